/*
 * Hosts a Cordova web view that shows a device control page from a downloaded UI package and
 * relays that page's commands to a Bluetooth LE device through the fastble BleManager. initData
 * configures BleManager and asks the server for the newest package for the device serial number,
 * then downloads it or reuses the cached copy, and loads it into the web view. The page sends JSON
 * commands to onJsonFromWeb to check Bluetooth, scan, connect, write bytes or stop scanning.
 * Results, adapter state changes and device notifications go back as JSON strings through the
 * page's bluetoothNativeCallBack function. Scanning fills mDevices, a connect command looks a
 * device up there by advertised name, and mCurrentConnectDev is then used for writes and for
 * teardown in onDestroy.
 */
package com.syvovio.superapp.devcontrol;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.rxbus.RxBus;
import com.syvovio.hm.cordova.HmCordovaWebView;
import com.syvovio.hm.cordova.plugin.ToNativeBridge;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListStatusLisener;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.AccountConflict;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.DialogUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.ScanRecordUtils;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.uimanager.WebNativeUtility;
import com.syvovio.superapp.uimanager.WebUiManager;
import com.syvovio.superapp.uimanager.ippsdkmanager.UIPkgeInfo;
import com.syvovio.superapp.uimanager.protocol.WebInvokeNative;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.syvovio.superapp.utility.log.XLog;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The serial number and model extras must be in the launching intent; initData calls contains on
 * the model, so a missing MODEL extra throws there.
 */
public class BluetoothControlActivity extends BaseActivity {
    /**
     * Intent extra keys read in initData.
     */
    public final static String SN = "SN";
    public final static String MODEL = "MODEL";
    private String mSn;
    private String mModel;
    private UIPkgeInfo mUiInfo;
    private int mRequestOpenBlueToothCode;
    /**
     * A scanned device is kept only if it advertises serviceUUID; writes go to wirteUUID and
     * notifications come from notifyUUID, all under that one service. Advertised UUIDs are
     * upper-cased before comparison, so these constants must stay in upper case.
     */
    private String serviceUUID = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E";
    private String wirteUUID ="6E400002-B5A3-F393-E0A9-E50E24DCCA9E";
    private String notifyUUID="6E400003-B5A3-F393-E0A9-E50E24DCCA9E";
    /**
     * The device chosen by the page's connect command; later writes and the disconnect in
     * onDestroy act on it.
     */
    private BleDevice mCurrentConnectDev;
    /**
     * Scan results keyed by advertised local name, so a second device with the same name replaces
     * the first.
     */
    private Map<String, BleDevice> mDevices = new HashMap<>();
    /**
     * Set in bindEvent; sendDataToWeb(CallBack) and loadCacheUi check it for null before use.
     */
    private HmCordovaWebView mHmCordovaWebView;
    //下载控制界面PATH
    private String mUiPath = "www/controllPage/html/index.html";

    /**
     * Looks up the web view and subscribes to account-conflict events and device unbind events;
     * onDestroy undoes each of these.
     */
    @Override
    public void bindEvent() {
        mHmCordovaWebView = findViewById(R.id.webView);
        registerAccountConflict();
        DeviceListManager.getInstance().registerListener(onLineLisenter);
    }

    /**
     * Any AccountConflict event posted on the shared bus sends the user back to the home screen;
     * onDestroy unregisters this subscriber.
     */
    private void registerAccountConflict() {
        BusProvider.getBus().subscribe(this, new RxBus.Callback<AccountConflict>() {
            @Override
            public void onEvent(AccountConflict accountConflict) {
                ActivityUtils.backHome();
            }
        });

    }

