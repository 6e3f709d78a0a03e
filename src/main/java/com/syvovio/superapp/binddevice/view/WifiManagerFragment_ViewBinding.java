/*
 * Connects a WifiManagerFragment to the views inside a given root view and sends clicks from six
 * of them to the fragment's onViewClicked. The constructor looks up each view by id, stores it in
 * the matching fragment field, and attaches a click listener where a handler is declared. Every
 * clickable view is also kept here so that unbind can detach its listener later. unbind clears the
 * fragment's fields and this object's references, and it may run only once: a second call throws.
 */
package com.syvovio.superapp.binddevice.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class WifiManagerFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; a null value marks the bindings as already cleared.
   */
  private WifiManagerFragment target;

  /**
   * These view fields exist only so that unbind can remove the click listeners it attached;
   * nothing else reads them.
   */
  private View view2131296558;

  private View view2131297372;

  private View view2131297497;

  private View view2131296581;

  private View view2131296645;

  private View view2131296636;

  public WifiManagerFragment_ViewBinding(final WifiManagerFragment target, View source) {
    this.target = target;

    // A scratch variable, reused for each view that gets a click listener, so the same view can be
    // cast, stored and given its listener.
    View view;
    // findRequiredViewAsType fails with an exception if the id is not found under source or the
    // view has the wrong class; the quoted description is used only in that error message.
    target.mTvActionTitle = Utils.findRequiredViewAsType(source, R.id.tv_action_title, "field 'mTvActionTitle'", TextView.class);
    target.mTvWifiName = Utils.findRequiredViewAsType(source, R.id.tv_wifi_name, "field 'mTvWifiName'", TextView.class);
    target.mLl5gHint = Utils.findRequiredViewAsType(source, R.id.ll_5g_hint, "field 'mLl5gHint'", LinearLayout.class);
    target.mLlWifiPwd = Utils.findRequiredViewAsType(source, R.id.ll_wifi_pwd, "field 'mLlWifiPwd'", LinearLayout.class);
    target.mEtWifiPwd = Utils.findRequiredViewAsType(source, R.id.et_wifi_pwd, "field 'mEtWifiPwd'", EditText.class);
    // Views that are both a field and a click target are found untyped first, so the same
    // reference can be cast into the field and then kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'mIvClear' and method 'onViewClicked'");
    target.mIvClear = Utils.castView(view, R.id.iv_clear, "field 'mIvClear'", ImageView.class);
    view2131296558 = view;
    // Each listener forwards the clicked view to a single onViewClicked, which has to tell the
    // sources apart by id; the debouncing base class drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mCbShowPwd = Utils.findRequiredViewAsType(source, R.id.cb_show_pwd, "field 'mCbShowPwd'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_del_wifi, "field 'mTvDelWifi' and method 'onViewClicked'");
    target.mTvDelWifi = Utils.castView(view, R.id.tv_del_wifi, "field 'mTvDelWifi'", TextView.class);
    view2131297372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvSaveWifi = Utils.findRequiredViewAsType(source, R.id.tv_save_wifi, "field 'mTvSaveWifi'", TextView.class);
    target.mTvPwdHint = Utils.findRequiredViewAsType(source, R.id.tv_pwd_hint, "field 'mTvPwdHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_wifi_change, "field 'mTvWifiChange' and method 'onViewClicked'");
    target.mTvWifiChange = Utils.castView(view, R.id.tv_wifi_change, "field 'mTvWifiChange'", TextView.class);
    view2131297497 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlWifiInfo = Utils.findRequiredViewAsType(source, R.id.ll_wifi_info, "field 'mLlWifiInfo'", LinearLayout.class);
    target.mRvWifiList = Utils.findRequiredViewAsType(source, R.id.rv_wifi_list, "field 'mRvWifiList'", RecyclerView.class);
    // img_close, ll_show_pwd and ll_mask_save have no fragment field, so they are only looked up,
    // stored for unbind and given a listener, with no cast.
    view = Utils.findRequiredView(source, R.id.img_close, "method 'onViewClicked'");
    view2131296581 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_show_pwd, "method 'onViewClicked'");
    view2131296645 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mask_save, "method 'onViewClicked'");
    view2131296636 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WifiManagerFragment target = this.target;
    // Reading and nulling target up front makes a repeated unbind fail at once, before any
    // listener is touched again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment fields are nulled so the fragment stops holding references to views from a
    // layout that is going away.
    target.mTvActionTitle = null;
    target.mTvWifiName = null;
    target.mLl5gHint = null;
    target.mLlWifiPwd = null;
    target.mEtWifiPwd = null;
    target.mIvClear = null;
    target.mCbShowPwd = null;
    target.mTvDelWifi = null;
    target.mTvSaveWifi = null;
    target.mTvPwdHint = null;
    target.mTvWifiChange = null;
    target.mLlWifiInfo = null;
    target.mRvWifiList = null;

    // The listeners are removed explicitly because each anonymous listener captures target and
    // would otherwise keep the fragment reachable through the view.
    view2131296558.setOnClickListener(null);
    view2131296558 = null;
    view2131297372.setOnClickListener(null);
    view2131297372 = null;
    view2131297497.setOnClickListener(null);
    view2131297497 = null;
    view2131296581.setOnClickListener(null);
    view2131296581 = null;
    view2131296645.setOnClickListener(null);
    view2131296645 = null;
    view2131296636.setOnClickListener(null);
    view2131296636 = null;
  }
}
