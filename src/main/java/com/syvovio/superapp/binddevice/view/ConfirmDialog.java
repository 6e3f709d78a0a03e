/*
 * A confirm dialog with a title, an optional message and cancel and confirm buttons, sized to 85%
 * of the screen width. Callers build and show it only through the nested Builder, which reaches
 * into the dialog's views directly. Until the Builder attaches listeners, both buttons only
 * dismiss. Button listeners always dismiss first and then call the caller's callback.
 */
package com.syvovio.superapp.binddevice.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;

public class ConfirmDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mContent;
    private final Button mCancel;
    private final Button mConfirm;

    public interface ConfirmClickListener {
        void onConfirmClick();
    }

    public interface CancelClickListener {
        void onCancelClick();
    }

    /**
     * Private, so the Builder is the only way to create one; the view is inflated and the
     * listeners and width are set here, before any Builder call.
     */
    private ConfirmDialog(Context context) {
        super(context, R.style.ConfirmDialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.view_confirm_dialog, null);
        mTitle = dialogView.findViewById(R.id.tv_title);
        mContent = dialogView.findViewById(R.id.tv_content);
        mCancel = dialogView.findViewById(R.id.bt_cancel);
        mConfirm = dialogView.findViewById(R.id.bt_confirm);

        // Default handler, so a button still closes the dialog when the Builder gets a null
        // listener or is never given one.
        mCancel.setOnClickListener(view -> {

            dismiss();
        });

        mConfirm.setOnClickListener(v -> {
            dismiss();
        });

        this.setContentView(dialogView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams;

        if (dialogWindow != null) {
            layoutParams = dialogWindow.getAttributes();
            // Width is a fraction of the display width in pixels: a 1080 px wide screen gives
            // (int)(1080 * 0.85) = 918 px. Height keeps whatever the window attributes already
            // hold.
            layoutParams.width = (int) (screenWidth(context) * 0.85);
            dialogWindow.setAttributes(layoutParams);
        }
    }

    /**
     * Reads the display width through the WindowManager system service of the given context, in
     * pixels.
     */
    private int screenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * A null or empty message hides the content view with GONE, so the layout closes up instead of
     * leaving a blank gap.
     */
    public void setContent(String text) {
        if (!TextUtils.isEmpty(text)) {
            mContent.setVisibility(View.VISIBLE);
        } else {
            mContent.setVisibility(View.GONE);
        }
        mContent.setText(text);
    }


    /**
     * Creates the dialog in its constructor, so every setter acts at once on that one instance,
     * and show() returns the same instance.
     */
    public static class Builder {
        private final Context context;
        private final ConfirmDialog confirmDialog;

        public Builder(Context context) {
            this.context = context;
            confirmDialog = new ConfirmDialog(this.context);
        }

        /**
         * Turns the back key's ability to cancel on or off on the wrapped dialog.
         */
        public Builder setCancelable(boolean canelable) {
            confirmDialog.setCancelable(canelable);
            return this;
        }

        public Builder setTitle(String title) {
            confirmDialog.mTitle.setText(title);
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getString(titleId));
        }

        public Builder setContent(String text) {
            if (!TextUtils.isEmpty(text)) {
                confirmDialog.mContent.setVisibility(View.VISIBLE);
            } else {
                confirmDialog.mContent.setVisibility(View.GONE);
            }
            confirmDialog.mContent.setText(text);
            return this;
        }

        public Builder setContent(int textId) {
            return setContent(context.getString(textId));
        }

        /**
         * The button text is always replaced, but a null listener keeps the earlier handler, which
         * by default only dismisses. The dialog is dismissed before the callback runs.
         */
        public Builder addCancelListener(String text, CancelClickListener listener) {
            confirmDialog.mCancel.setText(text);
            if (listener != null) {
                confirmDialog.mCancel.setOnClickListener(view -> {
                    confirmDialog.dismiss();
                    listener.onCancelClick();
                });
            }
            return this;
        }

        public Builder addCancelListener(int textId, CancelClickListener listener) {
            return addCancelListener(context.getString(textId), listener);
        }

        /**
         * Same rules as addCancelListener: the text always changes, and only a non-null listener
         * replaces the dismiss-only handler.
         */
        public Builder addConfirmListener(String text, ConfirmClickListener listener) {
            confirmDialog.mConfirm.setText(text);
            if (listener != null) {
                confirmDialog.mConfirm.setOnClickListener(view -> {
                    confirmDialog.dismiss();
                    listener.onConfirmClick();
                });
            }
            return this;
        }

        public Builder addConfirmListener(int textId, ConfirmClickListener listener) {
            return addConfirmListener(context.getString(textId), listener);
        }

        /**
         * May be called again after dismiss, and shows the same dialog with its earlier text and
         * listeners.
         */
        public ConfirmDialog show() {
            confirmDialog.show();
            return confirmDialog;
        }

        public void dismiss() {
            confirmDialog.dismiss();
        }
    }
}
