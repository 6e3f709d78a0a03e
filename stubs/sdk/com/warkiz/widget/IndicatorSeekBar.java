// Stand-in for warkiz's IndicatorSeekBar (not served by any registry): a small working
// replacement, a platform SeekBar with an indicator area above it. It reads android:max,
// android:min and android:progress from the layout (defaults 100, 0, 0).
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class IndicatorSeekBar extends LinearLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final SeekBar seekBar;
    private final Indicator indicator;
    private int min;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        FrameLayout top = new FrameLayout(context);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        indicator = new Indicator(top);
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int max = 100;
        int progress = 0;
        if (attrs != null) {
            max = attrs.getAttributeIntValue(ANDROID_NS, "max", 100);
            min = attrs.getAttributeIntValue(ANDROID_NS, "min", 0);
            progress = attrs.getAttributeIntValue(ANDROID_NS, "progress", min);
        }
        seekBar.setMax(Math.max(0, max - min));
        seekBar.setProgress(Math.max(0, progress - min));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                if (listener != null) {
                    SeekParams params = new SeekParams(IndicatorSeekBar.this);
                    params.progress = value + min;
                    params.progressFloat = value + min;
                    params.fromUser = fromUser;
                    listener.onSeeking(params);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return seekBar.getProgress() + min;
    }

    public float getProgressFloat() {
        return getProgress();
    }

    public void setProgress(float progress) {
        seekBar.setProgress(Math.round(progress) - min);
    }

    public float getMax() {
        return seekBar.getMax() + min;
    }

    public void setMax(float max) {
        seekBar.setMax(Math.max(0, Math.round(max) - min));
    }

    public float getMin() {
        return min;
    }
}
