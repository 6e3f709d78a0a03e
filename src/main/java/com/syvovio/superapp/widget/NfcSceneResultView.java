/*
 * Non-focusable popup at the top of the screen that shows a result message with a success or an
 * error icon and closes itself after six seconds. The static show keeps one instance in a static
 * field. When that instance is already showing on the same Activity, it refreshes the text and
 * restarts the countdown. The dismiss listener clears the field. A HideCountDownTimer appends the
 * remaining seconds to the message each second and then dismisses the popup; the close button
 * cancels the timer before dismissing.
 */
package com.syvovio.superapp.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;

/**
 * @ClassName NfcSceneResultView
 */
public class NfcSceneResultView extends PopupWindow {
    private final TextView mResultView;
    private final ImageView mIconView;
    /**
     * The message without the seconds suffix, kept so each tick can rebuild the text from it.
     */
    private String mShowContent;

    private static NfcSceneResultView mNfcSceneResultView;
    private HideCountDownTimer mHideCountDownTimer;

    public NfcSceneResultView(Context context, String content, boolean success) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_nfc_scene_result, null);
        mResultView = contentView.findViewById(R.id.tv_result);
        mIconView = contentView.findViewById(R.id.iv_result);

        // The countdown starts here in the constructor, before the static show puts the window on
        // screen.
        show(content, success);

        contentView.findViewById(R.id.iv_close).setOnClickListener(v -> {
            if(mHideCountDownTimer != null) {
                mHideCountDownTimer.cancel();
                mHideCountDownTimer = null;
            }
            dismiss();
        });

        // 弹窗关闭后释放静态引用
        setOnDismissListener(() -> mNfcSceneResultView = null);

        setClippingEnabled(true);

        //设置PopupWindow的View
        setContentView(contentView);

        //设置PopupWindow的宽高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full width but only as tall as its content, so the Activity below stays visible; with
        // focus off, the popup does not take key focus from it.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置PopupWindow是否可获取焦点
        setFocusable(false);
        //设置PopupWindow动画
        setAnimationStyle(R.style.tipAnim);
        //设置PopupWindow背景
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void show(String content, boolean success) {
        mShowContent = content;
        mResultView.setText(mShowContent);
        showTime();
        if (success) {
            mIconView.setImageResource(R.drawable.ic_result_success);
        } else {
            mIconView.setImageResource(R.drawable.ic_result_error);
        }
    }

    private void showTime() {
        // 重新计时前停止上一次的倒计时
        if (mHideCountDownTimer != null) {
            mHideCountDownTimer.cancel();
        }
        // 6000 ms in total with a tick every 1000 ms.
        mHideCountDownTimer = new HideCountDownTimer(6000, 1000);
        mHideCountDownTimer.start();
    }

    public static void show(Activity context, String content, boolean success) {
        // A popup built for another Activity has its timer stopped and is closed before a new one
        // is made for this Activity.
        if(mNfcSceneResultView != null && mNfcSceneResultView.getContentView().getContext() != context) {
            if(mNfcSceneResultView.mHideCountDownTimer != null) mNfcSceneResultView.mHideCountDownTimer.cancel();
            mNfcSceneResultView.dismiss();
            mNfcSceneResultView = null;
        }
        if(mNfcSceneResultView == null) {
            mNfcSceneResultView = new NfcSceneResultView(context, content, success);
        }
        if(mNfcSceneResultView.isShowing()) {
            // A showing popup gets the new text and icon and a fresh six-second countdown.
            mNfcSceneResultView.show(content, success);
        } else {
            // Cast to View: PopupWindow also has a showAtLocation(IBinder, ...).
            mNfcSceneResultView.showAtLocation((View) context.getWindow().getDecorView().findViewById(android.R.id.content)
                    , Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private class HideCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public HideCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down: 5400 ms left shows "content (5s)", while under 1000 ms
            // gives 0 and closes the popup before onFinish runs.
            long seconds = millisUntilFinished / 1000;
            if(seconds > 0) {
                mResultView.setText(mShowContent + " (" + seconds +"s)");
            } else {
                dismiss();
            }
        }

        @Override
        public void onFinish() {
            dismiss();
            // Clearing the field lets the close button and showTime skip cancelling a finished
            // timer.
            mHideCountDownTimer = null;
        }
    }
}
