// Stand-in for Tencent XG push (not served by any registry). No push server is reached:
// registering gives the device a local token (a random id kept in the app's preferences), and
// the result goes to the app's XGPushBaseReceiver as a broadcast; account binding answers
// through its callback on the main thread. No message is ever pushed by this stand-in.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {

    private static final String PREFS = "xg_push_stand_in";
    private static final String KEY_TOKEN = "token";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static String account;

    /** The device token, created on first use. */
    public static synchronized String getToken(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = sp.getString(KEY_TOKEN, null);
        if (token == null) {
            token = "local-" + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    private static void feedback(Context context, int type, String token, String acc) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_TYPE, type);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, XGPushBaseReceiver.SUCCESS);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, acc);
        context.sendBroadcast(intent);
    }

    public static void registerPush(Context context, String acc) {
        Context app = context.getApplicationContext();
        account = acc;
        feedback(app, XGPushBaseReceiver.TYPE_REGISTER, getToken(app), acc);
    }

    public static void unregisterPush(Context context) {
        Context app = context.getApplicationContext();
        account = null;
        feedback(app, XGPushBaseReceiver.TYPE_UNREGISTER, null, null);
    }

    public static void bindAccount(Context context, final String acc, final XGIOperateCallback callback) {
        final Context app = context.getApplicationContext();
        account = acc;
        final String token = getToken(app);
        feedback(app, XGPushBaseReceiver.TYPE_REGISTER, token, acc);
        if (callback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(token, 0);
                }
            });
        }
    }

    public static void delAccount(Context context, final String acc, final XGIOperateCallback callback) {
        final String token = getToken(context.getApplicationContext());
        if (acc != null && acc.equals(account)) {
            account = null;
        }
        if (callback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(token, 0);
                }
            });
        }
    }

    public static String getAccount() {
        return account;
    }
}
