/*
 * Shows a modal prompt with one message line and two buttons. Text passed to setMsg before the
 * dialog is created is applied when onCreate inflates the layout. Each button reports to the
 * OnbtnClickListener1 set with setFinish, false for the cancel button and true for the other, and
 * neither button closes the dialog itself.
 */
package com.syvovio.superapp.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;

/**
 * 右边一个按钮 左边一个按钮 分割线
 */
public class ButtonHorizontalDialog extends Dialog {
	private Context context;
	private String str, btn;
	private Button btn1, btn2;
	TextView text;

	OnbtnClickListener1 lis;

	public void setFinish(OnbtnClickListener1 lis) {
		this.lis = lis;
	}

	public interface OnbtnClickListener1 {
		void sendMessage(boolean msg);
	}

	public ButtonHorizontalDialog(Context context) {
		super(context);
		this.context = context;
	}

	public ButtonHorizontalDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_button_horizontal);
		text = (TextView) findViewById(R.id.food_info);
		init();
		// Applies the values saved by setMsg now that the views exist. A later setMsg call only
		// changes the fields, not the text already shown.
		setMSG(str, btn);
	} 

	public void setMsg(String message, String btnmsg) {
		str = message;
		btn = btnmsg;

	}
	
	private void setMSG(String message, String btnmsg) {
		text.setText(message);
		btn2.setText(btnmsg);

	}

	public void init() {
		btn1 = (Button) findViewById(R.id.cancel);
		btn2 = (Button) findViewById(R.id.tryagain);

		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lis.sendMessage(false);
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lis.sendMessage(true);
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
