// Stand-in for the Tuya device configuration SDK (not served by any registry): BLE scanning and
// Wi-Fi configuration of Tuya devices over BLE.
package com.tuya.smart.sdk.config.ble.api;

import com.tuya.smart.sdk.config.ble.api.bean.ConfigParams;

public interface ITuyaBleWifiConfig {

    void startScan(int timeoutMillis, TuyaBleScanCallback callback);

    void stopScan();

    void startConfig(ConfigParams params, TuyaBleConfigListener listener);

    void stopConfig(String uuid);
}
