package com.syvovio.superapp.ippoperation;

import android.os.Binder;

import com.syvovio.ippmodel.IIppEvent;
import com.syvovio.ippmodel.IPPMsg;
import com.syvovio.ippmodel.IppDevice;
import com.syvovio.ippmodel.IppEventMsg;
import com.syvovio.ippmodel.IppHocoStatus;
import com.syvovio.ippmodel.VoiceMsg;

import java.util.List;

/**
 * A Binder that implements IIppEvent with every callback left empty. Device, message, voice,
 * status and network notifications passed to it are received and dropped. It holds no state, and
 * its static main does nothing. A subclass can override individual callbacks to act on the events
 * it needs.
 */
public class IPPCallBackBinder extends Binder implements IIppEvent {

	/**
	 * Added devices are not recorded or forwarded from here.
	 */
	@Override
	public void onDeviceAdd(IppDevice newdevice) {

	}

	@Override
	public void onDeviceRemove(int id) {

	}

	@Override
	public void onDeviceEventUpdate(int eventtype, int eventvalue) {

	}

	@Override
	public void onDeviceEventReport(IppDevice dev, int eventtype, int param1,
			String param2) {

	}

	@Override
	public void onUpdateValuesList(List<IppEventMsg> events) {

	}

	@Override
	public void OnSendHocoStatus(int id, IppHocoStatus status) {

	}

	@Override
	public void onKickOff(String userid, int logintype, String msg) {

	}

	@Override
	public void onIPPDeviceChannelChange(String ownerID, String devsn, String channelid,
			String channelname) {

	}

	@Override
	public void onDeviceOnline(String ownerID, String devsn, int devtype,
			boolean online) {

	}

	@Override
	public void OnSendCookerTotalTime(int id, int cookernum, int totaltime) {

	}

	@Override
	public void OnErrorSend(int id, int mError, int mErrorValue) {

	}

	@Override
	public void OnSendCookerTimeLeft(int id, int timenum, int timeleft) {

	}

	@Override
	public void OnSendHighHocoStatus(int id, IppHocoStatus status) {

	}

	@Override
	public void onMsgReceived(IPPMsg msg) {

	}

	@Override
	public void onIPPDeviceSetAck(IppDevice dev, int funid, int isok) {

	}

	@Override
	public void OnStatusReport(String uuid, String heaterstatus) {

	}

	@Override
	public void onMinaReturn(String json) {

	}

	@Override
	public void onGetScreen(int devid, byte[] bitmap) {

	}

	@Override
	public void onDeviceEvent(IppDevice dev, byte[] data) {

	}

	@Override
	public void onDeviceEvent(IppDevice dev, String data, int length) {

	}

	@Override
	public void onFriendOnline(String friendID, boolean online) {

	}

	/**
	 * A network disconnect triggers no local reaction in this class.
	 */
	@Override
	public void onIPPNetworkDisconnect() {

	}

	@Override
	public void onRecvVoiceMsg(VoiceMsg msg) {

	}

	@Override
	public void onSendVoiceMsgResponse(int recvusr, boolean success) {

	}

	public static void main(String[] args) {

	}

}
