/*
 * Holds one device's data: its name, id, SN and category, its keys and MAC, picture URLs, the UI
 * package key, the gateway UUID and several state flags. Each string field starts as "" rather
 * than null, so a new object gives empty text. The type field stays null until it is set. The
 * constructor, setId and setDeviceID each write id and deviceID together, so when only these are
 * used, either getter returns the same value.
 */
package com.syvovio.superapp.devcontrol.bean;

import com.pelmevia.device.DeviceCategory;

public class Device {
    String  name = "";  //品牌
    String  id   = "";  //设备ID
	/**
	 * Mirrors id. Every constructor and setter here that writes one of the two also writes the
	 * other, so any new writer should keep them paired.
	 */
	String deviceID  = "";      //设备ID
	public String  sn   = "";  //设备型号
    /**
     * Null after the no-argument constructor until setType runs, so getType can return null.
     */
    DeviceCategory type;     //设备类型
    String eleName = "";	 //品牌英文缩写
	String softWare = "";		 //设备版本号
	String secret = "";			 //绑定数据
	String mac = "";			 //mac地址
	String soc = "";			 //randomKey 随机数
	String network = "";		//设备的网络状态，用于云模式
	boolean isEncrypt = false;	//是否需要加密；
	/**
	 * The only flag that starts true, so a Device whose flag was never set still asks for fault
	 * handling.
	 */
	boolean isFaultProcess = true;	//是否需要故障处理；
	boolean isIntegration = false; //whether is integration;
	String statusCommond = "";
	
	String offlinePicUrl = "";
	String onlinePicUrl = "";
	String DeviceTypeName = "";

	String acmodel = "";	 //空调模式：白夜模式，光影模式

	/**
	 * Public like sn and isVirtualDevice, so callers may set it directly as well as through
	 * setOnLine. It is kept apart from the network string.
	 */
	public boolean isOnLine = false;	//设备的网络状态是否在线，用于部分ipp系列设备
	public boolean isVirtualDevice = false;//是否是虚拟设备
	
	public Device(){}
	
	/**
	 * The id argument fills both id and deviceID.
	 */
	public Device( DeviceCategory type, String name, String id, String sn ) 
	{
		this.type 			= type;
		this.name        	= name;
		this.id            	= id;
		this.deviceID		= id;
      this.sn           	= sn;
	}
	
	public void setNetwork(String network) {
		this.network = network;
	}

	public String getNetwork() {
		return network;
	}
	
	
	public boolean isEncrypt() {
		return isEncrypt;
	}
	public void setEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}
	
	
	public boolean isFaultProcess() {
		return isFaultProcess;
	}
	public void setFaultProcess(boolean isFaultProcess) {
		this.isFaultProcess = isFaultProcess;
	}
	
	
	public boolean isIntegration() {
		return isIntegration;
	}
	public void setIntegration(boolean isIntegration) {
		this.isIntegration = isIntegration;
	}
	
	public String getStatusCommond() {
		return statusCommond;
	}
	public void setStatusCommond(String statusCommond) {
		this.statusCommond = statusCommond;
	}
	
	public String getOfflinePicUrl() {
		return offlinePicUrl;
	}
	public void setOfflinePicUrl(String offlinePicUrl) {
		this.offlinePicUrl = offlinePicUrl;
	}
	
	public String getOnlinePicUrl() {
		return onlinePicUrl;
	}
	public void setOnlinePicUrl(String onlinePicUrl) {
		this.onlinePicUrl = onlinePicUrl;
	}
	
	public String getEleName() {
		return eleName;
	}
	public void setEleName(String eleName) {
		this.eleName = eleName;
	}
	public void setAcmodel(String acmodel)
	{
		this.acmodel = acmodel;
	}

	public String getAcmodel()
	{
		return acmodel;
	}
	
	public String getDeviceTypeName() {
		return DeviceTypeName;
	}
	public void setDeviceTypeName(String deviceTypeName) {
		DeviceTypeName = deviceTypeName;
	}
	public void setSn( String sn )
	{
		this.sn = sn;
	}

	public void setOnLine(boolean isOnLine)
	{
		this.isOnLine = isOnLine;
	}

	public boolean isOnLine()
	{
		return isOnLine;
	}

	public String getId()
	{
		return id;
	}
	/**
	 * 设备名称
	 */
	public String getmName()
	{
		return name;
	}
	/**
	 * Writes id as well as deviceID, keeping the pair equal. setId below does the same in the
	 * other order.
	 */
	public void setDeviceID( String deviceID )
	{
		this.id   = deviceID;
		this.deviceID  = deviceID;
	}
	public String getSn()
	{
		return sn;
	}
	public String getDeviceID()
	{
		return deviceID;
	}
	public void setId( String id )
	{
		this.deviceID   = id;
		this.id  	    = id;
	}
	public void setName( String name )
	{
		this.name = name;
	}
	public void setType( DeviceCategory type )
	{
		this.type = type;
	}
	public DeviceCategory getType()
	{
		return this.type;
	}
	
	public boolean isVirtualDevice() {
		return isVirtualDevice;
	}
	
	public void setVirtualDevice(boolean isVirtualDevice) {
		this.isVirtualDevice = isVirtualDevice;
	}
	
	public String getSoftWare() {
		return softWare;
	}
	public void setSoftWare(String softWare) {
		this.softWare = softWare;
	}
	
	public String getSecret() {
		return secret;
	}
	public void setSecret(String secret) {
		this.secret = secret;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getSoc() {
		return soc;
	}
	public void setSoc(String soc) {
		this.soc = soc;
	}
	public String getName(){
		return name;
	}
	
	/**
	 * Like the earlier strings these start empty, so a Device from the device list without these
	 * keys still returns "" from their getters.
	 */
	String uiKey = "";		//key of the H5 control UI package
	String categoryId = "";	//category code the device list gives (e.g. LIGHTGATEWAY)
	/**
	 * UUID a gateway sub-device reports under; its messages are keyed by it.
	 */
	String uuidValue = "";

	public String getUiKey() {
		return uiKey;
	}

	public void setUiKey(String uiKey) {
		this.uiKey = uiKey;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * The device list gives the flag as a number; 1 means integrated.
	 */
	public void setIsIntegration(int isIntegration) {
		// Only exactly 1 gives true; 0, 2 or -1 all give false. This writes the same field as
		// setIntegration, so the later of the two calls wins.
		this.isIntegration = isIntegration == 1;
	}

	public String getUuidValue() {
		return uuidValue;
	}

	public void setUuidValue(String uuidValue) {
		this.uuidValue = uuidValue;
	}

	/**
	 * Prints every field, the three added near the end included. A new field only shows up here if
	 * it is added to this string too.
	 */
	@Override
	public String toString() {
		return "Device [name=" + name + ", id=" + id + ", deviceID="+ deviceID + ", sn=" + sn + ", type=" + type + ", eleName="
				+ eleName + ", softWare=" + softWare + ", secret=" + secret
				+ ", mac=" + mac + ", soc=" + soc + ", isEncrypt=" + isEncrypt
				+ ", isFaultProcess=" + isFaultProcess + ", isIntegration="
				+ isIntegration + ", statusCommond=" + statusCommond
				+ ", offlinePicUrl=" + offlinePicUrl + ", onlinePicUrl="
				+ onlinePicUrl + ", DeviceTypeName=" + DeviceTypeName
				+ ", acmodel=" + acmodel + ", isOnLine=" + isOnLine
				+ ", isVirtualDevice=" + isVirtualDevice + ", uiKey=" + uiKey
				+ ", categoryId=" + categoryId + ", uuidValue=" + uuidValue + "]";
	}
	
	}
