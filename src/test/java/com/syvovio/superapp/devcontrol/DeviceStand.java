package com.syvovio.superapp.devcontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.elvalio.net.networkstatus.NetworkStatusManager;

import com.syvovio.cloudstub.CloudStub;
import com.syvovio.superapp.usercenter.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** What the device-control tests set up around the app: a bound device, MQTT, the page's view. */
final class DeviceStand {

    private DeviceStand() {
    }

    /** Binds sn to the user in the cloud stand-in (as the binding screens do) and returns the device. */
    static JSONObject bind(CloudStub cloud, UserInfo user, String sn, String product) throws Exception {
        cloud.addItem("product", product);
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/cdc-whitegoods/user/newbind/v2").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", user.getToken());
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"phone\":{\"sn\":\"" + sn + "\",\"familyId\":0}}").getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next()).getJSONObject("data");
        }
    }

    /**
     * The phone is on a Wi-Fi with internet.
     */
    static void wifiOn() throws Exception {
        com.syvovio.superapp.AppDriver.wifiOn();
    }

    /** The URL last loaded into the activity's web view (a page, or a javascript: call). */
    static String lastUrl(Activity activity) {
        WebView view = find(activity.getWindow().getDecorView());
        return view == null ? null : shadowOf(view).getLastLoadedUrl();
    }

    private static WebView find(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The messages of the last DataTransport.onJSONfromNative('...') call, as the page parses them. */
    static JSONArray toPage(Activity activity) throws Exception {
        String text = toPageText(activity);
        return text == null ? null : new JSONArray(text);
    }

    /** The text of the last DataTransport.onJSONfromNative('...') call, as the page reads it, or null. */
    static String toPageText(Activity activity) {
        String url = lastUrl(activity);
        String prefix = "javascript:DataTransport.onJSONfromNative('";
        if (url == null || !url.startsWith(prefix)) {
            return null;
        }
        String literal = url.substring(prefix.length(), url.length() - 2);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            if (literal.startsWith("\\u", i)) {
                text.append((char) Integer.parseInt(literal.substring(i + 2, i + 6), 16));
                i += 5;
            } else {
                text.append(literal.charAt(i));
            }
        }
        return text.toString();
    }
}
