/*
 * Singleton that binds the signed-in user's cid as the push alias and reacts to notifications
 * relayed from the push service. On arrival it posts camera alarm events on the bus and, when the
 * app is in front, shows in-app UI. On open it reads "type" from the extras and routes to the
 * cat-eye calling screen, the alarm playback screen or MainActivity, first bringing the app
 * forward or starting it when it is not in front. State it shares with the rest of the app lives
 * on SuperApplictacion: the mIsAppFront flag and the alarmMsgDialog field.
 */
package com.syvovio.superapp.jgpush;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.jiguanglib.JPushEventListener;
import com.syvovio.jiguanglib.JPushMessageService;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.binddevice.activity.ysbind.YsBackPlayActivity;
import com.syvovio.superapp.binddevice.activity.ysbind.YsCatEyeCallingActivity;
import com.syvovio.superapp.binddevice.bean.YsAlarmEvent;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.binddevice.utils.WindowUtils;
import com.syvovio.superapp.devcontrol.service.AntiLostService;
import com.syvovio.superapp.jgpush.view.AlarmMsgDialog;
import com.syvovio.superapp.jgpush.view.NotificationView;
import com.syvovio.superapp.main.MainActivity;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.eventbus.BusProvider;
import com.hm.logutil.HmLogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * @description: 极光推送管理
 */
public class JPushManager implements JPushEventListener {
    public static final String TAG = "JPushManager";

    private static JPushManager mJPushManager;

    /**
     * Sequence value passed to both setAlias and deleteAlias, so both operations use the same
     * value 1.
     */
    private static final int JPUSH_ACTION_SEQUENCE = 1;

    private JPushManager() {
        // Creating the manager registers it as the service's listener. Arrived and opened
        // notifications reach this class only after getInstance has run at least once, and a later
        // setJPushEventListener call replaces it.
        JPushMessageService.setJPushEventListener(this);
    }

    /**
     * Synchronized so that concurrent first calls build one instance and register only one
     * listener with the service.
     */
    public synchronized static JPushManager getInstance() {
        if (mJPushManager == null) {
            mJPushManager = new JPushManager();
        }
        return mJPushManager;
    }

    public void registerByCid() {
        String cid = UserCenter.getInstance().getUserInfo().getCid();
        // With no cid no alias is set; otherwise the alias is "pro" plus the cid, e.g. cid "123"
        // gives "pro123".
        if (cid != null) {
            HmLogUtil.d(TAG, "registerByCid 设置别名:pro" + cid);
            JPushInterface.setAlias(SuperApplictacion.get(), JPUSH_ACTION_SEQUENCE, "pro" + cid);
        }
    }

    public void unRegisterByCid() {
        // Removes the alias under the same sequence value used by registerByCid.
        JPushInterface.deleteAlias(SuperApplictacion.get(), JPUSH_ACTION_SEQUENCE);
    }

    /**
     * Logs the alias result; a non-zero error code is reported as a failure and nothing is
     * retried.
     */
    public void onAliasOperatorResult(JPushMessage jPushMessage) {
        HmLogUtil.d(TAG, "onAliasOperatorResult", jPushMessage.toString());
        if (jPushMessage.getErrorCode() != 0) {
            HmLogUtil.d(TAG, "jpush register by cid failed");
        }
    }

