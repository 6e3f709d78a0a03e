/*
 * Relays push SDK callbacks to one listener held in a static field, so every instance of this
 * service shares it, and the listener is replaced wholesale rather than added to. Arrived and
 * opened notifications are handed over unchanged with the SDK's context; while no listener is set
 * they are dropped rather than kept for later.
 */
package com.syvovio.jiguanglib;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

import com.hm.logutil.HmLogUtil;

/**
 * Receives push SDK callbacks. The notification-arrived and -opened events are forwarded, to the listener
 * that was set last; the other callbacks only log.
 */
public class JPushMessageService extends cn.jpush.android.service.JPushMessageService {

    private final static String TAG = "JPushMessageService";

    /**
     * Static so that it is shared by every instance of this service.
     */
    private static JPushEventListener sJPushEventListener;

    @Override
    public void onRegister(Context context, String registrationId) {
        HmLogUtil.d(TAG, "onRegister", registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        HmLogUtil.d(TAG, "onConnected res: " + isConnected);
        if (isConnected) {
            HmLogUtil.d(TAG, "onConnected RegistrationID ", JPushInterface.getRegistrationID(context));
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        // A null listener means the notification is discarded here.
        if (sJPushEventListener != null) {
            sJPushEventListener.onNotifyMessageArrived(context, notificationMessage);
        }
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
       if (sJPushEventListener != null) {
           sJPushEventListener.onNotifyMessageOpened(context, notificationMessage);
       }
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        HmLogUtil.d(TAG, "onAliasOperatorResult", jPushMessage.toString());
        // Zero is the success code; any other code is logged and nothing is retried.
        if (jPushMessage.getErrorCode() != 0) {
            HmLogUtil.d(TAG, "jpush register by cid failed");
        }
    }

    public static void setJPushEventListener(JPushEventListener jPushEventListener) {
        // Passing null stops all forwarding.
        sJPushEventListener = jPushEventListener;
    }
}
