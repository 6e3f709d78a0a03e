/*
 * Runs the first step of registration: the user enters a phone number and an SMS code, and this
 * fragment checks them before handing work to RegisterUtils. Requesting a code is a two-stage
 * chain. checkPhoneNumber starts an existence check, and SmsHandler then either opens a login
 * dialog or calls getSmsCode. Pressing next validates the inputs and sends the code for checking;
 * on success the phone and code go to the activity's set-password step. mPhone is shared state,
 * set during validation and read later by the handler-driven steps.
 */
package com.syvovio.superapp.login.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.login.LoginActivity;
import com.syvovio.superapp.usercenter.LoginInfo;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.RegisterUtils;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.StaticInnerHandler;
import com.syvovio.superapp.utility.VerifyUtil;
import com.syvovio.superapp.widget.LoginEditView;
import com.syvovio.superapp.widget.ProgressButton;
import com.hm.logutil.HmLogUtil;

/**
 * 注册：输入手机号和短信验证码，校验通过后跳转到设置密码
 *
 * @see SetPasswordFragment
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener, ProgressButton.OnClickCallback {
    private static final String TAG = "RegisterFragment";
    /**
     * Values of the "from_type" argument. Only FROM_TYPE_PWD_LOGIN changes back navigation. Any
     * other value, including the 0 that getByte returns when the key is missing, makes onBack
     * finish the activity.
     */
    public final static byte FROM_TYPE_ONE_LOGIN = 1;
    public final static byte FROM_TYPE_PWD_LOGIN = 2;
    private byte mFromType;
    private LoginActivity mActivity;
    private LoginEditView mPhoneNumber;
    private TextView mPhoneErrorTip;
    private LoginEditView mSmsCode;
    private TextView mCodeErrorTip;
    private ProgressButton mNext;
    private RegisterUtils mRegisterUtils;
    private SmsHandler mSmsHandler;
    /**
     * Phone captured at the last validation. getSmsCode, verifySmsCodeSuccess and gotoLoginPage
     * use this copy rather than rereading the field.
     */
    private String mPhone;
    private CheckBox mPrivacyCheckBox;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a LoginActivity; any other host throws
        // ClassCastException here.
        mActivity = (LoginActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_register, container, false);
        initView(root);
        initData();
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Arguments are reread whenever the fragment becomes visible again, so a new from_type or
        // is_init takes effect without recreating the view.
        if (!hidden) {
            initData();
        }
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFromType = bundle.getByte("from_type");
            boolean isInit = bundle.getBoolean("is_init");
            // When is_init is true, both fields are cleared and the phone field is focused; when
            // it is false, typed input is kept.
            if (isInit) {
                mPhoneNumber.clearText();
                mSmsCode.clearText();
                mPhoneNumber.getFocus();
            }
        }
    }

    private void initView(View view) {
        mPrivacyCheckBox = view.findViewById(R.id.cb_privacy);
        // Attaches the privacy text to the checkbox; next() refuses to continue until this box is
        // checked.
        if (mActivity!=null){
            mActivity.setPrivacyContent(mPrivacyCheckBox);
        }
        mPhoneNumber = view.findViewById(R.id.et_phone_number);
        mPhoneErrorTip = view.findViewById(R.id.tv_phone_error_tip);
        // Any edit hides the phone error, so a stale message never stays beside changed input.
        mPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mPhoneErrorTip.setVisibility(View.GONE);
            }
        });
        mSmsCode = view.findViewById(R.id.et_sms_code);
        mCodeErrorTip = view.findViewById(R.id.tv_code_error_tip);
        // onClick routes the btn_get_code id to checkPhoneNumber, which starts the code request
        // chain.
        mSmsCode.setOnGetCodeClickListener(this);
        mSmsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mCodeErrorTip.setVisibility(View.GONE);
            }
        });
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        mNext = view.findViewById(R.id.btn_next);
        // Every early return in next() calls stopLoading, and a successful request is ended in
        // SmsHandler, so the button does not stay in its loading state.
        mNext.setOnClickCallback(this);

        // Tapping the background hides the keyboard.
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
        } else if (id == R.id.btn_next) {
            next();
        } else if (id == R.id.btn_get_code) {
            checkPhoneNumber();
        }
    }

    /**
     * Validates the phone before any network call. An empty or malformed number shows an inline
     * error and stops. A valid one starts the existence check, whose answer in SmsHandler decides
     * whether a code is requested. For example, an empty field shows the empty-number tip, and
     * RegisterUtils is never created.
     */
    private void checkPhoneNumber() {
        mPhoneErrorTip.setVisibility(View.GONE);
        mPhone = mPhoneNumber.getText();
        if (TextUtils.isEmpty(mPhone)) {
            mPhoneErrorTip.setText("请输入手机号码");
            mPhoneErrorTip.setVisibility(View.VISIBLE);
        } else if (!VerifyUtil.verifyPhoneNumber(mPhone)) {
            mPhoneErrorTip.setText(R.string.phone_invalid);
            mPhoneErrorTip.setVisibility(View.VISIBLE);
        } else {
            initRegisterUtil();
            mRegisterUtils.CheckPhoneExist(mPhone);
        }
    }

    /**
     * Reached only from SmsHandler after the existence check, so it relies on mPhone already being
     * set by checkPhoneNumber.
     */
    private void getSmsCode() {
        initRegisterUtil();
        mRegisterUtils.getSMS(mPhone);
    }

    /**
     * Builds the handler and RegisterUtils once and reuses them afterwards, so every result
     * reaches the same SmsHandler.
     */
    private void initRegisterUtil() {
        if (mRegisterUtils == null) {
            if (mSmsHandler == null) {
                mSmsHandler = new SmsHandler(this);
            }
            mRegisterUtils = new RegisterUtils(mActivity, mSmsHandler);
        }
    }

    public void onBack() {
        if (mActivity != null) {
            // Cancels the SMS countdown before leaving the screen.
            mSmsCode.cancelCountDownTimer();
            if (mFromType == FROM_TYPE_PWD_LOGIN) {
                mActivity.gotoPhonePwdLogin(false);
            } else {
                mActivity.finish();
            }
        }
    }

    /**
     * Checks four conditions in order: phone empty, phone format, code empty, privacy box. The
     * first failure shows its message, stops the button's loading state and returns. Only when all
     * four pass is the code sent for checking. For example, a valid phone and a typed code with
     * the box unchecked shows the policy toast, and no request is made.
     */
    public void next() {
        mPhone = mPhoneNumber.getText();
        if (TextUtils.isEmpty(mPhone)) {
            mNext.stopLoading();
            mPhoneErrorTip.setText("请输入手机号码");
            mPhoneErrorTip.setVisibility(View.VISIBLE);
            return;
        } else if (!VerifyUtil.verifyPhoneNumber(mPhone)) {
            mNext.stopLoading();
            mPhoneErrorTip.setText(R.string.phone_invalid);
            mPhoneErrorTip.setVisibility(View.VISIBLE);
            return;
        }
        String code = mSmsCode.getText();
        if (TextUtils.isEmpty(code)) {
            mNext.stopLoading();
            mCodeErrorTip.setText(R.string.please_input_checkcode);
            mCodeErrorTip.setVisibility(View.VISIBLE);
            return;
        }
        if (!mPrivacyCheckBox.isChecked()){
            mNext.stopLoading();
            ToastUtils.show(getString(R.string.policy_toast));
            return;
        }
        // The result arrives as MSG_CHECK_AUTHCODE in SmsHandler, which ends the loading state.
        initRegisterUtil();
        mRegisterUtils.checkAuthcode(mPhone, code);
    }

    /**
     * Passes the phone saved at validation and the current code text to set-password in register
     * mode.
     */
    private void verifySmsCodeSuccess() {
        if (mActivity != null) {
            mActivity.gotoSetPwd(mPhone, mSmsCode.getText(), SetPasswordFragment.TYPE_REGISTER);
        }
    }

    private void startCountDownTimer() {
        mSmsCode.startCountDownTimer();
    }


    /**
     * Builds a confirm dialog whose cancel button only dismisses it, while the login button
     * switches to SMS login for mPhone. The background dim is set to 0.6 on the window after
     * show().
     */
    private void showLoginDialog() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_confirm, null);
        TextView confirmTitle = view.findViewById(R.id.confirm_title);
        confirmTitle.setTextSize(16f);
        confirmTitle.setTextColor(getResources().getColor(R.color.color_333333));
        confirmTitle.setText("注册失败");
        TextView confirmContent = view.findViewById(R.id.confirm_content);
        confirmContent.setTextSize(14f);
        confirmContent.setTextColor(getResources().getColor(R.color.c_474747));
        confirmContent.setText("该手机号已经注册，是否使用该手机号登录？");
        TextView dialogCancel = view.findViewById(R.id.dialog_cancel);
        dialogCancel.setTextSize(16f);
        dialogCancel.setTextColor(getResources().getColor(R.color.color_333333));
        TextView dialogNext = view.findViewById(R.id.dialog_reset);
        dialogNext.setTextSize(16f);
        dialogNext.setTextColor(getResources().getColor(R.color.white));
        dialogNext.setText(R.string.login_login);
        // Not cancelable, so back presses and outside taps do not close it; the user must pick one
        // of the two buttons.
        AlertDialog loginDialog = new AlertDialog.Builder(mActivity, R.style.comm_dialog_radius12)
                .setCancelable(false).setView(view).create();
        dialogCancel.setOnClickListener(v -> {
                    loginDialog.dismiss();
                });
        dialogNext.setOnClickListener(v -> {
                    gotoLoginPage();
                    loginDialog.dismiss();
                });

        loginDialog.show();
        Window window = loginDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.6f;
            window.setAttributes(params);
        }
    }

    /**
     * Logs out the stored login info and the user center session. It then calls LoginUtil.hasLogin
     * only if an account is still reported as current, and finally opens SMS login prefilled with
     * mPhone.
     */
    private void gotoLoginPage() {
        LoginInfo.logout(mActivity);
        UserCenter.getInstance().loginOut();
        String account = UserCenter.getInstance().getcurAccount();
        if (account != null) {
            LoginUtil.hasLogin(account, getActivity(), false);
        }
        mActivity.gotoPhoneSmsLogin(true,mPhone);
    }


    /**
     * Receives RegisterUtils results, with the fragment passed into handlerMessage by
     * StaticInnerHandler; message.obj is read as a String result code.
     */
    private static class SmsHandler extends StaticInnerHandler<RegisterFragment> {
        public SmsHandler(RegisterFragment fragment) {
            super(fragment);
        }

        @Override
        public void handlerMessage(RegisterFragment fragment, Message message) {
            String data = (String) message.obj;
            switch (message.what) {
                // check phone exist result
                case RegisterUtils.MSG_CHECK_PHONE_EXIST:
                    // One specific code opens the login dialog and ends the loading state. Any
                    // other result, including null, goes on to request an SMS code.
                    if ("0x1012".equals(data)) {
                        fragment.showLoginDialog();
                        fragment.mNext.stopLoading();
                    } else {
                        fragment.getSmsCode();
                    }
                    HmLogUtil.d(TAG, "check phone exist result: " + data);
                    break;
                // get sms code result
                case RegisterUtils.MSG_GET_SMS:
                    // Only success starts the countdown. Two specific codes get their own toasts;
                    // everything else gets a generic error toast and a log line.
                    if ("0x0000".equals(data)) {
                        fragment.startCountDownTimer();
                    } else if ("0x1031".equals(data)) {
                        ToastUtils.show(R.string.get_sms_count_limit);
                    } else if ("0x10101".equals(data)) {
                        ToastUtils.show(R.string.get_sms_frequently);
                    } else {
                        ToastUtils.show(R.string.get_sms_error);
                        HmLogUtil.e(TAG, "get sms code failed: " + data);
                    }
                    break;
                // check sms code result
                case RegisterUtils.MSG_CHECK_AUTHCODE:
                    // Loading stops first whatever the result, since this answers the request
                    // started by next().
                    fragment.mNext.stopLoading();
                    if ("0x0000".equals(data)) {
                        fragment.verifySmsCodeSuccess();
                    } else {
                        fragment.mCodeErrorTip.setText(R.string.sms_code_error_or_timeout);
                        fragment.mCodeErrorTip.setVisibility(View.VISIBLE);
                        HmLogUtil.e(TAG, "check sms code failed: " + data);
                    }
                    break;
            }
        }
    }
}
