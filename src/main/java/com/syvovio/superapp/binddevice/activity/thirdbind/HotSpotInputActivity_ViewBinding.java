/*
 * Fills the activity's annotated view fields by resource id and sends debounced clicks on the next
 * button to onViewClicked. unbind reverses this by clearing the fields and the listener. Any view
 * that is missing or of the wrong type makes binding fail at once rather than leaving a null
 * field.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class HotSpotInputActivity_ViewBinding implements Unbinder {
  private HotSpotInputActivity target;

  private View btNextView;

  public HotSpotInputActivity_ViewBinding(HotSpotInputActivity target) {
    // Binds against the window's decor view, so the content layout has to be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public HotSpotInputActivity_ViewBinding(final HotSpotInputActivity target, View source) {
    this.target = target;

    target.mCbShowPasswod = Utils.findRequiredViewAsType(source, R.id.cb_show_passwod, "field 'mCbShowPasswod'", CheckBox.class);
    target.mLlShowPassword = Utils.findRequiredViewAsType(source, R.id.ll_show_password, "field 'mLlShowPassword'", LinearLayout.class);
    target.mCbPassword = Utils.findRequiredViewAsType(source, R.id.cb_password, "field 'mCbPassword'", CheckBox.class);
    View view;
    // This view is kept both as a field and in btNextView, so unbind can remove its click
    // listener.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'mBtNext' and method 'onViewClicked'");
    target.mBtNext = Utils.castView(view, R.id.bt_next, "field 'mBtNext'", Button.class);
    btNextView = view;
    // DebouncingOnClickListener drops further clicks that arrive right after one that has just
    // been handled, so a double tap on next calls goToNext only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mEtHotspotName = Utils.findRequiredViewAsType(source, R.id.et_hotspot_name, "field 'mEtHotspotName'", EditText.class);
    target.mEtHotspotPwd = Utils.findRequiredViewAsType(source, R.id.et_hotspot_pwd, "field 'mEtHotspotPwd'", EditText.class);
    target.mIv5g = Utils.findRequiredViewAsType(source, R.id.iv_5g, "field 'mIv5g'", ImageView.class);
    target.mTvConnectHint = Utils.findRequiredViewAsType(source, R.id.tv_connect_hint, "field 'mTvConnectHint'", TextView.class);
    target.mViewArea = Utils.findRequiredView(source, R.id.view_area, "field 'mViewArea'");
  }

  @Override
  public void unbind() {
    HotSpotInputActivity target = this.target;
    // A second call throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCbShowPasswod = null;
    target.mLlShowPassword = null;
    target.mCbPassword = null;
    target.mBtNext = null;
    target.mEtHotspotName = null;
    target.mEtHotspotPwd = null;
    target.mIv5g = null;
    target.mTvConnectHint = null;
    target.mViewArea = null;

    btNextView.setOnClickListener(null);
    btNextView = null;
  }
}
