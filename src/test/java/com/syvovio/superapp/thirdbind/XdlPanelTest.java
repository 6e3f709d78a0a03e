/*
 * Binds a central panel by its typed serial, then renames it and puts it in a room through a popup
 * on the panel page. The test seeds a product whose snPrefix matches the serial, marks the serial
 * online, lists it as an xdl device, and adds a room to the cached family. It then goes from the
 * add-device page through direct binding to the panel page. Finally it reads the fake cloud's
 * record for the serial and checks the nickname and the roomId returned when the room was made.
 */
package com.syvovio.superapp.thirdbind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.elvalio.net.HttpNetWork;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.AddDeviceTest;
import com.syvovio.superapp.main.MainActivity;
import com.syvovio.superapp.binddevice.activity.secondbind.DirectBindDeviceActivity;
import com.syvovio.superapp.binddevice.activity.xdlbind.XdlBindActivity;
import com.syvovio.superapp.utility.cache.SharedPref;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

/** The central panel (ZKXDL) is named and put in a room after it is bound. */
public class XdlPanelTest extends ThirdBindTestBase {

    /**
     * Posts an add-room request for the given family and returns the roomId from the reply's data
     * object. On an error reply the stored empty object has no data field, so getJSONObject throws
     * and the test stops there.
     */
    private long addRoom(int familyId, String name) throws Exception {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        HttpNetWork.getInstance().post("https://backend.example/security/saserver/family/room/addroom",
                new JSONObject().put("familyId", familyId).put("roomName", name).put("roomType", "0"),
                (bean, object) -> answer.set(object), new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int code, String message) {
                        answer.set(new JSONObject());
                    }
                });
        await(() -> answer.get() != null);
        return answer.get().getJSONObject("data").getLong("roomId");
    }

    @Test
    public void theBoundPanelIsRenamedAndMovedIntoTheChosenRoom() throws Exception {
        String sn = "ZKXDL0000000000000000C01";
        MainActivity main = openHome();
        // The room goes into the family cached under BIND_DEVICE_FAMILYID, read once the home page
        // is open.
        int familyId = SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", 0);
        long roomId = addRoom(familyId, "客厅");
        // The snPrefix links this product to the serial typed below. The serial is also marked
        // online and listed as an xdl device with devId 7001 before anything is typed.
        cloud.addItem("product", "{\"snPrefix\":\"ZKXDL\",\"dy_big_code\":\"ZKXDL\",\"dy_big_name\":\"中控\","
                + "\"dm_name\":\"中控小多联\",\"is_new_network\":\"2\"}");
        cloud.setDeviceOnline(sn, true);
        cloud.addItem("xdlDevice", "{\"sn\":\"" + sn + "\",\"devId\":7001}");

        // the typed serial is a panel that the gateway knows (code 200): it is bound directly
        ((android.media.AudioManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE))
                .setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT); // the scanner's beep stays off
        // typeSerial returns the page opened for the typed serial. The assertion message prints
        // that page, so a wrong page shows up in the failure.
        Activity direct = AddDeviceTest.typeSerial(main, AddDeviceTest.openAddDevice(main), sn);
        assertTrue(String.valueOf(direct), direct instanceof DirectBindDeviceActivity);
        direct.findViewById(R.id.directbinddevice_btn).performClick();
        assertTrue(await(() -> org.robolectric.Shadows.shadowOf(direct).peekNextStartedActivity() != null));
        Activity panel = next(direct);
        assertTrue(panel instanceof XdlBindActivity);

        panel.findViewById(R.id.bt_xdl_set_name).performClick();
        // The rename popup is read from the private mModifyNamePopup field by reflection, so
        // renaming that field breaks this test.
        java.lang.reflect.Field field = XdlBindActivity.class.getDeclaredField("mModifyNamePopup");
        field.setAccessible(true);
        PopupWindow popup = (PopupWindow) field.get(panel);
        assertTrue(popup.isShowing());
        View card = popup.getContentView();
        // The popup loads first. Only once its loading view is gone does the test check that the
        // network-error view stayed hidden and type a name.
        assertTrue(await(() -> card.findViewById(R.id.ll_loading).getVisibility() == View.GONE));
        assertEquals(View.GONE, card.findViewById(R.id.cl_net_work_error).getVisibility());

        ((EditText) card.findViewById(R.id.device_name)).setText("客厅中控");
        card.findViewById(R.id.bt_next).performClick();
        assertTrue(await(() -> !popup.isShowing()));
        // The record is read only after the popup has closed, by which point the save has written
        // nickname and roomId.
        JSONObject device = new JSONObject(cloud.device(sn));
        assertEquals("客厅中控", device.getString("nickname"));
        assertEquals(roomId, device.getLong("roomId"));
    }
}
