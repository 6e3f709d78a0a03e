package com.syvovio.superapp.push;

import android.content.Intent;

import com.syvovio.superapp.main.MainActivity;
import com.syvovio.superapp.utility.AppInfo;
import com.syvovio.superapp.utility.cache.SharedPref;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Helpers of the push, upgrade and message tests. */
final class PushApp {

    private PushApp() {
    }

    /** Clears a static singleton field, as a new process would have it. */
    static void clear(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The text of the latest toast. */
    static String toastText() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the home screen, then leaves it as the home key does: the app is in the background. */
    static MainActivity mainInBackground() {
        SharedPref.getInstance().putBoolean("AgreePolicy", true);
        SharedPref.getInstance().putInt("VERSION_CODE", AppInfo.getVersionCode());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        controller.pause().stop();
        return controller.get();
    }
}
