/*
 * Shows a non-cancelable sheet at the bottom of the screen asking the user to turn on Wi-Fi,
 * Bluetooth, a hotspot or location, or to grant a permission. The TYPE argument chooses the texts
 * and which buttons show. onCreateView reads TYPE plus any extra argument that type needs, binds
 * the views and calls setView. The next button reports to the CallBack without closing, while
 * cancel and close report and then dismiss. show adds the fragment with a commit that tolerates
 * saved state, after setting DialogFragment's internal shown flags by reflection.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;
import com.hm.logutil.HmLogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Description:提示开启Wi-Fi、蓝牙、热点、定位或权限
 */
public class OpenBluetoothWifiFragment extends DialogFragment {

    private static final String TAG = "OpenBluetoothWifiFragment";
    public static final String TYPE = "TYPE";
    public static final String TYPE_WIFI = "TYPE_WIFI";
    public static final String TYPE_HOTSPOT = "TYPE_HOTSPOT";
    public static final String TYPE_BLUETOOTH = "TYPE_BLUETOOTH";
    public static final String TYPE_BLUETOOTH_FORCE = "TYPE_BLUETOOTH_FORCE";
    public static final String TYPE_GPS = "TYPE_GPS";
    public static final String TYPE_PERMISSION = "TYPE_PERMISSION";
    public static final String HINT_TEXT = "HINT_TEXT";
    /**
     * Static, so every instance shares it; each onCreateView with arguments overwrites the value
     * the others read.
     */
    private static String mCurrentType;

    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.tv_tip_moreinfo)
    TextView mTvTipMoreinfo;
    @BindView(R.id.bt_cancle)
    Button mBtCancle;
    @BindView(R.id.bt_next)
    Button mBtNext;
    @BindView(R.id.bt_close)
    ImageView mBtClose;
    /**
     * Read only for TYPE_BLUETOOTH; when true, the detail text says Bluetooth is required rather
     * than just faster.
     */
    private boolean mForceBluetooth;
    /**
     * Read only for TYPE_PERMISSION; entry 0 becomes the title and entry 1 the detail text.
     */
    private ArrayList<String> mHintTextArray;


    private CallBack mCallBack;

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public OpenBluetoothWifiFragment() {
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
            mCurrentType = getArguments().getString(TYPE);
            // TYPE must be present. The TYPE_BLUETOOTH_FORCE constant also serves as the boolean
            // argument key, and each extra key is read only for the type that uses it.
            if (mCurrentType.equals(TYPE_PERMISSION)) {
                mHintTextArray = getArguments().getStringArrayList(HINT_TEXT);
            } else if (mCurrentType.equals(TYPE_BLUETOOTH)) {
                mForceBluetooth = getArguments().getBoolean(TYPE_BLUETOOTH_FORCE);
            }
        }

        View view = inflater.inflate(R.layout.item_connect_opentip, null);
        ButterKnife.bind(this, view);
        setView();
        return view;
    }

    private void setView() {
        // Needs a non-null type; a type not listed here leaves the layout's default texts.
        switch (mCurrentType) {
            case TYPE_WIFI:
                mTvTip.setText("手机Wi-Fi未开启");
                mBtNext.setText("开启Wi-Fi");
                mTvTipMoreinfo.setText("开启Wi-Fi，才能添加设备");
                break;
            case TYPE_BLUETOOTH:
                mTvTip.setText("蓝牙未开启");
                mBtNext.setText("开启蓝牙");
                mTvTipMoreinfo.setText(mForceBluetooth ? "开启蓝牙，才能添加设备" : "开启蓝牙，添加设备更快");
                break;
            case TYPE_HOTSPOT:
                mTvTip.setText("开启手机热点");
                mBtNext.setText("去开启手机热点");
                mTvTipMoreinfo.setText("添加设备需开启手机热点");
                // The hotspot prompt hides cancel, leaving next as the action.
                mBtCancle.setVisibility(View.GONE);
                break;
            case TYPE_GPS:
                // The location and permission prompts show the close icon in place of the cancel
                // button.
                mBtClose.setVisibility(View.VISIBLE);
                mBtCancle.setVisibility(View.GONE);
                mTvTip.setText("申请智汇家访问您的“位置信息”服务");
                mBtNext.setText("去设置");
                mTvTipMoreinfo.setText("请开启智汇家“位置信息”服务，用于发现附近设备、获取Wi-Fi列表等功能");
                break;
            case TYPE_PERMISSION:
                mBtClose.setVisibility(View.VISIBLE);
                mBtCancle.setVisibility(View.GONE);
                mBtNext.setText("去设置");
                // An empty list leaves the default texts; a non-empty one is read at indexes 0 and
                // 1.
                if (!mHintTextArray.isEmpty()) {
                    mTvTip.setText(mHintTextArray.get(0));
                    mTvTipMoreinfo.setText(mHintTextArray.get(1));
                }
                break;
        }
    }

    /**
     * 设置自定义的弹框样式
     */
    private void setCustomStyle() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps cannot close the dialog, so its buttons are the only way
        // out.
        setCancelable(false);
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        dialogWindow.setAttributes(lp);
    }

    @OnClick({R.id.bt_cancle, R.id.bt_next, R.id.bt_close})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.bt_cancle:
            // Cancel and close share one path: notify the callback, then dismiss.
            case R.id.bt_close:
                if (mCallBack != null)
                    mCallBack.onCancle();
                dismiss();
                break;
            case R.id.bt_next:
                // Next leaves the dialog open.
                if (mCallBack != null)
                    mCallBack.onClick();
                break;
        }
    }

    public interface CallBack {
        void onClick();

        void onCancle();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // adds the dialog with a state-loss-tolerant commit instead of super.show()
        try {
            // Sets mDismissed to false and mShownByMe to true, the state super.show() would set,
            // so later dismiss calls act as for a normally shown dialog. This relies on those
            // private field names in androidx DialogFragment; if the lookup fails, the error is
            // only logged.
            Class c = Class.forName("androidx.fragment.app.DialogFragment");
            Constructor con = c.getConstructor();
            Object obj = con.newInstance();
            Field dismissed = c.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shownByMe = c.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
            HmLogUtil.d(TAG, "set dialog state error", e.getMessage());
        }
        // Commits even after onSaveInstanceState, where a plain commit would throw. Any error is
        // logged and the dialog is then not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
            HmLogUtil.d(TAG, "show dialog success");
        } catch (Exception e) {
            e.printStackTrace();
            HmLogUtil.d(TAG, "show error", e.getMessage());
        }
    }
}
