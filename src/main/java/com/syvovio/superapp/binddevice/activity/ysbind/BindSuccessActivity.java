/*
 * Shows the final screen after a device is added: it fades the layout in, fills four step labels
 * with the device's category name read from shared preferences, and counts down on the finish
 * button. The countdown finishing and a tap on that button both lead to goToNext. goToNext stops
 * the countdown, opens DeviceOptionActivity and finishes this screen. The back button is hidden
 * and the system back key does nothing, so the user leaves only through goToNext.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.YsDeviceInfo;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.router.Router;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 添加成功的界面
 *
 */
public class BindSuccessActivity extends BaseActivity {

    /**
     * Views injected by BindSuccessActivity_ViewBinding and set back to null when it unbinds, so
     * they are usable only while bound.
     */
    @BindView(R.id.ib_back)
    ImageButton mIbBack;
    @BindView(R.id.tv_step_hint)
    TextView mTvStepHint;
    @BindView(R.id.bt_next)
    Button mBtNext;
    @BindView(R.id.tv_share)
    TextView mTvShare;
    @BindView(R.id.tv_step_3)
    TextView mTvStep3;
    @BindView(R.id.tv_step_tip_3)
    TextView mTvStepTip3;
    @BindView(R.id.line3)
    View mLine3;
    @BindView(R.id.tv_step_4)
    TextView mTvStep4;
    @BindView(R.id.tv_step_tip_4)
    TextView mTvStepTip4;
    @BindView(R.id.parent)
    ConstraintLayout mParent;
    @BindView(R.id.tv_step_tip_2)
    TextView mTvStepTip2;
    @BindView(R.id.viewSub)
    View mViewSub;

    /**
     * Countdown subscription; goToNext disposes it so that a tap and the timer cannot both
     * navigate.
     */
    private Disposable mSubscribe;
    private YsDeviceInfo mDeviceInfo;
    private boolean mIsApBindType;
    private int mRandom1;
    private int mRandom2;
    private Observable<Long> mInterval;
    private int testCount;


    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_success2;
    }

    @Override
    public void bindEvent() {
        // With this button gone and onBackPressed empty, the user has no way back from this
        // screen.
        mIbBack.setVisibility(View.GONE);
        super.bindEvent();
    }

    @Override
    public void initData(Bundle bundle) {
        showAnim();

        // 5-second countdown on the button, then move on automatically
        mInterval = Observable.interval(1, TimeUnit.SECONDS);
        // interval emits 0..4 after take(5); map turns these into 4..0. doOnSubscribe shows 5
        // first, so the label reads 5,4,3,2,1,0 and then completes into goToNext. The lifecycle
        // binding comes after doOnComplete, so a destroy ends the countdown without goToNext.
        mSubscribe = mInterval
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .take(5)
                .map(aLong -> 4 - aLong)
                .doOnSubscribe(disposable -> showText(5l))
                .doOnComplete(this::goToNext)
                .compose(bindToLifecycle())
                .subscribe(this::showText);

        // Device info is stored as a JSON string under YS_DEVICE_INFO; its category name fills the
        // hint and the three step labels below.
        mDeviceInfo = JSONObject.parseObject(SharedPref.getInstance().getString("YS_DEVICE_INFO", ""), YsDeviceInfo.class);

        mTvStepHint.setText(String.format(Locale.getDefault(), "本次添加%s共经过以下步骤", mDeviceInfo.getCategoryName()));
        mTvStepTip2.setText(String.format(Locale.getDefault(), "重置%s", mDeviceInfo.getCategoryName()));
        mTvStepTip3.setText(String.format(Locale.getDefault(), "连接%sWi-Fi", mDeviceInfo.getCategoryName()));
        mTvStepTip4.setText(String.format(Locale.getDefault(), "%s入网绑定", mDeviceInfo.getCategoryName()));
        int time = mRandom1 + mRandom2;
        if (time != 0) {
            mTvShare.setText(String.format(Locale.getDefault(), "为您节约了%d秒钟，期待您绽放出更多的精彩", time));
        }
        loadingComplete();
    }

    /**
     * Fades the whole layout from transparent to opaque over 500 ms.
     */
    private void showAnim() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(mParent, "alpha", 0, 1);
        anim.setDuration(500);
        anim.start();
    }

    /**
     * Reached both when the timer completes and when the button is tapped; disposing first keeps
     * the other path from launching DeviceOptionActivity a second time.
     */
    private void goToNext() {
        if (!mSubscribe.isDisposed()) {
            mSubscribe.dispose();
        }
        Router.newIntent(this)
                .to(DeviceOptionActivity.class)
                .launch();
        finish();
    }

    /**
     * Bound to bt_next only, through the debouncing listener in the generated binding.
     */
    @OnClick(R.id.bt_next)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.bt_next) {
            goToNext();
        }
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    /**
     * Writes the remaining seconds into the button label, e.g. 3 becomes 完成（3s）.
     */
    private void showText(Long aLong) {
        mBtNext.setText(String.format(Locale.getDefault(), "完成（%ds）", aLong));
    }
}
