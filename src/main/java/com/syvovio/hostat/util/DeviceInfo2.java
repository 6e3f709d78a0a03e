package com.syvovio.hostat.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The device facts every analytics message carries: the message header (time and platform), the
 * installation's uid, and brand, OS version, model and screen size for the start report.
 */
public class DeviceInfo2 {

    /** Same preferences file as {@code Prefs}. */
    private static final String PREFS_NAME = "hostat_prefs";

    private static final String KEY_UID = "hostat_uid";

    private static DeviceInfo2 instance;

    private final Context context;

    private String uid;

    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private DeviceInfo2(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DeviceInfo2 getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo2(context);
        }
        return instance;
    }

    /**
     * @return "time[yyyy-MM-dd HH:mm:ss]#platform[android]": when the message was made (messages
     * may be kept on the phone and sent later) and from which platform
     */
    public synchronized String getHeader() {
        return "time[" + timeFormat.format(new Date()) + "]#platform[android]";
    }

    /**
     * @return an id of this installation, made once at random and kept in the SDK's preferences
     */
    public synchronized String getUid() {
        if (uid == null) {
            uid = loadOrCreateUid();
        }
        return uid;
    }

    private String loadOrCreateUid() {
        String saved = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_UID, null);
        if (saved == null) {
            saved = UUID.randomUUID().toString().replace("-", "");
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_UID, saved).apply();
        }
        return saved;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public int getScreenWidth() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
