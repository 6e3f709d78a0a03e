/*
 * Static helpers that drive the V1 account screens as a user would. They open a screen through
 * AppDriver with an optional string extra, or type into or click a view by id, then let the app
 * run for 100 ms so its reaction is done before the test checks it. toast reads the latest toast,
 * phone makes a fresh number, and passwordLogIn signs in through UserCenter.
 */
package com.syvovio.superapp.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.usercenter.UserCenter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Drives the V1 account screens as their user does. */
final class AccountScreens {

    private AccountScreens() {
    }

    static Activity open(Class<? extends Activity> screen, String extra, String value) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extra != null) {
            intent.putExtra(extra, value);
        }
        return AppDriver.open(intent);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        AppDriver.idle(Duration.ofMillis(100));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppDriver.idle(Duration.ofMillis(100));
    }

    static String toast() {
        // Returns null when no toast has been shown yet, so tests can compare the result with
        // equals.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    static String phone() {
        // Takes microseconds from nanoTime modulo 10^8 and zero-pads them to eight digits after
        // 136. For example, 123456789012 µs gives 56789012 and so 13656789012, which is always 11
        // digits.
        return "136" + String.format("%08d", (System.nanoTime() / 1000) % 100_000_000L);
    }

    /** Signs in with a password through the app's own password login (UserCenter.login). */
    static void passwordLogIn(String phone, String password) {
        // The result callback is ignored; callers await UserCenter.getStatus instead.
        UserCenter.getInstance().login(phone, password, status -> { });
    }
}
