// Stand-in for the iFlytek MSC speech SDK (not served by any registry): the dictation engine.
// The engine object is created (onInit SUCCESS) and keeps its parameters, but the recognition
// cloud cannot be reached: a session ends, on the main thread, in onError with
// ERROR_AUDIO_RECORD when the app may not record audio, else with ERROR_NO_NETWORK. No text is
// ever recognised.
package com.iflytek.cloud;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final Map<String, String> parameters = new HashMap<>();
    private Runnable session;
    private boolean destroyed;

    private SpeechRecognizer(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer(context);
        if (listener != null) {
            recognizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    /** Sets one parameter; PARAMS with a null value clears them all. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            parameters.clear();
            return true;
        }
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public int startListening(final RecognizerListener listener) {
        if (destroyed) {
            return ErrorCode.ERROR_ENGINE_BUSY;
        }
        cancel();
        final boolean mayRecord = context != null
                && context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        session = new Runnable() {
            @Override
            public void run() {
                session = null;
                if (listener == null) {
                    return;
                }
                if (mayRecord) {
                    listener.onError(new SpeechError(ErrorCode.ERROR_NO_NETWORK, "speech cloud not reachable"));
                } else {
                    listener.onError(new SpeechError(ErrorCode.ERROR_AUDIO_RECORD, "recording permission refused"));
                }
            }
        };
        mainHandler.post(session);
        return ErrorCode.SUCCESS;
    }

    public boolean isListening() {
        return session != null;
    }

    /** Stops recording; the running session still ends with its result or error. */
    public void stopListening() {
    }

    /** Drops the running session without any further callback. */
    public void cancel() {
        if (session != null) {
            mainHandler.removeCallbacks(session);
            session = null;
        }
    }

    public boolean destroy() {
        cancel();
        destroyed = true;
        return true;
    }
}
