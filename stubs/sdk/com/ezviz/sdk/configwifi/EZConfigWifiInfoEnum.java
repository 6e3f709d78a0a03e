// Stand-in for the EZVIZ Wi-Fi configuration SDK (not served by any registry): the progress steps
// of a camera Wi-Fi configuration (this stand-in's own numbering).
package com.ezviz.sdk.configwifi;

public enum EZConfigWifiInfoEnum {
    CONNECTING_TO_DEVICE_HOTSPOT(200001, "connecting to the device hotspot"),
    CONNECTING_SENT_CONFIGURATION_TO_DEVICE(200002, "configuration sent to the device"),
    CONNECTED_TO_PLATFORM(200003, "the device is connected to the platform");

    public final int code;
    public final String description;

    EZConfigWifiInfoEnum(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
