/*
 * Connects ContactSupportActivity to its layout: each view is looked up by id, cast to the field's
 * type and stored in the activity, and the submit button's clicks are routed to onViewClicked.
 * unbind reverses this by clearing every field and removing the click listener, and may run only
 * once.
 */
package com.syvovio.superapp.binddevice.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class ContactSupportActivity_ViewBinding implements Unbinder {
  private ContactSupportActivity target;

  private View view2131296451;

  /**
   * Uses the window's decor view as the search root, so the layout must already be set when this
   * runs or the lookups fail.
   */
  public ContactSupportActivity_ViewBinding(ContactSupportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ContactSupportActivity_ViewBinding(final ContactSupportActivity target, View source) {
    this.target = target;

    View view;
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", EditText.class);
    target.etEmailAddress = Utils.findRequiredViewAsType(source, R.id.et_email_address, "field 'etEmailAddress'", EditText.class);
    target.etQq = Utils.findRequiredViewAsType(source, R.id.et_qq, "field 'etQq'", EditText.class);
    target.etProblemDescribe = Utils.findRequiredViewAsType(source, R.id.et_problem_describe, "field 'etProblemDescribe'", EditText.class);
    // Fetched as a plain View first because the same view is needed both for the field cast below
    // and for attaching the click listener.
    view = Utils.findRequiredView(source, R.id.btn_submit_now, "field 'btnSubmitNow' and method 'onViewClicked'");
    target.btnSubmitNow = Utils.castView(view, R.id.btn_submit_now, "field 'btnSubmitNow'", Button.class);
    // Kept so that unbind can detach the listener later, after the activity's own field has been
    // cleared.
    view2131296451 = view;
    // The debouncing listener ignores further clicks in quick succession, which stops a double tap
    // from sending the description twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.etDescribe = Utils.findRequiredViewAsType(source, R.id.et_describe, "field 'etDescribe'", EditText.class);
    target.tvDescribeLength = Utils.findRequiredViewAsType(source, R.id.tv_describe_length, "field 'tvDescribeLength'", TextView.class);
    target.rlInputArea = Utils.findRequiredViewAsType(source, R.id.rl_input_area, "field 'rlInputArea'", RelativeLayout.class);
    target.tvDescribeSuc = Utils.findRequiredViewAsType(source, R.id.tv_describe_suc, "field 'tvDescribeSuc'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactSupportActivity target = this.target;
    // A second unbind finds the target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhoneNumber = null;
    target.etEmailAddress = null;
    target.etQq = null;
    target.etProblemDescribe = null;
    target.btnSubmitNow = null;
    target.etDescribe = null;
    target.tvDescribeLength = null;
    target.rlInputArea = null;
    target.tvDescribeSuc = null;

    view2131296451.setOnClickListener(null);
    view2131296451 = null;
  }
}
