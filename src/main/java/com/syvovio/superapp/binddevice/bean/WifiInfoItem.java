/*
 * Describes one scanned Wi-Fi access point: name, MAC string, encryption, saved and 5G flags, and
 * an int signal value. The name and MAC getters return "" instead of null.
 */
package com.syvovio.superapp.binddevice.bean;

/**
 * WIFi扫描出来的AP
 */

public class WifiInfoItem {
    private String name;
    private String mac;
    private boolean encryption;
    private boolean saved;
    /**
     * The getter is5G() reuses the field name as it is, while the setter is setIs5G, so bean tools
     * pairing them by name may not treat them as one property.
     */
    private boolean is5G;
    /**
     * No range or unit is enforced on wifiSign; the setter accepts any int.
     */
    private int wifiSign;

    public String getMac() {
        return mac == null ? "" : mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public boolean isEncryption() {
        return encryption;
    }

    public void setEncryption(boolean encryption) {
        this.encryption = encryption;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean is5G() {
        return is5G;
    }

    public void setIs5G(boolean is5G) {
        this.is5G = is5G;
    }

    public int getWifiSign() {
        return wifiSign;
    }

    public void setWifiSign(int wifiSign) {
        this.wifiSign = wifiSign;
    }

}
