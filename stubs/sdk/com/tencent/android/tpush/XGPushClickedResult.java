// Stand-in for Tencent XG push (not served by any registry): a notification that was clicked
// (action type 0) or cleared (2).
package com.tencent.android.tpush;

/**
 * Immutable click values that XGPushBaseReceiver fills from broadcast extras; missing numbers
 * arrive as 0.
 */
public class XGPushClickedResult {

    public static final int NOTIFACTION_CLICKED_TYPE = 0;
    public static final int NOTIFACTION_DELETED_TYPE = 2;

    private final long msgId;
    private final String title;
    private final String content;
    private final long actionType;
    private final String customContent;

    public XGPushClickedResult(long msgId, String title, String content, long actionType, String customContent) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.actionType = actionType;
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

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }
}
