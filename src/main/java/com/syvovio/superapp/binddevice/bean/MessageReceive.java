/*
 * Event posted on the IBus bus that carries a message text, a type string and a list of scene ids.
 * The only constructor takes all three and stores them as given. getTag always returns 0.
 */
package com.syvovio.superapp.binddevice.bean;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.superapp.utility.eventbus.IBus;

import java.util.List;

//各类回调触发的广播
public class MessageReceive extends IBus.IEvent {
    private String messageContent;
    private String type;//回调类型
    private List<String> sceneIds;//设备关联的场景ID

    public String getMessageContent() {
        // Only the two string getters replace null with "". getSceneIds returns the list exactly
        // as passed, which may be null.
        return messageContent == null ? "" : messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getSceneIds() {
        return sceneIds;
    }

    public void setSceneIds(List<String> sceneIds) {
        this.sceneIds = sceneIds;
    }

    public MessageReceive(String messageContent, String type, List<String> sceneIds) {
        this.messageContent = messageContent;
        this.type = type;
        this.sceneIds = sceneIds;
    }

    @Override
    public String toString() {
        // fastjson reads the getters, so a null messageContent or type appears as "" in this JSON
        // while a null sceneIds stays null.
        return JSONObject.toJSONString(this);
    }

    @Override
    public int getTag() {
        return 0;
    }
}
