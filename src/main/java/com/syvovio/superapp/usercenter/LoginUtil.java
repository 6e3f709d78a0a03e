package com.syvovio.superapp.usercenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.base.util.Service;
import com.syvovio.superapp.SuperApplictacion;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The login requests of the login screens (password, SMS code, one-key, WeChat) and what is kept
 * on the phone about the signed-in user.
 */
public class LoginUtil {

    private static final String PREF_NAME = "login_util";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_HAS_LOGIN = "has_login_";
    private static final String KEY_DOWN_TIME = "login_down_time_";
    private static final String KEY_DOWN_SYSTEM_TIME = "login_down_system_time_";

    static final String URL_LOGIN_BY_SMS_CODE = Service.SMS_SERVER + "loginBySmsCode";
    static final String URL_LOGIN_BY_ONE_KEY = Service.SMS_SERVER + "loginByOneKey";
    static final String URL_LOGIN_BY_WX_CODE = Service.SMS_SERVER + "loginByWxCode";
    static final String URL_BIND_WECHAT_WITH_PHONE = Service.SMS_SERVER + "bindWechatWithPhone";
    static final String URL_BIND_PHONE_WITH_WECHAT = Service.SMS_SERVER + "bindPhoneWithWechat";

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Marks whether the account is signed in on this phone.
     */
    public static void hasLogin(String account, Context context, boolean login) {
        if (TextUtils.isEmpty(account) || context == null) {
            return;
        }
        getPreferences(context).edit().putBoolean(KEY_HAS_LOGIN + account, login).apply();
    }

    /** hasLogin for the account of this user. */
    public static void hasLoginByUserInfo(UserInfo userInfo, Context context, boolean login) {
        if (userInfo != null) {
            hasLogin(userInfo.getPhone(), context, login);
        }
    }

