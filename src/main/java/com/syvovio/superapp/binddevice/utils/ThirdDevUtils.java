/*
 * Turns serial numbers found by Bluetooth or Wi-Fi scans into device entries, and keeps a
 * persisted blacklist of serials. Each public getAllDevConfig call marks new serials in
 * allFoundSnMap, then getDevConfig asks GetDeviceInfoUtils for the device's info. On success the
 * info is stored in thirdDevMap and the activity's fragment is told the list changed; on failure
 * the serial is unmarked. The blacklist is a JSON object whose keys are serials, cached in memory
 * after the first read and written back to SharedPref on every change.
 */
package com.syvovio.superapp.binddevice.utils;

import android.text.TextUtils;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.superapp.binddevice.activity.AddDevActivity;
import com.syvovio.superapp.binddevice.bean.BthBindEvent;
import com.syvovio.superapp.utility.Constant;
import com.syvovio.superapp.utility.PhoneDeviceUtil;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.ralrazo.bean.DeviceInfo;
import com.hm.logutil.HmLogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ThirdDevUtils {
    private static final String TAG = "ThirdDevUtils";
    /**
     * One shared instance, created on the first getInstance call.
     */
    private static ThirdDevUtils thirdDevUtils;
    /**
     * Lazily loaded by getBlacklistJson; the keys are blacklisted serials and each value is an
     * empty string.
     */
    private JSONObject blacklistJson;

    public static ThirdDevUtils getInstance() {
        if (thirdDevUtils == null) {
            thirdDevUtils = new ThirdDevUtils();
        }
        return thirdDevUtils;
    }

    /**
     * Marks sn as found before the request so that repeated scan hits for the same serial start
     * only one lookup; the failure callback unmarks it so a later hit can retry.
     */
    public synchronized void getAllDevConfig(String sn, Map<String, DeviceInfo> thirdDevMap, HashMap<String, String> allFoundSnMap, AddDevActivity activity) {
        // 手机蓝牙或GPS未打开时，不获取第三方设备信息
        if (PhoneDeviceUtil.isBluetoothSwitchOpen() && PhoneDeviceUtil.isGpsSwitchOpen(activity)) {
            HmLogUtil.d(TAG, "蓝牙扫描 sn=" + sn + ",thirdDevMap=" + thirdDevMap.keySet() + ",allFoundSnMap=" + allFoundSnMap.keySet());
            if (allFoundSnMap.get(sn) == null) {
                allFoundSnMap.put(sn, sn);
                getDevConfig("FIND_AUTO_BLE", sn, thirdDevMap, allFoundSnMap, activity);
            }
        }
    }

    /**
     * When isBleScan is true the Wi-Fi and GPS checks are skipped. Each new serial gets its find
     * way from the BLE device list: for snList ["A","B"] where only "A" is in that list, "A" is
     * looked up as FIND_AUTO_BLE and "B" as FIND_AUTO_WIFI.
     */
    public synchronized void getAllDevConfig(boolean isBleScan, List<String> snList, Map<String, DeviceInfo> thirdDevMap, HashMap<String, String> allFoundSnMap, AddDevActivity activity) {
        // 非蓝牙扫描时，手机WIFI或GPS未打开则不获取第三方设备信息
        if (isBleScan || (PhoneDeviceUtil.isWifiSwitchOpen(activity) && PhoneDeviceUtil.isGpsSwitchOpen(activity))) {
            HmLogUtil.d(TAG, "AP&蓝牙扫描 snList=" + snList + ",thirdDevMap=" + thirdDevMap.keySet() + ",allFoundSnMap=" + allFoundSnMap.keySet());
            // Read once before the loop, so every serial in this call is checked against the same
            // device list.
            HashMap<String, BleDevice> bleDeviceBeansMap = BleManagerUtils.getInstance().getDeviceList();
            for (String sn : snList) {
                if (allFoundSnMap.get(sn) == null) {
                    allFoundSnMap.put(sn, sn);
                    getDevConfig(bleDeviceBeansMap.get(sn) == null ? "FIND_AUTO_WIFI" : "FIND_AUTO_BLE", sn, thirdDevMap, allFoundSnMap, activity);
                }
            }
        }
    }

    private synchronized void getDevConfig(String findWay, String sn, Map<String, DeviceInfo> thirdDevMap, HashMap<String, String> allFoundSnMap, AddDevActivity activity) {
        HmLogUtil.d(TAG, "getDevConfig ", findWay, sn);
        GetDeviceInfoUtils.getInstance().getDevceInfo(sn, new GetDeviceInfoUtils.CallBack() {
            @Override
            public void success(DeviceInfo deviceInfo) {
                // Keyed by the serial in the response, so the first successful result for a serial
                // wins and later ones are dropped.
                if (thirdDevMap.get(deviceInfo.getSn()) == null) {
                    // The find way is recorded only when version_compat equals 1; otherwise the
                    // field is left as it came back.
                    if (deviceInfo.getVersion_compat() == 1) {
                        deviceInfo.setFindWay(findWay);
                    }
                    thirdDevMap.put(deviceInfo.getSn(), deviceInfo);
                    // The "THIRD_DEV" tag goes with the serial so the fragment can tell these
                    // entries from other kinds.
                    activity.findBluetoothDeviceFragment.deviceListChanged(deviceInfo.getSn(), "THIRD_DEV");
                    HmLogUtil.d(TAG, "getDevConfig thirdDevMap--add: " + deviceInfo.getSn());
                }
            }

            @Override
            public void failure(String message) {
                // Unmarking lets the next scan hit for this serial trigger a new lookup.
                allFoundSnMap.remove(sn);
                HmLogUtil.d(TAG, "getDevConfig failure", message);
            }
        }, false);
    }

    /**
     * Fires once, mill milliseconds from now. "ble" starts a Bluetooth scan; any other type,
     * including null, starts a Wi-Fi scan. The subscription is not kept, so a pending start cannot
     * be cancelled here.
     */
    public void delayStartScan(String type, int mill) {
        Observable.timer(mill, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(time -> {
                    if ("ble".equals(type)) {
                        BleManagerUtils.getInstance().startScan();
                    } else {
                        WifiGlobalManager.getInstance().startScan();
                    }
                });
    }

    /**
     * Both checks need GPS as well as the radio; this one reads both states from
     * WifiGlobalManager.
     */
    public boolean wifiGpsIsOpen() {
        return WifiGlobalManager.getInstance().isEnable() && WifiGlobalManager.getInstance().getGpsIsOpen();
    }

    public boolean bleGpsIsOpen() {
        return BleManager.getInstance().isBlueEnable() && WifiGlobalManager.getInstance().getGpsIsOpen();
    }

    /**
     * An absent or empty stored string yields a new empty object. After the first load, the cached
     * object is returned and the preference is not read again.
     */
    public JSONObject getBlacklistJson() {
        if (blacklistJson == null) {
            String blacklistStr = SharedPref.getInstance().getString(Constant.DEV_BLACKLIST_JSON, "");
            if (TextUtils.isEmpty(blacklistStr)) {
                blacklistJson = JsonUtil.getJsonObject();
            } else {
                blacklistJson = JsonUtil.getJsonObject(blacklistStr);
            }
        }
        HmLogUtil.d(TAG, "getBlacklistJson: " + blacklistJson.toString());
        return blacklistJson;
    }

    public void addBlacklist(String sn) {
        // Called only so the cache is loaded before the put below.
        getBlacklistJson();
        JsonUtil.put(blacklistJson, sn, "");
        // The whole object is rewritten on each add.
        SharedPref.getInstance().putString(Constant.DEV_BLACKLIST_JSON, blacklistJson.toString());
        BthBindEvent bindEvent = new BthBindEvent();
        bindEvent.setSn(sn);
        // Posts a BthBindEvent carrying the serial on the app's event bus.
        BusProvider.getBus().post(bindEvent);
        HmLogUtil.d(TAG, "addBlacklist: " + blacklistJson.toString());
    }

    public void removeBlacklist(String sn) {
        // isOnBlacklist loads the cache, so blacklistJson is non-null below even when sn was
        // absent; in that case the unchanged object is still saved.
        if (isOnBlacklist(sn)) {
            blacklistJson.remove(sn);
        }
        SharedPref.getInstance().putString(Constant.DEV_BLACKLIST_JSON, blacklistJson.toString());
        HmLogUtil.d(TAG, "removeBlacklist: " + blacklistJson.toString());
    }

    public boolean isOnBlacklist(String sn) {
        return getBlacklistJson().has(sn);
    }
}
