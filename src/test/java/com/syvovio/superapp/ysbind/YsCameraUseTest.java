package com.syvovio.superapp.ysbind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovio.jiguanglib.JPushMessageService;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.binddevice.activity.ysbind.YsBackPlayActivity;
import com.syvovio.superapp.binddevice.activity.ysbind.YsCatEyeCallingActivity;
import com.syvovio.superapp.binddevice.activity.ysbind.YsDevSettingActivity;
import com.syvovio.superapp.binddevice.activity.ysbind.YsVideoPlayActivity;
import com.syvovio.superapp.main.MainActivity;
import com.videogo.openapi.EZOpenSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.jpush.android.api.NotificationMessage;

/** A bound camera: live view from its home card, its settings page, and the door viewer's call push. */
public class YsCameraUseTest extends AppTest {

    private MainActivity main;

    private String bindCameraAndAlarms(String serial, int alarms) throws Exception {
        main = openMain();
        logIn();
        YsSupport.bindCamera(cloud, serial, 0);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the start opened are not under test here
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        for (int i = 0; i < alarms; i++) {
            cloud.addItem("ysMessage", "{\"deviceId\":\"" + serial + "\",\"header\":{\"type\":\"ys.alarm\",\"messageId\":\"m" + serial + i
                    + "\"},\"body\":{\"alarmType\":\"pir\",\"alarmTime\":\"" + now + "\",\"status\":0,\"pictureList\":[{\"url\":\"\"}]}}");
        }
        // an on-off-line notice the list leaves out
        cloud.addItem("ysMessage", "{\"deviceId\":\"" + serial + "\",\"header\":{\"type\":\"ys.onoffline\",\"messageId\":\"x" + serial
                + "\"},\"body\":{\"alarmType\":\"offline\",\"alarmTime\":\"" + now + "\",\"status\":0,\"pictureList\":[{\"url\":\"\"}]}}");
        return serial;
    }

    private Activity openCard(String serial, boolean online) throws Exception {
        JSONObject device = new JSONObject().put("typeId", "7").put("sn", serial).put("acmodel", YsSupport.MODEL)
                .put("type", "Camera").put("deviceName", "客厅摄像头").put("roomName", "客厅").put("familyId", 0)
                .put("validateCode", "ABCDEF").put("isOnLine", online).put("isMaster", 1);
        AppDriver.sendAction(main, "sendDataToNative", new JSONObject().put("action", "ACTIVITY_CONTROL_DEVICE")
                .put("deviceInfo", device.toString()).toString());
        return started(main);
    }

    @Test
    public void liveViewFromTheHomeCardShowsTitleAlarmsAndThePlayerFailure() throws Exception {
        String serial = bindCameraAndAlarms("D41000001", 2);
        Activity video = openCard(serial, true);

        assertTrue(video instanceof YsVideoPlayActivity);
        YsSupport.await(() -> video.findViewById(R.id.ll_video_container).getVisibility() == View.VISIBLE
                && ((ViewGroup) video.findViewById(R.id.ll_video_container)).getChildCount() > 0);
        java.lang.reflect.Field title = com.syvovio.superapp.binddevice.view.ys.YsNavigationBarView.class.getDeclaredField("mTitle");
        title.setAccessible(true);
        assertEquals("客厅摄像头 | 客厅", title.get(video.findViewById(R.id.ys_navigation_bar)));
        assertEquals(2, ((ViewGroup) video.findViewById(R.id.ll_video_container)).getChildCount());
        // the account token of the app's cloud reaches the SDK; the stand-in player then fails
        assertTrue(EZOpenSDK.getInstance().getEZAccessToken().getAccessToken().startsWith("ys."));
        YsSupport.await(() -> video.findViewById(R.id.ys_retry).getVisibility() == View.VISIBLE);

        // without a player (the stand-in camera cannot be reached) an alarm does not open its recording
        ((ViewGroup) video.findViewById(R.id.ll_video_container)).getChildAt(0).performClick();
        assertNull(started(video));
    }

    @Test
    public void anAlarmPushArrivingReloadsTheLiveViewAlarms() throws Exception {
        String serial = bindCameraAndAlarms("D41600001", 0);
        Activity video = openCard(serial, true);
        ViewGroup alarms = video.findViewById(R.id.ll_video_container);
        assertTrue(YsSupport.await(() -> alarms.getVisibility() == View.GONE)); // the first load found no alarm

        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        cloud.addItem("ysMessage", "{\"deviceId\":\"" + serial + "\",\"header\":{\"type\":\"ys.alarm\",\"messageId\":\"n" + serial
                + "\"},\"body\":{\"alarmType\":\"pir\",\"alarmTime\":\"" + now + "\",\"status\":0,\"pictureList\":[{\"url\":\"\"}]}}");
        NotificationMessage message = new NotificationMessage();
        message.notificationId = 9;
        message.notificationExtras = new JSONObject().put("type", "YS_CAMERA_ALARM").put("sn", serial).put("devName", "客厅摄像头")
                .put("roomName", "客厅").toString();
        new JPushMessageService().onNotifyMessageArrived(RuntimeEnvironment.getApplication(), message);
        assertTrue(YsSupport.await(() -> alarms.getChildCount() == 1));
    }

