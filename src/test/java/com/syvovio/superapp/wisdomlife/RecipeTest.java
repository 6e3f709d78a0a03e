package com.syvovio.superapp.wisdomlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 and 7: choosing ingredients, reading a recipe and keeping it as a favourite. */
public class RecipeTest extends LifeTest {

    @Before
    public void setUpRecipes() throws Exception {
        openMain();
        logIn();
        for (String food : new String[]{"苹果", "梨", "香蕉", "橙子"}) {
            cloud.addItem("foodlib", "{\"foodname\":\"" + food + "\",\"categoryname\":\"水果\",\"categoryid\":1}");
        }
        cloud.addItem("msc:recipe", "{\"id\":501,\"title\":\"苹果派\",\"subject\":\"酥皮苹果派\",\"fcover\":\"\",\"ingredients\":\"苹果 面粉\","
                + "\"ingredient1\":{\"苹果\":\"2个\"},\"ingredient2\":{\"面粉\":\"200克\"},\"level\":\"简单\","
                + "\"steps\":[{\"note\":\"切苹果\"},{\"note\":\"烤二十分钟\"}]}");
    }

    @Test
    public void aFourthIngredientIsRefused() throws Exception {
        Activity match = open(MatchFoodActivity.class, new Intent());
        GridView grid = match.findViewById(R.id.id_gridView);
        assertTrue(await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 4));
        for (int i = 0; i < 4; i++) {
            grid.performItemClick(null, i, i);
        }
        assertEquals("最多选择三种菜品", ShadowToast.getTextOfLatestToast());
        assertEquals("香蕉", ((TextView) match.findViewById(R.id.macth_food_name_3)).getText().toString());
    }

    @Test
    public void aRecipeIsKeptAsFavourite() throws Exception {
        Activity recipe = open(CookbookDaterialActivity.class, new Intent().putExtra("recipeID", 501));
        assertTrue(await(() -> "苹果派".contentEquals(((TextView) recipe.findViewById(R.id.title)).getText())));

        recipe.findViewById(R.id.store_bu).performClick();

        assertTrue(await(() -> cloud.items("cookBookItem").contains("\"cb_ref_id\":\"501\"")));
    }
}
