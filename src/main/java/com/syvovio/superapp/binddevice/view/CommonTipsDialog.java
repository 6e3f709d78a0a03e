/*
 * Shows a modal tip with an optional title, optional message and a single button, with its texts
 * and callback given to the constructor. onCreate hides the empty texts and sizes the window, and
 * a button tap closes the dialog before invoking the callback.
 */
package com.syvovio.superapp.binddevice.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvovio.ssc.cookbook.R;

public class CommonTipsDialog extends Dialog {
    String mTitle, mTips, mBtnStr;
    EnsureCallback mCallback;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.tv_btn)
    TextView tvBtn;

    public CommonTipsDialog(@NonNull Context context, String title, String tips, String btnStr, EnsureCallback callback) {
        super(context);
        mTitle = title;
        mTips = tips;
        mBtnStr = btnStr;
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // requestFeature must run before setContentView; Android rejects it once content has been
        // added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_radius5_solid_white);
        setContentView(R.layout.dialog_common_tips);
        // The window is made 80 percent of the display width with a 0.6 background dim.
        setWindowSize();
        // Binding must follow setContentView so the annotated views can be found.
        ButterKnife.bind(this);
        tvTitle.setText(mTitle);
        tvTitle.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        tvTips.setText(mTips);
        tvTips.setVisibility(TextUtils.isEmpty(mTips) ? View.GONE : View.VISIBLE);
        // An empty button text keeps the label set in the layout.
        if (!TextUtils.isEmpty(mBtnStr)) {
            tvBtn.setText(mBtnStr);
        }

        tvBtn.setOnClickListener(v -> {
            // Dismissing first means the dialog is already closing when the callback runs.
            dismiss();
            if (mCallback != null) {
                mCallback.callback();
            }
        });
    }

    void setWindowSize() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Point point = new Point();
        getWindow().getWindowManager().getDefaultDisplay().getSize(point);
        params.width = (int) (point.x * 0.8);
        params.dimAmount = 0.6f;
        getWindow().setAttributes(params);
    }

    public interface EnsureCallback {
        void callback();
    }
}
