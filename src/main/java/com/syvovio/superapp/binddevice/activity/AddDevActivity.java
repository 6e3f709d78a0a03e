/*
 * Runs the add-device screen: a three-page pager (auto discovery, QR scan, manual entry) whose
 * first page is fed by several discovery sources at once. Bluetooth, WLAN and Tuya BLE scan
 * callbacks, plus MQTT command and online/offline listeners, fill shared maps keyed by serial or
 * MAC, and the maps are shown through the auto-find fragment's deviceListChanged. The keepActive
 * flag, set true in onResume and cleared in onPause, gates most callbacks and every sendCommand.
 * One Handler runs all timed work: gateway initialisation after a family-device request, scan
 * retries, the not-found tip and bind timeouts. Binding goes through the light gateway (MQTT bind
 * command, then HTTP bind) or the BW gateway (HTTP bind), and both paths end in bindResult, which
 * opens the result screen.
 */
package com.syvovio.superapp.binddevice.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.blankj.rxbus.RxBus;
import com.syvovio.base.util.Cst;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.tuyabind.TyDeviceInfo;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.ChildDeviceInfo;
import com.syvovio.superapp.binddevice.bean.Children;
import com.syvovio.superapp.binddevice.bean.JumpAutoScanEvent;
import com.syvovio.superapp.binddevice.bean.ZigBeeDev;
import com.syvovio.superapp.binddevice.bean.ZigBeeInfo;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.BaiWeiComm;
import com.syvovio.superapp.binddevice.utils.BleManagerUtils;
import com.syvovio.superapp.binddevice.utils.CommonDialog;
import com.syvovio.superapp.binddevice.utils.GatewayUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.PermissionUtil;
import com.syvovio.superapp.binddevice.utils.ThirdDevUtils;
import com.syvovio.superapp.binddevice.utils.TyBleManagerUtils;
import com.syvovio.superapp.binddevice.utils.WifiGlobalManager;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.main.CommonWebActivity;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.InNetStatUtil;
import com.syvovio.superapp.utility.PhoneDeviceUtil;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.syvovio.superapp.utility.router.Router;
import com.syvovio.superapp.widget.MainViewPager;
import com.ralrazo.bean.DeviceInfo;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.ResponseBean;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.OnDeviceOnlineListener;
import com.tuya.smart.sdk.config.ble.api.bean.BLEScanBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * @Description: 添加设备
 */
public class AddDevActivity extends BaseActivity {

    private static final String TAG = "AddDevActivity";

    /**
     * Used as a Handler message code, not as a duration; handling it stops the auto-find
     * fragment's scan unless the activity is already destroyed.
     */
    public static final int devFindTimeout = 90;
    /**
     * Message codes for initGateway: 201 initialises the light, BW and HM gateways together, while
     * 202, 203 and 204 each initialise only one of them.
     */
    public static final int initGatewayMsg = 201;
    public static final int initLightGatewayMsg = 202;
    public static final int initBWGatewayMsg = 203;
    public static final int initHMGatewayMsg = 204;
    /**
     * Static, so it is shared by every instance; initView resets it to -1. Each zb_net_open reply
     * overwrites it, and the zigbee dialog is shown only when status 1 arrives while it still
     * holds -1, that is, on the first such reply since the screen was built.
     */
    public static int mBWGateWayStatus = -1;
    /**
     * Request code for the system enable-Bluetooth prompt; onActivityResult reacts to it by also
     * opening WLAN when WLAN is off.
     */
    public static final int REQUEST_ENABLE_BT = 1111; // 开启蓝牙请求码
    /**
     * svgaStartMsg is posted 3 s after location permission is granted and shows the not-found tip;
     * that handler then posts svgaStopMsg 23 s later to hide it again.
     */
    public static final int svgaStartMsg = 301;
    public static final int svgaStopMsg = 302;
    /*************************************************
     **************** ************
     * 顶部tab
     */
    ConstraintLayout clTabContainer;
    /**
     * Once true, requestPermission returns at once, so a refused location permission is not asked
     * again on later onStart calls for the life of this activity.
     */
    boolean isPermissionRejected = false;
    /**
     * Set as soon as the permission callback has run, whatever the answer.
     */
    boolean isPermissionApply = false;

