/*
 * Lets the user choose the home Wi-Fi network and password that a device will be given, then opens
 * the device reset page. Setup reads the device info from shared preferences, starts a Wi-Fi scan
 * and pre-fills the current network, its router BSSID and any saved password; a list dialog can
 * replace that choice. Location and Wi-Fi must be on: showStateTip raises a prompt dialog, and on
 * Android P or lower Wi-Fi is switched on directly and polled for three seconds through
 * mWifiOpenState, which a broadcast receiver keeps current. On Next the input is validated and
 * stored in InNetStatUtil before the reset page is launched.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.thirdbind.CommonTipActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.fragment.OpenBluetoothWifiFragment;
import com.syvovio.superapp.binddevice.activity.thirdbind.fragment.WifiListFragment;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.WifiInfoItem;
import com.syvovio.superapp.binddevice.bean.YsDeviceInfo;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.BleManagerUtils;
import com.syvovio.superapp.binddevice.utils.SoftKeyBoardListener;
import com.syvovio.superapp.binddevice.utils.WifiGlobalManager;
import com.syvovio.superapp.utility.InNetStatUtil;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.router.Router;
import com.clj.fastble.BleManager;
import com.hm.logutil.HmLogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * 文件描述：连接家庭WiFi页面
 */
public class ConnectFamilyWifiActivity extends BaseActivity{

    private static final String TAG = "ConnectFamilyWifiActivi";
    /**
     * Used both for the location settings launch and the Wi-Fi settings launch; onActivityResult
     * does not check it and re-runs showStateTip after either one returns.
     */
    private static final int QEQUEST_CODE_OPEN_GPS = 8888;

