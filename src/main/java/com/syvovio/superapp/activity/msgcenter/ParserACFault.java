/*
 * Turns an air conditioner fault report, given as a code and value in decimal or 0x-prefixed hex
 * strings, into a title and a description. build() fills four lookup tables keyed by fault value.
 * generMessagetInfo then parses the pair, uses the code to pick one table and title, and stores
 * the result. The two getters return that result until the next call.
 */
package com.syvovio.superapp.activity.msgcenter;

import android.util.SparseArray;

import java.util.Locale;

public class ParserACFault {

	/**
	 * Each table maps a fault value to its description. Entries are added only by build(), so
	 * before it runs every lookup yields null.
	 */
	private SparseArray<String> indoorFaultsMap = new SparseArray<String>();
	private SparseArray<String> outdoorFaultsMap = new SparseArray<String>();
	private SparseArray<String> NECFaultsMap = new SparseArray<String>();
	private SparseArray<String> LPMFaultsMap = new SparseArray<String>();

	/**
	 * These are kept across calls: a failed parse or an unknown code leaves them, and the message
	 * fields, as the previous call set them.
	 */
	private int faultcode;
	private int faultvalue;
	private String messagetContent, messagetTitle;

	/**
	 * Must run before generMessagetInfo. Calling it again puts the same keys, which replaces
	 * entries rather than duplicating them.
	 */
	public ParserACFault build() {
		constructFaultMap();

		return this;
	}

	public String getMessagetContent() {
		return messagetContent;
	}

	public String getMessagetTitle() {
		return messagetTitle;
	}

	/**
	 * Example: key "0x534" and value "0x2" parse to 1332 and 2, so the indoor-unit title is chosen
	 * and the content is indoor entry 2.
	 */
	public void generMessagetInfo(String key, String  value) {
		try {
			// A string containing 0x has its first two characters dropped and the rest read as
			// base 16; otherwise the whole string is read as decimal.
			if (key.toLowerCase(Locale.US).contains("0x")) {
				faultcode = Integer.parseInt(key.substring(2, key.length()),
						16);
			} else {
				faultcode = Integer.parseInt(key);
			}
			// If the key parses but the value does not, faultcode is already updated while
			// faultvalue keeps its old value.
			if (value.toLowerCase(Locale.US).contains("0x")) {
				faultvalue = Integer.parseInt(value.substring(2,
						value.length()), 16);
			} else {
				faultvalue = Integer.parseInt(value);
			}
		} catch (NumberFormatException e) {
			// unparsable input keeps the previously parsed values
		}

		// Only these four codes are handled; any other code leaves title and content unchanged. A
		// value missing from the chosen table sets the content to null, as SparseArray.get returns
		// null for an absent key.
		switch (faultcode) {
		case 1332:
			messagetTitle = "室内机故障";
			messagetContent = indoorFaultsMap.get(faultvalue);
			break;

		case 1333:
			messagetTitle = "室外机故障";
			messagetContent = outdoorFaultsMap.get(faultvalue);
			break;

		case 1335:
			messagetTitle = "驱动板的NEC故障";
			messagetContent = NECFaultsMap.get(faultvalue);
			break;

		case 1336:
			messagetTitle = "驱动板的LPM故障";
			messagetContent = LPMFaultsMap.get(faultvalue);
			break;
		}
	}

	private void constructFaultMap() {
		constructIndoorFaultsMap();
		constructOutdoorFaultsMap();
		constructNECFaultsMap();
		constructLPMFaultsMap();
	}

