/*
 * Tests feed push events to the app as the SDKs would: JPush through JPushMessageService with a
 * hand-built NotificationMessage, and GeTui through GeTuiIntentService with a click intent. They
 * also send page actions through AppDriver.sendAction. They then check the started activities,
 * badge counts, posted notifications and toasts. Before any push arrives, each test puts the home
 * screen in a set state: sent to the background, open, or destroyed. setUp nulls the two
 * push-manager singletons, so an instance made in an earlier test is not reused here.
 */
package com.syvovio.superapp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTNotificationMessage;
import com.syvovio.gettuilib.GeTuiIntentService;
import com.syvovio.jiguanglib.JPushMessageService;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.binddevice.activity.ysbind.YsCatEyeCallingActivity;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.getui.GeTuiManager;
import com.syvovio.superapp.jgpush.JPushManager;
import com.syvovio.superapp.main.MainActivity;
import com.syvovio.superapp.utility.AppInfo;
import com.syvovio.superapp.utility.cache.SharedPref;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** JPush and GeTui notifications, badge, notification permission. */
public class PushTest extends AppTest {

    /**
     * The Robolectric application; its shadow records every activity start made through it, and
     * the badge calls take it as their context.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Static singletons outlive a test in the same JVM, so both are reset here by reflection.
        PushApp.clear(JPushManager.class, "mJPushManager");
        PushApp.clear(GeTuiManager.class, "sInstance");
    }

    /** The JPush SDK hands an opened notification to the app's JPushMessageService. */
    private void openJPush(String extras) {
        // notificationId 7 has no meaning here; the extras string is the JSON payload the app
        // reads from the opened notification.
        NotificationMessage message = new NotificationMessage();
        message.notificationId = 7;
        message.notificationExtras = extras;
        // The callback extra CALLBACK_NOTIFY_OPENED marks this as a notification the user tapped,
        // not one that just arrived.
        Intent intent = new Intent(JPushInterface.ACTION_SERVICE_MESSAGE)
                .putExtra(JPushInterface.EXTRA_CALLBACK, JPushInterface.CALLBACK_NOTIFY_OPENED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION, message);
        // create() then startCommand(0, 1) runs onStartCommand with flags 0 and startId 1,
        // delivering the intent to the service.
        Robolectric.buildService(JPushMessageService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void openedJPushNotificationBringsTheHomeScreenWithItsData() throws Exception {
        // Home has been set up and then paused and stopped, so the push has to bring it back
        // rather than create it.
        PushApp.mainInBackground();
        // A badge of 3 set beforehand lets the final assertion show that opening the notification
        // reset it to 0.
        JPushInterface.setBadgeNumber(app, 3);

        openJPush("{\"type\":\"deviceShare\",\"sn\":\"SN100\"}");

        assertTrue(await(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("IS_START_PUSH_BAR", false));
        // The payload is passed on whole: EXTRA_PUSH_BAR_DATA parses back as JSON with the sn that
        // was sent.
        assertEquals("SN100", new JSONObject(started.getStringExtra("EXTRA_PUSH_BAR_DATA")).getString("sn"));
        assertEquals(0, JPushInterface.getBadgeNumber(app));
    }

    @Test
    public void aCallOlderThanFiveMinutesOpensNothingAndSaysItEnded() throws Exception {
        openMain();
        // Drops the home screen's own start, so the null check at the end only sees starts caused
        // by the push.
        shadowOf(app).clearNextStartedActivities();

        // callTime is 301,000 ms ago, one second past five minutes (300,000 ms), so the call
        // counts as over.
        openJPush("{\"type\":\"YS_PEEPHOLE_CALLING\",\"sn\":\"CAM1\",\"callTime\":\""
                + (System.currentTimeMillis() - 301_000) + "\"}");

        // ToastUtils' own toast view gets its text ("呼叫已挂断") only once shown on a window
        assertTrue(await(() -> ShadowToast.shownToastCount() == 1));
        assertNotNull(ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_content));
        // Neither the call screen nor home is started for the expired call.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A call opened after the user left the app by back (no screen up) still opens the call screen. */
    @Test
    public void aCallOpenedWithNoScreenUpOpensTheCallScreen() throws Exception {
        // The same two preferences that PushApp.mainInBackground sets before opening home.
        SharedPref.getInstance().putBoolean("AgreePolicy", true);
        SharedPref.getInstance().putInt("VERSION_CODE", AppInfo.getVersionCode());
        ActivityUtils.list.clear(); // the earlier tests' screens: a new process has none
        // Home goes through its whole lifecycle up to destroy, so when the push arrives no screen
        // exists.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // callTime is now, well inside the five-minute window.
        openJPush("{\"type\":\"YS_PEEPHOLE_CALLING\",\"sn\":\"CAM1\",\"callTime\":\"" + System.currentTimeMillis() + "\"}");
        // Home is started first, synchronously; the call screen follows as a second start, which
        // the next line waits for.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(await(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(YsCatEyeCallingActivity.class.getName(), call.getComponent().getClassName());
        // The camera's sn from the payload reaches the call screen as its SN extra.
        assertEquals("CAM1", call.getStringExtra("SN"));
    }

    @Test
    public void geTuiClickClearsTheBadgeAndOpensHome() throws Exception {
        PushApp.mainInBackground();
        PushManager.getInstance().setBadgeNum(app, 5);

        // A GeTui click event; the last GTNotificationMessage argument is the JSON payload, and
        // the other four are the task id, message id, title and text.
        Intent click = new Intent(GTIntentService.ACTION_MESSAGE)
                .putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_NOTIFICATION_CLICKED)
                .putExtra(GTIntentService.EXTRA_NOTIFICATION,
                        new GTNotificationMessage("task1", "msg1", "门锁", "有人开门", "{\"type\":\"lock\"}"));
        Robolectric.buildService(GeTuiIntentService.class, click).create().startCommand(0, 1);

        assertTrue(await(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // As with JPush, the click resets the GeTui badge from 5 to 0.
        assertEquals(0, PushManager.getInstance().getBadgeNum(app));
    }

    @Test
    public void messageListClearsBadgeAndNotifications() throws Exception {
        MainActivity main = openMain();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A Notification with a channel id, so that one notification is active before the action
        // runs.
        manager.notify(1, new Notification.Builder(app, "push").setContentTitle("新消息").build());
        PushManager.getInstance().setBadgeNum(app, 2);

        // No await follows: the badge and the notifications are already cleared when sendAction
        // returns.
        AppDriver.sendAction(main, "sendDataToNative", "{\"action\":\"TO_MESSAGE_LIST\"}");

        assertEquals(0, PushManager.getInstance().getBadgeNum(app));
        // The shadow's size counts active notifications, so 0 means the one posted above was
        // cancelled.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void notificationPermissionIsToldAndItsSettingsOpen() throws Exception {
        MainActivity main = openMain();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Robolectric starts with notifications enabled, so msgStatus is true until the shadow
        // turns them off.
        assertTrue(new JSONObject(AppDriver.sendAction(main, "sendDataToNative",
                "{\"action\":\"ACTION_GET_MSG_STATUS\"}").message()).getBoolean("msgStatus"));
        shadowOf(manager).setNotificationsEnabled(false);
        assertFalse(new JSONObject(AppDriver.sendAction(main, "sendDataToNative",
                "{\"action\":\"ACTION_GET_MSG_STATUS\"}").message()).getBoolean("msgStatus"));

        AppDriver.sendAction(main, "sendDataToNative", "{\"action\":\"ACTION_OPEN_MSG\"}");
        // The settings screen is started from the activity, so it is read from main's shadow.
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // EXTRA_APP_PACKAGE carries this app's package, so the settings page opens on this app's
        // notification switches.
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
