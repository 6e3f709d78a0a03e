package com.syvovio.superapp.binddevice.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Switches the auto-find page header between its large scanning picture (list at rest) and the
 * small bar (list pulled up), with a short fade. sCurrentStatus is true while the large one shows.
 */
public class ScanAnimationUtil {
    public static boolean sCurrentStatus = true;
    private static final long DURATION = 300;

    public static void loadScanAnimation(boolean showLarge, ConstraintLayout large, ConstraintLayout small) {
        if (large == null || small == null) {
            return;
        }
        // Nothing to do when the wanted header is already showing.
        if (showLarge == sCurrentStatus && (showLarge ? large : small).getVisibility() == View.VISIBLE) {
            return;
        }
        sCurrentStatus = showLarge;
        View show = showLarge ? large : small;
        View hide = showLarge ? small : large;
        hide.setVisibility(View.GONE);
        show.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(DURATION);
        show.startAnimation(animation);
    }
}
