/*
 * Connects the native MQTT library (SmartPJni) to app code. initMqtt configures and starts the
 * native client on a single-thread executor and installs its device and event callbacks. Those
 * callbacks update the shared onlineDevices list and notify the online/offline listeners, conflict
 * listeners, per-device session handlers, the command listener and the DevReport sink. sendCommand
 * uses the native client for devices in onlineDevices and an HTTP post for the rest. A non-empty
 * userID, set at the end of initMqtt and cleared by userLogout, marks the session as logged in and
 * gates the smartPJni* wrappers. The event and message paths call devReport directly, so
 * setDevReportListener is expected to come before initMqtt.
 */
package com.pelmevia.device;

import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.smartp.Device;
import com.syvovio.smartp.DeviceListener;
import com.syvovio.smartp.MqttEventListener;
import com.syvovio.smartp.SmartPJni;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.ResponseBean;
import com.pelmevia.xmpp.ConnectionConflictListener;
import com.pelmevia.xmpp.TcpSessionDataHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton, reached only through getMqttManager because the constructor is private.
 */
public class MqttManager {
    private static final String TAG = "MqttManager";
    public static final String MSG_TYPE_REPORT = "devReport";
    public static final String MSG_TYPE_CODE = "receivedMqttMessage";

    /**
     * Created lazily by getMqttManager under the class lock.
     */
    private static MqttManager mqttManager;

    /**
     * Devices the native layer has reported online. Every read and write in this class locks on
     * the list itself, and outside code touching this public field has to do the same.
     */
    public List<Device> onlineDevices = new ArrayList<>();
    // Copy-on-write, so listeners may register or unregister while others are being notified.
    private final CopyOnWriteArrayList<OnDeviceOnlineListener> devOnlineListenerList = new CopyOnWriteArrayList<>();
    /**
     * Plain list. The conflict notification iterates over a copy, so a listener may unregister
     * from inside its own callback.
     */
    private final List<ConnectionConflictListener> conflictListenerList = new ArrayList<>();
    private DeviceAalertListener deviceAlertListener;
    private CommandReceived commandReceived;
    private String userID;
    private Context context;

    /**
     * Maps a device sn to its session handler, which gets each incoming message before the other
     * consumers. addChatListener keeps the first handler registered for an sn.
     */
    private final Map<String, TcpSessionDataHandle> tcpSessionMap = new HashMap<>();
    /**
     * One worker thread, so init, server stop, native sends and the keep-alive message run in
     * submission order. A logout queued after initMqtt therefore stops the server only after
     * startup has finished.
     */
    private final ExecutorService sendPool = Executors.newSingleThreadExecutor();
    private MqttManager.DevReport devReport;

    /**
     * Started once in the constructor and handed to every DeviceInterface built by getDevice, so
     * they all share this thread.
     */
    private final HandlerThread devHandlerThread = new HandlerThread("DEV_MANAGER_HANDLER");


    private MqttManager() {
        devHandlerThread.start();
    }

    /**
     * Synchronized so that two threads making the first call at the same time still get a single
     * instance.
     */
    public static synchronized MqttManager getMqttManager() {
        if (mqttManager == null) {
            mqttManager = new MqttManager();
        }
        return mqttManager;
    }

    public void setCommListener(CommandReceived commandReceived) {
        this.commandReceived = commandReceived;
    }

    public CommandReceived getCommandReceived() {
        return commandReceived;
    }

    public void unRegisterCommListener() {
        commandReceived = null;
    }

    public void setDevReportListener(MqttManager.DevReport devReport) {
        this.devReport = devReport;
    }

    public void initMqttManagerContext(Context context) {
        this.context = context;
    }

