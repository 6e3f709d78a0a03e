/*
 * Shows the privacy consent screen. Agreeing stores AgreePolicy as true in SharedPref, opens
 * MainActivity and closes this screen. Declining finishes the whole task with finishAffinity.
 * Titles between 《 and 》 in the hint text become links that open WebViewActivity, and the back key
 * is ignored so one of the two buttons must be used.
 */
package com.syvovio.superapp.main;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.utility.AppUtil;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.router.Router;

public class PrivacyPolicyActivity extends com.syvovio.superapp.binddevice.base.BaseActivity {

    private static final String TAG = "PrivacyPolicyActivity";
    @BindView(R.id.policy_agree)
    Button PolicyAgree;
    @BindView(R.id.policy_disagree)
    Button PolicyDisagree;
    @BindView(R.id.policy_hint)
    TextView PolicyHint;

    /**
     * Cleared on the first link tap and set again in onResume, so quick repeated taps open only
     * one web screen.
     */
    boolean policyCanClick = true;

    public View.OnClickListener listener = (view)-> {
        switch (view.getId()) {
            case R.id.policy_agree:
                SharedPref.getInstance().putBoolean("AgreePolicy", true);
                Router.newIntent(PrivacyPolicyActivity.this).to(MainActivity.class).launch();
                finish();
                break;
            case R.id.policy_disagree:
                finishAffinity();
                break;
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_pravicy_policy;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loadingComplete();
        setHightLightText();
        AppUtil.setActivityDisplayMode(this, true, true);
    }

    @Override
    public void bindEvent() {
        PolicyAgree.setOnClickListener(listener);
        PolicyDisagree.setOnClickListener(listener);
    }

    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 设置高亮字体
     */
    private void setHightLightText() {
        // Pairs the n-th 《 with the n-th 》 and spans both brackets inclusive, e.g. in "read 《A》
        // and 《B》" span 0 covers 《A》 and span 1 covers 《B》; the hint is expected to hold at most
        // two pairs, matching the two array slots and the two links in HintTextClick.
        int[] linkPoint = new int[2];
        int[] startPoint = new int[2];
        String content = PolicyHint.getText().toString();
        int x = 0;
        SpannableStringBuilder style = new SpannableStringBuilder(content);

        if (!TextUtils.isEmpty(content)) {
            int start = content.indexOf("《");
            int end = content.indexOf("》");
            while (start != -1) {
                linkPoint[x] = start;
                startPoint[x] = end;
                start++;
                start = content.indexOf("《", start);
                end++;
                end = content.indexOf("》", end);
                style.setSpan(new HintTextClick(x), linkPoint[x], startPoint[x] + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                x++;
            }
            PolicyHint.setMovementMethod(LinkMovementMethod.getInstance());
            PolicyHint.setText(style);
            PolicyHint.setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    private class HintTextClick extends ClickableSpan {

        /**
         * Index of the bracket pair: 0 opens the privacy page, 1 the user agreement, and any other
         * index does nothing.
         */
        int ViewId = -1;

        HintTextClick(int viewid) {
            ViewId = viewid;
        }

        @Override
        public void onClick(View ds) {
            String Url;
            switch (ViewId) {
                case 0:
                    Url = "https://docs.example/" + "privacy";
                    Html5URl(Url, "智汇家程序隐私政策");
                    break;
                case 1:
                    Url = "https://docs.example/" + "protocol";
                    Html5URl(Url, "智汇家程序用户协议");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.c_007AFF));
            ds.setUnderlineText(false);

        }
    }

    /**
     * 跳转Web界面
     *
     * @param Url
     * @param PageTitle
     */
    private void Html5URl(String Url, String PageTitle) {
        // The flag is cleared before launching and is reset only in onResume.
        if (policyCanClick) {
            policyCanClick = false;
            Router.newIntent(this)
                    .to(WebViewActivity.class)
                    .putString(WebViewActivity.titleName, PageTitle)
                    .putString(WebViewActivity.picLink, Url)
                    .launch();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        policyCanClick = true;
    }
}
