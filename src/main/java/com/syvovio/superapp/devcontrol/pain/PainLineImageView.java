/*
 * A line-width option drawn as a filled bar whose thickness is the text size and whose length is
 * the minimum width, centred in the view; it is orange when selected and black otherwise. The
 * selection is kept in mIsSelected, and setting it redraws the view.
 */
package com.syvovio.superapp.devcontrol.pain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class PainLineImageView extends TextView {

    private boolean mIsSelected;

    public PainLineImageView(Context context) {
        super(context);
        mIsSelected = false;
    }

    public PainLineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIsSelected = false;
    }

    public PainLineImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIsSelected = false;
    }

    @Override
    public void setSelected(boolean selected) {
        mIsSelected = selected;
        invalidate();
    }

    @Override
    public boolean isSelected() {
        return mIsSelected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        int outLineColor = Color.parseColor("#000000");
        int selectColor = Color.parseColor("#F5A623");

        if (mIsSelected) {
            paint.setColor(selectColor);
        } else {
            paint.setColor(outLineColor);
        }

        Rect rect = new Rect();

        // Example: a height of 40, text size 10, width 100 and minimum width 60 give a top inset
        // of 15, a bar running from 15 to 25, and 20 px cut from each side, leaving a bar 60 px
        // long.
        int top = (int) ((getHeight() - getTextSize()) / 2);
        getDrawingRect(rect);
        rect.top += top;
        rect.bottom -= top;
        int centerWidth = getWidth() - getMinWidth();
        rect.left += centerWidth / 2;
        rect.right -= centerWidth / 2;
        canvas.drawRect(rect, paint);
    }
}
