/*
 * Robolectric tests of three air conditioner page actions: the safety password check, voice
 * control, and the reservation that powers the device on as the user comes home. Reservation tests
 * set a home through BDMapNetReq and a start point through ReserveData, send SET_RETURN_TYPE, then
 * run the ReserveService the page started and check the page text, dialog, notification or kept
 * device state. Whether a dialog or a notification appears is steered by the tasks and processes
 * planted on the shadow ActivityManager. ReserveData and BDMapNetReq are singletons shared across
 * tests, so the @Before clears their instances.
 */
package com.syvovio.superapp.devcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.LocationManager;

import com.baidu.mapapi.model.LatLng;
import com.iflytek.cloud.SpokenPhrase;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.devcontrol.location.FamilyData;
import com.syvovio.superapp.devcontrol.location.ReserveData;
import com.syvovio.superapp.devcontrol.location.ReserveService;
import com.syvovio.superapp.devcontrol.location.ReturnType;
import com.syvovio.superapp.devcontrol.location.TimeCountDown;
import com.syvovio.superapp.location.BDMapNetReq;
import com.syvovio.superapp.usercenter.OnUserEditLisener;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.widget.ReserveDialog;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Air conditioner extras of its page: safety password, voice control, power on when coming home. */
public class AirconditionMoreTest extends DevicePageTest {

    /**
     * Nulls each singleton's instance field so a home or start point left by an earlier test is
     * gone.
     */
    @Before
    public void noReservationYet() throws Exception {
        clearSingleton(ReserveData.class, "instance");
        clearSingleton(BDMapNetReq.class, "instance");
    }

    @Test
    public void theSafetyPasswordIsCheckedAgainstTheSavedLogin() throws Exception {
        // signed in by SMS code: there is no password to match
        Activity bySms = openDevice("ACQ" + System.nanoTime(), "AIRCONDITION", "空调");
        // An empty password is refused too.
        assertFalse(passwordPasses(bySms, "ac1234"));
        assertFalse(passwordPasses(bySms, ""));

        // Second half: the account gets a password through an SMS code, then logs in with it so
        // the saved login has a password to match.
        String phone = user.getPhone();
        // One-element array so the anonymous callback can write the result.
        boolean[] changed = {false};
        // changePwdByPhone runs only once getSmsCode reports success through success();
        // sendPluginResult is overridden to do nothing.
        UserCenter.getInstance().getSmsCode(phone, new CallbackContext(null, null) {
            @Override
            public void success() {
                UserCenter.getInstance().changePwdByPhone(phone, cloud.smsCode(phone), "ac1234", new Edits() {
                    @Override
                    public void onPwdChangeByphone(String p, boolean success) {
                        changed[0] = success;
                    }
                });
            }

            @Override
            public void sendPluginResult(org.apache.cordova.PluginResult result) {
            }
        });
        assertTrue(await(() -> changed[0]));
        UserCenter.STATUS[] status = {null};
        // ON_LIEN is the status the login reports when it succeeds.
        UserCenter.getInstance().login(phone, "ac1234", s -> status[0] = s);
        assertTrue(await(() -> status[0] == UserCenter.STATUS.ON_LIEN));
        // The inherited user is refreshed so it holds the new login.
        user = UserCenter.getInstance().getUserInfo();
        // A fresh page is opened after the login, and its check runs against the new password.
        Activity control = openDevice("ACP" + System.nanoTime(), "AIRCONDITION", "空调");

        // One extra character is enough to fail.
        assertFalse(passwordPasses(control, "ac12345"));
        assertTrue(passwordPasses(control, "ac1234"));
    }

    /** The page's safety password check: the result it is answered. */
    private static boolean passwordPasses(Activity page, String password) throws Exception {
        // The answer's message must be JSON with a boolean result, or the parse throws.
        AppDriver.Answer answer = AppDriver.sendAction(page, "sendDataToNative",
                new JSONObject().put("action", "SAFE_PASSWORD_CHECKOUT").put("password", password).toString());
        return new JSONObject(answer.message()).getBoolean("result");
    }

