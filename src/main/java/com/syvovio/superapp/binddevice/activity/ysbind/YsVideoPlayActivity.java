/*
 * Shows a device's live video through EZOpenSDK, with talkback, recording, snapshots, pan-tilt
 * control and a recent-alarm strip. Setup runs in a chain. Device info is read from SharedPref.
 * getToken fetches an account token over HTTP. initVideoPlayer loads the SDK device info on an io
 * thread, then creates an EZPlayer bound to the surface and to YsVideoHandler. The handler turns
 * SDK messages into the success, error, talk and video-size UI. The shared mStatus field (1
 * loading, 3 playing, 4 stopped) decides which actions run. Rx timers auto-hide the controls,
 * limit cat-eye viewing with a countdown, and time out talk starts.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.blankj.rxbus.RxBus;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.base.util.SaveUtils;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.binddevice.activity.ysbind.api.YsApiManager;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.YsAlarmBean;
import com.syvovio.superapp.binddevice.bean.YsAlarmEvent;
import com.syvovio.superapp.binddevice.bean.YsCallingEvent;
import com.syvovio.superapp.binddevice.bean.YsDeviceEvent;
import com.syvovio.superapp.binddevice.bean.YsDeviceInfo;
import com.syvovio.superapp.binddevice.bean.adapter.YsCatEyeMsgAdapter;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.PermissionUtil;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.binddevice.utils.YsVideoScaleUtil;
import com.syvovio.superapp.binddevice.view.ConfirmDialog;
import com.syvovio.superapp.binddevice.view.ys.AlarmDialogView;
import com.syvovio.superapp.binddevice.view.ys.YsBottomTabView;
import com.syvovio.superapp.binddevice.view.ys.YsCatEyeTrendsView;
import com.syvovio.superapp.binddevice.view.ys.YsEmptyView;
import com.syvovio.superapp.binddevice.view.ys.YsLoadingView;
import com.syvovio.superapp.binddevice.view.ys.YsNavigationBarView;
import com.syvovio.superapp.binddevice.view.ys.YsOfflineView;
import com.syvovio.superapp.binddevice.view.ys.YsRecordingView;
import com.syvovio.superapp.binddevice.view.ys.YsRetryView;
import com.syvovio.superapp.binddevice.view.ys.YsSaveSuccessView;
import com.syvovio.superapp.binddevice.view.ys.YsSpeakSoundView;
import com.syvovio.superapp.binddevice.view.ys.YsVideoControlView;
import com.syvovio.superapp.binddevice.view.ys.YsVideoItemView;
import com.syvovio.superapp.binddevice.view.ys.YsVideoLandscapeActionBar;
import com.syvovio.superapp.binddevice.view.ys.YsVideoPortraitActionBar;
import com.syvovio.superapp.binddevice.view.ys.YsVideoRegionMapView;
import com.syvovio.superapp.utility.AppUtil;
import com.syvovio.superapp.utility.SpUtil;
import com.syvovio.superapp.utility.StaticInnerHandler;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.syvovio.superapp.utility.router.Router;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.OnDeviceOnlineListener;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDevicePtzAngleInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own SurfaceHolder.Callback: setView registers it, so the player's surface
 * follows the surface lifecycle.
 */
public class YsVideoPlayActivity extends BaseActivity implements SurfaceHolder.Callback {
    private static final String TAG = "YsVideoPlayActivity";
    /**
     * SD card status codes compared with the value from YsApiManager.getSdCardStatus. Only
     * UNFORMAT and ERROR open the format dialog. A status of -1 is only logged.
     */
    public static int SDCARD_STATUS_NORMAL = 0;
    public static int SDCARD_STATUS_ERROR = 1;
    public static int SDCARD_STATUS_UNFORMAT = 2;
    public static int SDCARD_STATUS_FORMATING = 3;
    /**
     * Error kinds passed to handErrorView. Any value other than ERROR_COUNT_LIMIT and
     * ERROR_DEVICE_OFFLINE takes the network-error branch there.
     */
    private static final int ERROR_NETWORK_ERROR = 0x1;
    private static final int ERROR_COUNT_LIMIT = 0x2;
    private static final int ERROR_DEVICE_OFFLINE = 0x3;
    /**
     * View fields are filled by ButterKnife.bind in initData(Bundle). Until then they are null.
     */
    @BindView(R.id.ys_navigation_bar)
    YsNavigationBarView ys_navigation_bar;
    @BindView(R.id.ys_video_portrait_action_bar)
    YsVideoPortraitActionBar ys_video_portrait_action_bar;
    @BindView(R.id.ys_video_landscape_action_bar)
    YsVideoLandscapeActionBar ys_video_landscape_action_bar;
    @BindView(R.id.ys_video_region_map_view)
    YsVideoRegionMapView ys_video_region_map_view;
    @BindView(R.id.ys_video_control)
    YsVideoControlView ys_video_control;
    @BindView(R.id.ys_bottom_tab)
    YsBottomTabView ys_bottom_tab;
    @BindView(R.id.ys_cat_eye_trends)
    YsCatEyeTrendsView ys_cat_eye_trends;
    @BindView(R.id.ys_cat_eye_msg_loading)
    YsLoadingView ys_cat_eye_msg_loading;
    @BindView(R.id.ys_empty)
    YsEmptyView ys_empty;
    @BindView(R.id.ys_save_success)
    YsSaveSuccessView ys_save_success;
    @BindView(R.id.ys_loading)
    YsLoadingView ys_loading;
    @BindView(R.id.ys_retry)
    YsRetryView ys_retry;
    @BindView(R.id.ys_offline)
    YsOfflineView ys_offline;
    @BindView(R.id.ys_speak_sound)
    YsSpeakSoundView ys_speak_sound;
    @BindView(R.id.ys_recording)
    YsRecordingView ys_recording;

    @BindView(R.id.surfaceview)
    SurfaceView surfaceview;
    @BindView(R.id.iv_portrait_fullscreen)
    ImageView iv_portrait_fullscreen;
    @BindView(R.id.iv_portrait_play_or_pause)
    ImageView iv_portrait_play_or_pause;

    @BindView(R.id.cl_container)
    ConstraintLayout cl_container;
    @BindView(R.id.cl_video_record)
    ConstraintLayout cl_video_record;
    @BindView(R.id.portrait_alarm_dialog)
    AlarmDialogView portrait_alarm_dialog;
    @BindView(R.id.landscape_alarm_dialog)
    AlarmDialogView landscape_alarm_dialog;


    @BindView(R.id.iv_last_frame)
    ImageView iv_last_frame;
    @BindView(R.id.rv_cat_eye_msg)
    RecyclerView rv_cat_eye_msg;
    @BindView(R.id.ll_video_container)
    LinearLayout ll_video_container;
    @BindView(R.id.ll_no_alarm_list)
    LinearLayout ll_no_alarm_list;

    @BindView(R.id.cl_video_definition)
    ConstraintLayout cl_video_definition;
    @BindView(R.id.tv_video_balanced)
    TextView tv_video_balanced;
    @BindView(R.id.tv_video_hd)
    TextView tv_video_hd;
    @BindView(R.id.tv_video_superclear)
    TextView tv_video_superclear;
    @BindView(R.id.cl_electricity)
    ConstraintLayout cl_electricity;
    @BindView(R.id.tv_electricity_tips)
    TextView tv_electricity_tips;

    @BindView(R.id.tv_video_record)
    TextView tv_video_record;


    /**
     * Holder handed to the player. It is replaced in surfaceCreated and surfaceChanged and cleared
     * in surfaceDestroyed.
     */
    private SurfaceHolder mHolder;
    /**
     * The live-view player. It is null until the initVideoPlayer subscriber creates it, so
     * startRealPlay and setMute check for null first.
     */
    private EZPlayer mVideoPlayer;
    private YsDeviceInfo mDeviceInfo;
    private EZDeviceInfo mEZDeviceInfo;
    /**
     * Receives both players' SDK callbacks, because initVideoPlayer and startTalk each pass it to
     * setHandler.
     */
    private YsVideoHandler mHandler;
    private Disposable mTrafficDisposable;
    private Disposable mRecordDisposable;
    private Disposable mHideButtonDisposable;
    private Disposable mTalkDisposable;
    private Disposable mSaveDisposable;
    /**
     * Last cumulative byte count from the player. updateSpeed subtracts it from each new reading
     * to get the bytes of the last second.
     */
    private long mStreamFlow;
    private File mRecordSaveFile;
    /**
     * Elapsed recording seconds, written by the record timer. saveRecord passes it to the album
     * save as milliseconds (times 1000).
     */
    private long mCurrentRecordTime;
    /**
     * Width and height as strings, split from the "width:height" text of MSG_VIDEO_SIZE_CHANGED.
     * It stays null until the first such message, and resetUi and showVideoRegionMap skip their
     * size-based work while it is null.
     */
    private String[] mVideoSize;
    /**
     * Separate player used only for voice talk. startTalk creates it, and closeTalk releases it
     * and sets it back to null.
     */
    private EZPlayer mTalkPlayer;
    /**
     * Definition option currently marked with the dot. It starts as tv_video_hd, matching the HD
     * level that initVideoPlayer requests.
     */
    private TextView mCurrentVideoLevel;
    /**
     * Mute state saved in onPause and talkSuccess. closeTalk and onResume restore it by setting
     * mIsMute to its inverse and calling setMute, which flips it back.
     */
    private boolean mLastIsMute;
    /**
     * Flag that setMute flips. When it is true, setMute opens the sound and clears it; when false,
     * setMute closes the sound and sets it.
     */
    private boolean mIsMute = true;
    /**
     * Playback state shared by all handlers: 0 before any play, 1 loading, 3 playing, 4 stopped or
     * paused. startRealPlay also accepts 2, which the action bars receive from handErrorView.
     */
    private int mStatus = 0;
    /**
     * Set once in initData from the device category. Any category other than "Camera" counts as
     * cat-eye, which hides the direction pad and record strip and enables the viewing-time limit.
     */
    private boolean mIsCatEye = false;
    private boolean mIsSpeaking;
    /**
     * True from a successful local record start until stopLocalRecord reports success. The record
     * timer's takeWhile stops when it turns false.
     */
    private boolean mIsRecording;
    private boolean mIsFirstEnterPage = true;
    /**
     * Set while a talk start is pending, so repeated taps in resolveTalk don't create a second
     * talk player. It is cleared by talkSuccess, closeTalk or a denied permission.
     */
    private boolean mIsSpeakStarting;
    /**
     * Set once a token has been applied. The retry, online and network handlers use it to choose
     * between getToken and the later steps.
     */
    private boolean mHasGetToken = false;
    private Disposable mCountdownDisposable;
    /**
     * Pending timer that resets the region map 3 s after pan-tilt stops. It is set back to null
     * when it fires or is cancelled, so only one timer runs at a time.
     */
    private Disposable mReginMapDisposable;
    /**
     * Set by control(). While it is true, pinch-zoom regions are ignored and angle messages drive
     * the region map. The reset timer in showVideoRegionMap clears it.
     */
    private boolean mTouchPTZ;
    private int mLastHorAng = 0;
    private int mLastVerAng = 0;
    /**
     * Tracks the orientation last requested by setScreenOrientation, not the measured
     * configuration. isPortrait reads it directly.
     */
    private boolean mIsPortrait = true;
    /**
     * Created on the first non-empty message list and reused afterwards, with only its data
     * replaced.
     */
    private YsCatEyeMsgAdapter mYsCatEyeMsgAdapter;

