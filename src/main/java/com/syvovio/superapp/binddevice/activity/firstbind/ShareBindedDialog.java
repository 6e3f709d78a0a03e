/*
 * Dialog telling the user that only the account with the given phone number can share the device.
 * Its single button closes the dialog and then calls the listener.
 */
package com.syvovio.superapp.binddevice.activity.firstbind;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;

public class ShareBindedDialog extends Dialog {

	private String mPhone;
	private TextView device_binded_user;
	private Button device_binded_btn;
	private OnShareKnownListener mKnownListener;
	public ShareBindedDialog(Context context) {
		super(context);
	}
	public ShareBindedDialog(Context context, int theme) {
		super(context, theme);
	}
	public ShareBindedDialog(Context context,int theme,String phone,OnShareKnownListener listener){
		super(context,theme);
		this.mPhone = phone;
		this.mKnownListener = listener;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_share_binder);
		initView();
	}
	private void initView() {
		 device_binded_user= (TextView) findViewById(R.id.device_binded_user);
		 device_binded_user.setText("只有账号为"+mPhone+"的用户才能分享");
		 device_binded_btn= (Button) findViewById(R.id.device_binded_btn);
		 device_binded_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ShareBindedDialog.this.dismiss();
				// Runs after dismiss. Only the three-argument constructor sets the listener, so
				// the shorter constructors leave it null.
				mKnownListener.onclik();
			}
		});
	}
	
	public interface OnShareKnownListener{
		public void onclik();
	}

}
