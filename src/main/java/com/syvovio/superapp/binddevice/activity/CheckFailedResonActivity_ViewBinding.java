/*
 * Binds the two text views of CheckFailedResonActivity to their ids under the given root view,
 * using the window's decor view when no root is given. unbind clears both fields, and a second
 * call throws IllegalStateException.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class CheckFailedResonActivity_ViewBinding implements Unbinder {
  private CheckFailedResonActivity target;

  public CheckFailedResonActivity_ViewBinding(CheckFailedResonActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CheckFailedResonActivity_ViewBinding(CheckFailedResonActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a TextView.
    target.FailedReasonTv = Utils.findRequiredViewAsType(source, R.id.failedreason_tv, "field 'FailedReasonTv'", TextView.class);
    target.CallServerTv = Utils.findRequiredViewAsType(source, R.id.callserver_tv, "field 'CallServerTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckFailedResonActivity target = this.target;
    // Clearing target first makes any later unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.FailedReasonTv = null;
    target.CallServerTv = null;
  }
}
