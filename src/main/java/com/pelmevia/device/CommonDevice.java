/*
 * Drives one device over MQTT or XMPP. It registers itself as the chat listener for the device's
 * key, sends JSON commands to the device's SN, and turns each incoming message into cache, alert,
 * property and status callbacks. init with a transport has to come before setDeviceSN or
 * connectDevice, because listen registers only with the managers already set; otherwise the key is
 * stored and registered on the next registerDeviceStatusListener call. The listener lists,
 * listenKey and updateInfo are shared between the register calls and AnalyzeReceivedMsg, which
 * iterates over copies of the lists.
 */
package com.pelmevia.device;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.hm.logutil.HmLogUtil;
import com.pelmevia.device.data.DeviceStatus;
import com.pelmevia.device.encrypt.EncryptUtil;
import com.pelmevia.xmpp.TcpSessionDataHandle;
import com.pelmevia.xmpp.XmppUtil;
import com.syvovio.superapp.SuperApplictacion;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A device of any category that speaks the JSON command protocol. Every message the device
 * sends is its new state: it is cached, passed to the status listeners and, where it carries
 * firmware-update fields, kept as the update information.
 */
public class CommonDevice implements DeviceInterface, TcpSessionDataHandle {
    private static final String TAG = "CommonDevice";

    private final DeviceCategory category;
    private final boolean isIntegration;
    /**
     * JSON command that asks the device for its whole state; when it is empty, connectDevice only
     * starts listening.
     */
    private final String statusCommand;

    private Context context;
    private String userID;
    /**
     * Set by setHandlerThread; while it is null, XMPP sends run on the calling thread.
     */
    private Handler handler;
    private MqttManager mqttManager;
    private XmppUtil xmppUtil;
    private DeviceAalertListener alertListener;
    protected String sn;
    private String uuid;
    /**
     * Key under which the transport hands this device's messages over: the SN, or for a gateway
     * sub-device its UUID.
     */
    private String listenKey;
    private String network;
    /**
     * Last message that carried firmware-update fields, as JSON text; it starts as "{}" so the
     * update getters return empty or false instead of failing to parse.
     */
    private String updateInfo = "{}";

    /**
     * Whether this list is empty changes how listen registers with MQTT; emptying it removes the
     * MQTT registration.
     */
    private final List<OnDeviceStatusChange> statusListeners = new ArrayList<>();
    private final List<OnDevicePropertyChange> propertyListeners = new ArrayList<>();

