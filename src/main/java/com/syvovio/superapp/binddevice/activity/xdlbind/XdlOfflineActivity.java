/*
 * Waits for the user to bring an offline central panel online. Each retry sends the model-by-SN
 * query on a new thread and handles the reply on the UI thread. Only a reply with code "1000" and
 * onlineStatus "1" stores the fresh device record and moves on to DirectBindDeviceActivity. Any
 * other reply keeps the user here with a still-offline toast, and a failed request shows a timeout
 * toast.
 */
package com.syvovio.superapp.binddevice.activity.xdlbind;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.ralrazo.bean.DeviceInfo;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.firstbind.bindutil.DeviceTypeUtil;
import com.syvovio.superapp.binddevice.activity.secondbind.DirectBindDeviceActivity;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.router.Router;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.ResponseWrapper;

/**
 * The central panel (ZKXDL) is known but not online. Tells the user to power it on and connect
 * it; "Retry" asks again and goes on to direct binding once it is online.
 */
public class XdlOfflineActivity extends BaseActivity {
    private DeviceInfo mDeviceInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_xdl_offline;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle(R.string.xdl_offline_title);
        mDeviceInfo = SharedPref.getInstance().getDeviceInfo();
        findViewById(R.id.bt_xdl_retry).setOnClickListener(v -> checkOnline());
        loadingComplete();
    }

    private void checkOnline() {
        // The dialog stays up until one of the two listener methods runs; each of them closes it
        // first.
        showLoadingDialog(getString(R.string.xdl_checking));
        new DeviceTypeUtil().DeviceTypeQuery(mDeviceInfo.getSn(), new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper wrapper) {
                runOnUiThread(() -> {
                    dissmissLoadingDialog();
                    if ("1000".equals(wrapper.getAppservice().getCode())) {
                        DeviceInfo info = JSON.parseObject(wrapper.getAppservice().getData().toJSONString(), DeviceInfo.class);
                        if ("1".equals(info.getOnlineStatus())) {
                            // The SN is copied over from the stored record, so the saved record
                            // keeps the SN the query was made with.
                            info.setSn(mDeviceInfo.getSn());
                            SharedPref.getInstance().putDeviceInfo(info);
                            Router.newIntent(XdlOfflineActivity.this).to(DirectBindDeviceActivity.class).launch();
                            // Finished so that pressing back from direct binding does not return
                            // to this screen.
                            finish();
                            return;
                        }
                    }
                    showToast(getString(R.string.xdl_still_offline));
                });
            }

            @Override
            public void onErrorResponse() {
                runOnUiThread(() -> {
                    dissmissLoadingDialog();
                    showToast(getString(R.string.service_time_out));
                });
            }
        });
    }
}
