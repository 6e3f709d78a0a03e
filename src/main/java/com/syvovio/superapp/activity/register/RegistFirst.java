/*
 * Runs the first step of a phone-based flow, used both for registration and for password reset,
 * collecting a phone number and an SMS verification code. The host wires itself in through
 * setClicked and, for reset mode, setReset, both before the view is created. Text watchers, the
 * agreement checkbox and the two buttons send the number and the code to the host through
 * OnNextBtnClicked. The host reports back through setPhoneReady, reminder, checkReady, enableSMS
 * and setText. Shared boolean flags decide when the Next button becomes enabled.
 */
package com.syvovio.superapp.activity.register;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.widget.DialogUtil;

/**
 * 输入手机号码界面：：分为注册和密码找回
 */


public class RegistFirst extends Fragment {
    protected Button btn;
    protected EditText phoneText;
    /**
     * 显示是否注册
     */
    protected TextView phoneState;
    /**
     * 验证码编辑框
     */
    protected EditText identifyText;
    Button btnSMS;
    CheckBox checkBox1;
    /**
     * Mirrors the agreement checkbox. It is one of the three conditions the watchers require
     * before enabling the Next button.
     */
    private boolean hasAnnounceReaded = false;
    private boolean isRegist = true;
    private boolean phoneReady = false;
    /**
     * True while the code field is non-empty. It is recomputed on every edit of identifyText.
     */
    private boolean isAuthCodeReady = false;
    /**
     * Set by reminder(true) when the number is already registered, and cleared on any phone edit.
     * While it is set, the SMS button shows a login prompt instead of requesting a code.
     */
    private boolean registed=false;

    public void setHasAnnounceReaded(boolean hasAnnounceReaded) {
        this.hasAnnounceReaded = hasAnnounceReaded;
    }

    /**
     * 注册时，对手机号是否注册的回应
     *
     * @param phoneExist
     */
    public void setPhoneReady(boolean phoneExist) {
        this.phoneReady = phoneExist;
    }

    /**
     * Stores the flag only; nothing in this class reads isRegist afterwards.
     */
    public void setRegist(boolean isRegist) {
        this.isRegist = isRegist;
    }

    /**
     * Must be called before onCreateView, because the reset callback is only consulted while the
     * view is being built.
     */
    public void setReset(OnResetPsw reset) {
        this.reset = reset;
    }

    LinearLayout line;


    /**
     * Must be set before the user can type 11 characters or press a button, since the listeners
     * call clicked without a null check.
     */
    public void setClicked(OnNextBtnClicked clicked) {
        this.clicked = clicked;
    }

