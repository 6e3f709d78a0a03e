// Stand-in for the EZVIZ open SDK (not served by any registry): the live/playback player of one
// camera (EZCamera, found by serial at the EZOpenSDK stand-in). It sends its messages
// (EZConstants.EZRealPlayConstants, failures with an ErrorInfo as obj) to the handler set with
// setHandler: live play reports the picture size and success, playback of the card's recordings
// does so and reports the end when the picture time reaches the end of what was asked or
// recorded; talk takes the camera's one talk channel. While a stream plays, a capture is a bitmap
// of its picture size, a local recording writes its frames to the file, and the byte total grows
// by the stream rate of the camera's video level. A camera not in reach or off the platform fails.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.exception.ErrorCode;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.Calendar;
import java.util.List;

public class EZPlayer {

    private static final int IDLE = 0;
    private static final int LIVE = 1;
    private static final int PLAYBACK = 2;

    private final EZOpenSDK sdk;
    private final String deviceSerial;
    private final int cameraNo;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private String verifyCode;
    private boolean soundOn;
    private boolean speakerphoneOn;
    private boolean talking;

    private int mode = IDLE;
    private EZCamera camera;
    /** Bytes received by earlier streams; the running one adds its rate from playStart on. */
    private long flowBefore;
    private long playStart;
    /** The picture time at playStart (live: the wall clock, playback: the recording's time), and playback's end. */
    private long pictureAtStart;
    private long playbackEnd;
    private boolean paused;
    private EZConstants.EZPlaybackRate playbackRate = EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_1;
    private String recordPath;
    private long recordFrom;

