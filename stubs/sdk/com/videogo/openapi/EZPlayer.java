// Stand-in for the EZVIZ open SDK (not served by any registry): the live/playback player of one
// camera. No camera stream can be reached, so starting live view, playback or talk sends the
// matching failure message (with an ErrorInfo as obj) to the handler set with setHandler; local
// recording and capture answer false / null; the running byte total stays 0.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.ErrorCode;

import java.util.Calendar;

public class EZPlayer {

    private final String deviceSerial;
    private final int cameraNo;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private String verifyCode;
    private EZConstants.EZPlaybackRate playbackRate = EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_1;
    private boolean soundOn;
    private boolean speakerphoneOn;

    EZPlayer(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    private void sendFailure(int what) {
        Handler target = handler;
        if (target == null) {
            return;
        }
        Message msg = Message.obtain(target, what,
                new ErrorInfo(ErrorCode.ERROR_PLATFORM_UNREACHABLE, ErrorCode.PLATFORM_UNREACHABLE_TEXT));
        target.sendMessage(msg);
    }

    public boolean startRealPlay() {
        sendFailure(EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL);
        return true;
    }

    public boolean stopRealPlay() {
        return true;
    }

    public boolean startPlayback(Calendar startTime, Calendar stopTime) {
        sendFailure(EZConstants.EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_FAIL);
        return true;
    }

    public boolean stopPlayback() {
        return true;
    }

    /** Nothing is playing, so there is nothing to pause. */
    public boolean pausePlayback() {
        return false;
    }

    public boolean resumePlayback() {
        return false;
    }

    public boolean setPlaybackRate(EZConstants.EZPlaybackRate rate) {
        this.playbackRate = rate;
        return true;
    }

    /** The time shown in the stream; null while nothing plays. */
    public Calendar getOSDTime() {
        return null;
    }

    public boolean openSound() {
        soundOn = true;
        return true;
    }

    public boolean closeSound() {
        soundOn = false;
        return true;
    }

    public boolean startVoiceTalk() {
        sendFailure(EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_FAIL);
        return true;
    }

    public boolean stopVoiceTalk() {
        return true;
    }

    public void setSpeakerphoneOn(boolean on) {
        this.speakerphoneOn = on;
    }

    public boolean openVoiceTalkMicrophone() {
        return false;
    }

    public boolean closeVoiceTalkMicrophone() {
        return true;
    }

    public boolean startLocalRecordWithFile(String path) {
        return false;
    }

    public boolean stopLocalRecord() {
        return false;
    }

    public Bitmap capturePicture() {
        return null;
    }

    public long getStreamFlow() {
        return 0;
    }

    public boolean setDisplayRegion(int left, int top, int right, int bottom) {
        return false;
    }

    public boolean release() {
        handler = null;
        surfaceHolder = null;
        return true;
    }
}
