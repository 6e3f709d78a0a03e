/*
 * Binds the calling screen's views onto the fields of a YsCatEyeCallingActivity and sends taps on
 * eight of those views to its clickView method, using Butterknife's helpers. Lookups run in a
 * fixed order in the constructor, and any required id that is absent makes that lookup fail. The
 * clickable views are also kept in this object's own fields, so unbind can detach their listeners
 * later. unbind then clears the activity's fields and these references, and it may be called only
 * once.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.view.ys.YsLoadingView;
import com.syvovio.superapp.binddevice.view.ys.YsOfflineView;
import com.syvovio.superapp.binddevice.view.ys.YsRetryView;

public class YsCatEyeCallingActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity. It is non-null from construction until unbind, and unbind uses null here
     * to detect a second call.
     */
    private YsCatEyeCallingActivity target;

    /**
     * These hold the views that received click listeners. For the last four (hang up, continue,
     * stop now) no activity field is set, so these fields are the only references unbind can use
     * to remove the listeners.
     */
    private View tvReceiveView;
    private View ivReceiveView;
    private View ysRetryView;
    private View ysReceiveLoadingView;
    private View tvHangUpView;
    private View ivHangUpView;
    private View tvContinueView;
    private View tvStopNowView;

    public YsCatEyeCallingActivity_ViewBinding(YsCatEyeCallingActivity target) {
        // Searches the whole window content via the decor view, so the activity's content view
        // must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public YsCatEyeCallingActivity_ViewBinding(final YsCatEyeCallingActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception that names the field when the id is
        // absent or the view is not of the requested class.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.ll_speaking = Utils.findRequiredViewAsType(source, R.id.ll_speaking, "field 'll_speaking'", LinearLayout.class);
        target.tv_position = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tv_position'", TextView.class);
        target.surfaceview = Utils.findRequiredViewAsType(source, R.id.surfaceview, "field 'surfaceview'", SurfaceView.class);
        View v;
        // The view is looked up once and then cast, so the same instance fills the activity field
        // and gets the listener. The description text names both uses for the error message.
        v = Utils.findRequiredView(source, R.id.tv_receive, "field 'tv_receive' and method 'clickView'");
        target.tv_receive = Utils.castView(v, R.id.tv_receive, "field 'tv_receive'", TextView.class);
        tvReceiveView = v;
        // DebouncingOnClickListener suppresses rapid repeated taps. Every listener here forwards
        // to the same clickView, and the tapped view is the only thing passed to tell the buttons
        // apart.
        v.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });

        v = Utils.findRequiredView(source, R.id.iv_receive, "field 'iv_receive' and method 'clickView'");
        target.iv_receive = Utils.castView(v, R.id.iv_receive, "field 'iv_receive'", ImageView.class);
        ivReceiveView = v;
        v.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });

        v = Utils.findRequiredView(source, R.id.ys_retry, "field 'ys_retry' and method 'clickView'");
        target.ys_retry = Utils.castView(v, R.id.ys_retry, "field 'ys_retry'", YsRetryView.class);
        ysRetryView = v;
        v.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });
        target.ys_offline = Utils.findRequiredViewAsType(source, R.id.ys_offline, "field 'ys_offline'", YsOfflineView.class);
        target.ys_loading = Utils.findRequiredViewAsType(source, R.id.ys_loading, "field 'ys_loading'", YsLoadingView.class);
        target.cl_electricity = Utils.findRequiredViewAsType(source, R.id.cl_electricity, "field 'cl_electricity'", ConstraintLayout.class);
        target.tv_electricity_tips = Utils.findRequiredViewAsType(source, R.id.tv_electricity_tips, "field 'tv_electricity_tips'", TextView.class);
        v = Utils.findRequiredView(source, R.id.ys_receive_loading, "field 'ys_receive_loading' and method 'clickView'");
        target.ys_receive_loading = Utils.castView(v, R.id.ys_receive_loading, "field 'ys_receive_loading'", YsLoadingView.class);
        ysReceiveLoadingView = v;
        v.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });


        // From here on, views are bound only for clicks, and the activity gets no field for them.
        v = Utils.findRequiredView(source, R.id.tv_hang_up, "method 'clickView'");
        tvHangUpView = v;
        v.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });

        v = Utils.findRequiredView(source, R.id.iv_hang_up, "method 'clickView'");
        ivHangUpView = v;
        v.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });

        v = Utils.findRequiredView(source, R.id.tv_continue, "method 'clickView'");
        tvContinueView = v;
        v.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });

        v = Utils.findRequiredView(source, R.id.tv_stop_now, "method 'clickView'");
        tvStopNowView = v;
        v.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });
    }

    @Override
    public void unbind() {
        YsCatEyeCallingActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so the guard above holds for any later call.
        this.target = null;

        target.tv_title = null;
        target.ll_speaking = null;
        target.tv_position = null;
        target.surfaceview = null;
        target.tv_receive = null;
        target.iv_receive = null;
        target.ys_retry = null;
        target.ys_offline = null;
        target.ys_loading = null;
        target.cl_electricity = null;
        target.tv_electricity_tips = null;
        target.ys_receive_loading = null;

        // Removing each listener drops the anonymous listener, and with it the reference it
        // captured to the activity.
        tvReceiveView.setOnClickListener(null);
        tvReceiveView = null;
        ivReceiveView.setOnClickListener(null);
        ivReceiveView = null;
        ysRetryView.setOnClickListener(null);
        ysRetryView = null;
        ysReceiveLoadingView.setOnClickListener(null);
        ysReceiveLoadingView = null;
        tvHangUpView.setOnClickListener(null);
        tvHangUpView = null;
        ivHangUpView.setOnClickListener(null);
        ivHangUpView = null;
        tvContinueView.setOnClickListener(null);
        tvContinueView = null;
        tvStopNowView.setOnClickListener(null);
        tvStopNowView = null;
    }
}
