/*
 * Lets the user type a device serial number by hand and hands it back to the calling screen. One
 * shared click listener handles every tap: the back area and the scan link just close the screen,
 * and the confirm button returns the trimmed text in the "SN" extra only when it is exactly 24
 * characters. Page-view timing for the screen starts in onResume and ends in onPause.
 */
package com.syvovio.superapp.binddevice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.widget.DialogUtil;
import com.brareza.Zxing.Demo.decoding.CapitalTransform;

public class ManualInputSnActivity extends BaseActivity {
	TextView scanback;
	private boolean hasSn = false;
	EditText Edit;
	public static final int GET_SN = 666623;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_sn);
		init();
	}

	void init() {
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				String sn;
				switch (v.getId()) {
				case R.id.msg_detail_back:
					finish();
					break;
				case R.id.scan_device:
					// Closing without setResult leaves the caller with RESULT_CANCELED and no SN.
					finish();
					break;
				case R.id.button1:
					sn = Edit.getText().toString();
					// Length is measured after trimming, so 24 characters with surrounding spaces
					// pass, while 23 show a toast and the screen stays open.
					if (sn.trim().length() != 24) {
						DialogUtil.showToast(ManualInputSnActivity.this,
								R.string.sn);
					} else {
						Intent intent = new Intent();
						intent.putExtra("SN", sn.trim());
						// Answered as the V2 callers read it: ScanQrCodeActivity (which sends
						// "GetSn") takes RESULT_OK, AddDevActivity takes 20008 ("扫码结果");
						// the V1 code GET_SN reached neither.
						setResult(getIntent().getBooleanExtra("GetSn", false) ? RESULT_OK : 20008, intent);
						finish();
					}
					break;

				default:
					break;
				}
			}
		};
		Edit = (EditText) findViewById(R.id.editText1);
		Edit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		// A transformation method changes only how the text is displayed, so getText still returns
		// the characters as typed.
		Edit.setTransformationMethod(new CapitalTransform());
		scanback = (TextView) findViewById(R.id.scan_device);
		Button btn = (Button) findViewById(R.id.button1);
		RelativeLayout back = (RelativeLayout) findViewById(R.id.msg_detail_back);
		back.setOnClickListener(listener);
		btn.setOnClickListener(listener);
		scanback.setOnClickListener(listener);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Returning true consumes the back key after finishing the screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Hostat.getInstance(this).pageviewStartWithName("addDeviceManualInput_page");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Uses the same page name as onResume so the start and end calls pair up.
		Hostat.getInstance(this).pageviewEndWithName("addDeviceManualInput_page");
	}
}
