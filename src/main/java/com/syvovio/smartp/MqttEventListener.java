package com.syvovio.smartp;

/**
 * Connection events of the smartpipp library, set with SmartPJni.setMqttEventListener.
 */
public interface MqttEventListener {

    /**
     * An event with its code and payload text, e.g. 1003: the device list (a JSON array of the
     * family's devices), 1001: a device was unbound (its serial number), 4: the token must be
     * refreshed.
     */
    void onEvent(int code, byte[] payload);

    /** A log line of the library. */
    void onMsgEvent(byte[] payload);
}
