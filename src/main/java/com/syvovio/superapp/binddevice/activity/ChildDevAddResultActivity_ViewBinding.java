/*
 * Binds ChildDevAddResultActivity's two result layouts and error text to their ids, and routes
 * clicks on back, finished, logout and retry to onViewClicked. The one-argument constructor uses
 * the window's decor view as the root. Each clicked view is kept in a field so that unbind can
 * remove its listener. unbind then clears the target's fields and the kept views, and a second
 * call throws IllegalStateException.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class ChildDevAddResultActivity_ViewBinding implements Unbinder {
  private ChildDevAddResultActivity target;

  /**
   * The four kept views exist only so unbind can remove their click listeners.
   */
  private View view7f0901fc;
  private View view7f0900a9;
  private View view7f0900af;
  private View view7f0900bc;

  public ChildDevAddResultActivity_ViewBinding(ChildDevAddResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChildDevAddResultActivity_ViewBinding(final ChildDevAddResultActivity target, View source) {
    this.target = target;

    View view;
    target.llAddSuccess = Utils.findRequiredViewAsType(source, R.id.ll_add_success, "field 'llAddSuccess'", LinearLayout.class);
    target.llAddFailed = Utils.findRequiredViewAsType(source, R.id.ll_add_failed, "field 'llAddFailed'", LinearLayout.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    // findRequiredView throws if the id is missing from the layout, so all four buttons must
    // exist.
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onViewClicked'");
    view7f0901fc = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_finished, "method 'onViewClicked'");
    view7f0900a9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'onViewClicked'");
    view7f0900af = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_retry, "method 'onViewClicked'");
    view7f0900bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChildDevAddResultActivity target = this.target;
    // Clearing target first makes any later unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llAddSuccess = null;
    target.llAddFailed = null;
    target.tvError = null;

    // Listeners are removed before the references are dropped so the views no longer call back
    // into the activity.
    view7f0901fc.setOnClickListener(null);
    view7f0901fc = null;
    view7f0900a9.setOnClickListener(null);
    view7f0900a9 = null;
    view7f0900af.setOnClickListener(null);
    view7f0900af = null;
    view7f0900bc.setOnClickListener(null);
    view7f0900bc = null;
  }
}
