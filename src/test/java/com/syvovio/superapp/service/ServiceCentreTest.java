/*
 * Tests the customer service screens by opening them directly with intents through open. Views are
 * pressed through click, which also calls AppDriver.idle for 100 ms before the test reads the
 * result. Answer screens are read as the string form of their list items, and the online Q&A chat
 * as AutoReplyEntity items, waiting until the list grows past a given count. The consultation
 * tests add an answer to the cloud stub, and the service-site tests compare the WebView's url for
 * a default province and for a located phone.
 */
package com.syvovio.superapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.activity.CustomServiceCenterActivity;
import com.syvovio.superapp.activity.QuesHelpActivity;
import com.syvovio.superapp.activity.accountsetting.SupportActivity;
import com.syvovio.superapp.activity.accountsetting.support.AutoReplyEntity;
import com.syvovio.superapp.activity.accountsetting.support.SupportAutoReplyActivity;
import com.syvovio.superapp.activity.accountsetting.support.SupportDitailActivity;
import com.syvovio.superapp.usercenter.UserInfo;
import com.elvalio.net.utility.Service;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Customer service centre and help (V1 screens started by intent): help, online Q&A, service sites, support. */
public class ServiceCentreTest extends AppTest {

    private static Activity open(Class<? extends Activity> screen, Intent intent) throws Exception {
        // setClass changes the caller's intent in place, giving it this screen as its component.
        return AppDriver.open(intent.setClass(RuntimeEnvironment.getApplication(), screen));
    }

    private static void click(View view) {
        view.performClick();
        AppDriver.idle(Duration.ofMillis(100));
    }

    private static String text(Activity activity, int id) {
        // The view behind the id must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The lines an answer screen shows. */
    private static List<String> answer(Activity detail) {
        ListView list = detail.findViewById(R.id.support_ditail_list);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each item is turned into text with String.valueOf, so a null item becomes "null".
            lines.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return lines;
    }

    private static Activity centreOnTab(int tab) throws Exception {
        Activity centre = open(CustomServiceCenterActivity.class, new Intent());
        // The tab is chosen by pressing its view after the centre opens.
        click(centre.findViewById(tab));
        return centre;
    }

    /** The chat list of the online Q&A page, once it shows more than `after` messages. */
    private static List<AutoReplyEntity> chat(Activity screen, int after) throws Exception {
        ListView list = screen.findViewById(R.id.csc_onlineqa_listview);
        // Waits for more than after entries; for example, after = 2 needs at least three:
        // greeting, question and answer.
        assertTrue(await(() -> list.getAdapter().getCount() > after));
        List<AutoReplyEntity> messages = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            messages.add((AutoReplyEntity) list.getAdapter().getItem(i));
        }
        return messages;
    }

    private static void ask(Activity screen, String question) {
        ((EditText) screen.findViewById(R.id.csc_consulation_edittext)).setText(question);
        // The text is set first, then send is pressed.
        click(screen.findViewById(R.id.csc_consulation_send));
    }

    @Test
    public void help_aCommonQuestionOpensItsAnswer() throws Exception {
        Activity centre = open(CustomServiceCenterActivity.class, new Intent());
        ListView questions = centre.findViewById(R.id.csc_help_listview);
        // The help tab lists seven common questions.
        assertEquals(7, questions.getAdapter().getCount());
        // Builds the row at position 2, the third question, and presses its title view rather than
        // the whole row.
        View row = questions.getAdapter().getView(2, null, questions);
        click(row.findViewById(R.id.csc_help_listview_title));

        Activity detail = started(centre);
        assertTrue(detail instanceof SupportDitailActivity);
        // Position 2 opens common_issue3: positions count from 0 and question names from 1.
        assertEquals(centre.getString(R.string.common_issue3), text(detail, R.id.support_ditail_title));
        // That answer has five lines, the first of them c3_1.
        assertEquals(5, answer(detail).size());
        assertEquals(centre.getString(R.string.c3_1), answer(detail).get(0));
    }

    @Test
    public void help_theQuestionListScreenHandsTheAnswerOverToo() throws Exception {
        // The title shown comes from the CUSTOM_ITEM_CONTENT extra.
        Activity help = open(QuesHelpActivity.class, new Intent().putExtra("CUSTOM_ITEM_CONTENT", "常见问题"));
        assertEquals("常见问题", text(help, R.id.ques_help_title));
        ListView questions = help.findViewById(R.id.ques_help_lv);
        View row = questions.getAdapter().getView(5, null, questions);
        // performItemClick on position 5 opens common_issue6, and answer line index 4 is c6_5.
        questions.performItemClick(row, 5, 0);

        Activity detail = started(help);
        assertTrue(detail instanceof SupportDitailActivity);
        assertEquals(help.getString(R.string.common_issue6), text(detail, R.id.support_ditail_title));
        assertEquals(help.getString(R.string.c6_5), answer(detail).get(4));

        // a second tap within two seconds is dropped
        questions.performItemClick(row, 5, 0);
        assertNull(shadowOf(help).getNextStartedActivity());
    }

