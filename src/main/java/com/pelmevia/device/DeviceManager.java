/*
 * Process-wide singleton that owns one XMPP helper and one background handler thread, and hands
 * both to every device object it builds through DeviceFactory. XMPP events come in through a
 * connection listener, a presence listener and a chat listener, all wired in the constructor. A
 * stream conflict sets a synchronized flag and is passed to the conflict listeners, while presence
 * changes and incoming chat messages are passed to the online listeners. A separate local IPP
 * server session can be started, queried and stopped through the same object. initDeviceManager
 * and login should run before getDevice, so that devices receive the stored context and user ID.
 */
package com.pelmevia.device;

import android.content.Context;
import android.os.HandlerThread;
import android.util.Log;

import com.syvovio.ippmodel.IppDevice;
import com.pelmevia.device.softap.IPPConnectListener;
import com.pelmevia.device.softap.IPPServer;
import com.pelmevia.device.softap.IppDeviceOnlineListener;
import com.pelmevia.xmpp.BindedDevice;
import com.pelmevia.xmpp.ConnectionConflictListener;
import com.pelmevia.xmpp.DevicePresenceListener;
import com.pelmevia.xmpp.TcpSessionDataHandle;
import com.pelmevia.xmpp.XmppLoginResult;
import com.pelmevia.xmpp.XmppUtil;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

/**
 * Description：设备管理总类
 */

public class DeviceManager {
	private static final String TAG = "DeviceManager";
	/**
	 * Lazily created by getDeviceManager and never cleared afterwards, so release leaves the same
	 * instance in place.
	 */
	private static DeviceManager devManager = null;
	private boolean isInited = false;
	/**
	 * Null until startIPPServer runs with a non-null context, and each such call replaces it with
	 * a fresh server.
	 */
	private IPPServer ippDevice;
	private static final String HANDLER_THREAD_NAME = "DEV_MANAGER_HANDLER";
	private Context context;
	private String userID;
	// Copy-on-write, so listeners may register or unregister while others are being notified.
	private CopyOnWriteArrayList<ConnectionConflictListener> conflictListenerList = new CopyOnWriteArrayList<>();
	private CopyOnWriteArrayList<OnDeviceOnlineListener> onlineListenerList = new CopyOnWriteArrayList<>();
	/**
	 * Set to true when the stream closes with a conflict error; only setConflicted sets it back to
	 * false.
	 */
	private boolean hasConflicted = false;
	private boolean hasLogout = false;
	/**
	 * Handed to each device that getDevice builds after it is set; devices built earlier keep the
	 * value they were given.
	 */
	DeviceAalertListener deviceAlertListener;

	private ConnectionListener mConnectionListener = new ConnectionListener() {
		@Override
		public void connectionClosed() {

		}

		@Override
		public void connectionClosedOnError(Exception e) {
			// Exact match on the whole message: "stream:error (conflict)" counts, while any other
			// text does not. Calling equals on the literal also gives false rather than an
			// exception when getMessage returns null.
			boolean error = "stream:error (conflict)".equals(e.getMessage());
			Log.v(TAG, "connectionClosedOnError " + e.getMessage() + " error " + error);
			if (error) {
				// The flag is set before the listeners run, so they already read hasConflicted()
				// as true.
				setConflicted(true);
				for (ConnectionConflictListener lis : conflictListenerList) {
					lis.onConnectionConflict();
				}
			}
		}

		@Override
		public void reconnectingIn(int seconds) {

		}

		@Override
		public void reconnectionSuccessful() {
			// Only notifies the listeners; the conflict flag stays as it was.
			for (ConnectionConflictListener lis : conflictListenerList) {
				lis.onReconnect();
			}
		}

		@Override
		public void reconnectionFailed(Exception e) {

		}

		@Override
		public void authenticated(XMPPConnection connection) {

		}

		@Override
		public void connected(XMPPConnection connection) {

		}
	};

    TcpSessionDataHandle chatListener = new TcpSessionDataHandle()
    {
        @Override
        public void AnalyzeReceivedMsg(String message, String from)
        {
            // any message from a device marks it as online
            presenceListener.onDevicePresenceChanged(from, true);
        }
    };

