/*
 * Handles the set-password step for registering, resetting or modifying a password, chosen by the
 * pwd_change_type argument, which arrives together with the phone and SMS code from the previous
 * screen. checkPassword validates the fields locally, then asks RegisterUtils either to register
 * or to change the password. The result comes back as a Message on SetPwdHandler, which shows an
 * error toast or continues. A successful register logs in at once through LoginUtil and passes the
 * response to the activity; a successful change either returns to password login or saves the
 * login info and finishes. The helper and handler are created lazily and reused.
 */
package com.syvovio.superapp.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.login.LoginActivity;
import com.syvovio.superapp.login.LoginManager;
import com.syvovio.superapp.usercenter.LoginInfo;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.RegisterUtils;
import com.syvovio.superapp.utility.StaticInnerHandler;
import com.syvovio.superapp.utility.VerifyUtil;
import com.syvovio.superapp.widget.LoginEditView;
import com.syvovio.superapp.widget.ProgressButton;
import com.hm.logutil.HmLogUtil;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

/**
 * 输入验证码 下一步 跳转到当前界面
 *
 * @see RegisterFragment
 */
public class SetPasswordFragment extends BaseFragment implements View.OnClickListener, ProgressButton.OnClickCallback {
    private static final String TAG = "SetPasswordFragment";
    /**
     * The type decides back navigation, whether the repeat field is shown and checked, and which
     * request and success path run. A missing key reads as 0, so it behaves as TYPE_RESET_PWD.
     */
    public static final byte TYPE_RESET_PWD = 0, TYPE_MODIFY_PWD = 1, TYPE_REGISTER = 2;
    private byte mCurrentType;
    private TextView mTitle;
    private LoginActivity mActivity;
    private LoginEditView mPassword;
    private RegisterUtils mRegisterUtils;
    private SetPwdHandler mSetPwdHandler;
    private String mPhoneNumber;
    private String mSmsCode;
    private LoginEditView mPasswordRepeat;
    private TextView mErrorTip;
    private TextView mErrorTipRepeat;
    private TextView mPasswordTip;
    private ProgressButton mSetPwd;
    /**
     * Keeps the repeat-field watcher from being added more than once, since initData runs on every
     * show.
     */
    private boolean mRepeatWatcherAdded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (LoginActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_set_password, container, false);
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

    /**
     * Runs on view creation and each time the fragment is shown again. Only TYPE_REGISTER makes
     * the repeat field and rule tip visible here.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCurrentType = bundle.getByte("pwd_change_type");
            mPhoneNumber = bundle.getString("phone_number");
            mSmsCode = bundle.getString("sms_code");
            //注册
            if (mCurrentType == TYPE_REGISTER) {
                mPasswordRepeat.setVisibility(View.VISIBLE);
                mPasswordTip.setVisibility(View.VISIBLE);
                mTitle.setText(R.string.set_pwd);
                if (!mRepeatWatcherAdded) {
                    mRepeatWatcherAdded = true;
                    mPasswordRepeat.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            mErrorTipRepeat.setVisibility(View.GONE);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                }
            }
        }
        // Both password fields are cleared on every call, even without arguments, so returning to
        // this screen always starts empty.
        mPassword.clearText();
        mPasswordRepeat.clearText();
        mPassword.getFocus();
    }

    private void initView(View view) {
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btn_set_pwd).setOnClickListener(this);
        mPassword = view.findViewById(R.id.et_password);
        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mErrorTip.setVisibility(View.GONE);
                // In register mode the rule tip reappears while typing; checkPassword hides it
                // when an error message takes its place.
                if (mCurrentType == TYPE_REGISTER){
                    mPasswordTip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPasswordRepeat = view.findViewById(R.id.et_password_repeat);
        // Reset for each new view, so initData attaches the watcher to this view's repeat field.
        mRepeatWatcherAdded = false;
        mSetPwd = view.findViewById(R.id.btn_set_pwd);
        mTitle = view.findViewById(R.id.tv_title);
        mPasswordTip = view.findViewById(R.id.tv_password_tip);
        mErrorTip = view.findViewById(R.id.tv_code_error_tip);
        mErrorTipRepeat = view.findViewById(R.id.tv_code_error_tip_repeat);
        mSetPwd.setOnClickCallback(this);

        view.findViewById(R.id.cl_root).setOnClickListener(v -> mActivity.hideKeyBorder());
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
        } else if (id == R.id.btn_set_pwd) {
            checkPassword();
        }
    }

    /**
     * Reset goes back to forget-password. Register goes back to the register screen with
     * FROM_TYPE_PWD_LOGIN, so that screen's own back then leads to password login. Every other
     * type finishes the activity.
     */
    public void onBack() {
        if (mActivity != null) {
            if (mCurrentType == TYPE_RESET_PWD) {
                mActivity.gotoForgetPwd(false, null);
            } else if (mCurrentType == TYPE_REGISTER) {
                mActivity.gotoRegister(false, RegisterFragment.FROM_TYPE_PWD_LOGIN);
            } else {
                mActivity.finish();
            }
        }
    }

