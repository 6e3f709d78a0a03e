/*
 * Hosts a Cordova web page in a full-screen web view and answers the page's bridge messages.
 * onCreate sets the layout, finds the HmCordovaWebView and loads the URL from the "PicLink" intent
 * extra, then reads the stored control-device JSON from SharedPref. Messages from the page arrive
 * as JSON arrays whose objects each carry an "action". onWebInit can return device details to the
 * page, onJsonFromWeb can close the activity, and onDestroy releases the web view.
 */
package com.syvovio.superapp.wisdomlife.recipe;

import android.os.Bundle;
import android.view.View;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.hm.cordova.HmCordovaWebView;
import com.syvovio.hm.cordova.plugin.ToNativeBridge;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.uimanager.WebNativeUtility;
import com.syvovio.superapp.uimanager.protocol.WebInvokeNative;
import com.syvovio.superapp.utility.cache.SharedPref;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CordovaWebActivity extends BaseActivity {
    private HmCordovaWebView mHmCordovaWebView;
    private JSONObject controlDevInfo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_title_webview);

        initCreat();

        controlDevInfo = JsonUtil.getJsonObject(SharedPref.getInstance().getString("CONTROL_DEVICE_INFO", ""));
    }

    @Override
    public void onWebInit(JSONArray datas, ToNativeBridge bridge, CallbackContext callbackContext) {
        super.onWebInit(datas, bridge, callbackContext);
        // Each array element is handled on its own. An element whose action is missing or is not
        // an ACTION constant is logged and skipped, and the loop moves on to the next element.
        for (int i = 0; i < datas.length(); i++) {
            JSONObject jsonObject = WebNativeUtility.getJson(datas, i);
            WebInvokeNative.ACTION actionType = null;
            try {
                actionType = WebInvokeNative.ACTION.valueOf(jsonObject.getString("action"));
            } catch (JSONException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (actionType == null) {
                continue;
            }

            switch (actionType) {
                case INVOKE_GET_DEVICEINFO:
                    try {
                        JSONObject devInfo = new JSONObject();
                        // The reply combines the "sn" intent extra, sent as deviceID, with the
                        // control-device JSON read in onCreate, and is delivered through
                        // callbackContext.success.
                        devInfo.put("deviceID", getIntent().getStringExtra("sn"));
                        JsonUtil.put(devInfo, "controlDevInfo", controlDevInfo);
                        callbackContext.success(devInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    void initCreat() {
        mHmCordovaWebView = (HmCordovaWebView) findViewById(R.id.webView);
        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onJsonFromWeb(JSONArray datas, CallbackContext callbackContext, ToNativeBridge bridge) {
        super.onJsonFromWeb(datas, callbackContext, bridge);
        if (isDistroied()) {
            return;
        }
        for (int i = 0; i < datas.length(); i++) {
            JSONObject jsonObject = WebNativeUtility.getJson(datas, i);
            String action = null;
            try {
                action = jsonObject.getString("action");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A missing action becomes "" because switching on a null String throws
            // NullPointerException; "" then falls to default.
            if (action == null) {
                action="";
            }
            switch (action) {
                case "ACTIVITY_CONTROL_FINISH":
                    // Control falls through into default, which only breaks, so no other action
                    // runs.
                    finish();
                default:
                    break;
            }
        }
    }

    void init() throws JSONException {
        loadWebUrl(getIntent().getStringExtra("PicLink"));

    }


    public void loadWebUrl(String url) {
        mHmCordovaWebView.loadUrl(url);
        mHmCordovaWebView.setVisibility(View.VISIBLE);
    }


    public void onDestroy() {
        super.onDestroy();
        // handleDestroy runs only when initCreat actually obtained the view.
        if (mHmCordovaWebView!=null)
            mHmCordovaWebView.handleDestroy();
    }
}
