/*
 * Runs the first step of hotspot/AP provisioning, then starts the second. sendDataBefore asks for
 * a Wi-Fi network, and on its first onAvailable a UDP socket bound to that network starts
 * listening and sendData begins. sendData repeats the encrypted setup packet over UDP and, in
 * parallel, pushes the SSID and password through IppManager. Step 1 succeeds on whichever comes
 * first: any UDP reply, an Ipp send that succeeds, or the UDP send window running out. The
 * volatile flags isThreadRunning and receiveState end those background loops, stopBind resets the
 * run, and serachOnlineAndBind is meant to run after stepSucceed(1).
 */
package com.syvovio.superapp.binddevice.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.SystemClock;

import com.syvovio.ippmodel.IppDevice;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.utility.InNetStatUtil;
import com.syvovio.superapp.utility.log.XLog;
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
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class ThirdBindApConnect {
    private static final String TAG = "ThirdBindApConnect";

    private final CompositeDisposable mDisposableList = new CompositeDisposable();
    private BindUtils mBindUtils;
    //第三步的返回值
    private BindCallBack mApCallBack;
    private String SSID;
    private String PWD;
    private String MAC;
    private String SN;
    //UDP配置网络
    private final int CLIENT_SEND_PORT = 9984;
    private final byte[] receiveByte = new byte[15];
    private DatagramSocket sender;
    private volatile boolean isThreadRunning;// 线程是否正在执行
    private volatile boolean receiveState; // 控制给设备发送udp包的允许和定时
    private boolean mUseHotSpot;// 是否使用热点配网
    private int mCurrentState; // 第一步当前执行状态,只用一次
    private long mStartTime;//入网开始时间
    private long mStepOneSuccessTime;//第一步成功的时候的时间
    private ConnectivityManager connectivityManager;
    /**
     * Set only by bindWifiNetwork and cleared by the first onAvailable, so a repeat callback for
     * the same request does not open a second socket or resend.
     */
    private boolean isAwaitSendData;
    //网络锁定监听回调
    private final ConnectivityManager.NetworkCallback netCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            HmLogUtil.d(TAG, "Network onAvailable");
            try {
                if (!isAwaitSendData) {
                    return;
                }
                isAwaitSendData = false;
                // The socket binds local port 9984 and is routed through the Wi-Fi network just
                // granted. If this fails, sendData still runs with sender possibly null: sends are
                // then skipped, but the timer or the Ipp path can still complete step 1.
                sender = new DatagramSocket(CLIENT_SEND_PORT);
                if (null != network) {
                    network.bindSocket(sender);
                }
                startUdpReceiveListen();
                sendData();
            } catch (Exception e) {
                HmLogUtil.d(TAG, "onAvailable Exception", e.getMessage());
                sendData();
            }
        }
    };

    /**
     * 关闭所有连接
     */
    public void stopBind() {
        // receiveState = true ends the UDP send loop, and isThreadRunning = false ends the receive
        // loop and the Ipp polling. Closing the socket makes a blocked receive throw, so that loop
        // wakes up and sees the flag.
        receiveState = true;
        isThreadRunning = false;
        if (sender != null) {
            sender.close();
        }
        mDisposableList.clear();
        if (mBindUtils != null) {
            mBindUtils.stopBind();
            mBindUtils = null;
        }
        mApCallBack = null;
        mStartTime = 0;
        mStepOneSuccessTime = 0;
        isAwaitSendData = false;
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(netCallback);
            connectivityManager = null;
        }
        WifiGlobalManager.getInstance().disableWifiNetwork();
    }

    public void setCallBack(BindCallBack callBack) {
        mApCallBack = callBack;
    }

    private static ThirdBindApConnect mInstance;

    /**
     * One lazily created instance is shared. stopBind clears per-run state, but SSID, PWD, MAC and
     * SN remain until the next init.
     */
    public static ThirdBindApConnect getInstance() {
        if (null == mInstance) {
            mInstance = new ThirdBindApConnect();
        }
        return mInstance;
    }


    /**
     * 绑定步骤初始化
     *
     * @param SSID        路由器名称
     * @param PWD         路由器密码
     * @param MAC         蓝牙配网时的设备mac
     * @param SN          待二维码信息中获取的SN
     * @param isHotSpot   是否为热点配网
     */
    public void init(String SSID, String PWD, String MAC, String SN, boolean isHotSpot) {
        this.SSID = SSID;
        this.PWD = PWD;
        this.MAC = MAC;
        this.SN = SN;
        mUseHotSpot = isHotSpot;
        mStartTime = System.currentTimeMillis();
        mCurrentState = 0;

        // Must be true before sendDataBefore, because the receive loop, the Ipp polling and every
        // success handler check it.
        isThreadRunning = true;
    }

    /**
     * 组装配网数据并发送
     */
    private void sendData() {
        // Both sends run asynchronously and return at once. An exception from building the data or
        // resolving the device host is recorded as error type "2", and the network state is
        // recorded either way.
        HmLogUtil.d(TAG, "\u5f00\u59cb\u7ec4\u88c5\u53d1\u9001\u914d\u7f51\u6570\u636e");
        try {
            sendUdpMessage(BindDataEncryptionUtils.getAllBindData(SSID, PWD, MAC, SN));
            // 发送老daemon
            sendOldIppData();
        } catch (Exception e) {
            HmLogUtil.d(TAG, "sendData Exception", e.getMessage());
            InNetStatUtil.get().setErrorInfoType("AP", "Innetwork_3", "2");
        }
        InNetStatUtil.get().mInNetBase.setNetworkState();
    }

    /**
     * 广域网下发数据的时候先绑定wifi网络
     */
    public void sendDataBefore() {
        bindWifiNetwork();
    }

    /**
     * 发送老daemon的数据
     */
    private void sendOldIppData() {
        HmLogUtil.d(TAG, "\u5f00\u59cb\u53d1\u9001\u8001\u6570\u636e");
        Disposable disposable = Observable.create((ObservableOnSubscribe<Integer>) e -> {
            int state = -1;
            try {
                IppManager.getInstance().startIpp();
                IppDevice ippDevice = null;
                // Polls every 250 ms for about BIND_ALL_TIME - 10 seconds; for example, a value of
                // 100 gives 360 polls, about 90 s.
                for (int i = 0; i < (Kits.inNetConfig.BIND_ALL_TIME - 10) * 4 && isThreadRunning; i++) {
                    // 连接设备并获取指令控制器
                    ippDevice = IppManager.getInstance().getDeviceBySnOrFirst(SN);
                    if (ippDevice != null) {
                        HmLogUtil.d(TAG, "\u83b7\u53d6ippDevice\u5bf9\u8c61--\u6210\u529f\uff1a" + i);
                        break;
                    }
                    SystemClock.sleep(250);
                }
                if (ippDevice == null || !isThreadRunning) {
                    e.onNext(-1);
                    // Wi-Fi is disabled only after the UDP send window has closed, so an Ipp
                    // failure does not drop the network while UDP packets are still going out.
                    if (receiveState) {
                        WifiGlobalManager.getInstance().disableWifiNetwork();
                    }
                    // 释放Ipp资源
                    IppManager.getInstance().stopIpp();
                    return;
                }
                // 发送路由器ssid和password
                for (int i = 0; i < 3; i++) {
                    state = ippDevice.setWifiSSIDAndPassword(SSID, PWD);
                    if (state == 1) {
                        HmLogUtil.d(TAG, "\u53d1\u9001\u8def\u7531ssid\u3001password--\u6210\u529f");
                        SystemClock.sleep(1500);
                        break;
                    }
                }
                // 释放Ipp资源
                IppManager.getInstance().stopIpp();
                if (state != 1 || !isThreadRunning) {
                    e.onNext(-2);
                    if (receiveState) {
                        WifiGlobalManager.getInstance().disableWifiNetwork();
                    }
                    HmLogUtil.d(TAG, "\u53d1\u9001\u8def\u7531ssid\u3001password--\u5931\u8d25");
                    return;
                }
                // Only 1 leads to step 1. -1 and -2 are only logged, and a thrown exception emits
                // -1.
                e.onNext(1);
            } catch (Exception ex) {
                ex.printStackTrace();
                // 释放Ipp资源
                IppManager.getInstance().stopIpp();
                e.onNext(-1);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
            HmLogUtil.d(TAG, "--oldState--" + String.valueOf(integer));
            if (integer == 1 && isThreadRunning) {
                setStep1Success();
            }
        }, throwable -> {
        });
        mDisposableList.add(disposable);
    }

    /**
     * 设置发送完成的时候或者发送路由涂鸦数据后获取UDP回复后执行的方法
     */
    private void setStep1Success() {
        // Clearing both flags stops the other two paths, and leaving the Wi-Fi network takes the
        // phone off the device's hotspot.
        isThreadRunning = false;
        receiveState = true;
        WifiGlobalManager.getInstance().disableWifiNetwork();
        HmLogUtil.d(TAG, "\u6267\u884c\u4e86setStep1Success");
        // The UDP reply, the Ipp send and the timer can all reach this, but stepSucceed(1) fires
        // once per run. If no callback is set, mCurrentState stays 0 and a later call can still
        // report.
        if (0 < mCurrentState) {
            return;
        }
        if (null != mApCallBack) {
            mCurrentState = 1;
            mApCallBack.stepSucceed(1);
            mStepOneSuccessTime = System.currentTimeMillis();
        }
    }

    /**
     * 开启第二步绑定
     */
    public void serachOnlineAndBind() {
        HmLogUtil.d(TAG, "\u4ece\u4e91\u7aef\u67e5\u8be2\u8bbe\u5907\u4e0a\u7ebf\u7ed3\u679c");
        int attempBindTime;
        if (mUseHotSpot) {
            // 用户使用的wifi配网
            attempBindTime = (int) (Kits.inNetConfig.BIND_ALL_TIME - (mStepOneSuccessTime - mStartTime) / 1000);
        } else {
            // 用户使用的ap配网
            attempBindTime = (int) (Kits.inNetConfig.BIND_ALL_TIME - (System.currentTimeMillis() - mStartTime) / 1000);
        }
        mBindUtils = new BindUtils();
        // mApCallBack is checked on each event because stopBind can null it while the check is
        // still running.
        mBindUtils.startCheckDeviceOnlineAndBind(SN, attempBindTime, new BindUtils.BindLisenter() {
            @Override
            public void success(int state) {
                if (mApCallBack != null) {
                    mApCallBack.stepSucceed(state);
                }
            }

            @Override
            public void error(int step, int errorCode, String message) {
                if (mApCallBack != null) {
                    mApCallBack.stepFailed(step, errorCode, message);
                }
            }
        });
    }

    /**
     * Not reset by stopBind, so the received-UDP log entry is written once per instance.
     */
    private boolean isReceive;
    /**
     * 监听设备端的UDP回复
     */
    private void startUdpReceiveListen() {
        Disposable disposable = Observable.create((ObservableOnSubscribe<byte[]>) emitter -> {
            while (isThreadRunning) {
                // All packets share the 15-byte buffer, so longer replies are cut to 15 bytes. Each
                // emission is a copy of the bytes received.
                DatagramPacket datagramPacket = new DatagramPacket(receiveByte, receiveByte.length);
                try {
                    // Blocks until a packet arrives. Errors are logged and the loop keeps going
                    // while isThreadRunning is set.
                    sender.receive(datagramPacket);
                    emitter.onNext(Arrays.copyOf(datagramPacket.getData(), datagramPacket.getLength()));
                    if (!isReceive) {
                        isReceive = true;
                        XLog.intoNetLog("AP_BIND_RECEIVED_DEV_UDP");
                    }
                } catch (IOException e) {
                    HmLogUtil.d(TAG, "receive Exception", e.getMessage());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(datagramPacket -> {
            BindDataEncryptionUtils.printHexData("收到设备端的UDP回复，长度：" + datagramPacket.length + "--", datagramPacket);
            // Any reply counts as success; its bytes are only logged.
            if (isThreadRunning) {
                setStep1Success();
            }
        }, throwable -> {

        });
        mDisposableList.add(disposable);
    }

    /**
     * 绑定wifi网络
     */
    private void bindWifiNetwork() {
        HmLogUtil.d(TAG, "bindWifiNetwork");
        isAwaitSendData = true;
        // Kept in a field so stopBind can unregister netCallback.
        connectivityManager = (ConnectivityManager) SuperApplictacion.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        connectivityManager.requestNetwork(builder.build(), netCallback);
    }

    /**
     * UDP发送消息
     *
     * @param buffer 待发送的数据
     * @throws Exception
     */
    public void sendUdpMessage(byte[] buffer) throws Exception {
        BindDataEncryptionUtils.printHexData("udp发送的所有数据：", buffer);
        // doOnSubscribe runs at once, so receiveState is false before the send loop below starts.
        // If the send loop started first, it would exit at once and report success. After
        // SEND_UDP_PACKAGE_TIME seconds the timer sets it to true, which ends the loop.
        Disposable timerDisposable = Observable.timer(Kits.inNetConfig.SEND_UDP_PACKAGE_TIME, TimeUnit.SECONDS).doOnSubscribe(disposable -> receiveState = false).subscribe(aLong -> receiveState = true);
        // The device's address on its own hotspot; the settings device.ap.host / device.ap.port
        // point a run without that hotspot at a stand-in on this machine.
        InetAddress inetAddress = InetAddress.getByName(System.getProperty("device.ap.host", "192.168.1.1"));
        // Integer.getInteger falls back to 9984 when the property is missing or not a number.
        int devicePort = Integer.getInteger("device.ap.port", CLIENT_SEND_PORT);
        Disposable sendDisposable = Observable.create((ObservableOnSubscribe<Integer>) e -> {
            while (!receiveState) {
                try {
                    DatagramPacket datagramPacket = new DatagramPacket(buffer, buffer.length, inetAddress, devicePort);
                    if (sender != null) {
                        sender.send(datagramPacket);
                    }
                } catch (IOException ex) {
                    HmLogUtil.d(TAG, "send Exception", ex.getMessage());
                    InNetStatUtil.get().setErrorInfoType("AP", "Innetwork_3", "1");
                }
                // Resends every 500 ms, so a 10-second window gives about 20 packets.
                SystemClock.sleep(500);
            }
            e.onNext(1);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
            // Reached only if neither a reply nor the Ipp path has finished step 1 first. Error
            // type "3" records that success came from the timeout alone.
            if (isThreadRunning) {// 针对只发送UDP的模式
                setStep1Success();
                HmLogUtil.d(TAG, Kits.inNetConfig.SEND_UDP_PACKAGE_TIME + "秒倒计时结束，未收到UDP回复，认为发送成功");
                InNetStatUtil.get().setErrorInfoType("AP", "Innetwork_3", "3");
            }
        }, throwable -> {
            InNetStatUtil.get().setErrorInfoType("AP", "Innetwork_3", "2");
        });
        mDisposableList.add(sendDisposable);
        mDisposableList.add(timerDisposable);
    }


    /**
     * 第三步内部回调管理器
     */
    public interface BindCallBack {
        void stepSucceed(int currentStep);

        void stepFailed(int step, int errorCode, String msg);
    }
}
