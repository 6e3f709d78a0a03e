/*
 * Drives a Bluetooth device's control page from end to end. Each test binds a box in the cloud,
 * opens its page from the home screen with ACTIVITY_CONTROL_DEVICE, then sends
 * ACTIVITY_SENDERORDER_BLUETOOTCH orders and checks the replies. A reply is read back from the
 * last javascript:bluetoothNativeCallBack URL loaded into the page's web view, so each check sees
 * only the newest message. A peripheral built by box() carries a scan record and a GATT service,
 * and comeInReach and leaveReach decide whether scans and connects can reach it. The shared box
 * field lets the @After step take the box out of reach and reset the BLE manager.
 */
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
import android.content.pm.PackageManager;

import com.clj.fastble.BleManager;
import com.clj.fastble.BlePeripheral;
import com.clj.fastble.data.BleDevice;
import com.syvovio.superapp.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;

/** A Bluetooth device's page: its UI package from the cloud; the phone's Bluetooth state told to the page. */
public class BluetoothControlTest extends DevicePageTest {

    /**
     * SERVICE is both the UUID put into the advertising record and the UUID of the GATT service
     * that holds the two characteristics below.
     */
    private static final String SERVICE = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    /**
     * Target of the type "3" writes, read back through box.value(WRITE).
     */
    private static final String WRITE = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    /**
     * Source of the notifications the box pushes to the page.
     */
    private static final String NOTIFY = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";

    /**
     * Held in a field rather than a local so that boxGone can still remove a box left in reach by
     * a failed assertion.
     */
    private BlePeripheral box;

    @After
    public void boxGone() {
        // The first test never creates a box, so the field stays null there.
        if (box != null) {
            box.leaveReach();
        }
        // Runs after the box has left reach, so the next test starts without a BleManager that
        // still holds this test's scan or connection.
        BleManager.getInstance().destroy();
    }

    /**
     * A box as the page expects it: it advertises its name and the UART-like service (128-bit UUID,
     * little-endian) and offers a write and a notify characteristic in that service.
     */
    private static BlePeripheral box(String name) {
        return box(name, name);
    }

