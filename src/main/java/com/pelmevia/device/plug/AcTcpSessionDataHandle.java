/*
 * Callback that takes a received message text and the sender it came from.
 */
package com.pelmevia.device.plug;

public interface AcTcpSessionDataHandle {
    void AnalyzeReceivedMsg(String message, String from);
}
