/*
 * Connects YsDateSelectView's annotated members to its inflated layout. It looks up
 * tv_current_month and ll_date_content and sends clicks on the previous-month, next-month and
 * container views to onClick through ButterKnife's DebouncingOnClickListener, which drops rapid
 * repeat clicks. unbind reverses this once.
 */
package com.syvovio.superapp.binddevice.view.ys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class YsDateSelectView_ViewBinding implements Unbinder {
  private YsDateSelectView target;

  /**
   * Kept so that unbind can detach the click listener set on it.
   */
  private View view7f090276;

  private View view7f090267;

  private View view7f0900f0;

  public YsDateSelectView_ViewBinding(YsDateSelectView target) {
    // Uses the target view itself as the root to search, matching ButterKnife.bind(this, this) in
    // YsDateSelectView.
    this(target, target);
  }

  public YsDateSelectView_ViewBinding(final YsDateSelectView target, View source) {
    this.target = target;

    View view;
    target.tv_current_month = Utils.findRequiredViewAsType(source, R.id.tv_current_month, "field 'tv_current_month'", TextView.class);
    target.ll_date_content = Utils.findRequiredViewAsType(source, R.id.ll_date_content, "field 'll_date_content'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_pre_month, "method 'onClick'");
    view7f090276 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next_month, "method 'onClick'");
    view7f090267 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_date_select_container, "method 'onClick'");
    view7f0900f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    YsDateSelectView target = this.target;
    // A second unbind throws, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_current_month = null;
    target.ll_date_content = null;

    view7f090276.setOnClickListener(null);
    view7f090276 = null;
    view7f090267.setOnClickListener(null);
    view7f090267 = null;
    view7f0900f0.setOnClickListener(null);
    view7f0900f0 = null;
  }
}
