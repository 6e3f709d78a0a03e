// Stand-in for the JPush SDK (not served by any registry). No push server is reached: the device
// gets a local registration id (a random id kept in the app's preferences), alias operations
// succeed locally, and their results go to the app's JPushMessageService (the service declared
// with the action ACTION_SERVICE_MESSAGE) as a service start. No notification is ever pushed by
// this stand-in.
package cn.jpush.android.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_SERVICE_MESSAGE = "cn.jpush.android.intent.SERVICE_MESSAGE";

    /** Extras of the intent that delivers a callback to the app's JPushMessageService. */
    public static final String EXTRA_CALLBACK = "jpush_callback";
    public static final String EXTRA_SEQUENCE = "sequence";
    public static final String EXTRA_ALIAS = "alias";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_REGISTRATION_ID = "registrationId";
    public static final String EXTRA_CONNECTED = "connected";
    public static final String EXTRA_NOTIFICATION = "notification";

    public static final String CALLBACK_ALIAS = "alias";
    public static final String CALLBACK_REGISTER = "register";
    public static final String CALLBACK_CONNECTED = "connected";
    public static final String CALLBACK_NOTIFY_ARRIVED = "notifyArrived";
    public static final String CALLBACK_NOTIFY_OPENED = "notifyOpened";

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registrationId";
    private static final String KEY_BADGE = "badge";

    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences sp = prefs(context);
        String id = sp.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = "local" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            sp.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        return id;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        Intent intent = new Intent(ACTION_SERVICE_MESSAGE);
        intent.putExtra(EXTRA_CALLBACK, CALLBACK_ALIAS);
        intent.putExtra(EXTRA_SEQUENCE, sequence);
        intent.putExtra(EXTRA_ALIAS, alias);
        intent.putExtra(EXTRA_ERROR_CODE, 0);
        prefs(context).edit().putString(EXTRA_ALIAS, alias).apply();
        deliver(context, intent);
    }

    public static void deleteAlias(Context context, int sequence) {
        Intent intent = new Intent(ACTION_SERVICE_MESSAGE);
        intent.putExtra(EXTRA_CALLBACK, CALLBACK_ALIAS);
        intent.putExtra(EXTRA_SEQUENCE, sequence);
        intent.putExtra(EXTRA_ERROR_CODE, 0);
        prefs(context).edit().remove(EXTRA_ALIAS).apply();
        deliver(context, intent);
    }

    /** The alias set last, or null. */
    public static String getAlias(Context context) {
        return prefs(context).getString(EXTRA_ALIAS, null);
    }

    public static void setBadgeNumber(Context context, int number) {
        prefs(context).edit().putInt(KEY_BADGE, Math.max(0, number)).apply();
    }

    public static int getBadgeNumber(Context context) {
        return prefs(context).getInt(KEY_BADGE, 0);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Starts the app's own service declared for ACTION_SERVICE_MESSAGE; none declared, none told. */
    private static void deliver(Context context, Intent intent) {
        Context app = context.getApplicationContext();
        Intent query = new Intent(ACTION_SERVICE_MESSAGE).setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(query, 0);
        if (services == null || services.isEmpty() || services.get(0).serviceInfo == null) {
            return;
        }
        intent.setComponent(new ComponentName(app.getPackageName(), services.get(0).serviceInfo.name));
        try {
            app.startService(intent);
        } catch (RuntimeException e) {
            // The app may not start services from the background: the result is dropped.
        }
    }
}
