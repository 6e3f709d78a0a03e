/*
 * Runs an Android service that keeps one Bluetooth LE anti-loss device connected through the
 * fastble BleManager and reports its state to a web layer through the ServiceBinder callbacks.
 * After initService supplies the Context and registers a receiver for Bluetooth, phone and
 * alarm-clock broadcasts, connectBleDevice discovers GATT services and fills the shared
 * BopLostBleDevice with UUIDs. It then subscribes to notifications and reads the battery level,
 * and sendCommand later writes hex commands to those same UUIDs. Alarm and call sounds use two
 * MediaPlayer instances guarded by the isStop and isCallingStop flags and timed by
 * java.util.Timer; phone calls, alarm clocks, audio-focus loss and a notification containing 02
 * stop them. Device settings live as one JSON string in SharedPref under BOPLOST_INFO, and HTTP
 * helpers handle message settings, rebinding and lost-location reports.
 */
package com.syvovio.superapp.devcontrol.service;

import android.Manifest;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.bean.BopLostBleDevice;
import com.syvovio.superapp.binddevice.utils.PermissionUtil;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.devcontrol.BluetoothControlActivity;
import com.syvovio.superapp.devcontrol.location.LocationFilter;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.cache.SharedPref;
import com.syvovio.superapp.utility.log.XLog;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.ResponseBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe:防丢器后台service
 */

public class AntiLostService extends Service {

    private static final String TAG = "AntiLostService";
    /**
     * Holds the object handed out by getInstance. It is a different object from any instance the
     * system creates when the service is bound, and bound clients reach that one through
     * LocalBinder instead.
     */
    private static AntiLostService mAntiLostService;
    /**
     * Dispatches on the intent action. Each action handled here is one added to the filter in
     * registerBluetoothStatusReceiver, so a new case also needs its action added there.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            XLog.d(TAG, "action---" + action, new Object[0]);
            // The adapter state arrives as an extra, with Integer.MIN_VALUE as the fallback when
            // it is absent. That value matches no case, so BluetoothState keeps its previous value
            // while the raw state is still forwarded to the web callback.
            if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                int blueState = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);

                // Both transitional states set BluetoothState to
                // BluetoothAdapter.STATE_CONNECTING, while STATE_ON and STATE_OFF store the plain
                // values 5 and 4. The ServiceBinder receives the raw adapter state, not
                // BluetoothState.
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        BluetoothState = BluetoothAdapter.STATE_CONNECTING;//蓝牙正在开启
                        XLog.d(System.currentTimeMillis() + "--STATE_TURNING_ON");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        XLog.d(TAG, System.currentTimeMillis() + "--STATE_ON", new Object[0]);
                        BluetoothState = 5;
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        XLog.d(TAG, System.currentTimeMillis() + "--STATE_OFF", new Object[0]);
                        BluetoothState = 4;
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        XLog.d(TAG, System.currentTimeMillis() + "--STATE_TURNING_OFF", new Object[0]);
                        BluetoothState = BluetoothAdapter.STATE_CONNECTING;
                        break;
                    default:
                        break;
                }
                //蓝牙状态改变时回调web页面
                servicebinder.getBleDeviceState(blueState);

            } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                // bluetooth connected，连接成功了，
                int apiVersion = android.os.Build.VERSION.SDK_INT;

            } else if (intent.getAction().equals("com.android.deskclock.ALARM_ALERT")) {
                // An alarm-clock ring silences both the alarm sound and the call sound so the
                // service does not play over the clock; the nubia branch below does the same.
                XLog.d(TAG, "ALARM_ALERT", new Object[0]);
                cancelAlermMusicPlay();
                cancelCallMusicPlay();
            } else if (intent.getAction().equals("com.android.deskclock.ALARM_DONE")) {
                XLog.d(TAG, "ALARM_DONE", new Object[0]);
            } else if (intent.getAction().equals("android.intent.action.PHONE_STATE") || intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
                XLog.d(TAG, "监听到电话状态---", new Object[0]);
                // Phone-state broadcasts all register the same PhoneCallListener.
                TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                if (mPhoneCallListener == null) {
                    mPhoneCallListener = new PhoneCallListener();
                }
                telephony.listen(mPhoneCallListener,
                        PhoneStateListener.LISTEN_CALL_STATE);
            } else if (intent.getAction().equals("com.nubia.deskclock.ALARM_ALERT")) {
                cancelAlermMusicPlay();
                cancelCallMusicPlay();
            }

        }

    };
    //蓝牙连接状态标识
    public int BluetoothState;
    private MediaPlayer mediaPlayer;//告警音播放器
    private MediaPlayer CallmediaPlayer;//呼叫音播放器
    private ServiceBinder servicebinder;
    private PhoneCallListener mPhoneCallListener;
    /**
     * Pool for ReadDataTask runs. Each task sleeps before reading, so up to ten reads can wait at
     * once without blocking the caller's thread.
     */
    private ExecutorService executorReadService = Executors.newFixedThreadPool(10);
    /**
     * Pool for writeData runnables, kept apart from the read pool so delayed writes and delayed
     * reads do not queue behind each other.
     */
    private ExecutorService ExecutorWriteService = Executors.newFixedThreadPool(10);
    /**
     * Device used by the connect, read, write and notify calls. It is set by setBleDevice and
     * cleared by disConnectdevice.
     */
    public BleDevice mConnectedDev;
    private Timer MusicCallTimer = null;
    private Timer MusicAlarmTimer = null;
    private MusicPlayTimerTask MusicCallTask = null;
    private MusicPlayTimerTask MusicAlarmTask = null;
    /**
     * True when no alarm MediaPlayer is active. playAlarm only creates a player while it is true,
     * and stopConnectMusic only releases one while it is false.
     */
    private boolean isStop = true;
    /**
     * Same role as isStop, for the call MediaPlayer used by playCallMusic and stopCallMusic.
     */
    private boolean isCallingStop = true;
    private int GPS_REQUEST_CODE = 0;//打开GPS设置的请求码
    private AudioManager am;
    private AudioManager.OnAudioFocusChangeListener afChangeListener = null;
    private Context mContext = null;
    /**
     * Filled by getBlueServiceUUID after a connection. sendCommand, DeviceCallBack and the battery
     * read take their service and characteristic UUIDs from it, so they rely on discovery having
     * run first.
     */
    private BopLostBleDevice mBopLostBleDevice = new BopLostBleDevice();//获取服务uuid和特征值IUUID
    private LocationManager mLocationManager;//判断GPS是否打开
    /**
     * Serial of the current device. getLocalStorage returns values only when the stored BopLostSN
     * equals it, and saveLostLocation reports it as deviceSn.
     */
    private String SN = "";
    /**
     * Last known GPS state. It starts true and is refreshed only by isGPSOpen, and only when
     * mLocationManager exists.
     */
    private boolean isGPSOpen = true;
    /**
     * SharedPref key under which saveLocalStorage keeps all device settings as one JSON object
     * string.
     */
    public static final String BOPLOST_INFO = "BOPLOST_INFO";

