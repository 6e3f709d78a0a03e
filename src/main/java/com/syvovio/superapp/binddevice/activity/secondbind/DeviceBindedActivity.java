/*
 * Shown when the device is already bound. Its hint text links the part after the first "。" to
 * DeviceShareGuideActivity. The reset buttons either go home or open DeviceResetActivity,
 * depending on the device's Dy_big_code. Device data is read from SharedPref in initData.
 * onBackPressed clears the global device info only when the device is marked bound and the reset
 * page was not opened.
 */
package com.syvovio.superapp.binddevice.activity.secondbind;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.utility.InNetStatUtil;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.router.Router;
import com.ralrazo.bean.DeviceInfo;

public class DeviceBindedActivity extends BaseActivity {
    public static String IS_BINDCARD = "isBindCard";
    @BindView(R.id.reset_hint_textview)
    TextView mResetHintTextView;
    @BindView(R.id.resetdevice_btn)
    Button mResetDeviceBtn;
    @BindView(R.id.creategarranty_btn)
    Button mCreateGarrantyBtn;
    @BindView(R.id.resetsetting_btn)
    Button mResetSettingBtn;
    @BindView(R.id.resetbtn_linearlayout)
    LinearLayout mResetDeviceLinear;
    /**
     * Lets the anonymous span reach the activity for navigation and for sp2px.
     */
    DeviceBindedActivity activity = this;
    DeviceInfo mDeviceinfo;
    /**
     * Set once the reset page is opened; after that, back no longer clears device info.
     */
    private boolean isClickedNext;//是否点击进入下一个页面

    @Override
    public void onBackPressed() {
        // The activity finishes first; "1".equals also copes with a null bind flag.
        super.onBackPressed();
        if (!isClickedNext && mDeviceinfo != null && "1".equals(mDeviceinfo.getIsbind())) {
            InNetStatUtil.get().clearDevInfoTag();//清除客户端设备全局信息
        }
    }

    @OnClick({R.id.resetdevice_btn, R.id.creategarranty_btn, R.id.resetsetting_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.resetdevice_btn:
            case R.id.resetsetting_btn:
                // ZKXDL devices clear device info and go home. Others open DeviceResetActivity
                // with DEVICE_CONNECT_ENSURE set to 1 for net mode "dppw" and 0 otherwise.
                if (mDeviceinfo.getDy_big_code().equals("ZKXDL")) {
                    InNetStatUtil.get().clearDevInfoTag();//清除客户端设备全局信息
                    ActivityUtils.backHome();
                } else {
                    Router.newIntent(this).to(DeviceResetActivity.class)
                            .putInt("DEVICE_CONNECT_ENSURE", mDeviceinfo.getNet_mode_code().equals("dppw") ? 1 : 0)
                            .launch();
                    isClickedNext = true;
                }
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loadingComplete();
        SpannableString spanString = new SpannableString(getString(R.string.devicebinded_hint));
        // The link runs from just after the first "。" to the end; with no "。", indexOf gives -1,
        // start becomes 0 and the whole text is the link.
        final int start = getString(R.string.devicebinded_hint).indexOf("。") + 1;
        final int end = getString(R.string.devicebinded_hint).length();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_center));
                ds.setUnderlineText(true);
                ds.setTextSize(sp2px(activity, 14));
            }

            @Override
            public void onClick(View widget) {
                Router.newIntent(activity).to(DeviceShareGuideActivity.class).launch();
            }
        };
        spanString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mResetHintTextView.setText(spanString);
        // The transparent highlight hides the tap background; LinkMovementMethod is what lets the
        // span receive clicks.
        mResetHintTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        mResetHintTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Read after the span setup; the button handler and onBackPressed rely on it being set
        // here.
        mDeviceinfo = SharedPref.getInstance().getDeviceInfo();
        if (mDeviceinfo.getDy_big_code().equals("ZKXDL")) {
            mResetDeviceBtn.setText(R.string.known);
        }
    }

    /**
     * Converts sp to pixels with rounding: 14 sp at scaledDensity 3.0 gives 14 * 3 + 0.5 = 42.5,
     * cast to 42.
     */
    private int sp2px(Context context, float spVal) {
        return (int) (spVal * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_binded;
    }


}
