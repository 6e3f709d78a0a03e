/*
 * Runs a three-step device onboarding screen. It reads the saved device record and starts the
 * EZOpenSDK access-point Wi-Fi configuration with the home network credentials, and it arms a
 * 90-second timer that ends in an error screen. SDK callbacks are moved onto the UI thread and
 * advance the step list: step 1 when the device accepts the Wi-Fi settings, step 2 when it reaches
 * the platform, and step 3 after a server add request succeeds or when the device was already
 * added. Each failure path calls stopBind and swaps the adding panels for the error panels, while
 * success opens the success page and finishes.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.thirdbind.BindErrorHelpActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.fragment.QuitBindFragment;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.YsDeviceInfo;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.WifiGlobalManager;
import com.syvovio.superapp.binddevice.view.CircleProgress;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.InNetStatUtil;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.router.Router;
import com.ezviz.sdk.configwifi.EZConfigWifiErrorEnum;
import com.ezviz.sdk.configwifi.EZConfigWifiInfoEnum;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.wificonfig.APWifiConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 萤石设备添加FlowActivity【三步】
 */
public class BindActivity extends BaseActivity {
    private static final String TAG = "BindActivity";
    
    @BindView(R.id.ib_back)
    ImageButton           mIbBack;
    @BindView(R.id.tv_title)
    TextView              mTvTitle;
    @BindView(R.id.progress)
    CircleProgress        mProgress;
    @BindView(R.id.bt_retry)
    Button                mBtRetry;
    @BindView(R.id.tv_help)
    TextView              mTvHelp;
    @BindView(R.id.cl_add_top)
    ConstraintLayout      mClAddTop;
    @BindView(R.id.cl_add_bottom)
    ConstraintLayout      mClAddBottom;
    @BindView(R.id.cl_error_top)
    ConstraintLayout      mClErrorTop;
    @BindView(R.id.cl_error_bottom)
    ConstraintLayout      mClErrorBottom;
    @BindView(R.id.iv_error)
    ImageView             mIvError;
    @BindView(R.id.iv_adding_anim)
    ImageView             mIvAddingAnim;
    @BindView(R.id.tv_error_code)
    TextView              mTvErrorCode;
    @BindView(com.syvovio.base.R.id.parent)
    ConstraintLayout      mParent;
    @BindView(R.id.iv_add_step)
    ImageView             mIvAddStep;
    /**
     * Holds the four panels in a fixed order (add top, add bottom, error top, error bottom).
     * showOtherError reaches the error panels by index 2 and 3, so the insertion order in
     * bindEvent must stay as it is.
     */
    private List<View> mAllView = new ArrayList<>(4);
    private QuitBindFragment mShowQuitDialog;
    /**
     * Set by showOtherError; once true, back skips the quit dialog and returns straight to the add
     * page.
     */
    private boolean          mIsError;
    
    /**
     * One animator is shared by all three step icons: startAnim replaces it and setStepSuccess
     * cancels whichever one is current, so a step's spinner must have been started before that
     * step can be marked done.
     */
    private ObjectAnimator mStepAnim;
    
    private ImageView   ivStep1, ivStep2, ivStep3;
    private TextView    tvStep1, tvStep2, tvStep3;
    private YsDeviceInfo mDeviceInfo;
    
    /**
     * Guards step 1 so that a repeated onSuccess callback does not run showSuccessStep(1) again,
     * which would disable Wi-Fi and restart the spinner a second time.
     */
    private boolean isSucccessStep1 = false;
    /**
     * Counts re-posts of the add request after error code -1; it is reset to 0 before the first
     * attempt.
     */
    private int     mRetryCount;
    private boolean mIsDestory;
    /**
     * Handle of the 90-second deadline; stopBind disposes it so the error cannot fire after the
     * flow has ended.
     */
    private Disposable mCountDown;
    
