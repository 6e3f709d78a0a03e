/*
 * Connects the four view fields of DirectBindDeviceActivity to views in its layout and releases
 * them again. The one-argument constructor searches the window's decor view.
 * findRequiredViewAsType looks up each id, casts the view to the field's type, and uses the quoted
 * field name in its error message. unbind() sets the fields back to null.
 */
package com.syvovio.superapp.binddevice.activity.secondbind;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class DirectBindDeviceActivity_ViewBinding implements Unbinder {
  private DirectBindDeviceActivity target;

  public DirectBindDeviceActivity_ViewBinding(DirectBindDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DirectBindDeviceActivity_ViewBinding(DirectBindDeviceActivity target, View source) {
    this.target = target;

    target.mDirectBindDeviceImgView = Utils.findRequiredViewAsType(source, R.id.directbinddevice_imgview, "field 'mDirectBindDeviceImgView'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_model = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'tv_model'", TextView.class);
    target.mDirectBinddDeviceBtn = Utils.findRequiredViewAsType(source, R.id.directbinddevice_btn, "field 'mDirectBinddDeviceBtn'", Button.class);
  }

  @Override
  public void unbind() {
    DirectBindDeviceActivity target = this.target;
    // Clearing target first means a second unbind() throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDirectBindDeviceImgView = null;
    target.tv_name = null;
    target.tv_model = null;
    target.mDirectBinddDeviceBtn = null;
  }
}
