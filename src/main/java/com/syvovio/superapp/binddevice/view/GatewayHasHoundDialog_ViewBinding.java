/*
 * Binds the error-message field and sends clicks on the acknowledge view to the dialog's
 * onViewClicked through a debouncing listener. The one-argument constructor searches the dialog
 * window's decor view. Unbind nulls the field, removes the click listener and drops the view
 * reference. A second unbind throws because the target is already null.
 */
package com.syvovio.superapp.binddevice.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class GatewayHasHoundDialog_ViewBinding implements Unbinder {
    private GatewayHasHoundDialog target;

    /**
     * Kept only so unbind can find the acknowledge view again to remove its listener.
     */
    private View view7f0904fc;

    public GatewayHasHoundDialog_ViewBinding(GatewayHasHoundDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public GatewayHasHoundDialog_ViewBinding(final GatewayHasHoundDialog target, View source) {
        this.target = target;

        View view;
        target.tvErrMsg = Utils.findRequiredViewAsType(source, R.id.tv_err_msg, "field 'tvErrMsg'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_i_know, "method 'onViewClicked'");
        view7f0904fc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        GatewayHasHoundDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvErrMsg = null;

        // Removing the listener breaks the link from the view to the anonymous class, which holds
        // the dialog as target.
        view7f0904fc.setOnClickListener(null);
        view7f0904fc = null;
    }
}
