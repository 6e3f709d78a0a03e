/*
 * Collects the home Wi-Fi network and password for a device being set up, passes them to the bind
 * manager to configure and bind the device, and turns the reported outcome into an activity
 * result. onCreate gets the shared bind manager and its Wi-Fi helper, builds the main-thread
 * handler, reads the launch extras and then wires the views. Every status from the bind listener,
 * and every cancel from the back button or back key, is posted to that handler. A five-second
 * RxJava poll refills the SSID spinner with 2.4 GHz scan results, and the selection listener keeps
 * the chosen name in a field. handleMessage closes dialogs and the waiting popup, sets a result
 * code with extras and finishes in most branches; the failure, already-bound and bind-failure
 * branches instead open another screen, a dialog or a toast.
 */
package com.syvovio.superapp.binddevice.activity.firstbind;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.firstbind.bindutil.MatchDeviceUtil;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.Constant;
import com.syvovio.superapp.widget.DialogUtil;
import com.ralrazo.bindmananger.DeviceBindMananger;
import com.ralrazo.bindmananger.ReturnStatusHandleListener;
import com.ralrazo.utils.WifiConnect;
import com.hm.logutil.HmLogUtil;
import com.pelmevia.controler.BindDeviceControler;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.IppManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 输入wifi及密码界面
 */
public class NetSettingWifiActivity extends BaseActivity {
	private static final String TAG = "NetSettingWifiActivity";

	/**
	 * Request code for starting DeviceBindFailActivity; onActivityResult does not compare
	 * requestCode, so every returned result is handled the same way.
	 */
	public static int FAILED = 1917;
	private Button connectToWifi;
	int timer;

	private TextView tv_next_step; //下一步

	private String passWord;
	private boolean hasPassword;
	private TextView netSSID_editText;
	private EditText netPassword_edittext;
	
	ImageView eye;
	View eyeFram;
	
	boolean eyeStatus = false;

	private Spinner wifilogo;

	/**
	 * Waiting popup shown after a configuration request starts; the handler branches and onDestroy
	 * dismiss it, and while it shows the back key does not trigger the cancel path.
	 */
	WaitingPopwindowForAC wd;
	private WifiConnect conn;
	/**
	 * Router network picked in the spinner and passed as the last argument of
	 * progressConfigNetwork; it stays null until the first selection, and the poll only chooses a
	 * default selection while it is null.
	 */
	private String SSID;
	private Handler handler;
	private int netid;
	/**
	 * Device hotspot SSID with quotes stripped; the buttons check the phone's current network
	 * against it, and success results return it as "SN".
	 */
	private String localSSID;
	private boolean isConnected = false;
	private boolean needBind = false;
	private boolean isUnknown = false;
	private EditText netSSID_edit;
	/**
	 * Network the phone used before setup, from the "LOCALSSID" extra; the spinner prefers it as
	 * the default, and retrieveNetState receives it when the user cancels.
	 */
	String originalSSID;
	private int configtype;
	private ArrayAdapter<String> arr_adapter;
	private List<String> data_list;
	private boolean isSimpleConfig_2 = false;
	private boolean isOptimizeFlag = false;

