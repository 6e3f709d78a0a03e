/*
 * Base activity for the app's screens: it tracks pause and destroy state, owns a lazily built
 * progress dialog, toasts network changes and pushes JSON into a Cordova web view through a static
 * handler. onCreate builds that handler, registers for network status and for the local broadcast
 * actions "scsb" and "sbsj", and adds the activity to the ActivityUtils list; onDestroy
 * unregisters and removes it again and dismisses the shared DialogUtil dialogs. The inner receiver
 * acts only while this activity is on top: "scsb" stores a device id and fetches its food list,
 * and "sbsj" parses food entries into scan dialogs. Those dialogs' button listeners refresh RFID
 * data, open the device list or post the chosen compartment back to the server.
 */
package com.syvovio.superapp.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.hm.cordova.HmCordovaWebView;
import com.syvovio.hm.cordova.plugin.ToNativeBridge;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.firstbind.NetSettingWifiActivity;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.LocalBroadcastUtils;
import com.syvovio.superapp.binddevice.utils.WindowUtils;
import com.syvovio.superapp.usercenter.ScanDialog;
import com.syvovio.superapp.usercenter.ScanWithImgDialog;
import com.syvovio.superapp.usercenter.ScanWithLeftAndRightDialog;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.AppUtil;
import com.syvovio.superapp.widget.DialogUtil;
import com.syvovio.superapp.widget.ProgressDlg;
import com.syvovio.superapp.wisdomlife.recipe.DeviceListActivity;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

/**
 * Implements OnNetworkStatusListener so onCreate can register the activity with
 * NetworkStatusManager; the empty public hooks below are for subclasses to override.
 */
public class BaseActivity extends AppCompatActivity implements OnNetworkStatusListener {

    /**
     * Taken from the runtime subclass, so each subclass logs under its own simple name without
     * declaring its own tag.
     */
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * Only ever set to true, in onDestroy; the progress dialog methods check it so no dialog work
     * starts after destruction.
     */
    private boolean isDistroied = false;

    public boolean isDistroied() {
        return isDistroied;
    }

    /**
     * Builds a javascript: URL that passes the escaped JSON to DataTransport.onJSONfromNative as a
     * single-quoted string literal. The URL runs through loaurl, so some BaseActivity must have
     * run onCreate first, because the static handler is created there.
     */
    public static void sendJson(final HmCordovaWebView webview, String json) {
        String strJs = "javascript:DataTransport.onJSONfromNative('"+ escapeForJsString(json)+"')";
        loaurl(webview,strJs);
    }

