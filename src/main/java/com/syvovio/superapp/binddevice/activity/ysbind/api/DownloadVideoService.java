/*
 * Downloads the camera recording for one alarm period into the app cache, or cancels that download
 * if an intent for the same alarm arrives while it is still running. Four collections keyed by the
 * save file path hold the active state: the in-progress marker, the stream, the progress timer and
 * the last progress value. A success or error callback from the stream, or a cancelling intent,
 * clears the entries for that path. Each stage is reported to listeners as a DownloadEvent on the
 * shared bus, carrying the alarm id.
 */
package com.syvovio.superapp.binddevice.activity.ysbind.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syvovio.base.util.SaveUtils;
import com.syvovio.superapp.binddevice.bean.YsAlarmBean;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.syvovio.superapp.utility.eventbus.IBus;
import com.hm.logutil.HmLogUtil;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.stream.EZDeviceStreamDownload;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class DownloadVideoService extends Service {

    private static final String TAG = "DownloadVideoService";

    /**
     * Every entry across these four collections uses the absolute path from getYsVideoName as its
     * key. The set alone decides whether a new intent starts a download or cancels one.
     */
    private final Set<String> mDownloadingFileNameSet = new HashSet<>();
    private final Map<String, Disposable> mDownLoadingDisposableMap = new HashMap<>();
    private final Map<String, Integer> mDownLoadingProgressMap = new HashMap<>();
    private final Map<String, EZDeviceStreamDownload> mDownLoadingStreamMap = new HashMap<>();

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws, so the service works only through start intents.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A null intent carries no alarm to act on, so nothing is tracked and the service is
            // not asked to be recreated.
            return START_NOT_STICKY;
        }

        YsAlarmBean ysAlarmBean = intent.getParcelableExtra("YS_ALARM_INFO");
        String deviceSerial = intent.getStringExtra("YS_DEVICE_SN");
        int camera_id = intent.getIntExtra("YS_CAMERA_ID", 0);
        // The key is derived only from the alarm time. A second intent for the same alarm time
        // therefore reaches the cancel branch instead of starting a parallel download.
        String saveFilePath = getYsVideoName(ysAlarmBean);
        //1. 判断该视频是否正在下载——停止下载
        if (mDownloadingFileNameSet.contains(saveFilePath)) {
            // The stream is stopped and the timer disposed before the entries are removed. This
            // keeps a pending tick from posting progress after STEP_STOP.
            EZDeviceStreamDownload deviceStreamDownload = mDownLoadingStreamMap.remove(saveFilePath);
            if (deviceStreamDownload != null) {
                deviceStreamDownload.stop();
            }
            Disposable disposable = mDownLoadingDisposableMap.get(saveFilePath);
            if (disposable != null) {
                disposable.dispose();
                mDownLoadingDisposableMap.remove(saveFilePath);
            }
            sendMessageToActivity(DownloadEvent.STEP_STOP, ysAlarmBean.getAlarmId(), null);
            //已停止下载
            mDownloadingFileNameSet.remove(saveFilePath);
            mDownLoadingProgressMap.remove(saveFilePath);
            return super.onStartCommand(intent, flags, startId);
        }

        //2. 记录下载中的视频
        sendMessageToActivity(DownloadEvent.STEP_START, ysAlarmBean.getAlarmId(), null);
        long intervalTime = ysAlarmBean.getEndTime().getTimeInMillis() - ysAlarmBean.getStartTime().getTimeInMillis();
        // The two extra seconds pad the estimated download time. For example, a 10 s alarm clip
        // gives length 12.
        final int length = (int) (intervalTime / 1000) + 2;
        if (length > 0) {
            // Integer division sets the fixed step. With length 12 the step is 99 / 12 = 8, so
            // twelve ticks reach 96, never 99. A clip of 98 s or longer gives length 100 or more
            // and a step of 0, so the reported progress stays at 0.
            final int progressInterval = 99 / length;
            // The timer emits once per second starting one second after subscription, and
            // take(length) ends it after length ticks. Ticks are observed on the main thread.
            Disposable disposable = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .take(length).subscribe(aLong -> {
                        // Progress is simulated time-based, not read from the stream. Each tick
                        // adds the fixed step to the stored value and posts the new total as the
                        // event parameter.
                        Integer progress = mDownLoadingProgressMap.get(saveFilePath);
                        if (progress == null) {
                            progress = 0;
                        }
                        sendMessageToActivity(DownloadEvent.STEP_PROGRESS, ysAlarmBean.getAlarmId(), progress + progressInterval);
                        mDownLoadingProgressMap.put(saveFilePath, progress + progressInterval);
                    });
            mDownLoadingDisposableMap.put(saveFilePath, disposable);
        }
        mDownloadingFileNameSet.add(saveFilePath);

        //3. 下载视频
        EZDeviceRecordFile deviceRecordFile = getDeviceRecordFileFromAlarmInfo(ysAlarmBean);
        // The record file covers the alarm's start and end times and is written straight to
        // saveFilePath.
        EZDeviceStreamDownload deviceStreamDownload = new EZDeviceStreamDownload(saveFilePath, deviceSerial, camera_id, deviceRecordFile);
        deviceStreamDownload.setStreamDownloadCallback(new EZOpenSDKListener.EZStreamDownloadCallback() {
            @Override //完成后逻辑
            public void onSuccess(String filePath) {
                //3.1 成功下载——在集合中移除该视频
                mDownloadingFileNameSet.remove(saveFilePath);
                mDownLoadingStreamMap.remove(saveFilePath);
                Disposable disposable = mDownLoadingDisposableMap.get(saveFilePath);
                if (disposable != null) {
                    disposable.dispose();
                    mDownLoadingDisposableMap.remove(saveFilePath);
                }
                mDownLoadingProgressMap.remove(saveFilePath);

                //3.2 向媒体数据库插入视频文件
                File file = new File(saveFilePath);
                // The duration passed to the album is the padded estimate in milliseconds. A 10 s
                // clip is passed as 12000.
                SaveUtils.saveVideoToAlbum(DownloadVideoService.this, file, length * 1000L, null);
                sendMessageToActivity(DownloadEvent.STEP_SUCCESS, ysAlarmBean.getAlarmId(), null);
            }

            @Override //失败
            public void onError(EZOpenSDKListener.EZStreamDownloadError errorInfo) {
                HmLogUtil.e(TAG, "download video failed, alarmTime：" + ysAlarmBean.getAlarmTime() + "," + errorInfo);
                mDownloadingFileNameSet.remove(saveFilePath);
                mDownLoadingStreamMap.remove(saveFilePath);
                Disposable disposable = mDownLoadingDisposableMap.get(saveFilePath);
                if (disposable != null) {
                    disposable.dispose();
                    mDownLoadingDisposableMap.remove(saveFilePath);
                }
                mDownLoadingProgressMap.remove(saveFilePath);
                sendMessageToActivity(DownloadEvent.STEP_ERROR, ysAlarmBean.getAlarmId(), null);
            }
        });
        // The stream is registered before start so that a cancelling intent arriving mid-download
        // can find and stop it.
        mDownLoadingStreamMap.put(saveFilePath, deviceStreamDownload);
        deviceStreamDownload.start();
        return super.onStartCommand(intent, flags, startId);
    }

    private static EZDeviceRecordFile getDeviceRecordFileFromAlarmInfo(YsAlarmBean ysAlarmBean) {
        EZDeviceRecordFile deviceRecordFile = new EZDeviceRecordFile();
        deviceRecordFile.setStartTime(ysAlarmBean.getStartTime());
        deviceRecordFile.setStopTime(ysAlarmBean.getEndTime());
        return deviceRecordFile;
    }

    public String getYsVideoName(YsAlarmBean bean) {
        return SaveUtils.newVideoFileInAppCache(this, bean.getAlarmTime().getTime()).getAbsolutePath();
    }

    private void sendMessageToActivity(int step, String alarmId, Object param) {
        // mParam is the Integer progress for STEP_PROGRESS and null for the other steps posted
        // here.
        BusProvider.getBus().post(new DownloadEvent(step, alarmId, param));
    }

    public static class DownloadEvent extends IBus.IEvent {

        public static final int STEP_ERROR = -1;
        public static final int STEP_START = 0;
        public static final int STEP_PROGRESS = 1;
        public static final int STEP_SUCCESS = 2;
        public static final int STEP_HAS_DOWNLOAD = 3;
        public static final int STEP_STOP = 4;

        private final int mStep;
        private final String mAlarmId;
        private final Object mParam;

        public DownloadEvent(int step, String alarmId, Object param) {
            mStep = step;
            mAlarmId = alarmId;
            mParam = param;
        }

        public int getStep() {
            return mStep;
        }

        public String getAlarmId() {
            return mAlarmId;
        }

        public Object getParam() {
            return mParam;
        }

        @Override
        public int getTag() {
            // Every DownloadEvent reports the same tag, 0.
            return 0;
        }
    }
}