    /**
     * VerifyUtil.verifyPassword returns null when a password passes; any other string is the
     * message to show. In register mode the repeat must also pass and must equal the first entry.
     * Every failure stops the button's loading state. For example, two entries that each pass the
     * rule but differ show the mismatch message under the repeat field, and nothing is sent.
     */
    public void checkPassword() {
        mErrorTip.setVisibility(View.GONE);
        if (mCurrentType == TYPE_REGISTER){
            mPasswordTip.setVisibility(View.VISIBLE);
        }
        String pwd = mPassword.getText();
        String result = VerifyUtil.verifyPassword(pwd);
        if (result != null) {
            mErrorTip.setVisibility(View.VISIBLE);
            if (mCurrentType == TYPE_REGISTER){
                mPasswordTip.setVisibility(View.GONE);
            }
            mErrorTip.setText(result);
            mSetPwd.stopLoading();
            return;
        }
        if (mCurrentType == TYPE_REGISTER) {
            mErrorTipRepeat.setVisibility(View.GONE);
            String pwd2 = mPasswordRepeat.getText();
            result = VerifyUtil.verifyPassword(pwd2);
            if (result != null) {
                mErrorTipRepeat.setVisibility(View.VISIBLE);
                mErrorTipRepeat.setText(result);
                mSetPwd.stopLoading();
                return;
            }

            if (!pwd.equals(pwd2)) {
                mErrorTipRepeat.setVisibility(View.VISIBLE);
                mErrorTipRepeat.setText("两次密码不一致");
                mSetPwd.stopLoading();
                return;
            }
        }
        // A request is made only when both phone and code came in the arguments.
        if (null != mPhoneNumber && mSmsCode != null) {
            initRegisterUtil();
            if (mCurrentType == TYPE_REGISTER) {
                mRegisterUtils.register(mPhoneNumber, mSmsCode, pwd);
            } else {
                mRegisterUtils.changePwdByPhone(mPhoneNumber, mSmsCode, pwd);
            }
        }
    }

    /**
     * Builds the handler and RegisterUtils once, so both request kinds report to the same
     * SetPwdHandler.
     */
    private void initRegisterUtil() {
        if (mRegisterUtils == null) {
            if (mSetPwdHandler == null) {
                mSetPwdHandler = new SetPwdHandler(this);
            }
            mRegisterUtils = new RegisterUtils(mActivity, mSetPwdHandler);
        }
    }

