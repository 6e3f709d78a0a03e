/*
 * Runs the gen-3 pairing screens from a scanned code with no device answering. It covers the Wi-Fi
 * name and password checks, the phone-hotspot path, the time-outs over BLE and over the device's
 * access point, and the manual join of that access point. Each test adds a catalogue product, logs
 * in and feeds a scan result. It then moves between screens with next() and the RxJava clock
 * through advance(), and reads toasts and started intents from Robolectric's shadows. The screens
 * share state through SharedPref and InNetStatUtil, which the tests read back after clicking.
 */
package com.syvovio.superapp.thirdbind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.binddevice.activity.thirdbind.BindActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.BindErrorHelpActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.ConnectFamilyWifiActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.DeviceOptionActivity;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.ThirdBindApConnect;
import com.syvovio.superapp.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;

/** Gen-3 pairing from a scanned code: home Wi-Fi entry, the pairing run, its errors and the naming. */
public class PairingTest extends ThirdBindTestBase {


    /** A scanned air conditioner that pairs over BLE ("3") or over its access point ("1"). */
    private MainActivity scanDevice(String snPrefix, String configNetworkSeq) throws Exception {
        // The same catalogue entry as the base class's helper, but without the scanned router, so
        // each test decides whether the phone is on a network.
        cloud.addItem("product", "{\"snPrefix\":\"" + snPrefix + "\",\"name\":\"智汇空调\",\"dy_big_code\":\"AIRCONDITION\",\"dy_big_name\":\"空调\","
                + "\"configNetworkSeq\":\"" + configNetworkSeq + "\",\"is_new_network\":\"2\",\"is_encrypt\":0,"
                + "\"net_mode_code\":\"ble\",\"isbindCard\":\"0\",\"reset_url\":\"https://img.example/reset.png\"}");
        MainActivity main = openHome();
        // The scanned serial is the five-letter prefix plus sixteen zeros and A01, 24 characters,
        // which matches the fixed serials the tests compare against; the await holds until the
        // home screen has started the Wi-Fi entry screen.
        ActivityUtils.setIntentResult(snPrefix + "0000000000000000A01", 1);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        return main;
    }

