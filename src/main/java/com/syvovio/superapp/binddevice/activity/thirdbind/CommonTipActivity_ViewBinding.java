/*
 * Binds tv_feedback into CommonTipActivity.mTvFeedback and forwards its debounced clicks to
 * onViewClicked. unbind reverses both, and throws if it is called a second time.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class CommonTipActivity_ViewBinding implements Unbinder {
  private CommonTipActivity target;

  private View tvFeedbackView;

  @UiThread
  public CommonTipActivity_ViewBinding(CommonTipActivity target) {
    // Searches the whole window through its decor view for the bound id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonTipActivity_ViewBinding(final CommonTipActivity target, View source) {
    this.target = target;

    View view;
    // Throws if tv_feedback is absent, and the label names both the field and the handler that
    // rely on it.
    view = Utils.findRequiredView(source, R.id.tv_feedback, "field 'mTvFeedback' and method 'onViewClicked'");
    target.mTvFeedback = Utils.castView(view, R.id.tv_feedback, "field 'mTvFeedback'", TextView.class);
    tvFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonTipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind fail at the check above.
    this.target = null;

    target.mTvFeedback = null;

    // The listener captures the activity, so it is removed to stop the view from holding it.
    tvFeedbackView.setOnClickListener(null);
    tvFeedbackView = null;
  }
}
