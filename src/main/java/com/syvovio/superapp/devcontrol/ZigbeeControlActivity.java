/*
 * Shows a device control page in a Cordova web view and passes requests between that page and one
 * device. The device comes from the "CONTROL_DEVICE_INFO" JSON stored in shared preferences, which
 * initDeviceInfo reads. onCreate then binds a device interface by SN and UUID, registers the
 * status and unbind listeners, and starts loading the UI package: first from the local cache, then
 * through a server lookup that may download a newer package. The page's requests arrive through
 * onWebInit and onJsonFromWeb and are dispatched by action name. SDK function calls run on one
 * background thread, and their results go back either through the Cordova callback or through
 * sendJson. The flags isLoadLocalUI, isHtmlLoaded and hasDeviceInfo decide how timeouts, the back
 * key and load failures end the screen.
 */
package com.syvovio.superapp.devcontrol;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.base.util.Service;
import com.syvovio.hm.cordova.HmCordovaWebView;
import com.syvovio.hm.cordova.plugin.ToNativeBridge;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.binddevice.activity.ChildDevResetActivity;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListStatusLisener;
import com.syvovio.superapp.binddevice.bean.BthBindEvent;
import com.syvovio.superapp.binddevice.bean.Children;
import com.syvovio.superapp.binddevice.bean.DevTypeInfo;
import com.syvovio.superapp.binddevice.bean.SetResult;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.GatewayUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.devcontrol.deviceBusiness.BusinessBase;
import com.syvovio.superapp.devcontrol.deviceBusiness.BusinessFactory;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.main.MainActivity;
import com.syvovio.superapp.uimanager.WebInvokeNativeUtils;
import com.syvovio.superapp.uimanager.WebNativeUtility;
import com.syvovio.superapp.uimanager.WebUiManager;
import com.syvovio.superapp.uimanager.ippsdkmanager.UIPkgeInfo;
import com.syvovio.superapp.uimanager.protocol.Function;
import com.syvovio.superapp.uimanager.protocol.WebInvokeNative;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.syvovio.superapp.utility.router.Router;
import com.syvovio.superapp.widget.DialogUtil;
import com.danikula.videocache.CacheListener;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.DeviceInterface;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.OnDeviceStatusChange;
import com.pelmevia.device.ac.data.DeviceGetAllStateCommand;
import com.pelmevia.device.data.DeviceStatus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one controlled device per instance, and onNewIntent restarts it when a different device is
 * requested. The CacheListener callback at the end has an empty body, so cache progress never
 * changes state here.
 */
public class ZigbeeControlActivity extends BaseActivity implements CacheListener {

    /**
     * Filled only from the first non-empty type list that getBlueAndZigDeviceInfo receives. Later
     * responses leave it unchanged while it holds entries.
     */
    List<DevTypeInfo> devTypes = new ArrayList<>();
    /**
     * Of the three device-list callbacks, only the unbind callback does anything.
     */
    DeviceListStatusLisener deviceOnlineListener = new DeviceListStatusLisener() {
        @Override
        public void onDeviceListChange(List<Device> list) {
        }

        @Override
        public void onDeviceUnbind(final String sn) {
            // Runs on the activity handler and compares the unbound SN with the shown device's SN.
            // The toast and finish happen only when they match exactly (case-sensitive).
            handler.post(new Runnable() {
                             @Override
                             public void run() {
                                 if (deviceInfo.getSn().equals(sn)) {
                                     showToast("设备已经成功解除绑定了哦~");
                                     ZigbeeControlActivity.this.finish();
                                 }
                             }
                         }
            );
        }

        @Override
        public void onDeviceOnLineStatusChange(Device device) {
        }
    };
    /**
     * Set by judgeIsGetAllStatus once it has answered a callback with cached status. From then on,
     * initNativeControlFunction pushes its results through sendJson, because that call's callback
     * context has already received a success.
     */
    public boolean hasSavedData;
    private static final String TAG = "ZigbeeControlActivity";
    /**
     * Raw form of the stored control info. Besides the Device bean fields, it supplies "type",
     * "familyId", "devId", "sn" and "isBackHome".
     */
    private JSONObject controlDevInfo;//控制设备的json数据
    private DeviceInterface device;
    private HmCordovaWebView mHmCordovaWebView;
    SystemWebViewEngine webEngine;
    BusinessBase deviceBusiness;
    Device deviceInfo;

