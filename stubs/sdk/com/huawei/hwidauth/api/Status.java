// Stand-in for Huawei's HUAWEI ID lite sign-in (not served by any registry): the outcome of a
// sign-in request.
package com.huawei.hwidauth.api;

public class Status {

    public static final int SUCCESS = 0;
    /** The sign-in was cancelled: no HUAWEI ID service is present. */
    public static final int CANCELED = 2012;

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
