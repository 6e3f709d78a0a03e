/*
 * A list view that asks for more data when scrolling stops at the bottom. onScroll records the
 * last visible position and the item count. When the scroll goes idle with the last item shown,
 * onScrollStateChanged shows a footer, calls the adapter's fresh, then calls the load listener
 * with the current type and method. initView must run first to attach the footer and scroll
 * listener, and the owner must call loadComplete after each load to hide the footer and allow the
 * next one.
 */
package com.syvovio.superapp.recipe;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.syvovio.ssc.cookbook.R;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	int totalItemCount = 0;
	int lastVisibleItem = 0;
	boolean isLoading = false;
	/**
	 * Scroll offset saved at the last idle-at-bottom event; 0 means none saved yet.
	 */
	int temp = 0;
	 RecipeListActivity.Quest_Method type;
	 int method;
	 RefreshList freshadapter;
	private View footerView;
	public RefreshListView(Context context) {
		super(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 初始化
	 * 
	 * 
	 */

	public void initView(Context context,RecipeListActivity.Quest_Method type) {
		this.type = type;
		method = 0;
		footerView = LayoutInflater.from(context).inflate(
				R.layout.listview_bottom, null);
		footerView.setVisibility(View.GONE);
		setOnScrollListener(this);
		addFooterView(footerView);
	}

	

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int index = view.getFirstVisiblePosition(); 
		View v=view.getChildAt(0);
		// Offset from the top, assuming equal row heights: position 3, row height 100 and first
		// child top -20 give 20 + 300 = 320.
		int top =-v.getTop() + index * v.getHeight(); 
		if (lastVisibleItem == totalItemCount
				&& scrollState == SCROLL_STATE_IDLE) {
			// While no offset is saved the current one is taken, so temp > top is false and this
			// stop at the bottom loads.
			if (temp == 0) {
				temp = top;
			}

			if (!isLoading) {
				isLoading = true;

				// A smaller offset than last time means the list moved up, so no load is made and
				// isLoading is cleared again at once.
				if (temp>top) {
					Log.d("TAG", "scroll:"+top+"         temp:"+temp);
					temp = top;
					isLoading = false;
				}else {
					Log.d("TAG", "scroll:"+top+"         temp:"+temp);
					// Removing before adding keeps a single footer at the end, whether or not
					// loadComplete already detached it.
					removeFooterView(footerView);
					addFooterView(footerView);
					footerView.setVisibility(View.VISIBLE);
					if(freshadapter != null){
						freshadapter.fresh();
					}
					// setOnLoadListener must have been called before this point, as the listener
					// is used here without a check.
					onLoadListener.onLoad(type,method);
					temp = top;
				}
			}

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;

	}
	private OnLoadListener onLoadListener;

	/**
	 * 接口
	 * 
	 */
	public interface OnLoadListener {
		
		public void onLoad(RecipeListActivity.Quest_Method type,int method);
	    
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
		
	}

	/**
	 * Clearing isLoading is what lets the next idle stop at the bottom start another load.
	 */
	public void loadComplete() {
		
		footerView.setVisibility(View.GONE);
		isLoading = false;
		removeFooterView(footerView);
		invalidate();
		
	}

	public void setType(RecipeListActivity.Quest_Method type) {
		this.type = type;
	}

	
	public void setMethod(int method) {
		this.method = method;
	}

	public interface RefreshList {
		void fresh();
	}

	public void setFreshadapter(RefreshList freshadapter) {
		this.freshadapter = freshadapter;
	}
}
