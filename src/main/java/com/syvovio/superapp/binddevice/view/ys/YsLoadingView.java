/*
 * Draws a spinning loading indicator: an optional dim background, a rotating icon on a round dark
 * badge, and optional text below, all at fixed pixel sizes centred in the view. Each draw
 * schedules the next one through postInvalidateDelayed, so the icon advances 10 degrees per frame
 * for as long as the view keeps being drawn. Every touch is consumed; dragging shortens the frame
 * delay and lifting restores it. XML attributes select round corners, the text and a transparent
 * background.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvovio.ssc.cookbook.R;

public class YsLoadingView extends View {
    private Context mContext;
    private int mWidth;
    private int mHeight;
    private Paint mPaint;
    private final int BG_COLOR = Color.parseColor("#60000000");
    private final int ICON_BG_COLOR = Color.parseColor("#33000000");
    private final int TEXT_COLOR = Color.WHITE;
    private int mIconSize = 80;
    private int mTextSize = 35;
    private int mTextMarginTop = 50;
    /**
     * Delay in milliseconds before the next redraw; at 15 a full turn of 36 frames takes at least
     * 540 ms, and at 5 at least 180 ms.
     */
    private int mDuration = 15;
    private Bitmap mIconBitmap;
    private String mText = "";
    /**
     * mTransparent skips the background entirely; mIsRound draws it with corner radii of half the
     * width and height, giving an oval or pill shape.
     */
    private boolean mTransparent, mIsRound;
    private int mIconRotate = 0;

    public YsLoadingView(Context context) {
        this(context, null);
    }

    public YsLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        if (attrs != null) {
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.YsLoadingView);
            // Styleable indices: 0 is round, 1 is text, 2 is transparent; both flags default to
            // false.
            String text = typedArray.getString(1);
            mTransparent = typedArray.getBoolean(2, false);
            mIsRound = typedArray.getBoolean(0, false);
            if (!TextUtils.isEmpty(text)) {
                mText = text;
            }
            typedArray.recycle();
        }
        mPaint = new Paint();
        mIconBitmap = getBitmap(R.drawable.ic_ys_loading);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only UP and MOVE change the speed; DOWN and other actions leave the delay unchanged, and
        // every event is consumed either way.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                mDuration = 15;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                mDuration = 5;
                break;
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawBackground(canvas);
        drawIcon(canvas);
        drawText(canvas);
        // Scheduling from draw keeps the animation going on its own; it stops once draw is no
        // longer called.
        postInvalidateDelayed(mDuration);
    }

    private void drawBackground(Canvas canvas) {
        if (!mTransparent) {
            mPaint.setColor(BG_COLOR);
            RectF rectF = new RectF(0, 0, mWidth, mHeight);
            if (mIsRound) {
                canvas.drawRoundRect(rectF, mWidth >> 1, mHeight >> 1, mPaint);
            } else {
                canvas.drawRect(rectF, mPaint);
            }
        }
    }

    private void drawIcon(Canvas canvas) {
        canvas.save();
        int centerX = mWidth >> 1;
        int centerY = mHeight >> 1;
        int iconCenter = mIconSize >> 1;
        // The badge is a 100px square with a corner radius of 50, so it is a circle reaching 10px
        // beyond the 80px icon on each side.
        int iconBgWidth = iconCenter + 10;
        mPaint.setColor(ICON_BG_COLOR);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(
                centerX - iconBgWidth,
                centerY - iconBgWidth,
                centerX + iconBgWidth,
                centerY + iconBgWidth,
                iconBgWidth,
                iconBgWidth,
                mPaint);
        Rect iconRect = new Rect(
                centerX - iconCenter,
                centerY - iconCenter,
                centerX + iconCenter,
                centerY + iconCenter
        );
        // The rotation is applied after the badge is drawn, so only the bitmap turns; the angle
        // steps 0, 10, …, 350 and then wraps to 0.
        canvas.rotate(mIconRotate, centerX, centerY);
        mIconRotate += 10;
        if (mIconRotate >= 360) {
            mIconRotate = 0;
        }
        canvas.drawBitmap(mIconBitmap, null, iconRect, null);
    }

    private void drawText(Canvas canvas) {
        if (TextUtils.isEmpty(mText)) {
            return;
        }
        // Restores the save made in drawIcon, undoing the rotation so that the text is drawn
        // upright.
        canvas.restore();
        mPaint.setColor(TEXT_COLOR);
        mPaint.setTextSize(mTextSize);

        int centerX = mWidth >> 1;
        int centerY = mHeight >> 1;
        int iconCenter = mIconSize >> 1;
        Rect textRect = new Rect();
        mPaint.getTextBounds(mText, 0, mText.length(), textRect);
        // The baseline is at centerY + 40 + 50, which is 50px below the icon's bottom edge.
        canvas.drawText(mText, centerX - ((textRect.right - textRect.left) >> 1),
                centerY + iconCenter + mTextMarginTop, mPaint);
    }

    private Bitmap getBitmap(int res) {
        return BitmapFactory.decodeResource(getResources(), res);
    }
}
