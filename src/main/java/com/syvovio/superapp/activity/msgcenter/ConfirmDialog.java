/*
 * Shows a two-button confirmation dialog. The title, body and button labels come from the
 * constructor and are bound to the layout in onCreate. The first button forwards to listener1. The
 * second button forwards to listener2 when one was given, and otherwise just dismisses the dialog.
 */
package com.syvovio.superapp.activity.msgcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;

/**
 * 自定义确认对话框
 */
public class ConfirmDialog extends Dialog {
	private TextView titleTv;
	private TextView contentTv;
	private TextView okBtn;
	private TextView cancelBtn;

	private Context context;
	private String title, content, btn1, btn2;
	private OnClickListener listener1;
	private OnClickListener listener2;

	/**
	 * Uses the default dialog theme and leaves every text and listener unset.
	 */
	public ConfirmDialog(Context context) {
		super(context);
	}

	/**
	 * Single-listener form: listener2 stays null, so the second button only dismisses the dialog.
	 */
	public ConfirmDialog(Context context, String title, String content,
			String btn1, String btn2, OnClickListener listener1) {
		super(context, R.style.LoginDialog);
		this.context = context;
		this.title = title;
		this.content = content;
		this.btn1 = btn1;
		this.btn2 = btn2;
		this.listener1 = listener1;
	};

	public ConfirmDialog(Context context, String title, String content,
			String btn1, String btn2, OnClickListener listener1,
			OnClickListener listener2) {
		super(context, R.style.LoginDialog);
		this.context = context;
		this.title = title;
		this.content = content;
		this.btn1 = btn1;
		this.btn2 = btn2;
		this.listener1 = listener1;
		this.listener2 = listener2;
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 点击Dialog外部不关闭
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_msg_confirm);

		titleTv = (TextView) findViewById(R.id.title);
		contentTv = (TextView) findViewById(R.id.content);
		okBtn = (TextView) findViewById(R.id.btn1);
		cancelBtn = (TextView) findViewById(R.id.btn2);

		okBtn.setText(btn1);
		cancelBtn.setText(btn2);
		titleTv.setText(title);
		contentTv.setText(content);
		// Reports the tap to listener1 with DialogInterface.BUTTON2 as the which value. Nothing
		// dismisses the dialog here, so listener1 must close it if that is wanted.
		okBtn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				listener1.onClick(ConfirmDialog.this, DialogInterface.BUTTON2);
			}
		});
		cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// Without a second listener the button acts as a plain cancel. With one, the
				// listener receives BUTTON1 and dismissal is left to it.
				if (listener2 == null) {
					dismiss();
				} else {
					listener2.onClick(ConfirmDialog.this,
							DialogInterface.BUTTON1);
				}
			}
		});
	}
}
