package com.syvovio.cloudstub;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for a device waiting to be networked on its own hotspot (not the maker's code): the
 * local IPP exchange of com.syvovio.ippservice.IppCoreService and com.syvovio.ippmodel.IppDevice,
 * as JSON datagrams on 127.0.0.1, port 9985 (the app asks it there when the phone's DHCP info gives
 * 127.0.0.1/32). It answers {"cmd":"discover"} with {"id","type","uuid","name"}
 * and {"cmd":"setWifi","ssid","password"} with {"result":1} when the credentials are those of the
 * home network it can reach (then it goes online: it tells the cloud stand-in), else {"result":0}.
 */
public class IppDeviceStub {
    public static final int PORT = 9985;

    private final int id;
    private final String sn;
    private final String homeSsid;
    private final String homePassword;
    private final DatagramSocket socket;
    private volatile String joined;

    /** Starts a device with this sn that can join the home network homeSsid/homePassword. */
    public static IppDeviceStub start(int id, String sn, String homeSsid, String homePassword) throws IOException {
        return new IppDeviceStub(id, sn, homeSsid, homePassword);
    }

    private IppDeviceStub(int id, String sn, String homeSsid, String homePassword) throws IOException {
        this.id = id;
        this.sn = sn;
        this.homeSsid = homeSsid;
        this.homePassword = homePassword;
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        Thread thread = new Thread(this::serve, "IPP_DEVICE_" + sn);
        thread.setDaemon(true);
        thread.start();
    }

    /** The home network the device was given and joined, null before. */
    public String joined() {
        return joined;
    }

    public void stop() {
        socket.close();
    }

    private void serve() {
        byte[] buf = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket in = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(in);
                Map<String, Object> cmd = Json.parseObject(new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8));
                String answer = answer(cmd);
                if (answer != null) {
                    byte[] out = answer.getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                }
            } catch (IOException | RuntimeException e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    private String answer(Map<String, Object> cmd) {
        if ("discover".equals(cmd.get("cmd"))) {
            return "{\"id\":" + id + ",\"type\":0,\"uuid\":\"" + sn + "\",\"name\":\"" + sn + "\"}";
        }
        if ("setWifi".equals(cmd.get("cmd"))) {
            boolean reachable = homeSsid.equals(cmd.get("ssid")) && homePassword.equals(cmd.get("password"));
            if (reachable) {
                joined = homeSsid;
                CloudStub cloud = CloudStub.current();
                if (cloud != null) {
                    cloud.setDeviceOnline(sn, true);
                }
            }
            return "{\"result\":" + (reachable ? 1 : 0) + "}";
        }
        return null;
    }
}
