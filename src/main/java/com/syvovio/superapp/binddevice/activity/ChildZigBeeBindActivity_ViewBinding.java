/*
 * Binds the activity's annotated view fields and its click method through ButterKnife. The
 * constructor finds each view by id in the given root, stores it on the target and attaches a
 * debouncing listener that forwards to onViewClicked for the five clickable ids. unbind reverses
 * this, clearing the target's fields and the listeners, and works only once.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class ChildZigBeeBindActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as cleared.
   */
  private ChildZigBeeBindActivity target;

  /**
   * Clickable views kept so unbind can remove their listeners; ib_back is kept only here, since
   * the activity has no field for it.
   */
  private View tvCheckView;
  private View btnQuitView;
  private View btnRetryView;
  private View btnNextBottomView;
  private View ibBackView;

  public ChildZigBeeBindActivity_ViewBinding(ChildZigBeeBindActivity target) {
    // Uses the window's decor view as root, so ids are looked up across the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  public ChildZigBeeBindActivity_ViewBinding(final ChildZigBeeBindActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws an error naming the field when the id is missing or has another
    // type, instead of leaving the field null.
    target.tvStatusAdding = Utils.findRequiredViewAsType(source, R.id.tv_status_adding, "field 'tvStatusAdding'", TextView.class);
    target.rlStatusSuc = Utils.findRequiredViewAsType(source, R.id.rl_status_suc, "field 'rlStatusSuc'", RelativeLayout.class);
    target.tvFailCode = Utils.findRequiredViewAsType(source, R.id.tv_fail_code, "field 'tvFailCode'", TextView.class);
    target.rlStatusFail = Utils.findRequiredViewAsType(source, R.id.rl_status_fail, "field 'rlStatusFail'", RelativeLayout.class);
    target.imgStep1 = Utils.findRequiredViewAsType(source, R.id.img_step_1, "field 'imgStep1'", ImageView.class);
    // vStepLine is a plain View, so no cast is needed.
    target.vStepLine = Utils.findRequiredView(source, R.id.v_step_line, "field 'vStepLine'");
    target.imgStep2 = Utils.findRequiredViewAsType(source, R.id.img_step_2, "field 'imgStep2'", ImageView.class);
    target.tvStepBind = Utils.findRequiredViewAsType(source, R.id.tv_step_bind, "field 'tvStepBind'", TextView.class);
    // The description names both the field and the method, so an error for a missing view mentions
    // both.
    view = Utils.findRequiredView(source, R.id.tv_check, "field 'tvCheck' and method 'onViewClicked'");
    target.tvCheck = Utils.castView(view, R.id.tv_check, "field 'tvCheck'", TextView.class);
    tvCheckView = view;
    // The debouncing listener ignores further clicks until the main thread resets it, so a quick
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_quit, "field 'btnQuit' and method 'onViewClicked'");
    target.btnQuit = Utils.castView(view, R.id.btn_quit, "field 'btnQuit'", Button.class);
    btnQuitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onViewClicked'");
    target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
    btnRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llFailBottom = Utils.findRequiredViewAsType(source, R.id.ll_fail_bottom, "field 'llFailBottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_next_bottom, "field 'btnNextBottom' and method 'onViewClicked'");
    target.btnNextBottom = Utils.castView(view, R.id.btn_next_bottom, "field 'btnNextBottom'", Button.class);
    btnNextBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Binds only the method, since the activity has no field for ib_back.
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onViewClicked'");
    ibBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChildZigBeeBindActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStatusAdding = null;
    target.rlStatusSuc = null;
    target.tvFailCode = null;
    target.rlStatusFail = null;
    target.imgStep1 = null;
    target.vStepLine = null;
    target.imgStep2 = null;
    target.tvStepBind = null;
    target.tvCheck = null;
    target.btnQuit = null;
    target.btnRetry = null;
    target.llFailBottom = null;
    target.btnNextBottom = null;

    // Removing the listeners stops these views from calling into the old activity.
    tvCheckView.setOnClickListener(null);
    tvCheckView = null;
    btnQuitView.setOnClickListener(null);
    btnQuitView = null;
    btnRetryView.setOnClickListener(null);
    btnRetryView = null;
    btnNextBottomView.setOnClickListener(null);
    btnNextBottomView = null;
    ibBackView.setOnClickListener(null);
    ibBackView = null;
  }
}
