package com.pelmevia.device;

import android.content.Context;
import android.os.HandlerThread;

import com.pelmevia.xmpp.XmppUtil;

/**
 * One device as the control screens talk to it: commands go out through the transport it was
 * initialised with (MQTT or XMPP), state reports come back to the registered listeners.
 */
public interface DeviceInterface {

    void setContext(Context context);

    void setUserID(String userID);

    void setHandlerThread(HandlerThread handlerThread);

    void init(MqttManager mqttManager);

    void init(XmppUtil xmppUtil);

    void setDeviceAlertLisenter(DeviceAalertListener listener);

    void setDeviceSN(String sn);

    void setDeviceSNWithUuid(String sn, String uuid);

    void setEncryptKey(String sn, String encryptKey);

    /**
     * Network details of the device (Wi-Fi module type) as the device list gives them.
     */
    void Deviceinfo(String network);

    /**
     * Starts listening to the device and asks it for its whole state.
     */
    void connectDevice(String sn);

    void registerDeviceStatusListener(OnDeviceStatusChange listener);

    void unRegisterDeviceStatusListener(OnDeviceStatusChange listener);

    void registerDevicePropertyListener(OnDevicePropertyChange listener);

    /**
     * Sends a command (raw JSON text) to the device with the given SN.
     */
    void sendSyncRawCommand(String command, String sn);

    void setPower(int power);

    void setAutoMode(int autoMode);

    void setIPPDevList();

    /**
     * Firmware update information the device reported last, as JSON text.
     */
    String getDeviceUpdateInfo();

    String getDeviceNewVersion();

    boolean isForceUpdate();

    boolean isChooseUpdate();

    /**
     * Tells the device to update its firmware from the given URL.
     */
    void cmdDeviceUpdate(String updateUrl);

    void cmdDeviceUpdate();
}
