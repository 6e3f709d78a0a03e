/*
 * Shows a confirmation dialog with cancel and ensure buttons that stays open when the user touches
 * outside it. Both buttons dismiss it, and ensure then calls quitBind, so setListener must be
 * called before ensure can be tapped.
 */
package com.syvovio.superapp.binddevice.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;

public class OpenGpsDialog extends Dialog {
    private EnsureListener ensureListener;
    public OpenGpsDialog(Context context) {
        super(context, R.style.LoginDialog);
    }

    public void setListener(EnsureListener ensureListener){
        this.ensureListener = ensureListener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_open_gps);
        // Binding happens after setContentView because the click targets are found in the dialog's
        // window content.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_cancel, R.id.tv_ensure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_ensure:
                // The dialog is dismissed before the listener runs.
                dismiss();
                ensureListener.quitBind();
        }

    }

    public interface EnsureListener{
        void quitBind();
    }
}
