/*
 * Follows a device from binding to naming, and a pairing that fails. bindAndName reuses the
 * add-device helpers to bind an online device and open the naming page from the result page; nick
 * reads the nickname the cloud holds, so tests can wait for the page and the cloud to agree. The
 * naming tests check that Complete and the title back both save the name, that three kinds of bad
 * name give a toast and leave the cloud unchanged, and that the home WebView is told to open the
 * device's control page. The last test forces a pairing failure, then walks the failure-reason and
 * support pages and checks the stored feedback.
 */
package com.syvovio.superapp.binddevice;

import static com.syvovio.superapp.binddevice.AddDeviceTest.newSn;
import static com.syvovio.superapp.binddevice.AddDeviceTest.next;
import static com.syvovio.superapp.binddevice.AddDeviceTest.openAddDevice;
import static com.syvovio.superapp.binddevice.AddDeviceTest.typeSerial;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.binddevice.activity.CheckFailedResonActivity;
import com.syvovio.superapp.binddevice.activity.ContactSupportActivity;
import com.syvovio.superapp.binddevice.activity.secondbind.BindDeviceActivity;
import com.syvovio.superapp.binddevice.activity.secondbind.BoundSuccessActivity;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.main.MainActivity;
import com.syvovio.superapp.usercenter.UserInfo;
import com.syvovio.superapp.utility.router.Router;

import org.json.JSONObject;
import org.junit.Test;

/** After binding: naming the device and opening its control page; a failed bind and asking support. */
public class AfterBindTest extends AppTest {

    /**
     * Same setup as in AddDeviceTest, since these tests go through the add-device screen's scan
     * tab too.
     */
    @org.junit.Before
    public void silentPhone() {
        // a phone on silent: the scan tab then prepares no beep sound
        ((android.media.AudioManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.AUDIO_SERVICE)).setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
    }

    /** Binds an online device through Add device and opens the naming page from the result page. */
    private Activity bindAndName(MainActivity main, String sn) throws Exception {
        Activity direct = typeSerial(main, openAddDevice(main), sn);
        direct.findViewById(R.id.directbinddevice_btn).performClick();
        Activity result = next(direct);
        // From the bind result page, the finish button leads to the naming page.
        result.findViewById(R.id.finished_operation).performClick();
        Activity named = next(result);
        assertTrue(String.valueOf(named), named instanceof BoundSuccessActivity);
        return named;
    }

