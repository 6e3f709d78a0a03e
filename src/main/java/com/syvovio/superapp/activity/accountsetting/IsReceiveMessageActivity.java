/*
 * Settings screen with two toggles, for fault messages and smart messages. They are stored as
 * booleans under "faultMessage" and "smartMessage" in the private "isReceiveMessage" preferences.
 * The toggles are loaded in onCreate and written back in onPause and again in onDestroy.
 */
package com.syvovio.superapp.activity.accountsetting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ToggleButton;

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;

/**
 * 是否接收消息
 *
 */
public class IsReceiveMessageActivity extends BaseActivity {


	private ToggleButton faultMessageToggle;
	private ToggleButton smartMessageToggle;

	private SharedPreferences isReceiveMessage;
	private SharedPreferences.Editor edit ;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_message);
		faultMessageToggle = (ToggleButton)findViewById(R.id.fault_message_toggle);
		smartMessageToggle = (ToggleButton)findViewById(R.id.smart_message_toggle);
		isReceiveMessage = getSharedPreferences("isReceiveMessage", MODE_PRIVATE);
		// These logs use false as the default, while initToggleStatus uses true, so on first run
		// with no saved keys the log shows false but both toggles start on.
		Log.v("IsReceiveMessageActivity ","faultMessage:"+isReceiveMessage.getBoolean("faultMessage",false));
		Log.v("IsReceiveMessageActivity ","smartMessage:"+isReceiveMessage.getBoolean("smartMessage",false));

		findViewById(R.id.product_specification_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IsReceiveMessageActivity.this.finish();
			}
		});
		initToggleStatus();
	}

	@Override
	protected void onResume() {
		Hostat.getInstance(this).pageviewStartWithName("isReceiveMessage_page");
		super.onResume();
	}
	@Override
	protected void onPause() {
		Hostat.getInstance(this).pageviewEndWithName("isReceiveMessage_page");
		// Saving here keeps the stored state current each time the screen leaves the foreground,
		// not only when it is destroyed.
		saveToggleStatus();
		super.onPause();
	}

	private void initToggleStatus(){
		faultMessageToggle.setChecked(isReceiveMessage.getBoolean("faultMessage", true));
		smartMessageToggle.setChecked(isReceiveMessage.getBoolean("smartMessage", true));
	}

	/**
	 * 保存开关的状态
	 */
	private void saveToggleStatus() {
		edit = isReceiveMessage.edit();
		edit.putBoolean("faultMessage", faultMessageToggle.isChecked());
		edit.putBoolean("smartMessage", smartMessageToggle.isChecked());
		// commit writes synchronously, so the values are stored before pausing or destroying goes
		// on.
		edit.commit();
	}

	@Override
	public void onDestroy(){
		saveToggleStatus();
		super.onDestroy();
	}

}
