/*
 * Shows a full-screen dimmed month calendar in a PopupWindow, with one cell per day, marking the
 * days that have recorded video and letting the user pick a past day. The arrow handlers move
 * mCurrentMonth, rebuild the grid through initData and report through onMonthChange. Tapping a day
 * reports it through onDateChange and dismisses the popup. Video flags come only from the map
 * passed to updateHasVideoMap, keyed by Kits.Date.getYmd strings. The grid stays empty until
 * setSelectDate, updateHasVideoMap or an arrow tap first runs initData, because the constructor
 * does not call it.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.ToastUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class YsDateSelectPopup extends PopupWindow {
    private static final String TAG = "YsDateSelectPopup";
    private final Context mContext;
    /**
     * Any day of the shown month works here, because initData starts its grid from the 1st; the
     * arrow handlers leave this on either the month's last day or its 1st.
     */
    private Calendar mCurrentMonth = Calendar.getInstance();
    private Calendar mSelectDate = Calendar.getInstance();
    private TextView tv_current_month;
    private LinearLayout ll_date_content;
    /**
     * updateHasVideoMap replaces this with the caller's own map; a day with no entry counts as
     * having no video.
     */
    private Map<String, Boolean> mHasVideoCache = new HashMap<>();
    private final OnDateChangeListener mOnDateChangeListener;

    public YsDateSelectPopup(Context context, OnDateChangeListener onDateChangeListener) {
        super(context);
        this.mContext = context;
        this.mOnDateChangeListener = onDateChangeListener;
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_ys_date_select, null);

        contentView.findViewById(R.id.iv_close_popup).setOnClickListener(v -> dismiss());
        contentView.findViewById(R.id.iv_pre_month).setOnClickListener(v -> {
            // Setting day 1 and then stepping back one day lands on the last day of the previous
            // month, e.g. 15 March → 1 March → 28 or 29 February, whatever the month lengths.
            mCurrentMonth.set(Calendar.DAY_OF_MONTH, 1);
            mCurrentMonth.add(Calendar.DAY_OF_YEAR, -1);
            initData();
            if (mOnDateChangeListener != null) {
                // The listener receives the live mCurrentMonth field, not a copy.
                mOnDateChangeListener.onMonthChange(mCurrentMonth);
            }
        });
        contentView.findViewById(R.id.iv_next_month).setOnClickListener(v -> {
            String nextMonth = Kits.Date.getYm(mCurrentMonth.getTimeInMillis());
            String currentMonth = Kits.Date.getYm(Calendar.getInstance().getTimeInMillis());
            // The formatted year-month strings from Kits.Date.getYm are compared, so forward
            // paging stops once the shown month is the current month or later.
            if (nextMonth.compareTo(currentMonth) >= 0) {
                ToastUtils.show("只能选择小于当前的日期哦");
                return;
            }
            // Ends on the 1st of the next month. Like paging back, this path calls
            // onMonthChange, with the month's last day (today in the current month), since the
            // listener queries from the given day back to the 1st.
            mCurrentMonth.add(Calendar.MONTH, 1);
            mCurrentMonth.set(Calendar.DAY_OF_MONTH, 1);
            initData();
            if (mOnDateChangeListener != null) {
                Calendar monthEnd = (Calendar) mCurrentMonth.clone();
                monthEnd.set(Calendar.DAY_OF_MONTH, monthEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
                mOnDateChangeListener.onMonthChange(monthEnd.before(Calendar.getInstance()) ? monthEnd : Calendar.getInstance());
            }
        });
        tv_current_month = contentView.findViewById(R.id.tv_current_month);
        ll_date_content = contentView.findViewById(R.id.ll_date_content);
        initPopup(contentView);

        // The content fills the screen, so an ACTION_UP whose y lies above the top of
        // cl_popup_content (the dimmed strip) closes the popup; returning true consumes every
        // touch so none reach what lies behind.
        contentView.setOnTouchListener((v, event) -> {
            View innerView = contentView.findViewById(R.id.cl_popup_content);
            int height = innerView.getTop();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (y < height) {
                    dismiss();
                }
            }
            return true;
        });
    }

    /**
     * Disabled clipping and MATCH_PARENT in both dimensions let the translucent background cover
     * the whole window; being focusable lets the popup take key input while it is shown.
     */
    private void initPopup(View contentView) {
        //设置弹窗的View
        this.setClippingEnabled(false);
        this.setContentView(contentView);
        //设置弹窗的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹窗的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹窗可点击
        this.setFocusable(true);
        //设置弹窗动画效果
        this.setAnimationStyle(R.style.popuAinm);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹窗的背景
        this.setBackgroundDrawable(dw);
    }

    /**
     * 设置时间，初始化view
     */
    private void initData() {
        tv_current_month.setText(Kits.Date.getYmZh(mCurrentMonth.getTimeInMillis()));
        // Steps back from the 1st to the Sunday on or before it (Calendar.SUNDAY is the smallest
        // DAY_OF_WEEK value), so the first row starts with trailing days of the previous month;
        // e.g. a 1st on a Wednesday steps back three days.
        Calendar curCalendar = (Calendar) mCurrentMonth.clone();
        curCalendar.set(Calendar.DAY_OF_MONTH, 1);
        int curWeek = curCalendar.get(Calendar.DAY_OF_WEEK);
        while (curWeek > Calendar.SUNDAY) {
            curCalendar.add(Calendar.DAY_OF_YEAR, -1);
            curWeek = curCalendar.get(Calendar.DAY_OF_WEEK);
        }

        // This month index (0–11) is used to spot the first Sunday of the following month,
        // including the December (11) to January (0) wrap.
        int _month = mCurrentMonth.get(Calendar.MONTH);

        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.topMargin = Kits.Dimens.dpToPxInt(mContext, 20f);


        LinearLayout.LayoutParams itemViewParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemViewParams.weight = 1;

        LinearLayout weekLayout = null;
        ll_date_content.removeAllViews();

        // Cells are compared with this instant, and they keep mCurrentMonth's time of day, so for
        // today's date the result depends on both clock times.
        Calendar today = Calendar.getInstance();
        // One cell is added per day, so every row holds seven days; the last row ends on a
        // Saturday, e.g. a month ending on a Saturday gets no next-month cells, and one ending on
        // a Wednesday gets three.
        while (true) {
            int week = curCalendar.get(Calendar.DAY_OF_WEEK);
            int month = curCalendar.get(Calendar.MONTH);
            // 到达下个月的第一个周日时结束
            if (!(week == Calendar.SUNDAY && (month - _month == 1 || (_month == 11 && month == 0)))) {
                if (week == Calendar.SUNDAY) {
                    weekLayout = new LinearLayout(mContext);
                    ll_date_content.addView(weekLayout, llParams);
                }
                // The first day visited is always a Sunday, so a row exists before the first cell
                // is added.
                if (weekLayout != null) {
                    YsVideoDayItemView itemView = new YsVideoDayItemView(mContext);
                    weekLayout.addView(itemView, itemViewParams);
                    itemView.setCalendar((Calendar) curCalendar.clone());
                    String curDate = Kits.Date.getYmd(curCalendar.getTimeInMillis());
                    Boolean value = mHasVideoCache.get(curDate);
                    itemView.setHasVideo(value == null ? false : value);
                    // Because && binds tighter than ||, a cell is grey when it is a future day
                    // outside the shown month, or when the cache holds no true entry for it; e.g.
                    // a past day cached as true keeps the normal colour.
                    itemView.setTextGrey(today.compareTo(curCalendar) < 0 && month != _month || value == null || !value);
                    itemView.setClickEnable(today.compareTo(curCalendar) >= 0);
                    // The selection is matched by formatted day string, so the selected day is
                    // highlighted whatever its time of day.
                    itemView.setSelected(TextUtils.equals(Kits.Date.getYmd(mSelectDate.getTimeInMillis()),
                            Kits.Date.getYmd(curCalendar.getTimeInMillis())));
                    itemView.setOnClickListener(v -> {
                        if (mOnDateChangeListener != null) {
                            // Reports the calendar stored on the cell through setCalendar, which
                            // is a clone taken while the grid was built.
                            mOnDateChangeListener.onDateChange(((YsVideoDayItemView) v).getCalendar());
                        }
                        YsDateSelectPopup.this.dismiss();
                    });
                }
            } else {
                break;
            }
            curCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }
    }

    public void setSelectDate(Calendar calendar) {
        // Each field gets its own clone, so later month paging neither moves the selection nor
        // changes the caller's calendar.
        this.mCurrentMonth = (Calendar) calendar.clone();
        mSelectDate = (Calendar) calendar.clone();
        initData();
    }

    public void updateHasVideoMap(Map<String, Boolean> hasVideoMap) {
        this.mHasVideoCache = hasVideoMap;
        initData();
    }

    interface OnDateChangeListener {
        void onDateChange(Calendar calendar);

        void onMonthChange(Calendar calendar);
    }
}
