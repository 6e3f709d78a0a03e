/*
 * Update prompt dialog with up to two buttons whose labels and click callbacks come from the
 * constructor; a button with a null or empty label is hidden. Closing the dialog resets
 * UpdateService's running state unless a button was clicked first, and a touch outside does not
 * close it. Unlike btn2, btn1 runs its callback but leaves the dialog open.
 */
package com.syvovio.superapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.upgrade.UpdateService;

public class UpdateNotCancleDialog extends Dialog {
	private Button btn1;
	private Button btn2;
	TextView text;
	TextView tv_second;
	private String title;
	private String b1;
	private String b2;

	private UpdateService.OnDialogClickListener b1Lis;
	private UpdateService.OnDialogClickListener b2Lis;

	/**
	 * Set by either button's click and read by the dismiss listener.
	 */
	private boolean btnClicked = false;// 点过按钮后关闭对话框时不重置升级状态

	/**
	 * Leaves the title, labels and listeners null, so onCreate shows an empty title and hides both
	 * buttons.
	 */
	public UpdateNotCancleDialog(Context context) {
		super(context);
	}

	public UpdateNotCancleDialog(Context context, int theme,String title, String b1, String b2,
								 UpdateService.OnDialogClickListener b1Listener, UpdateService.OnDialogClickListener b2Listener) {
		super(context, theme);
		this.title = title;
		this.b1 = b1;
		this.b2 = b2;
		this.b1Lis = b1Listener;
		this.b2Lis = b2Listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setCanceledOnTouchOutside(false);
		
		setContentView(R.layout.dialog_quit);
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Covers closes with no button choice, such as the back key or a dismiss from
				// code.
				if(!btnClicked) UpdateService.getInstance().resetRunning();
			}
		});

		text = (TextView) findViewById(R.id.usernames);
		tv_second = (TextView)  findViewById(R.id.tv_second);
		btn1 = (Button) findViewById(R.id.walkarround);
		btn2 = (Button) findViewById(R.id.banddevice);
		text.setText(title);
		// title may be null. The "already latest" text is shown in tv_second and the main
		// text view is hidden.
		if("当前版本已是最新版本".equals(title))
		{
			text.setVisibility(View.GONE);
			tv_second.setVisibility(View.VISIBLE);
			tv_second.setText(title);
		}else
		{
			text.setVisibility(View.VISIBLE);
			tv_second.setVisibility(View.GONE);
		}
		
		if (b1 != null && !b1.equals("")) {
			btn1.setVisibility(View.VISIBLE);
			btn1.setText(b1);
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (b1Lis != null) {
						b1Lis.onClick();
					}
					
					
					// The dialog stays open; the flag only matters when it is dismissed later.
					btnClicked = true;
				}
			});		
		}else{
			btn1.setVisibility(View.GONE);
		}
		
		if (b2 != null && !b2.equals("")) {
			btn2.setVisibility(View.VISIBLE);
			btn2.setText(b2);
			btn2.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (b2Lis != null) {
						b2Lis.onClick();
					}
					btnClicked = true;
					// btnClicked is set before dismiss so the dismiss listener sees it and skips
					// the reset.
					dismiss();
				}
			});
		}  else {
			btn2.setVisibility(View.GONE);
		}

	}

}
