/*
 * Checks how pushes and device messages become stored notifications, and how the message screens
 * list, show and delete them. Messages come in through MessageReceiver for XG push broadcasts,
 * through DeviceMessageReceiver for device-page and AC-fault broadcasts, or through
 * RequestACDefaultList reading faults from the cloud. NotificationService stores them per user
 * cid, and the tests read that store both directly and through the screens. setUp hands the
 * NotificationService and UserCenter singleton fields to PushApp.clear, takes the store and
 * empties DeviceListManager's device list. With smartMessage off, one test expects a gztx fault
 * still kept and another expects an H5 device message dropped.
 */
package com.syvovio.superapp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.activity.MessageCenterNew;
import com.syvovio.superapp.activity.MsgCenterActivity;
import com.syvovio.superapp.activity.MsgDetailActivity;
import com.syvovio.superapp.activity.msgcenter.DeviceMessageReceiver;
import com.syvovio.superapp.activity.msgcenter.MessageReceiver;
import com.syvovio.superapp.activity.msgcenter.NotificationService;
import com.syvovio.superapp.activity.msgcenter.RequestACDefaultList;
import com.syvovio.superapp.activity.msgcenter.XGNotification;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.usercenter.UserCenter;
import com.elvalio.net.HttpNetWork;
import com.pelmevia.device.DeviceCategory;
import com.syvovio.base.util.Service;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/** The V1 message centre, started by intent: list, detail, delete; AC fault messages, each kept once. */
public class MessageCentreTest extends AppTest {

