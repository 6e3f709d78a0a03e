/*
 * Builds a Cordova-backed WebView with fixed page settings, a cache mode chosen from network
 * state, and custom chrome and view clients that forward their callbacks to one optional
 * WebViewEventListener. The constructor parses the Cordova config, creates the engine and the
 * Cordova web view, and only then installs the two clients, so they are the ones left on the view.
 * The Context passed in is cast to AppCompatActivity and FragmentActivity, so it must be such an
 * activity. The listener is attached later through onEvent, which is why every forwarding callback
 * checks it for null. Back navigation goes through the engine so the listener can consume it
 * first.
 */
package com.syvovio.hm.cordova;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.utility.AppUtil;
import com.hm.logutil.HmLogUtil;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * @description 封装H5层网络拦截,处理通用js语法调整的WebView
 */
public class HmCordovaWebView extends SystemWebView {

    private static final String TAG = "HmCordovaWebView";

    public HmCordovaWebView(Context context) {
        this(context, null);
    }

    /**
     * Set on the first console injection and never reset, so later page finishes on this view do
     * not inject the script again.
     */
    private boolean mHasShowVConsole = false;

    private Context mContext;
    private HmSystemWebChromeClient mHmSystemWebChromeClient;
    /**
     * Owns Cordova's plugins and lifecycle; handleDestroy delegates to it.
     */
    private CordovaWebViewImpl mCordovaWebViewImpl;
    /**
     * Null until onEvent is called.
     */
    private WebViewEventListener mWebViewEventListener;
    /**
     * Kept so backHistory goes through the overridden goBack and reaches the listener's onBack.
     */
    private SystemWebViewEngine mSystemWebViewEngine;

    public HmCordovaWebView(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        init();
    }

    private void init() {
        HmLogUtil.d(TAG, "初始化 HmCordovaWebView", AppUtil.getPhoneMarketName());
        WebSettings mSettings = getSettings();
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);
        mSettings.setDisplayZoomControls(false);
        mSettings.setJavaScriptEnabled(true);
        mSettings.setAllowFileAccess(true);
        mSettings.setAllowUniversalAccessFromFileURLs(true);
        mSettings.setBuiltInZoomControls(true);
        mSettings.setSupportZoom(true);
        mSettings.setDomStorageEnabled(true);
        mSettings.setAppCacheEnabled(true);
        // Appends the system version and device market name in brackets, giving an agent string of
        // the form '<default agent>[<version>;<name>]' that pages can read.
        mSettings.setUserAgentString(mSettings.getUserAgentString()
                + "[" + AppUtil.getPhoneSystemVersion() + ";" + AppUtil.getPhoneMarketName() + "]");

        // Chosen here for the first load and again on each loadUrl, since connectivity can change
        // between loads.
        setCacheModeByNetwork(mSettings);

        // A back request first asks the listener; when onBack returns true the request counts as
        // handled and history is not popped.
        mSystemWebViewEngine = new SystemWebViewEngine(this) {
            @Override
            public boolean goBack() {
                if (mWebViewEventListener != null && mWebViewEventListener.onBack()) {
                    return true;
                }
                return super.goBack();
            }
        };

        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(mContext);
        mCordovaWebViewImpl = new CordovaWebViewImpl(mSystemWebViewEngine);
        // The casts mean the view can only be created from an AppCompatActivity; any other Context
        // throws ClassCastException here.
        mCordovaWebViewImpl.init(new CordovaInterfaceImpl((AppCompatActivity) mContext), parser.getPluginEntries(), parser.getPreferences());

        mHmSystemWebChromeClient = new HmSystemWebChromeClient((FragmentActivity) mContext, mSystemWebViewEngine) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mWebViewEventListener != null) {
                    mWebViewEventListener.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mWebViewEventListener != null) {
                    mWebViewEventListener.onReceivedTitle(view, title);
                }
            }
        };
        setWebChromeClient(mHmSystemWebChromeClient);

        // The client registers the JavaScript bridge in its constructor, so creating it here also
        // exposes that bridge on this view.
        HmSystemWebViewClient mHmSystemWebViewClient = new HmSystemWebViewClient(mSystemWebViewEngine, mContext) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mWebViewEventListener != null) {
                    mWebViewEventListener.onPageStart(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on every finished page, before the listener's onPageEnd; showVConsole
                // itself limits injection to once per view.
                showVConsole();
                if (mWebViewEventListener != null) {
                    mWebViewEventListener.onPageEnd(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (mWebViewEventListener != null) {
                    mWebViewEventListener.onPageError(view, errorCode, description, failingUrl);
                }
            }

            // The listener decides first; only when it returns false does the Cordova default
            // decide.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (mWebViewEventListener != null) {
                    if (mWebViewEventListener.shouldOverrideUrlLoading(view, url)) {
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
        setWebViewClient(mHmSystemWebViewClient);
    }

    /**
     * 如果开启了H5日志则展示H5日志内容至App界面
     */
    public void showVConsole() {
        // Needs the app-wide log flag; the guard field is set before evaluating, so a later page
        // finish cannot inject a second time even if this attempt fails.
        if (SuperApplictacion.sShowLog && !mHasShowVConsole) {
            mHasShowVConsole = true;
            // The script loads the console from the bundled asset and creates an instance only
            // when the page has none; otherwise it removes the script tag it just added.
            String js = "(function() {" +
                    "const script = document.createElement('script');" +
                    "script.src = 'file:///android_asset/www/vconsole.min.js';" +
                    "script.onload = function() {" +
                    "if (!window.__VCONSOLE_INSTANCE) {" +
                    "new window.VConsole({ log: { showTimestamps: true }});" +
                    "}" +
                    "else {" +
                    "document.body.removeChild(script);" +
                    "}" +
                    "};" +
                    "document.body.appendChild(script);" +
                    "})();";
            // No callback is passed because the wrapper returns nothing the app needs.
            evaluateJavascript(js, null);
        }
    }

    @Override
    public void loadUrl(String url) {
        // 缓存模式：每次加载时按当前网络状态重新决定
        setCacheModeByNetwork(getSettings());
        super.loadUrl(url);
    }

    // 缓存模式：没有网络去缓存
    private void setCacheModeByNetwork(WebSettings mSettings) {
        // Uses the active-network query; a null result means no active network and selects
        // cache-only loading.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();  //获取网络具体的连接状态
        if (networkInfo != null && networkInfo.isAvailable()) { //有网络
            mSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 根据cache-control决定是否从网络上取数据。
        } else {
            mSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);//没网，则只从本地获取，即离线加载
        }
    }

    /**
     * Routes through the engine's overridden goBack, so the listener's onBack can consume the
     * request.
     */
    public void backHistory() {
        mSystemWebViewEngine.goBack();
    }

    /**
     * Delegates teardown to the Cordova web view, which owns the plugins and the engine.
     */
    public void handleDestroy() {
        mCordovaWebViewImpl.handleDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every result to the chrome client, which acts only on its own two request codes.
        mHmSystemWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces any earlier listener; passing null stops all forwarding.
     */
    public void onEvent(WebViewEventListener listener) {
        mWebViewEventListener = listener;
    }

    /**
     * Defaults make every hook optional: void hooks do nothing and boolean hooks return false,
     * which leaves default handling in place.
     */
    public static abstract class WebViewEventListener {

        public void onProgressChanged(WebView view, int newProgress) {
        }

        public void onReceivedTitle(WebView view, String title) {
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        public boolean onBack() {
            return false;
        }

        public void onPageStart(WebView view, String url) {
        }

        public void onPageEnd(WebView view, String url) {
        }

        public void onPageError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }
}
