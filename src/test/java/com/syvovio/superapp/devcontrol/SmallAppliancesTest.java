/*
 * Covers four appliance pages, plus LocalWebActivity opened on its own, through sendDataToNative
 * actions and the intents they start. The socket test matches radio codes against the socket's
 * tables (one close enough, one not), picks a city, tries voice control with no speech cloud, and
 * unbinds the device. The air cleaner test reads weather and voice commands seeded in the cloud
 * and opens shop links in a browser. The water purifier and the smart cooker each get one action.
 * CityGeocoder and the city and location helpers come from AirconditionExtrasTest, and the
 * geocoder's static city is set before the page opens.
 */
package com.syvovio.superapp.devcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.main.LocalWebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The pages of smart sockets, air cleaners, water purifiers and smart cookers, each with its own handler. */
@Config(shadows = AirconditionExtrasTest.CityGeocoder.class)
public class SmallAppliancesTest extends DevicePageTest {

    /** The radio code of the second brand's first key in the socket's tables, with 3 of its 20 bytes far off. */
    private static final String RF_17_OF_20 = "40474E075C636A717831060D141B225B30373E45";
    /** The same with a fourth byte off: 16 of 20 alike, below the 85% the socket needs. */
    private static final String RF_16_OF_20 = "40474E075C636A717831060D141B225B30377045";

    /**
     * Gives a fresh object holding only the action name; callers add fields and call toString.
     */
    private static JSONObject action(String name) throws Exception {
        return new JSONObject().put("action", name);
    }

    @Test
    public void theSocketMatchesInfraredCodesTakesACityListensAndIsUnbound() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String sn = "SKT" + System.nanoTime();
        Activity control = openDevice(sn, "SMARTSOCKET", "插座");

        AppDriver.Answer match = AppDriver.sendAction(control, "sendDataToNative",
                action("ACTIVITY_INFRA_SOCKET").put("matchCode", RF_17_OF_20).toString());
        JSONObject found = new JSONObject(match.message());
        assertFalse(found.getBoolean("isError"));
        // The matched entry's code is nested as JSON text inside infraCode, so it is parsed a
        // second time.
        assertEquals("0000006D0022000200AB0010", new JSONObject(found.getString("infraCode")).getString("code"));
        AppDriver.Answer none = AppDriver.sendAction(control, "sendDataToNative",
                action("ACTIVITY_INFRA_SOCKET").put("matchCode", RF_16_OF_20).toString());
        JSONObject missed = new JSONObject(none.message());
        // A miss sets isError and leaves infraCode out entirely.
        assertTrue(missed.getBoolean("isError"));
        assertFalse(missed.has("infraCode"));

        // Index 1 picks a city through the shared helper; the page text must then carry that city.
        String city = AirconditionExtrasTest.pickCity(control, 1);
        assertTrue(await(() -> String.valueOf(DeviceStand.toPageText(control)).contains("\"city\":\"" + city + "\"")));

