package com.syvovio.superapp.binddevice.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.hm.logutil.HmLogUtil;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.binddevice.activity.secondbind.BindDeviceActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.BindActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.ManualConnectAPActivity;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.WifiPwdSaveInfo;
import com.syvovio.superapp.utility.InNetStatUtil;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.router.Router;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The app's one view of the phone's Wi-Fi: state, the connected network, scans (device hotspots
 * are networks whose SSID is a 24-character device SN), joining a device's own hotspot and going
 * back to the home router, and the saved home Wi-Fi passwords (JSON list under "SSID_LIST", the
 * same list WiFiManagerActivity edits).
 */
public class WifiGlobalManager {
    private static final String TAG = "WifiGlobalManager";
    /** Length of a device SN, which is also the SSID of the device's own hotspot. */
    private static final int SN_LENGTH = 24;
    /** Password of a second-generation device's hotspot; third-generation hotspots are open. */
    private static final String GEN2_HOT_PASSWORD = "1234567890";
    private static final int CONNECT_TIMEOUT_SECONDS = 20;
    private static final int MAX_SAVED_WIFI = 10;

    private static volatile WifiGlobalManager mInstance;

    private final Context mContext;
    private final WifiManager mWifiManager;
    private final ConnectivityManager mConnectivityManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final List<WifiChangeLisenter> mListeners = new CopyOnWriteArrayList<>();
    private List<ScanResult> mWifiList = new ArrayList<>();
    private final HashMap<String, Integer> mSnSignList = new HashMap<>();
    private boolean mScanReceiverRegistered = false;
    private BroadcastReceiver mNetworkStateReceiver;
    private Disposable mTimerScanDisposable;
    private Disposable mConnectDisposable;
    /** netId of the device hotspot network this class added, -1 if none. */
    private int mDevNetId = -1;

    /** 0 idle, 1 joining a hotspot, 2 joined, 3 failed. */
    public int mConnectWifiStatus = 0;

    /**
     * Called after each scan with whether Wi-Fi is on and the SNs of the device hotspots found.
     */
    public interface WifiChangeLisenter {
        void onWifiChange(boolean isEnable, HashSet<String> snList);
    }

    /** Progress of {@link #commonConnectWifi}. */
    public interface ConnectWifiCallBack {
        void onSuccess();

        void onTimeout();

        void onPending();

        void onCancelLoading();
    }

    /** Gets the SSID of the newly connected network whenever the connection changes. */
    public interface NetworkStateListener {
        void onNetworkChange(String ssid);
    }

    /** Gets the phone's Wi-Fi IP once it has one. */
    public interface MatchIpCallBack {
        void onMatch(String ip);
    }

