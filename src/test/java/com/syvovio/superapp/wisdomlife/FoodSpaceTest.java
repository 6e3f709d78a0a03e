/*
 * Covers the food-space page opened from a fridge's device page, and the naming page shown after a
 * fridge is bound. The first test sends the page an ENTER_FOOD_SPACE action, then checks the
 * opened page's title and the URL its WebView loaded. The other two open the bind-success page
 * directly and name the fridge. With no banner seeded, the page just closes; with a two-picture
 * banner, a guide with two dots opens and closes from its last page.
 */
package com.syvovio.superapp.wisdomlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.binddevice.activity.firstbind.BindSuccessActivity;
import com.syvovio.superapp.devcontrol.DevicePageTest;
import com.syvovio.superapp.wisdomlife.recipe.FoodSpaceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The food-space page opened from the fridge's page, the fridge guide after binding. */
public class FoodSpaceTest extends DevicePageTest {

    @Test
    public void theFridgePageOpensItsFoodSpace() throws Exception {
        // nanoTime gives each run its own serial, so this device record stays apart from ones
        // seeded elsewhere.
        String sn = "FSP" + System.nanoTime();
        Activity fridge = openDevice(sn, "FRIDGE", "冰箱");

        AppDriver.sendAction(fridge, "sendDataToNative", "{\"action\":\"ENTER_FOOD_SPACE\",\"page\":\"SearchFood\"}");

        Activity space = started(fridge);
        assertTrue(space instanceof FoodSpaceActivity);
        assertEquals("食材空间", ((TextView) space.findViewById(R.id.tv_title)).getText().toString());
        String url = shadowOf((android.webkit.WebView) space.findViewById(R.id.webView)).getLastLoadedUrl();
        // The URL must carry the fridge's serial and end with the isAddFood flag.
        assertTrue(url, url.contains("sn=" + sn) && url.endsWith("&isAddFood=true"));
    }

    @Test
    public void aFridgeWithoutAGuideClosesItsNamingPage() throws Exception {
        assertEquals("[]", cloud.items("banner")); // JUnit's order runs this before the guide is added
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindSuccessActivity.class).putExtra("SN", "FRG0000002A");
        Activity success = AppDriver.open(intent);
        ((EditText) success.findViewById(R.id.bind_fridgename_btn)).setText("厨房冰箱");
        success.findViewById(R.id.tv_ensure).performClick();

        // The naming dialog closing marks the save as done. With no guide to show, the page
        // finishes without starting anything.
        assertTrue(await(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(success.isFinishing());
        assertEquals(null, shadowOf(success).peekNextStartedActivity());
    }

    @Test
    public void theGuideFollowsANamedFridge() throws Exception {
        // Two pictures give two dots in the guide's indicator group.
        cloud.addItem("banner", "{\"picList\":[{\"pic_url\":\"http://127.0.0.1/g1.png\"},{\"pic_url\":\"http://127.0.0.1/g2.png\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindSuccessActivity.class).putExtra("SN", "FRG0000001A");
        Activity success = AppDriver.open(intent);
        ((EditText) success.findViewById(R.id.bind_fridgename_btn)).setText("厨房冰箱");
        success.findViewById(R.id.tv_ensure).performClick();
        assertTrue(await(() -> shadowOf(success).peekNextStartedActivity() != null));
        Activity[] guide = {started(success)};
        assertEquals(2, ((LinearLayout) guide[0].findViewById(R.id.guid_point_group)).getChildCount());

        ((androidx.viewpager.widget.ViewPager) guide[0].findViewById(R.id.viewpager)).setCurrentItem(1);
        AppDriver.idle(java.time.Duration.ZERO);
        assertEquals(View.GONE, guide[0].findViewById(R.id.jumpover).getVisibility());
        guide[0].findViewById(R.id.immediate_experience).performClick();

        assertTrue(guide[0].isFinishing());
    }
}
