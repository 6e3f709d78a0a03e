/*
 * Shows a fixed page explaining device sharing: it sets the title from a string resource and ends
 * loading at once, with no data to fetch.
 */
package com.syvovio.superapp.binddevice.activity.secondbind;

import android.os.Bundle;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;

/**
 * 描述: 设备分享说明页面
 */

public class DeviceShareGuideActivity extends BaseActivity {



    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle(R.string.shareinstruction);
        loadingComplete();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_share_guide;
    }
}
