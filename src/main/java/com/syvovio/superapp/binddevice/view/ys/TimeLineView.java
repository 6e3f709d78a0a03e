/*
 * Draws a horizontally scrolling 24-hour ruler with major and minor ticks, translucent bars for
 * time ranges, and a pointer at the selected time, and lets the user drag, fling or pinch it.
 * Every x position is a pixel offset from an anchor time, mCenterTime, at the minute width of the
 * current zoom level; the OverScroller's X value is that offset, and computeScroll applies it and
 * turns it back into mCurrentTime. When a finger-driven scroll settles, or when pointToLastTime,
 * nextPlay or setTimeRangeList ask, the pointer snaps to the range that covers or next follows the
 * current time, and TimeUpdateListener hears each time change and range choice. Zooming re-anchors
 * mCenterTime on the current time and resets the scroller to zero.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeLineView extends View {

    private static final String TAG = "TimeLineView";

    private static final int SIXTY = 60;

    private final int mStartTime = 0;
    private final int mEndTime = 24;

    /**
     * Minutes covered by one major interval at each rate level; each value divides 60, so every
     * label falls on a whole minute and every hour starts on a major tick.
     */
    private final static int[] RATE_MINUTE_CONFIGS = {30, 20, 15, 10, 5};
    //两个大刻度间隔宽度的各级取值
    private final static int[] SCALE_MARK_WIDTH_CONFIGS = {
            RATE_MINUTE_CONFIGS[0] * 6,
            RATE_MINUTE_CONFIGS[0] * 8,
            RATE_MINUTE_CONFIGS[0] * 10
    };

    /**
     * Full measured width: 300 * 60 * 24 * 2 = 864000 px plus the parent's width (added in
     * onMeasure), so the anchor at mWidth / 2 has more than a day of room on both sides at any
     * zoom (at most 60 px per minute, 86400 px per day).
     */
    private int mWidth;

    /**
     * Measured height; range bars, labels and the pointer all use it as their bottom.
     */
    private int mHeight;

    private final int mMarkWidth = 2;
    private final int mMarkHeight = 80;
    /**
     * Vertical layout in pixels: the tick band runs from mMarkTopMargin (30) to mMarkBgHeight
     * (60), major ticks reach mMarkHeight (80), and labels sit on a baseline mMarkTextBottomMargin
     * above the bottom.
     */
    private final int mMarkBgHeight = 60;

    private final int mMarkTextSize = 34;
    private final int mMarkTopMargin = 30;
    private final int mMarkTextBottomMargin = 40;

    private final int mBgColor = Color.parseColor("#f9f9f9");
    private final int mMarkBgColor = Color.parseColor("#33D8D8D8");
    private final int mCurrentTimePointColor = Color.parseColor("#F48662");


    private final int mMarkTextColor = Color.parseColor("#999999");

    private final int mMarkLineColor = Color.parseColor("#cccccc");

    /**
     * Translucent fill for ranges, drawn before the ticks so the ticks stay visible on top.
     */
    private final int mTimeRangeColor = Color.parseColor("#33F48662");

    //两个大刻度的间隔宽度
    private int mMarkIntervalWidth = 6 * 20;

    /**
     * Selected time where the pointer is drawn; its time of day is what range lookups compare, and
     * setTimeRangeList sets its date.
     */
    private Calendar mCurrentTime;
    /**
     * Anchor time at scroller offset zero; every x position and updateCurrentTime measure from it,
     * and zoomIn/zoomOut move it to the current time.
     */
    private Calendar mCenterTime;
    private ScaleGestureDetector mScaleGestureDetector;
    private Paint mPaint;
    private OverScroller mScroller;

    /**
     * 当前标尺等级
     */
    private int mCurrentScale = 0;
    /**
     * Index into RATE_MINUTE_CONFIGS; together with mCurrentScale it picks the minute width in
     * getOneMinuteWidth.
     */
    private int mCurrentRate = 0;

    /**
     * Ranges to draw and snap to; getNearestPlayTime checks the end of the last element only when
     * deciding that nothing is left.
     */
    private List<TimeRange> mTimeRangeList = new ArrayList<>();

    private TimeUpdateListener mTimeUpdateListener;

    /**
     * Gate for touch handling, set through setEnabled.
     */
    private boolean mEnabled = true;

    public TimeLineView(Context context) {
        this(context, null);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context ctx) {
        initScaleGestureListener();
        mScroller = new OverScroller(ctx);
        // Must run after the scroller exists, because resetTime moves the scroller back to offset
        // zero.
        resetTime();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mVelocityTracker = VelocityTracker.obtain();

        // Provisional width until onMeasure adds the parent's width.
        mWidth = (SCALE_MARK_WIDTH_CONFIGS[SCALE_MARK_WIDTH_CONFIGS.length - 1] * SIXTY * 24) << 1;
        // Starts at the narrowest major spacing (180 px), matching mCurrentScale 0.
        mMarkIntervalWidth =  SCALE_MARK_WIDTH_CONFIGS[0];
    }

    /**
     * Puts mCurrentTime and mCenterTime at midnight today and jumps the scroller to offset zero
     * with a zero-duration scroll from its final X, so the pointer sits on the anchor.
     */
    private void resetTime() {
        mCurrentTime = Calendar.getInstance();
        mCurrentTime.set(Calendar.HOUR_OF_DAY, 0);
        mCurrentTime.set(Calendar.MINUTE, 0);
        mCurrentTime.set(Calendar.SECOND, 0);
        mCenterTime = (Calendar) mCurrentTime.clone();
        mScroller.startScroll(mScroller.getFinalX(), 0, -mScroller.getFinalX(), 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width ignores the measure mode: it is always the fixed day span plus the parent's
        // size.
        mWidth = ((SCALE_MARK_WIDTH_CONFIGS[SCALE_MARK_WIDTH_CONFIGS.length - 1] * SIXTY * 24) << 1)
                + MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // A zero height, which an unspecified spec can give, falls back to 300 px.
        if (mHeight == 0) {
            mHeight = 300;
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn back to front: background, range bars, ticks and labels, then the pointer on top.
        drawBackground(canvas);
        drawTimeRanges(canvas);
        drawMark(canvas);
        drawCurrentPoint(canvas);
    }

    private VelocityTracker mVelocityTracker = null;

    private void drawBackground(Canvas canvas) {
        //先画背景
        mPaint.setColor(mBgColor);
        canvas.drawRect(0, 0, mWidth, mHeight, mPaint);

        mPaint.setColor(mMarkBgColor);
        // Band behind the ticks, from y 30 to y 60.
        canvas.drawRect(0, mMarkTopMargin, mWidth, mMarkBgHeight, mPaint);
    }

    private void drawTimeRanges(Canvas canvas) {
        if (mTimeRangeList != null && !mTimeRangeList.isEmpty()) {
            mPaint.setColor(mTimeRangeColor);
            for (TimeRange timeRange : mTimeRangeList) {
                // Each bar spans from the x of its start's time of day to the x of its end's, and
                // from the top of the tick band to the bottom; dates are ignored by getXFromTime.
                canvas.drawRect(
                        getXFromTime(timeRange.mStartTime),
                        mMarkTopMargin,
                        getXFromTime(timeRange.mEndTime),
                        mHeight,
                        mPaint
                );
            }
        }
    }

    /**
     * 画刻度区域
     *
     * @param canvas 画布
     */
    private void drawMark(Canvas canvas) {
        mPaint.setStrokeWidth(mMarkWidth);
        // Starts at the x of 00:00:00 relative to the anchor.
        int x = (mWidth >> 1) + getXDistanceFromCenterTime(0, 0, 0);
        // Five minor steps per major interval; the fifth lands on the next major tick.
        int interval = mMarkIntervalWidth / 5;
        // Number of major intervals in a day, e.g. 1440 / 30 = 48 at rate level 0, which gives 49
        // major ticks because the loop runs to i <= count.
        int count = SIXTY * 24 / RATE_MINUTE_CONFIGS[mCurrentRate];
        for (int i = 0; i <= count; i++) {
            mPaint.setColor(mMarkLineColor);
            canvas.drawLine(x, mMarkTopMargin, x, mMarkHeight, mPaint);
            // The last major tick (24:00) gets no minor ticks after it.
            if (i < count) {
                for (int j = 1; j < 6; j++) {
                    float x1 = j * interval + x;
                    canvas.drawLine(x1, mMarkTopMargin, x1, mMarkBgHeight - 4, mPaint);
                }
                mPaint.setTextSize(mMarkTextSize);
            }

            // The label hour is i divided by ticks per hour and the minute is i * rate, both
            // wrapped by getHmString; at rate 15, i = 5 gives hour 5 / 4 = 1 and minute 75 % 60 =
            // 15, "01:15", and the last tick, i = 96, reads "00:00".
            String text = getHmString(i / (SIXTY / RATE_MINUTE_CONFIGS[mCurrentRate]), i * RATE_MINUTE_CONFIGS[mCurrentRate]);
            mPaint.setColor(mMarkTextColor);
            // With Paint's default left alignment the label starts at the tick's x.
            canvas.drawText(text, x, mHeight - mMarkTextBottomMargin, mPaint);
            x += mMarkIntervalWidth;
        }
    }


    /**
     * 画当前时间指示点
     *
     * @param canvas 画布
     */
    private void drawCurrentPoint(Canvas canvas) {
        mPaint.setStrokeWidth(mMarkWidth);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCurrentTimePointColor);

        // The pointer x is the pixel offset of mCurrentTime's time of day from the anchor.
        int distance = getXDistanceFromCenterTime(
                mCurrentTime.get(Calendar.HOUR_OF_DAY),
                mCurrentTime.get(Calendar.MINUTE),
                mCurrentTime.get(Calendar.SECOND)
        );

        int centerX = (mWidth >> 1) + distance;
        canvas.drawLine(centerX, mMarkTopMargin, centerX, mHeight, mPaint);

        // Filled triangle at the bottom, with its apex 20 px above the bottom and a base 40 px
        // wide; the Path is built anew on each draw.
        Path path = new Path();
        path.moveTo(centerX, mHeight - 20);
        path.lineTo(centerX + 20, mHeight);
        path.lineTo(centerX - 20, mHeight);
        path.close();
        canvas.drawPath(path, mPaint);
    }

    /**
     * Formats an hour and minute as two-digit "HH:mm" after wrapping them with % 24 and % 60, e.g.
     * (25, 70) gives "01:10".
     */
    private String getHmString(int h, int m) {
        StringBuilder builder = new StringBuilder();
        int tmp = h % 24;
        if (tmp < 10) {
            builder.append("0");
        }
        builder.append(tmp);

        builder.append(":");

        tmp = m % 60;
        if (tmp < 10) {
            builder.append("0");
        }
        builder.append(tmp);

        return builder.toString();
    }

    /**
     * Pixel offset of a time of day from the anchor's time of day, ignoring dates: hours * 60 * k
     * plus minutes * k plus seconds * k / 60 in integer math, so with k = 6 a 30-second gap is 3
     * px and 59 seconds is 5 px.
     */
    private int getXDistanceFromCenterTime(int h, int m, int s) {
        int d1 = (h - mCenterTime.get(Calendar.HOUR_OF_DAY));
        int d2 = (m - mCenterTime.get(Calendar.MINUTE));
        int d3 = (s - mCenterTime.get(Calendar.SECOND));
        int k = getOneMinuteWidth();
        return 0 + d1 * k * SIXTY + d2 * k + d3 * k / SIXTY;
    }

    /**
     * Reverse of getXDistanceFromCenterTime: splits a scroller offset into whole hours, minutes
     * and seconds and adds them to a copy of the anchor, then tells the listener. With k = 6 (hw =
     * 360), distance 1000 gives 2 h (720 px) and 46 min from the remaining 280 px, and the 4 px
     * left become seconds at k / 60 px each; negative offsets give negative parts, because Java's
     * % keeps the sign.
     */
    private void updateCurrentTime(float distance) {
        float k = getOneMinuteWidth();
        float hw = k * SIXTY;
        mCurrentTime = (Calendar) mCenterTime.clone();
        mCurrentTime.add(Calendar.HOUR_OF_DAY, (int) (distance / hw));
        mCurrentTime.add(Calendar.MINUTE, (int) (distance % hw / k));
        mCurrentTime.add(Calendar.SECOND, (int) (distance % k / (k / 60)));

        if (mTimeUpdateListener != null) {
            mTimeUpdateListener.update(mCurrentTime);
        }
    }

    /**
     * Content x for a Calendar's time of day; the date part is ignored.
     */
    private float getXFromTime(Calendar calendar) {
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        int s = calendar.get(Calendar.SECOND);
        return (mWidth >> 1) + getXDistanceFromCenterTime(h, m, s);
    }

    /**
     * Finger x at the previous DOWN or MOVE, used for per-event drag deltas.
     */
    private float mLastX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, every event is consumed and ignored.
        if (!mEnabled) {
            return true;
        }
        // The scale detector sees every event, so a pinch can start at any point in a gesture.
        mScaleGestureDetector.onTouchEvent(event);

        mVelocityTracker.addMovement(event);

        // Once a second finger appears, mLastIsScale blocks dragging and flinging until the next
        // ACTION_DOWN.
        if (event.getPointerCount() > 1) {
            mLastIsScale = true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastIsScale = false;
                if (mScroller != null && !mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !mLastIsScale) {
                    mTouchByFinger = true;
                    // A finger moving left gives a positive delta, which raises the scroller X and
                    // moves toward later times.
                    smoothScrollBy(mLastX - event.getX());
                    mLastX = event.getX();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (event.getPointerCount() == 1 && !mLastIsScale) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    // Velocity in px/s, negated so that a leftward swipe flings toward later
                    // times, the same direction as a drag.
                    final int xVelocity = (int) mVelocityTracker.getXVelocity() * -1;
                    // Above SNAP_VELOCITY (600 px/s) the release flings; otherwise it scrolls the
                    // small delta left since the previous move.
                    if (Math.abs(xVelocity) > SNAP_VELOCITY) {
                        if (!mScroller.isFinished()) {
                            mScroller.abortAnimation();
                        }
                        // mTouchByFinger lets computeScroll track the time during the motion and
                        // snap when it ends.
                        mTouchByFinger = true;
                        fling(xVelocity);
                    } else {
                        mTouchByFinger = true;
                        smoothScrollBy(mLastX - event.getX());
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Animates the scroller's target by distance over 300 ms, starting from the previous target so
     * rapid calls accumulate. The target is clamped to the offsets of 00:00:00 and 23:59:59; with
     * the anchor at 12:00:00 and k = 6 those are -4320 and 4319, so a request that would take the
     * target to 5000 stops at 4319.
     */
    public void smoothScrollBy(float distance) {
        int min = getXDistanceFromCenterTime(0, 0, 0);
        int max = getXDistanceFromCenterTime(23, 59, 59);

        if ((mScroller.getFinalX() + distance) > max) {
            distance = max - mScroller.getFinalX();
        } else if ((mScroller.getFinalX() + distance) < min) {
            distance = min - mScroller.getFinalX();
        }

        mScroller.startScroll(
                mScroller.getFinalX(),
                0,
                (int) distance,
                0,
                300
        );
        invalidate();
    }

    public void fling(int velocityX) {
        int min = getXDistanceFromCenterTime(0, 0, 0);
        int max = getXDistanceFromCenterTime(23, 59, 59);
        // Flings from the current target within the same day bounds, allowing 200 px of
        // overscroll, which computeScroll clamps away.
        mScroller.fling(
                mScroller.getFinalX(),
                0,
                velocityX,
                0,
                min,
                max,
                0,
                0,
                200,
                200
        );
        invalidate();
    }

    /**
     * Set when the scroll in flight comes from a finger or from a manual pointToTime;
     * computeScroll then updates the time each frame and snaps at the end, and pointToTime does
     * nothing while it is set.
     */
    private boolean mTouchByFinger;
    /**
     * Marks a gesture that had more than one pointer.
     */
    private boolean mLastIsScale;

    /**
     * Called during drawing: while the scroller runs, it applies the clamped offset with scrollTo
     * and invalidates to get the next frame.
     */
    @Override
    public void computeScroll() {

        int min = getXDistanceFromCenterTime(0, 0, 0);
        int max = getXDistanceFromCenterTime(23, 59, 59);
        if (mScroller.computeScrollOffset()) {
            int distance = mScroller.getCurrX();
            if (distance > max) {
                distance = max;
            } else if (distance < min) {
                distance = min;
            }
            //更新当前时间
            scrollTo(distance, 0);
            invalidate();

            if (mTouchByFinger) {
                updateCurrentTime(distance);
            }

            // When a touch-driven motion finishes, the flag is cleared first so that the
            // pointToTime inside skipToNearestAndPlay is not blocked; then the pointer snaps to
            // the nearest range as a manual choice.
            if (mScroller.isFinished() && mTouchByFinger) {
                mTouchByFinger = false;
                skipToNearestAndPlay(true);
            }
        }
        super.computeScroll();
    }

    /**
     * Returns the range whose start <= time < end by time of day, with time itself as its current
     * point; otherwise, among ranges starting later in the day, the earliest by full Calendar
     * order, with its start as current. E.g. with ranges 10:00–10:30 and 11:00–11:15, time 10:45
     * gives 11:00. Returns null for an empty list, when time (full date) is past the last
     * element's end, or when no range starts later; returned ranges hold the list's own Calendar
     * objects.
     */
    public TimeRange getNearestPlayTime(Calendar time) {
        if (mTimeRangeList == null || mTimeRangeList.isEmpty()) {
            return null;
        }

        if (time.getTimeInMillis() > mTimeRangeList.get(mTimeRangeList.size() - 1).mEndTime.getTimeInMillis()) {
            return null;
        }

        int h = time.get(Calendar.HOUR_OF_DAY);
        int m = time.get(Calendar.MINUTE);
        int s = time.get(Calendar.SECOND);

        Calendar nearestStartTimeAfterCurrent = null;
        Calendar nearestEndTimeAfterCurrent = null;

        for (TimeRange timeRange : mTimeRangeList) {
            int h1 = timeRange.mStartTime.get(Calendar.HOUR_OF_DAY);
            int m1 = timeRange.mStartTime.get(Calendar.MINUTE);
            int s1 = timeRange.mStartTime.get(Calendar.SECOND);

            int h2 = timeRange.mEndTime.get(Calendar.HOUR_OF_DAY);
            int m2 = timeRange.mEndTime.get(Calendar.MINUTE);
            int s2 = timeRange.mEndTime.get(Calendar.SECOND);

            int startTime = h1 * 60 * 60 + m1 * 60 + s1;
            int endTime = h2 * 60 * 60 + m2 * 60 + s2;

            int currentTime = h * 60 * 60 + m * 60 + s;
            if (startTime <= currentTime && endTime > currentTime) {
                return new TimeRange(time, timeRange.mStartTime, timeRange.mEndTime);
            } else if (startTime > currentTime) {
                if (nearestStartTimeAfterCurrent == null || nearestStartTimeAfterCurrent.compareTo(timeRange.mStartTime) > 0) {
                    nearestStartTimeAfterCurrent = timeRange.mStartTime;
                    nearestEndTimeAfterCurrent = timeRange.mEndTime;
                }
            }
        }

        if (nearestStartTimeAfterCurrent != null && nearestEndTimeAfterCurrent != null) {
            return new TimeRange(nearestStartTimeAfterCurrent, nearestStartTimeAfterCurrent, nearestEndTimeAfterCurrent);
        }

        return null;
    }

    /**
     * Moves the pointer to the found time without marking it as a finger action, then reports the
     * range (null when none) through selectRange.
     */
    private void skipToNearestAndPlay(boolean isManual) {
        TimeRange nearestTimeRange = getNearestPlayTime(mCurrentTime);
        if (nearestTimeRange != null) {
            pointToTime(nearestTimeRange.mCurrentTime, false);
        }
        if (mTimeUpdateListener != null) {
            mTimeUpdateListener.selectRange(isManual, nearestTimeRange);
        }
    }

    private void initScaleGestureListener() {
        // One-element array so the anonymous listener can update the factor at which the last zoom
        // step fired.
        float[] lastScaleFactor = {1f};
        ScaleGestureDetector.SimpleOnScaleGestureListener gestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                lastScaleFactor[0] = detector.getScaleFactor();
                // A pinch cancels finger tracking, so computeScroll stops updating the time and
                // will not snap.
                mTouchByFinger = false;
                return super.onScaleBegin(detector);
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float currentFactor = detector.getScaleFactor();
                // The detector's factor is relative to the previous scale event; each change of
                // more than 0.04 from the factor at the last step zooms one level, e.g. going from
                // 1.00 to 1.05 zooms in once.
                if (currentFactor - lastScaleFactor[0] > 0.04) {
                    zoomIn();
                    lastScaleFactor[0] = currentFactor;

                } else if (lastScaleFactor[0] - currentFactor > 0.04) {
                    zoomOut();
                    lastScaleFactor[0] = currentFactor;
                }
                return super.onScale(detector);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                super.onScaleEnd(detector);
            }
        };

        mScaleGestureDetector = new ScaleGestureDetector(getContext(), gestureListener);
    }

    /**
     * Moves the pointer to time's time of day by scrolling the pixel difference from the old
     * mCurrentTime, and reports the new time through update; it does nothing while a finger-driven
     * scroll runs. isManual is stored in mTouchByFinger before scrolling, so a manual jump is
     * tracked and snapped by computeScroll like a drag.
     */
    public void pointToTime(Calendar time, boolean isManual) {

        if (mTouchByFinger) {
            return;
        }
        int h = mCurrentTime.get(Calendar.HOUR_OF_DAY);
        int m = mCurrentTime.get(Calendar.MINUTE);
        int s = mCurrentTime.get(Calendar.SECOND);

        mCurrentTime = (Calendar) time.clone();

        int h1 = time.get(Calendar.HOUR_OF_DAY);
        int m1 = time.get(Calendar.MINUTE);
        int s1 = time.get(Calendar.SECOND);

        int d1 = (h1 - h);
        int d2 = (m1 - m);
        int d3 = (s1 - s);
        int k = getOneMinuteWidth();
        // Same formula as getXDistanceFromCenterTime, but measured from the previous time rather
        // than the anchor, because the scroller target already stands at that time's offset; e.g.
        // 10:00:00 to 10:30:00 at k = 6 is 180 px.
        int distance = 0 + d1 * k * SIXTY + d2 * k + d3 * k / SIXTY;

        //更新当前时间
        final Calendar current = mCurrentTime = (Calendar) time.clone();
        if (mTimeUpdateListener != null) {
            mTimeUpdateListener.update(current);
        }

        mTouchByFinger = isManual;
        smoothScrollBy(distance);
    }

    /**
     * Goes one second past the start of the last range, which lies inside that range when it is
     * longer than a second, then snaps and reports it as an automatic choice.
     */
    public void pointToLastTime() {
        if (mTimeRangeList != null && mTimeRangeList.size() > 0) {
            final TimeRange lastTimeRange = mTimeRangeList.get(mTimeRangeList.size() - 1);
            final Calendar startTime = (Calendar) lastTimeRange.mStartTime.clone();
            startTime.add(Calendar.SECOND, 1);
            pointToTime(startTime, false);
            skipToNearestAndPlay(false);
        }
    }

    /**
     * Pixels per minute = major spacing / minutes per major interval, e.g. 180 / 30 = 6 at the
     * first level and 300 / 5 = 60 at the last.
     */
    private int getOneMinuteWidth() {
        return SCALE_MARK_WIDTH_CONFIGS[mCurrentScale] / RATE_MINUTE_CONFIGS[mCurrentRate];
    }

    public void setOnTimeUpdateListener(TimeUpdateListener timeUpdateListener) {
        mTimeUpdateListener = timeUpdateListener;
    }

    /**
     * 设置时间区域
     *
     * @param list
     */
    public void setTimeRangeList(List<TimeRange> list, boolean isDayChanged) {
        // The list is kept by reference, not copied.
        mTimeRangeList = list;

        // On a day change, the date of the first range's start is copied into both times so
        // full-date comparisons line up, then the pointer goes to that start and snaps; with an
        // empty list nothing is redrawn.
        if (isDayChanged) {
            if (mTimeRangeList != null && !mTimeRangeList.isEmpty()) {
                final Calendar calendar = mTimeRangeList.get(0).mStartTime;
                final int year = calendar.get(Calendar.YEAR);
                final int month = calendar.get(Calendar.MONTH);
                final int day = calendar.get(Calendar.DAY_OF_MONTH);

                mCurrentTime.set(Calendar.YEAR, year);
                mCurrentTime.set(Calendar.MONTH, month);
                mCurrentTime.set(Calendar.DAY_OF_MONTH, day);

                mCenterTime.set(Calendar.YEAR, year);
                mCenterTime.set(Calendar.MONTH, month);
                mCenterTime.set(Calendar.DAY_OF_MONTH, day);

                pointToTime(calendar, false);
                skipToNearestAndPlay(false);
            }
        } else {
            invalidate();
        }
    }

    /**
     * 放大
     */
    public void zoomIn() {
        // Re-anchors on the current time and jumps the scroller to zero, so the pointer keeps its
        // time while the minute width changes.
        mCenterTime = (Calendar) mCurrentTime.clone();
        mScroller.startScroll(mScroller.getFinalX(), 0, -mScroller.getFinalX(), 0, 0);
        // Steps the scale 0 → 1 → 2, then moves to the next rate at scale 0; e.g. rate 0 scale 2
        // (10 px/min) goes to rate 1 scale 0, which is 180 / 20 = 9 px/min. At the last rate and
        // scale only the re-anchoring happens.
        if (mCurrentScale < SCALE_MARK_WIDTH_CONFIGS.length - 1) {
            mCurrentScale = mCurrentScale + 1;
            mMarkIntervalWidth = SCALE_MARK_WIDTH_CONFIGS[mCurrentScale];
            invalidate();
        } else {
            if (mCurrentRate < RATE_MINUTE_CONFIGS.length - 1) {
                mCurrentRate = mCurrentRate + 1;

                mCurrentScale = 0;
                mMarkIntervalWidth = SCALE_MARK_WIDTH_CONFIGS[0];
                invalidate();
            }
        }
    }

    /**
     * 缩小
     */
    public void zoomOut() {
        mCenterTime = (Calendar) mCurrentTime.clone();
        mScroller.startScroll(mScroller.getFinalX(), 0, -mScroller.getFinalX(), 0, 0);
        // Mirror of zoomIn: steps the scale down, then drops one rate and goes to scale 2; at rate
        // 0 scale 0 only the re-anchoring happens.
        if (mCurrentScale > 0) {
            mCurrentScale = mCurrentScale - 1;
            mMarkIntervalWidth = SCALE_MARK_WIDTH_CONFIGS[mCurrentScale];
            invalidate();
        } else {
            if (mCurrentRate > 0) {
                mCurrentRate = mCurrentRate - 1;

                mCurrentScale = SCALE_MARK_WIDTH_CONFIGS.length - 1;
                mMarkIntervalWidth = SCALE_MARK_WIDTH_CONFIGS[mCurrentScale];
                invalidate();
            }
        }
    }

    /**
     * Advances one second and snaps: inside a range the pointer stays there, past a range's end it
     * jumps to the next start, and when nothing follows selectRange gets null.
     */
    public void nextPlay() {
        mCurrentTime.add(Calendar.SECOND, 1);
        skipToNearestAndPlay(false);
    }

    /**
     * Receives each new selected time and each snap result; timeRange is null when nothing is left
     * to play.
     */
    public interface TimeUpdateListener {
        void update(Calendar calendar);

        /**
         * @param isManual
         * @param timeRange 时间区间
         */
        void selectRange(boolean isManual, TimeRange timeRange);
    }

    /**
     * A span of time plus mCurrentTime, the point within it to play from, which getNearestPlayTime
     * fills in.
     */
    public static class TimeRange {
        public Calendar mCurrentTime;
        public Calendar mStartTime;
        public Calendar mEndTime;

        public TimeRange(Calendar currentTime, Calendar startTime, Calendar endTime) {
            mCurrentTime = currentTime;
            mStartTime = startTime;
            mEndTime = endTime;
        }

        @Override
        public String toString() {
            return "TimeRange{" +
                    "mStartTime=" + mStartTime.getTime().toLocaleString() +
                    ", mEndTime=" + mEndTime.getTime().toLocaleString() +
                    '}';
        }
    }

    /**
     * Fling threshold in px/s, matching computeCurrentVelocity(1000).
     */
    private static final int SNAP_VELOCITY = 600;

    /**
     * Only gates onTouchEvent; the View's own enabled state is left as it is.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
