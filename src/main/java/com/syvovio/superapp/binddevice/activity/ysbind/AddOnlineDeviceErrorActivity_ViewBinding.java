/*
 * Binds AddOnlineDeviceErrorActivity's error-code text into its field and routes taps on the retry
 * button and the help text to onViewClicked, then clears both in unbind.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class AddOnlineDeviceErrorActivity_ViewBinding implements Unbinder {
  private AddOnlineDeviceErrorActivity target;

  private View view2131296406;

  private View view2131297530;

  public AddOnlineDeviceErrorActivity_ViewBinding(AddOnlineDeviceErrorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredView and findRequiredViewAsType throw if the id is absent from source, so a layout
   * missing any of the three views fails at bind time rather than later.
   */
  public AddOnlineDeviceErrorActivity_ViewBinding(final AddOnlineDeviceErrorActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTvErrorCode = Utils.findRequiredViewAsType(source, R.id.tv_error_code, "field 'mTvErrorCode'", TextView.class);
    // Only a listener is attached here, because the retry button and help text have no field in
    // the activity; the local view fields keep them for unbind.
    view = Utils.findRequiredView(source, R.id.bt_retry, "method 'onViewClicked'");
    view2131296406 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_help, "method 'onViewClicked'");
    view2131297530 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AddOnlineDeviceErrorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvErrorCode = null;

    view2131296406.setOnClickListener(null);
    view2131296406 = null;
    view2131297530.setOnClickListener(null);
    view2131297530 = null;
  }
}
