/*
 * Lists seven common-issue strings from resources under a title taken from the
 * "CUSTOM_ITEM_CONTENT" extra. A tapped row opens SupportDitailActivity with details read from the
 * row's CustomAdapter holder. Taps that come within 2000 ms of the previous one are dropped.
 */
package com.syvovio.superapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.activity.accountsetting.support.SupportDitailActivity;
import com.syvovio.superapp.adapters.CustomAdapter;
import com.syvovio.superapp.main.BaseActivity;

import java.util.ArrayList;

public class QuesHelpActivity extends BaseActivity {

	private ListView listView;
	private CustomAdapter adapter;
	
	/**
	 * Extra key under which QuesDetailActivity reads its title.
	 */
	public static final String QUES_ITEM_CONTENT = "QUES_ITEM_CONTENT";
	
	//================button延迟过滤===============
	private long clickTime = 0;
	
	/**
	 * Minimum gap, in milliseconds, between accepted row taps.
	 */
	private static final long CLICK_MIN_TIME = 2000;
	//=============================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ques_help);
		Intent i = getIntent();
		String title = null;
		if (i != null) {
			title = i.getStringExtra("CUSTOM_ITEM_CONTENT");
		}
		
		initView(title);
	}
	private void initView(String t) {
		
		TextView tv = (TextView) findViewById(R.id.ques_help_title);
		// A null title leaves the heading text from the layout.
		if (t != null) {
			tv.setText(t);
		}
		
		listView = (ListView) findViewById(R.id.ques_help_lv);
		
		ArrayList<String> dataList = new ArrayList<String>();
		
		// The order of adds is the display order, so positions 0 to 6 show common_issue1 to
		// common_issue7.
		dataList.add(getResources().getString(R.string.common_issue1));
		dataList.add(getResources().getString(R.string.common_issue2));
		dataList.add(getResources().getString(R.string.common_issue3));
		dataList.add(getResources().getString(R.string.common_issue4));
		dataList.add(getResources().getString(R.string.common_issue5));
		dataList.add(getResources().getString(R.string.common_issue6));
		dataList.add(getResources().getString(R.string.common_issue7));
		
		listView.setAdapter(new CustomAdapter(this, dataList));
		listView.setOnItemClickListener(itemClickListener);
		
		RelativeLayout back = (RelativeLayout) findViewById(R.id.ques_help_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuesHelpActivity.this.finish();
			}
		});
	
	}
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0,  View arg1, int pos, long id) {
			//判断用户点击太过频繁
			if (System.currentTimeMillis() - clickTime <= CLICK_MIN_TIME) {
				clickTime = System.currentTimeMillis();
				return;
			}else {
				clickTime = System.currentTimeMillis();
				// The holder is whatever CustomAdapter stored as the row view's tag.
				CustomAdapter.ViewHolder holder = (CustomAdapter.ViewHolder) arg1.getTag();
				// Rows with no holder or no text do nothing. Otherwise the row text is passed as
				// "title" and its details as "list".
				if (holder != null) {
					if (holder.serviceItem != null) {
						Intent i = new Intent();
						i.setClass(QuesHelpActivity.this, SupportDitailActivity.class);
						i.putExtra("title", holder.serviceItem.getText());
						i.putStringArrayListExtra("list", holder.itemDetails);
						startActivity(i);
					}
				}
			}
		}
	};
}
