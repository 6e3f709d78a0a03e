/*
 * Tests a bound, online camera with an SD card once it is in use: the live view opened from its
 * home card, the settings page reached through the web bridge, and pushes for alarms and
 * door-viewer calls delivered through JPushMessageService. Every test starts with
 * bindCameraAndAlarms, which sets the main field that openCard and started(main) read, and gives
 * the camera the alarms the live view lists. Assertions poll with YsSupport.await or move the
 * clock with AppDriver.idle, because playback, recording, pan-tilt and cloud updates finish
 * asynchronously.
 */
package com.syvovio.superapp.ysbind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovio.base.util.SaveUtils;

import com.syvovio.jiguanglib.JPushMessageService;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.binddevice.activity.ysbind.YsBackPlayActivity;
import com.syvovio.superapp.binddevice.activity.ysbind.YsCatEyeCallingActivity;
import com.syvovio.superapp.binddevice.activity.ysbind.YsDevSettingActivity;
import com.syvovio.superapp.binddevice.activity.ysbind.YsVideoPlayActivity;
import com.syvovio.superapp.main.MainActivity;
import com.videogo.openapi.EZCamera;
import com.videogo.openapi.EZOpenSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import cn.jpush.android.api.NotificationMessage;

/** A bound camera in reach: live view from its home card, its settings page, and the door viewer's call push. */
@Config(qualifiers = "xxhdpi") // the live view's bottom tab bar takes its hit areas in pixels
public class YsCameraUseTest extends AppTest {

    /**
     * Set by bindCameraAndAlarms and null before it runs.
     */
    private MainActivity main;

