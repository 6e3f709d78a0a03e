/*
 * Drives the store-mode screen against a simulated air conditioner that answers IPP on 127.0.0.1.
 * Before each test the unit is set to answer and the DHCP info puts the phone on the unit's
 * network. A real IppCoreService session is also created and its binder handed to the app's
 * bindService. Once the main screen opens, the test waits until the application's binder lists the
 * one unit. Commands from the screen change the unit's state map, the unit's reports change the
 * screen, and the assertions read the power icon's drawable id, the mode text and toasts. The unit
 * and AirConditionOperation.AirDatas are static, so state carries from test to test, while each
 * session is destroyed after its test.
 */
package com.syvovio.superapp.manuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.cloudstub.IppAirConditioner;
import com.syvovio.ippservice.IppCoreService;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.activity.StoreModeActivity;
import com.syvovio.superapp.ippoperation.AirConditionOperation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** Air-conditioner store mode (V1 screen started by intent) over the local IPP session. */
public class StoreModeTest extends AppTest {
    /**
     * Built once per run, so later tests inherit the state that earlier ones left. Its state map
     * is what the screen's commands change and what the assertions read.
     */
    private static IppAirConditioner unit;
    private ServiceController<IppCoreService> session;

    @Before
    public void unitOnTheLan() throws Exception {
        if (unit == null) {
            // The model name given here is what title_name must show in both tests.
            unit = new IppAirConditioner("127.0.0.1", IppCoreService.IPP_PORT, 7, "AC0000000000000000000007", "KFR-35GW(G)");
            unit.state.put("powerMode", 0);
            unit.state.put("workMode", 1);
            unit.state.put("temprature", 260);
        }
        // Reset before every test, since rulesAndTiming turns answering off.
        unit.answering = true;
        Application app = RuntimeEnvironment.getApplication();
        // the phone is on the unit's network: 127.0.0.1/32, so its broadcast address is 127.0.0.1
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f;
        dhcp.netmask = -1;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        // Robolectric starts no service on bindService: the app's bind gets this real session's binder
        Intent intent = new Intent(app, IppCoreService.class);
        // The service is created by hand and its onBind binder is registered for the intent, so
        // the app's own bindService call connects to this session.
        session = Robolectric.buildService(IppCoreService.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, IppCoreService.class),
                session.get().onBind(intent));
        openMain();
        // Setup is ready once the application's binder exists and lists exactly one IPP device,
        // the unit.
        assertTrue(await(() -> SuperApplictacion.get().mBinder != null && SuperApplictacion.get().mBinder.getIppDevices().size() == 1));
    }

    @After
    public void sessionEnds() {
        // Unbinding and destroying ends this session, so the next setUp's new session does not run
        // beside it.
        session.unbind().destroy();
    }

    private static ActivityController<StoreModeActivity> screen() {
        // setup() takes the activity through create, start and resume. The controller is returned
        // so that a test can pause and resume the screen.
        ActivityController<StoreModeActivity> controller = Robolectric.buildActivity(StoreModeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreModeActivity.class)).setup();
        AppDriver.idle(Duration.ZERO);
        return controller;
    }

    private static int image(StoreModeActivity store, int id) {
        // Returns the drawable's resource id from its shadow, which is compared with R.drawable
        // ids to tell the on icon from the off icon.
        return shadowOf(((ImageView) store.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void click(StoreModeActivity store, int id) {
        store.findViewById(id).performClick();
        AppDriver.idle(Duration.ZERO);
    }

    private static String text(StoreModeActivity store, int id) {
        return ((TextView) store.findViewById(id)).getText().toString();
    }

    /** The unit's state shows; power on and cooling reach the unit and its reports come back to the screen. */
    @Test
    public void powerAndModeReachTheUnitAndComeBack() throws Exception {
        StoreModeActivity store = screen().get();
        assertTrue(await(() -> "KFR-35GW(G)".equals(text(store, R.id.title_name))));
        // AcPower is static and may still be 1 from an earlier test. Turning the unit off first
        // makes the next click a power-on.
        if (AirConditionOperation.AirDatas.AcPower == 1) {
            click(store, R.id.power_image);
            assertTrue(await(() -> image(store, R.id.power_image) == R.drawable.ac_off));
        }
        click(store, R.id.power_image);
        assertTrue(await(() -> image(store, R.id.power_image) == R.drawable.ac_on));
        // The command reached the unit, whose powerMode is now 1. The value is read through
        // Number, so any numeric type in the map compares.
        assertEquals(1L, ((Number) unit.state.get("powerMode")).longValue());

        // mode_layout opens the mode choice and code_mode_image picks cooling, which the unit
        // stores as workMode 2.
        click(store, R.id.mode_layout);
        click(store, R.id.code_mode_image);
        assertTrue(await(() -> "制冷".equals(text(store, R.id.mode_text))));
        assertEquals(2L, ((Number) unit.state.get("workMode")).longValue());
    }

    /** Off: no mode, no command; heating only in the heating mode; no answer within 5 s: a failure; reports only while the screen shows. */
    @Test
    public void rulesAndTiming() throws Exception {
        ActivityController<StoreModeActivity> controller = screen();
        StoreModeActivity store = controller.get();
        assertTrue(await(() -> "KFR-35GW(G)".equals(text(store, R.id.title_name))));
        if (AirConditionOperation.AirDatas.AcPower == 1) {
            click(store, R.id.power_image);
            assertTrue(await(() -> image(store, R.id.power_image) == R.drawable.ac_off));
        }
        // The current workMode is kept to show that the refused mode click sent nothing to the
        // unit.
        Object mode = unit.state.get("workMode");
        click(store, R.id.mode_layout);
        assertEquals("请先开机", ShadowToast.getTextOfLatestToast());
        assertEquals(mode, unit.state.get("workMode"));

        click(store, R.id.power_image);
        assertTrue(await(() -> image(store, R.id.power_image) == R.drawable.ac_on));
        click(store, R.id.mode_layout);
        click(store, R.id.code_mode_image);
        assertTrue(await(() -> "制冷".equals(text(store, R.id.mode_text))));
        // In cooling mode, electric heating is refused with a toast.
        click(store, R.id.electric_heating_image);
        assertEquals("电加热只能在制热模式下开启", ShadowToast.getTextOfLatestToast());

        // the screen's command watchdogs share one countdown: the earlier ones end before the unit stops answering
        assertTrue(await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().startsWith(StoreModeActivity.class.getName() + "$")))));
        // With the unit silent, the ECO command gets no answer. The loop polls every 100 ms for up
        // to 9 s, idling the main looper and sleeping, which is longer than the 5 s allowed before
        // the failure toast.
        unit.answering = false;
        click(store, R.id.ECO_image);
        long end = System.currentTimeMillis() + 9_000;
        while (!"设置失败".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            AppDriver.idle(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals("设置失败", ShadowToast.getTextOfLatestToast());

        // While the screen is paused, a report turning power off must leave AcPower at 1 and the
        // on icon showing; the sleep and the idle give the report time to arrive and be handled.
        // After resume the same report switches the icon off.
        controller.pause();
        unit.report("powerMode", 0);
        Thread.sleep(300);
        AppDriver.idle(Duration.ofMillis(100));
        assertEquals(1, AirConditionOperation.AirDatas.AcPower);
        assertEquals(R.drawable.ac_on, image(store, R.id.power_image));
        controller.resume();
        unit.report("powerMode", 0);
        assertTrue(await(() -> image(store, R.id.power_image) == R.drawable.ac_off));
    }
}
