/*
 * Hosts a Cordova web view that shows a downloaded control page for one Bluetooth Low Energy
 * device, identified by serial number, and relays messages between that page and the shared
 * AntiLostService singleton. On creation it wires web view events, registers account-conflict and
 * unbind listeners, hands this activity to the service as its binder, configures BleManager and
 * fetches the newest UI package for the serial number. Page requests arrive through onWebInit and
 * onJsonFromWeb, which start or cancel scans, query location, forward commands and silence alarms.
 * Service callbacks become CallBack JSON messages pushed into the page through the JavaScript
 * function sendDataToH5. The scan and connect paths share the fields mcallBack, mScanState,
 * UserCancelScan, ConnecteState and mCurrentConnectDev.
 */
package com.syvovio.superapp.devcontrol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.blankj.rxbus.RxBus;
import com.syvovio.base.util.Service;
import com.syvovio.hm.cordova.HmCordovaWebView;
import com.syvovio.hm.cordova.plugin.ToNativeBridge;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListStatusLisener;
import com.syvovio.superapp.binddevice.bean.AccountConflict;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.devcontrol.service.AntiLostService;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.uimanager.WebNativeUtility;
import com.syvovio.superapp.uimanager.WebUiManager;
import com.syvovio.superapp.uimanager.ippsdkmanager.UIPkgeInfo;
import com.syvovio.superapp.uimanager.protocol.WebInvokeNative;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.syvovio.superapp.utility.log.XLog;
import com.syvovio.superapp.widget.DialogchooseMap;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;

import io.reactivex.Observable;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//防丢器
public class AntiLostDeviceControlActivity extends BaseActivity implements AntiLostService.ServiceBinder {

    /**
     * Intent extra keys read in initData; the MODEL extra must be present, because initData calls
     * contains on it without a null check.
     */
    public static final String SN = "SN";
    public static final String MODEL = "MODEL";
    public static final String DEVICENAME = "DEVICENAME";
    public static final String BOPLOST_CONNCTED_SN = "BOPLOST_CONNCTED_SN";
    public static final String CALLINGPHONE = "CALLINGPHONE";
    public String DeviceSn = "";
    private String mSn;
    private String mModel;
    private UIPkgeInfo mUiInfo;
    private String mDeviceName;
    private HmCordovaWebView mHmCordovaWebView;
    /**
     * Page path inside the UI package, handed to WebUiManager.getUi when a package is downloaded.
     */
    private String mUiPath = "www/controllPage/html/index.html";
    private static final double A_Value = 62.0;
    private static final double n_Value = 2.5;
    /**
     * Request code for the system Bluetooth settings screen; onActivityResult compares against it
     * to start the delayed recheck.
     */
    private int mRequestOpenBlueToothCode = 0;
    private AntiLostService.LocalBinder mLocalBinder;
    /**
     * Static reference to the service singleton, set in initAntiLostService and used by every page
     * action, every connect callback and the unbind listener.
     */
    private static AntiLostService mAntiLostService;
    /**
     * Holds the advertised name of the last matched device; it is set in onScanning and is only
     * logged afterwards.
     */
    private String serviceUUID = "";
    /**
     * A scanned device name must contain this text before it is compared with the serial number.
     */
    private String MatchCode = "DML9032425";
    /**
     * Set true on page start, on page end and in onWebInit.
     */
    boolean isHtmlLoaded = false;
    /**
     * Set true once the UI package request answers, whether it succeeded or failed.
     */
    boolean hasDeviceInfo = false;
    String TAG = "---ANTILOST---";
    private BluetoothAdapter bluetoothadapter = BluetoothAdapter.getDefaultAdapter();
    private BleDevice mCurrentConnectDev; //当前选中的连接设备
    private boolean mScanState;
    /**
     * Cordova callback from the most recent page call; every onWebInit and onJsonFromWeb replaces
     * it, so startScan and the location query answer the latest request.
     */
    CallbackContext mcallBack;
    private ServiceConnection mServiceConnection;

    /**
     * True after connect result 0 or 3 and false after 1 or 2; ACTIVITY_SEND_DATA drops commands
     * while it is false.
     */
    private boolean ConnecteState = false;
    /**
     * Raised around deliberate scan cancels so that onScanFinished in disconnect mode does not
     * start a new scan.
     */
    private boolean UserCancelScan = false;

