/*
 * Hosts a Cordova web view that shows a control-page package for one smart device and links that
 * page to native device control, network calls, media capture and a message board. onCreate
 * resolves the device from the intent and builds the Cordova view, a device business helper and a
 * device object from MqttManager. It then registers status, online and unbind listeners, shows any
 * cached UI package at once and asks the server for the newest one, which WebUiManager fetches
 * when needed. Page requests arrive through onWebInit and onJsonFromWeb, which read each element's
 * action and either handle it here or hand it to the business helper; device commands run in order
 * on a single-thread executor. Replies go back through the Cordova callback, or through sendJson
 * once a cached status reply has already used that callback.
 */
package com.syvovio.superapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.activity.camera.CameraAcitivity;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListStatusLisener;
import com.syvovio.superapp.activity.main.StatData;
import com.syvovio.superapp.activity.msgcenter.DeviceMessageReceiver;
import com.syvovio.superapp.activity.msgcenter.XGNotification;
import com.syvovio.superapp.activity.pain.ActivityFridgeMsgPain;
import com.syvovio.superapp.activity.video.ActivityFridgeMsgVideo;
import com.syvovio.superapp.deviceBusiness.BusinessBase;
import com.syvovio.superapp.deviceBusiness.BusinessFactory;
import com.syvovio.superapp.imagechoose.PicChooseActivity;
import com.syvovio.superapp.location.SharedUtil;
import com.syvovio.superapp.recipe.DeviceListActivity;
import com.syvovio.superapp.remoteui.WebInvokeNativeUtils;
import com.syvovio.superapp.remoteui.WebNativeUtility;
import com.syvovio.superapp.remoteui.WebUiManager;
import com.syvovio.superapp.remoteui.ippsdkmanager.UIPkgeInfo;
import com.syvovio.superapp.remoteui.protocol.Function;
import com.syvovio.superapp.remoteui.protocol.WebInvokeNative;
import com.syvovio.superapp.remoteui.protocol.WebInvokeNative.ACTION;
import com.syvovio.superapp.upgrade.UpdateService;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.utility.WxTimeUtils;
import com.syvovio.superapp.webview.plugin.tonativebridge.ToNativeBridge;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.kubility.demo.MP3Recorder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.DeviceInterface;
import com.pelmevia.device.DeviceProperty;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.OnDevicePropertyChange;
import com.pelmevia.device.OnDeviceStatusChange;
import com.pelmevia.device.ac.data.DeviceGetAllStateCommand;
import com.pelmevia.device.data.DeviceStatus;
import com.pelmevia.device.softap.IppDeviceOnlineListener;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制页面 加载web  dialog固定为加载html
 */
public class ControlDeviceActivity extends BaseActivity implements CacheListener {

	/**
	 * Request code used when refreshRFIDData opens the device list for a result.
	 */
	public static final int  CONTROLDEVICEACTIVITY_RES = 13;

	/**
	 * Base path of the control page inside a UI package; initDeviceInfo appends the page file name
	 * to it.
	 */
	public static final String CONTRO_WEB = "/www/controllPage/html/";
	
	/**
	 * Starts as the base path and gets one page name appended, e.g. a fridge yields
	 * /www/controllPage/html/smartRefrigerator.html; the result is what initDevice passes to
	 * WebUiManager.getUi.
	 */
	private String WebUrl = CONTRO_WEB;

	protected CordovaPlugin activityResultCallback = null;
	protected boolean keepRunning = true;


	protected CordovaInterfaceImpl cordovaInterface;

	/**
	 * Single worker thread, so device commands from the page run one at a time in the order they
	 * were queued.
	 */
	ExecutorService pool = Executors.newSingleThreadExecutor();
	String TAG = "controlDEVICE";
	// 显示Html后置为true, dismissDialog时判断isHtmlLoaded,若为false则finish
	boolean isHtmlLoaded = false;

	/*测试数据*/
	boolean  isTest=true;

	boolean isModify;

	WebUiManager uiManager;
	CordovaWebView webView;
	SystemWebView  sysWebView;
	SystemWebViewEngine webEngine;
	/**
	 * Device-type helper from BusinessFactory that receives every page action, activity result and
	 * destroy call not handled here.
	 */
	BusinessBase deviceBusiness;
	/**
	 * Device being controlled, resolved in initDeviceInfo; its sn is the key every listener below
	 * compares against.
	 */
	Device deviceInfo;
	
	/**
	 * Device object from MqttManager for deviceInfo's type; control commands, update checks and
	 * status listeners all go through it.
	 */
	private DeviceInterface device;

	/**
	 * Receiver for the DMfromH5 broadcast that sendMessage sends; registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private DeviceMessageReceiver deviceMessageReceiver = new DeviceMessageReceiver();

	/**
	 * True only when the intent carries iscontrol=true; checkDeviceUpdate shows update prompts
	 * only then.
	 */
	private boolean isFromControl = false;

