/*
 * Callback contract reporting download progress as one integer.
 */
package com.syvovio.superapp.upgrade;

public interface DownloadListener {

    /**
     * 下载进度改变监听
     */
    void OnDownload(int progress);
}
