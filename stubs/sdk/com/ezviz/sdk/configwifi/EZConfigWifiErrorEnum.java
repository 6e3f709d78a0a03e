// Stand-in for the EZVIZ Wi-Fi configuration SDK (not served by any registry): the errors of a
// camera Wi-Fi configuration (this stand-in's own numbering).
package com.ezviz.sdk.configwifi;

public enum EZConfigWifiErrorEnum {
    PHONE_NOT_CONNECTED_TO_TARGET_WIFI(100001, "phone is not connected to the target Wi-Fi"),
    LAST_CONFIG_EXECUTING(100002, "the last configuration is still running"),
    USER_REFUSED_CONNECTION_REQUEST(100003, "the user refused to connect to the device hotspot"),
    CONFIG_TIMEOUT(100004, "the device did not answer in time");

    public final int code;
    public final String description;

    EZConfigWifiErrorEnum(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
