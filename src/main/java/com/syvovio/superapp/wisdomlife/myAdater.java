/*
 * Gives the pager the views from the given list. Each page is added to the container when created
 * and removed when destroyed, and the view itself is the page key.
 */
package com.syvovio.superapp.wisdomlife;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager adapter over ready-made page views (one guide picture per page in BoundGuidActivity).
 */
public class myAdater extends PagerAdapter {
	private final List<View> viewlist;

	public myAdater(List<View> viewlist) {
		// Keeps the caller's list itself, so getCount reads its current size.
		this.viewlist = viewlist;
	}

	@Override
	public int getCount() {
		return viewlist.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the view as the key object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewlist.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
