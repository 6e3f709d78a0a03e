/*
 * Screen shown when binding a device fails, offering retry, cancel and a back arrow. Retry hands
 * control back to the launching screen with a result. Cancel and the back arrow first tear down
 * the three binding dialogs that DialogUtil keeps in static fields and then close this screen. The
 * hardware back key only finishes, and leaves those dialogs as they are.
 */
package com.syvovio.superapp.binddevice.activity.firstbind;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.widget.DialogUtil;

/**
 * 绑定失败界面
 */
public class DeviceBindFailActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView registgoback;
    private Button retry;
    private Button finish;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_failed);

        retry = (Button) findViewById(R.id.retry);
        finish = (Button) findViewById(R.id.cancel);
        registgoback = (ImageView) findViewById(R.id.registgoback);
        retry.setOnClickListener(this);
        finish.setOnClickListener(this);
        registgoback.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retry:
                // Retry still reports RESULT_CANCELED, so the caller must read the needRetry extra
                // rather than the result code to learn that the user wants another attempt.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("needRetry", true);
                setResult(RESULT_CANCELED, resultIntent);
                finish();
                break;
            case R.id.cancel:
                //手动连接对话框
                if (DialogUtil.manualConnectDialog != null && DialogUtil.manualConnectDialog.isShowing()) {
                    // Only a dialog that is showing is dismissed and has its static reference
                    // cleared; one that exists but is hidden keeps its reference.
                    DialogUtil.manualConnectDialog.dismiss();
                    DialogUtil.manualConnectDialog = null;
                }
                //配网对话框
                if (DialogUtil.configNetworkDialog != null && DialogUtil.configNetworkDialog.isShowing()) {
                    DialogUtil.configNetworkDialog.dismiss();
                    DialogUtil.configNetworkDialog = null;
                }
                //设置设备的初始密码
                if (DialogUtil.setDevicePasswordDialog != null && DialogUtil.setDevicePasswordDialog.isShowing()) {
                    DialogUtil.setDevicePasswordDialog.dismiss();
                    DialogUtil.setDevicePasswordDialog = null;
                }
                // No result is set on this path, so the caller receives RESULT_CANCELED with no
                // data and no needRetry extra.
                finish();
                break;
            // The back arrow performs the same teardown as cancel, step for step.
            case R.id.registgoback:
                //手动连接对话框
                if (DialogUtil.manualConnectDialog != null && DialogUtil.manualConnectDialog.isShowing()) {
                    DialogUtil.manualConnectDialog.dismiss();
                    DialogUtil.manualConnectDialog = null;
                }
                //配网对话框
                if (DialogUtil.configNetworkDialog != null && DialogUtil.configNetworkDialog.isShowing()) {
                    DialogUtil.configNetworkDialog.dismiss();
                    DialogUtil.configNetworkDialog = null;
                }
                //设置设备的初始密码
                if (DialogUtil.setDevicePasswordDialog != null && DialogUtil.setDevicePasswordDialog.isShowing()) {
                    DialogUtil.setDevicePasswordDialog.dismiss();
                    DialogUtil.setDevicePasswordDialog = null;
                }
                finish();
                break;
        }
    }


    // 监听返回键,点击返回键后关闭界面
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is consumed. Unlike cancel, it leaves the DialogUtil
        // dialogs untouched, and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
