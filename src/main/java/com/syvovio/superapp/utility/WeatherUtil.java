package com.syvovio.superapp.utility;

import com.android.volley.Response;
import com.elvalio.net.HttpNetWork;
import com.syvovio.base.util.Service;

import org.json.JSONObject;

/**
 * Asks the weather service for the current weather of a city ({"cityName": ...}); the answer's
 * "data" holds weather, hum, realTimeTemp, WD, wind_speed and pm25.
 */
public class WeatherUtil {

    private static WeatherUtil instance;

    public static synchronized WeatherUtil getInstance() {
        if (instance == null) {
            instance = new WeatherUtil();
        }
        return instance;
    }

    public void requestWeather(JSONObject params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        HttpNetWork.getInstance().requestData(Service.WEATHER_URL + "weather/now", params, listener, errorListener);
    }
}
