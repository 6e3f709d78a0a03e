// Stand-in for Tencent XG push (not served by any registry): a notification that was shown.
package com.tencent.android.tpush;

/**
 * Immutable shown-notification values that XGPushBaseReceiver fills from broadcast extras; missing
 * numbers arrive as 0.
 */
public class XGPushShowedResult {

    private final long msgId;
    private final String title;
    private final String content;
    private final int notificationActionType;
    private final String activity;
    private final String customContent;

    public XGPushShowedResult(long msgId, String title, String content, int notificationActionType,
                              String activity, String customContent) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.notificationActionType = notificationActionType;
        this.activity = activity;
        this.customContent = customContent;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    public String getActivity() {
        return activity;
    }

    public String getCustomContent() {
        return customContent;
    }
}
