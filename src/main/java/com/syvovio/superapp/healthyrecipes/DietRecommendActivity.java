/*
 * Shows one member's recommended meals split into breakfast, lunch, supper and snack grids, plus
 * the advised daily energy intake. onCreate wires the views first, because both network callbacks
 * write into the adapters and the text view. It then sends two HEALTH_RECIPE requests for the
 * member id taken from the launching intent. The recipe response is flattened into maps in
 * cookBookList, which setData routes to the matching adapter by meal id. A response code of "1000"
 * counts as success in both requests; any other code, or a network error, shows the request-failed
 * toast.
 */
package com.syvovio.superapp.healthyrecipes;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.widget.MyGridView;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.CookBookData;
import com.elvalio.net.bean.HealthRecipeDetailInfo;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 膳食推荐页
 * 
 * 
 */
public class DietRecommendActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Each entry holds "mealName", "mealId" and "cookbooklist" (the List<CookBookData> for that
	 * meal), filled only by the recipe response.
	 */
	private List<Map<String, Object>> cookBookList = new ArrayList<Map<String, Object>>();
	private MyGridView breakfastGridview;
	private MyGridView lunchGridview;
	private MyGridView supperGridview;
	private MyGridView snackGridview;
	private TextView energyIntake;
	/**
	 * One adapter per meal grid; each keeps its own copy of its meal's items.
	 */
	private CookBookAdapter breakfastAdapter;
	private CookBookAdapter lunchAdapter;
	private CookBookAdapter supperAdapter;
	private CookBookAdapter snackAdapter;
	/**
	 * Overwritten in initUi by the "id" extra; if the extra is absent it becomes null, and the
	 * id.toString() calls in both requests throw NullPointerException.
	 */
	private String id="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diet_recommend);

		initUi();
		setListener();
		requestData();
		requestEngernyData();
	}

	/**
	 * 初始化ui控件
	 */
	private void initUi() {
		id=getIntent().getStringExtra("id");
		breakfastGridview = (MyGridView) findViewById(R.id.breakfast_gridview);
		lunchGridview = (MyGridView) findViewById(R.id.lunch_gridview);
		supperGridview = (MyGridView) findViewById(R.id.supper_gridview);
		snackGridview = (MyGridView) findViewById(R.id.snacks_gridview);

		breakfastAdapter = new CookBookAdapter(this);
		lunchAdapter = new CookBookAdapter(this);
		supperAdapter = new CookBookAdapter(this);
		snackAdapter = new CookBookAdapter(this);

		breakfastGridview.setAdapter(breakfastAdapter);
		lunchGridview.setAdapter(lunchAdapter);
		supperGridview.setAdapter(supperAdapter);
		snackGridview.setAdapter(snackAdapter);

		energyIntake = (TextView) findViewById(R.id.energy_intake);

	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {

		breakfastGridview.setOnItemClickListener(onItemClickListener);
		lunchGridview.setOnItemClickListener(onItemClickListener);
		supperGridview.setOnItemClickListener(onItemClickListener);
		snackGridview.setOnItemClickListener(onItemClickListener);

		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.back_layout).setOnClickListener(this);
	}

	/**
	 * 请求数据
	 */
	private void requestData() {
		RequestWrapper request = new RequestWrapper(RequestType.HEALTH_RECIPE);
		request.setAction("recommend/recommendRecipe");
		// The member id is sent as mId; the same parameter identifies the member in
		// requestEngernyData.
		request.setParam("mId", id.toString());
		showProgressDialog();
		HttpNetWork.getInstance().requestData(request, new RequestListener() {

			@Override
			public void onResponse(ResponseWrapper response) {
				// Only a success code adds maps and calls setData; the progress dialog is
				// dismissed on either path.
				if (response.getHealthRecipeData().getCode().equals("1000")) {
					for (HealthRecipeDetailInfo data : response
							.getHealthRecipeData().getDataList()) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("mealName", data.getMealName());
						map.put("mealId", data.getMealId());
						map.put("cookbooklist", data.getMealList());
						cookBookList.add(map);
					}

					setData();

				} else {
					showToast(R.string.requst_data_fail);
				}
				dismissProgressDialog();
			}

			@Override
			public void onErrorResponse() {
				showToast(R.string.requst_data_fail);
				dismissProgressDialog();
			}
		});
	}

	/**
	 * 请求每日建议摄入能量
	 */
	public void requestEngernyData() {
		RequestWrapper request = new RequestWrapper(RequestType.HEALTH_RECIPE);
		request.setAction("recommend/getKcalAccount");
		request.setParam("mId", id.toString());
		// Today's date as a year-month-day string; Locale.US keeps the digits ASCII whatever the
		// device language.
		request.setParam("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
		showProgressDialog();
		HttpNetWork.getInstance().requestData(request, new RequestListener() {

			@Override
			public void onResponse(ResponseWrapper response) {

				// The dialog is closed before the code is checked, and getData is read before the
				// check too, so both run even on failure.
				dismissProgressDialog();
				HealthRecipeDetailInfo data = response.getHealthRecipeData()
						.getData();
				if (response.getHealthRecipeData().getCode().equals("1000")) {
					// A null advice value leaves the energy text as the layout set it.
					if (data.getAdviceValue() != null)
						energyIntake.setText("建议每日摄入能量"
								+ data.getAdviceValue() + "千卡");
				} else {
					showToast(R.string.requst_data_fail);
				}

			}

			@Override
			public void onErrorResponse() {
				showToast(R.string.requst_data_fail);
				dismissProgressDialog();
			}
		});
	}

	/**
	 * 给Adpater加载数据
	 */
	private void setData() {
		// Meal ids "1" to "4" map to breakfast, lunch, supper and snack; other ids are ignored,
		// and a later map with the same id replaces the earlier list because setList clears first.
		for (Map<String, Object> map : cookBookList) {
			if (map.get("mealId").equals("1")) {
				// The unchecked cast relies on getMealList having been stored under "cookbooklist"
				// in requestData.
				breakfastAdapter.setList((List<CookBookData>) map
						.get("cookbooklist"));
				breakfastAdapter.notifyDataSetChanged();
			} else if (map.get("mealId").equals("2")) {
				lunchAdapter.setList((List<CookBookData>) map.get("cookbooklist"));
				lunchAdapter.notifyDataSetChanged();
			} else if (map.get("mealId").equals("3")) {
				supperAdapter.setList((List<CookBookData>) map
						.get("cookbooklist"));
				supperAdapter.notifyDataSetChanged();
			} else if (map.get("mealId").equals("4")) {
				snackAdapter.setList((List<CookBookData>) map
						.get("cookbooklist"));
				snackAdapter.notifyDataSetChanged();
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the back button and its surrounding layout close the page.
		case R.id.back_btn: // 返回按钮
		case R.id.back_layout: // 返回按钮
			finish();
			break;
		default:
			break;
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

	};

}
