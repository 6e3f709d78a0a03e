/*
 * Shows a dialog with a title, one text field and cancel and confirm buttons, sized to 80% of the
 * screen width. The strings given to the constructor replace the layout's defaults only when they
 * are non-empty. Confirm trims the input. If nothing is left, it shows a toast and the dialog
 * stays open. Otherwise it dismisses the dialog and passes the text to the listener, if one was
 * given.
 */
package com.syvovio.superapp.binddevice.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.utils.ToastUtils;

/**
 * One-line input dialog (used to add a room). title, hint, cancelText and confirmText fall back to
 * the "new room" texts when empty. Confirm with some text
 * passes it, trimmed, to the listener.
 */
public class InputDialog extends Dialog {
    private final String mTitle, mHint, mCancelText, mConfirmText;
    private final ConfirmDialogListener mListener;

    public interface ConfirmDialogListener {
        void confirm(String inputContent);
    }

    public InputDialog(@NonNull Context context, String title, String hint, String cancelText, String confirmText, ConfirmDialogListener listener) {
        super(context);
        mTitle = title;
        mHint = hint;
        mCancelText = cancelText;
        mConfirmText = confirmText;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because the window
        // rejects feature requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_radius5_solid_white);
        setContentView(R.layout.dialog_input);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Point point = new Point();
        getWindow().getWindowManager().getDefaultDisplay().getSize(point);
        // The width is 80% of the display width; for example, 1080 px gives 864 px. The height is
        // left as the window's attributes already set it.
        params.width = (int) (point.x * 0.8);
        getWindow().setAttributes(params);

        TextView tvTitle = findViewById(R.id.tv_input_title);
        EditText etInput = findViewById(R.id.et_input);
        TextView tvCancel = findViewById(R.id.tv_input_cancel);
        TextView tvConfirm = findViewById(R.id.tv_input_confirm);
        if (!TextUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mHint)) {
            etInput.setHint(mHint);
        }
        if (!TextUtils.isEmpty(mCancelText)) {
            tvCancel.setText(mCancelText);
        }
        if (!TextUtils.isEmpty(mConfirmText)) {
            tvConfirm.setText(mConfirmText);
        }
        tvCancel.setOnClickListener(v -> dismiss());
        tvConfirm.setOnClickListener(v -> {
            String content = etInput.getText().toString().trim();
            // Input made only of spaces trims to empty, so it is treated as no input.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show(getContext().getString(R.string.input_dialog_empty));
                return;
            }
            // The dialog is dismissed before the listener runs, so the listener works with the
            // dialog already closed.
            dismiss();
            if (mListener != null) {
                mListener.confirm(content);
            }
        });
    }
}
