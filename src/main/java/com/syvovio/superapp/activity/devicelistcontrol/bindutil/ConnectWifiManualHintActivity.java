/*
 * Shows the user how to join the device hotspot by hand: the message names the current Wi-Fi, the
 * hotspot name Constants.SN and the password MatchDeviceUtil.PIN, followed by a tappable label
 * that copies the PIN. Next opens the system Wi-Fi settings for a result, and any return from
 * there finishes this screen with result 20002; Previous finishes with 20004, so the caller can
 * tell the two apart.
 */
package com.syvovio.superapp.activity.devicelistcontrol.bindutil;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.firstbind.bindutil.MatchDeviceUtil;
import com.syvovio.superapp.main.BaseActivity;
import com.ralrazo.utils.WifiConnect;

public class ConnectWifiManualHintActivity extends BaseActivity implements View.OnClickListener{
	
	private Button mNextStepBtn;
	private Button mPreStepBtn;
	private TextView mAlertTextView;
	private static final String TAG = "HotspotErrorActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect_wifi_manual_hint);
		mAlertTextView = (TextView) findViewById(R.id.alert_text);
		mNextStepBtn = (Button) findViewById(R.id.next_step);
		mPreStepBtn = (Button) findViewById(R.id.pre_step);
		mNextStepBtn.setOnClickListener(this);
		mPreStepBtn.setOnClickListener(this);
		initAlertTextView();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pre_step:
			openPreviousActivity();
			break;
		
		case R.id.next_step:
			openSystemWifiSettings();
			break;
		
		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Neither requestCode nor resultCode is checked, so coming back from Wi-Fi settings by any
		// means reports 20002.
		setResult(20002);
		finish();
	}

	private void openPreviousActivity(){
		setResult(20004);
		finish();
	}
	
	private void initAlertTextView(){
    	String alertStr = "当前WLAN: " + new WifiConnect(this).getCurrentSSID() + "\n"
    						+"请去设置界面选择名称为\n" + Constants.SN +"的WLAN\n密码为："
						    +MatchDeviceUtil.PIN + "  复制密码";
    	/**
    	 * 高亮显示"复制密码"，并设置点击事件
    	 */
    	int start = alertStr.length() - 4;
    	// start is four characters before the end, which covers exactly the trailing 复制密码 label;
    	// changing that label's length means changing this offset too.
    	int end = alertStr.length();
    	SpannableString spanStr = new SpannableString(alertStr);
    	spanStr.setSpan(new Clickable(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	// A transparent highlight hides the background flash that a ClickableSpan would otherwise
    	// show when tapped.
    	mAlertTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
    	mAlertTextView.setText(spanStr);
    	// Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan.
    	mAlertTextView.setMovementMethod(LinkMovementMethod.getInstance());

    }
    /**
     * 打开系统wifi设置界面
     */
    private void openSystemWifiSettings() {
    	Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
    	startActivityForResult(intent, 10002);
    }
    
    /**
     * It is a non-static inner class so that the tap can call the activity's copyPassword and
     * showToast.
     */
    private class Clickable extends ClickableSpan{
		
		@Override
		public void onClick(View widget) {
			Log.d(ConnectWifiManualHintActivity.TAG, "copyed password");
			copyPassword();
			showToast("密码已复制至剪切板");
		}
    }
    /**
     * 复制wifi密码至剪切板
     */
    private void copyPassword(){
    	 ClipboardManager clipboard;  
    	 ClipData clip ; 
    	 clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);   
    	 // The clip holds the same PIN that the message shows, under the label password.
    	 clip = ClipData.newPlainText("password", MatchDeviceUtil.PIN); 
         clipboard.setPrimaryClip(clip);  
    }

}