    EZPlayer(EZOpenSDK sdk, String deviceSerial, int cameraNo) {
        this.sdk = sdk;
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public synchronized void setHandler(Handler handler) {
        this.handler = handler;
    }

    public synchronized void setSurfaceHold(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public synchronized void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    synchronized void send(int what, Object obj) {
        if (handler != null) {
            Message.obtain(handler, what, obj).sendToTarget();
        }
    }

    private void fail(int what, BaseException e) {
        send(what, e.getErrorInfo());
    }

    private static int speed(EZConstants.EZPlaybackRate rate) {
        switch (rate) {
            case EZ_PLAYBACK_RATE_2:
                return 2;
            case EZ_PLAYBACK_RATE_4:
                return 4;
            case EZ_PLAYBACK_RATE_8:
                return 8;
            default:
                return 1;
        }
    }

    /** The time the picture shows now. */
    private long pictureTime() {
        long elapsed = paused ? 0 : SystemClock.uptimeMillis() - playStart;
        if (mode == PLAYBACK) {
            return Math.min(playbackEnd, pictureAtStart + elapsed * speed(playbackRate));
        }
        return pictureAtStart + elapsed;
    }

    private void begin(EZCamera camera, int mode, long pictureTime) {
        stop();
        this.camera = camera;
        this.mode = mode;
        paused = false;
        playStart = SystemClock.uptimeMillis();
        pictureAtStart = pictureTime;
        int[] size = camera.videoSize();
        send(EZConstants.EZRealPlayConstants.MSG_VIDEO_SIZE_CHANGED, size[0] + ":" + size[1]);
    }

    /** Ends the running stream: its bytes are counted, a running recording is written. */
    private void stop() {
        if (mode == IDLE) {
            return;
        }
        if (recordPath != null) {
            stopLocalRecord();
        }
        if (!paused) {
            flowBefore += (SystemClock.uptimeMillis() - playStart) * camera.bytesPerSecond() / 1000;
        }
        if (handler != null) {
            handler.removeMessages(EZConstants.EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_FINISH);
        }
        camera.playing(this, false);
        mode = IDLE;
    }

    public synchronized boolean startRealPlay() {
        try {
            EZCamera online = sdk.onlineCamera(deviceSerial);
            begin(online, LIVE, System.currentTimeMillis());
            online.playing(this, true);
            send(EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS, null);
        } catch (BaseException e) {
            fail(EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL, e);
        }
        return true;
    }

    public synchronized boolean stopRealPlay() {
        if (mode == LIVE) {
            stop();
        }
        return true;
    }

    /** Plays the card's recordings from startTime (or the first recording after it) to stopTime (or the last recording's end). */
    public synchronized boolean startPlayback(Calendar startTime, Calendar stopTime) {
        try {
            EZCamera online = sdk.onlineCamera(deviceSerial);
            List<EZDeviceRecordFile> files = online.recordings(startTime, stopTime);
            long from = Math.max(startTime.getTimeInMillis(), files.get(0).getStartTime().getTimeInMillis());
            playbackEnd = Math.min(stopTime.getTimeInMillis(), files.get(files.size() - 1).getStopTime().getTimeInMillis());
            begin(online, PLAYBACK, from);
            send(EZConstants.EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_SUCCUSS, null);
            scheduleFinish();
        } catch (BaseException e) {
            fail(EZConstants.EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_FAIL, e);
        }
        return true;
    }

    private void scheduleFinish() {
        if (handler != null) {
            handler.removeMessages(EZConstants.EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_FINISH);
            long left = (playbackEnd - pictureTime()) / speed(playbackRate);
            handler.sendMessageDelayed(Message.obtain(handler, EZConstants.EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_FINISH), left);
        }
    }

    public synchronized boolean stopPlayback() {
        if (mode == PLAYBACK) {
            stop();
        }
        return true;
    }

    public synchronized boolean pausePlayback() {
        if (mode != PLAYBACK || paused) {
            return false;
        }
        flowBefore += (SystemClock.uptimeMillis() - playStart) * camera.bytesPerSecond() / 1000;
        pictureAtStart = pictureTime();
        paused = true;
        if (handler != null) {
            handler.removeMessages(EZConstants.EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_FINISH);
        }
        return true;
    }

    public synchronized boolean resumePlayback() {
        if (mode != PLAYBACK || !paused) {
            return false;
        }
        playStart = SystemClock.uptimeMillis();
        paused = false;
        scheduleFinish();
        return true;
    }

    public synchronized boolean setPlaybackRate(EZConstants.EZPlaybackRate rate) {
        if (mode == PLAYBACK && !paused) {
            long now = SystemClock.uptimeMillis();
            pictureAtStart = pictureTime();
            flowBefore += (now - playStart) * camera.bytesPerSecond() / 1000;
            playStart = now;
            playbackRate = rate;
            scheduleFinish();
        } else {
            playbackRate = rate;
        }
        return true;
    }

    /** The time shown in the stream; null while nothing plays. */
    public synchronized Calendar getOSDTime() {
        if (mode == IDLE) {
            return null;
        }
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(pictureTime());
        return time;
    }

    public synchronized boolean openSound() {
        soundOn = true;
        return true;
    }

    public synchronized boolean closeSound() {
        soundOn = false;
        return true;
    }

    public synchronized boolean startVoiceTalk() {
        try {
            EZCamera online = sdk.onlineCamera(deviceSerial);
            if (!online.startTalk(this)) {
                throw new BaseException("another talk is running", ErrorCode.ERROR_TALK_BUSY);
            }
            camera = camera == null ? online : camera;
            talking = true;
            send(EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_SUCCESS, null);
        } catch (BaseException e) {
            fail(EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_FAIL, e);
        }
        return true;
    }

    public synchronized boolean stopVoiceTalk() {
        if (talking) {
            camera.stopTalk(this);
            talking = false;
        }
        return true;
    }

    public synchronized void setSpeakerphoneOn(boolean on) {
        this.speakerphoneOn = on;
    }

    public synchronized boolean openVoiceTalkMicrophone() {
        return talking;
    }

    public synchronized boolean closeVoiceTalkMicrophone() {
        return talking;
    }

    public synchronized boolean startLocalRecordWithFile(String path) {
        if (mode == IDLE || recordPath != null || path == null) {
            return false;
        }
        recordPath = path;
        recordFrom = pictureTime();
        return true;
    }

    public synchronized boolean stopLocalRecord() {
        if (recordPath == null) {
            return false;
        }
        boolean written = camera.writeStream(recordPath, recordFrom, pictureTime(), false);
        recordPath = null;
        return written;
    }

    public synchronized Bitmap capturePicture() {
        if (mode == IDLE) {
            return null;
        }
        int[] size = camera.videoSize();
        return Bitmap.createBitmap(size[0], size[1], Bitmap.Config.RGB_565);
    }

    public synchronized long getStreamFlow() {
        if (mode == IDLE || paused) {
            return flowBefore;
        }
        return flowBefore + (SystemClock.uptimeMillis() - playStart) * camera.bytesPerSecond() / 1000;
    }

    /** Zooms into a part of the picture, while a stream plays. */
    public synchronized boolean setDisplayRegion(int left, int top, int right, int bottom) {
        return mode != IDLE;
    }

    public synchronized boolean release() {
        stop();
        stopVoiceTalk();
        handler = null;
        surfaceHolder = null;
        return true;
    }
}
