/*
 * Wraps View.postOnAnimation so a Runnable runs on the view's next animation frame.
 */
package com.syvovio.superapp.healthyrecipes.zoom;

import android.view.View;

public class SDK16 {
    public static void postOnAnimation(View v, Runnable r) {
        v.postOnAnimation(r);
    }
}
