/*
 * Callback receiving each DeviceStatus report: a device's SN and its raw status JSON.
 */
package com.pelmevia.device;

import com.pelmevia.device.data.DeviceStatus;

public interface OnDeviceStatusChange {
    void onStatusChange(DeviceStatus deviceStatus);
}
