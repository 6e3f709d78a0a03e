/*
 * Builds a non-cancelable notice dialog that lists the steps for adding a device. It picks a Wi-Fi
 * or Bluetooth layout from the TYPE argument and fills the step texts with the DEVICE_TYPE name.
 * onCreateView reads the arguments and binds the views, and onResume sizes the window by the
 * chosen type. The next button reports the type and checkbox state to an optional CallBack, then
 * closes the dialog. The arguments must carry TYPE before the view is created, since both
 * onCreateView and onResume compare it.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.utils.Kits;

import java.util.Locale;

/**
 * Description:第三方认绑定弹框
 */
public class BindStepNoticeFragment extends DialogFragment {

    public static final String TYPE = "TYPE";
    public static final String TYPE_WIFI = "TYPE_WIFI";
    public static final String TYPE_BLUETOOTH = "TYPE_BLUETOOTH";

    public static final String DEVICE_TYPE = "DEVICE_TYPE";

    @BindView(R.id.tv_step_tip_2)
    TextView mTvStep2;
    @BindView(R.id.tv_step_tip_3)
    TextView mTvStep3;
    //tv_step_tip_4 仅在wifi bind device 时显示
    TextView mTvStep4;
    @BindView(R.id.tv_tip)
    TextView mTvTitle;
    @BindView(R.id.cb_password)
    CheckBox mCbPassword;
    @BindView(R.id.bt_next)
    Button mBtNext;
    //配网方式与设备类型
    private String mType;
    private String mDeviceType;

    private CallBack mCallBack;

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public BindStepNoticeFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before the dialog's content is set, as requestWindowFeature requires; getDialog()
        // is already available at this point in a DialogFragment.
        setCustomStyle();
        if (getArguments() != null) {
            mType = getArguments().getString(TYPE);
            mDeviceType = getArguments().getString(DEVICE_TYPE);
        }

        View view;

        if (mType.equals(TYPE_WIFI)) {
            view = inflater.inflate(R.layout.fragment_connect_step_tip_wifi, null);
            ButterKnife.bind(this, view);
            mTvStep2.setText(String.format(Locale.getDefault(), "重置%s", mDeviceType));
            mTvStep3.setText(String.format(Locale.getDefault(), "连接%sWi-Fi", mDeviceType));
            mTvTitle.setText(String.format(Locale.getDefault(), "添加%s需要您根据提示完成以下%d步操作", mDeviceType, 4));
            // Looked up directly because the binding class does not cover this view; it exists
            // only in the Wi-Fi layout, whose title therefore counts four steps.
            mTvStep4 = view.findViewById(R.id.tv_step_tip_4);
            mTvStep4.setText(String.format(Locale.getDefault(), "%s联网绑定", mDeviceType));
        } else if (mType.equals(TYPE_BLUETOOTH)) {
            view = inflater.inflate(R.layout.fragment__connect_step_tip_bluetooth, null);
            ButterKnife.bind(this, view);
            mTvStep2.setText(String.format(Locale.getDefault(), "重置%s", mDeviceType));
            mTvStep3.setText(String.format(Locale.getDefault(), "%s联网绑定", mDeviceType));
            mTvTitle.setText(String.format(Locale.getDefault(), "添加%s需要您根据提示完成以下%d步操作", mDeviceType, 3));
        } else {
            view = inflater.inflate(R.layout.fragment__connect_step_tip_bluetooth, null);
            ButterKnife.bind(this, view);
            mTvStep2.setText(String.format(Locale.getDefault(), "重置%s", mDeviceType));
            mTvStep3.setText(String.format(Locale.getDefault(), "%s联网绑定", mDeviceType));
            mTvTitle.setText(String.format(Locale.getDefault(), "添加%s需要您根据提示完成以下%d步操作", mDeviceType, 3));
        }

        return view;
    }

    /**
     * 设置自定义的弹框样式
     */
    private void setCustomStyle() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not close the dialog; only the next button dismisses
        // it.
        setCancelable(false);
        // Transparent window background, so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sized in onResume, after the dialog is shown, so the layout call applies to a live
        // window. Wi-Fi gets 270 by 391 dp and other types 270 by 358 dp, converted to pixels by
        // Kits.Dimens.
        int width = 0, height;
        if (mType.equals(TYPE_WIFI)) {
            width = Kits.Dimens.dpToPxInt(getContext(), 270);
            height = Kits.Dimens.dpToPxInt(getContext(), 391);
        } else {
            width = Kits.Dimens.dpToPxInt(getContext(), 270);
            height = Kits.Dimens.dpToPxInt(getContext(), 358);
        }
        getDialog().getWindow().setLayout(width, height);
    }

    @OnClick(R.id.bt_next)
    public void clickMethod(View view) {
        if (view.getId() == R.id.bt_next) {
            // tip carries whether the password checkbox is ticked; with no callback set, the click
            // only dismisses.
            if (mCallBack != null)
                mCallBack.onClick(mType, mCbPassword.isChecked());
            dismiss();
        }
    }

    /**
     * Receives the dialog's TYPE value and the checkbox state when next is pressed.
     */
    public interface CallBack {
        void onClick(String type, boolean tip);
    }
}
