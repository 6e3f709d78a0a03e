/*
 * Obtains a dynamically loaded SDK through SDKManager, reports INIT, OK or ERROR to an optional
 * listener, and calls methods on an object built from that SDK by reflection. The constructor
 * requests the loader. Once status is OK, init builds a factory from the loaded classes, calls
 * getFridgeControl on it and keeps the result as deviceSDK. invoke then runs each Function of a
 * WebInvokeNative protocol on deviceSDK in order, converting string parameter values to Integer,
 * String or Float. It gives null on the first failed call or when deviceSDK is absent.
 */
package com.syvovio.superapp.uimanager;

import android.content.Context;
import android.util.Log;

import com.syvovio.superapp.uimanager.ippsdkmanager.SDKInfo;
import com.syvovio.superapp.uimanager.ippsdkmanager.SDKLoader;
import com.syvovio.superapp.uimanager.ippsdkmanager.SDKManager;
import com.syvovio.superapp.uimanager.protocol.Function;
import com.syvovio.superapp.uimanager.protocol.Parameter;
import com.syvovio.superapp.uimanager.protocol.WebInvokeNative;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class WebInvokeNativeUtils {
	/**
	 * Receives every status passed to setStatus, ERROR included.
	 */
	public interface OnStatusChangeLisener{
		void onStatusCHange(STATUS status);
	}
	public enum STATUS{
		INIT,ERROR,OK
	}
	OnStatusChangeLisener statusLisener;
	SDKLoader sdkLoader;
	
	
	/**
	 * Starts at INIT; onGetSDK moves it to OK or ERROR, and init may later set ERROR even after
	 * OK.
	 */
	private STATUS status = STATUS.INIT;
	/**
	 * Handed to SDKManager by the constructor; a null loader means ERROR, otherwise the loader is
	 * kept for init and the status becomes OK.
	 */
	SDKManager.OnGetSDK onGetSDK =new SDKManager.OnGetSDK() {
		
		@Override
		public void onGetSDK(SDKLoader sdk) {
			if(sdk == null){
				setStatus(STATUS.ERROR);
			}else {
				sdkLoader = sdk;
				setStatus(STATUS.OK);
			}
			
		}
	};
	public STATUS getStatus() {
		return status;
	}
	static final int INVOK_TIME = 50;
	/**
	 * Stores the value before notifying, so a listener that calls getStatus sees the new status.
	 */
	private void setStatus(STATUS status) {
		this.status = status;
		if(statusLisener != null){
			statusLisener.onStatusCHange(status);
		}
	}
	
	public void setStatusLisener(OnStatusChangeLisener statusLisener) {
		this.statusLisener = statusLisener;
	}
	/**
	 * Status stays INIT until SDKManager delivers the loader to onGetSDK.
	 */
	public WebInvokeNativeUtils(Context cx,SDKInfo sdkInfo) {
		SDKManager.getInstance().getSDK(sdkInfo,onGetSDK);
	}
	/**
	 * Runs the protocol's functions in order on obj, each keeping its result in its own Function.
	 * The first failure logs that function's name and current return value and gives null, with
	 * earlier calls already carried out. Otherwise the same protocol object comes back, so callers
	 * read results from its functions.
	 */
	public static WebInvokeNative invoke(WebInvokeNative protocal,Object obj){
		for(Function element:protocal.getFunctions()){
			if(invoke(obj, element) == false){
				Log.d("SDKClassUtils", element.getFunciotnName()+"__return:"+element.getReturnValue());
		        return null;
			}
			
		}
		
		return protocal;
	}
	/**
	 * Target of every protocol call; stays null until init succeeds.
	 */
	Object deviceSDK;

	/**
	 * Must run only after status is OK, since sdkLoader is assigned only in onGetSDK.
	 */
	public void init(Context cx){
		try {
			// The class is looked up in the loaded SDK by name and must have a public constructor
			// taking a Context.
			Class<?>  class1 = sdkLoader.getClass("com.pelmevia.fridge.DeviceFactory");
			Constructor<?> constructor = class1.getConstructor(Context.class);
			Object obj = constructor.newInstance(cx);
			Parameter parameter = new Parameter();
			// The id travels as the text "111" typed INT and is parsed back into an Integer by
			// invoke, so getFridgeControl is looked up with an Integer parameter.
			Integer id = 111;
			parameter.setValue(String.valueOf(id));
			parameter.setType(Parameter.Type.INT);
			Function function = new Function("getFridgeControl", parameter);
			// The boolean result is ignored; the null check below is what marks failure.
			invoke(obj, function);
			deviceSDK = function.getReturnValue();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// On a first call, any exception caught above leaves deviceSDK null, so it ends in ERROR
		// here.
		if(deviceSDK == null){
			setStatus(STATUS.ERROR);
		}
	}
	/**
	 * Null means either init has not produced a target or one of the functions failed.
	 */
	public WebInvokeNative invoke(WebInvokeNative protocal){
		if(deviceSDK != null){
			return invoke(protocal, deviceSDK);
		}else {
			return null;
		}
	}
	@SuppressWarnings({ "null", "unchecked", "rawtypes" })
	static boolean invoke(Object obj,Function functon){
		boolean success = true;
		Method method ;
		try {
			ArrayList<Object> paramList = new ArrayList<Object>();
			if(functon.getParameterList() != null ){
				for (Parameter parmameter:functon.getParameterList()) {
					Object paramValue = null;
					 
					switch (parmameter.getType()) {
		            case INT: paramValue= Integer.parseInt(parmameter.getValue()); break;
		            case STRING: paramValue= parmameter.getValue(); break;
		            case FLOAT: paramValue =  Float.valueOf(parmameter.getValue()); break;
		            default: break;
		            }
		            paramList.add(paramValue);
				}
			}
			// The method is found by name and the runtime classes of the arguments, so it must be
			// public and declared with Integer, String or Float parameter types. A method taking a
			// primitive int is not matched, and the NoSuchMethodException makes the result false.
			// For example, INT "1234" for setNum looks up setNum(Integer).
			switch (paramList.size()) {
			case 0:
				method = obj.getClass().getMethod(functon.getFunciotnName());
				functon.setReturnValue(method.invoke(obj));  
				break;
			case 1:
				 method = obj.getClass().getMethod(functon.getFunciotnName(),paramList.get(0).getClass());  
				functon.setReturnValue(method.invoke(obj, paramList.get(0)));  
				break;
			case 2:
				method = obj.getClass().getMethod(functon.getFunciotnName(),paramList.get(0).getClass(),paramList.get(1).getClass());  
				functon.setReturnValue(method.invoke(obj, paramList.get(0),paramList.get(1)));  
				break;
			case 3:
				method = obj.getClass().getMethod(functon.getFunciotnName(),paramList.get(0).getClass(),paramList.get(1).getClass()
						,paramList.get(2).getClass());  
				functon.setReturnValue(method.invoke(obj, paramList.get(0),paramList.get(1)
						,paramList.get(2)));  
				break;
			case 4:
				method = obj.getClass().getMethod(functon.getFunciotnName(),paramList.get(0).getClass(),paramList.get(1).getClass()
						,paramList.get(2).getClass(),paramList.get(3).getClass());  
				functon.setReturnValue(method.invoke(obj, paramList.get(0),paramList.get(1)
						,paramList.get(2),paramList.get(3)));  
				break;
			case 5:
				method = obj.getClass().getMethod(functon.getFunciotnName(),paramList.get(0).getClass(),paramList.get(1).getClass()
						,paramList.get(2).getClass(),paramList.get(3).getClass(),paramList.get(4).getClass());  
				functon.setReturnValue(method.invoke(obj, paramList.get(0),paramList.get(1)
						,paramList.get(2),paramList.get(3),paramList.get(4)));  
				break;
			case 6:
				method = obj.getClass().getMethod(functon.getFunciotnName(),paramList.get(0).getClass(),paramList.get(1).getClass()
						,paramList.get(2).getClass(),paramList.get(3).getClass(),paramList.get(4).getClass(),paramList.get(5).getClass());  
				functon.setReturnValue(method.invoke(obj, paramList.get(0),paramList.get(1)
						,paramList.get(2),paramList.get(3),paramList.get(4),paramList.get(5)));  
				break;
			case 7:
				method = obj.getClass().getMethod(functon.getFunciotnName(),paramList.get(0).getClass(),paramList.get(1).getClass()
						,paramList.get(2).getClass(),paramList.get(3).getClass(),paramList.get(4).getClass(),paramList.get(5).getClass()
						,paramList.get(6).getClass());  
				functon.setReturnValue(method.invoke(obj, paramList.get(0),paramList.get(1)
						,paramList.get(2),paramList.get(3),paramList.get(4),paramList.get(5)
						,paramList.get(6)));  
				break;
			case 8:
				method = obj.getClass().getMethod(functon.getFunciotnName(),paramList.get(0).getClass(),paramList.get(1).getClass()
						,paramList.get(2).getClass(),paramList.get(3).getClass(),paramList.get(4).getClass(),paramList.get(5).getClass()
						,paramList.get(6).getClass(),paramList.get(7).getClass());  
				functon.setReturnValue(method.invoke(obj, paramList.get(0),paramList.get(1)
						,paramList.get(2),paramList.get(3),paramList.get(4),paramList.get(5)
						,paramList.get(6),paramList.get(7)));  
				break;
			case 9:
				method = obj.getClass().getMethod(functon.getFunciotnName(),paramList.get(0).getClass(),paramList.get(1).getClass()
						,paramList.get(2).getClass(),paramList.get(3).getClass(),paramList.get(4).getClass(),paramList.get(5).getClass()
						,paramList.get(6).getClass(),paramList.get(7).getClass(),paramList.get(8).getClass());  
				functon.setReturnValue(method.invoke(obj, paramList.get(0),paramList.get(1)
						,paramList.get(2),paramList.get(3),paramList.get(4),paramList.get(5)
						,paramList.get(6),paramList.get(7),paramList.get(8)));  
				break;
			case 10:
				method = obj.getClass().getMethod(functon.getFunciotnName(),paramList.get(0).getClass(),paramList.get(1).getClass()
						,paramList.get(2).getClass(),paramList.get(3).getClass(),paramList.get(4).getClass(),paramList.get(5).getClass()
						,paramList.get(6).getClass(),paramList.get(7).getClass(),paramList.get(8).getClass(),paramList.get(9).getClass());  
				functon.setReturnValue(method.invoke(obj, paramList.get(0),paramList.get(1)
						,paramList.get(2),paramList.get(3),paramList.get(4),paramList.get(5)
						,paramList.get(6),paramList.get(7),paramList.get(8),paramList.get(9)));  
				break;
			case 11:
				method = obj.getClass().getMethod(functon.getFunciotnName(),paramList.get(0).getClass(),paramList.get(1).getClass()
						,paramList.get(2).getClass(),paramList.get(3).getClass(),paramList.get(4).getClass(),paramList.get(5).getClass()
						,paramList.get(6).getClass(),paramList.get(7).getClass(),paramList.get(8).getClass(),paramList.get(9).getClass()
						,paramList.get(10).getClass());  
				functon.setReturnValue(method.invoke(obj, paramList.get(0),paramList.get(1)
						,paramList.get(2),paramList.get(3),paramList.get(4),paramList.get(5)
						,paramList.get(6),paramList.get(7),paramList.get(8),paramList.get(9)
						,paramList.get(10)));  
				break;
			case 12:
				method = obj.getClass().getMethod(functon.getFunciotnName(),paramList.get(0).getClass(),paramList.get(1).getClass()
						,paramList.get(2).getClass(),paramList.get(3).getClass(),paramList.get(4).getClass(),paramList.get(5).getClass()
						,paramList.get(6).getClass(),paramList.get(7).getClass(),paramList.get(8).getClass(),paramList.get(9).getClass()
						,paramList.get(10).getClass(),paramList.get(11).getClass());  
				functon.setReturnValue(method.invoke(obj, paramList.get(0),paramList.get(1)
						,paramList.get(2),paramList.get(3),paramList.get(4),paramList.get(5)
						,paramList.get(6),paramList.get(7),paramList.get(8),paramList.get(9)
						,paramList.get(10),paramList.get(11)));  
				break;
			// More than twelve arguments match no case: nothing is called, no return value is set
			// and the result stays true.
			default:
				break;
			}
			
		}catch ( IllegalAccessException e1) {
			e1.printStackTrace();
			success = false;
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
			success = false;
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
			success = false;
		}catch (NoSuchMethodException e) {
			Log.e("SDKClassUtils", e.getMessage());
			e.printStackTrace();
			success = false;
		}
		
		
		return success;
		
	}
	/**
	 * Builds a three-call protocol: setNum with Integer 1234, then printNum and getNum with no
	 * arguments, and runs it on deviceSDK. The result is discarded, and without a prior successful
	 * init nothing is called.
	 */
	public void testFunction(){
		Parameter param = new Parameter();
		param.setType(Parameter.Type.INT);
		param.setValue("1234");
		Function f = new Function("setNum", param);
		Function f2 = new Function("printNum");
		Function f3 = new Function("getNum");

		WebInvokeNative protocal = new WebInvokeNative(WebInvokeNative.ACTION.INVOKE_SDK_FUNCTION,f,f2,f3);
		invoke(protocal);
	}
}
