/*
 * Runs an incoming call screen for the device named by the SN extra. It rings for up to 30
 * seconds, fetches an account token for the FAMILY_ID extra, sets it on EZOpenSDK and starts a
 * silent live video stream on the SurfaceView. Answering asks for the microphone permission, stops
 * the ring and opens a second player for two-way voice, which must report success within 60
 * seconds. Player results arrive as messages on YsVideoHandler, which updates the views and the
 * shared mStatus field that keeps startRealPlay from starting twice. After playback succeeds, a
 * 50-second timer opens a 10-second countdown that ends the call unless the user continues.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.ysbind.api.YsApiManager;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.YsCallingEvent;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.PermissionUtil;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.binddevice.view.ys.YsLoadingView;
import com.syvovio.superapp.binddevice.view.ys.YsOfflineView;
import com.syvovio.superapp.binddevice.view.ys.YsRetryView;
import com.syvovio.superapp.utility.AppUtil;
import com.syvovio.superapp.utility.StaticInnerHandler;
import com.syvovio.superapp.utility.eventbus.BusProvider;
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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class YsCatEyeCallingActivity extends BaseActivity implements SurfaceHolder.Callback {
    private static final String TAG = "YsCatEyeCallingActivity";
    /**
     * Live video player; it is created in initVideoPlayer with its sound closed, so it only
     * carries the picture.
     */
    private EZPlayer mVideoPlayer;
    /**
     * Voice talk player, created only after the user answers and the microphone permission is
     * granted.
     */
    private EZPlayer mTalkPlayer;
    @BindView(R.id.surfaceview)
    SurfaceView surfaceview;
    @BindView(R.id.ys_loading)
    YsLoadingView ys_loading;
    @BindView(R.id.ys_retry)
    YsRetryView ys_retry;
    @BindView(R.id.ys_offline)
    YsOfflineView ys_offline;
    @BindView(R.id.iv_receive)
    ImageView iv_receive;
    @BindView(R.id.tv_receive)
    TextView tv_receive;
    /**
     * Receives both players' SDK callbacks; it must exist before either player is created, because
     * each player is handed this handler.
     */
    private YsVideoHandler mHandler;
    private SurfaceHolder mHolder;
    /**
     * 是否已静音
     */
    private boolean mIsMute;
    /**
     * 是否已接通
     */
    private boolean mIsSpeaking;

    /**
     * Filled from getCameraNum of the device info on a background thread and then passed to
     * createPlayer for both players.
     */
    private int mCameraId;
    private String mDevSn;

    /**
     * Playback state: 0 before any play, 3 once startRealPlay has fired or playback has succeeded,
     * 4 after handErrorView; startRealPlay starts only from 0, 4 or 5.
     */
    private int mStatus;

    /**
     * 网络断网
     */
    private static final int ERROR_NETWORK_ERROR = 1;
    /**
     * 设备断网
     */
    private static final int ERROR_DEVICE_OFFLINE = 3;
    @BindView(R.id.cl_electricity)
    ConstraintLayout cl_electricity;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_speaking)
    LinearLayout ll_speaking;
    /**
     * 50-second timer that leads to the electricity countdown; it is replaced each time
     * resolve50sDialog runs.
     */
    private Disposable mElectricityDisposable;
    /**
     * One-second countdown from 10 to 0 that ends the call when it reaches 0.
     */
    private Disposable mCountdownDisposable;
    @BindView(R.id.tv_electricity_tips)
    TextView tv_electricity_tips;
    @BindView(R.id.ys_receive_loading)
    YsLoadingView ys_receive_loading;
    private String mMessageId;
    private String mFamilyId;
    /**
     * 30-second ring timeout that finishes the activity if the call is not answered.
     */
    private Disposable mRingtoneDisposable;
    private MediaPlayer mMediaPlayer;
    /**
     * 60-second limit for the voice talk to report success; talkSuccess cancels it.
     */
    private Disposable mTalkDisposable;
    @BindView(R.id.tv_position)
    TextView tv_position;

    /**
     * Routes every button on the call screen; the answer button doubles as the mute toggle once
     * the voice talk is connected.
     */
    @OnClick({R.id.iv_receive, R.id.iv_hang_up, R.id.tv_hang_up, R.id.ys_retry, R.id.tv_stop_now, R.id.tv_continue, R.id.tv_receive, R.id.ys_offline})
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.iv_receive:
            case R.id.tv_receive:
                // The receive spinner is visible while the talk is connecting, so taps then are
                // ignored and cannot open a second talk player.
                if (ys_receive_loading.getVisibility() == View.GONE) {
                    if (mIsSpeaking) {
                        setMute();
                    } else {
                        startTalk();
                    }
                }

                break;
            case R.id.iv_hang_up:
            case R.id.tv_hang_up:
                finish();
                break;
            case R.id.tv_stop_now:
                ToastUtils.show(R.string.ys_calling_interrupt);
                finish();
                break;
            case R.id.tv_continue:
                cl_electricity.setVisibility(View.GONE);
                // Restarts a fresh 50-second window, because resolve50sDialog disposes the old
                // timer and countdown first.
                resolve50sDialog();
                break;
            case R.id.ys_retry:
                // With no network, the loading view is shown for 2 seconds and then the error path
                // runs, which also finishes the screen; otherwise playback is attempted again.
                if("disconnect".equals(Kits.NetWork.getNetworkTypeName(this))){
                    showVideoLoading();
                    Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> {
                        handErrorView(ERROR_NETWORK_ERROR);
                    }).subscribe();
                } else {
                    startRealPlay();
                }
                break;
        }
    }

    private void startTalk() {
        // Everything below runs only when RECORD_AUDIO is granted; a denial leaves the screen
        // ringing.
        PermissionUtil.requestPermission(this, Manifest.permission.RECORD_AUDIO, true, (granted, shouldShow) -> {
            if (granted) {
                ys_receive_loading.setVisibility(View.VISIBLE);
                // Stops the ring and cancels the 30-second timeout, so an answered call is not
                // ended by the ring timer.
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                }
                if (mRingtoneDisposable != null) {
                    mRingtoneDisposable.dispose();
                }
                mTalkPlayer = EZOpenSDK.getInstance().createPlayer(mDevSn, mCameraId);
                mTalkPlayer.setHandler(mHandler);
                mTalkPlayer.openSound();
                mTalkPlayer.setSpeakerphoneOn(true);
                mTalkPlayer.startVoiceTalk();
                // Reports status 2 for this call's message id to the server.
                YsApiManager.updateCatEyeCallingStatus(mMessageId, 2, null);
                // If MSG_REALPLAY_VOICETALK_SUCCESS does not arrive within 60 seconds, the talk
                // player is closed and the call ends with a network error toast.
                mTalkDisposable = Observable.timer(60, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> {
                    if (mTalkPlayer != null) {
                        mTalkPlayer.closeSound();
                        mTalkPlayer.stopVoiceTalk();
                        mTalkPlayer.release();
                    }
                    finish();
                    ToastUtils.show(R.string.ys_device_network_error);
                }).subscribe();
            }
        });

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Order matters: views are bound and the device listener registered before the intent is
        // read, and mHandler is created before the token request that leads to player creation.
        ButterKnife.bind(this);
        AppUtil.setActivityDisplayMode(this, true, false);
        //注册设备上下线监听回调
        registerDeviceStatusListener();
        mHandler = new YsVideoHandler(this);
        initData(getIntent());
        loadingComplete();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HmLogUtil.d(TAG, "onNewIntent", "暂时不处理通话中又有呼叫的情况");
    }

    /**
     * Reads the call's extras and starts the ring at once, then requests the token that starts the
     * video; the YsCallingEvent posted on the bus carries the device serial.
     */
    private void initData(Intent intent) {
        playRingtone();
        mDevSn = intent.getStringExtra("SN");
        mFamilyId = intent.getStringExtra("FAMILY_ID");
        mMessageId = intent.getStringExtra("MESSAGE_ID");
        HmLogUtil.d(TAG, "initData", intent.getExtras().toString());
        String catEyePosition = intent.getStringExtra("POSITION");
        tv_position.setText(catEyePosition);
        getToken();
        BusProvider.getBus().post(new YsCallingEvent(mDevSn));
    }

    private void playRingtone() {
        try {
            // A failure to create or start the ring is only logged; the 30-second timeout below is
            // set either way.
            mMediaPlayer = MediaPlayer.create(this, R.raw.ys_cat_eye_calling_ringtones);
            mMediaPlayer.start();
        } catch (Exception e) {
            HmLogUtil.e(TAG, e, "playRingtone error");
        }
        mRingtoneDisposable = Observable.timer(30, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnComplete(this::finish).subscribe();
    }

    /**
     * 当前直播是否在播放中
     */
    private boolean isLivePlaying() {
        // Status 3 is set by startRealPlay as soon as play is requested and again by
        // handSuccessView, so this is true while starting as well as while playing.
        return mStatus == 3;
    }

    private void registerDeviceStatusListener() {
        MqttManager.getMqttManager().registerDevOnOfflineListener(mOnDeviceOnlineListener);
    }

    /**
     * Device callbacks only act when the serial matches mDevSn; offline and unbind hand their work
     * to the UI thread before touching views.
     */
    private final OnDeviceOnlineListener mOnDeviceOnlineListener = new OnDeviceOnlineListener() {
        @Override
        public void onDeviceOnLine(String sn) {
            HmLogUtil.d(TAG, String.format("收到设备上线消息，sn是：%s", sn));
            // Only this device's online message restarts playback; the startRealPlay guards decide
            // whether it runs.
            if (sn.equals(mDevSn)) {
                startRealPlay();
            }
        }

        @Override
        public void onDeviceOffLine(String sn) {
            HmLogUtil.d(TAG, String.format("收到设备下线消息，sn是：%s", sn));
            runOnUiThread(() -> {
                if (sn.equals(mDevSn)) {
                    // The device for this call went offline, so the call ends with a network error
                    // toast.
                    ToastUtils.show(R.string.ys_cat_eye_network_error);
                    finish();
                }
            });
        }

        @Override
        public void onUpDeiceList(String snList) {

        }

        @Override
        public void onDeviceUnbind(String sn) {
            HmLogUtil.d(TAG, String.format("收到设备解绑消息，sn是：%s", sn));
            runOnUiThread(() -> {
                if (sn.equals(mDevSn)) {
                    // The device was unbound, so the app goes back to its home screen.
                    ActivityUtils.backHome();
                }
            });
        }
    };

    /**
     * Fetches the account token for mFamilyId and sets it on the SDK only when none is set, the
     * current one is empty, or it differs; the video player is built only after that.
     */
    private void getToken() {
        HttpNetWork.getInstance().get("https://gateway.vendor.example/gateway/ysdev/api/ys/account/token/" + mFamilyId, (responseBean, response) -> {
            JSONObject jsonObject = JsonUtil.getJsonObjFromJsonObj(response, "data");
            if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("accountToken"))) {
                String newToken = jsonObject.optString("accountToken");

                EZAccessToken currentEZAccessToken = EZOpenSDK.getInstance().getEZAccessToken();
                if (currentEZAccessToken == null || TextUtils.isEmpty(currentEZAccessToken.getAccessToken()) || !newToken.equals(currentEZAccessToken.getAccessToken())) {
                    EZOpenSDK.getInstance().setAccessToken(newToken);
                }
                initVideoPlayer();
            } else {
                ToastUtils.show(R.string.ys_cat_eye_network_error);
                finish();
            }
        }, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int i, String s) {
                ToastUtils.show(R.string.ys_cat_eye_network_error);
                finish();
            }
        }, this);
    }

    /**
     * The SDK call runs on an io thread, and its boolean result is only logged, so a failed level
     * change does not stop playback.
     */
    private void setVideoLevel(final int videoLevel) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                emitter.onNext(EZOpenSDK.getInstance().setVideoLevel(mDevSn, mCameraId, videoLevel));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            boolean setLeveSuccess = (boolean) result;
            HmLogUtil.d(TAG, "setVideoLevel result=" + setLeveSuccess);
        }, throwable -> {
            HmLogUtil.e(TAG, throwable, "setVideoLevel error");
        });

    }

    @Override
    public void reTry() {
        getToken();
        super.reTry();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        setView();
    }

    /**
     * Registers this activity for surface callbacks, so mHolder follows the surface as it is
     * created, changed and destroyed.
     */
    private void setView() {
        mHolder = surfaceview.getHolder();
        mHolder.addCallback(this);
    }

    /**
     * Looks up the device info on an io thread to get the camera number, then builds and starts
     * the video player on the main thread. The chain is bound to the activity lifecycle with
     * bindToLifecycle.
     */
    private void initVideoPlayer() {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                EZDeviceInfo deviceInfo = EZOpenSDK.getInstance().getDeviceInfo(mDevSn);
                mCameraId = deviceInfo.getCameraNum();
                emitter.onNext(mCameraId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(o -> {
            try {
                setVideoLevel(EZConstants.EZVideoLevel.VIDEO_LEVEL_SUPERCLEAR.getVideoLevel());
                mVideoPlayer = EZOpenSDK.getInstance().createPlayer(mDevSn, mCameraId);
                mVideoPlayer.setSurfaceHold(mHolder);
                mVideoPlayer.closeSound();
                mVideoPlayer.setHandler(mHandler);
                startRealPlay();
            } catch (Exception e) {
                Kits.ExceptionUtil.handleException(e);
            }
        }, throwable -> {
            // SDK exceptions go through printPlayError, which shows a toast and finishes; other
            // errors are only logged.
            if (throwable instanceof BaseException) {
                printPlayError(((BaseException) throwable).getErrorInfo());
            } else {
                HmLogUtil.e(TAG, throwable, "init video error");
            }
        });
    }

    @Override
    protected void onPause() {
        // Forcing mIsMute to false makes setMute take its closing branch, so leaving the screen
        // turns the microphone off whenever both players exist.
        mIsMute = false;
        setMute();
        super.onPause();
    }

    @Override
    public void bindEvent() {
        HmLogUtil.d(TAG, "onCreate-bindEvent");
        // Keeps the screen on for the whole call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ys_cat_eye_calling;
    }

    private static class YsVideoHandler extends StaticInnerHandler<YsCatEyeCallingActivity> {

        public YsVideoHandler(YsCatEyeCallingActivity activity) {
            super(activity);
        }

        @Override
        public void handlerMessage(YsCatEyeCallingActivity activity, @NonNull Message msg) {
            // Messages that arrive while the activity is finishing are dropped, so no views are
            // touched after finish.
            if (activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                //这里我们可以从callback回调中获取到相应的播放直播的状态，以及操作的返回结果
                case EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS:
                    HmLogUtil.d(TAG, "萤石SDK回调 MSG_REALPLAY_PLAY_SUCCESS ");
                    activity.handSuccessView();
                    break;
                case EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL:
                    activity.printPlayError(msg.obj);
                    break;
                case EZConstants.EZRealPlayConstants.MSG_SET_VEDIOMODE_SUCCESS:
                    HmLogUtil.d(TAG, "萤石SDK回调 MSG_SET_VEDIOMODE_SUCCESS ");
                    break;
                case EZConstants.EZRealPlayConstants.MSG_SET_VEDIOMODE_FAIL:
                    HmLogUtil.d(TAG, "萤石SDK回调 MSG_SET_VEDIOMODE_FAIL ", (String) msg.obj);
                    break;
                case EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_SUCCESS:
                    HmLogUtil.d(TAG, "萤石SDK回调 MSG_REALPLAY_VOICETALK_SUCCESS ");
                    activity.talkSuccess();
                    break;
                case EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_FAIL:
                    activity.printPlayError(msg.obj);
                    break;
                // msg.obj is read as "width:height"; for example "1920:1080" becomes the dimension
                // ratio "h,1920:1080", so the surface follows the stream's aspect.
                case EZConstants.EZRealPlayConstants.MSG_VIDEO_SIZE_CHANGED:
                    String changedStr = (String) msg.obj;
                    HmLogUtil.d(TAG, "萤石SDK回调 MSG_VIDEO_SIZE_CHANGED ", changedStr);
                    String[] split = changedStr.split(":");
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) activity.surfaceview.getLayoutParams();
                    layoutParams.dimensionRatio = String.format("h,%1s:%2s", split[0], split[1]);
                    activity.surfaceview.setLayoutParams(layoutParams);
                    break;
            }
        }
    }

    /**
     * Switches the screen to the talking layout, turns the answer button into a mute button and
     * cancels the 60-second talk timeout.
     */
    private void talkSuccess() {
        mIsSpeaking = true;
        tv_title.setVisibility(View.GONE);
        ll_speaking.setVisibility(View.VISIBLE);
        tv_receive.setText(R.string.ys_mute);
        iv_receive.setImageResource(R.drawable.ic_mute);
        ys_receive_loading.setVisibility(View.GONE);
        if (mTalkDisposable != null) {
            mTalkDisposable.dispose();
        }
    }


    /**
     * A null message object is ignored. Error code 360010 shows the ys_member_talking message, and
     * every other code shows the network error; both then finish. An object that is not an
     * ErrorInfo fails the cast, and that exception is handed to the exception handler.
     */
    private void printPlayError(Object msgObj) {
        if (null != msgObj) {
            try {
                ErrorInfo errorInfo = (ErrorInfo) msgObj;
                HmLogUtil.d(TAG, String.format(Locale.getDefault(), "播放失败，萤石平台返回的错误码是：%s,错误信息是：%s:", errorInfo.errorCode, errorInfo.description));
                if (errorInfo.errorCode == 360010) {
                    ToastUtils.show(R.string.ys_member_talking);
                    finish();
                } else {
                    ToastUtils.show(R.string.ys_cat_eye_network_error);
                    finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Kits.ExceptionUtil.handleException(e);
            }
        }
    }

    /**
     * Does nothing until both players exist. When muted it opens the talk microphone and shows the
     * mute icon; otherwise it closes the microphone and shows the receive icon.
     */
    private void setMute() {
        if (mVideoPlayer != null && mTalkPlayer != null) {
            if (mIsMute) {
                mTalkPlayer.openVoiceTalkMicrophone();
                iv_receive.setImageResource(R.drawable.ic_mute);
                tv_receive.setText(R.string.ys_mute);
                mIsMute = false;
            } else {
                mTalkPlayer.closeVoiceTalkMicrophone();
                iv_receive.setImageResource(R.drawable.ic_receive);
                tv_receive.setText(R.string.ys_receive);
                mIsMute = true;
            }
        }
    }

    /**
     * Shows the view for the given error, sets status 4 and always finishes, so the error view is
     * only visible briefly; codes other than 1 and 3 change no views.
     */
    private void handErrorView(int errCode) {
        if (errCode == ERROR_NETWORK_ERROR) {
            ys_offline.setVisibility(View.GONE);
            ys_loading.setVisibility(View.GONE);
            ys_retry.setText(R.string.ys_device_network_error);
            ys_retry.setVisibility(View.VISIBLE);
        } else if (errCode == ERROR_DEVICE_OFFLINE) {
            ys_loading.setVisibility(View.GONE);
            ys_retry.setVisibility(View.GONE);
            ys_offline.setVisibility(View.VISIBLE);
        }
        mStatus = 4;
        finish();
    }

    /**
     * Playback succeeded: all overlays are hidden, status becomes 3 and the 50-second countdown
     * window starts.
     */
    private void handSuccessView() {
        ys_loading.setVisibility(View.GONE);
        ys_retry.setVisibility(View.GONE);
        ys_offline.setVisibility(View.GONE);
        mStatus = 3;
        resolve50sDialog();
    }


    /**
     * Cancels any running timer and countdown before starting a new 50-second timer, so repeated
     * successes or a tap on continue never leave two countdowns running.
     */
    private void resolve50sDialog() {
        if (mElectricityDisposable != null) {
            mElectricityDisposable.dispose();
        }
        if (mCountdownDisposable != null) {
            mCountdownDisposable.dispose();
        }
        mElectricityDisposable = Observable.timer(50, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(l -> showElectricity());
    }

    private void showElectricity() {
        // Runs only while the status is 3; after an error the timer firing does nothing.
        if (isLivePlaying()) {
            cl_electricity.setVisibility(View.VISIBLE);
            tv_electricity_tips.setText(getResources().getString(R.string.ys_electricity_tips, 10));
            // take(11) emits 0 to 10 and the map turns them into 10, 9, …, 0, so the tip counts
            // down for about 10 seconds and the call ends at 0, about 60 seconds after playback
            // started.
            mCountdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS).take(11).map(o -> 10 - o).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(aLong -> {
                tv_electricity_tips.setText(getResources().getString(R.string.ys_electricity_tips, aLong));
                if (aLong == 0) {
                    ToastUtils.show(R.string.ys_calling_interrupt);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        HmLogUtil.d(TAG, "onResume");
        // Safe to call on every resume: the status check in startRealPlay skips it while the
        // status is 3.
        startRealPlay();
        super.onResume();

    }

    private void showVideoLoading() {
        ys_loading.setVisibility(View.VISIBLE);
        ys_retry.setVisibility(View.GONE);
        ys_offline.setVisibility(View.GONE);
    }

    /**
     * The status is set to 3 right after the request, before the SDK reports success, so later
     * calls from onResume, surface changes, network changes or device online do nothing. For
     * example, the first call after initVideoPlayer sees 0 and starts play, while a later onResume
     * sees 3 and skips.
     */
    private void startRealPlay() {
        if("disconnect".equals(Kits.NetWork.getNetworkTypeName(this))){
            handErrorView(ERROR_NETWORK_ERROR);
            return;
        }
        HmLogUtil.d(TAG, "startRealPlay");
        if (mVideoPlayer != null && (mStatus == 4 || mStatus == 5 || mStatus == 0)) {
            // The SDK start call runs on an io thread; the observable never emits, and the outcome
            // comes back as handler messages.
            Observable.create(emitter -> mVideoPlayer.startRealPlay()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe();
            showVideoLoading();
            mStatus = 3;
        }
    }

    @Override
    public void netWorkChange(String activeNet) {
        HmLogUtil.d(TAG,"netWorkChange",activeNet);
        if(activeNet.equals("NET_MOBILE")){
            //2G、3G、4G网络
            startRealPlay();
        } else if (activeNet.equals("NET_NONE")) {
            //无网络
            handErrorView(ERROR_NETWORK_ERROR);
        } else {
            //wifi、以太网||其他
            startRealPlay();
        }
    }

    @Override
    protected void onStop() {
        HmLogUtil.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mMediaPlayer != null) {
            // The ring player may already have been stopped and released in startTalk, so this is
            // wrapped to keep the rest of the cleanup running.
            try {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.closeSound();
            mVideoPlayer.stopRealPlay();
            mVideoPlayer.release();
        }
        if (mTalkPlayer != null) {
            mTalkPlayer.closeSound();
            mTalkPlayer.stopVoiceTalk();
            mTalkPlayer.release();
        }

        if (mElectricityDisposable != null) {
            mElectricityDisposable.dispose();
        }
        if (mCountdownDisposable != null) {
            mCountdownDisposable.dispose();
        }
        if (mRingtoneDisposable != null) {
            mRingtoneDisposable.dispose();
        }
        if (mTalkDisposable != null) {
            mTalkDisposable.dispose();
        }
        MqttManager.getMqttManager().unRegisterDevOnOfflineListener(mOnDeviceOnlineListener);
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        HmLogUtil.d(TAG, "surfaceCreated");
        if (mVideoPlayer != null) {
            mVideoPlayer.setSurfaceHold(surfaceHolder);
        }
        mHolder = surfaceHolder;

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        HmLogUtil.d(TAG, "surfaceChanged");
        if (mVideoPlayer != null) {
            mVideoPlayer.setSurfaceHold(surfaceHolder);
        }
        mHolder = surfaceHolder;
        // A surface change restarts playback unless the status is already 3.
        if (mStatus != 3) {
            startRealPlay();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        HmLogUtil.d(TAG, "surfaceDestroyed");
        // Detaches the surface from the video player so it does not draw to a destroyed surface.
        if (mVideoPlayer != null) {
            mVideoPlayer.setSurfaceHold(null);
        }
        mHolder = null;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void onBackPressed() {
        //禁用返回键
    }
}
