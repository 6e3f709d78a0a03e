/*
 * Wraps LocalBroadcastManager to register, send and unregister in-app broadcasts that carry only
 * an action.
 */
package com.syvovio.superapp.binddevice.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LocalBroadcastUtils {
    /**
     * Each given action is added to one shared filter before the receiver is registered; the
     * returned manager can be kept for unregistering.
     */
    public static LocalBroadcastManager registerBroadcastReceiver(Context context, BroadcastReceiver receiver, String... filter) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter();
        for(String item : filter) {
            intentFilter.addAction(item);
        }
        localBroadcastManager.registerReceiver(receiver, intentFilter);
        return localBroadcastManager;
    }

    public static void sendBroadCast(Context context, String action) {
        // The intent holds only the action, with no extras, so only receivers registered locally
        // for that action receive it.
        Intent intent = new Intent();
        intent.setAction(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void unregisterBroadCastReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        // A null context or receiver is ignored, and any exception from unregistering is handed to
        // Kits.ExceptionUtil instead of propagating.
        if(context != null && broadcastReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                Kits.ExceptionUtil.handleException(e);
            }
        }
    }
}
