/*
 * Wires the views of BindSuccessActivity's layout into its fields and routes clicks on the next
 * button to onViewClicked. Each lookup searches one root view and fails at once if an id is
 * missing or the view has the wrong type, so the layout must keep these ids and types. unbind must
 * come after the constructor and may run only once. It clears every field and detaches the
 * listener so the view no longer refers to the activity.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class BindSuccessActivity_ViewBinding implements Unbinder {
  private BindSuccessActivity target;

  /**
   * Kept only so unbind can remove the click listener, since the activity's own mBtNext field is
   * cleared separately.
   */
  private View btNextView;

  @UiThread
  public BindSuccessActivity_ViewBinding(BindSuccessActivity target) {
    // Uses the window's decor view as the search root, so any bound id anywhere in the activity's
    // window is found; the content view must already be set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindSuccessActivity_ViewBinding(final BindSuccessActivity target, View source) {
    this.target = target;

    target.mTvStepHint = Utils.findRequiredViewAsType(source, R.id.tv_step_hint, "field 'mTvStepHint'", TextView.class);
    View view;
    // One lookup serves both the field and the click handler, so the error label names both uses
    // if bt_next is absent.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'mBtNext' and method 'onViewClicked'");
    target.mBtNext = Utils.castView(view, R.id.bt_next, "field 'mBtNext'", Button.class);
    btNextView = view;
    // The debounced listener drops a click that arrives before the main thread has run again after
    // an earlier debounced click, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'mTvShare'", TextView.class);
    target.mAutoTip1 = Utils.findRequiredViewAsType(source, R.id.autoTip1, "field 'mAutoTip1'", TextView.class);
    target.mAutoTip2 = Utils.findRequiredViewAsType(source, R.id.autoTip2, "field 'mAutoTip2'", TextView.class);
    target.mTvStep3 = Utils.findRequiredViewAsType(source, R.id.tv_step_3, "field 'mTvStep3'", TextView.class);
    target.mTvStepTip3 = Utils.findRequiredViewAsType(source, R.id.tv_step_tip_3, "field 'mTvStepTip3'", TextView.class);
    target.mLine3 = Utils.findRequiredView(source, butterknife.R.id.line3, "field 'mLine3'");
    target.mTvStep4 = Utils.findRequiredViewAsType(source, R.id.tv_step_4, "field 'mTvStep4'", TextView.class);
    target.mTvStepTip4 = Utils.findRequiredViewAsType(source, R.id.tv_step_tip_4, "field 'mTvStepTip4'", TextView.class);
    target.mViewSub = Utils.findRequiredView(source, R.id.viewSub, "field 'mViewSub'");
    target.mParent = Utils.findRequiredViewAsType(source, com.syvovio.base.R.id.parent, "field 'mParent'", ConstraintLayout.class);
    target.mIbBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'mIbBack'", ImageButton.class);
    target.mTvStepTip2 = Utils.findRequiredViewAsType(source, R.id.tv_step_tip_2, "field 'mTvStepTip2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindSuccessActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvStepHint = null;
    target.mBtNext = null;
    target.mTvShare = null;
    target.mAutoTip1 = null;
    target.mAutoTip2 = null;
    target.mTvStep3 = null;
    target.mTvStepTip3 = null;
    target.mLine3 = null;
    target.mTvStep4 = null;
    target.mTvStepTip4 = null;
    target.mViewSub = null;
    target.mParent = null;
    target.mIbBack = null;
    target.mTvStepTip2 = null;

    // The anonymous listener captures the activity, so leaving it on the view would keep the
    // activity reachable after unbind.
    btNextView.setOnClickListener(null);
    btNextView = null;
  }
}
