/*
 * Walks a view tree depth-first and joins the text of every TextView in it, each text followed by
 * '|'. For example, a row holding TextViews "a" and "b" gives "a|b|".
 */
package com.syvovio.superapp.health;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The texts a row view shows, joined. */
final class AppDriverText {
    static String of(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    /**
     * A TextView's own text is added before its children are visited, and every ViewGroup is
     * searched down to its leaves.
     */
    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
