/*
 * Shows a sign-out confirmation. The texts and callback must be set before show(), because
 * onCreate copies them into the views once.
 */
package com.syvovio.superapp.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;

/**
 * Two-button confirm dialog (title, message, cancel, confirm). Confirm closes it and calls
 * OnRegistFinished.logout().
 */
public class LogoutDialog extends Dialog {

    /**
     * Optional; when null, confirm only closes the dialog.
     */
    private OnRegistFinished finish;
    private String title;
    private String msg;

    public LogoutDialog(Context context) {
        super(context);
    }

    public LogoutDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setFinish(OnRegistFinished finish) {
        this.finish = finish;
    }

    /**
     * Only stored. A call after the dialog's first show() does not change the views already built.
     */
    public void setMsg(String title, String msg) {
        this.title = title;
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_logout);
        setCanceledOnTouchOutside(false);
        TextView titleView = findViewById(R.id.logout_title);
        TextView msgView = findViewById(R.id.logout_msg);
        titleView.setText(title);
        // A null or empty title hides the title row, so a message-only dialog has no blank header.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        msgView.setText(msg);
        Button cancel = findViewById(R.id.logout_cancel);
        Button confirm = findViewById(R.id.logout_confirm);
        cancel.setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            // Dismissed first, so the dialog closes even when no callback is set or logout()
            // throws.
            dismiss();
            if (finish != null) {
                finish.logout();
            }
        });
    }

    public interface OnRegistFinished {
        void logout();
    }
}
