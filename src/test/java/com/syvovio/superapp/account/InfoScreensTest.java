/*
 * Opens the V1 info screens the way a user reaches them: the agreement from RegisterActivity, the
 * about screen from SettingActivity, and the maintenance screen directly. Each test follows the
 * intent started by the clicked row and checks the resulting text, toast or call intent.
 */
package com.syvovio.superapp.account;

import static com.syvovio.superapp.account.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.activity.accountsetting.AboutUsActivity;
import com.syvovio.superapp.activity.accountsetting.MaintainActivity;
import com.syvovio.superapp.activity.accountsetting.SettingActivity;
import com.syvovio.superapp.activity.register.AgreementActivity;
import com.syvovio.superapp.activity.register.RegisterActivity;
import com.syvovio.superapp.utility.AppInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The V1 agreement, about and maintenance screens. */
public class InfoScreensTest extends AppTest {

    @Test
    public void agreementOpensFromRegistering() throws Exception {
        Activity register = open(RegisterActivity.class, null, null);
        click(register, R.id.agrementline);
        // The click only records the started intent, and AppDriver.open then launches it so the
        // agreement text can be read.
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), next.getComponent().getClassName());
        Activity agreement = AppDriver.open(next);
        assertTrue(((TextView) agreement.findViewById(R.id.agreementText)).getText().toString().startsWith("注册协议"));
    }

    @Test
    public void aboutShowsTheVersionAndSharingNeedsAMessagingApp() throws Exception {
        Activity settings = open(SettingActivity.class, null, null);
        click(settings, R.id.about_layout);
        Activity about = AppDriver.open(shadowOf(settings).getNextStartedActivity());
        assertTrue(about instanceof AboutUsActivity);
        // The about screen shows the installed versionName.
        assertEquals(AppInfo.getVersionName(), ((TextView) about.findViewById(R.id.version)).getText().toString());
        click(about, R.id.img_share);
        // Tapping share in this environment is expected to show only the asserted toast.
        assertEquals("不存在分享组件", toast());
    }

    @Test
    public void maintenanceCallsTheTappedHotlineAfterConfirming() throws Exception {
        Activity maintain = open(MaintainActivity.class, null, null);
        click(maintain, R.id.fridge1);
        // Tapping a hotline row starts nothing until the dialog's confirm button is pressed. Only
        // then is an ACTION_CALL intent started with that row's number.
        assertEquals(null, shadowOf(maintain).peekNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_confirm).performClick();
        Intent call = shadowOf(maintain).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel://4000000002", call.getDataString());
    }
}
