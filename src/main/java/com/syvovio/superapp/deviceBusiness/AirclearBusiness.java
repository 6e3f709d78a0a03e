/*
 * Handles the web page's weather request for a device screen by choosing a city, fetching its
 * weather and answering through the Cordova callback. Only ACTIVITY_GET_WEATHER does anything; the
 * other overridden callbacks are empty. The city comes from a saved preference first, then from a
 * cached location, and only otherwise from a new Baidu location fix. The weather reply is mapped
 * into a WeatherData object and wrapped as an object with "action" and "data" keys before it is
 * returned.
 */
package com.syvovio.superapp.deviceBusiness;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.devcontrol.location.LocationFilter;
import com.syvovio.superapp.uimanager.protocol.WebInvokeNative;
import com.syvovio.superapp.utility.RegionManager;
import com.syvovio.superapp.utility.WeatherUtil;
import com.syvovio.superapp.devcontrol.weather.data.WeatherData;
import com.syvovio.hm.cordova.plugin.ToNativeBridge;
import com.elvalio.net.utility.JsonUtil;
import com.syvovio.hm.cordova.HmCordovaWebView;
import com.syvovio.superapp.devcontrol.deviceBusiness.BusinessBase;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class AirclearBusiness extends BusinessBase {

	private HmCordovaWebView webview;

	public AirclearBusiness(HmCordovaWebView web, BaseActivity activity,
			Device info) {
		super(web, activity, info);
		this.webview = web;
	}

	@Override
	public void onWebInit(WebInvokeNative.ACTION action, JSONObject data,
			ToNativeBridge toNativeBridge, CallbackContext callbackContext) {
		// The null check must come first, because a switch on a null enum throws
		// NullPointerException.
		if (action != null && !action.equals("")) {
			switch (action) {

			case ACTIVITY_GET_WEATHER:
				// Points the field at the base class's cordovawebview before the weather request
				// starts.
				this.webview = this.cordovawebview;
				initLocationAndWeather(callbackContext);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onJsonFromWeb(WebInvokeNative.ACTION action, JSONObject data,
			CallbackContext callbackContext, ToNativeBridge toNativeBridge) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void refreshData(int type) {

	}

	/**
	 * 百度定位获取城市名称
	 * 
	 */
	private void initLocationAndWeather(final CallbackContext callbackContext) {
		// Without a callback there is nowhere to report a result or an error, so no lookup is
		// started.
		if (callbackContext != null) {
			String currentCity = null;
			SharedPreferences preferences = activity.getSharedPreferences(
					"SHARED_PRE", Context.MODE_PRIVATE);
			currentCity = preferences.getString("SELECTED_CITY", null);
			// A city the user has saved wins over any located city, and an empty saved string
			// counts as unset.
			if (currentCity != null && !currentCity.equals("")) {
				requestWeatherData(currentCity, callbackContext);
			} else {
				// Falls back to the cached location city, and starts a new location fix only when
				// that is empty too.
				currentCity = LocationFilter.cacheLocationgetCity();
				if (TextUtils.isEmpty(currentCity)) {
					LocationFilter locFilter = new LocationFilter(
							getActivity());
					BDLocationListener locationListener = new BDLocationListener() {
						@Override
						public void onReceiveLocation(BDLocation arg0) {
							String currentCity = arg0.getCity();
							if (TextUtils.isEmpty(currentCity)) {
								callbackContext.error("定位失败！");
								return;
							} else if (currentCity.length() > 2) {
								currentCity = currentCity.replace("市", "");
							}
							requestWeatherData(currentCity, callbackContext);
						}
					};
					// 注册百度定位回调事件
					locFilter.registerBDLocationListener(locationListener);
					// The location result arrives later through the listener, so this method
					// returns before any reply is sent.
					locFilter.start(locationListener);
				} else {
					requestWeatherData(currentCity, callbackContext);
				}
			}
		}
	}

	private void requestWeatherData(String currentCity,
			final CallbackContext callbackContext) {
		RegionManager.getRegionManagerInstance()
				.getWeatherCodeByCity(currentCity);
		if (currentCity != null) {
			// The anonymous listener below needs a final copy, and the city it reports is the
			// requested name, not one from the response.
			final String currentCityTemp = currentCity;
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
						String city = currentCityTemp;

						@Override
						public void onResponse(JSONObject jo) {
							if (jo != null) {
								// The reply must carry a "data" object; without one the web side
								// gets an error.
								JSONObject weatherObject = jo.optJSONObject("data");
								if (weatherObject != null) {
									WeatherData wd = new WeatherData();
									wd.setCity(city);
									wd.setCond(weatherObject.optString("weather"));  //天气描述
									wd.setHum(weatherObject.optString("hum"));  //湿度
									wd.setTemp(weatherObject.optString("realTimeTemp"));//温度
									wd.setWindDirect(weatherObject.optString("WD"));//风向
									// optDouble gives NaN when the key is missing, so the text
									// becomes "NaN"; a speed of 3 becomes "3.0".
									wd.setWindSc(Double.valueOf(weatherObject.optDouble("wind_speed")).toString());//风强
									wd.setPmValue(weatherObject.optString("pm25"));//PM2.5
									String result = JsonUtil.toJson(wd);
									JSONObject jsonObj = new JSONObject();
									try {
										jsonObj.put("action",
												"ACTIVITY_GET_WEATHER");
										// The serialised text is parsed back into a JSONObject so
										// that "data" nests as an object instead of a quoted
										// string.
										jsonObj.put("data", new JSONObject(
												result));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									if (callbackContext != null) {
										callbackContext.success(jsonObj
												.toString());
									} else {
										// With no callback the payload is pushed to the page
										// through sendJson instead.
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
									// The Volley error text is passed on as it is, and it may be
									// null.
									callbackContext.error(err);
								}
							}

						}
					});
		}
	}

}
