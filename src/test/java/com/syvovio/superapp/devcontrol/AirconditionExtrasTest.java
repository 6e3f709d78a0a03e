/*
 * Robolectric tests of the air conditioner page's weather action and its hand-picked city. A
 * shadow replaces the platform Geocoder so that the city for any fix comes from static fields the
 * tests set, and phoneIsAt plants a last known fix on the shadow LocationManager. Each test opens
 * a device page, sends a bridge action through AppDriver and waits for the answer or for what the
 * page was handed. The @Before clears the geocoder fields and LocationFilter's cacheLocation, so a
 * city found in one test does not carry into the next.
 */
package com.syvovio.superapp.devcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.devcontrol.location.LocationFilter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Air conditioner extras of its page: the weather where the phone is, or of the city picked by hand. */
@Config(shadows = AirconditionExtrasTest.CityGeocoder.class)
public class AirconditionExtrasTest extends DevicePageTest {

    /** The platform geocoder of the phone: it knows the city (and district, postal code) of every place as {@link #city}. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static, so they are shared by every geocoder instance; tests set them before the page
         * asks, and noCityYet resets all three to null.
         */
        public static String city;
        public static String district;
        public static String postalCode;

        /**
         * Reports a geocoder backend as present, so a lookup is not turned away before
         * getFromLocation is reached.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Latitude, longitude and max are ignored, so every point resolves to the same address;
         * district and postal code may still be null when a city is set.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("浙江省");
            address.setLocality(city);
            address.setSubLocality(district);
            address.setPostalCode(postalCode);
            // A null city gives an empty list, the "no city found" case; the address built above
            // is then dropped.
            return city == null ? Collections.<Address>emptyList() : Collections.singletonList(address);
        }
    }

    /**
     * Runs before each test; the fine location grant lets the page read the planted fix without a
     * permission prompt.
     */
    @Before
    public void noCityYet() throws Exception {
        clearSingleton(LocationFilter.class, "cacheLocation");
        CityGeocoder.city = null;
        CityGeocoder.district = null;
        CityGeocoder.postalCode = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Shorthand for a fix from the GPS provider.
     */
    static void phoneIsAt(double latitude, double longitude) {
        phoneIsAt(LocationManager.GPS_PROVIDER, latitude, longitude);
    }

    /** The phone's last fix from this provider (GPS or network) is at the point, taken now. */
    public static void phoneIsAt(String provider, double latitude, double longitude) {
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Stamped with the current wall-clock time, so the fix reads as just taken.
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Only the last known location is set on the shadow; no updates are pushed to listeners.
        shadowOf(manager).setLastKnownLocation(provider, fix);
    }

    @Test
    public void thePageGetsTheWeatherOfTheCityThePhoneIsIn() throws Exception {
        // The cloud's cityName is what the page gets as city, not the geocoder's locality;
        // weather, realTimeTemp and pm25 come back as cond, temp and pmValue.
        cloud.addItem("weather", "{\"cityName\":\"杭州\",\"weather\":\"多云\",\"hum\":\"62\",\"realTimeTemp\":\"18\","
                + "\"WD\":\"东北风\",\"wind_speed\":2.5,\"pm25\":\"41\"}");
        CityGeocoder.city = "杭州市";
        phoneIsAt(30.27, 120.15);
        // A fresh SN from nanoTime keeps devices bound in earlier tests from clashing with this
        // one.
        Activity control = openDevice("ACW" + System.nanoTime(), "AIRCONDITION", "空调");

        AppDriver.Answer weather = AppDriver.sendAction(control, "initData", "{\"action\":\"ACTIVITY_GET_WEATHER\"}");

        assertTrue(await(() -> weather.result != null));
        assertTrue(weather.ok());
        JSONObject data = new JSONObject(weather.message()).getJSONObject("data");
        assertEquals("杭州", data.getString("city"));
        assertEquals("多云", data.getString("cond"));
        assertEquals("18", data.getString("temp"));
        assertEquals("41", data.getString("pmValue"));
    }

    @Test
    public void withoutACityOrWithoutItsWeatherThePageIsToldItFailed() throws Exception {
        // The city is still null here, so the geocoder returns no address and the answer is a
        // failure carrying that message.
        phoneIsAt(30.27, 120.15);
        Activity control = openDevice("ACX" + System.nanoTime(), "AIRCONDITION", "空调");

        AppDriver.Answer noCity = AppDriver.sendAction(control, "initData", "{\"action\":\"ACTIVITY_GET_WEATHER\"}");
        assertTrue(await(() -> noCity.result != null));
        assertFalse(noCity.ok());
        assertEquals("定位失败！", noCity.message());

        // Second case: a city is found, but no weather item has been queued for it, so the answer
        // still fails; the cache is cleared so this request starts without the earlier lookup.
        CityGeocoder.city = "拉萨市";
        clearSingleton(LocationFilter.class, "cacheLocation");
        AppDriver.Answer noWeather = AppDriver.sendAction(control, "initData", "{\"action\":\"ACTIVITY_GET_WEATHER\"}");
        assertTrue(await(() -> noWeather.result != null));
        assertFalse(noWeather.ok());
    }

    /**
     * The page's ACTIVITY_GET_WEATHER opens the city choice; the city in this row is picked and handed
     * back to the page's screen, as the system does. Returns the city's name.
     */
    static String pickCity(Activity control, int row) throws Exception {
        // Over sendDataToNative the same action opens the city choice instead of answering with
        // weather.
        AppDriver.sendAction(control, "sendDataToNative", "{\"action\":\"ACTIVITY_GET_WEATHER\"}");
        // Takes the intent of the startActivityForResult call, so the same intent can be used to
        // hand the result back.
        Intent pick = shadowOf(control).getNextStartedActivityForResult().intent;
        Activity cities = AppDriver.open(pick);
        assertTrue(cities instanceof CitySelectActivity);
        ListView list = cities.findViewById(com.syvovio.ssc.cookbook.R.id.devcontrol_city_list);
        String city = String.valueOf(list.getAdapter().getItem(row));
        // performItemClick needs a view, so the adapter builds one for the row.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertTrue(cities.isFinishing());
        // Delivers the city screen's result code and intent to the control activity's
        // onActivityResult.
        shadowOf(control).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        return city;
    }

    @Test
    public void aCityPickedByHandGoesToThePageAndGivesTheNextWeather() throws Exception {
        CityGeocoder.city = "杭州市";
        phoneIsAt(30.27, 120.15);
        Activity control = openDevice("ACC" + System.nanoTime(), "AIRCONDITION", "空调");

        String city = pickCity(control, 0);

        // page returns an empty object until a weather message with the city arrives, so optString
        // yields "" and the wait keeps polling.
        assertTrue(await(() -> city.equals(page(control).optString("city"))));

        // the next weather is the picked city's, not the one the phone is in
        cloud.addItem("weather", "{\"cityName\":\"" + city + "\",\"weather\":\"晴\",\"realTimeTemp\":\"25\"}");
        AppDriver.Answer weather = AppDriver.sendAction(control, "initData", "{\"action\":\"ACTIVITY_GET_WEATHER\"}");
        assertTrue(await(() -> weather.result != null));
        JSONObject data = new JSONObject(weather.message()).getJSONObject("data");
        assertEquals(city, data.getString("city"));
        assertEquals("晴", data.getString("cond"));
    }

    /** The data of the last ACTIVITY_GET_WEATHER message handed to the page. */
    private static JSONObject page(Activity control) {
        try {
            JSONObject message = new JSONObject(DeviceStand.toPageText(control));
            return "ACTIVITY_GET_WEATHER".equals(message.getString("action")) ? message.getJSONObject("data") : new JSONObject();
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
