// Stand-in for the Tuya device configuration SDK (not served by any registry): what a BLE Wi-Fi
// configuration sends to the device.
package com.tuya.smart.sdk.config.ble.api.bean;

public class ConfigParams {

    public final BLEScanBean scanBean;
    public final String authKey;
    public final String random;
    public final String token;
    public final String ssid;
    public final String password;

    ConfigParams(BLEScanBean scanBean, String authKey, String random, String token, String ssid, String password) {
        this.scanBean = scanBean;
        this.authKey = authKey;
        this.random = random;
        this.token = token;
        this.ssid = ssid;
        this.password = password;
    }
}
