/*
 * Shows a notice that the device was already added by another account, with the account from the
 * launching intent in the heading and two styled tips below it. initData fills the heading, then
 * calls setView, then loadingComplete. The tappable question in the first tip opens
 * DeviceShareGuideActivity through the inner TextStyle1 span.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.secondbind.DeviceShareGuideActivity;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.utility.router.Router;

import java.util.Locale;

public class YsDeviceBindedTipActivity extends BaseActivity {

    /**
     * Intent extra key for the account in the heading; without the extra the heading keeps its
     * layout text.
     */
    public static final String BINDED_PHONE = "BINDED_PHONE";

    @BindView(R.id.tv_binded)
    TextView mTvBinded;
    @BindView(R.id.tv_tip1)
    TextView mTvTip1;
    @BindView(R.id.tv_tip2)
    TextView mTvTip2;

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent().hasExtra(BINDED_PHONE)) {
            mTvBinded.setText(String.format(Locale.getDefault(), "设备已被账号%s添加", getIntent().getStringExtra(BINDED_PHONE)));
        }
        setView();
        loadingComplete();
    }

    private void setView() {
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append("1.如果您的家人已绑定该设备，您可以通过家庭共享获得设备控制权限，如何进行家庭共享？");
        // The first tip is 42 characters long (indices 0 to 41), so 33 to 42 covers the closing
        // nine-character question up to its final mark; if the text changes these offsets must be
        // recounted, because an end past the length throws IndexOutOfBoundsException.
        style.setSpan(new TextStyle1(), 33, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Taps only reach a ClickableSpan when the TextView uses LinkMovementMethod.
        mTvTip1.setMovementMethod(LinkMovementMethod.getInstance());
        mTvTip1.setText(style);

        SpannableStringBuilder style2 = new SpannableStringBuilder();
        style2.append("2.如果要变更账号，需原账号删除设备后重新添加。");
        // Offsets 14 to 18 color the four characters that tell the user to delete the device.
        style2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_151515)), 14, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTip2.setMovementMethod(LinkMovementMethod.getInstance());
        mTvTip2.setText(style2);

    }

    class TextStyle1 extends ClickableSpan {

        @Override
        public void onClick(View view) {
            Router.newIntent(YsDeviceBindedTipActivity.this)
                    .to(DeviceShareGuideActivity.class)
                    .launch();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The base call applies the paint's default link color and underline, which the next
            // lines then override.
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.c_007AFF));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_ys_device_binded_tip;
    }
}
