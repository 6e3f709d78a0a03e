package com.syvovio.superapp.main;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.syvovio.base.util.Cst;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.base.util.Service;
import com.syvovio.hm.cordova.HmCordovaWebView;
import com.syvovio.hm.cordova.plugin.ToNativeBridge;
import com.syvovio.smartp.Device;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.ScanQrCodeActivity;
import com.syvovio.superapp.binddevice.bean.JumpAutoScanEvent;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.uimanager.WebNativeUtility;
import com.syvovio.superapp.uimanager.WebUiManager;
import com.syvovio.superapp.uimanager.ippsdkmanager.UIPkgeInfo;
import com.syvovio.superapp.uimanager.protocol.WebInvokeNative;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.SpUtil;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.syvovio.superapp.utility.router.Router;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.OnDeviceOnlineListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows a UI package chosen by uiKey in a Cordova web view, handles actions sent by the page, and
 * forwards MQTT data for the one device in devSN.
 */
public class CommonWebActivity extends com.syvovio.superapp.binddevice.base.BaseActivity {
    private static final String TAG = "CommonWebActivity";
    private HmCordovaWebView mHmCordovaWebView;
    private final int RESULT_CODE = 16;

    @Override
    public int getLayoutId() {
        return R.layout.activity_no_title_webview;
    }

    JSONObject uiData;
    String uiKey;
    boolean uiIsLoaded, isHtmlLoaded;
    LinearLayout containerView;
    boolean isFromH5Home;

