/*
 * Drives the recipe screens against the test cloud, which setUpRecipes fills once per class with
 * four fruits in the food library and two recipes, 501 and 503, that share flour. Tests open
 * screens with open(), or with a button click followed by started(). They read what a list shows
 * as one comma-joined string through recipes() or basket(), polling with await because the lists
 * are filled by asynchronous requests. Covered are the limits on choosing ingredients, favourites,
 * browsing and searching, the end of the list, a search racing a kind change, the error answer of
 * LocalizedRecipe, the step view, and how the basket merges and edits ingredients.
 */
package com.syvovio.superapp.wisdomlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.recipe.LocalizedRecipe;
import com.syvovio.superapp.wisdomlife.recipe.FavorCookbook;
import com.syvovio.superapp.wisdomlife.recipe.RecipeListActivity;
import com.syvovio.superapp.wisdomlife.recipe.RefreshListView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** Choosing ingredients, reading a recipe and keeping it as a favourite, the basket. */
public class RecipeTest extends LifeTest {

    /**
     * The main screen is opened and a user logged in before every test, but the cloud data is
     * added only once.
     */
    @Before
    public void setUpRecipes() throws Exception {
        openMain();
        logIn();
        // If the data were added a second time, each recipe and fruit would be listed twice and
        // exact expectations such as "酥皮苹果派, 香蕉松饼" would fail.
        if (cloud.items("msc:recipe").contains("\"id\":501")) {
            return; // the stand-in keeps its lists for the whole class
        }
        // The grid tests click by position and rely on this order: position 0 is 苹果, 1 is 梨, 2 is
        // 香蕉 and 3 is 橙子.
        for (String food : new String[]{"苹果", "梨", "香蕉", "橙子"}) {
            cloud.addItem("foodlib", "{\"foodname\":\"" + food + "\",\"categoryname\":\"水果\",\"categoryid\":1}");
        }
        // List rows show the subject (酥皮苹果派), while the detail and favourites screens show the
        // title (苹果派). The two steps feed the step-by-step test and the two amounts feed the
        // basket test.
        cloud.addItem("msc:recipe", "{\"id\":501,\"title\":\"苹果派\",\"subject\":\"酥皮苹果派\",\"fcover\":\"\",\"ingredients\":\"苹果 面粉\","
                + "\"ingredient1\":{\"苹果\":\"2个\"},\"ingredient2\":{\"面粉\":\"200克\"},\"level\":\"简单\","
                + "\"steps\":[{\"note\":\"切苹果\"},{\"note\":\"烤二十分钟\"}]}");
        // Sharing 面粉 with 501 lets the basket test check that 200 克 and 100 克 merge into one item
        // of 300 克.
        cloud.addItem("msc:recipe", "{\"id\":503,\"title\":\"香蕉松饼\",\"subject\":\"香蕉松饼\",\"fcover\":\"\",\"ingredients\":\"香蕉 面粉\","
                + "\"ingredient1\":{\"香蕉\":\"2根\"},\"ingredient2\":{\"面粉\":\"100克\"},\"level\":\"简单\",\"steps\":[{\"note\":\"煎松饼\"}]}");
    }

