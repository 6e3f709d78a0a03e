/*
 * Modal dialog that asks the user to grant a permission, showing a tips line, a title and a
 * message; the one-argument constructor fills them with the GPS permission strings. init builds
 * the view and sizes the window. setOnclickListener must be called afterwards for the two buttons
 * to respond.
 */
package com.syvovio.superapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;

public class PermissionApplyDialog extends Dialog {
    public static final String TAG = "PermissionApplyDialog";
    private Button mBtnCancel;
    private Button mBtnAuthNow;

    public PermissionApplyDialog(Context context) {
        this(context,
                context.getString(R.string.permission_apply_tips),
                context.getString(R.string.gps_permission_apply_title),
                context.getString(R.string.gps_permission_apply_message));
    }

    public PermissionApplyDialog(Context context, String tips, String title, String message) {
        super(context);
        init(context, tips, title, message);
    }

    private void init(Context context, String tips, String title, String message) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_permission_apply, null, false);
        TextView tvTips = view.findViewById(R.id.tv_tips);
        tvTips.setText(tips);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        tvMessage.setText(message);
        mBtnCancel = view.findViewById(R.id.btn_cancel);
        mBtnAuthNow = view.findViewById(R.id.btn_auth_now);

        // Back presses and outside taps do not close it; of the buttons, only cancel dismisses it.
        setCancelable(false);
        setContentView(view);
        //设置背景
        Window window = getWindow();
        if(window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // 背景变暗程度
            layoutParams.dimAmount = 0.6f;
            // 设置宽度为屏幕的0.8
            Point outSize = new Point();
            window.getWindowManager().getDefaultDisplay().getSize(outSize);
            // The width is 80 percent of the display width in pixels: a display 1080 px wide gives
            // 864.
            layoutParams.width = (int) (outSize.x * 0.8);
            window.setAttributes(layoutParams);
        }
    }

    public void setOnclickListener(final ClickListener alertDialogCallback){
        // With a null callback neither button gets a listener. The auth-now button only calls
        // onConfirmClick and leaves the dialog open, so the callback decides whether to dismiss
        // it.
        if(alertDialogCallback!=null){
            mBtnCancel.setOnClickListener(v -> dismiss());
            mBtnAuthNow.setOnClickListener(v -> {
                alertDialogCallback.onConfirmClick();
            });
        }
    }

    public interface ClickListener {
        void onConfirmClick();
    }
}
