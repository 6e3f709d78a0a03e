/*
 * Describes one device shown under a category of the device list, with plain accessors for most
 * fields. getDevCode does not simply return devCode: it returns realType when that is non-empty,
 * otherwise devCodeCopy when that is non-empty, and only then devCode. setDevCode therefore has no
 * visible effect while either of the other two holds text.
 */
package com.syvovio.superapp.binddevice.bean;

import android.text.TextUtils;

/**
 * 设备列表分类中的设备信息
 */

public class CateDevInfo {
    /**
     * devCode and devDesc start as "" while the other string fields start as null, so only these
     * two getters avoid null on a new object.
     */
    private String devCode = "";
    private String devCodeCopy;
    private String realType;
    private int cateId;
    private String devDesc = "";
    private String devId;
    private String devName;
    private String devPic;
    private int devType;
    private String materialCode;
    private int relateId;
    private Children children;

    public void setDevCodeCopy(String devCodeCopy) {
        this.devCodeCopy = devCodeCopy;
    }

    public String getDevCodeCopy() {
        return devCodeCopy;
    }

    public void setRealType(String realType) {
        this.realType = realType;
    }

    public String getRealType() {
        return realType;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public int getCateId() {
        return cateId;
    }

    public void setDevCode(String devCode) {
        this.devCode = devCode;
    }

    public String getDevCode() {
        // TextUtils.isEmpty treats both null and "" as empty. With realType "", devCodeCopy "A1"
        // and devCode "B2", this check fails, the next one passes, and "A1" is returned.
        if (!TextUtils.isEmpty(realType)) {
            return realType;
        }
        if (!TextUtils.isEmpty(devCodeCopy)) {
            return devCodeCopy;
        }
        return devCode;
    }

    public void setDevDesc(String devDesc) {
        this.devDesc = devDesc;
    }

    public String getDevDesc() {
        return devDesc;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevPic(String devPic) {
        this.devPic = devPic;
    }

    public String getDevPic() {
        return devPic;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public int getDevType() {
        return devType;
    }

    public void setMaterialCode(String materialCode) {
        this.materialCode = materialCode;
    }

    public String getMaterialCode() {
        return materialCode;
    }

    public void setRelateId(int relateId) {
        this.relateId = relateId;
    }

    public int getRelateId() {
        return relateId;
    }

    /**
     * The accessor name says BtDto but it reads and writes the children field, so serialisers that
     * follow getters see this value under the BtDto-based property name.
     */
    public void setBtDto(Children children) {
        this.children = children;
    }

    public Children getBtDto() {
        return children;
    }

}
