/*
 * Shows one day's alarm playback records for the device whose serial is stored under
 * "YS_DEVICE_SN", with day paging, event-type filtering, paged loading, download progress and a
 * slide-out panel for landscape. init(boolean, Calendar) checks the SD card first. Every load
 * request then goes out through mOnDayChangeListener, and the host answers by calling
 * setVideoList, which fills mYsAlarmBeanList and mShowList; RecordAdapter renders mShowList. The
 * request chain started by getSevenDayMsgFlag fills mHasMsgCache, and setFooterBtnEnable and
 * getNearDay read that cache to decide which neighbouring days can be reached. While attached to a
 * window, the view listens on the bus for new alarms and reloads when the shown day is today.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.rxbus.RxBus;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.ysbind.api.YsApiManager;
import com.syvovio.superapp.binddevice.bean.YsAlarmBean;
import com.syvovio.superapp.binddevice.bean.YsAlarmEvent;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.binddevice.view.RoundImageView;
import com.syvovio.superapp.utility.SpUtil;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.hm.logutil.HmLogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 视频回放结果列表
 */
public class YsVideoListView extends ConstraintLayout {

    private final static String TAG = "YsVideoListView";
    // 回放列表结果 UI与数据隔离
    private List<YsAlarmBean> mYsAlarmBeanList;
    // 是否是猫眼
    private boolean mIsCatEye;
    /**
     * Filter bar views; ll_event_filter and vertical_divide are shown only in cat-eye mode by
     * init(boolean, Calendar).
     */
    @BindView(R.id.ll_filter)
    LinearLayout ll_filter;
    @BindView(R.id.ll_event_filter)
    LinearLayout ll_event_filter;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.tv_event)
    TextView tv_event;
    /**
     * Shown by init(boolean, Calendar) only when the SD card status comes back as -1.
     */
    @BindView(R.id.ll_no_sd_card)
    LinearLayout ll_no_sd_card;
    @BindView(R.id.tv_no_sd_card_tips)
    TextView tv_no_sd_card_tips;

    // 左右切换天按钮
    @BindView(R.id.bt_see_prev_day)
    TextView bt_see_prev_day;
    @BindView(R.id.bt_see_next_day)
    TextView bt_see_next_day;

    /**
     * Visible only in cat-eye mode, alongside the event filter.
     */
    @BindView(R.id.vertical_divide)
    View vertical_divide;

    // 没有视频
    @BindView(R.id.cl_no_video)
    ConstraintLayout cl_no_video;
    @BindView(R.id.tv_no_video)
    TextView tv_no_video;
    // 横屏侧边视频列表开关
    @BindView(R.id.iv_switch)
    ImageView iv_switch;
    /**
     * Gets its adapter and mYsVideoListFooterView together on the first setVideoList call, so the
     * footer is added exactly once.
     */
    @BindView(R.id.lv_video_list)
    ListView lv_video_list;
    /**
     * A pull on this layout requests the first page (id 0) of the current type and day;
     * setShowLoading(false) stops its spinner.
     */
    @BindView(R.id.sr_layout)
    SwipeRefreshLayout sr_layout;
    @BindView(R.id.ys_loading)
    YsLoadingView ys_loading;
    /**
     * Its day-change callback, set in init, is the single place where mCurrentDay moves to a newly
     * picked day.
     */
    @BindView(R.id.ys_video_day_view)
    YsVideoDayView ys_video_day_view;
    /**
     * Its index (0, 1 or 2) becomes mCurrentEventIndex and is mapped to the request type in
     * mCurrentType.
     */
    @BindView(R.id.ys_video_event_view)
    YsVideoEventView ys_video_event_view;

    // 横屏视频列表是否显示
    private boolean mLandscapeVideoListShow;
    // 当前是否可以加载更多
    private boolean mHasMore;
    // 当前加载更多已经加载过一次，为true不要再进来
    private boolean mIsLoadMoreDoing;
    // 当前回放的消息id
    private String mCurrentMessageId;
    /**
     * Created in init and attached on the first setVideoList call; it switches between load-more,
     * none and date modes, and its day buttons call changeDay.
     */
    private YsVideoListFooterView mYsVideoListFooterView;
    private Context mContext;
    // 用来更新列表异步数据
    private RecordAdapter mRecordAdapter;
    /**
     * Supplied by the host; every request for a page of records goes through it, with 0 as the
     * first argument for a first page and the last record's id for a further page.
     */
    private YsVideoDayView.OnDayChangeListener mOnDayChangeListener;
    private OnVideoFileChangeListener mOnVideoFileChangeListener;
    private OnItemActionListener mOnItemActionListener;

    /**
     * Starts as today in init and is replaced by init(boolean, Calendar) and by the day view
     * callback; getNearDay and setFooterBtnEnable clone it before stepping.
     */
    private Calendar mCurrentDay;
    // 当前选择的分类
    private int mCurrentType;
    // 当前选择日期的7天内消息是否存在 key
    private final Map<String, Boolean> mHasMsgCache = new HashMap<>();
    /**
     * When true, every click on the list, filters, footer and row icons returns early; setOffline
     * sets it.
     */
    private boolean mIsOffline = false;
    // -1 没有sdcard，-2 未获取到sdcard状态
    private int mSdCardStatus = -2;
    /**
     * Built in init and subscribed in onAttachedToWindow; it reloads the first page when an alarm
     * arrives for the stored device while the shown day is today.
     */
    private RxBus.Callback<YsAlarmEvent> mAlarmCallback;

    /**
     * Delegates to the two-argument constructor, so both paths run init(Context).
     */
    public YsVideoListView(Context context) {
        this(context, null);
    }

    public YsVideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Order matters: the layout must be inflated before ButterKnife binds the fields, and the
     * fields must be bound before any listener or text below touches them.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.view_ys_video_list, this, true);

        ButterKnife.bind(this, this);

        // The loading view stays up until setShowLoading(false) is called, either from the SD card
        // callback or by the host.
        setShowLoading(true);

        // At construction mIsCatEye still has its default false, so the non-cat-eye wording is
        // used here until setVideoList sets the text again.
        tv_no_video.setText(getResources().getString(R.string.ys_no_record, mIsCatEye ? "检测" : "侦测"));

        // 加载
        sr_layout.setColorSchemeColors(getResources().getColor(R.color.c_2B7BED));
        sr_layout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        // Refreshing always asks for page 0 of the current type and day with refresh true,
        // whatever page was last loaded.
        sr_layout.setOnRefreshListener(() -> mOnDayChangeListener.change(0, mCurrentType, mCurrentDay, true));

        // Only hides the toggle; mLandscapeVideoListShow keeps its default until showSwitch(true)
        // or hiddenLandscapeVideoList runs.
        showSwitch(false);

        // Maps the event index to a label and a request type, for example index 1 gives type 2 and
        // index 2 gives type 3, then passes the new type and the current day to the day view.
        ys_video_event_view.setOnEventChangeListener(eventIndex -> {
            tv_event.setText(eventIndex == 0 ? R.string.ys_event_all : eventIndex == 1 ?
                    (mIsCatEye ? R.string.ys_event_change_cateye : R.string.ys_event_change) :
                    (mIsCatEye ? R.string.ys_event_move_cateye : R.string.ys_event_move));
            mCurrentEventIndex = eventIndex;
            mCurrentType = eventIndex == 0 ? 0 : eventIndex == 1 ? 2 : 3;

            ys_video_day_view.setSelectedDate(mCurrentType, mCurrentDay);
        });

        // The msgId and refresh arguments are ignored; a picked day always re-requests page 0 with
        // refresh true, and only once an SD card status above -1 is known.
        ys_video_day_view.setOnDayChangeListener((msgId, type, day, refresh) -> {
            tv_date.setText(Kits.Date.getMdZh(day.getTimeInMillis()));
            mCurrentDay = day;
            // Runs after mCurrentDay is updated so the prev/next buttons reflect the newly picked
            // day.
            setFooterBtnEnable();
            if (mSdCardStatus > -1 && mOnDayChangeListener != null) {
                mOnDayChangeListener.change(0, type, day, true);
            }
        });

        // Default day is today until init(boolean, Calendar) supplies a date.
        mCurrentDay = Calendar.getInstance();
        tv_date.setText(Kits.Date.getMdZh(mCurrentDay.getTimeInMillis()));

        // 视频列表底部
        mYsVideoListFooterView = new YsVideoListFooterView(mContext);
        // Footer day arrows do nothing while offline or before a usable SD card status is known.
        mYsVideoListFooterView.setOnDayChangeListener(next -> {
            if (mIsOffline) {
                return;
            }
            if (mSdCardStatus > -1) {
                changeDay(next);
            }
        });
        // At this point mHasMsgCache is empty, so both day buttons start disabled.
        setFooterBtnEnable();
        lv_video_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads more only for the unfiltered list, when the server reported more and no
                // page request is pending. totalItemCount includes the footer row; for example 20
                // rows with 10 first and 8 visible gives 18 > 17, which triggers.
                if (mHasMore && !mIsLoadMoreDoing && mCurrentEventIndex == 0 && firstVisibleItem + visibleItemCount > totalItemCount - 3) {
                    if (mOnDayChangeListener != null) {
                        mYsVideoListFooterView.show(YsVideoListFooterView.TYPE_LOAD_MORE);
                        // The id of the last record in the full list, not the filtered one, is the
                        // paging cursor; mIsLoadMoreDoing blocks repeats until setVideoList clears
                        // it.
                        mOnDayChangeListener.change(mYsAlarmBeanList.get(mYsAlarmBeanList.size() - 1).getId(), mCurrentType, mCurrentDay, true);
                        mIsLoadMoreDoing = true;
                    }
                }
            }
        });
        mAlarmCallback = new RxBus.Callback<YsAlarmEvent>() {
            @Override
            public void onEvent(YsAlarmEvent ysAlarmEvent) {
                String sn = SpUtil.getInstance(mContext).getString("YS_DEVICE_SN", "");
                Calendar currentTimeCalendar = Calendar.getInstance();
                // Both checks are required: the event's serial must match the stored device
                // serial, and the shown day must equal today as compared by getYmd strings.
                if (ysAlarmEvent.getSn().equals(sn) && Kits.Date.getYmd(mCurrentDay.getTimeInMillis()).compareTo(Kits.Date.getYmd(currentTimeCalendar.getTimeInMillis())) == 0) {
                    HmLogUtil.d(TAG, "智能侦测界面收到了摄像告警消息，需要更新列表");
                    // post defers the reload to the view's message queue instead of running it
                    // inside the bus callback.
                    post(() -> {
                        if (mOnDayChangeListener != null) {
                            mOnDayChangeListener.change(0, mCurrentType, mCurrentDay, true);
                        }
                    });
                }
            }
        };
    }

    /**
     * 左右切换天
     */
    @OnClick({R.id.bt_see_next_day, R.id.bt_see_prev_day, R.id.ll_date_filter, R.id.ll_event_filter, R.id.iv_switch})
    public void viewClick(View view) {
        // All bound clicks are ignored while offline; the filter branches only make the picker
        // views visible.
        if (mIsOffline) {
            return;
        }
        switch (view.getId()) {
            case R.id.bt_see_next_day:
                changeDay(true);
                break;
            case R.id.bt_see_prev_day:
                changeDay(false);
                break;
            case R.id.ll_date_filter:
                ys_video_day_view.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_event_filter:
                ys_video_event_view.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_switch:
                resolveLandscapeVideoList();
                break;
        }
    }

    /**
     * setFooterBtnEnable runs here against the old mCurrentDay; the day listener in init
     * recomputes the buttons once it receives a new day. A null result leaves the day unchanged.
     */
    private void changeDay(boolean isNext) {
        Calendar nearDay = getNearDay(isNext);
        setFooterBtnEnable();
        if (nearDay != null) {
            ys_video_day_view.setSelectedDate(mCurrentType, nearDay);
        }
    }

    /**
     * @param visiable 按钮的状态
     */
    public void setBtnSeeDayEnable(TextView textView, boolean visiable) {
        // A disabled button is also dimmed to half opacity.
        textView.setEnabled(visiable);
        textView.setAlpha(visiable ? 1f : 0.5f);
    }

    /**
     * Steps one day at a time from a clone of mCurrentDay toward today (next) or toward six days
     * ago (previous) and returns the first day cached as true, or null. For example, with today
     * the 10th, current day the 7th and only the 9th cached true, next skips the 8th and returns
     * the 9th.
     */
    private Calendar getNearDay(boolean nextDay) {
        Calendar calendar = (Calendar) mCurrentDay.clone();
        Calendar nowCalendar = Calendar.getInstance();
        Calendar sevenDayCalendar = Calendar.getInstance();
        // Six days back plus today gives the same seven-day window that getSevenDayMsgFlag fills.
        sevenDayCalendar.add(Calendar.DAY_OF_YEAR, -6);
        if (nextDay) {
            while (Kits.Date.getYmd(calendar.getTimeInMillis()).compareTo(Kits.Date.getYmd(nowCalendar.getTimeInMillis())) < 0) {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                Boolean hasMsg = mHasMsgCache.get(Kits.Date.getYmd(calendar.getTimeInMillis()));
                if (hasMsg != null && hasMsg) {
                    return calendar;
                }
            }
            return null;
        } else {
            while (Kits.Date.getYmd(calendar.getTimeInMillis()).compareTo(Kits.Date.getYmd(sevenDayCalendar.getTimeInMillis())) > 0) {
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                Boolean hasMsg = mHasMsgCache.get(Kits.Date.getYmd(calendar.getTimeInMillis()));
                if (hasMsg != null && hasMsg) {
                    return calendar;
                }
            }
            return null;
        }
    }

    /**
     * Runs the same scans as getNearDay but keeps only whether a day was found in each direction,
     * then applies both results to the footer and to the two header buttons. When mCurrentDay is
     * already today, next is false at once.
     */
    private void setFooterBtnEnable() {
        boolean nextVisible, preVisibale;
        Calendar nowCalendar = Calendar.getInstance();
        Calendar sevenDayCalendar = Calendar.getInstance();
        sevenDayCalendar.add(Calendar.DAY_OF_YEAR, -6);
        Calendar tempCal = (Calendar) mCurrentDay.clone();
        while (true) {
            if (Kits.Date.getYmd(tempCal.getTimeInMillis()).compareTo(Kits.Date.getYmd(nowCalendar.getTimeInMillis())) < 0) {
                tempCal.add(Calendar.DAY_OF_YEAR, 1);
                Boolean hasMsg = mHasMsgCache.get(Kits.Date.getYmd(tempCal.getTimeInMillis()));
                nextVisible = hasMsg != null && hasMsg;
                if (nextVisible) {
                    break;
                }
            } else {
                nextVisible = false;
                break;
            }
        }
        tempCal = (Calendar) mCurrentDay.clone();
        while (true) {
            if (Kits.Date.getYmd(tempCal.getTimeInMillis()).compareTo(Kits.Date.getYmd(sevenDayCalendar.getTimeInMillis())) > 0) {
                tempCal.add(Calendar.DAY_OF_YEAR, -1);
                Boolean hasMsg = mHasMsgCache.get(Kits.Date.getYmd(tempCal.getTimeInMillis()));
                preVisibale = hasMsg != null && hasMsg;
                if (preVisibale) {
                    break;
                }
            } else {
                preVisibale = false;
                break;
            }
        }
        mYsVideoListFooterView.setEnabled(preVisibale, nextVisible);
        setBtnSeeDayEnable(bt_see_prev_day, preVisibale);
        setBtnSeeDayEnable(bt_see_next_day, nextVisible);
    }


    /**
     * 获取7天内有告警消息的flag
     */
    private void getSevenDayMsgFlag() {
        // Sends seven requests, for today and each of the six days before. Each callback stores
        // whether that day's list is non-empty, pushes the whole cache to the day view and
        // recomputes the buttons, so buttons can turn on one at a time as answers arrive.
        HmLogUtil.d(TAG, "getSevenDayMsgFlag");
        String sn = SpUtil.getInstance(mContext).getString("YS_DEVICE_SN", "");
        for (int i = 0; i < 7; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -i);
            // Each loop pass creates its own Calendar, so each callback writes the key for the day
            // it requested.
            YsApiManager.getAlarmListByDate(mIsCatEye, sn, 0, calendar, 0, list -> {
                mHasMsgCache.put(Kits.Date.getYmd(calendar.getTimeInMillis()), list != null && !list.isEmpty());
                ys_video_day_view.updateMsgCache(mHasMsgCache);
                setFooterBtnEnable();
            });
            // Pauses 5 ms between requests, which blocks the calling thread for about 35 ms in
            // total.
            SystemClock.sleep(5);
        }
    }

    /**
     * Showing the toggle marks the list as open and posts a slide, so the list starts collapsed;
     * post runs it after the current message, by which time the view has normally been measured.
     */
    public void showSwitch(boolean show) {
        iv_switch.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            mLandscapeVideoListShow = true;
            post(this::resolveLandscapeVideoList);
        }
    }

    public boolean isLandscapeVideoListShow() {
        return mLandscapeVideoListShow;
    }

    /**
     * Resets the offset at once with no animation and leaves the list marked as closed.
     */
    public void hiddenLandscapeVideoList() {
        showSwitch(false);
        mLandscapeVideoListShow = false;
        setTranslationX(0);
    }

    /**
     * The flag means the panel is open. It is flipped only when the animation ends, so a second
     * tap during the 300 ms slide repeats the same direction. For example, a width of 400 and a
     * toggle width of 48 give a slide of 352, which leaves only the toggle on screen.
     */
    private void resolveLandscapeVideoList() {
        if (mLandscapeVideoListShow) {
            float translationX = getMeasuredWidth() - iv_switch.getMeasuredWidth();
            animate()
                    .translationX(translationX)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            iv_switch.setImageResource(R.drawable.ic_list_open);
                            mLandscapeVideoListShow = false;
                        }
                    });
        } else {
            animate()
                    .translationX(0)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            iv_switch.setImageResource(R.drawable.ic_list_close);
                            mLandscapeVideoListShow = true;
                        }
                    });
        }
    }

    //UI
    private List<YsAlarmBean> mShowList;
    /**
     * 0 shows all records and allows paged loading; 1 or 2 makes setVideoList rebuild mShowList
     * through filterEvent and turns off loading more.
     */
    private int mCurrentEventIndex;

    //数据过滤
    private void filterEvent(int eventIndex) {
        // Builds a new list holding the same bean objects as mYsAlarmBeanList. In cat-eye mode
        // index 1 keeps non-call messages and index 2 keeps calls; otherwise index 1 keeps
        // alarmType other than 1 and index 2 keeps alarmType 1. Any other index yields an empty
        // list.
        mShowList = new ArrayList<>();
        for (YsAlarmBean bean : mYsAlarmBeanList) {
            if (eventIndex == 1) {
                if (mIsCatEye && !"call".equals(bean.getMessageType())) {
                    mShowList.add(bean);  //不是通话即是移动侦测
                    continue;
                }
                if (!mIsCatEye && bean.getAlarmType() != 1) {
                    mShowList.add(bean);
                }
            }else if (eventIndex == 2){
                if (mIsCatEye && "call".equals(bean.getMessageType())) {
                    mShowList.add(bean);  //通话
                    continue;
                }
                if (!mIsCatEye && bean.getAlarmType() == 1) {
                    mShowList.add(bean);
                }
            }


        }
    }

    /**
     * Applies the mode and date without touching the loaded list, then asks for the SD card
     * status, which decides whether the first load runs with refresh true.
     */
    public void init(boolean isCatEye, Calendar date) {
        //这里重置参数，不重置列表
        mCurrentDay = date;
        tv_date.setText(Kits.Date.getMdZh(mCurrentDay.getTimeInMillis()));
        mIsCatEye = isCatEye;
        if (mYsVideoListFooterView != null) {
            mYsVideoListFooterView.setIsCatEye(mIsCatEye);
        }
        vertical_divide.setVisibility(isCatEye ? VISIBLE : GONE);
        ll_event_filter.setVisibility(isCatEye ? VISIBLE : GONE);
        ys_video_day_view.setIsCatEye(isCatEye);
        ys_video_event_view.setIsCatEye(isCatEye);
        HmLogUtil.d(TAG, "智能侦测 init isCatEye：" + isCatEye);

        String sn = SpUtil.getInstance(mContext).getString("YS_DEVICE_SN", "");

        YsApiManager.getSdCardStatus(sn, sdcardStatus -> {
            // With no status, the value stays at -2, so day switching stays off; the current day
            // is still requested, with refresh false.
            if (sdcardStatus == null) {
                setShowLoading(false);
                mSdCardStatus = -2;
                if (mOnDayChangeListener != null) {
                    mOnDayChangeListener.change(0, mCurrentType, mCurrentDay, false);
                }
                HmLogUtil.d(TAG, "获取SD卡失败");
                return;
            }
            // -1 shows the no-card panel, and its text names the device kind from the isCatEye
            // argument.
            if (sdcardStatus.getStatus() == -1) {
                mSdCardStatus = sdcardStatus.getStatus();
                setShowLoading(false);
                ll_no_sd_card.setVisibility(VISIBLE);
                tv_no_sd_card_tips.setText(getResources().getString(R.string.ys_no_sdcard_content, isCatEye ? "猫眼" : "摄像机"));
                if (mOnDayChangeListener != null) {
                    mOnDayChangeListener.change(0, mCurrentType, mCurrentDay, false);
                }
            } else {
                // Any other status counts as usable: it starts the seven-day flag requests and
                // loads the current day with refresh true.
                mSdCardStatus = sdcardStatus.getStatus();
                getSevenDayMsgFlag();
                ll_no_sd_card.setVisibility(GONE);
                if (mOnDayChangeListener != null) {
                    mOnDayChangeListener.change(0, mCurrentType, mCurrentDay, true);
                }
            }
        });
    }


    /**
     * isClick is false when setVideoList picks the record and true when a row is tapped.
     */
    public interface OnVideoFileChangeListener {
        /**
         * 视频文件发生变化
         *
         * @param isClick 是否是点击回放的视频
         */
        void change(boolean isClick, YsAlarmBean ysFile);
    }


    /**
     * Receives ACTION_TYPE_DOWNLOAD from a row's download icon and ACTION_TYPE_VIEW_FULL from its
     * full-screen icon.
     */
    public interface OnItemActionListener {
        int ACTION_TYPE_DOWNLOAD = 1;
        int ACTION_TYPE_VIEW_FULL = 2;

        void onAction(int type, YsAlarmBean ysFile);
    }

    public void setOnDayChangeListener(YsVideoDayView.OnDayChangeListener l) {
        this.mOnDayChangeListener = l;
    }

    public void setOnVideoFileChangeListener(OnVideoFileChangeListener l) {
        this.mOnVideoFileChangeListener = l;
    }

    public void setOnItemActionListener(OnItemActionListener l) {
        this.mOnItemActionListener = l;
    }

    /**
     * The adapter marks as playing the row whose messageId equals this value by Objects.equals, so
     * null marks none.
     */
    public void setIsBackPlaying(String messageId) {
        this.mCurrentMessageId = messageId;
        if (mRecordAdapter != null) {
            mRecordAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 显示进度
     *
     * @param progress 下载进度
     */
    public void updateProgress(String id, int progress) {
        // Matches by alarmId. Because filtered lists share bean objects with the full list, the
        // update shows in both. A progress of 0 or 100 sets download state 0, which makes the icon
        // opaque and clickable again; for example 45 sets state 1 and a 45% bar.
        for (YsAlarmBean bean : mShowList) {
            if (bean.getAlarmId().equals(id)) {
                bean.setProgress(progress);
                bean.setDownloadStat(1);
                if (progress == 0 || progress == 100) {
                    bean.setDownloadStat(0);
                } else {
                    bean.setDownloadStat(1);
                }
            }
        }

        if (mRecordAdapter != null) {
            // The redraw is posted to the view's queue rather than run inside this call.
            post(() -> mRecordAdapter.notifyDataSetChanged());
        }
    }

    /**
     * Hiding the loading view also stops the pull-to-refresh spinner.
     */
    public void setShowLoading(boolean show) {
        ys_loading.setVisibility(show ? VISIBLE : GONE);
        if (!show) {
            sr_layout.setRefreshing(false);
        }
    }

    /**
     * Dims the whole view to 0.6 opacity and disables pull-to-refresh; click handlers read
     * mIsOffline on their own.
     */
    public void setOffline(boolean offline) {
        mIsOffline = offline;

        setAlpha(offline ? 0.6F : 1F);
        sr_layout.setEnabled(!offline);
    }

    /**
     * 接口层数据虚拟列表
     *
     * @param messageId 指定回放的视频id，为空时回放第一条
     */
    public void setVideoList(String messageId, String messageTime, int pageIndex, List<YsAlarmBean> alarmBeans, boolean hasMore) {
        // Clearing mIsLoadMoreDoing lets the scroll listener ask again. Page 0 keeps the caller's
        // list object itself, and later non-empty pages are appended into that same object.
        mHasMore = hasMore;
        mIsLoadMoreDoing = false;
        if (pageIndex == 0) {
            mYsAlarmBeanList = alarmBeans;
        }else {
            //分页
            if (!alarmBeans.isEmpty()){
                mYsAlarmBeanList.addAll(alarmBeans);
            }
        }
        if (mCurrentEventIndex == 0){
            mShowList = mYsAlarmBeanList;
        }else {
            filterEvent(mCurrentEventIndex);
        }
        if (mShowList != null && mShowList.size() > 0) {
            lv_video_list.setVisibility(VISIBLE);
            cl_no_video.setVisibility(GONE);
            if (pageIndex == 0 && mOnVideoFileChangeListener != null) {
                // 优先回放指定的视频
                if (messageId != null){
                    boolean result = false;
                    for (YsAlarmBean bean : alarmBeans) {
                        if (messageId.equals(bean.getMessageId())){
                            HmLogUtil.d(TAG,"setVideoList","找到了指定的视频");
                            mOnVideoFileChangeListener.change(false,bean);
                            result = true;
                            break;
                        }
                    }
                    if (!result){
                        HmLogUtil.d(TAG,"setVideoList","没找到指定的视频");
                        YsAlarmBean ysAlarmBean = new YsAlarmBean();
                        ysAlarmBean.setMessageId(messageId);
                        Calendar alarmTime = Calendar.getInstance();
                        alarmTime.setTimeInMillis(Long.parseLong(messageTime));
                        ysAlarmBean.setAlarmTime(alarmTime);
                        mOnVideoFileChangeListener.change(false,ysAlarmBean);
                    }
                }else {
                    mOnVideoFileChangeListener.change(false, alarmBeans.get(0));
                }
            }
        } else {
            lv_video_list.setVisibility(GONE);
            cl_no_video.setVisibility(VISIBLE);
            tv_no_video.setText(getResources().getString(R.string.ys_no_record, mIsCatEye ? "检测" : "侦测"));
        }


        // Created on the first call only; later calls just notify it.
        if (mRecordAdapter == null) {
            mRecordAdapter = new RecordAdapter();
            lv_video_list.setAdapter(mRecordAdapter);
            lv_video_list.addFooterView(mYsVideoListFooterView);
        }

        // 点击底部的日期切换的时候，状态也可能是已经加载完毕
        mYsVideoListFooterView.show(YsVideoListFooterView.TYPE_NONE);
        // 没有更多，或者按类型筛选时不再加载更多
        if (!hasMore || mCurrentEventIndex != 0) {
            mYsVideoListFooterView.show(YsVideoListFooterView.TYPE_DATE);
        }
        mRecordAdapter.notifyDataSetChanged();
    }

    // 根据多共同警情状态修改文案
    private String getMsgType(YsAlarmBean bean) {
        // For call messages, status 2 reads as answered, 3 as rejected and anything else as
        // missed; any other message reads as a change event, using the cat-eye wording when in
        // that mode.
        String msgType;
        if ("call".equals(bean.getMessageType())) {
            // 呼叫 2: 接听，3：拒绝
            if (bean.getStatus() == 2) {
                msgType = getResources().getString(R.string.ys_someone_calling_receive);
            } else if (bean.getStatus() == 3) {
                msgType = mContext.getResources().getString(R.string.ys_someone_calling_reject);
            } else {//未接听
                msgType = getResources().getString(R.string.ys_someone_calling_not_receive);
            }
        } else {
            // 移动侦测
            msgType = mIsCatEye ? getResources().getString(R.string.ys_event_change_cateye) : getResources().getString(R.string.ys_event_change);
        }
        return msgType;
    }

    // 根据多共同警情状态修改文案颜色
    private int getMsgColor(YsAlarmBean bean) {
        // Calls with any status other than 2, rejected ones included, are drawn red; everything
        // else is black.
        int msgColor;
        if ("call".equals(bean.getMessageType()) && bean.getStatus() != 2) {
            // 未接听的呼叫
            msgColor = getResources().getColor(R.color.c_FF5454);
        } else {
            // 移动侦测 或 接听的通话
            msgColor = getResources().getColor(R.color.black);
        }
        return msgColor;
    }

    // 回放列表适配器
    private class RecordAdapter extends BaseAdapter {
        /**
         * Reads mShowList at call time, so replacing or rebuilding mShowList and then notifying is
         * enough to redraw the list.
         */
        private final LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        public RecordAdapter() {
        }

        @Override
        public int getCount() {
            // A null list shows no rows.
            return mShowList == null ? 0 : mShowList.size();
        }

        @Override
        public YsAlarmBean getItem(int position) {
            return mShowList == null ? null : mShowList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row and its ViewHolder when possible; otherwise it inflates a
            // row and caches its child views in the tag.
            ViewHolder holder;
            if (null == convertView) {
                convertView = layoutInflater.inflate(R.layout.item_ys_video, null);
                holder = new ViewHolder();
                holder.tvTime = convertView.findViewById(R.id.tv_time);
                holder.tvType = convertView.findViewById(R.id.tv_type);
                holder.ivIcon = convertView.findViewById(R.id.iv_icon);
                holder.ivDownload = convertView.findViewById(R.id.iv_download);
                holder.vProgress = convertView.findViewById(R.id.download_progress_view);
                holder.ivFullRecord = convertView.findViewById(R.id.iv_full_record);
                holder.ivPlaying = convertView.findViewById(R.id.ic_playing);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            YsAlarmBean item = getItem(position);

            // 全屏
            holder.ivFullRecord.setVisibility(mIsCatEye ? GONE : VISIBLE);

            if (item != null) {
                // Rows show only the time of day, since the whole list covers a single day.
                holder.tvTime.setText(Kits.Date.getHms(item.getAlarmTime().getTimeInMillis()));
                holder.tvType.setText(getMsgType(item));
                holder.tvType.setTextColor(getMsgColor(item));
                holder.ivIcon.setOnlineSrc(item.getAvatarUrl());


                // The bar's width is a share of its constraints, for example progress 30 gives
                // 0.3.
                ConstraintLayout.LayoutParams vProgressLayoutParams = (LayoutParams) holder.vProgress.getLayoutParams();
                vProgressLayoutParams.matchConstraintPercentWidth = item.getProgress() / 100F;
                holder.vProgress.setLayoutParams(vProgressLayoutParams);

                if (Objects.equals(mCurrentMessageId, item.getMessageId())) {
                    holder.ivPlaying.setDisplay(true);
                } else {
                    holder.ivPlaying.setDisplay(false);
                }

                // 进度
                if (item.getDownloadStat() == 0) {
                    holder.ivDownload.setAlpha(1F);
                } else {
                    holder.ivDownload.setAlpha(0.5F);
                }

                // Listeners are set again on each bind because rows are recycled, so each one
                // captures the item for the current position. A download starts only when the
                // download state is 0; otherwise a toast is shown.
                holder.ivDownload.setOnClickListener(v -> {
                    if (mIsOffline) {
                        return;
                    }
                    if (mOnItemActionListener != null) {
                        if (item.getDownloadStat() == 0) {
                            mOnItemActionListener.onAction(OnItemActionListener.ACTION_TYPE_DOWNLOAD, item);
                        } else {
                            ToastUtils.show(mContext.getString(R.string.ys_downloading));
                        }
                    }
                });

                holder.ivFullRecord.setOnClickListener(v -> {
                    if (mIsOffline) {
                        return;
                    }
                    if (mOnItemActionListener != null) {
                        mOnItemActionListener.onAction(OnItemActionListener.ACTION_TYPE_VIEW_FULL, item);
                    }
                });

                // Tapping the row that is already playing does nothing; the marker moves only
                // after the host calls setIsBackPlaying.
                convertView.setOnClickListener(v -> {
                    if (mIsOffline) {
                        return;
                    }
                    // 点击了切换视频回放的按钮
                    if (!Objects.equals(mCurrentMessageId, item.getMessageId())) {
                        notifyDataSetChanged();
                        if (mOnVideoFileChangeListener != null) {
                            mOnVideoFileChangeListener.change(true, item);
                        }
                    }
                });

            }
            return convertView;
        }
    }

    /**
     * Child views of one recycled row, cached so that getView skips findViewById on reuse.
     */
    private static class ViewHolder {
        TextView tvTime;
        TextView tvType;
        RoundImageView ivIcon;
        ImageView ivDownload;
        View vProgress;
        ImageView ivFullRecord;
        VideoPlayingIconView ivPlaying;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes on each attach with this view as the subscriber, matched by the unregister
        // call in onDetachedFromWindow.
        BusProvider.getBus().subscribe(this, mAlarmCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the bus subscription that onAttachedToWindow made with this view as the subscriber.
        BusProvider.getBus().unregister(this);
    }
}
