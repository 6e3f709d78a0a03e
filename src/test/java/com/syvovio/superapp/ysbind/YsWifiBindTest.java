/*
 * Walks a camera that is not yet online from the home page's scan to a bound, named camera placed
 * in a room, under Robolectric. toResetScreen signs in, adds a family with one room, scans the
 * camera and gets past the home Wi-Fi screen. toBindScreen confirms the reset and checks that the
 * phone moved to the camera's hotspot. The tests run in that order. The camera's own home Wi-Fi
 * password decides whether its configuration succeeds. Timers are moved on with advance, and the
 * screens started are read one at a time with started.
 */
package com.syvovio.superapp.ysbind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ezviz.sdk.configwifi.EZConfigWifiErrorEnum;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.binddevice.activity.ysbind.BindActivity;
import com.syvovio.superapp.binddevice.activity.ysbind.BindSuccessActivity;
import com.syvovio.superapp.binddevice.activity.ysbind.ConnectFamilyWifiActivity;
import com.syvovio.superapp.binddevice.activity.ysbind.DeviceOptionActivity;
import com.syvovio.superapp.binddevice.activity.ysbind.YsDeviceResetActivity;
import com.syvovio.superapp.main.MainActivity;
import com.syvovio.superapp.thirdbind.ThirdBindTestBase;
import com.videogo.openapi.EZCamera;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;


import java.time.Duration;

/** Adding a camera that is not online: home Wi-Fi, reset, its hotspot, the SDK's configuration, bind, name and room. */
public class YsWifiBindTest extends ThirdBindTestBase {

    /** The camera in reach, reset and waiting on its hotspot. */
    private EZCamera camera;
    /** The signed-in user's family and its room. */
    private int[] family;

    /**
     * Sets the SSID the shadow WifiManager reports as connected. The app's Wi-Fi screens read the
     * current network from here.
     */
    private static void joinWifi(String ssid) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** From the home page's scan of an offline camera to the reset screen, through the home Wi-Fi screen. */
    private Activity toResetScreen(String serial, String cameraWifiPassword) throws Exception {
        // The camera joins MyHome only with this password. The tests type homepass8, so passing
        // otherpass makes the configuration fail.
        camera = YsSupport.camera(serial, false).setHomeWifi("MyHome", cameraWifiPassword);
        joinWifi("MyHome");
        // The GPS provider is turned on, because Android gives apps the SSID only while location
        // is enabled.
        shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled("gps", true);
        MainActivity main = openMain();
        logIn();
        // Returns {familyId, roomId}. The family id goes into the bind action below, and the room
        // id is checked once the camera is placed.
        family = YsSupport.addFamilyWithRoom("书房");
        // The scan resolves the camera's model through this cloud list.
        YsSupport.addCameraModel(cloud);
        AppDriver.sendAction(main, "sendDataToNative", "{\"action\":\"ACTIVITY_BIND_DEVICE\",\"familyId\":\"" + family[0] + "\"}");
        // Discards the screen the bind action started, because the scan result is handed straight
        // to main.
        shadowOf(main).getNextStartedActivity();
        YsSupport.scanned(main, serial);
        Activity wifi = started(main);
        assertTrue(wifi instanceof ConnectFamilyWifiActivity);
        assertEquals("MyHome", ((TextView) wifi.findViewById(R.id.tv_wifiname)).getText().toString());

        ((EditText) wifi.findViewById(R.id.et_password)).setText("1234567");
        // A password of seven characters is refused with a toast, and the screen stays. The
        // eight-character homepass8 goes on to the reset screen.
        wifi.findViewById(R.id.bt_next).performClick();
        assertEquals("密码不能低于8位", AppDriver.latestToast());
        ((EditText) wifi.findViewById(R.id.et_password)).setText("homepass8");
        wifi.findViewById(R.id.bt_next).performClick();
        Activity reset = started(wifi);
        assertTrue(reset instanceof YsDeviceResetActivity);
        return reset;
    }

    /** The reset is confirmed; the phone joins the camera's hotspot (the framework's Wi-Fi joins a network it enables). */
    private Activity toBindScreen(Activity reset, String serial) throws Exception {
        ((CheckBox) reset.findViewById(R.id.read_checkbox)).setChecked(true);
        reset.findViewById(R.id.bt_next).performClick();
        // One second lets the hotspot join run. Its SSID is SoftAP_ followed by the serial.
        advance(1);
        assertEquals("SoftAP_" + serial, com.syvovio.superapp.binddevice.utils.WifiGlobalManager.getInstance().getSSID());
        return started(reset);
    }

