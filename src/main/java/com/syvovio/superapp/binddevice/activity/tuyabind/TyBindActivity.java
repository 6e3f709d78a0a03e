/*
 * Runs the pairing and binding of one device over one of three network modes, AP, EZ or BLE, all
 * read from the TyIntentVal held by TyBleManagerUtils. startBindStep shows step 1, after a 2 s
 * delay or once a BLE scan finds the matching product, and then starts pairing. AP uses the token
 * already carried by the intent value, while EZ and BLE first fetch one over HTTP. Once step 2 is
 * shown, getParingStatus polls the server every 2 s through mHandler message 0 until it reports
 * success or an error; a 135 s timer ends the attempt with an error. A success launches
 * TyBindSuccessActivity with the bound uuid, and every failure goes through showOtherError. Both
 * paths call stopBind, which sets mBindStopped so that no further poll is queued.
 */
package com.syvovio.superapp.binddevice.activity.tuyabind;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.thirdbind.BindErrorHelpActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.fragment.QuitBindFragment;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.BthBindEvent;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.TyBleManagerUtils;
import com.syvovio.superapp.binddevice.view.CircleProgress;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.InNetStatUtil;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.syvovio.superapp.utility.log.XLog;
import com.syvovio.superapp.utility.router.Router;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;
import com.pelmevia.device.TyDeviceBindListener;
import com.tuya.smart.config.TuyaConfig;
import com.tuya.smart.sdk.config.ble.api.TuyaBleConfigListener;
import com.tuya.smart.sdk.config.ble.api.bean.BLEScanBean;
import com.tuya.smart.sdk.config.ble.api.bean.ConfigParams;
import com.tuya.smart.sdk.config.ble.api.bean.ConfigParamsBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen shared by the three modes; which branch runs is fixed by mTyIntentVal's net mode and bind
 * type, so those must be set before the activity starts.
 */
public class TyBindActivity extends BaseActivity {

