/*
 * Shows the binding outcome: bindresult_success_layout or bindresult_failed_layout, depending on
 * the BIND_RESULT boolean extra. When the error code extra is not empty, it is shown in a
 * formatted line. Back, both by key and by the toolbar, returns home. The buttons go home, close
 * this screen to go back and retry, or open BoundSuccessActivity.
 */
package com.syvovio.superapp.binddevice.activity.secondbind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.utility.router.Router;

/**
 * Description:Activity绑定结果显示页面
 */

public class BindDeviceResultActivity extends BaseActivity  {
    boolean ifBindSuccess=true;
    String ErrorCodetxt ="";
    /**
     * Intent extra keys that callers use to pass the result and the error code.
     */
    public static final String BIND_RESULT="bindresult";
    public static final String ERROR_CODE="errorcode";
    public static final String BIND_SUCCESS="bindsuccess";

    @BindView(R.id.bindresult_success_layout)
    LinearLayout ResultSuccessLayout;

    @BindView(R.id.bindresult_failed_layout)
    LinearLayout ResultFailedLayout;

    @BindView(R.id.errorcode_txt)
    TextView ErrorVodeTv;

    @BindView(R.id.logout_btn)
    Button LogoutBtn;

    @BindView(R.id.retrybind_btn)
    Button RetryBindBtn;

    @BindView(R.id.finished_operation)
    Button BindFinishedBtn;
    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_device_result;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.data_collection_bind_sence_name));
        loadingComplete();
        // A missing extra counts as failure, because the default is false.
        ifBindSuccess=getIntent().getBooleanExtra(BIND_RESULT,false);
        if(!ifBindSuccess){
            ErrorCodetxt=getIntent().getStringExtra(ERROR_CODE);
            if(!TextUtils.isEmpty(ErrorCodetxt)){
                ErrorVodeTv.setText(String.format(getResources().getString(R.string.errorcode), ErrorCodetxt));
            }
            ResultFailedLayout.setVisibility(View.VISIBLE);
            ResultSuccessLayout.setVisibility(View.GONE);
        }else{
            ResultFailedLayout.setVisibility(View.GONE);
            ResultSuccessLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void bindEvent() {
        setBackCallBack(view->{
            ActivityUtils.backHome();
        });
    }

    @Override
    public void onBackPressed() {
        ActivityUtils.backHome();
    }

    @OnClick({R.id.logout_btn,R.id.retrybind_btn,R.id.finished_operation})
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.logout_btn:
                ActivityUtils.backHome();
                break;
            case R.id.retrybind_btn:
                // Only closes this screen, so the user lands on the previous activity to try
                // again.
                finish();
                break;
            case R.id.finished_operation:
                // Opens the bound-success screen and then closes this one, so back doesn't return
                // here.
                Router.newIntent(this).to(BoundSuccessActivity.class).launch();
                finish();
                break;
            default:
                break;
        }
    }
}
