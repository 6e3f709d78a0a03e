/*
 * Serializable bean for one child device. It holds identifiers, a family id, room, group, serial
 * and type data, and an optional list of ZigBeeDev entries, with plain accessors. Besides the list
 * and keyNumber, every value is stored and returned unchanged, and string getters can return null.
 * toString produces JSON from the getters.
 */
package com.syvovio.superapp.binddevice.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field, so any field added here must hold a
 * serializable type or writing the object will fail.
 */
public class ChildDeviceInfo implements Serializable {
    private String cid;
    private String devStyle;
    private String exp1;
    private String exp2;
    private int familyId;
    private String groupId;
    private String icon;
    private String id;
    /**
     * mac and macAddr are separate fields with separate accessors; setting one does not update the
     * other.
     */
    private String mac;
    private String macAddr;
    private String name;
    private String parentId;
    private String roomId;
    private String sn;
    private String typeId;
    private String uuidValue;
    private String version;
    /**
     * keyNumber defaults to 1 rather than 0, so an object whose key count was never set reports
     * one key.
     */
    private int keyNumber = 1;
    /**
     * The list is stored and returned by reference, so changes a caller makes to the returned list
     * are visible through this object. It stays null until setDevs is called.
     */
    private List<ZigBeeDev> devs;


    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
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

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setDevStyle(String devStyle) {
        this.devStyle = devStyle;
    }

    public String getDevStyle() {
        return devStyle;
    }

    public void setExp1(String exp1) {
        this.exp1 = exp1;
    }

    public String getExp1() {
        return exp1;
    }

    public void setExp2(String exp2) {
        this.exp2 = exp2;
    }

    public String getExp2() {
        return exp2;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }

    public void setUuidValue(String uuidValue) {
        this.uuidValue = uuidValue;
    }

    public String getUuidValue() {
        return uuidValue;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public int getFamilyId() {
        return familyId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    public void setKeyNumber(int keyNumber) {
        this.keyNumber = keyNumber;
    }

    public int getKeyNumber() {
        return keyNumber;
    }

    public void setDevs(List<ZigBeeDev> devs) {
        this.devs = devs;
    }

    public List<ZigBeeDev> getDevs() {
        return devs;
    }

    @Override
    public String toString() {
        // Output follows the getters, so a null field appears as null in the JSON and the devs
        // list is rendered element by element.
        return JSONObject.toJSONString(this);
    }
}
