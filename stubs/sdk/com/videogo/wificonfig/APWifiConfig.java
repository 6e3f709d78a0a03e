// Stand-in for the EZVIZ open SDK (not served by any registry): the hotspot Wi-Fi configuration
// callback type.
package com.videogo.wificonfig;

public class APWifiConfig {

    public abstract static class APConfigCallback {

        public abstract void onSuccess();

        public abstract void OnError(int errorCode);

        /** Progress of the configuration; codes of EZConfigWifiInfoEnum. */
        public void onInfo(int code, String message) {
        }
    }
}
