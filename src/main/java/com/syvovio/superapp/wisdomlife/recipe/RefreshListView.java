/*
 * ListView that asks its OnLoadListener for the next page when scrolling stops with the last row
 * on screen. onScroll records the visible range and total count, and onScrollStateChanged compares
 * them at idle, shows the footer, calls the fresh callback and then onLoad with the stored type
 * and method. isLoading blocks further loads until the activity calls loadComplete after a reply.
 * initView must run before scrolling, since it creates the footer and registers the scroll
 * listener.
 */
package com.syvovio.superapp.wisdomlife.recipe;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.syvovio.ssc.cookbook.R;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener
{

    private View footerView;
    int totalItemCount = 0;
    int lastVisibleItem = 0;
    /**
     * Set when a page load starts and cleared only by loadComplete or by the scroll-back check.
     */
    boolean isLoading = false;
    private OnLoadListener onLoadListener;
    RecipeListActivity.Quest_Method type;
    /**
     * Popup position handed back to onLoad; 0 for FRESH and SEARCH.
     */
    int method;
    /**
     * Scroll offset at the last bottom load, used to skip a load when the offset has shrunk.
     */
    int lastScroll = 0;
    RefreshList freshadapter;

    public interface RefreshList
    {
        public void fresh();

    }
    public RefreshListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

    }

    public RefreshListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    public RefreshListView(Context context)
    {
        super(context);

    }

    /**
     * 初始化滑动事件的监听
     *
     * @param context
     */
    public void initView(Context context, RecipeListActivity.Quest_Method type)
    {
        this.type = type;
        this.method = 0;
        LayoutInflater inflater = LayoutInflater.from(context);
        footerView = inflater.inflate(R.layout.layout_bottom , null);
        footerView.setVisibility(View.GONE);
        //滚动事件的监听，当到达底部触发事件
        this.setOnScrollListener(this);
        this.addFooterView(footerView);


    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

        // Estimated scroll offset, assuming equal row heights. For example, first visible row 4,
        // row height 100 and top -30 give 30 + 400 = 430.
        int firstPostion = view.getFirstVisiblePosition();
        View firstView = view.getChildAt(0);
        int curruntTop = firstView.getTop();
        int scroll = -curruntTop + firstPostion * firstView.getHeight();
        if (lastVisibleItem == totalItemCount && scrollState == SCROLL_STATE_IDLE)
        {
            if (lastScroll == 0)
            {
                lastScroll = scroll;
            }
            if ( !isLoading )
            {
                isLoading = true;
                // A smaller offset than the last load's, for example after a new query shortened
                // the list, gives no load; it only records the new offset and releases the flag.
                if (lastScroll>scroll)
                {
                    Log.d("TAG", "scroll:" + scroll + "         temp:" + lastScroll);
                    lastScroll = scroll;
                    isLoading = false;
                    return;
                }
                Log.d("TAG", "scroll:" + scroll + "         temp:" + lastScroll);
                // Removing then adding puts the footer back at the end, since loadComplete removed
                // it.
                removeFooterView(footerView);
                addFooterView(footerView);
                footerView.setVisibility(View.VISIBLE);
                if (freshadapter!=null)
                    freshadapter.fresh();
                onLoadListener.onLoad(type, method);
                lastScroll = scroll;
            }
        }


    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

        // One past the last visible position, so it equals the total when the last row shows; for
        // example, first 15 plus 5 visible equals a total of 20.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;

    }

    public void setOnLoadListener(OnLoadListener onLoadListener)
    {
        this.onLoadListener = onLoadListener;

    }

    public interface OnLoadListener
    {
        void onLoad(RecipeListActivity.Quest_Method type,int method);
    }

    /**
     * Hides and removes the footer and clears isLoading so the next bottom stop can load again.
     */
    public void loadComplete()
    {
        footerView.setVisibility(View.GONE);
        isLoading = false;
        removeFooterView(footerView);
        this.invalidate();
    }

    public void setType(RecipeListActivity.Quest_Method type)
    {
        this.type = type;
    }
    public void setMethod(int method)
    {
        this.method = method;
    }

    public void setFreshadapter(RefreshList freshadapter)
    {
        this.freshadapter = freshadapter;
    }
}