    /**
     * The setup runs on sendPool, so this method returns before the client starts. userID is
     * assigned only after managerStartServer returns, so isLoginMQTT stays false until then.
     * refreshTokenListener is invoked whenever event code 4 arrives.
     */
    public void initMqtt(String cid, String deviceToken, RefreshTokenListener refreshTokenListener) {
        sendPool.execute(new Runnable() {
            @Override
            public void run() {
                HmLogUtil.d(TAG, "initMqtt start cid=" + cid);
                SmartPJni.getInstance().loadMqtt("mqtt.vendor.example", 1883, cid, deviceToken);

                SmartPJni.getInstance().mqttSetDeviceParam("https://dcenter.vendor.example/cdc-whitegoods/", "user/querylist", true, "");

                SmartPJni.getInstance().mqttSetDeviceKeyParam("https://keys.vendor.example/security/saserver/safe/","getValue", "saveOrUpdate");

                SmartPJni.getInstance().setGetDeviceListOrNot(1);

                SmartPJni.getInstance().setDeviceListener(new DeviceListener() {
                    @Override
                    public void onCommandReceived(com.syvovio.smartp.Device device, byte[] data) {
                        // Bytes are decoded with the platform default charset, and each &quot;
                        // entity is turned back into a quote. For example, {&quot;a&quot;:1}
                        // becomes {"a":1}, so onReceivedMsg can parse it as JSON.
                        String msg = new String(data).replaceAll("&quot;", "\"");
                        onReceivedMsg(device.sn, msg);
                    }

                    @Override
                    public void onDeviceAdd(com.syvovio.smartp.Device device) {
                        // There is no duplicate check: an sn reported twice is stored twice, and
                        // each onDeviceRemove removes one matching entry. Online listeners (code
                        // 1) and commandReceived are called while the list lock is held.
                        synchronized (onlineDevices) {
                            HmLogUtil.d(TAG, "onDeviceAdd: " + device.sn + " " + device.type);
                            onlineDevices.add(device);
                            setDevOnOfflineCallback(device.sn, 1);
                            if (commandReceived != null) {
                                commandReceived.onDeviceAdded(device.sn);
                            }
                        }
                    }

                    @Override
                    public void onDeviceRemove(com.syvovio.smartp.Device device) {
                        synchronized (onlineDevices) {
                            HmLogUtil.d(TAG, "onDeviceRemove: " + device.sn + " " + device.type + ", " + device.name);
                            Iterator<Device> iterator = onlineDevices.iterator();
                            while (iterator.hasNext()) {
                                Device onlineDevice = iterator.next();
                                if (onlineDevice.sn.equals(device.sn)) {
                                    iterator.remove();
                                    break;
                                }
                            }
                            // A removed device named "sdklost" is dropped from the list without
                            // any offline callback to listeners.
                            if (!"sdklost".equals(device.name)) {
                                setDevOnOfflineCallback(device.sn, 0);
                            }
                        }
                    }
                });

                SmartPJni.getInstance().setMqttEventListener(new MqttEventListener() {
                    @Override
                    public void onEvent(int code, byte[] payload) {
                        // Builds {"code":code,"data":...}. data is a JSON array if the payload
                        // parses as one, otherwise a JSON object, and a plain string when the
                        // payload is not JSON. For example, code 1001 with payload ABC gives
                        // {"code":1001,"data":"ABC"}.
                        String str = new String(payload);
                        JSONObject json = JsonUtil.getJsonObject();
                        JsonUtil.put(json, "code", code);
                        if (JsonUtil.ifJson(str)) {
                            Object array = JsonUtil.getJsonArray(str);
                            Object obj = array == null ? JsonUtil.getJsonObject(str) : array;
                            JsonUtil.put(json, "data", obj);
                        } else {
                            JsonUtil.put(json, "data", str);
                        }
                        // Code 1003 is left out of the log but is still reported to devReport
                        // below.
                        if (code != 1003) {
                            HmLogUtil.d(TAG, "mqtt上报的消息 ", json.toString());
                        }
                        devReport.report(MSG_TYPE_CODE, json.toString());

                        // For 1001 (unbind) and 1003 (list update) the whole payload string is
                        // passed as the sn. For 10001, 10002 and 2601 the sn is read from the
                        // payload JSON and mapped to online, offline and unbind. 10003 is routed
                        // as a device message under its own sn. Code 3 marks the HTTP login state
                        // as changed and then notifies conflict listeners.
                        switch (code) {
                            case 4:
                                refreshTokenListener.refresh();
                                break;
                            case 1001:
                                setDevOnOfflineCallback(str, 2);
                                break;
                            case 3:
                                HttpNetWork.getInstance().setLoginStateChange(true);
                                for (ConnectionConflictListener conflictListener : new ArrayList<>(conflictListenerList)) {
                                    conflictListener.onConnectionConflict();
                                }
                                break;
                            case 1003:
                                setDevOnOfflineCallback(str, 3);
                                break;
                            case 10001:
                                onThirdDevStatusChange(str, 1);
                                break;
                            case 10002:
                                onThirdDevStatusChange(str, 0);
                                break;
                            case 10003: {
                                JSONObject jsonObject = JsonUtil.getJsonObject(str);
                                onReceivedMsg(jsonObject.optString("sn"), str);
                            }
                            break;
                            case 2601:
                                onThirdDevStatusChange(str, 2);
                                break;
                            default:
                                break;

                        }
                    }

                    @Override
                    public void onMsgEvent(byte[] payload) {
                        String str = new String(payload);
                        HmLogUtil.mq("mqtt库日志：", str);
                    }
                });

                SmartPJni.getInstance().managerStartServer(cid);
                userID = cid;
                HmLogUtil.d(TAG, "---------initMqtt: end  cid：" + cid);
            }
        });
    }

