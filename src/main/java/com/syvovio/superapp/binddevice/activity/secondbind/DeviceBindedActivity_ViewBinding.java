/*
 * Binds DeviceBindedActivity's hint text, three buttons and button row from the layout. Clicks on
 * all three buttons are routed to onViewClicked. unbind may be called once; it clears the fields
 * and detaches the listeners.
 */
package com.syvovio.superapp.binddevice.activity.secondbind;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class DeviceBindedActivity_ViewBinding implements Unbinder {
    private DeviceBindedActivity target;

    /**
     * Held only so unbind can detach the three button listeners.
     */
    private View view7f0903aa;
    private View view7f090134;
    private View view7f0903ab;

    public DeviceBindedActivity_ViewBinding(DeviceBindedActivity target) {
        // Lookups start at the decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public DeviceBindedActivity_ViewBinding(final DeviceBindedActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has a different type.
        target.mResetHintTextView = Utils.findRequiredViewAsType(source, R.id.reset_hint_textview, "field 'mResetHintTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.resetdevice_btn, "field 'mResetDeviceBtn' and method 'onViewClicked'");
        target.mResetDeviceBtn = Utils.castView(view, R.id.resetdevice_btn, "field 'mResetDeviceBtn'", Button.class);
        view7f0903aa = view;
        // Debounced, so quick repeated taps collapse into one onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The create button also forwards to onViewClicked, which decides what a click does.
        view = Utils.findRequiredView(source, R.id.creategarranty_btn, "field 'mCreateGarrantyBtn' and method 'onViewClicked'");
        target.mCreateGarrantyBtn = Utils.castView(view, R.id.creategarranty_btn, "field 'mCreateGarrantyBtn'", Button.class);
        view7f090134 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.resetsetting_btn, "field 'mResetSettingBtn' and method 'onViewClicked'");
        target.mResetSettingBtn = Utils.castView(view, R.id.resetsetting_btn, "field 'mResetSettingBtn'", Button.class);
        view7f0903ab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The button row is bound as a field only, with no listener.
        target.mResetDeviceLinear = Utils.findRequiredViewAsType(source, R.id.resetbtn_linearlayout, "field 'mResetDeviceLinear'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        DeviceBindedActivity target = this.target;
        if (target == null) {
            // Throws on a second call, before any field is touched.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mResetHintTextView = null;
        target.mResetDeviceBtn = null;
        target.mCreateGarrantyBtn = null;
        target.mResetSettingBtn = null;
        target.mResetDeviceLinear = null;

        // Detaching the listeners stops the released buttons from calling the activity.
        view7f0903aa.setOnClickListener(null);
        view7f0903aa = null;
        view7f090134.setOnClickListener(null);
        view7f090134 = null;
        view7f0903ab.setOnClickListener(null);
        view7f0903ab = null;
    }
}
