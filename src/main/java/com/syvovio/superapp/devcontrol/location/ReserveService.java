/*
 * Watches location and route estimates to offer switching on the queued air conditioners shortly
 * before arrival. Each start command rebuilds a LocationFilter and a background HandlerThread, and
 * every fix is broadcast to the H5 page. Each route result broadcasts the distance covered in
 * RESERVE_TIME seconds; when arrival is that close, it starts a countdown and asks the user by
 * dialog or notification. AcPowerRunnable does the power-on on the handler thread. Route errors,
 * dialog choices and the countdown's end stop the service, and onDestroy empties the queue and
 * reports status false.
 */
package com.syvovio.superapp.devcontrol.location;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.RouteLine;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.upgrade.UpdateService;
import com.syvovio.superapp.widget.DialogUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ReserveService extends Service {
    public static final String SENDDATA = "SendDataToH5";
    public static final String SEND_DISTANT = "sendDistant";
    public static final String SEND_RESERVE_STATUS = "sendReservStatus";
    public static final String SEND_LOCATION = "sendLocation";
    /**
     * Static and replaced on every start command, so getmHandler returns the handler of the newest
     * HandlerThread, or null before the first start.
     */
    public static Handler mHandler;
    public static final int ACPOWERMSG = 0;
    public static final int ACPOWERNOTICE = 1;
    public final static int RESERVE_TIME = 600;//预约时间 秒
    private HandlerThread mHandlerThread;
    private LocationFilter locationFilter;
    final AcPowerRunnable acPowerRunnable = new AcPowerRunnable();
    /**
     * When the countdown ends unanswered, this powers on the queue and stops the service;
     * onDestroy unregisters it.
     */
    private final TimeCountDown.TimeCountListener timeCountListener = new TimeCountDown.TimeCountListener() {
        @Override
        public void onFinshTimeCount() {
            mHandler.post(acPowerRunnable);
            ReserveService.this.stopSelf();
        }
    };
    private SearchRouteResultListener searchRouteResultListener;

    public ReserveService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    @Deprecated
    public void onStart(final Intent intent, final int startId) {
        super.onStart(intent, startId);

    }

    @Override//会调用onStart
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        Log.v("ReserveService LH", "onStartCommand");
        initData(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    public LocationClientOption getOption() {
        LocationClientOption mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        mOption.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        mOption.setScanSpan(10000);//可选，设置发起定位请求的间隔，int类型，单位ms
        mOption.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        mOption.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
        mOption.setNeedDeviceDirect(false);//可选，设置是否需要设备方向结果
        mOption.setLocationNotify(false);//可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        mOption.setIgnoreKillProcess(true);//可选，默认true，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认不杀死
        mOption.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        mOption.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        mOption.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        return mOption;
    }

    boolean timeLocke = false;

    /**
     * 防止多次进入距离监听
     */
    boolean startTimeLock() {
        // Returns the state before locking. false lets the caller proceed and locks for 3000 ms,
        // after which a Timer thread unlocks. For example, with results at 0 s and 2 s only the
        // first is handled, and one at 3.5 s is handled again.
        boolean tmpLock = timeLocke;
        if (timeLocke == false) {
            timeLocke = true;
            Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    timeLocke = false;
                }
            }, 3000);
        }
        return tmpLock;
    }

    public void initData(final Intent intent) {
        // Listeners come off before stop so the old filter stops delivering to this service.
        // quitSafely lets runnables already due on the old thread finish.
        if (locationFilter != null) {
            locationFilter.unRegisterSearchRouteResultListener(searchRouteResultListener);
            locationFilter.unRegisterBDLocationListener(locationListener);
            locationFilter.stop();
        }
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
        }
        locationFilter = new LocationFilter(ReserveService.this);
        mHandlerThread = new HandlerThread("Test", 5);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());

        // Registers the location listener on the new filter before start, so the first fix already
        // reaches H5.
        sendLocationToH5();
        searchRouteResultListener = new SearchRouteResultListener() {
            @Override
            public void onBack(RouteLine<?> result) {
                // Results within 3 s of a handled one are dropped entirely, including the prompt
                // check below.
                if (!startTimeLock()) {
                    int estimatedTime = result.getDuration();//预计时间 s
                    if (estimatedTime < 1) estimatedTime = 1;//避免除以0
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("action", "ACTIVITY_GET_MAP_DATA");
                        jo.put("key", "GET_POWERON_DISTANT");
                        jo.put("result", true);
                        // Scales before dividing, so the fractional speed is kept. For example,
                        // 1500 m over 1000 s gives 1500 * 600 / 1000 = 900 m.
                        jo.put("distant", (int) ((long) result.getDistance() * RESERVE_TIME / estimatedTime));//预计距离
                        // Same value as the broadcast distant, kept in ReserveData for other
                        // readers.
                        ReserveData.getInstance().setDistant((int) ((long) result.getDistance() * RESERVE_TIME / estimatedTime));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    sendDataToH5(jo, SEND_DISTANT);


                    // Arrival within RESERVE_TIME triggers the prompt: a 480 s duration prompts,
                    // while 700 s only broadcasts the distance. Each prompting result calls
                    // acPowerNotice again.
                    if (estimatedTime <= RESERVE_TIME) {
                        acPowerNotice();
                    }
                }
            }

            @Override
            public void onError(int result) {
                // Any route error, including the -1 that LocationFilter sends when handling a fix
                // throws, ends the service.
                ReserveService.this.stopSelf();
            }
        };

        locationFilter.setOption(getOption());//获取百度定位配置项
        locationFilter.registerSearchRouteResultListener(searchRouteResultListener);
        // Because an option is already set, start keeps it instead of the LocationService default.
        locationFilter.start();//启动定位服务 并进行过滤
    }


    public void acPowerNotice() {
        // The count is set before timeCount, and the listener that powers on at the end is
        // registered after starting.
        TimeCountDown.setCountTime(60);
        TimeCountDown.getInstance().timeCount();
        TimeCountDown.getInstance().registerTimeCountListener(timeCountListener);


        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        // This process's importance decides between dialog and notification.
        ActivityManager.getMyMemoryState(processInfo);

        // Foreground means a dialog on the top activity; any lower importance falls back to a
        // notification.
        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            //前台 用dialog拉起意见征询
            DialogUtil.showReserveDialog(ActivityUtils.getTopActivity(), new UpdateService.OnDialogClickListener() {
                @Override
                public void onClick() {
                    ReserveService.this.stopSelf();
                    TimeCountDown.getInstance().timeCancel();
                }
            }, new UpdateService.OnDialogClickListener() {
                @Override
                public void onClick() {
                    mHandler.post(acPowerRunnable);
                    TimeCountDown.getInstance().timeCancel();
                    ReserveService.this.stopSelf();
                }
            });

        } else {
            sendNotify();
            // Stopping at once leads onDestroy to clear the queue and unregister the countdown
            // listener, so here only the notification is left to act on.
            stopSelf();
        }
    }

    private void sendNotify() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.notifications.intent.action.ButtonClick");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // updates its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // The text's ten minutes matches RESERVE_TIME of 600 s.
        builder.setContentTitle("预约开机提醒")//设置通知栏标题
                .setContentText("您大概还有10min到家，是否立即开启空调？")
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.logo)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);//设置通知栏点击意图
        NotificationManager manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // Fixed id 200, so a new notification replaces an earlier one that is still shown.
        manager.notify(200, builder.build());
    }


    /**
     * 向h5发送消息
     */
    public void sendLocationToH5() {
        locationFilter.registerBDLocationListener(locationListener);
    }

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("action", "ACTIVITY_GET_MAP_DATA");
                jo.put("key", "GET_CURRENT_POSITION");
                jo.put("result", true);
                jo.put("lng", location.getLongitude());
                jo.put("lat", location.getLatitude());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            sendDataToH5(jo, SEND_LOCATION);
        }
    };

    public void sendDataToH5(JSONObject jo, String key) {
        Intent in = new Intent(SENDDATA);
        // Limits delivery to this app's package; key tells the page which SEND_ constant the data
        // belongs to.
        in.setPackage(getPackageName());
        in.putExtra("key", key);
        in.putExtra("data", jo.toString());
        // The air-conditioner page's business listens on the local broadcast manager.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(in);
    }

    public static Handler getmHandler() {
        return mHandler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReserveData.getInstance().removeAllAcReserve();
        locationFilter.unRegisterSearchRouteResultListener(searchRouteResultListener);
        locationFilter.unRegisterBDLocationListener(locationListener);
        TimeCountDown.getInstance().unRegisterTimeCountListener(timeCountListener);
        JSONObject jo = new JSONObject();
        JSONObject dataJo = new JSONObject();
        try {
            dataJo.put("return_type", "");
            dataJo.put("status", false);
            jo.put("action", "ACTIVITY_GET_MAP_DATA");
            jo.put("key", "STATUS_INQUIRY");
            jo.put("result", true);
            jo.put("data", dataJo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendDataToH5(jo, SEND_RESERVE_STATUS);

        locationFilter.stop();
        mHandlerThread.quitSafely();
    }
}
