/*
 * Guides the user to join the device's hotspot by hand during binding. initData reads the shared
 * TyIntentVal and fills the texts with the device name and a hotspot name. Next puts an empty clip
 * on the clipboard, shows a ConnectApFragment tip unless the user opted out, and opens the system
 * Wi-Fi settings. On each resume the current SSID is checked, and a "SmartLife-" network moves the
 * flow to TyConnectFamilyWifiActivity. The mBtnClick flag, focus changes and restarts decide when
 * the "not found" link appears, and that link leads back to TyDeviceResetActivity.
 */
package com.syvovio.superapp.binddevice.activity.tuyabind;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.thirdbind.fragment.ConnectApFragment;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.TyBleManagerUtils;
import com.syvovio.superapp.binddevice.utils.WifiGlobalManager;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.log.XLog;
import com.syvovio.superapp.utility.router.Router;

import java.util.Locale;

/**
 * 手动连热点页面(涂鸦)
 *
 */
public class TyManualConnectAPActivity extends BaseActivity {
    private static final String TAG = "TyManualConnectAP";

    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.iv_image)
    ImageView mIvImage;
    @BindView(R.id.tv_connect_hint)
    TextView mTvConnectHint;
    @BindView(R.id.tv_sn)
    TextView mTvSn;
    @BindView(R.id.bt_next)
    Button mBtNext;
    @BindView(R.id.tv_sn1)
    TextView mTvSn1;
    @BindView(R.id.iv_help)
    ImageView mIvHelp;
    @BindView(R.id.tv_pwd)
    TextView mTvPwd;
    @BindView(R.id.tv_not_find)
    TextView mTvNotFind;

    /**
     * Stays null until initData runs, and the click handlers read the device name from it.
     */
    private TyIntentVal mTyIntentVal =
            null;

    private String mWifiName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_manual_connect_a_p_ys;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // An earlier step must have stored the value in the singleton, or the getDevName calls
        // below throw NullPointerException.
        mTyIntentVal = TyBleManagerUtils.getInstance().getTyIntentVal();
        mTvTip.setText(String.format(Locale.getDefault(), "请连接%sWi-Fi", mTyIntentVal.getDevName()));
        mTvConnectHint.setText(String.format(Locale.getDefault(), "请将手机连接到%s发出的Wi-Fi信号", mTyIntentVal.getDevName()));
        mBtNext.setText(String.format(Locale.getDefault(), "去连接%sWi-Fi", mTyIntentVal.getDevName()));
        // Display text only; onResume matches the live SSID by its "SmartLife-" prefix, not by
        // this exact string.
        mWifiName =  "SmartLife-xxxx";
        mTvSn1.setText(mWifiName);
        mTvSn.setText("“" + mWifiName + "”");

        mTvPwd.setText(String.format("Wi-Fi密码 “%s”", ""));
        // INVISIBLE rather than GONE, so the empty password line still takes up its space in the
        // layout.
        mTvPwd.setVisibility(View.INVISIBLE);
        // Hidden at start; onWindowFocusChanged or onRestart reveals it later.
        mTvNotFind.setVisibility(View.GONE);
        loadingComplete();
    }

    @OnClick({R.id.bt_next, R.id.iv_help, R.id.tv_not_find})
    public void onViewClicked(View view) {
        // iv_help is bound to this method but reaches the default branch, so it does nothing; a
        // default placed mid-switch does not stop tv_not_find from matching.
        switch (view.getId()) {
            case R.id.bt_next:
                // Set before the dialog or settings screen takes focus, so the focus loss they
                // cause is not treated as the user leaving on their own.
                mBtnClick = true;
                copyPassword();
                judgeShowTip();
                break;
            default:
                break;
            case R.id.tv_not_find:
                ActivityUtils.backTargetActivity(TyDeviceResetActivity.class);
                break;
        }
    }
    private void copyPassword() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("password", ""));
        showToast("Wi-Fi密码已复制");
    }

    private void judgeShowTip() {
        // The key defaults to false, so the tip dialog shows on first use, and after the user
        // ticks its box later taps go straight to Wi-Fi settings.
        if (!SharedPref.getInstance().getBoolean("SHOW_MANUAL_CONNECT_AP", false)) {
            showTip();
        } else {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        }
    }

    private void showTip() {
        ConnectApFragment connectApFragment = new ConnectApFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_NAME", mTyIntentVal.getDevName());
        connectApFragment.setArguments(bundle);
        // Saves the opt-out only when the box is checked, but opens Wi-Fi settings in either case.
        connectApFragment.setCallBack(checked -> {
            connectApFragment.dismiss();
            if (checked) {
                SharedPref.getInstance().putBoolean("SHOW_MANUAL_CONNECT_AP", true);
            }
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        });
        connectApFragment.show(getSupportFragmentManager(), "show");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again when the user returns from the system Wi-Fi settings, so a newly joined
        // hotspot is detected here.
        String currentSSID = WifiGlobalManager.getInstance().getSSID();
        XLog.d(TAG, "获取到当前的SSID是：%s", currentSSID);
        if (TextUtils.isEmpty(currentSSID)) {
            return;
        }

        // For example, "SmartLife-AB12" passes this check; finish() removes this screen so Back
        // does not return to it.
        if (currentSSID.startsWith("SmartLife-")) {
            Router.newIntent(this).to(TyConnectFamilyWifiActivity.class).launch();
            finish();
        }
    }

    /**
     * Consumed by a single focus loss: one Next tap suppresses the link only once.
     */
    private boolean mBtnClick = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 失去焦点且不是由按钮点击引起时显示 mTvNotFind
        if (!hasFocus) {
            // Example: tap Next, the tip dialog takes focus, hasFocus is false and the flag is
            // true, so the flag resets and the link stays hidden.
            if (mBtnClick) {
                mBtnClick = false;
            } else
                mTvNotFind.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A restart means the activity was stopped, for example while the user was in the settings
        // app, so the "not found" link is offered on return.
        mTvNotFind.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        XLog.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
