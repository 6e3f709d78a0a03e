/*
 * Delivers pushes the way the JPush SDK does, by starting JPushMessageService with a
 * notification-arrived intent, then checks what the app shows. With the app in front, camera and
 * PIR alarms gather in one AlarmMsgDialog held by the application. Another message type shows a
 * bar that WindowUtils puts over the screen. With the main screen in the background no dialog
 * appears. Before each test, the singleton fields of JPushManager and WindowUtils are handed to
 * PushApp.clear.
 */
package com.syvovio.superapp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.jiguanglib.JPushMessageService;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.binddevice.utils.WindowUtils;
import com.syvovio.superapp.jgpush.JPushManager;
import com.syvovio.superapp.jgpush.view.AlarmMsgDialog;
import com.syvovio.superapp.jgpush.view.NotificationView;
import com.syvovio.superapp.utility.cache.SharedPref;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Pushes that arrive while the app is in front (camera and PIR alarms, other messages). */
public class AlarmPushTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        PushApp.clear(JPushManager.class, "mJPushManager");
        PushApp.clear(WindowUtils.class, "mInstance");
    }

    /** The JPush SDK hands an arrived notification to the app's JPushMessageService. */
    private static void arrive(String content, String extras) {
        NotificationMessage message = new NotificationMessage();
        // The notification id is fixed at 9; the content and the JSON extras are what the tests
        // vary.
        message.notificationId = 9;
        message.notificationContent = content;
        message.notificationExtras = extras;
        // The intent carries the arrived callback and the message. startCommand delivers it to the
        // newly created service, and the idle lets the resulting screen work run.
        Intent intent = new Intent(JPushInterface.ACTION_SERVICE_MESSAGE)
                .putExtra(JPushInterface.EXTRA_CALLBACK, JPushInterface.CALLBACK_NOTIFY_ARRIVED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION, message);
        Robolectric.buildService(JPushMessageService.class, intent).create().startCommand(0, 1);
        AppDriver.idle(Duration.ZERO);
    }

    /**
     * Only type, serial and device name vary; family, room and send time are fixed, which the
     * family line assertion relies on.
     */
    private static String alarm(String type, String sn, String devName) {
        return "{\"type\":\"" + type + "\",\"sn\":\"" + sn + "\",\"devName\":\"" + devName + "\",\"familyName\":\"我的家\","
                + "\"roomName\":\"客厅\",\"sendTime\":\"2024-05-01 10:00\"}";
    }

    @Test
    public void cameraAndMotionAlarmsGatherInTheAlarmListOneRowPerDevice() throws Exception {
        openMain();

        arrive("客厅摄像机检测到移动", alarm("YS_CAMERA_ALARM", "CAM1", "客厅摄像机"));
        AlarmMsgDialog dialog = SuperApplictacion.get().alarmMsgDialog;
        assertTrue(dialog.isShowing());
        assertEquals("1个报警信息", ((TextView) dialog.findViewById(R.id.tv_alarm_num)).getText().toString());
        ListView list = dialog.findViewById(R.id.lv_alarm);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("客厅摄像机", ((TextView) row.findViewById(R.id.tv_msg_dev)).getText().toString());
        // The family and the room are joined by " ｜ ".
        assertEquals("我的家 ｜ 客厅", ((TextView) row.findViewById(R.id.tv_msg_family)).getText().toString());

        arrive("猫眼检测到有人", alarm("YS_PEEPHOLE_ALARM_PIR", "EYE1", "门口猫眼"));
        arrive("客厅摄像机检测到移动", alarm("YS_CAMERA_ALARM", "CAM1", "客厅摄像机"));
        // After a PIR alarm from EYE1 and a repeat from CAM1, the same dialog instance stays. The
        // count reads 2, not 3, because CAM1 keeps a single row.
        assertEquals(dialog, SuperApplictacion.get().alarmMsgDialog);
        assertEquals("2个报警信息", ((TextView) dialog.findViewById(R.id.tv_alarm_num)).getText().toString());

        // Cancel must hide the dialog and set the application's reference back to null.
        dialog.findViewById(R.id.tv_alarm_cancel).performClick();
        AppDriver.idle(Duration.ZERO);
        assertTrue(!dialog.isShowing());
        assertNull(SuperApplictacion.get().alarmMsgDialog);
    }

    /** The alarm of a family device listed without a picture still shows its row. */
    @Test
    public void anAlarmOfADeviceWithoutAPictureIsListed() throws Exception {
        openMain();
        // The family device list holds CAM3 with only a devId and no picture, and the alarm row
        // must still show the device name.
        SharedPref.getInstance().putString("FAMILY_ALL_DEVICEINFO", "[{\"devId\":\"CAM3\"}]");
        arrive("门口摄像机检测到移动", alarm("YS_CAMERA_ALARM", "CAM3", "门口摄像机"));
        AlarmMsgDialog dialog = SuperApplictacion.get().alarmMsgDialog;
        assertTrue(dialog.isShowing());
        ListView list = dialog.findViewById(R.id.lv_alarm);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("门口摄像机", ((TextView) row.findViewById(R.id.tv_msg_dev)).getText().toString());
    }

    @Test
    public void anotherMessageShowsInTheBarAtTheTop() throws Exception {
        openMain();
        // With type gztx the message must not open the alarm dialog, so a bar is expected instead.
        arrive("空调出现故障E1", "{\"type\":\"gztx\",\"sn\":\"AC1\"}");
        // WindowUtils puts the bar in a layout of its own over the current screen
        java.lang.reflect.Field layout = WindowUtils.class.getDeclaredField("mLLayout");
        layout.setAccessible(true);
        NotificationView bar = (NotificationView) ((android.view.ViewGroup) layout.get(WindowUtils.getInstance())).getChildAt(0);
        assertTrue(bar.isAttachedToWindow());
        assertEquals("空调出现故障E1", ((TextView) bar.findViewById(R.id.tv_notification_content)).getText().toString());
        assertNull(SuperApplictacion.get().alarmMsgDialog);
    }

    @Test
    public void nothingShowsWhileTheAppIsInTheBackground() throws Exception {
        // Once the main screen is put in the background, an alarm must leave alarmMsgDialog null.
        PushApp.mainInBackground();
        arrive("客厅摄像机检测到移动", alarm("YS_CAMERA_ALARM", "CAM2", "客厅摄像机"));
        assertNull(SuperApplictacion.get().alarmMsgDialog);
    }
}
