package com.syvovio.superapp.utility;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Static helpers for the soft keyboard and for masking part of a phone number string.
 */
public class CommonUtil {

    /**
     * 获得软键盘开关状态
     *
     * @param context
     * @return 当前状态，如果键盘开关打开，返回true，反之返回false
     */
    public static boolean getKeyBoardState(Context context) {
        // 获得实例
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 获得状态
        // The value is InputMethodManager.isActive() called with no view, so it reports whether
        // any view is active for input, not whether the keyboard is drawn.
        return imm.isActive();
    }

    /**
     * 隐藏键盘
     *
     */
    public static void hideKeyBoard(Activity context) {
        // 获得实例
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);

        // Needs a focused view: getCurrentFocus() returns null when nothing has focus, and this
        // line then throws. HIDE_NOT_ALWAYS leaves open a keyboard that was shown with
        // SHOW_FORCED.
        imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏键盘
     *
     */
    public static void hideKeyBoard(Activity context, View view) {
        // 获得实例
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);

        {
            // Flag 0 hides the keyboard however it was shown. A detached view has no window token,
            // and nothing is hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 打开键盘
     *
     */
    public static void showKeyBoard(Activity context, View view) {
        // 获得实例
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);

        {
            // Ignored unless the view is the one currently served by the input method, which
            // normally means it has focus.
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * 将电话号码中间一部分以*来不清楚显示
     * <p/>
     * like: 11111*******11
     *
     * @param source 传入的原始电话号码 需要为字符串格式
     * @param start  电话号码中需要*处理的部分开始index
     * @param end    电话号码中需要*处理的部分结束index
     * @param need   想用作*处理的字符，一般为"*"
     */
    public static String secrecyPhoneNumber(String source, int start, int end,
                                            String need) {
        String retNumber = "";

        // Masks only when 0 < start < end < length - 1. Any other range returns the empty string,
        // not the original number. Example: "12345678901" with start 3, end 7 and need "*" gives
        // "123****8901".
        if (!(start <= 0 || end >= source.length() - 1 || end <= start)) {
            String head;
            if (start == 0) {
                head = "";
            } else {
                head = source.substring(0, start);
            }

            String tail;
            if (end == source.length() - 1) {
                tail = "";
            } else {
                tail = source.substring(end, source.length());
            }

            String masked = "";
            // One copy of need per masked character, so a need longer than one character lengthens
            // the result.
            for (int i = 0; i < end - start; i++) {
                masked += need;
            }

            retNumber = head + masked + tail;
        }

        return retNumber;
    }
}
