/*
 * Checks the current account password before the bound phone number may be changed. The old phone
 * number comes from the fragment arguments, and verify sends it with the typed password to
 * UserCenter.login. The callback reads the code field of the returned JSON and then either moves
 * the host LoginActivity to the new-phone page, shows a toast, or shows the inline error tip. The
 * back button returns to the change-bind-phone page, and the SMS button switches to
 * VerifyBySmsCodeFragment in its change-phone mode; all three navigations clear the password field
 * first.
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
import android.widget.TextView;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.login.LoginActivity;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.widget.LoginEditView;
import com.syvovio.superapp.widget.ProgressButton;
import com.hm.logutil.HmLogUtil;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

public class VerifyByPwdFragment extends BaseFragment implements View.OnClickListener,
        ProgressButton.OnClickCallback {
    private static final String TAG = "VerifyByPwdFragment";
    private LoginActivity mActivity;

    private LoginEditView mPasswordView;//密码输入框
    private TextView mErrorTip;//错误信息提示
    private ProgressButton mDown;//对号图标

    /**
     * Read from the old_phone_number argument and passed to login and to every navigation call; it
     * keeps its previous value (null at first) when the fragment has no arguments.
     */
    private String mPhone;//传过来的手机号

    public VerifyByPwdFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cast to LoginActivity because all navigation goes through its goto methods; attaching to
        // any other host throws ClassCastException here.
        mActivity = (LoginActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_verify_by_pwd, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // initData runs again whenever the fragment is shown after being hidden, so the phone
        // number is re-read from the arguments and the password field regains focus, not only on
        // first creation.
        if (!hidden) {
            initData();
        }
    }

    //初始化相应数据
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPhone = bundle.getString("old_phone_number");
        }
        mPasswordView.getFocus();
    }

    //初始化View
    private void initView(View view) {
        mPasswordView = view.findViewById(R.id.et_password);
        mErrorTip = view.findViewById(R.id.tv_code_error_tip);

        mPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the error tip, so a wrong-password message disappears as soon as
                // the user starts retyping.
                mErrorTip.setVisibility(View.GONE);
            }
        });
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btn_sms_code_verify).setOnClickListener(this);
        mDown = view.findViewById(R.id.btn_verify);
        mDown.setOnClickCallback(this);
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
        } else if (id == R.id.btn_sms_code_verify) {//点击进入短信验证
            gotoSmsCodeVerify();
        } else if (id == R.id.btn_verify) {//动画验证按钮
            verify();
        }
    }


    //点击返回按钮
    public void onBack() {
        if (mActivity != null) {
            mPasswordView.clearText();
            mActivity.gotoChangeBindPhone(mPhone);
        }
    }


    //点击进入短信验证页面
    public void gotoSmsCodeVerify() {
        if (mActivity != null) {
            mPasswordView.clearText();
            mActivity.gotoVerifyBySmsCode(mPhone, null,
                    VerifyBySmsCodeFragment.TYPE_CHANGE_PHONE);
        }
    }

    //校验密码
    public void verify() {
        // Hides any previous error before the new attempt. An empty password returns early without
        // a request, so stopLoading must be called here; otherwise only the login callbacks call
        // it.
        mErrorTip.setVisibility(View.GONE);
        String passwd = mPasswordView.getText();
        if (TextUtils.isEmpty(passwd)) {
            mDown.stopLoading();
            ToastUtils.show("请输入当前密码");
            return;
        }
        // Sends the stored phone with the typed password; success always stops the button's
        // loading, while error stops it only while mActivity is set.
        UserCenter.getInstance().login(mActivity, mPhone, passwd, null,
                new CallbackContext(null, null) {
                    @Override
                    public void success(JSONObject e) {
                        mDown.stopLoading();
                        String code = JsonUtil.getString(e, "code");
                        // Only code 0x0000 leads on to the new-phone page. 0x9999 shows a
                        // count-limit toast and keeps the user here, and any other code is shown
                        // as a wrong password and logged with the full response.
                        if ("0x0000".equals(code)) {
                            gotoSetNewPhone();
                        } else if ("0x9999".equals(code)) {
                            ToastUtils.show(R.string.authority_error_count_limit);
                        } else {
                            mErrorTip.setText("密码错误");
                            mErrorTip.setVisibility(View.VISIBLE);
                            HmLogUtil.e(TAG, "login failed: " + e);
                        }
                    }

                    @Override
                    public void error(String s) {
                        // Views are touched only when the activity reference is set, but the
                        // failure is logged either way.
                        if (mActivity != null) {
                            mDown.stopLoading();
                            mErrorTip.setText("登录失败，请稍后再试");
                            mErrorTip.setVisibility(View.VISIBLE);
                        }
                        HmLogUtil.e(TAG, "login error: " + s);
                    }
                });
    }

    //进入设定新手机号页面
    private void gotoSetNewPhone() {
        if (mActivity != null) {
            // Clearing first means the password is gone if this fragment is shown again later.
            mPasswordView.clearText();
            mActivity.gotoBindPhone(null, mPhone,
                    PhoneBindFragment.TYPE_CHANGE_PHONE);
        }
    }
}
