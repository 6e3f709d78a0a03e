/*
 * Base Handler that holds its target only through a weak reference, so queued messages do not keep
 * the target alive. handleMessage resolves the reference for each message and passes it to
 * handlerMessage; once the target has been collected, messages are dropped.
 */
package com.syvovio.superapp.utility;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 静态内部类 Handler
 */
public abstract class StaticInnerHandler<T> extends Handler {

    private final WeakReference<T> mReference;

    public StaticInnerHandler(T reference) {

        mReference = new WeakReference<T>(reference);
    }


    public StaticInnerHandler(T reference, Looper mainLooper) {
        super(mainLooper);
        mReference = new WeakReference<T>(reference);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        T reference = mReference.get();
        if (reference != null) {
            handlerMessage(reference, msg);
        }
    }

    public abstract void handlerMessage(T reference, Message msg);
}
