/*
 * Shows a fixed prompt with two buttons, and the second button's label counts down seconds, driven
 * by ticks from the TimeCountDown singleton. The constructor hands mHandler to that singleton and
 * copies the starting count. Each SETTIME message lowers the count and relabels the second button.
 * Either button calls its listener, if set, and then dismisses. When the countdown reaches one,
 * the dialog dismisses without calling either listener.
 */
package com.syvovio.superapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.devcontrol.location.TimeCountDown;
import com.syvovio.superapp.upgrade.UpdateService;

public class ReserveDialog extends Dialog {

	TextView text;
	TextView tv_second;
	private Button btn1,btn2;
	private UpdateService.OnDialogClickListener b1Lis,b2Lis;


	private int countTime;

	public ReserveDialog(Context context, int theme,UpdateService.OnDialogClickListener b1Lis,UpdateService.OnDialogClickListener b2Lis) {
		super(context, theme);
		this.b1Lis= b1Lis;
		this.b2Lis= b2Lis;
		// mHandler is already built here, because field initializers run before the constructor
		// body.
		TimeCountDown.getInstance().setmHandler(mHandler);
		countTime = TimeCountDown.getCountTime();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_quit);
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

		text = (TextView)findViewById(R.id.usernames);
		tv_second = (TextView)findViewById(R.id.tv_second);
		btn1 = (Button) findViewById(R.id.walkarround);
		btn2 = (Button) findViewById(R.id.banddevice);

		text.setText("您大概还有10min到家，是否立即\n开启空调？");
		btn1.setText("不开启");
		btn2.setText("立即开启（"+countTime+"s）");
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (b1Lis!=null){
					b1Lis.onClick();
				}
				ReserveDialog.this.dismiss();
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (b2Lis!=null){
					b2Lis.onClick();
				}
				ReserveDialog.this.dismiss();
			}
		});
	}

	/**
	 * Example: a start count of 3 shows 3s, the next ticks relabel it to 2s and 1s, and the tick
	 * after that dismisses the dialog.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TimeCountDown.SETTIME) {
				if (countTime == 1) {
					ReserveDialog.this.dismiss();
				} else {
					countTime--;
					btn2.setText("立即开启（"+countTime+"s）");
				}
			}
		}
	};

}