    @BindView(R.id.ib_back)
    ImageButton mIbBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.cl_add_top)
    ConstraintLayout mClAddTop;
    @BindView(R.id.cl_add_bottom)
    ConstraintLayout mClAddBottom;
    @BindView(R.id.cl_error_top)
    ConstraintLayout mClErrorTop;
    @BindView(R.id.cl_error_bottom)
    ConstraintLayout mClErrorBottom;
    @BindView(com.syvovio.base.R.id.parent)
    ConstraintLayout mParent;
    @BindView(R.id.iv_error)
    ImageView mIvError;
    @BindView(R.id.tv_error_code)
    TextView mTvErrorCode;
    @BindView(R.id.bt_retry)
    Button mBtRetry;
    @BindView(R.id.tv_help)
    TextView mTvHelp;

    /**
     * Filled by bindEvent in the order add top, add bottom, error top, error bottom;
     * showOtherError reads indexes 2 and 3, so that order must be kept.
     */
    private List<View> mAllView = new ArrayList<>(4);
    /**
     * The timeout subscription from startTimer, disposed in stopBind so that a finished or
     * abandoned attempt cannot later show the timeout error.
     */
    private Disposable mCountDown;
    /**
     * Set only by showOtherError; once true, back skips the quit dialog and returns straight to
     * the add page.
     */
    private boolean mIsError;
    private ImageView ivStep1;
    private ImageView ivStep2;
    private ImageView ivStep3;
    private TextView tvStep1;
    private TextView tvStep2;
    private TextView tvStep3;
    /**
     * Keeps step 1 from being shown more than once, which matters in BLE mode, where every
     * matching scan result reaches the same code.
     */
    private boolean isSucccessStep1 = false;
    @BindView(R.id.iv_adding_anim)
    ImageView mIvAddingAnim;
    @BindView(R.id.progress)
    CircleProgress mProgress;
    /**
     * One animator shared by all three step icons: startAnim replaces it and setStepSuccess
     * cancels whichever is current, so only one icon spins at a time.
     */
    private ObjectAnimator mStepAnim;
    /**
     * startAPWifiConfig and startEZWifiConfig schedule step 2 only while this is 1.
     */
    private int mStep = 0;// 1-->第一步完成 2-->配网成功 3-->绑定成功
    @BindView(R.id.iv_add_step)
    ImageView mIvAddStep;
    private QuitBindFragment mShowQuitDialog;
    /**
     * Read by nearly every method, including onResume, onStop and onDestroy, so initData must
     * assign it before any of them runs.
     */
    private TyIntentVal mTyIntentVal = null;
    private String ssid;
    private String password;
    /**
     * Empty until a success response supplies the uuid, which is then handed to the success page
     * and, in BLE mode, to BthBindEvent.
     */
    private String mBindUuid = "";
    /**
     * Assigned just before polling starts; getParingStatus sends it as the token on every request.
     */
    private String mAuthToken = "";
    /**
     * Set by stopBind; the poll callbacks check it before requeuing, so responses still in flight
     * after a stop do not restart polling.
     */
    private boolean mBindStopped = false;

    /**
     * Message 0 is the poll tick and any other value is ignored. The delayed step runnables are
     * posted to the same handler, so removeCallbacksAndMessages in onDestroy clears both.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                getParingStatus();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The Wi-Fi name and password kept by InNetStatUtil are sent to the device in all three
        // modes.
        ssid = InNetStatUtil.get().mWifiInfo.getSsid();
        password = InNetStatUtil.get().mWifiInfo.getPwd();
        // The toolbar back button and the system back key take the same path.
        setBackCallBack(v -> {
            onBackPress();
        });

        // Must be assigned before startBindStep, which branches on the net mode and bind type.
        mTyIntentVal = TyBleManagerUtils.getInstance().getTyIntentVal();

        startBindStep();
    }


    /**
     * On the error page back leaves at once; during pairing it asks first, and only the dialog's
     * quit button stops the attempt.
     */
    private void onBackPress() {
        if (mIsError) {
            ActivityUtils.goBackAddPage(4);
        } else {
            showQuitDialog();
        }
    }

    @Override
    public void onBackPressed() {
        onBackPress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scan listener is registered only in BLE mode and only between onResume and onStop,
        // so scan results that arrive while the screen is stopped are not handled here.
        if (TextUtils.equals(mTyIntentVal.getNetMode(), "BLE")) {
            TyBleManagerUtils.getInstance().registerLisenter(tuyaBleCallBack);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (TextUtils.equals(mTyIntentVal.getNetMode(), "BLE")) {
            TyBleManagerUtils.getInstance().unRegisterLisenter(tuyaBleCallBack);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending poll ticks and delayed step runnables are dropped first, so none of them can
        // touch views after the screen is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        stopBind();
        if (mStepAnim != null) {
            mStepAnim.cancel();
        }
        // Closes a quit dialog still on screen as the activity goes away.
        dismissQuitDialog();
        super.onDestroy();
    }

    /**
     * 蓝牙扫描回调，扫描到目标设备后获取配网 token
     */
    private TyBleManagerUtils.TuyaBleCallBack tuyaBleCallBack = new TyBleManagerUtils.TuyaBleCallBack() {
        // Results whose productId differs from the expected detail type are ignored. Each matching
        // result closes the loading dialog and requests a fresh token.
        @Override
        public void onScanDevice(BLEScanBean bleScanBean) {
            if (TextUtils.equals(bleScanBean.productId, mTyIntentVal.getDetailType())) {

                dissmissLoadingDialog();
                if (!isSucccessStep1) {
                    showSuccessStep(1);
                    isSucccessStep1 = true;
                }

                httpGetToken(bleScanBean);
                // Records the scanned uuid; within this class it is the only source stopBind has
                // for stopping BLE configuration.
                TyBleManagerUtils.getInstance().setBleUuid(bleScanBean.devUuId);
            }
        }
    };
    /**
     * Device-side bind result, switched to the UI thread because both outcomes change views.
     */
    private TyDeviceBindListener tyDeviceBindListener = new TyDeviceBindListener() {
        @Override
        public void onDevBindCallback(int errCode, String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Code 2600 is handled like a polled success; codes 62 to 67 become an error
                    // whose suffix is the code itself; any other code is ignored, leaving the poll
                    // loop and the timer to decide.
                    switch (errCode) {
                        case 2600: {
                            XLog.d("jjjjj", String.format("涂鸦设备：%s，绑定成功", mTyIntentVal.getDevName()));
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                mBindUuid = jsonObject.getString("uuid");
                                String name = jsonObject.getString("name");

                                if (!TextUtils.isEmpty(name)) {
                                    mTyIntentVal.setDevName(name);
                                }
                                // Step 3 opens the success page with mBindUuid, so it runs once
                                // the uuid is read (it ran first and handed on no uuid).
                                showSuccessStep(3);

                                if (TextUtils.equals(mTyIntentVal.getNetMode(), "BLE")) {
                                    BthBindEvent bthBindSuccess = new BthBindEvent();
                                    bthBindSuccess.setSn(mBindUuid);
                                    BusProvider.getBus().post(bthBindSuccess);
                                }

                            } catch (JSONException e) {
                                // A malformed payload here shows neither success nor error, and
                                // the attempt continues until polling or the timer settles it.
                                e.printStackTrace();
                            }
                        }
                        break;
                        case 62:
                        case 63:
                        case 64:
                        case 65:
                        case 66:
                        case 67:
                            showOtherError(getTuyaErrorCode(String.valueOf(errCode)));
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    };

    /**
     * The parameter shadows the field, so the field is assigned first. Any value other than 1 or 2
     * is treated as the final step.
     */
    private void showSuccessStep(int mStep) {
        this.mStep = mStep;
        if (mStep == 1) {
            mProgress.setAnimTime(1000L);
            // The bar jumps to a random value between 10 and 30 for step 1 and between 40 and 60
            // for step 2, animated over 1 s; step 3 always sets 100.
            mProgress.setValue(Kits.Random.getRandom(10, 30));
            setStepSuccess(1);
            setStepAdding(2);
        } else if (mStep == 2) {
            mProgress.setAnimTime(1000L);
            mProgress.setValue(Kits.Random.getRandom(40, 60));
            setStepSuccess(2);
            setStepAdding(3);
        } else {
            mProgress.setAnimTime(1000L);
            mProgress.setValue(100.0F);
            setStepSuccess(3);
            // Leaves this screen: goToBoundSuccessPage stops binding and finishes the activity.
            goToBoundSuccessPage();
        }
    }

    /**
     * 开始所有的配网流程（第一步）
     */
    private void startBindStep() {
        String netMode = mTyIntentVal.getNetMode();
        String authToken = mTyIntentVal.getAuthToken();

        if (TextUtils.equals("AP", netMode)) {
            XLog.d("jjjjj", String.format("传过来的netMode = %s", netMode));
        } else {
            XLog.d("jjjjj", String.format("传过来的netMode = %s", netMode));
        }

        switch (mTyIntentVal.getNetMode()) {
            case "AP": {
                // AP mode makes no token request; after a 2 s delay it shows step 1 and starts
                // configuration with the token taken from the intent value.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isSucccessStep1) {
                            showSuccessStep(1);
                            isSucccessStep1 = true;
                        }
                        startAPWifiConfig(authToken);
                    }
                }, 2000);
            }
            break;
            // EZ mode passes no scan bean, so the token request carries no extension uuid.
            case "EZ": {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isSucccessStep1) {
                            showSuccessStep(1);
                            isSucccessStep1 = true;
                        }
                        httpGetToken(null);
                    }
                }, 2000);
            }
            break;
            case "BLE": {// 如果是蓝牙配网
                // Bind types 1 and 2 reuse the scan bean already stored in the device info and
                // clear the dev code; the retry button restores it from that bean's productId.
                if (mTyIntentVal.getBindType() == 1
                        || mTyIntentVal.getBindType() == 2) {
                    mTyIntentVal.setDevCode(null);

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isSucccessStep1) {
                                showSuccessStep(1);
                                isSucccessStep1 = true;
                            }

                            httpGetToken(TyBleManagerUtils.getInstance().getTyDeviceInfo().getBleScanBean());
                        }
                    }, 2000);
                } else if (mTyIntentVal.getBindType() == 4) {
                    // Bind type 4 starts a scan instead; step 1 and the token request then come
                    // from onScanDevice. Other BLE bind types start nothing except the timer.
                    TyBleManagerUtils.getInstance().startScan();
                }
            }
            break;
            default:
                break;
        }

        // The timeout runs in every mode, including an unmatched one, so each attempt ends in
        // success or an error page.
        startTimer();
    }

    /**
     * EZ/BLE 配网前通过 http 获取配网 token
     */
    private void httpGetToken(BLEScanBean bleScanBean) {
        // The request body holds cid, the stored family id (0 when none is saved) and the mode;
        // subclassCode is added only for bind types above 2, and extension.uuid only when a scan
        // bean is given.
        String mode = mTyIntentVal.getNetMode();
        JSONObject jsonObject = new JSONObject();
        try {
            String cid = UserCenter.getInstance().getUserInfo().getCid();
            int familyId =  SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", 0);
            jsonObject.put("cid", cid);
            jsonObject.put("familyId", familyId);
            jsonObject.put("paringType", mode);

            if (mTyIntentVal.getBindType() > 2) {
                jsonObject.put("subclassCode", mTyIntentVal.getSubclass());
            }

            if (bleScanBean != null) {
                JSONObject extension = new JSONObject();
                extension.put("uuid", bleScanBean.devUuId);
                jsonObject.put("extension", extension);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpNetWork.getInstance().requestData("https://api.example/gateway/tuya/api/device/getParingToken", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String code = response.getString("code");

                            // Only code "1000" continues. Any other code, or a parse failure,
                            // shows nothing, and the attempt waits for the timeout.
                            if (TextUtils.equals("1000", code)) {
                                JSONObject dataObj = response.getJSONObject("data");//返回可用数据体不为Null，否则进来直接抛出到异常环节
                                JSONObject result = dataObj.getJSONObject("result");

                                String skey = "";
                                String random = "";
                                // The extension block is optional; without it skey and random stay
                                // empty, and only the BLE path uses them.
                                if (result.has("extension")) {
                                    JSONObject extension = result.getJSONObject("extension");
                                    random = extension.getString("random");
                                    skey = extension.getString("encrypt_key");
                                }

                                String region = result.getString("region");
                                String token = result.getString("token");
                                String secret = result.getString("secret");

                                // The pairing token is the plain concatenation of the three
                                // fields, in this order: region "R", token "t" and secret "s" give
                                // "Rts".
                                String authToken = region + token + secret;

                                XLog.d("jjjjj", mode + "方式获取authToken成功");

                                // AP mode never calls httpGetToken, so only EZ and BLE are
                                // dispatched here.
                                if (TextUtils.equals(mode, "EZ")) {
                                    startEZWifiConfig(authToken);
                                } else if (TextUtils.equals(mode, "BLE")) {
                                    startBLEWifiConfig(bleScanBean, skey, random, authToken);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        XLog.d("jjjjj", "get token error: " + error.getMessage());
                        // A transport failure on the token request becomes an error with suffix
                        // "51".
                        showOtherError(getTuyaErrorCode("51"));
                    }
                });
    }

    /**
     * BLE configuration is built from the scan bean, the key and random from the token response,
     * the pairing token and the Wi-Fi credentials; on success polling starts at once, with no 2 s
     * delay.
     */
    private void startBLEWifiConfig(BLEScanBean bleScanBean, String skey, String random, String authToken) {
        XLog.d("jjjjj", String.format("开始BLE配网......ssid = %s", ssid));
        ConfigParams configParams = new ConfigParamsBuilder()
                .scanBean(bleScanBean)
                .authKey(skey)
                .random(random)
                .token(authToken)
                .ssid(ssid)
                .password(password)
                .build();
        TyBleManagerUtils.getInstance().getBleWifiInstance().startConfig(configParams, new TuyaBleConfigListener() {
            @Override
            public void onSuccess(String uuid) {
                XLog.d("jjjjj", "BLE配网成功，返回的uuid: " + uuid);
                showSuccessStep(2);
                // Assigned after step 2 is shown but before the first poll, which reads it.
                mAuthToken = authToken;
                getParingStatus();
            }

            @Override
            public void onFail(String s, String s1, String message) {
                XLog.d("jjjjj", "BLE配网成功失败，message：" + message);
                // A failure reported by the SDK becomes an error with suffix "19", whatever
                // message it gives.
                showOtherError(getTuyaErrorCode("19"));
            }
        });
    }

    /**
     * The runnable that called this has just shown step 1, so mStep is 1 here and step 2 follows
     * after a fixed 2 s, not on a report from the device.
     */
    private void startAPWifiConfig(String authToken) {
        XLog.d("jjjjj", String.format("开始AP配网......ssid = %s", ssid));
        TuyaConfig.getAPInstance().startConfig(this, ssid, password, authToken);

        if (mStep == 1) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSuccessStep(2);
                    mAuthToken = authToken;
                    getParingStatus();
                }
            }, 2000);
        }
    }

    /**
     * Same as the AP path, but entered from the token response. If an error has already moved
     * mStep away from 1 by then, step 2 and polling are not scheduled.
     */
    private void startEZWifiConfig(String authToken) {
        XLog.d("jjjjj", String.format("开始EZ配网......ssid = %s", ssid));
        TuyaConfig.getEZInstance().startConfig(ssid, password, authToken);
        if (mStep == 1) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSuccessStep(2);
                    mAuthToken = authToken;
                    getParingStatus();

                }
            }, 2000);
        }
    }

    /**
     * 查询配网状态
     */
    private void getParingStatus() {
        // Sends the saved pairing token. A "1000" response ends the loop either way: data code
        // "2600" is success, and any other data code becomes an error with that code as its
        // suffix.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("token", mAuthToken);
        } catch (Exception e) {
            e.printStackTrace();
        }


        HttpNetWork.getInstance().requestData("https://api.example/gateway/tuya/api/device/getParingStatus", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String code = response.getString("code");

                            if (TextUtils.equals("1000", code)) {
                                // Clears any queued tick before settling the result, so the loop
                                // does not fire again.
                                mHandler.removeMessages(0);

                                JSONObject data = response.getJSONObject("data");
                                String bindCode = data.getString("code");
                                if (TextUtils.equals(bindCode, "2600")) {
                                    XLog.d("jjjjj", String.format("涂鸦设备：%s，绑定成功", mTyIntentVal.getDevName()));
                                    mBindUuid = data.getString("uuid");
                                    String name = data.getString("name");

                                    if (!TextUtils.isEmpty(name)) {
                                        mTyIntentVal.setDevName(name);
                                    }
                                    // Step 3 opens the success page with mBindUuid, so it runs
                                    // once the uuid is read (it ran first and handed on no uuid).
                                    showSuccessStep(3);

                                    if (TextUtils.equals(mTyIntentVal.getNetMode(), "BLE")) {
                                        BthBindEvent bthBindSuccess = new BthBindEvent();
                                        bthBindSuccess.setSn(mBindUuid);
                                        BusProvider.getBus().post(bthBindSuccess);
                                    }
                                }else {
                                    XLog.d("jjjjj", String.format("涂鸦设备：%s，绑定失败：%s", mTyIntentVal.getDevName(), bindCode));
                                    showOtherError(getTuyaErrorCode(bindCode));
                                }

                                // The return skips the requeue below, so the loop stops once the
                                // server has given a result.
                                return;
                            }
                        } catch (Exception e) {
                            XLog.d("jjjjj", "getParingStatus" + e.toString());
                            e.printStackTrace();
                        }

                        // Reached when the code is not "1000" or parsing failed. The old tick is
                        // removed before a new one is queued, so at most one is pending.
                        mHandler.removeMessages(0);
                        if (!mBindStopped) {
                            mHandler.sendEmptyMessageDelayed(0, 2000);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        XLog.d("jjjjj", "get paring status error: " + error.getMessage());
                        mHandler.removeMessages(0);
                        if (!mBindStopped) {
                            mHandler.sendEmptyMessageDelayed(0, 2000);
                        }
                    }
                });
    }


    /**
     * 配网超时计时，超时后显示错误页面
     */
    private void startTimer() {

        // 45 * 3 gives 135 seconds. The single emission is observed on the main thread because it
        // changes views.
        mCountDown = Observable.timer(45 * 3, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long along) throws Exception {
                        // The timeout error uses suffix "00"; the poll tick is also removed.
                        showOtherError(getTuyaErrorCode("00"));
                        mHandler.removeMessages(0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * 点击IB返回按钮，提示弹窗
     */
    private void showQuitDialog() {

        // A new fragment is made on each back press and replaces the field, so dismissQuitDialog
        // only reaches the latest one.
        mShowQuitDialog = new QuitBindFragment();
        mShowQuitDialog.setCallBack(new QuitBindFragment.CallBack() {
            @Override
            public void onWaitClick() {
                // Waiting just closes the dialog; pairing, polling and the timer carry on.
                mShowQuitDialog.dismiss();
            }

            @Override
            public void onQuitClick() {
                HmLogUtil.d(TAG, "用户主动停止配网");
                // Stops all configuration, polling and the timer before leaving, so no callback
                // from this attempt acts after the user quits.
                stopBind();
                ActivityUtils.tuyaGoBackAddPage(2);

            }
        });

        mShowQuitDialog.show(getSupportFragmentManager(), "show");
    }

    /**
     * Does nothing when no dialog was ever made or when it is not showing.
     */
    private void dismissQuitDialog() {
        if (mShowQuitDialog == null) {
            return;
        }

        if (mShowQuitDialog.getDialog() != null && mShowQuitDialog.getDialog().isShowing()) {
            mShowQuitDialog.dismiss();
        }
    }

    /**
     * Called on quit, success, error and destroy, so it can run more than once for one attempt. It
     * removes the poll tick and stops configuration for the current mode.
     */
    private void stopBind() {
        mHandler.removeMessages(0);
        mBindStopped = true;

        switch (mTyIntentVal.getNetMode()) {

            case "EZ": {
                TuyaConfig.getEZInstance().stopConfig();
            }
            break;
            case "BLE": {
                String bleUuid = TyBleManagerUtils.getInstance().getBleUuid();
                // BLE configuration is stopped only when a scanned uuid was recorded.
                if (!TextUtils.isEmpty(bleUuid)) {
                    XLog.d("jjjjj", "stop BLE config:" + bleUuid);
                    TyBleManagerUtils.getInstance().getBleWifiInstance().stopConfig(bleUuid);
                }
            }
            break;
            case "AP": {
                TuyaConfig.getAPInstance().stopConfig();
            }
            break;
            default:
                break;

        }

        // Disposing the timer keeps the timeout error from replacing a result that has already
        // been shown.
        if (mCountDown != null) {
            mCountDown.dispose();
        }

        // In BLE mode the scan is stopped as well, so the scan callback has nothing more to
        // deliver.
        if (TextUtils.equals(mTyIntentVal.getNetMode(), "BLE")) {
            TyBleManagerUtils.getInstance().stopScan();
        }
    }

    @Override
    public void bindEvent() {
        // Runs the adding view setup first, which assigns the step views and mStepAnim used by
        // showSuccessStep and setStepSuccess.
        initAddingView();

        mAllView.add(mClAddTop);
        mAllView.add(mClAddBottom);
        mAllView.add(mClErrorTop);
        mAllView.add(mClErrorBottom);

        loadingComplete();
    }

    /**
     * 初始化“添加中”状态视图
     */
    private void initAddingView() {
        // Inflated with no parent, so the match-parent layout params are given when the view is
        // added to the add bottom container.
        View add = getLayoutInflater().inflate(R.layout.thirdbind_adding_device, null);
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        ivStep1 = add.findViewById(R.id.iv_step1);
        ivStep2 = add.findViewById(R.id.iv_step2);
        ivStep3 = add.findViewById(R.id.iv_step3);
        tvStep1 = add.findViewById(R.id.tv_step1);
        tvStep2 = add.findViewById(R.id.tv_step2);
        tvStep3 = add.findViewById(R.id.tv_step3);

        inintStartAnim();//开始动画

        mClAddBottom.addView(add, lp);
    }

    /**
     * The loop adds frames 1 to 26 (i stays below 27) at 50 ms each, about 1.3 s per cycle, and
     * setOneShot(false) repeats it.
     */
    private void inintStartAnim() {
        AnimationDrawable ad = new AnimationDrawable();
        int step = 27;

        for (int i = 1; i < step; i++) {
            int id = getResources().getIdentifier("thrid_bind_connect_anim" + i, "drawable", getPackageName());
            ad.addFrame(getResources().getDrawable(id), 50);
        }

        ad.setOneShot(false);
        mIvAddingAnim.setImageDrawable(ad);

        // Step 1 starts spinning here, so setStepSuccess(1) has an animator to cancel.
        startAnim(ivStep1);

        ad.start();
    }

    /**
     * 设置为“添加成功”的状态
     *
     * @param index
     */
    private void setStepSuccess(int index) {
        ImageView iv = null;
        TextView tv = null;
        switch (index) {
            case 1:
                iv = ivStep1;
                tv = tvStep1;
                break;
            case 2:
                iv = ivStep2;
                tv = tvStep2;
                break;
            case 3:
                iv = ivStep3;
                tv = tvStep3;
                break;
            default:
                break;
        }

        // Cancels whatever animator is current, not one tied to index; that works because steps
        // complete in order and only the current one spins. The rotation is reset so the success
        // icon sits upright.
        mStepAnim.cancel();
        iv.setRotation(0);
        iv.setImageResource(R.drawable.third_bind_success);
        tv.setTextColor(getResources().getColor(R.color.FF999999));
    }

    /**
     * 设置为“正在添加”的状态
     *
     * @param index
     */
    private void setStepAdding(int index) {
        ImageView iv = null;
        TextView tv = null;
        switch (index) {
            case 1:
                iv = ivStep1;
                tv = tvStep1;
                break;
            case 2:
                iv = ivStep2;
                tv = tvStep2;
                break;
            case 3:
                iv = ivStep3;
                tv = tvStep3;
                break;
            default:
                break;
        }

        // startAnim replaces mStepAnim, so the next setStepSuccess cancels this step's spin.
        startAnim(iv);
        tv.setTextColor(getResources().getColor(R.color.FF333333));
    }

    /**
     * One full turn per second, repeated until cancelled.
     */
    private void startAnim(ImageView iv) {
        iv.setImageResource(R.drawable.third_bind_adding);
        mStepAnim = ObjectAnimator.ofFloat(iv, "rotation", 0, 360);
        mStepAnim.setRepeatCount(ObjectAnimator.INFINITE);
        mStepAnim.setDuration(1000);
        mStepAnim.start();
    }

    @OnClick({R.id.bt_retry, R.id.tv_help})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_retry:
                // Bind types 1 and 2 get back the dev code that startBindStep cleared, then return
                // to the existing TyConnectFamilyWifiActivity so pairing can start again.
                if (mTyIntentVal.getBindType() == 1 || mTyIntentVal.getBindType() == 2) {
                    mTyIntentVal.setDevCode(TyBleManagerUtils.getInstance().getTyDeviceInfo().getBleScanBean().productId);
                }

                ActivityUtils.backTargetActivity(TyConnectFamilyWifiActivity.class);
                break;
            case R.id.tv_help:
                // Opens the help page on top of this screen; the error page stays underneath.
                Router.newIntent(this)
                        .to(BindErrorHelpActivity.class)
                        .launch();
                break;
        }
    }

    /**
     * 隐藏所有的view
     */
    private void hideAllView() {
        // Hides all four containers, add and error alike; showOtherError then fades the error ones
        // back in.
        for (int i = 0; i < mAllView.size(); i++) {
            mAllView.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * 配网成功后需要跳转到配网完成界面
     */
    private void goToBoundSuccessPage() {
        // stopBind runs first so the timer and any queued poll cannot show an error after success;
        // finish removes this screen from the back stack.
        stopBind();
        Router.newIntent(this)
                .to(TyBindSuccessActivity.class)
                .putString("uuid", mBindUuid)
                .launch();
        finish();
    }

    /**
     * 透明度动画 在最顶部的视图
     */
    private void startShowErrorAnim() {
        // The add containers are hidden at once and the error containers start fully transparent,
        // so the 180 ms animation reads as a fade-in of the error page.
        mClAddTop.setVisibility(View.GONE);
        mClAddBottom.setVisibility(View.GONE);
        mClErrorTop.setAlpha(0);
        mClErrorBottom.setAlpha(0);
        mClErrorTop.setVisibility(View.VISIBLE);
        mClErrorBottom.setVisibility(View.VISIBLE);

        ValueAnimator va = ValueAnimator.ofFloat(1, 0);

        va.addUpdateListener(animation -> {
            float animatedValue = (float) va.getAnimatedValue();
            mClAddTop.setAlpha(animatedValue);
            mClAddBottom.setAlpha(animatedValue);
            mClErrorTop.setAlpha(1 - animatedValue);
            mClErrorBottom.setAlpha(1 - animatedValue);
        });

        va.setDuration(180);
        va.start();
    }

    /**
     * Example: bind type 4, subclass "lyj", mode "BLE" and suffix "19" give "4" + "4" + "19" + "3"
     * + "19" = "4419319". Other subclasses and other modes add no segment.
     */
    private String getTuyaErrorCode(String errorCode) {//生成的错误码规则：绑定类型+4+细分类型+配网类型+错误码

        StringBuilder errorCodeStringBuilder = new StringBuilder();

        errorCodeStringBuilder.append(mTyIntentVal.getBindType()); //绑定类型

        errorCodeStringBuilder.append(4);

        String subclass = mTyIntentVal.getSubclass();
        if(TextUtils.equals(subclass, "lyj")){
            errorCodeStringBuilder.append(19);
        }else if(TextUtils.equals(subclass, "co2bj")){
            errorCodeStringBuilder.append(20);
        }

        String netMode = mTyIntentVal.getNetMode();
        if (TextUtils.equals(netMode, "AP")) {
            errorCodeStringBuilder.append(1);
        } else if (TextUtils.equals(netMode, "EZ")) {
            errorCodeStringBuilder.append(2);
        } else if (TextUtils.equals(netMode, "BLE")) {
            errorCodeStringBuilder.append(3);
        }

        errorCodeStringBuilder.append(errorCode);

        return errorCodeStringBuilder.toString();
    }

    /**
     * 展示其他错误页面（添加失败）
     *
     * @param errorCode
     */
    private void showOtherError(String errorCode) {
        // Stops the attempt first so no later callback can overwrite the error page, then switches
        // back to the direct-exit behaviour and closes any quit dialog.
        stopBind();
        mIsError = true;
        dismissQuitDialog();
        mBtRetry.setVisibility(View.VISIBLE);
        mAllView.get(2).setVisibility(View.VISIBLE);
        mAllView.get(3).setVisibility(View.VISIBLE);
        // Clears the earlier error content, so a second error replaces the old layout instead of
        // stacking a new one under it.
        mClErrorBottom.removeAllViews();

        View error = getLayoutInflater().inflate(R.layout.tuya_add_error, null);
        hideAllView();
        // The code shown is the full string built by getTuyaErrorCode.
        mTvErrorCode.setText(String.format(Locale.getDefault(), "错误码：%s", errorCode));
        mIvError.setImageResource(R.drawable.thrid_bind_error_binderror);
        mTvHelp.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        mClErrorBottom.addView(error, lp);

        startShowErrorAnim();
    }


}
