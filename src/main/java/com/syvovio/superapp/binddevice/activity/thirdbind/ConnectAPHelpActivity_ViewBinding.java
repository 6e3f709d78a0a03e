/*
 * Assigns the seven views of ConnectAPHelpActivity's layout to its fields and clears them on
 * unbind. No listeners are attached, so unbind only nulls fields. Each lookup throws if its id is
 * missing or the view has another type, so a layout change must keep these ids and types.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class ConnectAPHelpActivity_ViewBinding implements Unbinder {
  private ConnectAPHelpActivity target;

  @UiThread
  public ConnectAPHelpActivity_ViewBinding(ConnectAPHelpActivity target) {
    // Uses the window's decor view so ids are found anywhere in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConnectAPHelpActivity_ViewBinding(ConnectAPHelpActivity target, View source) {
    this.target = target;

    target.mIvAirConditioner = Utils.findRequiredViewAsType(source, R.id.iv_airConditioner, "field 'mIvAirConditioner'", ImageView.class);
    target.mIvRefrigerator = Utils.findRequiredViewAsType(source, R.id.iv_refrigerator, "field 'mIvRefrigerator'", ImageView.class);
    target.mIvWasher = Utils.findRequiredViewAsType(source, R.id.iv_washer, "field 'mIvWasher'", ImageView.class);
    target.mTvFindsn = Utils.findRequiredViewAsType(source, R.id.tv_findsn, "field 'mTvFindsn'", TextView.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    // The field name mTvSign differs from the id tv_wifi_sign; the quoted text only labels the
    // error thrown when the lookup fails.
    target.mTvSign = Utils.findRequiredViewAsType(source, R.id.tv_wifi_sign, "field 'mTvSign'", TextView.class);
    target.mTvSignTip = Utils.findRequiredViewAsType(source, R.id.tv_wifi_sign_tip, "field 'mTvSignTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectAPHelpActivity target = this.target;
    // A second unbind throws here because target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAirConditioner = null;
    target.mIvRefrigerator = null;
    target.mIvWasher = null;
    target.mTvFindsn = null;
    target.mTvTip = null;
    target.mTvSign = null;
    target.mTvSignTip = null;
  }
}
