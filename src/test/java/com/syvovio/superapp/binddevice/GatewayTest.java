/*
 * Gateway tests built on DevicePageTest's openDevice, which opens a device's page from its card
 * given a serial, type, big category and name. The first only checks that a gateway card's page
 * stays open. The second opens the gateway picker over two gateways, unbinds one through the HTTP
 * client, and has the device link report a change from a background thread. The list is scrolled
 * before that posted refresh runs; after idling, the list must have shrunk to one entry without a
 * crash.
 */
package com.syvovio.superapp.binddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.elvalio.net.HttpNetWork;
import com.pelmevia.device.MqttManager;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.base.util.Service;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.binddevice.bean.FamilyDevInfo;
import com.syvovio.superapp.binddevice.view.GatewayDevsFragment;
import com.syvovio.superapp.devcontrol.DevicePageTest;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;

/** A gateway's card (big category HMGATEWAY) opens its device page; the gateway picker drops an unbound gateway. */
public class GatewayTest extends DevicePageTest {

    @Test
    public void aGatewayCardOpensItsPage() throws Exception {
        // The nano clock gives a fresh serial; after it come the model code, the HMGATEWAY big
        // category and the display name.
        Activity control = openDevice("HMGW" + System.nanoTime(), "GATEWAY", "HMGATEWAY", "网关");
        assertFalse(control.isFinishing());
    }

    @Test
    public void aGatewayUnboundWhileThePickerIsOpenLeavesTheListWithoutACrash() throws Exception {
        String kept = "HMGW" + System.nanoTime();
        String unbound = "HMGW" + System.nanoTime();
        openDevice(kept, "GATEWAY", "HMGATEWAY", "网关");
        FragmentActivity page = (FragmentActivity) openDevice(unbound, "GATEWAY", "HMGATEWAY", "网关");
        // The picker gets both gateways, parsed from a JSON array into FamilyDevInfo, and a
        // callback that does nothing with the pick.
        GatewayDevsFragment picker = new GatewayDevsFragment(page, JsonUtil.fromJsonArray("[{\"sn\":\"" + kept
                + "\",\"name\":\"客厅网关\"},{\"sn\":\"" + unbound + "\",\"name\":\"卧室网关\"}]", FamilyDevInfo.class), picked -> {
        });
        picker.show(page.getSupportFragmentManager(), "show");
        // Runs the main looper's pending work so that the dialog and its list exist before they
        // are read.
        AppDriver.idle(Duration.ZERO);
        ListView devs = picker.getDialog().findViewById(R.id.lv_dev_list);
        assertEquals(2, devs.getCount());

        // unbound from another phone; the device link hears of it on its own thread
        boolean[] done = new boolean[1];
        // Unbinds the second gateway in the cloud for the current user; the success callback sets
        // the flag await polls, and no error listener is given.
        HttpNetWork.getInstance().post(Service.UNBIND_DEVICE, new JSONObject().put("cid", user.getCid()).put("sn", unbound),
                (bean, object) -> done[0] = true, null);
        assertTrue(await(() -> done[0]));
        // The device-link callback runs on its own thread and is joined, so its refresh is posted
        // but not yet run when the list scrolls.
        Thread link = new Thread(() -> MqttManager.getMqttManager().smartPJniDevAdd(""));
        link.start();
        link.join();
        // the user scrolls the list before the refresh the link posted has run
        devs.scrollListBy(devs.getHeight());
        AppDriver.idle(Duration.ZERO);
        // After the posted refresh runs, only the gateway still bound remains.
        assertEquals(1, devs.getCount());
    }
}
