/*
 * Exercises the V1 account-editing screens of a signed-in user against the test cloud. Each test
 * opens a screen with the AccountScreens helpers, types and clicks as a user would, then checks
 * toasts, whether the screen finishes, the cloud's stored records and UserCenter's state. A
 * @Before step signs out and logs in again, so each test starts with a fresh user whose phone is
 * kept in a field. Checks that depend on a cloud reply use await, while local input checks read
 * the toast right after the click. The nested Edits listener lets UserCenter calls be made without
 * handling their results.
 */
package com.syvovio.superapp.account;

import static com.syvovio.superapp.account.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.activity.ModifyPhoneActivity;
import com.syvovio.superapp.activity.accountsetting.FeedbackActivity;
import com.syvovio.superapp.activity.accountsetting.IsReceiveMessageActivity;
import com.syvovio.superapp.activity.register.ResetNickName;
import com.syvovio.superapp.activity.register.ResetPassword;
import com.syvovio.superapp.usercenter.UserCenter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The V1 nickname, password, phone, message-switch and feedback screens of a signed-in user. */
public class AccountEditTest extends AppTest {

    /**
     * Phone number of the user signed in by signedIn; the cloud's SMS codes and user records are
     * looked up by it.
     */
    private String phone;

    @Before
    public void signedIn() throws Exception {
        // Signing out first stops a user left signed in by an earlier test from carrying over into
        // logIn.
        UserCenter.getInstance().loginOut();
        phone = logIn().getPhone();
    }

    @Test
    public void nicknameIsKeptByTheCloud() throws Exception {
        Activity screen = open(ResetNickName.class, null, null);
        // A nickname with a space is refused with the correctnickname toast, which is read at once
        // without await.
        type(screen, R.id.reset_old, "a b");
        click(screen, R.id.save);
        assertEquals(screen.getString(R.string.correctnickname), toast());
        type(screen, R.id.reset_old, "小明");
        click(screen, R.id.save);
        // The valid nickname needs the cloud's answer, so the success toast is awaited and not
        // read at once.
        assertTrue(await(() -> screen.getString(R.string.nickname_success).equals(toast())));
        // The new name must reach both the cloud record and the cached user info.
        assertTrue(cloud.user(phone).contains("小明"));
        assertEquals("小明", UserCenter.getInstance().getUserInfo().getNickName());
    }

    @Test
    public void passwordIsChangedOnlyWithTheRightOldOne() throws Exception {
        // A fresh number, separate from the signed-in phone, so that this password account starts
        // with a known old password.
        String registered = phone();
        // The screen opens while the logIn user is still signed in; the sign-out and the new
        // password login below happen with it already open.
        Activity screen = open(ResetPassword.class, null, null);
        // a password account of its own: registered and signed in through the app's user centre
        UserCenter.getInstance().loginOut();
        UserCenter.getInstance().getSMS(registered, new Edits());
        // The code exists only after the cloud has answered getSMS, so it is awaited before
        // register reads it.
        assertTrue(await(() -> cloud.smsCode(registered) != null));
        UserCenter.getInstance().register(registered, cloud.smsCode(registered), "old12345", new Edits());
        assertTrue(await(() -> cloud.user(registered) != null));
        passwordLogIn(registered, "old12345");
        assertTrue(await(() -> UserCenter.getStatus() == UserCenter.STATUS.ON_LIEN));

        // A wrong old password is refused only after the request is answered, hence the await on
        // wrong_psw.
        type(screen, R.id.reset_old, "bad12345");
        type(screen, R.id.reset_new, "new12345");
        type(screen, R.id.reset_new_repeat, "new12345");
        click(screen, R.id.finish_btn);
        assertTrue(await(() -> screen.getString(R.string.wrong_psw).equals(toast())));
        // The old field still holds bad12345, but the new password 111111 is refused at once with
        // the single_password toast, checked without waiting.
        type(screen, R.id.reset_new, "111111");
        type(screen, R.id.reset_new_repeat, "111111");
        click(screen, R.id.finish_btn);
        assertEquals(screen.getString(R.string.single_password), toast());
        type(screen, R.id.reset_old, "old12345");
        type(screen, R.id.reset_new, "new12345");
        type(screen, R.id.reset_new_repeat, "new12345");
        // With the right old password the screen finishes and shows changepsw; signing in again
        // with new12345 then proves the password was changed.
        click(screen, R.id.finish_btn);
        assertTrue(await(screen::isFinishing));
        assertEquals(screen.getString(R.string.changepsw), toast());
        UserCenter.getInstance().loginOut();
        passwordLogIn(registered, "new12345");
        assertTrue(await(() -> UserCenter.getStatus() == UserCenter.STATUS.ON_LIEN));
    }

    /** Checks the bound phone with its SMS code, then types a new number; returns that number. */
    private String newPhoneAfterTheOldOnesCode(Activity screen) throws Exception {
        // send_btn first asks for a code for the bound phone, the one passed in as the phone
        // extra, which is why the cloud is polled for that number.
        click(screen, R.id.send_btn);
        assertTrue(await(() -> cloud.smsCode(phone) != null));
        enterCode(screen, cloud.smsCode(phone));
        // The new-phone section becomes visible only after the old code is accepted, so typing
        // waits for it.
        assertTrue(await(() -> screen.findViewById(R.id.ll_new_phone).isShown()));
        String newPhone = phone();
        type(screen, R.id.new_phone_edit, newPhone);
        return newPhone;
    }

