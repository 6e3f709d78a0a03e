package com.syvovio.superapp.devcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.wisdomlife.AddFoodActivity;
import com.syvovio.superapp.wisdomlife.BoxForEggActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The fridge page's extras: its food list, adding food and the egg box open the food screens. */
public class FridgeExtrasTest extends DevicePageTest {

    @Test
    public void theFoodListComesToThePageAndAddingFoodOpensTheFoodScreen() throws Exception {
        String sn = "FRX" + System.nanoTime();
        Activity fridge = openDevice(sn, "FRIDGE", "冰箱");

        AppDriver.Answer list = AppDriver.sendAction(fridge, "initData", "{\"action\":\"ACTIVITY_FOOD_LIST\"}");
        assertEquals("冰箱", new org.json.JSONArray(list.message()).getJSONObject(0).getString("name"));
        assertTrue(await(() -> String.valueOf(DeviceStand.toPageText(fridge)).contains("\"ACTIVITY_FOOD_LIST\"")));
        assertTrue(new JSONObject(DeviceStand.toPageText(fridge)).getJSONObject("eagBox").has("boxCount"));

        AppDriver.Answer add = AppDriver.sendAction(fridge, "sendDataToNative",
                "{\"action\":\"ACTIVITY_ADD_FOOD\",\"foodlocation\":\"冷藏室\",\"deviceName\":\"冰箱\"}");
        assertTrue(add.ok());
        Intent toAdd = shadowOf(fridge).getNextStartedActivityForResult().intent;
        assertEquals(AddFoodActivity.class.getName(), toAdd.getComponent().getClassName());
        assertEquals(sn, toAdd.getStringExtra("frigdeId"));
    }

    @Test
    public void theEggBoxScreenOpensOnlyForABoxThatIsOnline() throws Exception {
        Activity fridge = openDevice("FRE" + System.nanoTime(), "FRIDGE", "冰箱");
        String box = "{\"acsn\":\"EGG1\",\"acnickname\":\"蛋盒\",\"wire\":true,\"capacity\":10,\"position\":3,\"online\":%s}";

        AppDriver.sendAction(fridge, "sendDataToNative", new JSONObject().put("action", "ACTIVITY_EGG_BOX")
                .put("eggboxdata", String.format(box, "false")).toString());
        assertNull(shadowOf(fridge).getNextStartedActivity());
        assertEquals(fridge.getString(com.syvovio.ssc.cookbook.R.string.connect_eggbox), ShadowToast.getTextOfLatestToast());

        AppDriver.sendAction(fridge, "sendDataToNative", new JSONObject().put("action", "ACTIVITY_EGG_BOX")
                .put("eggboxdata", String.format(box, "true")).toString());
        Intent toBox = shadowOf(fridge).getNextStartedActivity();
        assertEquals(BoxForEggActivity.class.getName(), toBox.getComponent().getClassName());
        assertTrue(AppDriver.open(toBox) instanceof BoxForEggActivity);
    }
}
