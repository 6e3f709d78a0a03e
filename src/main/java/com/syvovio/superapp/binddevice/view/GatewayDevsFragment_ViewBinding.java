/*
 * Binds the close icon and device list fields of the fragment to views under the given root, and
 * nulls them on unbind. It has only the two-argument constructor because the fragment binds
 * against its own inflated view, not a window. Unbind may run once.
 */
package com.syvovio.superapp.binddevice.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class GatewayDevsFragment_ViewBinding implements Unbinder {
    private GatewayDevsFragment target;

    public GatewayDevsFragment_ViewBinding(GatewayDevsFragment target, View source) {
        this.target = target;

        target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
        target.mLvDevList = Utils.findRequiredViewAsType(source, R.id.lv_dev_list, "field 'mLvDevList'", ListView.class);
    }

    @Override
    public void unbind() {
        GatewayDevsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvClose = null;
        target.mLvDevList = null;
    }
}
