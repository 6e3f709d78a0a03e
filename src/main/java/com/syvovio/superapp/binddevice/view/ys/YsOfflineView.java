/*
 * Fills the whole view with a dark background and draws a fixed-size offline icon at its centre,
 * with a line of text below it. The text is the non-empty string at styled attribute index 1 or
 * else a built-in message, and setText can replace it. The size is whatever the parent resolves.
 * Quick taps become performClick, so callers attach an ordinary click listener.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvovio.ssc.cookbook.R;

public class YsOfflineView extends View {

    private final int BG_COLOR = Color.parseColor("#242424");
    private final int TEXT_COLOR = Color.parseColor("#99ffffff");

    private int mIconSize = 80;     // icon尺寸
    private int mTextSize = 35;     // 字体尺寸
    private int mTextMarginTop = 50;    // 文本距离icon的间距

    private int mWidth, mHeight;

    private String mText = "设备已离线，请检查设备及网络状态";       // 显示的文本

    private Bitmap mIconBitmap;     // icon bitmap

    private long mTouchTime;        // 触摸时间

    private Paint mPaint;

    public YsOfflineView(Context context) {
        this(context, null);
    }

    public YsOfflineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Only a non-empty string at index 1 replaces the default; an empty or missing value
            // keeps it.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.YsLoadingView);
            String text = typedArray.getString(1);
            if (!TextUtils.isEmpty(text)) {
                mText = text;
            }
            typedArray.recycle();
        }

        mPaint = new Paint();
        mIconBitmap = getBitmap(R.drawable.iv_ys_offline);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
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

        // Keeps the parent-resolved size and caches it for the draw methods.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        this.setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawBackground(canvas);
        drawIcon(canvas);
        drawText(canvas);
    }

    // 绘制背景
    private void drawBackground(Canvas canvas) {
        canvas.drawColor(BG_COLOR);
    }

    // 绘制icon
    private void drawIcon(Canvas canvas) {
        // This save is matched by the restore at the start of drawText, so the two calls must stay
        // paired and in this order.
        canvas.save();

        int baseX = mWidth >> 1;
        int baseY = mHeight >> 1;
        int half = mIconSize >> 1;
        // Icon square centred in the view, e.g. a 1080x600 view gives x 500..580 and y 260..340.
        Rect rect = new Rect(baseX - half, baseY - half, baseX + half, baseY + half);

        canvas.drawBitmap(mIconBitmap, null, rect,null);
    }

    // 绘制文本
    private void drawText(Canvas canvas) {
        canvas.restore();
        mPaint.setColor(TEXT_COLOR);
        mPaint.setTextSize(mTextSize);

        int baseX = mWidth >> 1;
        int baseY = mHeight >> 1;
        int half = mIconSize >> 1;
        Rect textRect = new Rect();
        mPaint.getTextBounds(mText, 0, mText.length(), textRect);

        // Centred horizontally by its bounds width, with the baseline 50 px below the icon's
        // bottom, e.g. 300 + 40 + 50 = 390 for a 600 px tall view.
        canvas.drawText(mText, (baseX - ((textRect.right - textRect.left) >> 1)), (baseY + half + mTextMarginTop), mPaint);
    }

    // 获取bitmap
    private Bitmap getBitmap(int resId) {
        return BitmapFactory.decodeResource(getResources(), resId);
    }

}
