package com.syvovio.smartp;

/**
 * A device that the smartpipp library reports online (DeviceListener.onDeviceAdd) and that
 * commands are sent to. The fields are public: the native library fills them, and callers read
 * them directly (device.sn). The whole object is also handed to web pages as JSON.
 */
public class Device {

    /** Serial number, the key of the device everywhere. */
    public String sn;

    /** Device category as the cloud lists it (e.g. AIRCONDITION). */
    public String type;

    /** Name shown to the user; "sdklost" when the library lost the device itself. */
    public String name;

    public Device() {
    }

    public Device(String sn, String type, String name) {
        this.sn = sn;
        this.type = type;
        this.name = name;
    }

    @Override
    public String toString() {
        return "Device{sn='" + sn + "', type='" + type + "', name='" + name + "'}";
    }
}
