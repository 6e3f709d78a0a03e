/*
 * Shows reset instructions for a manually chosen device and moves to the next binding step once
 * the user ticks the confirmation box. initData reads the record stored under "MANUAL_DEV_INFO",
 * fills in the title, image and text, and subscribes to UnCheck events that untick the box.
 * bindEvent keeps the next button disabled, tagged "disable", until the box is checked.
 * onViewClicked picks the next screen by comId: ZigBee binding, a return to AddDevActivity with an
 * auto-scan event, or the device control screen with its parameters saved to shared preferences.
 */
package com.syvovio.superapp.binddevice.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.blankj.rxbus.RxBus;
import com.bumptech.glide.Glide;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.Children;
import com.syvovio.superapp.binddevice.bean.JumpAutoScanEvent;
import com.syvovio.superapp.binddevice.bean.UnCheck;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.devcontrol.ControlDeviceActivity;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.syvovio.superapp.utility.router.Router;

import org.json.JSONObject;

/**
 * 重置
 */
public class ChildDevResetActivity extends BaseActivity {


    @BindView(R.id.iv_device)
    ImageView mIvDevice;
    @BindView(R.id.tv_reset_info)
    TextView mTvResetInfo;
    @BindView(R.id.read_checkbox)
    CheckBox mReadCheckbox;
    @BindView(R.id.bt_next)
    Button mBtNext;

    Children devInfo;

    @Override
    public void initData(Bundle savedInstanceState) {
        devInfo = JSON.parseObject(SharedPref.getInstance().getString("MANUAL_DEV_INFO", ""), Children.class);
        setTitle("重置" + devInfo.getName());
        mBtNext.setText("下一步");
        Glide.with(this)
                .load(devInfo.getCueIcon())
                .placeholder(R.drawable.default_bg)
                .into(mIvDevice);
        mTvResetInfo.setText(devInfo.getCueMsg());
        // An UnCheck event unticks the box, and through the change listener this disables the
        // button again. The null test covers the case where unbind has already cleared the field.
        BusProvider.getBus().subscribe(this, new RxBus.Callback<UnCheck>() {
            @Override
            public void onEvent(UnCheck unCheck) {
                if (mReadCheckbox != null) {
                    mReadCheckbox.setChecked(false);
                }
            }
        });

        loadingComplete();
    }

    @Override
    public void bindEvent() {
        // The disabled style is set before the listener is attached, so the button starts disabled
        // and tagged "disable" until the box is checked.
        setDisableStyle();
        mReadCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mBtNext.setEnabled(true);
                mBtNext.setTag("enabled");
            } else {
                setDisableStyle();
            }
        });
    }

    private void setDisableStyle() {
        mBtNext.setEnabled(false);
        mBtNext.setTag("disable");
    }


    @OnClick(R.id.bt_next)
    public void onViewClicked() {
        // The tag mirrors the enabled state, which is set together with it, so this check shows
        // the hint while the box is unchecked.
        if (mBtNext.getTag().equals("disable")) {
            ToastUtils.show("请执行以上步骤并勾选");
            return;
        }
        // String.equals makes this true only when comId is equal to the literal, not when it is
        // merely a substring of it.
        if ("1123710".equals(devInfo.getComId())) {
            Router.newIntent(this)
                    .to(ChildZigBeeBindActivity.class)
                    .launch();
        } else if ("2019514".equals(devInfo.getComId())) {
            // The event is posted before going back, so the screen being returned to can receive
            // it and start scanning.
            BusProvider.getBus().post(new JumpAutoScanEvent(0));
            ActivityUtils.backTargetActivity(AddDevActivity.class);
        } else {
            /**
             *查看
             */
            JSONObject params = JsonUtil.getJsonObject();
            // For any other comId, these parameters are saved as a JSON string under
            // "CONTROL_DEVICE_INFO", and the SN is also passed in the intent. familyId is 0 when
            // none was stored.
            JsonUtil.put(params, "typeId", 1);
            JsonUtil.put(params, "isMaster", 1);
            JsonUtil.put(params, "modelId", devInfo.getTypeId());
            JsonUtil.put(params, "sn", devInfo.getSn());
            JsonUtil.put(params, "name", devInfo.getGatewayName());
            JsonUtil.put(params, "cid", UserCenter.getInstance().getUserInfo().getCid());
            JsonUtil.put(params, "familyId", SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", 0));
            SharedPref.getInstance().putString("CONTROL_DEVICE_INFO", params.toString());
            Router.newIntent(this)
                    .to(ControlDeviceActivity.class)
                    .putString("SN", devInfo.getSn())
                    .putBoolean("iscontrol", true)
                    .launch();
        }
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
