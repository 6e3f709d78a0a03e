/*
 * Fragment that lists the food stored in one fridge as a grid, with an "add food" tile and egg-box
 * tiles in normal mode, or a pick-one list of refrigerated foods when a priority device id is
 * given. getdata sends the egg-box request and the food-list request at the same time. back()
 * builds the grid from the PoolFoodData singleton once the food reply arrives, and checkEggshow
 * merges the egg boxes only after both replies are in. In priority mode a tap fetches the food's
 * suitable temperature, sends it to the fridge over MQTT on a worker thread, and then records the
 * choice with the server through the main-thread Handler. The host activity is cast to
 * BaseActivity everywhere, to DeviceListActivity on the priority paths, and to MyListener on
 * attach.
 */
package com.syvovio.superapp.wisdomlife;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.widget.DialogUtil;
import com.syvovio.superapp.widget.TextGroupPopupWindow;
import com.syvovio.superapp.wisdomlife.adapter.CommonAdapter;
import com.syvovio.superapp.wisdomlife.adapter.PoolFoodData;
import com.syvovio.superapp.wisdomlife.adapter.ViewHolder;
import com.syvovio.superapp.wisdomlife.bean.FoodMangerBee;
import com.syvovio.superapp.wisdomlife.bean.MangerFoodBean;
import com.syvovio.superapp.wisdomlife.bean.MangerFoodBean.FoodType;
import com.syvovio.superapp.wisdomlife.network.WisdomlifeNetwork;
import com.syvovio.superapp.wisdomlife.recipe.DeviceListActivity;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.EggBoxDeviceData;
import com.elvalio.net.bean.FoodClient;
import com.elvalio.net.bean.FoodData;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseData;
import com.elvalio.net.bean.ResponseWrapper;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.fridge.Fridge;
import com.pelmevia.device.fridge.FridgeTempType;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives network results through back(), which the WisdomlifeNetwork requests started here call
 * with a status code.
 */
public class FoodMangerActivity extends Fragment implements WisdomlifeNetwork.OnStatusDateListener{
	private GridView gridview;
	public CommonAdapter<MangerFoodBean> ad;
	private String fridgeId;
	private Button mSmartRecipeBtn;
	public View view_aph;
	private ArrayList<MangerFoodBean> date;
	private MangerFoodBean Deteitem;
	private ArrayList<String> kinds_food;
	private FoodMangerBee bee;
	public static final int FOODMANGERACTIVITY_RES=11;
	public static final int FOODDETIALACTIVITY_RES=12;
	public static final int SETPRIORITY_SUCCESS=21;
	public static final int SETPRIORITY_CLOSE= 22;
	/**
	 * Static, so it holds the position passed to the most recent newInstance call rather than a
	 * per-fragment value.
	 */
	private static int currentPosition;
	/**
	 * Static and set only when newInstance is called for position 1, taking the serial number of
	 * the first device in the list.
	 */
	private static String frigeID1;
	protected TextGroupPopupWindow wond;
	public int EagCOUNT;
	private String priorityDevId;
	private View rootView;
	private DeviceListActivity activity;
	private String foodTemp;
	private int eagOneCount;
	private List<EggBoxDeviceData> eggBoxList = new ArrayList<EggBoxDeviceData>();
	private MangerFoodBean selectBean;
	private int selectPos;
	private int temIndex;
	private MangerFoodBean bean;
	private int postion;
	private Handler handler;
	private boolean isCancel = false;
	private String  errorMsg = "设置失败请重试";
	private ImageView mBackIcon;
	private int va;
	/**
	 * True when the device's model matches the one model code checked in newInstance; setEgg then
	 * shows a placeholder egg tile if the fridge reports no egg boxes.
	 */
	private boolean isSpecialControl = false;
	/**
	 * Set by setEgg when the placeholder egg tile is shown; convert then draws egg tiles with the
	 * off icon, and onGridItemClick refuses to open them.
	 */
	private boolean isSpecialControldis = false;
	/**
	 * Two-reply latch for checkEggshow; getdata resets it, the first reply sets it and the second
	 * one triggers setEgg.
	 */
	private boolean foodDataback;
	private int paingadd;
	private String foodName;
	private boolean isModify;
	
