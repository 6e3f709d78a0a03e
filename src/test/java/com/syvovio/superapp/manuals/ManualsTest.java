/*
 * Drives the electronic-manual screens under Robolectric against the cloud stub. Before each test
 * the user is signed in, and three air-conditioner models are put in the cloud once per run: two
 * carry manual content and one has none. Screens are opened by explicit intent. The test acts on
 * them through small static helpers that click, read text, check visibility, list rows and click
 * rows, and it follows each newly started screen with next. Binding a unit runs the bind request,
 * puts the device online and starts MQTT, then waits for DeviceListManager to hold the serial.
 * Scans feed a generated QR image straight to the scanner view.
 */
package com.syvovio.superapp.manuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.syvovio.superapp.binddevice.AddDeviceTest.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.net.HttpNetWork;
import com.pelmevia.device.MqttManager;
import com.syvovio.base.util.Service;
import com.syvovio.scankit.QRScanView;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.activity.ProductSpecificationActivity;
import com.syvovio.superapp.activity.ProductSpecificationInfoActivity;
import com.syvovio.superapp.activity.QrCodeLocattionActivity;
import com.syvovio.superapp.activity.SpecActivity;
import com.syvovio.superapp.activity.SpecScanResultActivity;
import com.syvovio.superapp.activity.SpecSearchActivity;
import com.syvovio.superapp.binddevice.activity.ScanQrCodeActivity;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.binddevice.utils.Kits;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** Electronic manuals (V1 screens started by intent): my devices and history tabs, search, scan, the manual page. */
public class ManualsTest extends AppTest {
    /**
     * JUnit builds a new test object for every test, so this flag is static. It keeps the devModel
     * entries from being added to the cloud again by later tests in the same run, and the list
     * assertions expect each model only once.
     */
    private static boolean catalogue;
    private Activity main;

    @Before
    public void signIn() throws Exception {
        main = openMain();
        logIn();
        ((android.media.AudioManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE))
                .setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
        // Before each test the ringer is silenced. A WifiInfo built by ShadowWifiInfo.newInstance,
        // with SSID HomeNet, is also handed to the WifiManager shadow as its connection info.
        android.net.wifi.WifiInfo wifi = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf((android.net.wifi.WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        if (!catalogue) {
            catalogue = true;
            // KFR-35GW and KFR-72LW have a content field and KFR-50XX has none. The scan tests
            // below use codes that begin with these snPrefix values.
            cloud.addItem("devModel", "{\"dm_code\":\"KFR-35GW\",\"dm_name\":\"挂壁空调\",\"category\":\"AC\",\"snPrefix\":\"1KFR35\",\"content\":\"<p>KFR-35GW 使用说明</p>\"}");
            cloud.addItem("devModel", "{\"dm_code\":\"KFR-72LW\",\"dm_name\":\"柜式空调\",\"category\":\"AC\",\"snPrefix\":\"1KFR72\",\"content\":\"<p>柜机说明</p>\"}");
            cloud.addItem("devModel", "{\"dm_code\":\"KFR-50XX\",\"dm_name\":\"新款空调\",\"category\":\"AC\",\"snPrefix\":\"1KFR50\"}");
        }
    }

    /**
     * The screen is started from the application context with an explicit intent and run through
     * AppDriver.open, which returns the activity.
     */
    static Activity open(Class<? extends Activity> screen) throws Exception {
        return AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * The click is followed by AppDriver.idle with a zero duration before the test reads the
     * screen, as every helper here does after acting on it.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppDriver.idle(Duration.ZERO);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE views both read as hidden.
     */
    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The model line of each row of a list. */
    static String rows(ListView list) {
        // Each row is built afresh with getView and a null convertView, so rows that are not laid
        // out are read too. The adapter is checked on every pass, so a list with no adapter gives
        // "". A comma goes only before rows after the first, giving for example
        // "KFR-35GW,KFR-72LW".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            sb.append(i == 0 ? "" : ",").append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_ac_model)).getText());
        }
        return sb.toString();
    }

    static void clickRow(Activity activity, int list, int position) {
        ListView lv = activity.findViewById(list);
        // A freshly built row view, its position and an id of 0 go to performItemClick, so the
        // list's item listener gets the position as a tap would deliver it.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
        AppDriver.idle(Duration.ZERO);
    }

    /** Binds a unit of the model to the user in the cloud; the device list then comes to DeviceListManager. */
    private void bindDevice(String sn, String model) throws Exception {
        // Only the serial and model come from the caller; the category and name are fixed.
        cloud.addItem("product", "{\"sn\":\"" + sn + "\",\"category\":\"WALLHUNGGASBOILERS\",\"model\":\"" + model + "\",\"name\":\"客厅空调\"}");
        // The reference stays null until one of the two callbacks runs, so the assertion below can
        // tell "no answer yet" apart from a failed bind (false).
        AtomicReference<Boolean> bound = new AtomicReference<>();
        // The request body puts the serial under "phone", together with familyId 0.
        JSONObject params = new JSONObject().put("phone", new JSONObject().put("sn", sn).put("familyId", 0));
        HttpNetWork.getInstance().post(Service.BIND_DEVICE, params, (bean, response) -> bound.set(true),
                new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int code, String msg) {
                        bound.set(false);
                    }
                });
        // The assertion fails both when no answer comes and when the error callback runs.
        assertTrue(await(() -> bound.get() != null) && bound.get());
        // The device is put online and MQTT is started with the signed-in user's cid and token.
        // The test then waits until DeviceListManager holds the serial, which is the list the
        // screens read.
        cloud.setDeviceOnline(sn, true);
        com.syvovio.superapp.usercenter.UserInfo user = com.syvovio.superapp.usercenter.UserCenter.getInstance().getUserInfo();
        MqttManager.getMqttManager().initMqtt(user.getCid(), user.getToken(), () -> { });
        assertTrue(await(() -> DeviceListManager.getDeviceBySn(sn) != null));
    }

