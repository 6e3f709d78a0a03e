/*
 * Handles callbacks from the Tencent XG push SDK. A shown notification is copied into an
 * XGNotification and classified from its JSON custom content (type and device sn). It is then
 * filtered by the isReceiveMessage preferences, saved through NotificationService and announced
 * with MESSAGE_SHOW_ACTION. Some types also send their own broadcasts or pop an in-app dialog.
 * Clicking a notification opens MessageCenterNew, reusing the newest activity when the app is
 * already running. The registration, tag and pass-through callbacks only log their results.
 */
package com.syvovio.superapp.activity.msgcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.activity.MessageCenterNew;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.upgrade.UpdateService;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserInfo;
import com.syvovio.superapp.widget.DialogUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息/通知接收器
 */
public class MessageReceiver extends XGPushBaseReceiver {
	/**
	 * Broadcast action announcing a newly saved entry; DeviceMessageReceiver sends it too.
	 */
	public static final String MESSAGE_SHOW_ACTION = "MESSAGE_SHOW_ACTION";// 显示消息
	public static final String MESSAGE_PARAM_SN = "param_sn";// 消息所携带的sn字段
	/**
	 * Push type codes, compared case-insensitively against the custom content's "type". scsb and
	 * sbsj are also used as broadcast actions.
	 */
	public static final String MESSAGE_TYPE_SCGQ = "scgq";
	public static final String MESSAGE_TYPE_SCSB = "scsb";
	public static final String MESSAGE_TYPE_SBSJ = "sbsj";
	public static final String MESSAGE_TYPE_GZTX = "gztx";
	public static final String MESSAGE_TYPE_EWC = "ewc";
	public static final String MESSAGE_TYPE_AUDIT = "audit";
	public static final String MESSAGE_TYPE_CPTJ = "cptj";
	public static final String MESSAGE_TYPE_ZDGZ = "zdgz";

	/**
	 * Reloaded on each isReceiveMessage call, so it carries no state between calls.
	 */
	private SharedPreferences isReceiveMessage;

	public static final String LogTag = "TPushReceiver";

	/**
	 * Shows the push text in a dialog on the current activity. The ignore button does nothing, and
	 * the details button opens MessageCenterNew. mContext is not read.
	 */
	private void show(Context mContext, String text) {
		DialogUtil.showMessageDialog(ActivityUtils.getCurrentActivity(), text, "忽略",
				"查看详情", new UpdateService.OnDialogClickListener() {
					@Override
					public void onClick() {

					}
				}, new UpdateService.OnDialogClickListener() {

					@Override
					public void onClick() {
						Intent intent = new Intent(
								ActivityUtils.getCurrentActivity(), MessageCenterNew.class);
						ActivityUtils.getCurrentActivity().startActivity(intent);
					}
				});
	}

