/*
 * Drives a fridge page by sending JSON actions through AppDriver.sendAction to its initData or
 * sendDataToNative entry, then checks the Answer that comes back, the text pushed into the page
 * and the activities the page starts. Cloud data is seeded with cloud.addItem. Each test opens its
 * fridge under a serial built from a prefix plus System.nanoTime. The reminder test opens two
 * fridges side by side so one can be compared with the other. The picker test matches the fridge's
 * own food records against the food library, and the egg box test turns only on the online flag
 * inside eggboxdata.
 */
package com.syvovio.superapp.devcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.wisdomlife.AddFoodActivity;
import com.syvovio.superapp.wisdomlife.BoxForEggActivity;
import com.syvovio.superapp.wisdomlife.bean.MangerFoodBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TreeMap;

/** The fridge page's extras: its food list, adding food, the priority food picker and the egg box open the food screens; its reminders. */
public class FridgeExtrasTest extends DevicePageTest {

    @Test
    public void theFoodListComesToThePageAndAddingFoodOpensTheFoodScreen() throws Exception {
        // The serial is checked again at the end, when the food screen's intent must carry it.
        String sn = "FRX" + System.nanoTime();
        Activity fridge = openDevice(sn, "FRIDGE", "冰箱");

        // initData answers at once with a JSON array, and its first entry is named after the
        // nickname passed to openDevice.
        AppDriver.Answer list = AppDriver.sendAction(fridge, "initData", "{\"action\":\"ACTIVITY_FOOD_LIST\"}");
        assertEquals("冰箱", new JSONArray(list.message()).getJSONObject(0).getString("name"));
        // The same list is also pushed into the page later, so await polls the page text until the
        // action name shows up. String.valueOf turns a still-null text into "null" rather than
        // throwing.
        assertTrue(await(() -> String.valueOf(DeviceStand.toPageText(fridge)).contains("\"ACTIVITY_FOOD_LIST\"")));
        // The page text must parse as JSON and carry an eagBox object holding boxCount; the key is
        // spelled eagBox exactly.
        assertTrue(new JSONObject(DeviceStand.toPageText(fridge)).getJSONObject("eagBox").has("boxCount"));

        AppDriver.Answer add = AppDriver.sendAction(fridge, "sendDataToNative",
                "{\"action\":\"ACTIVITY_ADD_FOOD\",\"foodlocation\":\"冷藏室\",\"deviceName\":\"冰箱\"}");
        assertTrue(add.ok());
        // The food screen is started for a result, so it is taken from the started-for-result
        // queue, not from getNextStartedActivity.
        Intent toAdd = shadowOf(fridge).getNextStartedActivityForResult().intent;
        assertEquals(AddFoodActivity.class.getName(), toAdd.getComponent().getClassName());
        // The fridge's serial travels under the extra key frigdeId, spelled as it stands.
        assertEquals(sn, toAdd.getStringExtra("frigdeId"));
    }

    @Test
    public void eachFridgeKeepsItsOwnRemindersUntilTheyAreReset() throws Exception {
        String type = "{\"smt_id\":\"%s\",\"smt_code\":\"%s\",\"smt_name\":\"%s\"}";
        // Two message types are seeded, with ids 1 and 2; the reminder maps below are keyed by
        // these ids.
        cloud.addItem("sendMsgType", String.format(type, "1", "FOOD_EXPIRE", "食材过期提醒"));
        cloud.addItem("sendMsgType", String.format(type, "2", "DOOR_OPEN", "门未关提醒"));
        Activity first = openDevice("FRR" + System.nanoTime(), "FRIDGE", "冰箱");
        // The second fridge is never changed, so it shows that the first fridge's setting stays
        // with that fridge alone.
        Activity second = openDevice("FRS" + System.nanoTime(), "FRIDGE", "冰箱");

        // Only type 2 is switched off, and only for the first fridge; type 1 is not in the
        // payload.
        AppDriver.Answer set = AppDriver.sendAction(first, "sendDataToNative",
                "{\"action\":\"ACTIVITY_SET_REMIND\",\"data\":[{\"smt_id\":\"2\",\"is_send\":\"0\"}]}");
        // The set action answers asynchronously, and its message is "1" once the setting is
        // accepted.
        assertTrue(await(() -> set.result != null));
        assertEquals("1", set.message());

        // Worked through: the first fridge reads {1=1, 2=0} because only id 2 went to 0. The
        // second still reads {1=1, 2=1}. Restoring defaults on the first puts both back to 1.
        assertEquals("{1=1, 2=0}", reminders(first, "ACTIVITY_GET_REMIND"));
        assertEquals("{1=1, 2=1}", reminders(second, "ACTIVITY_GET_REMIND"));
        assertEquals("{1=1, 2=1}", reminders(first, "ACTIVITY_RESTORE_DEFAULTS"));
    }

