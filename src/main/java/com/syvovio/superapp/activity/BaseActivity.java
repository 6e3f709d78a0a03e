/*
 * Base screen for the app's activities: it keeps a static stack of live instances, shows toasts
 * and a shared progress dialog only while resumed, relays JSON into a Cordova web view, and reacts
 * to network changes and account conflicts. Each onCreate appends the instance to the stack and
 * replaces the static handler, onResume replaces the handler again, and onDestroy removes the
 * instance, so static helpers act on whichever instance was registered or resumed last. A
 * broadcast receiver, registered in onCreate and again on every onResume until onPause, turns RFID
 * scan and report broadcasts into server requests and dialogs, whose buttons either call the
 * refreshRFIDData hook or open the device list.
 */
package com.syvovio.superapp.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.activity.devicelistcontrol.NetSettingWifiActivity;
import com.syvovio.superapp.activity.main.MainActivity;
import com.syvovio.superapp.gesture.common.AppUtil;
import com.syvovio.superapp.recipe.DeviceListActivity;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.ScanDialog;
import com.syvovio.superapp.usercenter.ScanWithImgDialog;
import com.syvovio.superapp.usercenter.ScanWithLeftAndRightDialog;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.webview.plugin.tonativebridge.ToNativeBridge;
import com.syvovio.superapp.widget.ProgressDlg;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.FoodClient;
import com.elvalio.net.bean.FoodData;
import com.elvalio.net.bean.FoodPage;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseData;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;
import com.elvalio.net.networkstatus.OnNetworkStatusListener;
import com.pelmevia.device.IppManager;
import com.pelmevia.device.MqttManager;
import com.pelmevia.xmpp.ConnectionConflictListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;

public class BaseActivity extends FragmentActivity implements OnNetworkStatusListener {
    /**
     * Replaced on every onCreate and onResume, so it belongs to the instance created or resumed
     * most recently; it is built on the main thread there, so loaurl posts and account-conflict
     * messages run on that thread. It stays null until some instance has run onCreate.
     */
    protected static MyHandler handler;
    /**
     * Message code posted by the conflict listener and handled by MyHandler.
     */
    public final static int ACCOUNT_CONFLICT = 100;       //账号冲突
    /**
     * Broadcast action sent by MyHandler after an account conflict has logged the user out.
     */
    public final static String ACCOUNT_CONFLICT_LOGOUT = "ACCOUNT_CONFLICT_LOGOUT";
    /**
     * Instances in onCreate order, each removed in onDestroy, so the last element is the most
     * recently created instance still alive; getTopActivity and the dialog helpers use it.
     */
    private static List<BaseActivity> activityList = new ArrayList<>();  //activity 堆栈
    /**
     * Set at the start of onDestroy; pending progress-dialog runnables check it so they skip a
     * destroyed screen.
     */
    private boolean isDistroied = false;                                  //activity 是否被销毁
    protected IppManager ippManager;
    //RFID--------------------------------------
    private ReceiveBroadCast receiveBroadCast;

    //RFID--------------------------------------
    private String fridgeId;

    public boolean isDistroied() {
        return isDistroied;
    }

    /**
     * Returns the last element of the stack; throws IndexOutOfBoundsException when no instance is
     * registered.
     */
    public static BaseActivity getTopActivity() {
        return activityList.get(activityList.size() - 1);

    }

    /**
     * Empty by default; subclasses override this and onJsonFromWeb to handle calls that carry
     * Cordova arguments and a callback context.
     */
    public void onWebInit(JSONArray args, ToNativeBridge nativePlugin, CallbackContext callbackContext) {
    }

    public void onJsonFromWeb(JSONArray args, CallbackContext callbackContext, ToNativeBridge nativePlugin) {
    }

    protected static void showDialog() {
    }