    @Override
    public void initData(Bundle savedInstanceState) {
        // The flag is cleared as soon as it is read, so it applies only to this one opening. A
        // later launch sees false unless the flag is set again.
        isFromH5Home = SharedPref.getInstance().getBoolean("GO_TO_NET_PAIR_HELP", false);
        SharedPref.getInstance().putBoolean("GO_TO_NET_PAIR_HELP", false);
        containerView = findViewById(R.id.home_root);
        //数据初始化
        mHmCordovaWebView = findViewById(R.id.webView);
        mHmCordovaWebView.onEvent(new HmCordovaWebView.WebViewEventListener() {

            @Override
            public void onPageEnd(WebView webView, String url) {
                super.onPageEnd(webView, url);
                isHtmlLoaded = true;
                loadingComplete();
            }

            @Override
            public void onPageError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onPageError(webView, errorCode, description, failingUrl);
                isHtmlLoaded = false;
                loadingComplete();
            }
        });
        uiData = JsonUtil.getJsonObject(SharedPref.getInstance().getString("TO_CUSTOM_UI_DATA", ""));
        uiKey = JsonUtil.getString(uiData, "uiKey");
        initWebViewUi();
        registerMqttListener();
    }


    void initWebViewUi() {
        // The timeout starts before the request, so the 30 seconds cover the package lookup,
        // download and page load together.
        uiLoadCheck();
        RequestWrapper request = new RequestWrapper(RequestType.SUPERAPP);
        request.setAction("uipackage/manager/get/uipackagecom");
        request.setParam("key", uiKey);
        HttpNetWork.getInstance()
                .requestData(request, new RequestListener() {
                    @Override
                    public void onResponse(ResponseWrapper response) {
                        Appservice appservice = response.getAppservice();
                        // Any code other than "1000" falls back to the cached package.
                        if (appservice.getCode().equals("1000")) {
                            // 获取参数
                            UIPkgeInfo u = new UIPkgeInfo();
                            u.setDevice(uiKey);
                            u.setId(appservice.getData().getCode_md5());
                            u.setUrl(appservice.getData().getUip_url());
                            HmLogUtil.d(TAG, String.format("服务器UI包Md5码:%s,服务器UI包的下载地址:%s", u.getId(), u.getUrl()));
                            WebUiManager.getInstance().getUi(u, new WebUiManager.OnGetUiLisener() {
                                @Override
                                public void onGetUiStatus(WebUiManager.UIPKGSTATUS uipkg_status, int progressInt) {

                                }

                                @Override
                                public void onGetUiLisener(String uiPath) {
                                    // uiIsLoaded is set only by loadCacheUi, so a package already
                                    // loaded from the cache is not loaded a second time.
                                    if (!uiIsLoaded) {
                                        loadCacheUi();
                                    }
                                }
                            }, "www/controllPage/html/index.html");
                        } else {
                            loadCacheUi();
                        }
                    }

                    @Override
                    public void onErrorResponse() {
                        loadCacheUi();
                    }
                });
    }

    void uiLoadCheck() {
        // 30秒后页面仍未加载完成则显示网络错误
        Observable.timer(30, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(aLong -> {
                    // Only the page-finished flag is checked. onPageError clears it, so a failed
                    // page also leads to the network error after 30 seconds.
                    if (!isHtmlLoaded) {
                        showNetError();
                    }
                });
    }

    void loadCacheUi() {
        UIPkgeInfo uipkgeInfo = WebUiManager.getInstance().getCatchUi(uiKey);
        HmLogUtil.d(TAG, "loadCacheUi uiInfo=" + uipkgeInfo);
        if (uipkgeInfo != null) {
            // A cached entry that still carries a zip file string goes through unZipFile before
            // its local path is turned into a file URL.
            if (!TextUtils.isEmpty(uipkgeInfo.getZipFileString())) {
                WebUiManager.getInstance().unZipFile(uipkgeInfo);
            }
            uiIsLoaded = true;
            String url = "file://" + uipkgeInfo.getLoaclPath();
            mHmCordovaWebView.loadUrl(url);
        } else {
            showNetError();
        }
    }

    void registerMqttListener() {
        MqttManager.getMqttManager().setCommListener(new MqttManager.CommandReceived() {
            @Override
            public void onDeviceAdded(String deviceSn) {

            }

            @Override
            public void received(String deviceSn, String json) {
                // Only messages for the serial set by ACTION_DEVICE_SN reach the page. Until then
                // devSN is empty and only an empty serial matches.
                if (devSN.equals(deviceSn)) {
                    sendDataToWeb("DEVICE_STATUS_CHANGE", json);
                }

            }
        });
        MqttManager.getMqttManager().registerDevOnOfflineListener(onlineListener);
    }

    /**
     * 向WEB发数据
     *
     * @param action
     * @param obj
     */
    void sendDataToWeb(String action, Object obj) {
        JSONObject json = JsonUtil.getJsonObject();
        JsonUtil.put(json, "action", action);
        JsonUtil.put(json, "data", obj);
        // The JSON sits inside a single-quoted JavaScript string, so each backslash and single
        // quote is written as a JavaScript unicode escape (backslash, u, four hex digits) to reach
        // onJSONfromNative unchanged.
        String str = "javascript:DataTransport.onJSONfromNative('" + json.toString().replace("\\", "\\u005c").replace("'", "\\u0027") + "')";
        str = str.replace("\\n", "");
        final String runStr = str;
        // MQTT listeners also call this method, so the WebView call is posted to the UI thread.
        runOnUiThread(() -> {
            mHmCordovaWebView.loadUrl(runStr);
            HmLogUtil.d(TAG, "--sendDataToWeb--" + runStr);
        });


    }

    /**
     * 接收WEB数据
     *
     * @param jsData
     * @param callback
     * @param toNativeBridge
     */
    public void onJsonFromWeb(JSONArray jsData, CallbackContext callback, ToNativeBridge toNativeBridge) {
        HmLogUtil.d(TAG, "onJsonFromWeb：" + jsData.toString());
        for (int i = 0; i < jsData.length(); i++) {
            JSONObject jsonObject = WebNativeUtility.getJson(jsData, i);
            String action = JsonUtil.getString(jsonObject, "action");
            // valueOf throws IllegalArgumentException for an action name not in
            // WebInvokeNative.ACTION. That stops the loop, so later elements of jsData are not
            // handled.
            WebInvokeNative.ACTION jsAction = WebInvokeNative.ACTION.valueOf(action);
            JSONObject oData = JsonUtil.getJsonObject();
            // "data" is optional. Without it, oData stays an empty object.
            if (jsonObject.has("data")) {
                oData = JsonUtil.getJsonObjFromJsonObj(jsonObject, "data");
            }
            switch (jsAction) {
                case ACTION_GO_NETIN:
                    String sn = JsonUtil.getString(jsonObject, "sn");
                    // An empty serial sends the page back to automatic scanning and closes this
                    // screen. The break only leaves the switch, so the remaining elements are
                    // still handled.
                    if (TextUtils.isEmpty(sn)) {
                        BusProvider.getBus().post(new JumpAutoScanEvent(0));
                        finish();
                        break;
                    }
                    ActivityUtils.setIntentResult(sn, 2);
                    break;
                case ACTION_HOW_NETIN:
                    // Request code 20008 is matched in onActivityResult, which expects resultCode
                    // RESULT_CODE (16) and a "barcode" extra.
                    startActivityForResult(new Intent(this, ScanQrCodeActivity.class), 20008);
                    break;
                case INVOKE_GET_DEVICEINFO:
                    getDeviceInfo(callback);
                    break;
                case ACTIVITY_CONTROL_FINISH:
                    homepageAction();
                    // The result is set before finish, and only when the screen was opened with
                    // GO_TO_NET_PAIR_HELP.
                    if (isFromH5Home) setResult(Cst.FINISH_ACTIVITY, getIntent());
                    finish();
                    break;
                case INVOKE_SDK_FUNCTION:
                    String order = JsonUtil.getString(oData, "order");
                    // The single-thread pool sends commands one at a time, in the order the page
                    // issued them, and keeps the sending off the UI thread.
                    pool.execute(() -> {
                        MqttManager.getMqttManager().sendCommand(order, devSN);
                    });
                    break;
                case DEVICE_LIST:
                    JSONArray jsonArray = JsonUtil.getJsonArray();
                    // Each entry is the device's JSON plus a "devNetType" field.
                    Device[] devices;
                    synchronized (MqttManager.getMqttManager().onlineDevices) {
                        devices = MqttManager.getMqttManager().onlineDevices.toArray(new Device[0]);
                    }
                    for (Device device : devices) {
                        JSONObject jsonObject1 = JsonUtil.getJsonObject(JsonUtil.toJson(device));
                        JsonUtil.put(jsonObject1, "devNetType", MqttManager.getMqttManager().smartPJniGetDevNetWorkType(device));
                        jsonArray.put(jsonObject1);
                    }
                    callback.success(jsonArray);
                    break;
                case ACTION_DEVICE_SN:
                    // This serial decides which device's MQTT messages and online changes are
                    // forwarded to the page.
                    devSN = JsonUtil.getString(oData, "sn");
                    break;
                case ACTION_STORAGE_HANDLE:
                    storageHandle(jsonObject, callback);
                    break;
                case SWITCH_TO_APPOINT_FAMILY:
                    Kits.postCommonEvent("switchToAppointFamily", oData);
                    finish();
                    break;
                case ACTION_GET_NETINTYPE:
                    // This serial comes from the launch data in uiData, not from devSN.
                    String devSn = JsonUtil.getString(uiData, "sn");
                    JSONObject jsonObject1 = JsonUtil.getJsonObject();
                    JsonUtil.put(jsonObject1, "deviceSn", devSn);
                    callback.success(jsonObject1);
                    break;
                case ACTION_DISPLAY_IN_STATUS_BAR:
                    containerView.post(() -> {
                        containerView.setPadding(0, 0, 0, 0);
                    });
                    break;
            }
        }
    }

    private void storageHandle(JSONObject data, CallbackContext callback) {
        // Type 1 stores, 2 reads (null when the key is absent) and 3 removes. Only type 2 answers
        // the callback, and any other type does nothing.
        int type = JsonUtil.getInt(data, "type");
        String key = JsonUtil.getString(data, "key");
        String value = JsonUtil.getString(data, "value");
        switch (type) {
            case 1:
                ContentValues contentValues = new ContentValues();
                contentValues.put(key, value);
                SpUtil.getInstance(this).putValues(contentValues);
                break;
            case 2:
                String valueString = SpUtil.getInstance(this).getString(key, null);
                callback.success(valueString);
                break;
            case 3:
                SpUtil.getInstance(this).remove(key);
                break;
        }
    }

    ExecutorService pool = Executors.newSingleThreadExecutor();

    void getDeviceInfo(CallbackContext callback) {
        JSONObject jsonObject = JsonUtil.getJsonObject();
        JSONObject service = JsonUtil.getJsonObject();
        // Public fields of Service are read with a null receiver, that is, as static values. Null
        // values are left out, and the rest are sent as strings.
        final Field[] fields = Service.class.getFields();
        for (Field field : fields) {
            try {
                if (field.get(null) != null) {
                    JsonUtil.put(service, field.getName(), field.get(null).toString());
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        JsonUtil.put(jsonObject, "cid", UserCenter.getInstance().getUserInfo().getCid());
        JsonUtil.put(jsonObject, "token", UserCenter.getInstance().getUserInfo().getDeviceToken());
        JsonUtil.put(jsonObject, "data", uiData);
        JsonUtil.put(jsonObject, "service", service);
        JsonUtil.put(jsonObject, "statusBarHeight", getStatusBarHeight());
        callback.success(jsonObject);

    }

    void homepageAction() {
        // Only the "SMART_PROJECT" UI posts a homepage action on close.
        if ("SMART_PROJECT".equals(uiKey)) {
            JSONObject json = JsonUtil.getJsonObject();
            JsonUtil.put(json, "actionKey", "queryRoleList");
            Kits.postCommonEvent("homepageAction", json);
        }
    }

    @Override
    public void reTry() {
        super.reTry();
        showLoading();
        initWebViewUi();
    }

    @Override
    public void onBackPressed() {
        //使用WEb端事件回退
        if (isHtmlLoaded) {
            // Once the page has loaded, back handling is left to the page's requireBack().
            // Otherwise the screen simply closes.
            mHmCordovaWebView.loadUrl("javascript:requireBack()");
        } else {
            finish();
        }
    }

    String devSN = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pool.shutdown();
        if (mHmCordovaWebView != null) {
            mHmCordovaWebView.handleDestroy();
        }
        // This removes the listeners added in registerMqttListener.
        MqttManager.getMqttManager().unRegisterCommListener();
        MqttManager.getMqttManager().unRegisterDevOnOfflineListener(onlineListener);

    }

    OnDeviceOnlineListener onlineListener = new OnDeviceOnlineListener() {
        @Override
        public void onDeviceOnLine(String deviceSn) {
            // Status values sent to the page are 1 for online, 0 for offline and 2 for unbound.
            onlineStatusChange(deviceSn, 1);
        }

        @Override
        public void onDeviceOffLine(String deviceSn) {
            onlineStatusChange(deviceSn, 0);
        }

        @Override
        public void onDeviceUnbind(String deviceSn) {
            onlineStatusChange(deviceSn, 2);
        }

        @Override
        public void onUpDeiceList(String devSN) {

        }

        void onlineStatusChange(String devSN, int onlineStatus) {
            if (CommonWebActivity.this.devSN.equals(devSN)) {
                JSONObject jsonObject = JsonUtil.getJsonObject();
                JsonUtil.put(jsonObject, "onlineStatus", onlineStatus);
                sendDataToWeb("DEVICE_ONLINE_STATUS_CHANGE", jsonObject);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20008 && resultCode == RESULT_CODE && data != null) {
            String sn = data.getStringExtra("barcode");
            JSONObject jsonObject = JsonUtil.getJsonObject();
            JsonUtil.put(jsonObject, "uiKey", "NET_PAIR_HELP");
            JsonUtil.put(jsonObject, "sn", sn);
            // The new launch data is stored before relaunching this activity, because initData of
            // the new instance reads "TO_CUSTOM_UI_DATA". That is how it opens with uiKey
            // "NET_PAIR_HELP" and the scanned sn.
            SharedPref.getInstance().putString("TO_CUSTOM_UI_DATA", jsonObject.toString());
            finish();
            Router.newIntent(this).to(CommonWebActivity.class).requestCode(Cst.ADD_MANUAL).launch();

        } else if (resultCode == Cst.ADD_MANUAL) {
            setResult(Cst.ADD_MANUAL, new Intent());
            finish();
        }
    }
}
