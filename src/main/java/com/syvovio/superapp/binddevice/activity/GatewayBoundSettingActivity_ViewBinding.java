/*
 * Binds the family-name field and the complete button of the family settings screen into the
 * activity, and clears both on unbind. No click listener is attached here; the activity sets its
 * own in bindEvent, which therefore relies on this binding having run first.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class GatewayBoundSettingActivity_ViewBinding implements Unbinder {
  private GatewayBoundSettingActivity target;

  public GatewayBoundSettingActivity_ViewBinding(GatewayBoundSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Both lookups throw at bind time if an id is missing from the layout or has the wrong view
   * type.
   */
  public GatewayBoundSettingActivity_ViewBinding(GatewayBoundSettingActivity target, View source) {
    this.target = target;

    target.et_family_name = Utils.findRequiredViewAsType(source, R.id.et_family_name, "field 'et_family_name'", EditText.class);
    target.btn_complete = Utils.findRequiredViewAsType(source, R.id.btn_complete, "field 'btn_complete'", Button.class);
  }

  @Override
  public void unbind() {
    GatewayBoundSettingActivity target = this.target;
    // Clearing the target first makes a second unbind throw rather than pass silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_family_name = null;
    target.btn_complete = null;
  }
}
