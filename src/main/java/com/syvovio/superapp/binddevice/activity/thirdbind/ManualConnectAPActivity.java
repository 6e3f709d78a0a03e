/*
 * Guides the user to join the device's own Wi-Fi hotspot by hand, then moves on to the binding
 * screen. initData reads the device record from SharedPref, derives the bind version and fills in
 * the texts. The next button copies the password when needed and opens the system Wi-Fi settings,
 * possibly after a one-time guide dialog. Each onResume compares the current SSID with the device
 * serial, and after a next tap it also polls once a second through mTimer. gotoBindActivity is the
 * only way on to binding: it cancels the timer, picks the screen by bind version and records the
 * find result.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.secondbind.BindDeviceActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.fragment.ConnectApFragment;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.TimerUtil;
import com.syvovio.superapp.binddevice.utils.WifiGlobalManager;
import com.syvovio.superapp.binddevice.view.TextClickable;
import com.syvovio.superapp.utility.InNetStatUtil;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.router.Router;
import com.ralrazo.bean.DeviceInfo;

import java.util.Locale;

public class ManualConnectAPActivity extends BaseActivity {

    @BindView(R.id.tv_tip)
    TextView mTvTip;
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
    @BindView(R.id.tv_tips)
    TextView mTvTips;
    @BindView(R.id.iv_pwd)
    ImageView mIvPwd;
    @BindView(R.id.ll_dev_pwd)
    LinearLayout mLlDevPwd;
    @BindView(R.id.tv_unknown_pwd_hint)
    TextView mTvUnknownPwdHint;
    @BindView(R.id.tv_not_find)
    TextView mTvNotFind;
    @BindView(R.id.tv_confirm_conn_wifi)
    TextView mTvConfirmConnWiFi;

    /**
     * Device record loaded in initData; matchConnectSSID returns false while it is still null and
     * may overwrite its serial.
     */
    private DeviceInfo mDeviceInfo;
    /**
     * Set by the next button and consumed by the following onResume, so polling starts once per
     * tap.
     */
    private boolean isClickNext;
    /**
     * is_new_network plus one, so "1" gives 2 and "2" gives 3. Version 2 enables the password UI
     * and copy; version 3 routes to BindActivity.
     */
    private int mBindVersion;
    /**
     * Single timer reused for SSID polling; it is cancelled before each restart, on leaving for
     * binding and in onDestroy.
     */
    private final TimerUtil mTimer = new TimerUtil();

    @Override
    public void initData(Bundle savedInstanceState) {
        mDeviceInfo = SharedPref.getInstance().getDeviceInfo();
        // Integer.parseInt throws NumberFormatException if the stored flag is not a number.
        mBindVersion = Integer.parseInt(mDeviceInfo.getIs_new_network()) + 1;

        // The manual-connect flag is persisted so later steps read it from the same stored record.
        mDeviceInfo.setManualConnect(true);
        SharedPref.getInstance().putDeviceInfo(mDeviceInfo);

        mTvTip.setText(String.format(Locale.getDefault(), "请连接%sWi-Fi", mDeviceInfo.getDy_big_name()));
        mTvConnectHint.setText(String.format(Locale.getDefault(), "用手机连上%s发出的Wi-Fi", mDeviceInfo.getDy_big_name()));
        mBtNext.setText(String.format(Locale.getDefault(), "去连接%sWi-Fi", mDeviceInfo.getDy_big_name()));
        mTvSn1.setText(mDeviceInfo.getSn());
        mTvSn.setText("“" + mDeviceInfo.getSn() + "”");

        // The extra tip shows only for a serial starting with "***", the same case in which
        // matchConnectSSID takes the real serial from the SSID.
        mTvTips.setVisibility(mDeviceInfo.getSn().startsWith("***") ? View.VISIBLE : View.GONE);

        initUserConfirmText();

        if (mBindVersion == 2) {
            //显示二代密码的文本
            String connPwd = "Wi-Fi密码 “<font color='#007AFF'><big>1234567890</big></font>”";
            mTvPwd.setText(Html.fromHtml(connPwd));
            // "NO_FIND_HOT" is passed as the second argument and is also handled as a case; for
            // any other returned type the password row keeps its layout visibility.
            switch (WifiGlobalManager.getInstance().getSSIDEncryptionType(mDeviceInfo.getSn(), "NO_FIND_HOT")) {
                case "NO_FIND_HOT":
                    mIvPwd.setImageDrawable(getResources().getDrawable(R.drawable.wifi_unknown_pwd));
                    mLlDevPwd.setVisibility(View.VISIBLE);
                    mTvUnknownPwdHint.setVisibility(View.VISIBLE);
                    break;
                case "WIFI_WEP":
                case "WIFI_WPA":
                    mIvPwd.setImageDrawable(getResources().getDrawable(R.drawable.wifi_has_pwd));
                    mLlDevPwd.setVisibility(View.VISIBLE);
                    break;
            }
        }
        loadingComplete();

        // Records the step name, e.g. "FindDevice_2" for bind version 2.
        InNetStatUtil.get().setStepRouterInfo("FindDevice_" + mBindVersion);
    }

    /**
     * 用户确认已连接Wi-Fi的提示文本
     */
    private void initUserConfirmText() {
        String comeToSetWifi = getString(R.string.user_confirm_conn_wifi);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(comeToSetWifi);

        TextClickable confirmConnClick = new TextClickable() {
            @Override
            public void onClick(View widget) {
                gotoBindActivity(0);
            }
        };

        //startIndex = length() - 7.  endIndex = length()
        spannableStringBuilder.setSpan(confirmConnClick, comeToSetWifi.length() - 7, comeToSetWifi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps to the span; without it the confirm text is not
        // clickable. The resource string must be at least seven characters long for the span
        // offsets to be valid.
        mTvConfirmConnWiFi.setMovementMethod(LinkMovementMethod.getInstance());
        mTvConfirmConnWiFi.setText(spannableStringBuilder);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so returning from settings already on the device hotspot goes
        // straight to binding.
        if (matchConnectSSID()) {
            gotoBindActivity(1);
            return;
        }

        if (isClickNext) {
            isClickNext = false;
            // Cancel first so repeated next taps never leave two timers running.
            mTimer.cancel();
            mTimer.interval(1000L, (position) -> {
                if (matchConnectSSID()) {  //连接对应的WiFi
                    gotoBindActivity(1);
                } else if (position == 3) { //3秒后连接WIFI超时
                    // Once the timer reports position 3 without a match, the not-found and confirm
                    // links appear and an AP error is recorded for this step.
                    mTvNotFind.setVisibility(View.VISIBLE);
                    mTvConfirmConnWiFi.setVisibility(View.VISIBLE);
                    InNetStatUtil.get().setErrorInfoType("AP", "FindDevice_" + mBindVersion, "2");
                }
            });
        }
    }

    /**
     * 判断SSID是否和设备有匹配上
     */
    private boolean matchConnectSSID() {
        if (mDeviceInfo == null) return false;
        String ssid = WifiGlobalManager.getInstance().getSSID();
        // For a "***" serial the SSID must be 24 characters, with indexes 3 to 9 (seven
        // characters) equal to the material code. On a match the SSID becomes the serial and is
        // saved, so later calls use the plain equality branch.
        if (mDeviceInfo.getSn().startsWith("***") && ssid.length() == 24 && ssid.substring(3, 10).equals(mDeviceInfo.getMaterialCode())) {
            mDeviceInfo.setSn(ssid);
            SharedPref.getInstance().putDeviceInfo(mDeviceInfo);
            return true;
        } else {
            return ssid.equals(mDeviceInfo.getSn());
        }
    }

    /**
     * 进入下一界面, 成功或失败连接AP的
     *
     * @param result 0失败 1成功
     */
    private void gotoBindActivity(int result) {
        //结束定时器
        mTimer.cancel();
        // Version 3 goes to BindActivity in this package; any other version goes to the secondbind
        // BindDeviceActivity.
        if (mBindVersion == 3) {
            Router.newIntent(this).to(BindActivity.class).launch();
        } else {
            Router.newIntent(this).to(BindDeviceActivity.class).launch();
        }
        finish();
        // Callers pass 0 from the user-confirm span and 1 from both SSID matches in onResume.
        InNetStatUtil.get().mInNetBase.setFindDeviceResult(result);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_manual_connect_a_p;
    }

    @OnClick({R.id.bt_next, R.id.btn_copy, R.id.iv_help, R.id.tv_not_find})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_next:  //去连接Wifi
                // Version 2 copies the password before the user leaves for settings.
                if (mBindVersion == 2) {
                    copyPassword();
                }
                judgeShowTip();  //判断是否已经已经弹窗指引
                // Arms polling for the next onResume, which comes when the user returns from
                // settings.
                isClickNext = true;
                break;
            case R.id.btn_copy:
                copyPassword();
                break;
            case R.id.iv_help:
                Router.newIntent(this).to(ConnectAPHelpActivity.class).launch();
                break;
            case R.id.tv_not_find://没找到热点, 无法显示密码的重置设备
                if (mBindVersion == 2) {
                    // Version 2 hands the secondbind reset screen class to
                    // ActivityUtils.backTargetActivity; other versions open this package's
                    // DeviceResetActivity.
                    ActivityUtils.backTargetActivity(com.syvovio.superapp.binddevice.activity.secondbind.DeviceResetActivity.class);
                } else {
                    Router.newIntent(this).to(DeviceResetActivity.class).launch();
                }
                break;
        }
    }

    private void copyPassword() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("password", getString(R.string.frig_support_numb)));
        showToast("密码已复制");
    }

    /**
     * 判断是否弹窗指引,
     */
    private void judgeShowTip() {
        // Until the stored flag is true the guide dialog comes first; both paths end in the system
        // Wi-Fi settings.
        if (!SharedPref.getInstance().getBoolean("SHOW_MANUAL_CONNECT_AP", false)) {
            showTip();
        } else {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    private void showTip() {
        ConnectApFragment fragment = new ConnectApFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_NAME", mDeviceInfo.getDy_big_name());
        fragment.setArguments(bundle);
        fragment.setCallBack(checked -> {
            if (checked) {
                // The flag is saved only when the dialog reports checked, so an unchecked
                // dismissal shows the guide again next time.
                SharedPref.getInstance().putBoolean("SHOW_MANUAL_CONNECT_AP", true);
            }
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        });
        fragment.show(getSupportFragmentManager(), "show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling so no tick touches views or launches screens after destruction.
        mTimer.cancel();
    }
}
