package com.syvovio.superapp.usercenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.base.util.Service;

import org.json.JSONObject;

/**
 * Account requests of the register / password / phone screens. Each result comes back to the
 * screen's handler as a message: what tells the request, obj is the server's result code (String).
 */
public class RegisterUtils {

    public static final int MSG_CHECK_PHONE_EXIST = 1;
    public static final int MSG_GET_SMS = 2;
    public static final int MSG_CHECK_AUTHCODE = 3;
    public static final int MSG_REGISTER = 4;
    public static final int MSG_CHANGE_PWD_BY_PHONE = 5;
    public static final int MSG_BIND_NEW_PHONE = 6;
    public static final int MSG_MODIFY_LOCAL_PHONE = 7;

    static final String URL_MODIFY_PHONE = Service.SMS_SERVER + "modifyPhone";

    private final Context mContext;
    private final Handler mHandler;

    public RegisterUtils(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    private void sendResult(int what, String code) {
        Message message = mHandler.obtainMessage(what, code);
        mHandler.sendMessage(message);
    }

    private void request(int what, String url, JSONObject params) {
        UserCenter.post(url, params, new UserCenter.Result() {
            @Override
            public void onResponse(JSONObject response) {
                sendResult(what, JsonUtil.getString(response, "code"));
            }

            @Override
            public void onError(int code, String message) {
                sendResult(what, String.valueOf(code));
            }
        });
    }

    private JSONObject action(String action, String phone) {
        JSONObject params = JsonUtil.getJsonObject();
        JsonUtil.put(params, "action", action);
        JsonUtil.put(params, "phone", phone);
        return params;
    }

    /** "0x1012": the phone has an account. */
    public void CheckPhoneExist(String phone) {
        request(MSG_CHECK_PHONE_EXIST, UserCenter.URL_USER, action("checkPhoneExist", phone));
    }

    /** "0x0000" sent; "0x1031" too many today; "0x10101" too often. */
    public void getSMS(String phone) {
        request(MSG_GET_SMS, UserCenter.URL_USER, action("getSms", phone));
    }

    /** "0x0000" right; "0x0042" expired. */
    public void checkAuthcode(String phone, String authcode) {
        JSONObject params = action("checkAuthcode", phone);
        JsonUtil.put(params, "authcode", authcode);
        request(MSG_CHECK_AUTHCODE, UserCenter.URL_USER, params);
    }

    /** "0x0000" registered; "0x0044" wrong code; "0x2004" bad password length. */
    public void register(String phone, String authcode, String password) {
        JSONObject params = action("register", phone);
        JsonUtil.put(params, "authcode", authcode);
        JsonUtil.put(params, "password", password);
        request(MSG_REGISTER, UserCenter.URL_USER, params);
    }

    /** "0x0000" changed; "0x0044" wrong code; "0x3000" no such account. */
    public void changePwdByPhone(String phone, String authcode, String password) {
        JSONObject params = action("changePwdByPhone", phone);
        JsonUtil.put(params, "authcode", authcode);
        JsonUtil.put(params, "password", password);
        request(MSG_CHANGE_PWD_BY_PHONE, UserCenter.URL_USER, params);
    }

    /** Checks the new phone's code for a phone change: "0x0000" ok; "0x1012" phone taken. */
    public void bindNewPhone(String phone, String authcode) {
        JSONObject params = action("bindNewPhone", phone);
        JsonUtil.put(params, "authcode", authcode);
        JsonUtil.put(params, "cid", UserCenter.getInstance().getUserInfo().getCid());
        request(MSG_BIND_NEW_PHONE, UserCenter.URL_USER, params);
    }

    /**
     * Moves the account from the old phone to the new one ("1000" done); the signed-in user and the
     * saved login take the new phone.
     */
    public void modifyLocalPhone(String newPhone, String oldPhone) {
        JSONObject params = JsonUtil.getJsonObject();
        JsonUtil.put(params, "cid", UserCenter.getInstance().getUserInfo().getCid());
        JsonUtil.put(params, "phone", newPhone);
        JsonUtil.put(params, "oldPhone", oldPhone);
        UserCenter.post(URL_MODIFY_PHONE, params, new UserCenter.Result() {
            @Override
            public void onResponse(JSONObject response) {
                String code = JsonUtil.getString(response, "code");
                if (UserCenter.CODE_SUCCESS.equals(code)) {
                    UserCenter.getInstance().getUserInfo().setPhone(newPhone);
                    LoginUtil.saveUserInfo(UserCenter.getInstance().getUserInfo());
                    LoginInfo loginInfo = LoginInfo.getFromSp(mContext);
                    loginInfo.setPhoneNumber(newPhone);
                    loginInfo.save(mContext);
                }
                sendResult(MSG_MODIFY_LOCAL_PHONE, code);
            }

            @Override
            public void onError(int code, String message) {
                sendResult(MSG_MODIFY_LOCAL_PHONE, String.valueOf(code));
            }
        });
    }
}
