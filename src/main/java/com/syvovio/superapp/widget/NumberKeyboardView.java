/*
 * Builds a three-column grid of twelve buttons in the constructor. Each button pairs the label and
 * key code at the same index. Each click goes to the one listener set through addKeyClickListener.
 */
package com.syvovio.superapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridLayout;

/**
 * Digit keyboard for SMS codes: 1-9, hide, 0, delete. A key press reports the digit, -1 for
 * delete or -2 for hide.
 */
public class NumberKeyboardView extends GridLayout {

    public static final int KEY_DELETE = -1;
    public static final int KEY_HIDE = -2;

    private static final String[] LABELS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "收起", "0", "删除"};
    /**
     * Must match LABELS in length and order: entry i is the code sent when button i is pressed.
     */
    private static final int[] KEYS = {1, 2, 3, 4, 5, 6, 7, 8, 9, KEY_HIDE, 0, KEY_DELETE};

    private OnKeyClickListener mListener;

    public NumberKeyboardView(Context context) {
        this(context, null);
    }

    public NumberKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        for (int i = 0; i < LABELS.length; i++) {
            // Copied to a final local so each click lambda captures its own key value.
            final int key = KEYS[i];
            Button button = new Button(context);
            button.setText(LABELS[i]);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(v -> {
                // Clicks that come before a listener is set are dropped.
                if (mListener != null) {
                    mListener.onKeyClick(key);
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            // Width 0 together with column weight 1 splits the grid width evenly among the three
            // columns.
            params.width = 0;
            addView(button, params);
        }
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void addKeyClickListener(OnKeyClickListener listener) {
        mListener = listener;
    }

    public interface OnKeyClickListener {
        void onKeyClick(int key);
    }
}
