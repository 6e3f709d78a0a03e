/*
 * Sets up app-wide services when the process starts and keeps state that screens share. onCreate
 * records the instance in every process. Only when the running process name equals the package
 * name does it start logging, network status monitoring, front/back tracking, the light theme, the
 * RxJava error handler and the crash handler, and it catches any exception from that setup.
 * Front/back changes are reported to the MQTT manager and posted as a common event. A video cache
 * proxy is built on first request and reused.
 */
package com.syvovio.superapp;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.syvovio.ippservice.IppCoreService;
import com.syvovio.superapp.binddevice.utils.AppFrontBackHelper;
import com.syvovio.superapp.ippoperation.AirConditionOperation;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.jgpush.view.AlarmMsgDialog;
import com.syvovio.superapp.utility.CrashHandler;
import com.danikula.videocache.HttpProxyCacheServer;
import com.elvalio.net.networkstatus.NetworkStatusManager;
import com.hm.logutil.HmLogUtil;
import com.pelmevia.device.MqttManager;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperApplictacion extends Application {

    private static SuperApplictacion app;
    public static final String SHARED_PRE = "SHARED_PRE";
    public static String CurrentDeviceName = "";
    public Map<String, String> deviceStatus = new HashMap<>();

    public boolean isWXActivityCall = false; //是否在微信页调用跳转回APP
    public String mCurrentControlDevSn;
    public static boolean sShowLog = false;
    public Intent mViewIntent;
    public Intent mNfcIntent;
    public boolean isAppFirstUse;
    /** The camera alarm dialog on show (JPushManager), so that a newer alarm replaces it. */
    public AlarmMsgDialog alarmMsgDialog;

    private HttpProxyCacheServer proxy;

    /** The air conditioner of the store-mode screen; the IPP session tells it of devices and reports. */
    public static AirConditionOperation mOperation = new AirConditionOperation();
    /** The IPP session's service once it is connected (MainActivity). */
    public IppCoreService.IppCoreBinder mBinder;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Set before the process check, so getApplication returns this object in every
            // process. get relies on app instead, which is set only in the main process and stays
            // null elsewhere.
            instance = this;
            // getMainProcessName returns the name of the current process, so this is true only in
            // the process named after the package; other processes skip the setup.
            if (getPackageName().equals(getMainProcessName())) {
                HmLogUtil.init(this, true);
                HmLogUtil.setUploadUrl("https://gateway.example/gateway/tools/appUserLog/txtUpload");
                registerAppFrontBackHelper();
                NetworkStatusManager.getInstance().init(this);
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                app = this;

                setRxJavaErrorHandler();

                //初始化异常处理
                CrashHandler.get().init();
            }
        } catch (Exception e) {
            // An exception from the setup goes to the shared handler instead of stopping the
            // application from starting, but the steps after the failing one are skipped.
            Kits.ExceptionUtil.handleException(e);
        }
    }

    private void setRxJavaErrorHandler() {
        // Routes errors that RxJava cannot deliver to a subscriber to the same handler as other
        // exceptions, cast to Exception.
        RxJavaPlugins.setErrorHandler(throwable -> {
            Kits.ExceptionUtil.handleException((Exception) throwable);
        });
    }

    /**
     * app前后台帮助类
     */
    public boolean mIsAppFront;
    private AppFrontBackHelper mAppFrontBackHelper;

    public void registerAppFrontBackHelper() {
        // Keeps a second call from registering another helper.
        if (mAppFrontBackHelper == null) {
            mAppFrontBackHelper = new AppFrontBackHelper();
            mAppFrontBackHelper.register(this, new AppFrontBackHelper.OnAppStatusListener() {
                @Override
                public void onFront() {
                    // app切到前台台
                    mIsAppFront = true;
                    HmLogUtil.d(SuperApplictacion.TAG, "APP在前台");
                    // 0 tells the MQTT manager the app is in front and 1 that it is in the
                    // background; the common event carries the same value as a string.
                    MqttManager.getMqttManager().setAppFrontBack(0);
                    Kits.postCommonEvent("appIntoBack", "0");
                }

                @Override
                public void onBack() {
                    // app切到后台
                    mIsAppFront = false;
                    HmLogUtil.d(SuperApplictacion.TAG, "APP在后台");

                    // Returning here still leaves mIsAppFront false, but no toast, MQTT flag or
                    // event is sent while the WeChat page is the caller.
                    if (isWXActivityCall) {
                        return;
                    }

                    Toast.makeText(app, "智汇家已经切换到后台运行", Toast.LENGTH_SHORT).show();
                    MqttManager.getMqttManager().setAppFrontBack(1);
                    Kits.postCommonEvent("appIntoBack", "1");
                }
            });
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached and before onCreate, so the setup can
        // load classes from secondary dex files.
        MultiDex.install(base);
    }

    private static SuperApplictacion instance;

    public static SuperApplictacion getApplication() {
        return instance;
    }

    private static final String TAG = "SuperApplictacion";

    /**
     * 获取当前进程名
     */
    public String getMainProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Stays empty if no running process has this pid, and then the process check in onCreate
        // fails.
        String mainProcessName = "";
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                mainProcessName = appProcess.processName;
            }
        }
        return mainProcessName;
    }

    public static SuperApplictacion get() {
        return app;
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        SuperApplictacion app = (SuperApplictacion) context.getApplicationContext();
        // Created on the first call and kept on the application object, so every caller shares one
        // proxy and its cache.
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        // The cap is 1024 * 1024 * 100 = 104,857,600 bytes, which is 100 MB of cached video.
        return new HttpProxyCacheServer.Builder(this).maxCacheSize(1024 * 1024 * 100).build();
    }

}
