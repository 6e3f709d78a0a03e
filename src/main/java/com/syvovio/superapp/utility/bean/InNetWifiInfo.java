/*
 * Bean holding the router details of a pairing: name, password, MAC, encryption type, network id
 * and the signal the device reported. fastjson turns it into JSON through the getters.
 */
package com.syvovio.superapp.utility.bean;

import com.alibaba.fastjson.JSON;

/**
 * The router a pairing used. toString() gives JSON, which is stored and read back.
 */
public class InNetWifiInfo {
    private String ssid;
    private String pwd;
    private String mac;
    private String encryptType;
    /**
     * Stays -1 until setWifiInfo or setNetId supplies a network id.
     */
    private int netId = -1;
    private int sign;

    /**
     * Sets every field except sign in one call; sign keeps its earlier value and must be set on
     * its own.
     */
    public void setWifiInfo(String ssid, String pwd, String mac, String encryptType, int netId) {
        this.ssid = ssid;
        this.pwd = pwd;
        this.mac = mac;
        this.encryptType = encryptType;
        this.netId = netId;
    }

    public String getSsid() { return ssid; }
    public void setSsid(String ssid) { this.ssid = ssid; }
    public String getPwd() { return pwd; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public String getEncryptType() { return encryptType; }
    public void setEncryptType(String encryptType) { this.encryptType = encryptType; }
    public int getNetId() { return netId; }
    public void setNetId(int netId) { this.netId = netId; }
    /** signal strength of the router as the device saw it */
    public int getSign() { return sign; }
    public void setSign(int sign) { this.sign = sign; }

    @Override
    public String toString() {
        // Because the JSON comes from the getters, renaming a getter changes the key that stored
        // copies are read back by.
        return JSON.toJSONString(this);
    }
}
