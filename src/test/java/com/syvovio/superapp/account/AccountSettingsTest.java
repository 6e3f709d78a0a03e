/*
 * Checks the V1 settings screen's upgrade check and the account settings screen's avatar and
 * home-address rows against the test cloud. A @Before step clears the UpdateService singleton,
 * reloads ReserveData and signs out, so no download, address or login carries over. Upgrade tests
 * publish an app record whose checksum matches the published bytes, then read the dialog the check
 * opens. Avatar tests write a PNG to external storage and return it as the album picker's result.
 * Address tests go through HomeAddrActivity and the cloud's familyAddress items.
 */
package com.syvovio.superapp.account;

import static com.syvovio.superapp.account.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.activity.HomeAddrActivity;
import com.syvovio.superapp.activity.accountsetting.SettingActivity;
import com.syvovio.superapp.activity.register.AccountSettingActivity;
import com.syvovio.superapp.devcontrol.location.ReserveData;
import com.syvovio.superapp.location.BDMapNetReq;
import com.syvovio.superapp.upgrade.UpdateService;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/** The V1 settings screen (upgrade check) and account settings (avatar, home address). */
public class AccountSettingsTest extends AppTest {

    @Before
    public void reset() throws Exception {
        // Resets the updateService singleton of UpdateService, so a later getInstance does not
        // reuse an earlier test's instance and its download state.
        clearSingleton(UpdateService.class, "updateService");
        ReserveData.getInstance().initData();
        UserCenter.getInstance().loginOut();
    }

    /**
     * Publishes the APK bytes and an app record with version, versionName set to v plus the
     * version, updateGrade 1, a download url, and a checkCode equal to the bytes' MD5 as 32
     * lowercase hex digits. A signum of 1 keeps the digest positive, and %032x restores leading
     * zeros, so a digest starting 0x0a stays 0a.
     */
    private void publish(int version, byte[] apk) throws Exception {
        cloud.publishApk(apk);
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        cloud.publishApp("{\"version\":\"" + version + "\",\"versionName\":\"v" + version + "\",\"updateGrade\":\"1\","
                + "\"url\":\"https://appserver.example/cloudstub/app.apk\",\"checkCode\":\"" + md5 + "\"}");
    }

