package com.syvovio.superapp.wisdomlife.recipe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.devcontrol.bean.Device;

import java.util.List;
import java.util.Map;

/**
 * Tab strip over the fridge pager: one tab per fridge (the pager's page titles), a line under the
 * current tab. On a page change the food kind filter goes back to "全部", the host (a
 * PageChangeLis) is asked to reload its list, and the PagerScorlled set on pageListener hears the
 * new position.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/** Implemented by the activity that hosts the strip; told when another fridge page is shown. */
	public interface PageChangeLis {
		void sendMessage();
	}

	public final PageListener pageListener = new PageListener();

	private final LinearLayout tabsContainer;
	private final Paint rectPaint;
	private ViewPager pager;
	private TextView kindsText;
	private ImageView directive;
	private int sect;
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	private final int indicatorHeight;
	private final int tabPadding;
	private final int selectedColor;
	private final int normalColor;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				getResources().getDisplayMetrics());
		selectedColor = getResources().getColor(R.color.life_tab_selected);
		normalColor = getResources().getColor(R.color.life_tab_normal);
		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		rectPaint.setColor(selectedColor);
	}

	/**
	 * Binds the strip to the fridge pager. kindsText/directive are the kind filter's label and
	 * arrow, sect the chosen kind. The tabs come from the pager adapter, which already pages the
	 * fridges (devices) and their cached foods (foodlistMap).
	 */
	public void setViewPager(ViewPager pager, TextView kindsText, int sect, Map foodlistMap,
			List<Device> devices, ImageView directive) {
		this.pager = pager;
		this.kindsText = kindsText;
		this.sect = sect;
		this.directive = directive;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		pager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	/** Rebuilds the tabs from the pager adapter's titles. */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title == null ? "" : title.toString());
		}
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	private void addTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextColor(i == pager.getCurrentItem() ? selectedColor : normalColor);
		}
	}

	private void scrollToChild(int position, int offset) {
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabsContainer.getChildCount() == 0) {
			return;
		}
		final int height = getHeight();
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Between two pages the line slides from one tab to the next.
		if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
	}

	/** Follows the pager: moves the line, and on a new page resets the kind filter and tells the host. */
	public class PageListener implements ViewPager.OnPageChangeListener {
		private PagerScorlled pagerScorlled;

		public void setPagerScorlled(PagerScorlled pagerScorlled) {
			this.pagerScorlled = pagerScorlled;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (tabsContainer.getChildCount() == 0) {
				return;
			}
			currentPosition = position;
			currentPositionOffset = positionOffset;
			scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			updateTabStyles();
			// The kind filter belongs to one fridge: the new page starts with all kinds.
			sect = 0;
			if (kindsText != null) {
				kindsText.setText("全部");
			}
			if (directive != null) {
				directive.setImageResource(R.drawable.direct_bottom);
			}
			if (getContext() instanceof PageChangeLis) {
				((PageChangeLis) getContext()).sendMessage();
			}
			if (pagerScorlled != null) {
				pagerScorlled.onPagerScorlled(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}
	}
}
