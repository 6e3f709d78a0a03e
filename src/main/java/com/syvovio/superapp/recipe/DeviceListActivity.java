/*
 * Shows one pager page per bound food device, each a FoodMangerActivity fragment listing stored
 * food, plus a category drop-down that filters the current page's list. onCreate binds views and
 * closes with a toast if no food device exists. It then either builds a one-device list from the
 * "priorityDevId" extra or fetches devices over the network; both paths end in initSlidingTab.
 * Fragments report back through showMessage, which caches per-device food lists, counts and
 * category lists in three maps keyed by device serial, and the category click handler reads those
 * maps to build the popup. Leaving goes through setFinsh, which returns RESULT_OK once isModify
 * has been set.
 */
package com.syvovio.superapp.recipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.activity.wisdomlife.FoodMangerActivity;
import com.syvovio.superapp.adater.wisdomlife.CommonAdapter;
import com.syvovio.superapp.adater.wisdomlife.PoolFoodData;
import com.syvovio.superapp.bee.wisdomlife.FoodMangerBee;
import com.syvovio.superapp.bee.wisdomlife.MangerFoodBean;
import com.syvovio.superapp.interfaces.PagerScorlled;
import com.syvovio.superapp.network.wisdomlife.WisdomlifeNetwork;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.widget.TextGroupPopupWindow;
import com.loopj.android.http.MobileAgent;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.DeviceClient;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 智慧：食材管理发起类
 */
