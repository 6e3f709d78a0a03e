package com.syvovio.base.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON helpers of V2. The shared members (toJson, fromJson, fromJsonArray, put, getString,
 * getInt, getJsonObjFromJsonObj, ...) are those of the network module's JsonUtil; this class adds
 * what V2 callers use beyond them.
 */
public class JsonUtil extends com.elvalio.net.utility.JsonUtil {

    /**
     * Parses text into a JSON object; null when the text is no JSON object.
     */
    public static JSONObject getJsonObject(String json) {
        JSONObject jsonObject = null;
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Parses text into a JSON array; null when the text is no JSON array.
     */
    public static JSONArray getJsonArray(String json) {
        JSONArray jsonArray = null;
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            jsonArray = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * 从jsonobject中获取boolean; false when the value is missing or no boolean.
     */
    public static boolean getBoolean(JSONObject targetObj, String paramName) {
        boolean result = false;
        try {
            result = targetObj.getBoolean(paramName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将值放到json数组的index位置 (the array grows with nulls up to index).
     */
    public static boolean put(JSONArray targetArray, int index, Object value) {
        boolean isSuccess = true;
        try {
            targetArray.put(index, value);
        } catch (JSONException e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Whether the text is a JSON object or array.
     */
    public static boolean ifJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            Object value = new JSONTokener(json).nextValue();
            return value instanceof JSONObject || value instanceof JSONArray;
        } catch (JSONException e) {
            return false;
        }
    }
}
