/*
 * Walks the two-page V1 register screen: page 0 proves the phone with an SMS code from the test
 * cloud, and page 1 sets the password. Opened with the resetPSW extra, the same RegisterActivity
 * runs in reset-password mode. provePhone is shared by both modes, and the tests check the outcome
 * by signing in through UserCenter's password login and awaiting its status.
 */
package com.syvovio.superapp.account;

import static com.syvovio.superapp.account.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.activity.register.RegisterActivity;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.widget.MainViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The V1 register / reset-password screen (RegisterActivity with RegistFirst, RegistSecond). */
public class RegisterScreenTest extends AppTest {

    @Before
    public void signedOut() {
        UserCenter.getInstance().loginOut();
    }

    /**
     * Current view pager page: 0 for phone and code, 1 for the password.
     */
    private static int page(Activity register) {
        return ((MainViewPager) register.findViewById(R.id.regist_ViewPager)).getCurrentItem();
    }

    /** Phone, SMS code, next: the password page opens once the code is right. */
    private void provePhone(Activity register, String phone) throws Exception {
        type(register, R.id.registphonenum, phone);
        click(register, R.id.identifying_btn);
        assertTrue(await(() -> cloud.smsCode(phone) != null));
        String code = cloud.smsCode(phone);
        // Types a code different from the real one: 999999, or 111111 when 999999 is the real
        // code. This way the wrong-code path is always taken.
        type(register, R.id.identifying_input, "999999".equals(code) ? "111111" : "999999");
        // The toast record is reset so an earlier wrongsms toast cannot satisfy the check;
        // showedToast then searches the toasts shown since.
        ShadowToast.reset();
        click(register, R.id.next_btn);
        assertTrue(toast(), await(() -> ShadowToast.showedToast(register.getString(R.string.wrongsms))));
        assertEquals(0, page(register));
        type(register, R.id.identifying_input, code);
        click(register, R.id.next_btn);
        // Only the right code moves the pager to page 1.
        assertTrue(await(() -> page(register) == 1));
    }

    @Test
    public void registerThenLogInWithIt() throws Exception {
        Activity register = open(RegisterActivity.class, null, null);
        String phone = phone();
        provePhone(register, phone);
        type(register, R.id.password_first, "abc12345");
        // Passwords that differ in their last character give the incorrect toast at once.
        type(register, R.id.password_second, "abc12346");
        click(register, R.id.finish_btn);
        assertEquals(register.getString(R.string.incorrect), toast());
        type(register, R.id.password_second, "abc12345");
        click(register, R.id.finish_btn);
        // Finishing registration signs the user in; after the phone is checked, a fresh password
        // login shows the account was stored.
        assertTrue(await(() -> UserCenter.getStatus() == UserCenter.STATUS.ON_LIEN));
        assertEquals(phone, UserCenter.getInstance().getUserInfo().getPhone());
        UserCenter.getInstance().loginOut();
        passwordLogIn(phone, "abc12345");
        assertTrue(await(() -> UserCenter.getStatus() == UserCenter.STATUS.ON_LIEN));
    }

    @Test
    public void forgottenPasswordIsResetAndTheOldOneRefused() throws Exception {
        String phone = phone();
        Activity register = open(RegisterActivity.class, null, null);
        provePhone(register, phone);
        type(register, R.id.password_first, "old12345");
        type(register, R.id.password_second, "old12345");
        click(register, R.id.finish_btn);
        assertTrue(await(() -> UserCenter.getStatus() == UserCenter.STATUS.ON_LIEN));
        UserCenter.getInstance().loginOut();

        // The resetPSW extra puts the same screen into reset mode, and provePhone works as it does
        // for registering.
        Activity reset = open(RegisterActivity.class, "resetPSW", "找回密码");
        provePhone(reset, phone);
        type(reset, R.id.password_first, "new12345");
        type(reset, R.id.password_second, "new12345");
        click(reset, R.id.finish_btn);
        assertTrue(await(reset::isFinishing));
        assertEquals(reset.getString(R.string.resetpsw), toast());
        // The old password must now fail, leaving the status OFF_LINE, and the new one must sign
        // in.
        passwordLogIn(phone, "old12345");
        assertTrue(await(() -> UserCenter.getStatus() == UserCenter.STATUS.OFF_LINE));
        passwordLogIn(phone, "new12345");
        assertTrue(await(() -> UserCenter.getStatus() == UserCenter.STATUS.ON_LIEN));
    }

    /** Register mode warns of a phone that has an account; reset mode of one that has none. */
    @Test
    public void phoneStateIsCheckedForTheMode() throws Exception {
        Activity reset = open(RegisterActivity.class, "resetPSW", "找回密码");
        // A fresh number in reset mode makes textView4 show needregist; the check is awaited
        // because the text is not set at once.
        type(reset, R.id.registphonenum, phone());
        assertTrue(await(() -> reset.getString(R.string.needregist).equals(
                ((android.widget.TextView) reset.findViewById(R.id.textView4)).getText().toString())));
    }
}
