/*
 * Covers the add-device screen's automatic search, its help page and picking a model by category.
 * Before each test, shared singletons are cleared so the Wi-Fi helper and event bus belong to this
 * test's application, the ringer is silenced, and location permission and GPS are turned on. One
 * test plants a Wi-Fi scan result whose SSID is a serial of a cloud product, then picks it from
 * the found list. Another lets the scan time run out and follows the help link to the cloud's help
 * HTML. The last builds two categories and a model in the cloud and walks from the category grid
 * to the model list.
 */
package com.syvovio.superapp.binddevice;

import static com.syvovio.superapp.binddevice.AddDeviceTest.next;
import static com.syvovio.superapp.binddevice.AddDeviceTest.openAddDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.binddevice.activity.AddDevActivity;
import com.syvovio.superapp.binddevice.activity.DevAutoFindFailHelpActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.ConnectFamilyWifiActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.DevManualActivity;
import com.syvovio.superapp.main.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

/** Add a device: finding nearby devices by itself, its help page, and choosing a model from categories. */
public class AutoFindTest extends AppTest {

    @Before
    public void phoneReadyToScan() throws Exception {
        // the Wi-Fi singleton holds the previous test's application and its Wi-Fi service
        clearSingleton(com.syvovio.superapp.binddevice.utils.WifiGlobalManager.class, "mInstance");
        // one bus per test: the earlier tests' add-device screens must not take the pick
        clearSingleton(com.syvovio.superapp.utility.eventbus.BusProvider.class, "sBus");
        Context app = RuntimeEnvironment.getApplication();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Fine and coarse location granted and the GPS provider enabled, so the page finds
        // location ready before it scans.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void aDeviceHotspotInTheWifiScanIsListedAndPicked() throws Exception {
        // "AUTOAP" plus the nano clock modulo 10^18, zero-padded to eighteen digits, makes 24
        // characters; 123456789 gives "AUTOAP000000000123456789".
        String sn = "AUTOAP" + String.format("%018d", System.nanoTime() % 1_000_000_000_000_000L);
        // Product whose prefix matches that serial, with is_new_network 2, which the last assert
        // ties to the gen-3 Wi-Fi page.
        cloud.addItem("product", "{\"snPrefix\":\"AUTOAP\",\"dm_name\":\"智能插座\",\"dm_code\":\"KKCZ-1\","
                + "\"is_new_network\":\"2\",\"version_compat\":1,\"dy_big_code\":\"SOCKET\",\"dy_big_name\":\"插座\",\"net_mode_code\":\"sof\"}");
        // A single hotspot in the shadow Wi-Fi manager's scan results, with the serial as its SSID
        // and a -40 signal level.
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = sn;
        hotspot.level = -40;
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        shadowOf(wifi).setScanResults(Collections.singletonList(hotspot));
        logIn();
        MainActivity main = openMain();
        AddDevActivity add = openAddDevice(main);
        // Announces new scan results so that the page's receiver reads the list planted above.
        add.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        AppDriver.idle(Duration.ofSeconds(1)); // the scan report reaches the page's listener

        // The title must report exactly one found device.
        assertTrue(await(() -> "发现1台设备".equals(text(add, R.id.tv_fond_dev_title_large).getText().toString())));
        ListView list = add.findViewById(R.id.lv_dev_list);
        // Builds the first row straight from the adapter, since the ListView has not laid out its
        // children in the test.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("智能插座", ((TextView) row.findViewById(R.id.tv_dev_name)).getText().toString());
        row.findViewById(R.id.ll_dev_info).performClick();
        // picked: the device's own (gen-3) pairing flow asks for the home Wi-Fi
        Activity pairing = next(add);
        assertTrue(String.valueOf(pairing), pairing instanceof ConnectFamilyWifiActivity);
        assertEquals("请选择家庭Wi-Fi，让插座联网", text(pairing, R.id.tv_connect_hint).getText().toString());
    }

    @Test
    public void nothingFoundInTheScanTimeShowsTheHelpLinkWithTheCloudsHelpText() throws Exception {
        // Help entry 115, whose HTML the help page must load unchanged.
        cloud.addItem("commonQuestion", new JSONObject().put("id", 115)
                .put("htmlContent", "<p>请靠近路由器后重新扫描</p>").toString());
        logIn();
        AddDevActivity add = openAddDevice(openMain());
        // The page opens in its scanning state.
        assertEquals(View.VISIBLE, add.findViewById(R.id.cl_scanning_container).getVisibility());
        // Advances the clock past the page's scan time, after which the not-found panel shows and
        // the list hides.
        AppDriver.idle(Duration.ofSeconds(91));
        assertEquals(View.VISIBLE, add.findViewById(R.id.cl_not_fond_container).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.af_dev_list).getVisibility());

        add.findViewById(R.id.tv_not_scan_my).performClick();
        Activity help = next(add);
        assertTrue(String.valueOf(help), help instanceof DevAutoFindFailHelpActivity);
        WebView page = help.findViewById(R.id.wv_help);
        // The help HTML arrives through the network, so the test waits for loadDataWithBaseURL
        // before it compares the data.
        assertTrue(await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null));
        assertEquals("<p>请靠近路由器后重新扫描</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aModelIsChosenFromTheCloudsCategories() throws Exception {
        // The second-level category ids come from the clock so that they differ from those of
        // earlier tests; the second category uses id + 1.
        long id = System.nanoTime() % 100_000;
        cloud.addItem("devCate", "{\"cateId\":1,\"cateName\":\"厨房电器\",\"cateLevel2List\":[{\"cateId\":" + id
                + ",\"cateName\":\"烤箱\",\"cateType\":1}]}");
        cloud.addItem("devCate", "{\"cateId\":2,\"cateName\":\"生活电器\",\"cateLevel2List\":[{\"cateId\":" + (id + 1)
                + ",\"cateName\":\"空调\",\"cateType\":1}]}");
        // One model is filed under the air-conditioner category (id + 1), so only that cell leads
        // to a non-empty list.
        cloud.addItem("devCateDev", "{\"cateId\":" + (id + 1) + ",\"cateType\":1,\"devType\":1,\"devCode\":\"KFR-26GW\","
                + "\"devName\":\"挂式空调\",\"materialCode\":\"2030199\"}");
        logIn();
        MainActivity main = openMain();
        AddDevActivity add = openAddDevice(main);
        add.findViewById(R.id.rb_manual).performClick();
        GridView grid = add.findViewById(R.id.product_grid);
        assertTrue(await(() -> grid.getAdapter() != null));
        // The first category is selected when the grid first fills.
        assertEquals("厨房电器", text(add, R.id.tv_type).getText().toString());

        // The radio button whose view id is 1; the title assert below shows that this is the
        // second category.
        RadioButton second = add.findViewById(R.id.rg_category).findViewById(1);
        second.setPressed(true);
        second.performClick();
        assertEquals("生活电器", text(add, R.id.tv_type).getText().toString());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("空调", ((TextView) cell.findViewById(R.id.name)).getText().toString());
        // Tapping the grid's first cell opens the model list for that category.
        grid.performItemClick(cell, 0, 0);

        Activity models = next(add);
        assertTrue(String.valueOf(models), models instanceof DevManualActivity);
        ListView devs = models.findViewById(R.id.lv_devs);
        // The model list loads from the cloud, so the test waits for its single entry.
        assertTrue(await(() -> devs.getCount() == 1));
        View row = devs.getAdapter().getView(0, null, devs);
        assertEquals("KFR-26GW", ((TextView) row.findViewById(R.id.tv_dev_name)).getText().toString());
    }
}
