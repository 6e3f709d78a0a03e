/*
 * Shows a device's control page in a Cordova web view and serves as the native side of that page's
 * bridge. onCreate reads the device from the launch intent or from the CONTROL_DEVICE_INFO
 * preference and derives a UI-package key from it. It loads any cached package at once, then asks
 * a server for the newest package and downloads it when the MD5 differs. Page messages reach
 * onWebInit and onJsonFromWeb, are dispatched by action and answered through the Cordova callback;
 * actions not handled here go to a per-device BusinessBase. Status changes and offline or unbind
 * events from MqttManager are pushed into the page or close the screen.
 */
package com.syvovio.superapp.devcontrol;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.base.util.SaveUtils;
import com.syvovio.base.util.Service;
import com.syvovio.hm.cordova.HmCordovaWebView;
import com.syvovio.hm.cordova.plugin.ToNativeBridge;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.binddevice.activity.AddDevActivity;
import com.syvovio.superapp.binddevice.activity.ChildDevResetActivity;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.binddevice.bean.BthBindEvent;
import com.syvovio.superapp.binddevice.bean.Children;
import com.syvovio.superapp.binddevice.bean.DevTypeInfo;
import com.syvovio.superapp.binddevice.bean.SetResult;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.GatewayUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.PermissionUtil;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.devcontrol.bean.RecordMessageBean;
import com.syvovio.superapp.devcontrol.deviceBusiness.BusinessBase;
import com.syvovio.superapp.devcontrol.deviceBusiness.BusinessFactory;
import com.syvovio.superapp.devcontrol.imagechoose.PicChooseActivity;
import com.syvovio.superapp.devcontrol.pain.FridgeMsgPainActivity;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.main.CommonWebActivity;
import com.syvovio.superapp.main.MainActivity;
import com.syvovio.superapp.uimanager.WebInvokeNativeUtils;
import com.syvovio.superapp.uimanager.WebNativeUtility;
import com.syvovio.superapp.uimanager.WebUiManager;
import com.syvovio.superapp.uimanager.ippsdkmanager.UIPkgeInfo;
import com.syvovio.superapp.uimanager.protocol.Function;
import com.syvovio.superapp.uimanager.protocol.WebInvokeNative;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.AppUtil;
import com.syvovio.superapp.utility.NotificationsUtils;
import com.syvovio.superapp.utility.PicShareUtil;
import com.syvovio.superapp.utility.SpUtil;
import com.syvovio.superapp.utility.WxTimeUtils;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.syvovio.superapp.utility.router.Router;
import com.syvovio.superapp.widget.DialogUtil;
import com.syvovio.superapp.wisdomlife.recipe.DeviceListActivity;
import com.syvovio.superapp.wisdomlife.recipe.FoodAndRecipeUtil;
import com.syvovio.superapp.wisdomlife.recipe.FoodSpaceActivity;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.DeviceInterface;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.OnDeviceOnlineListener;
import com.pelmevia.device.OnDeviceStatusChange;
import com.pelmevia.device.ac.data.DeviceGetAllStateCommand;
import com.pelmevia.device.data.DeviceStatus;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CacheListener only so downloadVideoFile can register this activity with the video
 * proxy; the callback body is empty. The flags isLoadLocalUI, isHtmlLoaded, hasDeviceInfo and
 * loadError together decide whether a failed request, a back press or a dismissed progress dialog
 * closes the screen.
 */
public class ControlDeviceActivity extends BaseActivity implements CacheListener {
    public static final String TAG = "ControlDeviceActivity";
    /**
     * Request code used when refreshRFIDData opens DeviceListActivity; its result falls into the
     * last branch of onActivityResult, which forwards it to deviceBusiness and the web view.
     */
    public static final int CONTROLDEVICEACTIVITY_RES = 13;
    /**
     * Relative page location inside a UI package; initDeviceInfo appends one html file name to it,
     * and initDevice passes the result to WebUiManager.getUi.
     */
    public static final String CONTRO_WEB = "www/controllPage/html/";

    /**
     * Gets exactly one suffix in initDeviceInfo; for example a FRIDGE device ends with
     * www/controllPage/html/smartRefrigerator.html, and any other type ends with index.html.
     */
    private String WebUrl = CONTRO_WEB;