    private Application app;
    private NotificationService store;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PushApp.clear(NotificationService.class, "instance");
        PushApp.clear(UserCenter.class, "sInstance");
        store = NotificationService.getInstance(app);
        // The device list is static, so it is emptied to keep devices added by one test out of the
        // next.
        DeviceListManager.getDevicelist().clear();
    }

    private List<XGNotification> messages() {
        // Returns every stored message of the signed-in user's cid, whether read or not.
        return store.getAllNotificationList(UserCenter.getInstance().getUserInfo().getCid());
    }

    private static Activity open(Class<? extends Activity> screen) throws Exception {
        return AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void xgPushIsListedAndDeletedInTheMessageCentre() throws Exception {
        // A shown-notification broadcast with msg id 42 and custom type ewc; a row for that type
        // is labelled 其他消息.
        Intent shown = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_NOTIFICATION_SHOWED)
                .putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 42L)
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, "保修卡")
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "您的电子保修卡待完善")
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"type\":\"ewc\"}");
        new MessageReceiver().onReceive(app, shown);

        Activity centre = open(MessageCenterNew.class);
        ListView list = centre.findViewById(R.id.msg_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        // Only the start of the content cell is checked.
        assertTrue(((TextView) row.findViewById(R.id.content)).getText().toString().startsWith("您的电子保修卡待完善"));
        assertEquals("其他消息", ((TextView) row.findViewById(R.id.msg_type)).getText().toString());

        // The test enters delete mode, selects all, presses ok and confirms with btn1. Both the
        // list and the store must then be empty.
        centre.findViewById(R.id.delete).performClick();
        centre.findViewById(R.id.select_all).performClick();
        centre.findViewById(R.id.ok_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();

        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, messages().size());
    }

    @Test
    public void aDeviceAlertIsKeptAsAFaultWithSmartMessagesOff() throws Exception {
        // smartMessage is off and AC02 is in the device list, yet a gztx fault for AC02 must still
        // be stored, with message type 0.
        app.getSharedPreferences("isReceiveMessage", 0).edit().putBoolean("smartMessage", false).apply();
        DeviceListManager.getDevicelist().add(new Device(DeviceCategory.AIRCONDITION, "空调", "1", "AC02"));

        new MessageReceiver().onReceive(app, new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_NOTIFICATION_SHOWED)
                .putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 44L)
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, "故障")
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "室温传感器故障")
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"type\":\"gztx\",\"sn\":\"AC02\"}"));

        assertEquals(1, messages().size());
        assertEquals(0, messages().get(0).getMessageType());
    }

    @Test
    public void tappingAPushWithNoScreenLeftOpensTheMessageCentre() throws Exception {
        // With the activity list emptied, a clicked notification must start MessageCenterNew. The
        // null check turns "nothing started" into a failed assertion instead of an exception.
        ActivityUtils.getActivityList().clear();
        new MessageReceiver().onReceive(app, new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_NOTIFICATION_CLICKED)
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"type\":\"ewc\"}"));

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageCenterNew.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void aPushWithoutCustomContentShowsItsOwnTextAndTime() throws Exception {
        // With no custom content, the row shows the push text and its time cell equals the stored
        // update_time.
        new MessageReceiver().onReceive(app, new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_NOTIFICATION_SHOWED)
                .putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 43L)
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, "通知")
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "今晚系统维护"));

        View row = row(open(MessageCenterNew.class).findViewById(R.id.msg_list), 0);
        assertEquals("今晚系统维护", ((TextView) row.findViewById(R.id.content)).getText().toString());
        assertEquals(messages().get(0).getUpdate_time(), ((TextView) row.findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void deletingWithNothingSelectedAsksForASelection() throws Exception {
        Activity centre = open(MessageCenterNew.class);
        // Pressing ok with nothing selected must give a toast, read through PushApp.toastText.
        centre.findViewById(R.id.ok_btn).performClick();
        assertEquals("请选择要删除的消息", PushApp.toastText());
    }

    @Test
    public void devicePageMessageIsReadInItsDetailAndDeleted() throws Exception {
        // An H5 device-page message for AC01 with message type 1 arrives. MsgCenterActivity lists
        // it as unread, and the item click starts the detail screen, which is opened from the next
        // started intent.
        new DeviceMessageReceiver().onReceive(app, new Intent(DeviceMessageReceiver.MESSAGE_TYPE_FROM_H5).putExtra("message",
                "{\"messageId\":1,\"deviceSn\":\"AC01\",\"messageType\":1,\"messageTitle\":\"提醒\",\"messagenContent\":\"滤网需要清洗\"}"));

        Activity centre = open(MsgCenterActivity.class);
        ListView unread = centre.findViewById(R.id.no_read_list);
        assertEquals(1, unread.getAdapter().getCount());
        unread.performItemClick(row(unread, 0), 0, 0);
        Activity detail = AppDriver.open(shadowOf(centre).getNextStartedActivity());

        assertTrue(detail instanceof MsgDetailActivity);
        assertEquals("滤网需要清洗", ((TextView) detail.findViewById(R.id.detail_content)).getText().toString());
        // Opening the detail must move the message to the read list.
        assertEquals(1, store.getReadNotificationList(UserCenter.getInstance().getUserInfo().getCid()).size());

        // Delete and confirm must finish the detail screen and leave the store empty.
        detail.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(0, messages().size());
    }

    @Test
    public void airConditionerFaultsFromTheCloudBecomeFaultMessages() throws Exception {
        // setPackage limits the query to this app's receivers. If none answers the fault action, a
        // DeviceMessageReceiver is registered at runtime.
        Intent faults = new Intent(DeviceMessageReceiver.MESSAGE_TYPE_FROM_ACFAULT).setPackage(app.getPackageName());
        if (app.getPackageManager().queryBroadcastReceivers(faults, 0).isEmpty()) {
            // the manifest fragment declaring DeviceMessageReceiver is not merged yet
            app.registerReceiver(new DeviceMessageReceiver(), new IntentFilter(DeviceMessageReceiver.MESSAGE_TYPE_FROM_ACFAULT));
        }
        // Two fault rows exist for AC77, and the test expects a single stored message, made from
        // the first row.
        cloud.addItem("fault", "{\"accode\":\"AC77\",\"faultcode\":\"0x534\",\"faultvalue\":\"1\",\"crdate\":\"2024-05-01 10:00:00.0\"}");
        cloud.addItem("fault", "{\"accode\":\"AC77\",\"faultcode\":\"\",\"faultvalue\":\"2\",\"crdate\":\"2024-05-01 11:00:00.0\"}");

        new RequestACDefaultList(app, Collections.singletonList(new Device(DeviceCategory.AIRCONDITION, "空调", "1", "AC77")))
                .getACDefaultList();

        assertTrue(await(() -> messages().size() == 1));
        XGNotification fault = messages().get(0);
        assertEquals("室内机故障", fault.getTitle());
        assertEquals("室温传感器故障", fault.getContent());
        // The stored update_time is the crdate without its trailing ".0".
        assertEquals("2024-05-01 10:00:00", fault.getUpdate_time());
        assertEquals(DeviceMessageReceiver.MESSAGE_TYPE_FROM_ACFAULT, fault.getType());
    }

    @Test
    public void theMessageCentreOpenedTwiceListsEachFaultOnce() throws Exception {
        // The user is signed in, the main screen opened and a serial made unique per run bound in
        // the cloud; the bound device is an air conditioner.
        logIn();
        Activity main = openMain();
        String sn = "KFR" + System.nanoTime() % 1_000_000_000L;
        cloud.addItem("product", "{\"sn\":\"" + sn + "\",\"category\":\"AIRCONDITION\",\"categoryId\":\"AIRCONDITION\",\"model\":\"KFR-35GW\",\"name\":\"客厅空调\"}");
        // The one-element holder stays null until a callback runs, so the await can tell "no
        // answer" apart from failure.
        Boolean[] bound = new Boolean[1];
        HttpNetWork.getInstance().post(Service.BIND_DEVICE, new JSONObject().put("phone", new JSONObject().put("sn", sn).put("familyId", 0)),
                (bean, response) -> bound[0] = true, new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int code, String msg) {
                        bound[0] = false;
                    }
                });
        assertTrue(await(() -> bound[0] != null) && bound[0]);
        cloud.setDeviceOnline(sn, true);
        // A REFRESH_DEVICE_LIST action is sent to the main screen, and the test then waits for the
        // serial to appear in DeviceListManager.
        AppDriver.sendAction(main, "sendDataToNative", "{\"action\":\"REFRESH_DEVICE_LIST\"}");
        assertTrue(await(() -> DeviceListManager.getDeviceBySn(sn) != null));
        // The first %d fills faultvalue and the second fills the hour's last digit. format(fault,
        // 1, 0) gives faultvalue "1" at hour 10, and format(fault, 2, 1) gives "2" at hour 11.
        String fault = "{\"accode\":\"" + sn + "\",\"faultcode\":\"0x534\",\"faultvalue\":\"%d\",\"crdate\":\"2024-05-01 1%d:00:00.0\"}";

        cloud.addItem("fault", String.format(fault, 1, 0));
        ListView first = open(MessageCenterNew.class).findViewById(R.id.msg_list);
        assertTrue(await(() -> faults(first, sn).equals("[室温传感器故障]")));
        // After a second fault is added, reopening the centre must list it above the first one,
        // with the first shown only once.
        cloud.addItem("fault", String.format(fault, 2, 1));
        ListView second = open(MessageCenterNew.class).findViewById(R.id.msg_list);
        assertTrue(await(() -> faults(second, sn).contains("内盘温度传感器故障")));
        assertEquals("[内盘温度传感器故障, 室温传感器故障]", faults(second, sn));
    }

    /** The contents of the listed messages about a device. */
    private static String faults(ListView list, String sn) {
        // Collects, in list order, the contents of rows whose sn matches. List.toString then gives
        // for example "[内盘温度传感器故障, 室温传感器故障]", and "[]" when none match.
        List<String> contents = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            XGNotification message = (XGNotification) list.getAdapter().getItem(i);
            if (sn.equals(message.getSn())) {
                contents.add(message.getContent());
            }
        }
        return contents.toString();
    }

    @Test
    public void faultMessagesSwitchedOffAreNotKept() throws Exception {
        // With smartMessage off, an H5 device message must not be stored at all.
        app.getSharedPreferences("isReceiveMessage", 0).edit().putBoolean("smartMessage", false).apply();

        new DeviceMessageReceiver().onReceive(app, new Intent(DeviceMessageReceiver.MESSAGE_TYPE_FROM_H5).putExtra("message",
                "{\"messageId\":2,\"deviceSn\":\"AC01\",\"messageType\":1,\"messagenContent\":\"滤网需要清洗\"}"));

        assertEquals(0, messages().size());
    }
}
