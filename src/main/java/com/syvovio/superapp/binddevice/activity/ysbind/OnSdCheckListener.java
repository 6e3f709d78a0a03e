/*
 * Callback reporting, as a boolean, whether an SD card was found.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

public interface OnSdCheckListener {

    /**
     * 是否有sd卡
     */
    void hasSdcard(boolean isHasSdcard);
}
