/*
 * Drives a one-key phone login or bind through the GYManager SDK. initData lays out the screen for
 * the mode in the "one_key_type" argument and hands the number, slogan, button and privacy views
 * to the SDK. It then starts eAccountLogin. On success the SDK yields a token and gyuid that go to
 * login or bind; failures other than one error code fall back to SMS login. The privacy checkbox
 * is shared with LoginActivity through mPrivacyChecked, and the other-login, register and WeChat
 * buttons route through the activity.
 */
package com.syvovio.superapp.login.fragment;

import android.content.Context;
import android.os.Bundle;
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
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.widget.ProgressButton;
import com.g.gysdk.EloginActivityParam;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.GyPreloginResult;
import com.hm.logutil.HmLogUtil;

import java.util.Objects;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

/**
 * 手机号一键登录/一键绑定
 */
public class OneKeyLoginFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "OneKeyLoginFragment";

    private LoginActivity mActivity;
    private ImageView mBackView;
    private ImageView mAppLogo;
    private TextView mBindTitle;
    private TextView mBindTips;
    private TextView mPhoneNumber;
    private TextView mSlogan;
    private String mSloganUrl;
    private String mSloganName;
    private ProgressButton mOneKeyLogin;
    private TextView mOtherLogin;
    private TextView mRegister;
    private TextView mWechatTitle;
    private ImageView mWechatLogin;
    private CheckBox mPrivacyCheckBox;
    // 一键操作类型：1 登录，2 绑定
    private byte mOneKeyType = 1;
    /**
     * Openid passed on to the bind-phone page when the user chooses to bind another number.
     */
    private String mWxOpenId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a LoginActivity; the fragment reads and writes its public fields.
        mActivity = (LoginActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one_key_login, container, false);

        initView(view);
        initData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // Each reshow repeats the full setup, including a new SDK login request.
            initData();
        }
    }

    @Override
    public void onArgumentsChange() {
        super.onArgumentsChange();

        // Rebuilds the UI and the SDK request from the updated arguments.
        initData();
    }

    private void initData() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getByte returns 0 when the key is absent, and any value other than 1 selects
            // the bind layout below.
            mOneKeyType = bundle.getByte("one_key_type");
            mWxOpenId = bundle.getString("wx_openid");

            if (mOneKeyType == 1) {
                mBackView.setImageResource(R.drawable.ic_close_24);
                mAppLogo.setVisibility(View.VISIBLE);
                mOtherLogin.setText("其他手机号码登录");
                mOneKeyLogin.setText("本机号码一键登录");
                mBindTitle.setVisibility(View.GONE);
                mBindTips.setVisibility(View.GONE);

                // 显示第三方登录
                setThirdLoginVisibility(View.VISIBLE);
            } else {

                mBackView.setImageResource(R.drawable.ic_back_32);

                mAppLogo.setVisibility(View.GONE);
                mOtherLogin.setText("绑定其他手机号");
                mOneKeyLogin.setText("一键绑定");

                mBindTitle.setVisibility(View.VISIBLE);
                mBindTips.setVisibility(View.VISIBLE);

                // 隐藏第三方登录
                setThirdLoginVisibility(View.GONE);
            }
        }

        // Runs even without arguments. The pre-login result supplies the privacy policy name,
        // wrapped in 《》, and its URL for the checkbox text.
        GyPreloginResult preResult = GYManager.getInstance().getPreLoginResult();
        mSloganName = "《" + preResult.getPrivacyName() + "》";
        mSloganUrl = preResult.getPrivacyUrl();
        mActivity.setOneKeyPrivacyContent(mPrivacyCheckBox, mSloganName, mSloganUrl);

        EloginActivityParam loginParam = new EloginActivityParam()
                .setActivity(mActivity)
                .setNumberTextview(mPhoneNumber)
                .setSloganTextview(mSlogan)
                .setLoginButton(mOneKeyLogin)
                .setPrivacyCheckbox(mPrivacyCheckBox)
                .setPrivacyTextview(mPrivacyCheckBox)
                .setUiErrorListener(msg -> {
                    // Only an error message equal to this literal shows a toast and stops loading;
                    // every other message is just logged.
                    if (Objects.equals(msg, "隐私协议未打勾")) {
                        ToastUtils.show("请先同意隐私协议");
                        mOneKeyLogin.stopLoading();
                    } else {
                        HmLogUtil.d(TAG, "onError", msg);
                    }
                })
                .setLoginOnClickListener(v -> {
                    HmLogUtil.d(TAG, "onClick 点击一键登录了");
                    mOneKeyLogin.startLoading();
                    // Starts loading at once, then calls prepareOneKeyVerify one second later,
                    // posted on the button's view.
                    mOneKeyLogin.postDelayed(() -> {
                        LoginManager.getInstance().prepareOneKeyVerify();
                    }, 1000);
                });
        // Marks one-key login as available before the request; onFailed clears the flag when it
        // falls back.
        mActivity.mCanOneKeyLogin = true;
        // Starts the SDK one-key flow with loginParam; its outcome arrives in the callback below.
        GYManager.getInstance().eAccountLogin(loginParam, 5000, new GyCallBack() {
            @Override
            public void onSuccess(GYResponse response) {
                // The token is read from the msg JSON at data.token, and the gyuid serves as the
                // openId.
                JSONObject jsonObject = JsonUtil.getJsonObject(response.getMsg());
                JSONObject obj = JsonUtil.getJsonObjFromJsonObj(jsonObject, "data");
                String token = JsonUtil.getString(obj, "token");
                String openId = response.getGyuid();

                HmLogUtil.d(TAG, "个推返回gyuid:", openId, "token:", token);
                // Only type 2 binds. Any other value logs in, including 1 and the default 0, even
                // though 0 shows the bind layout.
                if (mOneKeyType == 2) {
                    bindByOneKeyToken(token, openId);
                } else {
                    loginByOneKeyToken(token, openId);
                }
            }

            @Override
            public void onFailed(GYResponse response) {
                mOneKeyLogin.stopLoading();

                JSONObject object = JsonUtil.getJsonObject(response.getMsg());
                int code = JsonUtil.getInt(object, "errorCode");
                // Error code -20301 only stops loading and keeps this page. Any other code
                // disables one-key login and switches to SMS login.
                if (code != -20301) {
                    // 不可以一键登录，跳转到短信验证登录
                    mActivity.mCanOneKeyLogin = false;
                    mActivity.gotoPhoneSmsLogin(false, null);
                }
                HmLogUtil.d(TAG, "个推一键登录失败: " + response.getCode() + "，" + response.getMsg());
            }
        });
    }

    private void loginByOneKeyToken(String token, String openId) {

        // The CallbackContext is built with null arguments, and only its success and error
        // overrides are used to receive the login result.
        CallbackContext callback = new CallbackContext(null, null) {
            @Override
            public void success(JSONObject jsonObject) {

                String resultCode = JsonUtil.getString(jsonObject, "code");
                // Only code "1000" counts as success and passes the whole response to
                // loginSuccess. Any other code, or none, stops loading and shows a failure toast.
                if (Objects.equals(resultCode, "1000")) {
                    HmLogUtil.d(TAG, "一键登录成功");
                    // 登录成功
                    mActivity.loginSuccess(jsonObject);
                } else {

                    mOneKeyLogin.stopLoading();
                    ToastUtils.show("一键登录失败，请稍后再试");
                }
            }

            @Override
            public void error(JSONObject jsonObject) {

                // The error path stops loading, shows a toast and logs the raw JSON.
                mOneKeyLogin.stopLoading();

                ToastUtils.show("一键登录失败，请稍后再试");
                HmLogUtil.e(TAG, "loginByOneKeyToken error: " + jsonObject);
            }
        };
        // The token and gyuid are sent together in the phone login request.
        LoginUtil.loginByPhone(mActivity, token, openId, callback);
    }

    private void bindByOneKeyToken(String token, String openId) {
        ToastUtils.show("一键绑定失败，请稍后再试");
    }

    private void initView(View view) {

        mBackView = view.findViewById(R.id.btn_back);
        mBackView.setOnClickListener(this);

        mAppLogo = view.findViewById(R.id.iv_app_logo);

        mBindTitle = view.findViewById(R.id.tv_bind_title);
        mBindTips = view.findViewById(R.id.tv_bind_tips);

        mPhoneNumber = view.findViewById(R.id.tv_phone_number);
        mSlogan = view.findViewById(R.id.tv_slogan);

        mPrivacyCheckBox = view.findViewById(R.id.cb_privacy);
        // The checkbox starts from the activity's stored state and writes every change back to it.
        mPrivacyCheckBox.setChecked(mActivity.mPrivacyChecked);
        mPrivacyCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mActivity.mPrivacyChecked = isChecked;
        });
        // No click listener is set here; the SDK receives this button through loginParam.
        mOneKeyLogin = view.findViewById(R.id.btn_one_login);

        // 其他
        mOtherLogin = view.findViewById(R.id.tv_other_login);
        mOtherLogin.setOnClickListener(this);

        // 注册
        mRegister = view.findViewById(R.id.tv_register);
        mRegister.setOnClickListener(this);

        // 微信登录
        mWechatTitle = view.findViewById(R.id.tv_wechat_title);
        mWechatLogin = view.findViewById(R.id.btn_wechat_login);
        mWechatLogin.setOnClickListener(this);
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
        } else if (id == R.id.tv_other_login) {
            // In login mode the link goes to SMS login with another number; otherwise it goes to
            // binding another phone.
            if (mOneKeyType == 1) {
                onOtherLogin();
            } else {
                onOtherBind();
            }
        } else if (id == R.id.tv_register) {
            if (mActivity != null) {
                mActivity.gotoRegister(true, RegisterFragment.FROM_TYPE_ONE_LOGIN);
            }
        } else if (id == R.id.btn_wechat_login) {
            // WeChat login requires the privacy box ticked; otherwise a policy toast is shown.
            if (mPrivacyCheckBox.isChecked()) {
                if (mActivity != null) {
                    // 跳转微信登录
                    mActivity.gotoWechatLogin();
                }
            } else {
                ToastUtils.show(getString(R.string.policy_toast));
            }
        }
    }

    /**
     * Registration and WeChat login are shown or hidden together, and they are hidden in bind
     * mode.
     */
    private void setThirdLoginVisibility(int visibility) {
        mRegister.setVisibility(visibility);
        mWechatTitle.setVisibility(visibility);
        mWechatLogin.setVisibility(visibility);
    }

    public void onBack() {

        if (mActivity != null) {
            // Back closes the whole activity.
            mActivity.finish();
        }
    }

    /**
     * 跳转其他手机号登陆页面
     */
    public void onOtherLogin() {

        if (mActivity != null) {
            mActivity.gotoPhoneSmsLogin(false, null);
        }
    }

    /**
     * 一键绑定时，点击其他绑定
     */
    public void onOtherBind() {
        if (mActivity != null) {
            // Passes the stored openid with PhoneBindFragment.TYPE_BIND_WX.
            mActivity.gotoBindPhone(mWxOpenId, null, PhoneBindFragment.TYPE_BIND_WX);
        }
    }
}
