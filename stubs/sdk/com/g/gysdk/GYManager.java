// Stand-in for GeTui's GY one-key login SDK (not served by any registry). The SDK itself sets up
// (init answers onSuccess with a local gyuid, a random id kept in the app's preferences), but no
// operator gateway and no SIM number can be reached: pre-login and one-key login answer
// onFailed with the message {"errorCode":-20201,"msg":"no SIM card"} (the app then offers SMS
// login), and the pre-login result holds no privacy terms. Callbacks run on the main thread.
package com.g.gysdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class GYManager {

    public static final int CODE_SUCCESS = 30000;
    public static final int CODE_FAILED = 30005;
    public static final int ERROR_NO_SIM = -20201;

    private static final String PREFS = "gysdk_stand_in";
    private static final String KEY_GYUID = "gyuid";
    private static GYManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private String gyuid;

    public static synchronized GYManager getInstance() {
        if (sInstance == null) {
            sInstance = new GYManager();
        }
        return sInstance;
    }

    public void preInit(Context context) {
        this.context = context.getApplicationContext();
    }

    public void init(GyConfig config) {
        if (config.getContext() != null) {
            context = config.getContext().getApplicationContext();
        }
        final GyCallBack callBack = config.getCallBack();
        final String uid = getGyuid();
        if (callBack == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (uid != null) {
                    callBack.onSuccess(new GYResponse(uid, CODE_SUCCESS, "{\"msg\":\"init success\"}"));
                } else {
                    callBack.onFailed(new GYResponse(null, CODE_FAILED, "{\"errorCode\":-1,\"msg\":\"no context\"}"));
                }
            }
        });
    }

    public synchronized String getGyuid() {
        if (gyuid == null && context != null) {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            gyuid = sp.getString(KEY_GYUID, null);
            if (gyuid == null) {
                gyuid = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_GYUID, gyuid).apply();
            }
        }
        return gyuid;
    }

    private void failNoSim(final GyCallBack callBack) {
        if (callBack == null) {
            return;
        }
        final String uid = getGyuid();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailed(new GYResponse(uid, CODE_FAILED,
                        "{\"errorCode\":" + ERROR_NO_SIM + ",\"msg\":\"no SIM card\"}"));
            }
        });
    }

    public void ePreLogin(int timeoutMillis, GyCallBack callBack) {
        failNoSim(callBack);
    }

    public GyPreloginResult getPreLoginResult() {
        return new GyPreloginResult(false, "", "");
    }

    public void eAccountLogin(EloginActivityParam param, int timeoutMillis, GyCallBack callBack) {
        failNoSim(callBack);
    }
}
