/*
 * Binds the help screen's web view into the activity field after layout inflation and clears it
 * again on unbind, which may run only once.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class DevAutoFindFailHelpActivity_ViewBinding implements Unbinder {
  private DevAutoFindFailHelpActivity target;

  public DevAutoFindFailHelpActivity_ViewBinding(DevAutoFindFailHelpActivity target) {
    // Starts from the decor view, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public DevAutoFindFailHelpActivity_ViewBinding(DevAutoFindFailHelpActivity target, View source) {
    this.target = target;

    // Throws at bind time if the layout has no view with this id or it is not a WebView.
    target.mWvHelp = Utils.findRequiredViewAsType(source, R.id.wv_help, "field 'mWvHelp'", WebView.class);
  }

  @Override
  public void unbind() {
    DevAutoFindFailHelpActivity target = this.target;
    // Clearing the target first makes any second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWvHelp = null;
  }
}
