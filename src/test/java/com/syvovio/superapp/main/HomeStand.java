package com.syvovio.superapp.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.usercenter.UserInfo;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

/** What the home-page tests set up around the app: a family and devices bound in the cloud, the page's view. */
public final class HomeStand {

    static final String SERVER = "https://superapp.vendor.example/security/saserver/";

    private HomeStand() {
    }

    /** Drops an app singleton, as a new process would have it. */
    static void clear(Class<?> cls, String field) throws Exception {
        java.lang.reflect.Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The home page is up: on deviceready it asks for its start data (initData), which links it to the native side. */
    static void pageReady(Activity main) throws Exception {
        AppDriver.sendAction(main, "initData", "{\"action\":\"INVOKE_GET_DEVICEINFO\"}");
    }

    /** Sends one H5 action to the page's ToNativeBridge as the home page does. */
    static AppDriver.Answer send(Activity activity, JSONObject action) throws Exception {
        return AppDriver.sendAction(activity, "sendDataToNative", action.toString());
    }

    /** An ACTIVITY_NET_POST of the page to a path of the app server; returns the answer's JSON. */
    public static JSONObject netPost(Activity activity, String path, JSONObject param) throws Exception {
        AppDriver.Answer answer = null;
        JSONObject action = new JSONObject().put("action", "ACTIVITY_NET_POST").put("url", SERVER + path).put("param", param);
        answer = send(activity, action);
        long end = System.currentTimeMillis() + 10_000;
        while (answer.result == null && System.currentTimeMillis() < end) {
            AppDriver.idle(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return answer.result == null ? null : new JSONObject(answer.message());
    }

    /** The product an air conditioner's sn starts with, as the cloud's catalogue lists it. */
    static void airConditioners(com.syvovio.cloudstub.CloudStub cloud) {
        cloud.addItem("product", "{\"snPrefix\":\"KFR\",\"category\":\"AIRCONDITION\",\"categoryId\":\"AIRCONDITION\","
                + "\"model\":\"KFR-35GW\",\"uiKey\":\"AIRCONDITION\",\"name\":\"空调\"}");
    }

    /** Binds sn into a family of the user, as the binding screens do; returns the device. */
    static JSONObject bind(UserInfo user, String sn, long familyId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/cdc-whitegoods/user/newbind/v2").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", user.getToken());
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("phone", new JSONObject().put("sn", sn).put("familyId", familyId))
                    .toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next()).getJSONObject("data");
        }
    }

    /** The URL last loaded into the activity's web view (the page, or a javascript: call to it). */
    static String lastUrl(Activity activity) {
        WebView view = find(activity.getWindow().getDecorView());
        return view == null ? null : String.valueOf(shadowOf(view).getLastLoadedUrl());
    }

    /** Idles until a message the native side sent to the page holds all the texts given. */
    static boolean pageGot(Activity activity, String... texts) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            AppDriver.idle(Duration.ofMillis(20));
            String url = lastUrl(activity).replace("\\\"", "\"");
            boolean all = url.startsWith("javascript:");
            for (String text : texts) {
                all &= url.contains(text);
            }
            if (all) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Every text shown in a view tree, one per line. */
    static String texts(android.view.View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.widget.TextView && view.isShown()) {
            sb.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** A small PNG picture (a device icon). */
    static byte[] png() {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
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
}
