package com.syvovio.superapp.binddevice.view.ys;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvovio.ssc.cookbook.R;

/**
 * Draws a centred empty-state picture with one line of text under it, sizing both from the
 * measured width, and takes every touch. onMeasure derives the icon size, text size and gap from
 * the width. draw then paints the icon at the view's centre and the text centred horizontally
 * below it.
 */
public class YsEmptyView extends View {
    private int mWidth;
    private int mHeight;
    private Paint mPaint;
    private int mIconWidth;
    private int mIconHeight;
    private int mTextSize;
    private int mTextMarginTop;
    private Bitmap mIconBitmap;
    private final int TEXT_COLOR = Color.parseColor("#666666");
    private String mText = "暂无动态";

    public YsEmptyView(Context context) {
        this(context, null);
    }

    public YsEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The text comes from index 1 of the YsLoadingView styleable, the same index
            // YsLoadingView reads its text from; an empty or missing value keeps the default.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.YsLoadingView);
            String text = typedArray.getString(1);
            if (!TextUtils.isEmpty(text)) {
                mText = text;
            }
            typedArray.recycle();
        }

        mIconBitmap = getBitmap(R.drawable.ic_ys_no_video);
        mPaint = new Paint();
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public void setText(int textId) {
        mText = getResources().getString(textId);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        // Example: a width of 900 gives a 300×200 icon, 30px text and a 100px gap.
        mIconWidth = mWidth / 3;
        mIconHeight = mIconWidth * 2 / 3;
        mTextSize = mWidth / 30;
        mTextMarginTop = mWidth / 9;
        mHeight = getMeasuredHeight();
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawIcon(canvas);
        drawText(canvas);
    }

    private void drawIcon(Canvas canvas) {
        // This save pairs with the restore at the start of drawText, so draw must call the two in
        // this order.
        canvas.save();
        Rect rect = new Rect(
                (mWidth >> 1) - (mIconWidth >> 1),
                (mHeight >> 1) - (mIconHeight >> 1),
                (mWidth >> 1) + (mIconWidth >> 1),
                (mHeight >> 1) + (mIconHeight >> 1));
        canvas.drawBitmap(mIconBitmap, null, rect, null);
    }

    private void drawText(Canvas canvas) {
        canvas.restore();
        mPaint.setColor(TEXT_COLOR);
        mPaint.setTextSize(mTextSize);

        Rect textRect = new Rect();
        mPaint.getTextBounds(mText, 0, mText.length(), textRect);
        // The baseline sits mTextMarginTop below the icon's bottom edge: width 900 and height 600
        // put the icon from y=200 to 400 and the baseline at 500, while x centres the measured
        // text width.
        canvas.drawText(mText,
                (mWidth >> 1) - (textRect.width() >> 1),
                (mHeight >> 1) + (mIconHeight >> 1) + mTextMarginTop,
                mPaint);
    }

    private Bitmap getBitmap(int res) {
        return BitmapFactory.decodeResource(getResources(), res);
    }

    /**
     * Returning true takes every touch, so views underneath this one receive none.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return true;
    }
}
