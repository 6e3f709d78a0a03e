/*
 * Shows a fixed-size, non-cancelable tip dialog with a title, a message and two buttons, all four
 * texts taken from a string list in the arguments. The host registers a CallBack with setCallBack.
 * ButterKnife binds the views and routes both button clicks to clickMethod, which forwards each
 * click to that callback. Only the cancel button closes the dialog itself; after the next button
 * the caller decides when to dismiss.
 */
package com.syvovio.superapp.binddevice.activity.ysbind.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.utils.Kits;

import java.util.ArrayList;

public class UseFlowTipFragment extends DialogFragment {


    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_info)
    TextView mTvInfo;
    @BindView(R.id.bt_cancle)
    Button mBtCancle;
    @BindView(R.id.bt_next)
    Button mBtNext;
    /**
     * Argument key for the ArrayList<String> read in onCreateView, in this order: index 0 is the
     * title, 1 the info text, 2 the cancel label and 3 the next label.
     */
    public static final String TEXT_ARRAY = "TEXT_ARRAY";
    /**
     * Optional; when it is null, clicks still run and the cancel button still dismisses the
     * dialog.
     */
    private CallBack mCallBack;

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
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

        View          view = inflater.inflate(R.layout.dialog_use_flow_tip, null);
        ButterKnife.bind(this, view);
        // A list with fewer than four entries throws IndexOutOfBoundsException below, and a bundle
        // without the key yields null, which fails on the first get.
        if (getArguments() != null) {
            ArrayList<String> strings = getArguments().getStringArrayList(TEXT_ARRAY);

            mTvTitle.setText(strings.get(0));
            mTvInfo.setText(strings.get(1));
            mBtCancle.setText(strings.get(2));
            mBtNext.setText(strings.get(3));
        }


        return view;
    }

    private void setCustomStyle() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not close the dialog, so the two buttons are the only
        // way out. The window size is forced to 270 by 168 dp because the layout is inflated
        // without a parent, which drops its root size.
        setCancelable(false);

        Window window = getDialog().getWindow();

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = Kits.Dimens.dpToPxInt(getContext(), 270);
        layoutParams.height = Kits.Dimens.dpToPxInt(getContext(), 168);
        window.setAttributes(layoutParams);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @OnClick({R.id.bt_cancle, R.id.bt_next})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.bt_cancle:
                if (mCallBack != null) mCallBack.onQuitClick();
                dismiss();
                break;
            case R.id.bt_next:
                if (mCallBack != null) mCallBack.onNextClick();
                break;
        }
    }

    public interface CallBack {
        //退出操作
        void onQuitClick();

        //下一步
        void onNextClick();
    }
}
