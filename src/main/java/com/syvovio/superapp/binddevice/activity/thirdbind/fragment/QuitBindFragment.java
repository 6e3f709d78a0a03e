/*
 * Shows a confirm dialog during binding, with no title and a transparent window background. Its
 * wait and quit buttons hand the user's choice to the CallBack set by the caller.
 * setCancelable(false) means back presses and outside taps do nothing, so one of the two buttons
 * has to end the dialog.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.syvovio.ssc.cookbook.R;

/**
 * Description:配网中途退出确认弹框（继续等待 / 退出配网）
 */
public class QuitBindFragment extends DialogFragment {

    /**
     * Optional; set it through setCallBack before the dialog is shown. Without one, both buttons
     * only close the dialog.
     */
    private CallBack mCallBack;

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public QuitBindFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the two buttons close the dialog, so the bind is never left without a choice.
        setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.fragment_quit_bind, container, false);
        // When a callback is set, waiting leaves the dialog open, so onWaitClick must dismiss it
        // if it should close. When no callback is set, the button just closes the dialog.
        view.findViewById(R.id.tv_wait).setOnClickListener(v -> {
            if (mCallBack != null) {
                mCallBack.onWaitClick();
            } else {
                dismiss();
            }
        });
        // Dismisses first and calls onQuitClick after, so the caller can leave the screen with the
        // dialog already gone.
        view.findViewById(R.id.tv_quit).setOnClickListener(v -> {
            dismiss();
            if (mCallBack != null) {
                mCallBack.onQuitClick();
            }
        });
        return view;
    }

    public interface CallBack {
        /**
         * 继续等待
         */
        void onWaitClick();

        /**
         * 退出配网
         */
        void onQuitClick();
    }
}
