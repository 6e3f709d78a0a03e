/*
 * Resolves the web UI package for a device, either from a file already on disk or by downloading
 * it, and reports progress and the final local path through an OnGetUiLisener. getUi builds the
 * expected local path and looks the package id up in the database. It answers at once if the
 * extracted file exists, and otherwise falls into downloadUiNL. Download results flow back through
 * DownloadManager callbacks. Status updates go straight to the listener, while the path is posted
 * through a Handler. Successful results are recorded per device in tb_device through SDKDao, and
 * unZipFile separately extracts a stored zip under files/UI/<id>.
 */
package com.syvovio.superapp.uimanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.uimanager.ippsdkmanager.DownloadManager;
import com.syvovio.superapp.uimanager.ippsdkmanager.SDKManager;
import com.syvovio.superapp.uimanager.ippsdkmanager.UIPkgeInfo;
import com.syvovio.superapp.uimanager.ippsdkmanager.ZIP;
import com.hm.logutil.HmLogUtil;

import java.io.File;

public class WebUiManager {

    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    private static WebUiManager s_instance = null;
    private static final String TAG = "WebUiManager";

    /**
     * Each value is sent with a percentage to onGetUiStatus: DOWNLOADING carries download
     * progress, UNZIP is sent with 90 and COMPLETE with 100 after a download, and EXIST with 100
     * when the extracted file is already present.
     */
    public enum UIPKGSTATUS {
        DOWNLOADING, UNZIP, COMMPLETE, EXIST,
    }

    SDKManager sdkManager;
    DownloadManager download;
    private Context context;

    /**
     * 获取WebUiManager对象的单例接口
     */
    public static WebUiManager getInstance() {
        // The null check and construction both run under the class monitor, so concurrent first
        // calls create one instance, built on the application context rather than any activity.
        synchronized (WebUiManager.class) {
            if (s_instance == null) {
                s_instance = new WebUiManager(SuperApplictacion.getApplication().getApplicationContext());
            }
            return s_instance;
        }
    }

    WebUiManager(Context context) {

        this.context = context;
        // init receives the context before getInstance is read; every database access in this
        // class goes through the DAO of this manager.
        SDKManager.init(context);
        this.sdkManager = SDKManager.getInstance();

        HmLogUtil.d(TAG, "WebUiManager sdkManager 初始化 " + sdkManager);
        download = DownloadManager.getInstance(context);
    }

    /**
     * onGetUiLisener receives the local UI path, or null when neither a download nor a cached copy
     * gives one.
     */
    public interface OnGetUiLisener {
        void onGetUiLisener(String uiFileUrl);

        void onGetUiStatus(UIPKGSTATUS status, int value);
    }

    /**
     * Hands the path stored under the "localPath" bundle key to the listener carried in msg.obj; a
     * message without that key delivers null.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            HmLogUtil.d(TAG, "handleMessage" + msg.obj);
            OnGetUiLisener getUilisener = (OnGetUiLisener) msg.obj;
            String url = bundle.getString("localPath");
            getUilisener.onGetUiLisener(url);
        };
    };
    DownloadManager.OnDownloadLisener downloadLisener;

    /**
     * Downloads the package into files/UI/ and answers through onGetUi; on failure it falls back
     * to the package cached for the same device.
     */
    public void downloadUiNL(final UIPkgeInfo uiPkgeInfo, final OnGetUiLisener onGetUi) {

        HmLogUtil.d(TAG, "开始下载UI包 " + uiPkgeInfo.getUrl());
        DownloadManager.OnDownloadLisener mDownloadLisener = new DownloadManager.OnDownloadLisener() {

            @Override
            public void onDownloadSucces(final String zipFilePath) {
                // Status callbacks run on whatever thread calls the download listener; only the
                // path goes through the handler.
                onGetUi.onGetUiStatus(UIPKGSTATUS.UNZIP,90);//解析 90%

                HmLogUtil.d(TAG, "onDownloadSucces: "+uiPkgeInfo.getId());
                // The row saved below keeps the downloaded zip path in zipFileString, while the
                // path sent to the listener is the local path that getUi set earlier, not the zip.
                uiPkgeInfo.setZipFileString(zipFilePath);
                Bundle bundle = new Bundle();
                bundle.putString("localPath", uiPkgeInfo.getLoaclPath());
                Message msg = handler.obtainMessage();
                msg.obj = onGetUi;
                saveDeviceInfo(uiPkgeInfo);

                onGetUi.onGetUiStatus(UIPKGSTATUS.COMMPLETE, 100);// 完成 100%
                msg.setData(bundle);
                handler.sendMessage(msg);

            }

            @Override
            public void onDownloadFailure(String url) {
                // 回退到该设备已缓存的UI包（文件存在时）
                UIPkgeInfo catchuiPkgeInfo = sdkManager.getSdkDao().getUiInfoByDevice(uiPkgeInfo.getDevice());

                Message msg = handler.obtainMessage();
                if (catchuiPkgeInfo!=null){
                    Bundle bundle = new Bundle();
                    File f=new File(catchuiPkgeInfo.getLoaclPath());
                    if (f.exists()){
                        bundle.putString("localPath", catchuiPkgeInfo.getLoaclPath());
                    }
                    msg.setData(bundle);
                }

                msg.obj = onGetUi;
                handler.sendMessage(msg);

                HmLogUtil.d(TAG, "onDownloadFailure");
            }

            @Override
            public void onDownloadProgress(int progress) {
                onGetUi.onGetUiStatus(UIPKGSTATUS.DOWNLOADING, progress);
            }
        };

        String path = context.getFilesDir().getAbsolutePath() + "/UI/";

        if (!TextUtils.isEmpty(uiPkgeInfo.getUrl())) {
            // The file name is the last URL segment, e.g. "a/b/ui.zip" splits to
            // ["a","b","ui.zip"] and gives "ui.zip".
            String[] names = uiPkgeInfo.getUrl().split("/");
            String name = names[names.length - 1];
            download.downloadFile(uiPkgeInfo, path, name, mDownloadLisener);
        } else {
            // With an empty URL the failure path runs synchronously on the caller's thread.
            mDownloadLisener.onDownloadFailure(uiPkgeInfo.getUrl());
        }
    }

