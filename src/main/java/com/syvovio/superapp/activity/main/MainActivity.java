/*
 * Hosts the app's main screen: four tab pages in a ViewPager (three CordovaFragment web pages and
 * a personalFragment_new), kept in step with a bottom NestRadioGroup. Tab taps move the pager, and
 * page changes check the matching radio button, so the two stay in sync without looping.
 * itemCountHistory records the selected tab, and Hostat uses it to pair pageview start and end
 * calls across tab switches, resume/pause and login changes. onCreate starts the IPP server,
 * broadcast receivers, MQTT alert handling, push-account binding and a splash image that hides
 * after five seconds. onDestroy releases these.
 */
package com.syvovio.superapp.activity.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.hostat.Hostat;
import com.syvovio.ippservice.IppCoreService;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.MatchDeviceUtil;
import com.syvovio.superapp.activity.msgcenter.DeviceMessageReceiver;
import com.syvovio.superapp.activity.msgcenter.NotificationService;
import com.syvovio.superapp.bee.wisdomlife.MangerFoodBean;
import com.syvovio.superapp.gesture.common.AppUtil;
import com.syvovio.superapp.location.AcPowerRunnable;
import com.syvovio.superapp.location.ReserveService;
import com.syvovio.superapp.location.TimeCountDown;
import com.syvovio.superapp.recipe.DeviceListActivity;
import com.syvovio.superapp.remoteui.WebNativeUtility;
import com.syvovio.superapp.upgrade.UpdateService;
import com.syvovio.superapp.usercenter.OnLoginLisener;
import com.syvovio.superapp.usercenter.ScanDialog;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.webview.CordovaFragment;
import com.syvovio.superapp.webview.plugin.tonativebridge.ToNativeBridge;
import com.syvovio.superapp.widget.MainViewPager;
import com.syvovio.superapp.widget.NestRadioGroup;
import com.loopj.android.http.MobileAgent;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.imageview.NetImageView;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.utility.Service;
import com.pelmevia.device.DeviceAalertListener;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.softap.IPPConnectListener;
import com.pelmevia.xmpp.util.JsonHelper;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.Config;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面处理类
 */
