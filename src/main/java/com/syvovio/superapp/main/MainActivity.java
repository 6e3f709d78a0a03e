package com.syvovio.superapp.main;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.blankj.rxbus.RxBus;
import com.hm.logutil.HmLogUtil;
import com.pelmevia.device.IppManager;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.softap.IPPConnectListener;
import com.syvovio.ippservice.IppCoreService;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.hm.cordova.HmCordovaWebView;
import com.syvovio.hm.cordova.plugin.ToNativeBridge;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.binddevice.activity.firstbind.bindutil.MatchDeviceUtil;
import com.syvovio.superapp.binddevice.bean.ActionViewEvent;
import com.syvovio.superapp.binddevice.utils.HomeDevUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.getui.GeTuiManager;
import com.syvovio.superapp.jgpush.JPushManager;
import com.syvovio.superapp.upgrade.UpdateInfo;
import com.syvovio.superapp.upgrade.UpdateService;
import com.syvovio.superapp.usercenter.OnLoginLisener;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserInfo;
import com.syvovio.superapp.utility.AppInfo;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.binddevice.bean.SetResult;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.syvovio.superapp.utility.router.Router;
import com.syvovio.superapp.widget.DialogUtil;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home screen: hosts the H5 home page in a Cordova web view and hands its actions to
 * MainBusiness. Until the privacy policy is agreed it shows PrivacyPolicyActivity instead; after an
 * install or upgrade it shows the guide pages first.
 */
public class MainActivity extends BaseActivity {

    public static final String HOME_PAGE = "file:///android_asset/www/homePage/html/Home.html";
    private static final int REQUEST_GUIDE = 20011;
    /** GuideActivity's result for a double back press, which leaves the app. */
    private static final int RESULT_GUIDE_EXIT = 20009;

    /** Set by the page's SAVE_FAMILY_INFO: whether the user is the master of the current family. */
    public boolean isMaster;
    /** Set after a desktop shortcut was requested. */
    public boolean mFromShortcut;
    /** The start (privacy policy, guide) is over and the home page is shown. */
    public boolean isStartEnd;
    /** Finding new devices at home is on; HomeDevUtils turns it off when its scan ends. */
    public boolean isOpenHomeScan;
    /** The older login dialog (usercenter.LoginDialog) stands over this screen. */
    private boolean isLoginDialogShow;
    /** The older login dialog started the page view of the screen under it when it closed. */
    private boolean hasCalledPageStart;

    private HmCordovaWebView mHmCordovaWebView;
    private HomeDevUtils mHomeDevUtils;

    private final RxBus.Callback<ActionViewEvent> actionViewCallback = new RxBus.Callback<ActionViewEvent>() {
        @Override
        public void onEvent(ActionViewEvent event) {
            sendViewIntent();
        }
    };

    /** Events for the H5 home page (auto-login result, app to background, push clicks ...). */
    private final RxBus.Callback<Kits.CommonEvent> commonEventCallback = new RxBus.Callback<Kits.CommonEvent>() {
        @Override
        public void onEvent(Kits.CommonEvent event) {
            business.sendJson(event.toJson().toString());
        }
    };

    /** Results the add-device screens hand back over the bus (ActivityUtils.setIntentResult): code is the request code. */
    private final RxBus.Callback<SetResult> setResultCallback = new RxBus.Callback<SetResult>() {
        @Override
        public void onEvent(SetResult event) {
            business.onActivityResult(event.getCode(), event.getCode(), event.getIntent());
        }
    };

