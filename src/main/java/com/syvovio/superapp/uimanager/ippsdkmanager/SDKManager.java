/*
 * Hands out an SDKLoader for an SDKInfo. A path recorded in SDKDao is tried first, on a new
 * thread. When no path is recorded, or the file is gone, it falls back to downloadPlugin, whose
 * listener saves the path and builds the loader. Results arrive through OnGetSDK, with null
 * meaning failure.
 */
package com.syvovio.superapp.uimanager.ippsdkmanager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.syvovio.superapp.uimanager.database.SDKDao;
import com.hm.logutil.HmLogUtil;

public class SDKManager {
    private static final String TAG = "SDKManager";
    static SDKManager instance;
    DownloadManager.OnDownloadLisener downloadLisener;
    Context context;
    DownloadManager download;
    SDKDao sdkDao;
    /**
     * Returns null until init has been called.
     */
    public static SDKManager getInstance() {
        return instance;
    }
    /**
     * Only the first context is kept; later calls just log.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new SDKManager(context);
        }
        HmLogUtil.d(TAG,"SDKManager init");
    }
    private SDKManager(Context context) {
        this.context = context;
        this.download = DownloadManager.getInstance(context);
        sdkDao = new SDKDao(context);
    }
    public SDKDao getSdkDao(){
        return this.sdkDao;
    }

    private void downloadPlugin(final SDKInfo info, final OnGetSDK onGetSDK){
        DownloadManager.OnDownloadLisener lisener = new DownloadManager.OnDownloadLisener() {
            @Override
            public void onDownloadProgress(int progress) {
            }
            @Override
            public void onDownloadSucces(String absolutePath) {
                // Records the new path in the DAO before building the loader, so the next getSDK
                // finds it. The loader is null if the file vanished meanwhile.
                info.setLoacalPath(absolutePath);
                sdkDao.saveSDKInfo(info);
                Log.d("SDKManager","download succes:"+absolutePath);
                SDKLoader loader = SDKLoader.newInstance(context,absolutePath);
                onGetSDK.onGetSDK(loader);
            }
            @Override
            public void onDownloadFailure(String url) {
                onGetSDK.onGetSDK(null);
            }
        };
        // with a url nothing is downloaded here; only an empty url reports failure
        if (!TextUtils.isEmpty(info.getUrl())) {
            info.getUrl().split("/");
        }else{
            lisener.onDownloadFailure(info.getUrl());
        }

    }

    /**
     * The callback runs on a new thread when a path is recorded, but on the calling thread when
     * none is recorded and the URL is empty.
     */
    public void getSDK(SDKInfo info, OnGetSDK onGetSDK){
        String localPath = sdkDao.getSDKPath(info.getId());
        if (TextUtils.isEmpty(localPath)) {
            downloadPlugin(info,onGetSDK);
        }else{
            new Thread(){
                @Override public void run() {
                    info.setLoacalPath(localPath);
                    SDKLoader loader = SDKLoader.newInstance(context,localPath);
                    if(loader == null){
                        downloadPlugin(info,onGetSDK);
                    }else{
                        onGetSDK.onGetSDK(loader);
                    }
                }
            }.start();
        }
    }

    public interface OnGetSDK{
        void onGetSDK(SDKLoader loader);
    }
}
