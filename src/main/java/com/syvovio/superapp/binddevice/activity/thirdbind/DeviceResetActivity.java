/*
 * Shows a device-reset screen with a 90-second countdown while it looks for the reset device by
 * BLE scan, Wi-Fi access-point scan, or both. The choice depends on the stored DeviceInfo's config
 * network sequence and AP flag. initData loads DeviceInfo from SharedPref, marks it reset and
 * shows the reset image and hint. onResume registers the radio-state receiver and scan listeners
 * and starts scanning and the countdown; onPause undoes each of those steps, so the two must stay
 * paired. A match opens the home Wi-Fi page through goToBindPage, and an expired countdown opens
 * the not-found page. When a needed radio is off, a dialog fragment asks the user to turn it on,
 * and a short polling check resumes the countdown once it is enabled.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.thirdbind.fragment.OpenBluetoothWifiFragment;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.utils.BleManagerUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.TimerUtil;
import com.syvovio.superapp.binddevice.utils.WifiGlobalManager;
import com.syvovio.superapp.utility.InNetStatUtil;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.router.Router;
import com.clj.fastble.BleManager;
import com.ralrazo.bean.DeviceInfo;
import com.hm.logutil.HmLogUtil;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zzhoujay.richtext.RichText;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * @Description: 设备重置
 */
