/*
 * Shows a full-width login dialog that checks the account and password locally, then either opens
 * store mode for a fixed account or starts a login through UserCenter, reporting the result
 * through a status listener. Per-user settings (saved password, auto-login, and a lockout
 * countdown) are read from and written to LoginUtil. Typing an 11-character name or picking a
 * stored account reloads that user's checkboxes and password. After a too-many-failures status, a
 * countdown disables the login button and saves its remaining seconds with a wall-clock time, so a
 * later lockout or account switch can resume it. The host context must be an Activity and, for
 * login callbacks, a BaseActivity.
 */
package com.syvovio.superapp.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.activity.StoreModeActivity;
import com.syvovio.superapp.main.MainActivity;
import com.syvovio.superapp.activity.register.RegisterActivity;
import com.syvovio.superapp.widget.DialogUtil;
import com.syvovio.superapp.utility.EditTextStyle;
import com.syvovio.superapp.utility.LoginWaitDialog;
import com.syvovio.superapp.widget.ProgressDlg;

import java.util.ArrayList;
import java.util.List;

public class LoginDialog extends Dialog {
    private Context context;
    private ProgressDlg progress;
    private EditText nametext, editText;
    private RelativeLayout login_btn, account_layout;
    private ImageView back;
    private CheckBox savePSW, autoLoginCheck;
    private TextView autologintext;
    /**
     * Set from the input fields on each login() call and read again by the status listener when it
     * stores user info.
     */
    private String name, password;

    /**
     * The name whose stored settings were last loaded by setInitStatus(); it is set from the
     * logout name, an 11-character entry, or a popup pick.
     */
    private String currentUser;

    private PopupWindow popupWindow;

