/*
 * Opens the main screen and sends bridge actions through AppDriver.sendAction, then checks each
 * answer's handled flag, success and message. Two known handler names get answers: initData
 * returns JSON with the app version and the auto-login flag, and sendDataToNative returns the
 * device list. An unknown handler name is left unhandled.
 */
package com.syvovio.superapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvovio.superapp.main.MainActivity;
import com.syvovio.superapp.utility.AppInfo;

import org.json.JSONObject;
import org.junit.Test;

/** The home page's calls reach MainBusiness through the ToNativeBridge plugin and are answered. */
public class WebBridgeTest extends AppTest {

    @Test
    public void initDataAnswersTheHomePageWithTheAppState() throws Exception {
        MainActivity main = openMain();

        // The first argument names the bridge handler, and the second is the JSON request whose
        // action field selects what is asked.
        AppDriver.Answer answer = AppDriver.sendAction(main, "initData", "{\"action\":\"INVOKE_GET_DEVICEINFO\"}");

        assertTrue(answer.handled);
        assertTrue(answer.ok());
        JSONObject init = new JSONObject(answer.message());
        assertEquals(AppInfo.getVersionName(), init.getString("appVersion"));
        assertEquals(false, init.getBoolean("isAutoLogin"));
    }

    @Test
    public void deviceStatusListsTheOnlineDevices() throws Exception {
        MainActivity main = openMain();

        AppDriver.Answer answer = AppDriver.sendAction(main, "sendDataToNative", "{\"action\":\"GET_DEVICE_STATUS\"}");

        assertTrue(answer.ok());
        // The asserted message is an empty JSON array, so no device counts as online here.
        assertEquals("[]", answer.message());
    }

    @Test
    public void anActionTheBridgeDoesNotKnowIsRefused() throws Exception {
        MainActivity main = openMain();

        // The request JSON is valid and only the handler name openWindow is unknown, so the
        // refusal comes from the name alone.
        AppDriver.Answer answer = AppDriver.sendAction(main, "openWindow", "{\"action\":\"GET_DEVICE_STATUS\"}");

        assertEquals(false, answer.handled);
    }
}
