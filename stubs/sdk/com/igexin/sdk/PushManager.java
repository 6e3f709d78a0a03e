// Stand-in for the GeTui push SDK (not served by any registry). No push server is reached:
// initialize() gives the device a local client id (a random id kept in the app's preferences)
// and hands it to the app's GTIntentService (the service declared with
// GTIntentService.ACTION_MESSAGE) as a service start; alias, badge and feedback calls are kept
// locally and answer true. No notification is ever pushed by this stand-in.
package com.igexin.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.UUID;

public class PushManager {

    private static final String PREFS = "getui_stand_in";
    private static final String KEY_CLIENT_ID = "clientid";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_BADGE = "badge";

    private static PushManager sInstance;

    private boolean preInited;
    private boolean initialized;

    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void preInit(Context context) {
        preInited = true;
    }

    public void initialize(Context context) {
        initialized = true;
        String cid = clientId(context);
        Intent intent = new Intent(GTIntentService.ACTION_MESSAGE);
        intent.putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_CLIENT_ID);
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, cid);
        ComponentName service = findService(context);
        if (service != null) {
            intent.setComponent(service);
            try {
                context.getApplicationContext().startService(intent);
            } catch (RuntimeException e) {
                // The app may not start services from the background: the client id stays
                // available through getClientid.
            }
        }
    }

    /** Throws when the app declares no service for GTIntentService.ACTION_MESSAGE. */
    public void checkManifest(Context context) throws GetuiPushException {
        if (findService(context) == null) {
            throw new GetuiPushException("no service declared for " + GTIntentService.ACTION_MESSAGE);
        }
    }

    private synchronized String clientId(Context context) {
        SharedPreferences sp = prefs(context);
        String cid = sp.getString(KEY_CLIENT_ID, null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_CLIENT_ID, cid).apply();
        }
        return cid;
    }

    /** The client id once initialize() has run, else null. */
    public String getClientid(Context context) {
        if (!initialized) {
            return null;
        }
        return clientId(context);
    }

    public boolean bindAlias(Context context, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        SharedPreferences sp = prefs(context);
        if (alias != null && alias.equals(sp.getString(KEY_ALIAS, null))) {
            sp.edit().remove(KEY_ALIAS).apply();
        }
        return true;
    }

    /** The alias bound last, or null. */
    public String getAlias(Context context) {
        return prefs(context).getString(KEY_ALIAS, null);
    }

    public boolean setBadgeNum(Context context, int badgeNum) {
        prefs(context).edit().putInt(KEY_BADGE, Math.max(0, badgeNum)).apply();
        return true;
    }

    public int getBadgeNum(Context context) {
        return prefs(context).getInt(KEY_BADGE, 0);
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return taskId != null && messageId != null;
    }

    private static ComponentName findService(Context context) {
        Context app = context.getApplicationContext();
        Intent query = new Intent(GTIntentService.ACTION_MESSAGE).setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(query, 0);
        if (services == null || services.isEmpty() || services.get(0).serviceInfo == null) {
            return null;
        }
        return new ComponentName(app.getPackageName(), services.get(0).serviceInfo.name);
    }
}
