/*
 * Embeds the same kind of month calendar directly in a layout and fetches video availability for
 * it itself. The ButterKnife binding fills tv_current_month and ll_date_content and routes the
 * arrow clicks to onClick. init() starts one YsApiManager.getBackListByDate request per day, and
 * each reply stores a flag in mHasVideoCache and rebuilds the whole grid through initData. Tapping
 * a day reports it through OnDateChangeListener.change, and the view stays in place. mCurrentMonth
 * drives both the grid and the range of days requested.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.ysbind.api.YsApiManager;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.utility.SpUtil;

import java.util.Calendar;
import java.util.HashMap;

public class YsDateSelectView extends ConstraintLayout {
    private static final String TAG = "YsDateSelectView";
    private Context mContext;
    private Calendar mCurrentMonth = Calendar.getInstance();
    private Calendar mSelectDate = Calendar.getInstance();
    @BindView(R.id.tv_current_month)
    TextView tv_current_month;
    @BindView(R.id.ll_date_content)
    LinearLayout ll_date_content;
    private OnDateChangeListener mOnDateChangeListener;
    /**
     * Set only by init(), so callers can check through hasInit whether the first fetch has been
     * started.
     */
    private boolean mHasInit = false;
    /**
     * Keyed by Kits.Date.getYmd strings and never cleared, so flags from months already fetched
     * stay in place when paging back to them.
     */
    private final HashMap<String, Boolean> mHasVideoCache = new HashMap<>();

    public YsDateSelectView(Context context) {
        this(context, null);
    }

    public YsDateSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_ys_date_select, this, true);
        // Binding needs the inflated children to exist, so it must follow the inflate that
        // attaches them to this view.
        ButterKnife.bind(this, this);
        this.mContext = context;
    }


    @OnClick({R.id.iv_pre_month, R.id.iv_next_month, R.id.cl_date_select_container})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_pre_month: {
                // Same step back to the previous month's last day as in the popup, e.g. 10 April →
                // 1 April → 31 March; that date then seeds a fetch covering the whole month, 31
                // requests for March.
                mCurrentMonth.set(Calendar.DAY_OF_MONTH, 1);
                mCurrentMonth.add(Calendar.DAY_OF_YEAR, -1);
                initData();
                getCurrentMonthHasVideo(mCurrentMonth);
                break;
            }
            case R.id.iv_next_month: {
                String nextMonth = Kits.Date.getYm(mCurrentMonth.getTimeInMillis());
                String currentMonth = Kits.Date.getYm(Calendar.getInstance().getTimeInMillis());
                if (nextMonth.compareTo(currentMonth) >= 0) {
                    ToastUtils.show("只能选择小于当前的日期哦");
                    return;
                }
                // This path only redraws from the cache and issues no requests.
                mCurrentMonth.add(Calendar.MONTH, 1);
                mCurrentMonth.set(Calendar.DAY_OF_MONTH, 1);
                initData();
                break;
            }
        }
    }

    /**
     * 设置时间，初始化view
     */
    private void initData() {
        tv_current_month.setText(Kits.Date.getYmZh(mCurrentMonth.getTimeInMillis()));
        Calendar curCalendar = (Calendar) mCurrentMonth.clone();
        curCalendar.set(Calendar.DAY_OF_MONTH, 1);
        int curWeek = curCalendar.get(Calendar.DAY_OF_WEEK);
        while (curWeek > Calendar.SUNDAY) {
            curCalendar.add(Calendar.DAY_OF_YEAR, -1);
            curWeek = curCalendar.get(Calendar.DAY_OF_WEEK);
        }

        int _month = mCurrentMonth.get(Calendar.MONTH);

        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.topMargin = Kits.Dimens.dpToPxInt(mContext, 4f);


        LinearLayout.LayoutParams itemViewParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemViewParams.weight = 1;

        LinearLayout weekLayout = null;
        ll_date_content.removeAllViews();

        Calendar today = Calendar.getInstance();

        // Rows start on the Sunday on or before the 1st and the loop stops at the next month's
        // first Sunday, so each row holds seven consecutive days.
        while (true) {
            int week = curCalendar.get(Calendar.DAY_OF_WEEK);
            int month = curCalendar.get(Calendar.MONTH);
            // 到达下个月的第一个周日时结束
            if (!(week == Calendar.SUNDAY && (month - _month == 1 || (_month == 11 && month == 0)))) {
                if (week == Calendar.SUNDAY) {
                    weekLayout = new LinearLayout(mContext);
                    ll_date_content.addView(weekLayout, llParams);
                }
                if (weekLayout != null) {
                    YsVideoDayItemView itemView = new YsVideoDayItemView(mContext);
                    weekLayout.addView(itemView, itemViewParams);
                    itemView.setCalendar((Calendar) curCalendar.clone());
                    String curDate = Kits.Date.getYmd(curCalendar.getTimeInMillis());
                    Boolean value = mHasVideoCache.get(curDate);
                    itemView.setHasVideo(value == null ? false : value);
                    // Grey when the day is in the future and outside the shown month, or when no
                    // true flag is cached; a day whose request has not been answered shows grey.
                    itemView.setTextGrey(today.compareTo(curCalendar) < 0 && month != _month || value == null || !value);
                    itemView.setClickEnable(today.compareTo(curCalendar) >= 0);
                    itemView.setSelected(TextUtils.equals(Kits.Date.getYmd(mSelectDate.getTimeInMillis()),
                            Kits.Date.getYmd(curCalendar.getTimeInMillis())));
                    itemView.setOnClickListener(v -> {
                        if (mOnDateChangeListener != null) {
                            // A tap only reports the day; the selection and grid here stay
                            // unchanged until setSelectDate is called.
                            mOnDateChangeListener.change(((YsVideoDayItemView) v).getCalendar());
                        }
                    });
                }
            } else {
                break;
            }
            curCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }
    }

    public void setSelectDate(Calendar calendar) {
        // Separate clones keep paging from moving the selection or the caller's calendar; no
        // requests are made here, but init() afterwards fetches from this date back to the 1st.
        this.mCurrentMonth = (Calendar) calendar.clone();
        mSelectDate = (Calendar) calendar.clone();
        initData();
    }

    public void setOnDateChangeListener(OnDateChangeListener onDateChangeListener) {
        this.mOnDateChangeListener = onDateChangeListener;
    }

    public void init() {
        // The fetch starts from mCurrentMonth, so call setSelectDate first to start from the
        // selected day; otherwise it starts from the calendar created with the view.
        mHasInit = true;
        getCurrentMonthHasVideo(mCurrentMonth);
    }

    public boolean hasInit() {
        return mHasInit;
    }

    // 从给定日期往前逐天查询，直到当月1号
    private void getCurrentMonthHasVideo(Calendar calendar) {
        // Works on a clone because the loop walks the date backwards; e.g. given the 10th, it
        // issues ten requests, for the 10th down to the 1st.
        Calendar tempCalendar = (Calendar) calendar.clone();
        while (true) {
            getVideoByDate(tempCalendar);
            if (tempCalendar.get(Calendar.DAY_OF_MONTH) == 1) {
                break;
            }
            tempCalendar.add(Calendar.DAY_OF_YEAR, -1);
        }
    }

    private void getVideoByDate(Calendar calendar) {
        // Each request needs its own clone, because the caller keeps moving its calendar and this
        // reply callback later uses the date to build the cache key.
        Calendar tempCalendar = (Calendar) calendar.clone();
        // The device serial and camera id are read from SpUtil under "YS_DEVICE_SN" and
        // "YS_CAMERA_ID", with "" and 0 as the defaults.
        YsApiManager.getBackListByDate(
                SpUtil.getInstance(mContext).getString("YS_DEVICE_SN", ""),
                SpUtil.getInstance(mContext).getInt("YS_CAMERA_ID", 0),
                tempCalendar, isBeforeToday(tempCalendar),
                playbackInfoList -> {
                    // A null or empty playback list counts as no video, and any entries mark the
                    // day true; each reply rebuilds the entire grid.
                    mHasVideoCache.put(
                            Kits.Date.getYmd(tempCalendar.getTimeInMillis()),
                            !(playbackInfoList == null || playbackInfoList.isEmpty()));
                    initData();
                });
    }

    private boolean isBeforeToday(Calendar curCalendar) {
        // Compares formatted day strings, so only the calendar day matters: any time earlier today
        // gives false, and yesterday gives true.
        return Kits.Date.getYmd(curCalendar.getTimeInMillis())
                .compareTo(Kits.Date.getYmd(Calendar.getInstance().getTimeInMillis())) < 0;
    }

    public interface OnDateChangeListener {
        void change(Calendar calendar);
    }

}
