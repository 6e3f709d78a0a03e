package com.pelmevia.device.softap;

/**
 * A device on the local IPP network came or went: its IPP device id and its UUID (SN).
 */
public interface IppDeviceOnlineListener {
    void onDeviceOnLine(String deviceId, String uuid);

    void onDeviceOffLine(String deviceId, String uuid);
}
