/*
 * Drives the provisioning of one appliance: it maps the device category to a request type, picks a
 * configuration path from the device's net mode code, and either joins the device's hotspot on a
 * worker thread (soft-AP) or looks for the device on the LAN, then binds it through
 * BindDeviceControler. Progress and outcomes go to the caller's Handler as integer message codes,
 * from the calling thread, the worker thread and listener callbacks. Much of the state (PIN,
 * deviceId, confingType, deviceType, requestDeviceType) is static, so it is shared by every
 * instance and overwritten by each new flow. Callers build it with the four-argument constructor,
 * start a flow with findDeviceNew, findDevice or isWifiExist, read the result with getIntentParam,
 * and call unRegisterIppLisener when done.
 */
package com.pelmevia.controler;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.bean.DeviceInfo;
import com.ralrazo.bindmananger.BindBean;
import com.ralrazo.utils.BindTypeCategory;
import com.ralrazo.utils.FindDeviceUtil;
import com.ralrazo.utils.WifiConnect;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.bean.RequestType;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.IppManager;
import com.pelmevia.device.softap.IppDeviceOnlineListener;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备发现，热点配网控制器类。封装了
 * 1，设置PIN
 * 2，局域网查找设备
 * 3，切换热点
 * 4，热点配网
 * 5，设备绑定
 */
public class ConfigNetWorkControler {

    private final static String TAG = "ConfigNetWorkControler";
    //wifi名称
    private String SN;
    // 用户当前wifi名称
    String LocalSSID;
    // 网络id号
    private int netid;
    //是否需要密码
    private boolean hasPassword;
    //绑定邀请码
    private String mInvitCode;
    /**
     * Static and shared by all instances; each flow resets it to -1, and only ippOnlineListener
     * sets it, by parsing the SN the device reports as an integer.
     */
    public static int deviceId = -1;
    public static boolean isIntegration;
    /**
     * Static hotspot passphrase: filled from deviceInfo.getHotspot(), replaced by a non-empty ssid
     * in setPIN, then used by conn.connect and by every bindDeviceNew call.
     */
    public static String PIN;
    //配网类型
    public static String confingType;
    //设备类型
    public static DeviceCategory deviceType;
    //请求类型
    public static RequestType requestDeviceType;
    //是否使用优化方法配网
    private boolean isOptimizeFlag = false;
    //是否设备绑定
    private boolean needBind = false;
    //是否一键配网
    private boolean isSimpleConfig;
    private boolean isSimpleConfig2 = false;
    private Context context;
    private String cid;
    /**
     * Created once per controller in the four-argument constructor; both the invite-code path and
     * simpleBand hand it the same cid, requestDeviceType, PIN and handler.
     */
    private BindDeviceControler bindDeviceUtil;
    public static String statusCommand;
    public static String deviceName;
    private WifiConnect conn;
    /**
     * Target of every message code this class sends; the no-argument constructor leaves it and
     * conn null, so such an instance cannot run any flow.
     */
    private Handler handler;
    private String qrcodeValue;
    /**
     * Cleared at the start of each flow and set again only by switchDeviceType when the category
     * is iBOX.
     */
    public static boolean isML_IBOX;
    int timer;

