/*
 * Runs the first step of the forgot-password flow. The user enters a phone number, which
 * VerifyUtil validates; it is then checked with RegisterUtils.CheckPhoneExist and used to request
 * an SMS code. Results arrive as Messages on SmsHandler, which calls back into the fragment to
 * request the SMS, show a register prompt, or move to the SMS verification page. The get-SMS
 * ProgressButton's loading is stopped on each handled outcome. Back and the back key return to
 * phone-password login.
 */
package com.syvovio.superapp.login.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.login.LoginActivity;
import com.syvovio.superapp.usercenter.RegisterUtils;
import com.syvovio.superapp.utility.StaticInnerHandler;
import com.syvovio.superapp.utility.VerifyUtil;
import com.syvovio.superapp.widget.LoginEditView;
import com.syvovio.superapp.widget.ProgressButton;
import com.hm.logutil.HmLogUtil;

/**
 * 忘记密码
 */
public class ForgetPasswordFragment extends BaseFragment implements View.OnClickListener, ProgressButton.OnClickCallback {

    public static final String TAG = "ForgetPasswordFragment";

    private LoginActivity mActivity;
    private ProgressButton mGetSms;
    private LoginEditView mPhoneNumber;
    private TextView mPhoneErrorTip;
    /**
     * Created lazily together with mRegisterUtils; it receives the RegisterUtils results.
     */
    private SmsHandler mSmsHandler;
    /**
     * Built on the first request and reused afterwards, so both the existence check and the SMS
     * request report to the same handler.
     */
    private RegisterUtils mRegisterUtils;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (LoginActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_password, container, false);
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

    private void initData() {
        Bundle bundle = getArguments();
        // Only fills the field when "is_init" is true; otherwise the typed text is kept when the
        // fragment is shown again.
        if (bundle != null && bundle.getBoolean("is_init")) {
            String phoneNum = bundle.getString("phone_number");
            // A number of exactly 11 characters is filled in; null or any other length clears the
            // field.
            if (phoneNum != null && phoneNum.length() == 11) {
                mPhoneNumber.setText(phoneNum);
            } else {
                mPhoneNumber.clearText();
            }
        }
    }

    private void initView(View view) {

        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btn_get_sms).setOnClickListener(this);

        mPhoneErrorTip = view.findViewById(R.id.tv_phone_error_tip);

