package com.syvovio.superapp.healthyrecipes.widges.pullfresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Holds one scrolling list. Pulling down while the list is at its top asks for a refresh,
 * pulling up while it is at its end asks for more; the owner answers with refreshFinish or
 * loadmoreFinish (SUCCEED or FAIL).
 */
public class PullToRefreshLayout extends RelativeLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;
    /** Distance in pixels a pull must cover. */
    private static final float PULL_DISTANCE = 60f;

    private OnRefreshListener listener;
    private float downY;
    private boolean refreshing;
    private boolean loading;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void refreshFinish(int refreshResult) {
        refreshing = false;
    }

    public void loadmoreFinish(int refreshResult) {
        loading = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                View content = getChildCount() > 0 ? getChildAt(0) : null;
                if (listener != null && content != null) {
                    if (dy > PULL_DISTANCE && !content.canScrollVertically(-1) && !refreshing) {
                        refreshing = true;
                        listener.onRefresh(this);
                    } else if (dy < -PULL_DISTANCE && !content.canScrollVertically(1) && !loading) {
                        loading = true;
                        listener.onLoadMore(this);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
