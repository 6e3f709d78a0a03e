/*
 * Shows a form for adding one food item to a fridge, or editing one already stored. It loads the
 * system time, food details and categories, fills the form, checks the input and sends an add or
 * modify request. Loading starts in onCreate through getInfoService, and the results arrive in
 * back(). Status 1 fills the shared state (lsitCagetory, time, foodin) and calls init(), which
 * binds list to foodin.get(0) and fills the views. In edit mode a separate by-id request fetches
 * the stored position, category and days, which are applied in back() or straight to list,
 * depending on which reply arrives first. The popups write their choice into list and into the
 * index fields that the save handler reads.
 */
package com.syvovio.superapp.activity.wisdomlife;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.adater.wisdomlife.PoolFoodData;
import com.syvovio.superapp.bee.wisdomlife.Addfoodlist;
import com.syvovio.superapp.bee.wisdomlife.Cagetory;
import com.syvovio.superapp.bee.wisdomlife.CategoryFood;
import com.syvovio.superapp.network.wisdomlife.WisdomlifeNetwork;
import com.syvovio.superapp.preferences.PreferenceUtils;
import com.syvovio.superapp.preferences.deviceLocation;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.widget.MyEditText;
import com.syvovio.superapp.widget.TextGroupPopupWindow;
import com.loopj.android.http.MobileAgent;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.FoodClient;
import com.elvalio.net.bean.FoodData;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseData;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.imageview.NetImageView;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.fridge.Fridge;

import java.util.ArrayList;
import java.util.List;

/**
 * 食物添加后填写信息
 */
