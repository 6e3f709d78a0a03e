package com.syvovio.superapp.binddevice.base;

import android.os.Bundle;
import android.view.View;

/**
 * What a V2 screen provides to BaseActivity: its layout, its data set-up, its view binding and
 * the states it shows (loading, error, no network).
 */
public interface IView {

    int getLayoutId();

    void initData(Bundle savedInstanceState);

    void bindUI(View rootView);

    void bindEvent();

    boolean useEventBus();

    int getOptionsMenuId();

    void showError(String msg);

    void showNetError(String msg);

    void showLoading(String msg);

    void reTry();

    void loadingComplete();
}
