/*
 * Shows one family member's health record. onCreate binds the views, then requestData fetches the
 * member by the "id" extra, and setData fills in the name, age, height, weight, avatar and
 * health-status tags. The fetched record is also handed to MemberCenter, which supplies the joined
 * health-status text and, for the health status picker, the selected list. Clicks open the diet,
 * nutrition-evaluation or edit screens with the same id. A RESULT_OK from the edit request reloads
 * the record, and back leaves for the local web health-record page.
 */
package com.syvovio.superapp.healthyrecipes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.main.LocalWebActivity;
import com.syvovio.superapp.healthyrecipes.bean.MemberCenter;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.HealthRecipeDetailInfo;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.imageview.PortraitImageView;

/**
 * 健康档案
 * The Class HealthRecordMainActivity.
 */
public class HealthRecordMainActivity extends BaseActivity implements
		View.OnClickListener {
	
	/** The head image. */
	private PortraitImageView headImage;
	
	/** The name text. */
	private TextView TitleName;
	
	/** The age text. */
	private TextView ageTextView;
	
	/** The height text. */
	private TextView heightTextView;
	
	/** The weight text. */
	private TextView weightTextView;
	
	/** The diet module layout. */
	private LinearLayout dietRecomLayout;
	
	/** The nutri evaluation module layout. */
	private RelativeLayout nutriEvaluationLayout;
	
	/** The exercise module layout. */
	private RelativeLayout exerciseLayout;
		
	/**
	 * Holds the rows of health-status tags built by setHealthData; it is emptied before each
	 * rebuild so that a reload does not append duplicate rows.
	 */
	private LinearLayout healthstatusView;
	
	/** The id. */
	private String id = "";
	
	/** The health record detail infos. */
	private HealthRecipeDetailInfo healthRecipeDetailInfo;
	
	/** The request edit. */
	private final int REQUST_EDIT = 3;
	
	/** The request deleterecord. */
	public static final int REQUST_DELETERECORD = 4;
	
	
	
	/** The health status info str. */
	private String healthStatusInfoStr;
	
	
	/**
	 * Starts the page-view timing that onPause ends under the same page name, so each visible
	 * period is tracked as one start/end pair.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//跟踪页面打开
    	Hostat.getInstance(this).pageviewStartWithName("healthRecord_page");
	}

	@Override
	protected void onPause() {
		super.onPause();
		//跟踪页面关闭
    	Hostat.getInstance(this).pageviewEndWithName("healthRecord_page");
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_record);
		
		// initUi must run before requestData because the response callback writes into the views
		// that initUi looks up.
		initUi();
		requestData();
	}

	private void initUi() {
		
		// The member id comes from the launching intent; it is reused as the request parameter and
		// passed on to every child screen opened from here.
		id = getIntent().getStringExtra("id");
		TitleName=(TextView) this.findViewById(R.id.name);
		ageTextView = (TextView) this.findViewById(R.id.age);
		heightTextView = (TextView) this.findViewById(R.id.height);
		weightTextView = (TextView) this.findViewById(R.id.weight);
		dietRecomLayout = (LinearLayout) this.findViewById(R.id.diet_recom_layout);
		nutriEvaluationLayout =(RelativeLayout) this.findViewById(R.id.nutri_evaluation_layout);
		exerciseLayout = (RelativeLayout) this.findViewById(R.id.exercise_layout);
		headImage = (PortraitImageView) this.findViewById(R.id.head_image);
		healthstatusView= (LinearLayout) this.findViewById(R.id.health_info_text_layout);
		
		// 初始化按钮事件
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.back_layout).setOnClickListener(this);
		findViewById(R.id.edit).setOnClickListener(this);
		dietRecomLayout.setOnClickListener(this);
		nutriEvaluationLayout.setOnClickListener(this);
		exerciseLayout.setOnClickListener(this);
		// Both the loading and the failure placeholder are the default head image, shown until or
		// unless setData loads a head URL.
		headImage.setDefultDownLoadAndFailureImage(R.drawable.head_default, R.drawable.head_default);
	}
	
	/**
	 * Request data.
	 */
	private void requestData() {
		// No request is sent for an empty id, so the screen keeps its layout defaults.
		if (!id.equals("")) { //获取健康成员的档案详情
			RequestWrapper wrapper = new RequestWrapper(
					RequestType.HEALTH_RECIPE);
			wrapper.setAction("memberinfo/getmemberinfo");
			wrapper.setParam("id", String.valueOf(id));
			// The dialog opened here is closed in both callbacks, on success and on error.
			showProgressDialog();
			
			HttpNetWork.getInstance().requestData(wrapper,
					new RequestListener() {

						@Override
						public void onResponse(ResponseWrapper wrapper) {
							dismissProgressDialog();
							// setData reads healthRecipeDetailInfo, so it must be assigned before
							// setData is called.
							healthRecipeDetailInfo = wrapper.getHealthRecipeData().getData();
							setData();
							
							//MemberCenter 存储用户信息
							MemberCenter.getInstance().refreshOneMemberInfo(healthRecipeDetailInfo);
							
							//MemberCenter 存储用户类别信息
							if (healthRecipeDetailInfo.getHealthStatus()!=null) {
								// Only a non-null status list is stored as the current selection;
								// HealthStatusInfoFragment reads it back through
								// getSelectedhealthList when it builds its views.
								MemberCenter.getInstance().setSelectedhealthList(healthRecipeDetailInfo.getHealthStatus());
							}
						}

						@Override
						public void onErrorResponse() {
							// On failure only the dialog is closed; the views keep whatever they
							// showed before.
							dismissProgressDialog();
						}
						
					});
		} 
	}
	
	/**
	 * Sets the data.
	 */
	public void setData() {
		// Name and age are written only when present, while height and weight are always written
		// with their units appended.
		if (healthRecipeDetailInfo.getName()!=null) {
			TitleName.setText(healthRecipeDetailInfo.getName());
		}
		if (healthRecipeDetailInfo.getAgeGroup() != null) {
			// Age and age group share one line; for example, age 30 with group G gives "30岁  G".
			ageTextView.setText(healthRecipeDetailInfo.getAge() + "岁  "
					+ healthRecipeDetailInfo.getAgeGroup());
		}
		heightTextView.setText(healthRecipeDetailInfo.getHeight() + "cm");                      // 设置身高
		weightTextView.setText(healthRecipeDetailInfo.getWeight() + "kg");                      // 设置体重
		if (healthRecipeDetailInfo.getHealthStatus() != null) {
			healthStatusInfoStr = MemberCenter.getInstance().getHealthStatusText(healthRecipeDetailInfo.getHealthStatus()); //获取健康状况的文本格式(以、链接)
			setHealthData(healthStatusInfoStr);
		}else{
			// With no status list the text is set to empty and setHealthData is not called, so the
			// tag rows from an earlier load stay on screen.
			healthStatusInfoStr = "";
		}
		if (healthRecipeDetailInfo.getHeadUrl() != null) {
			headImage.loadImage(healthRecipeDetailInfo.getHeadUrl());               //设置头像
		}
	}
	
	
	
	/**
	 * 解析健康状况数据:用、分割
	 * @param healthstr the healthstr
	 */
	@SuppressLint({ "ResourceAsColor", "NewApi" })
	public void setHealthData(String healthstr) {
		
		Log.i("HeathStatusInfo-----", "健康状况数据--"+healthstr);
		
		// Clearing happens only when at least one row exists.
		if (healthstatusView.getChildAt(0)!= null) {
			healthstatusView.removeAllViews();
		}
		
		// 将原来数据显示添加到页面中
		String[] HealthStatusList = healthstr.split("、");
		// split always returns at least one element, so an empty string is skipped to avoid a
		// blank tag.
		if (!healthstr.isEmpty()) {
			// num counts the tags placed so far; every fourth tag starts a new horizontal row.
			int num = 0;
			LinearLayout layout1 = null;

			// 每行最多显示4个健康状况标签
			for (String listitem : HealthStatusList) {
				// Worked example: for "A、B、C、D、E", num 0 opens row one with A, nums 1 to 3 add B,
				// C and D to it, and num 4 opens row two for E, giving two rows. layout1 is set
				// before it is used, because num 0 always takes the else branch first.
				if (num % 4 != 0) {
					TextView textview = createTextView(listitem);
					layout1.addView(textview);
				} else {
					layout1 = createLinearLayout();
					// The row is attached to the container before its first tag is added.
					healthstatusView.addView(layout1);
					TextView textview = createTextView(listitem);
					layout1.addView(textview);
				}
				num++;
			}

		}
	}
		
	
	/**
	 * Builds one tag with white 14sp text on the tag background; the margin and padding values are
	 * raw pixels, because setMargins and setPadding take pixels.
	 */
	public TextView createTextView(String listitem){
		
		TextView textview = new TextView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(15, 0, 0, 0);
		textview.setLayoutParams(lp);
		textview.setPadding(5, 5, 5, 5);
		textview.setBackgroundResource(R.drawable.healthstatusinfo_text_bg);
		textview.setTextColor(Color.WHITE);
		textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textview.setText(listitem);

		return textview;
		
	}
	
	/**
	 * Builds one row that wraps its tags and is centred horizontally in the container, with a
	 * 10-pixel margin on every side.
	 */
	public LinearLayout createLinearLayout(){
		LinearLayout layout1 = new LinearLayout(this);

		LinearLayout.LayoutParams myparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		myparams.gravity = Gravity.CENTER_HORIZONTAL;
		myparams.setMargins(10, 10, 10, 10);
		layout1.setLayoutParams(myparams);
		layout1.setOrientation(LinearLayout.HORIZONTAL);
		
		
		return layout1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both back controls do what onBackPressed does: they open LocalWebActivity with the
		// health-record page descriptor in both "data" and "NATIVE_TO_JS_DATA", then close this
		// screen.
		case R.id.back_layout: //返回
		case R.id.back_btn:
			Intent webIntent = new Intent(this, LocalWebActivity.class);
			webIntent.putExtra("data", "['HEALTHLIFEPAGES','/www/healthyLifePages/html/Health_record.html']");
			webIntent.putExtra("NATIVE_TO_JS_TYPE", "PAGE_LOCAL_WEB");
			webIntent.putExtra("NATIVE_TO_JS_DATA", "['HEALTHLIFEPAGES','/www/healthyLifePages/html/Health_record.html']");
            startActivity(webIntent);
			finish();
			break;
		case R.id.edit: //编辑
			// The editor receives the same member id, and this activity is finished right after
			// the launch.
			Intent intent = new Intent(this, MemberAddActivity.class);
			intent.putExtra("id", id);
			startActivityForResult(intent, REQUST_EDIT);
			finish();
			break;		
		// The diet and nutrition evaluation screens receive the member id; the exercise tile only
		// shows a toast.
		case R.id.diet_recom_layout: //饮食推荐模块
			Intent intentDiet = new Intent(this, DietRecommendActivity.class);
			intentDiet.putExtra("id", id);
			startActivity(intentDiet);
			break;		
		case R.id.nutri_evaluation_layout: //营养评估模块
			showToast("营养评估");
			Intent intentNutriEva = new Intent(this, NutriEvaluationMainActivity.class);
			intentNutriEva.putExtra("id", id);
			startActivity(intentNutriEva);
			break;		
		case R.id.exercise_layout: //运动量模块
			showToast("运动量");
			break;			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK for REQUST_EDIT re-fetches the record so that the edited values are shown.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUST_EDIT: //编辑
				requestData();
				break;
			}
		}else if (resultCode == REQUST_DELETERECORD) {
			// A result code equal to REQUST_DELETERECORD closes this screen without reloading.
			finish();
		}
	}
	
	
	/**
	 * The Class GridViewAdapter.
	 */
	
	private class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 0 ;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				View resultView =      LayoutInflater.from(HealthRecordMainActivity.this).inflate(R.layout.health_status_item,null);
				TextView view = (TextView) resultView.findViewById(R.id.healthstatus_item);
				}
			return  null;
		}
	}
	/**
	 * Replaces the default back behaviour with the same page-descriptor launch used by the back
	 * buttons.
	 */
	@Override
	public void onBackPressed() {
		Intent webIntent = new Intent(this, LocalWebActivity.class);
		webIntent.putExtra("data", "['HEALTHLIFEPAGES','/www/healthyLifePages/html/Health_record.html']");
		webIntent.putExtra("NATIVE_TO_JS_TYPE", "PAGE_LOCAL_WEB");
		webIntent.putExtra("NATIVE_TO_JS_DATA", "['HEALTHLIFEPAGES','/www/healthyLifePages/html/Health_record.html']");
        startActivity(webIntent);
		finish();
	}
}
