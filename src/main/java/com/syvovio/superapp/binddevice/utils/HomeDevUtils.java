/*
 * Runs the home screen's time-limited scan for nearby devices and lists them in a bottom popup on
 * MainActivity. openDevScan registers the BLE, Wi-Fi and second BLE scanner listeners once, starts
 * the scans and schedules cancelTimer after 30 seconds. BLE and Wi-Fi serials go through
 * getAllDevConfig and GetDeviceInfoUtils, while second-scanner hits go through getTyDevConfig and
 * a device-type request. Both paths end in addDevAndShowPop, which fills mDevInfoMap and refreshes
 * the popup. cancelTimer stops scanning, and onDestroy also clears the maps and the singleton.
 */
package com.syvovio.superapp.binddevice.utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.tuyabind.TyDeviceInfo;
import com.syvovio.superapp.binddevice.view.HomeDevPopup;
import com.syvovio.superapp.main.MainActivity;
import com.ralrazo.bean.DeviceInfo;
import com.google.gson.Gson;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;
import com.tuya.smart.sdk.config.ble.api.bean.BLEScanBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HomeDevUtils {

    private static final String TAG = "HomeDevUtils";
    private static HomeDevUtils homeDevUtils;
    /**
     * Used as a set of serials already requested or accepted (the key equals the value), so
     * repeated scan hits do not start repeated lookups.
     */
    private final HashMap<String, String> allSnMap = new HashMap<>();
    /**
     * Holds every serial the BLE scanner reports, whatever its signal strength; getDevConfig uses
     * it to tell devices found over BLE from those found over Wi-Fi.
     */
    private final HashMap<String, String> bleSnMap = new HashMap<>();
    private static MainActivity mActivity;
    private final HashMap<String, DeviceInfo> mDevInfoMap = new HashMap<>();
    private HomeDevPopup devPopup;
    private boolean hasRegisterWiFiBle;
    private FrameLayout mView;
    private boolean isOpenBlueScan;
    public HashMap<String, TyDeviceInfo> tuyaBleDevInfoMap = new HashMap<>();
    /**
     * The timer is non-null only while a scan window is open; the Wi-Fi and second-scanner
     * listeners drop results whenever it is null.
     */
    private Timer timer;

    private void getTyDevConfig(BLEScanBean devInfo) {
        // 黑名单过滤
        if (ThirdDevUtils.getInstance().isOnBlacklist(devInfo.devUuId) ||
                allSnMap.get(devInfo.devUuId) != null) {
            return;
        }
        String url = "https://gateway.example/gateway/tuya/api/device/devType";
        JSONObject request = new JSONObject();
        JsonUtil.put(request, "detailType", devInfo.productId);

        HttpNetWork.getInstance().requestData(url, request,
                jsonObject -> {
                    if(TextUtils.equals("1000", jsonObject.optString("code"))) {
                        JSONObject jsonObj = JsonUtil.getJsonObjFromJsonObj(jsonObject, "data");
                        Gson gson = new Gson();
                        TyDeviceInfo typeInfo = gson.fromJson(jsonObj.toString(), TyDeviceInfo.class);
                        typeInfo.setNetMode("BLE");
                        typeInfo.setBleScanBean(devInfo);
                        tuyaBleDevInfoMap.put(devInfo.devUuId, typeInfo);
                        DeviceInfo deviceInfo = new DeviceInfo();
                        deviceInfo.setDevPic(typeInfo.getSketchMap());
                        deviceInfo.setDm_name(typeInfo.getSubclassName());
                        deviceInfo.setDm_code(typeInfo.getProductType());
                        deviceInfo.setDy_big_code(typeInfo.getFactoryCode());
                        deviceInfo.setSn(devInfo.devUuId);
                        allSnMap.put(devInfo.devUuId, devInfo.devUuId);
                        addDevAndShowPop(deviceInfo);
                    }
                }, volleyError -> HmLogUtil.e(TAG, "get dev_type error: " + volleyError.getMessage()));
    }

    private void getAllDevConfig(String sn) {
        // The serial is marked before the lookup so that hits arriving while the request is in
        // flight are ignored; a failed lookup removes the mark so a later hit can retry.
        if(allSnMap.get(sn) == null) {
            allSnMap.put(sn, sn);
            getDevConfig(sn);
        }
    }

    /**
     * The activity is captured only when the instance is first created; later calls with another
     * activity get the existing instance until onDestroy clears it.
     */
    public static HomeDevUtils getHomeDevUtils(MainActivity mActivity) {
        if (homeDevUtils == null) {
            HomeDevUtils.mActivity = mActivity;
            homeDevUtils = new HomeDevUtils();
        }
        return homeDevUtils;
    }

    public void openDevScan(boolean openWifi, boolean openBle) {
        HmLogUtil.d(TAG, "--openDevScan--");
        // The view is looked up lazily, so this must run after MainActivity's layout containing
        // home_root has been set; the delayed BLE steps are posted on it.
        if (mView == null) {
            mView = mActivity.findViewById(R.id.home_root);
        }
        if (!hasRegisterWiFiBle) {
            hasRegisterWiFiBle = true;
            BleManagerUtils.getInstance().registerLisenter(bleCallBack);
            WifiGlobalManager.getInstance().registerWifiChangeLisenter(wifiLisenter);
            TyBleManagerUtils.getInstance().registerLisenter(tuyaBleCallBack);
        }

        // A second call reuses the timer and adds another 30-second task; the first task to run
        // calls cancelTimer, which cancels the timer and every pending task.
        if (timer == null) {
            timer = new Timer();
        }
        // 30秒后停止扫描
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancelTimer(false);
            }
        }, 30 * 1000);

        if (openBle){
            isOpenBlueScan = true;
            startBleScan();
            mView.postDelayed(() -> {
                if (isOpenBlueScan) {
                    TyBleManagerUtils.getInstance().startScan();
                }
            }, 1000);
        }

        if (openWifi)
            WifiGlobalManager.getInstance().startScan();
    }

    private void startBleScan() {
        BleManagerUtils.getInstance().startScan();
        // 5秒内未扫描到ble设备则停止ble扫描
        mView.postDelayed(() -> {
            // If nothing has been found after 5 seconds, the BLE scan is stopped, but
            // isOpenBlueScan stays true.
            if (BleManagerUtils.getInstance().getSnList().size() == 0) {
                if (isOpenBlueScan)
                    BleManagerUtils.getInstance().stopScan();
            }
        }, 5 * 1000);
    }

    private synchronized void getDevConfig(String sn) {
        if (ThirdDevUtils.getInstance().isOnBlacklist(sn)) {
            return;
        }
        GetDeviceInfoUtils.getInstance().getDevceInfo(sn, new GetDeviceInfoUtils.CallBack() {

            @Override
            public void success(DeviceInfo deviceInfo) {
                // For devices with version_compat 1, the find way records whether the serial was
                // seen over BLE; all other devices are passed on unchanged.
                if (deviceInfo.getVersion_compat() == 1){
                    if (bleSnMap.get(sn) != null){
                        deviceInfo.setFindWay("FIND_AUTO_BLE");
                    }else {
                        deviceInfo.setFindWay("FIND_AUTO_WIFI");
                    }
                }
                addDevAndShowPop(deviceInfo);
            }

            @Override
            public void failure(String reason) {
                HmLogUtil.d(TAG, "首页不显示设备：" + reason);
                allSnMap.remove(sn);
            }
        }, true);
    }

    private synchronized void addDevAndShowPop(DeviceInfo deviceInfo) {
        // Entries without a display name are dropped and never shown.
        if (TextUtils.isEmpty(deviceInfo.getDm_name()))
            return;

        mDevInfoMap.put(deviceInfo.getSn(), deviceInfo);
        HmLogUtil.d(TAG, "--addDevAndShowPop--", deviceInfo.getSn());
        showDevPopup();
    }


    public synchronized void showDevPopup() {
        HmLogUtil.d(TAG, "--showDevPopup--");
        // The popup appears only while MainActivity is on top, has finished starting and has home
        // scanning on. Because cancelTimer clears isOpenHomeScan, lookups that finish after the
        // window closes are stored but not shown.
        if (!(ActivityUtils.isTopActivity(MainActivity.class, mActivity)
                && mActivity.isStartEnd && mActivity.isOpenHomeScan)
                || mDevInfoMap.size() == 0) {
            return;
        }
        if (devPopup == null) {
            devPopup = new HomeDevPopup(mActivity);
        }
        devPopup.setDevList(new ArrayList<>(mDevInfoMap.values()));
        if (!devPopup.isShowing() && mView != null) {
            // The call is posted to mView's message queue so the popup is shown on the UI thread.
            mView.post(() -> devPopup.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0));
        }
    }

    public boolean isPopupShow() {
        if (devPopup == null) {
            return false;
        } else {
            return devPopup.isShowing();
        }
    }

    public void onDestroy() {
        if (devPopup != null && devPopup.isShowing()) {
            devPopup.dismiss();
            devPopup = null;
        }
        cancelTimer(true);
        // Dropping the singleton makes the next getHomeDevUtils call build a fresh instance bound
        // to the new activity.
        homeDevUtils = null;
        HmLogUtil.d(TAG, "--onDestroy--");
    }

    public synchronized void cancelTimer(boolean needReset) {
        mActivity.isOpenHomeScan = false;
        // Only onDestroy passes true; the 30-second timeout keeps the collected maps.
        if (needReset) {
            bleSnMap.clear();
            tuyaBleDevInfoMap.clear();
            allSnMap.clear();
            mDevInfoMap.clear();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (isOpenBlueScan) {
            isOpenBlueScan = false;
            BleManagerUtils.getInstance().stopScan();
            TyBleManagerUtils.getInstance().stopScan();
        }
        if (hasRegisterWiFiBle) {
            hasRegisterWiFiBle = false;
            BleManagerUtils.getInstance().unRegisterLisenter(bleCallBack);
            WifiGlobalManager.getInstance().unRegisterListener(wifiLisenter);
            TyBleManagerUtils.getInstance().unRegisterLisenter(tuyaBleCallBack);
        }
        HmLogUtil.d(TAG, "--cancelTimer--");
    }

    public void removeDev(String sn) {
        HmLogUtil.d(TAG, "--removeDev---" + sn);
        bleSnMap.remove(sn);
        tuyaBleDevInfoMap.remove(sn);
        allSnMap.remove(sn);
        mDevInfoMap.remove(sn);
        //显示展示设备
        if (null != devPopup && devPopup.isShowing()) {
            devPopup.setDevList(new ArrayList<>(mDevInfoMap.values()));
        }
    }

    private final BleManagerUtils.BleCallBack bleCallBack = new BleManagerUtils.BleCallBack() {
        @Override
        public void onScanning(String sn, int dbm) {
            bleSnMap.put(sn, sn);
            if (isOpenBlueScan) {
                // Weak signals below Kits.inNetConfig.BLE_SIGNAL are not looked up, though their
                // serial is still recorded in bleSnMap.
                if (dbm >= Kits.inNetConfig.BLE_SIGNAL) {
                    getAllDevConfig(sn);
                }
            }
        }

        @Override
        public void onScanFinished(Set<String> snList) {
            if (isOpenBlueScan && mView != null) {
                // Restarting after each finished round keeps BLE scanning going until cancelTimer
                // clears isOpenBlueScan.
                startBleScan();
            }
        }
    };


    private final WifiGlobalManager.WifiChangeLisenter wifiLisenter = (isWifiEnabled, devWifiList) -> {
        if (timer == null) return;
        if (isWifiEnabled && devWifiList.size() > 0) {
            ArrayList<String> list = new ArrayList<>(devWifiList);
            for (String sn : list) {
                getAllDevConfig(sn);
            }
        }
    };

    private final TyBleManagerUtils.TuyaBleCallBack tuyaBleCallBack = new TyBleManagerUtils.TuyaBleCallBack() {
        @Override
        public void onScanDevice(BLEScanBean devInfo) {
            if (timer == null)
                return;
            getTyDevConfig(devInfo);
        }
    };
}
