package com.elvalio.net.bean;

/**
 * Envelope of a cloud answer: the result code ("1000" is success) and its message.
 */
public class ResponseBean {
    private String code;
    private String msg;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return message;
    }

}
