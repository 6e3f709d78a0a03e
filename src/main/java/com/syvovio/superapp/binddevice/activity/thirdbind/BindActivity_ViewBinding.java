/*
 * Binding for the bind-progress screen: the constructor looks up each required view by id and
 * stores it in the activity's fields. It attaches click handlers to the retry button and the help
 * text, and both forward to the activity's onViewClicked with the clicked view. unbind reverses
 * this by nulling the fields and detaching the two click listeners, and it may run only once.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.view.CircleProgress;

public class BindActivity_ViewBinding implements Unbinder {
  private BindActivity target;

  /**
   * Kept so unbind can detach the retry listener after the activity's field has been nulled.
   */
  private View mBtRetryView;

  private View mTvHelpView;

  /**
   * Falls back to searching the window's decor view, so the content view must be set before this
   * runs.
   */
  public BindActivity_ViewBinding(BindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BindActivity_ViewBinding(final BindActivity target, View source) {
    this.target = target;

    View view;
    target.mIbBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'mIbBack'", ImageButton.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", CircleProgress.class);
    // Retry is found as a plain view first, because the same view both fills a field and receives
    // the click listener; castView then checks its type.
    view = Utils.findRequiredView(source, R.id.bt_retry, "field 'mBtRetry' and method 'onViewClicked'");
    target.mBtRetry = Utils.castView(view, R.id.bt_retry, "field 'mBtRetry'", Button.class);
    mBtRetryView = view;
    // The debouncing listener drops rapid repeat clicks; the clicked view is passed through so the
    // single handler receives which of retry or help was tapped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_help, "field 'mTvHelp' and method 'onViewClicked'");
    target.mTvHelp = Utils.castView(view, R.id.tv_help, "field 'mTvHelp'", TextView.class);
    mTvHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mClAddTop = Utils.findRequiredViewAsType(source, R.id.cl_add_top, "field 'mClAddTop'", ConstraintLayout.class);
    target.mClAddBottom = Utils.findRequiredViewAsType(source, R.id.cl_add_bottom, "field 'mClAddBottom'", ConstraintLayout.class);
    target.mClErrorTop = Utils.findRequiredViewAsType(source, R.id.cl_error_top, "field 'mClErrorTop'", ConstraintLayout.class);
    target.mClErrorBottom = Utils.findRequiredViewAsType(source, R.id.cl_error_bottom, "field 'mClErrorBottom'", ConstraintLayout.class);
    target.mIvError = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'mIvError'", ImageView.class);
    target.mIvAddingAnim = Utils.findRequiredViewAsType(source, R.id.iv_adding_anim, "field 'mIvAddingAnim'", ImageView.class);
    target.mTvErrorCode = Utils.findRequiredViewAsType(source, R.id.tv_error_code, "field 'mTvErrorCode'", TextView.class);
    // The parent container's id comes from the base module's resources, not this app's R.
    target.mParent = Utils.findRequiredViewAsType(source, com.syvovio.base.R.id.parent, "field 'mParent'", ConstraintLayout.class);
    target.mIvAddStep = Utils.findRequiredViewAsType(source, R.id.iv_add_step, "field 'mIvAddStep'", ImageView.class);
  }

  @Override
  public void unbind() {
    BindActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIbBack = null;
    target.mTvTitle = null;
    target.mProgress = null;
    target.mBtRetry = null;
    target.mTvHelp = null;
    target.mClAddTop = null;
    target.mClAddBottom = null;
    target.mClErrorTop = null;
    target.mClErrorBottom = null;
    target.mIvError = null;
    target.mIvAddingAnim = null;
    target.mTvErrorCode = null;
    target.mParent = null;
    target.mIvAddStep = null;

    // Listeners are removed through the saved views, which stay reachable here even after the
    // activity's fields are cleared.
    mBtRetryView.setOnClickListener(null);
    mBtRetryView = null;
    mTvHelpView.setOnClickListener(null);
    mTvHelpView = null;
  }
}
