/*
 * Finds the tip activity's three text views by id, assigns them to its fields, and clears them on
 * unbind. The one-argument constructor searches the window's decor view, and
 * findRequiredViewAsType throws if an id is missing or the view has the wrong type.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class YsDeviceBindedTipActivity_ViewBinding implements Unbinder {
    private YsDeviceBindedTipActivity target;

    public YsDeviceBindedTipActivity_ViewBinding(YsDeviceBindedTipActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public YsDeviceBindedTipActivity_ViewBinding(YsDeviceBindedTipActivity target, View source) {
        this.target = target;

        target.mTvBinded = Utils.findRequiredViewAsType(source, R.id.tv_binded, "field 'mTvBinded'", TextView.class);
        target.mTvTip1 = Utils.findRequiredViewAsType(source, R.id.tv_tip1, "field 'mTvTip1'", TextView.class);
        target.mTvTip2 = Utils.findRequiredViewAsType(source, R.id.tv_tip2, "field 'mTvTip2'", TextView.class);
    }

    @Override
    public void unbind() {
        YsDeviceBindedTipActivity target = this.target;
        // target is nulled on the first unbind, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvBinded = null;
        target.mTvTip1 = null;
        target.mTvTip2 = null;
    }
}
