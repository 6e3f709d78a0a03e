package com.syvovio.superapp.deviceBusiness;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.search.core.RouteLine;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.CitySelectActivity;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.audio.AudioRecordActivity;
import com.syvovio.superapp.location.BDMapKey;
import com.syvovio.superapp.location.LocationFilter;
import com.syvovio.superapp.location.ReserveData;
import com.syvovio.superapp.location.ReserveOptions;
import com.syvovio.superapp.location.ReserveService;
import com.syvovio.superapp.location.ReturnType;
import com.syvovio.superapp.location.RoutePlan;
import com.syvovio.superapp.location.SearchRouteResultListener;
import com.syvovio.superapp.remoteui.protocol.WebInvokeNative;
import com.syvovio.superapp.speech.CommandParser;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserInfoInStorage;
import com.syvovio.superapp.utility.AppInfo;
import com.syvovio.superapp.widget.VoiceManagerPopupWindow;
import com.syvovio.superapp.utility.WeatherUtil;
import com.syvovio.superapp.weather.data.WeatherData;
import com.syvovio.superapp.webview.plugin.tonativebridge.ToNativeBridge;
import com.ralrazo.bindmananger.DeviceBindMananger;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

class AirconditionBusiness extends BusinessBase {
	private static Handler handler;
	private CordovaWebView webview;
	private Intent serviceIntent = new Intent(getActivity(),ReserveService.class);
	public AirconditionBusiness(CordovaWebView web, BaseActivity activity,
			Device info) {
		super(web, activity, info);
		handler = new Handler(activity.getMainLooper());
		this.webview = web;
		IntentFilter dataFilter = new IntentFilter("SendDataToH5");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(dataReceiver, dataFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(dataReceiver, dataFilter);
		}
	}

