package com.ralrazo.bindmananger;

/**
 * Progress of a gen-1 pairing (SoftAP / SimpleConfig / UDP): status codes, messages to show,
 * and the device name once the device has answered.
 */
public interface ReturnStatusHandleListener {
    void handleReturnStatus(int handleMark);

    void handleToast(String s);

    void setDeviceName(String deviceName);
}
