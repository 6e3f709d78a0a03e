/*
 * Tests adding a camera in reach by scanning its serial. scanFromHome opens the home page, logs
 * in, registers the camera model in the cloud, sends the bridge action that opens AddDevActivity,
 * and hands it a scanned serial. What the scan opens depends on how YsSupport.camera and
 * bindCamera left that serial: an add screen, an error toast or a tip about another binder. Later
 * steps follow the add screen's next button to the success, error or device-option screens.
 */
package com.syvovio.superapp.ysbind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.binddevice.activity.AddDevActivity;
import com.syvovio.superapp.binddevice.activity.ysbind.AddOnlineDeviceActivity;
import com.syvovio.superapp.binddevice.activity.ysbind.AddOnlineDeviceErrorActivity;
import com.syvovio.superapp.binddevice.activity.ysbind.AddOnlineDeviceSuccessActivity;
import com.syvovio.superapp.binddevice.activity.ysbind.DeviceOptionActivity;
import com.syvovio.superapp.binddevice.activity.ysbind.YsDeviceBindedTipActivity;
import com.syvovio.superapp.main.MainActivity;
import com.videogo.exception.ErrorCode;
import com.videogo.openapi.EZCamera;
import com.videogo.openapi.EZOpenSDK;

import org.junit.Test;

/** Adding an EZVIZ camera in reach from the home page's "add device" and the scan of its QR code. */
public class YsAddCameraTest extends AppTest {

    /**
     * A serial must be given to YsSupport.camera before this call, or the scan will not find it.
     */
    private MainActivity scanFromHome(String serial) throws Exception {
        MainActivity main = openMain();
        logIn();
        YsSupport.addCameraModel(cloud);
        AppDriver.sendAction(main, "sendDataToNative", "{\"action\":\"ACTIVITY_BIND_DEVICE\",\"familyId\":\"0\"}");
        // getNextStartedActivity takes this start off the queue, so the next screen read is the
        // one the scan opens.
        assertEquals(AddDevActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        YsSupport.scanned(main, serial);
        return main;
    }

    @Test
    public void onlineCameraIsBoundThroughTheCloudAndNamedNext() throws Exception {
        YsSupport.camera("D40100001", true);
        MainActivity main = scanFromHome("D40100001");

        // The scan has already fetched an SDK access token by the time the add screen opens.
        assertNotNull(EZOpenSDK.getInstance().getEZAccessToken());
        Activity add = started(main);
        assertTrue(add instanceof AddOnlineDeviceActivity);
        assertEquals("摄像头" + YsSupport.MODEL, ((TextView) add.findViewById(R.id.tv_device_name)).getText().toString());

        add.findViewById(R.id.bt_next).performClick();
        // Binding answers asynchronously; peek waits for the next screen without taking it off the
        // queue, so started() can still read it.
        YsSupport.await(() -> shadowOf(add).peekNextStartedActivity() != null);

        Activity success = started(add);
        assertTrue(success instanceof AddOnlineDeviceSuccessActivity);
        // The bind reached the cloud together with the camera's verification code.
        assertTrue(cloud.device("D40100001").contains("\"validateCode\":\"ABCDEF\""));
        success.findViewById(R.id.bt_next).performClick();
        assertTrue(started(success) instanceof DeviceOptionActivity);
    }

    @Test
    public void cameraAddedThenScannedAgainIsKnownAsAdded() throws Exception {
        YsSupport.camera("D40700001", true);
        MainActivity main = scanFromHome("D40700001");
        Activity add = started(main);
        add.findViewById(R.id.bt_next).performClick();
        YsSupport.await(() -> shadowOf(add).peekNextStartedActivity() != null);
        assertTrue(started(add) instanceof AddOnlineDeviceSuccessActivity);

        // Scanning the same serial again on the same home screen now only shows a toast.
        YsSupport.scanned(main, "D40700001");
        assertTrue(YsSupport.await(() -> "您已添加此设备了呦".equals(AppDriver.latestToast())));
    }

    @Test
    public void serialOfNoCameraIsRefusedWithThePlatformCode() throws Exception {
        // D40600002 was never created with YsSupport.camera, so the SDK lookup fails and the toast
        // carries ERROR_SERIAL_UNKNOWN.
        MainActivity main = scanFromHome("D40600002");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("萤石云平台返回异常，Code是:" + ErrorCode.ERROR_SERIAL_UNKNOWN + "，请重试", AppDriver.latestToast());
    }

    @Test
    public void cameraBoundMeanwhileShowsTheErrorCodeScreen() throws Exception {
        EZCamera camera = YsSupport.camera("D40200001", true);
        MainActivity main = scanFromHome("D40200001");
        Activity add = started(main);
        // the camera is bound through the cloud before "next" is tapped
        YsSupport.bindCamera(cloud, camera, 0);

        // The add screen was opened while the camera was still free; pressing next now fails and
        // leads to the error screen with the platform's code.
        add.findViewById(R.id.bt_next).performClick();
        YsSupport.await(() -> shadowOf(add).peekNextStartedActivity() != null);

        Activity error = started(add);
        assertTrue(error instanceof AddOnlineDeviceErrorActivity);
        assertEquals("错误代码:3043", ((TextView) error.findViewById(R.id.tv_error_code)).getText().toString());
    }

    @Test
    public void cameraBoundByAnotherAccountShowsTheBinderPhone() throws Exception {
        // logIn returns the first account; scanFromHome logs in again, so the scan comes from
        // another account and the tip carries the first account's phone.
        String binder = logIn().getPhone();
        YsSupport.bindCamera(cloud, YsSupport.camera("D40400001", true), 0);
        MainActivity main = scanFromHome("D40400001");

        Activity tip = started(main);
        assertTrue(tip instanceof YsDeviceBindedTipActivity);
        assertEquals(binder, tip.getIntent().getStringExtra("BINDED_PHONE"));
    }
}
