package com.syvovio.superapp.deviceBusiness;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.main.LocalWebActivity;
import com.syvovio.superapp.uimanager.protocol.WebInvokeNative;
import com.syvovio.hm.cordova.plugin.ToNativeBridge;
import com.syvovio.hm.cordova.HmCordovaWebView;
import com.syvovio.superapp.devcontrol.deviceBusiness.BusinessBase;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartCookerBusiness extends BusinessBase {

	private static Handler handler;

	public SmartCookerBusiness(HmCordovaWebView web, BaseActivity activity, Device info) {
		super(web, activity, info);
		handler = new Handler(activity.getMainLooper());

	}

	@Override
	public void onWebInit(WebInvokeNative.ACTION action, JSONObject args, ToNativeBridge nativePlugin, CallbackContext callbackContext) {

	}

	public void openURLByBrowser(final String url) {
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		getActivity().startActivity(it);
	}

	@Override
	public void onJsonFromWeb(WebInvokeNative.ACTION action, JSONObject args, CallbackContext callbackContext,
			ToNativeBridge nativePlugin) {
		switch (action) {
		case ACTIVITY_PAGE_FORWARDING:
			Intent intent = new Intent();
			if (args != null) {
				try {
					String bagData = args.getString("data");
					// Unwraps an object that was sent as an escaped string inside an array. For
					// example, ["{\"a\":1}"] becomes [{"a":1}], which is then passed on as the
					// webbag data.
					bagData = bagData.replace("[\"{", "[{").replace("}\"]", "}]").replace("\\\"", "\"");
					webBagForwarding(bagData);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			break;

		case ACTIVITY_CONTROL_FINISH:
			intent = new Intent();
			setFinsh(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 用传入的webbag数据打开新的LocalWebActivity页面
	 * 
	 * @param data
	 */
	private void webBagForwarding(String data) {
		Intent intent = new Intent();
		intent.putExtra("data", data);
		intent.setClass(getActivity(), LocalWebActivity.class);
		this.getActivity().startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

	}

	protected void sendJson(HmCordovaWebView cordovawebview, String json) {
		if (cordovawebview != null) {
			// The JSON is placed inside a single-quoted JavaScript string literal, so it reaches
			// DataTransport.onJSONfromNative as a string.
			loaurl(cordovawebview, "javascript:DataTransport.onJSONfromNative('" + json.replace("\\", "\\u005c").replace("'", "\\u0027") + "')");
		}
	}

	/**
	 * The handler is static and is set by each constructor. It therefore posts to the main looper
	 * of the most recently built instance, and at least one instance must exist before this is
	 * called.
	 */
	protected static void loaurl(final HmCordovaWebView webview, final String string) {
		if (null != string) {
			handler.post(new Runnable() {
				public void run() {
					// The Java literal "\\n" is a backslash followed by n. Only that two-character
					// sequence is removed; real newline characters are kept.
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
	 * The intent is ignored, and the activity finishes without setting a result.
	 */
	private void setFinsh(Intent it) {
		getActivity().finish();
	}
}
