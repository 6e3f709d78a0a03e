/*
 * Binds the views of TyBindSuccessActivity's layout to its fields and sends clicks on the finish
 * button to onViewClicked. Every lookup is required, so a missing id or a wrong view type fails
 * while the activity is being built. unbind clears all of this and may be called once per
 * instance.
 */
package com.syvovio.superapp.binddevice.activity.tuyabind;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class TyBindSuccessActivity_ViewBinding implements Unbinder {
  private TyBindSuccessActivity target;

  private View mBtNextView;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set when
   * this runs.
   */
  public TyBindSuccessActivity_ViewBinding(TyBindSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TyBindSuccessActivity_ViewBinding(final TyBindSuccessActivity target, View source) {
    this.target = target;

    target.mTvStepHint = Utils.findRequiredViewAsType(source, R.id.tv_step_hint, "field 'mTvStepHint'", TextView.class);
    // The button is looked up and cast in two steps; the uncast view is kept in mBtNextView so
    // unbind can remove its listener.
    View view = Utils.findRequiredView(source, R.id.bt_next, "field 'mBtNext' and method 'onViewClicked'");
    target.mBtNext = Utils.castView(view, R.id.bt_next, "field 'mBtNext'", Button.class);
    mBtNextView = view;
    // The debouncing listener drops repeat clicks until the main thread re-enables it, so a double
    // tap does not call goToNext twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'mTvShare'", TextView.class);
    target.mTvStep3 = Utils.findRequiredViewAsType(source, R.id.tv_step_3, "field 'mTvStep3'", TextView.class);
    target.mTvStepTip3 = Utils.findRequiredViewAsType(source, R.id.tv_step_tip_3, "field 'mTvStepTip3'", TextView.class);
    // This id comes from the butterknife library's R class. The field is typed as View, so no cast
    // check is done, as with mViewSub and mLine2.
    target.mLine3 = Utils.findRequiredView(source, butterknife.R.id.line3, "field 'mLine3'");
    target.mTvStep4 = Utils.findRequiredViewAsType(source, R.id.tv_step_4, "field 'mTvStep4'", TextView.class);
    target.mTvStepTip4 = Utils.findRequiredViewAsType(source, R.id.tv_step_tip_4, "field 'mTvStepTip4'", TextView.class);
    target.mViewSub = Utils.findRequiredView(source, R.id.viewSub, "field 'mViewSub'");
    // This id comes from the base module's R class rather than the cookbook R.
    target.mParent = Utils.findRequiredViewAsType(source, com.syvovio.base.R.id.parent, "field 'mParent'", ConstraintLayout.class);
    target.mIbBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'mIbBack'", ImageButton.class);
    target.mTvStep2 = Utils.findRequiredViewAsType(source, R.id.tv_step_2, "field 'mTvStep2'", TextView.class);
    target.mTvStepTip2 = Utils.findRequiredViewAsType(source, R.id.tv_step_tip_2, "field 'mTvStepTip2'", TextView.class);
    target.mLine2 = Utils.findRequiredView(source, R.id.line2, "field 'mLine2'");
  }

  @Override
  public void unbind() {
    TyBindSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvStepHint = null;
    target.mBtNext = null;
    target.mTvShare = null;
    target.mTvStep3 = null;
    target.mTvStepTip3 = null;
    target.mLine3 = null;
    target.mTvStep4 = null;
    target.mTvStepTip4 = null;
    target.mViewSub = null;
    target.mParent = null;
    target.mIbBack = null;
    target.mTvStep2 = null;
    target.mTvStepTip2 = null;
    target.mLine2 = null;

    mBtNextView.setOnClickListener(null);
    mBtNextView = null;
  }
}
