/*
 * Collects a new phone number and requests an SMS code for it, in one of two modes read from the
 * fragment arguments: binding the number to a WeChat openid, or changing an existing account's
 * number. In bind mode the request goes straight to UserCenter, and the CallbackContext either
 * opens SMS verification or picks an error message by code. In change mode the number must differ
 * from the old one. RegisterUtils then checks whether the number exists, requests the code, and
 * posts each result to SmsHandler, which shows a dialog, opens verification or shows a toast. The
 * handled outcomes call stopLoading so the button leaves its loading state.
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
import android.widget.TextView;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.login.LoginActivity;
import com.syvovio.superapp.login.LoginManager;
import com.syvovio.superapp.usercenter.LoginInfo;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.RegisterUtils;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.StaticInnerHandler;
import com.syvovio.superapp.utility.VerifyUtil;
import com.syvovio.superapp.widget.LoginEditView;
import com.syvovio.superapp.widget.ProgressButton;
import com.hm.logutil.HmLogUtil;

import java.util.Objects;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

/**
 * 绑定手机号页面
 **/
public class PhoneBindFragment  extends BaseFragment  implements View.OnClickListener, ProgressButton.OnClickCallback{
    public static final String TAG = "PhoneBindFragment";
    private LoginActivity mActivity;
    private TextView mTitle;
    private LoginEditView mPhoneNumber;
    private TextView mErrorTip;
    private ProgressButton mGetSms;
    /**
     * Default mode. Bundle.getByte returns 0 for a missing key, so arguments without "bind_type"
     * also select TYPE_BIND_WX.
     */
    private byte mCurrentType = TYPE_BIND_WX;
    private String mOpenId;
    /**
     * In change mode this is compared with the typed number. It is also passed to the verification
     * page and to back navigation.
     */
    private String mOldPhone;

    public static final byte TYPE_BIND_WX = 0;
    public static final byte TYPE_CHANGE_PHONE = 1;

