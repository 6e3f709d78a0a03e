/*
 * Draws a pill-shaped badge holding a round dot and a line of text, sized to the text rather than
 * to the parent. onMeasure measures the text into the shared mTextRect and builds width and height
 * from it plus paddings. The draw methods reuse that rect, the measured size and the text size
 * left on the paint, so they depend on a prior measure pass. Text defaults to a zeroed timer
 * string, and quick taps become performClick.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvovio.ssc.cookbook.R;

public class YsRecordingView extends View {

    private final int BG_COLOR = Color.parseColor("#B2000000");
    private final int RECORD_COLOR = Color.parseColor("#FF5D72");
    private final int TEXT_COLOR = Color.WHITE;

    private int mTextSize = 35;     // 字体尺寸
    private int mRecordSize = 18;   // 录制点尺寸

    private int mPaddingHorizontal = 18;    // 水平边距
    private int mPaddingVertical = 15;      // 垂直边距
    private int mTextMarginLeft = 15;       // 文本距离左边边距

    private int mWidth, mHeight;

    private String mText = "00:00:00";      // 显示的文本
    /**
     * Filled by onMeasure and read by drawText, holding the text bounds at mTextSize.
     */
    private Rect mTextRect = new Rect();    // 文本范围

    private long mTouchTime;        // 触摸时间

    private Paint mPaint;

    public YsRecordingView(Context context) {
        this(context, null);
    }

    public YsRecordingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.YsLoadingView);
            String text = typedArray.getString(1);
            if (!TextUtils.isEmpty(text)) {
                mText = text;
            }
            typedArray.recycle();
        }

        mPaint = new Paint();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Consumes every event. An up less than 500 ms after the down calls performClick.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                long time = System.currentTimeMillis() - mTouchTime;
                if (time < 500) {
                    performClick();
                }
                break;
        }

        return true;
    }

    // 设置文本
    public void setText(String text) {
        mText = text;
        invalidate();
    }

    // 设置文本
    public void setText(int resId) {
        mText = getResources().getString(resId);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The only place the text size is set; drawText relies on the paint still carrying it.
        mPaint.setTextSize(mTextSize);
        mPaint.getTextBounds(mText, 0, mText.length(), mTextRect);
        mWidth = (mTextRect.right - mTextRect.left) + (mPaddingHorizontal << 1) + mRecordSize + mTextMarginLeft;
        mHeight = (mTextRect.bottom - mTextRect.top) + (mPaddingVertical << 1);

        this.setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawBackground(canvas);
        drawRecord(canvas);
        drawText(canvas);
    }

    // 绘制背景
    private void drawBackground(Canvas canvas) {
        mPaint.setColor(BG_COLOR);
        // A corner radius of half the height makes both ends fully round.
        canvas.drawRoundRect(0, 0, mWidth, mHeight, mHeight >> 1, mHeight >> 1, mPaint);
    }

    // 绘制录制点
    private void drawRecord(Canvas canvas) {
        mPaint.setColor(RECORD_COLOR);
        // A square of side 18 with corner radius 9, i.e. a circle, centred vertically and inset by
        // the horizontal padding.
        canvas.drawRoundRect(mPaddingHorizontal, (mHeight >> 1) - (mRecordSize >> 1), (mPaddingHorizontal + mRecordSize), (mHeight >> 1) + (mRecordSize >> 1), mRecordSize >> 1, mRecordSize >> 1, mPaint);
    }

    // 绘制文本
    private void drawText(Canvas canvas) {
        mPaint.setColor(TEXT_COLOR);
        // Baseline at the vertical centre plus half the text height, e.g. height 70 and text
        // height 40 give 55.
        canvas.drawText(mText, (mPaddingHorizontal + mRecordSize + mTextMarginLeft), (mHeight >> 1) + ((mTextRect.bottom - mTextRect.top) >> 1), mPaint);
    }

}
