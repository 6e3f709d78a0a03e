package com.elvalio.net.bean;

import java.util.List;

/**
 * Answer of the device servers: the result code, its message and, for fault
 * queries, the fault list.
 */
public class DeviceService {
    private String code;
    private String resultcode;
    private String msg;
    private List<ACFaults> faults;

    public String getCode() {
        return code;
    }

    public String getResultcode() {
        return resultcode;
    }

    public void setResultcode(String resultcode) {
        this.resultcode = resultcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ACFaults> getFaults() {
        return faults;
    }

}
