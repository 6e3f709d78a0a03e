/*
 * Covers the account actions that the H5 "mine" page sends over the JavaScript bridge, and the
 * kick-out when the same user signs in elsewhere. Each test starts from a reset state, signs in,
 * and opens the main screen, whose bridge receives the actions. Most actions start the login
 * activity on a step; the test walks its steps with the LoginScreens helpers and then checks the
 * bridge's Answer, which fills in only after the flow ends. The avatar test also plays the parts
 * of the album, the camera and the crop screen, writing pictures through the content resolver and
 * answering the started activities.
 */
package com.syvovio.superapp.login;

import static com.syvovio.superapp.login.LoginScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.usercenter.OnUserInfoListener;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The kick-out and the account pages the H5 "mine" page opens. */
public class AccountTest extends AppTest {

    /**
     * The signed-in account's phone and the main screen are set before each test and used by all
     * actions.
     */
    private String phone;
    private Activity main;

    /**
     * Resets, signs in and only then opens the main screen, so the page starts already signed in.
     */
    @Before
    public void signedIn() throws Exception {
        reset();
        phone = logIn().getPhone();
        main = openMain();
    }

    private AppDriver.Answer send(String action, String data) throws Exception {
        // The data is placed into the message as raw JSON, so callers must pass JSON text, not a
        // plain string.
        return AppDriver.sendAction(main, "sendDataToNative", "{\"action\":\"" + action + "\",\"data\":" + data + "}");
    }

    @Test
    public void changeBoundPhoneAfterSmsCheckOfTheOldOne() throws Exception {
        // The answer is returned right away; its result is filled only when the flow ends.
        AppDriver.Answer answer = send("ACTIVITY_CHANGE_PHONE", "{\"phone\":\"" + phone + "\"}");
        Activity login = started(main);
        assertEquals("ChangeBindFragment", step(login));
        click(login, R.id.btn_modify_phone);
        assertEquals("VerifyBySmsCodeFragment", step(login));
        RegisterTest.getCode(login);
        // The code is read from the cloud once it has been sent for the old phone.
        assertTrue(await(() -> cloud.smsCode(phone) != null));
        type(login, R.id.et_sms_code, cloud.smsCode(phone));
        click(login, R.id.btn_next);
        assertTrue(await(() -> "PhoneBindFragment".equals(step(login))));
        String newPhone = freshPhone();
        type(login, R.id.et_phone_number, newPhone);
        click(login, R.id.btn_get_sms);
        assertTrue(await(() -> "PhoneSmsVerifyFragment".equals(step(login))));
        enterCode(login, cloud.smsCode(newPhone));
        // The page's answer arrives only after the new phone's code is checked, and it carries the
        // new phone.
        assertTrue(await(() -> answer.result != null));
        assertTrue(answer.message(), answer.ok() && answer.message().contains(newPhone));
        assertEquals(newPhone, UserCenter.getInstance().getUserInfo().getPhone());
    }

    @Test
    public void changePasswordAfterSmsCheckIsAnsweredThenWeChatBindingToItsOwnCall() throws Exception {
        AppDriver.Answer answer = send("ACTIVITY_MODIFY_PWD", "{\"phone\":\"" + phone + "\"}");
        Activity login = started(main);
        assertEquals("VerifyBySmsCodeFragment", step(login));
        RegisterTest.getCode(login);
        assertTrue(await(() -> cloud.smsCode(phone) != null));
        type(login, R.id.et_sms_code, cloud.smsCode(phone));
        click(login, R.id.btn_next);
        assertTrue(await(() -> "SetPasswordFragment".equals(step(login))));
        // Changing the password shows no repeat field, so one entry is enough.
        assertEquals(View.GONE, login.findViewById(R.id.et_password_repeat).getVisibility());
        type(login, R.id.et_password, "pwd12345");
        click(login, R.id.btn_set_pwd);
        assertTrue(await(login::isFinishing));
        assertTrue(answer.message(), answer.ok() && answer.message().contains(phone));
        // A one-element array lets the callback hand the status back to the test.
        UserCenter.STATUS[] status = new UserCenter.STATUS[1];
        UserCenter.getInstance().login(phone, "pwd12345", s -> status[0] = s);
        assertTrue(await(() -> status[0] != null));
        assertEquals(UserCenter.STATUS.ON_LIEN, status[0]);

        // this phone has no WeChat app: the binding's own call hears so, the password page's answer stays
        AppDriver.Answer wechat = send("BIND_WECHAT", "{\"cid\":\"" + UserCenter.getInstance().getUserInfo().getCid() + "\"}");
        // An answer code of -1 marks the failed binding.
        assertTrue(wechat.message(), wechat.message().contains("\"code\":-1"));
        assertTrue(answer.message(), answer.message().contains(phone));
    }

