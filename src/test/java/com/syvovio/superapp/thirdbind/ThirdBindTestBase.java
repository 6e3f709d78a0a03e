package com.syvovio.superapp.thirdbind;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.alibaba.fastjson.JSON;
import com.elvalio.net.HttpNetWork;
import com.ralrazo.bean.DeviceInfo;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.main.MainActivity;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.cache.SharedPref;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Steps the pairing tests share: a user logged in through the app's own login code, a family, a model. */
public abstract class ThirdBindTestBase extends AppTest {

    /** RxJava's clock for the pairing count-downs (interval / timer), moved on by advance(). */
    protected final TestScheduler clock = new TestScheduler();

    @Before
    public void setUpPairing() throws Exception {
        // one bus per test: MainActivity instances of earlier tests must not take the add-device results
        java.lang.reflect.Field bus = BusProvider.class.getDeclaredField("sBus");
        bus.setAccessible(true);
        bus.set(null, null);
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        BluetoothAdapter.getDefaultAdapter().enable();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDownPairing() {
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    /** Lets seconds pass on RxJava's clock, one at a time, running what falls due on the main looper. */
    protected void advance(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            Thread.sleep(20);
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            Thread.sleep(20);
            AppDriver.idle(Duration.ofSeconds(1));
        }
    }

    /** The home screen with a fresh user logged in and a family picked for binding. */
    protected MainActivity openHome() throws Exception {
        MainActivity main = openMain();
        logInUser();
        addFamily();
        return main;
    }

    /** The screen the given one started, or null. */
    protected static Activity next(Activity from) throws Exception {
        return started(from);
    }

    /** Logs a fresh phone in with the SMS code the cloud stand-in sent to it; returns the phone. */
    protected String logInUser() throws Exception {
        String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        AtomicReference<String> done = new AtomicReference<>();
        UserCenter.getInstance().getSmsCode(phone, callback(done));
        await(() -> done.get() != null);
        LoginUtil.loginBySmsCode(SuperApplictacion.getApplication(), phone, cloud.smsCode(phone), callback(done));
        await(() -> UserCenter.getStatus() == UserCenter.STATUS.ON_LIEN);
        return phone;
    }

    /** Adds a family through the app's network layer and picks it for binding, as the home page does. */
    protected int addFamily() throws Exception {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        HttpNetWork.getInstance().post("https://backend.example/security/saserver/family/addFamily",
                new JSONObject().put("familyName", "我的家"),
                (bean, object) -> answer.set(object), new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int code, String message) {
                        answer.set(new JSONObject());
                    }
                });
        await(() -> answer.get() != null);
        int familyId = answer.get().getJSONObject("data").getInt("familyId");
        SharedPref.getInstance().putInt("BIND_DEVICE_FAMILYID", familyId);
        return familyId;
    }

    /** The device the pairing screens read, as MatchDeviceUtil keeps it. */
    protected static void keepDevice(String json) {
        SharedPref.getInstance().putDeviceInfo(JSON.parseObject(json, DeviceInfo.class));
    }

    private static CallbackContext callback(AtomicReference<String> done) {
        return new CallbackContext(null, null) {
            @Override
            public void success(JSONObject message) {
                done.set("ok");
            }

            @Override
            public void success() {
                done.set("ok");
            }

            @Override
            public void error(JSONObject message) {
                done.set("error " + message);
            }
        };
    }
}
