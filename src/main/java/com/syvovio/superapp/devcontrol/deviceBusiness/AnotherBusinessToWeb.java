/*
 * Answers native intents by sending data into the Cordova web view. handleIntent reads
 * NATIVE_TO_JS_TYPE, and only "GETARTICLE_BY_ID" is acted on. The article ID is parsed from
 * NATIVE_TO_JS_DATA and the article is requested. Its content is HTML-escaped and the wrapped
 * response goes to DataTransport.onJSONfromNative in the page. A second request reports the view,
 * and its result is only logged.
 */
package com.syvovio.superapp.devcontrol.deviceBusiness;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.hm.cordova.HmCordovaWebView;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.usercenter.UserCenter;
import com.elvalio.net.HttpNetWork;
import com.syvovio.base.util.Service;

import org.apache.cordova.LOG;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这里处理从Native到Web端的交互
 */
public class AnotherBusinessToWeb {

	public static final String NATIVE_TO_JS_TYPE = "NATIVE_TO_JS_TYPE";
	public static final String NATIVE_TO_JS_DATA = "NATIVE_TO_JS_DATA";
	public static final String NATIVE_TO_JS_ACTION = "NATIVE_TO_JS_ACTION";

	private BaseActivity mBaseActivity;
	/**
	 * 发消息去Web的
	 */
	private HmCordovaWebView mWebView;

	public AnotherBusinessToWeb(HmCordovaWebView webView, BaseActivity act) {
		mWebView = webView;
		mBaseActivity = act;
	}

	public void handleIntent(Intent intent) {
		String action = intent.getStringExtra(NATIVE_TO_JS_TYPE);
		// A missing or empty type is ignored.
		if (!TextUtils.isEmpty(action)) {
			doAction(action, intent);
		}
	}

	private void doAction(String action, Intent intent) {
		if (action.equals("GETARTICLE_BY_ID")) {
			// 通过文章ID获取文章
			try {
				getArticleById(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void getArticleById(Intent intent) throws Exception {
		// The data extra is a JSON array whose first element is the ID; for example, "[42]" gives
		// id 42.
		JSONArray json = JSONArray.parseArray(intent
				.getStringExtra(NATIVE_TO_JS_DATA));
		// 文章ID
		int id = json.getIntValue(0);
		final JSONObject result = new JSONObject();
		JSONObject reqParms = new JSONObject();
		reqParms.put("id", id);
		reqParms.put("cid", UserCenter.getInstance().getUserInfo().getCid());
		// Both requests are sent one after the other without waiting, so their responses may
		// arrive in either order.
		HttpNetWork.getInstance().requestData(Service.FINDARTICLEBYID,
				reqParms, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						try {
							// If "data" or "content" is missing, the JSONException is printed and
							// the response is still forwarded, unescaped.
							JSONObject data = response.getJSONObject("data");
							String str = data.getString("content");
							str = htmlEncode(str);
							data.put("content", str);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The response was changed in place, so DATA carries the escaped content
						// inside {"RESULT":true,"DATA":...}.
						com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
						json.put("RESULT", true);
						json.put("DATA",
								com.alibaba.fastjson.JSONObject.parseObject(response.toString()));
						sendDataToWeb(json.toJSONString());
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// 加载失败
						try {
							// On failure the page receives only {"RESULT":false}.
							result.put("RESULT", false);
							sendDataToWeb(result.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		HttpNetWork.getInstance().requestData(
				Service.UPDATEARTICLE4VIEW,
				new JSONObject().put("id",
						id), new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						LOG.d("AnotherBusinessToWeb,上报文章阅读接口返回的数据:",
								response.toString());
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// 加载失败
						LOG.d("AnotherBusinessToWeb,上报文章阅读失败:",
								error.toString());
					}
				});

	}

	/**
	 * html编码
	 */
	public static String htmlEncode(String str) {
		if (str == null) {
			return "";
		}
		StringBuffer result = new StringBuffer();
		char temp;
		for (int i = 0; i < str.length(); i++) {
			temp = str.charAt(i);
			// For example, a<b & "c" followed by \r becomes a&lt;b &amp; &quot;c&quot;; single
			// quotes are kept and \r is dropped.
			switch (temp) {
			case '<':
				result.append("&lt;");
				break;
			case '>':
				result.append("&gt;");
				break;
			case '&':
				result.append("&amp;");
				break;
			case '"':
				result.append("&quot;");
				break;
			case '\r':
				break;
			default:
				result.append(temp);
				break;
			}
		}
		return result.toString();
	}

	/**
	 * Native发送给Web交互数据
	 */
	private void sendDataToWeb(String str) {
		// Backslashes are doubled before quotes are escaped, so the text fits inside the
		// single-quoted JavaScript literal. Reversing the order would double the backslash added
		// for each quote; for example, it's becomes it\'s.
		String escaped = str.replace("\\", "\\\\").replace("'", "\\'");
		mWebView.loadUrl("javascript:DataTransport.onJSONfromNative('" + escaped
				+ "')");
	}
}
