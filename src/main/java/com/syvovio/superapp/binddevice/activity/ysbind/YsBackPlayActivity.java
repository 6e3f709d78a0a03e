/*
 * Plays back camera recordings stored on a device through the EZOpenSDK player, either as a day
 * timeline (mIsPlayBack true) or as a list of alarm clips. initData reads the intent and wires
 * listeners, then getToken fetches an account token over HTTP and initPlayer loads device info on
 * an io thread before creating the EZPlayer bound to the surface holder and YsVideoHandler. The
 * timeline or list then reports a chosen range (mTimeRange) or alarm (mCurrentAlarm). startPlay
 * and seekBackPlay turn that into a startPlayback call, and SDK messages through the handler drive
 * handSuccessView, videoPlayFinish and handErrorView. Shared state is mStatus (2 stopped, 3
 * playing, 4 paused), mVideoProgress in seconds from the clip start, and the portrait/landscape
 * layout rewritten in resetUi; recording, capture and downloads through a service and the bus sit
 * alongside.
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
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.rxbus.RxBus;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.base.util.SaveUtils;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.ysbind.api.DownloadVideoService;
import com.syvovio.superapp.binddevice.activity.ysbind.api.YsApiManager;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.YsAlarmBean;
import com.syvovio.superapp.binddevice.bean.YsDeviceEvent;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.PermissionUtil;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.binddevice.utils.UriUtil;
import com.syvovio.superapp.binddevice.view.ConfirmDialog;
import com.syvovio.superapp.binddevice.view.ys.TimeLineView;
import com.syvovio.superapp.binddevice.view.ys.YsBackPlayView;
import com.syvovio.superapp.binddevice.view.ys.YsDateSelectView;
import com.syvovio.superapp.binddevice.view.ys.YsLoadingView;
import com.syvovio.superapp.binddevice.view.ys.YsNavigationBarView;
import com.syvovio.superapp.binddevice.view.ys.YsOfflineView;
import com.syvovio.superapp.binddevice.view.ys.YsRecordingView;
import com.syvovio.superapp.binddevice.view.ys.YsRetryView;
import com.syvovio.superapp.binddevice.view.ys.YsSaveSuccessView;
import com.syvovio.superapp.binddevice.view.ys.YsVideoBackLandscapeActionBar;
import com.syvovio.superapp.binddevice.view.ys.YsVideoListView;
import com.syvovio.superapp.binddevice.view.ys.YsVideoPortraitActionBar;
import com.syvovio.superapp.utility.AppUtil;
import com.syvovio.superapp.utility.SpUtil;
import com.syvovio.superapp.utility.StaticInnerHandler;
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
import com.videogo.openapi.bean.EZDeviceRecordFile;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * @Description 萤石回放
 */
public class YsBackPlayActivity extends BaseActivity implements SurfaceHolder.Callback {
    private static final String TAG = "YsBackPlayActivity";
    /**
     * Error kinds passed to handErrorView. Each kind selects which overlay is shown: the retry
     * text, the offline view, or the not-found panel. Any kind also resets the controls to the
     * stopped state and stops the player.
     */
    private static final int ERROR_NETWORK_ERROR = 1;//网络错误
    private static final int ERROR_DEVICE_OFFLINE = 3;//设备离线
    private static final int ERROR_VIDEO_NOT_FOUND = 4;//未找到视频
    private static final int ERROR_COUNT_LIMIT = 2;//请求次数限制


    /**
     * Created only in initPlayer after the device info lookup succeeds. Until then it is null,
     * which is why many handlers check it before use.
     */
    private EZPlayer mPlayer;
    /**
     * Mute state saved by onPause so onResume can restore it; starts as true.
     */
    private boolean mLastIsMute = true;

    /**
     * Fields marked with BindView are filled by ButterKnife.bind(this) at the start of initData.
     */
    @BindView(R.id.ys_loading)
    YsLoadingView ys_loading;
    @BindView(R.id.ys_offline)
    YsOfflineView ys_offline;

    /**
     * Latest surface holder. It is replaced by each SurfaceHolder callback, nulled when the
     * surface is destroyed, and passed to the player when initPlayer creates it.
     */
    private SurfaceHolder mHolder;

    @BindView(R.id.surfaceview)
    SurfaceView surfaceview;
    @BindView(R.id.ys_recording)
    YsRecordingView ys_recording;

    @BindView(R.id.ys_retry)
    YsRetryView ys_retry;

    @BindView(R.id.ys_video_portrait_action_bar)
    YsVideoPortraitActionBar ys_video_portrait_action_bar;

    @BindView(R.id.ys_video_landscape_action_bar)
    YsVideoBackLandscapeActionBar ys_video_landscape_action_bar;

    @BindView(R.id.ys_navigation_bar)
    YsNavigationBarView ys_navigation_bar;

    @BindView(R.id.ys_date_select)
    YsDateSelectView ys_date_select;

    @BindView(R.id.ys_save_success)
    YsSaveSuccessView ys_save_success;

    /**
     * Bottom control strip with the seek bar and times. It is shown on play success and hidden by
     * the hiddeButton timer after four seconds of playing.
     */
    @BindView(R.id.cl_play_control)
    ConstraintLayout cl_play_control;

    @BindView(R.id.tv_total_time)
    TextView tv_total_time;
    @BindView(R.id.tv_current_time)
    TextView tv_current_time;

    /**
     * Seek bar measured in seconds from the clip start. Its max is set to the clip length in
     * updatePlayTime.
     */
    @BindView(R.id.sb_control)
    SeekBar sb_control;

    @BindView(R.id.iv_date_select_switch)
    ImageView iv_date_select_switch;

    @BindView(R.id.iv_portrait_play_or_pause)
    ImageView iv_portrait_play_or_pause;
    @BindView(R.id.iv_portrait_back_ten_second)
    ImageView iv_portrait_back_ten_second;

    @BindView(R.id.iv_portrait_fullscreen)
    ImageView iv_portrait_fullscreen;

    /**
     * Timeline used in playback mode. It reports day changes with record files and range
     * selections through the listeners installed in showPlayBackView.
     */
    @BindView(R.id.portrait_ys_back_play_view)
    YsBackPlayView portrait_ys_back_play_view;

    /**
     * Alarm clip list used in monitor mode; it is visible only while mIsPlayBack is false.
     */
    @BindView(R.id.portrait_ys_video_list_view)
    YsVideoListView portrait_ys_video_list_view;

    @BindView(R.id.cl_not_found)
    ConstraintLayout cl_not_found;

    /**
     * Landscape date panel moved by translationX. A translation of 0 shows it fully, while its
     * width minus the switch icon's width leaves only the icon on screen.
     */
    @BindView(R.id.cl_landscape_date_select)
    ConstraintLayout cl_landscape_date_select;

    @BindView(R.id.iv_loading)
    ImageView iv_loading;
    @BindView(R.id.tv_not_found)
    TextView tv_not_found;

    /**
     * Speed menu slid horizontally. A translation equal to its measured width moves it off screen,
     * after which it is set GONE.
     */
    @BindView(R.id.cl_speed)
    ConstraintLayout cl_speed;
    @BindView(R.id.tv_speed_1)
    TextView tv_speed_1;
    @BindView(R.id.tv_speed_2)
    TextView tv_speed_2;
    @BindView(R.id.tv_speed_4)
    TextView tv_speed_4;
    @BindView(R.id.tv_speed_8)
    TextView tv_speed_8;

    /**
     * Speed option currently carrying the dot drawable. initData sets it to tv_speed_1, and
     * resolveSpeed dereferences it, so it must be set first.
     */
    private TextView mCurrentSpeedView;

    /**
     * True when the intent carried a MESSAGE_ID. It suppresses the delayed not-found error that
     * getMonitorMsg shows for an empty first page.
     */
    private boolean mIsSelectAlarmFromLive = false;

    /**
     * Chooses timeline playback (true) or the alarm list (false). showPlayBackView and
     * showSmartMonitorView set it, and many UI branches read it.
     */
    private boolean mIsPlayBack = false;
    /**
     * 是否是从监控列表跳转到完整视频回放
     */
    private boolean mIsBackToMonitor = false;

    /**
     * Lets only the first range selection after showFullVideo move the timeline to the alarm
     * start; later selections just call startPlay.
     */
    private boolean mIsBackToMonitorFirstTime = true;


    /**
     * Rate chosen in the speed menu. resolveSpeed applies it, handSuccessView applies it again on
     * each play success, and getVideoPeriod derives a period from it.
     */
    private EZConstants.EZPlaybackRate mCurrentRate = EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_1;


    /**
     * Changed only when the panel's slide animation ends, so during the 300 ms animation it still
     * holds the previous state.
     */
    boolean mIsDateSelectViewShow = false;

    // 播放状态：2 停止，3 播放中，4 暂停
    private int mStatus;
    /**
     * Seconds since the start of the current range or alarm clip. For example, a seek to 30 on a
     * range starting at 10:00:00 requests playback from 10:00:30.
     */
    private int mVideoProgress; // 视频进度
    /**
     * Clip length in whole seconds from getVideoLength. The seek, finish and stall logic compare
     * mVideoProgress against it.
     */
    private int mCurrentVideoLength; //视频时长

    /**
     * Also handed back to the alarm list for its day when onBackPressed leaves full-video mode.
     */
    private Calendar mBackSelectDate;//当前回放选中的时间
    /**
     * Playback source when mTimeRange is null. getPlayStartTime, getPlayEndTime and getVideoLength
     * read it only in that case.
     */
    private YsAlarmBean mCurrentAlarm; //当前正在播放的告警

    /**
     * Set by the background lookup in initPlayer. It supplies the camera number for player
     * creation and for every record-file query here.
     */
    private EZDeviceInfo mEZDeviceInfo;
    /**
     * Intent values. The message id and alarm time (epoch milliseconds as text, parsed in
     * initPlayer) pick an initial alarm in the list. mSn names the device for SDK calls and for
     * filtering MQTT callbacks.
     */
    private String mMessageId;
    private String mAlarmTime;
    private String mSn;

    /**
     * Title shown in landscape. A YsDeviceEvent of type 1 replaces it with the device name and
     * room name joined by " | ".
     */
    private String mTitle;

    /**
     * In plain timeline mode, the first range selection moves the timeline to the last recording
     * instead of starting playback.
     */
    private boolean mCameraFirstPlay = true;

    /**
     * The first netWorkChange callback only clears this flag and is otherwise ignored.
     */
    private boolean mIsFirstEnterPage = true;

    /**
     * 视频尺寸
     */
    private String[] mVideoSize;

    /**
     * Count of consecutive one-second ticks in updatePlayTime where progress did not change.
     * Reaching 10 forces progress to the clip end.
     */
    private int mStopPlayFlag;

    /**
     * 是否是猫眼设备
     */
    private boolean mIsCateEye;

    /**
     * "NET_NONE" stops playback and shows the retry overlay. Any other state hides that overlay
     * and resumes the chain at the first step not yet done: token, then player, then playback.
     */
    @Override
    public void netWorkChange(String stateStr) {
        // 首次进入页面时忽略网络状态回调
        if (mIsFirstEnterPage) {
            mIsFirstEnterPage = false;
            return;
        }

        if (stateStr.equals("NET_NONE")) {
            if (mPlayer != null) {
                mPlayer.stopPlayback();
            }
            handErrorView(ERROR_NETWORK_ERROR);
        } else {

            //如果token没有获取到先获取token
            ys_retry.setVisibility(View.GONE);
            if (!mHasGetToken) {
                getToken();
            } else {
                if (mPlayer == null) {
                    initPlayer();
                } else {
                    startPlay();
                }
            }

        }
    }

