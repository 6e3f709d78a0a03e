package com.syvovio.hostat.common;

import android.content.Context;

/**
 * Holds the application context for the analytics SDK (set once by {@code Hostat} at start).
 */
public class AppContextHolder {

    private static AppContextHolder instance;

    private Context context;

    private AppContextHolder() {
    }

    public static synchronized AppContextHolder getInstance() {
        if (instance == null) {
            instance = new AppContextHolder();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
