/*
 * Drives binding a scanned appliance to the signed-in user. A QR code is parsed into a serial
 * number and an optional share code after '#', the device's network-configuration mode is queried,
 * and a password or direct-bind dialog is shown before handing off to the bind manager or a bind
 * controller. Both report progress as integer status codes that land in one Handler, whose switch
 * closes waiting UI, shows toasts and dialogs, or opens the Wi-Fi setup screen (request 115) or
 * the success screen (request 114). Most flow state is static, so it is shared by every instance
 * and carries over between flows. The context is cast to BaseActivity on most paths, and the
 * activity must forward onActivityResult to initResult for the flow to advance.
 */
package com.syvovio.superapp.activity.devicelistcontrol.bindutil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.syvovio.smartp.SmartPJni;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.devicelistcontrol.BindSuccessActivity;
import com.syvovio.superapp.activity.devicelistcontrol.ConfigNetworkDialog;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceBindedDialog;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.activity.devicelistcontrol.ManualConnectDialog;
import com.syvovio.superapp.activity.devicelistcontrol.NetSettingWifiActivity;
import com.syvovio.superapp.activity.devicelistcontrol.SetDevicePasswordDialog;
import com.syvovio.superapp.activity.devicelistcontrol.WaitingPopwindowForAC;
import com.syvovio.superapp.usercenter.LogoutDialog;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.DialogUtil;
import com.ralrazo.bindmananger.BindBean;
import com.ralrazo.bindmananger.DeviceBindMananger;
import com.ralrazo.bindmananger.ReturnStatusHandleListener;
import com.ralrazo.utils.BindTypeCategory;
import com.loopj.android.http.MobileAgent;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.ResponseWrapper;
import com.pelmevia.controler.BindDeviceControler;
import com.pelmevia.device.DeviceCategory;
import com.brareza.Zxing.Demo.CaptureActivity;

/**
 * Create one instance per hosting activity, because the constructor builds a Handler bound to the
 * constructing thread and every UI call goes through the stored context.
 */
public class MatchDeviceUtil {

    /**
     * Phone's own Wi-Fi SSID. switchWifi records it, and each handler message overwrites it from
     * the bind manager's BindBean. It is passed to the setup screen as "LOCALSSID" so that screen
     * knows which network to restore.
     */
    String LocalSSID;
    public static String PIN;
    /**
     * Serial number of the device being bound. initResult and bindDevice take it from the first
     * part of the QR code, and each handler message overwrites it with the BindBean's SSID.
     * switchWifi compares it with the current SSID, because the device hotspot is expected to
     * carry this name.
     */
    public static String SN;
    /**
     * Network mode code from the device-type query, for example "dppw" or "sof3".
     * needShowSetPassword also writes it, and the handler overwrites it only when the BindBean
     * carries a non-empty value.
     */
    public static String confingType;//返回的配网方式
    /**
     * Mirrors Constants.needBind for this flow. The handler refreshes it from the BindBean and
     * clears it after launching the setup screen, which configures the network without binding
     * again.
     */
    public static boolean needBind = false;// 是否需要绑定
    /**
     * Last device-type response stored by the getConfigModel variants. The isWifiExist paths do
     * not store theirs.
     */
    public ResponseWrapper responseWrapper;// 接口请求的结果
    private WifiConnect conn;
    /**
     * Network id returned by conn.checkNetStatus(). isWifiEnanble treats -1 as Wi-Fi being off.
     */
    private int netid;
    private boolean hasPassword;
    /**
     * Runs the bind and network-configuration steps. It reports back through
     * bindDeviceHandleListener and exposes its current parameters through getParam().
     */
    public DeviceBindMananger bindMananger;
    @SuppressWarnings("unused")
	private boolean isSimpleConfig;
    private Context context;
    /**
     * Guards against opening the scanner twice. ScanDevice clears it after launching, and
     * initResult sets it again only when the result code is not -1.
     */
    private boolean hasCameraAuthor = true;

    /**
     * Category of the device being bound. The handler refreshes it from the BindBean, case 128
     * uses it to style the waiting popup, and the AIRCONDITION check in showHotspotFoundErrorPage
     * reads it.
     */
    public static DeviceCategory deviceCategory;
    private String TAG = "binddevice";
    /**
     * Single sink for every status code in this flow. It is created in initHandler with the
     * no-argument Handler constructor, so it runs on the Looper of the thread that built this
     * object.
     */
    private Handler handler;
    /**
     * Copied from the BindBean on each message and forwarded to the setup screen as the
     * "isOptimizeFlag" extra.
     */
    private boolean isOptimizeFlag = false;

    /**
     * Request category sent with the bind. switchDeviceType and the handler both set it, and it is
     * also passed to the success screen.
     */
    public static RequestType requestDeviceType;// 设备大类
    public static String deviceName;
    public static boolean isML_IBOX = false;
    /**
     * Set from the query's is_fault_process field: "0" gives false and any other non-null value
     * gives true. A null field leaves the previous value in place, and this static value then goes
     * to startBindDevice or isWifiExist.
     */
    public static boolean isFaultProcess;

    /**
     * Direct-bind dialog shown for "dppw" devices. The handler dismisses it and clears the
     * reference after handling a message, so it closes as soon as the bind reports a status.
     */
    private Dialog mDppwDialog;

    /**
     * The context must be a BaseActivity. showProgressDialog, startActivityForResult and
     * findViewById are all reached through that cast.
     */
    public MatchDeviceUtil(Context context){
        this.context = context;
        init();
    }

    /**
     * conn and bindMananger must exist before the handler can run, because handleMessage reads
     * bindMananger.getParam() on every message.
     */
    void init() {
        conn = new WifiConnect(context);
        bindMananger = new DeviceBindMananger(context);
        initHandler();
    }

    /**
     * Records the home network only when the phone is on neither the recorded network nor the
     * device hotspot, so coming back from the hotspot does not overwrite it. Example: LocalSSID
     * "Home" with the phone on "Home" or on the SN hotspot leaves everything unchanged, while the
     * phone on "Office" makes LocalSSID "Office" and refreshes netid. bindMananger.switchWifi()
     * runs whether or not Wi-Fi is open.
     */
    public void switchWifi() {
        if (conn.isWifiOpen) {
            hasPassword = conn.hasPassWord();
            if (!(conn.getCurrentSSID().equals(LocalSSID))
                    && !(conn.getCurrentSSID().equals(SN))) {
                setCurrentWIFI();
                setCurrentNetId();
            }
        }
        bindMananger.switchWifi();
    }