    /** The page's reminder settings as the fridge answers them to an action: smt_id=is_send of each. */
    private static String reminders(Activity fridge, String action) throws Exception {
        // The action name is spliced into the JSON text as is, so it must not contain a quote.
        AppDriver.Answer answer = AppDriver.sendAction(fridge, "sendDataToNative", "{\"action\":\"" + action + "\"}");
        assertTrue(await(() -> answer.result != null));
        JSONArray configs = new JSONArray(answer.message());
        // A TreeMap sorts by smt_id, so the returned string does not depend on the order of the
        // array. A repeated smt_id keeps the last is_send.
        Map<String, String> sends = new TreeMap<>();
        for (int i = 0; i < configs.length(); i++) {
            sends.put(configs.getJSONObject(i).getString("smt_id"), configs.getJSONObject(i).getString("is_send"));
        }
        // A TreeMap prints as {key=value, key=value}, which is the form the tests compare against.
        return sends.toString();
    }

    @Test
    public void theFoodPickerListsTheFridgesFoodsThatTheFoodLibraryHolds() throws Exception {
        String sn = "FRQ" + System.nanoTime();
        Activity fridge = openDevice(sn, "FRIDGE", "冰箱");
        // The library knows only 苹果, while the fridge below gets both 苹果 and 自制果酱.
        cloud.addItem("foodlib", "{\"foodname\":\"苹果\",\"categoryname\":\"水果\",\"categoryid\":1}");
        for (String food : new String[]{"苹果", "自制果酱"}) {
            cloud.addItem("food", "{\"devid\":\"" + sn + "\",\"foodname\":\"" + food + "\",\"categoryname\":\"水果\","
                    + "\"pos\":\"冷藏室\",\"addtime\":\"2026-12-01 08:00:00\",\"storedtime\":30,\"count\":1,\"freshlevel\":1}");
        }

        AppDriver.sendAction(fridge, "sendDataToNative", "{\"action\":\"ACTIVITY_FOOD_PRIORITY\",\"va\":1}");
        // The picker is started for a result, and its intent is opened as an activity of its own
        // so its views can be read.
        Activity picker = AppDriver.open(shadowOf(fridge).getNextStartedActivityForResult().intent);

        assertEquals("请选择食材", ((TextView) picker.findViewById(R.id.regist)).getText().toString());
        GridView foods = picker.findViewById(R.id.id_gridView);
        // The adapter is set asynchronously, so the test first waits for any entries. It then
        // requires exactly 1, which shows 自制果酱, absent from the library, is left out.
        assertTrue(await(() -> foods.getAdapter() != null && foods.getAdapter().getCount() > 0));
        assertEquals(1, foods.getAdapter().getCount());
        assertEquals("苹果", ((MangerFoodBean) foods.getAdapter().getItem(0)).getFoodName());
    }

    @Test
    public void theEggBoxScreenOpensOnlyForABoxThatIsOnline() throws Exception {
        Activity fridge = openDevice("FRE" + System.nanoTime(), "FRIDGE", "冰箱");
        // The box text is a template whose %s is the online flag; nothing else differs between the
        // two sends.
        String box = "{\"acsn\":\"EGG1\",\"acnickname\":\"蛋盒\",\"wire\":true,\"capacity\":10,\"position\":3,\"online\":%s}";

        AppDriver.sendAction(fridge, "sendDataToNative", new JSONObject().put("action", "ACTIVITY_EGG_BOX")
                .put("eggboxdata", String.format(box, "false")).toString());
        // With the box offline, no screen is started and a toast shows the connect_eggbox string
        // instead.
        assertNull(shadowOf(fridge).getNextStartedActivity());
        assertEquals(fridge.getString(com.syvovio.ssc.cookbook.R.string.connect_eggbox), ShadowToast.getTextOfLatestToast());

        AppDriver.sendAction(fridge, "sendDataToNative", new JSONObject().put("action", "ACTIVITY_EGG_BOX")
                .put("eggboxdata", String.format(box, "true")).toString());
        // The egg box screen is started plainly, not for a result, so it is read with
        // getNextStartedActivity.
        Intent toBox = shadowOf(fridge).getNextStartedActivity();
        assertEquals(BoxForEggActivity.class.getName(), toBox.getComponent().getClassName());
        // Opening the intent checks that the egg box screen can actually be created from it.
        assertTrue(AppDriver.open(toBox) instanceof BoxForEggActivity);
    }
}
