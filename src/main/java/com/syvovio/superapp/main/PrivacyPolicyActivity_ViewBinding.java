/*
 * ButterKnife binding for PrivacyPolicyActivity. The constructors find the three views by id in
 * the given source view, or in the window's decor view, assign them to the activity's fields, and
 * fail if any view is missing or of the wrong type. unbind nulls those fields and throws if it is
 * called a second time.
 */
package com.syvovio.superapp.main;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class PrivacyPolicyActivity_ViewBinding implements Unbinder {
  private PrivacyPolicyActivity target;

  public PrivacyPolicyActivity_ViewBinding(PrivacyPolicyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrivacyPolicyActivity_ViewBinding(PrivacyPolicyActivity target, View source) {
    this.target = target;

    target.PolicyAgree = Utils.findRequiredViewAsType(source, R.id.policy_agree, "field 'PolicyAgree'", Button.class);
    target.PolicyDisagree = Utils.findRequiredViewAsType(source, R.id.policy_disagree, "field 'PolicyDisagree'", Button.class);
    target.PolicyHint = Utils.findRequiredViewAsType(source, R.id.policy_hint, "field 'PolicyHint'", TextView.class);
  }

  @Override
  public void unbind() {
    PrivacyPolicyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.PolicyAgree = null;
    target.PolicyDisagree = null;
    target.PolicyHint = null;
  }
}
