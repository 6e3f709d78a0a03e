/*
 * Shows the bind error code received in the intent extra and offers two exits: retry finishes this
 * page, and help opens BindErrorHelpActivity.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.thirdbind.BindErrorHelpActivity;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.utility.router.Router;

import java.util.Locale;

/**
 * Describe: 错误处理提示
 */
public class AddOnlineDeviceErrorActivity extends BaseActivity {
    /**
     * Extra key the add page uses to pass the error code as a string, so a code of 1234 arrives as
     * "1234".
     */
    public static final String ADD_ONLINEDEVICE_ERROR_CODE = "ADD_ONLINEDEVICE_ERROR_CODE";
    @BindView(R.id.tv_error_code)
    TextView mTvErrorCode;

    @Override
    public void initData(Bundle savedInstanceState) {
        String errorCode = getIntent().getStringExtra(ADD_ONLINEDEVICE_ERROR_CODE);
        // A missing extra gives null, which the format prints as the text "null".
        mTvErrorCode.setText(String.format(Locale.getDefault(), "错误代码:%s", errorCode));
        loadingComplete();
    }

    @OnClick({R.id.bt_retry, R.id.tv_help})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_retry:
                // Finishing returns to the add page beneath, whose onResume shows its next button
                // again for another attempt.
                finish();
                break;
            case R.id.tv_help:
                Router.newIntent(this).to(BindErrorHelpActivity.class).launch();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_online_device_error;
    }
}
