// Stand-in for the GeTui push SDK (not served by any registry): a notification and its payload.
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTNotificationMessage implements Serializable {

    private final String taskId;
    private final String messageId;
    private final String title;
    private final String content;
    private final String payload;

    public GTNotificationMessage(String taskId, String messageId, String title, String content, String payload) {
        this.taskId = taskId;
        this.messageId = messageId;
        this.title = title;
        this.content = content;
        this.payload = payload;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "GTNotificationMessage{taskId='" + taskId + "', messageId='" + messageId + "', title='" + title
                + "', content='" + content + "', payload='" + payload + "'}";
    }
}
