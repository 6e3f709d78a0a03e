/*
 * Bound Android service that runs local-network device discovery for the IPP session. Binding
 * starts one background thread that broadcasts a discover probe about once a second and reads
 * answers for up to a second after each probe. Each answer either adds a new device or becomes an
 * event for a known one. The device list and the registered handler are shared between that thread
 * and binder callers, guarded by synchronizing on the list. Unbinding or destroying the service
 * stops the loop and empties the list.
 */
package com.syvovio.ippservice;

import android.app.Service;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.syvovio.ippmodel.IIppEvent;
import com.syvovio.ippmodel.IppAirConditionner;
import com.syvovio.ippmodel.IppDevice;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The local IPP session: while bound, it asks the local network once a second which IPP devices
 * are there (a JSON "discover" datagram to the Wi-Fi's broadcast address, port 9985) and keeps every
 * device that answers ({"id","type","uuid","name"}; type 1 is an air conditioner). The handler
 * registered through the binder hears about each new device and each value a known device reports.
 */
public class IppCoreService extends Service {
    private static final String TAG = "IppCoreService";
    /**
     * UDP port that probes are sent to. Replies come back to the socket's own ephemeral port.
     */
    public static final int IPP_PORT = 9985;
    public static final int TYPE_AIRCONDITION = 1;

    private final IppCoreBinder binder = new IppCoreBinder();
    /**
     * Guarded by synchronizing on the list itself, which also guards eventHandler. Readers receive
     * copies rather than the live list.
     */
    private final List<IppDevice> devices = new ArrayList<>();
    /**
     * Null until registerEventHandler is called; while null, discovered devices are only stored.
     */
    private IIppEvent eventHandler;
    /**
     * Volatile so the discovery thread sees a stop request made on another thread.
     */
    private volatile boolean running;
    private Thread discoveryThread;

    public class IppCoreBinder extends Binder {

        /**
         * Returns the binder itself, so a bound client reaches the methods below through it.
         */
        public IppCoreBinder getService() {
            return this;
        }

        /** The handler hears first of the devices found before it registered (discovery starts at bind). */
        public void registerEventHandler(IIppEvent handler) {
            // The copy is taken under the lock and the callbacks run outside it, so a slow handler
            // does not block discovery.
            List<IppDevice> found;
            synchronized (devices) {
                eventHandler = handler;
                found = new ArrayList<>(devices);
            }
            for (IppDevice device : found) {
                handler.onDeviceAdd(device);
            }
        }

        /**
         * Returns a snapshot; later additions or the clear on unbind do not affect it.
         */
        public List<IppDevice> getIppDevices() {
            synchronized (devices) {
                return new ArrayList<>(devices);
            }
        }

        /**
         * Linear search by numeric id only. A null id returns null instead of failing when unboxed
         * for the comparison.
         */
        public IppDevice getIppDevice(Integer deviceId) {
            if (deviceId == null) {
                return null;
            }
            synchronized (devices) {
                for (IppDevice device : devices) {
                    if (device.getDeviceID() == deviceId) {
                        return device;
                    }
                }
            }
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // startDiscovery returns early while a loop is running, so repeated binds do not start a
        // second thread.
        startDiscovery();
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Stopping also clears the device list, so after the next bind every device is
        // rediscovered and reported again through onDeviceAdd.
        stopDiscovery();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        stopDiscovery();
        super.onDestroy();
    }

    /**
     * Synchronized with stopDiscovery so the running flag and discoveryThread change together.
     */
    private synchronized void startDiscovery() {
        if (running) {
            return;
        }
        running = true;
        discoveryThread = new Thread(new Runnable() {
            @Override
            public void run() {
                discover();
            }
        }, "IPP_DISCOVERY");
        discoveryThread.start();
    }

    private synchronized void stopDiscovery() {
        running = false;
        if (discoveryThread != null) {
            // The loop ends when it next checks running, at most about a second later when the
            // receive times out.
            discoveryThread.interrupt();
            discoveryThread = null;
        }
        synchronized (devices) {
            // The handler is kept across a stop; only the devices are forgotten.
            devices.clear();
        }
    }

    private void discover() {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            // One-second receive timeout, so the loop wakes up to check running even when nothing
            // answers.
            socket.setSoTimeout(1000);
            byte[] probe = "{\"cmd\":\"discover\"}".getBytes(StandardCharsets.UTF_8);
            byte[] buf = new byte[2048];
            // Each round sends one probe and then collects answers for up to one second.
            while (running) {
                InetAddress broadcast = broadcastAddress();
                // With no Wi-Fi subnet known, no probe is sent, but the loop still listens and
                // retries next round.
                if (broadcast != null) {
                    try {
                        socket.send(new DatagramPacket(probe, probe.length, broadcast, IPP_PORT));
                    } catch (java.io.IOException e) {
                        Log.d(TAG, "probe not sent: " + e.getMessage());
                    }
                }
                long until = System.currentTimeMillis() + 1000;
                while (running && System.currentTimeMillis() < until) {
                    DatagramPacket in = new DatagramPacket(buf, buf.length);
                    try {
                        socket.receive(in);
                    } catch (SocketTimeoutException e) {
                        // A second of silence ends this round early and moves on to the next
                        // probe.
                        break;
                    }
                    // Errors while handling one answer, including errors thrown by the handler,
                    // are logged and the loop continues.
                    try {
                        onAnswer(new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8),
                                in.getAddress(), in.getPort());
                    } catch (RuntimeException e) {
                        Log.d(TAG, "answer not handled: " + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            // Any other exception, such as failing to create the socket or building the broadcast
            // address, ends discovery for this bind.
            Log.d(TAG, "discovery stopped: " + e.getMessage());
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    /** The broadcast address of the Wi-Fi the phone is on (its DHCP address and netmask); null off Wi-Fi or with no subnet known. */
    private InetAddress broadcastAddress() throws java.net.UnknownHostException {
        // DhcpInfo holds addresses as ints with the first octet in the lowest byte.
        DhcpInfo dhcp = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getDhcpInfo();
        if (dhcp == null || dhcp.ipAddress == 0 || dhcp.netmask == 0) {
            return null;
        }
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) {
            // Taking the low byte first restores normal octet order: k = 0 yields 192, and k = 3
            // yields 255 in the example above.
            quads[k] = (byte) (broadcast >> (k * 8));
        }
        return InetAddress.getByAddress(quads);
    }

    private void onAnswer(String text, InetAddress address, int port) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return;
        }
        // A datagram with no uuid, such as the probe text itself, is dropped.
        String uuid = json.optString("uuid");
        if (uuid.length() == 0) {
            return;
        }
        // A missing id or type reads as 0.
        int id = json.optInt("id");
        int type = json.optInt("type");
        String name = json.optString("name");
        IppDevice device;
        IIppEvent handler;
        synchronized (devices) {
            handler = eventHandler;
            // Devices are matched by id only, so an answer from a known id is never added a second
            // time. getIppDevice re-enters the same lock without blocking.
            IppDevice known = binder.getIppDevice(id);
            if (known != null) {
                // A known device reports a changed value: {"id","uuid","event","value"}.
                if (json.has("event") && handler != null) {
                    // The handler is called while the devices lock is held, unlike onDeviceAdd
                    // below. A missing event value reads as 0 and a missing param as "".
                    handler.onDeviceEventReport(known, json.optInt("event"), json.optInt("value"), json.optString("param"));
                }
                return;
            }
            // The same announcement seeds the air conditioner's state through update(), using any
            // keys it shares with a state report.
            if (type == TYPE_AIRCONDITION) {
                IppAirConditionner ac = new IppAirConditionner(id, type, uuid, name, address, port);
                ac.update(json);
                device = ac;
            } else {
                device = new IppDevice(id, type, uuid, name, address, port);
            }
            devices.add(device);
        }
        // The handler captured under the lock is the one notified, even if a new one registered in
        // between.
        if (handler != null) {
            handler.onDeviceAdd(device);
        }
    }
}
