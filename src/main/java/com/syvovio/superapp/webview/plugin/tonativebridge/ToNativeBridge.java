/*
 * Cordova plugin that hands page calls to the hosting BaseActivity and lets native code push JSON
 * back. execute records the calling web view and callback, then sends "sendDataToNative" to
 * onJsonFromWeb and "initData" to onWebInit, passing this plugin so the activity can reply through
 * sendDataToWeb. sendDataToWeb posts to the main looper and calls the page's
 * DataTransport.onJSONfromNative with the escaped string.
 */
package com.syvovio.superapp.webview.plugin.tonativebridge;

import android.os.Handler;
import android.util.Log;

import com.syvovio.superapp.activity.BaseActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页与native之间传递数据的cordova插件
 */
public class ToNativeBridge extends CordovaPlugin {
	CallbackContext callback;
	JSONObject ToNativeBridge;
	CordovaWebView currentwebView;
	Handler handler;

	@Override
	public boolean execute(final String action, JSONArray args,
			CallbackContext callbackContext) {
		// Stored so that sendDataToWeb targets the web view of the latest call.
		currentwebView = webView;
		this.callback = callbackContext;
		boolean result = false;
		try {
			if (action.equals("sendDataToNative")) {
				Log.d("绑定设备收到的json", args.getString(0));
				sendDataToNative(args, callbackContext);
				result = true;
			} else if (action.equals("initData")) {
				initData(args, callbackContext);
				result = true;
			}
		} catch (JSONException e) {
			callbackContext.error(e.getMessage());
			result = true;
		}

		return result;
	}

	public CordovaWebView getCurrentwebView() {
		return currentwebView;
	}

	/**
	 * 将网页数据交给当前Activity处理
	 */
	private void sendDataToNative(JSONArray args, CallbackContext callbackContext)
			throws JSONException {

		// The host activity must be a BaseActivity, or this cast throws.
		BaseActivity activity = (BaseActivity) this.cordova.getActivity();
		activity.onJsonFromWeb(args, callbackContext, this);
	}

	private void initData(JSONArray args, CallbackContext callbackContext) {

		BaseActivity activity = (BaseActivity) this.cordova.getActivity();
		activity.onWebInit(args, this, callbackContext);

	}

	/**
	 * 给UI发送数据
	 * 
	 * @param json
	 */
	public void sendDataToWeb(final String json) {
		if (json != null) {
			// Created on first use on the main looper, since loadUrl must run on the UI thread;
			// currentwebView is set only by execute, so it must have run first.
			if (handler == null)
				handler = new Handler(cordova.getActivity().getMainLooper());
			handler.post(new Runnable() {

				@Override
				public void run() {
					// 转义后放入JS单引号字符串
					String escaped = json.replace("\\", "\\\\").replace("'", "\\'");
					currentwebView
							.loadUrl("javascript:DataTransport.onJSONfromNative('"
									+ escaped + "')");
				}
			});
		} else {
			Log.v("JSON解析", "JSON为空");
		}

	}

	@Override
	public Boolean shouldAllowRequest(String url) {
		return true;
	}

}
