/*
 * Hosts one hybrid page in a Cordova web view and picks where to load it from using the JSON array
 * in the intent's "data" extra. A page can come from a cached UI package unpacked under the app's
 * files directory, from bundled assets, or straight from a URL. For package pages, a server
 * request may download a newer package, and the isLoadLocalUI flag stops that download from
 * reloading a page that is already shown. When the page asks to upload a file, the activity opens
 * a camera or a picker, and onActivityResult answers the pending WebView callback. Bridge messages
 * from the page, activity results and the destroy call are passed on to MainBusiness.
 */
package com.syvovio.superapp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.MatchDeviceUtil;
import com.syvovio.superapp.activity.main.AnotherBusinessToWeb;
import com.syvovio.superapp.activity.main.MainBusiness;
import com.syvovio.superapp.remoteui.WebUiManager;
import com.syvovio.superapp.remoteui.ippsdkmanager.UIPkgeInfo;
import com.syvovio.superapp.webview.plugin.tonativebridge.ToNativeBridge;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalWebActivity extends BaseActivity {

	/**
	 * Request codes 2, 1 (CAPTURE_TAG) and 100 must stay distinct, because onActivityResult uses
	 * them to decide which pending callback to answer.
	 */
	private static final int FILECHOOSER_RESULTCODE = 2;
	public static final int REQUEST_SELECT_FILE = 100;

	CordovaWebView myWebView;
	CallbackContext resumeCallback;
	SystemWebView sysWebView;
	FrameLayout titleLayout;
	TextView titletxt;
	/**
	 * Pending multi-file callback from onShowFileChooser. It must be answered exactly once, with
	 * Uris or null, before it is dropped.
	 */
	public ValueCallback<Uri[]> uploadMessage;
	/**
	 * Pending single-Uri callback from the openFileChooser overloads. Only the pre-Lollipop branch
	 * of onActivityResult and the cancel paths answer it.
	 */
	private ValueCallback<Uri> mUploadMessage;
	SystemWebViewEngine webEngine;
	/**
	 * 主要业务处理
	 */
	MainBusiness business;
	MatchDeviceUtil bindDevice;
	/**
	 * web界面初始化完成
	 */
	boolean initComplete = false;

	/**
	 * 加载本地路径
	 */
	private String LocalPageUrl = "";

	private AnotherBusinessToWeb mBusinessToWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All view and engine setup happens here, and it ends by calling init(), which loads the
		// first page.
		initCreat();
	}

	private void doNativeToWeb() {
		// Built only after the page reports it is ready, so that the handler talks to a web view
		// whose page can already receive calls.
		mBusinessToWeb = new AnotherBusinessToWeb(myWebView, this);
		mBusinessToWeb.handleIntent(getIntent());
	}

	void initCreat() {
		setContentView(R.layout.fragment_decive);
		sysWebView = (SystemWebView) findViewById(R.id.webView1);
		// The SystemWebView from the layout is wrapped in a Cordova engine and web view. Every
		// page load goes through myWebView, and visibility changes go through sysWebView.
		webEngine = new SystemWebViewEngine(sysWebView);
		myWebView = new CordovaWebViewImpl(webEngine);
		titleLayout = (FrameLayout) findViewById(R.id.localtitlebar);
		titletxt = (TextView) findViewById(R.id.localtitletxt);
		findViewById(R.id.localback).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebSettings webSettings = sysWebView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setUseWideViewPort(true);// 关键点:让web界面适于屏幕缩放
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		// 设置允许访问文件数据
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		// 设置允许使用DOM存储
		webSettings.setDomStorageEnabled(true);
		// 设置开启本地存储
		webSettings.setAppCacheEnabled(true);
		// The cache mode is chosen once, at creation. With no active network the view reads only
		// from its cache, so a page not cached earlier will fail to load offline.
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			// 设置 缓存模式
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			// 设置 缓存模式
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
		}
		SystemWebViewClient webListener = new SystemWebViewClient(webEngine) {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.i("LocalWebActivity", "URL=" + url);
				// 是否有退后历史记录
				boolean cangoBack = view.canGoBack();
				boolean cangoForward = view.canGoForward();
				Log.i("LocalWebActivity", "cangoBack---" + cangoBack + ",canGoForward---" + cangoForward);
				// The view stays hidden behind the progress dialog from the start of each load
				// until onPageFinished shows it again. This also overrides the VISIBLE that
				// loadWebUrl sets.
				view.setVisibility(View.INVISIBLE);
				showProgressDialog(getResources().getString(R.string.complete_control_ui));
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i("pagefinished", "URL=" + url);
				// 是否有退后历史记录
				boolean cangoBack = view.canGoBack();
				boolean cangoForward = view.canGoForward();
				Log.i("pagefinished", "cangoBack---" + cangoBack + ",canGoForward---" + cangoForward);
				view.setVisibility(View.VISIBLE);
				dismissProgressDialog();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("LocalWebActivity", "URL=" + url);
				// Payment links with the weixin scheme are handed to the installed app through
				// ACTION_VIEW. Returning true stops the WebView from trying to load them itself.
				// All other URLs return false and load in the page.
				if (url.startsWith("weixin://wap/pay?")) {
					if (isWeChatAppInstalled()) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url)); // url为其他应用出入的参数，例如
						// 微信的scheme
						startActivity(intent);
					} else {
						Toast.makeText(LocalWebActivity.this, "您还未安装微信，请先安装应用", Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				return false;
			}
		};
		sysWebView.setWebViewClient(webListener);
		sysWebView.setWebChromeClient(new SystemWebChromeClient(webEngine) {
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				// A callback left over from an earlier request is answered with null first, so the
				// page is not left waiting on it.
				if (uploadMessage != null) {
					uploadMessage.onReceiveValue(null);
					uploadMessage = null;
				}
				uploadMessage = filePathCallback;
				String[] selectPicTypeStr = { "拍照", "从相册中选择" };
				mFileUploadSelectDialog = new AlertDialog.Builder(LocalWebActivity.this).setItems(selectPicTypeStr,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									// The photo target is a new file named after the current
									// millisecond in the app's external files directory. Its path
									// is kept in mTakePhotoPath, because the camera returns no
									// data and the result is read back from this file.
									mTakePhotoPath = getExternalFilesDir(null).getPath() + "/" + System.currentTimeMillis() + ".jpg";
									File file = new File(mTakePhotoPath);
									if (!file.exists()) {
										try {
											file.createNewFile();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
									captureIntent.putExtra("mime_type", "image/jpeg");
									captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
									startActivityForResult(captureIntent, CAPTURE_TAG);
									// isLauch records that another activity was started. The
									// cancel listener then leaves the callback alone, and
									// onActivityResult answers it instead.
									isLauch = true;
									break;
								case 1:
									Intent intent = fileChooserParams.createIntent();
									try {
										startActivityForResult(intent, REQUEST_SELECT_FILE);
										isLauch = true;
									} catch (ActivityNotFoundException e) {
										// If no app can handle the picker intent, the callback is
										// answered with null right away. Without that, the page
										// would keep waiting.
										uploadMessage.onReceiveValue(null);
										uploadMessage = null;
										Toast.makeText(getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
										isLauch = true;
									}
									break;
								default:
									break;
								}
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						mFileUploadSelectDialog = null;
						// Dismissing the dialog without choosing either option answers both
						// pending callbacks with null.
						if (!isLauch) {
							if (uploadMessage != null) {
								uploadMessage.onReceiveValue(null);
								uploadMessage = null;
							}
							if (mUploadMessage != null) {
								mUploadMessage.onReceiveValue(null);
								mUploadMessage = null;
							}
						}
					}
				}).show();
				return true;
			}

			@Override
			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);

				isLauch = true;
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
			}
		});

		findViewById(R.id.loadingText).setVisibility(View.GONE);
		ConfigXmlParser parser = new ConfigXmlParser();

		// Reads the plugin entries and preferences from the app's Cordova config. myWebView.init
		// needs them before any URL is loaded.
		parser.parse(this);
		CordovaInterfaceImpl cordovaInterface = new CordovaInterfaceImpl(this) {
			@Override
			public Object onMessage(String id, Object data) {
				return super.onMessage(id, data);
			}
		};

		myWebView.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());
		try {
			init();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private AlertDialog mFileUploadSelectDialog;
	private String mTakePhotoPath;

	public boolean isWeChatAppInstalled() {
		PackageManager pManager = getPackageManager();
		// Scans every installed package for the fixed package name, ignoring case. An empty or
		// null list gives false.
		List<PackageInfo> pinfo = pManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equalsIgnoreCase("com.tencent.mm")) {
					return true;
				}
			}
		}

		return false;
	}

	void init() throws JSONException {
		bindDevice = new MatchDeviceUtil(this);
		business = new MainBusiness(this, bindDevice);
		// The extra must be a JSON array whose element 0 is a type key and element 1 a page path.
		// If it is malformed or has fewer than two entries, a JSONException is thrown before
		// anything loads, and initCreat catches and logs it.
		JSONArray data = new JSONArray(getIntent().getStringExtra("data"));
		boolean titleshow = getIntent().getBooleanExtra("titleshow", false);
		if (titleshow) {
			titleLayout.setVisibility(View.VISIBLE);
			String titletext = getIntent().getStringExtra("title");
			titletxt.setText(titletext);
		} else {
			titleLayout.setVisibility(View.GONE);
			titletxt.setText("");
		}
		LocalPageUrl = data.getString(1);
		if (data.getString(0).equals("VIRTUAL_PAGE")) {
			UIPkgeInfo uiInfo = WebUiManager.getInstance().getCatchUi("HOMEPAGE_V5.12.2_V3.0.4");
			if (uiInfo != null) {
				// For the virtual page, the path is the files directory plus "/UI/", the package
				// id and the requested path. The file is used only if it exists and is not empty;
				// otherwise the bundled experience page is shown.
				String outPathString = getFilesDir().getAbsolutePath() + "/UI/" + uiInfo.getId() + data.getString(1);
				File file = new File(outPathString);
				// 检测体验页面是否存在，如果不存在则调用原版本进行展示
				if ((file != null && file.exists() && (file.length() != 0))) {
					loadWebUrl("file://" + outPathString);
				} else {
					loadWebUrl("file:///android_asset/www/devicePage/html/virtual_experience_page.html");
				}

				isInit = true;
			} else {
				loadWebUrl("file:///android_asset/www/devicePage/html/virtual_experience_page.html");
			}

		} else if ("RELEASE_VERSION".equals("LOCAL_VERSION")) {
			if (data.getString(0).equals("MEILINGSHOP") || data.getString(0).equals("MEILINGCOMMUNITY")) {
				loadWebUrl(data.getString(1));
			} else {
				loadWebUrl("file:///android_asset" + data.getString(1));
			}
		} else {
			// Shop and community entries carry a full URL in element 1 and load it directly. Every
			// other type goes through the UI-package path in initWebView.
			if (data.getString(0).equals("MEILINGSHOP") || data.getString(0).equals("MEILINGCOMMUNITY")) {
				loadWebUrl(data.getString(1));
			} else {
				// These three fields feed initWebView and the server request. For example,
				// ['HEALTHLIFEPAGES','/www/healthyLifePages/html/HealthyLife.html'] gives mType
				// HEALTHLIFEPAGES and mFileName as that path.
				mAction = "uipackage/manager/get/uipackagecom";
				mFileName = data.getString(1);
				mType = data.getString(0);
				initWebView();
			}
		}
	}


	private String mAction;
	private String mFileName;
	private String mType;

	public void initWebView() {
		// 加载设备页面URL
		loadCacheUi(mType,mFileName);
		// When the network status is OFF, the activity closes 100 ms later, even if a local page
		// was just loaded.
		if (NetworkStatus.OFF == NetworkStatusManager.getInstance().getNetworkStatus()) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			},100);
		}
		// The loading dialog only appears when no local copy could be shown.
		if (!isLoadLocalUI){
			showProgressDialog(getResources().getString(R.string.loading_control_ui));
			setCancelable();
		}
		requstDeviceUiInfo();
	}

	public void requstDeviceUiInfo() {
		RequestWrapper request = new RequestWrapper(RequestType.SUPERAPP);
		request.setAction(mAction);
		request.setParam("key", mType);
		HttpNetWork.getInstance().requestData(request, new RequestListener() {
			@Override
			public void onResponse(ResponseWrapper response) {
				Appservice data = response.getAppservice();
				// Code "1000" is the only success case. The package's MD5 becomes the UIPkgeInfo
				// id, and that id names the package directory under files/UI.
				if (data.getCode().equals("1000")) {
					UIPkgeInfo info = new UIPkgeInfo();
					info.setDevice(mType);
					info.setId(data.getData().getCode_md5());
					info.setUrl(data.getData().getUip_url());
					Log.v("loadUI LH", "服务器UI包Md5码:" + mFileName + ":" + info.getId());
					WebUiManager.getInstance().getUi(info, new WebUiManager.OnGetUiLisener() {

						@Override
						public void onGetUiLisener(String localPath) {
							// 加载UI成功,如果之前加载过UI 不用重新加载
							if (!isLoadLocalUI) {
								// Reloads from the fresh package only if no local page was shown
								// before, so a page already in use is not replaced mid-session.
								loadCacheUi(mType, mFileName);
							}
						}

						@Override
						public void onGetUiStatus(final WebUiManager.UIPKGSTATUS status, final int progress) {
							if (!isLoadLocalUI) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										int id = R.string.loading_control_ui;
										String tprogress = "";
										switch (status) {
											case COMMPLETE:
												id = R.string.complete_control_ui;
												break;
											case DOWNLOADING:
												id = R.string.up_control_ui;
												// Progress is appended only while downloading. For
												// example, DOWNLOADING at 42 shows the up_control_ui
												// text followed by ":42%".
												tprogress = ":" + progress + "%";
												break;
											case UNZIP:
												id = R.string.unzip_control_ui;
												break;
											default:
												break;
										}
										setProgressDialogText(getResources().getString(id) + tprogress);
									}
								});
							}
						}
					}, mFileName);
				} else {
					// A server reply other than "1000", or a failed request, falls back to the
					// bundled asset copy, but only if nothing local is showing yet.
					if (!isLoadLocalUI)loadLocalUrl(mFileName);
				}
			}

			@Override
			public void onErrorResponse() {
				if (!isLoadLocalUI)loadLocalUrl(mFileName);
			}
		});
	}

	private boolean isLoadLocalUI = false;

	private void loadLocalUrl(String fileName) {
		if (!isLoadLocalUI) {
			InputStream inputStream = null;
			try {
				// The stream is opened only to check that the asset exists; the leading slash is
				// dropped because asset paths are relative. A missing asset shows a toast and
				// closes the activity.
				inputStream = getAssets().open(fileName.substring(1, fileName.length()));
				loadWebUrl("file:///android_asset" + fileName);
			} catch (IOException e) {
				Toast.makeText(this, R.string.get_data_failure, Toast.LENGTH_LONG).show();
				finish();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	boolean isInit = false;

	@Override
	public void onProgressDismiss() {
		if (!initComplete) {
		}
		super.onProgressDismiss();
	}

	@Override
	public void onWebInit(JSONArray args, ToNativeBridge nativePlugin, CallbackContext callbackContext) {
		// Called when the page signals through the bridge that it is ready. Each object in args is
		// passed to MainBusiness with the bridge's current web view.
		initComplete = true;
		doNativeToWeb();
		dismissProgressDialog();
		for (int i = 0; i < args.length(); i++) {
			JSONObject jsonObj = getJsonAction(args, i);
			Log.d("onWebInit的数据", jsonObj.toString());
			business.onWebInit(jsonObj, nativePlugin.getCurrentwebView(), callbackContext);
		}
		super.onWebInit(args, nativePlugin, callbackContext);
	}

	public void loadCacheUi(String acmodel,String fileName) {
		UIPkgeInfo uiInfo = WebUiManager.getInstance().getCatchUi(acmodel);
		if (uiInfo != null) {
			Log.v("loadUI LH", "加载设备UI包Md5码:" + acmodel + ":" + uiInfo.getId());
			// Cached entries are checked in a fixed order: a zip file is unpacked first and then
			// loaded by id; otherwise an id alone loads files/UI/<id><fileName>; otherwise the
			// stored local path is loaded. If all three are empty, nothing loads and isLoadLocalUI
			// stays unchanged.
			if (!TextUtils.isEmpty(uiInfo.getZipFileString())) {
				WebUiManager.getInstance().unZipFile(uiInfo);
				String url = getFilesDir().getAbsolutePath() + "/UI/" + uiInfo.getId() + fileName;
				loadWebUrl("file://" + url);
				isLoadLocalUI = true;
			} else if (!TextUtils.isEmpty(uiInfo.getId())) {
				String url = getFilesDir().getAbsolutePath() + "/UI/" + uiInfo.getId() + fileName;
				loadWebUrl("file://" + url);
				isLoadLocalUI = true;
			} else if (!TextUtils.isEmpty(uiInfo.getLoaclPath())) {
				loadWebUrl("file://" + uiInfo.getLoaclPath());
				isLoadLocalUI = true;
			}

		} else {
			InputStream inputStream = null;
			try {
				inputStream = getAssets().open(fileName.substring(1, fileName.length()));
				loadWebUrl("file:///android_asset" + fileName);
				isLoadLocalUI = true;
			} catch (IOException e) {
				isLoadLocalUI = false;
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void loadWebUrl(String url) {
		myWebView.loadUrl(url);
		sysWebView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onJsonFromWeb(JSONArray args, CallbackContext callbackContext, ToNativeBridge nativePlugin) {
		Log.d("sendDataToNative的消息", args.toString());
		for (int i = 0; i < args.length(); i++) {
			JSONObject jsonObj = getJsonAction(args, i);
			try {
				// The callback of an ACTIVITY_PAGE_FORWARDING action is kept so that onResume can
				// report success when the user comes back to this activity. Every action, this one
				// included, is still passed to MainBusiness.
				if (jsonObj.getString("action").equals("ACTIVITY_PAGE_FORWARDING"))
					resumeCallback = callbackContext;
			} catch (JSONException e) {

				e.printStackTrace();
			}
			business.onJsonFromWeb(jsonObj, callbackContext, nativePlugin.getCurrentwebView());
		}
	}

	/**
	 * Returns the object at the index. If that element is a string that holds JSON, the array's
	 * text is rewritten and parsed again. For example, ["{\"a\":1}"] becomes [{"a":1}]. The result
	 * can be null if both attempts fail.
	 */
	private JSONObject getJsonAction(JSONArray args, int indext) {
		JSONObject jsonObj = null;
		try {
			jsonObj = args.getJSONObject(indext);
			return jsonObj;
		} catch (JSONException e) {
			try {
				String tt = args.toString();
				tt = tt.replace("[\"{", "[{");
				tt = tt.replace("}\"]", "}]");
				tt = tt.replace("\\\"", "\"");
				// Only the local copy of args is replaced, so the caller's array is not changed.
				args = new JSONArray(tt);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			e.printStackTrace();

		}
		try {
			jsonObj = args.getJSONObject(indext);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	private static final int CAPTURE_TAG = 1;

	/**
	 * Runs on the UI thread because the worker thread in onActivityResult calls it. A photo file
	 * that is still empty is reported as null, and a non-empty one as its file Uri.
	 */
	public void callBack() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
				File photo = new File(mTakePhotoPath);
				uploadMessage.onReceiveValue(photo.length() == 0 ? null : new Uri[]{Uri.fromFile(photo)});
				uploadMessage = null;
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 选择图片触发
			if (requestCode == REQUEST_SELECT_FILE && resultCode == RESULT_OK) {
				if (uploadMessage == null) {
					return;
				}
				uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
				uploadMessage = null;
			} else if (requestCode == CAPTURE_TAG && resultCode == RESULT_OK) {
				// The camera file can still be empty when the result arrives. A worker thread
				// polls its length, so the UI thread never sleeps, and then calls callBack.
				showProgressDialog();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The wait ends after 5 s: a camera that returns OK has written the photo by
						// then, and a file still empty is answered with null, as a cancel is.
						long length = new File(mTakePhotoPath).length();
						int waited = 0;
						while (length == 0 && waited++ < 5) {
							length = new File(mTakePhotoPath).length();
							SystemClock.sleep(1000);
						}
						callBack();
					}
				}).start();
			} else {
				// Any other canceled result clears both callbacks with null. This covers backing
				// out of the camera or the picker.
				if (resultCode == RESULT_CANCELED) {
					if (uploadMessage != null) {
						uploadMessage.onReceiveValue(null);
						uploadMessage = null;
					}
					if (mUploadMessage != null) {
						mUploadMessage.onReceiveValue(null);
						mUploadMessage = null;
					}
				}
			}
			isLauch = false;
		} else {
			if (requestCode == FILECHOOSER_RESULTCODE) {
				if (null == mUploadMessage) {
					return;
				}
				// Below Lollipop, only the single-Uri picker result is handled. A canceled pick or
				// an intent with no data answers null.
				Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
				isLauch = false;
			}
		}
		// 回调给混合模式
		business.onActivityResult(requestCode, resultCode, intent);

		super.onActivityResult(requestCode, resultCode, intent);
	}

	private boolean isLauch;

	@Override
	protected void onResume() {
		super.onResume();
		// Tells the page, through the stored ACTIVITY_PAGE_FORWARDING callback, that this activity
		// is in the foreground again.
		if (resumeCallback != null) {
			resumeCallback.success();
		}

	}

	@Override
	public void onDestroy() {
		// MainBusiness is shut down before the web view is torn down.
		business.onDestroy();
		if (myWebView != null) {
			// Runs the page's requireBack() function before the view and engine are released.
			myWebView.loadUrl("javascript:" + "requireBack()");
			myWebView.clearHistory();
			myWebView = null;
		}
		if (webEngine != null) {
			webEngine.destroy();
			webEngine = null;
		}

		super.onDestroy();
	}

	/**
	 * 从健康档案页面回退时跳转到健康生活页面
	 */
	@Override
	public void onBackPressed() {
		// The check uses the page path from init, not the URL currently shown. The "data" extra
		// and NATIVE_TO_JS_DATA carry the same array, which the new instance reads through init
		// and doNativeToWeb.
		if (LocalPageUrl.contains("www/healthyLifePages/html/Health_record.html")) {
			Log.i("LocalWebActivity", "从健康档案界面跳转到珍玉食界面");
			Intent intent = new Intent(this, LocalWebActivity.class);
			intent.putExtra("data", "['HEALTHLIFEPAGES','/www/healthyLifePages/html/HealthyLife.html']");
			intent.putExtra("NATIVE_TO_JS_TYPE", "PAGE_LOCAL_WEB");
			intent.putExtra("NATIVE_TO_JS_DATA", "['HEALTHLIFEPAGES','/www/healthyLifePages/html/HealthyLife.html']");
			this.startActivity(intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}

}
