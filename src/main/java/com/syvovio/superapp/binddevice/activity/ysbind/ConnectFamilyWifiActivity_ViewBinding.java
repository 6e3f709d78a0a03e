/*
 * Binds the views of the family Wi-Fi connection screen onto the activity's fields and routes
 * clicks to its clickMethod. The constructor looks up each view by id in the source tree, casts it
 * to the field's type and stores it on the target. Three of them, the Wi-Fi row, the next button
 * and the help icon, also get a debounced click listener and are kept here so unbind can detach
 * it. unbind is meant to run once; after it, the target's view fields are null again.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

/**
 * Holds the activity until unbind; a null value marks the bindings as already cleared.
 */
public class ConnectFamilyWifiActivity_ViewBinding implements Unbinder {
  private ConnectFamilyWifiActivity target;

  /**
   * Kept only so unbind can remove the click listener from this view, since the target's field is
   * nulled first.
   */
  private View mLlWifiView;
  private View mBtNextView;
  private View mIvHelpView;

  /**
   * Uses the window's decor view as the root, so ids are searched across the whole activity
   * layout.
   */
  public ConnectFamilyWifiActivity_ViewBinding(ConnectFamilyWifiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConnectFamilyWifiActivity_ViewBinding(final ConnectFamilyWifiActivity target,
      View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener: found once, then cast and
    // given the listener.
    View view;
    target.mTvConnectHint = Utils.findRequiredViewAsType(source, R.id.tv_connect_hint, "field 'mTvConnectHint'", TextView.class);
    target.mTv5GTip = Utils.findRequiredViewAsType(source, R.id.tv_5G_tip, "field 'mTv5GTip'", TextView.class);
    target.mIv5g = Utils.findRequiredViewAsType(source, R.id.iv_5g, "field 'mIv5g'", ImageView.class);
    target.mIvWifi = Utils.findRequiredViewAsType(source, R.id.iv_wifi, "field 'mIvWifi'", ImageView.class);
    target.mTvWifiname = Utils.findRequiredViewAsType(source, R.id.tv_wifiname, "field 'mTvWifiname'", TextView.class);
    target.mTvNopwd = Utils.findRequiredViewAsType(source, R.id.tv_nopwd, "field 'mTvNopwd'", TextView.class);
    // findRequiredView throws with this description if the id is not in the layout, so dropping
    // any of these ids from the layout makes binding fail when the screen opens.
    view = Utils.findRequiredView(source, R.id.ll_wifi, "field 'mLlWifi' and method 'clickMethod'");
    target.mLlWifi = Utils.castView(view, R.id.ll_wifi, "field 'mLlWifi'", ConstraintLayout.class);
    mLlWifiView = view;
    // The debouncing listener ignores a further click that arrives before the previous one has
    // been handled, so a quick double tap does not run clickMethod twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMethod(p0);
      }
    });
    // The two divider lines are bound as plain View, so no cast step is needed.
    target.mDeviderLine = Utils.findRequiredView(source, R.id.devider_line, "field 'mDeviderLine'");
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    target.mCbShowPasswod = Utils.findRequiredViewAsType(source, R.id.cb_show_passwod, "field 'mCbShowPasswod'", CheckBox.class);
    target.mLlPwd = Utils.findRequiredViewAsType(source, R.id.ll_pwd, "field 'mLlPwd'", LinearLayout.class);
    target.mDeviderLine2 = Utils.findRequiredView(source, R.id.devider_line_2, "field 'mDeviderLine2'");
    target.mCbPassword = Utils.findRequiredViewAsType(source, R.id.cb_password, "field 'mCbPassword'", CheckBox.class);
    target.mLlSavepwd = Utils.findRequiredViewAsType(source, R.id.ll_savepwd, "field 'mLlSavepwd'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'mBtNext' and method 'clickMethod'");
    target.mBtNext = Utils.castView(view, R.id.bt_next, "field 'mBtNext'", Button.class);
    mBtNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMethod(p0);
      }
    });
    target.mLlShowPassword = Utils.findRequiredViewAsType(source, R.id.ll_show_password, "field 'mLlShowPassword'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_help, "field 'mIvHelp' and method 'clickMethod'");
    target.mIvHelp = Utils.castView(view, R.id.iv_help, "field 'mIvHelp'", ImageView.class);
    mIvHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMethod(p0);
      }
    });
    target.mIvLowSign = Utils.findRequiredViewAsType(source, R.id.iv_low_sign, "field 'mIvLowSign'", ImageView.class);
    target.mTvLowSign = Utils.findRequiredViewAsType(source, R.id.tv_low_sign, "field 'mTvLowSign'", TextView.class);
    target.mViewArea = Utils.findRequiredView(source, R.id.view_area, "field 'mViewArea'");
  }

  @Override
  public void unbind() {
    ConnectFamilyWifiActivity target = this.target;
    // A second call throws instead of doing nothing, because the fields and listeners were already
    // cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
    target.mBtNext = null;
    target.mLlShowPassword = null;
    target.mIvHelp = null;
    target.mIvLowSign = null;
    target.mTvLowSign = null;
    target.mViewArea = null;

    // The stored view references let the listeners be detached even though the target's fields
    // were nulled just above.
    mLlWifiView.setOnClickListener(null);
    mLlWifiView = null;
    mBtNextView.setOnClickListener(null);
    mBtNextView = null;
    mIvHelpView.setOnClickListener(null);
    mIvHelpView = null;
  }
}
