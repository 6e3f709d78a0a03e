/*
 * Drives Wi-Fi provisioning of a device and then binds it to the account. onClickConnect picks a
 * path from ConfigNetWorkControler.confingType: the kl types broadcast the home network
 * credentials over UDP and then search the LAN, while the soft-AP types run a worker thread that
 * waits for a device id, sends the SSID and password to that device, waits for it to reappear and
 * then binds. The device id is filled in asynchronously by the IPP online listener registered in
 * the constructor, and the waiting loops poll the shared deviceId and genaralTimer fields. Results
 * reach the caller only as codes passed to listener.handleReturnStatus.
 */
package com.pelmevia.controler;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.syvovio.ippmodel.IppDevice;
import com.ralrazo.bindmananger.DeviceBindMananger;
import com.ralrazo.bindmananger.ReturnStatusHandleListener;
import com.ralrazo.utils.BindDeviceUtil;
import com.ralrazo.utils.BindTypeCategory;
import com.ralrazo.utils.FindDeviceUtil;
import com.ralrazo.utils.UdpService;
import com.ralrazo.utils.UdpService4NoEncode;
import com.ralrazo.utils.UdpService4SmartSocket.ConfigWireless;
import com.ralrazo.utils.WifiConnect;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.ResponseWrapper;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.IppManager;
import com.pelmevia.device.data.DeviceInfo;
import com.pelmevia.device.softap.IppDeviceOnlineListener;

import org.json.JSONException;
import org.json.JSONObject;

public class NetSettingWifiControler {

    public static int FAILED = 1917;
    private static final String TAG = "NetSettingWifiControler";
    private String localSSID;

    /**
     * Static, so constructing another controller replaces the context used by all instances; the
     * context argument of onClickConnect is not stored.
     */
    private static Context context;
    /**
     * device选择的SSID
     */
    private String SSID;

    private DeviceBindMananger bindMananger;
    ReturnStatusHandleListener listener;
    private IppDevice device;
    private boolean hasPassword;
    private UdpService config_2;
    private UdpService4NoEncode config_3;
    private ConfigWireless config_4;
    /**
     * Sentinel -1 means no device id yet; the IPP online callback fills it in, and the loops in
     * switchFrigeratorWIFI, setFrigeratorWIFI and checkFrigeratorStatus wait for it to change.
     */
    private Integer deviceId = -1;
    private String cid;
    private String passWord;
    private int netid;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * controller; SimpleConfig's delayed timeouts run there.
     */
    private Handler handler = new Handler();
    private boolean needBind = false;


    // 连接wifi对象
    private WifiConnect conn;
    /**
     * Seconds already spent waiting for a device id; switchFrigeratorWIFI and
     * checkFrigeratorStatus share it, so onClickConnect resets it before ConfigInTypes.
     */
    private int genaralTimer = 0;
    /**
     * deviceInfo_frig holds the name (fridges) or serial of the expected device; deviceInfo_wifi
     * holds the same field for a device reported later, and SoftIpConfigListener accepts the later
     * id only if it contains the first.
     */
    private String deviceInfo_frig, deviceInfo_wifi;

    private Integer firstID;

    /**
     * Set by the LAN search success callback so the final SimpleConfig timeout does not report
     * 118.
     */
    private boolean hasStop = false;

    private boolean isUnknown = false;

    private int configtype;

    String originalSSID;

    private boolean isOptimizeFlag = true;
    /**
     * Set by the final SimpleConfig timeout; once true, bandDevice() returns without sending a
     * bind request.
     */
    private boolean isFailed = false;

    public NetSettingWifiControler(Context context, String localSSID, String originalSSID, DeviceBindMananger bindMananger) {
        this.context = context;
        this.localSSID = localSSID;
        this.originalSSID = originalSSID;
        this.bindMananger = bindMananger;
        this.conn = bindMananger.getConn();
        // Registers the online listener at construction; unRegisterIppLisener removes it.
        initListener();
    }


    public void initListener() {
        IppManager.getInstance().registerDevicOnLineListener(ippOnlineListener);
    }


    /**
     * 点击开始配置
     */

