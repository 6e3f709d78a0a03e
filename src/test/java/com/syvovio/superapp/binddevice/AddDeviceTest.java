/*
 * Drives the add-device flow through Robolectric: a web action on the main page opens the
 * add-device screen, a serial is typed on the manual page or handed in as a scan result, and each
 * test follows the chain of started activities to see which pairing page the app picks from the
 * cloud's product record and the device's online state. newSn plants a fresh model in the test
 * cloud and returns a matching serial. next reads the started intents, and typeSerial replays the
 * manual page's result into the add screen. Other test classes in this package reuse these static
 * helpers, so a change to them reaches those tests too.
 */
package com.syvovio.superapp.binddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.EditText;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.binddevice.activity.AddDevActivity;
import com.syvovio.superapp.binddevice.activity.WiFiManagerActivity;
import com.syvovio.superapp.binddevice.activity.secondbind.BindDeviceResultActivity;
import com.syvovio.superapp.binddevice.activity.secondbind.ConnectWifiActivity;
import com.syvovio.superapp.binddevice.activity.secondbind.DeviceBindedActivity;
import com.syvovio.superapp.binddevice.activity.secondbind.DeviceResetActivity;
import com.syvovio.superapp.binddevice.activity.secondbind.DirectBindDeviceActivity;
import com.syvovio.superapp.login.LoginActivity;
import com.syvovio.superapp.main.MainActivity;
import com.syvovio.superapp.usercenter.UserInfo;
import com.syvovio.superapp.utility.cache.SharedPref;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Add a device: the entry, typing or scanning its serial, identifying it and its pairing flow. */
public class AddDeviceTest extends AppTest {

    /** A gen-2 (is_new_network 1) fridge model; sns starting with the prefix are of this model. */
    private static final String GEN2 = "{\"snPrefix\":\"%s\",\"dm_code\":\"BCD-%s\",\"dy_big_code\":\"FRIDGE\","
            + "\"dy_big_name\":\"冰箱\",\"is_new_network\":\"1\",\"net_mode_code\":\"sof\",\"is_encrypt\":%d}";

