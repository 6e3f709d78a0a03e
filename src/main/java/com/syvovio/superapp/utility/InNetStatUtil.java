/*
 * Records one device network-configuration session as telemetry and posts it as a single JSON
 * report. Callers feed it page entries, step transitions, error codes and raw device bytes. These
 * build up in a router-info array of step records, two error arrays, an InNetBase counter object
 * and an InNetWifiInfo; the Wi-Fi info is also kept in SharedPref, so a restart can restore it.
 * saveInNetLog merges everything on a background thread, closes open steps, removes duplicate
 * errors, resets the state and then posts. Methods that change state lock on the single instance
 * returned by get().
 */
package com.syvovio.superapp.utility;

import android.text.TextUtils;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.WifiGlobalManager;
import com.syvovio.superapp.utility.bean.InNetBase;
import com.syvovio.superapp.utility.bean.InNetWifiInfo;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.ralrazo.bean.DeviceInfo;
import com.elvalio.net.HttpNetWork;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class InNetStatUtil {
    private static InNetStatUtil instance;
    public InNetWifiInfo mWifiInfo;
    public InNetBase mInNetBase = new InNetBase();
    private JSONArray mRouterInfoArr = new JSONArray();
    private JSONArray mErrorInfoArr = new JSONArray();
    private JSONArray mErrorDataArr = new JSONArray();
    /**
     * "0" has two jobs: it is the endTime placeholder that marks a step as still open, and it is
     * the report code for returning home.
     */
    private final String backHomeCode = "0";
    /**
     * Code of the last report whose data was cleared; saveLogHome compares it with "0".
     */
    private String mCode = "";
    /**
     * Session start in epoch millis, where 0 means unset and makes saveInNetLog skip the duration
     * and real-sequence fields; every reset sets it back to 0.
     */
    public long mStartTime;

    private InNetStatUtil() {
        // Restores what setWifiRouterInfo saved, and falls back to an empty object when nothing is
        // stored or parsing yields null.
        String routerInfoStr = SharedPref.getInstance().getString(Constant.IN_NET_WIFI_INFO, "");
        if (!TextUtils.isEmpty(routerInfoStr)) {
            mWifiInfo = JsonUtil.fromJson(routerInfoStr, InNetWifiInfo.class);
        }
        if (mWifiInfo == null) {
            mWifiInfo = new InNetWifiInfo();
        }
    }

    /**
     * Creates the shared instance lazily on first call.
     */
    public static InNetStatUtil get() {
        if (instance == null) {
            instance = new InNetStatUtil();
        }
        return instance;
    }

    public synchronized void setWifiRouterInfo(String ssid, String wifiPwd, String bssid) {
        // The encryption type and network id come from WifiGlobalManager, and the merged info is
        // written straight to SharedPref so the constructor can reload it.
        String encryptType = WifiGlobalManager.getInstance().getEncryptionType(ssid);
        int netId = WifiGlobalManager.getInstance().getNetworkId();
        mWifiInfo.setWifiInfo(ssid, wifiPwd, bssid, encryptType, netId);
        SharedPref.getInstance().putString(Constant.IN_NET_WIFI_INFO, mWifiInfo.toString());
    }

    /**
     * Closes the predecessor steps, then appends a new open record "App_P_" + stepName with
     * endTime "0". For example, "Innetwork" bumps the innetwork count, marks the latest InputWifi
     * and FindDevice records done, and appends "App_P_Innetwork". Matching uses contains, so a
     * name holding "FindDevice" never reaches the later checks.
     */
    public synchronized void setStepRouterInfo(String stepName) {
        if (stepName.contains("FindDevice")) {
            mInNetBase.addFindDeviceCount();
            setStepStateSuc("Autodiscover");
            setStepStateSuc("ResetDevice");
            // FindDevice also stamps every still-open step with the current time.
            forDealAllEndTime0();
        } else if (stepName.contains("Innetwork")) {
            mInNetBase.addInnetWorkCount();
            setStepStateSuc("InputWifi");
            setStepStateSuc("FindDevice");
        } else if (stepName.contains("BindDevice")) {
            mInNetBase.setConnectRouterResult(1);
            mInNetBase.setBindDeviceCount();
            setStepStateSuc("Innetwork");
        } else if (stepName.equals("1000")) {
            setStepStateSuc("ResetDevice");
            setStepStateSuc("BindDevice");
            saveInNetLog("1000");
            return;
        }
        setRouterInfo("App_P_" + stepName, System.currentTimeMillis(), backHomeCode);
    }

    /**
     * Searches from the newest record backwards and updates only the first one whose pageCode
     * contains stepName. Normally it sets state 1 and fills endTime only while it is still "0".
     * For "Autodisc" the state is left alone and endTime is always overwritten with now. When
     * nothing matches, the array is left unchanged.
     */
    public synchronized void setStepStateSuc(String stepName) {
        boolean isSearchSuc = "Autodisc".equals(stepName);
        int curSearchIndex = mRouterInfoArr.length() - 1;
        for (; curSearchIndex >= 0; curSearchIndex--) {
            JSONObject obj = JsonUtil.getJsonObjectFromJsonArray(mRouterInfoArr, curSearchIndex);
            if (obj != null && obj.optString("pageCode").contains(stepName)) {
                if (!isSearchSuc) {
                    JsonUtil.put(obj, "state", 1);
                }
                if (obj.optString("endTime").equals(backHomeCode) || isSearchSuc) {
                    JsonUtil.put(obj, "endTime", Kits.Date.getYmdhmsS(System.currentTimeMillis()));
                }
                JsonUtil.put(mRouterInfoArr, curSearchIndex, obj);
                break;
            }
        }
    }

    /**
     * Stamps the latest record containing "Autodisc" with the current time, without marking it
     * successful.
     */
    public void setAddDevPageEndTime() {
        setStepStateSuc("Autodisc");
    }

    /**
     * Settles the previous record by the page transition, then appends this page. Autodiscover
     * followed by ResetDevice or InputWifi sets state 1. Innetwork followed by ResetDevice sets
     * state 0. ResetDevice followed by InputWifi sets state 1. Only the last record is inspected.
     */
    public synchronized void setPageRouterInfo(String pageCode, long curTime) {
        if (pageCode.contains("ResetDevice")) {
            mInNetBase.addDeviceResetCount();
        }
        if (mRouterInfoArr.length() > 0) {
            int lastIndex = mRouterInfoArr.length() - 1;
            JSONObject lastRouterObj = JsonUtil.getJsonObjectFromJsonArray(mRouterInfoArr, lastIndex);
            String lastCode = lastRouterObj.optString("pageCode");

            if ((pageCode.contains("ResetDevice") || pageCode.contains("InputWifi"))
                    && lastCode.contains("Autodiscover")) {
                setStepStateAndEndTime(lastRouterObj, 1, lastIndex, curTime);
            } else if (pageCode.contains("ResetDevice") && lastCode.contains("Innetwork")) {
                setStepStateAndEndTime(lastRouterObj, 0, lastIndex, curTime);
            } else if (pageCode.contains("InputWifi") && lastCode.contains("ResetDevice")) {
                setStepStateAndEndTime(lastRouterObj, 1, lastIndex, curTime);
            }
        }
        // Page records get their endTime at creation rather than "0", so the closing logic, which
        // only fills "0", keeps that time.
        setRouterInfo("App_P_" + pageCode, curTime, Kits.Date.getYmdhmsS(System.currentTimeMillis()));
    }

    /**
     * Sets the state, fills endTime from curTime only if it is still the "0" placeholder, and
     * stores the object back at lastIndex.
     */
    private void setStepStateAndEndTime(JSONObject lastRouterObj, int state, int lastIndex, long curTime) {
        JsonUtil.put(lastRouterObj, "state", state);
        if (lastRouterObj.optString("endTime").equals(backHomeCode)) {
            JsonUtil.put(lastRouterObj, "endTime", Kits.Date.getYmdhmsS(curTime));
        }
        JsonUtil.put(mRouterInfoArr, lastIndex, lastRouterObj);
    }

    /**
     * Every new record starts with state 0; the caller chooses endTime.
     */
    private void setRouterInfo(String pageCode, long curTime, String endTime) {
        JSONObject routerObj = JsonUtil.getJsonObject();
        JsonUtil.put(routerObj, "pageCode", pageCode);
        JsonUtil.put(routerObj, "startTime", Kits.Date.getYmdhmsS(curTime));
        JsonUtil.put(routerObj, "endTime", endTime);
        JsonUtil.put(routerObj, "state", 0);
        mRouterInfoArr.put(routerObj);
    }

    /**
     * A code shorter than two characters is treated as a raw SDK digit and expanded. For example,
     * page "InputWifi_x" with "1" becomes "App_E2_InputWifi_x_1" and also flags a Wi-Fi channel
     * issue. Longer codes are stored unchanged. Each call appends the object to errorInfo and the
     * bare code to errorData.
     */
    public synchronized void setErrorInfo(String pageCode, String sdkErrCode) {
        if (pageCode.contains("InputWifi_") && "1".equals(sdkErrCode)) {
            mInNetBase.setWifiChannel(true);
        }
        if ("Autodiscover".equals(pageCode)) {
            mInNetBase.setAddRouterCount();
        }
        String errCode = sdkErrCode;
        if (errCode.length() < 2) {
            errCode = "App_E2_" + pageCode + "_" + sdkErrCode;
        }
        JSONObject errObj = JsonUtil.getJsonObject();
        JsonUtil.put(errObj, "pageCode", "App_P_" + pageCode);
        JsonUtil.put(errObj, "errorCode", errCode);
        mErrorInfoArr.put(errObj);
        mErrorDataArr.put(errCode);
    }

    /**
     * Builds the full code here, so setErrorInfo gets two or more characters and stores it as is;
     * since sdkErrCode is passed first, the record's pageCode becomes "App_P_" + sdkErrCode.
     */
    public void setErrorInfoType(String pageCode, String sdkErrCode, String errType) {
        setErrorInfo(sdkErrCode, "App_E2_" + pageCode + "_" + sdkErrCode + "_" + errType);
    }

    /**
     * Records the error, then reports with code "10003".
     */
    public void setBindErrAndSaveLog(String pageCode, String sdkErrCode) {
        setErrorInfo(pageCode, sdkErrCode);
        saveInNetLog("10003");
    }

    /**
     * Records the typed error, then reports with code "10001".
     */
    public void setErrorAndSaveLog(String pageCode, String sdkErrCode, String errType) {
        setErrorInfoType(pageCode, sdkErrCode, errType);
        saveInNetLog("10001");
    }

    /**
     * Device-side errors are filed under the fixed page code "Asr_InNetwork" with the string
     * unchanged.
     */
    public synchronized void setDevErrorInfo(String errorStr) {
        JSONObject errObj = JsonUtil.getJsonObject();
        JsonUtil.put(errObj, "pageCode", "Asr_InNetwork");
        JsonUtil.put(errObj, "errorCode", errorStr);
        mErrorInfoArr.put(errObj);
        mErrorDataArr.put(errorStr);
    }

    /**
     * Reads the device frame by byte offset: index 10 is negated into the signal sign, 4 gives the
     * module, 5 the version, 11 the duration, and 15, when present, the connection count (default
     * 1). Bytes are signed, so -60 at index 10 gives 60. A frame shorter than 12 bytes throws
     * ArrayIndexOutOfBoundsException.
     */
    public synchronized void setDevConnectInfo(byte[] fullData) {
        int sign = -fullData[10];
        mWifiInfo.setSign(sign);

        mInNetBase.setWifiModule("" + fullData[4]);
        mInNetBase.setWifiVersion(Kits.numberToVersion(fullData[5]));
        mInNetBase.setConnectRouterDuration(fullData[11]);

        int connTime = fullData.length > 15 ? fullData[15] : 1;
        mInNetBase.setConnectRouterCount(connTime);

        // Bytes 6 to 9 are joined as signed decimals. For example, 3,0,0,0 gives "3000", which
        // maps to WPA2. Unmatched strings, including any with a negative byte, keep the current
        // type.
        String safeType = "" + (int) fullData[6] + (int) fullData[7] + (int) fullData[8] + (int) fullData[9];
        switch (safeType) {
            case "1000":
                mWifiInfo.setEncryptType("WEP");
                break;
            case "2000":
                mWifiInfo.setEncryptType("WPA");
                break;
            case "3000":
                mWifiInfo.setEncryptType("WPA2");
                break;
            case "4000":
                mWifiInfo.setEncryptType("WPA3");
                break;
            default:
                break;
        }
    }

    /**
     * Removes the flag that makes saveInNetLog read stored device info.
     */
    public void clearDevInfoTag() {
        SharedPref.getInstance().remove("IS_SAVE_DEVICE_INFO");
    }

    /**
     * If nothing is recorded, or the last report's code was not "0", this only resets state and
     * sets mCode to "0". Otherwise it posts a "0" report. For example, after a "10001" report,
     * going home discards what was recorded since then.
     */
    public synchronized void saveLogHome() {
        if (mRouterInfoArr.length() == 0 || !mCode.equals(backHomeCode)) {
            saveLogSucClearData(backHomeCode);
        } else {
            saveInNetLog(backHomeCode);
        }
    }

    /**
     * Runs on a new thread. All reads and the reset happen under the instance lock and only the
     * HTTP post happens outside it, so a new session can start recording while the post is in
     * flight.
     */
    public void saveInNetLog(String code) {
        new Thread(() -> {
            JSONObject paramObj;
            synchronized (InNetStatUtil.this) {
            mInNetBase.setCode(code);

            // Device fields are added only while the flag is set. Integer.parseInt throws
            // NumberFormatException on non-numeric strings, which ends the thread before posting.
            if (SharedPref.getInstance().getBoolean("IS_SAVE_DEVICE_INFO", false)) {
                DeviceInfo deviceInfo = SharedPref.getInstance().getDeviceInfo();
                mInNetBase.setSn(deviceInfo.getSn());
                mInNetBase.setDevModel(deviceInfo.getDm_code());
                mInNetBase.setDevCategory(deviceInfo.getDy_big_code());
                mInNetBase.setSsidSupportZh(Integer.parseInt(deviceInfo.getSsidSupportZH()));
                // The network version is is_new_network + 1. Version 3 takes its sequence from the
                // device info and reports AP or Ble as the real sequence.
                int netType = Integer.parseInt(deviceInfo.getIs_new_network()) + 1;
                mInNetBase.setNetworkVersion(String.valueOf(netType));

                if (netType == 3) {
                    mInNetBase.setConfigNetworkSeq(Integer.parseInt(deviceInfo.getConfigNetworkSeq()));
                    if (mStartTime > 0) {
                        mInNetBase.setRealConfigSeq(deviceInfo.isUseApConnect() ? "AP" : "Ble");
                    }
                } else {
                    // Code "1000" counts as a successful reset. For kl modes this sets the
                    // find-device count to 1 and the result to 1; otherwise they become 0 and -1.
                    boolean isReset = "1000".equals(code);
                    int actualRouterSeq;// 实际配网顺序：1-AP 4-KL 5-其他
                    if (deviceInfo.getNet_mode_code().startsWith("sof")) {
                        actualRouterSeq = 1;
                    } else if (deviceInfo.getNet_mode_code().equals("newac")) {
                        actualRouterSeq = 1;
                    } else if (deviceInfo.getNet_mode_code().startsWith("kl")) {
                        actualRouterSeq = 4;
                        mInNetBase.setFindDeviceCount(isReset ? 1 : 0);//这里设置发现设备的次数和结果
                        mInNetBase.setFindDeviceResult(isReset ? 1 : -1);
                    } else {
                        actualRouterSeq = 5;
                    }
                    mInNetBase.setConfigNetworkSeq(actualRouterSeq);

                    if (actualRouterSeq < 5 && mStartTime > 0) {
                        mInNetBase.setRealConfigSeq(actualRouterSeq == 4 ? "KL" : "AP");
                    }
                    // deviceReset becomes 1 only when it is already greater than -1.
                    if (isReset && mInNetBase.getDeviceReset() > -1) {
                        mInNetBase.setDeviceReset(1);
                    }
                }
                // The bind type is shifted down by one, and 0 or below maps to 0.
                mInNetBase.setAddRouter(deviceInfo.getBindType() > 0 ? (deviceInfo.getBindType() - 1) : 0);

                // Duration is in whole seconds by integer division, so 95 500 ms gives 95. It is
                // skipped for code "0" and when no start time is set.
                if (mStartTime > 0 && !backHomeCode.equals(code)) {
                    long endTime = System.currentTimeMillis();
                    mInNetBase.setNetworkDuration((int) ((endTime - mStartTime) / 1000));
                    mInNetBase.setNetworkStarttime(Kits.Date.getYmdhmsS(mStartTime));
                    mInNetBase.setNetworkEndtime(Kits.Date.getYmdhmsS(endTime));
                }
            }

            // Wi-Fi keys are merged into the base object and overwrite any same-named keys; netId
            // is removed further down so it is not posted.
            paramObj = JsonUtil.getJsonObject(mInNetBase.toString());
            JSONObject wifiObj = JsonUtil.getJsonObject(mWifiInfo.toString());
            Iterator<String> wifiKeys = wifiObj.keys();
            while (wifiKeys.hasNext()) {
                String tempKey = wifiKeys.next();
                JsonUtil.put(paramObj, tempKey, wifiObj.opt(tempKey));
            }
            forDealAllEndTime0();//未结束的步骤把结束时间设置为当前时间
            JsonUtil.put(paramObj, "routerInfo", mRouterInfoArr);
            // errorInfo is deduplicated by serialized object and errorData by string.
            JsonUtil.put(paramObj, "errorInfo", getNoRepeatArr(mErrorInfoArr, true));
            JsonUtil.put(paramObj, "errorData", getNoRepeatArr(mErrorDataArr, false));

            paramObj.remove("netId");
            // Swaps in fresh collections, so the arrays already placed in paramObj are not touched
            // by later recording.
            saveLogSucClearData(code);
            }

            HttpNetWork.getInstance().post("https://gateway.appnetwork.example/gateway/appnetwork/api/appNetworkData/reportData", paramObj, null, null);
        }).start();
    }

    /**
     * Sets every record still at "0" to the current time.
     */
    private void forDealAllEndTime0() {
        for (int i = 0; i < mRouterInfoArr.length(); i++) {
            JSONObject obj = JsonUtil.getJsonObjectFromJsonArray(mRouterInfoArr, i);
            if (obj == null) {
                continue;
            }
            if (obj.optString("endTime").equals(backHomeCode)) {
                JsonUtil.put(obj, "endTime", Kits.Date.getYmdhmsS(System.currentTimeMillis()));
                JsonUtil.put(mRouterInfoArr, i, obj);
            }
        }
    }

    /**
     * Deduplicates through a HashSet of string forms, so the original order is not kept. Arrays
     * with fewer than two items are returned as they are. Two identical {pageCode, errorCode}
     * objects collapse into one.
     */
    private JSONArray getNoRepeatArr(JSONArray originArr, boolean isObject) {
        if (originArr.length() < 2) {
            return originArr;
        }

        Set<String> tempSet = new HashSet<>();
        for (int i = 0; i < originArr.length(); i++) {
            String tempStr = isObject ? originArr.optJSONObject(i).toString() : originArr.optString(i);
            tempSet.add(tempStr);
        }

        JSONArray resultArr = new JSONArray();
        for (String tempStr : tempSet) {
            resultArr.put(isObject ? JsonUtil.getJsonObject(tempStr) : tempStr);
        }
        return resultArr;
    }

    /**
     * Replaces objects instead of clearing them, so arrays handed to an earlier report stay
     * intact. Only code "0" also clears the device-info flag.
     */
    private void saveLogSucClearData(String code) {
        mInNetBase = new InNetBase();
        mRouterInfoArr = new JSONArray();
        mErrorInfoArr = new JSONArray();
        mErrorDataArr = new JSONArray();
        mWifiInfo = new InNetWifiInfo();
        mStartTime = 0;
        if (backHomeCode.equals(code)) {
            clearDevInfoTag();
        }
        mCode = code;
    }
}
