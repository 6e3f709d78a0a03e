package com.syvovio.smartp;

/**
 * Device events of the smartpipp library, set with SmartPJni.setDeviceListener. Called on the
 * thread that made the library call that caused them.
 */
public interface DeviceListener {

    /** A device answered: data is its message (its state as JSON text for JSON commands). */
    void onCommandReceived(Device device, byte[] data);

    /** A listened device is online. */
    void onDeviceAdd(Device device);

    /** A device went offline or is no longer listened to. */
    void onDeviceRemove(Device device);
}
