/*
 * Holds one login's type, phone number, password, cid, period token and secrt, keeping the
 * password only as Blowfish ciphertext: setPassword encrypts, getPassword decrypts, and
 * setEncryptPassword stores a value that is already encrypted. save writes all six values to
 * SpUtil in one putValues call, getFromSp rebuilds an instance from the same keys, and logout
 * resets only the type.
 */
package com.syvovio.superapp.usercenter;

import android.content.ContentValues;
import android.content.Context;

import com.syvovio.superapp.utility.SpUtil;

/**
 * 登录信息 sp存储
 */
public class LoginInfo {
    private static final String SP_KEY_TYPE = "sp_key_type";
    private static final String SP_KEY_PHONE = "sp_key_phone";
    private static final String SP_KEY_PWD = "sp_key_pwd";
    private static final String SP_KEY_CID = "sp_key_cid";
    private static final String SP_KEY_TOKEN = "sp_key_token";
    private static final String SP_KEY_SECRT = "sp_key_secrt";

    //登录类型 0：一键登录，1：验证码登录，2：密码登录
    public static final int LOGIN_TYPE_ONE_KEY = 0;
    public static final int LOGIN_TYPE_SMS_CODE = 1;
    public static final int LOGIN_TYPE_PWD = 2;

    // 登录类型
    private int loginType = -1;
    // 手机号
    private String phoneNumber;
    // 密码
    private String password;
    // cid
    private String cid;

    // Peroid Token
    private String periodToken;

    // secrt
    private String secrt;

    /**
     * Each instance makes its own cipher with the same fixed key, so ciphertext saved by one
     * instance decrypts in another.
     */
    private final Blowfish blowfish = new Blowfish("BLOWFISH_KEY_PLACEHOLDER");

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPassword() {
        return blowfish.decryptString(password);
    }

    public void setPassword(String password) {
        this.password = blowfish.encryptString(password);
    }

    /**
     * Takes ciphertext as is; getFromSp uses it because the stored password is already encrypted
     * and setPassword would encrypt it a second time.
     */
    public void setEncryptPassword(String password) {
        this.password = password;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getPeriodToken() {
        return periodToken;
    }

    public void setPeriodToken(String periodToken) {
        this.periodToken = periodToken;
    }

    public String getSecrt() {
        return secrt;
    }

    public void setSecrt(String secrt) {
        this.secrt = secrt;
    }

    @Override
    public String toString() {
        // Prints the stored ciphertext for password, not the decrypted text.
        return "LoginInfo{" +
                "loginType=" + loginType +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", password='" + password + '\'' +
                ", cid='" + cid + '\'' +
                ", periodToken='" + periodToken + '\'' +
                ", secrt='" + secrt + '\'' +
                '}';
    }

    /**
     * 存储登录信息到sp
     */
    public void save(Context context) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(SP_KEY_TYPE, loginType);
        contentValues.put(SP_KEY_PHONE, phoneNumber);
        // password holds ciphertext, so the encrypted form is what gets written.
        contentValues.put(SP_KEY_PWD, password);
        contentValues.put(SP_KEY_CID, cid);
        contentValues.put(SP_KEY_TOKEN, periodToken);
        contentValues.put(SP_KEY_SECRT, secrt);
        SpUtil.getInstance(context).putValues(contentValues);
    }

    /**
     * 从sp获取登录信息
     */
    public static LoginInfo getFromSp(Context context) {
        // Missing keys give -1 for the type and null for each string, so an empty store yields an
        // instance with loginType -1 and all other fields null.
        int t = SpUtil.getInstance(context).getInt(SP_KEY_TYPE, -1);
        String phone = SpUtil.getInstance(context).getString(SP_KEY_PHONE, null);
        String pwd = SpUtil.getInstance(context).getString(SP_KEY_PWD, null);
        String cid = SpUtil.getInstance(context).getString(SP_KEY_CID, null);
        String token = SpUtil.getInstance(context).getString(SP_KEY_TOKEN, null);
        String secrt = SpUtil.getInstance(context).getString(SP_KEY_SECRT, null);

        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setLoginType(t);
        loginInfo.setPhoneNumber(phone);
        loginInfo.setEncryptPassword(pwd);
        loginInfo.setCid(cid);
        loginInfo.setPeriodToken(token);
        loginInfo.setSecrt(secrt);
        return loginInfo;
    }

    /**
     * 登出
     */
    public static void logout(Context context) {
        ContentValues contentValues = new ContentValues();
        // Only the type key is overwritten; phone, password, cid, token and secrt stay stored, and
        // getFromSp still returns them.
        contentValues.put(SP_KEY_TYPE, -1);
        SpUtil.getInstance(context).putValues(contentValues);
    }


}