    /**
     * The device record is parsed from the JSON stored under YS_DEVICE_INFO before startBindStep
     * runs, because that step reads the serial number and security code from mDeviceInfo.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        setBackCallBack(view -> onBackPress());
        String deviceInfo = SharedPref.getInstance().getString("YS_DEVICE_INFO", "");
        mDeviceInfo = com.alibaba.fastjson.JSONObject.parseObject(deviceInfo, YsDeviceInfo.class);// TODO: 需要判空处理
        startBindStep();
        mIsDestory = false;
    }
    
    /**
     * Both the toolbar back callback and the system back key come here. After an error the screen
     * leaves for the add page; otherwise the user must confirm quitting.
     */
    private void onBackPress() {
        if (mIsError) {
            ActivityUtils.goBackAddPage(2);
            return;
        }
        showQuitDialog();
    }
    
    @Override
    public void onBackPressed() {
        onBackPress();
    }
    
    /**
     * Moves the ring and the step list forward. For example, step 1 disables the Wi-Fi network
     * through WifiGlobalManager, animates the ring over 1000 ms to Kits.Random.getRandom(10, 30),
     * marks step 1 done and spins step 2. Step 2 does the same with the range 40 to 60. Any other
     * value is treated as step 3: the ring fills to 100 and the screen moves to the success page.
     */
    private void showSuccessStep(int step) {
        if (step == 1) {
            WifiGlobalManager.getInstance().disableWifiNetwork();
            mProgress.setAnimTime(1000);
            mProgress.setValue(Kits.Random.getRandom(10, 30));
            setStepSuccess(1);
            setStepAdding(2);
            return;
        }
        if (step == 2) {
            mProgress.setAnimTime(1000);
            mProgress.setValue(Kits.Random.getRandom(40, 60));
            setStepSuccess(2);
            setStepAdding(3);
            return;
        }
        mProgress.setAnimTime(1000);
        mProgress.setValue(100);
        setStepSuccess(3);
        goToBoundSuccessPage();
    }
    
    /**
     * Passes the home SSID and password from InNetStatUtil, the device serial and security code,
     * and hotspot credentials built as "SoftAP_" plus the serial and "SoftAP_" plus the security
     * code. The timer starts right after, so the 90 seconds cover the whole flow, including the
     * server add.
     */
    private void startBindStep() {
        // AP配置Wi-Fi
        EZOpenSDK.getInstance().startAPConfigWifiWithSsid(InNetStatUtil.get().mWifiInfo.getSsid(), InNetStatUtil.get().mWifiInfo.getPwd(), mDeviceInfo.getSerialNumber(),
                                                          mDeviceInfo.getSecurityCode(), "SoftAP_" + mDeviceInfo.getSerialNumber(), "SoftAP_" + mDeviceInfo.getSecurityCode(),
                                                          false, mAPConfigCallback);
        startTimer();
    }
    
