// Stand-in for the GeTui push SDK (not served by any registry): a set-up error, e.g. the
// app declares no GTIntentService.
package com.igexin.sdk;

public class GetuiPushException extends Exception {

    public GetuiPushException(String message) {
        super(message);
    }
}
