/*
 * Drives the health-recipe screens by starting them directly with intents, after signing in before
 * each test. Members are added through the real add form (pickers, then nickname page, then save),
 * and their cloud id is read back from the cloud's stored items. That id then opens the record
 * screen, which leads on to the diet and nutrition screens. The wiki and shared-dish tests first
 * put items into the cloud and then check what the lists show and what tapping their rows starts.
 * The helpers click and idle the main looper so each step's effects are visible before the next
 * assertion.
 */
package com.syvovio.superapp.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.healthyrecipes.DietRecommendActivity;
import com.syvovio.superapp.healthyrecipes.HealthCareDetailsActivity;
import com.syvovio.superapp.healthyrecipes.HealthRecordMainActivity;
import com.syvovio.superapp.healthyrecipes.HealthWiKiMainActivity;
import com.syvovio.superapp.healthyrecipes.MemberAddActivity;
import com.syvovio.superapp.healthyrecipes.NutriEvaluationMainActivity;
import com.syvovio.superapp.healthyrecipes.ShowDelacityDetailActivity;
import com.syvovio.superapp.healthyrecipes.ShowDelicacyActivity;
import com.syvovio.superapp.main.LocalWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Health recipes (V1 screens started by intent): family records, diet advice, nutrition, wiki, shared dishes. */
public class HealthTest extends AppTest {

    /**
     * Runs before every test: the main screen is opened and then the account is signed in, so the
     * health screens start with a user.
     */
    @Before
    public void signIn() throws Exception {
        openMain();
        logIn();
    }

    /**
     * The intent is pointed at the application and the given screen, keeping any extras the caller
     * put on it.
     */
    static Activity open(Class<? extends Activity> screen, Intent intent) throws Exception {
        return AppDriver.open(intent.setClass(RuntimeEnvironment.getApplication(), screen));
    }

