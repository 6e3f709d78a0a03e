/*
 * Shows the screen reached after a device is bound: it fades the layout in, fills the step list
 * with the device name, and counts down on the finish button before moving on. The device name and
 * network mode come from the shared TyBleManagerUtils instance; the uuid comes from this
 * activity's intent. Either the countdown finishing or a tap on the button calls goToNext, which
 * opens TyDeviceOptionActivity with the uuid and closes this screen. Back navigation is blocked,
 * so goToNext is the only way out shown here.
 */
package com.syvovio.superapp.binddevice.activity.tuyabind;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.utils.TyBleManagerUtils;
import com.syvovio.superapp.utility.router.Router;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TyBindSuccessActivity extends BaseActivity {

    @BindView(R.id.tv_step_hint)
    TextView mTvStepHint;
    @BindView(R.id.bt_next)
    Button mBtNext;

    private Observable<Long> mInterval;
    private int mRandom1;
    private int mRandom2;
    @BindView(R.id.tv_share)
    TextView mTvShare;
    @BindView(R.id.tv_step_3)
    TextView mTvStep3;
    @BindView(R.id.tv_step_tip_3)
    TextView mTvStepTip3;
    @BindView(butterknife.R.id.line3)
    View mLine3;
    @BindView(R.id.tv_step_4)
    TextView mTvStep4;
    @BindView(R.id.tv_step_tip_4)
    TextView mTvStepTip4;
    @BindView(R.id.viewSub)
    View mViewSub;
    @BindView(com.syvovio.base.R.id.parent)
    ConstraintLayout mParent;
    @BindView(R.id.ib_back)
    ImageButton mIbBack;
    /**
     * Kept so goToNext can stop the countdown; otherwise, after a tap, the countdown would later
     * call goToNext a second time.
     */
    private Disposable mSubscribe;
    private TyIntentVal mTyIntentVal = null;
    @BindView(R.id.tv_step_2)
    TextView mTvStep2;
    @BindView(R.id.tv_step_tip_2)
    TextView mTvStepTip2;
    @BindView(R.id.line2)
    View mLine2;
    /**
     * Replaced in initData by the "uuid" extra, which is null if the intent lacks it; it is passed
     * on unchanged to the next screen.
     */
    private String mBindUuid = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_success2;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Starts before the views are filled in, so the text changes below happen while the root
        // is still fading in.
        showAnim();
        mBindUuid = getIntent().getStringExtra("uuid");
        // The button reads 5 on subscribe, then 4, 3, 2, 1, 0 at one-second ticks. goToNext runs
        // on completion, about 5 s in; a destroy before then ends the countdown without it.
        mInterval = Observable.interval(1, TimeUnit.SECONDS);
        // Counts down 4..0 once per second, then moves on automatically
        mSubscribe = mInterval.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .take(5)
                .map(aLong -> 4 - aLong)
                .doOnSubscribe(disposable -> showText(5L))
                .doOnComplete(this::goToNext)
                .compose(bindToLifecycle())
                .subscribe(this::showText);

        // Read from the shared singleton, not from this activity's intent; every step text below
        // uses its device name.
        mTyIntentVal = TyBleManagerUtils.getInstance().getTyIntentVal();
        mTvStepHint.setText(String.format(Locale.getDefault(), "本次添加%s共经过以下步骤", mTyIntentVal.getDevName()));
        mTvStepTip2.setText(String.format(Locale.getDefault(), "重置%s", mTyIntentVal.getDevName()));
        mTvStepTip3.setText(String.format(Locale.getDefault(), "连接%sWi-Fi", mTyIntentVal.getDevName()));
        mTvStepTip4.setText(String.format(Locale.getDefault(), "%s入网绑定", mTyIntentVal.getDevName()));

        // For the "EZ" and "BLE" modes the Wi-Fi step row is hidden: its number, its tip and the
        // line joining it. TextUtils.equals treats a null mode as no match, so the row stays
        // visible.
        if (TextUtils.equals(mTyIntentVal.getNetMode(), "EZ") || TextUtils.equals(mTyIntentVal.getNetMode(), "BLE")) {
            mTvStep3.setVisibility(View.GONE);
            mTvStepTip3.setVisibility(View.GONE);
            mLine3.setVisibility(View.GONE);
        }

        // When the sum is 0 the share text keeps whatever the layout sets.
        int random = mRandom1 + mRandom2;
        if (random != 0) {
            mTvShare.setText(String.format(Locale.getDefault(), "为您节约了%d秒钟，期待您绽放出更多的精彩", random));
        }
        loadingComplete();
    }

    /**
     * Only bt_next is bound to this handler; a tap skips the rest of the countdown.
     */
    @OnClick(R.id.bt_next)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.bt_next) {
            goToNext();
        }
    }

    @Override
    public void bindEvent() {
        // Hiding the back button before the base setup runs, together with the empty
        // onBackPressed, leaves the user no way back into the bind flow.
        mIbBack.setVisibility(View.GONE);
        super.bindEvent();
    }

    private void showAnim() {
        // Animates the root's alpha from fully transparent to opaque over 500 ms.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mParent, "alpha", 0f, 1f);
        fadeIn.setDuration(500);
        fadeIn.start();
    }

    /**
     * Runs from a tap or from countdown completion. Disposing first means a tap stops the pending
     * ticks, so doOnComplete cannot launch the next screen again.
     */
    private void goToNext() {
        if (!mSubscribe.isDisposed()) {
            mSubscribe.dispose();
        }
        Router.newIntent(this)
                .to(TyDeviceOptionActivity.class)
                .putString("uuid", mBindUuid)
                .launch();
        finish();
    }

    private void showText(Long aLong) {
        // Puts the remaining seconds in brackets after the label, e.g. 3 gives "完成（3s）".
        mBtNext.setText(String.format(Locale.getDefault(), "完成（%ds）", aLong));
    }

    /**
     * Left empty so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
