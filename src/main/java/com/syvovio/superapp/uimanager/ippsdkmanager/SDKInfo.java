package com.syvovio.superapp.uimanager.ippsdkmanager;

/** A downloadable device SDK (a dex/jar loaded by SDKLoader): its id, url and local file. */
public class SDKInfo {
    private String id;
    private String url;
    private String loacalPath;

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

    public String getLoacalPath() {
        return loacalPath;
    }

    public void setLoacalPath(String loacalPath) {
        this.loacalPath = loacalPath;
    }
}
