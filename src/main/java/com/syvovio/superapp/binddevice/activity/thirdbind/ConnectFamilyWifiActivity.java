/*
 * Screen where the user chooses the home Wi-Fi network and password that a device will be given
 * during network setup. bindEvent registers a Wi-Fi/Bluetooth state receiver, loads the DeviceInfo
 * and builds the views. initData reads that DeviceInfo, so bindEvent must have run first; initData
 * then asks for location permission, fills in the current SSID and any saved password, and prompts
 * in turn for GPS, Wi-Fi and Bluetooth. Next validates the input, stores the chosen router and
 * picks hotspot or BLE setup with setReallyBindType. It then connects to the device hotspot or
 * opens BindActivity. The receiver and a polling timer share the open-state flags that decide when
 * a prompt closes.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.thirdbind.fragment.BindStepNoticeFragment;
import com.syvovio.superapp.binddevice.activity.thirdbind.fragment.OpenBluetoothWifiFragment;
import com.syvovio.superapp.binddevice.activity.thirdbind.fragment.WifiListFragment;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.WifiInfoItem;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.BleManagerUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.PermissionUtil;
import com.syvovio.superapp.binddevice.utils.SoftKeyBoardListener;
import com.syvovio.superapp.binddevice.utils.WifiGlobalManager;
import com.syvovio.superapp.utility.InNetStatUtil;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.router.Router;
import com.clj.fastble.BleManager;
import com.ralrazo.bean.DeviceInfo;
import com.hm.logutil.HmLogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * 接入家庭Wi-Fi(输入Wi-Fi密码)
 **/
public class ConnectFamilyWifiActivity extends BaseActivity {

    private static final String TAG = "ConnectFamilyWifiActivity";

    @BindView(R.id.iv_low_sign)
    ImageView mIvLowSign;
    @BindView(R.id.tv_low_sign)
    TextView  mTvLowSign;
    @BindView(R.id.iv_wifi)
    ImageView                            mIvWifi;
    @BindView(R.id.tv_connect_hint)
    TextView                             mTvConnectHint;
    @BindView(R.id.tv_wifiname)
    TextView                             mTvWifiname;
    @BindView(R.id.ll_wifi)
    ConstraintLayout                     mLlWifi;
    @BindView(R.id.devider_line)
    View                                 mDeviderLine;
    @BindView(R.id.devider_line_2)
    View                                 mDeviderLine2;
    @BindView(R.id.et_password)
    EditText                             mEtPassword;
    @BindView(R.id.ll_pwd)
    LinearLayout                         mLlPwd;
    @BindView(R.id.cb_show_passwod)
    CheckBox                             mCbShowPasswod;
    @BindView(R.id.ll_show_password)
    LinearLayout                         mLlShowPassword;
    @BindView(R.id.cb_password)
    CheckBox                             mCbPassword;
    @BindView(R.id.ll_savepwd)
    LinearLayout                         mLlSavepwd;
    @BindView(R.id.iv_help)
    ImageView                            mIvHelp;
    @BindView(R.id.tv_nopwd)
    TextView                             mTvNopwd;
    @BindView(R.id.iv_5g)
    ImageView                            mIv5g;
    @BindView(R.id.tv_5G_tip)
    TextView                             mTv5GTip;
    @BindView(R.id.view_area)
    View                                 mViewArea;
    /**
     * Loaded from SharedPref in setInitView; setReallyBindType changes its AP flag and writes it
     * back.
     */
    private DeviceInfo mDeviceInfo;
    /**
     * Parsed from the config network sequence. In the switches below, 1 means hotspot setup, 3
     * means BLE only, and 2 depends on the find way.
     */
    private int        mDeviceBindType;
    /**
     * Holds only the most recent state prompt, because each showOpenTipFragment call replaces it.
     * The dismiss helpers can therefore close only that prompt.
     */
    private OpenBluetoothWifiFragment mShowBleOrWifiFragment;
    /**
     * True when the chosen network has no encryption; onNextClick then skips both password checks.
     */
    private boolean                   mIsOpenWifi;
    /**
     * Router MAC passed on with the SSID in saveSelectWifiInfo. It comes from get24gMac or from
     * the picked list item.
     */
    private String                    mSelectRouterMac;
    /**
     * Seeded in bindEvent, then updated by the receiver. checkStateDelay and showStateTip read it
     * alongside the live manager state.
     */
    private boolean                   mWifiOpenState      = false;
    private boolean                   mBlueToothOpenState = false;
    /**
     * Set by showSavedPwd when a stored password exists. It triggers the automatic Next in
     * initData.
     */
    private boolean                   mIsSavedWifi;
    /**
     * Set when the user declines Bluetooth in mode 2 for a device not found by BLE. After that,
     * showStateTip no longer asks for Bluetooth.
     */
    private boolean                   mUserSetNotUseBle;
    /**
     * Polling subscription from checkStateDelay; reCheck and onDestroy dispose it.
     */
    private Disposable mSubscribe;
    private final WifiAndBlueStateReceiver mReceiver = new WifiAndBlueStateReceiver();

