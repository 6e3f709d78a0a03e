/*
 * Configures a device's Wi‑Fi by multicasting UDP packets whose destination addresses carry the
 * SSID and password, then hands off to an online/bind check. sendPacket stores the SSID bytes and
 * password in shared fields and starts a timer that holds mTag true for SEND_UDP_PACKAGE_TIME
 * seconds. Meanwhile an io thread repeats assemblePackect for as long as mTag stays true. When
 * that loop ends, step 1 is reported on the main thread and startBind forwards BindUtils progress
 * to the single BindCallBack. stopBind and release end the loop by clearing mTag and disposing
 * both subscriptions; release also releases the multicast lock and drops the callback.
 */
package com.syvovio.superapp.binddevice.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.syvovio.superapp.utility.InNetStatUtil;
import com.syvovio.superapp.utility.log.XLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MulticastBind {

    //利用多播协议配置智能设备网络
    //地址格式: 239.类型.序号.数据
    private static String MulticastSendIp_Fiexd = "239.%d.%d.%d";
    /**
     * Loop flag read by the io-thread send loop; set when the timer is subscribed, cleared by the
     * timer's tick, stopBind or release.
     */
    private boolean mTag;
    private String mPassWord;
    /**
     * Bytes of the SSID as sent; in aging mode they include a "1" prefix and two serial-number
     * characters.
     */
    private byte[] mSsidByte;
    /**
     * Created anew by each startBind; stopBind forwards to it only when one exists.
     */
    private BindUtils mBindUtils;
    /**
     * Lazily created by getInstance, so every caller shares the fields above and below.
     */
    private static MulticastBind instance;
    /**
     * Holds the timer and the send-loop subscriptions so one clear() stops both.
     */
    private CompositeDisposable mDisposableList;
    /**
     * Acquired by sendPacket and released by release, which checks isHeld first.
     */
    private WifiManager.MulticastLock mLock;
    private BindCallBack mBindLisenter = null;

    /** 私有的构造方法 */
    private MulticastBind() {
    }

    /** 单例 */
    public static MulticastBind getInstance() {
        if (instance == null) {
            instance = new MulticastBind();
        }
        return instance;
    }

    /** 开始配置网络 */
    public void sendPacket(Context context, String deviceSn, String wifiName, String wifiPassWord, boolean isAging) {

        WifiManager manager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        mLock = manager.createMulticastLock("WiFi-lock");
        mLock.acquire();
        // Aging mode folds the last four serial characters into the credentials: SN "ABC1234",
        // wifiName "Home" and password "pw" give SSID "1Home12" and password "pw34". deviceSn
        // needs at least four characters or substring throws.
        if (isAging) {
            //AgingBuild模式
            mPassWord = TextUtils.isEmpty(wifiPassWord) ? "" : wifiPassWord;
            String ssid = "1" + wifiName + deviceSn.substring(deviceSn.length() - 4, deviceSn.length() - 2);
            mSsidByte = ssid.getBytes();
            mPassWord = mPassWord + deviceSn.substring(deviceSn.length() - 2, deviceSn.length());
        } else {
            mSsidByte = wifiName.getBytes();
            // Outside aging mode an empty or null password is replaced by a fixed default, so the
            // password always has at least one character.
            mPassWord = TextUtils.isEmpty(wifiPassWord) ? "10241024" : wifiPassWord;
        }

        // A fresh composite per call; stopBind clears it and release also nulls it.
        mDisposableList = new CompositeDisposable();
        //到时后停止发送
        Disposable disposableTime = Observable.timer(Kits.inNetConfig.SEND_UDP_PACKAGE_TIME, TimeUnit.SECONDS)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // doOnSubscribe runs synchronously when the timer is subscribed, which
                        // happens before the send loop is subscribed below, so the loop sees true
                        // on its first check.
                        mTag = true;
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // After SEND_UDP_PACKAGE_TIME seconds the flag drops; the loop below
                        // finishes its current round and exits.
                        mTag = false;
                    }
                });

        //一直发UDP包
        Disposable disposableCreate = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                XLog.d("发送UDP包");
                // Each pass sends one full packet sequence; the loop occupies its io thread until
                // mTag turns false.
                while (mTag) {
                    assemblePackect();
                }

                // A single item marks the end of sending; if the subscription was disposed first
                // by stopBind or release, it never reaches the consumer.
                emitter.onNext(1);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        XLog.d("停止发送UDP包,开始查询上线状态");
                        if (null != mBindLisenter) {
                            mBindLisenter.step(1);
                        }
                        // Hands off to the online/bind check only after sending has ended
                        // normally.
                        startBind(deviceSn);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        XLog.d("发送UDP包中断");
                        if (null != mBindLisenter) {
                            // An exception thrown by assemblePackect or MulticastSend lands here
                            // and is reported as stage 1, code 10001.
                            mBindLisenter.error(1, 10001, throwable.getMessage());
                        }
                    }
                });
        mDisposableList.add(disposableTime);
        mDisposableList.add(disposableCreate);
        InNetStatUtil.get().mInNetBase.setNetworkState();
    }

    /** 开始查询SN绑定状态 */
    private void startBind(final String sn) {
        mBindUtils = new BindUtils();
        // The check gets what is left of the overall budget: BIND_ALL_TIME minus the time already
        // spent sending, e.g. 100 and 30 leave 70.
        mBindUtils.startCheckDeviceOnlineAndBind(sn,
                Kits.inNetConfig.BIND_ALL_TIME - Kits.inNetConfig.SEND_UDP_PACKAGE_TIME,
                new BindUtils.BindLisenter() {
                    @Override
                    public void success(int stateStep) {
                        if (null != mBindLisenter) {
                            mBindLisenter.step(stateStep);
                        }
                    }

                    @Override
                    public void error(int stateStep, int errorCode, String error) {
                        if (null != mBindLisenter) {
                            mBindLisenter.error(stateStep, errorCode, error);
                        }
                    }
                });
    }

    /** 停止绑定 */
    public void stopBind() {
        // Clearing the flag first lets a running send loop exit after its current round.
        mTag = false;
        if (null != mDisposableList) {
            mDisposableList.clear();
        }
        if (mBindUtils == null) {
            return;
        }
        mBindUtils.stopBind();
    }

    /** 释放资源 */
    public void release() {
        if (mLock != null && mLock.isHeld()) {
            mLock.release();
        }
        if (null != mBindLisenter) {
            mBindLisenter = null;
        }

        mTag = false;
        if (null != mDisposableList) {
            mDisposableList.clear();
            mDisposableList = null;
        }
    }

    /** 拼装UDP包 */
    private synchronized void assemblePackect() throws Exception {
        // Each round sends, in order, five head packets and six header packets. The header packets
        // carry the total length, a fixed marker, the SSID length, the password length and a fixed
        // value. Then come one packet per SSID byte, one per password character, and a final
        // checksum packet. packectIndex numbers them from 1 in the second octet.
        int headCount = 0;
        int packectIndex = 1;  //用于组成ip  从1开始递增
        int checksum = 0;

        int sendTimes = 5;

        for (int i = 0; i < sendTimes; i++) {
            MulticastSend("1", String.format(Locale.getDefault(), MulticastSendIp_Fiexd, 101, packectIndex++, 1));
            headCount += 1;
        }

        //数据长度：起始5字节 + ssid + 密码 + 结束1字节
        int startNum = 5;
        int endNum = 1;
        // Counts 5 start bytes, the SSID bytes, the password characters and 1 end byte; e.g. SSID
        // "ab" with password "xy" gives 5 + 2 + 2 + 1 = 10.
        int dataLength = startNum + mSsidByte.length + mPassWord.length() + endNum;
        MulticastSend("2", String.format(Locale.getDefault(), MulticastSendIp_Fiexd, 102, packectIndex++, dataLength));
        MulticastSend("3", String.format(Locale.getDefault(), MulticastSendIp_Fiexd, 103, packectIndex++, 0x5f));
        MulticastSend("4", String.format(Locale.getDefault(), MulticastSendIp_Fiexd, 111, packectIndex++, mSsidByte.length));
        MulticastSend("44", String.format(Locale.getDefault(), MulticastSendIp_Fiexd, 112, packectIndex++, mPassWord.length()));
        MulticastSend("444", String.format(Locale.getDefault(), MulticastSendIp_Fiexd, 113, packectIndex++, 10));
        // The checksum starts from the header values; with the example above, 5 + 10 + 0x5f (95) +
        // 2 + 2 + 10 = 124.
        checksum = headCount + dataLength + 0x5f + mSsidByte.length + mPassWord.length() + 10;

        //ssid
        for (int i = 0; i < mSsidByte.length; i++) {
            // Each SSID byte is masked to 0..255 so it fits an address octet, and the same
            // unsigned value is added to the checksum.
            MulticastSend("4444", String.format(Locale.getDefault(), MulticastSendIp_Fiexd, 114, packectIndex++, mSsidByte[i] & 0xff));
            checksum += mSsidByte[i] & 0xff;
        }

        char[] pass = mPassWord.toCharArray();
        if (TextUtils.isEmpty(mPassWord)) {
            MulticastSend("44444", String.format(Locale.getDefault(), MulticastSendIp_Fiexd, 115, packectIndex++, 0x0));
            checksum += 0;
        } else {
            for (int i = 0; i < mPassWord.length(); i++) {
                // Password characters go out as their char codes, one packet each.
                MulticastSend("44444", String.format(Locale.getDefault(), MulticastSendIp_Fiexd, 115, packectIndex++, (int) pass[i]));
                checksum += pass[i];
            }
        }
        // Continuing the example: 124 + 'a' (97) + 'b' (98) + 'x' (120) + 'y' (121) = 560, and 560
        // % 256 = 48 is sent as the last octet.
        checksum = checksum % 256;
        MulticastSend("0", String.format(Locale.getDefault(), MulticastSendIp_Fiexd, 0x7e, packectIndex++, checksum));

    }

    /** 发送多播包 */
    private static void MulticastSend(String str, String ipAddress) {
        // A new socket per packet; try-with-resources closes it when the block ends.
        try (MulticastSocket socket = new MulticastSocket()) {
            // A TTL of 4 limits how many router hops each datagram may cross.
            socket.setTimeToLive(4);
            // The payload is only the marker string passed in; the information itself travels in
            // the destination address octets.
            DatagramPacket dgram = new DatagramPacket(str.getBytes(),
                    str.length(), InetAddress.getByName(ipAddress), 38000);
            if (null != dgram.getAddress()) {
                try {
                    socket.send(dgram);
                } catch (IOException e) {
                    // Send failures are recorded with code "2"; the outer catch records "1" for
                    // failures creating the socket or resolving the address.
                    InNetStatUtil.get().setErrorInfoType("KL", "Innetwork_2", "2");
                } finally {
                    socket.close();
                }
            }
        } catch (IOException e) {
            InNetStatUtil.get().setErrorInfoType("KL", "Innetwork_2", "1");
        }
    }

    public void setBindLisenter(BindCallBack bindLisenter) {
        mBindLisenter = bindLisenter;
    }

    /**
     * step reports a completed stage number (1 after sending, then whatever BindUtils passes on);
     * error carries the stage, a code and a message.
     */
    public interface BindCallBack {
        void step(int stateStep);

        void error(int stateStep, int errorCode, String error);
    }
}
