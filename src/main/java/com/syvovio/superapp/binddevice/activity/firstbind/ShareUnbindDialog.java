/*
 * Dialog with one button that closes it and then asks the listener to refresh a list. Touching
 * outside does not cancel it.
 */
package com.syvovio.superapp.binddevice.activity.firstbind;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.syvovio.ssc.cookbook.R;

public class ShareUnbindDialog extends Dialog {

	private Button btn_share_unbind;

	private OnShareRefreshListener mListener;

	public interface OnShareRefreshListener {
		public void onRefreshList();
	}

	public ShareUnbindDialog(Context context) {
		super(context);
	}

	public ShareUnbindDialog(Context context, int theme) {
		super(context, theme);
	}

	public ShareUnbindDialog(Context context, int theme, OnShareRefreshListener listener) {
		super(context, theme);
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_share_unbind);
		initView();
	}

	private void initView() {
		btn_share_unbind = (Button) findViewById(R.id.btn_share_unbind);
		btn_share_unbind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareUnbindDialog.this.dismiss();
				// Only the three-argument constructor sets mListener, and it must be non-null
				// here.
				mListener.onRefreshList();
			}
		});
	}
}
