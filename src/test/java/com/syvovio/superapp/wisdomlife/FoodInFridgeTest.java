/*
 * Exercises the fridge's food pages against a fake cloud. Before each test the cloud is seeded
 * with a logged-in user, a bound fridge, one food-library entry and its category. openFridge waits
 * for the fridge grid to fill, tiles renders that grid as a comma-separated list of item type and
 * name, and find searches a view tree for a text. The tests cover listing, searching and adding
 * food, editing one food, matching recipes from chosen foods, refusing bad details, and binding
 * and renaming an egg box. Each page after the first is taken with started from the page that
 * opened it.
 */
package com.syvovio.superapp.wisdomlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.wisdomlife.bean.MangerFoodBean;
import com.syvovio.superapp.wisdomlife.recipe.DeviceListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The foods of a fridge, adding and describing food, one food, the egg box. */
public class FoodInFridgeTest extends LifeTest {

    /**
     * The home page from setUpFridge. Only the egg-box test uses it, as the target of the
     * control-device action.
     */
    private Activity main;

    @Before
    public void setUpFridge() throws Exception {
        main = openMain();
        logIn();
        bindFridge(fridgeSn);
        // The library entry gives the food a category, suitable places and safe-day values. The
        // detail pages later show this category, and the tests wait for it as the sign that a form
        // has loaded.
        cloud.addItem("foodlib", "{\"foodname\":\"苹果\",\"categoryname\":\"水果\",\"categoryid\":1,"
                + "\"suitpos\":[\"冷藏室\",\"冷冻室\"],\"safeday\":[\"7\",\"30\"]}");
        cloud.addItem("foodCategory", "{\"categoryid\":1,\"categoryname\":\"水果\"}");
    }

    private DeviceListActivity openFridge() throws Exception {
        // Waits until the grid has an adapter with at least one tile, then idles half a second
        // before handing the page back.
        DeviceListActivity fridge = (DeviceListActivity) open(DeviceListActivity.class, new Intent());
        GridView grid = fridge.findViewById(R.id.id_gridView);
        assertTrue(await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
        AppDriver.idle(java.time.Duration.ofMillis(500));
        return fridge;
    }

    /**
     * Each tile is a MangerFoodBean rendered as type and name. A fridge holding one egg box and
     * one apple gives "ADDFOOD 添加食材, EGG 早餐蛋盒, FOOD 苹果", with the add-food tile first.
     */
    private static String tiles(Activity fridge) {
        GridView grid = fridge.findViewById(R.id.id_gridView);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            MangerFoodBean tile = (MangerFoodBean) grid.getAdapter().getItem(i);
            // The separator is left off only while the builder is still empty, so the first tile
            // has no leading comma.
            sb.append(sb.length() == 0 ? "" : ", ").append(tile.getItemType()).append(' ').append(tile.getFoodName());
        }
        return sb.toString();
    }

    @Test
    public void theFridgeShowsItsFoodsAndEggBoxes() throws Exception {
        storeFood(fridgeSn, "苹果", "水果", "冷藏室");
        cloud.addItem("eggbox", "{\"eggboxid\":\"EGG100\",\"nickname\":\"早餐蛋盒\",\"status\":\"1\",\"capacity\":12,\"devid\":\"" + fridgeSn + "\"}");

        Activity fridge = openFridge();

        // the egg boxes come by their own request, after the foods
        assertTrue(tiles(fridge), await(() -> "ADDFOOD 添加食材, EGG 早餐蛋盒, FOOD 苹果".equals(tiles(fridge))));
        assertEquals(false, fridge.isFinishing());
    }

    @Test
    public void foodWithoutACategoryIsUnderUnknownInTheKindsMenu() throws Exception {
        // This stored food has no category fields; its category is expected as the last entry of
        // the kinds menu.
        cloud.addItem("food", "{\"devid\":\"" + fridgeSn + "\",\"foodname\":\"苹果\",\"pos\":\"冷藏室\",\"addtime\":\"2026-12-01 08:00:00\",\"storedtime\":30,\"count\":1,\"freshlevel\":1}");
        Activity fridge = openFridge();

        fridge.findViewById(R.id.liner_kinds).performClick();

        // The kinds menu is a popup, so it is fetched from the application's latest popup window
        // rather than from the page's views.
        PopupWindow kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.Adapter items = ((GridView) kinds.getContentView().findViewById(R.id.text_gridView)).getAdapter();
        assertEquals("未知", items.getItem(items.getCount() - 1));
    }

