package com.syvovio.ippmodel;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * A device found by IppCoreService on the local network (the device's own access point while it
 * is being networked). It answers JSON datagrams on the address and port it announced from.
 */
public class IppDevice {
    public static final int RESULT_OK = 1;
    public static final int RESULT_FAILED = -2;
    private static final int ACK_TIMEOUT = 3000;

    public String mName;
    private final int deviceID;
    private final int deviceType;
    private final String uuid;
    private final InetAddress address;
    private final int port;

    public IppDevice(int deviceID, int deviceType, String uuid, String name, InetAddress address, int port) {
        this.deviceID = deviceID;
        this.deviceType = deviceType;
        this.uuid = uuid;
        this.mName = name;
        this.address = address;
        this.port = port;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getUUID() {
        return uuid;
    }

    public InetAddress getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    /**
     * Gives the device the home Wi-Fi. Returns 1 when the device acknowledged it, -2 otherwise.
     */
    public int setWifiSSIDAndPassword(String ssid, String password) {
        JSONObject cmd = new JSONObject();
        try {
            cmd.put("cmd", "setWifi");
            cmd.put("ssid", ssid);
            cmd.put("password", password);
        } catch (JSONException e) {
            return RESULT_FAILED;
        }
        JSONObject ack = sendCommand(cmd);
        return ack != null && ack.optInt("result", 0) == 1 ? RESULT_OK : RESULT_FAILED;
    }

    /**
     * Sends one JSON command and waits for the device's JSON answer; null when none came.
     */
    public JSONObject sendCommand(JSONObject cmd) {
        if (address == null) {
            return null;
        }
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(ACK_TIMEOUT);
            byte[] out = cmd.toString().getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(out, out.length, address, port));
            byte[] buf = new byte[2048];
            DatagramPacket in = new DatagramPacket(buf, buf.length);
            socket.receive(in);
            return new JSONObject(new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }
}
