/*
 * A plain mutable holder for the values of one bind attempt. These are two SSIDs, flags for
 * binding, password and optimization, a config type, a network ID, and the request type and device
 * category. Every field keeps its Java default (null, false or 0) until its setter runs.
 * DeviceBindMananger.getParam hands out the instance built by ConfigNetWorkControler.
 */
package com.ralrazo.bindmananger;

import com.elvalio.net.bean.RequestType;
import com.pelmevia.device.DeviceCategory;

public class BindBean {
	
	private String  SSID;
	private String  LOCALSSID;
	private boolean needBind;
	private boolean hasPassword;
	private boolean isOptimizeFlag;
	private String  configType;
	/**
	 * An int, so it reads as 0 when never set.
	 */
	private int netID;
	private RequestType requestType;
	private DeviceCategory deviceCategory;

	public String getSSID() {
		return SSID;
	}

	public void setSSID(String sSID) {
		SSID = sSID;
	}

	public String getLOCALSSID() {
		return LOCALSSID;
	}

	public void setLOCALSSID(String lOCALSSID) {
		LOCALSSID = lOCALSSID;
	}

	public boolean isNeedBind() {
		return needBind;
	}

	public void setNeedBind(boolean needBind) {
		this.needBind = needBind;
	}

	public boolean isHasPassword() {
		return hasPassword;
	}

	public void setHasPassword(boolean hasPassword) {
		this.hasPassword = hasPassword;
	}

	public boolean isOptimizeFlag() {
		return isOptimizeFlag;
	}

	/**
	 * The setter name drops the "is" prefix of the field isOptimizeFlag; both accessors use the
	 * same field.
	 */
	public void setOptimizeFlag(boolean isOptimizeFlag) {
		this.isOptimizeFlag = isOptimizeFlag;
	}

	public String getConfigType() {
		return configType;
	}

	public void setConfigType(String configType) {
		this.configType = configType;
	}

	public int getNetID() {
		return netID;
	}

	public void setNetID(int netID) {
		this.netID = netID;
	}

	public RequestType getRequestType() {
		return requestType;
	}

	public void setRequestType(RequestType requestType) {
		this.requestType = requestType;
	}

	public DeviceCategory getDeviceCategory() {
		return deviceCategory;
	}

	public void setDeviceCategory(DeviceCategory deviceCategory) {
		this.deviceCategory = deviceCategory;
	}
}
