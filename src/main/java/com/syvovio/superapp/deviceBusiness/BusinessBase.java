package com.syvovio.superapp.deviceBusiness;

import android.content.Intent;

import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.remoteui.protocol.WebInvokeNative;
import com.syvovio.superapp.webview.plugin.tonativebridge.ToNativeBridge;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

public abstract class BusinessBase {

	public void onDestroy(){
		cordovawebview.handleDestroy();
	};
	
	CordovaWebView cordovawebview;

	BaseActivity activity;
	
	private Device deviceinfo;
	
	public BusinessBase(CordovaWebView web,BaseActivity activity,Device info){
		this.cordovawebview = web;
		this.activity = activity;
		this.deviceinfo = info;
	}
	
	protected void sendJson(String json){
		BaseActivity.sendJson(cordovawebview, json);
	}
	
	
	public abstract void onJsonFromWeb(WebInvokeNative.ACTION action,JSONObject json, CallbackContext callbackContext,ToNativeBridge nativePlugin);

	public abstract void onWebInit(WebInvokeNative.ACTION action, JSONObject json,
			ToNativeBridge nativePlugin, CallbackContext callbackContext);

	public abstract void refreshData(int type);
	
	public abstract void onActivityResult(int requestCode, int resultCode,
			Intent data); 
	
	public Device getDeviceinfo() {
		return deviceinfo;
	}
	
	String getSn(){
		return deviceinfo.getSn();
	}
	
	BaseActivity getActivity(){
		return activity;
	}
}
