package com.syvovio.superapp.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar that writes its progress above the thumb, in the text size and colour given.
 */
public class NumberSeekBar extends SeekBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextSize(int size) {
        paint.setTextSize(size);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    /** Padding around the bar; the top one leaves room for the number. */
    public void setMyPadding(int left, int top, int right, int bottom) {
        setPadding(left, top + (int) paint.getTextSize(), right, bottom);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight())
                * (getMax() == 0 ? 0f : getProgress() / (float) getMax());
        canvas.drawText(String.valueOf(getProgress()), x, paint.getTextSize(), paint);
    }
}
