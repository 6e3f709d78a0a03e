package com.pelmevia.xmpp;

/**
 * Handles a message that arrived from a device (its SN in "from").
 */
public interface TcpSessionDataHandle {
    void AnalyzeReceivedMsg(String message, String from);
}
