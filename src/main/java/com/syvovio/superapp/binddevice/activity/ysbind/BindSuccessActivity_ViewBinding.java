/*
 * Generated view binder for BindSuccessActivity. The constructor looks up each view by id under a
 * root view, casts it and stores it in the activity's field, then wires bt_next's click to
 * onViewClicked. unbind reverses this by nulling every field and removing the click listener, and
 * it may run only once per binder.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class BindSuccessActivity_ViewBinding implements Unbinder {
  private BindSuccessActivity target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View view7f090093;

  /**
   * Uses the activity's window decor view as the root for every lookup.
   */
  public BindSuccessActivity_ViewBinding(BindSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BindSuccessActivity_ViewBinding(final BindSuccessActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw IllegalStateException with the quoted description if the id is
    // not found or the view has another type, so the layout must contain each of these ids.
    target.mTvStepHint = Utils.findRequiredViewAsType(source, R.id.tv_step_hint, "field 'mTvStepHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'mBtNext' and method 'onViewClicked'");
    target.mBtNext = Utils.castView(view, R.id.bt_next, "field 'mBtNext'", Button.class);
    view7f090093 = view;
    // Debouncing drops clicks that arrive before a posted re-enable runs on the main thread, which
    // guards goToNext against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'mTvShare'", TextView.class);
    target.mTvStep3 = Utils.findRequiredViewAsType(source, R.id.tv_step_3, "field 'mTvStep3'", TextView.class);
    target.mTvStepTip3 = Utils.findRequiredViewAsType(source, R.id.tv_step_tip_3, "field 'mTvStepTip3'", TextView.class);
    target.mLine3 = Utils.findRequiredView(source, R.id.line3, "field 'mLine3'");
    target.mTvStep4 = Utils.findRequiredViewAsType(source, R.id.tv_step_4, "field 'mTvStep4'", TextView.class);
    target.mTvStepTip4 = Utils.findRequiredViewAsType(source, R.id.tv_step_tip_4, "field 'mTvStepTip4'", TextView.class);
    target.mViewSub = Utils.findRequiredView(source, R.id.viewSub, "field 'mViewSub'");
    target.mParent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'mParent'", ConstraintLayout.class);
    target.mIbBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'mIbBack'", ImageButton.class);
    target.mTvStepTip2 = Utils.findRequiredViewAsType(source, R.id.tv_step_tip_2, "field 'mTvStepTip2'", TextView.class);
  }

  @Override
  public void unbind() {
    BindSuccessActivity target = this.target;
    // Clearing target before the fields makes a second unbind call throw instead of running twice.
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
    target.mTvStepTip2 = null;

    // Detaching the listener stops the button from holding the activity through the anonymous
    // listener.
    view7f090093.setOnClickListener(null);
    view7f090093 = null;
  }
}