    /** Signs in, binds a camera in reach (online, with a card) and gives it alarms of now (and an on-off-line notice the list leaves out). */
    private EZCamera bindCameraAndAlarms(String serial, int alarms) throws Exception {
        main = openMain();
        logIn();
        // insertCard(0) gives the camera the SD card that the settings test reads and formats.
        EZCamera camera = YsSupport.camera(serial, true).insertCard(0);
        YsSupport.bindCamera(cloud, camera, 0);
        // Each call takes one queued start, so the loop empties the queue and later calls to
        // started(main) see only screens that the test itself opens.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the start opened are not under test here
        }
        for (int i = 0; i < alarms; i++) {
            // The message id differs for each index, so every alarm is a separate cloud entry.
            YsSupport.alarm(cloud, serial, "ys.alarm", "m" + serial + i, new Date());
        }
        // This notice is always added and the live view must leave it out: two alarms give two
        // rows, and zero alarms leave the list hidden.
        YsSupport.alarm(cloud, serial, "ys.onoffline", "x" + serial, new Date());
        return camera;
    }

    private Activity openCard(String serial, boolean online) throws Exception {
        // Returns null when the card opens no screen, as it does for an offline camera.
        return YsSupport.openCard(main, serial, online);
    }

    /** A press on a side of the pan-tilt control, held and let go. */
    private static void press(View control, float dx, float dy) {
        // The press point sits r pixels from the centre, midway between 60 and c - 20. For
        // example, a width of 400 gives c = 200 and r = 120, so a tilt up presses at (200, 80).
        float c = control.getWidth() / 2f;
        float r = (60 + c - 20) / 2;
        // Down, move and up at one point form a single press, and each event is recycled after it
        // is dispatched.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, c + dx * r, c + dy * r, 0);
            control.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void liveViewPlaysAndTakesCaptureRecordingDefinitionPanTiltAndTalk() throws Exception {
        EZCamera camera = bindCameraAndAlarms("D41000001", 2);
        Activity video = openCard(camera.getDeviceSerial(), true);
        assertTrue(video instanceof YsVideoPlayActivity);
        AppDriver.onTop(video);
        // The title is read from the navigation bar's private mTitle field by reflection.
        java.lang.reflect.Field title = com.syvovio.superapp.binddevice.view.ys.YsNavigationBarView.class.getDeclaredField("mTitle");
        title.setAccessible(true);
        // The title joins the device name and the room name with " | ".
        assertEquals("客厅摄像头 | 客厅", title.get(video.findViewById(R.id.ys_navigation_bar)));
        ViewGroup alarms = video.findViewById(R.id.ll_video_container);
        // With the on-off-line notice left out, two rows remain, and playback must also be running
        // before the action bar is used.
        assertTrue(YsSupport.await(() -> alarms.getChildCount() == 2 && YsSupport.playing(video)));
        // The SDK is using the token the cloud issued, whose value begins with "ys.".
        assertTrue(EZOpenSDK.getInstance().getEZAccessToken().getAccessToken().startsWith("ys."));
        // Capture, recording and talk are tapped only after these permissions are granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.RECORD_AUDIO);

        // capture, then three seconds recorded: the camera's frames are written to the file
        View bar = video.findViewById(R.id.ys_video_portrait_action_bar);
        View recording = video.findViewById(R.id.ys_recording);
        bar.findViewById(R.id.iv_capture).performClick();
        assertTrue(YsSupport.await(() -> video.findViewById(R.id.ys_save_success).getVisibility() == View.VISIBLE));
        bar.findViewById(R.id.iv_record).performClick();
        assertTrue(YsSupport.await(() -> recording.getVisibility() == View.VISIBLE));
        AppDriver.idle(Duration.ofSeconds(3));
        bar.findViewById(R.id.iv_record).performClick();
        assertTrue(YsSupport.await(() -> recording.getVisibility() == View.GONE));
        // Exactly one file with the VID_ prefix is expected: the single recording.
        File[] videos = SaveUtils.appCacheZhiHuiJiaDir(video).listFiles((dir, name) -> name.startsWith("VID_"));
        assertEquals(1, videos.length);
        // The recording holds one text line per frame, each beginning with the serial and a space;
        // three seconds of clock must give at least four lines.
        List<String> frames = Files.readAllLines(videos[0].toPath());
        assertTrue(frames.size() >= 4);
        assertTrue(frames.get(0).startsWith(camera.getDeviceSerial() + " "));

        // a lower definition: the camera takes it and the stream plays again
        video.findViewById(R.id.tv_video_balanced).performClick();
        // tv_video_balanced sets the camera to level 1, after which playback runs again.
        assertTrue(YsSupport.await(() -> camera.getVideoLevel() == 1 && YsSupport.playing(video)));

        // tilt up: one step a press, until the top end
        View control = video.findViewById(R.id.ys_video_control);
        press(control, 0, -1);
        // Tilt starts midway, at VER_END_ANGLE / 2, and one press adds one PTZ_STEP.
        assertTrue(YsSupport.await(() -> camera.getVerticalAngle() == EZCamera.VER_END_ANGLE / 2 + EZCamera.PTZ_STEP));
        for (int i = 0; i < 3; i++) {
            press(control, 0, -1);
        }
        // Three more presses reach past the top, so the camera stops at VER_END_ANGLE and the
        // screen shows the limit toast.
        assertTrue(YsSupport.await(() -> "云台旋转达到上限位".equals(AppDriver.latestToast())));
        assertEquals(EZCamera.VER_END_ANGLE, camera.getVerticalAngle());

        // talk starts and stops with the bottom tab's centre button
        View tabs = video.findViewById(R.id.ys_bottom_tab);
        YsSupport.tapTab(tabs, 1);
        assertTrue(YsSupport.await(camera::isTalking));
        AppDriver.idle(Duration.ZERO); // the player's talk message reaches the screen
        YsSupport.tapTab(tabs, 1);
        // The second tap stops talk straight away, so it is checked without waiting.
        assertFalse(camera.isTalking());
    }

    @Test
    public void liveViewPlaysAtTheHdLevelItMarks() throws Exception {
        EZCamera camera = bindCameraAndAlarms("D41700001", 0);
        // Level 1 is set before the screen opens; the screen must still show HD and put the camera
        // back on level 2.
        EZOpenSDK.getInstance().setVideoLevel(camera.getDeviceSerial(), 1, 1); // left at balanced by an earlier viewing
        Activity video = openCard(camera.getDeviceSerial(), true);
        assertEquals("高清", ((TextView) video.findViewById(R.id.ys_video_portrait_action_bar).findViewById(R.id.tv_definition)).getText().toString());
        assertTrue(YsSupport.await(() -> camera.getVideoLevel() == 2 && YsSupport.playing(video)));
    }

    @Test
    public void anAlarmPushArrivingReloadsTheLiveViewAlarms() throws Exception {
        String serial = bindCameraAndAlarms("D41600001", 0).getDeviceSerial();
        Activity video = openCard(serial, true);
        ViewGroup alarms = video.findViewById(R.id.ll_video_container);
        // A hidden container shows that the first load finished, before the new alarm is added.
        assertTrue(YsSupport.await(() -> alarms.getVisibility() == View.GONE)); // the first load found no alarm

        YsSupport.alarm(cloud, serial, "ys.alarm", "n" + serial, new Date());
        NotificationMessage message = new NotificationMessage();
        message.notificationId = 9;
        message.notificationExtras = new JSONObject().put("type", "YS_CAMERA_ALARM").put("sn", serial).put("devName", "客厅摄像头")
                .put("roomName", "客厅").toString();
        // onNotifyMessageArrived is called directly; the open live view then reloads its alarms
        // from the cloud and finds the one just added.
        new JPushMessageService().onNotifyMessageArrived(RuntimeEnvironment.getApplication(), message);
        assertTrue(YsSupport.await(() -> alarms.getChildCount() == 1));
    }

    @Test
    public void cameraAlarmPushOpensItsLiveViewScreen() throws Exception {
        String serial = bindCameraAndAlarms("D41500001", 0).getDeviceSerial();
        NotificationMessage message = new NotificationMessage();
        message.notificationId = 8;
        message.notificationExtras = new JSONObject().put("type", "YS_CAMERA_ALARM").put("sn", serial).put("familyId", "0")
                .put("messageId", "a" + serial).put("devName", "摄像头").put("roomName", "客厅")
                .put("alarmTime", "2026-01-01 10:00:00").toString();
        // Opening the notice starts a screen; idling 300 ms lets a delayed start run.
        new JPushMessageService().onNotifyMessageOpened(RuntimeEnvironment.getApplication(), message);
        AppDriver.idle(java.time.Duration.ofMillis(300));

        Activity playback = started(main);
        assertTrue(playback instanceof YsBackPlayActivity);
        assertEquals(serial, playback.getIntent().getStringExtra("SN"));
        // The default is true, so this check proves the extra was set to false.
        assertFalse(playback.getIntent().getBooleanExtra("IS_CAT_EYE", true));
    }

    @Test
    public void offlineCameraCardOffersToSetItUpAgain() throws Exception {
        String serial = bindCameraAndAlarms("D41100001", 0).getDeviceSerial();
        // An offline card opens no screen, only a dialog, whose text must not be empty.
        assertNull(openCard(serial, false));
        assertTrue(YsSupport.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).length() > 0);
    }

    @Test
    public void settingsPageAnswersDeviceInfoFormatsTheCardAndRenames() throws Exception {
        String serial = bindCameraAndAlarms("D41200001", 0).getDeviceSerial();
        openCard(serial, true);
        // The bridge action brings back the live view and starts the settings page over it.
        AppDriver.sendAction(main, "sendDataToNative", "{\"action\":\"ACTIVITY_BACK_YS_SETTINGS\"}");
        // the live view comes back to front with its settings page over it (the latest start first)
        Activity settings = started(main);
        assertTrue(settings instanceof YsDevSettingActivity);
        // After started(main) takes the settings page, the live view's start is still in the
        // queue.
        assertEquals(YsVideoPlayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // sendDataToNative answers asynchronously, so its result is polled; the initData answers
        // below are read at once.
        AppDriver.Answer sd = AppDriver.sendAction(settings, "sendDataToNative", "{\"action\":\"ACTION_GET_SD_STATUS\"}");
        YsSupport.await(() -> sd.result != null);
        assertEquals(0, new JSONObject(sd.message()).getInt("status"));
        AppDriver.Answer format = AppDriver.sendAction(settings, "sendDataToNative", "{\"action\":\"ACTION_FORMAT_YS_SDCARD\"}");
        YsSupport.await(() -> format.result != null);
        assertTrue(new JSONObject(format.message()).getBoolean("result"));
        AppDriver.Answer formatting = AppDriver.sendAction(settings, "sendDataToNative", "{\"action\":\"ACTION_GET_FORMAT_PROGRESS\"}");
        YsSupport.await(() -> formatting.result != null);
        // Status 3 is reported while formatting runs; after FORMAT_MS of clock, progress reads
        // 100.
        assertEquals(3, new JSONObject(formatting.message()).getInt("status"));
        AppDriver.idle(Duration.ofMillis(EZCamera.FORMAT_MS));
        AppDriver.Answer formatted = AppDriver.sendAction(settings, "sendDataToNative", "{\"action\":\"ACTION_GET_FORMAT_PROGRESS\"}");
        YsSupport.await(() -> formatted.result != null);
        assertEquals(100, new JSONObject(formatted.message()).getInt("progress"));
        AppDriver.Answer info = AppDriver.sendAction(settings, "initData", "{\"action\":\"INVOKE_GET_DEVICEINFO\"}");
        assertEquals(serial, new JSONObject(info.message()).getString("deviceSerial"));
        assertTrue(new JSONObject(info.message()).getBoolean("isCamera"));

        // The rename is sent without reading its answer; the next device-info request must show
        // the new name.
        AppDriver.sendAction(settings, "sendDataToNative", "{\"action\":\"ACTION_SET_DEVICE_INFO\",\"name\":\"门口\",\"position\":\"玄关\",\"roomId\":3}");
        AppDriver.Answer after = AppDriver.sendAction(settings, "initData", "{\"action\":\"INVOKE_GET_DEVICEINFO\"}");
        assertEquals("门口", new JSONObject(after.message()).getString("name"));
    }

    /**
     * callTime is sent as epoch milliseconds in a string, and the push is opened, not only
     * received.
     */
    private void callPush(String serial, long callTime) throws Exception {
        NotificationMessage message = new NotificationMessage();
        message.notificationId = 7;
        message.notificationExtras = new JSONObject().put("type", "YS_PEEPHOLE_CALLING").put("sn", serial).put("familyId", "0")
                .put("messageId", "c" + serial).put("devName", "猫眼").put("roomName", "玄关")
                .put("callTime", String.valueOf(callTime)).toString();
        new JPushMessageService().onNotifyMessageOpened(RuntimeEnvironment.getApplication(), message);
        // Idling lets the delayed handling of the opened push run.
        AppDriver.idle(java.time.Duration.ofMillis(300));
    }

    @Test
    public void doorViewerCallPushOpensTheCallAndAnsweringMarksItInTheCloud() throws Exception {
        EZCamera doorViewer = bindCameraAndAlarms("D41300001", 0);
        String serial = doorViewer.getDeviceSerial();
        // The call message starts at status 1; answering must rewrite the same messageId with
        // status 2.
        cloud.addItem("ysMessage", "{\"deviceId\":\"" + serial + "\",\"header\":{\"type\":\"ys.calling\",\"messageId\":\"c" + serial
                + "\"},\"body\":{\"alarmTime\":\"2026-01-01 10:00:00\",\"status\":1,\"pictureList\":[{\"url\":\"\"}]}}");
        // The call is one minute old, inside the five-minute window.
        callPush(serial, System.currentTimeMillis() - 60_000);

        Activity call = started(main);
        assertTrue(call instanceof YsCatEyeCallingActivity);
        assertEquals("猫眼 | 玄关", ((TextView) call.findViewById(R.id.tv_position)).getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        call.findViewById(R.id.iv_receive).performClick();
        // This is a substring match, so it relies on the cloud keeping the field order it was
        // given.
        assertTrue(YsSupport.await(() -> cloud.items("ysMessage").contains("\"messageId\":\"c" + serial + "\"},\"body\":{\"alarmTime\":\"2026-01-01 10:00:00\",\"status\":2")));
        assertTrue(YsSupport.await(doorViewer::isTalking));
    }

    @Test
    public void callPushOlderThanFiveMinutesIsNotShown() throws Exception {
        String serial = bindCameraAndAlarms("D41400001", 0).getDeviceSerial();
        // The call is five minutes and one second old, just past the window.
        callPush(serial, System.currentTimeMillis() - 5 * 60_000 - 1_000);

        assertNull(shadowOf(main).getNextStartedActivity());
        // The toast may arrive late, so it is awaited before the firm check that follows.
        YsSupport.await(() -> "呼叫已挂断".equals(AppDriver.latestToast()));
        assertEquals("呼叫已挂断", AppDriver.latestToast());
    }
}
