/*
 * Tests the settings page's GET_SETTING_INFO answer and the two paths that send data to the cloud
 * stub: InNetStatUtil's pairing report and HmLogUtil's log upload. The report and the upload are
 * read back with cloud.items and awaited, because they arrive later than the call that triggers
 * them.
 */
package com.syvovio.superapp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hm.logutil.HmLogUtil;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.main.MainActivity;
import com.syvovio.superapp.usercenter.UserInfo;
import com.syvovio.superapp.utility.AppInfo;
import com.syvovio.superapp.utility.InNetStatUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The settings page's values; pairing statistics and log files reach the cloud. */
public class SettingsAndReportTest extends AppTest {

    /**
     * Passed to HmLogUtil.setUploadUrl; the uploaded text is then read back from the stub's appLog
     * items.
     */
    private static final String LOG_URL = "https://gateway.example/gateway/tools/appUserLog/txtUpload";

    @Test
    public void settingsPageGetsTheMessageSwitchesAndTheVersion() throws Exception {
        MainActivity main = openMain();
        UserInfo user = logIn();
        // The switches live in a preferences file per user, named isReceiveMessage_ plus the
        // user's cid; only faultMessage is written, as false.
        main.getSharedPreferences("isReceiveMessage_" + user.getCid(), 0).edit().putBoolean("faultMessage", false).apply();

        JSONObject answer = new JSONObject(AppDriver.sendAction(main, "sendDataToNative",
                "{\"action\":\"GET_SETTING_INFO\"}").message());

        JSONObject data = answer.getJSONObject("data");
        // The toggles come back as the strings "true" and "false"; the two keys never written read
        // as "true".
        assertEquals("false", data.getString("faulttoggle"));
        assertEquals("true", data.getString("systemtoggle"));
        assertEquals("true", data.getString("servicetoggle"));
        assertEquals(AppInfo.getVersionName(), data.getString("version"));
        assertEquals(AppInfo.getVersionCode(), data.getInt("versionCode"));
    }

    @Test
    public void pairingStepsAndErrorsAreReported() throws Exception {
        // Resets the singleton, so steps recorded by earlier tests do not appear in this report.
        PushApp.clear(InNetStatUtil.class, "instance");
        InNetStatUtil stat = InNetStatUtil.get();
        // The InputWifi_3 page was entered 5,000 ms ago.
        stat.setPageRouterInfo("InputWifi_3", System.currentTimeMillis() - 5000);
        stat.setErrorInfo("InputWifi_3", "2");
        stat.setStepRouterInfo("FindDevice_3");

        // Saving with code 10001 sends the page, error and step entries recorded above as one
        // report.
        stat.saveInNetLog("10001");

        assertTrue(await(() -> cloud.items("networkReport").contains("FindDevice_3")));
        JSONObject report = new JSONArray(cloud.items("networkReport")).getJSONObject(0);
        assertEquals("10001", report.getString("code"));
        // Codes are built from the page name: a page is App_P_ plus the page, and an error is
        // App_E2_ plus the page, an underscore and its error code ("2").
        assertEquals("App_P_InputWifi_3", report.getJSONArray("routerInfo").getJSONObject(0).getString("pageCode"));
        assertEquals("App_E2_InputWifi_3_2", report.getJSONArray("errorData").getString(0));
        assertFalse(report.has("netId"));
    }

    @Test
    public void finishedLogFilesAreUploadedAndOldOnesDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Log files sit in hmlog under the external files directory, or under the internal files
        // directory when there is no external one.
        File dir = new File(app.getExternalFilesDir(null) != null ? app.getExternalFilesDir(null) : app.getFilesDir(), "hmlog");
        dir.mkdirs();
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Named by date as yyyyMMdd.log: yesterday's file is a finished day, and a second one from
        // ten days ago is also made.
        File yesterday = new File(dir, day.format(new Date(System.currentTimeMillis() - 24L * 3600_000)) + ".log");
        File old = new File(dir, day.format(new Date(System.currentTimeMillis() - 10L * 24 * 3600_000)) + ".log");
        for (File file : new File[]{yesterday, old}) {
            try (FileWriter writer = new FileWriter(file)) {
                writer.write("10:00:00.000 D/Test [main] line of " + file.getName() + "\n");
            }
        }
        // Writing the file just set its modified time to now, so the old file's time is set back
        // ten days to match its name.
        old.setLastModified(System.currentTimeMillis() - 10L * 24 * 3600_000);

        // as the app's start does (SuperApplictacion.onCreate)
        HmLogUtil.init(app, true);
        HmLogUtil.setUploadUrl(LOG_URL);

        // Both files go: yesterday's after its upload, and the old one without being uploaded, as
        // the last assertion shows.
        assertTrue(await(() -> !yesterday.exists() && !old.exists()));
        String uploaded = cloud.items("appLog");
        assertTrue(uploaded, uploaded.contains("line of " + yesterday.getName()));
        assertFalse(uploaded.contains(old.getName()));
    }
}
