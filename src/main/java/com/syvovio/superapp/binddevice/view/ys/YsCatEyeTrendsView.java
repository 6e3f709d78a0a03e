/*
 * Draws a fixed-aspect card of today's activity. It shows a title on the left; two counts with
 * units and captions in the middle, separated by a short vertical line; and a red badge with the
 * unreceived count when that count is non-zero. setTrends is the only way data gets in: it stores
 * formatted strings and calls invalidate, and draw lays everything out from text widths measured
 * with the single shared Paint. The drawing helpers run in a fixed order and each sets its own
 * colour and text size first. All touches are consumed.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.content.Context;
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

/**
 * 功能描述：猫眼模式动态统计
 */
public class YsCatEyeTrendsView extends View {
    private int mWidth;
    private int mHeight;
    private int mIconSize;
    private int mNoReceiveSize;
    private int mTitleSize;
    private int mNumberSize;
    private int mSecondarySize;
    private int mPaddingHorizontal;
    private final int TEXT_COLOR = Color.parseColor("#333333");
    private final int TEXT_SECONDARY_COLOR = Color.parseColor("#666666");
    private final int NO_RECEIVE_COLOR = Color.parseColor("#FF5454");
    private final int LINE_COLOR = Color.parseColor("#D8D8D8");

    private Paint mPaint;
    private Bitmap mBgBitmap;
    private Bitmap mNoReceiveBitmap;
    /**
     * The unit character is measured at the count text size, and those widths drive the x
     * positions of everything to its right.
     */
    private final String mUnit = "次";
    private final String mDoorbell = "按门铃";
    private final String mPeople = "有人";
    private String mTrends = "今日动态（0）";
    private String mDoorbellCount = "0";
    private String mPeopleCount = "0";
    /**
     * Stays null until setTrends is called, so no badge is drawn before then.
     */
    private String mNoReceiveCount;


    public YsCatEyeTrendsView(Context context) {
        this(context, null);
    }

