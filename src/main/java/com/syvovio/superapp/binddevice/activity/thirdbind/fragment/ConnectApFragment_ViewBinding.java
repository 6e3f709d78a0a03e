/*
 * Attaches a ConnectApFragment to its view. The tip text and don't-remind checkbox go into the
 * fragment's fields. The next button forwards debounced clicks to clickMethod. unbind clears the
 * fields and the listener, and fails if called a second time.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class ConnectApFragment_ViewBinding implements Unbinder {
  private ConnectApFragment target;

  private View view7f0800b2;

  @UiThread
  public ConnectApFragment_ViewBinding(final ConnectApFragment target, View source) {
    this.target = target;

    View view;
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    target.mCdNoremind = Utils.findRequiredViewAsType(source, R.id.cd_noremind, "field 'mCdNoremind'", CheckBox.class);
    // No field receives this button; the reference is held only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.bt_next, "method 'clickMethod'");
    view7f0800b2 = view;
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
    ConnectApFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTip = null;
    target.mCdNoremind = null;

    view7f0800b2.setOnClickListener(null);
    view7f0800b2 = null;
  }
}
