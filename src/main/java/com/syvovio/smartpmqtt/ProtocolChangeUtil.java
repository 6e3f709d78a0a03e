/*
 * Converts between device reports and a common "streams" JSON format, in both directions.
 * parseCommand turns a raw device report into
 * {"code":0,"streams":[{stream_id,current_value},...]}; air conditioner, air cleaner and fridge
 * reports are JSON, while cooker and heater reports are hex strings. buildCommand goes the other
 * way: it reads a "streams" array and emits order messages, each wrapped as {"value":...}, as JSON
 * for the first three device types and as hex strings for the cooker and heater. getDeviceStatus
 * supplies the status-query message for each type. Several value mappings in buildCommand undo
 * those in parseCommand, such as air conditioner mode and fan speed and the air cleaner mark
 * offset.
 */
package com.syvovio.smartpmqtt;

import android.util.Log;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolChangeUtil {

	/**
	 * Created lazily by getInstance; the constructor is public, so other instances can still be
	 * made.
	 */
	private static ProtocolChangeUtil commUtil = null;
	/**
	 * Tag used for every Log.i call in this class.
	 */
	private String tag = "yt---";

	public ProtocolChangeUtil() {

	}

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static ProtocolChangeUtil getInstance() {

		if (commUtil == null) {
			commUtil = new ProtocolChangeUtil();
		}

		return commUtil;
	}

	/**
	 * 返回object
	 */
	public JSONObject parseCommand(String data, String devType) throws JSONException {
		// Null or empty input returns null. An unrecognised devType falls through the switch and
		// yields {"code":0,"streams":[]}.
		if(data == null || data.length() == 0 || devType == null || devType.length() == 0){
			return null;
		}
		JSONObject obj = null;
		obj = new JSONObject().put("code", 0);
		JSONArray array = new JSONArray();
		switch (devType) {
		case "AIRCONDITION":
			// Each ac0x key is read with getString, so a missing key throws JSONException and
			// aborts the whole parse.
			JSONObject jsonAirCondition = new JSONObject(data);
			Log.i(tag, "AIRCONDITION " + jsonAirCondition.toString());
			array.put(getJSONObject("ptcheat",jsonAirCondition.getString("ac0x0509")));
			array.put(getJSONObject("sleepmode",jsonAirCondition.getString("ac0x0508")));
			array.put(getJSONObject("verdir",jsonAirCondition.getString("ac0x0506")));
			array.put(getJSONObject("hordir",jsonAirCondition.getString("ac0x0505")));
			// Fan speed is reduced to three levels, e.g. "4" becomes "2".
			array.put(getJSONObject("mark",airConditionWindSpeed(jsonAirCondition.getString("ac0x0504"))));
			array.put(getJSONObject("settemp",airConditionTemp(jsonAirCondition.getString("ac0x0502"))));
			// The mode stream combines two fields: ac0x0501 equal to "1" gives 4, otherwise
			// ac0x0503 is mapped.
			array.put(getJSONObject("mode",airConditionMode(jsonAirCondition.getString("ac0x0501"), jsonAirCondition.getString("ac0x0503"))));
			array.put(getJSONObject("power",jsonAirCondition.getString("ac0x0001")));
			array.put(getJSONObject("airclean",jsonAirCondition.getString("ac0x0507")));
			break;

		case "AIRCLEANER":// 空气净化器
			JSONObject jsonAirCleaner = new JSONObject(data);
			Log.i(tag, "AIRCLEANER " + jsonAirCleaner.toString());
			array.put(getJSONObject("auto_mode",jsonAirCleaner.getString("ac0x0504")));
			array.put(getJSONObject("sleep_mode",jsonAirCleaner.getString("ac0x0505")));
			array.put(getJSONObject("anion",jsonAirCleaner.getString("ac0x0501")));
			array.put(getJSONObject("countdown",jsonAirCleaner.getString("ac0x0507")));
			// The device value is one higher than the stream value, e.g. "3" gives "2";
			// buildCommand adds the 1 back.
			array.put(getJSONObject("mark",Integer.valueOf(jsonAirCleaner.getString("ac0x0508"))-1+""));
			array.put(getJSONObject("cancelcountdown",jsonAirCleaner.getString("ac0x0506")));
			array.put(getJSONObject("power",jsonAirCleaner.getString("ac0x0001")));
			array.put(getJSONObject("airquality",jsonAirCleaner.getString("ac0x050c")));
			break;

		case "SMARTCOOKER":// 电饭煲
			Log.i(tag, "SMARTCOOKER " + data);
			// Fixed character offsets select hex bytes, so characters 18–19 form one byte. Input
			// shorter than the offsets throws StringIndexOutOfBoundsException.
			String powerSmart = data.substring(18,20);
			String lightSmart = data.substring(18,20);
			String markSmart = data.substring(20,22);
			// format turns byte "05" into "00000101". Character 7 is the lowest bit (power 1), and
			// character 6 is the next bit (light 0).
			array.put(getJSONObject("power",format(powerSmart, 8).substring(7, 8)));
			array.put(getJSONObject("light",format(lightSmart, 8).substring(6, 7)));
			// Mark is the two lowest bits of the next byte read as binary, e.g. "0E" gives
			// "00001110", then "10", then 2.
			array.put(getJSONObject("mark",Integer.valueOf(format(markSmart, 8).substring(6,8),2)+""));
			break;

		case "HEATER":// 电热水器
			Log.i(tag, "HEATER " + data);
			String powerHeater = data.substring(18, 20);
			String settempHeater = data.substring(30, 32);
			array.put(getJSONObject("power",format(powerHeater, 8).substring(7, 8)));
			// The byte at characters 30–31 is read as hex, e.g. "2D" gives 45.
			array.put(getJSONObject("settemp",Integer.valueOf(settempHeater, 16)+""));
			break;

			
		case "FRIDGE":// 冰箱
			JSONObject jSONObject = new JSONObject(data);
			Log.i(tag, "FRIDGE " + jSONObject.toString());
			JSONObject fridgeJson = jSONObject.getJSONObject("fridge");
			// Model entries are read by index 0, 1, 2 and 6, so the array needs at least seven
			// entries.
			JSONArray array2 = fridgeJson.getJSONArray("model");
			array.put(getJSONObject("smart",array2.getJSONObject(0).getString("value")));
			array.put(getJSONObject("holiday",array2.getJSONObject(1).getString("value")));
			array.put(getJSONObject("quickfreeze",array2.getJSONObject(6).getString("value")));
			array.put(getJSONObject("leco",array2.getJSONObject(2).getString("value")));
			String soctype = "";
			// soctype is read only when its text appears in the fridge object's string form; it
			// decides whether value1 is divided by 10.
			if(fridgeJson.toString().contains("soctype")){
				soctype = fridgeJson.getString("soctype");
			}
			array.put(getJSONObject("setrefrigeratortemp",fridgeTempture(soctype,fridgeJson.getJSONObject("tempture").getString("value1"))));
			break;

		}
		// The streams array is attached even when it is empty.
		obj.put("streams", array);
		return obj;
	}
	
	/**
	 * A value containing a dot becomes a Double and any other value an Integer, so "26.5" gives
	 * 26.5 and "26" gives 26. Non-numeric text throws NumberFormatException.
	 */
	private JSONObject getJSONObject(String streamID, String currentValue) throws JSONException{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("stream_id", streamID);
		if(currentValue.contains(".")){
			jsonObject.put("current_value", Double.valueOf(currentValue));
		}else{
			jsonObject.put("current_value", Integer.valueOf(currentValue));
		}
		return jsonObject;
	}
	
	//----空调风速--------
	private String airConditionWindSpeed(String windSpeed){
		String string = "0";
		switch (windSpeed) {
		case "1":
			string = "0";
			break;
		case "2":
			string = "0";
			break;
		case "3":
			string = "1";
			break;
		case "4":
			string = "2";
			break;
		case "5":
			string = "2";
			break;
		}
		return string;
	}
	
	//----空调温度--------
	private String airConditionTemp(String airConditionTemp){
		String string = airConditionTemp;
		// Values above 100 are treated as tenths, so "265" gives "26.5"; "26" is returned
		// unchanged.
		if(Double.valueOf(airConditionTemp)>100){
			string = Double.valueOf(airConditionTemp)/10+"";
		}
		return string;
	}
	
	
	//----空调运行模式--------
	private String airConditionMode(String autoMode, String runModel){
		// An auto-mode flag of "1" overrides the run mode and gives "4". Otherwise run mode 1→1,
		// 2→0, 3→2 and 4→3, and anything else gives "0".
		String string = "0";
		if("1".equals(autoMode)){
			string = "4";
		}else{
			switch (runModel) {
			case "1":
				string = "1";
				break;
			case "2":
				string = "0";
				break;
			case "3":
				string = "2";
				break;
			case "4":
				string = "3";
				break;
			}
		}
		
		return string;
	}
	
	//----空气净化器自动关机的时间--------
	private String airCleanerMinutes(String airCleanerMinutes){
		// Keeps only the minutes within one day, then splits them into hours and minutes. For
		// example, 1500 gives 60, which gives "1:0"; minutes are not zero-padded.
		int hour = Integer.valueOf(airCleanerMinutes)%1440/60;
		int mintutes = Integer.valueOf(airCleanerMinutes)%1440%60;
		return hour+":"+mintutes;
	}
	
	//----冰箱实际设置温度--------
	private String fridgeTempture(String soctype,String tempture){
		// For soctype "2" or "3", value1 is divided by 10, so "45" gives "4.5"; other types return
		// the text unchanged.
		if("2".equals(soctype) || "3".equals(soctype)){
			return Double.valueOf(tempture)/10+"";
		}
		return tempture;
	}
	
	private String format(String value, int len) {
		// Parses hex, writes it in binary and left-pads it with zeros to len, e.g. "05" gives
		// "00000101". Longer results are not truncated.
		String disguiseCode = Integer.toBinaryString(Integer.valueOf(value, 16));
		int codeLength = disguiseCode.length();
		if (codeLength < len) {
			for (int i = 0; i < len - codeLength; i++) {
				disguiseCode = "0" + disguiseCode;
			}
		}
		return disguiseCode;
	}

	// 协议转换---中转云命令
	public JSONObject buildCommand(JSONObject jsonObject, String deviceName,String userId,String deviceId) throws JSONException {

		JSONObject buildJsonObject = new JSONObject();
		JSONArray array = new JSONArray();

		// A missing "streams" key throws JSONException. deviceName selects the branch, and an
		// unknown name yields an empty streams array.
		JSONArray JsonArray = jsonObject.getJSONArray("streams");
		Log.i(tag, "----"+JsonArray.toString());

		switch (deviceName) {
		case "AIRCONDITION":
			for (int j = 0; j < JsonArray.length(); j++) {
				if(!JsonArray.isNull(j)){
					String streamID = JsonArray.getJSONObject(j).getString("stream_id");
					// current_value is taken as text, so both 26.5 and 2 flow on as strings to the
					// numeric parsing in buildAirConditionOrder.
					String getValue = JsonArray.getJSONObject(j).get("current_value").toString();
					// This code is kept when stream_id is unrecognised.
					int orderCode = 0X0509;
					switch (streamID) {
					case "power":
						orderCode = 0X0001;
						break;
					case "ptcheat":
						orderCode = 0X0509;
						break;
					case "mode":
						orderCode = 0X0503;
						// Mode values are mapped 0→2, 1→1, 2→3 and 3→4, which undoes
						// airConditionMode. Value 4 switches the order to code 0x0501 with value
						// 1. Other values pass unchanged.
						switch (getValue) {
						case "0":
							getValue = "2";
							break;
						case "1":
							getValue = "1";
							break;
						case "2":
							getValue = "3";
							break;
						case "3":
							getValue = "4";
							break;
						case "4":
							orderCode = 0X0501;
							getValue = "1";
							break;
						default:
							break;
						}
						break;
					case "settemp":
						orderCode = 0X0502;
						break;
					case "airclean":
						orderCode = 0X0507;
						break;
					case "mark":
						orderCode = 0X0504;
						// Fan level 0 becomes speed 2, 1 becomes 3 and 2 becomes 4.
						getValue = Integer.valueOf(getValue) +2 +"";
						break;
					case "verdir":
						orderCode = 0X0506;
						break;
					case "hordir":
						orderCode = 0X0505;
						break;
					case "sleepmode":
						orderCode = 0X0508;
						break;
					default:
						break;
					}
					
					array.put(getJSONObject(buildAirConditionOrder(orderCode, getValue,userId,deviceId)));
					Log.i(tag, "array "+array.toString());
				}
			}
			break;

		case "AIRCLEANER":
			for (int j = 0; j < JsonArray.length(); j++) {
				if(!JsonArray.isNull(j)){
					String streamID = JsonArray.getJSONObject(j).getString("stream_id");
					// getInt requires a numeric current_value.
					int getValue = JsonArray.getJSONObject(j).getInt("current_value");
					int orderCode = 0x0504;
					switch (streamID) {
					case "airquality":
						orderCode = 0X050C;
						break;
					case "power":
						orderCode = 0X0001;
						break;
					case "anion":
						orderCode = 0X0501;
						break;
					case "auto_mode":
						orderCode = 0X0504;
						break;
					case "sleep_mode":
						orderCode = 0X0505;
						break;
					case "cancelcountdown":
						orderCode = 0X0506;
						// Cancelling sends value 0 to the same code that countdown first sets to
						// 1.
						getValue = 0x0000;
						break;
					case "countdown":
						orderCode = 0X0506;
						// Countdown produces two orders in sequence: 0x0506 with value 1, then
						// 0x0507 with the value times 60, e.g. 2 gives 120.
						array.put(getJSONObject(buildAirCleanerOrder(orderCode, 0X0001,userId,deviceId)));
						orderCode = 0X0507;
						getValue = getValue*60;
						break;
					case "mark":
						orderCode = 0X0508;
						// Undoes the minus one applied in parseCommand.
						getValue = getValue+1;
						break;
					default:
						break;
					}
					array.put(getJSONObject(buildAirCleanerOrder(orderCode, getValue,userId,deviceId)));
					Log.i(tag, "array "+array.toString());
				}
			}
			break;

		case "SMARTCOOKER":
			for (int j = 0; j < JsonArray.length(); j++) {
				if(!JsonArray.isNull(j)){
					String streamID = JsonArray.getJSONObject(j).getString("stream_id");
					int n = JsonArray.getJSONObject(j).getInt("current_value");
					String orderCode = "0001";
					// The value is written as 8 lowercase hex digits, e.g. 45 gives "0000002d".
					String getValue = format(n, 8);
					switch (streamID) {
					case "power":
						orderCode = "0001";
						break;
					case "light":
						orderCode = "0005";
						break;
					case "mark":
						orderCode = "0002";
						break;
					default:
						break;
					}
					// The hex frame is not valid JSON, so getJSONObject(String) stores it as a
					// plain string.
					array.put(getJSONObject(buildHouseholdElectricalOrder(orderCode, getValue)));
				}
			}
			break;

		case "HEATER":
			for (int j = 0; j < JsonArray.length(); j++) {
				if(!JsonArray.isNull(j)){
					String streamID = JsonArray.getJSONObject(j).getString("stream_id");
					int n = JsonArray.getJSONObject(j).getInt("current_value");
					String orderCode = "0001";
					String getValue = format(n, 8);
					switch (streamID) {
					case "power":
						orderCode = "0001";
						break;
					case "settemp":
						orderCode = "0004";
						break;
					default:
						break;
					}
					
					array.put(getJSONObject(buildHouseholdElectricalOrder(orderCode, getValue)));
					Log.i(tag, "array "+array.toString());
				}
			}
			break;
			
		case "FRIDGE":
			for (int j = 0; j < JsonArray.length(); j++) {
				if(!JsonArray.isNull(j)){
					String streamID = JsonArray.getJSONObject(j).getString("stream_id");
					String getValue = JsonArray.getJSONObject(j).get("current_value").toString();
					// Model streams send order code 0x0405 with temperature 0.0. The temperature
					// stream uses 0x0401 with model type and value 0.
					int modelType = 0x0000;
					int modelValue = 0x0000;
					int orderCode = 0x0405;
					double tempture = 0x0000;
					switch (streamID) {
					case "setrefrigeratortemp":
						orderCode = 0x0401;
						tempture = Double.valueOf(getValue);
						break;
					case "smart":
						modelType = 0X0000;
						modelValue = Integer.valueOf(getValue);
						break;
					case "holiday":
						modelType = 0X0001;
						modelValue = Integer.valueOf(getValue);
						break;
					case "leco":
						modelType = 0X0002;
						modelValue = Integer.valueOf(getValue);
						break;
					case "quickfreeze":
						modelType = 0X0006;
						modelValue = Integer.valueOf(getValue);
						break;
					default:
						break;
					}
					
					// Every fridge order carries both one model entry and a value1 temperature.
					array.put(getJSONObject(buildFridgeOrder(modelType,modelValue,tempture,orderCode,userId,deviceId)));
					Log.i(tag, "array "+array.toString());
				}
			}
			break;

		}
		buildJsonObject.put("streams", array);

		return buildJsonObject;

	}
	
	/**
	 * Order text that parses as JSON is nested as an object. Text that fails to parse, such as the
	 * hex frames, is stored as a string.
	 */
	private JSONObject getJSONObject(String newOrder){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("value", new JSONObject(newOrder));
		} catch (JSONException e) {
			try {
				jsonObject.put("value", newOrder);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return jsonObject;
	}
	
	private String buildAirConditionOrder(int orderCode, String getValue, String userId, String deviceId) throws JSONException{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("msgtype", "order");
		jsonObject.put("type", "1281");
		// Uses the same dot rule as getJSONObject(String,String), so "26.5" is sent as a Double.
		if(getValue.contains(".")){
			jsonObject.put("ordervalue",  Double.valueOf(getValue));
		}else{
			jsonObject.put("ordervalue", Integer.valueOf(getValue));
		}
		jsonObject.put("ordercode", orderCode);
		jsonObject.put("ordertype", "0");
		jsonObject.put("from", userId);
		jsonObject.put("target", deviceId);
		return jsonObject.toString();
	}
	
	private String buildAirCleanerOrder(int orderCode, int getValue, String userId, String deviceId) throws JSONException{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("msgtype", "order");
		jsonObject.put("type", "1281");
		// Unlike air conditioner orders, ordervalue is a string and ordertype an integer.
		// activatetime is the current time in epoch milliseconds.
		jsonObject.put("ordervalue",  getValue+"");
		jsonObject.put("ordercode", orderCode);
		jsonObject.put("ordertype", 0);
		jsonObject.put("from", userId);
		jsonObject.put("target", deviceId);
		jsonObject.put("activatetime", new Date().getTime());
		return jsonObject.toString();
	}
	
	private  String buildFridgeOrder(int modelType, int modelValue, double tempture, int orderCode, String userId, String deviceId) throws JSONException{
		JSONObject ordervalue = new JSONObject();
		// Door, fridgetype and the time fields are always blank or zero; only the model entry and
		// value1 carry data.
		ordervalue.put("door", "");
		ordervalue.put("fridgetype", "");
		JSONArray model = new JSONArray();
		JSONObject model2 = new JSONObject();
		model2.put("modeltype", modelType);
		model2.put("value", modelValue);
		model.put(model2);
		ordervalue.put("model",model);
		JSONObject temp = new JSONObject();
		temp.put("value1", tempture);
		temp.put("value2", 0.0);
		temp.put("value3", 0.0);
		ordervalue.put("tempture", temp);
		JSONObject time = new JSONObject();
		time.put("end", 0);
		time.put("start", 0);
		ordervalue.put("time", time);
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("from", userId);
		jsonObject.put("msgtype", "order");
		jsonObject.put("ordercode", orderCode);
		jsonObject.put("ordertype", 0);
		jsonObject.put("ordervalue", ordervalue);
		jsonObject.put("target", deviceId);
		jsonObject.put("type", "769");
		return jsonObject.toString();
	}
	
	//----------------电饭煲和电热水器-----------------
	private String buildHouseholdElectricalOrder(String orderCode, String getValue)throws JSONException{
		// The frame joins fixed hex fields, the order code, the current local hour, minute and
		// second as two hex digits each, and the 8-digit value. For example, 14:05:09 becomes
		// "0e0509".
		Date date = new Date();
		String nowTimeHour = format(date.getHours(), 2);
		String nowTimeMinute = format(date.getMinutes(), 2);
		String nowTimeSeconds = format(date.getSeconds(), 2);
		return "0801"+"0002"+orderCode+"03"+nowTimeHour+nowTimeMinute+nowTimeSeconds+"0004"+getValue;
	}
	
	private String format(int value, int len) {
		// Converts to lowercase hex and left-pads with zeros to len; longer results are not
		// truncated.
		String valueString = Integer.toHexString(value);
		int codeLength = valueString.length();
		if (codeLength < len) {
			for (int i = 0; i < len - codeLength; i++) {
				valueString = "0" + valueString;
			}
		}
		return valueString;
	}
	
	//---------返回获取设备信息的指令--------
	public String getDeviceStatus(String deviceType, String userId,String deviceId) throws JSONException{
		// Returns JSON queries for the air cleaner, air conditioner and fridge and fixed hex
		// strings for the cooker and heater. Any other type returns null.
		String order = null;
		switch (deviceType) {
		case "AIRCLEANER":
		case "AIRCONDITION":
			JSONObject getJSONObject = new JSONObject();
			getJSONObject.put("devtype", "1281");
			getJSONObject.put("from", userId);
			getJSONObject.put("msgtype", "instantstatus");
			getJSONObject.put("target", deviceId);
			order = getJSONObject.toString();
			break;
			
		case "FRIDGE":
			JSONObject getFriTargetStatus = new JSONObject();
			getFriTargetStatus.put("devtype", "769");
			getFriTargetStatus.put("from", userId);
			getFriTargetStatus.put("msgtype", "instantstatus");
			getFriTargetStatus.put("target", deviceId);
			order = getFriTargetStatus.toString();
			break;
			
		case "SMARTCOOKER":
			order = "0801000400FF03111111000400000000";
			break;
			
		case "HEATER":
			order = "0801000400000310280F000400000000";
			break;

		default:
			break;
		}
		return order;
	}


}
