/*
 * Runs the phone-and-password login screen. initView wires the fields, buttons and privacy box,
 * and prefills the number from stored LoginInfo. initData runs on creation and on each show: it
 * clears inputs when the arguments carry is_init, shows WeChat login only if WeChat is installed,
 * and focuses the first empty field. Login checks, in order, the number, a non-empty password, the
 * network and privacy consent, and stops the button's loading at the first failure. Only after all
 * four pass is LoginUtil.Login called, and its callback maps the result code to loginSuccess, a
 * toast or an inline tip.
 */
package com.syvovio.superapp.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.login.LoginActivity;
import com.syvovio.superapp.login.LoginManager;
import com.syvovio.superapp.usercenter.LoginInfo;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.utility.VerifyUtil;
import com.syvovio.superapp.widget.LoginEditView;
import com.syvovio.superapp.widget.ProgressButton;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

public class PhonePwdLoginFragment extends BaseFragment implements View.OnClickListener, ProgressButton.OnClickCallback {
    private LoginActivity mActivity;
    private LoginEditView mPhoneNumber;
    private LoginEditView mPassword;
    private TextView mThirdLogin;
    private ImageView mWechatLogin;
    private ProgressButton mLogin;
    private TextView mPhoneErrorTip;
    private TextView mCodeErrorTip;
    private CheckBox mPrivacyCheckBox;

