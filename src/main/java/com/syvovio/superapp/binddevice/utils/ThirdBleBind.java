/*
 * Runs the Bluetooth side of handing Wi-Fi credentials to a device, as one shared singleton. After
 * init stores SSID, password, MAC and SN and resets counters, connectDevice finds the device by SN
 * in the scan list (scanning up to 20 ticks if absent) and connects. Success leads to an MTU
 * request, then to an indication subscription. After that it either reports step 0 (hotspot mode)
 * or writes the encrypted credentials. Indicated replies then drive steps 1 and 2 through
 * mCurrentSuccessStep, with BindUtils taking over the binding. Every outcome goes to the
 * registered BindCallBack, and stopBind clears that callback, which also stops pending reconnects.
 */
package com.syvovio.superapp.binddevice.utils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.SystemClock;

import com.syvovio.superapp.utility.InNetStatUtil;
import com.syvovio.superapp.utility.log.XLog;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.hm.logutil.HmLogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class ThirdBleBind {
    private static final String TAG = "ThirdBleBind";
    /**
     * Both UUIDs serve the indication subscription and the credential write, so replies and writes
     * use the same characteristic.
     */
    private final String mUUID = "000018aa-0000-1000-8000-00805f9b34fb";
    private final String mWriteUUID = "00002aaa-0000-1000-8000-00805f9b34fb";
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Counts timer resends of the credential packet; init resets it so each run gets the same
     * number of writes.
     */
    private int mSendDataNumber;
    private static ThirdBleBind mInstance;
    private long mStartTime;

    private Disposable mFindDeviceDisposable;

    private BleDevice mBleDevice;
    private ThirdBindApConnect.BindCallBack mBleCallBack;

    /**
     * Highest step reported so far (0 none, 1 device answered, 2 device online); it keeps steps 1
     * and 2 from being reported twice.
     */
    private int mCurrentSuccessStep;
    /**
     * Connection attempts since init; isCannotReconnect stops retrying once this reaches 4.
     */
    private int mConnNumber;
    private BindUtils mBindUtils;
    private TimerUtil mReconnTimer;
    private TimerUtil mSendDataTimer;
    private TimerUtil mSsidReplyTimer;
    private long mStepOneSuccessTime;//第一步完成时间

    /**
     * Indexed by the status byte in 4-byte device replies, e.g. status 6 maps to the "connected to
     * server, device online" text.
     */
    private final List<String> mMessageList = new ArrayList<>();

    private String SN = "";
    private String SSID = "";
    private String PWD = "";
    private String MAC = "";
    private boolean mUseHotSpot;

    private ThirdBleBind() {
        mMessageList.add("正在扫描无线网络");
        mMessageList.add("正在连接路由器");
        mMessageList.add("正在进行身份验证");
        mMessageList.add("正在获取IP地址");
        mMessageList.add("已连接路由器");
        mMessageList.add("连接服务器中");
        mMessageList.add("连接服务器成功，设备上线");
        mMessageList.add("未找到无线网络，稍后继续尝试扫描");
        mMessageList.add("Authenticate失败，密码错误，稍后继续尝试连接");
        mMessageList.add("IP地址分配失败，可能是路由器client太多，稍后继续尝试连接");
        mMessageList.add("连接路由器失败，未连接路由器");
        mMessageList.add("连接服务器失败");
    }

    public static ThirdBleBind getInstance() {
        if (mInstance == null) {
            mInstance = new ThirdBleBind();
        }
        return mInstance;
    }

    public void setCallBack(ThirdBindApConnect.BindCallBack callBack) {
        mBleCallBack = callBack;
    }

    private void stepSucceed(int step) {
        if (mBleCallBack != null) {
            mBleCallBack.stepSucceed(step);
        }
    }

    private void stepFailed(int step, int errorCode, String errorStr) {
        if (mBleCallBack != null) {
            mBleCallBack.stepFailed(step, errorCode, errorStr);
        }
    }

    /**
     * Must run before connectDevice, since the SN is the lookup key. Clearing InNetStatUtil's
     * start time lets setMtu record the first successful connection time again.
     */
    public void init(String ssid, String pwd, String mac, String sn, boolean useHotSpot) {
        SSID = ssid;
        PWD = pwd;
        MAC = mac;
        SN = sn;
        mUseHotSpot = useHotSpot;
        mStartTime = System.currentTimeMillis();
        mSendDataNumber = 0;
        mCurrentSuccessStep = 0;
        mConnNumber = 0;
        InNetStatUtil.get().mStartTime = 0;
    }

    /**
     * Returns false without counting when stopBind has cleared the callback. Otherwise attempts 1
     * to 3 restart scanning and schedule connectDevice after the given delay, and the 4th returns
     * true with nothing scheduled. Example: three failures schedule three retries, and a fourth
     * failure reports the error.
     */
    private boolean isCannotReconnect(int time) {
        if (mBleCallBack == null) {
            return false;
        }
        mConnNumber++;
        if (mConnNumber < 4) {
            BleManagerUtils.getInstance().startScan();
            if (mReconnTimer == null) {
                mReconnTimer = new TimerUtil();
            }
            // The callback is checked again when the timer fires, so a stopBind in between cancels
            // the retry.
            mReconnTimer.timerSeconds(time, l -> {
                if (mBleCallBack != null) {
                    connectDevice();
                }
            });
        }
        return mConnNumber >= 4;
    }

    private BleGattCallback mBleGattCallback = new BleGattCallback() {
        @Override
        public void onStartConnect() {
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            HmLogUtil.d(TAG, "Ble连接失败，失败原因：%s", exception.toString());
            InNetStatUtil.get().setErrorInfoType("Ble", "FindDevice_3", "2");
            // Only the final failed attempt reports step 1 failure with code 7; earlier ones just
            // wait for the retry.
            if (isCannotReconnect(2)) {
                InNetStatUtil.get().saveInNetLog("10001");
                stepFailed(1, 7, "连接蓝牙失败:" + exception);
            }
            // Find-device result is recorded as 0 on every failure, even when a retry is pending.
            InNetStatUtil.get().mInNetBase.setFindDeviceResult(0);
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            HmLogUtil.d(TAG, "Ble连接设备成功");
            XLog.intoNetLog("CONNECT_BT_SUCCESS");
            mBleDevice = bleDevice;
            mBluetoothGatt = gatt;
            // The MTU request is the next stage; its callback continues the flow.
            setMtu();
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            HmLogUtil.d(TAG, "蓝牙断开连接");
            // Schedules a reconnect with a 4-unit delay. Reaching the limit here reports nothing.
            isCannotReconnect(4);
            if (mBleCallBack != null) {
                InNetStatUtil.get().setErrorInfoType("Ble", "Innetwork_3", "4");
            }
        }
    };

    /**
     * Both the failure and the change handler continue to setBleDataCallback, so a refused MTU
     * does not stop the bind.
     */
    BleMtuChangedCallback mBleMtuChangedCallback = new BleMtuChangedCallback() {
        @Override
        public void onSetMTUFailure(BleException exception) {
            HmLogUtil.d(TAG, "设置MTU失败");
            setBleDataCallback();
        }

        @Override
        public void onMtuChanged(int mtu) {
            HmLogUtil.d(TAG, "协商MTU成功，最新的MTU是：" + mtu);
            setBleDataCallback();
        }
    };

    private void setBleDataCallback() {
        // The indication subscription is requested before any write, so the device's replies reach
        // onCharacteristicChanged.
        BleManager.getInstance().indicate(mBleDevice, mUUID, mWriteUUID, mBleIndicateCallback);
        // In hotspot mode no credentials go over Bluetooth here; step 0 tells the caller the link
        // is ready.
        if (mUseHotSpot) {
            stepSucceed(0);
        } else {
            assemblySendData();
        }
    }

    private BleIndicateCallback mBleIndicateCallback = new BleIndicateCallback() {
        @Override
        public void onIndicateSuccess() {
        }

        @Override
        public void onIndicateFailure(BleException exception) {
        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            BindDataEncryptionUtils.printHexData("onCharacteristicChanged，长度：" + data.length + "---", data);
            // Any packet longer than 4 bytes counts as the device answering, but step 1 is
            // reported only once.
            if (data.length > 4 && mCurrentSuccessStep < 1) {
                setStep1Success();
            }
            // Four-byte packets carry a result code in byte 0 and a status in byte 3.
            if (data.length == 4) {
                getReponse(data[0], data[3]);
            }
            // Status packets start with 64 and carry a step in byte 10, passed on negated. For
            // example, byte 10 = 3 reports step -3.
            if (data.length > 10 && data[0] == 64) {
                stepSucceed(-data[10]);
                saveStatData(data);
            }
        }
    };

    private void saveStatData(byte[] data) {
        // Byte 14 holds a device error code, so shorter packets record nothing. Codes outside 1 to
        // 4 set no error text but still store the raw packet.
        if (data.length > 14) {
            String errorInfo = null;
            switch (data[14]) {
                case 0x01:
                    errorInfo = "Asr_E1_Register_3_1";
                    break;
                case 0x02:
                    errorInfo = "Asr_E1_SecretKey_3_1";
                    break;
                case 0x03:
                    errorInfo = "Asr_AP_E1_Release_3_1";
                    break;
                case 0x04:
                    errorInfo = "Asr_AP_E1_Config_3_1";
                    break;
            }
            if (errorInfo != null) {
                InNetStatUtil.get().setDevErrorInfo(errorInfo);
            }
            InNetStatUtil.get().setDevConnectInfo(data);
        }
    }

    private void setStep1Success() {
        mStepOneSuccessTime = System.currentTimeMillis();
        mCurrentSuccessStep = 1;
        stepSucceed(1);
    }

    private void setMtu() {
        InNetStatUtil.get().mInNetBase.setFindDeviceResult(1);
        BleManager.getInstance().setMtu(mBleDevice, 256, mBleMtuChangedCallback);
        // Only the first successful connection of a run sets the start time; reconnects keep it.
        if (InNetStatUtil.get().mStartTime == 0) {
            InNetStatUtil.get().mStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Scanning is stopped first because connecting while a scan runs is avoided here.
     * Already-connected devices skip straight to the MTU step, reusing their existing GATT.
     */
    public void connectDevice() {
        BleManagerUtils.getInstance().stopScan();
        HmLogUtil.d(TAG, "开始连接设备");
        BleDevice scanResult = BleManagerUtils.getInstance().getDeviceList().get(SN);
        if (scanResult == null) {
            HmLogUtil.d(TAG, "设备列表中无此设备，开始扫描设备");
            findBleDevice();
        } else {
            if (BleManager.getInstance().isConnected(scanResult)) {
                HmLogUtil.d(TAG, "查询到设备-已连接，开始设置MTU");
                mBleDevice = scanResult;
                mBluetoothGatt = BleManager.getInstance().getBluetoothGatt(scanResult);
                setMtu();
            } else {
                HmLogUtil.d(TAG, "查询到设备-未连接，开始连接设备");
                BleManager.getInstance().connect(scanResult, mBleGattCallback);
            }
            InNetStatUtil.get().setStepRouterInfo("FindDevice_3");
        }
    }

    private void findBleDevice() {
        BleManagerUtils.getInstance().startScan();
        int BLE_TIME = 20;
        // Ticks once per second for 20 ticks, mapped to a countdown 20..1. The first tick with the
        // SN in the device list connects and disposes the stream. If all 20 ticks pass, completion
        // reports discovery failure.
        mFindDeviceDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .take(BLE_TIME)
                .map(l -> BLE_TIME - l)
                .doOnSubscribe(disposable -> {
                })
                .doOnComplete(() -> {
                    if (mFindDeviceDisposable != null) {
                        mFindDeviceDisposable.dispose();
                    }
                    findBleDeviceFail();
                })
                .subscribe(l -> {
                    HashMap<String, BleDevice> deviceList = BleManagerUtils.getInstance().getDeviceList();
                    if (deviceList.get(SN) != null) {
                        BleManagerUtils.getInstance().stopScan();
                        BleManager.getInstance().connect(deviceList.get(SN), mBleGattCallback);
                        mFindDeviceDisposable.dispose();
                        InNetStatUtil.get().setStepRouterInfo("FindDevice_3");
                    } else {
                        // Restarts the scan at countdown values 20, 15, 10 and 5 while the device
                        // is still missing.
                        if (l >= 5 && (l % 5) == 0) {
                            BleManagerUtils.getInstance().startScan();
                        }
                    }
                }, e -> {
                    BleManagerUtils.getInstance().stopScan();
                    findBleDeviceFail();
                });
    }

    private void findBleDeviceFail() {
        stepFailed(1, 10, "发现蓝牙失败");
        InNetStatUtil.get().setErrorAndSaveLog("Ble", "FindDevice_3", "1");
    }

    // 超出列表范围的值没有对应的描述
    private String getMessage(byte number) {
        // Status bytes are signed, so negative values and those from 12 up give an empty string.
        return number >= 0 && number < mMessageList.size() ? mMessageList.get(number) : "";
    }

    private void getReponse(byte result, byte status) {
        switch (result) {
            case (byte) 0x20:
                HmLogUtil.d(TAG, "收到设备端回复成功值是：" + status + "，解析之后：" + getMessage(status));
                // Status 6 means the device is online; a second one is ignored once step 2 is set.
                // Any running BindUtils is stopped before a new bind starts.
                if (status == 6) {
                    if (mCurrentSuccessStep >= 2) {
                        return;
                    }
                    mCurrentSuccessStep = 2;
                    HmLogUtil.d(TAG, "蓝牙先返回上线，回调成功步骤2");
                    stepSucceed(2);
                    stopBindUtils();
                    if (mReconnTimer == null) {
                        mReconnTimer = new TimerUtil();
                    }
                    // Binding starts on a timer rather than inline, outside the indication
                    // callback.
                    mReconnTimer.timerSeconds(1, l -> bindDevice());
                } else if (status > 6) {
                    //异常处理
                    handError(status);
                }
                break;

            case (byte) 0x30:
                HmLogUtil.d(TAG, "收到设备端失败值是：" + status + "，解析之后：" + getMessage(status));
                handError(status);
                break;
        }
    }

    /**
     * Maps device codes to bind error numbers, e.g. 1 gives 17, 8 gives 12, and 0xff gives 19.
     * Other codes leave -1, and this number is only logged.
     */
    private void handError(byte errorCode) {
        int errorNo = -1;
        switch (errorCode) {
            case 0:
            case 1:
            case 2:
                errorNo = errorCode + 16;
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 0xb:
                errorNo = errorCode + 4;
                break;
            case (byte) 0xff:
                errorNo = 19;
                break;
        }

        HmLogUtil.d(TAG, "getReponse->handError-errorCode= " + errorNo);
        // Masking turns the signed byte into 0..255, so 0xff becomes 255 rather than -1.
        int code = errorCode & 0xff;
        // Pads to two digits, e.g. 8 becomes "08", while 11 and 255 stay as they are.
        String errorNumber = (code < 10 ? ("0" + code) : "" + code);
        InNetStatUtil.get().setErrorInfo("Innetwork_3", errorNumber);
    }

    private void bindDevice() {
        stopBindUtils();
        mBindUtils = new BindUtils();
        mBindUtils.commonBind(SN, "", "", new BindUtils.BindLisenter() {
            @Override
            public void success(int step) {
                stepSucceed(step);
            }

            @Override
            public void error(int step, int errorCode, String errorStr) {
                stepFailed(step, errorCode, errorStr);
            }
        });
    }

    /**
     * The time left for the online check is the total bind time minus the seconds already spent.
     * Example: with 120 as the total and 30 000 ms elapsed, time is 90. Hotspot mode measures
     * elapsed time only up to step 1.
     */
    public synchronized void serachOnlineAndBind() {
        HmLogUtil.d(TAG, "开始查询上线并绑定");
        int time;
        if (mUseHotSpot) {
            time = (int) (Kits.inNetConfig.BIND_ALL_TIME - (mStepOneSuccessTime - mStartTime) / 1000);
        } else {
            time = (int) (Kits.inNetConfig.BIND_ALL_TIME - (System.currentTimeMillis() - mStartTime) / 1000);
        }
        stopBindUtils();
        mBindUtils = new BindUtils(true);
        mBindUtils.startCheckDeviceOnlineAndBind(SN, time, new BindUtils.BindLisenter() {
            @Override
            public void success(int step) {
                // The BindUtils listener reports each step once, dropping repeats of the current
                // step.
                if (mCurrentSuccessStep == step) {
                    return;
                }
                mCurrentSuccessStep = step;
                stepSucceed(step);
            }

            @Override
            public void error(int step, int errorCode, String errorStr) {
                stepFailed(step, errorCode, errorStr);
            }
        });
    }

    public void assemblySendData() {
        try {
            byte[] bleByte = BindDataEncryptionUtils.getAllBindData(SSID, PWD, MAC, SN);
            SystemClock.sleep(100);
            XLog.intoNetLog("BLE_BIND_SEND_SSID_PWD");
            BindDataEncryptionUtils.printHexData("蓝牙配网发送的数据，长度：" + bleByte.length + "---", bleByte);
            // getService returns null when the service is absent, which throws here. The catch
            // then reports step 3 failure with code 6.
            writeCharacteristic = mBluetoothGatt
                    .getService(UUID.fromString(mUUID))
                    .getCharacteristic(UUID.fromString(mWriteUUID));
            writeCharacteristic.setValue(bleByte);
            mBluetoothGatt.writeCharacteristic(writeCharacteristic);
            mSendDataTimer = new TimerUtil();
            // After init the packet is written three times in all: once directly, then on two
            // ticks. The timer cancels itself once the count passes 1.
            mSendDataTimer.interval(1000, l -> {
                writeCharacteristic.setValue(bleByte);
                mBluetoothGatt.writeCharacteristic(writeCharacteristic);
                mSendDataNumber++;
                if (mSendDataNumber > 1) {
                    mSendDataTimer.cancel();
                }
            });

            mSsidReplyTimer = new TimerUtil();
            // If the device never answered, step 1 is still reported when this timer fires, and
            // the missing reply is recorded as an error.
            mSsidReplyTimer.timerSeconds(6, l -> {
                if (mCurrentSuccessStep == 0) {
                    setStep1Success();
                    InNetStatUtil.get().setErrorInfoType("Ble", "Innetwork_3", "2");
                }
            });
        } catch (Exception e) {
            HmLogUtil.d(TAG, "发送数据出现异常：" + e.getMessage());
            stepFailed(3, 6, "Ble绑定第一步组装数据失败");
            InNetStatUtil.get().setErrorAndSaveLog("Ble", "Innetwork_3", "1");
        }
        InNetStatUtil.get().mInNetBase.setNetworkState();
    }

    /**
     * Tears down the connection, GATT, BindUtils, discovery stream and all timers. Exceptions are
     * logged so teardown never throws to the caller.
     */
    public void stopBind() {
        HmLogUtil.d(TAG, "蓝牙配网类----调用了stopBind");
        try {
            // Clearing the callback first silences stepSucceed and stepFailed. It also makes any
            // disconnect callbacks during teardown skip reconnecting.
            mBleCallBack = null;
            if (mBleDevice != null) {
                BleManager.getInstance().disconnect(mBleDevice);
                BleManager.getInstance().removeIndicateCallback(mBleDevice, mWriteUUID);
            }
            BleManager.getInstance().disconnectAllDevice();
            if (mBluetoothGatt != null) {
                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
                mBluetoothGatt = null;
            }
            stopBindUtils();
            if (mFindDeviceDisposable != null) {
                mFindDeviceDisposable.dispose();
            }
            if (mReconnTimer != null) {
                mReconnTimer.cancel();
            }
            if (mSendDataTimer != null) {
                mSendDataTimer.cancel();
            }
            if (mSsidReplyTimer != null) {
                mSsidReplyTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Kits.ExceptionUtil.handleException(e);
            HmLogUtil.d(TAG, "stopbind报错，错误日志是:%s", e.toString());
        }
    }

    /**
     * Stops and drops the current BindUtils so a new bind never runs alongside an old one.
     */
    public void stopBindUtils() {
        if (mBindUtils != null) {
            mBindUtils.stopBind();
            mBindUtils = null;
        }
    }
}
