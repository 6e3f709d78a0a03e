/*
 * Routes JSON messages from a Cordova page to one of two handlers, chosen by their "key" string.
 * One handler opens the basket list screen with two ingredient objects when the user is logged in.
 * The other packs a method name and string parameters into a packet and sends it to API_URL
 * through the shared network instance. It then answers the page's callback on the UI thread with
 * either the parsed reply or a failure flag.
 */
package com.syvovio.superapp.recipe;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.wisdomlife.BasketListActivity;
import com.syvovio.superapp.uimanager.protocol.WebInvokeNative;
import com.syvovio.superapp.usercenter.UserCenter;
import com.solvalor.opensdk.MSCPacket;
import com.elvalio.net.HttpNetWork;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipesWebUtil {
	public static final String API_URL = "https://api.meishichina.com/openapi.php";
	/**
	 * Constant names must equal the incoming "key" text exactly, since valueOf is case-sensitive;
	 * any other text throws IllegalArgumentException and onJson returns.
	 */
	public enum KEY{
		MSC_REQUES,
		ADD_TO_BREAK,
		
		
	}
	/**
	 * A missing "key" or an unknown name returns without calling success or error on the callback,
	 * so the page gets no answer in those cases.
	 */
	public static void onJson(JSONObject jsonObj,final CallbackContext callbackContext,final BaseActivity activity){
		String enumString;
		KEY key ;
		try {
			enumString = jsonObj.getString("key");
			key = KEY.valueOf(enumString);
			if(key == null){
				return ;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
			return;
		}
		switch (key) {
		case MSC_REQUES:
			request(jsonObj, callbackContext, activity);
			break;
		case ADD_TO_BREAK:
			addToBreak(jsonObj, callbackContext, activity);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * When the user is not online only the login screen is shown and the callback is left
	 * unanswered. Otherwise both "gredient1" and "gredient2" must be JSON objects; if either is
	 * missing, error(0) is sent and no screen opens.
	 */
	static void addToBreak(final JSONObject jsonObj,final CallbackContext callbackContext,final BaseActivity activity){
		if(UserCenter.getStatus() != UserCenter.STATUS.ON_LIEN){
			UserCenter.getInstance().showLogin(activity);
		}else {
			Intent intent =new  Intent(activity,BasketListActivity.class);
			intent.putExtra("comefrom", "cookbook");
			try {
				intent.putExtra("gredient1", jsonObj.getJSONObject("gredient1").toString());
				intent.putExtra("gredient2", jsonObj.getJSONObject("gredient2").toString());
				// Success reaches the page before the activity is started.
				callbackContext.success();
				activity.startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
				callbackContext.error(0);
			}
		}
		
		
	}
	
	/**
	 * Needs "method_name" and a "requestData" array; each array element becomes one string in
	 * parmsString, in order, so ["3","10"] gives a two-element array.
	 */
	static void request(final JSONObject jsonObj,final CallbackContext callbackContext,final BaseActivity activity){
		String method_name = null;
		JSONArray parmsjson;
		String[] parmsString = null;
		try {
			method_name = jsonObj.getString("method_name");
			 parmsjson = jsonObj.getJSONArray("requestData");
			parmsString = new String[parmsjson.length()];
			for(int i = 0;i<parmsjson.length();i++){
				parmsString[i] = parmsjson.getString(i);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			callbackContext.error(0);
			return;
		}
		MSCPacket packet = new MSCPacket(method_name, parmsString);
		String request_data = packet.build_method_data();
		HttpNetWork.getInstance().requestData( API_URL, request_data, new Response.Listener<String>() {

			@Override
			public void onResponse(final String response) {
				// Reply shape on success: KEY, action, RESULT true and DATA holding the body
				// parsed as JSON; a body that is not a JSON object ends in error(0) instead.
				JSONObject json = new JSONObject();
				try {
					json.put("KEY", KEY.MSC_REQUES);
					json.put("action", WebInvokeNative.ACTION.ACTIVITY_RECIPES_UTIL);
					json.put("RESULT", true);
					json.put("DATA", new JSONObject(response));
					// The success reply is delivered on the activity's UI thread, while the
					// error(0) path in the catch is sent directly from this listener.
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							callbackContext.success(json);
						}
					});
					
				} catch (JSONException e) {
					
					callbackContext.error(0);
					e.printStackTrace();
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure still reaches the page through success, carrying only RESULT
				// false, so the page must check RESULT rather than wait for the error callback.
				JSONObject json = new JSONObject();
				try {
					json.put("RESULT", false);
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							callbackContext.success(json);
						}
					});
					
				} catch (JSONException e) {
					e.printStackTrace();
					callbackContext.error(0);
				}
				
			}
		});
	}
}
