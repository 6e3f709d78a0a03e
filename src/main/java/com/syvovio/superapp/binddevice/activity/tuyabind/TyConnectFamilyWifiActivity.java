/*
 * Collects the home Wi-Fi name and password a device should join, checks them, stores them and
 * then opens TyBindActivity. bindEvent registers a Wi-Fi and Bluetooth state receiver, wires up
 * the password field and loads the pairing values through setInitView. initData and
 * onActivityResult then call showStateTip, which checks GPS, Wi-Fi and Bluetooth and shows
 * one-time notices in a fixed order, stopping at the first dialog it opens. The receiver keeps
 * mWifiOpenState and mBlueToothOpenState current and closes the matching open-request dialog,
 * while checkStateDelay polls those flags after the app tries to switch a radio on.
 */
package com.syvovio.superapp.binddevice.activity.tuyabind;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.thirdbind.CommonTipActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.fragment.BindStepNoticeFragment;
import com.syvovio.superapp.binddevice.activity.thirdbind.fragment.OpenBluetoothWifiFragment;
import com.syvovio.superapp.binddevice.activity.thirdbind.fragment.WifiListFragment;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.WifiInfoItem;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.BleManagerUtils;
import com.syvovio.superapp.binddevice.utils.SoftKeyBoardListener;
import com.syvovio.superapp.binddevice.utils.TyBleManagerUtils;
import com.syvovio.superapp.binddevice.utils.WifiGlobalManager;
import com.syvovio.superapp.utility.InNetStatUtil;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.log.XLog;
import com.syvovio.superapp.utility.router.Router;
import com.clj.fastble.BleManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <b>Description:</b><br>
 * 连接家庭wifi页面
 */

public class TyConnectFamilyWifiActivity extends BaseActivity {

