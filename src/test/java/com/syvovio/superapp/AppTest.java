package com.syvovio.superapp;

import android.app.Activity;
import android.content.Intent;

import com.syvovio.cloudstub.CloudStub;
import com.syvovio.superapp.main.MainActivity;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserInfo;
import com.syvovio.superapp.utility.AppInfo;
import com.syvovio.superapp.utility.cache.SharedPref;

import org.apache.cordova.CallbackContext;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the cloud stand-in is up (one per JVM), and the app's singletons that
 * hold the previous test's Application are cleared, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected CloudStub cloud;

    @Before
    public void setUpApp() throws Exception {
        cloud = CloudStub.current() != null ? CloudStub.current() : CloudStub.start();
        clearSingleton(SharedPref.class, "sInstance");
        clearSingleton(com.syvovio.superapp.utility.SpUtil.class, "sInstance");
        AppDriver.wifiOn();
        // ButterKnife blocks clicks until its "enable again" post runs: a test that ended right after
        // a click left that post in the discarded looper queue
        Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        // the bind flow's double-tap guard (1 s) would drop a test's first pick made soon after the last test's
        Field lastClick = com.syvovio.superapp.binddevice.utils.Kits.ClickUtil.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    protected static void clearSingleton(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The main screen as it opens once the privacy policy is agreed and the guide was shown. */
    protected MainActivity openMain() throws Exception {
        SharedPref.getInstance().putBoolean("AgreePolicy", true);
        SharedPref.getInstance().putInt("VERSION_CODE", AppInfo.getVersionCode());
        return (MainActivity) AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Idles the main looper until the condition holds (network answers arrive on it), at most 10 s. */
    protected static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            AppDriver.idle(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /**
     * Signs a fresh phone in through the app's own SMS login (UserCenter.getSmsCode, then
     * LoginUtil.loginBySmsCode with the code the stand-in sent; a new phone is registered by it).
     */
    protected UserInfo logIn() throws Exception {
        String phone = "139" + String.format("%08d", (System.nanoTime() / 1000) % 100_000_000L);
        UserCenter.getInstance().getSmsCode(phone, new CallbackContext(null, null) {
            @Override
            public void success() {
                LoginUtil.loginBySmsCode(RuntimeEnvironment.getApplication(), phone, cloud.smsCode(phone), this);
            }

            @Override
            public void sendPluginResult(org.apache.cordova.PluginResult result) {
                // no page waits for the answer
            }
        });
        if (!await(() -> phone.equals(UserCenter.getInstance().getUserInfo().getPhone())
                && UserCenter.getStatus() == UserCenter.STATUS.ON_LIEN)) {
            throw new AssertionError("login of " + phone + " failed");
        }
        return UserCenter.getInstance().getUserInfo();
    }

    protected static Activity started(Activity from) throws Exception {
        Intent next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        return next == null ? null : AppDriver.open(next);
    }
}
