package com.syvovio.ippmodel;

/**
 * One value a device reported: its device id, event type and value.
 */
public class IppEventMsg {
    public int deviceId;
    public int eventType;
    public int eventValue;
    public String value;
}
