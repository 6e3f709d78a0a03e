package com.syvovio.superapp.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that shows all its rows (no own scrolling), for use inside a scroll view.
 */
public class CustomGridView4UnScroll extends GridView {
    public CustomGridView4UnScroll(Context context) {
        super(context);
    }

    public CustomGridView4UnScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
