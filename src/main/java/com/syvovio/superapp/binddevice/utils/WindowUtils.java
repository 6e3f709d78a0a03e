/*
 * Shows views in a vertical LinearLayout container that is attached to an activity's WindowManager
 * at the top of the screen, 45 dp down. The first addView attaches the container. After that, each
 * addView first clears every shown view and detaches the container, then builds a fresh container
 * and attaches it again. clearWindowMsg always resets the manager and rebuilds the params and
 * container, even if removal throws.
 */
package com.syvovio.superapp.binddevice.utils;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.utility.ScreenUtil;
import com.syvovio.superapp.utility.log.XLog;

import java.util.ArrayList;
import java.util.List;

public class WindowUtils {

    /**
     * WindowManager.LayoutParams 全局属性
     */
    WindowManager.LayoutParams wmParams;
    /**
     * 当前窗口对象
     */
    WindowManager wManager;
    /**
     * 属性为LinearLayout的对象
     */
    LinearLayout mLLayout;

    //保存未清除的Activity
    Activity mActivity;
    //窗口控件列表
    List<View> mViews = new ArrayList<>();

    private static WindowUtils mInstance;

    private WindowUtils() {
        initParams();
    }

    void initParams() {
        wmParams = new WindowManager.LayoutParams();
        wmParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable and not touch-modal, so key input and touches outside the container go to
        // the window below.
        wmParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.TOP;
        wmParams.y = ScreenUtil.dp2px(SuperApplictacion.get(), 45);
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        // A new container is created each time the params are rebuilt, so a detached container is
        // never reused.
        mLLayout = new LinearLayout(SuperApplictacion.get());
        mLLayout.setOrientation(LinearLayout.VERTICAL);
    }

    public static synchronized WindowUtils getInstance() {
        if (mInstance == null) {
            mInstance = new WindowUtils();
        }
        return mInstance;
    }

    public void addView(Activity mainActivity, View view) {
        try {
            // mActivity is never cleared, so every call after the first removes all shown views.
            // Example: add A shows A; add B removes A, re-attaches a fresh container and shows
            // only B.
            if (mActivity != null) {
                //已有Activity展示过窗口，移除全部已展示窗口
                clearWindowMsg();
            }
            if (wManager == null) {
                wManager = mainActivity.getWindowManager();
                wManager.addView(mLLayout, wmParams);
            }
            mActivity = mainActivity;
            mViews.add(view);
            mLLayout.addView(view);
        } catch (Exception e) {
            XLog.d("--WindowUtils--addView--" + e);
        }
    }

    public void removeView(View view) {
        // Does nothing while no container is attached.
        if (wManager != null) {
            try {
                mViews.remove(view);
                mLLayout.removeView(view);
            } catch (Exception e) {
                XLog.d("--WindowUtils--removeView--" + e);
            }
        }
    }

    public void clearWindowMsg() {
        if (wManager != null) {
            try {
                for (View view : mViews) {
                    mLLayout.removeView(view);
                }
                mViews.clear();
                wManager.removeView(mLLayout);
            } catch (Exception e) {
                XLog.d("--WindowUtils--clearMsg--" + e);
            } finally {
                // In finally so the next addView re-attaches a fresh container even when removal
                // threw.
                wManager = null;
                initParams();
            }
        }
    }
}
