/*
 * Binds the six view fields of DeviceResetActivity by id from a root view, which defaults to the
 * window decor view. unbind nulls them again.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;
import com.opensource.svgaplayer.SVGAImageView;

public class DeviceResetActivity_ViewBinding implements Unbinder {
    private DeviceResetActivity target;

    public DeviceResetActivity_ViewBinding(DeviceResetActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DeviceResetActivity_ViewBinding(DeviceResetActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is absent from the layout or its view has a
        // different type, so a layout change fails at bind time.
        target.mTvResetInfo = Utils.findRequiredViewAsType(source, R.id.tv_reset_info, "field 'mTvResetInfo'", TextView.class);
        target.mNetImg = Utils.findRequiredViewAsType(source, R.id.net_img, "field 'mNetImg'", ImageView.class);
        target.mIvDevice  = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'mIvDevice'", SVGAImageView.class);
        target.countTimeTv = Utils.findRequiredViewAsType(source, R.id.count_time, "field 'countTimeTv'", TextView.class);
        target.resetUI = Utils.findRequiredViewAsType(source, R.id.reset_ui, "field 'resetUI'", LinearLayout.class);
        target.stateReset = Utils.findRequiredViewAsType(source, R.id.state_reset, "field 'stateReset'", TextView.class);
    }

    @Override
    public void unbind() {
        DeviceResetActivity target = this.target;
        // target is cleared first, so a second unbind throws. After unbind, the activity's null
        // checks on resetUI, countTimeTv and mIvDevice guard late callbacks.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvResetInfo = null;
        target.mNetImg = null;
        target.mIvDevice = null;
        target.countTimeTv = null;
        target.resetUI = null;
        target.stateReset = null;

    }
}