    @Test
    public void boundPhoneIsChangedAfterBothCodes() throws Exception {
        Activity screen = open(ModifyPhoneActivity.class, "phone", phone);
        String newPhone = newPhoneAfterTheOldOnesCode(screen);
        // The button is forced back to enabled before it is clicked again for the new number, and
        // the await confirms the change took effect.
        screen.findViewById(R.id.send_btn).setEnabled(true);
        assertTrue(await(() -> screen.findViewById(R.id.send_btn).isEnabled()));
        click(screen, R.id.send_btn);
        assertTrue(await(() -> cloud.smsCode(newPhone) != null));
        enterCode(screen, cloud.smsCode(newPhone));
        assertTrue(await(screen::isFinishing));
        // After both codes the new number has a cloud user and a cardPhones entry, and the app is
        // signed out.
        assertTrue(cloud.user(newPhone) != null);
        assertTrue(cloud.items("cardPhones").contains(newPhone));
        assertEquals(UserCenter.STATUS.OFF_LINE, UserCenter.getStatus());
    }

    @Test
    public void aShortenedNewNumberGetsNoCode() throws Exception {
        Activity screen = open(ModifyPhoneActivity.class, "phone", phone);
        String newPhone = newPhoneAfterTheOldOnesCode(screen);
        // The toast for the new number is awaited first. The number is then cut to 10 digits, one
        // short of the 11 that phone makes, so send_btn refuses it with rightcount.
        assertTrue(await(() -> "手机号未被注册".equals(toast())));
        type(screen, R.id.new_phone_edit, newPhone.substring(0, 10));
        click(screen, R.id.send_btn);
        assertEquals(screen.getString(R.string.rightcount), toast());
    }

    /**
     * Fills the six one-character code boxes in order after focusing the first. code must have at
     * least six characters, or substring throws. The 100 ms idle lets the screen react to the last
     * box.
     */
    private static void enterCode(Activity screen, String code) {
        int[] boxes = {R.id.ed1, R.id.ed2, R.id.ed3, R.id.ed4, R.id.ed5, R.id.ed6};
        screen.findViewById(R.id.ed1).requestFocus();
        for (int i = 0; i < 6; i++) {
            ((TextView) screen.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        AppDriver.idle(java.time.Duration.ofMillis(100));
    }

    @Test
    public void messageSwitchesAreKept() throws Exception {
        // A controller is used in place of open so the screen can be fully paused, stopped and
        // destroyed after its back button. This shows the switch states are stored and not just
        // held by the instance.
        org.robolectric.android.controller.ActivityController<IsReceiveMessageActivity> controller =
                Robolectric.buildActivity(IsReceiveMessageActivity.class).setup();
        ToggleButton fault = controller.get().findViewById(R.id.fault_message_toggle);
        // The fault switch starts on, and one click turns it off.
        assertTrue(fault.isChecked());
        fault.performClick();
        controller.get().findViewById(R.id.product_specification_back).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        Activity again = open(IsReceiveMessageActivity.class, null, null);
        // A newly opened screen shows the fault switch off and the untouched smart switch still
        // on.
        assertFalse(((ToggleButton) again.findViewById(R.id.fault_message_toggle)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.smart_message_toggle)).isChecked());
    }

    @Test
    public void feedbackIsSentToTheCloud() throws Exception {
        Activity screen = open(FeedbackActivity.class, null, null);
        // With nothing chosen, sure shows no_fridge_binding; choosing item 1 of the type spinner
        // gets past that check.
        click(screen, R.id.sure);
        assertEquals(screen.getString(R.string.no_fridge_binding), toast());
        ((Spinner) screen.findViewById(R.id.feedback_type_spinner)).setSelection(1);
        AppDriver.idle(java.time.Duration.ofMillis(100));
        type(screen, R.id.suggestion_title, "门铃");
        click(screen, R.id.sure);
        // A title without content gives feedback_data_null.
        assertEquals(screen.getString(R.string.feedback_data_null), toast());
        type(screen, R.id.feedback_edit_content, "声音太小");
        click(screen, R.id.sure);
        assertTrue(await(() -> screen.getString(R.string.feedback_suc).equals(toast())));
        // The cloud feedback record must hold both the content and the signed-in phone.
        assertTrue(cloud.items("feedback").contains("声音太小"));
        assertTrue(cloud.items("feedback").contains(phone));
    }

    /** Answers of the user-centre edits nobody waits for. */
    static class Edits implements com.syvovio.superapp.usercenter.OnUserEditLisener {
        /**
         * Every callback is empty; the tests learn results from the cloud and from UserCenter's
         * status instead.
         */
        public void onBindNewPhone(int status, String message) { }
        public void onGetSms(String phone, boolean success) { }
        public void onRegisterLisener(String phone, boolean success) { }
        public void onPwdChange(String code, boolean success) { }
        public void onPwdChangeByphone(String phone, boolean success) { }
        public void onCheckPhoneExist(String phone, int status) { }
        public void onCheckAuthcode(String phone, int status) { }
    }
}
