/*
 * Binds the manual-hotspot screen's views to the fields of a TyManualConnectAPActivity. Taps on
 * bt_next, iv_help and tv_not_find all go to its single onViewClicked method. The constructor
 * finds each required view in the source view, and for the three clickable ones it saves the view
 * and attaches a debouncing listener. unbind nulls every field and removes the three listeners,
 * and a second call throws.
 */
package com.syvovio.superapp.binddevice.activity.tuyabind;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

/**
 * 手动连热点页面(涂鸦)的视图绑定
 *
 */
public class TyManualConnectAPActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and that null makes a second unbind throw IllegalStateException.
   */
  private TyManualConnectAPActivity target;

  /**
   * Saved together with the other two clickable views so unbind can detach their listeners after
   * the activity's fields are nulled.
   */
  private View mBtNextView;

  private View mIvHelpView;

  private View mTvNotFindView;

  public TyManualConnectAPActivity_ViewBinding(TyManualConnectAPActivity target) {
    // Searches the window's decor view, so the content layout must already be set or the required
    // lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public TyManualConnectAPActivity_ViewBinding(final TyManualConnectAPActivity target,
      View source) {
    this.target = target;

    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", ImageView.class);
    target.mTvConnectHint = Utils.findRequiredViewAsType(source, R.id.tv_connect_hint, "field 'mTvConnectHint'", TextView.class);
    target.mTvSn = Utils.findRequiredViewAsType(source, R.id.tv_sn, "field 'mTvSn'", TextView.class);
    // The local variable is reused for the three clickable views, and each listener is attached
    // before the variable is reassigned.
    View view = Utils.findRequiredView(source, R.id.bt_next, "field 'mBtNext' and method 'onViewClicked'");
    target.mBtNext = Utils.castView(view, R.id.bt_next, "field 'mBtNext'", Button.class);
    mBtNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvSn1 = Utils.findRequiredViewAsType(source, R.id.tv_sn1, "field 'mTvSn1'", TextView.class);
    // iv_help gets a listener even though the activity's switch handles its id in the default
    // branch.
    view = Utils.findRequiredView(source, R.id.iv_help, "field 'mIvHelp' and method 'onViewClicked'");
    target.mIvHelp = Utils.castView(view, R.id.iv_help, "field 'mIvHelp'", ImageView.class);
    mIvHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvPwd = Utils.findRequiredViewAsType(source, R.id.tv_pwd, "field 'mTvPwd'", TextView.class);
    // tv_not_find starts hidden by the activity, but its listener is attached now, so it works as
    // soon as it is shown.
    view = Utils.findRequiredView(source, R.id.tv_not_find, "field 'mTvNotFind' and method 'onViewClicked'");
    target.mTvNotFind = Utils.castView(view, R.id.tv_not_find, "field 'mTvNotFind'", TextView.class);
    mTvNotFindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TyManualConnectAPActivity target = this.target;
    // Bindings support exactly one unbind, and a repeated call fails loudly here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTip = null;
    target.mIvImage = null;
    target.mTvConnectHint = null;
    target.mTvSn = null;
    target.mBtNext = null;
    target.mTvSn1 = null;
    target.mIvHelp = null;
    target.mTvPwd = null;
    target.mTvNotFind = null;

    // Listeners are removed through the saved views because the activity's matching fields were
    // nulled just above.
    mBtNextView.setOnClickListener(null);
    mBtNextView = null;
    mIvHelpView.setOnClickListener(null);
    mIvHelpView = null;
    mTvNotFindView.setOnClickListener(null);
    mTvNotFindView = null;
  }
}
