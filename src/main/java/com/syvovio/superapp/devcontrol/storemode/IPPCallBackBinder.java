/*
 * Implements the IIppEvent callbacks as an Android Binder, with every method body empty, so any
 * event passed to an instance is accepted and ignored. It fits anywhere an IIppEvent or a Binder
 * is expected and changes no state.
 */
package com.syvovio.superapp.devcontrol.storemode;

import android.os.Binder;

import com.syvovio.ippmodel.IIppEvent;
import com.syvovio.ippmodel.IPPMsg;
import com.syvovio.ippmodel.IppDevice;
import com.syvovio.ippmodel.IppEventMsg;
import com.syvovio.ippmodel.IppHocoStatus;
import com.syvovio.ippmodel.VoiceMsg;

import java.util.List;

public class IPPCallBackBinder extends  android.os.Binder implements IIppEvent {

	public IPPCallBackBinder() {
	}

	/**
	 * Empty entry point; running it does nothing.
	 */
	public static void main(String[] args) {

	}

	@Override
	public void onMsgReceived(IPPMsg msg) {

	}

	@Override
	public void onMinaReturn(String message) {

	}

	@Override
	public void onDeviceEvent(IppDevice device, String name, int value) {

	}

	/**
	 * Overload for device events that arrive as raw bytes rather than as a name and value pair.
	 */
	@Override
	public void onDeviceEvent(IppDevice IppDevice, byte[] data) {

	}

	@Override
	public void onDeviceOnline(String userId, String douid, int sensorType, boolean online) {

	}

	@Override
	public void onFriendOnline(String douid, boolean isOnline) {

	}

	@Override
	public void onDeviceAdd(IppDevice IppDevice) {

	}

	@Override
	public void onDeviceRemove(int devid) {

	}

	@Override
	public void onGetScreen(int devid, byte[] data) {

	}

	@Override
	public void onSendVoiceMsgResponse(int seq, boolean success) {

	}

	@Override
	public void onRecvVoiceMsg(VoiceMsg voiceMsg) {

	}

	@Override
	public void onUpdateValuesList(List<IppEventMsg> valueMsgList) {

	}

	/**
	 * The cooker status, time and error callbacks below are also no-ops.
	 */
	@Override
	public void OnSendHocoStatus(int cookerId, IppHocoStatus status) {

	}

	@Override
	public void OnSendHighHocoStatus(int cookerId, IppHocoStatus status) {

	}

	@Override
	public void OnSendCookerTimeLeft(int cookerId, int cookerType, int setValue) {

	}

	@Override
	public void OnSendCookerTotalTime(int cookerId, int cookerType, int totalTime) {

	}

	@Override
	public void OnErrorSend(int errorId, int errorCode, int trafficInfo) {

	}

	@Override
	public void onIPPNetworkDisconnect() {

	}

	@Override
	public void onKickOff(String douid, int devid, String message) {

	}

	@Override
	public void OnStatusReport(String context, String status) {

	}

	@Override
	public void onDeviceEventUpdate(int devid, int index) {

	}

	@Override
	public void onDeviceEventReport(IppDevice IppDevice, int action, int status,
			String message) {

	}

	@Override
	public void onIPPDeviceSetAck(IppDevice IppDevice, int action, int status) {

	}

	@Override
	public void onIPPDeviceChannelChange(String topicId, String olddouid, String newdouid,String channel) {
		
	}



}
