/*
 * Lets a user enter a phone number and request an SMS login code, or switch to password or WeChat
 * login, inside a LoginActivity host. initView binds the views once and prefills any saved number.
 * initData then applies the fragment arguments and WeChat visibility, and runs again whenever the
 * hidden fragment is shown. The SMS button calls back into checkPhoneNumber, which checks the
 * number format and the privacy checkbox before getSMS asks UserCenter for a code. Navigation
 * always goes through the activity reference captured in onAttach.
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
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.VerifyUtil;
import com.syvovio.superapp.widget.LoginEditView;
import com.syvovio.superapp.widget.ProgressButton;
import com.hm.logutil.HmLogUtil;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

public class PhoneSmsLoginFragment extends BaseFragment implements View.OnClickListener, ProgressButton.OnClickCallback {
    public static final String TAG = "PhoneSmsLoginFragment";

    private LoginEditView mPhoneNumber;
    private CheckBox mPrivacyCheckBox;
    private ImageView mWechatLogin;
    private ProgressButton mGetSms;
    private TextView mErrorTip;
    private TextView mThirdLogin;
    /**
     * Copied from the "is_init" argument; when true, initData resets the number field and unchecks
     * privacy, and the flag is passed on to the password login screen.
     */
    private boolean mIsInit;

    private LoginActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to LoginActivity; any other host throws ClassCastException
        // when the fragment is attached.
        mActivity = (LoginActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_phone_sms_login, container, false);
        // initView must run before initData because initData writes to the views it binds, so an
        // argument number can overwrite the saved number set in initView.
        initView(root);
        initData();
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initData();
        }
    }

    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key reads as false, so without arguments or the flag the current field
            // text and checkbox state are kept.
            mIsInit = arguments.getBoolean("is_init");
            if (mIsInit) {
                String phoneNumber = arguments.getString("phone_number");
                if (phoneNumber != null) {
                    mPhoneNumber.setText(phoneNumber);
                } else {
                    mPhoneNumber.clearText();
                }

                // Privacy consent is cleared on every init pass, so the user must tick it again.
                mPrivacyCheckBox.setChecked(false);
            }
        }

        if (LoginManager.getInstance().isWechatInstall(mActivity)) {
            mWechatLogin.setVisibility(View.VISIBLE);
            mThirdLogin.setVisibility(View.VISIBLE);
            // The click listener is attached only when WeChat is installed, which is the only case
            // where the button is visible.
            mWechatLogin.setOnClickListener(this);
        } else {
            mWechatLogin.setVisibility(View.GONE);
            mThirdLogin.setVisibility(View.GONE);
        }

        // Focus moves to the phone field only when it is empty, for example with no saved number
        // and no argument number.
        if (TextUtils.isEmpty(mPhoneNumber.getText())) {
            mPhoneNumber.getFocus();
        }
    }

    private void initView(View root) {
        mPrivacyCheckBox = root.findViewById(R.id.cb_privacy);
        if (mActivity != null) {
            mActivity.setPrivacyContent(mPrivacyCheckBox);
        }
        mPhoneNumber = root.findViewById(R.id.et_phone_number);
        View backBtn = root.findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);
        View pwdLogin = root.findViewById(R.id.btn_pwd_login);
        pwdLogin.setOnClickListener(this);
        mWechatLogin = root.findViewById(R.id.btn_wechat);
        mThirdLogin = root.findViewById(R.id.tv_third_login_title);
        mErrorTip = root.findViewById(R.id.tv_code_error_tip);
        mGetSms = root.findViewById(R.id.btn_get_sms);
        mGetSms.setOnClickCallback(this);
        // Any edit hides the invalid-number tip, so a stale error does not stay visible while the
        // user corrects the input.
        mPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mErrorTip.setVisibility(View.GONE);
            }
        });

        // Prefills the number from stored login info; an empty stored number clears the field
        // instead.
        LoginInfo loginInfo = LoginInfo.getFromSp(mActivity);
        if (!TextUtils.isEmpty(loginInfo.getPhoneNumber())) {
            mPhoneNumber.setText(loginInfo.getPhoneNumber());
        } else {
            mPhoneNumber.clearText();
        }

        View root2 = root.findViewById(R.id.cl_root);
        // Tapping the blank background hides the soft keyboard.
        root2.setOnClickListener(v -> mActivity.hideKeyBorder());
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_back == id) {
            onBack();
        } else if (R.id.btn_pwd_login == id) {
            onPwdLogin();
        } else if (R.id.btn_get_sms == id) {
            checkPhoneNumber();
        } else if (R.id.btn_wechat == id) {
            if (mPrivacyCheckBox.isChecked()) {
                onWechatLogin();
            } else {
                ToastUtils.show(getString(R.string.policy_toast));
            }
        }
    }

    public void onBack() {
        if (mActivity != null) {
            // When one-key login is available, back returns to that page instead of closing the
            // activity.
            if (mActivity.mCanOneKeyLogin) {
                mActivity.gotoOneKeyPage((byte) 1, null);
            } else {
                mActivity.finish();
            }
        }
    }

    public void onPwdLogin() {
        if (mActivity != null) {
            mActivity.gotoPhonePwdLogin(mIsInit);
        }
    }

    private void checkPhoneNumber() {
        // Every rejecting path calls stopLoading so the button does not keep spinning; only a
        // valid number with consent reaches getSMS, whose callbacks stop the loading.
        mErrorTip.setVisibility(View.GONE);
        String number = mPhoneNumber.getText();
        if (!VerifyUtil.verifyPhoneNumber(number)) {
            mGetSms.stopLoading();
            mErrorTip.setVisibility(View.VISIBLE);
        } else {
            if (mPrivacyCheckBox.isChecked()) {
                getSMS(number);
            } else {
                mGetSms.stopLoading();
                ToastUtils.show(getString(R.string.policy_toast));
            }
        }
    }

    public void getSMS(final String phoneNumber) {
        // On success, loading stops and the verify screen opens with TYPE_LOGIN. On error, code
        // 2002 shows the server message, or generic text if it is empty; 2010 reveals the inline
        // tip; any other code shows the generic toast. Loading stops and the payload is logged in
        // every error case.
        UserCenter.getInstance().getSmsCode(phoneNumber, new CallbackContext(null, null) {
            @Override
            public void success() {
                mGetSms.stopLoading();
                if (mActivity != null) {
                    mActivity.gotoSmsVerify(phoneNumber, PhoneSmsVerifyFragment.TYPE_LOGIN);
                }
            }

            @Override
            public void error(JSONObject data) {
                if (JsonUtil.getInt(data, "code") == 2002) {
                    String message = JsonUtil.getString(data, "message");
                    ToastUtils.show(TextUtils.isEmpty(message) ? getString(R.string.get_sms_error) : message);
                } else if (JsonUtil.getInt(data, "code") == 2010) {
                    mErrorTip.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.show(R.string.get_sms_error);
                }
                mGetSms.stopLoading();
                HmLogUtil.e(TAG, "getSmsCode error: " + data);
            }
        });
    }

    public void onWechatLogin() {
        if (mActivity != null) {
            mActivity.gotoWechatLogin();
        }
    }
}
