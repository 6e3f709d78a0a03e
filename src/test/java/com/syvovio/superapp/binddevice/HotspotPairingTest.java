/*
 * Drives the app through pairing on a device's hotspot under Robolectric, for gen-1 and gen-2
 * products. Setup silences the ringer, grants location permissions, clears app singletons and the
 * event bus, gives the phone a loopback DHCP lease and binds IppCoreService, so the app's
 * bindService and the test share one session. Each test registers a hotspot fridge product with a
 * fresh serial prefix, sets the Wi-Fi scan results and current connection, starts an
 * IppDeviceStub, and steps the screens with taps and AppDriver helpers. Assertions check the
 * network the device joined, the cloud owner of the serial and the page reached.
 */
package com.syvovio.superapp.binddevice;

import static com.syvovio.superapp.binddevice.AddDeviceTest.next;
import static com.syvovio.superapp.binddevice.AddDeviceTest.openAddDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.ralrazo.bean.DeviceInfo;
import com.syvovio.cloudstub.IppDeviceStub;
import com.syvovio.ippservice.IppCoreService;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.binddevice.activity.AddDevActivity;
import com.syvovio.superapp.binddevice.activity.firstbind.BindSuccessActivity;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceBindFailActivity;
import com.syvovio.superapp.binddevice.activity.firstbind.NetSettingWifiActivity;
import com.syvovio.superapp.binddevice.activity.secondbind.BindDeviceActivity;
import com.syvovio.superapp.binddevice.activity.secondbind.BoundSuccessActivity;
import com.syvovio.superapp.binddevice.utils.BindUtils;
import com.syvovio.superapp.main.MainActivity;
import com.syvovio.superapp.usercenter.UserInfo;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.widget.DialogUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Pairing on the device's hotspot (gen-1 and gen-2): the device is given the home Wi-Fi, then bound (or fails). */
public class HotspotPairingTest extends AppTest {

    /**
     * Started by giveHomeWifi or by a test; tests that never start one leave it null, hence the
     * null check in stopDevice.
     */
    private IppDeviceStub device;
    private IppCoreService ipp;
    /**
     * Binder from the service's own onBind, registered for the bind intent; the gen-2 test polls
     * its getIppDevices to learn when the device has answered.
     */
    private IppCoreService.IppCoreBinder session;
    /** The intent the home screen opened the Wi-Fi page with. */
    private Intent asked;

