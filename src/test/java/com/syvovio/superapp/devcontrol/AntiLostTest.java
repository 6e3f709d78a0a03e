package com.syvovio.superapp.devcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.clj.fastble.BleManager;
import com.clj.fastble.BlePeripheral;
import com.clj.fastble.data.BleDevice;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.devcontrol.service.AntiLostService;
import com.syvovio.superapp.utility.cache.SharedPref;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;

/**
 * The anti-lost tag's page: its UI package from the cloud; with no tag in reach it is told so; a tag
 * in reach (a BLE peripheral stand-in) is connected, rung, heard and missed.
 */
public class AntiLostTest extends DevicePageTest {

    private static final String LOST = "00002911-0000-1000-8000-00805f9b34fb";
    private static final String BUTTON = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private static final String ALERT = "00002a06-0000-1000-8000-00805f9b34fb";
    private static final String BATTERY = "00002913-0000-1000-8000-00805f9b34fb";

    private BlePeripheral tag;

    @After
    public void tagGone() {
        if (tag != null) {
            tag.leaveReach();
        }
        BleManager.getInstance().destroy();
    }

    /**
     * A tag as the code expects it: advertised under its SN, with a lost-mode switch (service FF00),
     * a button that notifies (FFE0), an alert level (Immediate Alert 1802) and a battery level (FF01).
     */
    private static BlePeripheral tag(String sn) {
        long n = System.nanoTime();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
                String.format("C0:%02X:%02X:%02X:%02X:%02X", n & 0xff, (n >> 8) & 0xff, (n >> 16) & 0xff, (n >> 24) & 0xff, (n >> 32) & 0xff));
        shadowOf(device).setName(sn);
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(device);
        String[][] services = {{"0000ff00", LOST, "00"}, {"0000ffe0", BUTTON, "00"}, {"00001802", ALERT, "00"}, {"0000ff01", BATTERY, "5a"}};
        for (String[] s : services) {
            BluetoothGattService service = new BluetoothGattService(UUID.fromString(s[0] + LOST.substring(8)), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(s[1]),
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            c.setValue(AntiLostService.hexToByteArray(s[2]));
            service.addCharacteristic(c);
            shadowOf(gatt).addDiscoverableService(service);
        }
        return new BlePeripheral(new BleDevice(device, -50, null, 0), gatt);
    }

    /** Opens the tag's page from its home card, as the first test does. */
    private Activity openTag(String sn) throws Exception {
        JSONObject device = DeviceStand.bind(cloud, user, sn, String.format(PRODUCT, sn, "BOPLOST", "BOPLOST", "BOPLOST", "BOPLOST", "防丢器"));
        AppDriver.sendAction(main, "sendDataToNative", new JSONObject().put("action", "ACTIVITY_CONTROL_DEVICE").put("deviceInfo", device)
                .put("deviceType", "BOPLOST").put("deviceModel", "AL/1").put("deviceName", "防丢器").put("deviceID", sn).toString());
        Activity page = started(main);
        assertTrue(page instanceof AntiLostDeviceControlActivity);
        assertTrue(await(() -> String.valueOf(DeviceStand.lastUrl(page)).endsWith("/www/controllPage/html/index.html")));
        return page;
    }

    /** A tag in reach, its page open and connected to it: the page has heard the battery level. */
    private Activity connectedTag() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        String sn = "DML9032425" + System.nanoTime();
        tag = tag(sn);
        tag.comeInReach();
        Activity page = openTag(sn);
        assertEquals("OK true", send(page, new JSONObject().put("action", "ACTIVITY_BOPLOST_CONNECT").put("timg", true)).toString());
        // connected (CONNECT_STATE 0), then the battery read from the tag
        assertTrue(await(() -> lastMessage(page) != null && "UPDATE_BATTERY".equals(lastMessage(page).optString("action"))));
        assertEquals("5a", lastMessage(page).getString("state"));
        assertEquals(sn, new JSONObject(SharedPref.getInstance().getString(AntiLostService.BOPLOST_INFO, "")).getString("BopLostSN"));
        return page;
    }

    private boolean tagHolds(String characteristic, String hex) {
        return Arrays.equals(AntiLostService.hexToByteArray(hex), tag.value(characteristic));
    }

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

    @Test
    public void aTagInReachIsConnectedRungAndSwitchedToLostMode() throws Exception {
        Activity page = connectedTag();

        send(page, new JSONObject().put("action", "ACTIVITY_SEND_DATA").put("value", "DEVICE_ALARM"));
        assertTrue(await(() -> tagHolds(ALERT, "02")));
        send(page, new JSONObject().put("action", "ACTIVITY_SEND_DATA").put("value", "CANCEL_DEVICE_ALARM"));
        assertTrue(await(() -> tagHolds(ALERT, "00")));

        send(page, new JSONObject().put("action", "ACTIVITY_SEND_DATA").put("value", "OPEN_LOST"));
        assertTrue(await(() -> tagHolds(LOST, "01")));
        assertTrue(new JSONObject(SharedPref.getInstance().getString(AntiLostService.BOPLOST_INFO, "")).getBoolean("LostMode"));
    }

    @Test
    public void theTagsButtonCallsThePhone() throws Exception {
        Activity page = connectedTag();
        send(page, new JSONObject().put("action", "ACTIVITY_SEND_DATA").put("value", "OPEN_CALLIING"));
        assertTrue(new JSONObject(SharedPref.getInstance().getString(AntiLostService.BOPLOST_INFO, "")).getBoolean("CallingBopLost"));

        // a notification without the press code (02) is not a press
        tag.notify(BUTTON, new byte[]{1});
        AppDriver.idle(Duration.ofSeconds(1));
        assertEquals("UPDATE_BATTERY", lastMessage(page).getString("action"));

        tag.notify(BUTTON, new byte[]{2});
        assertTrue(await(() -> "CLICK_EVENT".equals(lastMessage(page).optString("action"))));
        assertEquals("OK 0", send(page, new JSONObject().put("action", "ACTIVITY_IS_ALARMING")).toString());
    }

    @Test
    public void aTagOutOfReachIsReportedLostAndRungWhenFoundAgain() throws Exception {
        Activity page = connectedTag();

        tag.leaveReach();
        assertTrue(await(() -> "CONNECT_STATE".equals(lastMessage(page).optString("action"))));
        assertEquals(2, lastMessage(page).getInt("state"));

        // the page searches (timg false); when the tag comes back it is connected and rung
        assertEquals("OK true", send(page, new JSONObject().put("action", "ACTIVITY_BOPLOST_CONNECT").put("timg", false)).toString());
        tag.comeInReach();
        assertTrue(await(() -> tagHolds(ALERT, "02")));
    }

    @Test
    public void aTagSearchAskedForAgainWhileSearchingStillFindsTheTag() throws Exception {
        Activity page = connectedTag();
        tag.leaveReach();
        assertTrue(await(() -> "CONNECT_STATE".equals(lastMessage(page).optString("action"))));

        send(page, new JSONObject().put("action", "ACTIVITY_BOPLOST_CONNECT").put("timg", false));
        send(page, new JSONObject().put("action", "ACTIVITY_BOPLOST_CONNECT").put("timg", false));
        tag.comeInReach();
        assertTrue(await(() -> tagHolds(ALERT, "02")));
    }
}
