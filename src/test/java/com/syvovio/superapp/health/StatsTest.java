/*
 * Checks that usage statistics leave the app and reach the test cloud. Page views and events go
 * through the Hostat singleton. While there is no active network, events are kept in the LogStore.
 * Once the network is back, the next event sends both the kept and the new ones, and the store is
 * emptied. Crash logs are uploaded through LogSendManager, while app starts and the check-in go
 * through MobileAgent and MobileHelper. Each record is awaited in the cloud's "hostat",
 * "hostatFile" or "analytics" items.
 */
package com.syvovio.superapp.health;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.MobileAgent;
import com.loopj.android.http.MobileHelper;
import com.syvovio.hostat.Hostat;
import com.syvovio.hostat.LogSendManager;
import com.syvovio.hostat.store.LogStore;
import com.syvovio.superapp.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Usage statistics recorded by the app and sent to the statistics servers. */
public class StatsTest extends AppTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void aPageViewIsSentToTheStatisticsServer() throws Exception {
        Hostat.getInstance(app()).pageviewStartWithName("healthRecord_page");
        // The cloud keeps each statistics line in its own field format, here type 05 with the page
        // name as root.
        assertTrue(await(() -> cloud.items("hostat").contains("#type[05]#data[root(healthRecord_page)]")));
        // Once sent, nothing is left in the local log store.
        assertTrue(await(() -> LogStore.getInstance(app()).readAll().isEmpty()));
    }

    @Test
    public void eventsMadeOfflineAreKeptAndSentWithTheNext() throws Exception {
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be restored after the offline part.
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        // With no active network info, the event cannot be sent and must be stored instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Hostat.getInstance(app()).logEvent("share", "offline_tap");
        assertTrue(LogStore.getInstance(app()).readAll().get(0).contains("eventLabel(offline_tap)"));
        assertFalse(cloud.items("hostat").contains("offline_tap"));

        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // With the network back, this event sends the stored offline event along with it.
        Hostat.getInstance(app()).logEvent("share", "online_tap");
        assertTrue(await(() -> cloud.items("hostat").contains("eventLabel(online_tap)")
                && cloud.items("hostat").contains("eventLabel(offline_tap)")));
        assertTrue(await(() -> LogStore.getInstance(app()).readAll().isEmpty()));
    }

    @Test
    public void aCrashLogIsUploadedOverHttps() throws Exception {
        // The crash log is written into the app's files directory before it is uploaded by path.
        File log = new File(app().getFilesDir(), "crash-1.log");
        Files.write(log.toPath(), "stack trace".getBytes(StandardCharsets.UTF_8));
        new LogSendManager(app()).uploadFile(log.getPath(), "brand", "2.0", "app", "SN1");
        // The cloud records the uploaded file's name and that it came over https.
        assertTrue(await(() -> cloud.items("hostatFile").contains("\"filename\":\"crash-1.log\",\"scheme\":\"https\"")));
    }

    @Test
    public void anAppStartIsReported() throws Exception {
        MobileAgent.appStart(app(), "official", "2.0", "11", "cold");
        assertTrue(await(() -> cloud.items("analytics").contains("\"event\":\"appStart\"")
                && cloud.items("analytics").contains("\"startType\"")));
    }

    @Test
    public void theCheckInIsSentOverHttps() throws Exception {
        // The app start is reported first, as in the test above, and the check-in follows it.
        MobileAgent.appStart(app(), "official", "2.0", "11", "cold");
        MobileHelper.checkIn();
        assertTrue(await(() -> cloud.items("analytics").contains("\"event\":\"AddUser\",\"scheme\":\"https\"")));
    }
}