    /**
     * Four grid cells are clicked and the fourth (橙子) is refused with a toast, so the third slot
     * still holds 香蕉, the third fruit chosen.
     */
    @Test
    public void aFourthIngredientIsRefused() throws Exception {
        Activity match = open(MatchFoodActivity.class, new Intent());
        GridView grid = match.findViewById(R.id.id_gridView);
        // The grid fills only after the food library request answers.
        assertTrue(await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 4));
        for (int i = 0; i < 4; i++) {
            grid.performItemClick(null, i, i);
        }
        assertEquals("最多选择三种菜品", ShadowToast.getTextOfLatestToast());
        assertEquals("香蕉", ((TextView) match.findViewById(R.id.macth_food_name_3)).getText().toString());
    }

    @Test
    public void aFavouriteIsKeptAndListedByFavorCookbook() throws Exception {
        Activity recipe = open(CookbookDaterialActivity.class, new Intent().putExtra("recipeID", 501));
        assertTrue(await(() -> "苹果派".contentEquals(((TextView) recipe.findViewById(R.id.title)).getText())));
        // store_bu sends the favourite to the cloud without opening a screen, so the cloud itself
        // is polled.
        recipe.findViewById(R.id.store_bu).performClick();
        // cb_ref_id is matched as the string "501", although the recipe id was passed as an int
        // extra.
        assertTrue(await(() -> cloud.items("cookBookItem").contains("\"cb_ref_id\":\"501\"")));

        // The favourites screen loads from the cloud what store_bu just saved.
        Activity favourites = open(FavorCookbook.class, new Intent());
        assertEquals("我的收藏", ((TextView) favourites.findViewById(R.id.textView1)).getText().toString());
        // Its rows use the same layout that recipes() reads, but each row shows the title rather
        // than the subject.
        assertEquals("苹果派", recipes(favourites));
    }

    @Test
    public void recipesAreBrowsedAndSearched() throws Exception {
        Activity list = open(RecipeListActivity.class, new Intent());
        // Rows follow the cloud's order, 501 then 503.
        assertEquals("酥皮苹果派, 香蕉松饼", recipes(list));

        ((EditText) list.findViewById(R.id.editText1)).setText("鸡");
        // imageView2 starts the search; no recipe contains "鸡", so the recipenotfound toast is the
        // only result.
        list.findViewById(R.id.imageView2).performClick();
        assertTrue(await(() -> list.getString(R.string.recipenotfound).equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) list.findViewById(R.id.editText1)).setText("苹果");
        list.findViewById(R.id.imageView2).performClick();
        // The rows are replaced when the search answer arrives, so reading them is retried, and
        // any exception raised while the list is changing counts as "not yet".
        assertTrue(await(() -> {
            try {
                return "酥皮苹果派".equals(recipes(list));
            } catch (Exception e) {
                return false;
            }
        }));
    }

    /**
     * A stop at the bottom asks for another page; the cloud has no more recipes, so the screen
     * must say so and remove its loading footer.
     */
    @Test
    public void theEndOfTheListIsToldAndTheLoadingRowGoes() throws Exception {
        Activity list = open(RecipeListActivity.class, new Intent());
        assertEquals("酥皮苹果派, 香蕉松饼", recipes(list));
        RefreshListView view = list.findViewById(R.id.recipelist);

        // Both rows fit on screen, so an idle scroll state counts as being at the end.
        view.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // stopped at the end

        assertTrue(await(() -> list.getString(R.string.recipeend).equals(ShadowToast.getTextOfLatestToast())));
        // No footer is left, so no loading row stays under the list.
        assertEquals(0, view.getFooterViewsCount());
    }

    @Test
    public void aSearchMadeWhileTheKindIsLoadingShowsOnlyItsOwnRecipes() throws Exception {
        Activity list = open(RecipeListActivity.class, new Intent());
        assertEquals("酥皮苹果派, 香蕉松饼", recipes(list));
        // FrameLayout1 opens the popup of recipe kinds, which is read back as the application's
        // latest popup window.
        list.findViewById(R.id.FrameLayout1).performClick();
        PopupWindow kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = kinds.getContentView().findViewById(R.id.text_gridView);

        grid.performItemClick(null, 0, 0); // 热门
        ((EditText) list.findViewById(R.id.editText1)).setText("香蕉");
        list.findViewById(R.id.imageView2).performClick(); // before the kind's answer is in
        // The real-time sleep lets both requests answer off the main thread. Idling then runs
        // their callbacks, and the list must end up with the search's rows rather than the kind's.
        Thread.sleep(1000);
        AppDriver.idle(java.time.Duration.ZERO); // both answers are in

        assertEquals("香蕉松饼", recipes(list));
    }

    @Test
    public void aFailedRecipeRequestIsAnsweredAsAnError() throws Exception {
        AtomicReference<PluginResult> answer = new AtomicReference<>();
        // Only MSCRequest is overridden, so getRecipeJSON handles a null result with its own code.
        // The CallbackContext has no id or web view; overriding sendPluginResult captures the
        // answer without needing either.
        new LocalizedRecipe() {
            @Override
            public void MSCRequest(RecipeListActivity.Quest_Method type, int method, RecipeListActivity.PostListener post) {
                post.postResult(null); // as its request does when the recipe API cannot be reached
            }
        }.getRecipeJSON(RecipeListActivity.Quest_Method.FRESH, 0, new CallbackContext(null, null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                answer.set(result);
            }
        }, 4);

        assertTrue(await(() -> answer.get() != null));
        // getStatus returns the status as an int, so it is compared with the ordinal of ERROR.
        assertEquals(PluginResult.Status.ERROR.ordinal(), answer.get().getStatus());
    }

    @Test
    public void aRecipeIsCookedStepByStep() throws Exception {
        Activity recipe = open(CookbookDaterialActivity.class, new Intent().putExtra("recipeID", 501));
        assertTrue(await(() -> "苹果派".contentEquals(((TextView) recipe.findViewById(R.id.title)).getText())));
        // netmage opens the step screen, whose first page shows the note of the first step.
        recipe.findViewById(R.id.netmage).performClick();
        Activity steps = started(recipe);
        TextView step = steps.findViewById(R.id.text_context);
        assertTrue(step.getText().toString(), step.getText().toString().contains("切苹果"));

        ((androidx.viewpager.widget.ViewPager) steps.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Idling runs the page-change handling; after that, the same TextView must show the second
        // step's note.
        AppDriver.idle(java.time.Duration.ZERO);

        assertTrue(step.getText().toString(), step.getText().toString().contains("烤二十分钟"));
    }

    /** A recipe's ingredients sent to the basket (from its page's basket button); the basket as it shows them. */
    private Activity toBasket(int recipeId) throws Exception {
        Activity recipe = open(CookbookDaterialActivity.class, new Intent().putExtra("recipeID", recipeId));
        // The basket button sends the ingredients that the detail request loaded, so it is clicked
        // only once a title is shown.
        assertTrue(await(() -> ((TextView) recipe.findViewById(R.id.title)).getText().length() > 0));
        recipe.findViewById(R.id.add_basket).performClick();
        return started(recipe);
    }

    /**
     * Each row joins a name and an amount, for example name_food "苹果" and text "2 个" give "苹果 2
     * 个".
     */
    private static String basket(Activity basket) {
        ListView items = basket.findViewById(R.id.basket_list);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            View row = items.getAdapter().getView(i, null, items);
            sb.append(sb.length() == 0 ? "" : ", ").append(((TextView) row.findViewById(R.id.name_food)).getText())
                    .append(' ').append(((TextView) row.findViewById(R.id.text)).getText());
        }
        return sb.toString();
    }

    @Test
    public void twoRecipesIngredientsGoToTheBasketByNameAndFoodIsChosenThere() throws Exception {
        Activity first = toBasket(501);
        // The recipe's "2个" appears split into number and unit, as "2 个".
        assertTrue(basket(first), await(() -> "苹果 2 个, 面粉 200 克".equals(basket(first))));
        // The second basket screen holds both recipes' items in order of first appearance: 面粉 200
        // + 100 = 300 克, with 香蕉 added at the end.
        Activity basket = toBasket(503);
        // the flour of both recipes is one item
        assertTrue(basket(basket), await(() -> "苹果 2 个, 面粉 300 克, 香蕉 2 根".equals(basket(basket))));

        // On the basket screen, add_basket opens the food picker to return a result.
        basket.findViewById(R.id.add_basket).performClick();
        Activity select = started(basket);
        GridView foods = select.findViewById(R.id.id_gridView);
        assertTrue(await(() -> foods.getAdapter() != null && foods.getAdapter().getCount() >= 4));
        foods.performItemClick(null, 0, 0); // 苹果 out
        foods.performItemClick(null, 1, 1); // 梨 in
        // text is the picker's confirm button.
        select.findViewById(R.id.text).performClick();
        // Robolectric does not pass activity results back on its own, so the picker's result code
        // and intent are handed to the basket here.
        shadowOf(basket).receiveResult(shadowOf(basket).getNextStartedActivityForResult().intent,
                shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        // 苹果 is removed, and 梨 arrives with a default amount of 50 g.
        assertTrue(basket(basket), await(() -> "面粉 300 克, 香蕉 2 根, 梨 50 g".equals(basket(basket))));
        Activity again = open(BasketListActivity.class, new Intent());
        // A newly opened basket shows the same rows, so the change was stored and not only drawn
        // on screen.
        assertTrue(basket(again), await(() -> "面粉 300 克, 香蕉 2 根, 梨 50 g".equals(basket(again))));
    }

    @Test
    public void aFractionInWordsKeepsItsAmountInTheBasket() throws Exception {
        // The extras are those a recipe page passes: comefrom "cookbook" and one ingredient group
        // as JSON.
        Activity basket = open(BasketListActivity.class, new Intent().putExtra("comefrom", "cookbook")
                .putExtra("gredient1", "{\"牛奶\":\"二分之一杯\"}"));
        // The amount written in words, "二分之一杯", is stored as 0.5 with the unit 杯.
        assertTrue(basket(basket), await(() -> "牛奶 0.5 杯".equals(basket(basket))));
    }

    @Test
    public void choosingNothingIsRefused() throws Exception {
        Activity match = open(MatchFoodActivity.class, new Intent());
        // With nothing picked, request_result only shows a toast, and no screen is started.
        match.findViewById(R.id.request_result).performClick();
        assertEquals("请至少选择一种食材", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(match).getNextStartedActivity());

        // With an empty listfood list, confirming without a change shows a toast and keeps the
        // picker open.
        Activity select = open(SelectFoodActivity.class, new Intent().putExtra("listfood", new java.util.ArrayList<String>()));
        select.findViewById(R.id.text).performClick();
        assertEquals("还没选择需要添加或者删除的食材呢～", ShadowToast.getTextOfLatestToast());
        assertEquals(false, select.isFinishing());
    }
}
