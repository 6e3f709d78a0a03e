/*
 * A room in a family; its name reads as empty when unset.
 */
package com.syvovio.superapp.binddevice.bean;

/**
 * 家庭中的房间。roomType -1 为默认房间（“未归属”）。type 由选择界面使用：1 已有房间，2 新建/推荐房间。
 */
public class Room {
    private int roomId;
    private String roomName;
    private int roomType;
    /**
     * Public with no accessors, so it is read and written directly. It is separate from roomType.
     */
    public int type;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName == null ? "" : roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }
}