    private WifiGlobalManager() {
        mContext = SuperApplictacion.getApplication().getApplicationContext();
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static WifiGlobalManager getInstance() {
        if (mInstance == null) {
            synchronized (WifiGlobalManager.class) {
                if (mInstance == null) {
                    mInstance = new WifiGlobalManager();
                }
            }
        }
        return mInstance;
    }

    public WifiManager getWifiManager() {
        return mWifiManager;
    }

    public boolean isEnable() {
        return mWifiManager != null && mWifiManager.isWifiEnabled();
    }

    /** Turns Wi-Fi on if it is off; false when it is still off (the user must turn it on). */
    public boolean openWifi() {
        if (mWifiManager == null) {
            return false;
        }
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        return mWifiManager.isWifiEnabled();
    }

    /** Location must be on for scan results and the SSID to be visible. */
    public boolean getGpsIsOpen() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private WifiInfo getConnectionInfo() {
        return mWifiManager == null ? null : mWifiManager.getConnectionInfo();
    }

    /** SSID of the connected Wi-Fi without quotes, "" when none is known. */
    public String getSSID() {
        WifiInfo info = getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        String ssid = info.getSSID();
        if (ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() >= 2) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        if ("<unknown ssid>".equals(ssid) || "0x".equals(ssid)) {
            return "";
        }
        return ssid;
    }

    public String getWifiName() {
        return getSSID();
    }

    /** BSSID of the connected access point. */
    public String getMacAddress() {
        WifiInfo info = getConnectionInfo();
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    public int getNetworkId() {
        WifiInfo info = getConnectionInfo();
        return info == null ? -1 : info.getNetworkId();
    }

    /** The phone's own IP on the connected Wi-Fi, dotted. */
    public String getCurrentWiFiIp() {
        WifiInfo info = getConnectionInfo();
        if (info == null) {
            return "";
        }
        int ip = info.getIpAddress();
        if (ip == 0) {
            return "";
        }
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /** The connected Wi-Fi is on the 5 GHz band. */
    public boolean isWifi5G() {
        WifiInfo info = getConnectionInfo();
        return info != null && info.getFrequency() > 4900 && info.getFrequency() < 5900;
    }

    /** The connected Wi-Fi is 5 GHz or is named as a 5G network (devices only join 2.4 GHz). */
    public boolean isContains5G() {
        return isWifi5G() || getSSID().toUpperCase(Locale.ROOT).contains("5G");
    }

    private ScanResult findScanResult(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        for (ScanResult result : getWifiList()) {
            if (ssid.equals(result.SSID)) {
                return result;
            }
        }
        return null;
    }

    public boolean isEncryption(ScanResult result) {
        if (result == null || result.capabilities == null) {
            return false;
        }
        String cap = result.capabilities;
        return cap.contains("WEP") || cap.contains("WPA") || cap.contains("SAE") || cap.contains("PSK") || cap.contains("EAP");
    }

    /** The connected Wi-Fi has no password. */
    public boolean isCurWifiOpen() {
        ScanResult result = findScanResult(getSSID());
        return result != null && !isEncryption(result);
    }

    /** "WEP", "WPA", "WPA2", "WPA3" or "NONE" for the scanned network of that name, "" if not seen. */
    public String getEncryptionType(String ssid) {
        ScanResult result = findScanResult(ssid);
        if (result == null || result.capabilities == null) {
            return "";
        }
        String cap = result.capabilities;
        if (cap.contains("SAE")) {
            return "WPA3";
        } else if (cap.contains("WPA2") || cap.contains("RSN")) {
            return "WPA2";
        } else if (cap.contains("WPA")) {
            return "WPA";
        } else if (cap.contains("WEP")) {
            return "WEP";
        }
        return "NONE";
    }

    /** "WIFI_WEP", "WIFI_WPA" or "WIFI_NONE" for the scanned network, defaultType if not seen. */
    public String getSSIDEncryptionType(String ssid, String defaultType) {
        ScanResult result = findScanResult(ssid);
        if (result == null || result.capabilities == null) {
            return defaultType;
        }
        if (result.capabilities.contains("WEP")) {
            return "WIFI_WEP";
        } else if (isEncryption(result)) {
            return "WIFI_WPA";
        }
        return "WIFI_NONE";
    }

    /** BSSID of the 2.4 GHz access point of that name (the strongest one), or "" if none. */
    public String get24gMac(String ssid) {
        String mac = "";
        int level = Integer.MIN_VALUE;
        for (ScanResult result : getWifiList()) {
            if (TextUtils.equals(ssid, result.SSID) && result.frequency < 4900 && result.level > level) {
                level = result.level;
                mac = result.BSSID;
            }
        }
        return mac;
    }

    /** The phone's own hotspot is on. */
    public boolean isHotspotEnabled() {
        try {
            Method method = mWifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(mWifiManager);
        } catch (Throwable e) {
            return false;
        }
    }

    /** The phone has a working data connection. */
    public boolean isNetworkOnline() {
        if (mConnectivityManager == null) {
            return false;
        }
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /* ------------------------------------------------------------------ scans */

    private final BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                onScanResults();
            }
        }
    };

    private void onScanResults() {
        List<ScanResult> results = null;
        try {
            results = mWifiManager.getScanResults();
        } catch (SecurityException e) {
            HmLogUtil.d(TAG, "getScanResults", e.getMessage());
        }
        synchronized (mSnSignList) {
            mWifiList = results == null ? new ArrayList<ScanResult>() : new ArrayList<>(results);
            mSnSignList.clear();
            for (ScanResult result : mWifiList) {
                if (isDeviceHot(result.SSID)) {
                    Integer old = mSnSignList.get(result.SSID);
                    if (old == null || result.level > old) {
                        mSnSignList.put(result.SSID, result.level);
                    }
                }
            }
        }
        HashSet<String> snList = new HashSet<>(getSnList());
        boolean enable = isEnable();
        for (WifiChangeLisenter lisenter : mListeners) {
            lisenter.onWifiChange(enable, snList);
        }
    }

    /** A device hotspot is named by the device SN: 24 letters and digits. */
    private boolean isDeviceHot(String ssid) {
        return ssid != null && ssid.length() == SN_LENGTH && ssid.matches("[0-9A-Za-z]+");
    }

    public void startScan() {
        if (mWifiManager == null) {
            return;
        }
        if (!mScanReceiverRegistered) {
            mContext.registerReceiver(mScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            mScanReceiverRegistered = true;
        }
        if (!mWifiManager.startScan()) {
            // Scans are throttled: report the last results so the listeners keep going.
            mHandler.post(this::onScanResults);
        }
    }

    /** Scans every 5 seconds for half a minute, to keep the list of networks fresh. */
    public void startTimerScan() {
        if (mTimerScanDisposable != null && !mTimerScanDisposable.isDisposed()) {
            mTimerScanDisposable.dispose();
        }
        mTimerScanDisposable = Observable.interval(0, 5, TimeUnit.SECONDS)
                .take(6)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> startScan(), throwable -> HmLogUtil.d(TAG, "startTimerScan", throwable.getMessage()));
    }

    public List<ScanResult> getWifiList() {
        if (mWifiList.isEmpty() && mWifiManager != null) {
            try {
                List<ScanResult> results = mWifiManager.getScanResults();
                if (results != null) {
                    mWifiList = new ArrayList<>(results);
                }
            } catch (SecurityException e) {
                HmLogUtil.d(TAG, "getWifiList", e.getMessage());
            }
        }
        return new ArrayList<>(mWifiList);
    }

    /** Device hotspots of the last scan with their signal level (dBm). */
    public HashMap<String, Integer> getSnSignList() {
        synchronized (mSnSignList) {
            return new HashMap<>(mSnSignList);
        }
    }

    /** SNs of the device hotspots of the last scan; a copy the caller may change. */
    public Set<String> getSnList() {
        synchronized (mSnSignList) {
            return new HashSet<>(mSnSignList.keySet());
        }
    }

    /** Adds the listener (once) and starts a scan for it. */
    public void registerWifiChangeLisenter(WifiChangeLisenter lisenter) {
        if (lisenter != null && !mListeners.contains(lisenter)) {
            mListeners.add(lisenter);
        }
        startScan();
    }

    public void unRegisterListener(WifiChangeLisenter lisenter) {
        mListeners.remove(lisenter);
        if (mListeners.isEmpty() && mScanReceiverRegistered) {
            try {
                mContext.unregisterReceiver(mScanReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            mScanReceiverRegistered = false;
        }
    }

    /** Reports the SSID each time the phone's connection changes; one listener at a time. */
    public void registerNetworkStateListener(NetworkStateListener listener) {
        unRegisterNetworkStateListener();
        mNetworkStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.onNetworkChange(getSSID());
            }
        };
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mNetworkStateReceiver, filter);
    }

