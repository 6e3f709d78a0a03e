package com.syvovio.superapp.uimanager.ippsdkmanager;

/**
 * A downloaded H5 UI package: its id (the md5 code the server gives), download url, the device key
 * it belongs to, the unzipped page's local path and, until it is unzipped, the path of the zip.
 */
public class UIPkgeInfo {
    private String id;
    private String url;
    private String device;
    private String localPath;
    private String zipFileString;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getLoaclPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getZipFileString() {
        return zipFileString;
    }

    public void setZipFileString(String zipFileString) {
        this.zipFileString = zipFileString;
    }

    @Override
    public String toString() {
        return "UIPkgeInfo{id='" + id + "', url='" + url + "', device='" + device + "', localPath='" + localPath
                + "', zipFileString='" + zipFileString + "'}";
    }
}
