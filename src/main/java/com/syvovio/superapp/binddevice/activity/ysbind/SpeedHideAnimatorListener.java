/*
 * Hides the playback speed panel by setting it to GONE once its hide animation ends, so the
 * collapsed panel stops taking layout space or touches.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * @Description:　隐藏倍速选择界面监听
 */
class SpeedHideAnimatorListener extends AnimatorListenerAdapter {
    final YsBackPlayActivity activity;

    SpeedHideAnimatorListener(YsBackPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Skipped after unbinding, because unbind nulls cl_speed on the activity.
        if (activity.cl_speed != null) {
            activity.cl_speed.setVisibility(View.GONE);
        }
    }
}
