/*
 * Carries the server's offer of a newer app. getVersion and getUpdateGrade return an empty string
 * for null, while the other getters return the stored value, null included.
 */
package com.syvovio.superapp.upgrade;

/**
 * App升级信息（clientservice/installPackage 返回的 data）
 */
public class UpdateInfo {
    private String version;//版本号（versionCode）
    private String versionName;//版本名称
    private String updateGrade;//升级等级："0" 为强制升级，其余为普通升级
    private String url;//apk下载地址
    private String checkCode;//apk文件MD5

    public String getVersion() {
        return version == null ? "" : version;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * MainActivity compares this value with "0" to choose the forced update dialog.
     */
    public String getUpdateGrade() {
        return updateGrade == null ? "" : updateGrade;
    }

    public String getUrl() {
        return url;
    }

    public String getCheckCode() {
        return checkCode;
    }
}
