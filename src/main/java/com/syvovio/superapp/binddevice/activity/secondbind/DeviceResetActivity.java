/*
 * Walks the user through resetting a device before binding it, and then either opens the Wi-Fi
 * connection page or binds the device directly. Device info comes from the SN extra through a
 * server query, or straight from the SharedPref cache when no SN is passed. The
 * DEVICE_CONNECT_ENSURE extra sets the title, the button label and how the reset text is cut. The
 * next button stays locked until the read checkbox is ticked, and an UnCheck bus event clears that
 * tick again.
 */
package com.syvovio.superapp.binddevice.activity.secondbind;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.blankj.rxbus.RxBus;
import com.bumptech.glide.Glide;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.firstbind.bindutil.DeviceTypeUtil;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.UnCheck;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.BindUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.utility.InNetStatUtil;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.syvovio.superapp.utility.router.Router;
import com.ralrazo.bean.DeviceInfo;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.ResponseWrapper;
import com.zzhoujay.richtext.RichText;

/**
 * 设备重置
 */

public class DeviceResetActivity extends BaseActivity {
    @BindView(R.id.iv_device)
    ImageView mIvDevice;
    @BindView(R.id.tv_reset_info)
    TextView mTvResetInfo;
    @BindView(R.id.read_checkbox)
    CheckBox mReadCheckbox;
    @BindView(R.id.bt_next)
    Button mBtNext;
    private DeviceInfo mDeviceInfo;
    /**
     * Intent extra key whose int value becomes mType: 0 (the default) leads to the Wi-Fi page,
     * while 1 and 2 bind directly.
     */
    public static final String DEVICE_CONNECT_ENSURE = "DEVICE_CONNECT_ENSURE";
    private int mType;
    /**
     * Intent extra key for the serial number; when it is present, device info is fetched before
     * anything is shown.
     */
    public static String SN = "SN";
    /**
     * Intent extra key; when it is true, the next button goes straight to
     * DirectBindDeviceActivity.
     */
    public static String IS_ZIGBEE_DEVICE = "IS_ZIGBEE_DEVICE";
    private boolean isNbIot;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Clears the reset statistic each time the page is set up.
        InNetStatUtil.get().mInNetBase.setDeviceReset(0);
        if (getIntent().hasExtra(SN)) {
            getDeviceInfo(getIntent().getStringExtra(SN));
        } else {
            // With no SN, the cached device info can be shown at once, so loading ends here
            // instead of in the query callback.
            showData();
            loadingComplete();
        }

    }

    private void showData() {
        // Reads from the cache, so getDeviceInfo must store its result before calling this method.
        mDeviceInfo = SharedPref.getInstance().getDeviceInfo();
        mType = getIntent().getIntExtra(DEVICE_CONNECT_ENSURE, 0);
        if (mType == 2) {
            setTitle("设备联网");
        } else {
            setTitle("重置设备");
        }
        mBtNext.setText(mType == 0 ? "下一步" : "添加");
        Glide.with(this).load(mDeviceInfo.getReset_url()).placeholder(R.drawable.default_bg).into(mIvDevice);
        setResetText();
        // A posted UnCheck unticks the box, and the checkbox listener then locks the button again.
        BusProvider.getBus().subscribe(this, new RxBus.Callback<UnCheck>() {
            @Override
            public void onEvent(UnCheck unCheck) {
                if (mReadCheckbox != null) {
                    mReadCheckbox.setChecked(false);
                }
            }
        });
        setBackCallBack(view -> onBackClick());
    }

    private void onBackClick() {
        // Records this page's dwell time from mStartTime before going back to the add-device page
        // for the device's bind type.
        InNetStatUtil.get().setPageRouterInfo("ResetDevice_2", mStartTime);
        ActivityUtils.goBackAddPage(mDeviceInfo.getBindType());
    }

    @Override
    public void onBackPressed() {
        // Until the device info has loaded, back only closes the page, as the title's back does.
        if (mDeviceInfo == null) {
            finish();
            return;
        }
        onBackClick();
    }

    @Override
    protected void onResume() {
        // onViewClicked disables the button, so it is enabled again when the user returns; the
        // "disable" tag still blocks clicks until the box is ticked.
        mBtNext.setEnabled(true);
        super.onResume();
    }

    /**
     * 根据SN查询设备信息
     */
    private void getDeviceInfo(String sn) {
        new DeviceTypeUtil().DeviceTypeQuery(sn, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper responseWrapper) {
                // Turns the appservice data into a DeviceInfo and attaches the queried SN, then
                // caches it so showData reads this record.
                DeviceInfo deviceInfo = JSON.parseObject(responseWrapper.getAppservice().getData().toJSONString(), DeviceInfo.class);
                deviceInfo.setSn(sn);
                SharedPref.getInstance().putDeviceInfo(deviceInfo);
                showData();
                loadingComplete();
            }

            @Override
            public void onErrorResponse() {
                showNetError();
            }
        });
    }


    @Override
    public void reTry() {
        // Repeats the SN query that failed before the base class retry runs.
        getDeviceInfo(getIntent().getStringExtra(SN));
        super.reTry();
    }

    /**
     * 设置重置的文本介绍和颜色
     */
    private void setResetText() {
        // HTML reset text wins over everything else; otherwise the plain reset_info is cut by
        // mType, so "A+B" shows as "A+B" for 0, "A" for 2 and "AB" for 1.
        if (!TextUtils.isEmpty(mDeviceInfo.getResetHtml())) {
            RichText.fromHtml(Kits.ColorUitl.matchRGB2HexColor(mDeviceInfo.getResetHtml())).into(mTvResetInfo);
        } else if (mType == 0) {
            mTvResetInfo.setText(mDeviceInfo.getReset_info());
        } else if (mType == 2) {

            if (mDeviceInfo.getReset_info().contains("+")) {
                String[] array = mDeviceInfo.getReset_info().split("\\+");
                mTvResetInfo.setText(array[0]);
            } else {
                mTvResetInfo.setText(mDeviceInfo.getReset_info());
            }
        } else if (mType == 1) {
            mTvResetInfo.setText(mDeviceInfo.getReset_info().replaceAll("\\+", ""));
        }

    }


    @Override
    public void bindEvent() {
        // The button starts locked until the box is ticked.
        setDisableStyle();
        mReadCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    setEnableStyle();
                } else {
                    setDisableStyle();
                }
            }
        });
    }

    /**
     * 设置按钮为不可点击颜色
     */
    private void setDisableStyle() {
        mBtNext.setEnabled(false);
        mBtNext.setTag("disable");
    }

    /**
     * 设置按钮为可点击的颜色
     */
    private void setEnableStyle() {
        mBtNext.setEnabled(true);
        mBtNext.setTag("enabled");

    }


    @OnClick(R.id.bt_next)
    public void onViewClicked() {
        // Checks the tag rather than isEnabled, because onResume can enable the button while the
        // box is still unticked.
        if (mBtNext.getTag().equals("disable")) {
            ToastUtils.show("请执行以上步骤并勾选");
            return;
        }
        // Disabled to stop repeat taps while the next page or the bind is running.
        mBtNext.setEnabled(false);
        InNetStatUtil.get().setPageRouterInfo("ResetDevice_2", mStartTime);
        /**
         * IS_ZIGBEE_DEVICE用来判断是否需要跳转到绑定页面还是跳转到热点页面
         */
        if (getIntent().hasExtra(IS_ZIGBEE_DEVICE) && getIntent().getBooleanExtra(IS_ZIGBEE_DEVICE, false)) {
            Router.newIntent(this).to(DirectBindDeviceActivity.class).putBoolean(IS_ZIGBEE_DEVICE, true).launch();
            return;
        }

        // Any net mode code containing "nb" counts as NB-IoT, which never goes through the Wi-Fi
        // page.
        isNbIot = mDeviceInfo.getNet_mode_code().contains("nb");

        // Only type 0 on a non-NB-IoT device opens the Wi-Fi page; every other case binds straight
        // from here.
        if (mType == 0 && !isNbIot) {
            Router.newIntent(DeviceResetActivity.this).to(ConnectWifiActivity.class).launch();
        } else {
            bindDevice();
        }

    }

    private void bindDevice() {
        showLoadingDialog("绑定设备中...");
        // Binds with the SN, an empty second argument and the device's hotspot value.
        new BindUtils().commonBind(mDeviceInfo.getSn(), "", mDeviceInfo.getHotspot(), new BindUtils.BindLisenter() {
            @Override
            public void success(int errorcode) {
                dissmissLoadingDialog();
                Router.newIntent(DeviceResetActivity.this).to(BindDeviceResultActivity.class)
                        .putBoolean("bindresult", true).launch();
            }

            @Override
            public void error(int model, int status, String errorcode) {
                // Restarts the dwell timer and re-enables the button, so the user can retry from
                // this page.
                mStartTime = System.currentTimeMillis();
                mBtNext.setEnabled(true);
                dissmissLoadingDialog();
                String str = "尚未重置成功，请重试";
                // Statuses 3049, 3002 and -1 keep the user here with a long toast; any other
                // status opens the result page with the status as the error code string.
                if (status == 3049) {
                    showToastLong("尚未重置成功，请重试");
                } else if (status == 3002) {
                    showToastLong(isNbIot ? str : "绑定失败,请确认设备联网状态");
                } else if (status == -1) {
                    showToastLong("网络不佳，请重试");
                } else {
                    Router.newIntent(DeviceResetActivity.this).to(BindDeviceResultActivity.class)
                            .putBoolean("bindresult", false).putString("errorcode", status + "").launch();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_device;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

}
