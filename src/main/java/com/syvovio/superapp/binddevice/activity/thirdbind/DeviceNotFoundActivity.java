/*
 * Shows the device-not-found page with a retry button whose action depends on the bind flow
 * version passed in BIND_VERSION. Version 2 returns to DeviceResetActivity through ActivityUtils.
 * Version 3, the default when the extra is absent, closes the page, and any other value does
 * nothing.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.secondbind.DeviceResetActivity;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;

public class DeviceNotFoundActivity extends BaseActivity {

    public static final String BIND_VERSION = "BIND_VERSION";
    @BindView(R.id.retry)
    Button mRetry;
    private int mBindVersion;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_not_found;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle("重置设备");
        mBindVersion = getIntent().getIntExtra(BIND_VERSION, 3);
        loadingComplete();
    }

    /**
     * Only R.id.retry has a case; a click from any other bound view falls to default and does
     * nothing.
     */
    @OnClick({2131297688, 2131297197})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.retry:
                onRetryClick();
                break;
            default:
                break;
        }
    }

    private void onRetryClick() {
        if (mBindVersion == 2) {
            ActivityUtils.backTargetActivity(DeviceResetActivity.class);
        } else if (mBindVersion == 3) {
            finish();
        }

    }
}