    /**
     * Message sent to the page; toString serialises it with fastjson, giving one key per getter,
     * and the string getters return an empty string instead of null.
     */
    private class CallBack {
        private String action; //消息类型
        private int state;
        private String result;
        private String type;
        private String errorText;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getResult() {
            return result == null ? "" : result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getType() {
            return type == null ? "" : type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getErrorText() {
            return errorText == null ? "" : errorText;
        }

        public void setErrorText(String errorText) {
            this.errorText = errorText;
        }

        @Override
        public String toString() {
            // The resulting JSON text is placed inside a single-quoted JavaScript string by
            // sendDataToWeb.
            return JSON.toJSONString(this);
        }
    }

    /**
     * Only the unbind event is acted on; online-status and list changes are ignored.
     */
    private DeviceListStatusLisener onLineLisenter = new DeviceListStatusLisener() {

        @Override
        public void onDeviceOnLineStatusChange(Device device) {

        }

        @Override
        public void onDeviceListChange(List<Device> deviceList) {

        }

        @Override
        public void onDeviceUnbind(String deviceSn) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both serial numbers are upper-cased, so the match ignores case; on a match
                    // the service is torn down, a toast is shown and the page closes.
                    if (mSn.toUpperCase().equals(deviceSn.toUpperCase())) {
                        mAntiLostService.onDestroy();
                        showToast("设备已经成功解除绑定了哦~");
                        finish();
                    }
                }
            });
        }
    };

    /**
     * Sends BLUETOOTH_STATE with state 4, the same code getBleDeviceState sends for STATE_OFF.
     */
    private void bluetoothOff() {
        CallBack callBack = new CallBack();
        callBack.setAction("BLUETOOTH_STATE");
        callBack.setState(4);
        sendDataToWeb(callBack);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_title_webview);
        // bindEvent runs first so the web view exists before any service callback calls
        // sendDataToWeb, and the service gets this activity as binder before initData starts the
        // network request.
        bindEvent();
        initAntiLostService();
        initData(savedInstanceState);
    }

    public void initData(Bundle savedInstanceState) {
        mSn = getIntent().getStringExtra(SN);
        mModel = getIntent().getStringExtra(MODEL);
        mDeviceName = getIntent().getStringExtra(DEVICENAME);
        // Slashes become hyphens before the model is used as the UI cache key and request value,
        // so a model "A/B" is looked up as "A-B".
        if (mModel.contains("/")) {
            mModel = mModel.replace("/", "-");
        }
        // Null when no package is cached for this model; getUIPackage then downloads one.
        mUiInfo = WebUiManager.getInstance().getCatchUi(mModel);
        BleManager.getInstance().init(getApplication());
        // One reconnect attempt after 5000 ms, 20-byte write packets, a 10 s connect timeout and a
        // 2 s operation timeout apply to all BLE work started from this page.
        BleManager.getInstance()
                .enableLog(false)//设置是否输出日志
                .setReConnectCount(1, 5000)//设置重连次数和间隔时长
                .setSplitWriteNum(20)//设置分包聚发数据包的大小，设置时最好不要超过手机MTU，否则会丢包
                .setConnectOverTime(10000)//设置最长连接超时时间(毫秒)，默认是10000
                .setOperateTimeout(2000); //设置命令超时时长(毫秒),小于等于0永不超时

        getUIPackage(mModel, mSn);
    }

    public void bindEvent() {
        mHmCordovaWebView = (HmCordovaWebView) findViewById(R.id.webView);
        // Both page start and page end mark the HTML as loaded.
        mHmCordovaWebView.onEvent(new HmCordovaWebView.WebViewEventListener() {
            @Override
            public void onPageStart(WebView webView, String s) {
                super.onPageStart(webView, s);
                isHtmlLoaded = true;
            }

            @Override
            public void onPageEnd(WebView webView, String s) {
                super.onPageEnd(webView, s);
                isHtmlLoaded = true;
            }
        });
        registerAccountConflict();
        // Unregistered in onDestroy.
        DeviceListManager.getInstance().registerListener(onLineLisenter);
    }

    public void initAntiLostService() {
        mAntiLostService = AntiLostService.getInstance();
        // The application context is passed so the service does not hold this activity as its
        // context.
        mAntiLostService.initService(getApplicationContext());
        mAntiLostService.setServiceBinder(this);
        // The current top activity must be a FragmentActivity, or the cast throws
        // ClassCastException.
        mAntiLostService.openGPSSEtting((FragmentActivity) ActivityUtils.getTopActivity());
    }

    /**
     * 账号被顶
     */
    private void registerAccountConflict() {
        BusProvider.getBus().register(this);
        // Any AccountConflict event on the bus sends the user back to the home screen.
        BusProvider.getBus().subscribe(this, new RxBus.Callback<AccountConflict>() {
            @Override
            public void onEvent(AccountConflict accountConflict) {
                ActivityUtils.backHome();
            }
        });
    }

    /**
     * Posting to the view lets BLE and network callbacks on other threads call this; nothing is
     * sent before the web view is found.
     */
    public void sendDataToWeb(final CallBack callBack) {
        if (mHmCordovaWebView == null)
            return;
        XLog.d(TAG, "发送到H5-----sendDataToH5(" + "--------" + callBack.toString() + ")");

        mHmCordovaWebView.post(() -> mHmCordovaWebView.loadUrl("javascript:sendDataToH5('" + callBack.toString() + "')"));

    }

    //检测当前的蓝牙连接状态
    private void startScan(CallbackContext callbackContext, boolean istimg, boolean isReConnect) {
        // With Bluetooth disabled the page gets error "4" and a BLUETOOTH_STATE 4 message, but
        // only when a callback is supplied; without one the method returns silently.
        if (!BleManager.getInstance().isBlueEnable()) {
            if (null != callbackContext) {
                callbackContext.error("4");  //提示用户开启蓝牙服务
                bluetoothOff();
            }
            return;
        }
        startScan(istimg, isReConnect);
    }

    /**
     * istimg true means connect mode and false means disconnect mode, where scanning restarts
     * after each finish; a device already connected whose name contains MatchCode and equals mSn
     * ignoring case is handed to the service without scanning.
     */
    private void startScan(boolean istimg, boolean isReConnect) {
        XLog.d(TAG, "开始扫描----");
        mCurrentConnectDev = null;
        List<BleDevice> connectDevList = BleManager.getInstance().getAllConnectedDevice();
        // The cast requires BleManager to return an ArrayList from getAllConnectedDevice.
        ArrayList<BleDevice> alldevs = (ArrayList<BleDevice>) connectDevList;
        if (alldevs.size() > 0) {
            //如果当前已经连接上的设备是就是要连接的则直接连接；
            // （1）如果存在连接上的BOP传感器
            for (int i = 0; i < alldevs.size(); i++) {
                if (alldevs.get(i).getName() != null && alldevs.get(i).getName().contains(MatchCode)) {
                    String name = alldevs.get(i).getName();
                    if (name.toUpperCase().equals(mSn.toUpperCase())) {
                        mCurrentConnectDev = alldevs.get(i); //刷新
                        if (mCurrentConnectDev != null) {
                            mAntiLostService.setBleDevice(mCurrentConnectDev);
                            // The service receives the device and the upper-cased serial before
                            // connectBleDevice, which connects the device it was given.
                            mAntiLostService.setDeviceSN(mSn.toUpperCase());
                        }
                        mAntiLostService.connectBleDevice(istimg);
                        XLog.d(TAG, "曾经连接过的设备");
                        return;
                    }
                }
            }
            if (mCurrentConnectDev != null) {
                return;
            }
        }


        // A running scan is cancelled before a new one starts, with the cancel flag raised during
        // the call.
        if (mScanState) {
            //如果当前是扫描状态，需要先取消扫描再重新扫描
            UserCancelScan = true;
            BleManager.getInstance().cancelScan();
            UserCancelScan = false;
        }

        mScanState = true;
        // The page is told "true" as soon as the scan is requested; whether a device was found
        // arrives later as CONNECT_STATE messages.
        mcallBack.success("true");
        BleManager.getInstance().scan(new BleScanCallback() {


            @Override
            public void onScanStarted(boolean success) {
                // istimg true：连接 false：断开  isReConnect重新连接
                if (!success) {
                    if (!istimg) {
                        return;
                    }

                    if (!isReConnect) {
                        Toast.makeText(getApplicationContext(), "扫描蓝牙失败，请重试", Toast.LENGTH_SHORT).show();
                        sendConnectResult(1);
                    }
                    mScanState = false;
                } else {
                    //扫描操作开启成功
                    mScanState = true;
                }
            }

            @Override
            public void onScanning(BleDevice result) {
                XLog.d(TAG, "扫描到的蓝牙设备信息----" + result.getName() + "," + result.getMac());
                // A device matches only when its name contains MatchCode and equals the serial
                // number ignoring case; the first match is connected and the scan cancelled.
                if (result.getName() != null && result.getName().contains(MatchCode)) {
                    //扫描到相同名字的，并且和本地绑定sn相同，则记本地
                    String name = result.getName();
                    if (name.toUpperCase().equals(mSn.toUpperCase())) {
                        serviceUUID = name;
                        mCurrentConnectDev = result; //刷新,
                        mAntiLostService.setBleDevice(mCurrentConnectDev);
                        mAntiLostService.setDeviceSN(mSn.toUpperCase());
                        mAntiLostService.connectBleDevice(istimg);
                        // The flag is raised before cancelScan so this scan's onScanFinished does
                        // not restart scanning.
                        UserCancelScan = true;
                        BleManager.getInstance().cancelScan();
                    }
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                XLog.d(TAG, "扫描结束：发现蓝牙设备" + scanResultList.size() + "个");
                mScanState = false;
                //非连接模式下，未被主动取消则继续扫描
                if (!istimg) {
                    if (!UserCancelScan) {
                        startScan(istimg, isReConnect);
                    }
                    return;
                }
                //连接并且设备为0，则是未发现设备
                if (mCurrentConnectDev == null) {

                    if (!isReConnect) {
                        sendConnectResult(1);
                    } else {
                        sendConnectResult(2);
                    }
                }
            }
        });

    }


    /**
     * Stops with a toast when BLE is unsupported; when Bluetooth is off it opens the system
     * Bluetooth settings for a result, and onActivityResult rechecks three seconds after return.
     */
    private void initBlueTooth() {
        boolean isSuppert = BleManager.getInstance().isSupportBle();
        if (!isSuppert) {
            Toast.makeText(this, "手机暂不支持蓝牙功能", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!BleManager.getInstance().isBlueEnable()) {
            Intent openblueinten = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            startActivityForResult(openblueinten, mRequestOpenBlueToothCode);
        }
    }

    /**
     * 初始化JS代码
     *
     * @param actionsArray
     */
    @Override
    public void onWebInit(JSONArray actionsArray, ToNativeBridge handler, CallbackContext callbackContext) {
        // Each array entry is read for its "action" name; an entry with no action key is skipped,
        // and only INVOKE_GET_DEVICEINFO is answered here.
        XLog.d("mqtt", "onWebInit时接收到的js数据：" + actionsArray.toString());
        isHtmlLoaded = true;
        mcallBack = callbackContext;
        for (int i = 0; i < actionsArray.length(); i++) {
            JSONObject json = WebNativeUtility.getJson(actionsArray, i);
            WebInvokeNative.ACTION action = null;
            try {
                action = WebInvokeNative.ACTION.valueOf(json.getString("action"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (action == null)
                continue;
            switch (action) {
                //获取设备信息
                case INVOKE_GET_DEVICEINFO:
                    getDeviceInfo(callbackContext);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * @param actionsArray JSON数组
     */

    @Override
    public void onJsonFromWeb(JSONArray actionsArray, CallbackContext callbackContext, ToNativeBridge handler) {
        // 当ui执行时，会重新回复JSON数据，此时需要重新初始化回调接口
        mcallBack = callbackContext;
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        // A JSONException on any entry stops the loop, so the entries after it are not handled
        // while the earlier ones have already run.
        try {
            for (int i = 0; i < actionsArray.length(); i++) {
                JSONObject json = WebNativeUtility.getJson(actionsArray, i);
                WebInvokeNative.ACTION action = WebInvokeNative.ACTION.valueOf(json.getString("action"));
                XLog.d(TAG, "Action---" + action);
                switch (action) {
                    case ACTIVITY_OPEN_SETTING:
                        // initBlueTooth shows toasts and starts an activity, so it is moved onto
                        // the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initBlueTooth();
                            }
                        });
                        break;

                    case ACTIVITY_BOPLOST_CONNECT:
                        // The "timg" flag picks connect or disconnect mode; clearing the cancel
                        // flag lets disconnect-mode scanning loop again.
                        boolean istimg = json.getBoolean("timg");
                        UserCancelScan = false;
                        startScan(callbackContext, istimg, false);
                        break;
                    case ACTIVITY_CONTROL_FINISH:
                        //取消蓝牙扫描，关闭页面
                        if (mScanState) {
                            UserCancelScan = true;
                            BleManager.getInstance().cancelScan();
                        }
                        finish();
                        break;
                    case ACTIVITY_LOCATION_SWITCH:
                        // The answer is success "true" or error "false" on the latest callback.
                        if (isLocationEnabled()) {
                            mcallBack.success("true");
                        } else
                            mcallBack.error("false");
                        break;
                    case ACTIVITY_SEND_DATA:
                        //发送指令
                        String value = json.getString("value");
                        XLog.d(TAG, "sendmessage----" + value);
                        // Commands are dropped silently while no device is connected.
                        if (ConnecteState)
                            mAntiLostService.sendCommand(value);
                        break;

                    case ACTIVITY_OPEN_LOCATION:
                        mAntiLostService.openGPSSEtting(AntiLostDeviceControlActivity.this);
                        break;
                    // Both location actions open the same GPS setting prompt.
                    case Android_NOT_LOCATION:
                        mAntiLostService.openGPSSEtting(AntiLostDeviceControlActivity.this);
                        break;
                    case ACTIVITY_TOP_SCAN:
                        // The flag prevents onScanFinished from restarting the scan.
                        UserCancelScan = true;
                        BleManager.getInstance().cancelScan();
                        break;
                    case ACTIVITY_PHONE_FOUND:
                        // Both the alarm sound and the call sound are stopped.
                        mAntiLostService.cancelAlermMusicPlay();
                        mAntiLostService.cancelCallMusicPlay();
                        break;
                    case ACTIVITY_IS_ALARMING:
                        //监测界面是否存在铃声的函数
                        int alarm = mAntiLostService.iscallingMusicActived() ? 1 : 0;
                        // Replies 1 while the call sound is playing, otherwise 0.
                        mcallBack.success(alarm);
                        break;
                }
            }
        } catch (JSONException e) {
            Kits.ExceptionUtil.handleException(e);
        }
    }


    /**
     * Collects every installed package name, then checks index 0, 1 or 2 against a fixed package
     * name for one map app each; any other index returns false.
     */
    public boolean isInstallByread(Context context, int index) {
        PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        //用于存储所有已安装程序的包名
        boolean isInstall = false;
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                pName.add(packageName);
                XLog.d(TAG, "安装的包名----" + packageName);
            }
        }
        switch (index) {
            case 0:

                if (pName.contains("com.tencent.map")) {
                    isInstall = true;
                }
                break;
            case 1:
                if (pName.contains("com.baidu.BaiduMap")) {
                    isInstall = true;
                }
                break;

            case 2:
                if (pName.contains("com.autonavi.minimap")) {
                    isInstall = true;
                }
                break;
        }

        return isInstall;
    }


    /**
     * The dialog reports the chosen map index; an index that is not installed, or outside 0 to 2,
     * stops at the toast.
     */
    private void showMapChoose(double tx, double ty) {
        DialogchooseMap mapdialog = new DialogchooseMap(this) {
            @Override
            public void PickMapAndJumpTo(int sp) {

                if (!isInstallByread(AntiLostDeviceControlActivity.this.getApplicationContext(), sp)) {
                    showToast("手机尚未安装该地图APP！");
                    return;
                }
                try {
                    Uri mUri = null;
                    // In each URI tx sits in the latitude position and ty in the longitude
                    // position; index 0 plans a walking route and index 1 a driving route.
                    if (sp == 0) {
                        mUri = Uri.parse("qqmap://map/routeplan?type=walk&to=&tocoord=" + Double.toString(tx) + "," + Double.toString(ty) + "&referer=");//腾讯
                    } else if (sp == 1) {
                        mUri = Uri.parse("baidumap://map/direction?destination=latlng:" + Double.toString(tx) + "," + Double.toString(ty) + "|name:&mode=driving");//百度

                    } else if (sp == 2) {
                        mUri = Uri.parse("amapuri://route/plan/?sid=BGVIS1&slat=&slon=&sname=&did=BGVIS2&dlat=" + Double.toString(tx) + "&dlon=" + Double.toString(ty) + "&dname=&dev=0&t=0");//高德
                    }
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                    startActivity(mIntent);

                } catch (ActivityNotFoundException e) {
                    ToastUtils.show("手机尚未安装该地图APP！");
                    return;
                }

            }
        };
        mapdialog.show();

    }


    /**
     * Sets only the type field, so the message carries an empty action and state 0.
     */
    private void blueToothOn() {
        CallBack callback = new CallBack();
        callback.setType("bluetoothOn");
        sendDataToWeb(callback);
    }

    @Override
    public boolean isLocationEnabled() {

        // The service GPS check must pass first; API 19 and later then accept any location mode
        // other than OFF, treat a missing setting as off, and older versions need a non-empty
        // allowed-providers list.
        boolean islocationSwitch = mAntiLostService.isGPSOpen();
        if (!islocationSwitch) {
            return islocationSwitch;
        }

        //4.4（API 19）之前没有提供开关设置，默认是开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//type
            try {
                int locationMode = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            String locationProviders = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * The state is set only when positive, so calling with -1 sends state 0.
     */
    private void sendtoWeb(String action, int state) {
        CallBack callBack = new CallBack();
        callBack.setAction(action);
        if (state > 0) {
            callBack.setState(state);
        }
        sendDataToWeb(callBack);

    }

    /**
     * Requests ui/newestDeviceUi/v1 for the serial number; code "1000" is success, and the cached
     * package is loaded only when its id equals the server MD5 ignoring case, otherwise the
     * package is downloaded.
     */
    public void getUIPackage(final String acmodel, final String sn) {
        RequestWrapper wrapper = new RequestWrapper(RequestType.SUPERAPP);
        wrapper.setAction("ui/newestDeviceUi/v1");
        wrapper.setParam("sn", sn);
        HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper responseWrapper) {
                hasDeviceInfo = true;
                Appservice appservice = responseWrapper.getAppservice();
                if (appservice.getCode().equals("1000")) {
                    final UIPkgeInfo info = new UIPkgeInfo();
                    info.setDevice(acmodel);
                    info.setId(appservice.getData().getCode_md5());
                    info.setUrl(appservice.getData().getUip_url());
                    XLog.d(TAG, String.format("服务器UI包Md5码:%s,服务器UI包的下载地址:%s",
                            info.getId(), appservice.getData().getUip_url()));
                    if (mUiInfo == null) {
                        downloadUIPackage(info);
                    } else {

                        if (mUiInfo.getId().equalsIgnoreCase(appservice.getData().getCode_md5())) {
                            loadCacheUi(mUiInfo);
                        } else {
                            downloadUIPackage(info);
                        }
                    }
                } else {
                    showToast("下载UI包失败，请重试");
                }
            }

            @Override
            public void onErrorResponse() {
                hasDeviceInfo = true;
                showToast("下载UI包失败，请重试");
            }
        });
    }

    /**
     * Progress texts replace the dialog text as the download runs; a DOWNLOADING update with value
     * 42 shows the downloading string followed by ":42%".
     */
    public void downloadUIPackage(final UIPkgeInfo info) {
        XLog.d(TAG, "下载UI包");
        WebUiManager.getInstance().getUi(info, new WebUiManager.OnGetUiLisener() {
            @Override
            public void onGetUiLisener(String path) {
                loadCacheUi(info);
            }

            @Override
            public void onGetUiStatus(WebUiManager.UIPKGSTATUS status, int value) {
                // Statuses not listed below keep the loading text.
                int showString = R.string.loading_control_ui;
                String text = "";
                switch (status) {
                    case COMMPLETE:
                        //下载完成
                        showString = R.string.complete_control_ui;
                        break;
                    case DOWNLOADING:
                        //下载中
                        showString = R.string.up_control_ui;
                        text = ":" + value + "%";
                        break;
                    case UNZIP:
                        //解压中
                        showString = R.string.unzip_control_ui;
                        break;
                }
                setProgressDialogText(getString(showString) + text);
            }
        }, mUiPath);
    }

    /**
     * Loads the page bundled in the app assets instead of a downloaded package.
     */
    private void goToTestLocalUIPackage(){
        mHmCordovaWebView.loadUrl("file:///android_asset/www/controllPage/html/index.html");//index
        hasDeviceInfo = true;
    }

    /**
     * A package with a non-empty zip path is unzipped first, then its local path is loaded as a
     * file URL; any exception is passed to Kits.ExceptionUtil.
     */
    public void loadCacheUi(UIPkgeInfo uiInfo) {
        if (uiInfo == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(uiInfo.getZipFileString()))
                WebUiManager.getInstance().unZipFile(uiInfo);
            if (mHmCordovaWebView == null)
                return;
            mHmCordovaWebView.loadUrl("file://" + uiInfo.getLoaclPath());
        } catch (Exception e) {
            Kits.ExceptionUtil.handleException(e);
        }
    }

    /**
     * Puts every public field of Service with a non-null value, read through reflection with a
     * null target, into "service" as strings, then adds the serial, name, hyphenated model, action
     * name, user cid and device token.
     */
    private void getDeviceInfo(CallbackContext callbackContext) {
        try {
            JSONObject json = new JSONObject();
            JSONObject jsonService = new JSONObject();
            Field[] fields = Service.class.getFields();
            if (null != fields) {
                for (int i = 0; i < fields.length; i++) {
                    try {
                        if (null != fields[i].getName()
                                && null != fields[i].get(null)) {
                            jsonService.put(fields[i].getName(),
                                    fields[i].get(null).toString());
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
            json.put("service", jsonService);
            json.put("sn", mSn);
            json.put("name", mDeviceName);
            json.put("acmodel", mModel);
            json.put("action", "INVOKE_GET_DEVICEINFO");
            json.put("cid", UserCenter.getInstance().getUserInfo().getCid());
            json.put("token", UserCenter.getInstance().getUserInfo().getDeviceToken());
            callbackContext.success(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        XLog.d("onActivityResult:resultCode=" + resultCode);
        // Return from the Bluetooth settings screen starts the delayed check.
        if (requestCode == mRequestOpenBlueToothCode) {
            //从蓝牙设置页返回，延时检查蓝牙是否开启
            startTimer();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * After three seconds, sends BLUETOOTH_STATE 4 when Bluetooth is still off; nothing is sent
     * when it is on.
     */
    private void startTimer() {
        Observable
                .timer(3, TimeUnit.SECONDS)
                .doOnComplete(() -> {
                    boolean isblue = BleManager.getInstance().isBlueEnable();
                    if (!isblue) {
                        bluetoothOff();
                        return;
                    }
                }).subscribe();
    }

    // 打印当前已连接的经典蓝牙设备
    private void getBTDeviceList() {
        // Checks headset, health and A2DP connection states in that order and stops when none is
        // connected; otherwise it asks for a profile proxy and logs each connected device's name
        // and address.
        int headset = bluetoothadapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        int HEALTH = bluetoothadapter.getProfileConnectionState(BluetoothProfile.HEALTH);
        int A2DP = bluetoothadapter.getProfileConnectionState(BluetoothProfile.A2DP);
        if (headset == BluetoothProfile.STATE_CONNECTED)
            HEALTH = headset;
        else if (HEALTH == BluetoothProfile.STATE_CONNECTED)
            HEALTH = HEALTH;
        else if (A2DP == BluetoothProfile.STATE_CONNECTED)
            HEALTH = A2DP;
        else
            HEALTH = -1;
        if (HEALTH == -1)
            return;
        bluetoothadapter.getProfileProxy(this, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, final BluetoothProfile proxy) {
                final List<BluetoothDevice> connectedDevices = proxy.getConnectedDevices();
                if (connectedDevices != null && connectedDevices.size() > 0) {
                    for (BluetoothDevice connectedDevice : connectedDevices) {
                        XLog.d(TAG, "已连接的蓝牙设备为---" + connectedDevice.getName() + ",Address---" + connectedDevice.getAddress());
                    }
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
            }
        }, HEALTH);
    }

    @Override
    public void getBleDeviceState(int state) {
        CallBack callBack = new CallBack();
        callBack.setAction("BLUETOOTH_STATE");
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                XLog.d(TAG, System.currentTimeMillis() + "--STATE_OFF");
                callBack.setState(4);
                break;

            case BluetoothAdapter.STATE_TURNING_OFF:
                XLog.d(TAG, System.currentTimeMillis() + "--STATE_TURNING_OFF");
                callBack.setState(1);
                break;
            case BluetoothAdapter.STATE_ON:
                XLog.d(TAG, System.currentTimeMillis() + "--STATE_ON");
                mAntiLostService.openGPSSEtting(AntiLostDeviceControlActivity.this);
                callBack.setState(5);
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                callBack.setState(1);
                XLog.d(System.currentTimeMillis() + "--STATE_TURNING_ON");
                break;
        }

        sendDataToWeb(callBack);
    }

    /**
     * 连接状态接口,代表连接成功和失败
     * 0、成功 1、失败； 2、态丢失
     * connectState
     */
    @Override
    public void getConnectResult(BleDevice device, int connectState) {

        // With Bluetooth off the result is replaced by a BLUETOOTH_STATE message with state 0.
        boolean isblue = BleManager.getInstance().isBlueEnable();
        if (!isblue) {
            CallBack callBack = new CallBack();
            callBack.setAction("BLUETOOTH_STATE");
            sendDataToWeb(callBack);
            return;
        }

        // Codes: 0 connected, 1 failed, 2 connection lost, which also clears the chosen device,
        // and 3 connected with characteristics discovered; codes 0 and 3 store the serial under
        // "BopLostSN".
        if (connectState == 0) {
            sendConnectResult(0);
            XLog.d(TAG, "连接成功");
            ConnecteState = true;
            mAntiLostService.saveLocalStorage("BopLostSN", mSn);
        }
        if (connectState == 1) {
            ConnecteState = false;
            sendConnectResult(1);
        }
        if (connectState == 2) {
            ConnecteState = false;
            XLog.d(TAG, "断开连接，先尝试重新连接");
            sendConnectResult(2);
            mCurrentConnectDev = null;
        }
        if (connectState == 3) {
            sendConnectResult(0);
            XLog.d(TAG, "连接成功");
            ConnecteState = true;

            XLog.d(TAG, "device.uuids---" + serviceUUID);
            // Passing -1 sends this action with state 0.
            sendtoWeb("COMPLETE_DISCOVER_CHARACTERISTICS", -1);
            mAntiLostService.saveLocalStorage("BopLostSN", mSn);
        }
    }


    @Override
    public void sendDatatoWeb(String action, String value) {
        CallBack callBack = new CallBack();
        callBack.setAction(action);
        if (TextUtils.isEmpty(value)) {
            sendDataToWeb(callBack);
        } else {
            mHmCordovaWebView.post(() -> mHmCordovaWebView.loadUrl("javascript:sendDataToH5('" + value + "')"));
        }
    }

    @Override
    public void sendLostMode(int value) {
        CallBack callBack = new CallBack();
        callBack.setAction("LOST_SWITCH");
        callBack.setState(value);
        sendDataToWeb(callBack);
    }

    @Override
    public void sendConnectResult(int value) {
        CallBack callBack = new CallBack();
        callBack.setAction("CONNECT_STATE");
        callBack.setState(value);
        sendDataToWeb(callBack);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cancel flag ends any disconnect-mode scanning loop; an exception at one step skips
        // the remaining steps and is passed to Kits.ExceptionUtil.
        try {
            UserCancelScan = true;
            BleManager.getInstance().cancelScan();
            BusProvider.getBus().unregister(this);
            if (mHmCordovaWebView != null) {
                mHmCordovaWebView.handleDestroy();
            }
            if (mServiceConnection != null) {
                unbindService(mServiceConnection);
            }
            BusProvider.getBus().unregister(AccountConflict.class);
            DeviceListManager.getInstance().unRegisterListener(onLineLisenter);
        } catch (Exception e) {
            Kits.ExceptionUtil.handleException(e);
        }

    }
}
