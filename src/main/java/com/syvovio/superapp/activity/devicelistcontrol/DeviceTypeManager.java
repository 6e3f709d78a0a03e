/*
 * Turns a list of network AppData records into private DeviceTypeData entries, then uses them to
 * fill in a Device's model code, picture URLs, status command and three boolean flags. The
 * constructor builds typelist once. queryDeviceType then matches a device against each entry's
 * material code using a seven-character slice of the device's serial number. Serials that match no
 * entry are kept in the static errorSNList, which all instances share and nothing here clears.
 */
package com.syvovio.superapp.activity.devicelistcontrol;

import android.util.Log;

import com.syvovio.superapp.devcontrol.bean.Device;
import com.elvalio.net.bean.AppData;

import java.util.ArrayList;

public class DeviceTypeManager {
	
	/**
	 * Holds serial numbers for which queryDeviceType found no type. Each serial is stored at most
	 * once, and the list outlives any single manager.
	 */
	public static ArrayList<String>errorSNList=new ArrayList<String>();
	
	private ArrayList<DeviceTypeData>typelist;
	private DeviceTypeData typeData;
	private class DeviceTypeData{
		
		String dmCode;
		String dmName;
		String materialCode;
		String netName;
		String isEncrypt;
		String isFaultProcess;
		String isIntegration;
		String offlinePicUrl;
		String onlinePicUrl;
		/**
		 * Has accessors, but the constructor does not copy it from AppData, so it stays null.
		 */
		String runModel;
		String statusCommond;
		public void setDmCode(String dmCode) {
			this.dmCode = dmCode;
		}
		public void setDmName(String dmName) {
			this.dmName = dmName;
		}
		public void setMaterialCode(String materialCode) {
			this.materialCode = materialCode;
		}
		public void setNetName(String netName) {
			this.netName = netName;
		}
		public String getDmCode() {
			return dmCode;
		}
		public String getDmName() {
			return dmName;
		}
		public String getMaterialCode() {
			return materialCode;
		}
		public String getNetName() {
			return netName;
		}
		public String getIsEncrypt() {
			return isEncrypt;
		}
		public void setIsEncrypt(String isEncrypt) {
			this.isEncrypt = isEncrypt;
		}
		public String getIsFaultProcess() {
			return isFaultProcess;
		}
		public void setIsFaultProcess(String isFaultProcess) {
			this.isFaultProcess = isFaultProcess;
		}
		public String getIsIntegration() {
			return isIntegration;
		}
		public void setIsIntegration(String isIntegration) {
			this.isIntegration = isIntegration;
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
		public String getRunModel() {
			return runModel;
		}
		public void setRunModel(String runModel) {
			this.runModel = runModel;
		}
		public String getStatusCommond() {
			return statusCommond;
		}
		public void setStatusCommond(String statusCommond) {
			this.statusCommond = statusCommond;
		}
	}

	/**
	 * Copies ten fields of each AppData, in list order, into a new entry. An empty datalist yields
	 * an empty but non-null typelist.
	 */
	public DeviceTypeManager(ArrayList<AppData>datalist){
		if(typelist==null)
		typelist=new ArrayList<DeviceTypeData>();
		typelist.clear();
		for(AppData data:datalist){
			typeData=new DeviceTypeData();
			typeData.setDmCode(data.getdmCode());
			typeData.setDmName(data.getDmName());
			typeData.setMaterialCode(data.getMaterialCode());
			typeData.setNetName(data.getNetName());
			typeData.setIsEncrypt(data.getIsEncrypt());
			typeData.setIsFaultProcess(data.getIsFaultProcess());
			typeData.setIsIntegration(data.getIsIntegration());
			typeData.setStatusCommond(data.getStatusCommond());
			typeData.setOnlinePicUrl(data.getOnlinePicUrl());
			typeData.setOfflinePicUrl(data.getOfflinePicUrl());
			typelist.add(typeData);
			typeData = null;
		}
		Log.d("ddd", "msg");
	}

	public Device queryDeviceType(Device device){
		// The serial must have at least ten characters, or substring throws. For example, serial
		// "ABC1234567XY" gives the key "1234567" (indices 3 to 9).
		String materialCode_from = device.getSn().substring(3, 10);
		String materialCode_query = null;
		new DeviceTypeData();
		for (DeviceTypeData data:typelist) {
			// Matches by containment, so one materialCode string can cover several serial keys.
			// Every entry needs a non-null materialCode, and the break below makes the first
			// matching entry win.
			if (data.getMaterialCode().contains(materialCode_from)) {
				materialCode_query = data.getDmCode();
				device.setAcmodel(data.getDmCode());
				device.setOfflinePicUrl(data.getOfflinePicUrl());
				device.setOnlinePicUrl(data.getOnlinePicUrl());
				device.setStatusCommond(data.getStatusCommond());
				// Only the exact string "1" sets a flag; null, "0" or any other value gives false.
				// The same rule holds for the two flags below.
				if (data.getIsEncrypt() != null && data.getIsEncrypt().equals("1")) {
					device.setEncrypt(true);
				}else{
					device.setEncrypt(false);
				}
				if (data.getIsFaultProcess()!=null && data.getIsFaultProcess().equals("1")) {
					device.setFaultProcess(true);
				}else{
					device.setFaultProcess(false);
				}
				if (data.getIsIntegration() !=null && data.getIsIntegration().equals("1")) {
					device.setIntegration(true);
				}else{
					device.setIntegration(false);
				}
				break;
			}
		}
		// No type matched, so the device comes back unchanged. Its serial is added to errorSNList
		// unless a linear equals scan finds it already there.
		if(materialCode_query==null){
			boolean flag = false;
			for (int i = 0; i < errorSNList.size(); i++) {
				if (errorSNList.get(i).equals(device.getSn())) {
					flag = true;
					break;
				}
			}
			if (!flag) {
				errorSNList.add(device.getSn());
			}
			return device;
		}
		return device;
	}
	
	/**
	 * Returns true once the constructor has run, even for an empty source list, because the
	 * constructor always assigns typelist.
	 */
	public Boolean isDeviceTypeLoaded(){
		if(typelist!=null){
			return true;
		}else{
			return false;
		}
	}
}
