/*
 * Runs AP-mode network setup on a new thread. It waits for an IPP device matching the device SSID
 * (or the first found), pushes the router SSID and password to it, and reconnects to the router
 * network by its `netId`. It then hands over to `BindUtils` to wait for the device to come online
 * and bind. Progress reaches `ApCallBack` from the worker thread as steps 1 (found), 2
 * (credentials sent) and 3 (bound), and failures carry the step where setup stopped. `setQuitBind`
 * sets a volatile flag the worker checks, and the callback must be set before `connectWifi`
 * because the worker calls it without a null check.
 */
package com.syvovio.superapp.binddevice.utils;

import android.os.SystemClock;

import com.syvovio.ippmodel.IppDevice;
import com.syvovio.superapp.utility.InNetStatUtil;
import com.hm.logutil.HmLogUtil;
import com.pelmevia.device.IppManager;

public class ApConnectWifi {
    private static final String TAG = "ApConnectWifi";
    private String deviceSSID;
    private String routerSSID;
    private String routerPassword;
    /**
     * The router configuration rejoined through `connectConfiguration` after the IPP phase, on
     * both the success and not-found paths.
     */
    private int routerNetId;
    private BindUtils bindUtils;

    public interface ApCallBack {
        void stepFailed(int state, int errCode, String errorMsg);

        void stepSucceed(int state);
    }

    private ApCallBack apCallBack = null;

    public void setApCallBack(ApCallBack apCallBack) {
        this.apCallBack = apCallBack;
    }

    public ApConnectWifi() {
        // One `BindUtils` per instance, so `setQuitBind` can stop the bind it started.
        bindUtils = new BindUtils();
    }

    /**
     * Returns immediately; each call starts a new worker thread.
     */
    public void connectWifi(String deviceSSID, String routerSSID, String routerPassword, int routerNetId) {
        this.deviceSSID = deviceSSID;
        this.routerSSID = routerSSID;
        this.routerPassword = routerPassword;
        this.routerNetId = routerNetId;
        ApConnectWifiRunnable apConnectWifiRunnable = new ApConnectWifiRunnable();
        new Thread(apConnectWifiRunnable).start();
        InNetStatUtil.get().mInNetBase.setNetworkState();
    }

    /**
     * Written by the caller's thread and read by the worker, hence `volatile`.
     */
    private volatile boolean quitBind = false;

    /**
     * The worker sees the flag at its next poll or check. Quitting before a device is found ends
     * in `stepFailed(1, ...)`.
     */
    public void setQuitBind() {
        this.quitBind = true;
        bindUtils.stopBind();
        WifiGlobalManager.getInstance().disableWifiNetwork();
    }

    class ApConnectWifiRunnable implements Runnable {

        @Override
        public void run() {
            try {
                IppDevice ippDevice = null;
                IppManager.getInstance().startIpp();
                HmLogUtil.d(TAG, "AP入网线程start");
                int result = -1;
                // Four polls per second for `BIND_ALL_TIME` minus 10 seconds; for example, 120
                // gives 440 polls of 250 ms, about 110 s.
                int inTime = (Kits.inNetConfig.BIND_ALL_TIME - 10) * 4;
                // Milliseconds truncated to int, used only for elapsed-time differences.
                int start = (int) System.currentTimeMillis();
                for (int i = 0; i < inTime; i++) {
                    if (quitBind) {
                        break;
                    }
                    ippDevice = IppManager.getInstance().getDeviceBySnOrFirst(deviceSSID);
                    if (ippDevice != null) {
                        HmLogUtil.d(TAG, "获取ippDevice对象--成功：" + i);
                        break;
                    }
                    SystemClock.sleep(250);
                }


                if (ippDevice != null && !quitBind) {
                    apCallBack.stepSucceed(1);
                    // Up to three immediate attempts, with a 1.5 s pause after a success before
                    // switching networks.
                    for (int i = 0; i < 3; i++) {
                        result = ippDevice.setWifiSSIDAndPassword(routerSSID, routerPassword);
                        if (result == 1) {
                            HmLogUtil.d(TAG, "发送路由ssid、password--成功");
                            SystemClock.sleep(1500);
                            break;
                        }
                    }
                    // Rejoins the router network whether or not the write succeeded.
                    WifiGlobalManager.getInstance().connectConfiguration(routerNetId);
                    IppManager.getInstance().stopIpp();
                    if (result == 1 && !quitBind) {
                        WifiGlobalManager.getInstance().disableWifiNetwork();
                        apCallBack.stepSucceed(2);
                        // Elapsed whole seconds, subtracted from the budget. For example, 120 with
                        // 40 s used leaves 80 s for binding.
                        int users = ((int) System.currentTimeMillis() - start) / 1000;
                        HmLogUtil.d(TAG, "开始绑定设备,前方耗时：" + users);
                        bindUtils.startCheckDeviceOnlineAndBind(deviceSSID, Kits.inNetConfig.BIND_ALL_TIME - users, new BindUtils.BindLisenter() {
                            @Override
                            public void success(int state) {
                                // State 2 is only logged; only state 3 reaches the callback.
                                if (state == 2) {
                                    HmLogUtil.d(TAG, "查询设备入网阶段成功");
                                } else if (state == 3) {
                                    apCallBack.stepSucceed(3);
                                    HmLogUtil.d(TAG, "绑定设备成功" + (((int) System.currentTimeMillis() - start) / 10));
                                }
                            }

                            @Override
                            public void error(int state, int errCode, String error) {
                                if (state == 2) {
                                    HmLogUtil.d(TAG, "查询设备入网阶段失败: " + error);
                                } else if (state == 3) {
                                    HmLogUtil.d(TAG, "绑定设备失败: " + error);
                                }
                                // Every bind error is reported as step 3, whatever state
                                // `BindUtils` gives.
                                apCallBack.stepFailed(3, errCode, error);
                            }
                        });

                    } else {
                        WifiGlobalManager.getInstance().disableWifiNetwork();
                        // A failed credential write is reported as step 2 with code 10002 and
                        // recorded in the in-network error stats.
                        apCallBack.stepFailed(2, 10002, "ipp发送ssid、password失败");
                        InNetStatUtil.get().setErrorInfoType("AP", "Innetwork_2", "1");
                        HmLogUtil.d(TAG, "发送路由ssid、password--失败");
                    }

                } else {
                    // Also reached when `quitBind` is set, so quitting leads to this step-1
                    // failure after restoring the router network.
                    WifiGlobalManager.getInstance().connectConfiguration(routerNetId);
                    WifiGlobalManager.getInstance().disableWifiNetwork();
                    apCallBack.stepFailed(1, 10002, "ipp设备发现失败");
                    IppManager.getInstance().stopIpp();
                    InNetStatUtil.get().setErrorInfoType("AP", "FindDevice_2", "3");
                    HmLogUtil.d(TAG, "获取ippDevice对象--失败");
                }
            } catch (Exception e) {
                // Any exception ends the worker with only a stack trace and no callback.
                e.printStackTrace();
            }
        }
    }
}
