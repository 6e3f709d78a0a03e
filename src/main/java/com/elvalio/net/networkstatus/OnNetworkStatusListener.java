/*
 * Callback that receives the new status each time the manager detects a change.
 */
package com.elvalio.net.networkstatus;

public interface OnNetworkStatusListener {
    void onNetworkStatusChange(NetworkStatus curNetworkStatus);
}