    @Test
    public void foodFoundBySearchIsAddedToTheFridge() throws Exception {
        Activity fridge = openFridge();
        ((GridView) fridge.findViewById(R.id.id_gridView)).performItemClick(null, 0, 0);
        Activity add = started(fridge);
        await(() -> false);
        ((EditText) add.findViewById(R.id.exted)).setText("苹");
        android.widget.ListView found = add.findViewById(R.id.show_selected_food);
        assertEquals("苹果", ((MangerFoodBean) found.getAdapter().getItem(0)).getFoodName());
        ((EditText) add.findViewById(R.id.exted)).setText("苹果");
        // With the full name, confirm opens the details form, which counts as filled once the
        // library category appears.
        add.findViewById(R.id.sure).performClick();
        Activity details = started(add);
        assertTrue(await(() -> "水果".contentEquals(((TextView) details.findViewById(R.id.id_4_2)).getText())));

        details.findViewById(R.id.save).performClick();

        assertTrue(await(details::isFinishing));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The regex needs one stored object, with no braces inside it, that holds the food name
        // followed later by the fridge's devid.
        assertTrue(cloud.items("food").matches("(?s).*\\{[^{}]*\"foodname\":\"苹果\"[^{}]*\"devid\":\"" + fridgeSn + "\".*"));
    }

