/*
 * Connects ChildDevResetActivity's image, info text, checkbox and next button to views found in
 * the layout. Clicks on the next button go to onViewClicked through a debouncing listener. unbind
 * nulls the four fields, detaches the listener and throws IllegalStateException if called again.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class ChildDevResetActivity_ViewBinding implements Unbinder {
  private ChildDevResetActivity target;

  /**
   * Keeps the next button view so that unbind can remove its listener after mBtNext is nulled.
   */
  private View viewBtNext;

  public ChildDevResetActivity_ViewBinding(ChildDevResetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChildDevResetActivity_ViewBinding(final ChildDevResetActivity target, View source) {
    this.target = target;

    View view;
    target.mIvDevice = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'mIvDevice'", ImageView.class);
    target.mTvResetInfo = Utils.findRequiredViewAsType(source, R.id.tv_reset_info, "field 'mTvResetInfo'", TextView.class);
    target.mReadCheckbox = Utils.findRequiredViewAsType(source, R.id.read_checkbox, "field 'mReadCheckbox'", CheckBox.class);
    // One lookup serves both the field and the click binding. castView then checks that the view
    // is a Button.
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'mBtNext' and method 'onViewClicked'");
    target.mBtNext = Utils.castView(view, R.id.bt_next, "field 'mBtNext'", Button.class);
    viewBtNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ChildDevResetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind throw at the check above.
    this.target = null;

    target.mIvDevice = null;
    target.mTvResetInfo = null;
    target.mReadCheckbox = null;
    target.mBtNext = null;

    viewBtNext.setOnClickListener(null);
    viewBtNext = null;
  }
}
