package com.syvovio.superapp.binddevice;

import static com.syvovio.superapp.binddevice.AddDeviceTest.next;
import static com.syvovio.superapp.binddevice.AddDeviceTest.openAddDevice;
import static com.syvovio.superapp.binddevice.AddDeviceTest.typeSerial;
import static com.syvovio.superapp.main.HomeStand.netPost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.binddevice.activity.AddDevActivity;
import com.syvovio.superapp.binddevice.activity.secondbind.BindDeviceResultActivity;
import com.syvovio.superapp.binddevice.activity.secondbind.DirectBindDeviceActivity;
import com.syvovio.superapp.binddevice.activity.secondbind.ShareCodeExpiredActivity;
import com.syvovio.superapp.binddevice.activity.secondbind.ShareDeviceActivity;
import com.syvovio.superapp.devcontrol.ControlDeviceActivity;
import com.syvovio.superapp.main.MainActivity;
import com.syvovio.superapp.usercenter.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A device bound by one user and handed to another by its share code, scanned on the Add device tab. */
public class ShareCodeTest extends AppTest {

    @Before
    public void silentPhone() {
        // a phone on silent: the scan tab then prepares no beep sound
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /** The first user binds an online gen-2 fridge (its page's UI package is FRIDGE) through Add device; returns its sn. */
    private String boundByFirstUser(MainActivity main) throws Exception {
        String sn = String.format("FRS%021d", System.nanoTime());
        cloud.addItem("product", "{\"sn\":\"" + sn + "\",\"dy_big_code\":\"FRIDGE\",\"dy_big_name\":\"冰箱\",\"is_new_network\":\"1\","
                + "\"type\":\"FRIDGE\",\"categoryId\":\"FRIDGE\",\"category\":\"FRIDGE\",\"uiKey\":\"FRIDGE\",\"name\":\"冰箱\"}");
        cloud.setDeviceOnline(sn, true);
        Activity direct = typeSerial(main, openAddDevice(main), sn);
        direct.findViewById(R.id.directbinddevice_btn).performClick();
        assertTrue(next(direct) instanceof BindDeviceResultActivity);
        return sn;
    }

    /** The signed-in user's new family, made as the home page does. */
    private static long newFamily(MainActivity main) throws Exception {
        return netPost(main, "family/addFamily", new JSONObject().put("familyName", "我的家")).getJSONObject("data").getLong("familyId");
    }

    /** Scans "sn#code" on the Add device tab opened for a family and taps bind; returns the next screen. */
    private static Activity scanInto(MainActivity main, long familyId, String scanned) throws Exception {
        AppDriver.sendAction(main, "sendDataToNative", new JSONObject().put("action", "ACTIVITY_BIND_DEVICE")
                .put("familyId", String.valueOf(familyId)).toString());
        ((AddDevActivity) next(main)).setAddResult(scanned, 2);
        Activity direct = next(main);
        assertTrue(String.valueOf(direct), direct instanceof DirectBindDeviceActivity);
        direct.findViewById(R.id.directbinddevice_btn).performClick();
        return next(direct);
    }

    @Test
    public void theShareCodeGivesTheDeviceToTheScannerWhoOpensItFromTheHomeList() throws Exception {
        UserInfo owner = logIn();
        MainActivity main = openMain();
        String sn = boundByFirstUser(main);
        // the owner's share page asks the cloud for the device's code
        Activity share = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ShareDeviceActivity.class)
                .putExtra("deviceSn", sn).putExtra("devicename", "冰箱"));
        TextView count = share.findViewById(R.id.tv_share_count);
        assertTrue(await(() -> "已共享给:0人".equals(count.getText().toString())));
        String code = new JSONObject(cloud.device(sn)).getString("invitCode");

        logIn();
        long family = newFamily(main);
        Activity result = scanInto(main, family, sn + "#" + code);
        assertTrue(String.valueOf(result), result instanceof BindDeviceResultActivity);
        assertTrue(result.getIntent().getBooleanExtra("bindresult", false));

        // the home page lists the family's devices and opens the card's control page
        JSONArray devices = netPost(main, "ewc2/family/getAllDev", new JSONObject().put("familyId", family)).getJSONArray("data");
        assertEquals(1, devices.length());
        assertEquals(sn, devices.getJSONObject(0).getString("sn"));
        AppDriver.sendAction(main, "sendDataToNative", new JSONObject().put("action", "ACTIVITY_CONTROL_DEVICE")
                .put("deviceInfo", devices.getJSONObject(0)).toString());
        Activity control = next(main);
        assertTrue(String.valueOf(control), control instanceof ControlDeviceActivity);
        assertEquals(sn, control.getIntent().getStringExtra("SN"));
        // shared, not taken: the device stays the owner's
        assertEquals(owner.getCid(), new JSONObject(cloud.device(sn)).getString("ownerCid"));
    }

    @Test
    public void aWrongShareCodeOpensTheExpiredPage() throws Exception {
        logIn();
        MainActivity main = openMain();
        String sn = boundByFirstUser(main);

        logIn();
        long family = newFamily(main);
        Activity expired = scanInto(main, family, sn + "#000000");
        assertTrue(String.valueOf(expired), expired instanceof ShareCodeExpiredActivity);
        assertEquals(0, netPost(main, "ewc2/family/getAllDev", new JSONObject().put("familyId", family)).getJSONArray("data").length());
    }
}
