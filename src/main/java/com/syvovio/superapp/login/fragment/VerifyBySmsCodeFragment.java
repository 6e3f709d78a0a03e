/*
 * Verifies the user by an SMS code sent to the current phone, either for changing the bound phone
 * or for changing the password, chosen by the verify_type argument. Requesting and checking a code
 * both go through one lazily created RegisterUtils, which reports back by Message to SmsHandler.
 * The handler then updates this fragment's tips, the countdown in the code field, or the button
 * state. After a matching code, change-phone mode moves the host LoginActivity to the new-phone
 * page, and change-password mode moves it to the set-password page with the typed code.
 */
package com.syvovio.superapp.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.login.LoginActivity;
import com.syvovio.superapp.usercenter.RegisterUtils;
import com.syvovio.superapp.utility.StaticInnerHandler;
import com.syvovio.superapp.widget.LoginEditView;
import com.syvovio.superapp.widget.ProgressButton;
import com.hm.logutil.HmLogUtil;

public class VerifyBySmsCodeFragment extends BaseFragment implements View.OnClickListener,
        ProgressButton.OnClickCallback {
    private static final String TAG = "VerifyBySmsCodeFragment";
    private LoginActivity mActivity;

    private TextView mPhonePrompt;//脱敏text
    private LoginEditView mSmsCode;//短信验证码输入框
    private TextView mCodeTip;//验证码发送成功提示
    private TextView mCodeErrorTip;//验证码错误
    private TextView mPwdVerify;//密码验证
    private ProgressButton mNext;//对号图标

    private String mPhone;//传过来的手机号
    private byte mCurrentType;//当前是更换手机号还是修改密码

    private RegisterUtils mRegisterUtils;
    private SmsHandler mSmsHandler;
    public static final byte TYPE_CHANGE_PHONE = 0;
    public static final byte TYPE_CHANGE_PWD = 1;


    public VerifyBySmsCodeFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (LoginActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_verify_by_sms_code, container, false);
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

    //初始化相应数据
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getByte returns 0 when verify_type is absent, so a missing type behaves as
            // TYPE_CHANGE_PHONE.
            mCurrentType = bundle.getByte("verify_type");
            // Only the change-phone flow reveals the link to password verification.
            if (mCurrentType == TYPE_CHANGE_PHONE) {
                mPwdVerify.setVisibility(View.VISIBLE);
            }
            mPhone = bundle.getString("old_phone_number");
            mPhonePrompt.setText("为了账号安全，将验证当前手机号码"
                    + hidePhone(mPhone));
        }
        mSmsCode.getFocus();
    }

    /**
     * Masks the middle four digits of an 11-character number: 12345678901 keeps substring(0,3) =
     * 123 and substring(7,11) = 8901, giving 123****8901. Any other length, an empty string or
     * null is returned unchanged.
     */
    private String hidePhone(String phone) {
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
        }
        return phone;
    }

    //初始化View
    private void initView(View view) {
        mPhonePrompt = view.findViewById(R.id.tv_phone_prompt);
        mSmsCode = view.findViewById(R.id.et_sms_code);
        // Routes the get-code control inside the input view to onClick, where it is matched by
        // btn_get_code.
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
        mCodeTip = view.findViewById(R.id.tv_code_tip);
        mCodeErrorTip = view.findViewById(R.id.tv_code_error_tip);
        mPwdVerify = view.findViewById(R.id.btn_pwd_verify);
        mPwdVerify.setOnClickListener(this);
        mNext = view.findViewById(R.id.btn_next);
        mNext.setOnClickCallback(this);
        // Tapping empty space in the layout hides the soft keyboard.
        view.findViewById(R.id.cl_root).setOnClickListener((view1) -> mActivity.hideKeyBorder());
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {//返回按钮
            onBack();
        } else if (id == R.id.btn_pwd_verify) {//点击进入密码校验页
            gotoPwdVerify();
        } else if (id == R.id.btn_next) {//动画验证按钮
            next();
        } else if (id == R.id.btn_get_code) {//点击获取验证码
            getSmsCode();
        }
    }

    //点击获取验证码按钮
    private void getSmsCode() {
        initRegisterUtil();
        mRegisterUtils.getSMS(mPhone);
    }


    //初始化RegisterUtil
    private void initRegisterUtil() {
        // The handler and RegisterUtils are each built once and then kept, so getSmsCode and next
        // share one instance whichever is called first.
        if (mRegisterUtils == null) {
            if (mSmsHandler == null) {
                mSmsHandler = new SmsHandler(this);
            }
            mRegisterUtils = new RegisterUtils(mActivity, mSmsHandler);
        }
    }

    //点击返回按钮
    public void onBack() {
        // The code field is cleared even when no activity is set; the back target then depends on
        // mCurrentType.
        mSmsCode.clearText();
        if (mActivity != null) {
            if (mCurrentType == TYPE_CHANGE_PHONE) {
                mActivity.gotoChangeBindPhone(mPhone);
            } else {
                //mCurrentType == TYPE_CHANGE_PWD时要finish LoginActivity
                mActivity.finish();
            }
        }
    }


    //点击进入密码验证页面
    public void gotoPwdVerify() {
        if (mActivity != null) {
            mSmsCode.clearText();
            mCodeErrorTip.setVisibility(View.GONE);
            mActivity.gotoVerifyByPwd(mPhone);
        }
    }

    //点击next按钮时进行的操作
    public void next() {
        // An empty code returns with stopLoading because no handler message will come to stop it.
        // Otherwise the check is sent, and its answer arrives as MSG_CHECK_AUTHCODE in SmsHandler,
        // which navigates or shows the error tip.
        String smsCode = mSmsCode.getText();
        //检查非空
        if (TextUtils.isEmpty(smsCode)) {
            mNext.stopLoading();
            ToastUtils.show("请输入验证码");
            return;
        }
        initRegisterUtil();
        //检查sms code是否匹配
        mRegisterUtils.checkAuthcode(mPhone, smsCode);
    }


    //验证短信验证码成功时进行的操作
    private void verifySmsCodeSuccess() {
        if (mActivity != null) {
            //如果是更换手机号，进入到设置新手机号页
            if (mCurrentType == TYPE_CHANGE_PHONE) {
                // Only this branch clears the code field; the other branch still needs it because
                // it passes the typed code on to the set-password page.
                mSmsCode.clearText();
                mActivity.gotoBindPhone(null, mPhone, PhoneBindFragment.TYPE_CHANGE_PHONE);
            } else {
                //否则进入设置新密码页
                mActivity.gotoSetPwd(mPhone, mSmsCode.getText(),
                        SetPasswordFragment.TYPE_MODIFY_PWD);
            }
        }
    }


    //短信发送成功后显示提示
    private void showCodeTip() {
        mCodeTip.setVisibility(View.VISIBLE);
        // sms_code_has_send is a format string filled with the masked phone.
        mCodeTip.setText(getString(R.string.sms_code_has_send, hidePhone(mPhone)));
    }

    //获取验证码成功后开始倒计时
    private void startCountDownTimer() {
        mSmsCode.startCountDownTimer();
    }


    /**
     * Receives RegisterUtils results for this fragment. StaticInnerHandler passes the fragment in
     * as outer, so this static nested class can reach its private members.
     */
    private static class SmsHandler extends StaticInnerHandler<VerifyBySmsCodeFragment> {

        public SmsHandler(VerifyBySmsCodeFragment outer) {
            super(outer);
        }

        @Override
        public void handlerMessage(VerifyBySmsCodeFragment outer, Message msg) {
            // Every message is expected to carry its result code as a String in obj; the cast
            // happens before the message type is checked.
            String result = (String) msg.obj;
            switch (msg.what) {
                case RegisterUtils.MSG_GET_SMS://获取验证码结果
                    // 0x0000 shows the sent tip and starts the field's countdown. 0x1031 and
                    // 0x10101 only show their own limit toasts and leave the tip as it was. Any
                    // other code shows a generic error, is logged and hides the tip.
                    if ("0x0000".equals(result)) {
                        outer.showCodeTip();
                        outer.startCountDownTimer();
                    } else if ("0x1031".equals(result)) {
                        ToastUtils.show(R.string.get_sms_count_limit);
                    } else if ("0x10101".equals(result)) {
                        ToastUtils.show(R.string.get_sms_frequently);
                    } else {
                        ToastUtils.show(R.string.get_sms_error);
                        HmLogUtil.e(TAG, "get sms code failed: " + result);
                        outer.mCodeTip.setVisibility(View.GONE);
                    }
                    break;
                case RegisterUtils.MSG_CHECK_AUTHCODE://校验验证码结果
                    // Loading stops before the result is examined, so the button is reset whether
                    // the code matched or not. A mismatch shows the error-or-timeout tip, which
                    // the text watcher hides on the next edit.
                    outer.mNext.stopLoading();
                    if ("0x0000".equals(result)) {
                        outer.verifySmsCodeSuccess();
                    } else {
                        outer.mCodeErrorTip.setText(R.string.sms_code_error_or_timeout);
                        outer.mCodeErrorTip.setVisibility(View.VISIBLE);
                        HmLogUtil.e(TAG, "check sms code failed: " + result);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
