/*
 * Binds TyDeviceOptionActivity's room group, device-name field and room label by id under the
 * window's decor view. It routes debounced clicks on the next button to onViewClicked. The button
 * is kept only here, not in the activity, so unbind can remove its listener. Unbind clears the
 * activity's fields and throws if it is called a second time.
 */
package com.syvovio.superapp.binddevice.activity.tuyabind;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.view.MultiLineRadioGroup;

public class TyDeviceOptionActivity_ViewBinding implements Unbinder {
    private TyDeviceOptionActivity target;

    private View btNextView;

    public TyDeviceOptionActivity_ViewBinding(TyDeviceOptionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TyDeviceOptionActivity_ViewBinding(final TyDeviceOptionActivity target, View source) {
        this.target = target;

        target.roomsLayout = Utils.findRequiredViewAsType(source, R.id.rooms, "field 'roomsLayout'", MultiLineRadioGroup.class);
        target.mEtDeviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'mEtDeviceName'", EditText.class);
        target.roomNameTv = Utils.findRequiredViewAsType(source, R.id.room_name, "field 'roomNameTv'", TextView.class);
        // Bound for its click only, so the lookup checks that the view exists but not its type.
        View view = Utils.findRequiredView(source, R.id.bt_next, "method 'onViewClicked'");
        btNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        TyDeviceOptionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.roomsLayout = null;
        target.mEtDeviceName = null;
        target.roomNameTv = null;

        btNextView.setOnClickListener(null);
        btNextView = null;
    }
}