	/**
	 * Shared by the XMPP presence callback and chatListener. Each online listener gets one call
	 * per event: onDeviceOnLine or onDeviceOffLine, chosen by isOnline.
	 */
	private DevicePresenceListener presenceListener = new DevicePresenceListener() {
		@Override
		public void onDevicePresenceChanged(String from, boolean isOnline) {
			for (OnDeviceOnlineListener lis : onlineListenerList) {
				if (isOnline) {
					lis.onDeviceOnLine(from);
				} else {
					lis.onDeviceOffLine(from);
				}
			}
		}
	};

	/**
	 * Started once in the constructor and shared by every device from getDevice; nothing in this
	 * class stops it.
	 */
	private HandlerThread devHandlerThread = new HandlerThread(
			HANDLER_THREAD_NAME);
	private XmppUtil xmppUtil;

	/**
	 * Private, so getDeviceManager is the only way to obtain an instance; the thread is started
	 * and all three XMPP listeners are attached before the instance is returned.
	 */
	private DeviceManager() {
		devHandlerThread.start();
		xmppUtil = new XmppUtil("xmpp.vendor.example", "5222", "im.example");
		xmppUtil.setOutConnectionListener(mConnectionListener);
		xmppUtil.registerDevicePresenceListener(presenceListener);
        xmppUtil.addChatListener(chatListener, "ROOT_SN");
	}

	/**
	 * Synchronized, so two first calls on different threads cannot build two instances.
	 */
	public static synchronized DeviceManager getDeviceManager() {
		if (devManager == null) {
			devManager = new DeviceManager();
		}
		return devManager;
	}

	/**
	 * Returns null for a null category or when the factory yields nothing. Otherwise the context,
	 * user ID and shared thread are set, then init receives the XMPP helper, and the alert
	 * listener is attached last.
	 */
	public DeviceInterface getDevice(DeviceCategory devCategory, boolean isIntegration, String command) {
		DeviceInterface di = null;
		if (devCategory == null) {
			return di;
		}

		di =  DeviceFactory.getDevice(devCategory, isIntegration, command);
			
		if (di != null) {
			di.setContext(context);
			di.setUserID(userID);
			di.setHandlerThread(devHandlerThread);
			di.init(xmppUtil);
			di.setDeviceAlertLisenter(deviceAlertListener);
		}

		return di;
	}
	
	public void setDeviceAlertListener(DeviceAalertListener deviceAlertListener){
		this.deviceAlertListener = deviceAlertListener;
	}
	
	public void initDeviceManager(Context con) {
		context = con;
	}

	public void setXmppMessageReceivedListener(ReceiveMessageInterface messageReceived) {
		if(xmppUtil != null){
			xmppUtil.setMessageReceivedListener(messageReceived);
		}
	}
	
	/**
	 * Clears the context and detaches only the outer connection listener. The presence and chat
	 * listeners, the thread and the singleton remain, so getDevice passes a null context until
	 * initDeviceManager runs again.
	 */
	public void release() {
		 context = null;
		 if(xmppUtil != null ){
			 xmppUtil.setOutConnectionListener(null);
		 }
	}

	public boolean register(String account, String password) {
		return xmppUtil.register(account, password);
	}

	public synchronized boolean hasConflicted() {
		return hasConflicted;
	}

	public synchronized void setConflicted(boolean b) {
		hasConflicted = b;
	}
	
	public synchronized boolean hasLogout() {
		return hasLogout;
	}

	public synchronized void setLogout(boolean b) {
		hasLogout = b;
	}

	/**
	 * Returns FAILED without contacting the helper when either argument is null. Otherwise userID
	 * is stored before the attempt, so it is kept even when the login fails.
	 */
	public XmppLoginResult login(String user, String pwd) {
		XmppLoginResult result = XmppLoginResult.FAILED;
		if(user == null || pwd == null){
			return result;
		}
		userID = user;
        result = xmppUtil.login(user, pwd);
		return result;
	}


