/*
 * Holds one push setting to send. The five-argument constructor fills cid, is_send and the three
 * smt_* fields, while sn and dm_code can only be set through setters.
 */
package com.elvalio.net.bean;

/**
 * A message push setting of a device (request body of sendMsg/updateConfig).
 */
public class ConfigureInfo {
    private String cid;
    private String sn;
    private String dm_code;
    private String is_send;
    private String smt_code;
    private String smt_id;
    private String smt_name;

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setDm_code(String dm_code) {
        this.dm_code = dm_code;
    }

    public String getIs_send() {
        return is_send;
    }

    public void setIs_send(String is_send) {
        this.is_send = is_send;
    }

    public String getSmt_id() {
        return smt_id;
    }

    public void setSmt_id(String smt_id) {
        this.smt_id = smt_id;
    }

    public ConfigureInfo() {
    }

    /**
     * sn and dm_code stay null unless set afterwards; smt_code and smt_name have no setter, so
     * only this constructor fills them.
     */
    public ConfigureInfo(String cid, String is_send, String smt_code, String smt_id, String smt_name) {
        this.cid = cid;
        this.is_send = is_send;
        this.smt_code = smt_code;
        this.smt_id = smt_id;
        this.smt_name = smt_name;
    }

}