    @Test
    public void offlineCameraIsSetUpThroughItsHotspotBoundNamedAndPlaced() throws Exception {
        String serial = "D42000001";
        Activity reset = toResetScreen(serial, "homepass8");
        Activity bind = toBindScreen(reset, serial);
        assertTrue(bind instanceof BindActivity);

        // The bind screen configures the camera and binds it, then starts the success screen.
        YsSupport.await(() -> shadowOf(bind).peekNextStartedActivity() != null);
        assertEquals("MyHome", camera.getJoinedWifi());
        assertTrue(camera.isOnline());
        Activity success = started(bind);
        assertTrue(success instanceof BindSuccessActivity);
        // The cloud keeps the verify code read from the QR scan.
        assertTrue(cloud.device(serial).contains("\"validateCode\":\"ABCDEF\""));
        success.findViewById(R.id.bt_next).performClick();
        Activity option = started(success);
        assertTrue(option instanceof DeviceOptionActivity);
        // The room list counts as loaded once it has more than one child.
        YsSupport.await(() -> ((android.view.ViewGroup) option.findViewById(R.id.rooms)).getChildCount() > 1);
        assertEquals("书房", ((TextView) option.findViewById(R.id.room_name)).getText().toString());

        ((EditText) option.findViewById(R.id.device_name)).setText("书房摄像头");
        option.findViewById(R.id.bt_next).performClick();
        // Saving sends both the typed name and the family's only room. The wait ends when the
        // cloud record has both.
        YsSupport.await(() -> cloud.device(serial).contains("书房摄像头") && cloud.device(serial).contains("\"roomId\":" + family[1]));
        assertTrue(cloud.device(serial).contains("\"name\":\"书房摄像头\""));
    }

    @Test
    public void theSuccessScreenClosedBeforeItsCountdownEndsOpensNothing() throws Exception {
        // The success screen reads this saved device info when it opens.
        com.syvovio.superapp.utility.cache.SharedPref.getInstance().putString("YS_DEVICE_INFO", "{\"categoryName\":\"摄像头\"}");
        org.robolectric.android.controller.ActivityController<BindSuccessActivity> success =
                org.robolectric.Robolectric.buildActivity(BindSuccessActivity.class).setup();
        // Two seconds in, the countdown has not ended, and destroying the screen must cancel its
        // pending start.
        advance(2);
        success.pause().stop().destroy();
        assertNull(shadowOf(success.get()).getNextStartedActivity());
    }

    @Test
    public void theCameraHotspotIsJoinedByHandWhenTheAppCannotJoinIt() throws Exception {
        String serial = "D42000002";
        Activity reset = toResetScreen(serial, "homepass8");
        ((CheckBox) reset.findViewById(R.id.read_checkbox)).setChecked(true);
        reset.findViewById(R.id.bt_next).performClick();
        joinWifi("MyHome"); // the hotspot is not there: the phone stays on the home Wi-Fi
        advance(21); // the app gives up after 20 s
        Activity manual = started(reset);
        AppDriver.print(manual);
        assertEquals("ManualConnectAPActivity", manual.getClass().getSimpleName());
        // The hotspot name is shown between curly quotes.
        assertEquals("“SoftAP_" + serial + "”", ((TextView) manual.findViewById(R.id.tv_sn)).getText().toString());

        manual.findViewById(R.id.bt_next).performClick(); // the password is copied, the system Wi-Fi settings open
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied password is SoftAP_ followed by the verify code ABCDEF.
        assertEquals("SoftAP_ABCDEF", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(manual).getNextStartedActivity().getAction());

        joinWifi("SoftAP_" + serial); // the user joins the hotspot there and comes back
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming mimics coming back from the settings screen. On resume, the screen
        // sees the phone on the hotspot, starts BindActivity and finishes.
        instrumentation.callActivityOnPause(manual);
        instrumentation.callActivityOnResume(manual);
        assertEquals(BindActivity.class.getName(), shadowOf(manual).getNextStartedActivity().getComponent().getClassName());
        assertTrue(manual.isFinishing());
    }

    @Test
    public void aCameraThatCannotJoinTheHomeWifiShowsTheTimeOutCodeAndHelp() throws Exception {
        String serial = "D42000003";
        // the home Wi-Fi in the camera's reach has another password than the one typed
        Activity bind = toBindScreen(toResetScreen(serial, "otherpass"), serial);
        TextView code = bind.findViewById(R.id.tv_error_code);
        advance(31); // the configuration gives up after 30 s
        // The error code text is set after the timeout fires, so it is polled.
        YsSupport.await(() -> code.getText().toString().startsWith("错误码："));
        AppDriver.print(bind);
        assertEquals("错误码：" + EZConfigWifiErrorEnum.CONFIG_TIMEOUT.code, code.getText().toString());
        assertTrue(bind.findViewById(R.id.tv_help).isShown());
        bind.findViewById(R.id.tv_help).performClick();
        assertEquals("BindErrorHelpActivity", started(bind).getClass().getSimpleName());
        // Because the configuration failed, nothing is bound at the cloud and the camera stays
        // offline.
        org.junit.Assert.assertNull(cloud.device(serial));
        org.junit.Assert.assertFalse(camera.isOnline());
    }
}
