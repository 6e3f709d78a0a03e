/*
 * Fetches one product manual as HTML and shows it in a WebView, titled with the returned dmCode.
 * The caller supplies "acSN" or "acCode" in the intent. searchInfo posts the serial number when
 * present, otherwise the code, together with the signed-in user's cid, to
 * "instructionUpdate/getInsUpdate/v1". A "1000" response sets the title and loads data.content
 * into the WebView. Any other code, or a network error, shows a toast and closes the activity.
 * onDestroy detaches and destroys the WebView if one was set up.
 */
package com.syvovio.superapp.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.usercenter.UserCenter;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.Service;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductSpecificationInfoActivity extends BaseActivity {

	WebView mWebView;
	TextView product_info_title;
	String acSN, acCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_specification_info);
		
		Intent intent = getIntent();
		if (intent != null) {
			// ProductSpecificationActivity sends only "acCode", so acSN is null on that path.
			acSN = intent.getStringExtra("acSN");
			acCode = intent.getStringExtra("acCode");
		}
		
		initView();
	}
	
	private void initView() {
		product_info_title = (TextView) findViewById(R.id.product_info_title);
		searchInfo();
		
		RelativeLayout back = (RelativeLayout) findViewById(R.id.product_info_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductSpecificationInfoActivity.this.finish();
			}
		});
	}
	
	private void searchInfo() {
		try {
			String url = Service.APP_SERVER_BASE+"instructionUpdate/getInsUpdate/v1";

	    	String cid =UserCenter.getInstance().getUserInfo().getCid();
	    	JSONObject data = new JSONObject();
	        // acSN takes precedence even when acCode is also present. A null acCode adds no
	        // "dmCode" key, since JSONObject.put with a null value removes the mapping.
	        if (!TextUtils.isEmpty(acSN)) {
				data.put("sn", acSN);
			}else{
				data.put("dmCode", acCode);
			}
			data.put("cid",cid);
			
			HttpNetWork.getInstance().requestData(url, data, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						if(response.getString("code").equals("1000")){
							String dyNameFromServiceString = response.getJSONObject("data").getString("content");
							String dmCode = response.getJSONObject("data").getString("dmCode");
							
							product_info_title.setText(dmCode);
							if (dyNameFromServiceString != null) {
								// The WebView is looked up only on success, so mWebView stays null
								// otherwise and onDestroy skips cleanup.
								mWebView = (WebView) findViewById(R.id.webview_product_info);
								WebSettings webSettings=mWebView.getSettings();
								webSettings.setBuiltInZoomControls(true);
								webSettings.setSupportZoom(true);
								webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
								webSettings.setUseWideViewPort(true);
								// With a null base URL the HTML string is loaded directly, and
								// relative links in it have no real page to resolve against.
								mWebView.loadDataWithBaseURL(null, dyNameFromServiceString, "text/html", "UTF-8", null);
							}
						}else{
							Toast.makeText(ProductSpecificationInfoActivity.this, "未获取到数据！", Toast.LENGTH_SHORT).show();
							ProductSpecificationInfoActivity.this.finish();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(ProductSpecificationInfoActivity.this, "服务器返回错误！", Toast.LENGTH_SHORT).show();
					ProductSpecificationInfoActivity.this.finish();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(com.syvovio.tuyalib.R.menu.main, menu);
		return true;
	}
	
	
	@Override
	protected void onResume() {
		Hostat.getInstance(this).pageviewStartWithName("productSpecificationInfo_page");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Hostat.getInstance(this).pageviewEndWithName("productSpecificationInfo_page");
		super.onPause();
	}
	Spanned dyname = null;
	String elename = null;
	
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			try {
				URL url = new URL(source);
				Log.d("mw","source = "+source);
				Log.d("mw","url = "+url);
				drawable = Drawable.createFromStream(url.openStream(), "");
			} catch (Exception e) {
				Log.d("mw","异常了 。。。。。 "+e);
				return null;
			}
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};
	/**
	 * The WebView is removed from its parent before destroy(), because it must be detached from
	 * the view hierarchy before it is destroyed. The field is then cleared so nothing uses the
	 * dead view.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			ViewParent parent = mWebView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(mWebView);
			}
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		
	}
}
