package com.syvovio.superapp.thirdbind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovio.cloudstub.BleDeviceStub;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.binddevice.activity.thirdbind.BindActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.BindErrorHelpActivity;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.main.MainActivity;

import org.junit.Test;


/** Gen-3 pairing over BLE with a device in reach that answers. */
public class BlePairingTest extends ThirdBindTestBase {

    /** A scanned air conditioner that pairs over BLE, with the phone on the home Wi-Fi "MyHome". */
    private MainActivity scanBleDevice(String snPrefix) throws Exception {
        return airConditionerNearHomeWifi(snPrefix, "3");
    }

    /** The scanned code, the home Wi-Fi's password, then the pairing screen run until it opens the next one or gives up. */
    private Activity pair(MainActivity main, String sn) throws Exception {
        ActivityUtils.setIntentResult(sn, 1);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity wifi = next(main);
        advance(1);
        ((EditText) wifi.findViewById(R.id.et_password)).setText("12345678");
        wifi.findViewById(R.id.bt_next).performClick();
        Activity bind = next(wifi);
        assertTrue(bind instanceof BindActivity);
        TextView errorCode = bind.findViewById(R.id.tv_error_code);
        for (int i = 0; i < 30 && shadowOf(bind).peekNextStartedActivity() == null
                && !errorCode.getText().toString().startsWith("错误代码："); i++) {
            advance(1);
        }
        AppDriver.print(bind);
        return bind;
    }

    @Test
    public void theDeviceTakesTheHomeWifiOverBluetoothIsBoundAndNamed() throws Exception {
        String sn = "ZHJAM0000000000000000A01";
        MainActivity main = scanBleDevice("ZHJAM");
        try (BleDeviceStub device = BleDeviceStub.start(cloud, sn, "AA:BB:CC:DD:EE:01", "MyHome", "12345678")) {
            Activity bind = pair(main, sn);
            assertEquals("MyHome", device.receivedSsid());
            assertTrue(cloud.isDeviceOnline(sn));
            assertBoundAndNamed(bind, sn);
        }
    }

    @Test
    public void theCloudRefusingTheBindingShowsItsErrorCodeAndHelp() throws Exception {
        String sn = "ZHJAN0000000000000000A01";
        MainActivity main = scanBleDevice("ZHJAN");
        logIn(); // another user, while the family picked for binding is the first user's
        try (BleDeviceStub device = BleDeviceStub.start(cloud, sn, "AA:BB:CC:DD:EE:02", "MyHome", "12345678")) {
            Activity bind = pair(main, sn);
            assertTrue(cloud.isDeviceOnline(sn));
            assertEquals(null, cloud.device(sn));
            // entry, gen-3, air conditioner, BLE, then 51: a refusal of the binding with no code of its own (3045)
            assertEquals("错误代码：2301351", ((TextView) bind.findViewById(R.id.tv_error_code)).getText().toString());
            bind.findViewById(R.id.tv_help).performClick();
            assertTrue(next(bind) instanceof BindErrorHelpActivity);
        }
    }
}
