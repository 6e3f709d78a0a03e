/*
 * Wires the Wi-Fi connection screen's views into the fields of TyConnectFamilyWifiActivity and
 * clears them again later. The constructor finds each view by resource id under the given root and
 * stores it in the activity's field. It also attaches debounced click listeners to the Wi-Fi row,
 * the next button and the help icon, and all three call the activity's clickMethod. The three
 * clickable views are also kept here so that unbind can detach their listeners. Unbind may run
 * only once, and after it the activity's view fields are all null.
 */
package com.syvovio.superapp.binddevice.activity.tuyabind;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovio.ssc.cookbook.R;

/**
 * Implements ButterKnife's Unbinder. The target is non-null from construction until unbind, and a
 * null target means the bindings are already cleared.
 */
public class TyConnectFamilyWifiActivity_ViewBinding implements Unbinder {
    private TyConnectFamilyWifiActivity target;

    /**
     * Held only so unbind can remove the click listeners these views got in the constructor. The
     * activity's own references to them are cleared separately.
     */
    private View llWifiView;
    private View btNextView;
    private View ivHelpView;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must be set
     * before this runs or the required lookups fail.
     */
    public TyConnectFamilyWifiActivity_ViewBinding(TyConnectFamilyWifiActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TyConnectFamilyWifiActivity_ViewBinding(final TyConnectFamilyWifiActivity target, View source) {
        this.target = target;

        // Each findRequired call throws if the id is missing from the layout or the view has the
        // wrong type. The quoted text only names the field in that error message.
        target.mTvConnectHint = Utils.findRequiredViewAsType(source, R.id.tv_connect_hint, "field 'mTvConnectHint'", TextView.class);
        target.mTv5GTip = Utils.findRequiredViewAsType(source, R.id.tv_5G_tip, "field 'mTv5GTip'", TextView.class);
        target.mIv5g = Utils.findRequiredViewAsType(source, R.id.iv_5g, "field 'mIv5g'", ImageView.class);
        target.mIvWifi = Utils.findRequiredViewAsType(source, R.id.iv_wifi, "field 'mIvWifi'", ImageView.class);
        target.mTvWifiname = Utils.findRequiredViewAsType(source, R.id.tv_wifiname, "field 'mTvWifiname'", TextView.class);
        target.mTvNopwd = Utils.findRequiredViewAsType(source, R.id.tv_nopwd, "field 'mTvNopwd'", TextView.class);
        View view;
        // Looked up once as a plain View so the same reference serves both the typed field and the
        // click listener. castView then checks that it is a ConstraintLayout.
        view = Utils.findRequiredView(source, R.id.ll_wifi, "field 'mLlWifi' and method 'clickMethod'");
        target.mLlWifi = Utils.castView(view, R.id.ll_wifi, "field 'mLlWifi'", ConstraintLayout.class);
        llWifiView = view;
        // All three clickable views call the same clickMethod, so the activity must tell them
        // apart by the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMethod(p0);
            }
        });
        // Divider views are bound as plain View, with no type check.
        target.mDeviderLine = Utils.findRequiredView(source, R.id.devider_line, "field 'mDeviderLine'");
        target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
        target.mCbShowPasswod = Utils.findRequiredViewAsType(source, R.id.cb_show_passwod, "field 'mCbShowPasswod'", CheckBox.class);
        target.mLlPwd = Utils.findRequiredViewAsType(source, R.id.ll_pwd, "field 'mLlPwd'", LinearLayout.class);
        target.mDeviderLine2 = Utils.findRequiredView(source, R.id.devider_line_2, "field 'mDeviderLine2'");
        target.mCbPassword = Utils.findRequiredViewAsType(source, R.id.cb_password, "field 'mCbPassword'", CheckBox.class);
        target.mLlSavepwd = Utils.findRequiredViewAsType(source, R.id.ll_savepwd, "field 'mLlSavepwd'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.bt_next, "field 'mBtNext' and method 'clickMethod'");
        target.mBtNext = Utils.castView(view, R.id.bt_next, "field 'mBtNext'", Button.class);
        btNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMethod(p0);
            }
        });
        target.mLlShowPassword = Utils.findRequiredViewAsType(source, R.id.ll_show_password, "field 'mLlShowPassword'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_help, "field 'mIvHelp' and method 'clickMethod'");
        target.mIvHelp = Utils.castView(view, R.id.iv_help, "field 'mIvHelp'", ImageView.class);
        ivHelpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMethod(p0);
            }
        });
        target.mIvLowSign = Utils.findRequiredViewAsType(source, R.id.iv_low_sign, "field 'mIvLowSign'", ImageView.class);
        target.mTvLowSign = Utils.findRequiredViewAsType(source, R.id.tv_low_sign, "field 'mTvLowSign'", TextView.class);
        target.mViewArea = Utils.findRequiredView(source, R.id.view_area, "field 'mViewArea'");
    }

    @Override
    public void unbind() {
        TyConnectFamilyWifiActivity target = this.target;
        // A second unbind call throws here instead of doing nothing, because the first call set
        // target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvConnectHint = null;
        target.mTv5GTip = null;
        target.mIv5g = null;
        target.mIvWifi = null;
        target.mTvWifiname = null;
        target.mTvNopwd = null;
        target.mLlWifi = null;
        target.mDeviderLine = null;
        target.mEtPassword = null;
        target.mCbShowPasswod = null;
        target.mLlPwd = null;
        target.mDeviderLine2 = null;
        target.mCbPassword = null;
        target.mLlSavepwd = null;
        target.mBtNext = null;
        target.mLlShowPassword = null;
        target.mIvHelp = null;
        target.mIvLowSign = null;
        target.mTvLowSign = null;
        target.mViewArea = null;

        // Removing the listeners drops the anonymous listeners' references to the activity, so the
        // views no longer keep the activity reachable through them.
        llWifiView.setOnClickListener(null);
        llWifiView = null;
        btNextView.setOnClickListener(null);
        btNextView = null;
        ivHelpView.setOnClickListener(null);
        ivHelpView = null;
    }
}
