/*
 * Shows the page for an expired share code; it loads no data, and its confirm button just closes
 * the page. DirectBindDeviceActivity finishes itself after opening it, so closing this page does
 * not return to the bind page.
 */
package com.syvovio.superapp.binddevice.activity.secondbind;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;

/**
 * 描述：分享码已失效页面。
 */
public class ShareCodeExpiredActivity extends BaseActivity {
    @BindView(R.id.overdue_confirm)
    Button Confirm;

    @Override
    public void bindEvent() {
        Confirm.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    finish();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loadingComplete();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_code_expired;
    }
}
