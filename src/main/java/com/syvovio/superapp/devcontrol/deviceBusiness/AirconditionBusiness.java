package com.syvovio.superapp.devcontrol.deviceBusiness;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.hm.cordova.HmCordovaWebView;
import com.syvovio.hm.cordova.plugin.ToNativeBridge;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.binddevice.utils.LocalBroadcastUtils;
import com.syvovio.superapp.binddevice.utils.PermissionUtil;
import com.syvovio.superapp.devcontrol.CitySelectActivity;
import com.syvovio.superapp.devcontrol.audio.AudioRecordActivity;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.devcontrol.location.BDMapKey;
import com.syvovio.superapp.devcontrol.location.LocationFilter;
import com.syvovio.superapp.devcontrol.location.ReserveData;
import com.syvovio.superapp.devcontrol.location.ReserveOptions;
import com.syvovio.superapp.devcontrol.location.ReserveService;
import com.syvovio.superapp.devcontrol.location.ReturnType;
import com.syvovio.superapp.devcontrol.location.RoutePlan;
import com.syvovio.superapp.devcontrol.location.SearchRouteResultListener;
import com.syvovio.superapp.devcontrol.speech.CommandParser;
import com.syvovio.superapp.devcontrol.weather.data.WeatherData;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.uimanager.protocol.WebInvokeNative;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserInfoInStorage;
import com.syvovio.superapp.utility.AppInfo;
import com.syvovio.superapp.utility.VoiceControlUtil;
import com.syvovio.superapp.utility.WeatherUtil;
import com.syvovio.superapp.widget.VoiceManagerPopupWindow;
import com.ralrazo.bindmananger.DeviceBindMananger;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

class AirconditionBusiness extends BusinessBase {

	private static Handler handler;
    private HmCordovaWebView hmCordovaWebView;
	public AirconditionBusiness(HmCordovaWebView hmCordovaWebView, BaseActivity activity, Device deviceinfo) {
		super(hmCordovaWebView, activity, deviceinfo);
		handler = new Handler(activity.getMainLooper());
        this.hmCordovaWebView = hmCordovaWebView;
        mActivity = activity;
        LocalBroadcastUtils.registerBroadcastReceiver(mActivity, dataReceiver, "SendDataToH5");
	}
    private BaseActivity mActivity;