        AppDriver.Answer voice = AppDriver.sendAction(control, "sendDataToNative", action("ACTIVITY_VOICE_CONTROL").toString());
        // With the speech cloud unreachable, a toast says so and the voice action never answers.
        assertTrue(await(() -> "speech cloud not reachable".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(voice.result);

        AppDriver.sendAction(control, "sendDataToNative", action("ACTIVITY_DEVICE_UNWRAP").toString());
        // Unbinding removes the device from the cloud, then finishes the page with result code
        // 114.
        assertTrue(await(() -> cloud.device(sn) == null));
        assertTrue(await(control::isFinishing));
        assertEquals(114, shadowOf(control).getResultCode());
    }

    @Test
    public void theAirCleanerShowsTheWeatherAndItsVoiceCommandsAndOpensTheShop() throws Exception {
        // A static field on the shadow, set before the page opens so the geocoder resolves to this
        // city.
        AirconditionExtrasTest.CityGeocoder.city = "杭州市";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The phone's location is placed in Hangzhou, which the granted fine location permission
        // lets the page read.
        AirconditionExtrasTest.phoneIsAt(30.27, 120.15);
        cloud.addItem("weather", "{\"cityName\":\"杭州\",\"weather\":\"晴\",\"hum\":\"40\",\"realTimeTemp\":\"21\","
                + "\"WD\":\"南风\",\"wind_speed\":1.5,\"pm25\":\"35\"}");
        cloud.addItem("cleanerVoice", "{\"name\":\"打开净化器\",\"command\":\"POWER_ON\"}");
        String sn = "ACL" + System.nanoTime();
        Activity control = openDevice(sn, "AIRCLEANER", "净化器");

        AppDriver.Answer weather = AppDriver.sendAction(control, "initData", action("ACTIVITY_GET_WEATHER").toString());
        assertTrue(await(() -> weather.result != null));
        // The weather fields come back under data, and the seeded values reappear there: cityName
        // as city, weather as cond, pm25 as pmValue.
        JSONObject data = new JSONObject(weather.message()).getJSONObject("data");
        assertEquals("杭州", data.getString("city"));
        assertEquals("晴", data.getString("cond"));
        assertEquals("35", data.getString("pmValue"));

        AppDriver.Answer voices = AppDriver.sendAction(control, "sendDataToNative", action("ACTIVITY_GET_VOICELIST").toString());
        assertTrue(await(() -> voices.result != null));
        JSONObject list = new JSONObject(voices.message());
        // The voice list answer carries the device's serial alongside the seeded commands.
        assertEquals(sn, list.getString("sn"));
        assertEquals("打开净化器", list.getJSONArray("data").getJSONObject(0).getString("name"));

        AppDriver.Answer shop = AppDriver.sendAction(control, "sendDataToNative", action("ACTIVITY_MATERIAL_PURCHASE").toString());
        assertTrue(shop.ok());
        // The purchase action opens the shop index with _tt=2 in a browser; the water purifier's
        // link adds a channel parameter.
        assertBrowserOn(control, "http://shop.example/vshop/index?_tt=2");
        AppDriver.Answer browse = AppDriver.sendAction(control, "sendDataToNative",
                action("ACTIVITY_START_BROWSER").put("URL", "https://shop.example/vshop/filter.html").toString());
        assertTrue(browse.ok());
        assertBrowserOn(control, "https://shop.example/vshop/filter.html");
        // without a URL nothing is opened and the page gets no answer
        AppDriver.Answer noUrl = AppDriver.sendAction(control, "sendDataToNative", action("ACTIVITY_START_BROWSER").toString());
        // With no URL, the page gets no answer and nothing is started.
        assertNull(noUrl.result);
        assertNull(shadowOf(control).getNextStartedActivity());
    }

    @Test
    public void theWaterPurifierOpensTheShopForFilters() throws Exception {
        Activity control = openDevice("WPF" + System.nanoTime(), "WATERPURIFIER", "净水器");

        AppDriver.Answer shop = AppDriver.sendAction(control, "sendDataToNative", action("ACTIVITY_MATERIAL_PURCHASE").toString());

        assertTrue(shop.ok());
        // The same shop index as the air cleaner's, plus a URL-encoded channel parameter, compared
        // verbatim.
        assertBrowserOn(control, "http://shop.example/vshop/index?_tt=2&channel=menu%5E%23%5E6YCb5ZWG5Z+O");
    }

    @Test
    public void theSmartCookerForwardsToAnotherPage() throws Exception {
        Activity control = openDevice("SCK" + System.nanoTime(), "SMARTCOOKER", "烟灶");
        // A JSON array as text: a tag first, then the page URL; it is passed on unchanged as the
        // data extra.
        String bag = "[\"MEILINGSHOP\",\"https://shop.example/vshop/cooker.html\"]";

        AppDriver.sendAction(control, "sendDataToNative", action("ACTIVITY_PAGE_FORWARDING").put("data", bag).toString());

        Intent page = shadowOf(control).getNextStartedActivity();
        assertEquals(LocalWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(bag, page.getStringExtra("data"));
        Activity opened = AppDriver.open(page);
        // The forwarded screen loads the second element of the data array.
        assertTrue(await(() -> "https://shop.example/vshop/cooker.html".equals(DeviceStand.lastUrl(opened))));
    }

    @Test
    public void aForwardedPagePathWithASlashOpensFromItsUiPackage() throws Exception {
        // The path starts with a slash, so it is looked up among the app's local UI files.
        Activity page = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), LocalWebActivity.class)
                .putExtra("data", "[\"SMARTCOOKER\",\"/www/controllPage/html/index.html\"]"));
        assertTrue(await(() -> String.valueOf(DeviceStand.lastUrl(page)).endsWith("/www/controllPage/html/index.html")));
        // The loaded URL's path must point to a file that exists on disk.
        assertTrue(new java.io.File(android.net.Uri.parse(DeviceStand.lastUrl(page)).getPath()).isFile());
    }

    /** The next activity the page started is the browser on url. */
    private static void assertBrowserOn(Activity control, String url) {
        // Takes the next started activity off the queue, so each call checks a new launch.
        Intent browser = shadowOf(control).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }
}
