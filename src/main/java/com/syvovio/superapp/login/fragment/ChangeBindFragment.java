/*
 * Shows the current bound phone number in masked form and starts the change-phone flow. The number
 * comes from the "old_phone_number" argument each time the view is created or shown again. The
 * modify button hands that unmasked number to the hosting LoginActivity for SMS verification.
 * Back, by button or key, finishes the activity.
 */
package com.syvovio.superapp.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.login.LoginActivity;
import com.syvovio.superapp.widget.ProgressButton;

/**
 * 更改绑定手机
 */
public class ChangeBindFragment extends BaseFragment implements View.OnClickListener, ProgressButton.OnClickCallback {

    private String mPhone;
    private TextView mPhoneView;
    private LoginActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a LoginActivity; any other host throws ClassCastException here.
        mActivity = (LoginActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_bind, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Re-reads the arguments on becoming visible, so a hidden-then-shown fragment reflects
            // updated arguments.
            initData();
        }
    }

    private void initData() {
        Bundle args = getArguments();
        if (args != null) {
            mPhone = args.getString("old_phone_number");
            // Stores the raw number for the next step and shows only the masked form.
            mPhoneView.setText(hidePhone(mPhone));
        }
    }

    /**
     * Masks only 11-character numbers: "13812345678" becomes "138" + "****" + "5678". Any other
     * length, empty string or null is returned unchanged.
     */
    private String hidePhone(String phone) {
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            return phone.substring(0, 3) + "****" + phone.substring(7, 11);
        }
        return phone;
    }

    private void initView(View view) {

        mPhoneView = view.findViewById(R.id.tv_phone);

        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btn_modify_phone).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {

        onBack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBack();
        } else if (id == R.id.btn_modify_phone) {
            gotoVerifyOldPhone();
        }
    }

    public void onBack() {

        if (mActivity != null) {
            // Back closes the whole activity, not just this fragment.
            mActivity.finish();
        }
    }

    /**
     * 跳转修改手机号第一步验证
     */
    public void gotoVerifyOldPhone() {

        if (mActivity != null) {
            // 跳转验证短信验证码页面
            mActivity.gotoVerifyBySmsCode(mPhone, null, VerifyBySmsCodeFragment.TYPE_CHANGE_PHONE);
        }
    }
}
