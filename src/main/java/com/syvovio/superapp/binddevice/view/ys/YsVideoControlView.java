/*
 * Draws a circular direction pad and turns touches on it into top, right, bottom or left press and
 * release events. dispatchTouchEvent measures each touch point from the centre and classifies it
 * with getDirection. It then updates mTouchType and reports to the DirectionTouchListener. draw
 * reads mTouchType to paint the highlighted quarter and, when speaking is shown, an animated
 * five-bar icon. All sizes come from the width in onMeasure. Input is ignored until both
 * setEnabled(true) and setDirectionTouchListener have been called. draw reschedules itself every
 * 100 ms, so state changes appear without an explicit invalidate.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvovio.ssc.cookbook.R;

public class YsVideoControlView extends View {
	private static final String TAG = "YsVideoControlView";
	private final int LINE_COLOR = 0xffffffff;
	/**
	 * All of these are set in onMeasure from the measured width, so they stay 0 until the first
	 * measure pass.
	 */
	private int mSize, mSpeakingIconSize, mTouchWidth, mTouchHeight, mLineWidth;
	private int mSecondTopOffset, mOneTopOffset, mCenterTopOffset;
	private Paint mPaint;
	private Bitmap mBgBitmap, mTopBitmap, mRightBitmap, mBottomBitmap, mLeftBitmap;
	private boolean mSpeakingShow;
	public static final int TOUCH_DIRECTION_NONE = -1;
	public static final int TOUCH_DIRECTION_TOP = 0;
	public static final int TOUCH_DIRECTION_RIGHT = 1;
	public static final int TOUCH_DIRECTION_BOTTOM = 2;
	public static final int TOUCH_DIRECTION_LEFT = 3;

	/**
	 * Holds the direction currently held, or TOUCH_DIRECTION_NONE; drawPressBg paints its
	 * highlight.
	 */
	private int mTouchType = TOUCH_DIRECTION_NONE;
	private DirectionTouchListener mDirectionTouchListener;
	/**
	 * This starts false, so touches are ignored and the background is drawn at half alpha until
	 * setEnabled(true).
	 */
	private boolean mEnabled = false;

	public YsVideoControlView(Context context) {
		this(context, null);
	}

	public YsVideoControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		int bgId = R.drawable.ic_video_control_light;
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.YsVideoControlView);
			// Reads index 0 of the YsVideoControlView styleable; true selects the dark background
			// bitmap.
			boolean darkMode = typedArray.getBoolean(0, false);
			bgId = darkMode ? R.drawable.ic_video_control_dark : bgId;
			typedArray.recycle();
		}
		mPaint = new Paint();
		mPaint.setColor(LINE_COLOR);
		mPaint.setStyle(Paint.Style.FILL);
		mBgBitmap = getBitmap(bgId);
		mTopBitmap = getBitmap(R.drawable.ic_control_top);
		mRightBitmap = getBitmap(R.drawable.ic_control_right);
		mBottomBitmap = getBitmap(R.drawable.ic_control_bottom);
		mLeftBitmap = getBitmap(R.drawable.ic_control_left);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning true even when ignoring the event consumes the whole gesture, so nothing under
		// the pad gets it.
		if (!mEnabled || mDirectionTouchListener == null) return true;
		int direction;
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Coordinates are shifted so (0,0) is the centre of the square pad.
				direction = getDirection(x - mSize / 2f, y - mSize / 2f);
				if (direction > TOUCH_DIRECTION_NONE) {
					// On entering a new direction the old one gets a release callback, but the new
					// one gets no press yet; isPress true is sent only on later events that stay
					// in the same direction.
					if (direction != mTouchType) {
						if (mTouchType > TOUCH_DIRECTION_NONE)
							mDirectionTouchListener.onTouch(mTouchType, false);
						mTouchType = direction;
					} else
						mDirectionTouchListener.onTouch(mTouchType, true);
				} else {
					// mTouchType is not reset here, so each move inside the dead zone repeats the
					// release callback for the last direction.
					if (mTouchType > TOUCH_DIRECTION_NONE)
						mDirectionTouchListener.onTouch(mTouchType, false);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				direction = getDirection(x - mSize / 2f, y - mSize / 2f);
				// The release is reported for the direction under the finger when it lifts, not
				// the one held before. Lifting in the dead zone reports nothing.
				mTouchType = direction;
				if (mTouchType > TOUCH_DIRECTION_NONE)
					mDirectionTouchListener.onTouch(mTouchType, false);
				mTouchType = TOUCH_DIRECTION_NONE;
				break;
			default:
				break;
		}
		return true;
	}

	private int getDirection(float x, float y) {
		int distance = 60;
		float pow = (float) (Math.pow(x, 2) + Math.pow(y, 2));
		// A point counts only inside a ring: farther than 60 px from the centre and nearer than
		// mSize/2 − 20. For mSize 360 that is a distance between 60 and 160 px.
		if (pow > distance * distance && pow < (mSize / 2f - distance / 3f) * (mSize / 2f - distance / 3f)) {
			// The larger axis wins. Because y grows downward, negative y is top. When |x| equals
			// |y| the result is left or right.
			if (Math.abs(x) < Math.abs(y)) {
				return y < 0 ? TOUCH_DIRECTION_TOP : TOUCH_DIRECTION_BOTTOM;
			}
			return x < 0 ? TOUCH_DIRECTION_LEFT : TOUCH_DIRECTION_RIGHT;
		}
		return TOUCH_DIRECTION_NONE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The height is forced to equal the width, so the pad is always square.
		mSize = getMeasuredWidth();
		// For mSize 360: touch area 240×140, speaking icon 50, line width 5, mSecondTopOffset 12,
		// and mOneTopOffset (50*7)>>4 = 21.
		mTouchWidth = mSize * 2 / 3;
		mTouchHeight = mSize * 7 / 18;
		mSpeakingIconSize = mSize * 5 / 36;
		mLineWidth = mSpeakingIconSize / 10;
		mPaint.setStrokeWidth(mLineWidth);
		mSecondTopOffset = mSpeakingIconSize >> 2;
		mOneTopOffset = mSpeakingIconSize * 7 >> 4;
		setMeasuredDimension(mSize, mSize);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Moving the origin to the centre lets every rect below be written symmetrically around
		// (0,0).
		canvas.translate(mSize >> 1, mSize >> 1);
		drawBg(canvas);
		drawPressBg(canvas);
		drawSpeakingIcon(canvas);
		// Schedules another frame in 100 ms. This keeps the speaking animation running and shows
		// changes made by setDarkModel, which does not invalidate.
		postInvalidateDelayed(100);
	}

	private void drawBg(Canvas canvas) {
		Rect rect = new Rect(-mSize >> 1, -mSize >> 1, mSize >> 1, mSize >> 1);
		mPaint.setAlpha(mEnabled ? 0xff : 0x7f);
		canvas.drawBitmap(mBgBitmap, null, rect, mPaint);
	}

	private void drawPressBg(Canvas canvas) {
		Rect rect;
		switch (mTouchType) {
			case TOUCH_DIRECTION_TOP:
				// For mSize 360 the top highlight spans x −120..120 and y −180..−40. The other
				// three cases rotate the same box to their edges.
				rect = new Rect(-mTouchWidth >> 1, -mSize >> 1, mTouchWidth >> 1, (-mSize >> 1) + mTouchHeight);
				// A null paint draws the highlight at full opacity, whatever alpha drawBg left on
				// mPaint.
				canvas.drawBitmap(mTopBitmap, null, rect, null);
				break;
			case TOUCH_DIRECTION_RIGHT:
				rect = new Rect((mSize >> 1) - mTouchHeight, -mTouchWidth >> 1, mSize >> 1, mTouchWidth >> 1);
				canvas.drawBitmap(mRightBitmap, null, rect, null);
				break;
			case TOUCH_DIRECTION_BOTTOM:
				rect = new Rect(-mTouchWidth >> 1, (mSize >> 1) - mTouchHeight, mTouchWidth >> 1, mSize >> 1);
				canvas.drawBitmap(mBottomBitmap, null, rect, null);
				break;
			case TOUCH_DIRECTION_LEFT:
				rect = new Rect(-mSize >> 1, -mTouchWidth >> 1, (-mSize >> 1) + mTouchHeight, mTouchWidth >> 1);
				canvas.drawBitmap(mLeftBitmap, null, rect, null);
				break;
			case TOUCH_DIRECTION_NONE:
			default:
				break;
		}
	}

	private void drawSpeakingIcon(Canvas canvas) {
		if (!mSpeakingShow) return;
		int left = -mSpeakingIconSize >> 1;
		left += mLineWidth >> 1;
		canvas.drawLine(left + mLineWidth * 1, -mOneTopOffset, left + mLineWidth * 1, mOneTopOffset, mPaint);
		canvas.drawLine(left + mLineWidth * 3, -mSecondTopOffset, left + mLineWidth * 3, mSecondTopOffset, mPaint);
		canvas.drawLine(left + mLineWidth * 5, -mCenterTopOffset, left + mLineWidth * 5, mCenterTopOffset, mPaint);
		canvas.drawLine(left + mLineWidth * 7, -mSecondTopOffset, left + mLineWidth * 7, mSecondTopOffset, mPaint);
		canvas.drawLine(left + mLineWidth * 9, -mOneTopOffset, left + mLineWidth * 9, mOneTopOffset, mPaint);
		// Each frame the bar heights grow and wrap. The outer bars grow by 5 and wrap to size>>4
		// once they reach size>>2; for size 50 that goes 21 → 3 → 8 → 13 → 3.
		if ((mOneTopOffset += 5) >= (mSpeakingIconSize >> 2))
			mOneTopOffset = mSpeakingIconSize >> 4;
		if ((mSecondTopOffset += 7) >= (mSpeakingIconSize >> 1))
			mSecondTopOffset = mSpeakingIconSize >> 3;
		// The centre bar starts at 0 and, for size 50, cycles 12, 24, then past 25 back to 10.
		if ((mCenterTopOffset += 12) >= (mSpeakingIconSize >> 1))
			mCenterTopOffset = 10;
	}

	private Bitmap getBitmap(int id) {
		return BitmapFactory.decodeResource(getResources(), id);
	}

	public void setSpeakingShow(boolean speakingShow) {
		mSpeakingShow = speakingShow;
	}

	@Override
	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public void setDarkModel(boolean darkModel) {
		mBgBitmap = getBitmap(darkModel ? R.drawable.ic_video_control_dark : R.drawable.ic_video_control_light);
	}

	public void setDirectionTouchListener(DirectionTouchListener directionTouchListener) {
		mDirectionTouchListener = directionTouchListener;
	}

	public interface DirectionTouchListener {
		/**
		 * direction is one of TOUCH_DIRECTION_TOP..LEFT. isPress is true while the finger stays in
		 * that direction and false on leaving or lifting.
		 */
		void onTouch(int direction, boolean isPress);
	}
}
