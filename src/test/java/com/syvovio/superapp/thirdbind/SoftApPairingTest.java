/*
 * Pairs an air conditioner through its own hotspot against ApDeviceStub, which plays the device
 * and reports the Wi-Fi credentials it received. pairingScreen walks from home Wi-Fi entry through
 * a failed automatic join to the manual-join screen and a return from settings. It then fires the
 * system's network callbacks so the app starts sending. One test expects the device online, bound
 * and named; the other sends a wrong router password and expects the device offline with an error
 * code and help. ThirdBindApConnect's binding is stopped after each test.
 */
package com.syvovio.superapp.thirdbind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovio.cloudstub.ApDeviceStub;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.binddevice.activity.thirdbind.BindActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.BindErrorHelpActivity;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.ThirdBindApConnect;
import com.syvovio.superapp.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


/** Gen-3 pairing through the device's own hotspot with a device that answers. */
public class SoftApPairingTest extends ThirdBindTestBase {

    /**
     * Runs after every test, failing ones included, so a binding started in one test is not left
     * running into the next.
     */
    @org.junit.After
    public void closeThePhoneSocket() {
        ThirdBindApConnect.getInstance().stopBind(); // as the end of the app's process would
    }

    /** A scanned air conditioner that pairs over its hotspot, with the phone on the home Wi-Fi "MyHome". */
    private MainActivity scanApDevice(String snPrefix) throws Exception {
        // Sequence "1" selects pairing over the device's hotspot.
        MainActivity main = airConditionerNearHomeWifi(snPrefix, "1");
        ActivityUtils.setIntentResult(snPrefix + "0000000000000000A01", 1);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        return main;
    }

    /** From the home Wi-Fi entry, through joining the device's hotspot by hand, to the pairing screen. */
    private Activity pairingScreen(String sn, String password) throws Exception {
        // Passes the serial's first five characters as the catalogue prefix; scanApDevice rebuilds
        // the scanned serial from them with its fixed tail, so sn must have that same tail to
        // match the network joined below.
        Activity wifi = next(scanApDevice(sn.substring(0, 5)));
        advance(1);
        ((EditText) wifi.findViewById(R.id.et_password)).setText(password);
        wifi.findViewById(R.id.bt_next).performClick();
        joinHomeWifi("MyHome"); // the app cannot join the hotspot itself
        // 21 test seconds pass the 20 s the app waits for the hotspot before offering the manual
        // join.
        advance(21);
        Activity manual = next(wifi);
        assertEquals("ManualConnectAPActivity", manual.getClass().getSimpleName());
        joinHomeWifi(sn); // the user joins it in the system settings and comes back
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(manual);
        instrumentation.callActivityOnResume(manual);
        Activity bind = next(manual);
        assertTrue(bind instanceof BindActivity);
        // the system grants the app's request for the Wi-Fi network: the app starts sending
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Every registered callback is given the active network; Robolectric does not call them on
        // its own, so without this the pairing screen would keep waiting.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        return bind;
    }

    @Test
    public void theDeviceTakesTheHomeWifiOverItsHotspotIsBoundAndNamed() throws Exception {
        String sn = "ZHJAK0000000000000000A01";
        try (ApDeviceStub device = ApDeviceStub.start(cloud, sn, "MyHome", "12345678")) {
            Activity bind = pairingScreen(sn, "12345678");
            // The stub goes online in the cloud once it has the right credentials, and the test
            // waits for that before stepping the clock.
            assertTrue(await(() -> cloud.isDeviceOnline(sn)));
            assertEquals("MyHome", device.receivedSsid());
            // Up to 30 test seconds for the pairing screen to start the naming screen.
            for (int i = 0; i < 30 && shadowOf(bind).peekNextStartedActivity() == null; i++) {
                advance(1);
            }
            AppDriver.print(bind);
            assertBoundAndNamed(bind, sn);
        }
    }

    @Test
    public void aWrongRouterPasswordLeavesTheDeviceOfflineAndTheErrorCodeHasHelp() throws Exception {
        cloud.addItem("netText", "{\"textType\":\"1\",\"text\":\"设备离路由器太远或Wi-Fi密码有误\"}");
        String sn = "ZHJAL0000000000000000A01";
        try (ApDeviceStub device = ApDeviceStub.start(cloud, sn, "MyHome", "12345678")) {
            Activity bind = pairingScreen(sn, "87654321");
            // The stub must have received the wrong password before the error can be checked.
            assertTrue(await(() -> "87654321".equals(device.receivedPassword())));
            TextView errorCode = bind.findViewById(R.id.tv_error_code);
            // Up to 130 test seconds, more than the success path's 30, for the error code to
            // appear.
            for (int i = 0; i < 130 && !errorCode.getText().toString().startsWith("错误代码："); i++) {
                advance(1);
            }
            AppDriver.print(bind);
            assertTrue(!cloud.isDeviceOnline(sn));
            assertTrue(errorCode.getText().toString().startsWith("错误代码："));
            bind.findViewById(R.id.tv_help).performClick();
            Activity help = next(bind);
            assertTrue(help instanceof BindErrorHelpActivity);
            assertTrue(await(() -> "设备离路由器太远或Wi-Fi密码有误".equals(((TextView) help.findViewById(R.id.tv_reason)).getText().toString())));
        }
    }
}
