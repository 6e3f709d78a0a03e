// Stand-in for the EZVIZ open SDK (not served by any registry): the SDK entry point, with the
// EZVIZ platform behind it. It keeps the access token the app sets and the cameras in reach
// (EZCamera, by serial), and answers from them: a probe tells whether a camera is online and to
// which account it is added, a camera off the platform takes the home Wi-Fi through its hotspot,
// device info, video level, pan-tilt, recordings and storage card come from the camera, and
// players (EZPlayer) play its stream. A serial of no camera in reach answers
// ErrorCode.ERROR_SERIAL_UNKNOWN, a camera off the platform ERROR_DEVICE_OFFLINE.
package com.videogo.openapi;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ezviz.sdk.configwifi.EZConfigWifiErrorEnum;
import com.ezviz.sdk.configwifi.EZConfigWifiInfoEnum;
import com.videogo.exception.BaseException;
import com.videogo.exception.ErrorCode;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDevicePtzAngleInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.wificonfig.APWifiConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EZOpenSDK {

    /** How long the hotspot configuration waits for the camera to reach the platform before it reports a time-out. */
    public static final long AP_CONFIG_TIMEOUT_MS = 30000;

    private static EZOpenSDK sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, EZCamera> cameras = new ConcurrentHashMap<>();
    private volatile EZAccessToken accessToken;
    /** Marks the callbacks of the running hotspot configuration, so that a stop removes them. */
    private Object apConfig;

    public static synchronized EZOpenSDK getInstance() {
        if (sInstance == null) {
            sInstance = new EZOpenSDK();
        }
        return sInstance;
    }

    void comeInReach(EZCamera camera) {
        cameras.put(camera.serial, camera);
    }

    void leaveReach(EZCamera camera) {
        cameras.remove(camera.serial, camera);
    }

    /** The camera of that serial in reach, or null (the cloud stand-in adds it to an account when it binds it). */
    public EZCamera inReach(String deviceSerial) {
        return deviceSerial == null ? null : cameras.get(deviceSerial);
    }

    EZCamera camera(String deviceSerial) throws BaseException {
        EZCamera camera = inReach(deviceSerial);
        if (camera == null) {
            throw new BaseException("no camera " + deviceSerial, ErrorCode.ERROR_SERIAL_UNKNOWN);
        }
        return camera;
    }

    EZCamera onlineCamera(String deviceSerial) throws BaseException {
        EZCamera camera = camera(deviceSerial);
        if (!camera.isOnline()) {
            throw new BaseException("camera " + deviceSerial + " offline", ErrorCode.ERROR_DEVICE_OFFLINE);
        }
        return camera;
    }

    public EZAccessToken getEZAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token == null ? null : new EZAccessToken(token, 0);
    }

    private String account() {
        EZAccessToken token = accessToken;
        return token == null ? null : token.getAccessToken();
    }

    /** Every camera here has a hotspot for its Wi-Fi setup (supportAP 2). */
    public EZProbeDeviceInfoResult probeDeviceInfo(String deviceSerial, String deviceType) {
        EZProbeDeviceInfoResult result = new EZProbeDeviceInfoResult();
        try {
            EZCamera camera = camera(deviceSerial);
            EZProbeDeviceInfo info = new EZProbeDeviceInfo();
            info.setSupportAP(2);
            result.setEZProbeDeviceInfo(info);
            result.setBaseException(camera.probe(account()));
        } catch (BaseException e) {
            result.setBaseException(e);
        }
        return result;
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        EZCamera camera = camera(deviceSerial);
        EZDeviceInfo info = new EZDeviceInfo();
        info.setDeviceSerial(camera.serial);
        info.setCameraNum(1);
        info.setSupportTalk(camera.talk());
        return info;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(this, deviceSerial, cameraNo);
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        onlineCamera(deviceSerial).setVideoLevel(videoLevel);
        return true;
    }

    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        EZCamera camera = onlineCamera(deviceSerial);
        EZDevicePtzAngleInfo angles = camera.steer(command, action, speed);
        for (EZPlayer player : camera.livePlayers()) {
            player.send(EZConstants.EZRealPlayConstants.MSG_PTZ_ANGLE_INFO, angles);
        }
        return true;
    }

    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo,
                                                               Calendar startTime, Calendar endTime) throws BaseException {
        return onlineCamera(deviceSerial).recordings(startTime, endTime);
    }

    /** The camera's cards: none, or its one card. */
    public List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException {
        List<EZStorageStatus> cards = new ArrayList<>();
        EZStorageStatus card = onlineCamera(deviceSerial).storage();
        if (card != null) {
            cards.add(card);
        }
        return cards;
    }

    public boolean formatStorage(String deviceSerial, int partitionIndex) throws BaseException {
        onlineCamera(deviceSerial).format();
        return true;
    }

    /** For EZDeviceStreamDownload: writes the stream of the camera's recordings within start..stop into the file. */
    public void download(String deviceSerial, Calendar start, Calendar stop, String path) throws BaseException {
        EZCamera camera = onlineCamera(deviceSerial);
        boolean append = false;
        for (EZDeviceRecordFile file : camera.recordings(start, stop)) {
            long from = Math.max(start.getTimeInMillis(), file.getStartTime().getTimeInMillis());
            long to = Math.min(stop.getTimeInMillis(), file.getStopTime().getTimeInMillis());
            if (!camera.writeStream(path, from, to, append)) {
                throw new BaseException("cannot write " + path, ErrorCode.ERROR_FILE);
            }
            append = true;
        }
    }

    /**
     * Configures a camera's Wi-Fi through its hotspot. The callback gets, on the main thread,
     * onInfo "connecting"; then, if a camera off the platform has this hotspot name and password,
     * onInfo "configuration sent"; if the Wi-Fi sent is the home Wi-Fi in that camera's reach, it
     * comes online: onSuccess and onInfo "connected to platform". Otherwise OnError(CONFIG_TIMEOUT)
     * after AP_CONFIG_TIMEOUT_MS, unless stopAPConfigWifiWithSsid comes first.
     */
    public void startAPConfigWifiWithSsid(String ssid, String password, String deviceSerial, String verifyCode,
                                          String apSsid, String apPassword, boolean autoConnect,
                                          final APWifiConfig.APConfigCallback callback) {
        stopAPConfigWifiWithSsid();
        if (callback == null) {
            return;
        }
        Object run = new Object();
        apConfig = run;
        mainHandler.postAtTime(() -> callback.onInfo(EZConfigWifiInfoEnum.CONNECTING_TO_DEVICE_HOTSPOT.code,
                EZConfigWifiInfoEnum.CONNECTING_TO_DEVICE_HOTSPOT.description), run, SystemClock.uptimeMillis());
        EZCamera camera = inReach(deviceSerial);
        if (camera != null && camera.hotspotAccepts(apSsid, apPassword)) {
            mainHandler.postAtTime(() -> callback.onInfo(EZConfigWifiInfoEnum.CONNECTING_SENT_CONFIGURATION_TO_DEVICE.code,
                    EZConfigWifiInfoEnum.CONNECTING_SENT_CONFIGURATION_TO_DEVICE.description), run, SystemClock.uptimeMillis());
            if (camera.joinWifi(ssid, password)) {
                mainHandler.postAtTime(() -> {
                    apConfig = null;
                    callback.onSuccess();
                    callback.onInfo(EZConfigWifiInfoEnum.CONNECTED_TO_PLATFORM.code,
                            EZConfigWifiInfoEnum.CONNECTED_TO_PLATFORM.description);
                }, run, SystemClock.uptimeMillis());
                return;
            }
        }
        mainHandler.postAtTime(() -> {
            apConfig = null;
            callback.OnError(EZConfigWifiErrorEnum.CONFIG_TIMEOUT.code);
        }, run, SystemClock.uptimeMillis() + AP_CONFIG_TIMEOUT_MS);
    }

    public void stopAPConfigWifiWithSsid() {
        if (apConfig != null) {
            mainHandler.removeCallbacksAndMessages(apConfig);
            apConfig = null;
        }
    }
}
