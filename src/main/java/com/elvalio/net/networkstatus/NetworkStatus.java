package com.elvalio.net.networkstatus;

/**
 * Connection of the phone: none, Wi-Fi, or any other internet transport.
 */
public enum NetworkStatus {
    OFF,
    WIFI,
    MOBILE
}