    /**
     * Greys out and disables the auto-login checkbox while the name field exactly matches the
     * fixed store-mode account, and re-enables it for any other text.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            Log.d("TAG", "afterTextChanged--------------->");

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            Log.d("TAG", "beforeTextChanged--------------->");

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            Log.d("TAG", "onTextChanged--------------->");
            if ((s.toString()).equals("4008000000")) {
                autoLoginCheck.setClickable(false);
                autologintext.setTextColor(Color.LTGRAY);
            } else {
                autologintext.setTextColor(Color.WHITE);
                autoLoginCheck.setClickable(true);
            }
        }
    };

    /**
     * Receives login status from UserCenter; every branch casts context to BaseActivity to hide
     * the shared progress dialog.
     */
    OnLoginLisener listener = new OnLoginLisener() {
        @Override
        public void onLoginStatusChange(UserCenter.STATUS status) {
            switch (status) {
            // Online: store the credentials if a password was captured, mark the user as logged
            // in, then close the dialog.
            case ON_LIEN:
                // 存储用户信息
                if (password != null) {
                    LoginUtil.storingUserInfo(name, password, context);
                }
                LoginUtil.hasLogin(name, context, true);
                ((BaseActivity) context).dismissProgressDialog();
                LoginDialog.this.dismiss();
                break;
            case LOGINING:
                ((BaseActivity) context).showProgressDialog();
                break;
            // Offline: credentials are still stored, but the user is marked as not logged in and
            // the dialog stays open.
            case OFF_LINE:
                // 存储用户信息
                if (password != null) {
                    LoginUtil.storingUserInfo(name, password, context);
                }
                LoginUtil.hasLogin(name, context, false);
                ((BaseActivity) context).dismissProgressDialog();
                Toast.makeText(context, R.string.login_error,
                        Toast.LENGTH_SHORT).show();
                break;
            case ERROR_PWD_NAME:
                ((BaseActivity) context).dismissProgressDialog();
                Toast.makeText(context, R.string.authority_error,
                        Toast.LENGTH_SHORT).show();
                break;
            case ERROR_ACCOUNT:
                ((BaseActivity) context).dismissProgressDialog();
                Toast.makeText(context, R.string.account_error,
                        Toast.LENGTH_SHORT).show();
                break;
            case ERROR_PWD:
                ((BaseActivity) context).dismissProgressDialog();
                Toast.makeText(context, R.string.password_error,
                        Toast.LENGTH_SHORT).show();
                break;
            // Too many wrong passwords: show a wait dialog and lock the login button for the
            // remaining lockout seconds of the typed phone.
            case ERROR_FIVE_PWD:
                ((BaseActivity) context).dismissProgressDialog();
                String phone = nametext.getText().toString();
                int downTime = LoginUtil.getLoginDownTime(context, phone);
                // 60 is used when no lockout is stored or the stored one has run out; otherwise
                // the rest is used, e.g. downTime 45 saved 20 s ago gives 25.
                int restTime = 60;
                if (downTime == 0) {
                    restTime = 60;
                } else {
                    long downSystemTime = LoginUtil.getLoginDownSystemTime(
                            context, phone);
                    long currenSystemTime = System.currentTimeMillis();
                    // Whole seconds since the remaining time was last saved; integer division
                    // drops the fraction, so 20.9 s counts as 20.
                    int passTime = (int) ((currenSystemTime - downSystemTime) / 1000);
                    if (passTime >= downTime) {
                        restTime = 60;
                    } else {
                        restTime = downTime - passTime;
                    }
                }
                DialogUtil.showLoginWaitDialog(context, restTime,
                        new LoginWaitDialog.OnLoginKnownListener() {
                            @Override
                            public void onclik() {
                            }
                        });
                startCountDownTimer(restTime, phone);
                break;
            default:
                ((BaseActivity) context).dismissProgressDialog();
                Toast.makeText(context, R.string.login_error,
                        Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };

    /**
     * Only one countdown is kept; it is cancelled on dismiss and when another account is chosen
     * from the popup.
     */
    private CountDownTimer timer;
    private TextView tv_count_down;

    private SharedPreferences.Editor edit;
    private SharedPreferences autoLogin;
    private CheckBox arrow;
    /**
     * Page name restarted in Hostat when this dialog is dismissed, so page tracking returns to the
     * caller.
     */
    private String activityName;
    /**
     * Both flags stay null until the matching checkbox first changes, and are passed as-is to
     * LoginUtil.storingUserInfo.
     */
    private Boolean needAutoLogin;
    private Boolean needSavePsw;

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    private void setNeedAutoLogin(Boolean needAutoLogin) {
        this.needAutoLogin = needAutoLogin;
    }

    private void setNeedSavePsw(Boolean needSavePsw) {
        this.needSavePsw = needSavePsw;
    }

    private Boolean getNeedAutoLogin() {
        return this.needAutoLogin;
    }

    private Boolean getNeedSavePsw() {
        return this.needSavePsw;
    }

    /**
     * The context is later cast to Activity and BaseActivity, so it must be such an activity, not
     * an application context.
     */
    public LoginDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected LoginDialog(Context context, boolean cancelable,
            OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public LoginDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside taps do not close the dialog; only the back image or a successful login does.
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_login_for_upgrade);
        if (context instanceof MainActivity) {
            ((MainActivity) context).setLoginDialogShow(true);
        }
        // Sizes the window to the full screen width and to the screen height minus the top of the
        // visible frame, e.g. 1920 - 75 = 1845 px.
        WindowManager.LayoutParams lay = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        Rect rect = new Rect();
        View view = ((Activity) context).getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        lay.height = dm.heightPixels - rect.top;
        lay.width = dm.widthPixels;
        // Starts the login page view; dismiss() and the register and reset handlers end it.
        Hostat.getInstance(context).pageviewStartWithName("login_page");

        tv_count_down = (TextView) findViewById(R.id.tv_count_down);
        nametext = (EditText) findViewById(R.id.username);
        account_layout = (RelativeLayout) findViewById(R.id.account_layout);
        arrow = (CheckBox) findViewById(R.id.userarr);
        back = (ImageView) findViewById(R.id.imageView1);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initPopWindow();
            }
        });
        // Prefills the name saved at logout and places the cursor at its end, making it the
        // current user.
        if (LoginUtil.getLoginNameWhenLogout(context) != null) {
            String username = LoginUtil.getLoginNameWhenLogout(context);
            nametext.setText(username);
            nametext.setSelection(username.length());
            currentUser = username;
        }

