// Stand-in for the EZVIZ open SDK (not served by any registry): the platform access token.
package com.videogo.openapi.bean;

public class EZAccessToken {

    private String accessToken;
    private long expire;

    public EZAccessToken() {
    }

    public EZAccessToken(String accessToken, long expire) {
        this.accessToken = accessToken;
        this.expire = expire;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }
}
