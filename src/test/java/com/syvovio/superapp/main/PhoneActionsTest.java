/*
 * Sends home-page actions through the native bridge and checks what the app then does on the
 * phone. This covers storing the chosen family and starting the home hotspot scan, the NFC popups
 * and their answers, sharing, calls, the shop, saving pictures, barcode scans, location and the
 * device address. Setup clears four static singletons, including the event bus and the NFC popup
 * holder, then opens the main activity and announces the page ready. Popups live in static fields,
 * so tests read them by reflection through popup. Many answers come later, so tests wait for
 * Answer.result to be non-null before reading message.
 */
package com.syvovio.superapp.main;

import static com.syvovio.superapp.main.HomeStand.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.PopupWindow;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.binddevice.utils.HomeDevUtils;
import com.syvovio.superapp.devcontrol.AirconditionExtrasTest;
import com.syvovio.superapp.binddevice.utils.WifiGlobalManager;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.syvovio.superapp.widget.NfcEmptyPopupView;
import com.syvovio.superapp.widget.NfcSceneResultView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

/** The home page's calls on the phone: family switch and home scan, NFC, sharing, calls, pictures, location. */
public class PhoneActionsTest extends AppTest {

    private MainActivity main;

    @Before
    public void homeScreen() throws Exception {
        // The bus, scan helper, Wi-Fi manager and NFC popup are static, and clearing them keeps
        // one test's listeners and popups out of the next.
        HomeStand.clear(BusProvider.class, "sBus");
        HomeStand.clear(HomeDevUtils.class, "homeDevUtils");
        HomeStand.clear(WifiGlobalManager.class, "mInstance");
        HomeStand.clear(NfcEmptyPopupView.class, "mNfcEmptyPopupView");
        main = openMain();
        HomeStand.pageReady(main);
    }

    /**
     * Builds the bare {"action": name} object; callers chain put for the action's own fields.
     */
    private static JSONObject action(String name) throws Exception {
        return new JSONObject().put("action", name);
    }

