/*
 * Shows download progress in a non-cancellable-by-outside-touch dialog: a title, a size text, a
 * progress bar and a percent line with the current network speed. onCreate starts
 * NetWorkSpeedUtils with a Handler whose what-100 messages store the latest speed string, and
 * updateProgress appends that string the next time it is called. updateProgress uses views bound
 * in onCreate, so it must not be called before the dialog is created.
 */
package com.syvovio.superapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;

public class DownloadDialog extends Dialog {
	private TextView text;
	private TextView size;
	private TextView percent;
	private ProgressBar progressBar;
	private String title;
	/**
	 * Stays "0" until the first speed message arrives.
	 */
	private String downloadSpeed = "0";
	private Context context;
	public DownloadDialog(Context context) {
		super(context);
		this.context=context;
	}
	
	public DownloadDialog(Context context, int theme,String title) {
		super(context, theme);
		this.title = title;
		this.context=context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_download);
		text = (TextView) findViewById(R.id.download_title);
		text.setText(title);
		size  = (TextView) findViewById(R.id.download_size);
		percent  = (TextView) findViewById(R.id.download_percent);
		progressBar = (ProgressBar) findViewById(R.id.download_progress);
		NetWorkSpeedUtils netWorkSpeedUtils = new NetWorkSpeedUtils(context, mHnadler);
		netWorkSpeedUtils.startShowNetSpeed();
	}
	

	/**
	 * Only messages with what 100 are used, and msg.obj is converted to text as the speed.
	 */
	private Handler mHnadler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100: // 网速刷新消息
				downloadSpeed = msg.obj.toString();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * x goes to the progress bar and percent line. For example, x 45 with a stored speed of
	 * "120KB/s" shows "45%，120KB/s"; s is shown as given.
	 */
	public void updateProgress(int x,String s){
		progressBar.setProgress(x);
		percent.setText(x+"%，"+downloadSpeed);
		size.setText(s);
	}
	
	/**
	 * Picks a message for mobile, Wi-Fi or no network from the current NetworkStatusManager
	 * status, asking the manager again for each comparison.
	 */
	public String getDownLoadTitle()
	{
		// Returned unchanged if the status matches none of the three cases.
		String downloadTitle = "";
		if(NetworkStatus.MOBILE ==NetworkStatusManager.getInstance().getNetworkStatus())
		{
			downloadTitle=context.getResources().getString(R.string.app_not_install_moblie);
		}
		else if(NetworkStatus.WIFI ==NetworkStatusManager.getInstance().getNetworkStatus())
		{
			downloadTitle=context.getResources().getString(R.string.app_not_install_wifi);
		}
		else if(NetworkStatus.OFF ==NetworkStatusManager.getInstance().getNetworkStatus())
		{
			downloadTitle=context.getResources().getString(R.string.app_not_install_network_off);
		}
		return downloadTitle;
	}
}
