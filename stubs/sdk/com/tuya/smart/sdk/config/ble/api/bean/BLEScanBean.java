// Stand-in for the Tuya device configuration SDK (not served by any registry): a device seen by a
// BLE scan.
package com.tuya.smart.sdk.config.ble.api.bean;

public class BLEScanBean {

    public String name;
    public String productId;
    public String devUuId;
    public String address;
    public int deviceType;

    @Override
    public String toString() {
        return "BLEScanBean{name='" + name + "', productId='" + productId + "', devUuId='" + devUuId
                + "', address='" + address + "', deviceType=" + deviceType + "}";
    }
}