	public boolean addFriend(String friend) {
		return xmppUtil.addFriend(friend);
	}

	public void removeFriend(String friend) {
		xmppUtil.removeFriend(friend);
	}

	/**
	 * Runs on a new thread so the caller returns at once; it does not change hasLogout, which only
	 * setLogout changes.
	 */
	public void logout() {
		new Thread() {
			@Override
			public void run() {
				xmppUtil.logout();
			}
		}.start();
	}

	public boolean isAuth() {
		return xmppUtil.isAuth();
	}

	public ArrayList<BindedDevice> getFriends() {
		return xmppUtil.getFriends();
	}

	/**
	 * addIfAbsent keeps one entry per listener, so a listener registered twice is still notified
	 * once.
	 */
	public void registerConflictListener(ConnectionConflictListener listener) {
		if (listener != null) {
			conflictListenerList.addIfAbsent(listener);
		}
	}

	public void unRegisterConflictListener(ConnectionConflictListener listener) {
		if (listener != null && conflictListenerList.contains(listener)) {
			conflictListenerList.remove(listener);
		}
	}

	public IPPServer getIppDevice() {
		return ippDevice;
	}

	/**
	 * Does nothing for a null context. Online listeners must be registered after this call,
	 * because the register methods reach only the server instance current at that time.
	 */
	public void startIPPServer(Context context,IPPConnectListener ippListener) {
		if (context != null) {
			ippDevice = new IPPServer();
			if (ippListener != null) {
				ippDevice.addConnectListener(ippListener);
			}
			ippDevice.StartLocalSession(context);
		}
	}

	public void removeIPPConnectListener(IPPConnectListener ippListener){
		if(ippDevice != null){
			ippDevice.removeConnectListener(ippListener);
		}
	}
	
	/**
	 * Ignored silently while no IPP server has been started.
	 */
	public void registerIPPDeviceOnlineListener(IppDeviceOnlineListener listener) {
		if (ippDevice != null) {
			ippDevice.registerDevicOnLineListener(listener);
		}
	}

	public IppDevice getIppDevice(String sn){
		return ippDevice.getDeviceBySn(sn);
	}
	
	public void unRegisterIPPDeviceOnlineListener(
			IppDeviceOnlineListener listener) {
		if (ippDevice != null) {
			ippDevice.unRegisterDevicOnLineListener(listener);
		}
	}

	public void stopIPPServer(Context context) {
		if (ippDevice != null) {
			ippDevice.unBindService(context);
		}
	}

	/**
	 * A null category is logged and returned from; a null device does nothing. Otherwise the key
	 * is set for the serial before connectDevice is called with it.
	 */
	public void connectDevice(DeviceCategory deviceCategory,String sn,boolean isIntegration, String command, String encryptKey){
		if (deviceCategory == null) {
			Log.e(TAG,"Device category is null !!!!");
			return;
		}
		DeviceInterface dev = getDevice(deviceCategory,isIntegration, command);
		if(dev != null){
			dev.setEncryptKey(sn,encryptKey);
			dev.connectDevice(sn);
		}
	}


	/**
	 * The category is only checked for null and is otherwise ignored; the listener goes into the
	 * same list as the one-argument overload.
	 */
	public void registerDeviceOnlineListener(DeviceCategory deviceCategory,OnDeviceOnlineListener lis) {
		if (deviceCategory != null && lis != null) {
			registerDeviceOnlineListener(lis);
		}else{
			Log.e(TAG,"Parameter is null !!!!");
		}
	}

	public void registerDeviceOnlineListener(OnDeviceOnlineListener onlineListener) {
		if (onlineListener != null) {
			onlineListenerList.addIfAbsent(onlineListener);
		}
	}
	
	public void unRegisterDeviceOnlineListener(OnDeviceOnlineListener onlineListener) {
		if (onlineListener != null && onlineListenerList.contains(onlineListener)) {
			onlineListenerList.remove(onlineListener);
		}
	}
	
	public void setEncryptWillInvalidListener(EncryptInvalidListener eil){
		xmppUtil.setEncryptWillInvalidListener(eil);
	}
}
