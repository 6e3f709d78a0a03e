/*
 * Carries one device-list entry as plain fields with a getter and setter each. Nothing is checked,
 * converted or derived, so each getter returns exactly what its setter was last given.
 */
package com.syvovio.superapp.devcontrol.bean;

/**
 * One device of the account as the device list request returns it.
 */
public class DeviceAll {
    /**
     * Unlike Device, whose strings start empty, no field here has an initializer. Each String
     * getter returns null and getIsIntegration returns 0 until the setter runs.
     */
    private String devid;
    private String sn;
    private String nick;
    private String category;
    private String secret;
    private String mac;
    private String soc;
    private String network;
    private String model;
    private String status;
    /**
     * Kept as the raw number. Device.setIsIntegration(int) takes this form and counts only 1 as
     * integrated, so 0, 2 or -1 all become false there.
     */
    private int isIntegration;
    /**
     * Same spelling as Device's statusCommond field and its accessors, and stored here unchanged
     * as a String.
     */
    private String statusCommond;

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSoc() {
        return soc;
    }

    public void setSoc(String soc) {
        this.soc = soc;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getIsIntegration() {
        return isIntegration;
    }

    public void setIsIntegration(int isIntegration) {
        this.isIntegration = isIntegration;
    }

    public String getStatusCommond() {
        return statusCommond;
    }

    public void setStatusCommond(String statusCommond) {
        this.statusCommond = statusCommond;
    }
}
