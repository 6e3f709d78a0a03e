/*
 * Attaches a BindStepNoticeFragment to its inflated view. The constructor fills the step, title,
 * checkbox and next-button fields by id and sends next clicks to clickMethod through a debouncing
 * listener. unbind clears those fields and the listener. Any listed id missing from the layout
 * makes binding fail, so both step-tip layouts must contain all of them.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class BindStepNoticeFragment_ViewBinding implements Unbinder {
    private BindStepNoticeFragment target;
    private View view7f0800b2;

    public BindStepNoticeFragment_ViewBinding(final BindStepNoticeFragment target, View source) {
        this.target = target;
        View view;
        target.mTvStep2 = Utils.findRequiredViewAsType(source, R.id.tv_step_tip_2, "field 'mTvStep2'", TextView.class);
        target.mTvStep3 = Utils.findRequiredViewAsType(source, R.id.tv_step_tip_3, "field 'mTvStep3'", TextView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTitle'", TextView.class);
        target.mCbPassword = Utils.findRequiredViewAsType(source, R.id.cb_password, "field 'mCbPassword'", CheckBox.class);
        // Looked up once as a plain View, then cast for the field and kept so unbind can detach
        // its listener.
        view = Utils.findRequiredView(source, R.id.bt_next, "field 'mBtNext' and method 'clickMethod'");
        target.mBtNext = Utils.castView(view, R.id.bt_next, "field 'mBtNext'", Button.class);
        view7f0800b2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMethod(p0);
            }
        });
    }

    @Override
    public void unbind() {
        BindStepNoticeFragment target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvStep2 = null;
        target.mTvStep3 = null;
        target.mTvTitle = null;
        target.mCbPassword = null;
        target.mBtNext = null;

        view7f0800b2.setOnClickListener(null);
        view7f0800b2 = null;
    }
}
