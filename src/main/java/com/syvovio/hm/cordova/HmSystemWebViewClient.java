/*
 * Lets the app send selected page POST requests itself: page script reports each request body
 * through the JavaScript bridge, the body is stored by URL, and shouldInterceptRequest later
 * resends a matching request with OkHttp after rewriting its path and adding header secrets,
 * returning the response to the page. The interception script is injected once per page load, with
 * the flag reset in onPageStarted and set in onPageFinished, which also records whether the page
 * URL is an IP address, turning interception off. The bridge writes requestMap on its own thread
 * while WebView reads it on its request thread, so the map is synchronized. A request that fails
 * the rules, or whose resend fails, falls back to Cordova's default handling.
 */
package com.syvovio.hm.cordova;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.syvovio.base.util.JsonUtil;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.HttpHeaderUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * @description 封装H5层网络拦截
 */
public class HmSystemWebViewClient extends SystemWebViewClient {

    private static final String TAG = "HmSystemWebViewClient";
    private final OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * Body by exact URL string; a later request to the same URL overwrites the entry, and entries
     * are not removed after use.
     */
    private final Map<String, String> requestMap = Collections.synchronizedMap(new HashMap<String, String>());

    private Context mContext;
    /**
     * Reset on each page start so the interception script is injected once per page load.
     */
    private boolean hasInjectInterceptionJs;
    /**
     * True when the last finished page URL starts with an IPv4 address; while set, no request is
     * intercepted.
     */
    private boolean isIpTest;

