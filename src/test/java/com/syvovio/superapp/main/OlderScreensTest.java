/*
 * Opens screens that the newer app never starts, each through an explicit intent from the main
 * activity, and checks one visible effect of each. The web page loads its hrefUrl link and closes
 * on back. The hotspot hint names the current Wi-Fi. The scan notice grows by the pictures added
 * to it. The analytics screen shows its buttons and opens a second time. The download helper
 * unregisters after a failure and opens a finished file as a content URI. Robolectric shadows
 * supply the Wi-Fi connection, the download status and the storage directories, and each test sets
 * them before the code that reads them.
 */
package com.syvovio.superapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.activity.NetWebViewActivity;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.ConnectWifiManualHintActivity;
import com.syvovio.superapp.usercenter.ScanDialog;
import com.syvovio.superapp.utility.DownLoadUtil;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Screens of the older version and of the analytics module that nothing in the newer app opens:
 * each opens by the intent naming it, from the home screen.
 */
public class OlderScreensTest extends AppTest {

    @Test
    public void theWebPageLoadsTheLinkItIsGivenAndBackCloses() throws Exception {
        MainActivity main = openMain();
        String link = "https://app.example/shop/index.html";
        // The hrefUrl extra carries the link the screen should load.
        Activity page = AppDriver.open(new Intent(main, NetWebViewActivity.class).putExtra("hrefUrl", link));
        // The WebView shadow records the loaded URL without fetching anything, so the check is
        // only of what was asked for.
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // Clicking iv_back must finish the screen, which isFinishing then reports.
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theHotspotHintNamesTheWifiThePhoneIsOn() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        // The connection info is set before the hint screen opens, so the text it builds names
        // HomeNet.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(info);
        MainActivity main = openMain();
        Activity hint = AppDriver.open(new Intent(main, ConnectWifiManualHintActivity.class));
        String text = ((TextView) hint.findViewById(R.id.alert_text)).getText().toString();
        // Only the start and the end of the hint are asserted; the middle part, which names the
        // hotspot to pick, is left unchecked.
        assertTrue(text, text.startsWith("当前WLAN: HomeNet\n请去设置界面选择名称为"));
        assertTrue(text, text.endsWith("复制密码"));
    }

    @Test
    public void theScanNoticeAddsTheFoodPicturesBelowItsButton() throws Exception {
        MainActivity main = openMain();
        // The dialog is built directly with the LoginDialog style instead of from an intent.
        ScanDialog notice = new ScanDialog(main, R.style.LoginDialog);
        notice.setMsg("有苹果录入", "查看详情");
        notice.show();
        // Two picture ids are added after show.
        notice.addViewById(new int[]{R.drawable.core_placeholder, R.drawable.core_placeholder});
        ViewGroup layout = (ViewGroup) notice.findViewById(R.id.walkarround).getParent();
        // Three children means one child already present plus the two added pictures, counted in
        // the parent of walkarround.
        assertEquals(3, layout.getChildCount());
    }

    @Test
    public void theAnalyticsScreenShowsItsButtons() throws Exception {
        MainActivity main = openMain();
        // This is the analytics module's MainActivity, fully qualified to keep it apart from the
        // app's own MainActivity in this package.
        Activity screen = AppDriver.open(new Intent(main, com.syvovio.hostat.MainActivity.class));
        assertEquals("记录事件", ((TextView) screen.findViewById(R.id.logevent_btn)).getText().toString());
        assertEquals("设置位置", ((TextView) screen.findViewById(R.id.webviewStartLoadWithRequest_btn)).getText().toString());
    }

    @Test
    public void theAnalyticsScreenOpensAgain() throws Exception {
        MainActivity main = openMain();
        // The first instance is finished before the second opens, so the check covers a fresh
        // creation of the screen.
        AppDriver.open(new Intent(main, com.syvovio.hostat.MainActivity.class)).finish();
        Activity again = AppDriver.open(new Intent(main, com.syvovio.hostat.MainActivity.class));
        assertEquals("记录事件", ((TextView) again.findViewById(R.id.logevent_btn)).getText().toString());
    }

    @Test
    public void aFailedDownloadOfAnotherAppStopsWaitingForItsEnd() throws Exception {
        MainActivity main = openMain();
        // DownLoadFile enqueues the request; the state callback does nothing because the test
        // reads the download manager directly.
        new DownLoadUtil(main, "https://app-download.example/mlapp.apk", "mlapp.apk", "mlapp", state -> { }).DownLoadFile();
        // The id is read from the downloadinfo preferences, where the download helper saved it
        // under downloadId; it reads as 0 if nothing was saved.
        long id = main.getSharedPreferences("downloadinfo", 0).getLong("downloadId", 0);
        // The status is set on the shadow request so the completion handler reads FAILED for this
        // id.
        shadowOf(shadowOf(main.getSystemService(DownloadManager.class)).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);

        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling the main looper lets the registered receiver handle the broadcast before the
        // check.
        AppDriver.idle(java.time.Duration.ZERO);

        // After a failure, no receiver for ACTION_DOWNLOAD_COMPLETE may stay registered.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }

    @Test
    public void aDownloadedAppIsOpenedAsAContentUriTheInstallerMayRead() throws Exception {
        // the public Download folder inside external storage, as on a phone
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        MainActivity main = openMain();
        new DownLoadUtil(main, "https://app-download.example/mlapp.apk", "mlapp.apk", "mlapp", state -> { }).DownLoadFile();
        long id = main.getSharedPreferences("downloadinfo", 0).getLong("downloadId", 0);
        // An empty file is created where the download would have landed, so the helper has a real
        // file to open.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "mlapp.apk").createNewFile();
        shadowOf(shadowOf(main.getSystemService(DownloadManager.class)).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        AppDriver.idle(java.time.Duration.ZERO);

        // The helper starts the install screen itself, so the intent is taken from the
        // application's started activities.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("content", open.getData().getScheme());
        // A content URI without FLAG_GRANT_READ_URI_PERMISSION could not be read by the installer,
        // so both are checked.
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
