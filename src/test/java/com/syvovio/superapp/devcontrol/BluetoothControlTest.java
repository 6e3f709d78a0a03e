package com.syvovio.superapp.devcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.syvovio.superapp.AppDriver;

import org.json.JSONObject;
import org.junit.Test;

/** A Bluetooth device's page: its UI package from the cloud; the phone's Bluetooth state told to the page. */
public class BluetoothControlTest extends DevicePageTest {

    /** The last message handed to the page's bluetoothNativeCallBack, or null. */
    private static JSONObject lastMessage(Activity activity) {
        String url = String.valueOf(DeviceStand.lastUrl(activity));
        String prefix = "javascript:bluetoothNativeCallBack('";
        if (!url.startsWith(prefix)) {
            return null;
        }
        String literal = url.substring(prefix.length(), url.length() - 2);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            if (literal.startsWith("\\u", i)) {
                text.append((char) Integer.parseInt(literal.substring(i + 2, i + 6), 16));
                i += 5;
            } else {
                text.append(literal.charAt(i));
            }
        }
        try {
            return new JSONObject(text.toString());
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    @Test
    public void theBluetoothPageLoadsAndIsToldWhenBluetoothIsOffOrFindsNothing() throws Exception {
        String sn = "BTB" + System.nanoTime();
        JSONObject device = DeviceStand.bind(cloud, user, sn, String.format(PRODUCT, sn, "BEAUTYBOX", "BEAUTYBOX", "BEAUTYBOX", "BEAUTYBOX", "美妆盒"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        AppDriver.sendAction(main, "sendDataToNative", new JSONObject().put("action", "ACTIVITY_CONTROL_DEVICE").put("deviceInfo", device)
                .put("deviceType", "BEAUTYBOX").put("deviceModel", "BB/1").put("deviceID", sn).toString());
        Activity box = started(main);
        assertTrue(box instanceof BluetoothControlActivity);
        assertTrue(await(() -> String.valueOf(DeviceStand.lastUrl(box)).endsWith("/www/controllPage/html/index.html")));

        AppDriver.sendAction(box, "sendDataToNative", "{\"action\":\"ACTIVITY_SENDERORDER_BLUETOOTCH\",\"data\":{\"type\":\"4\"}}");
        assertTrue(await(() -> lastMessage(box) != null));
        assertEquals("bluetoothOff", lastMessage(box).getString("type"));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AppDriver.sendAction(box, "sendDataToNative", "{\"action\":\"ACTIVITY_SENDERORDER_BLUETOOTCH\",\"data\":{\"type\":\"4\"}}");
        AppDriver.idle(java.time.Duration.ofSeconds(11));
        assertEquals("bluetoothOff", lastMessage(box).getString("type"));
    }
}
