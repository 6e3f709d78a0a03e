package com.syvovio.superapp.deviceBusiness;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.uimanager.protocol.WebInvokeNative;
import com.syvovio.hm.cordova.plugin.ToNativeBridge;
import com.syvovio.hm.cordova.HmCordovaWebView;
import com.syvovio.superapp.devcontrol.deviceBusiness.BusinessBase;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

public class WaterPurifierBusiness extends BusinessBase {

	/**
	 * The handler is static and is replaced by every constructor. loaurl needs an instance to have
	 * been built first.
	 */
	private static Handler handler;

	public WaterPurifierBusiness(HmCordovaWebView web, BaseActivity activity, Device info) {
		super(web, activity, info);
		handler = new Handler(activity.getMainLooper());

	}

	@Override
	public void onWebInit(WebInvokeNative.ACTION action, JSONObject args, ToNativeBridge nativePlugin, CallbackContext callbackContext) {

	}

	/**
	 * Opens the URL with ACTION_VIEW, so the system chooses an external app such as a browser.
	 */
	public void openURLByBrowser(final String url) {
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		getActivity().startActivity(it);
	}

	@Override
	public void onJsonFromWeb(WebInvokeNative.ACTION action, JSONObject args, CallbackContext callbackContext,
			ToNativeBridge nativePlugin) {
		switch (action) {
		case ACTIVITY_CONTROL_FINISH:
			Intent intent = new Intent();
			setFinsh(intent);
			break;
		case ACTIVITY_MATERIAL_PURCHASE:
			openURLByBrowser("http://shop.example/vshop/index?_tt=2&channel=menu%5E%23%5E6YCb5ZWG5Z+O");
			// Success is reported as soon as the browser intent is started. It does not wait for
			// any purchase.
			callbackContext.success();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

	}

	protected void sendJson(HmCordovaWebView cordovawebview, String json) {
		if (cordovawebview != null) {
			loaurl(cordovawebview, "javascript:DataTransport.onJSONfromNative('" + json.replace("\\", "\\u005c").replace("'", "\\u0027") + "')");
		}
	}

	protected static void loaurl(final HmCordovaWebView webview, final String string) {
		if (null != string) {
			handler.post(new Runnable() {
				public void run() {
					// This removes the literal two-character sequence backslash-n before loading.
					webview.loadUrl(string.replace("\\n", ""));
				}
			});

		} else {
			Log.v("JSON解析", "JSON为空");
		}
	}

	@Override
	public void refreshData(int type) {

	}

	/**
	 * The intent is ignored, and the activity finishes without a result.
	 */
	private void setFinsh(Intent it) {
		getActivity().finish();
	}
}
