/*
 * Connects a Cordova web page that controls a fridge to native Android screens and backend
 * requests. Messages from the page arrive in onWebInit and onJsonFromWeb, are parsed into
 * WebInvokeNative, and are dispatched by action: some open activities (food priority, food detail,
 * add food, egg box), some send network requests (food deletion, push-reminder config, unbinding),
 * and one resolves the city and weather. Replies go back either through the Cordova
 * CallbackContext or later through sendJson. State shared between handlers: isModify decides the
 * result returned when the screen closes, tmpEggs supplies egg-box nicknames, and configList holds
 * the latest reminder config. Activities started with request codes 132, 123 and 11 report back
 * through onActivityResult.
 */
package com.syvovio.superapp.deviceBusiness;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.activity.wisdomlife.AddFoodActivity;
import com.syvovio.superapp.activity.wisdomlife.BoxForEggActivity;
import com.syvovio.superapp.activity.wisdomlife.FoodDetailsActivity;
import com.syvovio.superapp.adater.wisdomlife.FoodManager;
import com.syvovio.superapp.adater.wisdomlife.PoolFoodData;
import com.syvovio.superapp.bee.wisdomlife.FoodListData;
import com.syvovio.superapp.bee.wisdomlife.FoodListDetail;
import com.syvovio.superapp.bee.wisdomlife.MangerFoodBean;
import com.syvovio.superapp.location.LocationFilter;
import com.syvovio.superapp.network.wisdomlife.WisdomlifeNetwork;
import com.syvovio.superapp.preferences.PreferenceUtils;
import com.syvovio.superapp.preferences.deviceLocation;
import com.syvovio.superapp.recipe.DeviceListActivity;
import com.syvovio.superapp.remoteui.protocol.WebInvokeNative;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.WeatherUtil;
import com.syvovio.superapp.weather.data.WeatherData;
import com.syvovio.superapp.webview.plugin.tonativebridge.ToNativeBridge;
import com.ralrazo.bindmananger.DeviceBindMananger;
import com.loopj.android.http.MobileAgent;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.AppData;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.ConfigureInfo;
import com.elvalio.net.bean.EggBoxDeviceData;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*****
 * 冰箱的事务
 *****/
class FridgeBusiness extends BusinessBase {
	/**
	 * Used only by the log line written when the unbind request returns.
	 */
	String TAG = "controlFridgDEVICE";
	/**
	 * Cleared and rebuilt on each successful reminder query, then serialized as the reply to the
	 * page.
	 */
	private List<ConfigureInfo> configList = new ArrayList<>();
	private final String ERRORRESPONSE = "0";
	private final String SUCCESSRESPONSE = "1";
	/**
	 * Set to true after a deletion, or when the add-food or food-detail screen returns RESULT_OK.
	 * It is never reset in this class, and setFinsh reads it to choose the activity result.
	 */
	boolean isModify;
	/**
	 * Egg box list from the latest food-list refresh that had a non-empty list. An empty list in a
	 * later refresh leaves the previous value in place, and the value stays null until some
	 * refresh returns boxes.
	 */
	List<EggBoxDeviceData>tmpEggs;
	/**
	 * After the base setup, records an analytics page view for the fridge control page.
	 */
	public FridgeBusiness(CordovaWebView webView, BaseActivity contex, Device info) {
		super(webView, contex, info);
		// 数据采集
		MobileAgent.appPage(getActivity().getApplicationContext(), getActivity().getString(R.string.data_collection_devicelist), getActivity().getString(R.string.data_collection_fridge_control));
	}

	/**
	 * Handles page-initialisation messages. The action parameter is ignored and the action is read
	 * again from the parsed JSON. If parsing yields null, nothing is done and the callback is
	 * never completed.
	 */
	@Override
	public void onWebInit(WebInvokeNative.ACTION action, JSONObject json, ToNativeBridge tonative, CallbackContext context) {
		Log.d("onWebInit",json.toString());
		WebInvokeNative tinvoke = (WebInvokeNative) JsonUtil.fromJson(json.toString(), WebInvokeNative.class);
		if (tinvoke != null) {
			WebInvokeNative invoke = tinvoke;
			switch (invoke.getAction()) {
			case ACTIVITY_FOOD_LIST:
				// The refresh is asynchronous, and its food list reaches the page later through
				// sendJson. The callback below answers at once with only the device name. The
				// argument 500 is not read by reFreshFoodList.
				reFreshFoodList(500);
				JSONArray jsonArry = new JSONArray();
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "INVOKE_SDK_FUNCTION");
					jsonObj.put("name", DeviceListManager.getDeviceBySn(getSn()).getmName());
					jsonArry.put(jsonObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reply shape: a one-element array holding
				// {"action":"INVOKE_SDK_FUNCTION","name":<device name>}.
				context.success(jsonArry);
				break;
			case FOOD_PRIORITY_REQUESTCODE:
				// The priority state is pushed through sendJson, so this context is never
				// completed.
				initFoodPriority();
				break;
			case ACTIVITY_GETCITY_WEATHER:
				initLocationAndWeather(context);
				break;
			}
		}
	}

