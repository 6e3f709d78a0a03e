/*
 * Binds the four views of DevManualActivity's layout into its fields by id, and nulls them again
 * on unbind. The one-argument constructor searches the activity window's decor view.
 * Utils.findRequiredViewAsType throws an exception naming the field if a view is missing or has
 * the wrong type.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class DevManualActivity_ViewBinding implements Unbinder {
    private DevManualActivity target;

    public DevManualActivity_ViewBinding(DevManualActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DevManualActivity_ViewBinding(DevManualActivity target, View source) {
        this.target = target;

        target.lvDevs = Utils.findRequiredViewAsType(source, R.id.lv_devs, "field 'lvDevs'", ListView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.llNoResult = Utils.findRequiredViewAsType(source, R.id.ll_no_result, "field 'llNoResult'", LinearLayout.class);
        target.tvNoResult = Utils.findRequiredViewAsType(source, R.id.tv_no_result, "field 'tvNoResult'", TextView.class);
    }

    @Override
    public void unbind() {
        DevManualActivity target = this.target;
        // A second unbind throws, because the first one has already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvDevs = null;
        target.etSearch = null;
        target.llNoResult = null;
        target.tvNoResult = null;
    }
}