    @Test
    public void voiceControlWithoutTheSpeechCloudShowsTheNetworkError() throws Exception {
        // Recording is granted up front so voice control is not stopped at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity control = openDevice("ACV" + System.nanoTime(), "AIRCONDITION", "空调");

        AppDriver.Answer voice = AppDriver.sendAction(control, "sendDataToNative", "{\"action\":\"ACTIVITY_VOICE_CONTROL\"}");

        assertTrue(await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("speech cloud not reachable", ShadowToast.getTextOfLatestToast());
        // The toast is the only outcome; the page gets no answer at all.
        assertEquals(null, voice.result);
    }

    @Test
    public void phrasesSaidBecomeTheAirConditionersCommands() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String sn = "ACW" + System.nanoTime();
        Activity control = openDevice(sn, "AIRCONDITION", "空调");

        // the page sends the device the command it is answered (stubs/cloud/uipkg/AIRCONDITION)
        assertEquals("POWER_ON", heard(control, "打开空调"));
        // Sends the command matching the answer and waits for the reported power.
        AppDriver.sendAction(control, "sendDataToNative", ControlDeviceTest.command("{\"power\":1}", sn));
        assertTrue(await(() -> ControlDeviceTest.state(control) != null && ControlDeviceTest.state(control).optInt("power") == 1));
        assertEquals("TEMP_26", heard(control, "把温度设置为二十六度"));
        AppDriver.sendAction(control, "sendDataToNative", ControlDeviceTest.command("{\"temperature\":26}", sn));
        assertTrue(await(() -> ControlDeviceTest.state(control).optInt("temperature") == 26));
        // A phrase with no device command gives an empty voicedata.
        assertEquals("", heard(control, "今天天气怎么样"));
    }

    /** The command the page is answered for a phrase said during its voice control. */
    private static String heard(Activity control, String phrase) throws Exception {
        // Said before voice control starts, so it is the phrase that session hears.
        new SpokenPhrase(phrase).say();
        AppDriver.Answer voice = AppDriver.sendAction(control, "sendDataToNative", "{\"action\":\"ACTIVITY_VOICE_CONTROL\"}");
        assertTrue(await(() -> voice.result != null));
        return new JSONObject(voice.message()).getString("voicedata");
    }

    @Test
    public void theRouteHomeGivesTheReservationItsDistanceAndTravelTime() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Network provider here, unlike the GPS default of phoneIsAt.
        AirconditionExtrasTest.phoneIsAt(LocationManager.NETWORK_PROVIDER, 30.27, 120.15);
        String sn = "ACR" + System.nanoTime();
        Activity control = openDevice(sn, "AIRCONDITION", "空调");

