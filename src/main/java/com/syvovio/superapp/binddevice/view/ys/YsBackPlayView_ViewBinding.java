/*
 * Wires YsBackPlayView's fields to the views found under a source view by id, using required
 * lookups that fail when an id is absent. Four clickable views, the previous, select-date, next
 * and no-SD-card views, get listeners that forward to viewClick. Those views are also kept in
 * fields, so unbind can detach the listeners. unbind clears every bound field and may run only
 * once.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class YsBackPlayView_ViewBinding implements Unbinder {
  private YsBackPlayView target;

  private View view7f090095;

  private View view7f090099;

  private View view7f090094;

  private View view7f0902db;

  public YsBackPlayView_ViewBinding(YsBackPlayView target) {
    // The panel is its own root, so ids are looked up among its children.
    this(target, target);
  }

  public YsBackPlayView_ViewBinding(final YsBackPlayView target, View source) {
    this.target = target;

    View view;
    target.tv_current_time = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'tv_current_time'", TextView.class);
    target.time_line_view = Utils.findRequiredViewAsType(source, R.id.time_line_view, "field 'time_line_view'", TimeLineView.class);
    // One lookup serves both the field and the click listener.
    view = Utils.findRequiredView(source, R.id.bt_pre_day, "field 'bt_pre_day' and method 'viewClick'");
    target.bt_pre_day = Utils.castView(view, R.id.bt_pre_day, "field 'bt_pre_day'", FrameLayout.class);
    view7f090095 = view;
    // The debouncing listener drops a rapid repeat click, so viewClick is not run twice for it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_select_date, "field 'bt_select_date' and method 'viewClick'");
    target.bt_select_date = Utils.castView(view, R.id.bt_select_date, "field 'bt_select_date'", TextView.class);
    view7f090099 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_next_day, "field 'bt_next_day' and method 'viewClick'");
    target.bt_next_day = Utils.castView(view, R.id.bt_next_day, "field 'bt_next_day'", FrameLayout.class);
    view7f090094 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_no_sd_card, "field 'll_no_sd_card' and method 'viewClick'");
    target.ll_no_sd_card = Utils.castView(view, R.id.ll_no_sd_card, "field 'll_no_sd_card'", LinearLayout.class);
    view7f0902db = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    // The loading view and tip text have no click handler.
    target.ys_loading = Utils.findRequiredViewAsType(source, R.id.ys_loading, "field 'ys_loading'", YsLoadingView.class);
    target.tv_no_sd_card_tips = Utils.findRequiredViewAsType(source, R.id.tv_no_sd_card_tips, "field 'tv_no_sd_card_tips'", TextView.class);
  }

  @Override
  public void unbind() {
    YsBackPlayView target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_current_time = null;
    target.time_line_view = null;
    target.bt_pre_day = null;
    target.bt_select_date = null;
    target.bt_next_day = null;
    target.ll_no_sd_card = null;
    target.ys_loading = null;
    target.tv_no_sd_card_tips = null;

    // Removing the listeners stops the views from calling back into the panel after unbinding.
    view7f090095.setOnClickListener(null);
    view7f090095 = null;
    view7f090099.setOnClickListener(null);
    view7f090099 = null;
    view7f090094.setOnClickListener(null);
    view7f090094 = null;
    view7f0902db.setOnClickListener(null);
    view7f0902db = null;
  }
}
