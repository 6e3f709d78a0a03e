/*
 * Wires an UpdateTipsDialog to its layout. The constructor looks up ten views by id in the given
 * root and stores each one in a field of the dialog, and unbind clears those fields again. Each
 * lookup goes through ButterKnife's Utils.findRequiredViewAsType, which fails with an error naming
 * the field if the view is missing or has the wrong type. The binding holds the dialog as target
 * until unbind, so unbind can succeed only once.
 */
package com.syvovio.superapp.binddevice.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

/**
 * Class: 升级弹窗托管
 */
public class UpdateTipsDialog_ViewBinding implements Unbinder {

    private UpdateTipsDialog target;

    public UpdateTipsDialog_ViewBinding(UpdateTipsDialog target) {
        // Searches the dialog window's decor view, so the dialog's content view must already be
        // set when this runs, or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public UpdateTipsDialog_ViewBinding(UpdateTipsDialog target, View source) {
        this.target = target;
        target.tv_update_title = Utils.findRequiredViewAsType(source, R.id.tv_update_title, "field 'tv_update_title'", TextView.class);
        target.tv_update_version = Utils.findRequiredViewAsType(source, R.id.tv_update_version, "field 'tv_update_version'", TextView.class);
        target.tv_update_must_tip = Utils.findRequiredViewAsType(source, R.id.tv_update_must_tip, "field 'tv_update_must_tip'", TextView.class);
        target.tv_update_desc = Utils.findRequiredViewAsType(source, R.id.tv_update_desc, "field 'tv_update_desc'", TextView.class);

        target.ll_must_update_action = Utils.findRequiredViewAsType(source, R.id.ll_must_update_action, "field 'll_must_update_action'", LinearLayout.class);
        target.ll_general_update_action = Utils.findRequiredViewAsType(source, R.id.ll_general_update_action, "field 'll_general_update_action'", LinearLayout.class);
        target.bt_exit_app = Utils.findRequiredViewAsType(source, R.id.bt_exit_app, "field 'bt_exit_app'", Button.class);
        target.bt_update_now = Utils.findRequiredViewAsType(source, R.id.bt_update_now, "field 'bt_update_now'", Button.class);
        target.bt_update = Utils.findRequiredViewAsType(source, R.id.bt_update, "field 'bt_update'", Button.class);
        // bt_next is looked up as a TextView, so the layout may use any TextView subclass for it.
        target.bt_next = Utils.findRequiredViewAsType(source, R.id.bt_next, "field 'bt_next'", TextView.class);
    }

    @Override
    public void unbind() {
        UpdateTipsDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Copying target into a local and clearing the field first means a second unbind hits the
        // exception above instead of clearing the fields twice.
        this.target = null;

        target.tv_update_title = null;
        target.tv_update_version = null;
        target.tv_update_must_tip = null;
        target.tv_update_desc = null;

        target.ll_must_update_action = null;
        target.ll_general_update_action = null;
        target.bt_exit_app = null;
        target.bt_update_now = null;
        target.bt_update = null;
        target.bt_next = null;
    }
}