    @Test
    public void cameraAlarmPushOpensItsLiveViewScreen() throws Exception {
        String serial = bindCameraAndAlarms("D41500001", 0);
        NotificationMessage message = new NotificationMessage();
        message.notificationId = 8;
        message.notificationExtras = new JSONObject().put("type", "YS_CAMERA_ALARM").put("sn", serial).put("familyId", "0")
                .put("messageId", "a" + serial).put("devName", "摄像头").put("roomName", "客厅")
                .put("alarmTime", "2026-01-01 10:00:00").toString();
        new JPushMessageService().onNotifyMessageOpened(RuntimeEnvironment.getApplication(), message);
        AppDriver.idle(java.time.Duration.ofMillis(300));

        Activity playback = started(main);
        assertTrue(playback instanceof YsBackPlayActivity);
        assertEquals(serial, playback.getIntent().getStringExtra("SN"));
        assertFalse(playback.getIntent().getBooleanExtra("IS_CAT_EYE", true));
    }

    @Test
    public void offlineCameraCardOffersToSetItUpAgain() throws Exception {
        String serial = bindCameraAndAlarms("D41100001", 0);
        assertNull(openCard(serial, false));
        assertTrue(YsSupport.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).length() > 0);
    }

    @Test
    public void settingsPageAnswersDeviceInfoSdCardAndRename() throws Exception {
        String serial = bindCameraAndAlarms("D41200001", 0);
        openCard(serial, true);
        AppDriver.sendAction(main, "sendDataToNative", "{\"action\":\"ACTIVITY_BACK_YS_SETTINGS\"}");
        // the live view comes back to front with its settings page over it (the latest start first)
        Activity settings = started(main);
        assertTrue(settings instanceof YsDevSettingActivity);
        assertEquals(YsVideoPlayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        AppDriver.Answer sd = AppDriver.sendAction(settings, "sendDataToNative", "{\"action\":\"ACTION_GET_SD_STATUS\"}");
        YsSupport.await(() -> sd.result != null);
        assertEquals(-1, new JSONObject(sd.message()).getInt("status"));
        AppDriver.Answer format = AppDriver.sendAction(settings, "sendDataToNative", "{\"action\":\"ACTION_FORMAT_YS_SDCARD\"}");
        YsSupport.await(() -> format.result != null);
        assertFalse(new JSONObject(format.message()).getBoolean("result"));
        AppDriver.Answer info = AppDriver.sendAction(settings, "initData", "{\"action\":\"INVOKE_GET_DEVICEINFO\"}");
        assertEquals(serial, new JSONObject(info.message()).getString("deviceSerial"));
        assertTrue(new JSONObject(info.message()).getBoolean("isCamera"));

        AppDriver.sendAction(settings, "sendDataToNative", "{\"action\":\"ACTION_SET_DEVICE_INFO\",\"name\":\"门口\",\"position\":\"玄关\",\"roomId\":3}");
        AppDriver.Answer after = AppDriver.sendAction(settings, "initData", "{\"action\":\"INVOKE_GET_DEVICEINFO\"}");
        assertEquals("门口", new JSONObject(after.message()).getString("name"));
    }

    private void callPush(String serial, long callTime) throws Exception {
        NotificationMessage message = new NotificationMessage();
        message.notificationId = 7;
        message.notificationExtras = new JSONObject().put("type", "YS_PEEPHOLE_CALLING").put("sn", serial).put("familyId", "0")
                .put("messageId", "c" + serial).put("devName", "猫眼").put("roomName", "玄关")
                .put("callTime", String.valueOf(callTime)).toString();
        new JPushMessageService().onNotifyMessageOpened(RuntimeEnvironment.getApplication(), message);
        AppDriver.idle(java.time.Duration.ofMillis(300));
    }

    @Test
    public void doorViewerCallPushOpensTheCallAndAnsweringMarksItInTheCloud() throws Exception {
        String serial = bindCameraAndAlarms("D41300001", 0);
        cloud.addItem("ysMessage", "{\"deviceId\":\"" + serial + "\",\"header\":{\"type\":\"ys.calling\",\"messageId\":\"c" + serial
                + "\"},\"body\":{\"alarmTime\":\"2026-01-01 10:00:00\",\"status\":1,\"pictureList\":[{\"url\":\"\"}]}}");
        callPush(serial, System.currentTimeMillis() - 60_000);

        Activity call = started(main);
        assertTrue(call instanceof YsCatEyeCallingActivity);
        assertEquals("猫眼 | 玄关", ((TextView) call.findViewById(R.id.tv_position)).getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        call.findViewById(R.id.iv_receive).performClick();
        assertTrue(YsSupport.await(() -> cloud.items("ysMessage").contains("\"messageId\":\"c" + serial + "\"},\"body\":{\"alarmTime\":\"2026-01-01 10:00:00\",\"status\":2")));
    }

    @Test
    public void callPushOlderThanFiveMinutesIsNotShown() throws Exception {
        String serial = bindCameraAndAlarms("D41400001", 0);
        callPush(serial, System.currentTimeMillis() - 5 * 60_000 - 1_000);

        assertNull(shadowOf(main).getNextStartedActivity());
        YsSupport.await(() -> "呼叫已挂断".equals(AppDriver.latestToast()));
        assertEquals("呼叫已挂断", AppDriver.latestToast());
    }
}
