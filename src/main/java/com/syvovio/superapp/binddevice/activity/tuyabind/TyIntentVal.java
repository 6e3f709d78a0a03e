/*
 * Serializable holder for the parameters of the device being bound. TyManualConnectAPActivity
 * reads it back from the TyBleManagerUtils singleton. The constructor fills the bind type, ids,
 * name and subclass. The remaining fields start out null and are set only through their setters.
 */
package com.syvovio.superapp.binddevice.activity.tuyabind;

import java.io.Serializable;

public class TyIntentVal implements Serializable {

    /**
     * A primitive, so it is 0 only if a caller passes 0, because the sole constructor always
     * assigns it.
     */
    private int bindType;
    private String devId;
    private String devCode;
    private String devName;
    /**
     * Not set by the constructor; it stays null until setNetMode is called.
     */
    private String netMode;
    private String subclass;
    /**
     * Not set by the constructor; it stays null until setAuthToken is called.
     */
    private String authToken;

    /**
     * Not set by the constructor; it stays null until setDetailType is called.
     */
    private String detailType;

    /**
     * No no-argument constructor exists, so every instance starts with these five values, which
     * may be null.
     */
    public TyIntentVal(int bindType, String devId, String devCode, String devName, String subclass) {
        this.bindType = bindType;
        this.devId = devId;
        this.devCode = devCode;
        this.devName = devName;
        this.subclass = subclass;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevCode() {
        return devCode;
    }

    public void setDevCode(String devCode) {
        this.devCode = devCode;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getNetMode() {
        return netMode;
    }

    public void setNetMode(String netMode) {
        this.netMode = netMode;
    }

    public String getSubclass() {
        return subclass;
    }

    public void setSubclass(String subclass) {
        this.subclass = subclass;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }
}
