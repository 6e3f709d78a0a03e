/*
 * Runs the login flows end to end on the LoginScreens helpers: the page's ACTIVITY_LOGIN action,
 * SMS code login with its refusals, password login with its refusals, and the text size of the
 * login button. Each test starts signed out. Codes are read from the cloud as it issued them.
 * Results are checked through both the screen's error tips and UserCenter's status.
 */
package com.syvovio.superapp.login;

import static com.syvovio.superapp.login.LoginScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.widget.ProgressButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** One-tap login (falls back to SMS without a SIM), SMS code login, password login. */
public class LoginTest extends AppTest {

    @Before
    public void loggedOut() throws Exception {
        // Clears singletons and signs out, so no test inherits another test's session.
        reset();
    }

    @Test
    public void pageLoginWithoutSimGoesBySmsCodeAndAnswersThePage() throws Exception {
        Activity main = openMain();
        // The returned answer stays empty until the login screen reports back, so it is read only
        // after the code is entered.
        AppDriver.Answer answer = AppDriver.sendAction(main, "sendDataToNative", "{\"action\":\"ACTIVITY_LOGIN\"}");
        Activity login = started(main);
        assertEquals("PhoneSmsLoginFragment", step(login));
        String phone = freshPhone();
        type(login, R.id.et_phone_number, phone);
        tick(login);
        click(login, R.id.btn_get_sms);
        assertTrue(await(() -> "PhoneSmsVerifyFragment".equals(step(login))));
        enterCode(login, cloud.smsCode(phone));
        // The page is answered only after the code is accepted, and the answer's message carries
        // the signed-in phone.
        assertTrue(await(() -> answer.result != null));
        assertTrue(answer.ok());
        assertTrue(answer.message(), answer.message().contains(phone));
        assertEquals(UserCenter.STATUS.ON_LIEN, UserCenter.getStatus());
        assertTrue(login.isFinishing());
    }

    @Test
    public void smsLoginRefusesBadNumberNoConsentWrongAndExpiredCode() throws Exception {
        Activity login = open(1, null);
        // Five digits give the phone_invalid tip, which is read right after the click without
        // waiting.
        type(login, R.id.et_phone_number, "12345");
        tick(login);
        click(login, R.id.btn_get_sms);
        assertEquals(login.getString(R.string.phone_invalid), text(login, R.id.tv_code_error_tip));
        String phone = freshPhone();
        type(login, R.id.et_phone_number, phone);
        ((android.widget.CheckBox) view(login, R.id.cb_privacy)).setChecked(false);
        // With the privacy box unticked, the click must request no code, so the cloud holds none
        // for this phone.
        click(login, R.id.btn_get_sms);
        assertEquals(null, cloud.smsCode(phone));
        tick(login);
        click(login, R.id.btn_get_sms);
        assertTrue(await(() -> "PhoneSmsVerifyFragment".equals(step(login))));
        String right = cloud.smsCode(phone);
        // Picks a code that cannot equal the issued one: 111111 if the issued code happens to be
        // 000000, otherwise 000000.
        enterCode(login, right.equals("000000") ? "111111" : "000000");
        assertTrue(await(() -> login.getString(R.string.sms_code_error).equals(text(login, R.id.tv_code_error_tip))));
        // The right code entered after expiry gives the timeout tip and switches the resend button
        // to its timeout text.
        cloud.expireSmsCode(phone);
        enterCode(login, right);
        assertTrue(await(() -> login.getString(R.string.sms_code_timeout).equals(text(login, R.id.tv_code_error_tip))));
        assertEquals(login.getString(R.string.sms_timeout_resend), text(login, R.id.btn_resend_sms));
        assertEquals(UserCenter.STATUS.OFF_LINE, UserCenter.getStatus());
    }

    @Test
    public void passwordLoginSignsInAndRefusesWrongPasswordAndUnknownPhone() throws Exception {
        String phone = freshPhone();
        // Registering through RegisterUtils directly means the login screen starts with an
        // existing account for this phone.
        register(cloud, phone, "secret12");
        Activity login = open(1, null);
        click(login, R.id.btn_pwd_login);
        assertEquals("PhonePwdLoginFragment", step(login));
        tick(login);
        // A second fresh phone has no account, so the first attempt gets phone_not_exist. The
        // wrong password on the registered phone comes next, then the right one.
        type(login, R.id.et_phone_number, freshPhone());
        type(login, R.id.et_password, "secret12");
        click(login, R.id.btn_login);
        assertTrue(await(() -> login.getString(R.string.phone_not_exist).equals(text(login, R.id.tv_code_error_tip))));
        type(login, R.id.et_phone_number, phone);
        type(login, R.id.et_password, "secret13");
        click(login, R.id.btn_login);
        assertTrue(await(() -> login.getString(R.string.authority_error).equals(text(login, R.id.tv_code_error_tip))));
        // Both refusals leave the user signed out.
        assertEquals(UserCenter.STATUS.OFF_LINE, UserCenter.getStatus());
        type(login, R.id.et_password, "secret12");
        click(login, R.id.btn_login);
        // Success finishes the screen and fills UserCenter with the registered phone.
        assertTrue(await(login::isFinishing));
        assertEquals(phone, UserCenter.getInstance().getUserInfo().getPhone());
        assertEquals(UserCenter.STATUS.ON_LIEN, UserCenter.getStatus());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void theLoginButtonShowsItsTextAtTheSizeTheLayoutGivesInSp() throws Exception {
        Activity login = open(1, null);
        android.util.DisplayMetrics metrics = login.getResources().getDisplayMetrics();
        // given carries the pb_a_textSize attribute through a built attribute set. plain has no
        // attributes, so it shows the widget's default size.
        ProgressButton given = new ProgressButton(login, Robolectric.buildAttributeSet().addAttribute(R.attr.pb_a_textSize, "14sp").build());
        ProgressButton plain = new ProgressButton(login);
        // At xxhdpi the density is 3. With font scale 1, 14 sp becomes 42 px and the default 18 sp
        // becomes 54 px. applyDimension computes the same values from the metrics, compared within
        // 0.01.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, metrics), ((TextView) given.findViewById(R.id.btn_internal)).getTextSize(), 0.01f);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, metrics), ((TextView) plain.findViewById(R.id.btn_internal)).getTextSize(), 0.01f);
    }
}
