// Stand-in for GeTui's GY one-key login SDK (not served by any registry): an answer, with the
// device's gyuid, a code and a message (JSON text for login answers).
package com.g.gysdk;

public class GYResponse {

    private final String gyuid;
    private final int code;
    private final String msg;

    public GYResponse(String gyuid, int code, String msg) {
        this.gyuid = gyuid;
        this.code = code;
        this.msg = msg;
    }

    public String getGyuid() {
        return gyuid;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "GYResponse{gyuid='" + gyuid + "', code=" + code + ", msg='" + msg + "'}";
    }
}