public class StoreFoodDateilActivity extends BaseActivity implements
		WisdomlifeNetwork.OnStatusDateListener {
	private RelativeLayout back;
	private TextView title;
	// 保存食物添加时的系统时间
	private String time;
	// 保存获取的类别名称
	private ArrayList<String> lsitCagetory;
	/**
	 * Category list from the shared pool, used only to pick a fallback image.
	 */
	private ArrayList<Cagetory> mCagetory;
	private NetImageView iamg;
	/**
	 * Original store time passed in for edit mode; it is shown shortened and sent back unchanged
	 * on modify.
	 */
	private String foodStoreTime;
	public final int TYPE_CAOTAGE = 1;
	public final int TYPE_LCATION = 2;
	/**
	 * Id of the edited food; it is parsed as an int when a modify is sent.
	 */
	private String foodId;
	private RelativeLayout lyout_loction;
	private View loction;
	/**
	 * Set by the add and edit success statuses; it decides the result code in setFinsh.
	 */
	private boolean isModify;

	private Button save;
	/**
	 * Both popups are rebuilt on each open, and their item listeners dismiss them.
	 */
	private TextGroupPopupWindow popca;
	private TextGroupPopupWindow poplca;
	private MyEditText text1;// 食物名称
	private MyEditText text2;// 建议存放时间
	private TextView text3;// 入库时间
	private TextView text4;// 食物类别
	private TextView text5;// 存放位置
	private CheckBox check;// 开启速冻
	private RelativeLayout textre;// 跳转类别重新选择

	protected ArrayList<String> strlist;
	// 食物数据列表
	private ArrayList<Addfoodlist> foodin;
	// 当前编辑的食物
	private Addfoodlist list;
	// 当前选中的类别下标

	protected int SaveCagetory;
	// 当前选中的存放位置下标

	protected int Saveloction;

	private String foodLocation;

	private View backgroud;
	private Intent intent;
	private String namefood;
	/**
	 * Serial of the target device, looked up through DeviceListManager for its type and online
	 * state; no save request is sent when it is empty.
	 */
	private String frigdeId;
	/**
	 * Equals "fromEdit" when editing an existing item; any other value or null means adding.
	 */
	private String flag;
	private ArrayList<CategoryFood> CLite;
	private View open_quick_cook;
	/**
	 * Values from the by-id lookup, kept here in case it answers before back() receives status 1.
	 */
	private String id_pos;
	private String id_storeTime;
	private String id_categoryname;

	/**
	 * The name extra key depends on the mode: edit mode reads "foodName", and any other launch
	 * reads "foodname". All extras are read before getInfoService and findview, because both
	 * branch on flag.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_food_message);
		MobileAgent.appPage(getApplicationContext(),
				getString(R.string.data_collection_add_food),
				getString(R.string.data_collection_store_food_detail));
		intent = getIntent();
		flag = intent.getStringExtra("flag");
		if (flag != null && flag.equals("fromEdit")) {
			namefood = intent.getStringExtra("foodName");
		} else {
			namefood = intent.getStringExtra("foodname");
		}
		frigdeId = intent.getStringExtra("frigdeId");
		foodStoreTime = intent.getStringExtra("foodStorTime");
		foodId = intent.getStringExtra("foodId");
		foodLocation = intent.getStringExtra("foodLocation");
		getInfoService();
		findview();
	}
	
	@Override
	protected void onResume() {
		// 统计打开页面时间
		Hostat.getInstance(this).pageviewStartWithName("storeFoodDetail_page");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// 统计关闭页面时间
		Hostat.getInstance(this).pageviewEndWithName("storeFoodDetail_page");
		super.onPause();
	}

	/**
	 * 获取食物信息的数据
	 */
	private void getInfoService() {
		// The food info query takes a list holding the single incoming name. In edit mode the
		// by-id lookup runs alongside the batch request, and its answer may arrive before or after
		// back() gets status 1.
		ArrayList<String> name = new ArrayList<String>();
		String nametwostr = namefood;
		name.add(nametwostr);
		if(flag != null && flag.equals("fromEdit")){
			ArrayList<String> id = new ArrayList<String>();
			id.add(foodId);
			findFoodinfoById(id, name);
		}
		// System time, food info and categories go out together with this activity as listener, so
		// the result lands in back(), which dismisses the progress dialog shown next.
		WisdomlifeNetwork.getNewInstance(this).getSystime().getfoodinfo(name).getFoodCategory()
				.sendAllRequest();
		showProgressDialog();
	}
	
	/**
	 * Needs list already set by initName, so it is called from init. It reads saved device entries
	 * from preferences under "deviceinfo" and uses the first entry whose device name equals the
	 * current device name and whose name and location are non-empty. The location is split on
	 * commas, and only its first two parts are used.
	 */
	public void initFoodLocation(){
		//本地存储的德location的list
		ArrayList<deviceLocation> locationlist=new ArrayList<deviceLocation>();
		deviceLocation deviceinfo=new deviceLocation();
		ArrayList<deviceLocation> locationlist1=(ArrayList<deviceLocation>)  PreferenceUtils.getParam(this, "deviceinfo", locationlist, deviceLocation.class);
		if(locationlist1==null){
			Log.i("ZN", "解析失败");
		}
		if(locationlist1!=null&&locationlist1.size()>0){
			for(int i=0;i<locationlist1.size();i++){
				deviceLocation deviceinfo1=locationlist1.get(i);
				Log.i("ZN", "deviceinfo-devicename"+deviceinfo1.getDevicename());
				Log.i("ZN", "deviceinfo-location"+deviceinfo1.getFoodlocation());
				Log.i("ZN", "当前设备名称---"+SuperApplictacion.CurrentDeviceName);
				if(deviceinfo1!=null&&!deviceinfo1.devicename.equals("")&&!deviceinfo1.foodlocation.equals("")){
					if(SuperApplictacion.CurrentDeviceName.equals(deviceinfo1.devicename)){
						String [] locationarray=deviceinfo1.getFoodlocation().split(",");
						ArrayList<String> locationlists=new ArrayList<String>();
						if(locationarray.length>=1){
							for(int j=0;j<locationarray.length;j++){
								locationlists.add(locationarray[j]);
							}
						}
						// When a local entry for the current device exists, its configured
						// locations replace 冷藏室 in the suitable positions. The storage time of
						// 冷藏室 moves to the head of the list, once per configured location, because
						// locationItemListener reads storelongtime with the same index as suitpos.
						if(list.getSuitpos().contains("冷藏室")){
							// Example: suitpos [冷冻室, 冷藏室], storelongtime [30, 5] and location
							// "A,B" give coldIndex 1, suitpos [A, B, 冷冻室] and storelongtime [5, 5,
							// 30], so each index still pairs a position with its days.
							int coldIndex = list.getSuitpos().indexOf("冷藏室");
							list.getSuitpos().remove("冷藏室");
							list.getSuitpos().add(0, locationlists.get(0));
							if(locationlists.size()>1){
								list.getSuitpos().add(1, locationlists.get(1));
							}
							// The days are moved only when a value exists at the cold-room index;
							// otherwise only the positions shift.
							if(coldIndex < list.getStorelongtime().size()){
								String coldTime = list.getStorelongtime().remove(coldIndex);//存储长时间随之变化
								list.getStorelongtime().add(0, coldTime);
								if(locationlists.size()>1){
									list.getStorelongtime().add(1, coldTime);
								}
							}
						}
						break;
					}
				}
			}
		}
	}
	/**
	 * Runs after back() has filled foodin, time and lsitCagetory, and runs again from
	 * findFoodinfoById when edit details arrive late. Each run rebinds list and refills every
	 * view.
	 */
	private void init() {
		//default value no check
		check.setChecked(false);
		save.setOnClickListener(clickListener);
		initName();
		text1.setText(list.getFoodName());
		// Drops the last colon-separated field of the system time, so "x:y:z" becomes "x:y". A
		// value with no colon yields an empty string.
		String[] strtime = time.split(":");
		String time2 = "";
		for (int i = 0; i < strtime.length - 1; i++) {
			if (i == strtime.length - 2) {
				time2 = time2 + strtime[i];
			} else {
				time2 = time2 + strtime[i];
				time2 += ":";
			}
		}
		// In edit mode the entry time comes from the original store time, keeping the part before
		// the first space, or the whole value when there is no space.
		if(flag != null && flag.equals("fromEdit")){
			String[] times = foodStoreTime.split(" ");
			if(times != null && times.length > 1){
				text3.setText(times[0]);
			}else{
				text3.setText(foodStoreTime);
			}
		}else{
			text3.setText(time2);
		}
		// Stored days are used unless they are null or "0"; otherwise the first suggested value is
		// shown. With no suggestions, 3 is shown and stored as a one-element list, so later
		// lookups at index 0 find it.
		if (list.getStorelongtime() != null) {
			if(list.getStoreTime() != null && !"0".equals(list.getStoreTime())){
				text2.setText(list.getStoreTime());
			}
			else{
				text2.setText(list.getStorelongtime().get(0));
			}
		} else {
			text2.setText("3");
			ArrayList<String> strtime1 = new ArrayList<String>();
			strtime1.add("3");
			list.setStorelongtime(strtime1);
		}
		int i=0;
		// With no suitable positions, 冷藏室 becomes the only one, and the branch below is skipped,
		// including initFoodLocation and the quick-freeze setup.
		if (list.getSuitpos() == null) {
			text5.setText("冷藏室");
			ArrayList<String> sti = new ArrayList<String>();
			sti.add("冷藏室");
			list.setSuitpos(sti);
		}else{
			initFoodLocation();
			// Saveloction becomes the index of the stored location within the possibly reordered
			// positions; with no match it keeps its current value, which starts at 0.
			if (list.getStorlocation() != null) {
				for (i = 0; i < list.getSuitpos().size(); i++) {
					if (list.getStorlocation().equals(list.getSuitpos().get(i))) {
						Saveloction = i;
						break;
					}
				}
			} else {
				Saveloction = 0;
			}

			text5.setText(list.getStorlocation());
			// 存放位置不在下层时，选择第一项为默认项
			if (list.getSuitpos() != null && list.getSuitpos().size() != 0) {
				for (String foodName : list.getSuitpos()) {
					if (foodName.contains(getResources().getString(R.string.coldstore_top))
							&& (list.getStorlocation() == null
							|| !list.getStorlocation().contains(getResources().getString(R.string.coldstroe_bottom)))) {
						text5.setText(list.getSuitpos().get(0));//则选择第一项为默认项
					}
				}
			}
			// The location arrow shows only when there is more than one choice; the row stays
			// clickable either way.
			if (list.getSuitpos().size() > 1) {

				loction.setVisibility(View.VISIBLE);
				lyout_loction.setOnClickListener(clickListener);

			} else {
				loction.setVisibility(View.GONE);
				lyout_loction.setOnClickListener(clickListener);
			}
			// Quick freeze is offered when the first position is 冷冻室 and the device is known and
			// not an iBOX. ShowOpenQuickCookLayout also forces it off in edit mode, and it ticks
			// the box whenever it shows the option.
			if (list.getSuitpos().get(0).equals("冷冻室")) {
				if(DeviceListManager.getDeviceBySn(frigdeId) != null && DeviceListManager.getDeviceBySn(frigdeId).getType() != DeviceCategory.iBOX){//when ibox,do not show
					ShowOpenQuickCookLayout(true);
				}else{
					ShowOpenQuickCookLayout(false);
				}
			} else {
				ShowOpenQuickCookLayout(false);
			}
		}
		iamg.setDefultDownLoadAndFailureImage(R.drawable.loading_h,
				R.drawable.food_info_load_fail);
		if (null != list.getPicuri() && !"".equals(list.getPicuri())) {
			iamg.loadImage(list.getPicuri());
		} else {
			String uri;
			// Without a picture URI, the image of the last category in the shared pool is used,
			// which expects that list to be non-empty.
			mCagetory = PoolFoodData.Manger().getCagetorylist();
			uri = mCagetory.get(mCagetory.size() - 1).getCagetoryuri();
			iamg.loadImage(uri);
		}

		// A null or empty category becomes "其他", both on screen and in list.
		if (list.getCategoryanem() != null
				&& !list.getCategoryanem().equals("")) {
			if (!"".equals(list.getStorelongtime())) {
				text4.setText(list.getCategoryanem());
			}

		} else {
			text4.setText("其他");
			list.setCategoryanem("其他");
		}
		// The category popup starts at the shown name's index in lsitCagetory, or at 0 when the
		// name is not found.
		SaveCagetory = getposit(lsitCagetory, text4.getText().toString());

		textre.setOnClickListener(clickListener);
		text5.setOnClickListener(clickListener);
	}

	/**
	 * Binds the views and the listeners that do not depend on data; the data-dependent listeners
	 * are set in init.
	 */
	private void findview() {
		back = (RelativeLayout) findViewById(R.id.registgoback);
		save = (Button) findViewById(R.id.save);
		iamg = (NetImageView) findViewById(R.id.netmage);
		text1 = (MyEditText) findViewById(R.id.id_1_2);
		text2 = (MyEditText) findViewById(R.id.id_2_2);
		text3 = (TextView) findViewById(R.id.id_3_2);
		text4 = (TextView) findViewById(R.id.id_4_2);
		text5 = (TextView) findViewById(R.id.id_5_2);
		backgroud = findViewById(R.id.backgroud);
		loction = findViewById(R.id.loction);
		lyout_loction = (RelativeLayout) findViewById(R.id.lyout_loction);
		open_quick_cook = findViewById(R.id.open_quick_cook);
		textre = (RelativeLayout) findViewById(R.id.id_4_lin);
		check = (CheckBox) findViewById(R.id.check);
		title = (TextView) findViewById(R.id.regist);
		if(flag != null && flag.equals("fromEdit")){
			
			title.setText(R.string.modify_food);
		}
		back.setOnClickListener(clickListener);
		// The box is unticked with a toast when the fridge is unknown or offline, so quick freeze
		// can only be chosen for an online device.
		check.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				if(frigdeId != null && DeviceListManager.getDeviceBySn(frigdeId)!=null){
					if(!DeviceListManager.getDeviceBySn(frigdeId).isOnLine()){
						check.setChecked(false);
						DialogUtil.showToast(StoreFoodDateilActivity.this, R.string.open_cool_failed);
					}
				}else{
					check.setChecked(false);
					DialogUtil.showToast(StoreFoodDateilActivity.this, R.string.open_cool_failed);
				}
			}
		});
	}

	/**
	 * From here on, list and foodin.get(0) are the same object, so a change through either one
	 * shows in the other.
	 */
	public void initName() {
		list = foodin.get(0);
	}
	
	

	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.registgoback:
				finish();
				break;
			// Save builds the final record in foodin.get(0). The quick-freeze command is sent
			// first when the box is ticked and the device is online. Days, category and location
			// are filled next, and only then are the days and the name checked.
			case R.id.save://保存数据
				//开启速冻
				if (check.isChecked()) {
					if (DeviceListManager.getDeviceBySn(frigdeId).isOnLine()) {
						openCool();
					} else {
						DialogUtil.showToast(StoreFoodDateilActivity.this, R.string.open_cool_failed);
					}
					
				}
				// The shown days go into the store time; in edit mode this is later replaced by
				// the original store time.
				foodin.get(0).setStoreTime(text2.getText().toString());
				if (null==(foodin.get(0).getCategoryanem())||"".equals(foodin.get(0).getCategoryanem())) {
					foodin.get(0).setCategoryanem(("其他"));
				}

				// An empty stored location falls back to 冷藏室; otherwise the position at
				// Saveloction is used, and a single choice forces index 0.
				if (TextUtils.isEmpty(foodin.get(0).getStorlocation())) {
					foodin.get(0).setStorlocation("冷藏室");
				} else {
					if (list.getSuitpos().size() == 1) {
						Saveloction = 0;
						foodin.get(0).setStorlocation(
								list.getSuitpos().get(Saveloction));
					} else {
						foodin.get(0).setStorlocation(
								list.getSuitpos().get(Saveloction));
					}
				}
				// Only whole numbers from 1 to 1999 are accepted. Text that Integer.parseInt
				// cannot read counts as invalid.
				int storeDays;
				try {
					storeDays = Integer.parseInt(text2.getText().toString());
				} catch (NumberFormatException e) {
					storeDays = 0;
				}
				// Example: "30" passes, while "0", "2000" and "abc" (read as 0) fail with a toast
				// and nothing is sent.
				if (!text2.getText().toString().equals("") && storeDays>0 && storeDays<2000) {
					foodin.get(0).setSuggestStoreTime(
							Integer.parseInt(text2.getText().toString()));
					// The add time is the full system time, not the shortened text shown on
					// screen.
					foodin.get(0).setAddTime(time);
					foodin.get(0).setSuggestStoreTime(
							Integer.valueOf(text2.getText().toString()));
					// The untrimmed text must match regular, so a name containing a space, such as
					// "Beef stew", is rejected. The break then leaves the switch without sending
					// anything.
					if (!text1.getText().toString().trim().equals("") && text1.getText().toString().matches(regular)) {

						foodin.get(0).setFoodName(text1.getText().toString().trim());
					} else {
						DialogUtil.showToast(StoreFoodDateilActivity.this, "请输入正确的食材名字");
						break;
					}

					// Nothing is sent without a fridge id. Edit mode sends a modify with the
					// parsed foodId and the original store time; other launches send an add. The
					// reply is handled in back().
					if (!TextUtils.isEmpty(frigdeId)) {
						if(flag != null && flag.equals("fromEdit")){
							foodin.get(0).setId(Integer.parseInt(foodId));
							if(flag != null && flag.equals("fromEdit")){
								foodin.get(0).setStoreTime(foodStoreTime);
							}else{
								foodin.get(0).setStoreTime(text3.getText().toString());
							}
							WisdomlifeNetwork.getNewInstance(StoreFoodDateilActivity.this)
									.modifyFood(frigdeId,foodin.get(0)).sendSingleRequest();
							showProgressDialog();
						}else{
							WisdomlifeNetwork.getNewInstance(StoreFoodDateilActivity.this)
									.addFood(foodin.get(0), frigdeId).sendSingleRequest();
							showProgressDialog();
						}
					}

				} else {
					DialogUtil.showToast(StoreFoodDateilActivity.this, "请输入正确的建议存储时间");
				}
				break;
			// Both popups dim the screen with backgroud, and dismissListener hides it again.
			case R.id.id_4_lin://修改类别
				backgroud.setVisibility(View.VISIBLE);
				popWind(lsitCagetory, SaveCagetory);
				break;
			case R.id.lyout_loction://修改存储位置
				backgroud.setVisibility(View.VISIBLE);
				popWind2(list.getSuitpos(), Saveloction);
				break;
			// Tapping the location text opens the same popup as tapping its row.
			case R.id.id_5_2://修改存储位置
				backgroud.setVisibility(View.VISIBLE);
				popWind2(list.getSuitpos(), Saveloction);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 向冰箱发送开启速冻的命令
	 */
	public void openCool() {
		// Runs on a new thread. The fridge object comes from MqttManager using the device's
		// integration flag and status command, and the result of sending the work-mode command is
		// only logged.
		new Thread() {
			public void run() {
				if (null != frigdeId) {
					Fridge fridge = (Fridge) MqttManager.getMqttManager()
							.getDevice(
									DeviceCategory.FRIDGE,
									DeviceListManager.getDeviceBySn(frigdeId)
											.isIntegration(),
									DeviceListManager.getDeviceBySn(frigdeId)
											.getStatusCommond());
					Fridge.SetWorkModeCmd workModeCmd = fridge.new SetWorkModeCmd(
							6,
							1);
					boolean isSent=fridge.sendCommand(workModeCmd);
					Log.d("开启速冻",""+isSent);
				} else {
					DialogUtil.showToast(StoreFoodDateilActivity.this, R.string.open_cool_failed);	
				}
			};
		}.start();
	}

	/**
	 * Linear search for the first equal entry; it returns 0 both for a match at index 0 and for no
	 * match or an empty list. Example: ["肉","其他"] with "其他" gives 1, and with "鱼" gives 0.
	 */
	public int getposit(ArrayList<String> liststr, String str) {
		for (int i = 0; i < liststr.size(); i++) {
			if (liststr.get(i).equals(str)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Accepts any number of characters, including none, drawn from ASCII letters, digits, CJK
	 * ideographs U+4E00 to U+9FA5 and / . , & $. The save handler rejects blank names separately.
	 */
	private String regular="^([A-Za-z]|[0-9]|[\u4E00-\u9FA5]|[/.,&$]){0,}$";

	/**
	 * Hides the dim background that is shown before either popup opens.
	 */
	PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			backgroud.setVisibility(View.GONE);
		}
	};

	/**
	 * Writes the chosen category to the index, the view and foodin.get(0), so the next popup opens
	 * at this choice.
	 */
	AdapterView.OnItemClickListener categoryItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterview, View view, int position,
				long id) {

			SaveCagetory = position;
			text4.setText(lsitCagetory.get(position));
			foodin.get(0).setCategoryanem(lsitCagetory.get(position));
			popca.dismiss();
		}

	};

	AdapterView.OnItemClickListener locationItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterview, View view, int pos,
				long id) {

			// Choosing a position also loads its suggested days from storelongtime at the same
			// index, which is why initFoodLocation keeps the two lists aligned. A missing or null
			// entry leaves the days unchanged.
			Saveloction = pos;
			list.setStorlocation(list.getSuitpos().get(pos));
			if (pos < list.getStorelongtime().size() && list.getStorelongtime().get(pos) != null) {
				text2.setText(list.getStorelongtime().get(pos));
			}
			text5.setText(list.getSuitpos().get(pos));

			// For 冷冻室, an online device goes through ShowOpenQuickCookLayout, which can still hide
			// the option. An offline, non-iBOX device outside edit mode shows the option unticked,
			// and the box listener keeps it unticked. Any other position hides it.
			if (list.getSuitpos().get(pos).equals("冷冻室")) {
				if (DeviceListManager.getDeviceBySn(frigdeId) != null
						&& DeviceListManager.getDeviceBySn(frigdeId).isOnLine()) {
					ShowOpenQuickCookLayout(true);
				} else if (DeviceListManager.getDeviceBySn(frigdeId) != null
						&& DeviceListManager.getDeviceBySn(frigdeId).getType() != DeviceCategory.iBOX
						&& (flag == null || !flag.equals("fromEdit"))) {
					//when is ibox,do not show
					open_quick_cook.setVisibility(View.VISIBLE);
					check.setChecked(false);
				}
			} else {

				ShowOpenQuickCookLayout(false);
			}
			// A known device of any type other than FRIDGE hides the option in the end.
			if (DeviceListManager.getDeviceBySn(frigdeId) != null) {
				
				switch (DeviceListManager.getDeviceBySn(frigdeId).getType()) {
				case FRIDGE:
					
					break;

				default:
					ShowOpenQuickCookLayout(false);
					break;
				}
			}
			poplca.dismiss();
		}

	};

	/**
	 * 处理类别的选择
	 * 
	 * @param listStr
	 * @param idex
	 */
	private void popWind(ArrayList<String> listStr, int idex) {

		// A new popup is built on each open with the current category index, anchored at the
		// bottom centre of the popolocation view.
		popca = new TextGroupPopupWindow(this, categoryItemListener, listStr,
				idex);

		popca.setSect(SaveCagetory);

		popca.setAnimationStyle(R.style.popuAinm);

		popca.setOnDismissListener(dismissListener);

		popca.showAtLocation(findViewById(R.id.popolocation), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				0, 0);
	}

	/**
	 * The requested state is overridden to hidden for an unknown device, an iBOX or edit mode. The
	 * box then mirrors visibility, so showing the option ticks it and hiding it unticks it.
	 */
	private void ShowOpenQuickCookLayout(boolean boo) {
		//when ibox,do not show
		if(DeviceListManager.getDeviceBySn(frigdeId) == null || 
				DeviceListManager.getDeviceBySn(frigdeId).getType() == DeviceCategory.iBOX || 
				(flag != null && flag.equals("fromEdit"))){
			boo = false;
		}
		if (boo == true) {
			open_quick_cook.setVisibility(View.VISIBLE);
		} else {
			open_quick_cook.setVisibility(View.GONE);
		}
		check.setChecked(boo);
	}

	/**
	 * Works like popWind, but for the suitable positions and without setSect.
	 */
	private void popWind2(ArrayList<String> listStr, int idex) {
		poplca = new TextGroupPopupWindow(this, locationItemListener, listStr,
				idex);
		poplca.setAnimationStyle(R.style.popuAinm);

		poplca.setAnimationStyle(R.style.popuAinm);
		poplca.setOnDismissListener(dismissListener);
		poplca.showAtLocation(findViewById(R.id.popolocation), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				0, 0);
	}

	/**
	 * Status 1 loads the shared pool data and, in edit mode, applies any by-id values already
	 * received before init runs; status 2 only reports a failure and leaves the form empty.
	 * Statuses 12 and 14 mark the item changed and close with a result, while 13 and 22 report a
	 * failed save and keep the screen open.
	 */
	@Override
	public void back(int mBackStatus, PoolFoodData data) {
		dismissProgressDialog();
		switch (mBackStatus) {
		case 1:
			lsitCagetory = PoolFoodData.Manger().getCagetoryStringlist();
			time = PoolFoodData.Manger().getSystime();
			foodin = PoolFoodData.Manger().getRadingAddfood();
			
			if(flag != null && flag.equals("fromEdit")){
				// These values are set only if findFoodinfoById answered first; otherwise its
				// callback applies them itself. The category is applied even when null, and init
				// then falls back to "其他".
				if (id_storeTime != null && !id_storeTime.equals("0")) {
					foodin.get(0).setStoreTime(id_storeTime);
				}
				if (id_pos != null && !"".equals(id_pos)) {
					foodin.get(0).setStorlocation(id_pos);
				}
				foodin.get(0).setCategoryanem(id_categoryname);
			}

			init();
			dismissProgressDialog();
			break;
		case 2:
			DialogUtil.showToast(StoreFoodDateilActivity.this, "获取数据失败");
			dismissProgressDialog();
			break;
		case 12:
			DialogUtil.showToast(StoreFoodDateilActivity.this, "添加成功");
			isModify = true;
			setFinsh();
			break;
		case 13:
			DialogUtil.showToast(StoreFoodDateilActivity.this, "网络异常，保存失败");
			dismissProgressDialog();
			break;
		case 14:
			DialogUtil.showToast(StoreFoodDateilActivity.this, "编辑成功");
			isModify = true;
			setFinsh();
			break;
		case 22:
			DialogUtil.showToast(StoreFoodDateilActivity.this, "网络异常，保存失败");
			dismissProgressDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * After a successful save, the caller gets result -1 (RESULT_OK) with the trimmed name and the
	 * final location; otherwise it gets 0 (RESULT_CANCELED) with the name passed in.
	 */
	private void setFinsh() {
		
		if(isModify)
		{
			intent = new Intent();
			intent.putExtra(
					"foodName",text1.getText().toString().trim());
			intent.putExtra(
					"storeLocation",foodin.get(0).getStorlocation());
		
			setResult(-1, intent);
			finish();
		}
		else
		{
			intent = new Intent();
			intent.putExtra(
					"foodName", namefood);
			setResult(0, intent);
			finish();
		}
		
	}
	
	/**
	 * Back goes through setFinsh, so the caller receives a result on every exit through the back
	 * key.
	 */
	@Override
	public void onBackPressed() {
		
		setFinsh();
		
	}
	
	/**
	 * Only a response with code "1000" is read. Each non-null entry overwrites the id_ fields, so
	 * with several entries the last one wins. A store time that cannot be read is recorded as "0",
	 * which both callers treat as absent.
	 */
	public void findFoodinfoById(ArrayList<String> id,ArrayList<String> name){
		RequestWrapper request = new RequestWrapper(RequestType.FOOD);
		request.setAction("foodlib/getFoodInfoById");
		FoodClient food = new FoodClient();
		food.setIdList(id);
		request.setFoodClient(food);
		
		HttpNetWork.getInstance().requestData(request, new RequestListener() {
			
			@Override
			public void onResponse(ResponseWrapper response) {
				ResponseData responseData = response.getData();
				if ("1000".equals(responseData.getCode())) {
					List<FoodData> dataList = responseData.getDatalist();
					for(int i = 0 ; i < dataList.size(); i++){
						FoodData foodbean = dataList.get(i);
						if(foodbean != null){
							id_pos = foodbean.getPos();
							id_categoryname = foodbean.getCategoryname();
							try{
								id_storeTime = String.valueOf(foodbean.getSuggestStoreTime());
							}catch (Exception e) {
								id_storeTime = "0";
							}
							// If back() has already bound list, the values are applied to it
							// directly and init runs again to refresh the form; otherwise they
							// wait in the id_ fields for back().
							if(flag != null && flag.equals("fromEdit") && list != null){
								if (id_storeTime != null && !id_storeTime.equals("0")) {
									list.setStoreTime(id_storeTime);
								}
								if (id_pos != null && !"".equals(id_pos)) {
									list.setStorlocation(id_pos);
								}
								showToast(id_categoryname);
								list.setCategoryanem(id_categoryname);
								init();
							}
						}
					}
				}
				
			}
			
			@Override
			public void onErrorResponse() {
				Toast.makeText(
						StoreFoodDateilActivity.this,"获取食物信息异常",Toast.LENGTH_LONG).show();
			}
		});
	}
}
