/*
 * Binds the device-reset screen's views to the fields of a TyDeviceResetActivity and routes taps
 * on bt_next to its onViewClicked method. The constructor looks up each required view in the
 * source view and stores it in the activity's field. unbind clears those fields and detaches the
 * click listener. One binding object supports exactly one unbind, and a second call throws.
 */
package com.syvovio.superapp.binddevice.activity.tuyabind;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * 设备重置页面的视图绑定
 *
 */
public class TyDeviceResetActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is what makes a repeated unbind fail instead of clearing
   * the fields twice.
   */
  private TyDeviceResetActivity target;

  /**
   * Kept separately so unbind can still remove the click listener after the activity's mBtNext
   * field has been cleared.
   */
  private View mBtNextView;

  public TyDeviceResetActivity_ViewBinding(TyDeviceResetActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be inflated or
    // the required-view lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public TyDeviceResetActivity_ViewBinding(final TyDeviceResetActivity target, View source) {
    this.target = target;

    target.mIbBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'mIbBack'", ImageButton.class);
    // One lookup serves both the mBtNext field and the click hookup, and the message names both
    // for the error raised when the id is absent.
    View view = Utils.findRequiredView(source, R.id.bt_next, "field 'mBtNext' and method 'onViewClicked'");
    target.mBtNext = Utils.castView(view, R.id.bt_next, "field 'mBtNext'", Button.class);
    mBtNextView = view;
    // A debouncing listener ignores a tap that arrives right after another one, so a double tap
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mNetImg = Utils.findRequiredViewAsType(source, R.id.net_img, "field 'mNetImg'", ImageView.class);
    target.mIvDevice = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'mIvDevice'", SVGAImageView.class);
    target.mTvResetInfo = Utils.findRequiredViewAsType(source, R.id.tv_reset_info, "field 'mTvResetInfo'", TextView.class);
    target.mTvCompleteText = Utils.findRequiredViewAsType(source, R.id.tv_complete_text, "field 'mTvCompleteText'", TextView.class);
    target.mReadCheckbox = Utils.findRequiredViewAsType(source, R.id.read_checkbox, "field 'mReadCheckbox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    TyDeviceResetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIbBack = null;
    target.mBtNext = null;
    target.mTvTitle = null;
    target.mNetImg = null;
    target.mIvDevice = null;
    target.mTvResetInfo = null;
    target.mTvCompleteText = null;
    target.mReadCheckbox = null;

    // Detaches through the saved view reference, because the activity's field was already set to
    // null above.
    mBtNextView.setOnClickListener(null);
    mBtNextView = null;
  }
}
