/*
 * Shows a confirmation dialog with cancel and ensure buttons that stays open when the user touches
 * outside it. Cancel dismisses it. Ensure only calls quitBind and leaves the dialog showing, so
 * closing it after ensure is up to the listener, which setListener must supply before ensure is
 * tapped.
 */
package com.syvovio.superapp.binddevice.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;

public class QuitBindConfirmDialog extends Dialog {
    private EnsureListener ensureListener;
    public void setListener(EnsureListener lister){
        this.ensureListener = lister;
    }
    public QuitBindConfirmDialog(Context context) {
        super(context, R.style.LoginDialog);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_quit_bind);
        // Binding happens after setContentView so that the @OnClick targets exist in the window
        // content.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_cancel, R.id.tv_ensure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_ensure:
                // The dialog is not dismissed on this path.
                ensureListener.quitBind();
                break;
        }

    }

    public interface EnsureListener{
        void quitBind();
    }
}
