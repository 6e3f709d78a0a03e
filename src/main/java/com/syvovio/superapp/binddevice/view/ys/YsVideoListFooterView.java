/*
 * Footer for a video list that shows either a pair of previous/next day buttons, a spinning
 * load-more indicator, or neither, beneath a title line. Construction inflates the layout into
 * this view, binds the children, and starts in the empty state with the non-cat-eye title. Callers
 * switch states with show, gate each day button with setEnabled, and receive day clicks through
 * OnDayChangeListener.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;

public class YsVideoListFooterView extends ConstraintLayout {
    /**
     * The only values show reacts to; any other int leaves visibility and the spinner unchanged.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DATE = 1;
    public static final int TYPE_LOAD_MORE = 2;

    @BindView(R.id.cl_date_action)
    ConstraintLayout cl_date_action;
    @BindView(R.id.cl_load_more)
    ConstraintLayout cl_load_more;
    @BindView(R.id.bt_pre_day)
    TextView bt_pre_day;
    @BindView(R.id.bt_next_day)
    TextView bt_next_day;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_loading)
    ImageView iv_loading;

    /**
     * May stay null, in which case taps on either day button do nothing.
     */
    private OnDayChangeListener mOnDayChangeListener;

    public YsVideoListFooterView(Context context) {
        this(context, null);
    }

    public YsVideoListFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflating must come before binding, because binding looks up the children this call
        // attaches and throws if they are absent.
        LayoutInflater.from(context).inflate(R.layout.view_ys_video_list_footer, this, true);

        ButterKnife.bind(this, this);

        show(TYPE_NONE);
        setIsCatEye(false);
    }

    @OnClick({R.id.bt_pre_day, R.id.bt_next_day})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.bt_pre_day:
                if (mOnDayChangeListener != null) {
                    // false asks for the previous day; the next-day branch below passes true.
                    mOnDayChangeListener.change(false);
                }
                break;
            case R.id.bt_next_day:
                if (mOnDayChangeListener != null) {
                    mOnDayChangeListener.change(true);
                }
                break;
        }
    }

    /**
     * Overload taking one flag per button. A disabled button is both dimmed to half opacity and
     * stopped from firing clicks, for example (true, false) leaves only the previous-day button
     * active.
     */
    public void setEnabled(boolean preDayEnabled, boolean nextDayEnabled) {
        bt_pre_day.setAlpha(preDayEnabled ? 1f : 0.5f);
        bt_next_day.setAlpha(nextDayEnabled ? 1f : 0.5f);

        bt_pre_day.setEnabled(preDayEnabled);
        bt_next_day.setEnabled(nextDayEnabled);
    }

    public void setOnDayChangeListener(OnDayChangeListener listener) {
        mOnDayChangeListener = listener;
    }

    public void show(int type) {
        switch (type) {
            case TYPE_NONE:
                cl_date_action.setVisibility(View.GONE);
                cl_load_more.setVisibility(View.GONE);

                // Stops a spinner left running by an earlier TYPE_LOAD_MORE call.
                iv_loading.clearAnimation();
                break;
            case TYPE_DATE:
                cl_date_action.setVisibility(View.VISIBLE);
                cl_load_more.setVisibility(View.GONE);

                iv_loading.clearAnimation();
                break;
            case TYPE_LOAD_MORE:
                cl_date_action.setVisibility(View.GONE);
                cl_load_more.setVisibility(View.VISIBLE);

                // A fresh animation is loaded on each call, so calling show(TYPE_LOAD_MORE) again
                // restarts the spin from the beginning.
                iv_loading.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.step_waiting));
                break;
        }
    }

    public void setIsCatEye(boolean isCatEye) {
        // Passes one of two fixed words, chosen by isCatEye, as the format argument of the title
        // string.
        tv_title.setText(getResources().getString(R.string.ys_video_save_7days, isCatEye ? "检测" : "侦测"));
    }

    public interface OnDayChangeListener {
        void change(boolean next);
    }
}
