/*
 * Keeps the message in a field and copies it into the dialog's text view whenever both exist, so
 * setLoadingText works before or after the dialog is first shown. A tap outside the dialog does
 * not close it.
 */
package com.syvovio.superapp.binddevice.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;

/**
 * Waiting dialog of the binding screens: a spinner and a line of text.
 */
public class LoadingDialog extends Dialog {

    private TextView mLoadingText;
    private String mText;

    public LoadingDialog(Context context) {
        super(context, R.style.LoginDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        mLoadingText = findViewById(R.id.loading_text);
        // Applies text set before the view existed, since an earlier setLoadingText call could
        // only store it.
        showText();
    }

    public void setLoadingText(String text) {
        mText = text;
        showText();
    }

    private void showText() {
        // The view is null until onCreate runs, and the stored text is applied there instead.
        if (mLoadingText != null) {
            mLoadingText.setText(mText);
            // Null or empty text hides the line and leaves only the spinner.
            mLoadingText.setVisibility(TextUtils.isEmpty(mText) ? View.GONE : View.VISIBLE);
        }
    }
}