    @Test
    public void consultation_theUsersQuestionGetsTheCloudsAnswer() throws Exception {
        // The stub answers any question containing the key 离线; its <br/> reaches the chat as a
        // newline.
        cloud.addItem("consultAnswer", "{\"key\":\"离线\",\"answer\":\"请重启路由器<br/>再刷新设备列表\"}");
        UserInfo user = logIn();
        Activity centre = centreOnTab(R.id.csc_consulation_linear);
        assertEquals(1, chat(centre, 0).size()); // the robot's greeting

        ask(centre, "设备离线怎么办");
        List<AutoReplyEntity> messages = chat(centre, 2);
        assertEquals("设备离线怎么办", messages.get(1).getText());
        // msgType false marks the user's own message, which carries the user's nickname; the
        // answer has msgType true.
        assertEquals(false, messages.get(1).getMsgType());
        assertEquals(user.getNickName(), messages.get(1).getName());
        assertEquals("请重启路由器\n再刷新设备列表", messages.get(2).getText());
        assertTrue(messages.get(2).getMsgType());
        // The question is also sent to the cloud, under the field ques.
        assertTrue(cloud.items("consultQuestion").contains("\"ques\":\"设备离线怎么办\""));
        // The input box is emptied after sending.
        assertEquals("", text(centre, R.id.csc_consulation_edittext));
    }

    @Test
    public void consultation_rules_anEmptyQuestionIsRefusedAndAnUnknownOneHasNoAnswer() throws Exception {
        Activity centre = centreOnTab(R.id.csc_consulation_linear);
        // A question of spaces alone counts as empty: a toast is shown and only the greeting stays
        // in the chat.
        ask(centre, "   ");
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1, chat(centre, 0).size());

        ask(centre, "今天天气");
        // No cloud answer matches, so the fixed reply 无相关信息 is placed third, after the greeting
        // and the question.
        assertEquals("无相关信息", chat(centre, 2).get(2).getText());
    }

    @Test
    public void serviceSites_thePageOfTheProvinceIsLoaded() throws Exception {
        Activity centre = centreOnTab(R.id.csc_servicesite_linear);
        WebView page = centre.findViewById(R.id.after_sales_service_webview);
        // Without a location the page is loaded for 四川省.
        assertEquals(Service.APP_SERVER_BASE + "views/support.html?provinceName=四川省",
                shadowOf(page).getLastLoadedUrl());
        // Once its tab is chosen, the service-site label takes the disablebtn colour.
        assertEquals(centre.getColor(R.color.disablebtn), ((TextView) centre.findViewById(R.id.txt_cscservicesite)).getCurrentTextColor());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = com.syvovio.superapp.devcontrol.AirconditionExtrasTest.CityGeocoder.class)
    public void serviceSites_aPhoneWithAFixGetsThePageOfItsOwnProvince() throws Exception {
        // Fine location is granted, the shadow's city is set to 杭州市 and the phone is placed at
        // 30.26, 120.13 through the network provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        com.syvovio.superapp.devcontrol.AirconditionExtrasTest.CityGeocoder.city = "杭州市";
        com.syvovio.superapp.devcontrol.AirconditionExtrasTest.phoneIsAt(android.location.LocationManager.NETWORK_PROVIDER, 30.26, 120.13);
        Activity centre = centreOnTab(R.id.csc_servicesite_linear);
        WebView page = centre.findViewById(R.id.after_sales_service_webview);
        // The located city's province, 浙江省, replaces the default one in the url.
        assertEquals(Service.APP_SERVER_BASE + "views/support.html?provinceName=浙江省", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void support_aQuestionRowOpensItsAnswerAndOnlineQaNeedsALogin() throws Exception {
        Activity support = open(SupportActivity.class, new Intent().putExtra("imgUrl", "http://images.example/me.png"));
        // support5 opens common_issue5, whose answer has ten lines.
        click(support.findViewById(R.id.support5));
        Activity detail = started(support);
        assertEquals(support.getString(R.string.common_issue5), text(detail, R.id.support_ditail_title));
        assertEquals(10, answer(detail).size());

        click(support.findViewById(R.id.support8));
        Intent login = shadowOf(support).getNextStartedActivity();
        // Without a login the online Q&A row starts some other screen, not the Q&A screen.
        assertTrue(login != null && !SupportAutoReplyActivity.class.getName().equals(login.getComponent().getClassName()));

        logIn();
        click(support.findViewById(R.id.support8));
        Activity qa = started(support);
        assertTrue(qa instanceof SupportAutoReplyActivity);
        ask(qa, "你好");
        AutoReplyEntity question = chat(qa, 2).get(1);
        // The user's chat message shows the imgUrl the support screen was opened with.
        assertEquals("http://images.example/me.png", question.getImgUrl());
    }
}
