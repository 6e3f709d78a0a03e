package com.syvovio.gettuilib;

import android.content.Context;

import com.hm.logutil.HmLogUtil;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTNotificationMessage;

/**
 * Receives the GeTui SDK's events and forwards the client id and notification clicks to the
 * listener that was set last. Events that arrive while no listener is set are only logged.
 */
public class GeTuiIntentService extends GTIntentService {

    private static final String TAG = "GeTuiIntentService";

    /** Static, so the listener set from anywhere reaches every instance of this service. */
    private static PushEventListener sPushEventListener;

    public static void setPushEventListener(PushEventListener pushEventListener) {
        sPushEventListener = pushEventListener;
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        HmLogUtil.d(TAG, "onReceiveClientId", clientId);
        if (sPushEventListener != null) {
            sPushEventListener.onClientCidReturn(clientId);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        HmLogUtil.d(TAG, "onNotificationMessageArrived", msg.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        HmLogUtil.d(TAG, "onNotificationMessageClicked", msg.toString());
        if (sPushEventListener != null) {
            sPushEventListener.onNotificationMessageClicked(context, msg);
        }
    }
}