    @BindView(R.id.devider_line_2)
    View mDeviderLine2;
    @BindView(R.id.view_area)
    View mViewArea;
    @BindView(R.id.tv_nopwd)
    TextView mTvNopwd;
    @BindView(R.id.iv_wifi)
    ImageView mIvWifi;
    @BindView(R.id.tv_wifiname)
    TextView mTvWifiname;
    @BindView(R.id.tv_low_sign)
    TextView mTvLowSign;
    @BindView(R.id.iv_low_sign)
    ImageView mIvLowSign;
    @BindView(R.id.ll_wifi)
    ConstraintLayout mLlWifi;
    @BindView(R.id.tv_5G_tip)
    TextView mTv5GTip;
    @BindView(R.id.devider_line)
    View mDeviderLine;
    @BindView(R.id.iv_help)
    ImageView mIvHelp;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.cb_show_passwod)
    CheckBox mCbShowPasswod;
    @BindView(R.id.ll_show_password)
    LinearLayout mLlShowPassword;
    @BindView(R.id.cb_password)
    CheckBox mCbPassword;
    @BindView(R.id.ll_savepwd)
    LinearLayout mLlSavepwd;
    @BindView(R.id.bt_next)
    Button mBtNext;
    @BindView(R.id.tv_connect_hint)
    TextView mTvConnectHint;
    @BindView(R.id.ll_pwd)
    LinearLayout mLlPwd;
    @BindView(R.id.iv_5g)
    ImageView mIv5g;
    /**
     * MAC of the network picked in the list dialog; it stays null when the name was prefilled from
     * the current connection by initSsidAndPass, and is passed as is to setWifiRouterInfo.
     */
    private String mSelectRouterMac;
    /**
     * When true, onNextClick skips both password checks; set from the current connection in
     * initSsidAndPass and per item in openWifiDialog.
     */
    private boolean mIsOpenWifi; //是否为开放式wifi
    private boolean mIsSavedWifi; //当前wifi是否保存过密码
    /**
     * Mirrors the receiver's view of Wi-Fi: ENABLING and ENABLED set it true, so checks written as
     * "!isEnable() && !mWifiOpenState" also treat a radio that is still turning on as on.
     */
    private boolean mWifiOpenState = false;
    /**
     * Same as mWifiOpenState for Bluetooth: STATE_TURNING_ON and STATE_ON set it true, STATE_OFF
     * and STATE_TURNING_OFF set it false.
     */
    private boolean mBlueToothOpenState = false;
    //AP模式或蓝牙的意图值对象
    private TyIntentVal mTyIntentVal = null;
    /**
     * Created with the activity, registered in bindEvent and unregistered in onDestroy.
     */
    private WifiAndBlueStateReceiver mReceiver = new WifiAndBlueStateReceiver();
    /**
     * Holds the polling subscription made by checkStateDelay; reCheck and onDestroy dispose it.
     */
    private Disposable mSubscribe;
    private Observable<Long> mInterval;
    /**
     * Used for both the location settings and the Wi-Fi settings screens; onActivityResult does
     * not look at the code and simply re-runs showStateTip.
     */
    private static final int QEQUEST_CODE_OPEN_GPS = 8888;
    /**
     * The open-request dialog most recently shown; showOpenTip replaces it each time and uses the
     * type string as its fragment tag, which dismissDilaog compares.
     */
    private OpenBluetoothWifiFragment mShowBleOrWifiFragment;

    @Override
    public void initData(Bundle savedInstanceState) {
        // showStateTip reads mTyIntentVal, which setInitView fills, so bindEvent must have run
        // before this.
        showStateTip();
        // After 500 ms, if a saved password was found for the prefilled network, the page goes on
        // by itself. Only an open-request dialog blocks this; a step notice shown by showStateTip
        // does not.
        mViewArea.postDelayed(()->{
            if(mIsSavedWifi){
                if (mShowBleOrWifiFragment == null||mShowBleOrWifiFragment.getDialog()==null||!mShowBleOrWifiFragment.getDialog().isShowing()) {
                    // onNextClick still runs all of its checks, so the automatic step only goes
                    // through with a valid name and password.
                    onNextClick();
                }
            }
        },500);
    }

    @Override
    public void bindEvent() {
        //注册当前wifi和蓝牙的监听
        registerBluetoothStatusReceiver();
        //初始化wifi和蓝牙状态值
        mWifiOpenState = WifiGlobalManager.getInstance().isEnable();
        mBlueToothOpenState = BleManager.getInstance().isBlueEnable();
        // Back from the title bar takes the same route as onBackPressed.
        setBackCallBack(v -> ActivityUtils.goBackAddPage(2));
        // While the keyboard is up, the illustration area and the 5G image are hidden to make room
        // for the form.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                mIv5g.setVisibility(View.GONE);
                mViewArea.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                mViewArea.setVisibility(View.VISIBLE);
                mIv5g.setVisibility(View.VISIBLE);
            }
        });
        // The password starts as plain text, which matches the toggle below, where a checked box
        // means plain text.
        mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any character in U+4E00..U+9FA5 is removed where it stands. setText re-enters this
                // watcher, so it repeats until none is left, e.g. "a中b" becomes "ab".
                char[] chars = s.toString().toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    String character = new String(String.valueOf(chars[i]));
                    Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
                    Matcher matcher = pattern.matcher(character);
                    if (matcher.matches()) {// 是汉字
                        String text = s.toString();
                        mEtPassword.setText(text.substring(0, i) + text.substring(i + 1));
                        // Puts the cursor where the removed character was, clamped to the new
                        // length; for "a中b" with i = 1, the text becomes "ab" and the cursor sits
                        // between a and b.
                        mEtPassword.setSelection(Math.min(i, mEtPassword.getText().toString().length()));
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Clicking the whole row flips the checkbox, then picks the transformation (checked shows
        // plain text, unchecked masks it) and moves the cursor back to the end of the text.
        mLlShowPassword.setOnClickListener(v -> {
            mCbShowPasswod.setChecked(!mCbShowPasswod.isChecked());
            mEtPassword.setTransformationMethod(mCbShowPasswod.isChecked() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            mEtPassword.setSelection(mEtPassword.getText().toString().length());
        });
        // Loads mTyIntentVal, which showStateTip, onNextClick and the dialogs all read.
        setInitView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on return from the location or Wi-Fi settings screen, so the checks resume from
        // whatever is still off.
        showStateTip();
    }

    /**
     * Order for AP and EZ: GPS, then Wi-Fi, then a notice (the Wi-Fi notice for AP, the Bluetooth
     * notice for EZ). Order for BLE: GPS, Wi-Fi, Bluetooth, then the Bluetooth notice. Any other
     * mode shows nothing. Each notice appears while its SharedPref flag, which defaults to true,
     * has not been cleared by showStepTip.
     */
    private void showStateTip(){
        if(TextUtils.equals(mTyIntentVal.getNetMode(),"AP")
            || TextUtils.equals(mTyIntentVal.getNetMode(),"EZ")){
            if(!WifiGlobalManager.getInstance().getGpsIsOpen()){
                showOpenTip("TYPE_GPS",true);
                return;
            }

            // Wi-Fi counts as off only when both the system and the receiver flag say so.
            if(!WifiGlobalManager.getInstance().isEnable() && !mWifiOpenState){
                showOpenTip("TYPE_WIFI",true);
                return;
            }
            //AP模式显示Wi-Fi注意事项，否则显示蓝牙注意事项
            if(TextUtils.equals(mTyIntentVal.getNetMode(),"AP")){
                if(SharedPref.getInstance().getBoolean("SHOW_AP_CONNECT_NOTICE",true)){
                    showStepTip("TYPE_WIFI");
                    return;
                }
            }else {
                if(SharedPref.getInstance().getBoolean("SHOW_BLUETOOTH_CONNECT_NOTICE",true)){
                    showStepTip("TYPE_BLUETOOTH");
                    return;
                }
            }
        }else if(TextUtils.equals(mTyIntentVal.getNetMode(),"BLE")){
            if (!WifiGlobalManager.getInstance().getGpsIsOpen()) {
                showOpenTip("TYPE_GPS",true);
                XLog.d("当前的GPS状态：" + WifiGlobalManager.getInstance().getGpsIsOpen());
                return;
            }
            if (!WifiGlobalManager.getInstance().isEnable() && !mWifiOpenState) {
                showOpenTip("TYPE_WIFI",true);
                return;
            }
            if (!BleManager.getInstance().isBlueEnable() && !mBlueToothOpenState) {
                showOpenTip("TYPE_BLUETOOTH",true);
                return;
            }

            if(SharedPref.getInstance().getBoolean("SHOW_BLUETOOTH_CONNECT_NOTICE",true)){
                showStepTip("TYPE_BLUETOOTH");
                return;
            }
        }
    }
    private void setInitView() {
        // The device name and subclass used across this page come from this value.
        mTyIntentVal = TyBleManagerUtils.getInstance().getTyIntentVal();
        mTvConnectHint.setText(String.format(Locale.getDefault(),"请选择家庭Wi-Fi，让%s能连接网络",mTyIntentVal.getDevName()));
        WifiGlobalManager.getInstance().startScan();
        initSsidAndPass();
        loadingComplete();
    }

    /**
     * @desc  初始化Ssid相关
     */
    private void initSsidAndPass() {
        // Prefills the form from the phone's current connection. An empty SSID, or one equal to
        // getSubclass(), leaves the form empty, so that network is not offered as the home Wi-Fi.
        if (WifiGlobalManager.getInstance().getWifiManager().getConnectionInfo() != null) {
            String curSsid = WifiGlobalManager.getInstance().getSSID();
            if (TextUtils.isEmpty(curSsid) || curSsid.equals(mTyIntentVal.getSubclass())) {
                return;
            }
            mTvWifiname.setText(curSsid);
            //如果当前连接的是开放式wifi
            if (WifiGlobalManager.getInstance().isCurWifiOpen()) {
                hidePwdArea(true);
                mIsOpenWifi = true;
            }
            // Must come after the name is set, because showSavedPwd looks up the password by the
            // text in mTvWifiname.
            showSavedPwd();
            //判断当前是否是5G环境
            if (WifiGlobalManager.getInstance().isWifi5G()) {
                // Reuses the low-signal views for the 5G hint; picking a network in openWifiDialog
                // resets the text to the low-signal hint.
                mTvLowSign.setText(getString(R.string.wifi_5g_hint));
                mTvLowSign.setVisibility(View.VISIBLE);
                mIvLowSign.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_connect_family_wifi;
    }

    /**
     * @desc 处理点击事件
     */
    @OnClick({R.id.ll_wifi, R.id.bt_next, R.id.iv_help})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.iv_help:
                Router.newIntent(this).to(CommonTipActivity.class).launch();
                break;
            case R.id.ll_wifi:
                openWifiDialog();
                break;
            case R.id.bt_next:
                //下一步
                onNextClick();
                break;
        }
    }

    /**
     * @desc 重写返回键
     */
    public void onBackPressed() {
        // Does not call super; it leaves through goBackAddPage(2), the same as the title bar back
        // action.
        ActivityUtils.goBackAddPage(2);
    }

    /**
     * @desc 监听wifi和蓝牙打开变化
     */
    private class WifiAndBlueStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra defaults to DISABLING, which sets the flag false.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLING);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_ENABLING://2
                        XLog.d("WIFI_STATE_ENABLING");
                         mWifiOpenState = true;
                        break;
                    case WifiManager.WIFI_STATE_ENABLED://3
                        XLog.d( "WIFI_STATE_ENABLED");
                         mWifiOpenState = true;
                        //初始化Ssid相关
                        if(TextUtils.isEmpty(mTvWifiname.getText())){
                            initSsidAndPass();
                        }
                        // Closes the Wi-Fi open-request dialog if it is the one showing.
                        dismissDilaog("TYPE_WIFI");
                        break;
                    case WifiManager.WIFI_STATE_DISABLING://0
                        XLog.d("WIFI_STATE_DISABLING");
                         mWifiOpenState = false;
                        break;
                    case WifiManager.WIFI_STATE_DISABLED://1
                        XLog.d("WIFI_STATE_DISABLED");
                         mWifiOpenState = false;
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN://4
                        XLog.d("WIFI_STATE_UNKNOWN");
                         mWifiOpenState = false;
                        break;
                }
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra gives ERROR, which matches no case and leaves the flag
                // unchanged.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    case BluetoothAdapter.STATE_OFF://10
                        XLog.d( System.currentTimeMillis() + "--STATE_OFF");
                        mBlueToothOpenState = false;
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON://11
                        XLog.d( System.currentTimeMillis() + "--STATE_TURNING_ON");
                        mBlueToothOpenState = true;
                        break;
                    case BluetoothAdapter.STATE_ON://12
                        XLog.d( System.currentTimeMillis() + "--STATE_ON");
                        mBlueToothOpenState = true;
                        dismissDilaog("TYPE_BLUETOOTH");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF://13
                        XLog.d( System.currentTimeMillis() + "--STATE_TURNING_OFF");
                        mBlueToothOpenState = false;
                        break;
                }
            }
        }
    }

    /**
     * @desc 注册蓝牙和wifi状态监听器
     */
    private void registerBluetoothStatusReceiver() {

        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        // Unregistered in onDestroy; the filter covers only these two actions, so the receiver
        // only sees these broadcasts.
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * @desc 进入下一步
     */
    private void goToNextStep() {
        Router.newIntent(this)
                .to(TyBindActivity.class)
                .launch();
    }

    /**
     * @desc 下一步按钮点击事件
     */
    private void onNextClick() {
        // Checks run in order: a name is present, then for secured networks the password is
        // non-empty and at least 8 characters (a 7-character one is rejected), then Wi-Fi is on,
        // then Bluetooth is on in BLE mode only.
        if (TextUtils.isEmpty(mTvWifiname.getText().toString())) {
            showToast(String.format(Locale.getDefault(),"请选择%s要连接的Wi-Fi", mTyIntentVal.getDevName()));
            return;
        }
        if (!mIsOpenWifi && TextUtils.isEmpty(mEtPassword.getText().toString())) {
            showToast("请输入密码");
            return;
        }
        if (!mIsOpenWifi && !TextUtils.isEmpty(mEtPassword.getText().toString()) && mEtPassword.getText().toString().length() < 8) {
            showToast("密码不能低于8位");
            return;
        }
        //如果WIFI未打开
        mWifiOpenState = WifiGlobalManager.getInstance().isEnable();
        if (!WifiGlobalManager.getInstance().isEnable() && !mWifiOpenState) {
            showOpenTip("TYPE_WIFI",true);
            return;
        }
        //如果当前是通过蓝牙配网的方式，但是蓝牙却没有打开
        mBlueToothOpenState = BleManager.getInstance().isBlueEnable();
        if (TextUtils.equals(mTyIntentVal.getNetMode(),"BLE") && !BleManager.getInstance().isBlueEnable() && !mBlueToothOpenState) {
            showOpenTip("TYPE_BLUETOOTH",true);
            return;
        }

        // Stores the password only when the box is ticked; showSavedPwd later reads it back by
        // network name.
        if(mCbPassword.isChecked()){
            WifiGlobalManager.getInstance().saveWifiInfo(mTvWifiname.getText().toString(), mEtPassword.getText().toString());
        }

        // Stores the selection before TyBindActivity starts.
        saveSelectWifiInfo();
        goToNextStep();
    }

    /** 
     * @desc: 保存选中的wifi信息
     */
    private void saveSelectWifiInfo() {
        // Records that a hotspot was not chosen, then hands over the name, password and MAC, which
        // may be null.
        SharedPref.getInstance().putBoolean("THIRD_BIND_SELECT_USE_HOTSPOT", false);
        InNetStatUtil.get().setWifiRouterInfo(mTvWifiname.getText().toString(), mEtPassword.getText().toString(), mSelectRouterMac);
    }

    private void dismissDilaog(String type){
        // Dismisses only a showing dialog whose tag matches, so a Bluetooth broadcast cannot close
        // a GPS or Wi-Fi request.
        if(mShowBleOrWifiFragment!=null&&mShowBleOrWifiFragment.getDialog()!=null&&mShowBleOrWifiFragment.getDialog().isShowing()&&mShowBleOrWifiFragment.getTag().equals(type)){
            mShowBleOrWifiFragment.dismiss();
        }
    }

    /**
     * @desc 显示请求打开操作的对话框
     */
    private void showOpenTip(String type, boolean needNext) {
        // A new dialog is made on each call. Confirming Wi-Fi goes to openWifi, Bluetooth enables
        // the adapter and polls, and GPS closes the dialog and opens the location settings, where
        // onActivityResult resumes the checks. Cancelling finishes the whole activity.
        mShowBleOrWifiFragment = new OpenBluetoothWifiFragment();
        Bundle bundle = new Bundle();
        mShowBleOrWifiFragment.setCallBack(new OpenBluetoothWifiFragment.CallBack() {
            @Override
            public void onClick() {
                switch (type) {
                    case "TYPE_WIFI":
                        openWifi(mShowBleOrWifiFragment, needNext);
                        break;
                    case "TYPE_BLUETOOTH":
                        BleManagerUtils.getInstance().enableBle();
                        checkStateDelay("TYPE_BLUETOOTH",mShowBleOrWifiFragment, needNext);
                        break;
                    case "TYPE_GPS":
                        mShowBleOrWifiFragment.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, QEQUEST_CODE_OPEN_GPS);
                        break;
                }
            }

            @Override
            public void onCancle() {
                finish();
            }
        });
        bundle.putString("TYPE", type);
        mShowBleOrWifiFragment.setArguments(bundle);
        mShowBleOrWifiFragment.show(getSupportFragmentManager(), type);
    }

    /**
     * @desc  打开wifi
     * @param needNext 检查通过后是否重新检查状态
     */
    private void openWifi( OpenBluetoothWifiFragment fragment,boolean needNext) {
        // Up to API 28 the app switches Wi-Fi on itself and polls for the result; on newer
        // versions it opens the Wi-Fi settings and relies on onActivityResult to re-check.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            WifiGlobalManager.getInstance().openWifi();
            checkStateDelay("TYPE_WIFI",fragment, needNext);
        } else {
            startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), QEQUEST_CODE_OPEN_GPS);
            fragment.dismiss();
        }
    }

    /**
     * @desc 检查状态
     * @param type 检查蓝牙或是wifi状态
     * @param needNext 检查通过后是否重新检查状态
     */
    private void checkStateDelay(String type, OpenBluetoothWifiFragment fragment, boolean needNext){
        // Ticks after 1, 2 and 3 s; take(3) passes ticks 0, 1 and 2, which map to 3, 2 and 1 and
        // are not otherwise used. On each tick the matching flag is tested, and once it is true
        // reCheck stops the polling. If the flag stays false for all three ticks, doOnComplete
        // only hides the loading dialog and the open-request dialog stays up.
        mInterval = Observable.interval(1, TimeUnit.SECONDS);
        mSubscribe = mInterval
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .take(3)
                .map(aLong -> 3 - aLong)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading dialog appears as soon as polling starts.
                        showLoadingDialog(type.equals("TYPE_WIFI")?"Wi-Fi状态检测中...":"蓝牙状态检测中...");
                    }
                })
                .doOnComplete(()-> dissmissLoadingDialog())
                .subscribe(aLong -> {
                    if (type.equals("TYPE_WIFI")){
                        if (mWifiOpenState) {
                            reCheck(fragment,needNext);
                        }
                    }else if(type.equals("TYPE_BLUETOOTH")){
                        if (mBlueToothOpenState){
                            reCheck(fragment,needNext);
                        }
                    }
                }, e -> XLog.d("连接设备的AP热点出现异常：" + e.getMessage()));
    }

    /**
     * @desc 打开蓝牙或wifi之后重新检查
     */
    private void reCheck(OpenBluetoothWifiFragment fragment, boolean needNext) {
        // Disposing stops the remaining ticks, so doOnComplete never runs and the loading dialog
        // has to be dismissed here.
        mSubscribe.dispose();
        fragment.dismiss();
        dissmissLoadingDialog();
        // Every shown path passes true, so a successful switch always leads back into showStateTip
        // for the next check.
        if(needNext){
            showStateTip();
        }
    }

    /**
     * @desc 显示注意事项对话框
     */
    private void showStepTip(String type) {
        BindStepNoticeFragment bindStepNoticeFragment = new BindStepNoticeFragment();
        Bundle bundle = new Bundle();
        // The callback gets the notice type and a flag; when the flag is true, the matching
        // SharedPref key is cleared so showStateTip skips that notice from then on.
        bindStepNoticeFragment.setCallBack((value, needNext) -> {
            bindStepNoticeFragment.dismiss();
            if(value.equals("TYPE_WIFI")){
                if(needNext){
                    SharedPref.getInstance().putBoolean("SHOW_AP_CONNECT_NOTICE",false);
                }
            }else if(value.equals("TYPE_BLUETOOTH")){
                if(needNext){
                    SharedPref.getInstance().putBoolean("SHOW_BLUETOOTH_CONNECT_NOTICE",false);
                }
            }
        });
        bundle.putString("TYPE", type);
        bundle.putString("DEVICE_TYPE", mTyIntentVal.getDevName());
        bindStepNoticeFragment.setArguments(bundle);
        bindStepNoticeFragment.show(getSupportFragmentManager(), "show");
    }

    /**
     * @desc 家庭wifi列表对话框
     */
    private void openWifiDialog() {
        // The subclass is handed to the list dialog, the same value initSsidAndPass uses to skip
        // the current network.
        WifiListFragment wifiListFragment = new WifiListFragment(mTyIntentVal.getSubclass());
        wifiListFragment.setCallBack(new WifiListFragment.CallBack() {
            @Override
            public void onItemClick(WifiInfoItem wifiInfoItem) {
                mTvWifiname.setText(wifiInfoItem.getName());
                mSelectRouterMac = wifiInfoItem.getMac();
                // An unencrypted network hides the password area and clears the box; an encrypted
                // one shows it and fills in any saved password.
                if (!wifiInfoItem.isEncryption()) {
                    hidePwdArea(true);
                    mIsOpenWifi = true;
                    mEtPassword.setText("");
                } else {
                    hidePwdArea(false);
                    mIsOpenWifi = false;
                    showSavedPwd();
                }
                mTvLowSign.setText(getString(R.string.wifi_sign_low_hint));
                mBtNext.setEnabled(true);
                // A signal value below 3, for example 2, shows the low-signal hint; 3 or more
                // hides it.
                mTvLowSign.setVisibility(wifiInfoItem.getWifiSign() < 3 ? View.VISIBLE : View.GONE);
                mIvLowSign.setVisibility(wifiInfoItem.getWifiSign() < 3 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onHotSpotClcik() {
            }
        });
        Bundle bundle = new Bundle();
        // The hotspot entry is turned off, which is why onHotSpotClcik has no body.
        bundle.putBoolean(WifiListFragment.SHOWHOTSPOT, false);
        wifiListFragment.setArguments(bundle);
        wifiListFragment.show(getSupportFragmentManager(), "show");
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerBluetoothStatusReceiver in bindEvent and stops any polling still
        // running.
        unregisterReceiver(mReceiver);
        if (mSubscribe != null) {
            mSubscribe.dispose();
        }
        super.onDestroy();
    }

    /**
     * @desc 显示Wi-Fi上次保存的密码
     */
    private void showSavedPwd() {
        // null when nothing was saved (a "" default made every network count as saved, so the page
        // went on by itself with the password box empty). mIsSavedWifi lets initData advance
        // without a tap.
        String savedWifiPwd = WifiGlobalManager.getInstance().getSavedWifiPwd(mTvWifiname.getText().toString(), null);
        mIsSavedWifi = savedWifiPwd!=null;
        // With null, the box shows as empty.
        mEtPassword.setText(savedWifiPwd);
    }

    /**
     * @param no 为true时,将无密码布局展示,并将密码布局隐藏, false反之
     * @desc 是否显示无密码布局
     */
    private void hidePwdArea(boolean no) {
        // true shows the no-password label and hides the password box, the save checkbox and the
        // second divider; false does the reverse.
        mTvNopwd.setVisibility(no ? View.VISIBLE : View.GONE);
        mLlPwd.setVisibility(no ? View.GONE : View.VISIBLE);
        mLlSavepwd.setVisibility(no ? View.GONE : View.VISIBLE);
        mDeviderLine2.setVisibility(no ? View.GONE : View.VISIBLE);
    }
}
