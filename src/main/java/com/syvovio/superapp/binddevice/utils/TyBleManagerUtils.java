/*
 * Wraps the Tuya SDK's BLE Wi-Fi config object to scan for devices and pass each scan result to
 * every registered listener. For a scanned device, getAllDevConfig marks its uuid as found and
 * asks a server for the device type given by detailType. A successful reply is parsed with Gson
 * and stored in thirdDevMap, and the activity's fragment is notified. Static fields also hold a
 * device info, intent values and a BLE uuid that callers set and read through synchronized
 * accessors.
 */
package com.syvovio.superapp.binddevice.utils;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.superapp.binddevice.activity.AddDevActivity;
import com.syvovio.superapp.binddevice.activity.tuyabind.TyDeviceInfo;
import com.syvovio.superapp.binddevice.activity.tuyabind.TyIntentVal;
import com.syvovio.superapp.utility.log.XLog;
import com.google.gson.Gson;
import com.elvalio.net.HttpNetWork;
import com.tuya.smart.config.TuyaConfig;
import com.tuya.smart.sdk.config.ble.api.ITuyaBleWifiConfig;
import com.tuya.smart.sdk.config.ble.api.TuyaBleScanCallback;
import com.tuya.smart.sdk.config.ble.api.bean.BLEScanBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TyBleManagerUtils {
    private static TyBleManagerUtils mInstance;
    /**
     * Set together with mInstance in getInstance, so any instance method sees it non-null.
     */
    private static ITuyaBleWifiConfig mBleWifiInstance;
    /**
     * Listeners are kept in registration order; a listener added twice is called twice, and each
     * unregister removes one occurrence.
     */
    private List<TuyaBleCallBack> mLisenters = new ArrayList<>();
    private static TyDeviceInfo mTyDeviceInfo;
    private static String mBleUuid;

    private static TyIntentVal mTyIntentVal;

    public synchronized static TyBleManagerUtils getInstance() {
        //getInstance为静态方法,保持同步.
        if (mInstance == null) {
            mBleWifiInstance = TuyaConfig.getBleWifiInstance();
            mInstance = new TyBleManagerUtils();
        }
        return mInstance;
    }

    public ITuyaBleWifiConfig getBleWifiInstance() {
        return mBleWifiInstance;
    }

    // 注册监听
    public void registerLisenter(TuyaBleCallBack tuyaBleCallBack) {
        mLisenters.add(tuyaBleCallBack);
    }

    // 移除监听
    public void unRegisterLisenter(TuyaBleCallBack tuyaBleCallBack) {
        mLisenters.remove(tuyaBleCallBack);
    }

    public void startScan() {
        startLeScan();
    }

    public void stopScan() {
        mBleWifiInstance.stopScan();
    }

    private void startLeScan() {
        // Any running scan is stopped first, so only this callback receives results.
        mBleWifiInstance.stopScan();
        // Passes 90000 as the scan's timeout argument.
        mBleWifiInstance.startScan(90000, new TuyaBleScanCallback() {
            @Override
            public void onResult(BLEScanBean bleScanBean) {
                XLog.d("jjjjj", "涂鸦BLE扫描到设备：" + bleScanBean.toString());
                // Each scan result goes to every current listener in registration order.
                for (int i = 0; i < mLisenters.size(); i++) {
                    mLisenters.get(i).onScanDevice(bleScanBean);
                }
            }
        });
    }

    public synchronized void getAllDevConfig(BLEScanBean bleScanBean, String detailType, Map<String, TyDeviceInfo> thirdDevMap, HashMap<String, String> allFoundSnMap, AddDevActivity activity) {
        // A uuid is marked before the request and never unmarked, so a failed lookup is not
        // retried for this map.
        if (allFoundSnMap.get(bleScanBean.devUuId) == null) {
            allFoundSnMap.put(bleScanBean.devUuId, bleScanBean.devUuId);
            getDevConfig(bleScanBean, detailType, thirdDevMap, activity);
        }
    }

    private synchronized void getDevConfig(BLEScanBean bleScanBean, String detailType, Map<String, TyDeviceInfo> thirdDevMap, AddDevActivity activity) {
        JSONObject param = new JSONObject();
        try {
            // Only detailType is sent, so the reply describes the device type and not the scanned
            // unit; the scan bean is attached to the result afterwards.
            param.put("detailType", detailType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpNetWork.getInstance().requestData("https://gateway.example/gateway/tuya/api/device/devType",
                param, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String code = response.getString("code");
                            // Only code "1000" is treated as success; any other code is ignored.
                            if (TextUtils.equals("1000", code)) {
                                JSONObject dataJ = response.getJSONObject("data");
                                Gson gson = new Gson();
                                TyDeviceInfo tyDeviceInfo = gson.fromJson(dataJ.toString(), TyDeviceInfo.class);
                                tyDeviceInfo.setNetMode("BLE");
                                // Checked again because the map may have been filled while the
                                // request was in flight; the first stored entry wins.
                                if (thirdDevMap.get(bleScanBean.devUuId) == null) {
                                    tyDeviceInfo.setBleScanBean(bleScanBean);
                                    thirdDevMap.put(bleScanBean.devUuId, tyDeviceInfo);
                                    activity.findBluetoothDeviceFragment.deviceListChanged(bleScanBean.devUuId, "TUYA_DEV");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged; the uuid stays marked in allFoundSnMap.
                        XLog.e("jjjjj", "get dev_type error: " + error.getMessage());
                    }
                });
    }

    /**
     * The fields are static, so every caller shares one value, and the last setter call wins.
     */
    public synchronized void setTyDeviceInfo(TyDeviceInfo tyDeviceInfo) {
        mTyDeviceInfo = tyDeviceInfo;
    }

    public synchronized TyDeviceInfo getTyDeviceInfo() {
        return mTyDeviceInfo;
    }

    public synchronized void setTyIntentVal(TyIntentVal tyIntentVal) {
        mTyIntentVal = tyIntentVal;
    }

    public synchronized TyIntentVal getTyIntentVal() {
        return mTyIntentVal;
    }

    public synchronized String getBleUuid() {
        return mBleUuid;
    }

    public synchronized void setBleUuid(String bleUuid) {
        mBleUuid = bleUuid;
    }

    public interface TuyaBleCallBack {
        void onScanDevice(BLEScanBean bleScanBean);
    }
}
