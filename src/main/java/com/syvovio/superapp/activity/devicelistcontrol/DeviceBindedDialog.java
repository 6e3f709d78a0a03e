/*
 * Modal dialog that names the phone number the device is already bound to, with one button that
 * closes it and then calls the supplied OnKnownListener. Only the four-argument constructor sets
 * the phone and the listener. With the other constructors the text shows "null", and the listener
 * must be set before the button is pressed.
 */
package com.syvovio.superapp.activity.devicelistcontrol;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;

/**
 * 设备已被绑定提示框
 */
public class DeviceBindedDialog extends Dialog {
    private TextView device_binded_user;
    private Button device_binded_btn;
    private String mPhone;
    private OnKnownListener mKnownListener;

    public DeviceBindedDialog(Context context) {
        super(context);
    }

    public DeviceBindedDialog(Context context, int theme) {
        super(context, theme);
    }

    public DeviceBindedDialog(Context context, int theme, String phone,
            OnKnownListener listener) {
        super(context, theme);
        this.mPhone = phone;
        this.mKnownListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog are ignored, so the user has to acknowledge through the
        // button or the back key.
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_device_binded);
        initView();

    }

    private void initView() {
        device_binded_user = (TextView) findViewById(R.id.device_binded_user);
        device_binded_user.setText("该设备已被" + mPhone + "绑定");
        device_binded_btn = (Button) findViewById(R.id.device_binded_btn);
        device_binded_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener runs with the dialog already closed.
                DeviceBindedDialog.this.dismiss();
                mKnownListener.onclik();
            }
        });
    }

    public interface OnKnownListener {
        public void onclik();
    }
}
