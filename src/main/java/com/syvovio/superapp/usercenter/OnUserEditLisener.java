package com.syvovio.superapp.usercenter;

/**
 * Results of the account edits of the V1 register, password and phone screens (UserCenter's
 * getSMS, checkPhoneExist, checkAuthcode, register, changePwdByPhone, changePwd, bindNewPhone).
 */
public interface OnUserEditLisener {

    /** status 1: the account moved to the new phone; else message tells why not. */
    void onBindNewPhone(int status, String message);

    /** Whether a code was sent to the phone. */
    void onGetSms(String phone, boolean success);

    void onRegisterLisener(String phone, boolean success);

    /** code: the server's result code ("0x2004" wrong old password). */
    void onPwdChange(String code, boolean success);

    void onPwdChangeByphone(String phone, boolean success);

    /** status 1: the phone has an account; 0: it has none; -1: no answer. */
    void onCheckPhoneExist(String phone, int status);

    /** status 1: the code is right; 0: wrong or expired; -1: no answer. */
    void onCheckAuthcode(String phone, int status);
}
