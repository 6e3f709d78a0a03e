/*
 * Shows a device already on the network, read from shared preferences, and binds it to the user's
 * family when the next button is tapped. initData parses the stored JSON into mDeviceInfo and
 * fills in the image and name. bindDevice posts cid, familyId, serial number and security code,
 * then routes by outcome. On success it stores the returned name under the same preference key,
 * opens the success page and finishes this one. A -1 error shows the button again here, and any
 * other code opens the error page with this page left underneath.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.YsDeviceInfo;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.router.Router;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;

import java.util.Locale;

/**
 * Describe: 已经联网的萤石摄像头配网处理页面
 */
public class AddOnlineDeviceActivity extends BaseActivity {
    @BindView(R.id.iv_device)
    ImageView mIvDevice;
    @BindView(R.id.tv_device_name)
    TextView mTvDeviceName;
    @BindView(R.id.bt_next)
    Button mBtNext;
    private YsDeviceInfo mDeviceInfo;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Reads the same key that bindDevice rewrites after success; when the key is absent the
        // default is the empty string.
        String deviceInfo = SharedPref.getInstance().getString("YS_DEVICE_INFO", "");
        mDeviceInfo = JSONObject.parseObject(deviceInfo, YsDeviceInfo.class);
        mTvDeviceName.setText(mDeviceInfo.getModel());
        // Joins category name and detail type with no separator, so "Camera" and "C6" give
        // "CameraC6"; this is the text left showing.
        mTvDeviceName.setText(String.format(Locale.getDefault(), "%s%s", mDeviceInfo.getCategoryName(), mDeviceInfo.getDetailType()));
        Glide.with(this).load(mDeviceInfo.getSketchMap()).into(mIvDevice);
        loadingComplete();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the page and undoes the hide in bindDevice, for example after
        // the error page is closed.
        mBtNext.setVisibility(View.VISIBLE);
        super.onResume();
    }

    @OnClick({R.id.tv_device_name, R.id.bt_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_next:
                bindDevice();
                break;
            default:
                break;
        }
    }

    private void bindDevice() {
        showLoadingDialog("设备添加中...");
        // Stays hidden while the request is in flight, so a second tap can't post the same bind
        // twice.
        mBtNext.setVisibility(View.GONE);
        org.json.JSONObject jsonObject = JsonUtil.getJsonObject();
        // Falls back to 0 when no family id was stored.
        int familyId = SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", 0);
        JsonUtil.put(jsonObject, "cid", UserCenter.getInstance().getUserInfo().getCid());
        JsonUtil.put(jsonObject, "familyId", familyId);
        JsonUtil.put(jsonObject, "deviceSerial", mDeviceInfo.getSerialNumber());
        JsonUtil.put(jsonObject, "validateCode", mDeviceInfo.getSecurityCode());
        HmLogUtil.d(TAG, "bindDevice", "https://gateway.example/gateway/ysdev/api/ys/device/add");
        HttpNetWork.getInstance().post("https://gateway.example/gateway/ysdev/api/ys/device/add", jsonObject, (responseBean, data) -> {
            dissmissLoadingDialog();
            org.json.JSONObject inJsonObj = JsonUtil.getJsonObjFromJsonObj(data, "data");
            String name = JsonUtil.getString(inJsonObj, "name");
            mDeviceInfo.setYsName(name);
            SharedPref.getInstance().putString("YS_DEVICE_INFO", mDeviceInfo.toString());
            Router.newIntent(this).to(AddOnlineDeviceSuccessActivity.class).launch();
            // Finishing removes this page, so pressing back on the success page doesn't return to
            // a device that is already bound.
            finish();
        }, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int errorCode, String errorMessage) {
                HmLogUtil.d(TAG, "bindDevice error " + errorCode, errorMessage);
                dissmissLoadingDialog();
                // -1: network failure, let the user retry
                if (errorCode == -1) {
                    mBtNext.setVisibility(View.VISIBLE);
                    showToast("网络不佳，请重试");
                } else {
                    Router.newIntent(AddOnlineDeviceActivity.this)
                            .to(AddOnlineDeviceErrorActivity.class)
                            .putString(AddOnlineDeviceErrorActivity.ADD_ONLINEDEVICE_ERROR_CODE, String.valueOf(errorCode))
                            .launch();
                }
            }
        }, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_online_device;
    }
}
