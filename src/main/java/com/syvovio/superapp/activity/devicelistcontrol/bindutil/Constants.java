/*
 * Mutable static values shared by the binding flow: the device serial number and two flags that
 * steer registration.
 */
package com.syvovio.superapp.activity.devicelistcontrol.bindutil;

public class Constants {
	
	/**
	 * 设备SN
	 */
	public static String SN = "";
	
	/**
	 * true:本次注册流程是扫码出发
	 * false:本次注册流程是区分不同设备类型触发
	 */
	public static boolean isBindFromZxing = true;
	
	/**
	 * true:需要走注册流程
	 * false:不需要走注册流程，直接跳转到H5控制面板画面
	 */
	public static boolean needBind = false;

}
