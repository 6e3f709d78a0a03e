/*
 * Compound input field that inflates an EditText with delete, password-visibility and get-code
 * controls, then configures them from three styled attributes. The inputType attribute picks the
 * mode: text-password adds a character whitelist and a visibility toggle, and 1000 shows the
 * get-code button and switches to numeric input. A text watcher rejects inserted text that
 * VerifyUtil does not accept as letters and numbers, and it shows the delete button only while
 * there is text. startCountDownTimer and cancelCountDownTimer drive the get-code button's
 * 60-second lockout.
 */
package com.syvovio.superapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.utility.VerifyUtil;
import com.hm.logutil.HmLogUtil;

public class LoginEditView extends ConstraintLayout {
    private static final String TAG = "LoginEditView";

    public LoginEditView(Context context) {
        this(context, null);
    }

    public LoginEditView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoginEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first, because initData uses the child views it looks up.
        initView(context);
        initData(context, attrs, defStyleAttr);
    }

    private void initData(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoginEditStyle, defStyleAttr, 0);
        // 属性下标：0 hint，1 maxLength，2 inputType
        int inputType = ta.getInt(2, InputType.TYPE_CLASS_TEXT);
        mInput.setInputType(inputType);
        // The toggle shows only for exactly TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD (1 |
        // 128 = 129); any extra flag hides it.
        mVisiblePwd.setVisibility(inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) ? VISIBLE : GONE);

        int maxLength = ta.getInt(1, -1);
        // -1 means unset; a value of 0 would install LengthFilter(0) and block all typing, and
        // setFilters replaces any filters already there.
        if (maxLength > -1) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            mInput.setFilters(filters);
        }

        String hint = ta.getString(0);
        if (!TextUtils.isEmpty(hint)) {
            mInput.setHint(hint);
        }

        switch (inputType) {
            case InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD:
                // Restricts typed characters to the listed set; setKeyListener also replaces the
                // input type with the listener's own, which is why the next line sets the password
                // type again.
                mInput.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnpqrstuvwxyzABCDEFGHIJKLMNPQRSTUVWXYZ"));
                mInput.setInputType(inputType);
                mVisiblePwd.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // Switches between visible and masked password; the type change can move the
                    // cursor, so it is put back at the end.
                    mInput.setInputType(isChecked
                            ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mInput.setSelection(mInput.getText().length());
                });
                break;
            // 1000 is not a platform InputType: setInputType(1000) above is replaced here by
            // TYPE_CLASS_NUMBER, and the password toggle stays hidden because 1000 is not 129.
            case 1000:
                mGetCode.setVisibility(VISIBLE);
                mDividerLine.setVisibility(VISIBLE);
                mInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }


        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks only the newly inserted characters s[start, start + count). On rejection
                // the text is cut to s[0, start), so text after the insertion point goes too:
                // inserting "!" at index 2 of "abcd" leaves "ab".
                if (!VerifyUtil.isLettersAndNumbers(s.subSequence(start, start + count).toString())) {
                    mInput.setText(s.subSequence(0, start));
                    mInput.setSelection(mInput.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete button shows only while the field is non-empty.
                mDelete.setVisibility(mInput.getText().length() > 0 ? VISIBLE : GONE);
            }
        });
        // Clearing fires the watcher, which hides the delete button; getFocus then asks for the
        // keyboard again.
        mDelete.setOnClickListener(v -> {
            mInput.getText().clear();
            getFocus();
        });

        // Recycled only after every attribute read above.
        ta.recycle();
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_login_edit, this, true);

        mGetCode = findViewById(R.id.btn_get_code);
        mDividerLine = findViewById(R.id.divider_line);
        mInput = findViewById(R.id.et_input);
        mDelete = findViewById(R.id.btn_delete);
        mVisiblePwd = findViewById(R.id.cb_visible_pwd);
    }

    public String getText() {
        return mInput.getText().toString();
    }

    public void clearText() {
        mInput.getText().clear();
    }

    public void setText(String text) {
        mInput.setText(text);
        mInput.setSelection(mInput.getText().length());
    }

    /**
     * Changes the type without touching the password toggle or key listener set up in initData.
     */
    public void setInputType(int inputType) {
        mInput.setInputType(inputType);
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        mInput.addTextChangedListener(textWatcher);
    }

    public void getFocus() {
        mInput.requestFocus();
        // Focus is taken at once, but the keyboard is requested 300 ms later; a failure there is
        // logged, not thrown.
        mInput.postDelayed(() -> {
            try {
                // 显示键盘
                final InputMethodManager mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputMethodManager.showSoftInput(mInput, 0);
            } catch (Exception e) {
                HmLogUtil.e(TAG, e, "showInputKeyBorder error: ");
            }
        }, 300);

    }

    public void setOnGetCodeClickListener(OnClickListener listener) {
        mGetCode.setOnClickListener(listener);
    }

    public void startCountDownTimer() {
        //60s倒计时
        mGetSmsCountDownTimer = new GetSmsCountDownTimer(60000, 1000);
        mGetSmsCountDownTimer.start();
    }

    public void cancelCountDownTimer() {
        // Acts only while a timer is stored; setGetCodeBtnEnable then resets the button and clears
        // the field.
        if (mGetSmsCountDownTimer != null) {
            mGetSmsCountDownTimer.cancel();
            setGetCodeBtnEnable();
        }
    }

    private class GetSmsCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public GetSmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down: 59400 ms gives 59. A last tick under 1000 ms gives
            // 0 and re-enables the button before onFinish.
            long second = millisUntilFinished / 1000;
            if (second > 0) {
                mGetCode.setEnabled(false);
                mGetCode.setTextColor(getResources().getColor(R.color.c_7F7F7F));
                mGetCode.setText(getContext().getString(R.string.sms_timeout_sending, Long.toString(second)));
            } else {
                mGetCode.setEnabled(true);
                mGetCode.setTextColor(getResources().getColor(R.color.c_2B7BED));
                mGetCode.setText(R.string.sms_timeout_resend);
            }
        }

        @Override
        public void onFinish() {
            // Also nulls the timer field, so a later cancelCountDownTimer does nothing.
            setGetCodeBtnEnable();
        }
    }

    private void setGetCodeBtnEnable() {
        mGetCode.setEnabled(true);
        mGetCode.setTextColor(getResources().getColor(R.color.c_2B7BED));
        mGetCode.setText(R.string.sms_timeout_resend);
        mGetSmsCountDownTimer = null;
    }

    private TextView mGetCode;
    private View mDividerLine;
    private EditText mInput;
    private ImageView mDelete;
    private CheckBox mVisiblePwd;
    /**
     * Non-null only between startCountDownTimer and the timer's finish or cancel.
     */
    private GetSmsCountDownTimer mGetSmsCountDownTimer;
}
