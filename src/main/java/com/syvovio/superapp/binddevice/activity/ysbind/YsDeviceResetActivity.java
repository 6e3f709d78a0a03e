/*
 * Walks the user through resetting a device and then joins the hotspot the device opens. initData
 * loads the device record stored as JSON under YS_DEVICE_INFO and fills in the reset picture, the
 * instructions and the completion wording. bindEvent keeps the next button disabled until the
 * checkbox is ticked. A click goes through goToNext to connectDeviceWifi, whose callback opens
 * BindActivity on success or ManualConnectAPActivity on timeout. A cancelled wait starts
 * checkCurrentWifi, a one-second poll that the success and timeout paths stop through
 * mCheckWifiDisposable.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.YsDeviceInfo;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.binddevice.utils.WifiGlobalManager;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.router.Router;
import com.hm.logutil.HmLogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class YsDeviceResetActivity extends BaseActivity {
    private static final String TAG = "YsDeviceResetActivity";
    @BindView(R.id.ib_back)
    ImageButton mIbBack;
    @BindView(R.id.bt_next)
    Button mBtNext;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_device)
    ImageView mIvDevice;
    @BindView(R.id.tv_reset_info)
    TextView mTvResetInfo;
    @BindView(R.id.tv_complete_text)
    TextView mTvCompleteText;
    @BindView(R.id.read_checkbox)
    CheckBox mReadCheckbox;

    /**
     * Read without null checks after initData, so the stored JSON must parse to an object with a
     * reset map, an illustration, a category code, a serial number and a security code.
     */
    private YsDeviceInfo mDeviceInfo;
    /**
     * Assigned only by checkCurrentWifi, so it stays null until a connection wait has been
     * cancelled.
     */
    private Disposable mCheckWifiDisposable;

    @Override
    public void initData(Bundle savedInstanceState) {
        mDeviceInfo = JSONObject.parseObject(SharedPref.getInstance().getString("YS_DEVICE_INFO", ""), YsDeviceInfo.class);
        setTitle("重置设备");
        mBtNext.setText("下一步");
        Glide.with(this).load(mDeviceInfo.getResetMap()).into(mIvDevice);
        mTvResetInfo.setText(mDeviceInfo.getResetIllustration());
        // Camera devices get the blue-flashing-light wording and every other category gets the
        // QR-code wording; the category code must be non-null here.
        if (mDeviceInfo.getCategoryCode().equals("Camera")) {
            mTvCompleteText.setText("指示灯已经蓝色快闪");
        } else {
            mTvCompleteText.setText("显示屏已展示二维码");
        }
        loadingComplete();
    }

    @Override
    public void bindEvent() {
        // The tag is kept in step with the enabled state, because goToNext checks the tag rather
        // than isEnabled.
        setDisableStyle();
        mReadCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setEnableStyle();
            } else {
                setDisableStyle();
            }
        });
    }

    private void setDisableStyle() {
        mBtNext.setEnabled(false);
        mBtNext.setTag("disable");
    }

    private void setEnableStyle() {
        mBtNext.setEnabled(true);
        mBtNext.setTag("enabled");
    }

    private void goToNext() {
        if (mBtNext.getTag().equals("disable")) {
            ToastUtils.show("请执行以上步骤并勾选");
            return;
        }
        connectDeviceWifi();
    }

    private void connectDeviceWifi() {
        // Both the hotspot name and the password put SoftAP_ in front of the device value, so a
        // serial ABC123 gives the SSID SoftAP_ABC123.
        WifiGlobalManager.getInstance().commonConnectWifi("SoftAP_" + mDeviceInfo.getSerialNumber(), "SoftAP_" + mDeviceInfo.getSecurityCode(), new WifiGlobalManager.ConnectWifiCallBack() {
            @Override
            public void onSuccess() {
                HmLogUtil.d(TAG, "onSuccess: 连接设备AP热点成功");
                // Stops any poll left over from an earlier cancelled wait before leaving this
                // screen.
                if (mCheckWifiDisposable != null) mCheckWifiDisposable.dispose();
                dissmissLoadingDialog();
                Router.newIntent(YsDeviceResetActivity.this)
                        .to(BindActivity.class)
                        .launch();
            }

            @Override
            public void onTimeout() {
                HmLogUtil.d(TAG, "onTimeout: 连接设备AP热点失败");
                if (mCheckWifiDisposable != null) mCheckWifiDisposable.dispose();
                dissmissLoadingDialog();
                Router.newIntent(YsDeviceResetActivity.this).to(ManualConnectAPActivity.class).launch();
            }

            @Override
            public void onPending() {
                showLoadingDialog("连接设备热点中...");
            }

            @Override
            public void onCancelLoading() {
                // The user dismissed the wait, so the screen now polls the current network
                // instead.
                dissmissLoadingDialog();
                checkCurrentWifi();
            }
        });
    }

    private void checkCurrentWifi() {
        // Fires every second, starting one second after subscribe, and runs on the main thread
        // because it changes the dialog and the button; each call replaces the stored disposable.
        mCheckWifiDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(i -> {
                    String ssid = WifiGlobalManager.getInstance().getSSID();
                    HmLogUtil.d(TAG, "checkCurrentWifi ssid:" + ssid);
                    String deviceName = "SoftAP_" + mDeviceInfo.getSerialNumber();
                    // While the phone is on the device hotspot the button stays disabled behind
                    // the dialog. On any other network the dialog closes and the button is
                    // re-enabled, while its tag keeps whatever the checkbox last set.
                    if (deviceName.equals(ssid)) {
                        showLoadingDialog("连接设备热点中...");
                        mBtNext.setEnabled(false);
                    } else {
                        dissmissLoadingDialog();
                        mBtNext.setEnabled(true);
                    }
                });

    }


    @OnClick({R.id.bt_next})
    public void onViewClicked(View view) {
        // bt_next is the only id the binding class routes to this handler.
        switch (view.getId()) {
            case R.id.bt_next:
                goToNext();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_ysdevice;
    }

}
