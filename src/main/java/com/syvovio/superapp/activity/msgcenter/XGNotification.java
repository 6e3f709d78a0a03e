/*
 * Holds one message-center entry as plain fields with getters and setters. NotificationService
 * maps every field except checked to a table column and back. msg_id can be set from a number or
 * from server text.
 */
package com.syvovio.superapp.activity.msgcenter;

/**
 * 消息中心的一条消息（推送通知、设备消息、空调故障），由 NotificationService 存在本机数据库中，
 * 按账号（cid）区分。
 */
public class XGNotification {

    /**
     * Stays 0 until NotificationService.save sets it to the row id of the inserted or matching
     * row.
     */
    private int id;                     // 本地数据库中的编号
    private long msg_id;                // 推送或故障记录的编号
    private String title;
    private String content;
    private int notificationActionType;
    private String activity;
    private String update_time;         // yyyy-MM-dd HH:mm:ss
    /**
     * The read and unread lists select exactly 1 and 0, so any other value shows only in the full
     * list.
     */
    private int hasRead;                // 0 未读，1 已读
    private String account;             // 所属用户的 cid
    /**
     * Stored as given, possibly null; NotificationService.save treats null and empty as the same
     * type when checking for duplicates.
     */
    private String type;                // 消息类型：scgq、gztx、ewc、DMfromAcfault ...
    private String sn;                  // 相关设备的 sn
    private String deviceType;
    private String deviceName;
    private int messageType;            // 0 故障消息，1 智能消息
    /**
     * Not saved, so it is false again on every object read back from the database.
     */
    private boolean checked;            // 删除时是否选中（只在界面上用）

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    /** A fault record's id as the server sends it (digits); anything else gives 0. */
    public void setMsg_id(String msg_id) {
        try {
            // parseLong also rejects null, empty text and values beyond the long range, so all of
            // these give 0: "123" becomes 123, while "12a" and "" become 0.
            this.msg_id = Long.parseLong(msg_id);
        } catch (NumberFormatException e) {
            // Ids that fell back to 0 with the same type and account count as one message in
            // NotificationService.save, so only the first of them is kept.
            this.msg_id = 0;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    public void setNotificationActionType(int notificationActionType) {
        this.notificationActionType = notificationActionType;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public int getHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
