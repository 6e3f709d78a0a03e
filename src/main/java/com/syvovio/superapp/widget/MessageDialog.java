/*
 * Dialog that shows one message with up to two buttons. The constructor only stores the texts and
 * listeners, and onCreate builds the views from them when the dialog is first created. Each button
 * appears only when its text is non-empty and, when clicked, runs its listener if one is set and
 * then dismisses the dialog.
 */
package com.syvovio.superapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.upgrade.UpdateService;

/**
 *  信息对话框
 */

public class MessageDialog extends Dialog{

	TextView text;
	private Button btn1;
	private Button btn2;
	private String title;
	private String b1;
	private String b2;
	private UpdateService.OnDialogClickListener b1Lis;
	private UpdateService.OnDialogClickListener b2Lis;

	public MessageDialog(Context context, int themeResId, String TitleContent, String left, String right, UpdateService.OnDialogClickListener leftOnclick, UpdateService.OnDialogClickListener rightOnclick) {
		super(context, themeResId);
		this.title = TitleContent;
		this.b1 = left;
		this.b2 = right;
		this.b1Lis = leftOnclick;
		this.b2Lis = rightOnclick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Outside touches never close it; the back key still does unless the caller uses
		// setCancelable(false), as showNeedUpgradeDialog does.
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_message);
		text = (TextView) findViewById(R.id.message_content);
		btn1 = (Button) findViewById(R.id.leftbtn);
		btn2 = (Button) findViewById(R.id.rightbtn);

		text.setText(title);

		if (b1 != null && !b1.equals("")) {
			btn1.setVisibility(View.VISIBLE);
			btn1.setText(b1);
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before dismiss, so it sees the dialog still showing.
					if (b1Lis != null) {
						b1Lis.onClick();
					}
					dismiss();
				}
			});
		} else {
			// With both labels empty, the dialog has no button of its own to close it.
			btn1.setVisibility(View.GONE);
		}

		if (b2 != null && !b2.equals("")) {
			btn2.setVisibility(View.VISIBLE);
			btn2.setText(b2);
			btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (b2Lis != null) {
						b2Lis.onClick();
					}
					dismiss();
				}
			});
		} else {
			btn2.setVisibility(View.GONE);
		}
	}
}
