/*
 * Lets the user pick a Wi-Fi network and password so a device can be put on the network and,
 * optionally, bound to the current user's account. onCreate builds the status Handler first, then
 * reads the launching Intent's extras, then wires the views; the order matters because clicks and
 * callbacks post to that Handler and the spinner setup needs originalSSID. Either start button
 * passes localSSID, SSID, the password and netid to DeviceBindMananger.progressConfigNetwork.
 * Progress comes back as integer codes through bindDeviceHandleListener, which reposts them to the
 * Handler. The Handler maps each code to closing dialogs, an activity result and finish(), a fail
 * screen, or a follow-up dialog.
 */
package com.syvovio.superapp.activity.devicelistcontrol;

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

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.Constants;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.MatchDeviceUtil;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.SimpleConfigUtil;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.DialogUtil;
import com.ralrazo.bindmananger.DeviceBindMananger;
import com.ralrazo.bindmananger.ReturnStatusHandleListener;
import com.ralrazo.utils.WifiConnect;
import com.pelmevia.controler.BindDeviceControler;
import com.pelmevia.device.DeviceCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one configure-and-bind attempt and reports the outcome to its caller through setResult
 * codes such as 115, 119, 120, 126 and 133.
 */
public class NetSettingWifiActivity extends BaseActivity {

	/**
	 * Device identifier taken from the "SSID" extra with quotes stripped. It is sent to binding
	 * calls and returned as the "SN" extra. showErroeDialog reads its characters 3 to 9, so it
	 * must be at least 10 characters long there.
	 */
	private String localSSID;
	/**
	 * Request code for DeviceBindFailActivity; onActivityResult does not check it, so any
	 * returning activity is handled the same way.
	 */
	public static int FAILED = 1917;

	View back;
	private Button connectToWifi;
	private TextView tv_next_step;

	private Spinner wifilogo;
	private TextView netSSID_editText;
	private EditText netSSID_edit;
	private EditText netPassword_edittext;
	/**
	 * Network id from the "netID" extra, -1 if absent; passed to retrieveNetState on cancel and to
	 * progressConfigNetwork.
	 */
	private int netid;
	@SuppressWarnings({ "deprecation", "unused" })
	private int configtype;
	private String TAG = "NetSettingWifiActivity";
	boolean eyeStatus = false;
	/**
	 * Waiting popup created on each start click. While it is showing, the Back key does not
	 * cancel.
	 */
	WaitingPopwindowForAC wd;
	/**
	 * Created in handlingStatus before anything can post to it; every status code and cancel goes
	 * through this Handler on the main thread.
	 */
	private Handler handler;
	ImageView eye;
	View eyeFram;
	DeviceBindMananger bindMananger;
	private boolean isConnected = false;
	SimpleConfigUtil config;
	private boolean needBind = false;
	/**
	 * The phone's own network (the "LOCALSSID" extra), used to preselect the spinner and passed to
	 * retrieveNetState on cancel. initSpinner calls equals on it, so it must be non-null by then.
	 */
	String originalSSID;
	private List<String> data_list;
	private ArrayAdapter<String> arr_adapter;

	private boolean isUnknown = false;

	/**
	 * Router network to configure. It starts as originalSSID and changes on spinner selection; it
	 * is the last argument to progressConfigNetwork.
	 */
	private String SSID;

	private String passWord;

	/**
	 * From the "hasPassword" extra, false if absent; it gates the empty-SSID check and is passed
	 * to the configuration call.
	 */
	private boolean hasPassword;

	private WifiConnect conn;
	private boolean isSimpleConfig_2 = false;

