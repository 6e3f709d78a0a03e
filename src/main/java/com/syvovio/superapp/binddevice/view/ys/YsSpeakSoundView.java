/*
 * Shows an animated talking indicator: five coloured vertical bars over a translucent pill whose
 * height is half its width. Each draw paints the bars from three offset fields, advances those
 * offsets and schedules another invalidate 150 ms later, so the animation keeps running for as
 * long as the view is drawn. All touches are swallowed.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class YsSpeakSoundView extends View {

    private int BG_COLOR = Color.parseColor("#B2000000");

        /**
         * Index 2 colours the centre bar, 1 and 3 the inner pair, 0 and 4 the outer pair.
         */
        private int[] LINE_COLORS = new int[]{Color.parseColor("#2D7EEE"), Color.parseColor("#359AF2"), Color.parseColor("#3BAFF5"),
            Color.parseColor("#3BAFF5"), Color.parseColor("#46D7FA")};

    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    private int mLineWidth;
    private int mCenterTopOffset = 10;
    private int mSecondTopOffset = 0;
    private int mOneTopOffset = 0;

    public YsSpeakSoundView(Context context) {
        this(context, null);
    }

    public YsSpeakSoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mPaint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A zero measured width falls back to 200. Example: a width of 200 gives a height of 100,
        // bars 6 wide, an inner-pair offset of 25 and an outer-pair offset of (100*3)>>3 = 37.
        mWidth = getMeasuredWidth() == 0 ? 200 : getMeasuredWidth();
        mHeight = mWidth >> 1;
        mLineWidth = mHeight / 16;

        mPaint.setStrokeWidth(mLineWidth);
        mSecondTopOffset = mHeight >> 2;
        mOneTopOffset = mHeight * 3 >> 3;

        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        drawBgColor(canvas);
        drawSoundLine(canvas);
    }

    private void drawBgColor(Canvas canvas) {
        mPaint.setColor(BG_COLOR);
        mPaint.setStyle(Paint.Style.FILL);
        // A corner radius of half the height rounds the short ends into semicircles.
        canvas.drawRoundRect(new RectF(0, 0, mWidth, mHeight), mHeight >> 1, mHeight >> 1, mPaint);
    }

    private void drawSoundLine(Canvas canvas) {
        // 中间的线
        mPaint.setColor(LINE_COLORS[2]);
        // Bars are spaced two line widths apart. For a width of 200 and a line width of 6, they
        // sit at x 73, 85, 97, 109 and 121.
        canvas.drawLine((mWidth >> 1) - (mLineWidth >> 1), mCenterTopOffset, (mWidth >> 1) - (mLineWidth >> 1), mHeight - mCenterTopOffset, mPaint);

        // 中间左侧的线
        mPaint.setColor(LINE_COLORS[1]);
        canvas.drawLine((mWidth >> 1) - (mLineWidth * 5 >> 1), mSecondTopOffset, (mWidth >> 1) - (mLineWidth * 5 >> 1), mHeight - mSecondTopOffset, mPaint);

        // 中间右侧的线
        mPaint.setColor(LINE_COLORS[3]);
        canvas.drawLine((mWidth >> 1) + (mLineWidth * 3 >> 1), mSecondTopOffset, (mWidth >> 1) + (mLineWidth * 3 >> 1), mHeight - mSecondTopOffset, mPaint);

        // 最左侧的线
        mPaint.setColor(LINE_COLORS[0]);
        canvas.drawLine((mWidth >> 1) - (mLineWidth * 9 >> 1), mOneTopOffset, (mWidth >> 1) - (mLineWidth * 9 >> 1), mHeight - mOneTopOffset, mPaint);

        // 最右侧的线
        mPaint.setColor(LINE_COLORS[4]);
        canvas.drawLine((mWidth >> 1) + (mLineWidth * 7 >> 1), mOneTopOffset, (mWidth >> 1) + (mLineWidth * 7 >> 1), mHeight - mOneTopOffset, mPaint);

        // 逐帧推进各线的偏移，超过一半高度后复位
        if ((mOneTopOffset += 5) >= mHeight >> 1) {
            mOneTopOffset = mHeight * 3 >> 3;
        }
        if ((mSecondTopOffset += 10) >= mHeight >> 1) {
            mSecondTopOffset = mHeight >> 2;
        }
        if ((mCenterTopOffset += 15) >= mHeight >> 1) {
            mCenterTopOffset = 15;
        }
        postDelayed(this::invalidate, 150);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true claims every touch, so events stop here and do not reach views beneath
        // it.
        return true;
    }

}
