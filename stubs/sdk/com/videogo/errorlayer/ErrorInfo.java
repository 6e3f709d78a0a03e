// Stand-in for the EZVIZ open SDK (not served by any registry): the error details the SDK hands
// to the app, an error code and its description.
package com.videogo.errorlayer;

public class ErrorInfo {

    public int errorCode;
    public String moduleCode = "";
    public String description;
    public String sulution = "";

    public ErrorInfo() {
    }

    public ErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    @Override
    public String toString() {
        return "ErrorInfo{errorCode=" + errorCode + ", description='" + description + "'}";
    }
}