	/**
	 * The host activity must implement MyListener, otherwise this cast throws ClassCastException
	 * while the fragment attaches.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		myListener = (MyListener) activity;
	}
	/**
	 * Mirrors date, the adapter's list: init fills it, deletion removes from it, and setEgg
	 * refills it after merging the egg tiles.
	 */
	public ArrayList<MangerFoodBean> dataAll;
	/**
	 * Reads the device at currentPosition, so devices must hold that index. Only the serial
	 * number, the model check result, the position and the two caller values go into the
	 * arguments; the device name goes into a static application field.
	 */
	public static FoodMangerActivity newInstance(int currentPosition, List<Device> devices, String priorityDevId, int va){
    	FoodMangerActivity fragment = new FoodMangerActivity();
		Bundle args = new Bundle();
		FoodMangerActivity.currentPosition = currentPosition;
		args.putInt("position", currentPosition);
		args.putInt("va", va);
		Device dev = devices.get(currentPosition);
		SuperApplictacion.CurrentDeviceName = dev.getmName();
		Log.i("ZN", "你选中了-----"+dev.getmName());
		boolean result = false;
		// When the second device is opened, the first device's serial number is kept in the static
		// frigeID1.
		if(currentPosition==1){
			frigeID1 = devices.get(0).getSn();
		}
		// isSpecialControl is true only for an exact match on this model code; a null model leaves
		// it false.
		if(dev.getAcmodel()!=null){
			if("BCD-639WIP9BY".equals(dev.getAcmodel())){
				result =true;
			}
		}
		String sn = dev.getSn();
		args.putBoolean("isSpecialControl", result);
		args.putString("frigdeId", sn);
		args.putString("priorityDevId", priorityDevId);
		fragment.setArguments(args);
		return fragment;
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Resets paging on the shared pool each time the view is created, so that getdata's
		// isHasNext check allows the first request.
		PoolFoodData.Manger().setHasNext(true);
		rootView = inflater.inflate(R.layout.layout_manger_food, container, false);
		kinds_food=new ArrayList<String>();
		Findview();
		getfrigID();
		getdata();
		initHandler();
		return rootView;
	}
	/**
	 * Reads the arguments from newInstance. Any non-null priorityDevId, even an empty one,
	 * replaces fridgeId as the device whose food is requested.
	 */
	private void getfrigID() {
		isSpecialControldis = false;
		isSpecialControl = getArguments().getBoolean("isSpecialControl");
		fridgeId = getArguments().getString("frigdeId");
		priorityDevId = getArguments().getString("priorityDevId");
		va=getArguments().getInt("va");
		if(priorityDevId!=null){
			fridgeId = priorityDevId;
		}
		// -1 means no grid position has been picked yet; onGridItemClick and getFoodPriorityData
		// later set it to the picked index.
		temIndex = -1;
	}

