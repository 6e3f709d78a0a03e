/*
 * A mini-map that draws a frame at 3/40 scale. A translucent rounded background stands for the
 * whole frame, and a lighter rounded rectangle marks the part currently shown. setSize sets the
 * frame size in source pixels and triggers a new measure. setRegion scales a region into mini-map
 * pixels and redraws, or hides the view when the region is the whole frame. Call setSize first,
 * because the whole-frame check compares against the stored size.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 萤石摄像头区域图
 */

public class YsVideoRegionMapView extends View {

    // 背景颜色
    private final int BG_COLOR = Color.parseColor("#66000000");
    // 区域颜色
    private final int REGION_COLOR = Color.parseColor("#D8D8D8");

    /**
     * Default frame size, giving a 144 by 81 px view until setSize is called.
     */
    private int mWidth = 1920;
    private int mHeight = 1080;

    private Paint mPaint;
    private float[] mShowRegion;

    public YsVideoRegionMapView(Context context) {
        this(context, null);
    }

    public YsVideoRegionMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's constraints. Integer division truncates: a width of 1000 gives
        // 3000/40 = 75, and 1001 gives 3003/40 = 75.
        setMeasuredDimension(mWidth * 3 / 40, mHeight * 3 / 40);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawBackground(canvas);
        drawRegion(canvas);
    }

    private void drawBackground(Canvas canvas) {
        mPaint.setColor(BG_COLOR);
        mPaint.setStyle(Paint.Style.FILL);
        // Uses float math, so the background can be a fraction wider than the integer-truncated
        // measured size.
        canvas.drawRoundRect(new RectF(0, 0, mWidth * 3f / 40, mHeight * 3f / 40), 3f, 3f, mPaint);
    }

    private void drawRegion(Canvas canvas) {
        // Stays empty until setRegion receives a region that is not the whole frame.
        if(mShowRegion == null) return;
        mPaint.setColor(REGION_COLOR);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(mShowRegion[0], mShowRegion[1], mShowRegion[2], mShowRegion[3]), 3f,3f, mPaint);
    }

    /**
     * 设置图大小
     */
    public void setSize(String[] args) {
        // Expects decimal width and height strings. parseInt throws on anything else. The stored
        // region is not rescaled, since its scale does not depend on the frame size.
        mWidth = Integer.parseInt(args[0]);
        mHeight = Integer.parseInt(args[1]);
        requestLayout();
    }

    /**
     * 设置区域位置
     * @param args xmin,ymin,xmax,ymax
     */
    public void setRegion(int[] args) {
        if(args == null) return;
        // For a 1920 by 1080 frame, {0,0,1920,1080} hides the view. {480,270,1440,810} shows a
        // rectangle from (36, 20.25) to (108, 60.75). Hiding leaves mShowRegion as it was.
        if(args[0] == 0 && args[1] == 0 && args[2] == mWidth && args[3] == mHeight) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            mShowRegion = new float[] {
                    args[0] * 3f / 40,
                    args[1] * 3f / 40,
                    args[2] * 3f / 40,
                    args[3] * 3f / 40
            };
            invalidate();
        }
    }
}
