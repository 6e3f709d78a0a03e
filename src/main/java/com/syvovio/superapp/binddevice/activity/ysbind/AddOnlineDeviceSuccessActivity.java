/*
 * Shows a five-second countdown on the finish button after a successful bind. It then opens
 * DeviceOptionActivity either when the count ends or when the button is tapped. showCountDown
 * starts the timer from initData and keeps its Disposable in mSubscribe. goToNext is reached from
 * both paths and disposes that Disposable before launching, so the next page opens once.
 */
package com.syvovio.superapp.binddevice.activity.ysbind;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.utility.router.Router;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Describe: 设置已联网的萤石设备成功后的界面
 */
public class AddOnlineDeviceSuccessActivity extends BaseActivity {

    @BindView(R.id.ib_back)
    ImageButton mIbBack;
    @BindView(R.id.bt_next)
    Button mBtNext;
    private Observable<Long> mInterval;
    private Disposable mSubscribe;

    @Override
    public void initData(Bundle savedInstanceState) {
        loadingComplete();
        showCountDown();
    }

    /**
     * 倒计时显示
     */
    private void showCountDown() {
        // interval fires first after one second and then every second, emitting 0, 1, 2 and so on.
        mInterval = Observable.interval(1, TimeUnit.SECONDS);
        mSubscribe = mInterval
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .take(5)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        // take keeps ticks 0 to 4, which become 4 down to 0. With the 5 shown at
                        // subscribe time, the button reads 5, 4, 3, 2, 1, 0 over about five
                        // seconds before completion.
                        return 4 - aLong;
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {

                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Fills the label at once instead of leaving it unset until the first tick
                        // a second later.
                        showText(5L);
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Completion opens the next page without a tap. The lifecycle binding
                        // below it ends the countdown at destroy without coming here.
                        goToNext();
                    }
                })
                .compose(this.<Long>bindToLifecycle())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        showText(aLong);
                    }
                });
    }

    @Override
    public void bindEvent() {
        // Hides the on-screen back button before the base setup runs.
        mIbBack.setVisibility(View.GONE);
        super.bindEvent();
    }

    private void showText(Long aLong) {
        // A value of 3 gives "完成（3s）".
        mBtNext.setText(String.format(Locale.getDefault(), "完成（%ds）", aLong));
    }

    private void goToNext() {
        // Completion arrives on a later tick, after mSubscribe has been assigned. After a tap,
        // disposing stops the pending completion from calling goToNext again.
        if (!mSubscribe.isDisposed())
            mSubscribe.dispose();
        Router.newIntent(this).to(DeviceOptionActivity.class).launch();
        finish();
    }

    @OnClick({R.id.bt_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_next:
                goToNext();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_onlinedevice_success;
    }
}
