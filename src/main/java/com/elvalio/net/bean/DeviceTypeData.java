/*
 * Read-only record of one device type. All eleven fields are Strings with getters only, so flags
 * such as isEncrypt, isFaultProcess and isIntegration hold text, not booleans, and are null when
 * the answer leaves them out.
 */
package com.elvalio.net.bean;

/**
 * A device type of the type table (model code, names, pictures and protocol flags).
 */
public class DeviceTypeData {
    private String dmCode;
    private String dmName;
    private String materialCode;
    private String netName;
    private String isEncrypt;
    private String isFaultProcess;
    private String isIntegration;
    /**
     * Separate pictures for the offline and the online state of the device.
     */
    private String offlinePicUrl;
    private String onlinePicUrl;
    /**
     * runModel has no counterpart in AppData, which otherwise carries the same device type fields.
     */
    private String runModel;
    private String statusCommond;

    public String getDmCode() {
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

    public String getOfflinePicUrl() {
        return offlinePicUrl;
    }

    public String getOnlinePicUrl() {
        return onlinePicUrl;
    }

    public String getRunModel() {
        return runModel;
    }

    public String getStatusCommond() {
        return statusCommond;
    }

}