	// 通知展示
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}

		// Base entry built from the shown push. The custom content below may add type, sn and
		// device data, and may change messageType.
		XGNotification notific = new XGNotification();
		notific.setMsg_id(notifiShowedRlt.getMsgId());
		notific.setTitle(notifiShowedRlt.getTitle());
		notific.setContent(notifiShowedRlt.getContent());
		notific.setNotificationActionType(notifiShowedRlt
				.getNotificationActionType());
		notific.setActivity(notifiShowedRlt.getActivity());
		notific.setUpdate_time((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
				.format(Calendar.getInstance().getTime()));
		notific.setHasRead(0);
		UserInfo ui = UserCenter.getInstance().getUserInfo();
		if (ui.getCid() != null) {
			notific.setAccount(ui.getCid());
		}

		// 显示push消息
		String temp_pushData = notifiShowedRlt.getCustomContent();
		if (temp_pushData == null || temp_pushData.length() == 0) {
			// 推送广播使用
		} else {
			try {
				JSONObject obj = new JSONObject(temp_pushData);
				// Device pushes carry both type and sn. A missing or null value for either skips
				// this branch.
				if (!obj.isNull("type") && !obj.isNull("sn")) {
					String type = obj.getString("type");
					String sn = obj.getString("sn");
					Device device = DeviceListManager.getDeviceBySn(sn);

					notific.setType(type);
					notific.setSn(sn);
					// Device pushes default to the smart category (1); only gztx switches to fault
					// (0) below.
					notific.setMessageType(1);
					// A push for a device not bound to this user is dropped entirely, with nothing
					// saved or broadcast.
					if (device == null) {
						Log.i("ZN", "未绑定该设备，不继续执行");
						return;
					}
					notific.setDeviceType(device.getDeviceTypeName());
					notific.setDeviceName(device.getmName());
					if (type.equalsIgnoreCase(MESSAGE_TYPE_SCSB)) { // 首次使用的设备
						// Checked before the broadcast, so a disabled category suppresses the
						// broadcast as well.
						if (!isReceiveMessage(context,notific)) {
							return;
						}
						Intent intent = new Intent();
						// Other receivers get the serial under MESSAGE_PARAM_SN, with the action
						// set to the type.
						intent.putExtra(MESSAGE_PARAM_SN, sn.toString());
						intent.setAction(MESSAGE_TYPE_SCSB);
						context.sendBroadcast(intent);
					}
					if (type.equalsIgnoreCase(MESSAGE_TYPE_SBSJ)) { // 设备升级
						if (!isReceiveMessage(context,notific)) {
							return;
						}
						Intent intent = new Intent();
						// Unlike scsb, the whole custom-content JSON is put under
						// MESSAGE_PARAM_SN, not just the serial.
						intent.putExtra(MESSAGE_PARAM_SN, temp_pushData);
						intent.setAction(MESSAGE_TYPE_SBSJ);
						context.sendBroadcast(intent);
					}
					if (type.equalsIgnoreCase(MESSAGE_TYPE_GZTX)) { // 报警
						// Alarms count as fault messages, and their title and content are
						// URL-decoded as UTF-8; for example "Low%20water" is stored as "Low
						// water".
						notific.setMessageType(0);
						String content = notific.getContent();
						String title = notific.getTitle();
						try {
							notific.setTitle(URLDecoder.decode(title, "UTF-8"));
							content = URLDecoder.decode(content, "UTF-8");
							notific.setContent(content);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}

					// 首次使用设备、设备升级、二维码订单、关注审核、帮手推送时不显示dialog
					if (type.equalsIgnoreCase(MESSAGE_TYPE_SCSB)
							|| type.equalsIgnoreCase(MESSAGE_TYPE_SBSJ)
							|| type.equalsIgnoreCase(MESSAGE_TYPE_EWC)
							|| type.equalsIgnoreCase(MESSAGE_TYPE_AUDIT)
							|| type.equalsIgnoreCase(MESSAGE_TYPE_ZDGZ)) {

					} else {
						// Every type outside the five listed pops the dialog, but only after the
						// category check.
						if (!isReceiveMessage(context,notific)) {
							return;
						}
						show(context, notific.getContent());
					}
				}
				// Pushes with a type but no sn are stored as smart messages; the per-type branches
				// take no extra action.
				if (!obj.isNull("type") && obj.isNull("sn")) {
					String type = obj.getString("type");
					notific.setType(type);
					notific.setMessageType(1);
					if (type.equalsIgnoreCase(MESSAGE_TYPE_EWC)) { // 二维码订单处理
					} else if (type.equalsIgnoreCase(MESSAGE_TYPE_AUDIT)) { // 关注通知审核
					} else if (type.equalsIgnoreCase(MESSAGE_TYPE_ZDGZ)) { // 帮手推送菜谱
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Final category check before storing. gztx follows the fault preference, and other typed
		// pushes follow the smart one.
		if (!isReceiveMessage(context,notific)) {
			return;
		}
		NotificationService.getInstance(context).save(notific);
		Intent intent = new Intent();
		intent.setAction(MESSAGE_SHOW_ACTION);
		context.sendBroadcast(intent);

	}

	/**
	 * Posts a system notification with the fixed id 1, so each call replaces the previous one.
	 */
	private void showNotifi(Context mContext, String content, String title) {
		NotificationManager notifyManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new NotificationCompat.Builder(mContext)
				.setSmallIcon(R.drawable.about_logo).setContentTitle(title)
				.setContentText(content).build();
		notifyManager.notify(1, notification);
	}

	/**
	 * Same filter as in DeviceMessageReceiver, but keyed on the entry's messageType. A value of 0
	 * follows faultMessage, 1 follows smartMessage, and anything else passes. Absent preferences
	 * count as enabled.
	 */
	private boolean isReceiveMessage(Context mContext,XGNotification data) {
		boolean isReceive = true;
		isReceiveMessage = mContext.getSharedPreferences("isReceiveMessage", Context.MODE_PRIVATE);
		boolean isReceiveFaultMessage = isReceiveMessage.getBoolean("faultMessage", true);
		boolean isReceiveSmartMessage = isReceiveMessage.getBoolean("smartMessage", true);

		int messageType = data.getMessageType();
		if (messageType == 0) {
			if (!isReceiveFaultMessage) {
				isReceive = false;
			}
		} else if (messageType == 1) {
			if (!isReceiveSmartMessage) {
				isReceive = false;
			}
		}
		return isReceive;
	}

	// 单个推送注册注销
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		// Unregistration, tag-set and tag-delete results are only logged, with the error code on
		// failure.
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.d(LogTag, text);
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null)
			return;

		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null)
			return;

		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);
	}

	// 通知点击
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {

		if (context == null || message == null) {
			return;
		}

		// Only action type 0 opens the message center, and only when the custom content has a
		// non-null "type".
		if (message.getActionType() == 0) {
			String temp_pushData = message.getCustomContent();

			if (temp_pushData == null || temp_pushData.length() == 0) {

			} else {
				try {
					JSONObject obj = new JSONObject(temp_pushData);
					// 判断有没有这个类型
					if (!obj.isNull("type")) {
						// 判断应用进程是否正在运行
						ActivityManager activityManager = (ActivityManager) context
								.getSystemService(Context.ACTIVITY_SERVICE);
						List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager
								.getRunningAppProcesses();
						boolean isProcessRunning = false;
						// Looks for a running process named after the app package to decide
						// whether an existing activity can launch the screen.
						for (int c = 0; c < procInfos.size(); c++) {
							if (procInfos.get(c).processName
									.equals("com.syvovio.ssc.cookbook")) {
								Log.d("Result", "SuperApp is running - Doesn't need to reload");
								isProcessRunning = true;
								break;
							}
						}
						// 跳转到消息中心
						Intent i = new Intent();
						// With the app running and an activity on record, the newest activity in
						// ActivityUtils' list starts MessageCenterNew.
						if (isProcessRunning && ActivityUtils.getActivityList() != null
								&& ActivityUtils.getActivityList().size() > 0) {
							//当前activity
							List<Activity> activityList = ActivityUtils.getActivityList();
							if (activityList != null && activityList.size() > 0) {
								Activity lastActivity = activityList.get(activityList.size() - 1);
								i.setClass(lastActivity,
										MessageCenterNew.class);
								lastActivity.startActivity(i);
							}
						} else {
							// Otherwise the receiver's context starts it, and a non-activity
							// context needs FLAG_ACTIVITY_NEW_TASK to do so.
							i.setClass(context, MessageCenterNew.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(i);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (message.getActionType() == 2) {
		}
	}

	// 注册结果
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			// Logs the result object's string form together with the outcome.
			text = message + "注册成功";
			// 在这里拿token
			message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		Log.d(LogTag, text);
	}

	// 消息透传
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// Pass-through messages are only logged, including the custom content's "key" value when
		// present.
		String text = "收到消息:" + message.toString();
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				// 读取自定义内容中的key字段
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d(LogTag, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d(LogTag, text);

	}
}