    @OnClick({R.id.iv_portrait_fullscreen, R.id.iv_portrait_play_or_pause, R.id.surfaceview, R.id.ys_retry, R.id.tv_video_balanced, R.id.tv_video_hd, R.id.tv_video_superclear, R.id.tv_continue, R.id.tv_stop_now, R.id.iv_view_more, R.id.tv_view_all, 2131296519})
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.iv_view_more:
            case R.id.tv_view_all:
                // Both controls open the playback screen with IS_PLAYBACK false and no specific
                // alarm.
                gotoBackPlay(false);
                break;
            case R.id.iv_portrait_play_or_pause:
                resolvePlayOrPause();
                break;
            case R.id.iv_portrait_fullscreen:
                setScreenOrientation();
                break;
            // The user chose to keep watching: hide the prompt, cancel the countdown and restart
            // the 50 s viewing timer.
            case R.id.tv_continue:
                cl_electricity.setVisibility(View.GONE);
                if (mCountdownDisposable != null) {
                    mCountdownDisposable.dispose();
                }
                resolve50sDialog();
                break;
            // The user chose to stop now: hide the prompt, cancel the countdown, stop the stream
            // through resolvePlayOrPause, and end any talk.
            case R.id.tv_stop_now:
                cl_electricity.setVisibility(View.GONE);
                if (mCountdownDisposable != null) {
                    mCountdownDisposable.dispose();
                }
                resolvePlayOrPause();
                if (mIsSpeaking) {
                    closeTalk();
                }
                break;
            // Levels 1, 2 and 3 go to setDefinition with the label shown on both action bars.
            case R.id.tv_video_balanced:
                setDefinition(1, getString(R.string.ys_video_balanced), tv_video_balanced);
                break;
            case R.id.tv_video_hd:
                setDefinition(2, getString(R.string.ys_video_hd), tv_video_hd);
                break;
            case R.id.tv_video_superclear:
                setDefinition(3, getString(R.string.ys_video_superclear), tv_video_superclear);
                break;
            case R.id.surfaceview:
                resolveSurfaceViewClick();
                break;
            // Retry resumes the setup chain at the first step that has not completed: token, then
            // player creation, then play.
            case R.id.ys_retry:
                if (!mHasGetToken) {
                    getToken();
                    return;
                }
                if (mVideoPlayer == null) {
                    initVideoPlayer();
                } else {
                    startRealPlay();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows only the loading overlay, so the retry and offline overlays never appear together with
     * it.
     */
    private void showVideoLoading() {
        ys_loading.setVisibility(View.VISIBLE);
        ys_retry.setVisibility(View.GONE);
        ys_offline.setVisibility(View.GONE);
    }

    /**
     * Handles a tap on the video. An open definition panel is closed first. Otherwise the tap
     * toggles the orientation's controls, and showing them re-arms the 4 s auto-hide through
     * hiddeButton.
     */
    private void resolveSurfaceViewClick() {
        if (cl_video_definition.getVisibility() == View.VISIBLE) {
            // Slides the panel right by its own measured width over 300 ms, then marks it GONE
            // once the animation ends.
            cl_video_definition.animate().translationX(cl_video_definition.getMeasuredWidth()).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (cl_video_definition != null) {
                        cl_video_definition.setVisibility(View.GONE);
                    }
                }
            }).start();
        } else if (isPortrait()) {
            if (iv_portrait_play_or_pause.getVisibility() == View.VISIBLE) {
                // Cancel the pending auto-hide so it cannot fire after the user has already hidden
                // the controls.
                if (mHideButtonDisposable != null) {
                    mHideButtonDisposable.dispose();
                }
                iv_portrait_play_or_pause.setVisibility(View.GONE);
                iv_portrait_fullscreen.setVisibility(View.GONE);
            } else {
                hiddeButton();
                iv_portrait_play_or_pause.setVisibility(View.VISIBLE);
                iv_portrait_fullscreen.setVisibility(View.VISIBLE);
            }
        } else {
            if (ys_navigation_bar.getVisibility() == View.VISIBLE) {
                if (mHideButtonDisposable != null) {
                    mHideButtonDisposable.dispose();
                }
                ys_navigation_bar.setVisibility(View.GONE);
                ys_video_landscape_action_bar.setVisibility(View.GONE);
                // The direction pad is never shown for cat-eye devices, so it is left out of the
                // landscape toggle.
                if (!mIsCatEye) {
                    ys_video_control.setVisibility(View.GONE);
                }
            } else {
                hiddeButton();
                ys_navigation_bar.setVisibility(View.VISIBLE);
                ys_video_landscape_action_bar.setVisibility(View.VISIBLE);
                if (!mIsCatEye) {
                    ys_video_control.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Play/pause follows mStatus. Loading (1) or playing (3) stops the stream and moves to 4.
     * Paused (4) starts it again. States 0 and 2 do nothing here.
     */
    private void resolvePlayOrPause() {
        HmLogUtil.d(TAG, "resolvePlayOrPause: " + mStatus);
        switch (mStatus) {
            case 1:
                ys_loading.setVisibility(View.GONE);
                setPlayStatus(4);
                ys_video_control.setEnabled(false);
                mVideoPlayer.stopRealPlay();
                iv_portrait_play_or_pause.setImageResource(R.drawable.ic_play_with_bg);
                ys_video_landscape_action_bar.setPlayOrPauseIcon(R.drawable.ic_video_play);
                break;
            case 3:
                setPlayStatus(4);
                ys_video_control.setEnabled(false);
                mVideoPlayer.stopRealPlay();
                iv_portrait_play_or_pause.setImageResource(R.drawable.ic_play_with_bg);
                ys_video_landscape_action_bar.setPlayOrPauseIcon(R.drawable.ic_video_play);
                // Shows a captured frame over the surface so the stopped view is not blank. If the
                // capture returns null, the image stays hidden.
                Bitmap lastFrameBitmap = getLastFrame();
                if (lastFrameBitmap != null) {
                    iv_last_frame.setImageBitmap(lastFrameBitmap);
                    iv_last_frame.setVisibility(View.VISIBLE);
                }
                // saveRecord toggles recording, so with mIsRecording set this call stops the
                // recording and saves it.
                if (mIsRecording) {
                    saveRecord();
                }
                // Stopping the stream also cancels the cat-eye viewing timer, the countdown and
                // the prompt.
                if (mSaveDisposable != null) {
                    mSaveDisposable.dispose();
                }
                if (mCountdownDisposable != null) {
                    mCountdownDisposable.dispose();
                }
                cl_electricity.setVisibility(View.GONE);
                break;
            case 4:
                // Calls startRealPlay before the icons change. That method returns early when the
                // network type is "disconnect", so the icons can still switch to pause in that
                // case.
                startRealPlay();
                iv_portrait_play_or_pause.setImageResource(R.drawable.ic_pause_with_bg);
                ys_video_landscape_action_bar.setPlayOrPauseIcon(R.drawable.ic_video_pause);
                break;
            default:
                break;
        }
    }

    /**
     * 获取最后一帧的图片
     */
    private Bitmap getLastFrame() {
        // Snapshot of the live player's current picture. Callers check for null before using it.
        return mVideoPlayer.capturePicture();
    }

    /**
     * 直播视频是否在播放中
     */
    private boolean isLivePlaying() {
        return mStatus == 3;
    }

    /**
     * 直播视频是否已经暂停
     */
    private boolean isLivePause() {
        return mStatus == 4;
    }

    private boolean isLoading() {
        return mStatus == 1;
    }

    /**
     * Sends defence 1 or 2 for this device and family. Only 1 shows a toast, and the server result
     * is ignored.
     */
    private void resolveAlarm(int defence) {
        if (defence == 1) {
            ToastUtils.show(R.string.ys_close_alarm);
        }
        YsApiManager.setDefence(defence, mDeviceInfo.getSerialNumber(), mDeviceInfo.getFamilyId(), sucess -> {
        });
    }

    /**
     * Changes the stream definition. When a different option is tapped, the dot moves, both labels
     * update, the level is sent, and a running stream is restarted. The panel is always slid
     * closed. For example, tapping HD while HD is marked only closes the panel.
     */
    private void setDefinition(int definition, String definitionText, TextView textView) {
        if (mCurrentVideoLevel != textView) {
            mCurrentVideoLevel.setCompoundDrawables(null, null, null, null);
            ys_video_portrait_action_bar.setDefinition(definitionText);
            ys_video_landscape_action_bar.setDefinition(definitionText);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_select_dot);
            // setCompoundDrawables draws nothing useful without bounds, so the bounds are set to
            // the drawable's intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
            // setVideoLevel runs on an io thread and the restart below does not wait for its
            // result.
            setVideoLevel(definition);
            if (isLivePlaying()) {
                Bitmap lastFrameBitmap = getLastFrame();
                if (lastFrameBitmap != null) {
                    iv_last_frame.setImageBitmap(lastFrameBitmap);
                    iv_last_frame.setVisibility(View.VISIBLE);
                }
                // The stream is stopped and mStatus set to 4 directly, so the state check in
                // startRealPlay lets the restart through.
                mVideoPlayer.stopRealPlay();
                mStatus = 4;
            }
            startRealPlay();
            mCurrentVideoLevel = textView;
        }
        cl_video_definition.animate().translationX(cl_video_definition.getMeasuredWidth()).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (cl_video_definition != null) {
                    cl_video_definition.setVisibility(View.GONE);
                }
            }
        }).start();
    }

    /**
     * Recording needs storage permission. Once granted, saveRecord toggles between starting and
     * stopping.
     */
    private void resolveRecord() {
        PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                true, (granted, isAllGranted) -> {
                    if (granted) {
                        saveRecord();
                    }
                });
    }

    /**
     * A snapshot is saved only after storage permission is granted.
     */
    private void resolveCapture() {
        PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                true, (granted, isAllGranted) -> {
                    if (granted) {
                        saveCapture();
                    }
                });
    }

    /**
     * Talk works only on full-duplex devices. A tap while speaking ends the talk; a tap while a
     * start is pending is ignored.
     */
    private void resolveTalk() {
        EZConstants.EZTalkbackCapability talkType = mEZDeviceInfo.isSupportTalk();
        if (talkType == EZConstants.EZTalkbackCapability.EZTalkbackFullDuplex) {
            if (mIsSpeaking) {
                closeTalk();
            } else if (!mIsSpeakStarting) {
                mIsSpeakStarting = true;
                startTalk();
            }
        } else {
            showToast(getString(R.string.ys_not_support_speak));
        }

    }

    /**
     * After microphone permission, creates a second player for the same serial and camera and
     * starts voice talk. Success or failure arrives through mHandler as a VOICETALK message. A 30
     * s timer closes the talk if talkSuccess has not cancelled it.
     */
    private void startTalk() {
        PermissionUtil.requestPermission(this, Manifest.permission.RECORD_AUDIO,
                true, (granted, isAllGranted) -> {
                    if (granted) {
                        ys_bottom_tab.setTalkStep(YsBottomTabView.STEP_STARTING);
                        ys_video_landscape_action_bar.setSpeakIcon(R.drawable.ic_ys_loading);
                        mTalkPlayer = EZOpenSDK.getInstance().createPlayer(mDeviceInfo.getSerialNumber(), mEZDeviceInfo.getCameraNum());
                        // Same handler as the live player, so talk results reach YsVideoHandler.
                        mTalkPlayer.setHandler(mHandler);
                        mTalkPlayer.openSound();
                        mTalkPlayer.setSpeakerphoneOn(true);
                        mTalkPlayer.setPlayVerifyCode(mDeviceInfo.getSecurityCode());
                        mTalkPlayer.startVoiceTalk();
                        mTalkDisposable = Observable.timer(30, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> {
                            closeTalk();
                            ToastUtils.show("连接超时，请稍后再试！");
                        }).subscribe();
                    } else {
                        // Permission denied: clear the pending flag so a later tap can try again.
                        mIsSpeakStarting = false;
                    }
                });
    }

    /**
     * Ends talk and restores the live view's audio state and labels. When no talk player exists,
     * the player teardown is skipped and only the flags and UI are reset.
     */
    private void closeTalk() {
        if (mTalkDisposable != null) {
            mTalkDisposable.dispose();
        }
        if (mTalkPlayer != null) {
            mTalkPlayer.stopVoiceTalk();
            mTalkPlayer.closeSound();
            mTalkPlayer.setSpeakerphoneOn(false);
            mTalkPlayer.release();
            mTalkPlayer = null;
        }
        mIsSpeaking = false;
        mIsSpeakStarting = false;
        // Restores the mute state saved in talkSuccess. For example, with mLastIsMute false this
        // sets mIsMute true, and setMute then opens the sound and leaves the flag false.
        mIsMute = !mLastIsMute;
        setMute();
        ys_video_portrait_action_bar.setAudioEnabled(true);
        ys_video_landscape_action_bar.setAudioEnabled(true);
        ys_bottom_tab.setTalkStep(YsBottomTabView.STEP_STOP);
        ys_video_landscape_action_bar.setSpeakIcon(R.drawable.ic_talk_full);
        if (mIsCatEye) {
            ys_speak_sound.setVisibility(View.GONE);
            tv_video_record.setText(getString(R.string.ys_smart_monitor));
        } else {
            ys_video_control.setSpeakingShow(false);
            tv_video_record.setText(getString(R.string.ys_video_record));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ys_video_play;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        AppUtil.setActivityDisplayMode(this, false, false);
        registDeviceStatusLisenter();
        mDeviceInfo = JSONObject.parseObject(SharedPref.getInstance().getString("YS_DEVICE_INFO", ""), YsDeviceInfo.class);
        // The current serial is stored on the application object and in SpUtil for code outside
        // this screen.
        SuperApplictacion.get().mCurrentControlDevSn = mDeviceInfo.getSerialNumber();
        ContentValues contentValues = new ContentValues();
        contentValues.put("YS_DEVICE_SN", mDeviceInfo.getSerialNumber());
        SpUtil.getInstance(this).putValues(contentValues);
        mHandler = new YsVideoHandler(this);
        showVideoLoading();
        initData();
        getToken();
        registerEvent();
        setListener();
        loadingComplete();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HmLogUtil.d(TAG, "onNewIntent");
        if (mDeviceInfo != null) {
            String newSn = JSONObject.parseObject(SharedPref.getInstance().getString("YS_DEVICE_INFO", ""), YsDeviceInfo.class).getSerialNumber();
            if (!newSn.equals(mDeviceInfo.getSerialNumber())) {
                finish();
                mHandler.postDelayed(() -> startActivity(intent), 100);
            }
        }
    }

    /**
     * Sets up the mode-independent UI: the title, the default HD marker and the cat-eye flag. It
     * then shows either the cat-eye trends and message list or the direction pad and alarm strip.
     */
    private void initData() {
        String title = mDeviceInfo.getYsName() + " | " + mDeviceInfo.getRoomName();
        ys_navigation_bar.setTitle(title);
        mCurrentVideoLevel = tv_video_hd;
        mIsCatEye = !mDeviceInfo.getCategoryId().equals("Camera");
        ys_bottom_tab.setIsCatEye(mIsCatEye);
        ys_navigation_bar.setOnActionClickListener(position -> {
            switch (position) {
                case YsNavigationBarView.OnActionClickListener.TYPE_BACK:
                    onBackPressed();
                    break;
                case YsNavigationBarView.OnActionClickListener.TYPE_MENU:
                    Router.newIntent(this).to(YsDevSettingActivity.class).launch();
                    if (mIsSpeaking) {
                        closeTalk();
                    }
                    break;
                default:
                    break;
            }
        });
        // Posted so the panel has a measured width. A zero-length animation moves it off-screen at
        // once and then hides it.
        cl_video_definition.post(() -> {
            cl_video_definition.animate().translationX(cl_video_definition.getMeasuredWidth()).setDuration(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (cl_video_definition != null) {
                        cl_video_definition.setVisibility(View.GONE);
                    }
                }
            }).start();
        });
        ys_video_landscape_action_bar.setIsCatEye(mIsCatEye);
        if (mIsCatEye) {
            ys_video_control.setVisibility(View.GONE);
            cl_video_record.setVisibility(View.GONE);
            rv_cat_eye_msg.setLayoutManager(new LinearLayoutManager(this));
            rv_cat_eye_msg.setVisibility(View.VISIBLE);
            ys_cat_eye_trends.setVisibility(View.VISIBLE);
            getCateEyeTrends();
            getCatEyeCapacity();
        } else {
            ys_video_control.setVisibility(View.VISIBLE);
            cl_video_record.setVisibility(View.VISIBLE);
            rv_cat_eye_msg.setVisibility(View.GONE);
            ys_cat_eye_trends.setVisibility(View.GONE);
            // The alarm strip sizes its items from ll_video_container's measured width, so the
            // load is delayed by 100 ms after setup.
            cl_video_record.postDelayed(() -> getAlarmList(), 100);
        }
    }

    /**
     * Only when drawing over other apps is not allowed, shows a dialog whose confirm button opens
     * the overlay permission settings for this package.
     */
    private void checkSystemAlertPermission() {
        boolean canDraw = Settings.canDrawOverlays(this);
        if (!canDraw) {
            new ConfirmDialog.Builder(this).setTitle(R.string.warm_hint).setContent(R.string.ys_request_system_alert_permission)
                    .addConfirmListener(R.string.ys_goto_auth, () -> {
                        Intent alertPermissionIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivity(alertPermissionIntent);
                    }).show();
        }
    }

    private void getRecentMsgList() {
        // Loads up to 10 recent messages. A null or empty list shows the empty view instead of the
        // list. In an item callback, position 0 opens playback at that alarm and position 1 opens
        // the full playback list.
        YsApiManager.getRecentAlarmMsgList(mIsCatEye, 10, mDeviceInfo.getSerialNumber(), list -> {
            if (list == null || list.isEmpty()) {
                ys_empty.setVisibility(View.VISIBLE);
                rv_cat_eye_msg.setVisibility(View.GONE);
            } else {
                if (mYsCatEyeMsgAdapter == null) {
                    mYsCatEyeMsgAdapter = new YsCatEyeMsgAdapter(YsVideoPlayActivity.this, (position, bean) -> {
                        switch (position) {
                            case 0:
                                gotoBackPlay(bean);
                                break;
                            case 1:
                                gotoBackPlay(false);
                                break;
                            default:
                                break;
                        }
                    });
                    rv_cat_eye_msg.setAdapter(mYsCatEyeMsgAdapter);
                }
                mYsCatEyeMsgAdapter.setData(list);
                ys_empty.setVisibility(View.GONE);
                rv_cat_eye_msg.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getCateEyeTrends() {
        // The message list is reloaded only after the count arrives, so a refresh always updates
        // both in that order.
        YsApiManager.getCatEyeTodayTotalCount(mDeviceInfo.getSerialNumber(), count -> {
            ys_cat_eye_trends.setTrends(count);
            getRecentMsgList();
        });
    }

    private void getCatEyeCapacity() {
        YsApiManager.getCateEyeBatteryStatus(mDeviceInfo.getSerialNumber(), mDeviceInfo.getFamilyId(), power -> ys_bottom_tab.setBattery(power));
    }

    /**
     * Wires the touch listeners. Direction control and alarm dialogs exist only for cameras. Each
     * alarm dialog's actionClick forwards to the other dialog, so portrait and landscape stay in
     * the same alarm state.
     */
    private void setListener() {
        if (!mIsCatEye) {
            ys_video_control.setDirectionTouchListener((direction, isPressed) -> {
                controlVideoDirection(direction, isPressed);
            });
            portrait_alarm_dialog.setOnActionClickListener(new AlarmDialogView.OnActionClickListener() {
                @Override
                public void action(int defence) {
                    // Defence 2 marks alarm as started on both bars and sends 2. Any other value
                    // marks it stopped and sends 1.
                    if (defence == 2) {
                        ys_bottom_tab.setAlarmStep(YsBottomTabView.STEP_STARTED);
                        ys_video_landscape_action_bar.setAlarmStep(YsVideoLandscapeActionBar.STEP_STARTED);
                        resolveAlarm(2);
                    } else {
                        ys_bottom_tab.setAlarmStep(YsBottomTabView.STEP_STOP);
                        ys_video_landscape_action_bar.setAlarmStep(YsVideoLandscapeActionBar.STEP_STOP);
                        resolveAlarm(1);
                    }
                }

                @Override
                public void actionClick() {
                    landscape_alarm_dialog.action();
                }
            });
            landscape_alarm_dialog.setOnActionClickListener(new AlarmDialogView.OnActionClickListener() {
                @Override
                public void action(int defence) {
                    if (defence == 2) {
                        ys_bottom_tab.setAlarmStep(YsBottomTabView.STEP_STARTED);
                        ys_video_landscape_action_bar.setAlarmStep(YsVideoLandscapeActionBar.STEP_STARTED);
                        resolveAlarm(2);
                    } else {
                        ys_bottom_tab.setAlarmStep(YsBottomTabView.STEP_STOP);
                        ys_video_landscape_action_bar.setAlarmStep(YsVideoLandscapeActionBar.STEP_STOP);
                        resolveAlarm(1);
                    }
                }

                @Override
                public void actionClick() {
                    portrait_alarm_dialog.action();
                }
            });
        }
        // Bottom tab positions: 0 opens playback (IS_PLAYBACK true for cameras, false for
        // cat-eye), 1 toggles talk, 2 opens battery settings for cat-eye or the alarm dialog for
        // cameras.
        ys_bottom_tab.setOnTabClickListener(position -> {
            switch (position) {
                case 0:
                    gotoBackPlay(!mIsCatEye);
                    break;
                case 1:
                    resolveTalk();
                    break;
                case 2:
                    if (mIsCatEye) {
                        Router.newIntent(this).to(YsDevSettingActivity.class).putBoolean("IS_BATTERY", true).launch();
                        if (mIsSpeaking) {
                            closeTalk();
                        }
                    } else {
                        portrait_alarm_dialog.show();
                    }
                    break;
                default:
                    break;
            }
        });
        ys_video_portrait_action_bar.setOnActionClickListener(position -> {
            // Every action-bar tap restarts the 4 s auto-hide timer before it is handled.
            hiddeButton();
            switch (position) {
                case 0:
                    setMute();
                    break;
                case 1:
                    if (cl_video_definition.getVisibility() == View.VISIBLE) {
                        cl_video_definition.animate().translationX(cl_video_definition.getMeasuredWidth()).setDuration(300).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (cl_video_definition != null) {
                                    cl_video_definition.setVisibility(View.GONE);
                                }
                            }
                        }).start();
                    } else {
                        cl_video_definition.setVisibility(View.VISIBLE);
                        cl_video_definition.animate().translationX(0).setDuration(300).setListener(null).start();
                    }
                    break;
                case 2:
                    resolveCapture();
                    break;
                case 3:
                    resolveRecord();
                    break;
                default:
                    break;
            }

        });
        // Landscape positions: 0 alarm, 1 talk, 2 play/pause, 3 mute, 4 definition, 5 capture, 6
        // record, 7 leave fullscreen.
        ys_video_landscape_action_bar.setOnActionClickListener(position -> {
            hiddeButton();
            switch (position) {
                case 0:
                    if (cl_video_definition.getVisibility() == View.VISIBLE) {
                        cl_video_definition.animate().translationX(cl_video_definition.getMeasuredWidth()).setDuration(300).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (cl_video_definition != null) {
                                    cl_video_definition.setVisibility(View.GONE);
                                }
                            }
                        }).start();
                    }
                    landscape_alarm_dialog.show();
                    break;
                case 1:
                    resolveTalk();
                    break;
                case 2:
                    resolvePlayOrPause();
                    break;
                case 3:
                    setMute();
                    break;
                case 4:
                    if (cl_video_definition.getVisibility() == View.VISIBLE) {
                        cl_video_definition.animate().translationX(cl_video_definition.getMeasuredWidth()).setDuration(300).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (cl_video_definition != null) {
                                    cl_video_definition.setVisibility(View.GONE);
                                }
                            }
                        }).start();
                    } else {
                        // Opening the definition panel hides the landscape alarm dialog so the two
                        // don't overlap.
                        if (landscape_alarm_dialog.getVisibility() == View.VISIBLE) {
                            landscape_alarm_dialog.setVisibility(View.GONE);
                        }
                        cl_video_definition.setVisibility(View.VISIBLE);
                        cl_video_definition.animate().translationX(0).setDuration(300).setListener(null).start();
                    }
                    break;
                case 5:
                    resolveCapture();
                    break;
                case 6:
                    resolveRecord();
                    break;
                case 7:
                    setScreenOrientation();
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Runs on each video size change. It passes the size to the region map and attaches a new
     * scale listener. Zoom regions reach the player only while playing and not during pan-tilt.
     */
    private void setVideoScaleListener() {
        ys_video_region_map_view.setSize(mVideoSize);
        new YsVideoScaleUtil().setOnScaleListener(surfaceview, mVideoSize, region -> {
            if (isLivePlaying() && !mTouchPTZ) {
                mVideoPlayer.setDisplayRegion(region[0], region[1], region[2], region[3]);
                ys_video_region_map_view.setRegion(region);
            }
        });
    }


    /**
     * Does nothing until a player exists and the offline overlay is hidden. After launching
     * playback it ends any talk and saves a running recording.
     */
    private void gotoBackPlay(boolean isPlayback) {
        if (mVideoPlayer != null && ys_offline.getVisibility() == View.GONE) {
            String position = mDeviceInfo.getYsName() + " | " + mDeviceInfo.getRoomName();
            Router.newIntent(this).to(YsBackPlayActivity.class)
                    .putString("SN", mDeviceInfo.getSerialNumber())
                    .putString("FAMILY_ID", Integer.toString(mDeviceInfo.getFamilyId()))
                    .putBoolean("IS_CAT_EYE", mIsCatEye)
                    .putString("POSITION", position)
                    .putBoolean("IS_PLAYBACK", isPlayback).launch();
            // 跳转后还需要自动关闭对讲与录像功能
            if (mIsSpeaking) {
                closeTalk();
            }
            if (mIsRecording) {
                saveRecord();
            }
        }
    }

    /**
     * Opens playback at one alarm. The message id and the alarm time in milliseconds are passed as
     * strings.
     */
    private void gotoBackPlay(YsAlarmBean bean) {
        if (mVideoPlayer != null && ys_offline.getVisibility() == View.GONE) {
            String position = mDeviceInfo.getYsName() + " | " + mDeviceInfo.getRoomName();
            Router.newIntent(this).to(YsBackPlayActivity.class)
                    .putString("SN", mDeviceInfo.getSerialNumber())
                    .putString("FAMILY_ID", Integer.toString(mDeviceInfo.getFamilyId()))
                    .putString("MESSAGE_ID", bean.getMessageId())
                    .putString("ALARM_TIME", Long.toString(bean.getAlarmTime().getTimeInMillis()))
                    .putBoolean("IS_CAT_EYE", mIsCatEye)
                    .putString("POSITION", position)
                    .putBoolean("IS_PLAYBACK", false).launch();
            // 跳转后还需要自动关闭对讲与录像功能
            if (mIsSpeaking) {
                closeTalk();
            }
            if (mIsRecording) {
                saveRecord();
            }
        }
    }

    private void controlVideoDirection(int direction, boolean isPressed) {
        // A press in landscape re-arms the auto-hide. Pan-tilt commands are sent only while
        // playing (state 3).
        if (isPressed && !isPortrait()) {
            hiddeButton();
        }
        if (mStatus != 3) {
            return;
        }
        // A press starts movement and a release stops it. An unknown direction leaves command null
        // and still reaches control.
        EZConstants.EZPTZAction action = isPressed ? EZConstants.EZPTZAction.EZPTZActionSTART :
                EZConstants.EZPTZAction.EZPTZActionSTOP;
        EZConstants.EZPTZCommand command = null;
        switch (direction) {
            case YsVideoControlView.TOUCH_DIRECTION_TOP:
                command = EZConstants.EZPTZCommand.EZPTZCommandUp;
                break;
            case YsVideoControlView.TOUCH_DIRECTION_RIGHT:
                command = EZConstants.EZPTZCommand.EZPTZCommandRight;
                break;
            case YsVideoControlView.TOUCH_DIRECTION_BOTTOM:
                command = EZConstants.EZPTZCommand.EZPTZCommandDown;
                break;
            case YsVideoControlView.TOUCH_DIRECTION_LEFT:
                command = EZConstants.EZPTZCommand.EZPTZCommandLeft;
                break;
            default:
                break;
        }
        // 云台控制
        control(command, action);
    }

    private void registerEvent() {
        // Three bus subscriptions keyed to this activity, all removed in onDestroy. A type 1
        // device event updates the title and the cached names.
        BusProvider.getBus().subscribe(this, new RxBus.Callback<YsDeviceEvent>() {
            @Override
            public void onEvent(YsDeviceEvent ysDeviceEvent) {
                if (ysDeviceEvent.getType() == 1) {
                    String poistion = ysDeviceEvent.getDeviceName() + " | " + ysDeviceEvent.getRoomName();
                    ys_navigation_bar.setTitle(poistion);
                    mDeviceInfo.setYsName(ysDeviceEvent.getDeviceName());
                    mDeviceInfo.setRoomName(ysDeviceEvent.getRoomName());
                }
            }
        });
        // A push for this serial refreshes the cat-eye trends or the camera alarm strip. Pushes
        // for other devices are ignored.
        BusProvider.getBus().subscribe(this, new RxBus.Callback<YsAlarmEvent>() {
            @Override
            public void onEvent(YsAlarmEvent ysAlarmEvent) {
                String currentSn = mDeviceInfo.getSerialNumber();
                if (ysAlarmEvent.getSn().equals(currentSn)) {
                    HmLogUtil.d(TAG, "直播界面收到了消息推送，需要刷新最近动态或检测记录");
                    if (mIsCatEye) {
                        getCateEyeTrends();
                    } else {
                        getAlarmList();
                    }
                }
            }
        });
        // A calling event for this serial ends an active talk.
        BusProvider.getBus().subscribe(this, new RxBus.Callback<YsCallingEvent>() {
            @Override
            public void onEvent(YsCallingEvent event) {
                String currentSn = mDeviceInfo.getSerialNumber();
                if (event.getSn().equals(currentSn) && mIsSpeaking) {
                    closeTalk();
                }
            }
        });
    }

    private void getAlarmList() {
        // Builds up to 3 alarm items that share the container width. For example, a 1080 px
        // container with a 36 px margin gives (1080 − 72) / 3 = 336 px items, and 3 × 336 + 2 × 36
        // = 1080.
        YsApiManager.getRecentAlarmMsgList(mIsCatEye, 3, mDeviceInfo.getSerialNumber(), list -> {
            if (list != null && list.size() > 0) {
                ll_video_container.setVisibility(View.VISIBLE);
                ll_video_container.removeAllViews();
                int parentWidth = ll_video_container.getMeasuredWidth();
                int marginWidth = Kits.Dimens.dpToPxInt(YsVideoPlayActivity.this, 12);
                // The shift doubles the margin for the two gaps between three items.
                int childWidth = (parentWidth - (marginWidth << 1)) / 3;
                ll_no_alarm_list.setVisibility(View.GONE);
                for (int i = 0; i < list.size(); i++) {
                    YsAlarmBean bean = list.get(i);
                    YsVideoItemView itemView = new YsVideoItemView(YsVideoPlayActivity.this);
                    itemView.setAvatar(bean.getAvatarUrl());
                    // Alarms from today use the Kits.Date.getHm format; older ones use
                    // getMdhmLink.
                    if (Kits.Date.isToday(bean.getAlarmTime().getTimeInMillis())) {
                        itemView.setAlarmTime(Kits.Date.getHm(bean.getAlarmTime().getTimeInMillis()));
                    } else {
                        itemView.setAlarmTime(Kits.Date.getMdhmLink(bean.getAlarmTime().getTimeInMillis()));
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(childWidth, Kits.Dimens.dpToPxInt(YsVideoPlayActivity.this, 60));
                    // Only items after the first get a left margin, so the row stays flush with
                    // both edges.
                    if (i > 0) {
                        params.leftMargin = marginWidth;
                    }
                    ll_video_container.addView(itemView, params);
                    itemView.setOnClickListener(v -> {
                        gotoBackPlay(bean);
                    });
                }
            } else {
                ll_video_container.setVisibility(View.GONE);
                ll_no_alarm_list.setVisibility(View.VISIBLE);
            }
        });
    }

    private void registDeviceStatusLisenter() {
        // The MQTT online/offline listener is removed again in onDestroy.
        MqttManager.getMqttManager().registerDevOnOfflineListener(mOnDeviceOnlineListener);
    }

    private void getToken() {
        // Fetches the account token for the family. Missing data, an empty token or an HTTP error
        // shows the network error view. On success, the token is applied, the SD card is checked
        // and the player is created.
        HttpNetWork.getInstance().get("https://gateway.vendor.example/gateway/ysdev/api/ys/account/token/" + mDeviceInfo.getFamilyId(), (code, responseInfo) -> {
            org.json.JSONObject jsonObject = JsonUtil.getJsonObjFromJsonObj(responseInfo, "data");
            if (jsonObject == null || TextUtils.isEmpty(jsonObject.optString("accountToken"))) {
                // 获取失败
                handErrorView(ERROR_NETWORK_ERROR);
            } else {
                String accountToken = jsonObject.optString("accountToken");
                // 设置accessToken
                EZAccessToken eZAccessToken = EZOpenSDK.getInstance().getEZAccessToken();
                // The SDK token is replaced only when it is missing, empty or differs from the
                // fetched one.
                if ((eZAccessToken == null || TextUtils.isEmpty(eZAccessToken.getAccessToken())) || (accountToken != null && !accountToken.equals(eZAccessToken.getAccessToken()))) {
                    EZOpenSDK.getInstance().setAccessToken(accountToken);
                }
                mHasGetToken = true;
                getStorageStatus();
                initVideoPlayer();
            }
        }, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int code, String message) {
                handErrorView(ERROR_NETWORK_ERROR);
            }
        }, this);

    }

    private void setVideoLevel(int level) {
        // Sends the level to the SDK on an io thread. The result and any error are only logged. It
        // reads mEZDeviceInfo, so it needs initVideoPlayer to have loaded it.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                emitter.onNext(EZOpenSDK.getInstance().setVideoLevel(mDeviceInfo.getSerialNumber(), mEZDeviceInfo.getCameraNum(), level));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> HmLogUtil.d(TAG, "setVideoLevel result=" + o),
                e -> HmLogUtil.e(TAG, e, "setVideoLevel error"));
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        setView();
    }

    /**
     * Registers this activity for surface callbacks. surfaceCreated and surfaceChanged then hand
     * the holder to the player whenever it exists.
     */
    private void setView() {
        mHolder = surfaceview.getHolder();
        mHolder.addCallback(this);
    }

    private void initVideoPlayer() {
        // The SDK device lookup runs on an io thread and also stores the camera number in SpUtil.
        // Player creation runs on the main thread. bindToLifecycle drops the result if the
        // activity lifecycle ends first.
        Observable.create(new ObservableOnSubscribe<EZDeviceInfo>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<EZDeviceInfo> emitter) throws Exception {
                mEZDeviceInfo = EZOpenSDK.getInstance().getDeviceInfo(mDeviceInfo.getSerialNumber());
                ContentValues contentValues = new ContentValues();
                contentValues.put("YS_CAMERA_ID", mEZDeviceInfo.getCameraNum());
                SpUtil.getInstance(YsVideoPlayActivity.this).putValues(contentValues);
                emitter.onNext(mEZDeviceInfo);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(info -> {
            try {
                // Every init requests the HD level from the device, matching the level marked in the panel.
                setVideoLevel(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel());
                // Live player setup: verify code, surface, then the handler that receives play
                // results, before startRealPlay.
                mVideoPlayer = EZOpenSDK.getInstance().createPlayer(mDeviceInfo.getSerialNumber(), info.getCameraNum());
                mVideoPlayer.setPlayVerifyCode(mDeviceInfo.getSecurityCode());
                mVideoPlayer.setSurfaceHold(mHolder);
                mVideoPlayer.setHandler(mHandler);
                startRealPlay();
            } catch (Exception e) {
                Kits.ExceptionUtil.handleException(e);
            }
        }, e -> {
            // SDK exceptions go through printPlayError to choose the error view. Other errors are
            // only logged and leave the loading view in place.
            if (e instanceof BaseException) {
                BaseException exception = (BaseException) e;
                printPlayError(exception.getErrorInfo());
            } else {
                HmLogUtil.e(TAG, e, "init video error");
            }
        });
    }

    private void getStorageStatus() {
        // Only master devices are checked. A null result and status -1 are logged. Unformatted or
        // errored cards open the format dialog, and other statuses are ignored.
        if (mDeviceInfo.isMaster()) {
            HmLogUtil.d(TAG, "getStorageStatus");
            YsApiManager.getSdCardStatus(mDeviceInfo.getSerialNumber(), status -> {
                if (status == null) {
                    HmLogUtil.d(TAG, "getStorageStatus", "获取SD卡失败");
                } else {
                    if (status.getStatus() == -1) {
                        HmLogUtil.d(TAG, "getStorageStatus", "未插入SD卡");
                    } else if (status.getStatus() == SDCARD_STATUS_UNFORMAT || status.getStatus() == SDCARD_STATUS_ERROR) {
                        showFormatSD();
                    }
                }
            });
        }
    }

    /**
     * The dialog cannot be dismissed by touch. Cancel shows a tip; confirm opens settings with
     * IS_SDCARD and ends any talk.
     */
    private void showFormatSD() {
        new ConfirmDialog.Builder(YsVideoPlayActivity.this).setTitle(R.string.ys_sdcard_title).setContent(R.string.ys_sdcard_content)
                .setCancelable(false)
                .addCancelListener(R.string.dialog_cancel, () -> ToastUtils.show(R.string.ys_sdcard_cancel_tips)).addConfirmListener(R.string.ys_sdcard_init, () -> {
                    Router.newIntent(this).to(YsDevSettingActivity.class).putBoolean("IS_SDCARD", true).launch();
                    if (mIsSpeaking) {
                        closeTalk();
                    }
                }).show();
    }

    private void showTraffic() {
        // Polls the player's cumulative stream flow each second and reports 0 when no player
        // exists. onResume starts the poll and onPause disposes it.
        mTrafficDisposable = Observable.interval(1, TimeUnit.SECONDS).map(new Function<Long, Long>() {
            @Override
            public Long apply(@NonNull Long aLong) throws Exception {
                // Reads the field once, so a player created or released between the check and the
                // call does not change the result.
                EZPlayer player = mVideoPlayer;
                return player == null ? 0L : player.getStreamFlow();
            }
        }).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).subscribe(this::updateSpeed);
    }

    @Override
    protected void onPause() {
        HmLogUtil.d(TAG, "onPause");
        if (mTrafficDisposable != null) {
            mTrafficDisposable.dispose();
        }
        mLastIsMute = mIsMute;
        mIsMute = false;
        setMute();
        super.onPause();
    }

    /**
     * Shows kilobytes received in the last second. For example, readings of 204800 then 307200
     * give 102400 / 1024 = "100.00 k/s". A negative difference is clamped to 0, and the label is
     * cleared when not playing.
     */
    private void updateSpeed(long flow) {
        if (mVideoPlayer != null && mStatus == 3) {
            long streamDiff = flow - mStreamFlow;
            streamDiff = streamDiff < 0 ? 0 : streamDiff;
            float summary = (float) streamDiff / (1024);
            String speedText = String.format(Locale.getDefault(), "%.2f k/s ", summary);
            ys_navigation_bar.setSpeed(speedText);
            mStreamFlow = flow;
        } else {
            ys_navigation_bar.setSpeed("");
        }
    }

    /**
     * 控制方法
     */
    private void control(final EZConstants.EZPTZCommand command, final EZConstants.EZPTZAction action) {
        HmLogUtil.d(TAG, "调用了云台控制的方法 action:" + command, "state:" + action);
        mTouchPTZ = true;
        Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                        EZOpenSDK.getInstance().controlPTZ(mDeviceInfo.getSerialNumber(), mEZDeviceInfo.getCameraNum(),
                                command,
                                action, 1);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).
                subscribe(o -> {
                }, e -> {
                    // Known SDK error codes map to specific limit toasts. Other SDK errors show a
                    // generic toast. Every error is logged.
                    if (e instanceof BaseException) {
                        //if control failded, get real error code through this
                        BaseException baseException = (BaseException) e;
                        switch (baseException.getErrorCode()) {
                            case 160002:
                                ToastUtils.show("云台旋转达到上限位");
                                break;
                            case 160003:
                                ToastUtils.show("云台旋转达到下限位");
                                break;
                            case 160004:
                                ToastUtils.show("云台旋转达到左限位");
                                break;
                            case 160005:
                                ToastUtils.show("云台旋转达到右限位");
                                break;
                            default:
                                ToastUtils.show("操作失败，请稍候再试");
                                break;
                        }
                    }
                    HmLogUtil.e(TAG, e, "控制异常");
                });
    }

    @Override
    public void bindEvent() {
        // 设置常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onBackPressed() {
        if (isPortrait()) {
            if (portrait_alarm_dialog.getVisibility() == View.VISIBLE) {
                portrait_alarm_dialog.setVisibility(View.GONE);
            } else {
                if (mIsSpeaking) {
                    closeTalk();
                }
                if (portrait_alarm_dialog.isAlarming()) {
                    portrait_alarm_dialog.closeAlarm();
                }
                portrait_alarm_dialog.postDelayed(() -> {
                    super.onBackPressed();
                }, 100);
            }
        } else {
            setScreenOrientation();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            AppUtil.setActivityDisplayMode(this, false, false);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            AppUtil.setActivityDisplayMode(this, false, true);
        }
        resetUi(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Rewires constraints of the overlays for the orientation and moves the visible alarm dialog
     * to the matching variant. The changed params only take effect through the setLayoutParams
     * calls at the end.
     */
    private void resetUi(boolean isPortrait) {
        hiddeButton();

        ys_navigation_bar.setOrientation(!isPortrait);
        ys_video_control.setDarkModel(!isPortrait);
        cl_container.setBackgroundColor(getColor(isPortrait ? R.color.c_F9F9F9 : R.color.black));
        ConstraintLayout.LayoutParams surfaceParams = (ConstraintLayout.LayoutParams) surfaceview.getLayoutParams();
        ConstraintLayout.LayoutParams captureParams = (ConstraintLayout.LayoutParams) ys_recording.getLayoutParams();
        ConstraintLayout.LayoutParams definitionParams = (ConstraintLayout.LayoutParams) cl_video_definition.getLayoutParams();
        ConstraintLayout.LayoutParams saveSuccessParams = (ConstraintLayout.LayoutParams) ys_save_success.getLayoutParams();
        ConstraintLayout.LayoutParams videoControlParams = (ConstraintLayout.LayoutParams) ys_video_control.getLayoutParams();
        ConstraintLayout.LayoutParams speakSoundParams = (ConstraintLayout.LayoutParams) ys_speak_sound.getLayoutParams();
        ConstraintLayout.LayoutParams regionMapViewParams = (ConstraintLayout.LayoutParams) ys_video_region_map_view.getLayoutParams();
        if (isPortrait) {
            if (mIsCatEye) {
                ys_cat_eye_trends.setVisibility(View.VISIBLE);
                rv_cat_eye_msg.setVisibility(View.VISIBLE);

            } else {
                ys_video_control.setVisibility(View.VISIBLE);
                cl_video_record.setVisibility(View.VISIBLE);
                if (landscape_alarm_dialog.getVisibility() == View.VISIBLE) {
                    landscape_alarm_dialog.setVisibility(View.GONE);
                    portrait_alarm_dialog.show();
                }
                videoControlParams.bottomToTop = R.id.ys_bottom_tab;
                videoControlParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                videoControlParams.topToBottom = R.id.cl_video_record;
            }
            ys_navigation_bar.setVisibility(View.VISIBLE);
            ys_bottom_tab.setVisibility(View.VISIBLE);
            iv_portrait_fullscreen.setVisibility(View.VISIBLE);
            iv_portrait_play_or_pause.setVisibility(View.VISIBLE);
            ys_video_portrait_action_bar.setVisibility(View.VISIBLE);
            ys_video_landscape_action_bar.setVisibility(View.GONE);
            surfaceParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            // Width fills the parent and height comes from the ratio. "h,16:9" is used until the
            // real video size is known.
            surfaceParams.height = 0;
            surfaceParams.dimensionRatio = "h,16:9";
            surfaceParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            surfaceParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
            captureParams.topToTop = R.id.surfaceview;
            captureParams.bottomToTop = View.NO_ID;
            captureParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
            definitionParams.matchConstraintPercentWidth = 0.3f;
            saveSuccessParams.topToBottom = R.id.ys_video_portrait_action_bar;
            saveSuccessParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
            saveSuccessParams.rightMargin = Kits.Dimens.dpToPxInt(this, 16);
            saveSuccessParams.matchConstraintPercentWidth = 1.0f;
            speakSoundParams.bottomToTop = R.id.ys_bottom_tab;
            regionMapViewParams.bottomToBottom = R.id.surfaceview;
            regionMapViewParams.startToEnd = R.id.iv_portrait_play_or_pause;
            regionMapViewParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
            regionMapViewParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
            if (mVideoSize != null) {
                // "%1s" is a minimum width of one character, so the values print unchanged. For
                // example, width "1920" and height "1080" give "h,1920:1080".
                surfaceParams.dimensionRatio = String.format("h,%1s:%2s", mVideoSize[0], mVideoSize[1]);
            }
        } else {
            if (mIsCatEye) {
                ys_cat_eye_trends.setVisibility(View.GONE);
                rv_cat_eye_msg.setVisibility(View.GONE);
            } else {
                cl_video_record.setVisibility(View.GONE);
                videoControlParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
                videoControlParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                videoControlParams.bottomToTop = R.id.ys_video_landscape_action_bar;
                if (portrait_alarm_dialog.getVisibility() == View.VISIBLE) {
                    portrait_alarm_dialog.setVisibility(View.GONE);
                    landscape_alarm_dialog.show();
                }
            }
            ys_bottom_tab.setVisibility(View.GONE);
            iv_portrait_fullscreen.setVisibility(View.GONE);
            iv_portrait_play_or_pause.setVisibility(View.GONE);
            ys_video_portrait_action_bar.setVisibility(View.GONE);
            ys_video_landscape_action_bar.setVisibility(View.VISIBLE);
            surfaceParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            surfaceParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
            surfaceParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            // Landscape fills the height and derives the width from the ratio instead.
            surfaceParams.width = 0;
            surfaceParams.dimensionRatio = "w,16:9";
            captureParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
            captureParams.bottomToTop = R.id.ys_video_landscape_action_bar;
            captureParams.startToStart = R.id.surfaceview;
            definitionParams.matchConstraintPercentWidth = 0.18f;
            saveSuccessParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
            saveSuccessParams.rightMargin = Kits.Dimens.dpToPxInt(this, 10);
            saveSuccessParams.bottomToTop = R.id.ys_video_landscape_action_bar;
            saveSuccessParams.matchConstraintPercentWidth = 0.45f;
            speakSoundParams.bottomToTop = R.id.ys_video_landscape_action_bar;
            regionMapViewParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            regionMapViewParams.bottomToTop = R.id.ys_video_landscape_action_bar;
            // Cameras keep the region map to the right of the direction pad; cat-eye devices pin
            // it to the parent start.
            if (mIsCatEye) {
                regionMapViewParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                regionMapViewParams.startToEnd = R.id.ys_video_control;
            }
            if (mVideoSize != null) {
                surfaceParams.dimensionRatio = String.format("w,%1s:%2s", mVideoSize[0], mVideoSize[1]);
            }
        }
        surfaceview.setLayoutParams(surfaceParams);
        ys_recording.setLayoutParams(captureParams);
        cl_video_definition.setLayoutParams(definitionParams);
        ys_save_success.setLayoutParams(saveSuccessParams);
        ys_video_control.setLayoutParams(videoControlParams);
        ys_speak_sound.setLayoutParams(speakSoundParams);
        ys_video_region_map_view.setLayoutParams(regionMapViewParams);
    }

    /**
     * Updates the cached pan-tilt angles and moves a box of 20% of the frame inside the map.
     * During pan-tilt, orientation 1 updates the horizontal angle and 2 the vertical angle. At
     * other times, orientation 0 updates both.
     */
    private void showVideoRegionMap(EZDevicePtzAngleInfo data) {
        if (mTouchPTZ) {
            if (data.getOrientation() == 1) {
                mLastHorAng = data.getHorCurAng();
            } else if (data.getOrientation() == 2) {
                mLastVerAng = data.getVerCurAng();
            }
        } else {
            if (data.getOrientation() == 0) {
                mLastHorAng = data.getHorCurAng();
                mLastVerAng = data.getVerCurAng();
            }
        }
        if (mVideoSize != null && mTouchPTZ) {
            int width = Integer.parseInt(mVideoSize[0]);
            int height = Integer.parseInt(mVideoSize[1]);
            // An orientation 0 message during pan-tilt starts a single 3 s timer. The timer clears
            // mTouchPTZ and resets the map to the full frame. Any other orientation cancels it.
            if (data.getOrientation() == 0) {
                if (mReginMapDisposable == null) {
                    mReginMapDisposable = Observable.timer(3, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> {
                                mTouchPTZ = false;
                                int[] region = new int[4];
                                region[0] = 0;
                                region[1] = 0;
                                region[2] = width;
                                region[3] = height;
                                ys_video_region_map_view.setRegion(region);
                                mReginMapDisposable = null;
                            }).subscribe();
                }
            } else {
                if (mReginMapDisposable != null) {
                    mReginMapDisposable.dispose();
                    mReginMapDisposable = null;
                }
            }
            // The box's top-left can move within 80% of the frame, so the 20% box never passes the
            // edge. For example, on 1920×1080, angle 90 of 180 and angle 0 of 90 give [768, 864,
            // 1152, 1080].
            int viewWidth = (int) (width * 0.8);
            int viewHeight = (int) (height * 0.8);
            if (data.getOrientation() == 1) {
                float horRatio = mLastHorAng * 1.0f / data.getHorEndAng();
                float verRatio = 1 - mLastVerAng * 1.0f / data.getVerEndAng();
                float left = viewWidth * horRatio;
                float top = viewHeight * verRatio;
                int[] region = new int[4];
                region[0] = (int) left;
                region[1] = (int) top;
                region[2] = (int) (left + (width * 0.2));
                region[3] = (int) (top + (height * 0.2));
                ys_video_region_map_view.setRegion(region);
            } else if (data.getOrientation() == 2) {
                float horRatio = mLastHorAng * 1.0f / data.getHorEndAng();
                float verRatio = 1 - data.getVerCurAng() * 1.0f / data.getVerEndAng();
                float left = viewWidth * horRatio;
                float top = viewHeight * verRatio;
                int[] region = new int[4];
                region[0] = (int) left;
                region[1] = (int) top;
                region[2] = (int) (left + (width * 0.2));
                region[3] = (int) (top + (height * 0.2));
                ys_video_region_map_view.setRegion(region);
            }

        }
    }

    private void talkSuccess() {
        // If another activity is on top, the success is ignored and no state changes.
        if (!ActivityUtils.isTopActivity(YsVideoPlayActivity.class, this)) {
            return;
        }
        if (mTalkDisposable != null) {
            mTalkDisposable.dispose();
        }
        mIsSpeakStarting = false;
        mIsSpeaking = true;
        // Saves the mute state. Setting mIsMute false makes setMute close the live sound while
        // talking, and closeTalk restores it later.
        mLastIsMute = mIsMute;
        mIsMute = false;
        setMute();
        ys_video_portrait_action_bar.setAudioEnabled(false);
        ys_video_landscape_action_bar.setAudioEnabled(false);
        ys_bottom_tab.setTalkStep(YsBottomTabView.STEP_STARTED);
        ys_video_landscape_action_bar.setSpeakIcon(R.drawable.ic_talking);
        if (mIsCatEye) {
            ys_speak_sound.setVisibility(View.VISIBLE);
        } else {
            ys_video_control.setSpeakingShow(true);
        }
    }

    /**
     * Maps the SDK error object to an error view. Known codes choose the offline or count-limit
     * views, and everything else, including a failed cast, shows the network error. A null error
     * changes nothing.
     */
    private void printPlayError(Object error) {
        if (error != null) {
            try {
                ErrorInfo errorInfo = (ErrorInfo) error;
                HmLogUtil.e(TAG, "萤石平台返回的播放错误信息是：" + errorInfo);
                if (errorInfo.errorCode == 400901) {
                    //设备不在线
                    handErrorView(ERROR_DEVICE_OFFLINE);
                } else if (errorInfo.errorCode == 395546 || errorInfo.errorCode == 395416) {
                    //超过播放路数上限
                    handErrorView(ERROR_COUNT_LIMIT);
                } else {
                    handErrorView(ERROR_NETWORK_ERROR);
                }
            } catch (Exception e) {
                handErrorView(ERROR_NETWORK_ERROR);
                e.printStackTrace();
                Kits.ExceptionUtil.handleException(e);
            }
        }
    }

    /**
     * Always tears down talk first. A known code shows the busy toast, and any other error shows a
     * generic failure toast.
     */
    private void printTalkError(Object error) {
        closeTalk();
        if (error != null) {
            try {
                ErrorInfo errorInfo = (ErrorInfo) error;
                HmLogUtil.e(TAG, "萤石平台返回的对讲错误信息是：" + errorInfo);
                if (errorInfo.errorCode == 360010) {
                    //讲话人数上限
                    ToastUtils.show(R.string.ys_member_talking);
                } else {
                    ToastUtils.show(R.string.ys_talk_failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Kits.ExceptionUtil.handleException(e);
            }
        }
    }

    /**
     * 解析设备上线消息
     */
    private final OnDeviceOnlineListener mOnDeviceOnlineListener = new OnDeviceOnlineListener() {
        @Override
        public void onDeviceOnLine(String sn) {
            // Only this device's online message is acted on. It runs the same token, player and play
            // chain as the retry button, with UI work moved to the main thread.
            HmLogUtil.d(TAG, String.format("收到设备上线消息，sn是：%s", sn));
            runOnUiThread(() -> {
                if (!sn.equals(mDeviceInfo.getSerialNumber())) {
                    return;
                }
                if (!mHasGetToken) {
                    getToken();
                } else {
                    if (mVideoPlayer == null) {
                        initVideoPlayer();
                    } else {
                        startRealPlay();
                    }
                }
                ys_navigation_bar.setMenuEnable(true);
                ys_bottom_tab.setLeftEnabled(true);
            });
        }

        @Override
        public void onDeviceOffLine(String sn) {
            // Runs on the UI thread and shows the offline view only when the serial matches this
            // device.
            HmLogUtil.d(TAG, String.format("收到设备下线消息，sn是：%s", sn));
            runOnUiThread(() -> {
                if (sn.equals(mDeviceInfo.getSerialNumber())) {
                    handErrorView(ERROR_DEVICE_OFFLINE);
                }
            });
        }

        @Override
        public void onUpDeiceList(String s) {

        }

        @Override
        public void onDeviceUnbind(String s) {
            // An unbind of the device on screen returns to the home screen.
            HmLogUtil.d(TAG, String.format("收到设备解绑消息，sn是：%s", s));
            runOnUiThread(() -> {
                if (s.equals(mDeviceInfo.getSerialNumber())) {
                    ActivityUtils.backHome();
                }
            });
        }
    };

    /**
     * Does nothing until the live player exists. Both action bars always get the same sound icon.
     */
    private void setMute() {
        if (mVideoPlayer != null) {
            if (mIsMute) {
                mVideoPlayer.openSound();
                ys_video_portrait_action_bar.setSoundIcon(R.drawable.ic_sound_on);
                ys_video_landscape_action_bar.setSoundIcon(R.drawable.ic_sound_on);
                mIsMute = false;
            } else {
                mVideoPlayer.closeSound();
                ys_video_portrait_action_bar.setSoundIcon(R.drawable.ic_sound_off);
                ys_video_landscape_action_bar.setSoundIcon(R.drawable.ic_sound_off);
                mIsMute = true;
            }
        }
    }

    /**
     * 处理错误逻辑，错误原因有这么几种：
     * 播放接口返回数据的时候错误
     * 网络错误的时候播放错误
     * 设备下线导致的播放错误 3种
     *
     * @param from 错误类型
     */
    private void handErrorView(int from) {
        // Cancels the cat-eye viewing timer first. Each branch then shows one overlay and disables
        // the controls that need a working stream.
        if (mSaveDisposable != null) {
            mSaveDisposable.dispose();
        }
        if (from == ERROR_COUNT_LIMIT) {
            ys_offline.setVisibility(View.GONE);
            ys_loading.setVisibility(View.GONE);
            ys_retry.setText(R.string.ys_connect_count_limit);
            ys_retry.setVisibility(View.VISIBLE);
        } else if (from == ERROR_DEVICE_OFFLINE) {
            ys_loading.setVisibility(View.GONE);
            ys_retry.setVisibility(View.GONE);
            ys_offline.setVisibility(View.VISIBLE);
            ys_navigation_bar.setMenuEnable(false);
            iv_portrait_play_or_pause.setAlpha(0.6f);
            iv_portrait_play_or_pause.setEnabled(false);
            if (!mIsCatEye) {
                ys_video_control.setEnabled(false);
            }
            ys_bottom_tab.setEnabled(false);
            ys_bottom_tab.setLeftEnabled(false);
        } else {
            ys_offline.setVisibility(View.GONE);
            ys_loading.setVisibility(View.GONE);
            ys_retry.setText(R.string.ys_device_network_error);
            ys_retry.setVisibility(View.VISIBLE);
            iv_portrait_play_or_pause.setEnabled(false);
            iv_portrait_play_or_pause.setAlpha(0.6f);
            ys_navigation_bar.setMenuEnable(false);
            iv_portrait_play_or_pause.setImageResource(R.drawable.ic_play_with_bg);
            ys_video_landscape_action_bar.setPlayOrPauseIcon(R.drawable.ic_video_play);
            ys_bottom_tab.setEnabled(false);
            ys_bottom_tab.setLeftEnabled(false);
            if (!mIsCatEye) {
                ys_video_control.setEnabled(false);
            }
        }
        // Every error leaves mStatus at 4, so a later retry passes the state check in
        // startRealPlay. The action bars receive 2.
        mStatus = 4;
        ys_video_portrait_action_bar.setPlayStatus(2);
        ys_video_landscape_action_bar.setPlayStatus(2);
        iv_last_frame.setVisibility(View.GONE);
        if (!isPortrait()) {
            ys_navigation_bar.setVisibility(View.GONE);
        }
        if (mIsSpeaking) {
            closeTalk();
        }
    }

    /**
     * Runs on the play-success message. It sets state 3, clears the overlays, re-enables the
     * controls and arms the auto-hide. When the flag says sound is on, it opens the sound again on
     * the new stream. Cat-eye devices start the viewing timer.
     */
    private void handSuccessView() {
        if (!mIsMute) {
            mIsMute = true;
            setMute();
        }
        ys_loading.setVisibility(View.GONE);
        ys_retry.setVisibility(View.GONE);
        ys_offline.setVisibility(View.GONE);
        iv_last_frame.setVisibility(View.GONE);
        if (!isPortrait()) {
            ys_navigation_bar.setVisibility(View.VISIBLE);
        }
        ys_navigation_bar.setMenuEnable(true);
        mStatus = 3;
        iv_portrait_play_or_pause.setAlpha(1.0f);
        iv_portrait_play_or_pause.setEnabled(true);
        ys_video_portrait_action_bar.setPlayStatus(mStatus);
        ys_video_landscape_action_bar.setPlayStatus(mStatus);
        if (mIsCatEye) {
            resolve50sDialog();
        } else {
            ys_video_control.setEnabled(true);
        }
        ys_bottom_tab.setEnabled(true);
        ys_bottom_tab.setLeftEnabled(true);
        hiddeButton();
    }

    /**
     * Restarts a 4 s timer. When it fires while playing, it hides the orientation's controls and
     * the definition panel. If playback has stopped by then, nothing is hidden.
     */
    private void hiddeButton() {
        if (mHideButtonDisposable != null) {
            mHideButtonDisposable.dispose();
        }
        mHideButtonDisposable = Observable.timer(4, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> {
                    if (isLivePlaying()) {
                        if (isPortrait()) {
                            iv_portrait_fullscreen.setVisibility(View.GONE);
                            iv_portrait_play_or_pause.setVisibility(View.GONE);
                        } else {
                            ys_navigation_bar.setVisibility(View.GONE);
                            ys_video_landscape_action_bar.setVisibility(View.GONE);
                            if (!mIsCatEye) {
                                ys_video_control.setVisibility(View.GONE);
                            }
                        }

                        if (cl_video_definition.getVisibility() == View.VISIBLE) {
                            cl_video_definition.animate().translationX(cl_video_definition.getMeasuredWidth()).setDuration(300).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    if (cl_video_definition != null) {
                                        cl_video_definition.setVisibility(View.GONE);
                                    }
                                }
                            }).start();
                        }
                        mHideButtonDisposable = null;
                    }
                }).subscribe();
    }

    /**
     * Cat-eye only. A new 50-tick, one-per-second timer replaces any running one. The first tick
     * is immediate, so it completes after about 49 s and shows the prompt.
     */
    private void resolve50sDialog() {
        if (!mIsCatEye) {
            return;
        }
        if (mSaveDisposable != null) {
            mSaveDisposable.dispose();
        }
        mSaveDisposable = Observable.interval(0, 1, TimeUnit.SECONDS).take(50).observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(YsVideoPlayActivity.this::showElectricity).subscribe();
    }

    /**
     * Shows the prompt only while playing or paused, and counts down from 10 to 0 over 11 ticks.
     * At 0 the prompt is hidden, the stream is stopped and any talk ends.
     */
    private void showElectricity() {
        if (isLivePlaying() || isLivePause()) {
            cl_electricity.setVisibility(View.VISIBLE);
            tv_electricity_tips.setText(getResources().getString(R.string.ys_save_electricity, 10));
            mCountdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS).take(11).map(aLong -> 10 - aLong)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(aLong -> {
                        tv_electricity_tips.setText(getResources().getString(R.string.ys_save_electricity, aLong));
                        if (aLong == 0) {
                            cl_electricity.setVisibility(View.GONE);
                            resolvePlayOrPause();
                            if (mIsSpeaking) {
                                closeTalk();
                            }
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        HmLogUtil.d(TAG, "onResume");
        startRealPlay();
        showTraffic();
        mIsMute = !mLastIsMute;
        setMute();
        super.onResume();
    }

    /**
     * A "disconnect" network type shows the network error. Playing needs a player, device info and
     * state 0, 2 or 4. The SDK start runs on an io thread and its result arrives as a handler
     * message.
     */
    private void startRealPlay() {
        if ("disconnect".equals(Kits.NetWork.getNetworkTypeName(this))) {
            handErrorView(ERROR_NETWORK_ERROR);
            return;
        }
        if (mVideoPlayer != null && mDeviceInfo != null
                && (mStatus == 0 || mStatus == 4 || mStatus == 2)) {
            // Sets state 1 right away, so repeated calls made before the result arrives are
            // ignored by the state check.
            setLoadingUi();
            // This observable never emits; it only moves the blocking start call onto an io
            // thread.
            Observable.create(emitter -> mVideoPlayer.startRealPlay()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io()).subscribe();
            showVideoLoading();
        }
    }

    private void setLoadingUi() {
        iv_portrait_play_or_pause.setImageResource(R.drawable.ic_pause_with_bg);
        ys_video_landscape_action_bar.setPlayOrPauseIcon(R.drawable.ic_video_pause);
        iv_portrait_play_or_pause.setAlpha(1.0f);
        iv_portrait_play_or_pause.setEnabled(true);
        setPlayStatus(1);
        ys_bottom_tab.setEnabled(true);
    }

    /**
     * Keeps both action bars in step with mStatus.
     */
    private void setPlayStatus(int status) {
        mStatus = status;
        ys_video_portrait_action_bar.setPlayStatus(status);
        ys_video_landscape_action_bar.setPlayStatus(status);
    }

    @Override
    public void netWorkChange(String status) {
        if (mIsFirstEnterPage) {
            mIsFirstEnterPage = false;
            return;
        }
        HmLogUtil.d(TAG, "netWorkChange netState", status);
        if (status.equals("NET_NONE")) {
            if (mVideoPlayer != null) {
                mVideoPlayer.stopRealPlay();
            }
            handErrorView(ERROR_NETWORK_ERROR);
        } else {
            ys_navigation_bar.setMenuEnable(true);
            ys_retry.setVisibility(View.GONE);
            if (!mHasGetToken) {
                getToken();
            } else {
                if (mVideoPlayer == null) {
                    initVideoPlayer();
                } else {
                    startRealPlay();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mVideoPlayer != null) {
            if (!mIsMute) {
                mVideoPlayer.closeSound();
            }
            if (mIsRecording) {
                mVideoPlayer.stopLocalRecord();
                mIsRecording = false;
            }
            mVideoPlayer.stopRealPlay();
            mVideoPlayer.release();
        }
        if (mRecordDisposable != null) {
            mRecordDisposable.dispose();
        }
        if (mTalkPlayer != null) {
            mTalkPlayer.closeSound();
            mTalkPlayer.stopVoiceTalk();
            mTalkPlayer.release();
        }
        if (mHideButtonDisposable != null) {
            mHideButtonDisposable.dispose();
        }
        if (mSaveDisposable != null) {
            mSaveDisposable.dispose();
        }
        if (mCountdownDisposable != null) {
            mCountdownDisposable.dispose();
        }
        if (mTalkDisposable != null) {
            mTalkDisposable.dispose();
        }
        MqttManager.getMqttManager().unRegisterDevOnOfflineListener(mOnDeviceOnlineListener);
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Flips the flag at request time. The layout itself changes in onConfigurationChanged.
     */
    private void setScreenOrientation() {
        if (isPortrait()) {
            mIsPortrait = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mIsPortrait = true;
        }
    }

    private boolean isPortrait() {
        return mIsPortrait;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setSurfaceHold(holder);
        }
        mHolder = holder;
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        HmLogUtil.d(TAG, "surfaceChanged");
        if (mVideoPlayer != null) {
            mVideoPlayer.setSurfaceHold(holder);
        }
        mHolder = holder;
        // A surface change starts playback unless it is playing (3) or paused (4).
        if (mStatus != 3 && mStatus != 4) {
            startRealPlay();
        }
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Detaches the player from the destroyed surface.
        if (mVideoPlayer != null) {
            mVideoPlayer.setSurfaceHold(null);
        }
        mHolder = null;
    }

    /**
     * Saves the current frame to the album and shows a preview with the saved uri. A null frame is
     * only logged.
     */
    private void saveCapture() {
        Bitmap capture = getLastFrame();
        if (capture != null) {
            SaveUtils.saveBitmapToAlbum(this, capture, uri -> {
                ys_save_success.show(capture, "image", uri);
            });
        } else {
            HmLogUtil.d(TAG, "saveCapture failed lastFrame = null");
        }
    }

    /**
     * Toggles recording. Stopping resets the icons and timer before stopping. If the stop fails,
     * mIsRecording stays true and a toast is shown. Starting records into a new app-cache file and
     * counts seconds.
     */
    private void saveRecord() {
        if (mIsRecording) {
            ys_video_portrait_action_bar.setRecordIcon(R.drawable.ic_record);
            ys_video_landscape_action_bar.setRecordIcon(R.drawable.ic_record);
            ys_recording.setVisibility(View.GONE);
            if (mRecordDisposable != null) {
                mRecordDisposable.dispose();
            }
            boolean result = mVideoPlayer.stopLocalRecord();
            if (result) {
                mIsRecording = false;
                // 点击了停止录像
                HmLogUtil.d(TAG, "saveRecord");
                // The duration is passed in milliseconds. For example, 65 counted seconds becomes
                // 65000.
                SaveUtils.saveVideoToAlbum(this, mRecordSaveFile, mCurrentRecordTime * 1000, uri -> {
                    ys_save_success.show(getLastFrame(), "video", uri);
                });
            } else {
                showToast(getString(R.string.ys_start_record_failed));
            }
        } else {
            //未录像 点击了开始录像
            ys_video_portrait_action_bar.setRecordIcon(R.drawable.ic_stop_record);
            ys_video_landscape_action_bar.setRecordIcon(R.drawable.ic_stop_record);
            mRecordSaveFile = SaveUtils.newVideoFileInAppCache(this);
            boolean result = mVideoPlayer.startLocalRecordWithFile(mRecordSaveFile.getAbsolutePath());
            if (result) {
                mIsRecording = true;
                ys_recording.setVisibility(View.VISIBLE);
                // The first tick is immediate and mapped to 1, so the label starts at one second.
                // Ticks stop once mIsRecording turns false.
                mRecordDisposable = Observable.interval(0, 1, TimeUnit.SECONDS).takeWhile(aLong -> mIsRecording).map(aLong -> aLong + 1)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                            mCurrentRecordTime = aLong;
                            ys_recording.setText(Kits.Date.sToHms(aLong));
                        });
            } else {
                ys_video_portrait_action_bar.setRecordIcon(R.drawable.ic_record);
                ys_video_landscape_action_bar.setRecordIcon(R.drawable.ic_record);
                showToast(getString(R.string.ys_start_record_failed));
            }
        }
    }

    /**
     * Dispatches EZPlayer messages to the activity's handlers. Messages that arrive while the
     * activity is finishing are dropped.
     */
    private static class YsVideoHandler extends StaticInnerHandler<YsVideoPlayActivity> {

        public YsVideoHandler(YsVideoPlayActivity ysVideoPlayActivity) {
            super(ysVideoPlayActivity);
        }

        @Override
        public void handlerMessage(YsVideoPlayActivity ysVideoPlayActivity, Message msg) {
            if (ysVideoPlayActivity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS:
                    HmLogUtil.d(TAG, "萤石SDK回调 MSG_REALPLAY_PLAY_SUCCESS ");
                    ysVideoPlayActivity.handSuccessView();
                    break;
                case EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL:
                    ysVideoPlayActivity.printPlayError(msg.obj);
                    break;
                case EZConstants.EZRealPlayConstants.MSG_SET_VEDIOMODE_SUCCESS:
                    HmLogUtil.d(TAG, "萤石SDK回调 MSG_SET_VEDIOMODE_SUCCESS ");
                    break;
                case EZConstants.EZRealPlayConstants.MSG_SET_VEDIOMODE_FAIL:
                    HmLogUtil.d(TAG, "萤石SDK回调 MSG_SET_VEDIOMODE_FAIL ", (String) msg.obj);
                    break;
                case EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_SUCCESS:
                    HmLogUtil.d(TAG, "萤石SDK回调 MSG_REALPLAY_VOICETALK_SUCCESS ");
                    ysVideoPlayActivity.talkSuccess();
                    break;
                case EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_FAIL:
                    ysVideoPlayActivity.printTalkError(msg.obj);
                    break;
                case EZConstants.EZRealPlayConstants.MSG_PTZ_SET_FAIL:
                    HmLogUtil.d(TAG, "萤石SDK回调 MSG_PTZ_SET_FAIL ", (String) msg.obj);
                    ToastUtils.show("操作失败，请稍候再试");
                    break;
                case EZConstants.EZRealPlayConstants.MSG_VIDEO_SIZE_CHANGED:
                    String videoSize = (String) msg.obj;
                    // videoSize格式为width:heigth
                    HmLogUtil.d(TAG, "萤石SDK回调 MSG_VIDEO_SIZE_CHANGED ", videoSize);
                    // The size message carries "width:height". Storing the split size re-attaches
                    // the zoom listener and sets the surface ratio for the current orientation.
                    String[] videoSizes = videoSize.split(":");
                    ysVideoPlayActivity.mVideoSize = videoSizes;
                    ysVideoPlayActivity.setVideoScaleListener();
                    ConstraintLayout.LayoutParams surfaceParams = (ConstraintLayout.LayoutParams) ysVideoPlayActivity.surfaceview.getLayoutParams();
                    if (ysVideoPlayActivity.isPortrait()) {
                        surfaceParams.dimensionRatio = String.format("h,%1s:%2s", videoSizes[0], videoSizes[1]);
                    } else {
                        surfaceParams.dimensionRatio = String.format("w,%1s:%2s", videoSizes[0], videoSizes[1]);
                    }
                    ysVideoPlayActivity.surfaceview.setLayoutParams(surfaceParams);
                    break;
                case 122:
                    // 云台角度信息
                    ysVideoPlayActivity.showVideoRegionMap((EZDevicePtzAngleInfo) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
