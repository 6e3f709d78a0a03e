/*
 * Drives Tuya pairing end to end against the fake cloud. Each test seeds a model entry and a
 * matching Tuya type record, then opens the category's model list and taps the first model. It
 * then follows the pages the app starts. The quick-mode (EZ) test runs from the family Wi-Fi page
 * through the bind page, where the device only counts as joined once the fake cloud marks it, to
 * the success and naming pages, checking the device record on the way. The access-point (AP) test
 * stops once the reset guide has been confirmed and the manual AP page opens.
 */
package com.syvovio.superapp.thirdbind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.net.HttpNetWork;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.binddevice.activity.thirdbind.DevManualActivity;
import com.syvovio.superapp.binddevice.activity.tuyabind.TyBindActivity;
import com.syvovio.superapp.binddevice.activity.tuyabind.TyBindSuccessActivity;
import com.syvovio.superapp.binddevice.activity.tuyabind.TyConnectFamilyWifiActivity;
import com.syvovio.superapp.binddevice.activity.tuyabind.TyDeviceOptionActivity;
import com.syvovio.superapp.binddevice.activity.tuyabind.TyDeviceResetActivity;
import com.syvovio.superapp.binddevice.activity.tuyabind.TyManualConnectAPActivity;
import com.syvovio.superapp.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** Tuya devices picked from the model list: reset guide, Wi-Fi, token and status polling, naming. */
public class TuyaPairingTest extends ThirdBindTestBase {

