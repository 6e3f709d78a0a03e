/*
 * Shows a static troubleshooting page for when no device was found: it sets the layout and the
 * title and ends the loading state at once.
 */
package com.syvovio.superapp.binddevice.activity;

import android.os.Bundle;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;

/**
 * 未发现设备时的问题检查页
 */
public class ChildDevNoFoundReasonActivity extends BaseActivity {


    @Override
    public int getLayoutId() {
        return R.layout.activity_near_no_found;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle("检查问题");

        loadingComplete();
    }
}
