/*
 * Binds the views of TyBindActivity's layout to the activity's fields and sends clicks on the
 * retry button and the help text to the activity's single onViewClicked handler. The constructor
 * looks up each view by id and fails at once if any is missing or of the wrong type. unbind
 * reverses this and may run once per instance. Both click targets share one handler, so
 * onViewClicked has to tell them apart by the clicked view's id.
 */
package com.syvovio.superapp.binddevice.activity.tuyabind;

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

public class TyBindActivity_ViewBinding implements Unbinder {
  private TyBindActivity target;

  private View mBtRetryView;

  private View mTvHelpView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set or every required lookup fails.
   */
  public TyBindActivity_ViewBinding(TyBindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TyBindActivity_ViewBinding(final TyBindActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view is not
    // of the given class; the quoted text names the field in that message.
    target.mIbBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'mIbBack'", ImageButton.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", CircleProgress.class);
    // The raw view is looked up and cast in two steps so it can also be kept in mBtRetryView,
    // which unbind needs to detach the listener.
    View view = Utils.findRequiredView(source, R.id.bt_retry, "field 'mBtRetry' and method 'onViewClicked'");
    target.mBtRetry = Utils.castView(view, R.id.bt_retry, "field 'mBtRetry'", Button.class);
    mBtRetryView = view;
    // The debouncing listener ignores clicks that come before the main thread re-enables it, so a
    // fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_help, "field 'mTvHelp' and method 'onViewClicked'");
    target.mTvHelp = Utils.castView(view, R.id.tv_help, "field 'mTvHelp'", TextView.class);
    mTvHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mClAddTop = Utils.findRequiredViewAsType(source, R.id.cl_add_top, "field 'mClAddTop'", ConstraintLayout.class);
    target.mClAddBottom = Utils.findRequiredViewAsType(source, R.id.cl_add_bottom, "field 'mClAddBottom'", ConstraintLayout.class);
    target.mClErrorTop = Utils.findRequiredViewAsType(source, R.id.cl_error_top, "field 'mClErrorTop'", ConstraintLayout.class);
    target.mClErrorBottom = Utils.findRequiredViewAsType(source, R.id.cl_error_bottom, "field 'mClErrorBottom'", ConstraintLayout.class);
    target.mIvError = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'mIvError'", ImageView.class);
    target.mIvAddingAnim = Utils.findRequiredViewAsType(source, R.id.iv_adding_anim, "field 'mIvAddingAnim'", ImageView.class);
    target.mTvErrorCode = Utils.findRequiredViewAsType(source, R.id.tv_error_code, "field 'mTvErrorCode'", TextView.class);
    // This id comes from the base module's R class, not the cookbook R used for the other views.
    target.mParent = Utils.findRequiredViewAsType(source, com.syvovio.base.R.id.parent, "field 'mParent'", ConstraintLayout.class);
    target.mIvAddStep = Utils.findRequiredViewAsType(source, R.id.iv_add_step, "field 'mIvAddStep'", ImageView.class);
  }

  @Override
  public void unbind() {
    TyBindActivity target = this.target;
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

    mBtRetryView.setOnClickListener(null);
    mBtRetryView = null;
    mTvHelpView.setOnClickListener(null);
    mTvHelpView = null;
  }
}
