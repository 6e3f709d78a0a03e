/*
 * Draws a fixed-height bottom bar with three tappable tabs and reports taps through
 * OnTabClickListener by index: 0 left, 1 centre, 2 right. onMeasure derives every size from the
 * measured width, and draw paints the background, then the icons, then the labels. The setters
 * only swap shared bitmap, text and flag fields and call invalidate. Two looping animations keep
 * scheduling redraws from inside drawIcon: the spinning talk-starting icon and the blinking alarm
 * overlay. Nothing is labelled until setIsCatEye supplies the left and right texts.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvovio.ssc.cookbook.R;

/**
 * 功能描述：底部tab视图
 */
public class YsBottomTabView extends View {
    /**
     * Shared step codes for setTalkStep and setAlarmStep. setAlarmStep has no branch for
     * STEP_STARTING and only redraws for it.
     */
    public static final int STEP_STARTING = 0;
    public static final int STEP_STARTED = 1;
    public static final int STEP_STOP = 2;
    private boolean mIsCatEye;
    private int mWidth;
    private int mHeight;
    /**
     * Current angle of the spinning centre icon, in degrees; drawIcon keeps it in 0..350.
     */
    private int mIconRotate;
    private int mPaddingBottom;
    private int mPaddingHorizontal;
    private int mIconSize;
    private int mTextSize;
    private int mBatterySize;
    private String mLeftText;
    private String mRightText;
    private String mCenterText;
    private String mBattery;

    private Bitmap mBgBitmap;
    private Bitmap mBackPlayBitmap;
    private Bitmap mMonitorBitmap;
    private Bitmap mAlarmBitmap;
    private Bitmap mAlarmingBitmap;
    private Bitmap mAlarmingBlinkBitmap;
    private Bitmap mTalkBitmap;
    private Bitmap mTalkStartBitmap;
    private Bitmap mTalkingBitmap;
    private Bitmap mBatteryHighBitmap;
    private Bitmap mBatteryMiddleBitmap;
    private Bitmap mBatteryLowBitmap;
    private Bitmap mRightBitmap;
    private Bitmap mCenterBitmap;
    /**
     * Time of the last ACTION_DOWN, used to tell a tap from a long press.
     */
    private long mTouchTime;
    private Paint mPaint;
    private final int TEXT_ENABLED_COLOR = Color.parseColor("#666666");
    private final int TEXT_DISABLED_COLOR = Color.parseColor("#7F666666");
    /**
     * Gates the centre and right tabs for both drawing alpha and hit testing; it starts false, so
     * those tabs ignore taps until setEnabled(true).
     */
    private boolean mEnabled = false;
    private boolean mLeftEnabled = true;
    private boolean mShowAlarming;
    /**
     * Flipped on every draw while an alarm is shown, so the blink overlay appears on alternate
     * frames.
     */
    private boolean mShowBlink = true;
    private OnTabClickListener mOnTabClickListener;

    public YsBottomTabView(Context context) {
        this(context, null);
    }

