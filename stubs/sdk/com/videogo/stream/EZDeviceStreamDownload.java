// Stand-in for the EZVIZ open SDK (not served by any registry): download of a recording from a
// camera's card (EZCamera, found by serial at the EZOpenSDK stand-in). start() writes the stream
// of the recordings that overlap the asked time into the file on a thread of its own, then calls
// onSuccess(path) on the main thread; a camera not in reach, off the platform, without a card or
// with nothing recorded then gets onError.
package com.videogo.stream;

import android.os.Handler;
import android.os.Looper;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZDeviceRecordFile;

public class EZDeviceStreamDownload {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String savePath;
    private final String deviceSerial;
    private final int cameraNo;
    private final EZDeviceRecordFile recordFile;
    private EZOpenSDKListener.EZStreamDownloadCallback callback;
    private volatile boolean stopped;

    public EZDeviceStreamDownload(String savePath, String deviceSerial, int cameraNo, EZDeviceRecordFile recordFile) {
        this.savePath = savePath;
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.recordFile = recordFile;
    }

    public void setStreamDownloadCallback(EZOpenSDKListener.EZStreamDownloadCallback callback) {
        this.callback = callback;
    }

    public void start() {
        stopped = false;
        new Thread(() -> {
            Runnable answer;
            try {
                EZOpenSDK.getInstance().download(deviceSerial, recordFile.getStartTime(), recordFile.getStopTime(), savePath);
                answer = () -> callback.onSuccess(savePath);
            } catch (BaseException e) {
                EZOpenSDKListener.EZStreamDownloadError error = new EZOpenSDKListener.EZStreamDownloadError(e.getErrorCode(), e.getMessage());
                answer = () -> callback.onError(error);
            }
            Runnable result = answer;
            mainHandler.post(() -> {
                if (!stopped && callback != null) {
                    result.run();
                }
            });
        }, "EZDeviceStreamDownload").start();
    }

    public void stop() {
        stopped = true;
    }
}
