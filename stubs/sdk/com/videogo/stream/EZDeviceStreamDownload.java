// Stand-in for the EZVIZ open SDK (not served by any registry): download of a recording from a
// camera's card. No camera is reachable, so start() reports an error through the callback.
package com.videogo.stream;

import android.os.Handler;
import android.os.Looper;

import com.videogo.exception.ErrorCode;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZDeviceRecordFile;

public class EZDeviceStreamDownload {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String savePath;
    private final String deviceSerial;
    private final int cameraNo;
    private final EZDeviceRecordFile recordFile;
    private EZOpenSDKListener.EZStreamDownloadCallback callback;
    private boolean stopped;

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
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EZOpenSDKListener.EZStreamDownloadCallback cb = callback;
                if (!stopped && cb != null) {
                    cb.onError(new EZOpenSDKListener.EZStreamDownloadError(
                            ErrorCode.ERROR_PLATFORM_UNREACHABLE, ErrorCode.PLATFORM_UNREACHABLE_TEXT));
                }
            }
        });
    }

    public void stop() {
        stopped = true;
    }
}
