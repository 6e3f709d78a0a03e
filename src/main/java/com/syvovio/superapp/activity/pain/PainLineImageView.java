/*
 * TextView used as a line-width option. It draws a filled bar whose height equals its text size
 * and whose width equals its minimum width, centred in the view. The bar is orange when selected
 * and black otherwise. Selection is kept in its own flag, which ActivityFridgeMsgPain reads and
 * sets.
 */
package com.syvovio.superapp.activity.pain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("NewApi")
public class PainLineImageView extends TextView{
    public PainLineImageView(Context context){
        super(context);
    }
    
    public PainLineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public PainLineImageView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
    
    /**
     * This flag stands in for View's selected state, because setSelected does not call super.
     */
    private boolean mIsSelected = false;
    
    public void setSelected(boolean isSelected){
    	mIsSelected = isSelected;
    	invalidate();
    }
    
    public boolean isSelected(){
    	return mIsSelected;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);                
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            int normalColor = Color.parseColor("#000000");
            int focusColor = Color.parseColor("#F5A623");
            if(mIsSelected == true){
               paint.setColor(focusColor);
            }else{
               paint.setColor(normalColor);
            }
            Rect rect = new Rect();
            // For a view 40 tall with text size 10, the padding is 15, so the bar runs from 15 to
            // 25 and is 10 pixels tall.
            int padingTopAndBottom = (int) ((getHeight() - getTextSize()) / 2);
            getDrawingRect(rect);
            rect.top += padingTopAndBottom;
            rect.bottom -= padingTopAndBottom;

            int width = getWidth();
            int minWidth = getMinWidth();
            // For a view 100 wide with a minimum width of 60, each side is trimmed by 20, leaving
            // a centred bar 60 wide. A minimum width larger than the view makes the bar extend
            // past its bounds.
            rect.left = rect.left + (width - minWidth) / 2;
            rect.right = rect.right - (width - minWidth) / 2;
            canvas.drawRect(rect, paint);
    }
}
