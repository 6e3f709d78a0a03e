/*
 * Checks the actions that MainActivity's page sends to native code by what each leaves behind.
 * Each is sent as JSON, with an action name, through HomeStand.send. The evidence is the next
 * started intent, the latest dialog or toast, stored preferences, pinned shortcuts, or the answer
 * returned to the page. Each test first clears the home data cache and event bus singletons.
 * Beyond page actions, it covers the first-start policy screen, the guide, deep links, the
 * dial-code broadcast, lifecycle notices to the page and the web file chooser.
 */
package com.syvovio.superapp.main;

import static com.syvovio.superapp.main.HomeStand.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.binddevice.view.UseNewAppDialog;
import com.syvovio.superapp.devcontrol.BluetoothControlActivity;
import com.syvovio.superapp.devcontrol.ControlDeviceActivity;
import com.syvovio.superapp.utility.AppInfo;
import com.syvovio.superapp.utility.SpUtil;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.widget.ShortcutCreateTips;
import com.syvovio.superapp.wisdomlife.BoxForEggActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home page's actions that open screens, dialogs and settings. */
public class HomeActionsTest extends AppTest {

    @org.junit.Before
    public void freshPreferences() throws Exception {
        // Home data and the event bus live in static fields. Clearing them keeps cached data and
        // registrations from one test out of the next.
        HomeStand.clear(com.syvovio.superapp.utility.HomeDataCacheUtil.class, "sInstance");
        HomeStand.clear(com.syvovio.superapp.utility.eventbus.BusProvider.class, "sBus");
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns from Robolectric's queue.
        // Successive calls therefore return later starts, and null means nothing more was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static JSONObject action(String name) throws Exception {
        // Each page message is a JSON object whose action field picks the native handler. Tests
        // add that handler's parameters with put.
        return new JSONObject().put("action", name);
    }