    @Before
    public void silentPhone() throws Exception {
        // a phone on silent: the scan tab then prepares no beep sound
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /**
     * Reads the latest toast shown anywhere in the app; tests compare it with the app's string
     * resources rather than literal text.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A 24-character sn of a new model in the stand-in's catalogue. */
    static String newSn(com.syvovio.cloudstub.CloudStub cloud, int encrypted) {
        // The prefix is "G" plus the nano clock modulo 100,000,000 in upper-case base 36, at most
        // six digits since 36^6 exceeds that range; for example 12345678 gives "7clzi", so the
        // prefix is "G7CLZI". The clock keeps each call's model apart from earlier ones.
        String prefix = "G" + Long.toString(System.nanoTime() % 100_000_000L, 36).toUpperCase();
        // The prefix fills both snPrefix and the model code, and `encrypted` becomes is_encrypt,
        // so a caller chooses an encrypted (1) or plain (0) model.
        cloud.addItem("product", String.format(GEN2, prefix, prefix, encrypted));
        StringBuilder sn = new StringBuilder(prefix);
        // Pads with '0' to the 24 characters a serial needs: "G7CLZI" gains eighteen zeros.
        while (sn.length() < 24) {
            sn.append('0');
        }
        return sn.toString();
    }

    /** The next activity the given one started (skipping system intents such as permission asks). */
    public static Activity next(Activity from) throws Exception {
        // One-element array, so the lambda passed to await can hand back the intent it found.
        Intent[] found = new Intent[1];
        await(() -> {
            Intent intent;
            // Each intent taken is used up; those with no component, such as implicit system asks,
            // are dropped and the loop goes on to the next one.
            while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // If await gives up with no explicit intent, null is returned, which tests use to assert
        // that nothing opened.
        return found[0] == null ? null : AppDriver.open(found[0]);
    }

    public static AddDevActivity openAddDevice(MainActivity main) throws Exception {
        // The action is sent as the web page would send it, and the send must report it handled.
        assertTrue(AppDriver.sendAction(main, "sendDataToNative", "{\"action\":\"ACTIVITY_BIND_DEVICE\"}").handled);
        Activity add = next(main);
        // The activity's string is the failure message, so a broken assert names what opened
        // instead.
        assertTrue(String.valueOf(add), add instanceof AddDevActivity);
        return (AddDevActivity) add;
    }

    /** Types the sn on the scan tab's "manual input" page and hands it back as the page does. */
    public static Activity typeSerial(MainActivity main, AddDevActivity add, String sn) throws Exception {
        add.findViewById(R.id.tv_manual).performClick();
        // The manual page's intent is kept, because receiveResult below must be given the same
        // intent to deliver its result to the add screen.
        Intent toManual = shadowOf(add).getNextStartedActivity();
        Activity manual = AppDriver.open(toManual);
        ((EditText) manual.findViewById(R.id.editText1)).setText(sn);
        manual.findViewById(R.id.button1).performClick();
        // A page still open means it refused the input, so it is returned for the caller to
        // inspect and finish.
        if (!manual.isFinishing()) {
            return manual;
        }
        // Copies the manual page's result code and data back into the add screen, as the system
        // would on return. The page this starts is then read through `main`.
        shadowOf(add).receiveResult(toManual, shadowOf(manual).getResultCode(), shadowOf(manual).getResultIntent());
        return next(main);
    }

    @Test
    public void addDeviceAsksToLogInFirstAndOpensOnceSignedIn() throws Exception {
        MainActivity main = openMain();
        // The same action sent while signed out must lead to the login page and not to the add
        // screen.
        AppDriver.sendAction(main, "sendDataToNative", "{\"action\":\"ACTIVITY_BIND_DEVICE\"}");
        assertTrue(next(main) instanceof LoginActivity);

        logIn();
        AddDevActivity add = openAddDevice(main);
        // Once signed in, both the auto-found tab and the scan view exist on the page.
        assertNotNull(add.findViewById(R.id.rb_auto_found));
        assertNotNull(add.findViewById(R.id.qr_scan_view));
    }

    @Test
    public void typedSerialOfAnOnlineDeviceIsIdentifiedAndBound() throws Exception {
        UserInfo user = logIn();
        MainActivity main = openMain();
        String sn = newSn(cloud, 0);
        // Marking the device online sends the typed serial to the direct-bind page; without this
        // call the reset page is chosen, as the next test shows.
        cloud.setDeviceOnline(sn, true);

        Activity direct = typeSerial(main, openAddDevice(main), sn);
        assertTrue(String.valueOf(direct), direct instanceof DirectBindDeviceActivity);
        direct.findViewById(R.id.directbinddevice_btn).performClick();
        Activity result = next(direct);

        assertTrue(String.valueOf(result), result instanceof BindDeviceResultActivity);
        assertTrue(result.getIntent().getBooleanExtra("bindresult", false));
        // Binding is checked in the cloud: the device's ownerCid must be the signed-in user's cid.
        assertEquals(user.getCid(), new JSONObject(cloud.device(sn)).getString("ownerCid"));
    }

    @Test
    public void anOfflineGen2DeviceIsResetThenGivenTheHomeWifi() throws Exception {
        logIn();
        MainActivity main = openMain();
        // The device is never set online, which leads this gen-2 model to the reset page.
        String sn = newSn(cloud, 0);

        Activity reset = typeSerial(main, openAddDevice(main), sn);
        assertTrue(String.valueOf(reset), reset instanceof DeviceResetActivity);
        reset.findViewById(R.id.bt_next).performClick();
        // With the read checkbox unticked, Next starts no activity.
        assertNull(shadowOf(reset).peekNextStartedActivity()); // not ticked: the page stays
        ((android.widget.CheckBox) reset.findViewById(R.id.read_checkbox)).setChecked(true);
        AppDriver.idle(java.time.Duration.ofMillis(100)); // ButterKnife takes one click per frame
        reset.findViewById(R.id.bt_next).performClick();
        assertTrue(next(reset) instanceof ConnectWifiActivity);
    }

    @Test
    public void backOnTheResetPageWhileItsDeviceStillLoadsClosesIt() throws Exception {
        // Opens the reset page directly with only the serial extra, bypassing the add flow.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceResetActivity.class)
                .putExtra(DeviceResetActivity.SN, newSn(cloud, 0));
        // shown, but the looper has not run: the device info is still on its way
        DeviceResetActivity reset = Robolectric.buildActivity(DeviceResetActivity.class, intent).create().start().resume().get();
        // Back is pressed before the looper runs, while the device request is still pending; the
        // page must still close.
        reset.onBackPressed();
        assertTrue(reset.isFinishing());
    }

    @Test
    public void aDeviceBoundByAnotherUserOffersResetOrSharing() throws Exception {
        logIn();
        MainActivity main = openMain();
        // An encrypted model (is_encrypt 1), bound first so that a second attempt finds it owned.
        String sn = newSn(cloud, 1);
        cloud.setDeviceOnline(sn, true);
        Activity direct = typeSerial(main, openAddDevice(main), sn);
        direct.findViewById(R.id.directbinddevice_btn).performClick();
        assertTrue(next(direct) instanceof BindDeviceResultActivity);

        // After logging in again, the same serial leads to the already-bound page instead of
        // direct binding.
        logIn();
        Activity bound = typeSerial(main, openAddDevice(main), sn);
        assertTrue(String.valueOf(bound), bound instanceof DeviceBindedActivity);
    }

    @Test
    public void malformedOrUnknownSerialsAreRefused() throws Exception {
        logIn();
        MainActivity main = openMain();
        AddDevActivity add = openAddDevice(main);
        // 23 characters: the manual page keeps it and says what a serial is
        Activity manual = typeSerial(main, add, "ABCDEFGHIJKLMNOPQRSTUVW");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sn), toast());
        manual.finish();

        // a scanned 24-character code with '#' in it is no serial
        add.setAddResult("ABCDEFGHIJKL#NOPQRSTUVWX", 2);
        // The scan result holds a '#', so nothing opens and the recognition-failure toast shows.
        assertNull(next(main));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.recognised_fail), toast());

        // a well-formed serial that no model has
        add.setAddResult("ZZZZZZZZZZZZZZZZZZZZZZZZ", 2);
        // A well-formed serial with no matching model needs a cloud lookup, so the test waits for
        // the unidentified toast before checking that nothing opened.
        assertTrue(await(() -> RuntimeEnvironment.getApplication().getString(R.string.dev_unidentification)
                .equals(toast())));
        assertNull(next(main));
    }

    @Test
    public void savedWifiPasswordsAreListed() throws Exception {
        logIn();
        MainActivity main = openMain();
        // Saved networks are kept in shared preferences under SSID_LIST as a JSON array of name
        // and password pairs; the Wi-Fi page lists their names.
        SharedPref.getInstance().putString("SSID_LIST", "[{\"name\":\"HomeNet\",\"password\":\"12345678\"}]");
        AppDriver.sendAction(main, "sendDataToNative", "{\"action\":\"ACTION_GOTO_WIFI_MANAGER\"}");
        Activity wifi = next(main);
        assertTrue(wifi instanceof WiFiManagerActivity);
        assertEquals("HomeNet", ((android.widget.TextView) wifi.findViewById(R.id.tv_saved_wifi_name)).getText().toString());
    }
}
