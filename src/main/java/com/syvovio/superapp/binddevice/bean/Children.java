/*
 * One sub-device model within a DevTypeInfo group. Every string getter turns null into an empty
 * string, so callers need no null checks, and keyNumber stays 0 when none is given. The object is
 * passed around in the JSON form that toString produces.
 */
package com.syvovio.superapp.binddevice.bean;

import com.alibaba.fastjson.JSON;

/**
 * 网关子设备型号（DevTypeInfo 的子项）：型号、图标、复位提示，以及绑定时填入的网关信息。
 */
public class Children {
    private String typeId;
    private String comId;
    private String name;
    /**
     * Key count of the model; a missing value leaves it at 0 rather than marking it as unknown.
     */
    private int keyNumber;
    private String sn;
    private String gatewayName;
    private String icon;
    private String devIcon;
    private String cueIcon;
    private String cueMsg;

    public String getTypeId() {
        return typeId == null ? "" : typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getComId() {
        return comId == null ? "" : comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getKeyNumber() {
        return keyNumber;
    }

    public void setKeyNumber(int keyNumber) {
        this.keyNumber = keyNumber;
    }

    public String getSn() {
        return sn == null ? "" : sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getGatewayName() {
        return gatewayName == null ? "" : gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDevIcon() {
        return devIcon == null ? "" : devIcon;
    }

    public void setDevIcon(String devIcon) {
        this.devIcon = devIcon;
    }

    public String getCueIcon() {
        return cueIcon == null ? "" : cueIcon;
    }

    public void setCueIcon(String cueIcon) {
        this.cueIcon = cueIcon;
    }

    public String getCueMsg() {
        return cueMsg == null ? "" : cueMsg;
    }

    public void setCueMsg(String cueMsg) {
        this.cueMsg = cueMsg;
    }

    /** The model as JSON, which is how it is stored and read back (JSON.parseObject). */
    @Override
    public String toString() {
        // fastjson serializes through the getters, so unset strings are written as empty strings
        // and read back as empty, not null.
        return JSON.toJSONString(this);
    }
}
