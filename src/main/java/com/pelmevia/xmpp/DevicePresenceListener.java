/*
 * Callback told when a sender's presence turns online or offline.
 */
package com.pelmevia.xmpp;

public interface DevicePresenceListener {
    void onDevicePresenceChanged(String from, boolean isOnline);
}
