/*
 * Flat holder for every field an app server data entry may carry. Each entry fills only the fields
 * of its kind; the rest stay null, or 0 for the int fields is_encrypt and version_compat. Nearly
 * all fields are read-only. Setters exist only for cid, the fm_* fields and cb_id, so entries of
 * those kinds can be built locally, for example for the AppData lists that Appservice's
 * setFoodMaterialList and setItemList take. toJSONString hands the whole object to JsonUtil.
 */
package com.elvalio.net.bean;

import com.syvovio.base.util.JsonUtil;
import java.util.ArrayList;

/**
 * One data entry of an app server answer. The server fills the fields of the entry kind it
 * answers with (device type, UI package, message config, food material, cook book, advertisement...).
 */
public class AppData {
    // device-type answer fields that MatchDeviceUtil reads into DeviceInfo (pairing)
    private String isbind;
    private String isbindCard;
    private String onlineStatus;
    private String configNetworkSeq;
    private String is_new_network;
    /**
     * An int, unlike the String isEncrypt further down; the two are distinct fields, so a value
     * put into one is never seen by the getter of the other.
     */
    private int is_encrypt;
    private String reset_url;
    private String reset_info;
    private String resetHtml;
    /**
     * An int, so an absent value reads as 0 and cannot be told apart from a real 0.
     */
    private int version_compat;
    private String masterCid;
    private String cid;
    private String name;
    private String answer;
    /**
     * dmCode and dm_code are separate fields, as are dmName and dm_name and isFaultProcess and
     * is_fault_process; each getter reads only its own spelling.
     */
    private String dmCode;
    private String dmName;
    private String materialCode;
    private String netName;
    private String isEncrypt;
    private String isFaultProcess;
    private String isIntegration;
    private String statusCommond;
    private String onlinePicUrl;
    private String offlinePicUrl;
    /**
     * Stays null, not empty, when the answer carries no pictures.
     */
    private ArrayList<PictureData> picList;
    private String code_md5;
    private String uip_url;
    private String is_fault_process;
    private String net_mode_code;
    private String hotspot;
    private String dm_name;
    private String dm_code;
    private String dy_big_name;
    private String dy_big_code;
    private String eleName;
    private String roomText;
    /**
     * is_send and the smt_* fields match those of ConfigureInfo, the message push setting.
     */
    private String is_send;
    private String smt_code;
    private String smt_id;
    private String smt_name;
    /**
     * The fm_* fields have setters, so a food material entry can be built or changed locally as
     * well as read.
     */
    private String fm_id;
    private String fm_name;
    private String fm_num;
    private String fm_unit;
    /**
     * cb_id has a setter while cb_name and cb_ref_id are read-only.
     */
    private String cb_id;
    private String cb_name;
    private String cb_ref_id;
    private String pic_url;
    /**
     * Advertisement fields; pic_url above is a separate field from the picture URLs of the device
     * type fields.
     */
    private String ad_id;
    private String ad_url;
    private String adt_id;
    private String caption;
    private String content;
    private String jump_url;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public String getAnswer() {
        return answer;
    }

    /**
     * Spelled getdmCode with a lower-case d; it returns dmCode, while getDm_code returns the
     * separate dm_code.
     */
    public String getdmCode() {
        return dmCode;
    }

    public String getDmName() {
        return dmName;
    }

    public String getMaterialCode() {
        return materialCode;
    }

    public String getNetName() {
        return netName;
    }

    public String getIsEncrypt() {
        return isEncrypt;
    }

    public String getIsFaultProcess() {
        return isFaultProcess;
    }

    public String getIsIntegration() {
        return isIntegration;
    }

    public String getStatusCommond() {
        return statusCommond;
    }

    public String getOnlinePicUrl() {
        return onlinePicUrl;
    }

    public String getOfflinePicUrl() {
        return offlinePicUrl;
    }

    public ArrayList<PictureData> getPicList() {
        return picList;
    }

    public String getCode_md5() {
        return code_md5;
    }

    public String getUip_url() {
        return uip_url;
    }

    public String getIs_fault_process() {
        return is_fault_process;
    }

    public String getNet_mode_code() {
        return net_mode_code;
    }

    public String getHotspot() {
        return hotspot;
    }

    public String getDm_name() {
        return dm_name;
    }

    public String getDm_code() {
        return dm_code;
    }

    public String getDy_big_name() {
        return dy_big_name;
    }

    public String getDy_big_code() {
        return dy_big_code;
    }

    public String getEleName() {
        return eleName;
    }

    public String getRoomText() {
        return roomText;
    }

    public String getIs_send() {
        return is_send;
    }

    public String getSmt_code() {
        return smt_code;
    }

    public String getSmt_id() {
        return smt_id;
    }

    public String getSmt_name() {
        return smt_name;
    }

    public String getFm_id() {
        return fm_id;
    }

    public void setFm_id(String fm_id) {
        this.fm_id = fm_id;
    }

    public String getFm_name() {
        return fm_name;
    }

    public void setFm_name(String fm_name) {
        this.fm_name = fm_name;
    }

    public String getFm_num() {
        return fm_num;
    }

    public void setFm_num(String fm_num) {
        this.fm_num = fm_num;
    }

    public String getFm_unit() {
        return fm_unit;
    }

    public void setFm_unit(String fm_unit) {
        this.fm_unit = fm_unit;
    }

    public String getCb_id() {
        return cb_id;
    }

    public void setCb_id(String cb_id) {
        this.cb_id = cb_id;
    }

    public String getCb_name() {
        return cb_name;
    }

    public String getCb_ref_id() {
        return cb_ref_id;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getAd_id() {
        return ad_id;
    }

    public String getAd_url() {
        return ad_url;
    }

    public String getAdt_id() {
        return adt_id;
    }

    public String getCaption() {
        return caption;
    }

    public String getContent() {
        return content;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getIsbind() {
        return isbind;
    }

    public String getIsbindCard() {
        return isbindCard;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public String getConfigNetworkSeq() {
        return configNetworkSeq;
    }

    public String getIs_new_network() {
        return is_new_network;
    }

    /**
     * Returns the int is_encrypt; getIsEncrypt returns the String isEncrypt.
     */
    public int getIs_encrypt() {
        return is_encrypt;
    }

    public String getReset_url() {
        return reset_url;
    }

    public String getReset_info() {
        return reset_info;
    }

    public String getResetHtml() {
        return resetHtml;
    }

    public int getVersion_compat() {
        return version_compat;
    }

    public String getMasterCid() {
        return masterCid;
    }

    /**
     * The entry as JSON, under the server's own field names.
     */
    public String toJSONString() {
        // Passes this whole object, so the output covers fields of every entry kind, not only
        // those of the current one; how null fields appear depends on JsonUtil.
        return JsonUtil.toJson(this);
    }

}
