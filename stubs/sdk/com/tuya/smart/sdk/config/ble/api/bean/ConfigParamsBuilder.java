// Stand-in for the Tuya device configuration SDK (not served by any registry): builds ConfigParams.
package com.tuya.smart.sdk.config.ble.api.bean;

/**
 * Each setter stores one value and returns this for chaining; build passes all six on, with unset
 * ones as null.
 */
public class ConfigParamsBuilder {

    private BLEScanBean scanBean;
    private String authKey;
    private String random;
    private String token;
    private String ssid;
    private String password;

    public ConfigParamsBuilder scanBean(BLEScanBean scanBean) {
        this.scanBean = scanBean;
        return this;
    }

    public ConfigParamsBuilder authKey(String authKey) {
        this.authKey = authKey;
        return this;
    }

    public ConfigParamsBuilder random(String random) {
        this.random = random;
        return this;
    }

    public ConfigParamsBuilder token(String token) {
        this.token = token;
        return this;
    }

    public ConfigParamsBuilder ssid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public ConfigParamsBuilder password(String password) {
        this.password = password;
        return this;
    }

    public ConfigParams build() {
        return new ConfigParams(scanBean, authKey, random, token, ssid, password);
    }
}
