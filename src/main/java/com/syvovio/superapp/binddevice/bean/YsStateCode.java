/*
 * Holds an int code and a flag for AP support, with plain accessors; both default to 0 and false.
 */
package com.syvovio.superapp.binddevice.bean;

public class YsStateCode {
    private int code;
    private boolean supportAp;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSupportAp() {
        return supportAp;
    }

    public void setSupportAp(boolean supportAp) {
        this.supportAp = supportAp;
    }
}
