package com.pelmevia.device;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;

import com.pelmevia.device.data.DeviceInfo;
import com.pelmevia.device.softap.IPPConnectListener;
import com.pelmevia.device.softap.IPPServer;
import com.pelmevia.device.softap.IppDeviceOnlineListener;
import com.syvovio.ippmodel.IppDevice;
import com.syvovio.superapp.SuperApplictacion;

import java.util.List;

/**
 * The local IPP session (devices reached on the LAN or on their own access point while they are
 * networked). startIpp() binds IppCoreService through an IPPServer; the devices it finds are
 * looked up here until stopIpp().
 */
public class IppManager {
    private static IppManager instance;
    private IPPServer ippServer;
    private Context sessionContext;
    private volatile boolean connected;

    /**
     * Tracks whether the service connection of the current session is up.
     */
    private final IPPConnectListener connectionWatcher = new IPPConnectListener() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            connected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            connected = false;
        }
    };

    private IppManager() {
    }

    public static synchronized IppManager getInstance() {
        if (instance == null) {
            instance = new IppManager();
        }
        return instance;
    }

    public static IppManager getIppManager() {
        return getInstance();
    }

    /**
     * Starts the local session with the application context.
     */
    public synchronized void startIpp() {
        if (ippServer != null) {
            return;
        }
        startIPPServer(SuperApplictacion.getApplication(), null);
    }

    public synchronized void stopIpp() {
        if (ippServer != null && sessionContext != null) {
            ippServer.unBindService(sessionContext);
        }
        ippServer = null;
        sessionContext = null;
        connected = false;
    }

    public synchronized void startIPPServer(Context context, IPPConnectListener ippListener) {
        if (context == null) {
            return;
        }
        if (ippServer != null && sessionContext != null) {
            ippServer.unBindService(sessionContext);
        }
        sessionContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        connected = false;
        ippServer = new IPPServer();
        ippServer.addConnectListener(connectionWatcher);
        if (ippListener != null) {
            ippServer.addConnectListener(ippListener);
        }
        ippServer.StartLocalSession(sessionContext);
    }

    public void stopIPPServer(Context context) {
        stopIpp();
    }

    public void removeIPPConnectListener(IPPConnectListener ippListener) {
        if (ippServer != null) {
            ippServer.removeConnectListener(ippListener);
        }
    }

    public IPPServer getIppDevice() {
        return ippServer;
    }

    /**
     * The air conditioner with this SN, once the session is connected; else null.
     */
    public IppDevice getIppDevice(String sn) {
        if (ippServer == null || !connected) {
            return null;
        }
        return ippServer.getDeviceBySn(sn);
    }

    /**
     * The device whose UUID is the given SN; when none matches (or no SN is given), the first
     * device found. Null while nothing is found or the session is not connected.
     */
    public IppDevice getDeviceBySnOrFirst(String sn) {
        IPPServer server = ippServer;
        if (server == null) {
            return null;
        }
        List<IppDevice> devices = server.getDevices();
        if (devices.isEmpty()) {
            return null;
        }
        if (!TextUtils.isEmpty(sn)) {
            for (IppDevice device : devices) {
                if (sn.equalsIgnoreCase(device.getUUID())) {
                    return device;
                }
            }
        }
        return devices.get(0);
    }

    public IppDevice getDevice(Integer deviceId) {
        if (ippServer == null || deviceId == null) {
            return null;
        }
        return ippServer.getDevice(deviceId);
    }

    public DeviceInfo getDeviceInfo(Integer deviceId) {
        if (ippServer == null || deviceId == null) {
            return null;
        }
        return ippServer.getDeviceInfo(deviceId);
    }

    public DeviceInfo getDeviceInfo(int deviceId) {
        return getDeviceInfo(Integer.valueOf(deviceId));
    }

    public void registerDevicOnLineListener(IppDeviceOnlineListener listener) {
        if (ippServer == null) {
            startIpp();
        }
        ippServer.registerDevicOnLineListener(listener);
    }

    public void unRegisterDevicOnLineListener(IppDeviceOnlineListener listener) {
        if (ippServer != null) {
            ippServer.unRegisterDevicOnLineListener(listener);
        }
    }

    public void registerIPPDeviceOnlineListener(IppDeviceOnlineListener listener) {
        registerDevicOnLineListener(listener);
    }

    public void unRegisterIPPDeviceOnlineListener(IppDeviceOnlineListener listener) {
        unRegisterDevicOnLineListener(listener);
    }

}
