/*
 * Shows a web page whose address arrives in the "hrefUrl" intent extra, with JavaScript, DOM
 * storage and caching turned on. onCreate sets up the views, then the settings and the first load.
 * Any exception during that setup is printed and swallowed, so the activity stays open. Links
 * clicked in the page open in the same view only when they are http or https addresses that do not
 * start with "tbopen" or "tmall".
 */
package com.syvovio.superapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;

public class NetWebViewActivity extends BaseActivity {

	private ImageView mIvBack;
	private WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_net_web_view);
			
			// initView must run first because initData uses mWebView, which only initView assigns.
			initView();
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	private void initData() {
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		mWebView.getSettings().setJavaScriptEnabled(true);
		
		String hrefUrl = getIntent().getStringExtra("hrefUrl");
		// If the extra is missing, empty or not http/https, no client is installed and nothing
		// loads, so the page stays blank.
		if (!TextUtils.isEmpty(hrefUrl) && URLUtil.isNetworkUrl(hrefUrl)) {
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading( WebView view, String url) {//阻止网页中间跳转到其它webview或者app
					if (!(url.startsWith("tbopen") ||url.startsWith("tmall")) && URLUtil.isNetworkUrl(url)) {
						view.loadUrl(url);
					}
					// Returning true for every URL stops the WebView from navigating on its own.
					// Only the explicit loadUrl above changes the page, so an address such as
					// "tmall..." is silently dropped.
					return true;
				}
			});
			mWebView.loadUrl(hrefUrl);
		}
	}
	private void initView() {
		mWebView = (WebView) findViewById(R.id.webview);
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		
		WebSettings webSettings=mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		
		mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
