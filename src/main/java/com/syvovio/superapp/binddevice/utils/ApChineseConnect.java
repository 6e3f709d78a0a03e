/*
 * Drives device network setup over two paths at once, UDP and IPP. `init` stores the router SSID,
 * password, MAC and serial and opens a UDP socket on a fixed port. `sendData` then repeatedly
 * sends an encoded bind packet while also trying to push the SSID and password through
 * `IppManager`. Whichever ends first (a UDP reply, the end of the send window, or a successful IPP
 * write) calls `setViewWithState`. That stops both loops, reports step 1, and hands over to
 * `BindUtils` to wait for the device to come online and bind, with later steps forwarded to the
 * `ApCallBack`. `init` must run before `sendData` because sending uses the socket it opens;
 * `stopBind` tears everything down.
 */
package com.syvovio.superapp.binddevice.utils;

import android.os.SystemClock;

import com.syvovio.ippmodel.IppDevice;
import com.syvovio.superapp.utility.InNetStatUtil;
import com.hm.logutil.HmLogUtil;
import com.pelmevia.device.IppManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

public class ApChineseConnect {
    private static final String TAG = "ApChineseConnect";
    private static ApChineseConnect mInstance;

    /**
     * Read by loops on io threads and written on the main thread, hence `volatile`. Once false,
     * the receive loop and IPP poll exit and result handlers ignore late results.
     */
    private volatile boolean isThreadRunning;
    /**
     * Milliseconds at `init`, truncated to int; `startBind` subtracts it to find the remaining
     * bind time.
     */
    private int mStartTime;
    private ApCallBack mApCallBack;
    /**
     * 0 after `init` and 1 once step 1 has been reported, so the handover to binding happens only
     * once.
     */
    private int mCurrentState;

    /**
     * Holds every Rx subscription, so `stopBind` can dispose them with one `clear`.
     */
    private  final CompositeDisposable mDisposableList = new CompositeDisposable();
    private BindUtils mBindUtils;
    private String SSID;
    private String PWD;
    private String MAC;
    private String SN;

    /*-----------------------------------udp发送---------------------------------------------------*/
    private DatagramSocket client;
    /**
     * False while the send loop should keep sending. It becomes true when the send-window timer
     * fires or through `stopBind` or `setViewWithState`.
     */
    private volatile boolean receiveState;
    private DatagramPacket receivePacket;
    private final int BUFFER_LENGTH = 1024;
    private final int CLIENT_SEND_PORT = 9984;
    /**
     * A single buffer reused for every receive, so each packet overwrites it and `onNext` passes
     * this same array.
     */
    private final byte[] receiveByte = new byte[BUFFER_LENGTH];

    public interface ApCallBack {
        void stepFailed(int step, int errCode, String errorMsg);

        void stepSucceed(int step);

    }

    /**
     * Flags are cleared first so the loops exit. Closing the socket makes a blocked `receive`
     * throw, letting the receive loop notice the flag. Only then are subscriptions disposed and
     * `BindUtils` stopped.
     */
    public void stopBind() {
        isThreadRunning = false;
        receiveState = true;
        if (client != null) {
            client.close();
        }
        mDisposableList.clear();
        if (mBindUtils != null) {
            mBindUtils.stopBind();
            mBindUtils = null;
        }
        mApCallBack = null;
        WifiGlobalManager.getInstance().disableWifiNetwork();
    }

    public void setCallBack(ApCallBack callBack) {
        mApCallBack = callBack;
    }

    /**
     * Lazily creates one shared instance on first call.
     */
    public static ApChineseConnect getInstance() {

        if (mInstance == null) {
            mInstance = new ApChineseConnect();
        }

        return mInstance;
    }

