package com.syvovio.superapp.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.baidu.location.BDLocationListener;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.base.util.SaveUtils;
import com.syvovio.smartp.Device;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.binddevice.activity.QrCodeLocationActivity;
import com.syvovio.superapp.binddevice.activity.ScanQrCodeActivity;
import com.syvovio.superapp.binddevice.activity.WiFiManagerActivity;
import com.syvovio.superapp.binddevice.activity.firstbind.bindutil.MatchDeviceUtil;
import com.syvovio.superapp.binddevice.activity.tuyabind.TyIntentVal;
import com.syvovio.superapp.binddevice.activity.ysbind.YsDevSettingActivity;
import com.syvovio.superapp.binddevice.activity.ysbind.YsVideoPlayActivity;
import com.syvovio.superapp.binddevice.bean.YsDeviceInfo;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.PermissionUtil;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.binddevice.utils.TyBleManagerUtils;
import com.syvovio.superapp.binddevice.view.UseNewAppDialog;
import com.syvovio.superapp.devcontrol.AntiLostDeviceControlActivity;
import com.syvovio.superapp.devcontrol.BluetoothControlActivity;
import com.syvovio.superapp.devcontrol.ControlDeviceActivity;
import com.syvovio.superapp.devcontrol.ZigbeeControlActivity;
import com.syvovio.superapp.devcontrol.location.LocationFilter;
import com.syvovio.superapp.getui.GeTuiManager;
import com.syvovio.superapp.login.LoginManager;
import com.syvovio.superapp.uimanager.WebNativeUtility;
import com.syvovio.superapp.uimanager.protocol.WebInvokeNative;
import com.syvovio.superapp.usercenter.GetHeaderUtils;
import com.syvovio.superapp.usercenter.LoginInfo;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.OnUserInfoListener;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserInfo;
import com.syvovio.superapp.utility.AppInfo;
import com.syvovio.superapp.utility.AppUtil;
import com.syvovio.superapp.utility.Constant;
import com.syvovio.superapp.utility.HomeDataCacheUtil;
import com.syvovio.superapp.utility.NotificationsUtils;
import com.syvovio.superapp.utility.PhoneCallUtils;
import com.syvovio.superapp.utility.PicShareUtil;
import com.syvovio.superapp.utility.SpUtil;
import com.syvovio.superapp.utility.StaticInnerHandler;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.router.Router;
import com.syvovio.superapp.widget.DialogUtil;
import com.syvovio.superapp.widget.NfcEmptyPopupView;
import com.syvovio.superapp.widget.NfcSceneResultView;
import com.syvovio.superapp.wisdomlife.BoxForEggActivity;
import com.cjt2325.cameralibrary.util.DeviceUtil;
import com.hm.logutil.HmLogUtil;
import com.huawei.hwidauth.api.HuaWeiIdSignInClient;
import com.huawei.hwidauth.api.ParmaInvalidException;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.EggBoxDeviceData;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.OnDeviceOnlineListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainBusiness {
	
	BaseActivity activity;
	MatchDeviceUtil bindDevice;

	private final MainHandler mainHandler;

	private JSONObject mUserInfo = new JSONObject();
	private static final String TAG = "MainBusiness";
	static MainBusiness instance;

	CordovaWebView mCordovaWebView;
	
	private JSONObject jsonFromWeb;

	CallbackContext callbackContext;

	private CallbackContext scanCallbackContext;

	public GetHeaderUtils getHeaderUtils;
	CallbackContext modifyAvatarCallbackContext;

	// 建立动作 和 json 对应关系，用于多次调用
	private final Map<WebInvokeNative.ACTION, JSONObject> actionMap = new HashMap<>();

	OnDeviceOnlineListener mainDeviceStatusListener = new OnDeviceOnlineListener() {
		@Override
		public void onDeviceOnLine(String sn) {
			sendDeviceStatus(sn, true);
		}

		@Override
		public void onDeviceOffLine(String sn) {
			sendDeviceStatus(sn, false);
		}
		@Override
		public void onDeviceUnbind(String sn) {
		}

		@Override
		public void onUpDeiceList(String deviceInfoJsonStr) {
		}
	};

	private NfcStatusChangeReceiver nfcStatusChangeReceiver;


	public static MainBusiness getInstance(){
		return instance;
	}

	public MainBusiness(BaseActivity activity, MatchDeviceUtil bindDevice) {
		this.activity = activity;
		this.bindDevice = bindDevice;
		initListener();
		mainHandler = new MainHandler(this);
		instance = this;

		nfcStatusChangeReceiver = new NfcStatusChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
		activity.registerReceiver(nfcStatusChangeReceiver, intentFilter);
	}

	private void initListener() {
		HmLogUtil.d(TAG, "initListener");
		//设备上下线通知
		MqttManager.getMqttManager().registerDevOnOfflineListener(mainDeviceStatusListener);
	}

	public void onDestroy(){
		if(mainDeviceStatusListener != null){
			MqttManager.getMqttManager().unRegisterDevOnOfflineListener(mainDeviceStatusListener);
			mainDeviceStatusListener = null;
		}
		if (nfcStatusChangeReceiver != null) {
			activity.unregisterReceiver(nfcStatusChangeReceiver);
			nfcStatusChangeReceiver = null;
		}
		actionMap.clear();
	}
	
	private void sendDeviceStatus(String sn, boolean isOnLine) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("action", "DEVICE_STATUS");
			jsonObject.put("id", sn);
			jsonObject.put("isOnLine", isOnLine);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendJson(jsonObject.toString());

	}
	
	protected void userAutoLogin() {
		LoginManager.getInstance().freeLogin(activity, new CallbackContext(null, null) {
			
			@Override
			public void success(JSONObject message) {
				mUserInfo = message.optJSONObject("data");
				Kits.postCommonEvent("loginByAuto", getInitData());
			}
			
			@Override
			public void error(String message) {
				JSONObject json = JsonUtil.getJsonObject();
				JsonUtil.put(json, "msg", message);
				error(json);
			}

			@Override
			public void error(JSONObject message) {
				HmLogUtil.d(TAG, "自动登录失败", message.toString());
				String code = JsonUtil.getString(message, "code");
				if("6000".equals(code) || "6005".equals(code)) {
					ToastUtils.show("当前登录已失效，请重新登录");
				}
				LoginInfo.logout(activity);
				Kits.postCommonEvent("loginByAuto", getInitData());
			}
		});
	}


	public JSONObject getInitData() {
		JSONObject jsonObject = JsonUtil.getJsonObject();
		JsonUtil.put(jsonObject, "isAutoLogin", mUserInfo.has("cid"));
		JsonUtil.put(jsonObject, "isFirstLogin", SuperApplictacion.getApplication().isAppFirstUse);
		JsonUtil.put(jsonObject, "statusBarHeight", activity.getStatusBarHeight());
		JsonUtil.put(jsonObject, "appVersion", AppInfo.getVersionName());
		JsonUtil.put(jsonObject, "operationKey", "OP_867");
		JsonUtil.put(jsonObject, "userInfo", mUserInfo);
		HmLogUtil.d(TAG, "发送给H5的初始化数据 "+jsonObject);
		return jsonObject;
	}

	/**
	 * web init
	 */
	public void onWebInit(JSONObject json, CordovaWebView webView, CallbackContext callbackContext){
		if(webView != null){
			mCordovaWebView = webView;
		}
		WebInvokeNative.ACTION action = WebInvokeNative.ACTION.valueOf(json.optString("action"));
		switch (action) {
			case INVOKE_GET_DEVICEINFO:
				HmLogUtil.d(TAG, "首页主动获取初始化数据");
				callbackContext.success(getInitData());
				break;
			default:

				break;
		}
	}

	private void getLocation(CallbackContext callbackContext) {
		if (callbackContext == null) {
			return;
		}
		LocationFilter filter = new LocationFilter(activity);
		BDLocationListener listener = bdLocation -> {
			filter.stop();
			String city = bdLocation.getCity();
			String province = bdLocation.getProvince();
			String district = bdLocation.getDistrict();
			String adCode = bdLocation.getAdCode();
			HmLogUtil.d(TAG, "获取位置信息--" + city + "," + province + "," + district + "," + adCode);
			if (TextUtils.isEmpty(city) || TextUtils.isEmpty(province) || TextUtils.isEmpty(district) || TextUtils.isEmpty(adCode)) {
				callbackContext.error("定位失败！");
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("province", province);
				jsonObject.put("city", city);
				jsonObject.put("district", district);
				jsonObject.put("adcode", adCode);
				callbackContext.success(jsonObject);
			} catch (JSONException e) {
				callbackContext.error("定位失败");
			}
		};
		filter.registerBDLocationListener(listener);
		filter.start(listener);
	}
	
	/**
	 * web json handler
	 */
	public void onJsonFromWeb(final JSONObject json, CallbackContext callbackContext, CordovaWebView webView) {
		if(json == null){
			return;
		}
		jsonFromWeb = json;
		this.callbackContext = callbackContext;
		WebInvokeNative.ACTION action = WebInvokeNative.ACTION.valueOf(json.optString("action"));
		actionMap.put(action, json);
		WebInvokeNative webBean = JsonUtil.fromJson(json.toString(), WebInvokeNative.class);
		switch (action) {
			case ACTIVITY_LOGIN:
				LoginManager.getInstance().oneLogin(activity, callbackContext);
				break;
			case ACTIVITY_CHANGE_PHONE:
				//修改原手机
				JSONObject jsonObject = JsonUtil.getJsonObjFromJsonObj(json, "data");
				String phone = JsonUtil.getString(jsonObject, "phone");
				LoginManager.getInstance().changePhone(activity, phone, callbackContext);
				break;
			case ACTIVITY_MODIFY_PWD:
				//修改密码
				jsonObject = JsonUtil.getJsonObjFromJsonObj(json, "data");
				phone = JsonUtil.getString(jsonObject, "phone");
				LoginManager.getInstance().modifyPwd(activity, phone, callbackContext);
				break;
			case BIND_WECHAT:
				//绑定微信
				jsonObject = JsonUtil.getJsonObjFromJsonObj(json, "data");
				String cid = JsonUtil.getString(jsonObject, "cid");
				LoginManager.getInstance().bindWeChat(activity, cid, callbackContext);
				break;
			case ACTION_THIRDPLAT_LOGIN:
				HuaWeiIdSignInClient client =
						new HuaWeiIdSignInClient.Builder(activity).setAppId("YOUR_HUAWEI_APP_ID")
								.setRedirectUri("https://iot-api.example/v2/callbacks/hw")
								.setScopes(new String[]{"https://www.huawei.com/auth/smarthome/opencloud"})
								.requestAuthCode(result -> {
										HmLogUtil.d(TAG, "ACTION_THIRDPLAT_LOGIN 授权结果："+result.getStatus().isSuccess());
										JSONObject object = JsonUtil.getJsonObject();
										if (result.getStatus().isSuccess()) {
											String authorizationCode = result.getAuthorizationCode();
											String encodeText = null;
											try {
												HmLogUtil.d(TAG, "authorization_code received");
												 encodeText = URLEncoder.encode(authorizationCode,"UTF-8");
												 HmLogUtil.d(TAG, "BIND_DEVICE 编码完成");
												 JsonUtil.put(object, "AuthorizationCode", encodeText);
												 callbackContext.success(object);
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
												JsonUtil.put(object, "StatusCode", -1);
												JsonUtil.put(object, "StatusMessage", "解析华为平台数据失败");
												callbackContext.error(object);
											}
										}else {
											JsonUtil.put(object, "StatusCode", result.getStatus().getStatusCode());
											JsonUtil.put(object, "StatusMessage", result.getStatus().getStatusMessage());
											callbackContext.error(object);
										}
								}).build();
				try {
					client.signIn();
				} catch (ParmaInvalidException e) {
					e.printStackTrace();
				}
				break;
			case ACTIVITY_BIND_DEVICE:
				String familyId = JsonUtil.getString(json, "familyId");
				JSONArray meshControllers = JsonUtil.getJsonArrayFromJsonObject(json, "meshControllers");
				if (!TextUtils.isEmpty(familyId)) {
					SharedPref.getInstance().putInt("BIND_DEVICE_FAMILYID", Integer.parseInt(familyId));
				}
				if (meshControllers != null)
					SharedPref.getInstance().putString("family_mesh_controllers", meshControllers.toString());

				boolean isNetPairHelp = JsonUtil.getBoolean(json, "netPairHelp");
				SharedPref.getInstance().putBoolean("GO_TO_NET_PAIR_HELP", isNetPairHelp);
				scanQr(true, 1);
				break;
			case ACTIVITY_BACK_CONTROL:
				JSONObject controlDevice = JsonUtil.getJsonObject(SharedPref.getInstance().getString("CONTROL_DEVICE_INFO", ""));
				if (JsonUtil.getInt(controlDevice, "typeId") == 7) {
					Intent videoIntent = new Intent(activity, YsVideoPlayActivity.class);
					videoIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					activity.startActivity(videoIntent);
					Intent intent = new Intent(activity, YsDevSettingActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					activity.startActivity(intent);
				} else {
					Intent intentControl;
					if (SharedPref.getInstance().getInt("sp_key_control_from", 0) == 0)
						intentControl = new Intent(activity, ControlDeviceActivity.class);
					else
						intentControl = new Intent(activity, ZigbeeControlActivity.class);
					intentControl.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intentControl.putExtra("intent_extra_is_back", true);
					activity.startActivity(intentControl);
				}
				break;
			/**
			 * 跳转回萤石设备设置页
			 */
			case ACTIVITY_BACK_YS_SETTINGS:
				Intent videoIntent = new Intent(activity, YsVideoPlayActivity.class);
				videoIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(videoIntent);
				Intent intent = new Intent(activity, YsDevSettingActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("intent_extra_is_back", true);
				activity.startActivity(intent);
				break;
			case ACTIVITY_CONTROL_DEVICE:
				JSONObject deviceInfo = JsonUtil.getJsonObject(JsonUtil.getString(json, "deviceInfo"));
				SharedPref.getInstance().putString("CONTROL_DEVICE_INFO", deviceInfo.toString());
				JSONObject subObject = JsonUtil.getJsonObject(json.toString());
				if (deviceInfo.has("typeId") && JsonUtil.getString(deviceInfo, "typeId").equals("7")) {
					if (Kits.NetWork.getNetworkTypeName(activity).equals("disconnect")) {
						ToastUtils.show("当前无网络，请连接网络后重试");
						return;
					}
					if (!JsonUtil.getBoolean(deviceInfo, "isOnLine")) {
						YsDeviceInfo ysDeviceInfo = new YsDeviceInfo();
						ysDeviceInfo.setSerialNumber(JsonUtil.getString(deviceInfo, "sn"));
						ysDeviceInfo.setSecurityCode(JsonUtil.getString(deviceInfo, "validateCode"));
						ysDeviceInfo.setModel(JsonUtil.getString(deviceInfo, "acmodel"));
						showYsDeviceOffline(ysDeviceInfo);
					} else {
						YsDeviceInfo ysDeviceInfo = new YsDeviceInfo();
						ysDeviceInfo.setModel(JsonUtil.getString(deviceInfo, "acmodel"));
						ysDeviceInfo.setSerialNumber(JsonUtil.getString(deviceInfo, "sn"));
						ysDeviceInfo.setCategoryId(JsonUtil.getString(deviceInfo, "type"));
						ysDeviceInfo.setYsName(JsonUtil.getString(deviceInfo, "deviceName"));
						ysDeviceInfo.setSecurityCode(JsonUtil.getString(deviceInfo, "validateCode"));
						ysDeviceInfo.setRoomName(JsonUtil.getString(deviceInfo, "roomName"));
						ysDeviceInfo.setFamilyId(JsonUtil.getInt(deviceInfo, "familyId"));
						ysDeviceInfo.setTypeId(JsonUtil.getString(deviceInfo, "typeId"));
						ysDeviceInfo.setRoomId(JsonUtil.getInt(deviceInfo, "roomId"));
						ysDeviceInfo.setMaster(JsonUtil.getInt(deviceInfo, "isMaster") == 1 ? true : false);
						SharedPref.getInstance().putString("YS_DEVICE_INFO", ysDeviceInfo.toString());
						Router.newIntent(activity).to(YsVideoPlayActivity.class).launch();
					}
					return;
				}
				if(deviceInfo.has("typeId") && JsonUtil.getInt(deviceInfo, "typeId") == 8){ // tuya 设备
					if (Kits.NetWork.getNetworkTypeName(activity).equals("disconnect")) {
						ToastUtils.show("当前无网络，请连接网络后重试");
						return;
					}
					if (!JsonUtil.getBoolean(deviceInfo, "isOnLine")) {
						String id =String.valueOf( JsonUtil.getInt(deviceInfo, "id"));
						String acmodel = JsonUtil.getString(deviceInfo, "acmodel");
						String deviceName = JsonUtil.getString(deviceInfo, "deviceName");
						String sn = JsonUtil.getString(deviceInfo, "subclass");
						TyIntentVal tyIntentVal = new TyIntentVal(4, id, acmodel, deviceName, sn);
						TyBleManagerUtils.getInstance().setTyIntentVal(tyIntentVal);
						showTuyaOffline(tyIntentVal);
					}else {
						Intent intentTy = new Intent();
						intentTy.setClass(activity, ControlDeviceActivity.class);
						String deviceSN = deviceInfo.optString("sn");
						intentTy.putExtra("DEVMODEL", JsonUtil.getString(json, "deviceModel"));
						intentTy.putExtra("TYPE", "tuya");
						intentTy.putExtra("SN", deviceSN);
						activity.startActivityForResult(intentTy, 114);
					}

					return;
				}
				if (subObject.has("deviceType")) {
					String deviceType = subObject.optString("deviceType");
					String deviceModel = subObject.optString("deviceModel");
					String deviceName = subObject.optString("deviceName");
					if ("BEAUTYBOX".equals(deviceType)) {
						goBlueToothControllActivity(webBean.getDeviceID(), deviceModel);
						return;
					}else if("BOPLOST".equals(deviceType)){
						goBopLostControlActivity(webBean.getDeviceID(), deviceModel, deviceName);
						return;
					}
				}
				startControl(deviceInfo);
				break;
			case ACTION_GET_MSG_STATUS:
				JSONObject jsonObject1 = JsonUtil.getJsonObject();
				JsonUtil.put(jsonObject1, "msgStatus", NotificationsUtils.isNotificationEnabled(activity));
				callbackContext.success(jsonObject1);
				break;
			case ACTION_OPEN_MSG:
				NotificationsUtils.gotoOpenMsg(activity);
				break;
			case ACTIVITY_ALL_DEVICEINFO:
				JSONArray deviceInfos = JsonUtil.getJsonArrayFromJsonObject(json, "deviceInfo");
				if (deviceInfos != null)
					SharedPref.getInstance().putString("FAMILY_ALL_DEVICEINFO", deviceInfos.toString());
				break;
			case HOME_SEND_COMMAND: 
				MqttManager mqttManager =  MqttManager.getMqttManager();
				mqttManager.sendCommand(jsonFromWeb.optString("commandStr"), jsonFromWeb.optString("devSn"));
				break;
			case OPEN_DOC:
				String mData = jsonFromWeb.optString("data");
				if (!TextUtils.isEmpty(mData)) {
					String _data = "[\"OPENDOC\",\"" + "http://view.officeapps.live.com/op/view.aspx?src=" + mData + "\"]";
					openLocalWebActivity(_data, true, "");
				}
				break;
			case ACTIVITY_START_VIRTUAL_DEVICE:
				startVirtualDevice(jsonFromWeb);
				callbackContext.success();
				break;
			case ACTIVITY_CONTROL_FINISH:
				activity.finish();
				break;
			case ACTIVITY_UTILITY:
				WebNativeUtility.onJson(json, callbackContext, activity);
				break;
			case SCAN_ENCODE:
				Intent intentScan = new Intent(activity, ScanQrCodeActivity.class);
				intentScan.putExtra("SpecTag", "UIPackage");
				scanCallbackContext = callbackContext;
				activity.startActivityForResult(intentScan, 20008);
				break;
			case REFRESH_DEVICE_LIST:
				MqttManager.getMqttManager().smartPJniDevAdd("");
				break;
			case TELEPHONE_CALL:
				PermissionUtil.requestPermission(activity, Manifest.permission.CALL_PHONE, true, (aBoolean, aBoolean2) -> {
					if (aBoolean){
						String phoneNumber = JsonUtil.getString(json, "phone");
						PhoneCallUtils phoneCallUtils = new PhoneCallUtils(activity);
						phoneCallUtils.takeCall(phoneNumber);
					}
				});
				break;
			case INVOKE_QQ:
				try {
					ToastUtils.show("即将跳转到腾讯QQ应用");
					activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789")));
				}catch (Exception e){
					e.printStackTrace();
					ToastUtils.show("请检查是否安装QQ");
				}
				break;
			case GET_SETTING_INFO:
				try {
					JSONObject jsonObject2 = new JSONObject();
					jsonObject2.put("action", "GET_SETTING_INFO");
					JSONObject data = new JSONObject();
					String key = "isReceiveMessage_" + UserCenter.getInstance().getUserInfo().getCid();
					SharedPreferences setting = activity.getSharedPreferences(key, Context.MODE_PRIVATE);
					boolean faultFlag = setting.getBoolean("faultMessage", true);
					boolean serviceFlag = setting.getBoolean("serviceMessage", true);
					data.put("systemtoggle",String.valueOf(setting.getBoolean("smartMessage", true)));
					data.put("faulttoggle",String.valueOf(faultFlag));
					data.put("servicetoggle",String.valueOf(serviceFlag));
					data.put("versionCode",AppInfo.getVersionCode());
					data.put("version",AppInfo.getVersionName());
					jsonObject2.put("data",data);
					callbackContext.success(jsonObject2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case GET_UPDATE_INFO:
				((MainActivity)activity).manualCheckUpdate();
				break;
			case ACTIVITY_CHANGE_NAME:
				try {
					JSONObject jsonObject2 = jsonFromWeb.getJSONObject("data");
					String userName = jsonObject2.getString("name");
					OnUserInfoListener userInfoListener = new OnUserInfoListener() {
						@Override
						public void onGetUserInfo(UserInfo userInfo) {

						}

						@Override
						public void onEditUserInfo(UserInfo userInfo) {
							try {
								JSONObject jsonObject2 = new JSONObject();
								jsonObject2.put("name",userName );
								callbackContext.success(jsonObject2);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onUserInfoFailure() {
							callbackContext.error("修改昵称失败");
						}
					};
					UserCenter.getInstance().modifyNickName(userName,userInfoListener);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case ACTIVITY_MODIFY_AVATAR:
				modifyAvatarCallbackContext = callbackContext;
				if(getHeaderUtils == null) {
					getHeaderUtils = new GetHeaderUtils(activity, mainHandler);
				}
				getHeaderUtils.showPicPopWindow();
				break;
			//退出登录
			case ACTIVITY_SIGN_OUT:
				LoginInfo.logout(activity);
				UserCenter.getInstance().loginOut();
				String user = UserCenter.getInstance().getcurAccount();
				if (user != null) LoginUtil.hasLogin(user, activity, false);
				break;
			//自动登录
			case ACTIVITY_AUTO_LOGIN:
				LoginManager.getInstance().autoLogin(activity, callbackContext);
				break;
			case ACTIVITY_GET_ADDRESS:
			case ACTIVITY_GET_LOCATION:
				Activity top = ActivityUtils.getCurrentActivity();
				if (top != null) {
					PermissionUtil.requestPermission((FragmentActivity) top, Manifest.permission.ACCESS_FINE_LOCATION, true, (aBoolean, aBoolean2) -> {
						if (aBoolean) getLocation(callbackContext);
					});
				}
				break;
			case SAVE_FAMILY_INFO:
				try {
					JSONObject jsonObject2 = jsonFromWeb.getJSONObject("familyInfo");
					String familyId1 = jsonObject2.optString("familyId");
					boolean isMaster = jsonObject2.optBoolean("isMaster");
					if (!TextUtils.isEmpty(familyId1))
						SharedPref.getInstance().putInt("BIND_DEVICE_FAMILYID", Integer.parseInt(familyId1));
					SharedPref.getInstance().putBoolean("IS_MASTER_IN_FAMILY", isMaster);
                    ((MainActivity)activity).isMaster=isMaster;
                    HmLogUtil.d(TAG, "---SAVE_FAMILY_INFO---"+isMaster);
                    ((MainActivity)activity).openHomeDevScan();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case ACTION_TO_CUSTOM_UI:
				JSONObject customObject = JsonUtil.getJsonObject(JsonUtil.getString(json, "data"));
				SharedPref.getInstance().putString("TO_CUSTOM_UI_DATA",
						customObject.toString());
                activity.startActivity(new Intent(activity,CommonWebActivity.class));
				break;
			case ACTION_PRIVACY_TYPE:
				String type = JsonUtil.getString(json,"type");
				if (!TextUtils.isEmpty(type)){
					if (type.equals("policy")){
						goLocalWebActivity("https://static.example/protocol","用户协议");
					}else {
						goLocalWebActivity("https://static.example/privacy","隐私政策");
					}
				}
				break;
			case SET_DOWNLOAD_APK_IN_WIFI:
				Boolean flag =  JsonUtil.getBoolean(json, "data");
				ContentValues contentValues1 = new ContentValues();
				contentValues1.put("sp_key_wifi_download_apk_enable",flag);
				SpUtil.getInstance(activity).putValues(contentValues1);
				break;
			case ACTIVITY_BUY_DEVICE:
				String productId = JsonUtil.getString(json, "productId");
				String deviceUrl = JsonUtil.getString(json, "deviceUrl");
				String appUrl = JsonUtil.getString(json,"appUrl");
				String platformType = JsonUtil.getString(json,"platformType");
				AppUtil.openThirdApp(activity,productId,deviceUrl,appUrl,platformType);
				break;
			case ACTIVITY_RECDEVICE_PAGE:
			case ACTION_NFC_DEVICE_PAIR_NETWORK:
			case BIND_XDL:
				actionMap.remove(action);
				bindDevice.MyScanAndConfigNetwork(jsonFromWeb.optString("sn"));
				break;
			case ACTIVITY_SAVE_IMAGES:
				PermissionUtil.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, true, (aBoolean, aBoolean2) -> {
					if (aBoolean) {
						jsonFromWeb = json;
						this.callbackContext = callbackContext;
						savePicture();
					}
				});
				break;
			case ACTIVITY_GET_DEVICE_ADDRESS:
				String deviceMac = DeviceUtil.getPhoneMac(activity);
				if (!TextUtils.isEmpty(deviceMac)) {
					JSONObject object = JsonUtil.getJsonObject();
					JsonUtil.put(object, "identifier", deviceMac);
					callbackContext.success(object);
				} else {
					callbackContext.error("获取mac失败");
				}
				break;
			case ACTIVITY_NET_POST:
				HttpNetWork.getInstance().requestData(jsonFromWeb.optString("url"), jsonFromWeb.optJSONObject("param"),
						response -> callbackContext.success(response),
						(reason) -> {
							// A network error's text is no JSON (getJsonObject gives null, which error() cannot send): it goes as text.
							JSONObject reasonJson = JsonUtil.getJsonObject(reason.toString());
							if (reasonJson != null) callbackContext.error(reasonJson); else callbackContext.error(reason.toString());
						});
				break;
			case ACTION_WEB_PAGE_MOUNTED:
				activity.onWebPageMounted();
				break;
			case ACTION_START_NFC_READ:
				NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
				JSONObject object2 = JsonUtil.getJsonObject();
				JsonUtil.put(object2, "status", nfcAdapter == null ? -1 : (nfcAdapter.isEnabled() ? 1 : 0));
				callbackContext.success(object2);
				break;
			case ACTION_SHOW_EMPTY_NFC:
				showEmptyNfc(json, callbackContext);
				break;
			case ACTION_SHOW_NFC_SCENE_RESULT:
				showExecuteResult(json, callbackContext);
				break;
			case ACTION_GOTO_NFC_SETTINGS:
				Intent nfcIntent = new Intent(Settings.ACTION_NFC_SETTINGS);
				activity.startActivity(nfcIntent);
				break;
			case ACTION_GOTO_WIFI_MANAGER:
				Router.newIntent(activity).to(WiFiManagerActivity.class).launch();
				break;
			case ACTION_SHOW_NFC_OTHER_BIND:
				showNfcOtherBindDialog(json, callbackContext);
				break;
			case ACTION_SHOW_NFC_FIRST_TOUCH_POPUP:
				showNfcFirstTouch(json, callbackContext);
				break;
			case ACTION_SHOW_NFC_PIRATED_POPUP:
				showNfcPirated(json, callbackContext);
				break;
			case ACTION_SHOW_NFC_CONDITION_DELETE:
				showNfcConditionDelete(json);
				break;
			case ACTION_STORAGE_HANDLE:
				storageHandle(json, callbackContext);
				break;
			case GET_DEVICE_STATUS:
				List<String> sns = new ArrayList<>();
				synchronized (MqttManager.getMqttManager().onlineDevices) {
					for(Device device : MqttManager.getMqttManager().onlineDevices){
						sns.add(device.sn);
					}
				}
				callbackContext.success(Arrays.toString(sns.toArray(new String[0])));
				break;
			case TO_MESSAGE_LIST:
				GeTuiManager.getInstance().setBadgeNumber(0);
				GeTuiManager.getInstance().clearAllNotify();
				break;
			case ACTION_GET_WEB_DEBUG_PATH:
				JSONObject dataObj = JsonUtil.getJsonObject();
				JsonUtil.put(dataObj,"mainUrl",SpUtil.getInstance(activity).getString("SP_KEY_MAIN_IP_URL", null));
				JsonUtil.put(dataObj,"deviceUrl",SpUtil.getInstance(activity).getString("SP_KEY_DEVICE_IP_URL", null));
				callbackContext.success(dataObj);
				break;
			case ACTION_SET_WEB_DEBUG_PATH:
				String mainUrl = JsonUtil.getString(json, "mainUrl");
				String deviceUrl2 = JsonUtil.getString(json,"deviceUrl");
				ContentValues contentValues = new ContentValues();
				contentValues.put("SP_KEY_MAIN_IP_URL",mainUrl);
				contentValues.put("SP_KEY_DEVICE_IP_URL",deviceUrl2);
				SpUtil.getInstance(activity).putValues(contentValues);
				break;
			case JUMP_TO_APPLET:
				JSONObject dataObj2 = JsonUtil.getJsonObjFromJsonObj(json, "data");
				String appid = JsonUtil.getString(dataObj2, "appid");
				String url = JsonUtil.getString(dataObj2, "url");
				AppUtil.openMiniApp(activity, appid, url);
				break;
			case ACTION_SHARE_LINK_TO_WECHAT:
				JSONObject data1 = JsonUtil.getJsonObjFromJsonObj(json, "data");
				String title = JsonUtil.getString(data1, "title");
				String content = JsonUtil.getString(data1, "content");
				int type1 = JsonUtil.getInt(data1, "type");
				String link = JsonUtil.getString(data1, "link");
				AppUtil.shareLinkToWechat(activity,title,content,type1,link);
				break;
			case ACTION_SHARE_FAMILY_INVITE_TO_WECHAT:
				JSONObject data2 = JsonUtil.getJsonObjFromJsonObj(json, "data");
				String title2 = JsonUtil.getString(data2, "title");
				String path = JsonUtil.getString(data2, "path");
				String imageUrl = JsonUtil.getString(data2, "imageUrl");
				AppUtil.shareFamilyInviteToWechat(activity,title2,path, imageUrl);
				break;
			case ACTION_HOME_DATA:
				int type2 = JsonUtil.getInt(json, "type");
				if (type2 == 1) {
					JSONObject data3 = JsonUtil.getJsonObjFromJsonObj(json, "data");
					HomeDataCacheUtil.getInstance(activity).saveData(data3.toString());
					callbackContext.success();
				} else if (type2 == 2) {
					String homeData = HomeDataCacheUtil.getInstance(activity).getData();
					// Nothing cached yet (first start) gives "", which parses to null: an empty object is sent.
					JSONObject homeJson = JsonUtil.getJsonObject(homeData);
					callbackContext.success(homeJson != null ? homeJson : JsonUtil.getJsonObject());
				}
				break;
			case ACTION_SHORTCUT:
				int type3 = JsonUtil.getInt(json, "type");
				if (type3 == 1) { // 添加
					JSONObject device = JsonUtil.getJsonObjFromJsonObj(json, "device");
					addShortcut(device);
				} else if (type3 == 2) { // 删除
					String sn = JsonUtil.getString(json, "sn");
					deleteShortcut(sn);
				}
				break;
			case ACTION_TO_CONTROL_DEV_OFFLINE:// 需要打开的设备控制页离线了
				HmLogUtil.d(TAG, "需要打开的设备控制页离线了 sn:", JsonUtil.getString(json, "sn"));
				ActivityUtils.backHome();
				break;
			case ACTION_SET_SPLASH_AD_SKIP:
				Boolean isSkip =  JsonUtil.getBoolean(json, "data");
				ContentValues adSkipValue = new ContentValues();
				adSkipValue.put("sp_key_splash_ad_skip_flag", isSkip);
				SpUtil.getInstance(activity).putValues(adSkipValue);
				break;
			case ACTION_SHOW_USE_NEW_APP:
				new UseNewAppDialog(activity).show();
				break;
			default:
				break;
		}
	}

	private void deleteShortcut(String sn) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			ShortcutManager sm = activity.getSystemService(ShortcutManager.class);
			if (!sm.isRequestPinShortcutSupported()) {
				return;
			}
			// A pinned shortcut is not a dynamic one: removeDynamicShortcuts left it working, so it is disabled.
			sm.disableShortcuts(Collections.singletonList(sn));
			HmLogUtil.d(TAG, "删除桌面快捷方式", sn);
		}
	}

	private void addShortcut(JSONObject device) {
		boolean isCreateShortcutTipsShown = SharedPref.getInstance().getBoolean("SP_KEY_CREATE_SHORTCUT_TIPS_SHOW", true);
		if (isCreateShortcutTipsShown) {
			DialogUtil.showShortcutCreateTips(activity, () -> createShortcut(device));
		} else {
			createShortcut(device);
		}
	}

	private void createShortcut(JSONObject device) {
		// 仅 Android P 及以上创建固定快捷方式
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			ShortcutManager sm = activity.getSystemService(ShortcutManager.class);
			if (!sm.isRequestPinShortcutSupported()) {
				// 固定快捷方式不被支持
				return;
			}
			String sn = JsonUtil.getString(device, "sn");

			// 判断是否已经创建过了
			List<ShortcutInfo> pinnedShortcuts = sm.getPinnedShortcuts();
			for (ShortcutInfo pinnedShortcut : pinnedShortcuts) {
				if (sn.equals(pinnedShortcut.getId())) {
					ToastUtils.show("已经创建过该设备的快捷方式了");
					return;
				}
			}
			String name = JsonUtil.getString(device, "name");
			String familyId = JsonUtil.getString(device, "familyId");
			String iconStr = JsonUtil.getString(device, "icon");
			byte[] icon = PicShareUtil.base64ToByte(iconStr);
			Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
			Intent intent = new Intent(activity, BrowserEntranceActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			String encodeId = Uri.encode(sn);
			intent.setData(Uri.parse(String.format("hongmei://smarthome.app/control?sn=%1$s&familyId=%2$s", encodeId, familyId)));
			ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(activity, sn)
					.setShortLabel(name)
					.setIcon(Icon.createWithBitmap(bitmap))
					.setIntent(intent)
					.build();
			sm.requestPinShortcut(shortcutInfo, null);
			HmLogUtil.d(TAG, "添加桌面快捷方式", sn);
			mainHandler.postDelayed(() -> {
				((MainActivity) activity).mFromShortcut = true;
			}, 100L);
		} else {
			HmLogUtil.d(TAG, "createShortcut Android version is too low to add short cut!", "sdk version: " + Build.VERSION.SDK_INT);
		}
	}

	private void storageHandle(JSONObject json, CallbackContext callbackContext) {
		int type = JsonUtil.getInt(json, "type");
		String key = JsonUtil.getString(json, "key");
		String value = JsonUtil.getString(json, "value");
		switch (type) {
			case 1: // 存储
				ContentValues contentValues = new ContentValues();
				contentValues.put(key, value);
				SpUtil.getInstance(activity).putValues(contentValues);
				break;
			case 2: // 取出
				callbackContext.success(SpUtil.getInstance(activity).getString(key, null));
				break;
			case 3: // 清除
				SpUtil.getInstance(activity).remove(key);
				break;
			default:
				break;
		}
	}

	private void showNfcPirated(JSONObject json, CallbackContext callbackContext) {
		Activity currentActivity = ActivityUtils.getCurrentActivity();
		if (currentActivity == null) {
			return;
		}
		HmLogUtil.d(TAG, "showNfcPirated currentActivity = " + currentActivity);
		boolean isDeviceTag = JsonUtil.getBoolean(json, "isDeviceTag");
		NfcEmptyPopupView.show(currentActivity, NfcEmptyPopupView.TYPE_PIRATED, isDeviceTag ? "设备贴" : null, 0, null, buttonIndex -> {
			if (!MainActivity.class.equals(currentActivity.getClass())) {
				ActivityUtils.backHome(); // 返回首页
			}
			callbackContext.success();
		});
	}

	private void showNfcConditionDelete(JSONObject json) {
		Activity currentActivity = ActivityUtils.getCurrentActivity();
		if (currentActivity == null) {
			return;
		}
		HmLogUtil.d(TAG, "showNfcConditionDelete currentActivity = " + currentActivity);
		boolean isDeviceTag = JsonUtil.getBoolean(json, "isDeviceTag");
		NfcEmptyPopupView.show(currentActivity, NfcEmptyPopupView.TYPE_CONDITION_DEL, isDeviceTag ? "设备贴" : null, 0, null, null);
	}

	private void showNfcFirstTouch(JSONObject json, CallbackContext callbackContext) {
		Activity currentActivity = ActivityUtils.getCurrentActivity();
		if (currentActivity == null) {
			return;
		}
		HmLogUtil.d(TAG, "showNfcFirstTouch currentActivity = " + currentActivity);
		String deviceName = JsonUtil.getString(json, "deviceName");
		int nfcCount = JsonUtil.getInt(json, "nfcCount");
		String actionName = JsonUtil.getString(json, "actionName");
		JSONObject successJavascriptObject = JsonUtil.getJsonObject();
		NfcEmptyPopupView.show(currentActivity, nfcCount <= 0 ? NfcEmptyPopupView.TYPE_FIRST_MAIN : NfcEmptyPopupView.TYPE_FIRST_OTHER, deviceName, nfcCount, actionName, buttonIndex -> {
			if (!MainActivity.class.equals(currentActivity.getClass())) {
				ActivityUtils.backHome(); // 返回首页
			}
			if (buttonIndex == 0) {
				JsonUtil.put(successJavascriptObject, "isViewDetail", 1);
			} else {
				JsonUtil.put(successJavascriptObject, "isViewDetail", 0);
			}
			callbackContext.success(successJavascriptObject);
		});
	}

	private void showExecuteResult(JSONObject json, CallbackContext callbackContext) {
		Activity currentActivity = ActivityUtils.getCurrentActivity();
		if (currentActivity == null) {
			return;
		}
		HmLogUtil.d(TAG, "showExecuteResult currentActivity = " + currentActivity);
		String sceneName = JsonUtil.getString(json, "title");
		boolean run = JsonUtil.getBoolean(json, "result");
		NfcSceneResultView.show(currentActivity, sceneName, run);
	}

	private void showEmptyNfc(JSONObject json, CallbackContext callbackContext) {
		Activity currentActivity = ActivityUtils.getCurrentActivity();
		if (currentActivity == null) {
			return;
		}
		HmLogUtil.d(TAG, "showEmptyNfc currentActivity = " + currentActivity);
		String deviceName = JsonUtil.getString(json, "deviceName");
		if (TextUtils.isEmpty(deviceName)) {
			NfcEmptyPopupView.show(currentActivity, NfcEmptyPopupView.TYPE_EMPTY_COMMON, null, 0, null, buttonIndex -> {
				if (!MainActivity.class.equals(currentActivity.getClass())) {
					ActivityUtils.backHome(); // 返回首页
				}
				callbackContext.success();
			});
		} else {
			NfcEmptyPopupView.show(currentActivity, NfcEmptyPopupView.TYPE_EMPTY_DEVICE, deviceName, 0, null, buttonIndex -> {
				if (!MainActivity.class.equals(currentActivity.getClass())) {
					ActivityUtils.backHome(); // 返回首页
				}
				callbackContext.success();
			});
		}
	}

	private void showNfcOtherBindDialog(JSONObject json, CallbackContext callbackContext) {
		Activity currentActivity = ActivityUtils.getCurrentActivity();
		if (currentActivity == null) {
			return;
		}
		HmLogUtil.d(TAG, "showNfcOtherBindDialog currentActivity = " + currentActivity);
		String phone = JsonUtil.getString(json, "phone");
		View root = LayoutInflater.from(currentActivity).inflate(R.layout.dialog_confirm, null);
		TextView titleView = root.findViewById(R.id.confirm_title);
		TextView contentView = root.findViewById(R.id.confirm_content);
		titleView.setText(R.string.nfc_has_bind_title);
		contentView.setText(activity.getResources().getString(R.string.nfc_has_bind_content, phone));
		View cancelButton = root.findViewById(R.id.dialog_cancel);
		cancelButton.setVisibility(View.GONE);
		TextView okButton = root.findViewById(R.id.dialog_reset);
		okButton.setText(R.string.nfc_has_bind_know);
		final AlertDialog w = new AlertDialog.Builder(currentActivity, R.style.comm_dialog_radius14_width83)
				.setView(root).create();
		okButton.setOnClickListener(v -> w.dismiss());
		w.show();
	}

	private void savePicture() {
		JSONArray urlArray = JsonUtil.getJsonArrayFromJsonObject(jsonFromWeb, "data");
		if (urlArray == null || urlArray.length() <= 0) {
			return;
		}
		List<String> urls = new ArrayList<>(urlArray.length());
		for (int i = 0; i < urlArray.length(); i++) {
			if (urlArray.opt(i) == null) {
				continue;
			}
			urls.add(urlArray.opt(i).toString());
		}
		downloadImages(urls);
	}

	private void downloadImages(List<String> urls) {
		final CallbackContext saveCallback = callbackContext;
		try {
			AtomicInteger failCount = new AtomicInteger(0);
			AtomicInteger downloadCount = new AtomicInteger(0);
			for (String url : urls) {
				final File file = SaveUtils.newImageFileInAppCache(activity);
				HmLogUtil.d(TAG, "downloadImages url:" + url + ", path=" + file.getAbsolutePath());
				Thread.sleep(1L);
				HttpNetWork.getInstance().downloadImage(url, file.getAbsolutePath(), response -> {
					if (response) {
						SaveUtils.saveImgFileToAlbum(activity, file, null);
					}
					downloadCount.getAndIncrement();
					if (!response) {
						failCount.getAndIncrement();
					}
					int downloadSuccessCount = downloadCount.get();
					if (downloadSuccessCount == urls.size()) {
						if (failCount.get() == 0) {
							saveCallback.success();
						} else {
							saveCallback.error("有图片保存失败");
						}
					}
				});
			}
		} catch (Exception e) {
			saveCallback.error(e.getMessage());
		}
	}

	private void showTuyaOffline(TyIntentVal tyIntentVal) {
		String iKnowText = activity.getString(R.string.version_i_know);
		String reEnterText = activity.getString(R.string.re_enter);
		String offlineContent = activity.getString(R.string.device_offline_content);
		String offlineTitle = activity.getString(R.string.device_offline_title);
		DialogUtil.showDeviceOffLineDialog(activity, offlineTitle, offlineContent, iKnowText, reEnterText, null, () -> {
			DialogUtil.dissmissDeviceOffLineDialog();
			boolean isMaster = SharedPref.getInstance().getBoolean("IS_MASTER_IN_FAMILY", false);
			if (!isMaster) {
				ToastUtils.show("您不是房主，无法操作");
				return;
			}
			bindDevice.handleTYDeviceNetWork(tyIntentVal);
		});
	}

	private void showYsDeviceOffline(YsDeviceInfo ysDeviceInfo) {
		String iKnowText = activity.getString(R.string.version_i_know);
		String reEnterText = activity.getString(R.string.re_enter);
		String offlineContent = activity.getString(R.string.device_offline_content);
		String offlineTitle = activity.getString(R.string.device_offline_title);
		DialogUtil.showDeviceOffLineDialog(activity,offlineTitle, offlineContent, iKnowText,
				reEnterText, null, () -> {
			DialogUtil.dissmissDeviceOffLineDialog();
			boolean isMaster = SharedPref.getInstance().getBoolean("IS_MASTER_IN_FAMILY", false);
			if (!isMaster) {
				ToastUtils.show("您不是房主，无法操作");
				return;
			}
			bindDevice.getYsAccessToken(ysDeviceInfo);
		});
	}
	/**
	 * 扫码入网
	 */
	public void scanQr(boolean isAfterCheck, int action) {
		if (UserCenter.getStatus() != UserCenter.STATUS.ON_LIEN || UserCenter.getInstance().getUserInfo().getCid() == null) {
			activity.runOnUiThread(()->UserCenter.getInstance().justLogout(activity, 0));
			return;
		}
		if (!bindDevice.isNetWorkEnable(activity)) {
			ToastUtils.show("请先连接网络");
			return;
		}
		if (isAfterCheck) {
			bindDevice.ScanDevice(action);
			return;
		}
		boolean isShown = SharedPref.getInstance().getBoolean("IS_CHECK_READ_QRCODE", false);// 查看是否展示过
		if (!isShown) {
			Router.newIntent(activity).to(QrCodeLocationActivity.class).launch();
		} else {
			bindDevice.ScanDevice(action);
		}
	}

	private void goLocalWebActivity(final String url, final String title) {
		Router.newIntent(activity).to(WebViewActivity.class).
				putString(WebViewActivity.titleName, title).
				putString(WebViewActivity.picLink, url).launch();
	}

	private void openLocalWebActivity(final String js, final boolean titleshow, final String title) {
		Intent i = new Intent();
		i.putExtra("data", js.replace("\\/", "/"));
		i.putExtra("titleshow", titleshow);
		i.putExtra("title", title);
		i.setClass(activity, LocalWebActivity.class);
		activity.startActivity(i);
	}

	private void startVirtualDevice(JSONObject json) {
		SharedPref.getInstance().putString("CONTROL_DEVICE_INFO", "{action:START_VIRTUAL_DEVICE}");
		String type = json.optString("key");
		if (!TextUtils.isEmpty(type)) {
			Intent intent2 = new Intent();
			intent2.setClass(activity, ControlDeviceActivity.class);
			intent2.putExtra("Virtual", true);
			intent2.putExtra("TYPE", type);
			activity.startActivityForResult(intent2, 114);
		} else {
			activity.showToast(R.string.start_virtual_failure);
		}
	}

	private void startControl(JSONObject deviceInfo) {
		Intent intent = new Intent();
		if(DeviceCategory.EGGBOX.name().equals(deviceInfo.optString("categoryId"))){
			intent.putExtra("isshowingsetting",true);
			EggBoxDeviceData data = new EggBoxDeviceData();
			data.setAcnickname(deviceInfo.optString("name"));
			data.setAcsn(deviceInfo.optString("sn"));
			data.setWire(false);
			intent.putExtra("eggboxdata",data);
			intent.setClass(activity,BoxForEggActivity.class);
			activity.startActivity(intent);
		}else{
			intent.setClass(activity, ControlDeviceActivity.class);
			intent.putExtra("SN", deviceInfo.optString("sn"));
			intent.putExtra("iscontrol", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_in_right_to_left, R.anim.activity_out_right_to_left);
		}
		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		HmLogUtil.d(TAG, "onActivityResult requestCode: " + requestCode + ", resultCode: " + resultCode);
		bindDevice.initResult(requestCode, resultCode, data);
		if (requestCode == 20008 && resultCode == Activity.RESULT_OK) {
			String sn = data.getStringExtra("barcode");
			HmLogUtil.d(TAG, "扫描二维码返回: " + sn);
			if (scanCallbackContext != null) {
				JSONObject object = JsonUtil.getJsonObject();
				JsonUtil.put(object, "sn", sn);
				scanCallbackContext.success(object);
				scanCallbackContext = null;
			}
		}
		//相册
		if (requestCode == GetHeaderUtils.PHOT0_WITH_ABLUM && resultCode == Activity.RESULT_OK) {
			Uri newUri = data.getData();
			getHeaderUtils.goCropPhoto(newUri, false);//请求头像裁剪；
		} else if (requestCode == GetHeaderUtils.PHOTO_WITH_CAMERA && resultCode == Activity.RESULT_OK) { // 拍照
			if (getHeaderUtils.getHeaderPictuere() == null) {
				DialogUtil.showToast(activity.getApplication(), "拍照失败，请重试");
				return;
			}
			Uri picture;
			if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.M)) {
				picture = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
						getHeaderUtils.getStoreDirectory());
			} else {
				picture = Uri.fromFile(getHeaderUtils.getStoreDirectory());
			}
			getHeaderUtils.goCropPhoto(picture, true);
		} else if (requestCode == GetHeaderUtils.CROP_PHOTO && resultCode == Activity.RESULT_OK) {
			if (getHeaderUtils.getStoreDirectory() == null) {
				return;
			}
			getHeaderUtils.setbit(getHeaderUtils.getStoreDirectory().getAbsolutePath());
			getHeaderUtils.getHeaderPictuere().connectags(getHeaderUtils.getStoreDirectory().getAbsolutePath(), getHeaderUtils.getFilePath());
		}
	}

	/**
	 * 跳转蓝牙
	 */
	private void goBlueToothControllActivity(String sn, String model) {
		Router.newIntent(activity).to(BluetoothControlActivity.class)
				.putString("SN", sn).putString("MODEL", model)
				.launch();
	}

	/**
	 * 跳转波普防丢器
	 */
	private void goBopLostControlActivity(String sn, String model, String deviceName){
		Router.newIntent(activity).to(AntiLostDeviceControlActivity.class)
				.putString("SN", sn).putString("MODEL", model).putString("DEVICENAME", deviceName)
				.launch();
	}

	/**
	 * send json data to web
	 */
	protected void sendJson(final String strJson) {
		CordovaWebView _mCordovaWebView = mCordovaWebView;
		if(_mCordovaWebView != null)
			loadUrl(_mCordovaWebView, "javascript:DataTransport.onJSONfromNative('" + strJson.replace("\\", "\\u005c").replace("'", "\\u0027") + "')");
	}

	protected void loadUrl(final CordovaWebView webView, final String url) {
		if (url != null) {
			mainHandler.post(() -> {
				final String newUrl = url.replace("\\n", "");
				if (webView != null) {
					webView.loadUrl(newUrl);
				}
			});
		}
	}

	void onRestart() {
		if(activity != null && Kits.Permission.hasPermission(activity,Manifest.permission.ACCESS_FINE_LOCATION)){
			toConfigNetwork();
		}
	}

	synchronized void toConfigNetwork() {
		JSONObject object = actionMap.get(WebInvokeNative.ACTION.ACTION_NFC_DEVICE_PAIR_NETWORK);
		if (object != null) {
			actionMap.remove(WebInvokeNative.ACTION.ACTION_NFC_DEVICE_PAIR_NETWORK);
			bindDevice.MyScanAndConfigNetwork(object.optString("sn"));
		}
	}

	private class NfcStatusChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mCordovaWebView == null) {
				return;
			}
			int status = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE,
					NfcAdapter.STATE_OFF);
			if (status == NfcAdapter.STATE_ON || status == NfcAdapter.STATE_OFF) {
				JSONObject json = JsonUtil.getJsonObject();
				JsonUtil.put(json, "on", status == NfcAdapter.STATE_ON);
				mCordovaWebView.loadUrl("javascript:nfcSwitch(" + json.toString() +  ")");
			}
		}
	}

	void getInNetConfig() {
		HttpNetWork.getInstance().post("https://app-server.example/saserver/api/app/getCode", JsonUtil.getJsonObject(), (response, req) -> {
			JSONArray data = req.optJSONArray("data");
			if (data != null && data.length() > 0) {
				JSONObject jsonObject = JsonUtil.getJsonObject();
				for (int i = 0; i < data.length(); i++) {
					JSONObject config = data.optJSONObject(i);
					if (config != null) {
						String code = config.optString("code");
						if (!TextUtils.isEmpty(code)) {
							if ("bleSignal".equals(code)) {
								Kits.inNetConfig.BLE_SIGNAL = Integer.parseInt(config.optString("content"));
								HmLogUtil.d(TAG, "获取配置的蓝牙信号强度：" + Kits.inNetConfig.BLE_SIGNAL);
							} else if ("inNetTimeout".equals(code)) {
								Kits.inNetConfig.BIND_ALL_TIME = Integer.parseInt(config.optString("content"));
								HmLogUtil.d(TAG, "获取配置的绑定超时时间：" + Kits.inNetConfig.BIND_ALL_TIME);
							} else if ("inNetEstimateTime".equals(code)) {
								Kits.inNetConfig.NET_ESTIMATE_TIME = Integer.parseInt(config.optString("content"));
								HmLogUtil.d(TAG, "获取配置的预估绑定时间：" + Kits.inNetConfig.NET_ESTIMATE_TIME);
							} else {
								config.remove("code");
								config.remove("id");
								config.remove("type");
								JsonUtil.put(jsonObject, code, config);
							}
						}
					}
				}
				SharedPref.getInstance().putString(Constant.IN_NET_CONFIG, jsonObject.toString());
			}
		}, new HttpNetWork.ErrorLisenter() {
			@Override
			public void error(int err, String errData) {
				super.error(err, errData);
			}
		});
	}
	
	static private class MainHandler extends StaticInnerHandler<MainBusiness> {
		public MainHandler(MainBusiness object) {
			super(object);
		}

		@Override
		public void handlerMessage(MainBusiness object, Message msg) {
			String iconURL;
			switch (msg.what) {
				case GetHeaderUtils.GET_HEADER_ICON:
					if (object == null) {
						break;
					}
					iconURL = UserCenter.getInstance().getUserInfo().getIconURL();
					object.getHeaderUtils.DismissWindow();
					JSONObject object1  = JsonUtil.getJsonObject();
					JsonUtil.put(object1,"url",iconURL);
					if (object.modifyAvatarCallbackContext != null) {
						object.modifyAvatarCallbackContext.success(object1);
					}
					break;
			}
		}
	}

}
