/*
 * Coordinates device network setup, binding and unbinding. init builds a WifiConnect, records the
 * current network ID and SSID, and creates a main Handler. It then builds a ConfigNetWorkControler
 * with that Handler, and the Handler passes each known status code to whichever
 * ReturnStatusHandleListener startBindDevice or isWifiExist stored last. The Wi-Fi settings
 * controller exists only after initNetWorkUtils, so progressConfigNetwork and unRegisterIppLisener
 * must come after that call. getBindManager shares one instance, built from the first Context it
 * is given. Unbinding goes straight to UnBindControler.
 */
package com.ralrazo.bindmananger;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralrazo.bean.DeviceInfo;
import com.ralrazo.utils.WifiConnect;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;
import com.elvalio.net.networkstatus.OnNetworkStatusListener;
import com.pelmevia.controler.ConfigNetWorkControler;
import com.pelmevia.controler.NetSettingWifiControler;
import com.pelmevia.controler.UnBindControler;
import com.pelmevia.device.DeviceCategory;

public class DeviceBindMananger {
    /**
     * The shared instance from getBindManager. It keeps the Context of its first caller, because
     * later calls never rebuild it.
     */
    private static DeviceBindMananger devBindManager;
    private WifiConnect conn;
    private Context context;
    private Handler handler;

    /**
     * Null until initNetWorkUtils runs; progressConfigNetwork and unRegisterIppLisener dereference
     * it.
     */
    public NetSettingWifiControler netSettingUtil;
    public ConfigNetWorkControler configUtil;
    public UnBindControler unbindControl = new UnBindControler();
    /**
     * Set only by startBindDevice and isWifiExist. The handler calls it for every listed code, so
     * it must be set before the controller delivers a message.
     */
    ReturnStatusHandleListener statusHandleListener;
    private int netid;
    String LocalSSID;
    /**
     * Overwritten with the String that arrives with status 14000, before the listener hears about
     * that code.
     */
    public String BindPhone="";

    public DeviceBindMananger(Context context) {
        this.context = context;
        init();

    }

    /**
     * The order matters: conn must exist before the status listener and the captures use it. The
     * handler must exist before the ConfigNetWorkControler that receives it.
     */
    void init(){
        conn = new WifiConnect(context);
        NetworkStatusManager.getInstance().registerNetworkStatusChangeLisener(new OnNetworkStatusListener(){
            @Override
            public void onNetworkStatusChange(NetworkStatus networkStatus) {
                // Re-checks the network on every status change but discards the result, so netid
                // keeps the value captured at start-up.
                conn.checkNetStatus();
            }
        });
        // Both the network ID and the SSID are captured once at construction and are not
        // refreshed.
        netid =conn.checkNetStatus();
        LocalSSID = conn.getCurrentSSID();
        initHandler();
        configUtil = new ConfigNetWorkControler(conn,LocalSSID,handler,context);
    }

    public WifiConnect getConn() {
        return conn;
    }

    /**
     * Synchronized, so concurrent first calls create only one instance. Contexts passed after the
     * first call are ignored.
     */
    public static synchronized DeviceBindMananger getBindManager(Context context) {

        if (devBindManager == null) {
            devBindManager = new DeviceBindMananger(context);
        }
        return devBindManager;
    }