    /**
     * Depth-first search of the view tree for the first WebView in child order; a leaf that is not
     * one yields null, since the loop condition fails at once for anything but a ViewGroup.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String nick(String sn) {
        try {
            // optString gives "" when the cloud record has no nickname, so comparisons never see
            // null.
            return new JSONObject(cloud.device(sn)).optString("nickname");
        } catch (org.json.JSONException e) {
            // The checked JSON error is rethrown unchecked so callers, including await lambdas,
            // need not declare it.
            throw new AssertionError(e);
        }
    }

    @Test
    public void theBoundDeviceIsNamedAndItsControlPageAsked() throws Exception {
        logIn();
        MainActivity main = openMain();
        AppDriver.sendAction(main, "initData", "{\"action\":\"INVOKE_GET_DEVICEINFO\"}"); // as the home page starts
        String sn = newSn(cloud, 0);
        cloud.setDeviceOnline(sn, true);
        Activity named = bindAndName(main, sn);
        EditText nick = named.findViewById(R.id.device_nick);
        // the page shows the name the cloud gave the device on binding
        assertTrue(await(() -> nick(sn).equals(nick.getText().toString())));

        nick.setText("厨房冰箱");
        named.findViewById(R.id.complete).performClick();
        assertTrue(await(() -> "厨房冰箱".equals(nick(sn))));
        // the home page is told to open the control page of this device; the naming page closes
        WebView home = webView(main.getWindow().getDecorView());
        // The home page's WebView receives a URL with "toContorlDevice"; the serial must be in
        // that same URL.
        assertTrue(await(() -> String.valueOf(shadowOf(home).getLastLoadedUrl()).contains("toContorlDevice")));
        assertTrue(shadowOf(home).getLastLoadedUrl().contains(sn));
        assertTrue(await(named::isFinishing));
    }

    @Test
    public void theTitleBackSavesTheNewName() throws Exception {
        logIn();
        MainActivity main = openMain();
        String sn = newSn(cloud, 0);
        cloud.setDeviceOnline(sn, true);
        Activity named = bindAndName(main, sn);
        EditText nick = named.findViewById(R.id.device_nick);
        assertTrue(await(() -> nick(sn).equals(nick.getText().toString())));
        nick.setText("书房冰箱");
        named.findViewById(R.id.ib_back).performClick();
        assertTrue(await(() -> "书房冰箱".equals(nick(sn))));
    }

    @Test
    public void badNamesAreRefusedAndNotSent() throws Exception {
        logIn();
        MainActivity main = openMain();
        String sn = newSn(cloud, 0);
        cloud.setDeviceOnline(sn, true);
        Activity named = bindAndName(main, sn);
        EditText nick = named.findViewById(R.id.device_nick);
        String given = nick(sn);
        // Three refused inputs, each with its expected toast: a single space, a 13-character name,
        // and a name with '#'.
        String[][] cases = {{" ", "请输入设备名称"}, {"一二三四五六七八九十一二三", "请输入12个以内的字符"},
                {"冰箱#1", "名称只支持中英文及数字"}};
        for (String[] bad : cases) {
            nick.setText(bad[0]);
            // Back runs the same check as Complete, so each bad name shows its toast instead of
            // closing the page.
            named.onBackPressed();
            assertEquals(bad[1], AppDriver.sharedToast());
        }
        // None of the refused names reached the cloud, and the page is still open.
        assertEquals(given, nick(sn));
        assertTrue(!named.isFinishing());
    }

    @Test
    public void aFailedPairingShowsItsCodeAndSupportTakesTheProblem() throws Exception {
        UserInfo user = logIn();
        MainActivity main = openMain();
        String sn = newSn(cloud, 0);
        // The device is never set online, so the serial leads to the reset page, from which
        // pairing is started directly.
        Activity reset = typeSerial(main, openAddDevice(main), sn);
        // the cloud's bind time leaves no time to find the device on its hotspot (no packet is sent)
        Kits.inNetConfig.BIND_ALL_TIME = 10;
        // Starts the pairing page from the reset page through the app's router, skipping the steps
        // between.
        Router.newIntent(reset).to(BindDeviceActivity.class).launch();
        Activity bind = next(reset);
        assertTrue(await(() -> bind.findViewById(R.id.rl_bind_fail).getVisibility() == View.VISIBLE));
        // The failure panel shows this error code for a pairing that ran out of time.
        assertEquals("错误代码 10002", ((TextView) bind.findViewById(R.id.tv_fail_code)).getText().toString());

        bind.findViewById(R.id.tv_check).performClick();
        Activity reason = next(bind);
        assertTrue(reason instanceof CheckFailedResonActivity);
        reason.findViewById(R.id.callserver_tv).performClick();
        Activity support = next(reason);
        assertTrue(support instanceof ContactSupportActivity);
        support.findViewById(R.id.btn_submit_now).performClick();
        // An empty description is refused with a toast and nothing is sent.
        assertEquals("请输入问题描述", AppDriver.sharedToast());
        ((EditText) support.findViewById(R.id.et_describe)).setText("配网一直失败");
        // Lets a frame pass so the second click on the same button is accepted.
        AppDriver.idle(java.time.Duration.ofMillis(100));
        support.findViewById(R.id.btn_submit_now).performClick();
        assertTrue(await(() -> support.findViewById(R.id.tv_describe_suc).getVisibility() == View.VISIBLE));
        String kept = cloud.items("feedback");
        // The feedback stored in the cloud must hold both the typed text and the signed-in user's
        // phone; `kept` is the failure message.
        assertTrue(kept, kept.contains("配网一直失败") && kept.contains(user.getPhone()));
    }
}