    @Before
    public void phoneNearAHotspotDevice() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // On Android, Wi-Fi scan results are only returned to an app holding location permission,
        // so both are granted before any screen reads them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // singletons holding the previous test's application
        clearSingleton(com.ralrazo.bindmananger.DeviceBindMananger.class, "devBindManager");
        clearSingleton(com.pelmevia.device.IppManager.class, "instance");
        com.syvovio.superapp.binddevice.utils.ActivityUtils.getActivityList().clear();
        // Nulled so the await in giveHomeWifi only sees the dialog this test opens, not one left
        // from an earlier test.
        DialogUtil.setDevicePasswordDialog = null;
        clearSingleton(com.syvovio.superapp.binddevice.utils.WifiGlobalManager.class, "mInstance");
        // one bus per test: the earlier tests' add-device screens must not take the serial
        clearSingleton(com.syvovio.superapp.utility.eventbus.BusProvider.class, "sBus");
        // The first lease is set before the service starts; giveHomeWifi sets it again at the
        // point the app is on the hotspot.
        leaseOnThisMachine();
        Intent bind = new Intent(app, IppCoreService.class);
        ipp = Robolectric.setupService(IppCoreService.class);
        // Makes bindService on this intent hand back the binder from the service set up on the
        // line above.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, IppCoreService.class), session = (IppCoreService.IppCoreBinder) ipp.onBind(bind));
    }

    @After
    public void stopDevice() {
        if (device != null) {
            device.stop();
        }
        // Runs even when a test failed early; onUnbind is given a null intent here.
        ipp.onUnbind(null);
    }

    /** A fridge model of the given generation ("0" gen-1, "1" gen-2) paired on its hotspot ("sof"), and a serial of it. */
    private String hotspotSn(String generation) {
        // The nanosecond clock modulo 10^8 in base 36 needs at most six digits: 12345678 becomes
        // 7CLZI, so the prefix is H7CLZI. A fresh prefix per call keeps products added by earlier
        // tests in the same run from matching this serial.
        String prefix = "H" + Long.toString(System.nanoTime() % 100_000_000L, 36).toUpperCase();
        cloud.addItem("product", "{\"snPrefix\":\"" + prefix + "\",\"dm_code\":\"BCD-" + prefix + "\",\"dm_name\":\"冰箱\","
                + "\"dy_big_code\":\"FRIDGE\",\"dy_big_name\":\"冰箱\",\"is_new_network\":\"" + generation + "\","
                + "\"net_mode_code\":\"sof\",\"hotspot\":\"12345678\",\"is_fault_process\":\"0\"}");
        StringBuilder sn = new StringBuilder(prefix);
        // Pads with zeros to 24 characters. H7CLZI gets 18 zeros; the prefix is at most seven
        // characters, so padding always happens.
        while (sn.length() < 24) {
            sn.append('0');
        }
        return sn.toString();
    }

    /**
     * Scan entry for the given SSID; frequency and capabilities are the same for every network in
     * these tests.
     */
    private static ScanResult network(String ssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.frequency = 2437;
        result.capabilities = "[WPA2-PSK-CCMP]";
        return result;
    }

    /** The phone's address on its network is 127.0.0.1/32: the local IPP session's broadcast reaches only the stand-in device. */
    private static void leaseOnThisMachine() {
        android.net.DhcpInfo dhcp = new android.net.DhcpInfo();
        // The int holds the address bytes lowest first, as DhcpInfo does. A netmask of -1 has all
        // 32 bits set, so a broadcast worked out as address OR NOT mask is the address itself.
        dhcp.ipAddress = 0x0100007f;
        dhcp.netmask = -1;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setDhcpInfo(dhcp);
    }

    /** The phone sees the home Wi-Fi and the device's hotspot, and is on the hotspot. */
    private static void onHotspot(String sn) {
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        shadowOf(wifi).setScanResults(Arrays.asList(network("HomeNet"), network(sn)));
        // Network id 7 is the hotspot connection here; the gen-2 test uses 3 for home and 8 for
        // the hotspot.
        joined(sn, 7);
    }

    /** The phone is on this network. */
    private static void joined(String ssid, int netId) {
        // A new WifiInfo on each call, so each call replaces both the SSID and the network id of
        // the current connection.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(netId);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    /**
     * Calls await at most four times while the condition is still false, then reads it once more
     * and returns that reading, giving slow flows more time than a single await.
     */
    private static boolean awaitLong(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 4 && !condition.getAsBoolean(); i++) {
            await(condition);
        }
        return condition.getAsBoolean();
    }

    /**
     * Types the serial, confirms the device password page, and gives the home Wi-Fi on the page that follows;
     * the device (this id, reachable home Wi-Fi HomeNet/home-pass-1) comes up on its hotspot once the app has joined it.
     */
    private Activity giveHomeWifi(MainActivity main, String sn, String password, int deviceId) throws Exception {
        AddDevActivity add = openAddDevice(main);
        // Robolectric does not launch started activities, so the manual-entry intent is taken and
        // opened by hand.
        add.findViewById(R.id.tv_manual).performClick();
        Intent toManual = shadowOf(add).getNextStartedActivity();
        Activity manual = AppDriver.open(toManual);
        ((EditText) manual.findViewById(R.id.editText1)).setText(sn);
        manual.findViewById(R.id.button1).performClick();
        // The manual screen's result is handed back to the add screen by hand; that is how the
        // typed serial reaches it.
        shadowOf(add).receiveResult(toManual, shadowOf(manual).getResultCode(), shadowOf(manual).getResultIntent());
        // The password dialog is held in a static field and appears asynchronously, so the field
        // is polled.
        assertTrue(await(() -> DialogUtil.setDevicePasswordDialog != null && DialogUtil.setDevicePasswordDialog.isShowing()));
        DialogUtil.setDevicePasswordDialog.findViewById(R.id.next_step_btn).performClick();

        // The await result is ignored on purpose; the next assert reports a missing or wrong
        // intent together with its text.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent toSetting = shadowOf(main).getNextStartedActivity();
        assertTrue(String.valueOf(toSetting), toSetting != null
                && NetSettingWifiActivity.class.getName().equals(toSetting.getComponent().getClassName()));
        Activity setting = AppDriver.open(toSetting);
        leaseOnThisMachine(); // the app has joined the device's hotspot
        // The device accepts only HomeNet with home-pass-1; the wrong-password test depends on
        // this to fail.
        device = IppDeviceStub.start(deviceId, sn, "HomeNet", "home-pass-1");
        Spinner wifis = setting.findViewById(R.id.wifilogo);
        // Waits for the list to fill; the gen-1 tests' scan holds two networks, HomeNet and the
        // hotspot.
        assertTrue(await(() -> wifis.getCount() == 2));
        // The tests then expect the device to have joined HomeNet, so position 0 must be that
        // network.
        wifis.setSelection(0);
        // Lets the selection settle before the password is typed and the button is tapped.
        AppDriver.idle(Duration.ofMillis(100));
        ((EditText) setting.findViewById(R.id.netpassword_edittext)).setText(password);
        setting.findViewById(R.id.bind_shure_btn).performClick();
        // Kept so the first test can hand the result to the home screen against the intent that
        // opened the page.
        asked = toSetting;
        return setting;
    }

    @Test
    public void theDeviceGetsTheHomeWifiIsBoundAndNamed() throws Exception {
        UserInfo user = logIn();
        String sn = hotspotSn("0");
        onHotspot(sn);
        MainActivity main = openMain();
        Activity setting = giveHomeWifi(main, sn, "home-pass-1", 41);

        // awaitLong, since pairing goes through the hotspot, the home Wi-Fi and the cloud before
        // the page finishes.
        assertTrue(awaitLong(setting::isFinishing));
        assertEquals("HomeNet", device.joined());
        assertEquals(user.getCid(), new JSONObject(cloud.device(sn)).getString("ownerCid"));
        assertEquals(126, shadowOf(setting).getResultCode());
        // the home screen hears the result and opens the naming page
        shadowOf(main).receiveResult(asked, 126, shadowOf(setting).getResultIntent());
        Activity named = next(main);
        assertTrue(String.valueOf(named), named instanceof BindSuccessActivity);
        assertEquals(sn, named.getIntent().getStringExtra("SN"));
    }

    @Test
    public void aWrongHomePasswordShowsTheFailPage() throws Exception {
        logIn();
        String sn = hotspotSn("0");
        onHotspot(sn);
        Activity setting = giveHomeWifi(openMain(), sn, "wrong-pass", 42);

        Activity fail = null;
        // The fail page may not be started yet, so next is tried up to four times.
        for (int i = 0; i < 4 && fail == null; i++) {
            fail = next(setting);
        }
        assertTrue(String.valueOf(fail), fail instanceof DeviceBindFailActivity);
        // No join on the device and no cloud record of the serial: nothing was bound.
        assertEquals(null, device.joined());
        assertEquals(null, cloud.device(sn));
    }

    @Test
    public void aGen2DeviceJoinsTheHomeWifiComesOnlineAndIsBound() throws Exception {
        UserInfo user = logIn();
        String sn = hotspotSn("1");
        // Started before the app opens, with the password the test types later on the connect
        // page.
        device = IppDeviceStub.start(43, sn, "HomeNet", "home-pass-2");
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        shadowOf(wifi).setScanResults(Arrays.asList(network("HomeNet"), network(sn)));
        // The phone starts on the home Wi-Fi with id 3; it moves to the hotspot only after the app
        // has configured it.
        joined("HomeNet", 3);
        // as on a phone, the pairing thread that binds the local session gets it at once (not on the next frame)
        shadowOf(RuntimeEnvironment.getApplication()).setBindServiceCallsOnServiceConnectedDirectly(true);
        MainActivity main = openMain();
        Activity reset = AddDeviceTest.typeSerial(main, openAddDevice(main), sn);
        ((android.widget.CheckBox) reset.findViewById(R.id.read_checkbox)).setChecked(true);
        AppDriver.idle(Duration.ofMillis(100));
        reset.findViewById(R.id.bt_next).performClick();
        Activity connect = next(reset);
        ((EditText) connect.findViewById(R.id.et_password)).setText("home-pass-2");
        assertTrue(await(() -> !session.getIppDevices().isEmpty())); // the device answers on its hotspot
        connect.findViewById(R.id.bt_next).performClick();
        // the app asks the phone onto the device's hotspot; the phone gets on it
        assertTrue(await(() -> wifi.getConfiguredNetworks().stream().anyMatch(c -> c.SSID.contains(sn))));
        // The test plays the phone's part: it joins the hotspot with id 8 and renews the loopback
        // lease so the device can be reached.
        joined(sn, 8);
        leaseOnThisMachine();
        Activity bind = next(connect);
        assertTrue(String.valueOf(bind), bind instanceof BindDeviceActivity);

        assertTrue(awaitLong(() -> bind.findViewById(R.id.btn_finish).getVisibility() == android.view.View.VISIBLE));
        assertEquals(android.view.View.VISIBLE, bind.findViewById(R.id.rl_bind_success).getVisibility());
        assertEquals("HomeNet", device.joined());
        assertEquals(user.getCid(), new JSONObject(cloud.device(sn)).getString("ownerCid"));
        bind.findViewById(R.id.btn_finish).performClick();
        Activity named = next(bind);
        assertTrue(String.valueOf(named), named instanceof BoundSuccessActivity);
        assertEquals(sn, named.getIntent().getStringExtra("SN"));
    }

    @Test
    public void aBinderThatHasBoundOneDeviceBindsTheNextOneToo() throws Exception {
        UserInfo user = logIn();
        String first = hotspotSn("1");
        String second = hotspotSn("1");
        cloud.setDeviceOnline(second, true);
        SharedPref.getInstance().putDeviceInfo(new DeviceInfo());
        BindUtils binder = new BindUtils();
        List<String> bound = new CopyOnWriteArrayList<>();
        // Records "bound" only at step 3 and every error with its code. The list's size counts
        // outcomes and its contents tell them apart.
        BindUtils.BindLisenter heard = new BindUtils.BindLisenter() {
            @Override
            public void success(int step) {
                if (step == 3) {
                    bound.add("bound");
                }
            }

            @Override
            public void error(int step, int code, String errorMessage) {
                bound.add("failed " + code);
            }
        };
        // The first bind must yield one entry before the second starts, so the same BindUtils
        // instance is shown to bind again.
        binder.commonBind(first, "", "", heard);
        assertTrue(await(() -> bound.size() == 1));
        binder.startCheckDeviceOnlineAndBind(second, 30, heard);

        assertTrue(String.valueOf(bound), awaitLong(() -> bound.size() == 2));
        // Both entries must read "bound"; a failure on either would appear here as "failed" and
        // its code.
        assertEquals(Arrays.asList("bound", "bound"), bound);
        assertEquals(user.getCid(), new JSONObject(cloud.device(second)).getString("ownerCid"));
    }
}