    private class WifiAndBlueStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra falls back to DISABLING, which the switch below counts as off.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLING);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                    case WifiManager.WIFI_STATE_UNKNOWN:
                    case WifiManager.WIFI_STATE_DISABLING:
                        mWifiOpenState = false;
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        // ENABLING already counts as open, so a radio that is still starting up
                        // stops further Wi-Fi prompts.
                        mWifiOpenState = true;
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        //开始扫描连接过的WIFI 和 定位获取扫描WIFI名称，开始扫描
                        WifiGlobalManager.getInstance().startScan();
                        // Closes the prompt only if it was shown with the TYPE_WIFI tag; any other
                        // prompt stays open.
                        dismissBleOrWifiFragment("TYPE_WIFI");
                        mWifiOpenState = true;
                        break;
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int blueToothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (blueToothState) {
                    case BluetoothAdapter.STATE_ON:
                    case BluetoothAdapter.STATE_TURNING_ON:
                        // TURNING_ON closes the Bluetooth prompt too, before the adapter reports
                        // fully on.
                        dismissBleOrWifiFragment("TYPE_BLUETOOTH");
                        mBlueToothOpenState = true;
                        break;
                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        mBlueToothOpenState = false;
                        break;
                }

            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_connect_family_wifi;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // mDeviceInfo is assigned in setInitView, which bindEvent calls. It must be set by now or
        // this line throws.
        HmLogUtil.d(TAG,
                "initData " + "configNetworkSeq: " + mDeviceInfo.getConfigNetworkSeq(), mDeviceInfo.getFindWay());

        // true means a granted permission fills in the current SSID rather than opening the list.
        checkGpsPermission(true);
        showStateTip();

        // 如果有保存密码则自动点击下一步
        mViewArea.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsSavedWifi) {
                    // If a GPS, Wi-Fi or Bluetooth prompt is still on screen after the 500 ms
                    // wait, the automatic Next is skipped so the prompt is answered first.
                    if (mShowBleOrWifiFragment != null && mShowBleOrWifiFragment.getDialog() != null &&
                            mShowBleOrWifiFragment.getDialog().isShowing()) {

                        return;
                    }
                    onNextClick();
                }
            }
        }, 500);
        setBackCallBack(v -> {
            onBackClick();
        });
    }

    private void onBackClick() {
        // Records the page route with mStartTime before returning to the add page for this bind
        // type. The toolbar back button and the system back key both come here.
        InNetStatUtil.get().setPageRouterInfo("InputWifi_3", mStartTime);
        ActivityUtils.goBackAddPage(mDeviceInfo.getBindType());
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    /**
     * Used both for the Wi-Fi settings page and the location settings page. onActivityResult
     * ignores the code and reruns showStateTip on any return.
     */
    private final static int QEQUEST_CODE_OPEN_GPS = 8888;

    /**
     * After a grant, isShow true fills in the connected SSID and false opens the Wi-Fi list. A
     * denial shows the permission dialog in both cases.
     */
    private void checkGpsPermission(boolean isShow) {
        PermissionUtil.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION,
                (granted, shouldShowRationale) -> {
                    HmLogUtil.d(TAG, "checkGpsPermission 检查定位权限 granted:" + granted + ", shouldShowRationale:"
                            + shouldShowRationale);
                    if (granted) {
                        if (isShow) {
                            showWifiName();
                        } else {
                            showWiFiListDialog();
                        }
                    } else {
                        // 缺少权限
                        showNeedGpsPermissionDialog();
                    }
                });
    }

    /**
     * Confirming opens the app's permission settings. Cancelling finishes the activity, because
     * the screen cannot go on without location.
     */
    private void showNeedGpsPermissionDialog() {
        ArrayList<String> hintStrings = new ArrayList<>();
        hintStrings.add("申请智汇家“定位”权限");
        hintStrings.add("请开启智汇家“定位”权限，用于发现附近设备、获取Wi-Fi列表等功能");
        OpenBluetoothWifiFragment permissionFragment = new OpenBluetoothWifiFragment();
        Bundle bundle = new Bundle();
        permissionFragment.setCallBack(new OpenBluetoothWifiFragment.CallBack() {
            @Override
            public void onClick() {
                // 打开设置页面，用户开启定位权限
                permissionFragment.dismiss();
                Kits.Permission.openAppPermissionSetting(ConnectFamilyWifiActivity.this);
            }

            @Override
            public void onCancle() {
                finish();
            }
        });
        bundle.putString("TYPE", "TYPE_PERMISSION");
        bundle.putStringArrayList("HINT_TEXT", hintStrings);
        permissionFragment.setArguments(bundle);
        permissionFragment.show(getSupportFragmentManager(), "show");
    }


    @Override
    public void bindEvent() {

        // Registered here and unregistered in onDestroy, so the two calls stay paired for the
        // activity's life.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(mReceiver, intentFilter);

        // Seeds the flags from the managers, because the receiver only reports changes after this
        // point.
        mWifiOpenState = WifiGlobalManager.getInstance().isEnable();
        mBlueToothOpenState = BleManager.getInstance().isBlueEnable();

        // Hides the 5G image and the bottom area while the soft keyboard is up and shows them
        // again when it closes. Each view is null-checked before use.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if (null != mIv5g) {
                    mIv5g.setVisibility(View.GONE);
                }
                if (null != mViewArea) {
                    mViewArea.setVisibility(View.GONE);
                }
            }

            @Override
            public void keyBoardHide(int height) {
                if (null != mIv5g) {
                    mIv5g.setVisibility(View.VISIBLE);
                }

                if (null != mViewArea) {
                    mViewArea.setVisibility(View.VISIBLE);
                }
            }
        });
        // The password starts in plain text; the show-password row switches between this and the
        // masked form.
        mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rejects characters in U+4E00–U+9FA5. Each hit drops that character and
                // returns; setText fires this watcher again, so this repeats until no such
                // character is left.
                char[] chars = s.toString().toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    String c = String.valueOf(chars[i]);
                    if (Pattern.compile("[\u4e00-\u9fa5]").matcher(c).matches()) {
                        String text = s.toString();
                        // Example: typing "ab中c" finds the character at i=2 and sets the text to
                        // "abc". That setText call re-enters this watcher, which then finds
                        // nothing more to remove.
                        mEtPassword.setText(text.substring(0, i) + text.substring(i + 1));
                        // Math.min keeps the caret inside the shortened text, so i can never pass
                        // the new length.
                        mEtPassword.setSelection(Math.min(i, mEtPassword.getText().length()));
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mLlShowPassword.setOnClickListener(v -> {
            // The checkbox is flipped first, and its new state picks the transformation: checked
            // shows plain text, unchecked masks it.
            mCbShowPasswod.setChecked(!mCbShowPasswod.isChecked());
            mEtPassword.setTransformationMethod(mCbShowPasswod.isChecked() ?
                    HideReturnsTransformationMethod.getInstance() :
                    PasswordTransformationMethod.getInstance());
            // Puts the caret back at the end of the password after the display mode changes.
            mEtPassword.setSelection(mEtPassword.getText().toString().length());
        });

        setInitView();
    }

    private void setInitView() {
        mDeviceInfo = SharedPref.getInstance().getDeviceInfo();
        // A device found over Wi-Fi whose SN also shows up in the BLE scan list is switched to
        // FIND_AUTO_BLE. That later makes showStateTip ask for Bluetooth and setReallyBindType
        // choose BLE. The loop iterates over a copy of the SN list.
        if ("FIND_AUTO_WIFI".equals(mDeviceInfo.getFindWay())) {
            //判断是否是当前界面选择的SN被BLE扫描到changeFindWay
            List<String> bleSnList = new ArrayList<String>(BleManagerUtils.getInstance().getSnList());
            for (String sn : bleSnList) {
                if (sn.equals(mDeviceInfo.getSn())) {
                    mDeviceInfo.setFindWay("FIND_AUTO_BLE");
                    break;
                }
            }
        }

        mTvConnectHint.setText(String.format(Locale.getDefault(), "请选择家庭Wi-Fi，让%s联网", mDeviceInfo.getDy_big_name()));
        // Integer.parseInt throws NumberFormatException if the sequence is not a plain integer.
        mDeviceBindType = Integer.parseInt(mDeviceInfo.getConfigNetworkSeq());
        loadingComplete();
    }

    private void showWifiName() {
        //启动定时器
        WifiGlobalManager.getInstance().startTimerScan();

        String ssid = WifiGlobalManager.getInstance().getSSID();
        if (WifiGlobalManager.getInstance().getWifiManager().getConnectionInfo() == null) {
            return;
        }
        // The current network is not offered when its SSID equals the device SN or isWifi5G
        // reports true. The fields are cleared, the list opens, and error "1" is recorded.
        if (ssid.equals(mDeviceInfo.getSn()) || WifiGlobalManager.getInstance().isWifi5G()) {
            mTvWifiname.setText("");
            mEtPassword.setText("");
            showWiFiListDialog();

            InNetStatUtil.get().setErrorInfo("InputWifi_3", "1"); //不显示Wi-Fi或显示设备的AP热点

        } else if (!TextUtils.isEmpty(ssid) && !ssid.equals(mDeviceInfo.getSn())) {
            mSelectRouterMac = WifiGlobalManager.getInstance().get24gMac(ssid);
            mTvWifiname.setText(ssid);
            //当前连接的Wi-Fi是开放的，隐藏密码区域
            if (WifiGlobalManager.getInstance().isCurWifiOpen()) {
                // An open network hides the password rows and sets mIsOpenWifi. showSavedPwd still
                // runs afterwards and may set mIsSavedWifi.
                hidePwdArea(true);
                mIsOpenWifi = true;
            }
            showSavedPwd();

            // A network without internet access only records error "2"; the user can still
            // continue.
            if (!WifiGlobalManager.getInstance().isNetworkOnline()) {
                InNetStatUtil.get().setErrorInfo("InputWifi_3", "2"); //Wi-Fi无外网
            }
        }
    }

    /**
     * true shows the no-password text and hides the password row, the save-password row and the
     * second divider. false does the reverse.
     */
    private void hidePwdArea(boolean isHide) {
        mTvNopwd.setVisibility(isHide ? View.VISIBLE : View.GONE);
        mLlPwd.setVisibility(isHide ? View.GONE : View.VISIBLE);
        mLlSavepwd.setVisibility(isHide ? View.GONE : View.VISIBLE);
        mDeviderLine2.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    private void showSavedPwd() {
        // Looks up the stored password by the displayed name. Only null means nothing is saved, so
        // a stored empty string still sets mIsSavedWifi.
        String pas = WifiGlobalManager.getInstance().getSavedWifiPwd(mTvWifiname.getText().toString(), null);
        mIsSavedWifi = pas != null;
        mEtPassword.setText(pas == null ? "" : pas);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showStateTip();
    }

    /**
     * Checks GPS first, then Wi-Fi, then Bluetooth according to the bind type. Each prompt returns
     * at once, so at most one prompt opens per call. Mode 2 with FIND_AUTO_WIFI, and mode 1, never
     * ask for Bluetooth.
     */
    private void showStateTip() {

        if (!WifiGlobalManager.getInstance().getGpsIsOpen()) {
            //弹框提示是否开启GPS
            showOpenTipFragment("TYPE_GPS", true);
            return;
        }

        // The Wi-Fi prompt appears only when both the manager and the broadcast flag report Wi-Fi
        // off.
        if (!WifiGlobalManager.getInstance().isEnable() && !mWifiOpenState) {
            //弹框提示是否开启WiFi
            showOpenTipFragment("TYPE_WIFI", true);
            return;
        }


        //蓝牙弹框
        switch (mDeviceBindType) {
            case 1:
                //支持SN配置
                break;
            case 2:
                //智汇家
                if (!TextUtils.isEmpty(mDeviceInfo.getFindWay())) {
                    switch (mDeviceInfo.getFindWay()) {
                        case "FIND_AUTO_BLE":
                            showBleStateTip();
                            return;
                        case "FIND_AUTO_WIFI":
                            return;
                    }
                }
                // Reached in mode 2 when the find way is empty or neither known value. Bluetooth
                // is requested unless it is on or the user has already declined it.
                if (!BleManager.getInstance().isBlueEnable() && !mBlueToothOpenState && !mUserSetNotUseBle) {
                    showOpenTipFragment("TYPE_BLUETOOTH", true);
                }
                break;
            case 3:
                //仅支持通过BLE联网
                showBleStateTip();
                break;
        }

    }

    private void showBleStateTip() {
        // The Bluetooth prompt is skipped if either the adapter or the last broadcast reports it
        // on.
        if (!BleManager.getInstance().isBlueEnable() && !mBlueToothOpenState) {
            showOpenTipFragment("TYPE_BLUETOOTH", true);
        }
    }

    /**
     * The prompt's tag equals type, which dismissBleOrWifiFragment(type) compares against.
     * isbtnType travels through checkStateDelay to reCheck, and when true the whole showStateTip
     * chain runs again after the radio turns on.
     */
    private void showOpenTipFragment(final String type, boolean isbtnType) {
        mShowBleOrWifiFragment = new OpenBluetoothWifiFragment();
        Bundle bundle = new Bundle();
        mShowBleOrWifiFragment.setCallBack(new OpenBluetoothWifiFragment.CallBack() {
            @Override
            public void onClick() {
                switch (type) {
                    case "TYPE_BLUETOOTH":
                        //蓝牙
                        BleManagerUtils.getInstance().enableBle();
                        checkStateDelay(type, isbtnType);
                        break;
                    case "TYPE_WIFI":
                        // If Wi-Fi cannot be switched on from the app, the system Wi-Fi settings
                        // open. showStateTip runs again when the user returns.
                        if (WifiGlobalManager.getInstance().openWifi()) {
                            //WiFi
                            checkStateDelay(type, isbtnType);
                        } else {
                            startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), QEQUEST_CODE_OPEN_GPS);
                            mShowBleOrWifiFragment.dismiss();
                        }
                        break;
                    case "TYPE_GPS":
                        mShowBleOrWifiFragment.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, QEQUEST_CODE_OPEN_GPS);
                        break;
                }
            }

            @Override
            public void onCancle() {
                //智汇家配网且不是蓝牙发现的设备时，用户可不使用蓝牙继续
                if (mDeviceBindType == 2
                        && type.equals("TYPE_BLUETOOTH")
                        && !"FIND_AUTO_BLE".equals(mDeviceInfo.getFindWay()) ) {
                    // Only mode 2 with a device not found by BLE may go on without Bluetooth. The
                    // rerun of showStateTip now skips the Bluetooth prompt. Every other cancel
                    // leaves the page.
                    mUserSetNotUseBle = true;
                    showStateTip();
                    return;
                }
                onBackClick();
            }
        });
        bundle.putString("TYPE", type);
        // Mode 3 marks Bluetooth as required in the prompt's arguments.
        bundle.putBoolean("TYPE_BLUETOOTH_FORCE", mDeviceBindType == 3);
        mShowBleOrWifiFragment.setArguments(bundle);
        mShowBleOrWifiFragment.show(getSupportFragmentManager(), type);
    }

    /**
     * Ticking the box on a notice stores false under that notice's key: SHOW_AP_CONNECT_NOTICE for
     * TYPE_WIFI, SHOW_BLUETOOTH_CONNECT_NOTICE for TYPE_BLUETOOTH.
     */
    private void showStepTipFragment(String type) {
        BindStepNoticeFragment fragment = new BindStepNoticeFragment();
        Bundle bundle = new Bundle();
        fragment.setCallBack((contentType, cbShow) -> {
            fragment.dismiss();
            if (contentType.equals("TYPE_WIFI")) {
                if (cbShow) {
                    SharedPref.getInstance().putBoolean("SHOW_AP_CONNECT_NOTICE", false);
                }
            } else if (contentType.equals("TYPE_BLUETOOTH")) {
                if (cbShow) {
                    SharedPref.getInstance().putBoolean("SHOW_BLUETOOTH_CONNECT_NOTICE", false);
                }

            }
        });
        bundle.putString("TYPE", type);
        bundle.putString("DEVICE_TYPE", mDeviceInfo.getDy_big_name());
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), "show");
    }

    @OnClick({R.id.ll_wifi, R.id.bt_next, R.id.iv_help})
    public void clickMethod(View v) {
        switch (v.getId()) {
            case R.id.ll_wifi:
                //选择Wifi
                HmLogUtil.d(TAG, "点击WiFi列表");
                // false makes a granted permission open the Wi-Fi list instead of reading the
                // current SSID.
                checkGpsPermission(false);
                break;
            case R.id.bt_next:
                //下一步
                onNextClick();
                break;
            case R.id.iv_help:
                //点击帮助
                InNetStatUtil.get().setPageRouterInfo("InputWifi_3", mStartTime);
                Router.newIntent(this)
                        .to(CommonTipActivity.class)
                        .launch();
                break;
        }
    }

    /**
     * 弹出Wi-Fi列表选择框
     */
    private void showWiFiListDialog() {

        WifiListFragment dialog = new WifiListFragment(mDeviceInfo.getSn());
        dialog.setCallBack(new WifiListFragment.CallBack() {
            @Override
            public void onItemClick(WifiInfoItem item) {
                // The hint is cleared so the picked name shows alone. The MAC and the encryption
                // flag are taken from the same item, so they always match the displayed name.
                mTvWifiname.setHint("");
                mTvWifiname.setText(item.getName());
                mSelectRouterMac = item.getMac();
                //是否是开放路由
                mIsOpenWifi = !item.isEncryption();
                hidePwdArea(mIsOpenWifi);
                if (mIsOpenWifi) {
                    mEtPassword.setText("");
                } else {
                    showSavedPwd();
                }
            }

            @Override
            public void onHotSpotClcik() {
                //热点输入
                setReallyBindType();
                InNetStatUtil.get().setPageRouterInfo("InputWifi_3", mStartTime);
                Router.newIntent(ConnectFamilyWifiActivity.this)
                        .to(HotSpotInputActivity.class)
                        .launch();
            }
        });
        HmLogUtil.d(TAG, "showWiFiListDialog");
        dialog.show(getSupportFragmentManager(), "show");
    }

    /**
     * Mode 1 uses the hotspot and mode 3 uses BLE. Mode 2 follows the find way: BLE for
     * FIND_AUTO_BLE, hotspot for FIND_AUTO_WIFI, and the stored flag stays as it is for any other
     * value. The result is always saved.
     */
    private void setReallyBindType() {
        switch (mDeviceBindType) {
            case 1:
                //支持SN配置，使用AP热点配网
                mDeviceInfo.setUseApConnect(true);
                break;
            case 2:
                //智汇家
                if (!TextUtils.isEmpty(mDeviceInfo.getFindWay())) {
                    switch (mDeviceInfo.getFindWay()) {
                        case "FIND_AUTO_BLE":
                            mDeviceInfo.setUseApConnect(false);
                            break;
                        case "FIND_AUTO_WIFI":
                            mDeviceInfo.setUseApConnect(true);
                            break;
                    }
                }
                break;
            case 3:
                //仅支持通过BLE联网
                mDeviceInfo.setUseApConnect(false);
                break;
        }
        //保存当前配网方式到本地
        SharedPref.getInstance().putDeviceInfo(mDeviceInfo);
    }

    private void onNextClick() {

        // Example: for a secured network, an empty password is refused first; "abc1234" (7
        // characters) is then refused by the length check. An open network skips both checks.
        if (TextUtils.isEmpty(mTvWifiname.getText().toString())) {
            showToast(String.format(Locale.getDefault(), "请选择%s要连接的Wi-Fi", mDeviceInfo.getDy_big_name()));
            return;
        }

        if (!mIsOpenWifi && TextUtils.isEmpty(mEtPassword.getText().toString())) {
            showToast("请输入密码");
            return;
        }
        if (!mIsOpenWifi && !TextUtils.isEmpty(mEtPassword.getText().toString()) && mEtPassword.getText().toString().length() < 8) {
            showToast("密码不能低于8位");
            return;
        }

        InNetStatUtil.get().mInNetBase.setWifiChannel(false);
        // The password is remembered under the SSID only when the save box is checked.
        // showSavedPwd later reads it back by that name.
        if (mCbPassword.isChecked()) {
            WifiGlobalManager.getInstance().saveWifiInfo(mTvWifiname.getText().toString(), mEtPassword.getText().toString());
        }
        //存储选择的Wifi和密码到Manager
        saveSelectWifiInfo();
        goToNextStep();
    }

    private void saveSelectWifiInfo() {
        String ssid = mTvWifiname.getText().toString();
        // Clears the hotspot-selection flag, because a router was chosen on this screen.
        SharedPref.getInstance().putBoolean("THIRD_BIND_SELECT_USE_HOTSPOT", false);
        InNetStatUtil.get().setWifiRouterInfo(ssid, mEtPassword.getText().toString(), mSelectRouterMac);
    }


    /**
     * The needed radio is checked again because it may have been switched off since the earlier
     * prompts. Those prompts pass false, so turning the radio on only closes the prompt and the
     * user taps Next again.
     */
    private void goToNextStep() {
        //设置真实的配网方式
        setReallyBindType();

        HmLogUtil.d(TAG, "goToNextStep isUseApConnect:" + mDeviceInfo.isUseApConnect());
        //再次检测判断手机WiFi或蓝牙是否打开
        if (mDeviceInfo.isUseApConnect()) {
            if (!WifiGlobalManager.getInstance().isEnable()) {
                showOpenTipFragment("TYPE_WIFI", false);
                return;
            }
        } else {
            if (!BleManager.getInstance().isBlueEnable()) {
                showOpenTipFragment("TYPE_BLUETOOTH", false);
                return;
            }
        }

        //使用APP直连配网
        if (mDeviceInfo.isUseApConnect()) {
            //手机连接设备
            InNetStatUtil.get().setStepRouterInfo("FindDevice_3");
            // In the hotspot path the activity stays open while connectDevHot runs. In the BLE
            // path BindActivity opens and this screen finishes.
            WifiGlobalManager.getInstance().connectDevHot(mDeviceInfo.getSn(), mDeviceInfo.getIs_new_network(), this, mStartTime);
        } else {
            //没wifi 或者不支持ap热点配网
            InNetStatUtil.get().setPageRouterInfo("InputWifi_3", mStartTime);
            Router.newIntent(this)
                    .to(BindActivity.class)
                    .launch();
            finish();
        }
    }

    /**
     * Polls once a second: 10 ticks for Bluetooth, 3 for Wi-Fi. map turns tick index 0, 1, 2 into
     * a countdown of 3, 2, 1. The first tick that finds the radio on calls reCheck. If none does,
     * completion only hides the loading dialog and the prompt stays open.
     */
    private void checkStateDelay(String type, boolean isDelay) {
        int time = type.equals("TYPE_BLUETOOTH") ? 10 : 3;

         mSubscribe = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .take(time)
                .map(aLong -> time - aLong)
                .doOnSubscribe(disposable -> showLoadingDialog(type.equals("TYPE_WIFI") ?
                        "Wi-Fi状态检测中..." :
                        "蓝牙状态检测中..."))
                .doOnComplete(this::dissmissLoadingDialog)
                .subscribe(aLong -> {
                    if (type.equals("TYPE_WIFI")) {
                        if (mWifiOpenState || WifiGlobalManager.getInstance().isEnable()) {
                            reCheck(isDelay);
                        }
                    } else if (type.equals("TYPE_BLUETOOTH")) {
                        if (mBlueToothOpenState || BleManager.getInstance().isBlueEnable()) {
                            reCheck(isDelay);
                        }
                    }
                }, throwable -> HmLogUtil.d(TAG, "checkStateDelay: 连接设备的AP热点出现异常: " + throwable.getMessage()));
    }

    private void reCheck(boolean isBtn) {
        // Disposing stops the remaining ticks, so reCheck runs at most once per polling run.
        mSubscribe.dispose();
        dismissBleOrWifiFragment();
        dissmissLoadingDialog();
        if (isBtn) {
            showStateTip();
        }
    }


    @Override
    protected void onDestroy() {
        // Null when checkStateDelay never ran.
        if (mSubscribe != null) {
            mSubscribe.dispose();
        }
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private void dismissBleOrWifiFragment(String type) {
        // The tag is the type given to show in showOpenTipFragment, so a Wi-Fi event cannot close
        // a Bluetooth or GPS prompt.
        if (mShowBleOrWifiFragment != null && type.equals(mShowBleOrWifiFragment.getTag())) {
            dismissBleOrWifiFragment();
        }
    }

    private void dismissBleOrWifiFragment() {
        // Does nothing once the activity is finishing or destroyed, and closes the prompt only
        // when its dialog is actually showing.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (null != mShowBleOrWifiFragment && null != mShowBleOrWifiFragment.getDialog()
                && mShowBleOrWifiFragment.getDialog().isShowing()) {
            mShowBleOrWifiFragment.dismiss();
        }
    }
}
