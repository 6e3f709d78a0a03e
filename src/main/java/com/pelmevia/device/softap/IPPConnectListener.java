/*
 * Callback for the bound IPP service connecting or disconnecting; IppManager tracks its connected
 * flag through one.
 */
package com.pelmevia.device.softap;

import android.content.ComponentName;
import android.os.IBinder;

public interface IPPConnectListener {
    void onServiceConnected(ComponentName name, IBinder service);

    void onServiceDisconnected(ComponentName name);
}
