/*
 * Helpers that the login tests share. reset clears cached singletons and signs out, and open
 * starts LoginActivity with a login_type. The view helpers act only inside whichever fragment is
 * currently not hidden, so one id finds the field of the current step. Clicks and code entry idle
 * the main looper for 100 ms afterwards, so posted UI work runs before the next check. register
 * and waitFor drive the app's RegisterUtils through a main-looper Handler and poll until its reply
 * arrives or ten seconds pass.
 */
package com.syvovio.superapp.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.usercenter.RegisterUtils;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.SpUtil;
import com.syvovio.superapp.widget.LoginEditView;
import com.syvovio.superapp.widget.SmsVerifyView;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Drives the login screen as its user does: the shown step, typing, ticking, clicking. */
final class LoginScreens {

    private LoginScreens() {
    }

    /** What a new process has: no login manager state, no saved login, nobody signed in. */
    static void reset() throws Exception {
        clear(LoginManager.class, "sInstance");
        clear(SpUtil.class, "sInstance");
        UserCenter.getInstance().loginOut();
    }

    /**
     * Sets a static field to null by name, private ones included. The field must be declared on
     * cls itself, because getDeclaredField does not search superclasses. It must also be static,
     * because set with a null target throws NullPointerException for an instance field.
     */
    static void clear(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The login screen as LoginManager opens it with this login_type. */
    static LoginActivity open(int loginType, String phone) throws Exception {
        // login_type is cast so the extra is stored as a byte. phone may be null, which stores a
        // null string extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("login_type", (byte) loginType).putExtra("phone_number", phone);
        return (LoginActivity) AppDriver.open(intent);
    }

    /** The step the user sees (the fragment not hidden). */
    static Fragment shown(Activity activity) {
        // getFragments lists the fragments the manager holds and the first one not hidden wins.
        // The result is null when every fragment is hidden or none has been added.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    static String step(Activity activity) {
        Fragment fragment = shown(activity);
        // Simple class names let tests compare steps as plain strings such as
        // PhoneSmsVerifyFragment. null means no step is shown.
        return fragment == null ? null : fragment.getClass().getSimpleName();
    }

    static View view(Activity activity, int id) {
        // Looks only inside the shown fragment's view, so an id repeated across steps finds the
        // current step's widget. It throws NullPointerException when no fragment is shown or its
        // view is not created yet.
        return shown(activity).getView().findViewById(id);
    }

    /**
     * The view is cast to LoginEditView, so the id must name that widget in the shown step.
     */
    static void type(Activity activity, int id, String text) {
        ((LoginEditView) view(activity, id)).setText(text);
    }

    /**
     * Always targets the cb_privacy checkbox of the shown step.
     */
    static void tick(Activity activity) {
        ((CheckBox) view(activity, com.syvovio.ssc.cookbook.R.id.cb_privacy)).setChecked(true);
    }

    static void click(Activity activity, int id) {
        // performClick runs the listener synchronously. The 100 ms idle then lets messages it
        // posted to the main looper run before the caller looks at the screen.
        view(activity, id).performClick();
        AppDriver.idle(java.time.Duration.ofMillis(100));
    }

    static String text(Activity activity, int id) {
        View view = view(activity, id);
        // Returns null unless the view is VISIBLE, so an invisible or gone tip reads as null and
        // not as its stale text.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    /** Types the six digits on the SMS step's number keyboard. */
    static void enterCode(Activity activity, String code) {
        SmsVerifyView digits = (SmsVerifyView) view(activity, com.syvovio.ssc.cookbook.R.id.sms_verify_view);
        // Clearing first makes a second call on the same step replace an earlier wrong code
        // instead of adding to it.
        digits.clearNumber();
        for (char c : code.toCharArray()) {
            // c - '0' turns each digit character into its value; for example '7' becomes 7. code
            // must not be null.
            digits.fillNumberOrder(c - '0');
        }
        AppDriver.idle(java.time.Duration.ofMillis(100));
    }

    /** A phone no account has yet. */
    static String freshPhone() {
        // Takes microseconds since an arbitrary origin, keeps the last eight digits and zero-pads
        // them. For example, 12345678901 µs gives 45678901 and the phone 13745678901. The eight
        // digits repeat every 100 seconds of nanoTime, and two calls in the same microsecond
        // return the same number.
        return "137" + String.format("%08d", (System.nanoTime() / 1000) % 100_000_000L);
    }

    /** Registers a phone with a password through the app's RegisterUtils (SMS code, then register). */
    static void register(com.syvovio.cloudstub.CloudStub cloud, String phone, String password) throws Exception {
        // A one-element array lets the anonymous Handler store the latest reply where the waiting
        // lambdas can read it.
        String[] result = new String[1];
        // The handler is bound to the main looper, so replies are handled only while waitFor idles
        // that looper.
        android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                result[0] = (String) msg.obj;
            }
        };
        RegisterUtils utils = new RegisterUtils(RuntimeEnvironment.getApplication(), handler);
        utils.getSMS(phone);
        // The first reply to getSMS ends this wait, whatever it says. It is then cleared so the
        // next wait sees only the reply to register.
        waitFor(() -> result[0] != null);
        result[0] = null;
        utils.register(phone, cloud.smsCode(phone), password);
        // Any reply other than 0x0000 keeps the loop going until the ten-second timeout fails the
        // call.
        waitFor(() -> "0x0000".equals(result[0]));
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round idles the main looper for 50 ms of its clock and then sleeps 20 ms of
            // real time, so work on other threads can progress.
            AppDriver.idle(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition that turns true in the last round still
        // passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
