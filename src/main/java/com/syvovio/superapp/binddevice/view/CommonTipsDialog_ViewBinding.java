/*
 * Finds the dialog's title, tips and button text views under a root view and stores them in the
 * dialog's fields, then clears those fields on unbind. The one-argument constructor uses the
 * dialog window's decor view as the root, so the window must already exist. Each binding can be
 * unbound once, since a second call finds the target null and throws.
 */
package com.syvovio.superapp.binddevice.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class CommonTipsDialog_ViewBinding implements Unbinder {
    private CommonTipsDialog target;

    public CommonTipsDialog_ViewBinding(CommonTipsDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public CommonTipsDialog_ViewBinding(CommonTipsDialog target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
        target.tvBtn = Utils.findRequiredViewAsType(source, R.id.tv_btn, "field 'tvBtn'", TextView.class);
    }

    @Override
    public void unbind() {
        CommonTipsDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvTips = null;
        target.tvBtn = null;
    }
}
