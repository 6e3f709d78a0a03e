/*
 * One day cell in the date strip: it shows the day of the month, a has-video marker, and a text
 * colour set by two flags. setSelected and setTextGrey both use mIsSelected and mGrey, so the
 * colour is right whichever of them is called last. A selected cell always shows white text on a
 * round blue background.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvovio.ssc.cookbook.R;

import java.util.Calendar;

public class YsVideoDayItemView extends ConstraintLayout {
	@BindView(R.id.tv_day)
	TextView tv_day;
	@BindView(R.id.tv_has_video)
	View tv_has_video;
	private Calendar mCalendar;
	private boolean mIsSelected;
	private boolean mGrey = false;

	public YsVideoDayItemView(Context context) {
		this(context, null);
	}

	public YsVideoDayItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.item_ys_video_day, this, true);
		// The layout is inflated into this view first, so binding with this as the root finds
		// tv_day and tv_has_video.
		ButterKnife.bind(this, this);
	}

	public void setCalendar(Calendar calendar) {
		mCalendar = calendar;
		// Appending "" makes the text a String; a bare int would be read as a string resource id.
		tv_day.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
	}

	public Calendar getCalendar() {
		return mCalendar;
	}

	public void setHasVideo(boolean hasVideo) {
		// INVISIBLE rather than GONE keeps the marker's space, so the cells stay aligned.
		tv_has_video.setVisibility(hasVideo ? VISIBLE : INVISIBLE);
	}

	public void setTextGrey(boolean grey) {
		mGrey = grey;
		// Selection wins over grey. While selected the text stays white, and the grey flag is only
		// remembered.
		tv_day.setTextColor(getResources().getColor(mIsSelected ? R.color.white : grey ? R.color.color_99999 : R.color.color_333333));
	}

	public void setClickEnable(boolean enable) {
		// This sets View's real enabled state.
		super.setEnabled(enable);
	}

	@Override
	public void setSelected(boolean selected) {
		mIsSelected = selected;
		if (selected) {
			tv_day.setTextColor(getResources().getColor(R.color.white));
			tv_day.setBackgroundResource(R.drawable.bg_radius100_solid_blue);
		} else {
			tv_day.setTextColor(getResources().getColor(mGrey ? R.color.color_99999 : R.color.color_333333));
			tv_day.setBackgroundColor(Color.TRANSPARENT);
		}
	}
}
