/*
 * Exercises the saved Wi-Fi password screen. openList signs in, reports HomeNet as the phone's
 * connection, turns on GPS, stores an SSID_LIST JSON string and opens the screen through the home
 * page's ACTION_GOTO_WIFI_MANAGER action. Helpers find the add/edit form as the DialogFragment
 * tagged "show", type a password and tap save, or tap a list row. Tests then compare the stored
 * SSID_LIST string exactly; an empty string means no saved entries.
 */
package com.syvovio.superapp.binddevice;

import static com.syvovio.superapp.AppDriver.sharedToast;
import static com.syvovio.superapp.binddevice.AddDeviceTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.AppDriver;
import com.syvovio.superapp.AppTest;
import com.syvovio.superapp.binddevice.activity.WiFiManagerActivity;
import com.syvovio.superapp.utility.cache.SharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

/** Saved Wi-Fi passwords (ACTION_GOTO_WIFI_MANAGER): add the phone's Wi-Fi, edit an entry, delete it. */
public class SavedWifiTest extends AppTest {

    /**
     * The connection SSID and GPS are set before the screen opens; the add form in the first test
     * saves under HomeNet, the phone's current network.
     */
    private Activity openList(String saved) throws Exception {
        logIn();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        android.app.Activity main = openMain();
        // Written after the home page opens and before the list opens; callers pass either "" or a
        // JSON array of name/password objects.
        SharedPref.getInstance().putString("SSID_LIST", saved);
        AppDriver.sendAction(main, "sendDataToNative", "{\"action\":\"ACTION_GOTO_WIFI_MANAGER\"}");
        return next(main);
    }

    /** The open add/edit form: types the password and taps save. */
    private static View save(Activity list, String password) {
        // The form's fields live in the dialog's own window, so they are searched from its decor
        // view and not from the activity.
        View form = ((DialogFragment) ((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("show"))
                .getDialog().getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.et_wifi_pwd)).setText(password);
        AppDriver.idle(Duration.ofMillis(100));
        form.findViewById(R.id.ll_mask_save).performClick();
        AppDriver.idle(Duration.ZERO);
        return form;
    }

    /** Taps a saved row as a person does: on the row's own view, inside the swipe-menu frame. */
    private static void tapRow(Activity list, int position) {
        RecyclerView rv = list.findViewById(R.id.swipe_rv);
        AppDriver.idle(Duration.ofMillis(100));
        ((View) rv.getChildAt(position).findViewById(R.id.tv_saved_wifi_name).getParent()).performClick();
        AppDriver.idle(Duration.ofMillis(100));
    }

    private static String saved() {
        return SharedPref.getInstance().getString("SSID_LIST", "");
    }

    @Test
    public void thePhonesWifiIsAddedThenEditedThenDeleted() throws Exception {
        Activity list = openList("");
        list.findViewById(R.id.tv_add_wifi).performClick();
        AppDriver.idle(Duration.ZERO);
        save(list, "12345678");
        assertEquals("保存成功", sharedToast());
        // Entries are stored as a JSON array with name before password, compared as exact text.
        assertEquals("[{\"name\":\"HomeNet\",\"password\":\"12345678\"}]", saved());

        tapRow(list, 0);
        save(list, "87654321");
        assertEquals("[{\"name\":\"HomeNet\",\"password\":\"87654321\"}]", saved());

        tapRow(list, 0);
        View form = ((DialogFragment) ((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("show"))
                .getDialog().getWindow().getDecorView();
        form.findViewById(R.id.tv_del_wifi).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // getLatestDialog is the confirm dialog opened by the delete tap; dialog_reset confirms
        // it.
        confirm.findViewById(R.id.dialog_reset).performClick();
        AppDriver.idle(Duration.ZERO);
        // Deleting the last entry stores an empty string, not an empty array, and the add hint
        // shows again.
        assertEquals("", saved());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_add_wifi_hint).getVisibility());
    }

    @Test
    public void aShortPasswordIsNotSavedAndASameNameAsksBeforeOverwriting() throws Exception {
        String office = "[{\"name\":\"Office\",\"password\":\"11111111\"},{\"name\":\"HomeNet\",\"password\":\"22222222\"}]";
        Activity list = openList(office);
        tapRow(list, 0);
        // Seven characters are rejected: the hint shows and the stored list is unchanged, while
        // eight-character passwords save elsewhere.
        View form = save(list, "1234567");
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_pwd_hint).getVisibility());
        assertEquals(office, saved());

        // adding the phone's HomeNet again asks before updating the saved one
        ((DialogFragment) ((FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("show")).dismiss();
        list.findViewById(R.id.tv_add_wifi).performClick();
        AppDriver.idle(Duration.ZERO);
        save(list, "33333333");
        // A name that is already saved writes nothing until the ask dialog is confirmed; HomeNet
        // is then updated in place, with Office kept first.
        assertEquals(office, saved());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.dialog_reset).performClick();
        assertEquals("[{\"name\":\"Office\",\"password\":\"11111111\"},{\"name\":\"HomeNet\",\"password\":\"33333333\"}]", saved());
    }

    @Test
    public void aFormClosedWithBackStaysClosedWhenTheScreenComesBack() throws Exception {
        logIn();
        // Built directly rather than through the home page, so the test can drive the lifecycle
        // itself.
        ActivityController<WiFiManagerActivity> screen = Robolectric.buildActivity(WiFiManagerActivity.class).setup();
        screen.get().findViewById(R.id.tv_add_wifi).performClick();
        AppDriver.idle(Duration.ZERO);
        Dialog form = ((DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("show")).getDialog();
        // Closed with back on the dialog itself; then a full pause, stop, restart and resume
        // cycle.
        form.onBackPressed();
        AppDriver.idle(Duration.ZERO);
        screen.pause().stop().restart().start().resume();
        AppDriver.idle(Duration.ZERO);
        // Checks the same Dialog object, so the form must not be shown again when the screen
        // returns.
        assertFalse(form.isShowing());
    }
}
