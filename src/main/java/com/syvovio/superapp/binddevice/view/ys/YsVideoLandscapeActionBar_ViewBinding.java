/*
 * Binds nine controls of the landscape video action bar to fields of a YsVideoLandscapeActionBar
 * and sends every click on them to that target's single viewClick method, which must tell the
 * controls apart by the clicked view. The two-argument constructor looks up each control under the
 * given source, casts it to the field's type, and keeps its own reference to it. That reference
 * lets unbind remove the listener later. unbind may run only once, after construction, and clears
 * the target's fields and then the listeners in the order they were set.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class YsVideoLandscapeActionBar_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a second unbind call is detected.
   */
  private YsVideoLandscapeActionBar target;

  /**
   * Kept only so unbind can remove the click listener from the speak control; each view field
   * below plays the same role for its own control.
   */
  private View view2131296897;

  private View view2131296878;

  private View view2131296839;

  private View view2131297490;

  private View view2131296890;

  private View view2131296859;

  private View view2131296843;

  private View view2131296837;

  private View view2131297769;

  /**
   * Searches the target itself and its descendants, so this form only works when the target is the
   * view that contains all nine controls.
   */
  public YsVideoLandscapeActionBar_ViewBinding(YsVideoLandscapeActionBar target) {
    this(target, target);
  }

  public YsVideoLandscapeActionBar_ViewBinding(final YsVideoLandscapeActionBar target,
      View source) {
    this.target = target;

    View view;
    // The lookup throws IllegalStateException naming the field and method when the id is absent
    // under source, and castView throws when the view is another type. A layout missing any of the
    // nine controls therefore fails here, not on first use.
    view = Utils.findRequiredView(source, R.id.iv_speak, "field 'iv_speak' and method 'viewClick'");
    target.iv_speak = Utils.castView(view, R.id.iv_speak, "field 'iv_speak'", ImageView.class);
    view2131296897 = view;
    // The debouncing listener drops a click that arrives while an earlier debounced click is still
    // pending, so a fast double tap reaches viewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_or_pause, "field 'iv_play_or_pause' and method 'viewClick'");
    target.iv_play_or_pause = Utils.castView(view, R.id.iv_play_or_pause, "field 'iv_play_or_pause'", ImageView.class);
    view2131296878 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_audio, "field 'iv_audio' and method 'viewClick'");
    target.iv_audio = Utils.castView(view, R.id.iv_audio, "field 'iv_audio'", ImageView.class);
    view2131296839 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_definition, "field 'tv_definition' and method 'viewClick'");
    target.tv_definition = Utils.castView(view, R.id.tv_definition, "field 'tv_definition'", TextView.class);
    view2131297490 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_record, "field 'iv_record' and method 'viewClick'");
    target.iv_record = Utils.castView(view, R.id.iv_record, "field 'iv_record'", ImageView.class);
    view2131296890 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_fullscreen, "field 'iv_fullscreen' and method 'viewClick'");
    target.iv_fullscreen = Utils.castView(view, R.id.iv_fullscreen, "field 'iv_fullscreen'", ImageView.class);
    view2131296859 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_capture, "field 'iv_capture' and method 'viewClick'");
    target.iv_capture = Utils.castView(view, R.id.iv_capture, "field 'iv_capture'", ImageView.class);
    view2131296843 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_alarm, "field 'iv_alarm' and method 'viewClick'");
    target.iv_alarm = Utils.castView(view, R.id.iv_alarm, "field 'iv_alarm'", ImageView.class);
    view2131296837 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ys_alarm_icon, "field 'ys_alarm_icon' and method 'viewClick'");
    // Unlike the other eight controls, this one is cast to YsAlarmIconView, so the layout must
    // declare that class under this id or the cast throws.
    target.ys_alarm_icon = Utils.castView(view, R.id.ys_alarm_icon, "field 'ys_alarm_icon'", YsAlarmIconView.class);
    view2131297769 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    YsVideoLandscapeActionBar target = this.target;
    // target is read and then nulled before anything else, so a repeated call throws instead of
    // clearing views a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_speak = null;
    target.iv_play_or_pause = null;
    target.iv_audio = null;
    target.tv_definition = null;
    target.iv_record = null;
    target.iv_fullscreen = null;
    target.iv_capture = null;
    target.iv_alarm = null;
    target.ys_alarm_icon = null;

    // Clearing each listener drops the anonymous classes' hold on target, so the views can no
    // longer call viewClick on a released action bar.
    view2131296897.setOnClickListener(null);
    view2131296897 = null;
    view2131296878.setOnClickListener(null);
    view2131296878 = null;
    view2131296839.setOnClickListener(null);
    view2131296839 = null;
    view2131297490.setOnClickListener(null);
    view2131297490 = null;
    view2131296890.setOnClickListener(null);
    view2131296890 = null;
    view2131296859.setOnClickListener(null);
    view2131296859 = null;
    view2131296843.setOnClickListener(null);
    view2131296843 = null;
    view2131296837.setOnClickListener(null);
    view2131296837 = null;
    view2131297769.setOnClickListener(null);
    view2131297769 = null;
  }
}
