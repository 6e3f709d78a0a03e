/*
 * Receives Cordova plugin calls from the web page and forwards them to the activity that hosts the
 * web view. execute stores the latest web view and callback, then routes the sendDataToNative and
 * initData actions and returns false for any other action. The two known activity classes are
 * called directly, and any other activity is reached by reflection on a method with the expected
 * name and parameter types. The plugin passes itself along and exposes the stored web view through
 * getCurrentwebView.
 */
package com.syvovio.hm.cordova.plugin;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.superapp.devcontrol.BluetoothControlActivity;
import com.syvovio.superapp.main.BaseActivity;
import com.hm.logutil.HmLogUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

import java.lang.reflect.Method;

public class ToNativeBridge extends CordovaPlugin {
    public static final String TAG = "ToNativeBridge";

    /**
     * Overwritten on every execute call, so it only ever refers to the most recent request.
     */
    CallbackContext callback;

    CordovaWebView currentwebView;

    public ToNativeBridge() {
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callback) {
        currentwebView = webView;
        this.callback = callback;
        // Reads the "action" key of the first argument object; it is only logged, and routing uses
        // the Cordova action name instead.
        String webAction = JsonUtil.getString(JsonUtil.getJsonObjectFromJsonArray(args, 0), "action");
        HmLogUtil.d(TAG, "action from web:" + webAction);
        try {
            if (action.equals("sendDataToNative")) {
                sendDataToNative(args, callback);
                return true;
            }
            else if (action.equals("initData")) {
                initData(args, callback);
                return true;
            }
        } catch (JSONException e) {
            // A JSONException from sendDataToNative is reported to the web side, and true is still
            // returned because the action itself was recognized.
            callback.error(e.getMessage());
            return true;
        }
        // Returning false tells Cordova that this plugin does not handle the action.
        return false;
    }

    public CordovaWebView getCurrentwebView() {
        return currentwebView;
    }

    private void sendDataToNative(JSONArray mArgs, CallbackContext mCallbackContext) throws JSONException {
        if(cordova.getActivity() instanceof BaseActivity){
            BaseActivity baseActivity = (BaseActivity)cordova.getActivity();
            baseActivity.onJsonFromWeb(mArgs, mCallbackContext, this);
        }
        else if(cordova.getActivity() instanceof BluetoothControlActivity){
            BluetoothControlActivity activity = (BluetoothControlActivity) cordova.getActivity();
            activity.onJsonFromWeb(mArgs, mCallbackContext, this);
        }else {
            try {
                Class<?> clz = cordova.getActivity().getClass();
                // The fallback needs a public onJsonFromWeb whose third parameter is exactly this
                // plugin's runtime class. Any failure is printed and reported through the
                // callback.
                Method method = clz.getMethod("onJsonFromWeb", JSONArray.class, CallbackContext.class, getClass());
                method.invoke(cordova.getActivity(), mArgs, mCallbackContext, this);
            }catch (Exception e){
                e.printStackTrace();
                mCallbackContext.error(String.valueOf(e));
            }
        }
    }

    private void initData(JSONArray args, CallbackContext callback) {
        // The BaseActivity call passes the plugin before the callback, while the reflective
        // fallback looks for a two-argument onWebInit with no plugin; a failure there is only
        // printed, and the callback gets no reply.
        if(cordova.getActivity() instanceof BaseActivity){
            BaseActivity baseActivity = (BaseActivity)cordova.getActivity();
            baseActivity.onWebInit(args, this, callback);
        } else {
            try {
                Class<?> clz = cordova.getActivity().getClass();
                Method method = clz.getMethod("onWebInit", JSONArray.class, CallbackContext.class);
                method.invoke(cordova.getActivity(), args, callback);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * URL 请求是否允许由白名单配置决定
     */
    @Override
    public Boolean shouldAllowRequest(String url) {
            return super.shouldAllowRequest(url);
    }

}