    public YsBottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mBgBitmap = getBitmap(R.drawable.bg_ys_tab);
        mMonitorBitmap = getBitmap(R.drawable.ic_cat_eye_play_back);
        mBackPlayBitmap = getBitmap(R.drawable.ic_back_play);
        mTalkBitmap = getBitmap(R.drawable.ic_talk);
        mCenterBitmap = mTalkBitmap;
        mTalkStartBitmap = getBitmap(R.drawable.ic_talk_starting);
        mTalkingBitmap = getBitmap(R.drawable.ic_talking);
        mAlarmBitmap = getBitmap(R.drawable.ic_alarm);
        mRightBitmap = mAlarmBitmap;
        mAlarmingBitmap = getBitmap(R.drawable.ic_ys_alarm_icon_bottom);
        mAlarmingBlinkBitmap = getBitmap(R.drawable.ic_ys_alarm_icon_top);
        mBatteryHighBitmap = getBitmap(R.drawable.ic_battery_high);
        mBatteryMiddleBitmap = getBitmap(R.drawable.ic_battery_middle);
        mBatteryLowBitmap = getBitmap(R.drawable.ic_battery_low);
        mCenterText = getResources().getString(R.string.ys_speak);
        mPaint = new Paint();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event is consumed here and never reaches child or parent handling. A tap counts
        // only if the finger lifts within 500 ms of touching down. The left tab is tested first,
        // then centre, then right.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                if (System.currentTimeMillis() - mTouchTime < 500) {
                    float x = event.getX();
                    float y = event.getY();
                    if (isClickLeft(x, y)) {
                        if (mOnTabClickListener != null) {
                            mOnTabClickListener.onTabClick(0);
                        }
                    } else if (isClickCenter(x, y)) {
                        if (mOnTabClickListener != null) {
                            mOnTabClickListener.onTabClick(1);
                        }
                    } else if (isClickRight(x, y)) {
                        if (mOnTabClickListener != null) {
                            mOnTabClickListener.onTabClick(2);
                        }
                    }
                }
                break;
        }
        return true;
    }

    private boolean isClickLeft(float x, float y) {
        if (mLeftEnabled) {
            // The hit box is the left icon widened by 100 px on each side, and it only counts
            // touches at y >= 100 down to the bar's bottom.
            return x >= mPaddingHorizontal - 100 && x <= mPaddingHorizontal + mIconSize + 100
                    && y >= 100 && y <= mHeight;
        } else {
            return false;
        }
    }

    private boolean isClickCenter(float x, float y) {
        // Centred on the middle of the view and widened by 120 px on each side. Its vertical start
        // is 60 rather than 100, which matches the centre icon being drawn 40 px higher than the
        // others.
        return mEnabled && x >= (mWidth >> 1) - (mIconSize >> 1) - 120
                && x <= (mWidth >> 1) + (mIconSize >> 1) + 120 && y >= 60 && y <= mHeight;
    }

    private boolean isClickRight(float x, float y) {
        if (mEnabled) {
            // The right icon's columns widened by 100 px on each side, with the same vertical band
            // as the left tab.
            return x >= mWidth - mPaddingHorizontal - mIconSize - 100
                    && x <= mWidth - mPaddingHorizontal + 100 && y >= 100 && y <= mHeight;
        } else {
            return false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        // The height request is ignored and set to 18% of the width. For example, width 1080 gives
        // height 194, bottom padding 21, side padding 151, icon 64, and text and battery size 32
        // (integer division truncates).
        mHeight = mWidth * 18 / 100;
        mPaddingBottom = mWidth * 2 / 100;
        mPaddingHorizontal = mWidth * 14 / 100;
        mIconSize = mWidth * 6 / 100;
        mTextSize = mWidth * 3 / 100;
        mBatterySize = mWidth * 3 / 100;
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawBg(canvas);
        drawIcon(canvas);
        drawText(canvas);
    }

    private void drawBg(Canvas canvas) {
        Rect bgRect = new Rect(0, 0, mWidth, mHeight);
        canvas.drawBitmap(mBgBitmap, null, bgRect, null);
    }

    private void drawIcon(Canvas canvas) {
        mPaint.setAlpha(mLeftEnabled ? 255 : 127);
        // Icons sit above the label row, with a 10 px gap. At width 1080 this gives 194 - 21 - 32
        // - 10 - 64 = 67.
        int top = mHeight - mPaddingBottom - mTextSize - 10 - mIconSize;
        Rect leftRect = new Rect(mPaddingHorizontal, top,
                mPaddingHorizontal + mIconSize, top + mIconSize);
        canvas.drawBitmap(mIsCatEye ? mMonitorBitmap : mBackPlayBitmap, null, leftRect, mPaint);
        mPaint.setAlpha(mEnabled ? 255 : 127);
        Rect rightRect;
        if(TextUtils.isEmpty(mBattery)) {
            rightRect = new Rect(mWidth - mPaddingHorizontal - mIconSize, top,
                    mWidth - mPaddingHorizontal, top + mIconSize);
        } else {
            // With a battery reading, the right icon grows by 10 px on every side so the
            // percentage text fits over it.
            rightRect = new Rect(mWidth - mPaddingHorizontal - mIconSize - 10, top-10,
                    mWidth - mPaddingHorizontal + 10, top + mIconSize+10);
        }
        canvas.drawBitmap(mRightBitmap, null, rightRect, mPaint);
        if (mShowAlarming) {
            // The overlay draws on every other pass, and each pass schedules another one 400 ms
            // later. The blinking continues until setAlarmStep(STEP_STOP) or setBattery clears
            // mShowAlarming.
            if (mShowBlink) {
                canvas.drawBitmap(mAlarmingBlinkBitmap, null, rightRect, mPaint);
            }
            mShowBlink = !mShowBlink;
            postInvalidateDelayed(400);
        }
        if(!TextUtils.isEmpty(mBattery)) {
            // setColor replaces the paint's alpha with that of WHITE, so the enabled-based alpha
            // is applied again after drawing.
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(mBatterySize);
            Rect batteryRect = new Rect();
            mPaint.getTextBounds(mBattery, 0, mBattery.length(), batteryRect);
            // The text is centred horizontally on the right icon. Adding half of |ascent +
            // descent| to the icon's centre y puts the glyphs' visual middle on that centre.
            canvas.drawText(mBattery, mWidth - mPaddingHorizontal
                            - (mIconSize >> 1) - (batteryRect.width() >> 1), top + (mIconSize >> 1)
                            + Math.abs(mPaint.ascent() + mPaint.descent()) / 2,
                    mPaint);
            mPaint.setAlpha(mEnabled ? 255 : 127);
        }
        // This is a reference comparison, so it holds only after setTalkStep(STEP_STARTING).
        if (mCenterBitmap == mTalkStartBitmap) {
            canvas.save();
            // The centre icon is 20 px wider on each side and 40 px taller than the others. At
            // width 1080 this is a 104 x 104 square from (488, 27) to (592, 131).
            Rect centerRect = new Rect((mWidth >> 1) - (mIconSize >> 1) - 20, top-40, (mWidth >> 1)
                    + (mIconSize >> 1) + 20, mHeight - mPaddingBottom - mTextSize - 10);
            // Rotation is about the rectangle's centre, and restore undoes it before anything else
            // is drawn. Each frame adds 10 degrees and asks for another frame 15 ms later, so one
            // turn takes 36 frames.
            canvas.rotate(mIconRotate, mWidth >> 1, centerRect.top + (centerRect.height() >> 1));
            canvas.drawBitmap(mCenterBitmap, null, centerRect, mPaint);
            mIconRotate += 10;
            if (mIconRotate >= 360) {
                mIconRotate = 0;
            }
            canvas.restore();
            postInvalidateDelayed(15);
        } else {
            Rect centerRect = new Rect((mWidth >> 1) - (mIconSize >> 1) - 20, top-40, (mWidth >> 1)
                    + (mIconSize >> 1) + 20, mHeight - mPaddingBottom - mTextSize - 10);
            canvas.drawBitmap(mCenterBitmap, null, centerRect, mPaint);
        }
    }

    private void drawText(Canvas canvas) {
        // Nothing is drawn until all three labels exist; mLeftText is assigned only in
        // setIsCatEye.
        if (TextUtils.isEmpty(mLeftText) || TextUtils.isEmpty(mRightText)
                || TextUtils.isEmpty(mCenterText)) return;
        mPaint.setColor(TEXT_ENABLED_COLOR);
        mPaint.setAlpha(mLeftEnabled ? 255 : 127);
        mPaint.setTextSize(mTextSize);
        Rect rect = new Rect();
        mPaint.getTextBounds(mLeftText, 0, mLeftText.length(), rect);
        // Each label is centred under its icon on the baseline mHeight - mPaddingBottom.
        canvas.drawText(mLeftText, mPaddingHorizontal + (mIconSize >> 1) - (rect.width() >> 1),
                mHeight - mPaddingBottom, mPaint);

        mPaint.setAlpha(mEnabled ? 255 : 127);
        // setColor overrides the alpha set on the previous line, so the dimming comes from the
        // disabled colour's own alpha. The centre label reuses this paint state and dims with the
        // right one.
        mPaint.setColor(mEnabled ? TEXT_ENABLED_COLOR : TEXT_DISABLED_COLOR);
        rect = new Rect();
        mPaint.getTextBounds(mRightText, 0, mRightText.length(), rect);
        canvas.drawText(mRightText, mWidth - mPaddingHorizontal
                        - (mIconSize >> 1) - (rect.width() >> 1),
                mHeight - mPaddingBottom, mPaint);

        rect = new Rect();
        mPaint.getTextBounds(mCenterText, 0, mCenterText.length(), rect);
        canvas.drawText(mCenterText, (mWidth >> 1) - (rect.width() >> 1),
                mHeight - mPaddingBottom, mPaint);
    }

    private Bitmap getBitmap(int resId) {
        return BitmapFactory.decodeResource(getResources(), resId);
    }

    @Override
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        invalidate();
    }

    public void setLeftEnabled(boolean enabled) {
        mLeftEnabled = enabled;
        invalidate();
    }

    /**
     * Starting an alarm swaps in the alarming icon and starts the blink loop in drawIcon; stopping
     * restores the plain alarm icon and label.
     */
    public void setAlarmStep(int step) {
        switch (step) {
            case STEP_STARTED:
                mRightText = getContext().getString(R.string.ys_alarming);
                mRightBitmap = mAlarmingBitmap;
                mShowAlarming = true;
                break;
            case STEP_STOP:
                mRightText = getContext().getString(R.string.ys_alarm);
                mRightBitmap = mAlarmBitmap;
                mShowAlarming = false;
                break;
            default:
                break;
        }
        invalidate();
    }

    /**
     * The STEP_STARTING branch triggers the rotation loop in drawIcon, because that loop keys on
     * mTalkStartBitmap.
     */
    public void setTalkStep(int step) {
        switch (step) {
            case STEP_STARTING:
                mCenterText = getContext().getString(R.string.ys_speak_starting);
                mCenterBitmap = mTalkStartBitmap;
                break;
            case STEP_STARTED:
                mCenterText = getContext().getString(R.string.ys_stop_speak);
                mCenterBitmap = mTalkingBitmap;
                break;
            case STEP_STOP:
                mCenterText = getContext().getString(R.string.ys_speak);
                mCenterBitmap = mTalkBitmap;
                break;
            default:
                break;
        }
        invalidate();
    }

    /**
     * Any call ends the alarm blink. Percentages of 20 and above use the high icon, 6..19 the
     * middle icon and 5 or below the low icon; for example, 12 shows "12%" with the middle icon.
     * Any negative value shows "-" with the high icon.
     */
    public void setBattery(int percent) {
        mShowAlarming = false;
        if(percent > -1){
            mBattery = percent + "%";
            if (percent >= 20) {
                mRightBitmap = mBatteryHighBitmap;
            } else if (percent > 5) {
                mRightBitmap = mBatteryMiddleBitmap;
            } else {
                mRightBitmap = mBatteryLowBitmap;
            }
        }else{
            mBattery = "-";
            mRightBitmap = mBatteryHighBitmap;
        }
        invalidate();
    }

    /**
     * Also resets the right icon, which replaces any battery or alarm icon chosen earlier.
     */
    public void setIsCatEye(boolean catEye) {
        mIsCatEye = catEye;
        mLeftText = getResources().getString(mIsCatEye
                ? R.string.ys_smart_monitor : R.string.ys_history_video);
        mRightText = getResources().getString(mIsCatEye
                ? R.string.ys_battery : R.string.ys_alarm);
        mRightBitmap = mIsCatEye ? mBatteryHighBitmap : mAlarmBitmap;
        invalidate();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    public interface OnTabClickListener {
        void onTabClick(int i);
    }
}