public class DeviceResetActivity extends BaseActivity {
    private static final String TAG = "DeviceResetActivity";
    @BindView(R.id.tv_reset_info)
    TextView mTvResetInfo;
    @BindView(R.id.net_img)
    ImageView mNetImg;
    @BindView(R.id.iv_device)
    SVGAImageView mIvDevice;
    @BindView(R.id.count_time)
    TextView countTimeTv;
    @BindView(R.id.reset_ui)
    LinearLayout resetUI;
    @BindView(R.id.state_reset)
    TextView stateReset;
    /**
     * Loaded in initData and changed here (reset flag, SN in suite mode, AP-connect flag); it is
     * written back to SharedPref before the next page opens.
     */
    private DeviceInfo mDeviceInfo;
    /**
     * True only between onResume and onPause; closeTipStartCountDown dismisses the prompt fragment
     * only while this is set.
     */
    private boolean isVisible;
    /**
     * Copied once from isUseApConnect. When true, Wi-Fi AP scanning drives the countdown and
     * Bluetooth prompts are suppressed.
     */
    private boolean mIsApBindType;
    /**
     * Latch so the next page is launched only once, even if BLE and Wi-Fi callbacks both report a
     * match.
     */
    private boolean isGoToBindPage;
    private boolean isConnectDevWifi;
    /**
     * Set by the receiver as soon as Wi-Fi is turning on, so onActivityResult can start the
     * countdown before WifiGlobalManager reports it enabled.
     */
    private boolean mWifiOpenState;
    private boolean mBlueToothOpenState;
    /**
     * Cleared on every onResume. Once true, scan callbacks ignore further results and the Wi-Fi
     * listener stops rescheduling scans.
     */
    private boolean mIsFind;
    /**
     * Polling subscription from checkStateDelay; it is disposed as soon as the radio is found
     * enabled.
     */
    private Disposable mSubscribe;
    private OpenBluetoothWifiFragment mShowBleOrWifiFragment;
    private TimerUtil timer;
    /**
     * Seconds left in the search. It is reset to 90 only on expiry, so after a pause and resume
     * the countdown continues from where it stopped.
     */
    private int countTime = 90;
    private final WifiAndBlueStateReceiver mReceiver = new WifiAndBlueStateReceiver();
    /**
     * Single-product binding (bindType below 3) needs an exact SN match. Suite binding accepts any
     * scanned SN that contains the material code and adopts it as the device SN. Both callbacks
     * skip SNs that isBleZeroNeedReset flags for this device.
     */
    private final BleManagerUtils.BleCallBack mBleCallBack = new BleManagerUtils.BleCallBack() {

        //扫描结果
        @Override
        public void onScanFinished(Set<String> snList) {
            HmLogUtil.d(TAG, "onScanFinished mSnList: " + JSON.toJSONString(snList));
            // A match was already handled, so later batches must not overwrite the SN or trigger
            // the page change again.
            if (mIsFind) {
                return;
            }
            for (String item : snList) {
                if (mDeviceInfo.getBindType() < 3) { //单品绑定
                    if (mDeviceInfo.getSn().equals(item) && !BleManagerUtils.getInstance().isBleZeroNeedReset(item, mDeviceInfo)) {//过滤掉露出添加按钮的情况
                        mIsFind = true;
                        break;
                    }
                } else {    //套装绑定
                    if (item.contains(mDeviceInfo.getMaterialCode()) && !BleManagerUtils.getInstance().isBleZeroNeedReset(item, mDeviceInfo)) {//过滤掉露出添加按钮的情况
                        mIsFind = true;
                        // In suite mode the first matching SN in set iteration order wins.
                        mDeviceInfo.setSn(item);
                        break;
                    }
                }
            }

            // Without a match a new scan starts, so scanning repeats batch after batch until a
            // match, onPause or expiry.
            if (mIsFind) {
                goToBindPage(false);
            } else {
                BleManagerUtils.getInstance().startScan();
            }
        }

        @Override
        public void onScanning(String sn, int bleSign) {
            if (mIsFind) {
                return;
            }
            if (mDeviceInfo.getBindType() < 3) { //单品绑定
                if (mDeviceInfo.getSn().equals(sn) && !BleManagerUtils.getInstance().isBleZeroNeedReset(sn, mDeviceInfo)) {//过滤掉露出添加按钮的情况
                    goToBindPage(false);
                }
            } else {//套装绑定
                if (sn.contains(mDeviceInfo.getMaterialCode()) && !BleManagerUtils.getInstance().isBleZeroNeedReset(sn, mDeviceInfo)) {//过滤掉露出添加按钮的情况
                    mDeviceInfo.setSn(sn);
                    goToBindPage(false);
                }
            }
        }
    };
    /**
     * While nothing is found and the views are still bound, each Wi-Fi result schedules another
     * Wi-Fi scan 10 seconds later and then checks this result list.
     */
    private final WifiGlobalManager.WifiChangeLisenter mWifiChangeLisenter = (isEnable, snList) -> {
        if (!mIsFind && resetUI != null) {
            resetUI.postDelayed(() -> WifiGlobalManager.getInstance().startScan(), 10 * 1000);
            judgeSnWithAP(snList);
        }
    };
    /**
     * Posted 10 seconds after onResume in the default sequence, so AP matching joins BLE later;
     * onPause removes it.
     */
    private final Runnable mRegisterWifiRunnable = () -> WifiGlobalManager.getInstance().registerWifiChangeLisenter(mWifiChangeLisenter);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen awake for the whole countdown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        InNetStatUtil.get().mInNetBase.setDeviceReset(0);
        setTitle("重置设备");
        mDeviceInfo = SharedPref.getInstance().getDeviceInfo();
        setDeviceResetPic();
        // The bind mode is fixed here; onResume, onActivityResult and showOpenTip all branch on
        // it.
        mIsApBindType = mDeviceInfo.isUseApConnect();
        HmLogUtil.d(TAG, "initData mIsApBindType=" + mIsApBindType + ", bindType=" + mDeviceInfo.getBindType());
        mDeviceInfo.setReset(true);//设置只允许设备重置一次， 当出现 获取可绑定设备 不存在的时候，再次进入重置设备同意弹窗的时候，就不会再出现重置设备误触发的情况了
        countTimeTv.setText(countTime + "");
        //设置重置后的提示信息
        if (!TextUtils.isEmpty(mDeviceInfo.getResetHtml())) {
            /*重置后的提示富文本展示*/
            RichText.fromHtml(Kits.ColorUitl.matchRGB2HexColor(mDeviceInfo.getResetHtml()))
                    .into(mTvResetInfo);
        } else {
            mTvResetInfo.setText(mDeviceInfo.getReset_info());
        }
        // Persists the reset flag so later readers of the stored DeviceInfo see it.
        SharedPref.getInstance().putDeviceInfo(mDeviceInfo);