    /**
     * 根据设备id获取数据库对像
     *
     * @param device
     */
    public UIPkgeInfo getCatchUi(String device) {
        return sdkManager.getSdkDao().getUiInfoByDevice(device);
    }

    /**
     * 根据uiid从数据库中读取数据
     *
     * @param uiid
     */
    public UIPkgeInfo getCatchUiById(String uiid) {
        return sdkManager.getSdkDao().getDeviceUiById(uiid);
    }

    /**
     * 是否存在，存在更新，不存在新增
     *
     * @param uiPkgeInfo
     */
    private void saveDeviceInfo(final UIPkgeInfo uiPkgeInfo) {
        UIPkgeInfo pkgeInfo = sdkManager.getSdkDao().getUiInfoByDevice(uiPkgeInfo.getDevice());
        if (pkgeInfo == null) {
            sdkManager.getSdkDao().saveDeviceInfo(uiPkgeInfo);
        } else {
            sdkManager.getSdkDao().upDeviceInfo(uiPkgeInfo);

        }
    }

    /**
     * 获取UI包：本地已存在则直接回调，否则下载
     *
     * @param uiPkgeInfo
     * @param onGetUiLisener
     */
    public void getUi(final UIPkgeInfo uiPkgeInfo, final OnGetUiLisener onGetUiLisener, final String zipFileString) {
        // Falls back to the application context if none was set.
        if (context == null) {
            context = SuperApplictacion.getApplication().getApplicationContext();
        }

        // E.g. id "42" and zipFileString "index.html?v=3" give <filesDir>/UI/42/index.html?v=3,
        // which is also stored on uiPkgeInfo for later callbacks.
        final String localPath = context.getFilesDir().getAbsolutePath() + "/UI/" + uiPkgeInfo.getId() + "/" + zipFileString;
        uiPkgeInfo.setLocalPath(localPath);

        UIPkgeInfo pkgeInfo = null;
        // An empty id skips the lookup and forces a download.
        if(!TextUtils.isEmpty(uiPkgeInfo.getId())){
            pkgeInfo = sdkManager.getSdkDao().getDeviceUiById(uiPkgeInfo.getId());
        }

        if (pkgeInfo == null) {// 数据库中无UI包信息，下载UI包
            downloadUiNL(uiPkgeInfo, onGetUiLisener);
        } else {// 数据库中有此UI包信息
            String temLocalPath = localPath;
            // A query part cannot be in a file name, so everything from "?" is dropped before the
            // existence check, e.g. ".../42/index.html?v=3" becomes ".../42/index.html".
            int indexOf = temLocalPath.indexOf("?");
            if (indexOf != -1) {
                temLocalPath = temLocalPath.split("\\?")[0];
            }
            if (new File(temLocalPath).exists()) { // 解压好的UI包存在
                HmLogUtil.d(TAG, "getUi 文件已经存在了 " + temLocalPath + ", " + uiPkgeInfo.getUrl());
                onGetUiLisener.onGetUiStatus(UIPKGSTATUS.EXIST, 100);
                // Rewrites the device row with this package's id and path so the failure fallback
                // later finds the latest package.
                saveDeviceInfo(uiPkgeInfo);//覆盖原始的存储
                onGetUiLisener.onGetUiLisener(temLocalPath);
            } else {
                downloadUiNL(uiPkgeInfo, onGetUiLisener);

            }

        }
    }




    /**
     * Extracts the zip recorded in zipFileString into files/UI/<id> and returns true on success;
     * without a zip path it returns false and touches nothing.
     */
    public boolean unZipFile(final UIPkgeInfo uiPkgeInfo) {
        boolean result = false;


        if (TextUtils.isEmpty(uiPkgeInfo.getZipFileString())) {
            return false;
        }

        String unzipPaht = context.getFilesDir().getAbsolutePath() + "/UI/" + uiPkgeInfo.getId();
        try {
            ZIP.UnZipFolder(uiPkgeInfo.getZipFileString(), unzipPaht);
            // Clearing zipFileString before saving leaves a stored row that no longer points at a
            // zip.
            uiPkgeInfo.setZipFileString("");
            saveDeviceInfo(uiPkgeInfo);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed extraction removes the whole target directory, so no partly extracted
            // package is left behind.
            deleteDir(new File(unzipPaht));
        }
        return result;
    }

    /**
     * Deletes depth-first; listFiles returns null for a plain file, which ends the recursion.
     */
    private static void deleteDir(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteDir(c);
            }
        }
        f.delete();
    }

}