    /**
     * The user of the last login, kept until sign-out; null if there is none.
     */
    public static UserInfo getUserInfo() {
        Context context = SuperApplictacion.getApplication();
        if (context == null) {
            return null;
        }
        String json = getPreferences(context).getString(KEY_USER_INFO, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        UserInfo userInfo = UserInfo.fromJson(JsonUtil.getJsonObject(json));
        return userInfo == null || TextUtils.isEmpty(userInfo.getCid()) ? null : userInfo;
    }

    /**
     * The cid of the user of the last login, or null.
     */
    public static String getUserID(Context context) {
        UserInfo userInfo = getUserInfo();
        return userInfo == null ? null : userInfo.getCid();
    }

    static void saveUserInfo(UserInfo userInfo) {
        Context context = SuperApplictacion.getApplication();
        if (context != null && userInfo != null) {
            getPreferences(context).edit().putString(KEY_USER_INFO, userInfo.toJson().toString()).apply();
        }
    }

    static void clearUserInfo() {
        Context context = SuperApplictacion.getApplication();
        if (context != null) {
            getPreferences(context).edit().remove(KEY_USER_INFO).apply();
        }
    }

    /**
     * Keeps the phone and password of a password account as the saved login (V1 screens).
     */
    public static Boolean storingUserInfo(String phone, String password, Context context) {
        LoginInfo loginInfo = LoginInfo.getFromSp(context);
        loginInfo.setLoginType(LoginInfo.LOGIN_TYPE_PWD);
        loginInfo.setPhoneNumber(phone);
        loginInfo.setPassword(password);
        loginInfo.save(context);
        return true;
    }

    /** storingUserInfo, and marks whether the account is signed in. */
    public static void setLoginAttr(String phone, String password, boolean login, Context context) {
        storingUserInfo(phone, password, context);
        hasLogin(phone, context, login);
    }

    /** The phone of the saved login, or null. */
    public static String getUsername(Context context) {
        return LoginInfo.getFromSp(context).getPhoneNumber();
    }

    /** The account of the last login, kept after sign-out (the older login dialog fills it in), or null. */
    public static String getLoginNameWhenLogout(Context context) {
        return getUsername(context);
    }

    /**
     * storingUserInfo of the older login dialog: the password is kept only when it is to be saved
     * or the user logs in automatically.
     */
    public static Boolean storingUserInfo(String phone, String password, Boolean savePsw, Boolean autoLogin, Context context) {
        boolean keep = Boolean.TRUE.equals(savePsw) || Boolean.TRUE.equals(autoLogin);
        return storingUserInfo(phone, keep ? password : null, context);
    }

    /** The accounts kept on the phone (the saved login), or null if there is none. */
    public static List<UserInfoInStorage> getExistUser(Context context) {
        UserInfoInStorage user = getUserByName(getUsername(context), context);
        return user == null ? null : Collections.singletonList(user);
    }

    /** Seconds this account still had to wait after five wrong passwords, when last counted. */
    public static int getLoginDownTime(Context context, String phone) {
        return getPreferences(context).getInt(KEY_DOWN_TIME + phone, 0);
    }

    public static void setLoginDownTime(Context context, int seconds, String phone) {
        getPreferences(context).edit().putInt(KEY_DOWN_TIME + phone, seconds).apply();
    }

    /** When (System.currentTimeMillis()) the waiting time of this account was last counted. */
    public static long getLoginDownSystemTime(Context context, String phone) {
        return getPreferences(context).getLong(KEY_DOWN_SYSTEM_TIME + phone, 0L);
    }

    public static void setLoginSystemTime(Context context, long time, String phone) {
        getPreferences(context).edit().putLong(KEY_DOWN_SYSTEM_TIME + phone, time).apply();
    }

    /**
     * The saved account with this name, or null. Its password is the one of the last password
     * login; after a login without password (SMS code, one-key, WeChat) a random one that nobody
     * knows, so that no password typed matches it.
     */
    public static UserInfoInStorage getUserByName(String name, Context context) {
        LoginInfo loginInfo = LoginInfo.getFromSp(context);
        if (name == null || !name.equals(loginInfo.getPhoneNumber())) {
            return null;
        }
        UserInfoInStorage user = new UserInfoInStorage();
        user.setUsername(name);
        user.setPassword(loginInfo.getPassword() == null ? UUID.randomUUID().toString() : loginInfo.getPassword());
        user.setSavePSW(loginInfo.getPassword() != null);
        user.setNeedAutoLogin(loginInfo.getLoginType() != -1);
        return user;
    }

    /**
     * Password login; the whole answer goes to success() (code "0x0000" = signed in).
     */
    public static void Login(Context context, String phone, String password, CallbackContext callbackContext) {
        UserCenter.getInstance().login(context, phone, password, null, callbackContext);
    }

    /**
     * Takes a successful SMS / one-key / WeChat answer: signs in and keeps what the automatic
     * login needs (cid, "privacy" secret, period token).
     */
    static void onTokenLogin(Context context, JSONObject response, int loginType) {
        UserCenter.getInstance().onLoginSuccess(response);
        JSONObject data = JsonUtil.getJsonObjFromJsonObj(response, "data");
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setLoginType(loginType);
        loginInfo.setPhoneNumber(JsonUtil.getString(data, "phone"));
        loginInfo.setCid(JsonUtil.getString(data, "cid"));
        loginInfo.setSecrt(JsonUtil.getString(data, "privacy"));
        loginInfo.setPeriodToken(JsonUtil.getString(data, "periodToken"));
        loginInfo.save(context);
    }

    /**
     * Sends the request; an answer with code "1000" signs in and goes to success(), any other
     * answer to error(JSONObject).
     */
    private static void tokenLogin(Context context, String url, JSONObject params, int loginType, CallbackContext callbackContext) {
        UserCenter.post(url, params, new UserCenter.Result() {
            @Override
            public void onResponse(JSONObject response) {
                if (UserCenter.CODE_SUCCESS.equals(JsonUtil.getString(response, "code"))) {
                    onTokenLogin(context, response, loginType);
                    callbackContext.success(response);
                } else {
                    callbackContext.error(response);
                }
            }

            @Override
            public void onError(int code, String message) {
                callbackContext.error(UserCenter.errorJson(code, message));
            }
        });
    }

    /**
     * Login with a phone and the SMS code sent to it (error code 3007 wrong, 3008 expired).
     */
    public static void loginBySmsCode(Context context, String phone, String smsCode, CallbackContext callbackContext) {
        JSONObject params = JsonUtil.getJsonObject();
        JsonUtil.put(params, "phone", phone);
        JsonUtil.put(params, "smsCode", smsCode);
        tokenLogin(context, URL_LOGIN_BY_SMS_CODE, params, LoginInfo.LOGIN_TYPE_SMS_CODE, callbackContext);
    }

    /**
     * One-key login with the operator token of the SIM's number.
     *
     * @param openId gyuid of the one-key login SDK
     */
    public static void loginByPhone(Context context, String token, String openId, CallbackContext callbackContext) {
        JSONObject params = JsonUtil.getJsonObject();
        JsonUtil.put(params, "token", token);
        JsonUtil.put(params, "gyuid", openId);
        tokenLogin(context, URL_LOGIN_BY_ONE_KEY, params, LoginInfo.LOGIN_TYPE_ONE_KEY, callbackContext);
    }

    /**
     * Login with a WeChat authorisation code; error code 7001 means the WeChat user has no phone
     * yet (data.code is its openid).
     */
    public static void loginByWXCode(Context context, String code, CallbackContext callbackContext) {
        JSONObject params = JsonUtil.getJsonObject();
        JsonUtil.put(params, "code", code);
        tokenLogin(context, URL_LOGIN_BY_WX_CODE, params, LoginInfo.LOGIN_TYPE_ONE_KEY, callbackContext);
    }

    /**
     * Binds a phone (checked by SMS code) to a WeChat user and signs in (error 7002: WeChat
     * authorisation expired).
     */
    public static void bindWechatWithPhone(Context context, String phone, String smsCode, String openId, CallbackContext callbackContext) {
        JSONObject params = JsonUtil.getJsonObject();
        JsonUtil.put(params, "phone", phone);
        JsonUtil.put(params, "smsCode", smsCode);
        JsonUtil.put(params, "openid", openId);
        tokenLogin(context, URL_BIND_WECHAT_WITH_PHONE, params, LoginInfo.LOGIN_TYPE_SMS_CODE, callbackContext);
    }

    /**
     * Binds WeChat (authorisation code) to the signed-in account.
     */
    public static void bindPhoneWithWechat(Context context, String cid, String code, CallbackContext callbackContext) {
        JSONObject params = JsonUtil.getJsonObject();
        JsonUtil.put(params, "cid", cid);
        JsonUtil.put(params, "code", code);
        UserCenter.post(URL_BIND_PHONE_WITH_WECHAT, params, new UserCenter.Result() {
            @Override
            public void onResponse(JSONObject response) {
                if (UserCenter.CODE_SUCCESS.equals(JsonUtil.getString(response, "code"))) {
                    callbackContext.success(response);
                } else {
                    callbackContext.error(response);
                }
            }

            @Override
            public void onError(int code, String message) {
                callbackContext.error(UserCenter.errorJson(code, message));
            }
        });
    }
}
