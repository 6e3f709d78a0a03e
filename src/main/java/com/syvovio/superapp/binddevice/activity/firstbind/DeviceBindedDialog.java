/*
 * Dialog telling the user that the device is already bound by the phone number passed in, with a
 * single acknowledge button. Touching outside does not close it. The button dismisses it and then
 * calls the listener given to the constructor, which must not be null.
 */
package com.syvovio.superapp.binddevice.activity.firstbind;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;

/**
 * 判断设备是否绑定的服务器的对话框
 */
public class DeviceBindedDialog extends Dialog {
    private String mPhone;
    private OnKnownListener mKnownListener;
    private TextView device_binded_user;
    private Button device_binded_btn;
    public DeviceBindedDialog(Context context, int themeResId, String phone, OnKnownListener knownlistener) {
        super(context, themeResId);
        mPhone=phone;
        mKnownListener=knownlistener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_device_binded);
        initView();

    }
    private void initView(){
        device_binded_user=(TextView) findViewById(R.id.device_binded_user);
        // The phone string is inserted as given, so a null phone appears as the text null.
        device_binded_user.setText("该设备已被"+mPhone+"绑定");
        device_binded_btn=(Button)findViewById(R.id.device_binded_btn); 
        device_binded_btn.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissing first means the dialog is already closing when the listener runs.
				dismiss();
				mKnownListener.onclik();
			}
		});
    }

    public interface OnKnownListener{
    	public void onclik();
    }

}
