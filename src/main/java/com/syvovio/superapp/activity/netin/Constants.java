/*
 * Holds process-wide mutable static flags and the device SN that the network-setup screens share.
 * SN starts empty.
 */
package com.syvovio.superapp.activity.netin;

public class Constants {
    public static String SN = "";
    /**
     * 网络检查标记 表示需要进行配网操作
     */
    public static boolean needBind = false;
    /**
     * 区别：是否为绑定流程 true表示来之扫码 false表示来自列表
     */
    public static boolean isBindFromZxing = true;
}
