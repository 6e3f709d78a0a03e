/*
 * Lists the logged-in user's members by name in a grid and lets the user add a member or open one
 * member's health records. The member list is fetched on create and again on every onRestart, so a
 * member added in MemberAddActivity shows up on return. Each non-empty response is stored in the
 * MemberCenter singleton. A grid tap looks up the member id there by position, which matches
 * because the adapter is filled in the same order.
 */
package com.syvovio.superapp.healthyrecipes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.healthyrecipes.bean.MemberCenter;
import com.syvovio.superapp.usercenter.UserCenter;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.HealthRecipeDetailInfo;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.List;

public class HealthRecipeEnterActivity extends BaseActivity implements
		View.OnClickListener {

	ArrayAdapter<String> adapter;
	GridView gridview;
	List<HealthRecipeDetailInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_recipe_enter);
		gridview = (GridView) findViewById(R.id.gridview);
		findViewById(R.id.add).setOnClickListener(this);
		// Holds only names; ids are read from MemberCenter instead.
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		gridview.setAdapter(adapter);
		requestData();
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(HealthRecipeEnterActivity.this,
						HealthRecordMainActivity.class);
				intent.putExtra("id", MemberCenter.getInstance()
						.getTotalMemberInfoList().get(position).getId());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		requestData();
	}

	private void requestData() {
		RequestWrapper request = new RequestWrapper(RequestType.HEALTH_RECIPE);
		request.setAction("memberinfo/getmemberlist");
		request.setParam("user_id", UserCenter.getInstance().getUserInfo()
				.getCid());
		showProgressDialog();
		HttpNetWork.getInstance().requestData(request, new RequestListener() {

			@Override
			public void onResponse(ResponseWrapper response) {
				dismissProgressDialog();
				list = response.getHealthRecipeData().getDataList();
				// An empty list leaves both MemberCenter and the grid showing the previous
				// members.
				if (!list.isEmpty()) {
					MemberCenter.getInstance().setTotalMemberInfoList(list);
					// Cleared before refilling, so repeated requests do not append duplicates.
					adapter.clear();
					for (HealthRecipeDetailInfo info : list) {
						adapter.add(info.getName());
						adapter.notifyDataSetChanged();
					}
				}

			}

			@Override
			public void onErrorResponse() {
				dismissProgressDialog();

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the add-member page; returning from it triggers onRestart and a reload.
		case R.id.add:
			Intent itent = new Intent(HealthRecipeEnterActivity.this,
					MemberAddActivity.class);
			startActivity(itent);
			break;

		default:
			break;
		}

	}
}
