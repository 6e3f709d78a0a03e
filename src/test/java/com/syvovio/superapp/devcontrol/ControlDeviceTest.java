/*
 * Covers a device control page served by a UI package fetched from the cloud. The page's info and
 * online-status queries get answers, and CH_DEVICE_EXECUTION commands come back as
 * DEVICE_STATUS_CHANGE state. The tests also cover firmware updates, the virtual demo device, and
 * the page closing when the UI package is missing or the device goes offline. Each test opens its
 * page through the base class's openDevice. State is read with state(), which parses the newest
 * DataTransport message to the page.
 */
package com.syvovio.superapp.devcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syvovio.superapp.AppDriver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Device control pages: the UI package from the cloud, commands to the device and its state back. */
public class ControlDeviceTest extends DevicePageTest {

    @Test
    public void theDevicePageIsFetchedAndACommandComesBackAsTheNewState() throws Exception {
        // The nanoTime suffix keeps each serial number unique among devices bound in the shared
        // cloud.
        String sn = "ACT" + System.nanoTime();
        Activity control = openDevice(sn, "AIRCONDITION", "空调");

        assertTrue(await(() -> String.valueOf(DeviceStand.lastUrl(control)).endsWith("/www/controllPage/html/index.html")));
        assertTrue(DeviceStand.lastUrl(control).startsWith("file://"));
        // initData queries are answered directly through the Answer's message instead of through
        // the web view.
        AppDriver.Answer info = AppDriver.sendAction(control, "initData", "{\"action\":\"INVOKE_GET_DEVICEINFO\"}");
        assertEquals(sn, new JSONObject(info.message()).getString("sn"));
        AppDriver.Answer online = AppDriver.sendAction(control, "initData", "{\"action\":\"ACTIVITY_DEVICE_ONLINE_STATUS\"}");
        assertEquals("online", new JSONObject(online.message()).getJSONObject("data").getString("status"));

        AppDriver.Answer sent = AppDriver.sendAction(control, "sendDataToNative", command("{\"power\":1,\"temperature\":24}", sn));

        assertTrue(sent.handled);
        // State arrives asynchronously. state() is null until the first DEVICE_STATUS_CHANGE
        // message, so it is checked before optInt.
        assertTrue(await(() -> state(control) != null && state(control).optInt("temperature") == 24));
        assertEquals(1, state(control).getInt("power"));
        // This command carries only mode. Temperature 24 from the first command must still be in
        // the new state.
        AppDriver.sendAction(control, "sendDataToNative", command("{\"mode\":\"heat\"}", sn));
        assertTrue(await(() -> "heat".equals(state(control).optString("mode"))));
        assertEquals(24, state(control).getInt("temperature"));
    }

    @Test
    public void aFirmwareUpdateStartedFromThePageReachesTheDevice() throws Exception {
        String sn = "ACU" + System.nanoTime();
        Activity control = openDevice(sn, "AIRCONDITION", "空调");
        String url = "https://ota.vendor.example/ac/2.1.bin";

        AppDriver.Answer started = AppDriver.sendAction(control, "sendDataToNative",
                new JSONObject().put("action", "INVOKE_GET_DEVICE_UPDATE").put("updateURL", url).toString());

        assertTrue(started.ok());
        // The device echoes the update as state with cmd "update" and the same updateURL.
        assertTrue(await(() -> state(control) != null && url.equals(state(control).optString("updateURL"))));
        assertEquals("update", state(control).getString("cmd"));
        // The update URL can be read back from the page afterwards.
        AppDriver.Answer info = AppDriver.sendAction(control, "initData", "{\"action\":\"INVOKE_GET_DEVICE_UPDATE_INFO\"}");
        assertEquals(url, new JSONObject(info.message()).getString("updateURL"));
    }

    @Test
    public void theVirtualDemoDeviceAnswersThroughTheCloud() throws Exception {
        AppDriver.Answer start = AppDriver.sendAction(main, "sendDataToNative",
                "{\"action\":\"ACTIVITY_START_VIRTUAL_DEVICE\",\"key\":\"AIRCONDITION\"}");
        assertTrue(start.ok());
        Activity control = started(main);
        assertTrue(await(() -> String.valueOf(DeviceStand.lastUrl(control)).endsWith("/www/controllPage/html/index.html")));
        // The demo device's serial is the user's cid followed by the key. For example, cid "c1"
        // gives "c1AIRCONDITION".
        String sn = user.getCid() + "AIRCONDITION";

        AppDriver.sendAction(control, "sendDataToNative", command("{\"power\":1}", sn));

        assertTrue(await(() -> state(control) != null && state(control).optInt("power") == 1));
    }

    @Test
    public void aDeviceWithoutUiPackageClosesThePageWithAMessage() throws Exception {
        String sn = "NUI" + System.nanoTime();
        // A product entry written by hand whose uiKey names no UI package, so fetching the page's
        // package fails.
        JSONObject device = DeviceStand.bind(cloud, user, sn, "{\"snPrefix\":\"" + sn + "\",\"uiKey\":\"NO_SUCH_UI\","
                + "\"type\":\"WASHER\",\"categoryId\":\"WASHER\",\"category\":\"WASHER\"}");
        AppDriver.sendAction(main, "sendDataToNative",
                new JSONObject().put("action", "ACTIVITY_CONTROL_DEVICE").put("deviceInfo", device).toString());
        Activity control = started(main);

        // The page finishes itself and shows the get_data_failure text as a toast.
        assertTrue(await(control::isFinishing));
        assertEquals(control.getString(com.syvovio.ssc.cookbook.R.string.get_data_failure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeviceGoingOfflineClosesItsPage() throws Exception {
        String sn = "ACO" + System.nanoTime();
        Activity control = openDevice(sn, "AIRCONDITION", "空调");

        // Only the cloud changes here. The open page learns of it after the home screen refreshes
        // its device list.
        cloud.setDeviceOnline(sn, false);
        AppDriver.sendAction(main, "sendDataToNative", "{\"action\":\"REFRESH_DEVICE_LIST\"}");

        assertTrue(await(control::isFinishing));
        assertEquals("设备已下线", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds one sendSyncRawCommand call with two STRING parameters, the fields as a JSON string
     * and then the serial. For example, fields {"power":1} and sn X become functions [{name:
     * sendSyncRawCommand, ParameterList: [{type: STRING, value: "{\"power\":1}"}, {type: STRING,
     * value: X}]}].
     */
    static String command(String fields, String sn) throws Exception {
        JSONArray params = new JSONArray()
                .put(new JSONObject().put("type", "STRING").put("value", fields))
                .put(new JSONObject().put("type", "STRING").put("value", sn));
        return new JSONObject().put("action", "CH_DEVICE_EXECUTION").put("functions", new JSONArray()
                .put(new JSONObject().put("name", "sendSyncRawCommand").put("ParameterList", params))).toString();
    }

    /** The device state last handed to the page (DEVICE_STATUS_CHANGE), or null. */
    static JSONObject state(Activity control) {
        try {
            JSONArray messages = DeviceStand.toPage(control);
            // Only the first message of the last batch is looked at, and only when it is a
            // DEVICE_STATUS_CHANGE.
            if (messages == null || !"DEVICE_STATUS_CHANGE".equals(messages.getJSONObject(0).getString("action"))) {
                return null;
            }
            // The state is sent as a JSON string inside data, so it is parsed a second time.
            return new JSONObject(messages.getJSONObject(0).getString("data"));
        } catch (Exception e) {
            return null;
        }
    }
}
