/*
 * Binds a YsVideoPlayActivity to its layout. The constructor looks up each view by resource id
 * under a source view, casts it to the type of the activity's field, and stores it there. Clicks
 * on twelve of these views go to the activity's single clickView method through debouncing
 * listeners. Those twelve views are also kept in this object's own fields so unbind can remove
 * their listeners later. unbind undoes the constructor: it nulls the activity's view fields and
 * clears every stored listener, and it works only once per binding object.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.view.ys.AlarmDialogView;
import com.syvovio.superapp.binddevice.view.ys.YsBottomTabView;
import com.syvovio.superapp.binddevice.view.ys.YsCatEyeTrendsView;
import com.syvovio.superapp.binddevice.view.ys.YsEmptyView;
import com.syvovio.superapp.binddevice.view.ys.YsLoadingView;
import com.syvovio.superapp.binddevice.view.ys.YsNavigationBarView;
import com.syvovio.superapp.binddevice.view.ys.YsOfflineView;
import com.syvovio.superapp.binddevice.view.ys.YsRecordingView;
import com.syvovio.superapp.binddevice.view.ys.YsRetryView;
import com.syvovio.superapp.binddevice.view.ys.YsSaveSuccessView;
import com.syvovio.superapp.binddevice.view.ys.YsSpeakSoundView;
import com.syvovio.superapp.binddevice.view.ys.YsVideoControlView;
import com.syvovio.superapp.binddevice.view.ys.YsVideoLandscapeActionBar;
import com.syvovio.superapp.binddevice.view.ys.YsVideoPortraitActionBar;
import com.syvovio.superapp.binddevice.view.ys.YsVideoRegionMapView;

public class YsVideoPlayActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is set to null by unbind, which is how a second unbind call is
   * detected and rejected.
   */
  private YsVideoPlayActivity target;

  /**
   * Each View field below holds a view that received a click listener. It is kept apart from the
   * activity's field so unbind can still reach the view and remove its listener.
   */
  private View ivPortraitPlayOrPauseView;

  private View ivPortraitFullscreenView;

  private View surfaceviewView;

  private View ysRetryView;

  private View clVideoDefinitionView;

  private View tvVideoBalancedView;

  private View tvVideoHdView;

  private View tvVideoSuperclearView;

  /**
   * tv_view_all, tv_continue, tv_stop_now and iv_view_more have no field on the activity, so these
   * references are the only way unbind can reach them.
   */
  private View tvViewAllView;

  private View tvContinueView;

  private View tvStopNowView;

  private View ivViewMoreView;

  /**
   * Binds against the window's decor view, so ids are searched through the whole window hierarchy.
   * The layout must already be inflated into the window, or the required lookups below throw.
   */
  public YsVideoPlayActivity_ViewBinding(YsVideoPlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in a fixed order and stop at the first failure. A layout missing any of these ids
   * makes construction throw, and the activity is left partly bound.
   */
  public YsVideoPlayActivity_ViewBinding(final YsVideoPlayActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the found view is not the given class.
    // The quoted text only names the field in that error message.
    target.ys_navigation_bar = Utils.findRequiredViewAsType(source, R.id.ys_navigation_bar, "field 'ys_navigation_bar'", YsNavigationBarView.class);
    target.ys_video_control = Utils.findRequiredViewAsType(source, R.id.ys_video_control, "field 'ys_video_control'", YsVideoControlView.class);
    target.ys_bottom_tab = Utils.findRequiredViewAsType(source, R.id.ys_bottom_tab, "field 'ys_bottom_tab'", YsBottomTabView.class);
    target.ys_save_success = Utils.findRequiredViewAsType(source, R.id.ys_save_success, "field 'ys_save_success'", YsSaveSuccessView.class);
    target.portrait_alarm_dialog = Utils.findRequiredViewAsType(source, R.id.portrait_alarm_dialog, "field 'portrait_alarm_dialog'", AlarmDialogView.class);
    target.ll_video_container = Utils.findRequiredViewAsType(source, R.id.ll_video_container, "field 'll_video_container'", LinearLayout.class);
    target.ll_no_alarm_list = Utils.findRequiredViewAsType(source, R.id.ll_no_alarm_list, "field 'll_no_alarm_list'", LinearLayout.class);
    target.ys_video_portrait_action_bar = Utils.findRequiredViewAsType(source, R.id.ys_video_portrait_action_bar, "field 'ys_video_portrait_action_bar'", YsVideoPortraitActionBar.class);
    // A single local is reused for every view that needs both a field and a click listener, or a
    // listener alone.
    View view;
    // The view is fetched untyped first because the same instance is cast for the activity field,
    // stored for unbind, and given the listener. The message names both the field and the method,
    // so a missing id reports both.
    view = Utils.findRequiredView(source, R.id.iv_portrait_play_or_pause, "field 'iv_portrait_play_or_pause' and method 'clickView'");
    target.iv_portrait_play_or_pause = Utils.castView(view, R.id.iv_portrait_play_or_pause, "field 'iv_portrait_play_or_pause'", ImageView.class);
    ivPortraitPlayOrPauseView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast double
    // tap leads to one clickView call, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every bound view calls the same clickView, so the activity has to tell them apart by the
        // passed view, for example by its id.
        target.clickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_portrait_fullscreen, "field 'iv_portrait_fullscreen' and method 'clickView'");
    target.iv_portrait_fullscreen = Utils.castView(view, R.id.iv_portrait_fullscreen, "field 'iv_portrait_fullscreen'", ImageView.class);
    ivPortraitFullscreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    target.rv_cat_eye_msg = Utils.findRequiredViewAsType(source, R.id.rv_cat_eye_msg, "field 'rv_cat_eye_msg'", RecyclerView.class);
    target.ys_cat_eye_msg_loading = Utils.findRequiredViewAsType(source, R.id.ys_cat_eye_msg_loading, "field 'ys_cat_eye_msg_loading'", YsLoadingView.class);
    target.tv_video_record = Utils.findRequiredViewAsType(source, R.id.tv_video_record, "field 'tv_video_record'", TextView.class);
    target.ys_video_landscape_action_bar = Utils.findRequiredViewAsType(source, R.id.ys_video_landscape_action_bar, "field 'ys_video_landscape_action_bar'", YsVideoLandscapeActionBar.class);
    target.landscape_alarm_dialog = Utils.findRequiredViewAsType(source, R.id.landscape_alarm_dialog, "field 'landscape_alarm_dialog'", AlarmDialogView.class);
    target.cl_container = Utils.findRequiredViewAsType(source, R.id.cl_container, "field 'cl_container'", ConstraintLayout.class);
    // The SurfaceView is itself clickable, so taps on the video picture go to clickView like
    // button taps do.
    view = Utils.findRequiredView(source, R.id.surfaceview, "field 'surfaceview' and method 'clickView'");
    target.surfaceview = Utils.castView(view, R.id.surfaceview, "field 'surfaceview'", SurfaceView.class);
    surfaceviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    // iv_last_frame and ys_loading are bound as fields only. No listener is attached, so taps on
    // them do not reach clickView.
    target.iv_last_frame = Utils.findRequiredViewAsType(source, R.id.iv_last_frame, "field 'iv_last_frame'", ImageView.class);
    target.ys_loading = Utils.findRequiredViewAsType(source, R.id.ys_loading, "field 'ys_loading'", YsLoadingView.class);
    // The retry view gets a listener, so a tap on it reaches clickView like any other control.
    view = Utils.findRequiredView(source, R.id.ys_retry, "field 'ys_retry' and method 'clickView'");
    target.ys_retry = Utils.castView(view, R.id.ys_retry, "field 'ys_retry'", YsRetryView.class);
    ysRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    target.ys_offline = Utils.findRequiredViewAsType(source, R.id.ys_offline, "field 'ys_offline'", YsOfflineView.class);
    target.cl_video_record = Utils.findRequiredViewAsType(source, R.id.cl_video_record, "field 'cl_video_record'", ConstraintLayout.class);
    target.ys_recording = Utils.findRequiredViewAsType(source, R.id.ys_recording, "field 'ys_recording'", YsRecordingView.class);
    // The container and each of the three option texts after it get their own listener. clickView
    // therefore receives whichever one was tapped, the container or an option.
    view = Utils.findRequiredView(source, R.id.cl_video_definition, "field 'cl_video_definition' and method 'clickView'");
    target.cl_video_definition = Utils.castView(view, R.id.cl_video_definition, "field 'cl_video_definition'", ConstraintLayout.class);
    clVideoDefinitionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video_balanced, "field 'tv_video_balanced' and method 'clickView'");
    target.tv_video_balanced = Utils.castView(view, R.id.tv_video_balanced, "field 'tv_video_balanced'", TextView.class);
    tvVideoBalancedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video_hd, "field 'tv_video_hd' and method 'clickView'");
    target.tv_video_hd = Utils.castView(view, R.id.tv_video_hd, "field 'tv_video_hd'", TextView.class);
    tvVideoHdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video_superclear, "field 'tv_video_superclear' and method 'clickView'");
    target.tv_video_superclear = Utils.castView(view, R.id.tv_video_superclear, "field 'tv_video_superclear'", TextView.class);
    tvVideoSuperclearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    // These views are bound as fields only, with no listener, so the activity drives them only
    // through code.
    target.ys_video_region_map_view = Utils.findRequiredViewAsType(source, R.id.ys_video_region_map_view, "field 'ys_video_region_map_view'", YsVideoRegionMapView.class);
    target.ys_cat_eye_trends = Utils.findRequiredViewAsType(source, R.id.ys_cat_eye_trends, "field 'ys_cat_eye_trends'", YsCatEyeTrendsView.class);
    target.ys_speak_sound = Utils.findRequiredViewAsType(source, R.id.ys_speak_sound, "field 'ys_speak_sound'", YsSpeakSoundView.class);
    target.ys_empty = Utils.findRequiredViewAsType(source, R.id.ys_empty, "field 'ys_empty'", YsEmptyView.class);
    target.cl_electricity = Utils.findRequiredViewAsType(source, R.id.cl_electricity, "field 'cl_electricity'", ConstraintLayout.class);
    target.tv_electricity_tips = Utils.findRequiredViewAsType(source, R.id.tv_electricity_tips, "field 'tv_electricity_tips'", TextView.class);
    // Only a method binding is requested for this id. The view is neither cast nor stored on the
    // activity, and a missing id produces an error that names only the method.
    view = Utils.findRequiredView(source, R.id.tv_view_all, "method 'clickView'");
    tvViewAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    // Like tv_view_all, this view and the two after it exist here only to forward clicks to
    // clickView.
    view = Utils.findRequiredView(source, R.id.tv_continue, "method 'clickView'");
    tvContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_stop_now, "method 'clickView'");
    tvStopNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_view_more, "method 'clickView'");
    ivViewMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
  }

  /**
   * Releases everything the constructor set up, so the activity's views and listeners can be freed
   * when the screen goes away.
   */
  @Override
  public void unbind() {
    YsVideoPlayActivity target = this.target;
    // A second call finds target already null and throws. Calling unbind twice on the same binding
    // fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before any other field. If a later step throws, the binding still counts
    // as unbound and cannot be cleared again.
    this.target = null;

    // Nulling each field removes the activity's references to its views. Code in the activity that
    // runs after unbind will therefore see null in these fields.
    target.ys_navigation_bar = null;
    target.ys_video_control = null;
    target.ys_bottom_tab = null;
    target.ys_save_success = null;
    target.portrait_alarm_dialog = null;
    target.ll_video_container = null;
    target.ll_no_alarm_list = null;
    target.ys_video_portrait_action_bar = null;
    target.iv_portrait_play_or_pause = null;
    target.iv_portrait_fullscreen = null;
    target.rv_cat_eye_msg = null;
    target.ys_cat_eye_msg_loading = null;
    target.tv_video_record = null;
    target.ys_video_landscape_action_bar = null;
    target.landscape_alarm_dialog = null;
    target.cl_container = null;
    target.surfaceview = null;
    target.iv_last_frame = null;
    target.ys_loading = null;
    target.ys_retry = null;
    target.ys_offline = null;
    target.cl_video_record = null;
    target.ys_recording = null;
    target.cl_video_definition = null;
    target.tv_video_balanced = null;
    target.tv_video_hd = null;
    target.tv_video_superclear = null;
    target.ys_video_region_map_view = null;
    target.ys_cat_eye_trends = null;
    target.ys_speak_sound = null;
    target.ys_empty = null;
    target.cl_electricity = null;
    target.tv_electricity_tips = null;

    // The listener fields cannot be null here. The constructor either assigned all twelve or
    // threw, and a binding that threw during construction is never returned to a caller.
    ivPortraitPlayOrPauseView.setOnClickListener(null);
    ivPortraitPlayOrPauseView = null;
    ivPortraitFullscreenView.setOnClickListener(null);
    ivPortraitFullscreenView = null;
    surfaceviewView.setOnClickListener(null);
    surfaceviewView = null;
    ysRetryView.setOnClickListener(null);
    ysRetryView = null;
    clVideoDefinitionView.setOnClickListener(null);
    clVideoDefinitionView = null;
    tvVideoBalancedView.setOnClickListener(null);
    tvVideoBalancedView = null;
    tvVideoHdView.setOnClickListener(null);
    tvVideoHdView = null;
    tvVideoSuperclearView.setOnClickListener(null);
    tvVideoSuperclearView = null;
    tvViewAllView.setOnClickListener(null);
    tvViewAllView = null;
    tvContinueView.setOnClickListener(null);
    tvContinueView = null;
    tvStopNowView.setOnClickListener(null);
    tvStopNowView = null;
    // This is the last listener. After it is removed, no stored view still refers to the activity
    // through a click listener.
    ivViewMoreView.setOnClickListener(null);
    ivViewMoreView = null;
  }
}
