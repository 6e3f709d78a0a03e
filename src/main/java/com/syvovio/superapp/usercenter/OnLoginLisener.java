package com.syvovio.superapp.usercenter;

/**
 * Told when the login state of the user changes.
 */
public interface OnLoginLisener {
    void onLoginStatusChange(UserCenter.STATUS status);
}