public class MainActivity extends BaseActivity implements
		NestRadioGroup.OnCheckedChangeListener {
	public static boolean test = false;
	/**
	 * Tab indices. They must match the order in which InitViewPager adds fragments to
	 * fragmentList. onPageSelected switches on the same values as the literals 0 to 3.
	 */
	private static final int MAIN_HOME = 0;
	private static final int MAIN_DEVICE = 1;
	private static final int MAIN_FIND = 2;
	private static final int MAIN_MY = 3;

	/**
	 * Request code that refreshRFIDData passes to startActivityForResult when it opens
	 * DeviceListActivity.
	 */
	public static final int MAINACTIVITY_RES = 14;
	private ImageView over_img;
	/**
	 * Splash image laid over the screen. getStartPage fills it, and handler message 1 hides it.
	 */
	private NetImageView img_start;
	NestRadioGroup main_tab_RadioGroup;
	private RadioButton main_home_btn, main_device_btn, main_find_btn,
			main_my_btn;
	private MainViewPager main_viewPager;
	/**
	 * Pager contents in tab order: home, device, find, my.
	 */
	private ArrayList<Fragment> fragmentList;

	CordovaFragment homeFragment;

	CordovaFragment deviceFragment;

	Fragment myFragment;

	CordovaFragment findFragment;
	BroadcastReceiver msgComingReceiver;
	MatchDeviceUtil bindDevice;
	ArrayList<MangerFoodBean> recipeList;
	/**
	 * Set to true for two seconds after a back press that cannot be handled by the home WebView. A
	 * second press inside that window exits.
	 */
	private boolean isExit = false;
	/**
	 * Same object as homeFragment (adapter item 0). onKeyDown checks only this WebView's history.
	 */
	private CordovaFragment cordova;
	/**
	 * Receives the "DMfromAcfault" and "DMfromH5" actions registered in initBroadcast, including
	 * the broadcast sent by sendMessageToMsgCenter.
	 */
	DeviceMessageReceiver deviceMessageReceiver = new DeviceMessageReceiver();
	MainBusiness business;
	Drawable drawtop, drawtop2, drawtop3, drawtop4;
	private boolean canGoback;


	/**
	 * Index of the tab last recorded by onPageSelected. It starts at 0 (home), and Hostat page
	 * names are chosen from it.
	 */
	public int getItemCountHistory() {
		return itemCountHistory;
	}

	/**
	 * While the flag is true, onResume and onPause skip their pageview calls. Every call also asks
	 * the home page to reload its data, if that fragment exists.
	 */
	public void setLoginDialogShow(boolean b) {
		isLoginDialogShow = b;
		if(homeFragment != null) {
			homeFragment.reFreshHomeData();
		}
	}

	/**
	 * When true, the next login state change (after the first) skips its pageview start and clears
	 * this flag, so a start already logged elsewhere is not logged twice.
	 */
	public void setHasCalledPageStart(boolean b) {
		hasCalledPageStart = b;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate, and requestWindowFeature runs before
		// setContentView, because Android reads both when the window and views are created.
		setTheme(R.style.activityTheme);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragments);
		// init must run before getInstance. bindDevice must be built before MainBusiness, which
		// receives it.
		DeviceListManager.init(this);
		DeviceListManager.getInstance().initRegisterListener();
		// Once the service binds, ippconnectListener stores the core service on the application
		// object.
		ippManager.startIPPServer(this, ippconnectListener);
		ippManager.getIppDevice().setEventReportListener(
				SuperApplictacion.mOperation);
		initBroadcast();
		InitView();
		InitViewPager(savedInstanceState);
		initListener();
		initXGPushTools();
		bindDevice = new MatchDeviceUtil(MainActivity.this);
		business = new MainBusiness(MainActivity.this, bindDevice);
		MqttManager.getMqttManager().setDeviceAlertListener(deviceAalertListener);
		initConfigure();
		getStartPage();
		// Hides the splash after 5000 ms, whether or not the remote picture has loaded.
		handler.sendEmptyMessageDelayed(1, 5000);
		Hostat.getInstance(this).logEvent("app", "start_event");
	}

	/**
	 * Reads the app's versionName for MobileAgent.appStart. If the package lookup fails, the
	 * version stays an empty string and appStart is still called.
	 */
	private void initConfigure() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		String version = "";
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		MobileAgent.appStart(this.getApplicationContext(),
				getString(R.string.data_collection_null_data), version,
				Build.VERSION.RELEASE,
				getString(R.string.data_collection_start_app_manual));
	}

	/**
	 * Posts an empty JSON body to the start-page endpoint. A "code" of "1000" with a non-empty
	 * pic_url loads that picture. An empty pic_url, a parse exception or a network error shows the
	 * bundled splash_new drawable. Any other code leaves img_start unchanged.
	 */
	private void getStartPage() {
		String url = Service.APP_SERVER_BASE + "consgetpage/getStartpage/v1";
		JSONObject data = new JSONObject();
		HttpNetWork.getInstance().requestData(url, data,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("code").equals("1000")) {
								String pic_url = response.getJSONObject("data")
										.getString("pic_url");
								if (!TextUtils.isEmpty(pic_url)) {
									img_start.loadImageNoLoadingImage(pic_url);
								} else {
									img_start.setBackgroundResource(R.drawable.splash_new);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							img_start.setBackgroundResource(R.drawable.splash_new);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						img_start.setBackgroundResource(R.drawable.splash_new);
					}
				});
	}

	/**
	 * True until the first login status change reaches initListener's callback. That first change
	 * never logs a pageview start.
	 */
	private boolean isFirstStart = true;

	public boolean isFirstStart() {
		return isFirstStart;
	}

	private int itemCountHistory = 0;
	private boolean isLoginDialogShow = false;
	private boolean hasCalledPageStart = false;
	/**
	 * Created on the main thread, so messages run there and can touch views. Only what == 1 does
	 * anything.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				img_start.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Keeps the binder only when it is an IppCoreBinder. A disconnect does nothing, so the stored
	 * service is not cleared here.
	 */
	private IPPConnectListener ippconnectListener = new IPPConnectListener() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (service instanceof IppCoreService.IppCoreBinder) {
				SuperApplictacion.get().mBinder = ((IppCoreService.IppCoreBinder) service)
						.getService();
			}

		}
	};

	/**
	 * Handles only AIRCONDITION alerts. The body must parse as JSON with string fields msgtype,
	 * value and devtype. devtype must equal the given literal, and any parse failure drops the
	 * alert. Recognised alerts are written to the message center and shown in a dialog.
	 */
	DeviceAalertListener deviceAalertListener = new DeviceAalertListener() {

		@Override
		public void onDeviceAlert(String deviceSN, DeviceCategory deviceType,
				String body) {
			switch (deviceType) {
			// 空调报警消息，写入消息中心并弹出提示
			case AIRCONDITION:
				JSONObject jObj = JsonHelper.loadJSON(body);
				String showMsg = "";
				String msgTitle = "";
				if (jObj != null) {
					String msgtype = "";
					int value = 0;
					try {
						msgtype = jObj.getString("msgtype");
						// value is the parsed field plus one. For example, "value":"0" gives 1,
						// which the air-clean branch maps to the light-pollution text. A
						// non-numeric value throws and drops the alert.
						value = Integer.parseInt(jObj.getString("value")) + 1;
						String devType = jObj.getString("devtype");
						if (devType == null) {
							return;
						}
						if (!devType.equalsIgnoreCase("1281")) {
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					// 儿童监护
					if (msgtype.contains("rechildenprotect")) {
						showMsg = getResources().getString(
								R.string.rechildenprotect);
						msgTitle = "儿童监护";
					}
					// 滤网监测
					else if (msgtype.equals("restrainer")) {
						showMsg = getResources().getString(R.string.restrainer);
						msgTitle = "滤网监测";
					}
					// 空气清洁
					else if (msgtype.equals("reautoairfresh")) {
						String str = getResources().getString(
								R.string.air_refresh);
						msgTitle = "空气清洁";
						// Only values 1 to 4 (raw 0 to 3) choose a pollution level, each joined to
						// the air-refresh text with a comma. Any other value returns silently.
						if (value == 1) {
							showMsg = getResources().getString(
									R.string.light_pollution)
									+ "," + str;
						} else if (value == 2) {
							showMsg = getResources().getString(
									R.string.moderate_pollution)
									+ "," + str;
						} else if (value == 3) {
							showMsg = getResources().getString(
									R.string.server_pollution)
									+ "," + str;
						} else if (value == 4) {
							showMsg = getResources().getString(
									R.string.serious_pollution)
									+ "," + str;
						} else {
							return;
						}
					} else {
						return;
					}

					if (!showMsg.isEmpty()) {
						sendMessageToMsgCenter(showMsg, msgTitle, deviceSN);
					}
					// The dialog is attached to getTopActivity rather than this activity, so it
					// appears over whichever screen is in front. Its button dismisses the dialog
					// held in DialogUtil.lg.
					DialogUtil
							.scanDialog(
									getTopActivity(),
									showMsg,
									"确认",
									new ScanDialog.OnbtnClickListener() {

										@Override
										public void sendMessage(boolean backFlag) {
											DialogUtil.lg.dismiss();
										}
									});
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Builds a message-center record with the current time in milliseconds as messageId and
	 * messageType 1. It is broadcast as action "DMfromH5", which deviceMessageReceiver is
	 * registered for. On a JSONException the fields put so far are still sent.
	 */
	public void sendMessageToMsgCenter(String showMsg, String msgTitle, String sn) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("messageId", new Date().getTime());
			jo.put("deviceSn", sn);
			jo.put("messageType", 1);
			jo.put("messagenContent", showMsg);// MsgContent
			jo.put("messageTitle", msgTitle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.putExtra("message", jo.toString());
		intent.setAction("DMfromH5");
		sendBroadcast(intent);
	}

	/**
	 * Registers two receivers. From API 33 (TIRAMISU) they are registered RECEIVER_NOT_EXPORTED,
	 * so only broadcasts from inside the app reach them. Both are unregistered in onDestroy, which
	 * must stay in step with these registrations.
	 */
	void initBroadcast() {
		msgComingReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action == null) {
					return;
				}
				if (action.equalsIgnoreCase("MESSAGE_SHOW_ACTION")) {
					ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					String currentActivity = am.getRunningTasks(1).get(0).topActivity
							.getClassName();
					// Shows the new-message dot on the bottom tab and the personal page.
					getMsg();
				} else if (action
						.equals("com.syvovio.ssc.cookbook.HAS_NEW_VERSION")) {
					ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					String currentActivity = am.getRunningTasks(1).get(0).topActivity
							.getClassName();
					// The update prompt is flagged only when the top activity of the task has the
					// same class as the receiving context, so the red dot is set while this screen
					// is in front.
					if (currentActivity.equals(((Activity) context)
							.getComponentName().getClassName())) {
						needUpdata();
					}

				} else if (action
						.equalsIgnoreCase("ACCOUNT_CONFLICT_LOGOUT")) {
					String title = getString(R.string.connection_conflict);
					String b1 = getString(R.string.confirm);
					DialogUtil.showNeedUpgradeDialog(MainActivity.this,
							title, b1, null, null, null);
					// Resets the double-back-exit state and jumps to the personal tab after the
					// account-conflict dialog is shown.
					isExit = false;
					main_viewPager.setCurrentItem(MAIN_MY);
				} else if (action.equals("q23123123")) {
					// The remaining action opens the login screen, tagged with the device-list
					// page name.
					UserCenter.getInstance().showLogin(MainActivity.this,
							"mainDeviceList_page");
				}
			}

		};
		NotificationService.getInstance(MainActivity.this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("MESSAGE_SHOW_ACTION");
		filter.addAction("com.syvovio.ssc.cookbook.HAS_NEW_VERSION");
		filter.addAction("ACCOUNT_CONFLICT_LOGOUT");
		filter.addAction("q23123123");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(msgComingReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(msgComingReceiver, filter);
		}
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("DMfromAcfault");
		filter2.addAction("DMfromH5");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(deviceMessageReceiver, filter2, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(deviceMessageReceiver,filter2);
		}
	}

	/**
	 * Enables push debug logging and registers a login listener. On ON_LIEN it binds the push
	 * account to the user's cid. On OFF_LINE it deletes the cid saved by the last ON_LIEN in this
	 * listener, which is null if none was seen.
	 */
	private void initXGPushTools() {
		XGPushConfig.enableDebug(this, true);
		UserCenter.getInstance().registerLoginListener(new OnLoginLisener() {
			private String mCid;

			@Override
			public void onLoginStatusChange(UserCenter.STATUS status) {
				final Context context = MainActivity.this.getApplicationContext();
				Intent intent = new Intent();

				switch (status) {
				case ON_LIEN:
					mCid = UserCenter.getInstance().getUserInfo().getCid();
					XGPushManager.bindAccount(context, mCid, new XGIOperateCallback() {
						@Override
						public void onSuccess(Object o, int i) {
							Log.d("信鸽", "信鸽注册成功:" + i);
						}

						@Override
						public void onFail(Object o, int i, String s) {
							Log.d("信鸽", "信鸽注册失败:" + s);
						}
					});
					break;
				case OFF_LINE:
					// Logging out also reloads the find page's web content.
					findFragment.reFreshWeb();
					XGPushManager.delAccount(context, mCid, new XGIOperateCallback() {
						@Override
						public void onSuccess(Object o, int i) {
							Log.d("信鸽", "信鸽反注册成功");
						}

						@Override
						public void onFail(Object o, int i, String s) {
							Log.d("信鸽", "信鸽反注册失败");
							// If the account cannot be deleted, push is registered with the "*"
							// account and then unregistered entirely.
							XGPushManager.registerPush(context,"*");
							XGPushManager.unregisterPush(context);
						}
					});
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The "action" extra defaults to 0. 112 selects the device tab, 113 the find tab, and any
		// other value keeps the current tab.
		if (intent.getIntExtra("action", 0) == 112) {
			main_viewPager.setCurrentItem(MAIN_DEVICE);
		}
		if (intent.getIntExtra("action", 0) == 113) {
			main_viewPager.setCurrentItem(MAIN_FIND);
		}

	}

	/**
	 * 界面绑定
	 */
	public void InitView() {
		main_tab_RadioGroup = (NestRadioGroup) findViewById(R.id.main_RadioGroup);
		main_home_btn = (RadioButton) findViewById(R.id.main_home_btn);
		// Home starts checked to match the pager's initial MAIN_HOME page.
		main_home_btn.setChecked(true);
		main_device_btn = (RadioButton) findViewById(R.id.main_device_btn);
		main_find_btn = (RadioButton) findViewById(R.id.main_find_btn);
		main_my_btn = (RadioButton) findViewById(R.id.main_my_btn);
		main_tab_RadioGroup.setOnCheckedChangeListener(this);

		over_img = (ImageView) findViewById(R.id.over_img);
		img_start = (NetImageView) findViewById(R.id.img_start);
		TestTag = (TextView) findViewById(R.id.test_targ);
		if ("RELEASE_VERSION".equals("RELEASE_VERSION")) {
			TestTag.setVisibility(View.GONE);
		} else {
			TestTag.setVisibility(View.VISIBLE);
		}
	}

	private TextView TestTag;

	/**
	 * 尺寸设置
	 */
	public void setButton() {

		Resources res = this.getResources();
		float scale = res.getDisplayMetrics().density;

		// Converts 22 dp to pixels, rounded. For example, density 3.0 gives 22 × 3 + 0.5 = 66.5,
		// which truncates to 66 px for each tab icon.
		int px = (int) (22 * scale + 0.5f);
		drawtop = res.getDrawable(R.drawable.main_home);
		drawtop.setBounds(0, 0, px, px);
		main_home_btn.setCompoundDrawables(null, drawtop, null, null);
		drawtop2 = res.getDrawable(R.drawable.main_device);
		drawtop2.setBounds(0, 0, px, px);
		main_device_btn.setCompoundDrawables(null, drawtop2, null, null);
		drawtop3 = res.getDrawable(R.drawable.main_find);
		drawtop3.setBounds(0, 0, px, px);
		main_find_btn.setCompoundDrawables(null, drawtop3, null, null);
		drawtop4 = res.getDrawable(R.drawable.main_my);
		drawtop4.setBounds(0, 0, px, px);
		main_my_btn.setCompoundDrawables(null, drawtop4, null, null);
	}

	/**
	 * fragment处理
	 */
	public void InitViewPager(Bundle savedInstanceState) {
		main_viewPager = (MainViewPager) findViewById(R.id.main_ViewPager);
		// A limit of 3 keeps the current page plus three others alive, so all four tabs, and their
		// WebViews, survive swiping.
		main_viewPager.setOffscreenPageLimit(3);

		fragmentList = new ArrayList<Fragment>();
		// After recreation the FragmentManager already holds restored fragments. Each list
		// position is reused only if it has the expected type for that tab. If getFragments
		// returns null, fresh fragments are made.
		if (savedInstanceState != null) {
			FragmentManager fm = getSupportFragmentManager();
			List<Fragment> flist = fm.getFragments();
			if (flist != null) {
				for (int i = 0; i < flist.size(); i++) {
					if (i == MAIN_HOME && flist.get(MAIN_HOME) instanceof CordovaFragment) {
						homeFragment = (CordovaFragment) flist.get(MAIN_HOME);
					} else if (i == MAIN_DEVICE && flist.get(MAIN_DEVICE) instanceof CordovaFragment) {
						deviceFragment = (CordovaFragment) flist.get(MAIN_DEVICE);
					} else if (i == MAIN_FIND && flist.get(MAIN_FIND) instanceof CordovaFragment) {
						findFragment = (CordovaFragment) flist.get(MAIN_FIND);
					} else if (i == MAIN_MY && flist.get(MAIN_MY) instanceof personalFragment_new) {
						myFragment = (personalFragment_new) flist.get(MAIN_MY);
					}
				}
			} else {
				homeFragment = new CordovaFragment();
				deviceFragment = new CordovaFragment();
				findFragment = new CordovaFragment();
				myFragment = new personalFragment_new();
			}
		} else {
			homeFragment = new CordovaFragment();
			deviceFragment = new CordovaFragment();
			findFragment = new CordovaFragment();
			myFragment = new personalFragment_new();
		}

		// Insertion order fixes pager positions and must match MAIN_HOME, MAIN_DEVICE, MAIN_FIND
		// and MAIN_MY.
		fragmentList.add(homeFragment);
		fragmentList.add(deviceFragment);
		fragmentList.add(findFragment);
		fragmentList.add(myFragment);
		// Cordova's Config is initialised before the web pages are set up. MyAdapter.getItem
		// repeats it.
		Config.init(this);
		if("RELEASE_VERSION".equals("LOCAL_VERSION"))
		{
			homeFragment.loadWebUrl("file:///android_asset/www/homePage/html/Home.html");
			deviceFragment.loadWebUrl("file:///android_asset/www/devicePage/html/index_device.html");
			findFragment.loadWebUrl("file:///android_asset/www/discoverPage/html/Discover.html");
		}
		else
		{
			homeFragment.initWebView("uipackage/manager/get/uipackagecom", "/www/homePage/html/Home.html", "HOMEPAGE_V5.12.2_V3.0.4");
			deviceFragment.initWebView("uipackage/manager/get/uipackagecom", "/www/devicePage/html/index_device.html", "DEVICEPAGE");
			findFragment.initWebView("uipackage/manager/get/uipackagecom", "/www/discoverPage/html/Discover.html", "DISCOVERDETAILPAGE");
		}

		MyAdapter adapter = new MyAdapter(getSupportFragmentManager(),
				fragmentList);
		main_viewPager.setAdapter(adapter);
		main_viewPager.setOnPageChangeListener(new MyListner());
		// Item 0 is the home fragment, which becomes the back-key target.
		main_viewPager.setCurrentItem(MAIN_HOME);
		cordova = (CordovaFragment) adapter.getItem(0);
		if (savedInstanceState != null) {
			for (int j = 0; j < adapter.getCount(); j++) {
				if (j == MAIN_HOME) {
				} else {
					adapter.getItem(j);
				}
			}
		}
	}

	/**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean canClose = false;
		canGoback = cordova.getWebView().canGoBack();
		Log.v("test", "canGoback:" + canGoback);

		if (cordova.getWebView().canGoBack()) {
			canClose = super.onKeyDown(keyCode, event);

		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			if (isExit) {
				// 调用退出方法
				MobileAgent.appExit(MainActivity.this.getApplicationContext(),
						getString(R.string.data_collection_exit_normal),
						getString(R.string.data_collection_main));
				super.onBackPressed();
			} else {
				isExit = true;
				Toast.makeText(this, R.string.clicke_quit, Toast.LENGTH_SHORT)
						.show();
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						isExit = false;
					}
				}).start();

			}
		}
		return canClose;

	}

	/**
	 * Clears webJsonCliked 3000 ms after the call, using the find button's message queue so the
	 * reset runs on the UI thread. onResume also clears it.
	 */
	void resetWebCliked() {
		main_find_btn.postDelayed(new Runnable() {

			@Override
			public void run() {
				webJsonCliked = false;
			}
		}, 3000);
	}

	boolean webJsonCliked = false;

	private boolean isShowReserveDialog = false;
	private TimeCountDown.TimeCountListener timeCountListener;

	/**
	 * Runs from onResume and reads the extra from the launching intent; onNewIntent does not
	 * replace it. When the extra is true and the countdown is above 1, it swaps in a new finish
	 * listener, unregistering the old one first so at most one is held. It then shows a dialog:
	 * one button stops the service and cancels the timer, the other posts AcPowerRunnable first.
	 */
	private void isShowReserveDialog() {
		isShowReserveDialog = this.getIntent().getBooleanExtra(
				"isShowReserveDialog", false);
		final Intent intent = new Intent(this, ReserveService.class);

		if (isShowReserveDialog && TimeCountDown.getCountTime() > 1) {
			TimeCountDown.getInstance().unRegisterTimeCountListener(timeCountListener);
			timeCountListener = new TimeCountDown.TimeCountListener() {

						@Override
						public void onFinshTimeCount() {
							ReserveService.getmHandler().post(
									new AcPowerRunnable());
							stopService(intent);
						}
					};
			TimeCountDown.getInstance().registerTimeCountListener(timeCountListener);

			DialogUtil
					.showReserveDialog(
							this,
							new UpdateService.OnDialogClickListener() {

								@Override
								public void onClick() {
									stopService(intent);
									TimeCountDown.getInstance().timeCancel();
								}
							},
							new UpdateService.OnDialogClickListener() {

								@Override
								public void onClick() {
									ReserveService.getmHandler().post(
											new AcPowerRunnable());
									stopService(intent);
									TimeCountDown.getInstance().timeCancel();
								}
							});
		}
	}

	@Override
	protected void onResume() {
		// Starts the pageview for the tab recorded in itemCountHistory. onPause ends the same
		// name, unless a login dialog is showing.
		if (!isLoginDialogShow) {
			if (itemCountHistory == 0) {
				Hostat.getInstance(this).pageviewStartWithName(
						"mainHome_page");
			} else if (itemCountHistory == 1) {
				Hostat.getInstance(this).pageviewStartWithName(
						"mainDeviceList_page");
			} else if (itemCountHistory == 2) {
				Hostat.getInstance(this).pageviewStartWithName(
						"mainFind_page");
			} else if (itemCountHistory == 3) {
				Hostat.getInstance(this).pageviewStartWithName(
						"mainPersonalCenter_page");
			}
		}
		isShowReserveDialog();
		webJsonCliked = false;
		// MainBusiness gets its resume before super.onResume. onPause likewise forwards before
		// super.onPause.
		business.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (!isLoginDialogShow) {
			if (itemCountHistory == 0) {
				Hostat.getInstance(this).pageviewEndWithName(
						"mainHome_page");
			} else if (itemCountHistory == 1) {
				Hostat.getInstance(this).pageviewEndWithName(
						"mainDeviceList_page");
			} else if (itemCountHistory == 2) {
				Hostat.getInstance(this).pageviewEndWithName(
						"mainFind_page");
			} else if (itemCountHistory == 3) {
				Hostat.getInstance(this).pageviewEndWithName(
						"mainPersonalCenter_page");
			}
		}
		business.onPause();
		super.onPause();
	}

	/**
	 * 与js交互接口
	 */
	@Override
	public void onJsonFromWeb(JSONArray args, CallbackContext callbackContext,
			ToNativeBridge nativePlugin) {
		// Each element of the JS argument array is forwarded separately to MainBusiness with the
		// bridge's current WebView, in array order.
		for (int i = 0; i < args.length(); i++) {
			JSONObject jsonObj = WebNativeUtility.getJson(args, i);
			business.onJsonFromWeb(jsonObj, callbackContext,
					nativePlugin.getCurrentwebView());

		}

	}

	@Override
	public void onWebInit(JSONArray args, ToNativeBridge nativePlugin,
			CallbackContext callbackContext) {
		// Each init element goes to MainBusiness first; the base class handles the whole array
		// afterwards.
		for (int i = 0; i < args.length(); i++) {
			JSONObject jsonObj = WebNativeUtility.getJson(args, i);
			business.onWebInit(jsonObj, nativePlugin.getCurrentwebView(),
					callbackContext);

		}

		super.onWebInit(args, nativePlugin, callbackContext);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent intent) {
		// Result code 6666 from any request starts a device scan and bypasses MainBusiness, the
		// personal fragment and super. All other results go to all three in that order.
		if (resultCode == 6666) {
			bindDevice.ScanDevice();
		} else {
			business.onActivityResult(requestCode, resultCode, intent);
			myFragment.onActivityResult(
					requestCode, resultCode, intent);
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * A second login listener, alongside initXGPushTools's. After the first event, a login or
	 * logout while this activity tops the task logs a pageview start for the current tab, unless
	 * hasCalledPageStart asks to skip once.
	 */
	void initListener() {
		UserCenter.getInstance().registerLoginListener(new OnLoginLisener() {

			@Override
			public void onLoginStatusChange(UserCenter.STATUS status) {
				if( !isFirstStart && (status == UserCenter.STATUS.ON_LIEN || status == UserCenter.STATUS.OFF_LINE)){
					final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					final List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
					if( list != null && list.size() > 0 && "com.syvovio.superapp.activity.main.MainActivity".equals(list.get(0).topActivity.getClassName())){
						if(!hasCalledPageStart) {
							if (itemCountHistory == 0) {
								Hostat.getInstance(MainActivity.this).pageviewStartWithName(
										"mainHome_page");
							} else if (itemCountHistory == 1) {
								Hostat.getInstance(MainActivity.this).pageviewStartWithName(
										"mainDeviceList_page");
							} else if (itemCountHistory == 2) {
								Hostat.getInstance(MainActivity.this).pageviewStartWithName(
										"mainFind_page");
							} else if (itemCountHistory == 3) {
								Hostat.getInstance(MainActivity.this).pageviewStartWithName(
										"mainPersonalCenter_page");
							}

						} else {
							hasCalledPageStart = false;
						}
					}
				}

				isFirstStart = false;

				switch (status) {
				case ON_LIEN:
					// After a forgotten-password login, the flag is cleared and the gesture-lock
					// switch and saved gesture are reset.
					if (AppUtil.getforgetPass(MainActivity.this)) {
						AppUtil.setforgetPass(MainActivity.this, false);
						AppUtil.saveSlisdeSwitchStates(MainActivity.this,
								false);
						AppUtil.saveGesture(MainActivity.this, "empt");
					}
					// 有未读消息时，更改底部导航和个人中心的提示信息
					String cid = UserCenter.getInstance().getUserInfo().getCid();
					// Unread notifications for this cid turn on the tab and personal-page red dots
					// through getMsg.
					if (NotificationService.getInstance(MainActivity.this)
							.getNoReadNotificationList(cid).size() != 0) {
						getMsg();
					}
					break;
				case OFF_LINE:
					// 退出登录时清除底部导航和个人中心的提示信息
					main_tab_RadioGroup.setNewMessage(false);
					((personalFragment_new) myFragment).setNewMessage(false);
					break;
				}
			}
		});
	}

	/**
	 * 退出时取消所有监听
	 */
	@Override
	public void onDestroy() {
		// Teardown: stops the IPP server, logs out of MQTT, unregisters both receivers, drops the
		// countdown listener, clears all login listeners (including both registered here), and
		// releases MainBusiness and the device listeners.
		super.onDestroy();
		Hostat.getInstance(this).logEvent("app", "out_event");
		ippManager.removeIPPConnectListener(ippconnectListener);
		ippManager.stopIPPServer(this);
		MqttManager.getMqttManager().userLogout();
		unregisterReceiver(msgComingReceiver);
		unregisterReceiver(deviceMessageReceiver);
		TimeCountDown.getInstance().unRegisterTimeCountListener(timeCountListener);
		UserCenter.getInstance().clearListener();
		business.onDestroy();
		DeviceListManager.getInstance().clearDeviceListener();
	}

	/**
	 * 底部导航点击事件
	 */
	@Override
	public void onCheckedChanged(NestRadioGroup group, int checkedId) {

		// Defaults to the device tab if an unexpected id arrives. The personal tab also clears the
		// tab-bar red dot.
		int current = MAIN_DEVICE;
		switch (checkedId) {
		case R.id.main_home_btn:

			current = MAIN_HOME;
			MobileAgent.appOper(this.getApplicationContext(),
					getString(R.string.data_collection_main),
					getString(R.string.data_collection_devicelist_btn),
					getString(R.string.data_collection_change_page));

			break;
		case R.id.main_device_btn:

			current = MAIN_DEVICE;
			MobileAgent.appOper(this.getApplicationContext(),
					getString(R.string.data_collection_main),
					getString(R.string.data_collection_devicelist_btn),
					getString(R.string.data_collection_change_page));
			break;
		case R.id.main_find_btn:

			current = MAIN_FIND;
			MobileAgent.appOper(this.getApplicationContext(),
					getString(R.string.data_collection_main),
					getString(R.string.data_collection_healthlife_btn),
					getString(R.string.data_collection_change_page));
			break;
		case R.id.main_my_btn:

			current = MAIN_MY;
			group.setNewMessage(false);
			MobileAgent.appOper(this.getApplicationContext(),
					getString(R.string.data_collection_main),
					getString(R.string.data_collection_personalcenter_btn),
					getString(R.string.data_collection_change_page));
			break;
		}
		setMobileAgentValue(main_viewPager.getCurrentItem(), current);
		// Moves the pager only when the tab differs. onPageSelected then checks the same button,
		// this method runs again, finds the pager already there and stops, so no loop forms.
		if (main_viewPager.getCurrentItem() != current) {

			main_viewPager.setCurrentItem(current);
		}

	}

	/**
	 * 统计页面切换
	 */
	private void setMobileAgentValue(int oldPage, int currentPage) {
		// Logs a MobileAgent page transition from oldPage to currentPage. For example, device (1)
		// to find (2) logs devicelist then healthlife. Staying on the same page logs nothing.
		switch (currentPage) {
		case MAIN_HOME:
			if (oldPage == MAIN_DEVICE) {
				MobileAgent.appPage(
						this.getApplicationContext(),
						getString(R.string.data_collection_healthlife),
						getString(R.string.data_collection_devicelist));
			} else if (oldPage == MAIN_FIND) {
				MobileAgent.appPage(
						this.getApplicationContext(),
						getString(R.string.data_collection_healthlife),
						getString(R.string.data_collection_devicelist));
			} else if (oldPage == MAIN_MY) {
				MobileAgent.appPage(
						this.getApplicationContext(),
						getString(R.string.data_collection_personalcenter),
						getString(R.string.data_collection_devicelist));
			}
			break;
		case MAIN_DEVICE:
			if (oldPage == MAIN_HOME) {
				MobileAgent.appPage(
						this.getApplicationContext(),
						getString(R.string.data_collection_healthlife),
						getString(R.string.data_collection_devicelist));
			} else if (oldPage == MAIN_FIND) {
				MobileAgent.appPage(
						this.getApplicationContext(),
						getString(R.string.data_collection_healthlife),
						getString(R.string.data_collection_devicelist));
			} else if (oldPage == MAIN_MY) {
				MobileAgent.appPage(
						this.getApplicationContext(),
						getString(R.string.data_collection_personalcenter),
						getString(R.string.data_collection_devicelist));
			}
			break;
		case MAIN_FIND:
			if (oldPage == MAIN_HOME) {
				MobileAgent.appPage(
						this.getApplicationContext(),
						getString(R.string.data_collection_healthlife),
						getString(R.string.data_collection_devicelist));
			} else if (oldPage == MAIN_DEVICE) {
				MobileAgent.appPage(
						this.getApplicationContext(),
						getString(R.string.data_collection_devicelist),
						getString(R.string.data_collection_healthlife));
			} else if (oldPage == MAIN_MY) {
				MobileAgent.appPage(
						this.getApplicationContext(),
						getString(R.string.data_collection_personalcenter),
						getString(R.string.data_collection_healthlife));
			}
			break;
		case MAIN_MY:

			if (oldPage == MAIN_HOME) {
				MobileAgent.appPage(
						this.getApplicationContext(),
						getString(R.string.data_collection_healthlife),
						getString(R.string.data_collection_devicelist));
			} else if (oldPage == MAIN_DEVICE) {
				MobileAgent.appPage(
						this.getApplicationContext(),
						getString(R.string.data_collection_devicelist),
						getString(R.string.data_collection_personalcenter));
			} else if (oldPage == MAIN_FIND) {
				MobileAgent.appPage(
						this.getApplicationContext(),
						getString(R.string.data_collection_healthlife),
						getString(R.string.data_collection_personalcenter));
			}
			break;
		}
	}

	/**
	 * 个人中心小红点
	 */
	public void getMsg() {
		// Null checks let a broadcast arriving before the views or fragments exist do nothing
		// instead of failing.
		if (main_tab_RadioGroup != null) {
			main_tab_RadioGroup.setNewMessage(true);
		}
		if (myFragment != null) {
			((personalFragment_new) myFragment).setNewMessage(true);
		}

	}

	/**
	 * 需要升版
	 */
	void needUpdata() {
		// Unlike getMsg, this has no null checks, so it relies on InitView and InitViewPager
		// having run.
		main_tab_RadioGroup.setNewMessage(true);
		((personalFragment_new) myFragment).needUpdata(true);
	}

	// viewpager改变监听
	public class MyListner implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Uses the pager's current item rather than position. Each case checks its radio
			// button, ends the pageview for the previous tab in itemCountHistory, starts the new
			// one and records the new index.
			int current = main_viewPager.getCurrentItem();
			switch (current) {
			case 0:
				main_tab_RadioGroup.check(R.id.main_home_btn);
				if (itemCountHistory == 1) {
					Hostat.getInstance(MainActivity.this).pageviewEndWithName(
							"mainDeviceList_page");
				} else if (itemCountHistory == 2) {
					Hostat.getInstance(MainActivity.this).pageviewEndWithName(
							"mainFind_page");
				} else if (itemCountHistory == 3) {
					Hostat.getInstance(MainActivity.this).pageviewEndWithName(
							"mainPersonalCenter_page");
				}
				Hostat.getInstance(MainActivity.this).pageviewStartWithName(
						"mainHome_page");
				itemCountHistory = 0;
				break;
			case 1:
				main_tab_RadioGroup.check(R.id.main_device_btn);
				if (itemCountHistory == 0) {
					Hostat.getInstance(MainActivity.this).pageviewEndWithName(
							"mainHome_page");
				} else if (itemCountHistory == 2) {
					Hostat.getInstance(MainActivity.this).pageviewEndWithName(
							"mainFind_page");
				} else if (itemCountHistory == 3) {
					Hostat.getInstance(MainActivity.this).pageviewEndWithName(
							"mainPersonalCenter_page");
				}
				Hostat.getInstance(MainActivity.this).pageviewStartWithName(
						"mainDeviceList_page");
				itemCountHistory = 1;
				break;
			case 2:
				main_tab_RadioGroup.check(R.id.main_find_btn);
				if (itemCountHistory == 0) {
					Hostat.getInstance(MainActivity.this).pageviewEndWithName(
							"mainHome_page");
				} else if (itemCountHistory == 1) {
					Hostat.getInstance(MainActivity.this).pageviewEndWithName(
							"mainDeviceList_page");
				} else if (itemCountHistory == 3) {
					Hostat.getInstance(MainActivity.this).pageviewEndWithName(
							"mainPersonalCenter_page");
				}
				Hostat.getInstance(MainActivity.this).pageviewStartWithName(
						"mainFind_page");
				itemCountHistory = 2;
				break;
			case 3:

				main_tab_RadioGroup.check(R.id.main_my_btn);
				if (itemCountHistory == 0) {
					Hostat.getInstance(MainActivity.this).pageviewEndWithName(
							"mainHome_page");
				} else if (itemCountHistory == 1) {
					Hostat.getInstance(MainActivity.this).pageviewEndWithName(
							"mainDeviceList_page");
				} else if (itemCountHistory == 2) {
					Hostat.getInstance(MainActivity.this).pageviewEndWithName(
							"mainFind_page");
				}
				Hostat.getInstance(MainActivity.this).pageviewStartWithName(
						"mainPersonalCenter_page");
				itemCountHistory = 3;
				break;
			}

		}

	}

	// FragmentPagerAdapter实现
	public class MyAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> list;

		public MyAdapter(FragmentManager fm, ArrayList<Fragment> list) {
			super(fm);
			this.list = list;

		}

		@Override
		public Fragment getItem(int position) {
			// Every fragment request re-runs Config.init before returning the shared list entry.
			// The list must outlive the adapter because it is held by reference.
			Config.init(MainActivity.this);
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	@Override
	public void onNetworkStatusChange(NetworkStatus status) {
		super.onNetworkStatusChange(status);
		// For every status except OFF, refreshes the find page and has the bind helper re-read the
		// current Wi-Fi and network id.
		switch (status) {
		case OFF:
			break;

		default:
			findFragment.reFreshOnNetStatusChanged();
			bindDevice.setCurrentWIFI();
			bindDevice.setCurrentNetId();
			break;
		}

	}

	@Override
	public void refreshRFIDData(String snNum, boolean backFlag) {
		super.refreshRFIDData(snNum, backFlag);
		// When backFlag is true, only the base handling runs. Otherwise DeviceListActivity opens
		// with the serial number as "clampFridgeId", and the result comes back through
		// onActivityResult with MAINACTIVITY_RES.
		if (backFlag)
			;
		else {
			Intent i = new Intent(this, DeviceListActivity.class);
			i.putExtra("clampFridgeId", snNum);
			startActivityForResult(i, MAINACTIVITY_RES);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passes a javascript: URL to the device page so its getHeight script runs again after
		// rotation or other configuration changes.
		deviceFragment.loadWebUrl("javascript:getHeight()");

	}

	public void changeToArticlePage() {
		// Posts the check to the radio group's queue so it runs on the UI thread. The check fires
		// onCheckedChanged, which moves the pager to the find tab.
		main_tab_RadioGroup.post(new Runnable() {
			@Override
			public void run() {
				main_tab_RadioGroup.check(R.id.main_find_btn);
			}
		});

	}

}