    /**
     * 进入第二步
     */
    OnNextBtnClicked clicked;
    /**
     * 密码找回时，对协议栏的处理
     */
    OnResetPsw reset;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.regist_first_upgrade, container, false);
        phoneState = (TextView) rootView.findViewById(R.id.textView4);
        phoneText = (EditText) rootView.findViewById(R.id.registphonenum);
        identifyText = (EditText) rootView.findViewById(R.id.identifying_input);
        btn = (Button) rootView.findViewById(R.id.next_btn);
        btnSMS = (Button) rootView.findViewById(R.id.identifying_btn);
        checkBox1 = (CheckBox) rootView.findViewById(R.id.checkBox1);
        line = (LinearLayout) rootView.findViewById(R.id.agrementline);
        line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent();
                it.setClass(getActivity(),AgreementActivity.class);
                startActivity(it);
            }
        });
        // Reset mode is chosen by the mere presence of the callback. The host receives the
        // agreement row to adjust it, and the title is relabelled.
        if (reset != null) {
            reset.onResetPws(line);
            TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title_phone);
            tvTitle.setText("手机号");
        }
        //验证码监听事件
        identifyText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Enabling needs all three flags. A failed condition leaves the button in its
                // current state; this watcher never disables it.
                isAuthCodeReady = !TextUtils.isEmpty(s.toString());
                if (hasAnnounceReaded && isAuthCodeReady && phoneReady) {
                    enable(btn);
                }
            }
        });

        //电话号码监听事件
        phoneText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit invalidates the earlier registration check.
                registed=false;
                // Only an exact 11-character entry is sent to the host for the registered check.
                // Any other length blanks the status text.
                if (s.length() == 11) {
                    clicked.onRegistJudged(s.toString());

                } else {
                    clearText();
                }
                // Clearing the code also fires the code watcher, which resets isAuthCodeReady to
                // false. A changed number therefore always needs a fresh code.
                identifyText.setText("");
            }
        });


        checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                hasAnnounceReaded = isChecked;
                if (isChecked) {
                    Log.d("checkbox", isChecked + "");
                    if (hasAnnounceReaded
                            && !TextUtils.isEmpty(identifyText.getText().toString())
                            && phoneReady) {
                        enable(btn);
                    }
                }

            }
        });

        // Runs after the listener is attached. If the layout starts the box unchecked, the
        // listener fires and sets hasAnnounceReaded to true.
        checkBox1.setChecked(true);

        //获取验证码点击事件
        btnSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String num = phoneText.getText().toString();
                int cont = num.length();
                // The checks run in order: empty input, then wrong length (for example a
                // 10-character entry shows rightcount and returns), then an already-registered
                // number.
                if(num.equals(""))
                {
                    ((BaseActivity) getActivity()).showToast(R.string.needphonenum);
                }
                else {
                    if (!(cont==11)) {
                        DialogUtil.showToast(getActivity(), R.string.rightcount);
                        return;
                    }
                    if (registed){
                        ((BaseActivity) getActivity()).showToast(R.string.needlogin);
                    }else {
                        // After the request, Next is enabled if the agreement is accepted. The SMS
                        // button stays disabled until the host calls enableSMS or reminder(true).
                        clicked.onGetSmsClicked(num);
                        if (hasAnnounceReaded) {
                            enable(btn);
                        }

                        disable(btnSMS);
                    }
                }
            }
        });

        //下一步按钮事件
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The checks run in order: phone present, agreement checked, code present. Neither
                // the phone length nor phoneReady is checked here.
                if (TextUtils.isEmpty(phoneText.getText())) {
                    DialogUtil.showToast(getActivity(), R.string.needphonenum);
                } else if (!checkBox1.isChecked()) {
                    DialogUtil.showToast(getActivity(), R.string.needagreeprotocol);

                } else if (!TextUtils.isEmpty(identifyText.getText())) {
                    clicked.onNextClicked(phoneText.getText().toString(), identifyText.getText().toString());

                } else {
                    DialogUtil.showToast(getActivity(), R.string.identifying_input);
                }
            }
        });


        return rootView;
    }

    public String getPhoneNum() {
        return phoneText.getText().toString();
    }

    public String getAuthCode() {
        return identifyText.getText().toString();
    }

    /**
     * This is the only place in the class that disables the Next button.
     */
    public void enableNextBtn(boolean flag) {
        if (flag) {
            enable(btn);
        } else {
            disable(btn);
        }
    }

    /**
     * Does nothing before onCreateView has bound btnSMS. It also restores the default label, which
     * setText may have replaced.
     */
    public void enableSMS() {
        if (btnSMS != null) {
            enable(btnSMS);
            btnSMS.setText(R.string.identifying_code);
        }
    }


    public void enable(Button btn) {
        btn.setEnabled(true);
    }

    public void disable(Button btn) {
        btn.setEnabled(false);
    }

    /**
     * Lets the host relabel the SMS button while it is disabled.
     */
    public void setText(String text) {
        if (btnSMS != null) {
            btnSMS.setText(text);
        }
    }

    /**
     * The parameter shadows the field. True means the number already exists, so the SMS button is
     * re-enabled and its next press yields the login toast rather than a code request.
     */
    public void reminder(boolean isRegist) {
        if (isRegist) {
            registed=true;
            ((BaseActivity) getActivity()).showToast(R.string.needlogin);
            phoneState.setText(R.string.needlogin);
            enable(btnSMS);
        } else {
            phoneState.setText(R.string.needregist);
        }
    }

    public interface OnResetPsw {
        void onResetPws(LinearLayout line);
    }

    public interface OnNextBtnClicked {
        /**
         * 发送短信验证码
         *
         * @param phoneText
         */
        void onGetSmsClicked(String phoneText);


        /**
         * 检测手机号是否注册
         *
         * @param phoneNum
         */
        void onRegistJudged(String phoneNum);

        /**
         * 进入下一步
         * @param num
         * @param identifyNum
         */
        void onNextClicked(String num, String identifyNum);

    }


    /**
     * Same test as the code watcher, but the host passes the phone status directly. That status is
     * not stored in phoneReady.
     */
    public void checkReady(boolean status) {
        if (hasAnnounceReaded && isAuthCodeReady && status) {
            enable(btn);
        }
    }

    public void connectionError() {
        phoneState.setText(R.string.regist_connectionerror);
    }

    public void clearText() {
        phoneState.setText("");
    }

    /**
     * Re-runs the registered check for the current number, but only when it is exactly 11
     * characters.
     */
    public void checkphoneavailable() {
        if (phoneText.getText().length() == 11) {
            clicked.onRegistJudged(phoneText.getText().toString());
        }
    }
}
