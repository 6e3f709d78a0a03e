/*
 * Carries one Tuya device type as Gson parses it, plus a BLE scan result attached locally. Gson
 * fills the fields directly, so netMode and bleScanBean are the only ones that can change after
 * parsing.
 */
package com.syvovio.superapp.binddevice.activity.tuyabind;

import com.tuya.smart.sdk.config.ble.api.bean.BLEScanBean;

/**
 * 涂鸦设备类型信息（gateway/tuya/api/device/devType 返回的 data，由 Gson 解析）
 */
public class TyDeviceInfo {
    private String subclassName;//子分类名称
    private String subclassCode;//子分类编码
    private String detailType;//设备型号
    private String productType;//产品类型
    private String factoryCode;//生产厂家
    private String netMode;//配网方式：AP、EZ、BLE
    private String sketchMap;//设备示意图
    private String resetMap;//复位示意图（图片或 .svga 动画地址）
    private String resetIllustration;//复位说明
    /**
     * 蓝牙扫描到的设备，仅本地使用，不参与 Gson 解析
     */
    private transient BLEScanBean bleScanBean;

    public String getSubclassName() {
        return subclassName;
    }

    public String getSubclassCode() {
        return subclassCode;
    }

    public String getDetailType() {
        return detailType;
    }

    public String getProductType() {
        return productType;
    }

    public String getFactoryCode() {
        return factoryCode;
    }

    public String getNetMode() {
        return netMode;
    }

    public void setNetMode(String netMode) {
        this.netMode = netMode;
    }

    public String getSketchMap() {
        return sketchMap;
    }

    /**
     * Never null; an unset map reads as "".
     */
    public String getResetMap() {
        return resetMap == null ? "" : resetMap;
    }

    public String getResetIllustration() {
        return resetIllustration;
    }

    public BLEScanBean getBleScanBean() {
        return bleScanBean;
    }

    /**
     * Attaches the scanned BLE device so the type info and the scan result can travel together.
     * Because the field is transient, it is dropped if this object is serialized with Gson again.
     */
    public void setBleScanBean(BLEScanBean bleScanBean) {
        this.bleScanBean = bleScanBean;
    }
}