    @BindView(R.id.view_area)
    View mViewArea;
    @BindView(R.id.iv_help)
    ImageView mIvHelp;
    @BindView(R.id.tv_connect_hint)
    TextView mTvConnectHint;
    @BindView(R.id.iv_5g)
    ImageView mIv5g;
    @BindView(R.id.ll_wifi)
    ConstraintLayout mLlWifi;
    @BindView(R.id.iv_wifi)
    ImageView mIvWifi;
    @BindView(R.id.tv_wifiname)
    TextView mTvWifiname;
    @BindView(R.id.devider_line)
    View mDeviderLine;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.ll_show_password)
    LinearLayout mLlShowPassword;
    @BindView(R.id.cb_show_passwod)
    CheckBox mCbShowPasswod;
    @BindView(R.id.devider_line_2)
    View mDeviderLine2;
    @BindView(R.id.ll_savepwd)
    LinearLayout mLlSavepwd;
    @BindView(R.id.tv_nopwd)
    TextView mTvNopwd;
    @BindView(R.id.tv_5G_tip)
    TextView mTv5GTip;
    @BindView(R.id.bt_next)
    Button mBtNext;
    @BindView(R.id.ll_pwd)
    LinearLayout mLlPwd;
    @BindView(R.id.cb_password)
    CheckBox mCbPassword;
    @BindView(R.id.iv_low_sign)
    ImageView mIvLowSign;
    @BindView(R.id.tv_low_sign)
    TextView mTvLowSign;


    /**
     * True when the chosen network needs no password; onNextClick then skips both password checks.
     */
    private boolean mIsOpenWifi;
    /**
     * Wi-Fi state as last seen: seeded in bindEvent, then updated by the receiver, where ENABLING
     * already counts as on.
     */
    private boolean mWifiOpenState = false;
    /**
     * Bluetooth state kept the same way; checkStateDelay reads it only for the TYPE_BLUETOOTH
     * type.
     */
    private boolean mBlueToothOpenState = false;
    /**
     * Parsed from the YS_DEVICE_INFO preference in setInitView; its category name fills the hint
     * texts and its serial number is compared with the current SSID and passed to the list dialog.
     */
    private YsDeviceInfo mDeviceInfo;
    /**
     * Registered in bindEvent and unregistered in onDestroy.
     */
    private WifiAndBlueStateReceiver mReceiver = new WifiAndBlueStateReceiver();
    /**
     * BSSID of the chosen router, taken from the current connection or from the picked list item,
     * and handed to InNetStatUtil with name and password.
     */
    private String mSelectRouterMac;
    private Observable<Long> mInterval;
    /**
     * Polling subscription from checkStateDelay, disposed by reCheck or onDestroy.
     */
    private Disposable mSubscribe;
    private Disposable mDisposable;


    @Override
    public int getLayoutId() {
        return R.layout.activity_connect_family_wifi;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Prompts for location or Wi-Fi as soon as data is set up.
        showStateTip();
    }

    @Override
    public void bindEvent() {
        registerBluetoothStatusReceiver();
        // The receiver is registered first, then both flags are seeded from the adapters, so they
        // hold a value before any broadcast arrives.
        mWifiOpenState = WifiGlobalManager.getInstance().isEnable();
        mBlueToothOpenState = BleManager.getInstance().isBlueEnable();
        // The back arrow, the hardware back key and the cancel button of the prompt dialog all
        // leave through goBackAddPage(2).
        setBackCallBack(view -> {
            ActivityUtils.goBackAddPage(2);
        });
        // The 5G image and top area are hidden while the soft keyboard is up and shown again when
        // it closes.
        SoftKeyBoardListener.setListener(ConnectFamilyWifiActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                mIv5g.setVisibility(View.GONE);
                mViewArea.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                mViewArea.setVisibility(View.VISIBLE);
                mIv5g.setVisibility(View.VISIBLE);
            }
        });
        // The password starts in plain text; the show-password row switches between this and
        // masking.
        mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes the first character in the range U+4E00 to U+9FA5 and returns. setText
                // fires this watcher again, so each nested call removes one more; pasting "ab中文"
                // removes 中, then 文, leaving "ab".
                char[] chars = s.toString().toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    String character = new String(String.valueOf(chars[i]));
                    Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
                    if (pattern.matcher(character).matches()) {
                        mEtPassword.setText(mEtPassword.getText().toString().substring(0, i) + mEtPassword.getText().toString().substring(i + 1));
                        // setText moves the cursor, so it is put back at the end.
                        mEtPassword.setSelection(mEtPassword.getText().toString().length());
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Tapping anywhere on the row flips the checkbox, applies the matching transformation and
        // keeps the cursor at the end.
        mLlShowPassword.setOnClickListener(view -> {
            mCbShowPasswod.setChecked(!mCbShowPasswod.isChecked());
            mEtPassword.setTransformationMethod(mCbShowPasswod.isChecked()?
                    HideReturnsTransformationMethod.getInstance():PasswordTransformationMethod.getInstance());
            mEtPassword.setSelection(mEtPassword.getText().toString().length());
        });

        // Runs after the listeners are set, so pre-filling the saved password goes through the
        // watcher as well.
        setInitView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any result, from location or Wi-Fi settings, triggers a fresh state check.
        super.onActivityResult(requestCode, resultCode, data);
        //检测一次wifi是否打开了
        showStateTip();
    }

    /**
     * Location is checked first, and Wi-Fi is prompted only once location is on. The Wi-Fi prompt
     * needs both the manager and the tracked flag to report off. Both prompts pass needNext=true,
     * so a successful Wi-Fi switch-on leads to another check.
     */
    private void showStateTip(){
        //检测GPS是否打开
        if (!WifiGlobalManager.getInstance().getGpsIsOpen()){
            showOpenTip("TYPE_GPS",true);
        } else if (!WifiGlobalManager.getInstance().isEnable() && !mWifiOpenState){
            //打开WiFi
            showOpenTip("TYPE_WIFI",true);
        }
    }

    private void setInitView(){
        // YS_DEVICE_INFO must have been stored by an earlier step, because mDeviceInfo is
        // dereferenced on the next line.
        String json = SharedPref.getInstance().getString("YS_DEVICE_INFO", "");
        mDeviceInfo = JSONObject.parseObject(json, YsDeviceInfo.class);
        mTvConnectHint.setText(String.format(Locale.getDefault(), "请选择家庭Wi-Fi，让%s能连接网络", mDeviceInfo.getCategoryName()));
        //开始扫描WiFi
        WifiGlobalManager.getInstance().startScan();
        String ssid = WifiGlobalManager.getInstance().getSSID();
        WifiInfo wifiInfo = WifiGlobalManager.getInstance().getWifiManager().getConnectionInfo();
        if (wifiInfo != null){
            //路由器的MAC地址
            mSelectRouterMac = wifiInfo.getBSSID();
            // The current network is pre-selected only when its SSID is non-empty and differs from
            // the device serial number.
            if (!TextUtils.isEmpty(ssid) && !ssid.equals(mDeviceInfo.getSerialNumber())) {
                mTvWifiname.setText(ssid);
                // For an open current network the password area is hidden and mIsOpenWifi set;
                // otherwise the layout's default password area stays.
                if (WifiGlobalManager.getInstance().isCurWifiOpen()){
                    hidePwdArea(true);
                    mIsOpenWifi = true;
                }
                // Fills the password saved for this SSID, or an empty string.
                showSavedPwd();
                //判断是否为5G
                if (WifiGlobalManager.getInstance().isWifi5G()){
                    mTvLowSign.setText(getString(R.string.wifi_5g_hint));
                    mTvLowSign.setVisibility(View.VISIBLE);
                    mIvLowSign.setVisibility(View.VISIBLE);
                    mBtNext.setEnabled(false);
                }
            }
        }
        // Runs whether or not a network was pre-filled.
        loadingComplete();
    }


    @OnClick({R.id.ll_wifi, R.id.bt_next,R.id.iv_help})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.ll_wifi:
                openWifiDialog();
                break;
            case R.id.bt_next:
                onNextClick();
                break;
            case R.id.iv_help:
                Router.newIntent(this).to(CommonTipActivity.class).launch();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same exit as the back arrow.
        ActivityUtils.goBackAddPage(2);
    }

    /**
     * 注册蓝牙和WiFi状态广播
     */
    private void registerBluetoothStatusReceiver() {
        // One receiver handles both Bluetooth and Wi-Fi state changes.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(mReceiver, filter);
    }

    /**
     * 进入下一步，重置产品
     */
    private void goToNextStep() {
        // Wi-Fi is checked again at tap time. needNext is false, so a successful switch-on only
        // dismisses the prompt and the user must tap Next again.
        if (!WifiGlobalManager.getInstance().isEnable()){
            showOpenTip("TYPE_WIFI",false);
            return;
        }
        Router.newIntent(this).to(YsDeviceResetActivity.class).launch();
    }

    /**
     * Checks run in order: a network must be named, then a secured network needs a password of at
     * least 8 characters. "1234567" on a secured network stops with the 8-character toast, while
     * open networks skip both checks.
     */
    private void onNextClick() {
        if (TextUtils.isEmpty(mTvWifiname.getText().toString())){
            showToast(String.format(Locale.getDefault(), "请选择%s要连接的Wi-Fi", mDeviceInfo.getCategoryName()));
            return;
        }
        if (!mIsOpenWifi && TextUtils.isEmpty(mEtPassword.getText().toString())){
            showToast("请输入密码");
            return;
        } if (!mIsOpenWifi && !TextUtils.isEmpty(mEtPassword.getText().toString()) && mEtPassword.getText().toString().length() < 8){
            showToast("密码不能低于8位");
            return;
        }
        // Saving happens before the Wi-Fi check in goToNextStep, so the choice is stored even when
        // the prompt stops navigation.
        saveSelectWifiInfo();
        goToNextStep();
    }

    private void saveSelectWifiInfo() {
        String wifiName = mTvWifiname.getText().toString();
        String wifiPwd = mEtPassword.getText().toString();

        // The password is kept for later pre-fill only when the save box is ticked; the box keeps
        // its checked state even while the hidePwdArea call hides it.
        if (mCbPassword.isChecked()){
            WifiGlobalManager.getInstance().saveWifiInfo(wifiName,wifiPwd);
        }
        // Records that a router, not a hotspot, was chosen.
        SharedPref.getInstance().putBoolean("THIRD_BIND_SELECT_USE_HOTSPOT",false);
        InNetStatUtil.get().setWifiRouterInfo(wifiName,wifiPwd,mSelectRouterMac);
    }

    /**
     * The type string travels to the dialog as the TYPE argument. On confirm, TYPE_WIFI tries to
     * enable Wi-Fi and TYPE_GPS dismisses the dialog and opens location settings; any other type
     * does nothing. Cancel leaves the whole flow.
     */
    private void showOpenTip(String type, boolean needNext){
        OpenBluetoothWifiFragment fragment = new OpenBluetoothWifiFragment();
        Bundle bundle = new Bundle();
        fragment.setCallBack(new OpenBluetoothWifiFragment.CallBack() {
            @Override
            public void onClick() {
                switch (type){
                    case "TYPE_WIFI":
                        openWifi(fragment,needNext);
                        break;
                    case "TYPE_GPS":
                        fragment.dismiss();
                        //开启定位
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, QEQUEST_CODE_OPEN_GPS);
                        break;
                }
            }

            @Override
            public void onCancle() {
                ActivityUtils.goBackAddPage(2);
            }
        });
        bundle.putString("TYPE",type);
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(),"show");
    }

    private void openWifi(OpenBluetoothWifiFragment fragment, boolean needNext) {
        //android Q 以上没有权限了，需要不让用户打开跳到设置界面打开
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
            WifiGlobalManager.getInstance().openWifi();
            checkStateDelay("TYPE_WIFI",fragment,needNext);
        } else {
            Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivityForResult(wifiIntent,QEQUEST_CODE_OPEN_GPS);
            fragment.dismiss();
        }
    }


    /**
     * 检测wifi或蓝牙状态
     */
    private void checkStateDelay(String type, OpenBluetoothWifiFragment fragment, boolean needNext) {

        // interval emits 0, 1, 2 one second apart; take(3) and the map turn them into 3, 2, 1,
        // which serve only as ticks. On any tick where the tracked flag is on, reCheck ends the
        // poll early. If it never turns on, completion only closes the loading dialog and the
        // prompt stays open.
        mInterval = Observable.interval(1, TimeUnit.SECONDS);
        mSubscribe = mInterval.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .take(3)
                .map(aLong -> 3 - aLong)//倒数计数
                .doOnSubscribe(disposable -> {
                    String hint = "";
                    if (type.equals("TYPE_WIFI")) {
                        hint = "Wi-Fi状态检测中...";
                    } else {
                        hint = "蓝牙状态检测中...";
                    }
                    showLoadingDialog(hint);
                })
                .doOnComplete(this::dissmissLoadingDialog)
                .subscribe(aLong -> {
                    if (type.equals("TYPE_WIFI")) {
                        if (mWifiOpenState) {
                            reCheck(fragment,needNext);
                        }
                    } else {
                        if (type.equals("TYPE_BLUETOOTH") && mBlueToothOpenState) {
                            reCheck(fragment,needNext);
                        }
                    }
                }, throwable -> {
                    HmLogUtil.d(TAG, "checkStateDelay: 连接设备的AP热点出现异常：" + throwable.getMessage());
                });
    }

    private void reCheck(OpenBluetoothWifiFragment fragment, boolean needNext) {
        // Disposing stops further ticks, so doOnComplete never runs; that is why the loading
        // dialog is closed here directly.
        mSubscribe.dispose();
        fragment.dismiss();
        dissmissLoadingDialog();
        //需要继续检测
        if (needNext){
            // The repeated check now finds Wi-Fi on and shows nothing, unless location was turned
            // off in the meantime.
            showStateTip();
        }

    }

    private void openWifiDialog() {
        // The serial number goes to the list, and SHOWHOTSPOT set to false hides the hotspot
        // entry.
        WifiListFragment fragment = new WifiListFragment(mDeviceInfo.getSerialNumber());
        fragment.setCallBack(new WifiListFragment.CallBack() {
            @Override
            public void onItemClick(WifiInfoItem item) {
                mTvWifiname.setText(item.getName());
                mSelectRouterMac = item.getMac();
                // An unencrypted network hides the password area and clears the field; an
                // encrypted one shows the area and fills any saved password.
                if (!item.isEncryption()) {
                    hidePwdArea(true);
                    mIsOpenWifi = true;
                    mEtPassword.setText("");
                } else {
                    hidePwdArea(false);
                    mIsOpenWifi = false;
                    showSavedPwd();
                }
                // Replaces a possible 5G warning with the low-signal text and re-enables Next. The
                // warning shows below level 3: level 2 shows it, level 3 hides it.
                mTvLowSign.setText(getString(R.string.wifi_sign_low_hint));
                mBtNext.setEnabled(true);
                mTvLowSign.setVisibility(item.getWifiSign() < 3?View.VISIBLE:View.GONE);
                mIvLowSign.setVisibility(item.getWifiSign() >= 3?View.GONE:View.VISIBLE);
            }

            @Override
            public void onHotSpotClcik() {

            }
        });
        Bundle bundle = new Bundle();
        bundle.putBoolean(WifiListFragment.SHOWHOTSPOT,false);
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), "show");
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in bindEvent; the poll is disposed so no tick reaches a
        // destroyed activity.
        unregisterReceiver(mReceiver);
        if (mSubscribe != null) {
            mSubscribe.dispose();
        }
        super.onDestroy();
    }

    private void showSavedPwd() {
        // Looked up by the displayed network name, defaulting to an empty string.
        String savedWifiPwd = WifiGlobalManager.getInstance().getSavedWifiPwd(mTvWifiname.getText().toString(), "");
        mEtPassword.setText(savedWifiPwd);
    }

    /**
     * true shows the no-password text and hides the password row, the save row and the second
     * divider; false does the reverse.
     */
    private void hidePwdArea(boolean isOpenWifi) {
        mTvNopwd.setVisibility(isOpenWifi?View.VISIBLE:View.GONE);
        mLlPwd.setVisibility(isOpenWifi?View.GONE:View.VISIBLE);
        mLlSavepwd.setVisibility(isOpenWifi?View.GONE:View.VISIBLE);
        mDeviderLine2.setVisibility(isOpenWifi?View.GONE:View.VISIBLE);
    }

    /**
     * Keeps mWifiOpenState and mBlueToothOpenState in step with system broadcasts, counting the
     * ENABLING and TURNING_ON transitions as on.
     */
    private class WifiAndBlueStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra gives 0, which is WIFI_STATE_DISABLING, so the flag goes false.
                final int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                switch (state) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        HmLogUtil.d(TAG, "onReceive: WIFI_STATE_DISABLED");
                        mWifiOpenState = false;
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        HmLogUtil.d(TAG, "onReceive: WIFI_STATE_DISABLING");
                        mWifiOpenState = false;
                        break;

                    case WifiManager.WIFI_STATE_ENABLED:
                        HmLogUtil.d(TAG, "onReceive: WIFI_STATE_ENABLED");
                        mWifiOpenState = true;
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        HmLogUtil.d(TAG, "onReceive: WIFI_STATE_ENABLING");
                        mWifiOpenState = true;
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        HmLogUtil.d(TAG, "onReceive: WIFI_STATE_UNKNOWN");
                        mWifiOpenState = false;
                        break;
                }
            } else {
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // ERROR, the default for a missing extra, matches no case and leaves the flag
                    // unchanged.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_TURNING_ON:
                            HmLogUtil.d(TAG, "onReceive: STATE_TURNING_ON");
                            mBlueToothOpenState = true;
                            break;
                        case BluetoothAdapter.STATE_ON:
                            HmLogUtil.d(TAG, "onReceive: STATE_ON");
                            //开启扫描
                            BleManagerUtils.getInstance().startScan();
                            mBlueToothOpenState = true;
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            HmLogUtil.d(TAG, "onReceive: STATE_TURNING_OFF");
                            mBlueToothOpenState = false;
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            HmLogUtil.d(TAG, "onReceive: STATE_OFF");
                            mBlueToothOpenState = false;
                            break;
                    }
                }
            }
        }
    }

}
