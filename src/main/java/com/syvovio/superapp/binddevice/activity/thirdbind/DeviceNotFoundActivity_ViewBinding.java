/*
 * Wires the activity's retry button and title view to its click handler and releases them again on
 * unbind. The constructor finds each required view under the given root, stores the button in the
 * activity's field, and keeps each clicked view so unbind can detach its listener. unbind may run
 * only once.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class DeviceNotFoundActivity_ViewBinding implements Unbinder{

    private DeviceNotFoundActivity target;
    private View view2131689671;
    private View view2131689707;

    /**
     * Uses the window's decor view as the root, so the layout must already be set when this runs.
     */
    public DeviceNotFoundActivity_ViewBinding(DeviceNotFoundActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DeviceNotFoundActivity_ViewBinding(final DeviceNotFoundActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws, naming the field and method, if the id is missing from the
        // layout.
        view = Utils.findRequiredView(source, R.id.retry, "field 'mRetry' and method 'onViewClicked'");
        target.mRetry = Utils.castView(view, R.id.retry, "field 'mRetry'", Button.class);
        view2131689671 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_title, "method 'onViewClicked'");
        view2131689707 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DeviceNotFoundActivity target = this.target;
        // A second unbind fails here instead of touching views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRetry = null;

        view2131689671.setOnClickListener(null);
        view2131689671 = null;
        view2131689707.setOnClickListener(null);
        view2131689707 = null;
    }
}
