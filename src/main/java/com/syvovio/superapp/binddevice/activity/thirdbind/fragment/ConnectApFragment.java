/*
 * Shows a full-width dialog at the bottom of the screen telling the user to connect to the
 * device's Wi-Fi and return to the app. onCreate picks a no-title full-screen style. onCreateView
 * then reads DEVICE_NAME, binds the views and builds the styled tip text. The next button reports
 * the don't-remind checkbox state to an optional CallBack, and that click does not dismiss the
 * dialog.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;

import java.util.Locale;

/**
 * Description:添加设备 进入wifi配网后显示
 */
public class ConnectApFragment extends DialogFragment {

    public static final String DEVICE_NAME = "DEVICE_NAME";

    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.cd_noremind)
    CheckBox mCdNoremind;
    private String mDeviceName;

    private CallBack mCallBack;

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public ConnectApFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setCustomStyle();
        if (getArguments() != null) {
            mDeviceName = getArguments().getString(DEVICE_NAME);
        }
        View view = inflater.inflate(R.layout.item_connect_ap, null);
        ButterKnife.bind(this, view);
        setView();
        return view;
    }

    private void setView() {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(String.format(Locale.getDefault(), "连接%sWi-Fi后\n记得返回智汇家APP完成后续操作", mDeviceName));
        // Offsets 13 to 21 count characters in the formatted string, which includes the device
        // name. The span only restyles that range, since its onClick is empty.
        spannable.setSpan(new TextClickAble(), 13, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets a ClickableSpan receive touches inside a TextView.
        mTvTip.setMovementMethod(LinkMovementMethod.getInstance());
        mTvTip.setText(spannable);
    }

    /**
     * 设置自定义的弹框样式
     */
    private void setCustomStyle() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getDialog().getWindow();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Zero decor padding together with MATCH_PARENT width lets the dialog reach both screen
        // edges, and the gravity pins it to the bottom.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        // A ColorDrawable built with no arguments is transparent, so it replaces the theme's
        // window background.
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @OnClick(R.id.bt_next)
    public void clickMethod(View view) {
        if (view.getId() == R.id.bt_next) {
            // tip is the don't-remind checkbox state; with a null callback the click does nothing.
            if (mCallBack != null)
                mCallBack.onClick(mCdNoremind.isChecked());
        }
    }

    public interface CallBack {
        void onClick(boolean tip);
    }

    /**
     * Style for part of the tip: dark text colour, no underline and no shadow, with an empty click
     * handler.
     */
    class TextClickAble extends ClickableSpan {
        @Override
        public void onClick(@NonNull View widget) {

        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.c_151515));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    }
}