	/**
	 * Also called again from onActivityResult, so it must be safe to repeat. foodDataback is reset
	 * so that checkEggshow waits for both of the new replies.
	 */
	public void getdata(){
		foodDataback = false;
		RequestEggBoxList reqEggBoxList=new RequestEggBoxList(getActivity(), fridgeId);
		reqEggBoxList.requestData(new RequestEggBoxList.RequestEggBoxListener() {
			@Override
			public void succes(List<EggBoxDeviceData> data) {
				// Replaces rather than appends, so a repeated getdata does not pile up egg boxes;
				// the fail callback leaves the list and the latch unchanged.
				eggBoxList.clear();
				eggBoxList.addAll(data);
				checkEggshow();
			}
			@Override
			public void fail() {
			}
		});
		// With an empty fridgeId no food request is sent, so back() is not called for it and init
		// never builds the grid.
		if(!TextUtils.isEmpty(fridgeId)){
			if(PoolFoodData.Manger().isHasNext()){
				((BaseActivity)getActivity()).showProgressDialog();
				((BaseActivity)getActivity()).setCancelable();
				// Requests page 0 with a page size of 500; the reply arrives in back() with
				// REQUE_SUCCESS or REQUE_FAIL.
				WisdomlifeNetwork.getNewInstance(this).getforStorefood(fridgeId, 0, 500).sendSingleRequest();
			}else{
				DialogUtil.showToast(getActivity(), "已经加载完");
			}
		}
	}
	public void Findview() {
		// Padding for the add tile's image, 12 sp converted to pixels once here and reused by
		// every bind.
		paingadd=sp2px(getActivity(), 12);
		view_aph = rootView.findViewById(R.id.aph_grivd);
		gridview = (GridView) rootView.findViewById(R.id.id_gridView);
		mSmartRecipeBtn = (Button)rootView.findViewById(R.id.smartrecipebtn);
		mSmartRecipeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MatchFoodActivity.class);
				getActivity().startActivity(intent);
			}
		});
		// Starts hidden; convert shows it again in normal mode as soon as any tile is bound.
		mSmartRecipeBtn.setVisibility(View.GONE);
		mBackIcon = (ImageView)rootView.findViewById(R.id.backicon);
		mBackIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}
	/**
	 * Called from back() after a successful food request: builds date from the pool, reports the
	 * food count and attaches a new adapter.
	 */
	public void init() {
		setkindDate();
		// Priority mode: keeps only foods located in the refrigerated compartment that exist in
		// the food library, then removes later entries whose food name repeats.
		if(priorityDevId!=null && !("").equals(priorityDevId)){
			ArrayList<MangerFoodBean> tempDataList = new ArrayList<MangerFoodBean>();
			date = new ArrayList<MangerFoodBean>();
			date.addAll(PoolFoodData.Manger().getStorgfoodlist());
			for(int i = 0; i< date.size();i++){
				MangerFoodBean food = date.get(i);
				if(food.getLocation() != null && food.getLocation().equals("冷藏室")){
				    if(food.isFoodExistInFoodlib()){
					tempDataList.add(food);
				    }
				}
			}
			// For each i, scans from the end down to i+1 and removes same-name entries, keeping
			// the first. Example with [A,B,A,C,B]: i=0 removes index 2 to give [A,B,C,B], then i=1
			// removes index 3 to give [A,B,C].
			for(int i = 0; i < tempDataList.size(); i ++){
				for(int j = tempDataList.size() - 1; j > i;j--){
					if(tempDataList.get(i).getFoodName().equals(tempDataList.get(j).getFoodName())){
						tempDataList.remove(j);
					}
				}
			}
			// The pool itself is narrowed to the filtered list, so later pool reads and the count
			// reported below see only these foods.
			PoolFoodData.Manger().setStorgfoodlist(tempDataList);
			date.clear();
			// In priority mode this adds no tile, so date is just the filtered foods.
			settextDateHF(date);
			date.addAll(tempDataList);
		}else{
			date = new ArrayList<MangerFoodBean>();
			// Normal mode: the add tile is put at index 0 before the foods, which the egg-tile
			// indexing in setEgg and onGridItemClick depends on.
			settextDateHF(date);
			date.addAll(PoolFoodData.Manger().getStorgfoodlist());
		}
		
		// foodId -1 and empty=false are passed here; the deletion path in back() passes the
		// deleted id and whether the pool is empty.
		int foodCount = PoolFoodData.Manger().getStorgfoodlist().size();
	    myListener.showMessage(fridgeId, -1, foodCount, false);
		dataAll = new ArrayList<MangerFoodBean>();
		dataAll.addAll(date);
		// The adapter is given date itself, so later changes to date from setEgg and
		// getFoodPriorityData show after notifyDataSetChanged.
		ad = new CommonAdapter<MangerFoodBean>(this.getActivity(), date,R.layout.item_food) {

			@Override
			public void convert(ViewHolder helper, final MangerFoodBean item,final int pos) {
				ImageView imagedete=helper.getView(R.id.delete_food);
				// Every bind sets the visibility of the shared recipe button as well as the row's
				// delete icon, depending only on the mode.
				if(priorityDevId!=null && !("").equals(priorityDevId)){
					//隐藏其他按钮 编辑，删除以及 推荐按钮	
					imagedete.setVisibility(View.GONE);
					mSmartRecipeBtn.setVisibility(View.GONE);
				}else{
					mSmartRecipeBtn.setVisibility(View.VISIBLE);
					imagedete.setVisibility(View.VISIBLE);
				}
				// Shared views are reset first because the holder may be reused from a tile of a
				// different type; each case then adjusts them.
				helper.getView(R.id.id_select).setVisibility(View.VISIBLE);
				helper.getView(R.id.newtag_food).setVisibility(View.INVISIBLE);
				ImageView imageView = helper.getView(R.id.iamge_food);
				imageView.setPadding(0, 0, 0, 0);
				TextView countT=helper.getView(R.id.count);
				switch (item.getItemType()) {
					case ADDFOOD:
						helper.getView(R.id.id_select).setVisibility(View.VISIBLE);
						helper.getView(R.id.count).setVisibility(View.INVISIBLE);
						imageView.setVisibility(View.GONE);
						imagedete.setVisibility(View.INVISIBLE);
						
						helper.setBrakgroud(R.id.id_select, getResources().getColor(R.color.lightgray)); // setBrakgroud takes a colour value, not a colour resource id
						RelativeLayout rl  = helper.getView(R.id.item_layout_id);
						rl.setBackgroundResource(R.drawable.add_food_icon);
						imageView.setPadding(paingadd, paingadd, paingadd, paingadd);
						
						imageView.setImageResource(R.drawable.add_food_icon);
						break;
					case EGG:
						imageView.setVisibility(View.VISIBLE);
						// An offline egg box and the placeholder tile both use the off icon; only
						// an online box outside the placeholder state gets the normal icon.
						if(!item.getOnline()){		
							imageView.setImageResource(R.drawable.egg_box_off);
							 helper.setImageResource(R.id.iamge_food, R.drawable.egg_box_off);
						}else{
						    if(isSpecialControldis){
						    	imageView.setImageResource(R.drawable.egg_box_off);
								 helper.setImageResource(R.id.iamge_food, R.drawable.egg_box_off);
						    }else{
							imageView.setImageResource(R.drawable.eag_box);
								 helper.setImageResource(R.id.iamge_food, R.drawable.eag_box);}
						}
						helper.getView(R.id.id_select).setVisibility(View.INVISIBLE);
						imagedete.setVisibility(View.INVISIBLE);
						break;
					case FOOD:
						imageView.setVisibility(View.VISIBLE);
						helper.getView(R.id.newtag_food).setVisibility(View.VISIBLE);
						
						String savedTime = null;
						TextView tag = helper.getView(R.id.newtag_food);
						// The count text is always set, but it is shown only for counts above 1.
						countT.setText("×"+String.valueOf(item.getCount()));
						if(item.getCount() > 1){
							helper.getView(R.id.count).setVisibility(View.VISIBLE);
						}else{
							helper.getView(R.id.count).setVisibility(View.INVISIBLE);
						}
						ImageView image = helper.getView(R.id.iamge_food);
						Glide.with(FoodMangerActivity.this).load(item.getUri()).into(image);
						// An empty or null name is replaced on the bean itself, so the placeholder
						// name also reaches the detail page and the priority request.
						if(item.getFoodName()==null||item.getFoodName().equals("")){
							item.setFoodName("未知");
						}
						if(priorityDevId!=null && !("").equals(priorityDevId)){
							helper.setText(R.id.food_name, item.getFoodName());
						}
						if(priorityDevId!=null && !("").equals(priorityDevId)){
							if(item.isSeclect()){
								helper.getView(R.id.priority).setBackgroundResource(R.drawable.select_priority);
							}else{
								helper.getView(R.id.priority).setBackgroundColor(Color.TRANSPARENT);
							}
							
						}else{
							// mNew == 1 clears the tag; any other value shows "New" with an
							// enlarged, darker N from setHreadSpan.
							if(item.getmNew()==1){tag.setText("");}else{tag.setText(TextUtils.concat(setHreadSpan("N"),"ew"));}
							// Stored hours become text: under 1 uses the less-than-an-hour text, 1
							// to 23 shows hours, and 24 or more shows whole days by integer
							// division, so 50 hours gives 2 days.
							if(item.getSaveHouors()<1){
								savedTime = "不到1小时";
							}else if(item.getSaveHouors()<24 &&item.getSaveHouors()>=1){
								savedTime = "已存"+item.getSaveHouors()+"小时";
							}else if(item.getSaveHouors()>=24){
								savedTime = "已存"+item.getSaveHouors()/24+"天";
							}
							helper.setText(R.id.id_select,item.getFoodName()+" "+savedTime);
							helper.setBrakgroud(R.id.id_select, item.getmColor());
						}
						
						// The image has its own click listener that does the same as a grid item
						// click, using the bound position.
						image.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onGridItemClick(pos);
							}
						});
						// Remembers the tapped item in Deteitem so that back() can remove it when
						// REQUE_DELETE_SUCCESS arrives; a second delete before the reply would
						// overwrite it.
						imagedete.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Deteitem=item;
								ArrayList<Integer> list=new ArrayList<>();
								list.add(item.getId());
								WisdomlifeNetwork.getNewInstance(FoodMangerActivity.this).delfood(fridgeId, list).sendSingleRequest();
								((BaseActivity)getActivity()).showProgressDialog();
							}
						});

					default:
						break;
				}
			}
		};
		gridview.setAdapter(ad);
		// Plain grid taps take the same path as image taps.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onGridItemClick(position);
			}
		});
		ad.notifyDataSetChanged();
		((BaseActivity)getActivity()).dismissProgressDialog();
	}
	/**
	 * Branches on the tile type: food either toggles the priority choice or opens the details, the
	 * add tile opens the add screen, and an egg tile opens the egg box.
	 */
	public void onGridItemClick(final int pos) {
		MangerFoodBean item = ad.getItem(pos);
		if(item.getItemType()==FoodType.FOOD){
			if(priorityDevId!=null && !("").equals(priorityDevId)){
				// In priority mode a selected tile sends a cancel; an unselected one starts
				// getTemp, which ends in setPriorityFood. temIndex records the tile that both of
				// those update.
				MangerFoodBean bean = ad.getmDatas().get(pos);	
				temIndex = pos;
				if(ad.getmDatas().get(pos).isSeclect()){
					//加个等待
					cancelPriority();
				}else{
					//加一个等待
					getTemp(bean, pos);
				}
			}else{
				//点击食材去食材详情页面
				Intent intent = new Intent(getActivity(), FoodDetailsActivity.class);
				intent.putExtra("frigdeId", fridgeId);
				intent.putExtra("foodId", ""+item.getId());
				intent.putExtra("foodName", item.getFoodName());
				intent.putExtra("foodStorTime", item.getSavetime());
				intent.putExtra("foodLongTime", ""+item.getSaveHouors());
				intent.putExtra("foodLocation", item.getLocation());
				intent.putExtra("food_img_path", item.getUri());
				intent.putExtra("food_suggest_save_time", item.getmSuggestSaveTime());
				startActivityForResult(intent, FOODDETIALACTIVITY_RES);
			}
			
        }else if(item.getItemType()==FoodType.ADDFOOD){
        	Log.v("FoodMangerActivity LH", "点击添加食材");
        	//点击添加食材跳转到添加食材界面
        	Intent intent = new Intent(getActivity(), AddFoodActivity.class);
        	intent.putExtra("frigdeId", fridgeId);
        	startActivityForResult(intent, FOODMANGERACTIVITY_RES);
        }else if(item.getItemType()==FoodType.EGG){
        	if(isSpecialControldis||!item.getOnline()){
        		DialogUtil.showToast(getActivity(), "请连接蛋盒");
        	}else{
        		Intent intent = new Intent(getActivity(), BoxForEggActivity.class);
            	// Egg tiles sit at positions 1 to n right after the add tile, so grid position pos
            	// maps to eggBoxList index pos-1; the placeholder tile never gets here because
            	// isSpecialControldis blocks it.
            	intent.putExtra("eggboxdata", eggBoxList.get(pos-1));
            	intent.putExtra("isshowingsetting", false);
            	startActivity(intent);
        	}
        }
	}
	public void heardDate(){
		date.addAll(bee.getList());
	}
	public void setkindDate() {
		kinds_food = PoolFoodData.Manger().getStorgfoodcategory();
	}
	/**
	 * Only normal mode gets the add tile, and it is inserted at index 0.
	 */
	public void settextDateHF(ArrayList<MangerFoodBean> list){
		if(priorityDevId==null ||("").equals(priorityDevId)){
			MangerFoodBean bean = new MangerFoodBean();
			bean.setItemType(FoodType.ADDFOOD);
			bean.setFoodName("添加食材");
			list.add(0,bean);
		}
	}
	private MyListener myListener;
	public  static interface MyListener{
		 /* 显示提示 */ 
	     public void showMessage(String frigId, int foodId, int foodCount, boolean empty); 
	}
	/**
	 * Shows or hides the overlay view found as aph_grivd in Findview.
	 */
	public void backgroundAlpha(int visibility) {
		view_aph.setVisibility(visibility);
	}
	/**
	 * Styles the whole text with dark grey and a 17 sp absolute size; used for the N of the New
	 * tag.
	 */
	public SpannableString setHreadSpan(String text){
	     SpannableString styledText = new SpannableString(
	    		 text); 
	     ForegroundColorSpan color = new ForegroundColorSpan(Color.parseColor("#333333")); 
	     AbsoluteSizeSpan ass=new AbsoluteSizeSpan(sp2px(getActivity(), 17));
	     styledText.setSpan(color,0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	     styledText.setSpan(ass,0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return styledText;
	}
	/**
	 * Rounds to the nearest pixel; for example 17 sp at a scaled density of 1.5 gives 25.5 + 0.5 =
	 * 26.
	 */
	public int sp2px(Context context, float spValue) {
	    final float scale = context.getResources().getDisplayMetrics().scaledDensity;
	    return (int) (spValue * scale + 0.5f);
	}
	
	@Override
	public void back(int resStatus , PoolFoodData bean) {
		// The reply can arrive after the fragment has detached, and every branch below needs the
		// host activity.
		if(getActivity()==null){
			return;
		}
		((BaseActivity)getActivity()).dismissProgressDialog();
		switch (resStatus) {
		case WisdomlifeNetwork.REQUE_SUCCESS:
			// The bee is filled from the pool after a successful load; the grid itself is rebuilt
			// by init.
			bee = new FoodMangerBee();
			bee.setList(PoolFoodData.Manger().getStorgfoodlist());
			bee.setType(PoolFoodData.Manger().getStorgfoodcategory());
			init();
			if(priorityDevId!=null && !("").equals(priorityDevId)){
				// In priority mode the current priority food is fetched next so that its tile can
				// be marked selected.
				getFoodPriorityData();
			}
			// Counts as the food-side reply for the two-reply latch; in priority mode setEgg is
			// still skipped.
			checkEggshow();
			break;
		case WisdomlifeNetwork.REQUE_DELETE_SUCCESS:
			isModify = true;
			
			((BaseActivity)getActivity()).dismissProgressDialog();
			// Removes the same bean object from the adapter, the pool and dataAll so that all
			// three stay consistent.
			ad.remove(Deteitem);
			PoolFoodData.Manger().deltebyFoodId(Deteitem.getId());
			dataAll.remove(Deteitem);
			ad.notifyDataSetChanged();
			boolean nodata = false;
			// An empty food pool means no food tile is left, only the add tile and any egg
			// tiles.
			if(PoolFoodData.Manger().getStorgfoodlist().size()==0){
				nodata = true;
			}
			DialogUtil.showToast(getActivity(), "删除成功");
			myListener.showMessage(fridgeId, Deteitem.getId(), PoolFoodData.Manger().getStorgfoodlist().size(), nodata);
			break;
		case WisdomlifeNetwork.REQUE_FAIL:
			DialogUtil.showToast(getActivity(), "网络异常");
			((BaseActivity)getActivity()).dismissProgressDialog();
			break;
		case WisdomlifeNetwork.REQUE_DELETE_FAIL:
			DialogUtil.showToast(getActivity(), "删除失败");
			((BaseActivity)getActivity()).dismissProgressDialog();
			break;
		default:
			break;
		}
		
	}
	/**
	 * Returns early when init has not yet built date; otherwise it rebuilds the egg tiles and then
	 * makes the pool hold food tiles only.
	 */
	private void setEgg() {
		if(date == null){
			return;
		}
		
		// getdata can run twice before the replies come back (the pager is set up twice), so a
		// later egg-box reply merged into the same list again; the egg tiles of the last merge go first
		for(int i=date.size()-1;i>=0;i--) {
			if(date.get(i).getItemType()==FoodType.EGG){
				date.remove(i);
			}
		}
		//添加蛋盒
		for(int i=0;i<eggBoxList.size();i++) {
			MangerFoodBean	eggBoxBean = new MangerFoodBean();
			eggBoxBean.setItemType(FoodType.EGG);
			eggBoxBean.setFoodName(eggBoxList.get(i).getAcnickname());
			eggBoxBean.setDeviceId(eggBoxList.get(i).getAcsn());
			eggBoxBean.setWire(eggBoxList.get(i).getWire());
			eggBoxBean.setCapacity(eggBoxList.get(i).getCapacity());
			eggBoxBean.setOnline(eggBoxList.get(i).getOnline());
			date.add(i + 1, eggBoxBean);
		}
		
		isSpecialControldis = false;
		// If the fridge reports no egg boxes, a placeholder offline egg tile is put at index 1 and
		// isSpecialControldis is set, so convert and onGridItemClick treat egg tiles as
		// unavailable.
		if(isSpecialControl){
			if(eggBoxList.size() <=0){
				MangerFoodBean	eggBoxBean = new MangerFoodBean();
				eggBoxBean.setItemType(FoodType.EGG);
				eggBoxBean.setFoodName("智能蛋盒");
				eggBoxBean.setOnline(false);
				date.add(1, eggBoxBean);
				isSpecialControldis = true;
			}
		}
		
		// dataAll is refreshed to the final list, which now includes the add and egg tiles. The
		// pool keeps the food tiles only.
		dataAll.clear();
		dataAll.addAll(date);
		ArrayList<MangerFoodBean> foodList = new ArrayList<MangerFoodBean>();
		for(int i=0;i<date.size();i++) {
			if(date.get(i).getItemType()==FoodType.FOOD){
				foodList.add(date.get(i));
			}
		}
		PoolFoodData.Manger().setStorgfoodlist(foodList);
		ad.notifyDataSetChanged();
	}
	/**
	 * A RESULT_OK from the add or detail screen triggers a full reload through getdata; any other
	 * result is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if((requestCode==FOODMANGERACTIVITY_RES||requestCode==FOODDETIALACTIVITY_RES)&&resultCode==Activity.RESULT_OK){
			isModify = true;
			getdata();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Runs setEgg only on the second of the two calls (the egg-box reply and the food reply, in
	 * either order), so both lists are present when merging.
	 */
	private void checkEggshow() {
		if(foodDataback){
			if(priorityDevId==null || ("").equals(priorityDevId)){
				setEgg();	
			}
		}else{
			foodDataback = true;
		}
	}
	/**
	 * Called from the Handler after the MQTT temperature command succeeds. The food name is read
	 * at temIndex, which onGridItemClick set to the same position as selectPos.
	 */
	private void setPriorityFood(MangerFoodBean selectBean ,final int selectPos) {
		this.selectPos = selectPos;
		this.selectBean = selectBean;

		RequestWrapper wrapper = new RequestWrapper(RequestType.FOOD);
		wrapper.setAction("setpriorfood");
		FoodClient food = new FoodClient();
		food.setDevid(priorityDevId);
		food.setFoodname(ad.getmDatas().get(temIndex).getFoodName());
		wrapper.setFoodClient(food);
		HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {	
			@Override
			public void onResponse(ResponseWrapper wrapper) {
				ResponseData response = wrapper.getData();
				// Only response code "1000" is treated as success here and in the other
				// HttpNetWork callbacks of this fragment.
				if("1000".equals(response.getCode())){
					for(int i = 0;i<ad.getmDatas().size();i++){
						ad.getmDatas().get(i).setSeclect(false);
					}
					// Since every flag was just cleared, this sets the chosen tile to the opposite
					// of selectBean's flag before the clear; for the unselected tile that led
					// here, that is true.
					ad.getmDatas().get(FoodMangerActivity.this.selectPos).setSeclect(!FoodMangerActivity.this.selectBean.isSeclect());
					ad.notifyDataSetChanged();
					
					Intent intent = new Intent();
					
					try {
						
						 if(getActivity()!=null){
								Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
							} 
							// The host receives SETPRIORITY_SUCCESS and is finished; activity is
							// the DeviceListActivity stored by getTemp.
							FoodMangerActivity.this.getActivity().setResult(SETPRIORITY_SUCCESS, intent);
							getActivity().finish();
							activity.dismissProgressDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
				}else{
					activity.dismissProgressDialog();
					if(getActivity()!=null){
						Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();		
					} 
				}
		    }

			@Override
			public void onErrorResponse() {
				activity.dismissProgressDialog();
				if(getActivity()!=null){
					Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();		
				} 	
				
			}
			});
	}
	public void cancelEditeFood(){
		
	}
	
	/**
	 * Sends setpriorfood with an empty food name for priorityDevId; on success it clears the
	 * tile's flag and finishes the host with SETPRIORITY_CLOSE.
	 */
	private void cancelPriority(){
		activity = (DeviceListActivity) getActivity();
		activity.showProgressDialog();
		activity.setUnCancelable();
		
		RequestWrapper wrapper = new RequestWrapper(RequestType.FOOD);
		wrapper.setAction("setpriorfood");
		FoodClient food = new FoodClient();
		food.setDevid(priorityDevId);
		food.setFoodname("");
		wrapper.setFoodClient(food);
		HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {	
			@Override
			public void onResponse(ResponseWrapper wrapper) {
				ResponseData response = wrapper.getData();
				if("1000".equals(response.getCode())){
					ad.getmDatas().get(temIndex).setSeclect(false);
					ad.notifyDataSetChanged();
					Intent intent = new Intent();
					
					activity.dismissProgressDialog();
					
					try {
						FoodMangerActivity.this.getActivity().setResult(SETPRIORITY_CLOSE, intent);
						getActivity().finish();
						if(getActivity()!=null){
							Toast.makeText(getActivity(), "关闭食材优先成功", Toast.LENGTH_SHORT).show();
						} 
					} catch (Exception e) {	
						
					}
					
					
				}else{
					activity.dismissProgressDialog();
					if(getActivity()!=null&&getActivity()!=null){
						Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();		
					} 	
				}
		    }

			@Override
			public void onErrorResponse() {
				activity.dismissProgressDialog();
				if(getActivity()!=null&&getActivity()!=null){
					Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();		
				} 	
			}
			});
	}
	
	/**
	 * Asks the server which food is the priority for priorityDevId and marks its tile. Runs only
	 * in priority mode, after init has built date.
	 */
	private void getFoodPriorityData(){
		activity = (DeviceListActivity) getActivity();
		activity.showProgressDialog();
		activity.setUnCancelable();
		
		RequestWrapper wrapper = new RequestWrapper(RequestType.FOOD);
		wrapper.setAction("getpriorfood");
		FoodClient client = new FoodClient();
		client.setDevid(priorityDevId);
		wrapper.setFoodClient(client);
		HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {	
			@Override
			public void onResponse(ResponseWrapper wrapper) {
				ResponseData response = wrapper.getData();
				if("1000".equals(response.getCode())){
					String keydata = response.getIcon();
					foodName = response.getFoodname();
					Boolean hasFood = false; 
					// Marks the first tile whose name matches and moves temIndex there, so a later
					// tap on that tile sends a cancel.
					for(int i = 0 ; i< date.size();i++){
						if(foodName!=null && foodName.equals(date.get(i).getFoodName())){
							date.get(i).setSeclect(true);
							temIndex = i;
							hasFood = true;
							break;
						}
					}
					// A priority food missing from the list is appended as a selected food tile
					// using the returned icon as its image, and temIndex points at it.
					if(foodName!=null && !("").equals(foodName) && !hasFood){
						MangerFoodBean bean = new MangerFoodBean();
						bean.setFoodName(foodName);
						bean.setSeclect(true);
						bean.setItemType(FoodType.FOOD);
						bean.setmNew(1);
						bean.setUri(keydata);
						temIndex = date.size();
						date.add(bean);
					}
					// With no foods to choose from, the host activity is finished.
					if(date.size()<1){
						if(getActivity()!=null&&getActivity()!=null){
							DialogUtil.showToast(getActivity(), "暂无可选择食材");							}
							activity.finish();										
					}
					ad.notifyDataSetChanged();
					// The suitable temperature from this reply is kept in foodTemp; getTemp
					// replaces it with the value for the tapped food.
					foodTemp = response.getSuittemp();
					
					activity.dismissProgressDialog();
				}else{
					if(date.size()<1){
						if(getActivity()!=null&&getActivity()!=null){
							DialogUtil.showToast(getActivity(), "暂无可选择食材");	
							}
							activity.finish();										
					}
					activity.dismissProgressDialog();
				}
		    }
			@Override
			public void onErrorResponse() {
				if(date.size()<1){
					if(getActivity()!=null&&getActivity()!=null){
						DialogUtil.showToast(getActivity(), "暂无可选择食材");	
					}
					activity.finish();										
				}
				if(getActivity()!=null&&getActivity()!=null){
					Toast.makeText(getActivity(), "获取优先食品失败", Toast.LENGTH_SHORT).show();					
				}
				activity.dismissProgressDialog();
			}
			});
	}
	/**
	 * Stores bean and postion in fields because the Handler reads them later to call
	 * setPriorityFood, once the command has been sent from the worker thread.
	 */
	private void getTemp(final MangerFoodBean bean, final int postion) {

		activity = (DeviceListActivity) getActivity();
		activity.showProgressDialog();
		activity.setUnCancelable();
		ArrayList<String> foodNames= new ArrayList<String>();
		
		//请求http获取食材温度
			RequestWrapper wrapper = new RequestWrapper(RequestType.FOOD);
			wrapper.setAction("foodlib/getfoodinfo");
			FoodClient food = new FoodClient();
			foodNames.add(bean.getFoodName());
			food.setFoodnamelist(foodNames);
			wrapper.setFoodClient(food);
			this.bean = bean;
			this.postion = postion;
			HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {	
				
				@Override
				public void onResponse(ResponseWrapper wrapper) {
					ResponseData response = wrapper.getData();
					if("1000".equals(response.getCode())){
						// If the list holds several entries, the first suitable temperature of the
						// last entry wins.
						for(FoodData data : response.getDatalist()){
							foodTemp = data.getSuittemp().get(0);
						}
						// Keeps only the text before the first slash, so "3/5" becomes "3".
						if(foodTemp.contains("/")){
							int index = foodTemp.indexOf("/");
							foodTemp = foodTemp.substring(0, index);
						}
						
						try {
							
							//发送mqtt命令去设置温度
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									try {
									Fridge fridge = (Fridge) MqttManager.getMqttManager().getDevice(DeviceCategory.FRIDGE, DeviceListManager.getDeviceBySn(fridgeId).isIntegration(), DeviceListManager.getDeviceBySn(fridgeId).getStatusCommond());
									fridge.setDeviceSN(priorityDevId);
									// A value that cannot be parsed throws here, which the catch
									// below reports as failure 1.
									float	temp	=	Float.valueOf(foodTemp); 
									// Clamps the temperature to the range 2 to 8, so 0 becomes 2.0
									// and 10 becomes 8.0.
									if(temp<2){
										temp	=	(float)2.0;
									}
									if(temp>8){
										temp	=	(float)8.0;
									}
									// The clamped value is multiplied by va from the arguments
									// before being sent for the cold compartment.
									Fridge.SetTempCmd cmd = fridge.new SetTempCmd(FridgeTempType.COLD_BOX, temp*va);
									Message msg = new Message();
									if(fridge.sendCommand(cmd)){
										msg.what = 0;
									}else{
										msg.what = 1;
									}
									handler.sendMessage(msg);
									} catch (Exception e) {
										handler.sendEmptyMessage(1);
									}
								}
							}).start();
						} catch (Exception e) {
							if(getActivity()!=null&&getActivity()!=null){
								Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();		
							} 
							activity.dismissProgressDialog();
							return;
						}
					}else{
						if(getActivity()!=null&&getActivity()!=null){
							Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();		
						} 	
						activity.dismissProgressDialog();
					}
			    }

				@Override
				public void onErrorResponse() {
					if(getActivity()!=null&&getActivity()!=null){
						Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();		
					} 	
					activity.dismissProgressDialog();
				}
				});
	}
	void initHandler(){
		// Created in onCreateView on the main thread, so the worker thread's messages are handled
		// on that thread, where the toasts and setPriorityFood's request are started.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					setPriorityFood(bean, postion);
					break;
				case 1:
					try {
						if(getActivity()!=null){
							Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();		
						} 	
					} catch (Exception e) {
					}
					activity.dismissProgressDialog();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
			
		};
	}

}
