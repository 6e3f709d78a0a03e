// Stand-in for the Tuya device configuration SDK (not served by any registry): result of a BLE
// Wi-Fi configuration: onSuccess(device uuid) or onFail(device uuid, error code, message).
package com.tuya.smart.sdk.config.ble.api;

public interface TuyaBleConfigListener {

    void onSuccess(String uuid);

    void onFail(String uuid, String code, String message);
}