    /**
     * A camera or PIR alarm tells the camera screens to reload their alarms. A notification that
     * arrives while the app is in front is shown on the current screen: those alarms gather in the
     * alarm list dialog, other messages in the bar at the top.
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        // The extras string is parsed to JSON, and its "type" field decides both the alarm event
        // and which UI is shown.
        JSONObject extras = JsonUtil.getJsonObject(notificationMessage.notificationExtras);
        String type = JsonUtil.getString(extras, "type");
        boolean isAlarm = "YS_CAMERA_ALARM".equals(type) || "YS_PEEPHOLE_ALARM_PIR".equals(type);
        if (isAlarm) {
            // Posted before the foreground check, so screens listening on the bus get the device
            // sn even when nothing is shown.
            BusProvider.getBus().post(new YsAlarmEvent(JsonUtil.getString(extras, "sn")));
        }
        Activity activity = ActivityUtils.getCurrentActivity();
        // In the background, or with no tracked current activity, no in-app UI is shown.
        if (!SuperApplictacion.get().mIsAppFront || activity == null) {
            return;
        }
        if (isAlarm) {
            // An alarm dialog that is still showing gets the new message added, so several alarms
            // share one dialog; a dismissed or missing one is replaced by a new dialog.
            if (SuperApplictacion.get().alarmMsgDialog != null && SuperApplictacion.get().alarmMsgDialog.isShowing()) {
                SuperApplictacion.get().alarmMsgDialog.setAlarmMsg(notificationMessage);
            } else {
                SuperApplictacion.get().alarmMsgDialog = new AlarmMsgDialog(activity, notificationMessage);
                SuperApplictacion.get().alarmMsgDialog.show();
            }
        } else {
            // Any other type is shown as a bar view added over the current activity.
            WindowUtils.getInstance().addView(activity, new NotificationView(activity, notificationMessage));
        }
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        // Any opened notification resets the app badge to zero.
        JPushInterface.setBadgeNumber(SuperApplictacion.get(),0);
        String jSonStr = notificationMessage.notificationExtras;
        HmLogUtil.d(TAG, "onNotifyMessageOpened: " + jSonStr);
        JSONObject jsonObject = JsonUtil.getJsonObject(jSonStr);
        String type = JsonUtil.getString(jsonObject, "type");
       if ("YS_PEEPHOLE_CALLING".equals(type)) { // 可视对讲
            // notificationId is added to the JSON so that the screen opened later receives it as
            // the NOTIFICATION_ID extra.
            JsonUtil.put(jsonObject, "notificationId", notificationMessage.notificationId);
            handleCallingMessage(context, jsonObject, true);
        } else if ("YS_CAMERA_ALARM".equals(type)
                || "YS_PEEPHOLE_ALARM_PIR".equals(type)) { // 可视报警
            JsonUtil.put(jsonObject, "notificationId", notificationMessage.notificationId);
            handleVideoPlay(context, jsonObject);
        } else {
            // An "audit" message first stops both the alarm and the call ringtones, then follows
            // the general path below.
            if ("audit".equals(type)){
                //关闭报警的推送铃声
                AntiLostService.getInstance().cancelAlermMusicPlay();
                AntiLostService.getInstance().cancelCallMusicPlay();
            }
            // Posted whatever the process state, before MainActivity is brought forward or
            // started.
            Kits.postCommonEvent("nativeMessageClickTo", jsonObject);
            // The package name is used as the process name, which matches the app's default main
            // process.
            if (isRunningTaskExist(context, context.getPackageName())) {
                HmLogUtil.d(TAG, "onNotifyMessageOpened", "进程存在");
                if (SuperApplictacion.get().mIsAppFront) { // app 在前台
                    // In front with MainActivity already on top, nothing more is launched.
                    if (!ActivityUtils.isTopActivity(MainActivity.class,context)){
                        ActivityUtils.backHome();
                    }
                } else {
                    HmLogUtil.d(TAG, "onNotifyMessageOpened", "app 在后台");
                    ActivityUtils.backHome();

                    // After 200 ms on the main thread MainActivity is started with
                    // IS_START_PUSH_BAR and the JSON, so it can open the push target.
                    Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(aLong -> {
                        Intent intent =new Intent(context,MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.putExtra("IS_START_PUSH_BAR", true);
                        intent.putExtra("EXTRA_PUSH_BAR_DATA", jsonObject.toString());
                        context.startActivity(intent);
                    });

                }
            } else {
                HmLogUtil.d(TAG, "onNotifyMessageOpened", "进程不存在");
                // With no running process MainActivity is started from the application context,
                // which needs FLAG_ACTIVITY_NEW_TASK.
                Intent intent = new Intent();
                intent.setClass(context.getApplicationContext(), MainActivity.class);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("IS_START_PUSH_BAR", true);
                intent.putExtra("EXTRA_PUSH_BAR_DATA", jsonObject.toString());
                context.getApplicationContext().startActivity(intent);
            }
            // Any alarm dialog still showing is dismissed; exceptions from dismiss are ignored,
            // and finally always clears the field so the next alarm arrival builds a new dialog.
            try {
                if(SuperApplictacion.get().alarmMsgDialog!=null &&SuperApplictacion.get().alarmMsgDialog.isShowing()){
                    SuperApplictacion.get().alarmMsgDialog.dismiss();
                }
            }catch (Exception e){

            }  finally {
                SuperApplictacion.get().alarmMsgDialog =null;
            }

        }
    }

    private void handleCallingMessage(Context context, JSONObject jsonObject, boolean isShowExpiredToast) {
        // 判断是否过期 5分钟后过期
        String callTime = JsonUtil.getString(jsonObject, "callTime");
        // callTime is epoch milliseconds as text; calls older than 300000 ms expire, e.g. callTime
        // 1000000 with now 1400000 gives 400000 and the call is dropped.
        if (System.currentTimeMillis() - Long.parseLong(callTime) > 5 * 60 * 1000) { // 过期
            if (isShowExpiredToast) {
                // The hang-up toast is shown one second later on the main thread, after the timer
                // completes.
                Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnComplete(() -> ToastUtils.show("呼叫已挂断")).subscribe();
            }
            HmLogUtil.d(TAG, "the call time is expire!", Kits.Date.getYmdhms(Long.parseLong(callTime)));
            // 过期了
            return;
        }

        if (isRunningTaskExist(context, context.getPackageName())) { // 进程存在
            if (SuperApplictacion.get().mIsAppFront) { // app 在前台
                HmLogUtil.d(TAG, "handleCallingMessage app 在前台");
                gotoCatEyeCalling(jsonObject);
            } else {
                // 将 app 调到前台
                ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

                // Up to 100 running tasks are read; the first whose top activity belongs to this
                // package is moved to the front and the calling screen is opened over it.
                List<ActivityManager.RunningTaskInfo> list = mActivityManager.getRunningTasks(100);

                HmLogUtil.d(TAG, "handleCallingMessage app 在后台", "taskInfoList", list.toString());

                if (!list.isEmpty()) {
                    for (ActivityManager.RunningTaskInfo info : list) {
                        if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                            mActivityManager.moveTaskToFront(info.id, 0);
                            gotoCatEyeCalling(jsonObject);
                            break;
                        }
                    }
                } else {
                    // With an empty task list MainActivity is started first and the calling screen
                    // is opened 200 ms later.
                    Intent intent = new Intent();
                    intent.setClass(context.getApplicationContext(), MainActivity.class);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("IS_START_PUSH_BAR", true);
                    context.getApplicationContext().startActivity(intent);
                    Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(aLong -> gotoCatEyeCalling(jsonObject));
                }
            }
        } else { // 进程不存在
            HmLogUtil.d(TAG, "handleCallingMessage app 不存在需要启动");
            // Cold start: MainActivity is launched, then the calling screen follows after a 200 ms
            // delay.
            Intent intent = new Intent();
            intent.setClass(context.getApplicationContext(), MainActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("IS_START_PUSH_BAR", true);
            context.getApplicationContext().startActivity(intent);
            Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(aLong -> gotoCatEyeCalling(jsonObject));
        }
    }

    /**
     * Same routing as handleCallingMessage but without the expiry check, ending in gotoVideoPlay
     * instead of gotoCatEyeCalling.
     */
    private void handleVideoPlay(Context context, JSONObject jsonObject) {
        if (isRunningTaskExist(context, context.getPackageName())) { // 进程存在
            if (SuperApplictacion.get().mIsAppFront) { // app 在前台
                HmLogUtil.d(TAG, "handleVideoPlay app 在前台");
                gotoVideoPlay(jsonObject);
            } else {
                // 将 app 调到前台
                ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

                // The first task whose top activity belongs to this package is brought forward
                // before the playback screen opens.
                List<ActivityManager.RunningTaskInfo> list = mActivityManager.getRunningTasks(100);

                HmLogUtil.d(TAG, "handleVideoPlay app 在后台", "taskInfoList", list.toString());

                if (!list.isEmpty()) {
                    for (ActivityManager.RunningTaskInfo info : list) {
                        if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                            mActivityManager.moveTaskToFront(info.id, 0);
                            gotoVideoPlay(jsonObject);
                            break;
                        }
                    }
                } else {
                    // With an empty task list MainActivity is started and playback opens 200 ms
                    // later.
                    Intent intent = new Intent();
                    intent.setClass(context.getApplicationContext(), MainActivity.class);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("IS_START_PUSH_BAR", true);
                    context.getApplicationContext().startActivity(intent);
                    Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(aLong -> gotoVideoPlay(jsonObject));
                }
            }
        } else { // 进程不存在
            HmLogUtil.d(TAG, "handleVideoPlay app 不存在需要启动");
            // Cold start: MainActivity is launched first and the playback screen follows after 200
            // ms.
            Intent intent = new Intent();
            intent.setClass(context.getApplicationContext(), MainActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("IS_START_PUSH_BAR", true);
            context.getApplicationContext().startActivity(intent);
            Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(aLong -> gotoVideoPlay(jsonObject));
        }
    }