    /**
     * `isThreadRunning` is set before the listener starts because the receive loop runs only while
     * it is true. Any exception is caught and printed, so callers get no error.
     */
    public void init(String ssid, String pwd, String mac, String sn) {
        try {
            this.SSID = ssid;
            this.PWD = pwd;
            this.MAC = mac;
            this.SN = sn;
            isThreadRunning = true;
            startUdpReceiveListen();
            mStartTime = (int) System.currentTimeMillis();
            mCurrentState = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both paths run on Rx io threads, so this returns at once. `setNetworkState` is called even
     * if encoding or sending throws.
     */
    public void sendData() {
        try {
            byte[] data = BindDataEncryptionUtils.getAllBindData(SSID, PWD, MAC, SN);
            sendUdpMessage(data);
            BindDataEncryptionUtils.printHexData("加密之后的数据：", data);
            sendOldIppData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        InNetStatUtil.get().mInNetBase.setNetworkState();
    }

    private void sendOldIppData() {
        HmLogUtil.d(TAG, "sendOldIppData 开始发送老数据");

        // Starts IPP, then polls up to 200 times at 150 ms (about 30 s) for a device by serial or
        // the first found, giving up early once `isThreadRunning` is cleared.
        Disposable disposableIpp = Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            try {
                IppDevice ippDevice = null;
                int result = -1;
                IppManager.getInstance().startIpp();
                for (int i = 0; i < 200; i++) {
                    if (!isThreadRunning) {
                        break;
                    }
                    ippDevice = IppManager.getInstance().getDeviceBySnOrFirst(SN);
                    if (ippDevice != null) {
                        HmLogUtil.d(TAG, "获取ippDevice对象--成功：" + i);
                        break;
                    }
                    SystemClock.sleep(150);
                }

                if (ippDevice != null && isThreadRunning) {
                    // Up to three immediate write attempts; after a success it waits 1.5 s before
                    // stopping IPP.
                    for (int i = 0; i < 3; i++) {
                        result = ippDevice.setWifiSSIDAndPassword(SSID, PWD);
                        if (result == 1) {
                            HmLogUtil.d(TAG, "发送路由ssid、password--成功");
                            SystemClock.sleep(1500);
                            break;
                        }
                    }
                    IppManager.getInstance().stopIpp();
                    // Emits 1 only while still running, -2 on write failure and -1 when no device
                    // was found. On failure, the wifi network is disabled only if the UDP send
                    // window has already ended.
                    if (result == 1 && isThreadRunning) {
                        emitter.onNext(1);
                    } else {
                        emitter.onNext(-2);
                        if (receiveState) {
                            WifiGlobalManager.getInstance().disableWifiNetwork();
                        }
                        HmLogUtil.d(TAG, "发送路由ssid、password--失败");

                    }
                } else {
                    HmLogUtil.d(TAG, "sendOldIppData IPP 获取失败");
                    emitter.onNext(-1);
                    if (receiveState) {
                        WifiGlobalManager.getInstance().disableWifiNetwork();
                    }
                    IppManager.getInstance().stopIpp();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
            HmLogUtil.d(TAG, "发送IPP结果：" + integer);
            // Only 1 while still running triggers the handover; -1 and -2 are just logged.
            if (integer == 1 && isThreadRunning) {
                setViewWithState();
            }
        }, throwable -> {

        });
        mDisposableList.add(disposableIpp);
    }

    /**
     * Reached from all three success paths on the main thread. Clearing both flags stops the
     * receive, send and IPP loops. The `mCurrentState` check makes the handover happen once; with
     * no callback set, state stays 0 and binding does not start.
     */
    private void setViewWithState() {
        isThreadRunning = false;
        receiveState = true;
        WifiGlobalManager.getInstance().disableWifiNetwork();
        HmLogUtil.d(TAG, "执行了setViewWithState：" + 1);
        if (mCurrentState != 1) {
            if (mApCallBack != null) {
                mApCallBack.stepSucceed(1);
                startBind(SN);
                mCurrentState = 1;
            }
        }
    }


    private void startBind(String sn) {
        HmLogUtil.d(TAG, "startBind 从云端查询设备上线结果");
        int endTime = (int) System.currentTimeMillis();
        // Remaining seconds of the overall budget. For example, if `BIND_ALL_TIME` were 120 and
        // 35000 ms had passed since `init`, `bindTime` is 120 - 35 = 85.
        int bindTime = Kits.inNetConfig.BIND_ALL_TIME - ((endTime - mStartTime) / 1000);
        mBindUtils = new BindUtils();
        // Forwards each `BindUtils` step to the callback, checking for null each time since
        // `stopBind` can clear it.
        mBindUtils.startCheckDeviceOnlineAndBind(sn, bindTime, new BindUtils.BindLisenter() {

            @Override
            public void success(int state) {
                if (mApCallBack != null) {
                    mApCallBack.stepSucceed(state);
                }
            }

            @Override
            public void error(int state, int errCode, String error) {
                if (mApCallBack != null) {
                    mApCallBack.stepFailed(state, errCode, error);
                }
            }
        });
    }

    private void startUdpReceiveListen() throws Exception {
        // The same socket is used for sending, so this must precede `sendUdpMessage`.
        client = new DatagramSocket(CLIENT_SEND_PORT);
        if (receivePacket == null) {
            receivePacket = new DatagramPacket(receiveByte, BUFFER_LENGTH);
        }
        // Blocks on an io thread. Any packet counts as a reply regardless of its content; an
        // `IOException` is printed and the loop retries while running.
        Disposable disposablePong = Observable.create((ObservableOnSubscribe<byte[]>) e -> {
            while (isThreadRunning) {
                DatagramPacket packetPong = new DatagramPacket(receiveByte, BUFFER_LENGTH);
                try {
                    client.receive(packetPong);
                    e.onNext(packetPong.getData());
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
            HmLogUtil.d(TAG, "startUdpReceiveListen 收到设备端的UDP回复");
            if (isThreadRunning) {
                setViewWithState();
            }
        }, n -> {

        });
        mDisposableList.add(disposablePong);
    }

    public void sendUdpMessage(final byte[] send) throws Exception {
        HmLogUtil.d(TAG, "sendUdpMessage 开始发送新数据");
        // Subscribed before the send loop, so `receiveState` is already false when the loop first
        // checks it. After `SEND_UDP_PACKAGE_TIME` seconds it flips to true, bounding the loop.
        Disposable disposable = Observable.timer(Kits.inNetConfig.SEND_UDP_PACKAGE_TIME, TimeUnit.SECONDS).doOnSubscribe(disposable1 -> receiveState = false).subscribe(aLong -> receiveState = true);
        InetAddress inetAddress = InetAddress.getByName("192.168.1.1");
        // Sends every 500 ms while `receiveState` is false, so a 10 s window gives about 20 sends;
        // send errors are ignored.
        Disposable disposableSend = Observable.create((ObservableOnSubscribe<Integer>) e -> {
            while (!receiveState) {
                try {
                    DatagramPacket sendPacket = new DatagramPacket(send, send.length, inetAddress, CLIENT_SEND_PORT);
                    client.send(sendPacket);
                    SystemClock.sleep(500);
                } catch (IOException e1) {
                }
            }
            // Emits however the loop ended. The handover then runs only if still running, which
            // means the timer ended the loop with no reply; that case is treated as success.
            e.onNext(1);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
            if (isThreadRunning) {
                HmLogUtil.d(TAG, Kits.inNetConfig.SEND_UDP_PACKAGE_TIME + "秒倒计时结束，未收到UDP回复，认为发送成功");
                setViewWithState();
            }
        }, throwable -> {

        });
        mDisposableList.add(disposableSend);
        mDisposableList.add(disposable);
    }
}
