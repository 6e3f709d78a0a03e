/*
 * Final screen after a device is added: it summarises the setup steps with the device's name,
 * hides the steps that a bind without AP connect skips, may show a "seconds saved" message, and
 * runs a five-second countdown on the finish button. Either the countdown ending or a tap on the
 * button sets mNeedNext and calls goToNext. goToNext opens the device options screen and closes
 * this one only while the page is visible; otherwise onResume performs the pending navigation
 * later. Back is disabled, so the screen is left only this way.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.router.Router;
import com.ralrazo.bean.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 添加成功页面
 *
 */

public class BindSuccessActivity extends BaseActivity {

    @BindView(R.id.ib_back)
    ImageButton mIbBack;
    @BindView(R.id.bt_next)
    Button mBtNext;
    @BindView(R.id.tv_step_hint)
    TextView mTvStepHint;
    @BindView(R.id.tv_step_tip_2)
    TextView mTvStepTip2;
    @BindView(R.id.tv_step_tip_3)
    TextView mTvStepTip3;
    @BindView(R.id.tv_step_tip_4)
    TextView mTvStepTip4;
    @BindView(R.id.tv_step_3)
    TextView mTvStep3;
    @BindView(R.id.tv_step_4)
    TextView mTvStep4;
    @BindView(R.id.tv_share)
    TextView mTvShare;
    @BindView(butterknife.R.id.line3)
    View mLine3;
    @BindView(R.id.viewSub)
    View mViewSub;
    @BindView(com.syvovio.base.R.id.parent)
    ConstraintLayout mParent;
    @BindView(R.id.autoTip1)
    TextView mAutoTip1;
    @BindView(R.id.autoTip2)
    TextView mAutoTip2;


    private Disposable mSubscribe;
    private Observable<Long> mInterval;
    private DeviceInfo mDeviceInfo;
    private int mRandom1;
    private int mRandom2;
    private boolean mIsApBindType;


    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_success2;
    }

    @Override
    public void initData(Bundle saveInstanceState) {

        // The button reads 5 at subscription, then take(5) with 4 minus the tick index shows 4, 3,
        // 2, 1, 0 a second apart; completion after 0 triggers navigation.
        mInterval = Observable.interval(1, TimeUnit.SECONDS);
        mSubscribe = mInterval
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .take(5)
                .map(aLong -> 4 - aLong)
                .doOnSubscribe(d -> showText(5L))
                .doOnComplete(() -> {
                    mNeedNext = true;
                    goToNext();
                })
                .subscribe(this::showText);

        // Device info must be non-null here, since its fields are read without a check.
        mDeviceInfo = SharedPref.getInstance().getDeviceInfo();
        mIsApBindType = mDeviceInfo.isUseApConnect();

        mTvStepHint.setText(String.format(Locale.getDefault(), "本次添加%s共经过以下步骤",
                mDeviceInfo.getDy_big_name()));
        mTvStepTip2.setText(String.format(Locale.getDefault(), "重置%s", mDeviceInfo.getDy_big_name()));
        mTvStepTip3.setText(String.format(Locale.getDefault(), "连接%sWi-Fi", mDeviceInfo.getDy_big_name()));
        mTvStepTip4.setText(String.format(Locale.getDefault(), "%s联网绑定",mDeviceInfo.getDy_big_name()));

        // Without AP connect there is no Wi-Fi join step: step 4's text moves into the step 3 slot
        // and the fourth step's views are hidden.
        if(!mIsApBindType){
            mAutoTip1.setVisibility(View.GONE);
            mAutoTip2.setVisibility(View.GONE);
            mTvStepTip3.setText(mTvStepTip4.getText().toString());
            mLine3.setVisibility(View.GONE);
            mTvStep4.setVisibility(View.GONE);
            mTvStepTip4.setVisibility(View.GONE);
            mViewSub.setVisibility(View.GONE);
        }

        // Runs after the AP block, so for a device that was not reset the first auto tip is shown
        // again even when that block hid it.
        if(!mDeviceInfo.isReset()){
            mRandom1 = Kits.Random.getRandom(5,10);
            mAutoTip1.setVisibility(View.VISIBLE);
        }

        if(!mDeviceInfo.isManualConnect()&&mIsApBindType){
            mAutoTip2.setVisibility(View.VISIBLE);
            mRandom2 = Kits.Random.getRandom(5,10);
        }
        // Each saving is set only in its own branch, so with neither the sum is 0 and the text
        // stays as laid out; e.g. 6 and 8 give 14 seconds.
        int savedSeconds = mRandom1+mRandom2;
        if(savedSeconds!=0){
            mTvShare.setText(String.format(Locale.getDefault(),"本次联网为您节约了%d秒钟，期待设备给您带来精彩体验",savedSeconds));
        }



        loadingComplete();
    }

    @Override
    public void bindEvent() {
        // With the back button hidden and onBackPressed ignored, the page can only be left through
        // goToNext.
        mIbBack.setVisibility(View.GONE);
        super.bindEvent();
    }

    private boolean mNeedNext;
    private void goToNext() {
        // While stopped nothing happens here; mNeedNext stays set and onResume retries.
        if (!mPageVisible)return;
        if (!mNeedNext)return;
        // Disposing stops the remaining ticks when the button is tapped before the countdown ends.
        if (!mSubscribe.isDisposed()) {
            mSubscribe.dispose();
        }
        Router.newIntent(BindSuccessActivity.this)
                .to(DeviceOptionActivity.class)
                .launch();
        finish();
    }

    @Override
    public void onBackPressed() {
        //ignore
    }

    @OnClick({  R.id.bt_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_next:
                mNeedNext = true;
                goToNext();
                break;
        }
    }

    private boolean mPageVisible;
    @Override
    protected void onResume() {
        // Set before goToNext so that a navigation requested while stopped goes ahead on return.
        mPageVisible = true;
        goToNext();
        super.onResume();
    }

    @Override
    protected void onStop() {
        mPageVisible = false;
        super.onStop();
    }

    /**
     * Formats the remaining seconds into the button label, e.g. 3 gives "完成（3s）".
     */
    private void showText(Long aLong) {
        mBtNext.setText(String.format(Locale.getDefault(), "完成（%ds）", aLong));
    }

}
