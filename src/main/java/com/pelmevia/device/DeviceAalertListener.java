/*
 * Receives a device's alert text with its SN and category.
 */
package com.pelmevia.device;

public interface DeviceAalertListener {
    void onDeviceAlert(String sn, DeviceCategory category, String alert);
}