        // autoFindCountTime returns early while this is null, so a countdown cannot start before
        // initData has run.
        timer = new TimerUtil();
        loadingComplete();
        // The toolbar back button and hardware back both go through onBackClick, which records the
        // page-route stat before finishing.
        setBackCallBack(v -> onBackClick());

    }

    private void onBackClick() {
        InNetStatUtil.get().setPageRouterInfo("ResetDevice_3", this.mStartTime);
        finish();
    }

    @Override
    public void onBackPressed() {
        onBackClick();

    }

    /**
     * 设置设备类型图片
     */
    private void setDeviceResetPic() {
        SVGAParser parser = new SVGAParser(this);
        // A URL ending in .svga is decoded and played in mIvDevice. Any other URL is loaded by
        // Glide into mNetImg with a placeholder image.
        if (mDeviceInfo.getReset_url().endsWith(".svga")) {
            try {
                parser.decodeFromURL(new URL(mDeviceInfo.getReset_url()), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        try {
                            // The decode finishes asynchronously and may land after the views were
                            // unbound.
                            if (mIvDevice == null) {
                                return;
                            }
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            mIvDevice.setImageDrawable(drawable);
                            mIvDevice.startAnimation();
                            mIvDevice.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Kits.ExceptionUtil.handleException(e);
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Kits.ExceptionUtil.handleException(e);
            }
        } else {
            Glide.with(this).load(mDeviceInfo.getReset_url()).placeholder(R.drawable.default_bg).into(mNetImg);
            mNetImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code showOpenTip uses for the system Wi-Fi settings screen. On
        // return, the radio this bind mode needs is checked again: the countdown starts if it is
        // enabled or was seen turning on, otherwise the prompt is shown again.
        if (requestCode == 1000) {
            if (mIsApBindType) {
                if (WifiGlobalManager.getInstance().isEnable() || mWifiOpenState) {
                    autoFindCountTime();
                } else {
                    showOpenTip("TYPE_WIFI");
                }
            } else {
                if (BleManager.getInstance().isBlueEnable() || mBlueToothOpenState) {
                    autoFindCountTime();
                } else {
                    showOpenTip("TYPE_BLUETOOTH");
                }

                // In BLE mode, the FIND_MANUAL find way also needs Wi-Fi, so Wi-Fi is prompted for
                // separately.
                if ("FIND_MANUAL".equals(mDeviceInfo.getFindWay()) && !WifiGlobalManager.getInstance().isEnable() && !mWifiOpenState) {
                    showOpenTip("TYPE_WIFI");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        mIsFind = false;
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(mReceiver, intentFilter);
        HmLogUtil.d(TAG, "onResume configNetworkSeq=" + mDeviceInfo.getConfigNetworkSeq());
        // "1" registers only the AP listener and "3" only BLE. Any other value starts BLE now and
        // adds the Wi-Fi listener 10 seconds later.
        switch (mDeviceInfo.getConfigNetworkSeq()) {
            case "1": //ap热点绑定
                WifiGlobalManager.getInstance().registerWifiChangeLisenter(mWifiChangeLisenter);
                break;
            case "3": //ble配网绑定
                BleManagerUtils.getInstance().registerLisenter(mBleCallBack);
                break;
            default: //ble快连
                BleManagerUtils.getInstance().registerLisenter(mBleCallBack);
                resetUI.postDelayed(mRegisterWifiRunnable, 10 * 1000);
                break;
        }
        // AP mode starts the countdown through apScanWiFi(true). BLE mode starts it only when
        // Bluetooth is on; FIND_MANUAL then also scans Wi-Fi, passing false so a second countdown
        // is not armed.
        if (mIsApBindType) {
            apScanWiFi(true);
        } else {//蓝牙绑定
            if (BleManager.getInstance().isBlueEnable()) {
                BleManagerUtils.getInstance().startScan();
                dismissDialog("TYPE_BLUETOOTH");
                autoFindCountTime();
                //手动切换ap绑定
                if ("FIND_MANUAL".equals(mDeviceInfo.getFindWay())) {
                    apScanWiFi(false);
                }
            } else {
                showOpenTip("TYPE_BLUETOOTH");
            }

        }
    }

    /**
     * isAuto decides whether this call starts the countdown. It is false when the BLE path has
     * already started it.
     */
    private void apScanWiFi(boolean isAuto) {
        if (WifiGlobalManager.getInstance().isEnable()) {
            WifiGlobalManager.getInstance().startScan();
            dismissDialog("TYPE_WIFI");
            if (isAuto) {
                autoFindCountTime();
            }
        } else {
            showOpenTip("TYPE_WIFI");
        }
    }

    /**
     * Ticks once a second through TimerUtil and continues from the current countTime, so re-arming
     * after a resume does not restart at 90.
     */
    private void autoFindCountTime() {
        if (timer == null) {
            return;
        }
        timer.interval(1000, count -> {
            if (countTime > 0) {
                countTime--;
                // Once the views are unbound the tick still counts down but updates no text.
                if (countTimeTv == null) {
                    return;
                }
                countTimeTv.setText(countTime + "");
                // Cycles the dots as the count falls, e.g. 87 gives "", 86 gives ".", 85 gives
                // ".." and 84 gives "...".
                switch (countTime % 4) {
                    case 0:
                        stateReset.setText("...");
                        break;
                    case 1:
                        stateReset.setText("..");
                        break;
                    case 2:
                        stateReset.setText(".");
                        break;
                    case 3:
                        stateReset.setText("");
                        break;
                }
            } else {
                // On expiry the dialogs are closed, the stat is recorded and the not-found page
                // opens. countTime is restored to 90 and the timer cancelled; this activity itself
                // is not finished here.
                dismissTip();
                InNetStatUtil.get().setPageRouterInfo("ResetDevice_3", this.mStartTime);
                Router.newIntent(this).to(DeviceNotFoundActivity.class).launch();
                countTime = 90;
                timer.cancel();
                switch (mDeviceInfo.getConfigNetworkSeq()) {

                    case "1": //ap热点连接
                        InNetStatUtil.get().setErrorInfo("ResetDevice_3", "2");//重置设备后设备未找到
                        break;
                    case "3": //配网码绑定
                        InNetStatUtil.get().setErrorInfo("ResetDevice_3", "3");//重置设备后设备未找到
                        break;
                    // The default sequence searches by both BLE and AP, so both not-found codes
                    // are recorded.
                    default:
                        InNetStatUtil.get().setErrorInfo("ResetDevice_3", "2");//重置设备后设备未找到
                        InNetStatUtil.get().setErrorInfo("ResetDevice_3", "3");//重置设备后设备未找到
                        break;
                }
            }
        });
    }


    /**
     * 展示蓝牙，wifi提示框
     */
    private void showOpenTip(final String type) {


        // The error code ("4" for Wi-Fi, "1" for Bluetooth) is recorded before the checks below,
        // so it is logged even when no dialog ends up shown.
        InNetStatUtil.get().setErrorInfo("ResetDevice_3", type.equals("TYPE_WIFI") ? "4" : "1");

        // The receiver can call this repeatedly, and only one prompt may be on screen at a time.
        if (mShowBleOrWifiFragment != null && mShowBleOrWifiFragment.getDialog() != null && mShowBleOrWifiFragment.getDialog().isShowing()) { //非常有必要的一个判断
            return;
        }
        // AP mode never prompts for Bluetooth. BLE mode prompts for Wi-Fi only with the
        // FIND_MANUAL find way.
        if (mIsApBindType && type.equals("TYPE_BLUETOOTH")) {
            return;
        }
        if (!mIsApBindType && !"FIND_MANUAL".equals(mDeviceInfo.getFindWay()) &&
                type.equals("TYPE_WIFI")) {
            return;
        }
        mShowBleOrWifiFragment = new OpenBluetoothWifiFragment();
        Bundle bundle = new Bundle();
        mShowBleOrWifiFragment.setCallBack(new OpenBluetoothWifiFragment.CallBack() {
            @Override
            public void onClick() {
                switch (type) {
                    case "TYPE_WIFI":
                        // If Wi-Fi can be switched on directly, its state is polled. Otherwise the
                        // user is sent to system Wi-Fi settings, and onActivityResult handles the
                        // return under code 1000.
                        if (WifiGlobalManager.getInstance().openWifi()) {
                            checkStateDelay("TYPE_WIFI", mShowBleOrWifiFragment);
                        } else {
                            dismissTip();
                            startActivityForResult(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), 1000);
                        }
                        break;
                    case "TYPE_BLUETOOTH":
                        // enableBle is followed by a poll, because the adapter may take a moment
                        // to report itself enabled.
                        BleManagerUtils.getInstance().enableBle();
                        checkStateDelay("TYPE_BLUETOOTH", mShowBleOrWifiFragment);
                        break;
                }
            }

            @Override
            public void onCancle() {
                // Declining to enable the radio leaves the reset flow.
                finish();
            }
        });
        bundle.putString("TYPE", type);
        mShowBleOrWifiFragment.setArguments(bundle);
        // The fragment tag is the type string, which dismissDialog compares against.
        mShowBleOrWifiFragment.show(getSupportFragmentManager(), type);
    }

    /**
     * 关闭弹出框
     */
    private void dismissTip() {
        // Both types are tried, then the reference is dropped so the next showOpenTip builds a
        // fresh fragment.
        dismissDialog("TYPE_BLUETOOTH");
        dismissDialog("TYPE_WIFI");
        mShowBleOrWifiFragment = null;
    }

    /**
     * 关闭弹出框
     */
    private void dismissDialog(String type) {
        // Dismisses only when the dialog is showing and its tag equals the requested type, so a
        // Bluetooth request never closes a Wi-Fi prompt.
        if (mShowBleOrWifiFragment != null && mShowBleOrWifiFragment.getDialog() != null
                && mShowBleOrWifiFragment.getDialog().isShowing() && type.equals(mShowBleOrWifiFragment.getTag())) {
            mShowBleOrWifiFragment.dismiss();
        }
    }

    /**
     * 检测蓝牙、wifi,，如果打开了，就开始直连设备
     */
    private void checkStateDelay(String type, OpenBluetoothWifiFragment fragment) {
        // Polls the radio once a second for at most three ticks, with a loading dialog shown
        // meanwhile. The mapped value (3, 2, 1) is not read by the subscriber. bindToLifecycle
        // ties the stream to the activity lifecycle. If the radio never comes on, completion only
        // hides the loading dialog.
        mSubscribe = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .take(3)
                .map(aLong -> 3 - aLong)
                .doOnSubscribe(disposable -> showLoadingDialog(type.equals("TYPE_WIFI") ? "Wi-Fi状态检测中..." : "蓝牙状态检测中..."))
                .doOnComplete(DeviceResetActivity.this::dissmissLoadingDialog)
                .subscribe(aLong -> {
                    if (type.equals("TYPE_WIFI")) {
                        if (WifiGlobalManager.getInstance().isEnable()) {
                            closeTipStartCountDown(fragment);
                        }
                    } else if (type.equals("TYPE_BLUETOOTH")) {
                        if (BleManager.getInstance().isBlueEnable()) {
                            closeTipStartCountDown(fragment);
                        }
                    }
                }, e -> HmLogUtil.d(TAG, "checkStateDelay: 连接设备的AP热点出现异常：" + e.getMessage()));
    }

    private void closeTipStartCountDown(OpenBluetoothWifiFragment fragment) {
        // Disposing stops further ticks, so the countdown is not armed again. Disposal also skips
        // doOnComplete, which is why the loading dialog is hidden explicitly below.
        mSubscribe.dispose();
        // Dismissing a DialogFragment after the activity has saved its state can throw, so this is
        // done only while the page is visible.
        if (isVisible) {
            fragment.dismiss();
        }
        dissmissLoadingDialog();
        autoFindCountTime();
    }

    /**
     * 跳转到绑定页面
     */
    private void goToBindPage(boolean isAp) {
        // mIsFind is set before the latch check, so scan callbacks stop even on a repeated call.
        mIsFind = true;
        HmLogUtil.d(TAG, "goToBindPage isAp: " + isAp);
        if (isGoToBindPage) {
            return;
        }
        isGoToBindPage = true;
        dismissTip();
        // isAp is true when a Wi-Fi scan found the device and false for BLE; the next page reads
        // this from the stored DeviceInfo.
        mDeviceInfo.setUseApConnect(isAp);
        SharedPref.getInstance().putDeviceInfo(mDeviceInfo);
        InNetStatUtil.get().setPageRouterInfo("ResetDevice_3", this.mStartTime);
        Router.newIntent(this).to(ConnectFamilyWifiActivity.class).launch();
        // Finishing removes the reset page, so back from the bind page does not return here.
        finish();
    }

    /**
     * 判断当前SN是不是在AP扫描出的设备中进行过滤判断
     *
     * @param scanWifiList
     */
    private void judgeSnWithAP(HashSet<String> scanWifiList) {
        // Single mode looks for the exact SN in the scanned list. Suite mode ignores that list and
        // uses WifiGlobalManager's SN-to-signal map: a key must contain the material code and have
        // a non-null signal above -200. For example, -70 passes and a null signal is skipped.
        if (mDeviceInfo.getBindType() < 3) {
            for (String value : scanWifiList) {
                if (mDeviceInfo.getSn() != null && mDeviceInfo.getSn().equals(value)) {
                    mIsFind = true;
                    break;
                }
            }
        } else {//套装码
            HashMap<String, Integer> apWifiList = WifiGlobalManager.getInstance().getSnSignList();
            Iterator<String> iter = apWifiList.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                Integer value = apWifiList.get(key);
                if (key.contains(mDeviceInfo.getMaterialCode()) && (value != null && value > -200)) {
                    mIsFind = true;
                    mDeviceInfo.setSn(key);
                    break;
                }
            }
        }

        if (mIsFind) {
            goToBindPage(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
        countTimeTv.setText(countTime + "");
        if (timer != null) {
            timer.cancel();
        }
        BleManagerUtils.getInstance().stopScan();
        resetUI.removeCallbacks(mRegisterWifiRunnable);
        WifiGlobalManager.getInstance().unRegisterListener(mWifiChangeLisenter);
        BleManagerUtils.getInstance().unRegisterLisenter(mBleCallBack);
        unregisterReceiver(mReceiver);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_reset;
    }

    /**
     * 监听wifi手机状态的广播
     */
    private class WifiAndBlueStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_DISABLING);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_ENABLING: //WLAN正在打开
                        mWifiOpenState = true;
                        break;
                    case WifiManager.WIFI_STATE_ENABLED://WLAN已经打开
                        mWifiOpenState = true;
                        dismissDialog("TYPE_WIFI");
                        WifiGlobalManager.getInstance().startScan();
                        break;
                    case WifiManager.WIFI_STATE_DISABLED://WLAN关闭
                        mWifiOpenState = false;
                        showOpenTip("TYPE_WIFI");
                        break;
                    case WifiManager.WIFI_STATE_DISABLING://WLAN正在关闭
                    case WifiManager.WIFI_STATE_UNKNOWN: //未知状态
                        mWifiOpenState = false;
                        break;
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON: //蓝牙正在打开
                        mBlueToothOpenState = true;
                        break;
                    case BluetoothAdapter.STATE_ON: //蓝牙已打开
                        mBlueToothOpenState = true;
                        dismissDialog("TYPE_BLUETOOTH");
                        //如果使用ap绑定则不扫描ble
                        if (!mIsApBindType) {
                            BleManagerUtils.getInstance().startScan();
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF://蓝牙正在关闭
                        mBlueToothOpenState = false;
                        break;
                    case BluetoothAdapter.STATE_OFF://蓝牙已经关闭
                        mBlueToothOpenState = false;
                        showOpenTip("TYPE_BLUETOOTH");
                        break;
                }
            }
        }
    }
}
