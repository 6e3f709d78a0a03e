/*
 * Once the animation ends, sets the activity's cl_video_definition view to GONE unless the field
 * is null. this$0, given through the constructor, is the activity it acts on.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class YsVideoPlayActivity$8  extends AnimatorListenerAdapter
{

    final YsVideoPlayActivity this$0;

    public void onAnimationEnd(Animator animator)
    {
        super.onAnimationEnd(animator);
        if(this$0.cl_video_definition != null)
            this$0.cl_video_definition.setVisibility(View.GONE);
    }

    YsVideoPlayActivity$8(YsVideoPlayActivity ysvideoplayactivity)
    {
        super();
        this$0 = ysvideoplayactivity;
    }
}
