/*
 * Holds one alarm push as plain strings: the device (sub-device uuid, sn, its name and default
 * name), its family and room, and the send time. Nothing is parsed or checked here.
 */
package com.syvovio.superapp.jgpush.view;

/**
 * 报警推送的附加信息（极光推送 notificationExtras，由 fastjson 解析）
 */
public class AlarmMsgBean {
    private String uuidValue;//子设备uuid
    private String sn;//设备sn
    private String name;//设备名称
    private String devName;//设备默认名称
    private String familyName;//家庭名称
    private String roomName;//房间名称
    /**
     * Kept as the raw text received; this class does no date parsing.
     */
    private String sendTime;//报警时间

    public String getUuidValue() {
        return uuidValue;
    }

    public void setUuidValue(String uuidValue) {
        this.uuidValue = uuidValue;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}
