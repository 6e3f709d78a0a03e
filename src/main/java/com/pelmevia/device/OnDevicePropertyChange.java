/*
 * Callback receiving a device property together with a new value for it.
 */
package com.pelmevia.device;

public interface OnDevicePropertyChange {
    void onPropertyChange(DeviceProperty property, Object newValue);
}
