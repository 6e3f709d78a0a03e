package com.syvovio.superapp.utility;

import android.text.TextUtils;

/**
 * Checks of what the user types on the login screens.
 */
public class VerifyUtil {

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean verifyPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("^1\\d{10}$");
    }

    /**
     * @return null when the password may be used, else the message to show
     */
    public static String verifyPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return "请输入密码";
        }
        if (password.length() < 6 || password.length() > 16) {
            return "密码长度需要6-16位";
        }
        if (!isLettersAndNumbers(password)) {
            return "密码只能由字母和数字组成";
        }
        return null;
    }

    /** Only letters a-z, A-Z and digits. */
    public static boolean isLettersAndNumbers(String text) {
        return text != null && text.matches("^[a-zA-Z0-9]*$");
    }
}
