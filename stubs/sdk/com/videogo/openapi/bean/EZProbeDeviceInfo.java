// Stand-in for the EZVIZ open SDK (not served by any registry): what the platform knows of a
// camera before it is added.
package com.videogo.openapi.bean;

public class EZProbeDeviceInfo {

    private int supportAP;

    public int getSupportAP() {
        return supportAP;
    }

    public void setSupportAP(int supportAP) {
        this.supportAP = supportAP;
    }
}
