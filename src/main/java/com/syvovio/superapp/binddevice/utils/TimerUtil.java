/*
 * Runs one-shot delays in minutes, seconds or milliseconds, or a repeating interval, and delivers
 * each emission to an IRxNext callback on the Android main thread. Every subscription is stored in
 * the single mDisposable field, so cancel() stops only the most recently started timer. One-shot
 * timers dispose themselves on completion only while they are still the latest subscription.
 */
package com.syvovio.superapp.binddevice.utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class TimerUtil {

    /**
     * Holds the latest subscription; each start overwrites it, so earlier one-shot timers keep
     * running but can no longer be reached through cancel().
     */
    private Disposable mDisposable;

    public void timerMinutes(long time, final IRxNext next) {
        Observable.timer(time, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    // Remembers this subscription so onComplete can tell whether a newer timer has
                    // replaced it.
                    private Disposable own;

                    @Override
                    public void onSubscribe(Disposable d) {
                        own = mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (next != null) {
                            next.doNext(aLong);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Disposes whichever subscription is current, which may belong to a newer
                        // timer.
                        cancel();
                    }

                    @Override
                    public void onComplete() {
                        // Example: timer A starts, then timer B starts; when A completes,
                        // mDisposable is B, so A leaves B running.
                        if (mDisposable == own) {
                            cancel();
                        }
                    }
                });
    }

    /**
     * Same flow as timerMinutes, with the delay counted in seconds.
     */
    public void timerSeconds(long time, final IRxNext next) {
        Observable.timer(time, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    private Disposable own;

                    @Override
                    public void onSubscribe(Disposable d) {
                        own = mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (next != null) {
                            next.doNext(aLong);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancel();
                    }

                    @Override
                    public void onComplete() {
                        if (mDisposable == own) {
                            cancel();
                        }
                    }
                });
    }

    /**
     * Same flow again, with the delay counted in milliseconds.
     */
    public void timer(long time, final IRxNext next) {
        Observable.timer(time, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    private Disposable own;

                    @Override
                    public void onSubscribe(Disposable d) {
                        own = mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (next != null) {
                            next.doNext(aLong);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancel();
                    }

                    @Override
                    public void onComplete() {
                        if (mDisposable == own) {
                            cancel();
                        }
                    }
                });
    }

    // 先取消上一个任务，再按指定间隔（毫秒）在主线程重复回调
    public void interval(long time, final IRxNext next) {
        // Stops the previous subscription first, so this instance runs at most one interval; a
        // pending one-shot timer stored here is stopped too.
        cancel();
        // The first tick comes after time milliseconds, then one every time milliseconds, counting
        // 0, 1, 2 and so on.
        Observable.interval(time, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (next != null) {
                            next.doNext(aLong);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Does nothing if no timer was started or the latest one is already disposed; the field is not
     * cleared.
     */
    public void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public interface IRxNext {
        /**
         * Gets 0 from a one-shot timer, and the tick index from an interval.
         */
        void doNext(long number);
    }
}
