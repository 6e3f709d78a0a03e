/*
 * TextView used as a round colour swatch. It draws a filled circle in its current text colour,
 * adds a thin black outline to an unselected white swatch, and draws a ring around it when
 * selected. Selection is kept in its own flag, which ActivityFridgeMsgPain reads and sets.
 */
package com.syvovio.superapp.activity.pain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class PainCircleImageView extends TextView{
	/**
	 * This flag stands in for View's selected state. setSelected below does not call super, so the
	 * View's own selected state and drawable state are left unchanged.
	 */
	private boolean mIsSelected = false;
    public PainCircleImageView(Context context){
        super(context);
    }
    
    public PainCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public PainCircleImageView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
    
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
            int verticalCenter = getHeight()/2;                
            int horizontalCenter = getWidth()/2;                
            // Radii come from height alone. For a height of 40 the centre is at 20, the fill
            // radius is 14 and the ring radius is 18, leaving a 4-pixel gap and a 2-pixel margin
            // for the 2-pixel ring stroke. A view wider than it is tall still draws a circle
            // centred horizontally.
            int circleRadius1 = getHeight()/2 - 4 - 2;
            int circleRadius2 = getHeight()/2 - 2;
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            int color = getCurrentTextColor();
            paint.setColor(color);                
            canvas.drawCircle(horizontalCenter, verticalCenter, circleRadius1, paint);
            // An unselected white swatch gets a 1-pixel black outline just outside the fill so the
            // white circle has a visible edge.
            if((color == Color.parseColor("#FFFFFF")) && mIsSelected == false){
            	//未选中的白色圆点画一个黑色的细外框
            	paint.setColor(Color.parseColor("#000000"));
            	paint.setAntiAlias(true);
            	paint.setStyle(Paint.Style.STROKE);
            	paint.setStrokeWidth(1.0F);
            	canvas.drawCircle(horizontalCenter, verticalCenter, circleRadius1 + 1, paint);
            }
            if(mIsSelected == true){
            	// The selected ring is drawn in the swatch's own colour, except that white uses
            	// black.
            	if(color == Color.parseColor("#FFFFFF")){
            		paint.setColor(Color.parseColor("#000000"));
            	}
            	paint.setAntiAlias(true);
            	paint.setStyle(Paint.Style.STROKE);
            	paint.setStrokeWidth(2.0F);
            	canvas.drawCircle(horizontalCenter, verticalCenter, circleRadius2, paint);
            }
    }
}
