/*
 * Shows a waiting dialog with an optional text line. setText only stores the text in mText and
 * then calls showText. onCreate finds the view and calls showText again, so text set before the
 * dialog is created is still shown.
 */
package com.syvovio.superapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;

/**
 * Small waiting dialog: a spinner and an optional line of text.
 */
public class ProgressDlg extends Dialog {

    private TextView mTextView;
    private CharSequence mText;

    public ProgressDlg(Context context) {
        super(context, R.style.LoginDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        setCanceledOnTouchOutside(false);
        mTextView = findViewById(R.id.progress_text);
        showText();
    }

    public void setText(String text) {
        mText = text;
        showText();
    }

    public void setText(int resId) {
        mText = getContext().getString(resId);
        showText();
    }

    /**
     * Does nothing until onCreate has set mTextView. A null or empty text hides the line rather
     * than leaving a blank gap.
     */
    private void showText() {
        if (mTextView != null) {
            mTextView.setText(mText);
            mTextView.setVisibility(TextUtils.isEmpty(mText) ? View.GONE : View.VISIBLE);
        }
    }
}
