package com.syvovio.superapp.thirdbind;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.elvalio.net.HttpNetWork;
import com.ralrazo.bean.DeviceInfo;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.binddevice.activity.thirdbind.DeviceOptionActivity;
import com.syvovio.superapp.main.MainActivity;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.syvovio.superapp.utility.cache.SharedPref;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Steps the pairing tests share: a user logged in through the app's own login code, a family, a model. */
public abstract class ThirdBindTestBase extends AppTest {

    /** RxJava's clock for the pairing count-downs (interval / timer), moved on by advance(). */
    protected final TestScheduler clock = new TestScheduler();

    /** The app's cloud requests (HttpNetWork's Volley queue) sent and not yet answered on the main looper. */
    private final Set<Request<?>> requests = ConcurrentHashMap.newKeySet();
    private final RequestQueue.RequestEventListener requestEvents = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
            requests.add(request);
        } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
            requests.remove(request);
        }
    };

    @Before
    public void setUpPairing() throws Exception {
        // one bus per test: MainActivity instances of earlier tests must not take the add-device results
        java.lang.reflect.Field bus = BusProvider.class.getDeclaredField("sBus");
        bus.setAccessible(true);
        bus.set(null, null);
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // the Wi-Fi manager singleton holds the previous test's system service
        clearSingleton(com.syvovio.superapp.binddevice.utils.WifiGlobalManager.class, "mInstance");
        BluetoothAdapter.getDefaultAdapter().enable();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        cloudRequests().addRequestEventListener(requestEvents);
    }

    @After
    public void tearDownPairing() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(null);
        cloudRequests().removeRequestEventListener(requestEvents);
    }

    private static RequestQueue cloudRequests() throws Exception {
        java.lang.reflect.Field queue = HttpNetWork.class.getDeclaredField("mQueue");
        queue.setAccessible(true);
        return (RequestQueue) queue.get(HttpNetWork.getInstance());
    }

    /**
     * Lets seconds pass on RxJava's clock, one at a time, running what falls due on the main looper;
     * each second waits until the cloud requests then on their way have been answered there.
     */
    protected void advance(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            AppDriver.idle(Duration.ofSeconds(1));
            Set<Request<?>> sent = new HashSet<>(requests);
            assertTrue("unanswered: " + sent, await(() -> Collections.disjoint(sent, requests)));
        }
    }

    /** The home screen with a fresh user logged in and a family picked for binding. */
    protected MainActivity openHome() throws Exception {
        logIn();
        MainActivity main = openMain();
        addFamily();
        return main;
    }

    /**
     * An air conditioner of this serial prefix in the catalogue, pairing over BLE ("3") or its hotspot ("1"),
     * with the phone on the home Wi-Fi "MyHome", which a scan also finds; then the home screen, signed in.
     */
    protected MainActivity airConditionerNearHomeWifi(String snPrefix, String configNetworkSeq) throws Exception {
        cloud.addItem("product", "{\"snPrefix\":\"" + snPrefix + "\",\"name\":\"智汇空调\",\"dy_big_code\":\"AIRCONDITION\",\"dy_big_name\":\"空调\","
                + "\"configNetworkSeq\":\"" + configNetworkSeq + "\",\"is_new_network\":\"2\",\"is_encrypt\":0,"
                + "\"net_mode_code\":\"ble\",\"isbindCard\":\"0\",\"reset_url\":\"https://img.example/reset.png\"}");
        joinHomeWifi("MyHome");
        ScanResult router = new ScanResult();
        router.SSID = "MyHome";
        router.BSSID = "a0:b1:c2:d3:e4:f5";
        router.frequency = 2437;
        router.level = -40;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setScanResults(Collections.singletonList(router));
        return openHome();
    }

    /** The screen the given one started, or null. */
    protected static Activity next(Activity from) throws Exception {
        return started(from);
    }

    /** The paired air conditioner is in a family, and the naming page that follows shows its model's name. */
    protected void assertBoundAndNamed(Activity bind, String sn) throws Exception {
        assertTrue(cloud.device(sn).contains("\"familyId\""));
        Activity option = next(bind);
        assertTrue(option instanceof DeviceOptionActivity);
        EditText name = option.findViewById(R.id.device_name);
        assertTrue(await(() -> "智汇空调".equals(name.getText().toString())));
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

    /** The web view of a screen (the H5 page the app talks to). */
    protected static android.webkit.WebView webView(android.view.View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = webView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static android.webkit.WebView webView(Activity activity) {
        return webView(activity.getWindow().getDecorView());
    }

    /** The phone is connected to the given home Wi-Fi. */
    protected static void joinHomeWifi(String ssid) {
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        org.robolectric.Shadows.shadowOf(info).setSSID(ssid);
        org.robolectric.Shadows.shadowOf(wifi).setConnectionInfo(info);
    }
}