    public void setCurrentWIFI() {
        if (conn.isWifiOpen) {
            LocalSSID = conn.getCurrentSSID();
        }
    }

    /**
     * netid stays unchanged when Wi-Fi is closed, so a stale id can survive.
     */
    public void setCurrentNetId() {
        if (conn.isWifiOpen) {
            netid = conn.checkNetStatus();
        }
    }

    /**
     * Starts a scan with request code 123, whose result initResult parses into SN and invitCode.
     * needBind is set in both places before launching, so later retry decisions in initResult
     * treat the device as needing a bind.
     */
    public void ScanDevice() {
        needBind = true;
        Constants.needBind = true;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        // 指定打开的类
        intent.setClass(context, CaptureActivity.class);
        // 开启一个带有返回值的Activity
        if (hasCameraAuthor) {
            ((BaseActivity) context).startActivityForResult(intent,
                    123);
        }
        // Cleared even when the launch was skipped. A second tap before a result arrives therefore
        // does nothing until initResult sets the flag again.
        hasCameraAuthor = false;
    }

    public void setFridgeWifi() {

    }

    @SuppressLint("HandlerLeak")
    void initHandler() {
        handler = new Handler() {
            public void handleMessage(Message msg) {
                Log.d(TAG, "case_handler");
                // Every message first reloads shared fields from the BindBean. SN, netid,
                // LocalSSID, needBind and hasPassword are overwritten unconditionally, while the
                // config type is replaced only when the BindBean has a non-empty one, so a value
                // set by a query survives.
                BindBean bindBean = bindMananger.getParam();
                SN = bindBean.getSSID();
                netid = bindBean.getNetID();
                LocalSSID = bindBean.getLOCALSSID();
                needBind = bindBean.isNeedBind();
                hasPassword = bindBean.isHasPassword();

                if (bindBean.getConfigType() != null
                        && !bindBean.getConfigType().equals("")) {
                    confingType = bindBean.getConfigType();
                }
                isOptimizeFlag = bindBean.isOptimizeFlag();
                requestDeviceType = bindBean.getRequestType();
                deviceCategory = bindBean.getDeviceCategory();

                if (bindBean.getDeviceCategory() != null
                        && !bindBean.getDeviceCategory().equals("")) {
                    deviceCategory = bindBean.getDeviceCategory();
                }
                // The codes come from bindDeviceHandleListener, from BindDeviceControler (which
                // receives this handler in bindDevice), from initResult and from the
                // manual-connect dialog (127). Unknown codes fall to default and only get the
                // field refresh above and the dialog dismissal below.
                switch (msg.what) {
                    // Device joined the network. Close the waiting popup and show a success toast.
                    case 120:
                        if (wd != null) {
                            wd.dismiss();
                        }
                        if (requestDeviceType == RequestType.DEVICE_EGG) {
                        }
                        Toast.makeText(context, "入网成功", Toast.LENGTH_LONG).show();
                        break;
                    // Bind failed. Record a failure event through MobileAgent.appScenario, then
                    // close the progress dialog, the waiting popup and the password dialog.
                    case 130:
                        if (wd != null) {
                            wd.dismiss();
                        }
                        MobileAgent.appScenario(SuperApplictacion.getApplication()
                                        .getApplicationContext(),
                                SuperApplictacion.getApplication().getString(
                                        R.string.data_collection_bind_sence_name),
                                SuperApplictacion
                                        .getApplication()
                                        .getString(
                                                R.string.data_collection_bind_sence_event),
                                SuperApplictacion
                                        .getApplication()
                                        .getString(
                                                R.string.data_collection_bind_failed));
                        ((BaseActivity) context).dismissProgressDialog();
                        DialogUtil.dissMissSetDevicePasswordDialog();
                        Toast.makeText(context, "设备绑定失败", Toast.LENGTH_LONG).show();
                        break;
                    // Device is already bound and only needs Wi-Fi settings. The setup screen is
                    // opened with needBind false and request 115, so its result comes back to
                    // initResult case 115.
                    case 125:
                        Log.d(TAG, "已绑定，设置入网");
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("SSID", SN);
                        bundle.putInt("netID", netid);
                        bundle.putString("LOCALSSID", LocalSSID);
                        bundle.putBoolean("needBind", false);
                        bundle.putBoolean("hasPassword", hasPassword);
                        if (isSimpleConfig) {
                            bundle.putInt("configType",
                                    30013);
                        }
                        intent.putExtras(bundle);
                        intent.putExtra("isOptimizeFlag", isOptimizeFlag);
                        intent.setClass(context, NetSettingWifiActivity.class);
                        ((BaseActivity) context).startActivityForResult(intent,
                                115);
                        needBind = false;
                        break;
                    // Bind succeeded. The serial is taken from qrcodeValue with any share code
                    // removed: "SERIAL#CODE" becomes "SERIAL". The device is then registered for
                    // listening through SmartPJni.
                    case 126:
                        Log.d(TAG, "case5");
                        String bindSn = qrcodeValue;
                        if (bindSn != null && bindSn.indexOf("#") > -1) {
                            bindSn = bindSn.substring(0, bindSn.indexOf("#"));
                        }
                        SmartPJni.getInstance().managerAddListenDevice(bindSn);
                        Log.i("mqtt", "-----SmartPJni.getInstance().managerAddListenDevice-----");
                        ((BaseActivity) context).dismissProgressDialog();
                        // ////进入绑定操作成功界面///////////
                        Intent it_success = new Intent();
                        it_success.putExtra("SN", bindSn);
                        it_success.putExtra("requestType", requestDeviceType);
                        it_success.setClass(context, BindSuccessActivity.class);
                        MobileAgent.appScenario(SuperApplictacion.getApplication()
                                        .getApplicationContext(),
                                SuperApplictacion.getApplication().getString(
                                        R.string.data_collection_bind_sence_name),
                                SuperApplictacion
                                        .getApplication()
                                        .getString(
                                                R.string.data_collection_bind_sence_event),
                                SuperApplictacion
                                        .getApplication()
                                        .getString(
                                                R.string.data_collection_bind_success));
                        // The success screen starts from the first activity in BaseActivity's
                        // list, not from context, so that activity receives the 114 result. With
                        // an empty list no success screen opens.
                        for (BaseActivity activity : BaseActivity.getActivityList()) {
                            if (activity instanceof BaseActivity) {
                                activity.startActivityForResult(it_success,
                                        114);
                                break;
                            }
                        }

                        // The flow is done, so every popup and dialog this class may have opened
                        // is closed.
                        if (wd != null) {
                            wd.dismiss();
                        }
                        DialogUtil.dissMissConfigNetworkDialog();
                        DialogUtil.dissMissManualConnectDialog();
                        DialogUtil.dissMissSetDevicePasswordDialog();
                        break;
                    // Device offline. Close the waiting popup and toast.
                    case 131:
                        if (wd != null) {
                            wd.dismiss();
                        }
                        Toast.makeText(context, "设备下线", Toast.LENGTH_LONG).show();
                        break;
                    case 140:
                        ((BaseActivity) context).showProgressDialog();
                        break;
                    // Bind succeeded with no further screen. If the BindBean carried no SSID, SN
                    // falls back to the scanned value so later code still has a serial.
                    case 129:
                        Log.d(TAG, "绑定成功，转入控制界面");
                        if (wd != null) {
                            wd.dismiss();
                        }
                        if (SN == null) {
                            SN = qrcodeValue;
                            Log.d(TAG, "绑定成功，转入控制界面传入sn:为空");
                        } else {
                            Log.d(TAG, "绑定成功，转入控制界面传入sn:" + SN);
                        }
                        break;
                    // Retry requested. The message bundle decides which query runs again; see
                    // retryConfig.
                    case 133:
                        retryConfig(msg.getData());
                        break;
                    // Shows the waiting popup anchored to R.id.LinearLayout1, so the hosting
                    // activity's layout must contain that view. It is kept in wd so later status
                    // codes can dismiss it.
                    case 128:
                        wd = new WaitingPopwindowForAC(context,
                                deviceCategory);
                        wd.showAtLocation(((BaseActivity) context)
                                        .findViewById(R.id.LinearLayout1),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        break;
                    case 135:
                        ((BaseActivity) context).dismissProgressDialog();
                        break;
                    case 141:
                        ((BaseActivity) context).dismissProgressDialog();
                        break;
                    // Hotspot discovery needs location services. When they are off, the return
                    // skips super.handleMessage and the dppw-dialog dismissal at the end of this
                    // method.
                    case 150:
                        if (!((BaseActivity) context).isLocationEnabled()) {
                            Toast.makeText(context, "请在下拉菜单中打开位置信息/GPS",
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        showHotspotFoundErrorPage();
                        break;
                    case 151:
                        if (!((BaseActivity) context).isLocationEnabled()) {
                            Toast.makeText(context, "请在下拉菜单中打开位置信息/GPS",
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        showWifiManualHintPage();
                        break;
                    // Same pages as 150 and 151, but without the location check.
                    case 148:
                        showHotspotFoundErrorPage();
                        break;
                    case 149:
                        showWifiManualHintPage();
                        break;
                    // Device already bound to another account. Clear progress UI and toast.
                    case 1399:
                        ((BaseActivity) context).dismissProgressDialog();
                        if (wd != null) {
                            wd.dismiss();
                        }
                        DialogUtil.dissMissSetDevicePasswordDialog();
                        Toast.makeText(context, "设备已绑定", Toast.LENGTH_LONG).show();
                        break;
                    // Server reports that the device does not exist. Clear progress UI and toast.
                    case 1400:
                        ((BaseActivity) context).dismissProgressDialog();
                        if (wd != null) {
                            wd.dismiss();
                        }
                        DialogUtil.dissMissSetDevicePasswordDialog();
                        Toast.makeText(context, "绑定的设备不存在", Toast.LENGTH_LONG)
                                .show();
                        break;
                    // Shows who already owns the device. The phone number comes from msg.obj when
                    // non-empty, otherwise from bindMananger.BindPhone, and otherwise stays "".
                    // initResult clears BindPhone before each scan so an earlier number is not
                    // shown.
                    case 14000:
                        ((BaseActivity) context).dismissProgressDialog();
                        if (wd != null) {
                            wd.dismiss();
                        }
                        String phone = "";
                        if (!TextUtils.isEmpty((String) msg.obj)) {
                            phone = (String) msg.obj;
                        } else if (!TextUtils.isEmpty(bindMananger.BindPhone)) {
                            phone = bindMananger.BindPhone;
                        }
                        DialogUtil.dissMissSetDevicePasswordDialog();
                        DialogUtil.dissMissConfigNetworkDialog();
                        DialogUtil.showDeviceBindedDialog(context, phone,
                                new DeviceBindedDialog.OnKnownListener() {
                                    @Override
                                    public void onclik() {
                                    }
                                });
                        break;
                    // Share code expired. Clear progress UI and ask the user to get a new one.
                    case 13999:
                        ((BaseActivity) context).dismissProgressDialog();
                        if (wd != null) {
                            wd.dismiss();
                        }
                        DialogUtil.dissMissSetDevicePasswordDialog();
                        Toast.makeText(context, "分享码过期，请重新获取", Toast.LENGTH_LONG)
                                .show();
                        break;
                    // Wrong device password. Only the progress dialog is closed, so the password
                    // dialog stays open for another try.
                    case 14001:
                        ((BaseActivity) context).dismissProgressDialog();
                        Toast.makeText(context, "设备密码输入有误,请重新输入",
                                Toast.LENGTH_SHORT).show();
                        break;
                    // Free-text toast relayed from bindDeviceHandleListener.handleToast via
                    // msg.obj.
                    case 142:
                        String toastMsg = (String) msg.obj;
                        Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show();
                        break;
                    // Opens the setup screen in mode 30013. SSID is the scanned value because the
                    // device hotspot is named after it, and needBind is passed through.
                    case 30013:
                        ((BaseActivity) context).dismissProgressDialog();
                        Intent its = new Intent();
                        its.putExtra("SSID", qrcodeValue);
                        its.putExtra("netID", netid);
                        its.putExtra("LOCALSSID", LocalSSID);
                        its.putExtra("needBind", needBind);
                        its.putExtra("configType",
                                30013);
                        its.putExtra("hasPassword", hasPassword);
                        its.putExtra("isOptimizeFlag", isOptimizeFlag);
                        its.setClass(context, NetSettingWifiActivity.class);
                        ((BaseActivity) context).startActivityForResult(its,
                                115);
                        needBind = false;
                        break;
                    // Posted by the manual-connect dialog. It differs from 30013 in using
                    // configType 30012, sending no needBind extra and leaving the progress dialog
                    // alone.
                    case 127:
                        Log.d(TAG, "SET_WIFI_CONFIG");
                        Intent it = new Intent();
                        it.putExtra("SSID", qrcodeValue);
                        it.putExtra("netID", netid);
                        it.putExtra("LOCALSSID", LocalSSID);
                        it.putExtra("configType",
                                30012);
                        it.putExtra("hasPassword", hasPassword);
                        it.putExtra("isOptimizeFlag", isOptimizeFlag);
                        it.setClass(context, NetSettingWifiActivity.class);
                        ((BaseActivity) context).startActivityForResult(it,
                                115);
                        needBind = false;
                        break;
                    // Same as 30013 but adds SimpleConfig_2 true.
                    case 30014:
                        Log.d(TAG, "SET_WIFI_CONFIG");
                        ((BaseActivity) context).dismissProgressDialog();
                        Intent its2 = new Intent();
                        its2.putExtra("SSID", qrcodeValue);
                        its2.putExtra("netID", netid);
                        its2.putExtra("LOCALSSID", LocalSSID);
                        its2.putExtra("needBind", needBind);
                        its2.putExtra("configType",
                                30013);
                        its2.putExtra("SimpleConfig_2", true);
                        its2.putExtra("hasPassword", hasPassword);
                        its2.putExtra("isOptimizeFlag", isOptimizeFlag);
                        its2.setClass(context, NetSettingWifiActivity.class);
                        ((BaseActivity) context).startActivityForResult(its2,
                                115);
                        needBind = false;
                        break;
                    default:
                        break;
                }
                // Handler's base handleMessage does nothing, so this call has no effect on the
                // flow.
                super.handleMessage(msg);
                
                // Runs after any handled status except the early returns in 150 and 151. This is
                // how the dppw dialog closes once bindDevice gets an answer.
                if(mDppwDialog!=null&&mDppwDialog.isShowing()){
                	mDppwDialog.dismiss();
                	mDppwDialog = null;
                }
            }
        };
    }

    /**
     * A bundle sends the retry to getConfigModel(boolean), which queries by qrcodeValue. No bundle
     * goes through getConfigModel(), which queries by SN.
     */
    private void retryConfig(Bundle bundle) {
        if (bundle != null) {
            boolean hasBindFailed = bundle.getBoolean("hasBindFailed");
            Log.d("tl", "retryConfig");
            getConfigModel(hasBindFailed);
        } else {
            getConfigModel();
        }
    }

    /**
     * Offers three choices depending on the device's Wi-Fi light: reconfigure the network, bind
     * directly, or give up. qrcodeValue must have at least 10 characters and confingType must be
     * set; the length check before each query ensures the first for scanned codes.
     */
    private void showHotspotFoundErrorPage() {
        String title = "";
        String info = "";
        String btnStr1 = "";
        String btnStr2 = "";
        String btnStr3 = "";

        // Takes the 7 characters at indexes 3 to 9. For a 24-character serial these sit inside the
        // serial part.
        String subSn = qrcodeValue.substring(3, 10);
        // For these two sub-serials and for dppw devices, info and all button labels stay empty.
        if (subSn.equals("9015244") || subSn.equals("9016037")
                || confingType.equals("dppw")) {
            // 这些设备不显示提示文字
        } else if (deviceCategory == DeviceCategory.AIRCONDITION) {
            // Air conditioners in sof3 mode get different description and button texts.
            if (confingType.equals("sof3")) {
                info = context.getResources().getString(R.string.config_error_desc3);
                btnStr1 = "WIFI白灯常亮\n（配网）";
                btnStr2 = "WIFI绿灯常亮\n（绑定）";
                btnStr3 = "放弃";
            } else {
                info = context.getResources().getString(R.string.config_error_desc2);
                btnStr1 = "WIFI灯闪烁\n（配网）";
                btnStr2 = "WIFI灯常亮\n（绑定）";
                btnStr3 = "放弃";
            }
        } else {
            info = context.getResources().getString(R.string.config_error_desc2);
            btnStr1 = "WIFI灯闪烁\n（配网）";
            btnStr2 = "WIFI灯常亮\n（绑定）";
            btnStr3 = "放弃";
        }
        DialogUtil.ConfigNetworkDialog(context, title, info, btnStr1,
                btnStr2, btnStr3, new ConfigNetworkDialog.OnConfigNetworkDialogbtnClickListener() {
                    @Override
                    public void sendMessage(View view) {
                        // btn1 closes this dialog and moves to manual hotspot connection. btn2 or
                        // bt_confirm closes it and binds directly. Any other id does nothing here.
                        if (view.getId() == R.id.btn1) {
                            if(DialogUtil.configNetworkDialog != null
						            && DialogUtil.configNetworkDialog.isShowing()){
						            	DialogUtil.configNetworkDialog.dismiss();
						            	DialogUtil.configNetworkDialog = null;
						     }
                            showManualConnectDialog();
                        } else if (view.getId() == R.id.btn2 || view.getId() == R.id.bt_confirm) {
                            if(DialogUtil.configNetworkDialog != null
						            && DialogUtil.configNetworkDialog.isShowing()){
						            	DialogUtil.configNetworkDialog.dismiss();
						            	DialogUtil.configNetworkDialog = null;
						     }
                            ((BaseActivity) context).showProgressDialog();
                            UserCenter.getInstance().getUserInfo()
                                    .getCid();
                            bindDevice();
                        }
                    }});
    }
    
    /**
     * Binds without network configuration through BindDeviceControler, which posts its status
     * codes to the same handler. The QR value is reparsed only when SN is empty, so an existing SN
     * keeps the previous invitCode.
     */
    private void bindDevice(){
    	if (SN == null || TextUtils.isEmpty(SN)) {
			invitCode = "";
			// 判断二维码格式
			int index = qrcodeValue.indexOf("#");
			int length = qrcodeValue.length();
			// Format rules: fewer than 24 characters is rejected, exactly 24 must contain no '#',
			// and longer values need '#' at index 24. Example: 24 characters plus "#ABCD" (length
			// 29, '#' at 24) gives a 24-character SN and invitCode "ABCD".
			if (length < 24) {
				DialogUtil.showToast(context, "请扫描正确的二维码");
				return;
			}
			if (length == 24) {
				if (index > -1) {
					DialogUtil.showToast(context, "请扫描正确的二维码");
					return;
				}
			} else if (index < 0) {
				DialogUtil.showToast(context, "请扫描正确的二维码");
				return;
			} else if (index != 24) {
				DialogUtil.showToast(context, "请扫描正确的分享二维码");
				return;
			}

			if (length > 24) {
				if (index > -1) {
					SN = qrcodeValue.substring(0, index);
					invitCode = qrcodeValue.substring(index + 1,
		                            qrcodeValue.length());
				} else {
					DialogUtil.showToast(context, "请扫描正确的分享二维码");
					return;
				}
			} else {
				SN = qrcodeValue;
			}
		}
    	
    	// PIN holds the hotspot value from the last query, or the default string.
    	BindDeviceControler control = new BindDeviceControler(context);
		control.bindDeviceNew(SN, UserCenter
				.getInstance().getUserInfo().getCid(),
				requestDeviceType, PIN, invitCode, handler);
    }
    
    /**
     * Asks the user to join the device hotspot by hand. Only btn2 is handled here, and it checks
     * that the current SSID contains the scanned value before posting 127, which opens the setup
     * screen.
     */
    private void showManualConnectDialog() {
        String title = "手动连接";
        String info = "text";
        String btnStr1 = "去设置";
        String btnStr2 = "下一步";
        String btnStr3 = "";

        DialogUtil.ManualConnectDialog(context, title, info, btnStr1,
                btnStr2, btnStr3, conn.getCurrentSSID(), qrcodeValue,
                new ManualConnectDialog.OnManualConnectbtnClickListener() {
                    @Override
                    public void sendMessage(View view) {
						if (view.getId() == R.id.btn2) {
							if (!conn.getCurrentSSID().contains(qrcodeValue)) {
								Toast.makeText(context, "请连接设备wifi热点后重试！",
										Toast.LENGTH_SHORT).show();
								return;
							} else {
								Message msg = new Message();
								msg.what = 127;
								handler.sendMessage(msg);
							}
						}
					}
				});
    }
    
    /**
     * Both manual-hint codes lead to the same manual-connect dialog.
     */
    private void showWifiManualHintPage() {
        showManualConnectDialog();
    }
    
    /**
     * Result code -1 (RESULT_OK) only posts 855, which has no case in the handler, so only the
     * BindBean refresh and dppw-dialog dismissal run. All request-specific handling happens for
     * other result codes.
     */
    public void initResult(int requstCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            Message msgs = new Message();
            msgs.what = 855;
            handler.sendMessage(msgs);
        } else {
        	hasCameraAuthor = true;
            switch (requstCode) {
                // Serial returned by another screen through the "SN" extra. Posting 126 runs the
                // success branch, which reads qrcodeValue.
                case 116:
                    Log.d("wifiname", "返回");
                    if (data != null) {
                        qrcodeValue = data.getStringExtra("SN");
                    }
                    Log.d("wifiname", "转跳到改设备名字");
                    Message msgs = new Message();
                    msgs.what = 126;
                    handler.sendMessage(msgs);
                    break;
                // Result of the setup screen. Each result code maps to a handler code, except 133
                // and 10001, which query and bind again.
                case 115:
                    Log.d("wifiname", "返回");
                    if (data != null) {
                        if (resultCode == 120) {
                            Log.d("wifiname", "resultCode" + resultCode);
                            Message msg = new Message();
                            msg.what = 120;
                            handler.sendMessage(msg);
                        } else if (resultCode == 126) {
                            Message msg2 = new Message();
                            msg2.what = 126;
                            handler.sendMessage(msg2);
                        } else if (resultCode == 119) {
                            Message msgs1 = new Message();
                            msgs1.what = 119;
                            handler.sendMessage(msgs1);
                        } else if (resultCode == 133) {
                            boolean needRetry = data.getExtras().getBoolean(
                                    "needRetry", false);
                            if (needRetry) {
                                // Constants.needBind picks a full rebind or a Wi-Fi-only
                                // configuration. ScanDevice and the getConfigModel variants set it
                                // true, while the isWifiExist paths set it false.
                                if (Constants.needBind) {
                                    // 设备需要绑定
                                    getConfigModelRetry();
                                } else {
                                    // 设备本身已经绑定
                                    isWifiExistRetry();
                                }
                            }
                        } else if (resultCode == 10001) {
                            getConfigModelRetry();
                        }
                    }
                    break;
                // Scanner result. It is read only when the result code is neither -1 nor 0
                // (RESULT_CANCELED), and data must then be non-null.
                case 123:
                    Log.d(TAG, "result   REQUEST");
                    if (resultCode != 0) {
                        if (data.getStringExtra("barcode") != null
                                && !data.getStringExtra("barcode").equals("")) {
                            // An empty barcode keeps the previous static qrcodeValue, so an
                            // earlier scan can be reused.
                            qrcodeValue = data.getStringExtra("barcode");
                        }
                        if (qrcodeValue != null) {
                            Log.d(TAG, qrcodeValue);
                            // 判断二维码格式
                            invitCode = "";
                            int index = qrcodeValue.indexOf("#");
                            int length = qrcodeValue.length();
                            if (length < 24) {
                                DialogUtil.showToast(context, "请扫描正确的二维码");
                                return;
                            }
                            if (length == 24) {
                                if (index > -1) {
                                    DialogUtil.showToast(context, "请扫描正确的二维码");
                                    return;
                                }
                            } else if (index < 0) {
                                DialogUtil.showToast(context, "请扫描正确的二维码");
                                return;
                            } else if (index != 24) {
                                DialogUtil.showToast(context, "请扫描正确的分享二维码");
                                return;
                            }

                            // Cleared so the already-bound dialog (14000) does not show a phone
                            // number from an earlier device.
                            bindMananger.BindPhone = "";
                            if (length > 24) {
                                if (index > -1) {
                                    SN = qrcodeValue.substring(0, index);
                                    invitCode = qrcodeValue.substring(index + 1,
                                            qrcodeValue.length());
                                }
                                Log.d("PH---", "安全项目中绑定设备的SN=: " + SN
                                        + "   设备分享码=： " + invitCode);
                            } else
                                SN = qrcodeValue;
                            // A device already in the local list is rejected before any server
                            // query.
                            if (DeviceListManager.getDeviceBySn(SN) != null) {
                                DialogUtil.showToast(context, "设备已绑定");
                                break;
                            }

                            // Goes to getConfigModelNew(false), which queries by SN.
                            getConfigModel();
                        }
                    }
                    break;
                case 117:
                    if (data != null) {
                        data.getExtras();
                    }
                    // Code 2 has no handler case, so only the common refresh and dismissal run.
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * 获取接口参数
     */
    public void getConfigModel() {
        // Same as getConfigModelNew(false), which queries by SN.
        getConfigModelNew(false);
    }
    
    /**
     * Queries the device's network mode by SN. A "dppw" mode leads to the direct-bind dialog; any
     * other mode shows the password dialog and, on submit, starts the bind manager. Progress is
     * shown during the query and hidden before either dialog opens.
     */
    public void getConfigModelNew(boolean hasBindFailed) {
        DeviceTypeUtil type = new DeviceTypeUtil();
        ((BaseActivity) context).showProgressDialog();
        Constants.needBind = true;
        type.DeviceTypeQuery(SN, new RequestListener() {

            @Override
            public void onResponse(ResponseWrapper response) {
                MatchDeviceUtil.this.responseWrapper = response;
                // Only code "1000" counts as success. Any other code shows a "not found, retry"
                // toast.
                if (response.getAppservice().getCode().equals("1000")) {
                    String types = response.getAppservice().getData()
                            .getNet_mode_code();
                    confingType = types;
                    PIN = response.getAppservice().getData().getHotspot();
                    // An empty hotspot value falls back to a fixed default PIN.
                    PIN = TextUtils.isEmpty(PIN) ? "4008111666" : PIN;
                    response.getAppservice().getData()
                            .getDm_name();
                    String deviceCode = response.getAppservice().getData()
                            .getDm_code();
                    String bigName = response.getAppservice().getData()
                            .getDy_big_name();

                    if (response.getAppservice().getData().getIs_fault_process() != null) {
                        if (response.getAppservice().getData().getIs_fault_process()
                                .equals("0")) {
                            isFaultProcess = false;
                        } else {
                            isFaultProcess = true;
                        }
                    }

                    ((BaseActivity) context).dismissProgressDialog();
                    // dppw devices skip network configuration and bind straight away.
                    if (types.equals("dppw")) {
                        // 该设备不用进行配网操作，直接绑定
                        showDppwDialog(response);
                    } else {
                        // needShowSetPassword decides whether the dialog asks for a device
                        // password, and it also rewrites confingType.
                        DialogUtil.SetDevicePasswordDialog(
                                context,
                                needShowSetPassword(types),
                                PIN,
                                SN,
                                bigName,
                                deviceCode,
                                new SetDevicePasswordDialog.OnSetDevicePasswordbtnClickListener() {

                                    @Override
                                    public void sendMessage(String password) {
                                        PIN = password;
                                        PIN = TextUtils.isEmpty(PIN) ? "4008111666"
                                                : PIN;

                                        // Reparses the QR value with the same rules as initResult,
                                        // but only when SN is empty.
                                        if (SN == null
                                                || TextUtils.isEmpty(SN)) {
                                            invitCode = "";
                                            // 判断二维码格式
                                            int index = qrcodeValue
                                                    .indexOf("#");
                                            int length = qrcodeValue.length();
                                            if (length < 24) {
                                                DialogUtil.showToast(
                                                        context,
                                                        "请扫描正确的二维码");
                                                return;
                                            }
                                            if (length == 24) {
                                                if (index > -1) {
                                                    DialogUtil
                                                            .showToast(
                                                                    context,
                                                                    "请扫描正确的二维码");
                                                    return;
                                                }
                                            } else if (index < 0) {
                                                DialogUtil.showToast(context,
                                                        "请扫描正确的二维码");
                                                return;
                                            } else if (index != 24) {
                                                DialogUtil.showToast(context,
                                                        "请扫描正确的分享二维码");
                                                return;
                                            }

                                            if (length > 24) {
                                                if (index > -1) {
                                                    SN = qrcodeValue
                                                            .substring(0,
                                                                    index);
                                                    invitCode = qrcodeValue
                                                            .substring(
                                                                    index + 1,
                                                                    qrcodeValue
                                                                            .length());
                                                }
                                                Log.d("PH---",
                                                        "安全项目中绑定设备的SN=: "
                                                                + SN
                                                                + "   设备分享码=： "
                                                                + invitCode);
                                            } else
                                                SN = qrcodeValue;
                                        }

                                        // 有分享码或NB设备只需数据网络，否则需要wifi(未打开为-1)
                                        if (invitCode != null
                                                && invitCode.length() > 0
                                                || types.contains("nb")) {
                                            if (!isNetWorkEnable(context)) {
                                                // 无网络提示用户打开网络
                                                Toast.makeText(context, "请先打开网络",
                                                        Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                        } else {
                                            // Wi-Fi off means netid is -1. The confirm dialog
                                            // sends the user to system Wi-Fi settings and the bind
                                            // is not started.
                                            if (!isWifiEnanble()) {
                                                // 没有网络提醒打开网络
                                                String title = context
                                                        .getString(R.string.wififirst);
                                                String btn = context
                                                        .getString(R.string.wificonfirm);
                                                DialogUtil
                                                        .confirmDialog(
                                                                context,
                                                                title,
                                                                btn,
                                                                new LogoutDialog.OnRegistFinished() {
                                                                    @Override
                                                                    public void logout() {
                                                                        // 自动跳转到系统wifi设置页面
                                                                        context.startActivity(new Intent(
                                                                                android.provider.Settings.ACTION_WIFI_SETTINGS));
                                                                    }
                                                                });
                                                return;
                                            }
                                            // Records the home network before the bind manager
                                            // switches to the device hotspot.
                                            switchWifi();
                                        }
                                        ((BaseActivity) context)
                                                .showProgressDialog();
                                        // The raw dialog password is passed here, not the PIN that
                                        // was defaulted above.
                                        bindMananger.startBindDevice(
                                                bindDeviceHandleListener, SN,
                                                response, UserCenter
                                                        .getInstance()
                                                        .getUserInfo().getCid(),
                                                password, invitCode,
                                                isFaultProcess);
                                    }
                                });
                    }
                } else {
                    ((BaseActivity) context).dismissProgressDialog();
                    DialogUtil.showToast(context, "未查询到该设备入网方式，请重试");
                }

            }

            // Request failure: hide progress and show the service time-out string.
            @Override
            public void onErrorResponse() {
                ((BaseActivity) context).dismissProgressDialog();
                DialogUtil.showToast(context,
                        org.apache.cordova.R.string.service_time_out);
            }
        });
    }
    
    /**
     * Maps a category to the request type and also stores it in the static requestDeviceType. null
     * gives DEVICE, and a category not listed keeps whatever value was there before. Example:
     * SMARTSOCKET gives DEVICE_AC.
     */
    public static RequestType switchDeviceType(DeviceCategory code) {
        if(code == null){
            requestDeviceType = RequestType.DEVICE;
            return requestDeviceType;
        }
        switch (code) {
            case FRIDGE:
                requestDeviceType = RequestType.DEVICE;// 冰箱
                break;
            case AIRCONDITION:
                requestDeviceType = RequestType.DEVICE_AC;// 空调
                break;
            case EGGBOX:
                requestDeviceType = RequestType.DEVICE_EGG;// 孵蛋
                break;
            case SMARTSOCKET:
                requestDeviceType = RequestType.DEVICE_AC;// 智能插座
                break;
            case iBOX:
                // Set only here and never reset, so it stays true for the rest of the process once
                // an iBOX is bound.
                isML_IBOX = true;
                requestDeviceType = RequestType.DEVICE;// IBOX
                break;
            case AIRCONDITION_CONTROL:
                requestDeviceType = RequestType.DEVICE_AC;// 空调控制器
                break;
            case AIRCLEANER:
                requestDeviceType = RequestType.DEVICE_AC;// 空气净化器
                break;
            case WASHER:// 洗衣机
                requestDeviceType = RequestType.DEVICE;
                break;
            case WATERPURIFIER:// 净水器
                requestDeviceType = RequestType.DEVICE_WATERPURIFIER;
                break;
            case HEATER:// 电热水器
                requestDeviceType = RequestType.DEVICE_HEATER;
                break;
            case SMARTCOOKER:// 智能烹饪器,IH电饭煲
                requestDeviceType = RequestType.DEVICE_SMARTCOOKER;
                break;
            case HEALTH_BOX:// 冰立方
                requestDeviceType = RequestType.DEVICE;
                break;
            default:
                break;

        }
        return requestDeviceType;
    }
    
    // 该设备不用进行配网操作，直接绑定
    @SuppressWarnings("deprecation")
	private void showDppwDialog(ResponseWrapper response) {
    	mDppwDialog = new Dialog(context, R.style.LoginDialog);
        String bigCode = response.getAppservice().getData().getDy_big_code();
        if (bigCode == null) {
			bigCode = "FRIDGE";
		}
        switchDeviceType(DeviceCategory.valueOf(bigCode));
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_dialog_dppw, null);
        Window win = mDppwDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        win.setAttributes(lp);
        ImageView btCancle = (ImageView) view.findViewById(R.id.bt_cancle);
        Button btConfirm = (Button) view.findViewById(R.id.bt_confirm);
        btCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mDppwDialog.dismiss();
            }
        });
        btConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 注册设备
                bindDevice();
            }
        });
        mDppwDialog.setContentView(view);
        mDppwDialog.show();
    }
    
    /**
     * Variant used by retryConfig. It queries and binds with qrcodeValue instead of SN, always
     * shows the password dialog even for dppw, and skips the network checks and switchWifi before
     * startBindDevice.
     */
    public void getConfigModel(boolean hasBindFailed) {
        DeviceTypeUtil type = new DeviceTypeUtil();
        ((BaseActivity) context).showProgressDialog();
        Log.d("tl", "qrcodeValue " + qrcodeValue);
        Constants.needBind = true;
        type.DeviceTypeQuery(qrcodeValue, new RequestListener() {

            @Override
            public void onResponse(ResponseWrapper response) {
                MatchDeviceUtil.this.responseWrapper = response;
                if (response.getAppservice().getCode().equals("1000")) {

                    String types = response.getAppservice().getData()
                            .getNet_mode_code();
                    confingType = types;
                    PIN = response.getAppservice().getData().getHotspot();
                    PIN = TextUtils.isEmpty(PIN) ? "4008111666" : PIN;
                    response.getAppservice().getData()
                            .getDm_name();
                    String deviceCode = response.getAppservice().getData()
                            .getDm_code();

                    String bigName = response.getAppservice().getData()
                            .getDy_big_name();

                    
                    if (response.getAppservice().getData().getIs_fault_process() != null) {
                        if (response.getAppservice().getData().getIs_fault_process()
                                .equals("0")) {
                            isFaultProcess = false;
                        } else {
                            isFaultProcess = true;
                        }
                    }

                    
                    ((BaseActivity) context).dismissProgressDialog();
                    DialogUtil.SetDevicePasswordDialog(
                            context,
                            needShowSetPassword(types),
                            PIN,
                            qrcodeValue,
                            bigName,
                            deviceCode,
                            new SetDevicePasswordDialog.OnSetDevicePasswordbtnClickListener() {

                                @Override
                                public void sendMessage(String password) {
                                    ((BaseActivity) context)
                                            .showProgressDialog();
                                    PIN = password;
                                    PIN = TextUtils.isEmpty(PIN) ? "4008111666"
                                            : PIN;
                                    bindMananger
                                            .startBindDevice(
                                                    bindDeviceHandleListener,
                                                    qrcodeValue,
                                                    response,
                                                    UserCenter
                                                            .getInstance()
                                                            .getUserInfo()
                                                            .getCid(),
                                                    password, invitCode,
                                                    isFaultProcess);
                                }
                            });
                } else {
                    ((BaseActivity) context).dismissProgressDialog();
                    DialogUtil.showToast(context,
                            "未查询到该设备入网方式，请重试");
                }

            }

            @Override
            public void onErrorResponse() {
                ((BaseActivity) context).dismissProgressDialog();
                DialogUtil.showToast(context,
                        org.apache.cordova.R.string.service_time_out);
            }

        });
    }

    // 获取接口参数
    public void getConfigModelRetry() {
        DeviceTypeUtil type = new DeviceTypeUtil();
        ((BaseActivity) context).showProgressDialog();
        Constants.needBind = true;
        type.DeviceTypeQuery(qrcodeValue, new RequestListener() {

            @Override
            public void onResponse(ResponseWrapper response) {
                MatchDeviceUtil.this.responseWrapper = response;
                if (response.getAppservice().getCode().equals("1000")) {
                    bindMananger.startBindDevice(bindDeviceHandleListener,
                            qrcodeValue, response, UserCenter.getInstance()
                                    .getUserInfo().getCid(), PIN, invitCode,
                            false);
                } else {
                    ((BaseActivity) context).dismissProgressDialog();
                    DialogUtil.showToast(context,
                            "未查询到该设备入网方式，请重试");
                }

            }

            @Override
            public void onErrorResponse() {
                ((BaseActivity) context).dismissProgressDialog();
                DialogUtil.showToast(context,
                        org.apache.cordova.R.string.service_time_out);
            }

        });
    }

    /**
     * Retry for a device that is already bound. It only configures Wi-Fi, reusing SN and PIN, with
     * needBind false.
     */
    public void isWifiExistRetry() {
        Constants.needBind = false;
        DeviceTypeUtil type = new DeviceTypeUtil();
        ((BaseActivity) context).showProgressDialog();
        type.DeviceTypeQuery(SN, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                if (response.getAppservice().getCode().equals("1000")) {
                    bindMananger.isWifiExist(bindDeviceHandleListener, SN,
                            false, PIN, isFaultProcess, response);
                } else {
                    ((BaseActivity) context).dismissProgressDialog();
                    DialogUtil.showToast(context,
                            "未查询到该设备入网方式，请重试");
                }
            }

            @Override
            public void onErrorResponse() {
                ((BaseActivity) context).dismissProgressDialog();
                DialogUtil.showToast(context,
                        org.apache.cordova.R.string.service_time_out);
            }

        });
    }
    
