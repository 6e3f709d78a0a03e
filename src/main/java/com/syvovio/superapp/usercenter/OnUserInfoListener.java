package com.syvovio.superapp.usercenter;

/**
 * Result of reading or changing the user's data (nickname, avatar).
 */
public interface OnUserInfoListener {
    void onGetUserInfo(UserInfo userInfo);

    void onEditUserInfo(UserInfo userInfo);

    void onUserInfoFailure();
}