    @Test
    public void addingNothingIsRefused() throws Exception {
        Activity fridge = openFridge();
        ((GridView) fridge.findViewById(R.id.id_gridView)).performItemClick(null, 0, 0);
        Activity add = started(fridge);
        ((EditText) add.findViewById(R.id.exted)).setText("  ");

        add.findViewById(R.id.sure).performClick();

        assertEquals("食材名称不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void oneFoodShowsItsRecipesAndItsDetailsAreEdited() throws Exception {
        storeFood(fridgeSn, "苹果", "水果", "冷藏室");
        cloud.addItem("msc:recipe", "{\"id\":501,\"title\":\"苹果派\",\"fcover\":\"\",\"ingredients\":\"苹果 面粉\"}");
        Activity fridge = openFridge();
        ((GridView) fridge.findViewById(R.id.id_gridView)).performItemClick(null, 1, 1);
        Activity details = started(fridge);
        android.view.ViewGroup rows = details.findViewById(R.id.addtext_lin);
        // Recipe rows show up later than the detail rows, so the test waits for the recipe title
        // first and then expects the name label to be present.
        assertTrue(await(() -> find(rows, "苹果派") != null));
        assertTrue(find(rows, "食品名称") != null);

        details.findViewById(R.id.cler).performClick();
        Activity edit = started(details);
        // The edit form is filled from the stored food and the library: category, name, and the
        // date part of addtime.
        assertTrue(await(() -> "水果".contentEquals(((TextView) edit.findViewById(R.id.id_4_2)).getText())));
        assertEquals("苹果", ((TextView) edit.findViewById(R.id.id_1_2)).getText().toString());
        assertEquals("2026-12-01", ((TextView) edit.findViewById(R.id.id_3_2)).getText().toString());
        ((EditText) edit.findViewById(R.id.id_2_2)).setText("5");
        edit.findViewById(R.id.save).performClick();

        assertTrue(await(edit::isFinishing));
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        // After saving 5 days, the stored record must hold the library category and
        // suggestStoreTime 5.
        assertTrue(cloud.items("food"), cloud.items("food").matches(".*\"categoryname\":\"水果\".*\"suggestStoreTime\":5.*"));
    }

    @Test
    public void ingredientsChosenFromTheFridgeFindRecipes() throws Exception {
        cloud.addItem("msc:recipe", "{\"id\":502,\"title\":\"苹果沙拉\",\"subject\":\"鲜果沙拉\",\"fcover\":\"\",\"ingredients\":\"苹果 酸奶\"}");
        Activity fridge = openFridge();
        fridge.findViewById(R.id.smartrecipebtn).performClick();
        Activity match = started(fridge);
        GridView foods = match.findViewById(R.id.id_gridView);
        assertTrue(await(() -> foods.getAdapter() != null && foods.getAdapter().getCount() > 0));
        // Choosing the first food and asking for results opens the results page, which must list
        // the recipe whose subject matches.
        foods.performItemClick(null, 0, 0);

        match.findViewById(R.id.request_result).performClick();

        Activity results = started(match);
        assertEquals("AutoOrderActivity", results.getClass().getSimpleName());
        assertTrue(recipes(results).contains("鲜果沙拉"));
    }

    @Test
    public void anEggBoxIsBoundToTheFridgeAndRenamed() throws Exception {
        cloud.addItem("eggbox", "{\"eggboxid\":\"EGG200\",\"nickname\":\"蛋盒\",\"status\":\"1\",\"capacity\":12}");
        // The egg-box page is opened the way the web layer requests it: a sendDataToNative
        // control-device action carrying the box's serial and category.
        AppDriver.sendAction(main, "sendDataToNative", "{\"action\":\"ACTIVITY_CONTROL_DEVICE\",\"deviceInfo\":"
                + "{\"sn\":\"EGG200\",\"name\":\"蛋盒\",\"categoryId\":\"EGGBOX\"}}");
        Activity box = started(main);
        box.findViewById(R.id.egg_binding).performClick();
        Activity binding = started(box);
        // The button shows the binding text while the box is unbound and the unbinding text once
        // bound. Binding writes the fridge's serial into the box's devid.
        assertTrue(await(() -> binding.getString(R.string.binding).contentEquals(((TextView) binding.findViewById(R.id.sure)).getText())));

        binding.findViewById(R.id.sure).performClick();
        assertTrue(await(() -> binding.getString(R.string.unbinding).contentEquals(((TextView) binding.findViewById(R.id.sure)).getText())));
        assertTrue(cloud.items("eggbox").contains("\"devid\":\"" + fridgeSn + "\""));
        ((EditText) binding.findViewById(R.id.rename_edit)).setText("晨光蛋盒");
        binding.findViewById(R.id.rename_sure).performClick();
        assertTrue(await(() -> "晨光蛋盒".contentEquals(((TextView) binding.findViewById(R.id.title)).getText())));
        assertTrue(cloud.items("eggbox").contains("\"nickname\":\"晨光蛋盒\""));

        // Going back sets the binding page's result. Robolectric does not pass results between
        // pages by itself, so the test hands the result to the box page, which then shows the new
        // name.
        binding.onBackPressed();
        shadowOf(box).receiveResult(shadowOf(box).getNextStartedActivityForResult().intent,
                shadowOf(binding).getResultCode(), shadowOf(binding).getResultIntent());
        assertEquals("晨光蛋盒", ((TextView) box.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void badDetailsAreRefusedAndNothingIsStored() throws Exception {
        // Opened directly with a food name and fridge id. The awaited category shows the library
        // lookup has finished.
        Activity details = open(StoreFoodDateilActivity.class, new Intent().putExtra("foodname", "苹果").putExtra("frigdeId", fridgeSn));
        assertTrue(await(() -> "水果".contentEquals(((TextView) details.findViewById(R.id.id_4_2)).getText())));

        ((EditText) details.findViewById(R.id.id_2_2)).setText("2000");
        details.findViewById(R.id.save).performClick();
        assertEquals("请输入正确的建议存储时间", ShadowToast.getTextOfLatestToast());
        ((EditText) details.findViewById(R.id.id_2_2)).setText("5");
        ((EditText) details.findViewById(R.id.id_1_2)).setText("青 苹果");
        details.findViewById(R.id.save).performClick();
        assertEquals("请输入正确的食材名字", ShadowToast.getTextOfLatestToast());

        // After a second of idle, the form is still open and no stored food contains the refused
        // name's first character.
        AppDriver.idle(java.time.Duration.ofSeconds(1));
        assertEquals(false, details.isFinishing());
        assertEquals(false, cloud.items("food").contains("青"));
    }

    @Test
    public void daysWrittenInWordsAreRefused() throws Exception {
        Activity details = open(StoreFoodDateilActivity.class, new Intent().putExtra("foodname", "苹果").putExtra("frigdeId", fridgeSn));
        assertTrue(await(() -> "水果".contentEquals(((TextView) details.findViewById(R.id.id_4_2)).getText())));

        ((EditText) details.findViewById(R.id.id_2_2)).setText("七天");
        details.findViewById(R.id.save).performClick();
        assertEquals("请输入正确的建议存储时间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eggBoxRenamesAreCheckedAndAnUnknownBoxIsNotBound() throws Exception {
        // EGG404 is not seeded as an egg box, so binding fails and the button keeps its binding
        // text.
        Activity binding = open(EggBindingActivity.class, new Intent().putExtra("eggboxid", "EGG404").putExtra("name", "蛋盒"));
        assertTrue(await(() -> binding.getString(R.string.binding).contentEquals(((TextView) binding.findViewById(R.id.sure)).getText())));

        ((EditText) binding.findViewById(R.id.rename_edit)).setText("蛋盒");
        binding.findViewById(R.id.rename_sure).performClick();
        assertEquals(binding.getString(R.string.egg_rename_tips), ShadowToast.getTextOfLatestToast());
        ((EditText) binding.findViewById(R.id.rename_edit)).setText("蛋盒#1");
        binding.findViewById(R.id.rename_sure).performClick();
        assertEquals(binding.getString(R.string.invalid_text), ShadowToast.getTextOfLatestToast());
        binding.findViewById(R.id.sure).performClick();
        assertTrue(await(() -> binding.getString(R.string.binding_fail).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(binding.getString(R.string.binding), ((TextView) binding.findViewById(R.id.sure)).getText().toString());
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals the
     * given text. A view that is neither a match nor a group ends its branch, and null means there
     * is no match anywhere below.
     */
    private static TextView find(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
