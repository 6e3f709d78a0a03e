/*
 * Binds the Wi-Fi name, password and seek bar fields and routes clicks on the cancel and modify
 * views to the dialog's onViewClicked. Both click handlers use the same method, which switches on
 * the view id. The two clicked views are kept in fields only so unbind can remove their listeners
 * and drop the references. Unbind may run once.
 */
package com.syvovio.superapp.binddevice.view;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class FamilyWifiConfirmDialog_ViewBinding implements Unbinder {
    private FamilyWifiConfirmDialog target;

    /**
     * These hold the clickable views between bind and unbind, because unbind has to remove the
     * listeners it attached.
     */
    private View view7f0904be;
    private View view7f09050b;

    public FamilyWifiConfirmDialog_ViewBinding(FamilyWifiConfirmDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public FamilyWifiConfirmDialog_ViewBinding(final FamilyWifiConfirmDialog target, View source) {
        this.target = target;

        View view;
        target.mTvWifiName = Utils.findRequiredViewAsType(source, R.id.tv_wifi_name, "field 'mTvWifiName'", TextView.class);
        target.mTvWifiPwd = Utils.findRequiredViewAsType(source, R.id.tv_wifi_pwd, "field 'mTvWifiPwd'", TextView.class);
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mSeekBar'", SeekBar.class);
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
        view7f0904be = view;
        // Butterknife's DebouncingOnClickListener filters quick repeat clicks before forwarding to
        // onViewClicked, so one tap cannot dismiss twice or call onGiveUp twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_modify, "method 'onViewClicked'");
        view7f09050b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        FamilyWifiConfirmDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvWifiName = null;
        target.mTvWifiPwd = null;
        target.mSeekBar = null;

        // Detaching the listeners stops the views from keeping the dialog reachable through the
        // anonymous classes, which capture target.
        view7f0904be.setOnClickListener(null);
        view7f0904be = null;
        view7f09050b.setOnClickListener(null);
        view7f09050b = null;
    }
}
