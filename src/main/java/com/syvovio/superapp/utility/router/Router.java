/*
 * Collects the target class, extras and a request code, then builds a single Intent in launch.
 * Each put stores into one Bundle, so a repeated key keeps its last value. Calling launch twice
 * starts the target twice.
 */
package com.syvovio.superapp.utility.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Fluent builder for starting an activity:
 * {@code Router.newIntent(activity).to(X.class).putString(k, v).requestCode(1).launch()}.
 * With a request code the target is started for a result.
 */
public class Router {

    /** No request code: the target is started with startActivity. */
    public static final int RES_NONE = -1;

    private final Activity from;
    private Class<?> to;
    private final Bundle data = new Bundle();
    /**
     * Defaults to RES_NONE, so when requestCode() is not called the target is started without
     * expecting a result.
     */
    private int requestCode = RES_NONE;

    private Router(Activity from) {
        this.from = from;
    }

    public static Router newIntent(Activity context) {
        return new Router(context);
    }

    public Router to(Class<?> to) {
        this.to = to;
        return this;
    }

    public Router requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Router putString(String key, String value) {
        data.putString(key, value);
        return this;
    }

    public Router putBoolean(String key, boolean value) {
        data.putBoolean(key, value);
        return this;
    }

    public Router putInt(String key, int value) {
        data.putInt(key, value);
        return this;
    }

    public void launch() {
        // With no target class set, launch quietly does nothing.
        if (from == null || to == null) {
            return;
        }
        Intent intent = new Intent(from, to);
        intent.putExtras(data);
        // Any negative code means no result is expected; 0 and above start for a result, so 0 is a
        // valid request code.
        if (requestCode < 0) {
            from.startActivity(intent);
        } else {
            from.startActivityForResult(intent, requestCode);
        }
    }
}
