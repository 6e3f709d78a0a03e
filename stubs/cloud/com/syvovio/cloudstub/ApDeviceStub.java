/*
 * STAND-IN FOR A GEN-3 DEVICE ON ITS OWN HOTSPOT (soft-AP pairing). Not the maker's firmware and
 * not part of the app: a UDP listener on 127.0.0.1 for tests. start() sets the app's settings
 * device.ap.host / device.ap.port (read by binddevice/utils/ThirdBindApConnect, whose default is
 * the device's fixed hotspot address) to its own address, so no run sends to that address.
 *
 * It reads the packet the app sends (binddevice/utils/BindDataEncryptionUtils.getAllBindData):
 * three commands in a row, each [type, frame, length, data]: type 2 = AES/CBC/PKCS5 (key and IV =
 * MD5 of the device's SN) of {phone MAC (6 bytes), UTF-8 SSID length, SSID, GBK SSID length, GBK
 * SSID}; type 3 = the router password, encrypted the same way; type 4 = MD5 of the type-2 plain
 * data followed by the password. A packet that decrypts and whose check sum matches is answered
 * with one short packet [0x04, 0x00]; then, as the device would once it has joined the router,
 * it comes online at the cloud stand-in (CloudStub.setDeviceOnline), but only when the SSID and
 * password are those of the router it was given (routerSsid / routerPassword).
 */
package com.syvovio.cloudstub;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ApDeviceStub implements AutoCloseable {

    private final CloudStub cloud;
    private final String sn;
    private final String routerSsid;
    private final String routerPassword;
    private final DatagramSocket socket;
    private volatile String receivedSsid;
    private volatile String receivedPassword;

    private ApDeviceStub(CloudStub cloud, String sn, String routerSsid, String routerPassword) throws Exception {
        this.cloud = cloud;
        this.sn = sn;
        this.routerSsid = routerSsid;
        this.routerPassword = routerPassword;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        System.setProperty("device.ap.host", socket.getLocalAddress().getHostAddress());
        System.setProperty("device.ap.port", String.valueOf(socket.getLocalPort()));
        Thread thread = new Thread(this::listen, "ap-device-" + sn);
        thread.setDaemon(true);
        thread.start();
    }

    /** A device with this SN on its hotspot, which can join the router with this SSID and password. */
    public static ApDeviceStub start(CloudStub cloud, String sn, String routerSsid, String routerPassword) throws Exception {
        return new ApDeviceStub(cloud, sn, routerSsid, routerPassword);
    }

    /** The SSID the app sent, or null while no valid packet came. */
    public String receivedSsid() {
        return receivedSsid;
    }

    /** The password the app sent, or null while no valid packet came. */
    public String receivedPassword() {
        return receivedPassword;
    }

    private void listen() {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String[] wifi = pairingData(sn, Arrays.copyOf(packet.getData(), packet.getLength()));
                if (wifi != null) {
                    receivedSsid = wifi[0];
                    receivedPassword = wifi[1];
                    byte[] ack = {0x04, 0x00};
                    socket.send(new DatagramPacket(ack, ack.length, packet.getSocketAddress()));
                    if (routerSsid.equals(receivedSsid) && routerPassword.equals(receivedPassword)) {
                        cloud.setDeviceOnline(sn, true);
                    }
                }
            } catch (Exception e) {
                // closed, or a packet that is not the pairing data: keep listening
            }
        }
    }

    /**
     * Reads the three commands sent to the device with this SN: {SSID, password} when they decrypt
     * and the check sum matches, else null.
     */
    static String[] pairingData(String sn, byte[] data) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(sn.getBytes(StandardCharsets.UTF_8));
        byte[] snData = null;
        byte[] password = null;
        byte[] sum = null;
        int at = 0;
        while (at + 3 <= data.length) {
            int type = data[at];
            int length = data[at + 2] & 0xff;
            byte[] body = Arrays.copyOfRange(data, at + 3, at + 3 + length);
            if (type == 2) {
                snData = decrypt(body, key);
            } else if (type == 3) {
                password = decrypt(body, key);
            } else if (type == 4) {
                sum = body;
            }
            at += 3 + length;
        }
        if (snData == null || password == null || sum == null) {
            return null;
        }
        byte[] both = Arrays.copyOf(snData, snData.length + password.length);
        System.arraycopy(password, 0, both, snData.length, password.length);
        if (!Arrays.equals(sum, MessageDigest.getInstance("MD5").digest(both))) {
            return null;
        }
        int ssidLength = snData[6] & 0xff;
        return new String[] {new String(snData, 7, ssidLength, StandardCharsets.UTF_8), new String(password, StandardCharsets.UTF_8)};
    }

    private static byte[] decrypt(byte[] body, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return cipher.doFinal(body);
    }

    @Override
    public void close() {
        socket.close();
        System.clearProperty("device.ap.host");
        System.clearProperty("device.ap.port");
    }
}
