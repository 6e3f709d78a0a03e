/*
 * Binding record for one Zigbee device: node id and endpoint ints, plus name, uuid value, serial,
 * type id and two MAC strings, with plain accessors. toString renders everything as JSON.
 */
package com.syvovio.superapp.binddevice.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * Zigbee绑定信息
 */

public class ZBBindInfo {
    /**
     * nodeId and endpoint default to 0 when unset, so 0 cannot be told apart from a missing value.
     */
    private int nodeId;
    private int endpoint;
    private String name;
    private String uuidValue;

    private String sn;
    private String typeId;
    /**
     * macAddr and mac are independent fields; neither setter updates the other.
     */
    private String macAddr;
    private String mac;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setUuidValue(String uuidValue) {
        this.uuidValue = uuidValue;
    }

    public String getUuidValue() {
        return uuidValue;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setEndpoint(int endpoint) {
        this.endpoint = endpoint;
    }

    public int getEndpoint() {
        return endpoint;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    @Override
    public String toString() {
        // fastjson serialises through the getters, so null strings appear as null in the output.
        return JSONObject.toJSONString(this);
    }
}
