/*
 * Checks that a WeChat login whose openId has no phone leads to a bind page, and that after
 * binding, the same openId signs in by itself. With no WeChat app the button is hidden. The test
 * therefore calls gotoWechatLogin and delivers the auth reply through LoginManager directly.
 */
package com.syvovio.superapp.login;

import static com.syvovio.superapp.login.LoginScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.usercenter.UserCenter;

import org.junit.Before;
import org.junit.Test;

/** WeChat login; a WeChat user without a phone binds one first. */
public class WechatTest extends AppTest {

    @Before
    public void loggedOut() throws Exception {
        reset();
    }

    @Test
    public void weChatUserBindsPhoneThenLogsInByWeChatAlone() throws Exception {
        LoginActivity login = open(1, null);
        // this phone has no WeChat app: the button is not offered
        assertEquals(View.GONE, view(login, R.id.btn_wechat).getVisibility());
        // as the WeChat button and WeChat's answer to WXEntryActivity would do
        String openId = "wx" + freshPhone();
        // The openId is made distinct per run from a fresh phone number.
        login.gotoWechatLogin();
        LoginManager.getInstance().onWxAuthResp(openId);
        assertTrue(await(() -> org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null));
        // The first login with this openId starts a separate activity, whose shown step is
        // PhoneBindFragment.
        Activity bindPage = started(login);
        assertEquals("PhoneBindFragment", step(bindPage));
        String phone = freshPhone();
        type(bindPage, R.id.et_phone_number, phone);
        click(bindPage, R.id.btn_get_sms);
        assertTrue(await(() -> "PhoneSmsVerifyFragment".equals(step(bindPage))));
        enterCode(bindPage, cloud.smsCode(phone));
        assertTrue(await(bindPage::isFinishing));
        assertEquals(phone, UserCenter.getInstance().getUserInfo().getPhone());

        // After signing out, a second login with the same openId must sign in without the bind
        // page, with the phone bound above.
        UserCenter.getInstance().loginOut();
        LoginActivity again = open(1, null);
        again.gotoWechatLogin();
        LoginManager.getInstance().onWxAuthResp(openId);
        assertTrue(await(() -> UserCenter.getStatus() == UserCenter.STATUS.ON_LIEN));
        assertEquals(phone, UserCenter.getInstance().getUserInfo().getPhone());
        assertTrue(again.isFinishing());
    }
}