    public YsCatEyeTrendsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mBgBitmap = getBitmap(R.drawable.bg_ys_eye_msg);
        mNoReceiveBitmap = getBitmap(R.drawable.ic_no_received);
        mPaint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        // The height request is ignored and set to 26% of the width. For example, width 1080 gives
        // height 280, icon and badge text 32, title 54, counts 75, secondary text 43 and side
        // padding 54.
        mHeight = mWidth * 26 / 100;
        mIconSize = mWidth * 3 / 100;
        mNoReceiveSize = mWidth * 3 / 100;
        mTitleSize = mWidth * 5 / 100;
        mNumberSize = mWidth * 7 / 100;
        mSecondarySize = mWidth * 4 / 100;
        mPaddingHorizontal = mWidth * 5 / 100;
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawBg(canvas);
        drawText(canvas);
        drawIcon(canvas);
        drawLine(canvas);
    }

    private void drawBg(Canvas canvas) {
        Rect rect = new Rect(0, 0, mWidth, mHeight);
        canvas.drawBitmap(mBgBitmap, null, rect, null);
    }

    private void drawText(Canvas canvas) {
        if (TextUtils.isEmpty(mTrends) || TextUtils.isEmpty(mDoorbellCount)
                || TextUtils.isEmpty(mPeopleCount)) return;
        mPaint.setColor(TEXT_COLOR);
        mPaint.setTextSize(mTitleSize);
        Rect rect = new Rect();
        mPaint.getTextBounds(mTrends, 0, mTrends.length(), rect);
        // The title is left-aligned and vertically centred with the half |ascent + descent|
        // baseline shift.
        canvas.drawText(mTrends, mPaddingHorizontal, (mHeight >> 1)
                + Math.abs(mPaint.ascent() + mPaint.descent()) / 2, mPaint);

        mPaint.setTextSize(mNumberSize);
        rect = new Rect();
        mPaint.getTextBounds(mDoorbellCount, 0, mDoorbellCount.length(), rect);
        // Both counts share the baseline mHeight / 2. The doorbell count starts 20 px left of
        // centre, and its width in rect sets where everything after it goes.
        canvas.drawText(mDoorbellCount, (mWidth >> 1) - 20, mHeight >> 1, mPaint);

        Rect unitRect = new Rect();
        mPaint.getTextBounds(mUnit, 0, 1, unitRect);

        Rect peopleRect = new Rect();
        mPaint.getTextBounds(mPeopleCount, 0, mPeopleCount.length(), peopleRect);
        // The people count begins after the doorbell count, a 20 px slot, the unit width and a 100
        // px gap.
        canvas.drawText(mPeopleCount, (mWidth >> 1) - 20
                + rect.width() + 20 + unitRect.width() + 100, mHeight >> 1, mPaint);

        mPaint.setTextSize(mSecondarySize);
        canvas.drawText(mUnit, (mWidth >> 1) - 20
                + rect.width() + 20, mHeight >> 1, mPaint);
        canvas.drawText(mUnit, (mWidth >> 1) - 20 + rect.width() + 20
                + unitRect.width() + 100 + peopleRect.width() + 20, mHeight >> 1, mPaint);

        mPaint.setColor(TEXT_SECONDARY_COLOR);
        Rect doorbellRect = new Rect();
        // Measures the full caption string; 3 and 2 are the character counts of the two caption
        // constants.
        mPaint.getTextBounds(mDoorbell, 0, 3, doorbellRect);
        // Each caption is centred under its count-plus-unit block, one count text size below the
        // count baseline.
        canvas.drawText(mDoorbell, (mWidth >> 1) - 20 + ((rect.width() + 20 + unitRect.width()) >> 1)
                - (doorbellRect.width() >> 1) - 10, (mHeight >> 1) + mNumberSize, mPaint);

        Rect peoRect = new Rect();
        mPaint.getTextBounds(mPeople, 0, 2, peoRect);
        canvas.drawText(mPeople, (mWidth >> 1) - 20 + rect.width() + 20
                + unitRect.width() + 100 + (peopleRect.width() + 20 + unitRect.width()) / 2.0f
                - peoRect.width() / 2.0f, (mHeight >> 1) + mNumberSize, mPaint);
    }

    private void drawIcon(Canvas canvas) {
        // The badge is hidden when there is no unreceived count or it is "0".
        if(TextUtils.isEmpty(mNoReceiveCount) || "0".equals(mNoReceiveCount)){
            return;
        }
        mPaint.setColor(NO_RECEIVE_COLOR);
        mPaint.setStyle(Paint.Style.FILL);
        Rect doorBellRect = new Rect();
        mPaint.setTextSize(mNumberSize);
        // The doorbell count is measured again at count size because the badge starts where that
        // count ends.
        mPaint.getTextBounds(mDoorbellCount, 0, mDoorbellCount.length(), doorBellRect);
        Rect rect = new Rect();
        mPaint.setTextSize(mNoReceiveSize);
        mPaint.getTextBounds(mNoReceiveCount, 0, mNoReceiveCount.length(), rect);
        // The badge is 10 px padding, the count text, 10 px, the icon and 10 px wide. It spans
        // from two secondary sizes above centre to one secondary size above. At width 1080 this is
        // y 54 to 97, above the first unit.
        RectF rectF = new RectF((mWidth >> 1) - 20 + doorBellRect.width() + 20,
                (mHeight >> 1) - (mSecondarySize << 1),
                (mWidth >> 1) - 20 + doorBellRect.width() + 20 + 10
                        + rect.width() + 10 + mIconSize + 10,
                (mHeight >> 1) - mSecondarySize);
        canvas.drawRoundRect(rectF, mSecondarySize << 2, mSecondarySize << 2, mPaint);
        mPaint.setColor(Color.WHITE);
        float baseLine = rectF.top + rectF.height() / 2.0f
                + Math.abs(mPaint.ascent() + mPaint.descent()) / 2;
        canvas.drawText(mNoReceiveCount, (mWidth >> 1) - 20
                + doorBellRect.width() + 20 + 10, baseLine, mPaint);

        // The icon fills the badge's remaining slot, inset 10 px from its right edge and 5 px from
        // its top, and is mIconSize square.
        Rect noReceiveRect = new Rect((mWidth >> 1) - 20 + doorBellRect.width() + 20 + 10
                + rect.width() + 10, (mHeight >> 1) - (mSecondarySize << 1) + 5,
                (int) (rectF.right - 10), (mHeight >> 1) - (mSecondarySize << 1)
                + 5 + mIconSize);
        canvas.drawBitmap(mNoReceiveBitmap, null, noReceiveRect, null);
    }

    private void drawLine(Canvas canvas){
        mPaint.setColor(LINE_COLOR);
        mPaint.setStrokeWidth(3);
        Rect rect = new Rect();
        mPaint.setTextSize(mNumberSize);
        mPaint.getTextBounds(mDoorbellCount, 0, mDoorbellCount.length(), rect);
        Rect unitRect = new Rect();
        mPaint.getTextBounds(mUnit, 0, 1, unitRect);
        // x lands in the middle of the 100 px gap between the doorbell unit and the people count.
        // The line extends 40 px above and below centre.
        float x = (mWidth >> 1) - 20 + rect.width() + 20 + unitRect.width() + 50;
        canvas.drawLine(x, (mHeight >> 1) - 40, x, (mHeight >> 1) + 40, mPaint);
    }

    private Bitmap getBitmap(int resId) {
        return BitmapFactory.decodeResource(getResources(), resId);
    }

    /**
     * data needs at least four entries: total for the title format, doorbell count, people count
     * and unreceived count. A shorter array throws ArrayIndexOutOfBoundsException.
     */
    public void setTrends(int[] data) {
        mTrends = getResources().getString(R.string.ys_today_msg, data[0]);
        mDoorbellCount = String.valueOf(data[1]);
        mPeopleCount = String.valueOf(data[2]);
        mNoReceiveCount = String.valueOf(data[3]);
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return true;
    }
}
