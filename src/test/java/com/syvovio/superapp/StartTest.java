package com.syvovio.superapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.syvovio.superapp.activity.SplashActivity;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.main.MainActivity;
import com.syvovio.superapp.main.PrivacyPolicyActivity;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserInfo;
import com.syvovio.superapp.utility.AppInfo;
import com.syvovio.superapp.utility.Constant;
import com.syvovio.superapp.utility.cache.SharedPref;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The start: launcher, privacy policy, guide, main screen. */
public class StartTest extends AppTest {

    @Test
    public void launcherLeadsThroughPolicyAndGuideToTheHomePage() throws Exception {
        // followStart clicks agree on the policy and start on the guide, and returns the live
        // MainActivity.
        Activity main = AppDriver.followStart(AppDriver.launch());

        assertTrue(main instanceof MainActivity);
        assertFalse(main.isFinishing());
        // These are the two preferences openMain writes to skip the policy and the guide; here the
        // walked flow must have written them itself.
        assertTrue(SharedPref.getInstance().getBoolean("AgreePolicy", false));
        assertEquals(AppInfo.getVersionCode(), SharedPref.getInstance().getInt("VERSION_CODE", 0));
        assertTrue(((MainActivity) main).isStartEnd);
        // The page loaded last in the first WebView found in the decor tree must be the home page.
        assertEquals(MainActivity.HOME_PAGE, shadowOf(AppDriver.find(main.getWindow().getDecorView(),
                android.webkit.WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void refusingThePolicyLeavesTheApp() throws Exception {
        // With no stored agreement, opening MainActivity directly starts the policy screen, and
        // started opens it.
        Activity policy = started(AppDriver.open(new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class)));
        assertTrue(policy instanceof PrivacyPolicyActivity);

        policy.findViewById(com.syvovio.ssc.cookbook.R.id.policy_disagree).performClick();

        assertTrue(policy.isFinishing());
        // Disagreeing must leave the flag unset, so the default false is read.
        assertFalse(SharedPref.getInstance().getBoolean("AgreePolicy", false));
    }

    @Test
    public void aUserSignedInBeforeIsSignedInAgainAndNamedToTheHomePage() throws Exception {
        UserInfo user = logIn();
        // A sign-in stored before must restore the same user once UserCenter is rebuilt.
        clearSingleton(UserCenter.class, "sInstance"); // the app starts again in a new process

        Activity main = AppDriver.followStart(AppDriver.launch());
        // The home page's device-info request; its answer message is a JSON object.
        AppDriver.Answer init = AppDriver.sendAction(main, "initData", "{\"action\":\"INVOKE_GET_DEVICEINFO\"}");

        JSONObject data = new JSONObject(init.message());
        assertTrue(data.getBoolean("isAutoLogin"));
        assertEquals(user.getPhone(), data.getJSONObject("userInfo").getString("phone"));
        assertEquals(user.getCid(), UserCenter.getInstance().getUserInfo().getCid());
    }

    @Test
    public void theStartTakesTheCloudsPairingSettings() throws Exception {
        // Items are put in before launch so that the start fetches them. Type 1 items carry
        // numeric settings in content; the type 2 item carries HTML for an error code.
        cloud.addItem("appConfig", "{\"code\":\"bleSignal\",\"content\":\"-70\",\"type\":\"1\"}");
        cloud.addItem("appConfig", "{\"code\":\"inNetTimeout\",\"content\":\"150\",\"type\":\"1\"}");
        cloud.addItem("appConfig", "{\"code\":\"inNetEstimateTime\",\"content\":\"90\",\"type\":\"1\"}");
        cloud.addItem("appConfig", "{\"code\":\"E101\",\"type\":\"2\",\"htmlContent\":\"<p>请靠近路由器</p>\"}");

        AppDriver.followStart(AppDriver.launch());

        // The cloud answer arrives asynchronously, so the test waits for one value and then checks
        // the rest directly; by these asserts, inNetTimeout maps to BIND_ALL_TIME.
        assertTrue(await(() -> Kits.inNetConfig.NET_ESTIMATE_TIME == 90));
        assertEquals(-70, Kits.inNetConfig.BLE_SIGNAL);
        assertEquals(150, Kits.inNetConfig.BIND_ALL_TIME);
        // The solutions are stored as one JSON object keyed by error code.
        JSONObject solutions = new JSONObject(SharedPref.getInstance().getString(Constant.IN_NET_CONFIG, "{}"));
        assertEquals("<p>请靠近路由器</p>", solutions.getJSONObject("E101").getString("htmlContent"));
    }

    /** Leaving the splash and coming back: the home page opens once, after the return. */
    @Test
    public void theSplashOpensTheHomePageOnceAfterComingBack() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Stopping before the 4 s wait runs out: nothing may be started while the splash is away.
        splash.pause().stop();
        AppDriver.idle(Duration.ofSeconds(4));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        splash.restart().resume();
        AppDriver.idle(Duration.ofSeconds(4));
        assertNotNull(shadowOf(splash.get()).getNextStartedActivity());
        // getNextStartedActivity consumes what it returns, so a second null shows the home page
        // was started exactly once.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
