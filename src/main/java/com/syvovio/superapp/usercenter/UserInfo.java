/*
 * Holds the signed-in user's eight string fields and converts them to and from a JSONObject.
 * fromJson reads the fields from the login answer's data object, and toJson writes the same keys
 * back. toString prints that JSON. A key that is missing or JSON null becomes a null field, and a
 * null field is left out again when writing.
 */
package com.syvovio.superapp.usercenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user as the account server describes it (the "data" object of a login answer).
 */
public class UserInfo {
    private String cid;
    private String userName;
    private String nickName;
    private String phone;
    private String email;
    private String iconURL;
    private String token;
    private String deviceToken;

    /**
     * Returns null for a null object, so callers must check the result. Otherwise every field is
     * set, and any of them may be null.
     */
    public static UserInfo fromJson(JSONObject data) {
        if (data == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.cid = optString(data, "cid");
        info.userName = optString(data, "userName");
        info.nickName = optString(data, "nickName");
        info.phone = optString(data, "phone");
        info.email = optString(data, "email");
        info.iconURL = optString(data, "iconURL");
        info.token = optString(data, "token");
        info.deviceToken = optString(data, "deviceToken");
        return info;
    }

    private static String optString(JSONObject json, String key) {
        // isNull is true both for an absent key and for JSON null, so either gives null rather
        // than the text "null". Other values come back as strings, e.g. the number 42 becomes
        // "42".
        return json.isNull(key) ? null : json.optString(key, null);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // JSONObject.put removes the key when the value is null, so null fields are left out of
        // the output rather than written as JSON null.
        try {
            json.put("cid", cid);
            json.put("userName", userName);
            json.put("nickName", nickName);
            json.put("phone", phone);
            json.put("email", email);
            json.put("iconURL", iconURL);
            json.put("token", token);
            json.put("deviceToken", deviceToken);
        } catch (JSONException e) {
            // keys are not null
        }
        return json;
    }

    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getIconURL() { return iconURL; }
    public void setIconURL(String iconURL) { this.iconURL = iconURL; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getDeviceToken() { return deviceToken; }
    public void setDeviceToken(String deviceToken) { this.deviceToken = deviceToken; }

    @Override
    public String toString() {
        // A new JSONObject is built on each call, so the text always reflects the current field
        // values.
        return toJson().toString();
    }
}