    /** Opens a picker row of the member form and chooses the option at index. */
    private static void pick(Activity form, int row, int index) {
        form.findViewById(row).performClick();
        // The click has just shown this picker, so the most recent alert dialog is the one whose
        // item gets chosen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
        // Runs the tasks the choice posted, so the form shows the new value before the next step.
        AppDriver.idle(Duration.ZERO);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling for zero time runs only what is already queued, with no clock advance.
        AppDriver.idle(Duration.ZERO);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A member put in through the add form (nickname page, pickers, save). */
    private String addMember(String nickname) throws Exception {
        // The form is opened with flag 1, as in every test here.
        Activity form = open(MemberAddActivity.class, new Intent().putExtra("flag", 1));
        // The option index is the value picked: index 170 gives a height of 170, 60 a weight of 60
        // and 30 an age of 30, which the stored item and the record screen later show.
        pick(form, R.id.info_sex_layout, 0);
        pick(form, R.id.info_height_layout, 170);
        pick(form, R.id.info_weight_layout, 60);
        pick(form, R.id.info_age_layout, 30);
        // The name row opens a nickname page; nick_sure takes the typed name back to the form.
        click(form, R.id.info_name_layout);
        ((EditText) form.findViewById(R.id.input_nickname)).setText(nickname);
        click(form, R.id.nick_sure);
        assertEquals(nickname, text(form, R.id.nickname_value));
        click(form, R.id.save);
        assertTrue(await(() -> "添加档案成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(cloud.items("healthMember").contains("\"name\":\"" + nickname + "\""));
        // A successful save moves on to the records web page.
        assertEquals(LocalWebActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        String items = cloud.items("healthMember");
        // Finds the member's name in the stored items, then the last "id" key before it, which
        // belongs to the same item. For example, in {"id":"42","name":"妈妈"} the slice after the 6
        // characters of "id":" up to the next quote is 42. This relies on id being stored before
        // name.
        int at = items.lastIndexOf("\"id\":\"", items.indexOf("\"name\":\"" + nickname + "\""));
        return items.substring(at + 6, items.indexOf('"', at + 6));
    }

    private Activity record(String id) throws Exception {
        // The height label only reads "170cm" once the member's data has loaded, so the caller
        // gets a filled screen.
        Activity record = open(HealthRecordMainActivity.class, new Intent().putExtra("id", id));
        assertTrue(await(() -> text(record, R.id.height).equals("170cm")));
        return record;
    }

    @Test
    public void aMemberIsAddedAndShownInTheRecord() throws Exception {
        String id = addMember("妈妈");
        assertTrue(cloud.items("healthMember").contains("\"height\":\"170\",\"weight\":\"60\""));

        Activity record = record(id);
        assertEquals("妈妈", text(record, R.id.name));
        // The age label adds a stage word after the years, separated by two spaces.
        assertEquals("30岁  青年", text(record, R.id.age));
        assertEquals("60kg", text(record, R.id.weight));
    }

    @Test
    public void rules_anEmptyNicknameOrAZeroHeightIsRefused() throws Exception {
        Activity form = open(MemberAddActivity.class, new Intent().putExtra("flag", 1));
        click(form, R.id.info_name_layout);
        // Confirming with an empty nickname is refused on the nickname page itself; a name with
        // "/" is refused too.
        click(form, R.id.nick_sure);
        assertEquals("请输入昵称", text(form, R.id.hint));
        ((EditText) form.findViewById(R.id.input_nickname)).setText("a/b");
        click(form, R.id.nick_sure);
        assertEquals("昵称中不能包含特殊字符", text(form, R.id.hint));
        // Leaves the nickname page without taking a name, so the form still has none.
        click(form, R.id.nick_back);

        // Saving with nothing filled in is refused with a toast.
        click(form, R.id.save);
        assertEquals("请填写昵称、身高、体重和年龄", ShadowToast.getTextOfLatestToast());

        click(form, R.id.info_name_layout);
        ((EditText) form.findViewById(R.id.input_nickname)).setText("爸爸");
        click(form, R.id.nick_sure);
        // Index 0 gives a height of 0, below the allowed 1 to 251 cm, while the other fields are
        // valid.
        pick(form, R.id.info_height_layout, 0);
        pick(form, R.id.info_weight_layout, 60);
        pick(form, R.id.info_age_layout, 30);
        click(form, R.id.save);
        assertEquals("身高须在1到251厘米之间", ShadowToast.getTextOfLatestToast());
        // Gives a wrongly sent request time to reach the cloud before asserting that none arrived.
        AppDriver.idle(Duration.ofMillis(200));
        assertFalse(cloud.items("healthMember").contains("爸爸"));
    }

    @Test
    public void backOnTheAddFormReturnsToTheRecordsPage() throws Exception {
        Activity form = open(MemberAddActivity.class, new Intent().putExtra("flag", 1));
        form.onBackPressed();
        assertEquals(LocalWebActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());
    }

    @Test
    public void dietAdviceFollowsTheMembersBodyData() throws Exception {
        // One meal with two breakfast dishes, which the breakfast grid must show.
        cloud.addItem("healthMeal", "{\"mealId\":\"1\",\"mealName\":\"早餐\",\"mealList\":[{\"flag\":0,\"naterialName\":\"燕麦粥\",\"mg\":\"200\"},"
                + "{\"flag\":0,\"naterialName\":\"鸡蛋\",\"mg\":\"50\"}]}");
        Activity record = record(addMember("小明"));
        click(record, R.id.diet_recom_layout);
        Activity diet = AppTest.started(record);
        assertTrue(diet instanceof DietRecommendActivity);
        // 10*60 + 6.25*170 - 5*30 + 5 = 1517.5, times 1.3
        assertTrue(await(() -> text(diet, R.id.energy_intake).equals("建议每日摄入能量1973千卡")));
        GridView breakfast = diet.findViewById(R.id.breakfast_gridview);
        assertTrue(await(() -> breakfast.getAdapter().getCount() == 2));
    }

    @Test
    public void nutritionEvaluationOpensWithADayPerTab() throws Exception {
        Activity record = record(addMember("奶奶"));
        click(record, R.id.nutri_evaluation_layout);
        Activity nutrition = AppTest.started(record);
        assertTrue(nutrition instanceof NutriEvaluationMainActivity);
        assertTrue(((NutriEvaluationMainActivity) nutrition).getId() > 0);
        ViewPager pager = nutrition.findViewById(R.id.nutri_viewpager);
        assertEquals("今日", pager.getAdapter().getPageTitle(0));
        // The first tab is today, and there are at least 29 day tabs.
        assertTrue(pager.getAdapter().getCount() >= 29);
    }

    @Test
    public void aSeasonalArticleOpensWithItsDishes() throws Exception {
        // The banner's title becomes the page heading; the article has the same id s1 as the
        // season entry, so tapping that entry opens it with its two dishes.
        cloud.addItem("healthBanner", "{\"id\":\"b1\",\"title\":\"春季养生\",\"url\":\"http://images.example/b1.png\"}");
        cloud.addItem("healthSeason", "{\"id\":\"s1\",\"title\":\"春天多吃菠菜\",\"pic\":\"\",\"description\":\"补铁\"}");
        cloud.addItem("healthArticle", "{\"id\":\"s1\",\"title\":\"春天多吃菠菜\",\"url\":\"\",\"comment\":\"菠菜含铁\","
                + "\"list\":[{\"cbId\":\"501\",\"name\":\"菠菜汤\",\"pic\":\"\"},{\"cbId\":\"502\",\"name\":\"拌菠菜\",\"pic\":\"\"}]}");
        Activity wiki = open(HealthWiKiMainActivity.class, new Intent());
        ListView list = wiki.findViewById(R.id.listView);
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        assertEquals("春季养生", text(wiki, R.id.maintitle));

        // Row 0 is the header (see the next test), so row 1 is the one seasonal entry.
        list.performItemClick(null, 1, 1);
        Activity details = AppTest.started(wiki);
        assertTrue(details instanceof HealthCareDetailsActivity);
        // The grid's title is the article's title followed by "菜品".
        assertTrue(await(() -> text(details, R.id.grid_title).equals("春天多吃菠菜菜品")));
        GridView dishes = details.findViewById(R.id.gridView);
        assertEquals(2, dishes.getAdapter().getCount());
    }

    @Test
    public void tappingTheWikiHeaderOpensNothing() throws Exception {
        Activity wiki = open(HealthWiKiMainActivity.class, new Intent());
        ListView list = wiki.findViewById(R.id.listView);
        assertTrue(await(() -> list.getAdapter() != null));
        // Tapping row 0, the header, must start no screen.
        list.performItemClick(null, 0, 0);
        assertEquals(null, shadowOf(wiki).getNextStartedActivity());
    }

    @Test
    public void aSharedDishIsPublishedAndListed() throws Exception {
        Activity feed = open(ShowDelacityDetailActivity.class, new Intent());
        // On the feed screen the save button opens the share screen.
        click(feed, R.id.save);
        Activity share = AppTest.started(feed);
        assertTrue(share instanceof ShowDelicacyActivity);
        // Publishing with no text is refused with a toast and the screen stays open.
        click(share, R.id.publish);
        assertEquals("请写下您的美食", ShadowToast.getTextOfLatestToast());
        ((EditText) share.findViewById(R.id.delicacy_content)).setText("红烧肉");
        click(share, R.id.publish);
        assertTrue(await(share::isFinishing));

        // A newly opened feed reads the list again, so the published dish must come from the
        // cloud.
        Activity again = open(ShowDelacityDetailActivity.class, new Intent());
        ListView list = again.findViewById(R.id.showdetailslistview);
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        // The first row's view is built and its texts are joined to look for the dish.
        assertTrue(AppDriverText.of(list.getAdapter().getView(0, null, list)).contains("红烧肉"));
    }
}
