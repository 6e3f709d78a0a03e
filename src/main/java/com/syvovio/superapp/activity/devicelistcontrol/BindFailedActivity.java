/*
 * Shows the screen for a failed network configuration and reports back to the launching activity
 * whether the user wants to retry. onCreate builds one shared click listener first, then finds the
 * back arrow, retry and cancel views and attaches that listener to them. Every exit path,
 * including the hardware back key, goes through setFinish, so the caller always receives a
 * needRetry extra. For config types kl1 to kl8 a different possible-reason text replaces the
 * default one. Page-view tracking starts in onResume and ends in onPause under the same page name.
 */
package com.syvovio.superapp.activity.devicelistcontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.MatchDeviceUtil;
import com.ralrazo.utils.BindTypeCategory;

public class BindFailedActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bind_failed);
		// initListener has to run before init; otherwise init would attach a null listener and the
		// three views would ignore clicks.
		initListener();
		init();
	}

	private View.OnClickListener clickListener;

	private ImageView backarrow;

	private Button retry;
	private Button cancel;

	void init() {

		backarrow = (ImageView) findViewById(R.id.registgoback);
		retry = (Button) findViewById(R.id.retry);
		cancel = (Button) findViewById(R.id.cancel);

		backarrow.setOnClickListener(clickListener);
		retry.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);

		// kl1~kl8 配网类型显示专门的可能原因
		if (MatchDeviceUtil.confingType.equals(BindTypeCategory.kl1.toString())
				|| MatchDeviceUtil.confingType.equals(BindTypeCategory.kl2
						.toString())
				|| MatchDeviceUtil.confingType.equals(BindTypeCategory.kl3
						.toString())
				|| MatchDeviceUtil.confingType.equals(BindTypeCategory.kl4
						.toString())
				|| MatchDeviceUtil.confingType.equals(BindTypeCategory.kl5
						.toString())
				|| MatchDeviceUtil.confingType.equals(BindTypeCategory.kl6
						.toString())
				|| MatchDeviceUtil.confingType.equals(BindTypeCategory.kl7
						.toString())
				|| MatchDeviceUtil.confingType.equals(BindTypeCategory.kl8
						.toString())) {
			// Reached only when the static MatchDeviceUtil.confingType matches one of kl1 to kl8
			// by string; that field must be non-null because equals is called on it.
			TextView tv1 = (TextView) findViewById(R.id.textView4);
			tv1.setText(getResources().getString(R.string.possiblereason5));
		}

	}

	// 各种触发事件
	void initListener() {
		clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.registgoback:
					setFinish(false);
					break;
				case R.id.cancel:
					setFinish(false);

					break;
				case R.id.retry:

					setFinish(true);
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * 关闭当前activity，通知调用方是否需要重新配置
	 * 
	 * @param needRetry
	 *            ，是否需要重新请求
	 */
	void setFinish(boolean needRetry) {

		Intent it = new Intent();
		it.putExtra("needRetry", needRetry);

		// Result code 0 is Activity.RESULT_CANCELED, so the caller must read the needRetry extra,
		// not the result code, to tell retry from cancel.
		setResult(0, it);

		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so the caller gets needRetry=false instead of the default result
		// with no data.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			setFinish(false);
			return true;
		}
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		Hostat.getInstance(this).pageviewStartWithName("configNetError_page");

		super.onResume();
	}

	@Override
	protected void onPause() {
		Hostat.getInstance(this).pageviewEndWithName("configNetError_page");

		super.onPause();
	}
}