    /**
     * Maps a device category to the request type that later requests and bindDeviceNew need, and
     * records the category in the static deviceType. Example: WATERPURIFIER sets deviceType to
     * WATERPURIFIER and returns DEVICE_WATERPURIFIER; SMARTSOCKET returns DEVICE_AC.
     */
    public static RequestType switchDeviceType(DeviceCategory deviceCategory) {
        if (deviceCategory != null && deviceCategory != DeviceCategory.BIG_CATEGORY) {
            switch (deviceCategory) {
                case FRIDGE:
                    deviceType = DeviceCategory.FRIDGE;
                    requestDeviceType = RequestType.DEVICE;
                    break;
                case AIRCONDITION:
                    deviceType = DeviceCategory.AIRCONDITION;
                    requestDeviceType = RequestType.DEVICE_AC;
                    break;
                case SMARTSOCKET:
                    deviceType = DeviceCategory.SMARTSOCKET;
                    requestDeviceType = RequestType.DEVICE_AC;
                    break;
                case WASHER:
                    deviceType = DeviceCategory.WASHER;
                    requestDeviceType = RequestType.DEVICE;
                    break;
                case WATERPURIFIER:
                    deviceType = DeviceCategory.WATERPURIFIER;
                    requestDeviceType = RequestType.DEVICE_WATERPURIFIER;
                    break;
                case iBOX:
                    isML_IBOX = true;
                    deviceType = DeviceCategory.iBOX;
                    requestDeviceType = RequestType.DEVICE;
                    break;
                case TV:
                    deviceType = DeviceCategory.TV;
                    requestDeviceType = RequestType.DEVICE;
                    break;
                case HEATER:
                    deviceType = DeviceCategory.HEATER;
                    requestDeviceType = RequestType.DEVICE_HEATER;
                    break;
                case SWEEPER:
                    deviceType = DeviceCategory.SWEEPER;
                    requestDeviceType = RequestType.DEVICE;
                    break;
                case DISHWASHER:
                    deviceType = DeviceCategory.DISHWASHER;
                    requestDeviceType = RequestType.DEVICE;
                    break;
                case SMARTCOOKER:
                    deviceType = DeviceCategory.SMARTCOOKER;
                    requestDeviceType = RequestType.DEVICE_SMARTCOOKER;
                    break;
                case AIRCONDITION_CONTROL:
                    deviceType = DeviceCategory.AIRCONDITION_CONTROL;
                    requestDeviceType = RequestType.DEVICE_AC;
                    break;
                case HEALTH_BOX:
                    deviceType = DeviceCategory.HEALTH_BOX;
                    requestDeviceType = RequestType.DEVICE;
                    break;
                case AIRCLEANER:
                    deviceType = DeviceCategory.AIRCLEANER;
                    requestDeviceType = RequestType.DEVICE_AC;
                    break;
                case WALLHUNGGASBOILERS:
                    deviceType = DeviceCategory.WALLHUNGGASBOILERS;
                    requestDeviceType = RequestType.DEVICE;
                    break;
                case EGGBOX:
                    deviceType = DeviceCategory.EGGBOX;
                    requestDeviceType = RequestType.DEVICE_EGG;
                    break;
                // Categories not listed here leave deviceType as the previous flow set it; only
                // the request type falls back to DEVICE.
                default:
                    requestDeviceType = RequestType.DEVICE;
                    break;
            }
        } else {
            // Null or BIG_CATEGORY also leaves deviceType unchanged.
            requestDeviceType = RequestType.DEVICE;
        }
        return requestDeviceType;

    }

    /**
     * Leaves conn, handler and bindDeviceUtil null; only getIntentParam and the static
     * switchDeviceType work on such an instance.
     */
    public ConfigNetWorkControler() {
    }

    /**
     * 构造器
     *
     * @param conn
     * @param LocalSSID
     * @param handler
     */
    public ConfigNetWorkControler(WifiConnect conn, String LocalSSID, Handler handler, Context context) {

        this.context = context;
        this.conn = conn;
        this.handler = handler;
        this.LocalSSID = LocalSSID;
        bindDeviceUtil = new BindDeviceControler(context);

    }

    /**
     * 配网前先记住用户当前wifi 状态。 wifi已有密码，当前连接WiFi的名称
     */
    public void switchWifi() {
        // 如果是其他wifi情况

        HmLogUtil.d(TAG, "switchWifi SN=" + SN + ", " + conn.isWifiOpen + ", " + conn.getCurrentSSID() + ", " + LocalSSID);

        if (conn.isWifiOpen) {
            hasPassword = conn.hasPassWord();

            // Records the network only when it is neither the remembered LocalSSID nor the device
            // hotspot SN, so a call made while joined to the hotspot does not overwrite the
            // network to return to.
            if (!conn.getCurrentSSID().equals(LocalSSID) && !conn.getCurrentSSID().equals(SN)) {
                setCurrentWIFI();
                setCurrentNetId();
            }
        }
    }

