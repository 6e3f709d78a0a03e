/*
 * Runs the cloud side of adding a device: it waits until the server reports the device online and
 * then asks the server to bind it to the user's family. startCheckDeviceOnlineAndBind sets a
 * timeout timer, waits four seconds and Wi-Fi connectivity, then polls the online-status endpoint
 * once a second until the device is online, and then calls commonBind. searchOnlineBind does one
 * status check and binds straight away. The timer, polling threads and HTTP callbacks share the
 * boolean flags to decide whether to keep going, and they report progress via BindLisenter step
 * numbers and InNetStatUtil statistics.
 */
package com.syvovio.superapp.binddevice.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.superapp.utility.InNetStatUtil;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.log.XLog;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class BindUtils {
    private static final String TAG = "BindUtils";
    private Disposable mSubscribe;
    private Disposable mDisposable;
    /**
     * Set once the server reports the device online; it picks which timeout error the timer
     * reports.
     */
    private boolean onLineTag = false;// 设备在线标识
    private boolean bindTag = false;// 设备绑定成功标识
    /**
     * Set when the timeout fires; pending polls and bind callbacks then stop without reporting.
     */
    private boolean timeCountDownTag = false;// 倒计时时间结束标识
    /**
     * Set by stopBind and after commonBind finishes, which silences all later callbacks on this
     * instance.
     */
    private boolean stopTag = false;// 停止绑定标识
    private boolean isBleTag;// 蓝牙联网绑定
    private String mOnlineStr;// 设备上线页面跳转字段
    private String mBindStr;// 设备绑定页面跳转字段

    public BindUtils() {
        initInNetStr();
    }

    public BindUtils(boolean isBleTag) {
        this.isBleTag = isBleTag;
        initInNetStr();
    }

    /**
     * Example: is_new_network "0" gives the suffix 1, so "Innetwork_1" and "BindDevice_1"; a
     * non-numeric value throws NumberFormatException from the constructor.
     */
    private void initInNetStr() {
        // 按联网方案类型生成统计字段后缀
        int netWorkType = Integer.parseInt(SharedPref.getInstance().getDeviceInfo().getIs_new_network()) + 1;

        mOnlineStr = "Innetwork_" + netWorkType;
        mBindStr = "BindDevice_" + netWorkType;
    }

    /**
     * 检查设备在线 和 绑定
     * 轮询查询设备是否上线，设备上线后请求绑定接口；倒计时结束仍未绑定则回调失败。
     */
    public void startCheckDeviceOnlineAndBind(String sn, int countDownSecond, BindLisenter lisenter) {
        HmLogUtil.d(TAG, "startCheckDeviceOnlineAndBind countDownSecond:" + countDownSecond);
        stopTag = false;
        // The waits below run on a new thread, so the caller is not blocked; the flags are reset
        // there, not when this method is called.
        new Thread(() -> {
            onLineTag = false;
            bindTag = false;
            timeCountDownTag = false;
            // 倒计时时间结束，未请求绑定则回调绑定失败
            mSubscribe = Observable.timer(countDownSecond, TimeUnit.SECONDS).subscribe(aLong -> {
                timeCountDownTag = true;
                if (stopTag) {
                    return;
                }
                if (!bindTag) {
                    String text = "";
                    if (onLineTag) {
                        text = "绑定超时";
                    } else {
                        text = "设备上线超时";
                    }
                    HmLogUtil.d(TAG, "startCheckDeviceOnlineAndBind 时间到了：", text);
                    // Before the device comes online it reports step 2 with code 10003; after that
                    // it reports step 3 with code 10004.
                    lisenter.error(onLineTag ? 3 : 2, onLineTag ? 10004 : 10003, text);
                    // 最终失败的原因，1-wifi未联网未获取到ip，2-设备上线异常，3-设备上线超时，10003- 设备上线超时。10004 绑定设备超时
                    if (onLineTag) {
                        InNetStatUtil.get().setBindErrAndSaveLog(mBindStr, "1");// App绑定失败
                    } else {
                        InNetStatUtil.get().setErrorAndSaveLog("Device", mOnlineStr, "3");// App向云发起检查设备是否上线超时
                    }
                }
            });
            // The first status query waits 4 seconds after start.
            SystemClock.sleep(4000);
            JSONObject param = JsonUtil.getJsonObject();
            JsonUtil.put(param, "sn", sn);
            if (WifiGlobalManager.getInstance().isNetworkOnline()) {
                searchDevOnline(sn, lisenter, param, 1000);
            } else {
                InNetStatUtil.get().setErrorInfoType("Device", mOnlineStr, "1");// Wifi没有网络
                // Without a network, polling waits until a Wi-Fi IP is reported; the callback
                // disposes mDisposable before starting the first query.
                mDisposable = WifiGlobalManager.getInstance().matchWifiIp(ip -> {
                    XLog.intoNetLog("AP_BIND_GET_WI-FI_IP:" + ip);
                    mDisposable.dispose();
                    searchDevOnline(sn, lisenter, param, 1000);
                });

            }
        }).start();


    }

    /**
     * 主动停止绑定
     */
    public void stopBind() {
        // Disposing the timer stops the timeout report, and stopTag makes any request still in
        // flight return without calling the listener.
        stopTag = true;
        if (mSubscribe != null) {
            mSubscribe.dispose();
        }
    }

    /**
     * 查询设备是否上线，未上线则每秒重试
     * numTag：1000 首次查询，2000 上次请求失败后重试，3000 上次查询不在线后重试
     */
    private void searchDevOnline(String sn, BindLisenter bindLisenter, JSONObject param, int numTag) {
        String url = "https://api.example/security/cdc-whitegoods/device/isActive";
        // Each reply leads to at most one new query, sent from a new thread after a one-second
        // sleep, so only one polling loop runs at a time.
        HttpNetWork.getInstance().post(url, param, (bean, object) -> {
            if (stopTag || timeCountDownTag) {
                return;
            }
            // getJSONObject requires a "data" object in the reply.
            JSONObject data = object.getJSONObject("data");
            String onlineStatus = data.optString("onlineStatus");
            if ("1".equals(onlineStatus)) {
                onLineTag = true;
                bindLisenter.success(2);
                HmLogUtil.d(TAG, "searchDevOnline 设备上线了，开始绑定");
                // In Bluetooth mode binding starts one second after the device comes online.
                if (isBleTag) {
                    SystemClock.sleep(1000);
                }
                commonBind(sn, "", "", bindLisenter);
            } else {
                new Thread(() -> {
                    if (timeCountDownTag) {
                        return;
                    }

                    // Logs FIRST_REQUEST_SUC only for the first reply after start or after a
                    // failed request, since later offline retries pass 3000.
                    if (numTag == 1000 || numTag == 2000) {
                        XLog.intoNetLog("FIRST_REQUEST_SUC");
                    }
                    SystemClock.sleep(1000);
                    searchDevOnline(sn, bindLisenter, param, 3000);
                }).start();
            }
        }, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int code, String errorMessage) {
                new Thread(() -> {
                    if (stopTag || timeCountDownTag) {
                        return;
                    }
                    if (numTag == 1000) {
                        XLog.intoNetLog("FIRST_REQUEST_FAIL");
                    }

                    HmLogUtil.d(TAG, "searchDevOnline error", "code:" + code + ", errorMessage:" + errorMessage);
                    SystemClock.sleep(1000);
                    // Retries are not limited here; only the timer or stopBind ends them.
                    searchDevOnline(sn, bindLisenter, param, 2000);
                    InNetStatUtil.get().setErrorInfoType("Device", mOnlineStr, "2");// App请求检查设备是否上线接口错误
                }).start();
            }
        });
    }

    public void commonBind(String SN, String shareCode, String vCode, BindLisenter bindLisenter) {
        XLog.intoNetLog("DEVICE_ONLINE");
        InNetStatUtil.get().setStepRouterInfo(mBindStr);
        JSONObject json = JsonUtil.getJsonObject();
        JSONObject sendJson = JsonUtil.getJsonObject();
        // The request body has the form {"phone": {sharecode, sn, familyId[, vcode]}}; a null
        // shareCode is sent as an empty string and familyId defaults to 0 when none is stored.
        JsonUtil.put(sendJson, "sharecode", shareCode != null ? shareCode : "");
        JsonUtil.put(sendJson, "sn", SN);
        JsonUtil.put(sendJson, "familyId", SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", 0));

        if (!TextUtils.isEmpty(vCode)) {
            JsonUtil.put(sendJson, "vcode", vCode);
        }
        JsonUtil.put(json, "phone", sendJson);

        HmLogUtil.d(TAG, "commonBind: params: " + json.toString());
        String bindUrl = "https://api.example/security/cdc-whitegoods/user/newbind/v2";
        // If this instance already has stopTag or timeCountDownTag set, for example from an
        // earlier run, both callbacks return without telling the listener.
        HttpNetWork.getInstance().postWithToken(bindUrl, json, (bean, object) -> {
            if (stopTag || timeCountDownTag) {
                return;
            }
            HmLogUtil.d(TAG, "commonBind 设备绑定成功");

            postBindSucEvent(SN, bindLisenter);

            // Marks the run finished so the timeout timer and any pending poll do nothing further.
            stopTag = true;
        }, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int code, String errorMessage) {
                if (stopTag || timeCountDownTag) {
                    return;
                }
                HmLogUtil.d(TAG, "commonBind 设备绑定失败", "code:" + code + ", errorMessage:" + errorMessage);
                // A -1 code is recorded in the statistics as "2"; other codes are recorded as they
                // are.
                if (code == 3043) { //3043：设备已绑定。直接回调绑定成功
                    postBindSucEvent(SN, bindLisenter);
                } else {
                    bindLisenter.error(3, code, errorMessage);
                    InNetStatUtil.get().setBindErrAndSaveLog(mBindStr, code == -1 ? "2" : String.valueOf(code));// App绑定失败
                }

                stopTag = true;
            }
        });
    }

    /**
     * 绑定成功后处理
     */
    private void postBindSucEvent(String SN, BindLisenter bindLisenter) {

        // Records the bind as complete, reports step 3, then posts a bindFamilyId event with the
        // SN.
        InNetStatUtil.get().setStepRouterInfo("1000");// App绑定设备成功

        bindLisenter.success(3);
        JSONObject familyIdMsg = JsonUtil.getJsonObject();
        JsonUtil.put(familyIdMsg, "sn", SN);
        Kits.postCommonEvent("bindFamilyId", familyIdMsg, SN);

        XLog.intoNetLog("BIND_SUCCESS");
    }

    /**
     * 在线绑定
     */
    public void searchOnlineBind(String SN, BindLisenter bindLisenter) {
        // A single check without timer or retries; it does not reset stopTag, so a later
        // commonBind reports nothing if an earlier run on this instance already finished.
        InNetStatUtil.get().setStepRouterInfo(mOnlineStr);// App向云发起检查设备是否上线

        JSONObject param = JsonUtil.getJsonObject();
        JsonUtil.put(param, "sn", SN);
        String url = "https://api.example/security/cdc-whitegoods/device/isActive";
        HttpNetWork.getInstance().post(url, param, (bean, object) -> {
            HmLogUtil.d(TAG, "searchOnlineBind sn: " + SN + ", result: " + object.toString());
            // optJSONObject makes a reply without "data" count as offline, reported as step 2 with
            // code 1000.
            JSONObject data = object.optJSONObject("data");
            if (data != null && "1".equals(data.optString("onlineStatus"))) {
                commonBind(SN, "", "", bindLisenter);
            } else {
                bindLisenter.error(2, 1000, "offline");
            }
        }, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int code, String errorMessage) {
                HmLogUtil.d(TAG, "searchOnlineBind sn: " + SN + ", code:" + code + ", errorMessage:" + errorMessage);
                bindLisenter.error(2, code, errorMessage);
                InNetStatUtil.get().setErrorInfoType("Device", mOnlineStr, "2");// App请求检查设备是否上线接口错误
            }
        });
    }

    public interface BindLisenter {
        void success(int step);// 对应action绑定进度，2-设备已上线，3-绑定成功

        void error(int step, int code, String errorMessage);// 对应action绑定进度，2-设备上线失败 3-绑定失败
    }

}
