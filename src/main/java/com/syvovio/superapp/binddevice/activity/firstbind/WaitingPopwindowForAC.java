/*
 * Full-screen waiting popup with a 120-second countdown. A background thread wakes every second
 * and, while the popup is showing, posts message 1 to the handler; the handler dismisses the popup
 * when restTime reaches 0, and otherwise decrements it and cycles a dot image through five
 * drawables. The thread stops once the popup is hidden or the count drops below zero.
 */
package com.syvovio.superapp.binddevice.activity.firstbind;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.syvovio.ssc.cookbook.R;
import com.pelmevia.device.DeviceCategory;

public class WaitingPopwindowForAC extends PopupWindow{
	private View mMenuView;
	private int restTime = 120;
	Context context;
	private ProgressBar myProgressBar;
	private ImageView dotimg;
	private DeviceCategory deviceCategory;

	/**
	 * This constructor leaves context and the layout unset and never calls init, so no countdown
	 * runs.
	 */
	public WaitingPopwindowForAC(Context context) {
		super(context);
	}

	public WaitingPopwindowForAC(Context context,DeviceCategory deviceCategory) {
		super(context);
		this.deviceCategory = deviceCategory;
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.net_connect_waiting_for_ac, null);
		init();
	}
	public void init(){
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setAnimationStyle(R.style.popuAinm_r_to_l);
		ColorDrawable dw = new ColorDrawable(0x00ffffff);
		this.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.bg_new));
		this.update();
		dotimg =  (ImageView) mMenuView.findViewById(R.id.dotimg);
		// The popup must be shown within one second of construction, or the first check finds it
		// hidden and the thread exits without counting.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (restTime >= 0) {
					try {
						Thread.sleep(1000);
						//从启动倒计时到现在窗口一直是显示的
						if (WaitingPopwindowForAC.this.isShowing()) {
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}else
							break;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}

			}
		}).start();
	
	}
	/**
	 * The handler binds to the looper of the thread that constructs the popup, so the popup must
	 * be built on a thread that has one.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					if (restTime == 0) {
						//倒计时结束
						
						try {
							WaitingPopwindowForAC.this.dismiss();
						} catch (IllegalArgumentException e) {} catch (Exception e) {
					    }
					}
					restTime--;
					// From 120, the first tick leaves 119, and 119 % 5 is 4, which shows
					// ic_connect0; later ticks step through ic_connect1 to ic_connect4 and then
					// repeat. After the tick at 0, restTime is -1, whose remainder is -1, so the
					// image does not change.
					switch(restTime%5){
						case 0:
							dotimg.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_connect4));
							break;
						case 1:
							dotimg.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_connect3));
							break;
						case 2:
							dotimg.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_connect2));
							break;
						case 3:
							dotimg.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_connect1));
							break;
						case 4:
							dotimg.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_connect0));
							break;
					}
					break;
			}
		}
	};
}
