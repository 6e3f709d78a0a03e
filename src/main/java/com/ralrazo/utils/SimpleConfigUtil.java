/*
 * Runs a Wi-Fi provisioning session through SCLibrary. Construction initialises the library,
 * installs MsgHandler as its message handler, loads keyed config files through FileOps, and then
 * either starts a scan or opens Wi-Fi. startConfig adds serial-number characters to the ssid and
 * password, sets the library's timing fields and starts sending; stopConfig stops and exits the
 * library. Library messages reach MsgHandler, which stops sending for messages 0 and -1 and
 * rebuilds the discovered-device lists after a discovery ack. Helpers work out broadcast addresses
 * and close the discovery sockets.
 */
package com.ralrazo.utils;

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

    public interface  OnReceivingPackageListener {
        void  success();

        void  failed();

    }

    private static final String LOG_TAG = "TAG";

    private static final int SEND_PORT = 8089;
    private static final int RECEIVE_PORT = 9986;

    /**
     * A single library instance is shared by init, startConfig, stopConfig and the handler, so its
     * state carries over between those calls.
     */
    private SCLibrary SCLib = new SCLibrary();
    WifiConnect conn;

    private DatagramSocket udpSocket;
    private byte[] dataReceive = new byte[1024];

    //===Discovery method==================
    DatagramSocket dgSocket;
    DatagramSocket sendSocket;

    //===Discovery method==================

    //====Config method====================

    private Context context;

    private String ssid;
    private String psw;
    private String sn;
    private String TAG = "simple_config";
    //====Config method====================

    private List<HashMap<String, Object>> devArrayList = new ArrayList<>();
    private List<HashMap<String, Object>> DevInfo;
    private List<String> pinArrayList = new ArrayList<>();
    private FileOps fileOps = new FileOps();

    private String  PINSet;

    private boolean isWaiting = true;

    private boolean isSuccess = false;

    /**
     * Creating the object runs init at once, so construction already initialises the library and
     * may switch Wi-Fi on.
     */
    public SimpleConfigUtil(Context context) {
        this.context = context;
        conn = new WifiConnect(context);
        init(context);

    }

    void init(Context context)
    {
        SCLib.rtk_sc_init();

        SCLib.TreadMsgHandler = new MsgHandler();
        SCLib.WifiInit(context);
        // The device MAC string becomes the FileOps key before the ssid/password file is upgraded,
        // so that file is handled under this key.
        fileOps.SetKey(SCLib.WifiGetMacStr());
        fileOps.UpgradeSsidPasswdFile();
        PINSet = fileOps.ParseCfgPinFile();

        SCLib.WifiInit(context);

        fileOps.SetKey(SCLib.WifiGetMacStr());
        fileOps.UpgradeSsidPasswdFile();

        // A WifiStatus of 3 starts a scan; any other status opens Wi-Fi through WifiConnect and
        // updates the ssid/password file instead.
        if (SCLib.WifiStatus() == 3) {
            SCLib.WifiStartScan();
        }
        else {
            conn.openWifi();
            fileOps.UpdateSsidPasswdFile();
        }


    }

    /**
     * SN must be non-null with at least 4 characters, because insetSN takes substrings from its
     * end. Each call first resets ssid and psw from the parameters, so repeated calls do not stack
     * suffixes.
     */
    public void startConfig(Context context, String ssid, String psw, String SN) {
        this.ssid = ssid;
        this.psw = psw;
        this.sn = SN;
        // The library receives the ssid and psw fields that insetSN changed, not the parameters.
        insetSN();


        String tempValStr = null;

        // Each setting is a fixed string parsed into a static SCLibrary field, so it applies to
        // every instance; here the total config time becomes 65000 ms.
        tempValStr = "65000";    //TotalCfgTimeMs
        if (tempValStr != null)
        {
            if (tempValStr.length() > 0)
            {
                SCLibrary.TotalConfigTimeMs = Integer.parseInt(tempValStr);
            }
        }
        tempValStr = "0";    //OldModeConfigTimeMs
        if (tempValStr != null)
        {
            if (tempValStr.length() > 0)
            {
                SCLibrary.OldModeConfigTimeMs = Integer.parseInt(tempValStr);
            }
        }

        tempValStr = "1";    //ProfileSendRounds
        if (tempValStr != null)
        {
            if (tempValStr.length() > 0)
            {
                SCLibrary.ProfileSendRounds = (byte)Integer.parseInt(tempValStr);
            }
        }
        tempValStr = "1000";    //ProfileSendTimeIntervalMs
        if (tempValStr != null)
        {
            if (tempValStr.length() > 0)
            {
                SCLibrary.ProfileSendTimeIntervalMs = Integer.parseInt(tempValStr);
            }
        }
        tempValStr = "0";    //PacketSendTimeIntervalMs
        if (tempValStr != null)
        {
            if (tempValStr.length() > 0)
            {
                SCLibrary.PacketSendTimeIntervalMs = Integer.parseInt(tempValStr);
            }
        }
        // For this one manufacturer and model, the packet interval of 0 set just above is
        // overridden to 10 ms.
        if ((Build.MANUFACTURER.equalsIgnoreCase("Samsung")) && (Build.MODEL.equalsIgnoreCase("G9008")))
        {
            SCLibrary.PacketSendTimeIntervalMs = 10;
        }

        tempValStr = "1";    //EachPacketSendCounts
        if (tempValStr != null)
        {
            if (tempValStr.length() > 0)
            {
                SCLibrary.EachPacketSendCounts = (byte)Integer.parseInt(tempValStr);
            }
        }

        // The reset comes before the PIN, ssid and password are set, and rtk_sc_start runs only
        // after the whole profile is loaded.
        SCLib.rtk_sc_reset();
        SCLib.getConnectedWifiSSID();
        // The serial number serves as both the default PIN and the current PIN.
        SCLib.rtk_sc_set_default_pin(SN);
        SCLib.rtk_sc_set_pin(SN);
        SCLib.rtk_sc_set_ssid(this.ssid);
        if (this.psw != null) {
            SCLib.rtk_sc_set_password(this.psw);
        } else {
            SCLib.rtk_sc_set_password("");
        }
        SCLib.rtk_sc_start();
    }

    /**
     * Stops sending first and then exits the library; only the constructor's init sets the library
     * up again.
     */
    public void stopConfig() {
        SCLib.rtk_sc_stop();
        SCLib.rtk_sc_exit();

    }


    public String getBroadcast() throws SocketException {
        System.setProperty("java.net.preferIPv4Stack", "true");
        Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces();
        while(niEnum.hasMoreElements()) {
            NetworkInterface ni = niEnum.nextElement();
            if(!ni.isLoopback()){
                for (InterfaceAddress interfaceAddress : ni.getInterfaceAddresses()) {
                    if(interfaceAddress.getBroadcast()!=null) {
                        return interfaceAddress.getBroadcast().toString().substring(1);
                    }
                }
            }
        }
        return null;
    }


    /**
     * Both sockets are closed and set to null, so calling this again does nothing.
     */
    public void stopFinding() {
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
     * Created inside init without a Looper argument, so it handles messages on the looper of the
     * thread that builds SimpleConfigUtil.
     */
    private class MsgHandler extends Handler {
        byte ret;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    Toast.makeText(context, "Config time elapsed: " + msg.obj + "ms", Toast.LENGTH_LONG).show();
                    break;

                case 0:
                    // Sending stops before the connected-station info is read; if the library
                    // returns an empty list, get(0) throws.
                    SCLib.rtk_sc_stop();

                    List<HashMap<String, Object>> InfoList = new ArrayList<>();
                    SCLib.rtk_sc_get_connected_sta_info(InfoList);
                    InfoList.get(0).get("IP").toString();
                    break;

                case -2:

                    Log.d(TAG, "Discovery timeout.");
                    break;

                case 1:

                    // The ack bytes go to SCCtlOps, and the device list is rebuilt only when
                    // SCParams.DiscoveredNew is set.
                    SCCtlOps.handle_discover_ack((byte[]) msg.obj);

                    if (SCParams.DiscoveredNew)
                    {
                        ShowConnectedDevs();
                    }

                    break;

                case -1:
                    SCLib.rtk_sc_stop();
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Rebuilds the list of discovered devices.
     */
    public void ShowConnectedDevs()
    {
        // Both lists are cleared and DevInfo is replaced, so every call rebuilds from scratch. The
        // loop bound comes from the discovered-device count, not DevInfo.size(), so DevInfo must
        // hold at least that many entries.
        devArrayList.clear();
        pinArrayList.clear();
        DevInfo = new ArrayList<HashMap<String, Object>>();
        SCCtlOps.rtk_sc_get_discovered_dev_info(DevInfo);
        for (int i = 0; i < SCCtlOps.rtk_sc_get_discovered_dev_num(); i++)
        {
            HashMap<String, Object> hmap = new HashMap<String, Object>();
            // Without a name, the MAC is the upper label and the lower text shows the status
            // followed by the literal null; otherwise the name is upper and the MAC lower.
            if (DevInfo.get(i).get("Name") == null)
            {
                hmap.put("list_item_upper", DevInfo.get(i).get("MAC"));
                hmap.put("list_item_below", DevInfo.get(i).get("Status") + "      " + DevInfo.get(i).get("Name") + " ");
            }
            else
            {
                hmap.put("list_item_upper", DevInfo.get(i).get("Name"));
                hmap.put("list_item_below", DevInfo.get(i).get("Status") + "      " + DevInfo.get(i).get("MAC") + " ");
            }
            devArrayList.add(hmap);
            // One "null" placeholder per device keeps pinArrayList index-aligned with
            // devArrayList.
            pinArrayList.add("null");
        }
    }

    public void setWaiting(boolean waiting) {
        isWaiting = waiting;
    }

    public static String getBroadcastAddressEx(WifiConnect conn) {
        String[] subnets = conn.getLocalIP().split("\\.");
        return subnets[0] + "." + subnets[1] + "." + subnets[2] + ".255";
    }

    void insetSN()
    {
        // With sn "ABC123456" (length 9), ssid "home" becomes "1home45" from sn[5..7), and psw
        // "pass" becomes "pass56" from the last two characters. A null psw becomes "null56".
        ssid = "1" + ssid + sn.substring(sn.length()-4,sn.length() - 2);
        psw = psw + sn.substring(sn.length() - 2,sn.length());
    }

}