    /**
     * Status 3 is set by handSuccessView and by a successful resume in resolvePlayOrPause.
     */
    private boolean isVideoPlaying() {
        return mStatus == 3;
    }

    /**
     * Stopped (2) counts as paused here as well as paused (4).
     */
    private boolean isVideoPause() {
        return mStatus == 4 || mStatus == 2;
    }

    /**
     * Set once getToken receives a non-empty accountToken. initPlayer returns immediately while
     * this is false.
     */
    private boolean mHasGetToken = false;


    /**
     * One ButterKnife click handler for all listed views, dispatched by view id.
     */
    @OnClick({R.id.iv_portrait_play_or_pause, R.id.surfaceview, R.id.iv_portrait_fullscreen,
            R.id.ys_retry, R.id.iv_portrait_back_ten_second, R.id.cl_landscape_date_select,
            R.id.ys_offline, R.id.cl_not_found,
            R.id.tv_speed_1, R.id.tv_speed_2, R.id.tv_speed_4, R.id.tv_speed_8, R.id.iv_date_select_switch})

    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.iv_date_select_switch:
                // When opening, the calendar is seeded with the current selection, defaulting to
                // now. When closing, it is left as is.
                if (!mIsDateSelectViewShow) {
                    //展开的时候才设置数据  如果当前没有选中的时间，默认选中当前时间
                    if (mBackSelectDate == null) {
                        mBackSelectDate = Calendar.getInstance();
                    }
                    ys_date_select.setSelectDate(mBackSelectDate);
                }
                setDateSelectViewShow(!mIsDateSelectViewShow);
                break;
            case R.id.iv_portrait_play_or_pause:
                resolvePlayOrPause();
                break;
            case R.id.cl_not_found:
                //横屏和有无视频的情况下，点击任意位置关闭日历
                if (mIsDateSelectViewShow) {
                    setDateSelectViewShow(false);
                    break;
                }
                // A tap that closes the calendar breaks out above, so one tap never also collapses
                // the landscape list.
                if (portrait_ys_video_list_view.isLandscapeVideoListShow()) {
                    portrait_ys_video_list_view.showSwitch(true);
                }
                break;

            case R.id.iv_portrait_back_ten_second:
                back10SecondPlay();
                break;
            case R.id.iv_portrait_fullscreen:
                setScreenOrientation();
                break;
            case R.id.ys_retry:
            // The retry and offline overlays rerun the same token, player and playback chain as a
            // network recovery.
            case R.id.ys_offline:
                //离线情况点击刷新  如果当前有视频选中在播放， 则继续播放当前视频
                if (!mHasGetToken) {
                    getToken();
                } else {
                    if (mPlayer == null) {
                        initPlayer();
                    } else {
                        startPlay();
                    }
                }
                break;

