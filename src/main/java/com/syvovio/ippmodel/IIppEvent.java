/*
 * Callback set for the local IPP session, which a client registers through IppCoreService's
 * binder. Of these methods, that service invokes onDeviceAdd for each device it discovers and
 * onDeviceEventReport for each value a known device reports later. Both are called on the
 * discovery thread, not the main thread.
 */
package com.syvovio.ippmodel;

import java.util.List;

/**
 * Events of the local IPP session: devices found or lost on the LAN/soft-AP network and what
 * they report. IppCoreService calls the handler registered with its binder.
 */
public interface IIppEvent {
    void OnStatusReport(String sn, String json);

    void OnSendHocoStatus(int deviceAddress, IppHocoStatus hocoStatus);

    void onMsgReceived(IPPMsg msg);

    void onMinaReturn(String json);

    void OnErrorSend(int deviceAddress, int error, int errorValue);

    void onKickOff(String account, int reason, String msg);

    void onDeviceEvent(IppDevice device, String event, int value);

    void onDeviceEvent(IppDevice device, byte[] data);

    void onFriendOnline(String friend, boolean online);

    void onDeviceOnline(String sn, String name, int deviceId, boolean online);

    void onDeviceEventUpdate(int deviceId, int status);

    /**
     * Called once per newly discovered device and again for every already known device at the
     * moment a handler registers.
     */
    void onDeviceAdd(IppDevice device);

    void onDeviceRemove(int deviceId);

    /**
     * Called with the event and value numbers from the device's datagram (0 when absent) and its
     * "param" text ("" when absent), while the service holds its device-list lock.
     */
    void onDeviceEventReport(IppDevice device, int eventType, int eventValue, String value);

    void onGetScreen(int deviceId, byte[] data);

    void onRecvVoiceMsg(VoiceMsg voiceMsg);

    void onSendVoiceMsgResponse(int msgId, boolean success);

    void onIPPNetworkDisconnect();

    void onIPPDeviceChannelChange(String sn, String oldUrl, String newUrl, String newSn);

    void onIPPDeviceSetAck(IppDevice device, int success, int type);

    void onUpdateValuesList(List<IppEventMsg> list);

    void OnSendCookerTotalTime(int deviceAddress, int cookerNum, int totalTime);

    void OnSendCookerTimeLeft(int deviceAddress, int timeNow, int timeLeft);

    void OnSendHighHocoStatus(int deviceAddress, IppHocoStatus hocoStatus);
}
