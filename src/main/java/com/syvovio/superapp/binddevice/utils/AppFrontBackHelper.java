/*
 * Reports when the app as a whole moves to the foreground or background by counting activities
 * that are started but not yet stopped: the first start calls onFront and a drop back to zero
 * calls onBack. The same lifecycle hook also switches three login screens to a special display
 * mode, finishes any activity other than MainActivity that the system recreates from saved state,
 * and logs every lifecycle step together with how long each activity stayed resumed.
 */
package com.syvovio.superapp.binddevice.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.syvovio.superapp.main.MainActivity;
import com.syvovio.superapp.utility.AppUtil;
import com.hm.logutil.HmLogUtil;

/**
 * 功能：检测应用正在前台还是已经退到后台？
 * <p>
 * 当应用在前台和后台发生切换时，作出合理响应
 * <p> 实现原理 </p>
 * <p>
 * 注册ActivityLifecycleCallbacks监听，
 * 当应用启动时，会有一个Activity走三个生命周期，start->resume->pause，退出也是如此。
 * stop代表应用处于后台
 * count统计当前所有Activity状态为start的个数，即：
 * 当count为1时，代表应用原来处于后台是退到前台
 * 当count为0时，代表应用处于后台
 * <p>
 * 如何使用？
 * 在application的oncreate方法里边注册监听就可以了。
 *
 * @see AppFrontBackHelper#register(Application, OnAppStatusListener)
 */
public class AppFrontBackHelper {

    /**
     * Listener notified on transitions; while it is null the counter still changes but nothing is
     * reported.
     */
    private OnAppStatusListener mOnAppStatusListener;

    /**
     * Must be called before any activity starts, because the counter only sees lifecycle events
     * delivered after registration.
     */
    public void register(Application application, OnAppStatusListener listener) {
        mOnAppStatusListener = listener;
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * Stops lifecycle tracking; the stored listener is kept.
     */
    public void unRegister(Application application) {
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    public interface OnAppStatusListener {
        /**
         * 应用退到后台
         */
        void onBack();

        /**
         * 应用处于前台
         */
        void onFront();
    }

    private static final String TAG = "AppFrontBackHelper";
    /**
     * Time of the most recent resume of any activity, shared by all activities, so a pause is
     * measured against whichever activity resumed last.
     */
    private long mResumeToPauseTime = 0;

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Number of started and not yet stopped activities; it belongs to this single callback
        // object and starts at 0.
        private int activityStartCount = 0;
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            String className = activity.getClass().getSimpleName();
            // These three screens are matched by simple class name, so a renamed or differently
            // named login screen would not get the display mode.
            if ("GenLoginAuthActivity".equals(className) || "CtLoginActivity".equals(className) ||
              "LoginAuthActivity".equals(className)) {
                AppUtil.setActivityDisplayMode(activity, true, false);
            }
            HmLogUtil.e(TAG, "create", className);
            // A non-null savedInstanceState means the system is rebuilding this activity, so only
            // MainActivity may be rebuilt that way.
            if (!(activity instanceof MainActivity) && savedInstanceState != null) {
                // 非主页面由系统恢复重建时直接关闭
                HmLogUtil.e(TAG, "savedInstanceState is not null, finish", className);
                activity.finish();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            HmLogUtil.e(TAG,"start",activity.getClass().getSimpleName());
            activityStartCount++;

            // Only the change from 0 to 1 counts as coming to the front; switching between two
            // activities starts B before stopping A, so the count goes 1, 2, 1 and no event fires.
            if (activityStartCount == 1&&mOnAppStatusListener != null) {
                mOnAppStatusListener.onFront();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            HmLogUtil.e(TAG,"resume",activity.getClass().getSimpleName());
            mResumeToPauseTime = System.currentTimeMillis();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            HmLogUtil.e(TAG,"pause",activity.getClass().getSimpleName(),
              (System.currentTimeMillis() - mResumeToPauseTime) + "MS");
            // A pause within 200 ms of the last resume is only logged.
            if (!(activity instanceof MainActivity) && (System.currentTimeMillis() - mResumeToPauseTime) < 200) {
                HmLogUtil.e(TAG, activity.getClass().getSimpleName(), "resume to pause is too short time");
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            HmLogUtil.e(TAG,"stop",activity.getClass().getSimpleName());
            // Reaching 0 means no activity remains started; it is the mirror of the 1 check in
            // onActivityStarted.
            activityStartCount--;

            //应用闲置的时候就回退到了后台
            if (activityStartCount == 0&&mOnAppStatusListener != null) {
                mOnAppStatusListener.onBack();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            HmLogUtil.e(TAG,"saveInstanceState",activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            HmLogUtil.e(TAG,"destroy",activity.getClass().getSimpleName());
        }
    };

}
