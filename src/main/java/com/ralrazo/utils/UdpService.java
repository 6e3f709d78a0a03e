/*
 * Pushes a Wi-Fi name and password to a nearby device without putting them in any payload: each
 * value is written into the destination address of a small UDP multicast packet,
 * 239.<field>.<index>.<value>, sent to port 38000 with TTL 1. The constructor first rewrites both
 * credentials with characters taken from the end of SN, and run then repeats a full round of
 * packets until setFinish(true) is called or the thread is interrupted. Each packet is skipped
 * while the shared Bridge.isUdpClosed flag is set, so other code can silence sending without
 * ending the loop.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import com.hm.logutil.HmLogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;

public class UdpService implements Runnable {
    private static final String TAG = "UdpService";
    private String newSsid = "";
    /**
     * Set by insetCapital from newSsid using the platform default charset, and read by sendUDP, so
     * it is null until the constructor has finished.
     */
    private byte[] cSsid;
    private String cPwd = "12345678";
    /**
     * Volatile because setFinish is called from another thread while run checks it once per round.
     */
    private volatile boolean isFinish = false;
    private String SN;
    private Context mContext;
    private Handler mHandler;
    private static WifiManager.MulticastLock lock;
    public static final int SEND_SUCCESS_MESSAGE = 1;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_START = 0;
    /**
     * These values go into the second address octet and tell the receiver which field a packet
     * carries.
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
    private byte[] Sync = new byte[5];

    public UdpService(String ssid, String pwd, Handler mHandler, Context mContext,
                      String SN) {
        HmLogUtil.d(TAG, "UdpService", ssid, pwd);
        // Clears the shared stop flag, so this instance sends even after an earlier stop set it.
        Bridge.isUdpClosed = false;
        this.newSsid = ssid;
        // A null password becomes empty here; insetCapital then appends two SN characters, so the
        // password sent is never empty.
        if (pwd == null) {
            this.cPwd = "";
        } else {
            cPwd = pwd;
        }
        this.SN = SN;
        this.mHandler = mHandler;
        this.mContext = mContext;
        WifiManager m = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        lock = m.createMulticastLock("test wifi");
        // Must come after SN is assigned, because insetCapital reads SN and throws if SN is null
        // or shorter than four characters.
        insetCapital();
    }

    public void setFinish(boolean status) {
        isFinish = status;
    }

    // Each packet carries its data in the multicast group address: 239.<field>.<index>.<value>
    private void sendUDP() {
        HmLogUtil.d(TAG, "sendUDP", newSsid, cPwd);
        int sum = 0;
        int index = 0x01;
        // Five sync packets at indices 1 to 5, each carrying 1, so the checksum starts at 5.
        for (int i = 0; i < 5; i++) {
            MulticastSend("1", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_SYNC, index, 1), 38000);
            index++;
            sum++;
        }
        // Counts the 5 header fields, the name bytes, the password chars and the checksum: a
        // 5-byte name with a 6-char password gives 5 + 5 + 6 + 1 = 17.
        int dataLen = 5 + cSsid.length + cPwd.length() + 1;
        MulticastSend("2", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_DATA_LEN, index, dataLen), 38000);
        sum += dataLen;
        index++;
        int cmd = 0x5f;
        MulticastSend("3", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_CMD, index, cmd), 38000);
        sum += cmd;
        index++;
        int ssidlen = cSsid.length;
        MulticastSend("4", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID_LEN, index, ssidlen), 38000);
        sum += ssidlen;
        index++;
        int pwdlen = cPwd.length();
        MulticastSend("44", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD_LEN, index, pwdlen), 38000);
        sum += pwdlen;
        index++;
        byte sceMod = 0x0a;
        MulticastSend("444", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_SECMOD, index, (int) sceMod), 38000);
        sum += sceMod;
        index++;
        // The & 0xff mask turns bytes of 0x80 and above into 128 to 255 instead of negative
        // numbers that could not form an address octet.
        for (int i = 0; i < cSsid.length; i++) {
            byte ssid = cSsid[i];
            MulticastSend("4444", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID, index, ssid & 0xff), 38000);
            index++;
            sum += ssid & 0xff;
            HmLogUtil.d(TAG, "ssid=" + ssid);
        }

        char[] chars = cPwd.toCharArray();
        if (TextUtils.isEmpty(cPwd)) {
            byte ssid = 0;
            MulticastSend("44444", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD, index, ssid), 38000);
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

        // Sum of every value sent this round, reduced to one octet: a total of 1234 goes out as
        // 1234 % 256 = 210.
        sum = sum % 256;
        MulticastSend("0", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_SUM, index, sum), 38000);
        HmLogUtil.d(TAG, "sendUDP end");
    }

    /**
     * Returns at once while Bridge.isUdpClosed is set. Each send is followed by a 4 ms pause, and
     * an interrupt during that pause restores the interrupt flag so run leaves its loop after the
     * current round.
     */
    private void MulticastSend(String msg, int sum, String ip, int port) {
        if (Bridge.isUdpClosed) return;
        try {
            send(msg, sum, ip, port);
            Thread.sleep(4);

        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Opens a new socket for each packet and closes it afterwards. A TTL of 1 stops routers from
     * forwarding the packet beyond the local network.
     */
    public static void send(String hello, int ttl, String multiCastGroup, int port) {
        int timeToLive = ttl;
        String hostname = multiCastGroup;
        InetAddress inetAddress = null;
        String msg = hello;
        if (msg == null) {
            msg = "Hello IdeasAndroid!";
        }
        // Length is counted in chars but the bytes are sent; the labels passed in are all ASCII,
        // so the two counts match.
        int msgLength = msg.length();
        MulticastSocket ms = null;
        try {
            ms = new MulticastSocket();
            ms.setTimeToLive(timeToLive);
        } catch (Exception e) {
            e.printStackTrace();
            HmLogUtil.d(TAG, "send error1", e.getMessage());
        }
        try {
            inetAddress = InetAddress.getByName(hostname);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            HmLogUtil.d(TAG, "send error2", e.getMessage());
        }
        byte[] message = msg.getBytes();
        DatagramPacket datagramPacket = new DatagramPacket(message,
                msgLength, inetAddress, port);
        // A failed socket creation sends nothing; a failed host lookup leaves the packet address
        // null, and the send below is skipped.
        if (ms == null) {
            return;
        }

        try {
            if (datagramPacket.getAddress() != null) {
                ms.send(datagramPacket);
            }
        } catch (IOException e) {
            e.printStackTrace();
            HmLogUtil.d(TAG, "send error3", e.getMessage());

        } finally {
            ms.close();
        }
    }

    @Override
    public void run() {
        Bridge.isCofigSuccess = false;
        while (isFinish == false && !Thread.currentThread().isInterrupted()) {
            sendUDP();
        }
    }

    /**
     * With SN "AB1234" and name "home", the name becomes "1home12" (prefix "1", then SN's third-
     * and second-last chars before its last two), and password "pass" becomes "pass34".
     */
    void insetCapital() {
        String prefix = "1";
        String posfix = SN.substring(SN.length() - 4, SN.length() - 2);
        newSsid = prefix + newSsid + posfix;
        cSsid = newSsid.getBytes();
        posfix = SN.substring(SN.length() - 2, SN.length());
        cPwd += posfix;
    }

    private String memset() {
        return "239.%d.%d.%d";
    }
}