    protected CommonDevice(DeviceCategory category, boolean isIntegration, String statusCommand) {
        this.category = category;
        this.isIntegration = isIntegration;
        this.statusCommand = statusCommand;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setUserID(String userID) {
        this.userID = userID;
    }

    @Override
    public void setHandlerThread(HandlerThread handlerThread) {
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    public void init(MqttManager mqttManager) {
        this.mqttManager = mqttManager;
    }

    @Override
    public void init(XmppUtil xmppUtil) {
        this.xmppUtil = xmppUtil;
    }

    @Override
    public void setDeviceAlertLisenter(DeviceAalertListener listener) {
        this.alertListener = listener;
    }

    @Override
    public void setDeviceSN(String sn) {
        // An empty SN is ignored, so the current SN and registration are kept.
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        this.sn = sn;
        listen(sn);
    }

    @Override
    public void setDeviceSNWithUuid(String sn, String uuid) {
        // Unlike setDeviceSN, an empty sn is stored here; with an empty uuid the SN is the key,
        // and if both are empty listen does nothing.
        this.uuid = uuid;
        this.sn = sn;
        listen(TextUtils.isEmpty(uuid) ? sn : uuid);
    }

    private void listen(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Moving to a new key first removes the MQTT registration of the old one.
        if (listenKey != null && !listenKey.equals(key)) {
            stopListen();
        }
        listenKey = key;
        if (mqttManager != null) {
            // an object nobody listens to gets the messages only while no other object of the key does
            if (!statusListeners.isEmpty()) {
                mqttManager.removeChatListener(key);
            }
            mqttManager.addChatListener(this, key);
        }
        if (xmppUtil != null) {
            // XMPP keys are upper-cased with Locale.US so the key does not depend on the phone's
            // language settings.
            xmppUtil.addChatListener(this, key.toUpperCase(Locale.US));
        }
    }

    @Override
    public void setEncryptKey(String sn, String encryptKey) {
        EncryptUtil.setEncryptKey(sn, encryptKey);
    }

    @Override
    public void Deviceinfo(String network) {
        this.network = network;
    }

    @Override
    public void connectDevice(String sn) {
        setDeviceSN(sn);
        // Listening starts before the state request is sent, so the reply reaches
        // AnalyzeReceivedMsg as the first status.
        if (!TextUtils.isEmpty(statusCommand)) {
            sendSyncRawCommand(statusCommand, sn);
        }
    }

    @Override
    public void registerDeviceStatusListener(OnDeviceStatusChange listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
            // Registers again under the current key so this object takes over MQTT delivery now
            // that it has a listener; before an SN is set listenKey is null and listen returns at
            // once.
            listen(listenKey);
        }
    }

    @Override
    public void unRegisterDeviceStatusListener(OnDeviceStatusChange listener) {
        // Removing the last listener drops the MQTT registration of the key, which also ends MQTT
        // delivery to this object's property and alert listeners.
        statusListeners.remove(listener);
        if (statusListeners.isEmpty()) {
            stopListen();
        }
    }

    @Override
    public void registerDevicePropertyListener(OnDevicePropertyChange listener) {
        if (listener != null && !propertyListeners.contains(listener)) {
            propertyListeners.add(listener);
        }
    }

    @Override
    public void sendSyncRawCommand(String command, String sn) {
        // Nothing is sent for an empty command or SN, as happens before setDeviceSN.
        if (TextUtils.isEmpty(command) || TextUtils.isEmpty(sn)) {
            return;
        }
        // MQTT is used when both transports are set; its sendCommand is called on the caller's
        // thread.
        if (mqttManager != null) {
            mqttManager.sendCommand(command, sn);
        } else if (xmppUtil != null) {
            final String target = sn;
            // With a handler the XMPP send runs on the handler thread, off the caller's thread;
            // send errors are only logged.
            Runnable send = new Runnable() {
                @Override
                public void run() {
                    try {
                        xmppUtil.sendComand(command, target);
                    } catch (Exception e) {
                        HmLogUtil.e(TAG, "xmpp send failed: " + e.getMessage());
                    }
                }
            };
            if (handler != null) {
                handler.post(send);
            } else {
                send.run();
            }
        }
    }

    @Override
    public void setPower(int power) {
        sendSetCommand("power", power);
    }

    @Override
    public void setAutoMode(int autoMode) {
        sendSetCommand("autoMode", autoMode);
    }

    private void sendSetCommand(String key, int value) {
        // setPower(1), for example, sends {"cmd":"set","power":1} to the current SN.
        JSONObject cmd = new JSONObject();
        try {
            cmd.put("cmd", "set");
            cmd.put(key, value);
        } catch (JSONException e) {
            return;
        }
        sendSyncRawCommand(cmd.toString(), sn);
    }

    @Override
    public void setIPPDevList() {
        // Devices of this kind are reached through the cloud; there is no local IPP list to keep.
    }

    @Override
    public String getDeviceUpdateInfo() {
        return updateInfo;
    }

    @Override
    public String getDeviceNewVersion() {
        // Each update getter parses updateInfo again; a missing field gives "" or false.
        try {
            return new JSONObject(updateInfo).optString("newVersion");
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public boolean isForceUpdate() {
        try {
            return new JSONObject(updateInfo).optBoolean("forceUpdate");
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    public boolean isChooseUpdate() {
        try {
            JSONObject info = new JSONObject(updateInfo);
            // A choosable update is a new version that is not forced:
            // {"newVersion":"2.1","forceUpdate":false} gives true,
            // {"newVersion":"2.1","forceUpdate":true} gives false, and {} gives false.
            return !info.optBoolean("forceUpdate") && !TextUtils.isEmpty(info.optString("newVersion"));
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    public void cmdDeviceUpdate(String updateUrl) {
        JSONObject cmd = new JSONObject();
        try {
            cmd.put("cmd", "update");
            // A null URL is sent as an empty string.
            cmd.put("updateURL", updateUrl == null ? "" : updateUrl);
        } catch (JSONException e) {
            return;
        }
        sendSyncRawCommand(cmd.toString(), sn);
    }

    @Override
    public void cmdDeviceUpdate() {
        String url = "";
        try {
            // Uses the URL the device last reported; if none was reported, an update command with
            // an empty URL is still sent.
            url = new JSONObject(updateInfo).optString("updateURL");
        } catch (JSONException e) {
            // no update information reported yet
        }
        cmdDeviceUpdate(url);
    }

    /**
     * A message from the device: its new state.
     */
    @Override
    public void AnalyzeReceivedMsg(String message, String from) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // A sub-device's messages arrive under its UUID; they are reported under its SN.
        String deviceSn = TextUtils.isEmpty(from) || (uuid != null && uuid.equals(from)) ? sn : from;
        // When from is empty or equals uuid, deviceSn is the stored sn; any other from is used as
        // given.
        try {
            JSONObject json = new JSONObject(message);
            // Any one of the three update fields makes the whole message the new updateInfo, so
            // fields left out of it read as empty afterwards.
            if (json.has("newVersion") || json.has("updateURL") || json.has("forceUpdate")) {
                updateInfo = json.toString();
            }
            if (json.has("alert") && alertListener != null) {
                alertListener.onDeviceAlert(deviceSn, category, json.optString("alert"));
            }
            // Each property listener gets one call per top-level key, so {"power":1,"mode":2}
            // gives two calls; iterating a copy lets listeners register during delivery.
            for (OnDevicePropertyChange listener : new ArrayList<>(propertyListeners)) {
                java.util.Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    listener.onPropertyChange(new DeviceProperty(key, json.opt(key)), json.opt(key));
                }
            }
        } catch (JSONException e) {
            // not JSON: passed on as it came
        }
        // The raw message is cached in the app-wide status map under deviceSn, JSON or not, before
        // the status listeners run.
        if (context != null && context.getApplicationContext() instanceof SuperApplictacion && deviceSn != null) {
            ((SuperApplictacion) context.getApplicationContext()).deviceStatus.put(deviceSn, message);
        }
        // Status listeners get the raw text, so messages that are not JSON still reach them.
        DeviceStatus status = new DeviceStatus(deviceSn, message);
        for (OnDeviceStatusChange listener : new ArrayList<>(statusListeners)) {
            listener.onStatusChange(status);
        }
    }

    private void stopListen() {
        // Only MQTT is unregistered; listenKey is kept, so a later listener registration adds the
        // same key again.
        if (listenKey != null && mqttManager != null) {
            mqttManager.removeChatListener(listenKey);
        }
    }
}
