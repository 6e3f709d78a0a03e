/*
 * Restores the date switch icon and clears the activity's shown flag once the date picker's
 * collapse animation ends.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.syvovio.ssc.cookbook.R;

/**
 * @Description: 日期选择界面收起后恢复开关图标
 */
class DateSelectCollapseAnimatorListener extends AnimatorListenerAdapter {
    final YsBackPlayActivity activity;

    DateSelectCollapseAnimatorListener(YsBackPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Unbinding nulls this view, and in that case the shown flag is left untouched as well.
        if (activity.iv_date_select_switch != null) {
            activity.iv_date_select_switch.setImageResource(R.drawable.ic_list_open);
            activity.mIsDateSelectViewShow = false;
        }
    }
}