        // 密码输入隐藏
        editText = (EditText) findViewById(R.id.pswd);
        // Password input is masked by default; the eye checkbox below switches to visible text and
        // back.
        editText.setTransformationMethod(new EditTextStyle());
        editText.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        CheckBox cb_pwd_eye = (CheckBox) findViewById(R.id.cb_pwd_eye);
        cb_pwd_eye
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                            boolean arg1) {
                        if (arg1) {
                            editText.setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        } else {
                            editText.setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                    }
                });

        // 初始化
        initCheckBox();

        // Registered before the stored status is loaded, so it also reacts if the prefilled name
        // is the fixed account.
        nametext.addTextChangedListener(textWatcher);

        // Loads stored checkbox states and password for the prefilled user, which needs
        // initCheckBox() to have run first.
        if (!TextUtils.isEmpty(currentUser)) {
            setInitStatus();
        }

        // Runs after every edit: clears both checkboxes, then reloads stored settings only when
        // the name is exactly 11 characters, otherwise empties the password.
        nametext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                    int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Unchecking save-password also fires its listener, which unchecks auto-login and
                // sets needSavePsw to false.
                setCanSavePassword(false);
                setCanAutoLogin(false);
                Boolean flag = false;
                if (arg0.length() == 11) {
                    currentUser = arg0.toString();
                    setInitStatus();
                    flag = true;
                }
                if (!flag) {
                    editText.setText("");
                }
            }
        });

        login_btn = (RelativeLayout) findViewById(R.id.login_btn);

        initRegitsButton();
        initReSetPswButton();

        login_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                login();
            }
        });

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
            }
        });
    }

    /**
     * Besides closing, ends the login page view, stops any countdown so it no longer writes to the
     * views or LoginUtil, and restores the caller's page tracking.
     */
    @Override
    public void dismiss() {
        Hostat.getInstance(context).pageviewEndWithName("login_page");
        Log.d("PH---", "取消登录dialog");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // A null or empty activity name skips restarting a page view.
        if (activityName != null && !activityName.equalsIgnoreCase("")) {
            Hostat.getInstance(context).pageviewStartWithName(activityName);
        }
        if (context instanceof MainActivity) {
            ((MainActivity) context).setHasCalledPageStart(true);
            ((MainActivity) context).setLoginDialogShow(false);
        }
        super.dismiss();
    }

    public void showProgressDialog() {
        if (progress == null) {
            progress = new ProgressDlg(getContext());
            progress.setCancelable(false);
        }
        progress.show();
    }

    private void hideProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * Disables login and counts down from time seconds, e.g. 25 gives 25000 ms with one tick per
     * second.
     */
    private void startCountDownTimer(int time, final String user) {
        login_btn.setEnabled(false);
        tv_count_down.setVisibility(View.VISIBLE);
        timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_count_down
                        .setText("(" + (long) millisUntilFinished / 1000 + "S)");
                // Each tick saves the remaining seconds and the current time for this user, so the
                // lockout can be resumed after a switch or a later lockout.
                LoginUtil.setLoginDownTime(context,
                        (int) (millisUntilFinished / 1000), user);
                LoginUtil.setLoginSystemTime(context,
                        System.currentTimeMillis(), user);
            }

            @Override
            public void onFinish() {
                login_btn.setEnabled(true);
                tv_count_down.setVisibility(View.GONE);
                // On finish both stored values are reset to 0, which later reads treat as no
                // lockout.
                LoginUtil.setLoginDownTime(context, (int) 0, user);
                LoginUtil.setLoginSystemTime(context, 0L, user);
            }
        };
        timer.start();
    }

    // 登陆请求
    void login() {
        // Captures the fields first so the listener stores exactly what was submitted.
        name = nametext.getText().toString();
        password = editText.getText().toString();

        if (nametext.getText().toString().equals("")) {
            DialogUtil.showToast(context, R.string.rightcount);
        } else {
            String num1 = editText.getText().toString();
            int cont1 = num1.length();
            // Checks run in order: empty name, empty password, a name containing 4008 that is not
            // the fixed account, the fixed account with a wrong password, and only then store mode
            // or a network login.
            if (cont1 == 0) {
                DialogUtil.showToast(context, R.string.firstpassword);
            } else if (!((name.indexOf("4008") == -1) || (name
                    .equals("4008000000")))
                    && !(password.equals(""))) {
                Toast.makeText(context, "用户名或密码错误", Toast.LENGTH_SHORT).show();
            } else if (name.equals("4008000000") && !password.equals("123456")) {
                Toast.makeText(context, "密码错误", Toast.LENGTH_SHORT).show();
            } else {

                // 如果进入卖场模式
                if (isEnterStoreMode(name, password)) {
                    // 存储用户信息
                    LoginUtil.storingUserInfo(name, password, needSavePsw,
                            this.needAutoLogin, context);
                    Toast.makeText(context, "进入卖场模式", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setClass(context, StoreModeActivity.class);
                    context.startActivity(intent);
                } else {
                    // 存储用户信息状态
                    Boolean flag = LoginUtil.storingUserInfo(name, password,
                            this.needSavePsw, this.needAutoLogin, context);
                    Log.d("TAGS", "storing login status:" + flag);
                    // The outcome is not returned here; it arrives later through
                    // listener.onLoginStatusChange.
                    UserCenter.getInstance().login(name, password, listener);
                }
            }
        }
    }

    /**
     * True only when both the name and the password exactly match the fixed store-mode pair.
     */
    public boolean isEnterStoreMode(String name, String password) {
        if (name.equals("4008000000") && password.equals("123456")) {
            return true;
        }
        return false;
    }

    /**
     * Both register entries end the login page view and open RegisterActivity with the fromLogin
     * extra set.
     */
    public void initRegitsButton() {
        View regist = findViewById(R.id.fastRegist);
        regist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Hostat.getInstance(context).pageviewEndWithName("login_page");
                Intent it = new Intent();
                it.putExtra("fromLogin", true);
                it.setClass(context, RegisterActivity.class);
                context.startActivity(it);
            }
        });
        View tv_register = findViewById(R.id.tv_register);
        tv_register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Hostat.getInstance(context).pageviewEndWithName("login_page");
                Intent it = new Intent();
                it.putExtra("fromLogin", true);
                it.setClass(context, RegisterActivity.class);
                context.startActivity(it);
            }
        });
    }

    /**
     * Logs a forgot-password event and opens RegisterActivity with a resetPSW extra instead of
     * fromLogin.
     */
    public void initReSetPswButton() {
        View regist = findViewById(R.id.login_forget_pswd);
        regist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Hostat.getInstance(context).logEvent("forgetpassword", "forgetpassword_event");
                Hostat.getInstance(context).pageviewEndWithName(
                        "login_page");
                Intent it = new Intent();
                it.putExtra("resetPSW", "忘记密码");
                it.setClass(context, RegisterActivity.class);
                context.startActivity(it);
            }
        });
    }

    /**
     * Builds a new drop-down of stored usernames under the account row each time the arrow is
     * clicked.
     */
    private void initPopWindow() {
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.wifi_list, null);
        // This local popup shadows the popupWindow field, which therefore stays unset; the width
        // matches the account row.
        final PopupWindow popupWindow = new PopupWindow(findViewById(R.id.username),
                account_layout.getWidth(), LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        // Unchecks the arrow whenever the popup closes, so the arrow's checked state follows the
        // popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                arrow.setChecked(false);
            }
        });

        ListView listView = (ListView) contentView.findViewById(R.id.list);
        List<UserInfoInStorage> list = LoginUtil.getExistUser(context);
        final ArrayList<String> str = new ArrayList<String>();
        // With no stored users the list shows one empty row, and picking it fills an empty name.
        if (list == null) {
            str.add("");
        } else {
            for (UserInfoInStorage one : list) {
                str.add(one.getUsername());
            }
        }
        PopAdapter adapter = new PopAdapter(context, str);
        listView.setAdapter(adapter);

        // Touches that reach the content view close the popup; returning false leaves the event
        // unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        popupWindow.showAsDropDown(account_layout);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int position, long arg3) {
                String name = str.get(position);
                // Setting the name also fires both text watchers, so an 11-character name loads
                // its settings twice.
                setLoginUser(name);
                setInitStatus();
                // 切换用户后按该用户剩余的等待时间恢复倒计时
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // Restores the chosen user's lockout: 0 or an expired time unlocks and clears the
                // stored values; otherwise the countdown restarts, e.g. 45 saved 20 s ago resumes
                // at 25.
                int downTime = LoginUtil.getLoginDownTime(context, name);
                if (downTime == 0) {
                    login_btn.setEnabled(true);
                    tv_count_down.setVisibility(View.GONE);
                    LoginUtil.setLoginDownTime(context, 0, name);
                    LoginUtil.setLoginSystemTime(context, 0L, name);
                } else {
                    long downSystemTime = LoginUtil.getLoginDownSystemTime(
                            context, name);
                    long currenSystemTime = System.currentTimeMillis();
                    int passTime = (int) ((currenSystemTime - downSystemTime) / 1000);
                    if (passTime >= downTime) {
                        login_btn.setEnabled(true);
                        tv_count_down.setVisibility(View.GONE);
                        LoginUtil.setLoginDownTime(context, 0, name);
                        LoginUtil.setLoginSystemTime(context, 0L, name);
                    } else {
                        int restTime = downTime - passTime;
                        startCountDownTimer(restTime, name);
                    }

                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * 设置默认登陆用户
     */
    private Boolean setLoginUser(String username) {
        // A null name leaves the fields unchanged and returns false.
        if (null == username)
            return false;
        nametext.setText(username);
        nametext.setSelection(username.length());
        currentUser = username;
        return true;
    }

    /**
     * 设置显示是否记住密码和保存测看
     */
    private void setCanSavePassword(Boolean status) {
        savePSW.setChecked(status);
    }

    /**
     * Checking auto-login always checks save-password too; false only clears auto-login.
     */
    private void setCanAutoLogin(Boolean status) {
        autoLoginCheck.setChecked(status);
        if (status) {
            setCanSavePassword(status);
        }
    }

    private void setAutoLogin(String username, Boolean status) {

    }

    private void setSavePSW(String username, Boolean status) {

    }

    private Boolean getAutoLoginStatus(String username) {
        return false;
    }

    private Boolean getCanSavePswStatus(String name) {
        return false;
    }

    /**
     * The cursor moves to the end only for a non-empty password.
     */
    private void setPswShow(String psw) {
        editText.setText(psw);
        if (!TextUtils.isEmpty(psw)) {
            editText.setSelection(psw.length());
        }
    }

    /**
     * Keeps the two boxes consistent: checking auto-login checks save-password, and unchecking
     * save-password unchecks auto-login.
     */
    private void initCheckBox() {
        savePSW = (CheckBox) findViewById(R.id.showpassword);
        autoLoginCheck = (CheckBox) findViewById(R.id.autologin);
        autologintext = (TextView) findViewById(R.id.autologintext);

        autoLoginCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        setNeedAutoLogin(isChecked);
                        if (isChecked) {
                            setCanSavePassword(isChecked);
                        }
                    }
                });

        savePSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                setNeedSavePsw(isChecked);
                if (!isChecked) {
                    setCanAutoLogin(isChecked);
                }
            }

        });
    }

    /**
     * Nothing changes if no stored record exists for currentUser.
     */
    private void setInitStatus() {
        UserInfoInStorage one = LoginUtil.getUserByName(currentUser, context);
        if (null != one) {
            // Auto-login is applied before save-password, so a record with auto-login on but
            // save-password off ends with both unchecked.
            setCanAutoLogin(one.getNeedAutoLogin());
            setCanSavePassword(one.getSavePSW());
            // The non-short-circuit or evaluates both getters; the password is filled if either
            // flag is set.
            if (one.getNeedAutoLogin() | one.getSavePSW()) {
                setPswShow(one.getPassword());
            }
        }
    }
}
