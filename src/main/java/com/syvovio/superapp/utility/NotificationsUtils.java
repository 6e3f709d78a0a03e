/*
 * Reports through NotificationManagerCompat whether the app's notifications are switched on, and
 * opens the system settings screen where the user can switch them on; both methods take the
 * calling activity for its context and package name.
 */
package com.syvovio.superapp.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the app may show notifications, and the way to the system page that allows them.
 */
public class NotificationsUtils {

    public static boolean isNotificationEnabled(Activity activity) {
        return NotificationManagerCompat.from(activity).areNotificationsEnabled();
    }

    public static void gotoOpenMsg(Activity activity) {
        Intent intent = new Intent();
        // Android 8.0 and later have a notification page per app, chosen by the package extra;
        // older versions fall back to the app's details page, which takes the package as a
        // "package:" Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}
