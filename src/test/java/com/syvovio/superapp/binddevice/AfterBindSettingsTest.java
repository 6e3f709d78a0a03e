/*
 * Checks two pages shown after binding, using the app's own HTTP client to set up cloud data and
 * read it back. post turns that client's callback into a blocking call: the success listener
 * stores the reply and await polls until it arrives. One test creates a family, renames it on the
 * gateway settings page and finds the new name in the family list. The other binds a serial, opens
 * its share page and reads the QR picture's pixels with ZXing to compare them against the share
 * code the cloud holds.
 */
package com.syvovio.superapp.binddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.net.HttpNetWork;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.binddevice.activity.GatewayBoundSettingActivity;
import com.syvovio.superapp.binddevice.activity.secondbind.ShareDeviceActivity;
import com.syvovio.superapp.binddevice.bean.FamilyInfo;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** After binding: naming the family after a gateway, and a device's share code for others to scan. */
public class AfterBindSettingsTest extends AppTest {

    /** The cloud's answer to a request the app's network layer sends. */
    private static JSONObject post(String path, JSONObject params) throws Exception {
        // Holds the reply written by the success callback so the polling lambda can see it. The
        // error listener is empty, so a failed request leaves the reference null.
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        HttpNetWork.getInstance().post("https://backend.example/security/saserver/" + path, params,
                (bean, object) -> answer.set(object), new HttpNetWork.ErrorLisenter() {
                });
        // If no reply comes before await gives up, the request fails here and not later on a null.
        assertTrue(await(() -> answer.get() != null));
        return answer.get();
    }

    @Test
    public void theFamilyIsRenamedWithAHyphenedName() throws Exception {
        logIn();
        openMain();
        FamilyInfo family = new FamilyInfo();
        // The new family's id comes from data.familyId in the add reply, and the page is opened
        // with that id and the original name.
        family.setId(post("family/addFamily", new JSONObject().put("familyName", "家庭")).getJSONObject("data").getInt("familyId"));
        family.setName("家庭");
        Activity settings = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), GatewayBoundSettingActivity.class)
                .putExtra("familyInfo", family));
        EditText name = settings.findViewById(R.id.et_family_name);
        assertEquals("家庭", name.getText().toString());
        // A hyphenated name, which the page must accept and save before it closes.
        name.setText("海边-的家");
        settings.findViewById(R.id.btn_complete).performClick();
        assertTrue(await(settings::isFinishing));
        // Reads the family list back from the cloud to confirm that the rename reached it.
        assertTrue(post("family/getFamilyList", new JSONObject()).toString().contains("海边-的家"));
    }

    @Test
    public void anOwnedDeviceShowsItsShareCode() throws Exception {
        logIn();
        openMain();
        // The nano clock keeps the serial unique, so the bind below never meets a device left by
        // an earlier run.
        String sn = "SHARE" + System.nanoTime();
        // Binds the serial to the signed-in user with familyId 0, giving the share page an owned
        // device to show.
        post("user/newbind/v2", new JSONObject().put("phone", new JSONObject().put("sn", sn).put("familyId", 0)));
        Activity share = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ShareDeviceActivity.class)
                .putExtra("deviceSn", sn).putExtra("devicename", "客厅空调"));
        ImageView qr = share.findViewById(R.id.iv_qr);
        assertTrue(await(() -> qr.getDrawable() instanceof BitmapDrawable));
        assertEquals("客厅空调", ((TextView) share.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("已共享给:0人", ((TextView) share.findViewById(R.id.tv_share_count)).getText().toString());
        // the code read from the picture: the device and the share code the cloud keeps for it
        Bitmap picture = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // Copies the bitmap row by row, stride equal to width, into ARGB ints for ZXing's
        // luminance source, which the binarizer and QR reader then decode.
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();
        // The code must hold the serial, a '#', then the invitCode the cloud keeps for that
        // device.
        assertEquals(sn + "#" + new JSONObject(cloud.device(sn)).getString("invitCode"), text);
    }
}