    public void onClickConnect(ReturnStatusHandleListener listener, Context context, String cid,
                               String SSID, String passWord, boolean hasPassword, int netid,
                               boolean needBind, String SSID_original) {
        this.originalSSID = SSID_original;
        this.cid = cid;
        this.passWord = passWord;
        this.listener = listener;
        this.hasPassword = hasPassword;
        this.netid = netid;
        this.needBind = needBind;
        HmLogUtil.d(TAG, "onClickConnect deviceId: " + ConfigNetWorkControler.deviceId, ConfigNetWorkControler.confingType);

        // kl1 to kl8 use UDP broadcast, sof starts the device wait directly, and sof2, newac and
        // sof3 first make sure the phone is on localSSID; any other type does nothing.
        switch (BindTypeCategory.valueOf(ConfigNetWorkControler.confingType)) {
            case kl1:
            case kl2:
            case kl3:
            case kl4:
            case kl5:
            case kl6:
            case kl7:
            case kl8://简单配置
                SimpleConfig(originalSSID, passWord);
                break;

            case sof:
                // Records the name or serial of the device preselected in ConfigNetWorkControler
                // so SoftIpConfigListener can match it once the device shows up on the home
                // network.
                if (ConfigNetWorkControler.deviceId != -1) {
                    deviceId = ConfigNetWorkControler.deviceId;
                    DeviceInfo info = IppManager.getInstance().getDeviceInfo(deviceId);
                    if (info != null) {
                        if (DeviceCategory.FRIDGE.equals(ConfigNetWorkControler.deviceType)) {
                            deviceInfo_frig = info.getmName();
                        } else {
                            deviceInfo_frig = info.getSn();
                        }
                    }
                }
                genaralTimer = 0;
                ConfigInTypes();
                break;

            case sof2:
            case newac:
            case sof3:
                if (ConfigNetWorkControler.deviceId != -1) {
                    deviceId = ConfigNetWorkControler.deviceId;
                    DeviceInfo info = IppManager.getInstance().getDeviceInfo(deviceId);
                    if (info != null) {
                        if (DeviceCategory.FRIDGE.equals(ConfigNetWorkControler.deviceType)) {
                            deviceInfo_frig = info.getmName();
                        } else {
                            deviceInfo_frig = info.getSn();
                        }
                    }
                }

                // If the phone is not already on localSSID, it joins that network with the PIN as
                // a WPA key and starts only when the join reports status 0; any other status
                // reports 118.
                if (!TextUtils.equals(dropQuotation(conn.getCurrentSSID()), localSSID)) {
                    conn.connect(localSSID, ConfigNetWorkControler.PIN, WifiConnect.WifiCipherType.WIFICIPHER_WPA, new WifiConnect.OnLinkResult() {
                        @Override
                        public void StatusResult(int status) {
                            if (status == 0) {
                                genaralTimer = 0;
                                ConfigInTypes();
                            } else {
                                listener.handleReturnStatus(118);
                            }
                        }
                    });
                } else {
                    genaralTimer = 0;
                    ConfigInTypes();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 等待设备ID就绪，最多30秒
     */
    private void switchFrigeratorWIFI(Runnable runners) {
        HmLogUtil.d(TAG, "switchFrigeratorWIFI deviceId=" + deviceId);
        // wait needs the caller to hold the runnable's monitor, hence the synchronized block;
        // wait(1000) allows at most 30 one-second checks, ending early once deviceId is set.
        synchronized (runners) {
            while (genaralTimer < 30) {
                if (deviceId != -1) {
                    break;
                }
                genaralTimer++;
                HmLogUtil.d(TAG, "timers--:" + genaralTimer);
                try {
                    runners.wait(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 向设备发送SSID和密码，设置入网
     */
    int timer ;
    /**
     * Returns true only when the device accepts the home SSID and password (result 1). Before that
     * it polls for a device id, rejoining the phone to a network each round; if no device is found
     * or the result differs from 1, it rejoins the phone and returns false, the second case also
     * resetting deviceId to -1.
     */
    private boolean setFrigeratorWIFI() {
        HmLogUtil.d(TAG, "setFrigeratorWIFI deviceId=" + deviceId + " , isUnknown=" + isUnknown);
        // Keeps the id known before sending credentials, logged later beside the id seen
        // afterwards.
        firstID = deviceId;

        int count = 0;
        while (this.deviceId == -1) {
            // count++ < 12 lets count 0 through 11 pass, so at most 12 one-second waits before the
            // loop breaks.
            if (count++ < 12) {
                try {
                    Thread.sleep(1000);
                    // isUnknown chooses between joining SSID with the user's password (WPA when
                    // hasPassword is true, open otherwise) and restoring the saved network through
                    // retrieveNetState(netid, originalSSID).
                    if (isUnknown) {
                        if (hasPassword) {
                            conn.connect(SSID, passWord, WifiConnect.WifiCipherType.WIFICIPHER_WPA, new WifiConnect.OnLinkResult() {
                                @Override
                                public void StatusResult(int i) {

                                }
                            });
                        } else {
                            conn.connect(SSID, passWord, WifiConnect.WifiCipherType.WIFICIPHER_NOPASS, new WifiConnect.OnLinkResult() {
                                @Override
                                public void StatusResult(int i) {

                                }
                            });
                        }
                        HmLogUtil.d("NetSettingWifiControler", "setFrigeratorWIFI isUnknown = true deviceID:" + deviceId);

                    } else {

                        conn.retrieveNetState(netid, originalSSID);
                        HmLogUtil.d("NetSettingWifiControler", "setFrigeratorWIFI isUnknown = false deviceID:" + deviceId);

                    }
                } catch (Exception e) {
                }
            } else {
                break;
            }
        }


        // deviceId may still be -1 here if the polling loop ran out.
        device = IppManager.getInstance().getDevice(deviceId);
        HmLogUtil.d("NetSettingWifiControler", "setFrigeratorWIFI getDevice=" + device);

        //返回值可能为空？
        if (device == null) {
            if (isUnknown) {
                if (hasPassword) {
                    conn.connect(SSID, passWord, WifiConnect.WifiCipherType.WIFICIPHER_WPA, new WifiConnect.OnLinkResult() {
                        @Override
                        public void StatusResult(int i) {

                        }
                    });
                } else {
                    conn.connect(SSID, passWord, WifiConnect.WifiCipherType.WIFICIPHER_NOPASS, new WifiConnect.OnLinkResult() {
                        @Override
                        public void StatusResult(int i) {

                        }
                    });
                }
                HmLogUtil.d("NetSettingWifiControler", "setFrigeratorWIFI isUnknown = true deviceID:" + deviceId);

            } else {

                conn.retrieveNetState(netid, originalSSID);
                HmLogUtil.d("NetSettingWifiControler", "setFrigeratorWIFI isUnknown = false deviceID:" + deviceId);

            }
            return false;
        }
        int result = device.setWifiSSIDAndPassword(originalSSID, passWord);
        HmLogUtil.d("NetSettingWifiControler", "setFrigeratorWIFI 设置密码 result = " + result);
        int index = 5;

        // Counts index from 5 down to 0 with one-second sleeps, so result is checked about 5
        // seconds after the credentials were sent.
        while (index != 0) {//休眠5秒

            index--;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        HmLogUtil.d("NetSettingWifiControler", "设置wifi入网后返回值：" + result + ", deviceId=" + deviceId);
        if (result == 1) {
            return true;
        }
        if (isUnknown) {
            if (hasPassword) {
                conn.connect(SSID, passWord, WifiConnect.WifiCipherType.WIFICIPHER_WPA, new WifiConnect.OnLinkResult() {
                    @Override
                    public void StatusResult(int i) {

                    }
                });
            } else {
                conn.connect(SSID, passWord, WifiConnect.WifiCipherType.WIFICIPHER_NOPASS, new WifiConnect.OnLinkResult() {
                    @Override
                    public void StatusResult(int i) {

                    }
                });
            }

        } else {

            conn.retrieveNetState(netid, originalSSID);
        }
        deviceId = -1;
        return false;

    }


    /**
     * 设备入网后状态的检测
     */
    private boolean checkFrigeratorStatus() {
        // Continues the genaralTimer budget up to 90 ticks; for example, if switchFrigeratorWIFI
        // used 12 ticks, at most 78 one-second waits remain here, ending as soon as deviceId is
        // not -1.
        while (genaralTimer < 90) {
            if (deviceId != -1) {
                break;
            }
            genaralTimer++;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        HmLogUtil.d(TAG, "checkFrigeratorStatus deviceId:" + deviceId + "          firstID:" + firstID);
        if (deviceId == -1) {
            return false;
        } else {
            return true;
        }


    }

    private void checkDeviceInLocal() {
        HmLogUtil.d(TAG, "checkDeviceInLocal");
        timer = 110;
        // Runs the wait, send, recheck and bind steps on a worker thread because each step blocks
        // with sleeps; every failed step reports 118 and disables the Wi-Fi network before
        // returning.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // this is the Runnable itself, used as the monitor for the timed waits.
                switchFrigeratorWIFI(this);
                if (!setFrigeratorWIFI()) {
                    HmLogUtil.d(TAG, "checkDeviceInLocal setFrigeratorWIFI false");
                    listener.handleReturnStatus(118);
                    conn.disableWifiNetwork();
                    return;
                }
                if (!checkFrigeratorStatus()) {
                    HmLogUtil.d(TAG, "checkDeviceInLocal checkFrigeratorStatus false");
                    listener.handleReturnStatus(118);
                    conn.disableWifiNetwork();
                    return;
                }
                if (!needBind) {
                    HmLogUtil.d(TAG, "checkDeviceInLocal CONFIG_ONLY_SUCCESS 不需要绑定");
                    listener.handleReturnStatus(120);
                    conn.disableWifiNetwork();
                    return;
                }

                // Waits 5 seconds, then disables the Wi-Fi network before the bind request is
                // sent.
                SystemClock.sleep(5000);
                conn.disableWifiNetwork();
                HmLogUtil.d(TAG, "设备入网完成开始绑定");
                bandDevice();
            }
        }).start();
    }

    void ConfigInTypes() {
        // Both branches start checkDeviceInLocal, so configtype does not change the path.
        if (configtype == 30012) {
            checkDeviceInLocal();
        } else {
            checkDeviceInLocal();
        }
    }

    /**
     * Called from the IPP online callback for non-kl types; the SSID the phone is on decides how
     * the reported id is used, and deviceid must be a decimal integer or Integer.parseInt throws
     * NumberFormatException.
     */
    void SoftIpConfigListener(String deviceid) {
        // On the home network the id is accepted only if its name or serial contains the recorded
        // value, e.g. a recorded ABC12 matches a reported xyABC12; a null lookup becomes empty and
        // then matches only an empty recorded value.
        if (conn.getCurrentSSID().equals(originalSSID)) {
            if (DeviceCategory.FRIDGE.equals(ConfigNetWorkControler.deviceType)) {
                deviceInfo_wifi = IppManager.getInstance().getDeviceInfo(Integer.parseInt(deviceid)).getmName();
            } else {
                deviceInfo_wifi = IppManager.getInstance().getDeviceInfo(Integer.parseInt(deviceid)).getSn();
            }
            if (deviceInfo_wifi == null) {
                deviceInfo_wifi = "";
            }
            HmLogUtil.d(TAG, "deviceInfo_wifi=" + deviceInfo_wifi);
            HmLogUtil.d(TAG, "originalSSID=" + originalSSID);
            HmLogUtil.d(TAG, "conn.getCurrentSSID()=" + conn.getCurrentSSID());
            HmLogUtil.d(TAG, "flag=====" + (deviceInfo_frig != null && deviceInfo_frig.equals(deviceInfo_wifi)));
            if (deviceInfo_frig != null && deviceInfo_wifi.contains(deviceInfo_frig)) {
                deviceId = Integer.parseInt(deviceid);
            }
        } else if (conn.getCurrentSSID().equals(localSSID)) {
            deviceId = Integer.parseInt(deviceid);
            if (DeviceCategory.FRIDGE.equals(ConfigNetWorkControler.deviceType)) {
                deviceInfo_frig = IppManager.getInstance().getDeviceInfo(Integer.parseInt(deviceid)).getmName();
            } else {
                deviceInfo_frig = IppManager.getInstance().getDeviceInfo(Integer.parseInt(deviceid)).getSn();
            }
            if (deviceInfo_frig == null) {
                deviceInfo_frig = "";
            }
        }
    }

    /**
     * For kl types: accepts the reported id only when the device name is longer than 24 characters
     * and its last 24 characters equal localSSID, e.g. a 30-character name is compared from index
     * 6 on.
     */
    void simpleConfig(String deviceid) {
        DeviceInfo info = IppManager.getInstance().getDeviceInfo(Integer.parseInt(deviceid));
        String deviceName = info.getmName();
        HmLogUtil.d(TAG, deviceName);
        if (deviceName.length() > 24) {
            if (subString(deviceName).equals(localSSID)) {
                deviceId = Integer.parseInt(deviceid);
                return;
            }
        }

    }


    /**
     * Returns the last 24 characters; its caller checks that the length is over 24 first, since a
     * shorter string would throw StringIndexOutOfBoundsException.
     */
    String subString(String str) {
        return str.substring(str.length() - 24, str.length());
    }

    /**
	 * -----------------------------------------------------------------简单配置
	 */
    void SimpleConfig(String original_ssid, String passWord) {
        // Starts one credential sender: kl4 uses the unencoded UDP sender, kl5 runs ConfigWireless
        // on the calling thread so the timers below are scheduled only after it returns, and the
        // other kl types run UdpService on a new thread.
        switch (BindTypeCategory.valueOf(ConfigNetWorkControler.confingType)) {
            case kl1:
            case kl2:
            case kl3:
            case kl6:
            case kl7:
            case kl8:
                config_2 = new UdpService(original_ssid, passWord, null, context, localSSID);
                config_2.setFinish(false);
                Thread t1 = new Thread(config_2);
                t1.start();
                break;
            case kl4:
                config_3 = new UdpService4NoEncode(original_ssid, passWord, null, context, localSSID);
                config_3.setFinish(false);
                Thread t2 = new Thread(config_3);
                t2.start();
                break;
            case kl5:
                config_4 = new ConfigWireless(original_ssid, passWord);
                config_4.run();
                break;
        }

        // Timeline from this call: at 15 s the LAN search starts, at 60 s the UDP senders stop,
        // and at 118 s (60 000 + 58 000 ms) the search stops, isFailed is set and 118 is reported
        // unless a search success already set hasStop.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                con = FindDeviceUtil.getInstance(context);
                findDevice(con, localSSID, conn, new FindDeviceUtil.OnReceivingPackageListener() {

                    @Override
                    public void success() {
                        // Stops broadcasting once the device is found, then binds or, when no bind
                        // is wanted, reports 120.
                        closeUdp();
                        if (needBind) {
                            bandDevice();
                        } else {
                            listener.handleReturnStatus(120);
                        }
                        HmLogUtil.d(TAG, "NetSettingWifiControler" + " --> success: ");
                        hasStop = true;
                    }

                    @Override
                    public void failed() {
                        HmLogUtil.d(TAG, TAG + " --> failed: ");
                    }
                });
            }
        }, 15000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeUdp();
                HmLogUtil.d(TAG, TAG + " -->close UdpService");
            }
        }, 1 * 60 * 1000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeUdp();
                if (con != null) {
                    con.stopFinding();
                }
                HmLogUtil.d(TAG, "等待结束");
                isFailed = true;
                if (!hasStop) {
                    HmLogUtil.d(TAG, TAG + " -->入网失败");
                    listener.handleReturnStatus(118);
                }
            }
        }, 1 * 60 * 1000 + 58 * 1000);
    }

