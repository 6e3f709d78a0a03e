/*
 * Checks a Zigbee sub-device's control page, reached from its gateway's page. The first test opens
 * the gateway, asks it to open the child described as JSON, and checks that the child page loads
 * the control page and reports the child's uuid. It then sends a raw command through the SDK
 * bridge naming both the child and the gateway, and checks that the state shows up on the child
 * page and not on the gateway page. The second test opens the child page with no stored device and
 * expects it to close with a toast.
 */
package com.syvovio.superapp.devcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.utility.cache.SharedPref;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A Zigbee sub-device opened from its gateway's page: commands go through the gateway, the state comes back under its id. */
public class ZigbeeControlTest extends DevicePageTest {

    @Test
    public void aSubDeviceOpenedFromItsGatewayIsSwitchedThroughTheGateway() throws Exception {
        // The nanoTime suffixes give each run its own gateway serial and child uuid, so state left
        // over from other tests cannot match them.
        String gateway = "GWZ" + System.nanoTime();
        String uuid = "00124B00" + System.nanoTime();
        Activity gatewayPage = openDevice(gateway, "GATEWAY", "LIGHTGATEWAY", "网关");
        JSONObject child = new JSONObject().put("sn", gateway).put("uuidValue", uuid).put("type", "ZIGBEE_SWITCH")
                .put("name", "走廊开关").put("familyId", "0");

        // The deviceInfo value is the child's JSON turned into a string, not a nested object, so
        // the page receives it as text.
        AppDriver.Answer open = AppDriver.sendAction(gatewayPage, "sendDataToNative",
                new JSONObject().put("action", "GO_TO_DEVICE_CONTROL").put("deviceInfo", child.toString()).toString());
        assertTrue(open.handled);
        Activity sub = started(gatewayPage);
        assertTrue(sub instanceof ZigbeeControlActivity);
        // The bridge calls below are only made once the web view has loaded the control page's
        // index.html.
        assertTrue(await(() -> String.valueOf(DeviceStand.lastUrl(sub)).endsWith("/www/controllPage/html/index.html")));
        AppDriver.Answer info = AppDriver.sendAction(sub, "initData", "{\"action\":\"INVOKE_GET_DEVICEINFO\"}");
        assertEquals(uuid, new JSONObject(info.message()).getString("uuidValue"));

        // Two STRING parameters: the command body, which holds the power value and the child's
        // uuid, and then the gateway's serial.
        JSONArray params = new JSONArray()
                .put(new JSONObject().put("type", "STRING").put("value", "{\"power\":1,\"uuidValue\":\"" + uuid + "\"}"))
                .put(new JSONObject().put("type", "STRING").put("value", gateway));
        AppDriver.sendAction(sub, "sendDataToNative", new JSONObject().put("action", "INVOKE_SDK_FUNCTION")
                .put("functions", new JSONArray().put(new JSONObject().put("name", "sendSyncRawCommand").put("ParameterList", params))).toString());

        // The state arrives asynchronously after the command, so the test waits for it before
        // reading power and uuid.
        assertTrue(await(() -> ControlDeviceTest.state(sub) != null));
        assertEquals(1, ControlDeviceTest.state(sub).getInt("power"));
        assertEquals(uuid, ControlDeviceTest.state(sub).getString("uuidValue"));
        // the gateway relays it under the sub-device's id: its own page gets no state
        assertNull(ControlDeviceTest.state(gatewayPage));
    }

    @Test
    public void aSubDevicePageWithNoDeviceChosenClosesWithAMessage() throws Exception {
        // With the stored device info removed, the page has no device to open.
        SharedPref.getInstance().remove("CONTROL_DEVICE_INFO");

        Activity sub = AppDriver.open(new Intent(main, ZigbeeControlActivity.class));

        assertTrue(sub.isFinishing());
        assertEquals("无法连接设备", ShadowToast.getTextOfLatestToast());
    }
}
