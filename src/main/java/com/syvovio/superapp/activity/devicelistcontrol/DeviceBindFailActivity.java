/*
 * Shows a second failure screen on the same layout, acting as its own click listener. Retry
 * returns result code 0 with needRetry=true and closes. Cancel and the back arrow both dismiss and
 * clear each of three static configuration dialogs held by DialogUtil that is still showing, then
 * close without setting a result. The hardware back key closes directly and leaves those dialogs
 * alone. Page-view tracking is bracketed by onResume and onPause, as on the other failure screen.
 */
package com.syvovio.superapp.activity.devicelistcontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.utility.DialogUtil;

public class DeviceBindFailActivity extends BaseActivity implements
        View.OnClickListener {
    private Button finish;
    private ImageView registgoback;
    private Button retry;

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
    protected void onResume() {
        Hostat.getInstance(this).pageviewStartWithName("configNetError_page");

        super.onResume();
    }

    @Override
    protected void onPause() {
        Hostat.getInstance(this).pageviewEndWithName("configNetError_page");

        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 重试，通知调用方重新配置
        case R.id.retry:

            Intent it = new Intent();
            it.putExtra("needRetry", true);

            // Result code 0 equals Activity.RESULT_CANCELED, so the caller can tell a retry apart
            // only by the needRetry extra.
            setResult(0, it);
            finish();
            break;

        // 取消，关闭配网相关弹窗并退出
        case R.id.cancel:
            // Each dialog is dismissed only if it exists and is showing; its static field is then
            // nulled so later code sees no open dialog. A dialog that exists but is hidden keeps
            // its reference.
            if (DialogUtil.manualConnectDialog != null
                    && DialogUtil.manualConnectDialog.isShowing()) {
                DialogUtil.manualConnectDialog.dismiss();
                DialogUtil.manualConnectDialog = null;
            }
            if (DialogUtil.configNetworkDialog != null
                    && DialogUtil.configNetworkDialog.isShowing()) {
                DialogUtil.configNetworkDialog.dismiss();
                DialogUtil.configNetworkDialog = null;
            }
            if (DialogUtil.setDevicePasswordDialog != null
                    && DialogUtil.setDevicePasswordDialog.isShowing()) {
                DialogUtil.setDevicePasswordDialog.dismiss();
                DialogUtil.setDevicePasswordDialog = null;
            }
            // No setResult here, so the caller receives RESULT_CANCELED with null data and no
            // needRetry extra.
            finish();
            break;

        // Repeats the cancel cleanup step for step; a change to one branch should be mirrored in
        // the other.
        case R.id.registgoback:
            if (DialogUtil.manualConnectDialog != null
                    && DialogUtil.manualConnectDialog.isShowing()) {
                DialogUtil.manualConnectDialog.dismiss();
                DialogUtil.manualConnectDialog = null;
            }
            if (DialogUtil.configNetworkDialog != null
                    && DialogUtil.configNetworkDialog.isShowing()) {
                DialogUtil.configNetworkDialog.dismiss();
                DialogUtil.configNetworkDialog = null;
            }
            if (DialogUtil.setDevicePasswordDialog != null
                    && DialogUtil.setDevicePasswordDialog.isShowing()) {
                DialogUtil.setDevicePasswordDialog.dismiss();
                DialogUtil.setDevicePasswordDialog = null;
            }
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike cancel and the back arrow, the back key does not touch the DialogUtil dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
            return super.onKeyDown(keyCode, event);
    }
}
