package com.syvovio.scankit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * create the rectangle view for scanning
 * Inherited {@link View} to rewrite the layout of the rectangle, so as to get the rectangle frame coordinates to achieve on the screen in the middle region
 */

public class ScanRectangleView extends View {
    private static final String TAG = "ScanRectangleView";
    private Rect mScanRect;
    private Path mCornerPath;
    private int mWidth;
    private int mHeight;
    private int mMaskColor = Color.parseColor("#88000000"); // The color of the mask outside the scan frame is semi-transparent black
    private int mLineColor = Color.parseColor("#28B9F5"); // The color of the side marker is blue
    private int mLineWidth = 8; // Border marks the width of the line
    private int mLineLength = 70; // Border tag line length
    private int offsetHeight = 0;
    private boolean mIsScanning = false;
    private Paint mPaint; // draw the paint of scan frame

    public ScanRectangleView(Context context) {
        this(context, null);
    }

    public ScanRectangleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //get measure for set scan rect
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // Sets the same size super.onMeasure produced. mWidth and mHeight are what onSizeChanged
        // and onDraw use.
        setMeasuredDimension(mWidth, mHeight);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //set the scan rect
        int minOffset = mWidth/6;
        int topOffset = mWidth/3;
        int cornerSide = mWidth - minOffset;
        mScanRect = new Rect(minOffset, topOffset, cornerSide, topOffset + cornerSide - minOffset);
        //draw a line to mark the rectangle
        mCornerPath = new Path();
        // Four L-shaped corner marks, each mLineLength long. They are shifted out by half the
        // stroke width so the stroke sits just outside the rect.
        mCornerPath.moveTo(mScanRect.left  - mLineWidth / 2, mScanRect.top + (float)mLineLength);
        mCornerPath.lineTo(mScanRect.left  - mLineWidth / 2, mScanRect.top  - mLineWidth / 2);
        mCornerPath.lineTo(mScanRect.left + (float)mLineLength, mScanRect.top - (float)mLineWidth / 2);
        mCornerPath.moveTo(mScanRect.right  - (float)mLineLength, mScanRect.top  - (float)mLineWidth / 2);
        mCornerPath.lineTo(mScanRect.right  + (float)mLineWidth / 2, mScanRect.top  - (float)mLineWidth / 2);
        mCornerPath.lineTo(mScanRect.right  + (float)mLineWidth / 2, mScanRect.top  + (float)mLineLength);
        mCornerPath.moveTo(mScanRect.right  + (float)mLineWidth / 2, mScanRect.bottom  - (float)mLineLength);
        mCornerPath.lineTo(mScanRect.right  + (float)mLineWidth / 2, mScanRect.bottom  + (float)mLineWidth / 2);
        mCornerPath.lineTo(mScanRect.right  - (float)mLineLength, mScanRect.bottom  + (float)mLineWidth / 2);
        mCornerPath.moveTo(mScanRect.left + (float)mLineLength, mScanRect.bottom  + (float)mLineWidth / 2);
        mCornerPath.lineTo(mScanRect.left  - (float)mLineWidth / 2, mScanRect.bottom  + (float)mLineWidth / 2);
        mCornerPath.lineTo(mScanRect.left  - (float)mLineWidth / 2, mScanRect.bottom  - (float)mLineLength);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制模式
        mPaint.setColor(mMaskColor);
        mPaint.setStyle(Paint.Style.FILL);
        // 上侧遮罩
        canvas.drawRect(0, 0, mWidth, mScanRect.top, mPaint);
        // 左侧遮罩
        canvas.drawRect(0, mScanRect.top, mScanRect.left, mScanRect.bottom, mPaint);
        // 右侧遮罩
        canvas.drawRect(mScanRect.right, mScanRect.top, mWidth, mScanRect.bottom, mPaint);
        // 下侧遮罩
        canvas.drawRect(0, mScanRect.bottom, mWidth, mHeight, mPaint);
        // 绘制取景框边
        mPaint.setColor(mLineColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLineWidth);
        canvas.drawPath(mCornerPath, mPaint);

        // 正在取景时绘制扫描线
        if (mIsScanning) {
            mPaint.setStrokeWidth(3);
            canvas.drawLine(
                    mScanRect.left + 30,
                    mScanRect.top + offsetHeight,
                    mScanRect.right - 30,
                    mScanRect.top + offsetHeight,
                    mPaint
            );
            // The line moves 5 px per frame and wraps at the rect height. A 720 px rect takes 144
            // steps.
            offsetHeight += 5;
            if (offsetHeight >= mScanRect.height()) {
                offsetHeight = 0;
            }

            // The redraw is scheduled only while scanning, so enableScanning(false) ends the
            // animation after the next draw.
            postInvalidateDelayed(10);
        }
    }

    public Rect getScanRect() {
        return mScanRect;
    }

    public void enableScanning(boolean isScanning) {
        this.mIsScanning = isScanning;
        this.invalidate();
    }
}
