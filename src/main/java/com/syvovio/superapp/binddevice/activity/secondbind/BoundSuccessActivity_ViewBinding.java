/*
 * Binds BoundSuccessActivity's hint text, nickname edit box and complete button from its layout.
 * No listeners are set here, so unbind only nulls the three fields, and it throws if called twice.
 */
package com.syvovio.superapp.binddevice.activity.secondbind;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class BoundSuccessActivity_ViewBinding implements Unbinder {
    private BoundSuccessActivity target;

    public BoundSuccessActivity_ViewBinding(BoundSuccessActivity target) {
        // The decor view is the search root, so the content view must be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    public BoundSuccessActivity_ViewBinding(BoundSuccessActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if its id is missing.
        target.more = Utils.findRequiredViewAsType(source, R.id.more_info, "field 'more'", TextView.class);
        target.deviceNickName = Utils.findRequiredViewAsType(source, R.id.device_nick, "field 'deviceNickName'", EditText.class);
        target.complete = Utils.findRequiredViewAsType(source, R.id.complete, "field 'complete'", TextView.class);
    }

    @Override
    public void unbind() {
        BoundSuccessActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.more = null;
        target.deviceNickName = null;
        target.complete = null;
    }
}
