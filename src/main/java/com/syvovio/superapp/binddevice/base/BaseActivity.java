/*
 * Supplies shared setup and teardown for the app's activities. Subclasses name a layout and fill
 * hooks such as initData, reTry and netWorkChange, and the base wraps the layout in a LoadingView
 * so loading, error and content states can be swapped. onCreate lays out and binds views, runs
 * initData, records the activity in ActivityUtils and starts listening for connectivity
 * broadcasts; onDestroy undoes these. It also manages one LoadingDialog, a CompositeDisposable of
 * subscriptions, optional event bus registration, and the layout's title and back button. It hides
 * the soft keyboard when a touch lands outside the focused EditText.
 */
package com.syvovio.superapp.binddevice.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import butterknife.Unbinder;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.KnifeKit;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.binddevice.utils.WindowUtils;
import com.syvovio.superapp.binddevice.view.LoadingDialog;
import com.syvovio.superapp.binddevice.view.LoadingView;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.AppUtil;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Activity基类
 */
public abstract class BaseActivity extends RxAppCompatActivity implements IView {
    /**
     * Holds the subclass's simple name, so log lines name the concrete activity.
     */
    protected final String        TAG             = this.getClass().getSimpleName();
    protected       Activity      mContext;
    private         Unbinder      mUnbinder;
    private         LoadingView   mLoadingView;
    private         LoadingDialog mLoadingDialog;
    /**
     * One retry listener is shared by every error state of the LoadingView; it calls the reTry
     * hook, which subclasses override.
     */
    private         View.OnClickListener mRetryLisenter = v -> reTry();