    private final IPPConnectListener ippConnectListener = new IPPConnectListener() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof IppCoreService.IppCoreBinder) {
                SuperApplictacion.get().mBinder = ((IppCoreService.IppCoreBinder) service).getService();
            }
        }
    };

    /** The device link (MQTT) runs while a user is signed in. */
    private final OnLoginLisener loginListener = status -> {
        if (status == UserCenter.STATUS.ON_LIEN) {
            startMqtt();
        } else if (status == UserCenter.STATUS.OFF_LINE) {
            mqttStarted = null;
            MqttManager.getMqttManager().userLogout();
        }
    };
    /** The MQTT manager started for the signed-in user (initMqtt connects in the background). */
    private MqttManager mqttStarted;

    /** Device reports and MQTT events go to the home page as common events. */
    private final MqttManager.DevReport devReport = (type, json) ->
            business.sendJson(new Kits.CommonEvent(type, JsonUtil.getJsonObject(json), null).toJson().toString());

    private final Handler updateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UpdateService.MSG_INIT_HAS_NEW_VERSION:
                    UpdateInfo info = (UpdateInfo) msg.obj;
                    DialogUtil.showUpdateTipsDialog(MainActivity.this, "0".equals(info.getUpdateGrade()),
                            getString(R.string.update_title), getString(R.string.update_message), "",
                            info.getVersionName(), getString(R.string.update_next), getString(R.string.update_now),
                            () -> UpdateService.getInstance(MainActivity.this).downloadNewApk(false));
                    break;
                case UpdateService.MSG_THE_LATEST_VERSION:
                    showToast(R.string.update_latest);
                    break;
                case UpdateService.MSG_START_DOWNLOADING:
                    DialogUtil.showDownloadingDialog(MainActivity.this, null);
                    break;
                case UpdateService.MSG_DOWNLOAD_STEP:
                    DialogUtil.updateDownloadingDialog(msg.arg1, "", "");
                    break;
                case UpdateService.MSG_GET_UPDATE_APK:
                    DialogUtil.dismissDownloadingDialog();
                    UpdateService.getInstance(MainActivity.this).installApk();
                    break;
                case UpdateService.MSG_GET_UPDATE_APK_FAILED:
                case UpdateService.MSG_NO_VALID_STORAGE:
                    DialogUtil.dismissDownloadingDialog();
                    showToast(R.string.update_failed);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SharedPref.getInstance().getBoolean("AgreePolicy", false)) {
            Router.newIntent(this).to(PrivacyPolicyActivity.class).launch();
            finish();
            return;
        }
        setContentView(R.layout.activity_home);
        business = new MainBusiness(this, new MatchDeviceUtil(this));
        mHomeDevUtils = HomeDevUtils.getHomeDevUtils(this);
        JPushManager.getInstance();
        GeTuiManager.getInstance().init();
        BusProvider.getBus().subscribe(this, actionViewCallback);
        BusProvider.getBus().subscribe(this, commonEventCallback);
        BusProvider.getBus().subscribe(this, setResultCallback);
        UpdateService.getInstance(this).setMainHandler(updateHandler);
        UpdateService.getInstance(this).initUpdate();
        DeviceListManager.getInstance().initRegisterListener();
        MqttManager.getMqttManager().initMqttManagerContext(getApplicationContext());
        MqttManager.getMqttManager().setDevReportListener(devReport);
        // The local IPP session: air conditioners found on the LAN go to the store-mode operation.
        IppManager.getInstance().startIPPServer(this, ippConnectListener);
        IppManager.getInstance().getIppDevice().setEventReportListener(SuperApplictacion.mOperation);
        UserCenter.getInstance().registerLoginListener(loginListener);
        if (UserCenter.getStatus() == UserCenter.STATUS.ON_LIEN) {
            startMqtt();
        }
        // the user kept from the last login is signed in again (loginByAuto tells the page), and the
        // cloud's pairing settings are fetched
        business.userAutoLogin();
        business.getInNetConfig();

        mHmCordovaWebView = findViewById(R.id.webView);
        mHmCordovaWebView.loadUrl(HOME_PAGE);
        if (SharedPref.getInstance().getInt("VERSION_CODE", 0) < AppInfo.getVersionCode()) {
            startActivityForResult(new Intent(this, GuideActivity.class), REQUEST_GUIDE);
        } else {
            isStartEnd = true;
        }
    }

    @Override
    public void onWebInit(JSONArray jsonArray, ToNativeBridge bridge, CallbackContext callbackContext) {
        for (int i = 0; i < jsonArray.length(); i++) {
            business.onWebInit(JsonUtil.getJsonObjectFromJsonArray(jsonArray, i), bridge.getCurrentwebView(), callbackContext);
        }
    }

    @Override
    public void onJsonFromWeb(JSONArray jsonArray, CallbackContext callbackContext, ToNativeBridge bridge) {
        for (int i = 0; i < jsonArray.length(); i++) {
            business.onJsonFromWeb(JsonUtil.getJsonObjectFromJsonArray(jsonArray, i), callbackContext, bridge.getCurrentwebView());
        }
    }

    @Override
    public void onWebPageMounted() {
        sendViewIntent();
    }

    /** Hands a link or shortcut that opened the app (BrowserEntranceActivity) to the home page once. */
    private void sendViewIntent() {
        SuperApplictacion app = SuperApplictacion.getApplication();
        Intent viewIntent = app.mViewIntent;
        Uri uri = viewIntent == null ? null : viewIntent.getData();
        if (uri == null) {
            return;
        }
        app.mViewIntent = null;
        JSONObject json = JsonUtil.getJsonObject();
        JsonUtil.put(json, "action", "ACTION_VIEW");
        JsonUtil.put(json, "url", uri.toString());
        HmLogUtil.d(TAG, "sendViewIntent", uri.toString());
        business.sendJson(json.toString());
    }

    private void startMqtt() {
        UserInfo user = UserCenter.getInstance().getUserInfo();
        if (!MqttManager.getMqttManager().isLoginMQTT() && mqttStarted != MqttManager.getMqttManager() && user.getCid() != null) {
            mqttStarted = MqttManager.getMqttManager();
            MqttManager.getMqttManager().initMqttManagerContext(getApplicationContext());
            MqttManager.getMqttManager().setDevReportListener(devReport);
            MqttManager.getMqttManager().initMqtt(user.getCid(), user.getDeviceToken(),
                    () -> MqttManager.getMqttManager().smartPJniRefreshToken(UserCenter.getInstance().getUserInfo().getDeviceToken()));
        }
    }

    /** Asked by the settings page (GET_UPDATE_INFO). */
    public void manualCheckUpdate() {
        UpdateService.getInstance(this).checkUpdate();
    }

    /** Told by the older login dialog when it shows and when it closes. */
    public void setLoginDialogShow(boolean show) {
        isLoginDialogShow = show;
    }

    public void setHasCalledPageStart(boolean called) {
        hasCalledPageStart = called;
    }

    /** Starts looking for new devices at home; only the family's master may add them. */
    public void openHomeDevScan() {
        if (isMaster) {
            isOpenHomeScan = true;
            mHomeDevUtils.openDevScan(true, true);
        } else {
            mHomeDevUtils.cancelTimer(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GUIDE) {
            if (resultCode == RESULT_GUIDE_EXIT) {
                finish();
            } else {
                isStartEnd = true;
            }
            return;
        }
        if (mHmCordovaWebView != null) {
            mHmCordovaWebView.onActivityResult(requestCode, resultCode, data);
        }
        business.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if (business != null) {
            BusProvider.getBus().unregister(this);
            UserCenter.getInstance().unRegisterLoginListener(loginListener);
            business.onDestroy();
            mHomeDevUtils.onDestroy();
            mHmCordovaWebView.handleDestroy();
            IppManager.getInstance().removeIPPConnectListener(ippConnectListener);
            IppManager.getInstance().stopIPPServer(this);
        }
        super.onDestroy();
    }
}
