package com.syvovio.superapp.deviceBusiness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.devcontrol.CitySelectActivity;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.devcontrol.location.LocationFilter;
import com.syvovio.superapp.uimanager.protocol.WebInvokeNative;
import com.syvovio.superapp.devcontrol.speech.CommandParser;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.widget.VoiceManagerPopupWindow;
import com.syvovio.superapp.utility.WeatherUtil;
import com.syvovio.superapp.devcontrol.weather.data.WeatherData;
import com.syvovio.hm.cordova.plugin.ToNativeBridge;
import com.ralrazo.bindmananger.DeviceBindMananger;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.JsonUtil;
import com.syvovio.hm.cordova.HmCordovaWebView;
import com.syvovio.superapp.devcontrol.deviceBusiness.BusinessBase;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class AirCleanerBusiness extends BusinessBase {
	private HmCordovaWebView webview;
	LocationFilter filter;
	private static Handler handler;

	public AirCleanerBusiness(HmCordovaWebView web, BaseActivity activity,
			Device info) {
		super(web, activity, info);
		handler = new Handler(activity.getMainLooper());
		webview = web;
	}

	@Override
	public void refreshData(int type) {

	}

	@Override
	public void onWebInit(WebInvokeNative.ACTION action, JSONObject args, ToNativeBridge plugin,
			final CallbackContext callbackContext) {
		if (action != null && !action.equals("")) {
			switch (action) {
			case ACTIVITY_GET_WEATHER:
				webview = cordovawebview;
				initLocationAndWeather(callbackContext);
				break;
			default:
				break;
			}
		}
	}

	public void openURLByBrowser(String urll) {
		Uri uri = Uri.parse(urll);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		getActivity().startActivity(it);
	}

	@Override
	public void onJsonFromWeb(WebInvokeNative.ACTION action, final JSONObject args,
			final CallbackContext callbackContext, ToNativeBridge plugin) {
		switch (action) {
		case ACTIVITY_VOICE_CONTROL:
			voiceControl(args, callbackContext);
			break;
		case ACTIVITY_DEVICE_UNWRAP:
			unBwrar(callbackContext, plugin);
			break;
		case ACTIVITY_GET_WEATHER:
			Log.d("THH", "onJsonFromWeb ACTIVITY_GET_WEATHER....");
			Activity hostActivity = getActivity();
			if (hostActivity != null) {
				Intent intent = new Intent();
				intent.setClass(hostActivity, CitySelectActivity.class);
				hostActivity.startActivityForResult(intent, 100);
			}
			callbackContext.success();
			break;
		case ACTIVITY_CONTROL_FINISH:
			setFinsh(new Intent());
			break;
		case ACTIVITY_MATERIAL_PURCHASE:
			openURLByBrowser("http://shop.example/vshop/index?_tt=2");
			callbackContext.success();
			break;
		case ACTIVITY_GET_VOICELIST:
			getVoiceList(callbackContext, plugin);
			break;
		case ACTIVITY_START_BROWSER:
			try {
				String url = args.getString("URL");
				openURLByBrowser(url);
				callbackContext.success();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	private void voiceControl(final JSONObject args, final CallbackContext callbackContext) {
		final CommandParser commmandParser = new CommandParser();
		final VoiceManagerPopupWindow vm = new VoiceManagerPopupWindow(
				getActivity(), new VoiceManagerPopupWindow.OnVoiceResultListener() {
					@Override
					public void onVoiceResult(String result) {
						String command = commmandParser.getCommand(AirCleanerBusiness.this.getActivity(),
								"accommands.txt", result);
						try {
							Log.v("AirconditionBusiness LH", "result:" + result
									+ "------command:" + command);
							args.put("voicedata", command);

						} catch (JSONException e) {

							e.printStackTrace();
						}

						callbackContext.success(args);

					}

				});

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				vm.showAtLocation((android.view.View) AirCleanerBusiness.this.getActivity().findViewById(
						R.id.home_root), Gravity.CENTER, 0, 0);
				vm.startVoice(R.string.speech_tips);
			}
		});
	}

	/**
	 * 获取空气净化器语音控制命令列表
	 */
	private void getVoiceList(final CallbackContext callbackContext,
			ToNativeBridge plugin) {
		RequestWrapper request = new RequestWrapper(RequestType.VOICE_LIST);
		request.setAction("/cleanerlist");
		HttpNetWork.getInstance().requestData(request, new RequestListener() {

			@Override
			public void onResponse(ResponseWrapper response) {
				JSONObject json;
				json = new JSONObject();
				Device mDevice = DeviceListManager.getDeviceBySn(getSn());
				try {
					json.put("functionName", "getAirController");
					json.put("action", "ACTIVITY_GET_VOICELIST");
					json.put("name", mDevice.getmName());
					json.put("sn", mDevice.getSn());
					json.put("data", response.getJsons());
					callbackContext.success(json);
				} catch (JSONException e) {
					onErrorResponse();
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse() {
				JSONObject json;
				json = new JSONObject();
				Device mDevice = DeviceListManager.getDeviceBySn(getSn());
				try {
					json.put("functionName", "getAirController");
					json.put("action", "ACTIVITY_GET_VOICELIST");
					json.put("name", mDevice.getmName());
					json.put("sn", mDevice.getSn());
					json.put("data", "");
					callbackContext.success(json);
				} catch (JSONException e) {
					onErrorResponse();
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 100) {
			Log.d("THH", "AirconditionBusiness onActivityResult REQUEST_CITY...");
			if (resultCode == Activity.RESULT_OK) {
				String city  = intent.getStringExtra("RETURN_CITY");
				WeatherData wd = new WeatherData();
				wd.setCity(city);

				String result = JsonUtil.toJson(wd);
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "ACTIVITY_GET_WEATHER");
					jsonObj.put("data", new JSONObject(result));
					Log.d("info", " weather json " + jsonObj.toString());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				if (webview != null) {
					sendJson(webview,
							jsonObj.toString());
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "ACTIVITY_GET_WEATHER");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				if (webview != null) {
					sendJson(webview,
							jsonObj.toString());
				}
			}
		}
	}

	protected void sendJson(HmCordovaWebView cordovawebview, String json) {
		if (cordovawebview != null) {
			String literal = json.replace("\\", "\\u005c").replace("%", "\\u0025").replace("'", "\\u0027");
			loaurl(cordovawebview, "javascript:DataTransport.onJSONfromNative('" + literal + "')");
		}
	}

	protected static void loaurl(final HmCordovaWebView webview, final String string) {
		if (string != null) {

			handler.post(new Runnable() {

				@Override
				public void run() {
					webview.loadUrl(string.replace("\\n", ""));
				}
			});

		} else {
			Log.v("JSON解析", "JSON为空");
		}

	}

	private void initLocationAndWeather(final CallbackContext callbackContext) {

		if (callbackContext != null) {
			SharedPreferences sp = activity.getSharedPreferences(
					"SHARED_PRE", Context.MODE_PRIVATE);
			String defCity = sp.getString("SELECTED_CITY",
					null);
			if (defCity != null && !defCity.equals("")) {
				requestWeatherData(defCity, callbackContext);
			} else {
				String city = LocationFilter.cacheLocationgetCity();
				if (TextUtils.isEmpty(city)) {
					LocationFilter filter = new LocationFilter(getActivity());
					final BDLocationListener locationListener = new BDLocationListener() {
						@Override
						public void onReceiveLocation(BDLocation location) {
							String city = location.getCity();
							if (TextUtils.isEmpty(city)) {
								callbackContext.error("定位失败！");
								return;
							} else if (city.length() > 2) {
								city = city.replace("市", "");
							}
							requestWeatherData(city, callbackContext);
						}
					};
					filter.registerBDLocationListener(locationListener);
					filter.start(locationListener);
				} else {
					requestWeatherData(city, callbackContext);
				}

			}
		}
	}

	private void requestWeatherData(final String currentCity, final CallbackContext callbackContext) {
		if (currentCity != null) {
			JSONObject cityName = new JSONObject();
			try {
				cityName.put("cityName", currentCity);
			} catch (JSONException e1) {
				if (callbackContext != null) {
					callbackContext.error("获取天气失败！");
				}
				return;
			}
			WeatherUtil.getInstance().requestWeather(cityName,
					new Response.Listener<JSONObject>() {
						String city = currentCity;

						@Override
						public void onResponse(JSONObject jo) {
							if (jo != null) {
								JSONObject weatherObject = jo
										.optJSONObject("data");
								if (weatherObject != null) {
									WeatherData wd = new WeatherData();
									wd.setCity(city);
									wd.setCond(weatherObject
											.optString("weather"));
									wd.setHum(weatherObject
											.optString("hum"));
									wd.setTemp(weatherObject
											.optString("realTimeTemp"));
									wd.setWindDirect(weatherObject
											.optString("WD"));
									wd.setWindSc(Double.valueOf(
											weatherObject
													.optDouble("wind_speed"))
											.toString());
									wd.setPmValue(weatherObject
											.optString("pm25"));

									String result = JsonUtil.toJson(wd);
									JSONObject jsonObj = new JSONObject();

									try {
										jsonObj.put(
												"action",
												"ACTIVITY_GET_WEATHER");
										jsonObj.put("data",
																new JSONObject(result));
									} catch (JSONException e1) {
										e1.printStackTrace();
									}

									if (callbackContext != null) {
										callbackContext.success(jsonObj.toString());
									} else {
										sendJson(jsonObj.toString());
									}
								} else {
									if (callbackContext != null) {
										callbackContext.error("获取天气失败！");
									}
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (error != null) {

								String err = error.getMessage();
								if (callbackContext != null) {
									callbackContext.error(err);
								}
							}
						}

					});

		}
	}

	private void setFinsh(Intent it) {
		getActivity().finish();
	}

	private void unBwrar(final CallbackContext callbackContext, ToNativeBridge plugin) {
		Device mDevice = DeviceListManager.getDeviceBySn(getSn());
		RequestType query = DeviceBindMananger.getBindManager(getActivity())
				.switchRequestType(mDevice.getType());
		String acmodel = "";
		if(DeviceListManager.getDeviceByID(mDevice.getDeviceID())!=null){
			 acmodel = DeviceListManager.getDeviceByID(mDevice.getDeviceID())
					.getAcmodel();
		}
		
		DeviceBindMananger.getBindManager(getActivity()).unBindDevice(
				UserCenter.getInstance().getUserInfo().getCid(), mDevice.getSn(), mDevice.getId(), query,
				new RequestListener() {
					@Override
					public void onResponse(ResponseWrapper response) {
						try {
							if (response.getJsonObject().getString("code").equals("1000") ||
								response.getJsonObject().getString("code").equals("done")	) {
								getActivity().setResult(114);
								getActivity().finish();
							} else {
								getActivity().showToast(
										R.string.data_collection_unbind_failed);
							}
						} catch (JSONException e) {
							getActivity().showToast(
									R.string.data_collection_unbind_failed);
							e.printStackTrace();
						}
					}

					@Override
					public void onErrorResponse() {
						getActivity().showToast("解绑失败");
					}
				},acmodel);

	}
}
