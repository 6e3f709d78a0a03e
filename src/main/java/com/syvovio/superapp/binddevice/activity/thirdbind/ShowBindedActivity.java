/*
 * Shows that the device is already bound and offers two ways on: a link to the family-sharing
 * guide, and a rebind action that restarts at ConnectFamilyWifiActivity. isClickedNext records
 * whether rebind was chosen, so leaving with back clears the stored device tag only when it was
 * not.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.secondbind.DeviceShareGuideActivity;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.utility.InNetStatUtil;
import com.syvovio.superapp.utility.router.Router;

/**
 * 显示设备被添加页面
 */
public class ShowBindedActivity extends BaseActivity {

    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.tv_rebind)
    TextView mTvRebind;

    /**
     * Set when rebind is tapped and read only in onBackPressed.
     */
    private boolean isClickedNext;

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_binded;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The device tag is cleared only when rebind was never tapped.
        if (!isClickedNext) InNetStatUtil.get().clearDevInfoTag();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String showBinded = "如果您的家人已绑定该设备，您可以通过家庭共享获得设备控制权限，如何进行家庭共享？";
        SpannableString spannableString = new SpannableString(showBinded);

        // The last nine characters of the text become the link; changing the sentence means
        // rechecking that count.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_center));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }

            @Override
            public void onClick(View widget) {
                Router.newIntent(ShowBindedActivity.this).to(DeviceShareGuideActivity.class).launch();
            }
        }, showBinded.length() - 9, showBinded.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvTip.setText(spannableString);
        // A transparent highlight stops the tapped link from leaving a colored background.
        mTvTip.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // Without LinkMovementMethod the span's onClick is never called.
        mTvTip.setMovementMethod(LinkMovementMethod.getInstance());
        loadingComplete();
    }

    @OnClick(R.id.tv_rebind)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_rebind:  //重新绑定
                Router.newIntent(this).to(ConnectFamilyWifiActivity.class).launch();
                // Set after launching, so a later back press here skips clearing the device tag.
                isClickedNext = true;
                break;
        }
    }
}