    // 自动搜索设备列表
    public AddDevAutoFindFragment findBluetoothDeviceFragment;
    /**
     * Loaded in initLightGateway from GatewayUtils.getGateway; null when none exists, and
     * sendCommand, the MQTT handler and bindBTHDev all depend on it being set.
     */
    public Device lightGateway;
    /**
     * Loaded in initBWGateway; zb_OnOff does nothing while it is null, and bindZigBeeDev reads its
     * serial without a null check.
     */
    public Device bwGateway;
    // 白位网关的子设备列表
    public SparseArray<ZigBeeDev> zbIdArr;
    /**
     * Checked before showing a new Bluetooth child from opcode 4; clearData(0) and clearData(1)
     * empty it, and refreshDevUI sends its values, not its keys, to the fragment.
     */
    public Map<String, String> btDevMap;   // 存放蓝牙子设备列表
    // 存放百位网关子设备,  key是mac地址，value是该mac设备下对应的子设备通道信息缓存
    public Map<String, SparseArray<ZigBeeInfo>> zbDevMap;
    /**
     * bindZigBeeDev looks up the model of a device's first channel here to copy the key number
     * into the bind request.
     */
    public Map<String, Children> allChildDevMap;  // 子设备型号信息缓存
    // 存放百位网关的sn列表
    public Map<String, String> zbGatewayMap;
    /**
     * Same role as zbGatewayMap for HM gateways, checked in the online handler and cleared on
     * offline.
     */
    public Map<String, String> hmGatewayMap;
    // 存放第三方设备信息
    public Map<String, DeviceInfo> thirdDevMap;
    /**
     * Filled through TyBleManagerUtils.getAllDevConfig from each Tuya scan result and read back by
     * getYuyaDevInfo.
     */
    public Map<String, TyDeviceInfo> tuyaDevMap;
    /**
     * Passed to every getAllDevConfig call together with the per-source map; only clearData(0)
     * empties it, and noDevFound does not count it.
     */
    private HashMap<String, String> allFoundSnMap; // 存放所有搜到的设备的sn缓存
    /**
     * One shared request object: cid and family id are set once in initData, and each bind call
     * overwrites the name, icon, serial, MAC and version fields it needs.
     */
    private ChildDeviceInfo bindDevInfo; // 设备绑定信息
    /**
     * Stored before the bind command is sent, so an opcode 5 reply counts only when its Value
     * equals this uuid.
     */
    private String bindUuid; // 设备绑定时的uuid
    /**
     * 注册页面tab
     */
    public MainViewPager viewPager;
    private List<Fragment> fragments;
    private RadioButton rbAutoFound;
    private RadioButton rbBarcodeScan;
    private RadioButton rbManual;
    /*************************************************
     ****************
     * 蓝牙搜索接口
     */
    BleManagerUtils.BleCallBack bleCallBack = new BleManagerUtils.BleCallBack() {
        @Override
        public void onScanFinished(Set<String> snList) {
            if (!keepActive) {
                return;
            }
            HmLogUtil.d(TAG, "蓝牙--SnList: " + JSONArray.toJSON(snList).toString());
            // Restarting the scan from its own finish callback keeps BLE scanning in a loop for as
            // long as ThirdDevUtils reports the BLE auto-scan as enabled.
            if (ThirdDevUtils.getInstance().bleGpsIsOpen()) {
                BleManagerUtils.getInstance().startScan(); // 扫描结束，如果自动扫描功能打开，则继续扫描
            }
        }

        @Override
        public void onScanning(String sn, int rssi) {
            if (!keepActive) return;
            // A reading below Kits.inNetConfig.BLE_SIGNAL never reaches the config lookup: with a
            // threshold of -80, an rssi of -85 is skipped and -70 goes on.
            if (rssi < Kits.inNetConfig.BLE_SIGNAL) return; // 过滤掉信号不好的设备，不再进行网络请求，节约资源
            ThirdDevUtils.getInstance().getAllDevConfig(sn, thirdDevMap, allFoundSnMap, AddDevActivity.this);
        }
    };
    private Animation mTipsShowAnim;
    private Animation mTipsHideAnim;
    private TextView mTvNotFondTips;
    /**
     * Set true in onResume and onStop, false in onPause, stopScan and onDestroy.
     */
    private Boolean keepActive = false;
    /*************************************************
     ****************
     * WiFi监听接口
     */
    WifiGlobalManager.WifiChangeLisenter wifiLisenter = (connectState, snList) -> {
        if (!keepActive) {
            return;
        }
        if (connectState && snList.size() > 0) {
            ThirdDevUtils.getInstance().getAllDevConfig(false, new ArrayList<>(snList), thirdDevMap
                    , allFoundSnMap, this);
        }
        if (ThirdDevUtils.getInstance().wifiGpsIsOpen()) {
            ThirdDevUtils.getInstance().delayStartScan("wifi", 5000); // 扫描WiFi结束，继续扫描
        }
    };
    /**
     * 蓝牙扫描接口
     */
    private TyBleManagerUtils.TuyaBleCallBack tuyaBleCallBack = new TyBleManagerUtils.TuyaBleCallBack() {
        @Override
        public void onScanDevice(BLEScanBean deviceBean) {
            TyBleManagerUtils.getInstance().getAllDevConfig(deviceBean, deviceBean.productId, tuyaDevMap, allFoundSnMap, AddDevActivity.this);
        }
    };

    /**
     * Built with the no-argument constructor during construction, so it runs on the main thread.
     * onDestroy empties its queue and sets it to null, and the send and remove helpers at the end
     * of the class check for null, so messages after destruction are dropped.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case devFindTimeout: { // 搜索超时
                    if (!isDestroyed()) {
                        findBluetoothDeviceFragment.stopScan();
                    }
                    break;
                }
                // startScan posts 101 again every 2 s, so this case forms a retry loop that ends
                // when the MQTT handler removes 101 after the gateway answers OpCode 1, Value 2.
                case 101://开始扫描
                    startScan();
                    break;
                // Reopens the BW zigbee network; the MQTT handler removes a pending 102 once a
                // zb_net_open reply carries time 255.
                case 102: { // 重新打开百位网关
                    cycleOnGateway();
                    break;
                }
                // All four codes fall through to initGateway, which dispatches on the same value.
                case initGatewayMsg:
                case initLightGatewayMsg:
                case initBWGatewayMsg:
                case initHMGatewayMsg: {
                    initGateway(msg.what);
                    break;
                }
                case svgaStartMsg:
                    // The tip appears only on page 0 and only while all six discovery maps are
                    // empty; the hide message is queued 23 s later.
                    if (viewPager.getCurrentItem() == 0 && noDevFound()) {
                        sendEmptyMessageDelayed(svgaStopMsg, 23000);
                        mTvNotFondTips.setVisibility(View.VISIBLE);
                        mTvNotFondTips.startAnimation(mTipsShowAnim);
                    }
                    break;
                case svgaStopMsg:
                    svgaStopHind();
                    break;
                // 20003 is the 60 s bind timeout armed in sendBindCommand, and 20004 is sent when
                // the light gateway drops during a bind; either becomes a failed result whose
                // errCode is the message code.
                case 20003:
                case 20004: {
                    bindResult(false, msg.what);
                    break;
                }
            }
        }
    };
    /**
     * 用户触发发现设备的控件停留时长统计
     */
    private long pageStartTime = 0L;