    /**
     * Runs the setup in order: read the intent extras, show the loading text, look up the cached
     * UI, configure BleManager, listen for adapter state, then request the package info.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        mSn = getIntent().getStringExtra(SN);
        mModel = getIntent().getStringExtra(MODEL);
        // Every slash becomes a dash before the model is used as the cache key, so model "AB/12"
        // is stored and looked up as "AB-12".
        if (mModel.contains("/")) {
            mModel = mModel.replace("/", "-");
        }
        showLoading("UI包下载中...");
        // Null when no package has been cached for this model; getUIPackage then always downloads.
        mUiInfo = WebUiManager.getInstance().getCatchUi(mModel);
        BleManager.getInstance().init(getApplication());
        // fastble settings: one reconnect try 5000 ms apart, writes split into 20-byte packets, a
        // 10000 ms connect timeout and a 5000 ms timeout for other operations.
        BleManager.getInstance()
                .enableLog(false)
                .setReConnectCount(1, 5000L)
                .setSplitWriteNum(20)
                .setConnectOverTime(10000L)
                .setOperateTimeout(5000);
        // Registered before any scan so the page hears about adapter changes; onDestroy
        // unregisters the same receiver.
        registerBluetoothStatusReceiver();
        getUIPackage(mModel, mSn);

    }

    /**
     * Tells the page Bluetooth is unavailable; it is sent from startScan, startTimer and the
     * adapter state receiver.
     */
    private void bluetoothOff() {
        CallBack back=new CallBack();
        back.setType("bluetoothOff");
        sendDataToWeb(back);
    }