    private void startTimer() {
        // Emits once after 90 seconds, delivered on the main thread, and shows error code 15.
        // bindToLifecycle ties the subscription to the activity lifecycle, and the error consumer
        // drops any failure silently.
        mCountDown = Observable.timer(90, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        showOtherError(String.valueOf(15));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    
                    }
                });
    }
    
    /**
     * Each callback returns early once the activity is destroyed, then posts its work to the UI
     * thread because it touches views and shared fields.
     */
    private APWifiConfig.APConfigCallback mAPConfigCallback = new APWifiConfig.APConfigCallback() {
        @Override
        public void onSuccess() {
            if (isDestroyed()) {
                return;
            }
            HmLogUtil.d(TAG, "APConfigCallback onSuccess: ");
            runOnUiThread(() -> {
                if (!isSucccessStep1) {
                    showSuccessStep(1);
                    isSucccessStep1 = true;
                }
            });
        }
        
        @Override
        public void OnError(int errorCode) {
            if (isDestroyed()) {
                return;
            }
            HmLogUtil.d(TAG, "APConfigCallback OnError: " + errorCode);
            runOnUiThread(() -> {
                // These two codes (phone not on the target Wi-Fi, previous configuration still
                // running) are ignored. The flow keeps waiting and the 90-second timer stays
                // armed.
                if (errorCode == EZConfigWifiErrorEnum.PHONE_NOT_CONNECTED_TO_TARGET_WIFI.code || errorCode == EZConfigWifiErrorEnum.LAST_CONFIG_EXECUTING.code) {
                    return;
                }
                // When the user refuses the connection request, the SDK and timer are stopped and
                // the screen returns to ConnectFamilyWifiActivity without showing the error
                // panels.
                if (errorCode == EZConfigWifiErrorEnum.USER_REFUSED_CONNECTION_REQUEST.code) {
                    stopBind();
                    ActivityUtils.backTargetActivity(ConnectFamilyWifiActivity.class);
                    return;
                }
                // Any other code ends the flow on the error screen showing that code.
                showOtherError(String.valueOf(errorCode));
            });
        }
        
        @Override
        public void onInfo(int errorCode, String message) {
            if (isDestroyed()) {
                return;
            }
            runOnUiThread(() -> {
                HmLogUtil.d(TAG, "APConfigCallback onInfo: code: " + errorCode + ", message:" + message);
                // Reaching the platform marks step 2. The device is then added on the server
                // unless the record says it already was, in which case step 3 follows at once.
                if (errorCode == EZConfigWifiInfoEnum.CONNECTED_TO_PLATFORM.code) {
                    showSuccessStep(2);
                    if (!mDeviceInfo.isAddDevice()) {
                        mRetryCount = 0;
                        addDevice();
                    }
                    else {
                        showSuccessStep(3);
                    }
                }
                else if (errorCode == EZConfigWifiInfoEnum.CONNECTING_SENT_CONFIGURATION_TO_DEVICE.code) {
                }
                // Every info event, handled or not, is still handed to the base callback's onInfo.
                super.onInfo(errorCode, message);
            });
        }
        
        // Posts the user cid, the familyId saved under BIND_DEVICE_FAMILYID (0 if absent), the
        // serial and the security code. On success it stores the returned name in the device
        // record, saves the record back under the key read in initData, and completes step 3.
        private void addDevice() {
            HmLogUtil.d(TAG, "addDevice 开始绑定设备");
            JSONObject jsonObject = JsonUtil.getJsonObject();
            int familyId = SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", 0);
            JsonUtil.put(jsonObject, "cid", UserCenter.getInstance().getUserInfo().getCid());
            JsonUtil.put(jsonObject, "familyId", familyId);
            JsonUtil.put(jsonObject, "deviceSerial", mDeviceInfo.getSerialNumber());
            JsonUtil.put(jsonObject, "validateCode", mDeviceInfo.getSecurityCode());
            HttpNetWork.getInstance().post("https://gateway.example/gateway/ysdev/api/ys/device/add", jsonObject, (responseBean, response) -> {
                JSONObject jsonData = JsonUtil.getJsonObjFromJsonObj(response, "data");
                String ysDeviceName = JsonUtil.getString(jsonData, "name");
                mDeviceInfo.setYsName(ysDeviceName);
                SharedPref.getInstance().putString("YS_DEVICE_INFO", mDeviceInfo.toString());
                HmLogUtil.d(TAG, "addDevice 绑定成功");
                showSuccessStep(3);
            }, new HttpNetWork.ErrorLisenter() {
                @Override
                public void error(int code, String errorMsg) {
                    // Code -1 is retried at once with no delay. Trace: the first attempt runs with
                    // count 0, and each -1 failure raises the count until the attempt made at
                    // count 15 fails, which shows error -1. That gives at most 16 posts. Every
                    // other code fails on the first occurrence.
                    if (code == -1) {
                        if (mRetryCount < 15) {
                            mRetryCount += 1;
                            addDevice();
                            return;
                        }
                        HmLogUtil.d(TAG, "绑定失败，返回的错误码是 " + (code) + ", 错误信息是：" + errorMsg);
                        dissmissLoadingDialog();
                        showOtherError(String.valueOf(code));
                        return;
                    }
                    HmLogUtil.d(TAG, "绑定失败，返回的错误码是 " + code + ", 错误信息是：" + errorMsg);
                    dissmissLoadingDialog();
                    showOtherError(String.valueOf(code));
                }
            });
        }
    };
    
    /**
     * A new dialog fragment is created on each back press. Wait only closes it, while quit stops
     * the SDK and timer and returns to the add page.
     */
    private void showQuitDialog() {
        mShowQuitDialog = new QuitBindFragment();
        mShowQuitDialog.setCallBack(new QuitBindFragment.CallBack() {
            @Override
            public void onWaitClick() {
                mShowQuitDialog.dismiss();
            }
            
            @Override
            public void onQuitClick() {
                HmLogUtil.d(TAG, "用户主动停止配网");
                stopBind();
                ActivityUtils.goBackAddPage(2);
            }
        });
        mShowQuitDialog.show(getSupportFragmentManager(), "show");
    }
    
    /**
     * Stops the SDK, the timer and the step spinner, and closes the dialog, before the views go
     * away.
     */
    @Override
    protected void onDestroy() {
        mIsDestory = true;
        stopBind();
        if (mStepAnim != null) {
            mStepAnim.cancel();
        }
        dismissQuitDialog();
        super.onDestroy();
    }
    
    /**
     * Dismisses only when the fragment has a dialog that is showing, so the call is harmless when
     * no dialog was opened or it is already closed.
     */
    private void dismissQuitDialog() {
        if (mShowQuitDialog != null && mShowQuitDialog.getDialog() != null && mShowQuitDialog.getDialog().isShowing()) {
            mShowQuitDialog.dismiss();
        }
    }
    
    /**
     * Reached from every exit (error, success, quit, refusal, destroy), so it can run more than
     * once; for example success followed by onDestroy.
     */
    private void stopBind() {
        if (mCountDown != null) {
            mCountDown.dispose();
        }
        EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
    }
    
    /**
     * Builds the step list inside the add-bottom panel, which also starts the step 1 spinner and
     * sets mStepAnim for setStepSuccess, and then registers the four panels in the order that
     * showOtherError indexes.
     */
    @Override
    public void bindEvent() {
        initAddingView();
        mAllView.add(mClAddTop);
        mAllView.add(mClAddBottom);
        mAllView.add(mClErrorTop);
        mAllView.add(mClErrorBottom);
        loadingComplete();
    }
    
    private void initAddingView() {
        // Inflated without a parent, then attached to mClAddBottom with match-parent size.
        View view = getLayoutInflater().inflate(R.layout.layout_thirdbind_adding_device, null);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        ivStep1 = view.findViewById(R.id.iv_step1);
        ivStep2 = view.findViewById(R.id.iv_step2);
        ivStep3 = view.findViewById(R.id.iv_step3);
        tvStep1 = view.findViewById(R.id.tv_step1);
        tvStep2 = view.findViewById(R.id.tv_step2);
        tvStep3 = view.findViewById(R.id.tv_step3);
        inintStartAnim();
        mClAddBottom.addView(view, params);
    }
    
    /**
     * Builds a looping frame animation from drawables looked up by name with suffixes 1 through
     * 26. At 50 ms per frame, one cycle lasts 1300 ms. The step 1 spinner is started here as well.
     */
    private void inintStartAnim() {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        for (int i = 1; i < 27; i++) {
            int id = getResources().getIdentifier("thrid_bind_connect_anim" + i, "drawable", getPackageName());
            Drawable frame = getResources().getDrawable(id);
            int frameDuration = 50;
            animationDrawable.addFrame(frame, frameDuration);
        }
        animationDrawable.setOneShot(false);
        mIvAddingAnim.setImageDrawable(animationDrawable);
        startAnim(ivStep1);
        animationDrawable.start();
    }
    
    /**
     * Only steps 1 to 3 map to views. The current spinner is cancelled and the rotation reset to 0
     * so the tick is not left tilted at the angle where the spin stopped, then the label is
     * greyed.
     */
    private void setStepSuccess(int currentStep) {
        ImageView ivResult = null;
        TextView tvStartStep = null;
        switch (currentStep) {
            case 1: {
                ivResult = ivStep1;
                tvStartStep = tvStep1;
                break;
            }
            case 2: {
                ivResult = ivStep2;
                tvStartStep = tvStep2;
                break;
            }
            case 3: {
                ivResult = ivStep3;
                tvStartStep = tvStep3;
                break;
            }
        }
        mStepAnim.cancel();
        ivResult.setRotation(0);
        ivResult.setImageResource(R.drawable.third_bind_success);
        tvStartStep.setTextColor(getResources().getColor(R.color.FF999999));
    }
    
    /**
     * Starts the spinner on the given step's icon and darkens its label; as in setStepSuccess,
     * only steps 1 to 3 map to views.
     */
    private void setStepAdding(int currentStep) {
        ImageView ivAnimOrder = null;
        TextView tvStep = null;
        switch (currentStep) {
            case 1: {
                ivAnimOrder = ivStep1;
                tvStep = tvStep1;
                break;
            }
            case 2: {
                ivAnimOrder = ivStep2;
                tvStep = tvStep2;
                break;
            }
            case 3: {
                ivAnimOrder = ivStep3;
                tvStep = tvStep3;
                break;
            }
        }
        startAnim(ivAnimOrder);
        tvStep.setTextColor(getResources().getColor(R.color.FF333333));
    }
    
    /**
     * Replaces mStepAnim with an endless 0 to 360 degree rotation taking 1000 ms per turn. The
     * previous animator is not cancelled here; setStepSuccess does that before the next step
     * starts.
     */
    private void startAnim(ImageView iv) {
        iv.setImageResource(R.drawable.third_bind_adding);
        mStepAnim = ObjectAnimator.ofFloat(iv, "rotation", 0f, 360f);
        mStepAnim.setRepeatCount(ValueAnimator.INFINITE);
        mStepAnim.setDuration(1000);
        mStepAnim.start();
    }
    
    /**
     * Retry returns to ConnectFamilyWifiActivity to begin again, and help opens
     * BindErrorHelpActivity on top of this screen.
     */
    @OnClick({R.id.bt_retry, R.id.tv_help})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_retry:
                ActivityUtils.backTargetActivity(ConnectFamilyWifiActivity.class);
                break;
            case R.id.tv_help:
                Router.newIntent(this).to(BindErrorHelpActivity.class).launch();
                break;
            default:
                break;
        }
    }
    
    private void hideAllView() {
        for (int i = 0; i < mAllView.size(); i++) {
            mAllView.get(i).setVisibility(View.GONE);
        }
    }
    
    /**
     * Stops the SDK and timer before leaving, so the 90-second error cannot fire after success.
     */
    private void goToBoundSuccessPage() {
        stopBind();
        Router.newIntent(this).to(BindSuccessActivity.class).launch();
        finish();
    }
    
    /**
     * Hides the add panels, shows the error panels at alpha 0, then cross-fades over 180 ms, where
     * the error panels' alpha is 1 minus the animated value.
     */
    private void startShowErrorAnim() {
        mClAddTop.setVisibility(View.GONE);
        mClAddBottom.setVisibility(View.GONE);
        mClErrorTop.setAlpha(0f);
        mClErrorBottom.setAlpha(0f);
        mClErrorTop.setVisibility(View.VISIBLE);
        mClErrorBottom.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.addUpdateListener((ValueAnimator animation) -> {
            float value = (float) animator.getAnimatedValue();
            mClAddTop.setAlpha(value);
            mClAddBottom.setAlpha(value);
            mClErrorTop.setAlpha(1 - value);
            mClErrorBottom.setAlpha(1 - value);
        });
        animator.setDuration(180);
        animator.start();
    }
    
    /**
     * Order matters. The SDK and timer stop first, the error flag changes back handling, and any
     * quit dialog is closed. The error-bottom content is cleared before the new error layout is
     * added, so repeated calls leave only one copy. The code is shown in the form "错误码：15" for the
     * timeout, and the panels are faded in last.
     */
    private void showOtherError(String errorMsg) {
        stopBind();
        mIsError = true;
        View view;
        dismissQuitDialog();
        mBtRetry.setVisibility(View.VISIBLE);
        mAllView.get(2).setVisibility(View.VISIBLE);
        mAllView.get(3).setVisibility(View.VISIBLE);
        mClErrorBottom.removeAllViews();
        view = getLayoutInflater().inflate(R.layout.layout_thirdbind_add_error, null);
        hideAllView();
        mTvErrorCode.setText(String.format(Locale.getDefault(), "错误码：%s", errorMsg));
        mIvError.setImageResource(R.drawable.thrid_bind_error_binderror);
        mTvHelp.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        mClErrorBottom.addView(view, params);
        startShowErrorAnim();
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_bind;
    }
    
}
