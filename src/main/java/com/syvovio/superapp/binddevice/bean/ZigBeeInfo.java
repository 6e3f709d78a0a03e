/*
 * Holds a smaller device record (id, name, MAC, model, and software and hardware version strings)
 * as mutable fields, with one getter and one setter each. Values are stored exactly as passed,
 * with no validation. device_id reads 0 and the strings read null until they are set. Unlike
 * ZigBeeDev, it keeps the default toString.
 */
package com.syvovio.superapp.binddevice.bean;

public class ZigBeeInfo {
    private String soft_ver;
    private String hard_ver;
    private String model;
    private String mac;
    private int device_id;
    private String device_name;

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public int getDevice_id() {
        return device_id;
    }

    public void setSoft_ver(String soft_ver) {
        this.soft_ver = soft_ver;
    }

    public String getSoft_ver() {
        return soft_ver;
    }

    public void setHard_ver(String hard_ver) {
        this.hard_ver = hard_ver;
    }

    public String getHard_ver() {
        return hard_ver;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_name() {
        return device_name;
    }

}
