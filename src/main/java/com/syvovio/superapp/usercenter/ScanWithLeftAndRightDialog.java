/*
 * Shows a two-button choice dialog with a message and one image, which Glide loads from the stored
 * URL and replaces with the failure drawable on error. Either button sends "left" or "right" with
 * the stored id to the listener given to the constructor, cancels the auto-dismiss timer and
 * closes the dialog. setMsg must precede the first show because onCreate applies the stored
 * values. show(int) optionally schedules a dismiss after a number of seconds.
 */
package com.syvovio.superapp.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvovio.ssc.cookbook.R;

import java.util.Timer;
import java.util.TimerTask;

public class ScanWithLeftAndRightDialog extends Dialog {
	private Button btn1, btn2;
	private String str;
	private String btnName1,btnName2,url,id;
	OnLeftAndRightbtnClickListener lis;
	private boolean backFlag;
	TextView text;
	private Context context;
	public interface OnLeftAndRightbtnClickListener{
		// str is "left" or "right"; id is the one passed to setMsg
		public void sendMessage(String str,String id);
	}
	public void setFinish(OnLeftAndRightbtnClickListener lis){
		this.lis = lis;
	}
	
	private ImageView imageView;
	private Timer mTimer;
	
	public ScanWithLeftAndRightDialog(Context context, int theme,OnLeftAndRightbtnClickListener lis) {
		super(context, theme);
		this.context = context;
		this.lis = lis;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_clamp_withleftandright);
		text = (TextView) this.findViewById(R.id.food_info);
		imageView =  (ImageView) this.findViewById(R.id.foodImg);
		init();
		setMSG(str,btnName1,btnName2);
	}
	//设置text内容
	public void setMsg(String str,String btnStr1,String btnStr2,String url,String id) {
		this.str = str;
		this.btnName1 = btnStr1;
		this.btnName2 = btnStr2;
		this.url = url;
		this.id = id;
	}
	private void setMSG(String str, String st1,String st2) {
		text.setText(str);
		btn1.setText(st1);
		btn2.setText(st2);
		Glide.with(context).load(url).error(R.drawable.food_load_fail).into(imageView);

	}
	public void init(){
		backFlag=true;
		btn1 = (Button)this.findViewById(R.id.leftbtn);
		btn2 = (Button)this.findViewById(R.id.rightbtn);
		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener runs before dismiss, while the dialog is still showing.
				lis.sendMessage("left",id);
				resetTimer();
				dismiss();
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lis.sendMessage("right",id);
				resetTimer();
				dismiss();
			}
		});
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}
	public void show(int delay) {
		show();
		resetTimer();
		if(delay == -1 )
			return;
		// Kept in a final local so the task can later check whether it is still the current timer.
		final Timer timer = new Timer();
		synchronized (this) {
			mTimer = timer;
		}
		timer.schedule(new TimerTask() {	
			@Override
			public void run() {
				if(isShowing() && context != null){
					dismiss();
				}
				synchronized (ScanWithLeftAndRightDialog.this) {
					// Clears mTimer only if no later show(int) replaced it, so a late task from an
					// older timer cannot cancel the newer schedule.
					if(mTimer == timer)
						ScanWithLeftAndRightDialog.this.resetTimer();
				}
				
			}
		}, delay*1000);
		
	}
	/**
	 * Synchronized on the dialog, like the blocks in show, so the UI thread and the Timer thread
	 * do not race on mTimer.
	 */
	private synchronized void resetTimer(){
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}

}
