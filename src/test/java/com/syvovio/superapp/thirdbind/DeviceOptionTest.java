/*
 * Drives the screens that follow a pairing against the shared stub cloud. One test binds a device
 * straight through the app's HTTP client, stores the device record and opens the naming screen. It
 * then checks that the name and a room reach the cloud and that the home web view loads the
 * device's control page. The other test binds a device for one user, logs in as another and scans
 * it, expecting the already-added notice and a way back to home Wi-Fi entry. Each test first puts
 * a product whose snPrefix matches the serial into the cloud catalogue.
 */
package com.syvovio.superapp.thirdbind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.net.HttpNetWork;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.binddevice.activity.thirdbind.ConnectFamilyWifiActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.DeviceOptionActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.ShowBindedActivity;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** After pairing: naming the device and putting it in a room; a device someone else has added. */
public class DeviceOptionTest extends ThirdBindTestBase {


    /** Binds the device to the family as the pairing's last step does (user/newbind/v2). */
    private void bindInCloud(String sn, int familyId) throws Exception {
        // Set from either the success or the error callback, so the await below ends on both
        // outcomes; an error is stored as "error <code>".
        AtomicReference<String> code = new AtomicReference<>();
        HttpNetWork.getInstance().post("https://devicecloud.example/security/cdc-whitegoods/user/newbind/v2",
                new JSONObject().put("phone", new JSONObject().put("sn", sn).put("familyId", familyId)),
                (bean, object) -> code.set(bean.getCode()), new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int c, String message) {
                        code.set("error " + c);
                    }
                });
        // The test requires the answer code "1000" here, so a refused or failed bind stops the
        // test at this step rather than later on the naming screen.
        await(() -> code.get() != null);
        assertEquals("1000", code.get());
    }

    /**
     * A catalogue entry for a BLE-paired air conditioner (configNetworkSeq "3") whose serial
     * starts with snPrefix; isEncrypt goes in unquoted as a JSON number, 0 for the naming test and
     * 1 for the already-added test.
     */
    private void addProduct(String snPrefix, int isEncrypt) {
        cloud.addItem("product", "{\"snPrefix\":\"" + snPrefix + "\",\"name\":\"智汇空调\",\"dy_big_code\":\"AIRCONDITION\",\"dy_big_name\":\"空调\","
                + "\"configNetworkSeq\":\"3\",\"is_new_network\":\"2\",\"is_encrypt\":" + isEncrypt + ","
                + "\"net_mode_code\":\"ble\",\"isbindCard\":\"0\",\"reset_url\":\"https://img.example/reset.png\"}");
    }

    @Test
    public void theNamedDeviceGoesIntoTheRecommendedRoomAndItsControlPageOpens() throws Exception {
        addProduct("ZHJAC", 0);
        // A recommended room for the air-conditioner category; after saving, the device's cloud
        // record is expected to carry a roomId.
        cloud.addItem("devRecoRoom", "{\"roomName\":\"卧室\",\"categoryCode\":\"AIRCONDITION\"}");
        String sn = "ZHJAC0000000000000000B02";
        MainActivity main = openHome();
        AppDriver.sendAction(main, "initData", "{\"action\":\"INVOKE_GET_DEVICEINFO\"}"); // as the home page starts
        int familyId = addFamily();
        bindInCloud(sn, familyId);
        // Stores the device record the naming screen reads, in the form pairing leaves it: serial,
        // category and pairing sequence.
        keepDevice("{\"sn\":\"" + sn + "\",\"dy_big_code\":\"AIRCONDITION\",\"dy_big_name\":\"空调\",\"configNetworkSeq\":\"3\"}");

        Activity option = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), DeviceOptionActivity.class));
        EditText name = option.findViewById(R.id.device_name);
        // The name field is filled asynchronously with the catalogue name, hence the await; with
        // that default name the hint below it stays hidden.
        assertTrue(await(() -> "智汇空调".equals(name.getText().toString())));
        assertEquals(View.GONE, option.findViewById(R.id.tv_name_hint).getVisibility());

        name.setText("卧室空调");
        option.findViewById(R.id.bt_next).performClick();
        // Both the typed name and a roomId must appear in the same cloud record of the device.
        assertTrue(await(() -> cloud.device(sn).contains("卧室空调") && cloud.device(sn).contains("\"roomId\"")));
        // the control page opens 1.5 s after the cloud's answer, the pairing screens close
        assertTrue(await(() -> {
            // Each poll moves RxJava's test clock one second, so the 1.5 s delay has passed by the
            // second poll (2 s) without real waiting.
            clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
            return option.isFinishing();
        }));
        android.webkit.WebView home = webView(main);
        // The control page opens in the home screen's web view, so the check is on the last URL it
        // loaded, which must also contain the serial.
        assertTrue(await(() -> String.valueOf(shadowOf(home).getLastLoadedUrl()).contains("toContorlDevice")));
        assertTrue(shadowOf(home).getLastLoadedUrl().contains(sn));
    }

    @Test
    public void aDeviceAddedByAnotherUserShowsTheNoticeAndCanBeAddedAgain() throws Exception {
        addProduct("ZHJAD", 1);
        String sn = "ZHJAD0000000000000000B03";
        MainActivity main = openHome();
        // Bound to the first user's family, so the device already has an owner when the second
        // user scans it.
        bindInCloud(sn, addFamily());
        logIn(); // another phone scans the same device
        // Hands the serial to the app as a scan result, which makes the home screen start the next
        // screen.
        ActivityUtils.setIntentResult(sn, 2);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity notice = next(main);
        AppDriver.print(notice);
        assertTrue(notice instanceof ShowBindedActivity);
        // Checked by suffix only, so the device-specific start of the tip does not matter.
        assertTrue(((TextView) notice.findViewById(R.id.tv_tip)).getText().toString().endsWith("如何进行家庭共享？"));

        // Adding the device anyway leads back to home Wi-Fi entry, the first screen of a new
        // pairing.
        notice.findViewById(R.id.tv_rebind).performClick();
        assertEquals(ConnectFamilyWifiActivity.class.getName(),
                shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
    }
}