    /**
     * Types a password, presses next and returns the latest toast, which is how the screen reports
     * a rejected entry; callers passing a valid password ignore the result and look at the started
     * screen instead.
     */
    static String toastAfterNext(Activity activity, String password) {
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.bt_next).performClick();
        return AppDriver.latestToast();
    }

    @Test
    public void homeWifiIsFilledInAndItsPasswordChecked() throws Exception {
        joinHomeWifi("MyHome");
        Activity wifi = next(scanDevice("ZHJAC", "3"));
        advance(1); // the permission request waits 200 ms
        AppDriver.print(wifi);
        assertTrue(wifi instanceof ConnectFamilyWifiActivity);
        assertEquals("MyHome", ((TextView) wifi.findViewById(R.id.tv_wifiname)).getText().toString());
        // An empty password and a seven-character one get different toasts and start no screen,
        // while eight characters get through below.
        assertEquals("请输入密码", toastAfterNext(wifi, ""));
        assertEquals("密码不能低于8位", toastAfterNext(wifi, "1234567"));
        assertEquals(null, shadowOf(wifi).peekNextStartedActivity());

        toastAfterNext(wifi, "12345678");
        assertEquals(BindActivity.class.getName(), shadowOf(wifi).getNextStartedActivity().getComponent().getClassName());
        // The accepted network is kept in InNetStatUtil's Wi-Fi info.
        assertEquals("MyHome", com.syvovio.superapp.utility.InNetStatUtil.get().mWifiInfo.getSsid());
    }

    @Test
    public void withoutWifiTheUserIsAskedToChooseOne() throws Exception {
        Activity wifi = next(scanDevice("ZHJAE", "3"));
        advance(1);
        // With no joinHomeWifi call the phone reports no network, so the name stays empty and even
        // a valid password is refused with the choose-a-network toast.
        assertEquals("", ((TextView) wifi.findViewById(R.id.tv_wifiname)).getText().toString());
        assertEquals("请选择空调要连接的Wi-Fi", toastAfterNext(wifi, "12345678"));
    }

    @Test
    public void apPairingTimesOutWhenTheDeviceNeverAnswers() throws Exception {
        joinHomeWifi("MyHome");
        // Sequence "1" makes this an access-point pairing.
        MainActivity main = scanDevice("ZHJAF", "1");
        Activity wifi = next(main);
        // Recreates the Wi-Fi manager singleton the base class cleared, before the pairing screen
        // is opened directly.
        com.syvovio.superapp.binddevice.utils.WifiGlobalManager.getInstance();
        keepApBinding();
        // Opened directly with the state the Wi-Fi screen leaves once it has joined the access
        // point, skipping the join itself.
        Activity bind = AppDriver.open(new android.content.Intent(wifi, BindActivity.class));
        // After 123 test seconds with no device answering, the pairing screen must be showing its
        // retry button.
        advance(123);
        AppDriver.print(bind);
        assertTrue(bind.findViewById(R.id.bt_retry).isShown());
    }

    /** What ConnectFamilyWifiActivity keeps once the phone has joined the device's access point. */
    private static void keepApBinding() {
        // Reads, changes and writes back the cached DeviceInfo, so the fields stored from the scan
        // stay as they are and only the access-point flag is set.
        com.ralrazo.bean.DeviceInfo info = com.syvovio.superapp.utility.cache.SharedPref.getInstance().getDeviceInfo();
        info.setUseApConnect(true);
        com.syvovio.superapp.utility.cache.SharedPref.getInstance().putDeviceInfo(info);
        // The router credentials for the pairing, with the third argument left empty.
        com.syvovio.superapp.utility.InNetStatUtil.get().setWifiRouterInfo("MyHome", "12345678", "");
    }

    @Test
    public void phoneHotspotIsEnteredFromTheWifiList() throws Exception {
        Activity wifi = next(scanDevice("ZHJAG", "3"));
        advance(1);
        wifi.findViewById(R.id.ll_wifi).performClick();
        advance(1); // the permission request waits 200 ms, then the list opens
        // The Wi-Fi list is a DialogFragment added under the tag "show"; its hotspot entry opens
        // the hotspot input screen.
        androidx.fragment.app.DialogFragment list = (androidx.fragment.app.DialogFragment)
                ((androidx.fragment.app.FragmentActivity) wifi).getSupportFragmentManager().findFragmentByTag("show");
        list.getDialog().findViewById(R.id.tv_hotspot).performClick();
        Activity hotspot = next(wifi);
        AppDriver.print(hotspot);
        assertEquals("HotSpotInputActivity", hotspot.getClass().getSimpleName());

        hotspot.findViewById(R.id.bt_next).performClick();
        // Next with an empty hotspot name is refused by a toast, and the test then fills both
        // fields.
        assertEquals("请输入手机热点名称", AppDriver.latestToast());
        ((EditText) hotspot.findViewById(R.id.et_hotspot_name)).setText("MyPhone");
        ((EditText) hotspot.findViewById(R.id.et_hotspot_pwd)).setText("12345678");
        hotspot.findViewById(R.id.bt_next).performClick();
        assertEquals(BindActivity.class.getName(), shadowOf(hotspot).getNextStartedActivity().getComponent().getClassName());
        // The hotspot name takes the place of the home Wi-Fi SSID, and a SharedPref flag records
        // that a hotspot was chosen.
        assertEquals("MyPhone", com.syvovio.superapp.utility.InNetStatUtil.get().mWifiInfo.getSsid());
        assertTrue(com.syvovio.superapp.utility.cache.SharedPref.getInstance().getBoolean("THIRD_BIND_SELECT_USE_HOTSPOT", false));
    }

    @Test
    public void aChineseCharacterTypedIntoTheHotspotPasswordIsTakenOutWhereItStands() throws Exception {
        // The hotspot screen is opened directly and needs a stored device record; the category
        // alone is enough here.
        keepDevice("{\"dy_big_code\":\"AIRCONDITION\",\"dy_big_name\":\"空调\"}");
        Activity hotspot = AppDriver.open(new android.content.Intent(RuntimeEnvironment.getApplication(),
                com.syvovio.superapp.binddevice.activity.thirdbind.HotSpotInputActivity.class));
        EditText password = hotspot.findViewById(R.id.et_hotspot_pwd);
        // The input drops the Chinese character and keeps the digits around it in order, so
        // "12中345678" becomes "12345678".
        password.setText("12中345678");
        assertEquals("12345678", password.getText().toString());
    }

    @Test
    public void bluetoothPairingFailsWhenTheDeviceIsNotFoundAndHelpIsShown() throws Exception {
        // Help text of type 1, which the help screen loads from the cloud as the failure reason.
        cloud.addItem("netText", "{\"textType\":\"1\",\"text\":\"设备离路由器太远或Wi-Fi密码有误\"}");
        joinHomeWifi("MyHome");
        Activity wifi = next(scanDevice("ZHJAH", "3"));
        advance(1);
        toastAfterNext(wifi, "12345678");
        Activity bind = next(wifi);
        advance(22); // the BLE search gives up after 20 s
        AppDriver.print(bind);
        // Only the label prefix of the error code is checked, not its digits, and the help link
        // must be visible.
        assertTrue(((TextView) bind.findViewById(R.id.tv_error_code)).getText().toString().startsWith("错误代码："));
        assertTrue(bind.findViewById(R.id.tv_help).isShown());

        bind.findViewById(R.id.tv_help).performClick();
        Activity help = next(bind);
        assertTrue(help instanceof BindErrorHelpActivity);
        // The reason arrives asynchronously, hence the await.
        assertTrue(await(() -> "设备离路由器太远或Wi-Fi密码有误".equals(((TextView) help.findViewById(R.id.tv_reason)).getText().toString())));

        // The Wi-Fi entry screen still exists under the pairing screen, so its own help icon is
        // tested here too.
        wifi.findViewById(R.id.iv_help).performClick();
        assertEquals("CommonTipActivity", next(wifi).getClass().getSimpleName());
    }

    @Test
    public void theDeviceAccessPointIsJoinedByHandWhenTheAppCannotJoinIt() throws Exception {
        joinHomeWifi("MyHome");
        String sn = "ZHJAI0000000000000000A01";
        Activity wifi = next(scanDevice("ZHJAI", "1"));
        advance(1);
        toastAfterNext(wifi, "12345678"); // the app asks the phone to join the device's access point
        joinHomeWifi("MyHome"); // it is not there: the phone stays on the home Wi-Fi
        advance(21); // the app gives up after 20 s
        Activity manual = next(wifi);
        AppDriver.print(manual);
        assertEquals("ManualConnectAPActivity", manual.getClass().getSimpleName());
        // The manual-join screen shows the scanned serial in curly quotes; the phone later joins a
        // network of that same name.
        assertEquals("“" + sn + "”", ((TextView) manual.findViewById(R.id.tv_sn)).getText().toString());

        manual.findViewById(R.id.iv_help).performClick();
        assertEquals("ConnectAPHelpActivity", next(manual).getClass().getSimpleName());

        manual.findViewById(R.id.bt_next).performClick(); // guide, then the system Wi-Fi settings
        // Runs pending main-looper work so the guide dialog has been added before it is looked up
        // by tag.
        AppDriver.idle(java.time.Duration.ZERO);
        androidx.fragment.app.DialogFragment guide = (androidx.fragment.app.DialogFragment)
                ((androidx.fragment.app.FragmentActivity) manual).getSupportFragmentManager().findFragmentByTag("show");
        guide.getDialog().findViewById(R.id.bt_next).performClick();
        // Robolectric only records the settings intent; nothing opens.
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(manual).getNextStartedActivity().getAction());

        joinHomeWifi(sn); // the user joins the device's access point in the settings and comes back
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming act as a return from settings: on resume the screen finds the phone
        // on the device's network, starts the pairing screen and finishes itself.
        instrumentation.callActivityOnPause(manual);
        instrumentation.callActivityOnResume(manual);
        assertEquals(BindActivity.class.getName(), shadowOf(manual).getNextStartedActivity().getComponent().getClassName());
        assertTrue(manual.isFinishing());
    }
}