    /**
     * Builds a javascript: URL that calls DataTransport.onJSONfromNative with the JSON inside
     * single quotes, escaped first so the text cannot end the quoted string or break the line; a
     * null json gives a null URL, which loaurl only logs.
     */
    public static void sendJson(CordovaWebView webview, String json) {
        final String jsonStr = escapeForJsLiteral(json);
        BaseActivity.loaurl(webview, "javascript:DataTransport.onJSONfromNative('" + jsonStr + "')");
    }

    private static String escapeForJsLiteral(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\'':
                case '\\':
                case '%':
                case '\r':
                case '\n':
                case '\u2028':
                case '\u2029':
                    sb.append(String.format("\\u%04x", (int) c));
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }


    /**
     * Posts the load through the static handler so it runs on the main thread whatever thread
     * calls it; the handler must already exist, so some instance must have run onCreate.
     */
    protected static void loaurl(final CordovaWebView webview, final String string) {
        if (string != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    String data = string.replace("\\n", "");
                    webview.loadUrl(data);
                }

            });
        } else {
            Log.v("JSON解析", "JSON为空");
        }

    }

    /**
     * On KitKat and later, true when the location mode setting is anything but off, and false if
     * the setting is missing; on older releases, true when the allowed-providers list is
     * non-empty.
     */
    public boolean isLocationEnabled() {
        boolean locationMode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(this.getContentResolver(),
                        Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                locationMode = false;
            }
        } else {
            String locationProviders = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            locationMode = !TextUtils.isEmpty(locationProviders);
        }
        return locationMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the window the framework builds;
        // the title feature must be requested before any content view is set, which subclasses do
        // after this returns.
        this.setTheme(R.style.activityTheme);
        super.onCreate(savedInstanceState);
        handler = new MyHandler(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The listener registrations and stack entry are undone in onDestroy; the receiver is only
        // registered here when none exists yet, and onResume replaces it anyway.
        MqttManager.getMqttManager().registerConflictListener(this.conflictListener);
        ippManager = IppManager.getIppManager();

        NetworkStatusManager.getInstance().registerNetworkStatusChangeLisener(this);
        activityList.add(this);
        if (receiveBroadCast == null) {
            registerBoardcast();
        }
    }

    /**
     * Starts true, so toasts and progress text updates are suppressed until the first onResume.
     */
    private boolean isOnPause = true;

    @Override
    protected void onPause() {
        isOnPause = true;
        super.onPause();
        // Unregisters the receiver so RFID broadcasts are not handled while paused; the
        // not-registered case is swallowed so repeated unregistering is harmless, while any other
        // IllegalArgumentException propagates.
        try {
            this.unregisterReceiver(receiveBroadCast);
        } catch (IllegalArgumentException e) {
            if (e.getMessage().contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
            } else {
                // unexpected, re-throw
                throw e;
            }
        }
    }

    @Override
    protected void onResume() {
        isOnPause = false;
        super.onResume();
        // New handler bound to this instance, so conflict messages and loaurl posts go to the
        // screen now in front.
        handler = new MyHandler(this);
        try {
            // Drops the receiver left from onCreate or an earlier resume before registering a
            // fresh one, keeping one registration per instance.
            this.unregisterReceiver(receiveBroadCast);
        } catch (IllegalArgumentException e) {
            if (e.getMessage().contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
            } else {
                // unexpected, re-throw
                throw e;
            }
        }
        registerBoardcast();
    }

    public boolean isOnPause() {
        return isOnPause;
    }

    /**
     * The toast is silently dropped while paused or before the first resume.
     */
    public void showToast(String arg) {
        if (!isOnPause) {
            Toast.makeText(this, arg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int arg) {
        if (!isOnPause) {
            Toast.makeText(this, arg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts to the static handler instead of acting directly, so logout and finish run on the main
     * thread against the most recently created or resumed instance, which may differ from the one
     * that registered this listener.
     */
    private ConnectionConflictListener conflictListener = new ConnectionConflictListener() {

        @Override
        public void onConnectionConflict() {
            Message msg = handler.obtainMessage(ACCOUNT_CONFLICT);
            handler.sendMessage(msg);
        }

        @Override
        public void onReconnect() {
        }

    };

    /**
     * Created lazily on first show, then reused; cleared in onDestroy.
     */
    private ProgressDlg mpDialog = null;


    /**
     * Skipped once destroyed; creation and show run on the UI thread, and the dismiss listener is
     * attached only when the dialog is first built.
     */
    public void showProgressDialog() {
        if (!isDistroied) {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    if (mpDialog == null) {
                        mpDialog = new ProgressDlg(BaseActivity.this);
                        mpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                onProgressDismiss();
                            }
                        });
                    }
                    mpDialog.show();
                }
            });

        }

    }

    /**
     * Runs on every dismissal of the progress dialog: while the network is off and this resumed
     * screen is not the main one, it shows the connection error toast and closes the screen.
     */
    public void onProgressDismiss() {
        if (NetworkStatusManager.getInstance().getNetworkStatus() == NetworkStatus.OFF && !(this instanceof MainActivity) && !isOnPause) {
            //这里应该判断一下MainActivity的返回逻辑 finish前记得要判断网络情况
            showToast(R.string.connectionerror);
            this.finish();
        }
    }

    public void setCancelable() {
        if (mpDialog != null) {
            mpDialog.setCancelable(true);
        }
    }

    public void setUnCancelable() {
        if (mpDialog != null) {
            mpDialog.setCancelable(false);
        }
    }

    /**
     * On the UI thread the show runs at once, so the text applies; from another thread the show
     * may still be queued, and setProgressDialogText then skips because the dialog is not showing
     * yet.
     */
    public void showProgressDialog(String content) {
        showProgressDialog();
        setProgressDialogText(content);
    }


    /**
     * Only updates while resumed and visible; the int overload below updates whenever the dialog
     * exists.
     */
    public void setProgressDialogText(final String content) {
        if (mpDialog != null && !isOnPause && mpDialog.isShowing()) {
            mpDialog.setText(content);
        }
    }

    public void setProgressDialogText(int id) {
        if (mpDialog != null) {
            mpDialog.setText(id);
        }
    }

    /**
     * With the network off on any screen but the main one, dismissal waits 2000 ms, keeping the
     * spinner up before onProgressDismiss closes the screen; the delayed runnable rechecks pause,
     * visibility and destruction. Otherwise it dismisses at once if showing. That Handler uses the
     * calling thread's Looper, so this path needs a thread that has one.
     */
    public void dismissProgressDialog() {
        if (mpDialog != null) {
            if (NetworkStatusManager.getInstance().getNetworkStatus() == NetworkStatus.OFF && !(this instanceof MainActivity)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isOnPause && mpDialog.isShowing() && !isDistroied) {
                            dismissDialogOnUiThread();
                        }
                    }
                }, 2000);
            } else {
                if (mpDialog.isShowing() && !isDistroied) {
                    dismissDialogOnUiThread();
                }
            }
        }
    }

    /**
     * Any exception from posting the runnable is swallowed.
     */
    private void dismissDialogOnUiThread() {
        try {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    if (mpDialog != null) {
                        mpDialog.dismiss();
                        // Clears the text so a later show without text does not display the old
                        // message.
                        mpDialog.setText("");
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        // Set first so delayed dismiss runnables scheduled earlier skip this screen.
        isDistroied = true;

        // These dialogs are static fields shared by all screens, so destroying any instance
        // dismisses and clears whichever of them is open, even if another screen opened it.
        if (DialogUtil.lg != null) {
            DialogUtil.lg.dismiss();
            DialogUtil.lg = null;
        }
        if (DialogUtil.dh != null) {
            DialogUtil.dh.dismiss();
            DialogUtil.dh = null;
        }
        if (DialogUtil.scLeftAndRightlg != null) {
            DialogUtil.scLeftAndRightlg.dismiss();
            DialogUtil.scLeftAndRightlg = null;
        }
        if (DialogUtil.scimglg != null) {
            DialogUtil.scimglg.dismiss();
            DialogUtil.scimglg = null;
        }
        if (mpDialog != null) {
            mpDialog.dismiss();
            mpDialog = null;
        }

        super.onDestroy();
        // mpDialog was cleared above, so this call returns without doing anything.
        dismissProgressDialog();
        NetworkStatusManager.getInstance().unregisterNetworkStatusChangeLisner(this);
        MqttManager.getMqttManager().unRegisterConflictListener(this.conflictListener);
        // Removal keeps getTopActivity and the dialog helpers from targeting a destroyed screen.
        activityList.remove(this);

        try {
            this.unregisterReceiver(receiveBroadCast);
        } catch (IllegalArgumentException e) {
            if (e.getMessage().contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
            } else {
                // unexpected, re-throw
                throw e;
            }
        }
    }


    /**
     * Static with a weak reference so queued messages do not keep a finished activity alive;
     * messages whose activity has been collected are dropped.
     */
    protected static class MyHandler extends Handler {
        WeakReference<Activity> act;

        public MyHandler(Activity context) {
            act = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity c = act.get();
            if (c != null) {
                switch (msg.what) {
                    case ACCOUNT_CONFLICT:
                        // Only an online user is logged out, marked not logged in and announced by
                        // broadcast; the target activity is then finished unless it is the main
                        // one, whatever the login status.
                        if (UserCenter.getStatus() == UserCenter.STATUS.ON_LIEN) {
                            UserCenter.getInstance().loginOut();
                            LoginUtil.hasLoginByUserInfo(UserCenter.getInstance().getUserInfo(), c, false);
                            AppUtil.setforgetPass(c, false);
                            Intent intent = new Intent();
                            intent.setAction(ACCOUNT_CONFLICT_LOGOUT);
                            c.sendBroadcast(intent);
                        }
                        if (!(c instanceof MainActivity)) {
                            c.finish();
                        }
                        break;
                }
            }
        }
    }


    /**
     * Returns the second-to-last instance in the stack, the one created before the newest rather
     * than before this one; null when fewer than two are registered.
     */
    public Context getParentContext() {
        int num = activityList.size() - 2;
        Context parent = null;
        if (num >= 0) {
            parent = activityList.get(activityList.size() - 2);
        }
        return parent;
    }


    /**
     * Returns the field itself, so changes made by callers alter the stack.
     */
    public static List<BaseActivity> getActivityList() {
        return activityList;
    }


    /**
     * Calls finish on every registered instance; each leaves the list in its own onDestroy.
     */
    public static void closeAllAactivity() {
        for (BaseActivity activity : activityList) {
            activity.finish();
        }
    }

    @Override
    public void onNetworkStatusChange(NetworkStatus status) {
        // The Wi-Fi network settings screen gets no network toasts; elsewhere any status but OFF
        // shows the on message, and showToast only shows it while resumed.
        if (!(this instanceof NetSettingWifiActivity)) {
            switch (status) {
                case OFF:
                    showToast(R.string.network_status_off);
                    break;
                default:
                    showToast(R.string.network_status_on);
                    break;
            }
        }
    }

    @Override
    public void onNetworkSwitch() {

    }

    //---------------------------------------------------------

    public static final String buttonName_getdetails = "查看详情";
    /**
     * buttonName_getdetails labels the summary and scan dialogs; this one labels the single-record
     * alert dialogs in initNewData.
     */
    public static final String buttonName_sure = "确定";

    /**
     * If the task's top activity is the device list, main or device control screen, it refreshes
     * RFID data in place with the dialog's serial number when one is given; otherwise, unless
     * backFlag is set, it opens the device list in a new task with that serial number as
     * clampFridgeId.
     */
    private ScanWithImgDialog.OnBtnWithImgClickListener btnWithImgLis = new ScanWithImgDialog.OnBtnWithImgClickListener() {

        @Override
        public void sendMessage(boolean backFlag, String sn) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Only the first running task is inspected, and its top activity's class name is
            // compared as a string, so renaming those classes changes which branch runs.
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            String pkgName = cn.getClassName();
            if (pkgName.equals("com.syvovio.superapp.recipe.DeviceListActivity") || pkgName.equals("com.syvovio.superapp.activity.main.MainActivity") || pkgName.equals("com.syvovio.superapp.activity.ControlDeviceActivity")) {
                if (sn != null) {
                    refreshRFIDData(sn, backFlag);
                }
            } else {
		    if(!backFlag){
                Intent i = new Intent(BaseActivity.this, DeviceListActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("clampFridgeId", sn);
                startActivity(i);
		    }
            }
        }

    };

    /**
     * Same routing as the image listener, but it first closes the shared scan dialog and uses
     * fridgeId, the serial number stored by the last scsb broadcast.
     */
    private ScanDialog.OnbtnClickListener listener = new ScanDialog.OnbtnClickListener() {

        @Override
        public void sendMessage(boolean backFlag) {
            if (!isFinishing() && DialogUtil.lg.isShowing()) {
                DialogUtil.lg.dismiss();
                DialogUtil.lg = null;
            }
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            String pkgName = cn.getClassName();
            if (pkgName.equals("com.syvovio.superapp.recipe.DeviceListActivity") || pkgName.equals("com.syvovio.superapp.activity.main.MainActivity") || pkgName.equals("com.syvovio.superapp.activity.ControlDeviceActivity")) {
                if (fridgeId != null) {
                    refreshRFIDData(fridgeId, backFlag);
                }
            } else {
		if(!backFlag){
                Intent i = new Intent(BaseActivity.this, DeviceListActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("clampFridgeId", fridgeId);
                startActivity(i);
		}
            }
        }

    };

    /**
     * Maps the chosen side to a fixed position label and reports it for the record id; any pos
     * other than left or right sends nothing.
     */
    private ScanWithLeftAndRightDialog.OnLeftAndRightbtnClickListener leftAndRightlis = new ScanWithLeftAndRightDialog.OnLeftAndRightbtnClickListener() {

        @Override
        public void sendMessage(String pos, String id) {
            if (pos.equals("left")) {
                sendFoodPosition(id, "冷冻室");
            }
            if (pos.equals("right")) {
                sendFoodPosition(id, "冷藏室");
            }
        }
    };

    /**
     * Empty hook that the dialog listeners call when a device-related screen is in front;
     * subclasses override it to reload.
     */
    public void refreshRFIDData(String snNum, boolean backFlag) {
    }


    /**
     * Creates a new receiver for the scsb and sbsj actions each time; onResume unregisters the
     * previous one first, and onCreate calls this only when none exists.
     */
    private void registerBoardcast() {
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter f = new IntentFilter();
        f.addAction("scsb");
        f.addAction("sbsj");
        this.registerReceiver(receiveBroadCast, f);
    }

    /**
     * Sends a usermakesure FOOD request with the record id and position; the response and any
     * error are ignored.
     */
    private void sendFoodPosition(String id, String pos) {
        RequestWrapper request = new RequestWrapper(RequestType.FOOD);
        request.setAction("usermakesure");
        FoodClient food = new FoodClient();
        food.setId(id);
        food.setPos(pos);
        request.setFoodClient(food);
        HttpNetWork.getInstance().requestData(request, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                ResponseData text = response.getData();
            }

            @Override
            public void onErrorResponse() {
            }
        });
    }

    public String getStringSRC(int id) {
        return this.getResources().getString(id);
    }

    public Drawable getDrawableSRC(int id) {
        return this.getResources().getDrawable(id);
    }

    /**
     * Both actions use the param_sn extra: scsb treats it as a fridge serial number and fetches
     * its foods, sbsj treats it as a JSON report.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("param_sn");
            if (intent.getAction().equals("scsb")) {//单纯的扫码
                fridgeId = data;
                initData();
            }
            if (intent.getAction().equals("sbsj")) {//主动上报
                try {
                    // The report is a JSON object whose data field is itself a JSON array string;
                    // any parse error is logged and the broadcast is dropped.
                    String d = JSONObject.parseObject(data).getString("data");
                    com.alibaba.fastjson.JSONArray dataJson = JSONObject.parseArray(d);
                    if (dataJson != null) {
                        initNewData(dataJson);
                    }
                } catch (Exception e) {
                    android.util.Log.e("", e.toString());
                }
            }
        }

        /**
         * Sorts each record by its isDoubleDoor/isTempAlert flags: 0/0 records are collected by
         * side, 0/1 records get their own image dialog at once, 1/0 records get a left/right
         * chooser, and 1/1 records or those missing a flag are skipped. sn ends as the last
         * record's serial number and is used for both summary dialogs.
         */
        private void initNewData(com.alibaba.fastjson.JSONArray dataJson) {
            try {
                String sn = "";
                List<Map> userList = new ArrayList();
                List<Map> left = new ArrayList();
                List<Map> right = new ArrayList();
                String foodNameLeft = "";
                String foodNameRight = "";
                List urlLeftList = new ArrayList();
                List urlRightList = new ArrayList();
                for (int i = 0; i < dataJson.size(); i++) {
                    JSONObject data = (JSONObject) dataJson.getJSONObject(i);
                    String id = data.getString("id");
                    String isDoubleDoor = data.getString("isDoubleDoor");
                    String isTempAlert = data.getString("isTempAlert");
                    String sentence = data.getString("sentence");
                    String content = data.getString("content");
                    String url = data.getString("url");
                    String pos = data.getString("pos");
                    sn = data.getString("sn");
                    // door is 1 for pos left, 0 for any other pos, and -1 when pos is absent.
                    int door = -1;
                    if (pos != null) {
                        if (pos.equals("left")) {
                            door = 1;
                        } else {
                            door = 0;
                        }
                    }
                    // A missing url becomes empty so image lists never hold null.
                    if (url == null) {
                        url = "";
                    }
                    if (isDoubleDoor != null && isTempAlert != null) {
                        if (isDoubleDoor.equals("0") && isTempAlert.equals("0")) {
                            Map map = new HashMap();
                            map.put("foodName", data.getString("foodName"));
                            map.put("pos", data.getString("pos"));
                            map.put("url", url);
                            // Anything not exactly left, including a missing pos, counts as the
                            // right side.
                            if (pos != null && "left".equals(pos)) {
                                left.add(map);
                            } else {
                                right.add(map);
                            }
                        }
                        if (isDoubleDoor.equals("0") && isTempAlert.equals("1")) {
                            List<String> temp = new ArrayList();
                            temp.add(url);
                            showDialogWithImg(sentence, temp, buttonName_sure, sn, door);
                        }
                        if (isDoubleDoor.equals("1") && isTempAlert.equals("0")) {
                            showDialogWithLeftAndRight(sentence, url, id);
                        }
                    }
                }
                for (int i = 0; i < left.size(); i++) {
                    Map map = left.get(i);
                    foodNameLeft += map.get("foodName") + ",";
                    urlLeftList.add(map.get("url"));
                }
                for (int i = 0; i < right.size(); i++) {
                    Map map = right.get(i);
                    foodNameRight += map.get("foodName") + ",";
                    urlRightList.add(map.get("url"));
                }
                // Drops the trailing comma and wraps the names in fixed text; texts of 24 or more
                // chars keep their first 20 chars plus an ellipsis and the suffix. With the
                // three-char prefix and five-char suffix, names totalling 15 chars give 23 and are
                // kept, while 16 give 24 and are cut to 28.
                if (!foodNameLeft.equals("")) {
                    foodNameLeft = foodNameLeft.substring(0, foodNameLeft.length() - 1);
                    String displayInfo = "有食材" + foodNameLeft.substring(0, foodNameLeft.length()) + "录入左间室";
                    if (displayInfo.length() >= 24) {
                        displayInfo = displayInfo.substring(0, 20) + "...录入左间室";
                    }
                    showDialogWithImg(displayInfo, urlLeftList, buttonName_getdetails, sn, -1);
                }
                // The right side is joined and cut the same way; each side gets one dialog
                // carrying all of its images and door -1.
                if (!foodNameRight.equals("")) {
                    foodNameRight = foodNameRight.substring(0, foodNameRight.length() - 1);
                    String displayInfo = "有食材" + foodNameRight.substring(0, foodNameRight.length()) + "录入右间室";
                    if (displayInfo.length() >= 24) {
                        displayInfo = displayInfo.substring(0, 20) + "...录入右间室";
                    }
                    showDialogWithImg(displayInfo, urlRightList, buttonName_getdetails, sn, -1);
                }
            } catch (Exception e) {
                Log.e("BaseActivity", "initNewData failed", e);
            }
        }

        private void showDialogWithImg(String desc, List url, String btnName, String sn, int door) {
            ScanWithImgDialog(desc, url, btnName, sn, door);
        }

        private void showDialogWithLeftAndRight(String desc, String url, String id) {
            ScanWithLeftAndRightDialog(desc, url, id);
        }

        /**
         * Asks the server for up to 500 foods on page 0 for fridgeId; only responses with code
         * 1000 are read.
         */
        private void initData() {
            RequestWrapper request = new RequestWrapper(RequestType.FOOD);
            request.setAction("getrfidfood");
            FoodClient food = new FoodClient();
            food.setDevid(fridgeId);
            FoodPage page = new FoodPage();
            page.setPagesize(500);
            page.setCurrentpage(0);
            food.setPage(page);
            request.setFoodClient(food);
            HttpNetWork.getInstance().requestData(request, new RequestListener() {
                @Override
                public void onResponse(ResponseWrapper response) {
                    ResponseData text = response.getData();
                    String displayInfo = "";
                    int foodNum = 0;
                    if ("1000".equals(text.getCode())) {
                        List<FoodData> d = text.getDatalist();
                        for (FoodData foodD : d) {
                            displayInfo = displayInfo + foodD.getFoodname() + ",";
                            foodNum++;
                        }
                    }
                    // Joins names with commas inside a one-char prefix and two-char suffix,
                    // cutting texts of 24 or more to the first 20 chars, an ellipsis and the
                    // suffix; names totalling 20 chars give 23 and are kept, 21 give 24 and are
                    // cut. With no names, no dialog appears.
                    if (!displayInfo.equals("")) {
                        displayInfo = displayInfo.substring(0, displayInfo.length() - 1);
                        displayInfo = "有" + displayInfo.substring(0, displayInfo.length()) + "录入";
                        if (displayInfo.length() >= 24) {
                            displayInfo = displayInfo.substring(0, 20) + "...录入";
                        }
                        showScanDialog(displayInfo);
                    }
                }

                @Override
                public void onErrorResponse() {
                    // Shown as a long toast even while paused, unlike showToast.
                    Toast.makeText(BaseActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * Closes a visible shared scan dialog unless this screen is finishing, then opens a new
         * one on the newest registered screen, which may differ from the one owning this receiver.
         */
        public void showScanDialog(String displayInfo) {

            if (DialogUtil.lg != null && DialogUtil.lg.isShowing()) {
                if (!BaseActivity.this.isFinishing()) {
                    DialogUtil.lg.dismiss();
                    DialogUtil.lg = null;
                }
            }

            DialogUtil.scanDialog(activityList.get(activityList.size() - 1), displayInfo, buttonName_getdetails, listener);
        }

        /**
         * Like the other dialog helpers, it attaches to the last screen in the stack rather than
         * to this activity.
         */
        public void ScanWithImgDialog(String displayInfo, List url, String btnName, String sn, int door) {
            DialogUtil.ScanWithImgDialog(activityList.get(activityList.size() - 1), displayInfo, btnName, url, btnWithImgLis, sn, door);
        }

        public void ScanWithLeftAndRightDialog(String displayInfo, String url, String id) {
            DialogUtil.ScanWithLeftAndRightDialog(activityList.get(activityList.size() - 1), displayInfo, "左间室", "右间室", id, url, leftAndRightlis);
        }

    }
//RFID-------------------------------------------

}