    /**
     * Consumers are called in a fixed order: the session handler registered for sn, then devReport
     * as a devReport-type message, then commandReceived. Empty or null text is dropped before any
     * of them sees it.
     */
    private void onReceivedMsg(String sn, String json) {

        HmLogUtil.d(TAG, "onReceivedMsg sn：" + sn, " data：" + json);

        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Eight characters are cut, four more than the marker itself. For example, "@#$%ABCD{...}"
        // becomes "{...}".
        if (json.startsWith("@#$%")) {
            json = json.substring(8);
        }

        TcpSessionDataHandle tcpSessionDataHandle = tcpSessionMap.get(sn);
        if (tcpSessionDataHandle != null) {
            tcpSessionDataHandle.AnalyzeReceivedMsg(json, sn);
        }

        // Wraps the message as {"sn":sn,"data":...}. data is the parsed object when the text is a
        // JSON object, and the raw string otherwise.
        JSONObject jb = JsonUtil.getJsonObject();
        JsonUtil.put(jb, "sn", sn);
        try {
            JSONObject jsonObject = new JSONObject(json);
            JsonUtil.put(jb, "data", jsonObject);
        } catch (JSONException e) {
            JsonUtil.put(jb, "data", json);
        }
        devReport.report(MSG_TYPE_REPORT, jb.toString());
        if (commandReceived != null) {
            commandReceived.received(sn, json);
        }
    }

