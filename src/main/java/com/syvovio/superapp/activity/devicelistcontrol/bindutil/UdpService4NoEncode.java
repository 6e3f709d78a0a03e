/*
 * Sends Wi-Fi credentials to a device by hiding them in the destination addresses of tiny
 * multicast UDP packets, then listens for the device's confirmation. run repeats sendUDP, which
 * sends one packet per field to an address of the form 239.phase.sequence.value through
 * MulticastSend and send, until setFinish(true), stopIt or closeSockt raises a stop flag.
 * sendFindDeviceUDP broadcasts a query and waits for a reply. On a config_success answer it posts
 * SEND_SUCCESS_MESSAGE to the handler and sets the shared Bridge flags that end the send loop.
 * State shared between threads lives in isFinish and the static Bridge flags.
 */
package com.syvovio.superapp.activity.devicelistcontrol.bindutil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class UdpService4NoEncode implements Runnable {

    /**
     * Static, so every instance shares one lock and each constructor replaces it;
     * sendFindDeviceUDP acquires it and releases it on both of its paths.
     */
    private static WifiManager.MulticastLock lock;

    // 发送成功的码值
    public static final int SEND_SUCCESS_MESSAGE = 1;

    // 常量
    private int I_LINK_CONNECT_ONE_KEY_STATUS_START = 0;
    /**
     * Phase codes go in the second address octet so the receiver can tell which field the last
     * octet carries; each one fits in one octet.
     */
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SYNC = 101;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_DATA_LEN = 102;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_CMD = 103;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID_LEN = 111;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD_LEN = 112;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SECMOD = 113;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID = 114;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD = 115;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SUM = 126;

    private String cSsid = "ch_ap";// wifi的ssid
    private String cPwd = "12345678";// wifi的连接密码
    private byte[] Sync = new byte[5];// 同步包，发送5次
    /**
     * Volatile because setFinish is called from another thread while run polls this flag between
     * rounds.
     */
    private volatile boolean isFinish = false;
    // 手机端的handler
    private Handler mHandler;

    // 上下文
    private Context mContext;

    // SN号参数
    private String SN;

    /**
     * 构造函数
     *
     * @param SSID     wifi的账号
     * @param PASSWORD 密码
     * @param handler  回调信息
     * @param context  上下文
     * @param SN       SN号
     */
    public UdpService4NoEncode(String SSID, String PASSWORD, Handler handler, Context context, String SN) {
        // Clears a stop flag left set by an earlier session; otherwise run would exit at once.
        Bridge.isUdpClosed = false;
        // One char per UTF-8 byte of the name, so each char sent fits an address octet
        cSsid = new String(SSID.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
        // A null password is replaced by a fixed default. An empty string passes through, and for
        // it sendUDP sends a single zero value.
        if (PASSWORD == null) {
            cPwd = "10241024";
        } else {
            cPwd = PASSWORD;
        }
        this.SN = SN;
        this.mHandler = handler;
        this.mContext = context;
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        lock = wifiManager.createMulticastLock("test wifi");
        insetCapital();
    }

    /**
     * Passing true only stops run after the current round ends, since MulticastSend checks the
     * Bridge flag and not this one.
     */
    public void setFinish(boolean buler) {
        isFinish = buler;
    }

    // 外部停止发送标记位的标志
    public void stopIt() {
        // Unlike setFinish, this flag is checked before every packet, so the current round stops
        // sending at once.
        Bridge.isUdpClosed = true;
    }

    void insetCapital() {
    }

    // UDP发送
    private void sendUDP() {
        int Sequence, j;
        char[] Ssid;
        char[] Pwd;
        int SecMod, ChkSum;
        int PwdLen, SsidLen, cLen, iCmd;
        int cSum = 0;
        String MulticastSendIp;

        // 发送同步信息
        Sequence = 1;
        // Five sync packets with sequences 1 to 5 and value 1 each, so cSum is 5 after this loop.
        for (j = 0; j < 5; j++) {
            MulticastSendIp = memset();
            MulticastSendIp = String.format(MulticastSendIp, I_LINK_CONNECT_ONE_KEY_STATUS_IN_SYNC, Sequence, 1);

            MulticastSend("1", 1, MulticastSendIp, 38000);
            Sequence++;
            cSum += 1;
        }
        // 发送数据长度
        cLen = cSsid.length() + 5 + cPwd.length() + 1;
        // Worked example: name "home" and password "12345678" give cLen = 4+5+8+1 = 18, sent at
        // sequence 6.
        MulticastSendIp = memset();
        MulticastSendIp = String.format(MulticastSendIp, I_LINK_CONNECT_ONE_KEY_STATUS_IN_DATA_LEN, Sequence, cLen);

        MulticastSend("2", 1, MulticastSendIp, 38000);
        Sequence++;
        cSum += cLen;

        // 发送包头类型码值
        iCmd = 95;
        // The fixed command value 95 is added to the checksum like every other value.
        MulticastSendIp = memset();
        MulticastSendIp = String.format(MulticastSendIp, I_LINK_CONNECT_ONE_KEY_STATUS_IN_CMD, Sequence, iCmd);

        MulticastSend("3", 1, MulticastSendIp, 38000);
        Sequence++;
        cSum += iCmd;

        // 发送wifi名称的长度
        SsidLen = cSsid.length();
        MulticastSendIp = memset();
        MulticastSendIp = String.format(MulticastSendIp, I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID_LEN, Sequence, SsidLen);
        MulticastSend("4", 1, MulticastSendIp, 38000);
        Sequence++;
        cSum += SsidLen;

        // 发送密码长度
        PwdLen = cPwd.length();
        MulticastSendIp = memset();
        MulticastSendIp = String.format(MulticastSendIp, I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD_LEN, Sequence, PwdLen);

        MulticastSend("44", 1, MulticastSendIp, 38000);
        Sequence++;
        cSum += PwdLen;

        // 发送加密的码值
        SecMod = 10;
        MulticastSendIp = memset();
        MulticastSendIp = String.format(MulticastSendIp, I_LINK_CONNECT_ONE_KEY_STATUS_IN_SECMOD, Sequence, SecMod);

        MulticastSend("444", 1, MulticastSendIp, 38000);
        Sequence++;
        cSum += SecMod;

        // 发送wifi的名称
        Ssid = cSsid.toCharArray();
        // Each char is one UTF-8 byte of the name, 0 to 255 after the ISO-8859-1 mapping, and
        // becomes the last octet. For "home" this sends sequences 11 to 14 with values 104, 111,
        // 109, 101.
        for (j = 0; j < cSsid.length(); j++) {
            MulticastSendIp = memset();
            MulticastSendIp = String.format(MulticastSendIp, I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID, Sequence, (int) Ssid[j]);

            MulticastSend("4444", 1, MulticastSendIp, 38000);

            Sequence++;
            cSum += Ssid[j];
        }

        // 发送密码
        Pwd = cPwd.toCharArray();
        // An empty password still sends one packet in this phase with value 0, although PwdLen and
        // cLen count it as 0.
        if (TextUtils.isEmpty(cPwd)) {
            MulticastSendIp = memset();
            MulticastSendIp = String.format(MulticastSendIp, I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD, Sequence, 0);

            MulticastSend("44444", 1, MulticastSendIp, 38000);
            Sequence++;
            cSum += 0;
        } else {
            for (j = 0; j < cPwd.length(); j++) {
                MulticastSendIp = memset();
                MulticastSendIp = String.format(MulticastSendIp, I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD, Sequence, (int) Pwd[j]);

                MulticastSend("44444", 1, MulticastSendIp, 38000);
                Sequence++;
                cSum += Pwd[j];
            }
        }

        // 发送校验和
        ChkSum = cSum % 256;// 校验和计算
        // The checksum is the sum of every value sent, sync included, modulo 256. For
        // "home"/"12345678" that is 5+18+95+4+8+10+425+420 = 985, and 985 % 256 = 217, sent at
        // sequence 23.
        MulticastSendIp = memset();
        MulticastSendIp = String.format(MulticastSendIp, I_LINK_CONNECT_ONE_KEY_STATUS_IN_SUM, Sequence, ChkSum);

        MulticastSend("0", 1, MulticastSendIp, 38000);
        Sequence++;
    }

    /**
     * Returns only the address template; each caller fills in phase, sequence and value with
     * String.format.
     */
    private String memset() {
        return "239.%d.%d.%d";
    }

    /**
     * Drops the packet once the stop flag is set. The 4 ms sleep spaces the packets, and an
     * interrupt is only printed, so the round goes on.
     */
    private void MulticastSend(String message, int lenth, String MulticastSendIp, int server_port) {
        if (!Bridge.isUdpClosed) {
            try {
                send(message, lenth, MulticastSendIp, server_port);
                Thread.sleep(4);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param message        发送的信息
     * @param lenth          发送长度
     * @param multicastSendIp 发送至哪个IP
     */
    public static void send(String message, int lenth, String multicastSendIp, int server_port) {
        if (message == null)
            message = "Hello IdeasAndroid!";
        // Each call opens a fresh socket, sends one datagram and closes the socket in finally. TTL
        // 4 limits the packet to four router hops.
        MulticastSocket ms = null;
        if (ms == null) {
            try {
                ms = new MulticastSocket();
                ms.setTimeToLive(4);

            } catch (SocketException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        InetAddress local = null;
        try {
            local = InetAddress.getByName(multicastSendIp);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        // The length is taken in chars, which matches the byte count for the ASCII payloads that
        // sendUDP passes.
        int msg_length = message.length();
        byte[] messageByte = message.getBytes();
        DatagramPacket p = new DatagramPacket(messageByte, msg_length, local, server_port);
        if (ms != null && p != null) {
            try {
                // The datagram is sent only when it has an address; the finally closes the socket
                // either way.
                if (p.getAddress() != null) {
                    ms.send(p);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                ms.close();
            }
        }
    }

    /**
     * Raising both flags makes run exit and stops a later reply in sendFindDeviceUDP from posting
     * the success message.
     */
    public void closeSockt() {
        Bridge.isUdpClosed = true;
        Bridge.isCofigSuccess = true;
    }

    // 以下为UDP 配置成功后广播获取设备配置成功之后模块发送过来的信息
    @SuppressLint("NewApi")
    public void sendFindDeviceUDP() {
        // The lock is held until the wait for a reply ends, and both branches below release it.
        lock.acquire();
        MulticastSocket ms = null;
        if (ms == null) {
            try {
                // Binds the fixed port 8089 to send from and receive on. If the bind fails, ms
                // stays null and the method only releases the lock.
                ms = new MulticastSocket(8089);
            } catch (SocketException e) {
                e.printStackTrace();
                Log.i("PH---1", "" + e.toString());

            } catch (IOException e) {
                Log.i("PH---2", "" + e.toString());

                e.printStackTrace();
            }
        }
        InetAddress local = null;
        String multicastSendIp = "255.255.255.255";
        try {
            local = InetAddress.getByName(multicastSendIp);
            System.out.println(local.isMulticastAddress());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        char[] configInfo = "config_info?".toCharArray();
        // Three header bytes followed by the 12 chars of config_info?, 15 bytes in all, broadcast
        // to port 80.
        byte[] data1 = new byte[]{(byte) 0x55, (byte) 0xFF, (byte) 0x0C, (byte) configInfo[0],
                (byte) configInfo[1], (byte) configInfo[2], (byte) configInfo[3], (byte) configInfo[4],
                (byte) configInfo[5], (byte) configInfo[6], (byte) configInfo[7], (byte) configInfo[8],
                (byte) configInfo[9], (byte) configInfo[10], (byte) configInfo[11],};
        byte[] message = new byte[1024];
        DatagramPacket p1 = new DatagramPacket(data1, data1.length, local, 80);
        DatagramPacket p = new DatagramPacket(message, message.length);
        if (ms != null) {
            try {
                ms.send(p1);
                Log.i("PH---", "发送的同一路由下的数据： " + new String(data1, 0, p1.getLength()));
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("PH---异常", "出现的异常： " + e);
            }
            Log.i("PH---", "准备接受");
            try {
                // Waits at most 3 s. On timeout the exception is printed, and p keeps its zeroed
                // 1024-byte buffer and has no sender address.
                ms.setSoTimeout(3000);
                ms.receive(p);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.i("PH---", "模块的IP地址=： " + p.getAddress());
            lock.release();
            // 去掉收到数据的前3个字节
            byte[] handleStr = new byte[p.getData().length - 3];
            System.arraycopy(p.getData(), 3, handleStr, 0, p.getData().length - 3);
            // 接收到的配置成功之后模块传递过来的UDP信息，转换成字符串
            String strMsg = new String(handleStr, Charset.forName("UTF-8")).trim();

            Log.d("PH----", "接收完毕  接收的信息是: " + strMsg);
            // Posts at most once per session: isCofigSuccess, cleared by run, blocks repeats, and
            // raising isUdpClosed ends the send loop.
            if (strMsg.equalsIgnoreCase("config_success")) {
                if (!Bridge.isCofigSuccess) {
                    Message msg = Message.obtain();
                    msg.what = UdpService4NoEncode.SEND_SUCCESS_MESSAGE;
                    mHandler.sendMessage(msg);
                    Log.i("PH---", "已经发送成功的msg");
                    Bridge.isCofigSuccess = true;
                    Bridge.isUdpClosed = true;
                }
            }
            ms.close();
        } else {
            lock.release();
        }
    }

    // 将int转换为IP字符串
    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "."
                + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    @Override
    public void run() {
        Bridge.isCofigSuccess = false;
        // Each pass sends one full round. Both flags are checked only between rounds, while
        // isUdpClosed also cuts a round short inside MulticastSend.
        while (true) {
            if (!isFinish && !Bridge.isUdpClosed) {
                sendUDP();
            } else {
                break;
            }
        }
    }
}
