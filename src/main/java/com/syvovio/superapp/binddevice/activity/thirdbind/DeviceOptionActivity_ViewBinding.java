/*
 * Binds the room groups, name field, clear button and hint view into the options activity, and
 * routes the clear and next buttons to its onViewClicked. The constructor fills the activity's
 * fields from the root view and keeps the two clicked views. unbind nulls every field, detaches
 * both listeners and may run only once.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.view.MultiLineRadioGroup;

public class DeviceOptionActivity_ViewBinding implements Unbinder{

    private DeviceOptionActivity target;
    private View view2131689618;
    private View view2131689682;

    public DeviceOptionActivity_ViewBinding(DeviceOptionActivity target) {
        // The decor view is the root, so the activity's layout must be set before this constructor
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    public DeviceOptionActivity_ViewBinding(final DeviceOptionActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup also checks the type, so a rooms view that is not a MultiLineRadioGroup
        // fails at bind time rather than on first use.
        target.roomsLayout = Utils.findRequiredViewAsType(source, R.id.rooms, "field 'roomsLayout'", MultiLineRadioGroup.class);
        target.rv_recommend = Utils.findRequiredViewAsType(source, R.id.rv_recommend, "field 'rv_recommend'", MultiLineRadioGroup.class);
        target.mEtDeviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'mEtDeviceName'", EditText.class);
        // clear_input is both a field and a click target, so it is found once, cast, and kept for
        // unbind.
        view = Utils.findRequiredView(source, R.id.clear_input, "field 'clearButton' and method 'onViewClicked'");
        target.clearButton = Utils.castView(view, R.id.clear_input, "field 'clearButton'", ImageView.class);
        view2131689682 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv_name_hint = Utils.findRequiredViewAsType(source, R.id.tv_name_hint, "field 'tv_name_hint'", TextView.class);
        // bt_next has no field; its view is kept only so unbind can remove the listener.
        view = Utils.findRequiredView(source, R.id.bt_next, "method 'onViewClicked'");
        view2131689618 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DeviceOptionActivity target = this.target;
        // A second unbind fails here instead of touching views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.roomsLayout = null;
        target.rv_recommend = null;
        target.mEtDeviceName = null;
        target.clearButton = null;
        target.tv_name_hint = null;

        view2131689682.setOnClickListener(null);
        view2131689682 = null;
        view2131689618.setOnClickListener(null);
        view2131689618 = null;
    }
}
