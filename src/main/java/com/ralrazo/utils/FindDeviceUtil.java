/*
 * Finds a device on the local Wi-Fi by UDP broadcast, choosing the frame format, local port and
 * reply check from the global config type. findDeviceInLan resets the flags and hands off to a
 * worker thread that binds the shared static socket, starts a sender thread broadcasting to port
 * 80 of the subnet broadcast address, then blocks receiving replies until one contains the
 * expected key. handleConnentContent both builds frames and parses replies, writing them into
 * static fields and a static map that sender and receiver share. isWaiting stops the send loops
 * and isSuccess stops the receive loop; stopFinding, the optional timeout timer and a matching
 * reply each end a search by closing the socket.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.utils.UdpService4SmartSocket.UDPServer4SmartSocket;
import com.hm.logutil.HmLogUtil;
import com.pelmevia.controler.ConfigNetWorkControler;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The instance holds per-search flags, while the socket, receive packet, frames and map are static
 * and so shared by every thread the class starts.
 */
public class FindDeviceUtil {
    private static final String TAG = "FindDeviceUtil";

    /**
     * Shared by sender and receiver threads; stopFinding closes and nulls it, and closing makes a
     * blocked receive throw, which is how the receive loop is left.
     */
    static DatagramSocket dgSocket;
    /**
     * Both send loops poll this between packets, so a sender stops within one sleep period after
     * stopFinding, setWaiting or a matching reply clears it.
     */
    private boolean isWaiting = true;
    static FindDeviceUtil findDeviceUtil;
    static DatagramPacket packet;
    private OnReceivingPackageListener listener;
    private Context context;
    static char[] chdl;

    /**
     * Set by a matching reply or the kl5 wrapper; it ends the receive loop and keeps the timeout
     * task from calling failed.
     */
    private boolean isSuccess = false;


    /**
     * Raw map keyed "reply", "contentkey" and "messageByte", refilled and returned by
     * handleConnentContent, so readers see whatever the last writing thread stored.
     */
    static Map map = new HashMap();

    static byte[] messageByte = null;
    static String reply = "";
    static byte[] emptyBuf;
    static byte[] tmpBuf;

    static String contentkey = "";
    WifiConnect conn;
    private int receiveport;

    public interface OnReceivingPackageListener {
        void success();

        void failed();
    }


    private FindDeviceUtil(Context context) {
        this.context = context;
        if (conn == null) {
            conn = new WifiConnect(context);
        }

    }

    /**
     * Lazily creates the one instance; the context from the first call is kept and later context
     * arguments are ignored.
     */
    public static FindDeviceUtil getInstance(Context context) {
        if (findDeviceUtil == null) {
            findDeviceUtil = new FindDeviceUtil(context);
        }
        return findDeviceUtil;
    }

    /**
     * Ends a search: the flag stops send loops, closing the socket breaks a blocked receive, and
     * the kl5 server is closed if one exists. Repeated calls find the socket already null and skip
     * closing it.
     */
    public void stopFinding() {
        isWaiting = false;
        if (dgSocket != null) {
            dgSocket.close();
            dgSocket = null;
        }
        if (smartSocketServer != null) {
            smartSocketServer.CloseServer();
        }
    }

