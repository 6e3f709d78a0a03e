/*
 * Asks the input method manager to hide the keyboard tied to the window of the given edit field,
 * with no flags; if there is no manager, nothing happens.
 */
package com.syvovio.superapp.healthyrecipes.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Hides the soft keyboard that an edit field has opened. */
public class SoftInputWareUtil {

    public static void hiddenSoftInputWare(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
