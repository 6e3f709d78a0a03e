/*
 * A round colour swatch whose colour is its text colour. It draws a filled disc, adds a thin black
 * ring when it is white and unselected so it stands out, and draws a 2 px selection ring in the
 * swatch colour, or in black for white. The selection is kept in mIsSelected rather than in the
 * View's own selected state, and setting it redraws the view.
 */
package com.syvovio.superapp.devcontrol.pain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class PainCircleImageView extends TextView {

    private boolean mIsSelected;

    public PainCircleImageView(Context context) {
        super(context);
        mIsSelected = false;
    }

    public PainCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIsSelected = false;
    }

    public PainCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        int startX = getWidth() / 2;
        int startY = getHeight() / 2;
        int paddingVlue = 4;
        int outLines = 2;
        // Example with a height of 40: the disc radius is 20 - 4 - 2 = 14 and the selection ring
        // radius is 20 - 2 = 18. The radii follow the height only; the width only moves the
        // centre.
        int pointSize = getHeight() / 2 - paddingVlue - outLines;
        int lineSize = getHeight() / 2 - outLines;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int color = getCurrentTextColor();
        paint.setColor(color);
        canvas.drawCircle(startX, startY, pointSize, paint);

        //当选中颜色位白色时 设置一个黑色的边框来区别背景
        if (color == Color.parseColor("#FFFFFF") && !mIsSelected) {
            paint.setColor(Color.parseColor("#000000"));
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);//空心
            paint.setStrokeWidth(1);//边框大小
            canvas.drawCircle(startX, startY, pointSize + 1, paint);
        }
        if (mIsSelected) {
            //当白色按钮选中是则以黑色来表示
            if (color == Color.parseColor("#FFFFFF"))
                paint.setColor(Color.parseColor("#000000"));
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);//空心
            paint.setStrokeWidth(2);//边框大小
            canvas.drawCircle(startX, startY, lineSize, paint);
        }
    }
}
