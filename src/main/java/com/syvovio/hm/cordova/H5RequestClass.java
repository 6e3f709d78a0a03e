/*
 * Lets page JavaScript hand a request URL and its body to the owning web view client, which keeps
 * them for its request interception.
 */
package com.syvovio.hm.cordova;

import android.webkit.JavascriptInterface;

/**
 * @description h5拦截java js文件可以透传请求参数
 */
public class H5RequestClass {

    private final HmSystemWebViewClient mHmSystemWebViewClient;

    public H5RequestClass(HmSystemWebViewClient webViewClient) {
        mHmSystemWebViewClient = webViewClient;
    }

    @JavascriptInterface
    public void setRequestInfo(String url, String requestBody) {
        mHmSystemWebViewClient.setRequestInfo(url, requestBody);
    }

}