        // a home 11.1 km away: the page is told the distance; 22 minutes by car, no power-on offer yet
        home("杭州市拱墅区1号", new LatLng(30.37, 120.15));
        AppDriver.Answer far = AppDriver.sendAction(control, "sendDataToNative", "{\"action\":\"ACTIVITY_GET_MAP_DATA\",\"key\":\"GET_DISTANT\"}");
        assertTrue(await(() -> far.result != null));
        // Within 0.1 km.
        assertEquals(11.1, new JSONObject(far.message()).getDouble("distant"), 0.1);
        assertEquals(11.1, reserve(control).getDouble("distant"), 0.1);
        ServiceController<ReserveService> reservation = reserveServiceRuns();
        // At this distance the page is told the power-on distance, but no ReserveDialog is shown.
        assertTrue(await(() -> String.valueOf(DeviceStand.toPageText(control)).contains("GET_POWERON_DISTANT")));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ReserveDialog);
        // Ended before takeThePowerOnOffer starts another service for a nearer home.
        reservation.destroy();

        // home now takes its update branch, since an address already exists, moving it to 0.02
        // degree, about 2.2 km.
        takeThePowerOnOffer(control);
        // the air conditioner is switched on in auto mode (its state as the app keeps it for the page)
        assertTrue(await(() -> keptState(sn).optInt("power") == 1));
        assertEquals(1, keptState(sn).getInt("autoMode"));
    }

    @Test
    public void thePageKeepsGettingItsDevicesStateAfterThePowerOn() throws Exception {
        phoneIsAwayFromHome();
        String sn = "ACK" + System.nanoTime();
        Activity control = openDevice(sn, "AIRCONDITION", "空调");
        takeThePowerOnOffer(control);
        assertTrue(await(() -> keptState(sn).optInt("autoMode") == 1));

        // The command changes only temperature; the awaited state must still show power 1.
        AppDriver.sendAction(control, "sendDataToNative", ControlDeviceTest.command("{\"temperature\":24}", sn));
        // the page is told the state its command brings, the power-on in it
        assertTrue(await(() -> {
            JSONObject state = ControlDeviceTest.state(control);
            return state != null && state.optInt("temperature") == 24 && state.optInt("power") == 1;
        }));
    }

    @Test
    public void thePowerOnOfferReachesAUserOutsideTheAppAsANotification() throws Exception {
        phoneIsAwayFromHome();
        Activity control = openDevice("ACB" + System.nanoTime(), "AIRCONDITION", "空调");
        home("杭州市西湖区2号", new LatLng(30.29, 120.15));
        reserve(control);
        // the user has left the app: its process is in the background
        ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo();
        away.pid = android.os.Process.myPid();
        away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // No task is set with the page on top, unlike offerThePowerOn.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(away));

        reserveServiceRuns();

        NotificationManager notices = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The offer arrives as notification 200 instead of a dialog.
        assertTrue(await(() -> shadowOf(notices).getNotification(200) != null));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ReserveDialog);
    }

    /** A reservation that has ended is not told when a later power-on countdown ends. */
    @Test
    public void anEndedReservationIsNotToldWhenALaterCountdownEnds() throws Exception {
        phoneIsAwayFromHome();
        Activity control = openDevice("ACE" + System.nanoTime(), "AIRCONDITION", "空调");
        ServiceController<ReserveService> ended = offerThePowerOn(control);
        ended.destroy();

        AtomicBoolean told = new AtomicBoolean();
        TimeCountDown.TimeCountListener later = () -> told.set(true);
        // The count is set before the listener registers and timeCount starts it; told shows the
        // countdown ended.
        TimeCountDown.setCountTime(1);
        TimeCountDown.getInstance().registerTimeCountListener(later);
        TimeCountDown.getInstance().timeCount();
        assertTrue(await(told::get));
        // Unregistered because TimeCountDown is a singleton that outlives this test.
        TimeCountDown.getInstance().unRegisterTimeCountListener(later);
        // The destroyed service did not react to the countdown by stopping itself.
        assertFalse(shadowOf(ended.get()).isStoppedBySelf());
    }

    /** The phone, allowed its location, is at 30.27, 120.15, the point the reservation sets out from. */
    private static void phoneIsAwayFromHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AirconditionExtrasTest.phoneIsAt(LocationManager.NETWORK_PROVIDER, 30.27, 120.15);
        // The reservation's start point is set directly as well as the phone's fix.
        ReserveData.getInstance().setLocationPoint(new LatLng(30.27, 120.15));
    }

    /** With a home 2.2 km away (4 minutes by car) the page in front is offered the power-on; the user takes it. */
    private static void takeThePowerOnOffer(Activity control) throws Exception {
        offerThePowerOn(control);
        // banddevice is the dialog button that accepts the offer.
        ShadowDialog.getLatestDialog().findViewById(com.syvovio.ssc.cookbook.R.id.banddevice).performClick();
    }

    /** With a home 2.2 km away (4 minutes by car) the page in front is offered the power-on; the service offering it. */
    private static ServiceController<ReserveService> offerThePowerOn(Activity control) throws Exception {
        // A task with the page on top makes the page count as in front, which gets a dialog rather
        // than a notification.
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = control.getComponentName();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(front));
        home("杭州市西湖区2号", new LatLng(30.29, 120.15));
        // 30.29 minus 30.27 is 0.02 degree, about 2.2 km.
        assertEquals(2.2, reserve(control).getDouble("distant"), 0.1);
        ServiceController<ReserveService> service = reserveServiceRuns();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof ReserveDialog && ShadowDialog.getLatestDialog().isShowing()));
        return service;
    }

    /** The home address of the account, set (or changed) with its map point as the account screen does. */
    private static void home(String address, LatLng point) throws Exception {
        // The first home is created; a later one updates the first entry by its id. The wait
        // compares toString forms, and String.valueOf keeps a null home point from throwing.
        List<FamilyData> homes = ReserveData.getInstance().getFamilyList();
        if (homes == null || homes.isEmpty()) {
            BDMapNetReq.getInstance().setFamilyAddress(address, point);
        } else {
            BDMapNetReq.getInstance().updateFamilyAddress(address, homes.get(0).getId(), point);
        }
        assertTrue(await(() -> point.toString().equals(String.valueOf(ReserveData.getInstance().getHomePoint()))));
    }

    /** The page reserves the power-on for coming home by car; its answer. */
    private static JSONObject reserve(Activity control) throws Exception {
        // Every call asserts a true result, so callers get only successful reservations.
        AppDriver.Answer set = AppDriver.sendAction(control, "sendDataToNative",
                "{\"action\":\"ACTIVITY_GET_MAP_DATA\",\"key\":\"SET_RETURN_TYPE\",\"return_type\":\"CAR\"}");
        assertTrue(await(() -> set.result != null));
        JSONObject answer = new JSONObject(set.message());
        assertTrue(answer.getBoolean("result"));
        return answer;
    }

    /** Runs the reservation service the page started last, as the system would. */
    private static ServiceController<ReserveService> reserveServiceRuns() {
        // Skips every other started service until the ReserveService start; the page must have
        // started one.
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!ReserveService.class.getName().equals(started.getComponent().getClassName()));
        // Create, then one onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(ReserveService.class, started).create().startCommand(0, 1);
    }

    /** The state of a device as the app keeps it for its page (the last one the device reported). */
    private static JSONObject keptState(String sn) {
        try {
            // deviceStatus holds a JSON string per SN; a missing or bad entry gives an empty
            // object, so optInt returns 0 and waits keep polling.
            return new JSONObject(SuperApplictacion.getApplication().deviceStatus.get(sn));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    @Test
    public void powerOnAtHomeWithoutAHomeAddressTellsThePageAndFallsBackToWalking() throws Exception {
        ReserveData.getInstance().setLocationPoint(new LatLng(30.27, 120.15));
        // No home point, so a CAR reservation has nothing to route to.
        ReserveData.getInstance().setHomePoint(null);
        String sn = "ACN" + System.nanoTime();
        Activity control = openDevice(sn, "AIRCONDITION", "空调");

        AppDriver.Answer set = AppDriver.sendAction(control, "sendDataToNative",
                "{\"action\":\"ACTIVITY_GET_MAP_DATA\",\"key\":\"SET_RETURN_TYPE\",\"return_type\":\"CAR\"}");

        assertTrue(await(() -> set.result != null));
        JSONObject answer = new JSONObject(set.message());
        // Refused with the no_family_data text, and the return type falls back to WALK.
        assertFalse(answer.getBoolean("result"));
        assertEquals(control.getString(com.syvovio.ssc.cookbook.R.string.no_family_data), answer.getString("message"));
        assertEquals(ReturnType.WALK, ReserveData.getInstance().getReturnType());
        // the page is also sent the reservation state (it is sent before the type falls back)
        assertTrue(await(() -> String.valueOf(DeviceStand.toPageText(control)).contains("STATUS_INQUIRY")));
    }

    @Test
    public void comingHomeByBusBeforeTheCityIsKnownIsAnsweredAndFallsBackToWalking() throws Exception {
        ReserveData.getInstance().setLocationPoint(new LatLng(30.27, 120.15));
        // A home exists, but a BUS route is asked for before any city is known.
        ReserveData.getInstance().setHomePoint(new LatLng(30.30, 120.20));
        Activity control = openDevice("ACU" + System.nanoTime(), "AIRCONDITION", "空调");

        AppDriver.Answer set = AppDriver.sendAction(control, "sendDataToNative",
                "{\"action\":\"ACTIVITY_GET_MAP_DATA\",\"key\":\"SET_RETURN_TYPE\",\"return_type\":\"BUS\"}");

        assertTrue(await(() -> set.result != null));
        assertFalse(new JSONObject(set.message()).getBoolean("result"));
        assertEquals(ReturnType.WALK, ReserveData.getInstance().getReturnType());
    }

    @Test
    public void theReservationServiceTellsThePageWhenItEnds() throws Exception {
        ReserveData.getInstance().setLocationPoint(new LatLng(30.27, 120.15));
        ReserveData.getInstance().setHomePoint(new LatLng(30.30, 120.20));
        Activity control = openDevice("ACS" + System.nanoTime(), "AIRCONDITION", "空调");
        reserve(control);
        // After a successful reserve the page is told the reservation is on.
        assertTrue(await(() -> String.valueOf(DeviceStand.toPageText(control)).contains("\"status\":true")));

        // the service the page started runs; on its end it tells the page the reservation is off
        reserveServiceRuns().destroy();
        assertTrue(await(() -> String.valueOf(DeviceStand.toPageText(control)).contains("\"status\":false")));
    }

    /** Only the answers a test waits for. */
    private abstract static class Edits implements OnUserEditLisener {
        public void onBindNewPhone(int status, String message) {
        }

        public void onGetSms(String phone, boolean success) {
        }

        public void onRegisterLisener(String phone, boolean success) {
        }

        public void onPwdChange(String code, boolean success) {
        }

        public void onPwdChangeByphone(String phone, boolean success) {
        }

        public void onCheckPhoneExist(String phone, int status) {
        }

        public void onCheckAuthcode(String phone, int status) {
        }
    }
}
