package com.syvovio.superapp.deviceBusiness;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.devcontrol.CitySelectActivity;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.uimanager.protocol.WebInvokeNative;
import com.syvovio.superapp.devcontrol.speech.CommandParser;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.widget.VoiceManagerPopupWindow;
import com.syvovio.superapp.devcontrol.weather.data.WeatherData;
import com.syvovio.hm.cordova.plugin.ToNativeBridge;
import com.ralrazo.bindmananger.DeviceBindMananger;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.JsonUtil;
import com.syvovio.hm.cordova.HmCordovaWebView;
import com.syvovio.superapp.devcontrol.deviceBusiness.BusinessBase;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartSocketBusiness extends BusinessBase {

    /**
     * The handler is static and is replaced by every constructor. loaurl uses it, so loaurl
     * depends on an instance having been constructed.
     */
    private static Handler handler;
    private HmCordovaWebView webview;
    SocketInfraRed infra;
    public SmartSocketBusiness(HmCordovaWebView web, BaseActivity activity, Device info) {
        super(web, activity, info);
        handler = new Handler(activity.getMainLooper());
        webview = web;
        // This constructor loads and parses the three infrared JSON assets.
        infra = new SocketInfraRed(activity);
    }


    @Override
    public void onWebInit(WebInvokeNative.ACTION action, JSONObject args, ToNativeBridge nativePlugin, CallbackContext callbackContext) {

    }

    @Override
    public void onJsonFromWeb(WebInvokeNative.ACTION action, JSONObject args, CallbackContext callbackContext, ToNativeBridge nativePlugin) {
        switch (action) {
            case ACTIVITY_VOICE_CONTROL:
                voiceControl(args, callbackContext);
                break;
            case ACTIVITY_DEVICE_UNWRAP://解绑按钮
                unBwrar(callbackContext, nativePlugin);
                break;
            case ACTIVITY_GET_WEATHER://去选择获取天气界面
                Log.d("THH", "onJsonFromWeb ACTIVITY_GET_WEATHER....");
                Activity activity = getActivity();
                if (activity != null) {
                    Intent intent = new Intent();
                    intent.setClass(activity, CitySelectActivity.class);
                    // Request code 100 must match the check in onActivityResult, which returns the
                    // chosen city to the page.
                    activity.startActivityForResult(intent, 100);
                }
                // The callback succeeds straight away. The city itself reaches the page later,
                // through sendJson in onActivityResult.
                callbackContext.success();
                break;
            case ACTIVITY_CONTROL_FINISH://finish界面
                Intent intent = new Intent();
                setFinsh(intent);
                break;
            case ACTIVITY_INFRA_SOCKET://由射频变为红外调用红外库
                try {
                    // getInfraCode returns null when no table entry matches at least 85%. The page
                    // reads isError to tell the two outcomes apart.
                    String code = infra.getInfraCode(args.getString("matchCode"));
                    if(code == null){
                        args.put("isError",true);
                    }
                    else {
                        args.put("isError",false);
                        args.put("infraCode",code);
                    }

                    // The same args object is sent back with isError, plus infraCode when a match
                    // was found.
                    callbackContext.success(args);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            default:
                break;
        }
    }

    private void voiceControl(final JSONObject args, final CallbackContext callbackContext) {
    	CommandParser commmandParser= new CommandParser();
        // The recognized text is mapped through accommands.txt. The resulting command is written
        // into args as "voicedata" before args is sent back through the callback.
        final VoiceManagerPopupWindow vm = new VoiceManagerPopupWindow(getActivity(), new VoiceManagerPopupWindow.OnVoiceResultListener() {
            @Override
            public void onVoiceResult(String result) {
                String command = commmandParser.getCommand(getActivity(),"accommands.txt",result);
                try {
                    Log.v("AirconditionBusiness LH", "result:" + result + "------command:" + command);
                    args.put("voicedata", command);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callbackContext.success(args);
            }
        });
        
        // Showing the popup and starting recognition are posted to the UI thread, because this
        // handler may not run on it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vm.showAtLocation((android.view.View) getActivity().findViewById(R.id.home_root), Gravity.CENTER, 0, 0);
                vm.startVoice(R.string.speech_tips);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 100) {
            Log.d("THH", "AirconditionBusiness onActivityResult REQUEST_CITY...");
            if (resultCode == Activity.RESULT_OK) {
                // RETURN_CITY is the extra that CitySelectActivity is expected to fill. It is
                // wrapped in WeatherData and serialized as the "data" field.
                String city = intent.getStringExtra("RETURN_CITY");
                WeatherData wd = new WeatherData();
                wd.setCity(city);
                String result = JsonUtil.toJson(wd);
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("action", "ACTIVITY_GET_WEATHER");
                    jsonObj.put("data", new JSONObject(result));
                    Log.d("info"," weather json " + jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (webview != null) {
                    sendJson(webview,jsonObj.toString());
                }
            }
            else if(resultCode == Activity.RESULT_CANCELED){
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("action", "ACTIVITY_GET_WEATHER");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (webview != null) {
                    sendJson(webview, jsonObj.toString());
                }
            }
        }
    }
    
    
    protected void sendJson(HmCordovaWebView cordovawebview, String json){
		if(cordovawebview!=null)
			{
		// The JSON is embedded in a single-quoted JavaScript string literal.
		loaurl(cordovawebview,"javascript:DataTransport.onJSONfromNative('" + json.replace("\\", "\\u005c").replace("'", "\\u0027") + "')");
			}
    }
    
    protected static void loaurl(final HmCordovaWebView webview,final String string)
    {
    	  if(null!=string){
    	        handler.post(new Runnable() {  
    	            public void run() { 
    	            	// This removes the two-character sequence backslash-n, not real newline
    	            	// characters.
    	            	webview.loadUrl(string.replace("\\n", ""));  
    	            }  
    	        });

    	        }else{
    	        	  Log.v("JSON解析","JSON为空");
    	        }
    }


    @Override
    public void refreshData(int type) {
    }
    
	private void setFinsh(Intent it) {
		getActivity().finish();
	}

	private void unBwrar(CallbackContext callbackContext, final ToNativeBridge nativePlugin) {
        Device device = DeviceListManager.getDeviceBySn(getSn());
        RequestType requestType = DeviceBindMananger.getBindManager(getActivity()).switchRequestType(device.getType());
        // acmodel stays empty when the device list has no entry for the device ID.
        String acmodel = "";
        if (DeviceListManager.getDeviceByID(device.getDeviceID())!=null){
            acmodel = DeviceListManager.getDeviceByID(device.getDeviceID()).getAcmodel();
        }
        DeviceBindMananger.getBindManager(getActivity()).unBindDevice(UserCenter.getInstance().getUserInfo().getCid(), device.getSn(), device.getId(), requestType, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                try {
                    // The server reports success as either "1000" or "done". Any other code, or a
                    // missing code, is shown as an unbind failure.
                    if(response.getJsonObject().getString("code").equals("1000")
                            ||response.getJsonObject().getString("code").equals("done")) {
                        // Result code 114 is set before finishing, so the calling activity can see
                        // that the device was unbound.
                        getActivity().setResult(114);
                        getActivity().finish();
                    }
                    else {
                        getActivity().showToast(R.string.data_collection_unbind_failed);
                    }
                } catch (JSONException e) {
                    getActivity().showToast(R.string.data_collection_unbind_failed);
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse() {
                getActivity().showToast("解绑失败");
            }
        },acmodel);
    }
}