    private HmCordovaWebView mHmCordovaWebView;
    /**
     * The last object received in onJsonFromWeb; sharePicture reads it later on an IO thread, so
     * it sees whatever object was stored most recently.
     */
    private JSONObject jsonFromWeb;
    /**
     * A single worker thread, so SDK invocations from INVOKE_SDK_FUNCTION and CH_DEVICE_EXECUTION
     * run one at a time in the order they were queued; onDestroy shuts it down.
     */
    ExecutorService pool = Executors.newSingleThreadExecutor();
    /**
     * Keeps the latest object per action; a repeated action overwrites its earlier entry. The
     * whole map is handed to Kits.File.saveToFile and is cleared in onDestroy.
     */
    private final Map<WebInvokeNative.ACTION, JSONObject> actionMap = new HashMap<>();
    private DeviceInterface device;
    BusinessBase deviceBusiness;
    private Intent mIntent;
    private Device deviceInfo;
    private boolean isBluetoothDev;
    /**
     * True once loadCacheUi has put a cached package's page into the web view; while true, a
     * failed UI request, the 30-second timeout and the post-download reload are all suppressed.
     */
    private boolean isLoadLocalUI;
    /**
     * Set when judgeIsGetAllStatus has already answered the page from cached status. From then on
     * initNativeControlFunction pushes fresh results through sendJson instead of the callback. It
     * is never reset.
     */
    private boolean hasSavedData;
    /**
     * Set as soon as any UI-info request returns, successfully or not. Until then, a back press
     * before the page has loaded is ignored.
     */
    private boolean hasDeviceInfo;
    /**
     * Set by any page load error; onBackPressed then closes the screen directly instead of asking
     * the page.
     */
    private boolean loadError;
    /**
     * Set by onPageEnd or onWebInit. It gates the JavaScript onResume call, the back handling that
     * asks the page, and onProgressDismiss closing the screen.
     */
    private boolean isHtmlLoaded;
    /**
     * Parsed from the CONTROL_DEVICE_INFO preference when the screen is created; it stays null for
     * virtual devices. It is read by onNewIntent, the familyId lookup, ENTER_FOOD_SPACE and
     * getDeviceInfo.
     */
    private JSONObject controlDevInfo;
    /**
     * Set by the SLIDE_BACK_LAST_PAGE action; afterwards a back press on a loaded page goes
     * straight to the home screen.
     */
    private boolean isNeedBackHome;
    /**
     * The cached package found by loadCacheUi. Its id is the MD5 that matchMD5LoadUi compares, and
     * it names the folder under files/UI used when a DEB_URL extra is present.
     */
    private UIPkgeInfo uiInfo;
    @Override
    protected void onResume() {
        super.onResume();
        if (isHtmlLoaded) {
            mHmCordovaWebView.loadUrl("javascript:onResume()");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mIntent = intent;
        // A back-navigation extra plays the reverse slide animation and returns the page to its
        // home view; the same-device check below is skipped.
        if (intent.getBooleanExtra("intent_extra_is_back", false)) {
            overridePendingTransition(R.anim.activity_in_left_to_right, R.anim.activity_out_left_to_right);
            mHmCordovaWebView.loadUrl("javascript:backToHome()");
            return;
        }
        // jsSn and jsDevId describe the device this screen opened with. internSn holds the whole
        // JSON text now stored under CONTROL_DEVICE_INFO, from which internDevId is read;
        // GO_TO_DEVICE_CONTROL is one place that overwrites it.
        String jsSn = JsonUtil.getString(controlDevInfo, "sn");
        String jsDevId = JsonUtil.getString(controlDevInfo, "devId");
        String internSn = SharedPref.getInstance().getString("CONTROL_DEVICE_INFO", "");
        String internDevId = JsonUtil.getString(JsonUtil.getJsonObject(internSn), "devId");

        // Same device when the SN extra equals the opening SN and both devIds are null or equal.
        // For example, SN A1 with devIds 7 and 7 goes back to the page home; devIds 7 and 8 fall
        // through to a restart.
        if (Objects.equals(mIntent.getStringExtra("SN"), jsSn) && (jsDevId == null && internDevId == null || jsDevId != null && jsDevId.equals(internDevId))) {
            mHmCordovaWebView.loadUrl("javascript:backToHome()");
            return;
        }
        // For a different device this instance finishes, and after 100 ms the new intent is
        // started, so a fresh activity reads the new device from scratch.
        finish();
        handler.postDelayed(() -> startActivity(intent), 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_title_webview);
        mHmCordovaWebView = (HmCordovaWebView) findViewById(R.id.webView);
        mHmCordovaWebView.onEvent(new HmCordovaWebView.WebViewEventListener() {
            @Override
            public void onPageStart(WebView view, String url) {
                super.onPageStart(view, url);
                // The web view stays hidden with a progress dialog while a page loads; onPageEnd
                // shows it again and dismisses the dialog.
                view.setVisibility(View.INVISIBLE);
                showProgressDialog(getResources().getString(R.string.complete_control_ui));
            }

            @Override
            public void onPageEnd(WebView view, String url) {
                super.onPageEnd(view, url);
                isHtmlLoaded=true;
                view.setVisibility(View.VISIBLE);
                dismissProgressDialog();
            }

            @Override
            public void onPageError(WebView view, int errorCode, String description, String failingUrl) {
                super.onPageError(view, errorCode, description, failingUrl);
                // Every error sets loadError, but only a description containing ERR_FILE_NOT_FOUND
                // closes the screen at once with a toast. Other errors leave it open until a back
                // press closes it.
                loadError = true;
                if (!TextUtils.isEmpty(description) && description.contains("ERR_FILE_NOT_FOUND")) {
                    showToast("文件未找到，请稍后重试");
                    finish();
                }
            }
        });
        // Registered here and removed in onDestroy; the listener closes the screen when this
        // device goes offline or is unbound.
        MqttManager.getMqttManager().registerDevOnOfflineListener(deviceOnlineListener);
        setCancelable();
        mIntent = getIntent();
        initData();
    }

    /**
     * Stops if initDeviceInfo already finished the activity because no device could be built.
     * Otherwise it creates the device business object and gets an SDK device from MqttManager by
     * type, integration flag and status command. It then binds the SN, registers the status
     * listener and loads the UI.
     */
    private void initData() {
        initDeviceInfo();
        if (isFinishing()) {
            return;
        }
        // Kept for the SET_PADDING action, which clears this view's padding.
        containerView = findViewById(R.id.home_root);
        deviceBusiness = BusinessFactory.getDeviceBusiness(mHmCordovaWebView, this, deviceInfo);
        device = MqttManager.getMqttManager().getDevice(deviceInfo.getType(), deviceInfo.isIntegration(), deviceInfo.getStatusCommond());
        device.setDeviceSN(deviceInfo.getSn());
        device.registerDeviceStatusListener(deviceStatusListener);
        // Only air cleaners and air conditioners get their network info and an explicit connect
        // call here; other types rely on what getDevice returned.
        if (deviceInfo.getType() == DeviceCategory.AIRCLEANER
                || deviceInfo.getType() == DeviceCategory.AIRCONDITION) {
            device.Deviceinfo(deviceInfo.getNetwork());
            device.connectDevice(deviceInfo.getSn());
        }
        loadUrl();
        // 调用接口  查看设备是在房间里面
        if ("LIGHTGATEWAY".equals(deviceInfo.getCategoryId())) {
            // familyId must be a numeric string here, since Integer.parseInt throws
            // NumberFormatException otherwise and nothing here catches it.
            int familyId = Integer.parseInt(JsonUtil.getString(controlDevInfo, "familyId"));
            GatewayUtils.getFamilyAlldev(familyId);
        }
    }

    /**
     * Builds deviceInfo from one of three sources: a virtual device named by the TYPE extra, the
     * device selected by the TYPE extra and given by the SN and DEVMODEL extras, or the stored
     * CONTROL_DEVICE_INFO JSON. It also sets the UI-package key and picks the page file name.
     */
    private void initDeviceInfo() {
        boolean isVritualDevice = mIntent.getBooleanExtra("Virtual", false);
        if (isVritualDevice) {
            String sn = mIntent.getStringExtra("TYPE");
            // The virtual SN is the user's cid followed by the TYPE extra. For example, cid 100
            // and TYPE FRIDGE give SN 100FRIDGE and uiKey VIRTUAL_FRIDGE. DeviceCategory.valueOf
            // requires TYPE to match a constant name exactly, or it throws.
            sn = UserCenter.getInstance().getUserInfo().getCid() + sn;
            deviceInfo = new Device(DeviceCategory.valueOf(mIntent.getStringExtra("TYPE")), "", sn, sn);
            deviceInfo.setAcmodel("VIRTUAL_" + mIntent.getStringExtra("TYPE"));
            deviceInfo.setUiKey("VIRTUAL_" + mIntent.getStringExtra("TYPE"));
            deviceInfo.setVirtualDevice(true);
        } else {
            controlDevInfo = JsonUtil.getJsonObject(SharedPref.getInstance().getString("CONTROL_DEVICE_INFO", ""));
            // Publishes the SN of the stored device on the application object as
            // mCurrentControlDevSn before any branch is chosen.
            SuperApplictacion.get().mCurrentControlDevSn = JsonUtil.getString(controlDevInfo, "sn");
            // For this TYPE value the SN extra serves as SN, acmodel and uiKey, and DEVMODEL
            // becomes the categoryId. The device's TUYA type later routes requstDeviceUiInfo to
            // requestTuyaDevUi.
            if (TextUtils.equals(mIntent.getStringExtra("TYPE"), "tuya")) {
                String model = mIntent.getStringExtra("DEVMODEL");
                String sncode = mIntent.getStringExtra("SN");
                deviceInfo = new Device(DeviceCategory.TUYA, "", sncode, sncode);
                deviceInfo.setAcmodel(sncode);
                deviceInfo.setUiKey(sncode);
                deviceInfo.setCategoryId(model);
            } else {
                String devicejson = SharedPref.getInstance().getString("CONTROL_DEVICE_INFO", "");
                // The same stored JSON is deserialized into a Device; when that yields null, the
                // null check below closes the screen.
                deviceInfo = JsonUtil.fromJson(devicejson, Device.class);
                if (deviceInfo != null) {
                    String devModel = controlDevInfo.optString("type");
                    String typeId = controlDevInfo.optString("typeId");
                    //判断typeId是不是为3表示是新增设备,只有新增设备才能走新增的uiKey生成方式
                    if ("3".equals(typeId) && !TextUtils.isEmpty(devModel)) {
                        // Marks the device so requstDeviceUiInfo asks the bluetooth UI endpoint.
                        // For example, type B2 gives uiKey B2, or MESH_B2 for a MESHTEST device.
                        isBluetoothDev = true;
                        if (deviceInfo.getType() == DeviceCategory.MESHTEST) {
                            devModel = "MESH_" + devModel;
                        }
                        deviceInfo.setUiKey(devModel);
                    } else {
                        // Key is categoryId plus SN characters 3 to 9. For example, categoryId AC
                        // and SN ABCDEFGHIJKL give ACDEFGHIJ. The SN needs at least 10 characters,
                        // or substring throws.
                        deviceInfo.setUiKey(deviceInfo.getCategoryId() + deviceInfo.getSn().substring(3, 10));
                    }
                }
            }
        }

        // Without a device or type the screen toasts and finishes; returning here leaves WebUrl
        // without a file name, and initData stops on isFinishing.
        if (deviceInfo == null || deviceInfo.getType() == null) {
            showToast("无法连接设备");
            finish();
            return;
        }

        // Fridge and iBOX devices use the refrigerator page; every other type uses index.html.
        switch (deviceInfo.getType()) {
            case FRIDGE:
            case iBOX:
                WebUrl += "smartRefrigerator.html";
                break;
            default:
                WebUrl += "index.html";
                break;
        }
    }

    private void loadUrl() {
        loadServerUI();
    }

    private void loadServerUI() {
        // The cached package is loaded first so a known UI appears at once; the server is still
        // queried below in every case, to find out whether a newer package exists.
        loadCacheUi(deviceInfo.getUiKey());
        if (NetworkStatus.OFF == NetworkStatusManager.getInstance().getNetworkStatus()) {
            handler.postAtTime(this::finish, 100);
        }
        requstDeviceUiInfo(deviceInfo.getSn(), deviceInfo.getUiKey(), deviceInfo.getType().name(), deviceInfo.getCategoryId());
    }

    /**
     * Downloads the package described by uiInfo through WebUiManager and arms a 30-second timer.
     * If no local page is showing by then and the screen is not paused, it toasts and closes.
     */
    public void initDevice(UIPkgeInfo uiInfo) {
        handler.postDelayed(() -> {
            if (!isOnPause() && !isLoadLocalUI) {
                showToast("当前网络不佳或断网，请稍后重试");
                finish();
            }
        }, 30*1000);
        WebUiManager.getInstance().getUi(uiInfo, new WebUiManager.OnGetUiLisener() {
            @Override
            public void onGetUiLisener(String s) {
                // After a download completes, the page is loaded from the cache only when no local
                // page is already showing and the screen is not paused, so a page already on
                // screen is not replaced.
                if (!isOnPause() && !isLoadLocalUI) {
                    HmLogUtil.d(TAG, "下完成重新加载UI包");
                    loadCacheUi(deviceInfo.getUiKey());
                }
            }

            @Override
            public void onGetUiStatus(WebUiManager.UIPKGSTATUS uipkgstatus, int i) {
                if (!isOnPause()) {
                    // The progress text is changed inside runOnUiThread, so the dialog is only
                    // touched on the UI thread, and only while no local page is shown.
                    runOnUiThread(() -> {
                        if (!isLoadLocalUI) {
                            String progressText = "";
                            int resId = R.string.loading_control_ui;
                            // DOWNLOADING appends the percentage, for example 45 gives the
                            // up_control_ui text followed by :45%. UNZIP and COMMPLETE swap the
                            // text; any other status keeps loading_control_ui.
                            switch (uipkgstatus) {
                                case DOWNLOADING:
                                    resId = R.string.up_control_ui;
                                    progressText = ":" + i + "%";
                                    break;
                                case UNZIP:
                                    resId = R.string.unzip_control_ui;
                                    break;
                                case COMMPLETE:
                                    resId = R.string.complete_control_ui;
                                    break;
                            }
                            setProgressDialogText(getResources().getString(resId) + progressText);
                        }
                    });
                }
            }
        },WebUrl);
    }

    public void loadLocalWeb(String path) {
        String debUrl = mIntent.getStringExtra("DEB_URL");
        if (TextUtils.isEmpty(debUrl)) {
            mHmCordovaWebView.loadUrl("file://" + path);
        } else {
            String filePath = uiInfo != null ? getFilesDir().getAbsolutePath() + "/UI/" + uiInfo.getId() : null;
            filePath = filePath + "/" + debUrl;
            mHmCordovaWebView.loadUrl("file://" + filePath);
        }
    }

    /**
     * Chooses the UI endpoint in a fixed order: bluetooth devices first, then TUYA devices by type
     * name, then the generic endpoint. acModel is the uiKey passed by loadServerUI.
     */
    public void requstDeviceUiInfo(String sn, String acModel, String devModel, String categoryId) {

        if (isBluetoothDev) {
            requestBluetoothDevUi(acModel);//新增设备
            return;
        }

        if (TextUtils.equals(devModel, "TUYA")){
            requestTuyaDevUi(sn, categoryId);
            return;
        }

        RequestWrapper wrapper = new RequestWrapper(RequestType.SUPERAPP);
        wrapper.setAction("ui/newestDeviceUi/v1");
        // Virtual devices and devices without an SN are looked up by their key. Others are looked
        // up by SN, and TV and HW_LIGHT devices also send their type as categoryid.
        if (TextUtils.isEmpty(sn) || deviceInfo.isVirtualDevice) {
            wrapper.setParam("deviceCode", acModel);
        } else {
            wrapper.setParam("sn", sn);
            if ("TV".equals(devModel) || "HW_LIGHT".equals(devModel)) {
                wrapper.setParam("categoryid", devModel);//TV获取控制UI包新增接口参数
            }
        }
        // This dialog is dismissed by onPageEnd; if it is dismissed before the page has loaded,
        // onProgressDismiss closes the screen.
        showProgressDialog(getResources().getString(R.string.loading_control_ui));
        HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper responseWrapper) {
                // Set before the result is checked, so that after any answer a back press on an
                // unloaded page can close the screen.
                hasDeviceInfo = true;
                Appservice appservice = responseWrapper.getAppservice();
                // Only code 1000 with data leads on to the MD5 comparison; any other code, missing
                // data or a network error goes to loadUIFail.
                if (appservice.getCode().equals("1000")) {
                    if (appservice.getData() != null) {
                        HmLogUtil.d(TAG, "获取当前UI包信息 " + appservice.getData().getCode_md5(), appservice.getData().getUip_url());
                        matchMD5LoadUi(acModel, appservice.getData().getCode_md5(), appservice.getData().getUip_url());
                    } else {
                        loadUIFail();
                    }
                } else {
                    loadUIFail();
                }
            }

            @Override
            public void onErrorResponse() {
                hasDeviceInfo = true;
                loadUIFail();
            }
        });
    }

    /**
     * Asks for a bluetooth device's package with the uiKey as material and appType 1. This
     * endpoint names the fields md5Code and uiUrl, unlike the generic one.
     */
    public void requestBluetoothDevUi(String acCode) {
        JSONObject jsonObject = JsonUtil.getJsonObject();
        JsonUtil.put(jsonObject, "material", acCode);
        JsonUtil.put(jsonObject, "appType", 1);
        showProgressDialog(getResources().getString(R.string.loading_control_ui));
        HmLogUtil.d(TAG, "--ACTIVITY_CONTROL_DEVICE--获取子设备UI包--" + jsonObject.toString());
        HttpNetWork.getInstance().requestDataWithToken("https://api.vendor.example/security/saserver/ewc2/uipackage/detail", jsonObject, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean responseBean, JSONObject jsonObject) {
                hasDeviceInfo = true;
                if (JsonUtil.getString(jsonObject, "code").equals("1000")) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    HmLogUtil.d(TAG, "获取子设备UI包信息 " + data);
                    if (data != null) {
                        matchMD5LoadUi(acCode, data.optString("md5Code"), data.optString("uiUrl"));
                    } else {
                        loadUIFail();
                    }
                } else {
                    loadUIFail();
                }
            }

            @Override
            public void error(VolleyError volleyError) {
                hasDeviceInfo = true;
                loadUIFail();
            }
        });
    }

    /**
     * Skips the download only when a local page is showing and its package id equals the server
     * MD5. uiInfo is non-null whenever isLoadLocalUI is true, since loadCacheUi sets that flag
     * only after finding an entry.
     */
    private void matchMD5LoadUi(String devCode, String md5, String uiPath) {
        if (isLoadLocalUI && md5.equals(uiInfo.getId())) {
            HmLogUtil.d(TAG,"UI包已加载，MD5与服务端一致：" + md5);
            return;
        }
        // When a local page is already showing, the download below still runs, but initDevice's
        // reload and timeout callbacks check isLoadLocalUI and leave the current page as it is.
        UIPkgeInfo infoUi = new UIPkgeInfo();
        infoUi.setDevice(devCode);
        infoUi.setId(md5);
        infoUi.setUrl(uiPath);
        initDevice(infoUi);
        HmLogUtil.d(TAG, "UI包更新Md5码:" + md5, "UI包下载地址:" + uiPath);
    }

    private void loadUIFail() {
        // A failure is ignored when a cached page is already showing; only a screen with nothing
        // to show toasts and closes.
        if (!isLoadLocalUI) {
            showToast(R.string.get_data_failure);
            finish();
        }
    }

    /**
     * devCode is the SN, which also serves as the uiKey for this device, and detailType is its
     * categoryId taken from DEVMODEL. The response fields are codeMd5 and uipUrl.
     */
    public void requestTuyaDevUi(String devCode, String detailType) {
        JSONObject jsonObject = JsonUtil.getJsonObject();
        JsonUtil.put(jsonObject, "detailType", detailType);
        showProgressDialog(getResources().getString(R.string.loading_control_ui));
        HmLogUtil.d(TAG, "--ACTIVITY_CONTROL_DEVICE--获取涂鸦设备UI包--" + jsonObject.toString());
        HttpNetWork.getInstance().requestDataWithToken("https://iot.vendor.example/gateway/tuya/api/device/ui", jsonObject, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean responseBean, JSONObject jsonObject) {
                hasDeviceInfo = true;
                if (JsonUtil.getString(jsonObject, "code").equals("1000")) {
                    JSONObject data = JsonUtil.getJsonObjFromJsonObj(jsonObject, "data");
                    if (data != null) {
                        matchMD5LoadUi(devCode, data.optString("codeMd5"), data.optString("uipUrl"));
                    } else {
                        loadUIFail();
                    }
                } else {
                    loadUIFail();
                }
            }

            @Override
            public void error(VolleyError volleyError) {
                hasDeviceInfo = true;
                loadUIFail();
            }
        });
    }

    @Override
    public void onProgressDismiss() {
        if (!isHtmlLoaded) {
            finish();
        }
        super.onProgressDismiss();
    }

    /**
     * Looks up a cached package by key. With a zip string present it unzips first and then loads
     * the local path; with only a path it loads that. An entry with neither leaves isLoadLocalUI
     * unchanged, while no entry sets it to false.
     */
    public void loadCacheUi(String uiKey) {
    	HmLogUtil.d(TAG, "loadCacheUi--"+uiKey);
        uiInfo = WebUiManager.getInstance().getCatchUi(uiKey);
        if (null != uiInfo) {
        	HmLogUtil.d(TAG, "加载设备UI包Md5码:" + uiKey + ":" + uiInfo.getId());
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

    @Override
    public void onBackPressed() {
        if (loadError) {
            finish();
        } else if (isHtmlLoaded) {
            if (isNeedBackHome) {
                ActivityUtils.backHome();
            } else {
                mHmCordovaWebView.loadUrl("javascript:requireBack()");
                mHmCordovaWebView.loadUrl("javascript:setReturn()");
            }
        } else {
            if (hasDeviceInfo) {
                finish();
            }
        }

    }

    @Override
    public void onWebInit(JSONArray jsonArray, ToNativeBridge toNativeBridge, CallbackContext callbackContext) {
        HmLogUtil.d(TAG, "onWebInit时接收到的js数据：" + jsonArray.toString());
        isHtmlLoaded = true;
        if (device == null || isDistroied()) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = WebNativeUtility.getJson(jsonArray, i);
            // valueOf throws IllegalArgumentException for a name that is not in the enum, which
            // ends the loop for the remaining entries.
            WebInvokeNative.ACTION action = WebInvokeNative.ACTION.valueOf(jsonObject.optString("action"));
            switch (action) {
                case INVOKE_SDK_FUNCTION:
                    // 如果是获取全部状态信息  直接返回上一次保存的全部状态数据
                    judgeIsGetAllStatus(jsonObject,callbackContext);

                    // The real SDK call still runs after a possible cached reply; hasSavedData
                    // decides whether its result goes to the callback or through sendJson.
                    WebInvokeNative webInvokeNative = JsonUtil.fromJson(jsonObject.toString(), WebInvokeNative.class);
                    if (webInvokeNative != null) {
                        initNativeControlFunction(webInvokeNative, callbackContext);
                    }
                    break;
                case INVOKE_GET_DEVICEINFO:
                    getDeviceInfo(callbackContext);
                    break;
                case INVOKE_GET_DEVICE_UPDATE_INFO:
                    getDeviceUpdateInfo(callbackContext);
                    break;
                case ACTIVITY_DEVICE_ONLINE_STATUS:
                    // Answers synchronously with initOnlineStatus and online or offline, as
                    // MqttManager reports for this SN at this moment.
                    JSONObject json1 = new JSONObject();
                    JsonUtil.put(json1, "action", "ACTIVITY_DEVICE_ONLINE_STATUS");
                    JsonUtil.put(json1, "key", "initOnlineStatus");
                    JSONObject jsonData = new JSONObject();
                    JsonUtil.put(jsonData, "status", MqttManager.getMqttManager().isDeviceOnline(deviceInfo.getSn()) ? "online" : "offline");
                    JsonUtil.put(json1, "data", jsonData);
                    callbackContext.success(json1);
                    break;
                default:
                    // Any other action is handled by the device-specific business object.
                    deviceBusiness.onWebInit(action,jsonObject, toNativeBridge, callbackContext);
                    break;
            }
        }
    }

    /**
     * Checks only the first entry in functions. If its name is one of the seven all-state commands
     * and the application holds cached status for this SN, it replies at once. With no cached
     * status it sends nothing and the real call answers. A missing functions or name key is only
     * logged.
     */
    private void judgeIsGetAllStatus(JSONObject jsonObject, CallbackContext callbackContext){
        if (jsonObject != null) {
            HmLogUtil.d(TAG, "当前接收到的json：" + jsonObject.toString());
            JSONArray jsonArrayFunctions = null;
            try {
                jsonArrayFunctions = jsonObject.getJSONArray("functions");
                if (jsonArrayFunctions.length() > 0) {
                    JSONObject jsonObjectFunction = jsonArrayFunctions.getJSONObject(0);
                    String functionName = jsonObjectFunction.getString("name");

                    // 判断是否为获取当前设备的全部状态信息
                    // AIRCONDITION 空调
                    // AIRCLEANER  空气净化器
                    // HEATER_ELECTRIC 电热水器
                    // HEATER_GAS   燃气热水器
                    // REFRIGERATER  冰箱
                    // SMART_SMOKE_STOVE  智能集成灶
                    // WATER_PURIFIER  净水机
                    boolean isGetAllStatus = TextUtils.equals(functionName, DeviceGetAllStateCommand.AIRCONDITION) ||
                            TextUtils.equals(functionName, DeviceGetAllStateCommand.AIRCLEANER) ||
                            TextUtils.equals(functionName, DeviceGetAllStateCommand.HEATER_ELECTRIC) ||
                            TextUtils.equals(functionName, DeviceGetAllStateCommand.HEATER_GAS) ||
                            TextUtils.equals(functionName, DeviceGetAllStateCommand.REFRIGERATER) ||
                            TextUtils.equals(functionName, DeviceGetAllStateCommand.SMART_SMOKE_STOVE) ||
                            TextUtils.equals(functionName, DeviceGetAllStateCommand.WATER_PURIFIER);
                    if (isGetAllStatus) {// 有缓存的状态数据时直接返回
                        JSONArray jsonArray = new JSONArray();
                        String sn = deviceInfo.getSn();
                        String data = SuperApplictacion.getApplication().deviceStatus.get(sn);
                        HmLogUtil.d(TAG, "返回给html的数据：" + data);
                        if (!TextUtils.isEmpty(data)) {
                            // The reply has the same shape as the results of
                            // initNativeControlFunction, so the page handles both in the same way;
                            // the cached data is sent as a string.
                            JSONObject result = new JSONObject();
                            result.put("name", deviceInfo.getmName());
                            result.put("action", "INVOKE_SDK_FUNCTION");
                            result.put("data", data);
                            result.put("functionName", functionName);
                            result.put("sn", deviceInfo.getSn());
                            jsonArray.put(result);
                            hasSavedData = true;
                            callbackContext.success(jsonArray);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues the invocation on the single-thread pool. WebInvokeNativeUtils.invoke runs it against
     * the device, then each function's return value is packed into one result object. The list
     * goes back to the page.
     */
    private void initNativeControlFunction(final WebInvokeNative webInvokeNative,
        final CallbackContext callbackContext) {
        Runnable runnable = () -> {
            HmLogUtil.d(TAG, "initNativeControlFunction 初始化调用");
            WebInvokeNativeUtils.invoke(webInvokeNative, device);

            JSONArray resultList = new JSONArray();
            List<Function> functions = webInvokeNative.getFunctions();
            for (Function function : functions) {
                JSONObject result = new JSONObject();
                try {
                    result.put("name", deviceInfo.getmName());
                    result.put("action", "INVOKE_SDK_FUNCTION");
                    result.put("data", function.getReturnValue());
                    result.put("functionName", function.getName());
                    result.put("sn", deviceInfo.getSn());
                    // The return value is cast to String, so it must be a String or null. An empty
                    // value makes the screen toast and close, and return ends the task without
                    // answering the page.
                    if (TextUtils.isEmpty((String) function.getReturnValue())) {
                        handler.post(() -> {
                            showToast(R.string.device_connect_failure_nb);
                            finish();
                        });
                        return;
                    }
                    resultList.put(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // If a cached reply already went through the callback, the fresh results are pushed
            // with sendJson; otherwise the callback gets them.
            if (hasSavedData) {
                ControlDeviceActivity.sendJson(mHmCordovaWebView, resultList.toString());
            } else {
                callbackContext.success(resultList);
            }
            try {
                // Sleeping on the pool's only thread keeps at least 100 ms between this task and
                // the next queued device command.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        };
        pool.execute(runnable);
    }


    /**
     * Saved so onActivityResult can answer the page: cameraCallbackContext for request 20006,
     * paintCallbackConetxt for 20007 and thisCallback for 0x1BB. Each holds only the latest
     * request.
     */
    private CallbackContext cameraCallbackContext;
    private CallbackContext paintCallbackConetxt;
    private CallbackContext thisCallback;
    LinearLayout containerView;

    /**
     * js发来的json.
     */
    @Override
    public void onJsonFromWeb(final JSONArray jsonArray, final CallbackContext callbackContext, final ToNativeBridge toNativeBridge) {
        // Every entry is stored in jsonFromWeb and actionMap before it is dispatched by action; an
        // unknown action name makes valueOf throw.
        if (isDistroied()) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = WebNativeUtility.getJson(jsonArray, i);
            jsonFromWeb = jsonObject;
            WebInvokeNative.ACTION action = WebInvokeNative.ACTION.valueOf(jsonObject.optString("action"));
            actionMap.put(action, jsonObject);
            switch (action) {
                case ON_JSON:
                    WebNativeUtility.onJson(jsonObject, callbackContext, this);
                    break;
                case CH_DEVICE_EXECUTION: {
                    // A one-element array lets the lambda below capture a value that is assigned
                    // after the declaration.
                    final WebInvokeNative[] webInvokeNative = {null};
                    // With the network off a dialog is shown and return leaves the whole method,
                    // so later entries in the same array and the closing log are skipped.
                    if (!NetworkStatus.OFF.equals(NetworkStatusManager.getInstance().getNetWorkStatus())) {
                        try {
                            webInvokeNative[0] = JsonUtil.fromJson(jsonArray.getString(i), WebInvokeNative.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs on the device pool and replies with the serialized invocation; any
                        // exception is logged and the page gets no answer.
                        Runnable execution = () -> {
                            try {
                                WebInvokeNativeUtils.invoke(webInvokeNative[0], device);
                                callbackContext.success(JsonUtil.toJson(webInvokeNative[0]));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        };
                        pool.execute(execution);
                    } else {
                        // 网络关闭状态
                        DialogUtil.showCommonTipsDialog(this, "",
                                "当前手机网络不可用，请先连接网络", "", null);
                        return;
                    }
                    break;
                }
                case INVOKE_GET_USEFULF_VALUE:
                    // A small key-value store: the GET action replies with the JSON parsed from
                    // the preference under id, and the PUT action stores devState under id without
                    // replying.
                    String key = JsonUtil.getString(jsonObject, "id");
                    callbackContext.success(JsonUtil.getJsonObject(SharedPref.getInstance().getString(key, "")));
                    break;
                case PUT_USEFULF_VALUE:
                    String codeId = JsonUtil.getString(jsonObject, "id");
                    String value = JsonUtil.getString(jsonObject, "devState");
                    SharedPref.getInstance().putString(codeId, value);
                    break;
                case INVOKE_GET_DEVICE_UPDATE:
                    // Starts a device update with updateURL and echoes the request straight back.
                    callDeviceUpdate(jsonObject);
                    callbackContext.success(jsonObject);
                    break;
                case REQUEST_CLIENT:
                    requestClient(jsonObject, callbackContext);
                    break;
                case ACTIVITY_INIT_ONLINESTATUS:
                    callbackContext.success(jsonObject);
                    break;
                case SET_USERNICKNAME:
                    modifyUserNikeNameWithToken(jsonObject, callbackContext);
                    break;
                case QUERY_BT_DEV_INFO:
                    // Hands typeId and SN to getBlueAndZigDeviceInfo; the page gets no reply for
                    // this action.
                    getBlueAndZigDeviceInfo(jsonObject.optString("typeId"),jsonObject.optString("sn"));
                    break;
                case APP_NETWORKSTATUS:
                    {
                        // Replies with msgStatus, the result of
                        // NotificationsUtils.isNotificationEnabled for this activity.
                        JSONObject result = JsonUtil.getJsonObject();
                        JsonUtil.put(result, "msgStatus", NotificationsUtils.isNotificationEnabled(this));
                        callbackContext.success(result);
                    }
                    break;
                case APP_GOTO_NETWORKSET:
                    NotificationsUtils.gotoOpenMsg(this);
                    break;
                case SLIDE_BACK_LAST_PAGE:
                    isNeedBackHome = true;
                    break;
                case API_LEAVEMESSAGE:
                    callbackContext.success(JsonUtil.getJsonObject());
                    break;
                case KEEP_HOWFIREEATER_DATE_TO_NEXTPAGR:
                    // The callback is kept for request 20007 and answered in onActivityResult.
                    paintCallbackConetxt=callbackContext;
                    startActivityForResult(new Intent(ControlDeviceActivity.this, 
                    	FridgeMsgPainActivity.class), 20007);
                    break;
                case FRIDGE_PHOTO_GRAPH:
                    final String[] permissions = { Manifest.permission.CAMERA };
                    // The camera opens only when the permission is granted; on denial the page
                    // gets no reply.
                    PermissionUtil.requestPermission(this, permissions[0], true, (granted, deniedPermissions) -> {
                        if (granted) {
                            cameraCallbackContext = callbackContext;
                            Intent goCameraIntent = new Intent(ControlDeviceActivity.this, CameraActivity.class);
                            startActivityForResult(goCameraIntent, 20006);
                        }
                    });
                    break;
                case JUDGE_FLY:
                case JUDGE_PHOTO_CACHE:
                    try {
                        // Both actions report whether the local path exists, as exist 1 or 0, and
                        // echo it as value. A missing url key is only logged and gets no reply.
                        String url = jsonObject.getString("url");
                        File file = new File(url);
                        if (file.exists()) {
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("exist", 1);
                            jsonObj.put("value", url);
                            callbackContext.success(jsonObj);
                        } else {
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("exist", 0);
                            jsonObj.put("value", url);
                            callbackContext.success(jsonObj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_UPLOAD:
                    try {
                        // Every key is read with a throwing getter, so a missing url, index, type,
                        // message or atman is only logged and nothing is uploaded.
                        String url = jsonObject.getString("url");
                        int currentIndex = jsonObject.getInt("index");

                        uploadToService(url,
                                jsonObject.getInt("type"),
                                jsonObject.getString("message"),
                                jsonObject.getString("atman"),
                                currentIndex,
                                callbackContext);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_ALLMESSAGE:
                    getAllRecordMessage(jsonObject.optInt("pageNum"),
                            jsonObject.optInt("pageSize"), callbackContext);
                    break;
                case REQUEST_MOREMESSAGE:
                    int pageSize = jsonObject.optInt("pageSize");
                    int id = jsonObject.optInt("id");
                    getRecordMessageByIds(id, pageSize, callbackContext);
                    break;
                case REQUEST_DOWNLOAD:
                    int currentIndex = jsonObject.optInt("index");
                    String fileName = jsonObject.optString("fileName");
                    int type = jsonObject.optInt("type");
                    String fileUrl = jsonObject.optString("fileUrl");
                    // Type 3 is served through the video proxy; any other type is downloaded to a
                    // file named by fileName.
                    if (type == 3) {
                        downLoadVideoFile(fileUrl, type, currentIndex, callbackContext);
                    } else {
                        downLoadRecordFile(fileName, fileUrl, type, currentIndex, callbackContext);
                    }
                    break;
                case SEND_BASE64_PIC:
                    FileOutputStream fileOutputStream = null;
                    try {
                        // Takes the text after the first comma of a data URL; for example
                        // data:image/png;base64,AAAA decodes AAAA. Without a comma the index
                        // throws, and the catch reports the error to the page.
                        byte[] bytes = Base64.decode(jsonObject.getString("imgUrl").split(",")[1], Base64.DEFAULT);
                        File file = SaveUtils.newImageFileInAppCache(this);
                        fileOutputStream = new FileOutputStream(file);
                        fileOutputStream.write(bytes);
                        fileOutputStream.close();
                        SaveUtils.saveImgFileToAlbum(this, file, null);
                        callbackContext.success();
                    } catch (Exception e) {
                        e.printStackTrace();
                        callbackContext.error(e.toString());
                    } finally {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case REQUEST_DELETEMSG:
                    // The deleteList array is sent as ids; deleteSelectedMessages always answers
                    // with a result field.
                    JSONArray deleteIds = JsonUtil.getJsonArrayFromJsonObject(jsonObject, "deleteList");
                    deleteSelectedMessages(deleteIds, callbackContext);
                    break;
                case SHOWIN_BIGSCREEN_VIDEO:
                    playMsgVideo(jsonObject.optString("videoUrl"), jsonObject.optInt("type"));
                    break;
                case JUMP_MUSIC_PLAYACTIVITY: {
                    Intent intent = new Intent(this, MusicPlayActivity.class);
                    startActivity(intent);
                }
                    break;
                case JUMP_DEVICE_LISTACTIVITY:
                    FoodAndRecipeUtil.getInstance(this).requestData(callbackContext, jsonObject);
                    break;
                case ENTER_FOOD_SPACE:{
                    // The device fields come from controlDevInfo. INTENT_ADD_FOOD is true when the
                    // request's JSON text contains SearchFood anywhere.
                    String deviceSn = JsonUtil.getString(controlDevInfo, "sn");
                    String devModel = JsonUtil.getString(controlDevInfo, "devModel");
                    String userPhone = JsonUtil.getString(controlDevInfo, "userPhone");
                    String cid = JsonUtil.getString(controlDevInfo, "cid");
                    String familyId = JsonUtil.getString(controlDevInfo, "familyId");
                    Router.newIntent(this)
                            .to(FoodSpaceActivity.class)
                            .putBoolean("INTENT_ADD_FOOD", jsonObject.toString().contains("SearchFood"))
                            .putString("INTENT_DEV_SN", deviceSn)
                            .putString("INTENT_DEV_MODEL",devModel)
                            .putString("INTENT_PHONE", userPhone)
                            .putString("INTENT_CID", cid)
                            .putString("INTENT_FAMILY_ID", familyId)
                            .launch();
                }
                    break;
                case GO_TO_BIND_LIGHT_DAY:
                    // A non-empty familyId must be numeric, or parseInt throws. Family and
                    // gateways are stored only in that case, and AddDevActivity is opened either
                    // way.
                    String familyId = jsonObject.optString("familyId");
                    JSONArray gateways = JsonUtil.getJsonArrayFromJsonObject(jsonObject,"gateways");
                    if (!TextUtils.isEmpty(familyId)){
                        SharedPref.getInstance().putInt("BIND_DEVICE_FAMILYID", Integer.parseInt(familyId));
                        SharedPref.getInstance().putString("LIGHT_GATEWAYS", gateways.toString());
                    }
                    startActivity(new Intent(this, AddDevActivity.class));
                    break;
                case GO_TO_DEVICE_CONTROL:
                    // Overwrites CONTROL_DEVICE_INFO, the entry this screen's onNewIntent compares
                    // against, before bringing the Zigbee screen to the front.
                    String jsonStr = JsonUtil.getString(jsonObject, "deviceInfo");
                    JSONObject familyListJson = JsonUtil.getJsonObject(jsonStr);
                    SharedPref.getInstance().putString("CONTROL_DEVICE_INFO", familyListJson.toString());
                    Intent intent = new Intent();
                    intent.putExtra("SN", familyListJson.optString("sn"));
                    intent.putExtra("iscontrol", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.setClass(this, ZigbeeControlActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_right_to_left, R.anim.activity_out_right_to_left);
                    break;
                case ACTIVITY_REQUEST_PERMISSION:
                    // The whole actionMap goes to saveToFile only after the storage permission is
                    // granted.
                    PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, true, ((granted, deniedPermissions) -> {
                        if (granted) {
                            Kits.File.saveToFile(this, jsonObject, actionMap, callbackContext);
                        }
                    }));
                    break;
                case MUSH_INFONET_PUSH: {// 推送
                    // Stores the nested data under TO_CUSTOM_UI_DATA, where the opened
                    // CommonWebActivity can read it.
                    JSONObject data = JsonUtil.getJsonObject(JsonUtil.getString(jsonObject, "data"));
                    SharedPref.getInstance().putString("TO_CUSTOM_UI_DATA", data.toString());
                    Intent intentCustomUi = new Intent(this, CommonWebActivity.class);
                    startActivity(intentCustomUi);
                }
                    break;
                case OPEN_THIRD_APP: {
                    String sDeviceId = JsonUtil.getString(jsonObject, "productId");
                    String sDevicePath = JsonUtil.getString(jsonObject, "deviceUrl");
                    String sAppPath = JsonUtil.getString(jsonObject, "appUrl");
                    String sAppPkgName = JsonUtil.getString(jsonObject, "platformType");
                    AppUtil.openThirdApp(this, sDeviceId, sDevicePath, sAppPath, sAppPkgName);
                }
                    break;
                case STORAGE_HANDLE:
                    storageHandle(jsonObject, callbackContext);
                    break;
                case TO_HOME_CONTROL_DEV: {
                    gotoHomeUI(jsonObject);
                }
                    break;
                case REQUEST_PHOTO_AlBUM_PERMISSION: {
                    // The whole request array is passed to the picker, and request code 0x1BB, 443
                    // in decimal, routes the chosen path back to thisCallback.
                    String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    PermissionUtil.requestPermission(this, permission, true, ((granted, deniedPermissions) -> {
                        if (granted) {
                            Intent intentPhoto = new Intent(this, PicChooseActivity.class);
                            intentPhoto.putExtra("data", jsonArray.toString());
                            startActivityForResult(intentPhoto, 0x1BB);
                            thisCallback = callbackContext;
                        }
                    }));
                }
                break;

                case OPEN_APP_HOME_PAGE:{ // 返回主页面
                    ActivityUtils.backHome();
                }break;

                case BLE_PAIR_PUSH:{
                    // Posts an empty BthBindEvent on the bus; the page gets no reply.
                    BthBindEvent event = new BthBindEvent();
                    BusProvider.getBus().post(event);
                }break;

                case SHARE_PICTURE:{
                    // Sharing runs on an IO scheduler after the storage permission is granted and
                    // reads its data from jsonFromWeb.
                    PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, true,((granted, deniedPermissions) -> {
                        if (granted) Observable.create(e -> sharePicture()).subscribeOn(Schedulers.io()).subscribe();
                    }));
                }break;
                case ACTIVITY_SET_MINIAPP:{
                    // appid and url come from the nested data object and are passed to
                    // AppUtil.openMiniApp.
                    JSONObject jsonApp = JsonUtil.getJsonObjFromJsonObj(jsonObject, "data");

                    // 去往小程序
                    AppUtil.openMiniApp(this, JsonUtil.getString(jsonApp, "appid"), JsonUtil.getString(jsonApp, "url"));
                }
                break;
                case SET_PADDING:{
                    // Posted to the root view, so the padding is cleared on the view's own queue.
                    containerView.post(() -> containerView.setPadding(0, 0, 0, 0));
                }
                break;
                default:
                    // Any other action goes to the device business object.
                    deviceBusiness.onJsonFromWeb(action, jsonObject, callbackContext, toNativeBridge);
            }
        }
        HmLogUtil.d(TAG, "--onJsonFromWeb--" + jsonArray.toString());
    }

    /**
     * 返回主页面去指定tap的相关页面
     * @param jsonObject
     */
    private void gotoHomeUI(JSONObject jsonObject){
        // Resets sp_key_control_from and brings MainActivity forward with path and params. After
        // 10 ms it posts a SetResult with code 20011 carrying the same intent. This screen
        // finishes only when path is scene.
        SharedPref.getInstance().putInt("sp_key_control_from", 0);
        String iosPageKey = JsonUtil.getString(jsonObject, "path");
        String params = JsonUtil.getString(jsonObject, "params");
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("path", iosPageKey);
        intent.putExtra("params", params);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_right_to_left, R.anim.activity_out_right_to_left);
        handler.postDelayed(() -> {
            SetResult eventBusResult = new SetResult();
            eventBusResult.setCode(20011);
            eventBusResult.setIntent(intent);
            BusProvider.getBus().post(eventBusResult);
            if ("scene".equals(iosPageKey)) {
                finish();
            }
        }, 10);

    }

    /**
     * 点击分享按钮
     */
    public void sharePicture() {
        // Reads typeId and shareData from the last stored page message. Types 1 and 2 pass false
        // as the last saveSharePic argument, type 3 passes true, and other types do nothing.
        JSONObject dataJson = JsonUtil.getJsonObjFromJsonObj(jsonFromWeb, "data");
        int typeId = JsonUtil.getInt(dataJson, "typeId");
        JSONObject shareJson = JsonUtil.getJsonObjFromJsonObj(dataJson, "shareData");
        String title = JsonUtil.getString(shareJson, "title");
        String imgUri = JsonUtil.getString(shareJson, "imgUri");
        String link = JsonUtil.getString(shareJson, "link");
        String description = JsonUtil.getString(shareJson, "description");
        switch (typeId) {
            case 1:
            case 2:
                PicShareUtil.saveSharePic(this, typeId, title, imgUri, link, description, false);
                break;
            case 3:
                PicShareUtil.saveSharePic(this, typeId, title, imgUri, link, description, true);
                break;
        }
    }

    private void storageHandle(JSONObject contro, CallbackContext callbackContext) {
        // Type 1 stores value under key, type 2 replies with the stored string or null, and type 3
        // removes the key. Only type 2 answers the page.
        int type = JsonUtil.getInt(contro, "type");
        String key = JsonUtil.getString(contro, "key");
        String value = JsonUtil.getString(contro, "value");
        switch (type) {    // 1:添加或更新  2:查找  3:删除
            case 1:
                ContentValues contentValues = new ContentValues();
                contentValues.put(key, value);
                SpUtil.getInstance(this).putValues(contentValues);
                break;
            case 2:
                callbackContext.success(SpUtil.getInstance(this).getString(key, null));
                break;
            case 3:
                SpUtil.getInstance(this).remove(key);
                break;
        }
    }

    /**
     * 网络大屏播放视频
     */
    private void playMsgVideo(String thumbnailUrl, int type) {
        // Type 1 URLs play as given; every other type is played through the local caching proxy
        // URL.
        String videoUrl = (type != 1) ? SuperApplictacion.getProxy(this).getProxyUrl(thumbnailUrl) : thumbnailUrl;
        Intent intent = new Intent(this, FridgeMsgVideoActivity.class);
        intent.putExtra("extra_big_video", videoUrl);
        startActivity(intent);
    }

    /**
     * 上传图片/视频/文本信息至服务器
     * @param url
     * @param type
     * @param message
     * @param atman
     * @param index
     * @param callbackContext
     */
    private void uploadToService(String url, int type, String message, String atman, int index, CallbackContext callbackContext){
        // Builds a multipart body with SN, cid and type. Type 2 sends only the msg text, type 0
        // sends a file plus msg, and other types send only a file. Every file is labelled
        // image/jpg, with its name also sent as exp2.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .addFormDataPart("sn", deviceInfo.sn)
                .addFormDataPart("cid", UserCenter.getInstance().getUserInfo().getCid())
                .addFormDataPart("type",String.valueOf(type));
        if (type == 2) {
            builder.addFormDataPart("msg", message);
        } else {
            File file = new File(url);
            // When the file is missing, no request is made and the page gets no reply.
            if (!file.exists()) {
                return;
            }
            builder.addFormDataPart("exp2", file.getName());
            builder.addFormDataPart("files", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file));
            if (type == 0) {
                builder.addFormDataPart("msg", message);
            }
        }
        if (!TextUtils.isEmpty(atman)) {
            builder.addFormDataPart("atMan", atman);
        }
        Request request = new Request.Builder()
                .url("https://msgboard.vendor.example/chiq3icebox/leavemsg/sendMsgToDev")
                .post(builder.build())
                .build();

        // A new client is created for each upload; enqueue runs the request asynchronously and
        // calls back on a background thread.
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HmLogUtil.e(TAG, e, "upPicture error");
                // Failures are still sent with success, carrying value 0 and currentIndex so the
                // page can match the reply to its item.
                JSONObject json = JsonUtil.getJsonObject();
                JsonUtil.put(json, "name", "upload");
                JsonUtil.put(json, "value", 0);
                JsonUtil.put(json, "currentIndex", index);
                callbackContext.success(json);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                HmLogUtil.d(TAG, "upPicture success" + response);
                String jsonStr = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    JSONObject json = new JSONObject();
                    json.put("name", "upload");
                    json.put("currentIndex", index);
                    // The code is compared without case; a body that is not JSON or lacks code
                    // goes to the catch and also reports value 0.
                    if ((jsonObject.getString("code")).equalsIgnoreCase("1000")) {
                        json.put("value", 1);
                    } else {
                        json.put("value", 0);
                    }
                    callbackContext.success(json);

                } catch (JSONException e) {
                    e.printStackTrace();
                    JSONObject json = JsonUtil.getJsonObject();
                    JsonUtil.put(json, "name", "upload");
                    JsonUtil.put(json, "value", 0);
                    JsonUtil.put(json, "currentIndex", index);
                    callbackContext.success(json);
                }
            }
        });
    }

    /**
     * 代理播放视频地址
     */
    private void downLoadVideoFile(String url, int type, int index, CallbackContext callbackContext) {
        // Nothing is downloaded here. The page receives the proxy URL at once with value 1, and
        // the proxy fetches the data when that URL is played.
        HttpProxyCacheServer proxy = SuperApplictacion.getProxy(this);
        proxy.registerCacheListener(this, url);
        String proxyUrl = proxy.getProxyUrl(url);
        JSONObject json = new JSONObject();
        try {
            json.put("name", "downLoad");
            json.put("index", index);
            json.put("fileUrl", proxyUrl);
            json.put("type", type);
            json.put("value", 1);
            callbackContext.success(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存百分比监听
     * @param file
     * @param url
     * @param percentsAvailable
     */
    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
    }

    /**
     * 保存语音标签
     * @param fileName 文件名
     * @param url 地址
     * @param type 类型
     * @param index
     */
    private void downLoadRecordFile(String fileName, String url, int type, int index, CallbackContext callbackContext) {
        // Downloads the file, writes it into the app cache directory under fileName, then copies
        // it to the download directory with saveFileToDownload. The reply gives the
        // download-directory path, which is where getAllRecordMessage later looks for files by
        // name.
        Request request = new Request.Builder()
                .url(url)
                .build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                File file = SaveUtils.appCacheZhiHuiJiaDir(ControlDeviceActivity.this);

                File localFile = new File(file, fileName);
                // A name that resolves outside the cache directory is dropped: the response is
                // closed and the page gets no reply.
                if (!isInsideDir(file, localFile)) {
                    response.close();
                    return;
                }
                if (localFile.exists()) {
                    // An existing file of the same name is deleted so the new download replaces
                    // it.
                    localFile.delete();
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(localFile);
                    byte[] bis = response.body().bytes();
                    fos.write(bis);
                    fos.flush();
                    fos.close();
                    String path = SaveUtils.getDownloadZhiHuiJiaDir().getAbsolutePath() + File.separator + fileName;
                    SaveUtils.saveFileToDownload(ControlDeviceActivity.this, localFile, null);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("name", "downLoad");
                        json.put("index", index);
                        json.put("fileUrl", path);
                        json.put("type", type);
                        json.put("value", 1);
                        callbackContext.success(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures still answer through success, with value 0 and the same index
                // and type.
                HmLogUtil.e(TAG, e, "downLoadRecordFile error");
                JSONObject json = JsonUtil.getJsonObject();
                JsonUtil.put(json, "name", "downLoad");
                JsonUtil.put(json, "index", index);
                JsonUtil.put(json, "type", type);
                JsonUtil.put(json, "value", 0);
                callbackContext.success(json);
            }
        });
    }

    /**
     * Compares canonical paths, so .. parts and links are resolved first. For example, dir /a/c
     * with ../x resolves to /a/x and returns false. The appended separator keeps /a/c2/x from
     * matching /a/c.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * 删除所选内容
     * @param deleteIds
     * @param callbackContext
     */
    private void deleteSelectedMessages(JSONArray deleteIds, CallbackContext callbackContext) {
        // Sends the selected ids. The reply is result success only for code 1000, and fail
        // otherwise or on a network error.
        JSONObject jsonObject = new JSONObject();
        JsonUtil.put(jsonObject, "ids", deleteIds);
        HttpNetWork.getInstance().requestData("https://msgboard.vendor.example/chiq3icebox/leavemsg/delMsgByIds", jsonObject, response -> {
            JSONObject json = new JSONObject();
            if ((response.optString("code")).equalsIgnoreCase("1000")) {
                JsonUtil.put(json, "result", "success");
            } else {
                JsonUtil.put(json, "result", "fail");
            }
            callbackContext.success(json);
        }, error -> {
            JSONObject json = new JSONObject();
            JsonUtil.put(json, "result", "fail");
            callbackContext.success(json);
        });
    }

    /**
     * Holds the time label of the last record processed and persists across calls, so one time
     * label is shared by a run of records on the same and later pages.
     */
    private String lastTime = "";

    /**
     * 获取全部记录
     * @param pageNum
     * @param pageSize
     * @param callbackContext
     */
    private void getAllRecordMessage(int pageNum,int pageSize,CallbackContext callbackContext){
        // Requests one page of messages for this SN and converts each record into a
        // RecordMessageBean for the page. allMeassage 1 means a list, 2 an empty page and 3 an
        // error code or a network failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sn", deviceInfo.sn);
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpNetWork.getInstance().requestData("https://msgboard.vendor.example/chiq3icebox/leavemsg/getMsgs", jsonObject, response -> {
            JSONObject json = new JSONObject();
            JSONArray resultArray = new JSONArray();
            Gson gson = new Gson();
            try {
                if ((response.getString("code")).equalsIgnoreCase("1000")) {
                    JSONArray data = response.getJSONArray("dataList");
                    // The page count always divides by 30, whatever pageSize was asked for; for
                    // example total 61 gives ceil(2.03), which is 3.0.
                    json.put("totalSize", Math.ceil(response.getInt("total")/30d));
                    if (data.length() > 0) {
                        // Records are walked from last to first, so the list sent to the page is
                        // in reverse of the server's order.
                        for (int i = data.length() - 1; i >= 0; i--) {
                            JSONObject recordObj = data.getJSONObject(i);
                            boolean logicDel = recordObj.optBoolean("logicDel");
                            RecordMessageBean recordMessageBean = new RecordMessageBean();
                            int tempType = recordObj.getInt("type");
                            String tempHeaderUrl = recordObj.getString("iconUrl");
                            // org.json returns the text null for a JSON null, so both empty and
                            // literal null nicknames fall back to the default name.
                            if (!TextUtils.isEmpty(recordObj.getString("nickname")) && !TextUtils.equals(recordObj.getString("nickname"), "null")) {
                                recordMessageBean.setUser(recordObj.getString("nickname"));
                            } else {
                                recordMessageBean.setUser("冰箱");
                            }
                            String tempCid = recordObj.getString("leaveman");
                            String tempFileUrl = recordObj.getString("fileUrl");
                            String tempDevSn = recordObj.getString("sn");
                            int tempId = recordObj.getInt("id");
                            recordMessageBean.setLogicDel(logicDel);
                            recordMessageBean.setId(tempId);
                            if (!TextUtils.isEmpty(recordObj.getString("atman")) && !TextUtils.equals(recordObj.getString("atman"), "null")) {
                                recordMessageBean.setAtman(recordObj.getString("atman"));
                            }
                            String tempDate = WxTimeUtils.getTimePoint(WxTimeUtils.Date2ms(recordObj.getString("createtime")));
                            // A time label is set only when it differs from the previous record's;
                            // for example labels 10:00, 10:00, 11:00 set a time on the first and
                            // third records only.
                            if (!TextUtils.equals(lastTime, tempDate)) {
                                lastTime = tempDate;
                                recordMessageBean.setTime(tempDate);
                            }
                            String tempMessageText = recordObj.getString("msg");
                            String tempFileName = "";
                            if (!TextUtils.isEmpty(recordObj.getString("exp2")) && !TextUtils.equals(recordObj.getString("exp2"), "null")) {
                                tempFileName = recordObj.getString("exp2");
                                recordMessageBean.setFileName(tempFileName);
                            }
                            if (!TextUtils.isEmpty(recordObj.getString("thumbnailUrl")) && !TextUtils.equals(recordObj.getString("thumbnailUrl"), "null")) {
                                recordMessageBean.setThumbnailUrl(recordObj.getString("thumbnailUrl"));
                            }
                            recordMessageBean.setHeadUrl(tempHeaderUrl);
                            // from is 1 when the record was left by the current user, compared by
                            // cid without case, and 2 otherwise.
                            if (UserCenter.getInstance().getUserInfo().getCid().equalsIgnoreCase(tempCid)) {
                                recordMessageBean.setFrom(1);
                            } else {
                                recordMessageBean.setFrom(2);
                            }
                            recordMessageBean.setFileUrl(tempFileUrl);
                            recordMessageBean.setType(tempType);
                            recordMessageBean.setMessageText(tempMessageText);
                            recordMessageBean.setLeaveman(tempCid);
                            recordMessageBean.setSn(tempDevSn);
                            File downloadDir = SaveUtils.getDownloadZhiHuiJiaDir();
                            // When a file named by exp2 already exists in the download directory,
                            // its local path is attached: type 0 as the record URL, types 1 and 4
                            // as the image URL, and type 3 as the video URL.
                            switch (tempType) {
                                case 0:
                                    File file = new File(downloadDir, tempFileName);
                                    if (file.exists()) {
                                        recordMessageBean.setRecordUrl(file.getAbsolutePath());
                                    }
                                    break;
                                case 1:
                                case 4:
                                    File pic = new File(downloadDir, tempFileName);
                                    if (pic.exists()) {
                                        recordMessageBean.setImageUrl(pic.getAbsolutePath());
                                    }
                                    break;
                                case 3:
                                    File video = new File(downloadDir, tempFileName);
                                    if (video.exists()) {
                                        recordMessageBean.setVideoUrl(video.getAbsolutePath());
                                    }
                                    break;
                            }
                            JSONObject recordJson = new JSONObject(gson.toJson(recordMessageBean));
                            resultArray.put(recordJson);
                        }
                        // The user's own icon and nickname go with the list, so the page can show
                        // the current user.
                        json.put("allMeassage", 1);
                        json.put("headerUrl", UserCenter.getInstance().getUserInfo().getIconURL());
                        json.put("userName", UserCenter.getInstance().getUserInfo().getNickName());
                        json.put("dataList", resultArray);
                    } else {
                        json.put("allMeassage", 2);
                    }
                } else {
                    json.put("allMeassage", 3);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callbackContext.success(json);
        }, error -> {
            JSONObject jsonObject1 = JsonUtil.getJsonObject();
            JsonUtil.put(jsonObject1, "allMeassage", 3);
            callbackContext.success(jsonObject1);
        });
    }

    /**
     * 根据指定id获取记录
     * @param id
     * @param pageSize
     * @param callbackContext
     */
    private void getRecordMessageByIds(int id, int pageSize,CallbackContext callbackContext){
        // Same conversion as getAllRecordMessage, but it asks for pageSize records relative to the
        // given id, which is sent as a string with side set to less. Here logicDel is read with
        // getBoolean, so a record without it throws and ends the conversion.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sn", deviceInfo.sn);
            jsonObject.put("id", id + "");
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("side", "less");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpNetWork.getInstance().requestData("https://msgboard.vendor.example/chiq3icebox/leavemsg/getNewMsgs/v2", jsonObject, response -> {
            JSONObject json = new JSONObject();
            JSONArray resultArray = new JSONArray();
            Gson gson = new Gson();
            try {
                if ((response.getString("code")).equalsIgnoreCase("1000")) {
                    JSONArray data = response.getJSONArray("dataList");
                    json.put("totalSize", Math.ceil(response.getInt("total")/30d));
                    if (data.length() > 0) {
                        for (int i = data.length() - 1; i >= 0; i--) {
                            JSONObject recordObj = data.getJSONObject(i);
                            boolean logicDel = recordObj.getBoolean("logicDel");
                            RecordMessageBean recordMessageBean = new RecordMessageBean();
                            int tempType = recordObj.getInt("type");
                            String tempHeaderUrl = recordObj.getString("iconUrl");
                            if (!TextUtils.isEmpty(recordObj.getString("nickname")) && !TextUtils.equals(recordObj.getString("nickname"), "null")) {
                                recordMessageBean.setUser(recordObj.getString("nickname"));
                            } else {
                                recordMessageBean.setUser("冰箱");
                            }
                            String tempCid = recordObj.getString("leaveman");
                            String tempFileUrl = recordObj.getString("fileUrl");
                            String tempDevSn = recordObj.getString("sn");
                            int tempId = recordObj.getInt("id");
                            recordMessageBean.setLogicDel(logicDel);
                            recordMessageBean.setId(tempId);
                            if (!TextUtils.isEmpty(recordObj.getString("atman")) && !TextUtils.equals(recordObj.getString("atman"), "null")) {
                                recordMessageBean.setAtman(recordObj.getString("atman"));
                            }
                            String tempDate = WxTimeUtils.getTimePoint(WxTimeUtils.Date2ms(recordObj.getString("createtime")));
                            if (!TextUtils.equals(lastTime, tempDate)) {
                                lastTime = tempDate;
                                recordMessageBean.setTime(tempDate);
                            }
                            String tempMessageText = recordObj.getString("msg");
                            String tempFileName = "";
                            if (!TextUtils.isEmpty(recordObj.getString("exp2")) && !TextUtils.equals(recordObj.getString("exp2"), "null")) {
                                tempFileName = recordObj.getString("exp2");
                                recordMessageBean.setFileName(tempFileName);
                            }
                            if (!TextUtils.isEmpty(recordObj.getString("thumbnailUrl")) && !TextUtils.equals(recordObj.getString("thumbnailUrl"), "null")) {
                                recordMessageBean.setThumbnailUrl(recordObj.getString("thumbnailUrl"));
                            }
                            recordMessageBean.setHeadUrl(tempHeaderUrl);
                            if (UserCenter.getInstance().getUserInfo().getCid().equalsIgnoreCase(tempCid)) {
                                recordMessageBean.setFrom(1);
                            } else {
                                recordMessageBean.setFrom(2);
                            }
                            recordMessageBean.setFileUrl(tempFileUrl);
                            recordMessageBean.setType(tempType);
                            recordMessageBean.setMessageText(tempMessageText);
                            recordMessageBean.setLeaveman(tempCid);
                            recordMessageBean.setSn(tempDevSn);
                            File downloadDir = SaveUtils.getDownloadZhiHuiJiaDir();
                            switch (tempType) {
                                case 0:
                                    File file = new File(downloadDir, tempFileName);
                                    if (file.exists()) {
                                        recordMessageBean.setRecordUrl(file.getAbsolutePath());
                                    }
                                    break;
                                case 1:
                                case 4:
                                    File pic = new File(downloadDir, tempFileName);
                                    if (pic.exists()) {
                                        recordMessageBean.setImageUrl(pic.getAbsolutePath());
                                    }
                                    break;
                                case 3:
                                    File video = new File(downloadDir, tempFileName);
                                    if (video.exists()) {
                                        recordMessageBean.setVideoUrl(video.getAbsolutePath());
                                    }
                                    break;
                            }
                            JSONObject recordJson = new JSONObject(gson.toJson(recordMessageBean));
                            resultArray.put(recordJson);
                        }
                        json.put("allMeassage", 1);
                        json.put("headerUrl", UserCenter.getInstance().getUserInfo().getIconURL());
                        json.put("userName", UserCenter.getInstance().getUserInfo().getNickName());
                        json.put("dataList", resultArray);
                    } else {
                        json.put("allMeassage", 2);
                    }
                } else {
                    json.put("allMeassage", 3);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callbackContext.success(json);
        }, error -> {
            JSONObject jsonObject1 = JsonUtil.getJsonObject();
            JsonUtil.put(jsonObject1, "allMeassage", 3);
            callbackContext.success(jsonObject1);
        });
    }

    private void callDeviceUpdate(JSONObject jsonObject) {
        // Passes updateURL to the device; optString yields an empty string when the key is
        // missing.
        if (jsonObject != null) {
            String url = jsonObject.optString("updateURL");
            device.cmdDeviceUpdate(url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown rejects new tasks but lets queued device commands finish. The cleanup after it
        // is wrapped in a try, so a failure, for example when device was never set, goes to the
        // exception handler.
        pool.shutdown();
        try {
            if (mHmCordovaWebView != null) {
                mHmCordovaWebView.handleDestroy();
            }
            device.unRegisterDeviceStatusListener(deviceStatusListener);
            if (deviceInfo != null)
                MqttManager.getMqttManager().removeChatListener(deviceInfo.sn);
            MqttManager.getMqttManager().unRegisterDevOnOfflineListener(deviceOnlineListener);
            actionMap.clear();
            SuperApplictacion.getProxy(this).unregisterCacheListener(this);
        } catch (Exception e) {
            Kits.ExceptionUtil.handleException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0x1BB && resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("msg");
            thisCallback.success(path);
        } else if (requestCode==20006){
            // Video replies state 1 with videoUrl and firstPath (read from the firthPath extra),
            // and photo replies state 2 with path. Any other result code replies with name error;
            // a video or photo result without data gets no reply.
            if (resultCode==CameraActivity.RESULT_VIDEO){
                if (data!=null){
                    String uri = data.getStringExtra("videoUrl");
                    String firthPath = data.getStringExtra("firthPath");

                    JSONObject json = new JSONObject();
                    JsonUtil.put(json, "name", "finish");
                    JsonUtil.put(json, "state", 1);
                    JsonUtil.put(json, "videoUrl", uri);
                    JsonUtil.put(json, "firstPath", firthPath);
                    cameraCallbackContext.success(json);
                }
            }else if (resultCode==CameraActivity.RESULT_PHOTO){
                if (data!=null){
                    String path = data.getStringExtra("path");
                    JSONObject json = new JSONObject();
                    JsonUtil.put(json, "name", "finish");
                    JsonUtil.put(json, "state", 2);
                    JsonUtil.put(json, "path", path);
                    cameraCallbackContext.success(json);
                }
            }else {
                JSONObject json = new JSONObject();
                JsonUtil.put(json, "name", "error");
                cameraCallbackContext.success(json);
            }
        }else if (requestCode==20007){
            // Result code 104 carries the painted image path with state 1; any other result
            // answers state 2 with no path.
            if (resultCode == 104) {
                String imagePath=data.getStringExtra("paintPath");
                JSONObject json = new JSONObject();
                JsonUtil.put(json, "name", "finish");
                JsonUtil.put(json, "state", 1);
                JsonUtil.put(json, "path", imagePath);
                paintCallbackConetxt.success(json);
            }else {
                JSONObject json = new JSONObject();
                JsonUtil.put(json, "name", "finish");
                JsonUtil.put(json, "state", 2);
                paintCallbackConetxt.success(json);
            }
        } else {
            deviceBusiness.onActivityResult(requestCode, resultCode, data);
            mHmCordovaWebView.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取设备信息并传给H5
     */
    private void getDeviceInfo(CallbackContext callbackContext) {
        // Sends the serialized device together with status bar height, controlDevInfo, the user's
        // cid and device token, and a service object. That object maps each public static field of
        // Service to its string value, leaving out null fields.
        JSONObject jsonObject = JsonUtil.getJsonObject(JsonUtil.toJson(deviceInfo));
        JSONObject devJson = new JSONObject();
        for (Field field : Service.class.getFields()) {
            try {
                field.getName();
                if (field.get(null) != null) {
                    devJson.put(field.getName(), field.get(null).toString());
                }
            } catch (IllegalAccessException | JSONException e) {
                e.printStackTrace();
            }
        }

        // 顶部标题栏占位高度信息
        JsonUtil.put(jsonObject, "statusBarHeight", getStatusBarHeight());

        // 当前设备信息
        JsonUtil.put(jsonObject, "controlDevInfo", controlDevInfo);

        //域名
        JsonUtil.put(jsonObject, "service", devJson);
        JsonUtil.put(jsonObject, "action", "INVOKE_GET_DEVICEINFO");
        JsonUtil.put(jsonObject, "cid", UserCenter.getInstance().getUserInfo().getCid());
        JsonUtil.put(jsonObject, "token", UserCenter.getInstance().getUserInfo().getDeviceToken());
        callbackContext.success(jsonObject);
    }

    /**
     * 获取设备升级状态信息并传给H5
     */
    private void getDeviceUpdateInfo(CallbackContext callbackContext) {
        // Parses the device's update-info string and tags it with the action name before replying.
        JSONObject dataJson = JsonUtil.getJsonObject(device.getDeviceUpdateInfo());
        JsonUtil.put(dataJson,"action",WebInvokeNative.ACTION.INVOKE_GET_DEVICE_UPDATE_INFO.name());
        callbackContext.success(dataJson);
    }

    /**
     * 修改设备昵称
     * @param jsonObj
     * @param callbackContext
     */
    private void modifyUserNikeNameWithToken(JSONObject jsonObj, CallbackContext callbackContext){
        // Takes sn and the new name from DATA, at a location chosen by which of three URL prefix
        // groups the URL contains; an unmatched URL leaves both empty. It then overwrites DATA's
        // phone entry with sn, nickname and appType 0 and posts DATA to the nickname service.
        String requestUrl = JsonUtil.getString(jsonObj, "URL");
        JSONObject resContentJson = JsonUtil.getJsonObjFromJsonObj(jsonObj,"DATA");

        String sn = "";
        String newName = "";
        if (requestUrl.contains("https://devices.vendor.example/hookservice/api/") || requestUrl.contains("https://devices.vendor.example/chiqicebox/api/")) {
            JSONObject phoneJson = JsonUtil.getJsonObjFromJsonObj(resContentJson,"phone");
            sn = JsonUtil.getString(phoneJson, "accode");
            newName = JsonUtil.getString(phoneJson, "newname");
        } else if (requestUrl.contains("https://devices.vendor.example/waterclean/") || requestUrl.contains("https://devices.vendor.example/water/")) {
            JSONObject phoneJson = JsonUtil.getJsonObjFromJsonObj(resContentJson, "device");
            sn = JsonUtil.getString(phoneJson, "sn");
            newName = JsonUtil.getString(phoneJson, "nickname");
        } else if (requestUrl.contains("https://devices.vendor.example/ventservice/")) {
            JSONObject phoneJson = JsonUtil.getJsonObjFromJsonObj(resContentJson, "phone");
            sn = JsonUtil.getString(phoneJson, "sccode");
            newName = JsonUtil.getString(phoneJson, "newname");
        }

        JSONObject phoneObj = JsonUtil.getJsonObject();
        JsonUtil.put(phoneObj,"sn",sn);
        JsonUtil.put(phoneObj,"nickname",newName);
        JsonUtil.put(phoneObj,"appType",0);
        JsonUtil.put(resContentJson, "phone",phoneObj);

        HttpNetWork.getInstance().requestDataWithToken("https://profile.vendor.example/security/cdc-whitegoods/user/modifydevicenickname", resContentJson, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean responseBean, JSONObject response) {
                JSONObject jsonObjectReturn = new JSONObject();
                JsonUtil.put(jsonObjectReturn, "action", "ACTIVITY_NET_POST");
                JsonUtil.put(jsonObjectReturn, "RESULT", true);
                JsonUtil.put(jsonObjectReturn, "DATA", response);
                // response was already put into the reply, and org.json stores the reference, so
                // the result or server entry added afterwards still appears in what the page
                // receives.
                if (responseBean.getCode().equals("1000")) {
                    JSONObject result = JsonUtil.getJsonObject();
                    if (requestUrl.contains("https://devices.vendor.example/waterclean/") || requestUrl.contains("https://devices.vendor.example/water/")) {
                        JsonUtil.put(result, "code", "1000");
                        JsonUtil.put(response, "result", result);
                    } else {
                        JsonUtil.put(result, "resultcode", "done");
                        JsonUtil.put(response, "server", result);
                    }
                    callbackContext.success(jsonObjectReturn);
                } else {
                    showToast(responseBean.getMessage());
                    // A code other than 1000 shows the server message and then runs error, so the
                    // page gets RESULT false.
                    error(new VolleyError());
                }
            }
            @Override
            public void error(VolleyError volleyError) {
                JSONObject jsonObjectReturn = new JSONObject();
                JsonUtil.put(jsonObjectReturn, "RESULT", false);
                callbackContext.success(jsonObjectReturn);
            }
        });
    }

    /**
     * 刷新冰箱RFID标签数据
     * @param clampFridgeId
     * @param refreshRFID
     */
    @Override
    public void refreshRFIDData(String clampFridgeId, boolean refreshRFID) {
        // Refreshes in place when asked to or when the reported fridge is this device; otherwise
        // it opens the device list for that fridge id.
        if (refreshRFID || clampFridgeId.equals(deviceInfo.getSn())) {
            deviceBusiness.refreshData(0);
        } else {
            Intent intent = new Intent(this, DeviceListActivity.class);
            intent.putExtra("clampFridgeId",clampFridgeId);
            startActivityForResult(intent, CONTROLDEVICEACTIVITY_RES);
        }
    }

    public void requestClient(JSONObject webdata, CallbackContext callbackContext){
        String url = webdata.optString("URL");
        // Nickname URLs are handled by modifyUserNikeNameWithToken; any other URL is posted as
        // given with DATA, and the response is wrapped as ACTIVITY_NET_POST.
        if (url.contains("modifyDeviceNickname") || url.contains("mobile/modify")) {
            modifyUserNikeNameWithToken(webdata, callbackContext);
        } else {
            HttpNetWork.getInstance().post(url, webdata.optJSONObject("DATA"), (responseBean, response) -> {
                JSONObject jsonObject = JsonUtil.getJsonObject();
                JsonUtil.put(jsonObject, "action", "ACTIVITY_NET_POST");
                JsonUtil.put(jsonObject, "RESULT", true);
                JsonUtil.put(jsonObject, "DATA", response);
                callbackContext.success(jsonObject);
            }, new HttpNetWork.ErrorLisenter() {
                @Override
                public void error(int code, String msg) {
                    super.error(code, msg);
                    uploadError(callbackContext);
                }
            });
        }
    }

    /**
     * Unlike most replies in this screen, failure here is sent through the error callback with
     * RESULT false.
     */
    private void uploadError(CallbackContext callbackContext) {
        JSONObject jsonObject = new JSONObject();
        JsonUtil.put(jsonObject, "RESULT", false);
        callbackContext.error(jsonObject);
    }

    OnDeviceOnlineListener deviceOnlineListener = new OnDeviceOnlineListener() {
        @Override
        public void onDeviceOnLine(String sn) {
        }

        @Override
        public void onDeviceOffLine(String sn) {
            HmLogUtil.d(TAG, "onDeviceOffLine sn:" + sn);
            // Only events for this screen's SN close it; the toast and finish run through
            // handler.post.
            if (deviceInfo.getSn().equals(sn)) {
                handler.post(() -> {
                    showToast("设备已下线");
                    finish();
                });
            }
        }

        @Override
        public void onDeviceUnbind(String sn) {
            HmLogUtil.d(TAG, "onDeviceUnbind sn:" + sn);
            if (deviceInfo.getSn().equals(sn)) {
                handler.post(() -> {
                    showToast("设备已经成功解除绑定了哦~");
                    finish();
                });
            }
        }

        @Override
        public void onUpDeiceList(String deviceType) {
        }
    };

    OnDeviceStatusChange deviceStatusListener = new OnDeviceStatusChange() {
        @Override
        public void onStatusChange(DeviceStatus deviceStatus) {
            if (deviceStatus != null) {
                String sn = deviceStatus.getDeviceSN();
                String jsonDeviceStatus = deviceStatus.getRawDeviceStatus();
                // Forwards raw status to the page as DEVICE_STATUS_CHANGE, only for this device's
                // SN compared without case, and only when both SN and status are present.
                if (!TextUtils.isEmpty(jsonDeviceStatus) && !TextUtils.isEmpty(sn) && sn.equalsIgnoreCase(deviceInfo.getSn())) {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jSON = new JSONObject();
                    JsonUtil.put(jSON, "action", "DEVICE_STATUS_CHANGE");
                    JsonUtil.put(jSON, "data", jsonDeviceStatus);
                    jsonArray.put(jSON);
                    sendJson(mHmCordovaWebView, jsonArray.toString());
                }
            }
        }
    };

    /**
     * 获取蓝牙和zigbee判断是不是需要配置信息
     */
    public void getBlueAndZigDeviceInfo(String typeId, String sn) {
        // Fetches the device type list and looks for a child whose typeId matches. Children whose
        // comId contains the constant below also need a known gateway device for this SN that is
        // online, with the network up. A matching child is stored under MANUAL_DEV_INFO and opens
        // ChildDevResetActivity; a failed request shows a toast.
        JSONObject jsonObject = JsonUtil.getJsonObject();
        HttpNetWork.getInstance().post("https://api.vendor.example/security/saserver/ewc2/btDevType/typelist", jsonObject, (responseBean, response) -> {
            JSONArray data = JsonUtil.getJsonArrayFromJsonObject(response, "data");
            if (data == null) {
                return;
            }
            List<DevTypeInfo> devTypeInfoList = com.alibaba.fastjson.JSONObject.parseArray(data.toString(), DevTypeInfo.class);
            List<DevTypeInfo> mDevTypeInfoList = new ArrayList<>();
            if (devTypeInfoList.size() > 0 && mDevTypeInfoList.size() == 0) {
                mDevTypeInfoList = devTypeInfoList;
            }
            for (int j = 0; j < mDevTypeInfoList.size(); j++) {
                List<Children> mChildrenList = mDevTypeInfoList.get(j).getChildren();
                if (mChildrenList.size() > 0) {
                    for (int i = 0; i < mChildrenList.size(); i++) {
                        if (typeId.equals(mChildrenList.get(i).getTypeId())){
                            if (mChildrenList.get(i).getComId().contains("1123710")) {
                                // 特殊处理zigbee设备   appid就是1123710
                                Device deviceBySn = DeviceListManager.getDeviceBySn(sn);
                                if (deviceBySn == null) {
                                    showToast("请先添加智能网关");
                                    // return leaves the whole response handler, so a missing or
                                    // offline gateway stops the search for every remaining child.
                                    return;
                                }
                                // 首先判断网络
                                if (NetworkStatusManager.getInstance().getNetworkStatus() == NetworkStatus.OFF || !deviceBySn.isOnLine){
                                    showToast("网关当前不在线，稍后重试");
                                    return;
                                }
                            }

                            // 跳转到相关界面
                            Children mChildMannual = mChildrenList.get(i);
                            // Each matching child stores itself and launches the reset screen, so
                            // several matches launch several times, each overwriting
                            // MANUAL_DEV_INFO.
                            SharedPref.getInstance().putString("MANUAL_DEV_INFO",mChildMannual.toString());
                            Router.newIntent(this).to(ChildDevResetActivity.class).launch();
                        }
                    }
                }
            }
        }, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int code, String msg) {
                showToast("请求数据失败，请检查网络状况!");
            }
        }, this);
    }
}
