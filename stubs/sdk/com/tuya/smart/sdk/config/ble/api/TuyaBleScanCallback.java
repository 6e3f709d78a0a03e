// Stand-in for the Tuya device configuration SDK (not served by any registry): one device found
// by a BLE scan.
package com.tuya.smart.sdk.config.ble.api;

import com.tuya.smart.sdk.config.ble.api.bean.BLEScanBean;

public interface TuyaBleScanCallback {

    void onResult(BLEScanBean bean);
}
