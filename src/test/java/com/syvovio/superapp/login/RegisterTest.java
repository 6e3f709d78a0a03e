/*
 * Covers registration on the screen opened with login_type 5, and password reset reached from
 * password login, using the LoginScreens helpers. Registration checks the empty-code, wrong-code
 * and password-mismatch tips before it succeeds. An already registered phone gets a dialog that
 * leads to SMS login. A reset password replaces the old one, which is then refused.
 */
package com.syvovio.superapp.login;

import static com.syvovio.superapp.login.LoginScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.usercenter.UserCenter;

import org.junit.Before;
import org.junit.Test;

/** Register with an SMS code and a password; reset a forgotten password. */
public class RegisterTest extends AppTest {

    @Before
    public void loggedOut() throws Exception {
        reset();
    }

    /** The get-code button inside the code field. */
    static void getCode(Activity login) {
        // The search is limited to the code field's view, where the get-code button is embedded.
        view(login, R.id.et_sms_code).findViewById(R.id.btn_get_code).performClick();
    }

    @Test
    public void registerSetsPasswordAndSignsIn() throws Exception {
        Activity login = open(5, null);
        assertEquals("RegisterFragment", step(login));
        String phone = freshPhone();
        type(login, R.id.et_phone_number, phone);
        tick(login);
        click(login, R.id.btn_next);
        // Next with no code entered shows please_input_checkcode at once, without waiting.
        assertEquals(login.getString(R.string.please_input_checkcode), text(login, R.id.tv_code_error_tip));
        getCode(login);
        // The code is requested asynchronously, and the wait ends once the cloud has issued one.
        assertTrue(await(() -> cloud.smsCode(phone) != null));
        // Enters a code that differs from the issued one: 111111 if the issued code is 999999,
        // otherwise 999999.
        type(login, R.id.et_sms_code, "999999".equals(cloud.smsCode(phone)) ? "111111" : "999999");
        click(login, R.id.btn_next);
        assertTrue(await(() -> login.getString(R.string.sms_code_error_or_timeout).equals(text(login, R.id.tv_code_error_tip))));
        type(login, R.id.et_sms_code, cloud.smsCode(phone));
        click(login, R.id.btn_next);
        assertTrue(await(() -> "SetPasswordFragment".equals(step(login))));
        type(login, R.id.et_password, "abc12345");
        type(login, R.id.et_password_repeat, "abc12346");
        click(login, R.id.btn_set_pwd);
        // The mismatch message is a literal string shown in the repeat field's tip, not a
        // resource.
        assertEquals("两次密码不一致", text(login, R.id.tv_code_error_tip_repeat));
        type(login, R.id.et_password_repeat, "abc12345");
        click(login, R.id.btn_set_pwd);
        assertTrue(await(login::isFinishing));
        assertEquals(phone, UserCenter.getInstance().getUserInfo().getPhone());
        assertEquals(UserCenter.STATUS.ON_LIEN, UserCenter.getStatus());
    }

    @Test
    public void registeredPhoneIsOfferedLogin() throws Exception {
        String phone = freshPhone();
        // The phone is registered before the register screen opens, so asking for a code there
        // brings up a dialog.
        register(cloud, phone, "abc12345");
        Activity login = open(5, null);
        type(login, R.id.et_phone_number, phone);
        getCode(login);
        assertTrue(await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        // dialog_reset in that dialog moves the screen to SMS code login.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_reset).performClick();
        assertTrue(await(() -> "PhoneSmsLoginFragment".equals(step(login))));
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() throws Exception {
        String phone = freshPhone();
        register(cloud, phone, "old12345");
        Activity login = open(1, null);
        click(login, R.id.btn_pwd_login);
        type(login, R.id.et_phone_number, phone);
        click(login, R.id.btn_forget_psw);
        assertEquals("ForgetPasswordFragment", step(login));
        // The forget-password step has its own phone field, so the phone is typed again there.
        type(login, R.id.et_phone_number, phone);
        click(login, R.id.btn_get_sms);
        assertTrue(await(() -> "PhoneSmsVerifyFragment".equals(step(login))));
        enterCode(login, cloud.smsCode(phone));
        assertTrue(await(() -> "SetPasswordFragment".equals(step(login))));
        type(login, R.id.et_password, "new12345");
        click(login, R.id.btn_set_pwd);
        assertTrue(await(() -> "PhonePwdLoginFragment".equals(step(login))));
        tick(login);
        type(login, R.id.et_phone_number, phone);
        // The old password must now be refused with authority_error before the new one signs in.
        type(login, R.id.et_password, "old12345");
        click(login, R.id.btn_login);
        assertTrue(await(() -> login.getString(R.string.authority_error).equals(text(login, R.id.tv_code_error_tip))));
        type(login, R.id.et_password, "new12345");
        click(login, R.id.btn_login);
        assertTrue(await(login::isFinishing));
        assertEquals(UserCenter.STATUS.ON_LIEN, UserCenter.getStatus());
    }
}
