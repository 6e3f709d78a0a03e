/*
 * Shows a greeting for the phone number given through setPhonenum and offers two follow-up choices
 * after registration. Each button closes the dialog and calls goRecipe or bindDevice on the
 * OnRegistFinished callback. The back key calls finishRegist instead of the default handling.
 * setFinish must be called before any button or back press, and setPhonenum before show, or the
 * greeting shows null.
 */
package com.syvovio.superapp.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;

public class LogonDialog extends Dialog {
	private Context context;
	private Button btn1, btn2;
	private String phonenum;

	OnRegistFinished finish;

	public void setFinish(OnRegistFinished finish) {
		this.finish = finish;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public LogonDialog(Context context) {

		super(context);
		this.context = context;
	}

	public LogonDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_logon);
		TextView text = (TextView) findViewById(R.id.userphonenames);
		text.setText("您好," + phonenum);
		init();
	}

	
	

	/**
	 * Back is consumed and routed to finishRegist; this path does not close the dialog itself.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish.finishRegist();
			bool = true;
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	public void init() {
		btn1 = (Button) findViewById(R.id.walkarround);
		btn2 = (Button) findViewById(R.id.banddevice);

		// The dialog is dismissed before the callback runs, so the callback acts on a closed
		// dialog.
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				finish.goRecipe();
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				finish.bindDevice();
			}
		});
	}

	/**
	 * Callbacks for the three exits: the two buttons and the back key.
	 */
	public interface OnRegistFinished {
		public void goRecipe();

		public void bindDevice();

		public void finishRegist();
	}
}
