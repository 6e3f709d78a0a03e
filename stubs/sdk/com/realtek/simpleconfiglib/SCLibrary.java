// Stand-in for Realtek's SimpleConfig library (a vendor jar, never published to a registry). It
// reads the phone's Wi-Fi state through WifiManager, keeps the SSID, password and PIN set for the
// configuration, but sends no configuration packet: a started configuration ends after
// TotalConfigTimeMs with message -1 (configuration failed / time-out) to TreadMsgHandler, and no
// configured device is ever reported.
package com.realtek.simpleconfiglib;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;

public class SCLibrary {

    /** Message sent to TreadMsgHandler when a configuration ends without a device. */
    public static final int MSG_CONFIG_FAILED = -1;

    public static int TotalConfigTimeMs = 120000;
    public static int OldModeConfigTimeMs = 0;
    public static byte ProfileSendRounds = 1;
    public static int ProfileSendTimeIntervalMs = 1000;
    public static int PacketSendTimeIntervalMs = 5;
    public static byte EachPacketSendCounts = 1;

    public Handler TreadMsgHandler;

    private final Handler timer = new Handler(Looper.getMainLooper());
    private WifiManager wifiManager;
    private String defaultPin;
    private String pin;
    private String ssid;
    private String password;
    private boolean running;

    private final Runnable configTimeout = new Runnable() {
        @Override
        public void run() {
            running = false;
            Handler target = TreadMsgHandler;
            if (target != null) {
                target.obtainMessage(MSG_CONFIG_FAILED).sendToTarget();
            }
        }
    };

    public void rtk_sc_init() {
        running = false;
    }

    public void WifiInit(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public String WifiGetMacStr() {
        if (wifiManager == null) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    /** The Wi-Fi state, as WifiManager.getWifiState() (3: enabled). */
    public int WifiStatus() {
        return wifiManager == null ? WifiManager.WIFI_STATE_UNKNOWN : wifiManager.getWifiState();
    }

    public void WifiStartScan() {
        if (wifiManager != null) {
            wifiManager.startScan();
        }
    }

    public String getConnectedWifiSSID() {
        if (wifiManager == null) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        String s = info.getSSID();
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            s = s.substring(1, s.length() - 1);
        }
        return s;
    }

    public void rtk_sc_reset() {
        rtk_sc_stop();
        defaultPin = null;
        pin = null;
        ssid = null;
        password = null;
    }

    public void rtk_sc_set_default_pin(String pin) {
        this.defaultPin = pin;
    }

    public void rtk_sc_set_pin(String pin) {
        this.pin = pin;
    }

    public void rtk_sc_set_ssid(String ssid) {
        this.ssid = ssid;
    }

    public void rtk_sc_set_password(String password) {
        this.password = password;
    }

    public void rtk_sc_start() {
        rtk_sc_stop();
        running = true;
        timer.postDelayed(configTimeout, Math.max(0, TotalConfigTimeMs));
    }

    public void rtk_sc_stop() {
        running = false;
        timer.removeCallbacks(configTimeout);
    }

    public void rtk_sc_exit() {
        rtk_sc_stop();
    }

    /** Fills the list with the configured stations (none) and returns their number. */
    public int rtk_sc_get_connected_sta_info(List<HashMap<String, Object>> infoList) {
        return 0;
    }

    public boolean isRunning() {
        return running;
    }
}
