package com.syvovio.superapp.thirdbind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.binddevice.activity.thirdbind.BindActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.BindErrorHelpActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.ConnectFamilyWifiActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.DeviceOptionActivity;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.ThirdBindApConnect;
import com.syvovio.superapp.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;

/** Gen-3 pairing from a scanned code: home Wi-Fi entry, the pairing run, its errors and the naming. */
public class PairingTest extends ThirdBindTestBase {

    private static final String SN = "ZHJAC0000000000000000A01";

    /** A scanned air conditioner that pairs over BLE ("3") or over its access point ("1"). */
    private MainActivity scanDevice(String configNetworkSeq) throws Exception {
        cloud.addItem("product", "{\"snPrefix\":\"ZHJAC\",\"name\":\"智汇空调\",\"dy_big_code\":\"AIRCONDITION\",\"dy_big_name\":\"空调\","
                + "\"configNetworkSeq\":\"" + configNetworkSeq + "\",\"is_new_network\":\"2\",\"is_encrypt\":0,"
                + "\"net_mode_code\":\"ble\",\"isbindCard\":\"0\",\"reset_url\":\"https://img.example/reset.png\"}");
        MainActivity main = openHome();
        ActivityUtils.setIntentResult(SN, 1);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        return main;
    }

    private static void joinHomeWifi(String ssid) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }

    private static String toastAfterNext(Activity activity, String password) {
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.bt_next).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void apPairingTimesOutWhenTheDeviceNeverAnswers() throws Exception {
        joinHomeWifi("MyHome");
        MainActivity main = scanDevice("1");
        Activity wifi = next(main);
        com.syvovio.superapp.binddevice.utils.WifiGlobalManager.getInstance();
        keepApBinding();
        Activity bind = AppDriver.open(new android.content.Intent(wifi, BindActivity.class));
        advance(123);
        AppDriver.print(bind);
        assertTrue(bind.findViewById(R.id.bt_retry).isShown());
    }

    /** What ConnectFamilyWifiActivity keeps once the phone has joined the device's access point. */
    private static void keepApBinding() {
        com.ralrazo.bean.DeviceInfo info = com.syvovio.superapp.utility.cache.SharedPref.getInstance().getDeviceInfo();
        info.setUseApConnect(true);
        com.syvovio.superapp.utility.cache.SharedPref.getInstance().putDeviceInfo(info);
        com.syvovio.superapp.utility.InNetStatUtil.get().setWifiRouterInfo("MyHome", "12345678", "");
    }

}
