// Stand-in for the Tuya device configuration SDK (not served by any registry). No device radio
// is reached: a BLE scan finds no device (its callback is never called), a BLE Wi-Fi configuration
// reports onFail("CONFIG_TIMEOUT") after its time-out, and the AP and EZ (broadcast) Wi-Fi
// configurations only record that they run: those modes have no callback, the app learns of a
// bound device by polling the cloud, which finds none bound by this stand-in.
package com.tuya.smart.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.sdk.config.ble.api.ITuyaBleWifiConfig;
import com.tuya.smart.sdk.config.ble.api.TuyaBleConfigListener;
import com.tuya.smart.sdk.config.ble.api.TuyaBleScanCallback;
import com.tuya.smart.sdk.config.ble.api.bean.ConfigParams;

import java.util.HashMap;
import java.util.Map;

public class TuyaConfig {

    /** How long a BLE Wi-Fi configuration waits for the device before it reports a failure. */
    public static final long BLE_CONFIG_TIMEOUT_MS = 60000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final BleWifiConfig BLE_WIFI = new BleWifiConfig();
    private static final APConfig AP = new APConfig();
    private static final EZConfig EZ = new EZConfig();

    public static ITuyaBleWifiConfig getBleWifiInstance() {
        return BLE_WIFI;
    }

    public static APConfig getAPInstance() {
        return AP;
    }

    public static EZConfig getEZInstance() {
        return EZ;
    }

    private static class BleWifiConfig implements ITuyaBleWifiConfig {

        private final Map<String, Runnable> running = new HashMap<>();
        private boolean scanning;

        @Override
        public void startScan(int timeoutMillis, TuyaBleScanCallback callback) {
            scanning = true;
            MAIN.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanning = false;
                }
            }, Math.max(0, timeoutMillis));
        }

        @Override
        public void stopScan() {
            scanning = false;
        }

        @Override
        public void startConfig(ConfigParams params, final TuyaBleConfigListener listener) {
            final String uuid = params != null && params.scanBean != null ? params.scanBean.devUuId : null;
            stopConfig(uuid);
            Runnable timeout = new Runnable() {
                @Override
                public void run() {
                    synchronized (running) {
                        running.remove(String.valueOf(uuid));
                    }
                    if (listener != null) {
                        listener.onFail(uuid, "CONFIG_TIMEOUT", "the device did not answer in time");
                    }
                }
            };
            synchronized (running) {
                running.put(String.valueOf(uuid), timeout);
            }
            MAIN.postDelayed(timeout, BLE_CONFIG_TIMEOUT_MS);
        }

        @Override
        public void stopConfig(String uuid) {
            Runnable timeout;
            synchronized (running) {
                timeout = running.remove(String.valueOf(uuid));
            }
            if (timeout != null) {
                MAIN.removeCallbacks(timeout);
            }
        }
    }

    /** Wi-Fi configuration through the device's own hotspot. */
    public static class APConfig {

        private boolean running;

        public void startConfig(Context context, String ssid, String password, String token) {
            running = true;
        }

        public void stopConfig() {
            running = false;
        }

        public boolean isRunning() {
            return running;
        }
    }

    /** Wi-Fi configuration by broadcast ("EZ" mode). */
    public static class EZConfig {

        private boolean running;

        public void startConfig(String ssid, String password, String token) {
            running = true;
        }

        public void stopConfig() {
            running = false;
        }

        public boolean isRunning() {
            return running;
        }
    }
}
