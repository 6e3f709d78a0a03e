/*
 * Connects a YsBackPlayActivity to its playback layout. The constructor resolves twenty-nine views
 * by resource id into the activity's fields and gives thirteen of them a debounced click listener
 * that forwards to clickView. Each clickable view is also held in one of this object's view7f
 * fields, so unbind can later detach every listener without looking the views up again. unbind
 * nulls the activity's view fields, and the activity's animator listeners guard against this by
 * checking cl_speed and iv_date_select_switch for null. Construct this object only after the
 * content view is set, and call unbind at most once.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.view.ys.YsBackPlayView;
import com.syvovio.superapp.binddevice.view.ys.YsDateSelectView;
import com.syvovio.superapp.binddevice.view.ys.YsLoadingView;
import com.syvovio.superapp.binddevice.view.ys.YsNavigationBarView;
import com.syvovio.superapp.binddevice.view.ys.YsOfflineView;
import com.syvovio.superapp.binddevice.view.ys.YsRecordingView;
import com.syvovio.superapp.binddevice.view.ys.YsRetryView;
import com.syvovio.superapp.binddevice.view.ys.YsSaveSuccessView;
import com.syvovio.superapp.binddevice.view.ys.YsVideoBackLandscapeActionBar;
import com.syvovio.superapp.binddevice.view.ys.YsVideoListView;
import com.syvovio.superapp.binddevice.view.ys.YsVideoPortraitActionBar;

/**
 * Holds the activity only between construction and unbind; a null target marks the bindings as
 * cleared.
 */
public class YsBackPlayActivity_ViewBinding implements Unbinder {
    private YsBackPlayActivity target;

    /**
     * One field per clickable view, in binding order, kept only so that unbind can remove its
     * click listener.
     */
    private View view7f090273;
    private View view7f090271;
    private View view7f090251;
    private View view7f090448;
    private View view7f0905f4;
    private View view7f0905f1;
    private View view7f0900fb;
    private View view7f090272;
    private View view7f090104;
    private View view7f090578;
    private View view7f090579;
    private View view7f09057a;
    private View view7f09057b;

