/*
 * Sends Wi-Fi credentials to a device by encoding each byte in the destination address of small
 * UDP multicast packets, 239.<field>.<index>.<value> on port 38000, and can also query the device
 * for a confirmation. run repeats the packet round until setFinish(true) is called, while stopIt
 * and closeSockt only set shared Bridge flags, which skip every send but leave the loop running.
 * sendFindDeviceUDP broadcasts a query and waits up to three seconds for an answer. On a
 * config_success reply it posts SEND_SUCCESS_MESSAGE to the handler and raises both flags, which
 * halts the packet stream.
 */
package com.ralrazo.utils;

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
    private String cSsid = "ch_ap";
    private String cPwd = "12345678";
    private volatile boolean isFinish = false;
    private String SN;
    private Context mContext;
    private Handler mHandler;
    private static WifiManager.MulticastLock lock;
    public static final int SEND_SUCCESS_MESSAGE = 1;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_START = 0;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SYNC = 101;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_DATA_LEN = 102;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_CMD = 103;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID_LEN = 111;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD_LEN = 112;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SECMOD = 113;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID = 114;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD = 115;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SUM = 126;
    private byte[] Sync = new byte[5];

    public UdpService4NoEncode(String ssid, String pwd, Handler mHandler, Context mContext,
                               String SN) {
        Bridge.isUdpClosed = false;
        // One char per UTF-8 byte of the name, so each char sent fits an address octet
        cSsid = new String(ssid.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
        // A null password is replaced with a fixed default, so an empty password is sent only when
        // the caller passes "".
        if (pwd == null) {
            cPwd = "10241024";
        } else {
            cPwd = pwd;
        }
        this.SN = SN;
        this.mHandler = mHandler;
        this.mContext = mContext;
        WifiManager m = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // The lock is static, so each new instance replaces it. sendFindDeviceUDP holds it while
        // exchanging packets, because Android's Wi-Fi stack may drop incoming multicast traffic
        // when no such lock is held.
        lock = m.createMulticastLock("test wifi");
        insetCapital();
    }

    public void setFinish(boolean status) {
        isFinish = status;
    }

    /**
     * Skips all further sends but does not end run's loop; only setFinish(true) does that.
     */
    public void stopIt() {
        Bridge.isUdpClosed = true;
    }

    // Each packet carries its data in the multicast group address: 239.<field>.<index>.<value>
    private void sendUDP() {
        int sum = 0;
        int index = 0x01;
        for (int i = 0; i < 5; i++) {
            MulticastSend("1", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_SYNC, index, 1), 38000);
            index++;
            sum++;
        }

        // The length of cSsid equals the UTF-8 byte count of the name, so "café" (5 bytes) with an
        // 8-char password gives 5 + 5 + 8 + 1 = 19.
        int dataLen = 5 + cSsid.length() + cPwd.length() + 1;
        MulticastSend("2", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_DATA_LEN, index, dataLen), 38000);
        sum += dataLen;
        index++;


        int cmd = 0x5f;
        MulticastSend("3", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_CMD, index, cmd), 38000);
        sum += cmd;
        index++;

        int ssidlen = cSsid.length();
        MulticastSend("4", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID_LEN, index, ssidlen), 38000);
        sum += ssidlen;
        index++;

        int pwdlen = cPwd.length();
        MulticastSend("44", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD_LEN, index, pwdlen), 38000);
        sum += pwdlen;
        index++;

        byte sceMod = 0x0a;
        MulticastSend("444", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_SECMOD, index, (int) sceMod), 38000);
        sum += (int) sceMod;
        index++;
        char[] chars = cSsid.toCharArray();
        for (int i = 0; i < cSsid.length(); i++) {
            // After the ISO-8859-1 conversion each char is 0 to 255, so no mask is needed to fit
            // an octet.
            int ssid = chars[i];
            MulticastSend("4444", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID, index, ssid), 38000);
            index++;
            sum += ssid;
        }

        chars = cPwd.toCharArray();
        // An empty password still sends one packet carrying 0, although the password-length field
        // said 0 and dataLen did not count it.
        if (TextUtils.isEmpty(cPwd)) {
            byte ssid = 0;
            MulticastSend("44444", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD, index, (int) ssid), 38000);
            index++;
            sum += ssid;
        } else {
            for (int i = 0; i < cPwd.length(); i++) {
                int ssid = chars[i];
                MulticastSend("44444", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD, index, ssid), 38000);
                index++;
                sum += ssid;
            }
        }

        // Only the low octet of the running total is sent; a total of 300 is sent as 44.
        sum = sum % 256;
        MulticastSend("0", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_SUM, index, sum), 38000);
    }

    /**
     * Returns without sending while Bridge.isUdpClosed is set; otherwise it sends one packet and
     * pauses 4 ms before the next.
     */
    private void MulticastSend(String msg, int sum, String ip, int port) {
        if (Bridge.isUdpClosed) return;
        try {
            send(msg, sum, ip, port);
            Thread.sleep(4);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void send(String hello, int ttl, String multiCastGroup, int port) {
        int timeToLive = ttl;
        String hostname = multiCastGroup;
        InetAddress inetAddress = null;
        String msg = hello;
        if (msg == null) {
            msg = "Hello IdeasAndroid!";
        }
        int msgLength = msg.length();
        MulticastSocket ms = null;
        try {
            ms = new MulticastSocket();
            ms.setTimeToLive(timeToLive);

        } catch (SocketException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            inetAddress = InetAddress.getByName(hostname);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        byte[] message = msg.getBytes();
        DatagramPacket datagramPacket = new DatagramPacket(message,
                msgLength, inetAddress, port);
        if (ms == null) {
            return;
        }

        try {
            if (datagramPacket.getAddress() != null) {
                ms.send(datagramPacket);
            }
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            ms.close();
        }
    }

    /**
     * Setting isCofigSuccess as well keeps sendFindDeviceUDP from posting the success message
     * later.
     */
    public void closeSockt() {
        Bridge.isUdpClosed = true;
        Bridge.isCofigSuccess = true;
    }

    @Override
    public void run() {
        Bridge.isCofigSuccess = false;
        while (isFinish == false) {
            sendUDP();
        }
    }

    /**
     * Does nothing, so the name and password are sent exactly as the constructor stored them.
     */
    void insetCapital() {
    }

    public void sendFindDeviceUDP() {
        lock.acquire();
        MulticastSocket socket = null;
        try {
            // Bound to port 8089, so a reply sent back to that port is received on this same
            // socket.
            socket = new MulticastSocket(8089);
        } catch (SocketException e) {
            e.printStackTrace();
            Log.i("PH---1", "" + e);
        } catch (IOException e) {
            Log.i("PH---2", "" + e);
            e.printStackTrace();
        }

        //同网关广播地址
        InetAddress address = null;
        try {
            address = InetAddress.getByName("255.255.255.255");
            System.out.println(address.isMulticastAddress());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }


        //发送的内容
        String info = "config_info?";
        char[] separator = info.toCharArray();
        // 15 bytes: 0x55, 0xFF, the text length 12, then the 12 chars of info, each cast to one
        // byte.
        byte[] wifipackage = new byte[]{(byte) 0x55, (byte) Integer.parseInt("FF", 16), (byte) info.length(), (byte) separator[0], (byte) separator[1], (byte) separator[2], (byte) separator[3], (byte) separator[4], (byte) separator[5], (byte) separator[6], (byte) separator[7], (byte) separator[8], (byte) separator[9], (byte) separator[10], (byte) separator[11]};
        byte[] data = new byte[1024];
        //开始发送包
        DatagramPacket send = new DatagramPacket(wifipackage, wifipackage.length, address, 80);
        DatagramPacket receive = new DatagramPacket(data, data.length);
        // If the socket could not be opened, the lock is released before returning, so no path
        // leaves it held.
        if (socket == null) {
            lock.release();
            return;
        }

        try {
            socket.send(send);
            Log.i("PH---", "\u53d1\u9001\u7684\u540c\u4e00\u8def\u7531\u4e0b\u7684\u6570\u636e\uff1a " + new String(wifipackage, 0, send.getLength()));
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("PH---\u5f02\u5e38", "\u51fa\u73b0\u7684\u5f02\u5e38\uff1a " + e);
        }
        Log.i("PH---", "\u51c6\u5907\u63a5\u53d7");
        try {
            // Waits at most 3 s. On a timeout the exception is only logged, and the packet keeps a
            // null address and a buffer of zero bytes.
            socket.setSoTimeout(3000);
            socket.receive(receive);
        } catch (IOException e) {
            e.printStackTrace();
        }
        InetAddress zengIP = receive.getAddress();
        Log.i("PH---", "\u6a21\u5757\u7684IP\u5730\u5740=\uff1a " + zengIP);
        lock.release();

        //构造新的data数组
        byte[] data2 = new byte[receive.getData().length - 3];
        System.arraycopy(receive.getData(), 3, data2, 0, receive.getData().length - 3);
        String finallyMsg = new String(data2, Charset.forName("UTF-8"));
        finallyMsg = finallyMsg.trim();
        Log.d("PH----", "\u63a5\u6536\u5b8c\u6bd5  \u63a5\u6536\u7684\u4fe1\u606f\u662f: " + finallyMsg);
        // The isCofigSuccess check sends the handler message at most once until run clears the
        // flag again. Raising isUdpClosed also stops any packet round still running.
        if ((finallyMsg.equalsIgnoreCase("config_success")) && (!Bridge.isCofigSuccess)) {
            Message msg = Message.obtain();
            msg.what = SEND_SUCCESS_MESSAGE;
            mHandler.sendMessage(msg);
            Log.i("PH---", "\u5df2\u7ecf\u53d1\u9001\u6210\u529f\u7684msg");
            Bridge.isCofigSuccess = true;
            Bridge.isUdpClosed = true;
        }

        //关闭socket
        socket.close();
    }

    private String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }
    private String memset() {
        return "239.%d.%d.%d";
    }
}
