/*
 * Shows a question title passed in the QuesHelpActivity.QUES_ITEM_CONTENT extra, with a back
 * button that closes the screen.
 */
package com.syvovio.superapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;

public class QuesDetailActivity extends BaseActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ques_detail);
		
		Intent i = getIntent();
		String title = null;
		if (i != null) {
			title = i.getStringExtra(QuesHelpActivity.QUES_ITEM_CONTENT);
		}
		
		initView(title);
	}
	
	private void initView(String title) {
		
		TextView tv = (TextView) findViewById(R.id.ques_detail_item_title);
		// With no intent or no extra, the title view keeps the text from its layout.
		if (title != null) {
			tv.setText(title);
		}
		
		RelativeLayout back = (RelativeLayout) findViewById(R.id.ques_detail_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuesDetailActivity.this.finish();
			}
		});
	}
}
