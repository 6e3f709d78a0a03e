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
import com.syvovio.superapp.binddevice.activity.ysbind.ConnectFamilyWifiActivity;
import com.syvovio.superapp.binddevice.activity.ysbind.DeviceOptionActivity;
import com.syvovio.superapp.binddevice.activity.ysbind.YsDeviceBindedTipActivity;
import com.syvovio.superapp.main.MainActivity;
import com.videogo.openapi.EZOpenSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Adding an EZVIZ camera from the home page's "add device" and the scan of its QR code. */
public class YsAddCameraTest extends AppTest {

    private MainActivity scanFromHome(String serial, int probeCode) throws Exception {
        MainActivity main = openMain();
        logIn();
        YsSupport.addCameraModel(cloud);
        YsSupport.probeAnswers(probeCode);
        AppDriver.sendAction(main, "sendDataToNative", "{\"action\":\"ACTIVITY_BIND_DEVICE\",\"familyId\":\"0\"}");
        assertEquals(AddDevActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        YsSupport.scanned(main, serial);
        return main;
    }

    @Test
    public void onlineCameraIsBoundThroughTheCloudAndNamedNext() throws Exception {
        MainActivity main = scanFromHome("D40100001", 0);

        assertNotNull(EZOpenSDK.getInstance().getEZAccessToken());
        Activity add = started(main);
        assertTrue(add instanceof AddOnlineDeviceActivity);
        assertEquals("摄像头" + YsSupport.MODEL, ((TextView) add.findViewById(R.id.tv_device_name)).getText().toString());

        add.findViewById(R.id.bt_next).performClick();
        YsSupport.await(() -> shadowOf(add).peekNextStartedActivity() != null);

        Activity success = started(add);
        assertTrue(success instanceof AddOnlineDeviceSuccessActivity);
        assertTrue(cloud.device("D40100001").contains("\"validateCode\":\"ABCDEF\""));
        success.findViewById(R.id.bt_next).performClick();
        assertTrue(started(success) instanceof DeviceOptionActivity);
    }

    @Test
    public void cameraBoundMeanwhileShowsTheErrorCodeScreen() throws Exception {
        MainActivity main = scanFromHome("D40200001", 0);
        Activity add = started(main);
        // the camera is bound through the cloud before "next" is tapped
        YsSupport.bindCamera(cloud, "D40200001", 0);

        add.findViewById(R.id.bt_next).performClick();
        YsSupport.await(() -> shadowOf(add).peekNextStartedActivity() != null);

        Activity error = started(add);
        assertTrue(error instanceof AddOnlineDeviceErrorActivity);
        assertEquals("错误代码:3043", ((TextView) error.findViewById(R.id.tv_error_code)).getText().toString());
    }

    @Test
    public void cameraBoundByAnotherAccountShowsTheBinderPhone() throws Exception {
        String binder = logIn().getPhone();
        YsSupport.bindCamera(cloud, "D40400001", 0);
        MainActivity main = scanFromHome("D40400001", 120020);

        Activity tip = started(main);
        assertTrue(tip instanceof YsDeviceBindedTipActivity);
        assertEquals(binder, tip.getIntent().getStringExtra("BINDED_PHONE"));
    }

    @Test
    public void offlineCameraGoesToWifiSetupAndProbeFailureOnlyTellsTheUser() throws Exception {
        MainActivity main = scanFromHome("D40600001", 120002);
        assertTrue(started(main) instanceof ConnectFamilyWifiActivity);

        ShadowToast.reset();
        main = scanFromHome("D40600002", 99991);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(AppDriver.latestToast().contains("99991"));
    }
}
