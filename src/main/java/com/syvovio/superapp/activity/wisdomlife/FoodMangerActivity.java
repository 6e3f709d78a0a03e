/*
 * Shows the stored food of one fridge as a grid fragment; when a priority device id is passed in,
 * it instead lets the user choose one priority food for that device. newInstance packs the device
 * data into arguments, and onCreateView reads them and starts two parallel loads, the egg box list
 * and the stored food list. The two callbacks meet in checkEggshow, so egg tiles are inserted only
 * after both have returned. Food results arrive through back(), which builds the grid list date,
 * its copy dataAll and the adapter. In priority mode a tap fetches the food's suitable
 * temperature, sends a fridge temperature command on a worker thread, then saves the choice and
 * finishes the host activity.
 */
package com.syvovio.superapp.activity.wisdomlife;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.adater.wisdomlife.CommonAdapter;
import com.syvovio.superapp.adater.wisdomlife.PoolFoodData;
import com.syvovio.superapp.adater.wisdomlife.ViewHolder;
import com.syvovio.superapp.bee.wisdomlife.FoodMangerBee;
import com.syvovio.superapp.bee.wisdomlife.MangerFoodBean;
import com.syvovio.superapp.network.wisdomlife.WisdomlifeNetwork;
import com.syvovio.superapp.network.wisdomlife.WisdomlifeNetwork.OnStatusDateListener;
import com.syvovio.superapp.recipe.DeviceListActivity;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.widget.TextGroupPopupWindow;
import com.loopj.android.http.MobileAgent;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.EggBoxDeviceData;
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
import com.pelmevia.device.fridge.FridgeTempType;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose host activity must implement MyListener; it receives the network callbacks
 * through OnStatusDateListener.back().
 */