    /** A Tuya socket in the model list of a category, paired in the given mode ("EZ" or "AP"). */
    private MainActivity pickTuyaModel(int cateId, String devCode, String netMode) throws Exception {
        // The devCode ties this model entry to the tuyaDevType record below. That record's netMode
        // is what separates the two tests: EZ is followed by the Wi-Fi page, AP by the reset
        // guide.
        cloud.addItem("devCateDev", "{\"cateId\":" + cateId + ",\"cateType\":1,\"devType\":1,\"devCode\":\"" + devCode + "\",\"devId\":\"77\","
                + "\"devName\":\"涂鸦插座\",\"materialCode\":\"tuya\"}");
        cloud.addItem("tuyaDevType", "{\"detailType\":\"" + devCode + "\",\"netMode\":\"" + netMode + "\",\"subclassCode\":\"cz\","
                + "\"resetIllustration\":\"长按开关5秒至指示灯快闪\",\"resetMap\":\"https://img.example/ty-reset.png\"}");
        MainActivity main = openHome();
        // The model list gets a category JSON with the same cateId as the seeded entry, so the
        // list holds this Tuya model.
        Activity models = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), DevManualActivity.class)
                .putExtra(DevManualActivity.CATE_INFO, "{\"cateId\":" + cateId + ",\"cateType\":1}"));
        ListView list = models.findViewById(R.id.lv_devs);
        await(() -> list.getCount() > 0);
        // Rows are not laid out in a test, so the first row's view is built through the adapter
        // and clicked directly. The wait then holds until some next activity has been started,
        // which callers fetch with next(main).
        list.getAdapter().getView(0, null, list).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        return main;
    }

    /**
     * Adds a room to the family cached under BIND_DEVICE_FAMILYID, falling back to 0 when none is
     * stored, by posting to the backend outside any page. The error listener stores an empty
     * object so the wait still ends. That object has no data field, so getJSONObject throws and
     * the test stops.
     */
    private void addRoom(String name) throws Exception {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        HttpNetWork.getInstance().post("https://backend.example/security/saserver/family/room/addroom",
                new JSONObject().put("familyId", com.syvovio.superapp.utility.cache.SharedPref.getInstance()
                        .getInt("BIND_DEVICE_FAMILYID", 0)).put("roomName", name).put("roomType", "0"),
                (bean, object) -> answer.set(object), new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int code, String message) {
                        answer.set(new JSONObject());
                    }
                });
        assertTrue(await(() -> answer.get() != null));
        assertEquals(name, answer.get().getJSONObject("data").getString("roomName"));
    }

    @Test
    public void quickModePairsWithTokenAndPollingThenNamesTheDevice() throws Exception {
        joinHomeWifi("MyHome");
        MainActivity main = pickTuyaModel(12, "TYCZ01", "EZ");
        // The room is made before the naming page opens, since saving the name is later expected
        // to put a roomId on the device record.
        addRoom("客厅");
        Activity wifi = next(main);
        assertTrue(wifi instanceof TyConnectFamilyWifiActivity);
        AppDriver.idle(java.time.Duration.ofSeconds(1)); // nothing saved for this Wi-Fi: the page waits for the user
        assertEquals(null, shadowOf(wifi).peekNextStartedActivity());
        assertEquals("MyHome", ((TextView) wifi.findViewById(R.id.tv_wifiname)).getText().toString());
        // The helper is given the page and a password. Seven characters are answered with the
        // minimum-length toast; eight characters let the bind page open.
        assertEquals("密码不能低于8位", PairingTest.toastAfterNext(wifi, "1234567"));
        PairingTest.toastAfterNext(wifi, "12345678");

        Activity bind = next(wifi);
        assertTrue(bind instanceof TyBindActivity);
        advance(5); // token fetched, quick mode started, status polled: not joined yet
        // Polling alone must not end the bind page; only the fake cloud's join report may.
        assertEquals(null, shadowOf(bind).peekNextStartedActivity());
        // Marks ty-uuid-1 as joined. Within the next three seconds the bind page must see it and
        // open the success page with that uuid as an extra.
        cloud.tuyaDeviceJoined("ty-uuid-1", "涂鸦插座");
        advance(3);
        Activity success = next(bind);
        assertTrue(success instanceof TyBindSuccessActivity);
        assertEquals("ty-uuid-1", success.getIntent().getStringExtra("uuid"));
        // The record already carries a familyId straight after binding, before any naming.
        assertTrue(cloud.device("ty-uuid-1").contains("\"familyId\""));

        advance(5); // the success page moves on by itself
        Activity option = next(success);
        AppDriver.print(option);
        assertTrue(option instanceof TyDeviceOptionActivity);
        ((EditText) option.findViewById(R.id.device_name)).setText("客厅插座");
        option.findViewById(R.id.bt_next).performClick();
        // Saving writes both the typed name and a roomId into the same cloud record, and only then
        // is the naming page expected to finish.
        assertTrue(await(() -> cloud.device("ty-uuid-1").contains("客厅插座") && cloud.device("ty-uuid-1").contains("\"roomId\"")));
        assertTrue(await(option::isFinishing));
    }

    @Test
    public void accessPointModeShowsTheResetGuideFirst() throws Exception {
        // No Wi-Fi is joined here; in AP mode the model tap leads straight to the reset guide.
        MainActivity main = pickTuyaModel(13, "TYCZ02", "AP");
        Activity reset = next(main);
        AppDriver.print(reset);
        assertTrue(reset instanceof TyDeviceResetActivity);
        // The reset text arrives later from the seeded resetIllustration, so the test waits for it
        // before comparing.
        await(() -> ((TextView) reset.findViewById(R.id.tv_reset_info)).getText().length() > 0);
        assertEquals("长按开关5秒至指示灯快闪", ((TextView) reset.findViewById(R.id.tv_reset_info)).getText().toString());

        // Pressing next with the box unticked only shows a toast and starts nothing. After
        // ticking, the same press opens the manual AP page.
        reset.findViewById(R.id.bt_next).performClick();
        assertEquals("请执行以上步骤并勾选", AppDriver.latestToast());
        assertEquals(null, shadowOf(reset).peekNextStartedActivity());
        ((CheckBox) reset.findViewById(R.id.read_checkbox)).setChecked(true);
        reset.findViewById(R.id.bt_next).performClick();
        Activity ap = next(reset);
        AppDriver.print(ap);
        assertTrue(ap instanceof TyManualConnectAPActivity);
    }
}