	@Override
	public void onWebInit(WebInvokeNative.ACTION action, JSONObject json, ToNativeBridge toNativeBridge, CallbackContext callbackContext) {

        if (action == null || action.equals(""))
            return;
        switch (action) {
            case ACTIVITY_GET_WEATHER:
                initLocationAndWeather(callbackContext);
                break;
            case ACTIVITY_COMPARE_VERSION:
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("action", "ACTIVITY_COMPARE_VERSION");
					jsonObject.put("android", AppInfo.getVersionCode());
					callbackContext.success(jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@SuppressWarnings("incomplete-switch")
    @Override
    public void onJsonFromWeb(final WebInvokeNative.ACTION action, JSONObject json,
                              CallbackContext callbackContext, ToNativeBridge toNativeBridge) {
        final JSONObject param = json;
        final CallbackContext context = callbackContext;
        final ToNativeBridge bridge = toNativeBridge;

        switch (action) {
            case ACTIVITY_GET_WEATHER:
                Log.d("THH", "onJsonFromWeb ACTIVITY_GET_WEATHER....");
                final Activity activity = getActivity();
                if (activity != null) {
                    Intent intent2 = new Intent();
                    intent2.setClass(activity, CitySelectActivity.class);
                    activity.startActivityForResult(intent2, REQUEST_CITY);
                }

                context.success();
                break;
			case ACTIVITY_VOICE_CONTROL:
				PermissionUtil.requestPermission(mActivity, Manifest.permission.RECORD_AUDIO, true,
						(isGranted, isAlwaysDenied) -> {
					if (isGranted) {
						voiceControl(param, context);
					} else {
						JsonUtil.put(param, "voicedata", "请先开启录音权限");
						context.success(param);
					}
				});
				break;
			case VOICE_BACKGROUND_CONTROL:
				PermissionUtil.requestPermission(mActivity, Manifest.permission.RECORD_AUDIO, true,
						(isGranted, isAlwaysDenied) -> {
					if (isGranted) {
						voiceBackgroundControl(param, context);
					} else {
						JsonUtil.put(param, "voicedata", "请先开启录音权限");
						context.success(param);
					}
				});
				break;
			case ACTIVITY_DEVICE_UNWRAP:
				unBwrar(context, bridge);
				break;
			case ACTIVITY_CONTROL_FINISH:
				setFinsh(new Intent());
				break;
			case ACTIVITY_GET_MAP_DATA:
				getMapData(param, context);
				break;
			case ACTIVITY_GET_VOICELIST:
				getVoiceList(context,bridge);
				break;
			case ACTIVITY_AUDIO_RECORDER:
				final Activity mActivity = getActivity();
				if (mActivity != null) {
					PermissionUtil.requestPermission(this.mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
							true, (isGranted1, isAlwaysDenied) -> {
						if (isGranted1) {
							PermissionUtil.requestPermission(
									AirconditionBusiness.this.mActivity, Manifest.permission.RECORD_AUDIO,
									true, (isGranted, isAlwaysDenied1) -> {
								if (isGranted) {
									Intent intent = new Intent();
									intent.setClass(mActivity, AudioRecordActivity.class);
									intent.putExtra("jsonStr", param.toString());
									mActivity.startActivity(intent);
								} else {
									JsonUtil.put(param, "voicedata", "请先开启录音权限");
									context.success(param);
								}
							});
						}
					});
				}
				break;
			case SAFE_PASSWORD_CHECKOUT:
				UserInfoInStorage userInfo = LoginUtil.getUserByName(UserCenter.getInstance().getUserInfo().getPhone(),
						getActivity());
				if (userInfo == null) {
					context.error("user not found");
					return;
				}
				String password = userInfo.getPassword();
				try {
					String actionpassword = param.getString("password");
					JSONObject jsonObject1 = new JSONObject();
					if (password.equals(actionpassword)) {
						jsonObject1.put("result", true);
					} else {
						jsonObject1.put("result", false);
					}
					context.success(jsonObject1);
				} catch (JSONException e) {
					e.printStackTrace();
					context.error(e.getMessage());
				}
				break;
			default:
				break;
		}
    }

	private void getVoiceList(final CallbackContext context, ToNativeBridge bridge) {
		RequestWrapper wrapper = new RequestWrapper(RequestType.VOICE_LIST);
		wrapper.setAction("/airconlist");
		HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {
			@Override
			public void onResponse(ResponseWrapper wrapper) {
				JSONObject jsonObject = new JSONObject();
				com.syvovio.superapp.devcontrol.bean.Device device = DeviceListManager.getDeviceBySn(getSn());
				try {
					jsonObject.put("functionName", "getAirController");
					jsonObject.put("action", "ACTIVITY_GET_VOICELIST");
					jsonObject.put("name", device.getmName());
					jsonObject.put("sn", device.getSn());
					jsonObject.put("data", wrapper.getJsons());
					context.success(jsonObject);
				} catch (JSONException e) {
					onErrorResponse();
					e.printStackTrace();
				}

			}

			@Override
			public void onErrorResponse() {
				JSONObject jsonObject = new JSONObject();
				com.syvovio.superapp.devcontrol.bean.Device device = DeviceListManager.getDeviceBySn(getSn());
				try {
					jsonObject.put("functionName", "getAirController");
					jsonObject.put("action", "ACTIVITY_GET_VOICELIST");
					jsonObject.put("name", device.getmName());
					jsonObject.put("sn", device.getSn());
					jsonObject.put("data", "");
					context.success(jsonObject);
				} catch (JSONException e) {
					onErrorResponse();
					e.printStackTrace();
				}
			}
		});
	}

	private void getMapData(JSONObject param, CallbackContext context) {
		BDMapKey key = BDMapKey.valueOf(param.optString("key"));
		switch (key) {
		case GET_DISTANT://获取远程控制距离
			Log.v("MainBusiness LH", "enter GET_DISTANT");
			getDistant(context);
			break;
		case SET_RETURN_TYPE://设置预约信息
			Log.v("MainBusiness LH", "enter SET_RETURN_TYPE");
			setReturnType(param, context);
			break;
		case STATUS_INQUIRY://查询空调、热水器远程控制的状态
			statusInquiry(context);
			break;
		case DISTANT_OFF://关闭远程控制
			Log.v("MainBusiness LH", "enter DISTANT_OFF");
			distantOff(context);
			break;
		default:
			break;
		}
	}

	private void statusInquiry(CallbackContext context) {
		if (hmCordovaWebView != null) {
			sendJson(hmCordovaWebView, buildDistantReserveObj(context).toString());
		}
	}

	private JSONObject buildDistantReserveObj(CallbackContext context) {
		JSONObject json = new JSONObject();
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("return_type", ReserveData.getInstance().getReturnType());
			boolean status = ReserveData.getInstance().getStatus(getDeviceinfo().getSn());
			jsonData.put("status", status);
			jsonData.put("distant", status ? ReserveData.getInstance().getDistant() : 0);
			json.put("action", "ACTIVITY_GET_MAP_DATA");
			json.put("key", "STATUS_INQUIRY");
			json.put("result", true);
			json.put("data", jsonData);
			if (context != null) {
				context.success();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	private void distantOff(final CallbackContext context) {
		Log.v("MainBusiness LH", "enter DISTANT_OFF");
		getActivity().stopService(serviceIntent);
		if (ReserveData.getInstance().getAcReserveList().contains(getDeviceinfo().getSn())) {
			ReserveData.getInstance().getAcReserveList().remove(getDeviceinfo().getSn());
		}
		JSONObject json = new JSONObject();
		try {
			json.put("action", "ACTIVITY_GET_MAP_DATA");
			json.put("key", "DISTANT_OFF");
			json.put("result", true);
			context.success(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		statusInquiry(null);
	}

	private void setReturnType(JSONObject param, final CallbackContext context) {
		serviceIntent.putExtra("key", "SET_RETURN_TYPE");
		final ReturnType type = ReturnType.valueOf(param.optString("return_type"));
		ReserveData.getInstance().setReturnType(type);
		if (!TextUtils.isEmpty(getDeviceinfo().getSn())) {
			ReserveData.getInstance().getAcReserveList().add(getDeviceinfo().getSn());
		}
		getActivity().startService(serviceIntent);
		RoutePlan mRoutePlan = new RoutePlan();
		mRoutePlan.RouteSearch(new ReserveOptions().setReturnWay(type), new SearchRouteResultListener() {

			@Override
			public void onError(int failId) {
				ReserveData.getInstance().getAcReserveList().remove(getDeviceinfo().getSn());
				JSONObject json = new JSONObject();
				try {
					json.put("action", "ACTIVITY_GET_MAP_DATA");
					json.put("key", "SET_RETURN_TYPE");
					json.put("result", false);
					if (failId != -1) {
						String failMsg = getActivity().getResources().getString(failId);
						json.put("message", failMsg);
					}
					context.success(json);
					statusInquiry(null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ReserveData.getInstance().setReturnType(ReturnType.WALK);
				getActivity().stopService(serviceIntent);
			}

			@Override
			public void onBack(RouteLine<?> routeLine) {
				int distance = routeLine.getDistance();

				JSONObject json = new JSONObject();
				try {
					json.put("action", "ACTIVITY_GET_MAP_DATA");
					json.put("key", "SET_RETURN_TYPE");
					json.put("result", true);
					json.put("distant", distance / 1000.0);
					context.success(json);
					statusInquiry(null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 远程调控服务
	private final Intent serviceIntent = new Intent(getActivity(),
			ReserveService.class);

    BroadcastReceiver dataReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String data = intent.getStringExtra("data");
			sendJson(data);

			Log.v("AirconditionBusiness LH", "AirconditionBusiness onReceive");
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dataReceiver != null)
			LocalBroadcastUtils.unregisterBroadCastReceiver(activity, dataReceiver);
	}

	private void getDistant(final CallbackContext context) {

		final LocationFilter locationFilter = new LocationFilter(getActivity());
		locationFilter.start(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				Log.v("MainBusiness LH", "返回定位信息");
				if (location != null && (location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation)) {
					LatLng locationPoint = new LatLng(location.getLatitude(),
							location.getLongitude());
					ReserveData.getInstance().setLocationPoint(locationPoint);
					ReserveData.getInstance().setCity(location.getCity());

				}
				ReserveOptions options = new ReserveOptions();
				options.setReturnWay(ReserveData.getInstance().getReturnType());
				RoutePlan mRoutePlan = new RoutePlan();
				mRoutePlan.RouteSearch(options, new SearchRouteResultListener() {

					@Override
					public void onError(int failId) {
						JSONObject json = new JSONObject();
						try {
							json.put("action", "ACTIVITY_GET_MAP_DATA");
							json.put("key", "GET_DISTANT");
							json.put("result", false);
							if (failId != -1) {
								String failMsg = getActivity().getResources()
										.getString(failId);
								json.put("message", failMsg);
							}
							if (context != null) {
								context.success(json);
							}
							locationFilter.stop();
						} catch (JSONException e) {
							e.printStackTrace();
						}

						ReserveData.getInstance().setReturnType(ReturnType.WALK);
					}

					@Override
					public void onBack(RouteLine<?> routeLine) {
						int distance = routeLine.getDistance();
						JSONObject json = new JSONObject();
						try {
							json.put("action", "ACTIVITY_GET_MAP_DATA");
							json.put("key", "GET_DISTANT");
							json.put("result", true);
							json.put("distant", distance / 1000.0);
							if (context != null) {
								context.success(json);
							}
							locationFilter.stop();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	private void voiceControl(final JSONObject jsonObject,
			final CallbackContext context) {
		final CommandParser commmandParser = new CommandParser();

		final VoiceManagerPopupWindow vm = new VoiceManagerPopupWindow(
				getActivity(), new VoiceManagerPopupWindow.OnVoiceResultListener() {

					@Override
					public void onVoiceResult(String result) {

						final String command = commmandParser
								.getCommand(getActivity(), "accommands.txt",
										result);

						try {
							Log.v("AirconditionBusiness LH", "result:" + result
									+ "------command:" + command);

							jsonObject.put("voicedata", command);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						context.success(jsonObject);
					}
				});

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// findViewById is generic since API 26, so the View overload is named by a cast.
				vm.showAtLocation((android.view.View) getActivity().findViewById(R.id.home_root),
						Gravity.CENTER, 0, 0);
				vm.startVoice(R.string.speech_tips);

			}
		});

	}

	private void voiceBackgroundControl(final JSONObject jsonObject,
			final CallbackContext context) {

		VoiceControlUtil mVoiceControlUtil = new VoiceControlUtil(
				getActivity(), new VoiceControlUtil.VoiceResultListener() {

					@Override
					public void onVoiceResult(String result) {

						try {
							jsonObject.put("voicedata", result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						context.success(jsonObject);
					}
				});
		mVoiceControlUtil.startTalk();
	}

	@Override
	public void refreshData(int position) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CITY) {
			Log.d("THH", "AirconditionBusiness onActivityResult REQUEST_CITY...");
			if (resultCode == Activity.RESULT_OK) {
				String mCity = data.getStringExtra("RETURN_CITY");

				WeatherData weatherData = new WeatherData();
				weatherData.setCity(mCity);
				String weatherStr = JsonUtil.toJson(weatherData);
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("action",
							"ACTIVITY_GET_WEATHER");
					jsonObject.put("data", new JSONObject(weatherStr));
					Log.d("info", " weather json " + jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (hmCordovaWebView != null) {
					sendJson(hmCordovaWebView,jsonObject.toString());
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("action",
							"ACTIVITY_GET_WEATHER");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (hmCordovaWebView != null) {
					sendJson(hmCordovaWebView,jsonObject.toString());
				}
			}
		}
	}

    protected void sendJson(final HmCordovaWebView cwv, final String json) {
		if(cwv!=null)
			loaurl(cwv, "javascript:DataTransport.onJSONfromNative('"+escapeScriptString(String.valueOf(json))+"')");
	}

	private static String escapeScriptString(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\') {
				sb.append("\\u005c");
			} else if (c == '\'') {
				sb.append("\\u0027");
			} else if (c == '%') {
				sb.append("\\u0025");
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	
	protected static void loaurl(final HmCordovaWebView view, final String url) {
		if (url != null)
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					view.loadUrl(url.replace("\\n", ""));
				}
			});
		else {
			Log.v("JSON解析", "JSON为空");
		}

	}

	private void setFinsh(Intent intent) {
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.activity_in_left_to_right, R.anim.activity_out_left_to_right);
	}

	private void unBwrar(final CallbackContext context, ToNativeBridge bridge) {
		Device deviceinfo = DeviceListManager.getDeviceBySn(getSn());
		RequestType type = DeviceBindMananger.getBindManager(getActivity()).switchRequestType(deviceinfo.getType());
		String acModel = "";
		if (DeviceListManager.getDeviceByID(deviceinfo.getDeviceID()) != null)
			acModel = DeviceListManager.getDeviceByID(deviceinfo.getDeviceID()).getAcmodel();
		DeviceBindMananger.getBindManager(getActivity()).unBindDevice(UserCenter.getInstance().getUserInfo().getCid(), deviceinfo.getSn(), deviceinfo.getId(), type, new RequestListener() {

			@Override
			public void onResponse(ResponseWrapper wrapper) {

				try {
					if (wrapper.getJsonObject().getString("code").equals("1000") || wrapper.getJsonObject().getString("code").equals("done")) {
						int activityRequestCode = 114;
						getActivity().setResult(activityRequestCode);
						getActivity().finish();
					} else
						getActivity().showToast(R.string.data_collection_unbind_failed);
				} catch (JSONException e) {
					getActivity().showToast(R.string.data_collection_unbind_failed);
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse() {
				getActivity().showToast("解绑失败");
			}
		}, acModel);
	}

	private static final int REQUEST_CITY = 100;

	// 初始化天气
	private void initLocationAndWeather(final CallbackContext callbackContext) {
		// 城市信息确定步骤
		// 1. 从SharedPreferences中获取之前用户所选城市
		// 2. 如果SharedPreferences中没有保存之前用户所选城市，则使用定位缓存的城市
		// 3. 如果没有缓存城市，则调用baidu地图定位获取当前城市
		if (null == callbackContext) {
			return;
		}

		SharedPreferences sp = activity.getSharedPreferences("SHARED_PRE",
				Activity.MODE_PRIVATE);
		String selectedCity = sp.getString("SELECTED_CITY", null);
		if (null != selectedCity && !selectedCity.equals("")) {
			requestWeatherData(selectedCity, callbackContext);
		}
		else {
			String city = LocationFilter.cacheLocationgetCity();
			if (TextUtils.isEmpty(city)) {
				LocationFilter filter = new LocationFilter(getActivity());
				final BDLocationListener listener = new BDLocationListener() {

					@Override
					public void onReceiveLocation(BDLocation location) {

						String currentCity = location.getCity();
						if (TextUtils.isEmpty(currentCity)) {
							callbackContext.error("定位失败！");
							return;
						}
						else if (currentCity.length() > 2) {
							currentCity = currentCity.replace("市", "");
						}

						requestWeatherData(currentCity, callbackContext);

					}
				};
				filter.registerBDLocationListener(listener);// 注册位置监听;
				filter.start(listener);
			}
			else {
				requestWeatherData(city, callbackContext);
			}
		}
	}

	private void requestWeatherData(final String currentCity,
			final CallbackContext callbackContext) {
		if (null == currentCity) {
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cityName", currentCity);
		} catch (JSONException e) {
			if (null != callbackContext) {
				callbackContext.error("获取天气失败！");
			}
			return;
		}

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			String city = currentCity;

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					JSONObject jsondata = response.optJSONObject("data");
					if (jsondata != null) {
						WeatherData weatherData = new WeatherData();
						weatherData.setCity(city);
						weatherData.setCond(jsondata.optString("weather"));
						weatherData.setHum(jsondata.optString("hum"));
						weatherData.setTemp(jsondata.optString("realTimeTemp"));
						weatherData.setWindDirect(jsondata.optString("WD"));
						weatherData.setWindSc(String.valueOf(jsondata.optDouble("wind_speed")));
						weatherData.setPmValue(jsondata.optString("pm25"));
						String weatherStr = JsonUtil.toJson(weatherData);
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("action",
									"ACTIVITY_GET_WEATHER");
							jsonObject.put("data", new JSONObject(weatherStr));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (callbackContext != null) {
							callbackContext.success(jsonObject.toString());
						} else {
							sendJson(jsonObject.toString());
						}
					}
					else {
						if (callbackContext != null) {
							callbackContext.error("获取天气失败！");
						}
					}
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError e) {
				if (e != null) {
					String errTip = e.getMessage();
					if (null != callbackContext) {
						callbackContext.error(errTip);
					}
				}
			}
		};

		WeatherUtil.getInstance().requestWeather(jsonObject, listener,
				errorListener);
	}

}
