/*
 * Tests the update flow end to end. A release and an APK are published on the cloud stub, the page
 * asks through GET_UPDATE_INFO, and "update" is pressed in the UpdateTipsDialog. The test then
 * checks for the installer intent or for the matching toast. A release's checkCode is the MD5 of
 * the APK bytes, so publishing a different file makes the download fail its check. setUp runs
 * before each test: it resets the UpdateService singleton, replaces the release with an empty
 * object and empties FileProvider's static root cache.
 */
package com.syvovio.superapp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.activity.accountsetting.SettingActivity;
import com.syvovio.superapp.binddevice.view.UpdateTipsDialog;
import com.syvovio.superapp.main.MainActivity;
import com.syvovio.superapp.upgrade.UpdateService;
import com.syvovio.superapp.utility.AppInfo;
import com.syvovio.superapp.utility.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The settings page asks for an update; it is offered, downloaded and installed. */
public class UpgradeTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        // The update service is a static singleton; nulling it keeps an instance made in an
        // earlier test out of this one.
        PushApp.clear(UpdateService.class, "updateService");
        cloud.publishApp("{}");
        // FileProvider keeps the roots of the first test's files directory
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is opened by reflection before its map is
        // cleared.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    private void publish(int version, String checkCode) {
        // The version code goes out as a string, with versionName "v" plus the code, updateGrade
        // "1" and a fixed APK url.
        cloud.publishApp("{\"version\":\"" + version + "\",\"versionName\":\"v" + version + "\",\"updateGrade\":\"1\","
                + "\"url\":\"https://appserver.example/cloudstub/app.apk\",\"checkCode\":\"" + checkCode + "\"}");
    }

    private static String md5(byte[] data) throws Exception {
        // With signum 1, BigInteger treats the digest as positive; %032x pads back any leading
        // zero digits the number drops, so a digest starting with byte 0x0a gives "0a…" and not
        // "a…".
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /** Asks through the page's GET_UPDATE_INFO; a newer version is offered in a dialog, "update" pressed. */
    private static void acceptOffer(MainActivity main) throws Exception {
        AppDriver.sendAction(main, "sendDataToNative", "{\"action\":\"GET_UPDATE_INFO\"}");
        // The dialog appears only after the cloud answers, so the test waits for it before
        // pressing bt_update.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof UpdateTipsDialog));
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.bt_update).performClick();
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        byte[] apk = "the new app".getBytes(StandardCharsets.UTF_8);
        cloud.publishApk(apk);
        // The current version code plus one, so the release counts as newer and is offered.
        publish(AppInfo.getVersionCode() + 1, md5(apk));

        MainActivity main = openMain();
        acceptOffer(main);

        // The installer is started from main, so its shadow records the start.
        assertTrue(await(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The APK MIME type, with ACTION_VIEW, is what hands the file to the package installer.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** The settings page set the service up first (with the application's context): the installer is still reached. */
    @Test
    public void afterTheSettingsPageTheDownloadIsStillHandedToTheInstaller() throws Exception {
        byte[] apk = "the new app".getBytes(StandardCharsets.UTF_8);
        cloud.publishApk(apk);
        publish(AppInfo.getVersionCode() + 1, md5(apk));
        // Opens the settings screen before home, so the update service already exists when the
        // offer is accepted.
        AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));

        MainActivity main = openMain();
        acceptOffer(main);

        Application app = RuntimeEnvironment.getApplication();
        // Here the start is read from the application's shadow, not from main's.
        assertTrue(await(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void noUpdateAndAFailedDownloadAreToldApart() throws Exception {
        // The same version code as the app, so nothing is offered and the update_latest toast is
        // shown.
        publish(AppInfo.getVersionCode(), "0");
        MainActivity main = openMain();
        AppDriver.sendAction(main, "sendDataToNative", "{\"action\":\"GET_UPDATE_INFO\"}");
        assertTrue(await(() -> main.getString(R.string.update_latest).equals(PushApp.toastText())));

        // The APK served does not match the published checkCode, so the download is treated as
        // failed: the update_failed toast is shown and no installer starts.
        cloud.publishApk("a broken download".getBytes(StandardCharsets.UTF_8));
        publish(AppInfo.getVersionCode() + 1, md5("the real file".getBytes(StandardCharsets.UTF_8)));
        acceptOffer(main);
        assertTrue(await(() -> main.getString(R.string.update_failed).equals(PushApp.toastText())));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void wifiOnlySwitchIsKept() throws Exception {
        MainActivity main = openMain();

        // The data field is a JSON boolean; it is stored under sp_key_wifi_download_apk_enable.
        AppDriver.sendAction(main, "sendDataToNative", "{\"action\":\"SET_DOWNLOAD_APK_IN_WIFI\",\"data\":true}");

        assertTrue(SpUtil.getInstance(main).getBoolean("sp_key_wifi_download_apk_enable", false));
    }
}
