package com.syvovio.jiguanglib;

import android.content.Context;

import cn.jpush.android.api.NotificationMessage;

/**
 * The JPush events the app handles, forwarded by JPushMessageService: a notification arrived, the
 * user opened a notification.
 */
public interface JPushEventListener {

    void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage);

    void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage);
}
