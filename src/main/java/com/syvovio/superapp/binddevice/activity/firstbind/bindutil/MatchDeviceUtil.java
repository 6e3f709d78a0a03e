/*
 * Turns a scanned, typed or pushed device code into a binding flow: it classifies the code, asks
 * the server for the device's type record, and then either launches the matching setup activity or
 * starts a bind through DeviceBindMananger. Results from the bind manager, from launched
 * activities (through initResult) and from local dialogs all arrive as Message codes on one
 * Handler. That Handler refreshes the fields from bindMananger.getParam() and then shows a toast,
 * a dialog or the next activity. Much of the state (qrcodeValue, confingType, PIN,
 * requestDeviceType, needBind, mBindAction and others) is static, so every instance shares it and
 * it survives between scans, while SN and invitCode belong to the instance. The host must be a
 * BaseActivity (several routes also cast to MainActivity), must forward onActivityResult to
 * initResult, and must build this object on a thread with a Looper, because the Handler uses the
 * no-argument constructor.
 */
package com.syvovio.superapp.binddevice.activity.firstbind.bindutil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.binddevice.activity.AddDevActivity;
import com.syvovio.superapp.binddevice.activity.firstbind.BindSuccessActivity;
import com.syvovio.superapp.binddevice.activity.firstbind.NetSettingWifiActivity;
import com.syvovio.superapp.binddevice.activity.firstbind.WaitingPopwindowForAC;
import com.syvovio.superapp.binddevice.activity.secondbind.DeviceBindedActivity;
import com.syvovio.superapp.binddevice.activity.secondbind.DeviceResetActivity;
import com.syvovio.superapp.binddevice.activity.secondbind.DirectBindDeviceActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.ShowBindedActivity;
import com.syvovio.superapp.binddevice.activity.tuyabind.TyConnectFamilyWifiActivity;
import com.syvovio.superapp.binddevice.activity.tuyabind.TyDeviceInfo;
import com.syvovio.superapp.binddevice.activity.tuyabind.TyDeviceResetActivity;
import com.syvovio.superapp.binddevice.activity.tuyabind.TyIntentVal;
import com.syvovio.superapp.binddevice.activity.xdlbind.XdlOfflineActivity;
import com.syvovio.superapp.binddevice.activity.ysbind.AddOnlineDeviceActivity;
import com.syvovio.superapp.binddevice.activity.ysbind.ConnectFamilyWifiActivity;
import com.syvovio.superapp.binddevice.activity.ysbind.YsDeviceBindedTipActivity;
import com.syvovio.superapp.binddevice.bean.YsDeviceInfo;
import com.syvovio.superapp.binddevice.bean.YsStateCode;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.BleManagerUtils;
import com.syvovio.superapp.binddevice.utils.GatewayUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.binddevice.utils.TyBleManagerUtils;
import com.syvovio.superapp.binddevice.utils.WifiGlobalManager;
import com.syvovio.superapp.binddevice.view.OpenGpsDialog;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.main.MainActivity;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.Constant;
import com.syvovio.superapp.utility.InNetStatUtil;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.router.Router;
import com.syvovio.superapp.widget.DialogUtil;
import com.ralrazo.bean.DeviceInfo;
import com.ralrazo.bindmananger.BindBean;
import com.ralrazo.bindmananger.DeviceBindMananger;
import com.ralrazo.bindmananger.ReturnStatusHandleListener;
import com.ralrazo.utils.BindTypeCategory;
import com.google.gson.Gson;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.ResponseWrapper;
import com.pelmevia.controler.BindDeviceControler;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.MqttManager;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.util.LocalValidate;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchDeviceUtil {
    /**
     * Obtained from DeviceBindMananger.getBindManager(context). Its getParam() is re-read at the
     * start of every handler message, its BindPhone is read for the already-bound dialog and
     * cleared for long scan codes, and it performs the actual bind and Wi-Fi switching.
     */
    public DeviceBindMananger  bindMananger;

    /**
     * Wi-Fi helper that supplies the current SSID, the password check, the network id and the
     * status code (-1 meaning not connected) used throughout.
     */
    private WifiConnect conn;
    private Context context;
    /**
     * Single sink for bind status codes, result codes forwarded from initResult, and locally
     * posted codes such as 127; it is created in initHandler.
     */
    private Handler		handler;

    /**
     * Static request type passed to the bind call and to BindSuccessActivity. Each handler message
     * overwrites it from the bind manager's params, and switchDeviceType also writes it.
     */
    public static RequestType requestDeviceType;
    /**
     * Static flag set true by ScanDevice, copied from the bind params on each message, and reset
     * to false after a NetSettingWifiActivity launch, where it tells that page whether binding
     * should follow.
     */
    public static boolean needBind;
    /**
     * Set only when a scanned JSON code carries "ctrl_pad_sn"; it is true when its "action" is
     * "bind". netPair2 reads it for control pads, and because it is static it keeps the last
     * scan's value otherwise.
     */
    public static boolean mBindAction;
    /**
     * Set to true by switchDeviceType for the iBOX category; nothing in this class sets it back to
     * false.
     */
    public static boolean isML_IBOX;
    private boolean hasPassword;
    /**
     * Gate for ScanDevice so only one AddDevActivity is launched until initResult re-arms it on a
     * result other than RESULT_OK.
     */
    private boolean hasCameraAuthor = true;
    private  boolean isOptimizeFlag= false;
    /**
     * Share or invite code, taken from the text after '#' in a scan longer than 24 characters. It
     * stays empty for a plain 24-character serial, and a non-empty value switches binding to the
     * direct-bind or network-only paths.
     */
    private String invitCode = "";
    /**
     * Last probe result from the EZOpenSDK. It is written from the io thread in
     * getYsCodeStatebySdk.
     */
    private EZProbeDeviceInfoResult mEZProbeDeviceInfo;
    private static final String TAG = "MatchDeviceUtil";

    public static DeviceCategory deviceCategory;
    /**
     * Home network SSID, saved before the phone moves to the device hotspot so the flow can return
     * to it; it is also overwritten from the bind params on every message.
     */
    String LocalSSID;
    private int netid;
    /**
     * Device password sent with the bind. It comes from the type record's hotspot value or the
     * password dialog, and falls back to a fixed literal when empty.
     */
    public static String PIN;

    /**
     * Raw text of the last scan or code. It is static and shared, and many paths read it later:
     * the hotspot check, share-code parsing, retries and the success page.
     */
    private static String qrcodeValue;
    /**
     * Device serial. A valid plain serial is exactly 24 characters, and a share code carries it
     * before '#'.
     */
    public String SN;
    /**
     * Network mode code of the current device, for example "sof", "sof3", "dppw" or "nb". It is
     * written by netPair1, by needShowSetPassword, and by the handler when the bind params carry a
     * non-empty value.
     */
    public static String confingType;
    public static String deviceName;
    public static boolean isFaultProcess;

    /**
     * Keeps the most recent DeviceTypeQuery response for other code to read.
     */
    public ResponseWrapper responseWrapper;
    /**
     * Waiting popup created on message 128 and dismissed by most result messages.
     */
    WaitingPopwindowForAC wd;
    /**
     * Dialog shown for the "dppw" mode. The handler dismisses it after every message it finishes,
     * so any bind result closes it.
     */
    private Dialog mDppwDialog;

    /**
     * The context is cast to BaseActivity for progress dialogs and launches, and to MainActivity
     * in several router calls, so it must be such an activity.
     */
    public MatchDeviceUtil(Context context){
        this.context = context;
        init();
    }

    /**
     * The handler is created last, but bindDeviceHandleListener, a field initializer that runs
     * before this, only reads handler when a callback fires, so that order is fine.
     */
    void init(){
        conn = new WifiConnect(context);
        bindMananger = DeviceBindMananger.getBindManager(context);
        initHandler();
    }
    /**
     * Records the current network as the home network only when the phone is on neither the saved
     * home SSID nor the device hotspot (named by SN). This keeps a return to the hotspot from
     * replacing the saved home network before the bind manager switches.
     */
    public void switchWifi()
    {
        // The logged values let the three SSIDs that decide the branch below be compared in the
        // log.
        HmLogUtil.d("MatchDeviceUtil", "switchWifi sn="+SN+", "+ conn.getCurrentSSID()+", "+LocalSSID);
        if(conn.isWifiOpen){
            // The password flag is refreshed on each switch, so it describes the network the phone
            // is on right now.
            hasPassword = conn.hasPassWord();
            if(!conn.getCurrentSSID().equals(LocalSSID) && !conn.getCurrentSSID().equals(SN)){
                setCurrentWIFI();//保存当前SSID
                setCurrentNetId();
            }
        }
        bindMananger.switchWifi();

    }
    /**
     * Saves the current SSID only while Wi-Fi is open; otherwise LocalSSID keeps its previous
     * value.
     */
    public void setCurrentWIFI(){
        if(conn.isWifiOpen){
            LocalSSID = conn.getCurrentSSID();
        }
    }
    /**
     * Stores the Wi-Fi status value from checkNetStatus as the network id; isWifiEnanble treats -1
     * from the same call as not connected.
     */
    public void setCurrentNetId(){
        if(conn.isWifiOpen){
            netid = conn.checkNetStatus();
        }
    }
    /**
     * Arms the static bind flags and opens AddDevActivity with request code 123, which initResult
     * routes to handleScanResult or handManualAdd according to the returned ADD_TYPE.
     */
    public void ScanDevice(int requestCode)
    {
        needBind = true;
        Constant.needBind = true;
        Intent intent1 = new Intent();
        Bundle bundle = new Bundle();
        intent1.putExtras(bundle);
        intent1.setClass(context, AddDevActivity.class);
        // The caller's request code travels as the ADD_TYPE extra, not as the activity request
        // code, which is always 123.
        intent1.putExtra("ADD_TYPE", requestCode);
        if (hasCameraAuthor) {
            ((BaseActivity)context).startActivityForResult(intent1, 123);
        }
        // Cleared after every call, so repeated taps launch at most one scanner until initResult
        // sets it back to true.
        hasCameraAuthor = false;

    }

    /**
     * Every message first copies SSID, network id, home SSID, flags, request type and category
     * from bindMananger.getParam() into the fields. Each case therefore acts on the bind manager's
     * latest state rather than on values set earlier in this class.
     */
    void initHandler() {
        handler = new Handler() {
            public void handleMessage(Message msg) {
                BindBean bean = bindMananger.getParam();
                SN=bean.getSSID();
                netid = bean.getNetID();
                LocalSSID = bean.getLOCALSSID();
                needBind = bean.isNeedBind();
                hasPassword = bean.isHasPassword();
                String phone = "";
                // An empty or null config type from the manager keeps the previously chosen mode,
                // so a mode set by netPair1 is not wiped by a params object that lacks one.
                if(bean.getConfigType()!=null && bean.getConfigType().equals("")==false){
                    confingType = bean.getConfigType();
                }
                isOptimizeFlag = bean.isOptimizeFlag();
                requestDeviceType = bean.getRequestType();
                deviceCategory = bean.getDeviceCategory();
                if(bean.getDeviceCategory()!=null && bean.getDeviceCategory().equals("")==false){
                    deviceCategory = bean.getDeviceCategory();
                }
                // The codes arrive from three sources: bindDeviceHandleListener passes the bind
                // manager's status number straight through as msg.what, initResult re-posts
                // activity result codes, and showManualConnectDialog posts 127. Codes with no case
                // here, such as 855, 119 and 2, only refresh the fields and close the dppw dialog.
                switch (msg.what) {
                    case 120:
                        if(wd!=null) {
                            wd.dismiss();
                        }
                        Toast.makeText(context, "入网成功", Toast.LENGTH_LONG).show();

                        break;
                    case 131:
                        if(wd!=null) {
                            wd.dismiss();
                        }
                        Toast.makeText(context, "设备下线", Toast.LENGTH_LONG).show();

                        break;
                    case 1399:
                        ((BaseActivity) context).dismissProgressDialog();
                        if (wd != null) {
                            wd.dismiss();
                        }
                        DialogUtil.dissMissSetDevicePasswordDialog();
                        Toast.makeText(context, "设备已绑定", Toast.LENGTH_LONG).show();
                        break;
                    case 1400:
                        ((BaseActivity) context).dismissProgressDialog();
                        if(wd!=null) {
                            wd.dismiss();
                        }
                        DialogUtil.dissMissSetDevicePasswordDialog();
                        Toast.makeText(context, "绑定的设备不存在", Toast.LENGTH_LONG).show();

                        break;
                    case 14000:
                        ((BaseActivity) context).dismissProgressDialog();
                        if (wd != null) {
                            wd.dismiss();
                        }
                        if (!TextUtils.isEmpty((String) msg.obj)) {
                            // The phone shown in the already-bound dialog comes from the message
                            // first, then from the manager's BindPhone, and otherwise stays empty.
                            phone = (String) msg.obj;
                        } else {
                            if (!TextUtils.isEmpty(bindMananger.BindPhone)) {
                                phone = bindMananger.BindPhone;
                            }
                        }
                        DialogUtil.dissMissSetDevicePasswordDialog();
                        DialogUtil.dissMissConfigNetworkDialog();
                        DialogUtil.showDeviceBindedDialog(context, phone, () -> {
                        });
                        break;
                    case 14001:
                        ((BaseActivity) context).dismissProgressDialog();
                        Toast.makeText(context, "设备密码输入有误,请重新输入", Toast.LENGTH_SHORT).show();
                        break;
                    case 129:
                        HmLogUtil.d("MatchDeviceUtil","绑定成功，转入控制界面");
                        if(wd!=null) {
                            wd.dismiss();
                        }
                        // When the bind succeeded without a serial in the params, the raw scan
                        // text is used as SN.
                        if (SN == null) {
                            SN = qrcodeValue;
                            HmLogUtil.d("MatchDeviceUtil","绑定成功，转入控制界面传入sn:为空");
                        }
                        break;
                    case 130:
                        if(wd!=null) {
                            wd.dismiss();
                        }
                        ((BaseActivity) context).dismissProgressDialog();
                        DialogUtil.dissMissSetDevicePasswordDialog();
                        Toast.makeText(context, "设备绑定失败", Toast.LENGTH_LONG).show();
                        break;
                    case 140:
                        ((BaseActivity) context).showProgressDialog();
                        break;
                    case 141:
                        ((BaseActivity) context).dismissProgressDialog();
                        break;
                    case 142:
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
                        break;
                    case 126:
                        // Share codes are cut at the first '#', so "<serial>#<code>" registers and
                        // shows only "<serial>". A plain serial passes through unchanged.
                        String bindSn = qrcodeValue;
                        if (bindSn != null && bindSn.indexOf("#") > -1) {
                            bindSn = bindSn.substring(0, bindSn.indexOf("#"));
                        }
                        MqttManager.getMqttManager().smartPJniDevAdd(bindSn);
                        ((BaseActivity) context).dismissProgressDialog();
                        Intent intent1 = new Intent();
                        intent1.putExtra("SN", bindSn);
                        intent1.putExtra("requestType", requestDeviceType);
                        intent1.setClass(context, BindSuccessActivity.class);
                        // The success page is started from the first BaseActivity in the tracked
                        // activity list, not from context, so it opens even if the host is no
                        // longer on top; request code 114 returns to that activity.
                        for (Activity activity : ActivityUtils.getActivityList()) {
                            if (activity instanceof BaseActivity) {
                                activity.startActivityForResult(intent1, 114);
                                break;
                            }
                        }
                        if (wd != null) {
                            wd.dismiss();
                        }
                        // Closes every config dialog this class may have opened, so none is left
                        // behind the success page.
                        DialogUtil.dissMissConfigNetworkDialog();
                        DialogUtil.dissMissManualConnectDialog();
                        DialogUtil.dissMissSetDevicePasswordDialog();
                        break;
                    case 125:
                        // Sent when the device is already bound but still needs network setup, so
                        // needBind goes out as false and the bind manager's SN is used as the
                        // target SSID.
                        HmLogUtil.d("MatchDeviceUtil", "已绑定，设置入网");
                        Intent intent2 = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("SSID", SN);
                        bundle.putInt("netID", netid);
                        bundle.putString("LOCALSSID", LocalSSID);
                        bundle.putBoolean("needBind", false);
                        bundle.putBoolean("hasPassword", hasPassword);
                        intent2.putExtras(bundle);
                        intent2.putExtra("isOptimizeFlag", isOptimizeFlag);
                        intent2.setClass(context, NetSettingWifiActivity.class);
                        ((BaseActivity) context).startActivityForResult(intent2, 115);
                        needBind = false;
                        break;
                    case 30013:
                        ((BaseActivity) context).dismissProgressDialog();
                        Intent intent4 = new Intent();
                        // The 30013, 127 and 30014 cases all open NetSettingWifiActivity with
                        // request 115. They differ in the configType extra (30013, 30012, 30013),
                        // in 30014 adding SimpleConfig_2, and in 127 omitting needBind and leaving
                        // the progress dialog up.
                        intent4.putExtra("SSID", qrcodeValue);
                        intent4.putExtra("netID", netid);
                        intent4.putExtra("LOCALSSID", LocalSSID);
                        intent4.putExtra("needBind", needBind);
                        intent4.putExtra("configType", 30013);
                        intent4.putExtra("hasPassword", hasPassword);
                        intent4.putExtra("isOptimizeFlag", isOptimizeFlag);
                        intent4.setClass(context, NetSettingWifiActivity.class);
                        ((BaseActivity) context).startActivityForResult(intent4, 115);
                        needBind = false;
                        break;
                    case 127:
                        HmLogUtil.d("MatchDeviceUtil", "SET_WIFI_CONFIG");
                        Intent intent5 = new Intent();
                        // Reached from the manual-connect dialog once the phone is on the device
                        // hotspot, so the raw scan text serves as the device SSID.
                        intent5.putExtra("SSID", qrcodeValue);
                        intent5.putExtra("netID", netid);
                        intent5.putExtra("LOCALSSID", LocalSSID);
                        intent5.putExtra("configType", 30012);
                        intent5.putExtra("hasPassword", hasPassword);
                        intent5.putExtra("isOptimizeFlag", isOptimizeFlag);
                        intent5.setClass(context, NetSettingWifiActivity.class);
                        ((BaseActivity) context).startActivityForResult(intent5, 115);
                        needBind = false;
                        break;
                    case 30014:
                        HmLogUtil.d("MatchDeviceUtil", "SET_WIFI_CONFIG");
                        ((BaseActivity) context).dismissProgressDialog();
                        Intent intent6 = new Intent();
                        intent6.putExtra("SSID", qrcodeValue);
                        intent6.putExtra("netID", netid);
                        intent6.putExtra("LOCALSSID", LocalSSID);
                        intent6.putExtra("needBind", needBind);
                        intent6.putExtra("configType", 30013);
                        intent6.putExtra("SimpleConfig_2", true);
                        intent6.putExtra("hasPassword", hasPassword);
                        intent6.putExtra("isOptimizeFlag", isOptimizeFlag);
                        intent6.setClass(context, NetSettingWifiActivity.class);
                        ((BaseActivity) context).startActivityForResult(intent6, 115);
                        needBind = false;
                        break;
                    case 148:
                        showHotspotFoundErrorPage();
                        break;
                    case 149:
                        showWifiManualHintPage();
                        break;
                    case 13999:
                        ((BaseActivity) context).dismissProgressDialog();

                        if (wd != null) {
                            wd.dismiss();
                        }
                        DialogUtil.dissMissSetDevicePasswordDialog();
                        Toast.makeText(context, "分享码过期，请重新获取", Toast.LENGTH_LONG).show();
                        break;
                    case 150:
                        // Location must be on for the hotspot pages. When it is off the method
                        // returns early after the toast, which also skips super.handleMessage and
                        // the dppw dialog dismissal below.
                        if (((BaseActivity) context).isLocationEnabled()) {
                            showHotspotFoundErrorPage();
                        } else {
                            Toast.makeText(context, "请在下拉菜单中打开位置信息/GPS", Toast.LENGTH_LONG).show();
                            return;
                        }
                        break;
                    case 151:
                        if (((BaseActivity) context).isLocationEnabled()) {
                            showWifiManualHintPage();
                        } else {
                            Toast.makeText(context, "请在下拉菜单中打开位置信息/GPS", Toast.LENGTH_LONG).show();
                            return;
                        }
                        break;
                    // Anchors the waiting popup to the host's home_root view at the bottom center,
                    // so the host layout must contain that id.
                    case 128:
                        //进等待页
                        wd = new WaitingPopwindowForAC(context, deviceCategory);
                        // (View) cast: the generic findViewById of newer SDKs made this call ambiguous.
                        wd.showAtLocation((View) ((BaseActivity) context).findViewById(R.id.home_root), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                        break;
                    case 133:
                        // The message's data bundle decides whether retryConfig only logs or
                        // re-queries the device type.
                        retryConfig(msg.getData());
                        break;
                    case 135:
                        ((BaseActivity) context).dismissProgressDialog();
                        break;
                }
                super.handleMessage(msg);
                // Runs after every message that reaches this point, so a bind started from the
                // dppw dialog closes it on whatever result comes back.
                if (mDppwDialog != null && mDppwDialog.isShowing()) {
                    mDppwDialog.dismiss();
                    mDppwDialog = null;
                }
            }

        };
    }

    /**
     * A bundle only logs its hasBindFailed flag. Without one, the type query re-runs with bind
     * type 2, the same value MyScanAndConfigNetwork uses.
     */
    private void retryConfig(Bundle b) {
        if (b != null) {
            boolean hasBindFailed = b.getBoolean("hasBindFailed");
            HmLogUtil.d("MatchDeviceUtil","retryConfig:" + hasBindFailed);
        } else {
            getConfigModelNew(2);
        }
    }

    private void showHotspotFoundErrorPage() {

        String title = "";
        String content = "";
        String bt1 = "";
        String bt2 = "";
        String bt3 = "";
        // Characters 3 through 9 of the scan text (7 characters) pick the dialog text, so
        // qrcodeValue must hold at least 10 characters here.
        String deviceKey = qrcodeValue.substring(3, 10);
        // For the two listed keys or the "dppw" mode, every label stays empty and the dialog is
        // shown with blank text. Other devices get the description and three button labels.
        if (!deviceKey.equals("9015244") && !deviceKey.equals("9016037") && !confingType.equals("dppw")) {
            if (deviceCategory == DeviceCategory.AIRCONDITION) {
                // Air conditioners in "sof3" mode get a third description with white/green light
                // labels; every other device gets the blinking/steady wording.
                if (confingType.equals("sof3")) {
                    content = context.getResources().getString(R.string.config_error_desc3);
                    bt1 = "WIFI白灯常亮\n（配网）";
                    bt2 = "WIFI绿灯常亮\n（绑定）";
                    bt3 = "放弃";
                } else {
                    content = context.getResources().getString(R.string.config_error_desc2);
                    bt1 = "WIFI灯闪烁\n（配网）";
                    bt2 = "WIFI灯常亮\n（绑定）";
                    bt3 = "放弃";
                }
            } else {
                content = context.getResources().getString(R.string.config_error_desc2);
                bt1 = "WIFI灯闪烁\n（配网）";
                bt2 = "WIFI灯常亮\n（绑定）";
                bt3 = "放弃";
            }
        }

        // btn1 (network setup) closes this dialog and opens the manual hotspot dialog. btn2 or
        // bt_confirm (bind) closes it, shows progress and binds right away.
        DialogUtil.ConfigNetworkDialog(context, title, content, bt1, bt2, bt3, (v) -> {
            if (v.getId() == R.id.btn1) {
                if ((DialogUtil.configNetworkDialog != null && DialogUtil.configNetworkDialog.isShowing())) {
                    DialogUtil.configNetworkDialog.dismiss();
                    DialogUtil.configNetworkDialog = null;
                }
                showManualConnectDialog();
            } else if (v.getId() == R.id.btn2 || v.getId() == R.id.bt_confirm) {
                if ((DialogUtil.configNetworkDialog != null && DialogUtil.configNetworkDialog.isShowing())) {
                    DialogUtil.configNetworkDialog.dismiss();
                    DialogUtil.configNetworkDialog = null;
                }
                ((BaseActivity) context).showProgressDialog();
                String cid = UserCenter.getInstance().getUserInfo().getCid();
                bindDevice();
            }
        });
    }

    /**
     * If SN is not set yet, derives it and invitCode from qrcodeValue. Below 24 characters is
     * rejected. Exactly 24 characters must contain no '#'. Longer input must have its first '#' at
     * index 24, so "<24-char serial>#AB12" gives SN as the serial and invitCode "AB12". A set SN
     * keeps whatever invitCode already holds.
     */
    private void bindDevice() {
        if (SN == null || TextUtils.isEmpty(SN)) {
            invitCode = "";
            int Pos = qrcodeValue.indexOf("#");
            int length = qrcodeValue.length();
            if (length < 24) {
                DialogUtil.showToast(context,
                        context.getResources().getString(R.string.recognised_fail));
                return;
            } else if (length == 24) {
                if (Pos > -1) {
                    DialogUtil.showToast(context,
                            context.getResources().getString(R.string.recognised_fail));
                    return;
                }
            } else {
                if (Pos < 0) {
                    DialogUtil.showToast(context,
                            context.getResources().getString(R.string.recognised_fail));
                    return;
                } else {
                    // A '#' anywhere other than right after the 24-character serial gets the
                    // share-code message instead of the generic failure.
                    if (Pos != 24) {
                        DialogUtil.showToast(context, "请扫描正确的分享二维码");
                        return;
                    }
                }
            }
            if (length > 24) {
                if (Pos > -1) {
                    SN = qrcodeValue.substring(0, Pos);
                    invitCode = qrcodeValue.substring(Pos + 1, qrcodeValue.length());
                } else {
                    DialogUtil.showToast(context, "请扫描正确的分享二维码");
                    return;
                }
            } else {
                SN = qrcodeValue;
            }
        }
        BindDeviceControler dbc = new BindDeviceControler(context);
        // Results come back as handler messages, because the controller is given this class's
        // handler.
        dbc.bindDeviceNew(SN, UserCenter.getInstance().getUserInfo().getCid(), requestDeviceType, PIN, invitCode, handler);
    }

    /**
     * Shows the manual connection dialog with the current SSID and the scan text. Only "next"
     * (btn2) is handled, and it proceeds only when the connected SSID contains qrcodeValue,
     * meaning the phone is on the device hotspot.
     */
    private void showManualConnectDialog() {
        DialogUtil.ManualConnectDialog(context, "手动连接", "text", "去设置", "下一步", "",conn.getCurrentSSID(), qrcodeValue, (v) -> {
            if (v.getId() == R.id.btn2) {
                if (conn.getCurrentSSID().contains(qrcodeValue) == false) {
                    Toast.makeText(context, "请连接设备wifi热点后重试！", Toast.LENGTH_SHORT).show();
                } else {
                    Message msg = new Message();
                    msg.what = 127;
                    // 127 opens the network setup page with config type 30012.
                    handler.sendMessage(msg);
                }
            }
        });
    }

    private void showWifiManualHintPage() {

        showManualConnectDialog();
    }

    /**
     * Must be called from the host's onActivityResult. RESULT_OK is turned into message 855 and
     * returns at once, so every case below only sees RESULT_CANCELED or custom result codes.
     */
    public void initResult(int requestCode, int resultCode, Intent data) {


        if (resultCode == Activity.RESULT_OK) {
            Message msg = new Message();
            msg.what = 855;
            handler.sendMessage(msg);
            return;
        }
        // Re-arms ScanDevice; the RESULT_OK path above returns before this and leaves the gate
        // closed.
        hasCameraAuthor = true;

        switch (requestCode) {
            case 115:
                HmLogUtil.d("MatchDeviceUtil", "wifiname DEVICE_CODE", "返回");
                if (data != null) {

                    // Custom result codes from NetSettingWifiActivity are re-posted to the handler
                    // as the same message code: 120 network joined, 126 bind success page, 119
                    // with no handler case.
                    if (resultCode == 120) {
                        HmLogUtil.d("MatchDeviceUtil", "wifiname", "resultCode" + resultCode);
                        Message msg = new Message();
                        msg.what = 120;
                        handler.sendMessage(msg);
                        break;
                    }
                    if (resultCode == 126) {
                        Message msg = new Message();
                        msg.what = 126;
                        handler.sendMessage(msg);
                        break;
                    }
                    if (resultCode == 119) {
                        Message msg = new Message();
                        msg.what = 119;
                        handler.sendMessage(msg);
                        break;
                    }
                    if (resultCode == 133) {
                        //配网失败
                        Bundle b = data.getExtras();
                        // A failed network setup retries only when the page asks for it. A pending
                        // bind repeats the whole bind with getConfigModelRetry; otherwise only the
                        // Wi-Fi check runs again through isWifiExistRetry.
                        boolean needRetry = b.getBoolean("needRetry", false);
                        if (needRetry) {
                            if (Constant.needBind) {
                                getConfigModelRetry();
                            } else {
                                isWifiExistRetry();
                            }
                        }
                        break;
                    }
                    if (resultCode == 10001) {
                        getConfigModelRetry();
                        break;
                    }
                }
                break;
            case 116:
                HmLogUtil.d("MatchDeviceUtil", "wifiname BIND_CODE", "返回");
                if (data != null) {
                    // The bind page returns the serial, which replaces the scan text before
                    // message 126 builds the success page from it.
                    qrcodeValue = data.getStringExtra("SN");
                }
                HmLogUtil.d("MatchDeviceUtil", "wifiname", "转跳到改设备名字");
                Message msg = new Message();
                msg.what = 126;
                handler.sendMessage(msg);
                break;
            case 117:
                Bundle b = data.getExtras();
                msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
                break;
            case 123:
                if (resultCode != Activity.RESULT_CANCELED) {
                    // ADD_TYPE defaults to 2. Types 1, 2, 4 and 5 go to scan parsing, 3 to manual
                    // entry, and any other value is ignored.
                    int addType = data.getIntExtra("ADD_TYPE", 2);
                    if (addType != 1
                            && addType != 2) {

                        if (addType == 3) {

                            handManualAdd(data, addType);
                        } else if (addType == 4 || addType == 5) {

                            handleScanResult(data, addType);
                        }

                    } else {
                        handleScanResult(data, addType);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A typed barcode becomes both scan text and SN without the length or '#' checks of scan
     * parsing, then goes to the type query as bind type 3. A "tuya" extra uses the TyIntentVal
     * already stored in TyBleManagerUtils.
     */
    private void handManualAdd(Intent data, int addType) {
        if (data.hasExtra("barcode")) {
            qrcodeValue = SN = data.getStringExtra("barcode");
            invitCode = "";
            getConfigModelNew(addType);

        } else if (data.hasExtra("tuya")) {
            TyIntentVal tyIntentVal = TyBleManagerUtils.getInstance().getTyIntentVal();
            getTuyaNetMode(tyIntentVal);
        }
    }

    /**
     * Public entry for callers that already hold a TyIntentVal; it runs the same net-mode lookup
     * as manual add.
     */
    public void handleTYDeviceNetWork(TyIntentVal tyIntentVal) {
        getTuyaNetMode(tyIntentVal);
    }

    /**
     * Asks the gateway for the device's network mode by device id and detail type. On code "1000"
     * it stores netMode and subclass into intentVal and then fetches a pairing token for "AP" or
     * opens the family Wi-Fi page for any other mode. Any other code, parse error or network error
     * shows the connection toast.
     */
    private synchronized void getTuyaNetMode(TyIntentVal intentVal) {
        String url = "https://gateway.bindhub.example/gateway/tuya/api/device/devType";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", intentVal.getDevId());
            jsonObject.put("detailType", intentVal.getDevCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpNetWork.getInstance().requestData(url, jsonObject, response -> {
            {
                try {
                    if (TextUtils.equals("1000", response.getString("code"))){
                        String data = response.getJSONObject("data").toString();
                        TyDeviceInfo deviceInfo = new Gson().fromJson(data, TyDeviceInfo.class);
                        String netMode = deviceInfo.getNetMode();
                        String subclassCode = deviceInfo.getSubclassCode();
                        // Writing into intentVal updates the same object the later pages read,
                        // whenever it is the instance held by TyBleManagerUtils.
                        intentVal.setNetMode(netMode);
                        intentVal.setSubclass(subclassCode);
                        HmLogUtil.d("MatchDeviceUtil", "获取涂鸦设备配网方式：" + netMode + ", 设备类型：" + subclassCode);
                        if (TextUtils.equals(netMode, "AP")) {
                            // 获取配网token,跳转到手动配网页面
                            httpGetYuyaToken(intentVal);
                        } else {
                            Router.newIntent((MainActivity) context).to(TyConnectFamilyWifiActivity.class).launch();
                        }
                        // Returning here skips the connection toast below, which otherwise covers
                        // both non-"1000" codes and exceptions.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(context, "请检查网络连接！", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            Toast.makeText(context, "请检查网络连接！", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Requests a pairing token for the user's cid, the family id saved under BIND_DEVICE_FAMILYID
     * (0 when absent), and the net mode and subclass found earlier. On success it stores the token
     * and opens TyDeviceResetActivity.
     */
    private void httpGetYuyaToken(TyIntentVal intentVal) {
        String url = "https://gateway.bindhub.example/gateway/tuya/api/device/getParingToken";
        JSONObject jsonObject = new JSONObject();
        try {
            String cid = UserCenter.getInstance().getUserInfo().getCid();
            int familyId = SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", 0);
            jsonObject.put("cid", cid);
            jsonObject.put("familyId", familyId);
            jsonObject.put("paringType", intentVal.getNetMode());
            jsonObject.put("subclassCode", intentVal.getSubclass());
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpNetWork.getInstance().requestData(url, jsonObject, response -> {
            HmLogUtil.d("MatchDeviceUtil", "获取到手动配网的token, code：" + response.optString("code"));
            {
                try {
                    if (TextUtils.equals("1000", response.getString("code"))){
                        JSONObject data = response.getJSONObject("data").getJSONObject("result");
                        // The token handed to the device is region, token and secret joined in
                        // that order with no separator, for example "R" + "T" + "S" gives "RTS".
                        String token = data.getString("region") + data.getString("token") + data.getString("secret");
                        intentVal.setAuthToken(token);
                        HmLogUtil.d("MatchDeviceUtil", "获取涂鸦设备配网token成功");
                        // 跳转到手动配网页面
                        Router.newIntent((MainActivity) context).to(TyDeviceResetActivity.class).launch();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(context, "请检查网络连接！", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            Toast.makeText(context, "请检查网络连接！", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Classifies scan text by length and markers. Under 24 characters is a BLE device for add
     * types 4/5 and a failure otherwise. Exactly 24 characters without '#' is a serial. Longer
     * text is a share code, a path containing a serial marker, a YS code or a control-pad JSON,
     * and anything else fails. Every accepted kind except YS codes then goes to getConfigModelNew
     * with the add type.
     */
    private void handleScanResult(Intent data, int addType) {
        String barcode = data.getStringExtra("barcode");
        if (!TextUtils.isEmpty(barcode)) {
            qrcodeValue = barcode;
            HmLogUtil.d("MatchDeviceUtil", "扫描到的二维码是：" + qrcodeValue);
            invitCode = "";
            int Pos = qrcodeValue.indexOf("#");
            int length = qrcodeValue.length();

            if (length < 24) {
                if (addType == 4 || addType == 5) {
                    TyDeviceInfo deviceInfo = TyBleManagerUtils.getInstance().getTyDeviceInfo();
                    // Add type 4 maps to TyIntentVal type 1 and type 5 to type 2, and the net mode
                    // is fixed to "BLE" before the family Wi-Fi page reads the stored value.
                    int type = addType == 4 ? 1 : 2;
                    TyIntentVal intentVal = new TyIntentVal(type, null, null, deviceInfo.getSubclassName(), deviceInfo.getSubclassCode());
                    intentVal.setNetMode("BLE");
                    TyBleManagerUtils.getInstance().setTyIntentVal(intentVal);
                    // 跳转到连接家庭wifi界面
                    Router.newIntent((MainActivity) context).to(TyConnectFamilyWifiActivity.class).launch();
                    return;
                }

                DialogUtil.showToast(context,
                        context.getResources().getString(R.string.recognised_fail));
                return;
            } else if (length == 24) {
                if (Pos > -1) {
                    DialogUtil.showToast(context,
                            context.getResources().getString(R.string.recognised_fail));
                    return;
                }
                SN = qrcodeValue;
            } else {
                // Clears the previous bound-phone value so the already-bound dialog cannot show a
                // number from an earlier scan.
                bindMananger.BindPhone = "";
                if (Pos > -1) {
                    // Splits at the first '#' wherever it appears; "<serial>#X9" gives SN
                    // "<serial>" and invitCode "X9".
                    SN = qrcodeValue.substring(0, Pos);
                    invitCode = qrcodeValue.substring(Pos + 1, qrcodeValue.length());
                } else {
                    // Both markers are matched case-insensitively, and the serial is the first
                    // '/'-separated segment that contains the second marker. If none contains it,
                    // the scan fails.
                    if (qrcodeValue.toLowerCase().contains("beautybox") && qrcodeValue.toLowerCase().contains("00d1971")) {
                        String[] values = qrcodeValue.split("/");
                        String sn = null;
                        for (String tmp : values) {
                            if (!TextUtils.isEmpty(tmp) && tmp.toLowerCase().contains("00d1971")) {
                                sn = tmp;
                                break;
                            }
                        }
                        if (TextUtils.isEmpty(sn)) {
                            DialogUtil.showToast(context,
                                    context.getResources().getString(R.string.recognised_fail));
                            return;
                        }
                        SN = sn;
                    } else if (qrcodeValue.contains("ys7")) {
                        //萤石设备进行二维码解析
                        if (isYSQrCode(qrcodeValue)) {
                            // YS codes leave this method here: the access token request and the
                            // device probe continue the flow asynchronously, and getConfigModelNew
                            // is not called.
                            YsDeviceInfo ysDeviceInfo = getYSCodeInfo(qrcodeValue);
                            getYsAccessToken(ysDeviceInfo);
                        } else {
                            DialogUtil.showToast(context,
                                    context.getResources().getString(R.string.recognised_fail));
                        }
                        return;
                    } else if (qrcodeValue.contains("ctrl_pad_sn")) {
                        try {
                            JSONObject obj = new JSONObject(qrcodeValue);
                            String sn = obj.getString("ctrl_pad_sn");
                            // The control-pad serial must be exactly 24 characters, and it
                            // replaces the whole JSON text in qrcodeValue so later '#' and length
                            // checks see a plain serial.
                            if (sn == null || sn.length() != 24) {
                                DialogUtil.showToast(context,
                                        context.getResources().getString(R.string.recognised_fail));
                                return;
                            }
                            qrcodeValue = sn;
                            SN = sn;
                            // Any action other than "bind", including a missing one, sets the
                            // static flag to false.
                            String action = obj.optString("action");
                            if (TextUtils.equals(action, "bind")) {
                                mBindAction = true;
                            } else {
                                mBindAction = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DialogUtil.showToast(context,
                                    context.getResources().getString(R.string.recognised_fail));
                            return;
                        }
                    } else {

                        DialogUtil.showToast(context,
                                context.getResources().getString(R.string.recognised_fail));
                        return;
                    }
                }
            }

            getConfigModelNew(addType);

        } else {
            DialogUtil.showToast(context,
                    context.getResources().getString(R.string.recognised_fail));
        }
    }

    /**
     * Fetches the account token for the saved family id (0 when absent). It is installed into
     * EZOpenSDK only if the SDK has none or a different one, then the device state is probed. A
     * missing token or a network error returns to the home screen with a toast.
     */
    public void getYsAccessToken(YsDeviceInfo ysDeviceInfo) {
        int familyId = SharedPref.getInstance().getInt("BIND_DEVICE_FAMILYID", 0);
        String url = "https://gateway.bindhub.example/gateway/ysdev/api/ys/account/token/" + familyId;
        HttpNetWork.getInstance().get(url,
                (bean, obj) -> {
                    JSONObject dataJsonObj = JsonUtil.getJsonObjFromJsonObj(obj, "data");
                    if (dataJsonObj != null && TextUtils.isEmpty(dataJsonObj.optString("accountToken")) == false) {
                        String accessToken = dataJsonObj.optString("accountToken");
                        EZAccessToken ezAccessToken = EZOpenSDK.getInstance().getEZAccessToken();
                        if (ezAccessToken == null || TextUtils.isEmpty(ezAccessToken.getAccessToken()) ||
                                ((accessToken.equals(ezAccessToken.getAccessToken())) == false)) {
                            EZOpenSDK.getInstance().setAccessToken(accessToken);
                        }
                        HmLogUtil.d(TAG, "获取萤石Token成功");
                        handYsDeviceState(ysDeviceInfo);
                    } else {
                        ToastUtils.show("获取Token失败");
                        ActivityUtils.backHome();
                    }
                }, new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int errorCode, String errorMsg) {
                        HmLogUtil.d(TAG, "从云端获取Token异常，地址是：%s", url);
                        HmLogUtil.d(TAG, "从云端获取Token异常,code=" + errorCode + ", errorMessage=" + errorMsg);
                        ActivityUtils.backHome();
                        ToastUtils.show("网络不佳，请重试");
                    }
                });
    }

    private void handYsDeviceState(YsDeviceInfo ysDeviceInfo) {
        Observable.create(emitter -> {
            // The probe runs on the io scheduler, and its result is delivered on the main thread
            // where handYsStateCode launches pages.
            emitter.onNext(getYsCodeStatebySdk(ysDeviceInfo));
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(t -> {
            YsStateCode ysStateCode = (YsStateCode) t;
            handYsStateCode(ysStateCode, ysDeviceInfo);
        }, throwable -> {
            // An error is cast to BaseException for logging and then handled as code -1, the same
            // "network not strong enough" outcome as a null probe result.
            HmLogUtil.d(TAG, "handYsDeviceState ErrorCode:" + ((BaseException) throwable).getErrorCode() + ", ErrorMessage:%s"
                    + ((BaseException) throwable).getErrorInfo());
            YsStateCode ysStateCode = new YsStateCode();
            ysStateCode.setCode(-1);
            handYsStateCode(ysStateCode, ysDeviceInfo);
        });
    }

    /**
     * Maps the probe code to the next step: 0 opens the add-online path; 120002 and 120023 open
     * network configuration; 120020 and 120029 look up the bound user, with 120020 stopping and
     * 120029 continuing when that user is the current one; 120022 and 120024 open the bound tip;
     * -1 and any other code show a toast.
     */
    private void handYsStateCode(YsStateCode ysStateCode, YsDeviceInfo ysDeviceInfo) {
        switch (ysStateCode.getCode()) {
            case 0:
                goYsNetWorkConfig(ysDeviceInfo, true, ysStateCode.isSupportAp());
                break;
            case -1:
                ToastUtils.show("网络不给力，请重试");
                break;
            case 120002:
            case 120023:
                goYsNetWorkConfig(ysDeviceInfo, false, ysStateCode.isSupportAp());
                break;
            case 120020:
                getBindByOther(true, ysDeviceInfo, ysStateCode.isSupportAp());
                break;
            case 120029:
                getBindByOther(false, ysDeviceInfo, ysStateCode.isSupportAp());
                break;
            case 120022:
            case 120024:
                Router.newIntent((MainActivity) context).to(YsDeviceBindedTipActivity.class)
                        .launch();
                break;
            default:
                ToastUtils.show(String.format(Locale.getDefault(), "萤石云平台返回异常，Code是:%s，请重试", ysStateCode.getCode()));
                HmLogUtil.d(TAG, "萤石返回异常,Code是：" + ysStateCode.getCode());
                HmLogUtil.d(TAG, "萤石返回异常,请求参数是：%s", ysDeviceInfo.toString());
                if (EZOpenSDK.getInstance().getEZAccessToken() != null) {
                    HmLogUtil.d(TAG, "萤石返回异常,萤石SDK的token已设置");
                }
                break;
        }
    }

    /**
     * Looks up who holds the device by serial. Another user's cid opens the bound tip with that
     * user's phone. The current user either gets a toast and goes home (needShowPhone true) or
     * continues network setup with the device marked as an add. Data without both cid and phone,
     * or a request error, returns home.
     */
    private void getBindByOther(boolean needShowPhone, YsDeviceInfo ysDeviceInfo, boolean isSupportAp) {
        HttpNetWork.getInstance().get("https://gateway.bindhub.example/gateway/ysdev/api/ys/device/binduser/" + ysDeviceInfo.getSerialNumber(),
                (bean, obj) -> {
                    JSONObject jsonObject = JsonUtil.getJsonObjFromJsonObj(obj, "data");
                    if (jsonObject.has("cid") == true && jsonObject.has("phone") == true) {

                        String cid = JsonUtil.getString(jsonObject, "cid");
                        String bindPhone = JsonUtil.getString(jsonObject, "phone");
                        if ((UserCenter.getInstance().getUserInfo().getCid()).equals(cid) == false) {
                            Router.newIntent((MainActivity) context).to(YsDeviceBindedTipActivity.class)
                                    .putString("BINDED_PHONE", bindPhone).launch();
                        } else {
                            if (needShowPhone) {
                                ToastUtils.show("您已添加此设备了呦");
                                ActivityUtils.backHome();
                            } else {
                                //直接继续配对
                                ysDeviceInfo.setAddDevice(true);
                                // Continues with the add flag set and the online-add page skipped,
                                // so only AP-capable devices proceed.
                                goYsNetWorkConfig(ysDeviceInfo, false, isSupportAp);
                            }
                        }
                    } else {
                        HmLogUtil.d(TAG, "YS-Code--" + bean.getMessage());
                        ActivityUtils.backHome();
                    }
                }, new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int errorCode, String errorMsg) {
                        super.error(errorCode, errorMsg);
                        ToastUtils.show("您已添加该设备");
                        ActivityUtils.backHome();
                    }
                });
    }

    /**
     * Posts the scanned model as detailType and takes the first returned entry as the device's
     * full record. The serial, security code, model and add flag are copied over from the scan,
     * and the result is saved under YS_DEVICE_INFO for the next page. An empty list launches
     * nothing but still dismisses the progress dialog.
     */
    private void goYsNetWorkConfig(YsDeviceInfo ysDeviceInfo, boolean shouldAddOnline, boolean isSupportAp) {
        ((BaseActivity) context).showProgressDialog();
        JSONObject param = JsonUtil.getJsonObject();
        JsonUtil.put(param, "detailType", ysDeviceInfo.getModel());
        HttpNetWork.getInstance().post("https://app.bindhub.example/security/saserver/third/getThirdFactoryTypeListByType", param,
                (bean, obj) -> {
                    JSONArray jsonArray = JsonUtil.getJsonArrayFromJsonObject(obj, "data");
                    JSONObject jsonObject = JsonUtil.getJsonObjectFromJsonArray(jsonArray, 0);
                    if (jsonArray.length() > 0 && jsonObject != null) {
                        YsDeviceInfo realInfo = JSON.parseObject(jsonObject.toString(), YsDeviceInfo.class);
                        realInfo.setModel(ysDeviceInfo.getModel());
                        realInfo.setSerialNumber(ysDeviceInfo.getSerialNumber());
                        realInfo.setSecurityCode(ysDeviceInfo.getSecurityCode());
                        realInfo.setModel(ysDeviceInfo.getModel());
                        realInfo.setAddDevice(ysDeviceInfo.isAddDevice());
                        // The next activities read the device from this stored string, so it must
                        // be written before the launch below.
                        SharedPref.getInstance().putString("YS_DEVICE_INFO", realInfo.toString());
                        if (shouldAddOnline) {
                            Router.newIntent((MainActivity) context).to(AddOnlineDeviceActivity.class)
                                    .launch();
                        } else {
                            // Without online add, only devices that support AP get the family
                            // Wi-Fi page; the others get a toast and stay here.
                            if (isSupportAp) {
                                Router.newIntent((MainActivity) context).to(ConnectFamilyWifiActivity.class).launch();
                            } else {
                                ToastUtils.show("不支持该设备配网，请在设备端配置");
                            }
                        }
                    }
                    ((BaseActivity) context).dismissProgressDialog();
                }, new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int errorCode, String errorMsg) {
                        ((BaseActivity) context).dismissProgressDialog();
                        // Error code 1001 shows a fixed "not recognized" message; every other code
                        // shows the server's message, and all errors return home.
                        if (errorCode == 1001) {
                            ToastUtils.show("未识别成功");
                        }else {
                            ToastUtils.show(errorMsg);
                        }
                        ActivityUtils.backHome();
                        HmLogUtil.d(TAG, "云端获取萤石设备信息异常：code=" + errorCode + ",errorMessage=%s"
                                + errorMsg);
                    }
                });
    }

    /**
     * Runs on the io thread and blocks on the SDK probe. A null result becomes code -1. Otherwise
     * code 0 means no exception and any other code is the exception's error code.
     */
    private YsStateCode getYsCodeStatebySdk(YsDeviceInfo ysDeviceInfo) {
        mEZProbeDeviceInfo = EZOpenSDK.getInstance().probeDeviceInfo(ysDeviceInfo.getSerialNumber(),
                ysDeviceInfo.getSecurityCode());
        YsStateCode ysStateCode = new YsStateCode();
        if (mEZProbeDeviceInfo == null) {
            ysStateCode.setCode(-1);
        } else {
            // 无探测信息时按支持AP处理
            if (mEZProbeDeviceInfo.getEZProbeDeviceInfo() == null
                    || mEZProbeDeviceInfo.getEZProbeDeviceInfo().getSupportAP() == 2) {
                // AP support is true when the probe has no device info or getSupportAP() returns
                // 2, and false for any other value.
                ysStateCode.setSupportAp(true);
            } else {
                ysStateCode.setSupportAp(false);
            }

            if (mEZProbeDeviceInfo.getBaseException() == null) {
                ysStateCode.setCode(0);
            } else {
                ysStateCode.setCode(mEZProbeDeviceInfo.getBaseException().getErrorCode());
            }
        }
        return ysStateCode;
    }

    /**
     * 二维码校验
     */
    private boolean isYSQrCode(String code) {
        // Tries the separators "\n\r", "\r\n", "\r" and "\n" in that order, stopping at the first
        // that yields at least two lines. The second line must pass
        // LocalValidate.localValidatSerialNo. For "a\r\nb\r\nc", "\n\r" gives one piece, "\r\n"
        // gives [a, b, c], and "b" is validated.
        LocalValidate validate = new LocalValidate();
        String[] qrCodes = null;
        String command = "\n\r";
        qrCodes = code.split(command);
        command = "\r\n";
        if (qrCodes == null || qrCodes.length < 2) {
            qrCodes = code.split(command);
            command = "\r";

            if (qrCodes == null
                    || qrCodes.length < 2) {
                qrCodes = code.split(command);
                command = "\n";
                if (qrCodes == null
                        || qrCodes.length < 2) {
                    qrCodes = code.split(command);
                    if (qrCodes == null
                            || qrCodes.length < 2) {
                        // Single-line text is not a YS code, so the caller shows the recognition
                        // failure.
                        return false;
                    }
                }
            }
        }

        try {
            validate.localValidatSerialNo(qrCodes[1]);
        } catch (BaseException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private YsDeviceInfo getYSCodeInfo(String code) {
        YsDeviceInfo ysDeviceInfo = new YsDeviceInfo();
        String[] commands = {"\n\r", "\r\n", "\r", "\n"};
        // 依次尝试每种换行符，后匹配到的结果覆盖前面的
        for (String command : commands) {
            // For "a\r\nb\r\nc\r\nd", "\r\n" gives [a, b, c, d], "\r" gives [a, "\nb", "\nc",
            // "\nd"], and "\n" gives ["a\r", "b\r", "c\r", "d"]. After stripping, all three give
            // serial b, security code c and model d.
            String[] qrCodes = code.split(command);
            if (qrCodes != null && qrCodes.length >= 2) {
                ysDeviceInfo.setSerialNumber(qrCodes[1].replace("\r", "").replace("\n", ""));
                if (qrCodes.length > 2) {
                    ysDeviceInfo.setSecurityCode(qrCodes[2].replace("\r", "").replace("\n", ""));
                }
                if (qrCodes.length > 3) {
                    ysDeviceInfo.setModel(qrCodes[3].replace("\r", "").replace("\n", ""));
                }
            }
        }
        return ysDeviceInfo;
    }

    /**
     * Queries the device type record for SN and stores the bind type on it. For code "1000" it
     * applies the mesh and ZKXDL checks and otherwise hands off to netPair; any other code shows
     * the unidentified toast. Callers pass 3 for manual entry, 2 for retries and pushed codes, and
     * the scan's add type for scans; netPair3 and goThirdBind branch on this value.
     */
    public void getConfigModelNew(int bindType) {
        if (bindType == 0) {
            // Bind type 0 records an "Autodiscover" page entry stamped 200 ms earlier; every type
            // except 2 increments the add counter.
            InNetStatUtil.get().setPageRouterInfo("Autodiscover", System.currentTimeMillis() - 200);
        }
        if (bindType != 2) {
            InNetStatUtil.get().mInNetBase.setAddRouterCount();
        }
        DeviceTypeUtil deviceTypeUtil = new DeviceTypeUtil();
        Constant.needBind = true;
        deviceTypeUtil.DeviceTypeQuery(SN, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper wrapper) {
                responseWrapper = wrapper;
                if (wrapper.getAppservice().getCode().equals("1000")) {
                    DeviceInfo bean = JSON.parseObject(wrapper.getAppservice().getData().toJSONString(), DeviceInfo.class);
                    bean.setSn(SN);
                    bean.setBindType(bindType);
                    HmLogUtil.d("MatchDeviceUtil", "--getConfig--"+bean.toString());
                    // A mesh controller cannot be added when the family controller list saved in
                    // preferences (default "[]") already has an entry.
                    if((bean.getDy_big_code().equals("MESHTEST"))){
                        JSONArray meshController = JsonUtil.getJsonArray(SharedPref.getInstance().getString("family_mesh_controllers","[]"));
                        if(meshController.length() > 0){
                            ToastUtils.show("当前家庭已经绑定了中控设备");
                            return;
                        }
                    }
                    if ((bean.getDy_big_code().equals("ZKXDL"))) {
                        HmLogUtil.d("MatchDeviceUtil", "getConfigModelNew 是中控小多联");
                        // A bound ZKXDL device shows a toast when the current user is its master
                        // and otherwise opens the bound page with the record saved. An unbound one
                        // asks getZkxdl before choosing a path.
                        if (bean.getIsbind().equals("1")) {

                            if (TextUtils.equals(UserCenter.getInstance().getUserInfo().getCid(), bean.getMasterCid())) {
                                ToastUtils.show(SuperApplictacion.getApplication().getResources().getText(R.string.ctrl_pad_bined));
                            }else{
                                SharedPref.getInstance().putDeviceInfo(bean);
                                Router.newIntent((BaseActivity) context)
                                        .to(DeviceBindedActivity.class).launch();
                            }
                        } else {
                            deviceTypeUtil.getZkxdl(SN, (bean1, jsonObject) -> {
                                HmLogUtil.d("MatchDeviceUtil", "getZkxdl", jsonObject.toString());
                                int code = JsonUtil.getInt(jsonObject, "code");
                                // Code 200 saves the record: an offline device opens
                                // XdlOfflineActivity, and an online one saves the "result" JSON
                                // under XDL_CAT1_INFO for DirectBindDeviceActivity. Any other code
                                // or a request error falls back to netPair.
                                if (code == 200) {
                                    SharedPref.getInstance().putDeviceInfo(bean);
                                    if (!bean.getOnlineStatus().equals("1")) {
                                        Router.newIntent((BaseActivity) context)
                                                .to(XdlOfflineActivity.class).launch();
                                    } else {
                                        SharedPref.getInstance().putString("XDL_CAT1_INFO", JsonUtil.getString(jsonObject, "result"));
                                        Router.newIntent((BaseActivity) context)
                                                .to(DirectBindDeviceActivity.class).launch();
                                    }
                                } else {
                                    netPair(bean);
                                }
                            }, new HttpNetWork.ErrorLisenter() {
                                @Override
                                public void error(int errorCode, String errorMsg) {
                                    netPair(bean);
                                }
                            });

                        }
                        return;
                    }
                    netPair(bean);
                } else {
                    DialogUtil.showToast(context, R.string.dev_unidentification);
                }
            }

            @Override
            public void onErrorResponse() {
                DialogUtil.showToast(context, R.string.service_time_out);
            }
        });
    }

    /**
     * is_new_network selects the bind generation: "1" goes to netPair2, "2" to netPair3, and any
     * other value to netPair1.
     */
    private void netPair(DeviceInfo bean) {
        if (bean.getIs_new_network().equals("1")) {
            netPair2(bean);
        } else if (bean.getIs_new_network().equals("2")) {
            netPair3(bean);
        } else {
            netPair1(bean);
        }
    }

    /**
     * Runs the password-dialog flow. It returns home first, then fixes the static mode, PIN and
     * fault flag from the record. "dppw" opens its own dialog, and every other mode opens the
     * password dialog whose callback binds through the bind manager.
     */
    private void netPair1(DeviceInfo bean) {
        ActivityUtils.backHome();
        String confingType = bean.getNet_mode_code();
        MatchDeviceUtil.confingType = confingType;
        PIN = bean.getHotspot();
        // An empty hotspot value is replaced by the fixed default PIN; the same fallback applies
        // again to whatever the user enters below.
        PIN = TextUtils.isEmpty(PIN)?"4008111666":PIN;
        String  deviceModelCode = bean.getDm_code();
        String dy_big_name = bean.getDy_big_name();
        // The fault flag is false only for "0", true for any other value, and left unchanged when
        // the record has none.
        if(bean.getIs_fault_process() != null){
            isFaultProcess = bean.getIs_fault_process().equals("0")?false:true;
        }
        ((BaseActivity) context).dismissProgressDialog();
        if(confingType.equals("dppw")){
            showDppwDialog(bean.getDy_big_code());
        }else{
            // needShowSetPassword decides whether the dialog asks for a password, and it also
            // writes the static confingType (empty becomes "sof").
            DialogUtil.SetDevicePasswordDialog(context, needShowSetPassword(confingType), PIN,SN,dy_big_name,
                    deviceModelCode,(pin)->{
                        PIN = pin;
                        PIN  = TextUtils.isEmpty(PIN)?"4008111666":PIN;
                        // Same share-code parsing as bindDevice, repeated because SN may still be
                        // empty when the password is confirmed.
                        if (SN == null || TextUtils.isEmpty(SN)) {
                            invitCode = "";
                            int Pos = qrcodeValue.indexOf("#");
                            int length = qrcodeValue.length();
                            if (length < 24) {
                                DialogUtil.showToast(context,
                                        context.getResources().getString(R.string.recognised_fail));
                                return;
                            } else if (length == 24) {
                                if (Pos > -1) {
                                    DialogUtil.showToast(context,
                                            context.getResources().getString(R.string.recognised_fail));
                                    return;
                                }
                            } else {
                                if (Pos < 0) {
                                    DialogUtil.showToast(context,
                                            context.getResources().getString(R.string.recognised_fail));
                                    return;
                                } else {
                                    if (Pos != 24) {
                                        DialogUtil.showToast(context, "请扫描正确的分享二维码");
                                        return;
                                    }
                                }
                            }
                            if (length > 24) {
                                if (Pos > -1) {
                                    SN = qrcodeValue.substring(0, Pos);
                                    invitCode = qrcodeValue.substring(Pos + 1, qrcodeValue.length());
                                }
                            } else {
                                SN = qrcodeValue;
                            }
                        }
                        // Share-code binds and "nb" devices only need some network. The other
                        // devices need Wi-Fi, because switchWifi must record the home network
                        // before the bind moves the phone to the hotspot.
                        if ((invitCode != null && invitCode.length() > 0)|| confingType.contains("nb")) {
                            if (isNetWorkEnable(this.context) == false) {
                                Toast.makeText(context, "请先打开网络", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }else {
                            if(isWifiEnanble() == false){
                                // With Wi-Fi off and GPS off, the GPS dialog comes first and opens
                                // location settings; the Wi-Fi prompt appears only once GPS is on.
                                if (WifiGlobalManager.getInstance().getGpsIsOpen() == false) {
                                    OpenGpsDialog dialog = new OpenGpsDialog(context);
                                    dialog.setListener(() -> {
                                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        context.startActivity(intent);
                                    });
                                    dialog.show();
                                    return;
                                }
                                String title = context.getString(R.string.wififirst);
                                String content = context.getString(R.string.wificonfirm);
                                DialogUtil.confirmDialog(context, title, content, () -> {
                                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    context.startActivity(intent);
                                });
                                return;
                            }
                            switchWifi();
                        }
                        ((BaseActivity) context).showProgressDialog();
                        // Status and toasts from the bind come back through
                        // bindDeviceHandleListener as handler messages.
                        bindMananger.startBindDevice(bindDeviceHandleListener, SN, bean, UserCenter.getInstance().getUserInfo().getCid(),
                                PIN, invitCode,isFaultProcess);
                    });
        }
    }

    /**
     * Saves the record, then applies the control-pad rules. A bound pad always ends at home: with
     * a bind action it shows whose pad it is, and without one the owner's online pad gets the user
     * info message. An unbound pad continues only when online and the scan carried a bind action.
     * Non-pads skip straight to the last step.
     */
    private void netPair2(DeviceInfo bean) {
        SharedPref.getInstance().putDeviceInfo(bean);
        boolean isBind = bean.getIsbind().equals("1") ? true : false;
        boolean online = bean.getOnlineStatus().equals("1") ? true : false;
        if(GatewayUtils.isCtrlPad(bean.getDy_big_code())){
            if (isBind) {
                if (mBindAction) {
                    if (TextUtils.equals(UserCenter.getInstance().getUserInfo().getCid(), bean.getMasterCid())) {
                        ToastUtils.show(SuperApplictacion.getApplication().getResources().getText(R.string.ctrl_pad_bined));
                    }else {
                        ToastUtils.show(SuperApplictacion.getApplication().getResources().getText(R.string.ctrl_pad_bined2));
                    }
                } else {
                    if(TextUtils.equals(UserCenter.getInstance().getUserInfo().getCid(), bean.getMasterCid())) {
                        if(online == true) {
                            // Sent only when the current user is the master and the pad is online;
                            // the owner's offline pad gets the network-error toast instead.
                            GatewayUtils.sendUserInfoMsg(SN, false);
                        } else {
                            ToastUtils.show(SuperApplictacion.getApplication().getResources().getText(R.string.ctrl_pad_net_error));
                        }
                    }else {
                        ToastUtils.show(SuperApplictacion.getApplication().getResources().getText(R.string.ctrl_pad_bined2));
                    }
                }
                ActivityUtils.backHome();
                return;
            }else{
                if(online == false) {
                    ToastUtils.show(SuperApplictacion.getApplication().getResources().getText(R.string.ctrl_pad_net_error));
                    ActivityUtils.backHome();
                    return;
                }else if(mBindAction == false){
                    ToastUtils.show(SuperApplictacion.getApplication().getResources().getText(R.string.ctrl_pad_unbind));
                    ActivityUtils.backHome();
                    return;
                }
            }
        }

        // A share code opens direct binding with the code passed as "GetVercode"; otherwise
        // goNewBind picks the page without asking for a reset.
        if (invitCode != null && invitCode.length() > 0) {
            Router.newIntent((MainActivity) context).to(DirectBindDeviceActivity.class)
                    .putString("GetVercode", invitCode)
                    .launch();

        } else {
            goNewBind(bean,false);
        }
    }

    /**
     * For records with version_compat 1 it records how the device was found: the saved FIND_WAY
     * for bind types below 2, "FIND_MANUAL" otherwise. An unbound, online device is asked whether
     * it is already active, and active devices go straight to direct binding. Every other case,
     * including request errors, goes to goThirdBind.
     */
    private void netPair3(DeviceInfo bean) {

        if(bean.getVersion_compat()==1){
            if(bean.getBindType()<2){
                bean.setFindWay(SharedPref.getInstance().getString("FIND_WAY",""));
            }else{
                bean.setFindWay("FIND_MANUAL");
            }

        }
        SharedPref.getInstance().putDeviceInfo(bean);
        if("0".equals(bean.getIsbind())&&"1".equals(bean.getOnlineStatus())){
            DeviceTypeUtil deviceTypeUtil = new DeviceTypeUtil();
            deviceTypeUtil.getKydActive(bean.getSn(), (bean1,jsonObject) -> {
                int code = JsonUtil.getInt(jsonObject, "code");
                JSONObject dataJsonObj = JsonUtil.getJsonObjFromJsonObj(jsonObject, "data");
                final boolean isActive = JsonUtil.getBoolean(dataJsonObj, "isActive");
                if( code == 200 && isActive ){
                    HmLogUtil.d("MatchDeviceUtil","该设备已在快一点配网了，可以直接绑定");
                    Router.newIntent((MainActivity) context).to(DirectBindDeviceActivity.class)
                            .launch();
                }else{
                    goThirdBind(bean);
                }
            }, new HttpNetWork.ErrorLisenter() {
                @Override
                public void error(int errorCode, String errorMsg) {
                    goThirdBind(bean);
                }
            });
        }else{
            goThirdBind(bean);
        }
    }

    /**
     * Maps a category to a request type and also stores it in the static field. null gives DEVICE,
     * iBOX also sets isML_IBOX, and categories not listed leave the previous request type in
     * place.
     */
    public static RequestType switchDeviceType(DeviceCategory deviceCategory) {
        if (null == deviceCategory) {
            return requestDeviceType = RequestType.DEVICE;
        }
        switch (deviceCategory) {
            case FRIDGE:
            case WASHER:
            case HEALTH_BOX:
                requestDeviceType = RequestType.DEVICE;
                break;
            case AIRCONDITION:
            case SMARTSOCKET:
            case AIRCONDITION_CONTROL:
            case AIRCLEANER:
                requestDeviceType = RequestType.DEVICE_AC;
                break;
            case EGGBOX:
                requestDeviceType = RequestType.DEVICE_EGG;
                break;
            case iBOX:
                isML_IBOX = true;
                requestDeviceType = RequestType.DEVICE;
                break;
            case WATERPURIFIER:
                requestDeviceType = RequestType.DEVICE_WATERPURIFIER;
                break;
            case HEATER:
            	 requestDeviceType = RequestType.DEVICE_HEATER;
            	 break;
            case SMARTCOOKER:
            	 requestDeviceType = RequestType.DEVICE_SMARTCOOKER;
                break;
        }
        return requestDeviceType;
    }

    private void showDppwDialog(String deviceCode) {
        mDppwDialog = new Dialog(context, R.style.LoginDialog);
        // The device code must exactly match a DeviceCategory constant name, since Enum.valueOf
        // throws IllegalArgumentException otherwise; null falls back to "FRIDGE".
        DeviceCategory deviceCategory = DeviceCategory.valueOf(deviceCode==null?"FRIDGE":deviceCode);
        MatchDeviceUtil.switchDeviceType(deviceCategory);
        View dialog = LayoutInflater.from(context).inflate(R.layout.dialog_dppw, null);
        Window window = mDppwDialog.getWindow();
        // Zero decor padding and MATCH_PARENT on both sides make the dialog cover the whole
        // window.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        ImageView cancel = (ImageView) dialog.findViewById(R.id.bt_cancle);
        Button confirm = (Button) dialog.findViewById(R.id.bt_confirm);
        cancel.setOnClickListener(t -> mDppwDialog.dismiss());
        // Confirm only starts the bind; the dialog stays open until the handler dismisses it after
        // the next result message.
        confirm.setOnClickListener(t -> bindDevice());
        mDppwDialog.setContentView(dialog);
        mDppwDialog.show();
    }

    /**
     * Picks the next page from the record. BEAUTYBOX and BOPLOST always bind directly. "nb" checks
     * the bound flag. Unencrypted devices check only online status and never the bound flag.
     * Encrypted devices check bound first and then online status. needReset only changes the
     * encrypted, already-bound case from the bound page to the reset page.
     */
    private void goNewBind(DeviceInfo bean,boolean needReset){
        String confingType =  bean.getNet_mode_code();
        boolean isBind = bean.getIsbind().equals("1") ? true : false;
        int is_encrypt = bean.getIs_encrypt();
        boolean isEncrypt = (is_encrypt == 1 )?true:false;
        boolean online = bean.getOnlineStatus().equals("1") ? true : false;;
        boolean isBindCard = bean.getIsbindCard().equals("1") ? true : false;;
        String dy_big_code = bean.getDy_big_code();
        if((bean.getDy_big_code().equals("BEAUTYBOX")|| bean.getDy_big_code().equals("BOPLOST"))){
            Router.newIntent((MainActivity) context).to(DirectBindDeviceActivity.class).launch();
        }else if(confingType.equals("nb")){
            if(isBind){
                Router.newIntent((BaseActivity) context)
                        .to(DeviceBindedActivity.class)
                        .putBoolean(DeviceBindedActivity.IS_BINDCARD, isBindCard)
                        .launch();
            }else{
                Router.newIntent((MainActivity) context).to(DirectBindDeviceActivity.class).launch();
            }
        }else if(isEncrypt == false){

            // An offline "dppw" device opens reset with DEVICE_CONNECT_ENSURE 2, except mesh
            // controllers and control pads, which toast and return home because they must join the
            // network first.
            if(confingType.equals("dppw")){
                if(online){
                    Router.newIntent((MainActivity) context).to(DirectBindDeviceActivity.class).launch();
                }else {
                    if(dy_big_code.equals("MESHTEST")){
                        ToastUtils.show(SuperApplictacion.getApplication().getResources().getText(R.string.connect_net_first));
                        ActivityUtils.backHome();
                    }else if(GatewayUtils.isCtrlPad(bean.getDy_big_code())){
                        ToastUtils.show(SuperApplictacion.getApplication().getResources().getText(R.string.ctrl_pad_net_error));
                        ActivityUtils.backHome();
                    }else{
                        Router.newIntent((BaseActivity) context)
                                .to(DeviceResetActivity.class)
                                .putInt("DEVICE_CONNECT_ENSURE", 2)
                                .launch();
                    }
                }
            }else{
                if(online){
                    Router.newIntent((MainActivity) context).to(DirectBindDeviceActivity.class).launch();
                }else{
                    Router.newIntent((BaseActivity) context)
                            .to(DeviceResetActivity.class)
                            .launch();
                }
            }
        }else{
            if(isBind){
                // A bound encrypted mesh controller cannot be re-added here; the toast asks for an
                // unbind and the flow returns home.
                if(dy_big_code.equals("MESHTEST")){
                    ToastUtils.showLong(SuperApplictacion.getApplication().getResources().getText(R.string.mesh_need_unbind));
                    ActivityUtils.backHome();
                }else{
                    //加密设备已在绑定状态的，需要弹框提示
                    if(needReset){
                        Router.newIntent((BaseActivity) context)
                                .to(DeviceResetActivity.class)
                                .launch();
                    }else{
                        Router.newIntent((BaseActivity) context)
                                .to(DeviceBindedActivity.class)
                                .putBoolean(DeviceBindedActivity.IS_BINDCARD, isBindCard)
                                .launch();
                    }
                }
            }else{
                if(online){
                    Router.newIntent((MainActivity) context).to(DirectBindDeviceActivity.class).launch();
                }else{
                    if(confingType.equals("dppw")){
                        if(dy_big_code.equals("MESHTEST")){
                            ToastUtils.show(SuperApplictacion.getApplication().getResources().getText(R.string.connect_net_first));
                            ActivityUtils.backHome();
                        }else {
                            Router.newIntent((BaseActivity) context)
                                    .to(DeviceResetActivity.class)
                                    .putInt("DEVICE_CONNECT_ENSURE", 2).launch();
                        }
                    }else{
                        Router.newIntent((BaseActivity) context)
                                .to(DeviceResetActivity.class).launch();
                    }
                }
            }
        }
    }

    /**
     * Routes third-generation devices by bind type. Below 2, the BLE helper decides between the
     * reset page and the family Wi-Fi page. Type 2 shows the bound page only when the device is
     * both encrypted and bound, and otherwise opens reset. Every higher type (for example 3 from
     * manual entry) opens reset.
     */
    private void goThirdBind(DeviceInfo bean){
        boolean isBind = bean.getIsbind().equals("1");
        int is_encrypt = bean.getIs_encrypt();
        boolean isEncrypt = (is_encrypt == 1 )?true:false;

        if(bean.getBindType()<2) {
            if(BleManagerUtils.getInstance().isBleZeroNeedReset(bean.getSn(),bean)){
                goToResetPage();
            }
            else{
                goToConnectFamilyWifi();
            }
        }else if(bean.getBindType()== 2){
            if((isEncrypt == true && isBind == true)){
                Router.newIntent((BaseActivity) context).to(ShowBindedActivity.class).launch();
            }else{
                //跳转快速复位 界面
                goToResetPage();
            }
        }else{
            //跳转快速复位 界面
            goToResetPage();
        }
    }

    /**
     * Launches only when Kits.ClickUtil.isClickAnti() returns true, so a call it rejects does
     * nothing.
     */
    private void goToConnectFamilyWifi(){
        if(Kits.ClickUtil.isClickAnti()) {
            Router.newIntent((BaseActivity) context)
                    .to(com.syvovio.superapp.binddevice.activity.thirdbind.ConnectFamilyWifiActivity.class).launch();
        }
    }

    /**
     * Same isClickAnti gate as goToConnectFamilyWifi, for the third-generation reset page.
     */
    private void goToResetPage(){
        if(Kits.ClickUtil.isClickAnti()) {
            Router.newIntent((BaseActivity) context)
                    .to(com.syvovio.superapp.binddevice.activity.thirdbind.DeviceResetActivity.class).launch();
        }
    }

    /**
     * The query and the bind use qrcodeValue, while the bean's SN comes from the field. The
     * response data is parsed only for code "1000", and this retry passes false for the
     * fault-process flag.
     */
    public void getConfigModelRetry() {
        // Called from initResult when network setup failed with a retry request while a bind was
        // pending. It reuses the PIN, invitCode and SN left by the earlier attempt and skips the
        // password dialog and switchWifi.
        DeviceTypeUtil deviceTypeUtil = new DeviceTypeUtil();
        Constant.needBind = true;
        deviceTypeUtil.DeviceTypeQuery(qrcodeValue, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper wrapper) {
                responseWrapper = wrapper;
                if (wrapper.getAppservice().getCode().equals("1000")) {
                    DeviceInfo bean = JSON.parseObject(wrapper.getAppservice().getData().toJSONString(), DeviceInfo.class);
                    bean.setSn(SN);
                    bindMananger.startBindDevice(bindDeviceHandleListener, qrcodeValue, bean, UserCenter.getInstance().getUserInfo().getCid(), PIN,invitCode,false);
                } else {
                    DialogUtil.showToast(context, R.string.dev_unidentification);
                }
            }

            @Override
            public void onErrorResponse() {
                DialogUtil.showToast(context, R.string.service_time_out);
            }
        });
    }

    /**
     * Retries only the Wi-Fi check after a failed setup when no bind is pending: it clears
     * Constant.needBind and calls isWifiExist with the current PIN and fault flag. Results again
     * arrive through bindDeviceHandleListener.
     */
    public void isWifiExistRetry(){
        Constant.needBind = false;
        DeviceTypeUtil deviceTypeUtil = new DeviceTypeUtil();
        deviceTypeUtil.DeviceTypeQuery(SN, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper wrapper) {
                if (wrapper.getAppservice().getCode().equals("1000")) {
                    DeviceInfo bean = JSON.parseObject(wrapper.getAppservice().getData().toJSONString(), DeviceInfo.class);
                    bean.setSn(SN);
                    bindMananger.isWifiExist(bindDeviceHandleListener,SN,false,PIN,isFaultProcess,bean);
                } else {
                    DialogUtil.showToast(context, R.string.dev_unidentification);
                }
            }

            @Override
            public void onErrorResponse() {
                DialogUtil.showToast(context, R.string.service_time_out);
            }
        });
    }

    /**
     * Bridges bind manager callbacks onto the handler thread. Status numbers become msg.what
     * unchanged, so they must match the handler's cases. Toast text travels as message 142, and
     * the device name is stored in the static field.
     */
    ReturnStatusHandleListener bindDeviceHandleListener = new ReturnStatusHandleListener() {
        @Override
        public void handleReturnStatus(int handleMark) {
            Message msg = new Message();
            msg.what = handleMark;
            handler.sendMessage(msg);
        }

        @Override
        public void handleToast(String s) {
            Message msg = new Message();
            msg.what = 142;
            msg.obj = s;
            handler.sendMessage(msg);
        }

        @Override
        public void setDeviceName(String deviceName1) {
            deviceName = deviceName1;
        }
    };

    /**
     * Returns whether the password dialog should ask for input and stores the mode in the static
     * confingType, with empty treated as "sof". "sof" gives false; "sof3", "newac" and "kl3"
     * through "kl6" give true; other BindTypeCategory names give false. A name that is not a
     * constant makes valueOf throw IllegalArgumentException.
     */
    public boolean needShowSetPassword(String confingType1){
        if(confingType1.isEmpty()){
            confingType1 = "sof";
        }
        confingType = confingType1;
        switch (BindTypeCategory.valueOf(confingType1)) {
            case sof:
                return false;
            case sof3:
            case newac:
            case kl3:
            case kl4:
            case kl5:
            case kl6:
                return true;
        }
        return false;
    }

    public boolean isWifiEnanble(){
        if(conn!=null) {
            int netstat = conn.checkNetStatus();
            // checkNetStatus returns -1 when Wi-Fi is not connected; any other value, including 0,
            // counts as connected.
            if (netstat != -1 ) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when there is an active network and it reports available; a null context or no
     * active network gives false.
     */
    public boolean isNetWorkEnable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
            if (netWorkInfo != null) {
                return netWorkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Entry for a serial received from outside a scan. Text of 24 or more characters becomes both
     * SN and qrcodeValue unchanged, with no '#' split, and is queried as bind type 2. Shorter or
     * empty input is ignored without a message.
     */
    public void MyScanAndConfigNetwork(String scanSN) {
        if (TextUtils.isEmpty(scanSN) == false && scanSN.length() >= 24) {
            SN = scanSN;
            qrcodeValue = scanSN;
            getConfigModelNew(2);
        }
    }
}