	/**
	 * Handles user actions from the control page, dispatching on the action parsed from the JSON.
	 * When that action is null, only the closing log runs.
	 */
	@Override
	public void onJsonFromWeb(WebInvokeNative.ACTION action, JSONObject json, final CallbackContext context, ToNativeBridge tonative) {
		WebInvokeNative tinvoke = (WebInvokeNative) JsonUtil.fromJson(json.toString(), WebInvokeNative.class);
		WebInvokeNative invoke = tinvoke;
		if (invoke.getAction() != null) {
			switch (invoke.getAction()) {
			case ACTIVITY_FOOD_PRIORITY:
				Intent itFoodPriority = new Intent();
				// Request code 132 pairs with onActivityResult, which turns a custom result code
				// into a FOOD_PRIORITY value pushed back to the page.
				itFoodPriority.putExtra("priorityDevId", getSn());
				itFoodPriority.putExtra("va", invoke.getVa());
				itFoodPriority.setClass(getActivity(), DeviceListActivity.class);
				getActivity().startActivityForResult(itFoodPriority, 132);
				// The callback completes right away, before the priority screen returns.
				context.success();
				break;
			case ACTIVITY_DEVICE_UNWRAP:
				unBwrar(context, tonative);
				break;
			case ACTIVITY_CONTROL_FINISH: // 关闭界面
				Intent it=new Intent();
				// The intent carries no extras. Only the result code tells the caller whether food
				// data changed.
				setFinsh(it);
				break;
			case ACTIVITY_FOOD_DETAIL: {
				// First remembers the device name and food location in the "deviceinfo" preference
				// list, appending only if no equal entry is already there, and sets the global
				// current device name. If either JSON key is missing, an entry with empty strings
				// is stored instead.
				deviceLocation deviceinfo = new deviceLocation();
				try {
					String locations = json.getString("foodlocation");
					String deviceNames = json.getString("deviceName");
					deviceinfo.setDevicename(deviceNames);
					deviceinfo.setFoodlocation(locations);
					ArrayList<deviceLocation> list = new ArrayList<deviceLocation>();
					ArrayList<deviceLocation> list1 = (ArrayList<deviceLocation>) PreferenceUtils.getParam(getActivity(), "deviceinfo", list,
							deviceLocation.class);
					if (list1 == null) {
						list1 = new ArrayList<deviceLocation>();
					}
					if (list1 != null && !list1.contains(deviceinfo)) {
						list1.add(deviceinfo);
					}
					PreferenceUtils.setParam(getActivity(), "deviceinfo", list1);
					SuperApplictacion.CurrentDeviceName = deviceNames;
				} catch (JSONException e) {
					deviceinfo.setDevicename("");
					deviceinfo.setFoodlocation("");
					saveLocation(deviceinfo);
					e.printStackTrace();
				}
				// The tapped food is matched against the list cached by the last reFreshFoodList,
				// comparing the id string with String.valueOf of each cached id. With no match,
				// foodBean stays a new empty MangerFoodBean, so the extras read from it carry its
				// defaults.
				FoodListDetail food = JsonUtil.fromJson(json.toString(), FoodListDetail.class);
				List<MangerFoodBean> foodList = PoolFoodData.Manger().getStorgfoodlist();
				// If the cache is null or empty, no screen opens and the callback is never
				// completed.
				if (foodList != null && foodList.size() != 0) {
					MangerFoodBean foodBean = new MangerFoodBean();
					for (int i = 0; i < foodList.size(); i++) {
						if(TextUtils.equals(food.getId(), String.valueOf(foodList.get(i).getId()))){
							foodBean = foodList.get(i);
							break;
						}
					}
					Intent it_detail = new Intent();
					it_detail.putExtra("foodId", food.getId());
					it_detail.putExtra("foodLocation", food.getFoodLocation());
					it_detail.putExtra("foodLongTime", food.getFoodLongTime());
					it_detail.putExtra("foodName", food.getFoodName());
					it_detail.putExtra("frigdeId", getSn());
					it_detail.putExtra("foodStorTime", food.getFoodStorTime());
					
					// Same key as the put above, so the cached bean's save time replaces the value
					// sent by the page.
					it_detail.putExtra("foodStorTime", foodBean.getSavetime());
			        it_detail.putExtra("food_suggest_save_time",foodBean.getmSuggestSaveTime());
			        it_detail.putExtra("food_img_path", foodBean.getUri());
					it_detail.setClass(getActivity(), FoodDetailsActivity.class);
					// Request code 11: a RESULT_OK return marks isModify and refreshes the food
					// list.
					getActivity().startActivityForResult(it_detail, 11);
					context.success();
				}
			}
				break;
			case ACTIVITY_ADD_FOOD: {
				// Does the same "deviceinfo" preference bookkeeping as the detail action, then
				// opens the add-food screen with request code 123.
				deviceLocation deviceinfo = new deviceLocation();
				try {
					String locationstr = json.getString("foodlocation");
					String deviceName = json.getString("deviceName");
					deviceinfo.setDevicename(deviceName);
					deviceinfo.setFoodlocation(locationstr);
					ArrayList<deviceLocation> list = new ArrayList<deviceLocation>();
					ArrayList<deviceLocation> list1 = (ArrayList<deviceLocation>) PreferenceUtils.getParam(getActivity(), "deviceinfo", list,
							deviceLocation.class);
					if (list1 == null) {
						list1 = new ArrayList<deviceLocation>();
					}
					if (list1 != null && !list1.contains(deviceinfo)) {
						list1.add(deviceinfo);
					}
					PreferenceUtils.setParam(getActivity(), "deviceinfo", list1);
					SuperApplictacion.CurrentDeviceName = deviceName;
				} catch (JSONException e) {
					deviceinfo.setDevicename("");
					deviceinfo.setFoodlocation("");
					saveLocation(deviceinfo);
					e.printStackTrace();
				}
				Intent its = new Intent();
				its.putExtra("frigdeId", getSn());
				its.setClass(getActivity(), AddFoodActivity.class);
				getActivity().startActivityForResult(its, 123);
				context.success();
			}
				break;
			case ACTIVITY_REMOVE_FOOD:
				ArrayList<Integer> list = new ArrayList<Integer>();

				// The recipe id must be a numeric string, otherwise Integer.parseInt throws
				// NumberFormatException before any request is sent.
				list.add(Integer.parseInt(invoke.getRecipeID()));

				WisdomlifeNetwork.getNewInstance(new WisdomlifeNetwork.OnStatusDateListener() {
					@Override
					public void back(int resultId, PoolFoodData data) {
						// Result 11 means deleted: toast, mark modified, refresh the list, then
						// complete the callback. Result 21 only shows a toast and leaves the
						// callback open. Other codes are ignored.
						switch (resultId) {
						case 11: // 删除成功
							getActivity().showToast("删除成功");

							isModify = true;
							reFreshFoodList(100);
							context.success();
							break;

						case 21: // 删除失败
							getActivity().showToast("删除失败");
							break;

						default:
							break;
						}
					}
				}).delfood(getSn(), list).sendSingleRequest();
				break;
			case ACTIVITY_GET_REMIND:
				MobileAgent.appOper(getActivity().getApplicationContext(), getActivity().getString(R.string.data_collection_fridge_control),getActivity().getString(R.string.data_collection_fridge_setting_btn),getActivity().getString(R.string.data_collection_change_page));
				// Records an analytics operation and then answers with the current reminder config
				// list.
				getRemind(context);
				break;
			case ACTIVITY_SET_REMIND: {
				Log.v("ControlDeviceActivity LH", "配置状态设置");
				// Rebuilds each config entry from the page, keeping only is_send and smt_id. cid
				// comes from the logged-in user, sn from this device, and dm_code from the device
				// model. The list is sent under the key "configList".
				RequestWrapper requestSetRemind = new RequestWrapper(RequestType.SUPERAPP);
				requestSetRemind.setAction("sendMsg/updateConfig/v1");
				List<ConfigureInfo> configTestList = new ArrayList<>();
				for (ConfigureInfo cofig : tinvoke.getData()) {
					ConfigureInfo info = new ConfigureInfo();
					info.setCid(UserCenter.getInstance().getUserInfo().getCid());
					info.setIs_send(cofig.getIs_send());
					info.setSmt_id(cofig.getSmt_id());
					info.setSn(getSn());
					info.setDm_code(getDeviceinfo().getAcmodel());
					configTestList.add(info);
				}
				HashMap<String, Object> map = new HashMap<>();
				map.put("configList", configTestList);
				requestSetRemind.setData(map);
				Log.v("ControlDeviceActivity LH", "设置参数" + JsonUtil.toJson(map));
				HttpNetWork.getInstance().requestData(requestSetRemind, new RequestListener() {
					@Override
					public void onResponse(ResponseWrapper response) {
						Appservice data = response.getAppservice();
						// "1000" is the only success code. Any other code reuses onErrorResponse,
						// so the page always gets a success callback carrying "1" or "0", never an
						// error callback.
						if (data.getCode().equals("1000")) {
							Log.v("ControlDeviceActivity LH", "配置状态设置成功");
							context.success("1");
						} else {
							onErrorResponse();
						}
					}

					@Override
					public void onErrorResponse() {
						Log.v("ControlDeviceActivity LH", "配置状态设置失败");
						context.success("0");
					}
				});
			}
				break;
			case ACTIVITY_RESTORE_DEFAULTS: {
				Log.v("ControlDeviceActivity LH", "恢复出厂配置");
				// Sends the reset with cid and sn as parameters. On success getRemind queries
				// again, so the same callback receives the restored config list. On failure it
				// receives "0".
				RequestWrapper requestRestoreDefault = new RequestWrapper(RequestType.SUPERAPP);
				requestRestoreDefault.setAction("sendMsg/resetConfig/v1");
				requestRestoreDefault.setParam("cid", UserCenter.getInstance().getUserInfo().getCid());
				requestRestoreDefault.setParam("sn", getSn());

				HttpNetWork.getInstance().requestData(requestRestoreDefault, new RequestListener() {
					@Override
					public void onResponse(ResponseWrapper response) {
						Appservice data = response.getAppservice();
						if (data.getCode().equals("1000")) {
							Log.v("ControlDeviceActivity LH", "恢复出厂配置成功");
							getRemind(context);
						} else {
							onErrorResponse();
						}
					}

					@Override
					public void onErrorResponse() {
						Log.v("ControlDeviceActivity LH", "恢复出厂配置失败");
						context.success("0");
					}
				});
			}
				break;
			case ACTIVITY_EGG_BOX:
				// The callback is not completed on this path.
				eggControl(json);
				break;
			}
		}
		// Logged after dispatch, so asynchronous replies may still be pending.
		Log.d("onJsonFromWeb",json.toString());
	}