	/**
	 * 设备是否在线监听
	 */
	DeviceListStatusLisener deviceOnlineListener = new DeviceListStatusLisener() {
		@Override
		public void onDeviceOnLineStatusChange(Device d) {
			// Only an offline report for this device's sn matters; the toast and finish are posted
			// to the handler rather than run inside the listener callback.
			if (d.getId() != null && d.getSn().equals(deviceInfo.getSn())) {
				if (!d.isOnLine) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showToast(R.string.device_offLine);
							finish();
						}
					});
				}
			}
		}

		@Override
		public void onDeviceListChange(List<Device> list) {

		}

		@Override
		public void onDeviceUnbind(final String sn) {
			// The sn comparison runs inside the posted runnable; a match shows a long toast and
			// closes the screen, any other sn does nothing.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (deviceInfo.getSn().equals(sn)) {
						Toast.makeText(ControlDeviceActivity.this, "主账户已将您与设备解绑了哦~", Toast.LENGTH_LONG).show();
						finish();
					}
				}
			});

		}
	};


    /**
     * 设备状态改变的监听
     */
    OnDeviceStatusChange deviceStatusListener = new OnDeviceStatusChange() {
        @Override
        public void onStatusChange(DeviceStatus status) {
            if (status != null) {
                String deviceSn = status.getDeviceSN();
                String data = status.getRawDeviceStatus();
                // Both the raw status text and its sn must be non-empty, and the sn must match
                // this device ignoring case, before anything reaches the page.
                if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(deviceSn)) {
                    if (deviceSn.equalsIgnoreCase(deviceInfo.getSn())) {
						JSONArray array = new JSONArray();
						JSONObject json = new JSONObject();
						try {
							json.put("action", "DEVICE_STATUS_CHANGE");
							json.put("data", data);
							array.put(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The array holds one DEVICE_STATUS_CHANGE entry whose data is the raw
						// status string; each backslash in the serialized text is then doubled,
						// e.g. the two characters \" become \\\", before sendJson pushes it to the
						// page.
						sendJson(webView, array.toString().replace("\\", "\\\\"));
                    }

                }
            }
        }
    };

	/**
	 * Whether the local IPP link to this device is known to be up; set by the IPP listener and by
	 * initIPPDeviceOnlineStatus.
	 */
	private boolean ippIsOnline = false;

	IppDeviceOnlineListener ippDeviceOnlineListener = new IppDeviceOnlineListener() {
		@Override
		public void onDeviceOnLine(String id, final String sn) {

			// An online event for this device marks the link up, lets the device object refresh
			// its IPP device list, and pushes an ACTIVITY_DEVICE_ONLINE_STATUS message with key
			// local and status online to the page.
			if (sn != null && sn.equalsIgnoreCase(deviceInfo.getSn())) {
				ippIsOnline = true;
				if (device != null) {
					device.setIPPDevList();
				}

				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "ACTIVITY_DEVICE_ONLINE_STATUS");
					jsonObj.put("key", "local");
					JSONObject dJson = new JSONObject();
					dJson.put("sn", sn);
					dJson.put("status", "online");
					jsonObj.put("data", dJson);
					sendJson(webView, jsonObj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onDeviceOffLine(String id, String sn) {
			// Only a matching sn clears the flag, but the offline message below is built and sent
			// for whatever sn was reported.
			if (sn != null && sn.equalsIgnoreCase(deviceInfo.getSn())) {
				ippIsOnline = false;
			}

			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("action", "ACTIVITY_DEVICE_ONLINE_STATUS");
				jsonObj.put("key", "local");
				JSONObject dJson = new JSONObject();
				dJson.put("sn", sn);
				dJson.put("status", "offline");
				jsonObj.put("data", dJson);
				sendJson(webView, jsonObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	public CallbackContext callbackRefresh;

	private TextView updateVer;
	private TextView updateContent;
	private Button updateNow;
	private Button updateLater;
	/**
	 * Update prompt panel; it starts hidden and checkDeviceUpdate shows it in place of the web
	 * view.
	 */
	private RelativeLayout deviceUpdateLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.control_device);

		// Read before checkDeviceUpdate runs, since that method returns early when the screen was
		// not entered with iscontrol.
		isFromControl = getIntent().getBooleanExtra("iscontrol", false);

		//webview 初始化
		sysWebView = (SystemWebView) findViewById(R.id.webView2);
		// The layout's SystemWebView is wrapped by a SystemWebViewEngine, which CordovaWebViewImpl
		// drives; webView.init further down completes the setup.
		webEngine =new SystemWebViewEngine(sysWebView);
		webView = new CordovaWebViewImpl(webEngine);

		SystemWebViewClient webListener=new SystemWebViewClient(webEngine){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Any page start counts as loaded for onProgressDismiss and onKeyDown; the view
				// stays hidden behind a progress dialog until onPageFinished shows it again.
				isHtmlLoaded=true;
				view.setVisibility(View.INVISIBLE);
				showProgressDialog(getResources().getString(R.string.complete_control_ui));
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.setVisibility(View.VISIBLE);
				dismissProgressDialog();
			}
		};
		sysWebView.setWebViewClient(webListener);

		//设备更新UI初始化
		updateVer = (TextView) findViewById(R.id.device_new_ver_code);
		deviceUpdateLayout = (RelativeLayout) findViewById(R.id.device_new_ver_rl);
		deviceUpdateLayout.setVisibility(View.GONE);
		updateContent = (TextView) findViewById(R.id.device_new_ver_content);
		updateNow = (Button) findViewById(R.id.device_new_ver_ok);
		// All three update controls share clickListenr, which switches on the clicked view's id.
		updateNow.setOnClickListener(clickListenr);
		updateLater = (Button) findViewById(R.id.device_new_ver_later);
		updateLater.setOnClickListener(clickListenr);
		ImageView iv = (ImageView) findViewById(R.id.device_new_ver_back);
		iv.setOnClickListener(clickListenr);

		/* --------------- initCordova ---------------*/
		// get device info
		initDeviceInfo();
		// Device info is resolved just before this, because the business helper and the device
		// object below both read deviceInfo; the Cordova view gets its plugin entries and
		// preferences from the parsed config.xml.
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(this);
		// Anonymous subclass of CordovaInterfaceImpl bound to this activity, passed to
		// webView.init.
		cordovaInterface=new CordovaInterfaceImpl(this){};
		webView.init(cordovaInterface, parser.getPluginEntries(),parser.getPreferences());

	   /* ---------------    init biz  ---------------*/
		deviceBusiness = BusinessFactory.getDeviceBusiness(webView, this, deviceInfo);

		/* ---------------   init mqtt device --------------- */
		device = MqttManager.getMqttManager().getDevice(deviceInfo.getType(), deviceInfo.isIntegration, deviceInfo.getStatusCommond());
		// Ties the device object to this device's serial before any listener is registered or
		// connect is called.
		device.setDeviceSN(deviceInfo.getSn());

		// Runs once now and again on every device property change through the listener registered
		// below.
		checkDeviceUpdate();

		// init event listener
		device.registerDeviceStatusListener(deviceStatusListener);
		// Only air cleaners and air conditioners are given their network info and connected here;
		// other types use the device object as obtained.
		if (deviceInfo.getType() == DeviceCategory.AIRCLEANER || deviceInfo.getType() == DeviceCategory.AIRCONDITION) {
			device.Deviceinfo(deviceInfo.getNetwork());
			device.connectDevice(deviceInfo.getSn());
		}

		ippManager.registerIPPDeviceOnlineListener(ippDeviceOnlineListener);
		DeviceListManager.getInstance().registerListener(deviceOnlineListener);
		device.registerDevicePropertyListener(new OnDevicePropertyChange() {
			@Override
			public void onPropertyChange(DeviceProperty dp, Object newV) {
				checkDeviceUpdate();
			}
		});

		setCancelable();

		if("RELEASE_VERSION".equals("LOCAL_VERSION")){
			testInit();
		}else{
			// Shows any cached UI for this device model, then queries the server for the newest
			// package.
			initCloudUi(deviceInfo.getSn(),deviceInfo.getAcmodel());
		}

		/*
		* ---------------   init mp3Recorder ---------------
		* */
		recorder = new MP3Recorder();
		// From Android 13 a runtime receiver registration must state whether it is exported;
		// RECEIVER_NOT_EXPORTED limits DMfromH5 to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(deviceMessageReceiver, new IntentFilter("DMfromH5"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(deviceMessageReceiver,new IntentFilter("DMfromH5"));
		}

	}

	/**
	 * 获取设备信息（虚拟设备或设备列表中的设备），并确定要加载的页面
	 */
	void initDeviceInfo() {
		// A virtual device is built from the TYPE extra, which must name a DeviceCategory
		// constant: its sn and id are the user's cid followed by the type name, and its acmodel is
		// VIRTUAL_ plus the type, later sent as deviceCode.
		if (getIntent().getBooleanExtra("Virtual", false)) {
			String type = getIntent().getStringExtra("TYPE");
			String virtualSn = UserCenter.getInstance().getUserInfo().getCid() + type;
			deviceInfo = new Device(DeviceCategory.valueOf(type), "", virtualSn, virtualSn);
			deviceInfo.setAcmodel("VIRTUAL_" + type);
			deviceInfo.setVirtualDevice(true);
		} else {
			// A real device is looked up by the SN extra; a miss leaves deviceInfo null and takes
			// the toast-and-finish branch below.
			deviceInfo = DeviceListManager.getDeviceBySn(getIntent().getStringExtra("SN"));
		}
		if (deviceInfo != null && deviceInfo.getType() != null) {
			switch (deviceInfo.getType()) {
			// Fridges and iBOX devices share the refrigerator page; every other type loads
			// index.html.
			case FRIDGE:
				WebUrl = WebUrl + "smartRefrigerator.html";
				break;
			case iBOX:
				WebUrl = WebUrl + "smartRefrigerator.html";
				break;
			default:
				WebUrl = WebUrl + "index.html";
				break;
			}
		} else {
			Toast.makeText(this, "无法连接设备", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/*
	* 判断设备是否需要更新
	* */
	private boolean checkDeviceUpdate() {
		boolean useable = false;
		boolean isUpdating = false;
		//是否由设备界面跳入
		if (!isFromControl) {
			return isUpdating;
		} else {
			//是否强制更新
			if (device.isForceUpdate()) {
				isUpdating = true;
				showForceUpdateUI(device.getDeviceNewVersion());
			}
            //可选更新
			else if (device.isChooseUpdate()) {
				isUpdating = true;
				showChooseUpdateUI(device.getDeviceNewVersion());
			}
		}
		return useable || isUpdating;
	}

	private void showForceUpdateUI(String v){
		// The forced prompt hides the later button, so the only ways out are updating or leaving
		// through the back icon or back key.
		sysWebView.setVisibility(View.INVISIBLE);
		updateLater.setVisibility(View.INVISIBLE);
		deviceUpdateLayout.setVisibility(View.VISIBLE);
		updateContent.setText(getString(R.string.device_new_ver_force));
		String ver = getString(R.string.device_new_ver_code) + v;
		updateVer.setText(ver);
	}

	/**
	 * The optional prompt shows the later button, which restores the web view through
	 * clickListenr.
	 */
	private void showChooseUpdateUI(String v){
		sysWebView.setVisibility(View.INVISIBLE);
		deviceUpdateLayout.setVisibility(View.VISIBLE);
		updateLater.setVisibility(View.VISIBLE);

		updateContent.setText(getString(R.string.device_new_ver_choose));
		String ver = getString(R.string.device_new_ver_code) + v;
		updateVer.setText(ver);
	}

	/**
	 * Package info of the UI loaded from cache; loadLocalWeb uses its id to build the DEB_URL
	 * path.
	 */
	UIPkgeInfo uiInfo =null;
	/**
	 * True once loadCacheUi has loaded a page; it decides whether network failures close the
	 * screen and whether download progress updates the dialog.
	 */
	private boolean isLoadLocalUI = false;


	/**
	 * 是否已获取到设备UI信息
	 */
	boolean hasDeviceInfo=false;

	/**
	 * Loads a fixed fridge page from the app assets and sets hasDeviceInfo, so the back key can
	 * finish before a page has loaded.
	 */
	public void  testInit (){
		Log.d("PH---","测试加载本地url");
		loadLocalWeb("/android_asset/www/BCD-368WOPB/www/controllPage/html/smartRefrigerator.html");
		hasDeviceInfo=true;
	}
	/**
	 * 加载ui,若ui不存在则下载后加载
	 */
	public void initDevice(UIPkgeInfo u){
		// WebUiManager reports progress and readiness for package u through the listener; the page
		// that finally shows is whatever loadCacheUi finds once the package is ready.
		WebUiManager.getInstance().getUi(u, new WebUiManager.OnGetUiLisener() {
			@Override
			public void onGetUiLisener(String path) {
				// The ready package is loaded from cache only when the screen is not paused and no
				// cached page is already showing, so a page already in use is not swapped
				// mid-session.
				if(!isOnPause()&&!isLoadLocalUI){
					if("RELEASE_VERSION".equals("LOCAL_VERSION")){
						testInit();
					}else{
						loadCacheUi(deviceInfo.getAcmodel());
					}
				}
			}

			@Override
			public void onGetUiStatus(final WebUiManager.UIPKGSTATUS status, final int progress) {
				if(!isOnPause()){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(!isLoadLocalUI){
								// Dialog text is picked by status; DOWNLOADING appends the
								// percentage, e.g. progress 45 gives the up_control_ui text
								// followed by :45%.
								int id=R.string.loading_control_ui;
								String tprogress="";
								switch (status) {
								case DOWNLOADING:
									id=R.string.up_control_ui;
									tprogress=":"+progress+"%";
									break;
								case UNZIP:
									id=R.string.unzip_control_ui;
									break;
								case COMMPLETE:
									id=R.string.complete_control_ui;
									break;
								default:
									break;
								}
								setProgressDialogText(getResources().getString(id)+tprogress);
							}
						}
					});
				}
			}
		},WebUrl);
	}

	public void loadLocalWeb( String web){
		String url =getIntent().getStringExtra("DEB_URL");
		if(TextUtils.isEmpty(url)){
            Log.v("contr LH","加载web:"+web);
			// Without DEB_URL the given absolute path is loaded as a file URL.
			webView.loadUrl("file://" + web);
		}else{
			String path=null;
			if(isTest){
				path="/android_asset";
			}else{
				if(uiInfo!=null){
					path = getFilesDir().getAbsolutePath()+"/UI/"+uiInfo.getId();
				}
			}
			url=path+"/"+url;
			webView.loadUrl("file://" + url);
		}
	}

	public void initCloudUi(final String sn,final String acmodel){
		// Leaving test mode makes loadLocalWeb resolve DEB_URL against the downloaded package
		// instead of the assets.
		isTest=false;
		// A cached package, if any, is shown at once; isLoadLocalUI then decides the rest of the
		// flow.
		loadCacheUi(acmodel);
		// With no network a finish is posted to the handler; the code below still runs in the
		// meantime.
		if(NetworkStatus.OFF==NetworkStatusManager.getInstance().getNetworkStatus()){
			handler.postAtTime(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			},100);
		}
		// Without a cached UI, mobile data brings up a confirm dialog before downloading: one
		// button and cancelling both finish, the other requests the UI info; other connection
		// types request it straight away.
		if (!isLoadLocalUI) {
			setCancelable();
			if (NetworkStatus.MOBILE==NetworkStatusManager.getInstance().getNetworkStatus()) {
				String title = getString(R.string.networke_status_mobile);
				String b1 = getString(R.string.update_ver_later_new);
				String b2 = getString(R.string.upadte_ver_not_wifi);
				DialogUtil.showDownloadUiPackageDialog(this, title, b1, b2, new UpdateService.OnDialogClickListener() {
					@Override
					public void onClick() {
						finish();
					}
				}, new UpdateService.OnDialogClickListener() {

					@Override
					public void onClick() {
						requstDeviceUiInfo(sn,acmodel);
					}
				},new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
			} else {
                requstDeviceUiInfo(sn,acmodel);
			}
		} else {
			// With a cached UI already showing, the newest package is only checked over Wi-Fi.
			if (NetworkStatus.WIFI==NetworkStatusManager.getInstance().getNetworkStatus()) {
				requstDeviceUiInfo(sn,acmodel);
			}
		}
	}

	/**
	 * 获取设备UI，,并通过回调加载
	 */
	public void requstDeviceUiInfo(String sn,final String acmodel){
		RequestWrapper request = new RequestWrapper(RequestType.SUPERAPP);
		request.setAction("ui/newestDeviceUi/v1");
		// Real devices are identified by sn; virtual devices, or an empty sn, by the acmodel sent
		// as deviceCode.
		if(!TextUtils.isEmpty(sn)&&!deviceInfo.isVirtualDevice){
			request.setParam("sn",sn);
		}else{
			request.setParam("deviceCode",acmodel);
		}
		showProgressDialog(getResources().getString(R.string.loading_control_ui));
		HttpNetWork.getInstance().requestData(request, new RequestListener() {
			@Override
			public void onResponse(ResponseWrapper response) {
				// Either outcome sets hasDeviceInfo, which lets the back key finish before any
				// page has loaded.
				hasDeviceInfo=true;

				Appservice data = response.getAppservice();
				// Code 1000 carries the package md5, used as the package id, and its download url;
				// both feed initDevice.
				if (data.getCode().equals("1000")) {
					UIPkgeInfo pkgInfo = new UIPkgeInfo();
					pkgInfo.setDevice(acmodel);
					pkgInfo.setId(data.getData().getCode_md5());
					pkgInfo.setUrl(data.getData().getUip_url());
					Log.v("loadUI LH","服务器UI包Md5码:"+acmodel+":"+pkgInfo.getId());
					initDevice(pkgInfo);
				} else {
					// A failure closes the screen only when no cached page is showing; otherwise
					// the cached UI stays in use.
					if(!isLoadLocalUI){
						showToast(R.string.get_data_failure);
						finish();
					}
				}
			}

			@Override
			public void onErrorResponse() {
				hasDeviceInfo=true;
				if(!isLoadLocalUI){
					showToast(R.string.get_data_failure);
					finish();
				}
			}
		});
	}

	@Override
	public void onProgressDismiss() {
		// Dismissing the progress dialog before any page has started loading closes the screen,
		// since nothing would be shown behind it.
		if(!isHtmlLoaded){
			finish();
		}
		super.onProgressDismiss();
	}
	
	/**
	 * 取缓存的ui
	 * @param acmodel
	 */
	public void loadCacheUi(String acmodel){
		// A cached package with zip data is unzipped and then loaded from its local path; one with
		// only a local path is loaded directly. Either sets isLoadLocalUI, no cached entry clears
		// it, and an entry with neither leaves it unchanged.
		uiInfo =WebUiManager.getInstance().getCatchUi(acmodel);
		if(uiInfo!=null){
            Log.v("loadUI LH","加载设备UI包Md5码:"+acmodel+":"+uiInfo.getId());
			if(!TextUtils.isEmpty(uiInfo.getZipFileString())){
				WebUiManager.getInstance().unZipFile(uiInfo);
				loadLocalWeb(uiInfo.getLoaclPath());
				isLoadLocalUI=true;
			}else if(!TextUtils.isEmpty(uiInfo.getLoaclPath())){
				loadLocalWeb(uiInfo.getLoaclPath());
				isLoadLocalUI=true;
			}
		}else{
			isLoadLocalUI=false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean retVal;
	    // Action 0 is ACTION_DOWN. Back finishes while the update panel shows, asks a loaded page
	    // to handle it through its requireBack and setReturn functions, or finishes once UI info
	    // has arrived; the key is consumed even when none of these apply.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==0){
	            if (deviceUpdateLayout.getVisibility()==View.VISIBLE) {
	                finish();
	            }else if(isHtmlLoaded){
					webView.loadUrl("javascript:requireBack()");
					webView.loadUrl("javascript:setReturn()");
				} else if(hasDeviceInfo){
					finish();
				}

	        retVal = true;
	    } else {
	        retVal = false;
	    }
	    return retVal;
	}
	// 监听html页面注册
	@Override
	public void onWebInit(JSONArray args, ToNativeBridge nativePlugin, CallbackContext callbackContext) {
		Log.d("mqtt", "onWebInit时接收到的js数据：" + args.toString());
		// Set before the guard, so the page counts as loaded even when the device object is
		// missing.
		isHtmlLoaded = true;
		if (device == null || isDistroied()) {
			return;
		}
		for (int i = 0; i < args.length(); i++) {
			JSONObject jsonObj = WebNativeUtility.getJson(args, i);
			ACTION action = null;
			try {
				// An element without an action string is skipped; the string is looked up as an
				// ACTION constant name.
				String enumString = jsonObj.getString("action");
				action = ACTION.valueOf(enumString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (action == null) {
				continue;
			}
			switch (action) {
			// judgeIsGetAllStatus may answer the callback first with a cached full status; the
			// live call still runs, and initNativeControlFunction then reports through sendJson
			// instead.
			case INVOKE_SDK_FUNCTION:
				//获取状态/控制
				judgeIsGetAllStatus(jsonObj, callbackContext);
				WebInvokeNative invoke = JsonUtil.fromJson(jsonObj.toString(), WebInvokeNative.class);
				if (invoke != null) {
					initNativeControlFunction(invoke, callbackContext);
				}
				break;
			case INVOKE_GET_DEVICEINFO:
				getDeviceInfo(callbackContext);
				break;
			case INVOKE_GET_DEVICE_UPDATE_INFO:
				getDeviceUpdateInfo(callbackContext);
				break;
			case ACTIVITY_DEVICE_ONLINE_STATUS:
				initIPPDeviceOnlineStatus(callbackContext);
				break;
			default:
				// Actions not handled here go to the device business helper.
				deviceBusiness.onWebInit(action, jsonObj, nativePlugin, callbackContext);
				break;
			}
		}
	}

	/**
	 * Set once a cached status has been returned through a callback and never cleared; from then
	 * on initNativeControlFunction pushes results with sendJson.
	 */
	public boolean hasSavedData;
	/**
	 * 用来给html 加载之前的的初始化数据
	 * @param json
	 */
	private void judgeIsGetAllStatus(JSONObject json,CallbackContext callbackContext){
		if(json!=null){
			Log.e("json","当前接收到的json："+json.toString());
			try {
				JSONArray array = json.getJSONArray("functions");
				if(array!=null && array.length()>0){
					JSONObject jsonObject = array.getJSONObject(0);
					String actionName = jsonObject.getString("name");
					// Only the first function's name is checked; if it is a get-all-state command
					// and the application holds a status string for this sn, that string is
					// returned at once as an INVOKE_SDK_FUNCTION reply, before the device answers.
					if(TextUtils.equals(actionName, DeviceGetAllStateCommand.AIRCONDITION)||
							TextUtils.equals(actionName, DeviceGetAllStateCommand.AIRCLEANER)||
							TextUtils.equals(actionName, DeviceGetAllStateCommand.HEATER_ELECTRIC)||
							TextUtils.equals(actionName, DeviceGetAllStateCommand.HEATER_GAS)||
							TextUtils.equals(actionName, DeviceGetAllStateCommand.REFRIGERATER)||
							TextUtils.equals(actionName, DeviceGetAllStateCommand.SMART_SMOKE_STOVE)||
							TextUtils.equals(actionName, DeviceGetAllStateCommand.WATER_PURIFIER)){
						JSONArray jsonArray = new JSONArray();
						SharedUtil.getStringValue(this,deviceInfo.getSn().toUpperCase());
						String sn = deviceInfo.getSn();
						String data=SuperApplictacion.getApplication().deviceStatus.get(sn);
						Log.e("========","返回给html的数据："+data);
						if(!TextUtils.isEmpty(data)){
							JSONObject jsonData = new JSONObject();
							jsonData.put("name",  deviceInfo.getmName());
							jsonData.put("action", "INVOKE_SDK_FUNCTION");
							jsonData.put("data",data);
							jsonData.put("functionName",actionName);
							jsonData.put("sn", deviceInfo.getSn());
							jsonArray.put(jsonData);
							hasSavedData=true;
							callbackContext.success(jsonArray);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private void initIPPDeviceOnlineStatus(CallbackContext callbackContext) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("action", "ACTIVITY_DEVICE_ONLINE_STATUS");
			jsonObj.put("key", "initOnlineStatus");
			JSONObject dJson = new JSONObject();
			// Status is online when the IPP manager knows this sn; the first time that is seen the
			// flag is set and the device object refreshes its IPP list, as the online listener
			// does.
			if (ippManager.getIppDevice(deviceInfo.getSn()) != null) {
				if (!ippIsOnline) {
					ippIsOnline = true;
					if (device != null) {
						device.setIPPDevList();
					}
				}
				dJson.put("status", "online");
			} else {
				dJson.put("status", "offline");
			}
			jsonObj.put("data", dJson);
			callbackContext.success(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initNativeControlFunction(final WebInvokeNative invoke,final CallbackContext callbackContext) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				//control
				WebInvokeNativeUtils.invoke(invoke, device);

				// After the device call, each function's return value is reported with this
				// device's name and sn, one entry per function.
				JSONArray jsonArry = new JSONArray();
				for (Function f : invoke.getFunctions()) {
					JSONObject json = new JSONObject();
					try {
						json.put("name", deviceInfo.getmName());
						json.put("action", "INVOKE_SDK_FUNCTION");
						json.put("data", f.getReturnValue());
						json.put("functionName", f.getName());
						json.put("sn", deviceInfo.getSn());
						// 操作失败时
						if(TextUtils.isEmpty((String) f.getReturnValue())){
							// An empty return value is treated as a failed command: a toast is
							// posted, the screen closes, and the return skips sending any reply.
							handler.post(new Runnable() {
								@Override
								public void run() {
									showToast(R.string.device_connect_failure_nb);
									finish();
								}
							});
							return;
						}else{
							jsonArry.put(json);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// When a cached status has already used the callback, results go to the page
				// through sendJson.
				if(hasSavedData){
					sendJson(webView,jsonArry.toString());
				}else {
					callbackContext.success(jsonArry);
				}
				try {
					// The 100 ms pause holds the single worker before the next queued command
					// starts.
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		};
		pool.execute(run);
	}

	@Override
	public void onJsonFromWeb(JSONArray args,final CallbackContext callbackContext, ToNativeBridge nativePlugin) {
		// After destruction the request is only logged.
		if (isDistroied()) {
			Log.d("onJsonFromWeb", args.toString());
			return;
		}
		for (int i = 0; i < args.length(); i++) {
			JSONObject jsonObj = WebNativeUtility.getJson(args, i);
			ACTION action = null;
			try {
				String enumString = jsonObj.getString("action");
				action = ACTION.valueOf(enumString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(action==null){
				continue;
			}
			switch (action) {
			// The element is parsed again from its raw string into a WebInvokeNative; the worker
			// thread runs it on the device and replies with the same object serialized, now
			// carrying the return values.
			case INVOKE_SDK_FUNCTION:
				Log.i("mqtt", "onJsonFromWeb--INVOKE_SDK_FUNCTION");
				String json;
				WebInvokeNative tinvoke = null;
				try {
					json = args.getString(i);
					tinvoke = JsonUtil.fromJson(json, WebInvokeNative.class);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				final WebInvokeNative invoke = tinvoke;
				Runnable run = new Runnable() {
					@Override
					public void run() {
						Log.i("mqtt", "onJsonFromWeb--start run()");
						WebInvokeNativeUtils.invoke(invoke, device);
						String json = JsonUtil.toJson(invoke);

						callbackContext.success(json);
						Log.i("mqtt", "onJsonFromWeb--pool.execute(run)--callback json= " + json);
					}
				};
				pool.execute(run);
				break;
			// Plain posts go through requestClient on a new thread; device-rename URLs are
			// redirected there to the token request.
			case ACTIVITY_NET_POST:
				requestClient(jsonObj, callbackContext);
				break;
			case ACTIVITY_NET_POST_WITHTOKEN:
				modifyUserNikeNameWithToken(jsonObj, callbackContext);
				break;
			case ACTIVITY_UTILITY:
				WebNativeUtility.onJson(jsonObj, callbackContext, this);

				break;
			// The update url from the page goes to the device, and the request itself is echoed as
			// the reply.
			case INVOKE_CALL_DEVICE_UPDATE:
				callDeviceUpdate(jsonObj);
				callbackContext.success(jsonObj);
				
				
				break;
			case ACTIVITY_UP_DEVICE_LIST:
				upDeviceList(jsonObj);
				callbackContext.success(jsonObj);


				break;
				// Messages from the page pass the duplicate filter before being broadcast.
				case MESSAGE_RECEIVE:
					sendMessage(jsonObj);
					break;
					// Analytics events: the StatData type picks which Hostat call receives the
					// page name or the event id and label.
					case ACTIVITY_HOSTAT:
						StatData stat =JsonUtil.fromJson(jsonObj.toString(),StatData.class);
						if (stat!=null){
							StatData.TYPE type =stat.getType();
							switch (type){
								case pageviewStartWithName:
									Hostat.getInstance(this).pageviewStartWithName(stat.getName());
									break;
								case pageviewEndWithName:
									Hostat.getInstance(this).pageviewEndWithName(stat.getName());
									break;
								case logEvent:
									Hostat.getInstance(this).logEvent(stat.getEventid(),stat.getLabel());
									break;
								case eventStart:
									Hostat.getInstance(this).eventStart(stat.getEventid(),stat.getLabel());
									break;
								case eventEnd:
									Hostat.getInstance(this).eventEnd(stat.getEventid(),stat.getLabel());
									break;
								default:
									break;
							}
						}
					break;
				// recordState 1 starts recording and replies start, 4 replies the current volume,
				// 2 stops and replies the file path, 3 stops and deletes the old file without
				// replying; other values do nothing.
				case START_RECORD_ACTION://开始录制
					try {
						int state = jsonObj.getInt("recordState");
						if(state == 1){//开始录制
							Log.d("PH---","开始录音:  "+state);
							recorder.start();
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("name","start");
							callbackContext.success(jsonObject);
						}else if(state == 4){//正在提示音量
							double voice = recorder.getVolume();
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("name","voice");
							jsonObject.put("value",voice);
							callbackContext.success(jsonObject);
						}else if(state == 3){//删除录制的文件
							Log.d("PH---","删除老文件");
							recorder.stop();
							recorder.deleteOldFile();
						}else if(state == 2){//完成录制
							Log.d("PH---","完成录制"+recorder.getFilePath());
							recorder.stop();
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("name","finish");
							jsonObject.put("value",recorder.getFilePath());
							callbackContext.success(jsonObject);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// The callback is kept until onActivityResult receives request 20006 from the
				// camera screen.
				case START_CAMERA_ACTION://拍照
					Log.d("PH---","收到拍照的action---------->");
					cameraCallbackContext = callbackContext;
					Intent intent = new Intent(this,CameraAcitivity.class);
					startActivityForResult(intent,20006);
					break;
				// The whole args array goes to the picker; the callback waits for request 443.
				case IMAGE_SELECTER://选择照片
					Log.e("UI包发过来的", args.toString());
					Intent imageIntent = new Intent(this,PicChooseActivity.class);
					imageIntent.putExtra("data",args.toString());
					startActivityForResult(imageIntent, 443);
					thisCallback = callbackContext;
					break;

				// The index is only read; the callback waits for request 20007 from the drawing
				// screen.
				case START_PEN_ACTION://开启画板
					try {
						jsonObj.getInt("index");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					paintCallbackConetxt = callbackContext;
					Intent paintIntent = new Intent(this,ActivityFridgeMsgPain.class);
					startActivityForResult(paintIntent, 20007);
					break;
				// Replies exist 1 or 0 together with the path it checked, so the page can match
				// the answer to the file.
				case RECORD_IS_EXIST://判断录音文件是否存在
					try {
						String pathString = jsonObj.getString("url");
						File file = new File(pathString);
						if(file.exists()){ //录音文件存在
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("exist",1);
							jsonObject.put("value",pathString);
							callbackContext.success(jsonObject);
						}else{
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("exist",0);
							jsonObject.put("value",pathString);
							callbackContext.success(jsonObject);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// All five fields are required; a missing one only prints the error and nothing is
				// uploaded.
				case UPLOAD_TO_SERVICE://上传服务器
					try {
						String localUrl = jsonObj.getString("url");
						int currentIndex = jsonObj.getInt("index");
						int type = jsonObj.getInt("type");
						String message = jsonObj.getString("message");
						String atman = jsonObj.getString("atman");
						uploadToService(localUrl,type,message,atman,currentIndex,callbackContext);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case VIDEO_IS_EXIST:
					try {
						String videopath = jsonObj.getString("url");
						File file = new File(videopath);
						if(file.exists()){ //视频文件存在
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("exist",1);
							jsonObject.put("value",videopath);
							callbackContext.success(jsonObject);
						}else{
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("exist",0);
							jsonObject.put("value",videopath);
							callbackContext.success(jsonObject);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}


					break;
				// pageNum and pageSize pass straight through to the paged message fetch.
				case GET_ALL_MESSAGE:
					try {
						int pageNum =jsonObj.getInt("pageNum");
						int size = jsonObj.getInt("pageSize");
						getAllRecordMessage(pageNum,size,callbackContext);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				// Fetches messages relative to a given message id with the requested page size.
				case GET_NEW_MESSAGE:
					try {
						int id = jsonObj.getInt("id");
						int pageSize = jsonObj.getInt("pageSize");
						getRecordMessageByIds(id,pageSize,callbackContext);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Type 3 (video) goes through the caching proxy; other types are downloaded to
				// local folders.
				case DOWNLOAD_FILE_MESSAGE:
					try {
						int currentIndex = jsonObj.getInt("index");
						int type = jsonObj.getInt("type");
						String fileName = jsonObj.getString("fileName");
						String fileUrl = jsonObj.getString("fileUrl");
						if(type == 3){ //视频单独处理
							downLoadVideoFile(fileUrl,type,currentIndex,callbackContext);
						}else{ //其他
							downLoadRecordFile(fileName,fileUrl,type,currentIndex,callbackContext);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}



					break;

				// The ids to delete arrive as the deleteList array.
				case DELETE_SELETED_MESSAGE:
					try {
						JSONArray deleteArray = jsonObj.getJSONArray("deleteList");
						deleteSelectedMessages(deleteArray,callbackContext);
					} catch (JSONException e) {
						e.printStackTrace();
					}
                    break;
				// The page's type decides in playMsgVideo whether the url is streamed directly or
				// through the cache proxy.
				case PLAY_MSG_VIDEO:
					try {
						String videoUrl = jsonObj.getString("videoUrl");
						int videoType = jsonObj.getInt("type");
						Log.d("PH---","收到H5 上报的Url地址=： "+videoUrl+"  type=: "+videoType);
						playMsgVideo(videoUrl,videoType);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			default:
				deviceBusiness.onJsonFromWeb(action, jsonObj, callbackContext, nativePlugin);
				break;
			}
		}
		Log.d("onJsonFromWeb", args.toString());
	}

	/**
	 * 播放视频
	 * @param videoUrl
	 * @param videoType
	 */
	private void playMsgVideo(String videoUrl, int videoType) {
		String netUrl =null;
		// Type 1 uses the url as is; otherwise HttpProxyCacheServer returns a proxy url, so the
		// file is cached while it streams.
		if(videoType == 1){//服务器播放
			netUrl = videoUrl;
		}else {//开始进行预缓冲
			HttpProxyCacheServer proxy = SuperApplictacion.getProxy(this);
			netUrl = proxy.getProxyUrl(videoUrl);

		}
		Log.d("PH---","转换后的地址=： "+netUrl);
		Intent intent = new Intent(ControlDeviceActivity.this, ActivityFridgeMsgVideo.class);
		// The chosen url is handed to the video screen under extra_big_video.
		intent.putExtra("extra_big_video", netUrl);
		startActivity(intent);
	}

	/**
	 * 上传至服务器
	 * @param url
	 * @param callbackContext
	 */

	private void uploadToService(String url, int type, String message, String atMan, final int index, final CallbackContext callbackContext) {
		RequestParams params = new RequestParams();
		params.put("sn", deviceInfo.sn);
		params.put("type", type);
		// Type 2 is a text message with only msg; other types attach the file at url and its name
		// as exp2, and type 0 also sends msg. A missing file returns before anything is sent, so
		// the page gets no reply.
		if(type == 2){
			params.put("msg",message);
		}else{
			File file = new File(url);
			if(!file.exists()) return;
			try {
				params.put("files", file);
				params.put("exp2", file.getName());
				if(type == 0){
					params.put("msg",message);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// atman goes only when non-empty; sn, type and the user's cid are always sent.
		if(!TextUtils.isEmpty(atMan))
			params.put("atman", atMan);
		params.put("cid",UserCenter.getInstance().getUserInfo().getCid());

		final AsyncHttpClient as = new AsyncHttpClient();
		// 30-second timeout for the multipart post.
		as.setTimeout(30000);
		as.post("http://msg.example:8080/icebox/leavemsg/sendMsgToDev", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				String response = new String(bytes);
				Log.d("PH---","获取文件上传返回数据=： "+response);
				try {
					JSONObject resposeJsonObject = new JSONObject(response);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("name","upload");
					jsonObject.put("currentIndex",index);
					// Reply value is 1 for code 1000 and 0 otherwise; currentIndex echoes the
					// page's index so it can mark the right item.
					if(resposeJsonObject.getString("code").equalsIgnoreCase("1000")){
						jsonObject.put("value",1);
					}else{
						jsonObject.put("value",0);
					}
					callbackContext.success(jsonObject);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Log.e("PH---","上传文件失败 arg3:" + throwable.toString());
				// A failed upload also replies through success, with value 0, so the page always
				// hears back.
				as.cancelAllRequests(true);
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("name","upload");
					jsonObject.put("value",0);
					jsonObject.put("currentIndex",index);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callbackContext.success(jsonObject);
			}


		});
	}

	/**
	 * 下载视频文件
	 * @param serviceUrl
	 * @param type
	 */
	private void downLoadVideoFile(String serviceUrl, int type, int index,CallbackContext callbackContext) {
		String s = "http://media.example/615100315292667904.mp3?attname=1508405081318.mp3";
		Log.d("PH---","下载视频的URl=: "+s+"type= "+type+"  index=: " + index);

		SuperApplictacion.getApplication();
		HttpProxyCacheServer proxy = SuperApplictacion.getProxy(this);
		// Registers this activity for cache progress on that url, which onCacheAvailable only
		// logs.
		proxy.registerCacheListener(this,s);
		String netUrl = proxy.getProxyUrl(s);
		Log.d("PH---","代理后的Url=: "+netUrl );
		new MediaPlayer();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("name","downLoad");
			jsonObject.put("index",index);
			jsonObject.put("fileUrl",netUrl);
			jsonObject.put("type",type);
			jsonObject.put("value",1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCacheAvailable(File file, String url, int percentsAvailable) {
		Log.d("PH---",String.format("onCacheAvailable. percents: %d, file: %s, url: %s", percentsAvailable, file, url));

	}

	/**
	 * 下载其余的音频文件，图片文件
	 * @param fileName
	 * @param serviceUrl
	 * @param type
	 * @param index
	 */
	private void downLoadRecordFile(final String fileName, final String serviceUrl, final int type, final int index, final CallbackContext callbackContext) {
		//录音：SuperAppRecord
		//涂鸦：SuperPen/
		//拍照：SuperCamera/
		final AsyncHttpClient as = new AsyncHttpClient();
		// Only responses with one of these content types reach onSuccess.
		String[] allowedContentTypes = new String[]{"audio/mpeg","image/jpeg","video/mp4"};
		as.get(serviceUrl, new BinaryHttpResponseHandler(allowedContentTypes) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				Log.d("PH---","下载成功"+binaryData.length);
				String dirPathString = Environment.getExternalStorageDirectory().getPath();
				// Folder by type: 0 to SuperAppRecord, 1 and 3 to SuperCamera, 4 to SuperPen; any
				// other type leaves the bare storage root without a trailing separator, so the
				// check below rejects the name unless it starts with a separator.
				if(type == 0){
					dirPathString += File.separator+"SuperAppRecord/";
				}else if(type == 1){
					dirPathString += File.separator+"SuperCamera/";
				}else if(type == 3){
					dirPathString += File.separator+"SuperCamera/";
				}else if(type == 4){
					dirPathString += File.separator+"SuperPen/";
				}
				File file = new File(dirPathString+fileName);
				// The server-supplied file name must resolve inside the chosen folder, e.g. ../x
				// lands outside and the download is dropped without a reply.
				if(!isInsideDirectory(new File(dirPathString), file)){
					Log.d("PH---","下载失败");
					return;
				}
				// Any existing copy is replaced by the new bytes.
				if(file.exists()){
					file.delete();
				}
				try{
					FileOutputStream oStream = new FileOutputStream(file);
					oStream.write(binaryData);
					oStream.flush();
					oStream.close();

					// Success replies with the local path, echoing index and type.
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("name","downLoad");
						jsonObject.put("index",index);
						jsonObject.put("fileUrl",dirPathString+fileName);
						jsonObject.put("type",type);
						jsonObject.put("value",1);
						callbackContext.success(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.i(null, e.toString());
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] binaryData, Throwable error) {
				// Failure is only logged; the page gets no reply.
				Log.d("PH---","下载失败");

				// 无响应时没有响应头
				if (headers != null) {
					for (Header header : headers) {
						Log.i("PH---", header.getName()+" / "+header.getValue());
					}
				}
			}
		});
	}


	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			// Both paths are canonical, so .. segments are resolved; the base is given a trailing
			// separator before the prefix test, so /a/SuperPen does not match /a/SuperPenX/f. An
			// I/O error counts as outside.
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 批量删除服务器上传的消息
	 * @param array
	 * @param callBack
	 */
	private void deleteSelectedMessages(JSONArray array, final CallbackContext callBack) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Body is ids holding the given array; the page gets result success only for code
			// 1000, and fail for any other code or a network error.
			jsonObject.put("ids",array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("PH---","删除留言的jsons数据=： "+jsonObject.toString());
		HttpNetWork.getInstance().requestData("http://msg.example:8080/icebox/leavemsg/delMsgByIds", jsonObject, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("PH---","删除留言结果返回----->"+response.toString());
				try {
					JSONObject jsonObject = new JSONObject();
					if(response.getString("code").equalsIgnoreCase("1000")){
						jsonObject.put("result","success");
					}else{
						jsonObject.put("result","fail");
					}
					callBack.success(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
                JSONObject jsObject = new JSONObject();
                try {
                    jsObject.put("result","fail");
                    callBack.success(jsObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
			}
		});

	}

	/**
	 * Time label of the last message processed, shared by both message fetches and kept across
	 * calls, so a label is only attached when it differs from the previous message's.
	 */
	private String lastTime = "";

	/**
	 * 分页请求留言数据
	 * @param pageNum
	 * @param size
	 * @param callbackContext
	 */
	private void getAllRecordMessage(int pageNum, int size, final CallbackContext callbackContext) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("sn", deviceInfo.sn);
			jsonObject.put("pageNum", pageNum);
			jsonObject.put("pageSize", size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpNetWork.getInstance().requestData("http://msg.example:8080/icebox/leavemsg/getMsgs", jsonObject, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONObject outJsonObject = new JSONObject();
				JSONArray outJsonArray = new JSONArray();
				Gson gson = new Gson();
				Log.d("PH---","请求所有留言成功");
				try {
					// allMeassage tells the page what came back: 1 with messages, 2 for an empty
					// page, 3 for a non-1000 code or a network error.
					if(response.getString("code").equalsIgnoreCase("1000")){//1000是成功
						JSONArray jsonArray = response.getJSONArray("dataList");
						int total = response.getInt("total");
						double detail = total/30.0;
						// Page count assumes 30 per page, whatever pageSize was requested, e.g.
						// total 61 gives 61/30.0 = 2.03, rounded up to 3.0.
						double pagesize = Math.ceil(detail);
						outJsonObject.put("totalSize",pagesize);
						if(jsonArray.length()>0){
							// Items are walked from last to first, so the reply lists them in
							// reverse of the server's order.
							for(int i = jsonArray.length()-1;i>=0;i--){
								JSONObject bean = jsonArray.getJSONObject(i);
								boolean delete = bean.optBoolean("logicDel");
								RecordMessageBean messageBean = new RecordMessageBean();
								int type = bean.getInt("type");
								String iconUrl = bean.getString("iconUrl");
								String nickName;
                                // For a JSON null getString yields the text null, so both that and
                                // an empty value fall back to the fixed fridge label as the user
                                // name.
                                if(!TextUtils.isEmpty(bean.getString("nickname")) &&  !TextUtils.equals( bean.getString("nickname"),"null")){
									nickName = bean.getString("nickname");
									messageBean.setUser(nickName);
								}else {
									messageBean.setUser("冰箱");
								}
								String leaveman = bean.getString("leaveman");
								String fileUrl = bean.getString("fileUrl");
								String sn = bean.getString("sn");
								int id = bean.getInt("id");
								messageBean.setLogicDel(delete);
								messageBean.setId(id);
								String atMan_json;
								String fileName = "";
								if(!TextUtils.isEmpty(bean.getString("atman")) &&  !TextUtils.equals( bean.getString("atman"),"null")){
									atMan_json = bean.getString("atman");
									messageBean.setAtman(atMan_json);
								}
								String createtime_json = bean.getString("createtime");
								long timeM = WxTimeUtils.Date2ms(createtime_json);
								String changeTime = WxTimeUtils.getTimePoint(timeM);
								// Only the first of consecutive messages sharing a time label
								// carries it.
								if(!TextUtils.equals(lastTime,changeTime)){  //时间未改变时不设置时间
									lastTime = changeTime;
									messageBean.setTime(changeTime);
								}
								String msg = bean.getString("msg");
								if(!TextUtils.isEmpty(bean.getString("exp2")) && !TextUtils.equals(bean.getString("exp2"),"null")){
									fileName = bean.getString("exp2");
									messageBean.setFileName(fileName);
								}
								if(!TextUtils.isEmpty(bean.getString("thumbnailUrl")) && !TextUtils.equals(bean.getString("thumbnailUrl"),"null")){
									String thumbnailUrl = bean.getString("thumbnailUrl");
									messageBean.setThumbnailUrl(thumbnailUrl);
								}
							

								String url_json = iconUrl;
								messageBean.setHeadUrl(url_json);
								// from is 1 when the author's cid equals the current user's
								// ignoring case, else 2.
								if(UserCenter.getInstance().getUserInfo().getCid().equalsIgnoreCase(leaveman)){ //是本人
									messageBean.setFrom(1);
								}else{ //非本人
									messageBean.setFrom(2);
								}
								messageBean.setFileUrl(fileUrl);
								messageBean.setType(type);
								messageBean.setMessageText(msg);
								messageBean.setLeaveman(leaveman);
								messageBean.setSn(sn);
								String dirPathString = null;
								//录音：SuperAppRecord
								//涂鸦：SuperPen/
								//拍照：SuperCamera/
								dirPathString = Environment.getExternalStorageDirectory().getPath();
								// If the attachment already exists in its local folder, that path
								// is set so the page can show it without downloading; the folders
								// match downLoadRecordFile.
								switch (type){
									case 0:
										dirPathString =dirPathString + File.separator+"SuperAppRecord/";
										boolean audioExist = (new File(dirPathString+fileName).exists());
										if(audioExist){
											messageBean.setRecordUrl(dirPathString+fileName);
										}
										break;
									case 1:
										dirPathString =dirPathString + File.separator+"SuperCamera/";
										boolean imageExist = (new File(dirPathString+fileName).exists());
										if(imageExist){
											messageBean.setImageUrl(dirPathString+fileName);
										}
										break;
									case 4:
										dirPathString =dirPathString + File.separator+"SuperPen/";
										boolean paintExist = (new File(dirPathString+fileName).exists());
										if(paintExist){
											messageBean.setImageUrl(dirPathString+fileName);
										}
										break;
									case 3:
										dirPathString =dirPathString + File.separator+"SuperCamera/";
										boolean videoExist = (new File(dirPathString+fileName).exists());
										if(videoExist){
											messageBean.setVideoUrl(dirPathString+fileName);
										}
										break;
								}
								// The bean goes through Gson and back into a JSONObject for the
								// reply array.
								String jString = gson.toJson(messageBean);
								outJsonArray.put(new JSONObject(jString));
							}
							outJsonObject.put("allMeassage",1);
							outJsonObject.put("headerUrl",  UserCenter.getInstance().getUserInfo().getIconURL());
							outJsonObject.put("userName",  UserCenter.getInstance().getUserInfo().getNickName());
							outJsonObject.put("dataList",outJsonArray);
						}else {
							outJsonObject.put("allMeassage",2);
						}
					}else{
						outJsonObject.put("allMeassage",3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent even after a parse error, in which case the reply holds only the keys set
				// before it.
				callbackContext.success(outJsonObject);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.d("PH---","请求所有留言失败");
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("allMeassage",3);
					callbackContext.success(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * 根据 ID 获取消息
	 * @param id
	 * @param size
	 * @param callbackContext
	 */
	private void getRecordMessageByIds(int id, int size, final CallbackContext callbackContext) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("sn", deviceInfo.sn);
			// id goes as a string, with side less; the reply has the same shape and codes as the
			// paged fetch.
			jsonObject.put("id", id+"");
			jsonObject.put("pageSize", size);
			jsonObject.put("side", "less");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpNetWork.getInstance().requestData("http://msg.example:8080/icebox/leavemsg/getNewMsgs/v2", jsonObject, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONObject outJsonObject = new JSONObject();
				JSONArray outJsonArray = new JSONArray();
				Gson gson = new Gson();
				Log.d("PH---","根据id请求所有留言成功");
				try {
					if (response.getString("code").equalsIgnoreCase("1000")) {//1000是成功
						JSONArray jsonArray = response.getJSONArray("dataList");
						int total = response.getInt("total");
						double detail = total / 30.0;
						double pagesize = Math.ceil(detail);
						outJsonObject.put("totalSize", pagesize);
						if (jsonArray.length() > 0) {
							for (int i = jsonArray.length() - 1; i >= 0; i--) {
								JSONObject bean = jsonArray.getJSONObject(i);
								// Unlike the paged fetch this uses getBoolean, so an item without
								// logicDel throws and ends the loop, leaving a reply with only
								// totalSize.
								boolean delete = bean.getBoolean("logicDel");
								RecordMessageBean messageBean = new RecordMessageBean();
								int type = bean.getInt("type");
								String iconUrl = bean.getString("iconUrl");
								String nickName;
								if(!TextUtils.isEmpty(bean.getString("nickname")) &&  !TextUtils.equals( bean.getString("nickname"),"null")){
									nickName = bean.getString("nickname");
									messageBean.setUser(nickName);
								}else {
									messageBean.setUser("冰箱");
								}
								String leaveman = bean.getString("leaveman");
								String fileUrl = bean.getString("fileUrl");
								String sn = bean.getString("sn");
								int id = bean.getInt("id");
								messageBean.setLogicDel(delete);
								messageBean.setId(id);
								String atMan_json;
								String fileName = "";
								if(!TextUtils.isEmpty(bean.getString("atman"))&&  !TextUtils.equals( bean.getString("atman"),"null")){
									atMan_json = bean.getString("atman");
									messageBean.setAtman(atMan_json);
								}
								String createtime_json = bean.getString("createtime");
								long timeM = WxTimeUtils.Date2ms(createtime_json);
								String changeTime = WxTimeUtils.getTimePoint(timeM);
								if (!TextUtils.equals(lastTime, changeTime)) {  //时间未改变时不设置时间
									lastTime = changeTime;
									messageBean.setTime(changeTime);
								}
								String msg = bean.getString("msg");
								if (!TextUtils.isEmpty(bean.getString("exp2"))&&  !TextUtils.equals( bean.getString("exp2"),"null")) {
									fileName = bean.getString("exp2");
									messageBean.setFileName(fileName);
								}

								if (!TextUtils.isEmpty(bean.getString("thumbnailUrl"))&&  !TextUtils.equals( bean.getString("thumbnailUrl"),"null")) {
									String thumbnailUrl = bean.getString("thumbnailUrl");
									messageBean.setThumbnailUrl(thumbnailUrl);
								}


								String url_json = iconUrl;
								messageBean.setHeadUrl(url_json);
								if (UserCenter.getInstance().getUserInfo().getCid().equalsIgnoreCase(leaveman)) { //是本人
									messageBean.setFrom(1);
								} else { //非本人
									messageBean.setFrom(2);
								}
								messageBean.setFileUrl(fileUrl);
								messageBean.setType(type);
								messageBean.setMessageText(msg);
								messageBean.setLeaveman(leaveman);
								messageBean.setSn(sn);

								String dirPathString = null;
								//录音：SuperAppRecord
								//涂鸦：SuperPen/
								//拍照：SuperCamera/
								dirPathString = Environment.getExternalStorageDirectory().getPath();
								switch (type) {
									case 0:
										dirPathString = dirPathString + File.separator + "SuperAppRecord/";
										boolean audioExist = (new File(dirPathString + fileName).exists());
										if (audioExist) {
											messageBean.setRecordUrl(dirPathString + fileName);
										}
										break;
									case 1:
										dirPathString = dirPathString + File.separator + "SuperCamera/";
										boolean imageExist = (new File(dirPathString + fileName).exists());
										if (imageExist) {
											messageBean.setImageUrl(dirPathString + fileName);
										}
										break;
									case 4:
										dirPathString = dirPathString + File.separator + "SuperPen/";
										boolean paintExist = (new File(dirPathString + fileName).exists());
										if (paintExist) {
											messageBean.setImageUrl(dirPathString + fileName);
										}
										break;
									case 3:
										dirPathString = dirPathString + File.separator + "SuperCamera/";
										boolean videoExist = (new File(dirPathString + fileName).exists());
										if (videoExist) {
											messageBean.setVideoUrl(dirPathString + fileName);
										}
										break;


								}
								String jString = gson.toJson(messageBean);
								outJsonArray.put(new JSONObject(jString));
							}
							outJsonObject.put("allMeassage", 1);
							outJsonObject.put("headerUrl", UserCenter.getInstance().getUserInfo().getIconURL());
							outJsonObject.put("userName", UserCenter.getInstance().getUserInfo().getNickName());
							outJsonObject.put("dataList", outJsonArray);
						} else {
							outJsonObject.put("allMeassage", 2);
						}
					} else {
						outJsonObject.put("allMeassage", 3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callbackContext.success(outJsonObject);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.d("PH---","请求所有留言失败");
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("allMeassage", 3);
					callbackContext.success(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		
	}

	private void sendMessage(JSONObject jsonObj) {
		String message = "";
		try {
			message = jsonObj.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A message that passes the filter is broadcast as DMfromH5, which the receiver registered
		// in onCreate picks up.
		if(messageFilter(message)){
			Intent intent = new Intent();
			intent.putExtra("message",message);
			intent.setAction("DMfromH5");
			sendBroadcast(intent);
		}
		
	}

	/**
	 * Messages already broadcast, kept for the life of the screen to detect repeats.
	 */
	private List<XGNotification> tempMessageList = new ArrayList<>();
	private boolean messageFilter(String data) {
		boolean isSendMessage = true;
		try {
			JSONObject message = new JSONObject(data);
            Log.v("Contro LH","message:"+message);
			XGNotification notific = new XGNotification();
			notific.setMsg_id(message.optLong("messageId"));
			notific.setTitle(message.optString("messageTitle"));
			notific.setMessageType(message.optInt("messageType"));
			notific.setContent(message.optString("messagenContent"));
			notific.setSn(message.optString("deviceSn"));
            for (XGNotification temp : tempMessageList) {
                // A message is a repeat when its messageId is within 2000 of a stored one's and
                // its sn, title and content are equal, e.g. ids 5000 and 6500 with the same text
                // drop the second; only messages that are sent are stored.
                long timeInterval = notific.getMsg_id() - temp.getMsg_id();
				Log.v("Contro LH","timeInterval:"+timeInterval);
                if (Math.abs(timeInterval) < 2000L && notific.getSn().equals(temp.getSn())
                        && notific.getTitle().equals(temp.getTitle()) && notific.getContent().equals(temp.getContent())) {
                    isSendMessage = false;
                    break;
                }
            }
            if(isSendMessage){
                tempMessageList.add(notific);
            }
            return isSendMessage;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Message text that does not parse as JSON keeps the default true and is still broadcast.
        return isSendMessage;
	}

	private void callDeviceUpdate(JSONObject jsonObj) {
		if (jsonObj != null) {
			try {
				// Without updateURL the JSONException is printed and no command reaches the
				// device.
				String url = jsonObj.getString("updateURL");
				Log.d("info", "callDeviceUpdate " + url);
				device.cmdDeviceUpdate(url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the end event in onPause to time this page view.
		Hostat.getInstance(this).pageviewStartWithName("deviceControl_page");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Hostat.getInstance(this).pageviewEndWithName("deviceControl_page");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes onCreate: stops recording, releases the business helper, and removes the IPP,
		// status and device-list listeners and the DMfromH5 receiver.
		if(recorder!=null){
			recorder.stop();
		}
		deviceBusiness.onDestroy();
		ippManager.unRegisterIPPDeviceOnlineListener(ippDeviceOnlineListener);
		device.unRegisterDeviceStatusListener(deviceStatusListener);
		DeviceListManager.getInstance().unRegisterListener(deviceOnlineListener);
		unregisterReceiver(deviceMessageReceiver);

	}

	/**
	 * Callbacks parked until the image picker (443), camera (20006) and drawing (20007) screens
	 * return.
	 */
	private CallbackContext thisCallback;
	private CallbackContext cameraCallbackContext;
	private CallbackContext paintCallbackConetxt;
	private MP3Recorder recorder;


	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// -1 is RESULT_OK; the picker's msg string goes back unchanged.
		if(requestCode ==443 && resultCode == -1){//选择图片回传
			String smsg = intent.getStringExtra("msg");
			Log.d("选择图片返回", smsg);
			thisCallback.success(smsg);
		}else if(requestCode == 20006){//获取拍照回调数据
			// Camera result 102 is a video: its url and the extra named firthPath go back as
			// videoUrl and firstPath with state 1; 101 is a photo path with state 2; anything else
			// replies name error.
			if (resultCode == 102) { //返回视频
				if(intent!=null){
					String url=intent.getStringExtra("videoUrl");
					String firstPath = intent.getStringExtra("firthPath");
					JSONObject jsonObject  = new JSONObject();
					try {
						jsonObject.put("name","finish");
						jsonObject.put("state",1);//视频
						jsonObject.put("videoUrl",url);
						jsonObject.put("firstPath",firstPath);
						cameraCallbackContext.success(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else if(resultCode == 101){
				if(intent!=null){
					String path = intent.getStringExtra("path");
					JSONObject jsonObject= new JSONObject();
					try {
						jsonObject.put("name","finish");
						jsonObject.put("state",2);//图片
						jsonObject.put("path",path);
						cameraCallbackContext.success(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else{
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("name","error");
					cameraCallbackContext.success(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if(requestCode == 20007){//获取涂鸦上传的数据
			// Result 104 returns the drawing path with state 1; any other result replies state 2
			// without a path.
			if(resultCode == 104){ //画板
				String paintUrl = intent.getStringExtra("paintPath");
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("name","finish");
					jsonObject.put("state",1);
					jsonObject.put("path",paintUrl);
					paintCallbackConetxt.success(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("name","finish");
					jsonObject.put("state",2);
					paintCallbackConetxt.success(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}


		}else{
			// Other request codes, such as the device list opened by refreshRFIDData, go to the
			// business helper.
			deviceBusiness.onActivityResult(requestCode, resultCode, intent);
		}

		super.onActivityResult(requestCode, resultCode, intent);

	}

	private void getDeviceInfo(CallbackContext callbackContext) {

		try {
			// The page gets deviceInfo serialized by JsonUtil, plus a service object holding each
			// public Service field read with a null target, the action name and the user's cid.
			JSONObject json = new JSONObject(JsonUtil.toJson(deviceInfo));
			JSONObject server = new JSONObject();
			Field[] flds = Service.class.getFields();
			if (flds != null) {
				for (int i = 0; i < flds.length; i++) {
					try {
						if (flds[i].getName() != null && flds[i].get(null) != null) {
							server.put(flds[i].getName(), flds[i].get(null).toString());
						}
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}

			json.put("service", server);
			json.put("action", "INVOKE_GET_DEVICEINFO");
			json.put("cid",UserCenter.getInstance().getUserInfo().getCid());
			callbackContext.success(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void upDeviceList(JSONObject jsonObj) {
		try {
			DeviceCategory.valueOf(jsonObj.getString("type"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void getDeviceUpdateInfo(CallbackContext callbackContext) {
		try {
			// The device's update info must be a JSON object string; otherwise the error is only
			// printed and the page gets no reply.
			JSONObject json = new JSONObject(device.getDeviceUpdateInfo());
			json.put("action", "INVOKE_GET_DEVICE_UPDATE_INFO");
			callbackContext.success(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void postNetRequestTest(JSONObject json, final CallbackContext callbackContext) {
		try {
			String url = json.getString("URL");
			final JSONObject data = json.getJSONObject("DATA");
			HttpNetWork.getInstance().requestData(url, data, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					JSONObject json = new JSONObject();
					try {
						json.put("action", "ACTIVITY_NET_POST");
						json.put("RESULT", true);
						json.put("DATA", response);
						callbackContext.success(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					try {
						JSONObject json = new JSONObject();
						json.put("RESULT", false);
						callbackContext.error(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//专门为修改设备名称的接口增加token
	private void modifyUserNikeNameWithToken(final JSONObject json, final CallbackContext callbackContext) {
		final String oldRequestUrl = JsonUtil.getString(json, "URL");
		String deviceSn = "";
		String nickName = "";
		String url = Service.MODIFY_DEVICE_NAME;
		final JSONObject data = JsonUtil.getJsonObjFromJsonObj(json, "DATA");


		// The old request's shape differs by server: these URL checks run in order and the first
		// match decides whether sn and name come from phone accode/newname, device sn/nickname or
		// phone sccode/newname; no match leaves both empty.
		if (oldRequestUrl.contains(Service.DEVICE_SERVER_AC)) { //空调
			JSONObject phone = JsonUtil.getJsonObjFromJsonObj(data, "phone");
			deviceSn = JsonUtil.getString(phone, "accode");//原接口参数--sn
			nickName = JsonUtil.getString(phone, "newname");
		} else if (oldRequestUrl.contains(Service.DEVICE_SERVER)) {
			JSONObject phone = JsonUtil.getJsonObjFromJsonObj(data, "phone");
			deviceSn = JsonUtil.getString(phone, "accode");//原接口参数--sn
			nickName = JsonUtil.getString(phone, "newname");
		} else if (oldRequestUrl.contains(Service.DEVICE_SERVER_WP)) { //净水器
			JSONObject device = JsonUtil.getJsonObjFromJsonObj(data, "device");
			deviceSn = JsonUtil.getString(device, "sn");
			nickName = JsonUtil.getString(device, "nickname");
		} else if (oldRequestUrl.contains(Service.DEVICE_SERVER_HEATER)) {//热水器
			JSONObject device = JsonUtil.getJsonObjFromJsonObj(data, "device");
			deviceSn = JsonUtil.getString(device, "sn");
			nickName = JsonUtil.getString(device, "nickname");
		} else if (oldRequestUrl.contains(Service.DEVICE_SERVER_SMARTCOOKER)) {
			JSONObject phone = JsonUtil.getJsonObjFromJsonObj(data, "phone");
			deviceSn = JsonUtil.getString(phone, "sccode");//原接口参数--sccode
			nickName = JsonUtil.getString(phone, "newname");
		}

		// Whatever the source, the new request carries them in data.phone as sn and nickname.
		JSONObject phone = JsonUtil.getJsonObject();
		JsonUtil.put(phone, "sn", deviceSn);
		JsonUtil.put(phone, "nickname", nickName);
		JsonUtil.put(data, "phone", phone);

		final String finalDeviceSn = deviceSn;
		final String finalNickName = nickName;
		HttpNetWork.getInstance().requestDataWithToken(url, data, new HttpNetWork.Lisenter() {
			@Override
			public void success(ResponseBean responseBean, JSONObject response) {
				JSONObject result = new JSONObject();

				JsonUtil.put(result,"action", "ACTIVITY_NET_POST");
				JsonUtil.put(result,"RESULT", true);
				JsonUtil.put(result,"DATA", response);

				// On code 1000 the response is patched to a success shape: result.code 1000 for
				// DEVICE_SERVER_WP and DEVICE_SERVER_HEATER URLs, server.resultcode done
				// otherwise; DATA holds the same object, so the patch appears in the reply.
				if (responseBean.getCode().equals("1000")){

					JSONObject resultcode = JsonUtil.getJsonObject();
					if (oldRequestUrl.contains(Service.DEVICE_SERVER_WP) || oldRequestUrl.contains(Service.DEVICE_SERVER_HEATER)) {
						JsonUtil.put(resultcode, "code", "1000");
						JsonUtil.put(response, "result", resultcode);
					}else {
						JsonUtil.put(resultcode, "resultcode", "done");
						JsonUtil.put(response, "server", resultcode);
					}

					callbackContext.success(result);
					// The local device list takes the new nickname only after the success reply is
					// sent.
					DeviceListManager.getInstance().changeNickname(finalDeviceSn, finalNickName);
				}
				else error(new VolleyError());
			}

			@Override
			public void error(VolleyError error) {
				// Failures, including a non-1000 code, reply through success with RESULT false
				// rather than through error.
				JSONObject result = new JSONObject();
				JsonUtil.put(result,"RESULT", false);
				callbackContext.success(result);
			}
		});
	}



	private void postNetRequest(JSONObject json, final CallbackContext callbackContext) {
		try {
			String url = json.getString("URL");
			if (url.indexOf("/getACFaultList") > -1) {
				requestClient(json, callbackContext);
			} else if (url.contains("modifyDeviceNickname") || url.contains("mobile/modify")) { //修改设备名称需要带token
				modifyUserNikeNameWithToken(json, callbackContext);
			} else {
				final JSONObject data = json.getJSONObject("DATA");
				HttpNetWork.getInstance().requestData(url, data, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						JSONObject json = new JSONObject();
						try {
							json.put("action", "ACTIVITY_NET_POST");
							json.put("RESULT", true);
							json.put("DATA", response);
							callbackContext.success(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						try {
							JSONObject json = new JSONObject();
							json.put("RESULT", false);
							callbackContext.error(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void refreshRFIDData(String snNum, boolean backFlag) {
		// A back flag or this device's own sn refreshes the business data in place; any other sn
		// opens the device list for a result under request code 13.
		if (backFlag || snNum.equals(deviceInfo.getSn())) {
			deviceBusiness.refreshData(0);
		} else {
			Intent i = new Intent(this, DeviceListActivity.class);
			i.putExtra("clampFridgeId", snNum);
			startActivityForResult(i, CONTROLDEVICEACTIVITY_RES);
		}
	}
	
	private View.OnClickListener clickListenr=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.device_new_ver_back:
				finish();
				break;
			// Sends the update command, then closes the screen after 2 seconds with the progress
			// dialog showing.
			case R.id.device_new_ver_ok:
				device.cmdDeviceUpdate();
				showProgressDialog();
				sysWebView.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
						finish();
					}
				}, 2000);

				break;
			case R.id.device_new_ver_later:
				deviceUpdateLayout.setVisibility(View.GONE);
				sysWebView.setVisibility(View.VISIBLE);
				// Brings the web view above the now hidden update panel.
				sysWebView.bringToFront();
				break;

			default:
				break;
			}
		}
	};

	public void requestClient(final JSONObject json, final CallbackContext callbackContext) {
		try {
			final String url = json.getString("URL");
			// Rename URLs need a token and go to modifyUserNikeNameWithToken; others are posted as
			// a UTF-8 JSON body on a new thread.
			if (url.contains("modifyDeviceNickname") || url.contains("mobile/modify")) { //修改设备名称需要带token
				modifyUserNikeNameWithToken(json, callbackContext);
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							final JSONObject data = json.getJSONObject("DATA");
							HttpClient httpClient = new DefaultHttpClient();
							HttpPost httpPost = new HttpPost(url);
							StringEntity params = new StringEntity(data.toString(), "UTF-8");
							params.setContentType("application/json");
							httpPost.setEntity(params);
							HttpResponse response = httpClient.execute(httpPost);
							// Only status 200 counts, and its body must parse as a JSON object; a
							// body that does not only prints the error without replying. Other
							// statuses and request errors reply through uploadError.
							if (response.getStatusLine().getStatusCode() == 200) {
								String result = EntityUtils.toString(response.getEntity());
								JSONObject returnJson = new JSONObject();
								try {
									returnJson.put("action", "ACTIVITY_NET_POST");
									returnJson.put("RESULT", true);
									returnJson.put("DATA", new JSONObject(result));
									callbackContext.success(returnJson);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								uploadError(callbackContext);
							}
						} catch (Exception e) {
							uploadError(callbackContext);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			uploadError(callbackContext);
		}

	}

	/**
	 * Shared failure reply: the error callback with RESULT false.
	 */
	private void uploadError(CallbackContext callbackContext) {
		JSONObject exceptionJson = new JSONObject();
		try {
			exceptionJson.put("RESULT", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callbackContext.error(exceptionJson);
	}

	
}
