/*
 * Shows a Wi-Fi name and password while a read-only seek bar fills from a TimerUtil. The user
 * cannot cancel it with back or outside touches. When the progress reaches 100 the dialog closes
 * and reports completion. The cancel button closes it and reports giving up. The modify button
 * only closes it. The timer is cancelled on every close path and when the window detaches, so no
 * ticks arrive afterwards.
 */
package com.syvovio.superapp.binddevice.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.utils.TimerUtil;

public class FamilyWifiConfirmDialog extends Dialog {
    @BindView(R.id.tv_wifi_name)
    TextView mTvWifiName;
    @BindView(R.id.tv_wifi_pwd)
    TextView mTvWifiPwd;
    @BindView(R.id.seek_bar)
    SeekBar mSeekBar;

    /**
     * Must be set before the timer reaches 100 or cancel is clicked, because both paths call it
     * without a null check.
     */
    private CallBack mCallBack;
    private String wifiName;
    private String wifiPwd;

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    private TimerUtil mTimerUtil;

    public FamilyWifiConfirmDialog(Context context, String wifiName, String wifiPwd) {
        super(context, R.style.comm_dialog_radius14_width83);
        this.wifiName = wifiName;
        this.wifiPwd = wifiPwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setContentView(R.layout.dialog_family_wifi_confirm);
        ButterKnife.bind(this);

        mTvWifiName.setText(wifiName);
        mTvWifiPwd.setText(wifiPwd);


        mTimerUtil = new TimerUtil();
        // Each tick's progress value moves the bar. The value 100 is the end point, where the
        // timer is cancelled before the dialog is dismissed and onComplete runs.
        mTimerUtil.interval(25, progress -> {
            mSeekBar.setProgress((int) progress);
            if (progress == 100){
                dismissDialog();
                mCallBack.onComplete();
            }
        });
        // Returning true consumes every touch, so the user cannot drag the bar and only the timer
        // moves it.
        mSeekBar.setOnTouchListener((v, event) -> true);
    }

    @OnClick({R.id.tv_cancel, R.id.tv_modify})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
            {
                dismissDialog();
                mCallBack.onGiveUp();
            }
                break;
            case R.id.tv_modify:
                dismissDialog();
                break;
        }
    }

    /**
     * Cancels the timer before dismissing, so the progress lambda cannot fire onComplete after the
     * user has already left.
     */
    private void dismissDialog() {
        if (mTimerUtil != null) {
            mTimerUtil.cancel();
        }
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Also nulls the timer, so a later dismissDialog call skips the cancel instead of
        // cancelling twice.
        if (mTimerUtil != null) {
            mTimerUtil.cancel();
            mTimerUtil = null;
        }
    }

    public interface CallBack {
        void onComplete();
        void onGiveUp();
    }
}