	/**
	 * Reads the "deviceinfo" list, treating null as empty, appends the entry only if no equal
	 * entry exists, and writes the list back.
	 */
	private void saveLocation(deviceLocation location) {
		ArrayList<deviceLocation> saved = (ArrayList<deviceLocation>) PreferenceUtils.getParam(getActivity(), "deviceinfo",
				new ArrayList<deviceLocation>(), deviceLocation.class);
		if (saved == null) {
			saved = new ArrayList<deviceLocation>();
		}
		if (!saved.contains(location)) {
			saved.add(location);
		}
		PreferenceUtils.setParam(getActivity(), "deviceinfo", saved);
	}

	/**
	 * Does nothing when context is null. Uses the cached city if there is one; otherwise it starts
	 * a location request and asks for weather once a city is known.
	 */
	private void initLocationAndWeather(final CallbackContext context) {
		if (null != context) {
			String city = LocationFilter.cacheLocationgetCity();
			if (TextUtils.isEmpty(city)) {
				final LocationFilter filter = new LocationFilter(getActivity());
				BDLocationListener locationListener = new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation location) {
						// The filter is stopped on the first fix, so only one location is handled
						// per request.
						filter.stop();
						String city = location.getCity();
						if (TextUtils.isEmpty(city)) {
							context.error("定位失败！");
							return;
						} else {
							// A trailing-city suffix is removed only from names longer than two
							// characters. "北京市" becomes "北京", while a two-character name keeps its
							// "市". replace removes every occurrence, not just the last one.
							if (city.length() > 2) {
								city = city.replace("市", "");
							}
						}

						requestWeatherData(city, context);
					}
				};
				filter.registerBDLocationListener(locationListener); // filter
																		// 向
																		// baidu
																		// sdk中注册了一个监听事件，你可以随时把这个监听事件删掉
				filter.start(locationListener);
			} else {
				requestWeatherData(city, context);
			}
		}
	}

	/**
	 * A null city does nothing and completes no callback. Otherwise it sends {"cityName": city} to
	 * the weather service.
	 */
	private void requestWeatherData(final String currentCity, final CallbackContext context) {
		if (null != currentCity) {
			JSONObject cityName = new JSONObject();
			try {
				cityName.put("cityName", currentCity);
			} catch (JSONException e1) {
				if (null != context) {
					context.error("获取天气失败！");
				}
				return;
			}

			WeatherUtil.getInstance().requestWeather(cityName, new Response.Listener<JSONObject>() {
				String city = currentCity;

				@Override
				public void onResponse(JSONObject jo) {
					if (null != jo) {
						// The weather fields are read from the "data" object. If it is missing,
						// the error callback fires. A null response completes nothing.
						JSONObject weatherObject = jo.optJSONObject("data");
						if (null != weatherObject) {
							WeatherData wd = new WeatherData();
							wd.setCity(city);
							wd.setCond(weatherObject.optString("weather"));
							wd.setHum(weatherObject.optString("hum"));
							wd.setTemp(weatherObject.optString("realTimeTemp"));
							wd.setWindDirect(weatherObject.optString("WD"));
							// optDouble gives NaN for a missing key, so the wind string becomes
							// "NaN". A value of 3 becomes "3.0".
							wd.setWindSc(Double.valueOf(weatherObject.optDouble("wind_speed")).toString());
							wd.setPmValue(weatherObject.optString("pm25"));
							wd.setLevel(weatherObject.optString("level"));

							String result = JsonUtil.toJson(wd);
							JSONObject jsonObj = new JSONObject();
							try {
								jsonObj.put("action", "ACTIVITY_GET_WEATHER");
								jsonObj.put("data", new JSONObject(result));
							} catch (JSONException e) {
								e.printStackTrace();
							}

							if (null != context)
								context.success(jsonObj.toString());

						} else {
							if (null != context) {
								context.error("获取天气失败！");
							}
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A null error leaves the callback uncompleted.
					if (null != error) {
						String err = error.getMessage();
						if (null != context) {
							context.error(err);
						}
					}
				}
			});

		}
	}

	/**
	 * 蛋盒跳转
	 * 
	 * @param json
	 */
	private void eggControl(JSONObject json) {
		// 数据采集
		MobileAgent.appOper(getActivity().getApplicationContext(), getActivity().getString(R.string.data_collection_fridge_control),getActivity().getString(R.string.data_collection_egg_box_btn),getActivity().getString(R.string.data_collection_change_page));

		// Parses the "eggboxdata" string into EggBoxDeviceData. An offline box shows a toast and
		// returns early, which skips the closing analytics page view. A missing key is only
		// logged, and the analytics call still runs.
		Intent it = new Intent();
		try {
			EggBoxDeviceData eggBoxData = JsonUtil.fromJson(json.getString("eggboxdata"), EggBoxDeviceData.class);
			if(!eggBoxData.getOnline()){
				getActivity().showToast(R.string.connect_eggbox);
				return;
			}
			// Wireless boxes take their nickname from the tmpEggs entry with the same acsn. Wired
			// boxes keep their own. Before any refresh has stored egg boxes, this lookup is
			// skipped.
			if(tmpEggs!=null&&!eggBoxData.getWire()){
				for(EggBoxDeviceData egg:tmpEggs){
					if(eggBoxData.getAcsn().equals(egg.getAcsn())){
						eggBoxData.setAcnickname(egg.getAcnickname());
						break;
					}
				}
			}
			
			// Passed as an Intent extra, so EggBoxDeviceData must be Serializable or Parcelable.
			it.putExtra("eggboxdata", eggBoxData);
			it.putExtra("isshowingsetting", false);
			it.setClass(getActivity(), BoxForEggActivity.class);
			getActivity().startActivity(it);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 数据采集
		MobileAgent.appPage(getActivity().getApplicationContext(), getActivity().getString(R.string.data_collection_fridge_control),getActivity().getString(R.string.data_collection_egg_box));
	}

	/**
	 * 获取食物列表
	 * 
	 * @param size
	 *            ：未使用
	 */
	void reFreshFoodList(int size) {
		// Fetches every stored food for this device. On success it builds a FoodListData with
		// egg-box counts as strings, replaces blank food names with "未知", caches the list in
		// PoolFoodData for later detail lookups, and pushes the JSON through sendJson. A failure
		// is only logged.
		FoodManager foodManager = new FoodManager(getActivity());
		foodManager.requestAllFood(getSn(), new FoodManager.OnGetAllFoodListener() {
			@Override
			public void onGetAllFoodListener(PoolFoodData data) {
				String boxCount = String.valueOf(data.getEag_BOXCount());
				String each_boxCount = String.valueOf(data.getOneEag_BOXcount());
				HashMap<String, String> eggBox = new HashMap<String, String>();
				eggBox.put("boxCount", boxCount);
				eggBox.put("eachBox", each_boxCount);
				ArrayList<MangerFoodBean> recipe = data.getStorgfoodlist();
				for(MangerFoodBean mangerFoodBean:recipe){
					if(TextUtils.isEmpty(mangerFoodBean.getFoodName())){
						mangerFoodBean.setFoodName("未知");
					}
				}
				FoodListData datas = new FoodListData();
				datas.setAction("ACTIVITY_FOOD_LIST");
				datas.setEagBox(eggBox);
				datas.setRecipe(recipe);
				// 缓存一份完整的冰箱里食物的信息
				PoolFoodData.Manger().setStorgfoodlist(recipe);
				// tmpEggs and the egg list are set only when boxes are present, so an empty result
				// keeps the earlier tmpEggs.
				if (null != data.getEggBoxList() && !data.getEggBoxList().isEmpty()) {
					datas.setEggList(data.getEggBoxList());
					tmpEggs=data.getEggBoxList();
				}
				String requestData = JsonUtil.toJson(datas);
				Log.v("FriBusiness LH", requestData);
				sendJson(requestData);
			}

			@Override
			public void fail(int code) {
				Log.d("初始化", "请求失败");
			}
		});
	}

	/**
	 * 获取食物优先级
	 */
	public void initFoodPriority() {

		// Asks for the device's priority food. FOOD_PRIORITY is 1 only when the code is "1000" and
		// foodname is non-empty; any other code gives 0. The message uses the same array shape as
		// onActivityResult, and a network failure sends nothing.
		RequestWrapper requestFoodPriority = new RequestWrapper(RequestType.FOOD);
		HashMap<String, String> food = new HashMap<>();
		food.put("devid", getDeviceinfo().getSn());
		requestFoodPriority.setAction("getpriorfood");
		requestFoodPriority.setData(food);
		HttpNetWork.getInstance().requestData(requestFoodPriority, new RequestListener() {
			@Override
			public void onResponse(ResponseWrapper response) {

				int isOpen = 0;
				if (response.getData().getCode().equals("1000")) {
					if (TextUtils.isEmpty(response.getData().getFoodname())) {

						isOpen = 0;
					} else {
						isOpen = 1;
					}
				}

				JSONArray array = new JSONArray();
				JSONObject json = new JSONObject();
				try {
					json.put("action", "FOOD_PRIORITY_REQUESTCODE");
					json.put("FOOD_PRIORITY", isOpen);
					array.put(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				sendJson(array.toString());
			}

			@Override
			public void onErrorResponse() {

			}
		});

	}

	/**
	 * Either branch finishes the activity. RESULT_OK signals the caller that food data changed
	 * during this screen, and RESULT_CANCELED signals no change.
	 */
	private void setFinsh(Intent it) {
		if (isModify) {
			getActivity().setResult(Activity.RESULT_OK, it);
			getActivity().finish();
		} else {
			getActivity().setResult(Activity.RESULT_CANCELED, it);
			getActivity().finish();
		}
	}

	/**
	 * Looks up the device by sn, picks the request type from its type, and takes the model from
	 * the by-id lookup, using "" when that lookup finds nothing. A code of "1000" or "done" sets
	 * result 114 and finishes; anything else, including a missing code, shows a failure toast.
	 */
	private void unBwrar(final CallbackContext context, ToNativeBridge tonative) {
		final Device device = DeviceListManager.getDeviceBySn(getSn());
		final RequestType requestType = DeviceBindMananger.getBindManager(getActivity()).switchRequestType(device.getType());
		String deviceModel = "";
		if (null != DeviceListManager.getDeviceByID(device.getDeviceID()))
			deviceModel = DeviceListManager.getDeviceByID(device.getDeviceID()).getAcmodel();
		DeviceBindMananger.getBindManager(getActivity()).unBindDevice(UserCenter.getInstance().getUserInfo()
				.getCid(), device.getSn(), device.getId(), requestType, new RequestListener() {
			@Override
			public void onResponse(ResponseWrapper response) {
				Log.d(TAG, "成功");
				try {
					if (response.getJsonObject().getString("code").equals("1000")
							|| response.getJsonObject().getString("code").equals("done")) {
						getActivity().setResult(114);
						getActivity().finish();
					} else {
						getActivity().showToast(R.string.data_collection_unbind_failed);
					}
				} catch (JSONException e) {
					getActivity().showToast(R.string.data_collection_unbind_failed);
					e.printStackTrace();
				}

			}

			@Override
			public void onErrorResponse() {
				getActivity().showToast("解绑失败");
			}
		}, deviceModel);
	}

	// <!-- 手机推送配置状态 -->
	private void getRemind(final CallbackContext context) {
		// Queries the push-reminder config with cid, the device model as deviceType, and sn. On
		// "1000" it rebuilds configList and returns it as a JSON array string; otherwise it
		// returns "0". Both outcomes use success().
		Log.v("ControlDeviceActivity LH", "配置状态查询");
		RequestWrapper requestGetRemind = new RequestWrapper(RequestType.SUPERAPP);
		requestGetRemind.setAction("sendMsg/configList/v1");
		requestGetRemind.setParam("cid", UserCenter.getInstance().getUserInfo().getCid());
		requestGetRemind.setParam("deviceType", getDeviceinfo().getAcmodel());
		requestGetRemind.setParam("sn", getSn());
		Log.v("ControlDeviceActivity LH", "查询参数" + JsonUtil.toJson(requestGetRemind.getParams()));
		HttpNetWork.getInstance().requestData(requestGetRemind, new RequestListener() {
			@Override
			public void onResponse(ResponseWrapper response) {
				Appservice data = response.getAppservice();
				if (data.getCode().equals("1000")) {
					Log.v("ControlDeviceActivity LH", "配置状态查询成功");
					configList.clear();
					List<AppData> apps = data.getDataList();
					for (AppData appData : apps) {
						ConfigureInfo configureInfo = new ConfigureInfo(appData.getCid(), appData.getIs_send(), appData.getSmt_code(),
								appData.getSmt_id(), appData.getSmt_name());
						configList.add(configureInfo);
					}
					Log.v("ControlDeviceActivity LH", "configList: " + JsonUtil.toJson(configList));
					// 数据采集
					MobileAgent.appPage(getActivity().getApplicationContext(), getActivity().getString(R.string.data_collection_fridge_control), getActivity().getString(R.string.data_collection_fridge_setting));
					context.success(JsonUtil.toJson(configList));
				} else {
					onErrorResponse();
				}
			}

			@Override
			public void onErrorResponse() {
				Log.v("ControlDeviceActivity LH", "配置状态查询失败");
				context.success("0");
			}
		});
	}

	/**
	 * Request 132 forwards only custom result codes: 21 gives FOOD_PRIORITY 1, and any other
	 * custom code gives 0. OK and CANCELED send nothing. Requests 123 and 11 refresh the list and
	 * mark isModify on RESULT_OK only.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 132) {
			if (resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
				JSONArray array = new JSONArray();
				JSONObject json = new JSONObject();
				try {
					json.put("action", "FOOD_PRIORITY_REQUESTCODE");
					// 结果码 21 表示已开启优先级
					json.put("FOOD_PRIORITY", resultCode == 21 ? 1 : 0);
					array.put(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				sendJson(array.toString());
			}

		} else if (requestCode == 123 || requestCode == 11) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				isModify = true;
				reFreshFoodList(100);
				break;
			}
		}
	}

	/**
	 * The type is ignored; every call refreshes the food list.
	 */
	@Override
	public void refreshData(int type) {
		reFreshFoodList(100);
	}
}
