package com.syvovio.superapp.ysbind;

import android.app.Activity;
import android.content.Intent;

import com.syvovio.cloudstub.CloudStub;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.AppDriver;
import com.videogo.openapi.EZCamera;


import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Cameras in reach of the EZVIZ stand-in, their model at the app's cloud, their scan and binding. */
final class YsSupport {

    static final String QR_PREFIX = "www.ys7.com\n";
    static final String MODEL = "CS-C6N";
    static final String VERIFY_CODE = "ABCDEF";

    private YsSupport() {
    }

    /** A camera of the scanned model and verify code put in reach, online (on the EZVIZ platform) or not. */
    static EZCamera camera(String serial, boolean online) {
        EZCamera camera = new EZCamera(serial, MODEL, VERIFY_CODE).setOnline(online);
        camera.comeInReach();
        return camera;
    }

    /** The camera model as the app's cloud lists it (third/getThirdFactoryTypeListByType). */
    static void addCameraModel(CloudStub cloud) {
        cloud.addItem("thirdFactoryType", "{\"detailType\":\"" + MODEL + "\",\"categoryId\":\"Camera\",\"categoryName\":\"摄像头\","
                + "\"typeId\":\"7\",\"factoryName\":\"EZVIZ\",\"sketchMap\":\"\",\"resetIllustration\":\"长按复位键5秒\"}");
    }

    /** The scan of a camera's QR code handed back to the home screen as the add screen does (result 123). */
    static void scanned(Activity main, String serial) throws Exception {
        Intent data = new Intent();
        data.putExtra("barcode", QR_PREFIX + serial + "\n" + VERIFY_CODE + "\n" + MODEL);
        data.putExtra("ADD_TYPE", 1);
        java.lang.reflect.Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        onResult.invoke(main, 123, 123, data);
        await(() -> shadowOf(main).peekNextStartedActivity() != null || AppDriver.latestToast() != null);
    }

    /** Binds a camera to the signed-in account through the app's cloud, as its app does (the cloud adds it to the family's EZVIZ account). */
    static void bindCamera(CloudStub cloud, EZCamera camera, int familyId) throws Exception {
        String serial = camera.getDeviceSerial();
        org.json.JSONObject body = new org.json.JSONObject().put("cid", UserCenter.getInstance().getUserInfo().getCid())
                .put("familyId", familyId).put("deviceSerial", serial).put("validateCode", VERIFY_CODE);
        boolean[] done = {false};
        com.elvalio.net.HttpNetWork.getInstance().post("https://gateway.example/gateway/ysdev/api/ys/device/add", body,
                (bean, data) -> done[0] = true, new com.elvalio.net.HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int code, String message) {
                        done[0] = true;
                    }
                });
        await(() -> done[0]);
        if (cloud.device(serial) == null) {
            throw new AssertionError("camera " + serial + " not bound");
        }
    }

    /** An alarm of the camera as the EZVIZ cloud hands it to the app's cloud (type "ys.alarm", or another type). */
    static void alarm(CloudStub cloud, String serial, String type, String messageId, java.util.Date time) {
        String at = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).format(time);
        cloud.addItem("ysMessage", "{\"deviceId\":\"" + serial + "\",\"header\":{\"type\":\"" + type + "\",\"messageId\":\"" + messageId
                + "\"},\"body\":{\"alarmType\":\"pir\",\"alarmTime\":\"" + at + "\",\"status\":0,\"pictureList\":[{\"url\":\"\"}]}}");
    }

    /** The home page's card of a bound camera tapped (ACTIVITY_CONTROL_DEVICE); returns the screen it opens. */
    static Activity openCard(Activity main, String serial, boolean online) throws Exception {
        org.json.JSONObject device = new org.json.JSONObject().put("typeId", "7").put("sn", serial).put("acmodel", MODEL)
                .put("type", "Camera").put("deviceName", "客厅摄像头").put("roomName", "客厅").put("roomId", 0).put("familyId", 0)
                .put("validateCode", VERIFY_CODE).put("isOnLine", online).put("isMaster", 1);
        AppDriver.sendAction(main, "sendDataToNative", new org.json.JSONObject().put("action", "ACTIVITY_CONTROL_DEVICE")
                .put("deviceInfo", device.toString()).toString());
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : AppDriver.open(next);
    }

    /** The live view plays: neither loading, nor a retry, nor offline is shown. */
    static boolean playing(Activity video) {
        return video.findViewById(com.syvovio.ssc.cookbook.R.id.ys_loading).getVisibility() == android.view.View.GONE
                && video.findViewById(com.syvovio.ssc.cookbook.R.id.ys_retry).getVisibility() == android.view.View.GONE
                && video.findViewById(com.syvovio.ssc.cookbook.R.id.ys_offline).getVisibility() == android.view.View.GONE;
    }

    /**
     * A tap on the live view's bottom tab bar: its left (0), centre (1) or right (2) button. The bar
     * takes its hit areas in pixels, so the tests that tap it run on a phone of xxhdpi density.
     */
    static void tapTab(android.view.View tabs, int button) {
        float x = tabs.getWidth() * (button == 0 ? 0.17f : button == 1 ? 0.5f : 0.83f);
        float y = tabs.getHeight() - 1;
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
            tabs.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Posts to the app's cloud through the app's network layer and returns the answer's "data". */
    static org.json.JSONObject post(String url, org.json.JSONObject body) throws Exception {
        org.json.JSONObject[] answer = {null};
        com.elvalio.net.HttpNetWork.getInstance().post(url, body, (bean, data) -> answer[0] = data,
                new com.elvalio.net.HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int code, String message) {
                        answer[0] = new org.json.JSONObject();
                    }
                });
        await(() -> answer[0] != null);
        return answer[0].getJSONObject("data");
    }

    /** A family of the signed-in user with one room, as the home page adds them; returns {familyId, roomId}. */
    static int[] addFamilyWithRoom(String roomName) throws Exception {
        int familyId = post("https://backend.example/security/saserver/family/addFamily",
                new org.json.JSONObject().put("familyName", "我的家")).getInt("familyId");
        int roomId = post("https://app-server.example/security/saserver/family/room/addroom", new org.json.JSONObject()
                .put("familyId", familyId).put("roomType", "0").put("roomName", roomName)).getInt("roomId");
        return new int[] {familyId, roomId};
    }

    /** Every text shown under a view. */
    static String texts(android.view.View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return "";
        }
        if (view instanceof android.widget.TextView) {
            sb.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            AppDriver.idle(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
