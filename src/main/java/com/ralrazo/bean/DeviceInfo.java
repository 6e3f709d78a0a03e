/*
 * A serializable record for one device. It holds device and type identifiers and names,
 * network-configuration settings, picture and reset URLs, binding and online status, and IDs of
 * the users bound to it. Almost every member is a plain getter and setter pair with no checks. A
 * few getters return a fixed default when the stored value is null or empty, and setDm_code trims
 * the code it receives. toString renders the object as JSON through fastjson, which reads the
 * getters, so those defaults appear in the JSON instead of the raw fields.
 */
package com.ralrazo.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class DeviceInfo implements Serializable {
    private String dmID;
    private String dm_code;
    private String dm_name;
    private String dm_des;
    private String devPic;
    private String configNetworkSeq;

    private String dyID;
    private String isbind;
    private String isbindCard;
    private String run_model;
    private String dy_name;
    private String dy_code;
    private String dy_big_name;
    private String dy_big_code;
    private String diagram_url;
    /**
     * Starts as the empty string, but the setter may still store null; getNet_mode_code turns
     * either case into "".
     */
    private String net_mode_code = "";
    private boolean isReset;
    private boolean isManualConnect;
    private String net_mode_name;
    /**
     * Integer flag that defaults to 0 when it is never set.
     */
    private int is_encrypt;
    private String is_new_network;

    private String hotspot;

    private int is_integration;

    private String online_pic_url;
    private String offline_pic_url;
    private String reset_info;
    private String reset_url;

    private String resetHtml;
    private String onlineStatus;
    private String nm_id;


    private String sn;
    private String devModelCode;
    private String materialCode;

    private String status_commond;
    /**
     * The setter stores the caller's list itself rather than a copy, so later changes to that list
     * show up here.
     */
    private List<String> bindUserids;
    private String ssidSupportZH;
    private String is_fault_process;

    /**
     * Starts as "", but unlike some other fields its getter has no fallback, so a null passed to
     * the setter comes back as null.
     */
    private String findWay = "";
    private int version_compat;

    private String masterCid;

    private boolean useApConnect;
    private int bindType;

    public String getFindWay() {
        return findWay;
    }

    public void setFindWay(String findWay) {
        this.findWay = findWay;
    }

    public int getVersion_compat() {
        return version_compat;
    }

    public void setVersion_compat(int version_compat) {
        this.version_compat = version_compat;
    }

    public boolean isUseApConnect() {
        return useApConnect;
    }

    public void setUseApConnect(boolean useApConnect) {
        this.useApConnect = useApConnect;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getSsidSupportZH() {
        // A null or empty stored value reads back as "0". The field keeps what was set, so only
        // this getter, and JSON built from it, sees the default.
        return TextUtils.isEmpty(ssidSupportZH)?"0":ssidSupportZH;
    }

    public void setSsidSupportZH(String ssidSupportZH) {
        this.ssidSupportZH = ssidSupportZH;
    }

    public String getIsbindCard() {
        return isbindCard;
    }

    public void setIsbindCard(String isbindCard) {
        this.isbindCard = isbindCard;
    }

    public String getDiagram_url() {
        // Only null is replaced with "". An empty string passes through as it is, so callers
        // always get a non-null value.
        return diagram_url==null?"":diagram_url;
    }

    public void setDiagram_url(String diagram_url) {
        this.diagram_url = diagram_url;
    }

    public String getNet_mode_name() {
        return net_mode_name;
    }

    public void setNet_mode_name(String net_mode_name) {
        this.net_mode_name = net_mode_name;
    }

    public String getIs_new_network() {
        // A null or empty value reads as "2"; any other text, even whitespace, is returned
        // unchanged.
        return TextUtils.isEmpty(is_new_network)?"2":is_new_network;
    }

    public void setIs_new_network(String is_new_network) {
        this.is_new_network = is_new_network;
    }

    public String getDy_code() {
        return dy_code;
    }

    public void setDy_code(String dy_code) {
        this.dy_code = dy_code;
    }

    public String getHotspot() {
        return hotspot;
    }

    public void setHotspot(String hotspot) {
        this.hotspot = hotspot;
    }

    public String getOffline_pic_url() {
        return offline_pic_url;
    }

    public void setOffline_pic_url(String offline_pic_url) {
        this.offline_pic_url = offline_pic_url;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getIsbind() {
        return isbind;
    }

    public void setIsbind(String isbind) {
        this.isbind = isbind;
    }

    public String getDy_big_code() {
        return dy_big_code;
    }

    public void setDy_big_code(String dy_big_code) {
        this.dy_big_code = dy_big_code;
    }

    public String getDmID() {
        return dmID;
    }

    public void setDmID(String dmID) {
        this.dmID = dmID;
    }

    public String getDm_des() {
        return dm_des;
    }

    public void setDm_des(String dm_des) {
        this.dm_des = dm_des;
    }

    public String getDy_big_name() {
        return dy_big_name;
    }

    public void setDy_big_name(String dy_big_name) {
        this.dy_big_name = dy_big_name;
    }

    public String getReset_info() {
        return reset_info;
    }

    public void setReset_info(String reset_info) {
        this.reset_info = reset_info;
    }

    public String getResetHtml() {
        return resetHtml;
    }

    public void setResetHtml(String resetHtml) {
        this.resetHtml = resetHtml;
    }


    public int getIs_integration() {
        return is_integration;
    }

    public void setIs_integration(int is_integration) {
        this.is_integration = is_integration;
    }

    public String getOnline_pic_url() {
        return online_pic_url;
    }

    public void setOnline_pic_url(String online_pic_url) {
        this.online_pic_url = online_pic_url;
    }

    public String getRun_model() {
        return run_model;
    }

    public void setRun_model(String run_model) {
        this.run_model = run_model;
    }

    public String getReset_url() {
        return reset_url;
    }

    public void setReset_url(String reset_url) {
        this.reset_url = reset_url;
    }

    public String getNm_id() {
        return nm_id;
    }

    public void setNm_id(String nm_id) {
        this.nm_id = nm_id;
    }


    public String getNet_mode_code() {
        // TextUtils.isEmpty is true for both null and "", so this getter never returns null.
        return TextUtils.isEmpty(net_mode_code)?"":net_mode_code;
    }

    public void setNet_mode_code(String net_mode_code) {
        this.net_mode_code = net_mode_code;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDm_name() {
        return dm_name;
    }

    public void setDm_name(String dm_name) {
        this.dm_name = dm_name;
    }

    public String getDyID() {
        return dyID;
    }

    public void setDyID(String dyID) {
        this.dyID = dyID;
    }

    public String getDy_name() {
        return dy_name;
    }

    public void setDy_name(String dy_name) {
        this.dy_name = dy_name;
    }

    public String getIs_fault_process() {
        return is_fault_process;
    }

    public void setIs_fault_process(String is_fault_process) {
        this.is_fault_process = is_fault_process;
    }

    public String getDevModelCode() {
        return devModelCode;
    }

    public void setDevModelCode(String devModelCode) {
        this.devModelCode = devModelCode;
    }

    public String getMaterialCode() {
        return materialCode;
    }

    public void setMaterialCode(String materialCode) {
        this.materialCode = materialCode;
    }

    public int getIs_encrypt() {
        return is_encrypt;
    }

    public void setIs_encrypt(int is_encrypt) {
        this.is_encrypt = is_encrypt;
    }

    public String getStatus_commond() {
        return status_commond;
    }

    public void setStatus_commond(String status_commond) {
        this.status_commond = status_commond;
    }

    public String getDm_code() {
        return dm_code;
    }

    public void setDm_code(String dm_code) {
        // Keeps only the text before the first underscore, for example "AB12_v2_x" becomes "AB12",
        // and "_x" becomes "". A null, empty or underscore-free code is stored exactly as given.
        if (!TextUtils.isEmpty(dm_code) && dm_code.contains("_")){
            dm_code=dm_code.substring(0,dm_code.indexOf("_"));
        }
        this.dm_code = dm_code;
    }

    public List<String> getBindUserids() {
        return bindUserids;
    }

    public void setBindUserids(List<String> bindUserids) {
        this.bindUserids = bindUserids;
    }

    public boolean isManualConnect() {
        return isManualConnect;
    }

    public void setManualConnect(boolean manualConnect) {
        isManualConnect = manualConnect;
    }

    public boolean isReset() {
        return isReset;
    }

    public void setReset(boolean reset) {
        isReset = reset;
    }

    public String getConfigNetworkSeq() {
        // A null or empty value reads as "3", so callers always get a non-empty string.
        return TextUtils.isEmpty(configNetworkSeq)?"3":configNetworkSeq;
    }

    public void setConfigNetworkSeq(String configNetworkSeq) {
        this.configNetworkSeq = configNetworkSeq;
    }

    public String getDevPic() {
        // A null value reads as ""; any other value, even "", is returned as stored.
        return devPic==null?"":devPic;
    }

    public void setDevPic(String devPic) {
        this.devPic = devPic;
    }

    public String getMasterCid() {
        return masterCid;
    }

    public void setMasterCid(String masterCid) {
        this.masterCid = masterCid;
    }

    @Override
    public String toString() {
        // The JSON comes from the getters, so defaulted values such as "0", "2" or "3" appear in
        // it where the fields are empty.
        return JSONObject.toJSONString(this);
    }
}
