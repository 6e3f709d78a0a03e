/*
 * Binds the four views of the room-and-name screen onto DeviceOptionActivity and sends next-button
 * clicks to its onViewClicked. The button is kept only here, not on the activity, so unbind can
 * remove its debounced listener. unbind then nulls the activity's fields and throws if it is
 * called a second time.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.view.MultiLineRadioGroup;

public class DeviceOptionActivity_ViewBinding implements Unbinder {
  private DeviceOptionActivity target;

  private View mBtNextView;

  public DeviceOptionActivity_ViewBinding(DeviceOptionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceOptionActivity_ViewBinding(final DeviceOptionActivity target, View source) {
    this.target = target;

    View view;
    target.roomsLayout = Utils.findRequiredViewAsType(source, R.id.rooms, "field 'roomsLayout'", MultiLineRadioGroup.class);
    target.mEtDeviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'mEtDeviceName'", EditText.class);
    target.mIbBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'mIbBack'", ImageButton.class);
    target.roomNameTv = Utils.findRequiredViewAsType(source, R.id.room_name, "field 'roomNameTv'", TextView.class);
    // The description names only the method, since no activity field receives this button.
    view = Utils.findRequiredView(source, R.id.bt_next, "method 'onViewClicked'");
    mBtNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceOptionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roomsLayout = null;
    target.mEtDeviceName = null;
    target.mIbBack = null;
    target.roomNameTv = null;

    // Detaching the listener releases the activity that the anonymous listener refers to.
    mBtNextView.setOnClickListener(null);
    mBtNextView = null;
  }
}