    /**
     * A single worker runs SDK invocations one at a time, in submission order, off the UI thread.
     * onDestroy shuts it down.
     */
    ExecutorService pool = Executors.newSingleThreadExecutor();
    /**
     * Set when the page starts loading or when the page calls onWebInit. It decides how the back
     * key behaves and whether dismissing the progress dialog closes the screen.
     */
    boolean isHtmlLoaded = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent that asks to go back does not reload anything; it only tells the page to
        // return to its home view.
        if (intent.getBooleanExtra("intent_extra_is_back", false)) {//如果为true  返回设备列表页
            mHmCordovaWebView.loadUrl("javascript:backToHome()");//UI包返回首页
            overridePendingTransition(R.anim.activity_in_left_to_right, R.anim.activity_out_left_to_right);
        } else {
            //换设备控制 先销毁之前的页面 再重新启动activity
            String newSN = JsonUtil.getString(controlDevInfo, "sn");
            String newFamilyId = JsonUtil.getString(controlDevInfo, "devId");
            String oldFamilyId = JsonUtil.getString(JsonUtil.getJsonObject(SharedPref.getInstance().getString("CONTROL_DEVICE_INFO", "")), "devId");

            // Restarts when the intent's SN differs from the current device's SN, or when the
            // current and stored devId differ. Example: current devId "5" and stored "7" gives a
            // restart, while both null gives none. The stored value may already have been
            // rewritten for the new device.
            if (!intent.getStringExtra("SN").equals(newSN) || (null != newFamilyId || null != oldFamilyId) && (null == newFamilyId || !newFamilyId.equals(oldFamilyId))) {
                // Finishes first, then relaunches the same intent 100 ms later, so the new
                // instance reads the stored info again in onCreate.
                this.finish();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(intent);
                    }
                }, 100);
            } else {
                // The same device was requested again, so the page only goes back to its home
                // view.
                mHmCordovaWebView.loadUrl("javascript:backToHome()");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_title_webview);
        mHmCordovaWebView = findViewById(R.id.webView);
        //添加web模板用于数据通信
        mHmCordovaWebView.onEvent(new HmCordovaWebView.WebViewEventListener() {
            @Override
            public void onPageStart(WebView view, String url) {
                super.onPageStart(view, url);
                // Setting the flag here means a later dismissal of the progress dialog no longer
                // finishes the activity.
                isHtmlLoaded = true;
                view.setVisibility(View.INVISIBLE);//添加loading控件
                showProgressDialog(getResources().getString(R.string.complete_control_ui));
            }

            @Override
            public void onPageEnd(WebView view, String url) {
                super.onPageEnd(view, url);
                view.setVisibility(View.VISIBLE);//去除loading控件
                dismissProgressDialog();
            }

            @Override
            public void onPageError(WebView view, int i, String s, String s1) {
                super.onPageError(view, i, s, s1);
                if (!TextUtils.isEmpty(s)) {
                    // Only a missing-file error closes the screen. Any other load error is passed
                    // to the base listener and nothing more.
                    if (s.contains("ERR_FILE_NOT_FOUND")) {
                        showToast("文件未找到，请稍后重试");
                        ZigbeeControlActivity.this.finish();
                    }
                }
            }
        });
        initDeviceInfo();
        // initDeviceInfo has already shown a toast and called finish on this path. Returning stops
        // setup, because every step below reads deviceInfo.
        if (null == deviceInfo) {
            return;
        }

        deviceBusiness = BusinessFactory.getDeviceBusiness(mHmCordovaWebView, this, deviceInfo);

        // The status listener registered here still filters by SN itself before forwarding
        // anything to the page.
        device = MqttManager.getMqttManager().getDevice(DeviceCategory.BIG_CATEGORY, false, "");
        device.setDeviceSNWithUuid(deviceInfo.getSn(), deviceInfo.getUuidValue());
        device.registerDeviceStatusListener(deviceStatusListener);//设备对应SN
        DeviceListManager.getInstance().registerListener(deviceOnlineListener);
        // The UI loading dialog can be cancelled with back. onProgressDismiss then closes the
        // screen if no page has started.
        setCancelable();//加载UI进度弹窗可以按回退取消
        // The stored "type" becomes the UI key. initCloudUi uses it as the cache lookup key and as
        // the server material code.
        deviceInfo.setUiKey(controlDevInfo.optString("type"));
        initCloudUi(deviceInfo.getUiKey());
        //刷新设备在线状态
        int familyId = Integer.parseInt(JsonUtil.getString(controlDevInfo, "familyId"));
        // Reloads the family's devices so online state is refreshed. The stored familyId must be a
        // decimal integer string; otherwise parseInt throws NumberFormatException out of onCreate.
        GatewayUtils.getFamilyAlldev(familyId);
    }

    /**
     * Forwards only non-empty raw status whose SN matches the device, ignoring case. For example,
     * raw data D becomes [{"action":"DEVICE_STATUS_CHANGE","data":D}] and is sent to the page.
     */
    OnDeviceStatusChange deviceStatusListener = new OnDeviceStatusChange() {
        @Override
        public void onStatusChange(DeviceStatus status) {
            if (null == status) return;
            String sn = status.getDeviceSN();
            String data = status.getRawDeviceStatus();
            if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(sn) && sn.equalsIgnoreCase(deviceInfo.getSn())) {//同一台设备
                JSONArray callBackDeviceStatus = new JSONArray();
                JSONObject tempObject = new JSONObject();
                try {
                    tempObject.put("action", "DEVICE_STATUS_CHANGE");
                    tempObject.put("data", data);
                    callBackDeviceStatus.put(tempObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendJson(mHmCordovaWebView, callBackDeviceStatus.toString());
            }
        }
    };

    /**
     * Parses the same preference string twice: once as a JSONObject for the raw fields, and once
     * as a Device bean. Only a failed bean parse ends the screen, so controlDevInfo may still be
     * set when deviceInfo is null.
     */
    void initDeviceInfo() {
        String CONTROL_DEVICE_INFO = SharedPref.getInstance().getString("CONTROL_DEVICE_INFO", "");
        controlDevInfo = JsonUtil.getJsonObject(CONTROL_DEVICE_INFO);
        deviceInfo = JsonUtil.fromJson(CONTROL_DEVICE_INFO, Device.class);
        if (null == deviceInfo) {
            Toast.makeText(this, "无法连接设备", Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    /**
     * Chooses the asset root in loadLocalWeb. initCloudUi clears it before its first load.
     */
    boolean isTest = true;
    /**
     * Set when the server UI lookup finishes, whether it succeeds or fails. Before that, back is
     * ignored unless the page has loaded.
     */
    boolean hasDeviceInfo = false;
    /**
     * Last cache entry found by loadCacheUi. loadLocalWeb uses its id to build the file path when
     * a DEB_URL suffix is given.
     */
    UIPkgeInfo uiInfo = null;

    /**
     * Downloads a UI package that the cache did not have. A 30-second timer closes the screen if
     * it is still in the foreground and no local UI has loaded by then.
     */
    public void initDevice(final UIPkgeInfo uIPkgeInfo) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isOnPause() && !isLoadLocalUI) {
                    showToast("当前网络不佳或断网，请稍后重试");
                    finish();
                }
            }
        }, 30 * 1000);
        WebUiManager.getInstance().getUi(uIPkgeInfo, new WebUiManager.OnGetUiLisener() {
            @Override
            public void onGetUiLisener(String md5Code) {
                // When the download completes, the cache is read again by the device's UI key
                // rather than by the md5 code passed in. This happens only if nothing has loaded
                // yet.
                if (!isOnPause() && !isLoadLocalUI) {//延时时间内加载完成，webview未加载
                    loadCacheUi(ZigbeeControlActivity.this.deviceInfo.getUiKey());
                }
            }

            @Override
            public void onGetUiStatus(final WebUiManager.UIPKGSTATUS status, final int pro) {
                // Progress text changes only while the screen is active and before a local UI
                // loads. For example, DOWNLOADING at 40 shows the up_control_ui string followed by
                // ":40%".
                if (!isOnPause()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String pkgStatusDes = "";
                            if (!isLoadLocalUI) {
                                switch (status) {
                                    case COMMPLETE:
                                        pkgStatusDes = getResources().getString(R.string.complete_control_ui);
                                        break;
                                    case DOWNLOADING:
                                        pkgStatusDes = getResources().getString(R.string.up_control_ui) + ":" + pro + "%";
                                        break;
                                    case UNZIP:
                                        pkgStatusDes = getResources().getString(R.string.unzip_control_ui);
                                        break;
                                    default:
                                        pkgStatusDes = getResources().getString(R.string.loading_control_ui);
                                        break;
                                }
                                setProgressDialogText(pkgStatusDes);
                            }
                        }
                    });
                }
            }
        }, "/www/controllPage/html/index.html");

    }

    /**
     * Becomes true once loadCacheUi finds a usable package and starts loading it. After that it
     * suppresses the timeout, the failure exits and the progress text.
     */
    private boolean isLoadLocalUI = false;

    public void loadLocalWeb(String basePath) {//加载UI
        String suffix = getIntent().getStringExtra("DEB_URL");
        if (TextUtils.isEmpty(suffix)) {
            mHmCordovaWebView.loadUrl("file://" + basePath);
        } else {
            String uiRootPath = null;
            if (isTest) {
                uiRootPath = "/android_asset";
            } else if (null != uiInfo) {
                uiRootPath = getFilesDir().getAbsolutePath() + "/UI/" + uiInfo.getId();
            }
            String fileUrl = uiRootPath + "/" + suffix;
            mHmCordovaWebView.loadUrl("file://" + fileUrl);
        }
    }

    /**
     * Tries the cache synchronously first, then asks the server for the current package. The
     * server answer either keeps the loaded UI or triggers a download.
     */
    public void initCloudUi(String devKey) {
        isTest = false;
        //先加载缓存中可以用的UI包
        loadCacheUi(devKey);
        // With the network off, a finish is scheduled. The server request below is still sent.
        if (NetworkStatus.OFF == NetworkStatusManager.getInstance().getNetworkStatus()) {
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 100);
        }
        //尝试获取服务器的UI包
        requestBluetoothDevUi(devKey);
    }

    /**
     * Posts the UI key as "material" with appType 1. A "1000" code yields an md5Code that is
     * looked up in the cache by id. Any other code, or a network error, closes the screen only
     * when no local UI is showing.
     */
    public void requestBluetoothDevUi(final String code) {
        JSONObject param = JsonUtil.getJsonObject();
        JsonUtil.put(param, "material", code);
        JsonUtil.put(param, "appType", 1);
        showProgressDialog(getResources().getString(R.string.loading_control_ui));
        HmLogUtil.d(TAG, "--ACTIVITY_CONTROL_DEVICE--获取蓝牙设备UI包--" + param.toString());
        HttpNetWork.getInstance().requestDataWithToken("https://portal.vendor.example/security/saserver/ewc2/uipackage/detail", param, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean responseBean, JSONObject result) {
                // Set before the result is checked, so the back key can close the screen after any
                // outcome.
                hasDeviceInfo = true;
                if (JsonUtil.getString(result, "code").equals("1000")) {
                    JSONObject data = JsonUtil.getJsonObjFromJsonObj(result, "data");
                    String md5Code = JsonUtil.getString(data, "md5Code");
                    // The lookup here goes by package id (the md5 code), whereas loadCacheUi looks
                    // packages up by device key.
                    UIPkgeInfo uiPkgeInfo = WebUiManager.getInstance().getCatchUiById(md5Code);
                    if (null != uiPkgeInfo) {
                        HmLogUtil.d(TAG, "查找md5Code，UI包存在且" + isLoadLocalUI + "加载");
                        if (!isLoadLocalUI) {
                            loadCacheUi(uiPkgeInfo.getDevice());
                        }
                    } else {
                        //请求服务器获取最新UI包
                        UIPkgeInfo uiInfo = new UIPkgeInfo();
                        // The package is not cached under that md5 code, so a descriptor is built
                        // from the server data and initDevice downloads it.
                        uiInfo.setDevice(code);
                        uiInfo.setId(md5Code);
                        uiInfo.setUrl(JsonUtil.getString(data, "uiUrl"));
                        HmLogUtil.d(TAG, String.format("服务器UI包Md5码:%s,服务器UI包的下载地址:%s", uiInfo.getId(), uiInfo.getUrl()));
                        initDevice(uiInfo);
                    }
                } else {
                    if (!isLoadLocalUI) {
                        showToast(R.string.get_data_failure);
                        finish();
                    }
                }
            }

            @Override
            public void error(VolleyError e) {
                hasDeviceInfo = true;
                if (!isLoadLocalUI) {
                    showToast(R.string.get_data_failure);
                    finish();
                }
            }
        });
    }

    /**
     * When the dialog is dismissed before any page has started, for example by back, the whole
     * screen closes.
     */
    @Override
    public void onProgressDismiss() {
        if (!isHtmlLoaded) {
            finish();
        }
        super.onProgressDismiss();
    }

    /**
     * Callers in this class pass a device key (the UI key or a package's device value), despite
     * the parameter name. A package with a zip string is unzipped before loading. An entry with
     * neither a zip string nor a local path leaves isLoadLocalUI unchanged, while no entry at all
     * resets it to false.
     */
    public void loadCacheUi(String md5Code) {
        uiInfo = WebUiManager.getInstance().getCatchUi(md5Code);
        if (null != uiInfo) {
            HmLogUtil.d(TAG, "loadCacheUi: 加载设备UI包Md5码:" + md5Code + " id:" + uiInfo.getId());
            if (!TextUtils.isEmpty(uiInfo.getZipFileString())) {
                WebUiManager.getInstance().unZipFile(uiInfo);
                loadLocalWeb(uiInfo.getLoaclPath());
                isLoadLocalUI = true;
            } else {
                if (!TextUtils.isEmpty(uiInfo.getLoaclPath())) {
                    loadLocalWeb(uiInfo.getLoaclPath());
                    isLoadLocalUI = true;
                }
            }
        } else {
            isLoadLocalUI = false;
        }
    }

    /**
     * Once the page has loaded, back is handed to its two back scripts. Before that, back closes
     * the screen only after the server lookup has finished.
     */
    @Override
    public void onBackPressed() {
        if (isHtmlLoaded) {
            mHmCordovaWebView.loadUrl("javascript:requireBack()");//UI包返回首页
            mHmCordovaWebView.loadUrl("javascript:setReturn()");
        } else if (hasDeviceInfo) {
            this.finish();
        }
    }

    /**
     * Each entry's "action" must match an ACTION constant name exactly; otherwise valueOf throws
     * IllegalArgumentException. Nothing is handled if no device is bound or the screen is
     * destroyed.
     */
    @Override
    public void onWebInit(JSONArray jsonobj, ToNativeBridge nativeBridge, CallbackContext callbackContext) {
        HmLogUtil.d(TAG, "onWebInit: " + jsonobj.toString());
        isHtmlLoaded = true;
        if (null == device || isDistroied()) {
            return;
        }

        for (int i = 0; i < jsonobj.length(); i++) {
            final JSONObject jsonObject = WebNativeUtility.getJson(jsonobj, i);
            String action = jsonObject.optString("action");
            WebInvokeNative.ACTION invokeAction = WebInvokeNative.ACTION.valueOf(action);
            switch (invokeAction) {
                case INVOKE_GET_DEVICEINFO://获取设备信息
                    getDeviceInfo(callbackContext);
                    break;
                case INVOKE_GET_DEVICE_UPDATE_INFO://获取设备升级信息
                    getDeviceUpdateInfo(callbackContext);
                    break;
                case INVOKE_SDK_FUNCTION://加载sdk能力的业务
                    // A cached full status may answer the callback here before the live SDK call
                    // below runs on the worker thread.
                    judgeIsGetAllStatus(jsonObject, callbackContext);
                    final WebInvokeNative task = JsonUtil.fromJson(jsonObject.toString(), WebInvokeNative.class);
                    if (null != task) {
                        initNativeControlFunction(task, callbackContext);
                    }
                    break;
                default:
                    deviceBusiness.onWebInit(invokeAction, jsonObject, nativeBridge, callbackContext);
                    break;
            }
        }
    }

    //判断是否加载完成sdk能力
    private void judgeIsGetAllStatus(JSONObject action, CallbackContext callbackContext) {
        // Only the first function's name is checked against the get-all-state commands. On a
        // match, the application-wide status cache is read by SN, and a non-empty entry is
        // returned at once as a single INVOKE_SDK_FUNCTION object.
        if (null != action) {
            HmLogUtil.e(TAG, "当前接收到的json：" + action.toString());
            try {
                JSONArray functions = action.getJSONArray("functions");
                if (null != functions && functions.length() > 0) {
                    String functionName = functions.getJSONObject(0).getString("name");
                    if (TextUtils.equals(functionName, DeviceGetAllStateCommand.AIRCONDITION) ||
                            TextUtils.equals(functionName, DeviceGetAllStateCommand.AIRCLEANER) ||
                            TextUtils.equals(functionName, DeviceGetAllStateCommand.HEATER_ELECTRIC) ||
                            TextUtils.equals(functionName, DeviceGetAllStateCommand.HEATER_GAS) ||
                            TextUtils.equals(functionName, DeviceGetAllStateCommand.REFRIGERATER) ||
                            TextUtils.equals(functionName, DeviceGetAllStateCommand.SMART_SMOKE_STOVE) ||
                            TextUtils.equals(functionName, DeviceGetAllStateCommand.WATER_PURIFIER)) {//判断是否为同步全部属性的数据接受
                        JSONArray reTurnData = new JSONArray();
                        String sn = deviceInfo.getSn();
                        String returnData = SuperApplictacion.getApplication().deviceStatus.get(sn);
                        HmLogUtil.d(TAG, "返回给html的数据：" + returnData);
                        if (!TextUtils.isEmpty(returnData)) {
                            JSONObject tempObject = new JSONObject();
                            tempObject.put("name", deviceInfo.getmName());
                            tempObject.put("action", "INVOKE_SDK_FUNCTION");
                            tempObject.put("data", returnData);
                            tempObject.put("functionName", functionName);
                            tempObject.put("sn", deviceInfo.getSn());
                            reTurnData.put(tempObject);
                            // Recorded so that the live result that follows is pushed with
                            // sendJson instead of going to this already answered callback.
                            ZigbeeControlActivity.this.hasSavedData = true;//已经获取到Sn对应的缓存数据
                            callbackContext.success(reTurnData);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the single worker thread. The invoke call fills each function's return value, and
     * each function becomes one object carrying the device name, the function name, the data and
     * the SN.
     */
    private void initNativeControlFunction(final WebInvokeNative invoke, final CallbackContext callbackContext) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                WebInvokeNativeUtils.invoke(invoke, device);
                JSONArray sendArray = new JSONArray();
                for (Function function : invoke.getFunctions()) {
                    JSONObject tempObject = new JSONObject();
                    try {
                        tempObject.put("name", deviceInfo.getmName());
                        tempObject.put("action", "INVOKE_SDK_FUNCTION");
                        // Return values must be String or null here; any other type throws
                        // ClassCastException on the worker thread.
                        String data = (String) function.getReturnValue();
                        tempObject.put("data", data);
                        tempObject.put("functionName", function.getName());
                        tempObject.put("sn", deviceInfo.getSn());
                        // One empty return value aborts the whole batch: nothing is sent, a
                        // failure toast is shown and the screen closes.
                        if (TextUtils.isEmpty(data)) {//小孔暂时没群组 没法区分是否群组查询 data是null的话就直接提示config失败
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(R.string.device_connect_failure_nb);
                                    finish();
                                }
                            });
                            return;
                        }
                        sendArray.put(tempObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (ZigbeeControlActivity.this.hasSavedData) {//已经获取到Sn对应的缓存数据
                    sendJson(mHmCordovaWebView, sendArray.toString());
                } else {
                    callbackContext.success(sendArray);
                }
                try {
                    // The pause keeps the only worker busy, so the next queued invocation starts
                    // at least 100 ms after this one.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        pool.execute(task);
    }

    /**
     * Keeps the latest request JSON for each action. saveToFile receives it, and onDestroy clears
     * it.
     */
    private Map<WebInvokeNative.ACTION, JSONObject> actionMap = new HashMap<>();

    /**
     * Every entry is recorded in actionMap before dispatch. Actions this class does not handle go
     * to the device business object.
     */
    @Override
    public void onJsonFromWeb(JSONArray jsonObjects, final CallbackContext callbackContext, ToNativeBridge nativeBridge) {
        if (!isDistroied()) {
            for (int i = 0; i < jsonObjects.length(); i++) {
                final JSONObject jsonObj = WebNativeUtility.getJson(jsonObjects, i);
                final WebInvokeNative.ACTION action = WebInvokeNative.ACTION.valueOf(jsonObj.optString("action"));
                actionMap.put(action, jsonObj);
                switch (action) {
                    case INVOKE_SDK_FUNCTION:
                        // With the network off, the return leaves the whole loop, so later entries
                        // in the same batch are skipped.
                        if (NetworkStatus.OFF.equals(NetworkStatusManager.getInstance().getNetWorkStatus())) {
                            DialogUtil.showCommonTipsDialog(ZigbeeControlActivity.this, "", "当前手机网络不可用，请先连接网络", "", null);
                            return;
                        }
                        WebInvokeNative webInvoke = null;
                        try {
                            // If this parse fails, null is passed on to the worker task.
                            webInvoke = JsonUtil.fromJson(jsonObjects.getString(i), WebInvokeNative.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final WebInvokeNative finalWebInvoke = webInvoke;

                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                WebInvokeNativeUtils.invoke(finalWebInvoke, device);
                                // Answers with the invocation serialized after the call, so the
                                // page receives the filled return values.
                                callbackContext.success(JsonUtil.toJson(finalWebInvoke));
                            }
                        };

                        pool.execute(task);
                        break;
                    case FILE_SAVETOFILE:
                        com.syvovio.superapp.binddevice.utils.Kits.File.saveToFile(this, jsonObj, actionMap, callbackContext);
                        break;
                    case ACTIVITY_CONTROL_DEVICE://返回设备控制
                        // "isBackHome" in the stored info sends the user to the home screen
                        // instead of the device control screen.
                        if (controlDevInfo != null && controlDevInfo.optBoolean("isBackHome")) {
                            ActivityUtils.backHome();
                            finish();
                            return;
                        }
                        Intent intent = new Intent(this, ControlDeviceActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("intent_extra_is_back", true);
                        startActivity(intent);
                        finish();
                        break;
                    case DEVICE_UPDATE:
                        // The callback only echoes the request once the command is issued. It does
                        // not report the update's outcome.
                        callDeviceUpdate(jsonObj);
                        callbackContext.success(jsonObj);
                        break;
                    case ACTIVITY_NET_POST://网络请求回调
                        requestClient(jsonObj, callbackContext);
                        break;
                    case MODIFY_DEVICE_NICKNAME:
                        modifyUserNikeNameWithToken(jsonObj, callbackContext);
                        break;
                    case ACTIVITY_GO_JSAPI_RFCOM_BACK://UI包回到首页
                        WebNativeUtility.onJson(jsonObj, callbackContext, this);
                        break;
                    case UI_BACK_HOME: {
                        gotoHomeUI(jsonObj);
                    }
                    break;
                    case BLUETOOTH_RESET: {//重置取消配网 跳转到绑定流程获取重置过程
                        BthBindEvent bthBindEvent = new BthBindEvent();
                        BusProvider.getBus().post(bthBindEvent);
                    }
                    break;
                    case GET_BLUETOOTH_RESET://新页面直接跳转到重置过程
                        try {
                            // Both "typeId" and "sn" are required. If either is missing, the
                            // JSONException is caught and nothing else happens.
                            String devtypeId = jsonObj.getString("typeId");
                            String sn = jsonObj.getString("sn");
                            getBlueAndZigDeviceInfo(devtypeId, sn);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        deviceBusiness.onJsonFromWeb(action, jsonObj, callbackContext, nativeBridge);
                        break;
                }
            }
        }
        // The batch is logged even when the screen was already destroyed.
        HmLogUtil.d(TAG, "onJsonFromWeb", jsonObjects.toString());
    }

    /**
     * Marks the control-from preference with 1 and brings the main screen to the front with the
     * page's path and params. After 10 ms it posts a SetResult with code 20011 on the bus, and it
     * closes this screen only for path "scene".
     */
    private void gotoHomeUI(JSONObject jsonObj) {
        SharedPref.getInstance().putInt("sp_key_control_from", 1);
        String path = JsonUtil.getString(jsonObj, "path");
        String params = JsonUtil.getString(jsonObj, "params");
        Intent intent = new Intent(ZigbeeControlActivity.this, MainActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("params", params);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_right_to_left, R.anim.activity_out_right_to_left);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SetResult setResult = new SetResult();
                setResult.setCode(20011);
                setResult.setIntent(intent);
                BusProvider.getBus().post(setResult);
                if ("scene".equals(path)) {//从场景列表返回首页 销毁页面
                    ZigbeeControlActivity.this.finish();
                }
            }
        }, 10);
    }

    /**
     * Fetches the device type list and scans every child type for typeId. Each match opens the
     * reset screen, with that child's JSON stored under "MANUAL_DEV_INFO".
     */
    public void getBlueAndZigDeviceInfo(String typeId, final String sn) {
        JSONObject paramObject = JsonUtil.getJsonObject();
        HttpNetWork.getInstance().post("https://portal.vendor.example/security/saserver/ewc2/btDevType/typelist", paramObject, (bean, result) -> {
            HmLogUtil.d(TAG, "---GET_BLUETOOTH_DEVICES success---" + result.toString());
            JSONArray array = JsonUtil.getJsonArrayFromJsonObject(result, "data");
            if (null == array) {
                return;
            }
            List<DevTypeInfo> devs = com.alibaba.fastjson.JSONObject.parseArray(array.toString(), DevTypeInfo.class);
            // The first non-empty list is kept and later lists are ignored, so the scan always
            // uses that first list.
            if (devs.size() > 0 && devTypes.size() == 0) {
                devTypes = devs;
            }
            for (int i = 0, sizs = devTypes.size(); i < sizs; i++) {
                List<Children> tempChildren = devTypes.get(i).getChildren();
                if (tempChildren.size() > 0) {
                    for (int j = 0, len = tempChildren.size(); j < len; j++) {
                        if (typeId.equals(tempChildren.get(j).getTypeId())) {//判断设备类型
                            // Children whose com id contains this fixed value also need the
                            // gateway with this SN to be known and online, and the phone network
                            // must be on.
                            if (tempChildren.get(j).getComId().contains("1123710")) {//小孔为藕连设备
                                Device device = DeviceListManager.getDeviceBySn(sn);
                                if (null == device) {
                                    ToastUtils.show("请先添加智能网关");
                                    // The return ends the whole callback, so no later child is
                                    // checked.
                                    return;
                                } else if (NetworkStatusManager.getInstance().getNetworkStatus() == NetworkStatus.OFF || !device.isOnLine) {
                                    ToastUtils.show("网关当前不在线，稍后重试");
                                    return;
                                }
                            }
                            //设备类型一样，则进入重置页面
                            Children children = tempChildren.get(j);
                            SharedPref.getInstance().putString("MANUAL_DEV_INFO", children.toString());
                            Router.newIntent(ZigbeeControlActivity.this)
                                    .to(ChildDevResetActivity.class)
                                    .launch();
                        }
                    }
                }
            }
        }, new HttpNetWork.ErrorLisenter() {

            @Override
            public void error(int errorCode, String errorMsg) {
                HmLogUtil.d("---GET_BLUETOOTH_DEVICES error---" + errorMsg);
                ToastUtils.show("请求数据失败，请检查网络状况!");
            }
        }, this);
    }

    /**
     * Issues the device update with the request's "updateURL". If the key is missing, the
     * exception is caught and no command is sent.
     */
    private void callDeviceUpdate(JSONObject updateObj) {
        if (null != updateObj) {
            String updateUrl = null;
            try {
                updateUrl = updateObj.getString("updateURL");
                HmLogUtil.d(TAG, "callDeviceUpdate: " + updateUrl);
                device.cmdDeviceUpdate(updateUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void refreshRFIDData(String s, boolean b) {

    }

    /**
     * Shutting down the pool stops new tasks but lets queued ones finish. Teardown runs in one try
     * block, so the first exception skips the remaining steps and goes to the exception helper.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        pool.shutdown();
        try {
            if (mHmCordovaWebView != null) {
                mHmCordovaWebView.handleDestroy();
            }
            device.unRegisterDeviceStatusListener(deviceStatusListener);
            if (null != deviceInfo) {
                MqttManager.getMqttManager().removeChatListener(deviceInfo.getUuidValue());
            }
            DeviceListManager.getInstance().unRegisterListener(deviceOnlineListener);
            actionMap.clear();
        } catch (Exception e) {
            Kits.ExceptionUtil.handleException(e);
        }
    }

    /**
     * Builds the page's device info from the serialized Device bean, a map of Service's public
     * fields read with get(null) (null values skipped), the raw control info, the action name, and
     * the user's cid and device token.
     */
    private void getDeviceInfo(CallbackContext callbackContext) {
        JSONObject data = new JSONObject();
        try {
            data = new JSONObject(JsonUtil.toJson(deviceInfo));
            JSONObject serviceMap = new JSONObject();
            Field[] fields = Service.class.getFields();
            for (int i = 0; i < fields.length; i++) {
                try {
                    if (null == fields[i].getName()) continue;
                    String name = fields[i].getName();
                    if (null == fields[i].get(null)) continue;
                    String vlaue = fields[i].get(null).toString();
                    serviceMap.put(name, vlaue);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            data.put("controlDevInfo", controlDevInfo);
            data.put("service", serviceMap);
            data.put("action", "INVOKE_GET_DEVICEINFO");
            data.put("cid", UserCenter.getInstance().getUserInfo().getCid());
            data.put("token", UserCenter.getInstance().getUserInfo().getDeviceToken());
            callbackContext.success(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The device's update info must be JSON object text. Otherwise the JSONException is caught and
     * the callback is never answered.
     */
    private void getDeviceUpdateInfo(CallbackContext callbackContext) {
        JSONObject data =null;
        try {
            data = new JSONObject(device.getDeviceUpdateInfo());
            data.put("action", "INVOKE_GET_DEVICE_UPDATE_INFO");
            callbackContext.success(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Where the sn and nickname sit inside DATA depends on which service prefix the page's URL
     * carries: phone.accode with newname, device.sn with nickname, or phone.sccode with newname.
     * For any other URL both stay empty strings.
     */
    private void modifyUserNikeNameWithToken(final JSONObject jsonObj, final CallbackContext callbackContext) {
        final String oldRequestUrl = JsonUtil.getString(jsonObj, "URL");
        final JSONObject data = JsonUtil.getJsonObjFromJsonObj(jsonObj, "DATA");
        String sn = "";
        String nickName = "";
        if (oldRequestUrl.contains("https://service.vendor.example/hookservice/api/") || oldRequestUrl.contains("https://service.vendor.example/chiqicebox/api/")) {//新风机
            JSONObject phone = JsonUtil.getJsonObjFromJsonObj(data, "phone");
            sn = JsonUtil.getString(phone, "accode");
            nickName = JsonUtil.getString(phone, "newname");
        } else if (oldRequestUrl.contains("https://service.vendor.example/waterclean/")
                || oldRequestUrl.contains("https://service.vendor.example/water/")) {//oc直饮水
            JSONObject deviceObject = JsonUtil.getJsonObjFromJsonObj(data, "device");
            sn = JsonUtil.getString(deviceObject, "sn");
            nickName = JsonUtil.getString(deviceObject, "nickname");
        } else if (oldRequestUrl.contains("https://service.vendor.example/ventservice/")) {//热水器
            JSONObject phone = JsonUtil.getJsonObjFromJsonObj(data, "phone");
            sn = JsonUtil.getString(phone, "sccode");
            nickName = JsonUtil.getString(phone, "newname");
        }

        JSONObject deviceObject = JsonUtil.getJsonObject();
        JsonUtil.put(deviceObject, "sn", sn);
        JsonUtil.put(deviceObject, "nickname", nickName);
        JsonUtil.put(deviceObject, "appType", 0);
        // The page's DATA object itself is sent, with its "phone" key replaced. Its other keys go
        // to the nickname endpoint unchanged.
        JsonUtil.put(data, "phone", deviceObject);
        HttpNetWork.getInstance().requestDataWithToken("https://data.vendor.example/security/cdc-whitegoods/user/modifydevicenickname", data, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean responseBean, JSONObject result) {
                JSONObject data = new JSONObject();
                JsonUtil.put(data, "action", "ACTIVITY_NET_POST");
                JsonUtil.put(data, "RESULT", true);
                JsonUtil.put(data, "DATA", result);
                // On "1000", a success marker shaped for the originating service is added to the
                // result: result.code for the water URLs, server.resultcode otherwise. Code "3043"
                // only shows the server message and never answers the callback.
                if (responseBean.getCode().equals("1000")) {//昵称修改成功
                    JSONObject server = JsonUtil.getJsonObject();
                    if (oldRequestUrl.contains("https://service.vendor.example/waterclean/")
                            || oldRequestUrl.contains("https://service.vendor.example/water/")) {//oc直饮水
                        JsonUtil.put(server, "code", "1000");
                        JsonUtil.put(result, "result", server);
                    } else {
                        JsonUtil.put(server, "resultcode", "done");
                        JsonUtil.put(result, "server", server);
                    }
                    callbackContext.success(data);
                } else if (responseBean.getCode().equals("3043")) {
                    ToastUtils.show(responseBean.getMsg());
                } else {
                    error(new VolleyError());
                }
            }

            @Override
            public void error(VolleyError error) {
                JSONObject obj = new JSONObject();
                JsonUtil.put(obj, "RESULT", false);
                callbackContext.success(obj);
            }
        });
    }

    /**
     * Nickname URLs are rerouted to modifyUserNikeNameWithToken. Any other URL is posted with
     * DATA, and the result is wrapped as an ACTIVITY_NET_POST success.
     */
    public void requestClient(JSONObject jsonObj, final CallbackContext callbackContext) {
        final String url = jsonObj.optString("URL");
        if (url.contains("modifyDeviceNickname") || url.contains("mobile/modify")) {
            modifyUserNikeNameWithToken(jsonObj, callbackContext);
            return;
        }
        HttpNetWork.getInstance().post(url, jsonObj.optJSONObject("DATA"),
                (responseBean, result) -> {
                    JSONObject data = JsonUtil.getJsonObject();
                    JsonUtil.put(data, "action", "ACTIVITY_NET_POST");
                    JsonUtil.put(data, "RESULT", true);
                    JsonUtil.put(data, "DATA", result);
                    callbackContext.success(data);
                }, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int errorCode, String errorMsg) {
                super.error(errorCode, errorMsg);
                uploadError(callbackContext);
            }
        });
    }

    /**
     * Failures here go through the callback's error channel with RESULT false. The nickname path
     * instead reports RESULT false through success.
     */
    private void uploadError(CallbackContext callbackContext) {
        JSONObject data = new JSONObject();
        try {
            data.put("RESULT", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callbackContext.error(data);
    }

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {

    }
}
