package com.syvovio.superapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.syvovio.superapp.main.MainActivity;
import com.syvovio.superapp.main.PrivacyPolicyActivity;
import com.syvovio.superapp.utility.AppInfo;
import com.syvovio.superapp.utility.cache.SharedPref;

import org.junit.Test;

/** The start: launcher, privacy policy, guide, main screen. */
public class StartTest extends AppTest {

    @Test
    public void launcherLeadsThroughPolicyAndGuideToTheHomePage() throws Exception {
        Activity main = AppDriver.followStart(AppDriver.launch());

        assertTrue(main instanceof MainActivity);
        assertFalse(main.isFinishing());
        assertTrue(SharedPref.getInstance().getBoolean("AgreePolicy", false));
        assertEquals(AppInfo.getVersionCode(), SharedPref.getInstance().getInt("VERSION_CODE", 0));
        assertTrue(((MainActivity) main).isStartEnd);
        assertEquals(MainActivity.HOME_PAGE, shadowOf(AppDriver.find(main.getWindow().getDecorView(),
                android.webkit.WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void refusingThePolicyLeavesTheApp() throws Exception {
        Activity policy = started(AppDriver.open(new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class)));
        assertTrue(policy instanceof PrivacyPolicyActivity);

        policy.findViewById(com.syvovio.ssc.cookbook.R.id.policy_disagree).performClick();

        assertTrue(policy.isFinishing());
        assertFalse(SharedPref.getInstance().getBoolean("AgreePolicy", false));
    }
}
