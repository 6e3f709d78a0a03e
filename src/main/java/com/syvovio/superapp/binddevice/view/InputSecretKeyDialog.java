/*
 * Shows a dialog with a gateway SN and asks for its key; confirming with a non-empty trimmed key
 * dismisses the dialog and calls bind. bind shows the activity's loading dialog and calls
 * BindUtils.commonBind with the SN and the key. On success it stores a DeviceInfo that holds only
 * the SN, opens BindDeviceResultActivity with bindresult true and finishes the host activity. On
 * failure it closes the loading dialog. An error code of -1 only shows a toast, and any other code
 * opens the result screen with bindresult false and that code.
 */
package com.syvovio.superapp.binddevice.view;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrazo.bean.DeviceInfo;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.secondbind.BindDeviceResultActivity;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.utils.BindUtils;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.router.Router;

/**
 * A gateway that is already installed in a family can only be added with its secret key. The key
 * is sent as the bind check code; the result screen follows as after a plain gateway bind.
 */
public class InputSecretKeyDialog extends Dialog {
    /**
     * The host activity supplies the loading dialog and the toasts, and it is the activity that is
     * finished after a successful bind.
     */
    private final BaseActivity mActivity;
    private final String mSn;

    /** title is the gateway's SN, shown in the dialog and bound with the key. */
    public InputSecretKeyDialog(BaseActivity activity, String title) {
        super(activity);
        mActivity = activity;
        mSn = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as the window requires.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_radius5_solid_white);
        setContentView(R.layout.dialog_input_secret_key);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Point point = new Point();
        getWindow().getWindowManager().getDefaultDisplay().getSize(point);
        // The dialog takes 80% of the display width.
        params.width = (int) (point.x * 0.8);
        getWindow().setAttributes(params);

        TextView tvSn = findViewById(R.id.tv_secret_key_sn);
        EditText etKey = findViewById(R.id.et_secret_key);
        tvSn.setText(mSn);
        findViewById(R.id.tv_secret_key_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_secret_key_confirm).setOnClickListener(v -> {
            String key = etKey.getText().toString().trim();
            if (TextUtils.isEmpty(key)) {
                ToastUtils.show(mActivity.getString(R.string.input_secret_key_hint));
                return;
            }
            // The dialog closes before the request is sent, so only the activity's loading dialog
            // stays on screen while the bind runs.
            dismiss();
            bind(key);
        });
    }

    private void bind(String key) {
        mActivity.showLoadingDialog(mActivity.getString(R.string.dev_binding));
        new BindUtils().commonBind(mSn, "", key, new BindUtils.BindLisenter() {
            @Override
            public void success(int step) {
                // Both callbacks close the loading dialog first, so it never stays up after a
                // result arrives.
                mActivity.dissmissLoadingDialog();
                // Only the SN is set on the DeviceInfo that SharedPref stores.
                DeviceInfo info = new DeviceInfo();
                info.setSn(mSn);
                SharedPref.getInstance().putDeviceInfo(info);
                Router.newIntent(mActivity)
                        .to(BindDeviceResultActivity.class)
                        .putBoolean("bindresult", true)
                        .launch();
                // Finishing the activity that showed this dialog removes it from the back stack,
                // so going back from the result screen does not return to it.
                mActivity.finish();
            }

            @Override
            public void error(int step, int errCode, String errMsg) {
                mActivity.dissmissLoadingDialog();
                // With code -1 the user stays on the current screen and can confirm again. Any
                // other code opens the result screen, passing the code as the string extra
                // "errorcode".
                if (errCode == -1) {
                    mActivity.showToast(mActivity.getString(R.string.net_bad_retry));
                } else {
                    Router.newIntent(mActivity)
                            .to(BindDeviceResultActivity.class)
                            .putBoolean("bindresult", false)
                            .putString("errorcode", Integer.toString(errCode))
                            .launch();
                }
            }
        });
    }
}