    private void gotoCatEyeCalling(JSONObject jsonObject) {
        // The current activity launches the screen. If none exists yet, e.g. after the 200 ms
        // delays on a cold start, the application context launches it in a new task.
        Activity activity = ActivityUtils.getCurrentActivity();
        // notificationId is the value that onNotifyMessageOpened put into the JSON.
        int notificationId = JsonUtil.getInt(jsonObject, "notificationId");
        String deviceID = JsonUtil.getString(jsonObject, "sn");
        String familyId = JsonUtil.getString(jsonObject, "familyId");
        String messageID = JsonUtil.getString(jsonObject, "messageId");
        // Device and room names are joined, e.g. "Door" and "Hall" give "Door | Hall".
        String position = JsonUtil.getString(jsonObject, "devName") + " | " + JsonUtil.getString(jsonObject, "roomName");

        Intent intent = new Intent(activity != null ? activity : SuperApplictacion.get(), YsCatEyeCallingActivity.class);
        intent.putExtra("SN", deviceID);
        intent.putExtra("FAMILY_ID", familyId);
        intent.putExtra("POSITION", position);
        intent.putExtra("MESSAGE_ID", messageID);
        intent.putExtra("NOTIFICATION_ID", notificationId);
        intent.putExtras(intent);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SuperApplictacion.get().startActivity(intent);
            return;
        }
        activity.startActivity(intent);
        // The fade transition is applied only when launching from an existing activity.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void gotoVideoPlay(JSONObject jsonObject) {
        // As in gotoCatEyeCalling, launching falls back to the application context with a new task
        // when no current activity exists.
        Activity activity = ActivityUtils.getCurrentActivity();
        int notificationId = JsonUtil.getInt(jsonObject, "notificationId");
        String deviceID = JsonUtil.getString(jsonObject, "sn");
        String familyId = JsonUtil.getString(jsonObject, "familyId");
        String messageId = JsonUtil.getString(jsonObject, "messageId");
        String kind = JsonUtil.getString(jsonObject, "type");
        String alarmTime = JsonUtil.getString(jsonObject, "alarmTime");
        String position = JsonUtil.getString(jsonObject, "devName") + " | " + JsonUtil.getString(jsonObject, "roomName");

        Intent intent = new Intent(activity != null ? activity : SuperApplictacion.get(), YsBackPlayActivity.class);
        intent.putExtra("SN", deviceID);
        intent.putExtra("FAMILY_ID", familyId);
        intent.putExtra("NOTIFICATION_ID", notificationId);
        // True for every type other than YS_CAMERA_ALARM, so the peephole PIR alarm opens in
        // cat-eye mode.
        intent.putExtra("IS_CAT_EYE", !"YS_CAMERA_ALARM".equals(kind));
        intent.putExtra("MESSAGE_ID", messageId);
        intent.putExtra("POSITION", position);
        intent.putExtra("ALARM_TIME", alarmTime);
        // Always false here, so the screen opens for the alarm and not in playback mode.
        intent.putExtra("IS_PLAYBACK", false);
        intent.putExtras(intent);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SuperApplictacion.get().startActivity(intent);
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Returns true as soon as a running process has exactly the given name, and false when none
     * matches.
     */
    private boolean isRunningTaskExist(Context context, String processName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : processList) {
            if (info.processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }
}
