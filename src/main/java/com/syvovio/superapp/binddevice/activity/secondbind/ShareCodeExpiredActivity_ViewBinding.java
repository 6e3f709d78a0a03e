/*
 * Sets the Confirm button of ShareCodeExpiredActivity from the overdue_confirm view, searching the
 * window's decor view when no source view is given. unbind() nulls the button and clears target
 * first, so a second call throws IllegalStateException.
 */
package com.syvovio.superapp.binddevice.activity.secondbind;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class ShareCodeExpiredActivity_ViewBinding implements Unbinder {
  private ShareCodeExpiredActivity target;

  public ShareCodeExpiredActivity_ViewBinding(ShareCodeExpiredActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShareCodeExpiredActivity_ViewBinding(ShareCodeExpiredActivity target, View source) {
    this.target = target;

    target.Confirm = Utils.findRequiredViewAsType(source, R.id.overdue_confirm, "field 'Confirm'", Button.class);
  }

  @Override
  public void unbind() {
    ShareCodeExpiredActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.Confirm = null;
  }
}
