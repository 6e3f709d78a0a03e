/*
 * Wraps the Getui push SDK in a lazily created singleton. init stores SuperApplictacion.get() as
 * the context and starts the push and GY SDKs. Every other method uses that context, so init has
 * to run first. A user is linked to push through the alias "pro" plus the user id. When the client
 * id is not known yet, registerByCid stores the user id, and the listener set up in the
 * constructor binds the alias once the id arrives. Clicks on Getui-channel notifications and
 * vendor-channel notifications both pass through clickNotification. It resets the badge, parses
 * the payload and posts a "nativeMessageClickTo" event, and it first launches MainActivity when
 * the app is in the background. Vendor clicks also send click feedback.
 */
package com.syvovio.superapp.getui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.gettuilib.GeTuiIntentService;
import com.syvovio.gettuilib.PushEventListener;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.main.MainActivity;
import com.g.gysdk.GYManager;
import com.hm.logutil.HmLogUtil;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTNotificationMessage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class GeTuiManager {

    private static final String TAG = "GeTuiManager";
    private static GeTuiManager sInstance;
    private Context mContext;
    private Disposable subscribe;

    private GeTuiManager() {
        // The listener is registered when the singleton is built. Its callbacks read sInstance,
        // which getInstance assigns as soon as this constructor returns.
        GeTuiIntentService.setPushEventListener(new PushEventListener() {
            @Override
            public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
                sInstance.onNotificationMessageClicked(context, msg);
            }

            @Override
            public void onClientCidReturn(String cid) {
                // The client id is stored so that registerByCid can bind the alias straight away
                // later. A user id that registerByCid left pending is bound here after the same
                // 1200 ms delay.
                mClientId = cid;
                if (!TextUtils.isEmpty(mUserId)) {
                    Observable.timer(1200, TimeUnit.MILLISECONDS)
                            .doOnComplete(() -> {
                                HmLogUtil.d(TAG, "registerByCid2 设置别名:pro" + mUserId);
                                PushManager.getInstance().bindAlias(mContext, "pro" + mUserId);
                            }).subscribe();
                }
            }
        });
    }

    /**
     * The instance is created on the first call, and later calls return that same instance.
     */
    public static GeTuiManager getInstance() {
        if (sInstance == null) {
            sInstance = new GeTuiManager();
        }
        return sInstance;
    }

    public void init() {
        // 个推初始化
        mContext = SuperApplictacion.get();
        // preInit runs before initialize on the same context.
        PushManager.getInstance().preInit(mContext);
        PushManager.getInstance().initialize(mContext);
        //gy初始化
        GYManager.getInstance().preInit(mContext);

        try {
            // If checkManifest fails, the error is logged and init still finishes normally.
            PushManager.getInstance().checkManifest(mContext);
        } catch (GetuiPushException e) {
            HmLogUtil.e(TAG, e, "checkManifest error");
        }
    }

    private static void logGetuiMessage(String msg) {
        HmLogUtil.d(TAG, "GETUI_LOG", msg);
    }


    // 向系统报告通知数量
    public void setBadgeNumber(int badge) {
        // clickNotification passes 0 here to clear the badge after a click.
        PushManager.getInstance().setBadgeNum(mContext, badge);
    }

    /**
     * 取消所有通知栏通知
     */
    public void clearAllNotify() {
        Object service = mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns without doing anything when the service is null or is not a NotificationManager.
        if (!(service instanceof NotificationManager)) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) service;
        notificationManager.cancelAll();
    }

    /**
     * Holds a user id whose alias is waiting for the client id. onClientCidReturn reads it.
     */
    private String mUserId; //用户的userId
    private String mClientId;//个推给与当前抬面的唯一id

    /**
     * 把用户的userId设置为个推别名
     *
     * @param userId 用户的userId
     */
    public void registerByCid(String userId) {
        HmLogUtil.d(TAG, "设置别名前先删除别名");
        unRegisterByCid(userId);
        if (!TextUtils.isEmpty(mClientId)) {
            mUserId = null;
            Observable.timer(1200, TimeUnit.MILLISECONDS)
                    .doOnComplete(() -> {
                        HmLogUtil.d(TAG, "registerByCid1 设置别名:pro" + userId);
                        PushManager.getInstance().bindAlias(mContext, "pro" + userId);
                    }).subscribe();
        } else {
            mUserId = userId;
        }
    }

    /**
     * 删除用户的个推别名
     *
     * @param userId 用户的userId
     */
    public void unRegisterByCid(String userId) {
        HmLogUtil.d(TAG, "unRegisterByCid 删除别名:pro" + userId);
        PushManager.getInstance().unBindAlias(mContext, "pro" + userId, false);
    }

    /**
     * 个推通道点击推送通知处理
     *
     * @param context 上下文
     * @param msg     数据
     */
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        // For the Getui channel, the payload comes from the message object, not from an intent.
        clickNotification(false, msg.getPayload());
    }

    /**
     * 厂商通道点击推送通知入口
     *
     * @param intent 点击通知的 intent
     */
    public void handleNotificationClick(Intent intent) {
        // A null intent or an empty "payload" extra is ignored, and no feedback is sent in that
        // case either.
        if (intent == null) return;
        String pushPayload = intent.getStringExtra("payload");
        if (!TextUtils.isEmpty(pushPayload)) {
            clickNotification(true, pushPayload);
            clickCallback(intent);
        }
    }

    /**
     * 点击推送通知处理
     *
     * @param isVendor    是否是厂商通道
     * @param pushPayload 数据
     */
    private void clickNotification(boolean isVendor, String pushPayload) {
        HmLogUtil.d(TAG, (isVendor ? "厂商" : "个推") + "通道点击通知栏", "pushPayload=" + pushPayload);
        // 消除角标
        setBadgeNumber(0);
        final JSONObject jsonObject = JsonUtil.getJsonObject(pushPayload);
        JsonUtil.getString(jsonObject, "type");

        // For vendor clicks, and for Getui clicks while the app is in front, MainActivity is
        // brought back when it is not on top, and then the event is posted.
        if (isVendor) {
            if (!ActivityUtils.isTopActivity(MainActivity.class, mContext)) {
                ActivityUtils.backHome();
            }
            Kits.postCommonEvent("nativeMessageClickTo", jsonObject);
        } else {
            if (SuperApplictacion.get().mIsAppFront) {
                HmLogUtil.d(TAG, "个推通道点击通知栏，app 在前台");
                if (!ActivityUtils.isTopActivity(MainActivity.class, mContext)) {
                    ActivityUtils.backHome();
                }
                Kits.postCommonEvent("nativeMessageClickTo", jsonObject);
            } else {
                HmLogUtil.d(TAG, "个推通道点击通知栏，app 在后台");
                // The timer waits 200 ms, and observeOn moves the launch onto the main thread.
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not
                // an activity. FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                // MainActivity.
                Observable.timer(200, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnComplete(() -> {
                            // 启动app主页
                            Intent launchIntent = new Intent(mContext, MainActivity.class);
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(launchIntent);
                            if (!ActivityUtils.isTopActivity(MainActivity.class, mContext)) {
                                ActivityUtils.backHome();
                            }
                            Kits.postCommonEvent("nativeMessageClickTo", jsonObject);
                        }).subscribe();
            }
        }
    }

    /**
     * 统计点击反馈
     *
     * @param intent 点击通知的 intent
     */
    private void clickCallback(Intent intent) {
        try {
            String taskId = intent.getStringExtra("gttask");
            String messageId = intent.getStringExtra("gtaction");
            // The random UUID without its dashes makes each sign id unique, even for the same task
            // and client.
            String str = taskId + PushManager.getInstance().getClientid(mContext) + UUID.randomUUID().toString().replaceAll("-", "");
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // 生成md5验证码
            byte c[] = md5.digest(str.getBytes(StandardCharsets.UTF_8));
            // 验证码转字符串
            String md5SignId = new BigInteger(1, c).toString(16);
            // Feedback is sent only when the "gtaction" extra is present. A value that is not a
            // number throws from parseInt, and the catch below logs it.
            if (messageId != null) {
                int actionId = Integer.parseInt(messageId);
                PushManager.getInstance().sendFeedbackMessage(mContext, taskId, md5SignId, actionId);
            }
        } catch (Exception e) {
            HmLogUtil.e(TAG, e, "clickCallback error");
        }
    }
}
