package com.syvovio.superapp.binddevice;

import static com.syvovio.superapp.binddevice.AddDeviceTest.next;
import static com.syvovio.superapp.binddevice.AddDeviceTest.openAddDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevia.device.MqttManager;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.binddevice.activity.AddDevActivity;
import com.syvovio.superapp.binddevice.activity.ChildDevAddSucSetActivity;
import com.syvovio.superapp.binddevice.activity.ChildDevNoFoundReasonActivity;
import com.syvovio.superapp.binddevice.activity.ChildDevResetActivity;
import com.syvovio.superapp.binddevice.activity.ChildZigBeeBindActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.DevManualActivity;
import com.syvovio.superapp.devcontrol.DevicePageTest;
import com.syvovio.superapp.utility.cache.SharedPref;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** A Zigbee sub-device added to the family's gateway: model list, reset guide, the gateway's join reports, naming. */
public class SubDeviceTest extends DevicePageTest {

    private String gateway;

    @Before
    public void aGatewayAtHome() throws Exception {
        clearSingleton(com.syvovio.superapp.utility.eventbus.BusProvider.class, "sBus");
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // a gateway sn carries its maker's code 1123710 at 3..9
        gateway = "GWB1123710" + String.format("%014d", System.nanoTime() % 100_000_000_000_000L);
        openDevice(gateway, "GATEWAY", "BWGATEWAY", "网关");
    }

