package com.syvovio.superapp.devcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.baidu.mapapi.model.LatLng;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.devcontrol.location.ReserveData;
import com.syvovio.superapp.devcontrol.location.ReturnType;
import com.syvovio.superapp.usercenter.OnUserEditLisener;
import com.syvovio.superapp.usercenter.UserCenter;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Air conditioner extras of its page: safety password, voice control, power on when coming home. */
public class AirconditionMoreTest extends DevicePageTest {

    @Test
    public void theSafetyPasswordIsCheckedAgainstTheSavedLogin() throws Exception {
        String phone = user.getPhone();
        boolean[] changed = {false};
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
        UserCenter.getInstance().login(phone, "ac1234", s -> status[0] = s);
        assertTrue(await(() -> status[0] == UserCenter.STATUS.ON_LIEN));
        user = UserCenter.getInstance().getUserInfo();
        Activity control = openDevice("ACP" + System.nanoTime(), "AIRCONDITION", "空调");

        AppDriver.Answer wrong = AppDriver.sendAction(control, "sendDataToNative",
                "{\"action\":\"SAFE_PASSWORD_CHECKOUT\",\"password\":\"ac12345\"}");
        assertFalse(new JSONObject(wrong.message()).getBoolean("result"));
        AppDriver.Answer right = AppDriver.sendAction(control, "sendDataToNative",
                "{\"action\":\"SAFE_PASSWORD_CHECKOUT\",\"password\":\"ac1234\"}");
        assertTrue(new JSONObject(right.message()).getBoolean("result"));
    }

    @Test
    public void voiceControlWithoutTheSpeechCloudShowsTheNetworkError() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity control = openDevice("ACV" + System.nanoTime(), "AIRCONDITION", "空调");

        AppDriver.Answer voice = AppDriver.sendAction(control, "sendDataToNative", "{\"action\":\"ACTIVITY_VOICE_CONTROL\"}");

        assertTrue(await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("speech cloud not reachable", ShadowToast.getTextOfLatestToast());
        assertEquals(null, voice.result);
    }

    @Test
    public void powerOnAtHomeWithoutARouteTellsThePageAndFallsBackToWalking() throws Exception {
        ReserveData.getInstance().setLocationPoint(new LatLng(30.27, 120.15));
        ReserveData.getInstance().setHomePoint(new LatLng(30.30, 120.20));
        String sn = "ACR" + System.nanoTime();
        Activity control = openDevice(sn, "AIRCONDITION", "空调");

        AppDriver.Answer set = AppDriver.sendAction(control, "sendDataToNative",
                "{\"action\":\"ACTIVITY_GET_MAP_DATA\",\"key\":\"SET_RETURN_TYPE\",\"return_type\":\"CAR\"}");

        assertTrue(await(() -> set.result != null));
        JSONObject answer = new JSONObject(set.message());
        assertFalse(answer.getBoolean("result"));
        assertEquals("未找到路线", answer.getString("message"));
        assertEquals(ReturnType.WALK, ReserveData.getInstance().getReturnType());
        // the page is also sent the reservation state (it is sent before the type falls back)
        assertTrue(await(() -> String.valueOf(DeviceStand.toPageText(control)).contains("STATUS_INQUIRY")));
    }

    @Test
    public void theReservationServiceTellsThePageWhenItEnds() throws Exception {
        ReserveData.getInstance().setLocationPoint(new LatLng(30.27, 120.15));
        ReserveData.getInstance().setHomePoint(new LatLng(30.30, 120.20));
        Activity control = openDevice("ACS" + System.nanoTime(), "AIRCONDITION", "空调");
        AppDriver.Answer set = AppDriver.sendAction(control, "sendDataToNative",
                "{\"action\":\"ACTIVITY_GET_MAP_DATA\",\"key\":\"SET_RETURN_TYPE\",\"return_type\":\"CAR\"}");
        assertTrue(await(() -> set.result != null));
        assertTrue(await(() -> String.valueOf(DeviceStand.toPageText(control)).contains("\"status\":true")));

        // the service the page started runs; with no route it is stopped again, and on its end it
        // tells the page the reservation is off
        android.content.Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!com.syvovio.superapp.devcontrol.location.ReserveService.class.getName().equals(started.getComponent().getClassName()));
        org.robolectric.Robolectric.buildService(com.syvovio.superapp.devcontrol.location.ReserveService.class, started)
                .create().startCommand(0, 1).destroy();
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
