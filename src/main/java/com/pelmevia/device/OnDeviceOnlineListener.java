package com.pelmevia.device;

/**
 * Online state of the user's devices, as the MQTT layer reports it.
 */
public interface OnDeviceOnlineListener {

    void onDeviceOnLine(String sn);

    void onDeviceOffLine(String sn);

    void onDeviceUnbind(String sn);

    /**
     * The device list of the account changed on the server.
     */
    void onUpDeiceList(String result);
}
