/*
 * Plain holder for one stored account: its name, its password and two login switches, with a
 * getter and setter for each field.
 */
package com.syvovio.superapp.usercenter;

/**
 * An account kept on the phone: name, password and the login options chosen for it.
 */
public class UserInfoInStorage {
    private String username;
    private String password;
    /**
     * Both switches are boxed Booleans that start as false. A setter can still set them to null,
     * so unboxing a getter's result needs a null check.
     */
    private Boolean savePSW = false;
    private Boolean needAutoLogin = false;

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public Boolean getSavePSW() { return savePSW; }
    public void setSavePSW(Boolean savePSW) { this.savePSW = savePSW; }
    public Boolean getNeedAutoLogin() { return needAutoLogin; }
    public void setNeedAutoLogin(Boolean needAutoLogin) { this.needAutoLogin = needAutoLogin; }
}