    void initHandler(){
        // The no-argument Handler constructor binds to the Looper of the creating thread, so that
        // thread needs a Looper, typically the main thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Each listed numeric code is forwarded unchanged to handleReturnStatus, and any
                // other value is ignored. Codes 142 and 143 instead pass msg.obj, as a String, to
                // handleToast and setDeviceName.
                switch (msg.what){
                    case  119 :
                        statusHandleListener.handleReturnStatus(119);
                        break;

                    case  125 :
                        statusHandleListener.handleReturnStatus(125);
                        break;
                    case  126 :
                        statusHandleListener.handleReturnStatus(126);
                        break;
                    case  127 :
                        statusHandleListener.handleReturnStatus(127);
                        break;
                    case  128 :
                        statusHandleListener.handleReturnStatus(128);
                        break;
                    case  129 :
                        statusHandleListener.handleReturnStatus(129);
                        break;
                    case  130 :
                        statusHandleListener.handleReturnStatus(130);
                        break;
                    case  131 :
                        statusHandleListener.handleReturnStatus(131);
                        break;
                    case  30013:
                        statusHandleListener.handleReturnStatus(30013);
                        break;
                    case  30014:
                        statusHandleListener.handleReturnStatus(30014);
                        break;
                    case  140 :
                        statusHandleListener.handleReturnStatus(140);
                        break;
                    case  141 :
                        statusHandleListener.handleReturnStatus(141);
                        break;
                    case  120 :
                        statusHandleListener.handleReturnStatus(120);
                        break;
                    case  855 :
                        statusHandleListener.handleReturnStatus(855);
                        break;
                    case  135 :
                        statusHandleListener.handleReturnStatus(135);
                        break;
                    case  148 :
                        statusHandleListener.handleReturnStatus(148);
                        break;
                    case  149 :
                        statusHandleListener.handleReturnStatus(149);
                        break;
                    case  150 :
                        statusHandleListener.handleReturnStatus(150);
                        break;
                    case  151 :
                        statusHandleListener.handleReturnStatus(151);
                        break;
                    case 1399:
                        statusHandleListener.handleReturnStatus(1399);
                        break;
                    case 1400:
                        statusHandleListener.handleReturnStatus(1400);
                        break;
                    case 14001:
                        statusHandleListener.handleReturnStatus(14001);
                        break;
                    case 14000:
                        // msg.obj must be a String or null here, or the cast throws
                        // ClassCastException.
                        BindPhone=(String) msg.obj;
                        statusHandleListener.handleReturnStatus(14000);
                        break;
                    case 13999:
                        statusHandleListener.handleReturnStatus(13999);
                        break;

                    case  142 :
                        String errorMessage=(String) msg.obj;
                        statusHandleListener.handleToast(errorMessage);
                        break;
                    case  143 :
                        String deviceName=(String) msg.obj;
                        statusHandleListener.setDeviceName(deviceName);
                        break;


                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * @param statusHandleListener  当前状态回调
     * @param current_ssid          当前所处的wifi环境
     * @param deviceinfo            设备信息
     * @param password              wifi的密码
     * @param terminalId            设备ID
     */
    public void startBindDevice(ReturnStatusHandleListener statusHandleListener, String current_ssid, DeviceInfo deviceinfo, String password, String terminalId,String masterId,boolean isNewNetwork) {
        // The search starts first and the listener is stored afterwards. isWifiExist stores it
        // before starting its check.
        configUtil.findDeviceNew(deviceinfo, current_ssid, password, terminalId, masterId,isNewNetwork);
        this.statusHandleListener = statusHandleListener;
    }

    /**
     * 设备配网接口
     * @param statusHandleListener 当前状态回调
     * @param context              上下文
     * @param current_ssid         SSID
     * @param password             wifi密码
     * @param terminalId           设备id
     * @param isOpt                是否优化
     * @param confignetworkSeq        配网方式
     * @param isNewNetwork         是否新应用场景配网
     * @param masterId             网关ID
     */
    public void progressConfigNetwork(ReturnStatusHandleListener statusHandleListener, Context context, String current_ssid, String password, String terminalId, boolean isOpt,int confignetworkSeq,boolean isNewNetwork, String masterId) {
        // The listener goes directly to the Wi-Fi settings controller and is not stored in
        // statusHandleListener, so it does not receive the handler's codes.
        netSettingUtil.onClickConnect(statusHandleListener,context, current_ssid, password, terminalId, isOpt,confignetworkSeq,isNewNetwork,  masterId);
    }

    public void initNetWorkUtils(Context context, String localSSID, String originalSSID) {
        // Passes this manager to the new controller. Calling this again replaces the previous
        // controller.
        netSettingUtil = new NetSettingWifiControler(context, localSSID, originalSSID, this);
    }

    public void unRegisterIppLisener() {
        // Releases the listener of the controller created in initNetWorkUtils; configUtil's
        // listener is released separately.
        netSettingUtil.unRegisterIppLisener();
    }

    public void unRegisterSofapIppLisener() {
        // Same release as unRegisterIppLisener, but for configUtil, the controller built in init.
        configUtil.unRegisterIppLisener();
    }


    /**
     * 设备解绑
     */
    public void unBindDevice(String cid, String sn, String deviceId, RequestType requestType, RequestListener requestListener, String masterCid) {
        //设备解绑
        unbindControl.unwrapDevice(cid, sn, deviceId, requestType, requestListener,masterCid);
    }

    public void switchWifi() {
        // Delegated unchanged to configUtil.
        configUtil.switchWifi();
    }


    /**
     * 判断wifi热点是否存在
     */
    public void isWifiExist(ReturnStatusHandleListener statusHandleListener,String SSID,boolean needBind,String CurrentSSID,boolean isSoftapConfig,DeviceInfo deviceInfo){
        // The listener is stored before the check, so codes the check sends through the handler
        // reach this caller.
        this.statusHandleListener = statusHandleListener;
        configUtil.isWifiExist(SSID,needBind,CurrentSSID,isSoftapConfig,deviceInfo);
    }

    public RequestType switchRequestType(DeviceCategory category){
        // Static mapping in ConfigNetWorkControler; no state of this manager is involved.
        return  ConfigNetWorkControler.switchDeviceType(category);
    }


    public BindBean  getParam(){
       // Returns the BindBean that configUtil holds, not a new one.
       return  configUtil.getIntentParam();
    }
}
