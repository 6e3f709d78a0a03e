package com.syvovio.jiguanglib;

import android.content.Context;

import cn.jpush.android.api.NotificationMessage;

/**
 * The JPush event the app handles, forwarded by JPushMessageService: the user opened a
 * notification.
 */
public interface JPushEventListener {

    void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage);
}