	private boolean isOptimizeFlag = false;
	private boolean isFailed = false;
	int timer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// handlingStatus runs before initData and init because the click listeners and the bind
		// listener post to handler.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_bind);
		conn = new WifiConnect(NetSettingWifiActivity.this);
		bindMananger = new DeviceBindMananger(this);
		handlingStatus();
		boolean hasConnected = initData();
		initFunction(hasConnected);

	}

	@Override
	protected void onResume() {
		// Starts the page-view timer; onPause ends it under the same page name.
		Hostat.getInstance(this).pageviewStartWithName("setWifiPassword_page");
		super.onResume();

	}

	@Override
	protected void onPause() {
		Hostat.getInstance(this).pageviewEndWithName("setWifiPassword_page");
		super.onPause();
	}

	/**
	 * Copies the extras into fields. Without extras, every field keeps its default and localSSID
	 * and originalSSID stay null, yet initNetWorkUtils is still called. Returns isConnected.
	 */
	private boolean initData() {
		Intent it = getIntent();
		if (it != null && it.getExtras() != null) {
			Bundle bundle = it.getExtras();
			this.configtype = bundle.getInt("configType", 0);
			this.localSSID = bundle.getString("SSID");
			this.localSSID = dropQuotation(this.localSSID);
			this.netid = bundle.getInt("netID", -1);
			this.needBind = bundle.getBoolean("needBind", false);
			this.originalSSID = dropQuotation(bundle.getString("LOCALSSID"));
			this.isConnected = bundle.getBoolean("isConnected", false);
			this.isSimpleConfig_2 = bundle.getBoolean("SimpleConfig_2", false);
			// Unlike the other flags, this one defaults to true when the extra is absent.
			this.isOptimizeFlag = bundle.getBoolean("isOptimizeFlag", true);
			this.hasPassword = bundle.getBoolean("hasPassword");
		}

		bindMananger.initNetWorkUtils(this, localSSID, originalSSID);
		return isConnected;
	}

	/**
	 * The argument is not used; this only calls init.
	 */
	private void initFunction(boolean hasConnected) {
		init();
	}

	/**
	 * 销毁时关闭等待窗口并取消监听
	 */
	@Override
	public void onDestroy() {
		// Closes the popup so no window outlives the activity, then unregisters the bind manager's
		// listener before the base teardown.
		if (wd != null) {
			if (wd.isShowing()) {
				wd.dismiss();
			}
			wd = null;
		}

		bindMananger.unRegisterIppLisener();
		super.onDestroy();

	}

	/**
	 * 初始化变量
	 */
	public void init() {
		// Back arrow: gives retrieveNetState the saved netid and originalSSID, then posts 122,
		// which finishes with result 115.
		back = this.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				conn.retrieveNetState(netid, originalSSID);
				Message msg = new Message();
				msg.what = 122;
				handler.sendMessage(msg);
			}
		});
		netSSID_editText = (TextView) this.findViewById(R.id.netSSID_edittext);
		wifilogo = (Spinner) this.findViewById(R.id.wifilogo);
		initSpinner();
		netPassword_edittext = (EditText) this
				.findViewById(R.id.netpassword_edittext);
		eye = (ImageView) this.findViewById(R.id.eye);
		eyeFram = this.findViewById(R.id.eye_layout);
		eyeFram.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches the password field between visible and hidden input types, and the eye
				// icon with it; eyeStatus tracks the current mode.
				if (eyeStatus == false) {
					eye.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.ic_eye_s));
					// 设为明文
					netPassword_edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					eye.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.ic_eye));
					// 设为密文
					netPassword_edittext
							.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				eyeStatus = !eyeStatus;
				if (netPassword_edittext.getText() != null
						|| !netPassword_edittext.getText().toString()
								.equals("")) {
					// Moves the cursor to the end of the text after the input type changes.
					netPassword_edittext.setSelection(netPassword_edittext
							.getText().toString().length());
				}
			}
		});

		// Primary start button. For config types sof, sof2, sof3 and newac, the phone must
		// currently be on a network whose name contains Constants.SN.
		connectToWifi = (Button) this.findViewById(R.id.bind_shure_btn);
		connectToWifi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				isFailed = false;
				// 检查手机当前是否连接在设备热点上
				if(MatchDeviceUtil.confingType.equals("sof")||MatchDeviceUtil.confingType.equals("sof2")||MatchDeviceUtil.confingType.equals("sof3")||MatchDeviceUtil.confingType.equals("newac")){			
					Log.d(TAG, conn.getCurrentSSID()+","+Constants.SN);
					if(!conn.getCurrentSSID().contains(Constants.SN)){										
						Toast.makeText(getApplicationContext(), "请连接设备wifi热点后重试！",Toast.LENGTH_SHORT).show();		
						return;
					}
				}
					
				// Blocks only when SSID is empty and hasPassword is true. For example, an empty
				// SSID with hasPassword false still starts configuration.
				if (TextUtils.isEmpty(SSID) & hasPassword) {
					Toast.makeText(NetSettingWifiActivity.this, "请选择WIFI",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					passWord = netPassword_edittext.getText().toString();
					
					Log.d("xh----","NetSettingWifiActivity --> connectToWifi");
					Hostat.getInstance(NetSettingWifiActivity.this).eventStart("devicenetbinding",
							"devicenetbinding_start_event");
					String cid = UserCenter.getInstance().getUserInfo().getCid();
					// Starts the asynchronous configuration. Its results come back as status codes
					// through bindDeviceHandleListener into handler.
					bindMananger.progressConfigNetwork(bindDeviceHandleListener, NetSettingWifiActivity.this, cid,
							localSSID, passWord, hasPassword, netid, Constants.needBind, SSID);
					// The popup appears after the call starts. Handler cases 119, 120, 121, 122
					// and 14000 dismiss it.
					wd = new WaitingPopwindowForAC(NetSettingWifiActivity.this, MatchDeviceUtil.deviceCategory);
					wd.showAtLocation(findViewById(R.id.fram1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}

			}
		});
		
		tv_next_step = (TextView) this.findViewById(R.id.tv_next_step);
		// Same flow as the primary button, except the hotspot check does not include the "newac"
		// config type.
		tv_next_step.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				isFailed = false;
				// 检查手机当前是否连接在设备热点上
				if(MatchDeviceUtil.confingType.equals("sof")||MatchDeviceUtil.confingType.equals("sof2")||MatchDeviceUtil.confingType.equals("sof3")){
					Log.d(TAG, conn.getCurrentSSID()+","+Constants.SN);
					if(!conn.getCurrentSSID().contains(Constants.SN)){						
						Toast.makeText(getApplicationContext(), "请连接设备wifi热点后重试！",Toast.LENGTH_SHORT).show();											
						return;
					}
				}
					
				if (TextUtils.isEmpty(SSID) & hasPassword) {
					Toast.makeText(NetSettingWifiActivity.this, "请选择WIFI",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					passWord = netPassword_edittext.getText().toString();
					Hostat.getInstance(NetSettingWifiActivity.this).eventStart("devicenetbinding",
							"devicenetbinding_start_event");
					String cid = UserCenter.getInstance().getUserInfo().getCid();
					bindMananger.progressConfigNetwork(bindDeviceHandleListener, NetSettingWifiActivity.this, cid,
							localSSID, passWord, hasPassword, netid, Constants.needBind, SSID);
					wd = new WaitingPopwindowForAC(NetSettingWifiActivity.this, MatchDeviceUtil.deviceCategory);
					wd.showAtLocation(findViewById(R.id.fram1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			
			}
		});
		

	}



	/**
	 * 初始化SSID选择的下拉框
	 */
	private void initSpinner() {
		// Local WifiConnect, separate from the conn field.
		WifiConnect conn = new WifiConnect(NetSettingWifiActivity.this);
		// 获取手机上所有WIFI的SSID
		List<ScanResult> results = conn.getConfig();
		data_list = new ArrayList<String>();
		int index = 0;
		// Collects every SSID from the list in order. index ends at the last entry equal to
		// originalSSID, or 0 if none match. For example, [A, B, A] with originalSSID A gives index
		// 2.
		for (int i = 0; i < results.size(); i++) {
			ScanResult s = results.get(i);
			data_list.add(s.SSID);
			if (originalSSID.equals(s.SSID)) {
				index = i;
			}
		}

		// 建立Adapter并且绑定数据源
		arr_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data_list);
		// 设置下拉列表的风格
		arr_adapter.setDropDownViewResource(R.layout.dropdown_stytle);
		// 将adapter 添加到spinner中
		wifilogo.setAdapter(arr_adapter);
		// Defaults SSID to the phone's network, so an untouched spinner configures that network.
		SSID = originalSSID;
		netSSID_editText.setText(subStrOver24SSID(originalSSID));
		wifilogo.setSelection(index, true);
		// wifi选择框的选择监听
		wifilogo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// wifi选择框的item选择事件
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// When isUnknown is false, the chosen item becomes SSID and the label shows it,
				// cut to 25 characters.
				if (isUnknown) {
					SSID = netSSID_edit.getText().toString();
					originalSSID = SSID;
				} else {
					SSID = (String) parent.getItemAtPosition(position)
							.toString();
					netSSID_editText.setText(subStrOver24SSID(SSID));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * 超过25个字符时，截取前25个字符
	 */
	public String subStrOver24SSID(String ssid) {
		String tempSSID = ssid;

		if (ssid.length() > 25) {
			tempSSID = ssid.substring(0, 25);
		}
		return tempSSID;
	}

	/** 检测列表中是否存在当前的ssid */
	private boolean containName(List<ScanResult> sr, String name) {
		for (ScanResult result : sr) {
			if (!TextUtils.isEmpty(result.SSID)) {
				if (result.SSID.equals(name)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds the Handler that turns status codes into UI outcomes. Every case except 14000 first
	 * records the "devicenetbinding_end_event".
	 */
	private void handlingStatus() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Code 118, configuration failed. Outside fault-process mode, opens
				// DeviceBindFailActivity with the ssid. In fault-process mode it does the same
				// when Constants.needBind is false, and shows showErroeDialog when it is true.
				case 118: {
					Log.d(TAG, "CONFIG_FAIL");
					Hostat.getInstance(NetSettingWifiActivity.this).eventStart("devicenetbinding",
							"devicenetbinding_end_event");
					if(!MatchDeviceUtil.isFaultProcess) {	
						Intent it1 = new Intent();
						try {
							it1.setClass(NetSettingWifiActivity.this,
									DeviceBindFailActivity.class);
							it1.putExtra("ssid", localSSID);
							startActivityForResult(it1, FAILED);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						if(Constants.needBind) {
							showErroeDialog();
						} else {
							Intent it1 = new Intent();
							try {
								it1.setClass(NetSettingWifiActivity.this,
										DeviceBindFailActivity.class);
								it1.putExtra("ssid", localSSID);
								startActivityForResult(it1, FAILED);
							} catch (Exception e) {
								e.printStackTrace();
							}							
						}

					}

					break;
				}

				// Code 119, the device joined the network but binding failed. Closes the shared
				// DialogUtil dialogs and the popup, returns result 119 with hasBindFailed, and
				// shows a toast only when binding was requested.
				case 119: {
					Hostat.getInstance(NetSettingWifiActivity.this).eventStart("devicenetbinding",
							"devicenetbinding_end_event");
					Log.d(TAG, "CONFIG_SUCCESS_ONLY");
					if(DialogUtil.manualConnectDialog!=null && DialogUtil.manualConnectDialog.isShowing() ) {
						DialogUtil.manualConnectDialog.dismiss();
						DialogUtil.manualConnectDialog = null;
					}
					if(DialogUtil.configNetworkDialog!=null && DialogUtil.configNetworkDialog.isShowing() ) {
						DialogUtil.configNetworkDialog.dismiss();	
						DialogUtil.configNetworkDialog = null;
					}
					if(DialogUtil.setDevicePasswordDialog!=null && DialogUtil.setDevicePasswordDialog.isShowing() ) {
						DialogUtil.setDevicePasswordDialog.dismiss();
						DialogUtil.setDevicePasswordDialog = null;
					}					
					if (wd != null) {
						wd.dismiss();
					}					
					Intent i3 = new Intent();
					Bundle b3 = new Bundle();
					b3.putBoolean("hasBindFailed", true);
					i3.putExtras(b3);
					setResult(119, i3);
					finish();
					if(Constants.needBind) {
						Toast.makeText(NetSettingWifiActivity.this, "设备入网成功，绑定失败,请扫描重试", Toast.LENGTH_LONG).show();
					}

					break;
				}

				// Code 120, network configuration only. Returns result 120 with hasConnectedOnly.
				case 120: {
					Hostat.getInstance(NetSettingWifiActivity.this).eventStart("devicenetbinding",
							"devicenetbinding_end_event");
					Log.d(TAG, "CONFIG_ONLY_SUCCESS");
					if(DialogUtil.manualConnectDialog!=null && DialogUtil.manualConnectDialog.isShowing() ) {
						DialogUtil.manualConnectDialog.dismiss();	
						DialogUtil.manualConnectDialog = null;							
					}
					if(DialogUtil.configNetworkDialog!=null && DialogUtil.configNetworkDialog.isShowing() ) {
						DialogUtil.configNetworkDialog.dismiss();		
						DialogUtil.configNetworkDialog = null;							
					}
					if(DialogUtil.setDevicePasswordDialog!=null && DialogUtil.setDevicePasswordDialog.isShowing() ) {
						DialogUtil.setDevicePasswordDialog.dismiss();
						DialogUtil.setDevicePasswordDialog = null;	
					}					
					if (wd != null) {
						wd.dismiss();
					}					
					Intent it = new Intent();
					Bundle bn = new Bundle();
					bn.putBoolean("hasConnectedOnly", true);
					it.putExtras(bn);
					setResult(120, it);
					finish();

					break;
				}

				// Code 121, configured and bound. Returns result 126 with hasConnected and SN, the
				// same payload as case 126.
				case 121: {					
					Hostat.getInstance(NetSettingWifiActivity.this).eventStart("devicenetbinding",
							"devicenetbinding_end_event");
					if (wd != null) {
						wd.dismiss();
					}
					if(DialogUtil.manualConnectDialog!=null && DialogUtil.manualConnectDialog.isShowing() ) {
						DialogUtil.manualConnectDialog.dismiss();
						DialogUtil.manualConnectDialog = null;							
					}
					if(DialogUtil.configNetworkDialog!=null && DialogUtil.configNetworkDialog.isShowing() ) {
						DialogUtil.configNetworkDialog.dismiss();	
						DialogUtil.configNetworkDialog = null;							
					}
					if(DialogUtil.setDevicePasswordDialog!=null && DialogUtil.setDevicePasswordDialog.isShowing() ) {
						DialogUtil.setDevicePasswordDialog.dismiss();	
						DialogUtil.setDevicePasswordDialog = null;							
					}
					Log.d(TAG, "CONFIG_BIND_SUCCESS");
					Intent it4 = new Intent();
					Bundle bn4 = new Bundle();
					bn4.putBoolean("hasConnected", true);
					it4.putExtras(bn4);
					it4.putExtra("SN", localSSID);
					setResult(126, it4);
					finish();
					break;
				}

				// Code 122, cancel, posted by the back arrow and the Back key. Returns result 115
				// with isCanceled.
				case 122: {
					Hostat.getInstance(NetSettingWifiActivity.this).eventStart("devicenetbinding",
							"devicenetbinding_end_event");
					if (wd != null) {
						wd.dismiss();
					}
					Log.d(TAG, "CANCEL");
					Intent is = new Intent();
					Bundle bs = new Bundle();
					bs.putBoolean("isCanceled", true);
					is.putExtras(bs);
					setResult(115, is);
					finish();

					break;
				}

				// Code 130. Closes the progress dialog and shows a toast. The activity stays open,
				// so the user can still act on the dialog shown by showErroeDialog.
				case 130: {
					Hostat.getInstance(NetSettingWifiActivity.this).eventStart("devicenetbinding",
							"devicenetbinding_end_event");
					dismissProgressDialog();
					Toast.makeText(
									NetSettingWifiActivity.this
											.getApplicationContext(), "设备绑定失败",
									Toast.LENGTH_LONG).show();
					break;
				}

				// Code 126, bind success. Returns hasConnected and SN=localSSID as result 126.
				case 126: {
					Hostat.getInstance(NetSettingWifiActivity.this).eventStart("devicenetbinding",
							"devicenetbinding_end_event");
					dismissProgressDialog();
					Intent it5 = new Intent();
					Bundle bn5 = new Bundle();
					bn5.putBoolean("hasConnected", true);
					it5.putExtras(bn5);
					it5.putExtra("SN", localSSID);
					setResult(126, it5);
					finish();
					break;
				}

				// Code 14000. Closes every dialog and shows the already-bound dialog. The phone
				// number comes from msg.obj, then bindMananger.BindPhone, else it is empty. That
				// dialog's button finishes the activity.
				case 14000: {
					if (wd != null) {
						wd.dismiss();
					}
					dismissProgressDialog();
					DialogUtil.dissMissSetDevicePasswordDialog();
					DialogUtil.dissMissManualConnectDialog();
					DialogUtil.dissMissConfigNetworkDialog();
					String phone = "";
					if(!TextUtils.isEmpty((String) msg.obj)){
						phone = (String) msg.obj;
					}else if(!TextUtils.isEmpty(bindMananger.BindPhone)){
						phone = bindMananger.BindPhone;
					}
					
					DialogUtil.showDeviceBindedDialog(NetSettingWifiActivity.this, phone,
							new DeviceBindedDialog.OnKnownListener() {
							@Override
							public void onclik() {
								finish();
							}
						});
				}

				default:
					break;
				}
			}
		};
	}

	/**
	 * Recovery dialog after a failed configuration. The button texts depend on localSSID, the
	 * config type and the device category, and the choices either end the screen or bind directly.
	 */
	public void showErroeDialog() {
			
		String title = "";
		String info = "";
		String btnStr1 = "";
		String btnStr2 = "";
		String btnStr3 = "";
		
		// Takes characters 3 to 9: "ABC1234567XYZ" gives "1234567". This throws if localSSID is
		// shorter than 10 characters.
		String subSn = localSSID.substring(3,10);
		if(subSn.equals("9015244") || subSn.equals("9016037") || MatchDeviceUtil.confingType.equals("dppw")) {
			info = "使用大屏幕智能产品时，请点击进入设置功能界面，选择WIFI网络并输入密码，确认产品已连接家庭WIFI路由。";								
			btnStr1 = "已连接WIFI";
			btnStr3 = "放弃";
		} else {
			if(MatchDeviceUtil.deviceCategory == DeviceCategory.AIRCONDITION) {
				if (MatchDeviceUtil.confingType.equals("sof3")) {
					info = getResources().getString(R.string.config_error_desc3);
					btnStr1 = "WIFI白灯常亮\n（配网）";
					btnStr2 = "WIFI绿灯常亮\n（绑定）";
					btnStr3 = "放弃";
				} else {
					info = getResources().getString(R.string.config_error_desc2);
					btnStr1 = "WIFI灯闪烁\n（配网）";
					btnStr2 = "WIFI灯常亮\n（绑定）";
					btnStr3 = "放弃";				
				}
			} else {
				info = getResources().getString(R.string.config_error_desc2);
				btnStr1 = "WIFI灯闪烁\n（配网）";
				btnStr2 = "WIFI灯常亮\n（绑定）";
				btnStr3 = "放弃";			
			}
		}
		
		DialogUtil.ConfigNetworkDialog(NetSettingWifiActivity.this,
				title, info, btnStr1, btnStr2, btnStr3,
				new ConfigNetworkDialog.OnConfigNetworkDialogbtnClickListener() {
					@Override
					public void sendMessage(View view) {
						// btn1 means the device is already on the network. It closes the dialogs
						// and returns result 10001.
						if(view.getId() == R.id.btn1) {
							if(DialogUtil.manualConnectDialog!=null && DialogUtil.manualConnectDialog.isShowing() ) {
								DialogUtil.manualConnectDialog.dismiss();
								DialogUtil.manualConnectDialog = null;							
							}
							if(DialogUtil.configNetworkDialog!=null && DialogUtil.configNetworkDialog.isShowing() ) {
								DialogUtil.configNetworkDialog.dismiss();	
								DialogUtil.configNetworkDialog = null;							
							}

							Intent it = new Intent();
							setResult(10001, it);
							finish();		
							
						}else if(view.getId() == R.id.btn2||view.getId() == R.id.bt_confirm) {
							// btn2 or bt_confirm binds directly through BindDeviceControler,
							// reporting to the same handler. Its progress dialog is closed in
							// cases 126, 130 and 14000.
							showProgressDialog();
							String cid = UserCenter.getInstance().getUserInfo().getCid();
							new BindDeviceControler(NetSettingWifiActivity.this)
							.bindDeviceNew(localSSID, cid,
									MatchDeviceUtil.requestDeviceType,
									MatchDeviceUtil.PIN, "", handler); 
						}
					}

				});
	}
	
	/**
	 * Returns null for null or empty input. When the first and last characters match, every double
	 * quote anywhere in the string is removed, so "\"Home\"" becomes Home. Otherwise the string is
	 * returned unchanged.
	 */
	public String dropQuotation(String str){
		String result = "";
		
		if(TextUtils.isEmpty(str)){
			result = null;
		}else{
			Character s = str.charAt(0);
			Character e = str.charAt(str.length()-1);
			if(s.equals(e)){
				result = str.replaceAll("\"", "");
			}else{
				result = str;
			}
		}
		
		return result;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		Log.d(TAG, "");
	    //按下BACK键
		boolean result = false;
	    if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) 
	    {
		if (wd == null || !wd.isShowing()) {
		    result = true;			
			conn.retrieveNetState(netid, originalSSID);
			Message msg = new Message();
			msg.what = 122;
			handler.sendMessage(msg);
			}
		}
	    else{
	    		result = super.onKeyDown(keyCode, event);
	    	}
	    return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With data, forwards its needRetry flag as result 133. The activity finishes even when
		// data is null.
		if (data != null) {
			Log.d("tl", "netsettingactivity");
			boolean needRetry = data.getBooleanExtra("needRetry", false);
			Intent i1 = new Intent();
			Bundle b1 = new Bundle();
			b1.putBoolean("needRetry", needRetry);
			i1.putExtras(b1);
			setResult(133, i1);
		}
		finish();
	}
	
	
	/**
	 * Only handleReturnStatus acts: it posts the status unchanged as msg.what, so status values
	 * must match the handler's case codes. The other two callbacks do nothing.
	 */
	ReturnStatusHandleListener bindDeviceHandleListener = new ReturnStatusHandleListener() {

		@Override
		public void setDeviceName(String deviceName) {
			
		}

		@Override
		public void handleToast(String hint) {

		}

		@Override
		public void handleReturnStatus(int status) {
			Message msg = new Message();
			msg.what = status;
			handler.sendMessage(msg);
		}

	};
}
