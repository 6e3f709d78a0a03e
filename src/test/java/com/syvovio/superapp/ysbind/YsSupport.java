package com.syvovio.superapp.ysbind;

import android.app.Activity;
import android.content.Intent;

import com.syvovio.cloudstub.CloudStub;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.AppDriver;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The EZVIZ platform's answer to a camera probe. */
final class YsSupport {

    static final String QR_PREFIX = "www.ys7.com\n";
    static final String MODEL = "CS-C6N";

    private YsSupport() {
    }

    /** The EZVIZ platform answers a probe of any camera with this error code (0: found, online, free). */
    static void probeAnswers(int errorCode) throws Exception {
        EZOpenSDK sdk = new EZOpenSDK() {
            @Override
            public EZProbeDeviceInfoResult probeDeviceInfo(String deviceSerial, String deviceType) {
                EZProbeDeviceInfoResult result = new EZProbeDeviceInfoResult();
                EZProbeDeviceInfo info = new EZProbeDeviceInfo();
                info.setSupportAP(2);
                result.setEZProbeDeviceInfo(info);
                if (errorCode != 0) {
                    result.setBaseException(new BaseException("probe", errorCode));
                }
                return result;
            }
        };
        Field field = EZOpenSDK.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        field.set(null, sdk);
    }

    /** The camera model as the app's cloud lists it (third/getThirdFactoryTypeListByType). */
    static void addCameraModel(CloudStub cloud) {
        cloud.addItem("thirdFactoryType", "{\"detailType\":\"" + MODEL + "\",\"categoryId\":\"Camera\",\"categoryName\":\"摄像头\","
                + "\"typeId\":\"7\",\"factoryName\":\"EZVIZ\",\"sketchMap\":\"\",\"resetIllustration\":\"长按复位键5秒\"}");
    }

    /** The scan of a camera's QR code handed back to the home screen as the add screen does (result 123). */
    static void scanned(Activity main, String serial) throws Exception {
        Intent data = new Intent();
        data.putExtra("barcode", QR_PREFIX + serial + "\nABCDEF\n" + MODEL);
        data.putExtra("ADD_TYPE", 1);
        java.lang.reflect.Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        onResult.invoke(main, 123, 123, data);
        await(() -> shadowOf(main).peekNextStartedActivity() != null || AppDriver.latestToast() != null);
    }

    /** Binds a camera to the signed-in account through the app's cloud, as its app does. */
    static void bindCamera(CloudStub cloud, String serial, int familyId) throws Exception {
        org.json.JSONObject body = new org.json.JSONObject().put("cid", UserCenter.getInstance().getUserInfo().getCid())
                .put("familyId", familyId).put("deviceSerial", serial).put("validateCode", "ABCDEF");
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
