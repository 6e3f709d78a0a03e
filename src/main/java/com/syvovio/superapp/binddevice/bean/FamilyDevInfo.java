/*
 * One device in a family, with its SN, name, category id and room name. Each of these reads as an
 * empty string when unset.
 */
package com.syvovio.superapp.binddevice.bean;

import com.alibaba.fastjson.JSON;

/**
 * 家庭中的一台设备（网关列表等使用）
 */
public class FamilyDevInfo {
    private String sn;
    private String name;
    private String categoryid;
    private String roomName;

    public String getSn() {
        return sn == null ? "" : sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategoryid() {
        return categoryid == null ? "" : categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getRoomName() {
        return roomName == null ? "" : roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /** The device as JSON. */
    @Override
    public String toString() {
        // fastjson builds this JSON from the getters, so unset fields appear as empty strings
        // rather than being left out.
        return JSON.toJSONString(this);
    }
}