    /**
     * Returns the latest dialog's message text, or null when there is no dialog, it is no longer
     * showing, or it has no message_content view, so awaits can poll it before the dialog appears.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.message_content) == null ? null
                : ((TextView) dialog.findViewById(R.id.message_content)).getText().toString();
    }

    @Test
    public void settingsOfferTheNewerVersionAndDownloadIt() throws Exception {
        logIn();
        byte[] apk = "the new app".getBytes(StandardCharsets.UTF_8);
        // One above the installed version code, so the check finds a newer version.
        int version = AppInfo.getVersionCode() + 1;
        publish(version, apk);
        Activity settings = open(SettingActivity.class, null, null);
        click(settings, R.id.ll_software_update);
        assertTrue(await(() -> settings.getString(R.string.update_version_has_new).equals(dialogText())));
        // rightbtn on the update dialog starts the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.rightbtn).performClick();
        // The download is expected in the external cache dir, named v plus the version and .apk,
        // which matches the published versionName.
        File downloaded = new File(settings.getExternalCacheDir(), "v" + version + ".apk");
        // The test waits for isDownloading to turn false as well as for the file to exist, so the
        // content is read only after writing ends.
        assertTrue(await(() -> downloaded.exists() && !UpdateService.getInstance().isDownloading()));
        assertEquals("the new app", new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8));
    }

    /** No newer version: told so with the installed version; signed out, the account rows are hidden. */
    @Test
    public void latestVersionIsToldAndAccountRowsNeedALogin() throws Exception {
        // The same version code as installed, so no update is offered and the one-byte APK is
        // never fetched.
        publish(AppInfo.getVersionCode(), new byte[1]);
        Activity settings = open(SettingActivity.class, null, null);
        // Signed out by the @Before step, so the quit and reset-password rows are gone.
        assertEquals(View.GONE, settings.findViewById(R.id.tv_quit).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.resetpsw).getVisibility());
        click(settings, R.id.ll_software_update);
        // update_ver_latest_new is a format string filled with the installed versionName.
        String latest = String.format(settings.getString(R.string.update_ver_latest_new), AppInfo.getVersionName());
        assertTrue(await(() -> latest.equals(dialogText())));
    }

    private static File picture(String name, int color) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        // A 600 x 600 bitmap of one colour; the avatar check expects it shown 300 wide and samples
        // its centre.
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Avatar row, "pick from album", the picker's answer: the picture is uploaded and shown. */
    private static void pick(Activity screen, File file) {
        // External storage is marked mounted before the avatar row is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(screen, R.id.usericon);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        // The album choice starts a chooser for a result, and the picked file's Uri is sent back
        // as its OK result.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void avatarIsUploadedAndShown() throws Exception {
        String phone = logIn().getPhone();
        Activity screen = open(AccountSettingActivity.class, null, null);
        // The phone is masked as its first three digits, four stars, then the digits from the
        // eighth on, so 13612345678 shows as 136****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), ((TextView) screen.findViewById(R.id.phone_num)).getText().toString());
        pick(screen, picture("album.png", Color.RED));
        // The upload is awaited through the icon URL in UserInfo, which must name an avatar file
        // of the test cloud and also be stored in the user's cloud record.
        assertTrue(await(() -> UserCenter.getInstance().getUserInfo().getIconURL().contains("/cloudstub/file/avatar-")));
        assertTrue(cloud.user(phone).contains(UserCenter.getInstance().getUserInfo().getIconURL()));
        ImageView avatar = screen.findViewById(R.id.protraitsetting);
        // The shown bitmap is awaited until it is 300 wide, half of the 600 pixel picture, and its
        // centre pixel at 150,150 must still be mostly red.
        assertTrue(await(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 300));
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        int pixel = shown.getPixel(150, 150);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50 && Color.blue(pixel) < 50);
    }

    @Test
    public void theAvatarIsUploadedOverHttps() throws Exception {
        logIn();
        Activity screen = open(AccountSettingActivity.class, null, null);
        pick(screen, picture("secure.png", Color.BLUE));
        // The stored icon URL must use https.
        assertTrue(await(() -> UserCenter.getInstance().getUserInfo().getIconURL().startsWith("https://avatar.brand-cloud.example/")));
    }

    @Test
    public void onlyPicturesAreUploaded() throws Exception {
        logIn();
        Activity screen = open(AccountSettingActivity.class, null, null);
        File text = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        Files.write(text.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        pick(screen, text);
        assertEquals("图片类型错误", toast());
        // A text file gets the asserted toast and leaves the icon URL empty or null; null is
        // mapped to an empty string for the comparison.
        assertEquals("", UserCenter.getInstance().getUserInfo().getIconURL() == null ? "" : UserCenter.getInstance().getUserInfo().getIconURL());
    }

    /** Home address row: set once, then changed; the account screen shows it and the cloud keeps one. */
    @Test
    public void homeAddressIsSetThenChanged() throws Exception {
        logIn();
        Activity screen = open(AccountSettingActivity.class, null, null);
        // Runs the same flow twice, first setting the address and then changing it.
        for (String address : new String[]{"成都市高新区天府大道1号", "绵阳市涪城区2号"}) {
            click(screen, R.id.address_layout);
            Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(HomeAddrActivity.class.getName(), next.getComponent().getClassName());
            Activity home = AppDriver.open(next);
            // Saving with an empty field only shows account_home_hint.
            click(home, R.id.home_addr_save);
            assertTrue(await(() -> home.getString(R.string.account_home_hint).equals(toast())));
            type(home, R.id.home_addr_edit, address);
            click(home, R.id.home_addr_save);
            // A non-empty address finishes HomeAddrActivity straight after the click, and the
            // account screen's address text then follows it.
            assertTrue(home.isFinishing());
            assertTrue(await(() -> address.equals(((TextView) screen.findViewById(R.id.address)).getText().toString())));
        }
        // After two saves one family entry remains locally, and only the second address is among
        // the cloud items.
        assertEquals(1, ReserveData.getInstance().getFamilyList().size());
        assertTrue(cloud.items("familyAddress").contains("绵阳市涪城区2号"));
        assertTrue(!cloud.items("familyAddress").contains("天府大道"));
    }

    /** A closed account screen is no longer told of a new home address; the open one shows it. */
    @Test
    public void aClosedScreenIsNotToldOfTheNewHomeAddress() throws Exception {
        logIn();
        // Built through a controller so it can be destroyed while its address view is kept for the
        // last check.
        ActivityController<AccountSettingActivity> closed = Robolectric.buildActivity(AccountSettingActivity.class).setup();
        TextView closedAddress = closed.get().findViewById(R.id.address);
        String before = closedAddress.getText().toString();
        closed.pause().stop().destroy();
        Activity screen = open(AccountSettingActivity.class, null, null);
        // Setting the address through BDMapNetReq directly, with a null callback, must still
        // update the open screen.
        BDMapNetReq.getInstance().setFamilyAddress("杭州市西湖区3号", null);
        assertTrue(await(() -> "杭州市西湖区3号".equals(((TextView) screen.findViewById(R.id.address)).getText().toString())));
        // The destroyed screen's view keeps its old text.
        assertEquals(before, closedAddress.getText().toString());
    }
}
