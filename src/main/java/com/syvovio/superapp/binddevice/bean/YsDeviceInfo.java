/*
 * Bean for one device record: name, serial and security code, ids and names for family, room,
 * factory, category and subclass, timestamps, illustrations, status, and two booleans. Most string
 * getters turn null into "", but getRoomName, getCategoryId and getTypeId return null as stored.
 * toString serialises the whole bean to JSON through its getters.
 */
package com.syvovio.superapp.binddevice.bean;

import com.alibaba.fastjson.JSON;

/**
 * 萤石设备信息
 */

public class YsDeviceInfo {
    private String ysName;//设备名称
    /**
     * The accessors are isAddDevice and setAddDevice, so JavaBean-based tools such as fastjson
     * name this property addDevice, not isAddDevice.
     */
    private boolean isAddDevice;
    private int id;
    private String serialNumber;//序列号
    /**
     * Stored and returned as given, with "" in place of null, and included in toString output like
     * every other getter value.
     */
    private String securityCode;//验证码
    private int familyId;//家庭ID
    private String typeId;
    private String model;//设备型号
    private String categoryCode;//设备图标类型
    private String categoryId;//产品分类
    private String categoryName;
    private String detailType;//子分类，设备名称所属
    private String factoryCode;//生产厂家
    private int factoryId;//生产厂家ID
    private String factoryName;//厂家名称
    /**
     * roomId is an int defaulting to 0, while roomName is a string whose getter may return null;
     * the two are set independently.
     */
    private int roomId;//房间ID
    private String roomName;//房间名称
    /**
     * gmtCreate is a long but gmtModified is a string, so the two timestamps need different
     * handling when compared or shown.
     */
    private long gmtCreate;
    private String gmtModified;
    private String resetIllustration;//复位说明
    private String resetMap;
    private String sketchMap;//简略图片
    private String status;//状态
    private String subclassCode;//设备所属
    private int subclassId;//设备所属ID
    private String subclassName;
    /**
     * Exposed as isMaster and setMaster, so JSON tools see this property as master.
     */
    private boolean isMaster;


    public String getYsName() {
        return ysName == null ? "" : ysName;
    }

    public void setYsName(String ysName) {
        this.ysName = ysName;
    }

    public boolean isAddDevice() {
        return isAddDevice;
    }

    public void setAddDevice(boolean addDevice) {
        isAddDevice = addDevice;
    }

    public String getSerialNumber() {
        return serialNumber == null ? "" : serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSecurityCode() {
        return securityCode == null ? "" : securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getModel() {
        return model == null ? "" : model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        // Unlike most string getters here, this one returns null when no name was set.
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    @Override
    public String toString() {
        // Every field has a getter, so the JSON covers all of them, with "" substituted wherever a
        // getter does so.
        return JSON.toJSONString(this);
    }

    /**
     * 设备图标类型
     */
    public String getCategoryCode() {
        return categoryCode == null ? "" : categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCategoryId() {
        // Returns null when unset, unlike getCategoryCode and getCategoryName.
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName == null ? "" : categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getDetailType() {
        return detailType == null ? "" : detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public String getFactoryCode() {
        return factoryCode == null ? "" : factoryCode;
    }

    public void setFactoryCode(String factoryCode) {
        this.factoryCode = factoryCode;
    }

    public int getFactoryId() {
        return factoryId;
    }

    public void setFactoryId(int factoryId) {
        this.factoryId = factoryId;
    }

    public String getFactoryName() {
        return factoryName == null ? "" : factoryName;
    }

    public void setFactoryName(String factoryName) {
        this.factoryName = factoryName;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    /**
     * Returns "" for null, so callers cannot tell an empty timestamp from a missing one.
     */
    public String getGmtModified() {
        return gmtModified == null ? "" : gmtModified;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getResetIllustration() {
        return resetIllustration == null ? "" : resetIllustration;
    }

    public void setResetIllustration(String resetIllustration) {
        this.resetIllustration = resetIllustration;
    }

    public String getResetMap() {
        return resetMap == null ? "" : resetMap;
    }

    public void setResetMap(String resetMap) {
        this.resetMap = resetMap;
    }

    public String getSketchMap() {
        return sketchMap == null ? "" : sketchMap;
    }

    public void setSketchMap(String sketchMap) {
        this.sketchMap = sketchMap;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubclassCode() {
        return subclassCode == null ? "" : subclassCode;
    }

    public void setSubclassCode(String subclassCode) {
        this.subclassCode = subclassCode;
    }

    public int getSubclassId() {
        return subclassId;
    }

    public void setSubclassId(int subclassId) {
        this.subclassId = subclassId;
    }

    public String getSubclassName() {
        return subclassName == null ? "" : subclassName;
    }

    public void setSubclassName(String subclassName) {
        this.subclassName = subclassName;
    }

    public int getFamilyId() {
        return familyId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public String getTypeId() {
        // Returns null when unset; typeId is a string here although familyId and the other ids are
        // ints.
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setMaster(boolean master) {
        isMaster = master;
    }

}