public class DeviceListActivity extends BaseActivity implements FoodMangerActivity.MyListener, PagerSlidingTabStrip.PageChangeLis,WisdomlifeNetwork.OnStatusDateListener,PagerScorlled {
	private   List<Device> devicesList;
	/**
	 * Raw map from device serial to that device's food list, filled by showMessage and read by
	 * reSetDirective.
	 */
	private Map foodlistMap;
	/**
	 * Keyed by device serial; the category click unboxes it as an Integer for the current page's
	 * device.
	 */
	private Map foodlistSizeMap;//保存个数
	private PagerSlidingTabStrip tabs;
	public DeviceListActivity.MyPagerAdapter adapter;
	private FragmentPagerAdapter pagerAdapter;
	private ViewPager pager;
	private FoodMangerBee bee;
	/**
	 * Device serial to the list of distinct category values of its food, which may contain null or
	 * empty entries.
	 */
	private Map kindMap;
	private CommonAdapter<MangerFoodBean> foodAdapter;
	private ArrayList<MangerFoodBean> date;
	private ArrayList<String> kinds_food;
	private View linerWindow;
	protected TextGroupPopupWindow wond;
	private ImageView directive;
	private TextView title;
	private String clampFridgeId;
	/**
	 * Index of the selected entry in the category popup; it is forced back to 0 whenever the
	 * category label shows the first popup entry.
	 */
	private int sect;
	private GridView gridview;
	private ArrayList<MangerFoodBean> dateSave;
	private ArrayList<MangerFoodBean> dataAll;
	private View view_aph;
	private  FoodMangerActivity someFragment;
	private View view;
	/**当前类别*/
	private TextView text_kinds;
	private RelativeLayout back;
	public static final int FOODMANGERACTIVITY_RES = 11;
	public static final String DEVICELISTACTIVITY_SN = "clampFridgeId";
	private int paingadd;
	private boolean isModify;//是否修改
	/**
	 * Integer extra handed to every fragment; an absent value or 0 both end up as 1.
	 */
	private int va;
	/**
	 * When non-empty, the screen runs for a single device: the title changes, no add-food tile is
	 * inserted, and an RFID refresh opens a new instance of this activity.
	 */
	private String priorityDevId;
	public Button mSmartrecipe;
	Handler handler;
	/**
	 * Set by refreshRFIDData; while true, setCurrentPge never moves the pager.
	 */
	private boolean   backFlag;
	private LinearLayout liner_kinds;
	/**
	 * Makes setCurrentPge jump to the target page only once, since it runs on every layout pass.
	 */
	private boolean isNeedSetPage = true;;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devicelist);
		MobileAgent.appPage(getApplicationContext(), getString(R.string.data_collection_healthlife), getString(R.string.data_collection_food_manager));
		PoolFoodData.Manger().setHasNext(true);
		kinds_food = new ArrayList<String>();
		dateSave = new ArrayList<MangerFoodBean>();
		kindMap = new HashMap();
		foodlistSizeMap = new HashMap();
		foodlistMap = new HashMap();
		 isNeedSetPage = true;
		// Must run before getfrigID, which writes into the title view.
		Findview();
		//检测是否有冰箱
		List<Device> device = DeviceListManager.getFoodDeviceList();
		 // Serials are gathered only to test whether any food device is bound.
		 ArrayList<String> devce = new ArrayList<String>();
		 for (Device de : device) {
			 devce.add(de.getSn());
		 }
		if (devce.size() < 1) {
			// finish() only schedules closing, so onCreate returns here.
			Toast.makeText(DeviceListActivity.this, "\u6ca1\u6709\u7ed1\u5b9a\u51b0\u7bb1", Toast.LENGTH_LONG).show();
			setFinsh();
			return;
		}
		//读取传入的冰箱编号
		getfrigID();
		if (priorityDevId != null && !"".equals(priorityDevId)) {
			// One placeholder device is enough here; id and serial both get the extra's value so
			// serial matching in setCurrentPge and the maps works.
			Device d = new Device();
			d.setId(priorityDevId);
			d.setSn(priorityDevId);
			d.setName("");
			devicesList = new ArrayList<Device>();
			devicesList.clear();
			devicesList.add(d);
			refreshAll(devicesList, null);
		}else{
			// Network path; refreshAll is then called from the request callback.
			initDeviceList(this);
		}
		
	}

	@Override
	protected void onResume() {
		// Starts page-view timing; onPause ends it under the same page name.
		Hostat.getInstance(this).pageviewStartWithName("foodManage_page");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Hostat.getInstance(this).pageviewEndWithName("foodManage_page");
		super.onPause();
	}

	private void refreshAll(List<Device> devicelist, Context context){
		// The pager adapter reads devicesList directly, so it must be replaced before the pager is
		// rebuilt.
		devicesList = devicelist;
		initSlidingTab();
	}
	
	protected void initSlidingTab(){
		// 初始化viewPager数据
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		// A new adapter is created on every call, so the last call decides the pages shown.
		adapter = new DeviceListActivity.MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// 设置Page间间距
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		// Keeps two pages on each side of the current one alive.
		pager.setOffscreenPageLimit(2);
		pagerAdapter = (FragmentPagerAdapter) pager.getAdapter();
		tabs.setViewPager(pager, text_kinds,sect,foodlistMap,devicesList,directive);
		// Page changes reach onPagerScorlled, which cancels edit mode on the newly current
		// fragment.
		tabs.pageListener.setPagerScorlled(this);
		// The listener stays registered and fires on every global layout pass; isNeedSetPage keeps
		// the page jump to a single event.
		pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				setCurrentPge();
				reSetDirective();
			}
		});
	}
	/**
	 * Returns the index of the device whose serial equals clampFridgeId, or 0 if none matches or
	 * it is null; for serials [A, B, C] and clampFridgeId B it returns 1.
	 */
	private int setCurrentPge(){
		int item = 0;
		if (clampFridgeId != null){
			for(int i = 0; i < devicesList.size(); i++){
				Device device = devicesList.get(i);
				if(clampFridgeId.equals(device.getSn())) {
					item = i;
					break;
				}
			}
		}
		//只在首次需要时切换到指定冰箱的页面
		if(backFlag==false&&isNeedSetPage==true){
		pager.setCurrentItem(item);
		isNeedSetPage =false;
		}
		// Runs from the layout callback, so loading is treated as finished once the pager has laid
		// out.
		dismissProgressDialog();
		return item;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child activity returning RESULT_OK marks the data modified and resets the category
		// label.
		if (resultCode == Activity.RESULT_OK) {
			isModify = true;
			text_kinds.setText("\u5168\u90e8");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**结束Activity*/
	private void setFinsh() {
		//在修改了数据是启动
		if (isModify) {
			// The result code tells the caller whether food data changed while this screen was
			// open.
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}
	@Override
	public void onBackPressed() {
		setFinsh();
	}
	
	private void initDeviceList(final Context context) {
		showProgressDialog();
		setCancelable();
		// The response wrapper itself is never read; the callback takes devices from
		// DeviceListManager instead.
		RequestWrapper request = new RequestWrapper(RequestType.DEVICE);
		request.setAction("getACs4User");
		DeviceClient device = new DeviceClient();
		device.setUserid(UserCenter.getInstance().getUserInfo().getCid());
		request.setDevice(device);
		HttpNetWork.getInstance().requestData(request, new RequestListener() {
			@Override
			public void onResponse(ResponseWrapper response) {
				List<Device> tempList = DeviceListManager.getFoodDeviceList();
				List<Device> list = new ArrayList<Device>();
				// Virtual devices are dropped only when there is more than one device: [virtual,
				// real] becomes [real], while [virtual] alone is kept.
				if ( tempList.size() > 1 ) {
					//去除虚拟冰箱
					for ( int i = 0; i < tempList.size(); i++ ) {
						Device d = tempList.get(i);
						if ( !d.isVirtualDevice() ) {
							list.add(d);
						}
					}
				} else {
					list = tempList;
				}
					// The pager is built twice in a row; the second call, with the filtered list,
					// determines the final pages.
					refreshAll(DeviceListManager.getFoodDeviceList(), context);
					refreshAll(list, context);
			}
			@Override
			public void onErrorResponse() {
				Toast.makeText(DeviceListActivity.this,"\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_LONG).show();
				// On success the dialog is dismissed instead by setCurrentPge after layout.
				dismissProgressDialog();
			}
		});
	}
	
	/**
	 * 读取启动参数
	 */
	private void getfrigID() {
		// An empty or missing value leaves the screen in multi-device mode.
		priorityDevId = getIntent().getStringExtra("priorityDevId");
		va = getIntent().getIntExtra("va", 1);
		if(va == 0) {
			va=1;
		}
		if (priorityDevId != null && !"".equals(priorityDevId)) {
			title.setText("\u8bf7\u9009\u62e9\u98df\u6750");
		}
		clampFridgeId=getIntent().getStringExtra(DEVICELISTACTIVITY_SN);
	}
	/***初始化**/
	public void Findview() {
		// Twelve sp converted to pixels through sp2px.
		paingadd = sp2px(DeviceListActivity.this, 12);
		view_aph = findViewById(R.id.aph_grivd);
		view = findViewById(R.id.FrameLayout1);
		gridview = (GridView) findViewById(R.id.id_gridView);
		back = (RelativeLayout) findViewById(R.id.registgoback);
		liner_kinds = (LinearLayout)findViewById(R.id.liner_kinds);
		text_kinds = (TextView) findViewById(R.id.kinds_food);
		directive = (ImageView) findViewById(R.id.kinds_directive);
		// Same view as liner_kinds; clicks on it open the category popup.
		linerWindow = findViewById(R.id.liner_kinds);
		title = ((TextView) findViewById(R.id.regist));
		linerWindow.setOnClickListener(clickListener);
		back.setOnClickListener(clickListener);
	}
	
	
	public void init() {
		linerWindow.setOnClickListener(clickListener);
		// The header tile is inserted before the pool's stored food, so the add-food entry sits at
		// index 0.
		setkindDate();
		//初始化gridview数据
		date = new ArrayList<MangerFoodBean>();
		settextDateHF(date);
		date.addAll(PoolFoodData.Manger().getStorgfoodlist());
		dataAll = new ArrayList<MangerFoodBean>();
		dataAll.addAll(date);
	}
	/***
	 * 获取集合数据
	 */
	public  ArrayList<MangerFoodBean> getFoodlist(){
		// FragmentPagerAdapter.instantiateItem returns the fragment already attached for that
		// position, so this reads the live page rather than creating one.
		FragmentPagerAdapter f = (FragmentPagerAdapter) pager.getAdapter();
		someFragment  = (FoodMangerActivity) f.instantiateItem(pager, pager.getCurrentItem());
		if (someFragment != null){
			// If the fragment has no view yet, the previous dataAll is kept.
			if(someFragment.getView() != null) {
				dataAll = someFragment.dataAll;
			}
		}else{
			dataAll = new ArrayList<MangerFoodBean>();
		}
		return dataAll;
	}
	/**给集合添加头标**/
	public void heardDate() {
		date.addAll(bee.getList());
	}
	
	/** 设置分类数据 ***/
	public void setkindDate() {
		kinds_food = PoolFoodData.Manger().getStorgfoodcategory();
	}
	
	/***给GridView头部添加对应的数据***/
	public void settextDateHF(ArrayList<MangerFoodBean> list) {
		// The add-food tile goes to index 0 only outside single-device mode.
		if (priorityDevId == null || "".equals(priorityDevId)) {
			MangerFoodBean f = new MangerFoodBean();
			f.setItemType(MangerFoodBean.FoodType.ADDFOOD);
			f.setFoodName("\u6dfb\u52a0\u98df\u6750");
			list.add(0,f);
		}
	}

	public  void backgroundAlpha(int  gone) {
		// Takes a View visibility constant for the dimming overlay.
		view_aph.setVisibility(gone);
	}

	public SpannableString setHreadSpan(String str) {
		// Applies a fixed dark gray color and a 17 sp size over the whole string.
		SpannableString spanString = new SpannableString(str);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#333333"));
		AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(sp2px(DeviceListActivity.this, 17));
		spanString.setSpan(span, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(span1, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	public int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Adds 0.5 before truncating to round; 12 sp at a scaled density of 3.0 gives 36.5, stored
		// as 36.
		return (int) (spValue * fontScale + 0.5f);
	}

	/** 添加智能蛋盒条目 **/
	private void setEag(ArrayList<MangerFoodBean> list, int countBOX) {
		// A one-element list holds only the header, so the boxes are appended after it.
		if (list.size() == 1) {
			for (int i = 1; i <= countBOX; i++) {
				MangerFoodBean f1 = new MangerFoodBean();
				f1.setItemType(MangerFoodBean.FoodType.EGG);
				f1.setFoodName("\u667a\u80fd\u86cb\u76d2" + i);
				list.add(f1);
			}
		} else {
			for (int i = 1; i <= countBOX; i++) {
				MangerFoodBean f1 = new MangerFoodBean();
				f1.setItemType(MangerFoodBean.FoodType.EGG);
				f1.setFoodName("\u667a\u80fd\u86cb\u76d2" + i);
				// Inserts at indices 1 to countBOX so the boxes follow the header in order; with
				// countBOX 2, [header, X] becomes [header, box1, box2, X].
				list.add(i, f1);
			}
		}
	}
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
				case R.id.liner_kinds:
					// The category list is rebuilt on every open, with the all-entries label
					// always first.
					kinds_food = new ArrayList<String>();
					kinds_food.add("\u5168\u90e8");
					if (devicesList != null && pager != null) {
						// The current page index selects the device, since pages follow
						// devicesList order.
						Device device = devicesList.get(pager.getCurrentItem());
					if (kindMap != null && kindMap.get(device.getSn()) != null) {
						kinds_food.addAll((Collection<? extends String>) kindMap.get(device.getSn()));
						// Only the first null or empty category is handled: it is removed and an
						// unknown-category label is appended at the end, so ["all", "Fruit", "",
						// "Meat"] ends as ["all", "Fruit", "Meat", unknown].
						for (int i = 0; i < kinds_food.size(); i++) {
							if (kinds_food.get(i) == null || kinds_food.get(i).equals("")) {
								kinds_food.remove(i);
								kinds_food.add("\u672a\u77e5");
								break;
							}
						}
						directive.setImageResource(R.drawable.direct_top);
						int foodlistSize = (Integer) foodlistSizeMap.get(device.getSn());
						// The popup opens only when the current device has at least one food item.
						if(PoolFoodData.Manger().getStorgfoodlist() != null && foodlistSize >= 1 ) {
							// The popup is created once and then reused, with only its data
							// replaced.
							if (wond == null) {
								wond = new TextGroupPopupWindow(DeviceListActivity.this, itemClickListener, kinds_food, sect);
							} else {
								wond.getad().setDataAll(kinds_food);
							}
							if (text_kinds.getText().equals("\u5168\u90e8")) {
								sect = 0;
							}
							wond.setSect(sect);
							wond.showAsDropDown(view, 0, 1);//设置显示的位置，第2个参数是相对于第一个参数的x坐标的偏移，第3个参数是相对于第一个参数的y坐标的偏移
							wond.getad().notifyDataSetChanged();
							// The fragment is captured so the dismiss listener can hide that
							// page's overlay and restore the arrow.
							FragmentPagerAdapter f = (FragmentPagerAdapter) pager.getAdapter();
							someFragment  = (FoodMangerActivity) f.instantiateItem(pager, pager.getCurrentItem());
							wond.setOnDismissListener(new PopupWindow.OnDismissListener() {
								@Override
								public void onDismiss() {
									someFragment.backgroundAlpha(View.GONE);
									directive.setImageResource(R.drawable.direct_bottom);
								}
							});
						 }
					  }
					}
					break;
				case R.id.registgoback:
					setFinsh();
					break;
				}
			}
	};
	/*** 弹出菜单的监听   ***/
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			wond.dismiss();
			backgroundAlpha(View.GONE);
			sect = position;
			// Position indexes kinds_food directly, because the popup was built from this same
			// list.
			String str = kinds_food.get(position);
			dateSave.clear();
			dataAll = getFoodlist();
			if ("\u5168\u90e8".equals(str)) {
				// Choosing the first entry restores the fragment's full list unchanged.
				dateSave.addAll(dataAll);
				if (priorityDevId != null && "".equals(priorityDevId)) {
				}
				filterFood(dateSave);
				text_kinds.setText("\u5168\u90e8");
			} else {
				for (int i = 0; i < dataAll.size(); i++) {
					MangerFoodBean f = dataAll.get(i);
					if (f.getTypeOfFood() != null) {
						// 如果为分类为未知，则转换成空
						if (str.equals("\u672a\u77e5")) {
							str = "";
						}
						if (f.getTypeOfFood().equals(str)) {
							dateSave.add(f);
							if (str.equals("")) {
								str = "\u672a\u77e5";
							}
							// The label is updated only when at least one item matches, so a
							// category with no matches leaves the previous text.
							text_kinds.setText(str);
						}
					}
				}
				// The filtered list gets the add-food tile at the front, under the same
				// single-device rule.
				settextDateHF(dateSave);
				filterFood(dateSave);
			}
		}
	};
	/*** 刷新fragment页面    **/
	public void filterFood(List<MangerFoodBean> dataSave) {
		// No-op while the current fragment has no view.
		if (someFragment != null) {
			if(someFragment.getView() != null) {
				someFragment.ad.setDataAll(dataSave);
			}
		}
	}
	//刷新数据
	@Override
	public void showMessage(String id,int rid, int foodlistSize,boolean refreshFlag) {
		List kindList = new ArrayList();  // 类别
		// An rid of -1 means a full reload: the pool's current list, its distinct categories and
		// the given count are cached for this serial.
		if(rid == -1) {
			List<MangerFoodBean> arrList= PoolFoodData.Manger().getStorgfoodlist();
			foodlistMap.put(id, arrList);
			if(arrList != null){
				for (MangerFoodBean befood:arrList){
					if (!kindList.contains(befood.getTypeOfFood())){
						kindList.add(befood.getTypeOfFood());
					}
				}
			}
			foodlistSizeMap.put(id, foodlistSize);
			kindMap.put(id,kindList);
		}else{
			// Otherwise, only the first cached item with id rid is removed and categories are
			// recomputed; foodlistSizeMap is left as is.
			List<MangerFoodBean> temList  = (List<MangerFoodBean>)foodlistMap.get(id);
			if (temList != null) {
				for(int  i = 0; i < temList.size(); i++){
					if (temList.get(i).getId() == rid){
						temList.remove(i);
						break;
					}
				}
			}
			if(temList != null){
				for (MangerFoodBean befood:temList){
					if (!kindList.contains(befood.getTypeOfFood())){
						kindList.add(befood.getTypeOfFood());
					}
				}
			}
			kindMap.put(id,kindList);
		}
		// Every report from a fragment counts as a modification for the activity result.
		isModify = true;
		// With refreshFlag, the current page reloads its data and the category filter resets.
		if(refreshFlag) {
			directive.setVisibility(View.GONE);
			FragmentPagerAdapter f = (FragmentPagerAdapter) pager.getAdapter();
			someFragment  = (FoodMangerActivity) f.instantiateItem(pager, pager.getCurrentItem());
			if (someFragment != null) {
				someFragment.getdata();
			}
			text_kinds.setText("\u5168\u90e8");
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void back(int resultui, PoolFoodData data) {
	}

	@Override
	public void sendMessage() {
		// Resets the filter so the current fragment shows its full list again.
		FragmentPagerAdapter f = (FragmentPagerAdapter) pager.getAdapter();
		someFragment  = (FoodMangerActivity) f.instantiateItem(pager, pager.getCurrentItem());
		if (someFragment != null){
			if(someFragment.getView() != null){
				dataAll = someFragment.dataAll;
				if (dataAll!=null){
					dateSave.clear();
					dateSave.addAll(dataAll);
					filterFood(dateSave);
				}
			}
		}else{
			dataAll =new ArrayList<MangerFoodBean>();
		}
	}
	/**获取到当前的fragment
	 *切换页面时调用
	 */
	public void getCurrentFragment(){
		FragmentPagerAdapter f = (FragmentPagerAdapter) pager.getAdapter();
		// Called on page change so the newly shown page leaves edit mode.
		someFragment  = (FoodMangerActivity) f.instantiateItem(pager, pager.getCurrentItem());
		someFragment.cancelEditeFood();
	}
	

	@Override
	public void refreshRFIDData(String snNum,boolean backFlag) {
		super.refreshRFIDData(snNum,backFlag);
		this.clampFridgeId=snNum;
		this.backFlag=backFlag;
		FragmentPagerAdapter f = (FragmentPagerAdapter) pager.getAdapter();
		// setCurrentPge is called twice here; after the first layout isNeedSetPage is false, so it
		// only picks the page index to reload without moving the pager.
		adapter.instantiateItem(pager, setCurrentPge());
		someFragment  = (FoodMangerActivity) f.instantiateItem(pager, setCurrentPge());
		someFragment.getdata();
		adapter.notifyDataSetChanged();
		// In single-device mode, a fresh instance of this activity opens, targeted at the scanned
		// serial.
		if (priorityDevId != null && !"".equals(priorityDevId)) {
			Intent intent = new Intent(DeviceListActivity.this,DeviceListActivity.class);
			intent.putExtra(DeviceListActivity.DEVICELISTACTIVITY_SN,snNum);
			startActivity(intent);
		}
		
	}
	//检测头部数据
	public void reSetDirective(){
		// Every branch hides the category arrow.
		if (devicesList.size() >= 1) {
		Device device = devicesList.get(pager.getCurrentItem());
			if(foodlistMap.get(device.getSn()) != null){
				List<MangerFoodBean> list  = (List<MangerFoodBean>)foodlistMap.get(device.getSn());
				if (list.size() < 1) {
					directive.setVisibility(View.GONE);
				}else{
					directive.setVisibility(View.GONE);
				}
			}
		}else{
			directive.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isClick = false;
		// Only the first back press is handled and consumed; key repeats fall through to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setFinsh();
			isClick = true;
			return isClick;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Builds one FoodMangerActivity page per entry in the enclosing devicesList and lets the tab
	 * strip track the pager.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		Fragment currentFragment;
		FragmentManager fm;
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Device device = devicesList.get(position);
			// Uses the device name when non-empty, otherwise a fixed fallback label.
			return (device.getmName() != null && !"".equals(device.getmName()))?device.getmName():"\u51b0\u7bb1";
		}

		@Override
		public int getCount() {
			  // Hides the tab strip when there are fewer than two devices, as a side effect of the
			  // count query; tabs is assigned in initSlidingTab before the adapter is set.
			  if (devicesList.size() < 2) {
			    tabs.setVisibility(View.GONE);
			  }
			  return devicesList.size();
		 }
		@Override
		public Fragment getItem(int position) {
			// Each page gets the whole device list plus its own position, the single-device id and
			// va.
			return FoodMangerActivity.newInstance(position, devicesList,priorityDevId,va);
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			return super.instantiateItem(container, position);
		}
		
		/**
		 * 页面滑动时通知回调
		 * @param scrolled
		 * @param position
		 */
		public void setScrollListener(PagerScorlled scrolled, int position) {
			// Forwards the page position to the listener when one is given.
			if (scrolled != null) {
				scrolled.onPagerScorlled(position);
			}
		}
	}
	@Override
	public void onProgressDismiss() {
		super.onProgressDismiss();
	}
	@Override
	public void onDestroy() {
		if(adapter != null){
			// Notifies the adapter one last time before the activity is torn down.
			adapter.notifyDataSetChanged();
		}
		super.onDestroy();
	}
	@Override
	public void onPagerScorlled(int position) {
		// A page change makes the newly current fragment leave edit mode.
		getCurrentFragment();
	}
}
