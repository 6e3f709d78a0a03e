/*
 * Holds the server's answer to an update check; getCode returns an empty string instead of null.
 */
package com.syvovio.superapp.upgrade;

/**
 * 获取app升级信息的应答，code 为 "1000" 时 data 有效
 */
public class HttpUpdateResponse {
    private String code;
    private UpdateInfo data;

    public String getCode() {
        return code == null ? "" : code;
    }

    public UpdateInfo getData() {
        return data;
    }
}
