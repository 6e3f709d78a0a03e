/*
 * Runs the device-binding (network pairing) screen: it picks a pairing route from the device's net
 * mode code, starts it, and turns its step callbacks into a three-step checklist and a percentage
 * ring. Pairing callbacks call stepSuc or failed, which post message codes to MyHandler; the
 * handler updates the views and queues progress ranges. A background ProgressRunnable takes those
 * ranges from mQueue and counts through them. Back, the quit dialog and onDestroy all stop the
 * active route, and isFinish decides whether back asks for confirmation.
 */
package com.syvovio.superapp.binddevice.activity.secondbind;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.CheckFailedResonActivity;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.UnCheck;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.ApChineseConnect;
import com.syvovio.superapp.binddevice.utils.ApConnectWifi;
import com.syvovio.superapp.binddevice.utils.BindUtils;
import com.syvovio.superapp.binddevice.utils.MulticastBind;
import com.syvovio.superapp.binddevice.utils.WifiGlobalManager;
import com.syvovio.superapp.binddevice.view.QuitBindConfirmDialog;
import com.syvovio.superapp.binddevice.view.RoundProgressBar;
import com.syvovio.superapp.utility.InNetStatUtil;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.syvovio.superapp.utility.log.XLog;
import com.ralrazo.bean.DeviceInfo;
import com.ralrazo.utils.BindTypeCategory;
import com.hm.logutil.HmLogUtil;
import com.pelmevia.device.MqttManager;

