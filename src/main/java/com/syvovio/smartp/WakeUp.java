package com.syvovio.smartp;

/**
 * The voice wake-up module of the smartpipp library, returned by SmartPJni.loadWakeup. Its
 * handle is passed back to the wake-up calls (getWakeUpConfigration, canWakeUp, send, ...).
 */
public class WakeUp {

    /** Native handle of the module; 0 when it could not be loaded. */
    public long handle;

    public WakeUp() {
    }

    public WakeUp(long handle) {
        this.handle = handle;
    }
}
