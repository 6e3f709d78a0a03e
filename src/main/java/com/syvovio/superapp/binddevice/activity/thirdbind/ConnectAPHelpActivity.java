/*
 * Fills a help screen about the Wi-Fi signal a device sends out, using the DeviceInfo cached in
 * SharedPref. initData loads that info before calling setViewState, which reads its display name
 * and category code, so this order is required. The category code picks one of three location
 * images and its tip text; any other code hides the serial-number question.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.ralrazo.bean.DeviceInfo;

import java.util.Locale;

public class ConnectAPHelpActivity extends BaseActivity {

    @BindView(R.id.iv_airConditioner)
    ImageView mIvAirConditioner;
    @BindView(R.id.iv_refrigerator)
    ImageView mIvRefrigerator;
    @BindView(R.id.iv_washer)
    ImageView mIvWasher;
    @BindView(R.id.tv_findsn)
    TextView mTvFindsn;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.tv_wifi_sign)
    TextView mTvSign;

    @BindView(R.id.tv_wifi_sign_tip)
    TextView mTvSignTip;
    /**
     * Set only in initData; it must be non-null before setViewState runs.
     */
    private DeviceInfo mDeviceInfo;
    @Override
    public int getLayoutId() {
        return R.layout.activity_connect_a_p_help;
    }

    @Override
    public void initData(Bundle saveInstanceState) {
        mDeviceInfo = SharedPref.getInstance().getDeviceInfo();
        setViewState();
        setTitle("帮助");
        loadingComplete();
    }

    private void setViewState() {
        mTvSign.setText(String.format(Locale.getDefault(), "1. 什么是%s发出的Wi-Fi信号", mDeviceInfo.getDy_big_name()));
        // The display name fills both placeholders, so a name "N" appears twice in the same
        // sentence.
        mTvSignTip.setText(String.format(Locale.getDefault(), "%s的Wi-Fi信号是该设备在进入联网模式时发出的无线接入点，它的Wi-Fi信号名称是设备的序列号，一般由24位数字/字母组成，每台%s发出的Wi-Fi信号是唯一的。", mDeviceInfo.getDy_big_name(), mDeviceInfo.getDy_big_name()));
        String device = "";
        // getDy_big_code must not return null, because a switch on a null String throws
        // NullPointerException.
        switch (mDeviceInfo.getDy_big_code()) {
            case "FRIDGE":
                // 冰箱
                device = "冰箱";
                mIvRefrigerator.setVisibility(View.VISIBLE);
                mTvTip.setText("冰箱一般在机身正面右侧能效标识下面，如下图：");
                break;
            case "WASHER":
                // 洗衣机
                device = "洗衣机";
                mTvTip.setText("洗衣机一般在后背板的上部或纸质版说明书上，如下图：");
                mIvWasher.setVisibility(View.VISIBLE);
                break;
            case "AIRCONDITION":
                // 空调
                device = "空调";
                mTvTip.setText("空调挂机一般在机身底部，空调柜机一般在机身侧面，如下图：");
                mIvAirConditioner.setVisibility(View.VISIBLE);
                break;
            // Unknown codes leave device empty and hide the question, so the text set below is
            // never seen.
            default:
                mTvFindsn.setVisibility(View.GONE);
                break;
        }
        // For "FRIDGE", device is 冰箱 and this becomes the question with 冰箱 in place of %s.
        mTvFindsn.setText(String.format(Locale.getDefault(), "4. 如何找到%s的24位序列号？", device));
    }
}
