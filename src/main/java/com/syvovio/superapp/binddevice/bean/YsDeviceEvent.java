/*
 * Mutable bus event carrying a change type plus device and room names, set and read through plain
 * accessors; getTag returns 0 like the other events here.
 */
package com.syvovio.superapp.binddevice.bean;

import com.syvovio.superapp.utility.eventbus.IBus;

//萤石设备信息变更总线事件，type 1：名称/房间已修改
public class YsDeviceEvent extends IBus.IEvent {
    /**
     * Stays 0 until setType is called.
     */
    private int type;
    private String deviceName;
    private String roomName;

    @Override
    public int getTag() {
        return 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
