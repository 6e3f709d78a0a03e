// Stand-in for warkiz's IndicatorSeekBar (not served by any registry): the area above the bar
// that shows a custom view (e.g. the current value) while the bar is used.
package com.warkiz.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Indicator {

    private final FrameLayout container;

    Indicator(FrameLayout container) {
        this.container = container;
    }

    public void setTopContentView(View topContentView) {
        container.removeAllViews();
        if (topContentView == null) {
            return;
        }
        if (topContentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) topContentView.getParent()).removeView(topContentView);
        }
        container.addView(topContentView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER_HORIZONTAL));
    }

    public View getContentView() {
        return container;
    }
}
