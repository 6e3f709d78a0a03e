/*
 * Wires AddOnlineDeviceActivity's layout to its fields and click handler. The constructor looks up
 * each view, stores the image, name and button into the activity, and sends clicks on the name and
 * the next button to onViewClicked; unbind reverses all of it.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class AddOnlineDeviceActivity_ViewBinding implements Unbinder {
  private AddOnlineDeviceActivity target;

  private View view2131297499;

  private View view2131296403;

  /**
   * With no root given, lookups run against the activity window's decor view, so the content view
   * must already be set.
   */
  public AddOnlineDeviceActivity_ViewBinding(AddOnlineDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddOnlineDeviceActivity_ViewBinding(final AddOnlineDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.mIvDevice = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'mIvDevice'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_device_name, "field 'mTvDeviceName' and method 'onViewClicked'");
    target.mTvDeviceName = Utils.castView(view, R.id.tv_device_name, "field 'mTvDeviceName'", TextView.class);
    // Kept so unbind can detach this listener; view2131296403 does the same for the next button.
    view2131297499 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'mBtNext' and method 'onViewClicked'");
    target.mBtNext = Utils.castView(view, R.id.bt_next, "field 'mBtNext'", Button.class);
    view2131296403 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AddOnlineDeviceActivity target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvDevice = null;
    target.mTvDeviceName = null;
    target.mBtNext = null;

    // Detaching the listeners drops their hold on the activity captured by the click callbacks.
    view2131297499.setOnClickListener(null);
    view2131297499 = null;
    view2131296403.setOnClickListener(null);
    view2131296403 = null;
  }
}
