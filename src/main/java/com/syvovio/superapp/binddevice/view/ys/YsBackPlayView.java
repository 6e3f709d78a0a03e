/*
 * Playback panel for one camera: it shows the current day, a timeline, buttons for previous, next
 * and picked dates, a no-SD-card notice and a loading indicator. init(boolean) checks the SD card
 * status and then preloads the month's recordings. Day buttons step through days until they find
 * one with recordings. getVideoByDate records a has-video flag per day, passes all flags to the
 * date popup, and calls OnDayChangeListener only for results matching mCurrentDay. Alarm bus
 * events for the stored device SN refresh today's timeline. Every request reads the device SN and
 * camera id from SpUtil at call time.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.rxbus.RxBus;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.ysbind.api.YsApiManager;
import com.syvovio.superapp.binddevice.bean.YsAlarmEvent;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.utility.SpUtil;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.hm.logutil.HmLogUtil;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YsBackPlayView extends ConstraintLayout {

    private static final String TAG = "YsBackPlayView";
    @BindView(R.id.tv_current_time)
    TextView tv_current_time;
    @BindView(R.id.time_line_view)
    TimeLineView time_line_view;
    @BindView(R.id.bt_pre_day)
    FrameLayout bt_pre_day;
    @BindView(R.id.bt_select_date)
    TextView bt_select_date;
    @BindView(R.id.bt_next_day)
    FrameLayout bt_next_day;
    @BindView(R.id.ll_no_sd_card)
    LinearLayout ll_no_sd_card;
    @BindView(R.id.ys_loading)
    YsLoadingView ys_loading;
    @BindView(R.id.tv_no_sd_card_tips)
    TextView tv_no_sd_card_tips;

    private final Context mContext;

    /**
     * Day shown by the panel; the day buttons change it in place and the setters or the popup
     * replace it, so requests clone it and callbacks compare against its value when the response
     * arrives.
     */
    private Calendar mCurrentDay;
    private YsDateSelectPopup mYsDateSelectPopup;
    private OnDayChangeListener mOnDayChangeListener;
    /**
     * One-shot suppression: when false, the next result for the shown day shows no "no video
     * today" toast and sets it back to true.
     */
    private boolean mShowToast = true;
    /**
     * Keyed by getYmd day string, valued by whether that day's list was non-empty; re-queries
     * overwrite entries and nothing removes them.
     */
    private final Map<String, Boolean> mHasVideoCache = new HashMap<>();
    private boolean mIsOffline = false;
    private RxBus.Callback<YsAlarmEvent> mAlarmCallback;

    public YsBackPlayView(Context context) {
        this(context, null);
    }

    public YsBackPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    @OnClick({ R.id.bt_pre_day, R.id.bt_select_date, R.id.bt_next_day, R.id.ll_no_sd_card})
    public void viewClick(View view) {
        // While offline, every bound click is ignored; ll_no_sd_card has no case below, so its
        // click does nothing.
        if (mIsOffline) return;
        switch (view.getId()) {
            case R.id.bt_pre_day:
                setShowLoading(true);
                // The day moves before the query; getHasVideoDate(true) may step further back from
                // here.
                mCurrentDay.add(Calendar.DAY_OF_YEAR, -1);
                getHasVideoDate(true);
                break;
            case R.id.bt_select_date:
                mYsDateSelectPopup.setSelectDate(mCurrentDay);
                mYsDateSelectPopup.showAtLocation(ys_loading, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.bt_next_day:
                setShowLoading(true);
                mCurrentDay.add(Calendar.DAY_OF_YEAR, 1);
                getHasVideoDate(false);
                break;
        }
    }

    /**
     * 获取有视频的日期
     *
     * @param isPreDay true：获取前一天的日期，false：获取后一天的日期
     */
    private void getHasVideoDate(final boolean isPreDay) {
        // Recursive search for a day with recordings, one request per step. Going back from the
        // 5th with empty days walks 4th, 3rd, 2nd and 1st; if the 1st is empty too, it stops there
        // with a toast. Going forward, it keeps stepping while the day is before today and stops
        // on today even if today is empty.
        YsApiManager.getBackListByDate(SpUtil.getInstance(mContext).getString("YS_DEVICE_SN", ""),
                SpUtil.getInstance(mContext).getInt("YS_CAMERA_ID", 0), (Calendar) mCurrentDay.clone(),
                isBeforeToday(mCurrentDay), fileList -> {
                    if (fileList != null && !fileList.isEmpty()) {
                        updateDate();
                        setShowLoading(false);
                    } else {
                        if (isPreDay) {
                            if (mCurrentDay.get(Calendar.DAY_OF_MONTH) > 1) {
                                mCurrentDay.add(Calendar.DAY_OF_YEAR, -1);
                                getHasVideoDate(true);
                            } else {
                                ToastUtils.show(getResources().getString(R.string.ys_month_not_fond_video));
                                mShowToast = false;
                                // One day before the 1st is the last day of the previous month,
                                // for example 1 March gives the last day of February; that month
                                // is scanned 10 ms later to fill the popup's flags.
                                Calendar calendar = (Calendar) mCurrentDay.clone();
                                calendar.add(Calendar.DAY_OF_YEAR, -1);
                                postDelayed(() -> getCurrentMonthHasVideo(calendar), 10);
                                // mShowToast is false here, so the result for this day skips the
                                // second toast and resets the flag.
                                updateDate();
                                setShowLoading(false);
                            }
                        } else {
                            if (isBeforeToday(mCurrentDay)) {
                                mCurrentDay.add(Calendar.DAY_OF_YEAR, 1);
                                getHasVideoDate(false);
                            } else {
                                setShowLoading(false);
                                updateDate();
                            }
                        }
                    }
                });
    }

    /**
     * 更新日期时调用
     */
    private void updateDate() {
        // Today or later disables next; an earlier day enables both buttons, and the first branch
        // leaves the previous button as it is.
        if (!isBeforeToday(mCurrentDay)) {
            bt_next_day.setAlpha(0.5f);
            bt_next_day.setEnabled(false);
        } else {
            bt_pre_day.setAlpha(1);
            bt_pre_day.setEnabled(true);
            bt_next_day.setAlpha(1);
            bt_next_day.setEnabled(true);
        }
        // Loading is hidden only when this request's result for the shown day arrives.
        getVideoByDate(mCurrentDay, true);
        bt_select_date.setText(Kits.Date.getMdZh(mCurrentDay.getTimeInMillis()));
    }

    /**
     * 判断指定日期是否在今天之前
     *
     * @return true：指定日期在今天之前 false：指定日期是今天或之后的日期
     */
    private boolean isBeforeToday(Calendar calendar) {
        // Only the formatted day strings are compared, so the time of day is ignored.
        String start = Kits.Date.getYmd(calendar.getTimeInMillis());
        String end = Kits.Date.getYmd(Calendar.getInstance().getTimeInMillis());
        return start.compareTo(end) < 0;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_ys_back_play, this, true);
        ButterKnife.bind(this, this);
        // Starts on today with loading visible and next disabled, because nothing after today can
        // be shown.
        setShowLoading(true);
        mCurrentDay = Calendar.getInstance();
        bt_select_date.setText(Kits.Date.getMdZh(mCurrentDay.getTimeInMillis()));
        bt_next_day.setAlpha(0.5f);
        bt_next_day.setEnabled(false);
        mYsDateSelectPopup = new YsDateSelectPopup(getContext(), new YsDateSelectPopup.OnDateChangeListener() {
            @Override
            public void onDateChange(Calendar calendar) {
                // The popup's Calendar replaces the field by reference, and the query that follows
                // uses it.
                mCurrentDay = calendar;
                updateDate();
            }

            @Override
            public void onMonthChange(Calendar calendar) {
                // Scans the new month from the given day back to its 1st, so the popup can mark
                // days.
                getCurrentMonthHasVideo(calendar);
            }
        });

        mAlarmCallback = new RxBus.Callback<YsAlarmEvent>(){

            @Override
            public void onEvent(YsAlarmEvent event) {
                HmLogUtil.d(TAG, "onEvent " + event.getSn());
                String sn = SpUtil.getInstance(mContext).getString("YS_DEVICE_SN", "");
                Calendar calendar = Calendar.getInstance();
                String startDay = Kits.Date.getYmd(mCurrentDay.getTimeInMillis());
                String endDay = Kits.Date.getYmd(calendar.getTimeInMillis());
                // Only an alarm for the stored SN, while today is shown, refreshes the timeline;
                // isDragBar is false for this refresh.
                if (event.getSn().equals(sn) && startDay.compareTo(endDay) == 0) {
                    HmLogUtil.d(TAG, "回放界面收到了摄像告警消息，需要更新时间轴");
                    getVideoByDate(mCurrentDay, false);
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribed only while attached; the detach below removes it.
        BusProvider.getBus().subscribe(this, mAlarmCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the subscribe in onAttachedToWindow; without it the bus keeps this view.
        BusProvider.getBus().unregister(this);
    }

    /**
     * Sets the day and labels without querying or changing the buttons; the time label resets to
     * getHms(0).
     */
    public void setSelectDate(Calendar day) {
        mCurrentDay = day;
        bt_select_date.setText(Kits.Date.getMdZh(day.getTimeInMillis()));
        tv_current_time.setText(Kits.Date.getHms(0));
    }

    /**
     * Unlike setSelectDate, this updates the buttons and queries the day through updateDate.
     */
    public void setCurrentDay(Calendar day) {
        mCurrentDay = day;
        updateDate();
    }

    public void setTimeRange(List<TimeLineView.TimeRange> timeRangeList, boolean immediately) {
        time_line_view.setTimeRangeList(timeRangeList, immediately);
        // The time label is cleared only when the list is null and the change is immediate.
        if (timeRangeList == null && immediately){
            tv_current_time.setText(Kits.Date.getHms(0));
        }
    }

    public void setShowLoading(boolean loading) {
        ys_loading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Offline dims the panel to 60% and disables the timeline; viewClick also ignores buttons.
     */
    public void setOffline(boolean isOffline) {
        mIsOffline = isOffline;
        time_line_view.setEnabled(!isOffline);
        setAlpha(isOffline ? .6f : 1f);
    }

    public void nextPlay() {
        time_line_view.nextPlay();
    }

    public void pointToTime(Calendar calendar, boolean immediately) {
        tv_current_time.setText(Kits.Date.getHms(calendar.getTimeInMillis()));
        time_line_view.pointToTime(calendar, immediately);
    }

    public TimeLineView.TimeRange getNearestPlayTime(Calendar calendar) {
        return time_line_view.getNearestPlayTime(calendar);
    }

    public void pointToLastTime(){
        time_line_view.pointToLastTime();
    }

    public void setOnTimeUpdateListener(TimeLineView.TimeUpdateListener listener) {
        // The given listener is wrapped: update only writes the time label and is not forwarded,
        // while selectRange is forwarded when the listener is non-null.
        time_line_view.setOnTimeUpdateListener(new TimeLineView.TimeUpdateListener() {
            @Override
            public void update(Calendar calendar) {
                tv_current_time.setText(Kits.Date.getHms(calendar.getTimeInMillis()));
            }

            @Override
            public void selectRange(boolean last, TimeLineView.TimeRange timeRange) {
                if (null != listener){
                    listener.selectRange(last, timeRange);
                }
            }
        });
    }

    /**
     * A null status means the query failed: loading hides and the listener gets a null list.
     * Status -1 shows the no-card panel with a device word in the tip. Any other status hides the
     * panel and scans the month, and loading stays until the shown day's result arrives.
     */
    public void init(boolean isCatEye) {
        HmLogUtil.d(TAG, "回放 init"  + " isCatEye：" + isCatEye);
        YsApiManager.getSdCardStatus(SpUtil.getInstance(mContext).getString("YS_DEVICE_SN", ""), sdCardStatus -> {
            if (sdCardStatus == null) {
                setShowLoading(false);
                HmLogUtil.d(TAG, "获取SD卡失败");
                if (mOnDayChangeListener != null) {
                    mOnDayChangeListener.change(mCurrentDay, null, false);
                }
            } else {
                if (sdCardStatus.getStatus() == -1) {
                    setShowLoading(false);
                    ll_no_sd_card.setVisibility(VISIBLE);
                    tv_no_sd_card_tips.setText(getResources().getString(R.string.ys_no_sdcard_content, isCatEye? "猫眼" : "摄像机"));
                    if (mOnDayChangeListener != null) {
                        mOnDayChangeListener.change(mCurrentDay, null, false);
                    }
                } else {
                    ll_no_sd_card.setVisibility(GONE);
                    getCurrentMonthHasVideo(mCurrentDay);
                }
            }
        });
    }

    private void getCurrentMonthHasVideo(Calendar calendar) {
        // Issues one request per day from the given day back to the 1st, so starting on the 15th
        // sends 15 requests; the 5 ms sleep between them blocks the calling thread.
        Calendar c = (Calendar) calendar.clone();
        while (true) {
            getVideoByDate(c, true);
            if (c.get(Calendar.DAY_OF_MONTH) == 1) {
                break;
            }
            c.add(Calendar.DAY_OF_YEAR, -1);
            SystemClock.sleep(5);
        }
    }


    private void getVideoByDate(Calendar calendar, boolean isDragBar) {
        // The clone fixes the requested day, so the callback keys and compares that day even if
        // mCurrentDay moves meanwhile.
        Calendar c = (Calendar) calendar.clone();
        YsApiManager.getBackListByDate(SpUtil.getInstance(mContext).getString("YS_DEVICE_SN", ""),
                SpUtil.getInstance(mContext).getInt("YS_CAMERA_ID", 0), c,
                isBeforeToday(c), result -> {
                    // A null list counts as no video, the same as an empty one.
                    mHasVideoCache.put(Kits.Date.getYmd(c.getTimeInMillis()), result != null && !result.isEmpty());
                    mYsDateSelectPopup.updateHasVideoMap(mHasVideoCache);
                    // Results for other days, such as those from a month scan, only update the
                    // cache; with no listener set, loading is never hidden here.
                    if (mOnDayChangeListener != null && (
                            Kits.Date.getYmd(mCurrentDay.getTimeInMillis()).compareTo(Kits.Date.getYmd(c.getTimeInMillis())) == 0
                    )) {
                        setShowLoading(false);
                        mOnDayChangeListener.change(c, result, isDragBar);
                        if (mShowToast && (result == null || result.size() == 0)) {
                            ToastUtils.show(R.string.ys_not_video_today);
                        } else if (!mShowToast) mShowToast = true;
                    }
                });
    }

    public void setOnDayChangeListener(OnDayChangeListener onDayChangeListener) {
        mOnDayChangeListener = onDayChangeListener;
    }

    public interface OnDayChangeListener {
        void change(Calendar calendar, List<EZDeviceRecordFile> deviceRecordFileList, boolean isDragBar);
    }
}
