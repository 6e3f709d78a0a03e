/*
 * Shows one stored food item's details and matching recipes, using the name, storage time,
 * location and hours-stored values passed in the launching intent. onCreate binds views, reads the
 * extras, adds the image and detail rows to one vertical container, then starts two asynchronous
 * requests: a food-info lookup that can add a caution row, and a recipe search that adds clickable
 * recipe cards. The shared tag flag lets whichever callback finishes second dismiss the progress
 * dialog. Tapping the edit control opens an editor with request code 12; a returned result
 * rebuilds the whole page, and leaving reports RESULT_OK only if an edit succeeded.
 */
package com.syvovio.superapp.activity.wisdomlife;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.adater.wisdomlife.PoolFoodData;
import com.syvovio.superapp.bee.wisdomlife.Addfoodlist;
import com.syvovio.superapp.network.wisdomlife.WisdomlifeNetwork;
import com.syvovio.superapp.utility.DialogUtil;
import com.solvalor.opensdk.MSCPacket;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.imageview.NetImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class FoodDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout back, cler;
	private LinearLayout liner_add;
	private ListView list;
	/**
	 * Filled from intent extras in getFoodinfo and sent on to the editor when the edit control is
	 * tapped.
	 */
	private String name, time, location, foodId, frigdeId,food_img_path;
	/**
	 * Number of hours the food has been stored; setMSG turns it into the suggested-storage row.
	 */
	private int longtime;
	private String saveDate;
	private String notice;
	private Intent intent;
	private String longtimestr;
	/**
	 * Set once the editor returns RESULT_OK for request code 12; decides which result setFinsh
	 * reports.
	 */
	private boolean isModify;
	private String afterEditName,afterEditStoreLocation;//制定完后再编辑过的名称
	private TextView texttile;
	private String suggestSaveTime;
	protected Addfoodlist foodnifo;
	protected String good;
	protected String danger;
	private MSCPacket packet;
	/**
	 * Shared by the food-info and recipe callbacks: the first to arrive only sets it, and the
	 * second dismisses the progress dialog.
	 */
	private boolean tag;
	public static final int EDITFOOD_RESCODE = 13;
	public static final String API_URL = "https://api.meishichina.com/openapi.php";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView must run first, because getFoodinfo, setMSG and the callbacks write into
		// liner_add and texttile; getFoodinfo must fill the fields before setMSG reads them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_details);
		findView();
		getFoodinfo();
		setMSG();
		sendRequest();
	}
	@Override
	protected void onResume() {
		Hostat.getInstance(this).pageviewStartWithName("foodDetail_page");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Hostat.getInstance(this).pageviewEndWithName("foodDetail_page");
		super.onPause();
	}

	/**
	 * A non-empty edited name or location from a previous editor result replaces the matching
	 * intent extra, so a rebuild shows the edited values.
	 */
	private void getFoodinfo() {
		intent = getIntent();
		frigdeId = intent.getStringExtra("frigdeId");
		foodId = intent.getStringExtra("foodId");
		food_img_path=intent.getStringExtra("food_img_path");//设置返回的图片
		if(afterEditName!=null&&!afterEditName.equals("")){
			name=afterEditName;
		}else{
		name = intent.getStringExtra("foodName");
		}
		time = intent.getStringExtra("foodStorTime");
		String longtime1=intent.getStringExtra("foodLongTime");
		// The extra must be a decimal integer string; Integer.parseInt throws
		// NumberFormatException on null or other text.
		longtime = Integer.parseInt(longtime1);
		if(afterEditStoreLocation != null && !"".equals(afterEditStoreLocation)){
			location = afterEditStoreLocation;
		}else {
			location = intent.getStringExtra("foodLocation");
		}
	    // Kept as text with a default of 0 because setMSG parses it back and treats 0 as no
	    // suggestion.
	    suggestSaveTime=intent.getIntExtra("food_suggest_save_time", 0)+"";
		notice = intent.getStringExtra("foodNoticePelpo");
		if (intent.getExtras() != null) {
			intent.getExtras().clear();
		}
		if (name != null) {
			ArrayList<String> list = new ArrayList<>();
			list.clear();
			list.add(name);
			
			WisdomlifeNetwork.getNewInstance(
					new WisdomlifeNetwork.OnStatusDateListener() {
						
						@Override
						public void back(int status, PoolFoodData data) {
							// The first callback to arrive only sets tag; the second dismisses the
							// dialog.
							if(tag!=true){
								  tag=true;
							  }else{
								  dismissProgressDialog();
							  }
							
							if (status == 1) {
								// Takes the first entry of the shared pool list, so the pool must
								// already hold the result for this lookup when status is 1.
								foodnifo = (Addfoodlist) PoolFoodData.Manger()
										.getRadingAddfood().get(0);
								good = foodnifo.getGoodForPeople();
								danger = foodnifo.getBeCarefore();
								if (danger != null) {
									addShowItems("禁忌人群", danger);
								}
							}
						}
					}).getfoodinfo(list).sendSingleRequest();
		}
	}

    /**
     * Colors the whole string #333333 and sizes it at 17sp converted to pixels, for use as a
     * bold-looking heading.
     */
    public SpannableString setHreadSpan(String str){
    	SpannableString strings=new SpannableString(str);
    	ForegroundColorSpan color = new ForegroundColorSpan(Color.parseColor("#333333"));
    	AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(sp2px(this, 17));
    	strings.setSpan(color, 0, str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	strings.setSpan(absoluteSizeSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return strings;
    	
    }
	/**
	 * The heading str is styled by setHreadSpan and is also stored as the view's tag, with strs
	 * appended unstyled; a size of zero or less becomes 16 and an empty color becomes #999999.
	 */
	public  TextView getTAgTextViewP(String str,String strs,int sizeText,String color){
		TextView text=new TextView(this);
		 if(sizeText<=0){
			 sizeText=16;
		 }
		text.setLineSpacing(sp2px(this, 14), 1f);
		text.setTextSize(sizeText);
		if(color==null||"".equals(color)){
			color="#999999";
		}
		text.setTag(str);
		text.setTextColor(Color.parseColor(color));
		ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		text.setLayoutParams(params);
		text.setText(setHreadSpan(str));
		// This call replaces the 14sp line spacing set above with a 1-pixel extra.
		text.setLineSpacing(1f, 1f);
		text.append(strs);
		return text;
		
	}
	/**
	 * Adds a name/value row at 330x50 scaled pixels with a 15 top margin, followed by a 1-pixel
	 * gray divider, to the end of liner_add.
	 */
	private void addShowItems(String str, String str2) {
		RelativeLayout item = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.food_detail_show_item_layout, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				sp2px(this, 330), sp2px(this, 50));
		params.topMargin = sp2px(this, 15);
		TextView way_names = (TextView) item.findViewById(R.id.way_names);
		TextView way_values = (TextView) item.findViewById(R.id.way_values);
		way_names.setText(str);
		way_values.setText(str2);
		item.setLayoutParams(params);
		liner_add.addView(item);
		View view = new View(this);
		view.setBackgroundColor(getResources().getColor(R.color.gray));
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		view.setLayoutParams(params2);
		liner_add.addView(view);
	}

	/**
	 * Rounds to the nearest pixel: 17sp at scaledDensity 3.0 gives 17*3+0.5 = 51.5, cast to 51.
	 */
	public int sp2px(Context context, float spValue) {

		final float fontScale = ((Context) context).getResources()
				.getDisplayMetrics().scaledDensity;

		return (int) (spValue * fontScale + 0.5f);

	}

	// 请求数据

	private void sendRequest() {
		// Reset here so the two pending callbacks count from zero again, including on a rebuild.
		tag = false;
		showProgressDialog();
		packet = new MSCPacket();
		  // The fallback keeps name non-null, which the edit handler relies on when it calls
		  // name.toString().
		  if(name==null){
			  name="未知";
		  }
		  packet.add_method("common_getRecipeListByName", name,"0","20");
		String request_data = packet.build_method_data();
		HttpNetWork.getInstance().requestData(API_URL, request_data,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						  // Same handshake as the food-info callback.
						  if(tag!=true){
							  tag=true;
						  }else{
							  dismissProgressDialog();
						  }
						ArrayList<HashMap<String, String>> list = new ArrayList<>();
						JSONObject jsonObject = JSONObject.parseObject((String) response);
						JSONArray jsonarray = null;
						HashMap<String, String> map;
						try {
							jsonarray = jsonObject
									.getJSONArray("common_getRecipeListByName");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// If the response has no recipe array, nothing is added and the dialog is
						// left to the other callback.
						if (jsonarray != null) {
							for (int i = 0; i < jsonarray.size(); i++) {
								map = new HashMap<String, String>();
								JSONObject jsonobject1 = jsonarray
										.getJSONObject(i);
								map.put("id", jsonobject1.getString("id"));
								map.put("fcover",
										jsonobject1.getString("fcover"));
								map.put("title", jsonobject1.getString("title"));
								list.add(map);
							}
							setad(list);
						}

					}

				},new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						  if(tag!=true){
							  tag=true;
						  }else{
							  dismissProgressDialog();
							  // The failure toast appears only when this error arrives after the
							  // other callback.
							  DialogUtil.showToast(FoodDetailsActivity.this,"获取菜谱失败");
						  }
						
					}
				});
	}
	/**
	 * Each recipe card's tag holds its recipe id string, set in setad; it is parsed to an int for
	 * the recipe screen.
	 */
	View.OnClickListener l = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String reciveId = (String) v.getTag();
			Intent intent = new Intent(FoodDetailsActivity.this,CookbookDaterialActivity.class);
			intent.putExtra("recipeID", Integer.parseInt(reciveId));
			startActivity(intent);
		}
	};

	/**
	 * Appends one 330x240 scaled-pixel card per recipe after the detail rows, with cover image,
	 * title and the id tag used by the click listener.
	 */
	private void setad(ArrayList<HashMap<String, String>> list) {
		for (HashMap<String, String> map : list) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					sp2px(this, 330), sp2px(this, 240));
			params.topMargin = sp2px(this, 15);
			FrameLayout fLayoutitem = (FrameLayout) getLayoutInflater().inflate(
					R.layout.recipe_viewlist, null);
			NetImageView iamg = (NetImageView) fLayoutitem
					.findViewById(R.id.recipeimage);
			TextView recipename = (TextView) fLayoutitem
					.findViewById(R.id.recipename);
			fLayoutitem.findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
			fLayoutitem.setLayoutParams(params);
			iamg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iamg.setDefultDownLoadAndFailureImage(R.drawable.loading_h, R.drawable.loading_h_f);
			iamg.loadImage(map.get("fcover"));
			recipename.setText(map.get("title"));
			fLayoutitem.setTag(map.get("id"));
			fLayoutitem.setOnClickListener(l);
			liner_add.addView(fLayoutitem);
		}
		// Dismisses the dialog directly, whatever the tag handshake state.
		dismissProgressDialog();
	}

	private NetImageView addImagView(String path) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				sp2px(this, 330), sp2px(this, 240));
		params.topMargin = sp2px(this, 15);
		NetImageView iamg = new NetImageView(this);
		iamg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iamg.setDefultDownLoadAndFailureImage(R.drawable.loading_h, R.drawable.food_info_load_fail);
		iamg.loadImage(path);
		iamg.setLayoutParams(params);
		liner_add.addView(iamg);
		return iamg;
	}

	/**
	 * Adds rows in a fixed order: image, name, suggested storage, stored date, then location when
	 * present.
	 */
	public void setMSG() {
		addImagView( food_img_path);
		// Example: 5 hours gives "5小时", and 50 hours gives 50/24 = 2 and "2天".
		if(longtime<1){
		longtimestr="不到一小时";
		}else if (longtime>=1&&longtime<24) {
			longtimestr=longtime+"小时";
		}else if (longtime>=24){
			longtimestr=longtime/24+ "天";
		}
		if(null!=name)
		texttile.setText("食品详情");
		addShowItems("食品名称", name);
		// With a suggestion of 7 and 50 hours stored, the row reads "2/7": whole days stored over
		// suggested days.
		if(Integer.parseInt(suggestSaveTime) != 0){
			int hasSaveTime = longtime/24;
			addShowItems("建议存储时间", hasSaveTime +"/" + suggestSaveTime);
		}else {
			addShowItems("建议存储时间", suggestSaveTime);
		}
		if(time!= null)
		saveDate=time.split(" ")[0];
		addShowItems("存入时间", saveDate);
		if (null != location)
		addShowItems("建议存储", location);
	}

	/**
	 * Reruns on every rebuild; it only rebinds views and listeners.
	 */
	private void findView() {
		list = (ListView) findViewById(R.id.list);
		back = (RelativeLayout) findViewById(R.id.registgoback);
		cler = (RelativeLayout) findViewById(R.id.cler);
		liner_add = (LinearLayout) findViewById(R.id.addtext_lin);
		texttile=(TextView) findViewById(R.id.title);
		back.setOnClickListener(this);
		cler.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registgoback:
			setFinsh();
			break;
		case R.id.cler:
			// Request code 12 is the one onActivityResult checks to mark the food as modified.
			Intent intent = new Intent(FoodDetailsActivity.this, StoreFoodDateilActivity.class);
			intent.putExtra("frigdeId", frigdeId);
			intent.putExtra("foodName", name.toString());
			intent.putExtra("foodStorTime", time);
			intent.putExtra("foodId", foodId);
			intent.putExtra("foodLocation", location);
			intent.putExtra("flag", "fromEdit");
			startActivityForResult(intent,12);
			break;

		default:
			break;
		}

	}

	/**
	 * Returns the launching intent as the result data, with RESULT_OK only after a successful
	 * edit.
	 */
	private void setFinsh() {
		if (isModify) {
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		setFinsh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// isModify is never cleared, so one successful edit keeps the OK result until the activity
		// finishes.
		if (12 == requestCode && Activity.RESULT_OK == resultCode)
			isModify = true;
		
         // Any returned data, not only an OK result, clears the container and repeats the onCreate
         // sequence so the edited name and location show.
         if(data!=null){
        
           String foodName = data.getStringExtra("foodName");
		   if(foodName!=null){
        	texttile.setText("食品详情");
       		afterEditName=foodName;
		   }
		   if(data.getStringExtra("storeLocation") != null){
			   afterEditStoreLocation=data.getStringExtra("storeLocation").toString();
		   }
        	liner_add.removeAllViews();
        	findView();
    		getFoodinfo();
    		setMSG();
    		sendRequest();       
        	}
         else{
        	 // Clearing the edited name lets a later rebuild fall back to the intent's food name.
        	 afterEditName="";
         }
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void addTitleImagview() {
	}
}
