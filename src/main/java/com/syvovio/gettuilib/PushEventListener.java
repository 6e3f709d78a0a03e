package com.syvovio.gettuilib;

import android.content.Context;

import com.igexin.sdk.message.GTNotificationMessage;

/**
 * The GeTui events the app handles, forwarded by GeTuiIntentService.
 */
public interface PushEventListener {

    /** The user tapped a GeTui notification. */
    void onNotificationMessageClicked(Context context, GTNotificationMessage msg);

    /** GeTui gave this device its client id (cid). */
    void onClientCidReturn(String cid);
}
