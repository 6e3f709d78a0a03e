package com.syvovio.superapp.wisdomlife;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.net.HttpNetWork;
import com.pelmevia.device.MqttManager;
import com.syvovio.base.util.Service;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Food and recipe tests: a fresh user logged in through the app's account code, with a fridge
 * bound in the cloud stand-in and reported to the app's device list by the native library.
 */
public abstract class LifeTest extends AppTest {

    /** A fridge SN: characters 3..9 pick no special model in DeviceListTool. */
    protected String fridgeSn;

    @Before
    public void setUpLife() throws Exception {
        fridgeSn = "FRG" + (1000000 + (System.nanoTime() / 1000) % 9000000) + "A";
    }

    /**
     * Binds a fridge to the logged-in user in the cloud stand-in and starts the device library,
     * which fetches the device list from the cloud and reports it to DeviceListManager.
     */
    protected void bindFridge(String sn) throws Exception {
        cloud.addItem("product", "{\"sn\":\"" + sn + "\",\"category\":\"FRIDGE\",\"model\":\"BCD-500W\",\"name\":\"厨房冰箱\"}");
        cloud.setDeviceOnline(sn, true);
        AtomicReference<Boolean> bound = new AtomicReference<>();
        JSONObject params = new JSONObject().put("phone", new JSONObject().put("sn", sn).put("familyId", 0));
        HttpNetWork.getInstance().post(Service.BIND_DEVICE, params,
                (bean, response) -> bound.set(true), new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int code, String msg) {
                        bound.set(false);
                    }
                });
        assertTrue(await(() -> bound.get() != null) && bound.get());
        UserInfo user = UserCenter.getInstance().getUserInfo();
        MqttManager mqtt = MqttManager.getMqttManager();
        mqtt.initMqttManagerContext(SuperApplictacion.getApplication());
        mqtt.setDevReportListener((type, json) -> { });
        DeviceListManager.getInstance().initRegisterListener();
        mqtt.initMqtt(user.getCid(), user.getToken(), () -> { });
        assertTrue(await(() -> DeviceListManager.getDeviceBySn(sn) != null));
    }

    /** Food kept by the cloud stand-in for a fridge, as the fridge's camera or the app adds it. */
    protected void storeFood(String sn, String name, String category, String location) {
        cloud.addItem("food", "{\"devid\":\"" + sn + "\",\"foodname\":\"" + name + "\",\"categoryname\":\""
                + category + "\",\"pos\":\"" + location + "\",\"addtime\":\"2026-12-01 08:00:00\",\"storedtime\":30,\"count\":1,\"freshlevel\":1}");
    }

    protected Activity open(Class<? extends Activity> cls, Intent extras) throws Exception {
        Intent intent = extras == null ? new Intent() : extras;
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return AppDriver.open(intent);
    }

    /** The recipe names a recipe list screen shows, once it has some. */
    protected static String recipes(Activity list) throws Exception {
        ListView view = list.findViewById(R.id.recipelist);
        // the list's own adapter (ListView wraps it when the loading footer is on)
        android.widget.Adapter rows = ((android.widget.HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
        assertTrue(await(() -> rows.getCount() > 0));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, view);
            sb.append(sb.length() == 0 ? "" : ", ").append(((TextView) row.findViewById(R.id.recipename)).getText());
        }
        return sb.toString();
    }
}
