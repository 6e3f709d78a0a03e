/*
 * Covers the start of gen-3 pairing without a scan: choosing a model from a category list, the
 * reset steps, the not-found screen once searching runs out, and searching models by name. Both
 * tests put one model into the cloud's category list and a product with the same material code,
 * 2030101, into the catalogue. That lets the model picked lead to the product's reset text and BLE
 * pairing sequence.
 */
package com.syvovio.superapp.thirdbind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.binddevice.activity.thirdbind.DevManualActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.DevSearchActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.DeviceNotFoundActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.DeviceResetActivity;
import com.syvovio.superapp.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Gen-3 pairing: choosing a model, the reset steps and the search for the device. */
public class ThirdBindTest extends ThirdBindTestBase {

    private void addAirConditionerModel() {
        cloud.addItem("devCateDev", "{\"cateId\":11,\"cateType\":1,\"devType\":1,\"devCode\":\"KFR-35GW\","
                + "\"devDesc\":\"挂式空调\",\"devName\":\"智汇空调\",\"materialCode\":\"2030101\"}");
        cloud.addItem("product", "{\"materialCode\":\"2030101\",\"dy_big_code\":\"AIRCONDITION\",\"dy_big_name\":\"空调\","
                + "\"configNetworkSeq\":\"3\",\"is_new_network\":\"2\",\"is_encrypt\":0,\"net_mode_code\":\"ble\","
                + "\"isbindCard\":\"0\",\"reset_url\":\"https://img.example/reset.png\",\"reset_info\":\"长按开关5秒\"}");
    }

    @Test
    public void pickingAModelShowsTheResetStepsThenDeviceNotFound() throws Exception {
        addAirConditionerModel();
        MainActivity main = openHome();
        // The category JSON in the extra matches the model entry's cateId and cateType, so the
        // list loads that model.
        Activity models = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), DevManualActivity.class)
                .putExtra(DevManualActivity.CATE_INFO, "{\"cateId\":11,\"cateType\":1}"));
        await(() -> ((ListView) models.findViewById(R.id.lv_devs)).getCount() > 0);
        ListView list = models.findViewById(R.id.lv_devs);
        // The row is built from the adapter directly, so the check does not depend on the ListView
        // having laid out its children.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("KFR-35GW", ((TextView) row.findViewById(R.id.tv_dev_name)).getText().toString());

        row.performClick();
        // Picking the row makes the home screen, not the model list, start the reset screen, so
        // the wait is on main.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity reset = next(main);
        AppDriver.print(reset);
        assertTrue(reset instanceof DeviceResetActivity);
        assertEquals("长按开关5秒", ((TextView) reset.findViewById(R.id.tv_reset_info)).getText().toString());

        // After 91 test seconds the reset screen must have started the not-found screen.
        advance(91);
        Activity notFound = next(reset);
        AppDriver.print(notFound);
        assertTrue(notFound instanceof DeviceNotFoundActivity);
    }

    @Test
    public void modelsAreSearchedByName() throws Exception {
        addAirConditionerModel();
        openHome();
        Activity search = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), DevSearchActivity.class));
        EditText box = search.findViewById(R.id.et_search);
        ListView list = search.findViewById(R.id.lv_search);
        box.setText("  ");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // A query of only spaces counts as empty and is refused with the input hint toast.
        assertEquals(search.getString(R.string.search_input_hint), AppDriver.latestToast());

        // Matches the model, whose description and name both contain this word.
        box.setText("空调");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue(await(() -> list.getCount() > 0));
        assertEquals("KFR-35GW", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_dev_name)).getText().toString());

        box.setText("洗衣机");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // A word no model contains shows the no-result panel.
        assertTrue(await(() -> search.findViewById(R.id.ll_no_result).isShown()));
        AppDriver.print(search);

        // The back button finishes the search screen.
        search.findViewById(R.id.ib_back).performClick();
        assertTrue(search.isFinishing());
    }
}
