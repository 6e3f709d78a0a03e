/*
 * Draws a grey full circle with a coloured arc that covers mValue/mMaxValue of a turn, starting at
 * the top. The value is shown in the middle as a whole number followed by a percent sign. setValue
 * caps the target at mMaxValue and runs a ValueAnimator from the current mValue to that target.
 * Each animation frame writes mValue and calls invalidate, so onDraw always paints the animated
 * value. Detaching the view from its window cancels any animation that is still running.
 */
package com.syvovio.superapp.binddevice.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that shows the binding progress (0-100) with the percentage in its middle. setValue
 * moves the ring to the new value over the time given by setAnimTime.
 */
public class CircleProgress extends View {
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mValue = 0;
    private float mMaxValue = 100;
    /**
     * Duration in milliseconds that the next setValue call uses. An animation already running
     * keeps the duration it started with.
     */
    private long mAnimTime = 1000;
    private ValueAnimator mAnimator;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(8 * density);
        mBgPaint.setColor(Color.parseColor("#E5E5E5"));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(8 * density);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(Color.parseColor("#007AFF"));
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextSize(28 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAnimTime(long animTime) {
        mAnimTime = animTime;
    }

    public void setAnimTime(int animTime) {
        setAnimTime((long) animTime);
    }

    public float getValue() {
        return mValue;
    }

    public void setValue(float value) {
        if (value > mMaxValue) {
            value = mMaxValue;
        }
        // The old animation is cancelled before the new one starts. The new animation then begins
        // from whatever value the old one had reached, so fast repeated calls never leave two
        // animators writing mValue.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mValue, value);
        mAnimator.setDuration(mAnimTime);
        mAnimator.addUpdateListener(animation -> {
            mValue = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    public void setValue(int value) {
        setValue((float) value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mArcPaint.getStrokeWidth();
        // The stroke is centred on the oval's edge, so the square is shrunk by one stroke width to
        // keep the ring inside the view. For example, a 200x300 px view with an 8 px stroke gives
        // a 192 px box at left 4 and top 54.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        mRect.set(left, top, left + size, top + size);
        canvas.drawArc(mRect, 0, 360, false, mBgPaint);
        // The sweep is proportional to the value and runs clockwise from -90 degrees, which is the
        // top. A value of 25 with a max of 100 sweeps 90 degrees, from the top to the right side.
        canvas.drawArc(mRect, -90, 360 * mValue / mMaxValue, false, mArcPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Subtracting half of ascent plus descent centres the glyphs themselves on the view's
        // middle, not their baseline.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        // The value is cut to an integer before it is drawn, so 99.7 shows as "99%".
        canvas.drawText((int) mValue + "%", getWidth() / 2f, baseline, mTextPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
