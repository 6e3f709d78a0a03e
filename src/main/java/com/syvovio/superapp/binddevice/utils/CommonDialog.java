/*
 * Transparent-style dialog that inflates the layout it is given and cannot be closed by touching
 * outside. Its btn2 dismisses it and then reports that id to the optional listener, so the layout
 * must contain a btn2 view.
 */
package com.syvovio.superapp.binddevice.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.syvovio.ssc.cookbook.R;

public class CommonDialog extends Dialog {

    private OnKnownListener mKnownListener;
    private int mLayout;

    public interface OnKnownListener {
        void onclik(int id);
    }

    public CommonDialog(Context context, int layout, OnKnownListener onKnownListener) {
        super(context, R.style.Transparent);
        mKnownListener = onKnownListener;
        mLayout = layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // Content is set in onCreate, so the layout is inflated when the dialog is first shown,
        // not at construction.
        setContentView(mLayout);
        initView();
    }

    private void initView() {
        findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, which then receives R.id.btn2.
                dismiss();
                if (mKnownListener != null) {
                    mKnownListener.onclik(R.id.btn2);
                }
            }
        });
    }

}
