/*
 * Binds the Wi-Fi connection form of ConnectFamilyWifiActivity: network name, password entry, show
 * and save password boxes, signal warnings and a help icon. Three views, the Wi-Fi row, the help
 * icon and the next button, send their debounced clicks to one clickMethod. That method receives
 * the clicked view and has to tell them apart by it. The constructor must finish before any click,
 * and unbind, which is allowed once, nulls every field and removes all three listeners.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class ConnectFamilyWifiActivity_ViewBinding implements Unbinder {
  private ConnectFamilyWifiActivity target;

  /**
   * One saved reference per clickable view, needed only so unbind can remove its listener.
   */
  private View llWifiView;

  private View ivHelpView;

  private View btNextView;

  @UiThread
  public ConnectFamilyWifiActivity_ViewBinding(ConnectFamilyWifiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConnectFamilyWifiActivity_ViewBinding(final ConnectFamilyWifiActivity target,
      View source) {
    // Set first so that unbind can later find out whether it has already run.
    this.target = target;

    View view;
    target.mTvConnectHint = Utils.findRequiredViewAsType(source, R.id.tv_connect_hint, "field 'mTvConnectHint'", TextView.class);
    target.mTv5GTip = Utils.findRequiredViewAsType(source, R.id.tv_5G_tip, "field 'mTv5GTip'", TextView.class);
    target.mIv5g = Utils.findRequiredViewAsType(source, R.id.iv_5g, "field 'mIv5g'", ImageView.class);
    target.mIvWifi = Utils.findRequiredViewAsType(source, R.id.iv_wifi, "field 'mIvWifi'", ImageView.class);
    target.mTvWifiname = Utils.findRequiredViewAsType(source, R.id.tv_wifiname, "field 'mTvWifiname'", TextView.class);
    target.mTvNopwd = Utils.findRequiredViewAsType(source, R.id.tv_nopwd, "field 'mTvNopwd'", TextView.class);
    // The label names both the field and the handler, so a missing ll_wifi reports both uses in
    // its error.
    view = Utils.findRequiredView(source, R.id.ll_wifi, "field 'mLlWifi' and method 'clickMethod'");
    // The row is cast to ConstraintLayout; if the layout declares it as another type, binding
    // throws here.
    target.mLlWifi = Utils.castView(view, R.id.ll_wifi, "field 'mLlWifi'", ConstraintLayout.class);
    llWifiView = view;
    // Debounced: a click arriving before the main thread runs again after another debounced click
    // is dropped, which guards against sending the form twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMethod(p0);
      }
    });
    target.mDeviderLine = Utils.findRequiredView(source, R.id.devider_line, "field 'mDeviderLine'");
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    target.mCbShowPasswod = Utils.findRequiredViewAsType(source, R.id.cb_show_passwod, "field 'mCbShowPasswod'", CheckBox.class);
    target.mLlPwd = Utils.findRequiredViewAsType(source, R.id.ll_pwd, "field 'mLlPwd'", LinearLayout.class);
    target.mDeviderLine2 = Utils.findRequiredView(source, R.id.devider_line_2, "field 'mDeviderLine2'");
    target.mCbPassword = Utils.findRequiredViewAsType(source, R.id.cb_password, "field 'mCbPassword'", CheckBox.class);
    target.mLlSavepwd = Utils.findRequiredViewAsType(source, R.id.ll_savepwd, "field 'mLlSavepwd'", LinearLayout.class);
    target.mLlShowPassword = Utils.findRequiredViewAsType(source, R.id.ll_show_password, "field 'mLlShowPassword'", LinearLayout.class);
    // The help icon shares clickMethod with the row and the next button.
    view = Utils.findRequiredView(source, R.id.iv_help, "field 'mIvHelp' and method 'clickMethod'");
    target.mIvHelp = Utils.castView(view, R.id.iv_help, "field 'mIvHelp'", ImageView.class);
    ivHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMethod(p0);
      }
    });
    target.mIvLowSign = Utils.findRequiredViewAsType(source, R.id.iv_low_sign, "field 'mIvLowSign'", ImageView.class);
    target.mTvLowSign = Utils.findRequiredViewAsType(source, R.id.tv_low_sign, "field 'mTvLowSign'", TextView.class);
    target.mViewArea = Utils.findRequiredView(source, R.id.view_area, "field 'mViewArea'");
    // bt_next has a handler but no field, so this saved reference is the only way unbind can reach
    // it.
    view = Utils.findRequiredView(source, R.id.bt_next, "method 'clickMethod'");
    btNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMethod(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectFamilyWifiActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing makes a second unbind throw instead of working on stale
    // fields.
    this.target = null;

    target.mTvConnectHint = null;
    target.mTv5GTip = null;
    target.mIv5g = null;
    target.mIvWifi = null;
    target.mTvWifiname = null;
    target.mTvNopwd = null;
    target.mLlWifi = null;
    target.mDeviderLine = null;
    target.mEtPassword = null;
    target.mCbShowPasswod = null;
    target.mLlPwd = null;
    target.mDeviderLine2 = null;
    target.mCbPassword = null;
    target.mLlSavepwd = null;
    target.mLlShowPassword = null;
    target.mIvHelp = null;
    target.mIvLowSign = null;
    target.mTvLowSign = null;
    target.mViewArea = null;

    // Each listener captures the activity, so all three must be detached for the views to stop
    // referencing it.
    llWifiView.setOnClickListener(null);
    llWifiView = null;
    ivHelpView.setOnClickListener(null);
    ivHelpView = null;
    btNextView.setOnClickListener(null);
    btNextView = null;
  }
}
