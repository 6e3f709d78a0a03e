/*
 * Keeps one private preferences file behind a lazily built singleton. putValues sorts each entry
 * by its Java type into the matching editor call and writes the whole batch at once. The getters
 * read the raw map, so a key stored under any type still gives a value where that value can be
 * converted.
 */
package com.syvovio.superapp.utility;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreferences of the settings and login data. Values are written in batches through
 * ContentValues; each value keeps its own type (String, Integer, Long, Boolean, Float).
 */
public class SpUtil {

    /**
     * Changing this name opens a new, empty file; earlier values stay behind under the old name.
     */
    private static final String SP_NAME = "sp_util";

    private static SpUtil sInstance;

    private final SharedPreferences mPreferences;

    private SpUtil(Context context) {
        // The application context is kept, so the singleton holds on to no activity.
        mPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; later calls get the same instance.
     */
    public static synchronized SpUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SpUtil(context);
        }
        return sInstance;
    }

    public void putValues(ContentValues values) {
        SharedPreferences.Editor editor = mPreferences.edit();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // A null value deletes the key rather than storing null.
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                editor.putInt(key, ((Number) value).intValue());
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float || value instanceof Double) {
                editor.putFloat(key, ((Number) value).floatValue());
            } else {
                // Any other type is stored as its toString() text.
                editor.putString(key, value.toString());
            }
        }
        // One apply writes every entry of the batch together; memory changes at once, the disk
        // write happens in the background.
        editor.apply();
    }

    /**
     * A value stored under another type is returned as its text.
     */
    public String getString(String key, String defValue) {
        Object value = mPreferences.getAll().get(key);
        return value == null ? defValue : value.toString();
    }

    public int getInt(String key, int defValue) {
        Object value = mPreferences.getAll().get(key);
        // Any stored Number counts, so a stored Long or Float is cut to int: 2.9f gives 2.
        return value instanceof Number ? ((Number) value).intValue() : defValue;
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object value = mPreferences.getAll().get(key);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