    /**
     * Both are created together in initRegisterUtil, and only on the change-phone path. They are
     * then reused for later requests.
     */
    private SmsHandler mSmsHandler;
    private RegisterUtils mRegisterUtils;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (LoginActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_bind, container, false);
        initView(view);
        initData();
        return view;
    }

    /**
     * Reruns initData whenever the fragment becomes visible again. This makes the mode and title
     * follow the current arguments and starts with an empty, focused field.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initData();
        }
    }

    /**
     * With no arguments, the previous mode, openid and old number are kept. The input is still
     * cleared and focused.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCurrentType = bundle.getByte("bind_type");
            mOpenId = bundle.getString("wx_openid");
            mOldPhone = bundle.getString("old_phone_number");
            if (mCurrentType == TYPE_BIND_WX) {
                mTitle.setText("绑定手机号码");
            } else {
                mTitle.setText("输入新手机号");
            }
        }
        mPhoneNumber.clearText();
        mPhoneNumber.getFocus();
    }

    private void initView(View view) {
        mTitle = view.findViewById(R.id.tv_title);
        mPhoneNumber = view.findViewById(R.id.et_phone_number);
        View back = view.findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        mGetSms = view.findViewById(R.id.btn_get_sms);
        mErrorTip = view.findViewById(R.id.tv_code_error_tip);
        mGetSms.setOnClickCallback(this);
        // Any edit hides the error tip. That tip is shown for an invalid number or for error code
        // 2010.
        mPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mErrorTip.setVisibility(View.GONE);
            }
        });
        // Tapping the background asks the activity to hide the keyboard through hideKeyBorder.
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
        } else if (id == R.id.btn_get_sms) {
            checkPhoneNumber();
        }
    }

    /**
     * Change mode returns to the change-bind-phone page with the old number. Otherwise, if
     * LoginManager reports the one-key WeChat entry, the activity finishes; in every other case it
     * goes to SMS login.
     */
    public void onBack() {
        if (mActivity != null) {
            if (mCurrentType == TYPE_CHANGE_PHONE) {
                mActivity.gotoChangeBindPhone(mOldPhone);
            } else if (LoginManager.getInstance().isClickOneKeyWechat()) {
                mActivity.finish();
            } else {
                mActivity.gotoPhoneSmsLogin(false, null);
            }
        }
    }

    /**
     * An invalid number stops the loading state and shows the tip. A valid number moves on to
     * getSMS, which keeps the button loading until a result arrives.
     */
    private void checkPhoneNumber() {
        mErrorTip.setVisibility(View.GONE);
        String phoneNumber = mPhoneNumber.getText();
        if (VerifyUtil.verifyPhoneNumber(phoneNumber)) {
            getSMS(phoneNumber);
        } else {
            mGetSms.stopLoading();
            mErrorTip.setVisibility(View.VISIBLE);
        }
    }

    public void getSMS(String phoneNumber) {
        if (mCurrentType == TYPE_BIND_WX) {
            CallbackContext context = new CallbackContext(null, null) {
                @Override
                public void success() {
                    mGetSms.stopLoading();
                    if (mActivity != null) {
                        mActivity.gotoSmsVerify(phoneNumber, mOldPhone, mOpenId, PhoneSmsVerifyFragment.TYPE_BIND_PHONE);
                    }
                }

                @Override
                public void error(JSONObject object) {
                    // Code 2002 shows the server's message, or the generic text when that message
                    // is empty. Code 2010 reuses the inline tip, and any other code shows the
                    // generic toast. Loading stops and the error is logged in all three cases.
                    if (JsonUtil.getInt(object, "code") == 2002) {
                        String error = JsonUtil.getString(object, "message");
                        ToastUtils.show(TextUtils.isEmpty(error) ? getString(R.string.get_sms_error) : error);
                    } else if (JsonUtil.getInt(object, "code") == 2010) {
                        mErrorTip.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.show(R.string.get_sms_error);
                    }
                    mGetSms.stopLoading();
                    HmLogUtil.e(TAG, "getSmsCode error: " + object);
                }
            };
            UserCenter.getInstance().getSmsCode(phoneNumber, context);
        } else {
            // Objects.equals tolerates a null old number. Typing the same number shows a toast and
            // sends no request.
            if (Objects.equals(phoneNumber, mOldPhone)) {
                ToastUtils.show(R.string.phone_new_tip);
                mGetSms.stopLoading();
            } else {
                // The helper must exist before the check, because its result comes back through
                // mSmsHandler.
                initRegisterUtil();
                mRegisterUtils.CheckPhoneExist(phoneNumber);
            }
        }
    }

    /**
     * Reads the number from the field again rather than reusing the checked value. The openid is
     * null in change mode.
     */
    private void gotoVerify() {
        mActivity.gotoSmsVerify(mPhoneNumber.getText(), mOldPhone, null, PhoneSmsVerifyFragment.TYPE_CHANGE_PHONE);
        mGetSms.stopLoading();
    }

    /**
     * Shown when the new number already belongs to an account. The dialog cannot be cancelled by
     * touch or Back, so only its two buttons close it: cancel just dismisses it, and the login
     * button first runs gotoLoginPage.
     */
    private void showLoginDialog() {
        View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_confirm, null);
        TextView title = dialogView.findViewById(R.id.confirm_title);
        title.setTextSize(16);
        title.setTextColor(getResources().getColor(R.color.color_333333));
        title.setText(R.string.modify_new_phone_failed);
        TextView content = dialogView.findViewById(R.id.confirm_content);
        content.setTextSize(14);
        content.setTextColor(getResources().getColor(R.color.c_474747));
        content.setText(R.string.new_phone_login_title);
        TextView cancel = dialogView.findViewById(R.id.dialog_cancel);
        cancel.setTextSize(16);
        cancel.setTextColor(getResources().getColor(R.color.color_333333));
        TextView reset = dialogView.findViewById(R.id.dialog_reset);
        reset.setTextSize(16);
        reset.setTextColor(getResources().getColor(R.color.white));
        reset.setText(R.string.login_login);
        AlertDialog alertDialog = new AlertDialog.Builder(mActivity, R.style.comm_dialog_radius12).setCancelable(false)
                .setView(dialogView)
                .create();
        cancel.setOnClickListener(view -> {
            alertDialog.dismiss();
        });
        reset.setOnClickListener(view -> {
            gotoLoginPage();
            alertDialog.dismiss();
        });
        alertDialog.show();
        // The window is read after show(). The 0.6 dim is then applied to the window the dialog is
        // using.
        Window dialogWindow = alertDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.dimAmount = 0.6f;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Clears the stored LoginInfo and logs out of UserCenter. If an account is still returned,
     * LoginUtil.hasLogin is called with false. Finally it opens SMS login prefilled with the new
     * number.
     */
    private void gotoLoginPage() {
        LoginInfo.logout(mActivity);
        UserCenter.getInstance().loginOut();
        String account = UserCenter.getInstance().getcurAccount();
        if (account != null) {
            LoginUtil.hasLogin(account, getActivity(),false);
        }
        mActivity.gotoPhoneSmsLogin(true, mPhoneNumber.getText());
    }

    /**
     * Creates the handler and helper once and binds RegisterUtils to the activity and this
     * handler.
     */
    private void initRegisterUtil() {
        if (mRegisterUtils == null) {
            if (mSmsHandler == null) {
                mSmsHandler = new SmsHandler(this);
            }
            mRegisterUtils = new RegisterUtils(mActivity, mSmsHandler);
        }
    }

    /**
     * Static nested handler. StaticInnerHandler passes the fragment into handlerMessage, so the
     * fragment's fields are reached through that parameter.
     */
    private static class SmsHandler extends StaticInnerHandler<PhoneBindFragment> {

        public SmsHandler(PhoneBindFragment fragment) {
            super(fragment);
        }

        @Override
        public void handlerMessage(PhoneBindFragment fragment, Message msg) {
            // Each message carries a result code as a String in obj.
            String data = (String) msg.obj;
            switch (msg.what) {
                case RegisterUtils.MSG_CHECK_PHONE_EXIST:
                    // "0x1012" shows the login dialog and stops loading. Any other result goes on
                    // to request the code for the current field text, which comes back as
                    // MSG_GET_SMS.
                    if ("0x1012".equals(data)) {
                        fragment.showLoginDialog();
                        fragment.mGetSms.stopLoading();
                    } else {
                        fragment.mRegisterUtils.getSMS(fragment.mPhoneNumber.getText());
                    }
                    HmLogUtil.d(TAG, "check phone exist result: " + data);
                    break;
                case RegisterUtils.MSG_GET_SMS:
                    // "0x0000" opens verification, and "0x1031" and "0x10101" each show their own
                    // toast. Any other code shows the generic error and is logged.
                    if ("0x0000".equals(data)) {
                        fragment.gotoVerify();
                    } else if ("0x1031".equals(data)) {
                        ToastUtils.show(R.string.get_sms_count_limit);
                        fragment.mGetSms.stopLoading();
                    } else if ("0x10101".equals(data)) {
                        ToastUtils.show(R.string.get_sms_frequently);
                        fragment.mGetSms.stopLoading();
                    } else {
                        fragment.mGetSms.stopLoading();
                        ToastUtils.show(R.string.get_sms_error);
                        HmLogUtil.e(TAG, "get sms code failed: " + data);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
