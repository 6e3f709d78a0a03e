/*
 * Binds ScanHelpActivity's three text views and its two click targets, forwarding clicks on the
 * QR-location text and the scan-again button to onViewClicked. unbind may run once: it nulls the
 * fields and removes both listeners, and it throws if called again.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class ScanHelpActivity_ViewBinding implements Unbinder {
    private ScanHelpActivity target;

    private View viewTvQrcodeLocat;

    /**
     * The scan-again button has no activity field; this reference exists only so unbind can detach
     * its listener.
     */
    private View viewBtnScanAgain;

    public ScanHelpActivity_ViewBinding(ScanHelpActivity target) {
        // Searches the window decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public ScanHelpActivity_ViewBinding(final ScanHelpActivity target, View source) {
        this.target = target;

        View view;
        target.tvScanFailReson = Utils.findRequiredViewAsType(source, R.id.tv_scan_fail_reson, "field 'tvScanFailReson'", TextView.class);
        target.tvManualHint = Utils.findRequiredViewAsType(source, R.id.tv_manual_hint, "field 'tvManualHint'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_qrcode_locat, "field 'tvQrcodeLocat' and method 'onViewClicked'");
        target.tvQrcodeLocat = Utils.castView(view, R.id.tv_qrcode_locat, "field 'tvQrcodeLocat'", TextView.class);
        viewTvQrcodeLocat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        // Required even without a field: a layout lacking btn_scan_again makes binding fail.
        view = Utils.findRequiredView(source, R.id.btn_scan_again, "method 'onViewClicked'");
        viewBtnScanAgain = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        ScanHelpActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvScanFailReson = null;
        target.tvManualHint = null;
        target.tvQrcodeLocat = null;

        viewTvQrcodeLocat.setOnClickListener(null);
        viewTvQrcodeLocat = null;
        viewBtnScanAgain.setOnClickListener(null);
        viewBtnScanAgain = null;
    }
}
