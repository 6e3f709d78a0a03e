package com.syvovio.superapp.devcontrol.deviceBusiness;

import com.syvovio.hm.cordova.HmCordovaWebView;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.deviceBusiness.AirCleanerBusiness;
import com.syvovio.superapp.deviceBusiness.SmartCookerBusiness;
import com.syvovio.superapp.deviceBusiness.SmartSocketBusiness;
import com.syvovio.superapp.deviceBusiness.WaterPurifierBusiness;
import com.syvovio.superapp.main.BaseActivity;

/**
 * Picks the BusinessBase subclass for a device's type (V2 twin of deviceBusiness.BusinessFactory).
 * FRIDGE and iBOX get FridgeBusiness; smart sockets, air cleaners, water purifiers and smart
 * cookers their own handlers (in deviceBusiness); every other type, and a device whose type is not
 * known, falls back to AirconditionBusiness, so this never returns null.
 */
public class BusinessFactory {

	public static BusinessBase getDeviceBusiness(HmCordovaWebView web, BaseActivity activity, Device info){
		BusinessBase deviceBusiness;
		if (info.getType() == null) {
			return new AirconditionBusiness(web, activity, info);
		}
		switch (info.getType()) {
		case FRIDGE:
		case iBOX:
			deviceBusiness = new FridgeBusiness(web, activity, info);
			break;
		case SMARTSOCKET:
			deviceBusiness = new SmartSocketBusiness(web, activity, info);
			break;
		case AIRCLEANER:
			deviceBusiness = new AirCleanerBusiness(web, activity, info);
			break;
		case WATERPURIFIER:
			deviceBusiness = new WaterPurifierBusiness(web, activity, info);
			break;
		case SMARTCOOKER:
			deviceBusiness = new SmartCookerBusiness(web, activity, info);
			break;
		case AIRCONDITION:
		default:
			deviceBusiness = new AirconditionBusiness(web, activity, info);
			break;
		}
		return deviceBusiness;
	}

}
