/*
 * Carries one Ys alarm or call message across processes as a Parcel, with a getter and setter for
 * each field. The Parcel constructor and writeToParcel read and write the same fields in the same
 * order. Calendar fields go through readCalendar and writeCalendar as epoch milliseconds, with -1
 * marking null. CREATOR rebuilds instances through the Parcel constructor.
 */
package com.syvovio.superapp.binddevice.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * 萤石告警/猫眼来电消息，经 Intent 传给 DownloadVideoService 下载告警录像
 */
public class YsAlarmBean implements Parcelable {
    private int id;//消息记录ID，分页加载用
    private String messageId;
    private String messageType;//"call" 来电，"alarm" 告警
    private String alarmId;
    private Calendar alarmTime;//告警时间
    private Calendar startTime;//告警录像开始时间
    private Calendar endTime;//告警录像结束时间
    private int alarmType;//1 人体感应（PIR），0 其他
    private int status;//来电状态：2 已接听，3 已挂断
    private String avatarUrl;//告警图片
    private int downloadStat;//0 可下载（未下载或已下载完成），1 下载中
    private float progress;//下载进度，百分比

    public YsAlarmBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A field added or moved in
     * one method must be matched in the other, or every later value is read from the wrong bytes.
     */
    protected YsAlarmBean(Parcel in) {
        id = in.readInt();
        messageId = in.readString();
        messageType = in.readString();
        alarmId = in.readString();
        alarmTime = readCalendar(in);
        startTime = readCalendar(in);
        endTime = readCalendar(in);
        alarmType = in.readInt();
        status = in.readInt();
        avatarUrl = in.readString();
        downloadStat = in.readInt();
        progress = in.readFloat();
    }

    /**
     * Parcelable needs this static CREATOR; the framework rebuilds the bean through the Parcel
     * constructor, and newArray only allocates an empty array.
     */
    public static final Creator<YsAlarmBean> CREATOR = new Creator<YsAlarmBean>() {
        @Override
        public YsAlarmBean createFromParcel(Parcel in) {
            return new YsAlarmBean(in);
        }

        @Override
        public YsAlarmBean[] newArray(int size) {
            return new YsAlarmBean[size];
        }
    };

    /**
     * A Calendar is written as its time in millis, -1 standing for null.
     */
    private static Calendar readCalendar(Parcel in) {
        // Reads exactly one long: -1 means the writer had null, and any other value is an
        // epoch-millisecond instant.
        long millis = in.readLong();
        if (millis == -1) {
            return null;
        }
        // Only the instant crosses the Parcel, so the rebuilt Calendar takes this process's
        // default time zone and locale, not the sender's.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    private static void writeCalendar(Parcel dest, Calendar calendar) {
        // Always writes one long, so null and non-null fields take the same room and the reader
        // stays in step.
        dest.writeLong(calendar == null ? -1 : calendar.getTimeInMillis());
    }

    /**
     * The field order here is the wire format: id, three strings, three Calendars, alarmType,
     * status, avatarUrl, downloadStat, progress. flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(messageId);
        dest.writeString(messageType);
        dest.writeString(alarmId);
        writeCalendar(dest, alarmTime);
        writeCalendar(dest, startTime);
        writeCalendar(dest, endTime);
        dest.writeInt(alarmType);
        dest.writeInt(status);
        dest.writeString(avatarUrl);
        dest.writeInt(downloadStat);
        dest.writeFloat(progress);
    }

    /**
     * 0 because the bean holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public Calendar getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(Calendar alarmTime) {
        this.alarmTime = alarmTime;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getDownloadStat() {
        return downloadStat;
    }

    public void setDownloadStat(int downloadStat) {
        this.downloadStat = downloadStat;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