            case R.id.surfaceview:
                resolveSurfaceViewClick();
                break;
            case R.id.tv_speed_1:
                resolveSpeed(1, tv_speed_1);
                break;
            case R.id.tv_speed_2:
                resolveSpeed(2, tv_speed_2);
                break;
            case R.id.tv_speed_4:
                resolveSpeed(4, tv_speed_4);
                break;
            case R.id.tv_speed_8:
                resolveSpeed(8, tv_speed_8);
                break;
        }
    }


    /**
     * 点击屏幕隐藏倍速选项
     */
    private void resolveSurfaceViewClick() {
        // Each tap closes only the first open overlay, in the order speed menu, landscape alarm
        // list, date panel, and returns. Only when none is open does it toggle the controls: the
        // strip alone in portrait, or the strip plus navigation and landscape bars in landscape.
        if (cl_speed.getVisibility() == View.VISIBLE) {
            cl_speed.animate().translationX(cl_speed.getMeasuredWidth())
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (cl_speed != null) {
                                cl_speed.setVisibility(View.GONE);
                            }
                        }
                    })
                    .start();
            return;
        }

        if (portrait_ys_video_list_view.isLandscapeVideoListShow()) {
            portrait_ys_video_list_view.showSwitch(true);
            return;
        }

        if (mIsDateSelectViewShow) {
            setDateSelectViewShow(false);
            return;
        }

        if (isPortrait()) {
            //如果已经隐藏了按键
            if (cl_play_control.getVisibility() == View.VISIBLE) {
                // Hiding by hand cancels the pending auto-hide timer.
                if (mHideButtonDisposable != null) {
                    mHideButtonDisposable.dispose();
                }
                cl_play_control.setVisibility(View.GONE);
            } else {
                // Showing restarts the four-second auto-hide timer.
                hiddeButton();
                cl_play_control.setVisibility(View.VISIBLE);
            }

        } else {
            if (ys_navigation_bar.getVisibility() == View.VISIBLE) {
                if (mHideButtonDisposable != null) {
                    mHideButtonDisposable.dispose();
                }
                ys_navigation_bar.setVisibility(View.GONE);
                ys_video_landscape_action_bar.setVisibility(View.GONE);
                cl_play_control.setVisibility(View.GONE);
            } else {
                hiddeButton();
                ys_navigation_bar.setVisibility(View.VISIBLE);
                ys_video_landscape_action_bar.setVisibility(View.VISIBLE);
                cl_play_control.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Tapping the option already selected does nothing. Otherwise the dot moves to the tapped
     * option, 1/2/4/8 map to the matching EZPlaybackRate and the label on both action bars, the
     * rate goes to the player if one exists, and the menu slides away.
     */
    private void resolveSpeed(int speedNum, TextView speedView) {
        //如果点击的是正在播放的文字
        if (mCurrentSpeedView == speedView) {
            return;
        }
        mCurrentSpeedView.setCompoundDrawables(null, null, null, null);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_select_dot);
        // setCompoundDrawables draws nothing without bounds, so the drawable's intrinsic size is
        // set first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        speedView.setCompoundDrawables(drawable, null, null, null);

        mCurrentSpeedView = speedView;

        if (speedNum == 1) {
            mCurrentRate = EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_1;
            ys_video_portrait_action_bar.setDefinition("1X");
            ys_video_landscape_action_bar.setDefinition("1X");
        } else if (speedNum == 2) {
            mCurrentRate = EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_2;
            ys_video_portrait_action_bar.setDefinition("2X");
            ys_video_landscape_action_bar.setDefinition("2X");
        } else if (speedNum == 4) {
            mCurrentRate = EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_4;
            ys_video_portrait_action_bar.setDefinition("4X");
            ys_video_landscape_action_bar.setDefinition("4X");
        } else if (speedNum == 8) {
            mCurrentRate = EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_8;
            ys_video_portrait_action_bar.setDefinition("8X");
            ys_video_landscape_action_bar.setDefinition("8X");
        }
        // Without a player the rate is applied later by handSuccessView.
        if (mPlayer != null) {
            mPlayer.setPlaybackRate(mCurrentRate);
        }
        cl_speed.animate().translationX(0)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (cl_speed != null) {
                            cl_speed.setVisibility(View.GONE);
                        }
                    }
                })
                .start();
    }

    /**
     * Rewinds ten seconds, clamped at the clip start. For example, progress 25 seeks to 15, and
     * progress 7 seeks to 0. mIsBackTen makes the next play success show a toast.
     */
    private void back10SecondPlay() {
        mIsBackTen = true;
        int newProgress = Math.max(0, mVideoProgress - 10);
        seekBackPlay(newProgress);
    }

    /**
     * Nothing happens without a selected alarm or range. From stopped (2) the whole clip is
     * restarted through startPlay. Otherwise pausePlayback or resumePlayback runs on an io thread,
     * and a true result switches the UI between paused (4) and playing (3).
     */
    private void resolvePlayOrPause() {
        if (mCurrentAlarm == null && mTimeRange == null) {
            return;
        }
        // The loading overlay is shown only when resuming; the resume branch below hides it again.
        if (!isVideoPlaying()){
            showVideoLoading();
        }
        if (mStatus == 2) {
            startPlay();
            return;
        }
        Observable.create(emitter -> {
            if (isVideoPlaying()) {
                emitter.onNext(mPlayer.pausePlayback());
            } else {
                //停止状态则直接开始播放
                if (mStatus == 2) {
                    startPlay();
                } else {
                    emitter.onNext(mPlayer.resumePlayback());
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // The branch is chosen from the status when the result arrives on the main
                    // thread; status 3 means the call was a pause.
                    if ((boolean) o) {
                        if (isVideoPlaying()) {
                            // An active recording is finalized before the pause takes effect.
                            if (mIsRecording) {
                                saveRecord();
                            }
                            mStatus = 4;
                            ys_video_portrait_action_bar.setPlayStatus(4);
                            ys_video_landscape_action_bar.setPlayStatus(mStatus);
                            // In list mode, pausing clears the list's playing marker, and resuming
                            // sets it back to the current alarm's message id.
                            if (!mIsPlayBack) {
                                portrait_ys_video_list_view.setIsBackPlaying(null);
                            }
                        } else {
                            sb_control.setEnabled(true);
                            iv_portrait_back_ten_second.setAlpha(1.0f);
                            iv_portrait_back_ten_second.setEnabled(true);
                            mStatus = 3;
                            ys_video_portrait_action_bar.setPlayStatus(3);
                            ys_video_landscape_action_bar.setPlayStatus(mStatus);
                            ys_loading.setVisibility(View.GONE);
                            if (!mIsPlayBack) {
                                //当前正在播放的告警 开始绘制进度
                                portrait_ys_video_list_view.setIsBackPlaying(mCurrentAlarm == null ? null : mCurrentAlarm.getMessageId());
                            }
                        }
                        iv_portrait_play_or_pause.setImageResource(mStatus == 3 ? R.drawable.ic_video_pause : R.drawable.ic_video_play);
                        ys_video_landscape_action_bar.setPlayOrPauseIcon(mStatus != 3 ? R.drawable.ic_video_play : R.drawable.ic_video_pause);
                    }
                });


    }

    /**
     * Toggles local recording once write-storage permission is granted. A denial leaves recording
     * unchanged.
     */
    private void resolveRecord() {
        //需要存储写的权限
        PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, true, (permissionGranted, shouldShowRequestPermissionRationale) -> {
            if (permissionGranted) {
                saveRecord();
            }
        });
    }

    /**
     * Saves the current frame once write-storage permission is granted. A denial does nothing.
     */
    private void resolveCapture() {
        //需要存储写的权限
        PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, true, (permissionGranted, shouldShowRequestPermissionRationale) -> {
            if (permissionGranted) {
                saveCapture();
            }
        });
    }

    /**
     * Setup order: bind views, register the device status listener, create the handler, read
     * extras and wire listeners, then request the token that leads to initPlayer. The handler must
     * exist before initPlayer passes it to the player.
     */
    @Override
    public void initData(Bundle bundle) {
        ButterKnife.bind(this);
        AppUtil.setActivityDisplayMode(this, false, false);
        registDeviceStatusLisenter();
        mHandler = new YsVideoHandler(this);
        initData();
        getToken();
        //注册下载服务返回的eventbus数据  和其他需要eventbus的数据
        registerEvent();
        //某些页面耗时不多，一直在loading比较难看，直接调用让页面内容展示出来
        loadingComplete();
    }

    /**
     * Each callback moves to the UI thread with runOnUiThread before touching views or the player.
     */
    private final OnDeviceOnlineListener mOnDeviceOnlineListener = new OnDeviceOnlineListener() {

        @Override
        public void onDeviceOnLine(String deviceSn) {
            // Like the offline and unbind callbacks, this acts only when the sn matches mSn.
            HmLogUtil.d(TAG, String.format("收到设备上线消息，sn是：%s", deviceSn));
            runOnUiThread(() -> {
                if (!deviceSn.equals(mSn)) {
                    return;
                }
                // A device coming back online creates the player or restarts playback. It also
                // re-enables the settings menu and un-greys the list or timeline that
                // handErrorView disabled.
                if (mPlayer == null) {
                    initPlayer();
                } else {
                    startPlay();
                }
                ys_navigation_bar.setMenuEnable(true);
                if (mIsPlayBack){
                    portrait_ys_back_play_view.setOffline(false);
                }else {
                    portrait_ys_video_list_view.setOffline(false);
                }
            });
        }


        @Override
        public void onDeviceOffLine(String deviceSn) {
            HmLogUtil.d(TAG, String.format("收到设备下线消息，sn是：%s", deviceSn));
            runOnUiThread(() -> {
                if (deviceSn.equals(mSn)) {
                    handErrorView(ERROR_DEVICE_OFFLINE);
                }
            });
        }


        @Override
        public void onDeviceUnbind(String deviceSn) {
            HmLogUtil.d(TAG, String.format("收到设备解绑消息，sn是：%s", deviceSn));
            // Unbinding the shown device sends the user home.
            runOnUiThread(() -> {
                if (deviceSn.equals(mSn)) {
                    ActivityUtils.backHome();
                }
            });
        }

        @Override
        public void onUpDeiceList(String cameraIndexCode) {
        }
    };

    /**
     * Reads intent extras, stores the SN through SpUtil under YS_DEVICE_SN, and installs listeners
     * for navigation, the seek bar and both action bars. IS_PLAYBACK defaults to true, so an
     * intent without it opens timeline mode.
     */
    private void initData() {
        mSn = getIntent().getStringExtra("SN");
        ContentValues contentValues = new ContentValues();
        contentValues.put("YS_DEVICE_SN", mSn);
        SpUtil.getInstance(this)
                .putValues(contentValues);
        mMessageId = getIntent().getStringExtra("MESSAGE_ID");
        mAlarmTime = getIntent().getStringExtra("ALARM_TIME");
        mIsCateEye = getIntent().getBooleanExtra("IS_CAT_EYE", false);
        mTitle = getIntent().getStringExtra("POSITION");
        // A message id means the screen was opened for a specific alarm.
        mIsSelectAlarmFromLive = mMessageId != null;
        mCurrentSpeedView = tv_speed_1;
        mIsPlayBack = getIntent().getBooleanExtra("IS_PLAYBACK", true);
        // Speed options are enabled only in timeline mode.
        ys_video_portrait_action_bar.setSpeedEnable(mIsPlayBack);

        ys_video_landscape_action_bar.setSpeedEnable(mIsPlayBack);


        ys_video_portrait_action_bar.setSoundIcon(R.drawable.ic_sound_on);
        ys_video_landscape_action_bar.setSoundIcon(R.drawable.ic_sound_on);

        // Back goes through onBackPressed, so full-video mode returns to the list first. Menu
        // opens device settings with IS_SMART_MONITOR true in list mode.
        ys_navigation_bar.setOnActionClickListener((index) -> {
            if (index == YsNavigationBarView.OnActionClickListener.TYPE_BACK) {
                onBackPressed();
            } else if (index == YsNavigationBarView.OnActionClickListener.TYPE_MENU) {
                Router.newIntent(YsBackPlayActivity.this)
                        .to(YsDevSettingActivity.class)
                        .putBoolean("IS_SMART_MONITOR", !mIsPlayBack)
                        .launch();
            }
        });

        sb_control.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // User drags only update the shown time; the actual seek waits for
                // onStopTrackingTouch.
                if (fromUser) {
                    mVideoProgress = progress;
                    tv_current_time.setText(Kits.Date.sToms(mVideoProgress));
                }
                // A programmatic progress at or past the clip length ends the clip. This is how
                // videoPlayFinish and the stall check in updatePlayTime reach stopBackPlay: they
                // set progress to the length.
                if (!fromUser && mVideoProgress >= mCurrentVideoLength) {
                    stopBackPlay();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the released position, measured in seconds from the clip start.
                seekBackPlay(seekBar.getProgress());
            }
        });

        // Timeline mode starts on today's date.
        if (mIsPlayBack) {
            showPlayBackView(Calendar.getInstance());
        } else {
            showSmartMonitorView();
        }

        // Portrait bar indexes: 0 mute, 1 speed menu toggle, 2 capture, 3 record. Any tap restarts
        // the auto-hide timer.
        ys_video_portrait_action_bar.setOnActionClickListener(index -> {
            hiddeButton();
            switch (index) {
                case 0:
                    // Mute taps are ignored until the first play success has set the initial sound
                    // state.
                    if (!mIsFirstSetAudio) {
                        setMute();
                    }
                    break;
                case 1:
                    if (cl_speed.getVisibility() == View.VISIBLE) {
                        cl_speed.animate().translationX(cl_speed.getMeasuredWidth())
                                .setDuration(300)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        if (cl_speed != null) {
                                            cl_speed.setVisibility(View.GONE);
                                        }
                                    }
                                })
                                .start();
                    } else {
                        cl_speed.setVisibility(View.VISIBLE);
                        cl_speed.animate().translationX(0)
                                .setDuration(300)
                                .setListener(null)
                                .start();
                    }
                    break;
                case 2:
                    resolveCapture();
                    break;
                case 3:
                    resolveRecord();
                    break;
            }
        });


        // Landscape bar indexes: 0 play or pause, 1 capture, 2 record, 3 mute, 4 back ten seconds,
        // 5 speed menu, 6 leave fullscreen.
        ys_video_landscape_action_bar.setOnActionClickListener(index -> {
            hiddeButton();
            switch (index) {
                case 0:
                    resolvePlayOrPause();
                    break;
                case 1:
                    resolveCapture();
                    break;
                case 2:
                    resolveRecord();
                    break;
                case 3:
                    if (!mIsFirstSetAudio) {
                        setMute();
                    }
                    break;
                case 4:
                    back10SecondPlay();
                    break;

                case 5:
                    if (cl_speed.getVisibility() == View.VISIBLE) {
                        cl_speed.animate().translationX(cl_speed.getMeasuredWidth())
                                .setDuration(300)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        if (cl_speed != null) {
                                            cl_speed.setVisibility(View.GONE);
                                        }
                                    }
                                })
                                .start();
                    } else {
                        // Opening the speed menu in landscape first collapses the alarm list and
                        // the date panel, so only one side panel is out at a time.
                        if (portrait_ys_video_list_view.isLandscapeVideoListShow()) {
                            portrait_ys_video_list_view.showSwitch(true);
                        }

                        cl_landscape_date_select.animate().translationX(cl_landscape_date_select.getMeasuredWidth() - iv_date_select_switch.getMeasuredWidth())
                                .setDuration(300)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        if (iv_date_select_switch != null) {
                                            iv_date_select_switch.setImageResource(R.drawable.ic_list_open);
                                            mIsDateSelectViewShow = false;
                                        }
                                    }
                                });

                        cl_speed.setVisibility(View.VISIBLE);
                        cl_speed.animate().translationX(0)
                                .setDuration(300)
                                .setListener(null)
                                .start();
                    }
                    break;
                case 6:
                    setScreenOrientation();
                    break;

            }
        });
    }

    /**
     * Requested orientation, flipped in setScreenOrientation. isPortrait reads this flag, not the
     * current configuration.
     */
    private boolean mIsPortrait = true;

    /**
     * Requests an account token for the intent's FAMILY_ID. It installs the token in EZOpenSDK
     * only when the SDK has none or a different one, then calls initPlayer. A missing or empty
     * token, or a request error, shows the network-error overlay.
     */
    private void getToken() {
        String familyId = getIntent().getStringExtra("FAMILY_ID");
        String url = "https://gateway.vendor.example/gateway/ysdev/api/ys/account/token/" + familyId;
        HttpNetWork.getInstance()
                .get(url, (data, response) -> {
                    HmLogUtil.d(TAG, "getToken");
                    JSONObject jsonObj = JsonUtil.getJsonObjFromJsonObj(response, "data");
                    if (jsonObj != null && !TextUtils.isEmpty(jsonObj.optString("accountToken"))) {
                        String accountToken = jsonObj.optString("accountToken");
                        EZAccessToken ezAccessToken = EZOpenSDK.getInstance().getEZAccessToken();
                        if (ezAccessToken == null || TextUtils.isEmpty(ezAccessToken.getAccessToken()) || (!accountToken.equals(ezAccessToken.getAccessToken()))) {
                            EZOpenSDK.getInstance().setAccessToken(accountToken);
                        }
                        mHasGetToken = true;
                        initPlayer();
                    } else {
                        handErrorView(ERROR_NETWORK_ERROR);
                    }
                }, new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int errCode, String errString) {
                        handErrorView(ERROR_NETWORK_ERROR);
                    }
                }, this);
    }

    /**
     * 识别回放
     */
    private void showPlayBackView(Calendar startTime) {
        // Switches to timeline mode and installs its listeners. startTime is the alarm start when
        // called from showFullVideo, and only the first selection after that uses it to place the
        // timeline.
        mIsPlayBack = true;
        ys_navigation_bar.setTitle(!isPortrait() ? mTitle : getString(R.string.ys_history_video));
        ys_navigation_bar.setMenuShow(false);
        portrait_ys_back_play_view.setVisibility(View.VISIBLE);
        portrait_ys_video_list_view.setVisibility(View.GONE);
        portrait_ys_back_play_view.setOnDayChangeListener(
                (calendar, timeRange, hasBack) -> {
                    // A day with record files rebuilds the timeline ranges; a null or empty list
                    // shows not found and clears the timeline.
                    if (timeRange != null && timeRange.size() > 0) {
                        mPlayer.pausePlayback();
                        mStatus = 4;
                        List<TimeLineView.TimeRange> timeRangeList = new ArrayList<>();

                        // Builds ranges without overlap. A file starting at or before the previous
                        // end starts one second after that end, and a file ending on a later day
                        // is cut at 23:59:59 of its start day. For example, 10:00-10:05 and
                        // 10:05-10:10 become 10:00-10:05 and 10:05:01-10:10, and 23:50-00:10
                        // becomes 23:50-23:59:59.
                        Calendar lastTime = null;
                        for (EZDeviceRecordFile ezDeviceRecordFile : timeRange) {
                            Calendar fileStartTime = ezDeviceRecordFile.getStartTime();
                            //如果开始的时间早于或等于上一段的结束时间，就把上一段的结束时间加一秒，不加会有问题显示不出来
                            if (lastTime != null && ezDeviceRecordFile.getStartTime().getTimeInMillis() <= lastTime.getTimeInMillis()) {
                                lastTime.add(Calendar.SECOND, 1);
                            } else {
                                lastTime = fileStartTime;
                            }

                            Calendar endTime = ezDeviceRecordFile.getStopTime();
                            if (lastTime.get(Calendar.YEAR) < endTime.get(Calendar.YEAR)
                                    || (lastTime.get(Calendar.YEAR) == endTime.get(Calendar.YEAR) && lastTime.get(Calendar.DAY_OF_YEAR) < endTime.get(Calendar.DAY_OF_YEAR))) {
                                endTime.setTimeInMillis(lastTime.getTimeInMillis());
                                endTime.set(Calendar.HOUR_OF_DAY, 23);
                                endTime.set(Calendar.MINUTE, 59);
                                endTime.set(Calendar.SECOND, 59);
                            }

                            // Clones are stored because lastTime becomes this endTime and may have
                            // a second added on the next pass.
                            timeRangeList.add(new TimeLineView.TimeRange(null, (Calendar) lastTime.clone(), (Calendar) endTime.clone()));
                            lastTime = endTime;

                        }
                        portrait_ys_back_play_view.setTimeRange(timeRangeList, hasBack);
                        portrait_ys_back_play_view.setShowLoading(false);
                    } else {
                        handErrorView(ERROR_VIDEO_NOT_FOUND);
                        portrait_ys_back_play_view.setTimeRange(null, hasBack);
                        portrait_ys_back_play_view.setShowLoading(false);
                    }
                    // The reported day becomes the selected date for the calendar and for
                    // returning to the list.
                    mBackSelectDate = calendar;
                });
        // When rightFrom is true, playback seeks to the range's mCurrentTime. When it is false,
        // the range plays from its start, except for the first selection of a flow, which only
        // positions the timeline. No player, no device info, or the offline overlay shows a toast
        // instead.
        portrait_ys_back_play_view.setOnTimeUpdateListener(new TimeLineView.TimeUpdateListener() {
            @Override
            public void selectRange(boolean rightFrom, TimeLineView.TimeRange timeRange) {
                if (mPlayer == null || mEZDeviceInfo == null) {
                    ToastUtils.show(R.string.ys_device_network_error);
                    return;
                }
                if (ys_offline.getVisibility() == View.VISIBLE) {
                    ToastUtils.show(R.string.ys_dev_offline);
                    return;
                }
                if (mIsRecording) {
                    saveRecord();
                }
                // A null range is a gap without video. With rightFrom it stops and shows not
                // found; otherwise it only pauses. Both leave status 2.
                if (timeRange == null) {
                    //滑到没有视频的位置
                    if (rightFrom) {
                        mStatus = 2;
                        mPlayer.stopPlayback();
                        handErrorView(ERROR_VIDEO_NOT_FOUND);
                    } else {
                        mStatus = 2;
                        mPlayer.pausePlayback();
                    }

                    return;
                }
                mTimeRange = timeRange;
                mCurrentVideoLength = getVideoLength();
                //滑动的时候，直接更新当前时间
                if (rightFrom) {
                    // Offset of the pointed time from the range start in whole seconds. For
                    // example, a range starting at 10:00:00 with current time 10:02:30 gives 150.
                    int currentPlayTime = (int) ((mTimeRange.mCurrentTime.getTimeInMillis() - mTimeRange.mStartTime.getTimeInMillis()) / 1000);
                    tv_current_time.setText(Kits.Date.sToms(currentPlayTime));
                    tv_total_time.setText(Kits.Date.sToms(mCurrentVideoLength));
                    sb_control.setProgress(currentPlayTime);
                    seekBackPlay(currentPlayTime);
                } else {

                    // After showFullVideo, the first selection points the portrait timeline at the
                    // alarm start. In landscape it plays the nearest range to that time directly.
                    if (mIsBackToMonitor) {
                        if (mIsBackToMonitorFirstTime) {
                            mIsBackToMonitorFirstTime = false;
                            if (isPortrait()) {
                                //竖屏时将时间轴移动到告警视频的开始时间
                                portrait_ys_back_play_view.pointToTime(startTime, true);
                            } else {
                                TimeLineView.TimeRange nearestTime = portrait_ys_back_play_view.getNearestPlayTime(startTime);
                                //拿到最近的视频成功时，直接开始播放视频，并将视频重新赋值
                                if (nearestTime != null) {
                                    mTimeRange = nearestTime;
                                    mCurrentVideoLength = getVideoLength();
                                    startPlay();
                                }
                            }
                        } else {
                            startPlay();
                        }
                    } else {
                        //第一次进来，将时间轴移动到最后一个时间
                        if (mCameraFirstPlay) {
                            // In plain timeline mode the first selection jumps the timeline to the
                            // last recording rather than playing.
                            mCameraFirstPlay = false;
                            portrait_ys_back_play_view.pointToLastTime();
                        } else {
                            startPlay();
                        }
                    }
                }
            }

            @Override
            public void update(Calendar calendar) {

            }
        });
        // A date picked in the calendar reloads the timeline for that day.
        ys_date_select.setOnDateChangeListener(calendar -> {
            mBackSelectDate = calendar;
            ys_date_select.setSelectDate(mBackSelectDate);
            portrait_ys_back_play_view.setCurrentDay(mBackSelectDate);
        });

    }

    /**
     * True until the first play success, which unmutes the sound; mute taps are ignored before
     * that.
     */
    private boolean mIsFirstSetAudio = true;

    /**
     * 监控
     */
    private void showSmartMonitorView() {
        // Switches to list mode. The settings menu shows only when NOTIFICATION_ID is absent, that
        // is, when it reads -1.
        mIsPlayBack = false;
        ys_navigation_bar.setTitle(!isPortrait() ? mTitle : getString(mIsCateEye ? R.string.ys_smart_monitor : R.string.ys_video_record));
        int notificationId = getIntent().getIntExtra("NOTIFICATION_ID", -1);
        ys_navigation_bar.setMenuShow(notificationId == -1);
        portrait_ys_back_play_view.setVisibility(View.GONE);
        portrait_ys_video_list_view.setVisibility(View.VISIBLE);
        // Day changes load alarm pages through getMonitorMsg.
        portrait_ys_video_list_view.setOnDayChangeListener(this::getMonitorMsg);

        // Looks up the record file at the alarm time and sets the clip to 15 seconds either side
        // of the alarm, clamped to that file. While something is playing, a selection is ignored
        // unless hasAttach is true.
        portrait_ys_video_list_view.setOnVideoFileChangeListener((hasAttach, alarm) -> {
            if (mPlayer == null || mEZDeviceInfo == null) {
                portrait_ys_video_list_view.setIsBackPlaying(null);
                ToastUtils.show(R.string.ys_device_network_error);
                return;
            }
            if (ys_offline.getVisibility() == View.VISIBLE) {
                portrait_ys_video_list_view.setIsBackPlaying(null);
                ToastUtils.show(R.string.ys_dev_offline);
                return;
            }
            if (mIsRecording) {
                saveRecord();
            }

            if (hasAttach || !isVideoPlaying()) {
                portrait_ys_video_list_view.setShowLoading(true);
                portrait_ys_video_list_view.setIsBackPlaying(null);
                HmLogUtil.d(TAG, "播放智能侦测视频，报警时间：", alarm.getAlarmTime().getTime().toLocaleString());
                YsApiManager.getBackListByAlarmTime(mSn, mEZDeviceInfo.getCameraNum(), alarm.getAlarmTime(), ezDeviceRecordFiles -> {
                    portrait_ys_video_list_view.setShowLoading(false);
                    // A null list is a failed query and an empty one means no recording; only the
                    // first file is used for clamping.
                    if (ezDeviceRecordFiles == null) {
                        portrait_ys_video_list_view.setIsBackPlaying(null);
                        ToastUtils.show(R.string.ys_device_network_error);
                    } else {
                        if (ezDeviceRecordFiles.isEmpty()) {
                            handErrorView(ERROR_VIDEO_NOT_FOUND);
                            ToastUtils.show(R.string.ys_not_fond_video);
                        } else {
                            EZDeviceRecordFile ezDeviceRecordFile = ezDeviceRecordFiles.get(0);

                            HmLogUtil.d(TAG, "查询到sd卡上的视频段：", ezDeviceRecordFile.getStartTime().getTime().toLocaleString(), ezDeviceRecordFile.getStopTime().getTime().toLocaleString());

                            //往前15秒
                            Calendar startTime = (Calendar) alarm.getAlarmTime().clone();
                            // Worked window: an alarm at 12:00:30 with a file covering
                            // 12:00:20-12:05:00 starts at the later of 12:00:15 and 12:00:20,
                            // which is 12:00:20. It ends at the earlier of 12:00:45 and 12:05:00,
                            // which is 12:00:45, giving a 25 second clip.
                            startTime.add(Calendar.SECOND, -15);
                            alarm.setStartTime(startTime.getTimeInMillis() < ezDeviceRecordFile.getStartTime().getTimeInMillis() ? ezDeviceRecordFile.getStartTime() : startTime);

                            //往后15秒
                            Calendar endTime = (Calendar) alarm.getAlarmTime().clone();
                            endTime.add(Calendar.SECOND, 15);
                            alarm.setEndTime(endTime.getTimeInMillis() > ezDeviceRecordFile.getStopTime().getTimeInMillis() ? ezDeviceRecordFile.getStopTime() : endTime);
                            mCurrentAlarm = alarm;
                            // Status 2 lets startPlay issue startPlayback for the new window.
                            mStatus = 2;
                            startPlay();
                        }
                    }
                });
            }
        });

        // Item actions. Download stores the alarm and waits for permission. View full uses the
        // same lookup and 15 second clamping as a selection, then hands the alarm to
        // showFullVideo.
        portrait_ys_video_list_view.setOnItemActionListener((actionId, alarm) -> {
            if (mPlayer == null || mEZDeviceInfo == null) {
                ToastUtils.show(R.string.ys_device_network_error);
                return;
            }

            if (ys_offline.getVisibility() == View.VISIBLE) {
                ToastUtils.show(R.string.ys_dev_offline);
                return;
            }
            if (actionId == YsVideoListView.OnItemActionListener.ACTION_TYPE_DOWNLOAD) {
                //下载视频
                mDownloadYsAlarmBean = alarm;
                // The alarm is kept in a field because downloadVideo runs later from the
                // permission callback.
                PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, true, (permissionGranted, shouldShowRequestPermissionRationale) -> {
                    if (permissionGranted) {
                        downloadVideo();
                    }
                });
            } else if (actionId == YsVideoListView.OnItemActionListener.ACTION_TYPE_VIEW_FULL) {
                YsApiManager.getBackListByAlarmTime(mSn, mEZDeviceInfo.getCameraNum(), alarm.getAlarmTime(), ezDeviceRecordFiles -> {
                    if (ezDeviceRecordFiles == null) {
                        ToastUtils.show(R.string.ys_device_network_error);
                    } else {
                        if (ezDeviceRecordFiles.isEmpty()) {
                            handErrorView(ERROR_VIDEO_NOT_FOUND);
                            ToastUtils.show(R.string.ys_not_fond_video);
                        } else {
                            EZDeviceRecordFile ezDeviceRecordFile = ezDeviceRecordFiles.get(0);

                            HmLogUtil.d(TAG, "查询到sd卡上的视频段：", ezDeviceRecordFile.getStartTime().getTime().toLocaleString(), ezDeviceRecordFile.getStopTime().getTime().toLocaleString());

                            //往前15秒
                            Calendar startTime = (Calendar) alarm.getAlarmTime().clone();
                            startTime.add(Calendar.SECOND, -15);
                            alarm.setStartTime(startTime.getTimeInMillis() < ezDeviceRecordFile.getStartTime().getTimeInMillis() ? ezDeviceRecordFile.getStartTime() : startTime);

                            //往后15秒
                            Calendar endTime = (Calendar) alarm.getAlarmTime().clone();
                            endTime.add(Calendar.SECOND, 15);
                            alarm.setEndTime(endTime.getTimeInMillis() > ezDeviceRecordFile.getStopTime().getTimeInMillis() ? ezDeviceRecordFile.getStopTime() : endTime);
                            showFullVideo(alarm);
                        }
                    }
                });
            }
        });
    }

    /**
     * 播放完整视频
     */
    private void showFullVideo(YsAlarmBean alarm) {
        // Moves from the list to the timeline at the alarm's start. mIsBackToMonitor makes back
        // return to the list and makes the first range selection jump to that time.
        mIsBackToMonitor = true;
        mIsBackToMonitorFirstTime = true;
        Calendar startTime = alarm.getStartTime();
        // The timeline gets a clone, so later changes to its date do not move the alarm's start.
        portrait_ys_back_play_view.setSelectDate((Calendar) startTime.clone());
        //显示情况为视频回放式显示
        showPlayBackView(startTime);
        if (!isPortrait()) {
            cl_landscape_date_select.setVisibility(View.VISIBLE);
            iv_date_select_switch.setImageResource(R.drawable.ic_list_open);
            // post waits for layout, because the collapsed offset uses measured widths.
            cl_landscape_date_select.post(() -> setDateSelectViewShow(false));
        }
        //暂停当前播放
        mPlayer.pausePlayback();
        portrait_ys_back_play_view.init(mIsCateEye);
        portrait_ys_video_list_view.setIsBackPlaying(null);
        // Clearing the alarm leaves mTimeRange as the only playback source.
        mCurrentAlarm = null;
    }

    /**
     * Ends the clip: stops the progress timer, sets status 2 and shows play icons. In timeline
     * mode it points the timeline at the clip end and asks it for the next range; in list mode it
     * clears the playing marker.
     */
    private void stopBackPlay() {
        if (mTimeDisposable != null) {
            mTimeDisposable.dispose();
            mTimeDisposable = null;
        }
        mStatus = 2;
        ys_video_portrait_action_bar.setPlayStatus(4);
        ys_video_landscape_action_bar.setPlayStatus(4);
        if (mIsPlayBack) {
            Calendar playEndTime = getPlayEndTime();
            if (playEndTime != null) {
                portrait_ys_back_play_view.pointToTime(playEndTime, false);
            }
            portrait_ys_back_play_view.nextPlay();
        } else {
            portrait_ys_video_list_view.setIsBackPlaying(null);
        }
        iv_portrait_play_or_pause.setImageResource(R.drawable.ic_video_play);
        ys_video_landscape_action_bar.setPlayOrPauseIcon(R.drawable.ic_video_play);
    }

    private YsAlarmBean mDownloadYsAlarmBean;

    /**
     * Uses the same file lookup and 15 second clamping as playing an alarm. It then starts
     * DownloadVideoService with the alarm, SN and camera number; results come back as bus events
     * handled in registerEvent.
     */
    private void downloadVideo() {
        portrait_ys_video_list_view.setShowLoading(true);
        YsApiManager.getBackListByAlarmTime(mSn, mEZDeviceInfo.getCameraNum(), mDownloadYsAlarmBean.getAlarmTime(), ezDeviceRecordFiles -> {
            portrait_ys_video_list_view.setShowLoading(false);
            if (ezDeviceRecordFiles == null) {
                ToastUtils.show(R.string.ys_device_network_error);
            } else {
                if (ezDeviceRecordFiles.isEmpty()) {
                    handErrorView(ERROR_VIDEO_NOT_FOUND);
                    ToastUtils.show(R.string.ys_not_fond_video);
                } else {
                    EZDeviceRecordFile ezDeviceRecordFile = ezDeviceRecordFiles.get(0);

                    HmLogUtil.d(TAG, "查询到sd卡上的视频段：", ezDeviceRecordFile.getStartTime().getTime().toLocaleString(), ezDeviceRecordFile.getStopTime().getTime().toLocaleString());

                    //往前15秒
                    Calendar startTime = (Calendar) mDownloadYsAlarmBean.getAlarmTime().clone();
                    startTime.add(Calendar.SECOND, -15);
                    mDownloadYsAlarmBean.setStartTime(startTime.getTimeInMillis() < ezDeviceRecordFile.getStartTime().getTimeInMillis() ? ezDeviceRecordFile.getStartTime() : startTime);

                    //往后15秒
                    Calendar endTime = (Calendar) mDownloadYsAlarmBean.getAlarmTime().clone();
                    endTime.add(Calendar.SECOND, 15);
                    mDownloadYsAlarmBean.setEndTime(endTime.getTimeInMillis() > ezDeviceRecordFile.getStopTime().getTimeInMillis() ? ezDeviceRecordFile.getStopTime() : endTime);

                    //启动下载服务
                    Intent downloadintent = new Intent(this, DownloadVideoService.class);
                    downloadintent.putExtra("YS_ALARM_INFO", mDownloadYsAlarmBean);
                    downloadintent.putExtra("YS_DEVICE_SN", mSn);
                    downloadintent.putExtra("YS_CAMERA_ID", mEZDeviceInfo.getCameraNum());
                    startService(downloadintent);
                }
            }
        });
    }

    /**
     * Offered when the service reports the file was already downloaded. Confirming opens it in a
     * video viewer through the uri from UriUtil with read permission granted.
     */
    private void showHasDownloadDialog(String filePath) {
        new ConfirmDialog.Builder(this)
                .setTitle(R.string.warm_hint)
                .setContent("已经下载过该视频了，是否直接打开？")
                .addConfirmListener("打开", () -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(UriUtil.getFileUri(YsBackPlayActivity.this, filePath), "video/*");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }).show();
    }


    /**
     * 回放跳转 对应的时间回放
     */
    private void seekBackPlay(int progress) {
        // Restarts playback from a new start time rather than seeking inside the stream. For
        // example, clip 10:00:00-10:05:00 at progress 90 requests 10:01:30-10:05:00. Progress at
        // or past the length stops the clip, unless the length is 0.
        if (progress < mCurrentVideoLength) {
            mPlayer.pausePlayback();
            mStatus = 4;
            mVideoProgress = progress;
            Calendar startTime = getPlayStartTime();
            // Without a clip, status is already paused (4) but no playback is requested.
            if (startTime == null) {
                return;
            }
            startTime.add(Calendar.SECOND, mVideoProgress);
            Calendar endTime = getPlayEndTime();
            if (endTime == null) {
                return;
            }
            mPlayer.startPlayback(startTime, endTime);
            showVideoLoading();
        } else {
            if (mCurrentVideoLength > 0) {
                stopBackPlay();
            }
        }
    }

    /**
     * 注册下载视频状态通知 和其他eventbus事件
     */
    private void registerEvent() {
        // Download events update per-alarm progress in the list; STEP_HAS_DOWNLOAD carries the
        // existing file path in getParam.
        BusProvider.getBus().subscribe(this, new RxBus.Callback<DownloadVideoService.DownloadEvent>() {
            @Override
            public void onEvent(DownloadVideoService.DownloadEvent downloadEvent) {
                switch (downloadEvent.getStep()) {
                    case DownloadVideoService.DownloadEvent.STEP_ERROR: // 下载失败
                        if (portrait_ys_video_list_view != null) {
                            ToastUtils.show(getString(R.string.ys_download_error));
                            portrait_ys_video_list_view.updateProgress(downloadEvent.getAlarmId(), 0);
                        }
                        break;
                    case DownloadVideoService.DownloadEvent.STEP_PROGRESS: // 下载进度
                        if (portrait_ys_video_list_view != null) {
                            // For progress events getParam carries the value shown, cast to int.
                            portrait_ys_video_list_view.updateProgress(downloadEvent.getAlarmId(), (int) downloadEvent.getParam());
                        }
                        break;
                    case DownloadVideoService.DownloadEvent.STEP_SUCCESS: // 下载完成
                        ToastUtils.show(getString(R.string.ys_download_complete));
                        if (portrait_ys_video_list_view != null) {
                            portrait_ys_video_list_view.updateProgress(downloadEvent.getAlarmId(), 0);
                        }
                        break;
                    case DownloadVideoService.DownloadEvent.STEP_START: // 开始下载
                        if (portrait_ys_video_list_view != null) {
                            ToastUtils.show(getString(R.string.ys_download_start));
                            portrait_ys_video_list_view.updateProgress(downloadEvent.getAlarmId(), 0);
                        }
                        break;
                    case DownloadVideoService.DownloadEvent.STEP_HAS_DOWNLOAD: // 已经下载过
                        showHasDownloadDialog(downloadEvent.getParam().toString());
                        break;
                    case DownloadVideoService.DownloadEvent.STEP_STOP:
                        if (portrait_ys_video_list_view != null) {
                            portrait_ys_video_list_view.updateProgress(downloadEvent.getAlarmId(), 0);
                        }
                        break;
                }
            }
        });
        // A type 1 event renames the landscape title; it appears on the next title refresh such as
        // resetUi.
        BusProvider.getBus().subscribe(this, new RxBus.Callback<YsDeviceEvent>() {
            @Override
            public void onEvent(YsDeviceEvent devEvent) {
                // 1：设备名称更新
                if (devEvent.getType() == 1) {
                    mTitle = devEvent.getDeviceName() + " | " + devEvent.getRoomName();
                }
            }
        });
    }

    /**
     * 注册监听设备上下线
     */
    private void registDeviceStatusLisenter() {
        // Removed again in onDestroy.
        MqttManager.getMqttManager().registerDevOnOfflineListener(mOnDeviceOnlineListener);
    }

    /**
     * Attaches the surface callback once the base class has bound the layout.
     */
    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        setView();
    }

    private YsVideoHandler mHandler;

    /**
     * Receives EZPlayer messages (passed in with setHandler) and forwards them to the activity
     * from StaticInnerHandler. Messages are dropped once the activity is finishing.
     */
    private static class YsVideoHandler extends StaticInnerHandler<YsBackPlayActivity> {

        public YsVideoHandler(YsBackPlayActivity ysBackPlayActivity) {
            super(ysBackPlayActivity);
        }

        @Override
        public void handlerMessage(YsBackPlayActivity ysBackPlayActivity, Message msg) {
            if (ysBackPlayActivity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case EZConstants.EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_SUCCUSS:
                    HmLogUtil.d(TAG, "萤石SDK回调 MSG_REMOTEPLAYBACK_PLAY_SUCCUSS ");
                    ysBackPlayActivity.handSuccessView();
                    break;
                case EZConstants.EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_FINISH:
                    HmLogUtil.d(TAG, "萤石SDK回调 MSG_REMOTEPLAYBACK_PLAY_FINISH ");
                    ysBackPlayActivity.videoPlayFinish();
                    break;
                // The SDK reports the size as "width:height". Portrait uses "h," so height follows
                // width, and landscape uses "w," so width follows height; for example "1920:1080"
                // becomes "h,1920:1080". The split array is kept so resetUi can restore the ratio
                // after rotation.
                case EZConstants.EZRealPlayConstants.MSG_VIDEO_SIZE_CHANGED: {
                    String strVideoSize = (String) msg.obj;
                    HmLogUtil.d(TAG, "萤石SDK回调 MSG_VIDEO_SIZE_CHANGED ", strVideoSize);
                    ysBackPlayActivity.mVideoSize = strVideoSize.split(":");
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ysBackPlayActivity.surfaceview.getLayoutParams();
                    if (ysBackPlayActivity.isPortrait()) {
                        layoutParams.dimensionRatio = String.format("h,%1s:%2s", ysBackPlayActivity.mVideoSize[0], ysBackPlayActivity.mVideoSize[1]);
                    } else {
                        layoutParams.dimensionRatio = String.format("w,%1s:%2s", ysBackPlayActivity.mVideoSize[0], ysBackPlayActivity.mVideoSize[1]);
                    }
                    ysBackPlayActivity.surfaceview.setLayoutParams(layoutParams);
                    break;
                }
                // Failure messages carry ErrorInfo in obj, which printPlayError maps to an
                // overlay.
                case EZConstants.EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_FAIL:
                    // 回放失败
                    ysBackPlayActivity.printPlayError(msg.obj);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Starts the loading spinner animation and registers for surface callbacks so mHolder follows
     * the live surface.
     */
    private void setView() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.step_waiting);
        iv_loading.startAnimation(animation);
        mHolder = surfaceview.getHolder();
        mHolder.addCallback(this);
    }

    /**
     * 初始化player
     */
    private void initPlayer() {
        // Returns early without a token; getToken calls this again once the token is set.
        if (!mHasGetToken) {
            return;
        }

        HmLogUtil.d(TAG, "initPlayer");
        // getDeviceInfo runs on an io thread and its result is stored in mEZDeviceInfo. Player
        // creation and view setup happen on the main thread. A BaseException from the lookup goes
        // to printPlayError.
        Observable.create(emitter -> emitter.onNext(mEZDeviceInfo = EZOpenSDK.getInstance().getDeviceInfo(mSn)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    try {
                        mPlayer = EZOpenSDK.getInstance().createPlayer(mSn, mEZDeviceInfo.getCameraNum());
                        // Surface and handler are attached before any startPlayback, so frames and
                        // status messages have somewhere to go.
                        mPlayer.setSurfaceHold(mHolder);
                        mPlayer.setHandler(mHandler);
                        // Stopped status lets the first startPlay issue startPlayback.
                        mStatus = 2;
                        if (!mIsPlayBack) {
                            Calendar now = Calendar.getInstance();
                            // The alarm time extra is epoch milliseconds as text; the list opens
                            // on that day, otherwise on today.
                            if (mAlarmTime != null) {
                                now.setTimeInMillis(Long.parseLong(mAlarmTime));
                            }
                            portrait_ys_video_list_view.init(mIsCateEye, now);
                        } else {
                            portrait_ys_back_play_view.init(mIsCateEye);
                        }

                    } catch (Exception e) {
                        Kits.ExceptionUtil.handleException(e);
                    }
                }, throwable -> {
                    if (throwable instanceof BaseException) {
                        printPlayError(((BaseException) throwable).getErrorInfo());
                    } else {
                        HmLogUtil.e(TAG, throwable, "init video error");
                    }
                });


    }

    /**
     * 获取每一天的告警消息
     */
    private void getMonitorMsg(int msgId, int type, Calendar calendar, boolean hasBorder) {
        // Loads one page of alarms for a day, where msgId 0 is the first page. Without hasBorder
        // it shows not found and makes no request; a null result changes nothing.
        if (!hasBorder) {
            handErrorView(ERROR_VIDEO_NOT_FOUND);
            return;
        }
        // The loading indicator is shown only for the first page of a day (msgId 0).
        portrait_ys_video_list_view.setShowLoading(msgId == 0);
        YsApiManager.getAlarmListByDate(mIsCateEye, mSn, msgId, calendar, type, data -> {
            if (data != null) {
                // The intent's message id and alarm time are passed on so the list can pick out
                // that alarm.
                portrait_ys_video_list_view.setVideoList(mMessageId, mAlarmTime, msgId, data, data.size() > 0);
                portrait_ys_video_list_view.setShowLoading(false);
                if (!mIsSelectAlarmFromLive) {
                    if (msgId == 0 && data.isEmpty()) {
                        // An empty first page shows not found 100 ms later, posted through the
                        // surface view.
                        surfaceview.postDelayed(() -> handErrorView(ERROR_VIDEO_NOT_FOUND), 100);
                    }
                }
            }

        });
    }

    @Override
    public void bindEvent() {
        // Keeps the screen on while this activity is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * In portrait, back first ends any recording. It then either returns from full-video mode to
     * the alarm list for the selected date, or closes. In landscape it collapses an open alarm
     * list, otherwise it leaves fullscreen.
     */
    @Override
    public void onBackPressed() {
        if (isPortrait()) {
            if (mIsRecording) {
                saveRecord();
            }
            if (mIsBackToMonitor) {
                mIsBackToMonitor = false;
                mTimeRange = null;
                showSmartMonitorView();
                portrait_ys_video_list_view.init(mIsCateEye, mBackSelectDate);
            } else {
                super.onBackPressed();
            }
        } else {
            if (portrait_ys_video_list_view.isLandscapeVideoListShow()) {
                portrait_ys_video_list_view.showSwitch(true);
            } else {
                setScreenOrientation();
            }
        }
    }

    /**
     * Runs when orientation changes reach the activity instead of recreating it. It adds or clears
     * the fullscreen flag, prepares the calendar for landscape, then relays out through resetUi.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //隐藏全屏
            AppUtil.setActivityDisplayMode(this, false, false);
        } else {
            //为了优化用户体验，横屏下预加载日历控件可能性能好点
            if (!ys_date_select.hasInit()) {
                ys_date_select.init();
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //显示全屏
            AppUtil.setActivityDisplayMode(this, false, true);
        }
        resetUi(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Rewrites constraints for one orientation. Portrait puts the video above the portrait bar
     * with height from 16:9 or the reported ratio and the list under it. Landscape fills the
     * height with video, shows the list at half width, and anchors the recording and save badges
     * above the controls. All params are applied together at the end.
     */
    private void resetUi(boolean isPortrait) {
        ys_navigation_bar.setOrientation(!isPortrait);
        ys_navigation_bar.setTitle(!isPortrait ? mTitle : getString(mIsPlayBack ? R.string.ys_history_video : (mIsCateEye ? R.string.ys_smart_monitor : R.string.ys_video_record)));

        ConstraintLayout.LayoutParams surfaceviewLP = (ConstraintLayout.LayoutParams) surfaceview.getLayoutParams();
        ConstraintLayout.LayoutParams ysRecordingLP = (ConstraintLayout.LayoutParams) ys_recording.getLayoutParams();
        ConstraintLayout.LayoutParams clPlayLP = (ConstraintLayout.LayoutParams) cl_play_control.getLayoutParams();
        ConstraintLayout.LayoutParams videoListLP = (ConstraintLayout.LayoutParams) portrait_ys_video_list_view.getLayoutParams();
        ConstraintLayout.LayoutParams speedLP = (ConstraintLayout.LayoutParams) cl_speed.getLayoutParams();
        ConstraintLayout.LayoutParams saveResultLP = (ConstraintLayout.LayoutParams) ys_save_success.getLayoutParams();
        if (isPortrait) {
            cl_landscape_date_select.setVisibility(View.GONE);
            iv_portrait_play_or_pause.setVisibility(View.VISIBLE);
            iv_portrait_back_ten_second.setVisibility(View.VISIBLE);
            ys_navigation_bar.setVisibility(View.VISIBLE);
            ys_video_portrait_action_bar.setVisibility(View.VISIBLE);
            iv_portrait_fullscreen.setVisibility(View.VISIBLE);
            ys_video_landscape_action_bar.setVisibility(View.GONE);
            surfaceviewLP.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            surfaceviewLP.height = 0;
            // 16:9 is the fallback until MSG_VIDEO_SIZE_CHANGED has filled mVideoSize.
            surfaceviewLP.dimensionRatio = "h,16:9";
            surfaceviewLP.bottomToTop = R.id.ys_video_portrait_action_bar;

            ysRecordingLP.topToTop = R.id.surfaceview;
            // ConstraintSet.UNSET clears the other orientation's anchors so constraints from both
            // modes do not combine.
            ysRecordingLP.bottomToTop = ConstraintSet.UNSET;
            ysRecordingLP.startToStart = ConstraintSet.UNSET;

            videoListLP.topToBottom = R.id.ys_video_portrait_action_bar;
            videoListLP.topToTop = ConstraintSet.UNSET;
            videoListLP.startToStart = ConstraintSet.PARENT_ID;
            videoListLP.matchConstraintPercentWidth = 1;

            clPlayLP.bottomToTop = R.id.ys_video_portrait_action_bar;

            speedLP.matchConstraintPercentWidth = 0.3f;

            portrait_ys_video_list_view.hiddenLandscapeVideoList();

            saveResultLP.topToBottom = R.id.ys_video_portrait_action_bar;
            saveResultLP.bottomToTop = ConstraintSet.UNSET;
            saveResultLP.rightMargin = Kits.Dimens.dpToPxInt(this, 16);
            saveResultLP.matchConstraintPercentWidth = 1;

            //将视频显示窗格大小调整回来
            if (mVideoSize != null) {
                surfaceviewLP.dimensionRatio = String.format("h,%1s:%2s", mVideoSize[0], mVideoSize[1]);
            }
        } else {
            if (!mIsPlayBack) {
                // In landscape, list mode collapses the alarm list, and timeline mode shows the
                // date panel collapsed once laid out.
                portrait_ys_video_list_view.showSwitch(true);
            } else {
                cl_landscape_date_select.setVisibility(View.VISIBLE);
                iv_date_select_switch.setImageResource(R.drawable.ic_list_open);
                cl_landscape_date_select.post(() -> setDateSelectViewShow(false));
            }
            iv_portrait_play_or_pause.setVisibility(View.GONE);
            iv_portrait_fullscreen.setVisibility(View.GONE);
            iv_portrait_back_ten_second.setVisibility(View.GONE);
            ys_video_portrait_action_bar.setVisibility(View.GONE);
            ys_video_landscape_action_bar.setVisibility(View.VISIBLE);

            surfaceviewLP.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            surfaceviewLP.width = 0;
            surfaceviewLP.dimensionRatio = "w,16:9";
            ysRecordingLP.topToTop = ConstraintSet.UNSET;
            ysRecordingLP.bottomToTop = R.id.cl_play_control;
            ysRecordingLP.startToStart = R.id.surfaceview;

            videoListLP.topToBottom = ConstraintSet.UNSET;
            videoListLP.startToStart = ConstraintSet.UNSET;
            videoListLP.topToTop = ConstraintSet.PARENT_ID;
            videoListLP.matchConstraintPercentWidth = 0.5f;

            speedLP.matchConstraintPercentWidth = 0.18f;

            clPlayLP.bottomToTop = R.id.ys_video_landscape_action_bar;

            saveResultLP.topToBottom = ConstraintSet.UNSET;
            saveResultLP.bottomToTop = R.id.cl_play_control;
            saveResultLP.rightMargin = Kits.Dimens.dpToPxInt(this, 30);
            saveResultLP.matchConstraintPercentWidth = 0.45f;

            //将视频显示窗格大小调整回来
            if (mVideoSize != null) {
                surfaceviewLP.dimensionRatio = String.format("w,%1s:%2s", mVideoSize[0], mVideoSize[1]);
            }
        }
        surfaceview.setLayoutParams(surfaceviewLP);
        ys_recording.setLayoutParams(ysRecordingLP);
        cl_play_control.setLayoutParams(clPlayLP);
        portrait_ys_video_list_view.setLayoutParams(videoListLP);
        cl_speed.setLayoutParams(speedLP);
        ys_save_success.setLayoutParams(saveResultLP);
    }


    /**
     * Slides the landscape date panel. Translation 0 shows it, and width minus switch width leaves
     * only the switch visible; for example a 600 px panel with a 48 px switch is moved 552 px.
     * Showing also closes the speed menu and restarts the auto-hide timer. The flag and icon
     * change only when the animation ends.
     */
    private void setDateSelectViewShow(boolean show) {
        if (show) {
            if (cl_speed.getVisibility() == View.VISIBLE) {
                cl_speed.animate().translationX(cl_speed.getMeasuredWidth())
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (cl_speed != null) {
                                    cl_speed.setVisibility(View.GONE);
                                }
                            }
                        })
                        .start();
            }
            hiddeButton();
            cl_landscape_date_select.animate().translationX(0)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (iv_date_select_switch != null) {
                                iv_date_select_switch.setImageResource(R.drawable.ic_list_close);
                                mIsDateSelectViewShow = true;
                            }
                        }
                    });

        } else {
            cl_landscape_date_select.animate().translationX(cl_landscape_date_select.getMeasuredWidth() - iv_date_select_switch.getMeasuredWidth())
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (iv_date_select_switch != null) {
                                iv_date_select_switch.setImageResource(R.drawable.ic_list_open);
                                mIsDateSelectViewShow = false;
                            }
                        }
                    });

        }
    }

    /**
     * 视频播放结束
     */
    private void videoPlayFinish() {
        // setProgress here triggers the seek bar listener, which calls stopBackPlay and sets
        // status 2, so the check below then skips a second stop. Any recording is finalized even
        // when progress was already at the end.
        if (mVideoProgress < mCurrentVideoLength) {
            mVideoProgress = mCurrentVideoLength;
            sb_control.setProgress(mCurrentVideoLength);
            tv_current_time.setText(Kits.Date.sToms(mVideoProgress));
            if (mStatus != 2) {
                stopBackPlay();
            }
        }
        if (mIsRecording) {
            saveRecord();
        }
    }

    /**
     * 播放错误信息解析
     */
    private void printPlayError(Object obj) {
        // Maps error codes: 400901 to the offline view, 395546 and 395416 to the request-limit
        // message, anything else to the network error. A null obj does nothing; an obj that is not
        // ErrorInfo fails the cast and also shows the network error.
        if (obj != null) {
            try {
                ErrorInfo errorInfo = (ErrorInfo) obj;
                HmLogUtil.e(TAG, "萤石平台返回的错误信息是：" + errorInfo);
                if (errorInfo.errorCode == 400901) {
                    //不在线
                    handErrorView(ERROR_DEVICE_OFFLINE);
                } else if (errorInfo.errorCode == 395546 || errorInfo.errorCode == 395416) {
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
     * 根据当前选中的倍速 获取对应的刷新时间
     */
    private int getVideoPeriod() {
        // Milliseconds per played second at the current rate, 1000 divided by the rate; for
        // example 4x gives 250. An unrecognized rate falls back to 1000.
        if (mCurrentRate == EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_1) {
            return 1000;
        } else if (mCurrentRate == EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_2) {
            return 500;
        } else if (mCurrentRate == EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_4) {
            return 250;
        } else if (mCurrentRate == EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_8) {
            return 125;
        }
        return 1000;
    }

    /**
     * 静音按钮控制
     */
    private boolean mIsMute;

    /**
     * Flips the sound: when muted it opens sound, otherwise it closes it, updating both bars and
     * mIsMute. Without a player nothing changes, including mIsMute.
     */
    private void setMute() {
        if (mPlayer != null) {
            if (mIsMute) {
                mPlayer.openSound();
                ys_video_portrait_action_bar.setSoundIcon(R.drawable.ic_sound_on);
                ys_video_landscape_action_bar.setSoundIcon(R.drawable.ic_sound_on);
                mIsMute = false;
            } else {
                mPlayer.closeSound();
                ys_video_portrait_action_bar.setSoundIcon(R.drawable.ic_sound_off);
                ys_video_landscape_action_bar.setSoundIcon(R.drawable.ic_sound_off);
                mIsMute = true;
            }
        }

    }

    /**
     * Saves the mute state, then sets mIsMute false so setMute closes the sound while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();

        mLastIsMute = mIsMute;
        mIsMute = false;
        setMute();

    }

    /**
     * Inverts the saved state before setMute flips it back. Saved false (sound on) becomes true,
     * so setMute opens the sound; saved true closes it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //恢复默认的状态
        mIsMute = !mLastIsMute;
        setMute();
    }


    /**
     * 处理错误view的显示
     */
    private void handErrorView(int errorType) {

        // Shows the overlay for the given type; offline also disables the settings menu and greys
        // out the list or timeline. Not-found and request-limit drop the current alarm, so
        // getPlayStartTime no longer uses it.
        if (errorType == ERROR_NETWORK_ERROR) {
            ys_offline.setVisibility(View.GONE);
            ys_loading.setVisibility(View.GONE);
            cl_not_found.setVisibility(View.GONE);
            ys_retry.setText(R.string.ys_device_network_error);
            ys_retry.setVisibility(View.VISIBLE);
        } else if (errorType == ERROR_DEVICE_OFFLINE) {
            ys_loading.setVisibility(View.GONE);
            ys_retry.setVisibility(View.GONE);
            cl_not_found.setVisibility(View.GONE);
            ys_offline.setVisibility(View.VISIBLE);
            ys_navigation_bar.setMenuEnable(false);
            if (mIsPlayBack) {
                portrait_ys_back_play_view.setOffline(true);
            } else {
                portrait_ys_video_list_view.setOffline(true);
            }
        } else if (errorType == ERROR_VIDEO_NOT_FOUND) {
            ys_loading.setVisibility(View.GONE);
            ys_retry.setVisibility(View.GONE);
            ys_offline.setVisibility(View.GONE);
            cl_not_found.setVisibility(View.VISIBLE);
            tv_not_found.setText(R.string.ys_not_find_video);
            mCurrentAlarm = null;

        } else if (errorType == ERROR_COUNT_LIMIT) {
            ys_loading.setVisibility(View.GONE);
            ys_offline.setVisibility(View.GONE);
            ys_retry.setText(R.string.ys_connect_count_limit);
            ys_retry.setVisibility(View.VISIBLE);
            cl_not_found.setVisibility(View.GONE);
            mCurrentAlarm = null;
        }
        // Reset shared by any error type: stopped status, zeroed times and seek bar, disabled
        // rewind and seek, and the player stopped if it exists.
        cl_play_control.setVisibility(View.GONE);
        tv_current_time.setText(Kits.Date.sToms(0));
        tv_total_time.setText(Kits.Date.sToms(0));
        sb_control.setProgress(0);
        iv_portrait_play_or_pause.setImageResource(R.drawable.ic_video_play);
        ys_video_landscape_action_bar.setPlayOrPauseIcon(R.drawable.ic_video_play);
        iv_portrait_back_ten_second.setAlpha(0.6f);
        iv_portrait_back_ten_second.setEnabled(false);
        sb_control.setEnabled(false);
        mStatus = 2;
        ys_video_portrait_action_bar.setPlayStatus(2);
        ys_video_landscape_action_bar.setPlayStatus(mStatus);
        if (mPlayer != null) {
            mPlayer.stopPlayback();
        }

        if (!mIsPlayBack) {
            portrait_ys_video_list_view.setShowLoading(false);
            portrait_ys_video_list_view.setIsBackPlaying(null);

        } else {
            portrait_ys_back_play_view.setShowLoading(false);
        }
    }

    /**
     * 视频切换成功时的view显示
     */
    private void handSuccessView() {
        // On the first success, mIsMute is set true so setMute opens the sound, and mute taps are
        // accepted from then on.
        if (mIsFirstSetAudio) {
            mIsFirstSetAudio = false;
            //默认进来自动开启声音
            mIsMute = true;
            setMute();

        }
        // Playback has started: overlays are cleared, status becomes 3, the chosen rate is
        // reapplied, controls are enabled, and progress tracking and the auto-hide timer start.
        ys_loading.setVisibility(View.GONE);
        ys_retry.setVisibility(View.GONE);
        ys_offline.setVisibility(View.GONE);
        cl_not_found.setVisibility(View.GONE);
        cl_play_control.setVisibility(View.VISIBLE);
        mStatus = 3;
        iv_portrait_play_or_pause.setImageResource(R.drawable.ic_video_pause);
        ys_video_landscape_action_bar.setPlayOrPauseIcon(R.drawable.ic_video_pause);
        mPlayer.setPlaybackRate(mCurrentRate);
        if (!mIsPlayBack) {
            portrait_ys_video_list_view.setShowLoading(false);
            portrait_ys_video_list_view.setIsBackPlaying(mCurrentAlarm == null ? null : mCurrentAlarm.getMessageId());
        }

        iv_portrait_back_ten_second.setAlpha(1.0f);
        iv_portrait_back_ten_second.setEnabled(true);
        ys_video_portrait_action_bar.setPlayStatus(mStatus);
        ys_video_landscape_action_bar.setPlayStatus(mStatus);
        sb_control.setEnabled(true);
        // The toast is requested by back10SecondPlay through mIsBackTen.
        if (mIsBackTen) {
            showToast(getResources().getString(R.string.ys_back_ten_second));
            mIsBackTen = false;
        }
        updatePlayTime();
        hiddeButton();
    }

    private Disposable mHideButtonDisposable;

    /**
     * Restarts a four-second timer. When it fires while playing, it hides the control strip (and
     * in landscape the navigation and action bars) and slides out the speed menu. If not playing,
     * everything stays visible.
     */
    private void hiddeButton() {
        if (mHideButtonDisposable != null) {
            mHideButtonDisposable.dispose();
        }
        // Disposing the previous timer first keeps at most one pending hide.
        mHideButtonDisposable = Observable.timer(4, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    if (!isVideoPlaying()) {
                        return;
                    }
                    cl_play_control.setVisibility(View.GONE);
                    if (!isPortrait()) {
                        ys_navigation_bar.setVisibility(View.GONE);
                        ys_video_landscape_action_bar.setVisibility(View.GONE);
                    }

                    if (cl_speed.getVisibility() == View.VISIBLE) {
                        cl_speed.animate().translationX(cl_speed.getMeasuredWidth())
                                .setDuration(300)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        if (cl_speed != null) {
                                            cl_speed.setVisibility(View.GONE);
                                        }
                                    }
                                })
                                .start();
                    }
                    mHideButtonDisposable = null;
                })
                .subscribe();

    }


    private boolean mIsBackTen = false;
    private Disposable mTimeDisposable;
    private TimeLineView.TimeRange mTimeRange;


    /**
     * 更新播放时间
     */
    private void updatePlayTime() {
        // Resets the clip length and seek bar max, then polls the player's OSD timestamp once a
        // second on an io thread. Each tick while playing converts the timestamp to seconds from
        // the clip start, moves the timeline pointer in timeline mode, and counts ticks without
        // progress.
        if (mTimeDisposable != null) {
            mTimeDisposable.dispose();
        }
        mCurrentVideoLength = getVideoLength();
        tv_current_time.setText(Kits.Date.sToms(mVideoProgress));
        tv_total_time.setText(Kits.Date.sToms(mCurrentVideoLength));
        sb_control.setMax(mCurrentVideoLength);
        mStopPlayFlag = 0;
        mTimeDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .map(aLong -> {
                    // -1 stands for no player or no OSD time; the subscriber ignores it.
                    if (mPlayer == null || mPlayer.getOSDTime() == null) {
                        return -1L;
                    }
                    return mPlayer.getOSDTime().getTimeInMillis();

                }) // 每秒获取一次OSD时间，进行时间更新
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(aLong -> {
                    Calendar startTime = getPlayStartTime();
                    if (aLong > -1 && mStatus == 3 && startTime != null) {
                        Calendar current = Calendar.getInstance();
                        current.setTimeInMillis(aLong);
                        if (mIsPlayBack) {
                            portrait_ys_back_play_view.pointToTime(current, false);
                        }
                        // 更新视频时间
                        int currentProgress = (int) (Long.valueOf(aLong - startTime.getTimeInMillis() + 1 * 1000) / 1000);
                        // Worked progress: a clip starting at 10:00:00 with an OSD time of
                        // 10:00:41.500 gives (41500 + 1000) / 1000 = 42 seconds.
                        tv_current_time.setText(Kits.Date.sToms(currentProgress));
                        if (currentProgress != mVideoProgress) {
                            mVideoProgress = currentProgress;
                            sb_control.setProgress(mVideoProgress);
                            //有OSDTime代表实时时间戳有变动 所以清0
                            mStopPlayFlag = 0;
                        } else {
                            //10秒钟未播放视频时必须直接停止
                            if (++mStopPlayFlag >= 10) {
                                // After ten ticks without change, progress is forced to the
                                // length. The seek bar listener then sees a programmatic value at
                                // the length and calls stopBackPlay.
                                mVideoProgress = mCurrentVideoLength;
                                sb_control.setProgress(mVideoProgress);
                                tv_current_time.setText(Kits.Date.sToms(mVideoProgress));
                                mStopPlayFlag = 0;
                                HmLogUtil.d(TAG, "10秒钟没有播放, 直接结束");
                            }
                        }
                    }
                });
    }


    /**
     * Length in whole seconds of the current source, with mTimeRange taking precedence over
     * mCurrentAlarm. For example, 10:00:00 to 10:04:59.900 gives 299. With no source, or an alarm
     * missing either time, it is 0.
     */
    private int getVideoLength() {
        long videoLength = 0;
        if (mTimeRange != null) {
            //持续时间等于 结束时间减开始时间
            videoLength = mTimeRange.mEndTime.getTimeInMillis() - mTimeRange.mStartTime.getTimeInMillis();

        } else if (mCurrentAlarm != null && mCurrentAlarm.getEndTime() != null && mCurrentAlarm.getStartTime() != null) {
            videoLength = mCurrentAlarm.getEndTime().getTimeInMillis() - mCurrentAlarm.getStartTime().getTimeInMillis();
        }

        return (int) (videoLength / 1000);
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        // Plays the whole current clip from progress 0. It returns without a clip, player or SN,
        // and shows the retry overlay when the network is disconnected. startPlayback is issued
        // only for status 4, 2, 5 or 0, so a call while playing (3) has no effect.
        if ("disconnect".equals(Kits.NetWork.getNetworkTypeName(this))) {
            handErrorView(ERROR_NETWORK_ERROR);
            return;
        }
        Calendar startTime = getPlayStartTime();
        Calendar endTime = getPlayEndTime();
        if (startTime == null || endTime == null) {
            return;
        }
        HmLogUtil.d(TAG, "startBackPlay mStatus=" + mStatus, "开始时间：" + startTime.getTime().toLocaleString(), "结束时间：" + endTime.getTime().toLocaleString());

        if (mPlayer == null || mSn == null) {
            return;
        }
        if (mStatus == 4 || mStatus == 2 || mStatus == 5 || mStatus == 0) {
            showVideoLoading();
            mVideoProgress = 0;
            sb_control.setProgress(0);
            mPlayer.startPlayback(startTime, endTime);
        }
    }

    /**
     * Loading state: hides the other overlays, disables seek and rewind, and sets both bars to
     * status 1.
     */
    private void showVideoLoading() {
        ys_loading.setVisibility(View.VISIBLE);
        cl_not_found.setVisibility(View.GONE);
        ys_retry.setVisibility(View.GONE);
        ys_offline.setVisibility(View.GONE);
        sb_control.setEnabled(false);
        iv_portrait_back_ten_second.setAlpha(0.6f);
        iv_portrait_back_ten_second.setEnabled(false);
        ys_video_portrait_action_bar.setPlayStatus(1);
        ys_video_landscape_action_bar.setPlayStatus(1);
    }

    /**
     * Returns a clone, so callers such as seekBackPlay can add seconds without moving the stored
     * range. mTimeRange wins over the alarm, and the result is null when neither is set.
     */
    private Calendar getPlayStartTime() {
        if (mTimeRange != null) {
            return (Calendar) mTimeRange.mStartTime.clone();
        } else if (mCurrentAlarm != null && mCurrentAlarm.getStartTime() != null) {
            return (Calendar) mCurrentAlarm.getStartTime().clone();
        }
        return null;
    }

    /**
     * Same precedence and cloning as getPlayStartTime, for the clip end.
     */
    private Calendar getPlayEndTime() {
        if (mTimeRange != null) {
            return (Calendar) mTimeRange.mEndTime.clone();
        } else if (mCurrentAlarm != null && mCurrentAlarm.getEndTime() != null) {
            return (Calendar) mCurrentAlarm.getEndTime().clone();
        }
        return null;
    }

    /**
     * Toggled by saveRecord. It also stops the elapsed-time counter through takeWhile once it
     * turns false.
     */
    private boolean mIsRecording = false;
    private Disposable mRecordDisposable;

    //当前录制时长（秒）
    private long mCurrentRecordTime;
    /**
     * Cache file being recorded to; it is handed to SaveUtils for the album when recording stops.
     */
    private File mRecordSaveFile;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ys_back_play;
    }

    /**
     * Tears down in order: close the sound if open, stop any recording, stop and release the
     * player, dispose the timers, then unregister the MQTT and bus listeners.
     */
    @Override
    protected void onDestroy() {
        if (mPlayer != null) {
            if (!mIsMute) {
                mPlayer.closeSound();
            }
            if (mIsRecording) {
                mPlayer.stopLocalRecord();
                mIsRecording = false;
            }
            mPlayer.stopPlayback();
            mPlayer.release();
        }
        if (mRecordDisposable != null) {
            mRecordDisposable.dispose();
        }
        if (mTimeDisposable != null) {
            mTimeDisposable.dispose();
        }

        if (mHideButtonDisposable != null) {
            mHideButtonDisposable.dispose();
        }

        MqttManager.getMqttManager().unRegisterDevOnOfflineListener(mOnDeviceOnlineListener);

        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * 设置屏幕定向
     */
    private void setScreenOrientation() {
        // Switches the requested orientation between sensor landscape and portrait, and updates
        // mIsPortrait immediately rather than when the configuration change arrives.
        if (isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            mIsPortrait = false;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mIsPortrait = true;
        }
    }

    private boolean isPortrait() {
        return mIsPortrait;
    }


    /**
     * The surface callbacks keep mHolder and the player's surface in step, so a player created
     * later in initPlayer gets the current holder. On destroy the player is detached from the
     * surface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mPlayer != null) {
            mPlayer.setSurfaceHold(holder);
        }
        mHolder = holder;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mPlayer != null) {
            mPlayer.setSurfaceHold(holder);
        }
        mHolder = holder;

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mPlayer != null) {
            mPlayer.setSurfaceHold(null);
        }
        mHolder = null;
    }

    /**
     * 保存当前画面
     */
    private void saveCapture() {
        // Captures the player's current frame and saves it to the album, then shows the
        // saved-image badge. A null frame, including no player, is only logged.
        Bitmap bitmap = getLastFrame();

        if (bitmap != null) {
            SaveUtils.saveBitmapToAlbum(this, bitmap, uri -> ys_save_success.show(bitmap, "image", uri));
        } else {
            HmLogUtil.d(TAG, "saveCapture failed lastFrame = null");
        }
    }

    /**
     * 保存或者停止录制
     */
    private void saveRecord() {
        // Toggles local recording. Stopping disposes the counter and, if the player stops cleanly,
        // saves the cache file to the album with a duration of counter seconds times 1000.
        // Starting creates a new cache file and, if the player accepts it, shows the badge and the
        // counter.
        if (mPlayer == null) {
            return;
        }
        if (mIsRecording) {
            ys_video_portrait_action_bar.setRecordIcon(R.drawable.ic_record);
            ys_video_landscape_action_bar.setRecordIcon(R.drawable.ic_record);
            ys_recording.setVisibility(View.GONE);
            if (mRecordDisposable != null) {
                mRecordDisposable.dispose();
            }
            if (mPlayer.stopLocalRecord()) {
                mIsRecording = false;
                SaveUtils.saveVideoToAlbum(this, mRecordSaveFile, mCurrentRecordTime * 1000, uri -> ys_save_success.show(getLastFrame(), "video", uri));
            } else {
                showToast(getString(R.string.ys_start_record_failed));
            }
        } else {
            ys_video_portrait_action_bar.setRecordIcon(R.drawable.ic_stop_record);
            ys_video_landscape_action_bar.setRecordIcon(R.drawable.ic_stop_record);
            mRecordSaveFile = SaveUtils.newVideoFileInAppCache(this);
            if (mPlayer.startLocalRecordWithFile(mRecordSaveFile.getAbsolutePath())) {
                //开启录制时间更新
                mIsRecording = true;
                ys_recording.setVisibility(View.VISIBLE);
                // The counter emits 1, 2, 3 and so on, once per second, and ends when mIsRecording
                // turns false.
                mRecordDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                        .takeWhile(aLong -> mIsRecording)
                        .map(aLong -> aLong + 1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            mCurrentRecordTime = aLong;
                            ys_recording.setText(Kits.Date.sToHms(aLong));
                        });
            } else {
                showToast(getString(R.string.ys_start_record_failed));
            }
        }
    }

    /**
     * Null when no player exists.
     */
    private Bitmap getLastFrame() {
        return mPlayer == null ? null : mPlayer.capturePicture();
    }
}
