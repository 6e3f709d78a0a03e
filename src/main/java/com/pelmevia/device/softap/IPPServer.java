/*
 * Binds to the local IppCoreService, registers a callback binder with it once it connects, and
 * mirrors device add and remove events into a SparseArray keyed by device ID. Online listeners
 * hear each add and each remove of a known device; the event-report listener hears adds and event
 * reports; connect listeners are relayed service connect and disconnect. Lookups by ID read the
 * local array, while getDeviceBySn and hasDevice query the bound service, so they rely on the
 * service having connected. StartLocalSession begins the flow and unBindService ends it.
 */
package com.pelmevia.device.softap;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.util.SparseArray;

import com.syvovio.ippmodel.IIppEvent;
import com.syvovio.ippmodel.IPPMsg;
import com.syvovio.ippmodel.IppAirConditionner;
import com.syvovio.ippmodel.IppDevice;
import com.syvovio.ippmodel.IppEventMsg;
import com.syvovio.ippmodel.IppHocoStatus;
import com.syvovio.ippmodel.VoiceMsg;
import com.syvovio.ippservice.IppCoreService;
import com.pelmevia.device.data.DeviceInfo;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class IPPServer {

	static IPPServer instance;
	/**
	 * Set in onServiceConnected when the binder is an IppCoreBinder, and null before that.
	 */
	private IppCoreService.IppCoreBinder mBinder = null;
	ArrayList<IppDeviceOnlineListener> ippOnlineListeners =  new ArrayList<>();
	/**
	 * Keyed by getDeviceID(); filled by onDeviceAdd and emptied by onDeviceRemove.
	 */
	SparseArray<IppDevice> deviceList = new SparseArray<>();

	private IppDeviceEvenReportListener eventReportListener;

	private ArrayList<IPPConnectListener> connectListener = new ArrayList<IPPConnectListener>();

	// 自定义实现回调函数，只保留收到设备的时候改变设置
	private class CallbackBinder extends Binder implements IIppEvent {

		@Override
		public void OnStatusReport(String sn, String mJSON){

		}

		@Override
		public void OnSendHocoStatus(int mDeviceAddress, IppHocoStatus mHocoStatus){

		}

		@Override
		public void onMsgReceived(IPPMsg msg) {

		}

		@Override
		public void onMinaReturn(String jsonStr) {

		}


		@Override
		public void OnErrorSend(final int mDeviceAddress, int mError, int mErrorValue){

		}

		@Override
		public void onKickOff(String account, int reason, String msg) {

		}

		@Override
		public void onDeviceEvent(IppDevice device, String event, int value) {

		}

		@Override
		public void onDeviceEvent(IppDevice device , byte[] data) {

		}

		@Override
		public void onFriendOnline(String friend, boolean online) {

		}

		@Override
		public void onDeviceOnline(String sn, String name, int deviceId, boolean online) {
			Log.d("IPPServer",sn+"onDeviceOnline"+name);
		}

		@Override
		public void onDeviceEventUpdate(int mDeviceID, int status) {
			Log.d("IPPServer",mDeviceID+"onDeviceOnline"+status);
		}

		@Override
		public void onDeviceAdd(IppDevice newDevice) {
			Log.d("SmartAP","onDeviceAdd"+newDevice.getDeviceType());

			// append is fast for ascending IDs and still places an out-of-order ID correctly, and
			// a repeated ID replaces the earlier entry. The device is stored before the listeners
			// run, so getDevice finds it inside their callbacks.
			deviceList.append(newDevice.getDeviceID(),newDevice);
			for(IppDeviceOnlineListener lis : ippOnlineListeners){
				// Listeners receive the ID as a decimal string plus the UUID; for example, ID 7
				// becomes "7".
				lis.onDeviceOnLine(String.valueOf(newDevice.getDeviceID()),newDevice.getUUID());
			}
			if(eventReportListener != null){
				eventReportListener.deviceAdd(newDevice);
			}
		}

		@Override
		public void onDeviceRemove(int deviceId) {

			// Listeners are told only when the ID is known, and the entry is read before removal
			// so its UUID is still available; removing an unknown ID changes nothing.
			IppDevice dev = deviceList.get(deviceId);
			if(dev != null){
				for(IppDeviceOnlineListener lis : ippOnlineListeners){
					lis.onDeviceOffLine(String.valueOf(deviceId),dev.getUUID());
				}
			}
			deviceList.remove(deviceId);
		}

		@Override
		public void onDeviceEventReport(IppDevice device, int eventType, int eventValue, String value) {
			if(eventReportListener != null) {
				eventReportListener.eventReport(device, eventType, eventValue, value);
			}
		}

		@Override
		public void onGetScreen(int nDeviceID, byte[] data) {

		}

		@Override
		public void onRecvVoiceMsg(VoiceMsg voiceMsg) {

		}

		@Override
		public void onSendVoiceMsgResponse(int msgId, boolean success) {

		}

		@Override
		public void onIPPNetworkDisconnect() {

		}

		@Override
		public void onIPPDeviceChannelChange(String sn, String oldUrl, String newUrl, String newSN) {

		}

		@Override
		public void onIPPDeviceSetAck(IppDevice snArg, int successArg, int typeArg) {

		}

		@Override
		public void onUpdateValuesList(List<IppEventMsg> list) {

		}

		@Override
		public void OnSendCookerTotalTime(int mDeviceAddress, int cookerNum, int totaltime){

		}

		@Override
		public void OnSendCookerTimeLeft(int mDeviceAddress, int timenow, int timeleft){

		}

		@Override
		public void OnSendHighHocoStatus(int mDeviceAddress, IppHocoStatus mHocoStatus){

		}
	}


	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			for(IPPConnectListener lis : connectListener){
				lis.onServiceDisconnected(name);
			}
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			// A callback can be registered only on an IppCoreBinder, but connect listeners are
			// notified in either case.
			if (service instanceof IppCoreService.IppCoreBinder) {
				mBinder = ((IppCoreService.IppCoreBinder) service).getService();
				Log.v("SmartAP", "onServiceConnected");
				Log.d("AirCondition", "onServiceConnected !"+System.currentTimeMillis());
				CallbackBinder cb = new CallbackBinder();
				mBinder.registerEventHandler(cb);
			}
			for(IPPConnectListener lis : connectListener){
				lis.onServiceConnected(name,service);
			}
		}
	};


	/**
	 * BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later in
	 * onServiceConnected, not during this call.
	 */
	public void StartLocalSession(Context ctx) {
			Intent intent = new Intent(ctx, IppCoreService.class);
			ctx.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Exceptions from unbindService, such as for a connection that was never bound, are swallowed.
	 */
	public void unBindService(Context ctx){
		try{
			ctx.unbindService(mConnection);
		}catch(Exception e){

		}

	}

	public void setEventReportListener(IppDeviceEvenReportListener listener){
		eventReportListener = listener;
	}

	public IppDevice getDevice(int deviceId){
		return deviceList.get(deviceId);
	}

	/**
	 * Returns only an IppAirConditionner whose UUID matches case-insensitively, so "abc" matches
	 * "ABC". An empty or null serial, or no match, gives null. It reads the service's own list,
	 * not deviceList.
	 */
	public IppDevice getDeviceBySn(String sn){
		IppDevice ippAcDev= null;
		if(!TextUtils.isEmpty(sn)){
			List<IppDevice> list = mBinder.getIppDevices();
			for(IppDevice dev : list){
				if(dev instanceof IppAirConditionner && dev.getUUID().equalsIgnoreCase(sn)){
					ippAcDev = (IppAirConditionner) dev;
					return ippAcDev;
				}
			}
		}

		return ippAcDev;
	}

	public List<IppDevice> getDevices(){
		List<IppDevice> list = new ArrayList<IppDevice>();
		// Copies the values into a new list in ascending ID order, so callers can change the list
		// without affecting deviceList.
		int nsize = deviceList.size();
        for ( int i =0; i < nsize ; i ++) {
			IppDevice device = deviceList.valueAt(i);
			list.add(device);
        }
        return list;
	}

	/**
	 * Returns null for an unknown ID; otherwise builds the info from the device's UUID and name.
	 */
	public DeviceInfo getDeviceInfo(Integer id){
		DeviceInfo deviceInfo = null;
		IppDevice device = getDevice(id);
		if(device == null){
			return deviceInfo;
		}

		deviceInfo = new DeviceInfo(device.getUUID(),device.mName);
		deviceInfo.setmName(device.mName);

		return deviceInfo;
	}

	/**
	 * Builds one DeviceInfo per stored device, in ascending ID order; with no devices stored it
	 * returns an empty list.
	 */
	public List<DeviceInfo> getDeviceList(){
		List<IppDevice> list = getDevices();
		if(list == null){
			return null;
		}

		List<DeviceInfo> devList = new ArrayList<>();
		for(IppDevice device : list){
			DeviceInfo dev = new DeviceInfo(device.getUUID(),device.mName);
			dev.setmName(device.mName);
			devList.add(dev);
		}

		return devList;
	}
	
	/**
	 * Treats the serial as a decimal device ID and asks the service, not deviceList; "12" looks up
	 * ID 12, and a non-numeric string throws NumberFormatException.
	 */
	public boolean hasDevice(String sn){
		IppDevice dev = mBinder.getIppDevice(Integer.parseInt(sn));
		return dev != null;
	}

	/**
	 * Ignores null and already-registered listeners, so each listener is notified once per event.
	 */
	public void registerDevicOnLineListener(IppDeviceOnlineListener listener){
		if(listener != null && !ippOnlineListeners.contains(listener)){
			ippOnlineListeners.add(listener);
		}
	}

	public void unRegisterDevicOnLineListener(IppDeviceOnlineListener listener){
		if(listener != null ){
			ippOnlineListeners.remove(listener);
		}
	}
	
	/**
	 * Same duplicate and null rule as the online listeners, so each connect listener is relayed
	 * each service event once.
	 */
	public void addConnectListener(IPPConnectListener ipplis){
		if(ipplis != null && !connectListener.contains(ipplis)){
			connectListener.add(ipplis);
		}
	}
	
	public void removeConnectListener(IPPConnectListener ipplis){
		if(ipplis != null){
			connectListener.remove(ipplis);
		}
	}
	
}