    /**
     * 用户局域网的wifi名称
     */
    public void setCurrentWIFI() {
        if (conn.isWifiOpen) {
            LocalSSID = conn.getCurrentSSID();
        }
    }

    /**
     * 记录当前wifi在wifi列表的位置唯一标识
     */
    public void setCurrentNetId() {
        if (conn.isWifiOpen) {
            // Stores whatever conn.checkNetStatus() returns; isWifiEnanble treats -1 from the same
            // call as no network.
            netid = conn.checkNetStatus();
        }
    }

    /**
     * Compares the current SSID, unquoted, with wifiName; getCurrentSSID() must be non-empty here,
     * because charAt(0) on an empty string throws.
     */
    boolean isSwitchSuccessed(String wifiName) {
        String recentSSID = conn.getCurrentSSID();
        String tempRecentSSID = recentSSID.charAt(0) == recentSSID.charAt(recentSSID.length() - 1) ? recentSSID.replaceAll("\"", "") : recentSSID;
        return tempRecentSSID.equals(wifiName) ? true : false;
    }


    public String findCurrentSSID(){
        String recentSSID = conn.getCurrentSSID();
        return  recentSSID.charAt(0) == recentSSID.charAt(recentSSID.length() - 1) ? recentSSID.replaceAll("\"", "") : recentSSID;
    }
    /**
     * Strips every double quote when the first and last characters match. Example: "\"AB12\""
     * becomes AB12, while AB12 (A and 2 differ) comes back unchanged; empty or null input gives
     * null.
     */
    public String dropQuotation(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        } else if (s.charAt(0) == s.charAt(s.length() - 1)) {
            return s.replaceAll("\"", "");
        }
        return s;
    }

    /**
     * Starts configuration without binding: remembers the user's network, resolves category, PIN
     * and device name, then chooses soft-AP or LAN discovery from the net mode code.
     */
    public void isWifiExist(String SN, boolean needBind, String ssid, boolean isSoftapConfig, DeviceInfo deviceInfo) {
        //保存用户当前wifi网络名,使能配网后用这些参数切换回来
        switchWifi();
        // switchWifi above runs before SN is assigned, so it compares against the SN left by the
        // previous flow (null on the first).
        this.SN = SN;
        deviceId = -1;
        this.needBind = needBind;
        String netModeCode = deviceInfo.getNet_mode_code();
        String dy_big_code = deviceInfo.getDy_big_code();
        isML_IBOX = false;
        // A missing big-category code is treated as FRIDGE; a code that is not a DeviceCategory
        // name makes valueOf throw IllegalArgumentException.
        if (dy_big_code == null) {
            dy_big_code = "FRIDGE";
        }
        if (deviceInfo.getIs_integration() == 0) {
            isIntegration = false;
        } else {
            isIntegration = true;
        }
        //切换设备类型 比如设备类型属于哪一类具体可参照APP里设备分类
        //因为获取状态时等接口需要传递设备类型，所以保存这个字段具体可参照后台映射表
        switchDeviceType(DeviceCategory.valueOf(dy_big_code));

        //设备配网的类型具体可以拉接口查看
        confingType = netModeCode;

        //代表wifi模组默认的密码
        PIN = deviceInfo.getHotspot();
        // Must follow the PIN assignment, because setPIN reads the static PIN rather than its pin
        // argument.
        setPIN(PIN, ssid);
        // The assignment also stores the name in the static deviceName, and code 143 carries it to
        // the handler.
        handleMessage(143, deviceName = deviceInfo.getDm_name());

        String bindType;
        // A null net mode code throws here; there is no catch in this method, unlike findDeviceNew
        // and findDevice.
        if (!netModeCode.isEmpty()) {
            bindType = netModeCode;
        } else {
            bindType = "sof";
        }
        //开始热点 一键配网
        this.needBind = false;
        // valueOf throws IllegalArgumentException for a string that is not a BindTypeCategory
        // constant; default only covers constants not listed below.
        BindTypeCategory category = BindTypeCategory.valueOf(bindType);
        switch (category) {
            case sof:
                isSimpleConfig = false;
                handleMessage(141, null);
                if (this.needBind) {
                    setSoftIpConfig(SN, isSoftapConfig);
                } else {
                    setSoftIpConfigOnly(isSoftapConfig);
                }
                break;
            case sof2:
                isSimpleConfig = false;
                isOptimizeFlag = true;
                handleMessage(141, null);
                if (this.needBind) {
                    setSoftIpConfig(SN, isSoftapConfig);
                } else {
                    setSoftIpConfigOnly(isSoftapConfig);
                }
                break;
            case sof3:
            case newac:
                isSimpleConfig = false;
                isOptimizeFlag = true;
                handleMessage(141, null);
                if (this.needBind) {
                    setSoftIpConfig(SN, isSoftapConfig);
                } else {
                    setSoftIpConfigOnly(isSoftapConfig);
                }
                break;
            // The kl branches use LAN discovery, which sends no 141 before it starts, unlike the
            // soft-AP branches.
            case kl1:
                isSimpleConfig = true;
                SimpleConfig(SN);
                break;
            case kl2:
                isSimpleConfig = true;
                isSimpleConfig2 = true;
                SimpleConfig(SN);
                break;
            case kl3:
                isSimpleConfig = true;
                isSimpleConfig2 = true;
                SimpleConfig(SN);
                break;
            case kl4:
                isSimpleConfig = true;
                isSimpleConfig2 = true;
                SimpleConfig(SN);
                break;
            case kl5:
                isSimpleConfig = true;
                isSimpleConfig2 = true;
                SimpleConfig(SN);
                break;
            case kl6:
                isSimpleConfig = true;
                isSimpleConfig2 = true;
                SimpleConfig(SN);
                break;
            case kl7:
                isSimpleConfig = true;
                isSimpleConfig2 = true;
                SimpleConfig(SN);
                break;
            case kl8:
                isSimpleConfig = true;
                isSimpleConfig2 = true;
                SimpleConfig(SN);
                break;
            default:
                isSimpleConfig = false;
                handleMessage(141, null);
                if (this.needBind) {
                    setSoftIpConfig(SN, isSoftapConfig);
                } else {
                    setSoftIpConfigOnly(isSoftapConfig);
                }
                break;
        }

    }

    /**
     * With an empty ssid, the PIN from deviceInfo is kept, or a fixed default is used if that is
     * empty too; a non-empty ssid always wins. Example: hotspot "abc", ssid "" keeps abc; ssid
     * "xyz" gives xyz.
     */
    public void setPIN(String pin, String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            if (TextUtils.isEmpty(PIN)) {
                PIN = "4000000000";
            }
        } else {
            PIN = ssid;
        }
    }

    /**
     * Scans for the device hotspot on a new thread and joins it without binding; success sends 125
     * from the connect callback, and every other exit sends 141 followed by 149.
     */
    void setSoftIpConfigOnly(final boolean isSoftapConfig) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    handleMessage(140, null);
                    conn.startScan();
                    // For sof2 the scan is started but no hotspot is joined; the thread reports
                    // 141 and 149 at once.
                    if (confingType.equals(BindTypeCategory.sof2.toString())) {
                        handleMessage(141, null);
                        handleMessage(149, null);
                        return;
                    }
                    List<ScanResult> results = conn.getConfig();
                    // No scan results at all is reported with 151, separate from the device not
                    // being found (149).
                    if (results == null || results.size() <= 0) {
                        handleMessage(141, null);
                        handleMessage(151, null);
                        return;
                    }
                    for (ScanResult result : results) {
                        // Case-insensitive match. Example: SN ab12 and scanned "\"HOTSPOT-AB12\""
                        // unquote to HOTSPOT-AB12, whose upper case contains AB12, so it matches.
                        if (!TextUtils.isEmpty(result.SSID) && dropQuotation(result.SSID).toUpperCase().contains(SN.toUpperCase())) {
                            HmLogUtil.d(TAG, "setSoftIpConfigOnly wifi列表有这个sn：" + SN);
                            // Connects to SN itself, not to the scanned SSID text, using PIN as a
                            // WPA key; the result arrives later in the callback, with 0 meaning
                            // connected.
                            conn.connect(SN, PIN, WifiConnect.WifiCipherType.WIFICIPHER_WPA, resultCode -> {
                                if (resultCode == 0) {
                                    // The IPP listener is registered before 125 goes out, so a
                                    // device coming online after the join can set deviceId.
                                    initIppSever();
                                    HmLogUtil.d(TAG, "setSoftIpConfigOnly 热点连接成功: " + SN);
                                    handleMessage(141, null);
                                    Message msg = new Message();
                                    msg.what = 125;
                                    handler.sendMessage(msg);
                                } else {
                                    handleMessage(141, null);
                                    handleMessage(149, null);
                                }
                            });
                            // Stops at the first matching network; the callback reports the
                            // outcome, so the not-found messages below are not sent.
                            return;
                        }
                    }
                    HmLogUtil.d(TAG, "setSoftIpConfigOnly WiFi列表没有这个sn：" + SN);
                    handleMessage(141, null);
                    handleMessage(149, null);
                } catch (Exception e) {
                    // An exception in this thread is printed and reported as a failure.
                    e.printStackTrace();
                    handleMessage(141, null);
                    handleMessage(149, null);
                }
            }
        }).start();
    }

    /**
     * Soft-AP path used when binding: sends 141 on the caller's thread, clears needBind, then
     * scans and joins on a worker thread, reporting 127 on success and 141 with 148 on every
     * failure.
     */
    void setSoftIpConfig(final String SN, final boolean isSoftapConfig) {
        handleMessage(141, null);
        needBind = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    handleMessage(140, null);
                    conn.startScan();
                    // Same sof2 early exit as in setSoftIpConfigOnly, reported with 148.
                    if (confingType.equals(BindTypeCategory.sof2.toString())) {
                        handleMessage(141, null);
                        handleMessage(148, null);
                        return;
                    }
                    List<ScanResult> results = conn.getConfig();
                    if (results == null || results.size() <= 0) {
                        handleMessage(141, null);
                        // No scan results gives 150 instead of the not-found code 148.
                        handleMessage(150, null);
                        return;
                    }
                    for (ScanResult result : results) {
                        // Unlike setSoftIpConfigOnly this match is case-sensitive: HOTSPOT-AB12
                        // does not match SN ab12.
                        if (!TextUtils.isEmpty(result.SSID) && dropQuotation(result.SSID).contains(SN)) {
                            HmLogUtil.d(TAG, "setSoftIpConfig wifi列表有这个sn：" + SN);
                            conn.connect(SN, PIN, WifiConnect.WifiCipherType.WIFICIPHER_WPA, resultCode -> {
                                if (resultCode == 0) {
                                    HmLogUtil.d(TAG, "setSoftIpConfig 热点连接成功: " + SN);
                                    initIppSever();
                                    // Starts IPP after the listener is registered, so the online
                                    // callback is already in place.
                                    IppManager.getInstance().startIpp();
                                    handleMessage(141, null);
                                    Message msg = new Message();
                                    msg.what = 127;
                                    handler.sendMessage(msg);
                                } else {
                                    handleMessage(141, null);
                                    handleMessage(148, null);
                                }
                            });
                            return;
                        }
                    }
                    HmLogUtil.d(TAG, "setSoftIpConfig WiFi列表没有这个sn：" + SN);
                    handleMessage(141, null);
                    handleMessage(148, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    handleMessage(141, null);
                    handleMessage(148, null);
                }
            }
        }).start();
    }

    /**
     * Checks internet reachability through the named network: up to two tries, each first
     * confirming the phone is still on ssid, waiting 2 seconds, then running the system ping
     * against a fixed public host.
     */
    public boolean pingWeb(String ssid) {
        int retry = 2;
        for (int i = 0; i < retry; i++) {
            // Leaving the network ends the loop and returns false without pinging.
            if (!isSwitchSuccessed(ssid)) break;
            Runtime runtime = Runtime.getRuntime();
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            String ip = "www.baidu.com";
            Process p = null;
            try {
                // Three echo requests with a 100-second deadline; waitFor blocks this thread until
                // ping exits.
                p = runtime.exec("ping -c 3 -w 100 " + ip);
                int status = p.waitFor();
                // The first ping that runs decides the answer: exit status 0 gives true, anything
                // else gives false with no second try. Only an IOException or interruption moves
                // on to the next try.
                return status == 0;

            } catch (IOException e) {
                e.printStackTrace();
                continue;
            } catch (InterruptedException e) {
                e.printStackTrace();
                continue;
            } finally {
                if (p != null) {
                    // Destroys the process on every path, including the return inside try.
                    p.destroy();
                }
            }
        }
        return false;
    }

    private static int getCheckResult(String line) {
        Pattern pattern = Pattern.compile("(\\d+ms)(\\s+)(TTL=\\d+)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(line);
        while (matcher.find()) {
            return 1;
        }
        return 0;
    }

    /**
     * Shared by every registration in this controller, so unRegisterIppLisener removes the same
     * object that initIppSever added.
     */
    IppDeviceOnlineListener ippOnlineListener = new IppDeviceOnlineListener() {
        @Override
        public void onDeviceOnLine(String SN, String publicKey) {
            HmLogUtil.d(TAG, "onDeviceOnLine: " + publicKey);
            // The reported SN must be a decimal integer; anything else throws
            // NumberFormatException and deviceId stays -1.
            deviceId = Integer.parseInt(SN);
        }

        @Override
        public void onDeviceOffLine(String SN, String publicKey) {
            HmLogUtil.d(TAG, "onDeviceOffLine: " + publicKey);
        }
    };

    /**
     * Called after each successful hotspot join.
     */
    private void initIppSever() {
        IppManager.getInstance().registerDevicOnLineListener(ippOnlineListener);
    }

    boolean needConfig;

    /**
     * LAN discovery path: FindDeviceUtil looks for the device named SN through conn; on success it
     * binds if needBind is set, on failure it sends 141 and 30013 to the handler.
     */
    void SimpleConfig(final String SN) {
        // Set before searching and cleared on success, so a failed() after success reports
        // nothing.
        needConfig = true;
        qrcodeValue = SN;
        final FindDeviceUtil con = FindDeviceUtil.getInstance(context);
        con.findDeviceInLan(new FindDeviceUtil.OnReceivingPackageListener() {
            @Override
            public void success() {
                needConfig = false;
                handleMessage(141, null);
                // needBind is true only in the findDeviceNew and findDevice flows, so discovery
                // started from isWifiExist finds the device without binding.
                if (needBind) {
                    simpleBand(SN);
                }
                // Stops the search on success and on failure alike.
                con.stopFinding();
            }

            @Override
            public void failed() {
                con.stopFinding();
                if (needConfig) {
                    handleMessage(141, null);
                    Message msg = new Message();
                    msg.what = 30013;
                    handler.sendMessage(msg);
                }
            }
        }, SN, conn, 6);
    }

    void simpleBand(String SN) {
        handleMessage(140, null);
        // Binds with the access token in cid and the invite code stored by findDeviceNew or
        // findDevice; the binder reports back through the same handler.
        bindDeviceUtil.bindDeviceNew(SN, cid, requestDeviceType, PIN, mInvitCode, handler);
    }

    String subString(String target) {
        return target.substring(target.length() - 24, target.length());
    }

    /**
     * True only with a WifiConnect present and a checkNetStatus() result other than -1.
     */
    public boolean isWifiEnanble() {
        if (conn != null && conn.checkNetStatus() != -1) {
            return true;
        }
        return false;
    }


    /**
     * 查找设备，按配网类型开始配网或直接绑定
     *
     * @param deviceInfo
     * @param SN
     * @param userAccesstoke
     * @param ssid
     * @param mInvitCode
     * @param isSoftapConfig
     */
    public void findDeviceNew(DeviceInfo deviceInfo, String SN, String userAccesstoke, String ssid, String mInvitCode, boolean isSoftapConfig) {
        // The catch handles only NullPointerException, such as a null net mode code or null
        // deviceInfo, reporting 141 and 142 with a message text; an unknown category or bind type
        // still propagates.
        try {
            this.cid = userAccesstoke;
            deviceId = -1;
            this.mInvitCode = mInvitCode;
            String netModeCode = deviceInfo.getNet_mode_code();
            PIN = deviceInfo.getHotspot();
            // As in isWifiExist, setPIN works on the static PIN assigned just before.
            setPIN(PIN, ssid);
            handleMessage(143, deviceName = deviceInfo.getDm_name());
            String dy_big_code = deviceInfo.getDy_big_code();
            isML_IBOX = false;
            if (dy_big_code == null) {
                dy_big_code = "FRIDGE";
            }
            if (deviceInfo.getIs_integration() == 0) {
                isIntegration = false;
            } else {
                isIntegration = true;
            }
            switchDeviceType(DeviceCategory.valueOf(dy_big_code));

            String bindType;
            if (!netModeCode.isEmpty()) {
                bindType = netModeCode;
            } else {
                bindType = "sof";
            }
            // Stores the resolved bind type, so an empty net mode code is saved as sof here,
            // whereas isWifiExist stores the raw code.
            confingType = bindType;

            //设备绑定是否需要设备绑定，这里需要
            needBind = true;

            HmLogUtil.d(TAG, "findDeviceNew", SN, bindType);


            // A non-empty invite code, or the nb type, goes straight to binding, with no hotspot
            // join or LAN discovery.
            if ((mInvitCode != null && mInvitCode.length() > 0) || bindType.equals("nb")) {
                bindDeviceUtil.bindDeviceNew(SN, cid, requestDeviceType, PIN, mInvitCode, handler);
            } else {
                BindTypeCategory category = BindTypeCategory.valueOf(bindType);
                // sof, sof3 and newac send 141 before the soft-AP scan; sof2 does not, though
                // setSoftIpConfig sends 141 itself anyway.
                switch (category) {
                    case sof:
                        handleMessage(141, null);
                        isOptimizeFlag = true;
                        switchWifi();
                        setSoftIpConfig(SN, isSoftapConfig);
                        break;
                    case sof2:
                        isOptimizeFlag = true;
                        switchWifi();
                        setSoftIpConfig(SN, isSoftapConfig);
                        break;
                    case kl1:
                    case kl3:
                    case kl4:
                    case kl5:
                        isOptimizeFlag = true;
                        switchWifi();
                        SimpleConfig(SN);
                        break;
                    case sof3:
                    case newac:
                        handleMessage(141, null);
                        isOptimizeFlag = true;
                        switchWifi();
                        setSoftIpConfig(SN, isSoftapConfig);
                        break;
                    case kl2:
                        isOptimizeFlag = true;
                        isSimpleConfig2 = true;
                        switchWifi();
                        SimpleConfig(SN);
                        break;
                    // kl6, kl7 and kl8 skip switchWifi, so the user's network is not recorded
                    // before discovery.
                    case kl6:
                        isSimpleConfig = true;
                        isSimpleConfig2 = true;
                        SimpleConfig(SN);
                        break;
                    case kl7:
                        isSimpleConfig = true;
                        isSimpleConfig2 = true;
                        SimpleConfig(SN);
                        break;
                    case kl8:
                        isSimpleConfig = true;
                        isSimpleConfig2 = true;
                        SimpleConfig(SN);
                        break;
                    default:
                        handleMessage(141, null);
                        switchWifi();
                        setSoftIpConfig(SN, isSoftapConfig);
                        break;
                }
            }

        } catch (NullPointerException e) {
            Log.e("PH---", "发生的异常=： " + e.getMessage());
            handleMessage(141, null);
            // Code 142 carries a user-facing text that the server did not respond and the network
            // should be checked.
            handleMessage(142, "服务器未响应，请检查网络");
        }
    }

    /**
     * Same flow as findDeviceNew, except that only an invite code skips configuration (nb is
     * dispatched like any other BindTypeCategory) and nothing is logged.
     */
    public void findDevice(DeviceInfo deviceInfo, String SN, String userAccesstoke, String ssid, String mInvitCode, boolean isSoftapConfig) {
        try {
            this.cid = userAccesstoke;
            deviceId = -1;
            this.mInvitCode = mInvitCode;
            String netModeCode = deviceInfo.getNet_mode_code();
            PIN = deviceInfo.getHotspot();
            setPIN(PIN, ssid);
            handleMessage(143, deviceName = deviceInfo.getDm_name());
            String dy_big_code = deviceInfo.getDy_big_code();
            isML_IBOX = false;
            if (dy_big_code == null) {
                dy_big_code = "FRIDGE";
            }
            if (deviceInfo.getIs_integration() == 0) {
                isIntegration = false;
            } else {
                isIntegration = true;
            }
            switchDeviceType(DeviceCategory.valueOf(dy_big_code));

            String bindType;
            if (!netModeCode.isEmpty()) {
                bindType = netModeCode;
            } else {
                bindType = "sof";
            }
            confingType = bindType;
            needBind = true;

            if ((mInvitCode != null && mInvitCode.length() > 0)) {
                bindDeviceUtil.bindDeviceNew(SN, cid, requestDeviceType, PIN, mInvitCode, handler);
            } else {
                BindTypeCategory category = BindTypeCategory.valueOf(bindType);
                switch (category) {
                    case sof:
                        handleMessage(141, null);
                        isOptimizeFlag = true;
                        switchWifi();
                        setSoftIpConfig(SN, isSoftapConfig);
                        break;
                    case sof2:
                        isOptimizeFlag = true;
                        switchWifi();
                        setSoftIpConfig(SN, isSoftapConfig);
                        break;
                    case kl1:
                    case kl3:
                    case kl4:
                    case kl5:
                        isOptimizeFlag = true;
                        switchWifi();
                        SimpleConfig(SN);
                        break;
                    case sof3:
                    case newac:
                        handleMessage(141, null);
                        isOptimizeFlag = true;
                        switchWifi();
                        setSoftIpConfig(SN, isSoftapConfig);
                        break;
                    case kl2:
                        isOptimizeFlag = true;
                        isSimpleConfig2 = true;
                        switchWifi();
                        SimpleConfig(SN);
                        break;
                    case kl6:
                        isSimpleConfig = true;
                        isSimpleConfig2 = true;
                        SimpleConfig(SN);
                        break;
                    case kl7:
                        isSimpleConfig = true;
                        isSimpleConfig2 = true;
                        SimpleConfig(SN);
                        break;
                    case kl8:
                        isSimpleConfig = true;
                        isSimpleConfig2 = true;
                        SimpleConfig(SN);
                        break;
                    default:
                        handleMessage(141, null);
                        switchWifi();
                        setSoftIpConfig(SN, isSoftapConfig);
                        break;
                }
            }
        } catch (NullPointerException e) {
            handleMessage(141, null);
            handleMessage(142, "服务器未响应，请检查网络");
        }
    }


    /**
     * 实时获取intent跳转需要的数据
     */
    public BindBean getIntentParam() {
        // Builds a fresh bean from the current fields, so it reflects whatever the latest flow on
        // this instance and the static fields hold; call it after a flow has set them.
        BindBean bean = new BindBean();
        bean.setConfigType(confingType);
        bean.setHasPassword(hasPassword);
        bean.setLOCALSSID(LocalSSID);
        bean.setNeedBind(needBind);
        bean.setNetID(netid);
        bean.setOptimizeFlag(isOptimizeFlag);
        bean.setSSID(SN);

        bean.setRequestType(requestDeviceType);
        bean.setDeviceCategory(deviceType);
        return bean;
    }

    /**
     * Wraps a code and payload in a new Message; posting through the Handler lets worker threads
     * and callbacks report on the handler's own thread.
     */
    public void handleMessage(int type, Object res) {
        Message msg = new Message();
        msg.what = type;
        msg.obj = res;
        handler.sendMessage(msg);
    }
    /**
     * Removes the listener added by initIppSever; until then a device coming online still updates
     * the static deviceId.
     */
    public void unRegisterIppLisener(){
        IppManager.getInstance().unRegisterDevicOnLineListener(ippOnlineListener);
    }
}