    /** My devices tab -> the manual page; the history tab shows it and is cleared; the catalogue list of my products. */
    @Test
    public void myDevicesHistoryAndManualPage() throws Exception {
        // Before any bind, the screen shows the layout for no bound device.
        Activity spec = open(SpecActivity.class);
        assertTrue(shown(spec, R.id.rl_nobind_ac));

        // The serial is "MAN" plus at most nine digits of nanoTime, so it differs from run to run.
        String sn = "MAN" + System.nanoTime() % 1_000_000_000L;
        bindDevice(sn, "KFR-35GW");
        // SpecActivity is reopened because the first instance was built before the device list
        // held the unit.
        spec = open(SpecActivity.class);
        assertEquals("KFR-35GW", rows(spec.findViewById(R.id.lv_bind_ac)));
        clickRow(spec, R.id.lv_bind_ac, 0);
        Activity manual = next(spec);
        assertTrue(manual instanceof ProductSpecificationInfoActivity);
        assertTrue(await(() -> "KFR-35GW".equals(text(manual, R.id.product_info_title))));

        // Viewing that manual is expected to have put KFR-35GW in the history tab of a new
        // SpecActivity.
        Activity again = open(SpecActivity.class);
        click(again, R.id.ll_see_history);
        assertTrue(await(() -> "KFR-35GW".equals(rows(again.findViewById(R.id.lv_spec_history)))));
        click(again, R.id.btn_del_history);
        // Deleting the history asks for confirmation first; after tv_ensure is clicked the
        // empty-history layout must show.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_ensure).performClick();
        assertTrue(await(() -> shown(again, R.id.rl_no_history)));

        Activity products = open(ProductSpecificationActivity.class);
        ListView list = products.findViewById(R.id.product_specification_lv);
        // Only the bound model is listed, in exactly one row.
        assertTrue(await(() -> list.getAdapter().getCount() == 1));
        // The row text joins the model's dm_name, its dm_code and a fixed suffix.
        assertEquals("挂壁空调KFR-35GW产品说明书", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.product_item_listview_content)).getText().toString());
        clickRow(products, R.id.product_specification_lv, 0);
        Activity page = next(products);
        assertTrue(await(() -> "KFR-35GW".equals(text(page, R.id.product_info_title))));
    }

    /** Search by model: the matching models with a manual, the search kept in the history; empty and unknown input. */
    @Test
    public void searchByModel() throws Exception {
        Activity spec = open(SpecActivity.class);
        click(spec, R.id.et_spec_search);
        Activity search = next(spec);
        assertTrue(search instanceof SpecSearchActivity);

        // A search with the field empty gives a toast asking for a model.
        click(search, R.id.tv_search);
        assertEquals("请输入家电型号", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.et_spec_search)).setText("kfr");
        // Lowercase "kfr" is expected to match both models that have content. KFR-50XX contains
        // the text too but has no content field, and the expected list leaves it out.
        click(search, R.id.tv_search);
        assertTrue(await(() -> "KFR-35GW,KFR-72LW".equals(rows(search.findViewById(R.id.lv_have_spec)))));
        // Row 1 is KFR-72LW, the second of the two results.
        clickRow(search, R.id.lv_have_spec, 1);
        Activity manual = next(search);
        assertTrue(await(() -> "KFR-72LW".equals(text(manual, R.id.product_info_title))));

        ((EditText) search.findViewById(R.id.et_spec_search)).setText("XYZ-1");
        // A model that matches nothing shows the no-manual layout.
        click(search, R.id.tv_search);
        assertTrue(await(() -> shown(search, R.id.rl_no_spec)));

        // A new search screen shows the kept history with two entries, because the empty search
        // added none. The latest search, XYZ-1, is in row 0.
        Activity later = open(SpecSearchActivity.class);
        assertTrue(await(() -> shown(later, R.id.ll_history)));
        ListView history = later.findViewById(R.id.lv_search_history);
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("XYZ-1", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.tv_ac_model)).getText());
    }

    /** A search made while the history shows comes up at the top of the shown history. */
    @Test
    public void searchJoinsTheShownHistory() throws Exception {
        // A first search is made so that the next search screen opens with a non-empty history.
        Activity first = open(SpecSearchActivity.class);
        ((EditText) first.findViewById(R.id.et_spec_search)).setText("KFR-35GW");
        click(first, R.id.tv_search);
        assertTrue(await(() -> shown(first, R.id.lv_have_spec)));

        Activity search = open(SpecSearchActivity.class);
        assertTrue(await(() -> shown(search, R.id.ll_history)));
        ((EditText) search.findViewById(R.id.et_spec_search)).setText("KFR-72LW");
        click(search, R.id.tv_search);
        // The test checks the list view's laid-out children rather than its adapter, so what is
        // asserted is the row actually drawn at the top.
        ListView history = search.findViewById(R.id.lv_search_history);
        assertTrue(await(() -> history.getChildCount() > 1
                && "KFR-72LW".equals(((TextView) history.getChildAt(0).findViewById(R.id.tv_ac_model)).getText().toString())));
    }

    /** Scans a code with the camera scanner as SpecActivity opens it; the result screen follows. */
    private Activity scan(String code) throws Exception {
        // The scanner is entered through SpecActivity's scan button, so it starts the way it does
        // from there.
        Activity spec = open(SpecActivity.class);
        click(spec, R.id.img_scan);
        Activity scanner = next(spec);
        assertTrue(scanner instanceof ScanQrCodeActivity);
        ((QRScanView) scanner.findViewById(R.id.qr_scan_view)).decodeBitmap(Kits.QrUitl.creatQRimage(code, 300, 300));
        AppDriver.idle(Duration.ZERO);
        Activity result = next(scanner);
        assertTrue(result instanceof SpecScanResultActivity);
        return result;
    }

    /** The scanner's help: its "手动添加" link hands manual adding back to the scanner. */
    @Test
    public void theScannersHelpHandsManualAddingBack() throws Exception {
        Activity spec = open(SpecActivity.class);
        click(spec, R.id.img_scan);
        Activity scanner = next(spec);
        click(scanner, R.id.tv_need_help);
        Activity help = next(scanner);
        android.text.Spanned hint = (android.text.Spanned) ((TextView) help.findViewById(R.id.tv_scan_fail_reson)).getText();
        // The first ClickableSpan in the hint must cover exactly 手动添加. Calling its onClick
        // directly stands in for tapping that part of the text.
        android.text.style.ClickableSpan link = hint.getSpans(0, hint.length(), android.text.style.ClickableSpan.class)[0];
        assertEquals("手动添加", hint.subSequence(hint.getSpanStart(link), hint.getSpanEnd(link)).toString());
        link.onClick(help.findViewById(R.id.tv_scan_fail_reson));
        // The help screen finishes with result code Cst.ADD_MANUAL for the scanner.
        assertTrue(help.isFinishing());
        assertEquals(com.syvovio.base.util.Cst.ADD_MANUAL, shadowOf(help).getResultCode());
    }

    /** A unit's code -> its manual page. */
    @Test
    public void scanCodeToManual() throws Exception {
        // The code begins with 1KFR35, which is KFR-35GW's snPrefix, so that model's manual is
        // expected.
        Activity result = scan("1KFR35000000000000000001");
        Activity manual = next(result);
        assertTrue(await(() -> "KFR-35GW".equals(text(manual, R.id.product_info_title))));
        // The result screen finishes once it has handed over to the manual page.
        assertTrue(result.isFinishing());
    }

    /** A model without manual offers similar ones; an unknown unit shows none; a code that is no unit's asks where the code is. */
    @Test
    public void scanRules() throws Exception {
        // The prefix 1KFR50 is KFR-50XX's, a model without content, and the "#extra" tail is
        // expected not to stop the match. The screen names that model and offers the two models
        // that have manuals.
        Activity similar = scan("1KFR50000000000000000001#extra");
        assertTrue(await(() -> shown(similar, R.id.ll_have_similarity)));
        assertEquals("对不起，没有新款空调KFR-50XX的电子说明书", text(similar, R.id.tv_spec_similarity));
        assertEquals("KFR-35GW,KFR-72LW", rows(similar.findViewById(R.id.lv_spec_similar)));
        // Row 1 of the similar list is KFR-72LW.
        clickRow(similar, R.id.lv_spec_similar, 1);
        Activity manual = next(similar);
        assertTrue(await(() -> "KFR-72LW".equals(text(manual, R.id.product_info_title))));

        // No catalogue snPrefix begins this code, so the no-manual layout is expected.
        Activity unknown = scan("9ZZZ00000000000000000001");
        assertTrue(await(() -> shown(unknown, R.id.rl_no_spec)));

        // "HELLO" is no unit's code, so a dialog shows. Its tv_notfind_qrcode link opens the
        // screen that shows where the code is, and the result screen finishes.
        Activity wrong = scan("HELLO");
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        hint.findViewById(R.id.tv_notfind_qrcode).performClick();
        assertTrue(next(wrong) instanceof QrCodeLocattionActivity);
        assertTrue(wrong.isFinishing());
    }
}
