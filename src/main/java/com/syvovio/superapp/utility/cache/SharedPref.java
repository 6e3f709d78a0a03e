/*
 * Wraps the application's one SharedPreferences file in a lazily created singleton with typed get
 * and put methods. Each put commits on its own through apply. The device being bound is stored as
 * fastjson text under a single fixed key, so one screen can write it and the next can read it
 * back.
 */
package com.syvovio.superapp.utility.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.ralrazo.bean.DeviceInfo;
import com.syvovio.superapp.SuperApplictacion;

/**
 * App-wide key/value store (one SharedPreferences file, SuperApplictacion.SHARED_PRE). Also keeps
 * the device that is being bound, as JSON, so the binding screens can hand it on.
 */
public class SharedPref {

    private static final String KEY_DEVICE_INFO = "SP_KEY_BIND_DEVICE_INFO";

    /**
     * Built on the first getInstance call from the application object; that object must already
     * exist by then.
     */
    private static SharedPref sInstance;

    private final SharedPreferences mPreferences;

    private SharedPref(Context context) {
        mPreferences = context.getSharedPreferences(SuperApplictacion.SHARED_PRE, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPref getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPref(SuperApplictacion.getApplication());
        }
        return sInstance;
    }

    /**
     * The typed getters call SharedPreferences directly, so reading a key stored under another
     * type throws ClassCastException instead of returning the default.
     */
    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    /**
     * Each put is its own apply; several puts in a row make several separate edits, not one batch.
     */
    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }

    /**
     * The device being bound; null when none was stored.
     */
    public DeviceInfo getDeviceInfo() {
        String json = mPreferences.getString(KEY_DEVICE_INFO, null);
        if (json == null) {
            return null;
        }
        // Parses a new DeviceInfo on each call, so changes made to a returned object are not saved
        // until putDeviceInfo is called again.
        return JSON.parseObject(json, DeviceInfo.class);
    }

    public void putDeviceInfo(DeviceInfo deviceInfo) {
        // Passing null clears the stored device, so the next getDeviceInfo returns null.
        if (deviceInfo == null) {
            remove(KEY_DEVICE_INFO);
        } else {
            putString(KEY_DEVICE_INFO, JSON.toJSONString(deviceInfo));
        }
    }
}
