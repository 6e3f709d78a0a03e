/*
 * Bridges JSON requests from a Cordova web page to native actions. onJson reads the "key" field,
 * maps it to a KEY constant by exact name, and passes the same JSONObject and CallbackContext to
 * the matching handler. Handlers that reply mostly add fields to the request object itself and
 * send it to callbackContext.success, so the page gets its own request back with a RESULT or
 * result flag and any data attached. Network and device failures also go through success with a
 * false flag rather than through an error callback. getJson pulls the request object out of
 * Cordova's argument array.
 */
package com.syvovio.superapp.uimanager;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.usercenter.UserCenter;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.request.RequestFactory;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.base.util.Service;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.DeviceInterface;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.smartcooker.Smartcooker;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebNativeUtility {
	
	public static void onJson(JSONObject jsonObj,CallbackContext callbackContext,BaseActivity activity) {
		KEY key;
		try {
			String enumString = jsonObj.getString("key");
			// valueOf is case-sensitive and throws IllegalArgumentException for an unknown name;
			// that is caught below, so an unknown key is dropped without any callback.
			key = KEY.valueOf(enumString);
			if(key==null){
				return;
			}		
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
			return;
		}
		// SHOW_TOAST, TELEPHONE_CALL, SHOW_LOGIN and DEVICE_LIST_UPDATA send nothing back through
		// callbackContext.
		switch (key) {
		case SHOW_TOAST:
			// 显示Toast
			try {
				String text = jsonObj.getString("text");
				activity.showToast(text);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case NET_POST: //发送网络post请求
			postNetRequest(jsonObj, callbackContext);
			break;
		case SUPER_NET_POST: //发送超级网络post请求
			postAPPNetRequest(jsonObj, callbackContext);
			break;
		case TELEPHONE_CALL: //打电话
			telephoneCall(jsonObj, activity);
			break;
		case GET_USER_INFO: //获取用户信息
			getUserInfo(jsonObj, callbackContext, activity);
			break;
		case SHOW_LOGIN: //展示登录界面
			showLogin(activity);
			break;
		case DEVICE_CONTROL: //设备控制
			sendDeviceControl(jsonObj, callbackContext, activity);
			break;
		case DEVICE_LIST_UPDATA://设备列表更新
			updataDeviceList(jsonObj, callbackContext, activity);
			break;
		default:

			break;
		}
	}
	
	private static void updataDeviceList(JSONObject json,final CallbackContext callbackContext,final BaseActivity activity){

		try {
			String catString = json.getString("type");
			DeviceCategory category = DeviceCategory.valueOf(catString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		

		
	}

	/**
	 * 打电话功能
	 * @param jsonObj
	 * @param activity
	 */
	public static void telephoneCall(JSONObject jsonObj,BaseActivity activity){
		try {
			String inputStr = jsonObj.getString("phone");
			// A blank or whitespace-only number is ignored; otherwise the raw text becomes a tel:
			// URI, and ACTION_CALL dials at once instead of opening the dialer.
			if(inputStr.trim().length()==0){
				return;
			}			
			Intent phoneIntent  =  new  Intent(Intent.ACTION_CALL, Uri.parse("tel:"+inputStr));
			activity.startActivity(phoneIntent);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * 显示登录界面
	 * @param activity 主Activity
	 */
	public static void showLogin(BaseActivity activity){
		UserCenter.getInstance().showLogin(activity);
	}
	
	/**
	 * 发送超级网络post请求
	 * @param jsonObj
	 * @param callbackContext
	 */
	public static void postAPPNetRequest(JSONObject jsonObj,final CallbackContext callbackContext){
		try {
			String URL = jsonObj.getString("URL");
			final JSONObject json = jsonObj;
			JSONObject data = jsonObj.getJSONObject("DATA");
			// The request path is prefixed with APP_SERVER and rebuilt by getAppUrl from the body,
			// the path and the current user's token.
			URL = Service.APP_SERVER + RequestFactory.getAppUrl(data.toString(), URL, UserCenter.getInstance().getUserInfo().getToken());
			Log.d("超级请求参数", data.toString());
			HttpNetWork.getInstance().requestData(URL, data, new Response.Listener<JSONObject>() {
				
				@Override
				public void onResponse(JSONObject response) {
					Log.d("超级请求返回", response.toString());
					try {
						// The server reply is merged into the caller's own request object: RESULT
						// becomes true and DATA is replaced by the response.
						json.put("RESULT", true);
						json.put("DATA", response);
						callbackContext.success(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					try {
						// On error a fresh object holding only RESULT false is sent, so the page
						// does not get its request fields back, yet still through success.
						JSONObject json = new JSONObject();
						json.put("RESULT", false);
						callbackContext.success(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	
	/**
	 * 发送网络post请求
	 * @param jsonObj
	 * @param callbackContext
	 */
	public static void postNetRequest(JSONObject jsonObj,final CallbackContext callbackContext){
		try {
			String URL = jsonObj.getString("URL");
			final JSONObject json = jsonObj;
			JSONObject data = jsonObj.getJSONObject("DATA");
			// Same flow as postAPPNetRequest, but the URL field is used as given, with no server
			// prefix or token.
			HttpNetWork.getInstance().requestData(URL, data, new Response.Listener<JSONObject>() {
				
				@Override
				public void onResponse(JSONObject response) {
					try {
						json.put("RESULT", true);
						json.put("DATA", response);
						callbackContext.success(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					try {
						JSONObject json = new JSONObject();
						json.put("RESULT", false);
						callbackContext.success(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	
	/**
	 * 获取用户信息
	 * @param jsonObj
	 * @param callbackContext
	 * @param activity
	 */
	public static void getUserInfo(JSONObject jsonObj,final CallbackContext callbackContext,BaseActivity activity){
		final JSONObject json = jsonObj;
		try {
			json.put("userInfo", JsonUtil.toJson(UserCenter.getInstance().getUserInfo()));
			// isonline is true only when the user center status equals ON_LIEN.
			json.put("isonline", UserCenter.getStatus().equals(UserCenter.STATUS.ON_LIEN));
		} catch (JSONException e) {
			callbackContext.success(json);
			e.printStackTrace();
		}
		// The reply is posted to the activity's UI thread.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {				
				callbackContext.success(json);
			}
		});

	}
	
	/**
	 * Returns the object at the given index, or null if it cannot be read even after the argument
	 * array is repaired.
	 */
	public static JSONObject getJson(JSONArray args,int indext){
		JSONObject jsonObj =null;
		try {
			 jsonObj = args.getJSONObject(indext);
		} catch (JSONException e) {
			try {
				// 参数被当作字符串传入时，去掉多余的引号和转义后重新解析
				String jsonString = args.toString().replace("[\"{", "[{").replace("}\"]", "}]").replace("\\\"", "\"");
				args = new JSONArray(jsonString);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		try {
			 jsonObj = args.getJSONObject(indext);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * 设备控制
	 * @param jsonObj
	 * @param callbackContext
	 * @param activity
	 */
	public static void sendDeviceControl(JSONObject jsonObj,final CallbackContext callbackContext,final BaseActivity activity){
		final JSONObject json = jsonObj;
		// Runs on a new thread so the synchronous device command does not block the calling
		// thread.
		new Thread(){
			@Override
			public void run() {
				try {
					DeviceCategory type = DeviceCategory.valueOf(json.getString("DeviceCategory"));
					String sn =json.getString("sn");
					String value = json.getString("value");
					
						// An empty sn or value marks the request failed; the return still passes
						// through finally, so the page receives a reply.
						if(type == null||TextUtils.isEmpty(sn)||TextUtils.isEmpty(value)){
							json.put("result", false);
							return;
						}
					DeviceInterface device =null;
						// The device list entry for this sn supplies the integration flag and
						// status command that MqttManager uses to build the device.
						device =MqttManager.getMqttManager().getDevice(type, DeviceListManager.getDeviceBySn(sn).isIntegration(),DeviceListManager.getDeviceBySn(sn).getStatusCommond());
					device.setDeviceSN(sn);
					device.sendSyncRawCommand(value,sn);
					Smartcooker smartcooker=null;
					// Only the SMARTCOOKER category adds the device cache for this sn to the
					// reply.
					if(json.getString("DeviceCategory").equals("SMARTCOOKER")){
						smartcooker=(Smartcooker)device;
					}
					if(smartcooker!=null){
					  json.put("cache", smartcooker.getDeviceCache(sn));
					}
					json.put("result", true);
				} catch (JSONException e) {
					e.printStackTrace();
					putFailedResult(json);
				}catch (Exception e) {
					e.printStackTrace();
					putFailedResult(json);
				}finally{
					// Each request gets exactly one success reply, with result true or false,
					// whatever path the thread takes.
					callbackContext.success(json);
				}
				
			}
		}.start();

	}
	/**
	 * Swallows its own JSONException so the caller's finally block can still reply.
	 */
	private static void putFailedResult(JSONObject json){
		try {
			json.put("result", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取设备缓存状态
	 * @param jsonObj
	 * @param callbackContext
	 * @param activity
	 */
	public static void getDeviceCacheStatus(JSONObject jsonObj,final CallbackContext callbackContext,BaseActivity activity){
		Smartcooker device =(Smartcooker)MqttManager.getMqttManager().getDevice(DeviceCategory.SMARTCOOKER, false, "");
		
	}
	

	/**
	 * Constant names are the exact "key" strings a page must send, since onJson matches them with
	 * valueOf.
	 */
	enum KEY{
		/**
		 * 显示Toast
		 */
		SHOW_TOAST,
		/**
		 * 发送网络post请求
		 */
		NET_POST,
		/**
		 * 发送超级网络post请求
		 */
		SUPER_NET_POST,
		/**
		 * 打电话
		 */
		TELEPHONE_CALL,
		/**
		 * 获取用户信息
		 */
		GET_USER_INFO,
		/**
		 * 显示注册 登录
		 */
		SHOW_LOGIN,
		/**
		 * 设备控制
		 */
		DEVICE_CONTROL,
		/**
		 * 设备更新
		 */
		DEVICE_LIST_UPDATA
	}
}