    /**
     * Returns the static instance, creating one with new when the field is null. mContext is set
     * only by initService, so initService must run on this object before any sound, receiver or
     * location method is used.
     */
    public static AntiLostService getInstance() {
        if (mAntiLostService == null) {
            synchronized (AntiLostService.class) {
                mAntiLostService = new AntiLostService();
            }
        }
        return mAntiLostService;
    }

    /**
     * Sets the Context used for every system-service lookup, registers the broadcast receiver and
     * caches the LocationManager that isGPSOpen reads.
     */
    public void initService(Context mcontext) {
        mContext = mcontext;
        registerBluetoothStatusReceiver();
        mLocationManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public void setServiceBinder(ServiceBinder binderService) {
        servicebinder = binderService;
    }

    public void setDeviceSN(String mSN) {
        SN = mSN;
    }

    /**
     * Stops the repeating alarm schedule and then the alarm player. The timer is cancelled first
     * so that no later MusicPlayTimerTask tick restarts playback after stopConnectMusic releases
     * the player. When this is called from the task's own run, Timer.cancel lets that run finish
     * and prevents any further runs.
     */
    public void cancelAlermMusicPlay() {

        if (MusicAlarmTimer != null) {
            MusicAlarmTimer.cancel();
            MusicAlarmTimer = null;
        }
        // The task is cancelled but the field stays set; the next playAlarmByCount replaces it.
        if (MusicAlarmTask != null) {
            MusicAlarmTask.cancel();
        }

        stopConnectMusic();
    }

    /**
     * Call-sound mirror of cancelAlermMusicPlay: it stops the 60 s stop timer and any call task,
     * then releases the call player.
     */
    public void cancelCallMusicPlay() {
        XLog.d("---cancelCallMusicPlay---");
        if (MusicCallTimer != null) {
            MusicCallTimer.cancel();
            MusicCallTimer = null;
        }
        if (MusicCallTask != null) {
            MusicCallTask.cancel();
        }

        stopCallMusic();
    }

    /**
     * Plays the alarm for about 20 seconds. Both sounds are stopped first, then a task runs every
     * 1000 ms starting at once. Ticks 0 to 19 call playAlarm, which starts the looping player on
     * the first tick and does nothing while it plays. Tick 20 sees MusicPlayCount 20 and stops
     * everything. If the player is stopped alone in between, for example by stopConnectMusic, the
     * next tick starts it again.
     */
    public void playAlarmByCount(int musicType) {
        cancelCallMusicPlay();
        cancelAlermMusicPlay();

        MusicAlarmTimer = new Timer();
        MusicAlarmTask = new MusicPlayTimerTask(musicType, 20, "ALARM");
        MusicAlarmTimer.schedule(MusicAlarmTask, 0, 1000);
    }

    /**
     * Starts the call sound at once and schedules a single stop 60000 ms later; unlike the alarm,
     * no per-second task is used.
     */
    public void playCallingByCount(int musicType) {
        cancelAlermMusicPlay();
        cancelCallMusicPlay();

        MusicCallTimer = new Timer();
        playCallMusic(musicType);

        // The stop runs on the Timer's own thread. cancelCallMusicPlay then cancels that same
        // Timer, which ends the thread once this run returns.
        MusicCallTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                cancelCallMusicPlay();
            }
        }, 60000);
    }

    /**
     * Starts the looping alarm track muscType, a raw resource id, only when no alarm player is
     * active. isStop turns false only after start succeeds, so a failure in create or start leaves
     * it true and the next timer tick tries again. Audio focus is requested in both cases.
     */
    public void playAlarm(int muscType) {
        if (isStop) {
            try {
                mediaPlayer = MediaPlayer.create(mContext, muscType);
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
                isStop = false;
                // Gives back audio focus through the listener most recently stored by
                // registerAudioListener when playback completes.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (am != null) {
                            am.abandonAudioFocus(afChangeListener);
                        }
                    }
                });
            } catch (Exception e) {
                XLog.d(TAG, "音乐播放报错", new Object[0]);
                e.printStackTrace();
            }
            registerAudioListener("ALARM");
        }
    }

    /**
     * Follows the same pattern as playAlarm for the call track, guarded by isCallingStop. It
     * registers focus handling under CALLING, which the focus listener uses to choose
     * cancelCallMusicPlay and to allow the restart on regain.
     */
    public void playCallMusic(int muscType) {
        XLog.d("---playCallMusic---");
        if (isCallingStop) {
            try {
                CallmediaPlayer = MediaPlayer.create(mContext, muscType);
                CallmediaPlayer.setLooping(true);
                CallmediaPlayer.start();
                isCallingStop = false;
                CallmediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (am != null) {
                            am.abandonAudioFocus(afChangeListener);
                        }
                    }
                });
            } catch (Exception e) {
                XLog.d(TAG, "音乐播放报错", new Object[0]);
                e.printStackTrace();
            }
            registerAudioListener("CALLING");
        }
    }

    /**
     * Releases the call player only while isCallingStop is false. The flag returns to true only
     * inside the null check, after the field is cleared. If release itself throws, the outer catch
     * logs it and the flag stays false.
     */
    public void stopCallMusic() {
        if (!isCallingStop) {
            try {
                if (CallmediaPlayer != null) {
                    try {
                        CallmediaPlayer.stop();
                    } catch (IllegalStateException e) {
                        // When stop throws, the same player is still released below.
                        e.printStackTrace();
                    }
                    CallmediaPlayer.release();
                    CallmediaPlayer = null;
                    isCallingStop = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Alarm-player counterpart of stopCallMusic. Stop errors are logged, then the player is
     * released, the field is cleared and isStop goes back to true so playAlarm can create a new
     * player.
     */
    public void stopConnectMusic() {
        if (!isStop) {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    // Same handling as in stopCallMusic.
                    e.printStackTrace();
                }
            }
            mediaPlayer.release();
            mediaPlayer = null;
            isStop = true;
        }
    }

    /**
     * Reports alarm activity from the isStop flag rather than from MediaPlayer.isPlaying.
     */
    public boolean isAlarmMusicActived() {

        return !isStop;
    }

    /**
     * Call-sound counterpart of isAlarmMusicActived, read from isCallingStop.
     */
    public boolean iscallingMusicActived() {

        return !isCallingStop;
    }

    /**
     * 定义的binder方法，方便其他类直接调用service的方法
     */
    public class LocalBinder extends Binder {
        /**
         * Returns the enclosing service, so a bound client calls methods on the same object whose
         * fields the callbacks use.
         */
        public AntiLostService getService() {
            return AntiLostService.this;
        }
    }

    //service连接时调用此方法
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new LocalBinder, but every one resolves to this same service instance.
        return new LocalBinder();
    }

    //创建service时返回此方法
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns this instance, the same result LocalBinder.getService gives.
     */
    public AntiLostService getService() {
        return this;
    }

    /**
     * Callbacks through which the service reports to the web layer; setServiceBinder stores the
     * one implementation that receives every event.
     */
    public interface ServiceBinder {
        /**
         * Carries an event name and a JSON string. Here UPDATE_BATTERY is sent with an
         * action/state object and CLICK_EVENT with an empty string.
         */
        public void sendDatatoWeb(String event, String jsondata);

        /**
         * Receives the raw BluetoothAdapter state from each STATE_CHANGED broadcast.
         */
        public void getBleDeviceState(int state);

        /**
         * Result codes from connectBleDevice: 0 newly connected, 1 connect failed, 2 disconnected,
         * 3 already connected.
         */
        void getConnectResult(BleDevice bleDevice, int result);

        /**
         * Receives 0 when a non-battery read returned 00, and 1 otherwise.
         */
        public void sendLostMode(int result);

        //连接回调状态
        void sendConnectResult(int result);
    }

    /**
     * Subscribes mBroadcastReceiver to adapter state, ACL connection, phone state, outgoing call
     * and two alarm-clock actions. It needs mContext, so it runs only from initService.
     */
    private void registerBluetoothStatusReceiver() {
        XLog.d(TAG, "启动BroadCastReceiver监听服务-------", new Object[0]);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        filter.addAction("com.android.deskclock.ALARM_ALERT");
        filter.addAction("com.android.deskclock.ALARM_DONE");
        filter.addAction("com.nubia.deskclock.ALARM_ALERT");//nubia手机闹钟
        mContext.registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * 注册系统音频
     */
    private void registerAudioListener(final String Atype) {
        // 获取系统音频管理服务
        XLog.d(TAG, "registerAudioListener", new Object[0]);
        // The listener built below is stored first, then passed to the focus request, and is
        // also used by the completion handlers.
        am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // 注册焦点监听
        if (android.os.Build.VERSION.SDK_INT > 7) {

            // Built on each call and capturing Atype, so focus handling stops whichever sound
            // asked for focus. A duckable transient loss only gives up focus and leaves playback
            // running. Other changes, such as a non-duckable transient loss, are only logged.
            afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int focusChange) {
                    XLog.d(TAG, "registerAudioListener--focusChange--" + focusChange, new Object[0]);
                    //对不同状态进行回调
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        // 失去焦点后，丢弃焦点并停止播放
                        XLog.d(TAG,
                                "失去焦点后丢弃焦点并停止音乐播放", new Object[0]);
                        am.abandonAudioFocus(afChangeListener);
                        if (Atype.equals("ALARM")) {
                            cancelAlermMusicPlay();
                        } else {
                            cancelCallMusicPlay();
                        }

                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                        XLog.d(TAG, "瞬时丢失音频焦点", new Object[0]);
                        am.abandonAudioFocus(afChangeListener);
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN && !isCallingStop && !Atype.equals("ALARM")) {
                        // Regaining focus while the call sound plays restarts it for another 60 s
                        // window. This never happens for the alarm.
                        playCallingByCount(R.raw.calling);
                    }

                }
            };
        }
        // 请求音频焦点,并设置播放流的类型
        int isFoucs = am.requestAudioFocus(afChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        // The result only drives a log line. A denied request does not stop the sound the caller
        // has already started.
        if (isFoucs == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            XLog.d(TAG, "获取到焦点", new Object[0]);
        }

    }

    //判断GPS是否开启
    private boolean checkGpsIsOpen() {
        // Queries a fresh LocationManager on each call, unlike isGPSOpen, which uses the one
        // cached in initService.
        LocationManager locationManager = ((LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE));
        // 判断GPS模块是否开启
        return locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    // 打开GPS设置的界面
    public void openGPSSEtting(FragmentActivity mFragmentActivity) {
        // With GPS off, opens the system location settings for a result with request code 0. With
        // GPS on, asks for coarse location permission instead, so one call does one of the two,
        // never both.
        if (!checkGpsIsOpen()) {
            Intent intent = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            mFragmentActivity.startActivityForResult(intent,
                    GPS_REQUEST_CODE);
        } else {
            //判断当前网络是否又定位功能 需要先开启定位权限
            PermissionUtil.requestPermission(mFragmentActivity,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    true, null);
        }

    }

    /**
     * A null device is refused here rather than failing later inside BleManager calls.
     */
    public void setBleDevice(BleDevice bleDevice) {
        if (bleDevice == null) {
            throw new NullPointerException("BleDevice Object is NULL");
        }
        this.mConnectedDev = bleDevice;
    }

    //    连接设备
    public void connectBleDevice(final boolean flag) {
        //        连接过的不再重连
        if (BleManager.getInstance().isConnected(mConnectedDev)) {
            // An existing connection is reused: the web layer gets code 3, scanning stops, and the
            // same discovery, notification, sound stop and battery read run as after a fresh
            // connect. It skips the DEVICE_ALARM write that the flag-false success path sends.
            servicebinder.getConnectResult(mConnectedDev, 3);
            BleManager.getInstance().cancelScan();
            getBlueServiceUUID(mConnectedDev);
            DeviceCallBack();
            stopConnectMusic();//关闭连接音乐
//            获取电量
            readData(mConnectedDev, mBopLostBleDevice.getBateryReadUUID_Service(), mBopLostBleDevice.getBateryReadUUID_Service_Char(), "UPDATE_BATTERY");
        } else {
            // Otherwise a new GATT connection is made, and the callbacks below report codes 1, 0
            // or 2.
            XLog.d(TAG, "扫描到的防丢器设备---连接---" + mConnectedDev.getName(), new Object[0]);
            XLog.d(TAG, "BluetoothDevice----" + mConnectedDev.getDevice().toString(), new Object[0]);
            BleManager.getInstance().connect(mConnectedDev, new BleGattCallback() {
                @Override
                public void onStartConnect() {
                }

                @Override
                public void onConnectFail(BleDevice bleDevice, BleException exception) {
                    XLog.d(TAG, "连接失败" + exception.toString(), new Object[0]);
                    stopConnectMusic();//关闭连接音乐
                    if (servicebinder == null) {
                        return;
                    }
                    // With flag false, a failed connect is not reported at all; only the connect
                    // sound is stopped.
                    if (!flag) {
                        return;
                    }
                    servicebinder.getConnectResult(bleDevice, 1);
                }

                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    XLog.d(TAG, "连接成功", new Object[0]);
                    BleManager.getInstance().cancelScan();
                    // Discovery must run before DeviceCallBack and the battery read, because both
                    // take UUIDs from mBopLostBleDevice that this call fills.
                    getBlueServiceUUID(bleDevice);
                    stopConnectMusic();//关闭连接音乐
                    DeviceCallBack();
                    if (servicebinder != null) {
                        servicebinder.getConnectResult(bleDevice, 0);
                    }
//                    获取电量
                    readData(mConnectedDev, mBopLostBleDevice.getBateryReadUUID_Service(), mBopLostBleDevice.getBateryReadUUID_Service_Char(), "UPDATE_BATTERY");
                    // With flag false, a successful connect is followed by DEVICE_ALARM, which
                    // writes 02 to the alarm characteristic.
                    if (!flag) {
                        sendCommand("DEVICE_ALARM");
                    }
                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    XLog.d(TAG, "断开连接", new Object[0]);
                    cancelCallMusicPlay();
                    // When Bluetooth is disabled at disconnect time, code 2 is skipped and the
                    // STATE_CHANGED broadcast reports the adapter state instead. The call sound is
                    // stopped in both cases.
                    if (!BleManager.getInstance().isBlueEnable()) {
                        return;
                    }
                    if (servicebinder != null) {
                        servicebinder.getConnectResult(bleDevice, 2);
                    }

                }
            });
        }
    }

    //    断开连接
    public void disConnectdevice() {
        // Disconnects, destroys the BleManager and clears mConnectedDev, so later commands need
        // setBleDevice and connectBleDevice again. It does nothing when no device is set.
        if (mConnectedDev != null) {
            BleManager.getInstance().disconnect(mConnectedDev);
            BleManager.getInstance().destroy();
            mConnectedDev = null;
        }


    }

    /**
     * Parses time with a pattern whose year, month and day fields are followed by literal
     * characters, using the default time zone. It returns 0 when parsing fails.
     */
    private long getTimeMillis(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        long timeMillis = 0;
        try {
            Date date = sdf.parse(time);
            timeMillis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeMillis;
    }

    /**
     * First step of a chain. It fetches the user's message settings by cid; when the code is 1000
     * and data.MSG_TYPE_C is true, it stores the message through savePushMsg, which on success
     * calls sendNotification. Any other code goes to the empty error handler, and a missing data
     * or flag field is caught as JSONException, so nothing is saved.
     */
    public void getSystemTypeSetValue(final String title, final String content, final String AlarmType) {

        JSONObject params = new JSONObject();
        JsonUtil.put(params, "cid", UserCenter.getInstance().getUserInfo().getCid());
        HttpNetWork.getInstance().requestDataWithToken("https://app-server.example/security/saserver/sendMsgRecord/getSendMsgReceiveSet", params, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean response, JSONObject jsonObject) {
                if (!response.getCode().equals("1000")) {
                    error(new VolleyError());
                    return;
                }
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (data.getBoolean("MSG_TYPE_C")) {
                        savePushMsg(title, content, AlarmType);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError volleyError) {
            }
        });

    }

    /**
     * Sends a push request addressed only to the current user's cid, with expire_time sent as the
     * string 3600. Both outcomes end without further action, since non-1000 codes route to an
     * empty error handler.
     */
    public void pushMessage(String title, String content) {
        JSONObject params = new JSONObject();
        JsonUtil.put(params, "type", "audit");
        JsonUtil.put(params, "encode", "1");
        JsonUtil.put(params, "title", title);
        JsonUtil.put(params, "content", content);
        JsonUtil.put(params, "expire_time", "3600");
        JsonUtil.put(params, "dev_model", "");
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(UserCenter.getInstance().getUserInfo().getCid());
        JsonUtil.put(params, "accounts", jsonArray);
        HttpNetWork.getInstance().requestDataWithToken("https://app-server.example/security/saserver/sendMsgRecord/pushMsg", params, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean response, JSONObject jsonObject) {
                if (!response.getCode().equals("1000")) {
                    error(new VolleyError());
                    return;
                }
            }

            @Override
            public void error(VolleyError volleyError) {

            }
        });
    }

    /**
     * Saves the message for the current user's cid. Only a response code of 1000 calls
     * sendNotification with the same title, content and alarm type; the constant-first equals also
     * copes with a null code.
     */
    public void savePushMsg(String title, String content, String AlarmType) {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(UserCenter.getInstance().getUserInfo().getCid());
        JSONObject params = new JSONObject();
        JsonUtil.put(params, "accounts", jsonArray);
        JsonUtil.put(params, "content", content);
        JsonUtil.put(params, "title", title);
        JsonUtil.put(params, "type", "audit");
        XLog.d("--param--" + params.toString());
        HttpNetWork.getInstance().requestData("https://app-server.example/security/saserver/sendMsgRecord/savePushMsg/v2", params,
                response -> {
                    if ("1000".equals(JsonUtil.getString(response, "code"))) {
                        sendNotification(title, content, AlarmType);
                    }
                },
                error -> {
                    XLog.d("--error--" + error.getMessage());
                });
    }

    public void sendNotification(String title, String content, String AlarmType) {
    }


    //获取蓝牙服务uuid
    public void getBlueServiceUUID(BleDevice bleDevice) {
        // Walks every GATT service and characteristic of the device and records UUIDs in
        // mBopLostBleDevice by matching the first eight hex digits, uppercased. Later matches
        // overwrite earlier ones, so the last matching UUID of each kind wins.
        BluetoothGatt mbluetoothGatt = BleManager.getInstance().getBluetoothGatt(bleDevice);
        List<BluetoothGattService> mgatServices = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? mbluetoothGatt.getServices() : null;
        for (BluetoothGattService gattService : mgatServices) {
            List<BluetoothGattCharacteristic> mcharacteristics = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? gattService.getCharacteristics() : null;
            for (BluetoothGattCharacteristic gattCharacteristic : mcharacteristics) {
                UUID uuid_char = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? gattCharacteristic.getUuid() : null;
                XLog.d(TAG, "uuid_char---" + uuid_char, new Object[0]);
                // Example: 0000ffe1-0000-1000-8000-00805f9b34fb gives 0000FFE1, which contains
                // FFE1 and becomes the notify characteristic. The checks form one else-if chain,
                // so a characteristic fills at most one slot.
                String str_uuidshort = uuid_char.toString().substring(0, 8).toUpperCase();
                if (str_uuidshort.contains("2911")) {
//                    led写
                    mBopLostBleDevice.setLostwirteUUID_Char(uuid_char.toString());
                    XLog.d(TAG, "LostwirteUUID_Char----" + mBopLostBleDevice.getLostwirteUUID_Char(), new Object[0]);
                } else if (str_uuidshort.contains("FFE1")) {
//                    led读
                    mBopLostBleDevice.setNotifyUUID_char(uuid_char.toString());
                    XLog.d(TAG, "notifyUUID_char----" + mBopLostBleDevice.getNotifyUUID_char(), new Object[0]);
                } else if (str_uuidshort.contains("2A06")) {
//                    告警器写
                    mBopLostBleDevice.setAlermwriteUUID_Char(uuid_char.toString());
                    XLog.d(TAG, "AlermwriteUUID_Char----" + mBopLostBleDevice.getAlermwriteUUID_Char(), new Object[0]);
                } else if (str_uuidshort.contains("2913")) {
//                    电池
                    mBopLostBleDevice.setBateryReadUUID_Service_Char(uuid_char.toString());
                    XLog.d(TAG, "BateryReadUUID_Service_Char----" + mBopLostBleDevice.getBateryReadUUID_Service_Char(), new Object[0]);
                }
            }
            UUID uuid_servicre = gattService.getUuid();
            String str_uuid = uuid_servicre.toString().substring(0, 8).toUpperCase();
            XLog.d(TAG, "uuid_service--" + uuid_servicre, new Object[0]);
            // Service UUIDs go through two independent chains, FF00 or FFE0 and then 1802 or FF01,
            // so one service can fill a slot in each chain.
            if (str_uuid.contains("FF00")) {
//                led灯
                mBopLostBleDevice.setLostwirteUUID(uuid_servicre.toString());
                XLog.d(TAG, "LostwirteUUID----" + mBopLostBleDevice.getLostwirteUUID(), new Object[0]);
            } else if (str_uuid.contains("FFE0")) {
                mBopLostBleDevice.setNotifyUUID(uuid_servicre.toString());
                XLog.d(TAG, "notifyUUID----" + mBopLostBleDevice.getNotifyUUID(), new Object[0]);
            }
            if (str_uuid.contains("1802")) {
//                告警器
                mBopLostBleDevice.setAlermwirteUUID(uuid_servicre.toString());
                XLog.d(TAG, "AlermwirteUUID----" + mBopLostBleDevice.getAlermwirteUUID(), new Object[0]);
            } else if (str_uuid.contains("FF01")) {
                mBopLostBleDevice.setBateryReadUUID_Service(uuid_servicre.toString());
                XLog.d(TAG, "BateryReadUUID_Service----" + mBopLostBleDevice.getBateryReadUUID_Service(), new Object[0]);
            }

        }

    }

    //    读数据
    private void readData(BleDevice bleDevice, String uuid_service, String uuid_read, String ordervalue) {
        // Every read goes through ReadDataTask with a budget of three attempts.
        executorReadService.submit(new ReadDataTask(bleDevice, uuid_service, uuid_read, ordervalue, 3));
    }

    /**
     * One read attempt that sleeps 800 ms before reading. For UPDATE_BATTERY, it resubmits itself
     * with the remaining count after a failure.
     */
    class ReadDataTask implements Runnable {
        private BleDevice bleDevice;
        private String uuid_service;
        private String uuid_read;
        private String action;
        /**
         * Remaining attempts. run decrements before checking, so a start of 3 gives reads at 2, 1
         * and 0, and a fourth submission sees -1 and returns: at most three reads.
         */
        int count;

        private ReadDataTask(BleDevice bleDevice, String uuid_service, String uuid_read, String ordervalue, int count) {
            this.bleDevice = bleDevice;
            this.uuid_service = uuid_service;
            this.uuid_read = uuid_read;
            this.action = ordervalue;
            this.count = count;
        }

        @Override
        public void run() {
            if (--count < 0) {
                return;
            }
            try {
                // The delay applies to every attempt, retries included, so three battery reads
                // spend at least 2400 ms sleeping.
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            BleManager.getInstance().read(bleDevice, uuid_service, uuid_read, new BleReadCallback() {
                @Override
                public void onReadSuccess(byte[] data) {
                    XLog.d(TAG, "读取设备数据-----" + bytesToHex(data), new Object[0]);
                    // Battery data is sent as its lowercase hex string; one byte 0x64 gives action
                    // UPDATE_BATTERY with state 64.
                    if (action.equals("UPDATE_BATTERY")) {
                        try {
                            JSONObject dataObject = new JSONObject();
                            dataObject.put("action", action);
                            dataObject.put("state", bytesToHex(data));
                            XLog.d(TAG, "发送电量参数---" + dataObject.toString(), new Object[0]);
                            if (servicebinder != null) {
                                servicebinder.sendDatatoWeb("UPDATE_BATTERY", dataObject.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Any other action is read as the lost-mode flag. Exactly one zero byte,
                        // hex 00, means mode 0 and LostMode false; any other data, including an
                        // empty array or 0000, means mode 1 and true.
                        if (bytesToHex(data).equals("00")) {
                            if (servicebinder != null) {
                                servicebinder.sendLostMode(0);
                            }
                            saveLocalStorage("LostMode", false);
                        } else {
                            if (servicebinder != null) {
                                servicebinder.sendLostMode(1);
                            }
                            saveLocalStorage("LostMode", true);
                        }

                        if (servicebinder != null) {
//                  连接成功
                            servicebinder.sendConnectResult(0);
                        }
                    }

                }


                @Override
                public void onReadFailure(BleException exception) {
//                    读取异常时重新读取
                    XLog.d(TAG, "读取数据失败-----" + exception.getDescription(), new Object[0]);
                    // Once the link has dropped, a failure ends here with no retry and no
                    // callback.
                    if (!BleManager.getInstance().isConnected(mConnectedDev)) {
                        return;
                    }
                    // Only battery reads retry, and the new task carries the already decremented
                    // count, which bounds the retries.
                    if (action.equals("UPDATE_BATTERY")) {
                        executorReadService.submit(new ReadDataTask(bleDevice, uuid_service, uuid_read, action, count));
                    }
                    // While still connected, every failed read also sends sendConnectResult(0),
                    // the same code a successful lost-mode read sends.
                    if (servicebinder != null) {
//                  连接成功
                        servicebinder.sendConnectResult(0);
                    }
                }
            });
        }
    }

    //写数据

    /**
     * @param uuid_service
     * @param uuid_characteristic_write
     * @param ordervalue                16进制数据
     */
    public void writeData(final BleDevice bleDevice, final String uuid_service, final String uuid_characteristic_write, final String ordervalue) {
        // Queues a write on the write pool: the runnable waits 200 ms, converts ordervalue from
        // hex with hexToByteArray and writes it, and an empty ordervalue writes nothing. Results
        // are only logged, so callers such as sendCommand do not learn whether the device accepted
        // the command.
        XLog.d(TAG, "writeUuid---" + uuid_service + ",writeUUid_char---" + uuid_characteristic_write + ",orderid---" + ordervalue, new Object[0]);
        if (uuid_service != "" && uuid_characteristic_write != "") {
            Runnable writerunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(ordervalue)) {
                        byte[] ordervalues = hexToByteArray(ordervalue);
                        BleManager.getInstance().write(
                                bleDevice,
                                uuid_service,
                                uuid_characteristic_write,
                                ordervalues,
                                new BleWriteCallback() {

                                    @Override
                                    public void onWriteSuccess(int current, int total,
                                                               byte[] justWrite) {
                                        XLog.d(TAG, "发送后的数据-----" + bytesToHex(justWrite), new Object[0]);
                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        XLog.d(TAG, "发送指令失败", new Object[0]);
                                    }
                                });
                    }
                }
            };
            ExecutorWriteService.submit(writerunnable);
        }


    }

    /**
     * 设置数据变化通知
     */
    public void notifyData(final BleDevice bleDevice, final String uuid_service, final String uuid_charstic) {
        // A null device, or a null or empty service or characteristic UUID, returns without
        // subscribing. This is what happens when DeviceCallBack runs with notify UUIDs that are
        // null or empty.
        if (bleDevice == null) {
            return;
        }
        if (TextUtils.isEmpty(uuid_service) || TextUtils.isEmpty(uuid_charstic)) {
            return;
        }
        XLog.d(TAG, "uuid_service----" + uuid_service, new Object[0]);
        XLog.d(TAG, "uuid_characteristic_notify----" + uuid_charstic, new Object[0]);
        BleManager.getInstance().notify(
                bleDevice,
                uuid_service,
                uuid_charstic,
                new BleNotifyCallback() {

                    @Override
                    public void onNotifySuccess() {
                        XLog.d(TAG, "onNotifySuccess---", new Object[0]);
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        XLog.d(TAG, "发送指令失败", new Object[0]);
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        XLog.d(TAG, "收到设备返回的数据：" + bytesToHex(data), new Object[0]);
                        // The test is a substring match on the lowercase hex of the whole payload;
                        // a single byte 0x02 gives 02 and counts as a click, which forwards
                        // CLICK_EVENT and silences both sounds.
                        if (bytesToHex(data).contains("02")) {
                            servicebinder.sendDatatoWeb("CLICK_EVENT", "");
                            cancelAlermMusicPlay();
                            cancelCallMusicPlay();
                        }
                    }
                });
    }

    /**
     * Maps one value to a hex digit: 10 to 15 become A to F, and anything else is written in
     * decimal, so output is one digit only for 0 to 15.
     */
    private static String toHexUtil(int hexValue) {//0-9返回数字，10-15返回对应的字母
        String strHex = "";
        switch (hexValue) {
            case 10:
                strHex = strHex + "A";
                break;
            case 11:
                strHex = strHex + "B";
                break;
            case 12:
                strHex = strHex + "C";
                break;
            case 13:
                strHex = strHex + "D";
                break;
            case 14:
                strHex = strHex + "E";
                break;
            case 15:
                strHex = strHex + "F";
                break;
            default:
                strHex = strHex + "" + hexValue;
                break;
        }
        return strHex;
    }

    /**
     * Builds an uppercase hex string by recursing on the quotient. For 255, a is 15, toHex(15)
     * gives F and b adds another F, giving FF; 16 gives 1 then 0, so 10. Inputs below 16,
     * including negatives whose quotient is 0, go straight to toHexUtil, so -5 gives -5.
     */
    public static String toHex(int hexValue) {
        String stHex = "";

        // When a is 0 the value fits in one digit, which also ends the recursion.
        int a = hexValue / 16;
        if (a == 0) {
            return toHexUtil(hexValue);
        }
        stHex = stHex + toHex(a);

        int b = hexValue % 16;
        stHex = stHex + toHexUtil(b);
        return stHex;
    }

    /**
     * 字节数组转16进制字符串
     *
     * @param bytes
     * @return
     */
    public static String bytesToHex(byte[] bytes) {
        // Produces two lowercase digits per byte with no separators: bytes 0x0A and 0xFF give
        // 0aff, and an empty array gives an empty string.
        StringBuffer hexStr = new StringBuffer();
        //把数组每一字节换成16进制连成字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            // Java bytes are signed, so -1 becomes 255 before formatting.
            if (digital < 0) {
                digital += 256;
            }
            // Values below 16 get a leading zero so every byte takes exactly two characters.
            if (digital < 16) {
                hexStr.append("0");
            }
            hexStr.append(Integer.toHexString(digital));
        }
        return hexStr.toString();
    }

    /**
     * 16进制转byte字节
     *
     * @param hex
     * @return
     */
    public static byte[] hexToByteArray(String hex) {
        // Two hex characters make one byte, and each pair is converted by
        // BluetoothControlActivity.hexToByte.
        int m = 0, n = 0;
        int byteLen = hex.length() / 2; // 每两个字符描述一个字节
        byte[] ret = new byte[byteLen];
        int len = hex.length();
        // An odd length gets a leading 0 and one more byte slot, so abc becomes 0abc and yields
        // two bytes, the first from 0a.
        if (len % 2 == 1) {
            ret = new byte[(byteLen + 1)];
            hex = "0" + hex;
            len = hex.length();
        }
        String strHex;
        for (int i = 0; i < len; i += 2) {
            strHex = hex.substring(m, m + 2);
            ret[n] = BluetoothControlActivity.hexToByte(strHex);
            n++;
            m = m + 2;
        }
        return ret;
    }

    /**
     * Subscribes to the notify characteristic of mConnectedDev with the UUIDs found by
     * getBlueServiceUUID, so it must come after discovery.
     */
    public void DeviceCallBack() {
        notifyData(mConnectedDev, mBopLostBleDevice.getNotifyUUID(), mBopLostBleDevice.getNotifyUUID_char());
    }

    //    发送指令
    public void sendCommand(String param) {
        // Maps a command name to a hex write and a stored setting. It does nothing unless
        // mConnectedDev is connected, and unknown names do nothing. CLOSE_CALLING and
        // OPEN_CALLIING only change the stored CallingBopLost flag and write nothing to the
        // device.
        if (!BleManager.getInstance().isConnected(mConnectedDev)) {
            return;
        }
        if (!TextUtils.isEmpty(param)) {
            // CANCEL_DEVICE_ALARM writes 00 and DEVICE_ALARM writes 02 to the same alarm
            // characteristic; only the cancel also stops the alarm sound.
            if (param.equals("CANCEL_DEVICE_ALARM")) {
//          关闭警示
                writeData(mConnectedDev, mBopLostBleDevice.getAlermwirteUUID(), mBopLostBleDevice.getAlermwriteUUID_Char(), "00");
                cancelAlermMusicPlay();
            }
            if (param.equals("DEVICE_ALARM")) {
//            发送警示呼叫
                writeData(mConnectedDev, mBopLostBleDevice.getAlermwirteUUID(), mBopLostBleDevice.getAlermwriteUUID_Char(), "02");
            }

            // The lost characteristic takes 00 for CLOSE_LOST and 01 for OPEN_LOST, and the stored
            // LostMode follows. Only closing stops the alarm sound.
            if (param.equals("CLOSE_LOST")) {
//            禁止丢失
                writeData(mConnectedDev, mBopLostBleDevice.getLostwirteUUID(), mBopLostBleDevice.getLostwirteUUID_Char(), "00");
                saveLocalStorage("LostMode", false);
                cancelAlermMusicPlay();
            }
            if (param.equals("OPEN_LOST")) {
//               不禁止丢失
                writeData(mConnectedDev, mBopLostBleDevice.getLostwirteUUID(), mBopLostBleDevice.getLostwirteUUID_Char(), "01");
                saveLocalStorage("LostMode", true);
            }
            if (param.equals("CLOSE_CALLING")) {//关闭呼叫
                saveLocalStorage("CallingBopLost", false);
            }
            if (param.equals("OPEN_CALLIING")) {
                saveLocalStorage("CallingBopLost", true);
            }
        }

    }

    /**
     * 电话状态监听
     */
    public class PhoneCallListener extends PhoneStateListener {
        /**
         * Ringing and off-hook both stop the call and alarm sounds, and a return to idle does not
         * restart them.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    cancelCallMusicPlay();
                    cancelAlermMusicPlay();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    cancelCallMusicPlay();
                    cancelAlermMusicPlay();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Repeating task that calls the play method for its Action on each run until it has run
     * PlayTime times, then stops that sound. MusicID defaults to the disconnect sound, but the
     * only constructor replaces it.
     */
    private class MusicPlayTimerTask extends TimerTask {
        int MusicID = R.raw.disconnect_sound;
        int MusicPlayCount = 0;
        int PlayTime = 20;
        String Action = "";

        MusicPlayTimerTask(int mid, int playtime, String Ation) {
            MusicID = mid;
            PlayTime = playtime;
            Action = Ation;
            MusicPlayCount = 0;
        }

        @Override
        public void run() {

            // Run number PlayTime + 1 stops the sound and its Timer; with PlayTime 20 and a 1000
            // ms period, that is about 20 s after the first run.
            if (MusicPlayCount >= PlayTime) {
                if (Action.equals("ALARM")) {
                    cancelAlermMusicPlay();
                } else if (Action.equals("CALLING")) {
                    cancelCallMusicPlay();
                }

                return;
            }
            XLog.d("MusicPlayCount---" + MusicPlayCount);
            if (Action.equals("ALARM")) {
                playAlarm(MusicID);
            } else if (Action.equals("CALLING")) {
                playCallMusic(MusicID);
            }

            MusicPlayCount++;
        }

    }

    /**
     * Clears the whole local settings string before contacting the server, so local data is gone
     * whatever the rebind result is. The request sends deviceSn and cid; a code other than 200, a
     * parse error or a network error sets the flag to false and shows a retry toast.
     */
    public boolean ClearLocalStorage(String deviceSn) {
        AtomicBoolean success = new AtomicBoolean(true);
//        清除本地存储
        SharedPref.getInstance().putString(BOPLOST_INFO, "");
        JSONObject params = new JSONObject();
        JsonUtil.put(params, "deviceSn", deviceSn);
        JsonUtil.put(params, "cid", UserCenter.getInstance().getUserInfo().getCid());
        HttpNetWork.getInstance().requestData("https://gateway-server.example/gateway/locator/api/device/rebind", params,
                response -> {
                    try {
                        if (!JsonUtil.getString(response, "code").equals("200")) {
                            success.set(false);
                            ToastUtils.show("网络不佳，请重试");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        success.set(false);
                        ToastUtils.show("网络不佳，请重试");
                    }
                },
                error -> {
                    success.set(false);
                    ToastUtils.show("网络不佳，请重试");
                });
        return success.get();
    }

    /**
     * Pi times 3000/180, about 52.36, used to scale the sine and cosine corrections in BD_TO_GD.
     */
    private static final double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

    /**
     * bdLng is shifted by 0.0065 and bdLat by 0.006. Radius and angle are computed from these, with
     * small sine and cosine corrections, and converted back. Index 0 holds the cosine part and
     * index 1 the sine part.
     */
    public double[] BD_TO_GD(double bdLng, double bdLat) {
        // Example: bdLng 0.0065 and bdLat 0.006 give zero offsets, so radius is 0 and angle is
        // -0.000003, and both result entries come out zero.
        double radius = Math.sqrt((bdLng - 0.0065) * (bdLng - 0.0065) + (bdLat - 0.006) * (bdLat - 0.006)) - (Math.sin(x_pi * (bdLat - 0.006)) * 0.00002);
        double angle = Math.atan2(bdLat - 0.006, bdLng - 0.0065) - (Math.cos(x_pi * (bdLng - 0.0065)) * 0.000003);
        return new double[]{Math.cos(angle) * radius, radius * Math.sin(angle)};
    }

    /**
     * 存储丢失时定位信息
     */
    public void saveLostLocation() {
        //1.获取经纬度
        AtomicBoolean reportSuccess = new AtomicBoolean(false);
        // Reports the phone's position as the lost location of device SN. A LocationFilter
        // delivers a BDLocation, the first one with an address is posted with deviceType
        // anti-lost, and toasts tell the user the outcome.
        LocationFilter filter = new LocationFilter(mContext);
        BDLocationListener listener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // The filter is stopped on the first callback, whether or not that fix is usable.
                filter.stop();
                // After a report has been sent, later callbacks are ignored, so one call posts at
                // most one report.
                if (reportSuccess.get()) {
                    return;
                }
                String address = bdLocation.getAddrStr();
                double lng = bdLocation.getLongitude();
                double lat = bdLocation.getLatitude();
                //2.上报位置
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.show("定位失败！");
                    return;
                }
                // The flag is set before the request, so a callback that arrives while the request
                // is pending sends no second report. A fix without an address leaves the flag
                // unset.
                reportSuccess.set(true);
                try {
                    JSONObject jsonObject = new JSONObject();
                    JsonUtil.put(jsonObject, "deviceSn", SN);
                    JsonUtil.put(jsonObject, "cid", UserCenter.getInstance().getUserInfo().getCid());
                    JsonUtil.put(jsonObject, "deviceType", "anti-lost");
                    JsonUtil.put(jsonObject, "addressDesc", "");
                    JsonUtil.put(jsonObject, "coordinateSys", "BD-09");
                    // Coordinates go out as longitude then latitude, exactly as received and
                    // labelled BD-09; BD_TO_GD is not applied here.
                    JSONArray gps = new JSONArray();
                    gps.put(lng);
                    gps.put(lat);
                    JsonUtil.put(jsonObject, "gps", gps);
                    HttpNetWork.getInstance().requestData("https://gateway-server.example/gateway/locator/api/device-status/report", jsonObject,
                            response -> {
                                try {
                                    if (!JsonUtil.getString(response, "code").equals("200")) {
                                        ToastUtils.show("位置信息保存失败");
                                    } else {
                                        ToastUtils.show("位置信息保存成功");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.show("位置信息保存失败");
                                }
                            },
                            error -> {
                                ToastUtils.show("位置信息保存失败");
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        filter.registerBDLocationListener(listener);
        filter.start(listener);
    }

    /**
     * Refreshes the cached flag from the GPS provider when initService has set mLocationManager.
     * Otherwise it returns the cached value, which is true until first refreshed.
     */
    public boolean isGPSOpen() {
        //判断gps是否打开
        if (mLocationManager != null) {
            isGPSOpen = mLocationManager
                    .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        }
        System.out.println("gps enabled? " + isGPSOpen);
        return isGPSOpen;
    }

    /**
     * Stops both sounds and disconnects the device, then unregisters the receiver that initService
     * registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
//         停止声音播放并断开设备
            cancelAlermMusicPlay();
            cancelCallMusicPlay();
            disConnectdevice();
            XLog.d(TAG, "onDestroy----", new Object[0]);
            if (mContext != null && mBroadcastReceiver != null) {
                mContext.unregisterReceiver(mBroadcastReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } //防止注册和解注册不对等
    }

    /**
     * 本地存储结构（key/value):{"BopLostSN":"xxx"，"LostMode":true,"CallingBopLost":true}
     */
    public void saveLocalStorage(String key, Object value) {
        // Merges one key into the JSON object stored under BOPLOST_INFO. When the stored string is
        // empty, a key other than BopLostSN is dropped and {} is saved, and from then on any key
        // is merged. Stored text that is not valid JSON raises JSONException, so nothing is saved.
        XLog.d(TAG, "存储数据---" + key + ",value---" + value.toString(), new Object[0]);
        String bootInfo = SharedPref.getInstance().getString(BOPLOST_INFO, "");
        try {
            JSONObject detailObject = null;
            if (TextUtils.isEmpty(bootInfo)) {
                detailObject = new JSONObject();
                if (key.equals("BopLostSN")) {
                    detailObject.put(key, value);
                }
            } else {
                detailObject = new JSONObject(bootInfo);
                detailObject.put(key, value);
            }
            SharedPref.getInstance().putString(BOPLOST_INFO, detailObject.toString());
            XLog.d(TAG, "jsonObject.toString()---" + (detailObject == null ? "" : detailObject.toString()), new Object[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the value for key only when the stored BopLostSN equals the current SN, and null
     * otherwise. Stored BopLostSN A1 with LostMode true returns true for SN A1 and key LostMode,
     * and null for SN B2. A missing BopLostSN or key throws JSONException inside, which is caught,
     * so null comes back too.
     */
    public Object getLocalStorage(String key) {
        Object value = null;
        String bootInfo = SharedPref.getInstance().getString(BOPLOST_INFO, "");
        try {
            if (!TextUtils.isEmpty(bootInfo)) {
                JSONObject detailObject = new JSONObject(bootInfo);
                if (detailObject.getString("BopLostSN").equals(SN)) {
                    value = detailObject.get(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (value != null) {
            XLog.d(TAG, "返回的数据---" + value.toString(), new Object[0]);
        }
        return value;
    }
}
