/*
 * Holds one message record as independent fields with a getter and setter each. No method reads or
 * changes any field but its own.
 */
package com.syvovio.superapp.devcontrol.bean;

/**
 * One message of a fridge message board: who left it for whom and when, its text and the
 * URLs of its picture, recording or video.
 */
public class RecordMessageBean {
    /**
     * The int fields id, type and from start at 0 and the String fields at null. A record built
     * without setters reports 0 and null rather than any placeholder.
     */
    private int id;
    private String sn;
    /**
     * type and from are stored as bare numbers; nothing here gives their values a meaning or
     * checks their range.
     */
    private int type;
    private int from;
    private String user;
    private String atman;
    private String leaveman;
    /**
     * time is kept as the text it was given and is never parsed or compared, so its format is
     * whatever the setter received.
     */
    private String time;
    private String messageText;
    /**
     * fileName, fileUrl, thumbnailUrl, headUrl, recordUrl, imageUrl and videoUrl are separate
     * slots. None is derived from another, so setting fileUrl leaves imageUrl or videoUrl
     * untouched.
     */
    private String fileName;
    private String fileUrl;
    private String thumbnailUrl;
    private String headUrl;
    private String recordUrl;
    private String imageUrl;
    private String videoUrl;
    /**
     * Setting logicDel only flips this flag, which starts as false; every other field of the
     * record keeps its value.
     */
    private boolean logicDel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getAtman() {
        return atman;
    }

    public void setAtman(String atman) {
        this.atman = atman;
    }

    public String getLeaveman() {
        return leaveman;
    }

    public void setLeaveman(String leaveman) {
        this.leaveman = leaveman;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isLogicDel() {
        return logicDel;
    }

    public void setLogicDel(boolean logicDel) {
        this.logicDel = logicDel;
    }
}
