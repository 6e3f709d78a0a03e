/*
 * Requests one runtime permission through RxPermissions, optionally showing a description banner
 * at the top of the screen while the system prompt is open. requestPermission shows the banner
 * only when the permission is not yet held, waits 200 ms, and then requests it. Each result
 * removes the banner and is reported as granted, denied with never-ask-again, or denied but
 * askable again. The banner helper keeps its window and view in static fields and adds itself only
 * after 710 ms if the shared flag is still set, so a quick answer skips it. PermissionDesc maps
 * permission strings to the banner text and the dialog title.
 */
package com.syvovio.superapp.binddevice.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.view.ConfirmDialog;
import com.hm.logutil.HmLogUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * 权限申请的辅助类
 */
public class PermissionUtil {

    private static final String TAG = "PermissionUtil";

    /**
     * 申请权限回调接口定义
     */
    public interface PermissionCallback {
        /**
         * grant is true only when granted; neverAskAgainChecked is true only when denied without a
         * rationale, so (true, true) never occurs.
         */
        void onResult(boolean grant, boolean neverAskAgainChecked);
    }

    /**
     * 本次请求是否需要显示权限描述窗口
     */
    private static boolean mThisRequestShouldShowDescView = false;

    /**
     * 请求权限
     *
     * @param activity           Activity
     * @param permission         请求的权限
     * @param isCanUseApplyAgain 被拒绝且不再询问时，是否弹框引导至应用设置
     * @param callback           申请结果回调
     */
    public static void requestPermission(FragmentActivity activity, String permission, boolean isCanUseApplyAgain, PermissionCallback callback) {
        // Built on the activity for each call.
        RxPermissions rxPermissions = new RxPermissions(activity);
        boolean hasPermission = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        // 还没有权限时，显示权限描述window
        if (!hasPermission) {
            // The flag is shared with the banner helper: set here, cleared by dismiss(), and
            // checked when the delayed show runs.
            mThisRequestShouldShowDescView = true;
            PermissionWindowUtil.show(activity, PermissionDesc.get(permission).getUseDesc());
        }
        // 延迟200毫秒再申请权限
        Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> {
            // Runs on the main thread once the 200 ms timer completes; the timer's subscription is
            // not stored, so nothing cancels it.
            rxPermissions //申请权限
                    .requestEachCombined(permission)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {

                        // Every result, whatever its outcome, removes the banner before the
                        // callback runs; a result that arrives before the banner's delay means it
                        // is never added.
                        HmLogUtil.d(TAG, "requestPermission", result.toString());

                        // 取消显示权限描述window
                        PermissionWindowUtil.dismiss();

                        // requestEachCombined merges the listed permissions into one result; with
                        // a single permission it is that permission's outcome.
                        if (result.granted) { //已获得权限
                            if (callback != null) {
                                callback.onResult(true, false);
                            }
                        } else if (!result.shouldShowRequestPermissionRationale) {
                            // A denial with no rationale is treated as the never-ask-again case,
                            // so the callback gets (false, true).
                            if (callback != null) {
                                callback.onResult(false, true);
                            }
                            // 申请失败且不再询问，弹确认框引导到应用设置重新授权
                            if (isCanUseApplyAgain) {

                                // The dialog appears only when isCanUseApplyAgain is set; its
                                // title comes from PermissionDesc, and its confirm action opens
                                // the app's permission settings.
                                new ConfirmDialog.Builder(activity).
                                        setTitle(PermissionDesc.get(permission).getTitle())
                                        .addConfirmListener(R.string.ys_goto_auth, () -> {
                                            Kits.Permission.openAppPermissionSetting(activity);
                                        }).show();
                            }
                        } else { //申请失败，但仍可再次申请
                            // Denied while the system can still ask again: (false, false), with no
                            // dialog.
                            if (callback != null) {
                                callback.onResult(false, false);
                            }
                        }
                    });
        }).subscribe();
    }

    /**
     * 请求权限，失败时不弹框引导
     *
     * @param activity           activity
     * @param permission         请求的权限
     * @param rejectPermissionCB 申请结果回调
     */
    public static void requestPermission(FragmentActivity activity, String permission, PermissionCallback rejectPermissionCB) {
        // Same as the four-argument form with the settings dialog turned off.
        requestPermission(activity, permission, false, rejectPermissionCB);
    }

    /**
     * 权限窗口弹出工具类
     */
    private static class PermissionWindowUtil {

        /**
         * These statics allow one banner at a time across all requests, holding the window manager
         * and view from show() until dismiss().
         */
        private static WindowManager mWindowManager;
        private static View mPermissionDescView;

        public static void show(Context context, String useDesc) {
            // The banner appears only if the flag is still set and no view exists when the 710 ms
            // timer fires. A result arriving within 510 ms of the request (710 ms minus the 200 ms
            // request delay) clears the flag first, so the banner never appears.
            Observable.timer(710, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> {

                if (mThisRequestShouldShowDescView && mPermissionDescView == null) {
                    mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    mPermissionDescView = LayoutInflater.from(context).inflate(R.layout.permission_desc_view, null);
                    ((TextView) mPermissionDescView.findViewById(R.id.tv_desc)).setText(useDesc);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.format = PixelFormat.TRANSPARENT;
                    // An application-level window, full width, wrapping its content and pinned to
                    // the top, with a transparent pixel format.
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.TOP;
                    mWindowManager.addView(mPermissionDescView, layoutParams);
                }

            }).subscribe();
        }

        public static void dismiss() {

            // Cleared even when no view exists yet, which is what cancels a show() still waiting
            // on its timer.
            mThisRequestShouldShowDescView = false;

            if (mPermissionDescView != null) {
                // Removes the view through the same WindowManager that added it, then drops both
                // references so the next show() can add a new one.
                mWindowManager.removeView(mPermissionDescView);
                mWindowManager = null;
                mPermissionDescView = null;
            }
        }
    }

    /**
     * 权限描述枚举
     */
    private enum PermissionDesc {

        /**
         * Each entry holds the permission string, the banner text (useDesc) and the
         * settings-dialog title.
         */
        AUDIO(Manifest.permission.RECORD_AUDIO,
                "在使用过程中，智汇家需要访问麦克风权限，用于语音通话和语音识别等功能服务",
                "“智汇家”需开启麦克风权限，用于语音通话和语音识别等功能服务"),

        CALL(Manifest.permission.CALL_PHONE,
                "在使用过程中，智汇家需要访问拨打电话权限，用户才能拨打售后服务电话",
                "“智汇家”需开启拨打电话权限，用户才能拨打售后服务电话"),

        STORAGE1(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "在使用过程中，智汇家需要访问存储权限，用于图片/二维码/头像的上传、扫描或者识别以及图片截图或录屏文件的存储",
                "“智汇家”需访问存储权限，用于图片/二维码/头像的上传、扫描或者识别以及图片截图或录屏文件的存储"),

        STORAGE2(Manifest.permission.READ_EXTERNAL_STORAGE,
                "在使用过程中，智汇家需要访问存储权限，用于图片/二维码/头像的上传、扫描或者识别以及图片截图或录屏文件的存储",
                "“智汇家”需访问存储权限，用于图片/二维码/头像的上传、扫描或者识别以及图片截图或录屏文件的存储"),

        CAMERA(Manifest.permission.CAMERA,
                "在使用过程中，智汇家需访问摄像头权限，用户才能扫描二维码以及拍照上传头像等功能",
                "“智汇家”需开启摄像头权限，用户才能扫描二维码以及拍照上传头像等功能"),

        LOCATION1(Manifest.permission.ACCESS_COARSE_LOCATION,
                "在使用过程中，智汇家需要访问定位权限，用于发现附近设备、获取WLAN列表、天气服务、涉及地理位置的场景创建和家庭位置选择等功能",
                "“智汇家”需开启定位权限，用于发现附近设备、获取WLAN列表、天气服务、涉及地理位置的场景创建和家庭位置选择等功能"),

        LOCATION2(Manifest.permission.ACCESS_FINE_LOCATION,
                "在使用过程中，智汇家需要访问定位权限，用于发现附近设备、获取WLAN列表、天气服务、涉及地理位置的场景创建和家庭位置选择等功能",
                "“智汇家”需开启定位权限，用于发现附近设备、获取WLAN列表、天气服务、涉及地理位置的场景创建和家庭位置选择等功能");

        private final String permission;
        private final String useDesc;
        private final String title;

        PermissionDesc(String permission, String useDesc, String title) {
            this.permission = permission;
            this.useDesc = useDesc;
            this.title = title;
        }

        /**
         * Linear lookup by exact permission string; any permission not listed falls back to AUDIO,
         * so the microphone texts are shown for it.
         */
        public static PermissionDesc get(String permission) {
            for (PermissionDesc s : PermissionDesc.values()) {
                if (s.permission.equals(permission)) {
                    return s;
                }
            }
            return AUDIO;
        }

        public String getPermission() {
            return permission;
        }

        public String getUseDesc() {
            return useDesc;
        }

        public String getTitle() {
            return title;
        }
    }
}
