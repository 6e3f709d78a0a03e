/*
 * Converts dp to pixels with the density of the given context, and reads the full physical screen
 * height through the application-wide WindowManager.
 */
package com.syvovio.superapp.utility;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.syvovio.superapp.SuperApplictacion;

/**
 * Screen sizes and dp conversion.
 */
public class ScreenUtil {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    /** Height of the whole screen in pixels, system bars included. */
    public static double getRealScreenHeight() {
        WindowManager wm = (WindowManager) SuperApplictacion.getApplication().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts the system bars, unlike getMetrics, which leaves them out.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
