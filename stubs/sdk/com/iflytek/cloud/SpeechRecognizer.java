// Stand-in for the iFlytek MSC speech SDK (not served by any registry): the dictation engine.
// The engine object is created (onInit SUCCESS) and keeps its parameters. A session runs on the
// main thread: when the app may not record audio it ends in onError with ERROR_AUDIO_RECORD; else
// it hears the next phrase said near the phone (SpokenPhrase) and reports the speech (begin,
// volume, end) and its text as one final dictation result (the "ws"/"cw"/"w" JSON of the cloud);
// with nothing said it ends in onError with ERROR_NO_NETWORK (the recognition cloud is not
// reachable).
package com.iflytek.cloud;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
                String phrase = mayRecord ? SpokenPhrase.hear() : null;
                if (phrase != null) {
                    listener.onBeginOfSpeech();
                    listener.onVolumeChanged(10, new byte[0]);
                    listener.onEndOfSpeech();
                    listener.onResult(new RecognizerResult(dictation(phrase)), true);
                } else if (mayRecord) {
                    listener.onError(new SpeechError(ErrorCode.ERROR_NO_NETWORK, "speech cloud not reachable"));
                } else {
                    listener.onError(new SpeechError(ErrorCode.ERROR_AUDIO_RECORD, "recording permission refused"));
                }
            }
        };
        mainHandler.post(session);
        return ErrorCode.SUCCESS;
    }

    /** A phrase as one final dictation result: one word with one candidate. */
    private static String dictation(String phrase) {
        try {
            JSONObject word = new JSONObject().put("bg", 0)
                    .put("cw", new JSONArray().put(new JSONObject().put("sc", 0).put("w", phrase)));
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", new JSONArray().put(word)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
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
