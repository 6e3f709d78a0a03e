// Stand-in for the JPush SDK (not served by any registry): the base of the app's push service.
// The stand-in SDK (JPushInterface) and a test or push stand-in start it with the extras of
// JPushInterface (EXTRA_CALLBACK says which callback); onStartCommand calls that callback.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Turns each service start into at most one hook call, picked by the EXTRA_CALLBACK string; a null
 * intent, an unknown callback, or a notification callback without its serialized message calls
 * nothing, and START_NOT_STICKY keeps a killed service from being restarted.
 */
public abstract class JPushMessageService extends Service {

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
        String callback = intent.getStringExtra(JPushInterface.EXTRA_CALLBACK);
        if (JPushInterface.CALLBACK_ALIAS.equals(callback)) {
            onAliasOperatorResult(context, new JPushMessage(intent.getIntExtra(JPushInterface.EXTRA_SEQUENCE, 0),
                    intent.getStringExtra(JPushInterface.EXTRA_ALIAS), intent.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, 0)));
        } else if (JPushInterface.CALLBACK_REGISTER.equals(callback)) {
            onRegister(context, intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (JPushInterface.CALLBACK_CONNECTED.equals(callback)) {
            onConnected(context, intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTED, false));
        } else if (JPushInterface.CALLBACK_NOTIFY_ARRIVED.equals(callback)) {
            NotificationMessage message = (NotificationMessage) intent.getSerializableExtra(JPushInterface.EXTRA_NOTIFICATION);
            if (message != null) {
                onNotifyMessageArrived(context, message);
            }
        } else if (JPushInterface.CALLBACK_NOTIFY_OPENED.equals(callback)) {
            NotificationMessage message = (NotificationMessage) intent.getSerializableExtra(JPushInterface.EXTRA_NOTIFICATION);
            if (message != null) {
                onNotifyMessageOpened(context, message);
            }
        }
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
