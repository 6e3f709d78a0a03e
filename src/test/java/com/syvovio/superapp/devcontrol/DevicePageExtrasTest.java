/*
 * Checks the extra actions a device page can ask of the app. These are sharing a picture through a
 * chooser, opening another app or its download page, refusing a mini-program when its host app is
 * missing, and uploading and then downloading a voice clip through the cloud. Each test opens an
 * air-conditioner or fridge page through openDevice, sends one sendDataToNative action, and checks
 * the intent started, the toast shown or the files written. Which apps count as installed is set
 * per test through install().
 */
package com.syvovio.superapp.devcontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.syvovio.base.util.SaveUtils;
import com.syvovio.superapp.AppDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** A device page's extras: share a picture, open a shop app, a WeChat mini-program, fetch a board file. */
public class DevicePageExtrasTest extends DevicePageTest {

    /**
     * Registers a package carrying only its name, so the app's installed-package checks see it as
     * present.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void aSharedPictureGoesToWechatThroughTheChooser() throws Exception {
        // The picture is written to a file before it is shared, so the storage permission is
        // granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        install("com.tencent.mm");
        Activity control = openDevice("SHP" + System.nanoTime(), "AIRCONDITION", "空调");

        // The data URI carries the base64 of bytes 1, 2, 3, which the last assertion expects to
        // find on disk.
        AppDriver.sendAction(control, "sendDataToNative", new JSONObject().put("action", "SHARE_PICTURE").put("data", new JSONObject()
                .put("typeId", 1).put("shareData", new JSONObject().put("title", "").put("imgUri", "data:image/jpeg;base64,AQID")
                .put("link", "").put("description", ""))).toString());

        AtomicReference<Intent> chooser = new AtomicReference<>();
        // getNextStartedActivity consumes the intent, so the first non-null one is kept in the
        // reference. A later poll returns true from the stored value instead of asking again.
        assertTrue(await(() -> chooser.get() != null || chooser.compareAndSet(null, shadowOf(control).getNextStartedActivity()) && chooser.get() != null));
        assertEquals(Intent.ACTION_CHOOSER, chooser.get().getAction());
        Intent share = chooser.get().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share is sent straight to the image-sharing screen of the package installed above.
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is handed over as a content URI under the app's FileProvider authority, not
        // as a file path.
        assertEquals("com.syvovio.ssc.cookbook.fileprovider", picture.getAuthority());
        assertArrayEquals(new byte[]{1, 2, 3},
                Files.readAllBytes(new File(SaveUtils.appCacheZhiHuiJiaDir(control), "SmartHome_temp.jpg").toPath()));
    }

    @Test
    public void aThirdAppOpensItsProductOrElseItsDownloadPage() throws Exception {
        Activity control = openDevice("TAP" + System.nanoTime(), "AIRCONDITION", "空调");
        String open = new JSONObject().put("action", "OPEN_THIRD_APP").put("productId", "P1").put("platformType", "com.shop.app")
                .put("deviceUrl", "shopapp://item/P1").put("appUrl", "https://shop.example/download").toString();

        // No app with that package is installed yet, so the page's appUrl is opened as a plain
        // view intent.
        AppDriver.sendAction(control, "sendDataToNative", open);
        Intent download = shadowOf(control).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://shop.example/download", download.getDataString());

        // Once the package is present, the same action opens deviceUrl restricted to that package.
        install("com.shop.app");
        AppDriver.sendAction(control, "sendDataToNative", open);
        Intent product = shadowOf(control).getNextStartedActivity();
        assertEquals("shopapp://item/P1", product.getDataString());
        assertEquals("com.shop.app", product.getPackage());
    }

    @Test
    public void aMiniProgramWithoutWechatAsksToInstallIt() throws Exception {
        Activity control = openDevice("MNP" + System.nanoTime(), "AIRCONDITION", "空调");

        AppDriver.sendAction(control, "sendDataToNative", new JSONObject().put("action", "ACTIVITY_SET_MINIAPP")
                .put("data", new JSONObject().put("appid", "gh_0001").put("url", "pages/index")).toString());

        // Nothing is installed for the mini-program's host app, so only the toast appears and no
        // activity starts.
        assertEquals("请先安装微信", AppDriver.sharedToast());
        assertNull(shadowOf(control).getNextStartedActivity());
    }

    @Test
    public void aVoiceClipOfTheBoardIsFetchedFromTheCloud() throws Exception {
        Activity fridge = openDevice("FRD" + System.nanoTime(), "FRIDGE", "冰箱");
        File clip = new File(fridge.getCacheDir(), "voice_1.mp3");
        Files.write(clip.toPath(), new byte[]{7, 8, 9, 10});
        // Uploads the clip from the page's cache as message type 0 at index 0.
        AppDriver.Answer sent = AppDriver.sendAction(fridge, "sendDataToNative", new JSONObject().put("action", "REQUEST_UPLOAD")
                .put("url", clip.getAbsolutePath()).put("index", 0).put("type", 0).put("message", "").put("atman", "").toString());
        assertTrue(await(sent::ok));
        // Lists the first page of up to 30 messages. The upload above must be the first entry, and
        // its fileUrl points at the cloud's file path.
        AppDriver.Answer all = AppDriver.sendAction(fridge, "sendDataToNative", "{\"action\":\"REQUEST_ALLMESSAGE\",\"pageNum\":1,\"pageSize\":30}");
        assertTrue(await(all::ok));
        String fileUrl = new JSONObject(all.message()).getJSONArray("dataList").getJSONObject(0).getString("fileUrl");
        assertTrue(fileUrl.contains("/cloudstub/file/"));

        // Downloads that URL under the name voice_1.mp3. Index 2 is an arbitrary value that must
        // come back unchanged in the answer.
        AppDriver.Answer fetched = AppDriver.sendAction(fridge, "sendDataToNative", new JSONObject().put("action", "REQUEST_DOWNLOAD")
                .put("index", 2).put("fileName", "voice_1.mp3").put("type", 0).put("fileUrl", fileUrl).toString());

        assertTrue(await(fetched::ok));
        JSONObject answer = new JSONObject(fetched.message());
        // value 1 marks a finished download.
        assertEquals(1, answer.getInt("value"));
        assertEquals(2, answer.getInt("index"));
        assertEquals(new File(SaveUtils.getDownloadZhiHuiJiaDir(), "voice_1.mp3").getAbsolutePath(), answer.getString("fileUrl"));
        // The bytes written locally must be the same four bytes that were uploaded.
        assertArrayEquals(new byte[]{7, 8, 9, 10},
                Files.readAllBytes(new File(SaveUtils.appCacheZhiHuiJiaDir(fridge), "voice_1.mp3").toPath()));
    }
}