public class FoodMangerActivity extends Fragment implements
		OnStatusDateListener, OnClickListener {

	private GridView gridview;
	private FoodMangerBee bee;
	public CommonAdapter<MangerFoodBean> ad;
	private View rootView;
	private ImageView mBackIcon;
	private Button mSmartRecipeBtn;
	/**
	 * Food tile whose delete request is pending; back() status 11 removes it from the adapter, the
	 * pool and dataAll.
	 */
	private MangerFoodBean Deteitem;

	private String fridgeId;
	private String priorityDevId; // 添加优先设备
	/**
	 * Factor read from the "va" argument; getTemp multiplies the clamped temperature by it before
	 * sending the command.
	 */
	private int va;

	/**
	 * (MangerFoodBean.FoodType.ADDFOOD
	 * ,MangerFoodBean.FoodType.EGG,MangerFoodBean.FoodType.FOOD)
	 */
	public ArrayList<MangerFoodBean> dataAll;
	/**
	 * List shown by the grid: in normal mode the add tile at index 0, then any egg tiles, then the
	 * food tiles; in priority mode the food tiles only.
	 */
	private ArrayList<MangerFoodBean> date;
	private ArrayList<String> kinds_food;

	/**
	 * selectBean and selectPos are saved by setPriorityFood so its response callback can mark the
	 * chosen row.
	 */
	private MangerFoodBean selectBean;
	private MangerFoodBean bean;
	/**
	 * bean and postion hold the tapped food between getTemp and the handler's message 0, which
	 * passes them to setPriorityFood.
	 */
	private int postion;
	private Handler handler;

	public static final int FOODMANGERACTIVITY_RES = 11;
	public static final int FOODDETIALACTIVITY_RES = 12;
	public static final int SETPRIORITY_SUCCESS = 21;
	public static final int SETPRIORITY_CLOSE = 22;

	protected TextGroupPopupWindow wond;

	private String foodTemp;

	private int selectPos;

	private DeviceListActivity activity;

	/**
	 * Static, so it is shared by every instance and holds the position passed to the most recent
	 * newInstance call.
	 */
	private static int currentPosition;

	private boolean isModify;
	private MyListener myListener;

	/**
	 * Egg boxes from the last successful RequestEggBoxList call; setEgg turns each into a tile and
	 * onGridItemClick indexes it by grid position minus one.
	 */
	private List<EggBoxDeviceData> eggBoxList = new ArrayList<EggBoxDeviceData>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host does not implement MyListener, and every
		// later showMessage call depends on it.
		myListener = (MyListener) activity;
	}

	public int EagCOUNT;
	private int eagOneCount;

	public View view_aph;

	private String errorMsg = "设置失败请重试";
	private int paingadd;
	/**
	 * Set by whichever of the two loads in getdata returns first, so the second one to arrive
	 * inserts the egg tiles.
	 */
	private boolean foodDataback;
	private String foodName;
	/**
	 * Grid index of the food currently marked as priority; -1 until getFoodPriorityData or a tap
	 * sets it.
	 */
	private int temIndex;
	private boolean isCancel = false;

	/**
	 * Every value the fragment needs is put into the Bundle, so onCreateView can rebuild state
	 * from arguments alone; position must be a valid index into devicelist.
	 */
	public static FoodMangerActivity newInstance(int position,
			List<Device> devicelist, String priorityDevId,int va) {
		FoodMangerActivity f = new FoodMangerActivity();
		Bundle b = new Bundle();
		// Static state is written here as a side effect, before the fragment is even attached.
		currentPosition = position;
		b.putInt("position", position);
		b.putInt("va", va);

		Device device = devicelist.get(position);
		
		SuperApplictacion.CurrentDeviceName = device.getmName();

		Log.i("ZN", "你选中了-----" + device.getmName());
		// Only at position 1 is the first device's serial number kept in the static frigeID1.
		if (position == 1) {
			Device device1 = devicelist.get(0);
			frigeID1 = device1.getSn();

		}
		String acmodel = device.getAcmodel();
		// isSpecialControl is true only for a single model code; for that model setEgg shows an
		// offline egg box placeholder when no egg box is returned.
		boolean b2 = false;
		if(acmodel != null &&"BCD-639WIP9BY".equals(acmodel)){
			b2 = true;
		}
		String snNo = device.getSn();
		b.putBoolean("isSpecialControl", b2);
		b.putString("frigdeId", snNo);

		b.putString("priorityDevId", priorityDevId);

		f.setArguments(b);

		return f;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Resetting hasNext first lets getdata send the food request every time the view is
		// created.
		PoolFoodData.Manger().setHasNext(true);
		rootView = inflater.inflate(R.layout.manger_food, container, false);
		kinds_food = new ArrayList<String>();
		Findview();
		getfrigID();
		getdata();
		initHandler();
		return rootView;

	}

	/**
	 * Static and shared across instances; written only by newInstance.
	 */
	private static String frigeID1;

	/**
	 * isSpecialControl comes from the arguments; isSpecialControldis is true only while setEgg
	 * shows the placeholder egg box, and then egg tiles are drawn offline and cannot be opened.
	 */
	private boolean isSpecialControl = false;
	private boolean isSpecialControldis = false;

	/**
	 * Must run before getdata, because both loads use fridgeId.
	 */
	private void getfrigID() {
		isSpecialControldis = false;
		isSpecialControl = getArguments()
				.getBoolean("isSpecialControl", false);
		// 获取当前页面冰箱ID
		fridgeId = getArguments().getString("frigdeId");
		priorityDevId = getArguments().getString("priorityDevId");
		va = getArguments().getInt("va");

		// In priority mode every request that uses fridgeId, including delete and the device
		// lookup in getTemp, goes to the priority device id instead.
		if (priorityDevId != null) {
			fridgeId = priorityDevId;
		}
		temIndex = -1;
	}

	public void getdata() {
		// Cleared before both requests start; the first of the two callbacks only sets it again,
		// and the second one calls setEgg.
		foodDataback = false;
		// 获取蛋盒列表
		new RequestEggBoxList(getActivity(), fridgeId)
				.requestData(new RequestEggBoxList.RequestEggBoxListener() {

					// Runs checkEggshow even when the food list is still loading; the flag decides
					// whether eggs are inserted now or later.
					@Override
					public void succes(List<EggBoxDeviceData> datas) {
						eggBoxList.clear();
						eggBoxList.addAll(datas);
						checkEggshow();
					}

					@Override
					public void fail() {
					}
				});

		// With an empty fridgeId only the egg box request is sent, so checkEggshow is reached once
		// and never reaches setEgg.
		if (!TextUtils.isEmpty(fridgeId)) {
			if (PoolFoodData.Manger().isHasNext()) {
				((BaseActivity) getActivity()).showProgressDialog();
				((BaseActivity) getActivity()).setCancelable();
				// The result comes back asynchronously through back() with status 1 or 2; the
				// arguments 0 and 500 are passed unchanged to getforStorefood.
				WisdomlifeNetwork.getNewInstance(this)
						.getforStorefood(fridgeId, 0, 500).sendSingleRequest();
			} else {
				DialogUtil.showToast(getActivity(), "已经加载完");
			}
		}

	}

	public void Findview() {
		// 12sp in pixels is the padding of the add tile image; for example at scaledDensity 3.0
		// this is 36.
		paingadd = sp2px(getActivity(), 12);
		view_aph = rootView.findViewById(R.id.aph_grivd);

		gridview = (GridView) rootView.findViewById(R.id.id_gridView);
		mSmartRecipeBtn = (Button) rootView.findViewById(R.id.smartrecipebtn);
		mSmartRecipeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MatchFoodActivity.class);
				getActivity().startActivity(intent);
			}
		});
		// Starts hidden; convert makes it visible while drawing tiles in normal mode.
		mSmartRecipeBtn.setVisibility(View.GONE);
		mBackIcon = (ImageView) rootView.findViewById(R.id.backicon);
		mBackIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

	}

	/**
	 * Called from back() status 1 once the pool holds the fetched food; it rebuilds date, dataAll
	 * and a new adapter each time.
	 */
	public void init() {
		// 初始化食材类型
		setkindDate();
		// Priority mode keeps only foods whose location equals the cold-room string and that exist
		// in the food library, removes duplicate names, and writes the filtered list back to the
		// pool.
		if (priorityDevId != null && !"".equals(priorityDevId)) {
			ArrayList<MangerFoodBean> tempList = new ArrayList<MangerFoodBean>();
			date = new ArrayList<MangerFoodBean>();
			date.addAll(PoolFoodData.Manger().getStorgfoodlist());

			for (int i = 0; i < date.size(); i++) {
				MangerFoodBean bean = date.get(i);
				if (bean.getLocation() != null
						&& bean.getLocation().equals("冷藏室")
						&& bean.isFoodExistInFoodlib()) {
					tempList.add(bean);
				}
			}

			// Must run before the pool is replaced, so the pool and the grid hold the same
			// deduplicated list.
			tempListDel(tempList);

			PoolFoodData.Manger().setStorgfoodlist(tempList);
			// In priority mode settextDateHF adds nothing, so date ends up holding the filtered
			// food only.
			date.clear();
			// 添加食材
			settextDateHF(date);
			date.addAll(tempList);
		} else {
			// Normal mode: the add tile goes to index 0, then every pooled food follows.
			date = new ArrayList<MangerFoodBean>();
			// 添加食材
			settextDateHF(date);
			date.addAll(PoolFoodData.Manger().getStorgfoodlist());
		}

		// foodId -1 with isRefresh false reports the initial count; back() status 11 reports
		// deletions with the real id.
		myListener.showMessage(fridgeId, -1, PoolFoodData.Manger()
				.getStorgfoodlist().size(), false);

		// dataAll starts as a copy of date without egg tiles; setEgg refills it once the eggs are
		// inserted.
		dataAll = new ArrayList<MangerFoodBean>();
		dataAll.addAll(date);

		ad = new CommonAdapter<MangerFoodBean>(getActivity(), date,
				R.layout.item_food) {

			// Binds one tile; tiles are reused, so each branch sets the visibility of every view
			// it touches.
			@Override
			public void convert(ViewHolder helper, final MangerFoodBean item,
					final int pos) {

				ImageView iamge = helper.getView(R.id.delete_food);
				// The delete icon and the recipe button appear only in normal mode.
				if (priorityDevId != null && !"".equals(priorityDevId)) {
					iamge.setVisibility(View.GONE);
					mSmartRecipeBtn.setVisibility(View.GONE);
				} else {
					mSmartRecipeBtn.setVisibility(View.VISIBLE);
					iamge.setVisibility(View.VISIBLE);
				}
				helper.getView(R.id.id_select).setVisibility(View.VISIBLE);
				helper.getView(R.id.newtag_food).setVisibility(View.INVISIBLE);

				final NetImageView iamge1 = helper.getView(R.id.iamge_food);
				iamge1.setPadding(0, 0, 0, 0);
				TextView count = helper.getView(R.id.count);

				// The tile type decides the layout: ADDFOOD shows the add background, EGG the box
				// state, and FOOD the image, count and age label.
				switch (item.getItemType()) {
				// The add tile hides the count, the delete icon and the network image, leaving
				// only the background and the label area.
				case ADDFOOD:
					((RelativeLayout) helper.getView(R.id.item_layout_id))
							.setBackgroundResource(R.drawable.add_food_icon);
					iamge1.setPadding(paingadd, paingadd, paingadd, paingadd);
					iamge1.setLocalImageBitmap(BitmapFactory.decodeResource(
							iamge1.getResources(), R.drawable.add_food_icon));

					helper.getView(R.id.id_select).setVisibility(
							View.VISIBLE);
					helper.setBrakgroud(R.id.id_select, R.color.lightgray);
					helper.getView(R.id.count).setVisibility(View.INVISIBLE);
					iamge1.setVisibility(View.GONE);
					iamge.setVisibility(View.INVISIBLE);
					break;
				// The image shows offline when the box reports offline, or when
				// isSpecialControldis marks it as the placeholder box.
				case EGG:
					iamge1.setVisibility(View.VISIBLE);
					// getOnline() is false for the placeholder that setEgg adds when no egg box
					// exists.
					if (!item.getOnline()) {
						iamge1.setImageResource(R.drawable.egg_box_off);
						helper.setImageResource(R.id.iamge_food,
								R.drawable.egg_box_off);
					} else {
						if (isSpecialControldis) {// 当智能蛋盒离线，取蛋盒离线图片
							iamge1.setImageResource(R.drawable.egg_box_off);
							helper.setImageResource(R.id.iamge_food,
									R.drawable.egg_box_off);
						} else {
							iamge1.setImageResource(R.drawable.eag_box);
							helper.setImageResource(R.id.iamge_food,
									R.drawable.eag_box);
						}
					}

					helper.getView(R.id.id_select).setVisibility(
							View.INVISIBLE);
					iamge.setVisibility(View.INVISIBLE);
					break;

				case FOOD:
					iamge1.setVisibility(View.VISIBLE);
					helper.getView(R.id.newtag_food).setVisibility(
							View.VISIBLE);

					// item.getmNew() 为1 则隐藏标签，否则显示
					final TextView text = helper.getView(R.id.newtag_food);
					// The count badge is shown only for more than one item; for example a count of
					// 3 shows "×3".
					count.setText("×" + String.valueOf(item.getCount()));
					if (item.getCount() > 1)
						helper.getView(R.id.count).setVisibility(View.VISIBLE);
					else
						helper.getView(R.id.count)
								.setVisibility(View.INVISIBLE);

					final NetImageView netimage = helper
							.getView(R.id.iamge_food);
					netimage.setDefultDownLoadAndFailureImage(
							R.drawable.loading_h, R.drawable.food_load_fail);
					helper.setImageByUrl(R.id.iamge_food, item.getUri());
					if (item.getFoodName() == null
							|| item.getFoodName().equals(""))
						item.setFoodName("未知");

					if (priorityDevId != null && !"".equals(priorityDevId)) {
						helper.setText(R.id.food_name, item.getFoodName());
					}

					String time_name;
					String time = null;
					if (priorityDevId != null && !"".equals(priorityDevId)) {
						if (item.isSeclect()) {
							helper.getView(R.id.priority)
									.setBackgroundResource(
											R.drawable.select_priority);
						} else {
							helper.getView(R.id.priority).setBackgroundColor(
									Color.TRANSPARENT);
						}
					} else {
						// Age label in normal mode: under 1 hour, whole hours below 24, otherwise
						// whole days by integer division; for example 50 hours gives 50 / 24 = 2
						// days.
						if (item.getmNew() == 1) {
							text.setText("");
						} else {
							SpannableString ss = setHreadSpan("N");
							text.setText(TextUtils.concat(ss, "ew"));
						}
						if (item.getSaveHouors() < 1)
							time = "不到1小时";
						else if (item.getSaveHouors() >= 1
								&& item.getSaveHouors() < 24)
							time = "已存" + item.getSaveHouors() + "小时";
						else if (item.getSaveHouors() >= 24) {
							time = "已存" + item.getSaveHouors() / 24 + "天";
						}
						time_name = item.getFoodName() + " " + time;
						helper.setText(R.id.id_select, time_name);
						helper.setBrakgroud(R.id.id_select, item.getmColor());
					}	

					netimage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							onGridItemClick(pos);
						}
					});

					// The delete result comes back through back(): status 11 removes the tile and
					// status 21 shows a failure toast.
					iamge.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {


							// Stored before the request so back() knows which tile to remove once
							// the server confirms.
							Deteitem = item;

							ArrayList<Integer> delte = new ArrayList<Integer>();
							delte.add(item.getId());
							WisdomlifeNetwork.getNewInstance(
									FoodMangerActivity.this).delfood(fridgeId,
									delte).sendSingleRequest();

							((BaseActivity) getActivity())
									.showProgressDialog();
						}

					});
					break;
				default:
					break;
				}
			}
		};

		// Taps on the whole cell and on the food image both go to onGridItemClick with the same
		// position.
		gridview.setAdapter(ad);
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onGridItemClick(position);
			}
		});
		ad.notifyDataSetChanged();
		((BaseActivity) getActivity()).dismissProgressDialog();
	}

	/**
	 * position indexes the adapter data, which has the same order as date, so the add tile and egg
	 * tiles shift the positions of the food tiles.
	 */
	public void onGridItemClick(final int position) {
		MangerFoodBean item = ad.getItem(position);

		if (item.getItemType() == MangerFoodBean.FoodType.FOOD) {
			// 设置优先级逻辑
			if (priorityDevId != null && !"".equals(priorityDevId)) {
				// In priority mode tapping the selected food clears the priority; tapping any
				// other food first fetches its temperature through getTemp.
				MangerFoodBean bean = ad.getmDatas().get(position);
				temIndex = position;
				if (ad.getmDatas().get(position).isSeclect()) {
					cancelPriority();
				} else {
					getTemp(bean, position);
				}
				return;
			}
			// Opens the detail screen; RESULT_OK coming back through onActivityResult reloads the
			// list.
			Intent intent = new Intent(getActivity(), FoodDetailsActivity.class);
			intent.putExtra("frigdeId", fridgeId);
			intent.putExtra("foodId", "" + item.getId());
			intent.putExtra("foodName", item.getFoodName());
			intent.putExtra("foodStorTime", item.getSavetime());
			intent.putExtra("foodLongTime", "" + item.getSaveHouors());
			intent.putExtra("foodLocation", item.getLocation());
			intent.putExtra("food_img_path", item.getUri());
			intent.putExtra("food_suggest_save_time",
					item.getmSuggestSaveTime());
			startActivityForResult(intent, FOODDETIALACTIVITY_RES);
		} else if (item.getItemType() == MangerFoodBean.FoodType.ADDFOOD) {
			Log.v("FoodMangerActivity LH", "点击添加食材");
			MobileAgent.appOper(getActivity().getApplicationContext(),
					getString(R.string.data_collection_food_manager),
					getString(R.string.data_collection_add_food_btn),
					getString(R.string.data_collection_change_page));
			Intent intent = new Intent(getActivity(), AddFoodActivity.class);
			intent.putExtra("frigdeId", fridgeId);
			startActivityForResult(intent, FOODMANGERACTIVITY_RES);
		} else if (item.getItemType() == MangerFoodBean.FoodType.EGG) {
			// Only a real, online box opens; the placeholder has isSpecialControldis set and only
			// shows a toast.
			if (!isSpecialControldis && item.getOnline()) {
				MobileAgent.appOper(getActivity().getApplicationContext(),
						getString(R.string.data_collection_food_manager),
						getString(R.string.data_collection_egg_box_btn),
						getString(R.string.data_collection_change_page));
				Intent intent = new Intent(getActivity(),
						BoxForEggActivity.class);
				// position - 1 matches the index in eggBoxList because setEgg puts box i at grid
				// index i + 1, right after the add tile at 0.
				intent.putExtra("eggboxdata", eggBoxList.get(position - 1));
				intent.putExtra("isshowingsetting", false);
				startActivity(intent);

				MobileAgent.appPage(getActivity().getApplicationContext(),
						getString(R.string.data_collection_food_manager),
						getString(R.string.data_collection_egg_box));
			} else {
				DialogUtil.showToast(getActivity(), "请连接蛋盒");
			}
		}

	}

	/**
	 * Appends the list that back() status 1 stored in bee.
	 */
	public void heardDate() {
		date.addAll(bee.getList());
	}

	public void setkindDate() {
		kinds_food = PoolFoodData.Manger().getStorgfoodcategory();
	}

	/**
	 * Inserts the add tile at index 0, only when there is no priority device.
	 */
	public void settextDateHF(ArrayList<MangerFoodBean> l) {
		if (priorityDevId == null || "".equals(priorityDevId)) {
			MangerFoodBean f;
			f = new MangerFoodBean();
			f.setItemType(MangerFoodBean.FoodType.ADDFOOD);
			f.setFoodName("添加食材");
			l.add(0, f);
		}
	}

	public void backgroundAlpha(int visibility) {
		view_aph.setVisibility(visibility);
	}

	/**
	 * Colors and resizes the whole string to 17sp; used for the first letter of the tag on new
	 * food tiles.
	 */
	public SpannableString setHreadSpan(String str) {

		SpannableString spanString = new SpannableString(str);
		ForegroundColorSpan span = new ForegroundColorSpan(
				Color.parseColor("#333333"));
		AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(sp2px(getActivity(), 17),
				false);
		spanString.setSpan(span, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(span1, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	public int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before the int cast rounds to the nearest pixel; for example 17sp at
		// scaledDensity 2.75 gives 46.75 + 0.5, which truncates to 47.
		return (int) (spValue * fontScale + 0.5f);
	}

	@Override
	public void back(int mBackStatus, PoolFoodData data) {
		// The callback can arrive after the fragment has left its activity; returning here skips
		// the casts that follow.
		if (getActivity() == null) {
			return;
		}
		((BaseActivity) getActivity()).dismissProgressDialog();

		// Statuses handled: 1 food list loaded, 2 network error, 11 delete succeeded, 21 delete
		// failed; all others are ignored.
		switch (mBackStatus) {
		case 1:
			bee = new FoodMangerBee();
			bee.setList(PoolFoodData.Manger().getStorgfoodlist());
			bee.setType(PoolFoodData.Manger().getStorgfoodcategory());
			// init must run before checkEggshow, because setEgg inserts into date and notifies the
			// adapter that init creates.
			init();
			// In priority mode the current priority food is fetched only after the grid exists, so
			// the match can mark a row.
			if (priorityDevId != null && !"".equals(priorityDevId)) {
				getFoodPriorityData();

			}
			checkEggshow();
			break;
		case 2:
			DialogUtil.showToast(getActivity(), "网络异常");
			((BaseActivity) getActivity()).dismissProgressDialog();
			break;
		case 11:
			isModify = true;
			((BaseActivity) getActivity()).dismissProgressDialog();

			// The deleted tile is removed from the adapter, the pool and dataAll alike, so later
			// rebuilds do not show it again.
			ad.remove(Deteitem);
			PoolFoodData.Manger().deltebyFoodId(Deteitem.getId());
			dataAll.remove(Deteitem);
			ad.notifyDataSetChanged();
			boolean refreshFlag = false;
			// No food left in the pool, only the add tile and any egg tiles, tells the
			// listener to refresh.
			if (PoolFoodData.Manger().getStorgfoodlist().size() == 0) {
				refreshFlag = true;
			}
			DialogUtil.showToast(getActivity(), "删除成功");

			myListener.showMessage(fridgeId, Deteitem.getId(), PoolFoodData
					.Manger().getStorgfoodlist().size(), refreshFlag);
			break;
		case 21:
			DialogUtil.showToast(getActivity(), "删除失败");
			((BaseActivity) getActivity()).dismissProgressDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing until init has created date; called only through checkEggshow, once both loads
	 * have returned.
	 */
	private void setEgg() {
		if (date != null) {
			// Box i goes to index i + 1; for example two boxes end up at indexes 1 and 2, ahead of
			// the food tiles.
			for (int i = 0; i < eggBoxList.size(); i++) {
				MangerFoodBean mf = new MangerFoodBean();
				mf.setItemType(MangerFoodBean.FoodType.EGG);
				mf.setFoodName(eggBoxList.get(i).getAcnickname());// 设置蛋盒名
				mf.setDeviceId(eggBoxList.get(i).getAcsn());// 设置设备ID
				mf.setWire(eggBoxList.get(i).getWire());
				mf.setCapacity(eggBoxList.get(i).getCapacity());
				mf.setOnline(eggBoxList.get(i).getOnline());
				date.add(i + 1, mf);// 蛋盒排在添加食材之后
			}

			isSpecialControldis = false;
			if (isSpecialControl) {
				// Only for the special model with no boxes returned: one offline placeholder is
				// put at index 1 and isSpecialControldis is set.
				if (eggBoxList.size() <= 0) {// 当检测到不存在智能蛋盒时，添加一个离线状态的蛋盒
					MangerFoodBean mf = new MangerFoodBean();
					mf.setItemType(MangerFoodBean.FoodType.EGG);
					mf.setFoodName("智能蛋盒");
					mf.setOnline(false);
					date.add(1, mf);
					isSpecialControldis = true;
				}
			}

			// dataAll is rebuilt from date, so it now holds the egg tiles as well.
			dataAll.clear();
			dataAll.addAll(date);
			// The pool keeps the food tiles only.
			ArrayList<MangerFoodBean> foodList = new ArrayList<MangerFoodBean>();
			for (int i = 0; i < date.size(); i++) {
				if (date.get(i).getItemType() == MangerFoodBean.FoodType.FOOD) {
					foodList.add(date.get(i));
				}
			}
			PoolFoodData.Manger().setStorgfoodlist(foodList);
			ad.notifyDataSetChanged();

		}
	}

	/**
	 * Only RESULT_OK from the add or detail screens reloads the list; other results are passed on
	 * without a refresh.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if ((requestCode == FOODMANGERACTIVITY_RES || requestCode == FOODDETIALACTIVITY_RES)
				&& resultCode == Activity.RESULT_OK) {
			isModify = true;
			getdata();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The gate between the two loads: the first caller flips the flag, and the second inserts egg
	 * tiles if there is no priority device.
	 */
	private void checkEggshow() {
		if (foodDataback) {
			// 添加蛋类
			if (priorityDevId == null || "".equals(priorityDevId)) {
				setEgg();
			}
		} else {
			foodDataback = true;
		}
	}

	/**
	 * Reports the fridge id, the deleted food id or -1, the remaining food count, and whether a
	 * refresh is needed.
	 */
	public interface MyListener {
		public void showMessage(String fridgeId, int foodId, int totalCount,
				boolean isRefresh);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

	}

	public void cancelEditeFood() {

	}

	/**
	 * 设置优先食材
	 */
	private void setPriorityFood(MangerFoodBean foodName, int pos) {
		// Runs on the main thread from the handler's message 0, after the temperature command was
		// sent; it needs temIndex to point at the chosen row.
		selectPos = pos;
		selectBean = foodName;
		RequestWrapper request = new RequestWrapper(RequestType.FOOD);
		request.setAction("setpriorfood");
		FoodClient food = new FoodClient();
		food.setDevid(priorityDevId);
		// The name is read from the row at temIndex, which onGridItemClick set before calling
		// getTemp.
		MangerFoodBean item = ad.getmDatas().get(temIndex);
		food.setFoodname(item.getFoodName());
		request.setFoodClient(food);

		HttpNetWork.getInstance().requestData(request, new RequestListener() {
			@Override
			public void onResponse(ResponseWrapper response) {
				// 更新UI
				if ("1000".equals(response.getData().getCode())) {

					// Only one food may be marked: every row is cleared before the chosen row is
					// set.
					for (int i = 0; i < ad.getmDatas().size(); i++) {
						ad.getmDatas().get(i).setSeclect(false);
					}
					// getTemp runs only for rows that were not selected, so negating the saved
					// flag marks the row as selected.
					ad.getmDatas().get(selectPos)
							.setSeclect(!selectBean.isSeclect());
					ad.notifyDataSetChanged();

					Intent intent = new Intent();

					try {
						if (FoodMangerActivity.this != null) {
							Toast.makeText(FoodMangerActivity.this.getActivity(),
									"设置成功", Toast.LENGTH_SHORT)
									.show();
						}
						// Reports SETPRIORITY_SUCCESS to the host and closes it; the activity
						// field was set earlier by getTemp.
						FoodMangerActivity.this.getActivity().setResult(
								SETPRIORITY_SUCCESS, intent);
						FoodMangerActivity.this.getActivity().finish();
						activity.dismissProgressDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// 显示错误信息
					activity.dismissProgressDialog();
					if (FoodMangerActivity.this != null) {
						Toast.makeText(FoodMangerActivity.this.getActivity(),
								errorMsg, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onErrorResponse() {
				activity.dismissProgressDialog();
				if (FoodMangerActivity.this != null) {
					Toast.makeText(FoodMangerActivity.this.getActivity(),
							errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	
	/**
	 * 关闭优先食材
	 */
	private void cancelPriority() {

		// The host must be a DeviceListActivity, or the cast throws ClassCastException; the dialog
		// cannot be cancelled while the request runs.
		activity = (DeviceListActivity) getActivity();
		activity.showProgressDialog();
		activity.setUnCancelable();

		RequestWrapper request = new RequestWrapper(RequestType.FOOD);
		request.setAction("setpriorfood");
		FoodClient food = new FoodClient();
		food.setDevid(priorityDevId);
		// An empty food name in the same action clears the priority food on the server.
		food.setFoodname("");
		request.setFoodClient(food);

		HttpNetWork.getInstance().requestData(request, new RequestListener() {
			@Override
			public void onResponse(ResponseWrapper response) {
				// 更新UI
				if ("1000".equals(response.getData().getCode())) {
					// On success the row at temIndex is unmarked, SETPRIORITY_CLOSE is returned
					// and the host is closed.
					ad.getmDatas().get(temIndex).setSeclect(false);
					ad.notifyDataSetChanged();
					Intent intent = new Intent();
					activity.dismissProgressDialog();
					try {
						FoodMangerActivity.this.getActivity().setResult(
								SETPRIORITY_CLOSE, intent);
						FoodMangerActivity.this.getActivity().finish();
						if (FoodMangerActivity.this.getActivity() != null) {
							Toast.makeText(FoodMangerActivity.this.getActivity(),
									"关闭食材优先成功", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
					}
				} else {
					// 显示错误信息
					activity.dismissProgressDialog();
					if (FoodMangerActivity.this != null
							&& FoodMangerActivity.this.getActivity() != null) {
						Toast.makeText(FoodMangerActivity.this.getActivity(),
								errorMsg, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onErrorResponse() {
				activity.dismissProgressDialog();
				if (FoodMangerActivity.this != null
						&& FoodMangerActivity.this.getActivity() != null) {
					Toast.makeText(FoodMangerActivity.this.getActivity(),
							errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 获取优先食材
	 */
	private void getFoodPriorityData() {
		// 发起http请求获取数据

		activity = (DeviceListActivity) getActivity();
		// Runs from back() status 1 in priority mode, so date already holds the filtered food
		// list.
		activity.showProgressDialog();
		activity.setUnCancelable();

		RequestWrapper request = new RequestWrapper(RequestType.FOOD);
		request.setAction("getpriorfood");
		FoodClient food = new FoodClient();
		food.setDevid(priorityDevId);
		request.setFoodClient(food);

		HttpNetWork.getInstance().requestData(request, new RequestListener() {
			@Override
			public void onResponse(ResponseWrapper response) {
				// 更新UI
				ResponseData text = response.getData();

				if ("1000".equals(text.getCode())) {

					String url = text.getIcon();
					foodName = text.getFoodname();
					Boolean status = false;

					// The first row whose name matches the server's priority food is marked and
					// becomes temIndex.
					for (int i = 0; i < date.size(); i++) {
						if (foodName != null && foodName.equals(date.get(i).getFoodName())) {
							date.get(i).setSeclect(true);
							temIndex = i;
							status = true;
							break;
						}
					}

					// A non-empty name with no match is appended as a new selected FOOD tile using
					// the server's icon; for example with 4 rows it becomes index 4.
					if (foodName != null && !"".equals(foodName) && !status) {
						MangerFoodBean bean = new MangerFoodBean();
						bean.setFoodName(foodName);
						bean.setSeclect(true);
						bean.setItemType(MangerFoodBean.FoodType.FOOD);
						bean.setmNew(1);
						bean.setUri(url);
						temIndex = date.size();
						date.add(bean);
					}

					// With no rows to choose from, the host activity is closed after a toast; the
					// failure paths below do the same.
					if (date.size() < 1) {
						if (FoodMangerActivity.this.getActivity() != null) {
							DialogUtil.showToast(
									FoodMangerActivity.this.getActivity(),
									"暂无可选择食材");
						}
						FoodMangerActivity.this.activity.finish();
					}
					ad.notifyDataSetChanged();
					// The stored temperature string is replaced by getTemp before it is used in a
					// command.
					foodTemp = text.getSuittemp();
					activity.dismissProgressDialog();
				} else {
					// 显示错误信息
					if (date.size() < 1) {
						if (FoodMangerActivity.this.getActivity() != null) {
							DialogUtil.showToast(
									FoodMangerActivity.this.getActivity(),
									"暂无可选择食材");
						}
						FoodMangerActivity.this.activity.finish();
					}
					
					activity.dismissProgressDialog();
				}
			}

			@Override
			public void onErrorResponse() {
				if (date.size() < 1) {
					if (FoodMangerActivity.this.getActivity() != null) {
						DialogUtil.showToast(
								FoodMangerActivity.this.getActivity(), "暂无可选择食材");
					}
					FoodMangerActivity.this.activity.finish();
				}

				if (FoodMangerActivity.this.getActivity() != null) {
					Toast.makeText(FoodMangerActivity.this.getActivity(),
							"获取优先食品失败", Toast.LENGTH_SHORT).show();
				}
				activity.dismissProgressDialog();
			}
		});
	}

	/**
	 * First step of setting a priority food: it looks up the food's suitable temperature, then
	 * sends the fridge command off the main thread.
	 */
	private void getTemp(MangerFoodBean bean, int pos) {
		activity = (DeviceListActivity) getActivity();
		activity.showProgressDialog();
		activity.setUnCancelable();

		ArrayList<String> list = new ArrayList<String>();

		RequestWrapper request = new RequestWrapper(RequestType.FOOD);
		request.setAction("foodlib/getfoodinfo");
		FoodClient food = new FoodClient();
		list.add(bean.getFoodName());
		food.setFoodnamelist(list);
		request.setFoodClient(food);
		// Kept in fields because the result returns through the handler, which calls
		// setPriorityFood with these values.
		this.bean = bean;
		this.postion = pos;
		HttpNetWork.getInstance().requestData(request, new RequestListener() {
			@Override
			public void onResponse(ResponseWrapper response) {
				// 更新UI
				ResponseData data = response.getData();

				if ("1000".equals(data.getCode())) {

					// Only the first suitable temperature of the last entry returned survives the
					// loop.
					for (FoodData foodadd : data.getDatalist()) {
						foodTemp = foodadd.getSuittemp().get(0);
					}
					// Only the part before a slash is kept; for example "4/6" becomes "4".
					if (foodTemp.contains("/")) {
						foodTemp = foodTemp.substring(0, foodTemp.indexOf("/"));
					}

					try {
						// The MQTT command runs on a worker thread; the outcome goes back to the
						// main thread as message 0 or 1.
						Thread th = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
								FridgeTempType TempType = FridgeTempType.COLD_BOX;
								Fridge fridge = (Fridge) MqttManager
										.getMqttManager()
										.getDevice(
												DeviceCategory.FRIDGE,
												DeviceListManager
														.getDeviceBySn(
																fridgeId)
														.isIntegration(),
												DeviceListManager
														.getDeviceBySn(fridgeId)
														.getStatusCommond());
								fridge.setDeviceSN(priorityDevId);
								// A non-numeric string throws here and is reported as message 1;
								// for example "10" is clamped to 8, then multiplied by va.
								float temp = Float.valueOf(foodTemp);
								// 冷藏温度限制在2到8之间
								if(temp<2){
									temp = 2;
								}
								if(temp>8){
									temp = 8;
								}
								
								Fridge.SetTempCmd stc = fridge.new SetTempCmd(
										TempType, va*temp);
								Message msg = new Message();
								if (fridge.sendCommand(stc)) {
									msg.what = 0;
								} else {
									msg.what = 1;
								}
								// The handler was made on the main thread in onCreateView, so
								// handleMessage runs there.
								handler.sendMessage(msg);
								} catch (Exception e) {
									handler.sendEmptyMessage(1);
								}
							}
						});
						th.start();

					} catch (Exception e) {
						if (FoodMangerActivity.this != null
								&& FoodMangerActivity.this.getActivity() != null) {
							Toast.makeText(FoodMangerActivity.this.getActivity(),
									errorMsg, Toast.LENGTH_SHORT).show();
						}
						activity.dismissProgressDialog();
					}
				} else {
					// 显示错误信息
					if (FoodMangerActivity.this != null
							&& FoodMangerActivity.this.getActivity() != null) {
						Toast.makeText(FoodMangerActivity.this.getActivity(),
								errorMsg, Toast.LENGTH_SHORT).show();
					}
					activity.dismissProgressDialog();
				}
			}

			@Override
			public void onErrorResponse() {
				if (FoodMangerActivity.this != null
						&& FoodMangerActivity.this.getActivity() != null) {
					Toast.makeText(FoodMangerActivity.this.getActivity(),
							errorMsg, Toast.LENGTH_SHORT).show();
				}
				activity.dismissProgressDialog();
			}
		});

	}

	/**
	 * Built in onCreateView on the main thread; message 0 continues to setPriorityFood and message
	 * 1 shows the error and closes the dialog.
	 */
	void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0: {
					setPriorityFood(bean, postion);
					break;
				}
				case 1: {
					if (FoodMangerActivity.this != null) {
						try {
							if (FoodMangerActivity.this.getActivity() != null) {
								Toast.makeText(FoodMangerActivity.this.getActivity(),
										errorMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
						}

					}
					activity.dismissProgressDialog();
					break;
				}
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	// 去除同名食材
	private void tempListDel(ArrayList<MangerFoodBean> tempList){
	       // Keeps the first occurrence of each name; j walks from the end, so a removal never
	       // skips an element. For example [A,B,A,C,B] becomes [A,B,C,B] at i = 0 and [A,B,C] at i
	       // = 1.
	       for(int i = 0; i < tempList.size(); i++) { 
	           for(int j = tempList.size() - 1; j > i; j--) { 
	                  if (tempList.get(i).getFoodName().equals(tempList.get(j).getFoodName())){ 
	                	  tempList.remove(j); 
	                  }
	              } 
	          }
	}

}
