/*
 * Plain holder for a client id, a token, two further strings and an expiry value, with no checks
 * or derived values in any accessor.
 */
package com.elvalio.net.bean;

public class UserSecretInfo {
    private String cid;
    private String token;
    private String secat;
    private String secrt;
    /**
     * A boxed Long, so it stays null until it is set and callers must check it before unboxing.
     */
    private Long seExpireTime;

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSecat(String secat) {
        this.secat = secat;
    }

    public String getSecat() {
        return secat;
    }

    public void setSecrt(String secrt) {
        this.secrt = secrt;
    }

    public String getSecrt() {
        return secrt;
    }

    public void setSeExpireTime(Long seExpireTime) {
        this.seExpireTime = seExpireTime;
    }

    public Long getSeExpireTime() {
        return seExpireTime;
    }

    @Override
    public String toString() {
        // Prints every field, including token, secat and secrt, on one line.
        return "UserSecretInfo{" +
                "cid='" + cid + '\'' +
                ", token='" + token + '\'' +
                ", secat='" + secat + '\'' +
                ", secrt='" + secrt + '\'' +
                ", seExpireTime=" + seExpireTime +
                '}';
    }
}
