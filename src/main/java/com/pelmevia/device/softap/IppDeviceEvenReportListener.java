/*
 * Callback for an IPP device being added and for events it reports with type, value and text.
 */
package com.pelmevia.device.softap;

import com.syvovio.ippmodel.IppDevice;

public interface IppDeviceEvenReportListener {
    void deviceAdd(IppDevice device);

    void eventReport(IppDevice device, int eventType, int eventValue, String value);
}
