/*
 * Runs the device pairing screen: it starts one of two transports, an AP connection or a BLE link,
 * chosen by the stored device info, and gives both the same step callback. Success steps move a
 * three-step spinner list and a progress ring; step 3 or above opens the device option screen. A
 * failed step or the end of the countdown swaps the adding panels for one of three error pages.
 * Retry first calls BindUtils.searchOnlineBind; if that fails, it may save the edited Wi-Fi form
 * and restart at the reset screen. mIsError and mCurrentErrorStep carry state between these paths.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.thirdbind.fragment.OpenBluetoothWifiFragment;
import com.syvovio.superapp.binddevice.activity.thirdbind.fragment.QuitBindFragment;
import com.syvovio.superapp.binddevice.activity.thirdbind.fragment.WifiListFragment;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.WifiInfoItem;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.BindUtils;
import com.syvovio.superapp.binddevice.utils.ErrorCodeGenerateUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.SoftKeyBoardListener;
import com.syvovio.superapp.binddevice.utils.ThirdBindApConnect;
import com.syvovio.superapp.binddevice.utils.ThirdBleBind;
import com.syvovio.superapp.binddevice.utils.TimerUtil;
import com.syvovio.superapp.binddevice.utils.WifiGlobalManager;
import com.syvovio.superapp.binddevice.view.CircleProgress;
import com.syvovio.superapp.utility.Constant;
import com.syvovio.superapp.utility.InNetStatUtil;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.log.XLog;
import com.syvovio.superapp.utility.router.Router;
import com.ralrazo.bean.DeviceInfo;
import com.hm.logutil.HmLogUtil;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 展示动画和绑定结果展示
 */
