/*
 * Holds process-wide mutable static state for one fridge connection: its network mode, device name
 * and codes, feature mode flags, compartment temperatures, low-time values, and model, type and
 * version identifiers. There are no methods; other classes read and write these fields directly,
 * so every screen sees the same single copy until it is overwritten or the process ends.
 */
package com.ralrazo.utils;

import com.pelmevia.device.fridge.data.FridgeNetworkStatus;

public class Bridge {

	/*
	 * 网络连接状态
	 * APModel AP模式（设备发出名为SuperAppFridge_XXXXXX的wifi热点）
	 * StaModel STA配网模式（设备连接到家庭局域网）
	 * OnlineModel 联网连接成功，设备处于可用状态
	 */
    public static FridgeNetworkStatus CurrentStatus = FridgeNetworkStatus.APModel;
    public static String DeviceName;  	//设备名称，wifi名称
    public static String Scncode="";
    /**
     * Vericode starts null while Scncode starts as an empty string, so callers must handle the two
     * differently before either is assigned.
     */
    public static String Vericode;
	public static int LowTimeStart=0;
	public static int LowTimeEnd=0;
    public static int currentLowTimeStart=0;
    public static int currentLowTimeEnd=0;
    public static Boolean SmartModel = false;
    public static Boolean HolidayModel = false;
    public static Boolean FastColdModel = false;
    public static Boolean FastFreezeModel = false;
    public static Boolean CloseColdAreaModel = false;
    public static Boolean CloseChangeAreaModel = false;
    public static Boolean LECOModel = false;	//节能模式是否开启
    public static Boolean TemputerFirstModel = false;
    public static float ColdAreaTemp;
    public static float FreezeAreaTemp;
    public static float ChangeAreaTemp;
    public static Boolean isonline = false;
    /**
     * LockModel and isChangePSW start null, so unboxing either one before it is assigned throws
     * NullPointerException.
     */
    public static Boolean LockModel;
    public static boolean isUdpClosed;  //冰箱UDP是否关闭
    public static boolean isCofigSuccess;  //冰箱是否配置成功(路由器访问错误检测)
    public static long TimeToSend;
    public static Boolean FreshFruitModel = false;
    public static Boolean IcedModel = false;
    public static Boolean ZeroDegreeModel = false;
    public static Boolean isChangePSW;
    public static boolean isFirstConfig = false; //是否是首次注册配网
    public static boolean isBindJDDevice = false; 
    public static boolean isVisibleJD = false;   //是否是刷新界面 用于进度条显示判断    
    public static boolean isChangeStatus = false;  //首页刷新处理
    public static String wifiModelNameAP=""; //当前从ap进modeName
    public static int wifiModelName=0;  //当前config中的modeName
    public static Boolean isShowBoolean = true;
    
    public static Boolean isTemFirst = false;    // app启动后 切换至当前页 温度面板首次显示
    public static int pingCount = 0;
    public static int DeviceFindCount = 0;
    public static boolean DeviceIsOffline = false;
    public static boolean IsBM09 = false;
    
    /**
     * Starts at 1, the same value as BRIDGE_TYPE278.
     */
    public static int currentBridgeType = 1;
    
    public static int BRIDGE_FRIDGE_TYPE = 0;
    
    public static float BRIDGE_FRIDGE_VERSION = 0.0f;
    
    public static int BRIDGE_FRIDGE_TYPE_Model = 0;
    
    public static String BRIDGE_PHONE_VERSION = "";     //手机的版本号
	public static float WifiVersion;  //当前冰箱的版本号

    
    
    /**
     * Type codes are fixed ints that are neither ordered nor contiguous; no constant here takes
     * the values 0, 7 or 11.
     */
    public static final int BRIDGE_TYPE218 = 5;
    public static final int BRIDGE_TYPE301 = 3;
    public static final int BRIDGE_TYPE356 = 4;
    public static final int BRIDGE_TYPE701 = 9;
    public static final int BRIDGE_TYPE639 = 10;
    
    public static final int BRIDGE_TYPE278 = 1;
    public static final int BRIDGE_TYPE248 = 2;
    public static final int BRIDGE_TYPE370 = 12;
    public static final int BRIDGE_TYPE420 = 13;
    public static final int BRIDGE_TYPE560 = 14;
    public static final int BRIDGE_TYPE320 = 15;
    
    public static final int BRIDGE_TYPE237 = 8;

    public static final int BRIDGE_TYPE238 = 6;
    
    /**
     * 存储位置
     */
    public static final String[] STORE_POSITION1 = {"冷藏室","冷冻室","变温室"};
    /**
     * Holds the first two entries of STORE_POSITION1 in the same order, so an index valid here
     * names the same compartment in both arrays; the array references are final but their elements
     * can still be reassigned.
     */
    public static final String[] STORE_POSITION2 = {"冷藏室","冷冻室"};
    
    public static boolean isBwsNeeded = true;
  
}
