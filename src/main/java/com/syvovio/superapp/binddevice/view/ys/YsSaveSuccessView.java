/*
 * Draws a card-shaped notice after a picture or video is saved: a shadowed white rounded panel
 * holding a thumbnail, a play badge for videos, a title, an underlined countdown link and a close
 * button. onMeasure derives every size from the measured width, and the draw helpers and hit tests
 * read those fields, so measuring has to happen before drawing or touch handling gives sensible
 * results. Callers call show(), which stores the bitmap, type and uri, makes the card visible and
 * starts a one-second countdown that rewrites the link text and hides the card at zero. A short
 * tap on the close button or on the link hides it early, and the link also opens the saved item.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvovio.ssc.cookbook.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class YsSaveSuccessView extends View {

    private final int BG_COLOR = Color.WHITE;
    private final int SHADOW_COLOR = 0xffcccccc;
    private final int TITLE_COLOR = Color.parseColor("#333333");
    private final int VIEW_MORE_COLOR = Color.parseColor("#666666");
    // 底色
    private final int ICON_COLOR = Color.parseColor("#F1F1F1");
    /**
     * Starting texts: show() replaces the title and each countdown tick replaces the link text,
     * but onMeasure measures whatever these hold at the time it runs.
     */
    private String mTitle = "图片已保存至相册";
    private String mViewMore = "查看3s >";
    // 底色圆角
    private int mBorderRadius = 10;
    // 阴影宽度
    private int mShadowWidth = 7;
    // 缩略图宽高
    private int mIconWidth;
    private int mIconHeight;
    private int mWidth;
    private int mHeight;
    // 间距
    private int mPaddingVertical;
    private int mPaddingHorizontal;
    // 标题边距
    private int mTitleMarginRight;
    // 关闭按钮大小
    private int mCloseIconSize;
    // 图片或视频的标题文字的大小
    private int mTitleTextSize;
    private final Rect mTitleRect = new Rect();
    // 查看更多文字的大小
    private int mViewMoreTextSize;
    private final Rect mViewMoreRect = new Rect();
    private Bitmap mCloseBitmap;
    private Bitmap mPlayBitmap;
    private int mPlaySize;
    /**
     * Countdown subscription. It is disposed before a new one starts and whenever a tap closes the
     * card, so an older timer cannot hide a card that has just been shown again.
     */
    private Disposable mCountDownDisposable;
    private Paint mPaint;
    // 触摸时间
    private long mTouchTime;
    private Uri mViewMoreUri;

    private String mType;
    private Bitmap mIconBitmap;

    public YsSaveSuccessView(Context context) {
        this(context, null);
    }

    public YsSaveSuccessView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    private void init() {
        mCloseBitmap = getBitmap(R.drawable.ic_close_save);
        mPlayBitmap = getBitmap(R.drawable.ic_record_video);
        mPaint = new Paint();

        // The shadow layer set in drawBg is applied to a rounded rectangle, and
        // hardware-accelerated drawing does not support that on older platform levels, so the view
        // draws in a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = getMeasuredWidth();
        // Example: a width of 1000 gives paddings of 40, a 250x140 thumbnail slot (16:9), a 62
        // play badge, text sizes 40 and 33, a 50 close icon, and a height of 40*2+140 = 220.
        mTitleMarginRight = mPaddingVertical = mPaddingHorizontal = mWidth / 25;
        mIconWidth = mWidth / 4;
        mIconHeight = mIconWidth * 9 / 16;
        mPlaySize = mIconWidth / 4;
        mTitleTextSize = mWidth / 25;
        mViewMoreTextSize = mWidth / 30;
        mCloseIconSize = mWidth / 20;

        // The title and link bounds are measured here. drawViewMore and isClickViewMore place the
        // link just after the measured title width.
        mPaint.setTextSize(mTitleTextSize);
        mPaint.getTextBounds(mTitle, 0, mTitle.length(), mTitleRect);
        mPaint.setTextSize(mViewMoreTextSize);
        mPaint.getTextBounds(mViewMore, 0, mViewMore.length(), mViewMoreRect);
        // The height comes only from the width, so the height the parent requests is ignored.
        mHeight = mPaddingVertical * 2 + mIconHeight;

        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event is consumed, whatever its action, so touches never reach views behind the
        // card.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // A release within 500 ms of the press counts as a tap. Movement is not checked;
                // the release position decides which target was hit.
                if (System.currentTimeMillis() - mTouchTime < 500) {
                    float x = event.getX();
                    float y = event.getY();
                    if (isClickClose(x, y)) {
                        if (mCountDownDisposable != null) {
                            mCountDownDisposable.dispose();
                        }
                        setVisibility(GONE);
                    } else if (isClickViewMore(x, y)) {
                        // Without a uri, a tap on the link does nothing and the countdown keeps
                        // running. Returning here also skips performClick.
                        if (mViewMoreUri == null) {
                            return true;
                        }
                        if (mCountDownDisposable != null) {
                            mCountDownDisposable.dispose();
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(mViewMoreUri, String.format("%s/*", mType));
                        // NEW_TASK lets the view's context start the viewer even when that context
                        // is not an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        getContext().startActivity(intent);

                        setVisibility(GONE);
                    }
                    performClick();
                }
                break;
        }
        return true;
    }

    private boolean isClickClose(float x, float y) {
        // Matches the square that drawClose paints in the top-right corner, inset by the shadow
        // width.
        return x >= mWidth - mShadowWidth - mCloseIconSize && x <= mWidth - mShadowWidth
                && y >= mShadowWidth && y <= mShadowWidth + mCloseIconSize;
    }

    private boolean isClickViewMore(float x, float y) {
        // The box spans the measured link text horizontally and is padded by 20 px above and
        // below. With a height of 220 and a text height of 24, taps between y 78 and 142 count.
        return x >= mShadowWidth + mPaddingHorizontal + mIconWidth + mPaddingHorizontal + mTitleRect.width() + mTitleMarginRight
                && x <= mShadowWidth + mPaddingHorizontal + mIconWidth + mPaddingHorizontal + mTitleRect.width() + mTitleMarginRight + mViewMoreRect.width()
                && y >= (mHeight >> 1) - (mViewMoreRect.height() >> 1) - 20
                && y <= (mHeight >> 1) + (mViewMoreRect.height() >> 1) + 20;
    }

    public void show(Bitmap bitmap, String type, Uri uri) {
        mIconBitmap = bitmap;
        mType = type;
        // Any type other than "image" gets the video wording, although drawPlay shows the badge
        // only for "video".
        mTitle = String.format(getContext().getString(R.string.ys_save_success_title), "image".equals(type) ? "图片" : "视频");
        mViewMoreUri = uri;


        setVisibility(VISIBLE);
        invalidate();

        if (mCountDownDisposable != null) {
            mCountDownDisposable.dispose();
        }
        // interval emits 0 to 3, the first value at once and then one per second. These are mapped
        // to 3, 2, 1, 0 and observed on the main thread because the subscriber changes the view.
        mCountDownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(4)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) {
                        return 3 - aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        mViewMore = String.format(getContext().getString(R.string.ys_view_save_detail), aLong);
                        invalidate();
                        // The tick that shows 0 hides the card.
                        setVisibility(aLong <= 0 ? GONE : VISIBLE);
                    }
                });
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Order sets the stacking: the panel first, then the thumbnail, then the play badge over
        // the thumbnail, with the texts and close icon last.
        drawBg(canvas);
        drawIcon(canvas);
        drawPlay(canvas);
        drawTitle(canvas);
        drawViewMore(canvas);
        drawClose(canvas);
    }

    private void drawBg(Canvas canvas) {
        mPaint.setColor(BG_COLOR);
        mPaint.setShadowLayer(mShadowWidth, 0, 0, SHADOW_COLOR);
        canvas.drawRoundRect(mShadowWidth, mShadowWidth, mWidth - mShadowWidth, mHeight - mShadowWidth, mBorderRadius, mBorderRadius, mPaint);
        // Clears the shadow so later drawing with the shared paint does not carry it.
        mPaint.setShadowLayer(0, 0, 0, 0);
    }

    private void drawIcon(Canvas canvas) {
        Rect rect = new Rect(mShadowWidth + mPaddingHorizontal, (mHeight >> 1) - (mIconHeight >> 1), mShadowWidth + mPaddingHorizontal + mIconWidth, (mHeight >> 1) + (mIconHeight >> 1));
        if (mIconBitmap != null) {
            // The whole bitmap is scaled into the 16:9 slot. Without one, a flat placeholder fill
            // takes its place.
            canvas.drawBitmap(mIconBitmap, null, rect, null);
        } else {
            mPaint.setColor(ICON_COLOR);
            canvas.drawRect(rect, mPaint);
        }
    }

    private void drawPlay(Canvas canvas) {
        if (TextUtils.equals("video", mType)) {
            Rect rect = new Rect(mShadowWidth + mPaddingHorizontal + (mIconWidth >> 1) - (mPlaySize >> 1), (mHeight >> 1) - (mPlaySize >> 1), mShadowWidth + mPaddingHorizontal + (mIconWidth >> 1) + (mPlaySize >> 1), (mHeight >> 1) + (mPlaySize >> 1));
            canvas.drawBitmap(mPlayBitmap, null, rect, null);
        }
    }

    private void drawTitle(Canvas canvas) {
        mPaint.setColor(TITLE_COLOR);
        mPaint.setUnderlineText(false);
        mPaint.setTextSize(mTitleTextSize);
        // The baseline sits at the vertical centre plus half the measured text height, so the
        // glyphs appear roughly centred.
        canvas.drawText(mTitle, mShadowWidth + mPaddingHorizontal + mIconWidth + mPaddingHorizontal, (mHeight >> 1) + (mTitleRect.height() >> 1), mPaint);
    }

    private void drawViewMore(Canvas canvas) {
        mPaint.setColor(VIEW_MORE_COLOR);
        // Underline is turned on here and cleared again in drawTitle, because all helpers share
        // one paint.
        mPaint.setUnderlineText(true);
        mPaint.setTextSize(mViewMoreTextSize);
        canvas.drawText(mViewMore, mShadowWidth + mPaddingHorizontal + mIconWidth + mPaddingHorizontal + mTitleRect.width() + mTitleMarginRight, (mHeight >> 1) + (mViewMoreRect.height() >> 1), mPaint);
    }

    private void drawClose(Canvas canvas) {
        Rect rect = new Rect(mWidth - mShadowWidth - mCloseIconSize, mShadowWidth, mWidth - mShadowWidth, mShadowWidth + mCloseIconSize);
        canvas.drawBitmap(mCloseBitmap, null, rect, mPaint);
    }

    private Bitmap getBitmap(int id) {
        return BitmapFactory.decodeResource(getResources(), id);
    }

}
