package com.syvovio.superapp.usercenter;

import android.app.Activity;
import android.content.Context;

import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.UserSecretInfo;
import com.hm.logutil.HmLogUtil;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.base.util.Service;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.login.LoginManager;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user of the app: login state, user data, the login requests to the account
 * server and the listeners told of login changes.
 */
public class UserCenter {

    private static final String TAG = "UserCenter";

    /** Login and data of the account ("action" names the job). */
    static final String URL_USER = Service.USER_SERVER;
    /** SMS code, SMS / one-key / WeChat login, automatic login. */
    static final String URL_GET_SMS_CODE = Service.SMS_SERVER + "getSmsCode";
    static final String URL_LOGIN_BY_CID_AND_TOKEN = Service.SMS_SERVER + "loginByCidAndToken";

    /** Result code of the account server for "done" (action requests). */
    static final String CODE_OK = "0x0000";
    /** Result code of the user-system server for "done" (SMS / token requests). */
    static final String CODE_SUCCESS = "1000";

    public enum STATUS {
        ON_LIEN, OFF_LINE, LOGINING, SUCCESS, ERROR_ACCOUNT, ERROR_PWD, ERROR_PWD_NAME, ERROR_FIVE_PWD, ERROR_FAILURE
    }

    private static UserCenter sInstance;
    private static STATUS sStatus = STATUS.OFF_LINE;

    private UserInfo mUserInfo = new UserInfo();
    private String mCurAccount;
    private final List<OnLoginLisener> mLoginListeners = new ArrayList<>();

    private UserCenter() {
    }

    public static synchronized UserCenter getInstance() {
        if (sInstance == null) {
            sInstance = new UserCenter();
        }
        return sInstance;
    }

    public static STATUS getStatus() {
        return sStatus;
    }

    /**
     * Never null; before any login all its fields are null.
     */
    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /** Phone (account name) of the signed-in user, or of the last one after loginOut. */
    public String getcurAccount() {
        return mCurAccount;
    }

    public void registerLoginListener(OnLoginLisener listener) {
        if (listener != null && !mLoginListeners.contains(listener)) {
            mLoginListeners.add(listener);
        }
    }

    public void unRegisterLoginListener(OnLoginLisener listener) {
        mLoginListeners.remove(listener);
    }

    public void clearListener() {
        mLoginListeners.clear();
    }

    private void setStatus(STATUS status) {
        sStatus = status;
        for (OnLoginLisener listener : new ArrayList<>(mLoginListeners)) {
            listener.onLoginStatusChange(status);
        }
    }

    /**
     * Takes the user of a successful login answer ({"data": {...}}) as the signed-in user.
     */
    void onLoginSuccess(JSONObject response) {
        UserInfo userInfo = UserInfo.fromJson(JsonUtil.getJsonObjFromJsonObj(response, "data"));
        if (userInfo == null) {
            return;
        }
        loginWithUserInfo(userInfo);
        LoginUtil.saveUserInfo(userInfo);
    }

