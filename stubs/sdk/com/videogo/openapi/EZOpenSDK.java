// Stand-in for the EZVIZ open SDK (not served by any registry): the SDK entry point. It keeps the
// access token the app sets, and creates players; every call that needs the EZVIZ platform
// (device info, video level, pan-tilt, records, storage, probe) throws or reports a
// BaseException "platform not reachable", and the Wi-Fi configuration of a camera through its
// hotspot reports a time-out through the callback.
package com.videogo.openapi;

import android.os.Handler;
import android.os.Looper;

import com.ezviz.sdk.configwifi.EZConfigWifiErrorEnum;
import com.ezviz.sdk.configwifi.EZConfigWifiInfoEnum;
import com.videogo.exception.BaseException;
import com.videogo.exception.ErrorCode;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.wificonfig.APWifiConfig;

import java.util.Calendar;
import java.util.List;

public class EZOpenSDK {

    /** How long the hotspot configuration waits for the camera before it reports a time-out. */
    public static final long AP_CONFIG_TIMEOUT_MS = 30000;

    private static EZOpenSDK sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EZAccessToken accessToken;
    private Runnable apConfigTimeout;

    public static synchronized EZOpenSDK getInstance() {
        if (sInstance == null) {
            sInstance = new EZOpenSDK();
        }
        return sInstance;
    }

    public EZAccessToken getEZAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token == null ? null : new EZAccessToken(token, 0);
    }

    public EZProbeDeviceInfoResult probeDeviceInfo(String deviceSerial, String deviceType) {
        EZProbeDeviceInfoResult result = new EZProbeDeviceInfoResult();
        result.setBaseException(ErrorCode.platformUnreachable());
        return result;
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        throw ErrorCode.platformUnreachable();
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        throw ErrorCode.platformUnreachable();
    }

    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        throw ErrorCode.platformUnreachable();
    }

    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo,
                                                               Calendar startTime, Calendar endTime) throws BaseException {
        throw ErrorCode.platformUnreachable();
    }

    public List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException {
        throw ErrorCode.platformUnreachable();
    }

    public boolean formatStorage(String deviceSerial, int partitionIndex) throws BaseException {
        throw ErrorCode.platformUnreachable();
    }

    /**
     * Configures a camera's Wi-Fi through its hotspot. The camera's hotspot is never reached:
     * the callback gets onInfo "connecting" at once and OnError(CONFIG_TIMEOUT) after
     * AP_CONFIG_TIMEOUT_MS, on the main thread, unless stopAPConfigWifiWithSsid comes first.
     */
    public void startAPConfigWifiWithSsid(String ssid, String password, String deviceSerial, String verifyCode,
                                          String apSsid, String apPassword, boolean autoConnect,
                                          final APWifiConfig.APConfigCallback callback) {
        stopAPConfigWifiWithSsid();
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onInfo(EZConfigWifiInfoEnum.CONNECTING_TO_DEVICE_HOTSPOT.code,
                        EZConfigWifiInfoEnum.CONNECTING_TO_DEVICE_HOTSPOT.description);
            }
        });
        apConfigTimeout = new Runnable() {
            @Override
            public void run() {
                apConfigTimeout = null;
                callback.OnError(EZConfigWifiErrorEnum.CONFIG_TIMEOUT.code);
            }
        };
        mainHandler.postDelayed(apConfigTimeout, AP_CONFIG_TIMEOUT_MS);
    }

    public void stopAPConfigWifiWithSsid() {
        if (apConfigTimeout != null) {
            mainHandler.removeCallbacks(apConfigTimeout);
            apConfigTimeout = null;
        }
    }
}
