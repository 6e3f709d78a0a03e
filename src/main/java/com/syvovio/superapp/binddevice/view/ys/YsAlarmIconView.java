/*
 * Draws a square alarm icon from two bitmap resources: the bottom bitmap fills the view, and the
 * top bitmap is drawn over it 10 px to the right. While blinking is on, each onDraw toggles
 * whether the top layer is drawn and posts the next redraw after mBlinkTime, so the blink loop
 * drives itself. setBlinking switches between the blinking and the steady state.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.syvovio.ssc.cookbook.R;

public class YsAlarmIconView extends View {

    private static final String TAG = "YsAlarmIconView";

    public YsAlarmIconView(Context context) {
        this(context, null);
    }

    public YsAlarmIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private Paint mPaint;
    private Bitmap mTopBitmap;
    private Bitmap mBottomBitmap;
    private boolean mIsBlinking;
    /**
     * Whether the next blinking frame shows the top bitmap; it starts true, so the first blinking
     * frame shows it, and it keeps its last value when blinking stops.
     */
    private boolean mDrawBlink = true;
    private int mBlinkTime;
    private int mWidth;
    private int mHeight;

    private void init(){
        mPaint = new Paint();
        mTopBitmap = getBitmap(R.drawable.ic_ys_alarm_icon_top);
        mBottomBitmap = getBitmap(R.drawable.ic_ys_alarm_icon_bottom);
        // Delay in milliseconds between blink frames.
        mBlinkTime = 400;
    }

    /**
     * Keeps the view square: the height is forced to the measured width, so a width of 120 gives
     * 120x120; the draw rectangles read mWidth and mHeight, so they stay 0 until measured.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = mWidth;
        setMeasuredDimension(mWidth, mWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBg(canvas);
        drawBlink(canvas);
    }

    private void drawBg(Canvas canvas){
        Rect rect = new Rect(0, 0, mWidth, mHeight);
        canvas.drawBitmap(mBottomBitmap, null, rect, null);
    }

    private void drawBlink(Canvas canvas){
        if (mIsBlinking){
            if (mDrawBlink){
                // Same size as the view but shifted 10 px right, so a width of 100 gives a
                // destination of 10..110.
                Rect rect = new Rect(10, 0, mWidth + 10, mHeight);
                canvas.drawBitmap(mTopBitmap, null, rect, null);
            }
            // Toggling here and re-posting the redraw keeps the loop going until
            // setBlinking(false), when the else branch runs and schedules nothing.
            mDrawBlink = !mDrawBlink;
            postInvalidateDelayed(mBlinkTime);
        }else {
            Rect rect = new Rect(10, 0, mWidth + 10, mHeight);
            canvas.drawBitmap(mTopBitmap, null, rect, null);
        }
    }

    private Bitmap getBitmap(int source){
        return BitmapFactory.decodeResource(getResources(), source);
    }

    public void setBlinking(boolean blinking){
        mIsBlinking = blinking;
        // A redraw starts or stops the blink loop, because the loop only advances from onDraw.
        invalidate();
    }
}
