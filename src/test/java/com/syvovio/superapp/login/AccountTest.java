package com.syvovio.superapp.login;

import static com.syvovio.superapp.login.LoginScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.usercenter.OnUserInfoListener;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserInfo;

import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Jobs 7-10 and the kick-out: the account pages the H5 "mine" page opens. */
public class AccountTest extends AppTest {

    private String phone;
    private Activity main;

    @Before
    public void signedIn() throws Exception {
        reset();
        phone = logIn().getPhone();
        main = openMain();
    }

    private AppDriver.Answer send(String action, String data) throws Exception {
        return AppDriver.sendAction(main, "sendDataToNative", "{\"action\":\"" + action + "\",\"data\":" + data + "}");
    }

    @Test
    public void changeBoundPhoneAfterSmsCheckOfTheOldOne() throws Exception {
        AppDriver.Answer answer = send("ACTIVITY_CHANGE_PHONE", "{\"phone\":\"" + phone + "\"}");
        Activity login = started(main);
        assertEquals("ChangeBindFragment", step(login));
        click(login, R.id.btn_modify_phone);
        assertEquals("VerifyBySmsCodeFragment", step(login));
        RegisterTest.getCode(login);
        assertTrue(await(() -> cloud.smsCode(phone) != null));
        type(login, R.id.et_sms_code, cloud.smsCode(phone));
        click(login, R.id.btn_next);
        assertTrue(await(() -> "PhoneBindFragment".equals(step(login))));
        String newPhone = freshPhone();
        type(login, R.id.et_phone_number, newPhone);
        click(login, R.id.btn_get_sms);
        assertTrue(await(() -> "PhoneSmsVerifyFragment".equals(step(login))));
        enterCode(login, cloud.smsCode(newPhone));
        assertTrue(await(() -> answer.result != null));
        assertTrue(answer.message(), answer.ok() && answer.message().contains(newPhone));
        assertEquals(newPhone, UserCenter.getInstance().getUserInfo().getPhone());
    }

    @Test
    public void changePasswordAfterSmsCheck() throws Exception {
        send("ACTIVITY_MODIFY_PWD", "{\"phone\":\"" + phone + "\"}");
        Activity login = started(main);
        assertEquals("VerifyBySmsCodeFragment", step(login));
        RegisterTest.getCode(login);
        assertTrue(await(() -> cloud.smsCode(phone) != null));
        type(login, R.id.et_sms_code, cloud.smsCode(phone));
        click(login, R.id.btn_next);
        assertTrue(await(() -> "SetPasswordFragment".equals(step(login))));
        type(login, R.id.et_password, "pwd12345");
        click(login, R.id.btn_set_pwd);
        assertTrue(await(login::isFinishing));
        UserCenter.STATUS[] status = new UserCenter.STATUS[1];
        UserCenter.getInstance().login(phone, "pwd12345", s -> status[0] = s);
        assertTrue(await(() -> status[0] != null));
        assertEquals(UserCenter.STATUS.ON_LIEN, status[0]);
    }

    @Test
    public void weChatAndHuaweiIdWithoutTheirAppsAnswerErrors() throws Exception {
        AppDriver.Answer wechat = send("BIND_WECHAT", "{\"cid\":\"" + UserCenter.getInstance().getUserInfo().getCid() + "\"}");
        assertFalse(wechat.ok());
        assertTrue(wechat.message(), wechat.message().contains("\"code\":-1"));
        AppDriver.Answer huawei = send("ACTION_THIRDPLAT_LOGIN", "{}");
        assertFalse(huawei.ok());
        assertTrue(huawei.message(), huawei.message().contains("StatusCode"));
    }

    @Test
    public void autoLoginAtStartThenSignOut() throws Exception {
        clear(UserCenter.class, "sInstance");
        UserCenter.getInstance().loginOut();
        AppDriver.Answer auto = send("ACTIVITY_AUTO_LOGIN", "{}");
        assertTrue(await(() -> auto.result != null));
        assertTrue(auto.message(), auto.ok());
        assertEquals(phone, UserCenter.getInstance().getUserInfo().getPhone());
        send("ACTIVITY_SIGN_OUT", "{}");
        assertEquals(UserCenter.STATUS.OFF_LINE, UserCenter.getStatus());
        AppDriver.Answer again = send("ACTIVITY_AUTO_LOGIN", "{}");
        assertFalse(again.ok());
    }

    @Test
    public void nicknameIsKeptByTheCloud() throws Exception {
        AppDriver.Answer answer = send("ACTIVITY_CHANGE_NAME", "{\"name\":\"小明\"}");
        assertTrue(await(() -> answer.result != null));
        assertTrue(answer.message(), answer.ok() && answer.message().contains("小明"));
        UserInfo[] read = new UserInfo[1];
        UserCenter.getInstance().requestUserInfo(listener(read));
        assertTrue(await(() -> read[0] != null));
        assertEquals("小明", read[0].getNickName());
    }

    @Test
    public void avatarOffersAlbumAndCamera() throws Exception {
        send("ACTIVITY_MODIFY_AVATAR", "{}");
        View menu = null;
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root.findViewById(R.id.btn_pick_photo) != null) {
                menu = root;
            }
        }
        assertTrue(menu != null && menu.findViewById(R.id.btn_take_photo) != null);
    }

    @Test
    public void signedInElsewhereSignsThisPhoneOut() throws Exception {
        post("/cuc/userSystem/getSmsCode", "{\"phone\":\"" + phone + "\"}");
        post("/cuc/userSystem/loginBySmsCode", "{\"phone\":\"" + phone + "\",\"smsCode\":\"" + cloud.smsCode(phone) + "\"}");
        UserCenter.getInstance().requestUserInfo(listener(new UserInfo[1]));
        assertTrue(await(() -> UserCenter.getStatus() == UserCenter.STATUS.OFF_LINE));
    }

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
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }
}