	private Disposable mChangeWifiListDisposable;
	DeviceBindMananger bindMananger;
	View back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_device_bind);
		// The manager must exist before initData, which calls initNetWorkUtils on it, and conn is
		// reused by the buttons, the poll and onDestroy.
		bindMananger = DeviceBindMananger.getBindManager(this);
		conn = bindMananger.getConn();
		// The handler is built before init wires listeners, because the back button and the bind
		// listener post to it.
		handlingStatus();
		boolean isConnected = this.initData();
		this.initFunction(isConnected);
	}

	private boolean initData() {
		Intent intent = this.getIntent();
		if (intent != null && intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();
			// Defaults when an extra is absent: configType 0, netID -1, booleans false, except
			// isOptimizeFlag, which defaults to true.
			configtype = bundle.getInt("configType", 0);
			localSSID = bundle.getString("SSID");
			// dropQuotation turns a quoted name such as "\"Home\"" into Home, so later contains()
			// and indexOf() comparisons work on plain names.
			localSSID = dropQuotation(localSSID);
			netid = bundle.getInt("netID", -1);
			needBind = bundle.getBoolean("needBind", false);
			originalSSID = bundle.getString("LOCALSSID");
			originalSSID = dropQuotation(originalSSID);
			isConnected = bundle.getBoolean("isConnected", false);
			isSimpleConfig_2 = bundle.getBoolean("SimpleConfig_2", false);
			isOptimizeFlag = bundle.getBoolean("isOptimizeFlag", true);

			hasPassword = bundle.getBoolean("hasPassword");

		}

		HmLogUtil.d(TAG, "initData originalSSID=", originalSSID);

		// 初始化网络工具
		bindMananger.initNetWorkUtils(this, localSSID, originalSSID);

		return isConnected;
	}

	private boolean isFailed = false;

	private void initFunction(boolean isConnected) {
		this.init();
	}

	@Override
	public void onDestroy() {
		if (wd != null) {
			if (wd.isShowing()) {
				wd.dismiss();
			}
			wd = null;
		}

		// Stops IPP, drops the temporary network and disposes the spinner poll, so no further tick
		// touches views of the destroyed activity.
		bindMananger.unRegisterIppLisener();
		IppManager.getInstance().stopIpp();
		conn.disableWifiNetwork();
		mChangeWifiListDisposable.dispose();
		dismissProgressDialog();
		DialogUtil.dissMissSetDevicePasswordDialog();
		DialogUtil.dissMissManualConnectDialog();
		DialogUtil.dissMissConfigNetworkDialog();
		super.onDestroy();
	}

	public void init() {
		back = findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back button restores the phone's previous network, then posts 122, which the
				// handler turns into result 115 with "isCanceled".
				conn.retrieveNetState(netid, originalSSID);
				Message message = new Message();
				message.what = 122;
				handler.sendMessage(message);
			}
		});
		netSSID_editText = (TextView) this.findViewById(R.id.netSSID_edittext);
		
		wifilogo = (Spinner) findViewById(R.id.wifilogo);
		initSpinner();
		
		netPassword_edittext = (EditText) this.findViewById(R.id.netpassword_edittext);
		
		eye = (ImageView)findViewById(R.id.eye);
		eyeFram = findViewById(R.id.eye_layout);
		eyeFram.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!eyeStatus) {
					eye.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_eye_s));
					// Changing the input type moves the cursor, so after the switch between
					// visible and masked text the selection is put back at the end.
					netPassword_edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					eye.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_eye));
					netPassword_edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				eyeStatus = !eyeStatus;

				if (netPassword_edittext.getText() != null
						|| !netPassword_edittext.getText().toString().equals("")) {
					netPassword_edittext.setSelection(netPassword_edittext.getText().toString().length());
				}
			}
		});

		connectToWifi = (Button) this.findViewById(R.id.bind_shure_btn);
		connectToWifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				isFailed = false;
				// For these config types the phone must be on the device hotspot; contains() is
				// used, so a current SSID like "\"AP-1\"" still matches AP-1.
				if (MatchDeviceUtil.confingType.equals("sof") || MatchDeviceUtil.confingType.equals("sof2")
						|| MatchDeviceUtil.confingType.equals("sof3") || MatchDeviceUtil.confingType.equals("newac")) {
					Log.d(TAG, conn.getCurrentSSID() + "," + localSSID);
					if (!conn.getCurrentSSID().contains(localSSID)) {
						Toast.makeText(getApplicationContext(), "请连接设备wifi热点后重试！", Toast.LENGTH_SHORT).show();

						return;
					}
				}
				// A missing SSID blocks the request only when hasPassword is set; otherwise the
				// request goes ahead with SSID possibly null.
				if (TextUtils.isEmpty(SSID) & hasPassword) {
					Toast.makeText(NetSettingWifiActivity.this, "请选择WIFI", Toast.LENGTH_SHORT).show();
					return;
				} else {
					passWord = netPassword_edittext.getText().toString();
					HmLogUtil.d(TAG, "NetSettingWifiActivity --> connectToWifi");
					String userCid = UserCenter.getInstance().getUserInfo().getCid();
					// Results come back through bindDeviceHandleListener and the handler; the
					// global Constant.needBind is passed here, not the needBind extra read in
					// initData.
					bindMananger.progressConfigNetwork(bindDeviceHandleListener, NetSettingWifiActivity.this,
							userCid, localSSID, passWord, hasPassword, netid, Constant.needBind, SSID);
					wd = new WaitingPopwindowForAC(NetSettingWifiActivity.this, MatchDeviceUtil.deviceCategory);
					// (View) cast: the generic findViewById of newer SDKs made this call ambiguous.
					wd.showAtLocation((View) findViewById(R.id.fram1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					
				}
			}
		});

		tv_next_step = findViewById(R.id.tv_next_step);
		tv_next_step.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				isFailed = false;
				// Same flow as the connect button, except the hotspot check leaves out "newac".
				if (MatchDeviceUtil.confingType.equals("sof") || MatchDeviceUtil.confingType.equals("sof2")
						|| MatchDeviceUtil.confingType.equals("sof3")) {
					HmLogUtil.d(TAG, "下一步：getCurrentSSID= " + conn.getCurrentSSID() + ", localSSID= " + localSSID);
					if (!conn.getCurrentSSID().contains(localSSID)) {
						Toast.makeText(getApplicationContext(), "请连接设备wifi热点后重试！", Toast.LENGTH_SHORT).show();

						return;
					}
				}
				if (TextUtils.isEmpty(SSID) & hasPassword) {
					Toast.makeText(NetSettingWifiActivity.this, "请选择WIFI", Toast.LENGTH_SHORT).show();
					return;
				} else {
					passWord = netPassword_edittext.getText().toString();
					String userCid = UserCenter.getInstance().getUserInfo().getCid();
					bindMananger.progressConfigNetwork(bindDeviceHandleListener, NetSettingWifiActivity.this,
							userCid, localSSID, passWord, hasPassword, netid, Constant.needBind, SSID);
					wd = new WaitingPopwindowForAC(NetSettingWifiActivity.this, MatchDeviceUtil.deviceCategory);
					// (View) cast: the generic findViewById of newer SDKs made this call ambiguous.
					wd.showAtLocation((View) findViewById(R.id.fram1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});

	}

	private void initSpinner() {
		// interval(0, 5, SECONDS) emits at once and then every five seconds; doOnSubscribe builds
		// data_list and the adapter once, before the first tick uses them, and ticks are observed
		// on the main thread, where the spinner is updated.
		mChangeWifiListDisposable = Observable.interval(0, 5, TimeUnit.SECONDS)
				.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnSubscribe(subscription -> {
					data_list = new ArrayList<String>();
					arr_adapter = new ArrayAdapter<String>(NetSettingWifiActivity.this,
							android.R.layout.simple_spinner_item, data_list);
					arr_adapter.setDropDownViewResource(R.layout.layout_dropdown_style);
					wifilogo.setAdapter(arr_adapter);
				})
				.subscribe(tick -> {
					// The list is rebuilt from scratch each tick; names from several access points
					// with one SSID are each added, so a name can appear more than once.
					data_list.clear();
					List<ScanResult> list = conn.getConfig();
					for (int i = 0; i < list.size(); i++) {
						ScanResult scanResult = list.get(i);
						// Hidden networks (empty SSID) and any frequency is5GWifi rejects are left
						// out, so only 2.4 GHz names can be chosen.
						if (!TextUtils.isEmpty(scanResult.SSID) && !is5GWifi(scanResult.frequency))
							data_list.add(scanResult.SSID);
					}

					HmLogUtil.d(TAG, "initSpinner wifi list:" + data_list);
					// A default is picked only until the user or an earlier tick sets SSID:
					// originalSSID's position if present, otherwise the first entry.
					if (SSID == null) {
						if (data_list.contains(originalSSID)) {
							wifilogo.setSelection(data_list.indexOf(originalSSID));
						} else {
							wifilogo.setSelection(0);
						}
					}
					arr_adapter.notifyDataSetChanged();
			});
		HmLogUtil.d(TAG, "initSpinner originalSSID: " + originalSSID);
		
		wifilogo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Stores the full chosen name in SSID but shows at most 25 characters in the text
				// view.
				if (isUnknown) {
					SSID = netSSID_edit.getText().toString();
					originalSSID = SSID;
				} else {
					SSID = parent.getItemAtPosition(position).toString();
					netSSID_editText.setText(subStrOver24SSID(SSID));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Keeps the first 25 characters of longer names and returns shorter names and null unchanged;
	 * a 30-character SSID comes back as its first 25 characters.
	 */
	public String subStrOver24SSID(String SSID) {
		if (SSID != null) {
			if (SSID.length() > 25) {
				SSID = SSID.substring(0, 25);
			}
		}
		return SSID;
	}

	/**
	 * 处理配网后返回消息
	 */
	private void handlingStatus() {
		// The no-argument Handler binds to the looper of the thread that creates it, here the main
		// thread in onCreate, so all branches run on the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				HmLogUtil.d(TAG, "handleMessage " + msg.what);
				super.handleMessage(msg);
				switch (msg.what) {
				// Success result 126 carrying "hasConnected" and the device hotspot name as "SN".
				case 126:
					dismissProgressDialog();
					Intent loadIntent = new Intent();
					Bundle loadBundle = new Bundle();
					loadBundle.putBoolean("hasConnected", true);
					loadIntent.putExtras(loadBundle);
					loadIntent.putExtra("SN", localSSID);
					setResult(126, loadIntent);
					finish();
					break;
				case 118:
					HmLogUtil.d(TAG, "CONFIG_FAIL");

					// With fault handling and a global needBind, the user gets a dialog to retry
					// binding; otherwise the failure screen opens, and its answer comes back
					// through onActivityResult as result 133.
					if (MatchDeviceUtil.isFaultProcess) {//带容错处理
						if (Constant.needBind) {
							showErroeDialog();
						} else {
							Intent intent = new Intent();
							try {
								intent.setClass(NetSettingWifiActivity.this, DeviceBindFailActivity.class);
								intent.putExtra("ssid", localSSID);
								NetSettingWifiActivity.this.startActivityForResult(intent, FAILED);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {//不带容错处理
						Intent intent = new Intent();
						try {
							intent.setClass(NetSettingWifiActivity.this, DeviceBindFailActivity.class);
							intent.putExtra("ssid", localSSID);
							NetSettingWifiActivity.this.startActivityForResult(intent, FAILED);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				// Closes the popup and the three shared dialogs, then returns the same result as
				// case 126.
				case 121:
					if (wd != null) {
						wd.dismiss();
					}

					// The dialogs are static fields of DialogUtil; each is nulled only when it was
					// still showing.
					if (DialogUtil.manualConnectDialog != null) {
						if (DialogUtil.manualConnectDialog.isShowing()) {
							DialogUtil.manualConnectDialog.dismiss();
							DialogUtil.manualConnectDialog = null;
						}
					}

					if (DialogUtil.configNetworkDialog != null) {
						if (DialogUtil.configNetworkDialog.isShowing()) {
							DialogUtil.configNetworkDialog.dismiss();
							DialogUtil.configNetworkDialog = null;
						}
					}

					if (DialogUtil.setDevicePasswordDialog != null) {
						if (DialogUtil.setDevicePasswordDialog.isShowing()) {
							DialogUtil.setDevicePasswordDialog.dismiss();
							DialogUtil.setDevicePasswordDialog = null;
						}
					}
					HmLogUtil.d(TAG, "CONFIG_BIND_SUCCESS");
					// loadIntent and loadBundle are the variables declared under case 126; all
					// cases share one switch scope, so they are reassigned, not redeclared.
					loadIntent = new Intent();
					loadBundle = new Bundle();
					loadBundle.putBoolean("hasConnected", true);
					loadIntent.putExtras(loadBundle);
					loadIntent.putExtra("SN", localSSID);
					setResult(126, loadIntent);
					finish();
					break;
				// Closes every popup, then shows the already-bound dialog; the activity finishes
				// only when the user confirms it.
				case 14000:
					if (wd != null) {
						wd.dismiss();
					}
					dismissProgressDialog();
					DialogUtil.dissMissSetDevicePasswordDialog();
					DialogUtil.dissMissManualConnectDialog();
					DialogUtil.dissMissConfigNetworkDialog();
					// 设备被绑定
					String phone = "";
					// Messages from bindDeviceHandleListener carry no obj, so for them the number
					// comes from BindPhone, and "" is used when both are empty.
					if (!TextUtils.isEmpty((String) msg.obj)) {
						phone = (String) msg.obj;
					} else if (!TextUtils.isEmpty(bindMananger.BindPhone)) {
						phone = bindMananger.BindPhone;
					}
					DialogUtil.showDeviceBindedDialog(NetSettingWifiActivity.this, phone,
							new DeviceBindedDialog.OnKnownListener() {
								@Override
								public void onclik() {
									NetSettingWifiActivity.this.finish();
								}
							});
					break;
				// Only closes the progress dialog from the retry path and shows a toast; the
				// activity stays open for another attempt.
				case 130:
					dismissProgressDialog();
					Toast.makeText(getApplicationContext(), "设备绑定失败", Toast.LENGTH_LONG).show();
					break;
				// Result 120 carrying "hasConnectedOnly" and no "SN".
				case 120:
					HmLogUtil.d(TAG, "CONFIG_ONLY_SUCCESS");

					if (DialogUtil.manualConnectDialog != null) {
						if (DialogUtil.manualConnectDialog.isShowing()) {
							DialogUtil.manualConnectDialog.dismiss();
							DialogUtil.manualConnectDialog = null;
						}
					}

					if (DialogUtil.configNetworkDialog != null) {
						if (DialogUtil.configNetworkDialog.isShowing()) {
							DialogUtil.configNetworkDialog.dismiss();
							DialogUtil.configNetworkDialog = null;
						}
					}

					if (DialogUtil.setDevicePasswordDialog != null) {
						if (DialogUtil.setDevicePasswordDialog.isShowing()) {
							DialogUtil.setDevicePasswordDialog.dismiss();
							DialogUtil.setDevicePasswordDialog = null;
						}
					}
					if (wd != null) {
						wd.dismiss();
					}
					loadIntent = new Intent();
					loadBundle = new Bundle();
					loadBundle.putBoolean("hasConnectedOnly", true);
					loadIntent.putExtras(loadBundle);
					setResult(120, loadIntent);
					finish();
					break;
				// Result 119 carrying "hasBindFailed"; finish() does not stop this method, so the
				// toast after it is still shown when Constant.needBind is set.
				case 119:
					HmLogUtil.d(TAG, "CONFIG_SUCCESS_ONLY");

					if (DialogUtil.manualConnectDialog != null) {
						if (DialogUtil.manualConnectDialog.isShowing()) {
							DialogUtil.manualConnectDialog.dismiss();
							DialogUtil.manualConnectDialog = null;
						}
					}

					if (DialogUtil.configNetworkDialog != null) {
						if (DialogUtil.configNetworkDialog.isShowing()) {
							DialogUtil.configNetworkDialog.dismiss();
							DialogUtil.configNetworkDialog = null;
						}
					}

					if (DialogUtil.setDevicePasswordDialog != null) {
						if (DialogUtil.setDevicePasswordDialog.isShowing()) {
							DialogUtil.setDevicePasswordDialog.dismiss();
							DialogUtil.setDevicePasswordDialog = null;
						}
					}
					if (wd != null) {
						wd.dismiss();
					}
					loadIntent = new Intent();
					loadBundle = new Bundle();
					loadBundle.putBoolean("hasBindFailed", true);
					loadIntent.putExtras(loadBundle);
					setResult(119, loadIntent);
					finish();
					if (Constant.needBind) {
						Toast.makeText(NetSettingWifiActivity.this, "设备入网成功，绑定失败,请扫描重试", Toast.LENGTH_LONG).show();
					}
					break;
				// Cancel from the back button or back key: result 115 carrying "isCanceled".
				case 122:
					if(wd != null){
						wd.dismiss();
					}
					HmLogUtil.d(TAG, "CANCEL");
					loadIntent = new Intent();
					loadBundle = new Bundle();
					loadBundle.putBoolean("isCanceled", true);
					loadIntent.putExtras(loadBundle);
					setResult(115, loadIntent);
					finish();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Picks the text and button labels of the retry dialog from the hotspot name, config type and
	 * device category, then shows it.
	 */
	public void showErroeDialog() {
		String title = "";
		String msg = getResources().getString(R.string.config_error_desc2);
		String left = "WIFI灯闪烁\n（配网）";
		String right = "WIFI灯常亮\n（绑定）";

		// localSSID must have at least 10 characters; characters 3 to 9 are compared, so
		// "ABC1234567XY" gives "1234567".
		String ssid = localSSID.substring(3, 10);
		if ((ssid.equals("9015244")) || (ssid.equals("9016037"))  || (MatchDeviceUtil.confingType.equals("dppw"))){
			title = "";
			msg = "使用大屏幕智能产品时，请点击进入设置功能界面，选择WIFI网络并输入密码，确认产品已连接家庭WIFI路由。";
			left = "已连接WIFI";
			right = "";
		} else {
			if (MatchDeviceUtil.deviceCategory == DeviceCategory.AIRCONDITION) {
				msg = getResources().getString(R.string.config_error_desc2);
				if (MatchDeviceUtil.confingType.equals("sof3")) {
					msg = getResources().getString(R.string.config_error_desc3);
					left = "WIFI白灯常亮\n（配网）";
					right = "WIFI绿灯常亮\n（绑定）";
				}
			}
		}

		// btn1 closes the dialogs and returns result 10001; btn2 or bt_confirm shows progress and
		// binds again with this activity's handler, so that outcome arrives in handleMessage.
		DialogUtil.ConfigNetworkDialog(NetSettingWifiActivity.this, title, msg, left, right, "放弃", new ConfigNetworkDialog.OnConfigNetworkDialogbtnClickListener() {

			@Override
			public void sendMessage(View v) {
				if (v.getId() == R.id.btn1) {
					if (DialogUtil.manualConnectDialog != null) {
						if (DialogUtil.manualConnectDialog.isShowing()) {
							DialogUtil.manualConnectDialog.dismiss();
							DialogUtil.manualConnectDialog = null;
						}
					}

					if (DialogUtil.configNetworkDialog != null) {
						if (DialogUtil.configNetworkDialog.isShowing()) {
							DialogUtil.configNetworkDialog.dismiss();
							DialogUtil.configNetworkDialog = null;
						}
					}
					Intent loadIntent = new Intent();
					setResult(10001, loadIntent);
					finish();
				} else if (v.getId() == R.id.btn2 || v.getId() == R.id.bt_confirm) {
					showProgressDialog();
					String userCid = UserCenter.getInstance().getUserInfo().getCid();
					new BindDeviceControler(NetSettingWifiActivity.this).bindDeviceNew(localSSID, userCid, MatchDeviceUtil.requestDeviceType, MatchDeviceUtil.PIN, "", handler);
				}
			}
		});
	}

	/**
	 * Returns null for null or empty input; when the first and last characters match, every double
	 * quote is removed, so "\"Home\"" becomes Home, "\"" becomes an empty string, and "abca" stays
	 * as it is.
	 */
	public String dropQuotation(String ssid) {
		if (TextUtils.isEmpty(ssid)) {
			return null;
		}
		if (Character.valueOf(ssid.charAt(0)).equals(Character.valueOf(ssid.charAt(ssid.length() - 1)))) {
			return ssid.replaceAll("\"", "");
		}
		return ssid;
	}

	// 返回按键拦截
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the waiting popup shows, the key returns false without restoring the network or
		// posting cancel, so a running request is not cancelled from here.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (wd != null && wd.isShowing()) {
				return false;
			}
			conn.retrieveNetState(netid, originalSSID);
			Message message = new Message();
			message.what = 122;
			handler.sendMessage(message);
			return true;
		} else
			return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			boolean needRetry = data.getBooleanExtra("needRetry", false);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("needRetry", needRetry);
			intent.putExtras(bundle);
			setResult(133, intent);
		}
		finish();
	}

	/**
	 * Forwards each status code unchanged as msg.what to the handler; the toast and device-name
	 * callbacks do nothing.
	 */
	ReturnStatusHandleListener bindDeviceHandleListener = new ReturnStatusHandleListener() {
		@Override
		public void handleReturnStatus(int responseStatus) {
			HmLogUtil.d(TAG, "handleReturnStatus " + responseStatus);
			Message message=new Message();
			message.what = responseStatus;
			handler.sendMessage(message);
		}

		@Override
		public void handleToast(String info) {

		}
		@Override
		public void setDeviceName(String deviceName) {

		}
	};

	// 是否为5G或其他非2.4G频段的wifi
	private boolean is5GWifi(int frequency){
		// True for any frequency outside the open range 2400 to 2500 MHz: 2412 gives false and is
		// kept, while 5180 and exactly 2400 give true and are dropped.
		return ((frequency > 4900) && (frequency < 5900))
				|| !((frequency > 2400) && (frequency < 2500));
	}

}
