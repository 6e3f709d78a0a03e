/*
 * Shows the URL from the picLink extra in a WebView with JavaScript and DOM storage enabled,
 * titling the screen from the titleName extra or else from the page's own title. finish first
 * steps back through the web view's history and closes the screen only when there is none, then
 * clears the page's localStorage. onDestroy detaches the view from its parent before destroying
 * it.
 */
package com.syvovio.superapp.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvovio.ssc.cookbook.R;
import com.hm.logutil.HmLogUtil;

public class WebViewActivity extends com.syvovio.superapp.binddevice.base.BaseActivity {
    private static final String TAG = "WebViewActivity";
    private WebView mWebView;
    String titleStr;
    public static String picLink = "PicLink";
    public static String titleName = "titleName";

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra(picLink);
        HmLogUtil.d(TAG, "url", url);
        titleStr = getIntent().getStringExtra(titleName);
        mWebView = findViewById(R.id.web_view);
        // The cache is cleared before loading, so the page is fetched again each time.
        mWebView.clearCache(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.loadUrl(url);
        // Returning false keeps every link inside this web view.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        mWebView.setWebChromeClient(new MyWebChromeClient());
    }

    /**
     * 防止webview内存泄漏
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // 先从父布局移除，再销毁
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void finish() {
        // Any call to finish goes back one page while the history allows it, so the screen closes
        // only from the first page.
        if (mWebView!=null&&mWebView.canGoBack()){
            mWebView.goBack();
        }else{
            super.finish();
            //返回后清理数据
            if (mWebView!=null){
                // Runs after super.finish, clearing the page's localStorage as the screen closes.
                mWebView.loadUrl("javascript:localStorage.clear()");
            }
        }
    }

    /**
     * 加载完成时结束加载状态，并设置标题
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The loading state ends only at full progress.
            if (newProgress == 100) {
                loadingComplete();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A non-empty titleName extra takes priority over the page's title.
            if (!TextUtils.isEmpty(titleStr)) {
                setTitle(titleStr);
                return;
            } else {
                setTitle(title);
            }
        }
    }
}
