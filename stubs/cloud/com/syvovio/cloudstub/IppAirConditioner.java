/*
 * STAND-IN FOR AN AIR CONDITIONER ON THE LOCAL IPP SESSION. Not the maker's device or firmware and
 * not part of the app: a JDK-only UDP responder for tests, listening on this machine (port 9985 of
 * the address given, 127.0.0.1 in tests). It speaks the JSON datagrams com.syvovio.ippservice.
 * IppCoreService and com.syvovio.ippmodel.IppDevice send:
 *   {"cmd":"discover"}            -> {"id","type":1,"uuid","name", ...state} to the sender, which is
 *                                    remembered as the session that hears reports;
 *   {"cmd":"set", NAME: value}    -> {"result":1}, the state takes the value, and the session gets a
 *                                    report {"id","uuid","event":CODE,"value"} (CODE as the unit's
 *                                    event numbers: 1 power, 1281 smart, 1282 temperature, ...).
 * report(name, value) sends a report on its own, as a unit whose state changed by its remote does.
 */
package com.syvovio.cloudstub;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class IppAirConditioner implements AutoCloseable {
    private static final Map<String, Integer> EVENTS = new LinkedHashMap<>();

    static {
        String[] names = {"powerMode", "fullAutomatic", "temprature", "workMode", "fanSpeedMode", "fanDirectionHMode",
                "fanDirectionVMode", "freshAir", "sleep", "asistentHot", "timingPowerOnStatus", "timingPowerOn",
                "timingShutDonwStatus", "timingPowerOff"};
        int[] codes = {1, 1281, 1282, 1283, 1284, 1285, 1286, 1287, 1288, 1289, 1291, 1292, 1293, 1294};
        for (int i = 0; i < names.length; i++) {
            EVENTS.put(names[i], codes[i]);
        }
    }

    public final Map<String, Object> state = new LinkedHashMap<>();
    /** When false, commands get no answer and change nothing (a unit that went away). */
    public volatile boolean answering = true;
    private final int id;
    private final String uuid;
    private final String name;
    private final DatagramSocket socket;
    private volatile SocketAddress session;

    public IppAirConditioner(String host, int port, int id, String uuid, String name) throws Exception {
        this.id = id;
        this.uuid = uuid;
        this.name = name;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(host), port));
        Thread thread = new Thread(this::serve, "IPP_AC_STAND");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        byte[] buf = new byte[2048];
        while (!socket.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                Map<String, Object> cmd = Json.parseObject(new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8));
                if ("discover".equals(cmd.get("cmd"))) {
                    session = in.getSocketAddress();
                    Map<String, Object> answer = new LinkedHashMap<>();
                    answer.put("id", id);
                    answer.put("type", 1);
                    answer.put("uuid", uuid);
                    answer.put("name", name);
                    synchronized (state) {
                        answer.putAll(state);
                    }
                    send(answer, in.getSocketAddress());
                } else if ("set".equals(cmd.get("cmd")) && answering) {
                    send(Json.parseObject("{\"result\":1}"), in.getSocketAddress());
                    for (Map.Entry<String, Object> e : cmd.entrySet()) {
                        if (!"cmd".equals(e.getKey())) {
                            report(e.getKey(), e.getValue());
                        }
                    }
                }
            } catch (Exception e) {
                // closed, or a datagram that is not JSON
            }
        }
    }

    /** The unit's value changes and the session hears of it. */
    public void report(String key, Object value) throws Exception {
        synchronized (state) {
            state.put(key, value);
        }
        Integer event = EVENTS.get(key);
        if (event != null && session != null) {
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("id", id);
            report.put("uuid", uuid);
            report.put("event", event);
            report.put("value", ((Number) value).intValue());
            send(report, session);
        }
    }

    private void send(Map<String, Object> json, SocketAddress to) throws Exception {
        byte[] out = Json.write(json).getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(out, out.length, to));
    }

    @Override
    public void close() {
        socket.close();
    }
}
