/*
 * Process-wide uncaught-exception handler. init installs the single instance as the default
 * handler and keeps the previous default. Each uncaught exception is then logged and passed on to
 * that previous handler, which ends the process as before.
 */
package com.syvovio.superapp.utility;

import com.hm.logutil.HmLogUtil;

/**
 * Writes an uncaught exception to the app log before the default handler ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static CrashHandler sInstance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler get() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    public void init() {
        // Guarding on the saved handler makes repeated init calls do nothing, so the handler never
        // saves itself as the previous default and calls itself in a loop.
        if (mDefaultHandler == null) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            HmLogUtil.e(TAG, throwable, "uncaught exception in thread " + thread.getName());
        } catch (Throwable ignored) {
            // logging must not hide the original crash
        }
        // When no default handler existed before init, nothing runs after the log.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