    public void unRegisterNetworkStateListener() {
        if (mNetworkStateReceiver != null) {
            try {
                mContext.unregisterReceiver(mNetworkStateReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            mNetworkStateReceiver = null;
        }
    }

    /**
     * Polls every second until the phone has a Wi-Fi IP, then hands it over once. The caller
     * disposes the returned Disposable.
     */
    public Disposable matchWifiIp(MatchIpCallBack callBack) {
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .map(aLong -> getCurrentWiFiIp())
                .filter(ip -> !TextUtils.isEmpty(ip))
                .take(1)
                .subscribe(callBack::onMatch, throwable -> HmLogUtil.d(TAG, "matchWifiIp", throwable.getMessage()));
    }

    /* ------------------------------------------------------------------ connecting */

    private static String quote(String s) {
        return "\"" + s + "\"";
    }

    /**
     * Joins the Wi-Fi ssid (open when pwd is empty) and waits up to 20 s for the phone to be on
     * it: onPending first, then onSuccess or onTimeout on the main thread.
     */
    public void commonConnectWifi(String ssid, String pwd, ConnectWifiCallBack callBack) {
        if (mConnectDisposable != null && !mConnectDisposable.isDisposed()) {
            mConnectDisposable.dispose();
        }
        mConnectWifiStatus = 1;
        callBack.onPending();
        openWifi();
        if (ssid.equals(getSSID())) {
            mConnectWifiStatus = 2;
            callBack.onSuccess();
            return;
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quote(ssid);
        if (TextUtils.isEmpty(pwd)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = quote(pwd);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        int netId = -1;
        try {
            netId = mWifiManager.addNetwork(config);
            if (netId != -1) {
                mDevNetId = netId;
                mWifiManager.disconnect();
                mWifiManager.enableNetwork(netId, true);
                mWifiManager.reconnect();
            }
        } catch (SecurityException e) {
            HmLogUtil.d(TAG, "commonConnectWifi", e.getMessage());
        }
        HmLogUtil.d(TAG, "commonConnectWifi", ssid + " netId=" + netId);
        mConnectDisposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                .take(CONNECT_TIMEOUT_SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (ssid.equals(getSSID())) {
                        mConnectWifiStatus = 2;
                        mConnectDisposable.dispose();
                        callBack.onSuccess();
                    } else if (aLong >= CONNECT_TIMEOUT_SECONDS - 1) {
                        mConnectWifiStatus = 3;
                        callBack.onTimeout();
                    }
                }, throwable -> {
                    mConnectWifiStatus = 3;
                    callBack.onTimeout();
                });
    }

    /**
     * Joins the hotspot of device sn (second generation, is_new_network "1": password
     * 1234567890; third generation: open), then opens the bind screen of that generation. If the
     * phone does not get on it, the user is sent to join it by hand.
     */
    public void connectDevHot(String sn, String isNewNetwork, BaseActivity activity, long startTime) {
        final boolean isGen2 = "1".equals(isNewNetwork);
        final String page = isGen2 ? "InputWifi_2" : "InputWifi_3";
        commonConnectWifi(sn, isGen2 ? GEN2_HOT_PASSWORD : "", new ConnectWifiCallBack() {
            @Override
            public void onSuccess() {
                activity.dissmissLoadingDialog();
                InNetStatUtil.get().setPageRouterInfo(page, startTime);
                InNetStatUtil.get().mInNetBase.setFindDeviceResult(1);
                Router.newIntent(activity).to(isGen2 ? BindDeviceActivity.class : BindActivity.class).launch();
                activity.finish();
            }

            @Override
            public void onTimeout() {
                activity.dissmissLoadingDialog();
                InNetStatUtil.get().setPageRouterInfo(page, startTime);
                Router.newIntent(activity).to(ManualConnectAPActivity.class).launch();
            }

            @Override
            public void onPending() {
                activity.showLoadingDialog("连接设备热点中...");
            }

            @Override
            public void onCancelLoading() {
                activity.dissmissLoadingDialog();
            }
        });
    }

    /** Goes back to a saved network (the home router) by its netId. */
    public void connectConfiguration(int netId) {
        if (mWifiManager == null || netId == -1) {
            return;
        }
        mWifiManager.enableNetwork(netId, true);
        mWifiManager.reconnect();
    }

    /** Drops the device hotspot network this class joined, so the phone goes back to its router. */
    public void disableWifiNetwork() {
        if (mConnectDisposable != null && !mConnectDisposable.isDisposed()) {
            mConnectDisposable.dispose();
        }
        mConnectWifiStatus = 0;
        if (mWifiManager == null || mDevNetId == -1) {
            return;
        }
        try {
            mWifiManager.disableNetwork(mDevNetId);
            mWifiManager.removeNetwork(mDevNetId);
        } catch (SecurityException e) {
            HmLogUtil.d(TAG, "disableWifiNetwork", e.getMessage());
        }
        mDevNetId = -1;
    }

    /* ------------------------------------------------------------------ saved passwords */

    private List<WifiPwdSaveInfo> getSavedList() {
        String ssidList = SharedPref.getInstance().getString("SSID_LIST", "");
        if (TextUtils.isEmpty(ssidList)) {
            return new ArrayList<>();
        }
        return JSON.parseArray(ssidList, WifiPwdSaveInfo.class);
    }

    /** Stores (or updates) the password of a home Wi-Fi; at most 10 are kept, the oldest drop. */
    public void saveWifiInfo(String ssid, String pwd) {
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        List<WifiPwdSaveInfo> list = getSavedList();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (ssid.equals(list.get(i).getName())) {
                list.remove(i);
            }
        }
        list.add(0, new WifiPwdSaveInfo(ssid, pwd == null ? "" : pwd));
        while (list.size() > MAX_SAVED_WIFI) {
            list.remove(list.size() - 1);
        }
        SharedPref.getInstance().putString("SSID_LIST", JSON.toJSONString(list));
    }

    /** The saved password of that Wi-Fi, or defaultPwd when none is saved. */
    public String getSavedWifiPwd(String ssid, String defaultPwd) {
        for (WifiPwdSaveInfo info : getSavedList()) {
            if (info.getName().equals(ssid)) {
                return info.getPassword();
            }
        }
        return defaultPwd;
    }
}
