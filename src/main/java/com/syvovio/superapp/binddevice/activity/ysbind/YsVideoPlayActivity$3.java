/*
 * Sets the cl_video_definition view of the activity in this$0 to GONE when the animation ends. The
 * field is used without a check, so it must be non-null by then.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class YsVideoPlayActivity$3 extends AnimatorListenerAdapter
{

    final YsVideoPlayActivity this$0;

    public void onAnimationEnd(Animator animator)
    {
        super.onAnimationEnd(animator);
        this$0.cl_video_definition.setVisibility(View.GONE);
    }

    YsVideoPlayActivity$3(YsVideoPlayActivity ysvideoplayactivity)
    {
        super();
        this$0 = ysvideoplayactivity;
    }
}
