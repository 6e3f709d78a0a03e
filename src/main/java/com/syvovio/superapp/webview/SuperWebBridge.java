/*
 * Exposes three methods to page JavaScript; both init calls log and return the fixed string
 * "testa", and onJsonFromeWeb does nothing.
 */
package com.syvovio.superapp.webview;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class SuperWebBridge {

	@JavascriptInterface
	public String onWebInit() {
		Log.d("SuperWebView", "onWebInit");
		return "testa";

	}

	@JavascriptInterface
	public String onWebInit2(String json) {
		Log.d("SuperWebView", "onWebInit:" + json);
		return "testa";

	}

	@JavascriptInterface
	public void onJsonFromeWeb() {

	}

}
