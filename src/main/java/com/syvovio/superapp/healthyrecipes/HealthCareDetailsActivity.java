/*
 * Shows a health-care article fetched by the "id" extra: a header image, the title, an HTML
 * comment text and a grid of related dishes, each of which opens CookbookDaterialActivity. The
 * comment is first shown collapsed to at most eight lines, with replaceStr trimming the ellipsized
 * tail and appending ">>". Tapping the text toggles between the full length, recorded in
 * contentLineNum when the response arrives, and the collapsed form. flag and contentLineNum are
 * the state shared between the response callback and the click listener.
 */
package com.syvovio.superapp.healthyrecipes;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.wisdomlife.CookbookDaterialActivity;
import com.syvovio.superapp.wisdomlife.adapter.CommonAdapter;
import com.syvovio.superapp.wisdomlife.adapter.ViewHolder;
import com.syvovio.superapp.utility.CustomGridView4UnScroll;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.HealthRecipeDetailInfo;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.imageview.NetImageView;

import java.util.List;

/**
 * 健康保健的详情页
 * 
 */
public class HealthCareDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	CustomGridView4UnScroll gridView;
	private NetImageView mainimg;
	private TextView title;
	private TextView gridTitle;
	private TextView content;
	private HealthRecipeDetailInfo careData;
	/**
	 * Set from the response and read by position in the grid click listener, so it must line up
	 * with the adapter's items.
	 */
	private List<HealthRecipeDetailInfo> healthGridList;
	// 封装的gridDapter
	CommonAdapter<HealthRecipeDetailInfo> foodGridAdapter;

	/**
	 * False while the text is collapsed, true while it is expanded; the click listener flips it
	 * after each toggle.
	 */
	boolean flag = false;
	/**
	 * Line count of the full comment, taken from the TextView's layout right after the text is
	 * first set; used as the line count when expanding.
	 */
	int contentLineNum = 0;
	String kongge = "  ";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_caredetails);
		initUi();
		requestMainData();
	}

	/**
	 * 初始化Ui
	 */
	private void initUi() {

		gridView = (CustomGridView4UnScroll) findViewById(R.id.gridView);
		mainimg = (NetImageView) findViewById(R.id.mainimg);
		title = (TextView) findViewById(R.id.title_name);
		gridTitle = (TextView) findViewById(R.id.grid_title);
		content = (TextView) findViewById(R.id.content);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.back_layout).setOnClickListener(this);

		mainimg.setFocusable(true);
		mainimg.setFocusableInTouchMode(true);
		mainimg.requestFocus();

		// 给表格添加点击事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent itent = new Intent(HealthCareDetailsActivity.this,
						CookbookDaterialActivity.class);
				// cbId is trimmed and then parsed; a non-numeric value throws
				// NumberFormatException.
				int recipeID = Integer.parseInt(healthGridList.get(position).getCbId().trim());
				itent.putExtra("recipeID", recipeID);
				startActivity(itent);
			}
		});

		// 给点击事件
		content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Expanding restores the HTML text, since replaceStr had replaced it with a
				// trimmed plain string, and shows contentLineNum lines.
				if (!flag) {
					content.setText(Html.fromHtml(careData.getComment()));
					content.setLines(contentLineNum);
					content.setEllipsize(TextUtils.TruncateAt.END);

				} else {
					// Collapsing reapplies eight lines and the HTML text, then replaceStr trims it
					// again after the next layout pass.
					content.setLines(8);
					content.setEllipsize(TextUtils.TruncateAt.END);
					content.setText(Html.fromHtml(careData.getComment()));
					replaceStr(content);
				}
				flag = !flag;

			}
		});

	}

	/**
	 * 请求数据
	 */
	private void requestMainData() {
		RequestWrapper request = new RequestWrapper(RequestType.HEALTH_RECIPE);
		request.setAction("goodhealth/getHealthDetail");
		request.setParam("id", getIntent().getStringExtra("id"));
		showProgressDialog();
		HttpNetWork.getInstance().requestData(request, new RequestListener() {
			@Override
			public void onResponse(ResponseWrapper response) {
				dismissProgressDialog();
				careData = response.getHealthRecipeData().getData();
				mainimg.loadImage(careData.getUrl());
				title.setText(careData.getTitle());
				gridTitle.setText(careData.getTitle() + "菜品");
				content.setText(Html.fromHtml(careData.getComment()));
				// 获得返回的文字的行的多少
				contentLineNum = content.getLayout().getLineCount();

				healthGridList = response.getHealthRecipeData().getDataList();
				// .......gridveiw的适配器操作
				foodGridAdapter = new CommonAdapter<HealthRecipeDetailInfo>(
						HealthCareDetailsActivity.this, healthGridList,
						R.layout.health_care_food_item) {
					@Override
					public void convert(ViewHolder helper,
							HealthRecipeDetailInfo item, int pos) {
						NetImageView image = (NetImageView) helper
								.getView(R.id.iamge_food);
						TextView foodName = (TextView) helper
								.getView(R.id.food_name);
						image.setPadding(0, 0, 0, 0);

						image.loadImage(item.getPic());
						foodName.setText(item.getTitle());
					}
				};
				gridView.setAdapter(foodGridAdapter);

				// 设置行的最大值
				if (contentLineNum > 8) {
					// Example: a 12-line comment is shown in 8 lines and later expands to 12; a
					// 5-line comment stays at 5.
					content.setLines(8);
				} else {
					content.setLines(contentLineNum);
				}

				content.setEllipsize(TextUtils.TruncateAt.END);

				// replaceStr defers the trim to the next global layout, when the ellipsized layout
				// is available.
				replaceStr(content);
			}

			@Override
			public void onErrorResponse() {
				dismissProgressDialog();
			}
		});
	}

	/**
	 * 对显示的文字处理
	 * 
	 * @param textView
	 *            要处理的文字对象
	 */
	public void replaceStr(final TextView textView) {
		ViewTreeObserver vto = textView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			// Set to false after a trim; the listener is also removed on the first call that finds
			// a layout, so each call to replaceStr trims at most once.
			private boolean isfirstRunning = true;

			@Override
			public void onGlobalLayout() {

				if (isfirstRunning) {

					Layout layout = textView.getLayout();
					if (textView != null && layout != null) {
						// Removed before the early returns, so text that needs no trim is left
						// alone and is not rechecked on later layouts.
						textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						int lines = layout.getLineCount();
						// Fewer than 2 lines, or no ellipsis on the last line, means there is
						// nothing to trim.
						if (lines < 2) {

							return;
						}
						if (layout.getEllipsisCount(lines - 1) == 0) {
							return;
						}
						String showText = textView.getText().toString();

						int ellipsisCount = layout.getEllipsisCount(lines - 1);

						// 超过的文字的开头到最后用省略号连接的到要显示的文字。
						int limitEnd = layout.getLineVisibleEnd(lines - 1)
								- ellipsisCount;
						// Example: if the last shown line ends at offset 320 and 5 of its
						// characters were replaced by the ellipsis, the first 315 characters are
						// kept and ">>" is appended.
						showText = showText.substring(0, limitEnd).concat(">>");
						// The kept text is displayed as plain text.
						textView.setText(showText);
						isfirstRunning = false;

					}
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn: // 返回按钮
		case R.id.back_layout: // 返回按钮
			finish();
			break;

		default:
			break;
		}

	}
}
