/*
 * Detects the soft keyboard showing or hiding by watching layout passes of an activity's content
 * view and comparing the visible bottom with the root height.
 */
package com.syvovio.superapp.utility;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.hm.logutil.HmLogUtil;

public class KeyBorderUtil {
    private static final String TAG = "KeyBorderUtil";
    /**
     * Static, so it is shared by every registered listener. It starts at 0, so the first layout
     * pass always fires a callback.
     */
    private static int usableHeightPrevious;

    /**
     * A null listener returns without registering anything. Otherwise a global layout listener
     * goes on the first child of android.R.id.content and is not removed here. Exceptions, such as
     * a missing child, are logged.
     */
    public static void setKeyBorderChangeListener(Activity activity, KeyBorderChangerListener listener) {
        if (listener == null) {
            return;
        }
        try {
            //        获取content
            final FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
            //        获取content的第一个子view
            final View childView = content.getChildAt(0);
            //        给childView设置监听
            childView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                //              计算出可视区域
                Rect r = new Rect();
                childView.getWindowVisibleDisplayFrame(r);

                int usableHeightNow = r.bottom;
                // Callbacks fire only when the visible bottom has changed since the last pass.
                if (usableHeightNow != usableHeightPrevious) {
                    int heightDifference = childView.getRootView().getHeight() - usableHeightNow;
                    // The keyboard counts as shown when the hidden part is more than a quarter of
                    // the root height. For example, root 2000 and visible bottom 1200 give 800 >
                    // 500, so onShow is called.
                    if (heightDifference > (childView.getRootView().getHeight() / 4)) {
                        //当前键盘已显示
                        listener.onShow();

                    } else {
                        //当前键盘已隐藏
                        listener.onHidden();
                    }
                    usableHeightPrevious = usableHeightNow;
                }
            });
        } catch (Exception e) {
            HmLogUtil.e(TAG, e, "setKeyBorderChangeListener error");
        }
    }

    public interface KeyBorderChangerListener {
        void onShow();

        void onHidden();
    }
}
