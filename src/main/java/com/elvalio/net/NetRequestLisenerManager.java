/*
 * Delivers the outcome of a request to a RequestListener through one shared, lazily created
 * instance. Success passes the ResponseWrapper to onResponse. Failure logs the RequestType and
 * calls onErrorResponse. Both go through runOnMain, which runs the callback at once on the main
 * thread and otherwise posts it to a Handler bound to the main looper.
 */
package com.elvalio.net;

import android.os.Handler;
import android.os.Looper;

import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.ResponseWrapper;
import com.hm.logutil.HmLogUtil;

/**
 * Hands the outcome of a request to its listener on the main thread.
 */
public class NetRequestLisenerManager {

    private static final String TAG = "NetRequestLisenerManager";
    private static NetRequestLisenerManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that two threads calling it for the first time cannot each build an
     * instance.
     */
    public static synchronized NetRequestLisenerManager getInstance() {
        if (instance == null) {
            instance = new NetRequestLisenerManager();
        }
        return instance;
    }

    public void onRequestSucces(final ResponseWrapper response, final RequestListener listener) {
        if (listener == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(response);
            }
        });
    }

    public void onRequestFailure(RequestType type, final RequestListener listener) {
        HmLogUtil.d(TAG, "request failed, type:", type);
        // The log line comes before this null check, so a failure is logged even when nobody
        // listens.
        if (listener == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onErrorResponse();
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the callback runs synchronously, before the caller returns, instead
        // of waiting for a later pass of the loop.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