    /**
     * Only ACTION_STATE_CHANGED is listened for, so mBroadcastReceiver sees adapter on and off
     * changes only.
     */
    private void registerBluetoothStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * When the user comes back from the Bluetooth settings screen opened by initBlueTooth,
     * startTimer checks the adapter again; the result code is ignored because the settings screen
     * does not report whether Bluetooth was turned on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        XLog.d("onActivityResult:resultCode=" + resultCode);
        if (requestCode == mRequestOpenBlueToothCode) {
            startTimer();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Waits 3 seconds so the adapter can finish turning on, then reports bluetoothOff if it is
     * still disabled; when it is on, the STATE_ON broadcast has already started the scan.
     * bindToLifecycle ties the timer to the activity's lifecycle.
     */
    private void startTimer() {
        Observable.timer(3, TimeUnit.SECONDS)
                .compose(bindToLifecycle()).subscribe(aLong -> {
        }, throwable -> {

        }, () -> {
            if (!BleManager.getInstance().isBlueEnable()) {
                bluetoothOff();
            }
        });

    }

    /**
     * Reports bluetoothOff and returns when the adapter is disabled; otherwise starts a fresh
     * scan, whose matches are sent to the page as findDevice messages and stored in mDevices.
     */
    private void startScan() {

        if (!BleManager.getInstance().isBlueEnable()) {
            XLog.d("startScan-notEnable");
            bluetoothOff();
            return;
        }
        // A scan already running is cancelled first, so a repeated scan command restarts scanning
        // rather than running two scans.
        if (mScanState) {
            BleManager.getInstance().cancelScan();
        }
        mScanState = true;
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                if (!success) {
                    ToastUtils.show("扫描蓝牙失败，请重试");
                    CallBack back = new CallBack();
                    back.setType("error");
                    back.setErrorText("扫描失败");
                    sendDataToWeb(back);
                    mScanState = false;
                } else {
                    mScanState = true;
                }
            }

            @Override
            public void onScanning(BleDevice result) {
                // Parses the raw advertisement bytes into the app's own BleDevice bean, which
                // exposes the advertised service UUIDs and local name; the fastble result itself
                // is what gets stored.
                com.syvovio.superapp.binddevice.bean.BleDevice bleDevice = ScanRecordUtils.parseData(result.getScanRecord());
                for (int i = 0; i < bleDevice.getUuids().size(); i++) {
                    // Each advertised UUID is upper-cased and compared with serviceUUID; on a
                    // match the page gets the device's local name, which it later sends back in
                    // the connect command.
                    if (bleDevice.getUuids().get(i).toString().toUpperCase().equals(serviceUUID)) {
                        XLog.d(bleDevice.toString());
                        CallBack back = new CallBack();
                        back.setType("findDevice");
                        back.setkCBAdvDataLocalName(bleDevice.getLocalName());
                        sendDataToWeb(back);
                        XLog.d("onScanning：call Find");
                        // Keyed by the same local name sent to the page, so the connect command
                        // can find this fastble device again.
                        mDevices.put(bleDevice.getLocalName(), result);
                    }
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> result) {
                XLog.d("扫描结束：发现蓝牙设备" + result.size() + "个");
                mScanState = false;

            }
        });
    }

    /**
     * True while a scan is running; set when a scan starts and cleared on a failed start or when
     * the scan finishes.
     */
    private boolean mScanState;

    /**
     * The page always gets one "connection" message with result success or fail; on success,
     * notifications are subscribed before success is reported.
     */
    private void connectBleDevice(BleDevice bleDevice) {
        // A device that is already connected reports success at once without reconnecting or
        // subscribing to notifications again.
        if (BleManager.getInstance().isConnected(bleDevice)) {
            connectResult("success");
            return;
        }
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                XLog.d("连接失败");
                connectResult("fail");

            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                XLog.d("连接成功");
                // Scanning stops once a link is up, so the scan no longer runs alongside the
                // connection.
                BleManager.getInstance().cancelScan();
                notifyData(bleDevice, serviceUUID, notifyUUID);
                connectResult("success");
            }

            // Any disconnect, whether started by the app or by the device, is reported to the page
            // the same way.
            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                XLog.d("断开连接");
                CallBack back = new CallBack();
                back.setType("disconnect");
                sendDataToWeb(back);
            }
        });
    }

    /**
     * Wraps a connection outcome as {"type":"connection","result":...} for the page.
     */
    private void connectResult(String result) {
        CallBack callBack = new CallBack();
        callBack.setType("connection");
        callBack.setResult(result);
        sendDataToWeb(callBack);
    }


    /**
     * Sends the bytes to the write characteristic; BleManager splits them into 20-byte packets as
     * set in initData. A failed write is only logged and the page gets no reply.
     */
    private void wirteData(BleDevice bleDevice, String serviceUUID, String wirteUUID, byte[] hex) {
        BleManager.getInstance().write(bleDevice,
                serviceUUID,
                wirteUUID,
                hex,
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {

                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        XLog.d("发送指令失败");

                    }
                });
    }

    /**
     * Subscribes to the notify characteristic; each value the device pushes is hex-encoded and
     * sent to the page as a deviceData message.
     */
    private void notifyData(BleDevice bleDevice, String serviceUUID, String notifyUUID) {
        BleManager.getInstance().notify(bleDevice,
                serviceUUID,
                notifyUUID,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        XLog.d("发送指令失败");

                    }

                    // For example, bytes {0x0A, 0xFF} reach the page as dataMessage "0aff".
                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        XLog.d("收到设备返回的数据：" + data);
                        CallBack back = new CallBack();
                        back.setType("deviceData");
                        back.setDataMessage(bytesToHex(data));
                        sendDataToWeb(back);
                    }
                });

    }


    /**
     * Turns each byte into two lower-case hex digits, so an empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer hexStr = new StringBuffer();
        //把数组每一字节换成两位16进制连成字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            // Java bytes are signed, so a negative value is shifted into 0 to 255; byte -1 becomes
            // 255 and prints as "ff".
            if (digital < 0) {
                digital += 256;
            }
            // Pads one-digit values with a leading zero; byte 5 becomes "05", so every byte takes
            // exactly two characters.
            if (digital < 16) {
                hexStr.append("0");
            }
            hexStr.append(Integer.toHexString(digital));
        }
        return hexStr.toString();
    }


    /**
     * Calls the page's bluetoothNativeCallBack with the text as one single-quoted JavaScript
     * string; it is posted to the web view so loadUrl runs on the web view's thread.
     */
    public void sendDataToWeb(String data) {
        mHmCordovaWebView.post(() -> {
            mHmCordovaWebView.loadUrl("javascript:" + "bluetoothNativeCallBack('" + escapeJsString(data) + "')");
        });

    }

    private static String escapeJsString(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Line separators U+2028 and U+2029 are escaped with the rest because they would
            // otherwise end a JavaScript string literal.
            if (c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == 0x7f || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Serializes the message to JSON and hands it to the page the same way as the String overload;
     * nothing is sent when the web view has not been bound yet.
     */
    public void sendDataToWeb(CallBack data) {
        if(mHmCordovaWebView ==null) return;
        mHmCordovaWebView.post(() -> {
            mHmCordovaWebView.loadUrl("javascript:" + "bluetoothNativeCallBack('" + escapeJsString(data.toString())  +"')");
        });
    }

    public void onWebInit(JSONArray args, ToNativeBridge toNativeBridge, CallbackContext callbackContext) {

    }

    /**
     * Each array element is an object with an "action" name and an optional "data" object. For
     * ACTIVITY_SENDERORDER_BLUETOOTCH, data.type selects the work: "1" checks Bluetooth and scans,
     * "2" connects by kCBAdvDataLocalName, "3" writes the hex in sendMessage, "4" scans, and "5"
     * stops scanning. Each step is posted to the UI thread. A malformed element stops processing
     * of the elements after it, because the JSONException is caught outside the loop.
     */
    public void onJsonFromWeb(JSONArray args, CallbackContext callbackContext, ToNativeBridge toNativeBridge) {

        try {
            for (int i = 0; i < args.length(); i++) {

                JSONObject jsonObject = WebNativeUtility.getJson(args, i);

                // The action string must match an ACTION constant name exactly, because valueOf
                // throws IllegalArgumentException for any other value.
                String  action= jsonObject.getString("action");
                JSONObject data=null;
                // A command without "data" leaves data null, so a Bluetooth command must carry a
                // data object.
                if(jsonObject.has("data")) {
                    data=jsonObject.getJSONObject("data");
                }

                // Actions not listed in this switch are ignored.
                WebInvokeNative.ACTION act = WebInvokeNative.ACTION.valueOf(action);
                switch (act) {
                    case ACTIVITY_SENDERORDER_BLUETOOTCH:
                        XLog.d("H5_Message:" + data.getString("type"));
                        switch (data.getString("type")) {
                            case "1":
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initBlueTooth();

                                    }
                                });
                                break;
                            case "2": //连接
                                String name=   data.getString("kCBAdvDataLocalName");
                                 runOnUiThread(new Runnable() {
                                     @Override
                                     public void run() {
                                         // The chosen device is remembered before connecting, so
                                         // later type "3" writes and onDestroy use it; the scan is
                                         // cancelled right after connect is started.
                                         mCurrentConnectDev=mDevices.get(name);
                                         connectBleDevice(mDevices.get(name));
                                         BleManager.getInstance().cancelScan();
                                     }
                                 });

                                break;
                            case "3": //发送信息
                                String sendMessage=   data.getString("sendMessage");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // For example, sendMessage "A1F" is padded to "0A1F" and
                                    // written as bytes 0x0A, 0x1F to the current device.
                                    byte[] hex = hexToByteArray(sendMessage);
                                    wirteData(mCurrentConnectDev, serviceUUID, wirteUUID, hex);
                                }
                            });
                                break;
                            case "4": //扫描设备
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        startScan();
                                    }
                                });
                                break;
                            case "5": //停止扫描
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        BleManager.getInstance().cancelScan();
                                    }
                                });
                                break;
                        }

                        break;
                    // Closes this control screen when the page asks; onDestroy then releases
                    // Bluetooth and the web view.
                    case ACTIVITY_CONTROL_FINISH:
                        finish();
                        break;
                }
            }

        } catch (JSONException e) {
            Kits.ExceptionUtil.handleException(e);
        }

    }

    /**
     * Hex字符串转byte
     *
     * @param hex 待转换的Hex字符串
     * @return 转换后的byte
     */
    public static byte[] hexToByteArray(String hex) {
        // Converts two hex characters into each byte, taken left to right. An odd length is padded
        // with a leading zero, so "ABC" becomes "0ABC" and gives {0x0A, 0xBC}, and an empty string
        // gives an empty array. A character that is not a hex digit makes Integer.parseInt throw
        // NumberFormatException.
        int m = 0, n = 0;
        // Padding at the front keeps the value: "F" becomes "0F", one byte of 15, rather than half
        // of a byte.
        if (hex.length() % 2 == 1) { // 奇数长度前补0
            hex = "0" + hex;
        }
        int byteLen = hex.length() / 2; // 每两个字符描述一个字节
        byte[] ret = new byte[byteLen];
        for (int i = 0; i < byteLen; i++) {
            m = i * 2 + 1;
            n = m + 1;
            // Takes the two characters at positions 2i and 2i+1; for i = 1 in "0A1F" that is "1F",
            // which gives 0x1F.
            ret[i] = hexToByte(hex.substring(i * 2, m) + hex.substring(m, n));
        }
        return ret;
    }

    /**
     * Hex字符串转byte
     *
     * @param inHex 待转换的Hex字符串
     * @return 转换后的byte
     */
    public static byte hexToByte(String inHex) {
        // Reads the text as a base-16 integer and keeps its low 8 bits, so "FF" gives byte -1.
        return (byte) Integer.parseInt(inHex, 16);
    }


    /**
     * Closes the screen when the phone has no BLE support. With Bluetooth off, it asks the user to
     * turn it on in the system settings; otherwise it reports bluetoothOn and starts scanning at
     * once.
     */
    private void initBlueTooth() {
        if (!BleManager.getInstance().isSupportBle()) {
            ToastUtils.show("抱歉，您的手机不支持控制蓝牙设备！");
            finish();
            return;
        }
        // The dialog cannot be cancelled, so the user must choose to open the settings or leave
        // the screen.
        if (!BleManager.getInstance().isBlueEnable()) {
            AlertDialog.Builder builder = DialogUtils.dialogBuilder(this, "温馨提示", "请开始蓝牙设备");
            builder.setCancelable(false);
            builder.setPositiveButton("打开", (dialog, which) -> {
                Intent mIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                // The request code brings the return to onActivityResult, which starts the
                // 3-second recheck.
                startActivityForResult(mIntent, mRequestOpenBlueToothCode);
            });
            builder.setNegativeButton("退出", (dialog, which) -> BluetoothControlActivity.this.finish());
            builder.show();
        } else {
            // The page hears that Bluetooth is on before any findDevice messages arrive from the
            // scan.
            blueToothOn();
            startScan();
        }
    }

    private void blueToothOn() {
        CallBack back=new CallBack();
        back.setType("bluetoothOn");
        sendDataToWeb(back);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_no_title_webview;
    }

    /**
     * 获取UI包信息
     */
    public void getUIPackage(String model, String productSn) {
        // Asks the server for the newest UI package for this serial number. Code "1000" means
        // success: the package is downloaded when nothing is cached or the cached id differs from
        // the server's MD5 code, and the cache is loaded otherwise. Any other code or a network
        // error shows the error view, whose retry runs this request again.
        RequestWrapper requestWrapper = new RequestWrapper(RequestType.SUPERAPP);
        requestWrapper.setAction("ui/newestDeviceUi/v1");
        requestWrapper.setParam("sn", productSn);
        HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                Appservice appservice = response.getAppservice();
                // Only code "1000" counts as success; every other code shows the retry screen.
                if (appservice.getCode().equals("1000")) {
                    UIPkgeInfo uiPkgeInfo = new UIPkgeInfo();
                    uiPkgeInfo.setDevice(model);
                    uiPkgeInfo.setId(appservice.getData().getCode_md5());
                    uiPkgeInfo.setUrl(appservice.getData().getUip_url());
                    XLog.d(String.format("服务器UI包Md5码:%s,服务器UI包的下载地址:%s", uiPkgeInfo.getId(),
                            appservice.getData().getUip_url()));

                    /*是否更新UI包*/
                    if (mUiInfo == null) { //没有UI包，去下载
                        downloadUIPackage(uiPkgeInfo);
                    } else { // 有UI包，比对UI包id
                        // The cached package id holds the package's MD5 code, so a
                        // case-insensitive match with the server's code means the cache is
                        // current.
                        if (mUiInfo.getId().equalsIgnoreCase(appservice.getData().getCode_md5())) { //不需要更新UI包
                            loadCacheUi(mUiInfo);
                        } else { //需要下载新的UI包
                            downloadUIPackage(uiPkgeInfo);
                        }
                    }
                } else { //走重试逻辑
                    showError("下载UI包失败，请重试");
                }
            }

            @Override
            public void onErrorResponse() { //走重试逻辑
                showError("下载UI包失败，请重试");
            }
        });
    }

    /**
     * Requests the package info again for the same model and serial number before the base class
     * handles the retry.
     */
    @Override
    public void reTry() {
        getUIPackage(mModel, mSn);
        super.reTry();
    }

    /**
     * Downloads and unpacks the package through WebUiManager, using mUiPath as its entry page.
     * Progress updates the loading text, and once the package is ready it is loaded from its local
     * path.
     */
    public void downloadUIPackage(UIPkgeInfo uiPkgeInfo) {
        WebUiManager.getInstance().getUi(uiPkgeInfo, new WebUiManager.OnGetUiLisener() {
            @Override
            public void onGetUiLisener(String zipPath) {
                loadCacheUi(uiPkgeInfo);
            }

            @Override
            public void onGetUiStatus(WebUiManager.UIPKGSTATUS status, int progress) {
                // Maps each package status to a loading message; only DOWNLOADING appends a
                // percentage, so 42 percent shows the download text followed by ":42%".
                int resId;
                String progressText = "";
                switch (status) {
                    case DOWNLOADING:
                        resId = R.string.up_control_ui;
                        progressText = ":" + progress + "%";
                        break;
                    case UNZIP:
                        resId = R.string.unzip_control_ui;
                        break;
                    case COMMPLETE:
                        resId = R.string.complete_control_ui;
                        break;
                    default:
                        resId = R.string.loading_control_ui;
                }
                int finalResId = resId;
                String finalProgressText = progressText;
                // Copies of the resource id and suffix are captured so the loading text can be
                // updated on the UI thread, whatever thread reports progress.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(getResources().getString(finalResId) + finalProgressText);
                    }
                });

            }
        }, mUiPath);
    }

    private void goToTestLocalUIPackage() {
        mHmCordovaWebView.loadUrl("http://192.168.3.11:8081");
    }

    /**
     * 加载缓存的UI包
     *
     * @param uiPackageInfo
     */
    public void loadCacheUi(UIPkgeInfo uiPackageInfo) {
        try {
            if (uiPackageInfo != null) {
                // Only a package with a non-empty zip path is unpacked; otherwise the local files
                // are used as they are.
                if (!TextUtils.isEmpty(uiPackageInfo.getZipFileString())) {
                    WebUiManager.getInstance().unZipFile(uiPackageInfo);
                }

                if(mHmCordovaWebView ==null) return;
                mHmCordovaWebView.loadUrl("file://" + uiPackageInfo.getLoaclPath());
            }
            // Skipped when the web view is missing, because the return above leaves the method
            // first.
            loadingComplete();
        } catch (Exception e) {
            Kits.ExceptionUtil.handleException(e);
        }
    }

    /**
     * Releases everything this screen set up. It stops scanning, disconnects and shuts down
     * BleManager when the current device is still connected, and destroys the web view. It also
     * unregisters the adapter receiver, the bus subscriber and the device list listener.
     */
    @Override
    protected void onDestroy() {
        try {
            BleManager.getInstance().cancelScan();
            // BleManager is shut down only on this connected path; when no device is connected it
            // is left initialized.
            if (BleManager.getInstance().isConnected(mCurrentConnectDev)) {
                BleManager.getInstance().disconnect(mCurrentConnectDev);
                BleManager.getInstance().destroy();
            }
            if(mHmCordovaWebView !=null){
                mHmCordovaWebView.handleDestroy();
            }

            if (mBroadcastReceiver != null) {
                unregisterReceiver(mBroadcastReceiver);
            }
            BusProvider.getBus().unregister(this);
            /* 移除监听 */
            DeviceListManager.getInstance().unRegisterListener(onLineLisenter);
        } catch (Exception e) {
            Kits.ExceptionUtil.handleException(e);
        }
        // Placed after the try so the base teardown still runs when a cleanup step throws.
        super.onDestroy();
    }

    /**
     * Only unbind events are acted on; list and online-status changes are ignored on this screen.
     */
    private DeviceListStatusLisener onLineLisenter = new DeviceListStatusLisener() {
        @Override // 设备列表状态变化监听
        public void onDeviceListChange(List<Device> devices) {

        }

        // Closes the screen only when the unbound serial number matches the one this screen was
        // opened for; the check runs on the UI thread.
        @Override  // 设备解绑进行销毁UI
        public void onDeviceUnbind(String deviceSn) {
            runOnUiThread(() -> {
                if (mSn.equals(deviceSn)) {// 解绑的设备是否是当前设备
                    showToast("设备已经成功解除绑定了哦~");
                    finish();
                }

            });
        }

        @Override // 设备离线状态变化广播通知
        public void onDeviceOnLineStatusChange(Device device) {

        }
    };

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Turns adapter state broadcasts into page messages: STATE_ON reports bluetoothOn and starts a
     * scan, while TURNING_OFF and OFF each report bluetoothOff.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // ERROR is the fallback when the extra is missing and falls through to the default
                // case, which does nothing.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        XLog.d(System.currentTimeMillis() + "--STATE_TURNING_ON");
                        break;
                    // Covers the user turning Bluetooth on from the settings screen opened by
                    // initBlueTooth, so scanning begins without another command from the page.
                    case BluetoothAdapter.STATE_ON:
                        XLog.d(System.currentTimeMillis() + "--STATE_ON");
                        blueToothOn();
                        startScan();
                        break;
                    // A normal shutdown passes through TURNING_OFF and then OFF, so the page can
                    // receive bluetoothOff twice.
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        XLog.d(System.currentTimeMillis() + "--STATE_TURNING_OFF");
                        bluetoothOff();
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        XLog.d(System.currentTimeMillis() + "--STATE_OFF");
                        bluetoothOff();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * The message format sent to the page: type names the event (bluetoothOn, bluetoothOff,
     * findDevice, connection, disconnect, deviceData, error). result, dataMessage,
     * kCBAdvDataLocalName and errorText carry that event's data. Each getter returns "" in place
     * of null.
     */
    private class CallBack {
        private String type;
        private String result;
        private String dataMessage;
        private String kCBAdvDataLocalName;

        public String getDataMessage() {
            return dataMessage == null ? "" : dataMessage;
        }

        public String getkCBAdvDataLocalName() {
            return kCBAdvDataLocalName == null ? "" : kCBAdvDataLocalName;
        }

        public void setkCBAdvDataLocalName(String kCBAdvDataLocalName) {
            this.kCBAdvDataLocalName = kCBAdvDataLocalName;
        }

        public void setDataMessage(String dataMessage) {
            this.dataMessage = dataMessage;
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


        private String errorText;

        public String getErrorText() {
            return errorText == null ? "" : errorText;
        }

        public void setErrorText(String errorText) {
            this.errorText = errorText;
        }

        /**
         * Builds the JSON with fastjson from the getters, so unset fields are written as empty
         * strings; sendDataToWeb escapes this text before it reaches JavaScript.
         */
        @Override
        public String toString() {
            return JSON.toJSONString(this);
        }
    }
}
