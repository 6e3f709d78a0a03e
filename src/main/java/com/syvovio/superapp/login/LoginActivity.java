/*
 * Hosts the whole login flow as fragments in one container, and the "login_type" byte extra of the
 * starting or new intent chooses the first screen. Each goto method creates its fragment on first
 * use, gives it a fresh argument Bundle and passes it to switchFragment. switchFragment hides the
 * current fragment, adds the new one only if no fragment is registered under its tag, shows it and
 * records it in mCurrentFragment. Back presses go to that fragment. loginSuccess reports to
 * LoginManager and finishes, and every destroy schedules LoginManager.loginCancel 1.5 s later. Two
 * helpers turn privacy text into tappable spans that open WebViewActivity.
 */
package com.syvovio.superapp.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.login.fragment.BaseFragment;
import com.syvovio.superapp.login.fragment.ChangeBindFragment;
import com.syvovio.superapp.login.fragment.ForgetPasswordFragment;
import com.syvovio.superapp.login.fragment.OneKeyLoginFragment;
import com.syvovio.superapp.login.fragment.PhoneBindFragment;
import com.syvovio.superapp.login.fragment.PhonePwdLoginFragment;
import com.syvovio.superapp.login.fragment.PhoneSmsLoginFragment;
import com.syvovio.superapp.login.fragment.PhoneSmsVerifyFragment;
import com.syvovio.superapp.login.fragment.RegisterFragment;
import com.syvovio.superapp.login.fragment.SetPasswordFragment;
import com.syvovio.superapp.login.fragment.VerifyByPwdFragment;
import com.syvovio.superapp.login.fragment.VerifyBySmsCodeFragment;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.main.WebViewActivity;
import com.syvovio.superapp.utility.router.Router;
import com.hm.logutil.HmLogUtil;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";
    /**
     * Fetched lazily on the first switchFragment call and reused after that.
     */
    private FragmentManager          mFragmentManager;
    /**
     * Last fragment passed to switchFragment; it is hidden by the next switch and receives back
     * presses. Stays null until the first switch succeeds.
     */
    private BaseFragment             mCurrentFragment;
    /**
     * Each fragment field below is created on its first goto call and then reused, so a screen
     * keeps one instance for the activity's life.
     */
    private OneKeyLoginFragment      mOneKeyLoginFragment;
    private PhoneBindFragment        mPhoneBindFragment;
    private ChangeBindFragment       mChangeBindFragment;
    private VerifyBySmsCodeFragment  mVerifyBySmsCodeFragment;
    private VerifyByPwdFragment      mVerifyByPwdFragment;
    private PhoneSmsLoginFragment    mPhoneSmsLoginFragment;
    private PhonePwdLoginFragment    mPhonePwdLoginFragment;
    private PhoneSmsVerifyFragment   mPhoneSmsVerifyFragment;
    private ForgetPasswordFragment   mForgetPasswordFragment;
    public boolean                   mPrivacyChecked = false;  //登录页隐私同意
    public boolean                   mCanOneKeyLogin = false;

    private SetPasswordFragment      mSetPasswordFragment;
    private RegisterFragment         mRegisterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Moves the container below the status bar by giving it a top margin of
        // getStatusBarHeight(). The cast requires the container's layout params to be
        // FrameLayout.LayoutParams, or a ClassCastException is thrown.
        FrameLayout mRoot = findViewById(R.id.login_container);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRoot.getLayoutParams();
        layoutParams.topMargin = getStatusBarHeight();
        mRoot.setLayoutParams(layoutParams);

        initView(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs the screen choice again, so an intent delivered to this running instance switches
        // to the requested screen.
        initView(intent);
    }

    private void initView(Intent intent) {
        // A missing extra gives 0, which falls to the default branch: only a toast appears and no
        // fragment is shown.
        byte init_fragment_type = intent.getByteExtra("login_type", (byte) 0);
        switch (init_fragment_type) {
            case 1://普通登录：验证码登录
                // Opens SMS login with is_init false and no prefilled number.
                gotoPhoneSmsLogin(false, null);
                break;
            case 2://校验手机号验证码
                String mobile = intent.getStringExtra("phone_number");
                // Opens code verification for the given phone, with no WeChat openid and the
                // TYPE_CHANGE_PWD mode.
                gotoVerifyBySmsCode(mobile, null, VerifyBySmsCodeFragment.TYPE_CHANGE_PWD);
                break;
            case 3://绑定手机后登录
                String openid = intent.getStringExtra("wx_openid");
                // Opens phone binding for the WeChat openid, with no old phone number.
                gotoBindPhone(openid, null, PhoneBindFragment.TYPE_BIND_WX);
                break;
            case 4://微信一键换绑手机号
                String oldphone = intent.getStringExtra("phone_number");
                gotoChangeBindPhone(oldphone);
                break;
            case 5://注册页面
                // Opens registration as the initial screen, with from_type 1.
                gotoRegister(true, (byte) 1);
                break;
            case 6:
                // A missing sub-type defaults to 1 here, while a missing login_type defaults to 0.
                // The openid is null.
                byte one_key_type = intent.getByteExtra("one_key_type", (byte) 1);
                gotoOneKeyPage(one_key_type, null);
                break;
            default:
                ToastUtils.show("请设置login activity 的fragment类型");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back does not close the activity by itself. When
        // no fragment has been shown yet, back does nothing.
        if (mCurrentFragment != null) {
            mCurrentFragment.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including after loginSuccess has called finish, so LoginManager
        // gets loginCancel about 1500 ms after any close.
        handler.postDelayed(() -> LoginManager.getInstance().loginCancel(), 1500L);
    }

    public void gotoOneKeyPage(byte type, String openId) {
        if (mOneKeyLoginFragment == null) {
            mOneKeyLoginFragment = new OneKeyLoginFragment();
        }
        // A new Bundle replaces the cached fragment's arguments on every call, so values from an
        // earlier visit do not carry over.
        Bundle bundle = new Bundle();
        bundle.putByte("one_key_type", type);
        bundle.putString("wx_openid", openId);
        mOneKeyLoginFragment.setArguments(bundle);
        switchFragment(mOneKeyLoginFragment, "OneKeyLoginFragment");
    }

    /**
     * phone_number is stored under "old_phone_number", and bind_type selects the binding mode.
     */
    public void gotoBindPhone(String openid, String phone_number, byte bind_type) {
        if (mPhoneBindFragment == null) {
            mPhoneBindFragment = new PhoneBindFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putByte("bind_type", bind_type);
        bundle.putString("wx_openid", openid);
        bundle.putString("old_phone_number", phone_number);
        mPhoneBindFragment.setArguments(bundle);
        switchFragment(mPhoneBindFragment, "PhoneBindFragment");
    }

    public void gotoChangeBindPhone(String phone_number) {
        if (mChangeBindFragment == null) {
            mChangeBindFragment = new ChangeBindFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("old_phone_number", phone_number);
        mChangeBindFragment.setArguments(bundle);
        switchFragment(mChangeBindFragment, "ChangeBindFragment");
    }

    /**
     * The mode goes under "verify_type" here, while gotoSmsVerify stores its mode under
     * "sms_type".
     */
    public void gotoVerifyBySmsCode(String phone_number, String open_id, byte sms_type) {
        if (mVerifyBySmsCodeFragment == null) {
            mVerifyBySmsCodeFragment = new VerifyBySmsCodeFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("old_phone_number", phone_number);
        bundle.putByte("verify_type", sms_type);
        bundle.putString("wx_openid", open_id);
        mVerifyBySmsCodeFragment.setArguments(bundle);
        switchFragment(mVerifyBySmsCodeFragment, "VerifyBySmsCodeFragment");
    }

    public void gotoVerifyByPwd(String phone_number) {
        if (mVerifyByPwdFragment == null) {
            mVerifyByPwdFragment = new VerifyByPwdFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("old_phone_number", phone_number);
        mVerifyByPwdFragment.setArguments(bundle);
        switchFragment(mVerifyByPwdFragment, "VerifyByPwdFragment");
    }

    /**
     * is_init and an optional prefilled phone number are passed to the SMS login screen.
     */
    public void gotoPhoneSmsLogin(boolean is_init, String phone_number) {
        if (mPhoneSmsLoginFragment == null) {
            mPhoneSmsLoginFragment = new PhoneSmsLoginFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_init", is_init);
        bundle.putString("phone_number", phone_number);
        mPhoneSmsLoginFragment.setArguments(bundle);
        switchFragment(mPhoneSmsLoginFragment, "PhoneSmsLoginFragment");
    }

    public void gotoPhonePwdLogin(boolean is_init) {
        if (mPhonePwdLoginFragment == null) {
            mPhonePwdLoginFragment = new PhonePwdLoginFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_init", is_init);
        mPhonePwdLoginFragment.setArguments(bundle);
        switchFragment(mPhonePwdLoginFragment, "PhonePwdLoginFragment");
    }

    /**
     * Short form for flows that have no old number and no WeChat openid; both are passed as null.
     */
    public void gotoSmsVerify(String phone_number, byte sms_type) {
        gotoSmsVerify(phone_number, null, null, sms_type);
    }

    public void gotoSmsVerify(String phone_number, String old_phone_number, String wxOpenId, byte sms_type) {
        if (mPhoneSmsVerifyFragment == null) {
            mPhoneSmsVerifyFragment = new PhoneSmsVerifyFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("phone_number", phone_number);
        bundle.putString("old_phone_number", old_phone_number);
        bundle.putString("wx_openid", wxOpenId);
        bundle.putByte("sms_type", sms_type);
        mPhoneSmsVerifyFragment.setArguments(bundle);
        switchFragment(mPhoneSmsVerifyFragment, "PhoneSmsVerifyFragment");
    }

    public void gotoForgetPwd(boolean is_init, String phone_number) {
        if (mForgetPasswordFragment == null) {
            mForgetPasswordFragment = new ForgetPasswordFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_init", is_init);
        bundle.putString("phone_number", phone_number);
        mForgetPasswordFragment.setArguments(bundle);
        switchFragment(mForgetPasswordFragment, "ForgetPasswordFragment");
    }

    /**
     * Carries the phone number and the verified SMS code to the password screen, along with
     * pwd_change_type.
     */
    public void gotoSetPwd(String phone_number, String sms_code, byte pwd_change_type) {
        if (mSetPasswordFragment == null) {
            mSetPasswordFragment = new SetPasswordFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("phone_number", phone_number);
        bundle.putByte("pwd_change_type", pwd_change_type);
        bundle.putString("sms_code", sms_code);
        mSetPasswordFragment.setArguments(bundle);
        switchFragment(mSetPasswordFragment, "SetPasswordFragment");
    }

    /**
     * Shows f in place of the current fragment. A reused fragment is only shown again, not added
     * again, so creation callbacks that already ran do not run with its new arguments.
     */
    private void switchFragment(BaseFragment f, String tag) {
        try {
            // Closes the keyboard left open by the previous screen before the new one appears.
            hideKeyBorder();
            if (null == mFragmentManager) {
                mFragmentManager = getSupportFragmentManager();
            }
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            // When f is already current, it is hidden and then shown again in the same
            // transaction.
            if (mCurrentFragment != null) {//隐藏当前显示的fragment
                fragmentTransaction.hide(mCurrentFragment);
            }
            // The tag decides between add and reuse. The first gotoPhoneSmsLogin adds the fragment
            // under "PhoneSmsLoginFragment"; a later call finds that tag and only shows it.
            if (mFragmentManager.findFragmentByTag(tag) == null) {//通过tag判断以哪种方式显示
                fragmentTransaction.add(R.id.login_container, f, tag);
            }
            // commitAllowingStateLoss does not throw if state was already saved, but such a
            // transaction may be lost on restore. mCurrentFragment is updated now, even though the
            // commit runs asynchronously.
            fragmentTransaction.show(f).commitAllowingStateLoss();
            mCurrentFragment = f;
        } catch (Exception e) {
            HmLogUtil.e(TAG, e, "switchFragment error");
        }
    }

    public void gotoRegister(boolean is_init, byte from_page) {
        if (mRegisterFragment == null) {
            mRegisterFragment = new RegisterFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_init", is_init);
        bundle.putByte("from_type", from_page);
        mRegisterFragment.setArguments(bundle);
        switchFragment(mRegisterFragment, "RegisterFragment");
    }

    public void gotoWechatLogin() {
        LoginManager.getInstance().gotoWechatLogin(this, false);
    }

    public void loginSuccess(JSONObject json) {
        // Hands the server JSON to LoginManager first, then closes the activity, which leads to
        // the delayed loginCancel in onDestroy.
        LoginManager.getInstance().loginSuccess(json);
        finish();
    }

    public void setPrivacyContent(TextView privacyHint) {
        String userAgreement = getString(R.string.user_agreement);
        String privacyPolicy = getString(R.string.privacy_policy);
        String revokeTitle = getString(R.string.privacy_agreement_title, userAgreement, privacyPolicy);
        // indexOf returns the first occurrence of each name. The format string must contain both
        // names, because an index of -1 would make setSpan throw. Example: if userAgreement, 14
        // characters long, starts at 9, its span covers 9 to 23.
        int priStartIndex = revokeTitle.indexOf(userAgreement);
        int privEndIndex = priStartIndex + userAgreement.length();
        int recoveryStartIndex = revokeTitle.indexOf(privacyPolicy);
        int recoveryEndIndex = recoveryStartIndex + privacyPolicy.length();

        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(revokeTitle);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                goLocalWebActivity("https://app-static.vendor.example/protocol", "用户协议");
            }
        }, priStartIndex, privEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyHint.setText(span);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                goLocalWebActivity("https://app-static.vendor.example/privacy", "隐私政策");
            }
        }, recoveryStartIndex, recoveryEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyHint.setText(span);

        // Both span overrides paint their link text in c_2B7BED with no underline.
        UnderlineSpan underlineSpan1 = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(LoginActivity.this.getResources().getColor(R.color.c_2B7BED));
                ds.setUnderlineText(false);
            }
        };
        UnderlineSpan underlineSpan2 = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(LoginActivity.this.getResources().getColor(R.color.c_2B7BED));
                ds.setUnderlineText(false);
            }
        };
        span.setSpan(underlineSpan1, priStartIndex, privEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(underlineSpan2, recoveryStartIndex, recoveryEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the TextView does not pass taps to the ClickableSpans.
        privacyHint.setMovementMethod(LinkMovementMethod.getInstance());
        // All four spans are now on the builder, so this final setText shows the complete styling.
        privacyHint.setText(span);
    }

    /**
     * The format receives one_key_privacy, privacy and name, in that order. The n-th 《…》 pair in
     * the result gets HintTextClick id n, and ids 0 and 1 open fixed pages, so the format must
     * list the bracketed titles in that order.
     */
    public void setOneKeyPrivacyContent(TextView privacyHint, String name, String link) {
        String privacy = getString(R.string.user_agreement);
        String one_key_privacy = getString(R.string.privacy_policy);
        String revokeTitle = getString(R.string.one_key_login_privacy_agreement_title, one_key_privacy, privacy, name);
        SpannableStringBuilder span = new SpannableStringBuilder(revokeTitle);

        // Room for exactly three pairs; a fourth 《 would throw ArrayIndexOutOfBoundsException.
        int[] startIndexArry = new int[3];
        int[] endIndexArry = new int[3];
        // An empty title leaves privacyHint unchanged.
        if (!TextUtils.isEmpty(revokeTitle)) {
            // Each 《 is paired with the next 》 by order of appearance. Example: in "《A》和《B》", the
            // pairs are 0–2 and 4–6. The span ends at end+1 so the closing bracket is clickable
            // too. If a 》 is missing, end is -1 and setSpan throws.
            int start = revokeTitle.indexOf("《");
            int end = revokeTitle.indexOf("》");
            int mNum = 0;
            while (start != -1) {
                startIndexArry[mNum] = start;
                endIndexArry[mNum] = end;
                start = revokeTitle.indexOf("《", start + 1);
                end = revokeTitle.indexOf("》", end + 1);
                span.setSpan(new HintTextClick(mNum, this, name, link), startIndexArry[mNum], endIndexArry[mNum] + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mNum++;
            }

            privacyHint.setMovementMethod(LinkMovementMethod.getInstance());
            privacyHint.setText(span);
            // Transparent highlight, so a tapped link keeps no coloured background.
            privacyHint.setHighlightColor(getResources().getColor(android.R.color.transparent, null));
        }
    }

    /**
     * Router starts WebViewActivity with the page title and the URL as extras.
     */
    private void goLocalWebActivity(String link, String title) {
        Router.newIntent(this).to(WebViewActivity.class)
                .putString(WebViewActivity.titleName, title)
                .putString(WebViewActivity.picLink, link)
                .launch();
    }

    /**
     * Inner, non-static class, so onClick can call the enclosing activity's goLocalWebActivity.
     * mActivity is used only to look up the link colour.
     */
    public class HintTextClick extends ClickableSpan {
        int     mId     = -1;
        String  mUrl;
        String  mTitle;
        Activity mActivity;

        public HintTextClick(int id, Activity activity, String title, String url) {
            mId = id;
            mUrl = url;
            mTitle = title;
            mActivity = activity;
        }

        /**
         * Leaves mUrl and mTitle null, so this constructor only suits ids 0 and 1.
         */
        public HintTextClick(int id, Activity activity) {
            mId = id;
            mActivity = activity;
        }

        @Override
        public void onClick(View widget) {
            // Ids 0 and 1 open fixed pages. Every other id opens mUrl with mTitle as its title.
            if (0 == mId) {
                goLocalWebActivity("https://app-static.vendor.example/privacy/", "隐私政策");
            } else if (1 == mId) {
                goLocalWebActivity("https://app-static.vendor.example/protocol/", "用户协议");
            } else {
                goLocalWebActivity(mUrl, mTitle);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mActivity.getResources().getColor(R.color.c_2B7BED, null));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Uses the decor view's window token, so the keyboard hides whichever view in the window has
     * focus. Errors are logged rather than thrown.
     */
    public void hideKeyBorder() {
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            HmLogUtil.e(TAG, e, "hideInputKeyBorder error: ");
        }
    }

}