    private static final String TAG = "PhonePwdLoginFragment";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (LoginActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_pwd_login, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initData();
        }
    }

    /**
     * onCreateView runs initView before initData. So with is_init set, the number prefilled from
     * LoginInfo is cleared again, and the privacy box is unchecked. Without the flag, typed text
     * survives hiding and showing.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean("is_init")) {
            mPhoneNumber.clearText();
            mPassword.clearText();
            mPrivacyCheckBox.setChecked(false);
        }
        // The WeChat click listener is attached only when the button is shown.
        if (LoginManager.getInstance().isWechatInstall(mActivity)) {
            mWechatLogin.setVisibility(View.VISIBLE);
            mThirdLogin.setVisibility(View.VISIBLE);
            mWechatLogin.setOnClickListener(this);
        } else {
            mWechatLogin.setVisibility(View.GONE);
            mThirdLogin.setVisibility(View.GONE);
        }
        // An empty number gets focus first, then an empty password. When both fields are filled,
        // focus is left alone.
        if (TextUtils.isEmpty(mPhoneNumber.getText())) {
            mPhoneNumber.getFocus();
        } else if (TextUtils.isEmpty(mPassword.getText())) {
            mPassword.getFocus();
        }
    }

    private void initView(View view) {
        mPrivacyCheckBox = view.findViewById(R.id.cb_privacy);
        // mActivity was set in onAttach, which runs before onCreateView. The activity fills in the
        // privacy text on this checkbox.
        if (mActivity != null) {
            mActivity.setPrivacyContent(mPrivacyCheckBox);
        }
        mPhoneErrorTip = view.findViewById(R.id.tv_phone_error_tip);
        mCodeErrorTip = view.findViewById(R.id.tv_code_error_tip);
        mPhoneNumber = view.findViewById(R.id.et_phone_number);
        mPassword = view.findViewById(R.id.et_password);
        // Each field's watcher hides only its own tip, so an error clears as soon as that field is
        // edited.
        mPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mPhoneErrorTip.setVisibility(View.GONE);
            }
        });
        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                mCodeErrorTip.setVisibility(View.GONE);
            }
        });
        mWechatLogin = view.findViewById(R.id.btn_wechat);
        mThirdLogin = view.findViewById(R.id.tv_third_login_title);
        View back = view.findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        View smsLogin = view.findViewById(R.id.btn_sms_login);
        smsLogin.setOnClickListener(this);
        View forgetPsw = view.findViewById(R.id.btn_forget_psw);
        forgetPsw.setOnClickListener(this);
        View register = view.findViewById(R.id.btn_register);
        register.setOnClickListener(this);
        mLogin = view.findViewById(R.id.btn_login);
        mLogin.setOnClickCallback(this);
        // A stored number prefills the field, and an empty stored number clears it.
        LoginInfo loginInfo = LoginInfo.getFromSp(mActivity);
        if (!TextUtils.isEmpty(loginInfo.getPhoneNumber())) {
            mPhoneNumber.setText(loginInfo.getPhoneNumber());
        } else {
            mPhoneNumber.clearText();
        }
        view.findViewById(R.id.cl_root).setOnClickListener(v -> {
            mActivity.hideKeyBorder();
        });
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            onBack();
        } else if (id == R.id.btn_sms_login) {
            onSmsLogin();
        } else if (id == R.id.btn_forget_psw) {
            forgetPassword();
        } else if (id == R.id.btn_register) {
            gotoRegister();
        } else if (id == R.id.btn_login) {
            // Both tips are hidden before validating, so only the current failure is shown.
            mPhoneErrorTip.setVisibility(View.GONE);
            mCodeErrorTip.setVisibility(View.GONE);
            checkPhoneNumberAndPwd();
        } else if (id == R.id.btn_wechat) {
            // WeChat login also requires privacy consent. Without it, a toast is shown and nothing
            // is started.
            if (mPrivacyCheckBox.isChecked()) {
                onWechatLogin();
            } else {
                ToastUtils.show(getString(R.string.policy_toast));
            }
        }
    }

    private void onBack() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    private void onSmsLogin() {
        if (mActivity != null) {
            mActivity.gotoPhoneSmsLogin(false, null);
        }
    }

    private void forgetPassword() {
        if (mActivity != null) {
            // Passes the currently typed number, which may be empty, to the forgot-password page.
            mActivity.gotoForgetPwd(true, mPhoneNumber.getText());
        }
    }

    private void gotoRegister() {
        if (mActivity != null) {
            mActivity.gotoRegister(true, RegisterFragment.FROM_TYPE_PWD_LOGIN);
        }
    }

    /**
     * Order matters. With an invalid number and an empty password, only the phone tip appears,
     * because each failed check stops loading and returns.
     */
    private void checkPhoneNumberAndPwd() {
        String phone = mPhoneNumber.getText();
        if (!VerifyUtil.verifyPhoneNumber(phone)) {
            mPhoneErrorTip.setText(R.string.phone_invalid);
            mPhoneErrorTip.setVisibility(View.VISIBLE);
            mLogin.stopLoading();
            return;
        }
        String pwd = mPassword.getText();
        if (TextUtils.isEmpty(pwd)) {
            mCodeErrorTip.setText(R.string.firstpassword);
            mCodeErrorTip.setVisibility(View.VISIBLE);
            mLogin.stopLoading();
            return;
        }
        NetworkStatus status = NetworkStatusManager.getInstance().getNetworkStatus();
        // Only OFF blocks the login. Any other network status proceeds.
        if (status == NetworkStatus.OFF) {
            ToastUtils.show(R.string.network_failed);
            mLogin.stopLoading();
            return;
        }
        if (mPrivacyCheckBox.isChecked()) {
            login(phone, pwd);
        } else {
            mLogin.stopLoading();
            ToastUtils.show(getString(R.string.policy_toast));
        }
    }

    private void login(String phone, String pwd) {
        CallbackContext context = new CallbackContext(null, null) {
            @Override
            public void success(JSONObject object) {
                // Loading stops for every success response before the code is inspected.
                mLogin.stopLoading();
                String code = JsonUtil.getString(object, "code");
                // "0x0000" hands the whole response to loginSuccess, and "0x9999" shows a toast.
                // "0x2002" and any other code use the password tip, with other codes also logged.
                if ("0x0000".equals(code)) {
                    if (mActivity != null) {
                        mActivity.loginSuccess(object);
                    }
                } else if ("0x9999".equals(code)) {
                    ToastUtils.show(R.string.authority_error_count_limit);
                } else if ("0x2002".equals(code)) {
                    mCodeErrorTip.setText(R.string.phone_not_exist);
                    mCodeErrorTip.setVisibility(View.VISIBLE);
                } else {
                    mCodeErrorTip.setText(R.string.authority_error);
                    mCodeErrorTip.setVisibility(View.VISIBLE);
                    HmLogUtil.e(TAG, "login failed: " + object);
                }
            }

            @Override
            public void error(String errMsg) {
                // The tip shows errMsg, and the button stops loading, only while mActivity is set.
                // The error is logged either way.
                if (mActivity != null) {
                    mLogin.stopLoading();
                    mCodeErrorTip.setText(errMsg);
                    mCodeErrorTip.setVisibility(View.VISIBLE);
                }
                HmLogUtil.e(TAG, "login error: " + errMsg);
            }
        };
        LoginUtil.Login(mActivity, phone, pwd, context);
    }

    public void onWechatLogin() {
        if (mActivity != null) {
            mActivity.gotoWechatLogin();
        }
    }
}
