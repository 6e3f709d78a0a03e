/*
 * Keeps a static list of activities in the order `add` is called, and offers helpers that walk it
 * to finish screens. The helpers can finish everything but the home and music screens, everything
 * above a target class, or everything outside the add-device entry screens. Most helpers only call
 * `finish` and leave list removal to `remove` or the one-argument `finishActivity`. Device-add
 * results are posted as a `SetResult` event whose `Intent` carries the serial and add type.
 * Lookups such as `isActivityRunning` and `getCurrentActivity` read the same list, whose last
 * entry is the most recently added.
 */
package com.syvovio.superapp.binddevice.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.syvovio.superapp.binddevice.activity.AddDevActivity;
import com.syvovio.superapp.binddevice.activity.ManualInputSnActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.DevManualActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.DevSearchActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.ShowBindedActivity;
import com.syvovio.superapp.binddevice.bean.SetResult;
import com.syvovio.superapp.devcontrol.MusicPlayActivity;
import com.syvovio.superapp.main.MainActivity;
import com.syvovio.superapp.utility.InNetStatUtil;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.hm.logutil.HmLogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ActivityUtils {
    /**
     * Shared registry, public and mutable. Order matters because `getCurrentActivity` takes the
     * last element and `backTargetActivity` walks from the end.
     */
    public static List<Activity> list = new ArrayList<>();

    private static final  String TAG = "ActivityUtils";

    /**
     * 添加activity 堆栈
     *
     * @param activity
     */
    public static void add(Activity activity) {
        // Duplicates are not checked, so adding the same activity twice keeps two entries.
        list.add(activity);
    }

    /**
     * 删除activity 栈
     *
     * @param activity
     */
    public static void remove(Activity activity) {
        // `List.remove` drops only the first matching entry; an activity not in the list leaves it
        // unchanged.
        list.remove(activity);
    }

    /**
     * 退出程序
     */
    public static void exit() {
        // Finishes every live entry but does not clear the list, since the process is killed right
        // after.
        for (Activity activity : list) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Kills the current process without waiting for the finished activities to be torn down.
        android.os.Process.killProcess(android.os.Process.myPid());// 杀掉进程
    }

    /**
     * 获取当前activity集合
     *
     * @return
     */
    public static List<Activity> getActivityList() {
        return list;
    }

    /**
     * Exact class comparison, so a subclass of `MainActivity` or `MusicPlayActivity` is still
     * finished. Finished entries stay in the list.
     */
    public static void backHome() {
        for (Activity activity : list) {
            if (activity != null && !activity.getClass().equals(MainActivity.class) && !activity.getClass().equals(MusicPlayActivity.class)) {
                if (!activity.isFinishing()) {
                    HmLogUtil.d(TAG,"backHome finish activity:" + activity.getLocalClassName());
                    activity.finish();
                }
            }
        }
    }

    /**
     * Same as `backHome()` but also keeps instances of `cls`. For example, with list [Main, A, X],
     * `backHome(X.class)` finishes only A.
     */
    public static void backHome(Class<?> cls){
        for (Activity activity: list) {
            if (activity!=null  && !activity.getClass().equals(MainActivity.class) && !activity.getClass().equals(cls) && !activity.getClass().equals(MusicPlayActivity.class)){
                if (!activity.isFinishing()){
                    activity.finish();
                }
            }
        }
    }

    /**
     * The event is posted at once, and `backHome(cls)` runs 1500 ms later on the main thread. The
     * subscription is not stored, so the delayed finish cannot be cancelled.
     */
    public static  void setIntoControlPageEvent(JSONObject params,Class<?> cls){
        Kits.postCommonEvent("toContorlDevice", params);
        Observable.timer(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(aLong -> backHome(cls));
    }

    /**
     * Unlike the other finish helpers, this one removes the entry from the list itself before
     * finishing it.
     */
    public static void finishActivity(Activity activity) {
        if (activity != null) {
            list.remove(activity);
            activity.finish();
        }
    }

    /**
     * Finishes every instance of exactly `cls` but leaves them in the list.
     */
    public static void finishActivity(Class<?> cls) {
        for (Activity activity : list) {
            if (activity != null) {
                if (activity.getClass().equals(cls)) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Compares the fully qualified class name with the component `Kits` reports, and returns false
     * when none is returned.
     */
    public static boolean isTopActivity(Class actClz, Context context) {
        String actActivityName = actClz.getName();
        ComponentName cn = Kits.Package.getTopActivityComponentName(context);
        if (cn == null) {
            return false;
        }
        return cn.getClassName().equals(actActivityName);
    }

    /**
     * Stops at the first exact class match; nulls are skipped.
     */
    public static boolean isActivityRunning(Class cls) {
        boolean isRunning = false;
        for (Activity activity : list) {
            if (activity != null) {
                if (activity.getClass().equals(cls)) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }

    /**
     * Posts a `SetResult` with code 123 and an intent flagged with the extra "tuya" and the add
     * type, but no serial.
     */
    public static void setIntentResult(int addDevType) {
        Intent intent = new Intent();
        intent.putExtra("tuya", "tuya");
        intent.putExtra("ADD_TYPE", addDevType);
        SetResult event = new SetResult();
        event.setCode(123);
        event.setIntent(intent);
        BusProvider.getBus().post(event);
    }

    /**
     * The serial is stored under both "SN" and "barcode", so receivers reading either key get it.
     */
    public static void setIntentResult(String sn, int addDevType) {
        Intent intent = new Intent();
        intent.putExtra("SN", sn);
        intent.putExtra("barcode", sn);
        intent.putExtra("ADD_TYPE", addDevType);
        SetResult event = new SetResult();
        event.setCode(123);
        event.setIntent(intent);
        BusProvider.getBus().post(event);
        // Only add type 2 calls `setAddRouterCount` on the in-network stats.
        if (addDevType == 2) {
            InNetStatUtil.get().mInNetBase.setAddRouterCount();
        }
    }

    /**
     * Walks from newest to oldest, finishing activities until the first instance of `cls` is
     * reached; `MainActivity` is never finished. For example, [Main, A, Target, B, C] finishes C,
     * then B, and stops at Target, leaving A. If `cls` is absent, every entry except
     * `MainActivity` is finished.
     */
    public static void backTargetActivity(Class<?> cls) {
        for (int i = list.size() - 1; i >= 0; i--) {
            Activity activity = list.get(i);
            if (activity != null && !activity.getClass().equals(MainActivity.class)) {
                if (activity.getClass().equals(cls)) {
                    break;
                } else {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }

        }
    }

    /**
     * 添加完后，返回添加设备入口页show the top page activity
     *
     * @param type type =0 返回到首页，否则返回到添加设备的入口页
     */
    public static void goBackAddPage(int type) {
        // Type 0 delegates to `backHome`, which keeps `MusicPlayActivity`; the other branch does
        // not.
        if (type == 0) {
            backHome();
        } else {
            // Keeps the five add-device entry screens plus `MainActivity` and finishes everything
            // else, with no null or `isFinishing` check.
            for (Activity activity : list) {
                if (!activity.getClass().equals(AddDevActivity.class) && !activity.getClass().equals(ManualInputSnActivity.class)
                        && !activity.getClass().equals(DevManualActivity.class) && !activity.getClass().equals(DevSearchActivity.class)
                        && !activity.getClass().equals(ShowBindedActivity.class) && !activity.getClass().equals(MainActivity.class)) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 添加tuya设备后，返回添加设备入口页
     */
    public static void tuyaGoBackAddPage(int type) {
        // Keeps the same set as `goBackAddPage`, except `DevManualActivity`, which is finished
        // here.
        for (Activity activity : list) {
            if (!activity.getClass().equals(AddDevActivity.class) && !activity.getClass().equals(ManualInputSnActivity.class)
                    && !activity.getClass().equals(DevSearchActivity.class)
                    && !activity.getClass().equals(ShowBindedActivity.class) && !activity.getClass().equals(MainActivity.class)) {
                activity.finish();
            }
        }
    }


    /**
     * Returns the oldest entry and throws `IndexOutOfBoundsException` when the list is empty.
     */
    public static Activity getTopActivity() {
        return list.get(0);
    }

    /**
     * Returns the newest entry, or null when the list is empty.
     */
    public static Activity getCurrentActivity() {
        if ((ActivityUtils.list).size() > 0)
            return ActivityUtils.list.get((ActivityUtils.list).size() - 1);
        return null;
    }

    /**
     * Returns true when no `MainActivity` instance is registered.
     */
    public static boolean noMainActivity() {
        boolean isRunning = true;
        for (Activity activity : list) {
            if (activity != null) {
                if (activity.getClass().equals(MainActivity.class)) {
                    isRunning = false;
                    break;
                }
            }
        }
        return isRunning;
    }
}