    @Test
    public void weChatAndHuaweiIdWithoutTheirAppsAnswerErrors() throws Exception {
        AppDriver.Answer wechat = send("BIND_WECHAT", "{\"cid\":\"" + UserCenter.getInstance().getUserInfo().getCid() + "\"}");
        assertFalse(wechat.ok());
        assertTrue(wechat.message(), wechat.message().contains("\"code\":-1"));
        AppDriver.Answer huawei = send("ACTION_THIRDPLAT_LOGIN", "{}");
        assertFalse(huawei.ok());
        // The Huawei ID answer reports its failure with a StatusCode field.
        assertTrue(huawei.message(), huawei.message().contains("StatusCode"));
    }

    @Test
    public void autoLoginAtStartThenSignOut() throws Exception {
        // Clearing the singleton makes the next getInstance build a fresh UserCenter, as at app
        // start. Auto-login must then bring back the same phone's account.
        clear(UserCenter.class, "sInstance");
        UserCenter.getInstance().loginOut();
        AppDriver.Answer auto = send("ACTIVITY_AUTO_LOGIN", "{}");
        assertTrue(await(() -> auto.result != null));
        assertTrue(auto.message(), auto.ok());
        assertEquals(phone, UserCenter.getInstance().getUserInfo().getPhone());
        send("ACTIVITY_SIGN_OUT", "{}");
        assertEquals(UserCenter.STATUS.OFF_LINE, UserCenter.getStatus());
        AppDriver.Answer again = send("ACTIVITY_AUTO_LOGIN", "{}");
        // After signing out, auto-login has nothing to restore and fails.
        assertFalse(again.ok());
    }

    @Test
    public void nicknameIsKeptByTheCloud() throws Exception {
        AppDriver.Answer answer = send("ACTIVITY_CHANGE_NAME", "{\"name\":\"小明\"}");
        assertTrue(await(() -> answer.result != null));
        assertTrue(answer.message(), answer.ok() && answer.message().contains("小明"));
        UserInfo[] read = new UserInfo[1];
        // Reads the user info back from the cloud, so the name is checked where it is stored, not
        // only in the page's answer.
        UserCenter.getInstance().requestUserInfo(listener(read));
        assertTrue(await(() -> read[0] != null));
        assertEquals("小明", read[0].getNickName());
    }

    @Test
    public void avatarsFromTheAlbumAndTheCameraAreCroppedAndUploaded() throws Exception {
        // Both permissions are granted first, so the avatar menu starts its screens without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ContentResolver resolver = main.getContentResolver();
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "holiday.jpg");
        // A new image row in the media store stands for the album photo the user picks.
        Uri inAlbum = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        try (OutputStream out = resolver.openOutputStream(inAlbum)) {
            // 520x390 with a white band 520/8 = 65 wide; the middle square starts at (520-390)/2 =
            // 65, so the band falls just outside it. For 320x240 both numbers are 40.
            out.write(picture(520, 390, 0xff8000, "png"));
        }

        AppDriver.Answer fromAlbum = send("ACTIVITY_MODIFY_AVATAR", "{}");
        Intent pick = choose(R.id.btn_pick_photo);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The album answers with the picked photo's uri.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(inAlbum));
        crop();
        assertUploaded(fromAlbum, 0xff8000);

        AppDriver.Answer fromCamera = send("ACTIVITY_MODIFY_AVATAR", "{}");
        Intent capture = choose(R.id.btn_take_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Like a camera, the test writes the photo to the uri the capture intent names.
        try (OutputStream out = resolver.openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(picture(320, 240, 0x2060c0, "jpg"));
        }
        // The camera answers with no data, so the app must read the photo from the uri it gave.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        crop();
        assertUploaded(fromCamera, 0x2060c0);
    }