	@Override
	public void onWebInit(WebInvokeNative.ACTION action, JSONObject json,
			ToNativeBridge nativePlugin, CallbackContext callbackContext) {
		if(action == null || action.equals(""))
			return;

		switch (action) {

		case ACTIVITY_GET_WEATHER: {
			this.webview = cordovawebview;
			initLocationAndWeather(callbackContext);
		}
			break;

		case ACTIVITY_COMPARE_VERSION: {
			try {
				JSONObject jo = new JSONObject();
				jo.put("action", "ACTIVITY_COMPARE_VERSION");
				jo.put("android", AppInfo.getVersionCode());
				callbackContext.success(jo.toString());

			} catch (JSONException e) {
				e.printStackTrace();

			}
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onJsonFromWeb(WebInvokeNative.ACTION action, JSONObject json, CallbackContext callbackContext, ToNativeBridge nativePlugin) {
		switch (action) {

		case ACTIVITY_GET_WEATHER:
		{
			Log.d("THH", "onJsonFromWeb ACTIVITY_GET_WEATHER....");
			Activity activity = getActivity();
			if (activity != null) {
				Intent intent = new Intent();
				intent.setClass(activity,CitySelectActivity.class);
				activity.startActivityForResult(intent, 100); //进入城市选择界面
			}
			callbackContext.success();
		}
			break;

		case ACTIVITY_VOICE_CONTROL: {
			voiceControl(json,callbackContext);
		}

			break;
		case  ACTIVITY_DEVICE_UNWRAP:
			unBwrar(callbackContext,nativePlugin);
			break;
		case ACTIVITY_CONTROL_FINISH:
			Intent it=new Intent();
			setFinsh(it);
			break;
		case  ACTIVITY_GET_MAP_DATA:
			getMapData(json,callbackContext);
			break;
		case ACTIVITY_GET_VOICELIST:
			getVoiceList(callbackContext,nativePlugin);
			break;
		case ACTIVITY_AUDIO_RECORDER:{
			Activity activity = getActivity();
			if (activity != null) {
				Intent intent = new Intent();
				intent.setClass(activity,AudioRecordActivity.class);	
				intent.putExtra("jsonStr", json.toString());				
				activity.startActivity(intent);
			}
		}
			break;
			case  SAFE_PASSWORD_CHECKOUT:
				String phone = UserCenter.getInstance().getUserInfo().getPhone();
				UserInfoInStorage user = LoginUtil.getUserByName(phone,getActivity());
				if (user  != null) {
					String oldpassword = user.getPassword();
					try {
						String password =  json.getString("password");
						JSONObject jo = new JSONObject();

						if (oldpassword.equals(password)) {
							jo.put("result", true);
						}else {
							jo.put("result", false);
						}

						callbackContext.success(jo);
					} catch (JSONException e) {
						e.printStackTrace();
						callbackContext.error(e.getMessage());
					}

				} else {
					callbackContext.error("user not found");
				}
				break;

		}
	}

	private void getVoiceList(final CallbackContext callbackContext, ToNativeBridge nativePlugin) {
		RequestWrapper request = new RequestWrapper(RequestType.VOICE_LIST);
		request.setAction("/airconlist");
		HttpNetWork.getInstance().requestData(request, new RequestListener() {

			@Override
			public void onResponse(ResponseWrapper response) {
				JSONObject json = new JSONObject();
				Device device = DeviceListManager.getDeviceBySn(getSn());
				try {
					json.put("functionName", "getAirController");
					json.put("action", "ACTIVITY_GET_VOICELIST");
					json.put("name", device.getmName());
					json.put("sn", device.getSn());
					json.put("data", response.getJsons());
					callbackContext.success(json);
				} catch (JSONException e) {
					onErrorResponse();
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse() {
				JSONObject json = new JSONObject();
				Device device = DeviceListManager.getDeviceBySn(getSn());
				try {
					json.put("functionName", "getAirController");
					json.put("action", "ACTIVITY_GET_VOICELIST");
					json.put("name", device.getmName());
					json.put("sn", device.getSn());
					json.put("data","");
					callbackContext.success(json);
				} catch (JSONException e) {
					onErrorResponse();
					e.printStackTrace();
				}
			}

		});

	}
	
	
	private void getMapData(JSONObject json,
			CallbackContext callbackContext) {
		BDMapKey key = BDMapKey.valueOf(json.optString("key"));
		switch (key) {
		case GET_DISTANT:
			Log.v("MainBusiness LH","enter GET_DISTANT");
			getDistant(callbackContext);
			break;
		case SET_RETURN_TYPE:
			Log.v("MainBusiness LH","enter SET_RETURN_TYPE");
			setReturnType(json,callbackContext);
			break;
		case DISTANT_OFF:
			Log.v("MainBusiness LH","enter DISTANT_OFF");
			distantOff(callbackContext);
			break;
		case STATUS_INQUIRY:
			statusInquiry(callbackContext);
			break;
		}
	}
	
	private void statusInquiry(CallbackContext callbackContext) {
		if(webview != null){
            sendJson(webview,buildDistantReserveObj(callbackContext).toString());
        }
	}
	
	private JSONObject buildDistantReserveObj(CallbackContext callbackContext){
		JSONObject jo = new JSONObject();
        JSONObject dataJo = new JSONObject();
        try {
            dataJo.put("return_type", ReserveData.getInstance().getReturnType());
            boolean status = ReserveData.getInstance().getStatus(getDeviceinfo().getSn());
            dataJo.put("status", status);
            dataJo.put("distant",status ?ReserveData.getInstance().getDistant():0);
             
            
            jo.put("action", "ACTIVITY_GET_MAP_DATA");
            jo.put("key","STATUS_INQUIRY");
            jo.put("result", true);
            jo.put("data", dataJo);
            if(callbackContext != null){
                callbackContext.success();
            }
        } catch (JSONException e) {
        	
            e.printStackTrace();
        }
        return jo;
	}

	private void distantOff(CallbackContext callbackContext) {
		Log.v("MainBusiness LH","enter DISTANT_OFF");
		getActivity().stopService(serviceIntent);
		if(ReserveData.getInstance().getAcReserveList().contains(getDeviceinfo().getSn())){
			ReserveData.getInstance().getAcReserveList().remove(getDeviceinfo().getSn());
		}
		JSONObject jo = new JSONObject();
        try {
            jo.put("action", "ACTIVITY_GET_MAP_DATA");
            jo.put("key","DISTANT_OFF");
            jo.put("result", true);
            callbackContext.success(jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        statusInquiry(null);
	}

	private void setReturnType(final JSONObject json,final CallbackContext callbackContext) {
		serviceIntent.putExtra("key","SET_RETURN_TYPE");
		ReturnType returnType = ReturnType.valueOf(json.optString("return_type"));
		ReserveData.getInstance().setReturnType(returnType);
		if(!TextUtils.isEmpty(getDeviceinfo().getSn())){
			ReserveData.getInstance().getAcReserveList().add(getDeviceinfo().getSn());
		}
		
        getActivity().startService(serviceIntent);
		RoutePlan routePlan = new RoutePlan();
		ReserveOptions options = new ReserveOptions();
		options.setReturnWay(returnType);
		routePlan.RouteSearch(options, new SearchRouteResultListener() {
			
			@Override
			public void onBack(RouteLine<?> routeLine) {
                int distant = routeLine.getDistance();
                JSONObject jo = new JSONObject();
                try {
                    jo.put("action", "ACTIVITY_GET_MAP_DATA");
                    jo.put("key","SET_RETURN_TYPE");
                    jo.put("result", true);
                    jo.put("distant", (double)distant/1000);
                    callbackContext.success(jo);
                    statusInquiry(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
			
			@Override
			public void onError(int message) {
				JSONObject jo = new JSONObject();
                try {
                    jo.put("action", "ACTIVITY_GET_MAP_DATA");
                    jo.put("key","SET_RETURN_TYPE");
                    jo.put("result", false);
                    if(message != -1){
                    	jo.put("message",getActivity().getResources().getString(message));
                    }
                    callbackContext.success(jo);
                    statusInquiry(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ReserveData.getInstance().setReturnType(ReturnType.WALK);
				getActivity().stopService(serviceIntent);
			}
		});
		
		
		
		
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(dataReceiver);
		super.onDestroy();
	}
	
	private void getDistant(final CallbackContext callbackContext) {
		final LocationFilter locationFilter = new LocationFilter(getActivity());
		BDLocationListener listener = new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                Log.v("MainBusiness LH", "返回定位信息");
                // 161: network location, 66: offline location
                if (location != null
                        && (location.getLocType() == 161 || location
                        .getLocType() == 66 )) {
                    com.baidu.mapapi.model.LatLng latLng = new com.baidu.mapapi.model.LatLng(
                            location.getLatitude(), location.getLongitude());
                    ReserveData.getInstance().setLocationPoint(latLng);
                    ReserveData.getInstance().setCity(location.getCity());
                }
                ReserveOptions reserveOptions = new ReserveOptions();
                reserveOptions.setReturnWay(ReserveData.getInstance().getReturnType());
                RoutePlan routePlan = new RoutePlan();
                routePlan.RouteSearch(reserveOptions,new SearchRouteResultListener() {
                    
                      @Override
                       public void onBack(RouteLine<?> routeLine) {
                           int distant = routeLine.getDistance();
                           JSONObject jo = new JSONObject();
                           try {
                               jo.put("action", "ACTIVITY_GET_MAP_DATA");
                               jo.put("key","GET_DISTANT");
                               jo.put("result", true);
                               jo.put("distant", (double)distant/1000);
                               if(callbackContext != null){
                                   callbackContext.success(jo);
                               }
                               locationFilter.stop();
                           } catch (JSONException e) {
                               e.printStackTrace();
                           }
                       }
                      
                      @Override
                      public void onError(int message) {
                          JSONObject jo = new JSONObject();
                          try {
                              jo.put("action", "ACTIVITY_GET_MAP_DATA");
                              jo.put("key","GET_DISTANT");
                              jo.put("result", false);
                              if(message != -1){
                            	  jo.put("message",getActivity().getResources().getString(message));
                              }
                              if(callbackContext != null){
                                  callbackContext.success(jo);
                              }
                              locationFilter.stop();
                          } catch (JSONException e) {
                              e.printStackTrace();
                          }
                          ReserveData.getInstance().setReturnType(ReturnType.WALK);
                      }
                  });
            }
        };
        locationFilter.start(listener);
	}

	private void voiceControl(final JSONObject json,final CallbackContext callbackContext) {
		final CommandParser commmandParser = new CommandParser();
        final VoiceManagerPopupWindow vm = new VoiceManagerPopupWindow(getActivity(),new VoiceManagerPopupWindow.OnVoiceResultListener() {

            @Override
            public void onVoiceResult(String result) {
                String command = commmandParser.getCommand(getActivity(),"accommands.txt",result);
                try {
                    Log.v("AirconditionBusiness LH","result:"+result+"------command:"+command);
                    json.put("voicedata",command);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callbackContext.success(json);
            }
        });
        getActivity().runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                vm.showAtLocation(getActivity().findViewById(R.id.ControlLayout), Gravity.CENTER, 0, 0);
                vm.startVoice(R.string.speech_tips);
            }
        });
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100) {
			Log.d("THH", "AirconditionBusiness onActivityResult REQUEST_CITY...");
			if (resultCode == Activity.RESULT_OK) {
				String city = data.getStringExtra("RETURN_CITY");
				WeatherData weatherData = new WeatherData();
				weatherData.setCity(city);
				String result = com.elvalio.net.utility.JsonUtil.toJson(weatherData);
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action" , "ACTIVITY_GET_WEATHER");
					jsonObj.put("data", new JSONObject(result));
					Log.d("info", " weather json " + jsonObj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (webview != null) {
					sendJson(webview, jsonObj.toString());
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action" , "ACTIVITY_GET_WEATHER");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (webview != null) {
					sendJson(webview, jsonObj.toString());
				}
			}
		}

	}

	@Override
	public void refreshData(int type) {

	}

	protected void sendJson(CordovaWebView cordovawebview,String json){
        if(cordovawebview != null){
            String url = "javascript:DataTransport.onJSONfromNative('" + json.replace("\\", "\\u005c").replace("'", "\\u0027") + "')";
            loaurl(cordovawebview, url);
        }
    }

    protected static void loaurl(final CordovaWebView webview,
            final String string) {
        if (string != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String data = string.replace("\\n", "");
                    webview.loadUrl(data);
                }
            });
        } else {
            Log.v("JSON解析", "JSON为空");
        }
    }
    private void setFinsh(Intent it2){
     this.getActivity().finish();
 }	 
	 
	 private void unBwrar(CallbackContext callbackContext,ToNativeBridge nativePlugin){
		 Device device = DeviceListManager.getDeviceBySn(getSn());
        RequestType requestType = DeviceBindMananger.getBindManager(getActivity()).switchRequestType(device.getType());
        String acmodel="";
		if ( DeviceListManager.getDeviceByID(device.getDeviceID())!= null) {  	 			
		acmodel = DeviceListManager.getDeviceByID(device.getDeviceID()).getAcmodel();
		}
       DeviceBindMananger.getBindManager(getActivity()).unBindDevice(UserCenter.getInstance().getUserInfo().getCid(),device.getSn()
				,device.getId(),requestType,new RequestListener() {
					
					@Override
					public void onResponse(ResponseWrapper response) {
						try {
							if (response.getJsonObject().getString("code").equals("1000")
							||response.getJsonObject().getString("code").equals("done")) {
								//解绑成功
								getActivity().setResult(114);
								getActivity().finish();								
							}else {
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
				}, acmodel); 
		       
	 }     
	
	BroadcastReceiver dataReceiver = new BroadcastReceiver() {  
          
        @Override  
        public void onReceive(Context context, Intent intent) {  
            String json = intent.getStringExtra("data");  
            sendJson(json);  
            Log.v("AirconditionBusiness LH", "AirconditionBusiness onReceive");
        }  
    };
    
	/**
	 * 初始化定位及天气
	 */
	private void initLocationAndWeather(final CallbackContext callbackContext){
		if(callbackContext != null){
			SharedPreferences sp = activity.getSharedPreferences("SHARED_PRE",Activity.MODE_PRIVATE);
			String selectedCity = sp.getString("SELECTED_CITY", null);
			if (selectedCity != null && !selectedCity.equals("")) { //先获取选择的城市
				requestWeatherData(selectedCity, callbackContext);
			} else {
				String city = LocationFilter.cacheLocationgetCity();
				if (TextUtils.isEmpty(city)) {
					LocationFilter filter = new LocationFilter(getActivity());
					BDLocationListener listener = new BDLocationListener() {

						@Override
						public void onReceiveLocation(BDLocation arg0) { //定位结果回调
							String city = arg0.getCity();
							if (TextUtils.isEmpty(city)) {
								callbackContext.error("定位失败！");
								return;
							} else if (city.length() > 2) {
								city = city.replace("市", "");
							}
							requestWeatherData(city, callbackContext);
						}

					};
					filter.registerBDLocationListener(listener);
					filter.start(listener);
				} else {  //获取缓存过的定位
					requestWeatherData(city, callbackContext);
				}
			}
		}
	}
    
    /**
     * 获取天气
     * @param currentCity
     */
    private void requestWeatherData(final String currentCity , final CallbackContext callbackContext){
    	if(currentCity != null){
    		JSONObject cityName = new JSONObject();
    		try {
				cityName.put("cityName", currentCity);
			} catch (JSONException e1) {
				if(callbackContext != null){
					callbackContext.error("获取天气失败！");
				}
				return;
			}
    		WeatherUtil.getInstance().requestWeather(cityName, new Response.Listener<JSONObject>() {
    			String city = currentCity;
    			@Override
    			public void onResponse(JSONObject response) { 
    				if (response == null) {
    					return;
    				}
    				JSONObject weatherObject = response.optJSONObject("data");
    				if (weatherObject != null) {
    					WeatherData weatherData = new WeatherData();
    					weatherData.setCity(city);
    					weatherData.setCond(weatherObject.optString("weather"));
    					weatherData.setHum(weatherObject.optString("hum"));
    					weatherData.setTemp(weatherObject.optString("realTimeTemp"));
    					weatherData.setWindDirect(weatherObject.optString("WD"));
    					weatherData.setWindSc(Double.valueOf(weatherObject.optDouble("wind_speed")).toString());
    					weatherData.setPmValue(weatherObject.optString("pm25"));

    					String result = com.elvalio.net.utility.JsonUtil.toJson(weatherData);
    					JSONObject jsonObj = new JSONObject();
    					try {
    						jsonObj.put("action" , "ACTIVITY_GET_WEATHER");
    						jsonObj.put("data", new JSONObject(result));
    					} catch (JSONException e) {
    						e.printStackTrace();
    					}
    					if(callbackContext != null){
    						callbackContext.success(jsonObj.toString());
    					}else{
    						sendJson(jsonObj.toString());
    					}
    				}else if(callbackContext != null){
    					callbackContext.error("获取天气失败！");
    				}
    			}
    		}, new Response.ErrorListener() {

    			@Override
    			public void onErrorResponse(VolleyError error) { 
    				if(error != null){
    					String err = error.getMessage();
    					if(callbackContext != null){
    						callbackContext.error(err);
    					}
    				}

    			}
    		});
    	}
    }
}
