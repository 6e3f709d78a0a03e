/*
 * Shows a list of found devices in a ListView and reports vertical drags of that list to a
 * listener. setDevList copies the given devices into the adapter's backing list and picks one of
 * two modes from maxHeight: a positive value sizes the view to fit its rows and shows a per-row
 * hide button, while zero or less adds a help link footer instead. dispatchTouchEvent watches each
 * gesture from ACTION_DOWN, and the scroll listener installed by setTouchMoveListener catches the
 * list returning to its top; both share the mHasUp/mHasDown flags and read the offset from
 * getListViewScrollY. A tap on a row's info area passes its DeviceInfo to the DevAddListener.
 */
package com.syvovio.superapp.binddevice.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.DevAutoFindFailHelpActivity;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.ThirdDevUtils;
import com.syvovio.superapp.utility.ScreenUtil;
import com.syvovio.superapp.utility.router.Router;
import com.ralrazo.bean.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class AutoFondDevList extends ConstraintLayout {
    /**
     * True when the last setDevList call got a positive maxHeight; getView reads it to decide
     * whether to show the hide button.
     */
    private boolean mIsHome;
    /**
     * Per-gesture flags, reset on ACTION_DOWN: mHasUp is set once an upward drag was reported, and
     * mHasDown once a pull-down at the top was reported.
     */
    private boolean mHasUp, mHasDown, mHasFooter;
    /**
     * mStartY is the Y of the current gesture's ACTION_DOWN; mLastTop is the offset seen by the
     * previous onScroll call.
     */
    private float mStartY, mLastTop;
    private static final String TAG = "AutoFondDevList";
    private DevListAdapter mDevListAdapter;
    private ListView mLvDevList;
    private TextView mFooterView;
    private TouchMoveListener mTouchMoveListener;
    private DevAddListener mDevAddListener;
    /**
     * Backing list of the adapter; kept final and refilled in place so the adapter always reads
     * the current contents.
     */
    private final List<DeviceInfo> mDevList = new ArrayList<>();

    public AutoFondDevList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_auto_fond_dev_list, this, true);
        mLvDevList = findViewById(R.id.lv_dev_list);
        // The animation runs on each row as the list lays out; a delay of 0.5 staggers each row's
        // start by half the animation's duration.
        Animation listAnimate = AnimationUtils.loadAnimation(context, R.anim.list_item_in_bttom);
        LayoutAnimationController animationController = new LayoutAnimationController(listAnimate);
        // 设置每个条目动画之间的延迟
        animationController.setDelay(0.5f);
        mLvDevList.setLayoutAnimation(animationController);

        // The footer is only built here; setDevList attaches or detaches it.
        mFooterView = new TextView(getContext());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mFooterView.setLayoutParams(layoutParams);
        mFooterView.setGravity(Gravity.CENTER_HORIZONTAL);
        mFooterView.setText(R.string.auto_add_dev_not_fond_my);
        mFooterView.setTextColor(getResources().getColor(R.color.color_99999));
        mFooterView.getPaint().setFlags(mFooterView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Opens the help screen from the top activity with request code 1, so that activity
        // receives the result.
        mFooterView.setOnClickListener(v -> Router.newIntent(ActivityUtils.getTopActivity())
                .requestCode(1)
                .to(DevAutoFindFailHelpActivity.class)
                .launch());
    }

    public void setTouchMoveListener(TouchMoveListener listener) {
        mTouchMoveListener = listener;
        // The scroll listener captures this listener and calls it directly, while
        // dispatchTouchEvent reads the mTouchMoveListener field.
        mLvDevList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int top = getListViewScrollY();
                // Fires when a scroll brings the list back from a negative offset to exactly 0,
                // for example after a fling, unless an upward drag was already reported in this
                // gesture.
                if (!mHasUp && mLastTop < 0 && top == 0) {
                    if (listener != null) {
                        listener.touch(true);
                        mHasDown = true;
                    }
                }
                mLastTop = top;
            }
        });
    }

    /**
     * Estimates how far the list is scrolled, assuming all rows share the first visible row's
     * height: 0 at the top or when there are no children, negative once scrolled. Example: first
     * visible position 2, row height 100, child top -30 gives -30 - 200 = -230.
     */
    private int getListViewScrollY() {
        View c = mLvDevList.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = mLvDevList.getFirstVisiblePosition();
        return c.getTop() - firstVisiblePosition * c.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is always passed on to super afterwards, so the list still scrolls while drags
        // are reported.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mHasUp = false;
                mHasDown = false;
                mStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchMoveListener == null) {
                    break;
                }
                // A pull of more than 50 px below the start point is reported only when the list
                // sits at its top.
                if (!mHasUp && ev.getY() - mStartY > 50) {
                    // 拖动list, 已滚动至顶端, 并且拖动距离大于50
                    int position = getListViewScrollY();
                    if (position == 0) {
                        mTouchMoveListener.touch(true);
                        mHasDown = true;
                    }
                } else if (!mHasDown && mStartY - ev.getY() > 50) {
                    // 向上拖动list, 并且拖动距离大于50
                    mTouchMoveListener.touch(false);
                    mHasUp = true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * devList must not be null; its elements are copied, so later changes to the caller's list do
     * not reach the adapter. The adapter is created on the first call only.
     */
    public void setDevList(List<DeviceInfo> devList, int maxHeight) {
        if (mDevListAdapter == null) {
            mDevListAdapter = new DevListAdapter();
            mLvDevList.setAdapter(mDevListAdapter);
        }
        mDevList.clear();
        mDevList.addAll(devList);
        mDevListAdapter.notifyDataSetChanged();
        mIsHome = maxHeight > 0;
        if (maxHeight > 0) {
            // Runs after notifyDataSetChanged, so getCount already reflects the new list.
            setListViewHeight(maxHeight);
        } else {
            // mHasFooter tracks whether the footer is attached, so it is added only once for a
            // non-empty list and removed only when it is present.
            if (devList.isEmpty() && mHasFooter) {
                mLvDevList.removeFooterView(mFooterView);
                mHasFooter = false;
            } else if (!devList.isEmpty() && !mHasFooter) {
                mLvDevList.addFooterView(mFooterView);
                mHasFooter = true;
            }
        }
    }

    public void setOnAddDevListener(DevAddListener listener) {
        mDevAddListener = listener;
    }

    /**
     * 动态设置listView的高度
     */
    private void setListViewHeight(int maxHeight) {
        // Sizes this view to the rows it holds, capped at half the real screen height.
        ListAdapter listAdapter = mLvDevList.getAdapter();
        if (listAdapter == null) {
            return;
        }
        //获取到一个条目的高度
        View item = listAdapter.getView(0, null, this);
        //需要先测量出条目的高度
        item.measure(0, 0);
        // Each row counts as its measured height plus 12 dp. Example: a 60 px row plus 36 px (12
        // dp at density 3) gives 96 px, so 5 rows need 480 px, below a cap of 1200 on a 2400 px
        // screen.
        int height = item.getMeasuredHeight() + Kits.Dimens.dpToPxInt(getContext(), 12);
        //获取条目的个数
        int count = listAdapter.getCount();
        //总结高度
        int totalHeight = height * count;
        //对setLayoutParams 设置相应布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // An empty list gives a height of 0.
        params.height = (int) Math.min(totalHeight, ScreenUtil.getRealScreenHeight() * 0.5);
        setLayoutParams(params);
    }

    public interface TouchMoveListener {
        /**
         * Called with true after a pull down at the list's top and with false after an upward
         * drag.
         */
        void touch(boolean toTop);
    }

    public interface DevAddListener {
        void onDevAdd(DeviceInfo deviceInfo);
    }

    class DevListAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        private DevListAdapter() {
            this.inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return mDevList.size();
        }

        @Override
        public DeviceInfo getItem(int i) {
            return mDevList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // ViewHolder pattern: views are looked up once per inflated row and reused through the
            // tag.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_auto_fond_dev_list, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_dev = convertView.findViewById(R.id.iv_dev);
                viewHolder.tv_dev_name = convertView.findViewById(R.id.tv_dev_name);
                viewHolder.tv_dev_code = convertView.findViewById(R.id.tv_dev_code);
                viewHolder.tv_add_dev = convertView.findViewById(R.id.tv_add_dev);
                viewHolder.tv_no_show = convertView.findViewById(R.id.tv_no_show);
                viewHolder.ll_dev_info = convertView.findViewById(R.id.ll_dev_info);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (!mDevList.isEmpty()) {
                DeviceInfo devInfo = getItem(i);
                String devPic = devInfo.getDevPic();
                if (!TextUtils.isEmpty(devPic)) {
                    Glide.with(getContext()).load(devPic).into(viewHolder.iv_dev);
                } else {
                    Glide.with(getContext()).load(R.drawable.default_device).into(viewHolder.iv_dev);
                }
                viewHolder.tv_dev_name.setText(devInfo.getDm_name());
                viewHolder.tv_dev_code.setText(devInfo.getDm_code());
                if (mIsHome) {
                    viewHolder.tv_no_show.setVisibility(VISIBLE);
                    // The hide button sends the device's serial number to the ThirdDevUtils
                    // blacklist.
                    viewHolder.tv_no_show.setOnClickListener(view -> ThirdDevUtils.getInstance().addBlacklist(devInfo.getSn()));
                }
                // mDevAddListener is read when the tap happens, so a listener set after the rows
                // were bound still receives it.
                viewHolder.ll_dev_info.setOnClickListener(view -> {
                    if (mDevAddListener != null) {
                        mDevAddListener.onDevAdd(devInfo);
                    }
                });
            }

            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView iv_dev;
        TextView tv_dev_name;
        TextView tv_dev_code;
        TextView tv_add_dev;
        TextView tv_no_show;
        LinearLayout ll_dev_info;
    }
}
