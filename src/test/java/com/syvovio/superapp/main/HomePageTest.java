/*
 * Drives the home web page through its native bridge against a cloud stub, and checks the family
 * list, device cards with their online state, and quick commands. Setup clears three app
 * singletons so each test starts as a fresh process would. It then adds the air-conditioner
 * product, logs in, opens the main activity, announces the page ready, waits for the MQTT login
 * and creates a family. Tests send H5 actions with send or netPost, then poll the web view's last
 * javascript: URL with pageGot for what the native side sent back.
 */
package com.syvovio.superapp.main;

import static com.syvovio.superapp.main.HomeStand.netPost;
import static com.syvovio.superapp.main.HomeStand.pageGot;
import static com.syvovio.superapp.main.HomeStand.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmevia.device.MqttManager;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserInfo;
import com.syvovio.superapp.utility.cache.SharedPref;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** The home page: families, device cards with their online state, quick commands. */
public class HomePageTest extends AppTest {

    /**
     * The logged-in user; bind sends this user's token with each binding.
     */
    private UserInfo user;
    private MainActivity main;
    /**
     * Read from the addFamily answer's data.familyId, and every bind in these tests targets this
     * family.
     */
    private long familyId;

    @Before
    public void signedInWithAFamily() throws Exception {
        // The singletons are cleared before logIn so no MQTT session, user or device list is left
        // over from an earlier test.
        HomeStand.clear(MqttManager.class, "mqttManager");
        HomeStand.clear(UserCenter.class, "sInstance");
        HomeStand.clear(DeviceListManager.class, "instance");
        // The sns bound below all start with KFR, the prefix this product entry lists.
        HomeStand.airConditioners(cloud);
        user = logIn();
        main = openMain();
        // Sends initData as the page does on deviceready, before any other action of the test.
        HomeStand.pageReady(main);
        // Waits for the MQTT login because the online checks later in these tests read
        // MqttManager.
        assertTrue(await(() -> MqttManager.getMqttManager().isLoginMQTT()));
        JSONObject family = netPost(main, "family/addFamily", new JSONObject().put("familyName", "我的家"));
        // netPost returns null if no answer comes within 10 seconds, so a missing answer fails
        // here with a NullPointerException.
        familyId = family.getJSONObject("data").getLong("familyId");
    }

    @Test
    public void theHomePageListsTheFamilyAndItsDevicesWithTheirOnlineState() throws Exception {
        // The nanoTime suffix gives each test its own sn in the shared cloud stub.
        String sn = "KFR" + System.nanoTime();
        HomeStand.bind(user, sn, familyId);
        cloud.setDeviceOnline(sn, true);

        JSONObject families = netPost(main, "family/getFamilyList", new JSONObject());
        // The family added in setup is expected to be the first in the list.
        assertEquals("我的家", families.getJSONArray("data").getJSONObject(0).getString("familyName"));
        JSONArray devices = netPost(main, "ewc2/family/getAllDev", new JSONObject().put("familyId", familyId)).getJSONArray("data");
        assertEquals(sn, devices.getJSONObject(0).getString("sn"));
        // Hands the getAllDev result back to the native side as the page would. The next line
        // checks that it was stored under FAMILY_ALL_DEVICEINFO.
        send(main, new JSONObject().put("action", "ACTIVITY_ALL_DEVICEINFO").put("deviceInfo", devices));
        assertTrue(SharedPref.getInstance().getString("FAMILY_ALL_DEVICEINFO", "").contains(sn));

        // The refresh makes the native side push DEVICE_STATUS into the page as a javascript: URL.
        send(main, new JSONObject().put("action", "REFRESH_DEVICE_LIST"));

        // The last loaded URL is the failure message, so a miss shows what the page did get.
        assertTrue(HomeStand.lastUrl(main), pageGot(main, "DEVICE_STATUS", sn, "\"isOnLine\":true"));
        // The card is filled in asynchronously, so the test waits for it before reading it.
        assertTrue(await(() -> DeviceListManager.getDeviceBySn(sn) != null));
        Device card = DeviceListManager.getDeviceBySn(sn);
        assertTrue(card.isOnLine());
        // The answer lists the sns of online devices without quotes, so one device KFR123 gives
        // "[KFR123]".
        assertEquals("[" + sn + "]", send(main, new JSONObject().put("action", "GET_DEVICE_STATUS")).message());
    }

    @Test
    public void aDeviceThatGoesOfflineIsShownOffline() throws Exception {
        String sn = "KFR" + System.nanoTime();
        HomeStand.bind(user, sn, familyId);
        cloud.setDeviceOnline(sn, true);
        send(main, new JSONObject().put("action", "REFRESH_DEVICE_LIST"));
        // The test waits until the device is seen online so the later false reflects a change and
        // not the starting state.
        assertTrue(await(() -> MqttManager.getMqttManager().isDeviceOnline(sn)));

        cloud.setDeviceOnline(sn, false);
        // The new offline state only reaches the app through another refresh.
        send(main, new JSONObject().put("action", "REFRESH_DEVICE_LIST"));

        assertTrue(pageGot(main, "DEVICE_STATUS", sn, "\"isOnLine\":false"));
        assertFalse(MqttManager.getMqttManager().isDeviceOnline(sn));
        assertEquals("[]", send(main, new JSONObject().put("action", "GET_DEVICE_STATUS")).message());
    }

    @Test
    public void aQuickCommandFromAHomeCardComesBackAsTheDevicesNewState() throws Exception {
        String sn = "KFR" + System.nanoTime();
        HomeStand.bind(user, sn, familyId);
        cloud.setDeviceOnline(sn, true);
        send(main, new JSONObject().put("action", "REFRESH_DEVICE_LIST"));
        assertTrue(await(() -> MqttManager.getMqttManager().isDeviceOnline(sn)));

        // commandStr carries the command as JSON text inside a string field.
        send(main, new JSONObject().put("action", "HOME_SEND_COMMAND").put("devSn", sn).put("commandStr", "{\"power\":1}"));

        // pageGot turns each \" in the URL back into ", which lets the quoted "power":1 match the
        // escaped script.
        assertTrue(pageGot(main, "devReport", sn, "\"power\":1"));
    }

    @Test
    public void aCommandToAnOfflineDeviceGoesThroughTheCloud() throws Exception {
        String sn = "KFR" + System.nanoTime();
        // No setDeviceOnline here, so the device never shows as online and the command has to go
        // through the cloud.
        HomeStand.bind(user, sn, familyId);

        send(main, new JSONObject().put("action", "HOME_SEND_COMMAND").put("devSn", sn).put("commandStr", "{\"power\":0}"));

        assertTrue(pageGot(main, "devReport", sn, "\"power\":0"));
        // The cloud's pushMessage items name the sn only if the command went out as a push.
        assertTrue(cloud.items("pushMessage").contains(sn));
    }

    @Test
    public void aCommandWithoutADeviceIsNotSent() throws Exception {
        // The count is taken first because pushMessage may already hold items; the test checks
        // that the count does not change.
        int before = cloud.items("pushMessage").length();

        // devSn is left out on purpose.
        send(main, new JSONObject().put("action", "HOME_SEND_COMMAND").put("commandStr", "{\"power\":0}"));

        assertEquals(before, cloud.items("pushMessage").length());
    }
}
