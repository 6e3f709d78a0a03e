/*
 * Runs the auto-discovery page of the add-device flow: it checks location permission and the GPS,
 * Wi-Fi and Bluetooth switches, then shows a permission panel, the switch-opening steps or the
 * scan panel. Scanning is a state that startScan and stopScan toggle through mIsStopScan. Found
 * devices come from the host activity via deviceListChanged and the two gateway refresh methods,
 * and from a server query of unbound TV devices. All of them go through addDevice, which drops
 * repeated serials. A tap on a listed device is routed by its dy_big_code to a bind call on the
 * activity, whose shared maps this class both reads and fills.
 */
package com.syvovio.superapp.binddevice.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.syvovio.base.util.Cst;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.smartp.Device;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.tuyabind.TyDeviceInfo;
import com.syvovio.superapp.binddevice.bean.Children;
import com.syvovio.superapp.binddevice.bean.DevTypeInfo;
import com.syvovio.superapp.binddevice.bean.JumpAutoScanEvent;
import com.syvovio.superapp.binddevice.utils.BleManagerUtils;
import com.syvovio.superapp.binddevice.utils.GatewayUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.PhoneStatusManager;
import com.syvovio.superapp.binddevice.utils.ScanAnimationUtil;
import com.syvovio.superapp.binddevice.utils.TyBleManagerUtils;
import com.syvovio.superapp.binddevice.view.AutoFondDevList;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.PhoneDeviceUtil;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.syvovio.superapp.utility.router.Router;
import com.ralrazo.bean.DeviceInfo;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;
import com.pelmevia.device.MqttManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDevAutoFindFragment extends Fragment {

    private static final String TAG = "AddDevAutoFindFragment";

    @BindView(R.id.tv_not_scan_my)
    TextView tvNotScanMy;
    @BindView(R.id.tv_rescan)
    TextView tvRescan;
    @BindView(R.id.tv_rescan_small)
    TextView tvRescanSmall;
    @BindView(R.id.tv_goto_auth_location)
    TextView tvGotoAuthLocation;
    @BindView(R.id.tv_open_switch_step)
    TextView tvOpenSwitchStep;
    @BindView(R.id.ll_open_wifi_container)
    LinearLayout llOpenWifiContainer;
    @BindView(R.id.ll_open_bluetooth_container)
    LinearLayout llOpenBluetoothContainer;
    @BindView(R.id.cl_switch_container)
    ConstraintLayout clSwitchContainer;
    @BindView(R.id.cl_auth_container)
    ConstraintLayout clAuthContainer;
    @BindView(R.id.cl_scan_container)
    ConstraintLayout clScanContainer;
    @BindView(R.id.cl_scan_top_large)
    ConstraintLayout clScanTopLarge;
    @BindView(R.id.cl_scan_top_small)
    ConstraintLayout clScanTopSmall;
    @BindView(R.id.cl_scanning_container)
    ConstraintLayout clScanningContainer;
    @BindView(R.id.cl_not_fond_container)
    ConstraintLayout clNotFondContainer;
    @BindView(R.id.tv_scanning_not_fond)
    TextView tvNotFond;
    @BindView(R.id.af_dev_list)
    AutoFondDevList afDevList;
    @BindView(R.id.iv_step_1_done)
    ImageView ivStep1Done;
    @BindView(R.id.iv_step_2_done)
    ImageView ivStep2Done;
    @BindView(R.id.tv_open_step_1)
    TextView tvOpenStep1;
    @BindView(R.id.tv_open_step_2)
    TextView tvOpenStep2;
    @BindView(R.id.iv_scan_large)
    ImageView ivScanLarge;

    @BindView(R.id.iv_scan_small)
    ImageView ivScanSmall;
    @BindView(R.id.tv_scanning_title)
    TextView tvScanningTitle;
    @BindView(R.id.tv_scanning_desc)
    TextView tvScanningDesc;
    @BindView(R.id.tv_open_switch_now)
    TextView tvOpenSwitchNow;
    @BindView(R.id.tv_find_step)
    TextView tv_find_step;
    /**
     * Host activity, set in onAttach before onCreateView runs; every bind call, handler message
     * and shared map access goes through it.
     */
    private AddDevActivity mAddDevActivity;
    /**
     * True after stopScan and false after startScan; while true, deviceListChanged ignores reports
     * and refreshUI does not restart the scan.
     */
    private boolean mIsStopScan;

    /**
     * Calls refreshUI whenever the phone status it watches changes; released in onDestroy.
     */
    private PhoneStatusManager statusManager;
    /**
     * Devices shown in the list, one entry per serial number as kept by addDevice; this same list
     * object is handed to afDevList.setDevList.
     */
    private final List<DeviceInfo> devices = new ArrayList<>();
    /**
     * Product categories from the cache or the server; putToTypeMap copies their children into the
     * activity's allChildDevMap.
     */
    private List<DevTypeInfo> devTypes = new ArrayList<>();
    @BindView(R.id.tv_fond_dev_title_large)
    TextView tvFondDevTitleLarge;
    @BindView(R.id.tv_fond_dev_title_small)
    TextView tvFondDevTitleSmall;
    /**
     * Both fields load the same animation resource separately, so the large and small scan icons
     * each run their own instance.
     */
    private Animation largeAnimation;
    private Animation smallAnimation;


    @OnClick({
            R.id.ib_back, R.id.tv_not_scan_my, R.id.iv_help, R.id.tv_scanning_not_fond, R.id.tv_rescan, R.id.tv_rescan_small,
            R.id.tv_open_switch_wifi, R.id.tv_open_switch_bluetooth,
            R.id.tv_mode_add,
            R.id.tv_scan_add,
    })
    public void onViewClick(View view) {
        // Ids that match no case below do nothing.
        switch (view.getId()) {
            case R.id.ib_back:
                mAddDevActivity.finish();
                break;
            case R.id.iv_help:
                mAddDevActivity.goToNetPairHelp(Cst.ADD_MANUAL);
                break;
            case R.id.tv_not_scan_my:
            case R.id.tv_scanning_not_fond:
                Router.newIntent(getActivity()).to(DevAutoFindFailHelpActivity.class)
                        .requestCode(Cst.ADD_SCAN).launch();
                break;
            case R.id.tv_open_switch_wifi:
                PhoneDeviceUtil.openWifi(mAddDevActivity);
                break;
            case R.id.tv_rescan:
            case R.id.tv_rescan_small:
                // Rescan goes back to the large header, empties the list and shows the not-found
                // link again, then asks the activity to rescan, restarts the scan state and its
                // timeout, and starts both BLE scanners; clearing devices first makes startScan
                // hide the list.
                tvRescanSmall.setVisibility(View.GONE);
                ScanAnimationUtil.loadScanAnimation(true, clScanTopLarge, clScanTopSmall);
                devices.clear();
                afDevList.setDevList(devices, 0);
                tvNotFond.setVisibility(View.VISIBLE);
                mAddDevActivity.reScan();
                startScan();
                TyBleManagerUtils.getInstance().startScan();
                BleManagerUtils.getInstance().startScan();
                break;
            case R.id.tv_open_switch_bluetooth:
                PhoneDeviceUtil.openBluetooth();
                break;
            case R.id.tv_mode_add:
                // Posts a JumpAutoScanEvent carrying 2 for tv_mode_add or 1 for tv_scan_add, for
                // the bus subscriber to act on.
                BusProvider.getBus().post(new JumpAutoScanEvent(2));
                break;
            case R.id.tv_scan_add:
                BusProvider.getBus().post(new JumpAutoScanEvent(1));
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_dev_auto_find, null);
        // Binding must follow inflation directly, because every later step in this method touches
        // bound views.
        ButterKnife.bind(this, rootView);
        largeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.auto_scan);
        smallAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.auto_scan);
        GatewayUtils.initSavedWiFiView(mAddDevActivity, rootView, false);
        // ORs in the underline flag so the paint's existing flags are kept.
        tvNotScanMy.getPaint().setFlags(tvNotScanMy.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        setNotFondTextBlod();
        getAllTypeList();
        setOnDevListListener();
        // Created last, once all views are bound, because its callback runs refreshUI, which
        // touches them; the callback's argument is ignored.
        statusManager = new PhoneStatusManager(getContext(), isOL -> refreshUI());
        return rootView;
    }

    /**
     * Colors the key phrase inside the find-step text black by locating it with indexOf; for
     * example a match at index 5 spans 5 to 18, since the phrase is 13 characters. When the string
     * lacks the phrase, start is -1 and the text is shown unstyled.
     */
    private void setNotFondTextBlod(){
        String tv_find_step_string = getString(R.string.auto_add_dev_find_step);
        String keyString = "拔掉设备电源，重新接通电源";
        int start = tv_find_step_string.indexOf(keyString);
        SpannableString spannableString = new SpannableString(tv_find_step_string);
        ForegroundColorSpan keyColorSpan = new ForegroundColorSpan(mAddDevActivity.getColor(R.color.black));
        if (start >= 0) {
            spannableString.setSpan(keyColorSpan, start, start + keyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_find_step.setText(spannableString);
    }

    /**
     * Installs three listeners: the add callback of the device list, the list's scroll callback
     * that switches between the large and small headers, and a swipe detector on the not-found
     * panel.
     */
    private void setOnDevListListener() {
        // Checks dy_big_code against the special codes in order; each special code returns after
        // its own bind call, and any other code falls through to the generic bind command at the
        // end.
        afDevList.setOnAddDevListener(devInfo -> {
            if ("BWGATEWAY".equals(devInfo.getDy_big_code())) {
                try {
                    // A JSONException from the gateway bind is only printed, and the tap then has
                    // no further effect.
                    GatewayUtils.BWGatewayBind(mAddDevActivity, devInfo.getSn());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
            if ("HMGATEWAY".equals(devInfo.getDy_big_code())) {
                GatewayUtils.bindDevCommon(mAddDevActivity, devInfo.getSn());
                return;
            }
            if ("ZB_CHILD_DEV".equals(devInfo.getDy_big_code())) {
                mAddDevActivity.bindZigBeeDev(devInfo.getSn(), devInfo.getDevPic(), devInfo.getDm_name());
                return;
            }
            if ("THIRD_DEV".equals(devInfo.getDy_big_code())) {//第三方添加
                mAddDevActivity.bindThirdDev(devInfo.getSn());
                return;
            }
            if ("TV".equals(devInfo.getDy_big_code())) {
                GatewayUtils.bindDevCommon(mAddDevActivity, devInfo.getSn());
                return;
            }
            if ("TUYA_DEV".equals(devInfo.getDy_big_code())) {
                // For TUYA_DEV, the activity's stored device info and the serial, used as the BLE
                // UUID, are set on the scanner singleton before bindTuyaDev is called with the
                // same serial.
                TyDeviceInfo deviceInfo = mAddDevActivity.getYuyaDevInfo(devInfo.getSn());
                TyBleManagerUtils.getInstance().setTyDeviceInfo(deviceInfo);
                TyBleManagerUtils.getInstance().setBleUuid(devInfo.getSn());
                mAddDevActivity.bindTuyaDev(devInfo.getSn());
                return;
            }
            // Generic path: characters 8 and 9 of the serial are the same two characters getDevice
            // uses as the child type id; for example "ABCDEFGH41xx" yields "41". For codes 40 to
            // 43 a long toast asks the user to press the switch once to wake it before binding.
            String subSn = devInfo.getSn().substring(8, 10);
            if ("40".equals(subSn) || "41".equals(subSn) || "42".equals(subSn) || "43".equals(subSn)) {
                mAddDevActivity.showToastLong("因开关为低功耗设备，添加开关时，需先单击开关进行唤醒");
            }
            mAddDevActivity.sendBindCommand("2", devInfo.getSn(), devInfo.getDm_name(), devInfo.getDevPic());
        });
        // The flag is static, so it outlives any one fragment and is reset to true each time the
        // view is built.
        ScanAnimationUtil.sCurrentStatus = true;
        // When the list reports a scroll, the small header shows the found-count title in place of
        // the small rescan link, and isTop decides which header size is shown.
        afDevList.setTouchMoveListener(isTop -> {
            tvRescanSmall.setVisibility(View.GONE);
            tvFondDevTitleSmall.setVisibility(View.VISIBLE);
            ScanAnimationUtil.loadScanAnimation(isTop, clScanTopLarge, clScanTopSmall);
        });

        // One-element arrays let the touch lambda keep and change the start Y and the per-gesture
        // flag across events.
        final float[] mTouchStartY = {0};
        final boolean[] mIsChange = {false};
        clNotFondContainer.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchStartY[0] = motionEvent.getY();
                    mIsChange[0] = false;
                    // Each new touch on the not-found panel shows the small rescan link in place
                    // of the small title.
                    tvRescanSmall.setVisibility(View.VISIBLE);
                    tvFondDevTitleSmall.setVisibility(View.GONE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!mIsChange[0]) {
                        // A drag of more than 50 pixels switches the header once per gesture.
                        // Dragging down from Y 100 to 160 (60 > 50) shows the large header, and
                        // dragging up from 160 to 100 shows the small one; mIsChange then blocks
                        // further switches until the next ACTION_DOWN.
                        if (motionEvent.getY() - mTouchStartY[0] > 50) {
                            ScanAnimationUtil.loadScanAnimation(true, clScanTopLarge, clScanTopSmall);
                            mIsChange[0] = true;
                        } else if (mTouchStartY[0] - motionEvent.getY() > 50) {
                            ScanAnimationUtil.loadScanAnimation(false, clScanTopLarge, clScanTopSmall);
                            mIsChange[0] = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                default:
            }
            // Consuming every event keeps the MOVE events of the gesture coming to this panel.
            return true;
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast means the fragment works only inside AddDevActivity; any other host throws
        // ClassCastException here.
        this.mAddDevActivity = (AddDevActivity) context;
    }

    /**
     * Picks one of three panels: the permission panel, the switch-opening steps, or the scan
     * panel.
     */
    private void refreshUI() {
        // Without both location permissions nothing else is checked. The permission panel appears
        // only once the activity has recorded a rejection; otherwise the panels stay as they are.
        if (!Kits.Permission.hasPermission(mAddDevActivity, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (mAddDevActivity.isPermissionRejected) {
                changeScanningAnimation(false);
                clAuthContainer.setVisibility(View.VISIBLE);
                clSwitchContainer.setVisibility(View.GONE);
                clScanContainer.setVisibility(View.GONE);
                tvGotoAuthLocation.setOnClickListener(v -> Kits.Permission.openAppPermissionSetting(mAddDevActivity));
            }
            return;
        }
        mAddDevActivity.showTabContainer();
        final boolean isGpsOpen = PhoneDeviceUtil.isGpsSwitchOpen(mAddDevActivity);
        final boolean isWifiOpen = PhoneDeviceUtil.isWifiSwitchOpen(mAddDevActivity);
        final boolean isBluetoothOpen = PhoneDeviceUtil.isBluetoothSwitchOpen();
        // Scanning needs GPS plus at least one of Wi-Fi and Bluetooth, and the radio that is off
        // still gets its open prompt inside the scan panel. For example, GPS on, Wi-Fi off and
        // Bluetooth on shows the scan panel with the Wi-Fi prompt.
        if (isGpsOpen && (isWifiOpen || isBluetoothOpen)) {
            llOpenWifiContainer.setVisibility(isWifiOpen ? View.GONE : View.VISIBLE);
            llOpenBluetoothContainer.setVisibility(isBluetoothOpen ? View.GONE : View.VISIBLE);
            clAuthContainer.setVisibility(View.GONE);
            clSwitchContainer.setVisibility(View.GONE);
            clScanContainer.setVisibility(View.VISIBLE);
            // refreshUI runs on every resume and status change, so a scan that was stopped or
            // timed out stays stopped until the user taps rescan.
            if (!mIsStopScan) {
                startScan();
            }
        } else {
            changeScanningAnimation(false);
            clSwitchContainer.setVisibility(View.VISIBLE);
            clAuthContainer.setVisibility(View.GONE);
            clScanContainer.setVisibility(View.GONE);
            // Step 1 (GPS) takes the shared step text and button when GPS is off. Step 2
            // overwrites them only when GPS is already on, so GPS is asked for first.
            if (!isGpsOpen) {//定位开关
                tvOpenStep1.setVisibility(View.VISIBLE);
                ivStep1Done.setVisibility(View.GONE);
                tvOpenSwitchStep.setText(R.string.auto_add_dev_open_switch_step1);
                tvOpenSwitchNow.setText(R.string.goto_open_switch);
                tvOpenSwitchNow.setOnClickListener(v -> PhoneDeviceUtil.gotoGpsSettings(mAddDevActivity));
            } else {
                tvOpenStep1.setVisibility(View.GONE);
                ivStep1Done.setVisibility(View.VISIBLE);
            }
            if (!isWifiOpen && !isBluetoothOpen) {
                tvOpenStep2.setVisibility(View.VISIBLE);
                ivStep2Done.setVisibility(View.GONE);
                if (isGpsOpen) {//wifi开关和蓝牙开关
                    tvOpenSwitchStep.setText(R.string.auto_add_dev_open_switch_step2);
                    tvOpenSwitchNow.setText(R.string.open_switch_now);
                    // With both radios off, this button opens Bluetooth only.
                    tvOpenSwitchNow.setOnClickListener(v -> PhoneDeviceUtil.openBluetooth());
                }
            }
        }
    }

    /**
     * Starts or stops both scan icons together and swaps their images between the scanning and
     * scanned drawables.
     */
    private void changeScanningAnimation(boolean animated) {
        if (animated) {
            ivScanLarge.startAnimation(largeAnimation);
            ivScanSmall.startAnimation(smallAnimation);
            ivScanLarge.setImageResource(R.drawable.ic_auto_find_scanning);
            ivScanSmall.setImageResource(R.drawable.ic_auto_find_scanning);
        } else {
            ivScanLarge.clearAnimation();
            ivScanSmall.clearAnimation();
            ivScanLarge.setImageResource(R.drawable.ic_auto_find_scanned);
            ivScanSmall.setImageResource(R.drawable.ic_auto_find_scanned);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh is posted 300 ms later on the view's message queue, and the TV device query
        // is sent again on each resume.
        clAuthContainer.postDelayed(this::refreshUI, 300);
        getTvDeviceList();
    }

    /**
     * Sends the user's cid to the server. On code "1000", each dataList item whose isbind is "0"
     * goes to addDevice. Unlike deviceListChanged, this path does not check mIsStopScan, and
     * errors are only logged.
     */
    private void getTvDeviceList() {
        JSONObject jsonObject = JsonUtil.getJsonObject();
        JsonUtil.put(jsonObject, "cid", UserCenter.getInstance().getUserInfo().getCid());
        HttpNetWork.getInstance().post("https://api.example/security/saserver/api/devModel/sn/tv", jsonObject, (responseBean, response) -> {
            if ("1000".equals(responseBean.getCode())) {
                JSONArray jsonArray = JsonUtil.getJsonArrayFromJsonObject(response, "dataList");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        DeviceInfo info = JSON.parseObject(jsonArray.get(i).toString(), DeviceInfo.class);
                        if (info != null && "0".equals(info.getIsbind())) {
                            addDevice(info);
                        }
                    }
                }
            }
        }, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int code, String msg, JSONObject jsonObject) {
                HmLogUtil.d(TAG, "getTvDeviceList error: " + jsonObject);
            }
        });
    }

    /**
     * Leaves the scanning state: shows the rescan link, then either the list with its count title
     * or, when nothing was found, the not-found panel.
     */
    public void stopScan() {
        mIsStopScan = true;
        changeScanningAnimation(false);
        tvRescan.setVisibility(View.VISIBLE);
        clScanningContainer.setVisibility(View.GONE);
        if (devices.isEmpty()) {
            tvFondDevTitleLarge.setVisibility(View.GONE);
            clNotFondContainer.setVisibility(View.VISIBLE);
            afDevList.setVisibility(View.GONE);
        } else {
            tvFondDevTitleLarge.setVisibility(View.VISIBLE);
            afDevList.setVisibility(View.VISIBLE);
            clNotFondContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Enters the scanning state, keeping devices already found visible, and hides the rescan link,
     * the not-found panel and the large count title until the next stopScan.
     */
    public void startScan() {
        mIsStopScan = false;
        changeScanningAnimation(true);
        if (devices.size() > 0) {
            afDevList.setVisibility(View.VISIBLE);
        } else {
            afDevList.setVisibility(View.GONE);
        }
        clNotFondContainer.setVisibility(View.GONE);
        clScanningContainer.setVisibility(View.VISIBLE);
        tvRescan.setVisibility(View.GONE);
        tvFondDevTitleLarge.setVisibility(View.GONE);
        // The activity receives initGatewayMsg at once and devFindTimeout after 90000 ms (90 s).
        mAddDevActivity.sendEmptyMessage(AddDevActivity.initGatewayMsg);
        mAddDevActivity.sendEmptyMessageDelayed(AddDevActivity.devFindTimeout, 90000);
    }

    /**
     * Loads categories in two stages. The cached JSON under PRODUCT_CATEGORY_LIST fills the map at
     * once if present, then the server list refreshes the cache. The server list replaces devTypes
     * only when the cache gave none, so with a cache this screen keeps the cached list and the
     * fresh one is used on the next load.
     */
    private void getAllTypeList() {
        String productList = SharedPref.getInstance().getString("PRODUCT_CATEGORY_LIST", "");
        // The assignment inside the condition runs only when the cached string is non-empty.
        if (!TextUtils.isEmpty(productList) && (devTypes = com.alibaba.fastjson.JSONObject.parseArray(productList, DevTypeInfo.class)).size() > 0) {
            putToTypeMap();
        }

        JSONObject jsonObject = JsonUtil.getJsonObject();
        HttpNetWork.getInstance().post("https://api.example/security/saserver/ewc2/btDevType/typelist", jsonObject, (responseBean, response) -> {
            JSONArray jsonArray = JsonUtil.getJsonArrayFromJsonObject(response, "data");
            if (jsonArray == null) {
                return;
            }
            String json = jsonArray.toString();
            List<DevTypeInfo> devList = com.alibaba.fastjson.JSONObject.parseArray(json, DevTypeInfo.class);
            if (devList.size() > 0) {
                if (devTypes.size() == 0) {
                    devTypes = devList;
                    putToTypeMap();
                }
                SharedPref.getInstance().putString("PRODUCT_CATEGORY_LIST", json);
            }
        }, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int code, String msg) {
                HmLogUtil.d(TAG, "getAllTypeList ---error---" + msg);
            }
        });
    }

    /**
     * Maps each child type id to its Children entry in the activity's allChildDevMap; a type id
     * that appears again overwrites the earlier entry.
     */
    private void putToTypeMap() {
        for (int i = 0; i < devTypes.size(); i++) {
            List<Children> childrenList = devTypes.get(i).getChildren();
            if (childrenList.size() > 0) {
                for (int j = 0; j < childrenList.size(); j++) {
                    mAddDevActivity.allChildDevMap.put(childrenList.get(j).getTypeId(), childrenList.get(j));
                }
            }
        }
    }

    /**
     * Copies the MQTT online set while holding its lock, then works on the copy, so
     * deviceListChanged and the UI updates run without that lock. Each online BW gateway that is
     * not already in the user's own list is reported.
     */
    void refreshBWGateway() {
        Device[] online;
        synchronized (MqttManager.getMqttManager().onlineDevices) {
            online = MqttManager.getMqttManager().onlineDevices.toArray(new Device[0]);
        }
        for (Device device : online) {
            if (GatewayUtils.isBWGateway(device.sn) && GatewayUtils.isDevNotAtSelfDevList(device.sn)) {
                deviceListChanged(device.sn, "BWGATEWAY");
            }
        }
    }

    /**
     * Same steps as refreshBWGateway, for HM gateways.
     */
    void refreshHMGateway() {
        Device[] online;
        synchronized (MqttManager.getMqttManager().onlineDevices) {
            online = MqttManager.getMqttManager().onlineDevices.toArray(new Device[0]);
        }
        for (Device device : online) {
            if (GatewayUtils.isHMGateway(device.sn) && GatewayUtils.isDevNotAtSelfDevList(device.sn)) {
                deviceListChanged(device.sn, "HMGATEWAY");
            }
        }
    }

    /**
     * Synchronized so two reporters cannot add the same serial twice; a serial already listed is
     * dropped. With A and B listed, adding A returns at once, while adding C makes three entries
     * and both titles show the found-count text with 3.
     */
    private synchronized void addDevice(DeviceInfo info) {
        if (devices.size() > 0) {
            for (DeviceInfo listed : devices) {
                if (info.getSn().equals(listed.getSn())) {
                    return;
                }
            }
        }
        devices.add(info);
        tvNotFond.setVisibility(View.GONE);
        afDevList.setVisibility(View.VISIBLE);
        afDevList.setDevList(devices, 0);
        String devListLength = String.format(Locale.getDefault(), "发现%d台设备", devices.size());
        tvFondDevTitleLarge.setText(devListLength);
        tvFondDevTitleLarge.setVisibility(View.VISIBLE);
        tvFondDevTitleSmall.setText(devListLength);
    }

    /**
     * Builds the list entry for a reported serial. The two gateway codes get a fixed name, code
     * and picture. ZB_CHILD_DEV uses the model of the first entry in the activity's zbDevMap for
     * that serial, and THIRD_DEV and TUYA_DEV come from the activity's maps. Any other code uses
     * serial characters 8 and 9 as the child type id.
     */
    private DeviceInfo getDevice(String sn, String dy_big_code) {
        if (mAddDevActivity != null) {
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setSn(sn);
            deviceInfo.setDy_big_code(dy_big_code);
            if ("BWGATEWAY".equals(dy_big_code)) {
                deviceInfo.setDm_name("示例网关");
                deviceInfo.setDm_code("GW322");
                deviceInfo.setDevPic("drawable://2131623942");
                return deviceInfo;
            } else if ("HMGATEWAY".equals(dy_big_code)) {
                deviceInfo.setDm_name("示例网关");
                deviceInfo.setDm_code("ML-WG23ZYD");
                deviceInfo.setDevPic("drawable://2131623942");
                return deviceInfo;
            } else if ("ZB_CHILD_DEV".equals(dy_big_code)) {
                return getChildDev(deviceInfo, mAddDevActivity.zbDevMap.get(sn).valueAt(0).getModel());
            } else if ("THIRD_DEV".equals(dy_big_code)) {
                DeviceInfo thirdDevInfo = mAddDevActivity.thirdDevMap.get(sn);
                if (thirdDevInfo != null) {
                    // The stored object itself is tagged and returned, so the map entry carries
                    // the code as well.
                    thirdDevInfo.setDy_big_code(dy_big_code);
                    return thirdDevInfo;
                }
            } else if ("TUYA_DEV".equals(dy_big_code)) {
                TyDeviceInfo tyDevInfo = mAddDevActivity.tuyaDevMap.get(sn);
                if (tyDevInfo != null) {
                    deviceInfo.setDm_name(tyDevInfo.getSubclassName());
                    deviceInfo.setDevPic(tyDevInfo.getSketchMap());
                    deviceInfo.setDm_code(tyDevInfo.getDetailType());
                    return deviceInfo;
                }
            } else {
                return getChildDev(deviceInfo, sn.substring(8, 10));
            }
        }

        // Reached when the activity is missing or a lookup fails; callers skip the device on null.
        return null;
    }

    /**
     * Fills name, picture and code from the category child for childType, and returns null when
     * the categories loaded so far have no such type.
     */
    private DeviceInfo getChildDev(DeviceInfo deviceInfo, String childType) {
        Children children = mAddDevActivity.allChildDevMap.get(childType);
        if (children != null) {
            deviceInfo.setDm_name(children.getName());
            deviceInfo.setDevPic(children.getDevIcon());
            deviceInfo.setDm_code(children.getTypeId());
            return deviceInfo;
        }
        return null;
    }

    /**
     * Reports are ignored while stopped. Gateway and Bluetooth serials are recorded in the
     * activity's maps before the entry is built, even when building it then returns null.
     */
    public void deviceListChanged(String sn, String dy_big_code) {
        if (!mIsStopScan && mAddDevActivity != null) {
            if ("BWGATEWAY".equals(dy_big_code)) {
                mAddDevActivity.zbGatewayMap.put(sn, sn);
            } else if ("HMGATEWAY".equals(dy_big_code)) {
                mAddDevActivity.hmGatewayMap.put(sn, sn);
            } else if ("BTH_CHILD_DEV".equals(dy_big_code)) {
                mAddDevActivity.btDevMap.put(sn, sn);
            }
            DeviceInfo deviceInfo = getDevice(sn, dy_big_code);
            if (deviceInfo != null) {
                addDevice(deviceInfo);
            }
        }
    }

    /**
     * Only empties the list; the list view and titles keep showing the old entries until the next
     * setDevList.
     */
    void clearDeviceList() {
        devices.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (statusManager != null) {
            statusManager.onDestroy();
        }
        if (ivScanLarge != null) {
            ivScanLarge.clearAnimation();
        }
        if (ivScanSmall != null) {
            ivScanSmall.clearAnimation();
        }
    }
}
