/*
 * Shows a wait notice after repeated wrong passwords, with the wait time from the constructor
 * written into its message, and one button that closes the dialog and then calls the listener.
 */
package com.syvovio.superapp.utility;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;

/**
 * ClassName: LoginWaitDialog
 *
 */
public class LoginWaitDialog extends Dialog {
    private OnLoginKnownListener mKnownListener;
    private TextView login_wait_content;
    private Button login_wait_button;
    /**
     * Written into the message once, when the view is built; nothing here counts it down
     * afterwards.
     */
    private int downTime =0;

    public LoginWaitDialog(Context context) {
        super(context);
    }

    public LoginWaitDialog(Context context, int theme) {
        super(context, theme);
    }

    public LoginWaitDialog(Context context, int theme, int time, OnLoginKnownListener listener) {
        super(context, theme);
        mKnownListener = listener;
        downTime = time;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_login_wait);
        initView();
    }

    private void initView() {
        login_wait_content = (TextView) findViewById(R.id.login_wait_content);
        login_wait_content.setText("您已经输错五次密码，请"+downTime+"秒后再登录");
        login_wait_button = (Button) findViewById(R.id.login_wait_button);
        login_wait_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LoginWaitDialog.this.dismiss();
                // Runs after dismiss, so the listener sees the dialog already closed.
                mKnownListener.onclik();
            }
        });
    }

    public interface OnLoginKnownListener {
        public void onclik();
    }
}