    /** Taps a choice of the avatar menu; the screen it starts for a result (after the permission check). */
    private Intent choose(int button) throws Exception {
        // Searches every window root for a shown one holding the button, the popup menu; if
        // several match, the last one found is used.
        View menu = null;
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root.findViewById(button) != null && root.isShown()) {
                menu = root;
            }
        }
        menu.findViewById(button).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Polls for the started intent; started[0] is tested first so that a later empty poll
        // cannot overwrite an intent already found.
        assertTrue(await(() -> started[0] != null || (started[0] = shadowOf(main).getNextStartedActivityForResult()) != null));
        return started[0].intent;
    }

    /** The crop screen's part: the middle square of the picture it is given goes to the place it is told, then it answers OK. */
    private void crop() throws Exception {
        // After the picture is chosen, the app starts a crop request for a result.
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        ContentResolver resolver = main.getContentResolver();
        try (java.io.InputStream in = resolver.openInputStream(crop.intent.getData());
             OutputStream out = resolver.openOutputStream(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(in);
            // For 520x390 the side is 390, cut from x 65 and y 0.
            int side = Math.min(image.getWidth(), image.getHeight());
            javax.imageio.ImageIO.write(image.getSubimage((image.getWidth() - side) / 2, (image.getHeight() - side) / 2, side, side), "jpg", out);
        }
        // The crop answers OK with an empty intent, so the app must read the result from the
        // output it named.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    /** The page got the url of the uploaded avatar; the cloud serves the square, 800x800, in its colour to the edges. */
    private static void assertUploaded(AppDriver.Answer answer, int rgb) throws Exception {
        assertTrue(await(() -> answer.result != null));
        // The answer's url must also be the icon url stored for the user.
        String url = new org.json.JSONObject(answer.message()).getString("url");
        assertEquals(url, UserCenter.getInstance().getUserInfo().getIconURL());
        java.awt.image.BufferedImage served = javax.imageio.ImageIO.read(new URL(url));
        assertEquals("800x800", served.getWidth() + "x" + served.getHeight());
        // Pixel (40, 400) lies near the left edge at mid-height; it has the picture's colour only
        // if the white band was cropped away.
        int pixel = served.getRGB(40, 400);
        // Compares blue, green and red in turn, each within 23 of the expected value, allowing for
        // JPEG loss.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(pixel), Math.abs((pixel >> shift & 255) - (rgb >> shift & 255)) < 24);
        }
    }

    /** A picture of one colour but for a white band at its left, outside its middle square. */
    private static byte[] picture(int width, int height, int rgb, String format) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(new java.awt.Color(rgb));
        // The colour fill starts at a width of width/8, and the white band covers the strip to its
        // left.
        graphics.fillRect(width / 8, 0, width, height);
        graphics.setColor(java.awt.Color.WHITE);
        graphics.fillRect(0, 0, width / 8, height);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, format, bytes);
        return bytes.toByteArray();
    }

    @Test
    public void signedInElsewhereSignsThisPhoneOut() throws Exception {
        // Another device asks for a code and signs in with it, which makes this phone's session
        // out of date.
        post("/cuc/userSystem/getSmsCode", "{\"phone\":\"" + phone + "\"}");
        post("/cuc/userSystem/loginBySmsCode", "{\"phone\":\"" + phone + "\",\"smsCode\":\"" + cloud.smsCode(phone) + "\"}");
        // The next cloud call from this phone finds the session replaced, and the status turns to
        // OFF_LINE.
        UserCenter.getInstance().requestUserInfo(listener(new UserInfo[1]));
        assertTrue(await(() -> UserCenter.getStatus() == UserCenter.STATUS.OFF_LINE));
    }

    /**
     * Only a successful read fills the array; edits and failures leave it null.
     */
    private static OnUserInfoListener listener(UserInfo[] read) {
        return new OnUserInfoListener() {
            @Override
            public void onGetUserInfo(UserInfo userInfo) {
                read[0] = userInfo;
            }

            @Override
            public void onEditUserInfo(UserInfo userInfo) {
            }

            @Override
            public void onUserInfoFailure() {
            }
        };
    }

    /** Another phone of the same user talking to the cloud. */
    private static void post(String path, String json) throws Exception {
        // Talks straight to the test cloud on the local host, bypassing the app's network layer.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The other device's calls must succeed, or the kick-out would not happen.
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }
}