    /**
     * get(null) reads a static field only; the result is null when no popup has been created yet.
     */
    private static Object popup(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void aMasterSwitchingFamilyFindsTheDeviceHotspotsAtHome() throws Exception {
        // HOMEAP plus 18 digits: nanoTime modulo 10^18, zero-padded, so 42 becomes
        // HOMEAP000000000000000042. 10^18 still fits in a long.
        String sn = "HOMEAP" + String.format("%018d", System.nanoTime() % 1_000_000_000_000_000L);
        // The HOMEAP product supplies the name 智能插座 that the found-device popup must show.
        cloud.addItem("product", "{\"snPrefix\":\"HOMEAP\",\"dm_name\":\"智能插座\",\"dm_code\":\"KKCZ-1\","
                + "\"is_new_network\":\"2\",\"version_compat\":1,\"dy_big_code\":\"SOCKET\"}");
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = sn;
        // A single hotspot named by the sn, at a strong -40 dBm signal.
        hotspot.level = -40;
        WifiManager wifi = main.getApplicationContext().getSystemService(WifiManager.class);
        shadowOf(wifi).setScanResults(Collections.singletonList(hotspot));
        // The main screen is brought to the foreground before the family switch and the scan.
        AppDriver.onTop(main);

        // familyId is sent as the string "12" but must be stored as the int 12; isMaster true is
        // what turns on the home scan.
        send(main, action("SAVE_FAMILY_INFO").put("familyInfo", new JSONObject().put("familyId", "12").put("isMaster", true)));
        assertEquals(12, SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", 0));
        assertTrue(main.isMaster);
        assertTrue(main.isOpenHomeScan);
        // The scan-results broadcast is what makes the app look through the hotspots.
        main.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        assertTrue(await(() -> HomeDevUtils.getHomeDevUtils(main).isPopupShow()));
        Object utils = popup(HomeDevUtils.class, "homeDevUtils");
        Field devPopup = HomeDevUtils.class.getDeclaredField("devPopup");
        devPopup.setAccessible(true);
        // setAccessible leaves no real IllegalAccessException, but the lambda cannot throw it, so
        // the catch returns false.
        assertTrue(await(() -> {
            try {
                return HomeStand.texts(((PopupWindow) devPopup.get(utils)).getContentView()).contains("智能插座");
            } catch (IllegalAccessException e) {
                return false;
            }
        }));
    }

    @Test
    public void aMemberSwitchingFamilyDoesNotLookForNewDevices() throws Exception {
        send(main, action("SAVE_FAMILY_INFO").put("familyInfo", new JSONObject().put("familyId", "13").put("isMaster", false)));

        assertEquals(13, SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", 0));
        // The default is true, so reading false proves a stored value.
        assertFalse(SharedPref.getInstance().getBoolean("IS_MASTER_IN_FAMILY", true));
        assertFalse(main.isOpenHomeScan);
    }

    @Test
    public void nfcTagsShowTheirPopupsAndAnswerThePage() throws Exception {
        AppDriver.Answer read = send(main, action("ACTION_START_NFC_READ"));
        // Starting the NFC read answers at once with status -1.
        assertEquals(-1, new JSONObject(read.message()).getInt("status"));

        AppDriver.Answer empty = send(main, action("ACTION_SHOW_EMPTY_NFC").put("deviceName", "客厅空调"));
        PopupWindow popup = (PopupWindow) popup(NfcEmptyPopupView.class, "mNfcEmptyPopupView");
        assertTrue(popup.isShowing());
        String texts = HomeStand.texts(popup.getContentView());
        assertTrue(texts, texts.contains("客厅空调") && texts.contains(main.getString(R.string.goto_connect_net)));
        // The empty-tag answer is held back until the user confirms, so result is still null here
        // and ok only after the click.
        assertNull(empty.result);
        popup.getContentView().findViewById(R.id.btn_confirm).performClick();
        assertTrue(empty.ok());
        assertFalse(popup.isShowing());

        AppDriver.Answer first = send(main, action("ACTION_SHOW_NFC_FIRST_TOUCH_POPUP").put("deviceName", "台灯").put("nfcCount", 0));
        ((PopupWindow) popup(NfcEmptyPopupView.class, "mNfcEmptyPopupView")).getContentView().findViewById(R.id.btn_confirm).performClick();
        // Confirming the first-touch popup answers isViewDetail 0.
        assertEquals(0, new JSONObject(first.message()).getInt("isViewDetail"));

        send(main, action("ACTION_SHOW_NFC_PIRATED_POPUP").put("isDeviceTag", true));
        // The pirated popup reuses the same static popup field, so it is fetched again.
        texts = HomeStand.texts(((PopupWindow) popup(NfcEmptyPopupView.class, "mNfcEmptyPopupView")).getContentView());
        assertTrue(texts, texts.contains(main.getString(R.string.nfc_pirated_title)));
    }

    @Test
    public void anNfcPopupShownOverAnotherKeepsNoneOfItsRows() throws Exception {
        // actionName adds a row "开灯" to the first-touch popup; the next popup, shown over it, must
        // not carry that row over.
        send(main, action("ACTION_SHOW_NFC_FIRST_TOUCH_POPUP").put("deviceName", "台灯").put("nfcCount", 0).put("actionName", "开灯"));
        send(main, action("ACTION_SHOW_NFC_PIRATED_POPUP").put("isDeviceTag", true));
        String texts = HomeStand.texts(((PopupWindow) popup(NfcEmptyPopupView.class, "mNfcEmptyPopupView")).getContentView());
        assertTrue(texts, texts.contains(main.getString(R.string.nfc_pirated_title)) && !texts.contains("开灯"));
    }

    @Test
    public void nfcSceneResultOtherOwnerAndSettings() throws Exception {
        send(main, action("ACTION_SHOW_NFC_SCENE_RESULT").put("title", "回家模式").put("result", true));
        // The scene result popup lives in its own static field of NfcSceneResultView.
        PopupWindow result = (PopupWindow) popup(NfcSceneResultView.class, "mNfcSceneResultView");
        assertTrue(result.isShowing());
        assertTrue(HomeStand.texts(result.getContentView()).contains("回家模式"));

        send(main, action("ACTION_SHOW_NFC_OTHER_BIND").put("phone", "139****0000"));
        Dialog owner = ShadowDialog.getLatestDialog();
        // The other-owner dialog is the latest dialog and must show the masked phone number as
        // given.
        assertTrue(HomeStand.texts(owner.getWindow().getDecorView()).contains("139****0000"));

        send(main, action("ACTION_GOTO_NFC_SETTINGS"));
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void sharingToWechatAsksToInstallIt() throws Exception {
        send(main, action("ACTION_SHARE_LINK_TO_WECHAT").put("data", new JSONObject().put("title", "智汇家")
                .put("content", "邀请").put("type", 0).put("link", "https://app-download.example/app_download/")));
        // With no messaging app installed, sharing shows the toast asking to install it.
        assertEquals("请先安装微信", AppDriver.sharedToast());
        send(main, action("INVOKE_QQ"));
        send(main, action("JUMP_TO_APPLET").put("data", new JSONObject().put("appid", "gh_0001").put("url", "pages/index")));
        // The same toast must still be the latest one after INVOKE_QQ and the mini-program jump.
        assertEquals("请先安装微信", AppDriver.sharedToast());
    }

    @Test
    public void thePhoneCallsTheServiceLineWithASimAndOpensQqAndTheShop() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Both the CALL_PHONE grant and a ready SIM are set; the next test swaps in an absent SIM.
        shadowOf(main.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        send(main, action("TELEPHONE_CALL").put("phone", "4008001234"));
        // The call intent starts asynchronously, so the test peeks until it appears and only then
        // takes it.
        assertTrue(await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());

        send(main, action("INVOKE_QQ"));
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("mqqwpa://im/chat"));

        send(main, action("ACTIVITY_BUY_DEVICE").put("productId", "P1").put("deviceUrl", "https://shop.vendor.example/item/P1")
                .put("platformType", "com.shop.app"));
        assertEquals("https://shop.vendor.example/item/P1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutASimTheCallIsRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(main.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        send(main, action("TELEPHONE_CALL").put("phone", "4008001234"));

        assertTrue(await(() -> "SIM卡不可用".equals(ShadowToast.getTextOfLatestToast())));
        // Without a SIM the toast is shown and no activity is started at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void picturesAreSavedToTheGalleryAndAFailedOneIsReported() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        java.io.ByteArrayOutputStream album = new java.io.ByteArrayOutputStream();
        // the gallery's entries (MediaStore rows the resolver hands out, counted from 1)
        for (int id = 1; id <= 3; id++) {
            shadowOf(main.getContentResolver()).registerOutputStream(
                    android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), album);
        }
        AppDriver.Answer saved = send(main, action("ACTIVITY_SAVE_IMAGES")
                .put("data", new JSONArray().put("https://images.example/share/family-card.svg")));
        assertTrue(await(() -> saved.result != null));
        assertTrue(saved.ok());
        assertTrue(shadowOf(main.getContentResolver()).getInsertStatements().stream()
                .anyMatch(s -> s.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)));
        // The saved bytes must be the SVG as served, beginning with <svg.
        assertTrue(album.toString("UTF-8").startsWith("<svg"));

        AppDriver.Answer failed = send(main, action("ACTIVITY_SAVE_IMAGES")
                .put("data", new JSONArray().put("https://images.example/share/none.png")));
        assertTrue(await(() -> failed.result != null));
        // If any picture fails to save, the answer is the failure text "有图片保存失败".
        assertEquals("有图片保存失败", failed.message());
    }

    @Test
    public void aScanAnswersThePageCallThatAskedForItAfterAnotherCall() throws Exception {
        AppDriver.Answer scan = send(main, action("SCAN_ENCODE"));
        // SCAN_ENCODE starts the scanner for a result and leaves the scan answer pending.
        Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
        // A second page call is made while the scan is open; the scan result must still answer the
        // scan call, not this one.
        send(main, action("ACTION_STORAGE_HANDLE").put("type", 2).put("key", "lastFamily"));
        // The barcode extra KFR0003 comes back as the sn of the scan answer.
        shadowOf(main).receiveResult(scanner, android.app.Activity.RESULT_OK, new Intent().putExtra("barcode", "KFR0003"));
        assertTrue(await(() -> scan.result != null));
        assertEquals("KFR0003", new JSONObject(scan.message()).getString("sn"));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = AirconditionExtrasTest.CityGeocoder.class)
    public void aFixWithItsAddressGivesThePageTheAreaThePhoneIsIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A GPS fix is placed at 30.26, 120.13, and the CityGeocoder shadow returns the city,
        // district and postal code set below.
        AirconditionExtrasTest.phoneIsAt(LocationManager.GPS_PROVIDER, 30.26, 120.13);
        AirconditionExtrasTest.CityGeocoder.city = "杭州市";
        AirconditionExtrasTest.CityGeocoder.district = "西湖区";
        AirconditionExtrasTest.CityGeocoder.postalCode = "310013";

        AppDriver.Answer location = send(main, action("ACTIVITY_GET_LOCATION"));

        assertTrue(await(() -> location.result != null));
        JSONObject area = new JSONObject(location.message());
        assertEquals("杭州市", area.getString("city"));
        assertEquals("西湖区", area.getString("district"));
        // adcode is expected to carry the geocoder's postal code 310013.
        assertEquals("310013", area.getString("adcode"));
    }

    @Test
    public void thePageAsksForTheLocationAndTheMac() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppDriver.Answer location = send(main, action("ACTIVITY_GET_LOCATION"));
        assertTrue(await(() -> location.result != null));
        // No fix is set in this test, so the location answer is the failure text "定位失败！".
        assertEquals("定位失败！", location.message());

        AppDriver.Answer mac = send(main, action("ACTIVITY_GET_DEVICE_ADDRESS"));
        String identifier = mac.ok() ? new JSONObject(mac.message()).getString("identifier") : mac.message();
        // A successful answer must hold six colon-separated hex pairs, such as 02:00:00:00:00:00.
        // A failed one must be "获取mac失败".
        assertTrue(identifier, identifier.matches("([0-9a-fA-F]{2}:){5}[0-9a-fA-F]{2}") || identifier.equals("获取mac失败"));
    }
}
