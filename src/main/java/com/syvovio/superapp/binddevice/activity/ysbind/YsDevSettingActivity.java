/*
 * Shows a camera or cat-eye device's settings screen as a Cordova web page and answers the page's
 * calls from native code. onCreate reads the device record from shared preferences and picks a UI
 * package key from its category. initWebViewUi asks the server for that package's md5 and URL,
 * then loadCacheUi loads the cached copy, either directly or after a download. Once loaded, the
 * page calls onWebInit and onJsonFromWeb: it can ask for device and service data, format the SD
 * card and poll its progress, query notification status, rename or move the device, or go to the
 * main screen. Replies go back through the CallbackContext, and renaming also persists the record
 * and posts an event on the bus.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.base.util.Service;
import com.syvovio.hm.cordova.HmCordovaWebView;
import com.syvovio.hm.cordova.plugin.ToNativeBridge;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.ysbind.api.YsApiManager;
import com.syvovio.superapp.binddevice.bean.SetResult;
import com.syvovio.superapp.binddevice.bean.YsDeviceEvent;
import com.syvovio.superapp.binddevice.bean.YsDeviceInfo;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.main.MainActivity;
import com.syvovio.superapp.uimanager.WebNativeUtility;
import com.syvovio.superapp.uimanager.WebUiManager;
import com.syvovio.superapp.uimanager.ippsdkmanager.UIPkgeInfo;
import com.syvovio.superapp.uimanager.protocol.WebInvokeNative;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.NotificationsUtils;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.videogo.openapi.EZOpenSDK;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class YsDevSettingActivity extends BaseActivity {
    private static final String TAG = "YsDevSettingActivity";
    private HmCordovaWebView mHmCordovaWebView;
    /**
     * Parsed in onCreate from the record stored under YS_DEVICE_INFO. ACTION_SET_DEVICE_INFO
     * changes it and writes it back under the same key.
     */
    private YsDeviceInfo mDeviceInfo;
    /**
     * 网页加载进度条是否完成
     */
    boolean isHtmlLoaded;
    /**
     * Used only to post the delayed bus event in gotoHomeUI.
     */
    LinearLayout containerView;
    /**
     * Set once in onCreate; it selects both the server package and the cache entry.
     */
    private String uiKey;
    /**
     * Set by loadCacheUi just before loading. It stops the download callback from loading the page
     * a second time.
     */
    boolean uiIsLoaded;
    /**
     * These intent extra keys are read by getDeviceInfo, and each defaults to false when absent.
     */
    public static final String IS_SDCARD = "IS_SDCARD";
    public static final String IS_SMART_MONITOR = "IS_SMART_MONITOR";
    public static final String IS_BATTERY = "IS_BATTERY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HmLogUtil.d(TAG, "onCreate");
        setContentView(R.layout.activity_ys_setting);
        // The record stored under this key is the only source of device data on this screen.
        mDeviceInfo = JSONObject.parseObject(SharedPref.getInstance().getString("YS_DEVICE_INFO", ""), YsDeviceInfo.class);
        // The comparison is exact and case-sensitive: "Camera" selects the video settings package,
        // and any other category selects the cat-eye one.
        uiKey = mDeviceInfo.getCategoryId().equals("Camera") ? "YS_VIDEO_SETTINGS" : "YS_CAT_EYE_SETTINGS";
        containerView = findViewById(com.baidu.location.R.id.container);
        mHmCordovaWebView = findViewById(R.id.webView);
        // Both page end and page error close the progress dialog that initWebViewUi opened.
        // isHtmlLoaded records which of the two happened.
        mHmCordovaWebView.onEvent(new HmCordovaWebView.WebViewEventListener() {
            @Override
            public void onPageEnd(WebView webView, String url) {
                super.onPageEnd(webView, url);
                isHtmlLoaded = true;
                dismissProgressDialog();
            }

            @Override
            public void onPageError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onPageError(webView, errorCode, description, failingUrl);
                isHtmlLoaded = false;
                dismissProgressDialog();
                HmLogUtil.d(TAG, "WebView--onReceivedError");
            }
        });
        // Runs after the listener is registered, so the page events from this load reach it.
        initWebViewUi();
    }

    /**
     * Shows a progress dialog, then asks the server for the package of uiKey. If the server
     * returns code "1000" and the cached package has the same md5, the cached copy is loaded. If
     * the md5 differs or there is no cache, the package is downloaded and then loaded. Any other
     * code, or a network error, falls back to whatever package is cached.
     */
    private void initWebViewUi() {
        showProgressDialog(getResources().getString(R.string.complete_control_ui));
        RequestWrapper requestWrapper = new RequestWrapper(RequestType.SUPERAPP);
        requestWrapper.setAction("uipackage/manager/get/uipackagecom");
        requestWrapper.setParam("key", uiKey);
        HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper responseWrapper) {
                Appservice appservice = responseWrapper.getAppservice();
                if (appservice.getCode().equals("1000")) {
                    UIPkgeInfo uiPkgeInfo = WebUiManager.getInstance().getCatchUi(uiKey);
                    // 如果有缓存，且id和服务器的Md5相同，则直接加载缓存ui
                    if (uiPkgeInfo != null && uiPkgeInfo.getId().equals(appservice.getData().getCode_md5())) {
                        loadCacheUi();
                    } else {
                        uiPkgeInfo = new UIPkgeInfo();
                        uiPkgeInfo.setDevice(uiKey);
                        uiPkgeInfo.setId(appservice.getData().getCode_md5());
                        uiPkgeInfo.setUrl(appservice.getData().getUip_url());
                        HmLogUtil.d(TAG, String.format("服务器UI包Md5码:%s,服务器UI包的下载地址:%s", uiPkgeInfo.getId(), uiPkgeInfo.getUrl()));
                        WebUiManager.getInstance().getUi(uiPkgeInfo, new WebUiManager.OnGetUiLisener() {
                            @Override
                            public void onGetUiLisener(String localUi) {
                                // Skips loading if the page was already loaded earlier in this
                                // activity, so repeated callbacks do not reload it.
                                if(!uiIsLoaded){
                                    loadCacheUi();
                                }
                            }

                            @Override
                            public void onGetUiStatus(WebUiManager.UIPKGSTATUS status, int progress) {
                            }
                        }, "www/controllPage/html/index.html");

                    }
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

    /**
     * Loads the cached package for uiKey. If it still carries a zip string, it is unzipped first
     * so that the local path exists. With nothing cached, the dialog is closed and a failure toast
     * is shown, and the page stays empty.
     */
    private void loadCacheUi() {
        UIPkgeInfo uiPkgeInfo = WebUiManager.getInstance().getCatchUi(uiKey);
        if (uiPkgeInfo != null) {
            HmLogUtil.d(TAG, "loadCacheUi", uiPkgeInfo.getLoaclPath());
            if (!TextUtils.isEmpty(uiPkgeInfo.getZipFileString())) {
                WebUiManager.getInstance().unZipFile(uiPkgeInfo);
            }
            uiIsLoaded = true;
            mHmCordovaWebView.loadUrl("file://" + uiPkgeInfo.getLoaclPath());
        } else {
            dismissProgressDialog();
            ToastUtils.show("页面加载失败");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls the page's onResume function on every resume, including the first one, which may
        // come before the page has finished loading.
        if (mHmCordovaWebView != null) mHmCordovaWebView.loadUrl("javascript:onResume()");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        HmLogUtil.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // When the intent marks a return, the reverse slide animation is used instead of the
        // default.
        if (intent.getBooleanExtra("intent_extra_is_back", false)) {
            overridePendingTransition(R.anim.activity_in_left_to_right, R.anim.activity_out_left_to_right);
        }
    }

    @Override
    public void onWebInit(JSONArray jsonArray, ToNativeBridge nativeBridge, CallbackContext callbackContext) {
        HmLogUtil.d(TAG, "onWebInit时接收到的js数据：", jsonArray.toString());
        // A call from the page proves it has loaded, even if no page-end event was seen.
        isHtmlLoaded = true;
        org.json.JSONObject jsonObject;
        WebInvokeNative.ACTION action;

        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObject = WebNativeUtility.getJson(jsonArray, i);
            // An action name with no matching enum constant makes valueOf throw, and the loop
            // stops there.
            action = WebInvokeNative.ACTION.valueOf(jsonObject.optString("action"));
            // Only INVOKE_GET_DEVICEINFO is handled; other actions are ignored.
            switch (action) {
                case INVOKE_GET_DEVICEINFO://获取设备信息
                    getDeviceInfo(callbackContext);
                    break;
            }
        }
    }

    /**
     * 获取设备信息
     */
    private void getDeviceInfo(CallbackContext callbackContext) {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            org.json.JSONObject serviceFields = new org.json.JSONObject();
            // Copies every public field of Service that reads as non-null with a null receiver, as
            // name-to-string pairs, so that the service URLs below can be picked by name.
            Field[] fields = Service.class.getFields();
            if (fields != null) {
                for (int i = 0; i < fields.length; i++) {
                    try {
                        if (fields[i].getName() != null && fields[i].get(null) != null) {
                            serviceFields.put(fields[i].getName(), fields[i].get(null).toString());
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
            int familyId = SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", 0);
            jsonObject.put("cid", UserCenter.getInstance().getUserInfo().getCid());
            jsonObject.put("familyId", familyId);
            // isMaster is sent as the string "1" or "0", while isCamera below is a real boolean.
            jsonObject.put("isMaster", mDeviceInfo.isMaster() ? "1" : "0");
            jsonObject.put("roomId", mDeviceInfo.getRoomId());
            jsonObject.put("roomName", mDeviceInfo.getRoomName());
            jsonObject.put("acmodel", mDeviceInfo.getModel());
            jsonObject.put("deviceSerial", mDeviceInfo.getSerialNumber());
            jsonObject.put("validateCode", mDeviceInfo.getSecurityCode());
            jsonObject.put("name", mDeviceInfo.getYsName());
            jsonObject.put("typeId", mDeviceInfo.getTypeId());
            // getString throws JSONException when Service has no such field or its value was null.
            // The catch below then only prints the error, and the page gets no reply.
            jsonObject.put("baseServerUrl", serviceFields.getString("APP_SERVER_BASE"));
            jsonObject.put("ysServer", serviceFields.getString("YS_SERVER"));
            jsonObject.put("action", "INVOKE_GET_DEVICEINFO");
            jsonObject.put("token", UserCenter.getInstance().getUserInfo().getDeviceToken());
            // Uses the same exact "Camera" test that chose uiKey in onCreate.
            jsonObject.put("isCamera", mDeviceInfo.getCategoryId().equals("Camera"));
            jsonObject.put("devCategory", mDeviceInfo.getCategoryId());
            jsonObject.put("statusBarHeight", getStatusBarHeight());//状态栏高度
            jsonObject.put("isBattery", getIntent().getBooleanExtra(IS_BATTERY, false));
            jsonObject.put("isSmartMonitor", getIntent().getBooleanExtra(IS_SMART_MONITOR, false));
            jsonObject.put("isManageStore", getIntent().getBooleanExtra(IS_SDCARD, false));
            callbackContext.success(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onJsonFromWeb(JSONArray jsonArray, CallbackContext callbackContext, ToNativeBridge nativeBridge) {
        HmLogUtil.d(TAG, "onJsonFromWeb：", jsonArray.toString());
        org.json.JSONObject jsonObject;
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObject = WebNativeUtility.getJson(jsonArray, i);
            // Same enum lookup as in onWebInit, so an unknown action name throws here too.
            WebInvokeNative.ACTION action = WebInvokeNative.ACTION.valueOf(JsonUtil.getString(jsonObject, "action"));
            switch (action) {
                case ACTIVITY_CONTROL_FINISH://finish(APP)
                    finish();
                    break;
                case ACTION_FORMAT_YS_SDCARD: // 摄像头格式化SD卡
                    cardFormat(callbackContext);
                    break;
                case ACTION_GET_FORMAT_PROGRESS:  // 获取摄像头格式化进度
                    getFormatProgress(callbackContext);
                    break;
                case ACTIVITY_BACK_HOME_UI:
                    gotoHomeUI(jsonObject);
                    break;
                // The braces give data its own scope inside the switch.
                case ACTION_GET_MSG_STATUS: { // 是否显示开启消息提醒
                    org.json.JSONObject data = JsonUtil.getJsonObject();
                    JsonUtil.put(data, "msgStatus", NotificationsUtils.isNotificationEnabled(this));
                    callbackContext.success(data);
                }
                break;
                case ACTION_OPEN_MSG:
                    NotificationsUtils.gotoOpenMsg(this);
                    break;
                case ACTION_GET_SD_STATUS: { // 获取存储卡状态
                    // The reply is sent when the asynchronous status call returns. A null status
                    // is reported as -1.
                    YsApiManager.getSdCardStatus(mDeviceInfo.getSerialNumber(), status -> {
                        org.json.JSONObject resultObj = new org.json.JSONObject();
                        JsonUtil.put(resultObj, "status", status == null ?
                                -1 : status.getStatus());
                        callbackContext.success(resultObj);
                    });
                }
                break;
                // Updates the in-memory record and stores mDeviceInfo.toString() under the key
                // that onCreate parses as JSON, so the change is kept for the next time this
                // screen opens.
                case ACTION_SET_DEVICE_INFO: {
                    String name = JsonUtil.getString(jsonObject, "name");
                    String position = JsonUtil.getString(jsonObject, "position");
                    int roomId = JsonUtil.getInt(jsonObject, "roomId");
                    mDeviceInfo.setYsName(name);
                    mDeviceInfo.setRoomId(roomId);
                    mDeviceInfo.setRoomName(position);
                    SharedPref.getInstance().putString("YS_DEVICE_INFO", mDeviceInfo.toString());
                    YsDeviceEvent event = new YsDeviceEvent();
                    event.setType(1);
                    event.setDeviceName(name);
                    event.setRoomName(position);
                    // 通知设备信息已更新
                    BusProvider.getBus().post(event);
                }
                break;
            }
        }
    }

    /**
     * 跳转到主ui
     */
    private void gotoHomeUI(org.json.JSONObject jsonObject) {
        SharedPref.getInstance().putInt("sp_key_control_from", 0);
        String controlUIPath = JsonUtil.getString(jsonObject, "path");
        String params = JsonUtil.getString(jsonObject, "params");
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("path", controlUIPath);
        intent.putExtra("params", params);
        // With SINGLE_TOP, a MainActivity already at the top of the task gets onNewIntent with
        // these extras instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_right_to_left, R.anim.activity_out_right_to_left);
        // Posts a SetResult carrying the same intent on the main thread, 10 ms after startActivity
        // has been called.
        containerView.postDelayed(() -> {
            SetResult result = new SetResult();
            result.setCode(20011);
            result.setIntent(intent);
            BusProvider.getBus().post(result);
        }, 10);
    }

    /**
     * 获取摄像头格式化进度
     */
    private void getFormatProgress(CallbackContext callbackContext) {
        // Maps the SD status into the page's format. Null, or an unknown status, gives -1 plus a
        // message. Normal gives progress 100, error gives progress 0, and formatting passes on the
        // SDK rate; for example, a rate of 40 gives {status: FORMATING, progress: 40}.
        YsApiManager.getSdCardStatus(mDeviceInfo.getSerialNumber(),
                status -> {
                    org.json.JSONObject resultObj = new org.json.JSONObject();
                    if (status == null) {
                        // 没有获取到sd卡
                        JsonUtil.put(resultObj, "status", -1);
                        JsonUtil.put(resultObj, "message", "没有获取到sd卡");
                    } else {
                        int sdStatus = status.getStatus();
                        if (sdStatus == YsVideoPlayActivity.SDCARD_STATUS_NORMAL) {
                            // sd卡存储正常
                            JsonUtil.put(resultObj, "status", YsVideoPlayActivity.SDCARD_STATUS_NORMAL);
                            JsonUtil.put(resultObj, "progress", 100);
                        } else if (sdStatus == YsVideoPlayActivity.SDCARD_STATUS_FORMATING) {
                            // sd卡正在格式化
                            JsonUtil.put(resultObj, "status", YsVideoPlayActivity.SDCARD_STATUS_FORMATING);
                            JsonUtil.put(resultObj, "progress", status.getFormatRate());
                        } else if (sdStatus == YsVideoPlayActivity.SDCARD_STATUS_ERROR) {
                            // sd卡异常
                            JsonUtil.put(resultObj, "status", YsVideoPlayActivity.SDCARD_STATUS_ERROR);
                            JsonUtil.put(resultObj, "progress", 0);
                        } else {
                            // 没有获取到sd卡
                            JsonUtil.put(resultObj, "status", -1);
                            JsonUtil.put(resultObj, "message", "没有获取到sd卡");
                        }
                    }
                    callbackContext.success(resultObj);
                });
    }

    /**
     * 开始格式化
     */
    private void cardFormat(CallbackContext callbackContext) {
        // formatStorage runs on an io thread with storage index 0, and its boolean result is
        // delivered on the main thread. The reply goes through callbackContext, so it arrives
        // after this method has returned.
        Observable.create((ObservableEmitter<Boolean> emitter) ->
                emitter.onNext(EZOpenSDK.getInstance().formatStorage(mDeviceInfo.getSerialNumber(), 0))
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        aBoolean -> {
                            HmLogUtil.d(TAG, "cardFormat result：" + aBoolean);
                            org.json.JSONObject object = new org.json.JSONObject();
                            JsonUtil.put(object, "result", aBoolean);
                            // 清除缓存
                            YsApiManager.clearCache();
                            callbackContext.success(object);
                        },
                        throwable -> {
                            org.json.JSONObject object = new org.json.JSONObject();
                            JsonUtil.put(object, "result", false);
                            // An error is reported through success with result false, so the page
                            // always gets its answer on the success path.
                            callbackContext.success(object);
                            HmLogUtil.e(TAG, throwable, "sd card format error", object.toString());
                        });
    }

    @Override
    public void onDestroy() {
        if (mHmCordovaWebView != null) {
            // The Cordova web view is torn down before the activity's own destroy runs.
            mHmCordovaWebView.handleDestroy();
        }
        super.onDestroy();
    }

    /**
     * 返回时判断web中是否能返回
     */
    @Override
    public void onBackPressed() {
        // Back first steps through the page's own history, and leaves the screen only when there
        // is nothing to go back to.
        if (mHmCordovaWebView.canGoBack()) mHmCordovaWebView.backHistory();
        else super.onBackPressed();
    }
}