    /**
     * @param listener 回调
     * @param SN       设备sn
     * @param conn     wifi 连接对象
     * @param timeout  超时时间
     */
    public void findDeviceInLan(final OnReceivingPackageListener listener, final String SN, WifiConnect conn, int timeout) {
        // An earlier search's timer is cancelled first so its task cannot report failed against
        // this new search.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isWaiting = true;
        isSuccess = false;
        this.listener = listener;
        HmLogUtil.d(TAG, "findDeviceInLan " + SN + ", " + ConfigNetWorkControler.confingType);
        // valueOf throws IllegalArgumentException when confingType names no constant; kl2, kl7 and
        // kl8 share one path and differ only in the text frames handleConnentContent builds.
        switch (BindTypeCategory.valueOf(ConfigNetWorkControler.confingType)) {
            case kl2:
            case kl7:
            case kl8:
                getPackage(listener, SN, conn);
                break;
            case kl3:
                getPackage4JDAC(listener, SN, conn);
                break;
            case kl4:
                getPackage4JDBOX(listener, SN, conn);
                break;
            case kl5:
                // kl5 does no broadcast here; the wrapper records isSuccess before forwarding so
                // the timeout task will not also report failure.
                smartSocketServer = new UDPServer4SmartSocket(60002, new OnReceivingPackageListener() {
                    @Override
                    public void success() {
                        isSuccess = true;
                        listener.success();
                    }

                    @Override
                    public void failed() {
                        listener.failed();
                    }
                });
                break;
            case kl6:
                getPackage4AirCleaner(listener, SN, conn);
                break;
        }
        // timeout is in seconds and 0 disables the timer; for example 30 schedules the task after
        // 30000 ms, which stops the search and calls failed unless a reply matched first.
        if (timeout != 0) {
            final Timer t = new Timer();
            timer = t;
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    t.cancel();
                    stopFinding();
                    if (!isSuccess) {
                        HmLogUtil.d(TAG, "findDeviceInLan，failed -- timerOut");
                        listener.failed();
                    }
                }
            }, timeout * 1000);
        }
    }

    private UDPServer4SmartSocket smartSocketServer;
    private Timer timer;

    /**
     * Sender for kl2, kl3, kl4, kl7 and kl8: builds the frame once and resends the same packet
     * every 2202 ms while isWaiting holds. synchronized only covers starting the thread, not the
     * loop.
     */
    public synchronized void sendUdp(final String SN, final WifiConnect conn) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress serverAddress = InetAddress.getByName(getBroadcastAddressEx(conn));
                    // Called with a null packet only to rebuild the outgoing frame in the shared
                    // static map. It also overwrites reply and contentkey.
                    handleConnentContent(null, SN);
                    byte[] packageSend = (byte[]) map.get("messageByte");
                    // Replies come back to the local port that initSocket bound, not to port 80.
                    DatagramPacket packetSend = new DatagramPacket(packageSend, packageSend.length, serverAddress, 80);
                    HmLogUtil.d(TAG, "发送广播 " + SN + " port:" + getBroadcastAddressEx(conn));
                    while (isWaiting) {
                        HmLogUtil.d(TAG, "sendUdp广播 " + SN + " port:" + packetSend.getPort());
                        if (!isWaiting) {
                            break;
                        }
                        // Once stopFinding has nulled the socket the send is skipped, and the loop
                        // then exits at the next isWaiting check.
                        if (dgSocket != null) {
                            dgSocket.send(packetSend);
                        }
                        Thread.sleep(2202);

                    }
                    stopFinding();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Used for kl6: sends every 500 ms, alternating the checksummed frame from the map on odd
     * counts with the fixed 8-byte frame on even counts.
     */
    public synchronized void sendUdpLoop(final String SN, final WifiConnect conn) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress serverAddress = InetAddress.getByName(getBroadcastAddressEx(conn));
                    handleConnentContent(null, SN);
                    byte[] packageSend = getKl6SendPakage(SN);
                    DatagramPacket packetSend = new DatagramPacket(packageSend, packageSend.length, serverAddress, 80);
                    HmLogUtil.d(TAG, "发送广播" + SN + "port:" + getBroadcastAddressEx(conn));
                    int count = 0;
                    while (isWaiting) {
                        count += 1;
                        HmLogUtil.d(TAG, "发送广播" + SN + "port:" + packetSend);
                        if (!isWaiting) {
                            break;
                        }
                        // 交替发送两种广播包
                        if (count % 2 == 0) {
                            packetSend.setData(getKl6SendPakage(SN));
                        } else {
                            packetSend.setData(((byte[]) map.get("messageByte")));
                        }
                        // When the socket has been closed or nulled this throws, and the catch
                        // block ends the thread.
                        dgSocket.send(packetSend);
                        Thread.sleep(500);
                    }
                    stopFinding();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * An open socket is reused whatever port it holds; only a missing or closed one is bound to
     * the given port.
     */
    private void initSocket(int port) throws Exception {
        if (dgSocket == null || dgSocket.isClosed()) {
            dgSocket = new DatagramSocket(port);
        }
        dgSocket.setReuseAddress(true);
    }

    /**
     * kl2、kl7、kl8 类型设备
     */
    public void getPackage(final OnReceivingPackageListener listener, final String SN, final WifiConnect conn) {
        // Runs on a worker thread: binds local port 10086 with a 512-byte receive buffer, starts
        // the sender, then blocks in receive on this thread until a match or the socket closes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //创建 DatagramSocket 实例，绑定到指定的端口
                    initSocket(10086);
                    //指定要接收包的大小
                    byte buf[] = new byte[512];
                    packet = new DatagramPacket(buf, buf.length);
                    //发送广播
                    sendUdp(SN, conn);

                    //开始接收
                    receive(listener, SN, conn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 京东AC
     *
     * @param listener
     * @param SN
     * @param conn
     */
    public void getPackage4JDAC(final OnReceivingPackageListener listener, final String SN, final WifiConnect conn) {
        // Same sequence as getPackage but on local port 8089 with a 1024-byte buffer, which the
        // kl3 parsing in handleConnentContent reads past its first 11 bytes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //创建 DatagramSocket 实例，绑定到指定的端口
                    initSocket(8089);
                    //指定要接收包的大小
                    byte buf[] = new byte[1024];
                    packet = new DatagramPacket(buf, buf.length);
                    //发送广播
                    sendUdp(SN, conn);

                    //开始接收
                    receive(listener, SN, conn);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 京东BOX
     */
    public void getPackage4JDBOX(final OnReceivingPackageListener listener, final String SN, final WifiConnect conn) {
        // Same steps as getPackage4JDAC; the frame difference comes only from
        // handleConnentContent's kl4 branch.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //创建 DatagramSocket 实例，绑定到指定的端口
                    initSocket(8089);
                    //指定要接收包的大小
                    byte buf[] = new byte[1024];
                    packet = new DatagramPacket(buf, buf.length);
                    //发送广播
                    sendUdp(SN, conn);
                    //开始接收
                    receive(listener, SN, conn);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * (空气清新器)
     */
    public void getPackage4AirCleaner(final OnReceivingPackageListener listener, final String SN, final WifiConnect conn) {
        // Same 8089 setup, but with sendUdpLoop so two frame kinds are sent alternately.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //创建 DatagramSocket 实例，绑定到指定的端口
                    initSocket(8089);
                    //指定要接收包的大小
                    byte buf[] = new byte[1024];
                    packet = new DatagramPacket(buf, buf.length);
                    //发送广播
                    sendUdpLoop(SN, conn);
                    //开始接收
                    receive(listener, SN, conn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    //接收广播
    synchronized void receive(OnReceivingPackageListener listener, String SN, WifiConnect conn) {
        // Blocks for each datagram and checks it against the key for the current type;
        // non-matching datagrams are dropped and receiving continues. Being synchronized, a second
        // receive call waits until this one returns.
        try {
            while (!isSuccess) {
                HmLogUtil.d(TAG, "接收广播 start:");
                //receive 方法开始等待接收数据
                dgSocket.receive(packet);
                HmLogUtil.d(TAG, "接收广播 end:");
                //获得数据
                Map mapContent = handleConnentContent(packet, SN);
                // Values parsed from this packet are copied into static fields that a sender
                // thread calling handleConnentContent may also write.
                reply = mapContent.get("reply").toString();
                contentkey = mapContent.get("contentkey").toString();

                HmLogUtil.d(TAG, "接收到数据大小:" + reply.length());
                HmLogUtil.d(TAG, "接收到的数据为：" + reply + " contentkey:" + contentkey);
                // Match rule: reply non-empty and containing the key, e.g. for kl2 with SN "X9"
                // any reply containing "CHIQ_R_X9"; for kl3, kl4 and kl6 the key is the SN itself.
                if (!TextUtils.isEmpty(reply) && reply.contains(contentkey)) {
                    // success is reported only while still waiting, so a reply after stopFinding
                    // or the timeout is not reported, though isSuccess is still set.
                    if (isWaiting) {
                        HmLogUtil.d(TAG, "findDeviceInLan，listener.success()");
                        listener.success();
                    }
                    stopFinding();
                    isSuccess = true;
                    isWaiting = false;
                    return;
                }
            }
            // Reached when another thread set isSuccess between datagrams.
            stopFinding();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the send loops without closing the socket or ending receive.
     */
    public void setWaiting(boolean waiting) {
        isWaiting = waiting;
    }


    /**
     * 获取设备所连 wifi广播地址
     */
    public static String getBroadcastAddressEx(WifiConnect conn) {
        String localIP = conn.getLocalIP();
        String[] split = localIP.split("\\.");
        return split[0] + "." + split[1] + "." + split[2] + "." + 255;
    }

    /**
     * Returns the shared static map. Each handled type overwrites "reply", "contentkey" and
     * "messageByte", and kl5 leaves them as they were.
     */
    public Map handleConnentContent(DatagramPacket packet, String SN) {
        DatagramPacket resultPacket = packet;
        // A null packet means build-only: a zeroed 512-byte packet is parsed in place of a real
        // reply so the outgoing frame is still produced.
        if (resultPacket == null) {
            emptyBuf = new byte[512];
            resultPacket = new DatagramPacket(emptyBuf, emptyBuf.length);
        }
        switch (BindTypeCategory.valueOf(ConfigNetWorkControler.confingType)) {
            case kl2:
                // Text types decode bytes up to getLength with the platform default charset; the
                // frame is "CHIQ_" plus SN and the expected reply adds "R_" after the prefix.
                reply = new String(resultPacket.getData(), 0, resultPacket.getLength());
                contentkey = "CHIQ_R_" + SN;
                messageByte = ("CHIQ_" + SN).getBytes();
                map.put("reply", reply);
                map.put("contentkey", contentkey);
                map.put("messageByte", messageByte);
                break;
            case kl3:
                // Drops the first 11 and last 2 bytes of the whole buffer, not of getLength, and
                // trim strips the zero padding; with a 1024-byte buffer, 1011 bytes go into a
                // 1013-byte array.
                tmpBuf = new byte[resultPacket.getData().length - 11];
                System.arraycopy(resultPacket.getData(), 11, tmpBuf, 0, resultPacket.getData().length - 11 - 2);
                reply = new String(tmpBuf, Charset.forName("UTF-8")).trim();
                contentkey = SN;
                chdl = "CHDL".toCharArray();
                char[] chars = SN.toCharArray();
                // Length is 5 header bytes, 4 for "CHDL" and one per SN char; each char is cast to
                // a byte, so chars above 0xFF keep only their low 8 bits.
                messageByte = new byte[5 + chdl.length + chars.length];
                messageByte[0] = (byte) 0xA5;
                messageByte[1] = (byte) 0xA5;
                messageByte[2] = (byte) 0x21;
                messageByte[3] = (byte) 0x00;
                // This value is a placeholder, overwritten by the checksum below.
                messageByte[4] = (byte) 0x1C;

                messageByte[5] = (byte) chdl[0];
                messageByte[6] = (byte) chdl[1];
                messageByte[7] = (byte) chdl[2];
                messageByte[8] = (byte) chdl[3];

                for (int i = 0; i < chars.length; i++) {
                    messageByte[i + 9] = (byte) chars[i];
                }

                // Sums the bytes from index 5 to the end; for a non-negative sum the hex round
                // trip returns it unchanged, so the checksum is its low byte: "CHDL" plus SN "A1"
                // gives 67+72+68+76+65+49 = 397 = 0x18D, stored as 0x8D.
                int sum = 0;
                for (int i = 0; i < chdl.length + chars.length; i++) {
                    sum += messageByte[5 + i];
                }

                byte checkSum = (byte) (Integer.valueOf(Integer.toHexString(sum), 16) & 0xff);
                messageByte[4] = checkSum;

                map.put("reply", reply);
                map.put("contentkey", contentkey);
                map.put("messageByte", messageByte);

                break;
            case kl4:
                tmpBuf = new byte[resultPacket.getData().length - 11];
                System.arraycopy(resultPacket.getData(), 11, tmpBuf, 0, resultPacket.getData().length - 11 - 2);
                reply = new String(tmpBuf, Charset.forName("UTF-8")).trim();
                contentkey = SN;
                chdl = "CHDL".toCharArray();
                // kl4 sends a fixed 8-byte frame that does not depend on SN; SN serves only as the
                // reply key.
                messageByte = new byte[8];
                messageByte[0] = (byte) 0xA5;
                messageByte[1] = (byte) 0xA5;
                messageByte[2] = (byte) 0x08;
                messageByte[3] = (byte) 0x00;
                messageByte[4] = (byte) chdl[0];
                messageByte[5] = (byte) chdl[1];
                messageByte[6] = (byte) chdl[2];
                messageByte[7] = (byte) chdl[3];

                map.put("reply", reply);
                map.put("contentkey", contentkey);
                map.put("messageByte", messageByte);
                break;
            case kl6:
                // kl6 parses and builds exactly as kl3; this checksummed frame is what sendUdpLoop
                // takes from the map on odd counts.
                tmpBuf = new byte[resultPacket.getData().length - 11];
                System.arraycopy(resultPacket.getData(), 11, tmpBuf, 0, resultPacket.getData().length - 11 - 2);
                reply = new String(tmpBuf, Charset.forName("UTF-8")).trim();
                contentkey = SN;
                chdl = "CHDL".toCharArray();
                char[] chars2 = SN.toCharArray();
                messageByte = new byte[5 + chdl.length + chars2.length];
                messageByte[0] = (byte) 0xA5;
                messageByte[1] = (byte) 0xA5;
                messageByte[2] = (byte) 0x21;
                messageByte[3] = (byte) 0x00;
                messageByte[4] = (byte) 0x1C;

                messageByte[5] = (byte) chdl[0];
                messageByte[6] = (byte) chdl[1];
                messageByte[7] = (byte) chdl[2];
                messageByte[8] = (byte) chdl[3];

                for (int i = 0; i < chars2.length; i++) {
                    messageByte[i + 9] = (byte) chars2[i];
                }

                int sum2 = 0;
                for (int i = 0; i < chdl.length + chars2.length; i++) {
                    sum2 += messageByte[5 + i];
                }

                byte checkSum2 = (byte) (Integer.valueOf(Integer.toHexString(sum2), 16) & 0xff);
                messageByte[4] = checkSum2;

                map.put("reply", reply);
                map.put("contentkey", contentkey);
                map.put("messageByte", messageByte);

                break;
            case kl7:
                reply = new String(resultPacket.getData(), 0, resultPacket.getLength());
                // Same as kl2 with prefix "HEATER_", so a reply must contain "HEATER_R_" plus SN.
                contentkey = "HEATER_R_" + SN;
                messageByte = ("HEATER_" + SN).getBytes();
                map.put("reply", reply);
                map.put("contentkey", contentkey);
                map.put("messageByte", messageByte);
                break;
            case kl8:
                reply = new String(resultPacket.getData(), 0, resultPacket.getLength());
                // Same as kl2 with prefix "HEALTHBOX_", so a reply must contain "HEALTHBOX_R_"
                // plus SN.
                contentkey = "HEALTHBOX_R_" + SN;
                messageByte = ("HEALTHBOX_" + SN).getBytes();
                map.put("reply", reply);
                map.put("contentkey", contentkey);
                map.put("messageByte", messageByte);
                break;
        }
        return map;
    }

    public byte[] getKl6SendPakage(String SN) {
        // Builds a new array with the same bytes as the kl4 frame; the local array shadows the
        // static messageByte, so the map and static frame are untouched, though chdl is rewritten.
        chdl = "CHDL".toCharArray();
        byte[] messageByte = new byte[8];
        messageByte[0] = (byte) 0xA5;
        messageByte[1] = (byte) 0xA5;
        messageByte[2] = (byte) 0x08;
        messageByte[3] = (byte) 0x00;
        messageByte[4] = (byte) chdl[0];
        messageByte[5] = (byte) chdl[1];
        messageByte[6] = (byte) chdl[2];
        messageByte[7] = (byte) chdl[3];
        return messageByte;
    }
}