public class BindActivity extends BaseActivity {
    private static final String TAG = "BindActivity";
    @BindView(R.id.iv_add_step)
    ImageView mIvAddStep;
    @BindView(R.id.tv_help)
    TextView mTvHelp;
    @BindView(R.id.ib_back)
    ImageButton mIbBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.cl_add_top)
    ConstraintLayout mClAddTop;
    @BindView(R.id.iv_adding_anim)
    ImageView mIvAddingAnim;
    @BindView(R.id.progress)
    CircleProgress mProgress;
    @BindView(R.id.cl_add_bottom)
    ConstraintLayout mClAddBottom;
    @BindView(R.id.tv_error_code)
    TextView mTvErrorCode;
    @BindView(R.id.bt_retry)
    Button mBtRetry;
    @BindView(R.id.cl_error_top)
    ConstraintLayout mClErrorTop;
    @BindView(R.id.cl_error_bottom)
    ConstraintLayout mClErrorBottom;
    @BindView(R.id.iv_error)
    ImageView mIvError;
    @BindView(com.syvovio.base.R.id.parent)
    ConstraintLayout mParent;
    /**
     * Error-solution table parsed from the IN_NET_CONFIG preference and keyed by the last two
     * characters of an error code; showErrSolution allows it to be null.
     */
    private JSONObject mErrJsonObj;

    /**
     * 判断是ap还是蓝牙
     */
    private boolean mIsApBindType;
    /**
     * 是否使用热点配置
     */
    private boolean mUseHotSpot;
    /**
     * 是否为无密码wifi
     */
    private boolean mIsOpenWifi;
    /**
     * Step icons from the adding layout. initAddingView binds them before any step can be marked.
     */
    private ImageView ivStep1;
    private ImageView ivStep2;
    private ImageView ivStep3;
    /**
     * ssid热点名称
     */
    private String mSsid;
    /**
     * 密码
     */
    private String mPwd;
    /**
     * 已选路由器
     */
    private String mSelectRouterMac;
    /**
     * Stored device info read in initData. Its AP flag, serial number and bind type steer binding,
     * retry and the route back to the add page.
     */
    private DeviceInfo mDeviceInfo;
    private LinearLayout mLlPwd;
    private View mDeviderLine;
    /**
     * 是否显示密码
     */
    private LinearLayout mLlShowPassword;
    /**
     * 切换路由器
     */
    private TextView mTvWifiname;
    /**
     * 密码
     */
    private EditText mEtPassword;
    /**
     * 热点名称
     */
    private EditText mEtHotSpotName;
    /**
     * 去热点设置
     */
    private OpenBluetoothWifiFragment mOpenHotSpotDialog;
    /**
     * 点击返回的弹框
     */
    private QuitBindFragment mShowQuitDialog;
    /**
     * The single spinning step animator. Each startAnim call replaces it, so setStepSuccess can
     * only cancel the spinner started most recently.
     */
    private ObjectAnimator mStepAnim;
    private TextView tvStep1;
    private TextView tvStep2;
    private TextView tvStep3;
    private TextView mTvNopwd;
    private View mTvLowSign;
    /**
     * Set by the online and hotspot error pages. The keyboard listener checks these for null
     * because they do not exist before an error.
     */
    private TextView mTvConnectFailure;
    private TextView mTvTip1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        InNetStatUtil.get().mInNetBase.setDeviceReset(1);
        XLog.intoNetLog("START_IN_NET");
        //监听返回键
        setBackCallBack(v -> onBackPress());
        // Must load before startBindStep, which reads the serial number and the AP flag from it.
        mDeviceInfo = SharedPref.getInstance().getDeviceInfo();
        mIsApBindType = mDeviceInfo.isUseApConnect();
        startBindStep();
        // Loaded after the transport has started; it is only read when an error page builds its
        // solution text.
        mErrJsonObj = JsonUtil.getJsonObject(SharedPref.getInstance().getString(Constant.IN_NET_CONFIG, ""));
    }

    /**
     * With no error, back asks for confirmation through the quit dialog. Once an error page shows,
     * the transport and timer were already stopped by showErrorStep, so stopBind repeats that and
     * the screen leaves at once.
     */
    private void onBackPress() {
        if (!mIsError) {
            showQuitDialog();
        } else {
            stopBind();
            ActivityUtils.goBackAddPage(mDeviceInfo.getBindType());
        }
    }

    /**
     * Sends the system back key through the same logic as the toolbar back callback.
     */
    @Override
    public void onBackPressed() {
        onBackPress();
    }

    /**
     * 每秒钟剩余时间更新于界面
     */
    private TimerUtil timer;
    /**
     * 搜索上线倒计时时间
     */
    private TextView mBindCountTime;
    /**
     * Seconds left on the visible countdown, starting at BIND_ALL_TIME. It keeps counting below 1
     * without being shown until the timeout at -2.
     */
    private int countTime = Kits.inNetConfig.BIND_ALL_TIME;
    /**
     * 路由器信号强度（dBm），0表示未采集到
     */
    private int signalIntensity = 0;
    /**
     * 弱信号提示倒计时
     */
    private int showTipTime = Kits.inNetConfig.NET_ESTIMATE_TIME;
    /**
     * 弱信号提示
     */
    private TextView mSignalLowTips;

    /**
     * Ticks once per second on the timer created in bindEvent, and does nothing if that timer does
     * not exist yet. Each tick lowers both the weak-signal delay and the countdown.
     */
    private void setBindCountTime() {
        if (timer == null) {
            return;
        }
        timer.interval(1000L, t -> {
            if (showTipTime > 0) {
                showTipTime--;
            }
            // Only values above 1 are displayed. From 2, a tick shows 1; three silent ticks then
            // go 1 to 0, 0 to -1 and -1 to -2, so the timeout fires three seconds after 1 appears.
            if (countTime > 1) {
                countTime--;
                mBindCountTime.setText("" + countTime);
            } else {
                countTime--;
                // The timeout reports step 2, which showErrorStep maps to the online or hotspot
                // page with sub-code 0, so the 20 passed here never reaches the shown error code.
                // An error page already on screen suppresses a second one.
                if (countTime == -2) {
                    if (!mIsError) {
                        timer.cancel();
                        InNetStatUtil.get().saveInNetLog("10001");
                        //配网超时
                        showErrorStep(2, 20, "");
                    }
                }
            }
            // showTipTime stays at 0 once it gets there, so every later tick makes the tip visible
            // and rewrites the same text.
            if (showTipTime == 0) {
                if (mSignalLowTips.getVisibility() == View.INVISIBLE) {
                    mSignalLowTips.setVisibility(View.VISIBLE);
                }
                // The dBm figure is added only on the BLE path and only after a reading has
                // arrived; a stored -72 is shown as (-72dBm).
                if (!mIsApBindType) {
                    if (signalIntensity != 0) {
                        mSignalLowTips.setText("当前路由器信号较弱（" + signalIntensity + "dBm），联网时间可能增加");
                    } else {
                        mSignalLowTips.setText("当前路由器信号较弱，联网时间可能增加");
                    }
                } else {
                    mSignalLowTips.setText("当前路由器信号较弱，联网时间可能增加");
                }
            }
        });
    }


    /**
     * ap和蓝牙共用的回调
     */
    private int mCurrentErrorStep = 0;
    /**
     * Shared by both transports. Negative steps carry a signal reading in dBm and are stored at
     * once, off the UI thread and even after destroy. Real steps are applied on the UI thread and
     * skipped once the activity is destroyed. mCurrentErrorStep, declared just above, keeps the
     * last step so reBind knows which form was shown.
     */
    private ThirdBindApConnect.BindCallBack mCallBack = new ThirdBindApConnect.BindCallBack() {
        @Override
        public void stepSucceed(int step) {
            if (step < 0) {
                //信号采集
                signalIntensity = step;
                return;
            }
            if (isDestroyed()) {
                return;
            }
            runOnUiThread(() -> {
                HmLogUtil.d(TAG, "stepSucceed step: " + step);
                // Step 0 asks for the phone hotspot and returns before showSuccessStep, so neither
                // the progress nor mCurrentErrorStep changes.
                if (step == 0) {
                    //显示热点界面
                    openHostspot();
                    return;
                } else if (step == 1) {
                    InNetStatUtil.get().setStepRouterInfo("Innetwork_3");
                    mIvAddStep.setImageResource(R.drawable.ic_thirdbind_cloud);
                    if (mIsApBindType) {
                        //保存当前设备热点ip，再切回原wifi
                        String devIp = WifiGlobalManager.getInstance().getCurrentWiFiIp();
                        SharedPref.getInstance().putString("DEV_HOT_IP", devIp);
                        WifiGlobalManager.getInstance().connectConfiguration(InNetStatUtil.get().mWifiInfo.getNetId());
                    }
                    // When AP binding uses the hotspot, openHostspot either starts the online
                    // search itself (hotspot already on) or prompts the user to turn it on.
                    // Otherwise the active transport searches directly.
                    if (mUseHotSpot && mIsApBindType) {
                        //打开热点跳转
                        openHostspot();
                    } else {
                        if (mIsApBindType) {
                            ThirdBindApConnect.getInstance().serachOnlineAndBind();
                        } else {
                            //查询上线与绑定
                            ThirdBleBind.getInstance().serachOnlineAndBind();
                        }
                    }
                } else if (step == 2) {
                    mIvAddStep.setImageResource(R.drawable.ic_thirdbind_online);
                } else if (step == 3) {
                    stopBind();
                }
                showSuccessStep(step);
                // Set after showSuccessStep, so a success step is what reBind sees unless a later
                // error overwrites it.
                mCurrentErrorStep = step;
            });
        }

        // The failure is logged at once. The error page is posted to the UI thread, and nothing is
        // shown once the activity is destroyed.
        @Override
        public void stepFailed(int step, int errorCode, String errorInfo) {
            HmLogUtil.d(TAG, "配网回调失败，步骤是：" + step + ", 错误码是：" + errorCode
                    + ", 错误码信息是：" + errorInfo);
            if (isDestroyed()) {
                return;
            }
            runOnUiThread(() -> showErrorStep(step, errorCode, errorInfo));
            //配网失败
            XLog.intoNetLog("INTO_NET_FAIL");
        }
    };

    /**
     * Called from the callback on the UI thread or from the timeout tick. It stops everything and
     * marks the error before choosing a page, so later ticks, back presses and onRestart see
     * mIsError. Step 2, or step 4 on BLE, gets the Wi-Fi form page in its hotspot or router
     * variant. Step 2 always uses sub-code 0, while step 4 passes the transport's code. Every
     * other step gets the plain error page.
     */
    private void showErrorStep(int step, int errorCode, String errorInfo) {
        //显示错误提示
        stopBind();
        mIsError = true;
        dismissQuitDialog();
        mCurrentErrorStep = step;
        if (mBtRetry != null) {
            mBtRetry.setVisibility(View.VISIBLE);
        }
        if (step == 2) {
            //云平台报错 界面显示固定
            if (mUseHotSpot) {
                showHotSpotError(ErrorCodeGenerateUtils.getErrorCode(mDeviceInfo, 3, 0));
            } else {
                showOnlineError(ErrorCodeGenerateUtils.getErrorCode(mDeviceInfo, 3, 0));
            }
        } else if (!mIsApBindType && step == 4) {
            if (mUseHotSpot) {
                showHotSpotError(ErrorCodeGenerateUtils.getErrorCode(mDeviceInfo, 3, errorCode));
            } else {
                showOnlineError(ErrorCodeGenerateUtils.getErrorCode(mDeviceInfo, 3, errorCode));
            }
        } else {
            showOtherError(ErrorCodeGenerateUtils.getErrorCode(mDeviceInfo, 3, errorCode));
        }
    }

    /**
     * Steps 1 and 2 animate the ring over one second to a value from Kits.Random.getRandom with
     * bounds 10 and 30, then 40 and 60, and move the spinner to the next step. Any other step that
     * reaches here counts as finished.
     */
    private void showSuccessStep(int step) {
        if (step == 1) {
            mProgress.setAnimTime(1000L);
            mProgress.setValue(Kits.Random.getRandom(10, 30));
            setStepSuccess(1);
            setStepAdding(2);
        } else if (step == 2) {
            mProgress.setAnimTime(1000L);
            mProgress.setValue(Kits.Random.getRandom(40, 60));
            setStepSuccess(2);
            setStepAdding(3);
        } else {
            dismissQuitDialog();
            gotoBindSuccess();
        }
    }

    /**
     * Credentials come from InNetStatUtil, and the hotspot flag from the preference that
     * saveSelectWifiInfo writes on a retry. The callback is set before the first transport call so
     * no step is missed: AP starts with sendDataBefore, BLE with connectDevice.
     */
    private void startBindStep() {
        mSsid = InNetStatUtil.get().mWifiInfo.getSsid();
        mPwd = InNetStatUtil.get().mWifiInfo.getPwd();
        mSelectRouterMac = InNetStatUtil.get().mWifiInfo.getMac();
        mUseHotSpot = SharedPref.getInstance().getBoolean("THIRD_BIND_SELECT_USE_HOTSPOT", false);
        if (mIsApBindType) {
            ThirdBindApConnect.getInstance().init(mSsid, mPwd, mSelectRouterMac, mDeviceInfo.getSn(), mUseHotSpot);
            ThirdBindApConnect.getInstance().setCallBack(mCallBack);
            ThirdBindApConnect.getInstance().sendDataBefore();
        } else {
            ThirdBleBind.getInstance().init(mSsid, mPwd, mSelectRouterMac, mDeviceInfo.getSn(), mUseHotSpot);
            ThirdBleBind.getInstance().setCallBack(mCallBack);
            ThirdBleBind.getInstance().connectDevice();
        }
        InNetStatUtil.get().setStepStateSuc("InputWifi");
    }

    /**
     * A new dialog is built on each call. Waiting only closes it and pairing continues; quitting
     * stops the transport and timer and returns to the add page.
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
                XLog.intoNetLog("USER_GIVE_UP");
                ActivityUtils.goBackAddPage(mDeviceInfo.getBindType());
            }
        });
        mShowQuitDialog.show(getSupportFragmentManager(), "show");
    }

    /**
     * Cancels the step spinner and closes any open dialog before the base teardown runs.
     */
    @Override
    protected void onDestroy() {
        if (mStepAnim != null) {
            mStepAnim.cancel();
        }
        dismissQuitDialog();
        super.onDestroy();
    }

    /**
     * Closes the quit dialog and the hotspot prompt, each only if it is currently showing. An
     * exception from dismissing is printed and passed to the exception handler instead of
     * propagating.
     */
    private void dismissQuitDialog() {
        try {

            if (mShowQuitDialog != null && mShowQuitDialog.getDialog() != null && mShowQuitDialog.getDialog().isShowing()) {
                mShowQuitDialog.dismiss();
            }
            if (mOpenHotSpotDialog != null && mOpenHotSpotDialog.getDialog() != null && mOpenHotSpotDialog.getDialog().isShowing()) {
                mOpenHotSpotDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Kits.ExceptionUtil.handleException(e);
        }

    }

    /**
     * 停止配网
     */
    private void stopBind() {
        // Stops only the transport chosen in initData; reBind stops both.
        if (mIsApBindType) {
            ThirdBindApConnect.getInstance().stopBind();
        } else {
            ThirdBleBind.getInstance().stopBind();
        }
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * 正在添加的页面 和 错误页面
     */
    private List<View> mAllView = new ArrayList<>(4);

    @Override
    public void bindEvent() {
        // The timer must exist before initAddingView, because setBindCountTime returns early when
        // the timer is null.
        timer = new TimerUtil();
        initAddingView();
        // Order matters: showErrorView takes indices 2 and 3 as the error top and bottom panels.
        mAllView.add(mClAddTop);
        mAllView.add(mClAddBottom);
        mAllView.add(mClErrorTop);
        mAllView.add(mClErrorBottom);
        // While the keyboard is up, the error header and failure texts are hidden, which leaves
        // room for the Wi-Fi form.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if (mClErrorTop != null && mTvConnectFailure != null && mTvTip1 != null) {
                    mClErrorTop.setVisibility(View.GONE);
                    mTvConnectFailure.setVisibility(View.GONE);
                    mTvTip1.setVisibility(View.GONE);
                }
            }

            @Override
            public void keyBoardHide(int height) {
                if (mClErrorTop != null && mTvConnectFailure != null && mTvTip1 != null) {
                    mClErrorTop.setVisibility(View.VISIBLE);
                    mTvConnectFailure.setVisibility(View.VISIBLE);
                    mTvTip1.setVisibility(View.VISIBLE);
                }
            }
        });
        loadingComplete();
    }

    private void initAddingView() {
        // Inflated without a parent, so the layout params are supplied when the view is added to
        // mClAddBottom.
        View view = getLayoutInflater().inflate(R.layout.layout_thirdbind_adding_device, null);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        ivStep1 = (ImageView) view.findViewById(R.id.iv_step1);
        ivStep2 = (ImageView) view.findViewById(R.id.iv_step2);
        ivStep3 = (ImageView) view.findViewById(R.id.iv_step3);
        tvStep1 = (TextView) view.findViewById(R.id.tv_step1);
        tvStep2 = (TextView) view.findViewById(R.id.tv_step2);
        tvStep3 = (TextView) view.findViewById(R.id.tv_step3);
        mBindCountTime = (TextView) view.findViewById(R.id.bind_count_time);
        mSignalLowTips = (TextView) view.findViewById(R.id.signal_low_tips);
        // Shows the full starting count before the first tick.
        mBindCountTime.setText("" + countTime);
        // Runs after the step views are found, because the animation spins ivStep1.
        inintStartAnim();
        mClAddBottom.addView(view, params);
        setBindCountTime();
    }

    /**
     * 启动导引动画
     */
    private void inintStartAnim() {
        AnimationDrawable drawable = new AnimationDrawable();
        // Frames 1 to 26 at 50 ms each give a 1.3 second loop; each frame name is resolved at
        // runtime through getIdentifier.
        for (int index = 1; index < 27; index++) {
            String drawableName = "thrid_bind_connect_anim" + index;
            Resources res = getResources();
            int id = res.getIdentifier(drawableName, "drawable", getPackageName());
            drawable.addFrame(getResources().getDrawable(id), 50);
        }
        drawable.setOneShot(false);
        mIvAddingAnim.setImageDrawable(drawable);
        startAnim(ivStep1);
        drawable.start();
    }

    /**
     * step must be 1, 2 or 3, since any other value leaves ivIcon null. Cancelling mStepAnim stops
     * the current spinner, and the rotation is reset to 0 so the success icon is not left tilted.
     */
    private void setStepSuccess(int step) {
        ImageView ivIcon = null;
        TextView tvTitle = null;
        if (step == 1) {
            ivIcon = ivStep1;
            tvTitle = tvStep1;
        } else if (step == 2) {
            ivIcon = ivStep2;
            tvTitle = tvStep2;
        } else if (step == 3) {
            ivIcon = ivStep3;
            tvTitle = tvStep3;
        }
        mStepAnim.cancel();
        ivIcon.setRotation(0);
        ivIcon.setImageResource(R.drawable.third_bind_success);
        tvTitle.setTextColor(getResources().getColor(R.color.FF999999));
    }

    /**
     * Uses the same step mapping as setStepSuccess; starts a new spinner for that step and darkens
     * its title.
     */
    private void setStepAdding(int step) {
        ImageView ivIcon = null;
        TextView tvTitle = null;
        if (step == 1) {
            ivIcon = ivStep1;
            tvTitle = tvStep1;
        } else if (step == 2) {
            ivIcon = ivStep2;
            tvTitle = tvStep2;
        } else if (step == 3) {
            ivIcon = ivStep3;
            tvTitle = tvStep3;
        }
        startAnim(ivIcon);
        tvTitle.setTextColor(getResources().getColor(R.color.FF333333));
    }

    /**
     * Turns the adding icon one full rotation per second without end and stores the animator in
     * mStepAnim.
     */
    private void startAnim(ImageView ivIcon) {
        ivIcon.setImageResource(R.drawable.third_bind_adding);
        mStepAnim = ObjectAnimator.ofFloat(ivIcon, "rotation", 0.0f, 360.0f);
        mStepAnim.setRepeatCount(ValueAnimator.INFINITE);
        mStepAnim.setDuration(1000);
        mStepAnim.start();
    }


    /**
     * Retry hides its button and calls BindUtils.searchOnlineBind with this serial number. Success
     * goes straight to the option screen; any error falls through to reBind.
     */
    @OnClick({R.id.bt_retry, R.id.tv_help})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_retry:
                mBtRetry.setVisibility(View.GONE);
                showLoading("请稍后...");
                new BindUtils().searchOnlineBind(mDeviceInfo.getSn(), new BindUtils.BindLisenter() {
                    @Override
                    public void success(int code) {
                        loadingComplete();
                        gotoBindSuccess();
                    }

                    @Override
                    public void error(int code, int info, String msg) {
                        loadingComplete();
                        reBind();
                    }
                });
                break;
            case R.id.tv_help:
                Router.newIntent(this).to(BindErrorHelpActivity.class).launch();
                break;
            default:
                break;
        }
    }

    /**
     * Finishing here removes the pairing screen, so going back from the option screen does not
     * return to it.
     */
    private void gotoBindSuccess() {
        Router.newIntent(this).to(DeviceOptionActivity.class).launch();
        finish();
    }

    /**
     * 重新配网重新注册注册方式
     */
    private void reBind() {
        // Both transports are stopped regardless of mIsApBindType.
        ThirdBleBind.getInstance().stopBind();
        ThirdBindApConnect.getInstance().stopBind();
        // Step 2, and step 4 outside AP binding, show the Wi-Fi form, so only they validate and
        // save it. Other steps reuse the stored Wi-Fi info unchanged. A password under 8
        // characters returns without finishing and keeps the user on the error page. Hotspot and
        // open networks skip the check.
        if (mCurrentErrorStep == 2 || (!mIsApBindType && mCurrentErrorStep == 4)) {
            if (!mUseHotSpot && !mIsOpenWifi) {
                if (mEtPassword.getText().toString().length() < 8) {
                    showToast("密码不能低于8位");
                    return;
                }
            }
            saveSelectWifiInfo();
        }
        finish();
        Router.newIntent(this).to(DeviceResetActivity.class).launch();

    }

    /**
     * 保存当前选中的routerinfo
     */
    private void saveSelectWifiInfo() {
        // Reads the form built by the error page: the hotspot name field when the hotspot is used,
        // otherwise the router name text, which openWifiDialog may have changed. The flag and
        // router info are stored so the next startBindStep reads them; mSelectRouterMac may also
        // have been replaced by a pick from the list.
        String ssid;
        if (mUseHotSpot) {
            ssid = mEtHotSpotName.getText().toString();
        } else {
            ssid = mTvWifiname.getText().toString();
        }
        String pwd = mEtPassword.getText().toString();
        WifiGlobalManager.getInstance().saveWifiInfo(ssid, pwd);
        SharedPref.getInstance().putBoolean("THIRD_BIND_SELECT_USE_HOTSPOT", mUseHotSpot);
        InNetStatUtil.get().setWifiRouterInfo(ssid, pwd, mSelectRouterMac);
    }

    /**
     * Also cancels the countdown, so no timeout can follow an error page.
     */
    private void hideAllView() {
        if (timer != null) {
            timer.cancel();
        }
        for (int i = 0; i < mAllView.size(); i++) {
            mAllView.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * Set when system settings are opened for the hotspot. Nothing resets it, so every later
     * restart before an error repeats the hotspot check.
     */
    private boolean mBackFromOpenHotSpot;
    /**
     * Set by showErrorStep. It makes back leave at once and blocks both the timeout and the
     * restart check.
     */
    private boolean mIsError;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from settings reruns openHostspot after 300 ms, posted on a view so it runs on
        // the UI thread. If the hotspot is still off, the prompt shows again.
        if (mBackFromOpenHotSpot && !mIsError) {
            if (mTvTitle != null) {
                mTvTitle.postDelayed(() -> {
                    dismissQuitDialog();
                    openHostspot();
                }, 300);
            }
        }
    }

    /**
     * When the hotspot is already on, pairing continues: AP searches for the device online, while
     * BLE assembles and sends its data. Otherwise a TYPE_HOTSPOT prompt opens settings on confirm,
     * and cancel does nothing. Exceptions are printed and swallowed.
     */
    private void openHostspot() {
        try {
            if (WifiGlobalManager.getInstance().isHotspotEnabled()) {
                if (mIsApBindType) {
                    //ap方式：查询上线并绑定设备
                    ThirdBindApConnect.getInstance().serachOnlineAndBind();
                } else {
                    //打开热点了，发送下面流程
                    ThirdBleBind.getInstance().assemblySendData();
                }
            } else {
                mOpenHotSpotDialog = new OpenBluetoothWifiFragment();
                Bundle bundle = new Bundle();
                mOpenHotSpotDialog.setCallBack(new OpenBluetoothWifiFragment.CallBack() {
                    @Override
                    public void onClick() {
                        mOpenHotSpotDialog.dismiss();
                        goToOpenHotSpot();
                    }

                    @Override
                    public void onCancle() {
                    }
                });
                bundle.putString("TYPE", "TYPE_HOTSPOT");
                mOpenHotSpotDialog.setArguments(bundle);
                mOpenHotSpotDialog.show(getSupportFragmentManager(), "show");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goToOpenHotSpot() {
        try {
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setAction(Intent.ACTION_MAIN);
            // The settings class name depends on Build.BRAND. If that activity cannot be started,
            // the general settings screen opens instead.
            String className = Build.BRAND.equalsIgnoreCase("HUAWEI") ? "WirelessSettingsActivity" : "TetherSettingsActivity";
            ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$" + className);
            intent.setComponent(cn);
            startActivity(intent);
        } catch (Exception e) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
            e.printStackTrace();
            HmLogUtil.d(TAG,"goToOpenHotSpot error: " + e.getMessage());
        }
        // Set even when the fallback opened, so onRestart rechecks the hotspot either way.
        mBackFromOpenHotSpot = true;
    }

    /**
     * These indices follow the order in which bindEvent fills mAllView.
     */
    private void showErrorView() {
        mAllView.get(2).setVisibility(View.VISIBLE);
        mAllView.get(3).setVisibility(View.VISIBLE);
    }

    /**
     * 上线失败，注册失败显示
     */
    private void showOnlineError(String errorCode) {
        // The adding panels are hidden by startShowErrorAnim, and the timer was already cancelled
        // by stopBind in showErrorStep.
        startShowErrorAnim();
        View view = getLayoutInflater().inflate(R.layout.layout_thirdbind_network_failure, null);
        mTvErrorCode.setText("错误代码：" + errorCode);
        mIvError.setImageResource(R.drawable.thrid_bind_error_deviceonline);
        mTvHelp.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        ConstraintLayout llWifi = (ConstraintLayout) view.findViewById(R.id.ll_wifi);
        mTvConnectFailure = (TextView) view.findViewById(R.id.tv_connect_failure);
        mTvTip1 = (TextView) view.findViewById(R.id.tv_tip1);
        mDeviderLine = view.findViewById(R.id.devider_line);
        // reBind and saveSelectWifiInfo read these fields later, so this page must exist before a
        // retry on step 2 or BLE step 4.
        mEtPassword = (EditText) view.findViewById(R.id.et_password);
        mCbShowPasswod = (CheckBox) view.findViewById(R.id.cb_show_passwod);
        mTvWifiname = (TextView) view.findViewById(R.id.tv_wifiname);
        mLlShowPassword = (LinearLayout) view.findViewById(R.id.ll_show_password);
        mTvNopwd = (TextView) view.findViewById(R.id.tv_nopwd);
        mTvLowSign = view.findViewById(R.id.tv_low_sign);
        mLlPwd = (LinearLayout) view.findViewById(R.id.ll_pwd);
        TextView tvErrSolution = (TextView) view.findViewById(R.id.tv_err_solution);
        showErrSolution(errorCode, tvErrSolution);
        mTvWifiname.setText(mSsid);
        mEtPassword.setText(mPwd);
        // An empty stored password marks the network as open and hides the password row. Otherwise
        // the saved password for this SSID replaces mPwd in the field, or empties it when none is
        // saved.
        if (TextUtils.isEmpty(mPwd)) {
            mIsOpenWifi = true;
            hidePwdArea(true);
        } else {
            mIsOpenWifi = false;
            hidePwdArea(false);
            showSavedPwd();
        }
        setCommonLisenter();
        // Tapping the Wi-Fi row lets the user pick another router.
        llWifi.setOnClickListener(v -> openWifiDialog());
        mClErrorBottom.addView(view, params);
    }

    /**
     * The adding panels are hidden at once. The error panels start transparent and fade in over
     * 180 ms as the animated value falls from 1 to 0; at a value of 0.75 they sit at 0.25 alpha.
     */
    private void startShowErrorAnim() {
        mClAddTop.setVisibility(View.GONE);
        mClAddBottom.setVisibility(View.GONE);
        mClErrorTop.setAlpha(0);
        mClErrorBottom.setAlpha(0);
        mClErrorTop.setVisibility(View.VISIBLE);
        mClErrorBottom.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.addUpdateListener(animation -> {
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
     * Starts with the password shown as plain text, then wires the character-stripping watcher and
     * the show-password row.
     */
    private void setCommonLisenter() {
        /**
         * 设置密码显示或隐藏
         */
        mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                char[] chars = s.toString().toCharArray();
                for (char aChar : chars) {
                    String ss = String.valueOf(aChar);
                    // Each match removes that character where it stands. setText fires this
                    // watcher again, so trimming repeats until no character in U+4E00 to U+9FA5
                    // is left. The cursor is then moved to the end.
                    if (Pattern.compile("[\u4e00-\u9fa5]").matcher(ss).matches()) {
                        mEtPassword.setText(new StringBuilder(s).deleteCharAt(s.toString().indexOf(aChar)).toString());
                        mEtPassword.setSelection(mEtPassword.getText().toString().length());
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Tapping the row flips the checkbox: checked shows plain text, unchecked masks it. The
        // cursor is put back at the end.
        mLlShowPassword.setOnClickListener(v -> {
            mCbShowPasswod.setChecked(!mCbShowPasswod.isChecked());
            mEtPassword.setTransformationMethod(mCbShowPasswod.isChecked() ?
                    HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            mEtPassword.setSelection(mEtPassword.getText().toString().length());
        });
    }

    /**
     * Lists networks for this device's serial number, with the hotspot option turned off.
     */
    private void openWifiDialog() {
        WifiListFragment dialog = new WifiListFragment(mDeviceInfo.getSn());
        dialog.setCallBack(new WifiListFragment.CallBack() {
            @Override
            public void onItemClick(WifiInfoItem info) {
                // The name is set before showSavedPwd, which looks up the password by the text in
                // mTvWifiname.
                mTvWifiname.setText(info.getName());
                mSelectRouterMac = info.getMac();
                //处理密码规则，无密码隐藏密码，输入密码显示输入框
                if (!info.isEncryption()) {
                    hidePwdArea(true);
                    mIsOpenWifi = true;
                } else {
                    hidePwdArea(false);
                    showSavedPwd();
                    mIsOpenWifi = false;
                }
                // A signal level below 3 shows the weak-signal marker.
                mTvLowSign.setVisibility(info.getWifiSign() < 3 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onHotSpotClcik() {

            }
        });
        Bundle bundle = new Bundle();
        bundle.putBoolean(WifiListFragment.SHOWHOTSPOT, false);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "show");
    }

    /**
     * Falls back to an empty string when nothing is saved for that name.
     */
    private void showSavedPwd() {
        mEtPassword.setText(WifiGlobalManager.getInstance().getSavedWifiPwd(mTvWifiname.getText().toString(), ""));
    }

    /**
     * true shows the no-password note and hides the password row and its divider; false does the
     * reverse.
     */
    private void hidePwdArea(boolean hide) {
        mTvNopwd.setVisibility(hide ? View.VISIBLE : View.GONE);
        mLlPwd.setVisibility(hide ? View.GONE : View.VISIBLE);
        mDeviderLine.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * 热点注册失败显示失败页
     */
    private void showHotSpotError(String errorCode) {
        // Clears earlier error content and cancels the timer before inflating the hotspot form.
        // This form has its own SSID field, so saveSelectWifiInfo reads mEtHotSpotName on a retry.
        mClErrorBottom.removeAllViews();
        hideAllView();
        showErrorView();
        View view = getLayoutInflater().inflate(R.layout.layout_thirdbind_hot_connection_failure, null);
        mIvError.setImageResource(R.drawable.thrid_bind_error_deviceonline);
        mTvErrorCode.setText("错误代码：" + errorCode);
        mTvHelp.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        mEtPassword = (EditText) view.findViewById(R.id.et_password);
        mLlShowPassword = (LinearLayout) view.findViewById(R.id.ll_show_password);
        mTvConnectFailure = (TextView) view.findViewById(R.id.tv_connect_failure);
        mTvTip1 = (TextView) view.findViewById(R.id.tv_tip1);
        mEtHotSpotName = (EditText) view.findViewById(R.id.et_hotspot_name);
        mCbShowPasswod = (CheckBox) view.findViewById(R.id.cb_show_passwod);
        // Prefilled with the stored SSID and password, so a retry can keep them unchanged.
        mEtHotSpotName.setText(mSsid);
        mEtPassword.setText(mPwd);
        setCommonLisenter();
        mClErrorBottom.addView(view, params);
        startShowErrorAnim();
    }

    /**
     * 注册失败，热点注册失败，平台注册失败，上线失败，三个失败显示内容一致
     */
    private void showOtherError(String errorCode) {
        // Plain error page with no Wi-Fi form. reBind then skips saving, because mCurrentErrorStep
        // is neither 2 nor BLE step 4.
        mClErrorBottom.removeAllViews();
        View view = getLayoutInflater().inflate(R.layout.layout_thirdbind_add_error, null);
        hideAllView();
        showErrorView();
        mTvErrorCode.setText("错误代码：" + errorCode);
        TextView tvErrSolution = (TextView) view.findViewById(R.id.tv_err_solution);
        showErrSolution(errorCode, tvErrSolution);
        mIvError.setImageResource(R.drawable.thrid_bind_error_binderror);
        mTvHelp.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mClErrorBottom.addView(view, params);
        startShowErrorAnim();
    }

    /**
     * The last two characters of the error code pick the entry; a code ending in 12 uses key 12. A
     * code of two characters or fewer, a missing table or a missing key leaves the view's layout
     * text in place. Otherwise the entry's htmlContent is passed through
     * Kits.ColorUitl.matchRGB2HexColor and rendered as HTML.
     */
    private void showErrSolution(String errorCode, TextView tvErrSolution) {
        if (!TextUtils.isEmpty(errorCode) && errorCode.length() > 2) {
            String errSolution = errorCode.substring(errorCode.length() - 2);
            if (mErrJsonObj == null || !mErrJsonObj.has(errSolution)) { // no pairing config kept yet
                return;
            }
            RichText.fromHtml(Kits.ColorUitl.matchRGB2HexColor(mErrJsonObj.optJSONObject(errSolution).optString("htmlContent"))).into(tvErrSolution);

        }
    }

    /**
     * Show-password checkbox, bound again by each error page that has a password form.
     */
    private CheckBox mCbShowPasswod;

}
