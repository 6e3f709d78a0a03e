/*
 * Cordova plugin whose shouldAllowRequest returns true for every URL it is asked about.
 */
package com.syvovio.superapp.webview.plugin;

import org.apache.cordova.CordovaPlugin;

/**
 * 允许所有请求的cordova插件
 */
public class MyCordovaPlugin extends CordovaPlugin {
	@Override
	public Boolean shouldAllowRequest(String url) {
	    return true;
	}

}
