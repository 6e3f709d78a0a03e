/*
 * Shows a help answer: the "title" extra as the heading, and each string of the "list" extra as
 * one row of a list.
 */
package com.syvovio.superapp.activity.accountsetting.support;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;

import java.util.ArrayList;

/**
 * Answer of one common question: the question as its title ("title") and the answer's lines
 * ("list"), as the help screens hand them over.
 */
public class SupportDitailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_ditail);

		TextView title = (TextView) findViewById(R.id.support_ditail_title);
		// With no title extra this gets null, and the heading stays empty.
		title.setText(getIntent().getCharSequenceExtra("title"));

		ArrayList<String> list = getIntent().getStringArrayListExtra("list");
		// A missing list extra becomes an empty list, so the adapter gets a non-null list and the
		// screen shows no rows.
		if (list == null) {
			list = new ArrayList<String>();
		}
		ListView answer = (ListView) findViewById(R.id.support_ditail_list);
		answer.setAdapter(new ArrayAdapter<String>(this, R.layout.support_ditail_item, list));

		findViewById(R.id.support_ditail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