    /**
     * Looks up views under the activity window's decor view, so setContentView must already have
     * run; otherwise the first required lookup throws.
     */
    public YsBackPlayActivity_ViewBinding(YsBackPlayActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The source view may be any root that contains all twenty-nine ids. Every lookup is required,
     * so a missing id or a view of another type stops binding with an exception naming the quoted
     * field.
     */
    public YsBackPlayActivity_ViewBinding(final YsBackPlayActivity target, View source) {
        this.target = target;

        // Reused for each view that needs both a field and a click listener, so the found view can
        // be cast into the field and also stored for unbind.
        View view;
        target.ys_navigation_bar = Utils.findRequiredViewAsType(source, R.id.ys_navigation_bar, "field 'ys_navigation_bar'", YsNavigationBarView.class);
        target.cl_play_control = Utils.findRequiredViewAsType(source, R.id.cl_play_control, "field 'cl_play_control'", ConstraintLayout.class);
        // Like every listener here, the debounced one ignores clicks that arrive while an earlier
        // debounced click is still being handled, then calls clickView with the tapped view as its
        // only argument.
        view = Utils.findRequiredView(source, R.id.iv_portrait_play_or_pause, "field 'iv_portrait_play_or_pause' and method 'clickView'");
        target.iv_portrait_play_or_pause = Utils.castView(view, R.id.iv_portrait_play_or_pause, "field 'iv_portrait_play_or_pause'", ImageView.class);
        view7f090273 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        // Plain lookups like this one only set a field and register no listener, so unbind just
        // nulls the field.
        target.ys_video_portrait_action_bar = Utils.findRequiredViewAsType(source, R.id.ys_video_portrait_action_bar, "field 'ys_video_portrait_action_bar'", YsVideoPortraitActionBar.class);
        view = Utils.findRequiredView(source, R.id.iv_portrait_back_ten_second, "field 'iv_portrait_back_ten_second' and method 'clickView'");
        target.iv_portrait_back_ten_second = Utils.castView(view, R.id.iv_portrait_back_ten_second, "field 'iv_portrait_back_ten_second'", ImageView.class);
        view7f090271 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        target.portrait_ys_video_list_view = Utils.findRequiredViewAsType(source, R.id.portrait_ys_video_list_view, "field 'portrait_ys_video_list_view'", YsVideoListView.class);
        // The portrait list and playback views are required like all others, so a layout lacking
        // either of them cannot be bound.
        target.portrait_ys_back_play_view = Utils.findRequiredViewAsType(source, R.id.portrait_ys_back_play_view, "field 'portrait_ys_back_play_view'", YsBackPlayView.class);
        target.cl_landscape_date_select = Utils.findRequiredViewAsType(source, R.id.cl_landscape_date_select, "field 'cl_landscape_date_select'", ConstraintLayout.class);
        target.ys_save_success = Utils.findRequiredViewAsType(source, R.id.ys_save_success, "field 'ys_save_success'", YsSaveSuccessView.class);
        // iv_date_select_switch is clickable and is also read by
        // DateSelectCollapseAnimatorListener, which resets its icon after the date picker
        // collapses.
        view = Utils.findRequiredView(source, R.id.iv_date_select_switch, "field 'iv_date_select_switch' and method 'clickView'");
        target.iv_date_select_switch = Utils.castView(view, R.id.iv_date_select_switch, "field 'iv_date_select_switch'", ImageView.class);
        view7f090251 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        target.ys_date_select = Utils.findRequiredViewAsType(source, R.id.ys_date_select, "field 'ys_date_select'", YsDateSelectView.class);
        target.ys_video_landscape_action_bar = Utils.findRequiredViewAsType(source, R.id.ys_video_landscape_action_bar, "field 'ys_video_landscape_action_bar'", YsVideoBackLandscapeActionBar.class);
        // The video surface itself is clickable, so taps on the picture are forwarded to
        // clickView.
        view = Utils.findRequiredView(source, R.id.surfaceview, "field 'surfaceview' and method 'clickView'");
        target.surfaceview = Utils.castView(view, R.id.surfaceview, "field 'surfaceview'", SurfaceView.class);
        view7f090448 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        target.ys_loading = Utils.findRequiredViewAsType(source, R.id.ys_loading, "field 'ys_loading'", YsLoadingView.class);
        // The retry, offline and not-found views are each bound as clickable, and each keeps its
        // own listener and its own view7f field.
        view = Utils.findRequiredView(source, R.id.ys_retry, "field 'ys_retry' and method 'clickView'");
        target.ys_retry = Utils.castView(view, R.id.ys_retry, "field 'ys_retry'", YsRetryView.class);
        view7f0905f4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ys_offline, "field 'ys_offline' and method 'clickView'");
        target.ys_offline = Utils.castView(view, R.id.ys_offline, "field 'ys_offline'", YsOfflineView.class);
        view7f0905f1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_not_found, "field 'cl_not_found' and method 'clickView'");
        target.cl_not_found = Utils.castView(view, R.id.cl_not_found, "field 'cl_not_found'", ConstraintLayout.class);
        view7f0900fb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        // tv_not_found is a plain field, while its container cl_not_found above carries the click
        // handler.
        target.tv_not_found = Utils.findRequiredViewAsType(source, R.id.tv_not_found, "field 'tv_not_found'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_portrait_fullscreen, "field 'iv_portrait_fullscreen' and method 'clickView'");
        target.iv_portrait_fullscreen = Utils.castView(view, R.id.iv_portrait_fullscreen, "field 'iv_portrait_fullscreen'", ImageView.class);
        view7f090272 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        // iv_loading and ys_loading are separate required views, so both must exist in the layout.
        target.iv_loading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'iv_loading'", ImageView.class);
        target.ys_recording = Utils.findRequiredViewAsType(source, R.id.ys_recording, "field 'ys_recording'", YsRecordingView.class);
        // The seek bar and both time labels are bound as fields only, and no listener is
        // registered on them here.
        target.sb_control = Utils.findRequiredViewAsType(source, R.id.sb_control, "field 'sb_control'", SeekBar.class);
        target.tv_total_time = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tv_total_time'", TextView.class);
        target.tv_current_time = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'tv_current_time'", TextView.class);
        // cl_speed is the panel that the SpeedHideAnimatorListener classes set to GONE. It also
        // takes clicks, which are forwarded to clickView.
        view = Utils.findRequiredView(source, R.id.cl_speed, "field 'cl_speed' and method 'clickView'");
        target.cl_speed = Utils.castView(view, R.id.cl_speed, "field 'cl_speed'", ConstraintLayout.class);
        view7f090104 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        // The four speed options tv_speed_1, tv_speed_2, tv_speed_4 and tv_speed_8 each bind the
        // same way, and all of them share clickView, which receives the tapped view.
        view = Utils.findRequiredView(source, R.id.tv_speed_1, "field 'tv_speed_1' and method 'clickView'");
        target.tv_speed_1 = Utils.castView(view, R.id.tv_speed_1, "field 'tv_speed_1'", TextView.class);
        view7f090578 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_speed_2, "field 'tv_speed_2' and method 'clickView'");
        target.tv_speed_2 = Utils.castView(view, R.id.tv_speed_2, "field 'tv_speed_2'", TextView.class);
        view7f090579 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_speed_4, "field 'tv_speed_4' and method 'clickView'");
        target.tv_speed_4 = Utils.castView(view, R.id.tv_speed_4, "field 'tv_speed_4'", TextView.class);
        view7f09057a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_speed_8, "field 'tv_speed_8' and method 'clickView'");
        target.tv_speed_8 = Utils.castView(view, R.id.tv_speed_8, "field 'tv_speed_8'", TextView.class);
        view7f09057b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
    }

    /**
     * Clears the bindings in two passes: first the twenty-nine activity fields, then the listeners
     * of the thirteen stored views.
     */
    @Override
    public void unbind() {
        YsBackPlayActivity target = this.target;
        // A second call finds target already null and throws, because the line below clears it
        // before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the activity's animator listeners see null views and skip their work through
        // their null checks.
        target.ys_navigation_bar = null;
        target.cl_play_control = null;
        target.iv_portrait_play_or_pause = null;
        target.ys_video_portrait_action_bar = null;
        target.iv_portrait_back_ten_second = null;
        target.portrait_ys_video_list_view = null;
        target.portrait_ys_back_play_view = null;
        target.cl_landscape_date_select = null;
        target.ys_save_success = null;
        target.iv_date_select_switch = null;
        target.ys_date_select = null;
        target.ys_video_landscape_action_bar = null;
        target.surfaceview = null;
        target.ys_loading = null;
        target.ys_retry = null;
        target.ys_offline = null;
        target.cl_not_found = null;
        target.tv_not_found = null;
        target.iv_portrait_fullscreen = null;
        target.iv_loading = null;
        target.ys_recording = null;
        target.sb_control = null;
        target.tv_total_time = null;
        target.tv_current_time = null;
        target.cl_speed = null;
        target.tv_speed_1 = null;
        target.tv_speed_2 = null;
        target.tv_speed_4 = null;
        target.tv_speed_8 = null;

        // Removing each listener drops the anonymous listener's reference to the activity, and
        // then the stored view is released.
        view7f090273.setOnClickListener(null);
        view7f090273 = null;
        view7f090271.setOnClickListener(null);
        view7f090271 = null;
        view7f090251.setOnClickListener(null);
        view7f090251 = null;
        view7f090448.setOnClickListener(null);
        view7f090448 = null;
        view7f0905f4.setOnClickListener(null);
        view7f0905f4 = null;
        view7f0905f1.setOnClickListener(null);
        view7f0905f1 = null;
        view7f0900fb.setOnClickListener(null);
        view7f0900fb = null;
        view7f090272.setOnClickListener(null);
        view7f090272 = null;
        view7f090104.setOnClickListener(null);
        view7f090104 = null;
        // The speed option listeners are removed last, in the same order their views were stored.
        view7f090578.setOnClickListener(null);
        view7f090578 = null;
        view7f090579.setOnClickListener(null);
        view7f090579 = null;
        view7f09057a.setOnClickListener(null);
        view7f09057a = null;
        view7f09057b.setOnClickListener(null);
        view7f09057b = null;
    }
}
