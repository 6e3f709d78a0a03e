/*
 * Sends Wi-Fi credentials to a device by encoding them into the destination addresses of multicast
 * packets, and polls the network for the device's confirmation. The constructor appends SN
 * characters to the name and password. run() then repeats sendUDP until setFinish(true); each pass
 * sends one frame per value as address 239.type.frame.value on port 38000. sendFindDeviceUDP
 * broadcasts a query and, on a config_success reply, posts SEND_SUCCESS_MESSAGE to the handler
 * once. Bridge.isUdpClosed and Bridge.isCofigSuccess are shared flags: once closed, frames are
 * skipped though the loop keeps running.
 */
package com.syvovio.superapp.activity.devicelistcontrol.bindutil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class UdpService implements Runnable {

	// 相当于通知
	public static final int SEND_SUCCESS_MESSAGE = 1;

	private Context mContext;
	private Handler mHandler;
	/**
	 * Frame-type codes placed in the second address octet, so sync, length, command, name,
	 * password and checksum frames can be told apart; each must stay within 0..255.
	 */
	private int I_LINK_CONNECT_ONE_KEY_STATUS_START = 0;
	private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SYNC = 101;
	private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_DATA_LEN = 102;
	private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_CMD = 103;
	private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID_LEN = 111;
	private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD_LEN = 112;
	private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SECMOD = 113;
	private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID = 114;
	private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD = 115;
	private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SUM = 126;
	/**
	 * Static, so one lock is shared by all instances and each constructor call replaces it.
	 */
	private static WifiManager.MulticastLock lock;

	private String cSsid = "ch_ap";
	private String cPwd = "12345678";
	private byte[] Sync = new byte[5];
	private boolean isFinish = false;
	private String SN;

	/**
	 * SN must hold at least four characters or insetCapital throws
	 * StringIndexOutOfBoundsException; a null PASSWORD gets a default.
	 */
	public UdpService(String SSID, String PASSWORD, Handler handler, Context context,
			String SN) {
		Bridge.isUdpClosed = false;
		// One char per UTF-8 byte of the name, so each char sent fits an address octet
		cSsid = new String(SSID.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
		if (PASSWORD == null) {
			cPwd = "10241024";
		} else {
			cPwd = PASSWORD;
		}
		this.SN = SN;
		mHandler = handler;
		mContext = context;
		final WifiManager manager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		lock = manager.createMulticastLock("test wifi");
		// Must run after SN is assigned, since it reads the last four SN characters.
		insetCapital();
	}

	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

	public void stopIt() {
		Bridge.isUdpClosed = true;
	}

	/* 发送UDP广播数据 */
	private void sendUDP() {

		int i, j, frameNo, dataLen;
		String MulticastSendIp;

		int cmd;
		char[] Ssid;
		int SsidLen;
		char[] Pwd;
		int PwdLen;
		int SecMod;
		int cSum = 0;

		frameNo = 1;
		// Five sync frames with value 1, numbered 1 to 5; each adds 1 to the checksum.
		for (i = 0; i < 5; i++) {
			MulticastSendIp = memset();
			MulticastSendIp = String
					.format(MulticastSendIp,
							I_LINK_CONNECT_ONE_KEY_STATUS_IN_SYNC, frameNo, 1);
			MulticastSend("1", 1, MulticastSendIp, 38000);
			frameNo++;
			cSum++;
		}

		// Counts the name, the password and fixed bytes; e.g. a 7-char name and 10-char password
		// give 7+5+10+1 = 23.
		dataLen = cSsid.length() + 5 + cPwd.length() + 1;

		/* length */
		MulticastSendIp = memset();
		MulticastSendIp = String.format(MulticastSendIp,
				I_LINK_CONNECT_ONE_KEY_STATUS_IN_DATA_LEN, frameNo, dataLen);
		MulticastSend("2", 1, MulticastSendIp, 38000);
		frameNo++;
		cSum += dataLen;

		/* command */
		cmd = 0x5F;
		MulticastSendIp = memset();
		MulticastSendIp = String.format(MulticastSendIp,
				I_LINK_CONNECT_ONE_KEY_STATUS_IN_CMD, frameNo, cmd);
		MulticastSend("3", 1, MulticastSendIp, 38000);
		frameNo++;
		cSum += cmd;

		/* ssid length */
		SsidLen = cSsid.length();
		MulticastSendIp = memset();
		MulticastSendIp = String.format(MulticastSendIp,
				I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID_LEN, frameNo, 0 + SsidLen);
		MulticastSend("4", 1, MulticastSendIp, 38000);
		frameNo++;
		cSum += SsidLen;

		/* password length */
		PwdLen = cPwd.length();
		MulticastSendIp = memset();
		MulticastSendIp = String.format(MulticastSendIp,
				I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD_LEN, frameNo, PwdLen);
		MulticastSend("44", 1, MulticastSendIp, 38000);
		frameNo++;
		cSum += PwdLen;

		/* security mode */
		SecMod = 0x0A;
		MulticastSendIp = memset();
		MulticastSendIp = String.format(MulticastSendIp,
				I_LINK_CONNECT_ONE_KEY_STATUS_IN_SECMOD, frameNo, SecMod);
		MulticastSend("444", 1, MulticastSendIp, 38000);
		frameNo++;
		cSum += SecMod;

		/* ssid char */
		Ssid = cSsid.toCharArray();
		// frameNo keeps counting across sections so each character's position can be recovered
		// from its frame number.
		for (j = 0; j < cSsid.length(); j++) {
			MulticastSendIp = memset();
			MulticastSendIp = String.format(MulticastSendIp,
					I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID, frameNo, (int) Ssid[j]);
			MulticastSend("4444", 1, MulticastSendIp, 38000);
			frameNo++;
			cSum += Ssid[j];
		}

		/* Password char */
		Pwd = cPwd.toCharArray();
		// An empty password is still sent as one frame with value 0.
		if (TextUtils.isEmpty(cPwd)) {
			// 如果密码为空
			MulticastSendIp = memset();
			MulticastSendIp = String.format(MulticastSendIp,
					I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD, frameNo, 0);
			MulticastSend("44444", 1, MulticastSendIp, 38000);
			frameNo++;
			cSum += 0;
		} else {
			// 密码不为空
			for (j = 0; j < cPwd.length(); j++) {
				MulticastSendIp = memset();

				MulticastSendIp = String.format(MulticastSendIp,
						I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD, frameNo, (int) Pwd[j]);
				MulticastSend("44444", 1, MulticastSendIp, 38000);
				frameNo++;
				cSum += Pwd[j];
			}
		}

		/* sum */
		// 取得是余数      模  256    
		int ChkSum1 = cSum % 256;
		MulticastSendIp = memset();
		// The checksum covers the sync frames and every length, command, mode and character value,
		// reduced to one octet; e.g. a sum of 1000 is sent as 1000 % 256 = 232.
		MulticastSendIp = String.format(MulticastSendIp,
				I_LINK_CONNECT_ONE_KEY_STATUS_IN_SUM, frameNo, ChkSum1);
		MulticastSend("0", 1, MulticastSendIp, 38000);
		frameNo++;

	}

	/**
	 * The three %d slots take frame type, frame number and value, in that order.
	 */
	private String memset() {
		return "239.%d.%d.%d";
	}

	/**
	 * When Bridge.isUdpClosed is set, the frame is dropped without the sleep, so a pass after
	 * stopIt or closeSockt ends at once; otherwise a 4 ms pause spaces frames out.
	 */
	private void MulticastSend(String message, int lenth,
			String multicastSendIp, int server_port) {
		if (Bridge.isUdpClosed != true) {
			try {
				send(message, lenth, multicastSendIp, server_port);
				// 线程休眠4   单位为毫秒
				Thread.sleep(4);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送UDP广播数据
	 */
	public static void send(String message, int lenth, String multicastSendIp,
			int server_port) {

		// The payload is a placeholder text; the data travels in the destination address.
		if (message == null) {
			message = "Hello IdeasAndroid!";
		}
		// MulticastSocket多点广播套接字   可以实现多点寻址
		MulticastSocket ms = null;

		// A fresh socket is made per packet and closed in the finally below; TTL 4 limits how many
		// hops the packet may cross.
		try {
			if (ms == null) {
				ms = new MulticastSocket();
			}
			// TTL 存活时间
			ms.setTimeToLive(4);
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		InetAddress local = null;
		try {
			local = InetAddress.getByName(multicastSendIp);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

		int msg_length = message.length();
		byte[] messageByte = message.getBytes();
		// 组播地址
		DatagramPacket p = new DatagramPacket(messageByte, msg_length, local,
				server_port);
		if (ms != null && p != null) {
			try {
				// If the address lookup failed, nothing is sent but the socket is still closed.
				if (p.getAddress() != null) {
					ms.send(p);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				ms.close();
			}
		}

	}

	/**
	 * 关闭Socket通道
	 */
	public void closeSockt() {
		// Setting isCofigSuccess also keeps sendFindDeviceUDP from posting a success message
		// afterwards.
		Bridge.isUdpClosed = true;
		Bridge.isCofigSuccess = true;
	}

	/* 发送局域网域名设备数据 */
	@SuppressLint("NewApi")
	public void sendFindDeviceUDP() {
		// Released on both branches below: after the reply wait, or when the socket could not be
		// created.
		lock.acquire();
		// ----------UDP--发送消息-----------
		MulticastSocket ms = null;
		String multicastSendIp = "255.255.255.255";

		if (ms == null) {
			try {

				// Bound to local port 8089, where the reply is received.
				ms = new MulticastSocket(8089);
			} catch (SocketException e) {
				e.printStackTrace();
				Log.i("PH---1", "" + e);
			} catch (IOException e) {
				Log.i("PH---2", "" + e);
				e.printStackTrace();
			}
		}
		InetAddress local = null;
		try {
			local = InetAddress.getByName(multicastSendIp);
			System.out.println(local.isMulticastAddress());
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		// --------UDP----广播数据-----
		// 将需要发送的数据"config_info?" 转换为char数组 然后转为字节数组
		char[] configInfo = "config_info?".toCharArray();
		// Fifteen bytes: three header bytes followed by the 12 characters of the query.
		byte[] data = { (byte) 0x55, (byte) 0xff, (byte) 0x0c,
				(byte) configInfo[0], (byte) configInfo[1], (byte) configInfo[2],
				(byte) configInfo[3], (byte) configInfo[4], (byte) configInfo[5],
				(byte) configInfo[6], (byte) configInfo[7], (byte) configInfo[8],
				(byte) configInfo[9], (byte) configInfo[10], (byte) configInfo[11] };
		
		//创建了一个字节数组  长度是1024 用于存储接收到的数据
		byte[] message = new byte[1024];
		//第一个参数是发送的数据    第二个参数是数据的长度
		//第3个参数是链接发送的IP地址  255.255.255.255  说明是广播IP
		//第四个参数是链接设备的端口号
		DatagramPacket p1 = new DatagramPacket(data, data.length,
                local, 80);
		//接收DatagramPacket数据包
		DatagramPacket p = new DatagramPacket(message, message.length);
		if (ms != null) {
			try {
				//开始发送组播数据包
				ms.send(p1);
				Log.i("PH---", "发送的同一路由下的数据： " + new String(data, 0, p1.getLength()));
			} catch (IOException e) {
				e.printStackTrace();
				Log.i("PH---异常", "出现的异常： " + e);
			}
			Log.i("PH---", "准备接受");
				// Waits at most 3 s; on timeout the exception is caught and the buffer stays
				// zeroed, so the comparison below fails and nothing is posted.
				try {
					//设置连接超时为3000ms
					ms.setSoTimeout(3000);
					//然后阻塞等待返回数据，如果3秒后没有回应就抛出异常SocketTimeoutException
					ms.receive(p);
				} catch (IOException e) {
					e.printStackTrace();
				}
			Log.i("PH---", "模块的IP地址=： " + p.getAddress());
			lock.release();
			// 模块给返回数据时发来的数据不止要接收的字符串还有一部分字节  转换成字符串时候不好截取  所以从长度上进行截取
			byte[] handleStr = new byte[p.getData().length - 3];
			System.arraycopy(p.getData(), 3, handleStr, 0, p.getData().length
					- 3);

			String strMsg = new String(handleStr, Charset.forName("UTF-8"));
			 strMsg = strMsg.trim();
			Log.d("PH----", "接收完毕  接收的信息是: " + strMsg);
			if (strMsg.equalsIgnoreCase("config_success")) {
				// Posts only once per run: run() clears the flag, and this sets it and also stops
				// the frame sender.
				if (!Bridge.isCofigSuccess) {
					Message msg = Message.obtain();
					msg.what = SEND_SUCCESS_MESSAGE;
					mHandler.sendMessage(msg);
					Log.i("PH---", "已经发送成功的msg");
					Bridge.isCofigSuccess = true;
					Bridge.isUdpClosed = true;
				}
			}
			ms.close();
		} else {
			lock.release();
		}

	}

	/**
	 * Reads the int low byte first; e.g. 0x0101A8C0 gives 192.168.1.1.
	 */
	private String intToIp(int i) {

		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	@Override
	public void run() {
		// Clearing the flag lets sendFindDeviceUDP report the next success.
		Bridge.isCofigSuccess = false;
		while (isFinish == false) {
			sendUDP();

		}
	}

	void insetCapital() {
		// E.g. SN "ABCD1234" turns name "home" into "1home12" and password "pass" into "pass34".
		cSsid = "1" + cSsid + SN.substring(SN.length() - 4, SN.length() - 2);
		cPwd = cPwd + SN.substring(SN.length() - 2, SN.length());
	}

}
