/*
 * Help screen for a failed QR scan, with three tappable phrases. Two of them return Cst.ADD_MANUAL
 * to the caller and close the screen; the third, and a tap anywhere on its TextView, open
 * QrCodeLocationActivity. The scan-again button simply closes the screen. TextClickAble gives
 * every span the same link styling.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.base.util.Cst;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.QrCodeLocationActivity;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.utility.router.Router;

public class ScanHelpActivity extends BaseActivity {

    @BindView(R.id.tv_scan_fail_reson)
    TextView tvScanFailReson;
    @BindView(R.id.tv_manual_hint)
    TextView tvManualHint;
    @BindView(R.id.tv_qrcode_locat)
    TextView tvQrcodeLocat;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_help;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        SpannableStringBuilder scanFail = new SpannableStringBuilder();
        scanFail.append(getString(R.string.need_help_fail_reson));
        // The span covers characters 49 to 52 of the resource text; the string must be at least 53
        // characters long or setSpan throws.
        scanFail.setSpan(new TextClickAble() {
            @Override
            public void onClick(View widget) {
                // An empty Intent is returned with result code Cst.ADD_MANUAL for the calling
                // screen to read as its result.
                setResult(Cst.ADD_MANUAL, new Intent());
                finish();
            }
        }, 49, 53, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvScanFailReson.setMovementMethod(LinkMovementMethod.getInstance());
        tvScanFailReson.setText(scanFail);

        SpannableStringBuilder manualHint = new SpannableStringBuilder();
        manualHint.append(getString(R.string.need_help_bind_manual));
        // Characters 4 to 7 are the link here; these offsets must be kept in step with
        // need_help_bind_manual.
        manualHint.setSpan(new TextClickAble() {
            @Override
            public void onClick(View widget) {
                setResult(Cst.ADD_MANUAL, new Intent());
                finish();
            }
        }, 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvManualHint.setMovementMethod(LinkMovementMethod.getInstance());
        tvManualHint.setText(manualHint);

        SpannableStringBuilder qrCodeLocat = new SpannableStringBuilder();
        qrCodeLocat.append(getString(R.string.need_help_qrcode_locat));
        qrCodeLocat.setSpan(new TextClickAble() {
            @Override
            public void onClick(View widget) {
                // tvQrcodeLocat has its own click handler that opens the same screen; cancelling
                // the pending click keeps one tap from launching it twice.
                widget.cancelPendingInputEvents();
                Router.newIntent(ScanHelpActivity.this).to(QrCodeLocationActivity.class).launch();
            }
        }, 19, qrCodeLocat.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvQrcodeLocat.setMovementMethod(LinkMovementMethod.getInstance());
        tvQrcodeLocat.setText(qrCodeLocat);

        loadingComplete();
    }

    @OnClick({R.id.btn_scan_again, R.id.tv_qrcode_locat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_scan_again:
                finish();
                break;
            case R.id.tv_qrcode_locat:
                Router.newIntent(this).to(QrCodeLocationActivity.class).launch();
                break;
        }
    }

    /**
     * Base span with a no-op onClick that each use overrides. updateDrawState paints the text in a
     * fixed color, without underline or shadow.
     */
    class TextClickAble extends ClickableSpan {
        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#007AFF"));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    }
}