        mPhoneNumber = view.findViewById(R.id.et_phone_number);
        mPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the invalid-number tip that checkPhoneNumber shows.
                mPhoneErrorTip.setVisibility(View.GONE);
            }
        });

        mGetSms = view.findViewById(R.id.btn_get_sms);
        mGetSms.setOnClickCallback(this);

        View rootView = view.findViewById(R.id.cl_root);
        // Tapping empty space hides the soft keyboard.
        rootView.setOnClickListener(v -> mActivity.hideKeyBorder());
    }

    @Override
    public void onBackPressed() {
        onPhonePwdLogin();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_back) {
            onPhonePwdLogin();
        } else if (id == R.id.btn_get_sms) {
            checkPhoneNumber();
        }
    }

    /**
     * 检查手机号码合法性
     */
    private void checkPhoneNumber() {

        // Clears a tip left from the previous attempt before validating again.
        mPhoneErrorTip.setVisibility(View.GONE);

        String phoneNum = mPhoneNumber.getText();
        if (VerifyUtil.verifyPhoneNumber(phoneNum)) {
            checkPhoneExist(phoneNum);
        } else {   // 手机号码有误
            // No request is sent, so no reply will stop the button's loading; it is stopped here
            // instead.
            mGetSms.stopLoading();

            mPhoneErrorTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 回到手机密码登录页面
     */
    public void onPhonePwdLogin() {

        if (mActivity != null) {
            mActivity.gotoPhonePwdLogin(false);
        }
    }

    /**
     * 检测手机号是否存在
     *
     * @param phoneNum  手机号码
     */
    private void checkPhoneExist(String phoneNum) {
        // Makes sure RegisterUtils and its handler exist before the request; the reply comes back
        // as MSG_CHECK_PHONE_EXIST.
        initRegisterUtil();

        mRegisterUtils.CheckPhoneExist(phoneNum);
    }

    /**
     * 获取短信验证码
     *
     * @param phoneNum  手机号码
     */
    private void getSMS(String phoneNum) {
        initRegisterUtil();

        mRegisterUtils.getSMS(phoneNum);
    }

    /**
     * 获取短信验证码成功，跳转到下一步
     */
    private void gotoVerify() {
        if (mActivity != null) {
            // Uses the text currently in the field, not a stored copy of the number that was
            // checked.
            mActivity.gotoSmsVerify(mPhoneNumber.getText(), PhoneSmsVerifyFragment.TYPE_FORGET_PWD);
        }

        mGetSms.stopLoading();
    }

    private void initRegisterUtil() {

        // The handler is created first because RegisterUtils is given it in its constructor.
        if (mRegisterUtils == null) {

            if (mSmsHandler == null) {
                mSmsHandler = new SmsHandler(this);
            }

            mRegisterUtils = new RegisterUtils(mActivity, mSmsHandler);
        }
    }

    /**
     * Builds a dialog showing R.string.phone_not_exist with a cancel button and a register button.
     * Because it is not cancelable, only those buttons close it.
     */
    private void showRegisterDialog() {

        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_confirm, null);
        TextView theme = rootView.findViewById(R.id.confirm_title);
        theme.setTextSize(16);
        theme.setTextColor(getResources().getColor(R.color.color_333333));
        theme.setText("提示");
        TextView content = rootView.findViewById(R.id.confirm_content);
        content.setTextSize(14);
        content.setTextColor(getResources().getColor(R.color.c_474747));
        content.setText(R.string.phone_not_exist);
        TextView cancel = rootView.findViewById(R.id.dialog_cancel);
        cancel.setTextSize(16);
        cancel.setTextColor(getResources().getColor(R.color.color_333333));
        TextView confirm = rootView.findViewById(R.id.dialog_reset);
        confirm.setTextSize(16);
        confirm.setTextColor(getResources().getColor(R.color.white));
        confirm.setText(R.string.register);
        //生成自定义对话框
        AlertDialog dialog = new AlertDialog.Builder(mActivity, R.style.comm_dialog_radius12)
                .setCancelable(false)
                .setView(rootView)
                .create();
        //对话框中的取消按钮
        cancel.setOnClickListener(v -> dialog.dismiss());
        //对话框中的确定按钮
        confirm.setOnClickListener(v -> {
            //确认时需要做的操作
            gotoRegisterPage();
            dialog.dismiss();
        });

        //显示对话框
        dialog.show();
        // The window is read after show(), and its dim is set to 0.6 so the background behind the
        // dialog is darkened.
        Window window = dialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = 0.6f;
            window.setAttributes(layoutParams);
        }
    }

    private void gotoRegisterPage() {
        mActivity.gotoRegister(true, RegisterFragment.FROM_TYPE_PWD_LOGIN);
    }

    /**
     * Receives RegisterUtils results and dispatches them by msg.what. Because the class is static,
     * the fragment arrives as a parameter instead of through an outer-class reference.
     */
    private static class SmsHandler extends StaticInnerHandler<ForgetPasswordFragment> {

        public SmsHandler(ForgetPasswordFragment fragment) {
            super(fragment);
        }

        @Override
        public void handlerMessage(ForgetPasswordFragment fragment, Message msg) {

            // Both handled message types carry a String result code in msg.obj.
            String result = (String) msg.obj;
            // Message types other than these two pass through the switch untouched and leave the
            // loading state as it is.
            switch (msg.what) {

                case RegisterUtils.MSG_CHECK_PHONE_EXIST:  // 检查号码是否存在

                    // The string "0x1012" is the only result that continues to the SMS request.
                    // Any other result, null included, stops loading and shows the register
                    // dialog.
                    if ("0x1012".equals(result)) {   // 手机号码存在
                        // Re-reads the field text rather than reusing the number passed to
                        // checkPhoneExist.
                        fragment.getSMS(fragment.mPhoneNumber.getText());
                    } else {

                        fragment.mGetSms.stopLoading();
                        fragment.showRegisterDialog();
                    }
                    HmLogUtil.d(TAG, "check phone exist result: " + result);
                    break;
                case RegisterUtils.MSG_GET_SMS:   // 获取短信验证码结果
                    // "0x0000" proceeds to verification; gotoVerify stops loading after
                    // navigating.
                    if ("0x0000".equals(result)) {

                        fragment.gotoVerify();
                    } else if ("0x1031".equals(result)) {  // 获取次数超限

                        // Two specific codes get their own toasts, and each of these branches
                        // stops loading.
                        ToastUtils.show(R.string.get_sms_count_limit);
                        fragment.mGetSms.stopLoading();
                    } else if ("0x10101".equals(result)) { // 获取频繁

                        ToastUtils.show(R.string.get_sms_frequently);
                        fragment.mGetSms.stopLoading();
                    } else {

                        // Any other code, null included, shows a generic error toast and logs the
                        // raw result.
                        fragment.mGetSms.stopLoading();

                        ToastUtils.show(R.string.get_sms_error);
                        HmLogUtil.e(TAG, "get sms code failed: " + result);
                    }
                    break;
            }
        }
    }
}
