/*
 * Hosts a Cordova web view inside a fragment and pushes data and JavaScript calls into the page it
 * shows. onCreateView inflates a SystemWebView, wraps it in a CordovaWebViewImpl configured from
 * config.xml, and then loads any URL that was requested before the view existed. initWebView shows
 * a cached or bundled UI at once, then asks the server for the current UI package and hands it to
 * WebUiManager, showing download and unzip progress in the loading text. Food data from
 * WisdomlifeNetwork is turned into JSON and sent to the page through sendDataToWeb. Activity
 * results go back to the plugin that started the activity, through activityResultCallback, which
 * the inner CordovaContext sets.
 */
package com.syvovio.superapp.webview;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.wisdomlife.adapter.PoolFoodData;
import com.syvovio.superapp.wisdomlife.bean.FoodListData;
import com.syvovio.superapp.wisdomlife.bean.MangerFoodBean;
import com.syvovio.superapp.wisdomlife.network.WisdomlifeNetwork;
import com.syvovio.superapp.uimanager.WebUiManager;
import com.syvovio.superapp.uimanager.ippsdkmanager.UIPkgeInfo;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class CordovaFragment extends Fragment {
	/**
	 * Plugin that receives onActivityResult; set by CordovaContext.startActivityForResult or
	 * setActivityResultCallback.
	 */
	protected CordovaPlugin activityResultCallback = null;
	/**
	 * Copy of keepRunning saved when a plugin starts an activity for a result.
	 */
	protected boolean activityResultKeepRunning;
	/**
	 * Created only when still null in onCreateView, so the same instance is kept when the view is
	 * recreated; CordovaContext forwards permission calls to it.
	 */
	protected CordovaInterfaceImpl cordovaInterface;
	ArrayList<MangerFoodBean> recipeList;
	/**
	 * Created on the first InitFoodList call, so the status listener built there is the one kept
	 * afterwards.
	 */
	private WisdomlifeNetwork requests;
	/**
	 * Pool handed to plugins through CordovaContext.getThreadPool.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();
	CordovaWebView myWebView;
	protected boolean keepRunning = true;
	/**
	 * Incremented on a successful response and set back to 0 at the end of each handled callback;
	 * InitFoodList sends a request only while it is below the list size.
	 */
	private int requestTimes = 0;
	SystemWebView sysWebView;
	TextView textTitle;
	boolean isInit = false;
	WebUiManager uiManager;
	/**
	 * Last URL passed to loadWebUrl, kept so onCreateView can load it once the web view exists.
	 */
	String url;

	@Override
	public void onResume() {
		super.onResume();
		// Asks the page to refresh its data on every resume; does nothing before onCreateView has
		// built the web view.
		reFreshHomeData();
	}

	public void reFreshHomeData() {
		if (myWebView != null) {
			myWebView.loadUrl("javascript:refreshWebData()");
		}
	}

	public void sendDataToWeb(final String json) {
		// Posted to the view's thread because loadUrl must run on the UI thread; sysWebView is set
		// in onCreateView, so this must not be called before it.
		sysWebView.post(new Runnable() {

			@Override
			public void run() {
				// 转义后放入JS单引号字符串
				String escaped = json == null ? null
						: json.replace("\\", "\\\\").replace("'", "\\'");
				myWebView.loadUrl("javascript:DataTransport.onJSONfromNative('"
						+ escaped + "')");
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("cordovafragment_life______", "_____onCreateView");
		// The cloned inflater uses a CordovaContext, so views built from the layout get a context
		// that is also a CordovaInterface.
		LayoutInflater pinflater = inflater
				.cloneInContext(new CordovaContext(getActivity()));
		final View view = pinflater.inflate(R.layout.fragment_decive, container,
				false);
		// Reads the app's config.xml; its plugin entries and preferences configure the web view
		// below.
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(getActivity());
		textTitle = (TextView) view.findViewById(R.id.loadingText);
		if (cordovaInterface == null) {
			cordovaInterface = new CordovaInterfaceImpl((AppCompatActivity) this.getActivity()) {
				public Object onMessage(String id, Object data) {
					// Plugins can register listeners to receive these events.
					return super.onMessage(id, data);
				}
			};

		}
		sysWebView = (SystemWebView) view.findViewById(R.id.webView1);
		// Wraps the layout's SystemWebView; init must run before any loadUrl call on it.
		myWebView = new CordovaWebViewImpl(new SystemWebViewEngine(sysWebView));

		myWebView.init(cordovaInterface, parser.getPluginEntries(),
				parser.getPreferences());

		// Loads a URL that was requested before the view existed.
		if (url != null)
			loadWebUrl(url);

		return view;
	}

	public void loadWebUrl(String url) {
		// Stored even when the view is not built yet; the web view is shown and the loading text
		// hidden only once myWebView exists.
		this.url = url;
		if (myWebView != null) {
			myWebView.loadUrl(url);
			sysWebView.setVisibility(View.VISIBLE);
			textTitle.setVisibility(View.GONE);
		}
	}

	public CordovaWebView getWebView() {
		return myWebView;
	}

	/**
	 * 手动调用刷新数据
	 */
	public void reFreshOnNetStatusChanged() {
		if (myWebView != null) {
			myWebView.loadUrl("javascript:getData()");
		}
	}

	/**
	 * lists must not be null. Builds the network helper once; its listener packs the box counts
	 * and the stored food list into FoodListData, then sends it as JSON to the page on code 1,
	 * while code 2 only resets the counter.
	 */
	public void InitFoodList(final List<String> lists) {
		Log.d("初始化", "获得单列requests是否为空：" + (requests == null));

		if (requests == null)

		{

			requests = WisdomlifeNetwork
					.getNewInstance(new WisdomlifeNetwork.OnStatusDateListener() {

						@Override
						public void back(int code, PoolFoodData data) {
							Log.d("初始化", "请求回调");
							if (code == 1) {
								requestTimes++;
								ArrayList<MangerFoodBean> foods = new ArrayList<MangerFoodBean>();
								String boxCount = String.valueOf(data
										.getEag_BOXCount());
								String each_boxCount = String.valueOf(data
										.getOneEag_BOXcount());
								// Counts are stored as strings, e.g. 3 and 12 become boxCount "3"
								// and eachBox "12".
								HashMap<String, String> eagBox = new HashMap<String, String>();
								eagBox.put("boxCount", boxCount);
								eagBox.put("eachBox", each_boxCount);
								ArrayList<MangerFoodBean> recipe = data
										.getStorgfoodlist();
								FoodListData datas = new FoodListData();
								datas.setEagBox(eagBox);
								datas.setRecipe(recipe);
								String requestData = JsonUtil.toJson(datas);
								String array = JsonUtil.toJson(lists);
								Log.d("BACKLIST", requestData + "         "
										+ array);
								sendDataToWeb(requestData);
								requestTimes = 0;

							} else if (code == 2) {
								Log.d("初始化", "请求失败");
								requestTimes = 0;

							}

						}

					});
		}
		// Only the first entry is requested, and only for a non-empty list with requestTimes below
		// its size; requestTimes returns to 0 after each callback, so a non-empty list normally
		// passes.
		if (lists.size() != 0 && requestTimes < (lists.size())) {
			requests.getforStorefood(lists.get(0), 0, 5).sendAllRequest();
			Log.d("初始化", "执行请求_lists.size:" + lists.size() + "           requestTimes:"
					+ requestTimes);
		}

	}

	public void reFreshWeb() {
		if (myWebView != null) {
			myWebView.loadUrl("javascript:unLogin()");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("cordovafragment_life", "---------onDestroy");
		// Releases the Cordova web view and its plugins along with the fragment.
		if (myWebView != null) {
			myWebView.handleDestroy();
		}
	}

	/**
	 * Activity context that also serves as the CordovaInterface for inflated views, starting
	 * result-returning activities through the fragment and forwarding permission checks to
	 * cordovaInterface.
	 */
	private class CordovaContext extends ContextWrapper implements
			CordovaInterface {
		public CordovaContext(Context base) {
			super(base);
		}

		@Override
		public void startActivityForResult(CordovaPlugin command, Intent intent,
				int requestCode) {
			Log.d("cordovafragment_life", "---------onstartfor ");
			CordovaFragment.this.activityResultCallback = command;
			// Saves the current flag before a plugin's result-returning activity turns it off.
			CordovaFragment.this.activityResultKeepRunning = CordovaFragment.this.keepRunning;
			// If multitasking turned on, then disable it for activities that
			// return results
			if (command != null) {
				CordovaFragment.this.keepRunning = false;
			}

			// Start activity
			CordovaFragment.this.startActivityForResult(intent, requestCode);
		}

		@Override
		public void setActivityResultCallback(CordovaPlugin plugin) {
			CordovaFragment.this.activityResultCallback = plugin;
		}

		@Override
		public AppCompatActivity getActivity() {
			return (AppCompatActivity) CordovaFragment.this.getActivity();
		}

		@Override
		public Context getContext() {
			return CordovaFragment.this.getActivity();
		}

		@Override
		public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
			// Uses cordovaInterface, which onCreateView assigns right after inflation and before
			// the web view's plugins are set up.
			cordovaInterface.requestPermission(plugin, requestCode, permission);
		}

		@Override
		public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
			cordovaInterface.requestPermissions(plugin, requestCode, permissions);
		}

		@Override
		public boolean hasPermission(String permission) {
			return cordovaInterface.hasPermission(permission);
		}

		@Override
		public Object onMessage(String id, Object data) {
			// Returns null without handling the message; the web view itself was initialized with
			// cordovaInterface, whose onMessage receives its messages.
			return null;
		}

		@Override
		public ExecutorService getThreadPool() {
			return CordovaFragment.this.threadPool;
		}

	}

	/**
	 * Shows a cached or bundled UI first, then requests the UI package for type; on code "1000"
	 * passes the returned md5 and URL to WebUiManager.getUi, and on any other code or a network
	 * error loads the cached UI again.
	 */
	public void initWebView(String action, final String fileName, final String type) {
		loadCacheUi(type, fileName);
		RequestWrapper request = new RequestWrapper(RequestType.SUPERAPP);
		request.setAction(action);
		request.setParam("key", type);
		HttpNetWork.getInstance().requestData(request, new RequestListener() {

			@Override
			public void onResponse(final ResponseWrapper response) {
				Appservice data = response.getAppservice();
				if (data.getCode().equals("1000")) {
					// 得到请求的UIde数据
					UIPkgeInfo uiPkgeInfo = new UIPkgeInfo();
					uiPkgeInfo.setDevice(type);
					uiPkgeInfo.setId(data.getData().getCode_md5());

					uiPkgeInfo.setUrl(data.getData().getUip_url());
					Log.v("loadUI LH", "服务器UI包Md5码:" + fileName + ":"
							+ uiPkgeInfo.getId());

					WebUiManager.getInstance().getUi(uiPkgeInfo,
							new WebUiManager.OnGetUiLisener() {

								@Override
								public void onGetUiLisener(String localPath) {

								}

								@Override
								public void onGetUiStatus(
										final WebUiManager.UIPKGSTATUS status,
										final int progress) {

									// 只更新本应用的UI

									Activity act = getActivity();
									// Progress may arrive after the fragment is detached, so the
									// text is updated only while an activity is present.
									if (act != null) {
										ActivityManager am = (ActivityManager) act
												.getSystemService(Context.ACTIVITY_SERVICE);
										ActivityManager.RunningTaskInfo info = am
												.getRunningTasks(1).get(0);

										// 包名
										String packageName = info.topActivity
												.getPackageName();
										// Progress is shown only when the top task's activity
										// belongs to this app's package, or its package is null.
										if (packageName == null
												|| packageName
														.equals("com.syvovio.ssc.cookbook"))
											act.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													// Loading is the default label; while downloading,
													// progress 42 shows the up_control_ui string
													// followed by ":42%".
													int id = R.string.loading_control_ui;
													String tprogress = "";

													switch (status) {
													case COMMPLETE:
														id = R.string.complete_control_ui;
														break;
													case DOWNLOADING:
														id = R.string.up_control_ui;
														tprogress = ":"
																+ progress
																+ "%";
														break;
													case UNZIP:
														id = R.string.unzip_control_ui;
														break;
													default:
														break;
													}

													textTitle.setText(getResources()
															.getString(id)
															+ tprogress);

												}
											});
									}

								}
							}, fileName);

				} else {
					loadCacheUi(type, fileName);
				}
			}

			@Override
			public void onErrorResponse() {
				loadCacheUi(type, fileName);
			}
		});
	}

	/**
	 * 加载本地ui，本地如果没有，就加载备用
	 * 
	 * @param acmodel
	 * @param fileName
	 */
	public void loadCacheUi(String acmodel, String fileName) {
		UIPkgeInfo uiPkgeInfo = WebUiManager.getInstance().getCatchUi(acmodel);
		if (uiPkgeInfo == null
				|| TextUtils.isEmpty(uiPkgeInfo.getLoaclPath())) {
			loadWebUrl("file:///android_asset" + fileName);
		} else {

			if (uiPkgeInfo != null) {

				Log.v("loadUI LH", "加载UI包Md5码:" + fileName + ":"
						+ uiPkgeInfo.getId());

				// A non-empty zip string means the package is extracted before its local path is
				// loaded.
				if (!TextUtils.isEmpty(uiPkgeInfo.getZipFileString())) {
					WebUiManager.getInstance().unZipFile(uiPkgeInfo);
				}
				loadWebUrl("file://" + uiPkgeInfo.getLoaclPath());

			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Forwards the result to the plugin registered when the activity was started.
		CordovaPlugin callback = this.activityResultCallback;
		if (callback != null) {
			callback.onActivityResult(requestCode, resultCode, intent);
		}
	}
}
