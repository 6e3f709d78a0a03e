/*
 * Draws a circular progress indicator: a full grey ring, a blue arc swept clockwise from twelve
 * o'clock in proportion to progress/max, and the percentage centred as text. setProgress clamps
 * the value under the view's lock and schedules a redraw. onDraw then reads the value back from
 * the field.
 */
package com.syvovio.superapp.binddevice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress bar of the second-generation binding page: a grey ring, a blue arc for the
 * progress (0-100) and the percentage in the middle.
 */
public class RoundProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int max = 100;
    /**
     * Stays within 0..max once it is set through setProgress.
     */
    private int progress = 0;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public synchronized int getProgress() {
        return progress;
    }

    /** Sets the progress (clamped to 0-max) and redraws; may be called from any thread. */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        // postInvalidate, rather than invalidate, lets this call come from a background thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float roundWidth = 6 * density;
        int centre = getWidth() / 2;
        // Subtracting the stroke width keeps the ring inside the view; a 200 px square at density
        // 2 gives 100 − 12 = 88 px.
        int radius = (int) (Math.min(getWidth(), getHeight()) / 2 - roundWidth);
        mPaint.setShader(null);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(roundWidth);
        mPaint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawCircle(centre, getHeight() / 2f, radius, mPaint);

        mPaint.setColor(Color.parseColor("#007AFF"));
        mOval.set(centre - radius, getHeight() / 2f - radius, centre + radius, getHeight() / 2f + radius);
        // Starts at −90°, the top of the circle. A progress of 25 out of 100 sweeps 360 × 25 / 100
        // = 90°, a quarter circle.
        canvas.drawArc(mOval, -90, 360f * progress / max, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        mPaint.setColor(Color.parseColor("#333333"));
        mPaint.setTextSize(24 * density);
        // Uses integer arithmetic, and with max 100 the text equals the progress, e.g. "25%".
        String text = progress * 100 / max + "%";
        float textWidth = mPaint.measureText(text);
        // Centres the text horizontally by its measured width. The baseline sits a third of the
        // text size below the middle so the digits appear vertically centred.
        canvas.drawText(text, centre - textWidth / 2, getHeight() / 2f + 24 * density / 3, mPaint);
    }
}