    private static String escapeForJsString(String value) {
        // Removes the two-character sequence backslash plus n, not real newlines, before escaping;
        // real newlines are escaped by the loop instead.
        String text = String.valueOf(value).replace("\\n", "");
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c < 0x20
                    || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Posts the script to the static handler, whose looper is that of the thread that ran onCreate
     * (the main thread), so callers on any thread may use it; a null script is only logged.
     */
    protected static void loaurl(final HmCordovaWebView webview, final String strJs) {
        if (null != strJs) {
            handler.post(new Runnable() {


                @Override
                public void run() {
                    // Applies to scripts passed in directly; output of sendJson holds no
                    // backslash-n pair, because every backslash was escaped.
                    String js = strJs.replace("\\n", "");
                    webview.loadUrl(js);
                }
            });
        }else{
            Log.v("JSON解析", "JSON为空");
        }
    }


    /**
     * Empty hook for subclasses that receive calls from the web page through ToNativeBridge; the
     * base class does nothing with them.
     */
    public void onJsonFromWeb(JSONArray jsonArray, CallbackContext callbackContext, ToNativeBridge bridge) {
    }

    /**
     * Optional; onRestart forwards to it only when a subclass has assigned it.
     */
    public MainBusiness business;

    public void onWebInit(JSONArray jsonArray, ToNativeBridge bridge, CallbackContext callbackContext) {
    }
    public void onWebPageMounted() {
    }

    /**
     * Holds the activity only through a WeakReference, so the static handler field does not keep
     * that activity reachable; handleMessage adds nothing, so the handler serves only post and
     * postDelayed.
     */
    public static class MyHandler extends Handler {

        WeakReference<Activity> act;

        public MyHandler(Activity activity){
            act = new WeakReference<Activity>(activity);
        }



        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    }
    /**
     * On KitKat and later it reads the system LOCATION_MODE setting, and any mode other than off
     * counts as enabled; a missing setting counts as disabled. Older releases count location as
     * enabled when the allowed-providers string is non-empty.
     */
    public boolean isLocationEnabled() {
        int locationMode = 0;
        String locationProviders;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            try {
                locationMode = android.provider.Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }else{
            locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Empty hook; the scan-dialog listeners call it with the device id and the button flag when
     * the top screen is one of three named classes.
     */
    public void refreshRFIDData(String viewEntity, boolean isOpen){

    }


    /**
     * Static and replaced in every onCreate, so it points at the most recently created
     * BaseActivity; loaurl and showProgressDialog(String) post through it.
     */
    protected static MyHandler handler;



    /**
     * 左右双开门弹窗
     */
    private ScanWithLeftAndRightDialog.OnLeftAndRightbtnClickListener leftAndRightlis = new ScanWithLeftAndRightDialog.OnLeftAndRightbtnClickListener() {
        @Override
        // The listener method is sendMessage(String, String).
        public void sendMessage(String pos,String id) {
            // Left posts the entry id with the freezer label and right with the refrigerator
            // label; any other pos sends nothing.
            if(pos.equals("left")){
                BaseActivity.this.sendFoodPosition(id,"冷冻室");
            }
            if(pos.equals("right")){
                BaseActivity.this.sendFoodPosition(id,"冷藏室");
            }
        }
    };

    /**
     * 带图片的dialog的按钮回调
     */
    private ScanWithImgDialog.OnBtnWithImgClickListener btnWithImgLis = new ScanWithImgDialog.OnBtnWithImgClickListener() {
        @Override
        // The listener method is sendMessage(boolean, String).
        public void sendMessage(boolean flag,String fridgeId) {
            // Chooses by the class name of the task's top activity. On DeviceListActivity,
            // MainActivity or ControlDeviceActivity it refreshes RFID data in place when a device
            // id is present. Anywhere else it opens DeviceListActivity with the id, but only when
            // flag is false. A null top component ends the callback.
            ComponentName topCn = Kits.Package.getTopActivityComponentName(BaseActivity.this);
            if(topCn == null) return;
            String mClassName = topCn.getClassName();
            if (mClassName.equals("com.syvovio.superapp.wisdomlife.recipe.DeviceListActivity")
                    || mClassName.equals("com.syvovio.superapp.main.MainActivity")
                    || mClassName.equals("com.syvovio.superapp.devcontrol.ControlDeviceActivity")){
                if(fridgeId != null)
                refreshRFIDData(fridgeId,flag);
            }else{
                if (!flag) {
                    Intent intent = new Intent(BaseActivity.this, DeviceListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // DeviceListActivity receives the device id under the extra key clampFridgeId.
                    intent.putExtra("clampFridgeId", fridgeId);
                    BaseActivity.this.startActivity(intent);
                }
            }
        }
    };
    /**
     * 文本提示的dialog
     */
    private ScanDialog.OnbtnClickListener listener = new ScanDialog.OnbtnClickListener() {
        @Override
        public void sendMessage(boolean bl) {
                // Closes the shared text dialog first, unless this activity is finishing, then
                // applies the same top-screen routing as the image dialog listener.
                if (!isFinishing() && DialogUtil.lg.isShowing()) {
                    DialogUtil.lg.dismiss();
                    DialogUtil.lg = null;
                }
            //刷新页面
            ComponentName topCn = Kits.Package.getTopActivityComponentName(BaseActivity.this);
            if(topCn == null) return;
            String mClassName = topCn.getClassName();

            if (mClassName.equals("com.syvovio.superapp.wisdomlife.recipe.DeviceListActivity")
                    || mClassName.equals("com.syvovio.superapp.main.MainActivity")
                    || mClassName.equals("com.syvovio.superapp.devcontrol.ControlDeviceActivity")){
                // Uses fridgeId stored by the last "scsb" broadcast, since this dialog's callback
                // carries only the button flag.
                if(fridgeId != null)
                refreshRFIDData(fridgeId,bl);
            }else{
                if (!bl) {
                    Intent intent = new Intent(BaseActivity.this, DeviceListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("clampFridgeId", fridgeId);
                    BaseActivity.this.startActivity(intent);
                }
            }
        }
    };

    /**
     * Sends a FOOD request with action usermakesure carrying the entry id and the compartment
     * label picked in the left/right dialog; the response and any error are ignored.
     */
    private void sendFoodPosition(String id, String pos){
        RequestWrapper requestWrapper = new RequestWrapper(RequestType.FOOD);
        requestWrapper.setAction("usermakesure");
        FoodClient fc = new FoodClient();
        fc.setId(id);
        fc.setPos(pos);
        requestWrapper.setFoodClient(fc);
        HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper obj) {
                ResponseData data = obj.getData();
            }

            @Override
            public void onErrorResponse() {

            }
        });
    }

    /**
     * Set from the param_sn extra of an "scsb" broadcast; read by initData and the text-dialog
     * listener.
     */
    private String fridgeId;
    /**
     * Created by registerBoardcast from onCreate when still null, and unregistered in onDestroy.
     */
    private ReceiveBroadCast receiveBroadCast;
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            String param = intent.getStringExtra("param_sn");
            // Each live BaseActivity registers its own receiver, so this check lets only the top
            // activity handle a broadcast instead of every open screen showing dialogs.
            if (ActivityUtils.getTopActivity() != BaseActivity.this) {
                return;
            }

            if(intent.getAction().equals("scsb")){
                fridgeId = param;
                initData();
            }
            if(intent.getAction().equals("sbsj")){
                // For "sbsj", param is a JSON object whose data field holds a JSON array of food
                // entries; parse errors are logged and dropped, and a null array does nothing.
                try {
                    com.alibaba.fastjson.JSONObject object = JSONObject.parseObject(param);
                    com.alibaba.fastjson.JSONArray jsonArray = JSONObject.parseArray(object.getString("data"));
                    if (null != jsonArray){
                        initNewData(jsonArray);
                    }
                }catch (Exception e){
                    Log.e("",e.toString());
                }
            }
        }
        /**
         * Sorts each entry by its two flags. isDoubleDoor 0 with isTempAlert 0 collects it into
         * the left or right list by pos. 0 with 1 opens an image dialog at once with the entry's
         * sentence and a confirm button. 1 with 0 opens the left/right choice dialog. Entries
         * missing either flag, and the 1/1 pair, are skipped. After the loop each non-empty side
         * gets one summary dialog, and any exception ends the work silently.
         */
        private void initNewData(com.alibaba.fastjson.JSONArray jsonArray){
            try{
                List<Object> foodNameLeftArr = new ArrayList<>();
                List<Object> foodNameRightArr = new ArrayList<>();
                List<String> foodUrlLeftArr = new ArrayList<>();
                List<String> foodUrlRightArr = new ArrayList<>();
                // pos, posInt and sn are overwritten by every entry, even skipped ones, so the
                // summary dialogs after the loop carry the sn of the last entry.
                String pos = "";
                int posInt = -1;
                String sn = "";
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    String id = jsonObj.getString("id");
                    String isDoubleDoor = jsonObj.getString("isDoubleDoor");
                    String isTempAlert = jsonObj.getString("isTempAlert");
                    String sentence = jsonObj.getString("sentence");
                    String content = jsonObj.getString("content");
                    String url = jsonObj.getString("url");
                    pos = jsonObj.getString("pos");
                    sn = jsonObj.getString("sn");
                    // left maps to 1, any other non-null pos to 0 and a missing pos to -1; only
                    // the temperature-alert dialog receives this value.
                    posInt = pos != null ? (pos.equals("left") ? 1 : 0) : -1;
                    if (null == url){
                        url = "";
                    }
                    if (null == isDoubleDoor || null == isTempAlert){
                        continue;
                    }
                    //单门且温度正常：按间室归类
                    if (isDoubleDoor.equals("0") && isTempAlert.equals("0")){
                        Map<String,String> mapData = new HashMap<>();
                        mapData.put("foodName",jsonObj.getString("foodName"));
                        mapData.put("pos",jsonObj.getString("pos"));
                        mapData.put("url",url);
                        // Anything other than exactly left, including a null pos, goes to the
                        // right list.
                        if (null != pos && "left".equals(pos)) {
                            // Stores the whole fastjson JSONObject; it implements Map, which is
                            // what lets the loops below cast it and read foodName and url.
                            foodNameLeftArr.add(jsonObj);
                        }else {
                            foodNameRightArr.add(jsonObj);
                        }
                    }
                    //是否是温度过高
                    if (isDoubleDoor.equals("0") && isTempAlert.equals("1")){
                        String btmNameMiddle = BaseActivity.buttonName_sure;
                        List<String> foodUrlMiddle = new ArrayList<>();
                        foodUrlMiddle.add(url);
                        showDialogWithImg(sentence,foodUrlMiddle,btmNameMiddle,sn,posInt);
                    }
                    //是否是两个门都有
                    if (isDoubleDoor.equals("1") && isTempAlert.equals("0")){
                        showDialogWithLeftAndRight(sentence,url,id);
                    }
                }
                String foodLeftName = "";
                for (int i = 0; i<foodNameLeftArr.size();i++){
                    Map<String,String> foodMap = (Map<String, String>) foodNameLeftArr.get(i);
                    // Builds a comma-terminated list, e.g. apple then milk give apple,milk, and
                    // the trailing comma is cut below.
                    foodLeftName = foodLeftName + foodMap.get("foodName") + ",";
                    foodUrlLeftArr.add(foodMap.get("url"));
                }
                String foodRightName = "";
                for (int i = 0; i<foodNameRightArr.size();i++){
                    Map<String,String> foodMap = (Map<String, String>) foodNameRightArr.get(i);
                    foodRightName = foodRightName + foodMap.get("foodName") + ",";
                    foodUrlRightArr.add(foodMap.get("url"));
                }
                //左间室不为空
                if (!foodLeftName.equals("")){
                    // Example: apple,milk gives 有食材apple,milk录入左间室, 18 characters, kept as is;
                    // from 24 characters on, only the first 20 are kept, followed by ... and the
                    // suffix, 28 characters in all.
                    String foodLeftNameStr = foodLeftName.substring(0,foodLeftName.length()-1);
                    String beyondName = foodLeftNameStr.substring(0,foodLeftNameStr.length());
                    String foodLeftNameLast = "有食材"+beyondName + "录入左间室";
                    int length = foodLeftNameLast.length();
                    if(length >= 24){
                        foodLeftNameLast = foodLeftNameLast.substring(0,20) +"..."+ "录入左间室";
                    }
                    // -1 is passed as the position because the summary covers a whole compartment
                    // rather than one entry.
                    showDialogWithImg(foodLeftNameLast,foodUrlLeftArr,buttonName_getdetails,sn,-1);
                }
                //右间室不为空
                if (!foodRightName.equals("")){
                    String foodRightNameStr = foodRightName.substring(0,foodRightName.length()-1);
                    String beyondName = foodRightNameStr.substring(0,foodRightNameStr.length());
                    String foodRightNameLast = "有食材"+beyondName + "录入右间室";
                    int length = foodRightNameLast.length();
                    if(length >= 24){
                        foodRightNameLast = foodRightNameLast.substring(0,20) +"..."+ "录入右间室";
                    }
                    showDialogWithImg(foodRightNameLast,foodUrlRightArr,buttonName_getdetails,sn,-1);
                }

            }catch (Exception e){
            }

        }
        private void showDialogWithImg(final String content, final List<String> foodUrlArr, final String buttonName, final String sn, final int pos){
             ScanWithImgDialog(content,foodUrlArr,buttonName,sn,pos);
        }
        private void showDialogWithLeftAndRight(final String content,final String url,String id){
            ScanWithLeftAndRightDialog(content,url,id);
        }
        /**
         * Requests page 0 of up to 500 RFID food entries for fridgeId with action getrfidfood.
         * Only result code 1000 fills the name list; any other code, or an empty list, shows
         * nothing, and a failed request shows a long toast.
         */
        private void initData() {
            RequestWrapper requestWrapper = new RequestWrapper(RequestType.FOOD);
            requestWrapper.setAction("getrfidfood");
            FoodClient fc = new FoodClient();
            fc.setDevid(fridgeId);
            FoodPage page = new FoodPage();
            page.setPagesize(500);
            page.setCurrentpage(0);
            fc.setPage(page);

            requestWrapper.setFoodClient(fc);
            HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener() {
                @Override
                public void onResponse(ResponseWrapper obj) {
                    ResponseData data = obj.getData();
                    String foodName = "";
                    if("1000".equals(data.getCode())){
                        Iterator<FoodData> it =  data.getDatalist().iterator();
                        while (it.hasNext()) {
                            FoodData foodData = it.next();
                            foodName = foodName+ foodData.getFoodname()+",";
                        }

                    }
                    if(!foodName.equals("")) {
                        String foodNameStr = foodName.substring(0, foodName.length() - 1);
                        String beyondName = foodNameStr.substring(0, foodNameStr.length());
                        String foodNameLast = "有" + beyondName + "录入";
                        int length = foodNameLast.length();
                        // Same shortening as the compartment summaries: a 30-character message
                        // keeps its first 20 characters, then ... and the two-character suffix, 25
                        // in all.
                        if(length >= 24){
                            foodNameLast = foodNameLast.substring(0,20) +"..."+ "录入";
                        }
                        showScanDialog(foodNameLast);
                    }


                }

                @Override
                public void onErrorResponse() {
                    Toast.makeText(BaseActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * 扫描录入的dialog
         * @param content
         */
        public void showScanDialog(String content){
                // Closes a text dialog still showing before a new one opens on the top activity,
                // so DialogUtil.lg holds only one at a time; its button goes to listener.
                if(DialogUtil.lg != null && DialogUtil.lg.isShowing() && !isFinishing()){
                        DialogUtil.lg.dismiss();
                        DialogUtil.lg = null;

                }
                DialogUtil.scanDialog(ActivityUtils.getTopActivity(),content,BaseActivity.buttonName_getdetails,listener);
        }

        /**
         * 带图片的dialog
         * @param content
         */
        public void ScanWithImgDialog(String content,List<String> foodUrlArr,String btnName,String sn, int pos){
            // Opens on whichever activity is on top, not necessarily this one; button presses go
            // to btnWithImgLis with the sn and position.
            DialogUtil.ScanWithImgDialog(ActivityUtils.getTopActivity(),content,btnName,foodUrlArr,btnWithImgLis,sn,pos);
        }

        /**
         * 双门都有食材的dialog
         * @param content
         */
        public void ScanWithLeftAndRightDialog(String content ,String foodName,String id){
            // The two button captions name the left and right compartments; the choice goes to
            // leftAndRightlis along with the entry id.
            DialogUtil.ScanWithLeftAndRightDialog(ActivityUtils.getTopActivity(),content,"左间室","右间室",id,foodName,leftAndRightlis);
        }
    }

    /**
     * Creates one ProgressDlg per activity and reuses it until dismissDialogOnUiThread clears it;
     * its dismiss listener runs onProgressDismiss. The work runs on the UI thread, so callers on
     * other threads may use it, and nothing happens after destruction.
     */
    public void showProgressDialog() {
        if (isDistroied) return;
        runOnUiThread(new Runnable() {
            @Override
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

    /**
     * When the dialog closes while the network is off, outside MainActivity and while in the
     * foreground, it shows a connection error and finishes the screen.
     */
    public void onProgressDismiss() {
        if ((NetworkStatusManager.getInstance().getNetworkStatus() == NetworkStatus.OFF) && !(BaseActivity.this instanceof MainActivity) && !isOnPause) {
            showToast(R.string.connectionerror);
            finish();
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

    public void showProgressDialog(String strtxt) {
        showProgressDialog();
        // Text is set 10 ms later through the static handler, giving a show posted by
        // runOnUiThread time to run first, because setProgressDialogText only acts on a dialog
        // that is showing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setProgressDialogText(strtxt);
            }
        }, 10);
    }

    public void setProgressDialogText(String str) {
        if (mpDialog != null && !isOnPause && mpDialog.isShowing()) {
            mpDialog.setText(str);
        }
    }

    private ProgressDlg mpDialog = null;

    /**
     * With the network off and outside MainActivity, dismissal waits 2000 ms and then happens only
     * if the dialog still shows, the screen is in the foreground and not destroyed; otherwise a
     * showing dialog is dismissed at once.
     */
    public void dismissProgressDialog() {
        if (mpDialog != null) {
            if ((NetworkStatusManager.getInstance().getNetworkStatus() == NetworkStatus.OFF) && !(BaseActivity.this instanceof MainActivity)) {
                // new Handler() binds to the calling thread's looper, so this path needs a caller
                // on a thread with a looper, such as the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mpDialog != null && !isOnPause && mpDialog.isShowing()) {
                            if (isDistroied) return;
                            dismissDialogOnUiThread();
                        }
                    }
                }, 2000);
            } else {
                if (mpDialog.isShowing()) {
                    if (isDistroied) return;
                    dismissDialogOnUiThread();
                }
            }
        }
    }

    private void dismissDialogOnUiThread() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Nulls mpDialog after dismissing, so the next showProgressDialog builds a
                    // fresh dialog and listener.
                    if (mpDialog != null) {
                        mpDialog.dismiss();
                        mpDialog.setText("");
                        mpDialog = null;
                    }
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Looks up the platform dimension status_bar_height by name and returns 0 when no such
     * resource exists.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Starts true, so toasts and progress text are skipped until the first onResume.
     */
    private boolean isOnPause = true;

    @Override
    protected void onPause() {
        isOnPause = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isOnPause = false;
        // Asks UserCenter for an auth token on every resume, before the superclass resume runs.
        UserCenter.getInstance().toGetAuthToken();
        super.onResume();
    }

    public boolean isOnPause() {
        return isOnPause;
    }

    /**
     * Both overloads show a toast only while the activity is in the foreground.
     */
    public void showToast(String content) {
        if (!isOnPause)
            Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int msgId) {
        if (!isOnPause)
            Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Button captions shared with the scan dialogs: a confirm caption and a view-details caption.
     */
    public static final String buttonName_sure = "确定";
    public static final String buttonName_getdetails = "查看详情";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setActivityDisplayMode(BaseActivity.this, true, false);
        // Replaces the shared static handler, so from here on loaurl and delayed progress text
        // post to this activity's handler.
        handler = new MyHandler(BaseActivity.this);
        NetworkStatusManager.getInstance().registerNetworkStatusChangeLisener(BaseActivity.this);
        // ActivityUtils' list is what getTopActivity, getParentContext and the receiver's top
        // check read; onDestroy removes the entry.
        ActivityUtils.add(BaseActivity.this);
        if (receiveBroadCast == null) {
            registerBoardcast();
        }
    }


    /**
     * The activity under this one (the one that opened it), or null.
     */
    public Context getParentContext() {
        // Example: for the list [Main, Settings, this] the index is 2 and Settings is returned;
        // index 0 or -1 (not listed) gives null.
        List<Activity> list = ActivityUtils.getActivityList();
        int index = list.indexOf(this);
        return index > 0 ? list.get(index - 1) : null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(business != null){
            business.onRestart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDistroied = true;
        // The four DialogUtil dialogs are static and shared, so destroying any BaseActivity
        // dismisses and nulls whichever of them is open.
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
        dismissProgressDialog();
        NetworkStatusManager.getInstance().unregisterNetworkStatusChangeLisner(BaseActivity.this);
        ActivityUtils.remove(BaseActivity.this);
        // Undoes the registration made by registerBoardcast in onCreate.
        LocalBroadcastUtils.unregisterBroadCastReceiver(BaseActivity.this, receiveBroadCast);
        WindowUtils.getInstance().clearWindowMsg();
    }

    @Override
    public void onNetworkStatusChange(NetworkStatus status) {
        // NetSettingWifiActivity gets no network toasts; other screens toast on and off changes,
        // and only while in the foreground.
        if (BaseActivity.this instanceof NetSettingWifiActivity) {
        } else {
            if (status == NetworkStatus.OFF) {
                showToast(R.string.network_status_off);
            } else {
                showToast(R.string.network_status_on);
            }
        }
    }


    private void registerBoardcast(){
        receiveBroadCast = new ReceiveBroadCast();
        // The receiver is registered only for the actions "scsb" and "sbsj".
        LocalBroadcastUtils.registerBroadcastReceiver(BaseActivity.this, receiveBroadCast, "scsb", "sbsj");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Swaps in the context from Kits.getConfigurationContext before attaching, so resources
        // resolve against the configuration it returns.
        newBase = Kits.getConfigurationContext(newBase);
        super.attachBaseContext(newBase);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the bottom padding after every configuration change this activity handles.
        AppUtil.setPaddingBottom(this);
    }


}
