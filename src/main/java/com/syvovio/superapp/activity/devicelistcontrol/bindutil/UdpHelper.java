/*
 * Sends a network name and password by encoding them in multicast destination addresses. Each
 * frame is a tiny UDP datagram to 239.T.N.V, where T is a state tag, N a running frame number and
 * V one value, while the payload is a fixed short string. run() repeats sendUDP, which sends one
 * full round of frames, until closeSockt sets the stop flags. Each frame goes out six times
 * through MulticastSend and send, each send on its own socket. StartListen separately receives and
 * logs datagrams on port 8089.
 */
package com.syvovio.superapp.activity.devicelistcontrol.bindutil;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

/**
 * @Description:模拟UDP组播发送配网信息
 */
public class UdpHelper implements Runnable {
	// 为true时停止发送报文
	protected boolean isCofigSuccess; 
	// 关闭socket标记
	public static boolean isClosed; 
	private static UdpHelper mUdpHepler; 
	private static WifiManager.MulticastLock lock;
	
	/**
	 * cSsid and cPwd are static, so each constructor call overwrites them and every running sender
	 * uses the values of the most recently built instance.
	 */
	public static String cSsid = "ch_ap";
	public static String cPwd = "12345678";
	InetAddress mInetAddress;
	public Boolean IsThreadDisable = false;	
	/**
	 * Tags for the second address octet. sendUDP uses SYNC, DATA_LEN, CMD, SSID_LEN, PWD_LEN,
	 * SECMOD, SSID, PWD and SUM.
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
	private WifiManager wifimanager;

	private String SN;
	
	/**
	 * SSID and SN must be non-null, and SN needs at least four characters because insetSN takes
	 * its last four.
	 */
	public UdpHelper(Context context,String SSID,String PSW,String SN) {
		WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		lock = wifimanager.createMulticastLock("UDPwifi");
		this.wifimanager = wifimanager;
		// One char per UTF-8 byte of the name, so each char sent fits an address octet
		cSsid = new String(SSID.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
		cPwd = PSW;
		this.SN = SN;
		insetSN();
	}

	private IConfigObser configObser;

	public interface IConfigObser {
		boolean success(String deviceMac);
	}

	public void setIConfigObser(IConfigObser obser) {
		this.configObser = obser;
	}
	/**
	 * Blocks on port 8089 and logs each sender and its trimmed text until IsThreadDisable is true.
	 * The flag is only checked after a packet arrives, since receive blocks. An IOException ends
	 * the loop and the finally block closes the socket.
	 */
	public void StartListen() {
        Log.d("UDP Demo", "准备接受start");
        byte[] message = new byte[1024];
        Integer port = 8089;
        try {
                //建立Socket连接
                DatagramSocket datagramSocket = new DatagramSocket(port);
                datagramSocket.setBroadcast(true);
                DatagramPacket datagramPacket = new DatagramPacket(message,
                        message.length);
                try {
                        //准备接受数据
                        while(IsThreadDisable == false) {
                                Log.d("UDP Demo", "准备接受");
                                //接受数据
                                datagramSocket.receive(datagramPacket);
                                String strMsg = new String(datagramPacket
                                                .getData(), 0, datagramPacket.getLength()).trim();
                                Log.d("UDP Demo", "UDP get" + datagramPacket.getAddress()
                                                .getHostAddress().toString() + ":" + strMsg);
                        }
                } catch (IOException e) {
                        e.printStackTrace();
                } finally {
                        datagramSocket.close();
                }
        } catch (SocketException e) {
                e.printStackTrace();
        }
}
	/**
	 * Opens a fresh multicast socket with a hop limit of 4, sends one datagram to
	 * multicastSendIp:server_port, then closes the socket. A null message is replaced with a
	 * default text. The packet length is message.length(), which equals the byte count for the
	 * ASCII payloads used here.
	 */
	public static void send(String message, int lenth ,String multicastSendIp,int server_port) {
        MulticastSocket ms = null;
        if (message == null)
                message = "Hello IdeasAndroid!";
        if (ms == null) {
                try {
                        //绑定多播
                        ms = new MulticastSocket();
                        //多播发出生存时间设定
                        ms.setTimeToLive(4);
                } catch (SocketException e) {
                        e.printStackTrace();
                } catch (IOException e) {
                        e.printStackTrace();
                }
        }
        InetAddress local = null;
        try {
        	local = InetAddress.getByName(multicastSendIp);
               
        } catch (UnknownHostException e) {
                e.printStackTrace();
        }
        int msg_length = message.length();
        byte[] messageByte = message.getBytes();
        DatagramPacket p = new DatagramPacket(messageByte, msg_length, local, server_port);
        if (ms != null && p != null && p.getAddress() != null) {
                try {
                         ms.send(p);
                } catch (IOException e) {
                         e.printStackTrace();
                }
        }
        if (ms != null) {
                ms.close();
        }
}

	/**
	 * Clears both stop flags, then sends whole rounds; a closeSockt call during a round takes
	 * effect once that round returns.
	 */
	@Override
	public void run() {
		isCofigSuccess = false;
		isClosed = false;
		while (!isCofigSuccess) {
			sendUDP();
		}
	}

	private String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	/**
	 * Logs and prints each byte as two upper-case hex digits, e.g. 5 as "05" and -1 as "FF", then
	 * returns an empty string.
	 */
	public static String printHexString( byte[] b)
    { 
        for (int i = 0; i < b.length; i++) { 
            String hex = Integer.toHexString(b[i] & 0xFF); 
            if (hex.length() == 1) { 
                hex = '0' + hex; 
            }               
           Log.d("UDP Demo", "UDP get byte " + hex.toUpperCase()) ;
        
          System.out.print(hex.toUpperCase());  
        }
        return "";
    }	
	// hex string -> byte[]
	public static byte[] hexStringToBytes(String hexString) {
	 	if (hexString == null || hexString.equals("")) {
	 		return null;
	 	}
	 	hexString = hexString.toUpperCase();
	     int length = hexString.length() / 2;
	     char[] hexChars = hexString.toCharArray();
	     byte[] d = new byte[length];
	     for (int i = 0; i < length; i++) {
	         int pos = i * 2;
	         d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
	     }
	     return d;
	 } 
	//char_byte
	private static byte charToByte(char c) {
	     return (byte) "0123456789ABCDEF".indexOf(c);
	 }
	
	/**
	 * Returns at once after closeSockt; otherwise sends the frame six times, 4 ms apart. An
	 * interrupt during the sleep is logged and the loop goes on.
	 */
	private void MulticastSend(String message, int lenth,String multicastSendIp,int server_port) {
		if(isClosed)
			return;
	for (int i = 0; i < 6; i++) {
		try {
			send(message, lenth , multicastSendIp, server_port);
			Thread.sleep(4);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}	
	}
		
	}
	
	private String memset() {
		return "239.%d.%d.%d";
	}

	public void setAlgorithm(String acsn){
		this.acsn = acsn;
	}
	private String acsn;
	/**
	 * Frame order for one round: five SYNC, DATA_LEN, CMD, SSID_LEN, PWD_LEN, SECMOD, one SSID
	 * frame per character, then PWD frames, then SUM. The frame number restarts at 1 each round.
	 */
	private void sendUDP() {

		
		int intFrameNo = 1;
		int cSum = 0;
		String MulticastSendIp = null;
		for (int intJ = 0; intJ < 5; intJ++) {
			MulticastSendIp = memset();
			MulticastSendIp = String.format(MulticastSendIp,I_LINK_CONNECT_ONE_KEY_STATUS_IN_SYNC, intFrameNo, 1);
			MulticastSend("1",
					1, MulticastSendIp, 38000);
			intFrameNo++;
			cSum = cSum + 1;
		}

		// With a 5-character name and a 4-character password this is 5 + 5 + 4 + 1 = 15.
		int dataLen = cSsid.length() + 5 + cPwd.length() + 1;
		MulticastSendIp = memset();
		MulticastSendIp = String.format(MulticastSendIp, I_LINK_CONNECT_ONE_KEY_STATUS_IN_DATA_LEN, 
				intFrameNo , dataLen);
		MulticastSend("2",
				1, MulticastSendIp, 38000);
		intFrameNo++;
		cSum += dataLen;
		int cmd = 95;		
		MulticastSendIp = memset();		
		MulticastSendIp = String.format(MulticastSendIp, I_LINK_CONNECT_ONE_KEY_STATUS_IN_CMD, intFrameNo, 
				cmd);
		MulticastSend("3",1, MulticastSendIp, 38000);
		intFrameNo++;
		cSum += cmd;
		
		
		int SsidLen = cSsid.length();
		MulticastSendIp = memset();
		MulticastSendIp = String.format(MulticastSendIp, I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID_LEN,intFrameNo,
				SsidLen);
		MulticastSend("4",
				1, MulticastSendIp, 38000);
		intFrameNo++;
		cSum += SsidLen;
		int PwdLen = cPwd.length();
		MulticastSendIp = memset();
		MulticastSendIp = String.format(MulticastSendIp,  I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD_LEN, intFrameNo,
				PwdLen);
		MulticastSend("44",
				1, MulticastSendIp, 38000);
		intFrameNo++;
		cSum += PwdLen;
		int SecMod = 10;
		MulticastSendIp = memset();
		MulticastSendIp = String.format(MulticastSendIp,  I_LINK_CONNECT_ONE_KEY_STATUS_IN_SECMOD, intFrameNo,
				SecMod);
		MulticastSend("444",
				1, MulticastSendIp, 38000);
		intFrameNo++;
		cSum += SecMod;
		char Ssid[] = cSsid.toCharArray();
		for (int intJ = 0; intJ < cSsid.length(); intJ++) {
			MulticastSendIp = memset();
			MulticastSendIp = String.format(MulticastSendIp, I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID, intFrameNo, 
					(int) Ssid[intJ]);
			MulticastSend("4444",
					1, MulticastSendIp, 38000);
			intFrameNo++;
			cSum += Ssid[intJ];
		}
		char Pwd[] = cPwd.toCharArray();

		// An empty password still sends one PWD frame, with value 0, which adds nothing to the
		// checksum.
		if (TextUtils.isEmpty(cPwd)) {
			MulticastSendIp = memset();
			MulticastSendIp = String.format(MulticastSendIp, I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD, intFrameNo, 
					0);
			MulticastSend("44444",
					1, MulticastSendIp, 38000);
			intFrameNo += 1;
			cSum += 0;
		} else {
			for (int i = 0; i < cPwd.length(); i++) {
				MulticastSendIp = memset();
				MulticastSendIp = String.format(MulticastSendIp, I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD, intFrameNo,
						(int) Pwd[i]);
				MulticastSend("44444",
						1, MulticastSendIp, 38000);
				intFrameNo += 1;
				cSum +=  Pwd[i];
			}
		}

		int ChkSum = cSum % 256;
		MulticastSendIp = memset();
		MulticastSendIp = String.format(MulticastSendIp, I_LINK_CONNECT_ONE_KEY_STATUS_IN_SUM, intFrameNo,	
				ChkSum);
		MulticastSend("0", 1,
				MulticastSendIp, 38000);
		intFrameNo++;
	}

	/**
	 * isClosed makes MulticastSend return at once, so the current round finishes quickly, and
	 * isCofigSuccess then ends run(). isClosed is static, so this silences every instance until a
	 * run() call clears it again.
	 */
	public void closeSockt() {
		isClosed = true;
		isCofigSuccess = true;
	}
	/**
	 * With cSsid "ab", cPwd "pw" and SN "XY1234", substring(2,4) is "12" and substring(4,6) is
	 * "34", giving "1ab12" and "pw34".
	 */
	void insetSN(){
		cSsid = "1"+cSsid+SN.substring(SN.length()-4,SN.length()-2);
		cPwd = cPwd+SN.substring(SN.length()-2,SN.length());
	}
}
