/*
 * Hint dialog for a manual scan that found no QR code. Touches outside do not close it. Both
 * buttons dismiss the dialog and then call EnsureListener.backCaptureActivity, so setListener must
 * be called before either is tapped. The "not found" link first opens QrCodeLocattionActivity from
 * the stored context.
 */
package com.syvovio.superapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;

/**
 * Description：扫说明书码时没有找到二维码的提示
 */
public class SpecScanHintDialog extends Dialog {
    private TextView tv_notfind_qrcode;
    private TextView tv_ensure;
    /**
     * The constructor's context is stored so the click handler can start QrCodeLocattionActivity.
     */
    private Context context;

    EnsureListener ensureListener;

    public void setListener(EnsureListener ensureListener) {
        this.ensureListener = ensureListener;
    }

    public SpecScanHintDialog(Context context) {
        super(context, R.style.LoginDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_spec_scan_hint);

        tv_notfind_qrcode = (TextView) findViewById(R.id.tv_notfind_qrcode);
        tv_notfind_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started before the dialog is dismissed and the listener is
                // called.
                Intent intent = new Intent(context, QrCodeLocattionActivity.class);
                context.startActivity(intent);
                dismiss();
                ensureListener.backCaptureActivity();
            }
        });

        tv_ensure = (TextView) findViewById(R.id.tv_ensure);
        tv_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ensureListener.backCaptureActivity();
            }
        });
    }

    /**
     * Called after either button closes the dialog.
     */
    public interface EnsureListener{
        void backCaptureActivity();
    }
}
