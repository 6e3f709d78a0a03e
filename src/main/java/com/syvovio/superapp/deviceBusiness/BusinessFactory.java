package com.syvovio.superapp.deviceBusiness;

import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.Device;

import org.apache.cordova.CordovaWebView;

/**
 * Picks the BusinessBase subclass for a device's type. iBOX reuses FridgeBusiness, and any type
 * without its own case falls back to AirconditionBusiness.
 */
public class BusinessFactory {
	
	public static BusinessBase getDeviceBusiness(CordovaWebView web, BaseActivity activity, Device info){
		BusinessBase deviceBusiness;
		switch (info.getType()) {
		case FRIDGE:
			deviceBusiness=new FridgeBusiness(web,activity,info);
             break;
		case AIRCONDITION:
			deviceBusiness=new AirconditionBusiness(web,activity,info);
	          break;
		case SMARTSOCKET:
			deviceBusiness=new SmartSocketBusiness(web,activity,info);
	          break;
		case iBOX:
			deviceBusiness=new FridgeBusiness(web,activity,info);
	          break;
		case AIRCLEANER:
			deviceBusiness=new AirCleanerBusiness(web,activity,info);
	          break;
		case WATERPURIFIER:
			deviceBusiness=new WaterPurifierBusiness(web,activity,info);
	          break;
		case SMARTCOOKER:
			deviceBusiness=new SmartCookerBusiness(web,activity,info);
	          break;
		// The fallback ensures this method never returns null for an unlisted type.
		default:
			deviceBusiness=new AirconditionBusiness(web,activity,info);
		         break;
		}
		return deviceBusiness;
	}

}