	/**
	 * Indoor values skip 5, so a value of 5 under code 1332 gives null content.
	 */
	private void constructIndoorFaultsMap() {

		indoorFaultsMap.put(1, "室温传感器故障");
		indoorFaultsMap.put(2, "内盘温度传感器故障");
		indoorFaultsMap.put(3, "内机无法接收显示面板通讯故障");
		indoorFaultsMap.put(4, "内机无法接收室外机通讯故障");
		indoorFaultsMap.put(6, "制冷过载保护");
		indoorFaultsMap.put(7, "室内机直流风机故障");
		indoorFaultsMap.put(8, "有出风口滑板机型滑板打开或关闭故障");
		indoorFaultsMap.put(9, "室内机水位开关故障");
		indoorFaultsMap.put(10, "室内机EEPROM 故障");
		indoorFaultsMap.put(11, "Tgas（气管）温度传感器故障");
		indoorFaultsMap.put(12, "Tliq（液管）温度传感器故障");
	}

	private void constructOutdoorFaultsMap() {
		outdoorFaultsMap.put(1, "压缩机顶置保护");

		outdoorFaultsMap.put(2, "排气温度传感器故障");

		outdoorFaultsMap.put(3, "外盘温度传感器故障");

		outdoorFaultsMap.put(4, "室外温度传感器故障");

		outdoorFaultsMap.put(5, "直流风机故障");

		outdoorFaultsMap.put(6, "与室内通讯故障");

		outdoorFaultsMap.put(7, "与驱动板通讯故障");

		outdoorFaultsMap.put(8, "系统漏气保护永久停机故障");

		outdoorFaultsMap.put(9, "Tliq温度传感器故障");

		outdoorFaultsMap.put(10, "Tgas温度传感器故障");

		outdoorFaultsMap.put(11, "定频排气温度传感器故障");

		outdoorFaultsMap.put(12, "变频过流保护永久停机故障");

		outdoorFaultsMap.put(13, "变频排气保护永久停机故障");

		outdoorFaultsMap.put(14, "定频排气保护永久停机故障");

		outdoorFaultsMap.put(15, "启动控制连续4次失败永久停机故障");
	}

	private void constructNECFaultsMap() {
		NECFaultsMap.put(1, "压缩机顶置保护");
		NECFaultsMap.put(2, "逆变器直流低电压故障");
		NECFaultsMap.put(3, "逆变器交流过电流故障");
		NECFaultsMap.put(4, "失步检出");
		NECFaultsMap.put(5, "欠相检出故障(速度推定脉动检出法)");
		NECFaultsMap.put(6, "欠相检出故障 (电流不平衡检出法)");
		NECFaultsMap.put(7, "逆变器IPM 故障(边沿)");
		NECFaultsMap.put(8, "逆变器直流过电压故障");
		NECFaultsMap.put(9, "PFC_IPM 故障(边沿)");
		NECFaultsMap.put(10, "PFC 输入过电流检出故");
		NECFaultsMap.put(11, "失步检出");
		NECFaultsMap.put(12, "直流电压检出异");
		NECFaultsMap.put(13, "PFC 低电压（有效值）检出故障");
		NECFaultsMap.put(14, "AD Offset 异常检出");
		NECFaultsMap.put(15, "逆变器PWM 逻辑设置故障");
		NECFaultsMap.put(16, "逆变器PWM 初始化");
		NECFaultsMap.put(17, "PFC_PWM 逻辑设置");
		NECFaultsMap.put(18, "PFC_PW初始化故障");
		NECFaultsMap.put(19, "温度异常");
		NECFaultsMap.put(20, "Shunt 电阻不平衡调整故障");
		NECFaultsMap.put(21, "通信断线检出");
		NECFaultsMap.put(22, "电机参数设置故障");
	}

	private void constructLPMFaultsMap() {
		LPMFaultsMap.put(1, "直流电压突变故障");
		LPMFaultsMap.put(2, "EEPROM数据错");
		LPMFaultsMap.put(3, "EEPROM初始化错");
		LPMFaultsMap.put(4, "速度估算故障");
		LPMFaultsMap.put(5, "D轴电流控制故障");
		LPMFaultsMap.put(6, "Q轴电流控制故障");
		LPMFaultsMap.put(7, "D轴电流控制积分饱和故障");
		LPMFaultsMap.put(8, "Q轴电流控制积分饱和故障");
	}
	

}