    /**
     * TYPE_RESET_PWD goes to password login. Any other type reaching here saves the phone and new
     * password with login type 2, answers the page's queued callback with {"phone": phone} and
     * finishes the activity.
     */
    private void setPwdSuccess() {
        if (mActivity != null) {
            if (mCurrentType == TYPE_RESET_PWD) {
                ToastUtils.show("设置密码成功！");
                mActivity.gotoPhonePwdLogin(true);
            } else {
                ToastUtils.show("修改密码成功！");
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setLoginType(LoginInfo.LOGIN_TYPE_PWD);
                loginInfo.setPhoneNumber(mPhoneNumber);
                // The saved password is reread from the field rather than taken from
                // checkPassword.
                loginInfo.setPassword(mPassword.getText());
                loginInfo.save(mActivity);
                LoginManager.getInstance().changePhoneSuccess(mPhoneNumber);
                mActivity.finish();
            }
        }
    }

    /**
     * Logs in right after registering, using the same phone and the password still in the field.
     * success reads the "code" field: one code passes the whole response to the activity's
     * loginSuccess, another shows a toast, and the rest are only logged.
     */
    private void registerSuccess() {
        LoginUtil.Login(mActivity, mPhoneNumber, mPassword.getText(), new CallbackContext(null, null) {
            @Override
            public void success(JSONObject obj) {
                mSetPwd.stopLoading();
                String code = JsonUtil.getString(obj, "code");
                if ("0x0000".equals(code)) {
                    HmLogUtil.e(TAG, "register success and login success!");
                    if (mActivity != null) {
                        mActivity.loginSuccess(obj);
                    }
                } else if ("0x9999".equals(code)){
                    ToastUtils.show(R.string.authority_error_count_limit);
                } else {
                    HmLogUtil.e(TAG, "register success and login failed: " + obj);
                }
            }

            @Override
            public void error(String message) {
                // On error the loading state is stopped only while the activity reference is set.
                if (mActivity != null) {
                    mSetPwd.stopLoading();
                }
                HmLogUtil.e(TAG, "register success and login error: " + message);
            }
        });
    }

    /**
     * Routes RegisterUtils results by message.what. Change-password results always stop loading
     * first. Register results stop it on every failure branch but not on success, where
     * registerSuccess keeps the button loading until the login answer arrives.
     */
    private static class SetPwdHandler extends StaticInnerHandler<SetPasswordFragment> {

        public SetPwdHandler(SetPasswordFragment fragment) {
            super(fragment);
        }

        @Override
        public void handlerMessage(SetPasswordFragment fragment, Message message) {
            String data = (String) message.obj;
            // 5: reset password result, 4: register result
            if (message.what == RegisterUtils.MSG_CHANGE_PWD_BY_PHONE) {
                fragment.mSetPwd.stopLoading();
                if ("0x0000".equals(data)) {
                    fragment.setPwdSuccess();
                } else if ("0x0044".equals(data)) {
                    ToastUtils.show(R.string.sms_code_error_or_timeout);
                } else if ("0x2004".equals(data)) {
                    ToastUtils.show("密码长度需要6-16位");
                    HmLogUtil.e(TAG, "reset pwd failed: " + data);
                } else if ("0x3000".equals(data)) {
                    ToastUtils.show(R.string.account_not_exist);
                    HmLogUtil.e(TAG, "reset pwd failed: " + data);
                } else {
                    ToastUtils.show("设置密码失败，请重试");
                    HmLogUtil.e(TAG, "reset pwd failed: " + data);
                }
            } else if (message.what == RegisterUtils.MSG_REGISTER) {
                if ("0x0000".equals(data)) {
                    fragment.registerSuccess();
                } else if ("0x0044".equals(data)) {
                    fragment.mSetPwd.stopLoading();
                    ToastUtils.show(R.string.sms_code_error_or_timeout);
                } else if ("0x2004".equals(data)) {
                    fragment.mSetPwd.stopLoading();
                    ToastUtils.show("密码长度需要6-16位");
                    HmLogUtil.e(TAG, "register failed: " + data);
                } else {
                    fragment.mSetPwd.stopLoading();
                    ToastUtils.show("注册账号失败，请稍后再试");
                    HmLogUtil.e(TAG, "register failed: " + data);
                }
            }
        }
    }

}
