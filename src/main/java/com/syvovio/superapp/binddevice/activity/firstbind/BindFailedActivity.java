/*
 * Shows the screen that follows a failed device binding and turns every way out of it into a
 * cancelled result. The click listener is built first and then attached to the back arrow, retry
 * and cancel controls. The hint text changes for the eight kl configuration types. Each exit goes
 * through setFinish, which puts a "needRetry" flag in the result. The flag is true only when retry
 * is pressed.
 */
package com.syvovio.superapp.binddevice.activity.firstbind;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.firstbind.bindutil.MatchDeviceUtil;
import com.syvovio.superapp.main.BaseActivity;
import com.ralrazo.utils.BindTypeCategory;

public class BindFailedActivity extends BaseActivity {
	
	private ImageView backarrow;
	private Button retry;
	private Button cancel;
	private View.OnClickListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_failed);
		// initListener must run before init, because init attaches the listener field; in the
		// other order the three controls would get null and do nothing on click.
		initListener();
		init();
	}

	void init() {
		backarrow = (ImageView) findViewById(R.id.registgoback);
		retry = (Button) findViewById(R.id.retry);
		cancel = (Button) findViewById(R.id.cancel);

		backarrow.setOnClickListener(listener);
		retry.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
		
		// Only when confingType equals the string form of one of kl1 to kl8 is textView4 replaced
		// with possiblereason5; other types keep the layout's text.
		if(MatchDeviceUtil.confingType.equals(BindTypeCategory.kl1.toString())
				||MatchDeviceUtil.confingType.equals(BindTypeCategory.kl2.toString())
				||MatchDeviceUtil.confingType.equals(BindTypeCategory.kl3.toString())
				||MatchDeviceUtil.confingType.equals(BindTypeCategory.kl4.toString())
				||MatchDeviceUtil.confingType.equals(BindTypeCategory.kl5.toString())
				||MatchDeviceUtil.confingType.equals(BindTypeCategory.kl6.toString())
				||MatchDeviceUtil.confingType.equals(BindTypeCategory.kl7.toString())
				||MatchDeviceUtil.confingType.equals(BindTypeCategory.kl8.toString())
				){
			TextView view = (TextView)findViewById(R.id.textView4);
			view.setText(getResources().getString(R.string.possiblereason5));
		}
	}

	void initListener() {
		listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.registgoback:
					setFinish(false);
					break;
				case R.id.retry:
					setFinish(true);
					break;
				case R.id.cancel:
					setFinish(false);
					break;
				}
			}

		};
	}

	/**
	 * The result code is RESULT_CANCELED every time, so the caller can tell a retry apart only by
	 * the needRetry extra.
	 */
	void setFinish(boolean needRetry) {
		Intent intent = new Intent();
		intent.putExtra("needRetry", needRetry);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back press, so it closes through setFinish(false) like
		// cancel, with the extra set.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			setFinish(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

}