    private void loginWithUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        mCurAccount = userInfo.getPhone();
        UserSecretInfo secretInfo = new UserSecretInfo();
        secretInfo.setCid(userInfo.getCid());
        secretInfo.setToken(userInfo.getToken());
        HttpNetWork.getInstance().userInfo = secretInfo;
        HttpNetWork.getInstance().mSafeTimeStamp = 0;
        Context context = SuperApplictacion.getApplication();
        if (context != null && mCurAccount != null) {
            LoginUtil.hasLogin(mCurAccount, context, true);
        }
        setStatus(STATUS.ON_LIEN);
    }

    /**
     * Signs in with the user kept from the last login, without asking the server; the answer has
     * the same form as a login answer ({"code": "1000", "data": user}).
     */
    public void freeLogin(UserInfo userInfo, CallbackContext callbackContext) {
        loginWithUserInfo(userInfo);
        JSONObject response = JsonUtil.getJsonObject();
        JsonUtil.put(response, "code", CODE_SUCCESS);
        JsonUtil.put(response, "data", userInfo.toJson());
        if (callbackContext != null) {
            callbackContext.success(response);
        }
    }

    /**
     * Password login. The whole answer goes to success(); only code "0x0000" signs in.
     */
    public void login(Context context, String phone, String password, String verifyCode, CallbackContext callbackContext) {
        JSONObject params = JsonUtil.getJsonObject();
        JsonUtil.put(params, "action", "login");
        JsonUtil.put(params, "phone", phone);
        JsonUtil.put(params, "password", password);
        if (verifyCode != null) {
            JsonUtil.put(params, "verifyCode", verifyCode);
        }
        setStatus(STATUS.LOGINING);
        post(URL_USER, params, new Result() {
            @Override
            public void onResponse(JSONObject response) {
                if (CODE_OK.equals(JsonUtil.getString(response, "code"))) {
                    onLoginSuccess(response);
                    LoginInfo loginInfo = new LoginInfo();
                    loginInfo.setLoginType(LoginInfo.LOGIN_TYPE_PWD);
                    loginInfo.setPhoneNumber(phone);
                    loginInfo.setPassword(password);
                    loginInfo.save(context);
                } else {
                    setStatus(STATUS.OFF_LINE);
                }
                if (callbackContext != null) {
                    callbackContext.success(response);
                }
            }

            @Override
            public void onError(int code, String message) {
                setStatus(STATUS.OFF_LINE);
                if (callbackContext != null) {
                    callbackContext.error(message);
                }
            }
        });
    }

    /**
     * Password login that reports to a login listener (ON_LIEN or ERROR_*).
     */
    public void login(String phone, String password, OnLoginLisener listener) {
        login(SuperApplictacion.getApplication(), phone, password, null, new CallbackContext(null, null) {
            @Override
            public void success(JSONObject response) {
                String code = JsonUtil.getString(response, "code");
                if (listener != null) {
                    listener.onLoginStatusChange(CODE_OK.equals(code) ? STATUS.ON_LIEN : STATUS.ERROR_PWD);
                }
            }

            @Override
            public void error(String message) {
                if (listener != null) {
                    listener.onLoginStatusChange(STATUS.ERROR_FAILURE);
                }
            }
        });
    }

    /**
     * Automatic login with the cid and period token of an earlier SMS (smsWay) or one-key login.
     * The whole answer goes to success(); only code "1000" signs in.
     */
    public void loginByCidAndToken(Context context, boolean smsWay, String cid, String privacy, String periodToken, CallbackContext callbackContext) {
        JSONObject params = JsonUtil.getJsonObject();
        JsonUtil.put(params, "cid", cid);
        JsonUtil.put(params, "privacy", privacy);
        JsonUtil.put(params, "periodToken", periodToken);
        JsonUtil.put(params, "loginType", smsWay ? LoginInfo.LOGIN_TYPE_SMS_CODE : LoginInfo.LOGIN_TYPE_ONE_KEY);
        post(URL_LOGIN_BY_CID_AND_TOKEN, params, new Result() {
            @Override
            public void onResponse(JSONObject response) {
                if (CODE_SUCCESS.equals(JsonUtil.getString(response, "code"))) {
                    LoginUtil.onTokenLogin(context, response, smsWay ? LoginInfo.LOGIN_TYPE_SMS_CODE : LoginInfo.LOGIN_TYPE_ONE_KEY);
                }
                if (callbackContext != null) {
                    callbackContext.success(response);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callbackContext != null) {
                    callbackContext.error(errorJson(code, message));
                }
            }
        });
    }

    /**
     * Asks the server to send a login code to the phone: success() when sent, else error() with
     * the answer (its int "code" tells why, e.g. 2010 bad number).
     */
    public void getSmsCode(String phone, CallbackContext callbackContext) {
        JSONObject params = JsonUtil.getJsonObject();
        JsonUtil.put(params, "phone", phone);
        post(URL_GET_SMS_CODE, params, new Result() {
            @Override
            public void onResponse(JSONObject response) {
                if (CODE_SUCCESS.equals(JsonUtil.getString(response, "code"))) {
                    callbackContext.success();
                } else {
                    callbackContext.error(response);
                }
            }

            @Override
            public void onError(int code, String message) {
                callbackContext.error(errorJson(code, message));
            }
        });
    }

    /**
     * Reads the user's data from the server.
     */
    public void requestUserInfo(OnUserInfoListener listener) {
        JSONObject params = JsonUtil.getJsonObject();
        JsonUtil.put(params, "action", "getUserInfo");
        JsonUtil.put(params, "cid", mUserInfo.getCid());
        post(URL_USER, params, new Result() {
            @Override
            public void onResponse(JSONObject response) {
                // a failure answer (e.g. 4001) has no "data" object
                UserInfo info = response.optJSONObject("data") == null ? null : UserInfo.fromJson(response.optJSONObject("data"));
                if (CODE_OK.equals(JsonUtil.getString(response, "code")) && info != null) {
                    mUserInfo = mergeUserInfo(info);
                    LoginUtil.saveUserInfo(mUserInfo);
                    listener.onGetUserInfo(mUserInfo);
                } else {
                    listener.onUserInfoFailure();
                }
            }

            @Override
            public void onError(int code, String message) {
                listener.onUserInfoFailure();
            }
        });
    }

    /**
     * Sends changed user data (nickname, avatar link) to the server.
     */
    public void editUserInfo(UserInfo userInfo, OnUserInfoListener listener) {
        JSONObject params = JsonUtil.getJsonObject();
        JsonUtil.put(params, "action", "editUserInfo");
        JsonUtil.put(params, "cid", mUserInfo.getCid());
        JsonUtil.put(params, "nickName", userInfo.getNickName());
        JsonUtil.put(params, "iconURL", userInfo.getIconURL());
        post(URL_USER, params, new Result() {
            @Override
            public void onResponse(JSONObject response) {
                if (CODE_OK.equals(JsonUtil.getString(response, "code"))) {
                    if (userInfo.getNickName() != null) {
                        mUserInfo.setNickName(userInfo.getNickName());
                    }
                    if (userInfo.getIconURL() != null) {
                        mUserInfo.setIconURL(userInfo.getIconURL());
                    }
                    LoginUtil.saveUserInfo(mUserInfo);
                    listener.onEditUserInfo(mUserInfo);
                } else {
                    listener.onUserInfoFailure();
                }
            }

            @Override
            public void onError(int code, String message) {
                listener.onUserInfoFailure();
            }
        });
    }

    public void modifyNickName(String nickName, OnUserInfoListener listener) {
        UserInfo changed = new UserInfo();
        changed.setNickName(nickName);
        editUserInfo(changed, listener);
    }

    private static JSONObject action(String action, String phone) {
        JSONObject params = JsonUtil.getJsonObject();
        JsonUtil.put(params, "action", action);
        JsonUtil.put(params, "phone", phone);
        return params;
    }

    /** Answer code of a user-centre action ("-1" when none came). */
    private static void postAction(JSONObject params, java.util.function.Consumer<String> code) {
        post(URL_USER, params, new Result() {
            @Override
            public void onResponse(JSONObject response) {
                code.accept(JsonUtil.getString(response, "code"));
            }

            @Override
            public void onError(int errorCode, String message) {
                code.accept("-1");
            }
        });
    }

    /** Sends an SMS code to the phone (V1 register and phone screens). */
    public void getSMS(String phone, OnUserEditLisener listener) {
        postAction(action("getSms", phone), code -> listener.onGetSms(phone, CODE_OK.equals(code)));
    }

    /** "0x1012": registered (1), "0x2002": not registered (0). */
    public void checkPhoneExist(String phone, OnUserEditLisener listener) {
        postAction(action("checkPhoneExist", phone), code -> listener.onCheckPhoneExist(phone,
                "0x1012".equals(code) ? 1 : "0x2002".equals(code) ? 0 : -1));
    }

    /** "0x0000": right (1), "0x0044" wrong / "0x0042" expired (0). */
    public void checkAuthcode(String phone, String authcode, OnUserEditLisener listener) {
        JSONObject params = action("checkAuthcode", phone);
        JsonUtil.put(params, "authcode", authcode);
        postAction(params, code -> listener.onCheckAuthcode(phone,
                CODE_OK.equals(code) ? 1 : ("0x0044".equals(code) || "0x0042".equals(code)) ? 0 : -1));
    }

    public void register(String phone, String authcode, String password, OnUserEditLisener listener) {
        JSONObject params = action("register", phone);
        JsonUtil.put(params, "authcode", authcode);
        JsonUtil.put(params, "password", password);
        postAction(params, code -> listener.onRegisterLisener(phone, CODE_OK.equals(code)));
    }

    /** Sets a new password of the phone's account, proven by an SMS code. */
    public void changePwdByPhone(String phone, String authcode, String password, OnUserEditLisener listener) {
        JSONObject params = action("changePwdByPhone", phone);
        JsonUtil.put(params, "authcode", authcode);
        JsonUtil.put(params, "password", password);
        postAction(params, code -> listener.onPwdChangeByphone(phone, CODE_OK.equals(code)));
    }

    /** Changes the signed-in user's password; the listener gets the server's code. */
    public void changePwd(String oldPassword, String newPassword, OnUserEditLisener listener) {
        JSONObject params = action("changePwd", mUserInfo.getPhone());
        JsonUtil.put(params, "cid", mUserInfo.getCid());
        JsonUtil.put(params, "oldPassword", oldPassword);
        JsonUtil.put(params, "password", newPassword);
        postAction(params, code -> listener.onPwdChange(code, CODE_OK.equals(code)));
    }

    /**
     * Moves the signed-in account to a new phone proven by its SMS code: the user centre checks
     * the code, then the user system moves the account; status 1 when moved.
     */
    public void bindNewPhone(String phone, String authcode, OnUserEditLisener listener) {
        JSONObject params = action("bindNewPhone", phone);
        JsonUtil.put(params, "authcode", authcode);
        JsonUtil.put(params, "cid", mUserInfo.getCid());
        postAction(params, code -> {
            if (!CODE_OK.equals(code)) {
                listener.onBindNewPhone(0, code);
                return;
            }
            JSONObject move = JsonUtil.getJsonObject();
            JsonUtil.put(move, "cid", mUserInfo.getCid());
            JsonUtil.put(move, "phone", phone);
            JsonUtil.put(move, "oldPhone", mUserInfo.getPhone());
            post(RegisterUtils.URL_MODIFY_PHONE, move, new Result() {
                @Override
                public void onResponse(JSONObject response) {
                    if (CODE_SUCCESS.equals(JsonUtil.getString(response, "code"))) {
                        mUserInfo.setPhone(phone);
                        mCurAccount = phone;
                        LoginUtil.saveUserInfo(mUserInfo);
                        listener.onBindNewPhone(1, phone);
                    } else {
                        listener.onBindNewPhone(0, JsonUtil.getString(response, "msg"));
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    listener.onBindNewPhone(0, message);
                }
            });
        });
    }

    private UserInfo mergeUserInfo(UserInfo info) {
        if (info.getToken() == null) {
            info.setToken(mUserInfo.getToken());
        }
        if (info.getCid() == null) {
            info.setCid(mUserInfo.getCid());
        }
        return info;
    }

    /**
     * Signs the user out on this phone; the account name stays readable by getcurAccount().
     */
    public void loginOut() {
        mUserInfo = new UserInfo();
        HttpNetWork.getInstance().userInfo = null;
        LoginUtil.clearUserInfo();
        setStatus(STATUS.OFF_LINE);
    }

    /**
     * Signs out because the login is no longer valid and opens the login page.
     *
     * @param reason 0: not logged in / login expired
     */
    public void justLogout(Activity activity, int reason) {
        HmLogUtil.d(TAG, "justLogout reason=" + reason);
        LoginInfo.logout(activity);
        loginOut();
        if (mCurAccount != null) {
            LoginUtil.hasLogin(mCurAccount, activity, false);
        }
        ToastUtils.show("请先登录");
        showLogin(activity);
    }

    /**
     * Opens the login page (one-key login when the SIM allows it, else SMS login).
     */
    public void showLogin(Activity activity) {
        showLogin(activity, null);
    }

    /** showLogin for a caller that holds the screen as a Context; nothing without a screen. */
    public void showLogin(Context context) {
        if (context instanceof Activity) {
            showLogin((Activity) context);
        }
    }

    /** The older screens' login dialog: the login page. */
    public void showLoginDialog(Context context) {
        showLogin(context);
    }

    /**
     * @param from the page that asks, for the log
     */
    public void showLogin(Activity activity, String from) {
        HmLogUtil.d(TAG, "showLogin from " + from);
        LoginManager.getInstance().oneLogin(activity, null);
    }

    /**
     * Opens the login page; the listener is told of the next login change.
     */
    public void showLoginDialog(Activity activity, OnLoginLisener listener) {
        if (listener != null) {
            registerLoginListener(new OnLoginLisener() {
                @Override
                public void onLoginStatusChange(STATUS status) {
                    if (status == STATUS.ON_LIEN || status == STATUS.OFF_LINE) {
                        unRegisterLoginListener(this);
                        listener.onLoginStatusChange(status);
                    }
                }
            });
        }
        showLogin(activity);
    }

    /**
     * Renews the token of the signed-in user if it is due.
     */
    public void toGetAuthToken() {
        if (sStatus == STATUS.ON_LIEN && System.currentTimeMillis() >= HttpNetWork.getInstance().mSafeTimeStamp) {
            HttpNetWork.getInstance().getAuthToken();
        }
    }

    static JSONObject errorJson(int code, String message) {
        JSONObject json = JsonUtil.getJsonObject();
        JsonUtil.put(json, "code", code);
        JsonUtil.put(json, "message", message);
        return json;
    }

    /**
     * Answer of one request to the account server: the JSON body, or a transport error.
     */
    interface Result {
        void onResponse(JSONObject response);

        void onError(int code, String message);
    }

    /**
     * Every answer body goes to onResponse (whatever its code; HttpNetWork hands the ones without
     * code "1000" to the error listener with the body), a failure without a body to onError.
     */
    static void post(String url, JSONObject params, Result result) {
        HmLogUtil.d(TAG, "post " + url);
        HttpNetWork.getInstance().post(url, params, (bean, json) -> result.onResponse(json), new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int code, String message, JSONObject response) {
                if (response != null) {
                    result.onResponse(response);
                } else {
                    HmLogUtil.d(TAG, "post error " + url + ": " + code + " " + message);
                    result.onError(code, message);
                }
            }
        });
    }
}
