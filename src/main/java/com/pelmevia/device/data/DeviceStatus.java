package com.pelmevia.device.data;

/**
 * A state report of one device: its SN and the raw status JSON it sent.
 */
public class DeviceStatus {
    private String deviceSN;
    private String rawDeviceStatus;

    public DeviceStatus() {
    }

    public DeviceStatus(String deviceSN, String rawDeviceStatus) {
        this.deviceSN = deviceSN;
        this.rawDeviceStatus = rawDeviceStatus;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getRawDeviceStatus() {
        return rawDeviceStatus;
    }

    public void setRawDeviceStatus(String rawDeviceStatus) {
        this.rawDeviceStatus = rawDeviceStatus;
    }
}
