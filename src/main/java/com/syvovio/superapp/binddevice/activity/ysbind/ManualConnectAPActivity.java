/*
 * Guides the user to join the device's own Wi-Fi network by hand. initData builds the network name
 * from "SoftAP_" plus the serial number and the password from "SoftAP_" plus the security code,
 * then shows both. The next button copies the password to the clipboard and opens the system Wi-Fi
 * settings. On each resume, the current SSID is compared with the network name, and on a match
 * BindActivity opens and this screen closes.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.YsDeviceInfo;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.WifiGlobalManager;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.router.Router;

import java.util.Locale;

public class ManualConnectAPActivity extends BaseActivity {


    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.iv_image)
    ImageView mIvImage;
    @BindView(R.id.tv_sn)
    TextView mTvSn;
    @BindView(R.id.tv_pwd)
    TextView mTvPwd;
    @BindView(R.id.bt_next)
    Button mBtNext;
    @BindView(R.id.iv_help)
    ImageView mIvHelp;
    @BindView(R.id.tv_connect_hint)
    TextView mTvConnectHint;
    @BindView(R.id.tv_sn1)
    TextView mTvSn1;

    private static final String TAG = "ManualConnectAPActivity";
    private YsDeviceInfo mDeviceInfo;
    private String mWifiName;

    @Override
    public void initData(Bundle bundle) {

        // Reads the same stored device record that DeviceOptionActivity reads under this key.
        String deviceInfo = SharedPref.getInstance().getString("YS_DEVICE_INFO", "");
        mDeviceInfo = JSONObject.parseObject(deviceInfo, YsDeviceInfo.class);
        mTvTip.setText(String.format(Locale.getDefault(), "请连接%sWi-Fi", mDeviceInfo.getCategoryName()));
        mTvConnectHint.setText(String.format(Locale.getDefault(), "请将手机连接到%s发出的Wi-Fi信号", mDeviceInfo.getCategoryName()));
        mBtNext.setText(String.format(Locale.getDefault(), "去连接%sWi-Fi", mDeviceInfo.getCategoryName()));
        // Kept in a field because onResume compares it with the connected network's name.
        mWifiName = "SoftAP_" + mDeviceInfo.getSerialNumber();
        mTvSn1.setText(mWifiName);
        mTvSn.setText("“"+mWifiName+"”");
        mTvPwd.setText(String.format("Wi-Fi密码 “%s”","SoftAP_" + mDeviceInfo.getSecurityCode()));
        loadingComplete();
    }

    @OnClick({R.id.bt_next, R.id.iv_help, R.id.tv_not_find})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.tv_not_find:
                // Sends the user back to the device reset screen through ActivityUtils.
                ActivityUtils.backTargetActivity(YsDeviceResetActivity.class);
                break;
            case R.id.bt_next:
                // Copying comes first, so the password is already on the clipboard when the
                // settings page opens.
                copyPassword();
                goWifiSetting();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_manual_connect_a_p_ys;
    }

    private void copyPassword() {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("password", "SoftAP_" + mDeviceInfo.getSecurityCode());
        clipboardManager.setPrimaryClip(clipData);
        showToast("Wi-Fi密码已复制");
    }

    private void goWifiSetting() {
        Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(wifiIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning from the settings page while on the device network
        // moves straight on to BindActivity. The comparison is an exact string match.
        if (WifiGlobalManager.getInstance().getSSID().equals(mWifiName)) {
            Router.newIntent(this).to(BindActivity.class).launch();
            // Finishing keeps this screen out of the back stack once the phone has joined the
            // device network.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
