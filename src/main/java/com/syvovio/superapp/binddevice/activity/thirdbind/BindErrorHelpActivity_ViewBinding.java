/*
 * Binding for the error-help screen: it finds the reason and feedback text views in the given
 * root, stores them in the activity, and wires the feedback text's click to the activity's
 * no-argument onViewClicked. unbind clears the fields and the listener, and throws if called
 * twice.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class BindErrorHelpActivity_ViewBinding implements Unbinder {
  private BindErrorHelpActivity target;

  /**
   * Held so unbind can still remove the click listener after the activity's field is cleared.
   */
  private View mTvFeedbackView;

  public BindErrorHelpActivity_ViewBinding(BindErrorHelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BindErrorHelpActivity_ViewBinding(final BindErrorHelpActivity target, View source) {
    this.target = target;

    View view;
    target.mTvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'mTvReason'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_feedback, "field 'mTvFeedback' and method 'onViewClicked'");
    target.mTvFeedback = Utils.castView(view, R.id.tv_feedback, "field 'mTvFeedback'", TextView.class);
    mTvFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped because the handler takes no arguments.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BindErrorHelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvReason = null;
    target.mTvFeedback = null;

    // The listener is detached through the saved view, so unbind must run before this reference is
    // lost.
    mTvFeedbackView.setOnClickListener(null);
    mTvFeedbackView = null;
  }
}
