/*
 * Runs a two-step gesture entry on the verify layout. The first long-enough drawing is kept, and a
 * matching second one is saved and turns the gesture switch on. A mismatch starts over.
 */
package com.syvovio.superapp.gesture;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.gesture.common.AppUtil;
import com.syvovio.superapp.gesture.widget.GestureContentView;
import com.syvovio.superapp.gesture.widget.GestureDrawline;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.widget.DialogUtil;

/**
 * Sets the gesture password: drawn twice the same (at least 4 points), it is saved for the user and
 * the gesture switch is turned on. GestureVerifyActivity opens it once the old gesture is right.
 */
public class GestureEditActivity extends BaseActivity {

	private TextView mTextTip;
	private GestureContentView mGestureContentView;
	/** The first drawing, waiting for the second; null before it. */
	private String mFirstCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_vif);
		((TextView) findViewById(R.id.text_title)).setText(R.string.account_gesture_set);
		// The shared layout's reset links have no use when setting a new gesture, so both are
		// hidden.
		findViewById(R.id.text_reset).setVisibility(View.GONE);
		findViewById(R.id.text_reset1).setVisibility(View.GONE);
		findViewById(R.id.text_cancel).setOnClickListener(v -> finish());
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mTextTip.setText(R.string.account_gesture_draw);
		// With isVerify false and an empty password the pad only reports each code, so
		// checkedSuccess and checkedFail stay empty here.
		mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {
			@Override
			public void onGestureCodeInput(String inputCode) {
				// A short drawing leaves mFirstCode as it is. After 1235, a short 123 is rejected
				// and the next valid drawing is still compared with 1235 as the second.
				if (inputCode.length() < 4) {
					mTextTip.setText(R.string.account_gesture_short);
					mGestureContentView.clearDrawlineState(500);
				} else if (mFirstCode == null) {
					mFirstCode = inputCode;
					mTextTip.setText(R.string.account_gesture_again);
					// Cleared at once so the confirmation drawing starts on an empty pad. The
					// error cases wait 500 ms so the rejected line stays visible.
					mGestureContentView.clearDrawlineState(0);
				} else if (mFirstCode.equals(inputCode)) {
					AppUtil.saveGesture(GestureEditActivity.this, inputCode);
					AppUtil.saveSlisdeSwitchStates(GestureEditActivity.this, true);
					DialogUtil.showToast(GestureEditActivity.this, R.string.account_gesture_saved);
					finish();
				} else {
					// After 1235 then 1253 the first drawing is dropped, so the next drawing is
					// taken as a new first one.
					mFirstCode = null;
					mTextTip.setText(R.string.account_gesture_differ);
					mGestureContentView.clearDrawlineState(500);
				}
			}

			@Override
			public void checkedSuccess() {
			}

			@Override
			public void checkedFail() {
			}
		});
		mGestureContentView.setParentView((FrameLayout) findViewById(R.id.gesture_container));
	}
}