    /** The same, with a device name other than the name it advertises. */
    private static BlePeripheral box(String deviceName, String name) {
        // Builds the address from the five low bytes of the clock, low byte first. For example, n
        // = 0x0123456789AB gives C1:AB:89:67:45:23, so each box gets its own remote device and
        // name.
        long n = System.nanoTime();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
                String.format("C1:%02X:%02X:%02X:%02X:%02X", n & 0xff, (n >> 8) & 0xff, (n >> 16) & 0xff, (n >> 24) & 0xff, (n >> 32) & 0xff));
        shadowOf(device).setName(deviceName);
        UUID service = UUID.fromString(SERVICE);
        // The record has two advertising structures. The first is 1 length byte, 1 type byte and
        // 16 UUID bytes, which makes 18. The second is 2 bytes plus the name. For "BB1a2b" that is
        // 18 + 8 = 26 bytes, which is 20 + 6.
        ByteBuffer record = ByteBuffer.allocate(20 + name.length()).order(ByteOrder.LITTLE_ENDIAN);
        // Length 17 counts the type byte and the 16 UUID bytes. Type 0x07 is the complete list of
        // 128-bit service UUIDs. Little-endian order writes the low 64 bits first, so the whole
        // UUID appears byte-reversed, as Bluetooth advertising requires.
        record.put((byte) 17).put((byte) 0x07).putLong(service.getLeastSignificantBits()).putLong(service.getMostSignificantBits());
        // Type 0x09 is the complete local name. The length adds 1 for the type byte. It matches
        // name.length() only while the name is ASCII, which holds for the "BB…" names used here.
        record.put((byte) (name.length() + 1)).put((byte) 0x09).put(name.getBytes());
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(device);
        BluetoothGattService uart = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        uart.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(WRITE), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        uart.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(NOTIFY), BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ));
        // Makes the service show up when the app runs service discovery on this GATT after
        // connecting.
        shadowOf(gatt).addDiscoverableService(uart);
        // Wraps the device with a signal strength of -50 and the record above, as a scan result
        // would carry them.
        return new BlePeripheral(new BleDevice(device, -50, record.array(), 0), gatt);
    }

    /** Opens a box's page from its home card, as the first test does. */
    private Activity openBox(String sn) throws Exception {
        // PRODUCT takes sn as the prefix and BEAUTYBOX as UI key, type, category id and category,
        // so the page fetched is the BEAUTYBOX package.
        JSONObject device = DeviceStand.bind(cloud, user, sn, String.format(PRODUCT, sn, "BEAUTYBOX", "BEAUTYBOX", "BEAUTYBOX", "BEAUTYBOX", "美妆盒"));
        AppDriver.sendAction(main, "sendDataToNative", new JSONObject().put("action", "ACTIVITY_CONTROL_DEVICE").put("deviceInfo", device)
                .put("deviceType", "BEAUTYBOX").put("deviceModel", "BB/1").put("deviceID", sn).toString());
        Activity page = started(main);
        assertTrue(page instanceof BluetoothControlActivity);
        // The page is ready only once the UI package is unpacked and its index.html is loaded, so
        // orders are sent only after this.
        assertTrue(await(() -> String.valueOf(DeviceStand.lastUrl(page)).endsWith("/www/controllPage/html/index.html")));
        return page;
    }

    /** The page's command to native: ACTIVITY_SENDERORDER_BLUETOOTCH with its data. */
    private static void order(Activity page, JSONObject data) throws Exception {
        AppDriver.sendAction(page, "sendDataToNative", new JSONObject().put("action", "ACTIVITY_SENDERORDER_BLUETOOTCH").put("data", data).toString());
    }

    /** The last message handed to the page's bluetoothNativeCallBack, or null. */
    private static JSONObject lastMessage(Activity activity) {
        String url = String.valueOf(DeviceStand.lastUrl(activity));
        String prefix = "javascript:bluetoothNativeCallBack('";
        if (!url.startsWith(prefix)) {
            return null;
        }
        // Strips the prefix and the closing "')" two characters.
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
        // Text that does not parse gives null, so an await keeps polling instead of failing.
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
        // Bluetooth is turned off before the page opens.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        AppDriver.sendAction(main, "sendDataToNative", new JSONObject().put("action", "ACTIVITY_CONTROL_DEVICE").put("deviceInfo", device)
                .put("deviceType", "BEAUTYBOX").put("deviceModel", "BB/1").put("deviceID", sn).toString());
        Activity box = started(main);
        assertTrue(box instanceof BluetoothControlActivity);
        assertTrue(await(() -> String.valueOf(DeviceStand.lastUrl(box)).endsWith("/www/controllPage/html/index.html")));

        // Type "4" is the order that starts a scan in the later tests. With the adapter off, the
        // page is told bluetoothOff.
        AppDriver.sendAction(box, "sendDataToNative", "{\"action\":\"ACTIVITY_SENDERORDER_BLUETOOTCH\",\"data\":{\"type\":\"4\"}}");
        assertTrue(await(() -> lastMessage(box) != null));
        assertEquals("bluetoothOff", lastMessage(box).getString("type"));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AppDriver.sendAction(box, "sendDataToNative", "{\"action\":\"ACTIVITY_SENDERORDER_BLUETOOTCH\",\"data\":{\"type\":\"4\"}}");
        // Advances the scheduler eleven seconds so that any scan started with Bluetooth now on can
        // run out. With no box in reach, the newest message is still bluetoothOff.
        AppDriver.idle(java.time.Duration.ofSeconds(11));
        assertEquals("bluetoothOff", lastMessage(box).getString("type"));
    }

    @Test
    public void aBoxInReachIsFoundConnectedSentCommandsHeardAndLost() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Declares BLE support on the device, in this test only.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The mask keeps at most four lowercase hex digits with no padding. For example, 0x1a2b
        // gives "BB1a2b" and 0x00ff gives "BBff".
        String name = "BB" + Long.toHexString(System.nanoTime() & 0xffff);
        box = box(name);
        box.comeInReach();
        Activity page = openBox("BTB" + System.nanoTime());

        // "1": Bluetooth is on, the scan finds the box by its advertised service and tells its name
        order(page, new JSONObject().put("type", "1"));
        assertEquals("findDevice", lastMessage(page).getString("type"));
        assertEquals(name, lastMessage(page).getString("kCBAdvDataLocalName"));

        // "2": connect by that name
        order(page, new JSONObject().put("type", "2").put("kCBAdvDataLocalName", name));
        // The connect is asynchronous, so this waits until the newest message is a connection
        // result. Until then, the findDevice message is still the last one.
        assertTrue(await(() -> lastMessage(page) != null && "connection".equals(lastMessage(page).optString("type"))));
        assertEquals("success", lastMessage(page).getString("result"));

        // "3": the hex command is written as bytes to the write characteristic
        order(page, new JSONObject().put("type", "3").put("sendMessage", "a5010aff"));
        // The hex string is parsed two digits per byte: a5, 01, 0a, ff become 0xa5, 1, 10, 0xff.
        assertTrue(await(() -> Arrays.equals(new byte[]{(byte) 0xa5, 1, 10, (byte) 0xff}, box.value(WRITE))));

        // the box's notification reaches the page as lowercase hex
        box.notify(NOTIFY, new byte[]{0x0a, (byte) 0xfe, 0});
        assertTrue(await(() -> "deviceData".equals(lastMessage(page).optString("type"))));
        // Each byte becomes two lowercase digits with a leading zero kept: 0x0a, 0xfe, 0x00 gives
        // "0afe00".
        assertEquals("0afe00", lastMessage(page).getString("dataMessage"));

        // the box goes out of reach: the page hears the link dropped
        box.leaveReach();
        assertTrue(await(() -> "disconnect".equals(lastMessage(page).optString("type"))));
    }

    @Test
    public void aBoxFoundButGoneBeforeTheConnectFailsToConnect() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        String name = "BB" + Long.toHexString(System.nanoTime() & 0xffff);
        box = box(name);
        box.comeInReach();
        Activity page = openBox("BTB" + System.nanoTime());
        order(page, new JSONObject().put("type", "4"));
        assertEquals("findDevice", lastMessage(page).getString("type"));

        // The box was seen by the scan but can no longer be reached when the connect starts.
        box.leaveReach();
        order(page, new JSONObject().put("type", "2").put("kCBAdvDataLocalName", name));
        // Lets eleven seconds of scheduled time pass before the result is read, instead of
        // awaiting it.
        AppDriver.idle(Duration.ofSeconds(11));
        assertEquals("connection", lastMessage(page).getString("type"));
        assertEquals("fail", lastMessage(page).getString("result"));
    }

    @Test
    public void aBoxNamedOtherwiseThanItAdvertisesIsConnectedByTheNameThePageWasTold() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        String name = "BB" + Long.toHexString(System.nanoTime() & 0xffff);
        // The device reports 美妆盒 as its name while the scan record advertises the ASCII name.
        box = box("美妆盒", name);
        box.comeInReach();
        Activity page = openBox("BTB" + System.nanoTime());

        order(page, new JSONObject().put("type", "4"));
        assertEquals("findDevice", lastMessage(page).getString("type"));
        // Passes back whatever name the findDevice message carried, so the connect must succeed
        // with the name the page was given.
        order(page, new JSONObject().put("type", "2").put("kCBAdvDataLocalName", lastMessage(page).getString("kCBAdvDataLocalName")));
        assertTrue(await(() -> lastMessage(page) != null && "connection".equals(lastMessage(page).optString("type"))));
        assertEquals("success", lastMessage(page).getString("result"));
    }
}