    /**
     * Entry point for configuring Wi-Fi on a device that is already bound. The parameter hides the
     * static field, hence MatchDeviceUtil.SN. The serial is copied into SN, Constants.SN and
     * qrcodeValue so the handler's later cases find it.
     */
    public void isWifiExist(String SN) {
        needBind = false;
        Constants.needBind = false;
        MatchDeviceUtil.SN = SN;
        Constants.SN = SN;
        qrcodeValue = SN;
        DeviceTypeUtil type = new DeviceTypeUtil();
        ((BaseActivity) context).showProgressDialog();
        type.DeviceTypeQuery(SN, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                if (response.getAppservice().getCode().equals("1000")) {
                    String types = response.getAppservice().getData()
                            .getNet_mode_code();
                    confingType = types;
                    response.getAppservice().getData()
                            .getDm_name();
                    PIN = response.getAppservice().getData().getHotspot();
                    PIN = TextUtils.isEmpty(PIN) ? "4008111666" : PIN;

                    // SN must have at least 10 characters. dppw devices and these two sub-serials
                    // get an offline notice instead of the bind manager.
                    String subSn = SN.substring(3, 10);
                    if (types.equals("dppw") || subSn.equals("9016037")
                            || subSn.equals("9015244")) {
                        // 这些设备提示用户确认已连接家庭WIFI
                        DialogUtil
                                .showDeviceOffLineDialog(context, "设备离线",
                                        "使用大屏幕智能产品时，请点击进入设置功能界面，\n"
                                                + "选择WIFI网络并输入密码，确认智能产品已连接家庭WIFI路由。",
                                        "已连接WIFI", "放弃", null, null);
                        ((BaseActivity) context).dismissProgressDialog();
                    } else {


                        if (response.getAppservice().getData().getIs_fault_process() != null) {
                            if (response.getAppservice().getData()
                                    .getIs_fault_process().equals("0")) {
                                isFaultProcess = false;
                            } else {
                                isFaultProcess = true;
                            }
                        }
                        // Passes an empty password, unlike isWifiExistRetry, which passes the
                        // current PIN.
                        bindMananger.isWifiExist(bindDeviceHandleListener, SN,
                                needBind, "", isFaultProcess, response);

                    }
                } else {
                    ((BaseActivity) context).dismissProgressDialog();
                    DialogUtil.showToast(context,
                            "未查询到该设备入网方式，请重试");
                }
            }

            @Override
            public void onErrorResponse() {
                ((BaseActivity) context).dismissProgressDialog();
                DialogUtil.showToast(context,
                        org.apache.cordova.R.string.service_time_out);
            }

        });
    }
    
    /**
     * Returns whether the password dialog should ask for a device password: true for sof3, newac
     * and kl3 to kl6, false otherwise. An empty mode is treated as "sof" (false), and a mode not
     * in BindTypeCategory makes valueOf throw IllegalArgumentException. Example: "kl4" gives true.
     * The mode used is also stored in confingType.
     */
    public boolean needShowSetPassword(String types) {
        if (types.isEmpty()) {
            types = "sof";
        }

        confingType = types;
        boolean status = false;
        switch (BindTypeCategory.valueOf(types)) {
            case sof:
                status = false;
                break;
            case sof2:
                status = false;
                break;
            case sof3:
                status = true;
                break;
            case newac:
                status = true;
                break;
            case kl1:
                status = false;
                break;

            case kl2:
                status = false;
                break;

            case kl3:
                status = true;
                break;
            case kl4:
                status = true;
                break;
            case kl5:
                status = true;
                break;
            case kl6:
                status = true;
                break;
            case kl7:
                status = false;
                break;
            case kl8:
                status = false;
                break;
            case nb:
                status = false;
                break;

            default:
                break;
        }

        return status;
    }
    
    /**
     * Wi-Fi counts as enabled when checkNetStatus returns anything other than -1.
     */
    public boolean isWifiEnanble() {
        return conn != null && conn.checkNetStatus() != -1;
    }

    
    /**
     * 获取数据网络的状态
     * 
     * @return true 表示网络可用
     */
    public boolean isNetWorkEnable(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
    
    /**
     * Funnels every bind-manager callback into the handler, so handling runs on the handler's
     * Looper thread whichever thread called back. Status integers map directly to the handler's
     * cases.
     */
    ReturnStatusHandleListener bindDeviceHandleListener = new ReturnStatusHandleListener() {

        @Override
        public void handleReturnStatus(int status) {
            Message msg = new Message();
            msg.what = status;
            handler.sendMessage(msg);
        }

        @Override
        public void handleToast(String text) {
            Message msg = new Message();
            // Text toasts travel as code 142 with the text in msg.obj.
            msg.what = 142;
            msg.obj = text;
            handler.sendMessage(msg);
        }

        @Override
        public void setDeviceName(String text) {
            // Stored only. This class does not read deviceName.
            deviceName = text;
        }
    };

    /**
     * Raw scanned text, which may include "#sharecode". It is static, so it survives across
     * instances and is reused when a later scan returns an empty barcode.
     */
    private static String qrcodeValue;
    int timer;
    /**
     * Share code that follows '#' in the QR value, or empty when there is none. A non-empty value
     * makes the bind need only a data network rather than Wi-Fi.
     */
    private String invitCode = "";
    /**
     * Waiting popup created by handler case 128. It is not cleared after dismissal, so later cases
     * may call dismiss on an instance that is already closed.
     */
    WaitingPopwindowForAC wd;
    
}
