/*
 * Mutable bean filled step by step while a pairing runs. Counters start at 0 and only grow,
 * through add- and set-named methods that take no value. Flags are set one way, and the remaining
 * fields take plain setters. fastjson builds the JSON from the public getters, so a getter's name
 * is the key the server receives.
 */
package com.syvovio.superapp.utility.bean;

import com.alibaba.fastjson.JSON;

/**
 * Statistics of one pairing (network configuration) of a device, reported to the server by
 * InNetStatUtil. toString() gives the JSON that is sent.
 */
public class InNetBase {
    private String code;
    private String sn;
    private String devModel;
    private String devCategory;
    private String wifiModule;
    private String wifiVersion;
    private String networkVersion;
    private int ssidSupportZh;
    /** 1 = the pairing used the home Wi-Fi (device joins it), 0 = the device's hotspot */
    private int wifiChannel;
    private int configNetworkSeq;
    private String realConfigSeq;
    private int findDeviceCount;
    private int findDeviceResult;
    private int innetWorkCount;
    /** 1 once the network data were sent to the device */
    private int networkState;
    private int connectRouterResult;
    private int connectRouterDuration;
    private int connectRouterCount;
    private int bindDeviceCount;
    private int deviceReset;
    private int deviceResetCount;
    private int addRouter;
    private int addRouterCount;
    private int networkDuration;
    private String networkStarttime;
    private String networkEndtime;

    /**
     * Adds one search for the device; no method of this class lowers the count or sets it back to
     * 0.
     */
    public void addFindDeviceCount() {
        findDeviceCount++;
    }

    public void addInnetWorkCount() {
        innetWorkCount++;
    }

    public void addDeviceResetCount() {
        deviceResetCount++;
    }

    /**
     * Despite the set prefix, takes no value and adds one to addRouterCount.
     */
    public void setAddRouterCount() {
        addRouterCount++;
    }

    /**
     * Like setAddRouterCount, adds one to bindDeviceCount rather than setting it.
     */
    public void setBindDeviceCount() {
        bindDeviceCount++;
    }

    /**
     * Only ever sets 1; nothing here returns it to 0, so a fresh object is needed for a fresh
     * pairing.
     */
    public void setNetworkState() {
        networkState = 1;
    }

    /**
     * The boolean is kept as 1 or 0, since the JSON carries it as a number.
     */
    public void setWifiChannel(boolean homeWifi) {
        wifiChannel = homeWifi ? 1 : 0;
    }

    /**
     * The byte is read unsigned: & 0xFF turns -56 into 200, so the stored value lies between 0 and
     * 255.
     */
    public void setConnectRouterDuration(byte seconds) {
        connectRouterDuration = seconds & 0xFF;
    }

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getSn() { return sn; }
    public void setSn(String sn) { this.sn = sn; }
    public String getDevModel() { return devModel; }
    public void setDevModel(String devModel) { this.devModel = devModel; }
    public String getDevCategory() { return devCategory; }
    public void setDevCategory(String devCategory) { this.devCategory = devCategory; }
    public String getWifiModule() { return wifiModule; }
    public void setWifiModule(String wifiModule) { this.wifiModule = wifiModule; }
    public String getWifiVersion() { return wifiVersion; }
    public void setWifiVersion(String wifiVersion) { this.wifiVersion = wifiVersion; }
    public String getNetworkVersion() { return networkVersion; }
    public void setNetworkVersion(String networkVersion) { this.networkVersion = networkVersion; }
    public int getSsidSupportZh() { return ssidSupportZh; }
    public void setSsidSupportZh(int ssidSupportZh) { this.ssidSupportZh = ssidSupportZh; }
    /**
     * wifiChannel, innetWorkCount, networkState, connectRouterDuration, bindDeviceCount,
     * deviceResetCount and addRouterCount have getters but no plain setter; they change only
     * through the methods above.
     */
    public int getWifiChannel() { return wifiChannel; }
    public int getConfigNetworkSeq() { return configNetworkSeq; }
    public void setConfigNetworkSeq(int configNetworkSeq) { this.configNetworkSeq = configNetworkSeq; }
    public String getRealConfigSeq() { return realConfigSeq; }
    public void setRealConfigSeq(String realConfigSeq) { this.realConfigSeq = realConfigSeq; }
    public int getFindDeviceCount() { return findDeviceCount; }
    public void setFindDeviceCount(int findDeviceCount) { this.findDeviceCount = findDeviceCount; }
    public int getFindDeviceResult() { return findDeviceResult; }
    public void setFindDeviceResult(int findDeviceResult) { this.findDeviceResult = findDeviceResult; }
    public int getInnetWorkCount() { return innetWorkCount; }
    public int getNetworkState() { return networkState; }
    public int getConnectRouterResult() { return connectRouterResult; }
    public void setConnectRouterResult(int connectRouterResult) { this.connectRouterResult = connectRouterResult; }
    public int getConnectRouterDuration() { return connectRouterDuration; }
    public int getConnectRouterCount() { return connectRouterCount; }
    public void setConnectRouterCount(int connectRouterCount) { this.connectRouterCount = connectRouterCount; }
    public int getBindDeviceCount() { return bindDeviceCount; }
    public int getDeviceReset() { return deviceReset; }
    public void setDeviceReset(int deviceReset) { this.deviceReset = deviceReset; }
    public int getDeviceResetCount() { return deviceResetCount; }
    public int getAddRouter() { return addRouter; }
    public void setAddRouter(int addRouter) { this.addRouter = addRouter; }
    public int getAddRouterCount() { return addRouterCount; }
    public int getNetworkDuration() { return networkDuration; }
    public void setNetworkDuration(int networkDuration) { this.networkDuration = networkDuration; }
    /**
     * The start and end times are kept as text in whatever form the caller gives; this class does
     * not read or check them.
     */
    public String getNetworkStarttime() { return networkStarttime; }
    public void setNetworkStarttime(String networkStarttime) { this.networkStarttime = networkStarttime; }
    public String getNetworkEndtime() { return networkEndtime; }
    public void setNetworkEndtime(String networkEndtime) { this.networkEndtime = networkEndtime; }

    @Override
    public String toString() {
        // Serialises the current getter values at the moment of the call, so it should be called
        // after the last counter update.
        return JSON.toJSONString(this);
    }
}
