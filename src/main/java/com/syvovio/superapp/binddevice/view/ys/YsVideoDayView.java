/*
 * Panel that shows the last seven days, ending today, as a row of YsVideoDayItemView cells. It
 * lets the user pick a day, reports the pick to OnDayChangeListener and hides itself. initData
 * rebuilds every cell from the current date and mHasMsgCache, which is keyed by Kits.Date.getYmd
 * strings. mYsVideoDayList runs from the oldest day at index 0 to today at 6, which is the range
 * mCurrentSelectedIndex uses. setSelectedDate moves the highlight to a matching day and notifies
 * the listener.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.utils.Kits;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YsVideoDayView extends ConstraintLayout {
	@BindView(R.id.ll_7days)
	LinearLayout ll_7days;
	@BindView(R.id.tv_month)
	TextView tv_month;
	@BindView(R.id.tv_7days_tips)
	TextView tv_7days_tips;
	@BindView(R.id.iv_triangle)
	ImageView iv_triangle;
	private Context mContext;
	private List<YsVideoDayItemView> mYsVideoDayList;
	private OnDayChangeListener mOnDayChangeListener;
	private Map<String, Boolean> mHasMsgCache = new HashMap<>();
	private int mCurrentSelectedIndex;
	private int mCurrentType;

	public YsVideoDayView(Context context) {
		this(context, null);
	}

	public YsVideoDayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_ys_video_day, this, true);
		ButterKnife.bind(this, this);
		// A tap on the panel outside the cells hides it; taps on cells go to their own listeners.
		setOnClickListener(v -> setVisibility(View.GONE));
		initData();
		// The tip text uses one of two fixed words; setIsCatEye switches between them.
		tv_7days_tips.setText(getResources().getString(R.string.ys_video_save_7days, "侦测"));
	}

	private void initData() {
		ll_7days.removeAllViews();
		mYsVideoDayList = new ArrayList<>();
		Calendar calendar = Calendar.getInstance();
		// The month comes from today, so a strip that reaches back into the previous month still
		// shows only today's month.
		tv_month.setText(String.format("%1d月", calendar.get(Calendar.MONTH) + 1));
		// All cells share one params object: width 0 and weight 1 split the row equally.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		mCurrentSelectedIndex = 6;
		// The loop walks back from today. Each cell is inserted at position 0 of both the list and
		// the layout, so the cell made for i ends at index i. Today is at 6 and six days ago is at
		// 0.
		for (int i = 6; i >= 0; i--) {
			final int index = i;
			YsVideoDayItemView dayView = new YsVideoDayItemView(mContext);
			dayView.setLayoutParams(params);
			// The date is looked up before the calendar is moved back one day. A missing key
			// counts as no video and grey text.
			Boolean hasMsg = mHasMsgCache.get(Kits.Date.getYmd(calendar.getTimeInMillis()));
			dayView.setHasVideo(hasMsg != null && hasMsg);
			dayView.setTextGrey(hasMsg == null || !hasMsg);
			mYsVideoDayList.add(0, dayView);
			// A clone is needed because the add below changes calendar itself.
			dayView.setCalendar((Calendar) calendar.clone());
			if (i == 6)
				dayView.setSelected(true);
			ll_7days.addView(dayView, 0);
			calendar.add(Calendar.DAY_OF_MONTH, -1);
			dayView.setOnClickListener(v -> {
				// Tapping the cell that is already selected does nothing, and the panel stays
				// open.
				if (mCurrentSelectedIndex != index) {
					mYsVideoDayList.get(mCurrentSelectedIndex).setSelected(false);
					dayView.setSelected(true);
					mCurrentSelectedIndex = index;
					if (mOnDayChangeListener != null)
						mOnDayChangeListener.change(0, mCurrentType, dayView.getCalendar(), true);
					setVisibility(View.GONE);
				}
			});
		}
	}

	@OnClick(R.id.tv_30days)
	public void viewClick(View view) {
	}

	public void setOnDayChangeListener(OnDayChangeListener onDayChangeListener) {
		mOnDayChangeListener = onDayChangeListener;
	}

	public void updateMsgCache(Map<String, Boolean> hasMsgCache) {
		// The caller's map is stored as given. Rebuilding creates new cells, so the selection goes
		// back to today.
		mHasMsgCache = hasMsgCache;
		initData();
	}

	public void setSelectedDate(int type, Calendar calendar) {
		mCurrentType = type;
		// If no cell matches the date, the old highlight is still cleared and the index keeps its
		// old value, so no cell is highlighted. The listener is still notified with the given
		// calendar.
		mYsVideoDayList.get(mCurrentSelectedIndex).setSelected(false);
		for (int i = 0; i < mYsVideoDayList.size(); i++) {
			Calendar calendarTag = mYsVideoDayList.get(i).getCalendar();
			if (Kits.Date.isSameDay(calendar.getTimeInMillis(), calendarTag.getTimeInMillis())) {
				mCurrentSelectedIndex = i;
				mYsVideoDayList.get(mCurrentSelectedIndex).setSelected(true);
				break;
			}
		}
		if (mOnDayChangeListener != null)
			mOnDayChangeListener.change(0, mCurrentType, calendar, true);
	}

	public void setIsCatEye(boolean show) {
		tv_7days_tips.setText(getResources().getString(R.string.ys_video_save_7days, show ? "检测" : "侦测"));
		LayoutParams layoutParams = (LayoutParams) iv_triangle.getLayoutParams();
		// The bias moves the triangle to a quarter of the width or to the centre.
		layoutParams.horizontalBias = show ? .25f : 0.5f;
		iv_triangle.setLayoutParams(layoutParams);
	}

	public interface OnDayChangeListener {
		void change(int msgId, int type, Calendar calendar, boolean isCurrnetCalendar);
	}
}
