/*
 * Runs the six-digit SMS code screen inside LoginActivity. The byte "sms_type" argument picks one
 * of four flows: SMS login, password reset, binding a phone to an open id, or changing the bound
 * phone. initData reads the arguments, clears the clipboard and starts two timers: a 60-second
 * resend countdown and a clipboard poll that offers any six-digit clipboard text as a tappable
 * suggestion. When the input view reports a full code, verifySmsCode sends it either through
 * LoginUtil callbacks or through RegisterUtils, whose results return as messages to SmsHandler.
 * Both timers are cancelled on back navigation and in onDestroy.
 */
package com.syvovio.superapp.login.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.login.LoginActivity;
import com.syvovio.superapp.login.LoginManager;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.RegisterUtils;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.StaticInnerHandler;
import com.syvovio.superapp.widget.NumberKeyboardView;
import com.syvovio.superapp.widget.SmsVerifyView;
import com.hm.logutil.HmLogUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

/**
 * 手机短信验证码页面
 */

public class PhoneSmsVerifyFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "PhoneSmsVerifyFragment";

    /**
     * These values travel in the "sms_type" argument and steer verifySmsCode and onBack; any value
     * other than 0, 1 or 3 takes the bind branch in both methods.
     */
    public static final byte TYPE_LOGIN = 0;        // 短信登录
    public static final byte TYPE_FORGET_PWD = 1;   // 忘记密码验证短信
    public static final byte TYPE_BIND_PHONE = 2;   // 绑定手机验证短信
    public static final byte TYPE_CHANGE_PHONE = 3;   // 换绑手机验证短信

    private TextView mPhonePromp;
    private SmsVerifyView mSmsVerifyView;
    private NumberKeyboardView mKeyboardView;
    private TextView mPwdLogin;
    private TextView mReGetSms;
    private TextView mErrorTip;
    private TextView mCopySmsCode;

    /**
     * Clipboard poll timer; it is replaced on every start and cancelled on back, on tapping the
     * suggestion and in onDestroy.
     */
    private Timer mTimer;
    private ClipboardManager mClipboard;
    /**
     * Set once a clipboard code is shown, which stops further clipboard reads until reGetSms
     * clears it.
     */
    private boolean mHasCopySmsCode;
    /**
     * Digits of the last clipboard code, written by getSmsCodeFromClip and replayed by
     * setCopySmsCode; until then it holds six zeros.
     */
    private int[] mSmsCodeArr = new int[6];
    /**
     * Resend countdown; startCountDownTimer creates a new instance on each call.
     */
    private GetSmsCountDownTimer mGetSmsCountDownTimer;
    private RegisterUtils mRegisterUtils;
    private LoginActivity mActivity;
    private byte mCurrentType;

    // 手机号码
    private String mPhoneNumber;
    // 短信验证码
    private String mSmsCode;
    /**
     * Open id taken from the "wx_openid" argument and sent only by bindWechatWithPhone.
     */
    private String mOpenId;
    // 原绑定的手机号
    private String mOldPhone;
    /**
     * Created lazily in initRegisterUtil and shared by RegisterUtils (for results) and the
     * clipboard poll (for posting work).
     */
    private SmsHandler mSmsHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a LoginActivity; any other host makes this cast throw when the fragment
        // attaches.
        mActivity = (LoginActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_sms_verify, container, false);
        initView(view);
        // initView must run first, because initData writes into the views it looks up.
        initData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The fragment is hidden and shown rather than recreated, so each time it is shown again
        // the arguments are reread and both timers restart.
        if (!hidden) {
            initData();
        }
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Without arguments nothing is set up: no clipboard handle, countdown or poll. Later calls
        // that use mClipboard assume this path ran.
        if (bundle == null) {
            return;
        }

        mClipboard = (ClipboardManager) mActivity.getSystemService(
                Context.CLIPBOARD_SERVICE);
        // Empties the clipboard so text copied before this page opened is not offered as a code.
        mClipboard.setPrimaryClip(ClipData.newPlainText(null, null));

        mOldPhone = bundle.getString("old_phone_number");
        mPhoneNumber = bundle.getString("phone_number");
        mOpenId = bundle.getString("wx_openid");
        // getByte returns 0 when the key is absent, so a missing type acts as TYPE_LOGIN.
        mCurrentType = bundle.getByte("sms_type");
        mPwdLogin.setVisibility(mCurrentType == TYPE_LOGIN ? View.VISIBLE : View.GONE);
        mPhonePromp.setText(mActivity.getString(R.string.sms_phone_promp, mPhoneNumber));
        mSmsVerifyView.clearNumber();
        mSmsVerifyView.setListener();
        // The keyboard slides up 200 ms later, posted through the input view.
        mSmsVerifyView.postDelayed(this::showKeyBoard, 200);

        // Must come before startClipTimer, because the poll posts to mSmsHandler, which is created
        // here.
        initRegisterUtil();
        startCountDownTimer();
        // 定时读取剪切板中的验证码；返回键退出短信验证页时，定时器需要相应的取消
        startClipTimer();
    }

    private void startClipTimer() {
        // Cancels any earlier timer so only one poll runs after a re-show or a resend.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the clipboard read and view
                // updates are handed to mSmsHandler instead of running here.
                mSmsHandler.post(PhoneSmsVerifyFragment.this::getSmsCodeFromClip);
            }
        }, 3000, 1000);
    }

    private void initView(View view) {
        mKeyboardView = view.findViewById(R.id.view_keyboard);
        mKeyboardView.addKeyClickListener(key -> {
            // Keyboard codes: -1 deletes the last digit, -2 hides the keyboard, and any other
            // value is appended as a digit.
            if (key == -1){
                mSmsVerifyView.deleteLastNumber();
            }else if (key == -2){
                hiddenKeyBorder();
            }else {
                mSmsVerifyView.fillNumberOrder(key);
            }
        });

        mSmsVerifyView = view.findViewById(R.id.sms_verify_view);
        mSmsVerifyView.setOnInputCompleteListener(new SmsVerifyView.OnInputCompleteListener() {
            @Override
            public void onClick() {
                showKeyBoard();
            }

            @Override
            public void onChange() {
                // Any edit hides the previous verification error.
                mErrorTip.setVisibility(View.GONE);
            }

            @Override
            public void onDown(String smsCode) {
                // Called with the full code; the keyboard slides away before the request is sent.
                hiddenKeyBorder();
                verifySmsCode(smsCode);
            }
        });

        mPwdLogin = view.findViewById(R.id.btn_pwd_login);
        mErrorTip = view.findViewById(R.id.tv_code_error_tip);
        mReGetSms = view.findViewById(R.id.btn_resend_sms);
        mCopySmsCode = view.findViewById(R.id.tv_copy_sms_code);
        mCopySmsCode.setOnClickListener(this);

        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btn_pwd_login).setOnClickListener(this);
        mReGetSms.setOnClickListener(this);

        mPhonePromp = view.findViewById(R.id.tv_phone_prompt);
    }

    private void showKeyBoard(){
        mKeyboardView.animate().translationY(0).setDuration(300).start();
    }

    private void hiddenKeyBorder(){
        // Hiding moves the keyboard down by its own measured height, out of view.
        mKeyboardView.animate().translationY(mKeyboardView.getMeasuredHeight()).setDuration(300).start();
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
        } else if (id == R.id.btn_pwd_login) {
            onPwdLogin();
        }else if (id == R.id.btn_resend_sms) {
            // Clears the typed digits before requesting a new code.
            mSmsVerifyView.clearNumber();
            reGetSms();
        }else if (id == R.id.tv_copy_sms_code) {
            // Tapping the suggestion stops the poll; only reGetSms starts it again.
            if (mTimer != null) {
                mTimer.cancel();
            }
            setCopySmsCode();
        }
    }

    private void onPwdLogin(){
        if (mActivity != null) {
            mActivity.gotoPhonePwdLogin(false);
        }
    }

    private void onBack() {
        if (mActivity != null) {
            // Both timers are stopped before leaving so neither keeps updating this fragment while
            // it is hidden.
            if(mGetSmsCountDownTimer != null) {
                mGetSmsCountDownTimer.cancel();
            }
            if (mTimer != null) {
                mTimer.cancel();
            }
            if (mCurrentType == TYPE_LOGIN) {
                mActivity.gotoPhoneSmsLogin(false, null);
            } else if (mCurrentType == TYPE_FORGET_PWD) {
                mActivity.gotoForgetPwd(false, null);
            } else if (mCurrentType == TYPE_CHANGE_PHONE) {
                mActivity.gotoChangeBindPhone(mOldPhone);
            } else {
                // For the bind type, the activity closes if the flow began from LoginManager's
                // isClickOneKeyWechat path; otherwise it returns to SMS login.
                if (LoginManager.getInstance().isClickOneKeyWechat()) {
                    mActivity.finish();
                } else {
                    mActivity.gotoPhoneSmsLogin(false, null);
                }
            }
        }
    }

    private void reGetSms(){
        // Clearing the clipboard and the flag lets a code copied after the resend be offered
        // again.
        mClipboard.setPrimaryClip(ClipData.newPlainText(null, null));
        mHasCopySmsCode = false;
        startClipTimer();
        getSmsCode();
    }

    private void getSmsCode() {
        mErrorTip.setVisibility(View.GONE);
        // Login and bind types request the code through UserCenter and restart the countdown in
        // its callback. Password reset and phone change use RegisterUtils, whose reply arrives as
        // MSG_GET_SMS.
        if (mCurrentType != TYPE_FORGET_PWD && mCurrentType != TYPE_CHANGE_PHONE) {
            UserCenter.getInstance().getSmsCode(mPhoneNumber, new CallbackContext(null, null) {
                @Override
                public void success() {
                    startCountDownTimer();
                }

                @Override
                public void error(JSONObject error) {
                    // Code 2002 shows the server's message, or the generic text if that message is
                    // empty; 2010 shows the invalid-phone text; anything else shows the generic
                    // text.
                    if (JsonUtil.getInt(error, "code") == 2002) {
                        String errorMessage = JsonUtil.getString(error, "message");
                        ToastUtils.show(TextUtils.isEmpty(errorMessage) ? getString(R.string.get_sms_error) : errorMessage);
                    } else if (JsonUtil.getInt(error, "code") == 2010) {
                        ToastUtils.show(getString(R.string.phone_invalid));
                    } else {
                        ToastUtils.show(R.string.get_sms_error);
                    }
                    HmLogUtil.e(TAG, "getSmsCode error: " + error);
                }
            });
        } else {
            initRegisterUtil();
            mRegisterUtils.getSMS(mPhoneNumber);
        }
    }

    private void setCopySmsCode(){
        // Hides the suggestion and clears the input so the replayed digits replace whatever was
        // typed.
        mCopySmsCode.setVisibility(View.GONE);
        mSmsVerifyView.clearNumber();
        for (int i:mSmsCodeArr) {
            mSmsVerifyView.fillNumberOrder(i);
        }
    }

    private void initRegisterUtil() {
        // RegisterUtils is built once per fragment instance and reused across re-shows and
        // resends. The handler is created first because RegisterUtils is given it.
        if (mRegisterUtils == null) {
            if (mSmsHandler == null) {
                mSmsHandler = new SmsHandler(this);
            }
            mRegisterUtils = new RegisterUtils(mActivity, mSmsHandler);
        }
    }

    private void verifySmsCode(String smsCode) {
        mSmsCode = smsCode;
        // Password reset and phone change verify through RegisterUtils and answer through
        // SmsHandler. Login and every other type verify through LoginUtil callbacks.
        if (mCurrentType == TYPE_FORGET_PWD) {
            mRegisterUtils.checkAuthcode(mPhoneNumber, mSmsCode);
        } else if (mCurrentType == TYPE_CHANGE_PHONE) {
            mRegisterUtils.bindNewPhone(mPhoneNumber, mSmsCode);
        } else if (mCurrentType == TYPE_LOGIN) {
            loginBySmsCode();
        } else{
            bindWechatWithPhone();
        }
    }

    // 更换原绑定的手机号为新手机号
    private void changeOldPhoneToNew() {
        // Runs only from the success branch of MSG_BIND_NEW_PHONE; its own result returns as
        // MSG_MODIFY_LOCAL_PHONE.
        mRegisterUtils.modifyLocalPhone(mPhoneNumber,mOldPhone);
    }

    // 修改绑定手机号成功后
    private void modifyPhoneSuccess() {
        ToastUtils.show("修改成功");
        // Returns to the change-bind page with the new number, then tells LoginManager about the
        // change.
        mActivity.gotoChangeBindPhone(mPhoneNumber);
        LoginManager.getInstance().changePhoneSuccess(mPhoneNumber);
    }

    private void loginBySmsCode() {
        LoginUtil.loginBySmsCode(mActivity, mPhoneNumber, mSmsCode, new CallbackContext(null, null) {
            @Override
            public void success(JSONObject result) {
                if (mActivity != null) {
                    mActivity.loginSuccess(result);
                }
            }

            @Override
            public void error(JSONObject error) {
                // The tip is shown for every error. Codes other than 3007 and 3008 leave whatever
                // text it already holds.
                mErrorTip.setVisibility(View.VISIBLE);
                if (JsonUtil.getInt(error, "code") == 3007) {
                    mErrorTip.setText(R.string.sms_code_error);
                } else if (JsonUtil.getInt(error, "code") == 3008) {
                    // On 3008 the resend button is enabled at once and the countdown is stopped,
                    // so it cannot switch the button back to disabled.
                    mErrorTip.setText(R.string.sms_code_timeout);
                    mReGetSms.setEnabled(true);
                    mReGetSms.setTextColor(getResources().getColor(R.color.c_2B7BED));
                    mReGetSms.setText(R.string.sms_timeout_resend);
                    mGetSmsCountDownTimer.cancel();
                }
                HmLogUtil.e(TAG, "loginBySmsCode error: " + error);
            }
        });
    }

    private void bindWechatWithPhone() {
        LoginUtil.bindWechatWithPhone(mActivity, mPhoneNumber, mSmsCode, mOpenId, new CallbackContext(null, null) {
            @Override
            public void success(JSONObject result) {
                if (mActivity != null) {
                    mActivity.loginSuccess(result);
                }
            }

            @Override
            public void error(JSONObject error) {
                mErrorTip.setVisibility(View.VISIBLE);
                // Code 7002 shows a fixed expired-authorization text; any other code shows the
                // error's "msg" field.
                if (JsonUtil.getInt(error, "code") == 7002) {
                    mErrorTip.setText("授权过期，请重新操作");
                } else{
                    mErrorTip.setText(JsonUtil.getString(error, "msg"));
                }
                HmLogUtil.e(TAG, "bindWechatWithPhone error: " + error);
            }
        });
    }

    private void verifySmsCodeSuccess() {
        // Only the password-reset type continues, to the set-password page with the phone number
        // and the code just verified.
        if (mActivity != null && mCurrentType == TYPE_FORGET_PWD) {
            mActivity.gotoSetPwd(mPhoneNumber, mSmsCode, SetPasswordFragment.TYPE_RESET_PWD);
        }
    }

    private static class SmsHandler extends StaticInnerHandler<PhoneSmsVerifyFragment> {
        public SmsHandler(PhoneSmsVerifyFragment fragment) {
            super(fragment);
        }

        @Override
        public void handlerMessage(PhoneSmsVerifyFragment fragment, Message msg) {
            // Every message carries its result code as a String in obj.
            String result = (String) msg.obj;
            switch (msg.what) {
                case RegisterUtils.MSG_GET_SMS:
                    // 获取短信验证码结果
                    if ("0x0000".equals(result)) {
                        fragment.startCountDownTimer();
                    } else if ("0x1031".equals(result)) {
                        ToastUtils.show(R.string.get_sms_count_limit);
                    } else if ("0x10101".equals(result)) {
                        ToastUtils.show(R.string.get_sms_frequently);
                    } else {
                        ToastUtils.show(R.string.get_sms_error);
                        HmLogUtil.e(TAG, "get sms code failed: " + result);
                    }
                    break;

                case RegisterUtils.MSG_CHECK_AUTHCODE:
                    // 校验短信验证码结果
                    if ("0x0000".equals(result)) {
                        fragment.verifySmsCodeSuccess();
                    } else if ("0x0042".equals(result)) {
                        fragment.mErrorTip.setText(R.string.sms_code_timeout);
                        fragment.mErrorTip.setVisibility(View.VISIBLE);
                    } else {
                        fragment.mErrorTip.setText(R.string.sms_code_error_or_timeout);
                        fragment.mErrorTip.setVisibility(View.VISIBLE);
                        HmLogUtil.e(TAG, "check sms code failed: " + result);
                    }
                    break;

                case RegisterUtils.MSG_BIND_NEW_PHONE:
                    // 请求服务器更换绑定手机
                    if ("0x0000".equals(result)) {
                        fragment.changeOldPhoneToNew();
                    } else if ("0x1012".equals(result)) {
                        ToastUtils.show(R.string.phone_exist);
                    } else {
                        fragment.mErrorTip.setText(R.string.sms_code_error_or_timeout);
                        fragment.mErrorTip.setVisibility(View.VISIBLE);
                        HmLogUtil.e(TAG, "verify new phone failed: " + result);
                    }
                    break;

                case RegisterUtils.MSG_MODIFY_LOCAL_PHONE:
                    // 本地更换绑定手机号
                    if ("1000".equals(result)) {
                        fragment.modifyPhoneSuccess();
                    } else {
                        ToastUtils.show("修改手机号码失败");
                        HmLogUtil.e(TAG, "modify old phone failed: " + result);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both timers so no tick or poll runs after the fragment is destroyed.
        if (mGetSmsCountDownTimer != null) {
            mGetSmsCountDownTimer.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * 倒计时一分钟
     */
    private void startCountDownTimer(){
        // 60 000 ms total with a tick every 1 000 ms.
        mGetSmsCountDownTimer = new GetSmsCountDownTimer(60 * 1000, 1000);
        mGetSmsCountDownTimer.start();
    }

    /**
     * 倒计时计算
     */
    private class GetSmsCountDownTimer extends CountDownTimer {

        public GetSmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Once the fragment is detached, ticks no longer touch the views.
            if(isDetached()) return;
            // Integer division floors the value, so 59 400 ms shows 59 and 800 ms shows 0; at 0
            // the resend button is enabled before onFinish runs.
            long timer = millisUntilFinished / 1000;
            if (timer > 0) {
                mReGetSms.setEnabled(false);
                mReGetSms.setTextColor(getResources().getColor(R.color.c_7F7F7F));
                mReGetSms.setText(mActivity.getString(R.string.sms_timeout_sending, Long.toString(timer)));
            } else {
                mReGetSms.setEnabled(true);
                mReGetSms.setTextColor(getResources().getColor(R.color.c_2B7BED));
                mReGetSms.setText(R.string.sms_timeout_resend);
            }
        }

        @Override
        public void onFinish() {
            if(isDetached()) return;
            mReGetSms.setEnabled(true);
            mReGetSms.setTextColor(getResources().getColor(R.color.c_2B7BED));
            mReGetSms.setText(R.string.sms_timeout_resend);
        }
    }

    /**
     * 获取剪切板验证码
     */
    private void getSmsCodeFromClip(){
        // Once a code is on display, the clipboard is not read again.
        if(!mHasCopySmsCode) {
            ClipData data = mClipboard.getPrimaryClip();
            if (data != null && data.getItemCount() > 0) {
                CharSequence codeSequence = data.getItemAt(0).getText();
                if (codeSequence != null) {
                    String code = codeSequence.toString();
                    // Only exactly six ASCII digits are accepted: "482913" passes, while "48291"
                    // or "4829 13" is ignored.
                    if(code.matches("\\d{6}")){
                        char[] chars = code.toCharArray();
                        // A fresh array is used, so a partial earlier read cannot leave stale
                        // digits behind.
                        mSmsCodeArr = new int[6];
                        for (int i = 0; i < chars.length; i++) {
                            if (Character.isDigit(chars[i])) {
                                // Subtracting '0' turns a digit character into its value, for
                                // example '7' to 7.
                                mSmsCodeArr[i] = chars[i] - '0';
                            } else {
                                return;
                            }
                        }
                        if (mSmsCodeArr.length != 6) return;
                        // Shows the code as tappable text; tapping it runs setCopySmsCode to fill
                        // the input.
                        mCopySmsCode.setVisibility(View.VISIBLE);
                        mCopySmsCode.setText(code);
                        HmLogUtil.d(TAG,"getSmsCodeFromClip", "code found");
                        mHasCopySmsCode = true;
                    }
                }
            }
        }
    }
}
