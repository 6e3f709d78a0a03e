// Stand-in for the EZVIZ open SDK (not served by any registry): a camera's platform record.
package com.videogo.openapi.bean;

import com.videogo.openapi.EZConstants;

/**
 * Keeps only the serial, camera count and talk capability; the SDK's device record holds more.
 */
public class EZDeviceInfo {

    private String deviceSerial;
    private int cameraNum = 1;
    private EZConstants.EZTalkbackCapability supportTalk = EZConstants.EZTalkbackCapability.EZTalkbackNoSupport;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getCameraNum() {
        return cameraNum;
    }

    public void setCameraNum(int cameraNum) {
        this.cameraNum = cameraNum;
    }

    public EZConstants.EZTalkbackCapability isSupportTalk() {
        return supportTalk;
    }

    public void setSupportTalk(EZConstants.EZTalkbackCapability supportTalk) {
        this.supportTalk = supportTalk;
    }
}