    /**
     * Does nothing when not logged in. Local state is cleared at once, while managerStopServer is
     * queued behind any pending init or send; a failure there is only logged.
     */
    public void userLogout() {
        HmLogUtil.d(TAG, "userLogout userID=" + userID);
        if (!isLoginMQTT()) return;
        synchronized (onlineDevices) {
            onlineDevices.clear();
        }
        tcpSessionMap.clear();
        // Clearing userID here makes the smartPJni* wrappers stop forwarding immediately, even
        // before the native server has stopped.
        userID = "";
        sendPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int res = SmartPJni.getInstance().managerStopServer();
                    HmLogUtil.d(TAG, "stop mqtt server res=" + res);
                } catch (Exception e) {
                    HmLogUtil.e(TAG, "stop mqtt server error", e.getMessage());
                }
            }
        });
    }


    public void registerDevOnOfflineListener(OnDeviceOnlineListener devOnOfflineListener) {
        // add permits duplicates, so a listener registered twice is called twice.
        // registerDeviceOnlineListener uses addIfAbsent and also ignores null.
        devOnlineListenerList.add(devOnOfflineListener);
    }

    public void unRegisterDevOnOfflineListener(OnDeviceOnlineListener devOnOfflineListener) {
        devOnlineListenerList.remove(devOnOfflineListener);
    }

    // Name the V1 screens use for registerDevOnOfflineListener.
    public void registerDeviceOnlineListener(OnDeviceOnlineListener onlineListener) {
        if (onlineListener != null) {
            devOnlineListenerList.addIfAbsent(onlineListener);
        }
    }

    /**
     * Told when the server reports that this account signed in elsewhere (event code 3).
     */
    public void registerConflictListener(ConnectionConflictListener listener) {
        if (listener != null && !conflictListenerList.contains(listener)) {
            conflictListenerList.add(listener);
        }
    }

    public void unRegisterConflictListener(ConnectionConflictListener listener) {
        conflictListenerList.remove(listener);
    }

    public void setDeviceAlertListener(DeviceAalertListener deviceAlertListener) {
        this.deviceAlertListener = deviceAlertListener;
    }

    /**
     * optString yields an empty string when the sn field is absent, and listeners then receive
     * that empty sn.
     */
    private void onThirdDevStatusChange(String json, int type) {
        JSONObject jsonObject = JsonUtil.getJsonObject(json);
        String sn = jsonObject.optString("sn");
        setDevOnOfflineCallback(sn, type);
    }

    // code: 0 offline, 1 online, 2 unbind, 3 device list update
    private void setDevOnOfflineCallback(String sn, int code) {

        // Iterates a copy-on-write snapshot, and each listener gets exactly one callback per call.
        // A code outside 0–3 notifies nobody.
        for (OnDeviceOnlineListener devOnlineListener : devOnlineListenerList) {
            switch (code) {
                case 0:
                    devOnlineListener.onDeviceOffLine(sn);
                    break;
                case 1:
                    devOnlineListener.onDeviceOnLine(sn);
                    break;
                case 2:
                    devOnlineListener.onDeviceUnbind(sn);
                    break;
                case 3:
                    devOnlineListener.onUpDeiceList(sn);
                    break;
            }
        }
    }

    /**
     * Returns null for a null category or when the factory has no match. The device captures
     * userID as it is at this moment, so one built before login holds the pre-login value. init
     * runs before the alert listener is attached.
     */
    public DeviceInterface getDevice(DeviceCategory category, boolean isOnline, String dn) {
        if (category == null) {
            return null;
        }

        DeviceInterface di = DeviceFactory.getDevice(category, isOnline, dn);
        if (di != null) {
            di.setContext(context);
            di.setUserID(userID);
            di.setHandlerThread(devHandlerThread);

            di.init(MqttManager.getMqttManager());
            di.setDeviceAlertLisenter(deviceAlertListener);
        }
        HmLogUtil.d(TAG, "getDevice di != null: " + (di != null));
        return di;
    }

    /**
     * Matches sn ignoring case, while isDeviceOnline compares case-sensitively. A null sn throws
     * NullPointerException here.
     */
    public Device getDeviceBySn(String sn) {
        synchronized (onlineDevices) {
            for (Device device : onlineDevices) {
                if (sn.equalsIgnoreCase(device.sn)) {
                    return device;
                }
            }
        }
        return null;
    }
    public boolean isDeviceOnline(String sn) {
        synchronized (onlineDevices) {
            for (Device device : onlineDevices) {
                if (device.sn.equals(sn)) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface CommandReceived {
        void received(String sn, String data);

        void onDeviceAdded(String sn);
    }

    public interface RefreshTokenListener {
        void refresh();
    }

    public interface DevReport {
        void report(String type, String json);
    }

    /**
     * Keeps an existing handler for the sn; to replace it, call removeChatListener first.
     */
    public void addChatListener(TcpSessionDataHandle listen, String sn) {
        if (!tcpSessionMap.containsKey(sn)) {
            tcpSessionMap.put(sn, listen);
        }
    }

    public void removeChatListener(String sn) {
        tcpSessionMap.remove(sn);
    }


    /**
     * Empty command or sn is logged and ignored. A device missing from onlineDevices is controlled
     * over HTTP with sn, cid and command. The response's data field is then fed to onReceivedMsg
     * as if the device had sent it, and HTTP errors are ignored. Otherwise the command bytes
     * (default charset) are sent natively on sendPool, and exceptions are only logged.
     */
    public void sendCommand(String command, String sn) {
        if (TextUtils.isEmpty(command) || TextUtils.isEmpty(sn)) {
            HmLogUtil.d(TAG, "sendCommand 发送的sn或command为空--sn: " + sn + " command: " + command);
            return;
        }
        HmLogUtil.d(TAG, "sendCommand--sn: " + sn, " command: " + command);
        // Updated even when the command later goes over HTTP.
        controlTimestamp = System.currentTimeMillis();
        com.syvovio.smartp.Device device = getDeviceBySn(sn);
        if (device == null) {
            HmLogUtil.d(TAG, "设备离线，走http控制");
            JSONObject jsonObject = JsonUtil.getJsonObject();
            JsonUtil.put(jsonObject, "sn", sn);
            JsonUtil.put(jsonObject, "cid", userID);
            JsonUtil.put(jsonObject, "command", command);
            HttpNetWork.getInstance().post("https://gateway.vendor.example/gateway/pushmsg/api/msg/pushMqttByCid", jsonObject, new HttpNetWork.SuccessLisenter() {
                @Override
                public void success(ResponseBean responseBean, JSONObject result) {
                    onReceivedMsg(sn, result.optString("data"));
                }
            }, new HttpNetWork.ErrorLisenter() {
                @Override
                public void error(int errorCode, String errorMsg) {

                }
            });
            return;
        }
        sendPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SmartPJni.getInstance().managerSendCommand(device, command.getBytes());
                } catch (Exception e) {
                    HmLogUtil.d(TAG, "sendCommand 错误:" + e.getMessage());

                }
            }
        });
    }

    /**
     * Login state is derived solely from userID being non-empty.
     */
    public boolean isLoginMQTT() {
        return !TextUtils.isEmpty(userID);
    }

    public void smartPJniDevAdd(String sn) {
        if (isLoginMQTT()) {
            SmartPJni.getInstance().managerAddListenDevice(sn);
        }

    }

    public void smartPJniDevRemove(String sn) {
        if (isLoginMQTT()) {
            SmartPJni.getInstance().managerRemoveListenDevice(sn);
        }

    }

    public void smartPJniRefreshToken(String newToken) {
        if (isLoginMQTT()) {
            SmartPJni.getInstance().setMqttToken(newToken);
        }
    }

    /**
     * Returns -1 when not logged in, without calling the native layer.
     */
    public int smartPJniGetDevNetWorkType(com.syvovio.smartp.Device device) {
        if (isLoginMQTT()) {
            return SmartPJni.getInstance().getDeviceNetWorkType(device);
        }
        return -1;
    }

    /**
     * A non-zero flag records when the app went to the background. flag 0 measures the time away,
     * and the native flag is forwarded only when logged in, while the timestamp logic always runs.
     * For example, backgrounding at t and returning at t+90s gives 90 > 60, so a fixed status
     * message is queued.
     */
    public void setAppFrontBack(int flag) {
        if (isLoginMQTT()) {
            SmartPJni.getInstance().setAppBackgroundOrNot(flag);
        }
        if (flag == 0) {
            // Zero means no background time has been recorded yet, so there is nothing to measure.
            if (appBackTimestamp == 0) {
                return;
            }
            long backTime = System.currentTimeMillis() - appBackTimestamp;
            long backTimeSeconds = backTime / 1000;
            HmLogUtil.d("IPPLAN", "退后台 " + backTimeSeconds + " 秒");
            if (backTimeSeconds > 60) {
                sendPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        HmLogUtil.d("IPPLAN", "退后台>60秒，随便发个消息让mqtt Server恢复");
                        byte[] check = ("AppMqttServerActivate").getBytes();
                        SmartPJni.getInstance().deviceSendStatus(check);
                    }
                });

            }

        } else {
            appBackTimestamp = System.currentTimeMillis();

        }
    }

    public void setNetworkChange() {
        if (isLoginMQTT()) {
            SmartPJni.getInstance().lanSwitching();
        }

    }

    /**
     * Set in setAppFrontBack when the app goes to the background. Public, so outside code can read
     * or reset it.
     */
    public long appBackTimestamp;
    /**
     * Set on every accepted sendCommand call. Nothing in this class reads it.
     */
    public long controlTimestamp;

    /**
     * Sends a fixed text as a devReport-type message, and does nothing when no DevReport is set.
     */
    public void ctrlPadSendToken() {
        if (devReport != null) {
            devReport.report(MSG_TYPE_REPORT, "CTRL_PAD_SEND_TOKEN");
        }

    }
}
