package com.syvovio.superapp.binddevice.activity.firstbind.bindutil;

import android.content.Context;

/**
 * The pairing Wi-Fi helper under the name MatchDeviceUtil uses; it is com.ralrazo.utils.WifiConnect,
 * so it can be handed to the com.ralrazo pairing classes as well.
 */
public class WifiConnect extends com.ralrazo.utils.WifiConnect {
    public WifiConnect(Context context) {
        super(context);
    }
}