import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class BindDeviceActivity extends BaseActivity {
    private static final String TAG = "BindDeviceActivity";
    @BindView(R.id.roundProgressBar)
    RoundProgressBar roundProgressBar;
    @BindView(R.id.rl_bind_success)
    RelativeLayout rlBindSuccess;
    @BindView(R.id.tv_fail_code)
    TextView tvFailCode;
    @BindView(R.id.rl_bind_fail)
    RelativeLayout rlBindFail;
    @BindView(R.id.img_step1)
    ImageView imgStep1;
    @BindView(R.id.img_step2)
    ImageView imgStep2;
    @BindView(R.id.img_step3)
    ImageView imgStep3;
    @BindView(R.id.tv_check)
    TextView tvCheck;
    @BindView(R.id.btn_quit)
    Button btnQuit;
    @BindView(R.id.btn_retry)
    Button btnRetry;
    @BindView(R.id.ll_fail_btn)
    LinearLayout llFailBtn;
    @BindView(R.id.btn_finish)
    Button btnFinish;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.rl_progress)
    RelativeLayout rlProgress;

    /**
     * One shared waiting animation, moved from each step icon to the next as steps succeed.
     */
    private Animation animation;
    /**
     * Set to null in onDestroy, and every sender checks for null, so callbacks that arrive later
     * are dropped.
     */
    private MyHandler mHandler = new MyHandler();
    private int routerNetId;
    private QuitBindConfirmDialog quitDialog = null;
    /**
     * Progress ranges as {"start","end"} objects, produced by setProgress and consumed in order by
     * ProgressRunnable.
     */
    LinkedBlockingQueue<JSONObject> mQueue = new LinkedBlockingQueue<>();
    /**
     * Random offset from 1 to 20 that shifts the step boundaries, so each run shows slightly
     * different percentages.
     */
    int randomNum;
    /**
     * Added to percentage values before they are posted as message codes, so that 1..3 (steps) and
     * 1001..1003 (failures) can't collide with them; for example 47% travels as 10047.
     */
    int progressBase = 10000;
    String deviceSN;
    String routerSsid;
    String routerPassword;
    DeviceInfo mDeviceInfo;
    /**
     * Volatile because the UI thread writes it and the progress thread reads it.
     */
    volatile boolean progressStop = false;
    Thread progressThread;
    ApConnectWifi apConnectWifi;
    /**
     * True once pairing has succeeded or failed; back then leaves directly instead of showing the
     * quit dialog.
     */
    boolean isFinish = false;
    String failCode;

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_device;
    }

    /**
     * 进度
     */
    class ProgressRunnable implements Runnable {
        @Override
        public void run() {
            try {
                while (!progressStop) {
                    JSONObject jsonObject = mQueue.take();
                    int start = jsonObject.getInt("start");
                    int end = jsonObject.getInt("end");
                    for (int i = start + 1; i <= end; i++) {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(i+progressBase);
                        }
                        roundProgressBar.setProgress(i);
                        Thread.sleep(50);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置进度
     *
     * @param start
     * @param end
     */
    void setProgress(int start, int end) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("start", start);
            jsonObject.put("end", end);
            mQueue.put(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the failure panel with the saved failCode and dismisses the quit dialog if it is open,
     * because the outcome is already settled.
     */
    void failView() {
        rlProgress.setVisibility(View.GONE);
        rlBindSuccess.setVisibility(View.GONE);
        rlBindFail.setVisibility(View.VISIBLE);
        tvFailCode.setText(failCode);
        llFailBtn.setVisibility(View.VISIBLE);
        if (quitDialog != null && quitDialog.isShowing()) {
            quitDialog.dismiss();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        XLog.intoNetLog("START_IN_NET");
        setTitle(getString(R.string.add_device));
        mDeviceInfo = SharedPref.getInstance().getDeviceInfo();
        deviceSN = mDeviceInfo.getSn();
        routerNetId = InNetStatUtil.get().mWifiInfo.getNetId();
        routerSsid = InNetStatUtil.get().mWifiInfo.getSsid();
        routerPassword = InNetStatUtil.get().mWifiInfo.getPwd();
        randomNum = new Random().nextInt(20) + 1;
        setProgress(0, randomNum);
        progressThread = new Thread(new ProgressRunnable());
        progressThread.start();
        animation = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.step_waiting);
        imgStep1.startAnimation(animation);
        loadingComplete();
        parseMode();
    }

    private void parseMode() {
        HmLogUtil.d(TAG, "parseMode: " + deviceSN + "---" + routerSsid);
        // Enum.valueOf throws IllegalArgumentException when the stored code matches no constant.
        BindTypeCategory modeCode = BindTypeCategory.valueOf(mDeviceInfo.getNet_mode_code());
        switch (modeCode) {
            // The AP-style modes mark the device as reset, then use the Chinese-SSID-capable
            // sender only when getSsidSupportZH is exactly "1".
            case sof:
            case sof2:
            case sof3:
            case newac:
                InNetStatUtil.get().mInNetBase.setDeviceReset(1);
                if("1".equals(mDeviceInfo.getSsidSupportZH())){
                    apChineseConnect();
                }else{
                    apConnect();
                }
                break;
            // kl4 uses multicast without combo; every other mode uses multicast with combo.
            case kl4:
                klConnect(false);
                break;
            default:
                klConnect(true);
                break;
        }
        InNetStatUtil.get().setStepStateSuc("InputWifi");
    }


    /**
     * ap带中文ssid
     */
    private void apChineseConnect() {
        // The singleton is stopped after step 3 succeeds or after any failure, so it stops sending
        // once the outcome is known.
        ApChineseConnect.getInstance().init(routerSsid, routerPassword,
                InNetStatUtil.get().mWifiInfo.getMac(), deviceSN);
        ApChineseConnect.getInstance().setCallBack(new ApChineseConnect.ApCallBack() {
            @Override
            public void stepSucceed(int step) {
                stepSuc(step);
                if (step == 3) {
                    ApChineseConnect.getInstance().stopBind();
                }
            }

            @Override
            public void stepFailed(int step, int errorNum, String msg) {
                failed(step, errorNum, msg);
                ApChineseConnect.getInstance().stopBind();
            }
        });
        ApChineseConnect.getInstance().sendData();
    }

    private void apConnect() {
        apConnectWifi = new ApConnectWifi();
        // The callback is set before the pairing thread starts, so no step result arrives before it.
        apConnectWifi.setApCallBack(new ApConnectWifi.ApCallBack() {
            @Override
            public void stepSucceed(int step) {
                stepSuc(step);
            }

            @Override
            public void stepFailed(int step, int errorNum, String msg) {
                failed(step, errorNum, msg);
            }
        });
        apConnectWifi.connectWifi(deviceSN, routerSsid, routerPassword, routerNetId);
    }

    private void klConnect(boolean isCombo) {
        // The packets are sent before the listener is registered on the singleton.
        MulticastBind.getInstance().sendPacket(this, deviceSN, routerSsid,
                routerPassword, isCombo);
        MulticastBind.getInstance().setBindLisenter(new MulticastBind.BindCallBack() {
            @Override
            public void step(int step) {
                stepSuc(step);
            }

            @Override
            public void error(int step, int errorCode, String errorMsg) {
                failed(step, errorCode, errorMsg);
            }
        });
    }

    /**
     * 成功步骤回调
     *
     * @param step
     */
    private void stepSuc(int step) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(step);
        }
        if (step == 1) {
            InNetStatUtil.get().setStepRouterInfo("Innetwork_2");
        }
    }

    /**
     * Saves the error before posting step+1000, so failView reads the new failCode. For example,
     * step 2 with error 5 posts 1002 and shows "5" after a fixed label. After onDestroy the
     * handler is null, so nothing is saved or shown.
     */
    private void failed(int step, int errorNum, String msg) {
        isFinish = true;
        if (mHandler != null) {
            errorSave(errorNum + "", msg);
            mHandler.sendEmptyMessage(step + 1000);
            progressStop = true;
        }
    }

    private void errorSave(String errorCode, String errorMsg) {
        // Also stored in SharedPref under the BIND_ERROR_* keys, next to the SN, for later screens
        // to read.
        failCode = "错误代码 " + errorCode;
        SharedPref.getInstance().putString("BIND_ERROR_SN", deviceSN);
        SharedPref.getInstance().putString("BIND_ERROR_CODE", errorCode);
        SharedPref.getInstance().putString("BIND_ERROR_MSG", errorMsg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressStop = true;
        if (progressThread != null) {
            progressThread.interrupt();
        }
        if (apConnectWifi != null) {
            apConnectWifi.setQuitBind();
        }
        ApChineseConnect.getInstance().stopBind();
        MulticastBind.getInstance().release();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        WifiGlobalManager.getInstance().disableWifiNetwork();
    }


    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setProgress(randomNum, randomNum + 40);
                    imgStep1.clearAnimation();
                    imgStep1.setImageResource(R.drawable.check_selected);
                    imgStep2.setImageResource(R.drawable.loading2_step);
                    imgStep2.startAnimation(animation);
                    break;
                case 2:
                    setProgress(randomNum + 40, randomNum + 70);
                    imgStep2.clearAnimation();
                    imgStep2.setImageResource(R.drawable.check_selected);
                    imgStep3.setImageResource(R.drawable.loading2_step);
                    imgStep3.startAnimation(animation);
                    break;
                case 3:
                    // Success: queues the final range, sets isFinish and progressStop, saves the
                    // Wi-Fi credentials when the user chose to, and registers the SN with
                    // MqttManager.
                    setProgress(randomNum + 70, 100);
                    imgStep3.clearAnimation();
                    imgStep3.setImageResource(R.drawable.check_selected);
                    rlProgress.setVisibility(View.GONE);
                    rlBindFail.setVisibility(View.GONE);
                    rlBindSuccess.setVisibility(View.VISIBLE);
                    btnFinish.setVisibility(View.VISIBLE);
                    isFinish = true;
                    progressStop = true;
                    if (quitDialog != null && quitDialog.isShowing()) {
                        quitDialog.dismiss();
                    }
                    // 保存wifi信息
                    if (SharedPref.getInstance().getBoolean("IS_SAVE_PASSWORD", false)) {
                        WifiGlobalManager.getInstance().saveWifiInfo(routerSsid, routerPassword);
                    }

                    MqttManager.getMqttManager().smartPJniDevAdd(deviceSN);
                    break;
                case 1001:
                    imgStep1.clearAnimation();
                    imgStep1.setImageResource(R.drawable.error);
                    failView();
                    break;
                case 1002:
                    imgStep2.clearAnimation();
                    imgStep2.setImageResource(R.drawable.error);
                    failView();
                    break;
                case 1003:
                    imgStep3.clearAnimation();
                    imgStep3.setImageResource(R.drawable.error);
                    failView();
                    break;
                default:
                    // For example, 10047 − 10000 shows "47%".
                    tvProgress.setText((msg.what - progressBase) + "%");
                    break;
            }
        }
    }


    /**
     * The dialog is created once and reused. Confirming stops every pairing route (whichever was
     * started) and returns home.
     */
    private void quitDialogShow() {
        if (quitDialog == null) {
            quitDialog = new QuitBindConfirmDialog(this);
            quitDialog.setListener(() -> {
                HmLogUtil.d(TAG, "用户主动停止配网");
                XLog.intoNetLog("USER_GIVE_UP");
                if (apConnectWifi != null) {
                    apConnectWifi.setQuitBind();
                }
                MulticastBind.getInstance().stopBind();
                ApChineseConnect.getInstance().stopBind();
                quitDialog.dismiss();
                ActivityUtils.backHome();
            });
        }
        quitDialog.show();
    }

    private void goBack() {
        if (isFinish) {
            ActivityUtils.backHome();
        } else {
            quitDialogShow();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the quit dialog is showing, back returns false without acting here. Otherwise
        // goBack decides, and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (quitDialog != null && quitDialog.isShowing()) {
                return false;
            }
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.btn_quit, R.id.btn_retry, R.id.tv_check, R.id.ib_back, R.id.btn_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_quit:
                ActivityUtils.backHome();
                break;
            case R.id.btn_retry:
                // Asks BindUtils whether the device went online anyway. If so it goes to the
                // success screen; if not it posts UnCheck on the bus and closes this screen.
                showLoadingDialog("加载中...");
                new BindUtils().searchOnlineBind(mDeviceInfo.getSn(), new BindUtils.BindLisenter() {
                    @Override
                    public void success(int bindState) {
                        gotoBindSuccess();
                    }

                    @Override
                    public void error(int softapStep, int errorCode, String errorMsg) {
                        BusProvider.getBus().post(new UnCheck());
                        finish();
                    }
                });
                break;
            case R.id.tv_check:
                startActivity(new Intent(this, CheckFailedResonActivity.class));
                break;
            case R.id.btn_finish:
                gotoBindSuccess();
                break;
            case R.id.ib_back:
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the SN as "SN" and leaves this activity on the back stack.
     */
    private void gotoBindSuccess() {
        Intent intent = new Intent(this, BoundSuccessActivity.class);
        intent.putExtra("SN", deviceSN);
        startActivity(intent);
    }
}
