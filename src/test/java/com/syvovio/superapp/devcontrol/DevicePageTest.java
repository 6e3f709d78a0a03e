package com.syvovio.superapp.devcontrol;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pelmevia.device.MqttManager;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.main.MainActivity;
import com.syvovio.superapp.uimanager.WebUiManager;
import com.syvovio.superapp.uimanager.ippsdkmanager.DownloadManager;
import com.syvovio.superapp.uimanager.ippsdkmanager.SDKManager;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserInfo;

import org.json.JSONObject;
import org.junit.Before;

import java.lang.reflect.Field;

/** A signed-in user on the home screen with the device link up; devices bound in the cloud stand-in. */
public abstract class DevicePageTest extends AppTest {

    static final String PRODUCT = "{\"snPrefix\":\"%s\",\"uiKey\":\"%s\",\"type\":\"%s\",\"categoryId\":\"%s\","
            + "\"category\":\"%s\",\"model\":\"M-1\",\"name\":\"%s\"}";

    protected UserInfo user;
    protected MainActivity main;

    @Before
    public void setUpDevices() throws Exception {
        // a fresh device link, started by the home screen of this test (not by screens of earlier tests)
        clear(MqttManager.class, "mqttManager");
        UserCenter.getInstance().clearListener();
        clear(WebUiManager.class, "s_instance");
        clear(SDKManager.class, "instance");
        clear(DownloadManager.class, "instance");
        DeviceStand.wifiOn();
        user = logIn();
        main = openMain();
        assertTrue(await(() -> MqttManager.getMqttManager().isLoginMQTT()));
    }

    private static void clear(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Binds an online device of a category (its UI package named the same) and opens its page from its home card. */
    protected Activity openDevice(String sn, String category, String name) throws Exception {
        return openDevice(sn, category, category, name);
    }

    /** The same for a device whose UI package is named otherwise than its type. */
    protected Activity openDevice(String sn, String uiKey, String type, String name) throws Exception {
        JSONObject device = DeviceStand.bind(cloud, user, sn, String.format(PRODUCT, sn, uiKey, type, type, type, name));
        cloud.setDeviceOnline(sn, true);
        AppDriver.sendAction(main, "sendDataToNative", "{\"action\":\"REFRESH_DEVICE_LIST\"}");
        assertTrue(await(() -> MqttManager.getMqttManager().isDeviceOnline(sn)));
        AppDriver.Answer open = AppDriver.sendAction(main, "sendDataToNative",
                new JSONObject().put("action", "ACTIVITY_CONTROL_DEVICE").put("deviceInfo", device).toString());
        assertTrue(open.handled);
        Activity control = started(main);
        assertTrue(control instanceof ControlDeviceActivity);
        // the page of the UI package, fetched from the cloud and unpacked, is loaded
        assertTrue(await(() -> String.valueOf(DeviceStand.lastUrl(control)).matches("file://.*/www/controllPage/html/\\w+\\.html")));
        return control;
    }
}
