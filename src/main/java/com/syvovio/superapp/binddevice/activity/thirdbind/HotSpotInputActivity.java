/*
 * Collects the name and password of the phone hotspot that a device should join, saves them, and
 * then starts connecting to the device. Earlier entries are kept as a JSON list in SharedPref
 * under "HOT_SPOT_LIST", and the last entry fills the form on start. Tapping next saves the entry,
 * passes the name and password to InNetStatUtil, then checks the radio the device needs: Wi-Fi for
 * the device's AP hotspot, Bluetooth otherwise. If that radio is off, a dialog offers to turn it
 * on, and a broadcast receiver keeps two flags that a three-second poll reads. bindEvent must run
 * before any click, since it registers the receiver and loads mDeviceInfo.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.thirdbind.fragment.OpenBluetoothWifiFragment;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.WifiPwdSaveInfo;
import com.syvovio.superapp.binddevice.utils.BleManagerUtils;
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

public class HotSpotInputActivity extends BaseActivity {

    private static final String TAG = "HotSpotInputActivity";

    @BindView(R.id.cb_show_passwod)
    CheckBox mCbShowPasswod;
    @BindView(R.id.ll_show_password)
    LinearLayout mLlShowPassword;
    @BindView(R.id.cb_password)
    CheckBox mCbPassword;
    @BindView(R.id.bt_next)
    Button mBtNext;
    @BindView(R.id.et_hotspot_name)
    EditText mEtHotspotName;
    @BindView(R.id.et_hotspot_pwd)
    EditText mEtHotspotPwd;
    @BindView(R.id.iv_5g)
    ImageView mIv5g;
    @BindView(R.id.tv_connect_hint)
    TextView mTvConnectHint;
    @BindView(R.id.view_area)
    View mViewArea;

    /**
     * Registered in bindEvent and unregistered in onDestroy, so each activity instance registers
     * it once.
     */
    private WifiAndBlueStateReceiver mReceiver = new WifiAndBlueStateReceiver();
    private DeviceInfo mDeviceInfo;
    /**
     * Written only by mReceiver and read by the checkStateDelay poll; both run on the main thread.
     * The ENABLING states already count as on.
     */
    private boolean mWifiOpenState;
    private boolean mBlueToothOpenState;
    private Observable<Long> mInterval;
    /**
     * Null until checkStateDelay has run once; each new check replaces it.
     */
    private Disposable mSubscribe;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hot_spot_input;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // savePassWord appends the most recent entry at the end, so the last element is the last
        // hotspot used.
        String hotSpotList = SharedPref.getInstance().getString("HOT_SPOT_LIST", "");
        if (!TextUtils.isEmpty(hotSpotList)) {
            List<WifiPwdSaveInfo> wifiPwdSaveInfos = JSON.parseArray(hotSpotList, WifiPwdSaveInfo.class);
            WifiPwdSaveInfo wifiPwdSaveInfo = wifiPwdSaveInfos.get(wifiPwdSaveInfos.size() - 1);
            mEtHotspotName.setText(wifiPwdSaveInfo.getName());
            mEtHotspotPwd.setText(wifiPwdSaveInfo.getPassword());
        }
        loadingComplete();
    }

    @Override
    public void bindEvent() {
        // Must come before any state check, because the polling in checkStateDelay only sees
        // changes that this receiver records.
        registerBluetoothStatusReceiver();
        //监听软键盘的显示和隐藏
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                mIv5g.setVisibility(View.GONE);
                mViewArea.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                mIv5g.setVisibility(View.VISIBLE);
                mViewArea.setVisibility(View.VISIBLE);
            }
        });

        // Starts with the password shown, which matches the show-password checkbox being treated
        // as checked.
        mEtHotspotPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        mEtHotspotPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence sc, int i, int i1, int i2) {
                char[] chars = sc.toString().toCharArray();
                for (int y = 0; y < chars.length; y++) {
                    String character = new String(String.valueOf(chars[y]));
                    if (Pattern.compile("[\u4e00-\u9fa5]").matcher(character).matches()) {
                        mEtHotspotPwd.setText(new StringBuilder(sc).deleteCharAt(y).toString());
                        mEtHotspotPwd.setSelection(mEtHotspotPwd.getText().toString().length());
                        return;
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mEtHotspotPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the password field replaces its text with the password saved for the
                // name typed now. If nothing matches, the field is left as it is.
                if (hasFocus) {
                    showSavedPwd();
                }
            }
        });
        mLlShowPassword.setOnClickListener(v -> {
            // The whole row toggles the checkbox. Checked shows plain text and unchecked masks it,
            // and the cursor moves to the end because setTransformationMethod resets it.
            mCbShowPasswod.setChecked(!mCbShowPasswod.isChecked());
            mEtHotspotPwd.setTransformationMethod(mCbShowPasswod.isChecked() ? HideReturnsTransformationMethod
                    .getInstance() : PasswordTransformationMethod.getInstance());
            mEtHotspotPwd.setSelection(mEtHotspotPwd.getText().toString().length());
        });

        setInitView();
    }

    @Override
    protected void onDestroy() {
        // mSubscribe is null when no radio check was ever started.
        if (mSubscribe != null) {
            mSubscribe.dispose();
        }
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private void setInitView() {
        // mDeviceInfo is read only here and is used later by connectDevice, so a click before
        // bindEvent would find it null.
        mDeviceInfo = SharedPref.getInstance().getDeviceInfo();
        // Puts the device's display name into the prompt text.
        mTvConnectHint.setText(String.format(Locale.getDefault(), "请输入热点信息，让%s联网", mDeviceInfo.getDy_big_name()));
        WifiGlobalManager.getInstance().startScan();
        loadingComplete();
    }

    private void showSavedPwd() {
        String hotSpotList = SharedPref.getInstance().getString("HOT_SPOT_LIST", "");
        if (!TextUtils.isEmpty(hotSpotList)) {
            List<WifiPwdSaveInfo> wifiPwdSaveInfos = JSON.parseArray(hotSpotList, WifiPwdSaveInfo.class);
            for (WifiPwdSaveInfo info : wifiPwdSaveInfos) {
                // Matching is exact and case-sensitive on the typed name, and the first match
                // wins.
                if (mEtHotspotName.getText().toString().equals(info.getName())) {
                    mEtHotspotPwd.setText(info.getPassword());
                    break;
                }
            }
        }
    }

    @OnClick({R.id.bt_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_next:
                goToNext();
                break;
            default:
                break;
        }
    }

    /**
     * Only the name is required, and an empty password is allowed. Saving happens before the radio
     * check, so the entry is stored even if connectDevice stops to ask for Wi-Fi or Bluetooth.
     */
    private void goToNext() {
        if (TextUtils.isEmpty(mEtHotspotName.getText().toString())) {
            showToast("请输入手机热点名称");
            return;
        }
        savePassWord();
        saveHotSpotInfo();
        connectDevice();
    }

    private void openWifi(OpenBluetoothWifiFragment openBluetoothWifiFragment) {
        // If openWifi returns false, the user is sent to system Wi-Fi settings and the dialog
        // closes without polling. Otherwise the switch is polled.
        if (!WifiGlobalManager.getInstance().openWifi()) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            openBluetoothWifiFragment.dismiss();
        } else {
            checkStateDelay("TYPE_WIFI", openBluetoothWifiFragment);
        }
    }

    private void dismissDialog(OpenBluetoothWifiFragment openBluetoothWifiFragment) {
        // Stops the remaining ticks, so the subscriber's completion step does not run a second
        // time.
        mSubscribe.dispose();
        openBluetoothWifiFragment.dismiss();
        dissmissLoadingDialog();
    }

    /**
     * 在3秒内检查Wi-Fi或蓝牙是否已打开
     *
     * @param openBluetoothWifiFragment
     */
    @SuppressLint("CheckResult")
    private void checkStateDelay(String type, OpenBluetoothWifiFragment openBluetoothWifiFragment) {
        // Ticks at 1 s, 2 s and 3 s, with map turning them into 3, 2, 1; the value itself is not
        // used. At each tick the flag for the given type is checked. When it is true, the dialog
        // and loading view close early. If it never becomes true, completion only hides the
        // loading view and the dialog stays open.
        mInterval = Observable.interval(1, TimeUnit.SECONDS);
        mSubscribe = mInterval
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .take(3)
                .map(aLong -> 3 - aLong)
                .doOnSubscribe(disposable -> showLoadingDialog(type.equals("TYPE_WIFI") ? "Wi-Fi状态检测中..." : "蓝牙状态检测中..."))
                .doOnComplete(this::dissmissLoadingDialog)
                .subscribe(aLong -> {
                    if (type.equals("TYPE_WIFI")) {
                        if (mWifiOpenState) {
                            dismissDialog(openBluetoothWifiFragment);
                        }
                    } else if (type.equals("TYPE_BLUETOOTH")) {
                        if (mBlueToothOpenState) {
                            dismissDialog(openBluetoothWifiFragment);
                        }
                    }
                }, e -> {
                    HmLogUtil.d("HotSpotInputActivity", "checkStateDelay: 连接设备的AP热点出现异常：" + e.getMessage());
                });
    }

    private void showOpenTip(String btnType) {
        // The fragment receives the type through the "TYPE" argument, and its confirm callback
        // picks the matching way to turn that radio on.
        OpenBluetoothWifiFragment fragment = new OpenBluetoothWifiFragment();
        Bundle bundle = new Bundle();
        fragment.setCallBack(new OpenBluetoothWifiFragment.CallBack() {
            @Override
            public void onClick() {
                switch (btnType) {
                    case "TYPE_WIFI":
                        openWifi(fragment);
                        break;
                    case "TYPE_BLUETOOTH":
                        // Bluetooth is switched on here before the poll starts, and
                        // mBlueToothOpenState is then set by the receiver.
                        BleManagerUtils.getInstance().enableBle();
                        checkStateDelay("TYPE_BLUETOOTH", fragment);
                        break;
                    default:break;
                }
            }

            @Override
            public void onCancle() {
                fragment.dismiss();
            }
        });
        bundle.putString("TYPE", btnType);
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), "show");
    }

    private void registerBluetoothStatusReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        //监听蓝牙开关状态
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        //监听wifi开关状态
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(mReceiver, intentFilter);
    }

    // 通过设备的AP热点或蓝牙连接设备
    private void connectDevice() {
        // The first block only checks that the needed radio is on. If it is off, the tip is shown
        // and the user has to press next again once it is on.
        if (mDeviceInfo.isUseApConnect()) {
            if (!WifiGlobalManager.getInstance().isEnable()) {
                showOpenTip("TYPE_WIFI");
                return;
            }
        } else {
            if (!BleManager.getInstance().isBlueEnable()) {
                showOpenTip("TYPE_BLUETOOTH");
                return;
            }
        }

        if (mDeviceInfo.isUseApConnect()) {
            InNetStatUtil.get().setStepRouterInfo("FindDevice_3");
            // mStartTime is passed on unchanged; it is not set in this class.
            WifiGlobalManager.getInstance().connectDevHot(mDeviceInfo.getSn(), mDeviceInfo.getIs_new_network(), this, mStartTime);
        } else {
            // For Bluetooth devices, binding continues in BindActivity, and this screen closes so
            // back does not return to it.
            Router.newIntent(this)
                  .to(BindActivity.class)
                  .launch();
            finish();
        }
    }

    private void saveHotSpotInfo() {
        // Records that the hotspot path was chosen. The hotspot name and password go to
        // InNetStatUtil with an all-zero address in place of a BSSID.
        SharedPref.getInstance().putBoolean("THIRD_BIND_SELECT_USE_HOTSPOT", true);
        InNetStatUtil.get().setWifiRouterInfo(mEtHotspotName.getText().toString(),
                mEtHotspotPwd.getText().toString(), "00:00:00:00:00:00");
    }

    private void savePassWord() {
        List<WifiPwdSaveInfo> infoList;
        String hotSpotList = SharedPref.getInstance().getString("HOT_SPOT_LIST", "");
        if (!TextUtils.isEmpty(hotSpotList)) {
            infoList = JSON.parseArray(hotSpotList, WifiPwdSaveInfo.class);
            // Removes any older entry with the same name so that the new one moves to the end. The
            // loop breaks right after remove so the iterator never steps over the changed list.
            for (WifiPwdSaveInfo info : infoList) {
                if (mEtHotspotName.getText().toString().equals(info.getName())) {
                    infoList.remove(info);
                    break;
                }
            }
        } else {
            infoList = new ArrayList<>();
        }
        // Without the remember checkbox, the name is still saved but with an empty password.
        String password = mCbPassword.isChecked() ? mEtHotspotPwd.getText().toString() : "";
        infoList.add(new WifiPwdSaveInfo(mEtHotspotName.getText().toString(), password));
        SharedPref.getInstance().putString("HOT_SPOT_LIST", JSON.toJSONString(infoList));
    }

    /**
     * Turns Wi-Fi and Bluetooth state broadcasts into the two open-state flags that
     * checkStateDelay reads.
     */
    private class WifiAndBlueStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra defaults to WIFI_STATE_DISABLING, so it is treated as off.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLING);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLING:
                        HmLogUtil.d(TAG, "onReceive: WIFI_STATE_DISABLING");
                        mWifiOpenState = false;
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        HmLogUtil.d(TAG, "onReceive: WIFI_STATE_DISABLED");
                        mWifiOpenState = false;
                        //未开启
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        HmLogUtil.d(TAG, "onReceive: WIFI_STATE_ENABLING");
                        mWifiOpenState = true;
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        HmLogUtil.d(TAG, "onReceive: WIFI_STATE_ENABLED");
                        mWifiOpenState = true;
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        HmLogUtil.d(TAG, "onReceive: WIFI_STATE_UNKNOWN");
                        mWifiOpenState = false;
                        break;
                    default:
                        break;
                }
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra falls back to ERROR, which reaches default and leaves the flag
                // unchanged.
                int bluetoothState = intent
                        .getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (bluetoothState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        HmLogUtil.d(TAG, "onReceive: STATE_TURNING_ON");
                        mBlueToothOpenState = true;
                        break;
                    case BluetoothAdapter.STATE_ON:
                        HmLogUtil.d(TAG, "onReceive: STATE_ON");
                        // Once Bluetooth is fully on, a BLE scan starts; STATE_TURNING_ON only
                        // sets the flag.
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
                    default:
                        break;
                }
            }
        }
    }
}
