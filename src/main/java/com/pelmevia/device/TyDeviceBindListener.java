/*
 * Callback for device bind results, given a code and message.
 */
package com.pelmevia.device;

public interface TyDeviceBindListener {
    void onDevBindCallback(int code, String msg);

}
