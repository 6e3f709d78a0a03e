/*
 * Pairs a network name with a password. Both getters return "" instead of null, so an object built
 * with the no-arg constructor yields two empty strings.
 */
package com.syvovio.superapp.binddevice.bean;

public class WifiPwdSaveInfo {
    private String name;
    private String password;

    public WifiPwdSaveInfo() {
    }

    /**
     * Values are stored as given, with no trimming or validation.
     */
    public WifiPwdSaveInfo(String name,String password){
        this.name = name;
        this.password = password;
    }
    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password == null ? "" : password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