    @Test
    public void firstStartAsksForThePolicyWhosePagesCanBeReadBeforeAgreeing() throws Exception {
        // With no AgreePolicy stored, opening MainActivity starts the policy screen, which is
        // taken from the started intents.
        Activity policy = started(AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)));
        TextView hint = policy.findViewById(R.id.policy_hint);
        ClickableSpan[] links = ((Spanned) hint.getText()).getSpans(0, hint.length(), ClickableSpan.class);
        // The hint holds exactly two clickable spans, and the second one opens the agreement page.
        assertEquals(2, links.length);

        // Calling onClick on the span directly does what a tap on that part of the text does.
        links[1].onClick(hint);
        Activity agreement = started(policy);
        assertTrue(agreement instanceof WebViewActivity);
        assertEquals("https://docs.example/protocol", HomeStand.lastUrl(agreement));

        // Agreeing stores AgreePolicy, starts MainActivity again and finishes the policy screen.
        policy.findViewById(R.id.policy_agree).performClick();
        assertTrue(SharedPref.getInstance().getBoolean("AgreePolicy", false));
        assertEquals(MainActivity.class.getName(), next(policy).getComponent().getClassName());
        assertTrue(policy.isFinishing());
    }

    @Test
    public void thePageOpensThePolicyOrTheAgreementByType() throws Exception {
        MainActivity main = openMain();
        // Type policy opens the agreement page and type privacy the privacy page. Each is a
        // WebViewActivity intent with picLink and titleName extras.
        send(main, action("ACTION_PRIVACY_TYPE").put("type", "policy"));
        Intent agreement = next(main);
        send(main, action("ACTION_PRIVACY_TYPE").put("type", "privacy"));
        Intent privacy = next(main);

        assertEquals("https://static.example/protocol", agreement.getStringExtra(WebViewActivity.picLink));
        assertEquals("用户协议", agreement.getStringExtra(WebViewActivity.titleName));
        assertEquals("https://static.example/privacy", privacy.getStringExtra(WebViewActivity.picLink));
        // Without a type, no page is started.
        send(main, action("ACTION_PRIVACY_TYPE"));
        assertNull(next(main));
    }

    @Test
    public void theGuideShowsTheServersPagesAndEndsWithTheStartButton() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Three guide pages are stored in the cloud under startPage. The pager must show as
            // many pages as the cloud returns.
            cloud.addItem("startPage", "{\"picAddr\":\"https://images.example/guide" + i + ".png\"}");
        }
        int pages = new JSONArray(cloud.items("startPage")).length();
        Activity guide = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class));
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        // The adapter is set only after the pages load, so the test waits for it before counting.
        assertTrue(await(() -> pager.getAdapter() != null));
        assertEquals(pages, pager.getAdapter().getCount());
        // The start button stays hidden until the last page is shown.
        assertFalse(guide.findViewById(R.id.btn_start).isShown());

        pager.setCurrentItem(pages - 1);
        // The 500 ms idle lets the page change and its listener run before visibility is checked.
        AppDriver.idle(java.time.Duration.ofMillis(500));
        assertTrue(guide.findViewById(R.id.btn_start).isShown());
        guide.findViewById(R.id.btn_start).performClick();

        // Start sets the result code 20010 and stores the current version code under VERSION_CODE.
        assertEquals(20010, shadowOf(guide).getResultCode());
        assertEquals(AppInfo.getVersionCode(), SharedPref.getInstance().getInt("VERSION_CODE", 0));
    }

    @Test
    public void aDeviceCardOpensTheControlPageForItsType() throws Exception {
        MainActivity main = openMain();
        // categoryId AIRCONDITION opens ControlDeviceActivity with the sn as the SN extra. The
        // whole deviceInfo is stored as the same JSON string under CONTROL_DEVICE_INFO.
        JSONObject ac = new JSONObject().put("sn", "KFR0001").put("categoryId", "AIRCONDITION").put("isOnLine", true);
        send(main, action("ACTIVITY_CONTROL_DEVICE").put("deviceInfo", ac));
        Intent control = next(main);
        assertEquals(ControlDeviceActivity.class.getName(), control.getComponent().getClassName());
        assertEquals("KFR0001", control.getStringExtra("SN"));
        assertEquals(ac.toString(), SharedPref.getInstance().getString("CONTROL_DEVICE_INFO", ""));

        // A deviceType of BEAUTYBOX picks BluetoothControlActivity, with SN taken from deviceInfo.
        send(main, action("ACTIVITY_CONTROL_DEVICE").put("deviceType", "BEAUTYBOX").put("deviceID", "BB01")
                .put("deviceModel", "BX-1").put("deviceInfo", new JSONObject().put("sn", "BB01")));
        Intent box = next(main);
        assertEquals(BluetoothControlActivity.class.getName(), box.getComponent().getClassName());
        assertEquals("BB01", box.getStringExtra("SN"));

        // categoryId EGGBOX picks BoxForEggActivity.
        send(main, action("ACTIVITY_CONTROL_DEVICE").put("deviceInfo",
                new JSONObject().put("sn", "EGG01").put("categoryId", "EGGBOX").put("name", "蛋盒")));
        assertEquals(BoxForEggActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void aCardWhoseDeviceHasNoTypeClosesItsPage() throws Exception {
        MainActivity main = openMain();
        // A device with no categoryId still gets a ControlDeviceActivity intent.
        send(main, action("ACTIVITY_CONTROL_DEVICE").put("deviceInfo", new JSONObject().put("sn", "XYZ0000001").put("name", "未知设备")));

        // The intent is opened as a real activity so its startup runs, and that startup finishes
        // the page at once.
        Activity control = AppDriver.open(next(main));

        assertTrue(control instanceof ControlDeviceActivity);
        assertTrue(control.isFinishing());
    }

    @Test
    public void anOfflineCameraCardShowsTheOfflineDialogInsteadOfThePage() throws Exception {
        MainActivity main = openMain();
        send(main, action("ACTIVITY_CONTROL_DEVICE").put("deviceInfo",
                new JSONObject().put("sn", "CS01").put("typeId", "7").put("isOnLine", false)));

        // typeId 7 with isOnLine false starts nothing. The offline dialog is shown instead,
        // recognised by its title text among the dialog's views.
        assertNull(next(main));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(HomeStand.texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.device_offline_title)));
    }

    @Test
    public void aLinkOpensTheAppAndIsHandedToTheHomePage() throws Exception {
        MainActivity main = openMain();
        // The page is made ready before the link arrives, so the hand-off can be delivered to it.
        HomeStand.pageReady(main);
        Uri link = Uri.parse("hongmei://smarthome.app/control?sn=KFR0002&familyId=5");

        // The link reaches BrowserEntranceActivity as an ACTION_VIEW intent, the way the system
        // routes a link.
        Activity entrance = AppDriver.open(new Intent(Intent.ACTION_VIEW, link).setClass(main, BrowserEntranceActivity.class));

        assertTrue(entrance.isFinishing());
        // The page must receive ACTION_VIEW carrying the link's sn. The failure message adds the
        // last url and whether MainActivity runs.
        assertTrue(HomeStand.lastUrl(main) + " running=" + com.syvovio.superapp.binddevice.utils.ActivityUtils.isActivityRunning(MainActivity.class),
                HomeStand.pageGot(main, "ACTION_VIEW", "sn=KFR0002"));
        // After the hand-off, the pending view intent kept on the application is cleared.
        assertNull(com.syvovio.superapp.SuperApplictacion.getApplication().mViewIntent);
    }

    @Test
    public void aDeviceShortcutIsPinnedAfterTheTipsAndCanBeRemoved() throws Exception {
        MainActivity main = openMain();
        ShortcutManager shortcuts = main.getSystemService(ShortcutManager.class);
        // The icon is passed as a base64 data URI of a PNG image.
        String icon = "data:image/png;base64," + android.util.Base64.encodeToString(HomeStand.png(), android.util.Base64.NO_WRAP);
        JSONObject device = new JSONObject().put("sn", "KFR0003").put("name", "客厅空调").put("familyId", "5").put("icon", icon);

        // Type 1 first shows the shortcut tips dialog. The shortcut is pinned only after its
        // tv_know button is tapped.
        send(main, action("ACTION_SHORTCUT").put("type", 1).put("device", device));
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof ShortcutCreateTips);
        tips.findViewById(R.id.tv_know).performClick();
        AppDriver.idle(java.time.Duration.ofMillis(200));

        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        assertEquals("客厅空调", shortcuts.getPinnedShortcuts().get(0).getShortLabel());
        Intent opens = shortcuts.getPinnedShortcuts().get(0).getIntent();
        assertEquals(BrowserEntranceActivity.class.getName(), opens.getComponent().getClassName());
        // The shortcut opens BrowserEntranceActivity with sn and familyId as query parameters, so
        // it takes the same path as a link.
        assertEquals("KFR0003", opens.getData().getQueryParameter("sn"));
        assertEquals("5", opens.getData().getQueryParameter("familyId"));
        assertTrue(main.mFromShortcut);

        // Type 2 disables the shortcut by sn. The check reads Robolectric's private static map of
        // disabled pinned shortcuts, keyed by shortcut id, so the id must equal the sn.
        send(main, action("ACTION_SHORTCUT").put("type", 2).put("sn", "KFR0003"));
        java.lang.reflect.Field disabled = org.robolectric.shadows.ShadowShortcutManager.class.getDeclaredField("disabledPinnedShortcuts");
        disabled.setAccessible(true);
        assertTrue(((java.util.Map<?, ?>) disabled.get(null)).containsKey("KFR0003"));
    }

    @Test
    public void aCustomModuleOpensItsUiPackageAndADocumentOpensInApp() throws Exception {
        MainActivity main = openMain();
        // uiKey SCENE_LIST opens CommonWebActivity on a local index.html. The wait covers the url
        // being set after the activity opens.
        send(main, action("ACTION_TO_CUSTOM_UI").put("data", new JSONObject().put("uiKey", "SCENE_LIST")));
        Activity module = AppDriver.open(next(main));
        assertTrue(module instanceof CommonWebActivity);
        assertTrue(HomeStand.lastUrl(module), await(() -> String.valueOf(HomeStand.lastUrl(module)).endsWith("/www/controllPage/html/index.html")));
        // The page is read from disk through the file url's path so its title can be checked.
        String page = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(Uri.parse(HomeStand.lastUrl(module)).getPath())), "UTF-8");
        assertTrue(page.contains("<title>场景</title>"));

        // A document url opens LocalWebActivity, whose data extra embeds the url as src.
        send(main, action("OPEN_DOC").put("data", "https://docs.example/manual.docx"));
        Intent doc = next(main);
        assertEquals(LocalWebActivity.class.getName(), doc.getComponent().getClassName());
        assertTrue(doc.getStringExtra("data").contains("src=https://docs.example/manual.docx"));
    }

    @Test
    public void thePageKeepsItsValuesAndTheCachedHomeData() throws Exception {
        MainActivity main = openMain();
        // Storage types work as follows: 1 stores the value, 2 answers it in the message, and 3
        // removes it, after which SpUtil has no such key.
        send(main, action("ACTION_STORAGE_HANDLE").put("type", 1).put("key", "lastFamily").put("value", "5"));
        assertEquals("5", send(main, action("ACTION_STORAGE_HANDLE").put("type", 2).put("key", "lastFamily")).message());
        send(main, action("ACTION_STORAGE_HANDLE").put("type", 3).put("key", "lastFamily"));
        assertNull(SpUtil.getInstance(main).getString("lastFamily", null));

        // Before anything is cached, reading home data with type 2 answers an empty JSON object.
        // After type 1 stores data, type 2 answers it back.
        assertEquals("{}", send(main, action("ACTION_HOME_DATA").put("type", 2)).message());
        send(main, action("ACTION_HOME_DATA").put("type", 1).put("data", new JSONObject().put("familyName", "我的家")));
        AppDriver.Answer cached = send(main, action("ACTION_HOME_DATA").put("type", 2));
        assertEquals("我的家", new JSONObject(cached.message()).getString("familyName"));
    }

    @Test
    public void developerSwitchesKeepTheDebugUrls() throws Exception {
        MainActivity main = openMain();
        // Both debug urls set by one action come back unchanged from the getter action.
        send(main, action("ACTION_SET_WEB_DEBUG_PATH").put("mainUrl", "http://10.0.0.2:8080/home").put("deviceUrl", "http://10.0.0.2:8080/dev"));

        JSONObject urls = new JSONObject(send(main, action("ACTION_GET_WEB_DEBUG_PATH")).message());
        assertEquals("http://10.0.0.2:8080/home", urls.getString("mainUrl"));
        assertEquals("http://10.0.0.2:8080/dev", urls.getString("deviceUrl"));
    }

    /** Delivers a broadcast to the manifest's receivers that match it, as the system does. */
    private static void deliver(Intent intent) throws Exception {
        // Each matching receiver is created with its no-argument constructor and its onReceive is
        // called directly with the application as context. Effects can therefore be checked right
        // after this returns.
        for (android.content.pm.ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((android.content.BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(RuntimeEnvironment.getApplication(), intent);
        }
    }

    @Test
    public void theDialCodeTurnsLogsOnAndOpensTheApp() throws Exception {
        // Logging is switched off first, so only the receiver can switch it on.
        com.syvovio.superapp.SuperApplictacion.sShowLog = false;
        // The receiver does not act on this code: logging stays off and nothing is started.
        deliver(new Intent(com.syvovio.superapp.broadcast.CodeLauncherReceiver.SECRET_CODE_ACTION, Uri.parse("android_secret_code://1234")));
        assertFalse(com.syvovio.superapp.SuperApplictacion.sShowLog);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // This code turns logging on and starts MainActivity again.
        deliver(new Intent(com.syvovio.superapp.broadcast.CodeLauncherReceiver.SECRET_CODE_ACTION, Uri.parse("android_secret_code://4000000000")));

        assertTrue(com.syvovio.superapp.SuperApplictacion.sShowLog);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        // The flag is tested by bit mask because other flags may be set alongside it.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void theVirtualDemoDeviceOpensItsControlPage() throws Exception {
        MainActivity main = openMain();
        // With a key, the action answers ok and opens ControlDeviceActivity in virtual mode, with
        // the key as TYPE.
        assertTrue(send(main, action("ACTIVITY_START_VIRTUAL_DEVICE").put("key", "VIRTUAL_AIRCONDITION")).ok());
        Intent demo = next(main);
        assertEquals(ControlDeviceActivity.class.getName(), demo.getComponent().getClassName());
        assertTrue(demo.getBooleanExtra("Virtual", false));
        assertEquals("VIRTUAL_AIRCONDITION", demo.getStringExtra("TYPE"));

        // Without a key, nothing is started and the failure toast is shown.
        send(main, action("ACTIVITY_START_VIRTUAL_DEVICE"));
        assertNull(next(main));
        assertEquals(main.getString(R.string.start_virtual_failure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNewAppNoticeLinksToTheDownloadAndTheAdSkipFlagIsKept() throws Exception {
        MainActivity main = openMain();
        // The notice is a UseNewAppDialog. Its download button closes it and starts a view of the
        // download page, read from the application's queue of started intents.
        send(main, action("ACTION_SHOW_USE_NEW_APP"));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof UseNewAppDialog);
        notice.findViewById(R.id.bt_download).performClick();
        assertFalse(notice.isShowing());
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://app-download.example/app_download/", download.getDataString());

        // The skip flag sent as data is stored under sp_key_splash_ad_skip_flag.
        send(main, action("ACTION_SET_SPLASH_AD_SKIP").put("data", true));
        assertTrue(SpUtil.getInstance(main).getBoolean("sp_key_splash_ad_skip_flag", false));
    }

    @Test
    public void goingToTheBackgroundAndBackIsToldToThePage() throws Exception {
        // Presets the same values that the policy screen and the guide store when they complete.
        SharedPref.getInstance().putBoolean("AgreePolicy", true);
        SharedPref.getInstance().putInt("VERSION_CODE", AppInfo.getVersionCode());
        // The controller drives MainActivity through its lifecycle one step at a time.
        org.robolectric.android.controller.ActivityController<MainActivity> controller = org.robolectric.Robolectric
                .buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity main = controller.get();
        HomeStand.pageReady(main);

        // Stopping tells the page appIntoBack with data 1 and shows a toast. Restarting and
        // resuming then tells it data 0.
        controller.pause().stop();
        assertTrue(HomeStand.pageGot(main, "appIntoBack", "\"data\":\"1\""));
        assertEquals("智汇家已经切换到后台运行", ShadowToast.getTextOfLatestToast());

        controller.restart().resume();
        assertTrue(HomeStand.pageGot(main, "appIntoBack", "\"data\":\"0\""));
    }

    @Test
    public void aProxiedPostAnswersTheServersJsonOrTheError() throws Exception {
        MainActivity main = openMain();
        // A room stored in the cloud is answered inside the datalist array of the server's JSON.
        cloud.addItem("defaultRoom", "{\"name\":\"客厅\"}");
        // The post goes through the app to the DEFAULT_ROOM_LIST service, and its answer arrives
        // asynchronously.
        AppDriver.Answer rooms = send(main, action("ACTIVITY_NET_POST").put("url", com.syvovio.base.util.Service.DEFAULT_ROOM_LIST).put("param", new JSONObject()));
        assertTrue(await(() -> rooms.result != null));
        assertTrue(rooms.message(), rooms.ok());
        assertEquals("客厅", new JSONObject(rooms.message()).getJSONArray("datalist").getJSONObject(0).getString("name"));

        // A host under .invalid never resolves, so the answer is not ok and its message names
        // UnknownHost.
        AppDriver.Answer answer = send(main, action("ACTIVITY_NET_POST").put("url", "https://unknown-host.invalid/api").put("param", new JSONObject()));
        assertTrue(await(() -> answer.result != null));
        assertFalse(answer.ok());
        assertTrue(answer.message(), answer.message().contains("UnknownHost"));
    }

    @Test
    public void aUtilityKeyTheAppDoesNotKnowLeavesTheNextCallsWorking() throws Exception {
        MainActivity main = openMain();
        // The app does not handle SHOW_MAP. The toast from the next call shows that later calls
        // are still handled.
        send(main, action("ACTIVITY_UTILITY").put("key", "SHOW_MAP"));
        send(main, action("ACTIVITY_UTILITY").put("key", "SHOW_TOAST").put("text", "已保存"));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoTheCameraLeftEmptyAnswersThePagesFileChooserWithNothing() throws Exception {
        // Camera permission is granted before the page opens its chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        MainActivity main = openMain();
        android.webkit.WebView web = main.findViewById(R.id.webView);
        boolean[] answered = new boolean[1];
        Uri[][] files = new Uri[1][];
        // Calls the web view's chooser the way the page would. The callback records that it was
        // answered and with which files.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> {
            answered[0] = true;
            files[0] = value;
        }, null);
        // The take-photo button is searched for in every window's root view, since it need not be
        // in the activity's own view tree.
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            android.view.View take = windows.getRootView(name).findViewById(R.id.btn_take_photo);
            if (take != null && take.isShown()) {
                take.performClick();
            }
        }
        Intent[] capture = new Intent[1];
        // The assignment inside the lambda keeps the first started intent, because
        // getNextStartedActivity removes it from the queue.
        assertTrue(await(() -> capture[0] != null || (capture[0] = shadowOf(main).getNextStartedActivity()) != null));
        // The camera returns RESULT_OK with no data, and the chooser must then be answered with
        // null.
        shadowOf(main).receiveResult(capture[0], Activity.RESULT_OK, null);
        assertTrue(await(() -> answered[0]));
        assertNull(files[0]);
    }

    @Test
    public void aCommandToADeviceNotInTheListIsAnsweredAsFailed() throws Exception {
        MainActivity main = openMain();
        AppDriver.Answer answer = send(main, action("ACTIVITY_UTILITY").put("key", "DEVICE_CONTROL")
                .put("DeviceCategory", "AIRCONDITION").put("sn", "KFR0404").put("value", "{\"power\":1}"));
        // KFR0404 is not among the listed devices, so the answer's JSON has result false.
        assertTrue(await(() -> answer.result != null));
        assertFalse(new JSONObject(answer.message()).getBoolean("result"));
    }
}