    public HmSystemWebViewClient(SystemWebViewEngine engine, Context context) {
        super(engine);
        mContext = context;
        // 使用addJavascriptInterface，H5层可以通过 window.H5RequestInterception 调入回应值。（setRequestInfo（传递请求参数））
        WebView cordovaSystemWebView = (WebView) engine.getView();
        cordovaSystemWebView.addJavascriptInterface(new H5RequestClass(this), "H5RequestInterception");
        // Pins text scaling: 100% text zoom on Android 10 and later, otherwise a default font size
        // of 16 and an initial scale of 100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cordovaSystemWebView.getSettings().setTextZoom(100);
        } else {
            cordovaSystemWebView.getSettings().setDefaultFontSize(16);
            cordovaSystemWebView.setInitialScale(100);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        HmLogUtil.d(TAG, "onPageStarted url = " + url);
        hasInjectInterceptionJs = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        HmLogUtil.d(TAG, "onPageFinished url = " + url);
        // Taken from the finished page URL, so it governs the requests that page makes afterwards.
        isIpTest = isIpUrl(url);
        // Keeps repeated finish callbacks within one load from injecting twice.
        if (!hasInjectInterceptionJs) {
            hasInjectInterceptionJs = true;
            webViewJsInject(view);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        HmLogUtil.d(TAG, "onReceivedError:" + errorCode + " " + description + " " + failingUrl);
    }

    /**
     * Called on the bridge's thread, not the UI thread; a null or empty body later counts as no
     * body.
     */
    public void setRequestInfo(String url, String requestBody) {
        requestMap.put(url, requestBody);
    }

    //注入js文件对http请求进行拦截,将请求参数,存储到Map<String, String>中,并把Map<String, String>传递给java代码
    private void webViewJsInject(WebView webView) {
        try {
            webView.evaluateJavascript(getAssetsJsStr(), new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    HmLogUtil.d(TAG, "webViewJsInject --js注入成功--");
                }
            });
        } catch (Exception exception) {
            HmLogUtil.d(TAG, "webViewJsInject --js注入失败--", exception.getMessage());
        }
    }

    //读取assets目录中的js,读取成字符流
    private String getAssetsJsStr() {
        // Stays empty when the asset cannot be read.
        String js = "";
        try {
            InputStream inputStream = mContext.getAssets().open("H5RequestInterception.js");
            byte[] bytes = new byte[1024];
            int length;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Copies in 1 KB chunks until read returns -1 or 0; toString decodes with the platform
            // default charset.
            while ((length = inputStream.read(bytes)) > 0) {
                byteArrayOutputStream.write(bytes, 0, length);
            }
            js = byteArrayOutputStream.toString();
            inputStream.close();
            byteArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return js;
    }

    /**
     * 判断是否为ip地址
     */
    public boolean isIpUrl(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return false;
        }
        // Anchored at the start only: an optional http or https scheme, then four dot-separated
        // numbers each 0 to 255; with no end anchor, anything after the fourth number is ignored,
        // and a URL whose host is a name does not match.
        String regex = "^(https?://)?([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(urlStr);
        return matcher.find();
    }

    private boolean isTrustedHost(String host) {
        // Accepts the bare domain or any subdomain of it; a host that only ends in the same
        // letters without the dot is rejected.
        return host != null && (host.equals("mymlsoft.com") || host.endsWith(".mymlsoft.com"));
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // The page URL must equal the stored key exactly; any difference means no body is found
        // and the request passes through.
        String requestBody = requestMap.get(url);
        // Falls back to default loading when any of these holds: an IP page, a GET, no stored body
        // or the literal 'undefined', a host outside the domain, a path outside the four API
        // prefixes, two excluded subdomains, .html, .png, .jpg or .JPG URLs, or app-static paths.
        if ((isIpTest || "GET".equals(request.getMethod()))
                || TextUtils.isEmpty(requestBody)
                || !isTrustedHost(request.getUrl().getHost())
                || (!url.contains("mymlsoft.com/cdc-whitegoods/")
                && !url.contains("mymlsoft.com/saserver/")
                && !url.contains("mymlsoft.com/gateway/")
                && !url.contains("mymlsoft.com/security/"))
                || url.contains("rdincome.mymlsoft.com")
                || url.contains("tfoodspace.mymlsoft.com")
                || url.endsWith(".html")
                || url.endsWith(".png")
                || url.endsWith(".jpg")
                || url.endsWith(".JPG")
                || url.contains("app-static")
                || "undefined".equals(requestBody)) {
            return super.shouldInterceptRequest(view, request);
        } else {
            try {
                // Moves two of the prefixes under the security path, e.g. '/saserver/x' becomes
                // '/security/saserver/x'; gateway and security URLs are left as they are.
                if (url.contains("mymlsoft.com/cdc-whitegoods/")) {
                    url = url.replace("mymlsoft.com/cdc-whitegoods/", "mymlsoft.com/security/cdc-whitegoods/");
                } else if (url.contains("mymlsoft.com/saserver/")) {
                    url = url.replace("mymlsoft.com/saserver/", "mymlsoft.com/security/saserver/");
                }
                long currentTimeMillis = System.currentTimeMillis();
                // If the stamp equals the time taken above, getAuthToken is still called but the
                // loop below does not wait at all.
                if (currentTimeMillis >= HttpNetWork.getInstance().mSafeTimeStamp) {
                    // 安全时间戳已过期时重新获取token，最多等待6次（每次100ms）直到时间戳更新
                    HttpNetWork.getInstance().getAuthToken();
                    int count = 0;
                    while (currentTimeMillis > HttpNetWork.getInstance().mSafeTimeStamp && count < 6) {
                        count++;
                        SystemClock.sleep(100);
                    }
                }
                Request.Builder builder = new Request.Builder().url(url.trim());
                // The page's own headers are reused, passed with the rewritten URL to
                // setHeaderSecret before they are copied.
                Map<String, String> headerMap = request.getRequestHeaders();
                HttpHeaderUtil.setHeaderSecret(headerMap, url);
                for (String key : headerMap.keySet()) {
                    builder.addHeader(key, headerMap.get(key));
                }
                // Always true here, since empty bodies were filtered above, so every resent
                // request is a JSON POST.
                if (!TextUtils.isEmpty(requestBody)){
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), requestBody);
                    builder.post(body);
                }
                Call call = okHttpClient.newCall(builder.build());
                // A synchronous call; shouldInterceptRequest runs on a WebView worker thread, not
                // the UI thread.
                Response response = call.execute();
                // The body is read fully as text so it can be both checked and returned; it is
                // later re-encoded with getBytes in the platform default charset.
                String responseBodyStr = response.body().string();
                HttpNetWork.getInstance().matchIsBeKickOut(JsonUtil.getJsonObject(responseBodyStr));
                // Derived from the URL extension; a path without one gives null.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                Map<String, String> headerMaps = new HashMap<>();
                // CORS headers are set on the built response; the upstream response headers are
                // not copied.
                headerMaps.put("Access-Control-Allow-Origin", "*");
                headerMaps.put("Access-Control-Allow-Headers", "Content-Type, Authorization, X-Requested-With");
                headerMaps.put("Access-Control-Allow-Methods", "POST, OPTIONS, DELETE");
                headerMaps.put("Access-Control-Allow-Credentials", "true");
                // WebResourceResponse rejects an empty reason phrase, so the status code stands
                // in, e.g. an HTTP/2 reply with no message gets '200'.
                String reasonPhrase = TextUtils.isEmpty(response.message()) ? String.valueOf(response.code()) : response.message();
                return new WebResourceResponse(mimeType, "utf-8", response.code(), reasonPhrase, headerMaps, new ByteArrayInputStream(responseBodyStr.getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
                HmLogUtil.d(TAG,"shouldInterceptRequest error: " + e.getMessage());
            }
        }
        return super.shouldInterceptRequest(view, request);
    }
}
