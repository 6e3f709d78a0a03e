/*
 * Binds the result screen's views into a BindDeviceResultActivity: two result layouts, an
 * error-code text and three buttons. Each button sends its clicks to the activity's single
 * onViewClicked through a debouncing listener. Views are looked up once in the constructor. unbind
 * later nulls the activity's fields and detaches the listeners, and it may run only once.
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

public class BindDeviceResultActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind and then used as the already-unbound marker, so a second unbind call
     * throws.
     */
    private BindDeviceResultActivity target;

    /**
     * The three clickable views are kept here, apart from the activity's fields, so that unbind
     * can still remove their listeners after the activity's references are nulled.
     */
    private View finishedOperationView;
    private View retryBindView;
    private View logoutView;

    public BindDeviceResultActivity_ViewBinding(BindDeviceResultActivity target) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set before this binding is constructed.
        this(target, target.getWindow().getDecorView());
    }

    public BindDeviceResultActivity_ViewBinding(final BindDeviceResultActivity target, View source) {
        this.target = target;

        View view;
        target.ResultSuccessLayout = Utils.findRequiredViewAsType(source, R.id.bindresult_success_layout, "field 'ResultSuccessLayout'", LinearLayout.class);
        target.ResultFailedLayout = Utils.findRequiredViewAsType(source, R.id.bindresult_failed_layout, "field 'ResultFailedLayout'", LinearLayout.class);
        // A required lookup throws an exception naming this field and method when the id is
        // absent, rather than leaving a null behind.
        view = Utils.findRequiredView(source, R.id.finished_operation, "field 'BindFinishedBtn' and method 'onViewClicked'");
        target.BindFinishedBtn = Utils.castView(view, R.id.finished_operation, "field 'BindFinishedBtn'", Button.class);
        finishedOperationView = view;
        // All three buttons share onViewClicked, which must tell them apart by the clicked view's
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.retrybind_btn, "field 'RetryBindBtn' and method 'onViewClicked'");
        target.RetryBindBtn = Utils.castView(view, R.id.retrybind_btn, "field 'RetryBindBtn'", Button.class);
        retryBindView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.logout_btn, "field 'LogoutBtn' and method 'onViewClicked'");
        target.LogoutBtn = Utils.castView(view, R.id.logout_btn, "field 'LogoutBtn'", Button.class);
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.ErrorVodeTv = Utils.findRequiredViewAsType(source, R.id.errorcode_txt, "field 'ErrorVodeTv'", TextView.class);
    }

    @Override
    public void unbind() {
        BindDeviceResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are reset, so a repeated call hits the check above.
        this.target = null;

        target.ResultSuccessLayout = null;
        target.ResultFailedLayout = null;
        target.BindFinishedBtn = null;
        target.RetryBindBtn = null;
        target.LogoutBtn = null;
        target.ErrorVodeTv = null;

        // Detaching the listeners drops the anonymous classes' references to the activity.
        finishedOperationView.setOnClickListener(null);
        finishedOperationView = null;
        retryBindView.setOnClickListener(null);
        retryBindView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;
    }
}
