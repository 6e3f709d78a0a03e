package com.ralrazo.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hm.logutil.HmLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi access for the gen-1 pairing: the connected network (its SSID without the quotes the
 * system puts around it, as the callers compare it with plain names), joining a device hotspot and going back to the home network afterwards.
 * isWifiOpen is refreshed by checkNetStatus.
 */
public class WifiConnect {
    private static final String TAG = "WifiConnect";
    private static final int CONNECT_TIMEOUT_MS = 20 * 1000;

    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    /** status 0: the phone is on the requested network; -1: it did not get on it in time. */
    public interface OnLinkResult {
        void StatusResult(int status);
    }

    private final WifiManager wifiManager;
    /** Wi-Fi is on and connected to a network (as of the last checkNetStatus). */
    public boolean isWifiOpen;
    /** netId of the last network added by connect, -1 if none. */
    private int addedNetId = -1;

    public WifiConnect(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        checkNetStatus();
    }

    /** Updates isWifiOpen and returns the netId of the connected network, -1 when none. */
    public int checkNetStatus() {
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            isWifiOpen = false;
            return -1;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        isWifiOpen = info != null && info.getNetworkId() != -1;
        return info == null ? -1 : info.getNetworkId();
    }

    /** SSID of the connected network, without the system's double quotes; "" if none. */
    public String getCurrentSSID() {
        if (wifiManager == null) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null || "<unknown ssid>".equals(info.getSSID())) {
            return "";
        }
        return dropQuotes(info.getSSID());
    }

    private static String dropQuotes(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid == null ? "" : ssid;
    }

    /** The connected network asks for a password. */
    public boolean hasPassWord() {
        String ssid = dropQuotes(getCurrentSSID());
        for (ScanResult result : getConfig()) {
            if (ssid.equals(result.SSID)) {
                String cap = result.capabilities == null ? "" : result.capabilities;
                return cap.contains("WEP") || cap.contains("WPA") || cap.contains("SAE") || cap.contains("PSK");
            }
        }
        return false;
    }

    public void openWifi() {
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void startScan() {
        if (wifiManager != null) {
            wifiManager.startScan();
        }
    }

    /** Results of the last scan. */
    public List<ScanResult> getConfig() {
        List<ScanResult> results = null;
        try {
            results = wifiManager == null ? null : wifiManager.getScanResults();
        } catch (SecurityException e) {
            HmLogUtil.d(TAG, "getConfig " + e.getMessage());
        }
        return results == null ? new ArrayList<ScanResult>() : results;
    }

    /** The phone's IP on the connected Wi-Fi, dotted; "" when it has none. */
    public String getLocalIP() {
        if (wifiManager == null) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        if (ip == 0) {
            return "";
        }
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    private WifiConfiguration createConfig(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        switch (type) {
            case WIFICIPHER_WEP:
                config.wepKeys[0] = "\"" + password + "\"";
                config.wepTxKeyIndex = 0;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                break;
            case WIFICIPHER_WPA:
                config.preSharedKey = "\"" + password + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        return config;
    }

    /**
     * Joins ssid on a worker thread and reports through result: 0 once the phone is on it, -1
     * after 20 seconds without it.
     */
    public void connect(final String ssid, final String password, final WifiCipherType type, final OnLinkResult result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                openWifi();
                int status = -1;
                try {
                    int netId = wifiManager.addNetwork(createConfig(ssid, password, type));
                    if (netId != -1) {
                        addedNetId = netId;
                        wifiManager.enableNetwork(netId, true);
                        wifiManager.reconnect();
                    }
                    long end = SystemClock.elapsedRealtime() + CONNECT_TIMEOUT_MS;
                    while (SystemClock.elapsedRealtime() < end) {
                        if (ssid.equals(dropQuotes(getCurrentSSID()))) {
                            status = 0;
                            break;
                        }
                        SystemClock.sleep(500);
                    }
                } catch (SecurityException e) {
                    HmLogUtil.d(TAG, "connect " + e.getMessage());
                }
                HmLogUtil.d(TAG, "connect " + ssid + " status=" + status);
                if (result != null) {
                    result.StatusResult(status);
                }
            }
        }).start();
    }

    /** Goes back to the network the phone was on before: by netId, else by its SSID. */
    public void retrieveNetState(int netId, String ssid) {
        if (wifiManager == null) {
            return;
        }
        if (netId == -1 && !TextUtils.isEmpty(ssid)) {
            try {
                List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
                if (configs != null) {
                    for (WifiConfiguration config : configs) {
                        if (dropQuotes(ssid).equals(dropQuotes(config.SSID))) {
                            netId = config.networkId;
                            break;
                        }
                    }
                }
            } catch (SecurityException e) {
                HmLogUtil.d(TAG, "retrieveNetState " + e.getMessage());
            }
        }
        if (netId != -1) {
            wifiManager.enableNetwork(netId, true);
            wifiManager.reconnect();
        }
    }

    /** Drops the device hotspot network added by connect. */
    public void disableWifiNetwork() {
        if (wifiManager == null || addedNetId == -1) {
            return;
        }
        wifiManager.disableNetwork(addedNetId);
        wifiManager.removeNetwork(addedNetId);
        addedNetId = -1;
    }
}