    /** From the add-device screen's model list to the bind page of a one-key Zigbee switch (type ZBSW1). */
    private ChildZigBeeBindActivity openZigbeeBind() throws Exception {
        long cateId = System.nanoTime() % 100_000;
        cloud.addItem("devCate", "{\"cateId\":1,\"cateName\":\"智能开关\",\"cateLevel2List\":[{\"cateId\":" + cateId
                + ",\"cateName\":\"无线开关\",\"cateType\":1}]}");
        cloud.addItem("devCateDev", "{\"cateId\":" + cateId + ",\"cateType\":1,\"devType\":2,\"devCode\":\"ZBSW1\","
                + "\"devName\":\"无线开关\",\"materialCode\":\"1123710\",\"btDto\":{\"typeId\":\"ZBSW1\",\"comId\":\"1123710\","
                + "\"name\":\"无线开关\",\"keyNumber\":1,\"cueMsg\":\"长按按键5秒至指示灯快闪\"}}");
        AddDevActivity add = openAddDevice(main);
        // the add-device screen learns the family's gateways
        assertTrue(await(() -> SharedPref.getInstance().getString("FAMILY_BWGATEWAYS", "").contains(gateway)));
        add.findViewById(R.id.rb_manual).performClick();
        GridView grid = add.findViewById(R.id.product_grid);
        assertTrue(await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        return bindFrom(next(add));
    }

    /** Picks the one model of the list, ticks its reset guide and opens its bind page. */
    private ChildZigBeeBindActivity bindFrom(Activity models) throws Exception {
        ListView devs = models.findViewById(R.id.lv_devs);
        assertTrue(await(() -> devs.getCount() == 1));
        // picked: the app asks the gateway for its update state, and with its answer shows the reset guide
        devs.getAdapter().getView(0, null, devs).performClick();
        Activity reset = next(models);
        assertTrue(String.valueOf(reset), reset instanceof ChildDevResetActivity);
        assertEquals("长按按键5秒至指示灯快闪", ((TextView) reset.findViewById(R.id.tv_reset_info)).getText().toString());
        ((CheckBox) reset.findViewById(R.id.read_checkbox)).setChecked(true);
        reset.findViewById(R.id.bt_next).performClick();
        Activity bind = next(reset);
        assertTrue(String.valueOf(bind), bind instanceof ChildZigBeeBindActivity);
        return (ChildZigBeeBindActivity) bind;
    }

    /**
     * The joining sub-device reports through the gateway. The stand-in gateway hands a frame it is
     * sent (text that is not a JSON object) back as its own message: a frame sent to it comes back
     * from it, as its reports do.
     */
    private void gatewayReports(JSONObject message) {
        String json = message.toString();
        String frame = "@#$%" + String.format("%04x", 8 + json.getBytes(StandardCharsets.UTF_8).length) + json;
        MqttManager.getMqttManager().sendCommand(frame, gateway);
    }

    @Test
    public void aSwitchJoiningTheGatewayIsAddedAndNamed() throws Exception {
        ChildZigBeeBindActivity bind = openZigbeeBind();
        gatewayReports(new JSONObject().put("msg_name", "device_report")
                .put("device", new JSONObject().put("device_id", 7).put("endpoint", 1).put("node_id", 3).put("device_attr", "OnOffSwitch")));
        gatewayReports(new JSONObject().put("msg_name", "dev_info_report")
                .put("device", new JSONObject().put("device_id", 7).put("mac", "00124B0007").put("model", "ZBSW1-A").put("soft_ver", "1.2")));

        // joined, then added to the gateway in the cloud
        assertTrue(await(() -> bind.findViewById(R.id.rl_status_suc).getVisibility() == View.VISIBLE));
        assertTrue(cloud.device(gateway).contains("\"uuidValue\":\"" + gateway + "_7\""));
        bind.findViewById(R.id.btn_next_bottom).performClick();
        Activity naming = next(bind);
        assertTrue(String.valueOf(naming), naming instanceof ChildDevAddSucSetActivity);
        EditText name = naming.findViewById(R.id.et_dev_name);
        assertEquals("无线开关", name.getText().toString());
        name.setText("卧室开关");
        naming.findViewById(R.id.btn_finish).performClick();
        // the name is saved, and the gateway's entry in the device list shows it under its sub-devices
        assertTrue(await(() -> cloud.device(gateway).contains("\"name\":\"卧室开关\"")));
        assertTrue(cloud.device(gateway).contains("\"mac\":\"00124B0007\""));
    }

    @Test
    public void aTwoKeySwitchReportingOneKeyShowsTheFailure() throws Exception {
        long cateId = System.nanoTime() % 100_000;
        cloud.addItem("devCateDev", "{\"cateId\":" + cateId + ",\"cateType\":1,\"devType\":2,\"devCode\":\"ZBSW1\","
                + "\"devName\":\"双键开关\",\"materialCode\":\"1123710\",\"btDto\":{\"typeId\":\"ZBSW1\",\"comId\":\"1123710\","
                + "\"name\":\"双键开关\",\"keyNumber\":2,\"cueMsg\":\"长按按键5秒至指示灯快闪\"}}");
        openAddDevice(main);
        assertTrue(await(() -> SharedPref.getInstance().getString("FAMILY_BWGATEWAYS", "").contains(gateway)));
        ChildZigBeeBindActivity bind = bindFrom(AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), DevManualActivity.class)
                .putExtra(DevManualActivity.CATE_INFO, "{\"cateId\":" + cateId + ",\"cateType\":1}")));
        gatewayReports(new JSONObject().put("msg_name", "device_report")
                .put("device", new JSONObject().put("device_id", 7).put("endpoint", 1).put("node_id", 3).put("device_attr", "OnOffSwitch")));
        gatewayReports(new JSONObject().put("msg_name", "dev_info_report")
                .put("device", new JSONObject().put("device_id", 7).put("mac", "00124B0007").put("model", "ZBSW1-A").put("soft_ver", "1.2")));
        // only one key reported: after waiting a second for the other, the bind fails
        assertTrue(await(() -> {
            AppDriver.idle(Duration.ofMillis(500));
            return bind.findViewById(R.id.rl_status_fail).getVisibility() == View.VISIBLE;
        }));
        assertEquals("错误代码 30005", ((TextView) bind.findViewById(R.id.tv_fail_code)).getText().toString());
    }

    @Test
    public void nothingJoiningInAMinuteShowsTheFailureAndItsReasons() throws Exception {
        ChildZigBeeBindActivity bind = openZigbeeBind();
        AppDriver.idle(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, bind.findViewById(R.id.rl_status_fail).getVisibility());
        assertEquals("错误代码 30003", ((TextView) bind.findViewById(R.id.tv_fail_code)).getText().toString());
        bind.findViewById(R.id.tv_check).performClick();
        Activity reasons = next(bind);
        assertTrue(String.valueOf(reasons), reasons instanceof ChildDevNoFoundReasonActivity);
    }
}
