/*
 * Drives the home Wi-Fi step of device binding: it shows the phone's current network, a signal
 * icon, a saved password and a 5 GHz warning, and lets the user go on only from a usable non-5G
 * network. setWifiInfo rebuilds the screen from WifiGlobalManager; it runs from initData, from
 * Wi-Fi broadcasts, on restart and after the location settings screen returns, while onResume
 * recomputes only the Next button. Next records the SSID, password and MAC in InNetStatUtil. It
 * then either opens BindDeviceActivity or joins the device hotspot, first picking the strongest
 * matching hotspot when the bind type is 3.
 */
package com.syvovio.superapp.binddevice.activity.secondbind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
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

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.thirdbind.ManualConnectAPActivity;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.utils.WifiGlobalManager;
import com.syvovio.superapp.binddevice.view.OpenGpsDialog;
import com.syvovio.superapp.utility.InNetStatUtil;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.router.Router;
import com.ralrazo.bean.DeviceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * @describe 连接Wi-Fi界面
 */
public class ConnectWifiActivity extends BaseActivity {

    /**
     * Request code for the system location settings screen; onActivityResult refreshes the Wi-Fi
     * state when that screen returns.
     */
    private static final int GET_GPS_STATE = 10001;
    @BindView(R.id.ib_back)
    ImageButton mIbBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_wifi_sign)
    ImageView mIvWifiSign;
    @BindView(R.id.tv_wifi_sign_low_tip)
    TextView mTvWifiSignLowTip;
    @BindView(R.id.tv_wifi_name)
    TextView mTvWifiName;
    @BindView(R.id.ll_wifi)
    LinearLayout mLlWifi;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.cb_password)
    CheckBox mCbPassword;
    @BindView(R.id.ll_wifi_5g)
    LinearLayout mLlWifi5g;
    @BindView(R.id.bt_next)
    Button mBtNext;
    @BindView(R.id.tv_not_support_tip)
    TextView mTvNotSupportTip;
    @BindView(R.id.cb_show_passwod)
    CheckBox mCbShowPasswod;
    @BindView(R.id.ll_password)
    LinearLayout mLlPassword;
    @BindView(R.id.ll_5g_hint)
    LinearLayout mLl5gHint;

    /**
     * Created on first need by showGpsDialog and reused for later prompts.
     */
    private OpenGpsDialog mDialog;
    /**
     * Loaded in initData before the receiver is registered, because every refresh compares its
     * serial with the current SSID; connectDeviceWifi passes the same serial to connectDevHot.
     */
    private DeviceInfo mDeviceInfo;

    @Override
    public void initData(Bundle savedInstanceState) {
        mDeviceInfo = SharedPref.getInstance().getDeviceInfo();
        registerWifiBroadcast();
        // Passes true so the saved password for the current SSID is put in the field on first
        // show.
        setWifiInfo(true);
        WifiGlobalManager.getInstance().startScan();
        setBackCallBack(view -> onBackClick());
    }

    /**
     * Both the toolbar back button and the hardware back key come here, so the page's router info
     * under "InputWifi_2" is logged once before closing.
     */
    private void onBackClick() {
        InNetStatUtil.get().setPageRouterInfo("InputWifi_2", mStartTime);
        finish();
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    /**
     * isReqInput true overwrites the password field with the saved entry for the SSID; RSSI
     * broadcasts pass false so text the user is typing is kept. loadingComplete runs at the end on
     * every path.
     */
    private void setWifiInfo(boolean isReqInput) {
        // A false return from openWifi is only logged as error "3"; the method still goes on to
        // read the SSID.
        if (!WifiGlobalManager.getInstance().openWifi()) {
            InNetStatUtil.get().setErrorInfo("InputWifi_2", "3");
        }
        String wifiSSID = WifiGlobalManager.getInstance().getSSID();
        // With no SSID, Next stays disabled and the no-signal icon is shown.
        if (TextUtils.isEmpty(wifiSSID)) {
            mTvWifiName.setText(R.string.please_select_wifi);
            mBtNext.setEnabled(false);
            mIvWifiSign.setImageResource(R.drawable.wifi_sign_none);
        } else {
            mIvWifiSign.setImageResource(R.drawable.wifi_sign_3);
            if (isReqInput) {
                String pwd = WifiGlobalManager.getInstance().getSavedWifiPwd(wifiSSID, "");
                mEtPassword.setText(pwd);
                mEtPassword.setSelection(pwd.length());
            }
            mTvWifiName.setText(wifiSSID);
            boolean is5G = WifiGlobalManager.getInstance().isContains5G();
            mLl5gHint.setVisibility(is5G ? View.VISIBLE : View.GONE);
            // First guess at Next: allowed only off 5G; the serial check below may still block it.
            mBtNext.setEnabled(!is5G);

            // When the phone is on the network named after the device serial, the loading dialog
            // is shown and Next is blocked.
            if (wifiSSID.equals(mDeviceInfo.getSn())) {
                showLoadingDialog();
                mBtNext.setEnabled(false);
            } else {
                // Only when mConnectWifiStatus is not 1 is the loading dialog dismissed; with
                // status 1 it is left as it is.
                if (WifiGlobalManager.getInstance().mConnectWifiStatus != 1) {
                    dissmissLoadingDialog();
                    mBtNext.setEnabled(!is5G);
                }
                // At most one error is recorded, and 5G takes precedence over the offline check.
                if (is5G) {
                    //Wi-Fi是5G，记录失败原因
                    InNetStatUtil.get().setErrorInfo("InputWifi_2", "1");
                } else if (!WifiGlobalManager.getInstance().isNetworkOnline()) {
                    //Wi-Fi不可用
                    InNetStatUtil.get().setErrorInfo("InputWifi_2", "2");
                }
            }
        }
        loadingComplete();
    }

    /**
     * 注册wifi信息广播
     */
    private void registerWifiBroadcast() {
        IntentFilter myIntentFilter = new IntentFilter();
        // These strings are the values of WifiManager.RSSI_CHANGED_ACTION,
        // WIFI_STATE_CHANGED_ACTION and NETWORK_STATE_CHANGED_ACTION.
        myIntentFilter.addAction("android.net.wifi.RSSI_CHANGED");
        myIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        myIntentFilter.addAction("android.net.wifi.STATE_CHANGE");
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * A field initializer, so the receiver already exists when initData registers it even though
     * it is declared later.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connection changes refill the password; signal changes refresh everything else but
            // leave the field alone.
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                setWifiInfo(true);
            } else if (Objects.equals(intent.getAction(), WifiManager.RSSI_CHANGED_ACTION)) {
                setWifiInfo(false);
            }
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        setWifiInfo(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stays null until the views are bound, hence the check.
        if (mBtNext != null) {
            String ssid = WifiGlobalManager.getInstance().getSSID();
            // Example: SSID "Home", not 5G and not the device serial, enables Next; an empty SSID,
            // a 5G network or the serial as SSID disables it.
            mBtNext.setEnabled(!TextUtils.isEmpty(ssid) && !WifiGlobalManager.getInstance().isContains5G()
                    && !ssid.equals(mDeviceInfo.getSn()));
        }
    }

    @Override
    public void bindEvent() {
        setTitle("连接家庭Wi-Fi");
        mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        // Tapping the row flips the checkbox, switches between plain and masked text, and puts the
        // cursor back at the end.
        mLlPassword.setOnClickListener(v -> {
            mCbShowPasswod.setChecked(!mCbShowPasswod.isChecked());
            mEtPassword.setTransformationMethod(mCbShowPasswod.isChecked()
                    ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            mEtPassword.setSelection(mEtPassword.getText().toString().length());
        });
    }

    @OnClick({R.id.ll_wifi, R.id.bt_next})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.ll_wifi:
                next();
                break;
            case R.id.bt_next:
                onNext();
                break;
            default:
        }
    }

    /**
     * 判断WiFi列表是否为空，是则进行提示
     */
    private void next() {
        // The GPS prompt appears only with no current SSID, a null or empty scan list and GPS off;
        // in every other case the system Wi-Fi settings open.
        if (TextUtils.isEmpty(WifiGlobalManager.getInstance().getSSID())) {
            List<ScanResult> scanResults = WifiGlobalManager.getInstance().getWifiList();
            if ((scanResults == null || scanResults.size() == 0)
                    && TextUtils.isEmpty(WifiGlobalManager.getInstance().getSSID())) {
                if (!WifiGlobalManager.getInstance().getGpsIsOpen()) {
                    showGpsDialog();
                    return;
                }
            }
        }

        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * 提示打开GPS
     */
    private void showGpsDialog() {
        // The listener is set once at creation, so every later show opens location settings with
        // GET_GPS_STATE.
        if (mDialog == null) {
            mDialog = new OpenGpsDialog(this);
            mDialog.setListener(() -> startActivityForResult(
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GET_GPS_STATE));
        }
        mDialog.show();
    }

    private void onNext() {
        InNetStatUtil.get().mInNetBase.setWifiChannel(false);//配网通道为热点
        // Disabled at once so repeated taps cannot start the flow twice; onResume and setWifiInfo
        // can enable it again.
        mBtNext.setEnabled(false);
        String ssid = WifiGlobalManager.getInstance().getSSID();
        // Stores the user's save-password choice; the password itself goes only to InNetStatUtil
        // here.
        SharedPref.getInstance().putBoolean("IS_SAVE_PASSWORD", mCbPassword.isChecked());
        InNetStatUtil.get().setWifiRouterInfo(ssid, mEtPassword.getText().toString(), WifiGlobalManager.getInstance().getMacAddress());

        // Net mode codes containing "kl" skip the hotspot step and go to BindDeviceActivity,
        // closing this page.
        if (mDeviceInfo.getNet_mode_code().contains("kl")) {
            InNetStatUtil.get().setPageRouterInfo("InputWifi_2", mStartTime);
            InNetStatUtil.get().setStepRouterInfo("FindDevice_2");
            Router.newIntent(this).to(BindDeviceActivity.class).launch();
            finish();
        } else {
            if (mDeviceInfo.getBindType() == 3) {
                //查找设备列表，是否已发现ap，有则直接去连接
                checkApExist(mDeviceInfo.getMaterialCode());
            } else {
                connectDeviceWifi();
            }
        }
    }

    /**
     * 选取列表中，信号最强且物料号匹配的AP
     *
     * @param materialCode 设备物料号
     */
    private void checkApExist(String materialCode) {
        // Keys are serials and values signal levels; the winner contains materialCode and has the
        // highest level. Example: materialCode "M1" with {"A-M1": -70, "B-M1": -50, "C-X": -30}
        // gives "B-M1". Equal levels keep whichever comes first in HashMap order, which is
        // unspecified.
        HashMap<String, Integer> hashMap = WifiGlobalManager.getInstance().getSnSignList();
        String sn = "";
        // Starts at -200 so any match with a higher level is taken.
        int maxStrength = -200;
        for (String s : hashMap.keySet()) {
            Integer level = hashMap.get(s);
            if (s.contains(materialCode) && level != null && level > maxStrength) {
                maxStrength = level;
                sn = s;
            }
        }
        // The chosen serial is saved to SharedPref before connecting. With no match, the manual
        // hotspot page opens and this page stays open.
        if (!TextUtils.isEmpty(sn)) {
            mDeviceInfo.setSn(sn);
            SharedPref.getInstance().putDeviceInfo(mDeviceInfo);
            connectDeviceWifi();
        } else {
            InNetStatUtil.get().setPageRouterInfo("InputWifi_2", mStartTime);
            InNetStatUtil.get().setStepRouterInfo("FindDevice_2");
            Router.newIntent(this).to(ManualConnectAPActivity.class).launch();
        }
    }

    private void connectDeviceWifi() {
        InNetStatUtil.get().setStepRouterInfo("FindDevice_2");
        WifiGlobalManager.getInstance().connectDevHot(mDeviceInfo.getSn(), mDeviceInfo.getIs_new_network(), this, mStartTime);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing with the registration made in initData.
        if (mBroadcastReceiver != null) {
            ConnectWifiActivity.this.unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GET_GPS_STATE) {
            // Re-reads the Wi-Fi state with the password refilled after location settings return.
            setWifiInfo(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_connect_wifi;
    }
}
