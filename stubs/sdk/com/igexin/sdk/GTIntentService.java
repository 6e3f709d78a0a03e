// Stand-in for the GeTui push SDK (not served by any registry): the base of the app's service
// that receives GeTui events. The stand-in SDK (PushManager) and a test or push stand-in start it
// with the extras below (EXTRA_EVENT says which event); onStartCommand calls that callback.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTNotificationMessage;

public abstract class GTIntentService extends Service {

    public static final String ACTION_MESSAGE = "com.igexin.sdk.action.service.message";

    public static final String EXTRA_EVENT = "gt_event";
    public static final String EXTRA_CLIENT_ID = "clientid";
    public static final String EXTRA_NOTIFICATION = "notification";

    public static final String EVENT_CLIENT_ID = "clientid";
    public static final String EVENT_NOTIFICATION_ARRIVED = "notificationArrived";
    public static final String EVENT_NOTIFICATION_CLICKED = "notificationClicked";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            dispatch(this, intent);
        }
        return START_NOT_STICKY;
    }

    private void dispatch(Context context, Intent intent) {
        String event = intent.getStringExtra(EXTRA_EVENT);
        if (EVENT_CLIENT_ID.equals(event)) {
            onReceiveClientId(context, intent.getStringExtra(EXTRA_CLIENT_ID));
        } else if (EVENT_NOTIFICATION_ARRIVED.equals(event)) {
            GTNotificationMessage msg = (GTNotificationMessage) intent.getSerializableExtra(EXTRA_NOTIFICATION);
            if (msg != null) {
                onNotificationMessageArrived(context, msg);
            }
        } else if (EVENT_NOTIFICATION_CLICKED.equals(event)) {
            GTNotificationMessage msg = (GTNotificationMessage) intent.getSerializableExtra(EXTRA_NOTIFICATION);
            if (msg != null) {
                onNotificationMessageClicked(context, msg);
            }
        }
    }

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);

    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }
}
