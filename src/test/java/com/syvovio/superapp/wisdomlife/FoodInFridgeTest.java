package com.syvovio.superapp.wisdomlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.wisdomlife.bean.MangerFoodBean;
import com.syvovio.superapp.wisdomlife.recipe.DeviceListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-4 and 10: the foods of a fridge, adding and describing food, one food, the egg box. */
public class FoodInFridgeTest extends LifeTest {

    @Before
    public void setUpFridge() throws Exception {
        openMain();
        logIn();
        bindFridge(fridgeSn);
        cloud.addItem("foodlib", "{\"foodname\":\"苹果\",\"categoryname\":\"水果\",\"categoryid\":1,"
                + "\"suitpos\":[\"冷藏室\",\"冷冻室\"],\"safeday\":[\"7\",\"30\"]}");
        cloud.addItem("foodCategory", "{\"categoryid\":1,\"categoryname\":\"水果\"}");
    }

    private DeviceListActivity openFridge() throws Exception {
        DeviceListActivity fridge = (DeviceListActivity) open(DeviceListActivity.class, new Intent());
        GridView grid = fridge.findViewById(R.id.id_gridView);
        assertTrue(await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
        AppDriver.idle(java.time.Duration.ofMillis(500));
        return fridge;
    }

    private static String tiles(Activity fridge) {
        GridView grid = fridge.findViewById(R.id.id_gridView);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            MangerFoodBean tile = (MangerFoodBean) grid.getAdapter().getItem(i);
            sb.append(sb.length() == 0 ? "" : ", ").append(tile.getItemType()).append(' ').append(tile.getFoodName());
        }
        return sb.toString();
    }

    @Test
    public void theFridgeShowsItsFoodsAndEggBoxes() throws Exception {
        storeFood(fridgeSn, "苹果", "水果", "冷藏室");
        cloud.addItem("eggbox", "{\"eggboxid\":\"EGG100\",\"nickname\":\"早餐蛋盒\",\"status\":\"1\",\"capacity\":12,\"devid\":\"" + fridgeSn + "\"}");

        Activity fridge = openFridge();

        assertEquals("ADDFOOD 添加食材, EGG 早餐蛋盒, FOOD 苹果", tiles(fridge));
        assertEquals(false, fridge.isFinishing());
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
        add.findViewById(R.id.sure).performClick();
        Activity details = started(add);
        assertTrue(await(() -> "水果".contentEquals(((TextView) details.findViewById(R.id.id_4_2)).getText())));

        details.findViewById(R.id.save).performClick();

        assertTrue(await(details::isFinishing));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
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
}
