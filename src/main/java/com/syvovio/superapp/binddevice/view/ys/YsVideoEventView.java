/*
 * Shows a three-way event filter (all, change, move) that reports the chosen index to a listener
 * and then hides itself. mCurrentSelectedIndex, starting at 0, records which of the three check
 * images is meant to be shown. viewClick hides the old image, shows the new one and stores the new
 * index. setIsCatEye picks the wording of the change and move labels, and a tap that reaches the
 * view itself only hides it.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;

public class YsVideoEventView extends ConstraintLayout {
    @BindView(R.id.iv_event_all)
    ImageView iv_event_all;
    @BindView(R.id.tv_event_change)
    TextView tv_event_change;
    @BindView(R.id.iv_event_change)
    ImageView iv_event_change;
    @BindView(R.id.tv_event_move)
    TextView tv_event_move;
    @BindView(R.id.iv_event_move)
    ImageView iv_event_move;
    /**
     * 0 = all, 1 = change, 2 = move; the same number is passed to OnEventChangeListener.change.
     */
    private int mCurrentSelectedIndex;
    private OnEventChangeListener mOnEventChangeListener;

    public YsVideoEventView(Context context) {
        this(context, null);
    }

    public YsVideoEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_ys_video_event, this, true);
        // Binding has to follow inflation because the @BindView ids exist only in the inflated
        // layout.
        ButterKnife.bind(this, this);
        setOnClickListener(v -> {
            setVisibility(GONE);
        });
    }

    public void setOnEventChangeListener(OnEventChangeListener onEventChangeListener) {
        this.mOnEventChangeListener = onEventChangeListener;
    }

    public void setIsCatEye(boolean isCatEye) {
        if (isCatEye) {
            tv_event_change.setText(R.string.ys_event_change_cateye);
            tv_event_move.setText(R.string.ys_event_move_cateye);
        } else {
            tv_event_change.setText(R.string.ys_event_change);
            tv_event_move.setText(R.string.ys_event_move);
        }
    }

    @OnClick({R.id.ll_event_content, R.id.ll_event_all, R.id.ll_event_change, R.id.ll_event_move})
    public void viewClick(View view) {
        switch (view.getId()) {
            // Changes no selection, but the break still reaches the end of the method, which
            // reports the unchanged index and hides the view.
            case R.id.ll_event_content:
                break;
            case R.id.ll_event_all:
                // Tapping the row that is already selected returns here, so the listener is not
                // called and the view stays visible.
                if (mCurrentSelectedIndex == 0) {
                    return;
                }
                // Only the previously selected check image is hidden; e.g. going from 2 to 0 hides
                // iv_event_move and then shows iv_event_all.
                if (mCurrentSelectedIndex == 1) {
                    iv_event_change.setVisibility(GONE);
                } else {
                    iv_event_move.setVisibility(GONE);
                }
                iv_event_all.setVisibility(VISIBLE);
                mCurrentSelectedIndex = 0;
                break;
            case R.id.ll_event_change:
                if (mCurrentSelectedIndex == 1) {
                    return;
                }
                if (mCurrentSelectedIndex == 0) {
                    iv_event_all.setVisibility(GONE);
                } else {
                    iv_event_move.setVisibility(GONE);
                }
                iv_event_change.setVisibility(VISIBLE);
                mCurrentSelectedIndex = 1;
                break;
            case R.id.ll_event_move:
                if (mCurrentSelectedIndex == 2) {
                    return;
                }
                if (mCurrentSelectedIndex == 0) {
                    iv_event_all.setVisibility(GONE);
                } else {
                    iv_event_change.setVisibility(GONE);
                }
                iv_event_move.setVisibility(VISIBLE);
                mCurrentSelectedIndex = 2;

                break;
        }
        // The listener is optional; with none set, the selection still changes and the view still
        // hides.
        if (mOnEventChangeListener != null) {
            mOnEventChangeListener.change(mCurrentSelectedIndex);
        }
        setVisibility(GONE);
    }

    public interface OnEventChangeListener {
        void change(int index);
    }
}
