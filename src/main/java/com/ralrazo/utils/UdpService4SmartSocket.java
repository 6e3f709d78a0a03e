package com.ralrazo.utils;

import com.hm.logutil.HmLogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
 * Pairing of the smart socket (kl5). The phone stays on the home Wi-Fi and broadcasts the
 * network name and password to UDP port 60001, where the socket listens in monitor mode: each
 * byte is carried by the LENGTH of a packet. The plug answers on port 60002 once it has joined.
 * <p>
 * One round: four guide packets of lengths 515, 514, 513, 512; then, for byte i of the payload
 * (ssid length, password length, ssid bytes, password bytes, sum of all bytes mod 256), a packet
 * of length 256 + i (the position) followed by one of length 0x28 + value.
 */
public class UdpService4SmartSocket {
    private static final String TAG = "UdpService4SmartSocket";
    public static final int CONFIG_PORT = 60001;
    private static final String BROADCAST = "255.255.255.255";

    /** Sends the Wi-Fi credentials round after round until cancelled or 60 s have passed. */
    public static class ConfigWireless implements Runnable {
        private static final long MAX_TIME_MS = 60 * 1000;
        private static final long PACKET_INTERVAL_MS = 8;
        private final byte[] payload;
        private volatile boolean cancelled = false;
        private DatagramSocket socket;
        private Thread worker;

        public ConfigWireless(String ssid, String password) {
            byte[] s = ssid == null ? new byte[0] : ssid.getBytes(StandardCharsets.UTF_8);
            byte[] p = password == null ? new byte[0] : password.getBytes(StandardCharsets.UTF_8);
            payload = new byte[2 + s.length + p.length + 1];
            payload[0] = (byte) s.length;
            payload[1] = (byte) p.length;
            System.arraycopy(s, 0, payload, 2, s.length);
            System.arraycopy(p, 0, payload, 2 + s.length, p.length);
            int sum = 0;
            for (int i = 0; i < payload.length - 1; i++) {
                sum += payload[i] & 0xff;
            }
            payload[payload.length - 1] = (byte) (sum % 256);
        }

        /** Starts sending on a worker thread and returns at once. */
        @Override
        public void run() {
            cancelled = false;
            worker = new Thread(this::sendLoop, TAG);
            worker.start();
        }

        private void sendLoop() {
            try {
                socket = new DatagramSocket();
                socket.setBroadcast(true);
                InetAddress address = InetAddress.getByName(BROADCAST);
                long end = System.currentTimeMillis() + MAX_TIME_MS;
                while (!cancelled && System.currentTimeMillis() < end) {
                    for (int guide = 515; guide >= 512 && !cancelled; guide--) {
                        send(address, guide);
                    }
                    for (int i = 0; i < payload.length && !cancelled; i++) {
                        send(address, 256 + i);
                        send(address, 0x28 + (payload[i] & 0xff));
                    }
                }
            } catch (IOException e) {
                HmLogUtil.d(TAG, "ConfigWireless " + e.getMessage());
            } finally {
                shutdown();
            }
        }

        private void send(InetAddress address, int length) throws IOException {
            DatagramSocket s = socket;
            if (s == null || s.isClosed()) {
                cancelled = true;
                return;
            }
            s.send(new DatagramPacket(new byte[length], length, address, CONFIG_PORT));
            try {
                Thread.sleep(PACKET_INTERVAL_MS);
            } catch (InterruptedException e) {
                cancelled = true;
            }
        }

        /** Stops sending after the current packet. */
        public void cancel() {
            cancelled = true;
        }

        /** Closes the socket. */
        public void shutdown() {
            cancelled = true;
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * Waits on a UDP port for the plug's answer after pairing; the first datagram counts as
     * success.
     */
    public static class UDPServer4SmartSocket {
        private volatile DatagramSocket server;
        private volatile boolean closed = false;

        public UDPServer4SmartSocket(final int port, final FindDeviceUtil.OnReceivingPackageListener listener) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        server = new DatagramSocket(port);
                        if (closed) {
                            return;
                        }
                        byte[] buffer = new byte[1024];
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        server.receive(packet);
                        HmLogUtil.d(TAG, "UDPServer4SmartSocket received from " + packet.getAddress());
                        if (!closed) {
                            listener.success();
                        }
                    } catch (SocketException e) {
                        // Closed by CloseServer.
                        HmLogUtil.d(TAG, "UDPServer4SmartSocket closed");
                    } catch (IOException e) {
                        HmLogUtil.d(TAG, "UDPServer4SmartSocket " + e.getMessage());
                    } finally {
                        CloseServer();
                    }
                }
            }, TAG).start();
        }

        public void CloseServer() {
            closed = true;
            if (server != null) {
                server.close();
            }
        }
    }
}