    /**
     * Null checks are needed because SimpleConfig creates only the sender for the current type;
     * each UDP sender gets its finish flag set, and ConfigWireless is cancelled and shut down.
     */
    public void closeUdp() {
        if (config_2 != null) {
            config_2.setFinish(true);
        }
        if (config_3 != null) {
            config_3.setFinish(true);
        }
        if (config_4 != null) {
            config_4.cancel();
            config_4.shutdown();
        }
    }

    FindDeviceUtil con;


    /**
     * 设备入网成功后进行绑定
     */
    void bandDevice() {
        // After the SimpleConfig timeout has set isFailed, no bind request is sent.
        if (isFailed) {
            return;
        }
        BindDeviceUtil util = new BindDeviceUtil(context);
        int timers = 0;
        bandDevice(handler, util, timers);
    }

    /**
     * Overwritten with 10 at the start of every bandDevice call, so the retry limit is 10 whatever
     * this initial value.
     */
    int index = 5;

    /**
     * Sends one bind request and calls itself again with timers + 1 on an unrecognised code (after
     * 5 s) or a network error (after 2 s). With index 10, attempts run for timers 0 through 10, so
     * at most 11 requests are sent before 119 is reported.
     */
    final void bandDevice(final Handler handler, final BindDeviceUtil util, final int timers) {
        index = 10;
        HmLogUtil.d(TAG, "bandDevice 开始绑定设备");
        util.bandDeviceNew(localSSID, cid, ConfigNetWorkControler.requestDeviceType, ConfigNetWorkControler.PIN, "", new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper wrapper) {
                JSONObject jsonObject = wrapper.getJsonObject();
                HmLogUtil.d(TAG, "bandDeviceNew onResponse=" + jsonObject.toString());

                // If the reply has no code field, the JSONException leaves code empty, which skips
                // the toast and falls into the retry branch.
                String code = "";
                try {
                    code = jsonObject.getString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HmLogUtil.d(TAG, "尝试上线:code:" + code);
                // These three codes report 121; 3006 and 3049 copy data.phone into
                // bindMananger.BindPhone and report 14000.
                if (code.equals("done") || code.equals("1000") || code.equals("3043")) {
                    HmLogUtil.d(TAG, "绑定成功了");
                    listener.handleReturnStatus(121);

                } else if (code.equals("3006") || code.equals("3049")) {
                    try {
                        JSONObject data = jsonObject.getJSONObject("data");
                        bindMananger.BindPhone = data.getString("phone");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    HmLogUtil.d(TAG, "被其他人绑定了 phone：" + bindMananger.BindPhone);
                    listener.handleReturnStatus(14000);

                } else {
                    if (!TextUtils.isEmpty(code)) {
                        Toast.makeText(context, "Code:" + code, Toast.LENGTH_SHORT).show();
                    }

                    if (timers < index) {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        bandDevice(handler, util, timers + 1);
                    } else {
                        listener.handleReturnStatus(119);
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                if (timers < index) {
                    SystemClock.sleep(2000);
                    bandDevice(handler, util, timers + 1);
                } else {
                    HmLogUtil.d(TAG, "绑定时网络异常");
                    listener.handleReturnStatus(119);
                }

            }
        });
    }


    void findDevice(FindDeviceUtil con, String localSSID, WifiConnect connect,
                    FindDeviceUtil.OnReceivingPackageListener listener) {
        // Starts the LAN search with initial argument 0, reporting through the given listener.
        con.findDeviceInLan(listener, localSSID, connect, 0);
    }


    /**
     * 去除wifissid的引号
     */
    public String dropQuotation(String SSID) {
        // Null or empty input returns null; when the first and last characters match, every double
        // quote is removed, e.g. "Home" with quotes becomes Home, otherwise the string is returned
        // unchanged.
        if (TextUtils.isEmpty(SSID)) {
            return null;
        }
        Character charAt = SSID.charAt(0);
        Character charAt1 = SSID.charAt(SSID.length() - 1);
        return charAt.equals(charAt1) ? SSID.replaceAll("\"", "") : SSID;

    }


    /**
     * Counterpart of initListener; removes ippOnlineListener from IppManager.
     */
    public void unRegisterIppLisener() {
        IppManager.getInstance().unRegisterDevicOnLineListener(ippOnlineListener);
    }

    /**
     * -----------------------------------------------------------------------------软ap配置及ipp返回设备信息后的设置
     */
    IppDeviceOnlineListener ippOnlineListener = new IppDeviceOnlineListener() {

        /**
         * Ipp设备在线回调
         * @param DeviceId IPP设备在列表中的ID号
         */
        @Override
        public void onDeviceOnLine(String DeviceId, String Cid) {
            // kl1 to kl8 match the device by the suffix of its name; every other type goes through
            // the SSID-based match in SoftIpConfigListener.
            switch (BindTypeCategory.valueOf(ConfigNetWorkControler.confingType)) {
                case kl1:
                case kl2:
                case kl3:
                case kl4:
                case kl5:
                case kl6:
                case kl7:
                case kl8://简单配置
                    simpleConfig(DeviceId);
                    break;
                default://除简单配置之外的其他配置方式
                    SoftIpConfigListener(DeviceId);
                    break;
            }

        }


        /**
         * Ipp设备下线回调
         */
        @Override
        public void onDeviceOffLine(String Cid, String deviceType) {
            HmLogUtil.d(TAG, "onDeviceOffLine:" + deviceType);
        }

    };


}
