/*
 * Connects ConnectWifiActivity to its layout. Each annotated field is looked up by id in the
 * source view and cast to its declared type. The Wi-Fi row and Next button also get click
 * listeners that forward to clickMethod. unbind reverses this, clearing the fields and detaching
 * both listeners, and may be called only once.
 */
package com.syvovio.superapp.binddevice.activity.secondbind;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

public class ConnectWifiActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the binding as released.
     */
    private ConnectWifiActivity target;

    /**
     * Kept only so unbind can remove the click listeners from the Wi-Fi row and Next button.
     */
    private View view7f0902f3;
    private View view7f090093;

    public ConnectWifiActivity_ViewBinding(ConnectWifiActivity target) {
        // Lookups start at the window's decor view, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public ConnectWifiActivity_ViewBinding(final ConnectWifiActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws an exception naming the field if the id is missing or the
        // view has another type, so layout and field types must match.
        target.mIbBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'mIbBack'", ImageButton.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mIvWifiSign = Utils.findRequiredViewAsType(source, R.id.iv_wifi_sign, "field 'mIvWifiSign'", ImageView.class);
        target.mTvWifiSignLowTip = Utils.findRequiredViewAsType(source, R.id.tv_wifi_sign_low_tip, "field 'mTvWifiSignLowTip'", TextView.class);
        target.mTvWifiName = Utils.findRequiredViewAsType(source, R.id.tv_wifi_name, "field 'mTvWifiName'", TextView.class);
        // One lookup serves both the field and the click handler, which is why the message names
        // both.
        view = Utils.findRequiredView(source, R.id.ll_wifi, "field 'mLlWifi' and method 'clickMethod'");
        target.mLlWifi = Utils.castView(view, R.id.ll_wifi, "field 'mLlWifi'", LinearLayout.class);
        view7f0902f3 = view;
        // The debouncing listener collapses taps in quick succession into one clickMethod call;
        // onNext also disables the button.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMethod(p0);
            }
        });
        target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
        target.mCbPassword = Utils.findRequiredViewAsType(source, R.id.cb_password, "field 'mCbPassword'", CheckBox.class);
        target.mLlWifi5g = Utils.findRequiredViewAsType(source, R.id.ll_wifi_5g, "field 'mLlWifi5g'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.bt_next, "field 'mBtNext' and method 'clickMethod'");
        target.mBtNext = Utils.castView(view, R.id.bt_next, "field 'mBtNext'", Button.class);
        view7f090093 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMethod(p0);
            }
        });
        target.mTvNotSupportTip = Utils.findRequiredViewAsType(source, R.id.tv_not_support_tip, "field 'mTvNotSupportTip'", TextView.class);
        target.mCbShowPasswod = Utils.findRequiredViewAsType(source, R.id.cb_show_passwod, "field 'mCbShowPasswod'", CheckBox.class);
        target.mLlPassword = Utils.findRequiredViewAsType(source, R.id.ll_password, "field 'mLlPassword'", LinearLayout.class);
        target.mLl5gHint = Utils.findRequiredViewAsType(source, R.id.ll_5g_hint, "field 'mLl5gHint'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ConnectWifiActivity target = this.target;
        if (target == null) {
            // A second unbind fails here instead of reaching the already nulled views below.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields drops the activity's references to the views.
        target.mIbBack = null;
        target.mTvTitle = null;
        target.mIvWifiSign = null;
        target.mTvWifiSignLowTip = null;
        target.mTvWifiName = null;
        target.mLlWifi = null;
        target.mEtPassword = null;
        target.mCbPassword = null;
        target.mLlWifi5g = null;
        target.mBtNext = null;
        target.mTvNotSupportTip = null;
        target.mCbShowPasswod = null;
        target.mLlPassword = null;
        target.mLl5gHint = null;

        // Detaching the listeners stops the views from calling back into the activity.
        view7f0902f3.setOnClickListener(null);
        view7f0902f3 = null;
        view7f090093.setOnClickListener(null);
        view7f090093 = null;
    }
}
