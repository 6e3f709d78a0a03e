/*
 * Drives a Wi-Fi provisioning session through SCLibrary. The constructor initialises the library,
 * points its message handler at MsgHandler, and either turns Wi-Fi on or starts a scan.
 * startConfig then derives the network name and password from the serial number, writes the
 * library's static timing settings and starts sending; stopConfig ends the session. MsgHandler
 * reacts to library messages, stopping on some results and rebuilding the device lists when a new
 * device is discovered.
 */
package com.syvovio.superapp.activity.devicelistcontrol.bindutil;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.realtek.simpleconfiglib.SCLibrary;

import java.net.DatagramSocket;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SimpleConfigUtil {
	private String psw;// 密码
	
	private String sn; // 序列号
	
	private String ssid; // WiFi名称
	
	/*
	 * 接收端口定义
	 */
	 private static final int RECEIVE_PORT = 9986;

	/*
	 * 发送端口定义
	 */
	 private static final int SEND_PORT = 8089;

	private String PINSet;

	private DatagramSocket udpSocket;

	DatagramSocket dgSocket;

	DatagramSocket sendSocket;

	private byte[] dataReceive = new byte[1024];

	private SCLibrary SCLib = new SCLibrary();

	private static final String LOG_TAG = "TAG";
	private String TAG = "simple_config";

	public interface OnReceivingPackageListener {
		public void success();

		public void failed();
	};

	WifiConnect conn;
	private List<HashMap<String, Object>> devArrayList = new ArrayList<HashMap<String, Object>>();
	private List<String> pinArrayList = new ArrayList<String>();
	private FileOps fileOps = new FileOps();
	private boolean isWaiting = true;
	private boolean isSuccess = false;
	private List<HashMap<String, Object>> DevInfo;
	private Context context;

	/**
	 * Must be called on a thread with a Looper, because init builds MsgHandler through Handler's
	 * no-argument constructor, which binds to the current thread's Looper and throws otherwise.
	 */
	public SimpleConfigUtil(Context context) {
		this.context = context;
		conn = new WifiConnect(context);
		init(context);
	}

	void init(Context context) {

		SCLib.rtk_sc_init();
		SCLib.TreadMsgHandler = new MsgHandler();
		SCLib.WifiInit(context);
		fileOps.SetKey(SCLib.WifiGetMacStr());
		fileOps.UpgradeSsidPasswdFile();
		PINSet = fileOps.ParseCfgPinFile();

		SCLib.WifiInit(context);
		fileOps.SetKey(SCLib.WifiGetMacStr());
		fileOps.UpgradeSsidPasswdFile();

		if (SCLib.WifiStatus() != 3) { // wifi not enabled
			conn.openWifi();
			fileOps.UpdateSsidPasswdFile();
		} else {
			SCLib.WifiStartScan();
		}

	}

	/**
	 * insetSN runs first, so the library receives the derived name and password, and SN must have
	 * at least four characters or insetSN throws StringIndexOutOfBoundsException. The timing
	 * fields are static on SCLibrary, so they apply to every instance, and they are all set before
	 * rtk_sc_reset and rtk_sc_start.
	 */
	public void startConfig(Context context, String ssid, String psw,String SN) {
		this.ssid = ssid;
		this.psw = psw;
		this.sn = SN;
		insetSN();
		String SetVal;
		SetVal = "65000";
		if ((SetVal != null) && (SetVal.length() > 0)) {
			SCLibrary.TotalConfigTimeMs = Integer.parseInt(SetVal);
		}

		SetVal = "0";
		if ((SetVal != null) && (SetVal.length() > 0)) {
			SCLibrary.OldModeConfigTimeMs = Integer.parseInt(SetVal);
		}

		SetVal = "1";
		if ((SetVal != null) && (SetVal.length() > 0)) {
			SCLibrary.ProfileSendRounds = (byte) Integer.parseInt(SetVal);
		}

		SetVal = "1000";
		if ((SetVal != null) && (SetVal.length() > 0)) {
			SCLibrary.ProfileSendTimeIntervalMs = Integer.parseInt(SetVal);
		}

		SetVal = "0";
		if ((SetVal != null) && (SetVal.length() > 0)) {
			SCLibrary.PacketSendTimeIntervalMs = Integer.parseInt(SetVal);
		}
		/*
		 * Samsung G9008 uses a slower tx rate.
		 */
		if (Build.MANUFACTURER.equalsIgnoreCase("Samsung")
				&& Build.MODEL.equalsIgnoreCase("G9008")) {
			// This comes after the default of 0 set above, so on that model packets are spaced 10
			// ms apart.
			SCLibrary.PacketSendTimeIntervalMs = 10;
		}

		SetVal = "1";
		if ((SetVal != null) && (SetVal.length() > 0)) {
			SCLibrary.EachPacketSendCounts = (byte) Integer.parseInt(SetVal);
		}

		SCLib.rtk_sc_reset();

		SCLib.getConnectedWifiSSID();
        
		SCLib.rtk_sc_set_default_pin(SN);

		SCLib.rtk_sc_set_pin(SN);

		SCLib.rtk_sc_set_ssid(this.ssid);

		if (psw != null) {
			SCLib.rtk_sc_set_password(this.psw);
		} else {
			SCLib.rtk_sc_set_password("");
		}

		SCLib.rtk_sc_start();

		return;
	}

	public void stopConfig() {
		SCLib.rtk_sc_stop();
		SCLib.rtk_sc_exit();
	}

	/**
	 * Dispatches on msg.what. 0 stops sending and reads connected-device info. -1 stops sending.
	 * -2 logs a timeout. 1 hands the ack bytes in msg.obj to SCCtlOps and refreshes the lists if
	 * SCParams reports a new device. 5 toasts the elapsed time from msg.obj; other codes are
	 * ignored.
	 */
	private class MsgHandler extends Handler {
		byte ret;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				SCLib.rtk_sc_stop();
				List<HashMap<String, Object>> InfoList = new ArrayList<HashMap<String, Object>>();
				SCLib.rtk_sc_get_connected_sta_info(InfoList);
				InfoList.get(0).get("IP").toString();

				break;
			case -1: {
				SCLib.rtk_sc_stop();
			}
				break;

			case -2: {
				Log.d(TAG, "Discovery timeout.");
			}
				break;

			case 1: {
				SCCtlOps.handle_discover_ack((byte[]) msg.obj);

				if (SCParams.DiscoveredNew == true) {
					ShowConnectedDevs();
				}

			}
				break;

			case 5: {
				Toast.makeText(context,
						"Config time elapsed: " + msg.obj + "ms",
						Toast.LENGTH_LONG).show();

			}
				break;

			}
		}
	}

	/*
	 * stop searching
	 */
	public void stopFinding() {
		// Each socket is closed and then nulled, so a second call does nothing.
		if (dgSocket != null) {
			dgSocket.close();
			dgSocket = null;
		}

		if (sendSocket != null) {
			sendSocket.close();
			sendSocket = null;
		}
	}

	/**
	 * Rebuilds both lists from scratch with one entry per discovered device at the same index in
	 * each. The upper line shows the name, or the MAC when the name is null; the lower line shows
	 * the status followed by the other field.
	 */
	public void ShowConnectedDevs() {

		devArrayList.clear();
		pinArrayList.clear();
		DevInfo = new ArrayList<HashMap<String, Object>>();
		SCCtlOps.rtk_sc_get_discovered_dev_info(DevInfo);
		// The bound comes from SCCtlOps rather than DevInfo.size(), so DevInfo must hold at least
		// that many entries.
		for (int i = 0; i < SCCtlOps.rtk_sc_get_discovered_dev_num(); i++) {
			HashMap<String, Object> hmap = new HashMap<String, Object>();
			if (DevInfo.get(i).get("Name") == null) {
				hmap.put("list_item_upper", DevInfo.get(i).get("MAC"));
				hmap.put("list_item_below",
						DevInfo.get(i).get("Status") + "      "
								+ DevInfo.get(i).get("Name") + " ");
			} else {
				hmap.put("list_item_upper", DevInfo.get(i).get("Name"));
				hmap.put("list_item_below",
						DevInfo.get(i).get("Status") + "      "
								+ DevInfo.get(i).get("MAC") + " ");
			}
			devArrayList.add(hmap);
			// A placeholder string that keeps pinArrayList the same length as devArrayList.
			pinArrayList.add("null");

		}
	}

	public void setWaiting(boolean f) {
		isWaiting = f;
	}

	/**
	 * Returns the first broadcast address on any non-loopback interface, or null if there is none.
	 * IPv6 addresses report no broadcast, so only an IPv4 address can match.
	 */
	public String getBroadcast() throws SocketException {
		System.setProperty("java.net.preferIPv4Stack", "true");
		Enumeration<NetworkInterface> niEnum = NetworkInterface
				.getNetworkInterfaces();
		while (niEnum.hasMoreElements()) {
			NetworkInterface ni = niEnum.nextElement();
			if (!ni.isLoopback()) {
				for (InterfaceAddress interfaceAddress : ni
						.getInterfaceAddresses()) {
					if (interfaceAddress.getBroadcast() != null) {
						return interfaceAddress.getBroadcast().toString()
								.substring(1);
					}
				}
			}
		}
		return null;
	}

	public static String getBroadcastAddressEx(WifiConnect conn) {
		String[] subnets = conn.getLocalIP().split("\\.");
		return subnets[0] + "." + subnets[1] + "." + subnets[2] + ".255";
	}
	
	/**
	 * Uses the last four SN characters. With ssid "Home", psw "pass" and sn "AB123456",
	 * substring(4,6) gives "34" and substring(6,8) gives "56", so the results are "1Home34" and
	 * "pass56".
	 */
	void insetSN(){
		ssid = "1"+ssid+sn.substring(sn.length()-4,sn.length()-2);
		psw = psw+sn.substring(sn.length()-2,sn.length());
	}
}
