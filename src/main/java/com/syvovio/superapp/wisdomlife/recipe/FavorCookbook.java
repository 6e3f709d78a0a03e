/*
 * Shows the user's favourite recipes in a list, hiding the hot-type frame and the search bar. Each
 * resume records a page view and requests the favourites with this activity as listener. A result
 * replaces every adapter row, and a failure only closes the progress dialog and shows a toast.
 */
package com.syvovio.superapp.wisdomlife.recipe;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.wisdomlife.bean.CookbookInfo;
import com.syvovio.superapp.wisdomlife.network.cookbooklistNET;
import com.loopj.android.http.MobileAgent;

import java.util.ArrayList;

/**
 * @description 显示收藏菜谱
 * 
 */
public class FavorCookbook extends AutoOrderActivity implements cookbooklistNET.CookbookListener {

	@Override
	void initHead() {
		View backicon = findViewById(R.id.back1);
		backicon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		hotType = (FrameLayout) findViewById(R.id.FrameLayout1);
		hotType.setVisibility(View.GONE);
		search = (LinearLayout) findViewById(R.id.gone);
		search.setVisibility(View.GONE);
		t1 = (TextView) findViewById(R.id.textView1);
		t1.setText(R.string.favorCookBook);
		// The empty-list text is set but hidden here, so nothing in this method shows it.
		TextView text = (TextView) findViewById(R.id.list_empty);
		text.setText(R.string.favor_empty);
		
		text.setVisibility(View.GONE);
		initFavoerData();
	}

	/**
	 * Empty, so initHead loads nothing and the list fills only from the request in onResume.
	 */
	void initFavoerData() {

	}

	@Override
	public void onLoad(RecipeListActivity.Quest_Method type, int times) {
		// Only ends the list's loading state; no new request is made.
		list.loadComplete();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		MobileAgent.appPage(getApplicationContext(), getString(R.string.data_collection_healthlife),
				getString(R.string.data_collection_my_recipt));
	}

	@Override
	protected void onResume() {
		/** 数据采集代码 */
		Hostat.getInstance(this).pageviewStartWithName("favorCookbook_page");

		
		// Runs on every resume, so returning to the screen fetches the list again.
		cookbooklistNET.resquestCookbook(this);
		
		super.onResume();
	};

	@Override
	protected void onPause() {
		/** 数据采集代码 */
		Hostat.getInstance(this).pageviewEndWithName("favorCookbook_page");
		super.onPause();
	};

	@Override
	public void result_ok(String result,ArrayList<CookbookInfo> CKInfolist) {
		// Clearing first makes a repeated result replace the rows instead of adding to them; the
		// three-argument addRecipe ignores the hasInit flag.
		adapter.removeAll();
		for (CookbookInfo cook : CKInfolist) {
			adapter.addRecipe(cook.getPic_url(), cook.getCb_ref_id(), cook.getCb_name());
		}
		list.loadComplete();
		adapter.notifyDataSetChanged();
		dismissProgressDialog();
	}

	@Override
	public void fail() {
		dismissProgressDialog();
		showToast(R.string.get_data_failure);
	}
}
