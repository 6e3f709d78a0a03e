/*
 * Holds the web view, host activity and device record for one device's control page, and defines
 * the callbacks a subclass must implement. Page requests arrive through onWebInit and
 * onJsonFromWeb, activity results and refreshes arrive through onActivityResult and refreshData,
 * and replies go back through sendJson.
 */
package com.syvovio.superapp.devcontrol.deviceBusiness;

import android.content.Intent;

import com.syvovio.hm.cordova.HmCordovaWebView;
import com.syvovio.hm.cordova.plugin.ToNativeBridge;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.uimanager.protocol.WebInvokeNative;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

/**
 * The native side of one appliance's control page (V2 twin of deviceBusiness.BusinessBase): the
 * page's actions for this device type reach onWebInit/onJsonFromWeb, answers go back by sendJson.
 */
public abstract class BusinessBase {

	/**
	 * Subclasses that override this must call super.onDestroy(), or the web view's handleDestroy
	 * never runs.
	 */
	public void onDestroy(){
		cordovawebview.handleDestroy();
	};

	protected HmCordovaWebView cordovawebview;

	protected BaseActivity activity;

	private Device deviceinfo;

	public BusinessBase(HmCordovaWebView web, BaseActivity activity, Device info){
		this.cordovawebview = web;
		this.activity = activity;
		this.deviceinfo = info;
	}

	protected void sendJson(String json){
		// Hands this instance's web view to BaseActivity's static helper, so every reply reaches
		// the page this object was built with.
		BaseActivity.sendJson(cordovawebview, json);
	}


	public abstract void onJsonFromWeb(WebInvokeNative.ACTION action, JSONObject json, CallbackContext callbackContext, ToNativeBridge nativePlugin);

	public abstract void onWebInit(WebInvokeNative.ACTION action, JSONObject json,
			ToNativeBridge nativePlugin, CallbackContext callbackContext);

	public abstract void refreshData(int type);

	public abstract void onActivityResult(int requestCode, int resultCode,
			Intent data);

	public Device getDeviceinfo() {
		return deviceinfo;
	}

	protected String getSn(){
		// Throws NullPointerException if the constructor was given a null Device.
		return deviceinfo.getSn();
	}

	protected BaseActivity getActivity(){
		return activity;
	}
}