    private ImageButton                   mIbBack;
    private TextView                      mTvTitile;
    /**
     * Created in bindUI, or lazily by addDisposable when no layout was set. onDestroy clears it
     * rather than disposing it.
     */
    public  CompositeDisposable           mCompositeDisposable;
    private NetworkChangeReceiver         mNetworkChangeReceiver;
    public static final String NET_NONE   = "NET_NONE";
    public static final String NET_WIFI   = "WIFI";
    public static final String NET_MOBILE = "NET_MOBILE";
    /**
     * Millisecond timestamp reset in onCreate and onRestart but not in onResume, so coming back
     * from a paused-only state keeps the old value.
     */
    public long mStartTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup, including one from a subclass's initData, is logged and
        // swallowed. The activity can then stay on screen half-initialized, for example without
        // the network receiver registered.
        try {
            super.onCreate(savedInstanceState);
            // When recreated from saved state, the activity is asked to finish, but the rest of
            // setup below still runs.
            if (savedInstanceState != null) {
                HmLogUtil.e("BaseActivity", "onCreate " + this.getClass().getSimpleName());
                finish();
            }
            AppUtil.setActivityDisplayMode(this, true, false);
            mStartTime = System.currentTimeMillis();
            mContext = this;
            // A getLayoutId of zero or less skips the layout, ButterKnife binding and bindEvent,
            // which leaves mUnbinder and mCompositeDisposable null.
            if (getLayoutId() > 0) {
                setContentView(getLayoutId());
                bindUI(null);
                bindEvent();
            }
            initData(savedInstanceState);
            ActivityUtils.add(this);
            registerNetChangerReceiver();
        } catch (Exception e) {
            HmLogUtil.e(TAG, "onCreate: " + e.getMessage());
            e.printStackTrace();
        }


    }

    private void registerNetChangerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(mNetworkChangeReceiver, intentFilter);
    }


    /**
     * Inflates the layout without a parent and hooks up the back button and title if they are
     * present. The result goes inside a fresh LoadingView, which becomes the real content view;
     * the loading and error methods below act on that wrapper.
     */
    @Override
    public void setContentView(int layoutResID) {
        //替换全局View
        mLoadingView = new LoadingView(this);
        View      loadingView = LayoutInflater.from(this).inflate(layoutResID, null);
        //初始化标题布局
        mIbBack = loadingView.findViewById(R.id.ib_back);
        mTvTitile = loadingView.findViewById(R.id.tv_title);
        // The default back action is finish; setBackCallBack can replace it later.
        if (!Kits.Empty.check(mIbBack))
            mIbBack.setOnClickListener(v -> finish());
        loadingView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mLoadingView.setTargetview(loadingView);
        super.setContentView(mLoadingView);
    }


    @Override
    public void bindUI(View rootView) {
        // rootView is ignored; binding is done against the activity itself.
        mUnbinder = KnifeKit.bind(this);
        mCompositeDisposable = new CompositeDisposable();
    }


    public boolean getLoadingDialogStatus() {
        if (mLoadingDialog == null)
            return false;
        return mLoadingDialog.isShowing();
    }


    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show();
    }

    /**
     * A dialog that is already showing is dismissed and dropped first, so the text is always set
     * on a newly built LoadingDialog.
     */
    public void showLoadingDialog(String loadingText) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            dissmissLoadingDialog();
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setLoadingText(loadingText);
        mLoadingDialog.show();
    }

    /**
     * Dropping the reference after dismiss means the next show call builds a new dialog. A dialog
     * that is not showing is kept.
     */
    public void dissmissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (useEventBus())//如果要使用eventbus请将此方法返回true
            BusProvider.getBus().register(this);
    }


    /**
     * 显示短时间吐司
     *
     * @param s
     */
    public void showToast(CharSequence s) {
        ToastUtils.show(s.toString(), Toast.LENGTH_SHORT);
    }

    /**
     * 显示长时间吐司
     *
     * @param s
     */
    public void showToastLong(CharSequence s) {
        ToastUtils.show(s.toString(), Toast.LENGTH_LONG);
    }

    @Override
    public void bindEvent() {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mStartTime = System.currentTimeMillis();
    }


    @Override
    protected void onResume() {
        // The auth token request is issued on every resume, before super.onResume.
        UserCenter.getInstance().toGetAuthToken();

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Each release step below is guarded, since a failed or layout-less onCreate can leave the
        // unbinder, dialog or receiver null.
        super.onDestroy();
        clearDisposable();
        if (useEventBus()) //如果要使用eventbus请将此方法返回true
            BusProvider.getBus().unregister(this);
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing())
                mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        if (mUnbinder != null)
            mUnbinder.unbind();
        if (mNetworkChangeReceiver != null)
            unregisterReceiver(mNetworkChangeReceiver);
        if (HttpNetWork.getInstance() != null)
            HttpNetWork.getInstance().cancleRequest(this);
        //从activity列表中移除
        ActivityUtils.remove(this);
        WindowUtils.getInstance().clearWindowMsg();
    }

    @Override
    public boolean useEventBus() {
        // Subclasses return true to be registered with the bus in onStart and unregistered in
        // onDestroy.
        return false;
    }

    @Override
    public int getOptionsMenuId() {
        return 0;
    }

    /**
     * Error states attach mRetryLisenter so that tapping the LoadingView calls reTry; the loading
     * and complete states remove it.
     */
    @Override
    public void showError(String msg) {
        if (mLoadingView != null) {
            mLoadingView.showError(msg);
            mLoadingView.setLoadingViewClickLisenter(mRetryLisenter);
        }
    }

    @Override
    public void showNetError(String msg) {
        if (mLoadingView != null) {
            mLoadingView.showNetError(msg);
            mLoadingView.setLoadingViewClickLisenter(mRetryLisenter);
        }
    }

    public void showNetError() {
        if (mLoadingView != null) {
            mLoadingView.showNetError(null);
            mLoadingView.setLoadingViewClickLisenter(mRetryLisenter);
        }
    }

    @Override
    public void showLoading(String msg) {
        if (mLoadingView != null) {
            mLoadingView.setLoadingViewClickLisenter(null);
            mLoadingView.showLoading(msg);
        }
    }

    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setLoadingViewClickLisenter(null);
            mLoadingView.showLoading("努力加载中...");
        }
    }

    @Override
    public void reTry() {

    }

    @Override
    public void loadingComplete() {
        if (mLoadingView != null) {
            mLoadingView.setLoadingViewClickLisenter(null);
            mLoadingView.loadingComplete();
        }
    }

    /**
     * Throws when Kits.Empty.check flags the title view, which setContentView looks up as
     * tv_title, so layouts without that view cannot use setTitle.
     */
    public void setTitle(String title) {
        if (Kits.Empty.check(mTvTitile))
            throw new RuntimeException("please set the Title titleId in your layout");
        mTvTitile.setText(title);

    }

    @Override
    public void setTitle(@StringRes int titleId) {
        if (Kits.Empty.check(mTvTitile))
            throw new RuntimeException("please set the Title titleId in your layout");
        mTvTitile.setText(getString(titleId));

    }

    public void setBackCallBack(View.OnClickListener lisenter) {
        if (!Kits.Empty.check(mIbBack))
            mIbBack.setOnClickListener(lisenter);

    }

    //触摸点是否落在当前获得焦点的EditText之外
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Compares the touch point, which for the activity's dispatch is relative to the window,
        // with the field's bounds in the window. The comparisons are strict, so a point exactly on
        // an edge counts as outside. Example: a field at (100, 200) sized 300 by 50 gives left
        // 100, right 400, top 200 and bottom 250. A touch at (250, 225) is inside and returns
        // false; a touch at (100, 225) returns true.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on, so the tap still reaches
        // its target after the keyboard hides.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 隐藏键盘
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 添加订阅
     *
     * @param disposable 订阅
     */
    public void addDisposable(Disposable disposable) {
        // The container is created lazily, so subscriptions can be added even when bindUI never
        // ran.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * 取消订阅，建议在onDestroy调用
     */
    public void clearDisposable() {
        if (mCompositeDisposable != null) {
            // clear disposes every held subscription but keeps the container usable for later
            // adds.
            mCompositeDisposable.clear();
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension and returns 0 if the system
        // resources have none.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo         networkInfo         = connectivityManager.getActiveNetworkInfo();
            // Network types other than Wi-Fi and mobile, such as Ethernet, produce no callback. A
            // missing or unavailable active network reports NET_NONE.
            if (networkInfo != null && networkInfo.isAvailable()) {
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        netWorkChange(NET_WIFI);
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        netWorkChange(NET_MOBILE);
                        break;
                }
            } else {
                netWorkChange(NET_NONE);
            }
        }
    }

    /**
     * Empty hook for subclasses. The receiver calls it on the main thread with NET_WIFI,
     * NET_MOBILE or NET_NONE.
     */
    public void netWorkChange(String type) {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The activity's base context is replaced by the one Kits.getConfigurationContext returns,
        // before any resources are read.
        super.attachBaseContext(Kits.getConfigurationContext(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //屏幕配置变化后重新设置底部内边距
        AppUtil.setPaddingBottom(this);
    }
}