    private void initView() {
        // Resets the shared static so the first zigbee-open reply of this screen can show its
        // dialog again.
        mBWGateWayStatus = -1;
        viewPager = findViewById(R.id.pager);
        clTabContainer = findViewById(R.id.cl_tab_container);
        rbAutoFound = findViewById(R.id.rb_auto_found);
        rbBarcodeScan = findViewById(R.id.rb_barcode_scan);
        rbManual = findViewById(R.id.rb_manual);
        // Each checked radio button moves the pager, and onPageSelected checks the matching
        // button, so tab taps and swipes stay in sync.
        rbAutoFound.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                viewPager.setCurrentItem(0);

            }
        });
        rbBarcodeScan.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                viewPager.setCurrentItem(1);
            }
        });
        rbManual.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                viewPager.setCurrentItem(2);
            }
        });
        findBluetoothDeviceFragment = new AddDevAutoFindFragment();

        fragments = new ArrayList<>();
        fragments.add(findBluetoothDeviceFragment);
        fragments.add(new AddDevScanQrCodeFragment());
        fragments.add(new AddDevManualFragment());
        // The adapter serves the fragments list created above, so the list order fixes the page
        // numbers used everywhere in this class.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                rbAutoFound.setChecked(position == 0);
                rbBarcodeScan.setChecked(position == 1);
                rbManual.setChecked(position == 2);
                // Page 0 sends 255 to open the BW zigbee network and any other page sends 0 to
                // close it; nothing is sent while bwGateway is null.
                zb_OnOff(position == 0 ? 255 : 0); // 只有在1tab页要开启百位网关的配网功能
                if (position != 0) {
                    mTvNotFondTips.setVisibility(View.GONE);
                    stopBleScan();
                } else {
                    startBleScan();

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With three pages, a limit of 2 keeps every page's fragment alive whichever page is
        // shown, so the auto-find fragment keeps its list while another tab is open.
        viewPager.setOffscreenPageLimit(2);
        mTvNotFondTips = findViewById(R.id.tv_not_fond_dev_tip);


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_dev;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        pageStartTime = System.currentTimeMillis();
        HmLogUtil.d(TAG, "进入添加设备界面");
        // initView must run first because the MQTT listeners registered next read viewPager and
        // findBluetoothDeviceFragment.
        initView();
        MqttManager.getMqttManager().setCommListener(commReceived); // 设备通信监听
        MqttManager.getMqttManager().registerDevOnOfflineListener(scanDevListener); // 上下线监听

        btDevMap = new HashMap<>();

        zbGatewayMap = new HashMap<>();
        hmGatewayMap = new HashMap<>();
        zbDevMap = new HashMap<>();
        allChildDevMap = new HashMap<>();
        zbIdArr = new SparseArray<>();
        bindDevInfo = new ChildDeviceInfo();
        thirdDevMap = new HashMap<>();
        tuyaDevMap = new HashMap<>();
        allFoundSnMap = new HashMap<>();

        bindDevInfo.setCid(UserCenter.getInstance().getUserInfo().getCid()); // 当前登录用户id
        // 设备绑定 家庭Id从本地取
        bindDevInfo.setFamilyId(SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", 0));

        // Subscribes to JumpAutoScanEvent so other screens can switch this pager to a given page.
        registerJumpAutoScanEvent();
        loadingComplete();
        mTipsShowAnim = AnimationUtils.loadAnimation(this, R.anim.anim_tips_show);
        mTipsHideAnim = AnimationUtils.loadAnimation(this, R.anim.anim_tips_hide);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 注册蓝牙、WiFi、涂鸦扫描监听
        BleManagerUtils.getInstance().registerLisenter(bleCallBack);
        WifiGlobalManager.getInstance().registerWifiChangeLisenter(wifiLisenter);
        TyBleManagerUtils.getInstance().registerLisenter(tuyaBleCallBack);
        // While the GO_TO_NET_PAIR_HELP flag is set, the help page opens with request code
        // Cst.ADD_MANUAL and the permission chain is skipped; nothing here clears the flag.
        if (SharedPref.getInstance().getBoolean("GO_TO_NET_PAIR_HELP", false)) {
            goToNetPairHelp(Cst.ADD_MANUAL);
        } else {
            requestPermission();
        }
    }

    /**
     * Stores a JSON object with uiKey NET_PAIR_HELP under TO_CUSTOM_UI_DATA before launching the
     * web activity, whose result comes back through onActivityResult.
     */
    public void goToNetPairHelp(int requestCode) {
        JSONObject jsonObject = JsonUtil.getJsonObject();
        JsonUtil.put(jsonObject, "uiKey", "NET_PAIR_HELP");
        SharedPref.getInstance().putString("TO_CUSTOM_UI_DATA", jsonObject.toString());
        Router.newIntent(this)
                .to(CommonWebActivity.class)
                .requestCode(requestCode)
                .launch();
    }

    /**
     * On refusal the tab bar is hidden and no later onStart asks again; on grant, the not-found
     * tip is armed for 3 s and the GPS, then WLAN and Bluetooth checks follow.
     */
    private void requestPermission() {
        if (isPermissionRejected) return;
        PermissionUtil.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, (granted, neverAsks) -> {
            isPermissionApply = true;
            if (!granted) {
                isPermissionRejected = true;
                clTabContainer.setVisibility(View.GONE);
            } else {
                sendEmptyMessageDelayed(svgaStartMsg, 3 * 1000);
                requestGPSSwitch();
            }
        });
    }

    //检测GPS位置定位，并弹出设置对话框引导用户到系统设置中开启GPS位置定位。
    private void requestGPSSwitch() {
        // When GPS is off the dialog cannot be cancelled: cancel goes on to the WLAN and Bluetooth
        // check, while the open button goes to GPS settings without running that check.
        if (!PhoneDeviceUtil.isGpsSwitchOpen(this)) {
            View rootView = LayoutInflater.from(AddDevActivity.this).inflate(R.layout.dialog_confirm, null);
            TextView title = rootView.findViewById(R.id.confirm_title);
            title.setTextSize(16);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setTextColor(getResources().getColor(R.color.color_333333));
            title.setText("自动扫描功能需开启手机定位服务才可使用。");
            TextView content = rootView.findViewById(R.id.confirm_content);
            content.setVisibility(View.GONE);
            TextView cancel = rootView.findViewById(R.id.dialog_cancel);
            cancel.setTextSize(16);
            cancel.setTextColor(getResources().getColor(R.color.color_333333));
            TextView reset = rootView.findViewById(R.id.dialog_reset);
            reset.setTextSize(16);
            reset.setTextColor(getResources().getColor(R.color.white));
            reset.setText("去开启");
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.comm_dialog_radius12)
                    .setCancelable(false)
                    .setView(rootView);
            AlertDialog alertDialog = builder.create();
            cancel.setOnClickListener(v -> {
                alertDialog.dismiss();
                requestWlanAndBle();
            });
            reset.setOnClickListener(v -> {
                PhoneDeviceUtil.gotoGpsSettings(AddDevActivity.this);
                alertDialog.dismiss();
            });
            alertDialog.show();
            // The window dim is set to 0.6 after show, on the dialog's own window.
            Window window = alertDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.dimAmount = 0.6f;
                window.setAttributes(lp);
            }
        } else {
            requestWlanAndBle();
        }
    }

    /**
     * Builds one prompt for whatever is off: both off gives WLAN和蓝牙, only Bluetooth off gives 蓝牙,
     * only WLAN off gives WLAN; with both on the title stays null and no dialog is shown.
     */
    private void requestWlanAndBle() {
        boolean isBluetoothOpen = PhoneDeviceUtil.isBluetoothSwitchOpen();
        boolean isWifiOpen = PhoneDeviceUtil.isWifiSwitchOpen(this);
        String title = null;
        if (!isBluetoothOpen && !isWifiOpen) {
            title = getString(R.string.add_dev_switch_open_title, "WLAN和蓝牙");
        } else if (!isBluetoothOpen) {
            title = getString(R.string.add_dev_switch_open_title, "蓝牙");
        } else if (!isWifiOpen) {
            title = getString(R.string.add_dev_switch_open_title, "WLAN");
        }
        // 蓝牙或WLAN未开启，弹框提示开启
        if (!TextUtils.isEmpty(title)) {
            View rootView = LayoutInflater.from(AddDevActivity.this).inflate(R.layout.dialog_confirm, null);
            TextView titleTv = rootView.findViewById(R.id.confirm_title);
            titleTv.setTextSize(16);
            titleTv.setTextColor(getResources().getColor(R.color.color_333333));
            titleTv.setText(title);
            TextView content = rootView.findViewById(R.id.confirm_content);
            content.setVisibility(View.GONE);
            TextView cancel = rootView.findViewById(R.id.dialog_cancel);
            cancel.setTextSize(16);
            cancel.setTextColor(getResources().getColor(R.color.color_333333));
            TextView reset = rootView.findViewById(R.id.dialog_reset);
            reset.setTextSize(16);
            reset.setTextColor(getResources().getColor(R.color.white));
            reset.setText("开启");
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.comm_dialog_radius12)
                    .setCancelable(false)
                    .setView(rootView);
            AlertDialog alertDialog = builder.create();
            cancel.setOnClickListener(v -> alertDialog.dismiss());
            reset.setOnClickListener(v -> {
                alertDialog.dismiss();
                // Bluetooth is asked for first; when it was off, WLAN is then opened from
                // onActivityResult after the Bluetooth prompt returns.
                if (!isBluetoothOpen) {
                    openBluetooth();
                } else if (!isWifiOpen) {
                    PhoneDeviceUtil.openWifi(AddDevActivity.this);
                }
            });
            alertDialog.show();
            Window window = alertDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.dimAmount = 0.6f;
                window.setAttributes(lp);
            }
        }
    }

    /**
     * Starts the system enable-Bluetooth request; its result arrives in onActivityResult with
     * REQUEST_ENABLE_BT.
     */
    public void openBluetooth() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }

    /**
     * Shows the tab bar that a refused location permission hid.
     */
    public void showTabContainer() {
        clTabContainer.setVisibility(View.VISIBLE);
    }

    /*************************************************************************************************
     **************** ******************发现设备抛出回调的方法******
     */
    // 查找第三方设备
    private void findThirdDev() {
        // The cached WLAN and BLE serials are merged into one list and passed with true as the
        // first argument, whereas the WLAN listener passes false.
        Set<String> wifiList = WifiGlobalManager.getInstance().getSnList(); // 获取一下缓存的wifi
        HmLogUtil.d(TAG, "获取一下缓存的WiFi列表：" + wifiList);
        Set<String> bleSnList = BleManagerUtils.getInstance().getSnList(); // 获取一下缓存的蓝牙
        HmLogUtil.d(TAG, "获取一下缓存的蓝牙列表：" + bleSnList);
        wifiList.addAll(bleSnList);
        ThirdDevUtils.getInstance().getAllDevConfig(true, new ArrayList<>(wifiList), thirdDevMap, allFoundSnMap, this);
    }

    /**
     * Saves the device's find way when the serial is known and then reports result type 1;
     * bindTuyaDev reports type 5, and a scan result defaults to type 2.
     */
    public void bindThirdDev(String SN) {
        DeviceInfo device = thirdDevMap.get(SN);
        if (device != null) {
            // 保存配网方式
            SharedPref.getInstance().putString("FIND_WAY", device.getFindWay());
        }
        setAddResult(SN, 1);
    }

    public void bindTuyaDev(String SN) {
        setAddResult(SN, 5);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // keepActive must be true before reScan and the gateway init, or the scan callbacks and
        // sendCommand would drop everything.
        keepActive = true;
        reScan();
        // Requests the family device list and runs the all-gateway init 600 ms later.
        getFamilyDev(initGatewayMsg);
    }

    public void reScan() {
        // clearData(0) empties every discovery map and the fragment list before the cached serials
        // are looked up again.
        clearData(0);
        findThirdDev();
        startBleScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        keepActive = false;
        stopBleScan(); // 关闭蓝牙扫描
        if (mHandler != null) {
            // 20 ms later, if this activity is no longer on top, the stay on the auto-discovery
            // page is reported from pageStartTime, or from the base class's mStartTime when that
            // is 0, and pageStartTime is reset so onRestart starts a new period.
            mHandler.postDelayed(() -> {
                if (!ActivityUtils.isTopActivity(getClass(), this)) {
                    long startTime = pageStartTime <= 0 ? mStartTime : pageStartTime;
                    InNetStatUtil.get().setPageRouterInfo("Autodiscover", startTime);
                    pageStartTime = 0;
                }
            }, 20);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (pageStartTime == 0) {
            pageStartTime = System.currentTimeMillis();
        }
    }

    /*************************************************************************************************
     **************** ******************启动扫描 *******
     */
    // 开始蓝牙扫描
    private void startBleScan() {
        // Starts the generic BLE manager and the Tuya BLE manager together; stopBleScan stops
        // both.
        HmLogUtil.d(TAG, "startBleScan");
        BleManagerUtils.getInstance().startScan();
        TyBleManagerUtils.getInstance().startScan();
    }

    // 关闭蓝牙扫描
    private void stopBleScan() {
        BleManagerUtils.getInstance().stopScan();
        TyBleManagerUtils.getInstance().stopScan();
    }

    // 开始扫描
    private void startScan() {
        // Sends OpCode 1, Value 2 to the light gateway and posts 101 2 s later, which calls this
        // method again; the retry goes on until the gateway's matching reply removes 101.
        sendCommand("1", "2");
        sendEmptyMessageDelayed(101, 2000);
    }

    // 停止扫描
    private void stopScan() {
        // The stop command is sent before keepActive is cleared, because sendCommand sends nothing
        // once keepActive is false.
        sendCommand("1", "0");
        keepActive = false;
    }

    /**
     * 发送指令
     */
    public void sendCommand(String opCode, String value) {
        // Returns quietly while the screen is inactive or no light gateway is known.
        // sendCommand("1","2"), for example, sends an object carrying DeviceType 1, OpCode 1,
        // Value 2 over MQTT to the light gateway's serial.
        if (!keepActive || lightGateway == null) return;
        JSONObject jsonObject = JsonUtil.getJsonObject();
        JsonUtil.put(jsonObject, "DeviceType", "1");
        JsonUtil.put(jsonObject, "OpCode", opCode);
        JsonUtil.put(jsonObject, "Value", value);
        HmLogUtil.d(TAG, "---sendCommand--" + jsonObject.toString());
        MqttManager.getMqttManager().sendCommand(jsonObject.toString(), lightGateway.getSn());
    }

    // 发送绑定指令
    public void sendBindCommand(String opCode, String uuid, String name, String icon) {
        // The uuid is stored before the command goes out so the opcode 5 reply can be matched;
        // name, icon and uuid are kept for the HTTP bind that follows a successful reply.
        bindUuid = uuid;
        sendCommand(opCode, uuid);
        showLoadingDialog("添加设备中...");
        bindDevInfo.setName(name);
        bindDevInfo.setUuidValue(uuid);
        bindDevInfo.setIcon(icon);
        // Arms the 60 s timeout; the MQTT handler removes it when the matching opcode 5 reply
        // arrives.
        sendEmptyMessageDelayed(20003, 60 * 1000);
    }

    /**
     * Returns null for a serial the Tuya scan has not reported.
     */
    public TyDeviceInfo getYuyaDevInfo(String sn) {
        return tuyaDevMap.get(sn);
    }

    /**
     * 判断是否搜到设备
     */
    private boolean noDevFound() {
        // True only when all six discovery maps are empty; allFoundSnMap and zbIdArr are not
        // counted.
        return btDevMap.size() == 0 && zbDevMap.size() == 0 && zbGatewayMap.size() == 0 && hmGatewayMap.size() == 0 && thirdDevMap.size() == 0 && tuyaDevMap.size() == 0;
    }

    private void svgaStopHind() {
        mTvNotFondTips.setVisibility(View.GONE);
        mTvNotFondTips.startAnimation(mTipsHideAnim);
    }

    /*************************************************************************************************
     **************** ******************初始化百位网关 *******
     */
    private void initGateway(int what) {
        HmLogUtil.d(TAG, "--initGateway--" + what);
        // Code 201 initialises all three gateways in order light, BW, HM; each other code
        // initialises only its own gateway.
        if (initGatewayMsg == what) {
            initLightGateway();
            initBWGateway();
            initHMGateway();
        } else if (initLightGatewayMsg == what) { // 初始化灯控网关
            initLightGateway();
        } else if (initBWGatewayMsg == what) { // 初始化百位网关
            initBWGateway();
        } else if (initHMGatewayMsg == what) {
            initHMGateway();
        }
    }

    /**
     * 初始化灯控网关
     */
    private void initLightGateway() {
        lightGateway = GatewayUtils.getGateway("LIGHT_GATEWAYS");
        // An offline gateway is only stored; scanDevListener starts the scan when that gateway
        // comes online.
        if (lightGateway != null && lightGateway.isOnLine()) {
            startScan();
        }
    }

    /**
     * 初始化百位网关
     */
    private void initBWGateway() {
        if (findBluetoothDeviceFragment != null) {
            // The fragment is refreshed before bwGateway is reloaded, and the zigbee network is
            // opened only when the gateway is online.
            findBluetoothDeviceFragment.refreshBWGateway();
        }
        bwGateway = GatewayUtils.getGateway("FAMILY_BWGATEWAYS");
        if (bwGateway != null && bwGateway.isOnLine()) {
            cycleOnGateway();
        }
    }

    // 回显海美迪网关
    private void initHMGateway() {
        if (findBluetoothDeviceFragment != null) {
            findBluetoothDeviceFragment.refreshHMGateway();
        }
    }

    /**
     * 循环打开百位网关
     */
    private void cycleOnGateway() {
        // Sends one open command with timer 255; message 102 is handled by calling this again.
        zb_OnOff(255);
    }

    /**
     * In this class 255 opens the zigbee network and 0 closes it; the payload comes from
     * BaiWeiComm.zb_net_open and goes to the BW gateway's serial.
     */
    private void zb_OnOff(int timer) { // 发送百位网关开关指令
        if (bwGateway != null) {
            MqttManager.getMqttManager().sendCommand(BaiWeiComm.zb_net_open(timer), bwGateway.getSn());
        }
    }

    /*************************************************************************************************
     **************** ******************绑定设备 *******
     */
    // 绑定蓝牙设备
    public void bindBTHDev(final String devAddress, String version) {
        // Called after a successful opcode 5 reply and needs lightGateway to be set. bindDevInfo
        // is serialised through toString into the JSON body.
        showLoadingDialog("设备绑定中...");
        bindDevInfo.setSn(lightGateway.getSn());
        bindDevInfo.setMacAddr(devAddress);
        bindDevInfo.setVersion(version);
        JSONObject jsonObject = JsonUtil.getJsonObject(bindDevInfo.toString());
        HmLogUtil.d(TAG, "---param---" + jsonObject.toString());
        HttpNetWork.Lisenter lisenter = new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean response, JSONObject jsonObject) {
                bindResult(true, 0);
            }

            @Override
            public void error(VolleyError error) {
                // On HTTP failure the device address is sent to the gateway with OpCode 3 before
                // failure 20002 is reported.
                sendCommand("3", devAddress);
                bindResult(false, 20002);
            }
        };

        GatewayUtils.bindBth(jsonObject, bindDevInfo, lisenter);
    }

    // 绑定百位设备
    public void bindZigBeeDev(final String mac, String icon, String ui_name) {
        showLoadingDialog("设备绑定中...");
        bindDevInfo.setMac(mac);
        // Needs bwGateway to be set, since its serial is read directly.
        bindDevInfo.setSn(bwGateway.getSn());
        bindDevInfo.setName(ui_name);
        bindDevInfo.setIcon(icon);


        SparseArray<ZigBeeInfo> zigBeeInfos = zbDevMap.get(bindDevInfo.getMac());

        // valueAt(0) is the channel with the smallest device_id, because SparseArray keeps its
        // keys sorted; the key number is copied only when that model is in allChildDevMap.
        if (zigBeeInfos != null && zigBeeInfos.size() != 0) {
            Children children = allChildDevMap.get(zigBeeInfos.valueAt(0).getModel());
            if (children != null) {
                bindDevInfo.setKeyNumber(children.getKeyNumber());
            }
        }

        HttpNetWork.Lisenter lisenter = new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean response, JSONObject jsonObject) {
                bindResult(true, 0);
            }

            @Override
            public void error(VolleyError error) {
                // An error whose message equals 设备上报数据不全 is reported as 30005; any other error,
                // including one with no message, is reported as 30004.
                boolean noDataUping = "设备上报数据不全".equals(error.getMessage());
                if (noDataUping) {
                    bindResult(false, 30005);
                } else {
                    bindResult(false, 30004);
                }
            }
        };

        GatewayUtils.bindZigBee(zbDevMap, zbIdArr, bindDevInfo, lisenter);

    }

    /*************************************************************************************************
     **************** ******************发现新设备 *******
     */
    MqttManager.CommandReceived commReceived = new MqttManager.CommandReceived() {
        // Kept inside the listener so at most one zigbee dialog is open; its dismiss callback sets
        // the field back to null.
        private CommonDialog mDialog = null;

        @Override
        public void received(String sn, String commond) {
            // This check runs on the MQTT thread; the work below runs on the UI thread, where the
            // maps and the fragment are touched.
            if (!keepActive || lightGateway == null && bwGateway == null) return;
            final JSONObject jsonObject = JsonUtil.getJsonObject(commond);
            runOnUiThread(() -> {
                if (lightGateway != null && sn.equals(lightGateway.getSn())) { // 灯控网关通信指令
                    String opCode = JsonUtil.getString(jsonObject, "OpCode");
                    String value = JsonUtil.getString(jsonObject, "Value");
                    if (TextUtils.isEmpty(opCode) || TextUtils.isEmpty(value)) return;
                    // This reply acknowledges the start command, so the 2 s retry of startScan is
                    // cancelled.
                    if ("1".equals(opCode) && "2".equals(value)) {
                        removeMessages(101);
                    }
                    if ("1".equals(opCode) && "0".equals(value)) {
                        HmLogUtil.d(TAG, "---收到停止扫描，发送开始扫描--");
                        sendCommand("1", "1"); // 得到停止扫描通知，则需要重新发送开始扫等待灯控蓝牙通知有新设备接入
                    } else if ("4".equals(opCode)) { // 发现新的蓝牙设备
                        // A new Bluetooth device is shown only when btDevMap has no entry for it;
                        // btDevMap itself is not filled here.
                        if (!TextUtils.isEmpty(value) && TextUtils.isEmpty(btDevMap.get(value))) {
                            findBluetoothDeviceFragment.deviceListChanged(value, "BTH_CHILD_DEV");
                        }
                    } else if ("5".equals(opCode) && value.equals(bindUuid)) { // 蓝牙绑定指令响应
                        String result = JsonUtil.getString(jsonObject, "Result");
                        if ("0".equals(result)) { // 蓝牙绑定成功，去绑定网关
                            String deviceAddress = JsonUtil.getString(jsonObject, "DeviceAddress");
                            String version = JsonUtil.getString(jsonObject, "VID");
                            bindBTHDev(deviceAddress, version);
                        } else {
                            bindResult(false, 20001); // 绑定失败
                        }
                        removeMessages(20003);
                    }
                } else if (bwGateway != null && sn.equals(bwGateway.getSn())) { // 百位网关通信指定
                    String msgName = JsonUtil.getString(jsonObject, "msg_name");
                    if ("zb_net_open".equals(msgName)) { // 是否打开Zigbee网络返回指令
                        int status = JsonUtil.getInt(jsonObject, "status");
                        // The dialog appears on status 1 only when this is the first reply since
                        // initView and no dialog is already open.
                        if (1 == status && mBWGateWayStatus == -1 && mDialog == null) {
                            mDialog = new CommonDialog(mContext, R.layout.dialog_msg, currentDialog -> mDialog = null);
                            mDialog.show();
                        }
                        mBWGateWayStatus = status;
                        if (255 == JsonUtil.getInt(jsonObject, "time")) {
                            removeMessages(102); // 开启zigbee网络成功，等待百位通过主动上报Type=01，也即是上报设备信息
                        }
                    } else if ("device_report".equals(msgName)) { // 百位网关通道上报指令
                        // Each device_report is stored by device_id; a later report with the same
                        // id replaces the earlier one.
                        ZigBeeDev zigBeeDev = JSON.parseObject(JsonUtil.getJsonObjFromJsonObj(jsonObject, "device").toString(), ZigBeeDev.class);
                        if (zigBeeDev != null) {
                            zbIdArr.put(zigBeeDev.getDevice_id(), zigBeeDev);
                        }
                    } else if ("dev_info_report".equals(msgName)) { // 百位网关子设备信息上报
                        ZigBeeInfo zigBeeInfo = JSON.parseObject(JsonUtil.getJsonObjFromJsonObj(jsonObject, "device").toString(), ZigBeeInfo.class);
                        if (zigBeeInfo != null) {
                            // 型号为空时不处理
                            if (zigBeeInfo.getModel().equals("(null)")) return;

                            // SP306 models and models containing SL or SC are accepted only after
                            // a device_report: SP306 info for device_id 3 is dropped until zbIdArr
                            // holds key 3.
                            if (zigBeeInfo.getModel().equals("SP306") || zigBeeInfo.getModel().contains("SL") || zigBeeInfo.getModel().contains("SC")) {
                                ZigBeeDev dev = zbIdArr.get(zigBeeInfo.getDevice_id());
                                if (dev == null) {
                                    return;
                                }
                            }
                            SparseArray<ZigBeeInfo> devId = zbDevMap.get(zigBeeInfo.getMac());
                            // Only the first channel of a MAC notifies the fragment, so a device
                            // with three channels appears once.
                            if (devId == null) {
                                devId = new SparseArray<>();
                                devId.put(zigBeeInfo.getDevice_id(), zigBeeInfo);
                                zbDevMap.put(zigBeeInfo.getMac(), devId);
                                findBluetoothDeviceFragment.deviceListChanged(zigBeeInfo.getMac(), "ZB_CHILD_DEV");
                            } else {
                                devId.put(zigBeeInfo.getDevice_id(), zigBeeInfo);
                                zbDevMap.put(zigBeeInfo.getMac(), devId);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onDeviceAdded(String sn) {
        }
    };

    /*************************************************************************************************
     **************** ******************绑定结果 *******
     */
    private void bindResult(Boolean addResult, int errCode) {
        dissmissLoadingDialog();
        stopScan();
        zb_OnOff(0);
        Router.newIntent(this)
                .to(ChildDevAddResultActivity.class)
                .putBoolean("addResult", addResult)
                .putString("errCode", "" + errCode)
                .launch();
    }

    /*************************************************************************************************
     **************** ******************上下线通知 *******
     */
    OnDeviceOnlineListener scanDevListener = new OnDeviceOnlineListener() {
        // The checks run in order: our light gateway restarts its scan, our BW gateway reopens its
        // network, an unknown BW gateway not in zbGatewayMap is listed, and any other serial is
        // listed only when it is an HM gateway not in the family and not in hmGatewayMap.
        @Override
        public void onDeviceOnLine(String sn) {
            runOnUiThread(() -> {
                if (lightGateway != null && sn.equals(lightGateway.getSn())) { // 灯控网关上线
                    startScan();
                } else if (GatewayUtils.isBWGateway(sn)) { // 百位网关上线
                    if (bwGateway != null && sn.equals(bwGateway.getSn())) {
                        cycleOnGateway();
                    } else {
                        if (zbGatewayMap.get(sn) == null) { // 百位网关缓存里有，不要重复去添加
                            findBluetoothDeviceFragment.deviceListChanged(sn, "BWGATEWAY"); // 通知子设备列表中新设备上线，需要UI刷新
                        }
                    }
                } else { // 海美迪网关上线
                    if (hmGatewayMap.get(sn) == null && GatewayUtils.isHMGateway(sn) && !GatewayUtils.ishHMGatewayInFamily(sn)) {
                        findBluetoothDeviceFragment.deviceListChanged(sn, "HMGATEWAY");
                    }
                }
            });
        }

        @Override
        public void onUpDeiceList(String sn) { // 不需要对该通知作处理，等待上下线通知即可
        }

        @Override
        public void onDeviceOffLine(String sn) {
            onDevOffLineOrUnbind(sn, false);
        }

        @Override
        public void onDeviceUnbind(String sn) {
            onDevOffLineOrUnbind(sn, true);
        }

        // Shared by offline and unbind; unbind also refetches the family devices so the matching
        // gateway is reloaded 600 ms later.
        void onDevOffLineOrUnbind(String sn, boolean unbind) {
            runOnUiThread(() -> {
                if (lightGateway != null && sn.equals(lightGateway.getSn())) { // 灯控网关离线
                    clearData(1); // 清空所有网络搜索的蓝牙子设备缓存
                    // A bind still waiting behind the loading dialog becomes failure 20004, and
                    // the 60 s timeout is removed so it cannot report again.
                    if (getLoadingDialogStatus()) { // 如果正处于绑定设备等待中，则按绑定失败处理
                        removeMessages(20003);
                        sendEmptyMessage(20004);
                    }
                    if (unbind) {
                        getFamilyDev(initLightGatewayMsg);
                    }
                } else if (GatewayUtils.isBWGateway(sn)) { // 百位网关离线
                    if (bwGateway != null && sn.equals(bwGateway.getSn())) {
                        clearData(2); // 清空所有网络搜索的百位子设备缓存
                        if (unbind) {
                            getFamilyDev(initBWGatewayMsg);
                        }
                    } else if (unbind) { // 其他百位网关解绑
                        // Another BW gateway that was unbound refetches the family list only when
                        // it was not one of the listed gateways.
                        if (zbGatewayMap.get(sn) == null) {
                            getFamilyDev(initBWGatewayMsg);
                        }
                    } else {
                        if (zbGatewayMap.get(sn) != null) {
                            zbGatewayMap.remove(sn);
                            // clearData(5) clears no map; it only rebuilds the UI list without the
                            // removed gateway.
                            clearData(5); // 清楚UI中未绑定的百位网关数据
                        }
                    }
                } else if (GatewayUtils.isHMGateway(sn)) { // 海美迪网关
                    if (unbind) {
                        getFamilyDev(initHMGatewayMsg);
                    } else {
                        if (hmGatewayMap.get(sn) != null) {
                            hmGatewayMap.remove(sn);
                            clearData(5);
                        }
                    }
                }
            });
        }
    };

    /**
     * 清除子设备数据
     * node = 0 清空所有网络搜索的设备
     * node = 1 清空所有网络搜索的蓝牙子设备
     * node = 2 清空所有网络搜索的百位子设备
     */
    public void clearData(int node) {
        HmLogUtil.d(TAG, "--clearData--" + node);
        if (node == 1) {
            btDevMap.clear();
        } else if (node == 2) {
            zbDevMap.clear();
        } else if (node == 0) {
            btDevMap.clear();
            zbDevMap.clear();
            zbGatewayMap.clear();
            hmGatewayMap.clear();
            thirdDevMap.clear();
            tuyaDevMap.clear();
            allFoundSnMap.clear();
        }

        if (findBluetoothDeviceFragment != null) {
            findBluetoothDeviceFragment.clearDeviceList(); // 清空UI列表后按缓存重新显示
            refreshDevUI(zbGatewayMap, "BWGATEWAY");
            refreshDevUI(hmGatewayMap, "HMGATEWAY");
            refreshDevUI(btDevMap, "BTH_CHILD_DEV");
            if (zbDevMap.size() > 0) {
                for (String key : zbDevMap.keySet()) {
                    findBluetoothDeviceFragment.deviceListChanged(key, "ZB_CHILD_DEV");
                }
            }
            if (thirdDevMap.size() > 0) {
                for (String key : thirdDevMap.keySet()) {
                    findBluetoothDeviceFragment.deviceListChanged(key, "THIRD_DEV");
                }
            }
            if (tuyaDevMap.size() > 0) {
                for (String key : tuyaDevMap.keySet()) {
                    findBluetoothDeviceFragment.deviceListChanged(key, "TUYA_DEV");
                }
            }
        }
    }

    /**
     * Sends each map value, not its key, to the fragment, so these maps must hold the identifier
     * the fragment expects as their value.
     */
    void refreshDevUI(Map<String, String> gateMap, String node) {
        if (gateMap.size() > 0) {
            for (String key : gateMap.keySet()) {
                findBluetoothDeviceFragment.deviceListChanged(gateMap.get(key), node);
            }
        }
    }


    /**
     * 请求家庭设备列表，600ms后初始化对应网关
     */
    void getFamilyDev(int msg) {
        int familyId = SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", 0);
        GatewayUtils.getFamilyAlldev(familyId);
        sendEmptyMessageDelayed(msg, 600);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onPause has already cleared keepActive, so it is set again here so that sendCommand
        // sends the stop command. stopScan clears it afterwards, and onResume restarts the scan.
        keepActive = true;
        stopScan();
        // Closes the BW network whether or not keepActive was set.
        zb_OnOff(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // keepActive is cleared first, so the following stopScan sends no MQTT command; it only
        // makes sure the flag stays false.
        keepActive = false;
        stopScan();
        zb_OnOff(0);
        if (mHandler != null) {
            // Pending timers are dropped and the handler is set to null, so the helper methods
            // below do nothing from here on.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        BleManagerUtils.getInstance().unRegisterLisenter(bleCallBack);
        WifiGlobalManager.getInstance().unRegisterListener(wifiLisenter);
        TyBleManagerUtils.getInstance().unRegisterLisenter(tuyaBleCallBack);
        MqttManager.getMqttManager().unRegisterCommListener();
        MqttManager.getMqttManager().unRegisterDevOnOfflineListener(scanDevListener);
        mTipsShowAnim.cancel();
        mTipsHideAnim.cancel();
        BusProvider.getBus().unregister(this);
    }

    /**
     * Passes the serial and result type to ActivityUtils.setIntentResult: 1 for third-party, 5 for
     * Tuya, and the ADD_TYPE extra (2 by default) for scan results.
     */
    public void setAddResult(String sn, int resultType) {
        ActivityUtils.setIntentResult(sn, resultType);
    }

    /*************************************************************************************************
     **************** ******************activity result *******
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled before the null-data check because the Bluetooth prompt may return no Intent;
        // WLAN is opened whatever the Bluetooth result was.
        if (requestCode == REQUEST_ENABLE_BT) { // 如果是开启蓝牙
            boolean wifiOpen = PhoneDeviceUtil.isWifiSwitchOpen(this);
            if (!wifiOpen) {
                PhoneDeviceUtil.openWifi(this);
            }
        }
        if (data == null) return;
        // ADD_SCAN and ADD_MANUAL only switch to pages 1 and 2; 20008 carries the scanned SN and
        // ADD_TYPE; FINISH_ACTIVITY closes the screen.
        if (resultCode == Cst.ADD_SCAN) { // 扫码添加
            HmLogUtil.d(TAG, "ADD_SCAN");
            viewPager.setCurrentItem(1);
        } else if (resultCode == Cst.ADD_MANUAL) {// 手动添加
            HmLogUtil.d(TAG, "ADD_MANUAL");
            viewPager.setCurrentItem(2);
        } else if (resultCode == 20008) { // 扫码结果
            String sn = data.getStringExtra("SN");
            int resultType = data.getIntExtra("ADD_TYPE", 2);
            setAddResult(sn, resultType);
            HmLogUtil.d(TAG, "GET_ENCODE: " + sn);
        } else if (resultCode == Cst.FINISH_ACTIVITY){
            finish();
        }

    }

    /**
     * 跳转到自动发现tab
     */
    private void registerJumpAutoScanEvent() {
        BusProvider.getBus().subscribe(this, new RxBus.Callback<JumpAutoScanEvent>() {
            @Override
            public void onEvent(JumpAutoScanEvent event) {
                // The event's index is used directly as the pager page; onDestroy removes the
                // subscription through BusProvider.
                viewPager.setCurrentItem(event.getIndex());
            }
        });
    }

    /**
     * Quietly does nothing once onDestroy has set the handler to null.
     */
    public void sendEmptyMessage(int what) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }

    void removeMessages(int what) {
        if (mHandler != null) {
            mHandler.removeMessages(what);
        }
    }

    /**
     * Any pending message with the same code is removed first, so each code has at most one
     * pending delivery and repeated calls restart its delay.
     */
    public void sendEmptyMessageDelayed(int what, int delay) {
        if (mHandler != null) {
            mHandler.removeMessages(what);
            mHandler.sendEmptyMessageDelayed(what, delay);
        }
    }
}
