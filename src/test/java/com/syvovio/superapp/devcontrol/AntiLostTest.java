package com.syvovio.superapp.devcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.devcontrol.service.AntiLostService;
import com.syvovio.superapp.utility.cache.SharedPref;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;

/** The anti-lost tag's page: its UI package from the cloud; no tag is in reach, so it is told so. */
public class AntiLostTest extends DevicePageTest {

    /** The last message handed to the page's sendDataToH5, or null. */
    private static JSONObject lastMessage(Activity activity) {
        String url = String.valueOf(DeviceStand.lastUrl(activity));
        String prefix = "javascript:sendDataToH5('";
        try {
            return url.startsWith(prefix) ? new JSONObject(url.substring(prefix.length(), url.length() - 2)) : null;
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    private static AppDriver.Answer send(Activity tag, JSONObject json) throws Exception {
        return AppDriver.sendAction(tag, "sendDataToNative", json.toString());
    }

    @Test
    public void theTagPageLoadsIsToldTheTagIsNotFoundAndKeepsNoSettingsWhileUnconnected() throws Exception {
        String sn = "DML9032425" + System.nanoTime();
        JSONObject device = DeviceStand.bind(cloud, user, sn, String.format(PRODUCT, sn, "BOPLOST", "BOPLOST", "BOPLOST", "BOPLOST", "防丢器"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        AppDriver.sendAction(main, "sendDataToNative", new JSONObject().put("action", "ACTIVITY_CONTROL_DEVICE").put("deviceInfo", device)
                .put("deviceType", "BOPLOST").put("deviceModel", "AL/1").put("deviceName", "防丢器").put("deviceID", sn).toString());
        Activity tag = started(main);
        assertTrue(tag instanceof AntiLostDeviceControlActivity);
        // the page of the tag's UI package, fetched from the cloud and unpacked (not the app's own asset)
        assertTrue(await(() -> String.valueOf(DeviceStand.lastUrl(tag)).matches("file:///(?!android_asset).*/www/controllPage/html/index\\.html")));

        // Bluetooth off: the connect is refused with "4" and the page hears BLUETOOTH_STATE 4
        AppDriver.Answer off = send(tag, new JSONObject().put("action", "ACTIVITY_BOPLOST_CONNECT").put("timg", true));
        assertEquals("ERROR 4", off.toString());
        assertEquals("BLUETOOTH_STATE", lastMessage(tag).getString("action"));
        assertEquals(4, lastMessage(tag).getInt("state"));

        // Bluetooth on: the scan starts, finds no tag, and the page hears CONNECT_STATE 1 (not connected)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AppDriver.Answer on = send(tag, new JSONObject().put("action", "ACTIVITY_BOPLOST_CONNECT").put("timg", true));
        assertEquals("OK true", on.toString());
        AppDriver.idle(Duration.ofSeconds(11));
        assertEquals("CONNECT_STATE", lastMessage(tag).getString("action"));
        assertEquals(1, lastMessage(tag).getInt("state"));

        // "find the phone" and alarm settings are written only to a connected tag: nothing is kept
        send(tag, new JSONObject().put("action", "ACTIVITY_SEND_DATA").put("value", "OPEN_CALLIING"));
        send(tag, new JSONObject().put("action", "ACTIVITY_SEND_DATA").put("value", "OPEN_LOST"));
        assertEquals("", SharedPref.getInstance().getString(AntiLostService.BOPLOST_INFO, ""));
        send(tag, new JSONObject().put("action", "ACTIVITY_PHONE_FOUND"));
        assertEquals("OK 0", send(tag, new JSONObject().put("action", "ACTIVITY_IS_ALARMING")).toString());
    }
}
